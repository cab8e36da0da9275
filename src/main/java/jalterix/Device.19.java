package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.SafteFruId;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import java.util.Arrays;
import tool.Tool;

/**
 * Every public method that talks to the device is synchronized on the instance, so one request
 * sequence for this device runs at a time. The exceptions are the poll flag setter and the CDB
 * builder, which only touch local or agent state.
 */
public class Device implements Cloneable
{
    Agent agent;
    CreateEICmd cmd;
    CreateGeneralTargetCmd tcmd;
    public int deviceID;
    public int type;
    /**
     * Starts true and is only ever cleared, by the batch FRU-ID read when a device with typeCode
     * 11 answers with a nonzero status.
     */
    public boolean supportFruId = true;
    /**
     * Replaced only by issueScsiCmdRecv with a nonzero maxLength, so a zero-length receive leaves
     * the previous call's data in place.
     */
    protected byte[] issuerecvData = null;

    /**
     * Two requests: the first asks for the length, the second reads one block of at most 256
     * bytes. A length of zero skips the second request, and returnLen stays 0.
     */
    public synchronized byte[] getDevicePlaneID(int descriptor) throws AgentException,EIException
    {
        byte[] out=new byte[160];
        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22,descriptor,0,0),out);
        // The status sits at bytes 16 and 17 of the reply; any nonzero value aborts before the
        // length is read.
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Length Cmd Error");
        }
        byte[] date1=Tool.shiftByte(out, 20);
        Tool.getInt(date1, 4, 4);
        // The length is at offset 8 of the data that starts at reply byte 20, so reply byte 28.
        int len=Tool.getInt(date1, 8, 4);
        byte[] result=new byte[128];
        int returnLen=0;

        if(len!=0)
        {
             int blkSize=256;
             int remain=len;
             int fetchSize=0;
             // For example, a length of 300 fetches 256 and a length of 90 fetches 90.
             if(remain<blkSize)
                fetchSize=remain;
             else
                fetchSize=blkSize;

             getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22,descriptor,fetchSize,0),out);
             status=Tool.getInt( out, 16, 2);
             if(status!=0)
             {
                  throw new EIException(1,"General Targent Get FRU-ID Data Cmd Error");
             }
             byte[] data2=Tool.shiftByte(out, 20);
             // The copied length is the one the device reports, not fetchSize.
             returnLen=Tool.getInt( data2, 12, 4);
             Tool.setValue(result, Tool.shiftByte(data2, 20), 0, returnLen);

        }
      return Tool.getByte(result, 0,returnLen);
    }

    /**
     * Reads FRU-ID for all devices with batched requests. typeCode 11 selects type 0x22 and
     * anything else 0x32. The first batch asks each device for its total length with length and
     * offset 0.
     */
    public synchronized void getDeviceConfigurationFruId_batch(SAFTEDevice[] devices) throws AgentException,EIException
    {
        byte[][] EICmds=new byte[devices.length][];
        byte[][] ResultEICmds;
        int totallength[]=new int[devices.length];

        for(int i=0;i<EICmds.length;i++)
        {
            int type=0;
            if(devices[i].typeCode==11)
            {
                type=0x22;
            }
            else
            {
                type=0x32;
            }
            EICmds[i]=cmd.getControllerConfig(1,1,tcmd.getDeviceConfigurationFruId(type,devices[i].descriptor,0,0));
        }
        // Results come back in the same order as EICmds, so index i still names devices[i].
        ResultEICmds=this.executeBatchEICmd(EICmds);

        boolean continueLoop=false;
        for(int i=0;i<devices.length;i++)
        {
            byte[] output=Tool.shiftByte(ResultEICmds[i], 12);
            int status=Tool.getInt( ResultEICmds[i], 16, 2);
            // A failing device is dropped with length 0 instead of aborting the batch.
            if(status!=0)
            {
        	totallength[i]=0;
	        if(devices[i].typeCode==11)
	        {
	            supportFruId=false;
	        }
            }
            else
            {
                totallength[i]=devices[i].getFruIdTotalLength(output);
                if(totallength[i]>0)
                {
                    continueLoop=true;
                }
            }
        }

        // Every round asks for a full 0x200 bytes, even when less remains. For example, 0x450
        // bytes take three rounds at offsets 0, 0x200 and 0x400, and totallength ends at -0x150,
        // which ends the loop.
        int len=0x200;
        int offset[]=new int[devices.length];

        while(continueLoop)
        {
           int needsendcount=0;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                   needsendcount++;
               }
           }

           byte[][] EICmds2=new byte[needsendcount][];
           // idx maps a slot in this round's batch back to its device, because only devices with
           // bytes left are sent.
           int idx[]= new int[needsendcount];
           int mappedindex=0;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                  int type=0;
                  if(devices[i].typeCode==11)
                  {
                      type=0x22;
                  }
                  else
                  {
                      type=0x32;
                  }
                  EICmds2[mappedindex]=cmd.getControllerConfig(1,1,tcmd.getDeviceConfigurationFruId(type,devices[i].descriptor,len,offset[i]));
                  idx[mappedindex]=i;
                  mappedindex++;
               }
           }
           ResultEICmds=this.executeBatchEICmd(EICmds2);
           for(int i=0;i<ResultEICmds.length;i++)
           {
               byte[] output=Tool.shiftByte(ResultEICmds[i], 12);
               int status=Tool.getInt( ResultEICmds[i], 16, 2);
               if(status!=0)
               {
                  // A read error stops further rounds for that device only.
                  totallength[idx[i]]=0;
                  if(devices[idx[i]].typeCode==11)
                      supportFruId=false;
               }
               else
               {
                   devices[idx[i]].parseFruId(output, offset[idx[i]]);
                   offset[idx[i]]+=len;
                   totallength[idx[i]]-=len;
                   ResultEICmds[i]=null;
               }
           }
           continueLoop=false;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                   continueLoop=true;
               }
           }
        }

        // SafteFruId is built for every typeCode 11 device, whatever status its reads returned.
        for(int i=0;i<devices.length;i++)
        {
            int type=0;
            if(devices[i].typeCode==11)
            {
                type=0x22;
            }
            else
            {
                type=0x32;
            }
            if(type==0x22)
            {
                devices[i].safteFruId=new SafteFruId(devices[i].getFruIdByteArray(),this);
            }
        }
    }

    /**
     * Single-device form of the batch read. Any nonzero status throws instead of dropping the
     * device.
     */
    public synchronized void getDeviceConfigurationFruId(SAFTEDevice device,int type) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        int totalLength=0;
        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId(type,device.descriptor,0,0),out);
        byte[] output=Tool.shiftByte(out, 12);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
        }
        totalLength=device.getFruIdTotalLength(output);

        int len=0x200;
        int offset=0;
        while(totalLength>0)
        {
            // 552 bytes leaves 40 bytes beyond one 0x200 block.
            out=new byte[552];
            getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId(type,device.descriptor,len,offset),out);
            output=Tool.shiftByte(out, 12);
            status=Tool.getInt( out, 16, 2);
            if(status!=0)
            {
                throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
            }
            device.parseFruId(output, offset);
            offset+=len;
            totalLength-=len;
            out=null;
        }
        // Only type 0x22 gets a SafteFruId.
        if(type==0x22)
        {
            device.safteFruId=new SafteFruId(device.getFruIdByteArray(),this);
        }
    }

    /**
     * The first request passes the caller's fruIdType. The block requests pass 1 and always use
     * type 0x22.
     */
    public synchronized void getDeviceConfigurationFruId_OEM(SAFTEDevice device,int fruIdType) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        int offset=0;
        int totalLength=0;

        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId_OEM(0x22,device.descriptor,0,fruIdType,offset),out);
        byte[] output=Tool.shiftByte(out, 12);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
        }
        totalLength=device.getFruIdTotalLength_OEM(output);
        int len=0x200;
        while(totalLength>0)
        {
            byte[] out1=new byte[552];
            getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId_OEM(0x22,device.descriptor,len,1,offset),out1);
            byte[] output1=Tool.shiftByte(out1, 12);
            int status1=Tool.getInt( out1, 16, 2);
            if(status1!=0)
            {
                throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status1).toUpperCase());
            }
            device.parseFruId_OEM(output1, offset);
            offset+=len;
            totalLength=device.getFruIdTotalLength_OEM(output);
            out1=null;
        }
        // Built unconditionally, because this path always reads type 0x22.
        device.safteFruId=new SafteFruId(device.getFruIdByteArray(),this);
    }

    public synchronized void getDeviceStatus(SAFTEDevice device) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        // No status field is checked; parseStatus receives the reply from byte 12 on.
        getControllerConfiguration(1,1,tcmd.getDeviceStatus(device.descriptor, device.dataFormatRevMaj, device.dataFormatRevMin),out);
        byte[] output=Tool.shiftByte(out, 12);
        device.parseStatus(output);
    }

    public synchronized void getAllDeviceStatus(SAFTEDevice[] devices) throws AgentException,EIException
    {
        // Both branches parse every device. The batch path relies on replies matching the order of
        // EICmds.
        if(this.isSupportBatchEICmd())
        {
            byte[][] EICmds=new byte[devices.length][];
            byte[][] ReturnEICmds;
            for(int i=0;i<devices.length;i++)
            {
                EICmds[i]=cmd.getControllerConfig(1,1, tcmd.getDeviceStatus(devices[i].descriptor, devices[i].dataFormatRevMaj, devices[i].dataFormatRevMin));
            }
            ReturnEICmds=this.executeBatchEICmd(EICmds);
            for(int i=0;i<devices.length;i++)
            {
                devices[i].parseStatus(Tool.shiftByte(ReturnEICmds[i], 12));
            }
        }
        else
        {
            for(int i=0;i<devices.length;i++)
            {
               getDeviceStatus(devices[i]);
            }
        }
    }

    public synchronized void setDeviceConfiguration(int type,int descriptor,int index,long value) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        getControllerConfiguration(1,1,tcmd.setDeviceConfiguration(type, descriptor, index, value),out);
        int status=Tool.getInt( out, 16, 2);
        // A status equal to index counts as success. For example, index 5 passes with status 0 or
        // 5.
        if(status!=0&&status!=index)
        {
             throw new EIException(1,"General Targent Set Cmd Error");
        }
    }

    public synchronized void setDeviceConfigurationModeValue(int type,int descriptor,int index,int mask,long value) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationModeValue(type, descriptor, index, mask,value),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0&&status!=index)
        {
             throw new EIException(1,"General Targent Set Cmd Mod Val Error");
        }
    }

    public synchronized void setDevicePlaneId(int descriptor,byte[] FruId) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        // An empty FruId sends nothing, not even the length announcement.
        if(FruId.length==0)
             return;

        // The first request carries the total length with no data. The blocks follow only if it
        // succeeds.
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationOEM(0x22,descriptor,0,FruId.length,new byte[0]),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID First Cmd Error");
        }

        // send the data in blocks of at most 0x200 bytes
        int remain=0;
        int blkSize=0x200;
        int offset=0;
        remain=FruId.length;
        do
        {
            // For example, 0x500 bytes go out as 0x200 at 0, 0x200 at 0x200 and 0x100 at 0x400.
            // 0x400 bytes go out as two full blocks with no empty third one.
            if(remain<blkSize)
            {
                blkSize=remain;
                remain=0;
            }
            else
            {
                remain-=blkSize;
            }
            // The whole array is passed each time together with blkSize and offset.
            getControllerConfiguration(1,1,tcmd.setDeviceConfigurationOEM(0x22,descriptor,blkSize,offset,FruId),out);
            offset+=blkSize;
            // The loop leaves before reading the status, so only blocks that are followed by
            // another one are checked.
            if(remain==0)
                break;
            status=Tool.getInt( out, 16, 2);
            if(status!=0)
                throw new EIException(1,"General Targent Set FRU-ID Second Cmd Error");
        }while(true);
    }

    public synchronized void setDeviceConfigurationFruId(int descriptor,byte[] FruId) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        // Three steps in order: the length, then the data, then a length of 0. A failure throws
        // after the earlier steps have already been sent.
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,FruId.length),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID First Cmd Error");
        }
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,FruId),out);
        status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID Subsequent Cmd Error");
        }
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,0),out);
        status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID finish Cmd Error");
        }
    }

    public void setPollSafteDevicesStatus(long magicNo,boolean canDoPollSafteDevs)
    {
        agent.io.setSESPollThreadUpdateSafteDeviceStatus(magicNo,canDoPollSafteDevs);
    }

    /*
     * Builds an ATA pass-through command CDB for the given data length.
     */
    public byte[] fillATA_PassthroughCmdCDB(int dataLength) {
        // 27 bytes, with unnamed bytes left at zero.
        byte[] b = new byte[27];
        Arrays.fill(b, (byte) 0);
        //MDL = 2
        b[2] = 2;
        b[4] = 7;
        //TLEN:
        b[5] = 7;
        //BYTBLOK:
        b[7] = 7;
        //CL
        b[9] = (byte) (dataLength & 0xff);
        // Only the low 16 bits of dataLength are kept. For example, 512 gives b[9]=0x00 and
        // b[11]=0x02.
        b[11] = (byte) ((dataLength >> 8) & 0xff);
        //COMMAND = 0x92
        b[19] = (byte) 0x92;
        // The loop writes only the even bytes 6 to 18 and bytes 20 to 26. It leaves the values at
        // 2, 4, 5, 7, 9, 11 and 19 untouched.
        for (int i = 0; i < 7; i++) {
            b[6 + i * 2] = (byte) (i + 1);
            b[20 + i] = (byte) (i + 1);
        }
        return b;
    }

    /**
     * Issue simple SCSI command.
     *
     * @param logChlNo
     * @param deviceId
     * @param deviceLUN
     * @param Options
     * @param senseDataLen
     * @param dataTransferLen
     * @param cmdTomeout
     * @param CDB_data
     * @return
     * @throws jalterix.AgentException
     * @throws jalterix.IssueScsiCmdException
     */
    public synchronized long issueSimpleCmd(int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data) throws AgentException, IssueScsiCmdException {
        // 0xFF means no PorS, so the agent call without it is used.
        return issueSimpleCmd(logChlNo, deviceId, deviceLUN, Options, senseDataLen, dataTransferLen, cmdTomeout,
                CDB_data, (byte) 0xFF);
    }

    public synchronized long issueSimpleCmd(int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data, byte PorS) throws AgentException, IssueScsiCmdException {
        // A 24-byte header followed by the CDB. The CDB length and sense length are stored in one
        // byte each, so only their low 8 bits are kept.
        byte[] dataBlock = new byte[24 + CDB_data.length];
        byte[] outputData = new byte[20];
        Arrays.fill(dataBlock, (byte) 0);
        dataBlock[8] = (byte) logChlNo;
        dataBlock[9] = (byte) deviceId;
        dataBlock[10] = (byte) deviceLUN;
        dataBlock[12] = (byte) Options;
        dataBlock[14] = (byte) CDB_data.length;
        dataBlock[15] = (byte) senseDataLen;
        Tool.setValue(dataBlock, dataTransferLen, 16, 4);
        Tool.setValue(dataBlock, cmdTomeout, 20, 4);
        System.arraycopy(CDB_data, 0, dataBlock, 24, CDB_data.length);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(1, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(1, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        // The tag returned here identifies the command in the later send, recv, response and free
        // calls.
        long cmdTag = Tool.getLong(outputData, 12, 8);
        return cmdTag;

    }

    /**
     * Returns the offset and copied length that the device reports, from reply bytes 20 and 24.
     */
    public synchronized int[] issueScsiCmdSend(long cmdTag, int offset, int dataLen, byte[] data, int dataOffset) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdSend(cmdTag, offset, dataLen, data, dataOffset, (byte) 0xFF);
    }

    public synchronized int[] issueScsiCmdSend(long cmdTag, int offset, int dataLen, byte[] data, int dataOffset, byte PorS) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[24 + dataLen];
        byte[] outputData = new byte[28];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        Tool.setValue(dataBlock, dataLen, 20, 4);
        // With null data or a length of 0, the payload area stays zeroed.
        if (dataLen != 0 && data != null) {
            System.arraycopy(data, dataOffset, dataBlock, 24, dataLen);
        }
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(2, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(2, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        int[] offsetAndCopiedLen = new int[2];
        offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
        offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
        return offsetAndCopiedLen;
    }

    public synchronized int[] issueScsiCmdRecv(long cmdTag, int offset, int maxLength) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdRecv(cmdTag, offset, maxLength, (byte) 0xFF);
    }

    public synchronized int[] issueScsiCmdRecv(long cmdTag, int offset, int maxLength, byte PorS) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[24];
        // Received data follows a 28-byte header.
        byte[] outputData = new byte[28 + maxLength];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        Tool.setValue(dataBlock, maxLength, 20, 4);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(3, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(3, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        int[] offsetAndCopiedLen = new int[2];
        offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
        offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
        if (maxLength != 0) {
            issuerecvData = new byte[maxLength];
            // maxLength bytes are copied whatever copied length the device reports.
            System.arraycopy(outputData, 28, issuerecvData, 0, maxLength);
        }
        return offsetAndCopiedLen;
    }

    public synchronized byte[] getIssueRecvData() {
        return issuerecvData;
    }

    public synchronized byte[] issueScsiCmdGetResp(long cmdTag, int timeout, int senseLen) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdGetResp(cmdTag, timeout, senseLen, (byte) 0xFF);
    }

    public synchronized byte[] issueScsiCmdGetResp(long cmdTag, int timeout, int senseLen, byte PorS) throws AgentException, IssueScsiCmdException {
        // A senseLen of 0 returns an empty array.
        byte[] senseData = new byte[senseLen];
        byte[] dataBlock = new byte[20];
        byte[] outputData = new byte[24 + senseLen];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, timeout, 16, 4);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(4, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(4, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);

        if (senseLen != 0) {
            System.arraycopy(outputData, 24, senseData, 0, senseLen);
        }
        return senseData;
    }

    /**
     * There is no PorS variant; the agent is always called without it.
     */
    public synchronized long issueScsiCmdPost(long postDataLength) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[12];
        byte[] outputData = new byte[20];
        Tool.setValue(dataBlock, postDataLength, 8, 4);
        agent.ndPassThrough(cmd.setIssueSCSICmd(9, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
        long cmdTag = Tool.getLong(outputData, 12, 8);
        return cmdTag;
    }

    public synchronized void issueScsiCmdIssueCmd(long cmdTag, int offset, int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data) throws AgentException, IssueScsiCmdException {
        // Same fields as issueSimpleCmd, shifted by 12 bytes to make room for the tag at 8 and the
        // offset at 16.
        byte[] dataBlock = new byte[36 + CDB_data.length];
        byte[] outputData = new byte[20];
        Arrays.fill(dataBlock, (byte) 0);
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        dataBlock[20] = (byte) logChlNo;
        dataBlock[21] = (byte) deviceId;
        dataBlock[22] = (byte) deviceLUN;
        dataBlock[24] = (byte) Options;
        dataBlock[26] = (byte) CDB_data.length;
        dataBlock[27] = (byte) senseDataLen;
        Tool.setValue(dataBlock, dataTransferLen, 28, 4);
        Tool.setValue(dataBlock, cmdTomeout, 32, 4);
        System.arraycopy(CDB_data, 0, dataBlock, 36, CDB_data.length);
        agent.ndPassThrough(cmd.setIssueSCSICmd(10, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
    }

    public synchronized void issueScsiCmdFreeResource(long cmdTag) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[16];
        byte[] outputData = new byte[20];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        agent.ndPassThrough(cmd.setIssueSCSICmd(11, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
    }

}
