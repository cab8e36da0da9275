package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.PAGE00;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.PeripheralDevice;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

/**
 * Device commands go through agent.ndPassThrough for deviceID; the misc* methods are synchronized
 * on the instance, so two of them never run at once on one Device.
 */
public class Device implements Cloneable {

	Agent agent;
	CreateEICmd cmd;
	public int deviceID;
	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());

	public DataManager dataManager = new DataManager();

	public boolean assignByControllerSlot = false;

	private int maxJBODCountSupport = 1;

	/**
	 * Stays -1 until miscGetJBODCountLicenseInfo has run; the other -1 limits below likewise stay
	 * -1 until their query runs.
	 */
	private int maxJBODCount = -1;

	private int maxJBODExpireDay = 0;

	private int maxRemoteAsyncCountPerPool = -1;

	private int maxRemoteSyncCountPerVolume = -1;

	private int maxRemoteAsyncCountPerVolume = -1;

	public synchronized int[] miscGetRemoteSyncCountPerVolumeInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		// When the 2-byte field reads 0xFFFF the limit is stored as 0; otherwise only the low byte
		// of the 4-byte value is kept, so 0x0000012C gives 0x2C (44).
		result = miscGetLicenseInfo(5636);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteSyncCountPerVolume = 0;
		else
			maxRemoteSyncCountPerVolume = result[1];

		return result;
	}
	
	
	public synchronized int[] miscGetRemoteAsyncCountInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5642);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteAsyncCountPerPool = 0;
		else
			maxRemoteAsyncCountPerPool = result[1];

		return result;
	}

	public synchronized int[] miscGetRemoteAsyncCountPerVolumeInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5637);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteAsyncCountPerVolume = 0;
		else
			maxRemoteAsyncCountPerVolume = result[1];

		return result;
	}

	public synchronized int[] miscGetJBODCountSupportLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		// Unlike the remote limits, this has no 0xFFFF check; the low byte is stored as is.
		result = miscGetLicenseInfo(5121);
		result[1] = result[1] & 0xFF;
		maxJBODCountSupport = result[1];

		return result;
	}

	public synchronized int[] miscGetJBODCountLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5125);
		result[1] = result[1] & 0xFF;
		// Both halves are stored: the 2-byte field as the expire day and the low byte of the
		// 4-byte value as the count.
		maxJBODExpireDay = result[0];
		maxJBODCount = result[1];

		return result;
	}

	/**
	 * Reply layout: a 2-byte field at offset 6 goes to result[0] and a 4-byte value at offset 16
	 * to result[1], unmasked; callers keep only its low byte.
	 */
	public synchronized int[] miscGetLicenseInfo(int licenseNumber) throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(licenseNumber), output, deviceID);
		chkStatus(output);
		Tool.printHexBytes(output);
		result[0] = Tool.getInt(output, 6, 2);
		result[1] = Tool.getInt(output, 16, 4);
		return result;
	}
	
	/**
	 * Key info 0 is read here and key info 1 in miscGetTrialLicenseInfo. Bits 0 and 1 of the word
	 * at offset 20 are split out, so 0x0003 gives result[1] = 1 and result[2] = 1.
	 */
	public synchronized int[] miscGetOfficialLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[32];
		int result[] = new int[5];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(0), output, deviceID);
		chkStatus(output);
		result[0] = Tool.getInt(output, 16, 2);
		result[1] = (Tool.getInt(output, 20, 2)) & 0x0001;
		result[2] = ((Tool.getInt(output, 20, 2)) & 0x0002) >> 1;
		result[3] = Tool.getInt(output, 22, 2);
		result[4] = Tool.getInt(output, 24, 2);
		
		return result;
	}
	
	public synchronized int[] miscGetTrialLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[32];
		int result[] = new int[4];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(1), output, deviceID);
		chkStatus(output);
		result[0] = Tool.getInt(output, 16, 2);
		result[1] = (Tool.getInt(output, 20, 2)) & 0x0001;
		result[2] = ((Tool.getInt(output, 20, 2)) & 0x0002) >> 1;
		result[3] = Tool.getInt(output, 22, 2);
		
		return result;
	}

	/**
	 * The download and activate calls below do not call chkStatus; the caller must check the
	 * status in result[0] and the additional status in result[1].
	 */
	public synchronized int[] miscDownloadLicense(int totalLen) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadLicenseKey(totalLen), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadLicense(byte[] dataBlock, int offset) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadLicenseKeyRecord(dataBlock, offset), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscActivateLicense() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscActivateLicenseKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscActivateLTrail() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscActivateTrialKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscRemoveTrail() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscRemoveTrialKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadFirmwareFirstRecord(int bootLength, int firmwareLength, int biosLength) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadFirmwareFirstRecord(bootLength, firmwareLength, biosLength), output,
				deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadFirmwareSubsequentRecord(byte dataBlock[], int offset, int length) throws AgentException,
			EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadFirmwareSubsequentRecord(dataBlock, offset, length), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized void miscInitDownloadCfgData(int length) throws AgentException, EIException {
		byte output[] = new byte[8];
		agent.ndPassThrough(cmd.miscInitDownloadCfgData(length), output, deviceID);
		chkStatus(output);
	}

	public synchronized int[] miscDownloadCfgDataRecord(byte dataBlock[], int offset, int length) throws AgentException,
			EIException {
		byte output[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadCfgDataRecord(dataBlock, offset, length), output, deviceID);
		int result[] = new int[2];
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		// An additional status of 1 makes the controller reset instead of running the status
		// check; any other value goes through chkStatus.
		if (result[1] == 1) {
			miscResetShutdownController(1);
		} else if (result[1] != 1) {
			chkStatus(output);
		}
		return result;
	}

	public synchronized int miscInitUploadCfgData() throws AgentException, EIException {
		byte output[] = new byte[16];
		agent.ndPassThrough(cmd.miscInitUploadCfgData(), output, deviceID);
		chkStatus(output);
		return Tool.getInt(output, 12, 4);
	}
    
	/**
	 * The reply has a 16-byte header with the record length in bytes 10-11; the buffer leaves room
	 * for maxRecordLength data bytes after it.
	 */
	public synchronized byte[] miscGetUploadCfgDataRecord(int maxRecordLength, int offset) throws AgentException, EIException {
		byte output[] = new byte[maxRecordLength + 16];
		agent.ndPassThrough(cmd.miscGetUploadCfgDataRecord(maxRecordLength, offset), output, deviceID);

		chkStatus(output);
		int len = Tool.getInt(output, 10, 2);
		byte[] rc = new byte[len];
		rc = Tool.getByte(output, 16, len);
		return rc;

	}

	public synchronized int[] miscSaveRestoreCfgData(int operation, boolean supportRestorePSWD, int opModifier) throws AgentException,
			EIException {
		byte output[] = new byte[16];

		agent.ndPassThrough(cmd.miscSaveRestoreCfgData(operation, supportRestorePSWD, opModifier), output, deviceID);

		int result[] = new int[2];
		int status = Tool.getInt(output, 4, 2);
		int adStatus = Tool.getInt(output, 6, 2);
		result[0] = status;
		result[1] = adStatus;

		// The test reduces to status 0 with additional status other than 1. Polls then run back to
		// back, reusing the same buffer, while the reply stays at status 0 and additional status
		// 1, and result holds the last poll's codes.
		if (status == 0 && (status != 0 || adStatus != 1)) {
			// poll until the controller finishes the operation
			do {
				agent.ndPassThrough(cmd.miscSaveRestoreCfgDataPollStatus(), output, deviceID);
				status = Tool.getInt(output, 4, 2);
				adStatus = Tool.getInt(output, 6, 2);
			} while (status == 0 && adStatus == 1);
			result[0] = status;
			result[1] = adStatus;
			return result;
		}
			return result;
	}


	public synchronized int miscGetSnOrMcOrFruId(int recordType, int operation) throws AgentException, EIException {
		byte output[] = new byte[16];
		int result = 0;

		agent.ndPassThrough(cmd.miscGetSnOrMcOrFruId(recordType, operation), output, deviceID);
		chkStatus(output);
		result = Tool.getInt(output, 12, 4);

		return result;
	}

	/**
	 * The buffer holds a 16-byte header plus totalLength. The map always has keys 0 (serial, 0
	 * when absent), 1 (manufacturing code) and 2 (FRU id); parts the record type lacks stay null.
	 */
	public synchronized HashMap miscUploadSnOrMcOrFruId(int recordType, int operation, int maxRecordLength, int offset, int totalLength)
			throws AgentException, EIException {
		byte output[] = new byte[16 + totalLength];
		agent.ndPassThrough(cmd.miscUploadSnOrMcOrFruId(recordType, operation, maxRecordLength, offset), output, deviceID);
		chkStatus(output);

		int controllerSn = 0;
		byte[] manufacturingCode = null;
		byte[] fruId = null;

		switch (recordType) {
		case 1:
			controllerSn = Tool.getInt(output, 16, 4);
			break;

		case 2:
			// A 1-byte length at offset 16 is followed by the code.
			manufacturingCode = new byte[Tool.getInt(output, 16, 1)];
			manufacturingCode = Tool.getByte(output, 17, Tool.getInt(output, 16, 1));
			break;

		case 3:
			controllerSn = Tool.getInt(output, 16, 4);
			manufacturingCode = new byte[Tool.getInt(output, 20, 1)];
			manufacturingCode = Tool.getByte(output, 21, Tool.getInt(output, 20, 1));
			break;

		case 4:
			// A 4-byte length at offset 16 is followed by the FRU id at 20.
			fruId = new byte[Tool.getInt(output, 16, 4)];
			fruId = Tool.getByte(output, 20, Tool.getInt(output, 16, 4));
			break;

		case 5:
			controllerSn = Tool.getInt(output, 16, 4);
			fruId = new byte[Tool.getInt(output, 20, 4)];
			fruId = Tool.getByte(output, 24, Tool.getInt(output, 20, 4));
			break;

		case 6:
			manufacturingCode = new byte[Tool.getInt(output, 16, 1)];
			manufacturingCode = Tool.getByte(output, 17, Tool.getInt(output, 16, 1));
			// The FRU block follows the code. With a code length of 8, the FRU length sits at 25
			// and its data starts at 29.
			fruId = new byte[Tool.getInt(output, (17 + Tool.getInt(output, 16, 1)), 4)];
			fruId = Tool.getByte(output, (17 + Tool.getInt(output, 16, 1) + 4), Tool.getInt(output, (17 + Tool.getInt(output, 16, 1)), 4));
			break;

		case 7:
			controllerSn = Tool.getInt(output, 16, 4);
			manufacturingCode = new byte[Tool.getInt(output, 20, 1)];
			manufacturingCode = Tool.getByte(output, 21, Tool.getInt(output, 20, 1));
			// Same as type 6 but shifted by the 4-byte serial. With a code length of 8, the FRU
			// length sits at 29 and its data starts at 33.
			fruId = new byte[Tool.getInt(output, (21 + Tool.getInt(output, 20, 1)), 4)];
			fruId = Tool.getByte(output, (21 + Tool.getInt(output, 20, 1) + 4), Tool.getInt(output, (21 + Tool.getInt(output, 20, 1)), 4));
			break;

		// An unknown record type still returns the map, holding a serial of 0 and two nulls.
		default:
			break;
		}

		HashMap dataList = new HashMap();
		dataList.put(new Integer(0), new Integer(controllerSn));
		dataList.put(new Integer(1), manufacturingCode);
		dataList.put(new Integer(2), fruId);
		return dataList;
	}

	public synchronized byte[] miscUploadSimpleCoreDumpData(int objTypeCode, int maxRecordLength, int offset) throws AgentException,
			EIException {
		// The data starts after a 20-byte header, and maxRecordLength bytes are always returned
		// whatever the controller filled.
		byte output[] = new byte[20 + maxRecordLength];
		agent.ndPassThrough(cmd.miscUploadSimpleCoreDumpData(objTypeCode, maxRecordLength, offset), output, deviceID);
		chkStatus(output);
		return Tool.getByte(output, 20, maxRecordLength);
	}

	public synchronized void miscDownloadSnOrMcOrFruId(int totalDataLength, int recordType) throws AgentException, EIException {
		byte output1[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(totalDataLength, recordType), output1, deviceID);
		chkStatus(output1);
	}

	public synchronized void miscDownloadSnOrMcOrFruId(int recordType, int recordOffset, int recordLength, int controllerSn, byte[] manufacturingCode,
			byte[] fruId) throws AgentException, EIException {
		byte output2[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(recordType, recordOffset, recordLength, controllerSn, manufacturingCode, fruId), output2,
				deviceID);
		chkStatus(output2);
	}

	public String getModelName() {
		String rc = "";
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		if (p18 != null) {
			rc = p18.getModelName();
		}
		return rc;
	}

	public String getBoardID() {
		// Returns "-1" when page object 1 is not loaded.
		String rc = "-1";
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		if (p00 != null) {
			rc = p00.getBoardID();
		}
		return rc;
	}

	public String getControllerName() {
		String str = "";
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		if (p18 != null) {
			str = p18.getControllerName();
		}
		return str;
	}

	public String getLogoName() {
		// Assumes page object 2 is loaded; without it this and the getters below that skip the
		// null check throw NullPointerException.
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getLogoName();
	}

	public String getUIDName() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getUIDName();
	}

	public long getUID() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getUID();
	}

	public String getVendorName() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getVendorName();
	}

	public String getFWVersion() {
		PAGE19 p19 = (PAGE19) dataManager.getEIObject(18);
		return p19.getExFwVersion();
	}

	public boolean getPOSTSupport() {
		boolean rc = false;
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		rc = p00.getPOST();
		return rc;
	}

	public String getEISpecVersion() {
		String rc = null;
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		// Page 0 is requested once with {0, 0, 96}. Any exception, including a page still missing
		// after the request, returns null.
		if (p00 == null) {
			// page data not loaded yet: request it from the controller first
			int[][] pages = new int[1][];
			int[] page = { 0, 0, 96 };
			pages[0] = page;
			int[][] cfgPages = pages;
			try {
				initControllerPagesData(cfgPages);
				p00 = (PAGE00) dataManager.getEIObject(1);
				rc = p00.getEISpecVersion();
			} catch (Exception e) {
				return null;
			}
		} else {
			rc = p00.getEISpecVersion();
		}
		return rc;
	}

	public String getBRVersion() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getBRVersion();
	}

	public int getCachesize() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getCacheSize();
	}

	public int getSerialNum() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getSerialNum();
	}

	public String getCPUType() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getCPUType();
	}

	public int getMemoryType() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getMemoryType();
	}

	public PAGE00 getPage00() {
		return (PAGE00) dataManager.getEIObject(1);
	}

	public PAGE18 getPage18() {
		return (PAGE18) dataManager.getEIObject(2);
	}

	public PAGE19 getPage19() {
		return (PAGE19) dataManager.getEIObject(18);
	}

	public PAGE110 getPage110() {
		return (PAGE110) dataManager.getEIObject(220);
	}

	public PAGE21 getPage21() {
		return (PAGE21) dataManager.getEIObject(3);
	}

	public PAGE24 getPage24() {
		return (PAGE24) dataManager.getEIObject(17);
	}

	public PAGE31 getPage31() {
		return (PAGE31) dataManager.getEIObject(4);
	}

	public PAGE41 getPage41() {
		return (PAGE41) dataManager.getEIObject(5);
	}

	public PAGE51 getPage51() {
		return (PAGE51) dataManager.getEIObject(6);
	}

	public PAGE52 getPage52() {
		return (PAGE52) dataManager.getEIObject(7);
	}

	public PAGE61 getPage61() {
		return (PAGE61) dataManager.getEIObject(8);
	}

	public PAGE62 getPage62() {
		return (PAGE62) dataManager.getEIObject(9);
	}

	public PAGE69 getPage69() {
		return (PAGE69) dataManager.getEIObject(19);
	}

	public Channel[] getNetworkChannel() {

		Vector chs = new Vector();
		Channel[] ch = null;
		// Works on a copy of the channel objects, so the loop is not tied to later changes in
		// dataManager.
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			// Mode bits 0 and 9 are tested together: only 0x001 (bit 0 set, bit 9 clear) is
			// dropped, while 0x000 and 0x201 are kept.
			if (tt.getChannelType() == Channel.Network && (tt.getChannelMode() & 0x201) != 1) {
				chs.addElement(tt);
			}

		}
		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public Channel[] getDriveChannel() {
		Vector chs = new Vector();
		Channel[] ch = null;
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			// Only bit 0 of the mode is compared with Channel.DRIVE.
			if ((tt.getChannelMode() & 1) == Channel.DRIVE) {
				chs.addElement(tt);
			}
		}
		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public Channel[] getHostChannel() {
		Vector chs = new Vector();
		Channel[] ch = null;
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			if (tt.getDriveHostMode() == Channel.HOST) {
				chs.addElement(tt);
			}
		}

		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public SAFTEDevice getSAFTEDevice(int unitType, int type, int index) {
		return getSAFTEDevice(unitType, type, index, true);
	}

	/**
	 * Returns the first match in map iteration order, or null. pri true matches devices whose unit
	 * has bit 1 of controllerState clear; pri false needs it set, so a state of 0x2 only matches
	 * pri false.
	 */
	public SAFTEDevice getSAFTEDevice(int unitType, int type, int index, boolean pri) {

		SAFTEDevice dev = null;
		for (Iterator units = SAFTEDevices.keySet().iterator(); units.hasNext();) {
			SAFTEUnit unit = (SAFTEUnit) units.next();
			if (unit.typeCode == unitType) {
				CopyOnWriteArrayList devs = (CopyOnWriteArrayList) SAFTEDevices.get(unit);
				for (Iterator devList = devs.iterator(); devList.hasNext();) {
					SAFTEDevice temp = (SAFTEDevice) devList.next();
					// index -1 matches any device index
					if (index == -1) {
						if ((temp.typeCode == type) && ((((temp.safteUnit.controllerState >> 1) & 0x1) == 1) == (pri ? false : true))) {
							dev = temp;
							return dev;
						}
					} else {
						if ((temp.typeCode == type && temp.index == index)
								&& ((((temp.safteUnit.controllerState >> 1) & 0x1) == 1) == (pri ? false : true))) {
							dev = temp;
							return dev;
						}
					}
				}
			}
		}

		return dev;
	}

	public String getRedundantStatusString() {
		// Assumes peripheral object 14 is loaded; the getters down to getControllerSlot cast and
		// dereference it without a null check.
		return ((PeripheralDevice) dataManager.getEIObject(14)).getRedundantStatusString();
	}

	public int getRedundantStatus() {
		return ((PeripheralDevice) dataManager.getEIObject(14)).getRedundantStatus();
	}

	public PeripheralDevice getPeripheralDeviceStatus() {
		return ((PeripheralDevice) dataManager.getEIObject(14));
	}

	public int getControllerSlot() {
		return ((PeripheralDevice) dataManager.getEIObject(14)).getControllerSlot();
	}

	public void initReassignControllerSlot() throws AgentException {
		// Set only when the agent reports exactly 1 for this query; any other value clears it.
		assignByControllerSlot = (getAgent().misInfor(1, 0, deviceID) == 1);
	}
}
