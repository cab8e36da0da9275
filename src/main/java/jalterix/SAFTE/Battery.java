package jalterix.SAFTE;

public class Battery extends SAFTEDevice {
}
