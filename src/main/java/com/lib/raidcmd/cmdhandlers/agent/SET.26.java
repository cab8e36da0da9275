package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SET implements ICommand
{
    /**
     * Removes elements from a pool, chosen either by device index or by element id, then deletes
     * their LDs. Arguments 0 and 1 are the command words, 2 is the pool id in hex, 3 is "dev" or
     * "element", 4 is the id list, and up to two options follow.
     */
    private int setPoolShrink(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 5)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 7)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
        }
        
        Device device = raidcmd.m_device;
        SAS pool = null;
        Integer type = null;
        Integer migratePriority = null;
        boolean isPrompt = true;
        
        // Pool data is loaded first so the pool lookup below can find it; load errors are ignored
        // and show up as a missing pool.
        try
        {                      
            device.initAllSASAndBASAndBAT();
        }
        catch(Exception ei)
        {
        }
        
        try
        {
            // The pool id is hexadecimal.
            long poolID = Long.parseLong(arrayParms[2], 16);
           
            pool = device.getPoolObject(poolID);
            if(pool == null)
                return RaidToolLib.notExist(raidcmd, "No such pool '"+arrayParms[2]+"'");
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " "+arrayParms[2]);
        } 
            
        if(arrayParms[3].equalsIgnoreCase("dev"))
        {
            type = 0;
        }
        else if(arrayParms[3].equalsIgnoreCase("element"))
        {
            type = 1;
        }
        else
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        }
            
            
        ArrayList<Long> ids = new ArrayList<Long>();
        try
        {
            // Ids are comma separated; device indexes are decimal and element ids hexadecimal,
            // e.g. "dev 1,2" or "element 1A,2B".
            String[] ii = arrayParms[4].split("[,]");
            
            if(type == 0)
            {
                for(String idx : ii)
                {
                    ids.add(Long.parseLong(idx));
                }
            }
            else if(type == 1)
            {
                for(String idx : ii)
                {
                    ids.add(Long.parseLong(idx,16));
                }
            }
            
            // Any repeated id rejects the whole list; the pairwise scan is quadratic but lists are
            // short.
            for(int i=0; i<ids.size(); i++)
            {
                for(int j=i+1; j<ids.size(); j++)
                {
                    if(ids.get(i).equals(ids.get(j)))
                    {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
                    }
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
                  
        for(int i=5;i<arrayParms.length; i++)
        {
            // The option prefix is matched case-insensitively and the value starts after its 17
            // characters, so "Migrate-Priority=High" gives "High".
            if(arrayParms[i].toLowerCase().startsWith("migrate-priority="))
            {
                String priority = arrayParms[i].substring(17);
                if(priority.equalsIgnoreCase("low"))
                {
                     // Priorities map low to 0, normal to 3 and high to 5 before being passed to
                     // the pool.
                     migratePriority = 0;
                }
                else if(priority.equalsIgnoreCase("normal"))
                {
                     migratePriority = 3;
                }
                else if(priority.equalsIgnoreCase("high"))
                {
                    migratePriority = 5;
                }
                else
                {
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }
            else if(arrayParms[i].equalsIgnoreCase("-y"))
            {
                isPrompt = false;
            }
            else
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }
        
        // Host info and LUNs are loaded here because the mapped check below depends on them.
        try
        {
            device.initAllExtendedHostInfo();
            device.initAllHostLuns();
        }
        catch(Exception eie)
        {
        }
       
        ArrayList<SASMediaExtent> sasMEToRemove = new ArrayList<SASMediaExtent>();
        ArrayList<LogicalDrive> ldToRemove = new ArrayList<LogicalDrive>();             
        
        try
        {
            HashMap<Integer, LogicalDrive> ldMap = new HashMap<Integer, LogicalDrive>();
            if(type == 0)
            {
                for(long idx : ids)
                {
                    // Device indexes are decimal and narrowed to int; the session may point into a
                    // JBOD, whose index selects that enclosure's LDs.
                    DeviceSession session = RaidToolLib.getDeviceByIdxIncludeJBOD((int)idx);
                    Device tmpDev = session.getDevice();
                    int jbodIndex = session.getJBODIndex();
                    if(tmpDev == null)
                    {
                        return RaidToolLib.invalidParamter(raidcmd, "Device index '"+idx+"'");
                    }
                    else
                    {
                        // Elements on the device this command runs against cannot be removed
                        // through the dev form.
                        if(device == tmpDev)
                        {
                            return RaidToolLib.invalidConfig(raidcmd, "Cannot remove master device");
                        }
                    }

                    try
                    {
                        tmpDev.initAllLogicalDrives();
                    }
                    catch(Exception eie)
                    {
                    }
                  
                    ArrayList<LogicalDrive> deviceLds = RaidToolLibVirtual.getLDBySession(tmpDev, jbodIndex);
                    for(LogicalDrive ld : deviceLds)
                        ldMap.put(ld.getLogicalDriveID(), ld);  
                }
                     
                // For "dev", every pool element whose LD belongs to one of the named devices is
                // selected; a device that holds no pool elements adds nothing and is caught only
                // by the empty check below.
                ArrayList<SASMediaExtent> elements = pool.getBelongMediaExtent();
                for(SASMediaExtent sasme : elements)
                {
                    LogicalDrive ld = null;
                    if((ld = ldMap.get(sasme.getLdLvId())) != null)
                    {
                        sasMEToRemove.add(sasme);
                        ldToRemove.add(ld); 
                    }
                } 
            }
            else if(type == 1)
            {
                // The return value is not used; the call is kept ahead of the element lookups.
                pool.getBelongMediaExtent();
                for(long meID : ids)
                {
                    SASMediaExtent sasme = null;
                    if((sasme = device.getSASMeObject(meID)) != null)
                    {
                        LogicalDrive ld = null;
                        // The element's LD must be found among connected devices, otherwise its
                        // device is reported as not connected.
                        if((ld=RaidToolLibVirtual.getLD(sasme.getLdLvId())) != null)
                        {
                            sasMEToRemove.add(sasme);
                            ldToRemove.add(ld);
                           
                        }
                        else
                        {
                            return RaidToolLib.invalidConfig(raidcmd, "The device of LD "+Long.toHexString(sasme.getLdLvId()).toUpperCase()+" is not connected");
                        }
                    }
                    else
                    {
                        return RaidToolLib.notExist(raidcmd, "No such element: "+Long.toHexString(meID).toUpperCase());
                    }
                }
            }

            // Nothing matching in the pool is reported as an invalid target rather than as
            // success.
            if(sasMEToRemove.size() == 0)
            {
                return RaidToolLib.InvalidTarget(raidcmd, "Pool contains no pecified element(s) or device(s)");
            }
            // This check uses the pool's actual count, not the number being removed, so removing
            // every element of a multi-element pool is not rejected here.
            if(pool.getActualMECount() == 1)
            {
                return RaidToolLib.InvalidTarget(raidcmd, "Pool contains only one element");
            }
            
            for(int i=0; i< sasMEToRemove.size(); i++)
            {
                SASMediaExtent elementME = sasMEToRemove.get(i);
                // All selected elements are checked before anything is deleted, so one unmounted,
                // busy or mapped element aborts the command with nothing changed.
                if(elementME.isUnMountedOrOpIsInProgress()) 
                {
                    return RaidToolLib.invalidStatus(raidcmd, "Element is unmount or operation is in process");
                }
                else if(RaidToolLib.IsLdLvMapped(ldToRemove.get(i).device, elementME.getLdLvId(),elementME.getPartitionIndex()))
                {
                    return RaidToolLib.invalidStatus(raidcmd, "Element is mapped");
                }
            }

            if(isPrompt)
            {
                raidcmd.println(SHOW.getPoolElementOutput(raidcmd, sasMEToRemove, false).getOutput());
               
                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to delete specified pool element? (y or n)");
                if(!prpt.DoAsk( "y", "n"))
                {
                    return RaidToolLib.userAbort(raidcmd);
                }
            }
 

            // The priority is applied after confirmation and before any element is deleted, so it
            // stays set even if the removal fails later.
            if(migratePriority != null)
            {
                try
                {
                    pool.setMigrationPriority((int)migratePriority);
                }
                catch(Exception e)
                {
                    return RaidToolLib.EIException(raidcmd, "Set migration priority failure");
                }
            }
            
            for(SASMediaExtent sasME : sasMEToRemove)
            {
                
                int ret = 0;
                try
                {
                    boolean reTry = false;
                    do
                    {
                        reTry = false;
                        try
                        {
                            // An EIException with status 1 is treated as temporary: the deletion
                            // is retried every second with no retry limit, and any other status
                            // fails the whole command.
                            sasME.delMe();
                        }
                        catch(EIException ei)
                        {
                            if(ei.status == 1)
                            {
                                reTry = true;

                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch (InterruptedException ex)
                                {

                                }
                            }
                            else
                            {
                                reTry = false;
                                return RaidToolLib.Fail(raidcmd);
                            }
                        }

                    }while(reTry);

                    int progressPercent = 0;
                    // ret is never changed from 0, so this wait always runs after a successful
                    // delMe.
                    if(ret == 0)
                    {
                        // The timeout only counts down during the 30-second offline waits, so
                        // 180000 ms allows six such waits in total across all progress polls of
                        // this element; a pool that stays online never consumes it.
                        int timeout = 180000;
                        do
                        {
                            try
                            {
                                try 
                                {
                                    Thread.sleep(1000);
                                } 
                                catch (Exception e) 
                                {
                                }
                                // Refresh or read failures are ignored and the previous
                                // progressPercent is kept, so the loop just polls again a second
                                // later.
                                sasME.device.refreshEIObjectData(sasME);
                                progressPercent = sasME.getCompletePercentage();
                            }
                            catch(Exception eie)
                            {
                            }
                            do
                            {
                                pool.refreshData();
                                if(pool.isOnline())
                                {
                                    break;
                                }
                                else
                                {
                                    try
                                    {
                                        Thread.sleep(30000);
                                        timeout -= 30000;
                                    }
                                    catch(Exception e)
                                    {
                                    }
                                }
                            }while(timeout > 0);

                            // Reaching here offline means the timeout ran out, and the command
                            // fails with the remaining elements still in the pool.
                            if(!pool.isOnline())
                            {
                                return RaidToolLib.Fail(raidcmd);
                            }
                            // An operation status of 1 is taken as the removal having failed,
                            // which ends the command without waiting for 100 percent.
                            if(sasME.getOpStatus() == 1)
                                return RaidToolLib.Fail(raidcmd);

                        }while(progressPercent < 100);
                    } 
                }
                catch(Exception eie)
                {
                    return RaidToolLib.Fail(raidcmd);
                }
            }

            HashMap<Device,Boolean> devs = new HashMap<Device,Boolean>();   
            for(LogicalDrive ld : ldToRemove)
            {
                if(ld != null)
                {
                    if(devs.get(ld.device) == null)
                    {                        
                        devs.put(ld.device, true);
                        try
                        {
                            ld.device.initAllExtendedHostInfo();
                            ld.device.initAllLogicalDrives();
                        }
                        catch(Exception eie)
                        {
                        }
                    }
                    
                    // The same device is re-read only once per pass, tracked in devs, so several
                    // LDs on one device do not trigger repeated initialisation; the MediaExtentId
                    // list itself is still fetched for every LD.
                    ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)ld.device.dataManager.getEIObjects(42);                      
                    for(MediaExtentId meId : meIds)
                    {
                        // Only the first matching entry is cleared, since the loop breaks after
                        // it; a failure to clear it is ignored and the LD is still deleted below.
                        if(meId.getLdLvId() == ld.getLogicalDriveID())
                        {
                            try
                            {
                                ld.device.unSetMediaExtendedHostInfo(meId.source);
                            }
                            catch(Exception eie)
                            {                              
                            } 
                            break;
                        }                      
                    }                   
                }
            }
            
            // The LDs are deleted only after this fixed two-minute pause following the host-info
            // clearing; the wait is unconditional, so the command takes at least two minutes once
            // any element was removed.
            try 
            {
                Thread.sleep(120 * 1000);
            } 
            catch (Exception e) 
            {
            }
            
            for(LogicalDrive ld : ldToRemove)
            {
                try
                {
                    // An LD deletion failure stops the loop at once, so LDs later in ldToRemove
                    // are left in place while their elements are already gone from the pool.
                    ld.device.deleteLogicalDrive(ld);
                    // This loop has no delay and no limit; it repeats the call until it returns
                    // true, and an exception leaves it through the catch below.
                    while(ld.device.clearInvalidPowerSavingScheduledTask() == false)
                    {
                        
                    }
                }
                catch(Exception eie)
                {
                    return RaidToolLib.Fail(raidcmd, "delete LD failure");
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }
    
    /**
     * Removes one pool element given by its hex media extent uid, waits for the removal to finish,
     * and clears the related host info. An optional fourth argument "-y" skips confirmation.
     */
    private int setPoolRemove(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 3)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 4)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
        
        long elementID = 0;
       
        boolean parameterExist = true;
        String name = "";
        String description = "";
        
        try
        {   
            elementID = Long.parseLong(arrayParms[2], 16);
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
        }
     
        boolean isPrompt = true;
        if(arrayParms.length == 4)
        {
            if(!arrayParms[3].equalsIgnoreCase("-y"))
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
            isPrompt = false;
        }
              
        try
        {
            Device dev = raidcmd.m_device;

            try
            {
                dev.initAllLogicalDrives();
                dev.initAllSASs();
                dev.initAllExtendedHostInfo();
                dev.initAllHostLuns();
            }
            catch(Exception ex)
            {
            }

            ArrayList<SAS> pools = (ArrayList<SAS>)dev.dataManager.getEIObjects(33);
            SAS pool = null;
            SASMediaExtent elementME = null;

            // Every pool is searched and the first element with this uid wins; the labelled break
            // ends both loops.
            L1:
            for(SAS tmpPool : pools)
            {
                ArrayList<SASMediaExtent> elements = tmpPool.getBelongMediaExtent();
                for(SASMediaExtent sasme: elements)
                {
                    if(elementID == sasme.getMediaExtentUid())
                    {
                        pool = tmpPool;
                        elementME = sasme;
                        break L1;
                    }
                }
            }

            if(elementME == null)
            {
                return RaidToolLib.notExist(raidcmd, "No such pool:'"+arrayParms[2]+"'");
            }
            else
            {
                ArrayList<LogicalDrive> belongLDs = pool.getBelongLds();
                if((0 == belongLDs.size()) && (belongLDs.get(0).getLogicalDriveID() == elementID))
                {
                    return RaidToolLib.invalidConfig(raidcmd, "Cannot remove master pool element");
                }
                else
                {
                    if(elementME.isUnMountedOrOpIsInProgress()) 
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Element is umount or operation is in process");
                    }
                    else
                    {
                        if(RaidToolLib.IsLdLvMapped(dev, elementME.getLdLvId(), elementME.getPartitionIndex()))
                        {
                            return RaidToolLib.invalidStatus(raidcmd, "Element is mapped");
                        }
                        else
                        {
                            ArrayList<SASMediaExtent> poolElementArray = new ArrayList<SASMediaExtent>();
                            poolElementArray.add(elementME);
                        
                            if(isPrompt)
                            {
                                raidcmd.println(SHOW.getPoolElementOutput(raidcmd, poolElementArray, false).getOutput());

                                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to delete specified pool element? (y or n)");
                                if(!prpt.DoAsk( "y", "n"))
                                {
                                    return RaidToolLib.userAbort(raidcmd);
                                }
                            }

                            // The LD and partition tag are read before deletion because the
                            // element cannot be relied on for them afterwards.
                            LogicalDrive ld = dev.getLDObject(elementME.getLdLvId());
                            int partTag = elementME.getPartitionTag();
                            try
                            {
                                boolean reTry = false;
                                do
                                {
                                    reTry = false;
                                    try
                                    {
                                        elementME.delMe();
                                    }
                                    catch(EIException ei)
                                    {
                                        // Status 1 retries every second without limit; other
                                        // statuses are rethrown and become a failure below.
                                        if(ei.status == 1)
                                        {
                                            reTry = true;

                                            try
                                            {
                                                Thread.sleep(1000);
                                            }
                                            catch (InterruptedException ex)
                                            {

                                            }
                                        }
                                        else
                                        {
                                            reTry = false;
                                            throw ei;
                                        }
                                    }

                                }while(reTry);

                                int progressPercent = 0;
                                // The loop ends only at 100 percent or on operation status 1; it
                                // has no timeout.
                                do
                                {
                                    try 
                                    {
                                        Thread.sleep(1000);
                                    } 
                                    catch (Exception e) 
                                    {
                                    }

                                    try
                                    {
                                        elementME.device.refreshEIObjectData(elementME);
                                        progressPercent = elementME.getCompletePercentage();
                                    }
                                    catch(Exception eie)
                                    {
                                    }
                                    
                                    if(elementME.getOpStatus() == 1)
                                        return RaidToolLib.Fail(raidcmd);

                                }while(progressPercent < 100);
                            }
                            catch(Exception eie)
                            {
                                return RaidToolLib.Fail(raidcmd);
                            }

                            if(ld != null)
                            {
                                ArrayList<MediaExtentId> meIds = (ArrayList<MediaExtentId>)ld.device.dataManager.getEIObjects(42);                      
                                for(MediaExtentId meId : meIds)
                                {
                                    // Host info is cleared only for the entry matching both the LD
                                    // and the saved partition tag.
                                    if(meId.getLdLvId() == ld.getLogicalDriveID() && meId.getPartitionTag() == partTag)
                                    {
                                        try
                                        {
                                            ld.device.unSetMediaExtendedHostInfo(meId.source);
                                        }
                                        catch(Exception eie)
                                        {                              
                                        }
                                        break;
                                    }
                                }  

                                // The two-minute pause runs only when an LD was found for the
                                // element.
                                try 
                                {
                                    Thread.sleep(120 * 1000);
                                } 
                                catch (Exception e) 
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }
    
    /**
     * Shuts down one or more pools given as comma separated hex ids, shutting down every LD that
     * backs each pool, including LDs on other devices.
     */
    private int setPoolShutdown(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 3)
        {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }
        else if(arrayParms.length > 4)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        }
               
        ArrayList<SAS> pools = new ArrayList<SAS>();
        Device device = raidcmd.m_device;
        try
        {                
            device.initAllLogicalDrives();
            device.initAllSASAndBASAndBAT();
            device.initAllSMSAndSMP();
            device.initAllExtendedHostInfo();
            device.initAllHostLuns();
        }
        catch(Exception eie)
        {
         
        }
        
        try
        {   
            String[] pas = arrayParms[2].split("[,]");
            for(String pa : pas)
            {
                Long id = Long.parseLong(pa, 16);
                SAS pool = null;
                if( (pool = device.getPoolObject(id)) != null)
                {              
                    // Naming the same pool twice rejects the whole argument.
                    if(pools.contains(pool))
                    {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
                    }
                    pools.add(pool);
                }
                else
                {
                    return RaidToolLib.notExist(raidcmd, "No such Pool: '"+pa+"'");
                }
            }
            
        }
        catch(NumberFormatException nfe)
        {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
        }
     
        boolean isPrompt = true;
        if(arrayParms.length == 4)
        {
            if(!arrayParms[3].equalsIgnoreCase("-y"))
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
            isPrompt = false;
        }
        
        // An empty id list cannot reach here from split, but this guards against no pools being
        // collected.
        if(pools.size() == 0)
        {
             return RaidToolLib.noRequiredParamter(raidcmd);
        }
              
        try
        {
            // All pools are checked before any shutdown starts, so a syncing, migrating or broken
            // pool stops the command with nothing shut down.
            for(SAS pool : pools)
            {
                switch(RaidToolLibVirtual.canShutdownPool(raidcmd, pool))
                {
                    case 1:
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Volume pair(s) syncing is in-prgress");
                    }
                    
                    case 2:
                    {
                        return RaidToolLib.invalidStatus(raidcmd, "Pool migration is in-prgress");
                    }
                }
                
                if(RaidToolLibVirtual.isPoolBroken(raidcmd, pool))
                {
                    return RaidToolLib.invalidStatus(raidcmd, "");
                }
            }
            
            if(isPrompt)
            {
                raidcmd.println(SHOW.getPoolOutput(raidcmd, pools, false).getOutput());
               
                PromptMessage prpt =  new PromptMessage(raidcmd, "Are you sure to shutdown specified pool? (y or n)");
                if(!prpt.DoAsk( "y", "n"))
                {
                    return RaidToolLib.userAbort(raidcmd);
                }
            }

            
            for(SAS pool : pools)
            {
                ArrayList<SASMediaExtent>mes = pool.getBelongMediaExtent();
                ArrayList<Integer>ldIDs = new ArrayList<Integer>();
                for(SASMediaExtent sasme : mes)
                {
                    ldIDs.add(sasme.getLdLvId());
                }
                
                ArrayList<LogicalDrive> ldsToShutdown = new ArrayList<LogicalDrive>();
                ArrayList<Device> devicesToLight = new ArrayList<Device>();
                
                ArrayList<LogicalDrive> masterLdList = (ArrayList<LogicalDrive>)pool.device.dataManager.getEIObjects(12);
                
                L2:
                for(LogicalDrive ld : masterLdList)
                {
                    for(Integer ldId : ldIDs)
                    {
                        if(ld.getLogicalDriveID() == ldId)
                        {
                            // Removing a matched id is safe only because the loop continues with
                            // the next LD straight away, leaving ldIDs with ids not found on the
                            // master device.
                            ldIDs.remove(ldId);
                            if(!ldsToShutdown.contains(ld))
                            {
                                ldsToShutdown.add(ld);
                            }
                            if(!devicesToLight.contains(ld.device))
                            {
                                devicesToLight.add(ld.device);
                            }
                            
                            continue L2;
                        }
                    }
                }
                
                // LDs of the pool that live on other devices
                for(Integer ldId : new ArrayList<Integer>(ldIDs))
                {
                    LogicalDrive ld = null;
                    if((ld=RaidToolLibVirtual.getLD(ldId)) != null)
                    {
                        ldIDs.remove(ldId);
                        if(!ldsToShutdown.contains(ld))
                        {
                            ldsToShutdown.add(ld);
                        }
                        if(!devicesToLight.contains(ld.device))
                        {
                            devicesToLight.add(ld.device);
                        }
                    }
                    else
                    {
                        // One unreachable LD fails the command, though pools handled earlier have
                        // already been shut down.
                        return RaidToolLib.invalidConfig(raidcmd, "Some devices of Pool are not connected"); 
                    }
                }
                
                for(LogicalDrive ld : ldsToShutdown)
                {
                    // Each LD gets up to 180000 ms, polled every 500 ms; refresh errors are
                    // ignored and polling continues.
                    ld.shutdownLogicalDrive();  
                    long time = System.currentTimeMillis();
                    while((System.currentTimeMillis() - time) <= 180000)
                    {
                        try
                        {
                            Thread.sleep(500);
                            ld.refreshData();
                            if(ld.isShutdown())
                            {
                                break;
                            }
                        }
                        catch(Exception eie)
                        {
                        }              
                    }
                    
                    // A timeout fails the command and leaves the remaining LDs of this and later
                    // pools running.
                    if(!ld.isShutdown())
                    {
                        return RaidToolLib.Fail(raidcmd, "Logical drive'"+ld.getId()+"' shutdown failed");
                    }
                }
            }          
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
        
        return RaidToolLib.Successful(raidcmd);
    }
    
}
