/*
 * Models one drive slot for display and forwards drive commands to the storage layer. It holds a
 * slot number, a display status from the STATUS_* set, and fields copied from a jalterix Disk by
 * mapping(); the display status is derived from the Disk's raw status code. Commands such as media
 * scan, spare assignment, copy-and-replace and SCSI device operations go to the Disk or to the
 * owning DummyDevice's realDevice, and most of them return at once in dummy mode. Enclosure
 * placement comes from the DummyDevice's idMap grid, or for MPIO drives from a Device found
 * through desk, MPIOMainHashCode and deviceIdx. A Disk must be set before mapping() runs, and
 * update() refreshes the Disk before remapping.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DummyDrive
{
	/**
	 * Zero means the drive belongs to no logical drive. For spares, zero marks a global spare and
	 * nonzero a local one; with enclosure-spare support, the value 1 with raw status 9 marks an
	 * enclosure spare.
	 */
	public int logicalDriveID = 0;

	public int logicalVolumeID = 0;

	public int color;

	//for Disk status
	public static final int STATUS_NOT_USE = -1;

	public static final int STATUS_EMPTY = 0;

	public static final int STATUS_GOOD = 1;

	public static final int STATUS_BAD = 2;

	public static final int STATUS_SPARE = 3;

	/**
	 * One of the STATUS_* values, set by a constructor, mapping(), setStatus() or
	 * setReplaceClone().
	 */
	public int status;

	/**
	 * Raw status code from Disk.getDriveStatus(); isCloning, isRebuilding and the other predicates
	 * test it directly.
	 */
	public int diskStatus = 0;

	/**
	 * Bit field from Disk.getDriveState(); bit 0 is the media-scan flag read by isMediaScan().
	 */
	public int diskState = 0; 
	
	public boolean selected = false;

	public int diskDirection = 0; //Disk direction.

	/**
	 * Enclosure and grid arithmetic uses slot - 1, so slot numbers start at 1.
	 */
	public int slot;

	public int logicalChlNum = -1;

	/**
	 * Physical channel number, used as the key into device.DCs and device.DRCs.
	 */
	public int physicakChlNum = -1;

	public int scsiID = -1;

	public int lun;

	public int enclosure = 0;

	/**
	 * Overwritten with the Disk's vendor, size and speed each time mapping() runs.
	 */
	public String vendor = "IBM DTLA 3200";

	public long size = 20000;

	public String speed = "100 MB";

	/**
	 * Clone source address (logical channel, SCSI id, LUN). It is filled only for raw status 17,
	 * 18 or 19 and is otherwise -1.
	 */
	public int CloneSrcChNo = -1;

	public int CloneSrcScsiId = -1;

	public int CloneSrcScsiLun = -1;

	/**
	 * Set by mapping() to true when the Disk reports reserved space above zero; setFormat() flips
	 * it.
	 */
	public boolean isFormated = true;

	public boolean isExiled = false;
	
	//status of SCSI device operations
	public int lowLevelFormatStatus = 0;
	public int readOnlyTestStatus = 0;
	public int readWtireTestStatus = 0;
	
	/**
	 * Cached by mapping() from the enclosure-spare capability. setStatus() reads the cached value,
	 * so mapping() has to run first for the spare rules to match the device.
	 */
	boolean supportSparePool = false;
	

	/**
	 * Null for the constructors that take no Disk; methods that call getRealDrive() without a null
	 * check need it set.
	 */
	private Disk realDrive;

	DesktopFrame desk;

	DummyDevice device;
	
	//for MPIO mapping
	int MPIOMainHashCode = 0;
	int deviceIdx = -1; //index into the MPIO raid device list
	
	/**
	 * No Disk and no DummyDevice; the methods that read device need one of the other constructors.
	 */
	public DummyDrive(int slot, int status)
	{
		this.slot = slot;
		this.status = status;
	}
	/**
	 * MPIO slot without a Disk: mapping() is not run and device stays null.
	 */
	public DummyDrive(int slot,DesktopFrame desk, int mpioMainHashCode, int _deviceIdx)
	{
		this.slot = slot;
		this.desk = desk;
		this.MPIOMainHashCode = mpioMainHashCode;
		this.deviceIdx = _deviceIdx;
	}
	/**
	 * mapping() runs last so that desk, MPIOMainHashCode and deviceIdx are already set for the
	 * enclosure lookup. With device null, the exile check treats the drive as not in dummy mode.
	 */
	public DummyDrive(Disk disk, int slot, DesktopFrame desk, int mpioMainHashCode, int _deviceIdx)
	{
		setRealDrive(disk);
		this.slot = slot;
		this.desk = desk;
		this.MPIOMainHashCode = mpioMainHashCode;
		this.deviceIdx = _deviceIdx;
		mapping();
	}
	public DummyDrive(int slot, DummyDevice device)
	{
		this.slot = slot;
		this.device = device;
	}
	public DummyDrive(int slot, DummyDevice device, int status)
	{
		this.slot = slot;
		this.device = device;
		this.status = status;
	}
	/**
	 * The Disk is set first because mapping() reads every field from it.
	 */
	public DummyDrive(Disk disk, int slot, DummyDevice device)
	{
		setRealDrive(disk);
		this.slot = slot;
		this.device = device;
		mapping();
	}

	/**
	 * Counts every cell of the three-level idMap. Example: enclosure 0 with 4 rows of 3 slots and
	 * an empty enclosure 1 gives 12, since an empty enclosure adds nothing.
	 */
	public int getTotalDriveNumber()
	{
		int total = 0;
		for (int i = 0; i < device.idMap.length; i++)
			for (int j = 0; j < device.idMap[i].length; j++)
				for (int k = 0; k < device.idMap[i][j].length; k++)
					total++;
		return total;
	}

	/**
	 * The element order sets the row's column order: slot, size, speed, LD id, LV id, vendor,
	 * status.
	 */
	public Vector toTableVector()
	{
		Vector rc = new Vector();

		rc.addElement(new Integer(slot));
		rc.addElement(new Long(size));
		rc.addElement(speed);
		rc.addElement(new Integer(logicalDriveID));
		rc.addElement(new Integer(logicalVolumeID));
		rc.addElement(getVendor());
		rc.addElement(new Integer(status));

		return rc;
	}

	/**
	 * Builds localized status text from the device's main frame properties. In STATUS_GOOD the
	 * first matching test wins: cloning (17), copy-replace (19), adding (6), migrating (7),
	 * rebuilding (5), raw 15, raw 25, then the Disk's offline flag; that last test needs a Disk.
	 * An unknown status returns an empty string.
	 */
	public String getStatusString()
	{
		String txt = "";
		switch (status)
		{
			case STATUS_NOT_USE:
				{
					txt = device.mainFrame.getProperty("DriveStatus_NotUse");
					break;
				}
			case STATUS_EMPTY:
				{
					txt = device.mainFrame.getProperty("DriveStatus_Empty");
					break;
				}
			case STATUS_GOOD:
				{
					if (isCloning())
						txt = device.mainFrame.getProperty("DriveStatus_Cloning");
					else if (isCopyReplace())
						txt = device.mainFrame.getProperty("DriveStatus_Copying");
					else if (isAdding())
						txt = device.mainFrame.getProperty("DriveStatus_Adding");
					else if (isMigrating())
						txt = device.mainFrame.getProperty("DriveStatus_Ceding");
					else if (isRebuilding())
						txt = device.mainFrame.getProperty("DriveStatus_Rebuilding");
					else if (diskStatus == 15)
						txt = device.mainFrame.getProperty("DriveStatus_NotReady");
					else if (diskStatus == 25)
						txt = device.mainFrame.getProperty("DriveStatus_FormatRwTest");
					else if (getRealDrive().isOffline())
						txt = device.mainFrame.getProperty("DriveStatus_OffLine");
					else
						txt = device.mainFrame.getProperty("DriveStatus_Good");
					break;
				}
			case STATUS_BAD:
				{	
					// Raw code 63 picks the drive-absent text; any other code, or no Disk, picks
					// the plain bad text.
					if(getRealDrive()!=null && getRealDrive().getDriveStatus() == 63)
						txt = device.mainFrame.getProperty("DriveStatus_DriveAbsent");
					else
						txt = device.mainFrame.getProperty("DriveStatus_Bad");
					break;
				}
			case STATUS_SPARE:
				{
					// For a clone target whose source drive is not found, getSourceSlotOfCloned()
					// returns -1, so the text ends with ":-1)".
					if (diskStatus == 18)
						txt = device.mainFrame.getProperty("DriveStatus_Cloned") + "(" + device.mainFrame.getProperty("DriveStatus_ClonedSourceSlot") + ":" + getSourceSlotOfCloned() + ")";
					else if (!device.realDevice.isEISupport("support_Enclosure_Spare", ""))
					{
						if (logicalDriveID != 0)
							txt = device.mainFrame.getProperty("DriveStatus_LSapre");
						else
							txt = device.mainFrame.getProperty("DriveStatus_GSpare");
					}
					else
					{
						if (diskStatus == 9 && logicalDriveID == 1)
							txt = device.mainFrame.getProperty("DriveStatus_EnSpare");
						else if (diskStatus == 9 && logicalDriveID == 0)
							txt = device.mainFrame.getProperty("DriveStatus_GSpare");
						else
							txt = device.mainFrame.getProperty("DriveStatus_LSapre");
					}
					break;
				}
			default:
				break;
		}
		return txt;
	}
	public int getRealStatus()
	{
		return this.diskStatus;
	}
	public int getRealState()
	{
		return diskState;
	}
	/**
	 * Empty for STATUS_NOT_USE and STATUS_EMPTY, so a free slot shows no stale vendor text.
	 */
	public String getVendor()
	{
		if(status <= STATUS_EMPTY) return "";
		return vendor;
	}
	/**
	 * Returns null when no Disk is attached.
	 */
	public int[][] getAltPathPhyChlNo()
	{
	    if(getRealDrive()!=null)
		return getRealDrive().getAltPathPhyChlNo();
	    return null;
	}
	/**
	 * Uppercase hex, e.g. logical drive 26 gives "1A".
	 */
	public String getLdIdString()
	{
		return Integer.toHexString(logicalDriveID).toUpperCase();
	}

	public String getLvIdString()
	{
		return Integer.toHexString(logicalVolumeID).toUpperCase();
	}

	/**
	 * e.g. slot 3, color 0, status 1 gives "3:0-1".
	 */
	public String toString()
	{
		return "" + slot + ":" + color + "-" + status;
	}

	/**
	 * Two passes over device.DCs. The first finds the channel on this drive's physical channel
	 * that has a redundant partner and takes its alternate logical number; the second finds the
	 * channel with that logical number and returns its physical number. Example: drive on physical
	 * 2, partner logical 5, which sits on physical 7, gives 7. The result is -1 if either pass
	 * finds nothing.
	 */
	public int getRedundantPhyChl()
	{
		int AltLogiChl = -1, rc = -1;

		for (Iterator i = device.DCs.values().iterator(); i.hasNext(); )
		{
			DummyChannel chl = (DummyChannel) i.next();
			if (chl.physicalNum == physicakChlNum && chl.getRedundantPhyChl() != -1)
			{
				AltLogiChl = chl.getRealChannel().getAltLogicalChannelNumber();
				break;
			}
		}

		if (AltLogiChl != -1)
		{
			for (Iterator i = device.DCs.values().iterator(); i.hasNext(); )
			{
				DummyChannel chl = (DummyChannel) i.next();
				if (chl.getRealChannel().getLogicalChannelNumber() == AltLogiChl)
				{
					rc = chl.getRealChannel().getPhysicalChannelNumber();
					break;
				}
			}
		}
		return rc;
	}

	public String getInfoString()
	{
		// First HTML line: slot, alternate-path channel string, SCSI id and vendor. It calls the
		// Disk, so a Disk must be attached.
		String ret = "<html>" + device.mainFrame.getProperty("DriveInfor_Slot") + " " + slot + ", " + "(" + device.mainFrame.getProperty("DriveInfor_Chl") + getRealDrive().getAltPhysicalChlString() + "," + device.mainFrame.getProperty("DriveInfor_ID") + scsiID + ") " + getVendor().trim() + "<br>";

		ret += device.mainFrame.getProperty("DriveInfor_Status") + " " + getStatusString();
		// Size, speed and firmware revision are added only for STATUS_GOOD and STATUS_SPARE.
		if (status > STATUS_EMPTY && status != STATUS_BAD)
		{
			ret += ", " + device.mainFrame.getProperty("DriveInfor_Size") + " " + size + ", " + device.mainFrame.getProperty("DriveInfor_Speed") + " " + speed;
			ret += "<br>" + device.mainFrame.getProperty("DriveInfor_Revision") + ": " +  getRealDrive().getFWString();
		}

		// Only the first matching case adds a third line: exiled, logical volume, logical drive,
		// used drive (raw 2 outside dummy mode), formatted, or new.
		if (isExiled)
			ret += "<br>" + device.mainFrame.getProperty("DriveInfor_Exiled");
		else if (logicalVolumeID != 0)
			ret += "<br>" + device.mainFrame.getProperty("DriveInfor_LV") + " " + getLvIdString();
		else if (logicalDriveID != 0)
			ret += "<br>" + device.mainFrame.getProperty("DriveInfor_LD") + " " + getLdIdString();
		else if (!device.mainFrame.dummyMode && getRealDrive().getDriveStatus() == 2)
			ret += "<br>" + device.mainFrame.getProperty("DriveInfor_UsedDrive");
		else
		{
			// A drive that is neither formatted nor a good drive with raw status other than 25
			// gets no third line.
			if (isFormated)
				ret += "<br>" + device.mainFrame.getProperty("DriveInfor_FDrive");
			else if (status == STATUS_GOOD && diskStatus != 25)
				ret += "<br>" + device.mainFrame.getProperty("DriveInfor_NDrive");
		}
		ret += "</html>";
		return ret;
	}

	/**
	 * The state bit is set only after the Disk call returns, so a thrown exception leaves
	 * diskState unchanged.
	 */
	public void setMediaScan(int op, int priority) throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		getRealDrive().setMediaScan(op, priority);
		setState(diskState | 1);
	}

	public void setMediaScanAbort() throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		// The abort is sent only while bit 0 is set; masking with 0xfe clears bit 0 and keeps bits
		// 1 to 7.
		if ((diskState & 1) == 1)
		{
		    getRealDrive().setMediaScanAbort();
			setState(diskState & 0xfe);
		}
	}

	/**
	 * LD 0 requests a global spare; any other id makes a local spare for that logical drive.
	 */
	public void setSpare(int LDid) throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		if (LDid == 0)
			getRealDrive().setGlobalSpare();
		else
			getRealDrive().setLocalSpareDrive(LDid);
	}

	/**
	 * Bit 0 of modeFlag comes from setSpareFlag and bit 1 from sparePoolFlag. Example: both true
	 * gives modeFlag 3 and forces LDid to 1, the same LD 1 that mapping() reads as an enclosure
	 * spare.
	 */
	public void setSpare(int LDid, boolean setSpareFlag, boolean sparePoolFlag) throws AgentException, EIException
	{
		int modeFlag = 0;
		if (device.mainFrame.dummyMode)
			return;
		if (setSpareFlag)
			modeFlag = modeFlag | 1;

		if (sparePoolFlag)
			modeFlag = modeFlag | 2;

		// sparePool ( Flag on -> Enclosure spare, false -> Global spare )
		if (sparePoolFlag)
			LDid = 1;

		getRealDrive().setSpareDrive(modeFlag, LDid);
	}

	/**
	 * Changes only local fields and sends no command. The target takes this drive's LD, LV and
	 * status, and this drive becomes STATUS_GOOD with LD 0 and LV 0; diskStatus is left as it was.
	 */
	public void setReplaceClone(DummyDrive target)
	{
		int tmpLdId = logicalDriveID, tmpLvId = logicalVolumeID, tmpStatus = status;
		logicalDriveID = 0;
		target.logicalDriveID = tmpLdId;
		logicalVolumeID = 0;
		target.logicalVolumeID = tmpLvId;
		status = STATUS_GOOD;
		target.status = tmpStatus;
	}

	/**
	 * This drive is the target, and the source is addressed by its Disk's logical channel, SCSI id
	 * and LUN. setStatus(19) makes isCopyReplace() true and the text "copying" before the next
	 * refresh; 19 maps to STATUS_GOOD.
	 */
	public void setCopyAndReplace(DummyDrive source) throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		Disk realSource = source.getRealDrive();
		getRealDrive().setCopyAndReplace(realSource.getLogicalChannelNumber(), realSource.getScsiID(), realSource.getScsiLun());
		setStatus(19);
	}

	/**
	 * Raw status 2 is set locally once the abort request returns, and it maps to STATUS_GOOD.
	 */
	public void setCopyAndReplaceAbort(DummyDrive source) throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		Disk realSource = source.getRealDrive();
		getRealDrive().setCopyAndReplaceAbort(realSource.getLogicalChannelNumber(), realSource.getScsiID(), realSource.getScsiLun());
		setStatus(2);
	}

	/**
	 * Copies Disk data into the fields and rederives status. supportSparePool is read first
	 * because the classification below depends on it.
	 */
	public void mapping()
	{
		supportSparePool = getRealDrive().device.isEISupport("support_Enclosure_Spare", "");
		
		// The deleted-LD lookup uses the id from the previous mapping. If that logical drive was
		// deleted, the id becomes 0 instead of being reread from the Disk.
		if (getRealDrive().device.getDeletedLDObject(logicalDriveID) != null)
			logicalDriveID = 0;
		else
			logicalDriveID = getRealDrive().getLogicalDriveID();
		
		logicalChlNum = getRealDrive().getLogicalChannelNumber();
		physicakChlNum = getRealDrive().getPhysicalChannelNumber();
		scsiID = getRealDrive().getScsiID();
		lun = getRealDrive().getScsiLun();
		// The volume id is reset and then set only when a nonzero LD has a LogicalDrive object.
		logicalVolumeID = 0;
		if (logicalDriveID != 0)
		{
			LogicalDrive ld = null;
			ld = getRealDrive().device.getLogicalDriveObject(logicalDriveID);
			if (ld != null)
				logicalVolumeID = ld.getLogicalVolumeID();
		}
		vendor = getRealDrive().getVendor();
		size = getRealDrive().getDiskSize();
		speed = getRealDrive().getSpeedString();
		diskState = getRealDrive().getDriveState();
		int sts = getRealDrive().getDriveStatus();

		diskStatus = sts;
		
		
		// Raw codes above 19 except 25 become BAD (e.g. 63), and 18 becomes SPARE. Code 3 with a
		// nonzero LD and code 9 with LD 0 become SPARE either way; code 9 with LD 1 is a spare
		// only with enclosure-spare support. Every other code, 25 included, is GOOD, so mapping()
		// never yields EMPTY or NOT_USE.
		if (sts > 19 && sts!=25)
			status = STATUS_BAD;
		else if (sts == 18)
			status = STATUS_SPARE;
        else if (!supportSparePool && sts == 3 && logicalDriveID != 0)
			status = STATUS_SPARE;
        else if (!supportSparePool && sts == 9 && logicalDriveID == 0)
			status = STATUS_SPARE;
        else if(supportSparePool && sts == 9 && logicalDriveID == 1)
			status = STATUS_SPARE;
        else if(supportSparePool && sts == 3 && logicalDriveID != 0)
			status = STATUS_SPARE;
        else if(supportSparePool && sts == 9 && logicalDriveID == 0)
            status = STATUS_SPARE;		
		else
			status = STATUS_GOOD;

		
		// Codes 17, 18 and 19 carry a clone or copy source; any other code clears it to -1.
		if (sts == 17 || sts == 18 || sts == 19)
		{
			CloneSrcChNo = getRealDrive().getLdChannelNumOfCloned();
			CloneSrcScsiId = getRealDrive().getScsiIDOfCloned();
			CloneSrcScsiLun = getRealDrive().getScsiLunOfCloned();
		}
		else
		{
			CloneSrcChNo = -1;
			CloneSrcScsiId = -1;
			CloneSrcScsiLun = -1;
		}
		if (getRealDrive().getReservedSpaceSize() > 0)
			isFormated = true;
		else
			isFormated = false;

		// for MPIO
		if ((device == null || device.mainFrame.dummyMode == false) && getRealDrive().getDriveStatus() == 2 && logicalDriveID != 0)
			isExiled = true;
		else
			isExiled = false;
		
		
		// for MPIO enclosure mapping _1
		if(MPIOMainHashCode != 0)
		    mapEncoluse_1();
		else
		    mapEncoluse();

	}
	// for MPIO enclosure mapping
	private void mapEncoluse_1()
	{
	    // Row, column and enclosure sizes all come from the MPIO raid device's idMap; an MPIO
	    // drive has no DummyDevice.
	    EonPathMainFrame parent = (EonPathMainFrame)desk.getContainer(MPIOMainHashCode);
	    
	    // The MPIO frame is found by hash code, and the raid device by deviceIdx in its
	    // raid_devices list.
	    Device dev = (Device)parent.eonpath.raid_devices.get(deviceIdx);
	    
		// Goes to the first enclosure that has slots, optionally moves to an index found by the
		// range scan for its dimensions, then sets enclosure from the slot number. Only enclosure
		// is assigned.
		int slotTemp = slot;
		int enc = 0;
		do
		{
			if (dev.idMap[enc].length != 0)
			{
				int i, col, row;

				for (i = 0; i < dev.idMap.length - 1; i++)
					if (slot <= (i + 1) * ((dev.idMap[i + 1].length == 0) ? 0 : (dev.idMap[i + 1].length * dev.idMap[i + 1][0].length)) && slot >= (i + 1) * ((dev.idMap[i].length == 0) ? 0 : (dev.idMap[i].length * dev.idMap[i][0].length)))
					{
						enc = i;
						break;
					}

				// An empty chosen enclosure returns without assigning enclosure, so it keeps its
				// previous value.
				if (dev.idMap[enc].length == 0)
					return;

				row = (slot - 1) / dev.idMap[enc][0].length;
				while (row >= 4)
					row -= 4;
				col = (slot - 1) % dev.idMap[enc][0].length;
				// With enclosure 0 empty, one enclosure's size is added so the index counts past
				// it. Example: 16-slot enclosures and slot 5 give slotTemp 21, so (21 - 1) / 16 =
				// 1.
				if (dev.idMap[0].length == 0)
					slotTemp += (dev.idMap[enc].length * dev.idMap[enc][0].length);

				// Example: 4x4 enclosures and slot 20 give (20 - 1) / 16 = 1, the second
				// enclosure.
				enclosure = (slotTemp - 1) / (dev.idMap[enc].length * dev.idMap[enc][0].length) ;
				return;
			}
			// If every enclosure is empty, the loop ends without assigning enclosure.
			enc++;
		}
		while (enc != dev.idMap.length);
	}
	
	/**
	 * Same placement as mapEncoluse_1, but reads the owning DummyDevice's idMap, so device must be
	 * set.
	 */
	private void mapEncoluse()
	{
		int slotTemp = slot;
		int enc = 0;
		do
		{
			if (device.idMap[enc].length != 0)
			{
				int i, col, row;

				for (i = 0; i < device.idMap.length - 1; i++)
					if (slot <= (i + 1) * ((device.idMap[i + 1].length == 0) ? 0 : (device.idMap[i + 1].length * device.idMap[i + 1][0].length)) && slot >= (i + 1) * ((device.idMap[i].length == 0) ? 0 : (device.idMap[i].length * device.idMap[i][0].length)))
					{
						enc = i;
						break;
					}

				if (device.idMap[enc].length == 0)
					return;

				row = (slot - 1) / device.idMap[enc][0].length;
				while (row >= 4)
					row -= 4;
				col = (slot - 1) % device.idMap[enc][0].length;
				if (device.idMap[0].length == 0)
					slotTemp += (device.idMap[enc].length * device.idMap[enc][0].length);

				enclosure = (slotTemp - 1) / (device.idMap[enc].length * device.idMap[enc][0].length) ;
				return;
			}
			enc++;
		}
		while (enc != device.idMap.length);
	}

	/**
	 * Asks the device to refresh the Disk's data, then remaps; it does nothing without a Disk.
	 */
	public void update() throws AgentException, EIException
	{
		if (getRealDrive() == null)
			return;

		getRealDrive().device.refreshEIObjectData(getRealDrive());
		mapping();
	}

	/**
	 * Rederives the fields from the Disk's current data without asking for a refresh.
	 */
	public void updateOnlyMapping() throws AgentException, EIException
	{
		if (getRealDrive() == null)
			return;

		mapping();
	}

	public boolean getIsFormated()
	{
		return isFormated;
	}

	/**
	 * True for a good drive whose raw status is not 25, the same test getInfoString uses for the
	 * new-drive line.
	 */
	public boolean getIsNewDrv()
	{
		boolean rc = false;
		if (status == STATUS_GOOD)
			if (diskStatus != 25)
				rc = true;
		return rc;
	}

	public void setFormat() throws AgentException, EIException
	{
		if (getRealDrive() != null)
		{
			// The current flag goes to setReservedSpace before it is flipped, so a thrown
			// exception leaves isFormated unchanged.
			getRealDrive().setReservedSpace(isFormated);
			isFormated = !isFormated;
		}
	}

	/**
	 * Uses mapping()'s rules with two differences: raw 18 is not treated as spare, and with
	 * enclosure-spare support code 3 with LD 0 is spare while code 9 with LD 0 is GOOD. Example:
	 * 19 and 2 both give STATUS_GOOD.
	 */
	public void setStatus(int Status)
	{
		diskStatus = Status;
		
		if (Status > 19 && Status!=25)
			status = STATUS_BAD;
        else if (!supportSparePool && Status == 3 && logicalDriveID != 0)
			status = STATUS_SPARE;
        else if (!supportSparePool && Status == 9 && logicalDriveID == 0)
			status = STATUS_SPARE;
        else if(supportSparePool && Status == 9 && logicalDriveID == 1)
			status = STATUS_SPARE;
        else if(supportSparePool && Status == 3 && logicalDriveID != 0)
			status = STATUS_SPARE;
		else if(supportSparePool && Status == 3 && logicalDriveID == 0)
            status = STATUS_SPARE;		
		else
			status = STATUS_GOOD;
	}

	public void setState(int State)
	{
		diskState = State;
	}

	public boolean isFailed()
	{
		// Returns true for STATUS_EMPTY, STATUS_BAD and any value outside the constants.
		if (status == STATUS_NOT_USE || status == STATUS_GOOD || status == STATUS_SPARE)
			return false;
        else
        	return true;
	}

	public boolean isMediaScan()
	{
		if ((diskState & 1) == 1)
			return true;
		else
			return false;
	}

	public boolean isCopyReplace()
	{
		if (diskStatus == 19)
			return true;
		else
			return false;
	}

	public boolean isCloning()
	{
		if (diskStatus == 17)
			return true;
		else
			return false;
	}

	public int getSourceSlotOfCloned()
	{
		// Only a spare with raw status 18 is looked up. It returns the slot of the first drive
		// whose Disk address matches the clone source, or -1 if none does.
		int srcSlot = -1;
		if (status == STATUS_SPARE && diskStatus == 18)
			for (Iterator i = device.drives.values().iterator(); i.hasNext(); )
			{
				DummyDrive d = (DummyDrive) i.next();
				if (d.getRealDrive() != null && d.getRealDrive().getLogicalChannelNumber() == CloneSrcChNo && d.getRealDrive().getScsiID() == CloneSrcScsiId && d.getRealDrive().getScsiLun() == CloneSrcScsiLun)
				{
					srcSlot = d.slot;
					break;
				}
			}
		return srcSlot;
	}

	/**
	 * Scans every drive in device.drives, this one included, for a clone source equal to this
	 * drive's logical channel, SCSI id and LUN.
	 */
	public boolean isBeenClonedOrCopyed()
	{
		for (Iterator i = device.drives.values().iterator(); i.hasNext(); )
		{
			DummyDrive d = (DummyDrive) i.next();
			if (d.CloneSrcChNo == logicalChlNum && d.CloneSrcScsiId == scsiID && d.CloneSrcScsiLun == lun)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isRebuilding()
	{
		if (diskStatus == 5)
			return true;
		else
			return false;
	}

	public boolean isAdding()
	{
		if (diskStatus == 6)
			return true;
		else
			return false;
	}

	public boolean isMigrating()
	{
		if (diskStatus == 7)
			return true;
		else
			return false;
	}

	public boolean isReady()
	{
		// Refresh failures are swallowed, so the check falls back to the last mapped status; only
		// raw 15 counts as not ready.
		try
		{
			update();
		}
		catch (Exception e)
		{
		}
		if (diskStatus == 15)
			return false;
		else
			return true;
	}
	
	//Set SCSI device additional status.
	public void  setSCSIDriveAdditionStatus(int value){
		// The same value goes to all three operation statuses.
		lowLevelFormatStatus = value;
		readOnlyTestStatus = value;
		readWtireTestStatus = value;
	}

	//Run a SCSI device operation (scan, add/clear, format, read/write test).
	public int[] setScsiDeviceOperation(int operation, int action, int modeFlag) throws AgentException, EIException
	{
		// An empty slot has no channel of its own, so the first channel from DCs is taken, or
		// failing that from DRCs. An occupied slot looks up its physical channel in DCs, then
		// DRCs.
		DummyChannel chl = null;
		int[] formatRWStatus = null;
		if (status == STATUS_EMPTY)
		{
			ArrayList channels = new ArrayList(device.DCs.values());
			chl = channels.isEmpty() ? null : (DummyChannel) channels.get(0);
			if (chl == null)
			{
				ArrayList redundantChannels = new ArrayList(device.DRCs.values());
				chl = redundantChannels.isEmpty() ? null : (DummyChannel) redundantChannels.get(0);
			}
		}
		else
		{
			chl = (DummyChannel) device.DCs.get(new Integer(physicakChlNum));
			if (chl == null)
				chl = (DummyChannel) device.DRCs.get(new Integer(physicakChlNum));
		}

		//operations 0 and 5 are only done on channels of type 0, 2 or 5
		if (chl == null || (chl.getChannelType() != 0 && chl.getChannelType() != 5 && chl.getChannelType() != 2 && (operation == 0 || operation == 5 ) ))
			return null;
		
		// In dummy mode about 80% of calls only mark the slot good and send nothing; the rest
		// continue to the real calls.
		if (device.mainFrame.dummyMode && Math.random() > 0.2)
		{
			status = STATUS_GOOD;
		}
		else
		{
			// An empty slot has no SCSI address, so the channel and id come from the idMap cell at
			// the slot's grid position, with LUN 0.
			if (status == STATUS_EMPTY)
			{
				int enc = 0;
				int i, col, row;
				for (i = 0; i < device.idMap.length - 1; i++)
				{
					// As in the mapping methods, an empty enclosure counts as size 0.
					if (slot <= (i + 1) * ((device.idMap[i + 1].length == 0) ? 0 : (device.idMap[i + 1].length * device.idMap[i + 1][0].length)) && slot >= (i + 1) * ((device.idMap[i].length == 0) ? 0 : (device.idMap[i].length * device.idMap[i][0].length)))
					{
						enc = i;
						break;
					}
				}
				// An empty enclosure holds no slots: the size is taken from the next one that has
				// slots, and empty enclosures are skipped when counting to the slot's enclosure.
				while (device.idMap[enc].length == 0)
					enc++;
				// Example: 4x4 enclosures and slot 21 give row 20 / 4 = 5, wrapped to 1; col 20 %
				// 4 = 0; enc 20 / 16 = 1, so the cell used is idMap[1][1][0].
				row = (slot - 1) / device.idMap[enc][0].length;
				while (row >= device.idMap[enc].length)
					row -= device.idMap[enc].length;
				col = (slot - 1) % device.idMap[enc][0].length;
				enc = (slot - 1) / (device.idMap[enc].length * device.idMap[enc][0].length);
				// The bound is re-read on each pass, so each empty enclosure found pushes the
				// index one further.
				for (i = 0; i <= enc; i++)
					if (device.idMap[i].length == 0)
						enc++;
				DummyDevice.SlotInfor slotInfo = device.idMap[enc][row][col];
				chl = (DummyChannel) device.DCs.get(new Integer(slotInfo.chl));
				if (chl == null)
					chl = (DummyChannel) device.DRCs.get(new Integer(slotInfo.chl));
				// Without a channel for the cell, nothing is sent and null is returned.
				if (chl != null)
					switch (operation)
					{
						// Scan operations 0, 1 and 17 pass the action only for actions 1 to 3;
						// actions -1 and 0 use the shorter call, and other actions send nothing.
						case 0:
						case 1:
						case 17:
							switch (action)
							{
								case -1:
								case 0:
									device.realDevice.scanScsiDevice(chl.logicalNum, slotInfo.id, 0, operation);
									break;
								case 1:
								case 2:
								case 3:
									device.realDevice.scanScsiDevice(chl.logicalNum, slotInfo.id, 0, operation, action);
									break;
							}
							break;
						case 5:
							device.realDevice.addClearScsiDevice(chl.logicalNum, slotInfo.id, 0, operation, action);
							break;
						// For operation 9, action 0 reads the format and read/write test status,
						// actions 1, 16 and 17 start a low-level format, and 20 and 23 start a
						// read/write test with modeFlag.
						case 9:
							switch (action)
							{
								case 0:
									formatRWStatus = device.realDevice.getFormatReadWriteStatus(chl.logicalNum, slotInfo.id, 0, operation, action);
									break;
								case 1:
								case 16:
								case 17:
									device.realDevice.lowLevelFormatDrive(chl.logicalNum, slotInfo.id, 0, operation, action);
									break;
								case 20:
								case 23:
									device.realDevice.readWriteTestDrive(chl.logicalNum, slotInfo.id, 0, operation, action, modeFlag);	
									break;
							}
							break;
					}
			}
			else
				switch (operation)
				{
					case 0:
					case 1:
					case 17:
						switch (action)
						{
							case -1:
							case 0:
								device.realDevice.scanScsiDevice(logicalChlNum, scsiID, lun, operation);
								break;
							case 1:
							case 2:
							case 3:
								device.realDevice.scanScsiDevice(logicalChlNum, scsiID, lun, operation, action);
								break;
						}
						break;
					case 5:
						device.realDevice.addClearScsiDevice(logicalChlNum, scsiID, lun, operation, action);
						break;
					case 9:
						switch (action)
						{
							case 0:
								formatRWStatus = device.realDevice.getFormatReadWriteStatus(logicalChlNum, scsiID, lun, operation, action);
								break;
							case 1:
							case 16:
							case 17:
								device.realDevice.lowLevelFormatDrive(logicalChlNum, scsiID, lun, operation, action);
								break;	
							case 20:
							case 23:
								device.realDevice.readWriteTestDrive(logicalChlNum, scsiID, lun, operation, action, modeFlag);
								break;
						}							
						break;
				}
		}
		// Non-null only for operation 9 with action 0, and only when the status read ran.
		return formatRWStatus;
	}
	
	//setter/getter for Disk.
    public void setRealDrive(Disk realDrive) {
        this.realDrive = realDrive;
    }
    public Disk getRealDrive() {
        return realDrive;
    }
	
}
