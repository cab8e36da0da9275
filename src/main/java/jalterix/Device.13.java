package jalterix;

import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

// Handles queries and commands sent to a storage device: lookups of media extents, BATs,
// SMS and SMP objects, password and controller configuration calls, SCSI and host
// identifier queries, and batch command execution.
public class Device
    implements Cloneable
{
    Agent agent;
    CreateEICmd cmd;

    public int uid;

    public int deviceID;
    public DataManager dataManager = new DataManager();

    public boolean support348FW = false;
    public boolean support371FW = false;
    public boolean support381FW = false;



    /**
     * Loops over a copy of the data manager's list, so changes to that list during the loop do not
     * affect it. The first match is returned, or null when none matches. The other lookups below
     * follow the same rules.
     */
    public RemoteMediaExtent getRemoteMe(int ldlvId, int partIdx)
    {
        RemoteMediaExtent rc = null;
        Iterator meList = new ArrayList(dataManager.getEIObjects(41)).iterator();
        while(meList.hasNext())
        {
            RemoteMediaExtent me = (RemoteMediaExtent)meList.next();
            if(me.getLogicalVolumeID() == ldlvId && me.getPartIdx() == partIdx)
            {
                rc = me;
                break;
            }
        }
        return rc;
    }



    public MediaExtentId getMeId(int ldlvId, int partIdx)
    {
        MediaExtentId rc = null;
        Iterator meIds = new ArrayList(dataManager.getEIObjects(42)).iterator();
        while(meIds.hasNext())
        {
            MediaExtentId meId = (MediaExtentId)meIds.next();
            if(meId.getLdLvId() == ldlvId && meId.getPartitionTag() == partIdx)
            {
                rc = meId;
                break;
            }
        }
        return rc;
    }



    public MediaExtentId getMeId(long affId)
    {
        MediaExtentId rc = null;
        Iterator meIds = new ArrayList(dataManager.getEIObjects(42)).iterator();
        while(meIds.hasNext())
        {
            MediaExtentId meId = (MediaExtentId)meIds.next();
            if(meId.getMediaExtentVolumeId() == affId)
            {
                rc = meId;
                break;
            }
        }
        return rc;
    }



    /**
     * Entries whose subsystem uid equals this device's uid are skipped, so only another
     * subsystem's host info is returned.
     */
    public ExtendedHostInfo getMeHostInfo(long affUid)
    {
        ExtendedHostInfo rc = null;
        Iterator meHostInfos = new ArrayList(dataManager.getEIObjects(43)).iterator();
        while(meHostInfos.hasNext())
        {
            ExtendedHostInfo meHostInfo = (ExtendedHostInfo)meHostInfos.next();
            if(meHostInfo.getMediaExtentVolumeId() == affUid)
            {
                if(meHostInfo.getHI_subsystemUid() != uid)
                {
                    rc = meHostInfo;
                    break;
                }
            }
        }
        return rc;
    }


    /**
     * contains() keeps a BAT from being added twice when it is listed more than once.
     */
    public ArrayList getBATObjectsByBASUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if(bat.getBASUid() == id)
            {
                if(!rc.contains(bat))
                    rc.add(bat);
            }
        }
        return rc;
    }

    /**
     * Returns null both when the id is unknown and when the BAT is not a virtual volume.
     */
    public BAT getVirtualVolObject(long id)
    {
        BAT rc = getBATObject(id);
        if (rc == null)
            return null;
        if(!rc.isVirtualVolume())
            return null;
        return rc;
    }

    public ArrayList getVirtualSnapshotsByVVUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            BAS bas = null;
            if((bas = bat.getOwnBAS()) != null)
            {
                if(bas.getAffLogicalMediaId() == id && (bas.isBASForVirtualSnapshot() || bas.isBASForVirtualSnapshot()))
                {
                    if(!rc.contains(bat))
                        rc.add(bat);
                }
            }
        }
        return rc;
    }

    /**
     * Unlike getVirtualSnapshotsByVVUid, this also requires the BAT itself to report
     * isVirtualSnapshot().
     */
    public ArrayList getActVirtualSnapshotsByVVUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if(bat.isVirtualSnapshot())
            {
                BAS bas = null;
                if((bas = bat.getOwnBAS()) != null)
                {
                    if(bas.getAffLogicalMediaId() == id && bas.isBASForVirtualSnapshot())
                    {
                        if(!rc.contains(bat))
                            rc.add(bat);
                    }
                }
            }
        }
        return rc;
    }

    public BAT getVirtualSnapshotObject(long id)
    {
        BAT rc = null;
        ArrayList tmp = new ArrayList(dataManager.getEIObjects(36));
        Iterator BATs = tmp.iterator();
        while (BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if (bat.getBATUid() == id)
            {
                rc = bat;
                break;
            }
        }
        return rc;
    }


    /**
     * When an SMS has partition index -1, part is matched against its partition tag instead of the
     * index.
     */
    public SMS getSMSObject(int ldlvId, int part) {
        int partition = part;
        SMS ret = null;
        Iterator SMSs =
            new ArrayList(dataManager.getEIObjects(31)).iterator();
        while (SMSs.hasNext()) {
            SMS sms = (SMS) SMSs.next();
            if (sms.getPartitionIndex() != -1) {
                if (sms.getLdLvId() != ldlvId ||
                    sms.getPartitionIndex() != partition)
                    continue;
                ret = sms;
            }
            else {
                if (sms.getLdLvId() != ldlvId ||
                    sms.getPartitionTag() != partition)
                    continue;
                ret = sms;
            }
            break;
        }
        return ret;
    }


    public SMS getSMSByBATUid(long BATUid)
    {
        SMS ret = null;
        Iterator i = new ArrayList(dataManager.getEIObjects(31)).iterator();
        while (i.hasNext()) {
            SMS sms = (SMS) i.next();
            if (sms.getAffLogicalMediaId() != BATUid)
                continue;
            ret = sms;
            break;
        }

        return ret;
    }

    public SMS getSMSObject(long id)
    {
        SMS rc = null;
        Iterator SMSs = new ArrayList(dataManager.getEIObjects(31)).iterator();
        while(SMSs.hasNext())
        {
            SMS sms = (SMS)SMSs.next();
            if(sms.getSMSUid() == id)
            {
                rc = sms;
                break;
            }
        }
        return rc;
    }

    /**
     * True as soon as any SMP names SMSUid as its source. False when the list is empty.
     */
    public boolean isSrcSMSObject(long SMSUid) {
        SMP smp = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(32)).iterator();
        while(SMPs.hasNext())
        {
            smp = (SMP)SMPs.next();
            if (smp.getSrcSMSUid()==SMSUid)
                return true;
        }
        return false;
    }

    public SMP getSMPObject(long id)
    {
        SMP rc = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(32)).iterator();
        while(SMPs.hasNext())
        {
            SMP smp = (SMP)SMPs.next();
            if(smp.getSMPUid() == id)
            {
                rc = smp;
                break;
            }
        }
        return rc;
    }

    public SMP getDestSMPObject(long id)
    {
        SMP rc = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(44)).iterator();
        while(SMPs.hasNext())
        {
            SMP smp = (SMP)SMPs.next();
            if(smp.getSMPUid() == id)
            {
                rc = smp;
                break;
            }
        }
        return rc;
    }

    /**
     * operation holds the set/check flag in bit 0 and idx from bit 4 up. For example, idx 2 gives
     * 0x21 here and 0x20 in chkPassword.
     */
    public synchronized void setPassword(int idx, String password)
        throws AgentException, EIException
    {
        byte[] outputData = new byte[16];
        int operation = 0;
        // bit 0 selects "set" instead of "check"
        operation |= 1;
        operation |= (idx << 4);
        agent.ndPassThrough(cmd.miscCheckOrSetPassword(operation, password), outputData, deviceID);
        chkStatus(outputData);
        // Pages 00 and 18 are read again only after the status check returns, so the cached
        // objects follow the new password.
        refreshEIObjectData(getPage00());
        refreshEIObjectData(getPage18());
    }

    public synchronized void chkPassword(int idx, String password)
        throws AgentException, EIException
    {
        byte[] outputData = new byte[16];
        int operation = 0;
        operation |= (idx << 4);
        agent.ndPassThrough(cmd.miscCheckOrSetPassword(operation, password), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] inputData, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage, inputData), outputData, deviceID);
        chkStatus(outputData);
     }

    /**
     * Passes 2 as the controller selector, the same value getHostIdentifier uses to query the
     * second controller.
     */
    public synchronized void getRedundantControllerConfiguration(int page,int subpage,byte[] outputData)
    throws AgentException,EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page,subpage),outputData,deviceID,(byte) 2);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] inputData, byte[] outputData,byte priOrSec)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage, inputData), outputData, deviceID,priOrSec);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage), outputData, deviceID);
        chkStatus(outputData);

    }

    public synchronized void getChannelData(int logicalChannelNum, int type, int proMajVer, int proMinVer, byte[] outputData)
            throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getChannelData(logicalChannelNum, type,proMajVer,proMinVer), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getChannelData(int logicalChannelNum,int type,int proMajVer,int proMinVer, byte[] outputData ,byte modFlag)
    throws AgentException,EIException
    {
        agent.ndPassThrough(cmd.getChannelData(logicalChannelNum, type,proMajVer,proMinVer), outputData, deviceID , modFlag);
        chkStatus(outputData);
    }

    /**
     * The minor protocol version is 2 by default, 3 with 348 firmware, and 4 when
     * supportNewIPStruc() holds, which overrides 3. The major version is always 0.
     */
    public synchronized byte[] getChannelData_raw(int logicalChlNo, int type)
    throws AgentException, EIException
    {
        int verMaj = 0;
        int verMin = 2;
        if(support348FW)
            verMin = 3;
        if(supportNewIPStruc())
            verMin = 4;

        byte[] data = new byte[132];
        getChannelData(logicalChlNo, type, verMaj , verMin,  data);
        return Tool.shiftByte(data, 8);
    }

    public synchronized void setResetStatistics(int pageNum, int mode)
    throws AgentException, EIException
    {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.setResetStatistic(pageNum, mode), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void setResetStatistics(int pageNum, int mode ,byte PrimaryorSecondary)
    throws AgentException,EIException
    {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.setResetStatistic(pageNum, mode), outputData, deviceID,PrimaryorSecondary);
        chkStatus(outputData);
    }

    public synchronized void getStatistics(int pageNum, int mode, int pageQualifier, byte[] parameterTargetQualifier, byte[] dataQualifier, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getStatistic(pageNum, mode, pageQualifier, parameterTargetQualifier, dataQualifier),
             outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getStatistics(int pageNum, int mode, int pageQualifier, byte[] parameterTargetQualifier, byte[] dataQualifier, byte[] outputData ,byte primaryOrSecondary)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getStatistic(pageNum, mode, pageQualifier , parameterTargetQualifier, dataQualifier),outputData,deviceID,primaryOrSecondary);
        chkStatus(outputData);
    }

    public synchronized void getPeripheralStatusStructure(byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getPeripheralDevice(), outputData, deviceID);
        chkStatus(outputData);
    }


    /**
     * Reply layout: a 2-byte count at offset 8, then 4-byte entries from offset 12. The count is
     * capped to what the 1024-byte buffer holds: (1024-12)/4 = 253. The first three bytes of an
     * entry are sign-extended, and the fourth is masked to 0..255.
     */
    public synchronized int[][] getSCSIDriveDeviceList(int logicalChl, int type, int logicalDriveID)
    throws AgentException, EIException
    {
        byte[] outputData = new byte[1024];
        agent.ndPassThrough(cmd.getSCSIDriveDeviceList(logicalChl, type, logicalDriveID), outputData, deviceID);
        chkStatus(outputData);
        int count = Tool.getInt(outputData, 8, 2);
        if(count > (outputData.length - 12) / 4)
            count = (outputData.length - 12) / 4;
        int[][] rc = new int[count][4];
        for(int i=0;i<count;++i)
        {
            rc[i][0] = outputData[4*i+12];
            rc[i][1] = outputData[4*i+13];
            rc[i][2] = outputData[4*i+14];
            rc[i][3] = 0xFF & outputData[4*i+15];
        }
        return rc;
    }


    public synchronized void getSCSIDriveDevice(int logicalChl, int scsiID, int lun, byte[] outputData)
    throws AgentException, EIException
    {
        if(support381FW)
            agent.ndPassThrough(cmd.getSCSIDriveDevice381(logicalChl, scsiID, lun), outputData, deviceID);
        else
            agent.ndPassThrough(cmd.getSCSIDriveDevice(logicalChl, scsiID, lun), outputData, deviceID);
        chkStatus(outputData);
    }

    /**
     * Without 371 firmware this returns at once, and outputData is left untouched. The channel
     * byte keeps the low 5 bits of chl and sets bit 7 for a non-logical channel. For example,
     * physical channel 3 gives 0x83.
     */
    public synchronized void getSCSIDriveDevice(boolean isLogicalChl,int chl, int scsiID, int lun, byte[] outputData)
    throws AgentException,EIException
    {
        if(!support371FW)
            return;
        if(support381FW)
        {
            agent.ndPassThrough(cmd.getSCSIDriveDevice381((chl&0x1F)|(isLogicalChl?0:0x80), scsiID, lun), outputData, deviceID);
        }
        else
            agent.ndPassThrough(cmd.getSCSIDriveDevice((chl&0x1F)|(isLogicalChl?0:0x80), scsiID, lun), outputData, deviceID);
        chkStatus(outputData);
    }



    /**
     * Each row of list is {channel, scsiID, lun}. Results come back in the same order as the rows,
     * through executeBatchEICmd.
     */
    public synchronized byte[][] getSCSIDriveDevice_batch(int[][] list)
    throws AgentException, EIException
    {

        byte[][] EICmds = new byte[list.length][];

        for(int i=0;i<EICmds.length;++i)
        {
            if(support381FW)
                EICmds[i] = cmd.getSCSIDriveDevice381(list[i%list.length][0], list[i%list.length][1], list[i%list.length][2]);
            else
                EICmds[i] = cmd.getSCSIDriveDevice(list[i%list.length][0], list[i%list.length][1], list[i%list.length][2]);
        }

        byte[][] ResultEICmds = executeBatchEICmd(EICmds);
        return ResultEICmds;

    }



    /**
     * Sends the commands in as many packets as needed and returns one reply per command, in
     * command order. A packet is at most 1900 bytes, counting the 2-byte count header and a 2-byte
     * length before each command. For example, commands of 10 and 20 bytes give a packet of 2 +
     * (2+10) + (2+20) = 36 bytes. Null commands are skipped when packing.
     */
    public synchronized byte[][] executeBatchEICmd(byte[][] EICmds)
    throws AgentException, EIException
    {
       int MAX_BUFFER = 1900;
       int cmdcount = 0;
       int requirepacketlength = 2;
       int i=0;
       int EICmdsOffset = 0;
       byte[][] ReturnEICmds = new byte[EICmds.length][];


       long totalcost = 0;
       while(EICmdsOffset<EICmds.length)
       {
           requirepacketlength = 2;
           cmdcount = 0;

           for(i=EICmdsOffset;i<EICmds.length;++i)
           {
               if(EICmds[i] == null)
                    continue;

               // The extra 2 is the length prefix of this command, so the packet never passes
               // MAX_BUFFER once it is added.
               if(requirepacketlength + EICmds[i].length + 2 > MAX_BUFFER)
                    break;

               requirepacketlength += EICmds[i].length;
               requirepacketlength += 2;
               cmdcount++;

           }


            byte[] data = new byte[requirepacketlength];
            /*
            Request: 2-byte command count, then for each command a 2-byte length
            followed by the command bytes.
            */


            int offset = 0;
            // 传入EI命令的条数
            Tool.setValue(data, cmdcount, offset, 2);
            offset += 2;
            int currentCmdCount = 0;
            // Stops after cmdcount commands so this loop writes exactly the commands counted by
            // the sizing loop above, which fit the allocated array.
            for(i=EICmdsOffset;i<EICmds.length;++i)
            {
               if(EICmds[i] == null)
                    continue;
               // EI命令的大小
               Tool.setValue(data, EICmds[i].length, offset, 2);
               offset += 2;
               Tool.setValue(data, EICmds[i], offset, EICmds[i].length);
               offset += EICmds[i].length;

               currentCmdCount++;
               if(currentCmdCount == cmdcount)
                    break;
            }

            byte[] outputData = new byte[2048];
            agent.BatchEICmd(data,outputData, deviceID);
            /*
            Reply: 2-byte result count, then for each result 2 ignored bytes,
            a 2-byte length and the result bytes.
            */

            int ReturnCount = Tool.getInt(outputData,0,2);
            // The reply count is capped at the commands still waiting, so EICmdsOffset+i stays
            // inside ReturnEICmds.
            if(ReturnCount > EICmds.length - EICmdsOffset)
                ReturnCount = EICmds.length - EICmdsOffset;

            offset = 2;
            for(i=0;i<ReturnCount;i++)
            {
                // A result needs 4 header bytes before its data. If they would run past the
                // 2048-byte reply, parsing stops and ReturnCount shrinks, so EICmdsOffset only
                // advances past results actually read.
                if(offset + 4 > outputData.length)
                {
                    ReturnCount = i;
                    break;
                }
                // These 2 bytes are read and discarded. Only the length that follows is used.
                Tool.getInt(outputData,offset, 2);
                offset += 2;
                int cmdlength = Tool.getInt(outputData,offset, 2);
                offset += 2;
                // A length beyond the bytes left in the reply is cut to what remains, so getByte
                // never reads outside outputData.
                if(cmdlength < 0 || cmdlength > outputData.length - offset)
                    cmdlength = Math.max(0, outputData.length - offset);
                ReturnEICmds[EICmdsOffset+i] = Tool.getByte(outputData,offset, cmdlength);
                offset += cmdlength;
            }
            // The next packet starts at the first command with no result yet.
            EICmdsOffset += ReturnCount;
            if(EICmdsOffset >= EICmds.length)
                    break;
        }

        return ReturnEICmds;
    }



    private boolean UseLogicalDriveListCache = false;
    private HashMap LogicalDriveListCacheBuffer = null;

    public synchronized void EnableLogicalDriveListCache()
    {
        // A fresh map is made on every enable, so entries stored before an earlier disable are not
        // reused.
        LogicalDriveListCacheBuffer = new HashMap();
        UseLogicalDriveListCache = true;
    }

    /**
     * Must follow EnableLogicalDriveListCache, since the map is only created there and clear() is
     * called on it.
     */
    public synchronized void DisableLogicalDriveListCache()
    {
        UseLogicalDriveListCache = false;
        LogicalDriveListCacheBuffer.clear();
    }

    /**
     * When the cache is on, a volume is queried from the device once, and later calls rebuild the
     * array from the stored Longs. Here the count is 1 byte at offset 8, capped at 253 entries
     * like the SCSI list.
     */
    public synchronized long[] getLogicalDriveList(int logicalVolumeId)
    throws AgentException, EIException
    {
        if(this.UseLogicalDriveListCache)
        {
            Vector CacheData = (Vector)LogicalDriveListCacheBuffer.get(new Integer(logicalVolumeId));
            if(CacheData != null)
            {
                long[] rc = new long[CacheData.size()];
                Iterator ite = CacheData.iterator();
                int index = 0;
                while(ite.hasNext())
                {
                    Long value = (Long)ite.next();
                    rc[index] = value.longValue();
                    index++;
                }
                return rc;
            }
        }


        byte[] outputData = new byte[1024];
        agent.ndPassThrough(cmd.getLogicalDriveList(logicalVolumeId), outputData, deviceID);
        chkStatus(outputData);
        int count = Tool.getInt(outputData, 8, 1);
        if(count > (outputData.length - 12) / 4)
            count = (outputData.length - 12) / 4;
        long[] rc = new long[count];
        for(int i=0;i<count;++i)
            rc[i] = Tool.getInt(outputData, 4*i+12, 4);

        if(this.UseLogicalDriveListCache)
        {
            Vector CacheData = new Vector();
            for(int i=0;i<count;++i)
                CacheData.add(new Long(rc[i]));
            LogicalDriveListCacheBuffer.put(new Integer(logicalVolumeId),CacheData);
            return rc;
        }
        return rc;
    }

    /**
     * Id 0 is rejected with EIException(50) before anything is sent to the device.
     */
    public synchronized void getLogicalDrive342(long logicalDriveId, byte[] outputData)
    throws AgentException, EIException
    {
        if(logicalDriveId == 0)
            throw new EIException(50);
        agent.ndPassThrough(cmd.getLogicalDrive342(logicalDriveId), outputData, deviceID);
        chkStatus(outputData);
    }


    public synchronized void getLogicalDrive347(long logicalDriveId, byte[] outputData)
    throws AgentException, EIException
    {
        if(logicalDriveId == 0)
            throw new EIException(50);
        agent.ndPassThrough(cmd.getLogicalDrive347(logicalDriveId), outputData, deviceID);
        chkStatus(outputData);
    }

    /**
     * Two-step query. The first call, with count 0, returns the sequence number at offset 8 and
     * the total at offset 12. The second call fetches up to 32 records of 20 bytes after a 20-byte
     * header. For example, 32 records need a buffer of 20 + 20*32 = 660 bytes.
     */
    public synchronized String[][] getHostIdentifier(int logicalChlNum, int nodeType)
    throws AgentException, EIException
    {
        byte[] output = new byte[20];
        agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, 0, 0, 0), output, deviceID);
        chkStatus(output);

        // The value 65534 at offset 6 is reported as EIException(89) before any records are read.
        if(Tool.getInt(output, 6, 2) == 65534)
            throw new EIException(89);

        int seq = Tool.getInt(output, 8, 4);
        int count = Tool.getInt(output, 12, 4) > 32 ? 32 : Tool.getInt(output, 12, 4);
        output = new byte[20+20*count];

        agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, seq, count, 0), output, deviceID);
        chkStatus(output);
        // The count is taken again from the second reply and clamped to 0 at least and to what
        // fits in the buffer.
        count = Math.max(0, Math.min(Tool.getInt(output, 12, 4), (output.length - 20) / 20));


        byte[] output2 = new byte[20];
        int count2 = 0;
        // The second controller is asked, with selector 2, only when redundancy is on, nodeType is
        // 0 and the redundant status is 17 or 18.
        if (isRedundantEnabled() && nodeType == 0)
        {
            if(getPeripheralDeviceStatus() == null)
                            initPeripheralDevice();
            int rStatus = 0;
            if(getPeripheralDeviceStatus() != null)
                 rStatus = getPeripheralDeviceStatus().getRedundantStatus();

            if (rStatus == 17 || rStatus == 18)
            {
                try
                {
                    agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, 0, 0, 0), output2, deviceID,(byte) 2);
                    chkStatus(output2);

                    if (Tool.getInt(output2, 6, 2) == 65534)
                        throw new EIException(89);
                    seq = Tool.getInt(output2, 8, 4);
                    count2 = Tool.getInt(output2, 12, 4) > 32 ? 32 : Tool.getInt(output2, 12, 4);
                    output2 = new byte[20+20*count2];
                    agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, seq, count2, 0), output2, deviceID, (byte) 2);
                    chkStatus(output2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    count2 = 0;
                }
            }
        }



        Channel chl = getChannelObject(logicalChlNum, 1);
        String[][] rc = new String[count+count2][4];


        for(int i=0;i<count;++i)
        {
            // Each record holds a 3-byte big-endian value at bytes 1..3, shown in decimal, and two
            // 8-byte big-endian values at bytes 4..11 and 12..19, shown as upper-case hex.
            rc[i][0] = String.valueOf(Tool.getIntInBig(output, 20*i+20+1, 3)).toUpperCase();
            rc[i][1] = Long.toHexString(Tool.getLongInBig(output, 20*i+20+4, 8)).toUpperCase();
            rc[i][2] = Long.toHexString(Tool.getLongInBig(output, 20*i+20+12, 8)).toUpperCase();
            // For nodeType 0, rows from this controller are "B" only when redundancy is on and the
            // slot is 1. Rows from the other controller, below, use the opposite rule.
            if(nodeType == 0)
                rc[i][3] = (isRedundantEnabled() && getControllerSlot() == 1) ? "B" : "A";
        }
        if(nodeType != 0)
        {
            // Walks host IDs fiberHostIDBase..+15. Row i advances only when an ID is found in
            // pscsiid ("A") or sscsiid ("B"), or when redundancy is off. IDs in neither map are
            // skipped without using a row.
            for(int i=0,j=0;i<count && j<16;++j)
            {
                if(!isRedundantEnabled())
                    rc[i][3] = "A";
                else if(chl != null)
                {
                    if(chl.pscsiid.containsKey(chl.getFiberHostIDBase()+j))
                        rc[i][3] = "A";
                    else if(chl.sscsiid.containsKey(chl.getFiberHostIDBase()+j))
                        rc[i][3] = "B";
                    else
                        continue;
                }
                i++;
            }
        }

        for(int i=0;i<count2;++i)
        {
            rc[count+i][0] = String.valueOf(Tool.getIntInBig(output2, 20*i+20+1, 3)).toUpperCase();
            rc[count+i][1] = Long.toHexString(Tool.getLongInBig(output2, 20*i+20+4, 8)).toUpperCase();
            rc[count+i][2] = Long.toHexString(Tool.getLongInBig(output2, 20*i+20+12, 8)).toUpperCase();
            rc[count+i][3] = (isRedundantEnabled() && getControllerSlot() == 0) ? "B" : "A";
        }
        return rc;
    }





}
