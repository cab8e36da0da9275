package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.IOException;

/**
 * Asks the user a question on the console (e.g. "Are you sure ...? (y or n)") and reads the
 * answer from the program's input.
 */
public class PromptMessage
{
    /** DoAsk with choices: nothing was typed. */
    public static final int NO_INPUT = -1;

    RaidCmd raidcmd;
    String message;

    public PromptMessage( RaidCmd raidcmd, String message )
    {
        this.raidcmd = raidcmd;
        this.message = message;
    }

    // the typed line, trimmed; null at the end of input
    String readAnswer()
    {
        raidcmd.print( message + " " );
        try {
            String line = raidcmd.buf == null ? null : raidcmd.buf.readLine();
            if ( line == null ) {
                raidcmd.print( "\n" );
                return null;
            }
            // Echoes the answer into the command output, so a log of a scripted run shows what was
            // answered.
            raidcmd.CmdPrintln( line );
            return line.trim();
        } catch ( IOException e ) {
            return null;
        }
    }

    /**
     * Asks until the answer is one of the two; true for the first.
     * At the end of input the answer is the second (no).
     */
    public boolean DoAsk( String yes, String no )
    {
        // Any other answer, including an empty one, asks again. The loop ends only on yes, no or
        // end of input.
        for ( ;; ) {
            String ans = readAnswer();
            if ( ans == null || ans.equalsIgnoreCase( no ) )
                return false;
            if ( ans.equalsIgnoreCase( yes ) )
                return true;
        }
    }

    /**
     * Asks once. Returns the index of the choice typed (0 for the first), NO_INPUT when nothing
     * was typed, and the index past the choices for any other answer or the end of input.
     */
    public int DoAsk( String... choices )
    {
        String ans = readAnswer();
        // End of input counts as an unknown answer, not as NO_INPUT.
        if ( ans == null )
            return choices.length;
        if ( ans.length() == 0 )
            return NO_INPUT;
        // Empty choices never match, and an empty answer was handled above. With choices "a" and
        // "b", the answer "B" gives 1 and "c" gives 2.
        for ( int i = 0; i < choices.length; i++ )
            if ( choices[i].length() > 0 && ans.equalsIgnoreCase( choices[i] ) )
                return i;
        return choices.length;
    }
}
