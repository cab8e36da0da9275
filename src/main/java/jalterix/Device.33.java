package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.DataManager;
import jalterix.data.IscsiIQN;
import jalterix.data.wwnObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import tool.CaseInsensitiveProperties;
import tool.Tool;
import tool.UnicodeProperties;

@SuppressWarnings({ "unchecked", "restriction","rawtypes" })
public class Device implements Cloneable
{
	private boolean scanCBM = false;

	private boolean existCBM = false;

	private SAFTEDevice CBMDev = null;

	private SAFTEDevice CBMDevRed = null;

	public boolean isCBMDeviceExist()
	{
		if (!scanCBM)
			scanCBMDevice();
		return existCBM;
	}

	// The primary device is returned when found, otherwise the redundant one.
	public SAFTEDevice getCBMDevice()
	{
		if (!scanCBM)
			scanCBMDevice();
		if (CBMDev != null)
			return CBMDev;
		return CBMDevRed;

	}
	
	// This overload does not trigger the scan.
	public SAFTEDevice getCBMDevice(boolean isRedun)
	{
		if (!isRedun)
			return CBMDev;
		return CBMDevRed;
	}

	private boolean scanCBMDevice()
	{
		// The scan runs once; later calls reuse the cached result.
		scanCBM = true;
		existCBM = false;
		Iterator units = SAFTEDevices.keySet().iterator();
		while (units.hasNext())
		{
			SAFTEUnit unit = (SAFTEUnit) units.next();
			// Only units of type 2, or type 3 at I2C index 0, are searched.
			if (unit.typeCode != 2
					&& (unit.typeCode != 3 || unit.I2CIndex != 0))
				continue;
			CopyOnWriteArrayList list = new CopyOnWriteArrayList();
			// The scan iterates over a copy of the unit's device list.
			list.addAll((CopyOnWriteArrayList) SAFTEDevices
					.get(unit));
			Iterator devs = list.iterator();
			while (devs.hasNext())
			{
				SAFTEDevice dev = (SAFTEDevice) devs.next();
				// Devices of type 13 qualify unless status bit 0x40 is set.
				if (!(dev.typeCode != 13 || (dev.status & 64) == 64))
				{
					existCBM = true;
					// In a type 2 unit with bit 1 of controllerState set, the device is stored as
					// the redundant one.
					if (unit.typeCode == 2
							&& ((unit.controllerState >> 1) & 1) == 1)
						CBMDevRed = dev;
					else
						CBMDev = dev;
				}
			}
		}
		return existCBM;
	}

	public synchronized ArrayList queryBATAssignedBlocks(long BASUid,
			long BATUid, int generationNo, int sectorExponent,
			long logicalBlkIdx, long queryBlockNumber) throws AgentException,
			EIException
	{

		// The controller returns at most 128 blocks per request, which matches the count passed to
		// the command.
		if (queryBlockNumber > 128)
			throw new AgentException(
					1,
					"DataService Activate Object: Query BAT Assigned Blocks - Number of blocks being query cannot exceed "
							+ queryBlockNumber);

		ArrayList rc = new ArrayList();

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		// 80 reply bytes before the descriptors plus 128 descriptors of 8 bytes each gives 80 +
		// 128 * 8 = 1104.
		byte[] out = new byte[1104];
		long logBlkIdx = logicalBlkIdx, queryBlkNumber = queryBlockNumber, actLenBlkRet = 0;
		int offset = 0;

		do
		{
			logBlkIdx += actLenBlkRet;
			queryBlkNumber -= actLenBlkRet;
			// Each pass asks for the blocks not yet covered. It starts after the blocks the
			// previous reply reported and shrinks the remaining count by the same amount. For
			// example, asking for 100 blocks and getting 60 back means the next pass starts 60
			// blocks further on and asks for 40.
			getControllerConfiguration(1, 2, dcmd.queryBATAssignedBlks(head,
					BASUid, BATUid, generationNo, 128, sectorExponent,
					logBlkIdx, queryBlkNumber), out);
			byte[] output = Tool.shiftByte(out, 16);

			Tool.printHexBytes(output, " queryBATAssignedBlocks o ");
			chkStatus(output);

			// skip reserved 32 bytes
			output = Tool.shiftByte(out, 48);

			// skip reserve 4 bytes
			Tool.getInt(output, 0, 4);
			int entryCnt = Tool.getInt(output, 4, 3);
			// Bit 0x80 of byte 7 selects 16-byte descriptors instead of 8-byte ones. Entries are
			// copied raw into the result list.
			boolean extend = (output[7] & 0x80) > 0 ? true : false;
			int descLen = extend ? 16 : 8;
			
			long retlogBlkIdx = Tool.getInt(output, 8, 8);
			actLenBlkRet = Tool.getInt(output, 16, 8);
			output = Tool.shiftByte(out, 80);
			offset = 0;
			// Descriptors start at byte 80 of the raw reply, after the 16-byte header, the 32
			// reserved bytes and the 32-byte list header.
			for (int i = 0; i < entryCnt; i++, offset += descLen)
			{
				rc.add(Tool.getByte(output, offset, descLen));
			}
		} while (queryBlkNumber > 0);

		return rc;
	}

	public synchronized long freeBATAssignedBlocks(long BASUid, long BATUid,
			int generationNo, int sectorExponent, boolean extend, ArrayList entry)
			throws AgentException, EIException
	{
		int maxCntPerCmd = 128;
		int totalFreed = 0;

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] out = new byte[36];
		int from = 0, to, count = entry.size();
		// The number of commands is the entry count divided by 128, rounded up. For example, 300
		// entries are sent as 128, 128 and 44. An empty list sends nothing and returns 0.
		int loop = (count / maxCntPerCmd) + ((count % maxCntPerCmd) > 0 ? 1 : 0), i = 0;

		for (; i < loop; i++)
		{
			// at most maxCntPerCmd entries per command
			to = from + (maxCntPerCmd > count ? count : maxCntPerCmd);
			ArrayList data = new ArrayList(entry.subList(from, to));
			byte[] input = dcmd.freeBATAssignedBlks(head, BASUid, BATUid,
					generationNo, sectorExponent, extend, data);
			getControllerConfiguration(1, 2, input, out);

			byte[] output = Tool.shiftByte(out, 16);
			Tool.printHexBytes(output, " freeBATAssignedBlocks o from " + from
					+ " to " + to);
			chkStatus(output);

			// The freed count is read from the raw reply at bytes 24..31 and summed over all
			// commands.
			totalFreed += Tool.getLong(out, 24, 8);
			from += maxCntPerCmd;
			count -= maxCntPerCmd;
		} // for

		return totalFreed;
	}

	/**
	 * get attrName attribute of one data service object.
	 * @param object object that has attrName attribute.
	 * @param keys attribute names
	 * @return Value HashMap <attrName,value,attrName . idList,id>. <p>
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized HashMap<String, String> getDataServiceAttrNew(Object object,
			String[] keys) throws AgentException, EIException
	{
		return getDataServiceAttrNew(object, keys, true);
	}

	private final boolean TIERATTR_VERBOSE = false;

	/**
	 * get attrName attribute of one data service object.
	 * 
	 * @param object
	 *            object that has attrName attribute.
	 * @res The data service attribute will be returned. The value will be
	 *      displayed as a string.
	 * @return Value HashMap <attrName,value,attrName . idList,id>. <p>
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized HashMap<String, String> getDataServiceAttrNew(Object object,
			String[] keys, boolean isSMPSrc) throws AgentException, EIException
	{

		String ret = "";
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		long SASUid = 0, BASUid = 0, BATUid = 0;
		int idlen = 0, type = 0;

		if (object instanceof byte[])
		{
			byte[] objStruct = (byte[]) object;
			// The byte array length picks the object level: 8 bytes is SAS, 16 is SAS+BAS, 24 is
			// SAS+BAS+BAT. Any other length leaves type 0.
			if (objStruct.length == 8)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				idlen = 8;
				type = 0x01;
			}
			else if (objStruct.length == 16)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				idlen = 16;
				type = 0x11;
			}
			else if (objStruct.length == 24)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				BATUid = Tool.getLong(objStruct, 16, 8);
				idlen = 24;
				type = 0x12;
			}
		}
		else if (object instanceof SAS)
		{
			SASUid = ((SAS) object).getSASUid();
			idlen = 8;
			type = 0x01;
		}
		else if (object instanceof BAS)
		{
			SASUid = ((BAS) object).getSASUid();
			BASUid = ((BAS) object).getBASUid();
			idlen = 16;
			type = 0x11;
		}
		else if (object instanceof BAT)
		{
			SASUid = ((BAT) object).getSASUid();
			BASUid = ((BAT) object).getBASUid();
			BATUid = ((BAT) object).getBATUid();
			idlen = 24;
			type = 0x12;
		}
		else if (object instanceof SMP)
		{
			idlen = 24;
			type = 0x22;
			SASUid = ((SMP) object).getSASUid();
			// isSMPSrc picks which SMS UID goes in the BAS slot. A zero UID means that SMS is
			// absent and an empty map is returned.
			BASUid = (isSMPSrc) ? ((SMP) object).getSrcSMSUid() : ((SMP) object)
					.getDstSMSUid();
			BATUid = ((SMP) object).getSMPUid();
			if (BASUid == 0)// if any srcSMS or dstSMS is not exist.
			{
				return new HashMap<String, String>();
			}
		}
		else
		{
			return new HashMap<String, String>();
		}
		int keyLength = 0;
		for (int i = 0; i < keys.length; i++)
		{
			keyLength += keys[i].length();
		}
		int generation = 0;
		int location = 0;
		boolean moreData = true;
		int remainLen = 0;

		HashMap<String, String> key2value = new HashMap<String, String>();
		do
		{
			byte[] out = new byte[2048];
			byte[] inpData = dcmd.getMultipleObjAttribute(head, type, SASUid,
					-1, BASUid, BATUid, generation, location, keys);

			getControllerConfiguration(1, 2, inpData, out);
			byte[] output = Tool.shiftByte(out, 16);

			try
			{
				// A bad status is only printed; the reply is still parsed.
				chkStatus(output);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			int totalkeyLen = Tool.getInt(output, 12, 2);
			int keyOff = Tool.getInt(output, 14, 2);
			int actualLen = Tool.getInt(output, 20, 2);
			int attriLen = Tool.getInt(output, 16, 2);
			int attriOff = Tool.getInt(output, 18, 2);

			// The first reply gives the total attribute length and later replies only the length
			// in that reply. The loop ends once the sum reaches the total. For example, a total of
			// 3000 and replies of 1800 and 1200 take two requests.
			if (remainLen == 0)
			{
				remainLen = actualLen - attriLen;
			}
			else
			{
				remainLen = remainLen - attriLen;
			}
			if (remainLen <= 0)
				moreData = false;
			// The generation and location returned here are sent with the next request to continue
			// the listing.
			generation = Tool.getInt(output, 24, 4);
			location = Tool.getInt(output, 28, 2);
			int idLen = Tool.getInt(output, 32, 2);
			int idOff = Tool.getInt(output, 34, 2);
			int keypos = 0;
			int valuepos = 0;
			int id = 0;
			int idpos = 0;

			// Keys and values are each prefixed by a 2-byte length. A pair with both lengths zero
			// ends the list. Ids are 2 bytes each, and a key with no id left gets 0.
			while (keypos < totalkeyLen)
			{

				int keylen = Tool.getInt(output, keyOff + keypos, 2);
				int valuelen = Tool.getInt(output, attriOff + valuepos, 2);

				if ((keylen == 0) && (valuelen == 0))
				{
					break;
				}
				keypos = keypos + 2;
				valuepos = valuepos + 2;

				if (idpos < idLen)
				{
					id = Tool.getInt(output, idOff + idpos, 2);
					idpos = idpos + 2;
				}
				else
				{
					id = 0;
				}

				String key = new String(Tool.getByte(output, keyOff + keypos,
						keylen)).trim();
				String value = new String(Tool.getByte(output, attriOff
						+ valuepos, valuelen)).trim();

				// Repeated keys collect their values joined by ";" and their ids joined by "/"
				// under key + ".idList". For example, values x and y with ids 3 and 5 give "x;y"
				// and "3/5".
				if (key2value.containsKey(key))
				{
					String tmp = key2value.get(key);
					String tmpId = key2value.get(key + ".idList");

					key2value.put(key, tmp + ";" + value);
					key2value.put(key + ".idList", tmpId + "/" + id);
				}
				else
				{
					key2value.put(key, value);
					key2value.put(key + ".idList", String.valueOf(id));
				}

				keypos = keypos + keylen;
				valuepos = valuepos + valuelen;
			}
		} while (moreData);
		// The last generation read is kept for later attribute writes.
		DSAttrGenNum = generation;
		return key2value;
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value, boolean isAppend, int gen) throws EIException,
			AgentException
	{
		if (!isAppend)
		{
			int totalVLen = 0;
			for (int i = 0; i < value.length; i++)
			{
				totalVLen += value[i].length();
			}

			// When replacing with values whose total length is zero, a single empty value with id
			// -1 is sent.
			if (totalVLen == 0)
			{
				Integer[] idList = new Integer[1];
				String[] newValue = new String[1];
				
				idList[0] = Integer.valueOf(-1);
				newValue[0] = "";
				return setDataServiceAttrOneKeyMultiValue(object, key,
						newValue, gen, idList);
			}

			Integer[] idList = new Integer[value.length];
			// When replacing, the first value carries id -1 and the rest 0. Appending uses id 0
			// throughout and generation 0.
			idList[0] = Integer.valueOf(-1);
			for (int i = 1; i < idList.length; i++)
				idList[i] = Integer.valueOf(0);

			return setDataServiceAttrOneKeyMultiValue(object, key, value, gen,
					idList);
		}
		else
		{
			Integer[] idList = new Integer[value.length];
			for (int i = 0; i < idList.length; i++)
				idList[i] = Integer.valueOf(0);
			return setDataServiceAttrOneKeyMultiValue(object, key, value,
					0, idList);
		}
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value) throws EIException, AgentException
	{
		return setDataServiceAttrOneKeyMultiValue(object, key, value, true,
				0);
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value, int gen, Integer[] ids) throws EIException,
			AgentException
	{
		String[] keys = new String[value.length];
		for (int i = 0; i < keys.length; i++)
			keys[i] = new String(key);

		return setDataServiceAttrMultiKeyValue(object, keys, value, gen, ids);
	}

	public boolean setDataServiceAttrMultiKeyValue(Object object,
			String[] allKeys, String[] value, int gen, Integer[] ids)
			throws EIException, AgentException
	{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		long SASUid = 0, BASUid = 0, BATUid = 0, BASUid2 = 0;
		int type = -1;

		if (object instanceof byte[])
		{
			byte[] objStruct = (byte[]) object;
			if (objStruct.length == 8)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				type = 0x01;
			}
			else if (objStruct.length == 16)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				type = 0x11;
			}
			else if (objStruct.length == 24)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				BATUid = Tool.getLong(objStruct, 16, 8);
				type = 0x12;
			}
		}
		else if (object instanceof SAS)
		{
			type = 0x01;
			SASUid = ((SAS) object).getSASUid();
		}
		else if (object instanceof BAS)
		{
			type = 0x11;
			SASUid = ((BAS) object).getSASUid();
			BASUid = ((BAS) object).getBASUid();
		}
		else if (object instanceof BAT)
		{

			// A BAT with an operation in progress is not written to and returns false.
			if (((BAT) object).isOpInProgress())
			{
				return false;
			}
			type = 0x12;
			SASUid = ((BAT) object).getSASUid();
			BASUid = ((BAT) object).getBASUid();
			BATUid = ((BAT) object).getBATUid();
		}
		else if (object instanceof SMS)
		{
			return false;// SMS is read only.
		}
		else if (object instanceof SMP)
		{
			type = 0x22;
			SASUid = ((SMP) object).getSASUid();
			BASUid = ((SMP) object).getSrcSMSUid();
			BASUid2 = ((SMP) object).getDstSMSUid();
			BATUid = ((SMP) object).getSMPUid();
		}
		else
		{
			return false;
		}

		for (int i = 0; i < value.length; i++)
		{
			if (value[i].getBytes().length > 0x3ff)
			{
				return false;
			}

		} // for

		// send the values in chunks of at most 0x400 value bytes
		int vStart = 0;
		int idPos = 0;
		boolean moreData = true;

		do
		{
			int vEnd = -1;
			int vTotalLength = 0;
			for (int i = vStart; i < value.length; i++)
			{
				vTotalLength += value[i].getBytes().length;
				if (vTotalLength > 0x400)
				{
					vEnd = i;
					break;
				}
			}

			if (vEnd < 0)
			{
				vEnd = value.length;
				moreData = false;
			}

			String[] keys = new String[vEnd - vStart];
			int[] idList = new int[vEnd - vStart];
			String[] valuesToSent = new String[vEnd - vStart];
			byte[] out = new byte[24];

			for (int i = 0; i < valuesToSent.length; i++)
			{
				keys[i] = allKeys[vStart + i];
				// ids is consumed across all chunks, so it must have at least value.length
				// entries. allKeys must line up with value index for index.
				idList[i] = ids[idPos];
				idPos++;
				valuesToSent[i] = value[vStart + i];
			}

			updateDSGenNum(object);
			byte[] inpData = dcmd.setMultipleObjAttribute(head, type, SASUid,
					-1, BASUid, BATUid, DSAttrGenNum, keys, valuesToSent, idList);

			getControllerConfiguration(1, 2, inpData, out);
			byte[] output = Tool.shiftByte(out, 16);
			chkStatus(output);

			// An SMP attribute is written twice: once under the source SMS and once under the
			// destination SMS.
			if (type == 0x22)
			{
				updateDSGenNum(object);
				byte[] inpData2 = dcmd.setMultipleObjAttribute(head, type,
						SASUid, -1, BASUid2, BATUid, DSAttrGenNum, keys,
						valuesToSent, idList);
				getControllerConfiguration(1, 2, inpData2, out);
				byte[] output2 = Tool.shiftByte(out, 16);
				chkStatus(output2);
			}
			vStart = vEnd;

			if ((moreData) && (gen != 0))
			{
				updateDSGenNum(object);
				gen = DSAttrGenNum;
			}
		} while (moreData);

		return true;
	}

	public int DSAttrGenNum = 0;

	// Only SAS and BAS objects are refreshed, and any failure is ignored.
	public void updateDSGenNum(Object object)
	{
		try
		{
			if (object instanceof jalterix.dataService.SAS)
			{
				((SAS) object).updateTierPriority();
			}
			else if (object instanceof jalterix.dataService.BAS)
			{
				((BAS) object).updateTierPriority();
			}
		}
		catch (Exception e)
		{

		}
	}

	private Properties aliasGroupSetting = new Properties();

	public synchronized void updateAliasGroupSet() {
		try {
			byte[] inData = agent.readFileExt3("/groupset.txt", deviceID);
			ByteArrayInputStream in = new ByteArrayInputStream(inData);
			Properties tmp = new Properties();
			tmp.load(in);
			// The settings are replaced only after the file loads. On any error the previous
			// settings are kept.
			aliasGroupSetting = tmp;
			if (isISCSI()) {
				ArrayList iqnList = dataManager.getEIObjects(30);
				Iterator i = iqnList.iterator();
				while (i.hasNext()) {
					IscsiIQN iqn = (IscsiIQN) i.next();
					iqn.updateGroupSet();
				}
			}
			if (isFibreSCSISAS()) {
				ArrayList WwnList = dataManager.getEIObjects(DataManager.WWN);
				Iterator i = WwnList.iterator();
				while (i.hasNext()) {
					wwnObject tmpwwn = (wwnObject) i.next();
					tmpwwn.updateGroupSet();
				}
			}
		} catch (Exception e) {
		}
	}

	public Properties getAliasGroupSet()
	{
		return aliasGroupSetting;
	}

	public synchronized boolean setAliasGroupSet(Properties prop)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			prop.store(out, "");
			agent.writeFileExt2("/groupset.txt", out.toByteArray(), 0, 1, deviceID);
		}
		catch (Exception e)
		{
			return false;
		}
		// The in-memory copy changes only after the file write succeeds.
		aliasGroupSetting = prop;
		return true;
	}

	Agent agent;

	CreateDataServiceCmd dcmd;

	public static final int[][] CFG_PAGES = new int[][] { { 0x0, 0x00, 0x60 }

	, { 0x1, 0x08, 0x100 }

	, { 0x1, 0x09, 0x10 }

	, { 0x1, 0x0a, 0x18 }

	, { 0x2, 0x01, 0x18 }

	, { 0x2, 0x04, 0x1c2 }

	, { 0x3, 0x01, 0x18 }

	, { 0x4, 0x01, 0x14 }

	, { 0x5, 0x01, 0x18 }

	, { 0x5, 0x02, 0x40 }

	, { 0x6, 0x01, 0x18 }

	, { 0x6, 0x02, 0x38 }

	, { 0x6, 0x09, 0x400 } };

	public static final int[][] PageDataValidValueListIndex = new int[][] {
			{ 6, 2, 4 }, { 6, 2, 5 }, { 6, 2, 6 }, { 6, 2, 7 }, { 6, 2, 8 } };

	public static final int[][] HostSideValidValueListIndex = new int[][] {
			{ 6, 1, 4 }, { 6, 1, 5 }, { 6, 1, 7 }, { 6, 1, 8 } };

	public static final long[][] maxSectionCount = new long[][] { { 0L, 0L },
			{ 67108864L, 9L }, { 268435456L, 12L }, { 2147483648L, 14L } };

	public int deviceID;

	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());

	public DataManager dataManager = new DataManager();

	public static String codeBase = "";

	public int objInterfaceIdCode = -1;

	public static long BASETIME = 946684800L;

	public static Properties setsDef = new Properties();

	private static UnicodeProperties specDef = new UnicodeProperties();

	public static CaseInsensitiveProperties boardIdDef = new CaseInsensitiveProperties();

	static UnicodeProperties fwDef = new UnicodeProperties();

	static UnicodeProperties EIDef = new UnicodeProperties();

	// This must stay declared above the command codes, because static fields initialise in order
	// and those codes read it.
	static boolean isForNewFirmware = true;

	public static int createCode = isForNewFirmware ? 161 : 33;

	public static int deleteCode = isForNewFirmware ? 162 : 34;

	public static int extendCode = isForNewFirmware ? 163 : 35;

	static String DISCOVERY_ADDRESS_FILE = "pro_address.cfg";

}
