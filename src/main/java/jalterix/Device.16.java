package jalterix;

import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.ScheduleDescriptor;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.Vector;
import tool.Tool;

/**
 * The methods that send pass-through commands are synchronized, so one Device runs one command
 * exchange at a time. The power-saving fields cache what the last read found.
 */
public class Device implements Cloneable
{
	Agent agent;
	CreateEICmd cmd;
	
	public int deviceID;
	
	public DataManager dataManager = new DataManager();
	
	public boolean support349FW = false;
	public boolean support351FW = false;
	
	/* Power Saving */
	public int powerSavingGlobalIdleTimeIndex = 0;
	public int powerSavingGlobalSleepTimeIndex = 0;
	
	/**
	 * The identifiers stay -1 until a global power-saving task of that kind has been read from the
	 * device.
	 */
	public int powerSavingGlobalIdleIdentifier = -1;
	public int powerSavingGlobalSleepIdentifier = -1;
	
	/************************ Schedule Parameter ***********************************/
	public synchronized int[] getScheduleValueList(int field) throws AgentException, EIException
	{
		byte[] output = new byte[1024];
		int TISL = 0, TISO = 0;
		byte[] dataBlock;
		switch(field)
		{
			case 0:
			// Only fields 0 and 12 send the "MediaScan" type string. TISO is counted 12 bytes
			// before the block, so the string lands at byte 8, right after the 8-byte fixed part
			// (9 bytes, block of 17).
			case 12:
				TISL = ("MediaScan").length();
				TISO = 20;
				dataBlock = new byte[8 + TISL];
				Tool.setValue(dataBlock, "MediaScan".getBytes(), TISO - 12, TISL);
				break;
			default:
				dataBlock = new byte[8];
		}
		Tool.setValue(dataBlock, TISL, 0, 2);	// TISL
		Tool.setValue(dataBlock, TISO, 2, 2);	// TISO
		int dummy1 = 0;
		Tool.setValue(dataBlock, field, 4, 1);
		Tool.setValue(dataBlock, dummy1, 5, 3);
		agent.ndPassThrough(cmd.getScheduledTask(2, dataBlock), output, deviceID);
		chkStatus(output);
		int i, count = 0, dataLen = 0;
		int[] valueList = (int[])null;
		switch(field)
		{
		case 0:
			valueList = new int[1];
			valueList[0] = Tool.getInt(output, 12, 1);
			break;
		case 12:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[3 + count];
			// Field 12 result: [count, dataLen, byte 16, values...], with values read from byte
			// 20. For example, count 3 and dataLen 2 are read at 20, 22 and 24, giving an array of
			// 6. All values must end inside the 1024-byte reply.
			for(i=0;i<count;i++)
				valueList[3 + i] = Tool.getInt(output, 20 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 1);
			break;
		// Field 20 has 4 bytes more of header, so its values start at byte 24. Any other field
		// returns null.
		case 20:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[5 + count];
			for(i=0;i<count;i++)
				valueList[5 + i] = Tool.getInt(output, 24 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 2);
			valueList[3] = Tool.getInt(output, 18, 2);
			valueList[4] = Tool.getInt(output, 20, 4);
			break;
		default:
		}
		return valueList;
	}

	public synchronized Vector getScheduledTaskList() throws AgentException, EIException
	{
		Vector tasks = new Vector();
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		// Element 0 of the returned vector is always the sequence number as an Integer; only
		// "MediaScan" descriptors follow it.
		int seqNum = Tool.getInt(output, 8, 4);
		tasks.add(new Integer(seqNum));
		int count = Tool.getInt(output, 12, 4);
		int countNeedGet = count;
		// Tasks are fetched in pages of at most 32. Each request carries the sequence number, the
		// page size and the index of the first task, so a count of 70 asks for 32 from 0, 32 from
		// 32, then 6 from 64.
		while( countNeedGet > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			if(countNeedGet > 32)
				Tool.setValue(dataBlock, 32, 4, 4);
			else
				Tool.setValue(dataBlock, countNeedGet, 4, 4);
			Tool.setValue(dataBlock, count - countNeedGet, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;	
			
			for(i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++)
			{	
				// Each reply page holds variable-length task descriptors starting at byte 20. The
				// length byte sits at +2, and the type string's length and offset (TISL, TISO) sit
				// at +22 and +24 from the descriptor start. The offset only advances by that
				// length byte, so every descriptor must report a non-zero length.
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("MediaScan"))
					tasks.add(new ScheduleDescriptor(Tool.getByte(output, offset, length), this));
				offset += length;
			}
			countNeedGet -= (countNeedGet > 32 ? 32 : countNeedGet);
		}
		return tasks;
	}

	public synchronized int getScheduledTaskSeqNumber() throws AgentException, EIException
	{
		byte[] output = new byte[16];	
		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		// The task count is read here but not returned.
		Tool.getInt(output, 12, 4);
		return seqNum;
	}

	public boolean isSupportPowerSaving()
	{
		try
		{
			// Any exception from the field-15 query, whatever its cause, is read as no
			// power-saving support.
			getPowerSavingValueList(15, 2);
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	public synchronized int[] getPowerSavingValueList(int field, int mode) throws AgentException, EIException
	{
		byte[] output = new byte[1024];
		int TISL = 0, TISO = 0;
		byte[] dataBlock;
		switch(field)
		{
			case 0:
			case 15:
				TISL = ("DrivePowerSave").length();
				TISO = 24;
				// The block is TISO + TISL = 38 bytes. The fixed part is 12 bytes including the
				// mode at byte 8, so "DrivePowerSave" goes to byte 12.
				dataBlock = new byte[TISO + TISL];
				Tool.setValue(dataBlock, "DrivePowerSave".getBytes(), TISO - 12, TISL);
				break;
			default:
				dataBlock = new byte[8];
		}
		Tool.setValue(dataBlock, TISL, 0, 2);	// TISL
		Tool.setValue(dataBlock, TISO, 2, 2);	// TISO
		int dummy1 = 0, dummy2 = 0;
		Tool.setValue(dataBlock, field, 4, 1);
		Tool.setValue(dataBlock, dummy1, 5, 3);
		Tool.setValue(dataBlock, mode, 8, 1);
		Tool.setValue(dataBlock, dummy2, 9, 3);
		agent.ndPassThrough(cmd.getScheduledTask(2, dataBlock), output, deviceID);
		chkStatus(output);
		int i, count = 0, dataLen = 0;
		int[] valueList = (int[])null;
		switch(field)
		{
		case 0:
			valueList = new int[1];
			valueList[0] = Tool.getInt(output, 12, 1);
			break;
		case 15:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[3 + count];
			for(i=0;i<count;i++)
				valueList[3 + i] = Tool.getInt(output, 20 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 1);
			break;
		case 20:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[5 + count];
			for(i=0;i<count;i++)
				valueList[5 + i] = Tool.getInt(output, 24 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 2);
			valueList[3] = Tool.getInt(output, 18, 2);
			valueList[4] = Tool.getInt(output, 20, 4);
			break;
		default:
		}
		return valueList;
	}
	
	public int getPowerSavingGlobalIdleTimeIdx()
	{
		return powerSavingGlobalIdleTimeIndex;
	}
	
	public int getPowerSavingGlobalSleepIdx()
	{
		return powerSavingGlobalSleepTimeIndex;
	}
	
	public synchronized Vector getPowerSavingTaskParameter(int ldId, LogicalDrive selectedLD) throws AgentException, EIException
	{
		Vector tasks = new Vector();
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		tasks.add(new Integer(seqNum));
		int count = Tool.getInt(output, 12, 4);
		// Unlike the paged readers, all count descriptors are requested at once, so they must fit
		// in the 2048-byte reply.
		if(count > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			Tool.setValue(dataBlock, count, 4, 4);
			Tool.setValue(dataBlock, 0, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;
			
			for(i = 0; i < count; i++)
			{	
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("DrivePowerSave"))
				{
					Tool.getInt(output, offset + 26, 2);
					int TPDO = Tool.getInt(output, offset + 28, 2);
					// Byte TPDO+7 selects the scope: 0x12 is a global entry and is taken only when
					// ldId is 0; 0x11 is a per-drive entry whose drive id sits at TPDO+8 and must
					// equal ldId.
					if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x12 && ldId == 0)
					{
						// Byte TPDO+5 picks the setting: 2 is sleep and 3 is idle; other values
						// are ignored. The task identifier is at +4 and the time index is at
						// TPDO+6.
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								powerSavingGlobalSleepIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalSleepTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							case 3:
								powerSavingGlobalIdleIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalIdleTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							default:
						}
					}
					else if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x11 && selectedLD != null && ldId == Tool.getInt(output, offset + TPDO + 8, 4))
					{
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								selectedLD.setPowerSavingSleepIdentifier(Tool.getInt(output, offset + 4, 4));
								selectedLD.setPowerSavingSleepTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
								break;
							case 3:
								selectedLD.setPowerSavingIdleIdentifier(Tool.getInt(output, offset + 4, 4));
								selectedLD.setPowerSavingIdleTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
								break;
							default:
						}
					}
				}
				offset += length;
			}
			// The returned vector only ever holds the sequence number; the results land in the
			// power-saving fields or in selectedLD.
			return tasks;
		}
		else
			return tasks;
	}
	
	public synchronized void initPowerSavingTaskParameter() throws AgentException, EIException
	{
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		int count = Tool.getInt(output, 12, 4);
		int countNeedGet = count;
		while( countNeedGet > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			if(countNeedGet > 32)
				Tool.setValue(dataBlock, 32, 4, 4);
			else
				Tool.setValue(dataBlock, countNeedGet, 4, 4);
			Tool.setValue(dataBlock, count - countNeedGet, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;
			
			for(i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++)
			{	
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("DrivePowerSave"))
				{
					Tool.getInt(output, offset + 26, 2);
					int TPDO = Tool.getInt(output, offset + 28, 2);
					if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x12)
					{
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								powerSavingGlobalSleepIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalSleepTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							case 3:
								powerSavingGlobalIdleIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalIdleTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							default:
						}
					}
					else if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x11)
					{
						// Per-drive entries are routed to the matching cached drive, and entries
						// for drives not found are skipped.
						LogicalDrive selectedLD = getLogicalDriveObject(Tool.getInt(output, offset + TPDO + 8, 4));
						if(selectedLD != null)
						{
							switch(Tool.getInt(output, offset + TPDO + 5, 1))
							{
								case 2:
									selectedLD.setPowerSavingSleepIdentifier(Tool.getInt(output, offset + 4, 4));
									selectedLD.setPowerSavingSleepTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
									break;
								case 3:
									selectedLD.setPowerSavingIdleIdentifier(Tool.getInt(output, offset + 4, 4));
									selectedLD.setPowerSavingIdleTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
									break;
								default:
							}
						}
					}
				}
				offset += length;
			}
			countNeedGet -= (countNeedGet > 32 ? 32 : countNeedGet);
		}
	}
	
	public synchronized void setMediaScanSchedule(int seqNum, int id, boolean isExeOnCtlrInit, long startDate, int period, boolean isExeConcurrent, int priority, int idType, int[] argv) throws AgentException, EIException
	{
		byte[] output = new byte[8];
		byte[] mediaScanParameter = cmd.setMediaScanSchedule(priority, idType, isExeConcurrent, argv);
		agent.ndPassThrough(cmd.setScheduledTask(seqNum, id, isExeOnCtlrInit, startDate, period, mediaScanParameter), output, deviceID);
		chkStatus(output);
	}
	
	
	public synchronized void setPowerSaving(int id, int powerSavingModeIndex, int time, int idType, int[] argv) throws AgentException, EIException
	{
		byte[] output = new byte[16];

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		// The current sequence number is read first and sent back with the set command.
		int seqNum = Tool.getInt(output, 8, 4);		
		output = new byte[8];
		byte[] powerSavingParameter = cmd.setPowerSaving(powerSavingModeIndex, time, idType, argv);
		agent.ndPassThrough(cmd.setPowerSavingTask(seqNum, id, powerSavingParameter), output, deviceID);
		chkStatus(output);
	}

	/************************ Logical Volume *********************************************/
	public synchronized LogicalVolume createAndGetLogicalVolume347(ArrayList lds, int writePolicy, int assign, int raidLev, int index) throws AgentException, EIException
	{
		byte[] dataBlock = new byte[8 + 4 * lds.size()];
		byte[] output = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, lds.size(), 4, 1);
		// The RAID level byte is sent only to 351 firmware; older firmware gets 0.
		if(!support351FW)
			Tool.setValue(dataBlock, 0, 5, 1);
		else
			Tool.setValue(dataBlock, raidLev, 5, 1);
		// The write policy goes in bits 5-6 and the controller assignment in bit 7. For example,
		// writePolicy 2 with assign 1 gives 64 | 128 = 0xC0.
		Tool.setValue(dataBlock, (writePolicy << 5) | (assign << 7), 6, 1);
		Tool.setValue(dataBlock, 0, 7, 1);
		for(int i = 0; i < lds.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)lds.get(i);
			Tool.setValue(dataBlock, ld.getLogicalDriveID(), 8 + 4 * i, 4);
		}
		
		agent.ndPassThrough(cmd.setLogicalVolume(dataBlock), output, deviceID);
		chkStatus(output);
		
		// get LogicalVolume
		long id = Tool.getLong(output, 8, 4);
		byte[] data = new byte[108];
		getLogicalVolume(id, data);
		// The first 8 bytes of the reply are a header and are dropped before the record is built.
		// The new volume is added to list 13 of the data manager.
		LogicalVolume lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
		dataManager.getEIObjects(13).add(lv);
		
		return lv;
	}
	
	public synchronized LogicalVolume createAndGetLogicalVolume349(int raidLev, int raidVariation, int raidNLev, int stripeIdx, boolean mapLun, boolean mapSpare, boolean mapVolume, boolean initOnLine, int writePolicy, int assignCtlr, long drvSize, ArrayList LDs, int spareCount, int reserve, int index) throws AgentException, EIException
	{
		byte[] output = new byte[12];
		byte[] dataBlock = new byte[60 + 4 * LDs.size()];
		int maj = 0, min = 1, entry = 0;
		Tool.setValue(dataBlock, maj, 0, 1);
		Tool.setValue(dataBlock, min, 1, 1);
		Tool.setValue(dataBlock, 0, 2, 1);
		// Bit 7 of the entry byte marks the request as a volume, not a drive; the same bit is
		// checked on the returned record.
		entry |= 0x80;
		Tool.setValue(dataBlock, entry, 3, 1);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, (byte)stripeIdx, 8, 1);
		Tool.setValue(dataBlock, 0, 9, 1);
		int tolMemberDrvCount = LDs.size();
		Tool.setValue(dataBlock, tolMemberDrvCount, 10, 2);
		Tool.setValue(dataBlock, raidLev, 12, 1);
		Tool.setValue(dataBlock, raidVariation, 13, 1);
		Tool.setValue(dataBlock, raidNLev, 14, 2);
		// The size is shifted left by 11, so drvSize 1 is sent as 2048.
		Tool.setValue(dataBlock, drvSize << 11, 16, 8);
		
		int flg = 0x0;
		int addflg = 0x0;
		int initLdflg = 0x0;
		
		if(initOnLine)	
			flg |= 0x0001;

		Tool.setValue(dataBlock, flg, 24, 2);
		
		if(mapLun)
			addflg |= 0x0001;
		if(mapSpare)
			addflg |= 0x0002;
		if(mapVolume)
			addflg |= 0x0004;
	
		Tool.setValue(dataBlock, addflg, 26, 2);
		
		initLdflg |= writePolicy;
		// The write policy occupies the low bits. Bit 3 is always set, and bit 2 is added for any
		// controller other than 0 (0x8 versus 0xC).
		initLdflg |= assignCtlr == 0 ? 0x8 : 0xC;
		
		Tool.setValue(dataBlock, initLdflg, 28, 4);
		Tool.setValue(dataBlock, index, 32, 2);
		Tool.setValue(dataBlock, 0, 34, 2);
		Tool.setValue(dataBlock, spareCount, 36, 2);
		Tool.setValue(dataBlock, 0, 38, 1);
		Tool.setValue(dataBlock, reserve, 39, 1);
		Tool.setValue(dataBlock, 0, 40, 16);
		// This count includes the spares, but only the LDs' ids are written after byte 60.
		Tool.setValue(dataBlock, tolMemberDrvCount + spareCount, 56, 2);
		// offset of the member drive list
		Tool.setValue(dataBlock, 60, 58, 2);
		
		int offset = 60;
		for(int i = 0; i < LDs.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)LDs.get(i);
			Tool.setValue(dataBlock, ld.getLogicalDriveID(), offset + i * 4, 4);
		}
		agent.ndPassThrough(cmd.setNewLogicalDrive347(dataBlock), output, deviceID);
		chkStatus(output);
		long ldID = Tool.getLong(output, 8, 4);
		//get Logical Volume object by ldID
		byte[] source = new byte[132];
		getLogicalDrive347(ldID, source);
		chkStatus(source);
		LogicalVolume349 logicalVolume = new LogicalVolume349(Tool.shiftByte(source, 8), this);
		// A returned record without bit 7 in the entry byte is a drive, not a volume, and is
		// rejected.
		if((Tool.getInt(logicalVolume.source, 3, 1) & 0x80)!=0x80)
			throw new EIException(98,"Get Logical Volume 349, the return entry is LD !");
		ArrayList logicalVolumes  = dataManager.getEIObjects(13);
		logicalVolumes.add(logicalVolume);
		return logicalVolume;	
	}
	
	public synchronized void setLogicalVolumeWritePolicy(Object ld_lv, int writePolicy) throws AgentException, EIException
	{
		// Older firmware changes the volume with a mask/value pair and needs a LogicalVolume. 349
		// firmware passes the object unchanged to the drive method.
		if(!support349FW)
		{
			byte[] dataBlock = new byte[12];
			byte[] output = new byte[8];
			Tool.setValue(dataBlock, 8, 0, 4);
			// The value must fit the mask, so writePolicy ranges from 0 to 3.
			Tool.setValue(dataBlock, 96, 4, 4);	// mask, 00000000 00000000 00000000 01100000
			Tool.setValue(dataBlock, writePolicy << 5, 8, 4);
			
			agent.ndPassThrough(cmd.setLogicalVolume(((LogicalVolume)ld_lv).getId(), dataBlock), output, deviceID);
			chkStatus(output);
		}
		else
		{
			setLogicalDriveWritePolicy(ld_lv, writePolicy);
		}
	}

	public synchronized void setLogicalVolumeAssignController(Object ld_lv, int assign) throws AgentException, EIException
	{
		if(!support349FW)
		{
			byte[] dataBlock = new byte[12];
			byte[] output = new byte[8];
			Tool.setValue(dataBlock, 8, 0, 4);
			Tool.setValue(dataBlock, 128, 4, 4);	// mask, 00000000 00000000 00000000 10000000
			Tool.setValue(dataBlock, assign << 7, 8, 4);
			agent.ndPassThrough(cmd.setLogicalVolume(((LogicalVolume)ld_lv).getId(), dataBlock), output, deviceID);
			chkStatus(output);
		}
		else
		{
			setLogicalDriveAssignController(ld_lv, assign);
		}
	}
	
	public synchronized void setLogicalVolumeExpandSize(LogicalVolume lv, int index, long size, boolean online) throws AgentException, EIException
	{
		byte[] output = new byte[8];
		if(!support349FW)
		{
			// The size is shifted by 20 - index, so index must be 0..20. For example, size 5 with
			// index 10 gives 5120, and index 0 gives 5 << 20. A larger index yields a negative
			// shift, which Java masks to a large shift count.
			agent.ndPassThrough(cmd.setLogicalVolume(lv.getId(), size << (20 - index)), output, deviceID);
		}
		else
		{
			int id = -1;
			id = lv.getId();
			agent.ndPassThrough(cmd.expandLogicalDrive(false, id, size << (20 - index), online), output, deviceID);
		}
		chkStatus(output);
	}
}
