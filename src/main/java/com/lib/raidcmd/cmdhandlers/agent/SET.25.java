package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Command handler for pool expansion: setPoolExpand adds members to a pool; setPoolLVExpand grows
 * a pool's virtual logical volume by a size in MB. Every path returns a RaidToolLib status code.
 */
public class SET implements ICommand {

    /**
     * Expected layout: arrayParms[2] is the hex pool id, [3] the member kind, [4] a comma list of
     * decimal indexes, and [5] an optional migrate-priority. So 5 or 6 tokens are accepted.
     */
    private int setPoolExpand(RaidCmd raidcmd, String[] arrayParms) {
        //poolid(hex) ld|rd|dev idx[,idx...] [migrate-priority=low|normal|high]
        if (arrayParms.length < 5)
            return RaidToolLib.noRequiredParamter(raidcmd);
        else if (arrayParms.length > 6)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);

        long poolID = 0L;
        Integer migratePriority = null;

        int memberType = -1;
        ArrayList<Integer> idxs = new ArrayList<Integer>();

        try {
            // The pool id is read as hex, so "1a" matches a pool whose SAS uid is 26.
            poolID = Long.parseLong(arrayParms[2], 16);
        }
        catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }

        if (arrayParms[3].equalsIgnoreCase("ld"))
            memberType = 0;
        else if (arrayParms[3].equalsIgnoreCase("rd"))
            memberType = 1;
        else if (arrayParms[3].equalsIgnoreCase("dev"))
            memberType = 2;
        else
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

        try {
            // Splitting "2,5" gives indexes 2 and 5. A blank or non-numeric entry, as in "2,,5",
            // makes Integer.valueOf throw, and the whole list is rejected.
            String ss[] = arrayParms[4].split("[,]");
            for (String s : ss)
                idxs.add(Integer.valueOf(s));
        }
        catch (Exception e) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }

        for (int i = 5; i < arrayParms.length; i++)
        {
            // The match ignores case, and substring(17) drops the 17 characters of
            // "migrate-priority=". Only low, normal and high are mapped, to 0, 3 and 5.
            if (arrayParms[i].toLowerCase().startsWith("migrate-priority="))
            {
                String priority = arrayParms[i].substring(17);
                if (priority.equalsIgnoreCase("low"))
                    migratePriority = 0;
                else if (priority.equalsIgnoreCase("normal"))
                    migratePriority = 3;
                else if (priority.equalsIgnoreCase("high"))
                    migratePriority = 5;
                else
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }
            else
            {
                return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
            }
        }

        try {
            // The refreshes are best effort, and a failure here is swallowed. Later lookups then
            // run on whatever data the device already holds.
            Device dev = raidcmd.m_device;
            try {
                dev.initAllSASs();
                dev.initAllLogicalDrives();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
            } catch (Exception e) {}

            ArrayList<Object> members = new ArrayList<Object>();

            // The pool is found by exact uid. With no match the command stops before any member is
            // validated or created.
            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            for (SAS p : pools) {
                if (p.getSASUid() == poolID)
                {
                    pool = p;
                    break;
                }
            }
            if (pool == null) {
                return RaidToolLib.notExist(raidcmd, "No such pool '" + arrayParms[2] + "'");
            }

            ArrayList<Device> tmpDevList = new ArrayList<Device>();
            // Every device under the pool must be connected. That list seeds tmpDevList, so the
            // license checks below count the pool's devices as well as any new ones.
            if (RaidToolLib.isAllDeviceUnderPoolConnected(pool))
                tmpDevList.addAll(RaidToolLib.getDeviceUnderPool(pool));
            else
            {
                return RaidToolLib.invalidConfig(raidcmd, "Please connect to all devices contained in this Pool before expansion");
            }

            switch (memberType)
            {
                // Logical drive indexes are positions in the device's logical drive list, so valid
                // values run from 0 to size-1.
                case 0:
                    ArrayList<LogicalDrive> lds = (ArrayList<LogicalDrive>)dev.dataManager.getEIObjects(12);
                    LogicalDrive ld = null;

                    // A bad index ends the command. Indexes checked before it have only been
                    // collected, not applied, so nothing has changed yet.
                    for (int idx : idxs)
                    {
                        if (idx < 0 || idx >= lds.size()) {
                            return RaidToolLib.notExist(raidcmd, "No such Logical Drive with index:'" + idx + "'");
                        }
                        else
                        {
                            ld = lds.get(idx);
                            if (ld == null) {
                                return RaidToolLib.notExist(raidcmd, "No such Logical Drive with index:'" + idx + "'");
                            }
                            else
                            {
                                members.add(ld);
                            }
                        }
                    }

                    break;

                // Remote disks also add their source device to tmpDevList, without duplicates.
                // That device must be connected, or the command stops.
                case 1:
                    ArrayList<RemoteMediaExtent> rds = (ArrayList<RemoteMediaExtent>)dev.dataManager.getEIObjects(41);
                    RemoteMediaExtent rd = null;

                    for (int idx : idxs)
                    {
                        if (idx < 0 || idx >= rds.size()) {
                            return RaidToolLib.notExist(raidcmd, "Remote disk not exist:'" + idx + "'");
                        }
                        else
                        {
                            rd = rds.get(idx);
                            if (rd == null) {
                                return RaidToolLib.notExist(raidcmd, "Remote disk not exist:'" + idx + "'");
                            }
                            else
                            {
                                members.add(rd);
                                Device d = null;
                                if ((d = RaidToolLib.getDeviceByUID(rd.getDeviceUid())) != null)
                                {
                                    if (!tmpDevList.contains(d))
                                        tmpDevList.add(d);
                                }
                                else
                                {
                                    return RaidToolLib.invalidConfig(raidcmd, "Please connect to the source device of remote disk:'" + idx + "'");
                                }
                            }
                        }
                    }

                    // The license check runs over the pool's devices plus each remote source
                    // device. Codes 32, 33 and 34 map to invalid, expired and exceeded; any other
                    // value lets expansion go on.
                    int rv = IftLicense.canAddMediaExtent(tmpDevList);
                    if (rv == 32)
                    {
                        return RaidToolLib.LicenseInvalid(raidcmd);
                    }
                    else if (rv == 33)
                    {
                        return RaidToolLib.LicenseExpired(raidcmd);
                    }
                    else if (rv == 34)
                    {
                        return RaidToolLib.LicenseExceeded(raidcmd);
                    }

                    break;

                // Device members are turned into new logical drives built with the same RAID level
                // as the pool's first member LD. The fixed values here are passed straight to
                // createLD.
                case 2:
                    int size = -1, on_line = 1, primary = 0;
                    int stripe = 0;
                    int writePolicy = 0;

                    int raidLevel = 6;
                    try
                    {
                        // A pool with no member LDs makes get(0) throw, so device expansion needs
                        // at least one existing LD in the pool.
                        raidLevel = ((LogicalDrive) pool.getBelongLds().get(0)).getRaidLevel();
                    }
                    catch (Exception e)
                    {
                        return RaidToolLib.Fail(raidcmd, "Fail to get RAID-level of Pool elements");
                    }

                    ArrayList<ArrayList<ArrayList<Disk>>> classiDisksForPoolExp = new ArrayList<ArrayList<ArrayList<Disk>>>();
                    // Each index resolves to a device session that can name a JBOD. Disks are
                    // classified per device first, and every device must offer at least one group
                    // before anything is created.
                    for (int idx : idxs)
                    {
                        DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD(idx);
                        if (session == null)
                            return RaidToolLib.notExist(raidcmd, "Device '" + idx + "'");

                        Device tmpDev = session.getDevice();
                        int jbodIndex = session.getJBODIndex();
                        try {
                            tmpDev.setJBODAndEnclosure();
                        } catch (Exception e) {}

                        ArrayList<ArrayList<Disk>> cDisks = (ArrayList<ArrayList<Disk>>)RaidToolLibVirtual.getClassifiedDisksForPool(tmpDev, jbodIndex, 2, raidLevel, 1);
                        if (cDisks.size() == 0) {
                            return RaidToolLib.InvalidTarget(raidcmd, "No available drives on device '" + idx + "'");
                        }

                        classiDisksForPoolExp.add(cDisks);

                        if (!tmpDevList.contains(tmpDev))
                            tmpDevList.add(tmpDev);
                    }

                    // The license is checked again with the newly named devices added, and before
                    // any spare or LD is created.
                    rv = IftLicense.canAddMediaExtent(tmpDevList);
                    if (rv == 32) {
                        return RaidToolLib.LicenseInvalid(raidcmd);
                    } else if (rv == 33) {
                        return RaidToolLib.LicenseExpired(raidcmd);
                    } else if (rv == 34) {
                        return RaidToolLib.LicenseExceeded(raidcmd);
                    }

                    // A group with a single disk becomes a spare (addSpareDisk with 3, 1). Larger
                    // groups become a new LD that joins the members. If a later group fails,
                    // spares and LDs already made are left in place.
                    for (ArrayList<ArrayList<Disk>> enc : classiDisksForPoolExp) {
                        for (ArrayList<Disk> ddd : enc) {
                            if (ddd.size() == 1) {
                                try {
                                    Disk disk = (Disk) ddd.get(0);
                                    disk.device.addSpareDisk(3, 1, disk);
                                    disk.device.refreshEIObjectData(disk);
                                } catch (Exception e) {
                                    return RaidToolLib.Fail(raidcmd, "Add spare failed");
                                }
                            } else {
                                ld = null;
                                try {
                                    if ((ld = RaidToolLib.createLD(raidcmd, raidLevel, ddd, size, primary, writePolicy, on_line, stripe, "", 0)) == null) {
                                        return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed");
                                    }
                                }
                                catch (Exception e)
                                {
                                    return RaidToolLib.Fail(raidcmd, "Create Logical Drive failed");
                                }

                                members.add(ld);
                            }
                        }
                    }
                    break;

                default:
                    return RaidToolLib.Fail(raidcmd, "Unknown type of pool member");
            }

            // The migration priority is set on the pool before expandPool runs. A priority change
            // is kept even if the expansion that follows fails.
            if (migratePriority != null) {
                try {
                    pool.setMigrationPriority(migratePriority);
                }
                catch (Exception e) {
                    return RaidToolLib.EIException(raidcmd, "Set migrate priority failure");
                }
            }

            return expandPool(raidcmd, pool, members);
        }
        catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /**
     * Expected layout: arrayParms[2] is the hex pool id and [3] an optional size=N with a unit.
     * Tokens that do not start with "size=" are skipped without any error.
     */
    private int setPoolLVExpand(RaidCmd raidcmd, String[] arrayParms) {
        //poolid(hex) [size=N[mb|m|gb|g]]
        if (arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        else if (arrayParms.length > 4)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

        long poolID = 0L;
        long size = -1;

        try {
            poolID = Long.parseLong(arrayParms[2], 16);
        } catch (NumberFormatException nfe) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
        }

        for (int i = 3; i < arrayParms.length; i++)
        {
            // Sizes are in MB. "size=2g" and "size=2gb" give 2048, "size=500m" gives 500, and a
            // bare number is taken as MB. The prefix check is case-sensitive, but the unit check
            // is not.
            if (arrayParms[i].startsWith("size="))
            {
                try
                {
                    String strSize = arrayParms[i].toLowerCase();
                    if (strSize.endsWith("mb"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 2));
                    }
                    else if (strSize.endsWith("m"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 1));
                    }
                    else if (strSize.endsWith("gb"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 2)) * 1024;
                    }
                    else if (strSize.endsWith("g"))
                    {
                        size = Long.parseLong(arrayParms[i].substring(5, arrayParms[i].length() - 1)) * 1024;
                    }
                    else
                    {
                        size = Long.parseLong(arrayParms[i].substring(5));
                    }
                }
                catch (Exception e)
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }

        }

        try {
            Device dev = raidcmd.m_device;
            try {
                dev.initAllSASs();
                dev.initAllLogicalDrives();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
            } catch (Exception e) {}

            ArrayList<Object> members = new ArrayList<Object>();

            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            for (SAS p : pools) {
                if (p.getSASUid() == poolID)
                {
                    pool = p;
                    break;
                }
            }
            if (pool == null) {
                return RaidToolLib.notExist(raidcmd, "No such Logical Volume '" + arrayParms[2] + "'");
            }

            ArrayList<Device> tmpDevList = new ArrayList<Device>();
            if (RaidToolLib.isAllDeviceUnderPoolConnected(pool))
                tmpDevList.addAll(RaidToolLib.getDeviceUnderPool(pool));
            else
            {
                return RaidToolLib.invalidConfig(raidcmd, "Please connect to all devices contained in this Logical Volume before expansion");
            }

            int rv = IftLicense.canAddMediaExtent(tmpDevList);
            if (rv == 32)
            {
                return RaidToolLib.LicenseInvalid(raidcmd);
            }
            else if (rv == 33)
            {
                return RaidToolLib.LicenseExpired(raidcmd);
            }
            else if (rv == 34)
            {
                return RaidToolLib.LicenseExceeded(raidcmd);
            }

            // A missing size stays at -1 and is rejected here. The smallest accepted size is 1024
            // MB, and the largest is whatever the pool reports as expandable.
            if (size < 1024)
                return RaidToolLib.invalidConfig(raidcmd, "Expand Size must be larger than 1024 MB");
            else if (size > RaidToolLib.getVirtualLVExpandableSize(pool))
                return RaidToolLib.invalidConfig(raidcmd, "Maximum expandable size is " + RaidToolLib.getVirtualLVExpandableSize(pool) + " MB");
            else
                return expandVLV(raidcmd, pool, size);
        }
        catch (Exception e) {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /*=================================================================================================*/
    /* Expand Pool Virtual Logical Volume                                                              */
    /*=================================================================================================*/
    private int expandVLV(RaidCmd raidcmd, SAS sas, long size)
    {
        try
        {
            if (sas == null || size <= 0)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            Device device = sas.device;

            ArrayList<Disk> disks = (ArrayList<Disk>)device.dataManager.getEIObjects(11);
            ArrayList<LogicalDrive> lds = sas.getBelongLds();
            for (LogicalDrive ld : lds)
            {
                for (Disk disk : disks)
                {
                    if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                    {
                        // A disk in status 17 or 19 on any member LD blocks the whole expansion
                        // before any partition is touched.
                        if (disk.getDriveStatus() == 17 || disk.getDriveStatus() == 19)
                        {
                            return RaidToolLib.invalidStatus(raidcmd, "Cannot expand member Logical Drive");
                        }
                    }
                }
            }

            ArrayList<Integer> partIdxs = new ArrayList<Integer>();

            for (LogicalDrive ld : lds)
            {
                try
                {
                    try {
                        device.updatePartitionData(ld, ld.getId());
                    } catch (Exception e) {}

                    // Free partitions of each LD are merged first. A null result ends the command,
                    // though LDs already handled keep their changes.
                    ArrayList part = RaidToolLib.mergeUnusedLDPartition(raidcmd, ld, true);
                    if (part == null)
                    {
                        return RaidToolLib.Fail(raidcmd, "Merge partition of LD(" + Integer.toHexString(ld.getLogicalDriveID()) + ") failed");
                    }

                    // When the last partition is larger than the requested size, it is split so
                    // the new size-MB partition becomes second to last. That is why its index is
                    // count-2 after the refresh. Otherwise the whole last partition is used.
                    if (size < device.getSizeByLdLvId(ld.getLogicalDriveID(), ld.getPartitionCount() - 1))
                    {
                        try {
                            device.setPartition(ld.getLogicalDriveID(), RaidToolLib.spilitPart(part, ld.getPartitionCount() - 1, size));
                            // Partition 0 is set again with an empty name, so the split does not
                            // leave a label on it.
                            device.setPartition(ld.getLogicalDriveID(), 0, "");
                        }
                        catch (Exception e)
                        {
                            return RaidToolLib.Fail(raidcmd, "Merge Logical Drive partition failed");
                        }

                        try {
                            device.updateLogicalDriveData(ld);
                        } catch (Exception e) {}

                        partIdxs.add(ld.getPartitionCount() - 2);
                    }
                    else
                    {
                        partIdxs.add(ld.getPartitionCount() - 1);
                    }
                }
                catch (Exception e)
                {
                    return RaidToolLib.Fail(raidcmd);
                }
            }

            LogicalDrive ld;
            int partIdx;

            try
            {
                // partIdxs is filled in the same order as lds, so entry i is the partition chosen
                // for LD i.
                int j = lds.size();
                for (int i = 0; i < j; i++)
                {
                    ld = lds.get(i);
                    partIdx = partIdxs.get(i);

                    // Each chosen partition is assigned to remote before it is added to the pool.
                    // A null result from the expand call ends the loop, and the LDs before it stay
                    // expanded.
                    RaidToolLibVirtual.assignLdToRemote(device, ld.device, ld, partIdx);

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(sas, ld, partIdx, null) == null)
                    {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
            }
            catch (Exception e)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            return RaidToolLib.Successful(raidcmd);
        }
        catch (Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
    }

    /**
     * Adds each member in list order. An empty list fails. Members are not checked all at once, so
     * a later invalid member stops the command after earlier ones were already added.
     */
    private int expandPool(RaidCmd raidcmd, SAS pool, ArrayList<Object> members)
    {
        try
        {
            if (members.size() == 0)
            {
                return RaidToolLib.Fail(raidcmd);
            }

            for (Object member : members)
            {
                if (member instanceof LogicalDrive) {
                    LogicalDrive ld = (LogicalDrive) member;

                    // An LD can join only if its status is "good", it has exactly one partition,
                    // it is not mapped to a host, it is not assigned to remote, and it is not
                    // already a SAS or BAS partition.
                    if (!RaidToolLib.getLDStatusString(ld.device, ld).equalsIgnoreCase("good"))
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") status:'" + RaidToolLib.getLDStatusString(ld.device, ld) + "'");
                    }
                    else if (ld.getPartitionCount() != 1)
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has more than one partition.");
                    }
                    else if (ld.isMapped())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has mapped to host");
                    }
                    else if (ld.isAssignedRemote())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") has assigned to remote");
                    }
                    else if (ld.isPartitionSAS() || ld.isPartitionBAS())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "LD(" + ld.getIdString() + ") is already in-use");
                    }

                    // Partition 0 of the LD is assigned to remote. The result replaces member, so
                    // the type checks below act on what this call returns.
                    member = RaidToolLibVirtual.assignLdToRemote(pool.device, ld.device, ld, 0);
                }

                SASMediaExtent sasME = null;
                if (member instanceof LogicalDrive) {
                    LogicalDrive ld = (LogicalDrive) member;

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool, ld, 0, null) == null)
                    {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
                else if (member instanceof RemoteMediaExtent) {
                    RemoteMediaExtent rd = (RemoteMediaExtent) member;

                    // A remote disk that is already a virtual volume, or that is in a replication
                    // job, is rejected rather than added.
                    if (rd.isBAT())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Remote disk is already a Virtual volume.");
                    }
                    else if (rd.isSMS())
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Remote disk is in a replication job.");
                    }

                    if (RaidToolLibVirtual.expandPoolByLdOrRemoteMediaExtent(pool, null, 0, rd) == null) {
                        return RaidToolLib.Fail(raidcmd);
                    }
                }
            }
        }
        catch (Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }

        return RaidToolLib.Successful(raidcmd);
    }
}
