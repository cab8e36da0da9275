package jalterix;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {
    CreateDataServiceCmd dcmd;
    
    public DataManager dataManager = new DataManager();
    
    public boolean supportMediaExtentAccess = false;

    public int objInterfaceIdCode = -1;
    public int objInterfaceIdCode_mediaExtentAccess = -1;

    /**
     * Operation code used for deletes; it is static, so it is shared by every Device.
     */
    public static int deleteCode;
    
    
    /**
     * Returns false for an empty list or when any controller call fails; true only once the write
     * was sent.
     */
    public synchronized boolean setTierLocalPriority_raw(long SASUid, long BASUid,
            ArrayList<dataServiceCode.TierValueEntry> priority) {
        if (priority.size() <= 0) {
            return false;
        }
        String key = dataServiceCode.TieringAttribute.VV_PRIORITY
                .TieringAttribute();
        String value = priority.get(0).toTierPriorityString();
        // Entries are joined with commas. For example, entries rendering as "a" and "b" give
        // "a,b".
        for (int i = 1; i < priority.size(); i++){
            value = value + ","
                    + priority.get(i).toTierPriorityString();
        }
        String[] values = new String[1];
        values[0] = value;
        
        try {
            // The current priority record supplies the generation number (element 1) and priority
            // id (element 2) passed with the new value. Reading and writing both run under this
            // object's monitor, so two synchronized callers on one Device cannot interleave here.
            Vector localPriority = getTireLocalPriority_raw(SASUid,
                    BASUid);
            int tierAttrGenNum = Integer
                    .parseInt(localPriority.elementAt(1).toString());
            int tierPriortyID = Integer.parseInt(localPriority.elementAt(2)
                    .toString());
            // 16-byte key: SAS id in bytes 0 to 7, BAS id in bytes 8 to 15.
            byte[] basStruct = new byte[16];
            Tool.setValue(basStruct, SASUid, 0, 8);
            Tool.setValue(basStruct, BASUid, 8, 8);

            setDataServiceAttrOneKeyMultiValue(
                    basStruct,
                    key,
                    values,
                    tierAttrGenNum,
                    new Integer[] { tierPriortyID });
            return true;
        } catch (AgentException e) {
            e.printStackTrace();
        } catch (EIException e) {
            e.printStackTrace();
        }

        return false;
    }

    public synchronized byte[] createAndGetBAT_raw(long BASUid, long BATUid)
            throws AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode), out, output;
        // Status 1 is retried every 200 ms with no limit; any other failed status is thrown to the
        // caller.
        while ( true) {
            out = new byte[16 + 8 + 32];
            getControllerConfiguration(1, 2, dcmd.createBAT(head, BASUid, BATUid, 0L,
                    ""), out);
            output = Tool.shiftByte(out, 16);
            try {
                chkStatus(output);
                break;
            }
            catch (EIException ex) {
                // status 1: controller busy, retry
                if (ex.status == 1) {
                    try {
                        Thread.currentThread().sleep(200L);
                    }
                    catch (Exception ex1) {}
                    continue;
                }
                else {
                    throw ex;
                }
            }
        }

        // The new BAT id is 8 bytes at offset 24 of the reply, and bytes 8 to 31 are then sent
        // back as the lookup key. Zero means nothing was created, so this throws with the status
        // from reply bytes 2 and 3.
        long ret_id = Tool.getLong(output, 24, 8);
        if (ret_id == 0L) {
            throw new EIException(Tool.getInt(output, 2, 2), "Create BAT return id is zero");
        }

        byte[] data = new byte[16 + 8 + 8 + 8 + 8 + 40 + 32];
        while (true) {
            getControllerConfiguration(1, 2, dcmd.get_or_deleteObjById(head,
                    17,
                    18,
                    Tool.getByte(output, 8, 24)),
                                       data);
            chkStatus(Tool.shiftByte(data, 16));
            // 检查BAT状态
            int opCompletePercent = (int) Tool.getInt(data, 56,
                                       4);
            // Offset 56 of the 120-byte buffer (16+8+8+8+8+40+32) holds the completion percent.
            // The loop polls every 3.5 s while it reads 0 or -1, and there is no retry limit, so a
            // BAT that never moves keeps the caller waiting.
            if (opCompletePercent == 0 || opCompletePercent == -1) {
                try {
                    Thread.currentThread().sleep(3500L);
                }
                catch (Exception ex1) {}
            }
            else {
                return Tool.shiftByte(data, 24);
            }
        }
    }

    public byte[] GatherBAS_raw(long SASUid, long BASUid) throws AgentException,
            EIException {
        byte[] out = new byte[8 + 16 + 84 + 16];
        byte[] head = dcmd
                .getObjIdentifierKnow(objInterfaceIdCode), output = (byte[]) null;
        int addiStatus = 0;

        getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                17,
                17,
                SASUid,
                -1L,
                BASUid,
                -1L),
                                   out);
        output = Tool.shiftByte(out, 16);
        addiStatus = Tool.getInt(output, 6, 2);
        chkStatus(output);
        // addiStatus 1 means no BAS record came back, so null is returned instead of a record.
        if (addiStatus != 1) {
            return Tool.shiftByte(output, 8);
        }
        else {
            return null;
        }
    }

    public ArrayList GatherBASs_raw(long SASUid) throws AgentException, EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 96 + 24];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        EIObject sas = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BASUid = (long) 0;

        // Same walk as GatherBATs_raw(long): the list holds the raw BAT records of every BAS under
        // the SAS.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    17,
                    SASUid,
                    -1L,
                    BASUid,
                    -1L), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BASUid = Tool.getLong(rawData, 12 + 8,
                                      8);
                if (BASUid != 0L) {

                    Iterator i;
                    byte[] rawbat;
                    for (i = GatherBATs_raw(SASUid, BASUid).iterator();
                               i.hasNext(); rc.add(rawbat)) {
                        rawbat = (byte[]) i.next();
                    }

                }
            }
        }

        return rc;
    }

    public ArrayList GatherBATs_raw(long SASUid) throws AgentException, EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 96 + 24];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

        EIObject bas = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BASUid = (long) 0;

        // Walks every BAS of the SAS, using each BAS id (offset 20 of the record) as the cursor.
        // It returns the BAT records of all of them as one flat list, not the BAS records.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    17,
                    SASUid,
                    -1L,
                    BASUid,
                    -1L), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BASUid = Tool.getLong(rawData, 12 + 8,
                                      8);
                if (BASUid != 0L) {

                    Iterator i;
                    byte[] rawbat;
                    for (i = GatherBATs_raw(SASUid, BASUid).iterator();
                               i.hasNext(); rc.add(rawbat)) {
                        rawbat = (byte[]) i.next();
                    }

                }
            }
        }

        return rc;
    }

    public ArrayList GatherBATs_raw(long SASid, long BASid) throws AgentException,
            EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 48 + 48];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

        EIObject bat = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BATUid = (long) 0;

        // Paging: each reply's BAT id, at offset 16 of the record, becomes the cursor for the next
        // request. addiStatus 0 means keep going; 1 means this reply carries no record and ends
        // the loop.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    18,
                    SASid,
                    -1L,
                    BASid,
                    BATUid), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BATUid = Tool.getLong(rawData, 4 + 12, 8);
                if (BATUid != 0L) {
                    rc.add(rawData);
                }
            }
        }
        return rc;
    }

    public void setSASMigratePriority_raw(long SASUid, int priority
                                      	) throws AgentException, EIException {

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int type = 1;
        byte[] out = new byte[8 + 16];
        String key = dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority
                .getAttributeKey();
        // priority indexes dataServiceCode.priority directly; a value outside the array throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        String value = dataServiceCode.priority[priority];

        getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1L,
                -1L, -1L, key, value.getBytes()), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
    }

    public void setBATLabel_raw(long SASUid, long BASUid, long BATUid,
                            	boolean name, String value) throws AgentException, EIException {
        BAT bat = null;
        // A known BAT whose operation has not completed is left untouched without any error. An id
        // with no BAT object still gets the write.
        if ( (bat = getBATObject(BATUid)) != null) {
            if (!bat.isOpCompleted()) {
                return;
            }
        }

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 12 + 8 + 4;
        int type = 18;
        String key = dataServiceCode.preDefinedObjAttribute[ (name) ? 3 : 4];

        // A null value throws NullPointerException. Surrounding blanks are dropped before the
        // bytes are sent.
        byte[] attri = value.trim().getBytes();

        byte[] out = new byte[8 + 12 + 4];
        getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1L, BASUid,
                BATUid, key, attri), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);

    }

    public String getObjectAttri_raw(int type, long SASUid, long BASUid, long BATUid,
                                 String key) throws AgentException, EIException {
        String ret = "";
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 0;
        // Each id level adds 8 bytes: type 1 → 8, 17 → 16, 18 → 24, any other → 0. For type 18
        // with a 10-character key, the buffer is 8+24+32+10+1024 = 1098 bytes.
        switch (type) {
        case 1:
            idlen = 8;
            break;
        case 17:
            idlen = 8 * 2;
            break;
        case 18:
            idlen = 8 * 3;
            break;
        default:
        }

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, BASUid, BATUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        try {
            chkStatus(output);
        }
        catch (Exception ex) {}

        Tool.getInt(
                output, 20, 2);
        // Reply bytes 16 and 17 give the attribute length and bytes 18 and 19 its offset; the text
        // is that many bytes from that offset.
        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        ret = new String(Tool.getByte(output,
                                           firstAttOffset, totalAttLen));

        return ret;
    }

    public String getBATLabel_raw(long SASUid, long BASUid, long BATUid, boolean name) throws
            AgentException, EIException {

        BAT bat = null;
        // While the BAT's operation is in progress, the label is reported as "" without querying
        // the controller.
        if ( (bat = getBATObject(BATUid)) != null) {
            if (bat.isOpInProgress()) {
                return "";
            }
        }
        String ret = "";
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 12 + 8 + 4;
        int type = 18;
        String key = dataServiceCode.preDefinedObjAttribute[ (name) ? 3 : 4];

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, BASUid, BATUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        chkStatus(output);

        Tool.getInt(
                output, 20, 2);
        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        ret = new String(Tool.getByte(output,
                                           firstAttOffset, totalAttLen));
        return ret;
    }

    public long setBASActive_raw(long basID, long batID, int purge_prune_Id) throws
            AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        byte[] out = new byte[16 + 8 + 32];
        getControllerConfiguration(1,2,dcmd.setBATActive(head, basID, batID, purge_prune_Id), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        // Reads offset 40 of the unshifted buffer. A zero id is treated as failure.
        long id = Tool.getLong(out, 40, 8);
        if ( id == 0L) {
            throw new EIException(1, "Active BAS failed, return 0 BAT ID");
        }
        return id;
    }

    /**
     * bat_data must hold at least 24 bytes laid out as SAS id, BAS id and BAT id. The same 24
     * bytes are reused as the key for the follow-up lookup.
     */
    public synchronized void deleteBAT_raw(byte[] bat_data) throws AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode), out, output;

        while (true) {
            out = new byte[16 + 8 + 16];
            getControllerConfiguration(1,2,dcmd.get_or_delObj(head, deleteCode, 18,
                               Tool.getLong(bat_data, 0, 8), -1L,
                               Tool.getLong(bat_data, 8, 8),
                               Tool.getLong(bat_data, 16, 8)), out);
            output = Tool.shiftByte(out, 16);

            try {
                chkStatus(output);
                break;
            }
            catch (EIException ex) {
                // status 1: controller busy, retry
                if (ex.status == 1) {
                    try {
                        Thread.currentThread().sleep(200L);
                    }
                    catch (Exception ex1) {}
                    continue;
                }
                else {
                    throw ex;
                }
            }
        }

        byte[] data = new byte[16 + 8 + 8 + 8 + 8 + 40 + 32];
        while (true) {
            getControllerConfiguration(1,2,dcmd.get_or_deleteObjById(head,
                    17,
                    18,
                    Tool.getByte(bat_data, 0, 24)),
                                       data);
            // Any failed status on the lookup ends the wait, so a BAT that can no longer be read
            // counts as deleted.
            try {
                chkStatus(Tool.shiftByte(data, 16));
            }
            catch (Exception ex1) {
                return;
            }

            // 检查BAT状态
            int opCompletePercent = (int) Tool.getInt(data,
                                       56, 4);
            if (opCompletePercent == 0 || opCompletePercent == -1) {
                try {
                    Thread.currentThread().sleep(3500L);
                }
                catch (Exception ex1) {}
            }
            else {
                return;
            }
        }

    }

    public void setBackupSchedule_raw(long SASUid, long BASUid,
                                  	BackupSchedule schedule) throws
            AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 2;
        int type = 17;
        String key = "BASBackupSchedule";

        byte[] attri;
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bs.write(schedule.toListData());
            attri = bs.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            attri = new byte[0];
        }

        byte[] out = new byte[8 + 16];
        getControllerConfiguration(1,2,dcmd.setObjAttribute(head, type, SASUid, -1L,
                BASUid, -1L, key, attri), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
    }

    public synchronized int getBASPurgeID_raw(long sasID, long basID) throws AgentException,
            EIException {

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 2;
        int type = 17;
        String key = "BASBackupSchedule";

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1,2,dcmd.getObjAttribute(head, type, sasID, -1L,
                basID, -1L, key), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        int totalLen = Tool.getInt(output, 16, 2);
        int varListOffset = Tool.getInt(output, 18,
                                                2);
        // Reads back the attribute written by setBackupSchedule_raw. The purge id is the 4 bytes
        // at offset 4 of the first list entry, whose length sits at entry offset 2. An empty
        // attribute gives -1.
        if (totalLen > 0) {
            int desLen = Tool.getInt(output, varListOffset + 2,
                                      	 2);

            int purgeID = Tool.getInt(Tool.getByte(output,
                varListOffset, desLen), 4, 4);

            return purgeID;

        }
        return -1;
    }

    public String getSMPLabel_raw(long SASUid, long SMPUid, long SMSUid, String key) throws
            AgentException, EIException {


        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 3;
        int type = 34;

        // SMSUid goes in the BAS slot and SMPUid in the BAT slot of the request.
        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, SMSUid, SMPUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        return new String(Tool.getByte(output,
                                            firstAttOffset, totalAttLen));

    }
	
	public void initAllMediaExtentId() throws AgentException, EIException {
		// Does nothing unless both support flags are set; in that case the data stored under 42
		// and 43 keeps its earlier contents.
		if (!support371DataService() || !supportMediaExtentAccess) {
			return;
		}
		ArrayList meIds = new ArrayList();
		meIds.addAll(getMediaExtentIds((byte) 0));
		dataManager.addData(42, meIds);
		// Host info is read from the ids just stored under 42, so this call must follow
		// addData(42).
		initAllExtendedHostInfo();
	}
	
	public void initAllExtendedHostInfo() throws AgentException, EIException {
		ArrayList meIds = dataManager.getEIObjects(42);
		ArrayList meHostInfos = new ArrayList();
		Iterator i = meIds.iterator();
		while (i.hasNext()) {
			MediaExtentId mediaExtentId = (MediaExtentId) i.next();
			ArrayList meHostInfo = null;
			try {
				meHostInfo = getMediaExtendedHostInfo(mediaExtentId);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.printDebugMsg("initAllExtendedHostInfo fail !");
				// Any failure leaves that extent's host info null; the remaining extents are still
				// processed.
				if (e instanceof EIException
						&& ((EIException) e).status == 65535
						&& ((EIException) e).addStatus == 24) {
					mediaExtentId.setMeHostInfo(null);
					continue;
				}
			}
			if (meHostInfo != null && meHostInfo.size() > 0) {
				meHostInfos.addAll(meHostInfo);
				mediaExtentId.setMeHostInfo(meHostInfo);
			} else {
				mediaExtentId.setMeHostInfo(null);
			}
		}
		// Key 43 holds every extent's host-info entries in one flat list.
		dataManager.addData(43, meHostInfos);
	}
	
	public ArrayList getMediaExtentIds(byte priOrSec) throws AgentException, EIException {
		ArrayList rc = new ArrayList();
		int MAX_ENTRY_COUNT = 120;
		// The buffer has room for one full page: 16 + 28 + 120 × 16 = 1964 bytes. Each entry is 16
		// bytes, starting at the offset given in reply bytes 22 and 23.
		byte[] out = new byte[16 + 28 + MAX_ENTRY_COUNT * 16];
		// Media-extent requests use their own interface id, not objInterfaceIdCode.
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] output = (byte[]) null;
		int addiStatus = 0;
		int sqN = 0;
		int index = 0;
		int totalCount = -1;
		index = 3;
		while (totalCount == -1 || rc.size() < totalCount) {
			getControllerConfiguration(1, 2, dcmd.getMediaExtentIdList(head, sqN,
					index, MAX_ENTRY_COUNT), out, priOrSec);
			output = Tool.shiftByte(out, 16);
			int status = Tool.getInt(output, 4, 2);
			addiStatus = Tool.getInt(output, 6, 2);
			// list changed while reading: restart from the beginning
			if (status == 65535 && addiStatus == 17) {
				sqN = 0;
				index = 3;
				totalCount = -1;
				rc.clear();
				continue;
			}
			chkStatus(output);

			// The total count is taken from the first reply only; a restart resets it to -1 so it
			// is read again.
			if (totalCount == -1) {
				totalCount = Tool.getInt(output, 16, 4);
			}
			int getCount = Tool.getInt(output, 20, 2);
			sqN = Tool.getInt(output, 8, 4);
			int MEILO = Tool.getInt(output, 22, 2);

			index = Tool.getInt(output, 12, 4);

			for (int i = 0; i < getCount; i++) {
				MediaExtentId mediaExtentId = new MediaExtentId(Tool.getByte(
						output, MEILO + i * 16, 16), this);
				rc.add(mediaExtentId);
				// The next request starts past what was just read. For example, if the reply gives
				// index 3 and returns 120 entries, the next request asks from index 123.
				index++;
			}
		}
		return rc;
	}
	
	public void setAssignLDToController(long ldid, String ip, int remoteid)
			throws Exception, EIException {
		// A null ip is sent as an empty string in a one-element list.
		if (ip == null) {
			ip = new String("");
		}
		ArrayList ips = new ArrayList();
		ips.add(ip);
		setAssignLDToController(ldid, ips, remoteid);
	}
	
	public void setAssignVVToController(ArrayList ldids, String ip, int remoteid)
			throws Exception, EIException {
		if (ip == null) {
			ip = new String("");
		}

		// Each id triggers its own full reload of the media-extent list.
		for (int i = 0; i < ldids.size(); i++) {
			setAssignVVToController(((Long) ldids.get(i)).longValue(), ip,
					remoteid);
		}
	}
	
	public void setAssignVVToController(ArrayList ldids, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		for (int i = 0; i < ldids.size(); i++) {
			setAssignVVToController(((Long) ldids.get(i)).longValue(),
					ipsarray, remoteid);
		}
	}
	
	public void setAssignVVToController(long ldid, String ip, int remoteid)
			throws Exception, EIException {
		if (ip == null) {
			ip = new String("");
		}
		ArrayList ips = new ArrayList();
		ips.add(ip);
		setAssignVVToController(ldid, ips, remoteid);
	}
	
	public void setAssignLDToController(long ldid, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		setAssignLDToController(ldid, ipsarray, remoteid);
	}
	
	public void setAssignLDToController(long ldid, ArrayList ips, int remoteid)
			throws Exception, EIException {
		// The media-extent list is reloaded on every call. Every extent whose LD id matches is
		// updated, not just the first.
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			if (ldid == meId.getLdLvId()) {
				// Only iSCSI devices send the IP addresses; other devices pass null for them.
				if (isISCSI()) {
					int cnt = ips.size();
					byte[][] tmp = new byte[cnt][];
					for (int i = 0; i < cnt; i++) {
						tmp[i] = Tool.getIpByte((String) ips.get(i));
					}
					setMediaExtendedHostInfo(meId.source, remoteid, tmp, null);
				} else {
					setMediaExtendedHostInfo(meId.source, remoteid, null, null);
				}
			}
		}
	}
	
	public void setAssignVVToController(long ldid, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		setAssignVVToController(ldid, ipsarray, remoteid);
	}
	
	public void setAssignVVToController(long vvid, ArrayList ips, int remoteid)
			throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			// Matches on the media extent volume id, whereas the LD variants match on the LD id.
			if (vvid == meId.getMediaExtentVolumeId()) {
				if (isISCSI()) {
					int cnt = ips.size();
					byte[][] tmp = new byte[cnt][];
					for (int i = 0; i < cnt; i++) {
						tmp[i] = Tool.getIpByte((String) ips.get(i));
					}
					setMediaExtendedHostInfo(meId.source, remoteid, tmp, null);
				} else {
					setMediaExtendedHostInfo(meId.source, remoteid, null, null);
				}

			}
		}
	}
	
	public void setUnassignLDFromController(long ldid) throws Exception {
		initAllMediaExtentId();
		ArrayList meIds = dataManager.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			// Clears host info on every extent of this LD.
			if (ldid == meId.getLdLvId()) {
				unSetMediaExtendedHostInfo(meId.source);						
			}
		}
	}
	
	public void setAssignLDToISCSIController(long ldid, byte[][] ips, int remoteid)
			throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			if (ldid == meId.getLdLvId()) {
				// No isISCSI check here; the given addresses are always sent.
				setMediaExtendedHostInfo(meId.source, remoteid, ips, null);
			}
		}
	}

}
