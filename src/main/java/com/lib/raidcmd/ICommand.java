package com.lib.raidcmd;

/**
 * A typed command: RaidCmd looks up the handler class under CMD_<WORD> in RaidCmd.properties,
 * makes it with its no-argument constructor and runs it with the rest of the line.
 */
public interface ICommand
{
    /**
     * Runs the command.
     * @param raidcmd   the running command interpreter
     * @param strParams the words after the command word (or the default parameters)
     * @return result code (0 success)
     */
    public int execute( RaidCmd raidcmd, String strParams );
}
