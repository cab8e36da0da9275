package jalterix.SAFTE;

public class Fan extends SAFTEDevice {
}
