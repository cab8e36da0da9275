package veltevan;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import veltevan.job.JobCreater;

import tool.Tool;

/**
 * Mirrors one Device for the UI. Channels are split into host (HCs), drive (DCs), RC and DR (DRCs)
 * maps keyed by physical channel number, and LUN contents are rebuilt from the device's data
 * manager.
 */
public class DummyDevice implements Observer, JobCreater, SetTextCall {
        public Device realDevice;
        MainFrame mainFrame;
        public ConcurrentHashMap LDs = new ConcurrentHashMap();
        public HashMap LVs = new HashMap<>();
        public HashMap HCs = new HashMap<>();
        public HashMap DCs = new HashMap<>();
        public HashMap RCs = new HashMap<>();
        public HashMap DRCs = new HashMap<>();
        public DefaultListModel lstmodChannelList = new DefaultListModel<>();
        public DefaultListModel lstmodfibreChannelList = new DefaultListModel<>();

        /**
         * The maps are filled into temporaries and only swapped into the public maps after the
         * loop finishes. If a channel throws halfway, the previous contents stay in place.
         */
        private void initChannel() {
                HashMap DCsTmp = new HashMap();
                HashMap HCsTmp = new HashMap();
                HashMap RCsTmp = new HashMap();
                HashMap DRCsTmp = new HashMap();
                lstmodChannelList.removeAllElements();
                lstmodfibreChannelList.removeAllElements();

                ArrayList chls = realDevice.dataManager
                    .getEIObjects(10);
                Iterator i = chls.iterator();
                while (i.hasNext()) {
                    Channel ch = (Channel) i.next();
                    // A network channel with mode bit 1 clear is skipped entirely and gets no
                    // DummyChannel.
                    if ( (ch.getChannelType() == Channel.Network) &&
                        ( (ch.getChannelMode() & 1) == 0)) {
                        continue;
                    }
                    DummyChannel dch = new DummyChannel(ch, this);
                    int mode = ch.getChannelMode();
                    // Channel type bit 64 takes priority over the other rules. Mode bit 1 clear
                    // sends the channel to DRCs, and bit 1 set sends it to RCs.
                    if ( (ch.getChannelType() & 64) > 0) {
                        if ( (mode & 1) == 0)
                            DRCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        else
                            RCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                    }
                    else {
                        // Mode bit 1 set with bit 512 clear is a host channel. Bit 1 set with bit
                        // 512 also set matches none of the branches here, so such a channel lands
                        // in no map.
                        if ( ( (mode & 1) == 1) && ( (mode & 512) == 0)) {
                            HCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        }
                        else if ( ( (mode & 1) == 0) && ( (mode & 512) == 0) &&
                                 (ch.getChannelType() != Channel.PATA ||
                                  ch.getChannelType() != Channel.SATA ||
                                  ch.getChannelType() != Channel.SAS)) {
                            // Keys are physical channel numbers, so a later channel with the same
                            // number replaces the earlier entry.
                            DCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        } //DR Channel
                        else if ( ( (mode & 1) == 0) && ( (mode & 512) == (512))) {
                            DRCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        }
                    }
                }
                DCs.clear();
                DCs.putAll(DCsTmp);
                HCs.clear();
                HCs.putAll(HCsTmp);
                RCs.clear();
                RCs.putAll(RCsTmp);
                DRCs.clear();
                DRCs.putAll(DRCsTmp);

        }

    /**
     * initialize the channels and LUNs
     */
        public void initChannelAndLun() {
        // Channels must be built first because both LUN loaders walk HCs. The "newLun" setting
        // must be exactly the string "true" to use the initLun_1 path.
        initChannel();
        if (mainFrame.getSets("newLun").equals("true"))
            initLun_1();
        else
            initLun();
    }

/**
 * Counts LUN filters that carry a snapshot. A snapshot volume id of -1 means the filter has none.
 */
public int getSnapshotFilterCount() {
        int cnt = 0;
        ArrayList filters = realDevice.dataManager.getEIObjects(DataManager.LUN_FILTER);
        Iterator i = filters.iterator();
        while (i.hasNext()) {
            filterObject filter = (filterObject) i.next();
            if (filter.getSnapshotLVolId() != -1)
                cnt++;
        }
        return cnt;
 }

/**
 * Drops mapping entries from every LD and LV. Each entry is an int array where indexes 1, 2 and 3
 * hold the logical channel, SCSI id and LUN; index 0 is not compared. Passing -1 as the channel
 * clears all mappings and ignores scsiid and lun.
 */
public void removeLdLvMapInfo(int logicalChl,int scsiid,int lun ) {
      Iterator i1 = LDs.values().iterator();
      while(i1.hasNext()) {
          DummyLD ld = (DummyLD)i1.next();
          // With -1, both mapping lists of the LD are emptied and the per-entry matching is
          // skipped.
          if( logicalChl == -1 ) {
               ld.partitionMapped.clear();
               ld.partitionMappedFilter.clear();
               continue;
          }
          // Entries are removed through the iterator so the list can shrink while it is being
          // walked.
          Iterator i2 = ld.partitionMapped.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
          i2 = ld.partitionMappedFilter.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
      }
      i1 = LVs.values().iterator();
      while(i1.hasNext()) {
          DummyLV lv = (DummyLV)i1.next();
          if( logicalChl == -1 ) {
              lv.partitionMapped.clear();
              lv.partitionMappedFilter.clear();
              continue;
          }
          Iterator i2 = lv.partitionMapped.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
          i2 = lv.partitionMappedFilter.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
     }
}
 /**
  * Refreshes one LUN slot on the host channels. The requested id is relative: the channel's fibre
  * id base is added to it, so a base of 8 and scsiid2 of 2 target id 10 on that channel.
  */
 public void initLun(long chlno2, long scsiid2, long lun2) {
        int chlno1 = (int)chlno2;
        int scsiid1 = 0;
        int lun1 = (int)lun2;
        ArrayList chls = new ArrayList(HCs.values());
        for (int j = 0; j < chls.size(); j++) {
            DummyChannel chl = (DummyChannel) chls.get(j);
            // The absolute id is computed per channel because each channel has its own base.
            scsiid1 = chl.getFibreIdBase() + (int) scsiid2;
            // Only channels whose mode field is 1 are refreshed.
            if (chl.modeOfHostOrDrive != 1) {continue;}

            Iterator i = chl.pscsiid.values().iterator();
            i:while (i.hasNext()) {
                DummySCSIID scsiid = (DummySCSIID) i.next();
                for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                    try {
                        Vector v = null;
                        // Only the slot matching channel, absolute id and LUN is touched. It is
                        // emptied, the LD/LV mappings for it are dropped, and it is then refilled
                        // from the device.
                        if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                             scsiid.dummylun[lun].remove();
                             removeLdLvMapInfo(chlno1,scsiid1,lun1);
                             v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                             if (v.size() > 0) {
                                 LunPackage lunPack = (LunPackage)v.get(0);
                                 // Only the first package decides the type. Type 0 adds that
                                 // single package, type 2 replaces the filter list with the whole
                                 // vector, and any other type leaves the slot empty.
                                 switch(lunPack.getPackageType()){
                                   case 0:
                                         scsiid.dummylun[lun].add(lunPack);
                                         break;
                                   case 2:
                                         scsiid.dummylun[lun].Filters.clear();
                                         scsiid.dummylun[lun].addfilters(v);
                                         break;
                                   default:
                                         break;
                                 }
                            }
                             // Stops scanning this id map after the first match. The outer channel
                             // loop still continues with the next channel.
                             break i;
                        }
                    }
                    catch (Exception e) {
                        Tool.printDebugMsg(e);
                        e.printStackTrace();
                    }
                }

            }
            // Secondary ids are handled the same way as primary ones.
            i = chl.sscsiid.values().iterator();
            i:while (i.hasNext()) {
               DummySCSIID scsiid = (DummySCSIID) i.next();
               for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                   try {
                       Vector v = null;
                       if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                            scsiid.dummylun[lun].remove();
                            removeLdLvMapInfo(chlno1,scsiid1,lun1);
                            v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                            if (v.size() > 0) {
                                LunPackage lunPack = (LunPackage)v.get(0);
                                switch(lunPack.getPackageType()){
                                  case 0:
                                        scsiid.dummylun[lun].add(lunPack);
                                        break;
                                  case 2:
                                        scsiid.dummylun[lun].Filters.clear();
                                        scsiid.dummylun[lun].addfilters(v);
                                        break;
                                  default:
                                        break;
                                }
                            }
                            break i;
                       }
                   }
                   catch (Exception e) {
                       Tool.printDebugMsg(e);
                       e.printStackTrace();
                    }
                 }
              }
            }

    }
 /**
  * The same one-slot refresh for the newLun model. Each returned object gets its size and its
  * primary and LD/LV flags filled in before it is stored.
  */
 public void initLun_1(long chlno2, long scsiid2, long lun2) {
        int chlno1 = (int)chlno2;
        int scsiid1 = 0;
        int lun1 = (int)lun2;

        ArrayList luns = realDevice.dataManager
                         .getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList filters = realDevice.dataManager
                            .getEIObjects(DataManager.LUN_FILTER);
       ArrayList chls = new ArrayList(HCs.values());
       for (int j = 0; j < chls.size(); j++) {
           DummyChannel chl = (DummyChannel) chls.get(j);
           scsiid1 = chl.getFibreIdBase() + (int) scsiid2;
           // Channels that do not report themselves as host channels are skipped.
           if (!chl.isHostChannel()) {continue;}

           Iterator i = chl.pscsiid.values().iterator();
           i:while (i.hasNext()) {
               DummySCSIID scsiid = (DummySCSIID) i.next();
               for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                   try {
                       Vector v = null;
                       if (chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid &&
                           lun1 == lun) {
                           scsiid.dummylun[lun].remove();
                           removeLdLvMapInfo(chlno1, scsiid1, lun1);
                           v = realDevice.getHostLun_1(chlno1, scsiid1, lun1);
                           for(int s=0;s<v.size();s++){
                             if (v.elementAt(s) instanceof lunObject) {
                                lunObject lunObj = (lunObject)v.elementAt(s);
                                // Looks the id up as a logical drive first and falls back to a
                                // logical volume only when that lookup returns null. Column 1 of
                                // the partition's row is taken as the size.
                                LogicalDrive ld = realDevice.getLogicalDriveObject(
                                        lunObj.getLogicalVolumeId());
                                long size = -1;
                                if (ld != null) {
                                        size = ld.partitionData[lunObj.getPartitionNo()][1];
                                        // The first flag is true here because these ids come from
                                        // the primary map. The sscsiid branch passes false.
                                        lunObj.setParams(true,true,size);
                                } else {
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(
                                            lunObj.getLogicalVolumeId());
                                    size = lv.partitionData[lunObj.getPartitionNo()][1];
                                    lunObj.setParams(true,false,size);
                                }
                                // The object is also appended to the list obtained from the data
                                // manager.
                                luns.add(lunObj);
                                scsiid.dummylun[lun].add_1(lunObj);
                             }
                             else if(v.elementAt(s)instanceof filterObject){
                                int ldlvid = -1;
                                int partIdx = -1;
                                int partTag = -1;
                                filterObject filterObj = (filterObject)v.elementAt(s);
                                ldlvid = filterObj.getLogicalVolumeId();
                                partIdx = filterObj.getPartitionNo();
                                // An id of 0 or -1 is resolved through the snapshot chain. The BAT
                                // whose uid equals the filter's snapshot volume id leads to the
                                // BAS with the same BAS uid, and that BAS supplies the LD/LV id
                                // and partition tag.
                                if( ldlvid==0 || ldlvid ==-1)
                                {
                                  long bat_id = filterObj.getSnapshotLVolId();
                                  bat: for( Iterator ii = realDevice.dataManager.
                                      getEIObjects(23).iterator();ii.hasNext(); ) {
                                      BAT bat = (BAT)ii.next();
                                      System.out.println("bat.get="+bat.getBATUid()+" bat_id="+bat_id);
                                      if( bat.getBATUid() == bat_id ) {
                                            for( Iterator i2 = realDevice.dataManager.
                                                getEIObjects(22).iterator();i2.hasNext(); ) {
                                                BAS bas = (BAS)i2.next();
                                                if( bas.getBASUid() == bat.getBASUid() ) {
                                                    ldlvid = bas.getLdLvId();
                                                    partTag = bas.getPartitionTag();
                                                    // The labeled break leaves both loops at the first
                                                    // BAS match. If nothing matches, the id keeps its 0
                                                    // or -1 value.
                                                    break bat;
                                                }
                                            }
                                        }
                                    }
                                 }
                                 // Only an id still equal to -1 is skipped. An unresolved 0 goes
                                 // on to the lookup.
                                 if(ldlvid!=-1){
                                 LogicalDrive ld =realDevice.getLogicalDriveObject(ldlvid);
                                 long size = -1;
                                 if(ld!=null){
                                    // A partition number of -1 means the filter names its
                                    // partition by tag, so the tag is converted to an index.
                                    if(partIdx==-1){
                                        partIdx = ld.partTag2partIdx(partTag);
                                    }
                                    size = ld.partitionData[partIdx][1];
                                    filterObj.setParams(true,true,size);
                                 }else{
                                     LogicalVolume lv = realDevice.getLogicalVolumeObject(ldlvid);
                                     if(partIdx==-1){
                                         partIdx = lv.partTag2partIdx(partTag);
                                     }
                                     size = lv.partitionData[partIdx][1];
                                     filterObj.setParams(true,false,size);
                                 }
                                 filters.add(filterObj);
                                 // The filter list is cleared and refilled from the whole vector
                                 // for every filter element, so after the loop it holds one copy
                                 // of the vector's contents.
                                 scsiid.dummylun[lun].Filters.clear();
                                 scsiid.dummylun[lun].addfilters_1(v);
                                }
                             }
                           }
                    // The break is placed after the whole vector has been processed, so only the
                    // first matching slot per id map is refreshed.
                    break i;
                  }
              }
              catch (Exception e) {
                     Tool.printDebugMsg(e);
                     e.printStackTrace();
                 }
            }
        }
       i = chl.sscsiid.values().iterator();
       i:while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  try {
                      Vector v = null;
                      if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                           scsiid.dummylun[lun].remove();
                           removeLdLvMapInfo(chlno1,scsiid1,lun1);
                           // The secondary path fetches with getHostLun, while the primary path
                           // uses getHostLun_1.
                           v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                           for(int s=0;s<v.size();s++){
                             if (v.elementAt(s) instanceof lunObject) {
                                lunObject lunObj = (lunObject)v.elementAt(s);
                                LogicalDrive ld = realDevice.getLogicalDriveObject(
                                        lunObj.getLogicalVolumeId());
                                long size = -1;
                                if (ld != null) {
                                    size = ld.partitionData[lunObj.getPartitionNo()][1];
                                    // The first flag is false because these ids come from the
                                    // secondary map.
                                    lunObj.setParams(false, true, size);
                                }else {
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(
                                            lunObj.getLogicalVolumeId());
                                    size = lv.partitionData[lunObj.getPartitionNo()][1];
                                    lunObj.setParams(false, false, size);
                                }
                                luns.add(lunObj);
                                scsiid.dummylun[lun].add_1(lunObj);
                             }
                             else if(v.elementAt(s)instanceof filterObject){
                                int ldlvid = -1;
                                int partIdx = -1;
                                int partTag = -1;
                                filterObject filterObj = (filterObject)v.elementAt(s);
                                ldlvid = filterObj.getLogicalVolumeId();
                                partIdx = filterObj.getPartitionNo();
                                if( ldlvid==0 || ldlvid ==-1)
                                {
                                  long bat_id = filterObj.getSnapshotLVolId();
                                  bat1: for( Iterator ii = realDevice.dataManager.
                                      getEIObjects(23).iterator();ii.hasNext(); ) {
                                      BAT bat = (BAT)ii.next();
                                      System.out.println("bat.get="+bat.getBATUid()+" bat_id="+bat_id);
                                      if( bat.getBATUid() == bat_id ) {
                                            for( Iterator i2 = realDevice.dataManager.
                                                getEIObjects(22).iterator();i2.hasNext(); ) {
                                                BAS bas = (BAS)i2.next();
                                                if( bas.getBASUid() == bat.getBASUid() ) {
                                                    ldlvid = bas.getLdLvId();
                                                    partTag = bas.getPartitionTag();
                                                    break bat1;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(ldlvid!=-1){
                                LogicalDrive ld =realDevice.getLogicalDriveObject(ldlvid);
                                long size = -1;
                                if(ld!=null){
                                   if(partIdx==-1){
                                       partIdx = ld.partTag2partIdx(partTag);
                                   }
                                   size = ld.partitionData[partIdx][1];
                                   filterObj.setParams(false,true,size);
                                }else{
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(ldlvid);
                                    if(partIdx==-1){
                                        partIdx = lv.partTag2partIdx(partTag);
                                    }
                                    size = lv.partitionData[partIdx][1];
                                    filterObj.setParams(false,false,size);
                                }
                                filters.add(filterObj);
                                scsiid.dummylun[lun].Filters.clear();
                                scsiid.dummylun[lun].addfilters_1(v);

                                }
                             }
                           }
                    break i;
                   }
                }
                catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
                }
            }
       }
    }
}
 /**
  * Rebuilds every LUN slot on every host channel from the data manager's host LUN map and LUN
  * filter list.
  */
 public void initLun_1() {
       try{
          // If the device refresh fails, the error is printed and the rebuild continues with
          // whatever data the manager already holds.
          realDevice.initAllHostLuns();
       }catch (Exception ex){
           ex.printStackTrace();
       }
      ArrayList chls = new ArrayList(HCs.values());
      ArrayList luns = realDevice.dataManager.
                       getEIObjects(DataManager.HOST_LUN_MAP);
      ArrayList filters = realDevice.dataManager.getEIObjects(DataManager.LUN_FILTER);
      // Channel -1 clears every LD/LV mapping before the slots are refilled.
      removeLdLvMapInfo(-1,-1,-1);
      for (int j = 0; j < chls.size(); j++) {
          DummyChannel chl = (DummyChannel) chls.get(j);
          if(!chl.isHostChannel())
          { continue; }

          Iterator i = chl.pscsiid.values().iterator();
          while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  // Every slot from 0 to maxlun is emptied first, so entries no longer reported by
                  // the device disappear.
                  scsiid.dummylun[lun].remove();
                  scsiid.dummylun[lun].Filters.clear();
                  for (Iterator l = luns.iterator(); l.hasNext(); ) {
                      lunObject lunobj = (lunObject) l.next();
                      // Only objects flagged primary are matched, in both the pscsiid and sscsiid
                      // loops. The match uses the channel's logical number and the id's absolute
                      // value.
                      if (lunobj.isPrimary() &&
                          lunobj.getChannelNum() == chl.logicalNum &&
                          lunobj.getScsiID() == scsiid.scsiid &&
                          lunobj.getLunNum() == lun) {
                          scsiid.dummylun[lun].add_1(lunobj);
                      }
                 }
                 Vector v = new Vector();
                 for (Iterator f = filters.iterator(); f.hasNext(); ) {
                     filterObject filterobj = (filterObject) f.next();
                     if (filterobj.isPrimary() &&
                         filterobj.getChannelNum() == chl.logicalNum &&
                         filterobj.getScsiID() == scsiid.scsiid &&
                         filterobj.getLunNum() == lun) {
                         v.add(filterobj);
                     }
                }
                // The vector may be empty, which leaves the slot with no filters.
                scsiid.dummylun[lun].addfilters_1(v);
            }
          }
          // Secondary ids are matched the same way, and only primary-flagged objects are taken
          // here as well.
          i = chl.sscsiid.values().iterator();
          while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  scsiid.dummylun[lun].remove();
                  scsiid.dummylun[lun].Filters.clear();
                  for (Iterator l = luns.iterator(); l.hasNext(); ) {
                      lunObject lunobj = (lunObject) l.next();
                      if (lunobj.isPrimary() &&
                          lunobj.getChannelNum() == chl.logicalNum &&
                          lunobj.getScsiID() == scsiid.scsiid &&
                          lunobj.getLunNum() == lun) {
                          scsiid.dummylun[lun].add_1(lunobj);
                      }
                 }
                 Vector v = new Vector();
                 for (Iterator f = filters.iterator(); f.hasNext(); ) {
                     filterObject filterobj = (filterObject) f.next();
                     if (filterobj.isPrimary() &&
                         filterobj.getChannelNum() == chl.logicalNum &&
                         filterobj.getScsiID() == scsiid.scsiid &&
                         filterobj.getLunNum() == lun) {
                         v.add(filterobj);
                     }
                }
                scsiid.dummylun[lun].addfilters_1(v);
            }
          }
        }
      }

}
