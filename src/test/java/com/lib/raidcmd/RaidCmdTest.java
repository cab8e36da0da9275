/*
 * Runs the command-line program without a controller and checks what it prints for commands typed
 * as a user types them. Each test except one swaps standard output for a buffer, feeds a command
 * line to a fresh RaidCmd through type, and reads back only that command's text. The program is
 * started once through main before any test. One test launches it as a separate Java process in a
 * temporary folder, checking the prompt, the exit code and the saved history file. The other tests
 * check return codes, the manual, the history and rerun by index, logging to a file and running
 * script files.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line program without a controller: commands typed as a user types them.
 */
public class RaidCmdTest
{
    /**
     * Gives each test its own empty folder, which is deleted afterwards, for logs, scripts and the
     * child process's working directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Captured when the class loads, before any test replaces them, so tearDown can put back the
     * real streams.
     */
    static PrintStream stdout = System.out;
    static InputStream stdin = System.in;
    ByteArrayOutputStream out;
    RaidCmd cli;

    /** "RaidCmd cmd version": the program's own start, which also reads its settings. */
    @BeforeClass
    public static void startProgram()
    {
        // Empty input means any read of standard input during the start sees end of input at once
        // instead of waiting on the console.
        System.setIn( new ByteArrayInputStream( new byte[0] ) );
        RaidCmd.main( new String[] { "cmd", "version" } );
        System.setIn( stdin );
    }

    @Before
    public void setUp()
    {
        out = new ByteArrayOutputStream();
        // Auto-flush makes each printed line reach the buffer before type reads it.
        System.setOut( new PrintStream( out, true ) );
        System.setIn( new ByteArrayInputStream( new byte[0] ) );
        cli = new RaidCmd( new String[] { "cmd", "version" } );
        // Drops what the constructor printed, so a test's first read holds only its own command's
        // output.
        out.reset();
    }

    @After
    public void tearDown()
    {
        System.setOut( stdout );
        System.setIn( stdin );
    }

    String type( String line )
    {
        // Clearing the buffer first makes the returned text this one command's output only.
        out.reset();
        cli.executeCommand( line );
        return out.toString();
    }

    /** The README's command: the prompt, commands from standard input, exit ends the program. */
    @Test( timeout = 60000 )
    public void promptAndExit() throws Exception
    {
        StringBuilder cp = new StringBuilder();
        // Entries are made absolute because the child runs with the temporary folder as its
        // working directory, where relative entries would resolve wrongly.
        for ( String e : System.getProperty( "java.class.path" ).split( File.pathSeparator ) )
            cp.append( cp.length() > 0 ? File.pathSeparator : "" ).append( new File( e ).getAbsolutePath() );
        ProcessBuilder pb = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
            cp.toString(), "com.lib.raidcmd.RaidCmd" );
        pb.directory( tmp.getRoot() );
        // Merging standard error into standard output lets one read see everything the child
        // printed.
        pb.redirectErrorStream( true );
        Process p = pb.start();
        p.getOutputStream().write( "show cli\nexit\n".getBytes() );
        // Closing the pipe gives the child end of input after the two lines.
        p.getOutputStream().close();
        // Returns false if the child has not ended within 50 seconds, which stays under the test's
        // 60-second timeout.
        assertTrue( p.waitFor( 50, TimeUnit.SECONDS ) );
        String text = new String( readAll( p.getInputStream() ) );
        assertTrue( text, text.contains( "RAIDCmd:> " ) );
        assertTrue( text, text.contains( "Version" ) );
        assertEquals( 0, p.exitValue() );
        // exit saves the history
        assertTrue( new File( tmp.getRoot(), RaidCmd.HISTORY_FILE_NAME ).isFile() );
    }

    static byte[] readAll( InputStream in ) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for ( int n; ( n = in.read( buf ) ) > 0; )
            b.write( buf, 0, n );
        return b.toByteArray();
    }

    @Test
    public void versionAndShowCli()
    {
        String v = type( "version" );
        assertTrue( v, v.contains( RaidCmd.getSets( "ProductName" ) ) );
        assertTrue( v, v.contains( "Return: 0x0000" ) );
        // show cli must print exactly what version printed.
        assertEquals( v, type( "show cli" ) );
    }

    @Test
    public void helpAndManual()
    {
        String h = type( "help" );
        assertTrue( h, h.contains( "runscript" ) && h.contains( "create ld" ) );
        h = type( "help show" );
        assertTrue( h, h.contains( "show disk" ) && !h.contains( "create ld" ) );
        String m = type( "man show disk" );
        assertTrue( m, m.contains( "show disk [" ) );
        // the manual prints an entry's detail and example after its syntax
        m = type( "man set disk" );
        // Syntax, detail and example must each appear, one after another, for the set disk entry.
        assertTrue( m, m.contains( " set disk flash [<disk-index>]\n" ) && m.contains( " makes the disk's LED blink" )
                       && m.contains( " set disk flash 0\n" ) );
        assertTrue( type( "man exit" ).contains( "Leaves the program" ) );
        m = type( "man log" );
        assertTrue( m, m.contains( "log append <file>" ) );
        // not a command of the manual
        assertTrue( type( "man nothing here" ).contains( "Return: 0x0004" ) );
    }

    /** Help for a key that is not there says so. */
    @Test
    public void helpKeysPrintsItsText()
    {
        assertEquals( 0, new com.lib.raidcmd.cmdhandlers.misc.HELPKEYS().execute( cli, "nokey" ) );
        assertTrue( out.toString(), out.toString().contains( "NOKEY - Key does not exist" ) );
    }

    @Test
    public void historyAndRerun()
    {
        type( "version" );
        type( "help log" );
        String h = type( "show history" );
        assertTrue( h, h.contains( "help log" ) && h.contains( "version" ) );
        h = type( "show history help" );
        assertTrue( h, h.contains( "help log" ) && !h.contains( " version" ) );
        // Scans history slots until getCommand returns null. The last slot whose trimmed text is
        // "help log" is kept, so "!idx" reruns that command.
        int idx = -1;
        for ( int i = 0; cli.m_AllCommands.getCommand( i ) != null; i++ )
            if ( cli.m_AllCommands.getCommand( i ).trim().equals( "help log" ) )
                idx = i;
        String r = type( "!" + idx );
        assertTrue( r, r.contains( "Writes the output to a log file" ) );
        // An index past the end of the history is refused with 0x0005.
        assertTrue( type( "!9999" ).contains( "Return: 0x0005" ) );
        // a select's password stays out of the history
        type( "select index=1 password=secret" );
        h = type( "show history select" );
        assertTrue( h, h.contains( "select index=1" ) && !h.contains( "secret" ) );
    }

    @Test
    public void logToFile() throws Exception
    {
        File log = new File( tmp.getRoot(), "out.log" );
        assertTrue( type( "log enable " + log.getPath() ).contains( "Return: 0x0000" ) );
        type( "version" );
        assertTrue( type( "log disable" ).contains( "Return: 0x0000" ) );
        String text = new String( Files.readAllBytes( log.toPath() ) );
        assertTrue( text, text.contains( RaidCmd.getSets( "ProductName" ) ) );
        assertTrue( type( "log disable" ).contains( "Log is not enabled" ) );
        assertTrue( type( "log maybe" ).contains( "Return: 0x0005" ) );
        // with -t each command in the log has the date and time before it
        File stamped = new File( tmp.getRoot(), "stamped.log" );
        assertTrue( type( "log enable -t " + stamped.getPath() ).contains( "Log enabled with time stamp" ) );
        type( "version" );
        type( "log disable" );
        text = new String( Files.readAllBytes( stamped.toPath() ) );
        // (?s) lets .* span lines. The timestamp and the prompt must share one line before
        // "version".
        assertTrue( text, text.matches( "(?s).*\\d\\d:\\d\\d:\\d\\d[^\n]* RAIDCmd:> version.*" ) );
    }

    @Test
    public void runscript() throws Exception
    {
        File script = new File( tmp.getRoot(), "cmds.sc" );
        FileWriter w = new FileWriter( script );
        w.write( "// a comment\nversion\nhelp exit\n" );
        w.close();
        String r = type( "runscript " + script.getPath() + " -n" );
        assertTrue( r, r.contains( "[2] version" ) && r.contains( "Leaves the program" ) );
        assertFalse( r, r.contains( "a comment" ) );
        r = type( "runscript " + new File( tmp.getRoot(), "none.sc" ).getPath() );
        assertTrue( r, r.contains( "Cannot find script file" ) && r.contains( "Return: 0x000b" ) );
        // An unknown option after the script name gives 0x0004.
        assertTrue( type( "runscript " + script.getPath() + " -z" ).contains( "Return: 0x0004" ) );
    }

    /** Commands missing a parameter print the usage hint; device commands need a device. */
    @Test
    public void usageAndNoDevice()
    {
        String r = type( "show" );
        // A command word with no subcommand gives 0x0003 plus the hint pointing to man.
        assertTrue( r, r.contains( "Return: 0x0003" ) && r.contains( "man <command>" ) );
        r = type( "log" );
        assertTrue( r, r.contains( "Return: 0x0003" ) && r.contains( "man <command>" ) );
        r = type( "man show" );
        // man with an incomplete command gives 0x0008 rather than the 0x0004 seen for an unknown
        // topic.
        assertTrue( r, r.contains( "Return: 0x0008" ) && r.contains( "man <command>" ) );
        r = type( "show disk" );
        // A device command with no device selected is refused with 0x0009 before any device is
        // touched.
        assertTrue( r, r.contains( "No device selected" ) && r.contains( "Return: 0x0009" ) );
        r = type( "select" );
        assertTrue( r, r.contains( "Return: 0x0009" ) );
    }
}
