package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE51;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the enclosure map (unit to device list) and the DataManager. The lookups below scan one
 * DataManager list, picked by number, and return the first match, null or -1.
 */
public class Device implements Cloneable{
        
    public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());
    public DataManager dataManager = new DataManager();

    public int getRedundantCfg() {
        // Expects the kind 6 object to be a PAGE51; any other type makes the cast throw
        // ClassCastException.
        PAGE51 p51 = (PAGE51)this.dataManager.getEIObject(6);
        return p51.getRControllerConfig();
    }


 /*
 *	Return value:
 *	>=0 :Physical Channel Number
 *	-1 :Failed
 */
    public int transferLogicalChannelToPhysical(int LogicalID, int driveOrhostMode) {
        // -1 means no channel matched both the logical number and the mode bit; see
        // getChannelObject for the network fallback.
        int rc = -1;
        Channel chl;
        if((chl=this.getChannelObject(LogicalID, driveOrhostMode)) != null){
            rc = chl.getPhysicalChannelNumber();
        }
        return rc;
    }

 /*
 *	Return value:
 *	>=0 :Logical Channel Number
 *	-1 :Failed
 */
        public int transferPhysicalChannelToLogical(int PhysicalID){
		// -1 when no channel has this physical number. Channel type and mode are not checked here.
		int rc=-1;
                        // The list is copied into a new ArrayList before iterating, so the loop
                        // walks a fixed snapshot of the kind 10 entries, which are read as
                        // Channel.
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                            Channel tt = (Channel) i.next();
                            if (tt.getPhysicalChannelNumber() == PhysicalID) {
                                rc = tt.getLogicalChannelNumber();
                                break;
                            }
                        }
                        return rc;
	}
 /*
 *	Return value:
 *	>=0 :Physical Channel Number
 *	-1 :Failed
 */
        public int transferLogicalChannelToPhysical(int LogicalID){
		int rc=-1;
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                             Channel tt = (Channel) i.next();
                            if (tt.getLogicalChannelNumber() == LogicalID) {
                                rc = tt.getPhysicalChannelNumber();
                                break;
                            }
                        }
                        return rc;
	}

	public Channel getChannelObject(int LogicalID,int driveOrhostMode){
		Channel chl=null;
                        Channel tt;
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                            tt = (Channel) i.next();
                            // driveOrhostMode is compared with bit 0 of the channel mode, so only
                            // 0 or 1 can ever match. Network channels are skipped in this first
                            // pass, and the first match in list order wins.
                            if ((tt.getLogicalChannelNumber()==LogicalID)
                                &&(tt.getChannelType()!=Channel.Network)&&(((tt.getChannelMode()&0x01)==driveOrhostMode))) {
                                chl = tt;
                                break;
                            }
                        }
                        // Fallback for host mode only: when no non-network channel matched, the
                        // first network channel with host mode whose logical number isn't 0xFF is
                        // returned, whatever LogicalID was asked for.
                        if(chl==null&&driveOrhostMode==1){
                             for (Iterator i = chls.iterator(); i.hasNext();) {
                                tt = (Channel) i.next();
                                if ((tt.getLogicalChannelNumber()!=0xFF)&&(tt.getChannelType()==Channel.Network)&&(((tt.getChannelMode()&0x01)==driveOrhostMode))) {
                                    chl = tt;
                                    break;
                                }
                            }
                        }
                        return chl;
	}

        public Channel getChannelObject(int PhysicalID) {
            Channel chl = null;
            Channel tt;
            ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
            for (Iterator i = chls.iterator(); i.hasNext();) {
                tt = (Channel) i.next();
                if (tt.getPhysicalChannelNumber() == PhysicalID) {
                    chl = tt;
                    break;
                }
            }
            return chl;
        }

	/**
	 * -1 when no disk has this logical channel and target ID.
	 */
	public int getDiskSlotNum(int LogicalChlID,int TargetID){
		int rc=-1;
		Disk dsk;
		if((dsk=this.getDiskObject(LogicalChlID, TargetID))!=null){
			rc=dsk.getSlotNumber();
		}
		return rc;
	}

        public LogicalVolume getLVObject(int ID){
            LogicalVolume rc = null;
                        ArrayList lvs=new ArrayList<LogicalVolume>(dataManager.getEIObjects(13));
                        for (Iterator i = lvs.iterator(); i.hasNext();) {
                            LogicalVolume lv = (LogicalVolume) i.next();
                            if (lv.getId() == ID) {
                                rc = lv;
                                break;
                            }
                        }
                        return rc;
        }

        /**
         * Matches on getLogicalDriveID. getLogicalDriveObject below matches on getId instead, so
         * the two are not interchangeable.
         */
        public LogicalDrive getLDObject(int ID){
            LogicalDrive rc = null;
                        ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
                        for (Iterator i = lds.iterator(); i.hasNext();) {
                            LogicalDrive ld = (LogicalDrive) i.next();
                            if (ld.getLogicalDriveID()==ID) {
                                rc = ld;
                                break;
                            }
                        }
                        return rc;
        }

        public LogicalDrive getDeletedLDObject(int ID){
             LogicalDrive rc = null;
                        ArrayList delLDs=new ArrayList<LogicalDrive>(dataManager.getEIObjects(15));
                        for (Iterator i = delLDs.iterator(); i.hasNext();) {
                             LogicalDrive delld = (LogicalDrive) i.next();
                            if (delld.getLogicalDriveID()==ID) {
                                rc = delld;
                                break;
                            }
                        }
                        return rc;

        }

        public int getSmallestChNumByGroupId(int iscsiID){
            // 29 is both the starting bound and the "not found" result. With group host channels
            // on physical 5 and 2 the result is 2; with none, or only channels at 29 or above, it
            // is 29.
            int small = 29;
            ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
            for(Iterator i=chls.iterator();i.hasNext();){
                  Channel ch=(Channel)i.next();
                if(ch.isHost()){
                    if(ch.getIscsiGroupIdx()==iscsiID && ch.getPhysicalChannelNumber()<small)
                        small = ch.getPhysicalChannelNumber();
                }
            }        
            return small;
        }

        public Disk getDiskObject(int LogicalChlID, int TargetID) {
            Disk rc = null;
                        ArrayList disks=new ArrayList<Disk>(dataManager.getEIObjects(11));
                        for(Iterator i=disks.iterator();i.hasNext();){
                             Disk dsk=(Disk)i.next();
                            if((dsk.getLogicalChannelNumber()==LogicalChlID)&&(dsk.getScsiID()==TargetID)){
                                rc=dsk;
                                break;
                            }
                        }
                        return rc;
        }

        public ArrayList getChsByGroupId(int groupIdx) {
            ArrayList rc = new ArrayList<Channel>();
                    
                        ArrayList chs=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chs.iterator(); i.hasNext();) {
                            Channel ch = (Channel) i.next();
                            // When iSCSI groups aren't supported, nothing is added and the result
                            // is an empty list, not null. Only the low six bits of the channel
                            // type are compared, so higher bits don't stop a match.
                            if(supportIscsiGroup()){
                                if((ch.getChannelType()&0x3f)==Channel.iSCSI){
                                    if(ch.getIscsiGroupIdx()==groupIdx){
                                        rc.add(ch);
                                    }
                                }
                            }
                        }
                        return rc;
        }

        /**
         * Searches the kind 16 list. getDriveBySlot does the same over kind 11, and the first disk
         * in the slot wins.
         */
        public Disk getDelDriveBySlot(int slotNum){
            Disk ret = null;
            ArrayList delDisks = new ArrayList<Disk> (this.dataManager.getEIObjects(16));
            for(Iterator i = delDisks.iterator();i.hasNext();){
                Disk dsk=(Disk)i.next();
                if(dsk.getSlotNumber()==slotNum){
                    ret=dsk;
                    break;
                }
            }
            return ret;
        }

        public Disk getDriveBySlot(int slotNum){
            Disk ret = null;
            ArrayList disks = new ArrayList<Disk> (this.dataManager.getEIObjects(11));
            for(Iterator i = disks.iterator();i.hasNext();){
                Disk dsk=(Disk)i.next();
                if(dsk.getSlotNumber()==slotNum){
                    ret=dsk;
                    break;
                }
            }
            return ret;
        }

    public LogicalDrive getLogicalDriveBySlotInfo(Slot slot) {
            // Only devices with typeCode 17 are treated as slots. Anything else gives null without
            // scanning.
            if (slot.typeCode != 17) {
                return null;
            }
             ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
             for(int d=0;d<lds.size();d++){
                 LogicalDrive ld=(LogicalDrive)lds.get(d);
                 // The first logical drive in list order that contains the disk at this channel
                 // and device ID is returned.
                 if(ld.containsDisk(slot.channelNum, slot.deviceID)){
                     return ld;
                 }
             }

            return null;
    }

    public Disk getDriveBySlotInfo(Slot slot) {
        if (slot.typeCode != 17) {
            return null;
        }
        ArrayList disks = new ArrayList<Disk>(dataManager.getEIObjects(11));
        for (int d = 0; d < disks.size(); d++) {
            Disk disk = (Disk) disks.get(d);
            // A slot matches a disk on either its primary or its alternate physical channel, as
            // long as the SCSI ID agrees. The first disk in list order wins.
            if ((slot.channelNum == disk.getPhysicalChannelNumber() || slot.channelNum == disk.getAltPhyChannelNum())
                    && slot.deviceID == disk.getScsiID()) {
                return disk;
            }
        }

        return null;
    }

    public ArrayList<Disk> getDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        // Works on a copy of the map taken at this moment, so later changes to SAFTEDevices don't
        // affect this scan. unit is expected to be a key, since devs is read without a check.
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                if (disk != null) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<Disk> getEncloseSpareDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        // Returns the empty list before reading SAFTEDevices when enclosure spare support is off.
        // Only disks with spare pool id 1 are kept.
        if(!this.isEISupport("support_Enclosure_Spare","")){
            return disks;
        }
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                if (disk != null && disk.getSparePoolId()==1) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<Disk> getDrivesForCreateLdBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                // Keeps only disks whose canCreateLd() is true. Slots with no matching disk are
                // skipped.
                if (disk != null && disk.canCreateLd()) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<LogicalDrive> getLogicalDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<LogicalDrive> lds = new ArrayList();
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                LogicalDrive ld = this.getLogicalDriveBySlotInfo((Slot) dev);
                // Several slots of one unit can belong to the same logical drive. The contains
                // check, which uses equals, keeps each drive once in first-seen order.
                if(ld!=null&&!lds.contains(ld)) lds.add(ld);
            }
        }
        return lds;
    }

    public SAFTEUnit getSAFTEUnitByLogicalDrive(LogicalDrive ld) {
        HashMap vals = new HashMap(this.SAFTEDevices);
        // Only units with typeCode 3 or 4 are searched. Keys come from a HashMap copy, so if the
        // drive's disks span several units, which unit is returned isn't fixed.
        for(Iterator i = vals.keySet().iterator();i.hasNext();){
            SAFTEUnit unit = (SAFTEUnit) i.next();
            if (unit.typeCode != 3 && unit.typeCode != 4) {
                continue;
            }
            CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
            for (int d = 0; d < devs.size(); d++) {
                SAFTEDevice dev = (SAFTEDevice) devs.get(d);
                 if(dev.typeCode==17){
                        Slot s = (Slot)dev;
                        if(ld.containsDisk(s.channelNum, s.deviceID))
                            return unit;
                 }
             }
        }
        return null;
    }
    public SAFTEUnit getSAFTEUnitByDisk(Disk disk) {
        HashMap vals = new HashMap(this.SAFTEDevices);
        for(Iterator i = vals.keySet().iterator();i.hasNext();){
            SAFTEUnit unit = (SAFTEUnit) i.next();
            if (unit.typeCode != 3 && unit.typeCode != 4) {
                continue;
            }
            CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
            for (int d = 0; d < devs.size(); d++) {
                SAFTEDevice dev = (SAFTEDevice) devs.get(d);
                 if(dev.typeCode==17){
                        Slot s = (Slot)dev;
                        // Only the primary physical channel is matched here. getDriveBySlotInfo
                        // also accepts the alternate channel, so a slot found there may still give
                        // null here.
                        if(disk.getPhysicalChannelNumber()==s.channelNum&&disk.getScsiID()==s.deviceID)
                            return unit;
                 }
             }
        }
        return null;
    }
  
        /**
         * Takes the physical channel of the first disk on this logical channel, or -1 if none is
         * found.
         */
        public int getDrivePhyChByLogiCh(int LogicalChlID) {
            int phy = -1;
                        ArrayList disks=new ArrayList<Disk>(dataManager.getEIObjects(11));
                        for(Iterator i=disks.iterator();i.hasNext();){
                            Disk dsk=(Disk)i.next();
                            if(dsk.getLogicalChannelNumber()==LogicalChlID){
                                phy=dsk.getPhysicalChannelNumber();
                                break;
                            }
                        }
                        return phy;
        }

        /**
         * get logical drive object that associate with a container
         * @param BATUid the bat object id
         * @return the logical drive object
         */
        public LogicalDrive getLDObjectByBATUid(long BATUid) {
                LogicalDrive rc = null;
                long BASUid = -1;
                ArrayList aBATs =new ArrayList<BAT>(dataManager.getEIObjects(23));
                for(Iterator i=aBATs.iterator();i.hasNext();){
                    BAT batTemp=(BAT)i.next();
                    if(batTemp.getBATUid()==BATUid){
                        BASUid=batTemp.getBASUid();
                        break;
                    }
                }
                // The BAS loop has no break, so if several BAS entries share this uid, the last
                // one in the kind 22 list decides the result. The result is also null when that
                // BAS's LdLvId matches no logical drive.
                if (BASUid != -1) {
                    ArrayList aBASs =new ArrayList<BAS>(dataManager.getEIObjects(22));
                    for(Iterator i=aBASs.iterator();i.hasNext();){
                        BAS basTemp=(BAS)i.next();
                        if(basTemp.getBASUid()==BASUid){
                            rc=this.getLogicalDriveObject(basTemp.getLdLvId());
                        }
                    }
                }
            return rc;
        }

        /**
         * Matches on getId, the key used by BAS, SAS extents and getPoolsByLdId.
         */
        public LogicalDrive getLogicalDriveObject(int id){
            LogicalDrive rc = null;
                        ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
                        for (Iterator i = lds.iterator(); i.hasNext();) {
                            LogicalDrive ld = (LogicalDrive) i.next();
                            if (ld.getId()==id) {
                                rc = ld;
                                break;
                            }
                        }
            return rc;
        }

        public LogicalVolume getLogicalVolumeObject(int id){
            LogicalVolume rc = null;
                        ArrayList lvs=new ArrayList<LogicalVolume>(dataManager.getEIObjects(13));
                        for (Iterator i = lvs.iterator(); i.hasNext();) {
                            LogicalVolume lv = (LogicalVolume) i.next();
                            if (lv.getId()==id) {
                                rc = lv;
                                break;
                            }
                        }
            return rc;
        }

        public SAS getSASObject(long uid){
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(20));
            for(Iterator i = SASList.iterator(); i.hasNext();){
                SAS tmp = (SAS)i.next();
                if(tmp.getSASUid() == uid){
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        /**
         * Returns the first SAS whose partitions include this LD/LV and index.
         */
        public SAS getSASObject(int ldlvID,int idx){
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(20));
            for(Iterator i = SASList.iterator(); i.hasNext();){
                SAS tmp = (SAS)i.next();
                if(tmp.containsPartition(ldlvID, idx)){
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        /**
         * Same uid search as getSASObject(long), but over the kind 33 list, the one getPoolsByLdId
         * also reads.
         */
        public SAS getPoolObject(long uid) {
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(33));
            for (Iterator i = SASList.iterator(); i.hasNext();) {
                SAS tmp = (SAS) i.next();
                if (tmp.getSASUid() == uid) {
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        public ArrayList<SAS> getPoolsByLdId(int ldId){
             ArrayList<SAS> rets = new ArrayList();
            LogicalDrive ld = this.getLogicalDriveObject(ldId);
            if(ld==null){
                return rets;
            }else{
                int partCnt = ld.getPartitionCount();
                ArrayList pools = new ArrayList<SAS>(dataManager.getEIObjects(33));
                for (int p = 0; p < pools.size(); p++) {
                    SAS pool = (SAS) pools.get(p);
                    ArrayList mes = pool.getBelongMediaExtent();
                    for (int m = 0; m < mes.size(); m++) {
                        SASMediaExtent me = (SASMediaExtent) mes.get(m);
                        // Only extents for this drive with a partition index below its current
                        // partition count qualify. The break and the contains check keep each pool
                        // in the result once, in pool list order.
                        if (me.getLdLvId()==ldId&&me.getPartitionIndex()<partCnt&&!rets.contains(pool)) {
                            rets.add(pool);
                            break;
                        }
                    }
                }
                return rets;
            }
        }

        public SASMediaExtent getSASMeObjectByMedaID(long MediaID){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLogicalMediaID() == MediaID){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        /**
         * With several extents for one LD/LV, the first in list order is returned.
         */
        public SASMediaExtent getSASMeObjectByLDID(long LdID){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLdLvId() == LdID){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        /**
         * Both the LD/LV id and the partition tag must match. The tag is a different field from
         * the partition index used elsewhere.
         */
        public SASMediaExtent getSASMeObjectByLdPart(int LdID,int partTag){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLdLvId() == LdID){
                    if(tmp.getPartitionTag()==partTag){
                        rc = tmp;
                        break;
                    }
                }
            }
            return rc;
        }
        public SASMediaExtent getSASMeObject(long uid){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getMediaExtentUid() == uid){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        public BAS getBASObject(long id) {
            BAS rc = null;
            
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(22));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                            BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==id){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }

        public BAS getBASObjectForVirtualSnapshot(long BASUid) {
            BAS rc = null;
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(39));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                            BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==BASUid){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }
        
        public BAS getBASObjectForVirtualVolume(long BASUid) {
            BAS rc = null;
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(34));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==BASUid){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }

        /**
         * Matches the affected logical media id against the uid in the kind 40 list.
         */
        public BAS getBASForAsyncByBATUid(long BATUid){
            BAS ret=null;
                        ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(40));
                        for(Iterator i=basList.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getAffLogicalMediaId()==BATUid){
                                ret=bas;
                                break;
                            }
                        }
            return ret;
        }

        public BAS getBASForAsyncTakeSI(long BATUid){
            BAS ret=null;
            ArrayList basList = new ArrayList<BAS>(this.dataManager.getEIObjects(22));
            for (Iterator i = basList.iterator(); i.hasNext();) {
                BAS bas = (BAS) i.next();
                // Only BAS entries flagged by isBASForAsyncTakeSI are considered. getBASByBATUid
                // makes the same match on the same list without that flag.
                if(bas.isBASForAsyncTakeSI()&&bas.getAffLogicalMediaId()==BATUid){
                    ret=bas;
                    break;
                }
            }
            return ret;
        }

        /**
         * Searches the kind 39 list, the same one as getBASObjectForVirtualSnapshot, but by
         * affected media id instead of BAS uid.
         */
        public BAS getBASForSnapshotByVVUid(long BATUid){
            BAS ret=null;
            ArrayList basList = new ArrayList<BAS>(this.dataManager.getEIObjects(39));
            for (Iterator i = basList.iterator(); i.hasNext();) {
                BAS bas = (BAS) i.next();
                if(bas.getAffLogicalMediaId()==BATUid){
                    ret = bas;
                    break;
                }
            }
            return ret;
        }

        public BAS getBASForContainer(long BATUid){
            BAS ret=null;
            ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(22));
            for(Iterator i=basList.iterator();i.hasNext();){
                 BAS bas=(BAS)i.next();
                // The attribute is read as a hex string, e.g. "1A" gives 26. A value that isn't
                // valid hex makes parseLong throw NumberFormatException, which ends the search for
                // all later entries.
                long vvUid=Long.parseLong(bas.getVVForCreateSASAttribute(),16);
                if(vvUid==BATUid){
                    ret = bas;
                    break;
                }
            }
            return ret;
        }

        public BAS getBASByBATUid(long BATUid){
            BAS ret=null;
                        ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(22));
                        for(Iterator i=basList.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getAffLogicalMediaId()==BATUid){
                                ret=bas;
                                break;
                            }
                        }
            return ret;
        }

        /**
         * Needs both the LD/LV id and the partition index to match.
         */
        public BAS getBASObject(int ldlvId,int part){
            BAS ret=null;
            ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(22));
            for(Iterator i=BASs.iterator();i.hasNext();){
                BAS bas=(BAS)i.next();
                if(bas.getLdLvId()==ldlvId && bas.getPartitionIndex()==part){
                    ret=bas;
                    break;
                }
            }
            return ret;
        }

        public BAT getBATObject(long BATUid) {
            BAT rc = null;
            
                        ArrayList BATs=new ArrayList<BAT>(dataManager.getEIObjects(23));
                        BAT bat;
                        for(Iterator i=BATs.iterator();i.hasNext();){
                             bat=(BAT)i.next();
                            if(bat.getBATUid()==BATUid){
                                rc=bat;
                                break;
                            }
                        }
            return rc;
        }
          
}
