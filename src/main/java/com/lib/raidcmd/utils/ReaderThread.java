package com.lib.raidcmd.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another while an external command runs (its output to ours, our input
 * to it). Mode 1 copies until the source ends; mode 2 reads only what is available, so it can be
 * stopped without blocking on the console, and closes the target when stopped.
 */
public class ReaderThread extends Thread
{
    InputStream m_in;
    OutputStream m_out;
    int m_mode;
    volatile boolean m_stop = false;

    public ReaderThread( InputStream in, OutputStream out, int mode )
    {
        m_in = in;
        m_out = out;
        m_mode = mode;
        setDaemon( true );
    }

    public void run()
    {
        byte[] buf = new byte[1024];
        try {
            while ( !m_stop ) {
                // In mode 2 read runs only when data is available, so the thread never blocks and
                // checks m_stop every 50 ms.
                if ( m_mode == 2 && m_in.available() <= 0 ) {
                    try { Thread.sleep( 50 ); } catch ( InterruptedException e ) { }
                    continue;
                }
                // Mode 2 asks for no more than is available, so the read returns at once. Mode 1
                // waits for data or the end of the stream.
                int n = m_in.read( buf, 0, m_mode == 2 ? Math.min( buf.length, m_in.available() ) : buf.length );
                if ( n < 0 )
                    break;
                m_out.write( buf, 0, n );
                m_out.flush();
            }
        } catch ( IOException e ) {
        }
    }

    /** Stops the copying (Thread.destroy is gone since Java 11). */
    public void destroy()
    {
        m_stop = true;
        // The interrupt cuts the 50 ms sleep short. A read in mode 1 ends only with data, end of
        // stream or an I/O error.
        interrupt();
        if ( m_mode == 2 ) {
            // Only in mode 2 is the target closed. In mode 1 it stays open for its owner.
            try { m_out.close(); } catch ( IOException e ) { }
        }
    }
}
