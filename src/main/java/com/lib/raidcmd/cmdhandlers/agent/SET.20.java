package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handler for the SET command.
 */
public class SET implements ICommand
{

    StdOutput                 stdOP;

    /**
     * Rolls the volume back to snapshot image arrayParms[2]: deletes later images, pairs the image
     * with its virtual volume and waits for the sync to finish. Expects three or four arguments.
     */
    private int setBATRollback( RaidCmd raidcmd, String[] arrayParms )
    {
        boolean debug = false;

        if ( arrayParms.length < 3 )
        {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if ( arrayParms.length > 4 )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[4] );
        }

        long siid = -1;
        try
        {
            // The image ID is read as hexadecimal, so "1A" names image 26.
            siid = Long.parseLong( arrayParms[2], 16 );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[2] );
        }

        boolean prom = true;
        // The only accepted fourth argument is "-y", which skips the confirmation prompt.
        if ( arrayParms.length == 4 )
        {
            if ( arrayParms[3].equalsIgnoreCase( "-y" ) )
            {
                prom = false;
            }
            else
            {
                return RaidToolLib.invalidParamter( raidcmd, arrayParms[3] );
            }
        }

        Device device = raidcmd.m_device;
        // Loads SAS/BAS/BAT, SMS/SMP and host LUN data so the lookups below see current objects;
        // load failures are ignored and later lookups may then return null.
        try
        {
            device.initAllSASAndBASAndBAT();
            device.initAllSMSAndSMP();
            device.initAllHostLuns();
        }
        catch ( Exception e1 )
        {
        }

        BAT bat = device.getVirtualSnapshotObject( siid );
        if ( bat == null )
        {
            return RaidToolLib.notExist( raidcmd, "No such snapshot image: '" + arrayParms[2] + "'" );
        }
        BAS basForSI = bat.getOwnBAS();

        @SuppressWarnings ( "unchecked" )
        ArrayList<BAT> belongBATList = basForSI.getBelongSI();
        // Images at indices after the target within the same set; these are the ones a rollback
        // discards, e.g. target at index 2 of five images gives indices 3 and 4.
        ArrayList<BAT> delBATList = basForSI.getBelongSIFromIndex( bat.getIndexOfBAT() + 1 );

        /* check whether we can execute it */
        int code = bat.getCodeOfCanDoOp( 4 );
        switch ( code )
        {
            case 0 :
            {
                break;
            }
            case 6 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Rollback operation is in-progress." );
            }
            case 7 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has mapped to host" );
            }
            case 8 :
            {
                return RaidToolLib.invalidStatus( raidcmd,
                        "Some Images have been mapped and its activated time is larger than the selected one which you want to execute rollback" );
            }
            case 9 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has been allocated for a Source Volume Set." );
            }
            case 16 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Virtual Volume has been allocated for a Target Volume Set" );
            }
            case 25 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Source volume count has reached the limit in a pool" );
            }
            case 32 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Volume pair count has reached the limit in a pool" );
            }
            case 33 :
            {
                return RaidToolLib.invalidStatus( raidcmd, "Target Volume count has reached the source Volume limit" );
            }
        } // end switch

        // Check whether snapshot images after th target have been mapped to host
        BAT tmpBat;
        // Refuses the rollback if any image that would be discarded is still mapped to a host, so
        // mapped data is never deleted silently.
        Iterator<BAT> it = delBATList.iterator();
        while ( it.hasNext() )
        {
            tmpBat = (BAT) it.next();
            if ( tmpBat.isMapped() )
            {
                return RaidToolLib.invalidStatus( raidcmd,
                        "Some snapshot images taken after target, are mapped to host" );
            }

        }

        if ( prom )
        {
            @SuppressWarnings ( "unchecked" )
            ArrayList<BAT> tmp = new ArrayList();
            tmp.add( bat );
            @SuppressWarnings ( "unchecked" )
            ArrayList<Device> devices = new ArrayList();
            devices.add( device );
            raidcmd.println( SHOW.getSIOutput( raidcmd, devices, tmp, false ).getOutput() );
            PromptMessage prompt = new PromptMessage( raidcmd, "Are you sure to rollback to this SI? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                return RaidToolLib.userAbort( raidcmd );
            }
        }

        SMP smp = null;
        SMS destSMS = null, srcSMS = null;

        try
        {
            /* Start rollback */
            // first delete snapshot images later created
            try
            {
                // Images later than the target are removed before the pair is set up; with none,
                // this step is skipped and no progress polling happens.
                if ( delBATList.size() > 0 )
                {
                    device.setDelMultiplePercentComplete( 0 );
                    device.deleteMultipleObjects( bat.getSASUid(), bat.getBASUid(), 18, belongBATList, delBATList,
                            false );

                    // Polls every 1.5 s until the device reports 100 percent for the multi-delete;
                    // there is no timeout, so a delete that never reaches 100 keeps this command
                    // waiting indefinitely.
                    do
                    {
                        try
                        {
                            Thread.sleep( 1500 );
                        }
                        catch ( Exception e2 )
                        {
                        }
                    }
                    while ( device.getDelMultiplePercentComplete() != 100 );
                }
            }
            catch ( AgentException e2 )
            {
                if ( debug )
                    e2.printStackTrace( System.out );
            }
            catch ( EIException e2 )
            {
                if ( debug )
                    e2.printStackTrace( System.out );
            }

            // then perpare rollback
            BAT vv = bat.getOwnVirtualVol();
            // The destination of the rollback pair is the virtual volume that owns the image; an
            // existing SMS is reused before a new one is created.
            destSMS = device.getSMSByBATUid( vv.getBATUid() );
            if ( destSMS == null )
            {
                try
                {
                    destSMS = device.createAndGetSMS( vv.getSASUid(), vv.getBATUid(), 0, 0, 0 );
                    // A create/delete state of 0 means creation is still pending; refresh every
                    // 250 ms until the device reports otherwise, with no upper bound.
                    while ( destSMS.getCreateDeletState() == 0 )
                    {
                        Thread.sleep( 250L );
                        device.refreshEIObjectData( destSMS );
                    }

                }
                catch ( Exception e2 )
                {
                    if ( debug )
                        e2.printStackTrace( System.out );
                }
            }
            // The source of the pair is the selected image itself.
            srcSMS = device.getSMSByBATUid( bat.getBATUid() );
            if ( srcSMS == null )
            {
                try
                {
                    srcSMS = device.createAndGetSMS( bat.getSASUid(), bat.getBATUid(), 0, 0, 0 );
                    while ( srcSMS.getCreateDeletState() == 0 )
                    {
                        Thread.sleep( 250L );
                        device.refreshEIObjectData( srcSMS );
                    }

                }
                catch ( Exception e2 )
                {
                    if ( debug )
                        e2.printStackTrace( System.out );
                }
            }

            // One second pause after both SMS objects exist, before the pair is created from them.
            Thread.sleep( 1000 );

            // Throws if either SMS is still null, because a creation failure above is only logged;
            // that lands in the generic "Rollback command failed!" branch.
            smp = device.createAndGetSMP( srcSMS.getSMSUid(), destSMS.getSMSUid(), "Rollback from CLI" );

            RaidToolLibVirtual.isSMPCreateComplete( smp );
            smp.setOp( 2 );
        }
        catch ( Exception e )
        {
            // A SnapshotException whose status is not one of the four listed codes falls out of
            // this catch and continues to the sync loop with whatever smp was built.
            if ( e instanceof SnapshotException )
            {
                if ( ( (SnapshotException) e ).status == 65534 )
                {
                    return RaidToolLib.Fail( raidcmd,
                            "Filter driver is possibly not installed or running, it may cause data inconsistence." );
                }
                else if ( ( (SnapshotException) e ).status == 65533 )
                {
                    return RaidToolLib.Fail( raidcmd, "Flush file system failed" );
                }
                else if ( ( (SnapshotException) e ).status == 65532 )
                {
                    return RaidToolLib.Fail( raidcmd, "File system has been locked" );
                }
                else if ( ( (SnapshotException) e ).status == 65531 )
                {
                    return RaidToolLib.Fail( raidcmd, "Flush file system timeout" );
                }
                // any other snapshot status goes on with the sync processing below
            }
            else if ( e instanceof DBFlushException )
            {
                return RaidToolLib.Fail( raidcmd,
                        "DB Flush Exception, " + ( (DBFlushException) e ).getErrorStr() );
            }
            else
            {
                if ( debug )
                    e.printStackTrace( System.out );
                return RaidToolLib.Fail( raidcmd, "Rollback command failed!" );
            }
        }
        finally
        {
            // Runs even when setup threw; if createAndGetSMP never returned, smp is still null and
            // the resulting exception is swallowed by the catch below.
            try
            {
                // End of doing rollback operation
                smp.setAttribute( dataServiceCode.virtualObjAttribute[9], "Rollback:" + smp.getSMPIdString() );
            }
            catch ( Exception e )
            {
                if ( debug )
                    e.printStackTrace( System.out );
            }
        }

        // begin processing
        try
        {
            // Waits one second between refreshes until the pair reports sync complete; any
            // exception here skips the cleanup of the SMP and both SMS objects, and the method
            // still reports success.
            while ( !smp.syncComplete() )
            {
                Thread.sleep( 1000 );
                device.refreshEIObjectData( smp );
            }

            // delete SMS and SMP
            RaidToolLibVirtual.delSMPProcess( smp );
            // Only the SMS objects that were found or created are deleted; a null one means lookup
            // and creation both failed earlier.
            if ( srcSMS != null )
            {
                RaidToolLibVirtual.delSMSProcess( srcSMS, device );
            }
            if ( destSMS != null )
            {
                RaidToolLibVirtual.delSMSProcess( destSMS, device );
            }
        }
        catch ( Exception e )
        {
            if ( debug )
                e.printStackTrace( System.out );
        }

        return RaidToolLib.Successful( raidcmd );
    }

    /**
     * Sets the name and/or comment of the image whose hex ID is arrayParms[1]; later arguments
     * must be name=, comment= or desc=. At most two extra arguments are accepted, and a repeated
     * key keeps the last value.
     */
    private int setBATNameComment( RaidCmd raidcmd, String[] arrayParms )
    {
        /* set command SI_id name="xxx" */
        if ( arrayParms.length < 3 )
        {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if ( arrayParms.length > 4 )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[4] );
        }

        long siid = -1;
        try
        {
            siid = Long.parseLong( arrayParms[1], 16 );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[1] );
        }

        Device device = raidcmd.m_device;

        BAT bat = device.getVirtualSnapshotObject( siid );
        if ( bat == null )
        {
            return RaidToolLib.invalidParamter( raidcmd, "Wrong snapshot image ID!" );
        }

        String name = null;
        String comment = null;
        for ( int j = 2; j < arrayParms.length; j++ )
        {
            // this is to set name
            if ( arrayParms[j].startsWith( "name=" ) )
            {
                // Takes everything after the first '=', so an '=' inside the value is kept; one
                // pair of enclosing double quotes is removed.
                name = arrayParms[j].substring( arrayParms[j].indexOf( "=" ) + 1 );
                // use " to avoid special characters
                if ( name.startsWith( "\"" ) && name.endsWith( "\"" ) )
                {
                    name = name.substring( 1, name.length() - 1 );
                }
            }
            // this is to set comment
            else if ( arrayParms[j].startsWith( "comment=" ) || arrayParms[j].startsWith( "desc=" ) )
            {
                comment = arrayParms[j].substring( arrayParms[j].indexOf( "=" ) + 1 );
                // use " to avoid special characters
                if ( comment.startsWith( "\"" ) && comment.endsWith( "\"" ) )
                {
                    comment = comment.substring( 1, comment.length() - 1 );
                }
            }
            else
            {
                return RaidToolLib.invalidParamter( raidcmd, arrayParms[j] );
            }
        }

        try
        {
            // Fields that were not given stay unchanged; with no options at all this still reports
            // success.
            if ( name != null )
                bat.setName( name );
            if ( comment != null )
                bat.setComment( comment );
        }
        catch ( Exception ex )
        {
            return RaidToolLib.Fail( raidcmd );
        }

        return RaidToolLib.Successful( raidcmd );
    }

    /**
     * Sets a recovery bypass mode on one SAS. Only codes 0, 8 and 9 are accepted and require
     * product level 2. Without scid= the device must hold exactly one SAS.
     */
    private int setSASRecovery( RaidCmd raidcmd, String[] arrayParms )
    {
        RaidToolLib.initSnapshotValues( raidcmd.m_device );

        final int mode_read_by_pass = 0;
        final int mode_read_suspect_by_pass = 8;
        final int mode_write_by_pass = 9;
        if ( RaidToolLib.getSnapshotProductLevel() != 2 )
        {
            stdOP.setValues( "", 1, 32,
                    raidcmd.getProperty( "command_create_snapshot_no_valid_license" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 32;
        }
        boolean NoRequireParm = false;
        if ( arrayParms.length < 3 )
        {
            /*
             * need to return user list of supported operation code
             */
            NoRequireParm = true;
        }
        else if ( arrayParms.length > 4 )
        {
            stdOP.setValues( "", 1, 5, arrayParms[4], null, null );
            raidcmd.println( stdOP.getOutput() );
            return 5;
        }
        int opType = -1;
        long SASUid = 0;
        // To get operation type
        if ( !NoRequireParm )
        {
            try
            {
                opType = Integer.parseInt( arrayParms[2] );
                // Any other numeric code is rejected here, while a non-numeric one falls through
                // to the usage message.
                if ( !( opType == mode_read_by_pass || opType == mode_read_suspect_by_pass || opType == mode_write_by_pass ) )
                {
                    stdOP.setValues( "", 1, 5,
                            "Unknown operation code: '" + opType + "'", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 5;
                }
            }
            catch ( NumberFormatException nfe )
            {
                NoRequireParm = true;
            }
        }
        // To get SASUid
        if ( !NoRequireParm && arrayParms.length == 4 )
        {
            if ( arrayParms[3].startsWith( "scid=" ) )
            {
                try
                {
                    // Parses the hex value after the five-character "scid=" prefix.
                    SASUid = Long.valueOf( arrayParms[3].substring( 5 ), 16 );
                }
                catch ( NumberFormatException nfe )
                {
                    NoRequireParm = true;
                }
            }
            else
                NoRequireParm = true;
        }
        // To Check whether we have enough parameters
        if ( NoRequireParm )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }
        SAS sas = null;
        ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects( 20 );
        // A SASUid of 0 means none was given; it is resolved only when exactly one SAS exists,
        // otherwise the user must name one.
        if ( SASUid == 0L )
        {
            if ( SASs.size() != 1 )
            { // need to specify 'scid'
                stdOP.setValues( "", 1, 20,
                        raidcmd.getProperty( "command_set_snapshot_sc_fail_nosc" ), null, null );
                raidcmd.println( stdOP.getOutput() );
                return 3;

            }
            SASUid = SASs.get( 0 ).getSASUid();
        }
        boolean NotFound = true;
        for ( int i = 0; i < SASs.size(); i++ )
        {
            if ( SASs.get( i ).getSASUid() == SASUid )
            {
                NotFound = false;
                sas = SASs.get( i );
                break;
            }
        }
        if ( NotFound )
        {
            stdOP.setValues(
                    "",
                    1,
                    11,
                    raidcmd.getProperty( "command_set_snapshot_sc_not_found" ) + " '"
                            + Long.toHexString( SASUid ).toUpperCase() + "'", null, null );
            raidcmd.println( stdOP.getOutput() );
            return stdOP.getRetCode();
        }
        /*
         * now we have the SAS and operation type
         */
        try
        {
            // Each mode maps to its own flag value passed with the same fixed code 8; failures are
            // swallowed and reported as return code 1 below.
            if ( opType == mode_read_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x01, 0 );
            }
            else if ( opType == mode_read_suspect_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x100, 0 );
            }
            else if ( opType == mode_write_by_pass )
            {
                raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData( sas, 8, 0x200, 0 );
            }
            stdOP.setValues( "", 1, 0, "", null, null );
            raidcmd.println( stdOP.getOutput() );
            return stdOP.getRetCode();
        }
        catch ( Exception e )
        {
        }
        stdOP.setValues( "", 1, 1, "", null, null );
        raidcmd.println( stdOP.getOutput() );
        return stdOP.getRetCode();
    }

    /**
     * Deletes every snapshot image of the set given as a 0x-prefixed hex ID, prompting unless -y
     * is present. Other arguments are ignored, and if several IDs are given the first match is
     * kept.
     */
    private int setBASCeset( RaidCmd raidcmd, String[] arrayParms )
    {
        Device device = raidcmd.m_device;
        boolean bPrompt = true;
        boolean failed = false;
        int retCode = 0;

        long BASUid = -1;
        if ( arrayParms.length < 3 )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        try
        {
            device.initAllSASAndBASAndBAT();
        }
        catch ( Exception e )
        {
        }
        ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects( 22 );
        ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects( 23 );
        ArrayList selBATs = new ArrayList();
        BAS bas = null;
        BAT bat = null;

        for ( int i = 2; i < arrayParms.length; i++ )
        {
            if ( arrayParms[i].equalsIgnoreCase( "-y" ) )
            {
                bPrompt = false;
            }
            else if ( arrayParms[i].toUpperCase().startsWith( "0X" ) )
            {
                boolean found = false;
                // A malformed hex ID throws NumberFormatException out of this method uncaught.
                BASUid = Long.parseLong( arrayParms[i].substring( 2 ), 16 );
                for ( int j = 0; j < aBASs.size(); j++ )
                {
                    if ( ( (BAS) aBASs.get( j ) ).getBASUid() == BASUid )
                    {
                        bas = (BAS) aBASs.get( j );
                        break;
                    }
                }
                // Once a set has been found, this check no longer catches a later ID that does not
                // exist.
                if ( bas == null )
                {
                    stdOP.setValues( "", 1, 11,
                            "Specified snapshot set : " + arrayParms[i] + " does not exist", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 11;
                }
            }
        }

        // no snapshot set was given
        if ( bas == null )
        {
            stdOP.setValues( "", 1, 3,
                    raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        // Collects the images by matching set UID; an empty list deletes nothing and reports
        // success.
        for ( int i = 0; i < aBATs.size(); i++ )
        {
            bat = (BAT) aBATs.get( i );
            if ( bat.getBASUid() == bas.getBASUid() )
                selBATs.add( bat );
        }

        if ( bPrompt )
        {
            PromptMessage prompt = new PromptMessage( raidcmd,
                    "Are you sure to delete all snapshot images belong to specifoed snapshot vloume ? (y or n)" );
            if ( !prompt.DoAsk( "y", "n" ) )
            {
                stdOP.setValues( "", 1, 17, "", null, null );
                raidcmd.println( stdOP.getOutput() );
                return 17;
            }
        }

        // Keeps deleting after a failure; the return code records the last failure kind, 1 for
        // agent errors or 21 for EI errors, while the printed status is always 1 on any failure.
        for ( int i = 0; i < selBATs.size(); i++ )
        {
            bat = (BAT) selBATs.get( i );
            try
            {
                device.deleteBAT( bat );
            }
            catch ( AgentException ae )
            {
                failed = true;
                retCode = 1;
            }
            catch ( EIException ee )
            {
                failed = true;
                retCode = 21;
            }
        }

        if ( failed )
        {
            stdOP.setValues( "", 1, 1, "", null, null );
            raidcmd.println( stdOP.getOutput() );
        }
        else
        {
            stdOP.setValues( "", 1, 0, "", null, null );
            raidcmd.println( stdOP.getOutput() );
        }
        return retCode;
    }

}
