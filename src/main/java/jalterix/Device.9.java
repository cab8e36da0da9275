package jalterix;

import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE00;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

/**
 * <p>class Device: a managed RAID device; builds internal commands and sends
 * them to the device through its agent.</p>
 */
public class Device implements Cloneable {

    /**
     * Every command method is synchronized on the Device, so only one pass-through exchange
     * through this agent and cmd runs at a time. updatePartitionData calls getPartitionData while
     * already holding the lock.
     */
    Agent agent;

    /** this command works with agent to build an internal meta command */
    CreateEICmd cmd;

    public int deviceID;

    /**
     * dataManager store the raw data page command, this will be used to find
     * the data file when we want to get a value
     */
    public DataManager dataManager = new DataManager();

    public synchronized void setAssociateSingleDrive(int logicalDriveId,
            int writePolicy,
            int assignedController,
            Disk disk) throws
            AgentException, EIException {
        // The buffer is a 12-byte header, a 1-byte disk count, 3 bytes, and one 4-byte disk
        // address (channel, SCSI ID, LUN, pad), 20 bytes in all.
        byte[] type = new byte[20];
        byte[] outNdCmdBuffer = new byte[12];

        Tool.setValue(type, logicalDriveId, 0, 4);
        Tool.setValue(type, 0x00, 4, 1); //Enable
        Tool.setValue(type, 0x00, 5, 1);
        int flag = 0x00;
        // writePolicy lands at bit 5 and assignedController at bit 7 of the 2-byte field at offset
        // 6. For example, policy 1 and controller 1 give 0x20 | 0x80 = 0xA0. A policy above 3
        // would spill into the controller bit.
        flag |= (writePolicy << 5);
        flag |= (assignedController << 7);
        Tool.setValue(type, flag, 6, 2);
        Tool.setValue(type, 0, 8, 4); //unused

        type[12] = 0x01; //number of disks

        type[13] = 0; //first disk's logical slot
        type[14] = 0; //unused
        type[15] = 0; //unused

        type[16] = (byte) disk.getLogicalChannelNumber(); //first disk's logical
                                                    //channel number
        type[17] = (byte) disk.getScsiID(); //first disk's SCSI ID
        type[18] = (byte) disk.getScsiLun(); //first disk's SCSI LUN
        type[19] = 0; //unused

        agent.ndPassThrough(cmd.setNewLogicalDrive(type), outNdCmdBuffer,
                            deviceID);
        chkStatus(outNdCmdBuffer);

    }

    public synchronized void setDisassociateSingleDrive(LogicalDrive LD) throws
            AgentException, EIException {
        // This sends the same command as association, but with a disk count of zero and no disk
        // address, so the buffer ends at 16 bytes.
        byte[] type = new byte[16];
        byte[] outNdCmdBuffer = new byte[12];

        Tool.setValue(type, LD.getId(), 0, 4);
        Tool.setValue(type, 0x00, 4, 1); //Enable
        Tool.setValue(type, 0x00, 5, 1);
        Tool.setValue(type, 0x00, 6, 2);
        Tool.setValue(type, 0x00, 8, 4); //unused

        type[12] = 0x00; //number of disks

        type[13] = 0; //first disk's logical slot
        type[14] = 0; //unused
        type[15] = 0; //unused

        agent.ndPassThrough(cmd.setNewLogicalDrive(type), outNdCmdBuffer,
                            deviceID);
        chkStatus(outNdCmdBuffer);
    }

    public synchronized ArrayList getPartitionAllList(long lvid) throws
            AgentException, EIException {
        ArrayList ret = new ArrayList();
        if (supportPartitionName()) {
            PAGE00 d = (PAGE00) dataManager.getEIObject(1);
            int partitions = d.getIntValue(
                    "MaxSupportedPartitionCountPerLogicalVolume");
            // The response is a 24-byte header plus 16 bytes per partition (an 8-byte start and an
            // 8-byte size). With 4 supported partitions this is 88 bytes. The count comes from
            // byte 8; the entry offset, name length and name offset come from bytes 18, 20 and 22.
            byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, lvid),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int count, partOffst, nameOffst, nameSize;
            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            Tool.getInt(ndcmDRspBuffer, 10, 1);
            Tool.getInt(ndcmDRspBuffer, 16, 2);
            partOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);
            nameSize = Tool.getInt(ndcmDRspBuffer, 20, 2);
            nameOffst = Tool.getInt(ndcmDRspBuffer, 22, 2);
            for (int i = 0; i < count; ++i) {
                Vector v = new Vector();
                // Shifting right by 11 divides by 2048, so a start of 4194304 bytes is returned as
                // 2048. The low 11 bits are dropped.
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            partOffst + i * 16, 8) >> 11));
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            partOffst + 8 + i * 16, 8) >> 11));
                v.add(new String(Tool.getByte(ndcmDRspBuffer,
                                              nameOffst, nameSize)));
                ret.add(v);
            }
        } else {
            PAGE00 d = (PAGE00) dataManager.getEIObject(1);
            int partitions = d.getIntValue(
                    "MaxSupportedPartitionCountPerLogicalVolume");
            byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
            agent.ndPassThrough(cmd.getPartitionAllData(lvid),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int count;
            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            Tool.getInt(ndcmDRspBuffer, 10, 1);
            // Without partition names, the entries start right after a 16-byte header.
            int offst = 16;
            for (int i = 0; i < count; ++i) {
                Vector v = new Vector();
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            offst + i * 16, 8) >> 11));
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            offst + 8 + i * 16, 8) >> 11));
                ret.add(v);
            }
        }
        return ret;
    }

    public synchronized Vector getPartitionData(long lvid, int partition) throws
            AgentException, EIException {

        PAGE00 d = (PAGE00) dataManager.getEIObject(1);
        int partitions = d.getIntValue(
                "MaxSupportedPartitionCountPerLogicalVolume");
        // This holds a 16-byte header plus one 16-byte slot per supported partition.
        byte[] ndcmDRspBuffer = new byte[16 + 16 * partitions];

        //retry while the device reports status 1; stop on error
        int status = 0;
        int count = 1;
        // The loop has no retry limit. It repeats one second apart for as long as the status field
        // at byte 4 reads 1. A failed status check, or a zero count at byte 8, ends it with a
        // debug trace instead of a throw.
        while (true) {
            agent.ndPassThrough(cmd.getPartitionData(0, 2, lvid, partition),
                                ndcmDRspBuffer, deviceID);

            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            try {
                chkStatus(ndcmDRspBuffer);
                if (count == 0) {
                    throw new EIException(65,
                                          "While getting Partition Data");
                }
            } catch (Exception ex) {
                Tool.printDebugMsg("lvid=" + lvid);
                Tool.printDebugMsg("partid=" + partition);
                ex.printStackTrace();
                break;
            }

            status = Tool.getInt(ndcmDRspBuffer, 4, 2);
            if (status == 1) { /*delay one second and retry*/
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex1) {
                    ex1.printStackTrace();
                }
            }
            if (status != 1) {
                break;
            }
        }

        int countOffst, nameOffst, nameSize;
        Tool.getInt(ndcmDRspBuffer, 10, 1);
        Tool.getInt(ndcmDRspBuffer, 16, 2);
        countOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);
        nameSize = Tool.getInt(ndcmDRspBuffer, 20, 2);
        nameOffst = Tool.getInt(ndcmDRspBuffer, 22, 2);

        Vector v = new Vector();
        v.add(new Long(Tool.getLong(ndcmDRspBuffer, countOffst, 8) >> 11));
        v.add(new Long(Tool.getLong(ndcmDRspBuffer, countOffst + 8, 8) >> 11));
        v.add(new String(Tool.getByte(ndcmDRspBuffer, nameOffst, nameSize)));
        return v;
    }

    /**
     * Updates partition data of a logical drive or logical volume.
     *
     * partitionData = {
     * 		start-block-address,
     * 		size,
     * 		partition tag,
     * 		partition attribute flags;
     * }
     *
     * @param ldlv Object
     * @param ldlvid long
     * @throws AgentException
     * @throws EIException
     */

    public synchronized void updatePartitionData(Object ldlv, long ldlvid) throws
            AgentException, EIException {

        long[][] partitionData = null;
        String[] partitionName = null;

        if (ldlv instanceof LogicalDrive) {
            LogicalDrive ld = (LogicalDrive) ldlv;
            // An offline-initialising or shut-down drive is not queried. It gets a single
            // partition spanning getSizeToBeSize(), with tag 0, flags 0 and an empty name.
            if (ld.isInitOffline()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = (String) "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
            else if (ld.isShutdown()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = (String) "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
        }
        else if (ldlv instanceof LogicalVolume) {
            LogicalVolume lv = (LogicalVolume) ldlv;
            // A shut-down volume likewise gets one placeholder partition, but its size is fixed at
            // 1000.
            if (lv.isShutdown()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = 1000;
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = (String) "";
                lv.partitionData = partitionData;
                lv.partitionName = partitionName;
                return;
            }
        }

        PAGE00 d = (PAGE00) dataManager.getEIObject(1);
        int partitions = d.getIntValue(
                "MaxSupportedPartitionCountPerLogicalVolume");
        byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
        if (supportPartitionName()) {
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, ldlvid),
                                ndcmDRspBuffer, deviceID);
        }
        else {
            agent.ndPassThrough(cmd.getPartitionAllData(ldlvid),
                                ndcmDRspBuffer, deviceID);
        }
        try {
            chkStatus(ndcmDRspBuffer);
        } catch (Exception ee) {
            // If the device rejects the query, drives and volumes fall back to the same
            // single-partition placeholders as above.
            if (ldlv instanceof LogicalDrive) {
                LogicalDrive ld = (LogicalDrive) ldlv;
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = (String) "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
            else if (ldlv instanceof LogicalVolume) {
                LogicalVolume lv = (LogicalVolume) ldlv;
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = 1000;
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = (String) "";
                lv.partitionData = partitionData;
                lv.partitionName = partitionName;
                return;
            }
            else {
                ee.printStackTrace();
            }
        }

        int count = Tool.getInt(ndcmDRspBuffer, 8, 1);
        int countOffst;

        int[] attrs;
        try {
            // A failed flag lookup is not fatal; every partition then gets flags 0.
            attrs = getPartitionAttributeFlags(ldlvid, count);
        } catch (Exception expt) {
            attrs = new int[count];
            for (int i = 0; i < count; ++i) {
                attrs[i] = 0;
            }
        }

        if (supportPartitionName()) {

            partitionData = new long[count][4];
            partitionName = new String[count];

            countOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);

            if (isSupportBatchEICmd()) {

                for (int i = 0; i < count; ++i) {
                    partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + i * 16, 8) >> 11;
                    partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + 8 + i * 16, 8) >> 11;
                }

                byte[][] EICmds = new byte[count][];
                for (int i = 0; i < EICmds.length; ++i) {
                    EICmds[i] = cmd.getDataServicePartitionIdx(ldlvid, i);
                }
                // All tag queries go out as one batch. Result i belongs to partition i and carries
                // its tag at byte 14. A failed entry gets its own index as its tag.
                byte[][] ResultEICmds = executeBatchEICmd(EICmds);
                for (int i = 0; i < ResultEICmds.length; ++i) {
                	 try {
                     chkStatus(ResultEICmds[i]);
                     partitionData[i][2] = Tool.getInt(ResultEICmds[i], 14, 1);
                	 } catch (EIException e) {
                		 partitionData[i][2] = i;
                	 }
                	partitionData[i][3] = attrs[i];
                    if (ldlv instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive) ldlv;
                        // Names are fetched with one call per partition, and only for drives or
                        // volumes that are neither shut down nor in fatal failure. Otherwise that
                        // name slot stays null.
                        if (!(ld.isShutdown() || ld.isFatalFail())) {
                            Vector v = getPartitionData(ldlvid, i);
                            partitionName[i] = (String) (v.get(2));
                        }
                    }
                    else if (ldlv instanceof LogicalVolume) {
                    	LogicalVolume lv = (LogicalVolume) ldlv;
                    	if (!(lv.isShutdown() || lv.isFatalFail())) {
                    		Vector v = getPartitionData(ldlvid, i);
                    		partitionName[i] = (String) (v.get(2));
                    	}
                    }
                }

            }
            else {

                for (int i = 0; i < count; ++i) {
                    partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + i * 16, 8) >> 11;
                    partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + 8 + i * 16, 8) >> 11;
                    try {
                        // When the tag query fails, the tag falls back to the partition index, as
                        // in the batch path.
                        partitionData[i][2] = getPartitionTag(ldlvid, i);
                    } catch (EIException expt) {
                    	partitionData[i][2] = i;
                    }
                    partitionData[i][3] = attrs[i];
                    if (ldlv instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive) ldlv;
                        if (!(ld.isShutdown() || ld.isFatalFail())) {
                            Vector v = getPartitionData(ldlvid, i);
                            partitionName[i] = (String) (v.get(2));
                        }
                    }
                    else if (ldlv instanceof LogicalVolume) {
                    	LogicalVolume lv = (LogicalVolume) ldlv;
                    	if (!(lv.isShutdown() || lv.isFatalFail())) {
                    		Vector v = getPartitionData(ldlvid, i);
                    		partitionName[i] = (String) (v.get(2));
                    	}
                    }
                }
            }

        }
        else {

            // Without name support no name array is built, and partitionName on the target object
            // is left as it was.
            partitionData = new long[count][4];

            int offst = 16;
            for (int i = 0; i < count; ++i) {
                partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                                                   offst + i * 16, 8) >> 11;
                partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                        offst + 8 + i * 16, 8) >> 11;
                try {
                    partitionData[i][2] = getPartitionTag(ldlvid, i);
                } catch (EIException expt) {
                    partitionData[i][2] = i;
                }
                partitionData[i][3] = attrs[i];
            }
        }

        // Each row of partitionData is {start, size, tag, flags}, with start and size in the
        // 2048-byte units produced by the shift.
        if (ldlv instanceof LogicalDrive) {
            ((LogicalDrive) ldlv).partitionData = partitionData;
            if (supportPartitionName()) {
                ((LogicalDrive) ldlv).partitionName = partitionName;
            }
        }
        else if (ldlv instanceof LogicalVolume) {
            ((LogicalVolume) ldlv).partitionData = partitionData;
            if (supportPartitionName()) {
                ((LogicalVolume) ldlv).partitionName = partitionName;
            }
        }
    }

    public synchronized int getPartitionAttributeFlags(long lvid) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        agent.ndPassThrough(cmd.getPartitionAllData(lvid),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
        // The mode flag is byte 12 of the 16-byte response.
        int modeFlag = Tool.getInt(ndcmDRspBuffer, 12, 1);
        return modeFlag;
    }

    public synchronized int[] getPartitionAttributeIdx(long lvid,
            int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];
        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int attrbitues = Tool.getInt(ndcmDRspBuffer, 12, 1);
            // Only bit 0x20 of the attribute byte is kept, so 0x24 maps to 1 and 0x04 maps to 0.
            if ((attrbitues & 0x20) == 0x20) {
                ret[i] = 1;
            }
            else {
                ret[i] = 0;
            }
        }
        return ret;
    }

    public synchronized int[] getPartitionAttributeFlags(long lvid,
            int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];

        // One response buffer is reused for every partition. Each call overwrites it, so the value
        // is copied out before the next partition is queried.
        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            ret[i] = Tool.getInt(ndcmDRspBuffer, 12, 1);
        }
        return ret;
    }

    public synchronized int getPartitionTag(long lvid, int partIndx) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, partIndx),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
        // The tag is byte 14 of the response; the attribute flags sit at byte 12 of the same
        // layout.
        return Tool.getInt(ndcmDRspBuffer, 14, 1);
    }

    public synchronized int[] getPartitionTags(long lvid, int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];

        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            ret[i] = Tool.getInt(ndcmDRspBuffer, 14, 1);
        }
        return ret;
    }

    public synchronized void setPartition(long LVID, ArrayList list) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[(16 * list.size())];
        int init = 0;
        int i = 0;
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            Vector v = (Vector) itr.next();
            // Each Vector must hold at least two Long values, start then size, and only those two
            // are sent. A shorter Vector throws before anything is sent. An empty list sends
            // zero-length partition data.
            Long[] var = new Long[v.size()];
            var[0] = (Long) v.get(0);
            var[1] = (Long) v.get(1);
            // This reverses the >> 11 used when partitions are read, so a start of 2048 units goes
            // out as 4194304 bytes. Each entry takes 16 bytes, start then size, in list order.
            Tool.setValue(type, (var[0].longValue() << 11), init + (16 * i), 8); //Unit:byte
            Tool.setValue(type, (var[1].longValue() << 11), (init + 8) +
                          (16 * i), 8);
            i++;
        }
        agent.ndPassThrough(cmd.setPartitionData(LVID, type), ndcmDRspBuffer,
                            deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setPartition(long LVID, int index, String sname) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        agent.ndPassThrough(cmd.setPartitionData(LVID, index, sname),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskReserveSpace(int logicalChannelNumber,
            int scsiID,
            int scsiLUN,
            int value) throws AgentException,
            EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // The 12-byte payload holds a 4-byte code at offset 0, four zero bytes, and the value at
        // offset 8.
        Tool.setValue(type, 0x0012, 0, 4);
        Tool.setValue(type, 0x0000, 4, 4);
        Tool.setValue(type, value, 8, 4);

        agent.ndPassThrough(cmd.setDisk(logicalChannelNumber, scsiID, scsiLUN,
                                        type), ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskCopyAndReplace(int beCopiedLogicalChannelNumber,
            int beCopiedScsiID,
            int beCopiedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // Byte 0 selects the operation. The source disk goes in bytes 4 to 6 and the free disk in
        // bytes 8 to 10; bytes 7 and 11 stay zero.
        Tool.setValue(type, 0x0003, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beCopiedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beCopiedScsiID, 5, 1);
        Tool.setValue(type, beCopiedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskCopyAndReplaceAbort(int
            beCopiedLogicalChannelNumber,
            int beCopiedScsiID,
            int beCopiedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];

        // The layout matches setDiskCopyAndReplace; only the code in byte 0 differs.
        Tool.setValue(type, 0x0081, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beCopiedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beCopiedScsiID, 5, 1);
        Tool.setValue(type, beCopiedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskClone(boolean replace,
                                          int beClonedLogicalChannelNumber,
                                          int beClonedScsiID,
                                          int beClonedScsiLUN,
                                          int freeDiskLogicalChannelNumber,
                                          int freeDiskScsiID, int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[15];
        // Byte 0 is 1 when the clone replaces the source, and 0 otherwise.
        if (replace) { //replace
            Tool.setValue(type, 0x01, 0, 1);
        }
        else {
            Tool.setValue(type, 0x00, 0, 1);
        }
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beClonedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beClonedScsiID, 5, 1);
        Tool.setValue(type, beClonedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        // The free-disk arguments are not written here. Bytes 8 to 11 are 0xFF then zeros, and
        // bytes 12 to 14 of the 15-byte buffer stay zero.
        Tool.setValue(type, 0xFF, 8, 1);
        Tool.setValue(type, 0x000000, 9, 3);
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setReplaceClone(int beClonedLogicalChannelNumber,
            int beClonedScsiID,
            int beClonedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // This uses the same 12-byte layout as the copy-and-replace calls, with its own code in
        // byte 0.
        Tool.setValue(type, 0x0080, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beClonedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beClonedScsiID, 5, 1);
        Tool.setValue(type, beClonedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

}
