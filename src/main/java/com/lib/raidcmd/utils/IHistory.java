/*
 * Declares the command history that RaidCmd and the history commands use: adding entries, listing
 * them with a separator and an optional filter, stepping back and forward, fetching one by index,
 * a maximum size, and loading or saving a file.
 */
package com.lib.raidcmd.utils;

/**
 * A command history: what RaidCmd and the history commands use of History.
 */
public interface IHistory
{
    public void removeAll();
    public int getMaxHistoryCmd();
    public void printlnMax();
    public String getNext();
    public String getPrev();
    public String getHistory( String strSep );
    public String getHistory( String strSep, String strFilter );
    public int size();
    public void add( String strItem );
    public String getNextFilter( String strFilter );
    public String getPrevFilter( String strFilter );
    public boolean load( String strFilename );
    public boolean save( String strFilename );
    public String getCommand( int iCmdIndex );
    public void SetMaxHistoryCmd( int iMaxCmd );
}
