/*
 * Implements the create command. execute splits the raw parameter string into tokens, takes the
 * device lock with the session password, sends the tokens to one private handler chosen by the
 * first token, and releases the lock before returning that handler's code. Handlers parse
 * positional arguments and key=value options, reload the Device's cached object lists through its
 * init* calls, and check indexes, states and limits against those lists. They then issue create,
 * set or map calls, polling with short sleeps until each new object leaves its pending state.
 * Results are printed through the shared stdOP field or through RaidToolLib helpers that print and
 * return a code; stdOP is assigned only in execute, so handlers that print through it depend on
 * execute having run first.
 */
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
import jalterix.data.PAGE110;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import jalterix.data.RemoteMediaExtent;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import java.util.Collections;
import java.util.Comparator;
import jalterix.data.Channel;
import java.util.Iterator;
import java.util.HashSet;
import jalterix.dataService.ExtendedHostInfo;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import jalterix.Agent;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import jalterix.data.PAGE69;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command object for the create verb. Its only public method is execute; the private methods share
 * the raidcmd session, whose m_device is the controller being changed and whose cached object
 * lists they read.
 */
public class CREATE
    implements ICommand
{
	/**
	 * Shared output formatter. execute copies raidcmd.stdOP into it before dispatching, and most
	 * handlers fill it with setValues(text, 1, code, message, null, null) and then print
	 * getOutput(). It is null until execute has run.
	 */
	StdOutput stdOP = null;

    /**
     * Creates one logical drive from the disks at the given list positions. It maps the stripe
     * size to a stripe index, checks every disk, sizes the drive from the pool capacity and calls
     * the firmware-specific create. When containerSize is positive it also splits the new drive
     * into two partitions and builds a SAS on it. It prints through stdOP and returns 0 on
     * success, or 1, 5, 11, 15 or 20 on the failure paths below.
     */
    private int createLD(RaidCmd raidcmd, int raidLevel,int[] diskArray,int size,
        int primory, int writePolicy, int on_line,int stripeSize,String name, final int containerSize)
    {
        // Stays -1 when no stripe value matches, which the check below turns into return code 5.
        int stripeIdx =-1;
        ValidValueList[] raidLvList = null;
        try{
            // The stripe table holds one entry per RAID level starting at level 2, so raidLevel 2
            // reads entry 0 and raidLevel 7 reads entry 5. A raidLevel past the table end throws,
            // and the catch below reports it as code 1.
            if(raidLevel >= 2){
                raidLvList = raidcmd.m_device.getLogicalDriveStripeValueList();
                final ValidValueList v = raidLvList[raidLevel-2];
                if(stripeSize != 0){
                    final int[] vList = v.getValueList();
                    for(int i =0;i< vList.length;i++){
                        // Each table value v stands for a stripe of 1 << (v - 1), so value 7
                        // matches stripeSize 64. The stripe index is the entry's base index plus
                        // the position of the matching value.
                        if((1 << (vList[i]-1)) == stripeSize){
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                }else{
                    // A stripe size of 0 means no stripe= option was given, so the level's default
                    // index is used.
                    stripeIdx = v.getDefaultIndex();
                }
            }
            else{
                // Levels below 2 have no stripe table. Any non-negative stripe size maps to index
                // 0, while a negative one keeps -1 and is rejected.
                if(stripeSize >= 0){
                    stripeIdx = 0;
                }
            }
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
        // Collects the Disk objects that pass the checks, in the order given, for the capacity
        // calculation and the create call.
        ArrayList aDiskPool = new ArrayList();
        // The list for object code 11 is cast to Disk below. Each diskArray value is a position in
        // this list, not a disk ID.
        final ArrayList disksTotal = raidcmd.m_device.dataManager.getEIObjects(
            11);
        for (int i = 0; i < diskArray.length; i++) {
            // Only the upper bound is checked here; a position at or past the list size prints the
            // not-found message with code 11.
            if (diskArray[i] >= disksTotal.size()){
                stdOP.setValues("",1,
                        11,
                        raidcmd.getProperty("command_create_disk_not_found_specified")+" "+"'"+diskArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 11;
            }
            final Disk disk = (Disk) disksTotal.get(diskArray[i]);
            // A non-zero logical drive ID means the disk already belongs to a drive, so it cannot
            // be reused and code 15 is returned.
            if (disk.getLogicalDriveID() != 0) {
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_create_ld_assign_created_disk")+" "+"'"+
                                diskArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            try {
                // Refreshes the disk from the agent so the status check below sees current data. A
                // refresh failure is ignored and the cached status is used.
                raidcmd.m_device.refreshEIObjectData(disk);//get new data from agent.
            } catch (final AgentException _ex) {}
            catch (final EIException _ex) {}
            // Only drive status 0 or 2 is accepted; any other status prints the disk's status
            // string with code 15.
            if (disk.getDriveStatus() != 0 && disk.getDriveStatus() != 2) {
                stdOP.setValues("",1,
                        15," '"
                        + disk.getDriveStatusString()+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            aDiskPool.add(disk);
        }

        // Receives the capacity helper's reason text when the chosen disks cannot form the level.
        StringBuffer strBuf = new StringBuffer();
        // Returns the largest drive size the disks allow for this level. On -1 it has written the
        // reason into strBuf, which is then printed with code 20.
        int capacity =RaidToolLib.getMaxRaidCapacity(aDiskPool,raidLevel,strBuf);
        if(capacity == -1){
            stdOP.setValues("", 1,
                    20, strBuf.toString(),null,null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }
        // The requested size is turned into a total disk size for this level and disk count, and
        // that total must not exceed the capacity.
        if(RaidToolLib.getTotalDiskSize(raidLevel,size,aDiskPool.size())> capacity){
            stdOP.setValues("",1,
                    20,
                    raidcmd.getProperty("command_create_size_to_large"),null,null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }
        // A size of -1 (no size= option) takes the whole capacity. The total is then split back
        // into the per-disk size that both create calls expect.
        final int ldSize = (size == -1) ? capacity : RaidToolLib.getTotalDiskSize(raidLevel,size,aDiskPool.size());
        final int singleSize = RaidToolLib.getSingleDiskSize(raidLevel,ldSize,aDiskPool.size());

        LogicalDrive newLd = null;
        try {
            // The 347 call is used only when the firmware flag is set and page 110 reports RAID6
            // support. On that path RAID level 7 gets variation 1 and N-level 2; every other level
            // gets 0 and 0.
            if(raidcmd.m_device.support347FW && raidcmd.m_device.getPage110().isSupportRAID6()){
                final int var = (raidLevel == 7) ? 1 : 0;
                final int nLev = (raidLevel == 7) ? 2 : 0;
                // Owner value 2, the default CreateLogicalDrive picks on 347 firmware, is passed
                // as 0 on both create paths.
                if(primory == 2) primory = 0;
                // Both create calls receive the stripe index, the init-online flag, write policy,
                // owner, per-disk size and disk pool. The three false flags and the trailing zeros
                // are fixed on this path.
                newLd = raidcmd.m_device.createAndGetLogicalDrive347(raidLevel,var,nLev,stripeIdx,false,false,false,on_line==1,writePolicy,
                    primory,singleSize,aDiskPool, 0, 0, 0);
            }else newLd =
                raidcmd.m_device.createAndGetLogicalDrive342(raidLevel,
                        stripeIdx, false, false, false, on_line == 1, writePolicy, primory == 2 ? 0 : primory,
                        singleSize, aDiskPool,0,0);


            // Refreshes each member disk so its cached logical drive ID shows the new membership.
            for (int j = 0; j < aDiskPool.size();j++){
                final Disk d = (Disk) aDiskPool.get(j);
                raidcmd.m_device.refreshEIObjectData(d);
            }
            // The name is applied only when a name= option was given; otherwise the controller's
            // default name stays.
            if(name != null) newLd.setLogicalDriveName(name);
            // CreateLogicalDrive always passes 0, so this container set-up runs only for callers
            // that pass a positive size.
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

                // Each partition entry is an (offset, length) pair, and the first entry's length
                // is the whole drive before splitting. The new layout is a 512-unit partition at
                // offset 0 followed by the rest: for a length of 204800 the entries become (0,
                // 512) and (512, 204288).
                final long originalSize = ((Long) tmpS.get(0).get(1)).longValue();
                vec.add(new Long(0));
                vec.add(new Long(512));
                tmpT.add(vec);
                vec = new Vector();
                vec.add(new Long(512));
                vec.add(new Long(originalSize-512));
                tmpT.add(vec);

                // Sends the two-entry layout for the new drive's ID; the loop below waits until
                // the drive reports both partitions.
                raidcmd.m_device.setPartition(newLd.getLogicalDriveID(),tmpT);


                while(newLd.getPartitionCount() != 2){
                    try{
                        Thread.sleep(1000);
                        raidcmd.m_device.updateLogicalDriveData(newLd);
                    }catch(final Exception ex){
                        ex.printStackTrace();
                    }
                }

                // Creates a SAS on the new drive and waits in 500 ms steps until its create/delete
                // state leaves 0. An interrupted sleep here goes to the catch below and returns 1.
                final SAS sas =  raidcmd.m_device.createAndGetSAS(0, newLd.getLogicalDriveID(),
                        0, 0l, 0, 0);
                while(sas.getCreateDeleteState() == 0){
                    Thread.sleep(500);
                    sas.device.refreshEIObjectData(sas);
                }
            }

        }catch (final Exception anExcept) {
            // Any failure after the create call also returns 1, so the drive may already exist on
            // the controller when this code is printed.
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

    /**
     * Builds a logical volume from the logical drives at the given list positions. Duplicate
     * positions, unknown positions, and drives that are shut down, partitioned, already in a
     * volume, mapped, or used by a BAS or SAS are rejected before the create call. primory,
     * raidLevel and writePolicy come from CreateLogicalVolume.
     */
    private int createLV(RaidCmd raidcmd, int[] ldArray, int primory, int raidLevel, int writePolicy)
    {
        // The list for object code 12 is cast to LogicalDrive; ldArray values are positions in it.
        final ArrayList aLDs =
                raidcmd.m_device.dataManager.getEIObjects(
                        12);
        final ArrayList aLdPool = new ArrayList();
        //check that the LD IDs are distinct
        Arrays.sort(ldArray);
        // Sorting first puts equal values next to each other, so one pass over neighbours finds
        // duplicates: [3,1,3] sorts to [1,3,3] and fails with code 5. The sort reorders the
        // caller's array in place.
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
            // Only the upper bound is checked; a position past the list prints the LD not-found
            // message with code 11.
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
            // Stays null when the partition list cannot be read, which skips the partition-count
            // check below.
            ArrayList aPartList = null;
            try {
                aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());

            }catch (final Exception anExcept) {}
            // A drive must have exactly one partition, that is, be unpartitioned, before it can
            // join a volume.
            if(aPartList !=null && aPartList.size() != 1){
                stdOP.setValues("",1,
                        15,
                        raidcmd.getProperty("command_create_lv_partitioned")+": '"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            // A non-zero volume ID means the drive already belongs to a logical volume.
            if(ld.getLogicalVolumeID() != 0){
                stdOP.setValues("",1,
                        15,raidcmd.
                        getProperty("command_create_ld_belong_to_lv")+" "+"'"+ldArray[i]+"'",null,null);
                raidcmd.println(stdOP.getOutput());
                return 15;
            }
            // Mapped drives, and drives whose partition 0 already carries a BAS or a SAS, are
            // rejected with code 15 using the remove-command messages.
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

        // Each loop pass either adds a drive or returns, so the pool is empty only when ldArray
        // itself was empty.
        if(aLdPool.size() ==0){
            stdOP.setValues("",1,
                    1,raidcmd.
                    getProperty("command_crate_belong_to_lv_or_not_found"),null,null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
        try {
            // The 349 call gets the level, write policy and owner, with fixed values for its other
            // arguments. The 347 call takes only the pool and the owner, so raidLevel and
            // writePolicy have no effect on that path.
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

            // Refreshes each member so its cached volume ID reflects the new volume.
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
    /**
     * Creates a BAS on the given SAS for a logical drive or volume partition and waits until its
     * create/delete state leaves 0. When snapshot scheduling is supported it replaces the BAS's
     * backup list with a single prune-only schedule built from purgeValue and purgeType. Any
     * exception is reported through RaidToolLib.Fail.
     */
    private int createBAS(RaidCmd raidcmd,long SASUid, int ldlvId, int partIdx,int dataBlkIdx,
                          int maxBATBlks, int purgeType,int purgeValue)
    {
        BAS bas = null;
        try{
            bas = raidcmd.m_device.createAndGetBAS(SASUid,ldlvId,partIdx,dataBlkIdx,maxBATBlks);
            // Polls every 500 ms. An interrupted sleep is printed and the loop goes on, so it ends
            // only when the state changes or the refresh throws.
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
                // Whichever branch runs, purgeValue and purgeType are passed to setPruneOnly
                // unchanged.
                if(purgeType == 0){
                    purgeOnly.setPruneOnly(purgeValue,purgeType);
                }
                else{
                    purgeOnly.setPruneOnly(purgeValue,purgeType);
                }
                final ArrayList<Object> tmpList = new ArrayList<Object>();
                tmpList.add(purgeOnly);
                // Clears the BAS's existing schedules so the device receives exactly one entry,
                // the prune-only schedule.
                bas.backups.clear();
                bas.backups.addAll(tmpList);

                raidcmd.m_device.setBackupSchedule(bas);
            }

            return RaidToolLib.Successful(raidcmd);
        }catch(final Exception ex){
            return RaidToolLib.Fail(raidcmd);
        }
    }
    /**
     * Creates a BAT under the given BAS, waits while its status is 1, and reloads every SAS, BAS
     * and BAT. When scheduling is supported it then activates the BAS with the first schedule's
     * uid. Returns through RaidToolLib.Successful or Fail.
     */
    private int createAndActiveBAT(RaidCmd raidcmd,BAS bas)
    {
        try{
            BAT bat = null;
            try{
                // A null result is turned into an exception so that creation errors and a missing
                // object share one failure path.
                bat =  raidcmd.m_device.createAndGetBAT(bas.getBASUid(),0);
                if(bat == null) throw new Exception("Created BAT is null.");
            }catch(final Exception ex){
                return RaidToolLib.Fail(raidcmd);
            }
            // Exceptions from the sleep or the refresh are ignored, so the loop runs until the
            // status is no longer 1.
            while (bat.getStatus() == 1) {
                try{
                    Thread.sleep(500);
                    bat.device.refreshEIObjectData(bat);
                }catch(final Exception tmpexp){}
            }
            // Reloads the cached SAS, BAS and BAT lists so later lookups see the new BAT.
            raidcmd.m_device.initAllSASAndBASAndBAT();
            //Active BAS_Uid
            if (RaidToolLib.isSnapshotSchedulingSupported()){
                // Uses schedule 0's uid as the purge id for activation. A BAS without schedules
                // makes this throw, which the outer catch reports as a failure.
                final BackupSchedule sche = bas.getBackupSchedule(0);
                raidcmd.m_device.setBASActive(bas.getSASUid(),bas.getBASUid(), 0,sche.uid);
            }
            return RaidToolLib.Successful(raidcmd);
        }catch(final Exception ex){
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /**
     * Registers an iSCSI initiator entry. The values go into a LinkedHashMap, in insertion order,
     * keyed by the numeric attribute codes used here, and an IscsiIQN is constructed with that map
     * and the device. It is called from nonInteractiveIqnCreation after lengths, formats and
     * duplicates have been checked.
     */
    private int createIQN(RaidCmd raidcmd, String aliasName, String hostIQN, String userName, String userPassword,
                          String targetName, String targetPassword, String ip, String mask)
    {
        final LinkedHashMap<Integer, String> attriData = new LinkedHashMap<Integer, String>();
        // Attribute 1 is always sent as the string "0"; the other entries carry the caller's
        // values unchanged.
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
            // Only the constructor's exceptions are used; the created object itself is not kept.
            new IscsiIQN(0, attriData, raidcmd.m_device );
        }
        catch (final EIException eex) {
            // With status 0xffff, the additional status selects one of the fixed messages. Any
            // other status, or an additional status outside 65529 to 65535, prints code 1 with an
            // empty message.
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
            // Agent failures use the generic failure output instead of the message table.
            return RaidToolLib.Fail(raidcmd);
        }
        return RaidToolLib.Successful(raidcmd);
    }

    /**
     * Adds a WWN alias with "wwn <host-id> <alias>", exactly three tokens. The host ID is padded
     * with leading zeros to 16 hex digits and upper-cased. The alias must not contain '/' and must
     * not match an existing host LUN alias; then Device.addWwn is called. Only fibre or SAS host
     * channels are accepted.
     */
    private int AddHbaWWnAlias(final RaidCmd raidcmd, final String[] arrayParms)
    {
        // Checked before the argument count, so a device without fibre or SAS host channels fails
        // even when the arguments are also bad.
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
        // Positional arguments: token 1 is the host ID and token 2 the alias.
        String id = arrayParms[1];
        final String name = arrayParms[2];
        String group = "";
        Vector<LunPackage> v = null;

        try {
            // Reads the host LUN entries with the wildcard arguments (0xFF, 0, 0xFF) for the alias
            // duplicate check below. A read failure leaves v null.
            v = raidcmd.m_device.getHostLun(0xFF, 0, 0xFF);
        } catch (final Exception e) {
        }

        if (arrayParms.length == 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }

       if (group.length() != 0 && group.length() > 16) {
            return RaidToolLib.invalidParamter(raidcmd, "Group name length is too long");
        }

        if(name.indexOf("/") != -1 || group.indexOf("/") != -1)
            return RaidToolLib.invalidParamter(raidcmd, "'/' is invalid in alias or group name");

        // pad the id with leading zeros to 16 digits
        if (id.length() < 16) {
            final String zero =
                    "0000000000000000";
            // Prepends 16 zeros and keeps the last 16 characters: "1A2B" becomes
            // "00000000000000001A2B", and substring(4, 20) gives "0000000000001A2B".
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
            // Each character, lower-cased, must lie in '0'..'9' or 'a'..'f' by string comparison;
            // "12G4" fails on 'g' and is reported as an invalid parameter.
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
          // Alias names are compared exactly, so "Host1" and "host1" count as different aliases.
          for(final LunPackage entry:v){
            if(name.equals(entry.getAliasName()))
              return RaidToolLib.invalidConfig(raidcmd, "Alias name already exist: '" + name + "'");
          }
        }
        //2)check host ID
        if(group.length()>0){
          for(final LunPackage entry:v){
            if(group.equals(entry.getGroup())){
              // Host IDs are compared as hexadecimal numbers, so IDs that differ only in letter
              // case or leading zeros count as equal.
              if((Long.parseLong(id, 16) == Long.parseLong(entry.getHostId(), 16)))
                return RaidToolLib.invalidConfig(raidcmd, "Host ID '" + id + "' already exist in this group '" + group + "'");
            }
          }
        }
        try{
            // Agent errors map to the generic failure and EI errors to the EI exception output.
            device.addWwn(id,name);
        } catch (final AgentException ae) {
            return RaidToolLib.Fail(raidcmd);
        } catch (final EIException ee) {
            return RaidToolLib.EIException(raidcmd);
        }

        return RaidToolLib.Successful(raidcmd);

    }

    /**
     * Parses "ld <level> [assign=] [size=] [stripe=] [mode=] [name=] [write=] <disk,list>" and
     * calls createLD with the parsed values. The level word becomes the numeric raidLevel that
     * createLD expects. Options may appear in any order after it, and any token that is not an
     * option is read as the disk list.
     */
    private int CreateLogicalDrive(RaidCmd raidcmd, String parms[])
    {
        int raidLevel = 0;
        int owner = 0;
        int size = -1;
        int on_line = 1; /* Default(On line) */
        int startidx = 2;
        int stripeSize = 0;
        int sizeMB = 0;
        Device device = raidcmd.m_device;
        String tmp = null;
        String logicalDriveName = null;
        int[] ary = null;
        int writePolicy = 0;
        PAGE110 pg110;
        int x, end;

        try
        {
            // Reloads disks and logical drives so createLD works on current lists; failures are
            // ignored and the cached lists are used.
            device.initAllDisks();
            device.initAllLogicalDrives();
        }
        catch (Exception e)
        {
        }

        // At least the verb, the level and one more token are needed.
        if (parms.length < 3)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }

        // Level words map to raidLevel values: nr 1, r0 2, r1 3, r3 4, r4 5, r5 6, r6 7. createLD
        // reads its stripe tables at raidLevel - 2.
        if (parms[1].equalsIgnoreCase("nr"))
            raidLevel = 1;
        else if (parms[1].equalsIgnoreCase("r0"))
            raidLevel = 2;
        else if (parms[1].equalsIgnoreCase("r1"))
            raidLevel = 3;
        else if (parms[1].equalsIgnoreCase("r3"))
            raidLevel = 4;
        else if (parms[1].equalsIgnoreCase("r4"))
            raidLevel = 5;
        else if (parms[1].equalsIgnoreCase("r5"))
            raidLevel = 6;
        else if (parms[1].equalsIgnoreCase("r6"))
        {
            pg110 = device.getPage110();
            // RAID 6 needs the 347 firmware flag and, when page 110 is available, its RAID6 bit; a
            // null page 110 with the flag set is accepted.
            if (!device.support347FW || (pg110 != null && !pg110.isSupportRAID6()))
            {
                stdOP.setValues("", 1, 14, raidcmd.getProperty("command_creat_not_support_raid6"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 14;
            }
            raidLevel = 7;
        }
        else
        {
            stdOP.setValues("", 1, 5, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }

        // The default owner is 2 on 347 firmware and 0 otherwise; createLD passes 2 on as 0.
        if (device.support347FW == true)
            owner = 2;
        else
            owner = 0;

        for (x = startidx, end = parms.length; x < end; x++)
        {
            if (parms[x].startsWith("assign="))
            {
                tmp = parms[x].substring(7);
                // slotA keeps the default owner, slotB selects 3 on 347 firmware or 1 otherwise,
                // and any other value is an invalid parameter.
                if (tmp.equalsIgnoreCase(ArgString.slotA()))
                {
                }
                else if (tmp.equalsIgnoreCase(ArgString.slotB()))
                    owner = device.support347FW ? 3 : 1;
                else
                    return RaidToolLib.invalidParamter(raidcmd, parms[x]);
                // When the low three bits of the redundant-controller configuration are 0 or 7, a
                // secondary owner is refused with code 14. A slotA assignment passes.
                if ((device.getPage51().getRControllerConfig() & 0x7) == 0 || ((device.getPage51().getRControllerConfig() & 0x7) == 7))
                {
                    if (device.support347FW == false && owner == 1)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                    else if (device.support347FW == true && owner == 3)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                }
            }
            else if (parms[x].startsWith("size="))
            {
                tmp = parms[x].substring(5);
                try
                {
                    // Suffixes are found with indexOf and checked as mb, gb, MB, GB in that order;
                    // the number before the suffix is in megabytes, so "2gb" gives 2048 and "500"
                    // gives 500. Mixed case such as "2Gb" reaches parseInt and fails with code 5.
                    if (tmp.indexOf("mb") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("mb")));
                    }
                    else if (tmp.indexOf("gb") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("gb")));
                        sizeMB *= 1024;
                    }
                    else if (tmp.indexOf("MB") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("MB")));
                    }
                    else if (tmp.indexOf("GB") >= 0)
                    {
                        sizeMB = Integer.parseInt(tmp.substring(0, tmp.indexOf("GB")));
                        sizeMB *= 1024;
                    }
                    else
                        sizeMB = Integer.parseInt(tmp);
                    // Only a successful parse replaces the -1 default, which createLD treats as
                    // the full capacity.
                    size = sizeMB;
                }
                catch (NumberFormatException nfe)
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("stripe="))
            {
                tmp = parms[x].substring(7);
                try
                {
                    // createLD matches the stripe value against 1 << (v - 1) for the level's table
                    // values, so only sizes present there are accepted.
                    stripeSize = Integer.parseInt(tmp);
                }
                catch (NumberFormatException nfe)
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("mode="))
            {
                // online gives 1 and offline gives 0, case-insensitive; createLD passes on_line ==
                // 1 as the init-online flag.
                tmp = parms[x].substring(5);
                if (tmp.equalsIgnoreCase("online"))
                    on_line = 1;
                else if (tmp.equalsIgnoreCase("offline"))
                    on_line = 0;
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("name="))
            {
                logicalDriveName = parms[x].substring(5);
            }
            else if (parms[x].startsWith("write="))
            {
                // Write policy values: default 0, write-through 2, write-back 3.
                tmp = parms[x].substring(6);
                if (tmp.equalsIgnoreCase("default"))
                    writePolicy = 0;
                else if (tmp.equalsIgnoreCase("write-through"))
                    writePolicy = 2;
                else if (tmp.equalsIgnoreCase("write-back"))
                    writePolicy = 3;
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else
            {
                // Any other argument is a comma-separated list of disk indexes
                String[] dlds = parms[x].split(",");
                // Each such token replaces the previous list, so only the last disk list given is
                // used. A non-numeric entry prints a plain message as well as the formatted code 5
                // output.
                ary = new int[dlds.length];
                for (int z = 0; z < dlds.length; z++)
                    try
                    {
                        ary[z] = Integer.parseInt(dlds[z]);
                    }
                    catch (NumberFormatException ex)
                    {
                        raidcmd.println("Invalid Disk index: " + dlds[z] + " !\n");
                        stdOP.setValues("", 1, 5, "'" + dlds[z] + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 5;
                    }
            }
        }
        // Without a disk list there is nothing to build, so the help hint is printed with code 3.
        if (ary == null)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("command_specify_disk_indexes"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }
        // containerSize 0 keeps createLD from partitioning the drive or creating a SAS.
        return createLD(raidcmd, raidLevel, ary, size, owner, writePolicy, on_line, stripeSize, logicalDriveName, 0);
    }

    /**
     * Parses "<verb> <ld,list> [assign=] [write=] [raid=]" with at most five tokens and calls
     * createLV with the owner, level and write mode. raid= is accepted only on 349 firmware and
     * only as r0 or r1. r0 needs at least two drives and r1 an even count.
     */
    private int CreateLogicalVolume(RaidCmd raidcmd, String[] parms)
    {
        // raid= is allowed only on 349 firmware, the same flag that selects the 349 create call in
        // createLV.
        boolean bRAID1 = raidcmd.m_device.support349FW;
        String tmp = null;
        int raidLevel = 0;
        int owner = 0;
        int[] ary = null;
        int mode = 0;

        if (parms.length < 2)
        {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }

        if (parms.length > 5)
        {
            stdOP.setValues("", 1, 5, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }

        Device device = raidcmd.m_device;
        try
        {
            device.initAllLogicalDrives();
            device.initAllSASAndBASAndBAT();
        }
        catch (Exception e)
        {

        }
        // The default owner 2 never reaches createLV, since it is turned into 0 after the options
        // are parsed.
        if (device.support351FW)
            owner = 2;
        else
            owner = 0;

        // Token 1 is the comma-separated list of drive positions; a non-numeric entry returns code
        // 1.
        String[] dlds = parms[1].split(",");
        ary = new int[dlds.length];
        for (int z = 0; z < dlds.length; z++)
        {
            try
            {
                ary[z] = Integer.parseInt(dlds[z]);
            }
            catch (NumberFormatException ex)
            {
                stdOP.setValues("", 1, 1, ": '" + dlds[z] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 1;
            }
        }

        for (int x = 2; x < parms.length; x++)
        {
            if (parms[x].startsWith("assign="))
            {
                tmp = parms[x].substring(7);
                if (tmp.equalsIgnoreCase(ArgString.slotA()))
                {
                    owner = 0;
                }
                else if (tmp.equalsIgnoreCase(ArgString.slotB()))
                {
                    owner = 1;
                }
                else
                {
                    stdOP.setValues("", 1, 5, ": '" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                // The same non-redundant test as in CreateLogicalDrive: owner 1 is refused with
                // code 14 when the masked value is 0 or 7.
                if (((device.getPage51().getRControllerConfig() & 0x7) == 0) || ((device.getPage51().getRControllerConfig() & 0x7) == 7))
                {
                    if (owner == 1)
                    {
                        stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_can_not_assign_secondary"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 14;
                    }
                }
            }
            else if (parms[x].startsWith("write="))
            {
                // write= uses the same codes as CreateLogicalDrive: default 0, write-through 2,
                // write-back 3.
                tmp = parms[x].substring(6);
                if (tmp.equalsIgnoreCase("default"))
                    mode = 0;
                else if (tmp.equalsIgnoreCase("write-through"))
                    mode = 2;
                else if (tmp.equalsIgnoreCase("write-back"))
                    mode = 3;
                else
                {
                    stdOP.setValues("", 1, 5, ": '" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else if (parms[x].startsWith("raid="))
            {
                if (!bRAID1)
                {
                    stdOP.setValues("", 1, 14, raidcmd.getProperty("command_create_lv_raid_1_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 14;
                }
                // Only r0 (2) and r1 (3) are built. The other known level words get the
                // not-supported message and anything else the plain invalid-value output, all with
                // code 5.
                tmp = parms[x].substring(5);
                if (tmp.equalsIgnoreCase("r0"))
                {
                    raidLevel = 2;
                }
                else if (tmp.equalsIgnoreCase("r1"))
                {
                    raidLevel = 3;
                }
                else if (tmp.equalsIgnoreCase("nr"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'nr'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r3"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r3'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r4"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r4'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r5"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r5'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else if (tmp.equalsIgnoreCase("r6"))
                {
                    stdOP.setValues("", 1, 5, raidcmd.getProperty("command_create_lv_raid_level_not_support") + ": 'r6'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                else
                {
                    stdOP.setValues("", 1, 5, "'" + tmp + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
            }
            else
            {
                stdOP.setValues("", 1, 5, "'" + parms[x] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return 5;
            }
        }
        // Turns the unchanged default owner 2 into 0, so createLV only receives 0 or 1.
        if (owner == 2)
            owner = 0;
        // Without raid= the level stays 0 and neither count check runs. With r1, three drives fail
        // because 3 % 2 is 1.
        if (raidLevel == 2)
        {
            if (ary.length < 2)
            {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_lv_raid_0_need_more_ld"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 20;
            }
        }
        if (raidLevel == 3)
        {
            if (ary.length % 2 != 0)
            {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_lv_raid_1_need_even_ld"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 20;
            }
        }
        return createLV(raidcmd, ary, owner, raidLevel, mode);
    }
    
    /**
     * Splits an existing partition of a logical drive or logical volume with "<verb> ld|lv
     * <position> <size> [part=<index>] [-y] [name=<text>]". The chosen partition, 0 when part= is
     * absent, is split at the given size through RaidToolLib.spilitPart, and that index is
     * renamed. Returns 0, or the code printed by the first failing check.
     */
    private int CreatePartition(RaidCmd raidcmd, String[] arrayParm)
    {
        if(arrayParm.length < 4)
        {
            stdOP.setValues ("", 1, 3,raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }
        
        // Accepts at most six tokens; the seventh is the one reported.
        if(arrayParm.length > 6)
        {
            stdOP.setValues ("", 1, 5,arrayParm[6], null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }
        
        boolean                 isLD    = true;
        int                             idx             = -1;
        int                             partIdx = -1;
        long                    partSize        = -1;
        boolean                 bPrompt         = true;
        
        final Device                    device          = raidcmd.m_device;
        
        ArrayList     aLDs = null;
        ArrayList     aLVs = null;
        try
        {
            device.initAllDisks();
            device.initAllLogicalDrives();
            device.initAllLogicalVolumes();
        }
        catch (Exception ae)
        {
            ae.printStackTrace ();
        }

        // ld uses the list for object code 12 cast to LogicalDrive, and lv the list for code 13
        // cast to LogicalVolume; anything else prints code 3.
        if ( arrayParm[1].equalsIgnoreCase("ld") )
        {
            aLDs = device.dataManager.getEIObjects(12);
            isLD = true;
        }
        else if ( arrayParm[1].equalsIgnoreCase("lv") )
        {
            aLVs = device.dataManager.getEIObjects(13);
            isLD = false;
        }
        else
        {
            stdOP.setValues ("", 1, 3,raidcmd.getProperty("command_remove_ldlv_not_specified"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }
        
        try
        {
            // The position must fall inside the chosen list; negatives are rejected here too.
            idx = Integer.parseInt(arrayParm[2]);
            if(isLD)
            {
                if ( idx < 0 || idx >= aLDs.size() )
                {
                    stdOP.setValues ("", 1, 11,raidcmd.getProperty("command_show_ld_not_found") + " '" + idx + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 11;
                }
            }
            else
            {
                if ( idx < 0 || idx >= aLVs.size() )
                {
                    stdOP.setValues ("", 1, 11,raidcmd.getProperty("command_show_lv_not_found") + " '" + idx + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 11;
                }
            }
        }
        catch(NumberFormatException nfe)
        {
            stdOP.setValues ("", 1, 5," '"+arrayParm[2]+"'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }
        
        // Size is in MB unless it ends with a GB suffix
        try
        {
            // Suffixes are tested with endsWith in the order mb, MB, m, M, gb, GB, g, G, and
            // gigabyte values are multiplied by 1024: "3g" gives 3072 and "10mb" gives 10. A value
            // such as "10Mb" reaches the plain parse and fails with code 5.
            if(arrayParm[3].endsWith("mb"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("mb")));
            }
            else if(arrayParm[3].endsWith("MB"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("MB")));
            }
            else if(arrayParm[3].endsWith("m"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("m")));
            }
            else if(arrayParm[3].endsWith("M"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("M")));
            }
            else if(arrayParm[3].endsWith("gb"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("gb")));
                partSize = partSize*1024;
            }
            else if(arrayParm[3].endsWith("GB"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("GB")));
                partSize = partSize*1024;
            }
            else if(arrayParm[3].endsWith("g"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("g")));
                partSize = partSize*1024;
            }
            else if(arrayParm[3].endsWith("G"))
            {
                partSize = Integer.parseInt (arrayParm[3].substring(0, arrayParm[3].indexOf("G")));
                partSize = partSize*1024;
            }
            else
            {
                partSize = Integer.parseInt (arrayParm[3]);
            }
        }
        catch(NumberFormatException nfe)
        {
            stdOP.setValues ("", 1, 5," '"+arrayParm[3]+"'", null, null);
            raidcmd.println(stdOP.getOutput());
            return 5;
        }
        // Options start after the size token; a token that is not part=, -y or name= ends the
        // command through invalidParamter.
        String partName = "";
        for(int j = 4; j < arrayParm.length; j++)
        {
            if(arrayParm[j].startsWith("part="))
            {
                String parm = arrayParm[j].substring(5);
                try
                {
                    partIdx = Integer.parseInt(parm);
                }
                catch(NumberFormatException nfe)
                {
                    stdOP.setValues ("", 1, 5,parm, null, null);
                    raidcmd.println(stdOP.getOutput());
                    return 5;
                }
                if(isLD)
                {
                    // The partition index must exist. The drive must also have room for one more
                    // partition under page 0's MaxSupportedPartitionCountPerLogicalVolume, and the
                    // new size must be positive and smaller than the chosen partition's length.
                    // These checks run only when part= is given; without it, size and count are
                    // not checked here.
                    if(((LogicalDrive)aLDs.get(idx)).getPartitionCount() < (partIdx+1) || partIdx<0)
                    {
                        stdOP.setValues ("", 1, 11,raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 11;
                    }
                    if(((LogicalDrive)aLDs.get(idx)).getPartitionCount() >= device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_partition_exceed") + ": '" + device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume") + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                    // Column 1 of partitionData holds the partition's length, so a size equal to
                    // it leaves nothing for the second piece and is refused.
                    if(partSize >= ((LogicalDrive)aLDs.get(idx)).partitionData[partIdx][1])
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_size_to_large"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                    if(partSize <= 0)
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_size_to_small") + ": '" + arrayParm[3] + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                }
                else
                {
                    if(((LogicalVolume)aLVs.get(idx)).getPartitionCount() < (partIdx+1) || partIdx<0)
                    {
                        stdOP.setValues ("", 1, 11,raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 11;
                    }
                    if(((LogicalVolume)aLVs.get(idx)).getPartitionCount() >= device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_partition_exceed") + ": '" + device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume") + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                    if(partSize >= ((LogicalVolume)aLVs.get(idx)).partitionData[partIdx][1])
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_size_to_large"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                    if(partSize <= 0)
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_size_to_small") + ": '" + arrayParm[3] + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                }
            }
            else if(arrayParm[j].equalsIgnoreCase("-y"))
            {
                bPrompt = false;
            }
            else if(arrayParm[j].startsWith("name="))
            {
                partName = arrayParm[j].substring(5);
            }
            else
            {
                return RaidToolLib.invalidParamter( raidcmd,arrayParm[j] );
            }
        }
        
        int ldlvID = -1;
        try
        {
            // Converts the list position to the object ID that the partition and mapping calls
            // use.
            if(isLD)
                ldlvID = ((LogicalDrive)aLDs.get(idx)).getLogicalDriveID();
            else
                ldlvID = ((LogicalVolume)aLVs.get(idx)).getId();
            
            // The full current partition list is the input that spilitPart divides.
            ArrayList parts = device.getPartitionAllList(ldlvID);

            // A missing part= is treated as partition 0 for the mapping, BAS and SAS checks and
            // for the split; each check refuses with code 19.
            if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvID, (partIdx == -1)?0:partIdx) == true )
            {
                stdOP.setValues ("", 1, 19,raidcmd.getProperty ("command_create_snapshot_set_fail_partitionMapped"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 19;
            }
            
            if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvID, (partIdx == -1)?0:partIdx) == true )
            {
                stdOP.setValues ("", 1, 19,raidcmd.getProperty ("command_create_snapshot_set_fail_alreadySS"), null, null);

                raidcmd.println(stdOP.getOutput());
                return 19;
            }
            
            if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvID, (partIdx == -1)?0:partIdx) == true )
            {
                stdOP.setValues ("", 1, 19,raidcmd.getProperty ("command_create_snapshot_set_fail_alreadySC"), null, null);
                raidcmd.println(stdOP.getOutput());
                return 19;
            }
            // The split layout is computed from the current list and sent whole; the name is then
            // set on the same index.
            device.setPartition(ldlvID, RaidToolLib.spilitPart(parts, (partIdx == -1)?0:partIdx, partSize));
            device.setPartition(ldlvID, (partIdx == -1)?0:partIdx,partName);
            // Prints through raidcmd.stdOP, the same object that execute copies into the stdOP
            // field.
            raidcmd.stdOP.setValues ("", 1, 0,"", null, null);
            raidcmd.println(raidcmd.stdOP.getOutput());
            return 0;
        }
        catch(AgentException ae)
        {
            // Agent failures return 1 and EI failures return 21.
            stdOP.setValues ("", 1, 1,"",null, null);
            raidcmd.println(stdOP.getOutput());
            return 1;
        }
        catch(EIException ee)
        {
            stdOP.setValues ("", 1, 21,"", null, null);
            raidcmd.println(stdOP.getOutput());
            return 21;
        }

    }
    
    /**
     * Only the non-interactive form of IQN creation is provided.
     */
    private int iqnCreation( RaidCmd raidcmd,String[] arrayParm )
    {
        return nonInteractiveIqnCreation(raidcmd, arrayParm);
    }
   
    /**
     * Creates a virtual volume in a pool with "part <pool-hex-id> <name> [size=] [min=] [init=]".
     * It checks the sizes against the pool's free space and creates a BAS and a BAT of the
     * requested size on the pool, then activates them. It sets default space thresholds when none
     * exist and adds a BAS and BAT for snapshots of the new volume. Finally it sets the minimal
     * reserve, name and comment.
     */
    private int createVirtualVolume( RaidCmd raidcmd,String[] arrayParm )
    {
        Device dev = raidcmd.m_device;
        if( arrayParm.length < 3 )
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        // With thin provisioning the min= and init= options are allowed, so up to six tokens are
        // accepted instead of four.
        if( dev.isThinProvisionSupport() == true )
        {
            if( arrayParm.length > 6 )
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParm[6]);
            }
        }
        else if( arrayParm.length > 4 )
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParm[4]);
        }
        
        long poolID = 0;
        String name = "";
        boolean initilize = true;
        
        try
        {
            // The pool ID is given in hexadecimal.
            poolID = Long.parseLong( arrayParm[1], 16 );
        }
        catch( NumberFormatException nfe )
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParm[1]);
        }
        
        name = arrayParm[2];
        long size = -1;
        long min = -1;
        String description = "";

        // Suffixes are tested on the lower-cased token, mb before m and gb before g, and values
        // are in megabytes: "size=20g" gives 20480 and "size=500" gives 500.
        for( int i = 3; i < arrayParm.length; i++ )
        {
            if( arrayParm[i].startsWith("size=") == true )
            {
                try
                {
                    if ( arrayParm[i].toLowerCase().endsWith("mb") == true )
                    {
                        size = Long.parseLong( arrayParm[i].substring(5, arrayParm[i].length() - 2) );
                    }
                    else if( arrayParm[i].toLowerCase().endsWith("m") == true )
                    {
                        size = Long.parseLong( arrayParm[i].substring(5, arrayParm[i].length() - 1) );
                    }
                    else if ( arrayParm[i].toLowerCase().endsWith("gb") == true )
                    {
                        size = Long.parseLong( arrayParm[i].substring(5, arrayParm[i].length() - 2) )*1024;
                    }
                    else if( arrayParm[i].toLowerCase().endsWith("g") == true )
                    {
                        size = Long.parseLong( arrayParm[i].substring(5, arrayParm[i].length() - 1 ) )*1024;
                    }
                    else
                    {
                        size = Long.parseLong( arrayParm[i].substring( 5 ) );
                    }
                }
                catch( Exception e )
                {
                    return RaidToolLib.invalidParamter(raidcmd,arrayParm[i]);
                }
            }
            else if( arrayParm[i].startsWith("min=") == true && dev.isThinProvisionSupport() == true )
            {
                // Parsed like size=, with the value starting after "min=". Without thin
                // provisioning, min= and init= fall through to the unknown-parameter branch.
                try
                {
                    if ( arrayParm[i].toLowerCase().endsWith("mb") == true )
                    {
                        min = Long.parseLong( arrayParm[i].substring(4, arrayParm[i].length() - 2) );
                    }
                    else if( arrayParm[i].toLowerCase().endsWith("m") == true )
                    {
                        min = Long.parseLong( arrayParm[i].substring(4, arrayParm[i].length() - 1) );
                    }
                    else if ( arrayParm[i].toLowerCase().endsWith("gb") == true )
                    {
                        min = Long.parseLong( arrayParm[i].substring(4, arrayParm[i].length() - 2) )*1024;
                    }
                    else if( arrayParm[i].toLowerCase().endsWith("g") == true )
                    {
                        min = Long.parseLong( arrayParm[i].substring(4, arrayParm[i].length() - 1 ) )*1024;
                    }
                    else
                    {
                        min = Long.parseLong( arrayParm[i].substring( 4 ) );
                    }
                }
                catch( Exception e )
                {
                    return RaidToolLib.invalidParamter(raidcmd,arrayParm[i]);
                }
            }
            else if( arrayParm[i].toLowerCase().startsWith("init=") == true && dev.isThinProvisionSupport() == true )
            {
                // Only the exact values init=enable and init=disable are accepted,
                // case-insensitive.
                if( arrayParm[i].equalsIgnoreCase("init=enable") == true )
                {
                    initilize = true;
                }
                else if( arrayParm[i].equalsIgnoreCase("init=disable") == true )
                {
                    initilize = false;
                }
                else
                {
                    return RaidToolLib.invalidParamter(raidcmd,arrayParm[i]);
                }
            }
            else
            {
                return RaidToolLib.unknownParamter(raidcmd, arrayParm[i]);
            }
        }
        
        try
        {
            // Reloads logical drives and SASs so the pool lookup and its free size are current;
            // failures are ignored.
            dev.initAllLogicalDrives();
            dev.initAllSASs();
        }
        catch( Exception e )
        { 
        }
        try
        {
            SAS pool = dev.getPoolObject( poolID );
            if( pool == null )
            {
                return RaidToolLib.notExist(raidcmd, "No such LV: '" + arrayParm[1] + "'" );
            }
            RaidToolLib.printDbg("ME count: " + pool.getActualMECount() + ", Max ME count: " + pool.getMaxMECount());
            // With initialization enabled, 1024 is taken off the free size before any check, so
            // 50000 free leaves 48976.
            long maxAvailiable = pool.getPoolAvailableSize();

            if( initilize == true )
            {
                maxAvailiable -= 1024;
            }
            
            if( maxAvailiable <= 0 )
            {
                return RaidToolLib.Fail(raidcmd, "No available space in target LV");
            }
            
            // Missing sizes are filled in. With neither given, both become the full free size;
            // with only size=, min equals size; with only min=, size becomes the full free size.
            // For example, min=20000 with 48976 free gives size 48976.
            if( min == -1 && size == -1 )
            {
                size = maxAvailiable;
                min = maxAvailiable;
            }
            else if( min == -1 )
            {
                min = size;
            }
            else if( size == -1 )
            {
                size = maxAvailiable;
            }
            
            if( size < 0 )
            {
                return RaidToolLib.invalidParamter(raidcmd,"Invalid size");
            }
            
            if( min < 0 )
            {
                return RaidToolLib.invalidParamter(raidcmd,"Invalid minimal-reserve size");
            }
            
            // The smallest allowed size is 10240, the limit named in the message.
            if( size < 10240 )
            {
                return RaidToolLib.invalidConfig(raidcmd,"Partition must be larger than 10 GB");
            }
            
            if( size > maxAvailiable )
            {
                return RaidToolLib.invalidConfig(raidcmd,"Size exceeds available sapce: " + maxAvailiable + " MB");
            }
            
            if( min > maxAvailiable )
            {
                return RaidToolLib.invalidConfig(raidcmd,"Minimal-reserve size exceeds available space: " + maxAvailiable + " MB");
            }
            
            // The minimal reserve may not exceed the volume size.
            if( min > size )
            {
                return RaidToolLib.invalidConfig(raidcmd,"Minimal-reserve exceeds size");
            }
            
            // A reserve below the size means a thin volume, which cannot be combined with
            // initialization; thin volumes therefore need init=disable.
            if( min < size && initilize == true )
            {
                return RaidToolLib.invalidConfig(raidcmd, "Thin-provisioning can't specify volume creation initialization");
            }
            
            // Since oversize requests were already refused, this rejects a thin volume (min below
            // size) when the pool's license does not cover thin provisioning.
            if( IftLicense.isSupportThinProvision(pool) == false && (size > maxAvailiable || min < size) )
            {
                return RaidToolLib.LicenseInvalid(raidcmd,"Thin-provisioning not support");
            }
            
            BAS bas = null;
            BAT vv = null;
            long sasID = pool.getSASUid();
            long setActBATID = -1l;
            
            int purgeId = 0;
            
            RaidToolLib.printDbg("Create BAS of VV");
            
            // The volume's BAS is created on the pool's SAS with 9 and the device's maximum BAT
            // count per BAS, then polled every 250 ms until its create/delete state leaves 0.
            bas = dev.createAndGetBAS( sasID, 0, 0, 9, dev.getMaxBATPerBAS() );
            while( bas.getCreateDeletState() == 0 )
            {
                Thread.sleep( 250 );
                dev.refreshEIObjectData( bas );
            }
            
            try
            {
                RaidToolLib.printDbg("Set BAS attribute");
                // The preallocation flag and the owning-SAS attribute are set best effort; a
                // failure here does not stop the creation.
                bas.setPreallocate( initilize );
                bas.setAttribute( dataServiceCode.virtualObjAttribute[4], bas.getOwnSAS().getSASIdString() );
            }
            catch( Exception e )
            {
            }
                    
            RaidToolLib.printDbg(bas);
            RaidToolLib.printDbg("Create VV bat");
            // The BAT created with the requested size is the virtual volume; it is polled every
            // 250 ms until creation completes.
            vv = dev.createAndGetBAT( bas.getBASUid(), 0, size );

            while( vv.isCreateComplete() == false )
            {
                try
                {
                    Thread.sleep( 250 );
                }
                catch( InterruptedException e )
                {
                    e.printStackTrace();
                }
                dev.refreshEIObjectData( vv );
            }
            
            try
            {
                dev.refreshEIObjectData( vv );
            }
            catch( Exception e )
            {
            }
            
            RaidToolLib.printDbg("Set BAS active");
            // Activates the BAS with purge id 0.
            setActBATID = dev.setBASActive(bas.getSASUid(), bas.getBASUid(), 0, purgeId);
            
            RaidToolLib.printDbg("Set VV bat attribute");
            vv.setAttribute( dataServiceCode.virtualObjAttribute[6], pool.getSASIdString() );
            // The partition index attribute is one more than the pool's current highest, so a pool
            // whose highest is 3 gives this volume "4".
            vv.setAttribute( dataServiceCode.EonstorDSAttribute.VLvPartitionIndex.getAttributeKey(), String.valueOf( pool.getCurrentMaxPartitionAttribute() + 1 ) );
            try
            {
                dev.refreshEIObjectData( vv );
            }
            catch( Exception e )
            {
            }
            RaidToolLib.printDbg(vv);
            
            SAS sas = vv.getOwnSAS();
            // Default thresholds are written only when the owning SAS has none.
            if( sas.getThreshold() == null || sas.getThresholdCount() == 0 )
            {
                // Default space threshold derived from current pool usage, kept within 70..99
                SpaceThresholdDes space = new SpaceThresholdDes( 9 );
                // levValue is 100 minus the free percentage minus 1, truncated, then raised by one
                // and clamped. 30 free of 100 gives 69, then 70; 5 free gives 94, then 95; 0 free
                // gives 99, then 100, clamped to 99. Two entries with that level are created,
                // differing only in the last argument, 0 and 1.
                int levValue = ( int )( 100.0 - ( 100.0 * ( ( double )sas.getPoolAvailableSize() / ( double )sas.getPoolSize() ) + 1.0 ) );
                if( ++levValue < 70 )
                {
                    levValue = 70;
                }
                else if( levValue > 99 )
                {
                    levValue = 99;
                }
                space.createNew( levValue, 1, 1, 0 );
                space.createNew( levValue, 1, 1, 1 );
                
                sas.spaceThres = space;
                sas.device.setSpaceThreadHold( sas );
            }
            
            BAS basForVSnapshot = null;
            
            long VVUid = vv.getBATUid();
            RaidToolLib.printDbg("Create BAS for snapshot");
            // The snapshot BAS is addressed by the volume's uid. The int cast keeps the low 32
            // bits as the drive or volume ID, and the high 32 bits give the partition argument.
            // createSnapshot builds its BAS the same way.
            basForVSnapshot = dev.createAndGetBAS( vv.getSASUid(), ( int )( VVUid & 0xFFFFFFFF ), ( int )( VVUid >> 32 ), 9,  dev.getMaxBATPerBAS() );
                        
            while ( basForVSnapshot.getCreateDeletState() == 0 )
            {
                 Thread.sleep( 250 );
                 dev.refreshEIObjectData( basForVSnapshot );
            }
            RaidToolLib.printDbg("Set BAS attribute");

            basForVSnapshot.setAttribute( dataServiceCode.virtualObjAttribute[5], vv.getBATIdString() );
            
            RaidToolLib.printDbg(basForVSnapshot);
            int purgeValue = 4233600;

            RaidToolLib.printDbg("Set purge policy");
            // When scheduling is supported, the snapshot BAS gets one prune-only schedule with
            // purgeValue and type 0, replacing any existing entries.
            if ( basForVSnapshot.device.isSnapshotSchedulingSupported() )
            {
                BackupSchedule purgeOnly = null;
                purgeOnly = BackupSchedule.createEmpty();
                purgeOnly.setPruneOnly(purgeValue,0);
                ArrayList tmpList = new ArrayList();
                tmpList.add(purgeOnly);
                basForVSnapshot.backups.clear();
                basForVSnapshot.backups.addAll(tmpList);
                basForVSnapshot.device.setBackupSchedule(basForVSnapshot);
            }
            RaidToolLib.printDbg("Create snapshot bat");

            BAT virtualSnapshot = null;
            try
            {
                // Snapshot BAT creation failures are only logged, so the volume is still reported
                // as created.
                virtualSnapshot = dev.createAndGetBAT( basForVSnapshot.getBASUid(), 0, 0 );
                while( virtualSnapshot.isCreateComplete() == false )
                {
                    try
                    {
                        Thread.sleep( 250 );
                    }
                    catch( InterruptedException e )
                    {
                        e.printStackTrace();
                    }
                    dev.refreshEIObjectData( virtualSnapshot );
                }   
                RaidToolLib.printDbg(virtualSnapshot);
            }
            catch( Exception ex )
            {
                RaidToolLib.printDbg("create vv: virtual snapshot", ex);
            }
            
            RaidToolLib.printDbg("Set VV minimal reserve: " + min);
            // The reserve is stored only when positive; min=0 leaves it unset.
            if( min > 0 )
            {
                bas.setMinVirtualVolumeSize( min, vv );
            }
            RaidToolLib.printDbg("Set VV Name: " + name);
            vv.setName( name );
            
            RaidToolLib.printDbg("Set VV description: " + description);
            vv.setComment( description );
        }
        catch( EIException e )
        {
            // EI failures and all other failures print different outputs; in both cases the
            // objects created so far are left in place.
            RaidToolLib.printDbg("create vv", e);
            return RaidToolLib.EIException( raidcmd );
        }
        catch( Exception e )
        {
            RaidToolLib.printDbg("create vv", e);
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }

	/**
	 * Creates a pool (LV) from existing logical drives.
	 * arrayParms[1]: comma separated LD indexes, arrayParms[2]: pool name,
	 * followed by optional assign= and write= options.
	 */
	private int createPoolFromLD(RaidCmd raidcmd, String arrayParms[]){
		// Between three and five tokens are accepted; a sixth would be the one reported.
		if(arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}

		Device dev = raidcmd.m_device;
		int i, assign = 0;
		ArrayList<Integer> ldIdxs = new ArrayList<Integer>();
		ArrayList<LogicalDrive> memberLds = new ArrayList<LogicalDrive> ();
		String parm;
		String name = "";
		String des = "";
		LogicalDrive ld;
		long minLDSize;
		int writePolicy = 0;
		int maxSizeOption = 2;

		try{
			// Any non-numeric entry fails the whole list, which is reported as given.
			for(String s : arrayParms[1].split("[,]")){
				ldIdxs.add(Integer.parseInt(s));
			}
		}catch(Exception nfe){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		name = arrayParms[2];

		for(i=3; i<arrayParms.length; i++){
			if(arrayParms[i].toLowerCase().startsWith("assign=")){
				parm = arrayParms[i].substring(7);
				// slotA selects 0; slotB selects 3 on 347 firmware or 1 otherwise.
				if(parm.equalsIgnoreCase(ArgString.slotA())){
					assign = 0;
				}
				else if(parm.equalsIgnoreCase(ArgString.slotB())){
					assign = raidcmd.m_device.support347FW ? 3 : 1;
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, parm);
				}
				// single or normal (non-redundant) controller configuration
				int redundantCfg = raidcmd.m_device.getPage51().getRControllerConfig();
				// On such a configuration every assign= option ends the command: secondary values
				// get their specific message, and slotA (assign 0) falls to the invalid-parameter
				// branch.
				if(  (redundantCfg&7) == 0
				  || (redundantCfg&7) == 7
				){
					if(!raidcmd.m_device.support347FW && assign==1){
						return RaidToolLib.notSupportFW(raidcmd, "Not to use the option of 'assign'");
					}else if(raidcmd.m_device.support347FW && assign==3){
						return RaidToolLib.invalidConfig(raidcmd, "Option assign only support redundant models");
					}
					else {
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
				}
			}
			else if(arrayParms[i].toLowerCase().startsWith("write=")){
				parm = arrayParms[i].substring(6);
				if(parm.equalsIgnoreCase("default")){
					writePolicy = 0;
				}
				else if(parm.equalsIgnoreCase("write-back")){
					writePolicy = 3;
				}
				else if(parm.equalsIgnoreCase("write-through")){
					writePolicy = 2;
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, parm);
				}
			}
			else{
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		try{
			// Reloads drives, SASs and both media extent lists so the assignment and expansion
			// calls below see current data; failures are ignored.
			dev.initAllLogicalDrives();
			dev.initAllSASs();
			dev.initRemoteMediaExtents();
			dev.initAllMediaExtentId();
		}catch(Exception e){}

		ArrayList<Device> tmpDevList = new ArrayList<Device>();
		tmpDevList.add(dev);
		// Return values 32, 33 and 34 map to the invalid, expired and exceeded license outputs;
		// any other value continues.
		int rv = IftLicense.canAddMediaExtent(tmpDevList);
		if(rv == 32){
			return RaidToolLib.LicenseInvalid(raidcmd);
		}else if(rv == 33){
			return RaidToolLib.LicenseExpired(raidcmd);
		}
		else if(rv == 34){
			return RaidToolLib.LicenseExceeded(raidcmd);
		}

		ArrayList<LogicalDrive> lds = dev.dataManager.getEIObjects(12);
		for(int idx : ldIdxs){
			if(idx<0 || idx>=lds.size()){
				return RaidToolLib.notExist(raidcmd, "Logical Drive index:" + idx);
			}
			// Duplicate positions are dropped, so "0,0,1" uses two drives.
			if(!memberLds.contains(lds.get(idx))){
				memberLds.add(lds.get(idx));	// skip duplicated LD
			}
		}
		if(memberLds.size() ==0 ) {
			return RaidToolLib.notExist(raidcmd, "Please specify available Logical Drive(s)");
		}

		// Sorts members by size, smallest first; a size that cannot be read compares as equal.
		Collections.sort(memberLds, new Comparator<LogicalDrive>() {
            public int compare(LogicalDrive o1, LogicalDrive o2) {
                try {
                    if (o1.getSize() < o2.getSize()) {
                        return -1;
                    } else if (o1.getSize() > o2.getSize()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    return 0;
                }
            }
        });

		// After sorting, the first drive is the smallest, so every member must be at least 16384.
		if(memberLds.get(0).getSize() < 16384L){
			return RaidToolLib.invalidConfig(raidcmd, "LV must contain an LD larger than 16GB");
		}
		// Every member must report "good", must not be mapped, and must not already be a SAS
		// partition. Members assigned to a remote device are unassigned first.
		for(LogicalDrive ldT : memberLds) {
			if(!RaidToolLib.getLDStatusString(dev, ldT).equalsIgnoreCase("good")){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") status:'" + RaidToolLib.getLDStatusString(dev, ldT) + "'");
			}
			if(ldT.isMapped()){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") has mapped to host");
			}
			if(ldT.isPartitionSAS()){
				return RaidToolLib.invalidStatus(raidcmd, "LD(" + ldT.getIdString() + ") is already in-use");
			}
			if(ldT.isAssignedRemote()){
				RaidToolLibVirtual.unassignLd(ldT);
			}
		}

		// All members are cut to the smallest drive's size so each contributes the same amount.
		minLDSize = memberLds.get(0).getSize();

		for (LogicalDrive ldT : memberLds) {
			try{
				// The assignment is changed only when one side is 0 and the other is not, so a
				// drive on controller 1 keeps 1 when assign is 3.
				if((ldT.getAssignController() == 0 && assign != 0)||
				   (ldT.getAssignController() != 0 && assign == 0)){
					ldT.setAssignController(assign);
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd, "Set Logical Drive assignment failed");
			}

			try{
				if(writePolicy != ldT.getWritePolicy()){
					ldT.setWritePolicy(writePolicy);
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd, "Set Logical Drive write policy failed");
			}

			// Merges unused partitions and returns the drive's resulting partition list; null
			// means the merge failed.
			ArrayList parts = RaidToolLib.mergeUnusedLDPartition(raidcmd, ldT, true);
			if(parts == null){
				return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
			}

			//split ld
			try{
				// Drives already at the smallest size keep their layout; larger ones get partition
				// 0 cut to that size with an empty name. With sizes 20000 and 30000, the second
				// becomes a 20000 partition plus a 10000 remainder.
				if(ldT.getSize() == minLDSize) {
					continue;
				}
				dev.setPartition(ldT.getLogicalDriveID(), RaidToolLib.spilitPart(parts, 0, minLDSize));
				dev.setPartition(ldT.getLogicalDriveID(), 0, "");
			}catch(Exception e1){
				return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
			}

			try {
				// A refresh failure is ignored, so the drive's cached data may then be stale.
				dev.updateLogicalDriveData(ldT);
			}catch(AgentException | EIException e){
			}
		}


		SAS pool = null;
		Object member = null;
		try{
			// The smallest drive is taken off the list and assigned through assignLdToRemote. It
			// creates the pool with its own size and the section count at maxSectionCount[2][0],
			// and the remaining drives expand the pool afterwards.
			ld = memberLds.remove(0);
			member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);


			pool = raidcmd.m_device.createAndGetSAS(0L,0L, ld.getLogicalDriveID(), 0, 0L, ld.getSize(), 0,
					Device.maxSectionCount[maxSizeOption][0], name);

			// Polls every 500 ms until the pool's create/delete state leaves 0.
			while(pool.getCreateDeleteState()==0){
				Thread.sleep(500);
				pool.device.refreshEIObjectData(pool);
			}

			//set VLv index
			try{
				// The pool's VLv index is one more than the device's current highest; a failure is
				// ignored.
				pool.setAttribute(dataServiceCode.EonstorDSAttribute.VLvIndex.getAttributeKey(), String.valueOf(pool.device.getMaxVLvIndex()+1));
			}catch(Exception ex){}

			pool.setVirtualAttribute(pool.getSASIdString());

			try{
				pool.setComment(des);
			}catch(Exception e){}

			try{
				pool.setDistributeDataSection(1);
			}catch(Exception e){}
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd, "Create LV failure");
		}

		try{
			// assignLdToRemote returns either a LogicalDrive or a RemoteMediaExtent, and the pool
			// is expanded with whichever it returned.
			for(LogicalDrive ldT : memberLds){
				member = RaidToolLibVirtual.assignLdToRemote(dev, ldT.device, ldT, 0);
				if(member instanceof LogicalDrive){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
				}else if(member instanceof RemoteMediaExtent){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
				}
			}
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd, "Expand LV failure");
		}
		return RaidToolLib.Successful( raidcmd);
	}

	/**
	 * Creates a pool from the disks of the given devices.
	 * arrayParms[1]: "dev", arrayParms[2]: comma separated device indexes,
	 * arrayParms[3]: pool name, followed by optional desc=, raid= and max-size= options.
	 */
	private int createPoolFromDisk(RaidCmd raidcmd, String[] arrayParms){
		// Between four and seven tokens are accepted.
		if(arrayParms.length<4) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(arrayParms.length > 7) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
		}

		Device dev = raidcmd.m_device;
		String[] parmss;
		// raidLevel 6 (r5) is the default when raid= is absent; r1 gives 3 and r6 gives 7.
		int i, raidLevel = 6;
		String parm;
		String name = "";
		ArrayList<Integer> idxs = null;
		DeviceSession session = null;
		Device dev1 = null;
		LogicalDrive ld;
		int jbodIndex = -1;
		ArrayList<ArrayList<Disk>> classiDisksForPool = null;
		ArrayList<ArrayList<ArrayList<Disk>>> classiDisksForPoolExp = new ArrayList<ArrayList<ArrayList<Disk>>>();
		ArrayList<ArrayList<Disk>> cDisks = null;
		int size = -1;
		int on_line = 1;
		int stripe = 0;
		int writePolicy = 0;
		int slot = 0;
		ArrayList<LogicalDrive> lds = null;
		String ldName = "";
		Disk disk = null;
		String desc = "";
		int maxSizeOption = 1;
		SAS pool = null;
		Object member = null;

		if(!(arrayParms[1].equalsIgnoreCase("dev"))){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		parmss = arrayParms[2].split(",");
		idxs = new ArrayList<Integer>();
		for(i=0; i<parmss.length; i++){
			try{
				int idx = Integer.parseInt(parmss[i]);
				// Indexes must be below the device count including JBODs and may not repeat, so
				// "0,1,0" fails on the second 0.
				if(idx >= RaidToolLib.getDeviceCountIncludeJBOD()){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}

				for(int k : idxs){
					if(k==idx) {
						return RaidToolLib.invalidParamter(raidcmd, "'" + arrayParms[2] + "', index repeated");
					}
				}
				idxs.add(Integer.valueOf(idx));
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
		}

		name = arrayParms[3];

		for(i=4; i<arrayParms.length; i++){
			try{
				if(arrayParms[i].toLowerCase().startsWith("desc=")){
					desc = arrayParms[i].substring(5);
				}else if(arrayParms[i].toLowerCase().startsWith("raid=")){
					parm = arrayParms[i].substring(5);
					if(parm.equalsIgnoreCase("r1")){
						raidLevel = 3;
					}else if(parm.equalsIgnoreCase("r5")){
						raidLevel = 6;
					}else if(parm.equalsIgnoreCase("r6")){
						raidLevel = 7;
					}
					else{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				}else if(arrayParms[i].toLowerCase().startsWith("max-size=")){
					// max-size chooses the maxSectionCount row: 64tb 1 (the default), 256tb 2, 2pb
					// 3.
					parm = arrayParms[i].substring(9);
					if(parm.equalsIgnoreCase("64tb")){
						maxSizeOption = 1;
					}else if(parm.equalsIgnoreCase("256tb")){
						maxSizeOption = 2;
					}else if(parm.equalsIgnoreCase("2pb")){
						maxSizeOption = 3;
					}
					else{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				}
				else{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			catch(Exception e){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		ArrayList<Device> tmpDevList = new ArrayList<Device>();
		boolean isMaster = false;
		for(int idx : idxs){
			dev1 = RaidToolLib.getDeviceByIdxIncludeJBOD(idx).getDevice();

			// The session's own device must be among the selected devices, checked by object
			// identity.
			if(dev1 == dev){
				isMaster = true;
			}
			// Every selected device must match the session device in iSCSI support.
			if(   dev1 == null
				|| dev.isISCSI() != dev1.isISCSI()
			) {
				return RaidToolLib.invalidConfig(raidcmd, "Please select devices with the same host channel interfaces");
			}
			if(!tmpDevList.contains(dev1)){
				tmpDevList.add(dev1);
			}
		}

		// The license is checked once for all selected devices, with 32, 33 and 34 mapped as in
		// createPoolFromLD.
		int rv = IftLicense.canAddMediaExtent(tmpDevList);
		if(rv == 32){
			return RaidToolLib.LicenseInvalid(raidcmd);
		}else if(rv == 33){
			return RaidToolLib.LicenseExpired(raidcmd);
		}
		else if(rv == 34){
			return RaidToolLib.LicenseExceeded(raidcmd);
		}
		if(!isMaster){
			return RaidToolLib.invalidConfig(raidcmd, "Pool must contain disks in master device (current session)");
		}



		try{
			dev.initAllDisks();
			dev.initAllLogicalDrives();
			dev.initAllSASs();
			dev.initRemoteMediaExtents();
			dev.initAllMediaExtentId();
		}catch(Exception e){}

		// classify the disks of each device; the master device's disks create the pool, the rest expand it
		Collections.sort(idxs);

		// The first classification for the session device supplies the disks that create the pool;
		// every other classification only expands it.
		for(int idx : idxs){
			session = RaidToolLib.getDeviceByIdxIncludeJBOD(idx);
			dev1 = session.getDevice();
			jbodIndex = session.getJBODIndex();

			try{
				// A failure to set JBOD and enclosure data is ignored.
				dev1.setJBODAndEnclosure();
			}catch(Exception e){}
			// Returns the device's free disks grouped for pool building; an empty result means no
			// usable disks and ends the command.
			cDisks = RaidToolLibVirtual.getClassifiedDisksForPool(dev1, jbodIndex, 2, raidLevel, 1);
			if(cDisks.size() == 0){
				return RaidToolLib.invalidStatus(raidcmd, "the device is in-use: '" + idx + "'");
			}

			if(dev1 == dev && classiDisksForPool == null){
				classiDisksForPool = cDisks;
			}else {
				classiDisksForPoolExp.add(cDisks);
			}
		}

		try{
			for(ArrayList<Disk> ddd : classiDisksForPool){
				// A group of one disk is made a spare with addSpareDisk(3, 1, disk) instead of
				// forming a drive.
				if(ddd.size()==1){
					try{
						disk = ddd.get(0);
						// The spare is added on the disk's own device, and the disk is refreshed
						// afterwards; a failure names that device's uid in hex.
						disk.device.addSpareDisk(3, 1, disk);
						disk.device.refreshEIObjectData(disk);
					}catch(Exception e){
						return RaidToolLib.Fail(raidcmd, "Add spare drive failure for device " + Long.toHexString(disk.device.getUID()).toUpperCase());
					}
					continue;
				}

				// On a redundant device the new drive goes to the controller opposite the last
				// drive: last on 0 gives slot 1, last on 1 gives slot 0. With no drives, the slot
				// keeps its previous value, initially 0.
				if(dev.isRedundantEnabled()){
					lds = dev.dataManager.getEIObjects(12);
					if(lds.size()>0){
						slot = 1 - lds.get(lds.size()-1).getAssignController();
					}
				}else {
					slot = 0;
				}

				ld = null;
				// This is RaidToolLib.createLD, which returns the new LogicalDrive or null, not
				// this class's createLD.
				if((ld = RaidToolLib.createLD(raidcmd, raidLevel,
						 ddd, size, slot, writePolicy, on_line, stripe, ldName,
						 0)) ==null){
					return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed on device " + Long.toHexString(dev.getUID()).toUpperCase());
				}

				try{
					// Reloads the drive device's media extent data so assignLdToRemote sees the
					// new drive.
					ld.device.initRemoteMediaExtents();
					ld.device.initAllMediaExtentId();
				}catch(Exception e){}

				// The first LogicalDrive member creates the pool and all later members expand it.
				member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);
				if(member instanceof LogicalDrive){
					if(pool == null){
						// A drive whose partition 0 already carries a SAS cannot become the pool's
						// first member.
						if(RaidToolLib.isPartitionSAS(dev, ld.getLogicalDriveID(), 0)){
							return RaidToolLib.invalidStatus(raidcmd, "LD " + Long.toHexString(ld.getLogicalDriveID()).toUpperCase() + " is a container");
						}

						// The pool is created from this drive's full size with the section count
						// chosen by max-size, then polled every 500 ms.
						pool = dev.createAndGetSAS(0L,0L, ld.getLogicalDriveID(), 0, 0L, ld.getSize(), 0,
								Device.maxSectionCount[maxSizeOption][0], name);
						while(pool.getCreateDeleteState()==0){
							Thread.sleep(500);
							pool.device.refreshEIObjectData(pool);
						}

						pool.setVirtualAttribute(pool.getSASIdString());
						pool.spaceThres = new SpaceThresholdDes(9);
						int val = 70;
						// Twelve threshold entries are created in pairs whose last argument is 0
						// then 1. The first pair uses 70 with third argument 1; the following
						// pairs use 95, 96, 97, 98 and 99 with third argument 2.
						for(int i1=0; i1<12; i1++){
							pool.spaceThres.createNew(val, 1,
									i1<2 ? 1 : 2, i1%2
							);

							if(i1==1) {
								val = 95;
							}else if(i1>1 && (i1%2==1)) {
								val ++;
							}
						}
						try{
							dev.setSpaceThreadHold(pool);
						}catch(Exception e){}

						try{
							pool.setComment(desc);
						}catch(Exception e){}

						try{
							pool.setDistributeDataSection(1);
						}catch(Exception e){}

						continue;
					}
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
				}else if(member instanceof RemoteMediaExtent){
					RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
				}
			}
			// Disks of the other devices follow the same rules, with the slot taken from the
			// disks' own device.
			for(ArrayList<ArrayList<Disk>> enc :  classiDisksForPoolExp){
				for(ArrayList<Disk> ddd : enc){
					if(ddd.size()==1){
						try{
							disk = ddd.get(0);
							disk.device.addSpareDisk(3, 1, disk);
							disk.device.refreshEIObjectData(disk);
						}catch(Exception e){
							return RaidToolLib.Fail(raidcmd, "Add spare drive failure for device " + Long.toHexString(disk.device.getUID()).toUpperCase());
						}
						continue;
					}
					// The group's first disk names the device these disks live on.
					dev1 =  ddd.get(0).device;
					if(dev1.isRedundantEnabled()){
						lds = dev1.dataManager.getEIObjects(12);
						if(lds.size()>0){
							slot = 1 - lds.get(lds.size()-1).getAssignController();
						}
					}else {
						slot = 0;
					}

					ld = null;
					if((ld = RaidToolLib.createLD(raidcmd, raidLevel,
							 ddd, size, slot, writePolicy, on_line, stripe, ldName,
							 0)) ==null){
						return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed on device " + Long.toHexString(ddd.get(0).device.getUID()).toUpperCase());
					}

					member = RaidToolLibVirtual.assignLdToRemote(dev, ld.device, ld, 0);
					if(member instanceof LogicalDrive){
						RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,(LogicalDrive)member,0, null);
					}else if(member instanceof RemoteMediaExtent){
						RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool,null,0,(RemoteMediaExtent)member);
					}
				}
			}
		}catch(EIException e){
			// EI failures and other failures print different outputs; drives and spares made
			// before the failure stay in place.
			return RaidToolLib.EIException(raidcmd);
		}catch(Exception e){
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful( raidcmd);
	}

	/**
	 * Parses "iqn <host-iqn> <alias> [user=] [password=] [target=] [target-password=] [ip=]
	 * [mask=]". It calls createIQN after checking device support, lengths, IP formats and
	 * duplicates.
	 */
	private int nonInteractiveIqnCreation(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		
		if (!device.isISCSI())
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_show_iqn_not_support"));
		
		if (!device.supportIscsiIQN())
			return RaidToolLib.notSupportFW(raidcmd);
		
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 9)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[9]);
		
		try {
			// Reloads the iSCSI host attributes so the list for object code 30, cast to IscsiIQN,
			// holds the current entries.
			device.getAllISCSIHostAttribute();
		}
		catch (Exception e) {
		}
		
		ArrayList<IscsiIQN> aIscsiIQNs;
		aIscsiIQNs = device.dataManager.getEIObjects(30);
		
		String hostIQN = arrayParms[1];
		String aliasName = arrayParms[2];
		String userName = "";
		String userPwd = "";
		String targetName = "";
		String targetPwd = "";
		String ip = "0.0.0.0";
		String mask = "0.0.0.0";
		
		for (int i=3; i<arrayParms.length; i++) {
			if (arrayParms[i].toLowerCase().startsWith("user=")) {
				userName = arrayParms[i].substring(5);
				// The tokenizer keeps quotes, so a value written as "" or '' arrives as those two
				// characters and means an empty value.
				if (userName.equals("\"\"") || userName.equals("''")) {
					userName = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("password=")) {
				userPwd = arrayParms[i].substring(9);
				if (userPwd.equals("\"\"") || userPwd.equals("''")) {
					userPwd = "";
				}
				continue;
			}
			
			// target= does not catch target-password= tokens, because "target-password=" does not
			// start with "target=".
			if (arrayParms[i].toLowerCase().startsWith("target=")) {
				targetName = arrayParms[i].substring(7);
				if (targetName.equals("\"\"") || targetName.equals("''")) {
					targetName = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("target-password=")) {
				targetPwd = arrayParms[i].substring(16);
				if (targetPwd.equals("\"\"") || targetPwd.equals("''")) {
					targetPwd = "";
				}
				continue;
				
			}
			
			if (arrayParms[i].toLowerCase().startsWith("ip=")) {
				ip = arrayParms[i].substring(3);
				if (ip.equals("\"\"") || ip.equals("''")) {
					ip = "";
				}
				continue;
			}
			
			if (arrayParms[i].toLowerCase().startsWith("mask=")) {
				mask = arrayParms[i].substring(5);
				if (mask.equals("\"\"") || mask.equals("''")) {
					mask = "";
				}
				continue;
			}
			
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
		}
		
		// Length limits: alias 16, IQN 148, user name 32, user password 16, target name 32, target
		// password 16.
		if (aliasName.equals("") || aliasName.length()==0)
			return RaidToolLib.noRequiredParamter(raidcmd, " 'IQN-alias-name'");
		
		if (aliasName.length() > 16)
			return RaidToolLib.invalidStatus(raidcmd, raidcmd.getProperty("command_create_iqn_alias_too_long"));
		
		
		if (hostIQN.equals("") || hostIQN.length()==0)
			return RaidToolLib.noRequiredParamter(raidcmd, " 'IQN'");
		
		if (hostIQN.length() > 148)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_iqn_iqn_too_long"));
		
		// Both the alias and the IQN must be new; the comparison is exact.
		for (IscsiIQN iqn : aIscsiIQNs) {
			if (aliasName.equals(iqn.getAliasName()))
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_create_iqn_alias_name_exist") + " '" + aliasName + "'");
			
			if (hostIQN.equals(iqn.getHostIQN()))
				return RaidToolLib.invalidConfig(raidcmd, raidcmd.getProperty("command_create_iqn_exist") + " '" + hostIQN + "'");
		}
		
		if (userName.length()>32)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_user_name_too_long"));
		
		if (userPwd.length()>16)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_user_pwd_too_long"));
		
		if (targetName.length()>32)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_target_name_too_long"));
		
		if (targetPwd.length()>16)
			return RaidToolLib.invalidParamter(raidcmd, raidcmd.getProperty("command_create_target_pwd_too_long"));
		
		if ( ip.length() != 0 && !RaidCmd.isValidIp(ip) )
			return RaidToolLib.invalidParamter(raidcmd, "invalid IP address");
		
		if ( mask.length() != 0 && !RaidCmd.isValidIp(mask) )
			return RaidToolLib.invalidParamter(raidcmd, "invalid mask");
		
		return createIQN(raidcmd, aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
	}
	
	/**
	 * Maps a logical drive or volume partition, or a snapshot object, to a host LUN on controllers
	 * using the older filter scheme. It resolves an alias or IQN to a filter ID and finds the
	 * channel and target ID. It then walks the LUN numbers up to the requested one and adds a
	 * plain mapping, a host filter or a snapshot filter. ldlvIdx is an object ID, not a list
	 * position.
	 */
	private int setMap(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId, boolean bSnapshotAlloc, boolean bIsLd, boolean bIsBAS, 
			int primary, String filter, String mask, String name, int filterType, int accessMode, String iqnOrAliasname) {
		
		Device device = raidcmd.m_device;
		boolean bFlag = false;//set once the target id is found on the channel
		boolean bIsMapping = false;
		
		Channel[] chs = device.getHostChannel();
		Channel  ch = null;
		String iqnId = null;
		IscsiIQN selIQN = null;
		
		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}
		
		if (iqnOrAliasname != null) {
			boolean found = false;
			Vector v = new Vector();
			try {
				// Reads all host LUN entries with (255, 0, 255); a failed read leaves the empty
				// vector, so no entry matches.
				v = device.getHostLun(255, 0, 255);
			}
			catch (Exception e) {}
			
			Iterator i = v.iterator();
			LunPackage entry;
			while (i.hasNext()) {
				entry = (LunPackage)i.next();
				// An entry whose name equals the given text supplies its host ID as the filter,
				// and the IQN list is not searched.
				if (iqnOrAliasname.equals(entry.getName().toString())) {
					found = true;
					filter = entry.getHostId().toString();
					break;
				}
			}
			
			if (!found) {
				if (!device.supportIscsiIQN())
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_create_map_no_such_alias_name") + ": '" + iqnOrAliasname + "'");
				
				// Without a host LUN match, the IQN list is searched by alias first and then by
				// full IQN; the match's hex ID becomes iqnId.
				ArrayList aIQNs = device.dataManager.getEIObjects(30);
				for (int k=0; k<aIQNs.size(); k++) {
					selIQN = (IscsiIQN) aIQNs.get(k);
					
					if (iqnOrAliasname.equals(selIQN.getAliasName())) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					for (int k=0; k<aIQNs.size(); k++) {
						selIQN = (IscsiIQN) aIQNs.get(k);
						
						if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
							found = true;
							break;
						}
					}
				}
				
				if (!found)
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_create_map_no_such_alias_name") + ": '" + iqnOrAliasname + "'");
				
				iqnId = selIQN.getHexIdString();
				
				if (iqnId.length() == 0 || iqnId.equals("")) {
					return RaidToolLib.invalidParamter(raidcmd, "The value of alias name is invalid !");
				}
			}
		}
		
		// Channels are matched by physical number.
		for (int i=0; i<chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) {
				ch = chs[i];
				break;
			}
		}
		
		if (ch == null) {
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'");
		}
		
		ArrayList partList = null;
		ArrayList LDorLV = null;
		int ldlvAssignment = 0;
		int ldlvId = 0;
		
		// The drive or volume is looked up for plain mappings and for BAS objects. Snapshot BAT
		// mappings skip it and keep ldlvId 0.
		if (!bSnapshotAlloc || bIsBAS) {
			if (bIsLd) {
				LDorLV = device.dataManager.getEIObjects(12);
				LogicalDrive ld = null;
				
				for (int i=0; i<LDorLV.size(); i++) {
					if (((LogicalDrive)LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
						ld = (LogicalDrive)LDorLV.get(i);
						break;
					}
				}
				
				if (ld != null) {
					ldlvId = ld.getLogicalDriveID();
					// The assignment is stored as controller + 1 so it can be compared with
					// primary, which uses 1 and 2.
					ldlvAssignment = ld.getAssignController() + 1;
					
					// A plain mapping of a drive that belongs to a volume is refused.
					if (!bSnapshotAlloc && ld.getLogicalVolumeID() != 0)
						return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_map_lv_member"));
				}
			}
			else {
				LDorLV = device.dataManager.getEIObjects(13);
				LogicalVolume lv = null;
				
				for (int i=0; i<LDorLV.size(); i++) {
					if (((LogicalVolume)LDorLV.get(i)).getId() == ldlvIdx) {
						lv = (LogicalVolume)LDorLV.get(i);
						break;
					}
				}
				
				if (lv != null) {
					ldlvId = lv.getId();
					ldlvAssignment = lv.getAssignController() + 1;
				}
			}
			
			try {
				partList = device.getPartitionAllList(ldlvId);
			} catch (AgentException ae) {
				return RaidToolLib.Fail(raidcmd);
			} catch (EIException ee) {
				return RaidToolLib.EIException(raidcmd);
			}
			
			// partIdx is compared with the count from the device's full partition list.
			if (partIdx > partList.size())
				return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_remove_part_not_found") + ": '" + partIdx + "'");
		}
		
		// The channel must be in host mode.
		if (ch.getDriveHostMode() != Channel.HOST)
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));
			
		int idList[] = (int[]) null;
		
		// primary 0 or 1 searches the primary ID list, and 0 becomes 1 on a match. If not found, 0
		// or 2 searches the secondary list and 0 becomes 2; for example, primary 0 with the ID
		// only on the secondary list ends as 2. idList keeps the list last searched.
		if (primary==0 || primary==1)
		{
			idList = ch.getHostIdList(true);
			
			for (int i=0; i<idList.length; i++)
			{
				if (idList[i] == chScsiId)
				{
					if (primary==0)
						primary = 1;
					bFlag= true;//found
					break;
				}
			}
		}
		
		if (bFlag==false && (primary==0 || primary==2))
		{
			idList = ch.getHostIdList(false);
			
			for (int i=0; i<idList.length; i++)
			{
				if (idList[i] == chScsiId)
				{
					if (primary==0)
						primary = 2;
					bFlag = true;//found
					break;
				}
			}
		}
		
		if (bFlag==false) {
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_target_id") + ": '" + chScsiId + "'");
		}
		
		// With assignment by location, mapping to the other controller is refused on 348 firmware
		// without cross-controller mapping support.
		if (device.isAssignByLocation() && primary != ldlvAssignment) {
			if (device.support348FW && !device.supportCrossCtlrMap()) {
				return RaidToolLib.InvalidTarget(raidcmd, "Can't map to " + (primary==1 ? "Primary" : "Secondary"));
			}
		}
		
		int maxLun = ch.getMaxSupportLun();
		
		if (idList != null && idList.length > 0) {
			for (int i=0; i<idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						// Walks LUN numbers from 0 up to the channel's maximum; the mapping is
						// made only when the walk reaches lunId.
						for (int j=0; j<maxLun; j++) {//check LunBindInfo
							Vector v = null;
							v = device.getHostLun(ch.getLogicalChannelNumber(), chScsiId, j);
							
							if (v != null && v.size() > 0) {
								LunPackage Lun = (LunPackage) v.get(0);
							
								// Without a filter, an occupied LUN is skipped, so an occupied
								// lunId is never mapped and the occupied message is printed.
								if (filter == null)
									continue;
								
								//check if mapped lun, we do not support
								if (v.size() == 1) {
									// A single entry of package type 0 is skipped the same way.
									// With several entries, a first entry that is not type 2 and
									// has lunId as its LUN number means the LUN is already mapped.
									if (Lun.getPackageType() == 0)
										continue;
								}
								else if (Lun.getPackageType() != 2 && Lun.getLunNo() == lunId)
										return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
							}
							
							if (j==lunId) {
								// Snapshot BAT objects get a snapshot filter. BAS objects and
								// plain mappings use setHostLun when there is no filter or ID, and
								// otherwise a host filter with the filter or the IQN ID.
								if (bSnapshotAlloc) {
									if (!bIsBAS) {
										if (device.supportIscsiIQN()) {
											// On IQN-capable devices the filter is replaced by
											// iqnId even when that is null, and a null or empty
											// filter then becomes sixteen zeros.
											filter = iqnId;
										}
										
										if (filter == null || filter.equals("")) {
											filter = "0000000000000000";
										}
										
										//for maps whether filter = null or not, we still use this command 
										device.addSnapshotLunFilter_mask(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode, 
												basbatUid, mask, filter, name);
									}
									else {
										if (filter == null && iqnId == null)
											device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
										else if (filter != null)
											device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
													ldlvId, partIdx, mask, filter, name);
										else if (iqnId != null)
											device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
													ldlvId, partIdx, mask, iqnId, name);
									}
								}
								else {						
									if (filter == null && iqnId == null)
										device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
									else if (filter != null)
										device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
												ldlvId, partIdx, mask, filter, name);
									else if (iqnId != null)
										device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType, accessMode,
												ldlvId, partIdx, mask, iqnId, name);
								}
								
								bIsMapping = true;
								break;
							}
						}
					} catch (AgentException ae) {
						return RaidToolLib.Fail(raidcmd);
					} catch (EIException ee) {
						return RaidToolLib.EIException(raidcmd);
					}
					
					break;//this is to break the for check each id
				}
			}
		}
		
		// When the walk never mapped lunId, the occupied message is printed with code 20.
		if (!bIsMapping)
		{
			stdOP.setValues("", 1, 20,
					            raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", 
					            null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		return RaidToolLib.Successful(raidcmd);
	}
	
	/**
	 * Returns the drive or volume ID under a BAS or BAT given by its ID string, compared
	 * case-insensitively. The text is first matched against BAS IDs; otherwise a matching BAT's
	 * BAS ID is looked up. Returns -1 when neither is found.
	 */
	private int getLdLvIdFromBasBat(RaidCmd raidcmd, String BasBatIdString) {
		int rc = -1;
		
		// Lists 22 and 23 are cast to BAS and BAT.
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		BAS bas = null;
		BAT bat = null;
		
		for (int i=0; i<aBASs.size(); i++) {
			if (BasBatIdString.equalsIgnoreCase(((BAS) aBASs.get(i)).getBASIdString())) {
				bas = (BAS) aBASs.get(i);
				break;
			}
		}
		
		if (bas == null) {
			// not a BAS id: look it up as a BAT id and use the BAS it belongs to
			for (int i=0; i<aBATs.size(); i++) {
				if (BasBatIdString.equalsIgnoreCase(((BAT) aBATs.get(i)).getBATIdString())) {
					bat = (BAT) aBATs.get(i);
					break;
				}
			}
			
			if (bat == null)
				return rc;
			
			for (int i=0; i<aBASs.size(); i++) {
				if (bat.getBASIdString().equalsIgnoreCase(((BAS) aBASs.get(i)).getBASIdString())) {
					bas = (BAS) aBASs.get(i);
					break;
				}
			}
			
			if (bas == null)
				return rc;
			
			rc = bas.getLdLvId();
			
			return rc;
		}
		else {
			rc = bas.getLdLvId();
			
			return rc;
		}
	}

	/**
	 * Maps a virtual volume or snapshot image, identified by basbatUid, to a LUN using the newer
	 * filter calls, once for each host ID. Host IDs come from an alias or group name, an IQN, or a
	 * literal filter. With none, or only zero IDs, a single wildcard mapping is made. It succeeds
	 * only when every collected ID got a mapping.
	 */
	private int setMapNewFilterGroup(RaidCmd raidcmd, long basbatUid, int chPhyID, int chScsiId, int lunId,
			boolean isVV, boolean isSI, boolean bIsGroup, int primary, String filter, String iqn, String AliasOrGroupname, int bootable, int priority, int mode) {
		boolean bFlag = false;
		boolean bIsMapping = false;

		Channel chs[] = null;
		Channel ch = null;

		chs = raidcmd.m_device.getHostChannel();

		String iqnId = null;	
		
		IscsiIQN selIQN = null;

		try {
			raidcmd.m_device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}

		ArrayList<IscsiIQN> aIQNs = null;
		// The IQN list is read only on IQN-capable devices; otherwise it stays null.
		if (raidcmd.m_device.supportIscsiIQN())
			aIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
		HashSet<String> filters = new HashSet<String>();
		HashSet<String> iqnIds = new HashSet<String>();

		boolean	found = false;

		if(null != AliasOrGroupname) {
			// Without IQN support, names are resolved from host LUN entries: a group collects
			// every matching host ID, while an alias stops at the first.
			if (!raidcmd.m_device.supportIscsiIQN()) {
				Vector v = new Vector();
				try {
					v = raidcmd.m_device.getHostLun(255, 0, 255);
				} catch (Exception e) {
				}
				Iterator i = v.iterator();
				while (i.hasNext()) {
					LunPackage entry = (LunPackage) i.next();
					if (AliasOrGroupname.equals( bIsGroup ? entry.getGroup() : entry.getAliasName() )) {
						found = true;
						filters.add(entry.getHostId().toString());
						if (!bIsGroup)
							break;
					}
				}
				if (!found)
					return RaidToolLib.notExist(raidcmd, raidcmd.getProperty(
							bIsGroup ? "command_create_map_no_such_group_name"
									: "command_create_map_no_such_alias_name")
							+ ": '" + AliasOrGroupname + "'" );
			} else {
				// With IQN support, names are resolved from IQN entries in the same way,
				// collecting their hex IDs.
				for (int i = 0; i < aIQNs.size(); i ++) {
					selIQN = aIQNs.get(i);
					if (AliasOrGroupname.equals(bIsGroup ? selIQN.getGroup() : selIQN.getAliasName())) {
						iqnId = selIQN.getHexIdString();
						if (iqnId.length() == 0 || iqnId.equals(""))
							return RaidToolLib.invalidParamter(raidcmd, "The value of the " + (bIsGroup ? "group":"alias") + " name is invalid !");
						found = true;
						iqnIds.add(iqnId);
						if (!bIsGroup)
							break;
					}
				}
				if (!found)
					return RaidToolLib.notExist(raidcmd,
							raidcmd.getProperty(bIsGroup ? "command_create_map_no_such_group_name"
									: "command_create_map_no_such_alias_name")
							+ ": '" + AliasOrGroupname + "'" );
			}
		} else if(null != iqn) {
			// An explicit IQN is matched exactly against the IQN entries and yields one hex ID.
			for (int i = 0; i < aIQNs.size(); i +=1) {
				selIQN = aIQNs.get(i);
				if (iqn.equals(selIQN.getHostIQN())) {
					found = true;
					break;
				}
			}
			if (!found)
				return RaidToolLib.notExist(
						raidcmd, "Specified IQN does not exist : '" + iqn + "'");
			iqnId = selIQN.getHexIdString();
			if (iqnId.length() == 0 || iqnId.equals(""))
				return RaidToolLib.invalidParamter(raidcmd, "The value of this iqn is invalid !");
			iqnIds.add(iqnId);
		} else if(null != filter) {//actual host id
			// A literal filter is taken as the host ID unchanged.
			filters.add(filter);
		}

		for (int i = 0; i < chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) // request for exactly host channel physical id.
			{
				ch = chs[i];
				break;
			}
		}

		// check if the channel id exists
		if (ch == null)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'" );
		else if (ch.getDriveHostMode() != Channel.HOST)
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));

		// check if the target id exists
		int[] idList = (int[])null;
		// The same primary/secondary target search as in setMap: primary 0 becomes 1 or 2
		// depending on which list holds the ID.
		if(primary == 0 || primary == 1){
			idList = ch.getHostIdList(true);

			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 1;
					bFlag = true;
					break;
				}
			}
		}

		if (!bFlag && (primary == 0 || primary == 2) ){
			idList = ch.getHostIdList(false);

			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 2;
					bFlag = true;
					break;
				}
			}
		}

		if(!bFlag)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_target_id") + ": '" + chScsiId + "'" );

		boolean isWildCard = true;
		String zerox16 = "0000000000000000";

		HashSet<String> ids = new HashSet<String>();
		// IQN devices use the IQN IDs and other devices the filter IDs; if the chosen set is
		// empty, a new empty set is used.
		if (raidcmd.m_device.supportIscsiIQN())
			ids = iqnIds.isEmpty() ? ids : iqnIds;
		else
			ids = filters.isEmpty() ? ids : filters;
		
		// The mapping is a wildcard only if every ID is sixteen zeros. With no IDs, one empty ID
		// is added so the loop below runs once as a wildcard.
		if (!ids.isEmpty())
			for (String id : ids) {
				if (!id.equalsIgnoreCase(zerox16)) {
					isWildCard = false;
					break;
				}
			}
		else {
			// add an empty name filter
			ids.add("");
		}

		int mapCount = 0;
		// The agent's I/O timeout type is saved here, set to 4 for the add calls, and restored in
		// the finally block.
		int oriTimeoutType = raidcmd.m_device.getAgent().getIOTimeoutType();
		int maxLun = ch.getMaxSupportLun();

		// A LUN number at or above the channel's maximum is refused before anything is changed.
		if (lunId >= maxLun)
		{
			stdOP.setValues("", 1, 20, "The LUN number is not available: '" + lunId + "'",null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
		
		if (idList != null && idList.length > 0) {
			int port, target, lun;
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						for (String id : ids) {
							port = -1;
							target = -1;
							lun = -1;
							// Host LUN data is reloaded before each ID so that LUNs mapped for
							// earlier IDs are seen.
							raidcmd.m_device.initAllHostLuns();
							for (int j = 0; j < maxLun; j++) {
								Vector <LunPackage> v = null;
								v = raidcmd.m_device.getHostLun(ch
											.getLogicalChannelNumber(),chScsiId, j);
								if(v != null && v.size() > 0)
								{
									// A wildcard mapping skips occupied LUNs entirely, so an
									// occupied lunId is not mapped and the occupied message
									// follows.
									if(isWildCard)
										continue;
									if (v.size() == 1) {
										LunPackage Lun = v.get(0);
										if(Lun.getPackageType() == 0)
											continue;
									}
									// check all are not ld & lv map lun info.
									for(LunPackage Lun1: v)
									{
										// Every entry is checked, not only the first: any entry
										// that is not type 2 and carries lunId as its LUN number
										// means the LUN is already mapped.
										if(Lun1.getPackageType() != 2 && Lun1.getLunNo() == lunId)
											return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
									}
								}
								if (j == lunId) {
									port = ch.getLogicalChannelNumber();
									target = chScsiId;
									lun = j;				

									int actualLun = -1;
									// The device picks the actual LUN for this host ID and
									// bootable flag; a negative result ends the command.
									if (isWildCard)
										actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, zerox16);
									else
										actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, id);
									if (actualLun < 0)
										return RaidToolLib.Fail(raidcmd, "No available Actual LUN");
										
									raidcmd.m_device.getAgent().setIOTimeout(4);
									// Wildcard mappings use zero IDs and masks; the others use
									// mask "FFFFFFFFFFFFFFFF" with the ID, mode and priority.
									if(isWildCard)
										raidcmd.m_device.addSnapshotLunFilterNew(port, target, lun, actualLun, 0, 0, basbatUid, zerox16, zerox16, null, 0);
									else
										raidcmd.m_device.addSnapshotLunFilter_maskNew(port, target, lun, actualLun, 0, mode, basbatUid, "FFFFFFFFFFFFFFFF", id, null, priority);
									bIsMapping = true;
									mapCount++;
									break;
								}
							}
						}					
					} catch (AgentException ae) {
						return RaidToolLib.Fail(raidcmd);
					} catch (EIException ee) {
						return RaidToolLib.EIException(raidcmd);
					}					
					finally{
						raidcmd.m_device.getAgent().setIOTimeout(oriTimeoutType);
					}					
					break;
				}
			}
		}
		// Each mapped ID adds one to mapCount, so a group of three hosts with two mapped fails
		// with code 20.
		if(bIsMapping == true && mapCount >= ids.size())
			return RaidToolLib.Successful(raidcmd);
		else {
			stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
	}

	/**
	 * Single-ID variant for drives, volumes and BAT objects. It resolves an alias or IQN to one ID
	 * and checks the channel, the target ID and, for non-BAT objects, the partition. It then maps
	 * lunId with the newer filter calls: BAT objects get snapshot filters, and drives and volumes
	 * a plain or filtered host LUN.
	 */
	private int setMapNewFilter(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId,
			boolean isVV, boolean isSI, boolean bIsLd, boolean bIsBAS, int primary, String filter, String mask, String name, int filterType, int accessMode, String iqnOrAliasname, int bootable, int priority) {
		boolean bFlag = false;
		boolean bIsMapping = false;

		Channel chs[] = null;
		Channel ch = null;

		chs = raidcmd.m_device.getHostChannel();

		String iqnId = null;
		IscsiIQN selIQN = null;
		
		// isVV and isSI both mean the object is a BAT.
		boolean isBAT = isVV || isSI;
		try {
			raidcmd.m_device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}

		if(null != iqnOrAliasname) {
			boolean	found = false;
			Vector v = new Vector();
			try {
				// As in the group variant, a failing getHostLun call leaves v empty, so no host
				// LUN alias matches.
				v = raidcmd.m_device.getHostLun(255, 0, 255);
			} catch (Exception e) {
			}
			Iterator i = v.iterator();
			while (i.hasNext()) {
				LunPackage entry = (LunPackage) i.next();
				// Unlike setMap, host LUN entries are matched by alias name here.
				if (iqnOrAliasname.equals(entry.getAliasName())) {
					found = true;
					filter = entry.getHostId().toString();
					break;
				}
			}
			if (!found) {
				if (!raidcmd.m_device.supportIscsiIQN()) {
					return RaidToolLib.notExist(raidcmd,
							raidcmd.getProperty("command_create_map_no_such_alias_name")
							+ ": '" + iqnOrAliasname + "'" );
				} else {
					ArrayList aIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
					for (int k = 0; k < aIQNs.size(); k +=1) {
						selIQN = (IscsiIQN)aIQNs.get(k);
						if (iqnOrAliasname.equals(selIQN.getAliasName())) {
							found = true;
							break;
						}
					}
					if (!found) {
						for (int k = 0; k < aIQNs.size(); k +=1) {
							selIQN = (IscsiIQN)aIQNs.get(k);
							if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
								found = true;
								break;
							}
						}
					}
					if (!found)
							return RaidToolLib.notExist(raidcmd,
									raidcmd.getProperty("command_create_map_no_such_alias_name")
									+ ": '" + iqnOrAliasname + "'" );
					iqnId = selIQN.getHexIdString();
					if (iqnId.length() == 0 || iqnId.equals(""))
						return RaidToolLib.invalidParamter(raidcmd, "The value of alias name is invalid !");
				}
			}
		}

		// Channels are matched by physical number, as in setMap.
		for (int i = 0; i < chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) { // request for exactly host channel physical id.
				ch = chs[i];
				break;
			}
		}

		// check if the channel id exists
		if (ch == null)
			return RaidToolLib.notExist(raidcmd, raidcmd.getProperty("command_show_map_no_such_ch") + ": '" + chPhyID + "'" );

		//check if the partition index exists
		//check if ldlv is a member of vv.
		ArrayList partList = null;
		ArrayList LDorLV = null;
		int ldlvAssignment=0;
		int ldlvId = 0;

		// For BAT objects without bIsBAS, the drive or volume lookup and the partition check are
		// skipped.
		if(isBAT == false || bIsBAS){
			if(bIsLd)
			{
				//LD
				LDorLV = raidcmd.m_device.dataManager.getEIObjects(12);
				LogicalDrive ld = null;
				for(int i=0 ; i<LDorLV.size(); i++) {
					if(((LogicalDrive)LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
						ld = (LogicalDrive)LDorLV.get(i);
						break;
					}
				}
				if(ld != null)
				{
					ldlvId = ld.getLogicalDriveID();
					ldlvAssignment = ld.getAssignController() + 1;
	
					// Check LV member, check if VV
					if(isBAT == false && ld.getLogicalVolumeID() != 0)
						return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_map_lv_member"));
				}
			}
			else
			{
				//LV
				LDorLV = raidcmd.m_device.dataManager.getEIObjects(13);
				LogicalVolume lv = null;
				for(int i=0 ; i<LDorLV.size(); i++) {
					if(((LogicalVolume)LDorLV.get(i)).getId() == ldlvIdx) {
						lv = (LogicalVolume)LDorLV.get(i);
						break;
					}
				}
				if(lv != null)
				{
					ldlvId = lv.getId();
					ldlvAssignment = lv.getAssignController() + 1;
				}
			}
	
			try {
				partList = raidcmd.m_device.getPartitionAllList(ldlvId);
			} catch (AgentException ae) {
				return RaidToolLib.Fail(raidcmd);
			} catch (EIException ee) {
				return RaidToolLib.EIException(raidcmd);
			}
	
			// Checking if partition exists with this partition number
			if (partIdx > partList.size()) 
				return RaidToolLib.notExist(raidcmd,raidcmd.getProperty("command_remove_part_not_found") + ": '" + partIdx + "'" );
		}

		if (ch.getDriveHostMode() != Channel.HOST) {
			return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_not_host_ch"));
		}

		// check if the target id exists
		int[] idList = (int[])null;

		if(primary == 0 || primary == 1){
			idList = ch.getHostIdList(true);
	
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 1;
					bFlag = true;
					break;
				}
			}
		}

		if (!bFlag && (primary == 0 || primary == 2) ){
			idList = ch.getHostIdList(false);
	
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					if (primary == 0)
						primary = 2;
					bFlag = true;
					break;
				}
			}
		}
		
		if(!bFlag)
			return RaidToolLib
					.notExist(
							raidcmd,
							raidcmd.getProperty("command_show_map_no_such_target_id")
									+ ": '" + chScsiId + "'" );

		if(raidcmd.m_device.isAssignByLocation() && primary != ldlvAssignment)
		{
			//Cross target !
			if(raidcmd.m_device.support348FW && !raidcmd.m_device.supportCrossCtlrMap())
			{
				return RaidToolLib.InvalidTarget(raidcmd, "Can't map to " + (primary==1 ? "Primary" : "Secondary"));
			}
		}

		boolean isWildCard = true;
		String zerox16 = "0000000000000000";

		// Picks the ID to map: the IQN ID on IQN devices, otherwise the literal filter. A missing
		// or all-zero ID leaves a wildcard mapping.
		String id = "";
		if (raidcmd.m_device.supportIscsiIQN()) {
			if (iqnId != null)
				if (!iqnId.equalsIgnoreCase(zerox16)) {
					isWildCard = false;
					id = iqnId;
				}
		} else if(filter != null) {
			if (!filter.equalsIgnoreCase(zerox16)) {
				isWildCard = false;
				id = filter;
			}
		}
		
		// Saved so the finally block can restore the agent's timeout after it is set to 4 for the
		// add call.
		int oriTimeoutType = raidcmd.m_device.getAgent().getIOTimeoutType();
		int maxLun = ch.getMaxSupportLun();
				
		if (idList != null && idList.length > 0) {
			int port, target, lun;
			for (int i = 0; i < idList.length; i++) {
				if (idList[i] == chScsiId) {
					try {
						port = -1;
						target = -1;
						lun = -1;
						for (int j = 0; j < maxLun; j++) {
							Vector v = null;
							v = raidcmd.m_device.getHostLun(ch.getLogicalChannelNumber(),chScsiId, j);
							if(v != null && v.size() > 0)
							{
								LunPackage Lun = (LunPackage)v.get(0);
								// Without a filter, occupied LUNs are skipped, including lunId
								// itself, which then ends with the occupied message.
								if(filter == null)
									continue;
								if(v.size() == 1){
									if(Lun.getPackageType() == 0)
										continue;
								}
								else if(Lun.getPackageType() != 2 && Lun.getLunNo() == lunId)
								{
									return RaidToolLib.InvalidTarget(raidcmd, raidcmd.getProperty("command_create_can_not_mapped_again"));
								}
							}

							if (j == lunId) {
								port = ch.getLogicalChannelNumber();
								target = chScsiId;
								lun = j;				
			
								int actualLun = -1;			
								if (isWildCard)
									actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, zerox16);
								else
									actualLun = raidcmd.m_device.getAvailableHLunNum(port, target, lun, bootable, id);
								if (actualLun < 0)
									return RaidToolLib.Fail(raidcmd, "No available Actual LUN");

								raidcmd.m_device.getAgent().setIOTimeout(4);

								// BAT objects get a snapshot filter. A wildcard drive or volume
								// mapping uses setHostLun, and a filtered one addHostLunFilterNew.
								if (isBAT) {
									if(isWildCard)
										raidcmd.m_device.addSnapshotLunFilterNew(port, target, lun, actualLun, 0, 0, basbatUid, zerox16, zerox16, name, 0);
									else
										raidcmd.m_device.addSnapshotLunFilter_maskNew(port, target, lun, actualLun, 0, 0, basbatUid, "FFFFFFFFFFFFFFFF", id, name, priority);
							    } else if (isWildCard) {
										raidcmd.m_device.setHostLun(port, target, lun, -1/*no use*/,-1/*no use*/, ldlvId,partIdx);
								} else {
										raidcmd.m_device.addHostLunFilterNew(port, target, lun, actualLun, 0, 0, ldlvId,partIdx, "FFFFFFFFFFFFFFFF", id, name);
									}
								bIsMapping = true;
								break;
							}
						}					
					} catch (AgentException ae) {
						return RaidToolLib.Fail(raidcmd);
					} catch (EIException ee) {
						return RaidToolLib.EIException(raidcmd);
					}					
					finally{
						raidcmd.m_device.getAgent().setIOTimeout(oriTimeoutType);
					}					
					break;
				}
			}
		}
		if(bIsMapping == false)
		{
			stdOP.setValues("", 1, 20, raidcmd.getProperty("command_create_map_lun_num_is_occupied") + ": '" + lunId + "'", null, null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.getRetCode();
		}
		return RaidToolLib.Successful(raidcmd);
	}

    /**
     * Handles "map" on devices with the newer filter scheme: "map part|si <hex-id> [<channel>
     * <target> <lun> [wwn=|iqn=|host=|group=] [bootable=] [priority=] [assign=] [mode=]]". With
     * only the ID, a default mapping is made. Otherwise the positional numbers and options are
     * checked, remote assignment and online state are verified, and setMapNewFilterGroup does the
     * mapping.
     */
    private int CreateHostLunMapNewFilter(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;
        if (arrayParms.length < 3) return RaidToolLib.noRequiredParamter(raidcmd);
        if (arrayParms.length > 11) return RaidToolLib.invalidParamter(raidcmd, arrayParms[11]);
        // Reloads snapshot objects when supported, plus disks and host LUNs; failures are ignored.
        try {
			if (raidcmd.supportSnapshot()) {
				device.initAllSASAndBASAndBAT();
			}
			device.initAllDisks();
			device.initAllHostLuns();
		} catch (Exception e) {}
        // Lists 35 and 23 are cast to BAT; part IDs are looked up in the first and si IDs in the
        // second.
        ArrayList<BAT> vvs = device.dataManager.getEIObjects(35);
        ArrayList<BAT> bats = device.dataManager.getEIObjects(23);
        boolean isVV = false;
        boolean isSI = false;
		boolean isLD = false;
        if (arrayParms[1].equalsIgnoreCase("part")) {
        	isVV = true; 
        }
        else if (arrayParms[1].equalsIgnoreCase("si")) {
        	isSI = true;
        }
		else {
           	return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }        
		int ldlvIdx = -1;
		int ldlvID = -1;
		int partIdx = 0;
		long batid = 0;
		BAT bat = null;
		LogicalDrive ld = null;
		if (isVV || isSI) {
			try {
				batid = Long.valueOf(arrayParms[2], 16);						
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			} 
			if (isVV) {
				// The last entry with that uid wins. It must also be a virtual volume, or for si a
				// virtual snapshot.
				for (int i=0; i<vvs.size(); i++) {
					if (batid == vvs.get(i).getBATUid()) {
						bat = vvs.get(i);
					}
				}
				if (bat != null && bat.isVirtualVolume() == false)
					bat = null;
				if (bat == null) {
					return RaidToolLib.notExist(raidcmd, "Partition not exist: " + arrayParms[2]);
				}														
			}
			else {
				for (int i=0; i<bats.size(); i++) {
					if (batid == bats.get(i).getBATUid()) {
						bat = bats.get(i);
					}
				}
				if (bat != null && bat.isVirtualSnapshot() == false)
					bat = null;
				if (bat == null) {
					return RaidToolLib.notExist(raidcmd, "Snapshot image not exist: " + arrayParms[2]);
				}	
			}
		}		 
		// When only the object ID is given, RaidToolLib.createDefaultMap chooses the mapping.
		if (arrayParms.length == 3) {	//Default mapping		
			if (RaidToolLib.createDefaultMap(device, batid, null))
				return RaidToolLib.Successful(raidcmd);
			else
				return RaidToolLib.Fail(raidcmd);
		}
        if (arrayParms.length < 6) return RaidToolLib.noRequiredParamter(raidcmd);   
        // Used to explain an option placed where a number is expected: the first seven entries get
        // the extended-LUN message, and the last, mode=, the default-mapping message.
        String[] params = {"wwn=", "iqn=", "host=", "group=", "bootable=", "priority=", "assign=", "mode="};
        int chId = -1;
        int scsiId = -1;
        int lunId = -1;
        Channel ch = null;
        Channel[] chs = device.getHostChannel();
        try {
        	// The channel number must match a host channel's physical number; a token that is an
        	// option instead of a number gets the messages above.
        	chId = Integer.parseInt(arrayParms[3]);
            for (int i=0; i<chs.length; i++) {
            	if (chs[i].getPhysicalChannelNumber() == chId) {
            		ch = chs[i];
            		break;
            	}
            }
            if (ch == null)
            	return RaidToolLib.notExist(raidcmd, "No such channel '" + arrayParms[3] + "'");
        } catch (NumberFormatException nfe) {
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[3].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[3] + "'");
        	}
        	if (arrayParms[3].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[3] + "'");
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
        try {
			// iSCSI channels need the host attributes and other channels the WWN list; failures
			// are ignored.
			if (ch.isNetHost()) device.getAllISCSIHostAttribute();
			else device.initWWNs();
        } catch (Exception e) {}
		try {
        	scsiId = Integer.parseInt(arrayParms[4]);
        	// Target and LUN numbers must be non-negative.
        	if (scsiId < 0)
        		return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        } catch (NumberFormatException nfe) {
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[4].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[4] + "'");
        	}
        	if (arrayParms[4].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[4] + "'");	           	
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }        
        try {
        	lunId = Integer.parseInt(arrayParms[5]);
        	if (lunId < 0)
        		return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        } catch (NumberFormatException nfe) {
        	for (int j=0; j<params.length-1; j++) {
        		if (arrayParms[5].startsWith(params[j]))
        			return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[5] + "'");
        	}
        	if (arrayParms[5].startsWith(params[params.length-1]))
        		return RaidToolLib.invalidConfig(raidcmd, "The parameter can\u2019t be used for default mapping: '" + arrayParms[5] + "'");
        	return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        }
        int primary = 0;
        String wwn = null, mask = "FFFFFFFFFFFFFFFF";
        String name = null, AliasOrGroupname = null;
        String iqn = null;
        int bootable = 0;
        // Priority defaults to 3 (normal) and bootable to 0 (disable).
        int priority = 3;
        int mode = -1;
        boolean bWwn = false, bIqn = false, bHost = false, bGroup = false;
        int iBootable = -1, iPriority = -1;
        String parm = null;
        for (int i=6; i< arrayParms.length; i++) {
    		if (arrayParms[i].startsWith("wwn=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		// Only one of wwn=, iqn=, host= or group= may be given; a second one is an invalid
        		// parameter.
        		if (bWwn || bIqn || bHost || bGroup) 
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bWwn = true;
        		if (ch.isFibreHost() == false) 
        			return RaidToolLib.InvalidTarget(raidcmd, "The parameter is only used for Fibre channel: wwn");            	       		
        		wwn = arrayParms[i].substring(4);
        		// Short WWNs are left-padded to 16 digits and upper-cased, as in AddHbaWWnAlias,
        		// then checked as a hex filter ID.
        		if (wwn.length() < 16) 
        			wwn = ("0000000000000000" + wwn).substring(wwn.length(), 16+wwn.length());
        		wwn = wwn.toUpperCase();
				if (RaidToolLib.checkIsValidFilterHexID(wwn) == false)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i].substring(4));
        	}        		
    		else if (arrayParms[i].startsWith("iqn=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			// iqn= is allowed only on iSCSI host channels, just as wwn= is allowed only on
    			// fibre host channels.
    			if (ch.isNetHost() == false)  
    				return RaidToolLib.InvalidTarget(raidcmd, "The parameter is only used for iSCSI channel: iqn");
        		bIqn = true;
        		iqn = arrayParms[i].substring(4);
    		}
    		else if (arrayParms[i].startsWith("host=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bHost = true;
        		AliasOrGroupname = arrayParms[i].substring(5);
    		}
    		else if (arrayParms[i].startsWith("group=")) {
            	if (!RaidToolLib.isFilterEnabled(raidcmd))
        			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			if (bWwn || bIqn || bHost || bGroup) 
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
        		bGroup = true;
        		AliasOrGroupname = arrayParms[i].substring(6);
    		}
			else if (arrayParms[i].startsWith("mode=")) {
				// mode= applies only to snapshot images: read-write gives 0 and read-only gives 1,
				// matched by prefix.
				parm = arrayParms[i].substring(5).toLowerCase();
				if (isSI) {
					if (parm.startsWith("read-write")) mode = 0;
					else if (parm.startsWith("read-only")) mode = 1;
					else return RaidToolLib.invalidParamter(raidcmd, parm);					
				}
				else return RaidToolLib.invalidConfig(raidcmd, "The paramter is used for snapshot image(s) only: 'mode'");
			}
			else if (arrayParms[i].startsWith("assign=")) {
				// slotA gives 1 and slotB gives 2. Without assign=, primary stays 0, so both
				// target ID lists are searched.
				if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotA())) primary = 1;
				else if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotB())) primary = 2;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
			else if (arrayParms[i].startsWith("bootable=")) {
				String strBoot = null;
				if (!RaidToolLib.isFilterEnabled(raidcmd))
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				strBoot = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
				iBootable = i;
				if (strBoot.equalsIgnoreCase("disable"))
					bootable = 0;
				else if (strBoot.equalsIgnoreCase("enable"))
					bootable = 1;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
			else if (arrayParms[i].startsWith("priority=")) {
				String strPriority = null;	
				if (!RaidToolLib.isFilterEnabled(raidcmd))
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				strPriority = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
				iPriority = i;
	    		// Priority words map to high 1, low 2, normal 3.
	    		if (strPriority.equalsIgnoreCase("high"))
	    			priority = 1;
	    		else if (strPriority.equalsIgnoreCase("low"))
	    			priority = 2;
	    		else if (strPriority.equalsIgnoreCase("normal"))
	    			priority = 3;
				else return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);	    
			}
			else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		// Without an identity option, priority=, bootable= and mode= are refused. The index checks
		// work because options start at position 6.
		if (!(bWwn || bIqn || bHost ||bGroup)) {
			if (iPriority > 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[iPriority] + "'");
			if (iBootable > 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: '" + arrayParms[iBootable] + "'");
			if (mode >= 0) return RaidToolLib.invalidConfig(raidcmd, "The parameter is used for extended LUN functionality: 'mode'");
		}

		try {
			// The BAT, or the BAT that holds its container, must not appear in any extended host
			// info entry, since that means it is assigned to a remote device.
			if (null != bat) {
				BAT batForCreateSAS = bat.getBelongBATForCreateSAS();
				ArrayList<ExtendedHostInfo> hostInfos = raidcmd.m_device.dataManager.getEIObjects(43);
				ArrayList<ExtendedHostInfo> hostInfosToRemove = new ArrayList<ExtendedHostInfo>();
				for (int j = 0; j < hostInfos.size(); j++) {
					ExtendedHostInfo meHostInfo = hostInfos.get(j);
					if (meHostInfo.getMediaExtentVolumeId() == bat.getBATUid() ||
							(null != batForCreateSAS && meHostInfo.getMediaExtentVolumeId() == batForCreateSAS.getBATUid())){
						hostInfosToRemove.add(meHostInfo);
					}
				}
				if (hostInfosToRemove.size() > 0) {
					return RaidToolLib.Fail(raidcmd, "Target assigned to remote, please un-assign first!");
				}
				SAS belongSAS = bat.getBelongSAS();
				if (null != belongSAS) {
					// Wait up to 120 seconds for the target to come back online
					boolean online = false;
					// Refreshes the owning SAS once a second for up to 120 tries; if it is still
					// offline, the user is asked whether to map anyway.
					for (int j=120; j>0; j--) {
						raidcmd.m_device.refreshEIObjectData(belongSAS);
						if (belongSAS.isOnline()) 
							{online=true;break;}
						try {Thread.sleep(1000);} catch(Exception e) {}
					}
					if (!online) {
						PromptMessage prompt = new PromptMessage(raidcmd, "Target might still be in the progress of un-assigning, still want to map? (y or n)");
						if (!prompt.DoAsk("y", "n"))
							return RaidToolLib.userAbort(raidcmd);						
					}
				}				
			}
        } catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }  
		// The WWN is passed as the literal filter.
		return setMapNewFilterGroup(raidcmd, batid, chId, scsiId, lunId, isVV, isSI, bGroup, primary, wwn, iqn, AliasOrGroupname, bootable, priority, mode);
	}

    /**
     * Handles "map" on devices with the older filter scheme: "map ld|lv|part|si <index or hex-id>
     * <channel> <target> <lun> [options]". Drive and volume positions are converted to IDs.
     * Snapshot images are converted to their BAT uid, with the BAS's drive or volume and
     * partition. The options become filter settings for setMap.
     */
    private int CreateHostLunMap(RaidCmd raidcmd, String[] arrayParms) {
        if (arrayParms.length < 6) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            if (raidcmd.supportSnapshot())
            {
                raidcmd.m_device.initAllSASAndBASAndBAT();
            }
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllDisks();
        } catch (Exception e) {
            // do nothing
        }

        ArrayList aBASs = raidcmd.m_device.dataManager
                .getEIObjects(22);
        ArrayList aBATs = raidcmd.m_device.dataManager
                .getEIObjects(23);
        ArrayList aLDs = raidcmd.m_device.dataManager
                .getEIObjects(12);
        ArrayList aLVs = raidcmd.m_device.dataManager
                .getEIObjects(13);

        boolean bIsLd = false;
        boolean bIsBAS = false;
        boolean bSnapshotAlloc = false;

        // part and si both address snapshot objects by hex uid.
        if (arrayParms[1].equalsIgnoreCase("part")) // snapshot resource
            // (part / si)
        {
            bSnapshotAlloc = true;
        } else if (arrayParms[1].equalsIgnoreCase("si")) {
            bSnapshotAlloc = true;
        }

        // Any first word other than ld, part or si is handled as lv, so "map foo 0 ..." reads
        // position 0 of the volume list.
        if (arrayParms[1].equalsIgnoreCase("ld")) {
            bIsLd = true;
        } else if (arrayParms[1].equalsIgnoreCase("lv")) {
            bIsLd = false;
        }

        int ldlvIdx = -1;
        int partIdx = 0;
        long basbatUid = -1;
        BAS bas = null;
        BAT bat = null;

        if (bSnapshotAlloc) {
            long basbatid = 0;
            try {
                basbatid = Long.valueOf(arrayParms[2], 16);
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            // When bIsBAS is set, the hex ID is matched against BAS uids, and the BAS supplies the
            // drive or volume ID and partition tag.
            if (bIsBAS) {
                for (int i = 0; i < aBASs.size(); i++) {
                    if (basbatid == ((BAS) aBASs.get(i)).getBASUid()) {
                        bas = (BAS) aBASs.get(i);
                    }
                }
                if (bas == null) {
                    return RaidToolLib.notExist(raidcmd, " '" + basbatid + "'");
                }

                basbatUid = bas.getBASUid();
                ldlvIdx = bas.getLdLvId();

                // base is ld or lv
                for (int i = 0; i < aLDs.size(); i++) {
                    if (((LogicalDrive) aLDs.get(i)).getLogicalDriveID() == bas
                            .getLdLvId()) {
                        bIsLd = true;
                    }
                }
                partIdx = bas.getPartitionTag();
                // only the first logical drive is compared here
                if (aLDs.size() > 0 && ldlvIdx == ((LogicalDrive) aLDs.get(0))
                        .getLogicalDriveID()) {
                    bIsLd = true;
                }
            } else {
                // The hex ID is matched against BAT uids, the last match winning; its BAS supplies
                // the drive or volume ID and partition tag.
                for (int i = 0; i < aBATs.size(); i++) {
                    if (basbatid == ((BAT) aBATs.get(i)).getBATUid()) {
                        bat = (BAT) aBATs.get(i);
                    }
                }
                if (bat == null) {
                    return RaidToolLib
                            .notExist(
                                    raidcmd,
                                    raidcmd
                                            .getProperty("command_create_map_si_not_exist")
                                            + ": '" + basbatid + "'");
                }

                // This uid is what setMap receives as the snapshot object.
                basbatUid = bat.getBATUid();

                BAS tmpBas = null;
                for (int i = 0; i < aBASs.size(); i++) {
                    if (bat.getBASUid() == ((BAS) aBASs.get(i)).getBASUid()) {
                        tmpBas = (BAS) aBASs.get(i);
                        ldlvIdx = tmpBas.getLdLvId(); // BAS belong to LD/LV
                        partIdx = tmpBas.getPartitionTag();
                        break;
                    }
                }
            }
            if (basbatUid == -1) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }
        }// end of for snapshot resource --------------------
        else { // for ld, lv --------------------
            // For ld and lv the token is a list position; the object must allow mapping and is
            // then replaced by its ID.
            try {
                ldlvIdx = Integer.parseInt(arrayParms[2]);
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            if (bIsLd) {
                if (ldlvIdx >= aLDs.size()) {
                    return RaidToolLib.notExist(raidcmd, ""
                            + raidcmd.getProperty("command_show_ld_not_found")
                            + " '" + ldlvIdx + "'");
                } else {
                    LogicalDrive ld = ((LogicalDrive) aLDs.get(ldlvIdx));
                    if (!ld.canMap()) {
                        return RaidToolLib.invalidStatus(raidcmd,
                                "Can not create map to logical drive '"
                                        + ldlvIdx + "'");
                    }
                }
                ldlvIdx = ((LogicalDrive) aLDs.get(ldlvIdx)).getLogicalDriveID();
            } else {
                if (ldlvIdx >= aLVs.size()) {
                    return RaidToolLib.notExist(raidcmd, ""
                            + raidcmd.getProperty("command_show_lv_not_found")
                            + " '" + ldlvIdx + "'");
                } else {
                    LogicalVolume lv = ((LogicalVolume) aLVs.get(ldlvIdx));
                    if (!lv.canMap()) {
                        return RaidToolLib.invalidStatus(raidcmd,
                                "Can not create logical volume '" + ldlvIdx
                                        + "'");
                    }
                }
                ldlvIdx = ((LogicalVolume) aLVs.get(ldlvIdx)).getId();
            }
        }

        int chId = -1;
        int scsiId = -1;
        int lunId = -1;

        try {
            chId = Integer.parseInt(arrayParms[3]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
        try {
            scsiId = Integer.parseInt(arrayParms[4]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
        try {
            lunId = Integer.parseInt(arrayParms[5]);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
        }

        // Filter type include 0 and exclude 1; filter mode read-write 0 and read-only 1.
        final int FILTER_TYPE_INCLUDE = 0;
        final int FILTER_TYPE_EXCLUDE = 1;
        final int FILTER_MODE_RW = 0;
        final int FILTER_MODE_RO = 1;

        // primary true is passed as 1 and slotB as 2, so this path always names a controller.
        boolean primary = true;
        boolean bMode = false;
        boolean bMask = false;
        boolean bWwn = false;
        boolean bName = false;
        boolean bType = false;
        boolean bIqn = false;
        boolean bHost = false;
        String wwn = null;
        String mask = "FFFFFFFFFFFFFFFF";
        String iqnOrNickname = null;
        String name = null;

        int type = FILTER_TYPE_INCLUDE;
        int mode = FILTER_MODE_RW;
        int i = 6;
        String parm = null;

        for (; i < arrayParms.length; i++) {
            if (arrayParms[i].startsWith("wwn=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bWwn = true;
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                wwn = arrayParms[i].substring(4);
                if (wwn.length() < 16) {
                    wwn = ("0000000000000000" + wwn).substring(wwn.length(),
                            wwn.length() + 16);
                }
                wwn = wwn.toUpperCase();

                if (!RaidToolLib.checkIsValidFilterHexID(wwn)){
                    return RaidToolLib.invalidParamter(raidcmd,
                            arrayParms[i].substring(4));
                }

            } else if (arrayParms[i].startsWith("iqn=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bIqn = true;

                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                iqnOrNickname = arrayParms[i].substring(4);
            } else if (arrayParms[i].startsWith("host=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bHost = true;

                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.notSupportFW(
                            raidcmd,
                            raidcmd.getProperty("command_create_sys_not_support_filter"));
                }
                iqnOrNickname = arrayParms[i].substring(5);// alias name given with "host="
            } else if (arrayParms[i].startsWith("mask=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bMask = true;
                mask = arrayParms[i].substring(5);
                // A mask must be exactly 16 hex digits.
                if (mask.length() != 16 || !RaidToolLib.CheckIsValidFilterHexID(mask, 16)) {
                    return RaidToolLib.invalidParamter(raidcmd, mask);
                }

            } else if (arrayParms[i].startsWith("name=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bName = true;
                name = arrayParms[i].substring(5);

            } else if (arrayParms[i].startsWith("type=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bType = true;
                parm = arrayParms[i].substring(5);
                if (parm.startsWith("include")) {
                    type = FILTER_TYPE_INCLUDE;
                } else if (parm.startsWith("exclude")) {
                    type = FILTER_TYPE_EXCLUDE;
                } else {
                    return RaidToolLib.invalidParamter(raidcmd, parm);
                }

            } else if (arrayParms[i].startsWith("mode=")) {
                if (!RaidToolLib.isFilterEnabled(raidcmd)) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

                bMode = true;
                parm = arrayParms[i].substring(5);
                // Both orders accept read-write as 0 and read-only as 1, by prefix.
                if (!bSnapshotAlloc) {
                    if (parm.startsWith("read-write")) {
                        mode = FILTER_MODE_RW;
                    } else if (parm.startsWith("read-only")) {
                        mode = FILTER_MODE_RO;
                    } else {
                        return RaidToolLib.invalidParamter(raidcmd, parm);
                    }
                } else {
                    if (parm.startsWith("read-only")) {
                        mode = FILTER_MODE_RO;
                    } else if (parm.startsWith("read-write")) {
                        mode = FILTER_MODE_RW;
                    } else {
                        return RaidToolLib.invalidParamter(raidcmd, parm);
                    }
                }

            } else if (arrayParms[i].startsWith("part=") && !bSnapshotAlloc) {
                // part= is accepted only for ld and lv; for snapshot objects the partition comes
                // from the BAS.
                try {
                    partIdx = Integer.parseInt(arrayParms[i].substring(5));
                } catch (NumberFormatException nfe) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            } else if (arrayParms[i].startsWith("assign=")) {
                if (arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotB())) {
                    primary = false;
                } else if (!arrayParms[i].substring(7).equalsIgnoreCase(ArgString.slotA())) {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }

            } else {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }// end of analyze
        // filters----------------------------------------

        if ((bType || bMask || bName || bMode) && !(bWwn || bIqn || bHost)) {
            // type=, mask=, name= and mode= describe a filter, so they need wwn=, iqn= or host=;
            // otherwise code 20 is printed.
            stdOP
                    .setValues(
                            "",
                            1,
                            20,
                            raidcmd
                                    .getProperty("command_create_map_miss_filter_parameter"),
                            null, null);
            raidcmd.println(stdOP.getOutput());
            return 20;
        }

        try {
            // The same remote-assignment and online checks as in CreateHostLunMapNewFilter.
            if (bat != null) {
                BAT batForCreateSAS = bat.getBelongBATForCreateSAS();
                ArrayList<ExtendedHostInfo> hostInfos = raidcmd.m_device.dataManager.getEIObjects(43);
                ArrayList<ExtendedHostInfo> hostInfosToRemove = new ArrayList<ExtendedHostInfo>();
        		for (int j = 0; j < hostInfos.size(); j++) {
        			ExtendedHostInfo meHostInfo = hostInfos.get(j);
        			if (meHostInfo.getMediaExtentVolumeId() == bat.getBATUid() || 
        					(batForCreateSAS != null && meHostInfo.getMediaExtentVolumeId() == batForCreateSAS.getBATUid())) {
        				hostInfosToRemove.add(meHostInfo);
        			}
        		}
        		if (hostInfosToRemove.size() > 0) {
        			return RaidToolLib.Fail(raidcmd,
        					"Target assigned to remote, please un-assign first!");
        		}

                SAS belongSAS = bat.getBelongSAS();
                if (belongSAS != null) {
                    boolean online = false;
                    // wait up to about 120 seconds for the target to come online,
                    // then prompt if it is still un-assigning
                    for (int loop = 120; loop > 0; --loop) {
                        raidcmd.m_device.refreshEIObjectData(belongSAS);
                        if (belongSAS.isOnline()) {
                            online = true;
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }

                    if (online == false) {
                        PromptMessage prompt = new PromptMessage(raidcmd, "Target might be un-assigning, still want to map? (y or n)");
                        if (!prompt.DoAsk("y", "n")) {
                            return RaidToolLib.userAbort(raidcmd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }

        // primary is passed as 1 or 2.
        return setMap(raidcmd, ldlvIdx, basbatUid, partIdx, chId, scsiId,
                lunId, bSnapshotAlloc, bIsLd, bIsBAS, primary ? 1 : 2, wwn, mask, name, type, mode,
                iqnOrNickname);
    }

    ///////////////////////////////////////////////////////////////////////
    // Manage Schedule Task
    ///////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    private int CreateScheduleTask( RaidCmd raidcmd, String[] arrayParms )
    {
        // Schedules a media scan with "schedule once <YYYYMMDD> <hhmmss> ...", "schedule daily
        // <hhmmss> ..." or "schedule weekly <weekday> <hhmmss> ...". That is followed by "disk|ld
        // scan <id,list>" and the mode=, priority= and init= options. The start time is computed
        // in controller time, the period and priority become value-list indexes, and one
        // setMediaScanSchedule call is sent per object. monthly is refused with code 14.
        if( arrayParms.length < 7 ) {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }

        if( arrayParms.length > 11 ) {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[11] );
        }

        Device device = raidcmd.m_device; 
        int[] vPeriod = (int[])null;
        int[] vPriority = (int[])null; 
        long ctlrDateInMilliSec = 0;
        int zone = 0;
        try{
        	// Element 1 of getTime() is the controller's zone value and element 0 its time in
        	// seconds; a failure leaves zone 0.
        	zone = (Integer) raidcmd.m_device.getTime().get(1);
        } catch (AgentException e) {
        } catch (EIException e) {
        }
        // The zone value becomes a "GMT" offset ID for TimeZone, and all calendars below use it.
        String tz = "GMT"+SHOW.getTimeZoneString(zone);
        try {
            device.initAllDisks();
            device.initAllLogicalDrives();
            // Value lists 20 and 12 are used below to turn the period in seconds and the priority
            // value into list indexes.
            vPeriod = device.getScheduleValueList( 20 );
            vPriority = device.getScheduleValueList( 12 );
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
            // On any failure ctlrDateInMilliSec stays 0, and the later comparisons use that value.
            cal.setTimeInMillis((Long) raidcmd.m_device.getTime().get(0)*1000);
            ctlrDateInMilliSec = cal.getTimeInMillis();     
        } catch( Exception e ) {
        }
        int idx = 0;
        int period = 0;
        long startDate = 0;
        if( !arrayParms[1].equalsIgnoreCase( "once" ) )
        {
            if( arrayParms[1].equalsIgnoreCase( "daily" ) )
            {
            	// set PERIOD as 86400 seconds
            	period = 86400;
                // The time must be six digits that CheckDateHHMMSS accepts.
                if( arrayParms[2].length() != 6 ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                try {
                    Integer.parseInt( arrayParms[2] );
                    if( !SET.CheckDateHHMMSS( arrayParms[2] ) ) {
                        return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                
                Calendar ctlrCal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
                ctlrCal.setTimeInMillis(ctlrDateInMilliSec);		
                String mm = String.valueOf(ctlrCal.get(Calendar.MONTH) + 1);
                String dd = String.valueOf(ctlrCal.get(Calendar.DAY_OF_MONTH));
                // Builds today's date as YYYYMMDD in the controller's zone, zero-padding month and
                // day.
                String dateToday = String.valueOf( ctlrCal.get( Calendar.YEAR ) )
                + ( mm.length() < 2 ? "0" + mm : mm )
                + ( dd.length() < 2 ? "0" + dd : dd );
                
                // The date and time tokens give a value in seconds, compared with the controller
                // time in seconds. A time already past today moves to the same time tomorrow, for
                // example 093000 requested at 14:00.
                startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, dateToday, arrayParms[2] );
                if(startDate <= ctlrDateInMilliSec/1000){
                	startDate += 86400L;
                }
                
                // The period in seconds is replaced by its table position minus 4: if vPeriod[6]
                // is 86400, period becomes 2.
                for(int i = 5; i < vPeriod.length; i++){
                	if(period == vPeriod[i]){
                		period = i - 4;
                	}
                }
                // idx points at the last time token, so the object word is at idx + 1.
                idx = 3;
            }
            else if( arrayParms[1].equalsIgnoreCase( "weekly" ) )
            {
            	// set PERIOD as 86400*7 seconds
            	period = 604800;
                // weekly puts the weekday before the time, so the time is token 3.
                if( arrayParms[3].length() != 6 ) {
                    stdOP.setValues( "", 1, 3, "weekly", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                }
                try {
                    Integer.parseInt( arrayParms[3] );
                    if( !SET.CheckDateHHMMSS( arrayParms[3] ) ) {
                        return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[3]+"'" );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                
                int weekday = 0;
                try {
                    // The weekday must be 1 to 7.
                    weekday = Integer.parseInt( arrayParms[2] );
                    if( weekday < 1 || weekday > 7 ) {
                        return RaidToolLib.invalidParamter( raidcmd, "week-day" );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, "week-day" );
                }
                
                Calendar ctlrCal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
                ctlrCal.setTimeInMillis(ctlrDateInMilliSec);	
                String mm = String.valueOf(ctlrCal.get(Calendar.MONTH) + 1);
                String dd = String.valueOf(ctlrCal.get(Calendar.DAY_OF_MONTH));
                String dateToday = String.valueOf( ctlrCal.get( Calendar.YEAR ) )
                + ( mm.length() < 2 ? "0" + mm : mm )
                + ( dd.length() < 2 ? "0" + dd : dd );
                startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, dateToday, arrayParms[3] );
                
                // convert to the Calendar.DAY_OF_WEEK index (Sun = 1, Mon = 2,.... Sat = 7)
                weekday = (weekday % 7) + 1;
                new Date(startDate*1000);
                // After the mapping above, input 1 to 6 becomes 2 to 7 and input 7 becomes 1. With
                // today's DAY_OF_WEEK 4, a target of 6 adds two days, a target of 2 adds 86400 *
                // (2 - 4 + 7), five days, and a target of 1 adds 86400 * (8 - 4), four days.
                if(weekday == ctlrCal.get(Calendar.DAY_OF_WEEK)){
                	if(startDate <= ctlrDateInMilliSec/1000){
                		startDate = startDate + 86400*7; // same weekday and time already passed, move to next week
                	}
                }
                else{
                    if(weekday > ctlrCal.get(Calendar.DAY_OF_WEEK) ){                	
                    	startDate = startDate + 86400*(weekday-ctlrCal.get(Calendar.DAY_OF_WEEK));
                    }
                    else if(weekday < ctlrCal.get(Calendar.DAY_OF_WEEK) ){                	
                    	if(weekday==1) {
                    		startDate = startDate + 86400*(8-ctlrCal.get(Calendar.DAY_OF_WEEK));
                    	} else {
                    		startDate = startDate + 86400*(weekday-ctlrCal.get(Calendar.DAY_OF_WEEK)+7);
                    	}
                    } 
                }

                for(int i = 5; i < vPeriod.length; i++){
                	if(period == vPeriod[i]){
                		period = i - 4;
                	}
                }
                idx = 4;
            }
            else if( arrayParms[1].equalsIgnoreCase( "monthly" ) )
            {
            	// monthly is not supported and returns 14.
            	idx = 4;
                stdOP.setValues( "", 1, 14, "monthly", null, null );
                raidcmd.println( stdOP.getOutput() );
                return 14;
            }
            else {
                return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[1]+"'" );
            }
        }
        else 
        {
            // once takes an eight-digit date accepted by CheckDateYYYYMMDD and a six-digit time; a
            // quoted third token prints the usage for once with code 3.
            if( arrayParms[2].length() != 8 ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
            }
            try {
                Integer.parseInt( arrayParms[2] );
                if( !SET.CheckDateYYYYMMDD( arrayParms[2] ) ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
                }
            } catch( NumberFormatException nfe ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
            }
            if(  arrayParms[3].length() != 6 ) {
                if( arrayParms[3].startsWith( "\"" ) ) {
                    stdOP.setValues( "", 1, 3, "once", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
            }
            try {
                Integer.parseInt( arrayParms[3] );
                if( !SET.CheckDateHHMMSS( arrayParms[3] ) ) {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[3]+"'" );
                }
            } catch( NumberFormatException nfe ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
            }
            // A one-off task has period 0.
            period = 0;
            idx = 4;
            
            // The once date and time give the start in seconds directly.
            startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, arrayParms[2], arrayParms[3] );
        }

        // At least two tokens must follow the time tokens.
        if( arrayParms.length <= idx+1 ) {
            stdOP.setValues( "", 1, 3, raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        // Only once is checked for a past time, since daily and weekly starts were already moved
        // forward.
        if(startDate<=ctlrDateInMilliSec/1000 && arrayParms[1].equalsIgnoreCase( "once" )){
            return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty("command_create_schedule_invalid_time") + ": '" + arrayParms[2] + " " + arrayParms[3] + "'" );
        }
        
        int taskType = -1;
        int objType = -1;

        idx++; // objType string
        // Matching uses indexOf, so any token containing "disk" or "ld" works if followed by a
        // token containing "scan". Both give task type 0, with object type 0 for disks and 17 for
        // drives.
        if( arrayParms[idx].indexOf( "disk" ) >= 0  && arrayParms[idx+1].indexOf( "scan" ) >= 0  ) {
            taskType = 0;
            objType = 0;
        }
        else if( arrayParms[idx].indexOf( "ld" ) >= 0  && arrayParms[idx+1].indexOf( "scan" ) >= 0  ) {
            taskType = 0;
            objType = 17;
        }                
        
        // Any other object word, or a missing scan token, is refused as not supported for
        // scheduling.
        if( taskType == -1 || objType == -1 ) {
        	String tmp = "";
        	for(int i = 0; i < arrayParms.length; i++){
        		if(arrayParms[i].startsWith("\"")){        				
        			for(int j = i; j < arrayParms.length; j++){
        				if(j==i)
        					tmp += arrayParms[j];
        				else
        					tmp += " "+arrayParms[j];
        			}
        			break;
        		}
        	}
        	return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty("command_create_schedule_not_support_for_schedule") );
        }
     
        int[] list = (int[])null;
        int opType = -1;
        // Priority 30 is the default; the option words set 0, 30, 60 or 90, which are later turned
        // into list indexes.
        int priority = 30;
        boolean init = false;
        
        ArrayList disks = device.dataManager.getEIObjects( 11 );
        ArrayList aLDs = device.dataManager.getEIObjects( 12 );

        String param = null;
        // Options start after the scan token; unknown values of mode=, priority= and init= end the
        // command.
        for( int i=idx+2; i<arrayParms.length; i++ ) {
            param = null;
            if( arrayParms[i].startsWith( "mode=" ) ) {
                param = arrayParms[i].substring( 5 );
                if( param.startsWith( "continues" ) ) {
                    opType = 17;
                } else if( param.startsWith( "one-pass" ) ) {
                    opType = 18;
                } else if( param.startsWith( "abort" ) ) {
                    opType = 145;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }
            if( arrayParms[i].startsWith( "priority=" ) ) {
                param = arrayParms[i].substring( 9 );
                if( param.startsWith( "default" ) ) {
                    priority = 30;
                } else if( param.startsWith( "low" ) ) {
                    priority = 0;
                } else if( param.startsWith( "normal" ) ) {
                    priority = 30;
                } else if( param.startsWith( "improved" ) ) {
                    priority = 60;
                } else if( param.startsWith( "high" ) ) {
                    priority = 90;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }
            if( arrayParms[i].startsWith( "scan" ) ) {
                // the scan keyword carries no value
                continue;
            }
            if( arrayParms[i].startsWith( "init=" ) ) {
                param = arrayParms[i].substring( 5 );
                if( param.equalsIgnoreCase( "enable" ) ) {
                    init = true;
                } else if( param.equalsIgnoreCase( "disable" ) ) {
                    init = false;
                }else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }

            // it is a digit value for disk-id or ld-id
            String[] ids = arrayParms[i].split(",");
            // Any other token is a comma-separated ID list. A later list replaces an earlier one,
            // and a trailing quote left by the tokenizer is cut off.
            list = new int[ids.length];
            for( int j=0; j<ids.length; j++ ) {
                try {
                    if(ids[j].endsWith("\"")) {
                    	list[j] = Integer.parseInt(ids[j].substring(0, ids[j].indexOf("\"")) );
                    }
                    else {
                    	list[j] = Integer.parseInt( ids[j] );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+ids[j]+"'" );
                }
                // Disk IDs are list positions, and the disk must have status 9; drive IDs need
                // only exist.
                if( objType == 0) {
                    if( list[j] >= disks.size() ) {
                        stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_create_disk_not_found_specified" ) + " '" + list[j] + "'", null, null );
                        raidcmd.println( stdOP.getOutput() );
                        return 11;
                    }
                    if( ((Disk)disks.get( list[j] )).getDriveStatus() != 9 ) {
                        return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_select_one_global_spare" ) );
                    }
                } else if ( objType == 17 && list[j] >= aLDs.size() ) {
                    stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_remove_ld_specified_not_find" ) + " '" + list[j] + "'", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 11;
                }
            }
        }

        if( taskType == 0 ) {
            if( list != null ) {
                try {
                	// map the priority to its index in the controller's value list
                    for(int i = 3; i < vPriority.length; i++){
                    	// The priority value is replaced by its position in vPriority minus 3,
                    	// using the first match from position 3 on.
                    	if(priority == vPriority[i]){
                    		priority = i - 3;
                    		break;
                    	}	
                    }

                    // Each ID is sent separately, with the first element of the current scheduled
                    // task list as the first argument. Disks are identified by channel, SCSI ID
                    // and LUN, and drives by their ID.
                    for( int i=0; i<list.length; i++ ) {
                        // add a new MediaScanTask and send it to controller
                        Vector v = device.getScheduledTaskList();
                        int[] arg = (int[])null;

                        if( objType == 0 ) {
                            arg = new int[ 3 ];
                            Disk disk = (Disk)disks.get( list[i] );
                            arg[ 0 ] = disk.getPhysicalChannelNumber();
                            arg[ 1 ] = disk.getScsiID();
                            arg[ 2 ] = disk.getScsiLun();
                        } else if( objType == 17  ) {
                            arg = new int[ 1 ];
                            LogicalDrive ld = (LogicalDrive)aLDs.get( list[i] );
                            arg[ 0 ] = ld.getLogicalDriveID();
                        }
                        // startDate is in seconds and is multiplied by 1000 here; the true and 0
                        // arguments are fixed.
                        device.setMediaScanSchedule( (Integer)v.get( 0 ),
                                0, init, startDate*1000, period, true, priority, objType, arg );
                    }
                } catch( AgentException ae ) {
                    stdOP.setValues( "", 1, 1, "", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 1;
                } catch( EIException ee ) {
                    stdOP.setValues( "", 1, 21, "", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 21;
                }
            } else {
                // Without an ID list, disk tasks print the syntax error with tokens 4 to 6, and
                // drive tasks ask for the drive index with code 3.
                if( objType == 0 ) {
                    return RaidToolLib.invalidParamter( raidcmd,
                    		(raidcmd.getProperty("command_create_schedule_syntax_error")+" "+arrayParms[4]+" "+arrayParms[5]+" "+arrayParms[6]) );  
                } else if ( objType == 17 ) {
                	stdOP.setValues( "", 1, 3, "Logical Drive index", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                } 
            }
        }
        return RaidToolLib.Successful( raidcmd );
    }
    ///////////////////////////////////////////////////////////////////////
    // Create Snapshot
    ///////////////////////////////////////////////////////////////////////
    private int createSnapshot( RaidCmd raidcmd, String[] arrayParms )
    {
        // Takes a snapshot image of a virtual volume with "si part <hex-id>". It checks the
        // license and the volume's state, then reuses or creates the volume's snapshot BAS. It
        // creates a BAT when the BAS has at most one inactive BAT and makes sure a prune-only
        // schedule exists. Finally it locks the host LUN through an in-band agent and activates
        // the BAS.
        boolean debug = false;
        Device device = raidcmd.m_device; 

        if( arrayParms.length < 3 ) {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if( arrayParms.length > 3 ) {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[3] );
        }

        try {
            device.initAllSASAndBASAndBAT();
        } catch( Exception e ){
        }
        BAT vv = null;
        // only the "part <id>" form is supported
        device.dataManager.getEIObjects( 35 );
        if( arrayParms[1].equalsIgnoreCase( "part" ) ) {                    
           	long vvid = 0;
           	try {
               	// The partition ID is hexadecimal; getVirtualVolObject returns null for an unknown
               	// ID.
               	vvid = Long.valueOf( arrayParms[ 2 ], 16 ).longValue();
        	} catch( Exception e ) {
               	return RaidToolLib.invalidParamter( raidcmd, arrayParms[ 2 ]);
           	}           		
          	vv = device.getVirtualVolObject( vvid );
           	if( vv == null ) {
    			return RaidToolLib.notExist( raidcmd, "No such partition '" + arrayParms[2] + "'" );
           	}
        } else {
        	return RaidToolLib.invalidParamter( raidcmd, arrayParms[1] );
        }
        // check the snapshot license
    	int rv = 0;
    	// License results 32, 33 and 34 map to the invalid, expired and exceeded outputs.
    	rv = IftLicense.canDoSnapshot(vv);
    	if(rv==32){    			
    		return RaidToolLib.LicenseInvalid( raidcmd );
    	} else if(rv==33){
    		return RaidToolLib.LicenseExpired( raidcmd );
    	} else if(rv==34){    			
    		return RaidToolLib.LicenseExceeded( raidcmd );
    	}
    	int codeVV = vv.getCodeOfCanDoOp( 6 );
	   	// Operation check codes 6 and 21 end the command with the messages shown; other codes
	   	// continue.
	   	if( codeVV == 6 ) {
	   		return RaidToolLib.Fail( raidcmd, "Rollback operation is in-progress" );
	   	} else if ( codeVV == 21) {
	   		return RaidToolLib.Fail( raidcmd, "Logical volume failure" );
	   	}
		try
		{
			BAS bas = null;
			byte[] retVol = null;
			SnapshotCmd snap_cmd = null;
			BAT virtualSnapshot = null;
			long setActBATID = 0;			
			int purgeId = 0;
			
			ArrayList belongBASs = vv.getBelongBASForVirtualSnapshot();
			// The first BAS already attached for snapshots of this volume is reused.
			if(belongBASs.size() != 0){
				bas = (BAS)vv.getBelongBASForVirtualSnapshot().get(0);				
			}
			// create a BAS for the partition when none exists yet
			long VVUid = vv.getBATUid();
			if(bas == null){
				try{
					// A new BAS is keyed by the volume uid as in createVirtualVolume: the low 32
					// bits as the drive or volume ID, the high 32 bits as the partition. It is
					// polled every 250 ms.
					bas = vv.device.createAndGetBAS(vv.getSASUid(), (int)(VVUid&0xFFFFFFFF), (int)(VVUid>>32), 9, vv.device.getMaxBATPerBAS());
					while(true){									
						if( bas.getCreateDeletState() == 0){						
							Thread.sleep(250);
							bas.device.refreshEIObjectData( bas );
						} else {
							break;
						}
					}
				}catch(Exception ee){					
		           	// EI status 1 means another operation is in progress; other creation errors
		           	// print the EI exception output.
		           	if( ee instanceof EIException ) {
		        		if( ((EIException)ee).status == 1 ) {
		        			return RaidToolLib.Fail( raidcmd, "The Desired Operation Is Already in Progress." );			
		        		}
		        	}
					return RaidToolLib.EIException( raidcmd );
				}
			}
			// BAS check codes 5 and 9 are refused with their messages.
			int codeBAS = bas.getCodeOfCanDoOp( 2 );
			if( codeBAS == 5) {
				return RaidToolLib.Fail( raidcmd, "Logical volume failure" );
			} else if( codeBAS == 9) {
				return RaidToolLib.Fail( raidcmd, "Can not create SI, LV is off-line" );				
			}
			try {
				// A BAT is created only when the BAS has at most one inactive BAT; otherwise
				// activation uses an existing one.
				if( bas.getNonActBAT().size() <= 1){
					// The new BAT is polled every 250 ms until creation completes; interrupts are
					// ignored.
					virtualSnapshot = vv.device.createAndGetBAT(bas.getBASUid(), 0);
					while(true){							
						if(virtualSnapshot.isCreateComplete()){
							break;
						}else{
							try {
								Thread.sleep(250);
							} 
							catch (InterruptedException e) {			
							}
							virtualSnapshot.device.refreshEIObjectData( virtualSnapshot );
						}
					}		
				}
				try{
					// When no BAT operation is running and scheduling is supported, a prune-only
					// schedule is added if the BAS has none, and the first schedule's uid becomes
					// the purge id. Failures leave the purge id at 0.
					if(!bas.isBATOpInProgress() && RaidToolLib.isSnapshotSchedulingSupported()){
						ArrayList<BackupSchedule> backs = vv.device.getBackupSchedule((BAS)bas);
	             		if(backs.size() == 0){
	             			BackupSchedule backup = BackupSchedule.createEmpty();
	    	            	backup.setPruneOnly(4233600, 0);
	    	            	bas.backups.clear();
	    	            	bas.backups.add(backup);
	                    	vv.device.setBackupSchedule((BAS)bas );
	             		}
	             		BackupSchedule sche = (BackupSchedule)vv.device.getBackupSchedule((BAS)bas ).get(0);
	             		purgeId = sche.uid;
					}
				}catch( Exception e ) {				
				}

				Agent agent = vv.device.getAgent();
	             // The session device's agent replaces the volume device's agent whenever the
	             // session device is set.
	             if(device != null){
	                agent = device.getAgent();
	             }
				if(agent.inband){
					snap_cmd = new SnapshotCmd(agent);
					// An in-band agent locks the host LUN before activation; retVol holds what the
					// unlock call needs.
					retVol = snap_cmd.lockHostLunByBAS( bas, 0x01);	
				}
			}catch (Exception ex) {

	        	// Any exception other than IOException marks the run as failed. A return from this
	        	// catch still runs the finally block, where setActBATID of -1 makes Fail the value
	        	// returned.
	        	if( !( ex instanceof IOException ) ) {
	        		setActBATID = -1;
	        	}
	        	if( ex instanceof EIException ) {
	        		if( ((EIException)ex).status == 1 ) {
	        			return RaidToolLib.Fail( raidcmd, "The Desired Operation Is Already in Progress." );			
	        		}
	        	}
				if (ex instanceof SnapshotException) {
					if(((SnapshotException) ex).status == 65534)
						return RaidToolLib.Fail( raidcmd, "Filter driver is possibly not installed or running, may cause data inconsistence.");
					else if(((SnapshotException) ex).status == 65533)
						return RaidToolLib.Fail( raidcmd, "Flush file system failed");
					else if(((SnapshotException) ex).status == 65532)
						return RaidToolLib.Fail( raidcmd, "File system has been locked");
					else if(((SnapshotException) ex).status == 65531)
						return RaidToolLib.Fail( raidcmd, "Flush file system timeout");
				}
				if (ex instanceof DBFlushException) {
					return RaidToolLib.Fail( raidcmd, ((DBFlushException) ex).getErrorStr());
				}	        	
			}finally{
				// Activation runs even after an error in the try block, and before the host LUN is
				// unlocked; the unlock runs even when the activation throws.
				try {
				vv.device.setBASActive(bas.getSASUid(),bas.getBASUid(), 0, purgeId);
				} finally {
                // The unlock runs only for an in-band agent that returned lock data.
                if(vv.device.getAgent().inband && retVol!=null)
                    snap_cmd.unLockHostLunByBAS( bas,(byte[])retVol);
				}
				// A failure recorded in the catch turns the result into Fail here, even though
				// activation ran.
				if(setActBATID == -1){
					return RaidToolLib.Fail( raidcmd);
				}					
			}
		} catch( Exception ee ) {
			if( debug ) {
				ee.printStackTrace( System.out );
			}
			return RaidToolLib.Fail( raidcmd );
		}
		return RaidToolLib.Successful( raidcmd );
    }

    /**
     * Creates and activates a BAT under a BAS with "<verb> [ssid=<hex-id>]"; without ssid=, the
     * device must have exactly one BAS. Expired data service, the system-wide active BAT limit and
     * the per-BAS limit are checked before createAndActiveBAT runs.
     */
    private int CreateBlockAssocTable(RaidCmd raidcmd, String[] arrayParms)
    {
        String str = "";

        RaidToolLib.initSnapshotValues(raidcmd.m_device);

        if (RaidToolLib.isDataServiceExpired())
        {
            str = raidcmd.getProperty("command_create_snapshot_license_expired");
            stdOP.setValues("", 1, 32, str, null, null);
            raidcmd.println(stdOP.getOutput());
            return (32);
        }

        // The system-wide limit counts the active BATs on the device.
        if (RaidToolLib.getActivedBATCount(raidcmd.m_device) >= RaidToolLib.getSnapshotMaxBATPerSys())
        {
            str = raidcmd.getProperty("command_create_snapshot_sc_exceed_sys_limit") + "'"
                    + RaidToolLib.getSnapshotMaxBATPerSys() + "'";
            stdOP.setValues("", 1, 20, str, null, null);

            raidcmd.println(stdOP.getOutput());
            return (20);
        }

        long BASUid = 0;

        if (arrayParms.length < 1) {
            stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return (3);
        }
        // More than two tokens are refused, reporting the third.
        if (arrayParms.length >= 3) {
            stdOP.setValues("", 1, 5, arrayParms[2], null, null);
            raidcmd.println(stdOP.getOutput());
            return (5);
        }

        if (arrayParms.length != 1)
        {
            try
            {
                if (!arrayParms[1].startsWith("ssid=")) {
                    stdOP.setValues("", 1, 5, "'" + arrayParms[1] + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return (5);
                }

                // The value after "ssid=" is hexadecimal.
                BASUid = Long.parseLong(arrayParms[1].substring(5), 16);
            } catch (NumberFormatException nfe) {
                stdOP.setValues("", 1, 5, "'" + arrayParms[1] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return (5);
            }
        } else {
            try {
                raidcmd.m_device.initAllSASAndBASAndBAT();
            }
            catch (Exception e) {
            }
            ArrayList<BAS> BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(0x16);

            // With zero or several BASs no default exists; the no-BAS message is printed with code
            // 20 and the method returns 3.
            if (BASs.size() != 1) {
                stdOP.setValues("", 1, 20, raidcmd.getProperty("command_set_snapshot_ss_fail_noss"), null, null);
                raidcmd.println(stdOP.getOutput());
                return (3);
            }

            BASUid = BASs.get(0).getBASUid();
        }

        // 0x16 is 22, the same list used for BAS objects elsewhere.
        ArrayList BASs = (ArrayList)raidcmd.m_device.dataManager.getEIObjects(0x16);
        boolean NotFound = true;
        BAS bas = null;

        for (int i = 0; i < BASs.size(); i++)
        {
            if (((BAS)BASs.get(i)).getBASUid() == BASUid)
            {
                NotFound = false;
                bas = (BAS)BASs.get(i);

                break;
            }
        }

        if (NotFound) {
            stdOP.setValues("", 1, 11, 
                    raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(BASUid).toUpperCase() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.getRetCode();
        }

        // The BAS may not already hold the per-BAS maximum of activated valid BATs.
        if (bas.getCurrentActivatedAndValidBATCnt() >= RaidToolLib.getSnapshotMaxBATPerBAS()) {
            str = raidcmd.getProperty("command_create_snapshot_sc_exceed_ss_limit") + "'"
                    + RaidToolLib.getSnapshotMaxBATPerBAS() + "'";
            stdOP.setValues("", 1, 20, str, null, null);

            raidcmd.println(stdOP.getOutput());
            return (20);
        }

        return createAndActiveBAT(raidcmd, bas);
    }

    /**
     * Sends the BAS's current backup schedule list and prints code 0 on success or 1 on failure,
     * returning the same value.
     */
    private int createBASSchedule(RaidCmd raidcmd, BAS bas) {
        try {
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", 1, 0x0, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return 0;
        } catch (Exception ex) {
            stdOP.setValues("", 1, 0x1, "", null, null);
            raidcmd.println(stdOP.getOutput());
        }return 1;
    }

    /**
     * Turns a prune rule into {value, type}; the keyword at strIndex is followed by its number.
     * "time" keeps the number with type 0, "day" multiplies it by 86400 with type 0, and "count"
     * keeps it with type 1, so "day 2" gives {172800, 0}. A keyword matching none leaves {0, 0}.
     */
    private int[] insertPrune(int strIndex, String[] tmpPrune)
    {
        int[] rc = new int[2];

        if (tmpPrune[strIndex].endsWith("time")) {
            rc[1] = 0;
            rc[0] = Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue();
        }
        if (tmpPrune[strIndex].endsWith("day")) {
            rc[1] = 0;
            rc[0] = (Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue() * 24 * 60 * 60);
        }
        if (tmpPrune[strIndex].endsWith("count")) {
            rc[1] = 1;
            rc[0] = Integer.valueOf(tmpPrune[(strIndex + 1)]).intValue();
        }

        return rc;
    }

    /**
     * Appends one purge rule to three parallel arrays and returns them as a list of priorities,
     * thresholds and types. The keyword at strIndex is followed by the threshold and then the
     * priority; "day" thresholds are multiplied by 86400 and "count" rules get type 1. New arrays
     * are built, so callers must use the returned list rather than the arrays they passed in.
     */
    private ArrayList insertPurge(BAS bas, int[] purgePri, int[] purgeThres, int[] purgeType, int strIndex, String[] tmpPurge)
    {
        ArrayList rc = new ArrayList();
        if (tmpPurge[strIndex].endsWith("time")) {
            // When arrays already exist, a copy one longer is made and the new rule fills the last
            // slot; otherwise one-element arrays are created.
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                        newPurgeType[i] = 0;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                purgeType[0] = 0;
            }
        }
        if (tmpPurge[strIndex].endsWith("day")) {
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        newPurgeThres[i] = (Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue() * 24 * 60 * 60);
                        newPurgeType[i] = 0;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = (Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue() * 24 * 60 * 60);
                purgeType[0] = 0;
            }
        }
        if (tmpPurge[strIndex].endsWith("count")) {
            if (purgePri != null) {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];

                for (int i = 0; i < newc; i++) {
                    if (i == newc - 1) {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                        newPurgeType[i] = 1;
                    } else {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }

                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];

                purgePri[0] = Integer.valueOf(tmpPurge[(strIndex + 2)]).intValue();
                purgeThres[0] = Integer.valueOf(tmpPurge[(strIndex + 1)]).intValue();
                purgeType[0] = 1;
            }

        }

        // The list holds priorities, thresholds and types at positions 0, 1 and 2.
        rc.add(0, purgePri);
        rc.add(1, purgeThres);
        rc.add(2, purgeType);

        return rc;
    }

    /**
     * Adds one repeat rule to a schedule held as parallel arrays: interval[i] in seconds, and
     * baseTimes[i], the start times for that interval. Rules are "period <seconds> <YYYYMMDD>
     * <hhmmss>", "daily <hhmmss>" or "weekly <weekday> <hhmmss>". Validation problems only set
     * retString, keeping the last one found, and the arrays are still built. The returned list
     * holds interval, baseTimes and retString.
     */
    private ArrayList insertRepeat(RaidCmd raidcmd, int[] interval, int[][] baseTimes, int strIndex, String[] tmpSche)
    {
        String retString = null;
        ArrayList rc = new ArrayList();
        Date curDate = null;

        long startDate = 0L;
        int zone = 0;
        try
        {
            // Controller time in milliseconds plus the time difference reported by SHOW; the zone
            // value comes from the same call.
            curDate = new Date(((Long)raidcmd.m_device.getTime().get(0)).longValue() * 1000L + SHOW.getCtlrTimeDiff(raidcmd));
            zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
        } catch (Exception e) {
        }
        if (tmpSche[strIndex].endsWith("period")) {
            startDate = SET.setControllerDateYYYYMMDD(raidcmd, tmpSche[(strIndex + 2)]) + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 3)]);
            // Start times are stored relative to RaidToolLib.clockTimeBase, and each zone unit
            // adds 900 seconds.
            startDate -= RaidToolLib.clockTimeBase;

            startDate += zone * 900;

            // An interval already present gets the new base time appended; otherwise a new
            // interval entry is added. With interval [86400] and baseTimes [[t1]], a new period of
            // 3600 gives [86400, 3600] and [[t1], [t2]], while another 86400 rule gives [[t1,
            // t2]].
            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    if (Integer.parseInt(tmpSche[(strIndex + 1)]) == interval[i]) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = Integer.parseInt(tmpSche[(strIndex + 1)]);
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    // baseTimesCnt ends equal to the length of the matching base time array.
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = Integer.parseInt(tmpSche[(strIndex + 1)]);

                baseTimes[0][0] = (int)startDate;
            }
        }

        if (tmpSche[strIndex].endsWith("daily")) {
            if (tmpSche[(strIndex + 1)].length() != 6) {
                retString = "Invalid hhmmss date format !\n";
            }

            try
            {
                Integer.parseInt(tmpSche[(strIndex + 1)]);

                if (!SET.CheckDateHHMMSS(tmpSche[(strIndex + 1)])) {
                    retString = "Invalid hhmmss date value: " + tmpSche[(strIndex + 1)] + " !\n";
                }

            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid hhmmss date format !\n";
            }

            // Integer division by 86400000 and multiplication by 86400 give the start of the
            // current day in seconds, so 1000000000123 ms becomes 999993600. The time of day is
            // added and the clock base removed.
            startDate = curDate.getTime() / 86400000L * 86400L + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 1)]);
            startDate -= RaidToolLib.clockTimeBase;

            // A start not after the current controller time moves to the next day.
            if (startDate <= (curDate.getTime() - RaidToolLib.clockTimeBase - SHOW.getCtlrTimeDiff(raidcmd)) / 1000L) {
                startDate += 86400L;
            }

            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    if (interval[i] == 86400) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = 86400;
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }
                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = 86400;

                baseTimes[0][0] = (int)startDate;
            }

        }

        if (tmpSche[strIndex].endsWith("weekly")) {
            if (tmpSche[(strIndex + 2)].length() != 6) {
                retString = "Invalid hhmmss date format !\n";
            }

            try
            {
                Integer.parseInt(tmpSche[(strIndex + 2)]);

                if (!SET.CheckDateHHMMSS(tmpSche[(strIndex + 2)])) {
                    retString = "Invalid hhmmss date value: " + tmpSche[(strIndex + 2)] + " !\n";
                }

            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid hhmmss date format !\n";
            }

            int weekday = 0;

            try {
                weekday = Integer.parseInt(tmpSche[(strIndex + 1)]);

                if ((weekday < 1) || (weekday > 7))
                    retString = "Invalid week-day value !\n";
            }
            catch (NumberFormatException nfe)
            {
                retString = "Invalid week-day value !\n";
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis((curDate.getTime() / 86400000L * 86400L + SET.setControllerDateHHMMSS(tmpSche[(strIndex + 2)]) - RaidToolLib.clockTimeBase) * 1000L);

            // Converts 1 to 7 into DAY_OF_WEEK values: 7 becomes 1 (Sunday), and 1 to 6 become 2
            // to 7. The offset in days is then added to the candidate start today; the same day
            // gives 0, or 7 if the time has passed.
            if (weekday == 7)
                weekday = 0;
            weekday++;

            if (weekday == cal.get(7)) {
                if (curDate.getTime() - RaidToolLib.clockTimeBase - SHOW.getCtlrTimeDiff(raidcmd) >= cal.getTimeInMillis())
                    weekday = 7;
                else
                    weekday = 0;
            }
            else if (weekday < cal.get(7))
                weekday = 6;
            else if (weekday >= cal.get(7)) {
                weekday -= cal.get(7);
            }

            startDate = cal.getTimeInMillis() / 1000L;
            startDate += 86400 * weekday;

            if (interval != null) {
                int scheIndex = -1;
                int baseTimesCnt = 0;

                for (int i = 0; i < interval.length; i++) {
                    if (interval[i] == 604800) {
                        scheIndex = i;
                        break;
                    }
                }

                if (scheIndex == -1) {
                    int newc = interval.length + 1;
                    int[] newinterval = new int[newc];
                    int[][] newbaseTimes = new int[newc][];

                    for (int i = 0; i < newc; i++) {
                        if (i == newc - 1) {
                            int[] newbaseTimeValue = new int[1];
                            newbaseTimeValue[0] = (int)startDate;
                            newinterval[i] = 604800;
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newinterval[i] = interval[i];
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }

                    interval = newinterval;
                    baseTimes = newbaseTimes;
                } else {
                    for (int i = 0; i < baseTimes[scheIndex].length; i++) baseTimesCnt++;

                    int[][] newbaseTimes = new int[interval.length][];
                    for (int i = 0; i < newbaseTimes.length; i++) {
                        if (i == scheIndex) {
                            int[] newbaseTimeValue = new int[baseTimesCnt + 1];
                            for (int j = 0; j < newbaseTimeValue.length; j++) {
                                if (j < baseTimes[i].length)
                                    newbaseTimeValue[j] = baseTimes[i][j];
                                else {
                                    newbaseTimeValue[j] = (int)startDate;
                                }
                            }
                            newbaseTimes[i] = newbaseTimeValue;
                        } else {
                            newbaseTimes[i] = baseTimes[i];
                        }
                    }
                    baseTimes = newbaseTimes;
                }
            } else {
                interval = new int[1];
                baseTimes = new int[1][1];

                interval[0] = 604800;

                baseTimes[0][0] = (int)startDate;
            }

        }

        // monthly only sets the message; the arrays are returned unchanged.
        if (tmpSche[strIndex].endsWith("monthly")) {
            retString = "Currently not support monthly policy !\n";
        }

        rc.add(0, interval);
        rc.add(1, baseTimes);
        rc.add(2, retString);

        return rc;
    }

    /**
     * Creates a copy or mirror pair with "replica <name> part|si <src-hex-id> part <target-hex-id>
     * [type=copy|mirror|async] [priority=] [desc=] [incremental=] [timeout=] [compression=]". It
     * validates the options, source and target, and resolves defaults and licenses. It then builds
     * the containers, the SMS objects and, for async, the extra BAS and BAT objects. Finally it
     * creates the SMP, sets its properties and starts the copy or sync.
     */
    private int createReplica(RaidCmd raidcmd, String[] arrayParms) {
        boolean debug = false;
            if (arrayParms.length < 6)
            {
                return RaidToolLib.noRequiredParamter(raidcmd);
            }
            else if(arrayParms.length > 11)
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[11]);
            }

            Device dev = raidcmd.m_device;
            // Reloads all data-service objects on the source device; failures are ignored.
            try {
            	dev.initGlobalAttribute();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
                dev.initAllSASAndBASAndBAT();
                dev.initAllSMSAndSMP();
            } catch (Exception e) {}

            String name = "";
            name = arrayParms[1];
            long srcID = 0;
            long targetID = 0;
            String type = "copy";
            // priority 3 is normal. syncTimeout, incRecover and compression stay null until given,
            // so later checks can tell whether each option was set.
            Integer priority = 3; // normal
            String description = "";
            Integer syncTimeout = null;
            Boolean incRecover = null;
            Boolean compression = null;
            boolean isSrcVV = true;
            boolean isTargetVV = true;

            //check source is partition or snapshot image
            if (arrayParms[2].equalsIgnoreCase("part")){
                isSrcVV = true;
            } else if (arrayParms[2].equalsIgnoreCase("si")){
                isSrcVV = false;
            } else {
            	return RaidToolLib.invalidParamter(raidcmd, "Invalid source type: '" + arrayParms[2] + "'");
            }

            //get source logical drive ID
            try
            {
                srcID = Long.valueOf(arrayParms[3], 16).longValue();
            }
            catch(NumberFormatException nfe)
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }

        // Only part is handled as a target type.
        if(arrayParms[4].equalsIgnoreCase("part")) {
            isTargetVV = true;
            try {
            	targetID = Long.valueOf(arrayParms[5], 16).longValue();
            } catch(NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
            }
            for (int i = 6; i < arrayParms.length; i++) {
                if (arrayParms[i].startsWith("type=") ) {
                    String s = arrayParms[i].substring(5);
                    if (s.equalsIgnoreCase("copy"))
                        type = s;
                    else if (s.equalsIgnoreCase("mirror"))
                        type = s;
                    else if (s.equalsIgnoreCase("async"))
                        type = s;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("priority=") ) {
                    String s = arrayParms[i].substring(9);
                    // Priority words: low 1, normal 3, high 5.
                    if (s.equalsIgnoreCase("low"))
                        priority = 1;
                    else if (s.equalsIgnoreCase("normal"))
                        priority = 3;
                    else if (s.equalsIgnoreCase("high"))
                        priority = 5;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("desc=") ) {
                    description = arrayParms[i].substring(5);
                    // Matching surrounding quotes are removed, so desc="daily copy" stores daily
                    // copy.
                    if ((description.startsWith("\"") && description.endsWith("\"")) || (description.startsWith("'") && description.endsWith("'"))) {
                        description = description.substring(1, description.length()-1);
                    }
                }
                else if ( arrayParms[i].startsWith("incremental=") ) {
                    String s = arrayParms[i].substring(12);
                    if (s.equalsIgnoreCase("enable"))
                        incRecover = Boolean.TRUE;
                    else if (s.equalsIgnoreCase("disable"))
                        incRecover = Boolean.FALSE;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("timeout=") ) {
                    try {
                        String s = arrayParms[i].substring(8);
                        // max gives 5. The allowed seconds are divided by 30 with integer
                        // division: 10 gives 0, 30 gives 1, 60 gives 2, 90 gives 3, 120 gives 4.
                        if (s.equalsIgnoreCase("max") )
                            syncTimeout = 5;
                        else {
                            int t = Integer.parseInt(s);
                            if ( t==10 || t==30 || t==60 || t==90 || t==120 )
                                syncTimeout = t / 30;
                            else
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    } catch (NumberFormatException e) {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    }
                }
                else if ( arrayParms[i].startsWith("compression=") ) {
                    try {
                        String s = arrayParms[i].substring(12);
                        if (s.equalsIgnoreCase("enable") )
                            compression = Boolean.TRUE;
                        else if ( s.equalsIgnoreCase("disable") )
                            compression = Boolean.FALSE;
                        else
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    } catch (NumberFormatException e) {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    }
                }
                else
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }

            // Check create options
            if (!type.equalsIgnoreCase("copy") && !isSrcVV)
                return RaidToolLib.invalidConfig(raidcmd, "Only Volume-Copy can use SI as source");
            // A pair needs different source and target IDs; incremental= is only for async and
            // timeout= only for mirror.
            if (targetID==srcID)
                return RaidToolLib.invalidConfig(raidcmd, "Source and target cannot be the same");
            if (incRecover!=null && !type.equalsIgnoreCase("async"))
                return RaidToolLib.invalidConfig(raidcmd, "'incremental' is for Async Volume Mirror only");
            if (syncTimeout!=null && !type.equalsIgnoreCase("mirror"))
                return RaidToolLib.invalidConfig(raidcmd, "'timeout' is for Sync Volume Mirror only");

            Device srcDevice = raidcmd.m_device;
            Device targetDevice = null;
            BAT srcVVorSI = null;
            BAT targetVV = null;
            RemoteMediaExtent targetRD = null;

            // Check source exists
            if (isSrcVV) {
            	// A part source must be a virtual volume on this device; an si source must be a
            	// BAT that is a virtual snapshot.
            	srcVVorSI = srcDevice.getVirtualVolObject(srcID);
            	if (srcVVorSI==null)
            		return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(srcID).toUpperCase() + "'");
            }
            else {
            	srcVVorSI = srcDevice.getBATObject(srcID);
            	if (srcVVorSI==null || !srcVVorSI.isVirtualSnapshot())
            		return RaidToolLib.notExist(raidcmd, "No such snapshot image: '" + Long.toHexString(srcID).toUpperCase() + "'");
            }

            // Check target exists, and find out its device
            if (!isTargetVV) {
            	@SuppressWarnings("unchecked")
            	ArrayList<RemoteMediaExtent> remoteParts = (ArrayList<RemoteMediaExtent>)dev.dataManager.getEIObjects(41);
                for (int i=0; i<remoteParts.size(); i++) {
                    RemoteMediaExtent mediaID = remoteParts.get(i);
                    if (mediaID.getLogicalVolumeID() == targetID) {
                        targetRD = mediaID;
                        break;
                    }
                }
                if (targetRD==null)
                    return RaidToolLib.notExist(raidcmd, "No such remote disk: '" + Long.toHexString(targetID).toUpperCase() + "'");
            }
            else {
                targetDevice = srcDevice;
                // The target is looked for on the source device first, then on the device that
                // owns that volume ID.
                targetVV = targetDevice.getVirtualVolObject(targetID);
                if (targetVV==null) {
                    targetDevice = RaidToolLibVirtual.getDeviceByVVID(targetID);
                if (targetDevice==null)
                    return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(targetID).toUpperCase() + "'");
                targetVV = targetDevice.getVirtualVolObject(targetID);
                if (targetVV==null)
                	return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(targetID).toUpperCase() + "'");
                }
                // Refresh target's data
                if (srcDevice != targetDevice) {
                	// A target on another device has its data-service objects reloaded there as
                	// well.
                	try {
                		targetDevice.initGlobalAttribute();
                		targetDevice.initAllHostLuns();
                		targetDevice.initRemoteMediaExtents();
                		targetDevice.initAllMediaExtentId();
                		targetDevice.initAllSASAndBASAndBAT();
                		targetDevice.initAllSMSAndSMP();
                	} catch (Exception e) {}
                }
            }

            // Check source usable
            int srcValid = RaidToolLibVirtual.isValidVVforSMPSourceOrTarget(srcDevice, srcVVorSI, true);
            // Positive results and -1, -3 and -5 are accepted for a source; -2 and -4 have their
            // own messages.
            if ( srcValid>0 || srcValid==-1 || srcValid==-3 || srcValid==-5 ) {
            	// nothing
            }
            else if (srcValid==-2)
            	return RaidToolLib.invalidStatus(raidcmd, "Source is another Pair's target");
            else if (srcValid==-4)
            	return RaidToolLib.invalidStatus(raidcmd, "Source has assigned to remote");
            else
            	return RaidToolLib.InvalidTarget(raidcmd, "Invalid source, please check if it's in-use or assigned to remote");

            // Check if target is source's si or si's source
            if (!isSrcVV) {
                // An image cannot be copied onto the volume it was taken from.
                BAT siOwnVV = srcVVorSI.getOwnVirtualVol();
                if (siOwnVV!=null && siOwnVV.getBATUid()==targetVV.getBATUid())
                    return RaidToolLib.InvalidTarget(raidcmd, "Target is the snapshot image's source partition");
            }
            // Check target usable
            if (isTargetVV) {
            	if (targetVV.isMapped()) return RaidToolLib.invalidStatus(raidcmd, "Target has mapped to host");
                // Target results: positive values are accepted, -1 to -5 map to the messages
                // shown, and anything else gets the general invalid-target message.
                int targetValid = RaidToolLibVirtual.isValidVVforSMPSourceOrTarget(targetDevice, targetVV, false);
                if ( targetValid>0 ) {
                	// nothing
                }
                else if (targetValid==-1)
                	return RaidToolLib.InvalidTarget(raidcmd,"Target must be a partition");
                else if (targetValid==-2)
                	return RaidToolLib.invalidStatus(raidcmd, "Target is already another Pair's target");
                else if (targetValid==-3)
                	return RaidToolLib.invalidStatus(raidcmd, "Target is already another Pair's source");
                else if (targetValid==-4)
                	return RaidToolLib.invalidStatus(raidcmd, "Target has assigned to remote");
                else if (targetValid==-5)
                	return RaidToolLib.invalidStatus(raidcmd, "Target has mapped to host");
                else
                	return RaidToolLib.InvalidTarget(raidcmd, "Invalid target, please check if it's in-use or assigned to remote");
            }

            // Check whether size of target is enough
            if (isTargetVV) {
                // The source may not be larger than the target.
                if (srcVVorSI.getSize() > targetVV.getSize())
                	return RaidToolLib.Fail(raidcmd, "Source exceeds target's size");
            }
            else {
            	if (srcVVorSI.getSize() > targetRD.getCapacity())
                	return RaidToolLib.Fail(raidcmd, "Source exceeds target's size");
            }

            // The devices are compared by uid to decide whether the pair is local.
            boolean isLocalPair = targetDevice.uid == srcDevice.uid;

            // compression= is allowed only for async pairs between two devices.
            if (compression!=null && (isLocalPair || !type.equalsIgnoreCase("async")) )
            	return RaidToolLib.invalidConfig(raidcmd, "'compression' is for remote Async Volume Mirror only");

            // Resolve incremental recovery and timeout defaults, then check license
    		if ( type.equalsIgnoreCase("async") ) {
    			// Local async pairs default to incremental recovery and refuse
    			// incremental=disable. They also need equal data section sizes in the source and
    			// target containers.
    			if (isLocalPair) {
    				if (incRecover == null)
    					incRecover = Boolean.TRUE;
    				else if ( !incRecover )
    	            	return RaidToolLib.invalidParamter(raidcmd, "Local Async Volume Pair must enable Incremental rcovery");
    				// Reject if source & target have different section size
    				if (srcVVorSI.getOwnSAS().getDataAreaSectionSize() != targetVV.getOwnSAS().getDataAreaSectionSize()) {
    					if ( incRecover!=null && incRecover )
    		            	return RaidToolLib.invalidStatus(raidcmd, "Source and Target Volume have different section sizes, cannot do Incremental recovery");
    				}
    			}
    			else {
    				// Remote async pairs default to no incremental recovery.
    				if (incRecover == null)
    					incRecover = Boolean.FALSE;
    			}
    		}
    		else if ( type.equalsIgnoreCase("mirror") ) {
    			// Sync mirrors always use incremental recovery, with timeout setting 1 by default.
    			incRecover = Boolean.TRUE;
				if (syncTimeout==null)
					syncTimeout = 1;
    		}
    		// Local pairs check the copy or mirror license on the source; remote pairs check by
    		// type, with compression passed for async.
    		int lic = 0;
    		if (isLocalPair) {
        		if (type.equalsIgnoreCase("copy"))
        			lic = IftLicense.localVolumeCopy(srcVVorSI);
        		else
        			lic = IftLicense.localVolumeMirror(srcVVorSI);
        	}
        	else {
        		if (type.equalsIgnoreCase("copy")) {
        			lic = IftLicense.remoteVolumeCopy(srcVVorSI, targetVV);
        		}
        		else if (type.equalsIgnoreCase("mirror")) {
        			lic = IftLicense.remoteVolumeMirrorSync(srcVVorSI, targetVV);
        		}
        		else if (type.equalsIgnoreCase("async")) {
        			lic = IftLicense.remoteVolumeMirrorAsync(srcVVorSI, targetVV, compression!=null);
        		}
        	}
        	if (lic == 32) return RaidToolLib.LicenseInvalid(raidcmd);
        	else if (lic == 33) return RaidToolLib.LicenseExpired(raidcmd);
        	else if (lic == 34) return RaidToolLib.LicenseExceeded(raidcmd);


	        /*
	         * Start to do the create
	         */
            SAS srcBelongSAS = null, targetBelongSAS = null;
            SMS srcSMS = null, targetSMS = null;
            BAS srcBAS_Async = null, targetBAS_Async = null, targetBAS_TakeSI = null;
            BAT srcBAT_Async = null, targetBAT_Async = null;
			boolean isAsync = type.equalsIgnoreCase("async");
			String srcBASIdForAsync = null, dstBASIdForAsync = null, dstBASIdForTakeSI = null;
			String srcBATIdForAsync = null, dstBATIdForAsync = null;
			long srcSCID=0, targetSCID=0;
			SMP createdSMP = null;
			try {
				BAT srcBelongBAT = srcVVorSI.getBelongBATForCreateSAS();
				// A source, or its container BAT, that is assigned to a remote device is
				// unassigned first.
				if ( srcDevice.isVVAssignedRemote(srcVVorSI.getBATUid()) || srcDevice.isVVAssignedRemote(srcBelongBAT!=null?srcBelongBAT.getBATUid():0) )
					RaidToolLibVirtual.unassignVV(srcDevice, srcVVorSI.getBATUid());
				if (isSrcVV) {
					// A source volume without a container BAT and SAS gets both created; an image
					// uses its own SAS.
					if (srcBelongBAT==null) {
						srcBelongBAT = RaidToolLibVirtual.createBATForContainer(srcVVorSI, srcVVorSI);
					}
					srcBelongSAS = srcVVorSI.getBelongSAS();
					if (srcBelongSAS==null)
						srcBelongSAS = RaidToolLibVirtual.createSCByVV(srcDevice, 0L, srcBelongBAT.getSASUid(), srcBelongBAT.getBASUid(), 0L, srcBelongBAT.getSize(), "");
				}
				else {
					srcBelongSAS = srcDevice.getSASObject(srcVVorSI.getSASUid());
				}
				// The source SMS is reused when one exists; otherwise it is created and polled
				// once a second.
				srcSMS = srcDevice.getSMSByBATUid(srcID);
				if (srcSMS==null) {
					srcSMS = srcDevice.createAndGetSMS(srcBelongSAS.getSASUid(), srcID, 0, 0, 0);
					// Wait until the SMS leaves the creating state
					while (srcSMS.getCreateDeletState() == 0) {
						try { Thread.sleep(1000L); } catch (InterruptedException e) {}
						srcDevice.refreshEIObjectData(srcSMS);
					}
				}
				if ( isAsync ) {
					// Async pairs need a BAS and BAT on the source SMS; their ID strings are later
					// stored as SMP attributes.
					srcBAS_Async = srcDevice.createAndGetBASForAsync(srcSMS, 9, srcDevice.getMaxBATPerBAS(), false, false);
					srcBAT_Async = srcDevice.createAndGetBATForAsync(srcSMS, srcBAS_Async, false);
					srcBASIdForAsync = srcBAS_Async.getBASIdString();
					srcBATIdForAsync = srcBAT_Async.getBATIdString();
				}


				if (!isTargetVV) {		// Target is a remote disk
					return RaidToolLib.Fail(raidcmd);
				}

				// From here, target must be a partition
				BAT targetBelongBAT = null;
				// The target's container defaults to the source's. Incremental recovery uses the
				// target's own container, created if missing.
				targetBelongSAS = srcBelongSAS;
				if (targetDevice.isVVAssignedRemote(targetVV.getBATUid()) || targetDevice.isVVAssignedRemote(targetBelongBAT!=null?targetBelongBAT.getBATUid():0))
					RaidToolLibVirtual.unassignVV(targetDevice, targetVV.getBATUid());
				if ( incRecover!=null && incRecover ) {
					targetBelongBAT = targetVV.getBelongBATForCreateSAS();
					if ( targetBelongBAT == null ) targetBelongBAT = RaidToolLibVirtual.createBATForContainer(targetVV, targetVV);
					if ( targetBelongBAT!=null ) {
						targetBelongSAS = targetVV.getBelongSAS();
						if ( targetBelongSAS==null ) {
							targetBelongSAS = RaidToolLibVirtual.createSCByVV(targetDevice, 0L, targetBelongBAT.getSASUid(), targetBelongBAT.getBASUid(), 0L, targetBelongBAT.getSize(), "");
						}
					}
				}
				else if ( incRecover!=null && !incRecover && isAsync && !isLocalPair ) {
					// Remote async without incremental recovery uses a container on the source
					// device for the target volume.
					targetBelongBAT = srcDevice.getBATForCreateSAS(targetVV.getBATUid());
					if ( targetBelongBAT == null ) targetBelongBAT = RaidToolLibVirtual.createBATForContainer(srcVVorSI, targetVV);
					SASMediaExtent sasME = srcDevice.getSASMeObjectByMedaID(targetBelongBAT.getBATUid());
					if ( sasME == null ) targetBelongSAS = null;
					else targetBelongSAS = srcDevice.getSASObject(sasME.getSASUid());
					if ( targetBelongBAT!=null && targetBelongSAS==null ) {
						targetBelongSAS = RaidToolLibVirtual.createSCByVV(srcDevice, 0L, targetBelongBAT.getSASUid(), targetBelongBAT.getBASUid(), 0L, targetBelongBAT.getSize(), "");
					}
				}
				if (targetBelongSAS==null) {
					return RaidToolLib.Fail(raidcmd, "Target's container is missing");
				}

				// Get sms object for target
				if (isLocalPair) {
					// For local pairs, the target SMS is found or created on the container's
					// device and polled every 250 ms.
					targetSMS = targetBelongSAS.device.getSMSByBATUid(targetID);
					if (targetSMS==null) {
						targetSMS = targetBelongSAS.device.createAndGetSMS(targetBelongSAS.getSASUid(), targetID, 0, 0, 0);
						while (targetSMS.getCreateDeletState() == 0) {
							try { Thread.sleep(250); } catch (InterruptedException e) {}
							targetSMS.device.refreshEIObjectData(targetSMS);
						}
					}
				}
				else {
					long targetSMSUID = -1;
					if (targetBelongSAS.device.getSMSByBATUid(targetID)!=null) targetSMSUID = targetBelongSAS.device.getSMSByBATUid(targetID).getSMSUid();
					// For remote pairs, the target volume is first assigned to the source device.
					if ( RaidToolLibVirtual.assignVV(targetDevice, srcDevice, targetID) < 0 )
						return RaidToolLib.Fail(raidcmd, "Assign partition to source failure");
					// If the target already had an SMS, the source device's SMS list is reloaded
					// every five seconds, for up to 180 seconds, until it appears; targetSMS stays
					// null if it never does.
					if (targetSMSUID != -1) {
						// Waiting for SMS created & initiated
						int timeout = 180*1000;
						while (targetSMS==null && timeout>0) {
							try { srcDevice.initAllSMS(); } catch (Exception e) {}
							targetSMS = srcDevice.getSMSObject(targetSMSUID);
							try { Thread.sleep(5*1000); } catch (Exception e) {}
							timeout = timeout-5*1000;
						}
					}
					else {
						// Create SMS from the remote media extent and wait until it is created
						srcDevice.initRemoteMediaExtents();
						RemoteMediaExtent remoteMe = srcDevice.getRemoteMeByAffId(targetID);
						// Otherwise an SMS is created from the remote media extent whose affinity
						// ID is the target ID and whose device uid is the target device's.
						if (remoteMe!=null && remoteMe.getDeviceUid()==targetDevice.uid) {
							targetSMS = srcDevice.createAndGetSMSfromRemoteMe(targetBelongSAS.getSASUid(), (int)remoteMe.getLogicalVolumeID(), remoteMe.getPartIdx(), 0, 0, 0);
							while (targetSMS.getCreateDeletState() == 0) {
								try { Thread.sleep(250); } catch (InterruptedException e) {}
								targetSMS.device.refreshEIObjectData(targetSMS);
							}
						}
					}
				}
				if ( isAsync ) {
					if (isLocalPair) {
						// Local async pairs create the target's async BAS and BAT on the source
						// device, and remote pairs on the target device. Both reuse the volume's
						// snapshot BAS when present.
						targetBAS_Async = srcDevice.createAndGetBASForAsync(targetSMS, 9, srcDevice.getMaxBATPerBAS(), false, false);
						targetBAT_Async = srcDevice.createAndGetBATForAsync(targetSMS, targetBAS_Async, true);
						dstBASIdForAsync = targetBAS_Async.getBASIdString();
						dstBATIdForAsync = targetBAT_Async.getBATIdString();
						targetBAS_TakeSI = srcDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());
						if (targetBAS_TakeSI==null)
							targetBAS_TakeSI = srcDevice.createAndGetBASForAsyncTakeSI(targetSMS, 9, srcDevice.getMaxBATPerBAS(), false);
					}
					else {
						targetBAS_Async = targetDevice.createAndGetBASForAsync(targetID, 9, targetDevice.getMaxBATPerBAS(), false, false);
						targetBAT_Async = targetDevice.createAndGetBATForAsync(targetID, targetBAS_Async, true);
						dstBASIdForAsync = targetBAS_Async.getBASIdString();
						dstBATIdForAsync = targetBAT_Async.getBATIdString();
						targetBAS_TakeSI = targetDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());
						if (targetBAS_TakeSI==null)
							targetBAS_TakeSI = targetDevice.createAndGetBASForAsyncTakeSI(targetSCID, targetSMS.getSMSUid(), targetSMS.getAffLogicalMediaId(), 9, targetDevice.getMaxBATPerBAS(), false);
					}
					dstBASIdForTakeSI = targetBAS_TakeSI.getBASIdString();
				}

				boolean initCopy=true, enableSch=false;
				createdSMP = null;
				if (isAsync) {
					// The async SMP gets five ID strings in this order: source BAS and BAT, target
					// BAS and BAT, and the target snapshot BAS.
					createdSMP = srcDevice.createAndGetSMPForAsync(
							srcSMS.getSMSUid(),
							targetSMS.getSMSUid(),
							new String[] {srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(),
									targetBAS_Async.getBASIdString(), targetBAT_Async.getBATIdString(), targetBAS_TakeSI.getBASIdString()},
							name);
				} else {
					createdSMP = srcDevice.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid(), name);
					// Copy and sync SMPs are created first and then waited on with
					// isSMPCreateComplete.
					RaidToolLibVirtual.isSMPCreateComplete(createdSMP);
				}
				// Property failures are recorded and reported only after the copy or sync has been
				// started, so a failure result can come back for a pair that exists and is
				// running.
				boolean setPriorityFail=false, setCommentFail=false, setAttributeFail=false, setTimeoutFail=false;
				try { createdSMP.setPriority(priority); } catch (Exception e) {setPriorityFail=true;}
				try { if ( description.length() > 0 ) createdSMP.setComment(description); } catch (Exception e) {setCommentFail=true;}
				try { if ( syncTimeout != null ) createdSMP.setAdaptiveSplitTimeout(syncTimeout); } catch (Exception e) {setTimeoutFail=true;}
				// Compression
				try {
					boolean ret=true;
					if ( compression!=null ) ret = createdSMP.setDataCompType(compression?1:0);
					if (ret==false) ;
				} catch (Exception e) {}
				try {
					// Remote pairs store the target device's uid; a failure here returns at once.
					if (!isLocalPair) {
						try { createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(targetDevice.uid)); }
						catch (Exception ex) { return RaidToolLib.Fail(raidcmd); }
					}
					if ( dstBASIdForTakeSI!=null && dstBASIdForTakeSI.length()!=0 )
	            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[16], dstBASIdForTakeSI);
					if ( isAsync ) {
						if ( srcBASIdForAsync!=null && srcBASIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[11], srcBASIdForAsync);
						if ( srcBATIdForAsync!=null && srcBATIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBATIdForAsync);
						if ( dstBASIdForAsync!=null && dstBASIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[15], dstBASIdForAsync);
						if ( dstBATIdForAsync!=null && dstBATIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[19], dstBATIdForAsync);
					}
				} catch (Exception e) { setAttributeFail=true; }


				Device chosenDevice = raidcmd.m_device;
				SnapshotCmd[] snap_cmd = new SnapshotCmd[1];
				try {
					// An image source with an in-band agent gets a SnapshotCmd attached to the
					// SMP.
					if ( chosenDevice.getAgent().inband==true && !isSrcVV ) {
						snap_cmd[0]=new SnapshotCmd(chosenDevice.getAgent());
						createdSMP.setSnapshotCmd(snap_cmd);
					}
				} catch (Exception e) {}


				// Start copy/sync
				boolean setOpFail=false;
				try {
					// Copy starts immediately, since enableSch is false. The target SMS label is
					// "<srcSMSUid>:<splitTime>:<ldLvId>:<partIndex>", also set for mirrors.
					if (type.equalsIgnoreCase("copy")) {
						if ( !enableSch ) {
							createdSMP.startCopy();
						}
	            		targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() +":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
					}
					else {
						if ( isAsync ) {
							// Async activates the source BAS and records the active BAT's ID
							// before starting; with initCopy true, startAsync is used.
							long srcActBATID = srcDevice.setBASActive(srcBAS_Async.getSASUid(), srcBAS_Async.getBASUid(), 0L, 0);
							BAT batForAsync = srcDevice.getBATObject(srcActBATID);
		            		if ( batForAsync!=null )
		            			createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], batForAsync.getBATIdString());

							if (initCopy)   createdSMP.startAsync(batForAsync, null);
							else            createdSMP.startSyncThenSplit(false);
						}
						else {
							// Sync mirrors start with an initial copy.
							createdSMP.startSync(initCopy);
						}
	            		targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() +":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
					}
				} catch (Exception e) { setOpFail=true;}
				if ( setPriorityFail )  return RaidToolLib.Fail(raidcmd, "Set priority failed!");
				if ( setCommentFail )   return RaidToolLib.Fail(raidcmd, "Set description failed!");
				if ( setTimeoutFail )   return RaidToolLib.Fail(raidcmd, "Set timeout failed!");
				if ( setAttributeFail ) return RaidToolLib.Fail(raidcmd, "Set attribute failed!");
				if ( setOpFail )        return RaidToolLib.Fail(raidcmd, "Set operation failed!");

			}
		 	catch (EIException eie) {
				if (debug) eie.printStackTrace(System.out);
				return RaidToolLib.EIException(raidcmd);
			}
		 	catch (Exception e) {
		 		if (debug) e.printStackTrace(System.out);
				return RaidToolLib.EIException(raidcmd);
			}
			finally {
	    		// The finally block labels the SMP with its kind and ID even on failure; a null
	    		// SMP throws NullPointerException, which is caught.
	    		String op="VolCopy:";
	    		if ( !type.equalsIgnoreCase("copy") ) {
		    		if ( type.equalsIgnoreCase("async") )
		    			op = "VolMirror Async:";
		    		else
		    			op = "VolMirror Sync:";
	    		}
		    	try { createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[9], op+createdSMP.getSMPIdString()); }
		    	catch (NullPointerException ex) {if (debug) ex.printStackTrace(System.out);}
		    	catch (Exception e) {}
			}

			String msg="";
			boolean jumboEnabled = false;
			// For remote iSCSI pairs, bit 1 of page 69's mode on either device shows the
			// jumbo-frame setting: mode 6 gives (6 & 2) >> 1 = 1.
			if (!isLocalPair && srcDevice!=null && targetDevice!=null && srcDevice.isISCSI() && targetDevice.isISCSI()) {
				PAGE69 page69 = srcDevice.getPage69();
				int curJumboFrameEn = 0; // 0-disable  1-enable
				if (page69!=null) {
					int mode69 = page69.getMode();
					curJumboFrameEn = (mode69 & 2) >> 1;
					jumboEnabled |= (curJumboFrameEn!=0);
				}
				page69 = targetDevice.getPage69();
				if (page69!=null) {
					int mode69 = page69.getMode();
					curJumboFrameEn = (mode69 & 2) >> 1;
					jumboEnabled |= (curJumboFrameEn!=0);
				}
			}
			if (jumboEnabled)
				msg += "the Jumbo Frame option is enabled, please make sure the network equipments were already supported and properly configured";

			// The jumbo-frame note is printed as part of the success message.
			return RaidToolLib.Successful(raidcmd, msg);
        }
        else
        {
            return RaidToolLib.invalidParamter(raidcmd, "Invalid target type: '" + arrayParms[4] + "'");
        }
    }
	/**
	 * Entry point for the create command: tokenizes strParams, locks the device, and runs one
	 * handler chosen by the first token.
	 */
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		// Handlers print through this field, so it must be set before any of them runs.
		stdOP=raidcmd.stdOP;
		Device device = raidcmd.m_device;
		int retCode = 0;
		String password = raidcmd.m_strPasswd;
		StringTokenizer strToken = new StringTokenizer(strParams, " ");

		// Tokens are unquoted runs ending in a space, key="...", key='...', or bare quoted
		// strings, with the quotes kept. The space appended to the input lets the last unquoted
		// token match, so ld r5 name="my ld" 0,1 becomes ld, r5, name="my ld" and 0,1.
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		Matcher mat = pat.matcher(strParams + " ");
		int nLength = 0;
		int nCount = 0;
		// The first pass only counts matches to size the array; the second fills it with trimmed
		// tokens.
		while (mat.find()) {

			nLength++;
			nCount++;
		}

		String[] arrayParms = new String[nLength];
		int nIndex = 0;
		mat.reset();
		mat = pat.matcher(strParams + " ");
		while (mat.find()) {
			arrayParms[nIndex] = mat.group().trim();
			nIndex++;
		}
		// An empty command, and then a missing device, end the call before the lock is taken.
		if (arrayParms.length <= 0)
			return RaidToolLib.IncompleteCmd(raidcmd);
		if (device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		// The lock uses the session password; a failure returns 13 without running a handler.
		try{
			device.forceLock(password, 0);
		}catch(AgentException ae){
			stdOP.setValues("", 1, 13, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		try
		{
			// Each branch unlocks after its handler, and the unlock after the dispatch runs again;
			// unlock failures are ignored.
			if (arrayParms[0].equalsIgnoreCase("ld")||arrayParms[0].equalsIgnoreCase("logical-drive")) {

				retCode = CreateLogicalDrive(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex1){}
			} 
			else if (arrayParms[0].equalsIgnoreCase("map")){
				// The device's filter scheme chooses between the older and the newer mapping
				// handler.
				if(!device.isSupportNewFilter){//old Lun filter
					retCode = CreateHostLunMap(raidcmd, arrayParms);
				}else{
					retCode = CreateHostLunMapNewFilter(raidcmd, arrayParms);
				}
				try{device.unLock();}catch(Exception ex1){}
			} 
			else if (arrayParms[0].equalsIgnoreCase("wwn") && RaidToolLib.isFilterEnabled(raidcmd)){

				// wwn is recognized only when filtering is enabled; otherwise it reaches the final
				// branch as an unknown parameter. With filtering enabled, the customized flag must
				// also be active.
				if(raidcmd.m_device.isCustomizedActive("supportLunFilter"))
				{      
					retCode = AddHbaWWnAlias(raidcmd, arrayParms);
					try{device.unLock();}catch(Exception ex1){}
				}
				else{
					try{device.unLock();}catch(Exception ex1){}
					return RaidToolLib.invalidStatus(raidcmd,raidcmd.getProperty("command_show_wwn_filter_disable"));
				}
			}
			else if (arrayParms[0].equalsIgnoreCase("schedule")) {

				retCode = CreateScheduleTask(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex1){}
			}
			else if (arrayParms[0].equalsIgnoreCase("iqn")) {

				retCode = iqnCreation(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("isns")) {

				retCode = createISNS(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("trunk")) {

				retCode = createTrunkGroup(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("si")||
					arrayParms[0].equalsIgnoreCase("snapshot-image")) {

				retCode = createSnapshot(raidcmd, arrayParms);
				// This unlock is not guarded; if it throws, the outer catch unlocks again and
				// returns Fail.
				device.unLock();
			}
			else if (arrayParms[0].equalsIgnoreCase("lv")) {

				retCode = createPoolFromLD(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("part")
					||arrayParms[0].equalsIgnoreCase("partition")) 
			{
				retCode = createVirtualVolume(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("replica")) 
			{
				retCode = createReplica(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else {
				device.unLock();
				return RaidToolLib.unknownParamter(raidcmd);
			}

		}
		catch (Exception ee)
		{
			// Any exception from a handler unlocks and reports a generic failure.
			try{device.unLock();}catch(Exception ex){}
			return RaidToolLib.Fail(raidcmd);
		}
		try{device.unLock();}catch(Exception ex){}
		return retCode;
	}
	/*
	 * Add iSNS server addresses by command.
	 */
	private int createISNS(RaidCmd raidcmd, String[] arrayParms) {
		// Adds iSNS server addresses with "isns <ip[,ip...]> ... [-r] [-y]". Each address is
		// checked and added through page 69 data. -r resets the controller afterwards, and -y
		// skips the confirmation prompt.
		Device device = raidcmd.m_device;
		String output = "";
		boolean bNeedReset = false;
		boolean bByForce = false;
		// Starts true, so when only flags are given the take-effect-after-reset message is
		// printed.
		boolean bNeedActiveEffect = true;
		StdOutput stdOP = raidcmd.stdOP;
		int retCode = 0;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		// fw check
		if (!device.supportISNS()) {
			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		for(int i=1;i<arrayParms.length;i++){
			// Spaces are removed and the token is split on commas; a token whose first part is -r
			// or -y is a flag.
			String[] ipset=arrayParms[i].replace(" ", "").split("[,]");
			if(ipset[0].equalsIgnoreCase("-r")){
				bNeedReset=true;
				continue;
			}
			if(ipset[0].equalsIgnoreCase("-y")){
				bByForce=true;
				continue;
			}
			for(int ipc=0;ipc<ipset.length;ipc++){
				String ip=ipset[ipc].trim();
				// Each comma-separated part must be a valid IP; one bad part ends the command, and
				// addresses already sent stay added.
				if (!RaidCmd.isValidIp(ip)) {
					return RaidToolLib.invalidParamter(raidcmd, ip);
				}
				try {
					// The reset flag is cleared before each add and read after it, so
					// bNeedActiveEffect reflects only the last address added.
					device.getAndClearShouldResetFlag();
					// Each address is sent as a page 69 add-IP update built from the current page.
					device.setPageData(device.getPage69().getAddIPPageData(false, ip));
					bNeedActiveEffect = device.getAndClearShouldResetFlag();	
				} catch (Exception e) {
					return RaidToolLib.Fail(raidcmd,"Set ip "+ip+"failed.");
				}
			}			
		}
		if (bNeedActiveEffect) {
			output = raidcmd
					.getProperty("command_downlaod_take_effect_after_reset");
		}

		// With -y the reset starts at once; otherwise the user is asked. In both cases a
		// ResetThread is polled every 500 ms until its canBeReturn flag is set.
		if (bNeedReset) {
			if (bByForce) {
				output = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500L);
					}
				} catch (Exception ex) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					output = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500L);
						}
					} catch (Exception ex) {
					}
				}
			}
		}
		return RaidToolLib.Successful(raidcmd, output);
	}
	/*
	 * Create trunk group by command.
	 */
	private int createTrunkGroup(RaidCmd raidcmd, String[] arrayParms) {
		// Creates an iSCSI trunk group with "trunk <ch,ch,...> [-r] [-y]". At least two channel
		// numbers are needed, and each must name an existing trunkable iSCSI channel, before
		// Device.createTrunkGroup is called.
		Device device = raidcmd.m_device;
		boolean bNeedReset = false;
		boolean bByForce = false;
		int ret = 1;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		// get data
		try{
			// Channel data is loaded before the support check, and a load failure ends the
			// command.
			device.initAllChannels();		
		}catch(Exception ex){
			return RaidToolLib.Fail(raidcmd,"Get trunk group data failed!");
		}
		// fw check
		if (!device.isSupportTrunkGroup()) {
			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		ArrayList<Integer> argChs=new ArrayList<Integer>();
		for(int i=1;i<arrayParms.length;i++){
			// Tokens are split on commas as in createISNS; -r and -y are flags, and every other
			// part must be a channel number.
			String[] phyChNums=arrayParms[i].replace(" ", "").split("[,]");
			if(phyChNums[0].equalsIgnoreCase("-r")){
				bNeedReset=true;
				continue;
			}
			if(phyChNums[0].equalsIgnoreCase("-y")){
				bByForce=true;
				continue;
			}
			for(int iNumLC=0;iNumLC<phyChNums.length;iNumLC++){
				try{
					Integer iNum=Integer.parseInt(phyChNums[iNumLC].trim());
					argChs.add(iNum);
				}catch(Exception e){
					return RaidToolLib.invalidParamter(raidcmd, phyChNums[iNumLC]);
				}
			}
		}
		// Duplicates are not removed, so "0,0" counts as two channels.
		if(argChs.size()<2){
			return RaidToolLib.Fail(raidcmd, "A trunk group contains at least 2 member iSCSI channels.");
		}
		ArrayList<Channel> iChs=device.getISCSI_Channel();
		Iterator<Integer> itEach=argChs.iterator();
		// Every number must match a physical channel number among the iSCSI channels, and that
		// channel must be trunkable.
		while(itEach.hasNext()){
			int iPhy=itEach.next();
			boolean bExist=false;
			for(Iterator<Channel> itrEach=iChs.iterator();itrEach.hasNext();){
				Channel c=itrEach.next();
				int iPhyChannelNumber=c.getPhysicalChannelNumber();
				if(iPhyChannelNumber!=iPhy)continue;
				bExist=true;
				if(!c.isTrunkable()){
					return RaidToolLib.Fail(raidcmd, "Channel "+iPhy);
				}
				break;
			}
			if(!bExist){
				return RaidToolLib.Fail(raidcmd, "iSCSI channel "+iPhy+" doesn't exist!");
			}
		}
		// execute
		try {
			// The channel numbers are copied in the order given.
			int[] candi=new int[argChs.size()];
			for(int iCount=0;iCount<candi.length;iCount++){
				candi[iCount]=argChs.get(iCount);
			}
			// A negative result fails, 0 means nothing changed and cancels any -r reset, and a
			// positive result needs a reset to take effect.
			ret=device.createTrunkGroup(candi);
			if(ret<0){
				return RaidToolLib.Fail(raidcmd);
			}else if(ret==0){
				bNeedReset=false;//no change
			}			
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		String output="";
		// A positive result prints the take-effect-after-reset message; a reset below replaces it.
		if(ret>0){
			output = raidcmd.getProperty("command_downlaod_take_effect_after_reset");	
		}else{
			output=raidcmd.getProperty("general_output_successful");
		}
		// The reset follows the same confirmation and polling rules as in createISNS.
		if (bNeedReset) {
			if (bByForce) {
				output = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500L);
					}
				} catch (Exception ex) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					output = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500L);
						}
					} catch (Exception ex) {
					}
				}
			}
		}
		return RaidToolLib.Successful(raidcmd, output);
	}
}
