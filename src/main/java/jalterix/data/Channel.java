package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import tool.Tool;

/**
 * A host or drive channel as the controller reports it (layout channel.def). The address block
 * (offset AO, length AL, both 2-byte fields at 50 and 48) holds IP entries of IP_ENTRY_LEN (96) bytes:
 * 0 kind (0 dynamic, 1 static), 1 mechanism (0 static, 1 DHCP, 2 BOOTP, 3 RARP; IPv6: 0 static,
 * 1 auto), 2-3 trunk group id (0xFFFF none), then four address slots - IPv4 of this controller,
 * IPv6 of this controller, IPv4 of the partner, IPv6 of the partner. An IPv4 slot is address,
 * mask, gateway (4 bytes each); an IPv6 slot is address (16), prefix length (1), gateway (16).
 */
public class Channel extends EIObject {

	/** Channel types (getChannelType() & 0x3f). */
	public static final int SCSI = 0;
	public static final int PCI = 1;
	public static final int FIBER = 2;
	public static final int PATA = 3;
	public static final int SATA = 4;
	public static final int SAS = 5;
	public static final int PCIE = 6;
	public static final int iSCSI = 17;
	public static final int Network = 32;

	/** Channel modes (getChannelMode() & 0x201). */
	public static final int DRIVE = 0;
	public static final int HOST = 1;
	public static final int DrvRCC = 0x200;

	public static final int IP_ENTRY_LEN = 96;
	/**
	 * Slot offsets within an entry. IPv4 is 4 + 12 = 16, IPv6 is 16 + 33 = 49, the partner IPv4 is
	 * 49 + 12 = 61, and the partner IPv6 is 61 + 33 = 94, which fits in the 96 bytes.
	 */
	private static final int[] SLOT_OFF = { 4, 16, 49, 61 };

	/** Primary and secondary controller IDs (Integer to Integer), read by initChannelIdentifier. */
	public HashMap pscsiid = new HashMap();
	public HashMap sscsiid = new HashMap();

	/** Answer of the controller to "may the mode of this channel change". */
	public boolean queryChangeModeSuccess = false;
	public boolean canChangeChlMode = false;

	private Channel geminiChannel = null;

	public Channel(byte[] source, Device device) {
		// 10 is the key of the channel list in DataManager.
		super(source, 10, "channel.def", device);
		// The ID maps are taken from the source at this point. If the source changes later, they
		// only change when initChannelIdentifier is called again.
		initChannelIdentifier();
	}

	public int getLogicalChannelNumber() {
		return getIntValue("LogicalChannelNumber");
	}

	public int getPhysicalChannelNumber() {
		return getIntValue("PhysicalChannelNumber");
	}

	public int getAltLogicalChannelNumber() {
		return getIntValue("AltLogicalChannelNumber");
	}

	/** Physical channel of the partner's path, null when there is none. */
	public Integer getRedundantPhyChl() {
		int v = getIntValue("RedundantPhysicalChannel");
		// 0xFF marks that there is no partner path.
		return v == 0xFF ? null : new Integer(v);
	}

	public int getChannelType() {
		return getIntValue("ChannelType");
	}

	public int getChannelMode() {
		return getIntValue("ChannelMode");
	}

	public int getDriveHostMode() {
		// Keeps bit 0 (host) and bit 9 (RCC), so the result is one of 0, 1, 0x200 or 0x201.
		return getChannelMode() & 0x201;
	}

	public String getChannelModeString() {
		switch (getDriveHostMode()) {
		case HOST:
			return "Host";
		case DrvRCC:
			return "Drive+RCCOM";
		default:
			// The default case covers 0 and 0x201. Mode 0x201 has bit 0x200 set, so it reads
			// "RCCOM", while isHost() still says true for it.
			return (getChannelMode() & 0x200) != 0 ? "RCCOM" : "Drive";
		}
	}

	public String getChannelTypeString() {
		// The top two bits of the type are ignored when naming the type.
		switch (getChannelType() & 0x3f) {
		case SCSI:
			return "SCSI";
		case PCI:
			return "PCI";
		case FIBER:
			return "Fibre";
		case PATA:
			return "PATA";
		case SATA:
			return "SATA";
		case SAS:
			return "SAS";
		case PCIE:
			return "PCIe";
		case iSCSI:
			return "iSCSI";
		case Network:
			return "Network";
		}
		return "Unknown";
	}

	public boolean isHost() {
		// Only bit 0 is tested, so mode 0x201 also counts as host.
		return (getChannelMode() & 1) == HOST;
	}

	public boolean isDrive() {
		return getDriveHostMode() == DRIVE;
	}

	public boolean isDriveRCC() {
		return getDriveHostMode() == DrvRCC;
	}

	public boolean isNetHost() {
		return isHost() && (getChannelType() & 0x3f) == Network;
	}

	public boolean isFibreHost() {
		return isHost() && (getChannelType() & 0x3f) == FIBER;
	}

	public boolean isSASHost() {
		return isHost() && (getChannelType() & 0x3f) == SAS;
	}

	public boolean isSCSIHost() {
		return isHost() && (getChannelType() & 0x3f) == SCSI;
	}

	private boolean flag(int bit) {
		// Bit n of ChannelFlags. The methods below read bits 0 to 6.
		return (getIntValue("ChannelFlags") & (1 << bit)) != 0;
	}

	public boolean isTrunkable() {
		return flag(0);
	}

	public boolean isManagementPort() {
		return flag(1);
	}

	public boolean isMapped() {
		return flag(2);
	}

	public boolean canChangeId() {
		return flag(3);
	}

	public boolean canChangeMode() {
		return flag(4);
	}

	public boolean canChlChangeSyncClk() {
		return flag(5);
	}

	public boolean enableIssueLip() {
		return flag(6);
	}

	/** Bit 1 of the channel mode. */
	public boolean getTerminatorEnable() {
		return (getChannelMode() & 2) != 0;
	}

	public int getMaxSupportLun() {
		return getIntValue("MaxSupportLun");
	}

	public int getCurrentXferClock() {
		return getIntValue("CurrentXferClock");
	}

	public int getDefaultXferClock() {
		return getIntValue("DefaultXferClock");
	}

	public int getMinXferClock() {
		return getIntValue("MinXferClock");
	}

	public int getMaxXferClock() {
		return getIntValue("MaxXferClock");
	}

	public int getCurrentXferWidth() {
		return getIntValue("CurrentXferWidth");
	}

	public int getDefaultXferWidth() {
		return getIntValue("DefaultXferWidth");
	}

	public int getCurrentNetXferSpeed() {
		return getIntValue("CurrentNetXferSpeed");
	}

	public int getFibreConnectionMode() {
		return getIntValue("FibreConnectionMode");
	}

	public int getFiberHostIDBase() {
		return getIntValue("FiberHostIDBase");
	}

	/** Bits 5-7 of the group field. */
	public int getIscsiGroupIdx() {
		// For example, a field of 0xA0 gives group 5.
		return (getIntValue("IscsiGroupIndex") >> 5) & 7;
	}

	/** Status of the alternate path: 1 connected, 2 disconnected, 0 none. */
	public int getAltChlStatus() {
		return getIntValue("AltChannelStatus");
	}

	public boolean getAltChannelActive() {
		return getAltChlStatus() == 1;
	}

	public boolean getAltChannelInactive() {
		return getAltChlStatus() == 2;
	}

	public int getAL() {
		return getIntValue("AL");
	}

	public int getAO() {
		return getIntValue("AO");
	}

	/** Drive-side ID of the primary (true) or secondary (false) controller. */
	public int getDriveId(boolean primary) {
		return getIntValue(primary ? "PrimaryDriveID" : "SecondaryDriveID");
	}

	/** Reads the primary and secondary ID lists from their 128-bit maps. */
	public void initChannelIdentifier() {
		pscsiid = idsOfMap("PrimaryIDMap");
		sscsiid = idsOfMap("SecondaryIDMap");
	}

	private HashMap idsOfMap(String key) {
		byte[] map = getByteValue(key);
		HashMap ids = new HashMap();
		// Bit i lives in byte i / 8, lowest bit first. A first byte of 0x05 yields IDs 0 and 2,
		// and a 16-byte map covers IDs 0-127. The key and the value are the same number.
		for (int i = 0; i < map.length * 8; i++)
			if ((map[i / 8] & (1 << (i % 8))) != 0)
				ids.put(new Integer(i), new Integer(i));
		return ids;
	}

	/** Host IDs of the primary (true) or secondary (false) controller, ascending. */
	public int[] getHostIdList(boolean primary) {
		// TreeSet gives ascending order, which the HashMap keys do not guarantee.
		TreeSet ids = new TreeSet((primary ? pscsiid : sscsiid).keySet());
		int[] rc = new int[ids.size()];
		int i = 0;
		for (Iterator it = ids.iterator(); it.hasNext();)
			rc[i++] = ((Integer) it.next()).intValue();
		return rc;
	}

	/** Chip details: 0 the names, 1 the values (text pairs "name=value;" in ChipInformation). */
	public String[] getChipInformation(int which) {
		String s = getStringValue(getIntValue("ChipInfoOffset"), getIntValue("ChipInfoLength"));
		// An empty string would split into one empty pair, so it is mapped to no pairs. For
		// example, "Chip=X;Rev=2" gives the names {Chip, Rev} and the values {X, 2}.
		String[] pairs = s.length() == 0 ? new String[0] : s.split(";");
		String[] rc = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// A pair without '=' is all name, and its value is "".
			rc[i] = which == 0 ? (eq < 0 ? pairs[i] : pairs[i].substring(0, eq)) : (eq < 0 ? "" : pairs[i].substring(eq + 1));
		}
		return rc;
	}

	public String getMacHexString() {
		byte[] mac = getByteValue("MACAddress");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			String h = Integer.toHexString(mac[i] & 0xff).toUpperCase();
			// Each byte is padded to two hex digits, so 0x0A becomes "0A".
			sb.append(h.length() == 1 ? "0" + h : h);
		}
		return sb.toString();
	}

	public Channel getGeminiChannel() {
		return geminiChannel;
	}

	public void setGeminiChannel(Channel chl) {
		geminiChannel = chl;
	}

	/** The IP entries of the address block. */
	private byte[][] ipEntries() {
		int ao = getAO(), al = getAL();
		// No block when AO is 0, when AL is shorter than one entry, or when there is no source.
		if (ao == 0 || al < IP_ENTRY_LEN || source == null)
			return new byte[0][];
		// Bytes left over after the last whole entry are ignored, so AL 200 gives 2 entries.
		int n = al / IP_ENTRY_LEN;
		byte[][] rc = new byte[n][];
		for (int i = 0; i < n; i++)
			rc[i] = getByteValue(ao + i * IP_ENTRY_LEN, IP_ENTRY_LEN);
		return rc;
	}

	/** {dynamic entry, static entry} (either may be null); adds each entry's mechanism to mech. */
	public byte[][] getV6IPEntry(ArrayList mech) {
		byte[][] rc = new byte[2][];
		byte[][] e = ipEntries();
		for (int i = 0; i < e.length; i++) {
			// Kind 0 fills slot 0 and any other kind fills slot 1. A later entry of the same kind
			// replaces an earlier one.
			rc[e[i][0] == 0 ? 0 : 1] = e[i];
			// The mechanism byte is signed, so values above 127 are added as negative numbers.
			if (mech != null)
				mech.add(new Integer(e[i][1]));
		}
		return rc;
	}

	/** Old structure: the static entry (else the first); mech gets the mechanisms reported. */
	public byte[] getIPEntry(ArrayList mech) {
		// Passes null so that mech is filled only by the loop below, which skips mechanism 0.
		byte[][] rc = getV6IPEntry(null);
		byte[][] e = ipEntries();
		for (int i = 0; i < e.length; i++)
			if (mech != null && e[i][1] != 0)
				mech.add(new Integer(e[i][1]));
		return rc[1] != null ? rc[1] : rc[0];
	}

	/** {IPv4 type, IPv6 type}: the mechanism of the dynamic entry, 0 when there is none. */
	public int[] getV6ChannelType() {
		byte[] dyn = getV6IPEntry(null)[0];
		if (dyn == null)
			return new int[] { 0, 0 };
		// The low nibble is the IPv4 mechanism and the high nibble the IPv6 one, so 0x12 gives {2,
		// 1}.
		return new int[] { dyn[1] & 0x0f, (dyn[1] >> 4) & 0x0f };
	}

	public int getLANType() {
		return getV6ChannelType()[0];
	}

	/** Trunk group id of the entry, or null when it belongs to none. */
	public String getTrunkGroupId(byte[] entry) {
		if (entry == null)
			return null;
		// Bytes 2-3 are read little-endian. 0xFFFF means the entry is in no trunk group.
		int id = Tool.getInt(entry, 2, 2);
		return id == 0xFFFF ? null : Integer.toString(id);
	}

	private static void check(byte[] entry) throws EIException {
		// A null entry passes this check, and the helpers then return "" for every slot.
		if (entry != null && entry.length < IP_ENTRY_LEN)
			throw new EIException(-1, "Not an IP entry");
	}

	private static String v4(byte[] entry, int off) {
		// An all-zero IPv4 field counts as unset.
		if (entry == null || Tool.getInt(entry, off, 4) == 0)
			return "";
		return Tool.getIPString(entry, off);
	}

	private static String v6(byte[] entry, int off) {
		if (entry == null)
			return "";
		boolean zero = true;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i += 2) {
			// Eight big-endian 16-bit groups, printed without leading zeros or "::" shortening,
			// for example "fe80:0:0:0:0:0:0:1".
			int w = ((entry[off + i] & 0xff) << 8) | (entry[off + i + 1] & 0xff);
			zero &= w == 0;
			sb.append(i == 0 ? "" : ":").append(Integer.toHexString(w));
		}
		// An all-zero address counts as unset.
		return zero ? "" : sb.toString();
	}

	/** Addresses of the four slots (EIException: the entry is not an IP entry) (IPv4, IPv6, partner IPv4, partner IPv6), "" when unset. */
	public String[] getIPStringArray(byte[] entry) throws EIException {
		check(entry);
		return new String[] { v4(entry, SLOT_OFF[0]), v6(entry, SLOT_OFF[1]), v4(entry, SLOT_OFF[2]), v6(entry, SLOT_OFF[3]) };
	}

	public String[] getIPMaskStringArray(byte[] entry) throws EIException {
		check(entry);
		// The prefix length is the byte after the 16 address bytes. 0 means unset, which is shown
		// as "".
		String p1 = entry == null || entry[SLOT_OFF[1] + 16] == 0 ? "" : Integer.toString(entry[SLOT_OFF[1] + 16] & 0xff);
		String p3 = entry == null || entry[SLOT_OFF[3] + 16] == 0 ? "" : Integer.toString(entry[SLOT_OFF[3] + 16] & 0xff);
		return new String[] { v4(entry, SLOT_OFF[0] + 4), p1, v4(entry, SLOT_OFF[2] + 4), p3 };
	}

	public String[] getIPGateStringArray(byte[] entry) throws EIException {
		check(entry);
		// The IPv6 gateway follows the address (16 bytes) and the prefix (1 byte), so it starts at
		// slot offset + 17.
		return new String[] { v4(entry, SLOT_OFF[0] + 8), v6(entry, SLOT_OFF[1] + 17), v4(entry, SLOT_OFF[2] + 8), v6(entry, SLOT_OFF[3] + 17) };
	}

	public String getIPString(byte[] entry) throws EIException {
		return getIPStringArray(entry)[0];
	}

	public String getIPMaskString(byte[] entry) throws EIException {
		return getIPMaskStringArray(entry)[0];
	}

	public String getIPGateString(byte[] entry) throws EIException {
		return getIPGateStringArray(entry)[0];
	}

	/** The set addresses of the entry: 4-byte IPv4 and 16-byte IPv6 ones (slot index is unused). */
	public byte[][] getIPAddressByte(byte[] entry, int idx) {
		if (entry == null)
			return null;
		// Zero slots are skipped, so a position in the result does not tell which slot it came
		// from.
		ArrayList l = new ArrayList();
		for (int s = 0; s < 4; s++) {
			int len = (s % 2 == 0) ? 4 : 16;
			byte[] a = Tool.getByte(entry, SLOT_OFF[s], len);
			boolean zero = true;
			for (int i = 0; i < len; i++)
				zero &= a[i] == 0;
			if (!zero)
				l.add(a);
		}
		return (byte[][]) l.toArray(new byte[l.size()][]);
	}

	public void setChannelParameter(int index, int mask, int value) throws AgentException, EIException {
		device.setChannelParameter(this, index, mask, value);
	}

	public void setChannelIscsiGroup(int index, int mask, int value) throws AgentException, EIException {
		device.setChannelIscsiGroup(this, index, mask, value);
	}

	public void setScsiId(int[] pids, int[] sids) throws AgentException, EIException {
		device.setChannelScsiIds(this, pids, sids);
	}

	/** Whether this channel's mode may change (also kept in canChangeChlMode). */
	public boolean initChangeChlModeFunc() {
		// Marks the query as answered, although only flag bit 4 of this record is read.
		queryChangeModeSuccess = true;
		canChangeChlMode = canChangeMode();
		return canChangeChlMode;
	}
}
