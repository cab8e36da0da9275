package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LunPackage;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

public class CREATE
    implements ICommand
{
    StdOutput stdOP;

    private int createLD(RaidCmd raidcmd, int raidLevel,int[] diskArray,int size,
        int primory, int writePolicy, int on_line,int stripeSize,String name, final int containerSize)
    {
        int stripeIdx =-1;
        ValidValueList[] raidLvList = null;
        try{
            if(raidLevel >= 2){
                raidLvList = raidcmd.m_device.getLogicalDriveStripeValueList();
                // The stripe list is indexed from RAID level 2, so level 2 reads entry 0 and level
                // 5 reads entry 3.
                final ValidValueList v = raidLvList[raidLevel-2];
                if(stripeSize != 0){
                    final int[] vList = v.getValueList();
                    for(int i =0;i< vList.length;i++){
                        // A stripe value v in the list stands for a stripe size of 2^(v-1), so v=7
                        // matches a stripeSize of 64; the chosen index is the list's base index
                        // plus the position of the match.
                        if((1 << (vList[i]-1)) == stripeSize){
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                }else{
                    stripeIdx = v.getDefaultIndex();
                }
            }
            else{
                // Levels below 2 take stripe index 0 for any non-negative size; only a negative
                // size leaves the index at -1 and is rejected below.
                if(stripeSize >= 0){
                    stripeIdx = 0;
                }
            }
            // An index still at -1 means a non-zero stripeSize matched no listed value, or a
            // negative size was given for a level below 2.
            if(stripeIdx < 0){
                stdOP.setValues("",1,
                        5,
                        raidcmd.getProperty("command_create_ld_invalid_stripe_size")+": '"+stripeSize+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 5;
            }
        }catch(final Exception e){
            stdOP.setValues("",1,
                    1,"",null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
        ArrayList aDiskPool = new ArrayList();
        final ArrayList disksTotal = raidcmd.m_device.dataManager.getEIObjects(
            11);
        for (int i = 0; i < diskArray.length; i++) {
            // Disk numbers index the agent's disk list directly, so any number at or past its size
            // is rejected; the check does not cover negative numbers.
            if (diskArray[i] >= disksTotal.size()){
                stdOP.setValues("",1,
                        11,
                        raidcmd.getProperty("command_create_disk_not_found_specified")+" "+"'"+diskArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 11;
            }
            final Disk disk = (Disk) disksTotal.get(diskArray[i]);
            // A non-zero logical drive ID means the disk already belongs to a drive.
            if (disk.getLogicalDriveID() != 0) {
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_create_ld_assign_created_disk")+" "+"'"+
                                diskArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            // Refresh failures are ignored, so the status test below may run on the data already
            // cached.
            try {
                raidcmd.m_device.refreshEIObjectData(disk);//get new data from agent.
            } catch (final AgentException _ex) {}
            catch (final EIException _ex) {}
            // Only drive statuses 0 and 2 are accepted as members of a new drive.
            if (disk.getDriveStatus() != 0 && disk.getDriveStatus() != 2) {
                stdOP.setValues("",1,
                        15," '"
                        + disk.getDriveStatusString()+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            aDiskPool.add(disk);
        }

        StringBuffer strBuf = new StringBuffer();
        // A capacity of -1 signals failure, and the reason is written into strBuf.
        int capacity =RaidToolLib.getMaxRaidCapacity(aDiskPool,raidLevel,strBuf);
        if(capacity == -1){
            stdOP.setValues("", 1,
                    20, strBuf.toString(),null,null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }
        // The requested size is converted to a total across the disks and must not exceed the
        // computed maximum.
        if(RaidToolLib.getTotalDiskSize(raidLevel,size,aDiskPool.size())> capacity){
            stdOP.setValues("",1,
                    20,
                    raidcmd.getProperty("command_create_size_to_large"),null,null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }
        // A size of -1 means use the whole capacity; the per-disk size is then derived from the
        // total for the level and disk count.
        final int ldSize = (size == -1) ? capacity : RaidToolLib.getTotalDiskSize(raidLevel,size,aDiskPool.size());
        final int singleSize = RaidToolLib.getSingleDiskSize(raidLevel,ldSize,aDiskPool.size());

        LogicalDrive newLd = null;
        try {
            if(raidcmd.m_device.support347FW && raidcmd.m_device.getPage110().isSupportRAID6()){
                // On this firmware path level 7 is passed with variation 1 and level 2; every
                // other level gets 0 for both.
                final int var = (raidLevel == 7) ? 1 : 0;
                final int nLev = (raidLevel == 7) ? 2 : 0;
                // A primary value of 2 is sent as 0 on both firmware paths.
                if(primory == 2) primory = 0;
                newLd = raidcmd.m_device.createAndGetLogicalDrive347(raidLevel,var,nLev,stripeIdx,false,false,false,on_line==1,writePolicy,
                    primory,singleSize,aDiskPool, 0, 0, 0);
            }else newLd =
                raidcmd.m_device.createAndGetLogicalDrive342(raidLevel,
                        stripeIdx, false, false, false, on_line == 1, writePolicy, primory == 2 ? 0 : primory,
                        singleSize, aDiskPool,0,0);


            // Member disks are refreshed so their cached data reflects the new drive.
            for (int j = 0; j < aDiskPool.size();j++){
                final Disk d = (Disk) aDiskPool.get(j);
                raidcmd.m_device.refreshEIObjectData(d);
            }
            if(name != null) newLd.setLogicalDriveName(name);
            if(containerSize > 0){
                // wait until the drive has a size and is no longer initializing offline
                while(newLd.getSize() ==0 || newLd.isInitOffline()){
                    try{
                        Thread.sleep(1000);
                        raidcmd.m_device.updateLogicalDriveData(newLd);
                    }catch(final Exception ex){
                        ex.printStackTrace();
                    }
                }
                //divide into two partition.
                final ArrayList<Vector> tmpS = newLd.getPartitionList();
                final ArrayList<Vector> tmpT = new ArrayList<Vector>();
                Vector vec = new Vector();

                // The first partition's second field is taken as the full size; it is split into a
                // 512-unit partition at 0 and the remainder starting at 512, e.g. 10000 becomes
                // 512 and 9488.
                final long originalSize = ((Long) tmpS.get(0).get(1)).longValue();
                vec.add(new Long(0));
                vec.add(new Long(512));
                tmpT.add(vec);
                vec = new Vector();
                vec.add(new Long(512));
                vec.add(new Long(originalSize-512));
                tmpT.add(vec);

                raidcmd.m_device.setPartition(newLd.getLogicalDriveID(),tmpT);


                // This waits, with no timeout, until the agent shows the two partitions before the
                // SAS is created on the drive.
                while(newLd.getPartitionCount() != 2){
                    try{
                        Thread.sleep(1000);
                        raidcmd.m_device.updateLogicalDriveData(newLd);
                    }catch(final Exception ex){
                        ex.printStackTrace();
                    }
                }

                final SAS sas =  raidcmd.m_device.createAndGetSAS(0, newLd.getLogicalDriveID(),
                        0, 0l, 0, 0);
                // A create/delete state of 0 means creation is still in progress.
                while(sas.getCreateDeleteState() == 0){
                    Thread.sleep(500);
                    sas.device.refreshEIObjectData(sas);
                }
            }

        }catch (final Exception anExcept) {
            stdOP.setValues("",1,
                    1,"",null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
        strBuf = null;
        aDiskPool = null;
        stdOP.setValues("",1,
                0,
                "",null,null);
        raidcmd.println(stdOP.getOutput());
        return 0;
    }

    private int createLV(RaidCmd raidcmd, int[] ldArray, int primory, int raidLevel, int writePolicy)
    {
        final ArrayList aLDs =
                raidcmd.m_device.dataManager.getEIObjects(
                        12);
        final ArrayList aLdPool = new ArrayList();
        //check that the LD IDs are distinct
        Arrays.sort(ldArray);
        for(int i =1;i< ldArray.length;i++){
            if(ldArray[i-1]==ldArray[i]){
                stdOP.setValues("",1,
                        5,
                        raidcmd.getProperty("command_create_id_should_different"),null,null);
                raidcmd.println(stdOP.getOutput());
                return 5;
            }
        }
        for (int i = 0; i < ldArray.length; i++) {
            // LD numbers index the agent's list directly.
            if(ldArray[i] >= aLDs.size()){
                stdOP.setValues("",1,
                        11,raidcmd.
                        getProperty("command_show_ld_not_found")+" "+"'"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 11;
            }
            final LogicalDrive ld = (LogicalDrive)aLDs.get(ldArray[i]);
            if(ld.isShutdown()){
                stdOP.setValues("",1,
                        15,
                        "Can not create logical volume '"+i+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            ArrayList aPartList = null;
            try {
                aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());

            }catch (final Exception anExcept) {}
            // A drive whose partition list has more than one entry is rejected; if the list could
            // not be read it is null and the check is skipped.
            if(aPartList !=null && aPartList.size() != 1){
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_create_lv_partitioned")+": '"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            // A non-zero volume ID means the drive is already part of a logical volume.
            if(ld.getLogicalVolumeID() != 0){
                stdOP.setValues("",1,
                        15,raidcmd.
                        getProperty("command_create_ld_belong_to_lv")+" "+"'"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID())) {
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_remove_ld_mapped")+": '"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_remove_ld_alreadySS")+": '"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_remove_ld_alreadySC")+": '"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            aLdPool.add(ld);
        }

        // This only triggers when ldArray is empty, since every failing entry returns earlier.
        if(aLdPool.size() ==0){
            stdOP.setValues("",1,
                    1,raidcmd.
                    getProperty("command_crate_belong_to_lv_or_not_found"),null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
        try {
            // Newer firmware takes the full parameter set with fixed values; older firmware takes
            // only the drive list, primary and write-free defaults.
            if(raidcmd.m_device.support349FW){
                final int raidVariation = 1;
                final int raidNLev = 2;
                final int stripeIdx = 4;
                final int drvSize = 0;
                final int spareCount = 0;
                final int reserve = 0;
                final int idx = 0;
                final boolean mapLun = false;
                final boolean mapSpare = false;
                final boolean mapVolume = false;
                final boolean initOnLine = true;
                raidcmd.m_device.createAndGetLogicalVolume349(raidLevel, raidVariation, raidNLev, stripeIdx, mapLun,
                    mapSpare,mapVolume, initOnLine,writePolicy,primory,drvSize,aLdPool,spareCount,reserve,idx);
            }else
                raidcmd.m_device.createAndGetLogicalVolume347(aLdPool, 0, primory, 0,0);

            // Member drives are refreshed so their cached volume membership is current.
            for (int j = 0; j < aLdPool.size();j++){
                final LogicalDrive ld = (LogicalDrive) aLdPool.get(j);
                raidcmd.m_device.refreshEIObjectData(ld);
            }

            stdOP.setValues("",1,
                    0,
                    "",null,null);
            raidcmd.println(stdOP.getOutput());
            return 0;
        }catch (final Exception anExcept) {
            stdOP.setValues("",1,
                    1,"",null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
    }
    private int createBAS(RaidCmd raidcmd,long SASUid, int ldlvId, int partIdx,int dataBlkIdx,
                          int maxBATBlks, int purgeType,int purgeValue)
    {
        BAS bas = null;
        try{
            bas = raidcmd.m_device.createAndGetBAS(SASUid,ldlvId,partIdx,dataBlkIdx,maxBATBlks);
            // A state of 0 means the BAS is still being created; the poll has no timeout.
            while(bas.getCreatDeletState() == 0){
                try {
                    Thread.sleep(500);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                bas.device.refreshEIObjectData(bas);
            }

            if (RaidToolLib.isSnapshotSchedulingSupported()){
                BackupSchedule purgeOnly = null;
                purgeOnly = BackupSchedule.createEmpty();
                // Both branches make the same call, so every purge type is passed through
                // unchanged.
                if(purgeType == 0){
                    purgeOnly.setPruneOnly(purgeValue,purgeType);
                }
                else{
                    purgeOnly.setPruneOnly(purgeValue,purgeType);
                }
                final ArrayList<Object> tmpList = new ArrayList<Object>();
                tmpList.add(purgeOnly);
                // The schedule list is replaced so the prune-only schedule is the only entry sent
                // to the device.
                bas.backups.clear();
                bas.backups.addAll(tmpList);

                raidcmd.m_device.setBackupSchedule(bas);
            }

            return RaidToolLib.Successful(raidcmd);
        }catch(final Exception ex){
            return RaidToolLib.Fail(raidcmd);
        }
    }
    private int createAndActiveBAT(RaidCmd raidcmd,BAS bas)
    {
        try{
            BAT bat = null;
            try{
                bat =  raidcmd.m_device.createAndGetBAT(bas.getBASUid(),0);
                if(bat == null) throw new Exception("Created BAT is null.");
            }catch(final Exception ex){
                return RaidToolLib.Fail(raidcmd);
            }
            // Status 1 means the BAT is still being built; refresh errors are ignored and polling
            // continues without a timeout.
            while (bat.getStatus() == 1) {
                try{
                    Thread.sleep(500);
                    bat.device.refreshEIObjectData(bat);
                }catch(final Exception tmpexp){}
            }
            // The SAS, BAS and BAT data is reloaded before activation so the new BAT is known.
            raidcmd.m_device.initAllSASAndBASAndBAT();
            //Active BAS_Uid
            if (RaidToolLib.isSnapshotSchedulingSupported()){
                // Activation uses the first schedule, the one createBAS stores when scheduling is
                // supported.
                final BackupSchedule sche = bas.getBackupSchedule(0);
                raidcmd.m_device.setBASActive(bas.getSASUid(),bas.getBASUid(), 0,sche.uid);
            }
            return RaidToolLib.Successful(raidcmd);
        }catch(final Exception ex){
            return RaidToolLib.Fail(raidcmd);
        }
    }

    private int createIQN(RaidCmd raidcmd, String aliasName, String hostIQN, String userName, String userPassword,
                          String targetName, String targetPassword, String ip, String mask)
    {
        final LinkedHashMap<Integer, String> attriData = new LinkedHashMap<Integer, String>();
        // Attribute keys are ordered by insertion, so the request is built in this key order.
        attriData.put(new Integer(1), new String(String.valueOf(0)));
        attriData.put(new Integer(2), new String(hostIQN));
        attriData.put(new Integer(3), ip);
        attriData.put(new Integer(4), mask);
		attriData.put(new Integer(5), aliasName);
		attriData.put(new Integer(17), targetName);
		attriData.put(new Integer(18), targetPassword);
		attriData.put(new Integer(19), userName);
		attriData.put(new Integer(20), userPassword);

        String ret_tmp = "";
        try {
            // The constructor sends the new entry to the device; the object itself is not kept.
            new IscsiIQN(0, attriData, raidcmd.m_device );
        }
        catch (final EIException eex) {
            // Only status 0xffff carries a detail code; any other status, or an unlisted code,
            // reports an empty message.
            if (eex.status == 0xffff) {
                switch(eex.addStatus) {
                    case 65529:

                        ret_tmp = "Intiator Name duplicated.";
                        break;
                    case 65530:
                        ret_tmp = "Alias Name duplicated, or Alias Name not set.";
                        break;
                    case 65531:
                        ret_tmp = "Illedal EI Request.";
                        break;
                    case 65532:
                        ret_tmp = "Not enough NVRAM to hold Host Attribute Data.";
                        break;
                    case 65533:
                        ret_tmp = "Invalid Attribute Data.";
                        break;
                    case 65534:
                        ret_tmp = "Too many entry added.";
                        break;
                    case 65535:
                        ret_tmp = "Entry not found.";
                        break;
                }
            }
            stdOP.setValues("",1,
                    1,
                    ret_tmp,null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        } catch (final AgentException aex) {
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }

    private int AddHbaWWnAlias(final RaidCmd raidcmd, final String[] arrayParms)
    {
        // WWN aliases apply only to fibre or SAS host channels.
        if (!(raidcmd.m_device.isHCFibre() || raidcmd.m_device.isHCSAS())) {
            return RaidToolLib.notSupportFW(raidcmd, "support fibre or SAS host channels only");
        }

        // we need 3 arguments
        if (arrayParms.length < 3) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        // more than 3 arguments are rejected
        if (arrayParms.length > 3) {
             return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
        final Device device = raidcmd.m_device;
        String id = arrayParms[1];
        final String name = arrayParms[2];
        String group = "";
        Vector<LunPackage> v = null;

        // If the host LUN query fails, v stays null and the alias check below would throw when the
        // name is non-empty.
        try {
            v = raidcmd.m_device.getHostLun(0xFF, 0, 0xFF);
        } catch (final Exception e) {
        }

        if (arrayParms.length == 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }

       // group is always empty here, so the group checks never reject anything.
       if (group.length() != 0 && group.length() > 16) {
            return RaidToolLib.invalidParamter(raidcmd, "Group name length is too long");
        }

        if(name.indexOf("/") != -1 || group.indexOf("/") != -1)
            return RaidToolLib.invalidParamter(raidcmd, "'/' is invalid in alias or group name");

        // pad the id with leading zeros to 16 digits
        if (id.length() < 16) {
            final String zero =
                    "0000000000000000";
            // The ID is left-padded with zeros to 16 characters, e.g. "1A" becomes
            // "000000000000001A".
            id = (zero + id).substring(id.length(), id.length() + 16);
        } else {
            if (id.length() > 16) {
                return RaidToolLib.invalidParamter(raidcmd, id);
            }
        }

        id = id.toUpperCase();
        //should be a hex digit: 0-9, A-F
        String charForTest = null;
        for (int i = 0;i < id.length();i++) {
            charForTest = id.substring(i,i+1).toLowerCase();
            // Each character must be 0-9 or a-f after lowercasing, so the uppercased ID holds only
            // hex digits.
            if(!((charForTest.compareTo("0") >= 0) &&
                 (charForTest.compareTo("9") <= 0) ||
                 (charForTest.compareTo("a") >= 0) &&
                 (charForTest.compareTo("f") <= 0) ) ){
               return RaidToolLib.invalidParamter(raidcmd, id);
            }
        }

        //check WWN alias exist
        //1)check alias
        if(name.length()>0){
          for(final LunPackage entry:v){
            if(name.equals(entry.getAliasName()))
              return RaidToolLib.invalidConfig(raidcmd, "Alias name already exist: '" + name + "'");
          }
        }
        //2)check host ID
        if(group.length()>0){
          for(final LunPackage entry:v){
            if(group.equals(entry.getGroup())){
              // Host IDs are compared as hex numbers, so differing leading zeros still match.
              if((Long.parseLong(id, 16) == Long.parseLong(entry.getHostId(), 16)))
                return RaidToolLib.invalidConfig(raidcmd, "Host ID '" + id + "' already exist in this group '" + group + "'");
            }
          }
        }
        try{
            device.addWwn(id,name);
        } catch (final AgentException ae) {
            return RaidToolLib.Fail(raidcmd);
        } catch (final EIException ee) {
            return RaidToolLib.EIException(raidcmd);
        }

        return RaidToolLib.Successful(raidcmd);

    }
}
