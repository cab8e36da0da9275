package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

/**
 * Hides a password while it is typed on a console: rewrites the prompt over the typed
 * characters until stopMasking is called.
 */
public class EraserThread implements Runnable
{
    private volatile boolean stop;
    private String prompt;
    RaidCmd raidcmd;

    public EraserThread( String prompt, RaidCmd raidcmd )
    {
        this.prompt = prompt;
        this.raidcmd = raidcmd;
        System.out.print( prompt );
    }

    public void run()
    {
        stop = true;
        // Without a console the input is not echoed, so there is nothing to hide.
        if ( System.console() == null )
            return;
        while ( stop ) {
            // Rewriting the prompt and a blank, then backing up one column, covers the character
            // just echoed. The prompts used start with \r, so this begins at the line start.
            System.out.print( prompt + " " );
            System.out.print( "\b" );
            System.out.flush();
            try {
                // The 1 ms pause limits how long a typed character stays visible.
                Thread.sleep( 1 );
            } catch ( InterruptedException ie ) {
                return;
            }
        }
    }

    public void stopMasking()
    {
        this.stop = false;
        System.out.println();
    }
}
