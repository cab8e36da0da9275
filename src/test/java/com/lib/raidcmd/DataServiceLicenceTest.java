package com.lib.raidcmd;

import static org.junit.Assert.assertTrue;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.dataServiceCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.controller.ControllerStandIn;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * The CLI's snapshot image and replica creates against the controller stand-in, which reports no
 * licence: the volumes they act on are made through Device (behind the checks), then the typed
 * commands stop at their licence check.
 */
public class DataServiceLicenceTest
{
    static PrintStream stdout = System.out;
    static InputStream stdin = System.in;
    ControllerStandIn standIn;
    Properties settings;
    ByteArrayOutputStream out;
    RaidCmd cli;

    @BeforeClass
    public static void startProgram()
    {
        System.setIn( new ByteArrayInputStream( new byte[0] ) );
        RaidCmd.main( new String[] { "cmd", "version" } );
        System.setIn( stdin );
    }

    @Before
    public void setUp() throws Exception
    {
        settings = ControllerStandIn.loadSettings();
        standIn = new ControllerStandIn( settings );
        standIn.start( 0 );
        out = new ByteArrayOutputStream();
        System.setOut( new PrintStream( out, true ) );
        System.setIn( new ByteArrayInputStream( "y\ny\ny\ny\n".getBytes() ) );
        cli = new RaidCmd( new String[] { "cmd", "version" } );
        Device d = new Device( "127.0.0.1", standIn.getPort(), standIn.controller.uid, standIn.controller.deviceID,
                               (byte)4, false, true, false );
        d.initAllData();
        cli.m_device = d;
        cli.m_agent = d.getAgent();
        cli.m_strPasswd = settings.getProperty( "password" );
        RaidToolLib.addDeviceToPool( d );
    }

    @After
    public void tearDown()
    {
        System.setOut( stdout );
        System.setIn( stdin );
        RaidToolLib.removeDeviceInPool( cli.m_device );
        cli.m_device.getAgent().close();
        standIn.stop();
    }

    String type( String line )
    {
        out.reset();
        cli.executeCommand( line );
        return out.toString();
    }

    /** A virtual volume in a new pool, made as the CLI's "create part" does once its checks passed. */
    BAT virtualVolume( SAS pool ) throws Exception
    {
        Device d = cli.m_device;
        BAS bas = d.createAndGetBAS( pool.getSASUid(), 0, 0, 9, d.getMaxBATPerBAS() );
        bas.setAttribute( dataServiceCode.virtualObjAttribute[4], pool.getSASIdString() );
        BAT vv = d.createAndGetBAT( bas.getBASUid(), 0, 256L );
        d.setBASActive( pool.getSASUid(), bas.getBASUid(), 0, 0 );
        vv.setAttribute( dataServiceCode.virtualObjAttribute[6], pool.getSASIdString() );
        return vv;
    }

    /** Job: "create si" and "create replica" on volumes of the stand-in answer with the licence refusal (32). */
    @Test
    public void snapshotAndReplicaAreRefused() throws Exception
    {
        Device d = cli.m_device;
        LogicalDrive ld = (LogicalDrive) d.dataManager.getEIObjects( 12 ).get( 0 );
        SAS pool = d.createAndGetSAS( 0L, 0L, ld.getLogicalDriveID(), 0, 0L, 4096L, 0, 0L, "pool1" );
        pool.setAttribute( dataServiceCode.virtualObjAttribute[2], "1" );
        BAT src = virtualVolume( pool ), target = virtualVolume( pool );

        String r = type( "create si part " + src.getBATIdString() );
        assertTrue( r, r.contains( "Return: 0x0020" ) );
        r = type( "create replica pair1 part " + src.getBATIdString() + " part " + target.getBATIdString() );
        assertTrue( r, r.contains( "Return: 0x0020" ) );
        d.initAllSASAndBASAndBAT();
        assertTrue( d.getSMPObject( 0 ) == null && d.dataManager.getEIObjects( 36 ).isEmpty() );
    }
}
