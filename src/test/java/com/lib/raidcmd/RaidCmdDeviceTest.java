package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.dataServiceCode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.controller.ControllerStandIn;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.agent.SHOW;

/**
 * Device commands typed into RaidCmd against the controller stand-in (in-process, free 127.0.0.1
 * port). "connect" ends at the licence check, as it must with the stand-in; the other tests begin
 * behind it: they connect a Device themselves, as select does once the check has passed.
 */
public class RaidCmdDeviceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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
        // answers to the questions of the commands
        System.setIn( new ByteArrayInputStream( "y\ny\ny\ny\n".getBytes() ) );
        cli = new RaidCmd( new String[] { "cmd", "version" } );
    }

    @After
    public void tearDown()
    {
        System.setOut( stdout );
        System.setIn( stdin );
        if ( cli.m_device != null ) {
            RaidToolLib.removeDeviceInPool( cli.m_device );
            cli.m_device.getAgent().close();
        }
        if ( cli.m_agent != null )
            cli.m_agent.close();
        standIn.stop();
    }

    String type( String line )
    {
        out.reset();
        cli.executeCommand( line );
        return out.toString();
    }

    /** What select does after the licence check. */
    void attach() throws Exception
    {
        Device d = new Device( "127.0.0.1", standIn.getPort(), standIn.controller.uid, standIn.controller.deviceID,
                               (byte)4, false, true, false );
        d.initControllerPagesData();
        d.chkEIVersion( d.getEISpecVersion() );
        d.initLDOpProperty( false );
        d.initAllChannels();
        d.initPeripheralDevice();
        d.initAllSAFTEDevices();
        d.initAllDisks();
        d.initAllLogicalDrives();
        d.initAllLogicalVolumes();
        d.initAllHostLuns();
        d.initObjInterfaceIdentifierCode();
        cli.m_device = d;
        cli.m_agent = d.getAgent();
        cli.m_strPasswd = settings.getProperty( "password" );
        cli.setJBODAndEnclosure();
        cli.setUpViewByModelName();
        RaidToolLib.addDeviceToPool( d );
    }

    /** An address given with assign=slotB is slot B's; slot A keeps its own. */
    @Test
    public void netAddressAssignedToSlotB() throws Exception
    {
        attach();
        assertTrue( type( "set net 4 ip=127.0.0.9 assign=slotB -y" ).contains( "Return: 0x0000" ) );
        String r = type( "show net" );
        assertTrue( r, r.matches( "(?s).*\n 4 +\\w+ +Static +127\\.0\\.0\\.2 +\\w+ +slotA\n 4 +\\w+ +Static +127\\.0\\.0\\.9 +\\w+ +slotB\n.*" ) );
    }

    @Test
    public void connectEndsAtTheLicenceCheck()
    {
        String r = type( "connect 127.0.0.1:" + standIn.getPort() );
        assertTrue( r, r.contains( "The CLI only support DS subsystems" ) && r.contains( "Return: 0x000e" ) );
        assertNull( cli.m_device );
        assertTrue( type( "show disk" ).contains( "Return: 0x0009" ) );
    }

    /** "show bartss scid=<pool> <set>": the set given after its pool is shown. */
    @Test
    public void setAfterItsPoolIsShown() throws Exception
    {
        attach();
        LogicalDrive ld = (LogicalDrive) cli.m_device.dataManager.getEIObjects( 12 ).get( 0 );
        SAS pool = cli.m_device.createAndGetSAS( 0L, 0L, ld.getLogicalDriveID(), 0, 0L, 4096L, 0, 0L, "pool1" );
        BAS set = cli.m_device.createAndGetBAS( pool.getSASUid(), 0, 0, 9, cli.m_device.getMaxBATPerBAS() );
        out.reset();
        // the command sits behind the snapshot licence, which the stand-in has not
        java.lang.reflect.Method m = SHOW.class.getDeclaredMethod( "GetControllerBlockAllocSet", RaidCmd.class, String[].class );
        m.setAccessible( true );
        m.invoke( new SHOW(), cli, new String[] { "bartss", "scid=" + pool.getSASIdString(), Long.toHexString( set.getBASUid() ) } );
        assertTrue( out.toString(), out.toString().contains( "Return: 0x0000" ) );
    }

    /** "RaidCmd <ip> -p <password> <command>": connect with the password, then the command. */
    @Test( timeout = 60000 )
    public void commandFromArguments() throws Exception
    {
        StringBuilder cp = new StringBuilder();
        for ( String e : System.getProperty( "java.class.path" ).split( File.pathSeparator ) )
            cp.append( cp.length() > 0 ? File.pathSeparator : "" ).append( new File( e ).getAbsolutePath() );
        ProcessBuilder pb = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp", cp.toString(),
            "com.lib.raidcmd.RaidCmd", "127.0.0.1:" + standIn.getPort(), "-p", settings.getProperty( "password" ), "show", "disk" );
        pb.directory( tmp.getRoot() );
        pb.redirectErrorStream( true );
        Process p = pb.start();
        p.getOutputStream().close();
        assertTrue( p.waitFor( 50, java.util.concurrent.TimeUnit.SECONDS ) );
        String text = new String( RaidCmdTest.readAll( p.getInputStream() ) );
        // the password reaches select (no unknown parameter), which ends at the licence check
        assertTrue( text, text.contains( "The CLI only support DS subsystems" ) );
        assertTrue( text, text.contains( "No device selected" ) && !text.contains( "Unknown" ) );
        // the saved history keeps the connect, not its password
        text = new String( Files.readAllBytes( new File( tmp.getRoot(), RaidCmd.HISTORY_FILE_NAME ).toPath() ) );
        assertTrue( text, text.contains( "connect 127.0.0.1" ) && !text.contains( settings.getProperty( "password" ) ) );
    }

    @Test
    public void showPrintsTheController() throws Exception
    {
        attach();
        String r = type( "show controller" );
        assertTrue( r, r.contains( settings.getProperty( "name" ) ) && r.contains( "Return: 0x0000" ) );
        assertTrue( r, r.matches( "(?s).*BR-version\\s*: 1\\.03\\s.*" ) ); // the seed's boot record version
        r = type( "show channel" );
        int chls = 0; // the management LAN port is no channel of the list
        for ( Object o : cli.m_device.dataManager.getEIObjects( 10 ) ) {
            Channel ch = (Channel)o;
            if ( ch.getChannelType() != Channel.Network || ( ch.getChannelMode() & 1 ) != 0 )
                chls++;
        }
        assertTrue( r, r.contains( chls + " channel(s) shown" ) );
        // the iSCSI host ports 4 and 6: a 1 Gb link
        assertEquals( r, 3, r.split( "Negotiated to 1Gb/sec, Full Duplex" ).length );
        r = type( "show disk" );
        int disks = cli.m_device.dataManager.getEIObjects( 11 ).size();
        assertTrue( r, disks > 0 && r.contains( disks + " disk(s) shown" ) );
        // a disk picked by index shows that index
        r = type( "show disk 3" );
        assertTrue( r, r.matches( "(?s).*Index +: 3\n.*" ) );
        r = type( "show ld" );
        int lds = cli.m_device.dataManager.getEIObjects( 12 ).size();
        assertTrue( r, r.contains( lds + " logical drive(s) shown" ) );
        // a partition of the drive one past the last: not found
        assertTrue( type( "show ldpart ld " + lds + " part=0" ).contains( "Return: 0x000b" ) );
        assertTrue( type( "show event" ).contains( "event(s) shown" ) );
        // a parameter missing behind the device: the usage hint
        r = type( "create ld r5" );
        assertTrue( r, r.contains( "Return: 0x0003" ) && r.contains( "man <command>" ) );
    }

    /** Expanding grows the drive by the members' free space, and runs as a task while it lasts. */
    @Test
    public void expandLogicalDriveRunsAsTask() throws Exception
    {
        attach();
        assertTrue( type( "create ld r1 3,4 size=100000 name=Ex" ).contains( "Return: 0x0000" ) );
        String r = type( "set ld expand 1 size=50000mb" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
        r = type( "show ld" );
        assertTrue( r, r.contains( "150000" ) );
        r = type( "show task" );
        assertTrue( r, r.contains( "On-line expanding" ) && r.contains( "1 task(s) found" ) );
    }

    /** Deleted logical drives are listed, and one is brought back on its disks. */
    @Test
    public void deletedLogicalDriveIsListedAndUndeleted() throws Exception
    {
        attach();
        assertTrue( type( "create ld nr 3 size=100000 name=CliNR" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "create ld r0 4 size=200000 stripe=64 name=CliR0" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "delete ld 2 -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "delete ld 1 -y" ).contains( "Return: 0x0000" ) );
        String r = type( "show ld deleted" );
        assertTrue( r, r.contains( "CliNR" ) && r.contains( "CliR0" ) && r.contains( "2 logical drive(s) shown" ) );
        assertTrue( type( "set ld undelete 5 -y" ).contains( "Return: 0x000b" ) );
        assertTrue( type( "set ld undelete 0 -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "show ld" ).contains( "CliR0" ) );
        r = type( "show ld deleted" );
        assertTrue( r, r.matches( "(?s).*NRAID +100000 .* Primary +1 +0 +Deleted +CliNR.*" ) && r.contains( "1 logical drive(s) shown" ) );
    }

    /** Two iSCSI ports made a trunk group share the first one's address and are listed as one. */
    @Test
    public void trunkGroupIsMadeAndListed() throws Exception
    {
        attach();
        String r = type( "create trunk 4,6" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
        r = type( "show trunk" );
        assertTrue( r, r.contains( "4, 6" ) && r.contains( "1 trunk group(s) shown" ) );
    }

    /** A port set to DHCP (IPv4) or auto (IPv6, keeping its static IPv4) is still listed, and can be set again. */
    @Test
    public void netAnswersAfterDynamicAddress() throws Exception
    {
        attach();
        assertTrue( type( "set net 4 ip=dhcp -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set net 6 v6ip=auto -y" ).contains( "Return: 0x0000" ) );
        String r = type( "show net" );
        assertTrue( r, r.contains( "Return: 0x0000" ) && r.matches( "(?s).* 4 +\\w+ +DHCP .* 6 +\\w+ +Static +127\\.0\\.0\\.3 +Auto .*" ) );
        assertTrue( type( "set net 4 ip=dhcp -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set net 4 ip=127.0.0.7 -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "show net" ).matches( "(?s).* 4 +\\w+ +Static +127\\.0\\.0\\.7 .*" ) );
    }

    /** A new initiator's user and target show beside the seed's one. */
    @Test
    public void createdInitiatorShowsItsUser() throws Exception
    {
        attach();
        assertTrue( type( "create iqn iqn.2026-01.test:h1 h1 user=u1 password=secret12345 target=tgt" ).contains( "Return: 0x0000" ) );
        String r = type( "show iqn" );
        assertTrue( r, r.contains( "2 IQN(s) shown" ) && r.matches( "(?s).* h1 +iqn.2026-01.test:h1 +u1 +\\*+ +tgt .*" ) );
    }

    /** Migrating with a disk to append makes that disk a member. */
    @Test
    public void migrateAppendsTheDisk() throws Exception
    {
        attach();
        assertTrue( type( "set ld migrate 0 r6 append=3" ).contains( "Return: 0x0000" ) );
        String r = type( "show ld 0" );
        assertTrue( r, r.contains( "RAID6" ) && r.contains( "Member-disk : 1,2,3,4" ) );
        r = type( "show disk" );
        assertTrue( r, r.split( "\n" )[5].contains( "3E01 On-Line Drive" ) );
    }

    static int count( String out, String what )
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile( "(\\d+) " + java.util.regex.Pattern.quote( what ) ).matcher( out );
        return m.find() ? Integer.parseInt( m.group( 1 ) ) : -1;
    }

    @Test
    public void createMapIsListed() throws Exception
    {
        attach();
        int before = count( type( "show map" ), "map(s) shown" );
        String r = type( "create map ld 0 0 112 7" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
        r = type( "show map" );
        // an LD map is no volume map, the only maps SHOW lists and counts
        assertEquals( r, before, count( r, "map(s) shown" ) );
        // the same LUN again is refused
        assertTrue( type( "create map ld 0 0 112 7" ).contains( "Return: 0x0014" ) );
    }

    @Test
    public void setChangesTheController() throws Exception
    {
        attach();
        String r = type( "set disk spare 3" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
        r = type( "show disk" );
        assertTrue( r, r.split( "\n" )[5].contains( "Spare Drive" ) );
        // a removed spare is a free drive again
        assertTrue( type( "set disk spare 3 -d" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "show disk" ).split( "\n" )[5].contains( "New Drive" ) );
        r = type( "set controller name CliName" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
        assertTrue( type( "show controller" ).contains( "CliName" ) );
        assertTrue( type( "set controller name " + new String( new char[40] ).replace( '\0', 'x' ) ).contains( "Return: 0x0005" ) );
        r = type( "set channel 2 mode=host -y" );
        assertTrue( r, r.contains( "The mode of this channel cannot be changed" ) && r.contains( "Return: 0x0001" ) );
        // a task id with a short disk target, or a logical drive id that is not hex, is no such task
        assertTrue( type( "set task 2101 -a" ).contains( "Return: 0x000b" ) );
        assertTrue( type( "set task 11zz -a" ).contains( "Return: 0x000b" ) );
    }

    /** A rename, given without write=, leaves a write-through drive write-through. */
    @Test
    public void renameKeepsTheWritePolicy() throws Exception
    {
        attach();
        assertTrue( type( "set ld 0 write=write-through" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set ld 0 name=Renamed" ).contains( "Return: 0x0000" ) );
        cli.m_device.initAllLogicalDrives();
        LogicalDrive ld = (LogicalDrive) cli.m_device.dataManager.getEIObjects( 12 ).get( 0 );
        assertEquals( "Renamed", ld.getLogicalDriveName() );
        assertEquals( 2, ld.getWritePolicy() );
    }

    /** A local spare is listed and counted in its drive's spare columns, not as a member, and can be taken away. */
    @Test
    public void localSpareIsListedAndDeleted() throws Exception
    {
        attach();
        assertTrue( type( "set disk spare 3 type=local ld=3E01" ).contains( "Return: 0x0000" ) );
        String r = type( "show ld 0" );
        assertTrue( r, r.contains( "Disk        : 3" ) && r.contains( "Spare       : 1" ) && r.contains( "Spare-disk  : 4" ) );
        assertTrue( type( "set disk spare 3 -d" ).contains( "Return: 0x0000" ) );
        r = type( "show ld 0" );
        assertTrue( r, r.contains( "Member-disk : 1,2,3\n" ) && r.contains( "Spare       : 0" ) && !r.contains( "Spare-disk  : 4" ) );
    }

    @Test
    public void eventsAndBeeper() throws Exception
    {
        attach();
        assertTrue( type( "mute" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "delete event" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "show event" ).contains( "0 event(s) shown" ) );
    }

    /** Pools, virtual volumes and the other data services stop at their licence check. */
    @Test
    public void licensedFeaturesAreRefused() throws Exception
    {
        attach();
        String r = type( "create lv 0 pool1" );
        assertTrue( r, r.contains( "License invalid" ) && r.contains( "Return: 0x0020" ) );
        assertTrue( type( "show lv" ).contains( "0 Logical Volumes(s) shown" ) );
        r = type( "show license" );
        assertTrue( r, r.contains( "Return: 0x0000" ) && !r.contains( "Days" ) );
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

    /** "create si" and "create replica" on volumes made through Device answer with the licence refusal (32). */
    @Test
    public void snapshotAndReplicaAreRefused() throws Exception
    {
        attach();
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

    /** "show bartsc extent scid=<pool> <extent>": the extent given after the pool is shown. */
    @Test
    public void extentAfterItsPoolIsShown() throws Exception
    {
        attach();
        Device d = cli.m_device;
        LogicalDrive ld = (LogicalDrive) d.dataManager.getEIObjects( 12 ).get( 0 );
        SAS pool = d.createAndGetSAS( 0L, 0L, ld.getLogicalDriveID(), 0, 0L, 4096L, 0, 0L, "pool1" );
        d.initAllSASAndBASAndBAT();
        SASMediaExtent me = (SASMediaExtent) d.dataManager.getEIObjects( 21 ).get( 0 );
        type( "show ld" );
        out.reset();
        // the command sits behind the snapshot licence, which the stand-in has not
        java.lang.reflect.Method m = SHOW.class.getDeclaredMethod( "GetControllerSectionAllocSystemExtent", RaidCmd.class, String[].class );
        m.setAccessible( true );
        m.invoke( new SHOW(), cli, new String[] { "bartsc", "extent", "scid=" + pool.getSASIdString(), Long.toHexString( me.getMediaExtentUid() ) } );
        assertTrue( out.toString(), out.toString().contains( "Return: 0x0000" ) );
    }

    /** The WWN report of a controller that stops answering ends, without the channels it cannot read. */
    @Test( timeout = 60000 )
    public void wwnReportEndsWhenTheLinkDrops() throws Exception
    {
        attach();
        assertTrue( type( "show wwn" ).contains( "20000001A2B30070" ) );
        standIn.stop();
        assertEquals( 0, new SHOW().getHostHBAWWN( cli, true ) );
    }

    @Test
    public void shutdownEndsShutDown() throws Exception
    {
        attach();
        assertTrue( type( "shutdown controller -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "show shutdown-status" ).contains( "Shutdown complete" ) );
    }

    /** The link lost during a reset ends it, as the controller going down does ("reset controller -y"). */
    @Test( timeout = 30000 )
    public void resetEndsWhenTheLinkDrops() throws Exception
    {
        attach();
        Device d = cli.m_device;
        standIn.stop();
        com.lib.raidcmd.cmdhandlers.agent.ResetThread reset = new com.lib.raidcmd.cmdhandlers.agent.ResetThread( cli );
        reset.run();
        RaidToolLib.removeDeviceInPool( d );
        assertTrue( reset.canBeReturn );
        assertNull( cli.m_device );
    }

    @Test
    public void controllerDateReadsBackAsTyped() throws Exception
    {
        attach();
        assertTrue( type( "set controller date 20270115 101500 gmt=+8" ).contains( "Return: 0x0000" ) );
        String r = type( "show controller date" );
        assertTrue( r, r.contains( "+08:00" ) && r.contains( "Jan 15 10:15:" ) );
    }

    @Test
    public void passthroughInquiryAnswersTheDiskModel() throws Exception
    {
        attach();
        assertTrue( type( "passthrough 0 start 120000002400 36 read" ).contains( "Return: 0x0000" ) );
        String r = type( "passthrough 0 get" );
        assertTrue( r, r.contains( "53 49 2D 53 41 53 2D 36 30 30 47" ) ); // SI-SAS-600G
        assertTrue( type( "passthrough 0 end" ).contains( "Return: 0x0000" ) );
    }

    @Test
    public void configurationOnDrivesIsLoadedBack() throws Exception
    {
        attach();
        assertTrue( type( "set nvram save" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set controller name Changed" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set nvram restore" ).contains( "Return: 0x0000" ) );
        String r = type( "show controller" );
        assertTrue( r, r.contains( "Name       : " + settings.getProperty( "name" ) ) );
    }

    /** Answering no to a restore from the drives restores nothing, and another client can lock the controller after it. */
    @Test
    public void refusedNvramImportChangesNothing() throws Exception
    {
        attach();
        assertTrue( type( "set nvram save" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set controller name Changed" ).contains( "Return: 0x0000" ) );
        cli.buf = new java.io.BufferedReader( new java.io.StringReader( "n\n" ) );
        assertTrue( type( "import nvram" ).contains( "Return: 0x0011" ) );
        Device other = new Device( "127.0.0.1", standIn.getPort(), standIn.controller.uid, standIn.controller.deviceID,
                                   (byte)4, false, true, false );
        try {
            other.lock( settings.getProperty( "password" ), 0 );
        } finally {
            other.getAgent().close();
        }
        assertTrue( type( "show controller" ).contains( "Name       : Changed" ) );
    }

    @Test
    public void bootRecordAndFirmwareDownload() throws Exception
    {
        attach();
        File fw = tmp.newFile( "fw.bin" ), br = tmp.newFile( "br.bin" );
        Files.write( fw.toPath(), new byte[5000] );
        Files.write( br.toPath(), new byte[1500] );
        String r = type( "update fwbr " + fw.getPath() + " " + br.getPath() + " -y" );
        assertTrue( r, r.contains( "Return: 0x0000" ) );
    }

    @Test
    public void updateReleasesTheLock() throws Exception
    {
        attach();
        File fw = tmp.newFile( "fw.bin" ), br = tmp.newFile( "br.bin" );
        Files.write( fw.toPath(), new byte[5000] );
        Files.write( br.toPath(), new byte[1500] );
        assertTrue( type( "update fwbr " + fw.getPath() + " " + br.getPath() + " -y" ).contains( "Return: 0x0000" ) );
        assertFalse( cli.m_agent.checkLocked( cli.m_device.deviceID ) );
        assertTrue( type( "update fw " + new File( tmp.getRoot(), "none.bin" ).getPath() + " -y" ).contains( "Return: 0x000b" ) );
        assertFalse( cli.m_agent.checkLocked( cli.m_device.deviceID ) );
    }

    @Test
    public void failedWriteReleasesTheLock() throws Exception
    {
        attach();
        File f = tmp.newFile( "plain" );
        assertTrue( type( "write " + f.getPath() + "/cfg.xml" ).contains( "Return: 0x0012" ) );
        assertFalse( cli.m_agent.checkLocked( cli.m_device.deviceID ) );
    }

    @Test
    public void writeAndReadConfiguration() throws Exception
    {
        attach();
        File f = new File( tmp.getRoot(), "cfg.xml" );
        assertTrue( type( "write " + f.getPath() ).contains( "Return: 0x0000" ) );
        String xml = new String( Files.readAllBytes( f.toPath() ) );
        assertTrue( xml, xml.contains( "<Controller_Name>" + settings.getProperty( "name" ) + "</Controller_Name>" ) );
        assertTrue( xml, xml.contains( "<PhysicalDrive_Setting>" ) );
        // the channels as the Channel pane lists them: the seed's six once each, its iSCSI host ports as iSCSI
        assertEquals( xml, 6, xml.split( "<Channel_Type>" ).length - 1 );
        assertTrue( xml, xml.contains( "<Channel_Type>iSCSI</Channel_Type>" ) );
        // a rename and a changed caching parameter are undone by reading the file back
        assertTrue( type( "set controller name Renamed" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "set cache write=write-through -y" ).contains( "Return: 0x0000" ) );
        assertTrue( type( "read " + f.getPath() + " -y" ).contains( "Return: 0x0000" ) );
        cli.m_device.initControllerPagesData();
        assertEquals( settings.getProperty( "name" ), cli.m_device.getControllerName() );
        assertEquals( 1, cli.m_device.getPage31().getMode() & 1 );
        File bad = tmp.newFile( "bad.xml" );
        Files.write( bad.toPath(), "<other/>".getBytes() );
        assertTrue( type( "read " + bad.getPath() + " -y" ).contains( "Return: 0x0001" ) );
    }

    @Test
    public void disconnectEndsTheSession() throws Exception
    {
        attach();
        String r = type( "disconnect" );
        assertTrue( r, r.contains( "Disconnect from 127.0.0.1" ) );
        assertNull( cli.m_device );
        assertEquals( 0, RaidToolLib.getDeviceCount() );
        assertTrue( type( "show ld" ).contains( "Return: 0x0009" ) );
    }

    /** Calls the SET handler of that name: one behind the licence check, or one no typed command reaches. */
    int setHandler( String name, Object... args ) throws Exception
    {
        com.lib.raidcmd.cmdhandlers.agent.SET set = new com.lib.raidcmd.cmdhandlers.agent.SET();
        java.lang.reflect.Field f = set.getClass().getDeclaredField( "stdOP" );
        f.setAccessible( true );
        f.set( set, cli.stdOP );
        for ( java.lang.reflect.Method m : set.getClass().getDeclaredMethods() )
            if ( m.getName().equals( name ) ) {
                m.setAccessible( true );
                return (Integer) m.invoke( set, args );
            }
        throw new NoSuchMethodException( name );
    }

    /** A rebuild given a word it does not know is refused, and starts nothing. */
    @Test
    public void rebuildWithUnknownWordIsRefused() throws Exception
    {
        attach();
        String r = type( "set ld rebuild 0 -x -y" );
        assertTrue( r, r.contains( "Return: 0x0005" ) && !r.contains( "Return: 0x0000" ) );
        r = type( "show task" );
        assertFalse( r, r.contains( "Rebuild" ) );
    }

    /** A drive of more than 2^31 MB migrated to RAID6 gives each member its share of the whole. */
    @Test
    public void migrateOfLargeDriveSendsItsShare() throws Exception
    {
        attach();
        ( (standin.controller.Record) standIn.controller.list( "ld" ).get( 0 ) ).set( settings.getProperty( "field.ld.size" ), 3000000000L );
        assertTrue( type( "set ld migrate 0 r6 append=3" ).contains( "Return: 0x0000" ) );
        cli.m_device.initAllLogicalDrives();
        assertEquals( 1500000000L, ( (LogicalDrive) cli.m_device.dataManager.getEIObjects( 12 ).get( 0 ) ).getUsedSize() );
    }

    /** Mirror and copy pair commands whose controller stops answering fail, not succeed. */
    @Test( timeout = 60000 )
    public void pairCommandsFailWhenTheLinkDrops() throws Exception
    {
        attach();
        // a pool, whose pairs the commands then read from the controller
        LogicalDrive ld = (LogicalDrive) cli.m_device.dataManager.getEIObjects( 12 ).get( 0 );
        cli.m_device.createAndGetSAS( 0L, 0L, ld.getLogicalDriveID(), 0, 0L, 4096L, 0, 0L, "pool1" );
        cli.m_device.initAllSASAndBASAndBAT();
        standIn.stop();
        assertEquals( 1, setHandler( "setVolumeMirrorPair", cli, new String[] { "vm", "1", "op=split" }, false ) );
        assertEquals( 1, setHandler( "setVolumeCopyPair", cli, new String[] { "vc", "1", "op=pause" }, false ) );
        assertEquals( 1, setHandler( "setSwitchSMP", cli, new String[] { "switch", "1" } ) );
    }

    /** A host alias mapped while the host LUN list cannot be read is not found, and the map ends. */
    @Test
    public void aliasMapWithoutTheHostListIsNotFound() throws Exception
    {
        attach();
        jalterix.Agent agent = new jalterix.Agent( "127.0.0.1", standIn.getPort(), (byte) 4, false ) {
            public void ndPassThrough( byte[] in, byte[] out, int id ) throws jalterix.AgentException {
                if ( tool.Tool.getInt( in, 0, 2 ) == jalterix.message.CreateEICmd.OP_GET_LUN_MAP && in[jalterix.message.CreateEICmd.OFF_LUN] == (byte) 255 )
                    throw new jalterix.AgentException( 1 );
                super.ndPassThrough( in, out, id );
            }
        };
        agent.login();
        cli.m_device.setAgent( agent );
        String r = type( "create map ld 0 0 112 7 host=h1" );
        assertTrue( r, r.contains( "Return: 0x000b" ) );
    }

    /** A create that ends in an error releases the controller lock. */
    @Test
    public void failedCreateReleasesTheLock() throws Exception
    {
        attach();
        assertTrue( type( "create map ld -1 0 112 7" ).contains( "Return: 0x0001" ) );
        assertFalse( cli.m_agent.checkLocked( cli.m_device.deviceID ) );
    }

    /** Shrinking a pool by the element of another pool finds no such element in it. */
    @Test
    public void poolShrinkRefusesAnotherPoolsElement() throws Exception
    {
        attach();
        Device d = cli.m_device;
        // the other pool on a drive of its own, mapped to no host
        assertTrue( type( "create ld nr 3 size=100000 name=Other" ).contains( "Return: 0x0000" ) );
        d.initAllLogicalDrives();
        int ldId = ( (LogicalDrive) d.dataManager.getEIObjects( 12 ).get( 0 ) ).getLogicalDriveID();
        int otherLd = ( (LogicalDrive) d.dataManager.getEIObjects( 12 ).get( 1 ) ).getLogicalDriveID();
        SAS pool = d.createAndGetSAS( 0L, 0L, ldId, 0, 0L, 4096L, 0, 0L, "pool1" );
        SAS other = d.createAndGetSAS( 0L, 0L, otherLd, 0, 0L, 4096L, 0, 0L, "pool2" );
        pool.setAttribute( dataServiceCode.virtualObjAttribute[2], "1" );
        other.setAttribute( dataServiceCode.virtualObjAttribute[2], "1" );
        // the first pool holds two elements, so the one-element guard lets the shrink on
        Object ds = field( standIn.controller, "dataService" );
        Object rec = ( (java.util.Map) field( ds, "objs" ) ).get( pool.getSASUid() );
        java.lang.reflect.Method set = ds.getClass().getDeclaredMethod( "set", rec.getClass(), String.class, long.class );
        set.setAccessible( true );
        set.invoke( ds, rec, "ActualMediaExtentCount", 2L );
        d.initAllSASAndBASAndBAT();
        String me = Long.toHexString( other.getBelongMediaExtent().get( 0 ).getMediaExtentUid() );
        // asked to delete it, no
        cli.buf = new java.io.BufferedReader( new java.io.StringReader( "n\n" ) );
        out.reset();
        assertEquals( out.toString(), 11, setHandler( "setPoolShrink", cli, new String[] { "pool", "shrink", pool.getSASIdString(), "element", me } ) );
    }

    static Object field( Object o, String name ) throws Exception
    {
        java.lang.reflect.Field f = o.getClass().getDeclaredField( name );
        f.setAccessible( true );
        return f.get( o );
    }
}
