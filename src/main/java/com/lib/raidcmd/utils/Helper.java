package com.lib.raidcmd.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Small helpers of RaidCmd: string padding, the environment handed to external commands and
 * the name of a class a command handler needs but cannot load.
 */
public class Helper
{
    /**
     * Pads a string with a character up to a length.
     * @param bRight pad on the right (true) or on the left (false), e.g. ("7",'0',3,false) -> "007"
     */
    public static String padString( String str, char c, int iLen, boolean bRight )
    {
        StringBuffer sb = new StringBuffer( str == null ? "" : str );
        // A string already at or beyond iLen comes back unchanged and is never cut.
        while ( sb.length() < iLen ) {
            if ( bRight )
                sb.append( c );
            else
                sb.insert( 0, c );
        }
        return sb.toString();
    }

    /** The environment of this process as "NAME=value" entries, for Runtime.exec. */
    public static String[] getEnvironment()
    {
        ArrayList env = new ArrayList();
        for ( Iterator it = System.getenv().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            env.add( e.getKey() + "=" + e.getValue() );
        }
        return (String[])env.toArray( new String[0] );
    }

    /**
     * The class that keeps a handler class from loading: the handler itself when it is not on
     * the class path, else the missing class it refers to; null when it loads.
     */
    public static String getMissingDependantClass( String strClass )
    {
        try {
            // Class.forName also initializes the class, so the handler's static initializers run
            // here.
            Class.forName( strClass );
            return null;
        } catch ( ClassNotFoundException e ) {
            return strClass;
        } catch ( NoClassDefFoundError e ) {
            String name = e.getMessage();
            // The message names the missing class in slash form, e.g. a/b/C gives a.b.C. Without a
            // message the handler itself is reported.
            return name == null ? strClass : name.replace( '/', '.' );
        } catch ( Throwable t ) {
            // Any other failure while loading or initializing is charged to the handler itself.
            return strClass;
        }
    }
}
