package jalterix.data;

import jalterix.Device;

/**
 * One 12-byte descriptor of a host WWN list reply (layout wwnLabel.def): the first gives the
 * host ID, later ones (Flags bit 3 set on the one before) 8 bytes of its name.
 */
public class WWNLabel extends EIObject {

	public WWNLabel(byte[] source, Device device) {
		super(source, 0, "wwnLabel.def", device);
	}

	/**
	 * 0x08 is Flags bit 3. A clear bit ends the run of descriptors that carry this host's name.
	 */
	public boolean hasMoreDescriptor() {
		return (getIntValue("Flags") & 0x08) != 0;
	}

	public byte[] getHostIdBytes() {
		return getByteValue("HostId");
	}

	public byte[] getNameBytes() {
		return getByteValue("Name");
	}
}
