package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET
    implements
        ICommand
{
    StdOutput            stdOP;                // Standard Output

    /**
     * Handles "set disk clone": with three arguments the third is "-l" (list clone tasks) or a
     * source disk id; with four it is a disk id followed by "-s" (start a clone, or replace it
     * once cloned) or "-a" (abort). A disk id with no flag falls through to the final branch
     * below. Returns 0 on success, 1 on AgentException, 21 on EIException, and 11, 15 or 16 for
     * the rejections below.
     */
    private int setControllerDiskClone( RaidCmd raidcmd, String[] arrayParms ) {
        boolean bList    = false;
        boolean bAbort   = false;
        // bType is never cleared here, so the "-s" path always asks setDiskClone for type true,
        // while the id-only path passes false explicitly.
        boolean bType    = true;
        boolean bReplace = false;
        boolean bId      = false;

        int     diskId     = -1;

        int     retCode = 0;

        // arrayParms[0] and arrayParms[1] are the command words; at least one argument after them
        // is required.
        if (arrayParms.length < 3) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        if (arrayParms.length > 4) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }

        if (arrayParms.length == 3) {
            // -l, -s, -a
            if (arrayParms[2].equalsIgnoreCase("-l")) {
                bList = true;
            }
            else {
                // Source Disk Id, type
                try {
                    // A numeric third argument selects the id-only start path, since neither
                    // bList, bAbort nor bReplace gets set.
                    diskId = Integer.parseInt(arrayParms[2]);
                    bId = true;
                } catch (NumberFormatException nfe) {
                    // -s, -a
                    if (arrayParms[2].equalsIgnoreCase("-s")
                            || arrayParms[2].equalsIgnoreCase("-a")) {
                        // "-s" or "-a" alone lacks the disk id they act on, so this reports a
                        // missing parameter rather than an invalid one.
                        return RaidToolLib.noRequiredParamter(raidcmd);
                    }
                    else {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
                    }
                }
            }
        }
        else {
            // With four arguments the id must come first; "-l" in this position is rejected as an
            // invalid parameter.
            try {
                diskId = Integer.parseInt(arrayParms[2]);
                bId = true;
            } catch (NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
            }

            if (arrayParms[3].equalsIgnoreCase("-s")) {
                bReplace = true;
            }
            else if (arrayParms[3].equalsIgnoreCase("-a")) {
                bAbort = true;
            }
            else {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
        }

        Device device = raidcmd.m_device;

        // A failed refresh is only printed; the command goes on with whatever disk data the device
        // already holds.
        try {
            device.initAllLogicalDrives();
            device.initAllLogicalVolumes();
            device.initAllDisks();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Spare detection below depends on whether the enclosure spare pool is supported. With it,
        // status 9 counts on logical drive 0 or 1; without it, only on 0. Status 3 counts in both
        // modes when the logical drive id is not 0.
        ArrayList disks       = device.dataManager.getEIObjects(11);
        Disk      drv         = null;

        ///
        /// Check whether the controller has a spare disk.
        ///
        boolean supportSparePool = raidcmd.m_device.isEISupport( "support_Enclosure_Spare", "" );

        boolean   hasSpare    = false;
        boolean   hasClonedDrv = false;
        boolean   hasCloningDrv = false;

        // The cloning and cloned flags are only recorded in this scan; from here on only hasSpare
        // is consulted.
        for ( int i = 0; i < disks.size(); i ++ ) {
            drv = (Disk)disks.get( i );

            // Status 17 is treated as cloning in progress and 18 as clone finished, matching the
            // "Progress" and "Cloned" cells in the listing below.
            if ( drv.getDriveStatus() == 18 ){
                hasClonedDrv = true;
            }
            else if ( drv.getDriveStatus() == 17 ){
                hasCloningDrv = true;
            }
            else if ( !supportSparePool && drv.getDriveStatus() == 3 &&
                    drv.getLogicalDriveID() != 0 ){
                hasSpare = true;
            }
            else if ( !supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 0 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 1 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 3 &&
                    drv.getLogicalDriveID() != 0 ){
                hasSpare = true;
            }
            else if ( supportSparePool && drv.getDriveStatus() == 9 &&
                    drv.getLogicalDriveID() == 0 ){
                hasSpare = true;
            }
        }

        // Disk ids typed by the user are indexes into this list, so a listed source or target
        // number is the value to pass back as diskId.
        ArrayList  aDisks   = device.dataManager.getEIObjects( 11 );

        // For "-l", diskId stays -1 and bId is false, so only the upper bound applies and an empty
        // disk list still passes (-1 < 0). With an id, it must lie between 0 and size-1, e.g. 0..7
        // for eight disks; anything else gets code 11.
        if ( diskId < aDisks.size() && ( !bId || diskId >= 0 ) ) {
            try {
                Disk  sDisk = null;
                Disk  cDisk = null;

                // The loop below looks for a disk whose cloned-from channel, SCSI id and LUN match
                // the source, with status 17 or 18. The loop breaks with cDisk set to that clone
                // target, or ends with cDisk null.
                if ( bId ) {
                    sDisk  = (Disk)aDisks.get( diskId );
                    //to check whether the disk is cloned before

                    for ( int i = 0; i < aDisks.size(); i ++ ) {
                        cDisk = (Disk)aDisks.get( i );

                        if ( ( (cDisk.getDriveStatus() >= 17)
                            && (cDisk.getDriveStatus() <= 18) )
                            && (cDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber())
                            && (cDisk.getScsiIDOfCloned() == sDisk.getScsiID())
                            && (cDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) ) {
                            break;
                        }
                        else {
                            cDisk = null;
                        }
                    }
                }

                ///////////////////////////////////////////////////////////////////////
                //  List All Disk Clone Info
                //
                if ( bList ) {
                    // The count sizes valueList, so it must use the same 17/18 test as the fill
                    // loop below.
                    int      cnt = 0;

                    for ( int i = 0; i < aDisks.size(); i++ ) {
                        Disk  disk  = (Disk)aDisks.get(i);

                        if ( disk.getDriveStatus() == 18
                          || disk.getDriveStatus() == 17  ) {
                            cnt++;
                        }
                    }

                    // With no clone tasks, having a spare is reported as success with "0 ...
                    // found"; without a spare, the same empty result returns code 11.
                    if ( cnt == 0 ) {
                        if ( hasSpare ) {
                            this.stdOP.setValues( "",
                                    1,
                                    0,
                                    cnt + " " + raidcmd.getProperty( "command_set_disk_clone_task_found" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 0;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    11,
                                    raidcmd.getProperty( "command_set_no_clone" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 11;
                        }

                        return retCode;
                    }
                    else {
                        ArrayList  itemList    = new ArrayList();
                        itemList.add( new String( "Source" ) );
                        itemList.add( new String( "Target" ) );
                        itemList.add( new String( "LD" ) );
                        itemList.add( new String( "Progress" ) );

                        int        idx         = 0;
                        ArrayList  valueList[] = new ArrayList[cnt];

                        for ( int i = 0; i < aDisks.size(); i++ ) {
                            Disk  disk  = (Disk)aDisks.get(i);
                            // The disk is refreshed before its status is re-read, so the status
                            // used here can differ from the one counted above. A disk that changes
                            // to 17 or 18 in between would write past the end of valueList.
                            disk.refreshData();

                            if ( disk.getDriveStatus() == 18
                              || disk.getDriveStatus() == 17  ) {
                                // This finds the source disk of the clone target by matching its
                                // cloned-from channel, SCSI id and LUN. Row order follows the
                                // target disk index i; j becomes the "Source" column.
                                for ( int j = 0; j < aDisks.size(); j++ ) {
                                    Disk  tempDisk  = (Disk)aDisks.get(j);

                                    if ( disk.getLdChannelNumOfCloned() == tempDisk.getLogicalChannelNumber()
                                      && disk.getScsiIDOfCloned()    == tempDisk.getScsiID()
                                      && disk.getScsiLunOfCloned()   == tempDisk.getScsiLun() ) {
                                        if ( disk.getDriveStatus() == 18 ) {
                                            valueList[idx] = new ArrayList();
                                            valueList[idx].add( new String( String.valueOf( j ) ) );     // source id
                                            valueList[idx].add( new String( String.valueOf( i ) ) );   // target id
                                            valueList[idx].add( new String( tempDisk.getLogicalDriveIdString().toUpperCase() ) );
                                            valueList[idx++].add( new String( "Cloned" ) );
                                        }
                                        else if ( disk.getDriveStatus() == 17 ) {
                                            String strStatusProgress = RaidToolLib.getStatusAndProgress( device, disk );
                                            valueList[idx] = new ArrayList();
                                            valueList[idx].add( new String( String.valueOf( j ) ) );     // source id
                                            valueList[idx].add( new String( String.valueOf( i ) ) );   // target id
                                            valueList[idx].add( new String( tempDisk.getLogicalDriveIdString().toUpperCase() ) );
                                            // This keeps the text from the first space onward,
                                            // including the space. For example, "Cloning 45%"
                                            // would become " 45%". The call assumes the status
                                            // string contains a space; indexOf returns -1
                                            // otherwise and substring throws.
                                            valueList[idx++].add( new String( strStatusProgress.substring( strStatusProgress.indexOf( " " ), strStatusProgress.length() ) ) );
                                        }
                                    }
                                }
                            }
                        }

                        this.stdOP.setValues( "",
                                 2,
                                 0,
                                 cnt + " " + raidcmd.getProperty( "command_set_disk_clone_task_found" ),
                                 itemList,
                                 valueList );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                        return retCode;
                    }
                }

                ///////////////////////////////////////////////////////////////////////
                //  Stop Clone Process
                //
                if ( bAbort ) {
                    // Abort works on the disk given as the clone target (status 17 or 18) and
                    // calls deleteClone on it. A source disk that is merely being cloned has
                    // neither status and is refused with code 15.
                    if ( sDisk.getDriveStatus() == 17
                      || sDisk.getDriveStatus() == 18 ) {
                        sDisk.deleteClone();

                        this.stdOP.setValues( "",
                                1,
                                0,
                                "",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                    }
                    else {
                        this.stdOP.setValues( "",
                                1,
                                15,
                                raidcmd.getProperty( "command_set_clone_abort_not_cloning" ) + ": '" + diskId + "'",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 15;
                    }

                    return retCode;
                }

                ///////////////////////////////////////////////////////////////////////
                //  Start clone or replace clone
                //
                if ( bReplace ) {
                    // "-s" on a disk that already finished cloning (status 18) switches to replace
                    // mode instead of starting a new clone.
                    if ( sDisk.getDriveStatus() == 18 ) {   //replace clone
                        sDisk.setReplaceClone();
                        this.stdOP.setValues( "",
                                1,
                                0,
                                "",
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 0;
                        return retCode;
                    }
                    else {
                        if ( sDisk.getDriveStatus() == 17 ) {
                            this.stdOP.setValues( "",
                                   1,
                                   16,
                                   raidcmd.getProperty( "general_output_op_in_progress" )
                                   + raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                   null,
                                   null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                            return retCode;
                        }
                        else if (cDisk != null) {
                            if ( cDisk.getDriveStatus() == 17 ) {
                                this.stdOP.setValues( "",
                                        1,
                                        16,
                                        raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 16;
                                return retCode;
                            }

                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloned" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                            return retCode;
                        }

                        // A clone needs a spare to land on; the source must also belong to a
                        // logical drive (id not 0) and have status 1.
                        if ( hasSpare ) {
                            if ( sDisk.getLogicalDriveID() != 0 ) {
                                if ( sDisk.getDriveStatus() == 1 ) {
                                    LogicalDrive  ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );

                                    if ( ld != null ) {
                                        ///
                                        /// Check the raid level
                                        ///
                                        if ( ld.getRaidLevel() < 2 ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_spare_with_raid_level" )
                                                    + " '" + RaidToolLib.getRaidLevelString( ld.getRaidLevel() ) + "'",
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }

                                        ///
                                        /// Check if ld is in an offline expansion or offline init
                                        ///
                                        int  taskCode[] = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );

                                        // Any offline expansion or offline init task on the
                                        // logical drive blocks the clone. This "-s" path does not
                                        // check online expansion, unlike the id-only path below.
                                        for ( int i = 0; i < taskCode.length; i ++ ) {
                                            if ( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND ) {
                                                this.stdOP.setValues( "",
                                                        1,
                                                        15,
                                                        raidcmd.getProperty( "command_set_can_not_clone_expand_offline" ),
                                                        null,
                                                        null );
                                                raidcmd.println( this.stdOP.getOutput() );
                                                retCode = 15;
                                                return retCode;
                                            }
                                            else if ( taskCode[i] == RaidToolLib.TASK_OFF_INIT ) {
                                                this.stdOP.setValues( "",
                                                        1,
                                                        15,
                                                        raidcmd.getProperty( "command_set_can_not_clone_init_offline" ),
                                                        null,
                                                        null );
                                                raidcmd.println( this.stdOP.getOutput() );
                                                retCode = 15;
                                                return retCode;
                                            }
                                        }
                                    }
                                    else {
                                        this.stdOP.setValues( "",
                                                1,
                                                11,
                                                raidcmd.getProperty( "command_create_disk_not_found_specified" ),
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 11;
                                        return retCode;
                                    }
                                }
                                else {
                                    this.stdOP.setValues( "",
                                            1,
                                            15,
                                            "Disk status: " + sDisk.getDriveStatusString(),
                                            null,
                                            null );
                                    raidcmd.println( this.stdOP.getOutput() );
                                    retCode = 15;
                                    return retCode;
                                }

                                // The three trailing zeros are passed for the target address; only
                                // the source channel, SCSI id and LUN are supplied.
                                device.setDiskClone( bType,
                                                     sDisk.getLogicalChannelNumber(),
                                                     sDisk.getScsiID(),
                                                     sDisk.getScsiLun(),
                                                     0,
                                                     0,
                                                     0 );
                                this.stdOP.setValues( "",
                                        1,
                                        0,
                                        "",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 0;
                            }
                            else {
                                this.stdOP.setValues( "",
                                        1,
                                        15,
                                        raidcmd.getProperty( "command_set_source_not_ld_member" ) + " '" + diskId + "'",
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 15;
                                return retCode;
                            }
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    11,
                                    raidcmd.getProperty( "command_set_no_spare_for_clone" ),
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 11;
                            return retCode;
                        }
                    }
                }
                else {
                    // The id-only path is reached for "set clone <id>" with no flag. It rejects an
                    // existing clone with code 16, whatever that clone's status.
                    if ( cDisk != null ) {
                        if ( cDisk.getDriveStatus() == 17 ) {
                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloning" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    16,
                                    raidcmd.getProperty( "command_set_clone_in_cloned" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 16;
                        }

                        return retCode;
                    }

                    if ( hasSpare ) {
                        if ( sDisk.getLogicalDriveID() != 0 ) {
                            if ( sDisk.getDriveStatus() == 1 ) {
                                LogicalDrive  ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );

                                if ( ld != null ) {
                                    ///
                                    /// Check the raid level
                                    ///
                                    if ( ld.getRaidLevel() < 2 ) {
                                        this.stdOP.setValues( "",
                                                1,
                                                15,
                                                raidcmd.getProperty( "command_set_spare_with_raid_level" )
                                                + " '" + RaidToolLib.getRaidLevelString( ld.getRaidLevel() ) + "'",
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 15;
                                        return retCode;
                                    }

                                    // hasSpare is already true inside this branch, so this check
                                    // never fires here.
                                    if (!hasSpare && !bType) {
                                        this.stdOP.setValues( "",
                                                1,
                                                11,
                                                raidcmd.getProperty( "command_set_no_spare_for_clone" ),
                                                null,
                                                null );
                                        raidcmd.println( this.stdOP.getOutput() );
                                        retCode = 11;
                                        return retCode;
                                    }

                                    ///
                                    /// Check if ld is in an expansion or offline init
                                    ///
                                    int  taskCode[] = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );

                                    // The id-only path also refuses a logical drive that is under
                                    // online expansion.
                                    for ( int i = 0; i < taskCode.length; i ++ ) {
                                        if ( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_expand_offline" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                        else if ( taskCode[i] == RaidToolLib.TASK_ON_EXPAND ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_expand_online" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                        else if ( taskCode[i] == RaidToolLib.TASK_OFF_INIT ) {
                                            this.stdOP.setValues( "",
                                                    1,
                                                    15,
                                                    raidcmd.getProperty( "command_set_can_not_clone_init_offline" ),
                                                    null,
                                                    null );
                                            raidcmd.println( this.stdOP.getOutput() );
                                            retCode = 15;
                                            return retCode;
                                        }
                                    }
                                }
                                else {
                                    this.stdOP.setValues( "",
                                            1,
                                            11,
                                            raidcmd.getProperty( "command_remove_ld_specified_not_find" ),
                                            null,
                                            null );
                                    raidcmd.println( this.stdOP.getOutput() );
                                    retCode = 11;
                                    return retCode;
                                }
                            }
                            else {
                                this.stdOP.setValues( "",
                                        1,
                                        15,
                                        "Source disk status: " + sDisk.getDriveStatusString(),
                                        null,
                                        null );
                                raidcmd.println( this.stdOP.getOutput() );
                                retCode = 15;
                                return retCode;
                            }

                            // The id-only start passes type false, while "-s" passes bType, which
                            // is true.
                            device.setDiskClone( false,
                                                 sDisk.getLogicalChannelNumber(),
                                                 sDisk.getScsiID(),
                                                 sDisk.getScsiLun(),
                                                 0,
                                                 0,
                                                 0 );
                            this.stdOP.setValues( "",
                                    1,
                                    0,
                                    "",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 0;
                        }
                        else {
                            this.stdOP.setValues( "",
                                    1,
                                    15,
                                    raidcmd.getProperty( "command_set_source_not_ld_member" ) + " '" + diskId + "'",
                                    null,
                                    null );
                            raidcmd.println( this.stdOP.getOutput() );
                            retCode = 15;
                            return retCode;
                        }
                    }
                    else {
                        this.stdOP.setValues( "",
                                1,
                                11,
                                raidcmd.getProperty( "command_set_clone_no_spare_for_cloning" ),
                                null,
                                null );
                        raidcmd.println( this.stdOP.getOutput() );
                        retCode = 11;
                        return retCode;
                    }
                }

                // Only the two start paths reach here; every other branch has already returned.
                // The refresh lets the next command see the new clone state, and a refresh failure
                // is ignored.
                try {
                    device.initAllDisks();
                } catch (Exception e) {
                }
            }
            catch ( AgentException ae ) {
                // Agent failures map to code 1 and EI failures to code 21. Both print an empty
                // message.
                this.stdOP.setValues( "",
                         1,
                         1,
                         "",
                         null,
                         null );
                raidcmd.println( this.stdOP.getOutput() );
                retCode = 1;
            }
            catch ( EIException ee ) {
                this.stdOP.setValues( "",
                        1,
                        21,
                        "",
                        null,
                        null );
                raidcmd.println( this.stdOP.getOutput() );
                retCode = 21;
            }
        }
        else {
            this.stdOP.setValues( "",
                    1,
                    11,
                    raidcmd.getProperty( "command_create_disk_not_found_specified" ) + " '" + diskId + "'",
                    null,
                    null );
            raidcmd.println( this.stdOP.getOutput() );
            retCode = 11;
        }

        return retCode;
    }

}
