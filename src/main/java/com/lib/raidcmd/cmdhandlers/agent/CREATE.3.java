package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;

public class CREATE implements ICommand
{
    StdOutput stdOP;
    
    /**
     * Splits a partition of a logical drive or logical volume. Arguments: ld|lv, index, size, then
     * optional part=, name= and -y; from four to six tokens are allowed.
     */
    private int CreatePartition(RaidCmd raidcmd, String[] arrayParm)
    {
        if(arrayParm.length < 4)
        {
            stdOP.setValues ("", 1, 3,raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return 3;
        }
        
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
            // A failure here is only printed; the lists read below may then be stale or empty, and
            // the index checks reject any index that is out of range.
            device.initAllDisks();
            device.initAllLogicalDrives();
            device.initAllLogicalVolumes();
        }
        catch (Exception ae)
        {
            ae.printStackTrace ();
        }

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
        String partName = "";
        // The partition checks run only when part= is given; without it partition 0 is split, and
        // the size is not checked against that partition or for being positive.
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
                    if(((LogicalDrive)aLDs.get(idx)).getPartitionCount() < (partIdx+1) || partIdx<0)
                    {
                        stdOP.setValues ("", 1, 11,raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 11;
                    }
                    // Splitting adds a partition, so a drive that already has the maximum count is
                    // refused even if its size allows the split.
                    if(((LogicalDrive)aLDs.get(idx)).getPartitionCount() >= device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume"))
                    {
                        stdOP.setValues ("", 1, 20,raidcmd.getProperty("command_create_partition_exceed") + ": '" + device.getPage00().getIntValue("MaxSupportedPartitionCountPerLogicalVolume") + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return 20;
                    }
                    // partitionData[p][1] is compared with the size in MB; the new part must be
                    // strictly smaller so that some space remains in the original.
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
            if(isLD)
                ldlvID = ((LogicalDrive)aLDs.get(idx)).getLogicalDriveID();
            else
                ldlvID = ((LogicalVolume)aLVs.get(idx)).getId();
            
            ArrayList parts = device.getPartitionAllList(ldlvID);

            // Mapped partitions and partitions already used by a snapshot or a pool (BAS/SAS)
            // cannot be split; an absent part= means partition 0.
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
            // The split comes first, and the name is then applied to the partition at the same
            // index.
            device.setPartition(ldlvID, RaidToolLib.spilitPart(parts, (partIdx == -1)?0:partIdx, partSize));
            device.setPartition(ldlvID, (partIdx == -1)?0:partIdx,partName);
            raidcmd.stdOP.setValues ("", 1, 0,"", null, null);
            raidcmd.println(raidcmd.stdOP.getOutput());
            return 0;
        }
        catch(AgentException ae)
        {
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
    
    private int iqnCreation( RaidCmd raidcmd,String[] arrayParm )
    {
        return nonInteractiveIqnCreation(raidcmd, arrayParm);
    }
   
    /**
     * Creates a virtual volume in the pool whose id is given in hex, then a snapshot BAS and BAT
     * for it, and finally sets the reserve, name and comment.
     */
    private int createVirtualVolume( RaidCmd raidcmd,String[] arrayParm )
    {
        Device dev = raidcmd.m_device;
        if( arrayParm.length < 3 )
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        // Up to six tokens are allowed with thin provisioning, because min= and init= exist only
        // then; otherwise at most four tokens (pool, name, size=) are accepted.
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

        for( int i = 3; i < arrayParm.length; i++ )
        {
            if( arrayParm[i].startsWith("size=") == true )
            {
                try
                {
                    // Suffixes are matched case-insensitively; "mb" is tested before "m" and "gb"
                    // before "g" so that the two-letter forms are stripped whole.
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
        
        // Errors while refreshing are ignored; a missing pool is caught by the null check that
        // follows.
        try
        {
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
            long maxAvailiable = pool.getPoolAvailableSize();

            if( initilize == true )
            {
                // With initialization on, 1024 MB of the pool is held back, so a pool with 1024 MB
                // or less free is rejected as having no space.
                maxAvailiable -= 1024;
            }
            
            if( maxAvailiable <= 0 )
            {
                return RaidToolLib.Fail(raidcmd, "No available space in target LV");
            }
            
            // Defaulting rules: with neither given, both take the full available size; with only
            // size given, min equals size (fully reserved); with only min given, size takes the
            // full available size.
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
            
            // Sizes are in MB here, so 10240 MB is the 10 GB floor quoted in the message.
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
            
            if( min > size )
            {
                return RaidToolLib.invalidConfig(raidcmd,"Minimal-reserve exceeds size");
            }
            
            // A minimal reserve below the size means a thin volume, and that cannot be combined
            // with initialization, so init=disable is required for it.
            if( min < size && initilize == true )
            {
                return RaidToolLib.invalidConfig(raidcmd, "Thin-provisioning can't specify volume creation initialization");
            }
            
            // Size above the available space is already rejected earlier, so in practice only min
            // below size triggers this license check.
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
            
            bas = dev.createAndGetBAS( sasID, 0, 0, 9, dev.getMaxBATPerBAS() );
            // Creation is asynchronous: poll every 250 ms until the create/delete state leaves 0,
            // refreshing the object each time; there is no timeout.
            while( bas.getCreateDeletState() == 0 )
            {
                Thread.sleep( 250 );
                dev.refreshEIObjectData( bas );
            }
            
            try
            {
                RaidToolLib.printDbg("Set BAS attribute");
                bas.setPreallocate( initilize );
                bas.setAttribute( dataServiceCode.virtualObjAttribute[4], bas.getOwnSAS().getSASIdString() );
            }
            catch( Exception e )
            {
            }
                    
            RaidToolLib.printDbg(bas);
            RaidToolLib.printDbg("Create VV bat");
            // The VV BAT is created with the full size; the minimal reserve is applied only later
            // through setMinVirtualVolumeSize.
            vv = dev.createAndGetBAT( bas.getBASUid(), 0, size );

            // Waits without a timeout until the device reports the BAT complete; an interrupt is
            // printed and polling continues.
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
            // The returned active BAT id is stored but not read afterwards in this method.
            setActBATID = dev.setBASActive(bas.getSASUid(), bas.getBASUid(), 0, purgeId);
            
            RaidToolLib.printDbg("Set VV bat attribute");
            vv.setAttribute( dataServiceCode.virtualObjAttribute[6], pool.getSASIdString() );
            // The VV gets the next partition index after the pool's current highest one, so each
            // VV in a pool takes a distinct index.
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
            // A default threshold is written only when the owning pool has none, so an existing
            // threshold is never overwritten.
            if( sas.getThreshold() == null || sas.getThresholdCount() == 0 )
            {
                // Default space threshold derived from current pool usage, kept within 70..99
                SpaceThresholdDes space = new SpaceThresholdDes( 9 );
                // Worked example: 600 MB free of a 1000 MB pool gives 100 - (60 + 1) = 39, which
                // the pre-increment below turns into 40 and the clamp raises to 70.
                int levValue = ( int )( 100.0 - ( 100.0 * ( ( double )sas.getPoolAvailableSize() / ( double )sas.getPoolSize() ) + 1.0 ) );
                // The pre-increment adds one before the range check, so the stored level is always
                // one above the computed usage value before clamping to 70..99.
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
            // The 64-bit VV UID is split into two ints, low 32 bits first and high 32 bits second,
            // to tie the snapshot BAS to this VV.
            basForVSnapshot = dev.createAndGetBAS( vv.getSASUid(), ( int )( VVUid & 0xFFFFFFFF ), ( int )( VVUid >> 32 ), 9,  dev.getMaxBATPerBAS() );
                        
            while ( basForVSnapshot.getCreateDeletState() == 0 )
            {
                 Thread.sleep( 250 );
                 dev.refreshEIObjectData( basForVSnapshot );
            }
            RaidToolLib.printDbg("Set BAS attribute");

            basForVSnapshot.setAttribute( dataServiceCode.virtualObjAttribute[5], vv.getBATIdString() );
            
            RaidToolLib.printDbg(basForVSnapshot);
            // A prune-only schedule replaces any existing backup schedules on the snapshot BAS,
            // and only when the device supports snapshot scheduling.
            int purgeValue = 4233600;

            RaidToolLib.printDbg("Set purge policy");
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
            // A failure while creating the snapshot BAT is only logged; the VV is still named and
            // reported as created.
            try
            {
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
            // Zero skips the reserve call, and after the checks above min is never negative here.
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
}
