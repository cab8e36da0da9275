package jalterix.data;

import jalterix.Device;

public class RemoteMediaExtent extends EIObject {

	public RemoteMediaExtent(byte[] source, Device device) {
		super(source, 41, "remoteMediaExtent.def", device);
	}
}
