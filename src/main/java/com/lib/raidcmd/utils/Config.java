package com.lib.raidcmd.utils;

import com.lib.raidcmd.RaidCmd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The program's settings (RaidCmd.properties): the handler class of each command word and its
 * default parameters, kept under a prefix (e.g. "RaidCmd.Handlers.CMD_SHOW").
 */
public class Config
{
    /**
     * Static, so one configuration is shared by the whole program. Each successful initialize
     * replaces it.
     */
    static Properties m_props = new Properties();
    static String m_strPrefix = "";

    /**
     * Reads the named settings file: a file of that name in the working directory, else the
     * resource of that name beside RaidCmd.
     * @return false when neither exists or it cannot be read
     */
    public static boolean initialize( String strFileName, String strPrefix )
    {
        InputStream is = null;
        try {
            File f = new File( strFileName );
            // A file in the working directory takes precedence over the bundled resource of the
            // same name.
            if ( f.isFile() )
                is = new FileInputStream( f );
            else
                is = RaidCmd.class.getResourceAsStream( strFileName );
            if ( is == null )
                return false;
            Properties props = new Properties();
            props.load( is );
            // Settings and prefix are replaced only after a complete load, so a failed read keeps
            // the previous ones.
            m_props = props;
            m_strPrefix = strPrefix == null ? "" : strPrefix;
            return true;
        } catch ( IOException e ) {
            return false;
        } finally {
            try {
                if ( is != null )
                    is.close();
            } catch ( IOException e ) { }
        }
    }

    /** The value under prefix + key, or null. */
    public static String getProperty( String strKey )
    {
        // Falls back to the key without the prefix, and trims the value. Prefix P and key K try
        // P+K first, then K.
        String ret = m_props.getProperty( m_strPrefix + strKey );
        if ( ret == null )
            ret = m_props.getProperty( strKey );
        return ret == null ? null : ret.trim();
    }

    /** Default parameters of a command (prefix + key + ".Params"), "" when none. */
    public static String getPropertyParams( String strKey )
    {
        String ret = getProperty( strKey + ".Params" );
        return ret == null ? "" : ret;
    }

    /** Reads a history file; empty when it is missing or unreadable. */
    public static Properties loadHistoryProp( String strFileName )
    {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream( strFileName );
            props.load( fis );
        } catch ( IOException e ) {
        } finally {
            try {
                if ( fis != null )
                    fis.close();
            } catch ( IOException e ) { }
        }
        return props;
    }

    /**
     * Writes properties in the Properties file format.
     * @param bSorted   write the keys in order
     * @param strPrefix write only keys starting with it (null: all)
     */
    public static void store( Properties props, OutputStream os, String strHeader, boolean bSorted, String strPrefix )
        throws IOException
    {
        ArrayList keys = new ArrayList();
        for ( Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            if ( strPrefix == null || key.startsWith( strPrefix ) )
                keys.add( key );
        }
        if ( bSorted )
            Collections.sort( keys );
        BufferedWriter bw = new BufferedWriter( new OutputStreamWriter( os, "8859_1" ) );
        if ( strHeader != null )
            bw.write( "#" + strHeader + "\n" );
        bw.write( "#" + new Date().toString() + "\n" );
        for ( int i = 0; i < keys.size(); i++ ) {
            String key = (String)keys.get( i );
            bw.write( escape( key, true ) + "=" + escape( props.getProperty( key ), false ) + "\n" );
        }
        // Only flushed, not closed: the stream belongs to the caller.
        bw.flush();
    }

    static String escape( String s, boolean isKey )
    {
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            switch ( c ) {
            case '\\': sb.append( "\\\\" ); break;
            case '\t': sb.append( "\\t" ); break;
            case '\n': sb.append( "\\n" ); break;
            case '\r': sb.append( "\\r" ); break;
            case '\f': sb.append( "\\f" ); break;
            // Unescaped, these would end a key or start a comment line when read back.
            case '=': case ':': case '#': case '!':
                sb.append( '\\' ).append( c ); break;
            case ' ':
                // In keys every blank is escaped, in values only a leading one. Properties.load
                // ends a key at an unescaped blank and drops leading blanks of a value.
                if ( isKey || i == 0 ) sb.append( '\\' );
                sb.append( c );
                break;
            default:
                if ( c < 0x20 || c > 0x7e ) {
                    String hex = Integer.toHexString( c );
                    sb.append( "\\u" );
                    for ( int k = hex.length(); k < 4; k++ ) sb.append( '0' );
                    sb.append( hex );
                }
                else sb.append( c );
            }
        }
        return sb.toString();
    }
}
