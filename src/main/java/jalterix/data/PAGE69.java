package jalterix.data;

import jalterix.Device;
import jalterix.message.SetPageData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Controller configuration page 6/9, the iSNS server list (layout page69.def). Entries of
 * ENTRY_LEN bytes start at IPListOffset: byte 0 is 0 for IPv4, 1 for IPv6, then the address
 * (4 or 16 bytes). Changes go as data blocks: index 16 adds, index 17 deletes, value the address.
 */
public class PAGE69 extends EIObject {

	public static final int ENTRY_LEN = 17;

	public PAGE69() {
		dataIndex = PAGE69;
		defFile = "page69.def";
		initKeys();
	}

	public PAGE69(byte[] source, Device device) {
		super(source, PAGE69, "page69.def", device);
	}

	/** bit 0 login authentication, bit 1 jumbo frames. */
	public int getMode() {
		// Other bits are returned as they stand.
		return getIntValue("Mode");
	}

	/** The listed addresses of one kind (IPv4 when v4, else IPv6). */
	public ArrayList getIPs(boolean v4) throws UnknownHostException {
		ArrayList rc = new ArrayList();
		int n = getIntValue("IPCount");
		int off = getIntValue("IPListOffset");
		for (int i = 0; i < n; i++) {
			// Entry i starts at IPListOffset + i * 17.
			byte[] e = getByteValue(off + i * ENTRY_LEN, ENTRY_LEN);
			// A type byte other than 0 counts as IPv6.
			if ((e[0] == 0) != v4)
				continue;
			// 17 bytes fit the type byte and a 16-byte IPv6 address; IPv4 uses only bytes 1 to 4.
			byte[] a = new byte[e[0] == 0 ? 4 : 16];
			System.arraycopy(e, 1, a, 0, a.length);
			// getByAddress does no lookup here; the length is always 4 or 16, so it cannot throw.
			rc.add(InetAddress.getByAddress(a).getHostAddress());
		}
		return rc;
	}

	public SetPageData getAddIPPageData(boolean v6, String ip) throws UnknownHostException {
		return ipPageData(16, ip);
	}

	public SetPageData getDelIPPageData(boolean v6, String ip) throws UnknownHostException {
		return ipPageData(17, ip);
	}

	/** The change as a data block; the address goes in its plain text form. */
	private SetPageData ipPageData(int index, String ip) throws UnknownHostException {
		SetPageData d = new SetPageData();
		d.setPageNumber(6, 9);
		// A literal address is parsed without lookup; a host name is resolved first. Either way
		// the text is rewritten in standard form.
		d.addDataBlock(index, 0, InetAddress.getByName(ip).getHostAddress());
		return d;
	}
}
