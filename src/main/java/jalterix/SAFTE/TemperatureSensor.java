package jalterix.SAFTE;

public class TemperatureSensor extends SAFTEDevice {
}
