package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

/**
 * The device's objects are kept in dataManager under numeric keys and read from the controller
 * through getControllerConfiguration. Most query methods lock on this device.
 */
public class Device implements Cloneable
{
	CreateDataServiceCmd dcmd;
public DataManager dataManager = new DataManager(); 

/**
 * Every query builds its header from this code, so it must be set before any controller call.
 */
public int objInterfaceIdCode = -1;

public int DSAttrGenNum = 0;

public synchronized void refreshAllSMPs()
		throws AgentException, EIException 
{
	
	// Cloned so that removing SMSs while walking them leaves the list under 31 untouched.
	ArrayList<Object> smss = (ArrayList<Object>) dataManager.getEIObjects(31).clone();
	ArrayList<SMS> dstsmss = new ArrayList<SMS>();
	HashMap<Long, SMP> hashSMPs = new HashMap<Long, SMP>();
	HashMap<Long, SMP> hashDstSMPs = new HashMap<Long, SMP>();
	// One 96-byte buffer is reused for every reply, and each call overwrites it.
	byte[] out = new byte[96];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	SMS sms = null;
	SMP smp = null;

	byte[] output = null;		   // 指令执行的输出结果
	while (smss.size() > 0)
	{
		int     addiStatus = 0;		   		       //返回结果中的Additional Status值
		long    SMPUid = 0;						   // 用于循环取下条数据
		sms = (SMS) smss.remove(0);
		// This pages through the SMPs of one SMS. SMPUid starts at 0, and each reply's uid is sent
		// back to get the next one. Additional status 1 means no more SMPs.
		while (addiStatus == 0)
		{
			getControllerConfiguration(0x01, 2, dcmd.get_or_delObj(head, 
					1, 34, 0, -1, sms.getSMSUid(), SMPUid), out);
			// The reply's status block starts at byte 16 of out. Its additional status is 2 bytes
			// at offset 6, and the SMP record follows at offset 8, which is byte 24 of out.
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) // 表示SMP不存在了，获取SMP结束
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this, false);
				hashSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
				
				// 目标SMS即当前SMS时,将其加入目标SMS链表并结束本SMS的查询
				if (smp.getDstSMSUid() == sms.getSMSUid()) {
					dstsmss.add(sms);
					break;
				}
				//对于外部SMP,则检测目标SMS是否在待查询的SMS中,是则移入目标SMS链表
				for (Iterator<Object> it = smss.iterator(); it.hasNext();){
					SMS tsms = (SMS) it.next();
					if (tsms.getSMSUid() == smp.getDstSMSUid()){
						dstsmss.add(tsms);
						it.remove();
						break;
					}
				}
			}
		}
	}

	// The second pass walks every SMP of each destination SMS and collects them in hashDstSMPs for
	// the list under 44.
	while (dstsmss.size() > 0){
		int     addiStatus = 0;		   		       //返回结果中的Additional Status值
		long    SMPUid = 0;						   // 用于循环取下条数据
		sms = (SMS) dstsmss.remove(0);
		while (addiStatus == 0)
		{
			getControllerConfiguration(0x01, 2, dcmd.get_or_delObj(head, 
					1, 34, 0, -1, sms.getSMSUid(), SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) // 表示SMP不存在了，获取SMP结束
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this, false);
				hashDstSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
			}
		}
	}
	
	// This merges the fetched SMPs into the list under 32. New SMPs are added. Existing entries
	// with a returned uid take the fresh bytes in place, so other holders of those objects see the
	// update. Entries whose uid was not returned are dropped from the stored copy.
	ArrayList<SMP> smpList = new ArrayList<SMP>((ArrayList) dataManager.getEIObjects(32));
	if (smpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashSMPs.values().iterator(); it.hasNext();){
			newsmp = it.next();
			if (!smpList.contains(newsmp)){
				smpList.add(newsmp);
				newsmp.mapping(true);
			}
		}
		
		for (Iterator<SMP> it = smpList.iterator(); it.hasNext();){
			SMP oldsmp = (SMP) it.next();
			newsmp = hashSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null){
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}
		
		// The pruning runs on a clone, and the clone is what gets stored. Entries are removed
		// through the iterator so the loop is not broken.
		ArrayList<SMP> tmp2 = (ArrayList<SMP>) smpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();){
			SMP smp1 = (SMP) it.next();
			newsmp = hashSMPs.get(smp1.getSMPUid());
			if (newsmp == null){
				it.remove();			
			}
		}
		
		dataManager.addData(32, tmp2);
		
	} else {
		smpList = new ArrayList<SMP>();
		dataManager.addData(32, smpList);
	}
	
	
	
	ArrayList<SMP> destsmpList = new ArrayList<SMP>((ArrayList) dataManager.getEIObjects(44));
	if (destsmpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashDstSMPs.values().iterator(); it.hasNext();){
			newsmp = it.next();
			if (!destsmpList.contains(newsmp)){
				destsmpList.add(newsmp);
				newsmp.mapping(true);
			}
		}
		
		for (Iterator<SMP> it = destsmpList.iterator(); it.hasNext();){
			SMP oldsmp = (SMP) it.next();
			newsmp = hashDstSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null){
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}
		
		ArrayList<SMP> tmp2 = (ArrayList<SMP>) destsmpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();){
			SMP smp1 = (SMP) it.next();
			newsmp = hashDstSMPs.get(smp1.getSMPUid());
			if (newsmp == null){
				it.remove();			
			}
		}
		
		dataManager.addData(44, tmp2);
		
	} else {
		destsmpList = new ArrayList<SMP>();
		dataManager.addData(44, destsmpList);
	}
	
}

// 获取所有SMP的属性
private synchronized void initAllSMP() throws AgentException, EIException {
	ArrayList<Object> smss = (ArrayList<Object>) dataManager.getEIObjects(31).clone();
	ArrayList<SMS> dstsmss = new ArrayList<SMS>();
	HashMap<Long, SMP> hashSMPs = new HashMap<Long, SMP>();
	HashMap<Long, SMP> hashDstSMPs = new HashMap<Long, SMP>();
	byte[] out = new byte[96];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	SMS sms = null;
	SMP smp = null;
	byte[] output = null; // 指令执行的输出结果
	while (smss.size() > 0) {
		int addiStatus = 0; // 返回结果中的Additional Status值
		long SMPUid = 0; // 用于循环取下条数据
		sms = (SMS) smss.remove(0);
		while (addiStatus == 0) {
			getControllerConfiguration(0x01, 2,
					dcmd.get_or_delObj(head, 1,
							34, 0, -1, sms.getSMSUid(),
							SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				// Unlike refreshAllSMPs, this uses the two-argument SMP constructor, and newly
				// added SMPs are not remapped in the merge below.
				smp = new SMP(rawData, this);
				hashSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
				// 目标SMS即当前SMS时,将其加入目标SMS链表并结束本SMS的查询
				if (smp.getDstSMSUid() == sms.getSMSUid()) {
					dstsmss.add(sms);
					break;
				}

				// 对于外部SMP,则检测目标SMS是否在待查询的SMS中,是则移入目标SMS链表
				for (Iterator<Object> it = smss.iterator(); it.hasNext();){
					SMS tsms = (SMS) it.next();
					if (tsms.getSMSUid() == smp.getDstSMSUid()){
						dstsmss.add(tsms);
						it.remove();
						break;
					}
				}
			}
		}
	}
		
	while (dstsmss.size() > 0) {
		int addiStatus = 0; // 返回结果中的Additional Status值
		long SMPUid = 0; // 用于循环取下条数据
		sms = (SMS) dstsmss.remove(0);
		while (addiStatus == 0) {
			getControllerConfiguration(0x01, 2,
					dcmd.get_or_delObj(head, 1,
							34, 0, -1, sms.getSMSUid(),
							SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this);
				hashDstSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
			}
		}
	}

	ArrayList<SMP> smpList = new ArrayList<SMP>(
			(ArrayList) dataManager.getEIObjects(32));
	if (smpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashSMPs.values().iterator(); it.hasNext();) {
			newsmp = it.next();
			if (!smpList.contains(newsmp)) {
				smpList.add(newsmp);
			}
		}

		for (Iterator<SMP> it = smpList.iterator(); it.hasNext();) {
			SMP oldsmp = (SMP) it.next();
			newsmp = hashSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null) {
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}

		ArrayList<SMP> tmp2 = (ArrayList<SMP>) smpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();) {
			SMP smp1 = (SMP) it.next();
			newsmp = hashSMPs.get(smp1.getSMPUid());
			if (newsmp == null) {
				it.remove();
			}
		}

		dataManager.addData(32, tmp2);

	} else {
		smpList = new ArrayList<SMP>();
		dataManager.addData(32, smpList);
	}

	ArrayList<SMP> destsmpList = new ArrayList<SMP>(
			(ArrayList) dataManager.getEIObjects(44));
	if (destsmpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashDstSMPs.values().iterator(); it.hasNext();) {
			newsmp = it.next();
			if (!destsmpList.contains(newsmp)) {
				destsmpList.add(newsmp);
			}
		}

		for (Iterator<SMP> it = destsmpList.iterator(); it.hasNext();) {
			SMP oldsmp = (SMP) it.next();
			newsmp = hashDstSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null) {
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}

		ArrayList<SMP> tmp2 = (ArrayList<SMP>) destsmpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();) {
			SMP smp1 = (SMP) it.next();
			newsmp = hashDstSMPs.get(smp1.getSMPUid());
			if (newsmp == null) {
				it.remove();
			}
		}

		dataManager.addData(44, tmp2);

	} else {
		destsmpList = new ArrayList<SMP>();
		dataManager.addData(44, destsmpList);
	}

}

public void refreshSMSAndSMP()
		throws AgentException, EIException {
		// SMSs are reloaded first because the SMP walk reads the SMS list under 31.
		initAllSMS();
		refreshAllSMPs();
}

public void initAllSMSAndSMP() throws AgentException, EIException {
	initAllSMS();
	initAllSMP();
}

public synchronized SMS updateSMS(SMS oldSMS) throws AgentException, EIException{
	byte[] data = new byte[144];
	getSMSData(oldSMS.getSASUid(), oldSMS.getSMSUid(), data);
	// The SMS record body starts at byte 24: 16 bytes before the status block and 8 inside it.
	oldSMS.source = Tool.shiftByte(data, 24);

	return oldSMS.mapping();
}

public synchronized SMP updateDstSMP(SMP oldSMP) throws AgentException, EIException{
	return updateDstSMP(oldSMP, true);
}
// 刷新目的SMP产生的内容;
public synchronized SMP updateDstSMP(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	getSMPData(oldSMP.getSASUid(), oldSMP.getDstSMSUid(), oldSMP.getSMPUid(),
			data);
	oldSMP.source = Tool.shiftByte(data, 24);
	oldSMP.mapping(initAttribute);
	
	// The list under 44 keeps this SMP only while isVirtualSMP() is true. Removing it first means
	// a re-added SMP goes to the end and is never listed twice.
	ArrayList vsmps = dataManager.getEIObjects(44);
	vsmps.remove(oldSMP);
	
	if (oldSMP.isVirtualSMP() && !vsmps.contains(oldSMP)){
		vsmps.add(oldSMP);
	}

	return oldSMP;
}

public synchronized SMP updateSMP(SMP oldSMP) throws AgentException, EIException{
	return updateSMP(oldSMP, true);
}

public synchronized SMP updateSMP(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	getSMPData(oldSMP.getSASUid(), oldSMP.getSrcSMSUid(), oldSMP.getSMPUid(),
			data);
	oldSMP.source = Tool.shiftByte(data, 24);
	oldSMP.mapping(initAttribute);
	
	// Same rule as updateDstSMP, but for the list under 38, with the SMP looked up through its
	// source SMS.
	ArrayList vsmps = dataManager.getEIObjects(38);
	vsmps.remove(oldSMP);
	
	if (oldSMP.isVirtualSMP() && !vsmps.contains(oldSMP)){
		vsmps.add(oldSMP);
	}

	return oldSMP;
}

public synchronized SMP updateSMPByTarget(SMP oldSMP) throws AgentException, EIException{
	return updateSMPByTarget(oldSMP, true);
}

/**
 * This builds and returns a new SMP instead of updating oldSMP. It returns null when oldSMP has no
 * destinationSMS.
 */
public synchronized SMP updateSMPByTarget(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	SMS destSMS = oldSMP.destinationSMS;
	if (destSMS != null) {
		getSMPData(destSMS.getSASUid(), destSMS.getSMSUid(), oldSMP.getSMPUid(), data);
		return new SMP(Tool.shiftByte(data, 24), this, initAttribute);
	}
	return null;
}


// 获取指定SMS的属性
public synchronized void getSMSData(long SASUid, long SMSUid, byte[] outputData)
		throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

	byte[] output = null; // 指令执行的输出结果
	int addiStatus = 0; // 返回结果中的Additional Status值

	getControllerConfiguration(0x01, 2, dcmd
			.get_or_delObj(head, 17, 33,
					SASUid, -1, SMSUid, -1), outputData);
	output = Tool.shiftByte(outputData, 16);
	addiStatus = Tool.getInt(output, 6, 2);

	chkStatus(output);

}

// 获取指定SMP的属性
public synchronized void getSMPData(long SASUid, long srcSMSUid, long SMPUid,
		byte[] outputData) throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

	byte[] output = null; // 指令执行的输出结果
	int addiStatus = 0; // 返回结果中的Additional Status值

	getControllerConfiguration(0x01, 2, dcmd
			.get_or_delObj(head, 17, 34,
					SASUid, -1, srcSMSUid, SMPUid), outputData);
	output = Tool.shiftByte(outputData, 16);
	addiStatus = Tool.getInt(output, 6, 2);

	chkStatus(output);

}

/*** 获取的具体某个SAS的属性* */
public synchronized byte[] getSASData_raw(long sasUid)throws AgentException, EIException {

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] output = null;
	byte[] data = new byte[108];

	getControllerConfiguration(1, 2, dcmd
			.get_or_delObj(head, 17, 1,
					sasUid, -1, -1, -1), data);

	output = Tool.shiftByte(data, 16);
	chkStatus(output);
	
	// Only the record body past the 24-byte header is returned.
	return Tool.shiftByte(data, 24);
}

/**
 * 检测当前SAS下是否有Metadata迁移事件正在进行中
 * @param SASUid
 * @return
 * @throws AgentException
 * @throws EIException
 */
public synchronized boolean isSASInMigrating_raw(long SASUid) throws AgentException, EIException  {
	byte[] out = new byte[144];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	int addiStatus = 0; // 返回结果中的Additional Status值
	long MEUid = 0; // 用于循环取下条数据
	while (addiStatus == 0) {
		getControllerConfiguration(0x01, 2, dcmd
				.get_or_delObj(head, 1,
						2, SASUid, MEUid, -1, -1), out);
		byte[] output = Tool.shiftByte(out, 16);
		addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
		chkStatus(output);
		if (addiStatus != 1) // 表示MS_Event不存在了，获取MS_Event结束
		{
			int statusFlag = Tool.getInt(output, 28, 2);
			// Any status value below 16 has no bits above the low four, and counts as migrating.
			// For example 0x000F >> 4 = 0 gives true, and 0x0010 >> 4 = 1 goes on to the flag
			// check.
			if ((statusFlag >> 4) == 0)
				return true;
			
			int MSEIO = Tool.getInt(output, 30, 2);
			if (MSEIO  != 0){
				// MSEIO is an offset counted from the record body at output[8]. The flag byte sits
				// 4 past it, so MSEIO = 20 reads output[32]. Any of the low three bits set means
				// migrating.
				byte MSEFlag = output[8 + MSEIO + 4];
				if ((MSEFlag & (byte) 7 )  > 0 )
					return true;
			}
			
			// The uid of this event is sent back as MEUid to ask for the next one. Additional
			// status 1 ends the walk with false.
			MEUid = Tool.getLong(output, 16, 8);
		}
	}
	
	return false;
}

/**
 * 获取指定BAS的属性
 * @param SASUid
 * @param BASUid
 * @return
 * @throws AgentException
 * @throws EIException 
 */
public synchronized byte[] getBASData_raw(long SASUid, long BASUid) throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] output = null;
	byte[] data = new byte[108];

		getControllerConfiguration(1, 2, dcmd
				.get_or_delObj(head, 17,
						17, SASUid, -1, BASUid, -1), data);

		output = Tool.shiftByte(data, 16);
		chkStatus(output);

		return Tool.shiftByte(data, 24);
}

/**
 * 获取指定BAT的属性
 * @param SASUid
 * @param BASUid
 * @param BATUid
 * @return
 * @throws AgentException
 * @throws EIException 
 */
public synchronized byte[] getBATData_raw(long SASUid, long BASUid, long BATUid)
		throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] data = new byte[120];

		getControllerConfiguration(1, 2, dcmd
				.get_or_delObj(head, 17,
						18, SASUid, -1, BASUid, BATUid),
				data);
		chkStatus(Tool.shiftByte(data, 16));

		return Tool.shiftByte(data, 24);
}


/*** 获取SAS、BAS或BAT上的分层属性值
 * 返回值依次为:属性值列表、生成号、ID
 * */
public synchronized Vector getTierValues_raw(int type, long SASUid, long BASUid, long BATUid, String key) throws AgentException,EIException{
	

	Vector ret = new Vector();
	ArrayList<dataServiceCode.TierValueEntry> tierOptimalDistributionLists = new ArrayList<dataServiceCode.TierValueEntry>();
	
	String[] keys = new String[1];
	keys[0] = key;
	byte[] data = null;
	// The key struct is 8, 16 or 24 bytes: SAS uid, then BAS uid, then BAT uid, 8 bytes each. Any
	// other type leaves data null.
	switch (type) {
	case 1:
		data = new byte[8];
		Tool.setValue(data, SASUid, 0, 8);
		break;
	case 17:
		data = new byte[16];
		Tool.setValue(data, SASUid, 0, 8);
		Tool.setValue(data, BASUid, 8, 8);
		break;
	case 18:
		data = new byte[24];
		Tool.setValue(data, SASUid, 0, 8);
		Tool.setValue(data, BASUid, 8, 8);
		Tool.setValue(data, BATUid, 16, 8);
	default:
		break;
	}


	HashMap<String, String> key2value = getDataServiceAttrNew(data, keys);
	String tmp = key2value.get(key);
	// gen is whatever DSAttrGenNum holds once getDataServiceAttrNew has returned, so this read
	// must stay after that call.
	int gen = DSAttrGenNum;
	
	int tierDistroID = 0;
	
	// A missing or non-numeric ".idList" value gives id 0. Integer.valueOf(null) throws
	// NumberFormatException, which is caught here.
	try{
		tierDistroID = Integer.valueOf(key2value.get(key+".idList"));
	}catch(Exception e){
		tierDistroID = 0;
	}
	
	// A missing or empty value gives an empty list, and element 0 of the result is always a list.
	// split drops trailing empty pieces, so "a,b," yields two entries.
	if (tmp == null || tmp.equals("")){
		ret.add(tierOptimalDistributionLists);
	}else{
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierOptimalDistributionLists.add(new dataServiceCode.TierValueEntry(lists[i]));
		}
		ret.add(tierOptimalDistributionLists);
	}

	ret.add(gen);
	ret.add(tierDistroID);
	return ret;
	
}

/*** 设置BAS上的分层优化分布值
 * */
public synchronized boolean setTierOptimalDistributionForMigrate_raw(long SASUid, long BASUid, ArrayList<dataServiceCode.TierValueEntry> ratio) throws EIException, AgentException  {

	// An empty ratio list returns false without querying the controller.
	if (ratio.size() <= 0)
		return false;
	
	String key = dataServiceCode.TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute();
	String value = ratio.get(0).toTierRatioString();
	// Entries are joined with commas, so three entries give "r0,r1,r2".
	for (int i = 1; i < ratio.size(); i++){
		value += "," + ratio.get(i).toTierRatioString();
	}
	String[] values = new String[1];
	values[0] = value;
	try {
		// BATUid 0 is ignored, because type 17 builds its struct from the SAS and BAS uids only.
		Vector v = this.getTierValues_raw(17, SASUid, BASUid, 0, key);
		// The current generation number and id are read first and passed to the write, so the
		// write goes with the values just read.
		int tierAttrGenNum = Integer.parseInt(v.get(1).toString());
		int tierDistroForMigID = Integer.parseInt(v.get(2).toString());
		byte[] basStruct = new byte[16];
		Tool.setValue(basStruct, SASUid, 0, 8);
		Tool.setValue(basStruct, BASUid, 8, 8);
		setDataServiceAttrOneKeyMultiValue(basStruct, key, values, tierAttrGenNum, new Integer[]{tierDistroForMigID});
		return true;
	} catch (AgentException e) {
		e.printStackTrace();
		return false;
	} catch (EIException e) {
		e.printStackTrace();
		return false;
	}
	
}

/**
 * Same steps as the optimal-distribution setter, but for the max-tier-space key.
 */
public boolean setTierMaximumOccupiedSpace_raw(long SASUid, long BASUid, ArrayList<dataServiceCode.TierValueEntry> ratio) {

	if (ratio.size() <= 0)
		return false;
	
	String key = dataServiceCode.TieringAttribute.VV_MAX_TIER_SPACE.TieringAttribute();
	String value = ratio.get(0).toTierRatioString();
	for (int i = 1; i < ratio.size(); i++){
		value += "," + ratio.get(i).toTierRatioString();
	}
	String[] values = new String[1];
	values[0] = value;
	try {
		Vector v = this.getTierValues_raw(17, SASUid, BASUid, 0, key);
		int tierAttrGenNum = Integer.parseInt(v.get(1).toString());
		int tierMaxSpaceID = Integer.parseInt(v.get(2).toString());
		byte[] basStruct = new byte[16];
		Tool.setValue(basStruct, SASUid, 0, 8);
		Tool.setValue(basStruct, BASUid, 8, 8);
		setDataServiceAttrOneKeyMultiValue(basStruct, key, values, tierAttrGenNum, new Integer[]{tierMaxSpaceID});
		return true;
	} catch (AgentException e) {
		e.printStackTrace();
		return false;
	} catch (EIException e) {
		e.printStackTrace();
		return false;
	}
}



/**
 * 获取分层优先级
 * @param SASUid
 * @param BASUid
 * 
 * @return Vector0:优先级列表;Vector1:生成号;Vector2:ID
 * @throws AgentException 
 * @throws EIException 
 */
public synchronized Vector getTireLocalPriority_raw( long SASUid, long BASUid) throws AgentException, EIException{
	// Element 0 is the priority list, element 1 the generation number and element 2 the id,
	// matching getTierValues_raw.
	Vector ret = new Vector();
	
	String key = dataServiceCode.TieringAttribute.VV_PRIORITY.TieringAttribute();
	String[] keys = new String[1];
	keys[0] = key;
	byte[] basStruct = new byte[16];
	Tool.setValue(basStruct, SASUid, 0, 8);
	Tool.setValue(basStruct, BASUid, 8, 8);
	
	HashMap<String, String> key2value = getDataServiceAttrNew(basStruct, keys);
	int gen = DSAttrGenNum;
	
	int tierPriortyID = 0;
	try{
		tierPriortyID = Integer.valueOf(key2value.get(key+".idList"));
	}catch(Exception e){
		tierPriortyID = 0;
	}
	String tmp = key2value.get(key);
	ArrayList<dataServiceCode.TierValueEntry> tierPriorityLists = new ArrayList<dataServiceCode.TierValueEntry>();
	
	if (tmp == null || tmp.equals("")){
		ret.add(tierPriorityLists);
	}else{
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierPriorityLists.add(new dataServiceCode.TierValueEntry(lists[i]));
		}
		ret.add(tierPriorityLists);
	}
	ret.add(gen);
	ret.add(tierPriortyID);

	return ret;
}

}
