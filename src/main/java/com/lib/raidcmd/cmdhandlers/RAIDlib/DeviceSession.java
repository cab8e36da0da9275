package com.lib.raidcmd.cmdhandlers.RAIDlib;

import jalterix.Device;

/**
 * A session of "show session" / "set session": a selected device, or one of its JBOD
 * enclosures (jbodIndex >= 0, the enclosure's position in the device's JBOD list).
 */
public class DeviceSession
{
    Device device;
    int jbodIndex;

    public DeviceSession( Device device, int jbodIndex )
    {
        this.device = device;
        this.jbodIndex = jbodIndex;
    }

    public Device getDevice()
    {
        return device;
    }

    /** -1 for the device itself. */
    public int getJBODIndex()
    {
        return jbodIndex;
    }
}
