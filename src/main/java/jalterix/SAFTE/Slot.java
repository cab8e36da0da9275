package jalterix.SAFTE;

public class Slot extends SAFTEDevice {
}
