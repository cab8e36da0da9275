package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.RemoteMediaExtent;
import jalterix.view.model.ParseDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable
{
	public String modelName;

	public int numOfTab = 3;
	public int numOfRow[] = { 4, 4, 4 };
	public int numOfCol[] = { 4, 4, 4 };
	public ParseDef modelDef[];
	public int rotate_angel[] = new int[3];

	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());

	public DataManager dataManager = new DataManager();

	public boolean support347FW = false;
	public boolean support349FW = false;
	public boolean support381FW = false;

	public Vector enclosure = new Vector();

	public SlotInfor idMap[][][];
	SlotOfEnclosure slotOfEnclosureMap[][][];

	public int driveCount = 0;

	/**
	 * A cell of the slot view. chl -1 means any channel, and id -1 marks an empty slot.
	 */
	public class SlotInfor
	{
		public int chl;
		public int id;

		public SlotInfor(int chl, int id)
		{
			this.chl = chl;
			this.id = id;
		}
	}

	public class SlotOfEnclosure
	{
		public int enclosureId;
		public int deviceId;
		public int slotNum;

		public SlotOfEnclosure(int enclosureId, int deviceId, int slotNum)
		{
			this.enclosureId = enclosureId;
			this.deviceId = deviceId;
			this.slotNum = slotNum;
		}
	}

	public Vector getSlotOfEnclosureByDisk(Disk disk)
	{
		Vector rc = new Vector();
		// Non-SES disks are looked up in the slot map. SES disks are looked up by physical channel
		// and SCSI id among the SAFTE units, and the first match is returned.
		if (!disk.isSESDevice())
		{
			int slotNum = disk.getSlotNumber();
			// every matching slot overwrites the result, so the last match wins
			for (int i = 0; i < slotOfEnclosureMap.length; i++)
			{
				for (int j = 0; j < slotOfEnclosureMap[i].length; j++)
				{
					for (int k = 0; k < slotOfEnclosureMap[i][j].length; k++)
					{
						if ((slotOfEnclosureMap[i][j][k] != null) && (slotOfEnclosureMap[i][j][k].slotNum == slotNum))
						{
							rc.clear();
							// The result holds three strings: enclosure id, device id and slot
							// number. It stays empty when no slot matches.
							rc.add(new String(String.valueOf(slotOfEnclosureMap[i][j][k].enclosureId)));
							rc.add(new String(String.valueOf(slotOfEnclosureMap[i][j][k].deviceId)));
							rc.add(new String(String.valueOf(slotNum)));
							// This break leaves only the innermost loop, so later rows and tabs
							// are still scanned.
							break;
						}
					}
				}
			}
		}
		else
		{
			Iterator units = SAFTEDevices.keySet().iterator();
			while (units.hasNext())
			{
				SAFTEUnit unit = (SAFTEUnit) units.next();
				if (disk.getPhysicalChannelNumber() == unit.channelNum && disk.getScsiID() == unit.deviceID)
				{
					rc.add(new String(String.valueOf(unit.enclosureID)));
					rc.add(new String(String.valueOf(unit.deviceID)));
					rc.add(new String(String.valueOf(disk.getSlotNumber())));

					return rc;
				}
			}
		}

		return rc;
	}

	public Vector getSlotOfEnclosure(int logicalChlNum, int scsiId)
	{
		return getSlotOfEnclosureByDisk(getDiskObject(logicalChlNum, scsiId));
	}

	public void setUpSlotOfEnclosure()
	{
		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		ArrayList disks = dataManager.getEIObjects(11);
		// Tab 0 is the controller; tabs 1..n follow the order of the JBOD list.
		numOfTab = JBODs.size() + 1;

		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];

		slotOfEnclosureMap = new SlotOfEnclosure[numOfTab][][];
		modelDef = new ParseDef[numOfTab];

		for (int i = 0; i <= JBODs.size(); i++)
		{
			modelDef[i] = new ParseDef(new HashMap(), "");
			if (i != 0)
			{
				// Entry 2 of a JBOD record is its model name; spaces become underscores in the ini
				// section name.
				String modelName = ((Vector) JBODs.get(i - 1)).get(2).toString().trim();
				String iniSectionName = "JBOD-" + modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getSets("defaultJbod");
				}
				modelDef[i].parseJBODDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				int[][] map = modelDef[i].getMap();

				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				// JBOD tabs read enclosure entries 4 and 1 with no size check, so they need at
				// least five enclosure entries.
				int enclosureId = Integer.parseInt(enclosure.get(4).toString());
				int deviceId = Integer.parseInt((String) enclosure.get(1));
				for (int j = 0; j < map.length; j++)
				{
					for (int jj = 0; jj < map[j].length; jj++)
					{
						for (int jjj = 0; jjj < disks.size(); jjj++)
						{
							int slotNum = ((Disk) disks.get(jjj)).getSlotNumber();
							// A map cell gets an entry only when some disk reports that slot
							// number; other cells stay null.
							if (map[j][jj] == slotNum)
							{
								slotOfEnclosureMap[i][j][jj] = new SlotOfEnclosure(enclosureId, deviceId, slotNum);
							}
						}
					}
				}
			}
			else
			{
				String modelName = getModelName().trim();
				String iniSectionName = modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);

				// fall back to the board ID, then to the default model
				if (def.equals("not-defined"))
					def = getModelDefByBoardID(getBoardID().trim());

				if (def.equals("not-defined"))
					def = getSets("defaultModel");

				modelDef[i].parseCtlrDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();

				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				int[][] map = modelDef[i].getMap();

				int enclosureId = -1;
				int deviceId = -1;
				// With an empty enclosure, the controller tab's slots carry enclosure and device
				// id -1.
				if ((enclosure.size() != 0) && (enclosure != null))
				{
					enclosureId = Integer.parseInt(enclosure.get(4).toString());
					deviceId = Integer.parseInt((String) enclosure.get(1));
				}

				if (map != null)
				{
					for (int j = 0; j < map.length; j++)
					{
						for (int jj = 0; jj < map[j].length; jj++)
						{
							for (int jjj = 0; jjj < disks.size(); jjj++)
							{
								int slotNum = ((Disk) disks.get(jjj)).getSlotNumber();
								if (map[j][jj] == slotNum)
								{
									slotOfEnclosureMap[i][j][jj] = new SlotOfEnclosure(enclosureId, deviceId, slotNum);
								}
							}
						}
					}
				}
			}
			driveCount += numOfRow[i] * numOfCol[i];
		}

	}

	public void setUpViewByModelName()
	{
		// These locals shadow the fields of the same names, so this method stores only idMap on
		// the object.
		int driveCount = 0;
		int numOfTab = 3;

		int numOfRow[] = { 4, 4, 4 };

		int numOfCol[] = { 4, 4, 4 };

		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		numOfTab = JBODs.size() + 1;

		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];

		idMap = new SlotInfor[numOfTab][][];
		ParseDef modelDef[] = new ParseDef[numOfTab];

		for (int i = 0; i <= JBODs.size(); i++)
		{
			modelDef[i] = new ParseDef(new HashMap(), "");
			if (i != 0)
			{
				String modelName = ((Vector) JBODs.get(i - 1)).get(2).toString().trim();
				String iniSectionName = "JBOD-" + modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getSets("defaultJbod");
				}
				modelDef[i].parseJBODDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				int[][] map = modelDef[i].getMap();

				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

				ArrayList slots = (ArrayList) ((Vector) JBODs.get(i - 1)).get(3);
				for (int j = 0; j < map.length; j++)
				{
					for (int jj = 0; jj < map[j].length; jj++)
					{
						// A map value that is no valid index into this JBOD's slot list yields an
						// empty (-1, -1) cell.
						try
						{
							Slot slot = (Slot) slots.get(map[j][jj]);
							idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
						}
						catch (Exception ex)
						{
							idMap[i][j][jj] = new SlotInfor(-1, -1);
						}
					}
				}
			}
			else
			{
				String modelName = getModelName().trim();
				String iniSectionName = modelName.replaceAll(" ", "_");
				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getModelDefByBoardID(getBoardID().trim());
				}
				if (def.equals("not-defined"))
				{
					def = getSets("defaultModel");
				}

				modelDef[i].parseCtlrDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
				int[][] map = modelDef[i].getMap();

				// With at most three enclosure entries there is no slot list at index 3. Map
				// values are then used directly as SCSI ids, with channel -1 so they match on any
				// channel.
				if (enclosure.size() <= 3)
				{
					if (map != null)
					{
						for (int j = 0; j < map.length; j++)
						{
							for (int jj = 0; jj < map[j].length; jj++)
							{
								idMap[i][j][jj] = new SlotInfor(-1, map[j][jj]);
							}
						}
					}
				}
				else
				{
					ArrayList slots = (ArrayList) enclosure.get(3);
					if (map != null)
					{
						for (int j = 0; j < map.length; j++)
						{
							for (int jj = 0; jj < map[j].length; jj++)
							{
								// Map values index the slot list. An out-of-range index or a
								// non-Slot entry leaves a (-1, -1) cell, which counts as empty.
								try
								{
									Slot slot = (Slot) slots.get(map[j][jj]);
									idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
								}
								catch (Exception e)
								{
									idMap[i][j][jj] = new SlotInfor(-1, -1);
								}
							}
						}
					}
				}
			}
			driveCount += numOfRow[i] * numOfCol[i];
		}
	}

	// Returns the slot position counted over all preceding tabs plus the position within the matching tab.
	public int getSlotByScsiID(int chl, int scsiid)
	{
		int slot = 0;
		int total[] = new int[idMap.length];
		for (int i = 0; i < idMap.length; i++)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}
				}
			}
			total[i] = count;
		}

		for (int i = idMap.length - 1; i >= 0; i--)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					boolean found = false;
					// A channel of -1 on either side matches on the SCSI id alone.
					if (chl == -1 || idMap[i][j][k].chl == -1)
					{
						if (idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}
					else
					{
						if (idMap[i][j][k].chl == chl && idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}

					// Only cells with id >= 0 are counted, so (-1, -1) placeholders take no
					// position number.
					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}

					if (found)
					{
						for (int c = 0; c < i; c++)
						{
							slot += total[c];
						}
						slot += count;
						return slot;
					}
				}
			}
		}
		return slot;
	}

	// Returns the slot position within the matching tab only.
	public int getSlotByScsiIDNoCumu(int chl, int scsiid)
	{
		int slot = 0;
		int total[] = new int[idMap.length];

		for (int i = idMap.length - 1; i >= 0; i--)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					boolean found = false;
					if (chl == -1 || idMap[i][j][k].chl == -1)
					{
						if (idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}
					else
					{
						if (idMap[i][j][k].chl == chl && idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}

					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}

					if (found)
					{
						slot = count;
						return slot;
					}
				}
			}
		}
		return slot;
	}

	public synchronized void initAllDisks() throws AgentException, EIException
	{
		// Order matters here. The JBOD list must be filled before the view is sized from it. The
		// disks must be stored under type 11 before setUpSlotOfEnclosure reads them back.
		setJBODAndEnclosure();

		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		rotate_angel = new int[JBODs.size() + 1];
		setUpViewByModelName();

		ArrayList disks = new ArrayList();
		// Maps each logical channel to its alternate logical channel. Only channels with an
		// alternate (value >= 0) are entered.
		HashMap altChlMap = new HashMap();
		ArrayList channels = dataManager.getEIObjects(10);
		if (channels != null)
		{
			for (int i = 0; i < channels.size(); i++)
			{
				Channel chl = (Channel) channels.get(i);
				if (chl.getAltLogicalChannelNumber() >= 0)
				{
					altChlMap.put(new Integer(chl.getLogicalChannelNumber()), new Integer(chl.getAltLogicalChannelNumber()));
				}
			}
		}

		int list[][] = getSCSIDriveDeviceList(0xff, 0xff, 0);
		if (isSupportBatchEICmd())
		{
			byte batchEIResult[][] = getSCSIDriveDevice_batch(list);
			for (int i = 0; i < batchEIResult.length; i++)
			{
				EIObject dsk = new Disk(Tool.shiftByte(batchEIResult[i], 8), this);

				// set the physical channel of the alternate drive channel
				Iterator altCh = altChlMap.keySet().iterator();
				while (altCh.hasNext())
				{
					Integer altLogiCh = (Integer) altCh.next();
					if (((Disk) dsk).getLogicalChannelNumber() == altLogiCh.intValue())
					{
						for (int j = 0; j < channels.size(); j++)
						{
							Channel chl = (Channel) channels.get(j);
							// A disk on a channel with an alternate gets the physical channel of
							// that alternate, but only when the alternate is in DRIVE mode.
							if (chl.getLogicalChannelNumber() == ((Integer) altChlMap.get(altLogiCh)).intValue()
									&& chl.getChannelMode() == Channel.DRIVE)
							{
								((Disk) dsk).setAltPhyChannelNum(chl.getPhysicalChannelNumber());
							}
						}
					}
				}

				disks.add(dsk);
			}
		}
		else
		{
			byte data[];
			// 381 firmware replies need 8 bytes more than older firmware (160 against 152).
			if (support381FW)
			{
				data = new byte[160];
			}
			else
			{
				data = new byte[152];
			}

			for (int i = 0; i < list.length; i++)
			{
				try
				{
					getSCSIDriveDevice(list[i][0], list[i][1], list[i][2], data);
				}
				catch (EIException e)
				{
					// A drive whose query fails is skipped, so the stored list may be shorter than
					// the device list.
					continue;
				}
				EIObject dsk = new Disk(Tool.shiftByte(data, 8), this);

				// set the physical channel of the alternate drive channel
				Iterator altCh = altChlMap.keySet().iterator();
				while (altCh.hasNext())
				{
					Integer altLogiCh = (Integer) altCh.next();
					if (((Disk) dsk).getLogicalChannelNumber() == altLogiCh.intValue())
					{
						for (int j = 0; j < channels.size(); j++)
						{
							Channel chl = (Channel) channels.get(j);
							if (chl.getLogicalChannelNumber() == ((Integer) altChlMap.get(altLogiCh)).intValue()
									&& chl.getChannelMode() == Channel.DRIVE)
							{
								((Disk) dsk).setAltPhyChannelNum(chl.getPhysicalChannelNumber());
							}
						}
					}
				}
				disks.add(dsk);
			}
		}
		dataManager.addData(11, disks);

		setUpSlotOfEnclosure();
	}

	public synchronized void initRemoteMediaExtents() throws AgentException, EIException
	{
		// Remote media extents are read only when the data service is supported; otherwise type 41
		// is left untouched.
		if (!support371DataService())
			return;

		ArrayList mediaExtents = new ArrayList();
		int list[][] = getSCSIDriveDeviceList(0xff, 0x3f, 0);
		byte data[];
		if (support381FW)
		{
			data = new byte[160];
		}
		else
		{
			data = new byte[152];
		}

		for (int i = 0; i < list.length; i++)
		{
			try
			{
				getSCSIDriveDevice(false, list[i][0], list[i][1], list[i][2], data);
			}
			catch (EIException e)
			{
				// Extents whose query fails are skipped.
				continue;
			}
			EIObject me = new RemoteMediaExtent(Tool.shiftByte(data, 8), this);

			mediaExtents.add(me);
		}
		dataManager.addData(41, mediaExtents);

	}

	public synchronized void initDeletedLdMember(int ldId)
	{
		if (!supportLGHostOnlining())
			return;

		List memDisks = dataManager.getEIObjects(16);
		LogicalDrive delLd = getDeletedLDObject(ldId);
		if (delLd != null)
		{
			// drop the member disks already recorded for this logical drive
			for (Iterator i = memDisks.iterator(); i.hasNext();)
			{
				Disk drv = (Disk) i.next();
				for (Iterator j = drv.deleteLDs.values().iterator(); j.hasNext();)
				{
					LogicalDrive realLd = (LogicalDrive) j.next();
					if (realLd.getId() == ldId)
					{
						i.remove();
						break;
					}
				}
			}

			try
			{
				int dd[][] = getSCSIDriveDeviceList(0xff, 0, delLd.getId());
				for (int j = 0; j < dd.length; j++)
				{
					Disk drv = getDiskObject(dd[j][0], dd[j][1]);
					drv.deleteLDs.put(new Integer(delLd.getId()), delLd);
					memDisks.add(drv);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	public synchronized HashMap getLdMember(int ldId)
	{
		HashMap retDisks = new HashMap();
		try
		{
			int dd[][] = getSCSIDriveDeviceList(0xff, 0, ldId);
			for (int i = 0; i < dd.length; i++)
			{
				Disk disk = getDiskObject(dd[i][0], dd[i][1]);
				if (disk != null)
				{
					// Keyed by slot number. Drives that cannot be resolved are left out, and a
					// failed query returns whatever was collected before the failure.
					retDisks.put(new Integer(disk.getSlotNumber()), new Integer(dd[i][3]));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retDisks;
	}

	public synchronized void initDeletedLdMember()
	{
		if (!supportLGHostOnlining())
			return;

		// Rebuilds type 16 from scratch on every call; members of every deleted logical drive are
		// collected again.
		dataManager.getEIObjects(16).clear();
		ArrayList delLds = dataManager.getEIObjects(15);

		ArrayList member = new ArrayList();
		if (delLds != null)
		{
			for (Iterator i = delLds.iterator(); i.hasNext();)
			{
				LogicalDrive ld = (LogicalDrive) i.next();
				try
				{
					int dd[][] = getSCSIDriveDeviceList(0xff, 0, ld.getId());
					for (int j = 0; j < dd.length; j++)
					{
						Disk drv = getDiskObject(dd[j][0], dd[j][1]);
						drv.deleteLDs.put(new Integer(ld.getId()), ld);

						// Works on a copy of the disk's source, so the stored disk keeps its own
						// byte 16. Only the member record carries the per-drive value dd[j][3].
						byte src[] = (byte[]) drv.source.clone();
						Tool.setValue(src, dd[j][3], 16, 1);

						Disk tmp = new Disk(src, this);
						member.add(tmp);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		dataManager.addData(16, member);
	}

	public synchronized byte[] initNetworkProtocal(int protocalIdx) throws AgentException, EIException
	{
		byte outputData[] = new byte[256];
		byte inBlock[] = new byte[4];

		inBlock[0] = (byte) protocalIdx;
		Tool.setValue(inBlock, 0, 1, 3);

		getControllerConfiguration(2, 4, inBlock, outputData);
		return Tool.shiftByte(outputData, 0xc);
	}

	public synchronized Disk getAndSetNewDisk(int logicalChlNum, int scsiid, int lun) throws AgentException, EIException
	{
		byte data[];
		if (support381FW)
		{
			// The 381 firmware reply is 8 bytes longer here too (140 against 132).
			data = new byte[140];
		}
		else
		{
			data = new byte[132];
		}
		getSCSIDriveDevice(logicalChlNum, scsiid, lun, data);

		Disk dsk = new Disk(Tool.shiftByte(data, 8), this);
		dataManager.getEIObjects(11).add(dsk);
		return dsk;
	}

	public synchronized LogicalDrive getAndSetNewLogicalDrive(int logicalID) throws AgentException, EIException
	{
		byte data[] = new byte[256];
		LogicalDrive ld;

		if (support347FW)
		{
			getLogicalDrive347(logicalID, data);
			ld = new LogicalDrive347(Tool.shiftByte(data, 8), this);
		}
		else
		{
			getLogicalDrive342(logicalID, data);
			ld = new LogicalDrive342(Tool.shiftByte(data, 8), this);
		}
		dataManager.getEIObjects(12).add(ld);
		return ld;
	}

	public synchronized LogicalVolume getAndSetNewLogicalVolume(int logicalID) throws AgentException, EIException
	{
		byte data[] = null;
		LogicalVolume lv;

		// Before 349 firmware, volumes have their own query. From 349 on, they come through the
		// logical drive query.
		if (!support349FW)
		{
			data = new byte[256];
			this.getLogicalVolume(logicalID, data);
			lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
		}
		else
		{
			data = new byte[256];
			this.getLogicalDrive347(logicalID, data);

			lv = new LogicalVolume349(Tool.shiftByte(data, 8), this);
			// the volume flag bit must be set, otherwise the entry is a logical drive
			if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 128)
			{
				throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
			}

		}
		// Only a verified volume reaches the list; a failed check throws before anything is added.
		dataManager.getEIObjects(13).add(lv);
		return lv;
	}

	public synchronized void refreshAllSAFTEDevices()
	{
		for (Iterator i = SAFTEDevices.values().iterator(); i.hasNext();)
		{
			List devs = (List) i.next();
			for (Iterator j = devs.iterator(); j.hasNext();)
			{
				SAFTEDevice sde = (SAFTEDevice) j.next();
				// Each device gets a fresh buffer because rawData keeps a reference to it.
				byte data[] = new byte[512];
				try
				{
					getDeviceConfiguration(sde.descriptor, data);
					sde.rawData = data;
					sde.parseFields();
					getDeviceStatus(sde);
				}
				catch (Exception e)
				{
					Tool.printDebugMsg("refreshAllSAFTEDevices exception:" + e);
				}
			}
		}
	}

}
