package jalterix.SAFTE;

public class VoltageSensor extends SAFTEDevice {
}
