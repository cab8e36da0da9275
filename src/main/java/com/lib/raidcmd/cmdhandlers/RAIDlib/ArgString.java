package com.lib.raidcmd.cmdhandlers.RAIDlib;

/**
 * Argument words shared by several commands.
 */
public class ArgString
{
    /** The controller in slot A (assign=slotA). */
    public static String slotA()
    {
        return "slotA";
    }

    /** The controller in slot B (assign=slotB). */
    public static String slotB()
    {
        return "slotB";
    }
}
