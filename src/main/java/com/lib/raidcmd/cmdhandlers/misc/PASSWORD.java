/*
 * Reads the old password, the new one and the new one again with masking on the console. It checks
 * the old one against the session password and the two new ones against each other, locks the
 * device with the old password and then sets the new one. Each failure returns the code of the
 * matching RaidToolLib reporter, and success returns 0.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.io.IOException;

/**
 * Changes the controller password interactively ("set password" without parameters): asks for
 * the old password, the new one and the new one again.
 */
public class PASSWORD
{
    String readHidden( RaidCmd raidcmd, String prompt ) throws IOException
    {
        // The masking thread must run before the read blocks and is stopped right after, so the
        // prompt is rewritten over the typed characters only while the user types.
        EraserThread et = new EraserThread( prompt, raidcmd );
        Thread mask = new Thread( et );
        mask.start();
        String line = raidcmd.buf.readLine();
        et.stopMasking();
        // At the end of input the masking has already stopped; the exception makes
        // getPasswordPrompt report a user abort.
        if ( line == null )
            throw new IOException( "end of input" );
        return line;
    }

    /**
     * @return 0 when the password was changed, else the code of the reported error
     */
    public int getPasswordPrompt( RaidCmd raidcmd )
    {
        if ( raidcmd.m_device == null )
            return RaidToolLib.DeviceNotConnected( raidcmd );
        String oldPass, newPass, again;
        try {
            oldPass = readHidden( raidcmd, "\rOld password: " );
            newPass = readHidden( raidcmd, "\rNew password: " );
            again = readHidden( raidcmd, "\rRe-enter new password: " );
        } catch ( IOException e ) {
            return RaidToolLib.userAbort( raidcmd );
        }
        // A session without a password compares as empty; the old password check ignores case,
        // while the two new entries must match exactly.
        String originalPass = raidcmd.m_strPasswd == null ? "" : raidcmd.m_strPasswd;
        if ( !oldPass.equalsIgnoreCase( originalPass ) )
            return RaidToolLib.authenticateFailed( raidcmd, "Old password incorrect" );
        if ( !newPass.equals( again ) )
            return RaidToolLib.invalidParamter( raidcmd, "New passwords do not match" );
        try {
            // A forceLock refused with the old password is reported as an incorrect old password,
            // before any change is tried.
            raidcmd.m_device.forceLock( oldPass, 0 );
        } catch ( Exception e ) {
            return RaidToolLib.authenticateFailed( raidcmd, "Old password incorrect" );
        }
        try {
            raidcmd.m_device.setPassword( 0, newPass );
            // The session password is replaced only after setPassword returned without an
            // exception.
            raidcmd.m_strPasswd = newPass;
            RaidToolLib.addPwd( raidcmd.m_device.getUID(), newPass );
        } catch ( Exception e ) {
            return RaidToolLib.Fail( raidcmd );
        }
        return 0;
    }
}
