package veltevan;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;

import ndmp.data.Schedule;
import veltevan.job.JobCreater;

import tool.Tool;

public class DummyDevice implements Observer, JobCreater, SetTextCall {
    public Device realDevice;

    MainFrame mainFrame;

    public String ip;

    public ConcurrentHashMap drives = new ConcurrentHashMap();

    /**
     * channels,slots,luns that assign to hosts
     */
    public HashMap HCs = new HashMap();

    public ConcurrentHashMap SASs = new ConcurrentHashMap();

    public ConcurrentHashMap SMPs = new ConcurrentHashMap();

    public ConcurrentHashMap BASs = new ConcurrentHashMap();

    public ConcurrentHashMap BATs = new ConcurrentHashMap();

    public HashMap globalAttributeMap;

    int[][] cfg_pages;

    public ArrayList raid_devices;

    public ArrayList dbsettings;

    public HashMap disk2ld;

    public CopyOnWriteArrayList schedules;

    int licenceRemote_expired;

    int licenceVV_expired;

    public int getRemoteExpiredDay() {
        return licenceRemote_expired;
    }

    /**
     * Expired only for the two values 0xFFFE and 0xFFFF; any other value, including 0, counts as
     * not expired.
     */
    public boolean isRemoteExpired() {
        if (licenceRemote_expired == 0xFFFE || licenceRemote_expired == 0xFFFF) {
            return true;
        }
        return false;
    }

    public void setVVExpiredDay(int expired) {
        licenceVV_expired = expired;
    }

    public int getVVExpiredDay() {
        return licenceVV_expired;
    }

    /**
     * Same rule as the remote licence: only 0xFFFE or 0xFFFF mean expired.
     */
    public boolean isVVExpired() {
        if (licenceVV_expired == 0xFFFE || licenceVV_expired == 0xFFFF) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for any level other than 0, 1 or 2.
     */
    public String getProductLevelString() {
        String rc = null;
        int lev = getProductLevel();
        switch (lev) {
        case 0:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevNotSupport");
            break;
        case 1:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevExpress");
            break;
        case 2:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevPro");
            break;
        }

        return rc;
    }

    public int getActivedBATCount() {
        int cnt = 0;
        Iterator j = BASs.values().iterator();
        while (j.hasNext()) {
            DummyBAS bas = (DummyBAS) j.next();
            if (bas.getRealBAS().isActive()) {
                cnt++;
            }
        }
        return cnt;
    }

    public int getMaxBATPerBAS() {
        // Throws a NullPointerException if the attribute is absent and a ClassCastException if it
        // is not stored as an Integer; the three getters below behave the same.
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTablesPerBlkAssocSet")).intValue();
    }

    public int getMaxBATPerSys() {
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTablesPerSystem")).intValue();
    }

    public int getMaxBATcanMap() {
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTableMapsPerSystem")).intValue();
    }

    public int getMaxBASPerSys() {
        return ((Integer) globalAttributeMap.get("MaxSourceVolumes")).intValue();
    }

    public boolean isSnapshotSchedulingSupported() {
        boolean rc = false;
        // The attribute is parsed from its string form, so it may be stored as any type; a missing
        // attribute becomes "null" and parseFloat-style parsing throws NumberFormatException. Only
        // the value 1 means supported.
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[5])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    public boolean isSnapshotPruningSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[6])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    public boolean isSnapshotPurgingSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[7])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    /**
     * Returns an empty string for any level other than 1 or 2.
     */
    public String getSnapshotRoutingMode() {
        if (getProductLevel() == 1) {
            return "Basic";
        } else if (getProductLevel() == 2) {
            return "Enhance";
        }
        return "";
    }

    public boolean isSnapshotSASExtendSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[9])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    public boolean isSplitMirrorSupported() {
        return realDevice.isVolCopySupported_GlobalAttribute();
    }

    /**
     * In dummy mode the real device is not queried and the answer is always false.
     */
    public boolean isAssignByLocation() {
        boolean rc = false;
        if (mainFrame.dummyMode) {
            // dummy mode can't touch deviceinfo
        } else {
            rc = realDevice.isAssignByLocation();
        }
        return rc;
    }

    /**
     * get max drive speed
     */
    public int getMaxDriveSpeed() {
        float speed = 0;
        Iterator i = drives.values().iterator();
        while (i.hasNext()) {
            DummyDrive disk = (DummyDrive) i.next();
            if (disk.getRealDrive() != null) {
                if (disk.status == 1 || disk.status == 3) {
                    try {
                        float mySpeed = Float.parseFloat(disk.getRealDrive().getSpeedString()
                                .replaceAll("MB", ""));
                        if (mySpeed > speed) {
                            speed = mySpeed;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return (int) speed;
    }

    /**
     * Does nothing when no real device is attached; removeEvtListener below does the same.
     */
    public void addEvtListener() {
        if (realDevice != null) {
            realDevice.addEvtListener(this);
        }
    }

    public void removeEvtListener() {
        if (realDevice != null) {
            realDevice.removeEvtListener(this);
        }
    }

    /**
     * Returns the position of selTag in partTag, or -1 when the array is null or has no such tag;
     * on duplicates the first position is taken.
     */
    public int getPartIndexByTag(int[] partTag, int selTag) {
        for (int i = 0; partTag != null && i < partTag.length; i++) {
            if (partTag[i] == selTag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first BAS in map iteration order with this drive or volume id and partition
     * index, or null.
     */
    public DummyBAS getBASByLdLvIdPartIndex(int LdLvId, int partIdx) {
        DummyBAS dBAS = null;
        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS tmpBAS = (DummyBAS) i.next();
            if (tmpBAS.getRealBAS().getLdLvId() == LdLvId && tmpBAS.getRealBAS().getPartitionIndex() == partIdx) {
                dBAS = tmpBAS;
                break;
            }
        }

        return dBAS;
    }

    /**
     * Returns one slot per BAS in the system, each initially -1; the partition indexes for this
     * drive or volume fill the front in map iteration order and the rest stay -1. For 4 BASs where
     * two match at indexes 2 and 0 the result may be 2, 0, -1, -1.
     */
    public int[] getSnapshotPartByLdLvId(int LdLvId, int partCnt) {
        int[] dsAlloc = new int[BASs.size()];
        for (int k = 0; k < dsAlloc.length; k++) {
            dsAlloc[k] = -1;
        }

        int idx = 0;
        int[] partTag = null;
        try {
            // If reading the tags fails, partTag stays null, getPartIndexByTag then returns -1 for
            // every BAS, and the result stays all -1.
            partTag = realDevice.getPartitionTags(LdLvId, partCnt);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS bas = (DummyBAS) i.next();
            if (bas.getRealBAS().getLdLvId() == LdLvId) {
                int partIdx = getPartIndexByTag(partTag, bas.getRealBAS().getPartitionTag());
                if (partIdx != -1) {
                    dsAlloc[idx++] = partIdx;
                }
            }
        }

        return dsAlloc;
    }

    /**
     * Searches primary and secondary SCSI ids of every channel for a mapped LUN on this drive or
     * volume and partition. A LUN with a logical drive id is compared on that id only; its volume
     * id is checked only when the drive id is 0.
     */
    public boolean isBASMapped(long basldlvId, int partIdx) {
        boolean rc = false;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            // Primary ids come first, then secondary ids, with j shifted back by the number of
            // primary ids.
            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                // Both bounds are inclusive, so dummylun must hold at least maxlun plus one
                // entries.
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.mapped) {

                        if (lun.logicalDriveID != 0) {
                            getLd(lun.logicalDriveID);
                            if (lun.logicalDriveID == basldlvId && lun.partitionno == partIdx) {

                                rc = true;
                                return rc;
                            }
                        } else {
                            if (lun.logicalVolumeID > 0) {
                                if (lun.logicalVolumeID == basldlvId && lun.partitionno == partIdx) {
                                    rc = true;
                                    return rc;
                                }
                            }
                        }

                    }
                }
            }
        }
        return rc;
    }

    public boolean getCanBATMap(long basid) {
        boolean rc = true;
        return rc;
    }

    /**
     * A LUN is mappable unless some LUN with the same channel, SCSI id and LUN number is in
     * read-only mode; with no channels it is always mappable.
     */
    public boolean isLUNMappable(int chlId, int scsiId, int lunId) {
        boolean rc = true;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.channelId == chlId && lun.scsiId == scsiId && lun.lunno == lunId) {
                        if (lun.isReadOnlyMode()) {
                            rc = false;
                            return rc;
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * True only when a LUN at this address is both mapped and extended.
     */
    public boolean checkMapInputFilter(int chlId, int scsiId, int lunId) {

        boolean rc = false;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.channelId == chlId && lun.scsiId == scsiId && lun.lunno == lunId) {
                        if (lun.mapped && lun.extended) {
                            rc = true;
                            return rc;
                        }
                    }
                }
            }
        }

        return rc;
    }

    /**
     * An id absent from BATs returns false before any LUN is checked; otherwise a mapped, extended
     * LUN with a filter whose snapshot volume id equals batid counts as mapped.
     */
    public boolean isBATMapped(long batid) {
        boolean rc = false;
        boolean chkId = false;
        // Holds the last BAT visited; only whether a match was found is used afterwards.
        DummyBAT dBAT = null;
        for (Iterator i = BATs.values().iterator(); i.hasNext();) {
            dBAT = (DummyBAT) i.next();
            if (dBAT.getRealBAT().getBATUid() == batid) {
                chkId = true;
                break;
            }
        }
        if (!chkId) {
            return rc;
        }
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.mapped) {
                        if (lun.extended) {
                            for (Iterator filters = lun.Filters.iterator(); filters.hasNext();) {
                                DummyFilter filter = (DummyFilter) filters.next();
                                if (filter.snapshotLVolId == batid) {
                                    rc = true;
                                    return rc;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rc;
    }

    /***************************************************************************
     * BAS operate
     **************************************************************************/
    public boolean isSASPartition(int ldlvid, int partIndex) {
        boolean rc = false;
        for (Iterator i = SASs.values().iterator(); i.hasNext();) {
            DummySAS sas = (DummySAS) i.next();
            if (sas.getRealSAS().containsPartition(ldlvid, partIndex)) {
                if (!sas.deleting) {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * True only when a SAS holding this partition, not being deleted, is the source or destination
     * SAS of some SMP; SAS objects are compared by identity.
     */
    public boolean isSASAlreadyForSMP(int ldlvid, int partIndex) {
        boolean rc = false;
        for (Iterator i = SASs.values().iterator(); i.hasNext();) {
            DummySAS sas = (DummySAS) i.next();
            if (sas.getRealSAS().containsPartition(ldlvid, partIndex)) {
                if (!sas.deleting) {
                    for (Iterator j = SMPs.values().iterator(); j.hasNext();) {
                        DummySMP smp = (DummySMP) j.next();
                        if (smp.getSrcSMS().getSAS().getRealSAS() == sas.getRealSAS()
                                || smp.getDestSMS().getSAS().getRealSAS() == sas.getRealSAS()) {
                            rc = true;
                            return rc;
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * A BAS marked as deleting does not count as holding the source partition.
     */
    public boolean isBASSourcePartition(int ldlvid, int partIndex) {
        boolean rc = false;
        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS bas = (DummyBAS) i.next();
            if (bas.getRealBAS().isSourcePartition(ldlvid, partIndex)) {
                if (!bas.deleting) {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    /***************************************************************************
     * SMP operate
     **************************************************************************/
    public boolean isSMSPart(int ldlvid, int partIndex) {
        boolean rc = false;
        DummySMS sms = null;
        if ((sms = getSMS(ldlvid, partIndex)) != null) {
            rc = true;
        }
        return rc;
    }

    public boolean isDestSMSOfSMP(long SMSUid) {
        boolean rc = false;
        for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
            DummySMP smp = (DummySMP) i.next();
            if (smp.getRealSMP().getDstSMSUid() == SMSUid) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    public boolean isSrcSMSOfSMP(long SMSUid) {
        boolean rc = false;
        for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
            DummySMP smp = (DummySMP) i.next();
            if (smp.getRealSMP().getSrcSMSUid() == SMSUid) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    /**
     * Depends on getDestSMSList returning a non-null list.
     */
    public int getDestSMSCnt(long srcSMSId) {
        return getDestSMSList(srcSMSId).size();
    }

    /**
     * Clears the three result collections first, so after an exception they hold only what was
     * gathered before the failure.
     */
    public void updateRAIDInfo() {
        raid_devices.clear();
        dbsettings.clear();
        disk2ld.clear();
        try {
            realDevice.getAgent().getAllComm();
            Iterator i = realDevice.getAgent().devices.iterator();
            while (i.hasNext()) {
                Device d = (Device) i.next();
                // Opens a separate connection per device from the agent list; each one is
                // initialised and closed before it is stored, so raid_devices keeps closed devices
                // with their loaded data.
                Device dev = new Device(ip, 58632, d.uid, d.deviceID, (byte) 0x4, false);
                // A device with uid 0x45 is closed and skipped, so it never reaches raid_devices
                // or the disk2ld mapping.
                if (dev.uid == 0x45) {
                    dev.close();
                    continue;
                }
                dev.initControllerPagesData(cfg_pages);
                dev.initAllChannels();
                dev.initAllDisks();
                dev.initAllLogicalDrives();
                dev.initAllLogicalVolumes();
                dev.initObjInterfaceIdentifierCode();
                dev.initAllSASAndBASAndBAT();
                dev.initAllSMSAndSMP();
                dev.close();
                raid_devices.add(dev);
            }
            SnapshotCmd snap_cmd = new SnapshotCmd(realDevice.getAgent());
            snap_cmd.login("root", "root");
            System.out.println(snap_cmd.server_os);
            ArrayList vols = snap_cmd.getVols();
            Iterator vv = vols.iterator();
            while (vv.hasNext()) {
                SnapVol vol = (SnapVol) vv.next();
                if (vol.getVolType() == 0) {
                    System.out.println("SnapVol sn:" + vol.getControllerSn() + " nodename:0x"
                            + Long.toHexString(vol.getHostNode()) + " disk:" + vol.getPhysicalDiskNum() + " ld:0x"
                            + Integer.toHexString(vol.getLdLvId()) + " partTag:" + vol.getPartTag());

                } else {
                    System.out.println("SnapVol sn:" + vol.getControllerSn() + " disk:" + vol.getPhysicalDiskNum() + " BAT:0x"
                            + Long.toHexString(vol.getUId()));
                }
                // The parts are appended, so calling this twice on the same SnapVol object would
                // repeat them; getVols is called fresh each time here.
                vol.parts.addAll(snap_cmd.getParts(vol));
                Iterator pp = vol.parts.iterator();
                while (pp.hasNext()) {
                    SnapPart part = (SnapPart) pp.next();

                }

            }
            dbsettings.addAll(snap_cmd.getAllDBSet());

            // Runs after every device is loaded, because the mapping searches the objects of all
            // of them.
            mapDisk2Ld(vols, raid_devices);

        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    // A logical drive or volume match only moves on to the next object type;
    // a BAS or BAT match ends the search over all devices.
    private void mapDisk2Ld(ArrayList snapVols, ArrayList devices) {
        // The object type codes are tried in this order, so a volume is linked to its logical
        // drive or volume first and then overwritten in disk2ld by a later BAS or BAT match for
        // the same key.
        int[] type = { 12, 13, 22, 23 };
        boolean findit = false;

        Iterator i = snapVols.iterator();
        Iterator objs = null;

        while (i.hasNext()) {
            SnapVol disk = (SnapVol) i.next();
            int tt = disk.getVolType();
            Iterator d = devices.iterator();
            // findit is reset per volume because a BAS or BAT match from the previous volume must
            // not stop the search for this one.
            findit = false;
            while (d.hasNext()) {
                Device dev = (Device) d.next();
                for (int off = 0; off < type.length; off++) {
                    objs = dev.dataManager.getEIObjects(type[off]).iterator();
                    boolean nextType = false;
                    while (objs.hasNext()) {
                        switch (type[off]) {
                        case 12:
                            LogicalDrive ld = (LogicalDrive) objs.next();
                            if (ld.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, ld);
                                nextType = true;
                            }
                            break;
                        case 13:
                            LogicalVolume lv = (LogicalVolume) objs.next();
                            if (lv.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, lv);
                                nextType = true;
                            }
                            break;
                        case 22:
                            BAS bas = (BAS) objs.next();
                            // Volume type 0 is matched to a BAS by logical drive or volume id plus
                            // partition tag; every other type is matched by BAS uid.
                            if (tt == 0 && disk.getLdLvId() == bas.getLdLvId()) {
                                if (disk.getPartTag() == bas.getPartitionTag()) {
                                    // snap_value is set to 1 for a BAS match and to 2 for a BAT
                                    // match; a volume still at -1 after the search is set to 0.
                                    disk.snap_value = 1;
                                    disk2ld.put(disk, bas);
                                    findit = true;
                                }
                            } else {
                                if (bas.getBASUid() == disk.getUId()) {
                                    disk2ld.put(disk, bas);
                                    disk.snap_value = 1;
                                    findit = true;
                                }
                            }
                            break;
                        case 23:
                            BAT bat = (BAT) objs.next();
                            if (bat.getBATUid() == disk.getUId()) {
                                disk2ld.put(disk, bat);
                                disk.snap_value = 2;
                                findit = true;
                            }
                            break;
                        }
                        // A logical drive or volume match leaves only the object loop; the type
                        // loop continues so a BAS or BAT can still replace the entry.
                        if (findit || nextType) {
                            break;
                        }
                    }
                    // A BAS or BAT match leaves the type loop here and the device loop below, so
                    // the first match across all devices wins.
                    if (findit) {
                        break;
                    }
                }
                if (findit) {
                    break;
                }
            }
            // Only -1 is turned into 0, so a volume that matched nothing ends with 0 while a value
            // set by a match is kept.
            if (disk.snap_value == -1) {
                disk.snap_value = 0;
            }

        }
    }

    /**
     * Searches only volumes that are keys in disk2ld; returns null when none has this uid.
     */
    public SnapVol getSnapVolByUID(long uid) {

        Iterator i = disk2ld.keySet().iterator();
        while (i.hasNext()) {
            SnapVol disk = (SnapVol) i.next();
            if (disk.getUId() == uid) {
                return disk;
            }
        }
        return null;
    }

    /**
     * Only VOLUMECOPY schedules whose target id equals this device uid are checked; the SMP uid is
     * read from the text after the first plus sign in targetAuth.pwd, so "a+42" gives 42. A pwd
     * without a plus sign throws ArrayIndexOutOfBoundsException.
     */
    public Schedule isSMPVolumeCopySchedule(long SMPuid) {
        Schedule sch = null;
        Iterator i = schedules.iterator();
        while (i.hasNext()) {
            sch = (Schedule) i.next();
            if (sch.bu_type.equals("VOLUMECOPY")) {
                if (Integer.valueOf(sch.targetAuth.id).intValue() == realDevice.uid) {
                    long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
                    if (smpId == SMPuid) {
                        return sch;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the volume copy case, for the four sync and split schedule types.
     */
    public Schedule isSMPVolumeMirrorSchedule(long SMPuid) {
        Schedule sch = null;
        Iterator i = schedules.iterator();
        while (i.hasNext()) {
            sch = (Schedule) i.next();
            if (sch.bu_type.equals("STARTSYNC") || sch.bu_type.equals("STARTSPLIT")
                    || sch.bu_type.equals("THENSYNC") || sch.bu_type.equals("THENSPLIT")) {
                if (Integer.valueOf(sch.targetAuth.id).intValue() == realDevice.uid) {
                    long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
                    if (smpId == SMPuid) {
                        return sch;
                    }
                }
            }
        }
        return null;
    }
}
