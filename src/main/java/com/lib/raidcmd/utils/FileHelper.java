package com.lib.raidcmd.utils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * File look-ups for running external commands.
 */
public class FileHelper
{
    /**
     * Finds an executable the way a shell does: a path (absolute or relative to the directory)
     * that names a file, else the first match in the PATH directories (on Windows also with the
     * PATHEXT extensions). Returns its full path, or null when nothing is found.
     */
    public static String which( File curDir, String strCmd )
    {
        if ( strCmd == null || strCmd.length() == 0 )
            return null;
        File f = new File( strCmd );
        if ( !f.isAbsolute() && curDir != null )
            f = new File( curDir, strCmd );
        // A name containing a separator is never searched in PATH. It must name an existing file
        // itself.
        if ( strCmd.indexOf( File.separatorChar ) >= 0 || strCmd.indexOf( '/' ) >= 0 )
            return f.isFile() ? f.getAbsolutePath() : null;

        String path = System.getenv( "PATH" );
        if ( path == null )
            return null;
        // In each PATH directory the bare name is tried first, then each PATHEXT extension. An
        // earlier directory wins over a match in a later one.
        String[] exts = { "" };
        String pathExt = System.getenv( "PATHEXT" );
        // Extensions apply only where the file separator is a backslash, as on Windows.
        if ( File.separatorChar == '\\' && pathExt != null ) {
            String[] e = pathExt.split( ";" );
            exts = new String[e.length + 1];
            exts[0] = "";
            System.arraycopy( e, 0, exts, 1, e.length );
        }
        StringTokenizer st = new StringTokenizer( path, File.pathSeparator );
        while ( st.hasMoreTokens() ) {
            String dir = st.nextToken();
            for ( int i = 0; i < exts.length; i++ ) {
                File cand = new File( dir, strCmd + exts[i] );
                if ( cand.isFile() )
                    return cand.getAbsolutePath();
            }
        }
        return null;
    }
}
