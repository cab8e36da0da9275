package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a TCP port ("set interrupt <port> <abort command>"); a client that sends the
 * abort command as a line cancels the command that is running, like Control-C.
 */
public class AbortListenerThread extends Thread
{
    RaidCmd raidcmd;
    String abortCmd;
    public ServerSocket intListener;
    public Socket client;

    public AbortListenerThread( RaidCmd raidcmd, int port, String abortCmd ) throws IOException
    {
        this.raidcmd = raidcmd;
        this.abortCmd = abortCmd.trim();
        intListener = new ServerSocket( port );
        setDaemon( true );
    }

    public void run()
    {
        // Serves one client at a time until the server socket is closed. Closing it also ends a
        // blocked accept with an IOException.
        while ( !intListener.isClosed() ) {
            try {
                client = intListener.accept();
                BufferedReader br = new BufferedReader( new InputStreamReader( client.getInputStream() ) );
                String line;
                while ( ( line = br.readLine() ) != null ) {
                    // The match ignores case and surrounding blanks. Any other line is ignored and
                    // the connection stays open, so one client can cancel several commands.
                    if ( line.trim().equalsIgnoreCase( abortCmd ) )
                        raidcmd.setCommandCanceled( true );
                }
            } catch ( IOException e ) {
            } finally {
                try {
                    if ( client != null )
                        client.close();
                } catch ( IOException e ) { }
            }
        }
    }
}
