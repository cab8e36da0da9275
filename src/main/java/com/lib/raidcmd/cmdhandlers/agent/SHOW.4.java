package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE21;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handler of the SHOW command.
 */
public class SHOW implements ICommand 
{
	static StdOutput stdOP;
	
	/**
	 * This function used to show the logical volume list or specified.
	 * @param raidcmd RaidCmd reference
	 * @param arrayParms the parameters of command
	 * @param useOutput print the full output instead of the result only
	 * @return int : return code
	 */
	@SuppressWarnings("unchecked")
	public int GetControllerLogicalVolume(RaidCmd raidcmd, String[] arrayParms, boolean useOutput)
	{
		boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
				nonRetCode = true;
		}
		if (nonRetCode)
		{
			// Once "-status" is seen, the last parameter is dropped. This assumes "-status" was
			// given last; if it came earlier, a real parameter is cut and "-status" stays in the
			// array.
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
				arrayParms[i] = tmp[i];
		}
		
		try {
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
		} catch (Exception e) {
		}
		//check command parameter
		if (arrayParms.length >= 3)
		{
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		ArrayList itemList = new ArrayList();
		itemList.add(new String("LV"));
		itemList.add(new String("ID"));
		itemList.add(new String("RAID"));
		itemList.add(new String("Size"));
		itemList.add(new String("Assigned"));
		itemList.add(new String("LD"));
		itemList.add(new String("Member-LD"));
		
		int[] ids = null;//index in DataManager LVInfo list
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		int presentType = -1;
		// A single LV list is only parsed when "-status" is absent. With "-status" the length is
		// checked after trimming, so "show lv 1 -status" still shows all LVs.
		if (arrayParms.length == 2 && !nonRetCode)
		{
			presentType = 1;//only show one LV's information;
			String[] idsStr = arrayParms[1].split(",");
			ids = new int[idsStr.length];
			for (int i = 0; i < idsStr.length; i++)
			{
				try {
					ids[i] = Integer.parseInt(idsStr[i]);
					// Only the upper bound is checked. A negative id passes here and then fails in
					// aLVs.get.
					if (ids[i] >= aLVs.size())
					{
						stdOP.setValues("", 1, 
								11, 
								raidcmd.getProperty("command_show_lv_not_found")+" '"+idsStr[i]+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", 1, 5, 
							" '"+idsStr[i]+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 5;
				}
			}
			itemList.add(new String("Policy"));
		}
		else
			presentType = 2;//show all LV's information

		int cnt = 0;
		if (ids != null && ids.length > 0)
			cnt = ids.length;
		else
			cnt = aLVs.size();
		int index = 0;
		ArrayList valueList[] = new ArrayList[cnt];

		if (cnt > 0)
		{
			ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
			// The loop runs over aLVs.size(), but in id mode it stops once i reaches ids.length.
			// So a list with more ids than there are LVs is cut off at aLVs.size().
			for (int i = 0; i < aLVs.size(); i++)
			{
				LogicalVolume lv = null;
				if (ids != null && ids.length > 0)
				{
					if (i < ids.length)
					{
						lv = (LogicalVolume)aLVs.get(ids[i]);
						valueList[index] = new ArrayList();
						valueList[index].add(new String(String.valueOf(ids[i])));//Index
						valueList[index].add(new String(lv.getIdString().toUpperCase()));//ID
						valueList[index].add(new String(""));//RAID
						valueList[index].add(new String(String.valueOf(lv.getSize())));//size;
						String assSelected = "";
						if (!raidcmd.m_device.isAssignByLocation())
						{
							assSelected = lv.getAssignController() == 0 ? "Primary" : "Secondary";
						}
						else
						{
							String strTemp = (lv.getAssignController()==0)?"A":"B";
							assSelected = "Slot "+strTemp;
						}
						valueList[index].add(new String(assSelected));//Assigned;
						valueList[index].add(new String(String.valueOf(lv.getLdCount())));//LD
					}
					else
						break;
				}
				else
				{
					lv = (LogicalVolume)aLVs.get(i);
					valueList[index] = new ArrayList();
					// ids is always null here, because a non-empty ids takes the branch above.
					// This branch is reached only in show-all mode.
					valueList[index].add(new String(ids == null ? Integer.toString(i) : Integer.toString(ids[0])));//Index
					valueList[index].add(new String(lv.getIdString().toUpperCase()));//ID
					valueList[index].add(new String(""));//RAID
					valueList[index].add(new String(String.valueOf(lv.getSize())));//size;
					String assSelected = "";
					if (!raidcmd.m_device.isAssignByLocation())
					{
						assSelected = lv.getAssignController() == 0 ? "Primary" : "Secondary";
					}
					else
					{
						String strTemp = (lv.getAssignController()==0)?"A":"B";
						assSelected = "Slot "+strTemp;
					}
					valueList[index].add(new String(assSelected));//Assigned;
					valueList[index].add(new String(String.valueOf(lv.getLdCount())));//LD
				}
				
				// lv stays null only when the id-mode branch breaks out. That branch already
				// breaks, so this check only guards against a future path.
				if (lv == null)
					break;
				//Member-LD
				String ldList = "";
				boolean bFirst = false;
				// Member LDs are listed by their position in the LD list, not by id. For example,
				// "0,2" means the first and third LDs point at this LV.
				for (int j = 0; j < aLDs.size(); j++)
				{
					LogicalDrive ld = (LogicalDrive)aLDs.get(j);
					if (lv.getId() == ld.getLogicalVolumeID())
					{
						try {
							raidcmd.m_device.refreshEIObjectData(ld);
						} catch (Exception e) {
						}
						if (bFirst)
							ldList += ",";
						ldList += String.valueOf(j);
						bFirst = true;
					}
				}
				valueList[index].add(new String(ldList));
				// In show-all mode the row index moves forward here. In single mode it moves
				// forward only after the Policy column is added, so the Policy cell lands on the
				// same row.
				if (presentType == 2)
					index++;
				
				if (presentType == 1)
				{
					String policy = "";
					// Write-policy codes map to labels: 0 is Default, 2 is Write-through and 3 is
					// Write-back. Any other code, 1 included, leaves the cell empty.
					switch (lv.getWritePolicy()) {
						case 0:
							policy = "Default";
							break;
						case 2:
							policy = "Write-through";
							break;
						case 3:
							policy = "Write-back";
							break;
						default:
							break;
					}
					valueList[index++].add(new String(policy));
				}
			}
			// With "-status" the output type is forced to 2 and the return code to -1, so the
			// caller reads a status listing and not a result code.
			stdOP.setValues("", nonRetCode ? 2 :presentType, 
					nonRetCode ? -1 : 0, "", itemList, valueList);
		}	    
		else
			stdOP.setValues("", nonRetCode ? 2 : 1, 
					nonRetCode ? -1 : 0, 
					"0 "+raidcmd.getProperty("command_show_lv_shown"), null, null);
		if (useOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
	}
	
	/**
	 * Builds a partition table for either LD or LV objects, selected by index with -1 meaning
	 * unused. The table is returned in the shared stdOP and is not printed here. When bSpecified
	 * is false, logicalDrv and logicalVol act as counts: every object below that index is listed,
	 * not the object at it.
	 */
	@SuppressWarnings("unchecked")
	public StdOutput getPartitions(RaidCmd raidcmd, int logicalVol, 
			int logicalDrv, boolean nonRetCode, boolean bSpecified, int partIdx)
	{
		ArrayList aPartList = null;
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (logicalVol == -1 &&
			logicalDrv == -1)
		{
			stdOP.setValues("", 1, 11, "", null, null);
			return stdOP;
		}
		else if (logicalVol != -1 && logicalDrv == -1)
		{
			// The bound allows logicalVol equal to size. That is fine as a count, but in specified
			// mode aLVs.get(logicalVol) then throws.
			if (logicalVol > aLVs.size())
			{
				stdOP.setValues("", 1, 
						11, 
						raidcmd.getProperty("command_show_lv_not_found")+" '"+logicalVol+"'", null, null);
				return stdOP;
			}
		}
		else if (logicalVol == -1 && logicalDrv != -1)
		{
			if (logicalDrv > aLDs.size())
			{
				stdOP.setValues("", 1, 
						11, 
						raidcmd.getProperty("command_show_ld_not_found")+" '"+logicalDrv+"'", null, null);
				return stdOP;
			}
		}
		
		// A flag is 1 when its index was given. The count and list loops run only when the other
		// kind was not given, so they read as "LD only" or "LV only".
		int lvFlag = 0, ldFlag = 0;
		if (logicalVol != -1)
			lvFlag = 1;
		if (logicalDrv != -1)
			ldFlag = 1;
		ArrayList itemList = new ArrayList();
		itemList.add(new String("LD/LV"));
		itemList.add(new String("Index"));
		itemList.add(new String("ID"));
		itemList.add(new String("Part-index"));
		itemList.add(new String("Size"));
		itemList.add(new String("Mapped"));
		itemList.add(new String("Name"));
		//Get number of elements of ValueList
		int tol = 0;
		// The first pass only counts rows so that valueList can be sized. The second pass must
		// walk the same objects in the same order, or index will not match tol.
		for (int i = 0; i < logicalDrv && lvFlag == 0; i++)
		{
			LogicalDrive ld = (LogicalDrive)aLDs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				tol += aPartList.size();
			} catch (Exception e) {
			}
		}
		for (int i = 0; i < logicalVol && ldFlag == 0; i++)
		{
			LogicalVolume lv = (LogicalVolume)aLVs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
				tol += aPartList.size();
			} catch (Exception e) {
			}
		}
		// If partitions change between the counting pass and the filling pass, index can pass tol.
		// The ArrayIndexOutOfBounds is then swallowed by the catch below, leaving a short table.
		ArrayList[] valueList = new ArrayList[tol];
		int index = 0;
		if (!bSpecified)
		{
			for (int i = 0; i < logicalDrv && lvFlag == 0; i++)
			{
				LogicalDrive ld = (LogicalDrive)aLDs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(ld);
					aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
					// In this path the size comes from partitionData[j][1] on the object. The
					// specified-object paths read it from element 1 of getPartitionData's vector
					// instead.
					long[][] partitionData = ld.partitionData;
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//LD ID
						valueList[index].add(new String(String.valueOf(j)));//Part-index
						valueList[index].add(new String(String.valueOf(partitionData[j][1])));//Partition size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add(new String((String)v.get(2)));//partition name
						else
							valueList[index].add("");
						index++;
					}
				} catch (Exception e) {}
			}
			for (int i = 0; i < logicalVol && ldFlag == 0; i++)
			{
				LogicalVolume lv = (LogicalVolume)aLVs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(lv);
					aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
					long[][] partitionData = lv.partitionData;
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//LV ID
						valueList[index].add(new String(String.valueOf(j)));//Part-index
						valueList[index].add(new String(String.valueOf(partitionData[j][1])));//Partition size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add(new String((String)v.get(2)));//partition name
						else
							valueList[index].add("");
						index++;
					}
				} catch (Exception e) {}
			}
		}
		else if (lvFlag == 0)//specified LD
		{
			LogicalDrive ld = (LogicalDrive)aLDs.get(logicalDrv);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				if (partIdx == -1)
				{
					// valueList is re-created to fit just this object, replacing the one sized
					// from the counting pass. That pass is zero here whenever the listed object's
					// index is 0.
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(logicalDrv)));//ld index
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//ld id
						valueList[index].add(new String(String.valueOf(j)));//index
						valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add((String)v.get(2));
						else
							valueList[index].add("");
						index++;
					}
				}
				else
				{
					// A single partition gives a one-row table. partIdx is not checked against the
					// partition count, and a failure is swallowed, leaving a row of null.
					Vector v = raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList();
					valueList[index].add(new String("LD"));
					valueList[index].add(new String(String.valueOf(logicalDrv)));//ld index
					valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));//ld id
					valueList[index].add(new String(String.valueOf(partIdx)));//index
					valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
					String map = "";
					if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), partIdx))
						map = "Mapped";
					else
						map = "Not";
					valueList[index].add(new String(map));//Mapped
					
					if (raidcmd.m_device.supportPartitionName())
						valueList[index].add((String)v.get(2));
					else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}
		}
		else if (ldFlag == 0)//Specified LV
		{
			LogicalVolume lv = (LogicalVolume)aLVs.get(logicalVol);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = raidcmd.m_device.getPartitionAllList(lv.getId());
				if (partIdx == -1)
				{
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++)
					{
						Vector v = raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(logicalVol)));//lv index
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//lv id
						valueList[index].add(new String(String.valueOf(j)));//index
						valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
						String map = "";
						if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j))
							map = "Mapped";
						else
							map = "Not";
						valueList[index].add(new String(map));//Mapped
						if (raidcmd.m_device.supportPartitionName())
							valueList[index].add((String)v.get(2));
						else
							valueList[index].add("");
						index++;
					}
				}
				else
				{
					Vector v = raidcmd.m_device.getPartitionData(lv.getId(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList();
					valueList[index].add(new String("LV"));
					valueList[index].add(new String(String.valueOf(logicalVol)));//lv index
					valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));//lv id
					valueList[index].add(new String(String.valueOf(partIdx)));//index
					valueList[index].add(new String(String.valueOf(((Long)v.get(1)).longValue())));//size
					String map = "";
					if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), partIdx))
						map = "Mapped";
					else
						map = "Not";
					valueList[index].add(new String(map));//Mapped
					if (raidcmd.m_device.supportPartitionName())
						valueList[index].add((String)v.get(2));
					else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}
		}
		// Every path reports output type 2, even when the table is empty or a swallowed exception
		// left null rows.
		stdOP.setValues("", 2, nonRetCode ? -1 : 0, "", itemList, valueList);
		return stdOP;
	}
	
	
    @SuppressWarnings("unchecked")
	private int getRS232Parameters(RaidCmd raidcmd, boolean useOutput)
	{
    	String emptyText = "";
		PAGE21 page21 = raidcmd.m_device.getPage21();
		int rs232Cnt = page21.getRs232Count();
		ArrayList itemList = new ArrayList();
		itemList.add(new String(raidcmd.getProperty("command_show_rs232_port")));//rs232 port id
		itemList.add(new String(raidcmd.getProperty("command_show_baud_rate")));//baud rate
		itemList.add(new String(raidcmd.getProperty("command_show_terminal_emu")));//	terminal status
		ArrayList valueList[] = new ArrayList[rs232Cnt];
		int baudRate;
		int i = 0;
		long mode; 
		int terEmuStatus;
		int PPPStatus;	
		for (i = 0; i < rs232Cnt; i++)
		{	
			valueList[i] = new ArrayList();
			baudRate = page21.getCurrentBaudRateIndex(i);
			// Each baud-rate index doubles from a 300 base: index 0 gives 300, index 5 gives 9600
			// and index 7 gives 38400. The index must stay below 31 for the shift to fit in an
			// int.
			baudRate = (1 << baudRate) * 300;
			mode = page21.getMode(i);
			// Bit 0 of the port mode is terminal emulation and bit 4 (0x10) is PPP. The PPP bit is
			// read here but not shown in any column.
			terEmuStatus = (mode & 1) > 0 ? 1 : 0;
			PPPStatus = (mode & 0x10) > 0 ? 1 : 0;
			valueList[i].add(new String(raidcmd.getProperty("command_show_rs232_port_id")+String.valueOf(i+1)));//port id
			valueList[i].add(new String(String.valueOf(baudRate)));
			valueList[i].add(new String(terEmuStatus == 1 ? raidcmd.getProperty("general_enable") 
					: raidcmd.getProperty("general_disable")));
		}
		// The "records found" count is the port count from page 21, so a count of zero prints an
		// empty table with "0".
		stdOP.setValues("", 2, 0, 
				String.valueOf(rs232Cnt)+" "+raidcmd.getProperty("command_show_record_found"), itemList, valueList);
		if (useOutput)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());
		return 0;
	}
}
