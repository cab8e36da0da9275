package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.IscsiIQN;
import jalterix.data.LunMap;
import jalterix.data.LunPackage;
import jalterix.data.PAGE61;
import jalterix.data.WWNLabel;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {
Agent agent;
CreateEICmd cmd;
public int deviceID;
public String name;
public DataManager dataManager = new DataManager();
public boolean supportIscsiIQN = true;
public boolean isTestSupportNewFilter = false;
public boolean isSupportNewFilter = false;
private int numOfiLun = 1;

/**
 * Reads every iSCSI host IQN set page by page and stores the list in the data manager under key
 * 30. The first request only returns overall counts and status.
 */
public synchronized void getAllISCSIHostAttribute() throws AgentException, EIException {
    byte[] output = null;
    int lenOfOnePass = 512;
    ArrayList IQNs = new ArrayList();
    int status = 0;
    int status1 = 0;
    int attriIdNo = 0;

    output = new byte[24];
    agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), output, deviceID);

    Tool.getInt(output, 4, 2);

    try{
	chkISCSIAddiStatus(output);
    }catch(EIException ex){
	// Status 65535 means the controller has no iSCSI IQN support, so the flag is cleared before
	// the exception is passed on.
	if(ex.status == 65535)
	    supportIscsiIQN = false;
	throw ex;
    }
	
    status1 = Tool.getInt(output, 6, 2);

    if (status1 == 0xfffe) {
	throw new EIException(89);
    }

    // The set and attribute totals are read here and used below to work out how many attributes
    // each set has.
    int tolNoOfSet = Tool.getInt(output, 12, 4);
    int tolNoOfAttri = Tool.getInt(output, 16, 4);
    Tool.getInt(output, 20, 4);

    do {
	output = new byte[lenOfOnePass];
	try {
	    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(1, attriIdNo, 0, 1, 0, lenOfOnePass, new byte[0]), output, deviceID);
	    chkISCSIAddiStatus(output);
	}
	catch(Exception ex) {
	    break;
	}
	// The id returned at offset 12 is the cursor for the next request. Paging continues while the
	// status at offset 6 is 0.
	attriIdNo = Tool.getInt(output, 12, 4);
	status = Tool.getInt(output, 6, 2);


	if (tolNoOfAttri == 0 && tolNoOfSet == 0){
	    throw new EIException(89, "Not support iSCSI IQN");
	}


	// Attributes per set is the total divided by the set count. For example, 12 attributes in 4
	// sets gives 3.
	IscsiIQN iqn = new IscsiIQN(Tool.shiftByte(output, 28), this, tolNoOfAttri / tolNoOfSet);
	IQNs.add(iqn);

    } while (status == 0);
    dataManager.addData(30, IQNs);
}

/**
 * Collects the values of attribute code 2 from each host id page. A failing pass returns what has
 * been collected so far.
 */
public synchronized Vector getCurrentDiscoveryList() throws AgentException, EIException {
    Vector ret = new Vector();
    byte[] output = null;
    int lenOfOnePass = 512;
    int status = 0;
    int attriIdNo = 0;

    output = new byte[24];
    agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), output, deviceID);

    Tool.getInt(output, 4, 2);
    chkISCSIAddiStatus(output);
    status = Tool.getInt(output, 6, 2);

    if (status == 0xfffe) {
	throw new EIException(89);
    }

    Tool.getInt(output, 12, 4);
    Tool.getInt(output, 16, 4);
    Tool.getInt(output, 20, 4);

    do {
	output = new byte[lenOfOnePass];
	try {
	    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x81, attriIdNo, 0, 1, 0, lenOfOnePass, new byte[0]), output, deviceID);
	    chkISCSIAddiStatus(output);
	}
	catch(Exception ex) {
	    return ret;
	}
	attriIdNo = Tool.getInt(output, 12, 4);
	status = Tool.getInt(output, 6, 2);

	attriIdNo = Tool.getInt(output, 12, 4);
	int code = 0;
	int attriDataLength = 0;
	byte[] data = null;
	int offset = 0;
	// Each page is read as two records. Each record has a 1-byte code at offset, a 2-byte length
	// at offset+2 and data at offset+4. A first record of length 10 puts the second at offset 14.
	for (int i = 0; i < 2; i++) {
	    code = Tool.getInt(Tool.shiftByte(output, 28), offset, 1);
	    attriDataLength = Tool.getInt(Tool.shiftByte(output, 28), offset + 2, 2);
	    if (code == 2) {
		data = Tool.getByte(Tool.shiftByte(output, 28), offset + 4, attriDataLength);
		String curDiscoveryVal = new String(Tool.getByte(data, 0, data.length));
		ret.add(curDiscoveryVal);
		offset += 4 + attriDataLength;
	    }
	    else {
		offset += 4 + attriDataLength;
	    }
	}
    } while (status == 0);
    return ret;
}


public synchronized void getISCSIHostAttribute(int id, int attriCode, byte[] output) throws AgentException, EIException {

    // Id 0 is refused before any request is sent.
    if (id == 0)
	throw new EIException(89);
    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(1, id, attriCode, 1, 0, 512, new byte[0]), output, deviceID);
    chkISCSIAddiStatus(output);
}

/**
 * Builds an attribute payload in two passes over the map. The size pass and the write pass must
 * agree on each code's data length, or the offsets run past the array.
 */
public synchronized byte[] createOrEditISCSIHostAttribute(int id, LinkedHashMap attriMap) throws AgentException, EIException {

    int dataLength = 0;
    int offset = 0;
    byte[] output = new byte[512];
    Iterator iter = attriMap.keySet().iterator();
    while (iter.hasNext()) {
	Integer attriCode = (Integer) iter.next();
	String attriData = (String) attriMap.get(attriCode);
	if ((attriCode.intValue() == 4) || (attriCode.intValue() == 3))
	    dataLength += 4;
	else if (attriCode.intValue() == 1) {
	    String data = Integer.toHexString(Integer.valueOf(attriData));
	    dataLength += data.getBytes().length;
	}
	else
	    dataLength += attriData.getBytes().length;
    }
    // Each attribute takes a 4-byte header: code, a zero byte and a 2-byte length.
    byte[] attri = new byte[attriMap.size() * 4 + dataLength];
    iter = attriMap.keySet().iterator();

    while (iter.hasNext()) {
	Integer attriCode = (Integer) iter.next();
	String attriData = (String) attriMap.get(attriCode);
	// An empty value writes a zero length and no data bytes.
	boolean na = (attriData.length() == 0) || (attriData.equals(""));

	switch (attriCode.intValue()) {

	case 0x1:
	    // Code 1 is written as an integer whose byte width is its hex digit count. For example,
	    // "300" becomes "12C", which is 3 bytes.
	    String data = Integer.toHexString(Integer.valueOf(attriData)).toUpperCase();
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, data.getBytes().length, 2 + offset, 2);
	    Tool.setValue(attri, Integer.valueOf(attriData).intValue(), 4 + offset, data.getBytes().length);
	    offset += 4 + data.getBytes().length;
	    break;
	case 0x2:
	case 0x5:
	case 0x11:
	case 0x12:
	case 0x13:
	case 0x14:
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, na ? 0 : attriData.length(), 2 + offset, 2);
	    if (!na) {
		Tool.setValue(attri, attriData.getBytes(), 4 + offset, attriData.getBytes().length);
	    }
	    offset += 4 + (na ? 0 : attriData.getBytes().length);
	    break;
	case 0x3:
	case 0x4:
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, na ? 0 : 4, 2 + offset, 2);
	    if (!na) {
		// Codes 3 and 4 carry a 4-byte IP address.
		Tool.setValue(attri, Tool.getIpByte(attriData), 4 + offset, 4);
	    }
	    offset += 4 + (na ? 0 : 4);
	}
    }

    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2, id, 0, 0, 0, attri.length, attri), output, deviceID);
    chkISCSIAddiStatus(output);
    return Tool.shiftByte(output, 12);
}

public void deleteIscsiIQN(IscsiIQN iqn) throws AgentException, EIException {
    byte[] output = new byte[20];
    // A request with operation 2 and an empty payload removes the id. The local list changes only
    // after the status check passes.
    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2, iqn.getId(), 0, 0, 0, 0, new byte[0]), output, deviceID);
    chkISCSIAddiStatus(output);
    dataManager.getEIObjects(30).remove(iqn);
}

private boolean HostLunUseCache = false;
private HashMap HostLunCache = new HashMap();

/**
 * Cached results are keyed by channel, SCSI id and LUN. The same Vector instance is stored and
 * returned, so callers share it.
 */
public void EnableHostLunCache() {
    HostLunUseCache = true;
}

public void DisableHostLunCache() {
    HostLunUseCache = false;
    HostLunCache.clear();
}

/**
 * Lists the host LUN mappings for one channel, id and LUN. LUN 255 lists WWN labels instead of LUN
 * maps.
 */
public synchronized Vector getHostLun(int logicalChlNum, int scsiID, int lun) throws AgentException, EIException {
    if (HostLunUseCache) {
	String key = logicalChlNum + "_" + scsiID + "_" + lun;
	Vector cacherc = (Vector) HostLunCache.get(key);
	if (cacherc != null)
	    return cacherc;
    }
    
    Vector rc = new Vector();
    byte[] output = new byte[24];
    // Makes sure the new-filter probe has run before choosing the command form.
    if (!isTestSupportNewFilter) {
	getHLunValueList();
    }
    
    if (isSupportLunMinorVersion2())
	agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID, lun, 0, 0, ((logicalChlNum == 255) && (scsiID == 0) && (lun == 255))), output, deviceID);
    else if (isSupportNewFilter)
	agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID, lun, 0, 0), output, deviceID);
    else {
	agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun, 0, 0), output, deviceID);
    }
    chkStatus(output);

    int status = Tool.getInt(output, 6, 2);
    if (status == 0xfffe) {
	throw new EIException(89);
    }

    Tool.getInt(output, 8, 2);
    int count = Tool.getInt(output, 10, 2);
    // Descriptors are 12 bytes for WWN labels and 20 bytes for LUN maps.
    int extendSize = lun == 255 ? 12 : 20;
    if (count != 0) {

	int endIdx = count;
	int startIdx = 0;
	// Up to 90 descriptors are fetched per pass. With 20-byte descriptors that is a buffer of 12 +
	// 1800 = 1812 bytes.
	int gap = 90;
	int totalCnt = 0;

	// totalCnt counts descriptors, not packages, because one entry can span several descriptors.
	while (totalCnt < endIdx) {
	    output = new byte[12 + gap * extendSize];
	    if (isSupportLunMinorVersion2())
		agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID, lun, startIdx, gap, ((logicalChlNum == 255) && (scsiID == 0) && (lun == 255))), output, deviceID);
	    else if (isSupportNewFilter)
		agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID, lun, startIdx, gap), output, deviceID);
	    else
		agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun, startIdx, gap), output, deviceID);

	    chkStatus(output);

	    int entryIndex = 0;
	    if (lun == 255) {
		int entries = Tool.getInt(output, 10, 2);
		output = Tool.shiftByte(output, 12);
		startIdx += entries;

		int j = 0;
		for (int i = 0; i < entries; i++) {
		    WWNLabel wwn = null;
		    String hostId = null;
		    StringBuffer name = new StringBuffer();
		    int block = 0;
		    // The first descriptor gives the host id. Any following ones add name bytes until
		    // hasMoreDescriptor is false.
		    do {
			byte[] wwnBytes = Tool.getByte(output, j * 12, 12);
			wwn = new WWNLabel(wwnBytes, this);
			if (block == 0)
			    hostId = Long.toHexString(Tool.getLong(wwn.getHostIdBytes(), 0, 8));
			else {
			    name.append(new String(wwn.getNameBytes()));
			}
			block++;
			j++;
			totalCnt++;
		    } while (wwn.hasMoreDescriptor());
		    rc.add(new LunPackage(hostId, name, entryIndex++));
		}
	    }
	    else {
		int entries = Tool.getInt(output, 10, 2);
		startIdx += entries;

		output = Tool.shiftByte(output, 12);

		int j = 0;
		for (int i = 0; i < entries; i++) {
		    LunMap lunmap = null;
		    int lvId = 0;
		    int partNo = 0;
		    int mode = 0;
		    int actualLun = -1;
		    int priority = -1;
		    long snapshotLVolId = 0L;
		    String hostId = null;
		    String mask = null;
		    StringBuffer name = new StringBuffer();
		    int block = 0;
		    do {
                          byte[] lunBytes = null;
                          try{
                             // Reading past the end of the reply ends this entry's descriptor
                             // chain.
                             lunBytes = Tool.getByte(output, j * 20, 20);
                          }catch(Exception ex){
                              break;
                          }
			lunmap = new LunMap(lunBytes, this);
			if (block == 0) {

                                // For data-service maps, the volume and partition come from the
                                // BAS owned by the snapshot's BAT. If none is found, the map's own
                                // fields are used.
                                if (!lunmap.isDataServiceAlloc()) {
                                    lvId = lunmap.getLogicalVolumeID();
                                    partNo = lunmap.getPartitionIndex();
                         }else {
                                    snapshotLVolId = lunmap.getSnapShotLogicalVolID();

                                    BAT bat = getBATObject(snapshotLVolId);
                                    BAS bas = null;
                                    if (bat != null && (bas = bat.getOwnBAS()) != null) {
                                        lvId = bas.getLdLvId();
                                        partNo = bas.getPartitionIndex();
                                    } else {
                                        lvId = lunmap.getLogicalVolumeID();
                                        partNo = lunmap.getPartitionIndex();
                                    }

                         }

			    // The low byte of the flag is the actual LUN.
			    actualLun = lunmap.getFlag() & 0xff;
			    priority = lunmap.getPriority();
			    // A single mapping that has further descriptors starts with an all-zero mask.
			    if ((count == 1) && (lunmap.hasMoreDescriptor()))
				mask = "0000000000000000";
			    mode = lunmap.getMode();
			    hostId = Long.toHexString(Tool.getLong(lunmap.getIdTemplateBytes(), 0, 8));
			}
			else if ((lunmap.getMode() & 0x1) == 0) {
			    mask = Long.toHexString(Tool.getLong(lunmap.getIDMaskBytes(), 0, 8));
			}
			else {
			    name.append(new String(lunmap.getNameBytes()).trim());
			}
			block++;
			j++;
			totalCnt++;
		    } while ((lunmap.getMode() & 0x8) > 0);

		    if (isSupportNewFilter)
			rc.add(new LunPackage(lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex++, actualLun, lunmap.isDataServiceAlloc(), priority));
		    else {

                              rc.add(new LunPackage(lvId, partNo, snapshotLVolId , logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex++, lunmap.isDataServiceAlloc()));


		    }
		}
	    }
	}
    }
    else {
	// With a count of 0 the reply holds at most one id. Id 0 or LUN 255 yields an empty result,
	// which is still cached.
	int id = Tool.getInt(output, 12, 4);
	if ((id == 0) || (lun == 255)) {
	    if (HostLunUseCache) {
		String key = logicalChlNum + "_" + scsiID + "_" + lun;
		HostLunCache.put(key, rc);
	    }
	    return rc;
	}
	int partNo = Tool.getInt(output, 16, 1);
	rc.add(new LunPackage(id, partNo, logicalChlNum, scsiID, lun, 0));
    }
    if (HostLunUseCache) {
	String key = logicalChlNum + "_" + scsiID + "_" + lun;
	HostLunCache.put(key, rc);
    }
    return rc;
}

/*
 * getHLunValueList for isMapAvailable.
 */

public synchronized int getHLunValueList() {
    // The probe runs only once per device.
    if (isTestSupportNewFilter) // Check device only once
	return 0;

    Vector rc = new Vector();
    byte[] output = new byte[17];
    try {
	if (isSupportLunMinorVersion2())
	    agent.ndPassThrough(cmd.getScsiLunDefMinor2(0xff, 0, 0, 0, 0, false), output, deviceID);
	else
	    agent.ndPassThrough(cmd.getScsiLunDefNew(0xff, 0, 0, 0, 0), output, deviceID);

	chkStatus(output);
    }
    catch (EIException ei) {
	// Status 65535 marks the new filter as unsupported. Any other failure falls through and marks
	// it supported.
	if (ei.status == 65535) {
	    isSupportNewFilter = false;
	    isTestSupportNewFilter = true;
	    return -1;
	}
    }
    catch (Exception e) {
	e.printStackTrace();
    }
    isSupportNewFilter = true;
    isTestSupportNewFilter = true;

    int chCnt = getPage00().getHostChannelCount();
    int i = 0;
    boolean bIdFound = false;

    Iterator kk = dataManager.getEIObjects(10).iterator();
    while (kk.hasNext() && i < chCnt) {
	Channel ch = (Channel) kk.next();
	if ((ch.getLogicalChannelNumber() == i) && ((ch.getChannelMode() & 0x01) == 0x01)) {
	    int lunCnt = ch.getMaxSupportLun();
	    if (lunCnt > numOfiLun)
		numOfiLun = lunCnt;
	}
    }

    // One list of page values per iLun. There is always at least one list because numOfiLun starts
    // at 1.
    hLunList = new ArrayList[numOfiLun];
    try {
	int numOfDescriptor = Tool.getInt(output, 10, 2);
	// The probe's descriptor count sets the buffer size: a 16-byte header plus 2 bytes per page.
	// For example, 8 pages gives 32 bytes.
	output = new byte[16 + numOfDescriptor * 2];
	for (int iLun = 0; iLun < numOfiLun; iLun++) {
	    hLunList[iLun] = new ArrayList();
	    if (isSupportLunMinorVersion2())
		agent.ndPassThrough(cmd.getScsiLunDefMinor2(0xff, 0, iLun, 0, numOfDescriptor, false), output, deviceID);
	    else
		agent.ndPassThrough(cmd.getScsiLunDefNew(0xff, 0, iLun, 0, numOfDescriptor), output, deviceID);

	    int pageCount = Tool.getInt(output, 10, 2);
	    for (int page = 0; page < pageCount; page++) {
		int ActualLunValue = Tool.getInt(output, 16 + page * 2, 2);
		hLunList[iLun].add(ActualLunValue);
	    }
	}
	// Status is checked only on the last reply.
	chkStatus(output);
    }
    catch (Exception e) {
	e.printStackTrace();
	return -2;
    }
    return 0;
}

public boolean isVirtualLunNonPagedMode() {
    PAGE61 page = getPage61();
    if (page == null) {
	// Loads the configuration page once if page 61 is not cached yet. Failures are printed and the
	// method returns false.
	int[][] cfgPages = {{0x06,0x01,0x18}};
	try{
	    initControllerPagesData(cfgPages);
	    page = getPage61();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    if (page != null)
	return ((PAGE61)page).isVirtualLunNonPagedMode();
    return false;
}

public synchronized boolean isMapAvailable(int logicalChlNum, int scsiID, int iLun, int expectHLun, String hostID) {
    if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1)
	return false;
    if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1)
	return false;
    boolean isWildCard = false;
    // A null, empty or zero host id counts as a wildcard.
    if ((hostID == null) || (hostID.equalsIgnoreCase(""))) {
	isWildCard = true;
    }
    try {
	long x = Long.parseLong(hostID, 16);
	if (x == 0)
	    isWildCard = true;
    }
    catch (Exception e) {
	e.printStackTrace();
    }
    if (!isWildCard) {
	int pageNo = -1;
	
	// In paged mode, the host's page must already hold the expected host LUN.
	if(!isVirtualLunNonPagedMode())
	     pageNo = getHLunPageByHostID(logicalChlNum, scsiID,hostID);

	if (pageNo >= 0) {
	    int hLun = hLunList[iLun].get(pageNo);
	    if (hLun != expectHLun)
		return false;
	}
	if (isHLunMapped(logicalChlNum, scsiID, iLun, expectHLun) != 0)
	    return false;
	else{
	    // The host LUN is refused if another host owns a page that holds it.
	    for (int page = 0; page < hLunList[iLun].size(); page++) {
		int hLun = hLunList[iLun].get(page);
		if(hLun == expectHLun) {
		    String pageOwner = "";
		    if(!isVirtualLunNonPagedMode())
			 pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
		    if (!pageOwner.equals("") && (!hostIDCompare(pageOwner, hostID)))
			return false;
		}
	    }
	    return true;
	}
    }
    else {
	if (isFilterMapped(logicalChlNum, scsiID, iLun) != 0)
	    return false;
	else
	    return true;
    }
}

/**
 * Indexed by iLun, then page. It stays null until getHLunValueList fills it.
 */
public ArrayList<Integer>[] hLunList;

public synchronized ArrayList<Integer> getAvailableHLunNumVecNew(int logicalChlNum, int scsiID, int iLun, int isBootable, String hostID) {
    return getAvailableHLunNumsSortedArrayList(logicalChlNum, scsiID, iLun, isBootable, hostID);
}

public final int MAX_BOOTABLE_LUN = 32;
}
