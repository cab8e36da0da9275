/*
 * Wraps one controller logical drive for the management UI. It copies the backend LogicalDrive's
 * size, RAID level, status bits, member drives and partitions into local fields, answers state and
 * permission questions from those fields, and sends user actions back to the backend. Construction
 * either adopts an existing backend drive or creates one through the device, then calls mapping to
 * pull fields and initModels to publish the drive into the device's list and table models. Two
 * field sets carry status: fullStatus and state when support347Firmware is false, and status347,
 * state347 and stateCondition347 when it is true, with the status tests branching on that flag. In
 * dummyMode backend calls are skipped and only local lists, partitions and tables change.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.MediaExtentId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.Tool;

public class DummyLD {
	/**
	 * Controller id of the drive. Its uppercase hex form keys device.LDs and is matched against
	 * column 2 of the LD tables. After creation and on each mapping it is replaced by the backend
	 * id.
	 */
	int id;
	
	/**
	 * Nonzero when the drive belongs to a logical volume. A nonzero value blocks delMe,
	 * partitioning and setAssign. It also makes the paths that grow the drive fold partitions 0
	 * and 1 into one.
	 */
	public int logicalVolumeId;
	
	/**
	 * Index into the labels of getRaidLvString: 0 is single drive, 1 is NRAID, and 2 to 7 are RAID
	 * 0, 1, 3, 4, 5 and 6.
	 */
	int raidLv;
	
	/**
	 * Per-drive used capacity given at creation. calcLdSizefromDriveUsedSize multiplies it by the
	 * number of data drives, and setSizeAfterExpand grows it by each expand amount.
	 */
	long usedSize;
	/**
	 * Capacity still free on the members. mapping forces it to 0 for raidLv 0 and 1, and
	 * setSizeAfterExpand subtracts each expand from it.
	 */
	long expandableSize;
	long ldSize; // ldSize for temporarily showing.
	/**
	 * Target size after an expand. It equals ldSize once the expand is done, and mapping uses it
	 * as ldSize when the backend reports a size of 0.
	 */
	long ldSizeToBe;
	
	/**
	 * Kept in UI numbering. Backend 0 stays 0, and backend n above 0 is stored as n minus 1;
	 * setPolicy adds 1 back, so UI policy 1 is sent as 2.
	 */
	int writePolicy = 0;
	public int assignCtlr = 0;
	/**
	 * Non-347 status byte. Its low three bits are the code returned by getStatus, and bit 0x80
	 * marks the drive offline in mapping and setShutdown.
	 */
	int fullStatus = 0;// 342
	long state = 0; // 346
	
	/**
	 * State word used in place of state under 347 firmware. Bits 2 and 3 hold the init or expand
	 * phase: 8 is online init, 4 is offline expand and 12 is online expand. Bit 0x10 flags add
	 * drive, 0x20 flags migrate, and 0x100000 flags a pause of either.
	 */
	long state347 = 0;
	/**
	 * Status code under 347 firmware. Its low byte is compared against the same codes as
	 * fullStatus & 7.
	 */
	int status347 = 0;
	/**
	 * The bit of value 2 marks the drive offline under 347 firmware; see mapping and setShutdown.
	 */
	int stateCondition347 = 0;
	
	/**
	 * getStripeSize turns this into 2 to the power (stripeIdx minus 10).
	 */
	int stripeIdx = 0; // stripe index
	int index; // 347 only
	/**
	 * Number of local spares counted inside drives. Capacity formulas subtract it from the drive
	 * count.
	 */
	public int spareCount = 0;
	String name = "";

	/**
	 * Member and spare drives. It is a synchronized list, so loops here lock it while iterating.
	 * mapping refills its contents rather than replacing the list object.
	 */
	public List drives = Collections.synchronizedList(new ArrayList());

	/**
	 * Partition sizes in order, as Long. Offsets are not stored; setRealPartition derives them by
	 * running sums.
	 */
	public ArrayList partition = new ArrayList();
	
	/**
	 * Filled in mapPartition only when the device supports partition names.
	 */
	public ArrayList partitionName = new ArrayList();

	/**
	 * Each entry is an int[4]. addPartition and delPartition renumber element 0 so that mappings
	 * follow their partition when indexes shift.
	 */
	public ArrayList partitionMapped = new ArrayList(); // for map

	/**
	 * Same layout as partitionMapped, but partition inserts and removals never renumber it.
	 */
	public ArrayList partitionMappedFilter = new ArrayList(); // for map
	// 0 --- Part index, 1 - logical Channel, 2 - sid, 3 - lun,
	
	public int[] allocForSAS = null;
	/**
	 * mapPartition fills this and allocForSAS from the same getPartitionAttributeIdx call when the
	 * device supports snapshots.
	 */
	public int[] allocForBASOrBAT = null;

	DummyDevice device;
	
	/**
	 * Member with the smallest size. It is only ever replaced by a smaller disk and never cleared,
	 * and getUsedSize measures from it.
	 */
	DummyDrive smallestDisk;

	/**
	 * Read through getRealLD, which prefers the device's current object with the same id.
	 */
	private LogicalDrive realLD;
	
	/**
	 * Set only by mapping, from fullStatus bit 0x80 or stateCondition347 bit value 2.
	 */
	private boolean offLine = false;
	
	/**
	 * Set by mapping for raidLv 0, or for raidLv 1 whose SCSI device list holds a single entry
	 * with 254 in column 3.
	 */
	private boolean isJbodLd = false;
	
	/**
	 * True once mapping ran or the drive was built in dummy mode. canDoOp("delete") consults the
	 * backend only when it is true.
	 */
	public boolean canUse = false;
	
	private boolean mapLun = false;
	
	/**
	 * Copied from realDevice; these flags pick which status field set the tests read.
	 */
	boolean support347Firmware = false;
	boolean support349Firmware = false;
	
	
    /**
     * Result codes of getCodeOfCanDoOp, which returns -1 for an operation it does not handle.
     */
    public final static int CODE_ALLOW       					 =1;
    
    public final static int CODE_SIZE_TOO_SMALL 				 =2;
    
    public final static int CODE_STATE_ONLINE_INIT               =3;
    
    public final static int CODE_STATE_OFFLINE_INIT              =4;
    
    public final static int CODE_SAS_PARTITION                   =5;
    
    public final static int CODE_BAS_PARTITION                   =6;
    
    public final static int CODE_BELONG_BAS_NOT_SHUTDOWN         =7;
    
    public final static int CODE_BELONG_SMS_NOT_SHUTDOWN         =8;
    
    public final static int CODE_NOT_COPY_NOT_SYNC_COMPLETE      =9;
    
    public final static int CODE_NOT_MIRROR_NOT_SPLIT            =16;
    
    public final static int CODE_NOT_MIRROR_NOT_SYNC_COMPLETE    =17;
    
    public final static int CODE_STATE_SHUTDOWN                  =18;
    
    public final static int CODE_STATE_ALREADY_ASSIGNED_REMOTE = 19;
    
	public final static int CODE_DENY                   		=255;
	
	   
	

	/**
	 * Adopts an existing backend drive. mapping(false) pulls its fields without refreshing member
	 * drives. initModels(false) publishes it even though it is not in device.LDs.
	 */
	public DummyLD(LogicalDrive ld, DummyDevice device) {
		
		setRealLD(ld);

		  this.device = device;
		  support347Firmware = device.realDevice.support347FW;
		  support349Firmware = device.realDevice.support349FW;
		
		mapping(false);
		initModels(false);
	}
	
	/**
	 * Short form: no spares, stripe index 0, online init (onlineInit 1), write policy 0 and no LUN
	 * mapping.
	 */
	public DummyLD(int id,
			int raidLv,
			int raidVariation,
			int raidNLev, 
			int totalSize,
			long usedSize,
			String name,
			int assign,
			List drives,
			DummyDevice device,
			int index) throws Exception {
		newDummyLD(id, 
				raidLv, 
				raidVariation, 
				raidNLev,
				totalSize,
				usedSize, 
				name, 
				assign, 
				drives, 
				0,
				0,
				1,
				0,
				device,
				false,
				index);
	}

	public DummyLD(int id,
			int raidLv,
			int raidVariation,
			int raidNLev,
			int totalSize,
			long usedSize,
			String name,
			int assign,
			List drives,
			int spareCount, 
			int stripeIndex,
			int onlineInit, // Init type
			int writePolicy,
			DummyDevice device,
			int index) throws Exception {
		newDummyLD(id,
				raidLv,
				raidVariation,
				raidNLev,
				totalSize,
				usedSize,
				name,
				assign,
				drives,
				spareCount,
				stripeIndex,
				onlineInit,
				writePolicy,
				device,
				false,
				index);
	}
	
	/**
	 * Variant that takes mapLun instead of an index; the rest is passed through unchanged.
	 */
	public DummyLD(int id,
			int raidLv,
			int raidVariation,
			int raidNLev,
			int totalSize,
			long usedSize,
			String name,
			int assign,
			List drives,
			int spareCount, 
			int stripeIndex,
			int onlineInit, // Init type
			int writePolicy,
			DummyDevice device,
			boolean mapLun) throws Exception {
		newDummyLD(id,
				raidLv,
				raidVariation,
				raidNLev,
				totalSize,
				usedSize,
				name,
				assign,
				drives,
				spareCount,
				stripeIndex,
				onlineInit,
				writePolicy,
				device,
				mapLun,
				index);
	}

	/**
	 * Shared body of the creating constructors. It records the arguments and sets the initial init
	 * status. Outside dummy mode it creates the backend drive through realDevice, adopts the
	 * backend id and tags each member drive with it. It then computes sizes, maps, publishes to
	 * the models and registers the drive in device.LDs.
	 */
	private void newDummyLD(int id,
			int raidLv,
			int raidVariation,
			int raidNLev,
			int totalSize, 
			long usedSize, 
			String name, 
			int assign, 
			List drives, 
			int spareCount, 
			int stripeIndex, 
			int onlineInit, // Init type
			int writePolicy,
			DummyDevice device,
			boolean mapLun,
			int index) throws Exception {
		this.device = device;
		this.id = id;
		this.raidLv = raidLv;
		this.name = name;
		assignCtlr = assign;
		this.drives.addAll(drives);
		this.spareCount = spareCount;
		// Free room is total minus used; for example, totalSize 1000 and usedSize 400 leave
		// expandableSize 600.
		expandableSize = totalSize - usedSize;
		this.writePolicy = writePolicy;
		this.usedSize = usedSize;
		this.stripeIdx = stripeIndex;
		long size = 0;
		
		this.mapLun = mapLun;
		this.index = index;
		
		support347Firmware = device.realDevice.support347FW;
		// Offline init (onlineInit 0) sets status code 2, the code isInitOffline tests. Which
		// field receives it depends on the Support_RAID6 setting.
		if(!device.mainFrame.isCustomizedActive("Support_RAID6"))
			fullStatus |= (onlineInit == 0) ? 2 : 0;
		else
			status347 |= (onlineInit == 0) ? 2 : 0;
		
		// Only a backend-backed drive needs DummyDrive members turned into backend drive objects
		// for the create call.
		if(!device.mainFrame.dummyMode) {
				ArrayList realDrives = new ArrayList();
			for (int i = 0; i < drives.size(); i++) {
				DummyDrive disk = (DummyDrive) drives.get(i);
				realDrives.add(disk.getRealDrive());
			}
			
			// The main frame's 347 flag, not the device's, picks which create call and which
			// initial state field apply.
			if (!device.mainFrame.support347FW)
				
			{
				this.setRealLD
							(
								device.realDevice.createAndGetLogicalDrive342
								(
										raidLv,
										stripeIndex,
										mapLun,
										spareCount > 0,
										false,
										onlineInit == 1,
										(writePolicy == 0) ? 0 : writePolicy  + 1,
										assign,
										usedSize,
										realDrives,
										spareCount,
										0
										
								)
							);
				
				
				state=2; //Set it initially by Online Init
			}
 else 
			{
				this.setRealLD
						(
							device.realDevice.createAndGetLogicalDrive347
							(
									raidLv,
									raidVariation,
									raidNLev,
									stripeIndex,
									mapLun,
									spareCount > 0,
									false,
									onlineInit == 1,
									(writePolicy == 0) ? 0 : writePolicy  + 1,
									assign,
									usedSize,
									realDrives,
									0,
									0,
									index
							)
							
				);
				// 8 puts phase value 2 into bits 2 and 3, the online-init pattern isInitOnline
				// checks.
				state347 = 8;
			}
			
			// Backend ids replace the caller's id, so the member drives and the LDs key below use
			// the backend value.
			this.id = getRealLD().getLogicalDriveID();

			for (int i = 0; i < drives.size(); i++) {
				DummyDrive disk = (DummyDrive) drives.get(i);
				disk.logicalDriveID = this.id;
				
				// The first disk seeds smallestDisk, and any strictly smaller disk replaces it.
				if(smallestDisk == null || smallestDisk.size > disk.size)
					smallestDisk = disk;
			}
			
		} 
		else
			canUse = true;
		
		// Only online init gets a computed size here. Offline init leaves ldSize 0 until mapping
		// or the backend supplies one.
		if(onlineInit == 1)

		{	
			
			size = calcLdSizefromDriveUsedSize(raidLv, usedSize);
		}
		ldSize = size;
		ldSizeToBe = ldSize;

		// In non-dummy mode, mapping then overwrites most fields set above with backend values.
		if (!device.mainFrame.dummyMode)
			mapping(false);
		// It runs with false because the drive is not yet in device.LDs. With true, initModels
		// would return early and the drive would never reach the list and table models.
		initModels(false);

		// Registered under the uppercase hex id, the same key delMe, forceDelMe and initModels
		// use.
		device.LDs.put(Integer.toHexString(this.id).toUpperCase(), this);
	}
	
		
	/**
	 * Pulls every displayed field from the backend drive and rebuilds the member list. It selects
	 * member drives by logicalDriveID from all device drives, refreshing each first when
	 * initMemberDrv is true. It then sets the JBOD flag, reloads partitions, updates smallestDisk
	 * and recomposes the status string. update calls it after refreshing the backend object.
	 */
	public void mapping(boolean initMemberDrv) {
		id = getRealLD().getId();
		
		canUse = true;
		
		raidLv = getRealLD().getRaidLevel();
		ldSize = getRealLD().getLogicalDriveSize();
		ldSizeToBe = getRealLD().getSizeToBeSize();
		name = getRealLD().getLogicalDriveName();
		writePolicy = (getRealLD().getWritePolicy() == 0) ? 0 : getRealLD()
				.getWritePolicy()  - 1;
		assignCtlr = getRealLD().getAssignController();
		spareCount = getRealLD().getSpareDriveCount();
		stripeIdx = getRealLD().getStripeIndex();
		
		// Single drive and NRAID never report expandable space.
		if (raidLv <= 1)
			expandableSize = 0;
		else
			expandableSize = getRealLD().getExpandableSize();

		// Only the field set matching the firmware flag is refreshed; the other set keeps its
		// previous values.
		if(!support347Firmware) {
			fullStatus = getRealLD().getFullStatus();
			offLine = (getRealLD().getFullStatus() & 0x80) > 0;
			state = getRealLD().getState();
		}
		else {
		status347 = getRealLD().getStatus();
		stateCondition347 = getRealLD().getStateConditions();
		offLine = (stateCondition347& 2) > 0;
		state347 = getRealLD().getState();
		}
		
		List tmpDrives = new ArrayList();
		tmpDrives.clear();
		
		// A drive's own update can fail; the failure is logged and the drive is still matched by
		// its current logicalDriveID.
		for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
			DummyDrive drive = (DummyDrive) i.next();
			
			try {

				// refresh all drives so that their logical drive id is current

				if (initMemberDrv)
					drive.update();
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			if (drive.logicalDriveID == this.id)
				tmpDrives.add(drive);
		}

		// Contents are swapped in place, so the synchronized wrapper and any holders of this list
		// stay valid.
		drives.clear();
		drives.addAll(tmpDrives);

		// A backend size of 0 falls back to the target size, for example during an offline expand.
		if (ldSize == 0)
			ldSize = ldSizeToBe;
		
		// inited JBOD
		if (raidLv == 0)
		{
			isJbodLd = true;
		}
		else if(raidLv == 1)
		{
			try{
				// Any failure of this query leaves isJbodLd unchanged.
				int[][] rc =  device.realDevice.getSCSIDriveDeviceList(255,0,id);
				if(rc.length==1)
				{
					if(rc[0][3] == 254)//scsi lun ident = 0xfe
					   isJbodLd = true;
				}
			}catch(Exception e){}
		}
		mapPartition();

		synchronized (drives) {
			for(int i = 0; i < drives.size(); i++) {
				DummyDrive disk = (DummyDrive) drives.get(i);

				if(smallestDisk == null || smallestDisk.size > disk.size)
					smallestDisk = disk;
			}
		}

		ComposeStatusString();
	}
	
	/**
	 * Rebuilds partition sizes, names and tags from the backend partition table, whose rows hold
	 * the size in column 1 and the tag in column 2. When snapshots are supported it also loads the
	 * attribute arrays, and any failure there leaves them as they were.
	 */
	private void mapPartition() {
		partition.clear();
		partitionName.clear();
		long[][] partList = getRealLD().partitionData;
		
		String[] partName = getRealLD().partitionName;
		
		if(partList != null) {
			for (int i = 0; i < partList.length; i++) {
				partition.add(new Long(partList[i][1]));
				partTags[i]=partList[i][2];
				if(device.realDevice.supportPartitionName() )
				partitionName.add(partName[i]);
			}
			
			/* New APIs for SAS, DynamicAlloc */
			
			if (device.supportSnapshot)
				try {
					allocForSAS = device.realDevice.getPartitionAttributeIdx(
							getId(), getPartition().size());
					allocForBASOrBAT = device.realDevice
							.getPartitionAttributeIdx(getId(), getPartition()
									.size());
				} catch (Exception e) {
				}
		}
	}
	
	/**
	 * A member with status 3 is what addSpareDisk marks as a local spare.
	 */
	public boolean hasLocalSpareDrive() {
		boolean rc = false;
		
		synchronized(drives) {
			for(int i = 0; i < drives.size() ; i++) {
				DummyDrive drive = (DummyDrive) drives.get(i);
				if(drive.status == 3) {
					rc = true;
					break;
				}
			}
			return rc;
		}
	}
		
	/**
	 * Does nothing in dummy mode. Otherwise it refreshes the backend object, then remaps with
	 * member drives refreshed and republishes the models.
	 */
	public void update() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;
		getRealLD().device.refreshEIObjectData(getRealLD());
		
		mapping(true);
		initModels(true);
	}


	public String getJListModelKey() {
		return getIdString();
	}

	public int getId() {
		return id;
	}
		
	
	public LogicalDrive getRealLogicalDrive()
	{
		return getRealLD();
	}

	/**
	 * Non-347 firmware has no index, so the tables show getIndex() - 1 as -2.
	 */
	public int getIndex() {
		if(support347Firmware)	
			return getRealLD().getIndex();
		else
			return -1;
	}

	public String getIdString() {
		return Integer.toHexString(id).toUpperCase();
	}

	public int getRaidLv() {
		return raidLv;
	}

	public int getLocalSpareCount() {
		return spareCount;
	}

	/**
	 * Returns "" for a level outside 0 to 7.
	 */
	public String getRaidLvString() {
		String lv = "";
		switch (raidLv) {
			case 0:
				lv = "Single Drive";
				break;
			case 1:
				lv = "NRAID";
				break;
			case 2:
				lv = "RAID 0";
				break;
			case 3:
				lv = "RAID 1";
				break;
			case 4:
				lv = "RAID 3";
				break;
			case 5:
				lv = "RAID 4";
				break;
			case 6:
				lv = "RAID 5";
				break;
			case 7:
				lv = "RAID 6";
				break;
		}

		return lv;
	}
	
	public static String getRaidLvString(int raid) {
		String lv = "";
		switch (raid) {
			case 0:
				lv = "Single Drive";
				break;
			case 1:
				lv = "NRAID";
				break;
			case 2:
				lv = "RAID 0";
				break;
			case 3:
				lv = "RAID 1";
				break;
			case 4:
				lv = "RAID 3";
				break;
			case 5:
				lv = "RAID 4";
				break;
			case 6:
				lv = "RAID 5";
				break;
			case 7:
				lv = "RAID 6";
				break;
		}

		return lv;
	}
	
	/**
	 * Inverse of getRaidLvString(int). An unknown label gives -1.
	 */
	public static int getRaidLvIdx(String raid) {
		int levIdx = -1;
		if (raid.equals("Single Drive"))
			levIdx = 0;
		else if (raid.equals("NRAID"))
			levIdx = 1;
		else if (raid.equals("RAID 0"))
			levIdx = 2;
		else if (raid.equals("RAID 1"))
			levIdx = 3;
		else if (raid.equals("RAID 3"))
			levIdx = 4;
		else if (raid.equals("RAID 4"))
			levIdx = 5;
		else if (raid.equals("RAID 5"))
			levIdx = 6;
		else if (raid.equals("RAID 6"))
			levIdx = 7;
		
		return levIdx;
	}

	public int getLvId() {
		return logicalVolumeId;
	}

	public String getLvIdString() {
		return Integer.toHexString(logicalVolumeId).toUpperCase();
	}

	/**
	 * Measured from the smallest member; for example, a smallest size of 500 with 200 expandable
	 * gives 300. smallestDisk must be set.
	 */
	public long getUsedSize() {
		return smallestDisk.size - expandableSize;
	}
	
	/**
	 * Levels 3, 4, 6 and 7 halve the value, and all other levels return it whole; for example, 300
	 * becomes 150.
	 */
	public long getUsedSizeForOneDrv() {
		long totalUsedSize = getUsedSize();
		int raid = this.getRaidLv();
		
		long usedSize = 0;
		
		switch (raid) {
			case 3:
			case 4:
			case 6:
			case 7:
				usedSize = totalUsedSize / 2;
				break;
			default: usedSize = totalUsedSize; break;
		}
		
		return usedSize;
	}

	public String getName() {
		return name;
	}

	/**
	 * Non-347 firmware keeps only the low three bits, so the result is 0 to 7.
	 */
	public int getStatus() {
		if(!support347Firmware)
			return fullStatus & 7;
		else	
			return getStatus347();
	}
	/**
	 * Without Support_RAID6 it replaces the low three bits and keeps the rest; for example,
	 * fullStatus 0x82 with Status 1 becomes 0x81. With Support_RAID6 it ORs into status347.
	 */
	public void setStatus(int Status)
	{
		if (!device.mainFrame.isCustomizedActive("Support_RAID6"))
		fullStatus = (fullStatus & 0xF8) | Status;
		else
		status347 |= Status;
		
	}
	/**
	 * The Support_RAID6 setting picks which field is written.
	 */
	public void setState(long State)
	{
		if(!device.mainFrame.isCustomizedActive("Support_RAID6"))
			state=State;
		else
			state347=State;
	
	}
	public void setState347(long State)
	{
			state347=State;
	
	}
	public int getFullStatus() {
		
		return fullStatus;
	
	}
	
	public int getStatus347() {
		
		return status347;
		
	}
	
	public int getStateCondition347() {
		
		return stateCondition347;
		
	}
	
	
	public long getState347() {
		
		return state347;
		
	}
	
	public long getState() {
		
		return state;
		
	}
	public boolean isDeleted() {
		return getRealLD().isDeleted();
	}

	/**
	 * True during an offline expand or, under 347 firmware, when phase bits 2 and 3 read 4 or 12.
	 */
	public boolean isExpand() {
		
		int status=getStatus();
		
		
		
		if(isExpandOffline())
		{
			
			return true;
		}
		
		else if(!support347Firmware && status== 0xFF && state == 0xFF)
		{
			return true;
		}
		
		else if(support347Firmware&&((state347&0xC) == 4 || (state347&0xC)== 12 ))
		{
			
			return true;
		}
		else
            return false;
	}
	
	/**
	 * A pause only counts together with a rebuild: status 1 on non-347 firmware, or state347 bit 0
	 * under 347.
	 */
	public boolean isAddDrivePauseandRebuild(){
		int status = getStatus();
		
		if (!support347Firmware && status == 1){
			if (isAddDrivePause()){
				return true;
			}
			else 
				return false;
		}
		else if (support347Firmware && ((state347&0x01) > 0)){
			if (isAddDrivePause() ){
				return true;
			}
			else 
				return false;
		}
		else 
			return false;
		
	}
	public boolean isMigrateDrivePauseandRebuild(){
		
		if ((state347&0x01) > 0){
			if (isMigrateDrivePause() ){
				return true;
			}
			else 
				return false;
		}
		else 
			return false;
		
	}
	
/**
 * Phase value 12 is online expand; dummy mode never reports it.
 */
public boolean isExpandOnline() {
		
		if(support347Firmware && (state347&0xC) == 12 && (!device.mainFrame.dummyMode))
		{
			
			return true;
		}
		else
			return false;
	}
	
	
/**
 * Non-347 firmware infers an offline expand from state bit 1 while the status is not offline init
 * and the current size is below the target size. 347 firmware reads phase value 4 directly.
 */
public boolean isExpandOffline() {
		
		int status=getStatus();
		
		if(!support347Firmware && status != 2 && (state & 0x2) > 0  && (!device.mainFrame.dummyMode)  && (getSize() < getSizeToBe()))
		{
			return true;
		}
		
		if(support347Firmware && ((state347&0xC) == 4)&&(!device.mainFrame.dummyMode))
		{
			
			return true;
		}
		else
			return false;
	}

	/**
	 * A rebuild is status 1, or degraded status 3 with state bit 0 set.
	 */
	public boolean isRebuild() {
		
		int status=getStatus();
		
		if (!support347Firmware && (status & 7) == 1)
			return true;

		if (!support347Firmware && (status & 7) == 3 && (state & 1) == 1)
			return true;
		
		if (support347Firmware && (status347 & 0xFF) == 3 && (state347 & 1) == 1)
			return true;
		
		return false;
	}

	/**
	 * Any member drive with diskState bit 0 set counts as a media scan in progress.
	 */
	public boolean isMediaScan() {
		synchronized (drives) {
			for (Iterator iter = drives.iterator(); iter.hasNext();) {
				DummyDrive drive = (DummyDrive) iter.next();
				if ((drive.diskState & 1) == 1)
					return true;
			}
		}

		return false;
	}
	
	public boolean isInit() {
		if(!isInitOnline() && !isInitOffline())
		return false;
		
		return true;
	}

	/**
	 * Under non-347 firmware, offline init (status 2) takes precedence, so state bit 1 counts as
	 * online init only when the status differs. Under 347 firmware, the status must be 0 or 2 with
	 * phase value 8.
	 */
	public boolean isInitOnline() {
		
		boolean rc = false;
		int status=getStatus();
		
		if(!support347Firmware&&((status & 7 ) == 2))
			{
			rc = false; 
			}
		
		else if(!support347Firmware && (state & 2) > 0)
		{
			rc=true;
		}
		
		else if(support347Firmware && ((status347 & 0xFF ) == 2 || (status347 & 0xFF ) == 0) && (((state347 & 0xC ) >> 2) == 2))
		{
			rc =true;
		}
	else 
	
		rc =false;
		
		return rc;
	}

	/**
	 * Status 2 is offline init on both firmware kinds; 347 firmware also needs phase bits 2 and 3
	 * clear.
	 */
	public boolean isInitOffline() {
		int status = getStatus();
		boolean rc = false;
	
		if (!support347Firmware)
		{
			if((status & 7 ) == 2)
			{
				rc = true;
			}
			else
				rc = false;
		}
		else{
		
			if( (status347 & 0xFF ) == 2 && (((state347 & 0xC) >> 2) == 0))
				rc = true;
		
			else
				rc = false;
		}

		return rc;
	}
	

	public boolean isGood() {
		int status=getStatus();
		
		// Under non-347 firmware a zero status with state bits 0x47 clear counts as good.
		if(!support347Firmware && ((status & 0x87) == 0 &&
				(state & 0x47) == 0
				||
				(status & 0x80) == 0x80))
			return true;

		// Under 347 firmware, a zero status347 and state field make a drive count as good.
		if(support347Firmware && (status347 & 0xFF )  == 0 && ((state347&0xC ) >> 2) == 0)
			return true;

		return false;
	}

	/**
	 * Parity regeneration is a good status (0) with state bit 0 set.
	 */
	public boolean isParity() {
		int status=getStatus();
		
		if(!support347Firmware && (status&7) == 0 && (state & 1) == 1 )
		{
			return true;
		}
		
		if(support347Firmware && (status347&0xFF) == 0 && (state347 & 1) == 1 )
		{
			return true;
		}
		return false;
		
		
	
	}
	
	/**
	 * Non-347 firmware cannot tell add from migrate, so isAddDrive and isMigrateDrive give the
	 * same answer there.
	 */
	public boolean isAddDrive() {
		if(!support347Firmware && ((state & 0x4) > 0 || (state & 0x40) > 0)){
			return true;
		}
		else if(support347Firmware && (state347 & 0x10) > 0 ){
			return true;
		}
		return false;
		
	}
		
		public boolean isMigrateDrive() {
			if(!support347Firmware && ((state & 0x4) > 0 || (state & 0x40) > 0)){
				return true;
			}
			else if(support347Firmware && (state347 & 0x20) > 0 ){
				return true;
			}
			return false;
		}
		
		/**
		 * Under 347 firmware, the pause bit 0x100000 counts only together with the add bit 0x10.
		 */
		public boolean isAddDrivePause() {
			if(!support347Firmware && (state &  0x40) > 0){
				return true;
			}
			else if(support347Firmware && (state347 &   0x100000)> 0 && (state347 &  0x10) > 0 ){
				return true;
			}
			return false;
		}
		
		public boolean isMigrateDrivePause() {
			if(!support347Firmware && (state &  0x40) > 0){
				return true;
			}
			else if(support347Firmware && (state347 &   0x100000)> 0 && (state347 &  0x20) > 0 ){
				return true;
			}
			return false;
		}
		
		
		/**
		 * A volume member without 349 support, or any drive outside a volume, asks its own backend
		 * drive. Otherwise the answer comes from the logical volume's backend object, and a
		 * missing volume or an id mismatch gives false.
		 */
		public boolean isShutdown(){
			
			boolean ret = false;

			if (!support349Firmware || logicalVolumeId==0)    
			{ 
				ret = getRealLD().isShutdown();
			}
			else
			{ 
				if (device.LVs.size() == 0)
					ret = false;
				else
				{
					DummyLV lv = device.getLv(logicalVolumeId);
					if (lv==null || getLvId() != lv.getId())
						ret = false;
					else
					ret = lv.getRealLV().isShutdown();
				} 
			}

		return ret;
	}
		
	
	    /**
	     * Scans every media extent id and ignores those with no host info. It returns true as soon
	     * as one extent points at this drive's backend id. A failure is printed and leaves the
	     * result false.
	     */
	    public boolean isAssignedRemote()
	    {
	    	boolean ret=false;

		      Device localDevice=device.realDevice;
		              try{
		            			  LogicalDrive selectedLd=localDevice.getLogicalDriveObject(this.getId());
              	      long mediaId=selectedLd.getLogicalDriveID();
              	      ArrayList meIds = localDevice.dataManager.getEIObjects(42);
                      
              		for(Iterator list=meIds.iterator();list.hasNext();)	{
              		
		    				MediaExtentId meId = (MediaExtentId)list.next();
		    				
		    				ArrayList tempHostInfo=localDevice.getMediaExtendedHostInfo(meId);
		    				if (!(tempHostInfo.size() > 0))
		                        continue;
                         
		    				if (meId.getLdLvId()==mediaId)
                             {
		    					ret= true;
		    					break;
                             }
		    	   		}              	      
				}catch(Exception ee){
					ee.printStackTrace();
				}
	    
	    	
			return ret;
	    }
	    
	    /**
	     * Same scan as isAssignedRemote(), but the extent must also carry the given partition tag.
	     */
	    public boolean isAssignedRemote(int partIdx)
	    {
	    	boolean ret=false;
		      Device localDevice=device.realDevice;
		              try{
		            			  LogicalDrive selectedLd=localDevice.getLogicalDriveObject(this.getId());
              	      long mediaId=selectedLd.getLogicalDriveID();
              	      ArrayList meIds = localDevice.dataManager.getEIObjects(42);
                      
              		for(Iterator list=meIds.iterator();list.hasNext();)	{
              		
		    				MediaExtentId meId = (MediaExtentId)list.next();
		    				
		    				ArrayList tempHostInfo=localDevice.getMediaExtendedHostInfo(meId);
		    				if (!(tempHostInfo.size() > 0))
		                        continue;
		                         
		    				if (meId.getLdLvId()==mediaId && meId.getPartitionTag()==partIdx)
                             {
		    					ret= true;
		    					break;
                             }
		    	   		}              	      
				}catch(Exception ee){
					ee.printStackTrace();
				}
	    
	    	
			return ret;
	    }
		
		/**
		 * Degraded status 3 combined with init bits in state (bit 1) or state347 (bit value 8).
		 */
		public boolean isInitDegraded() {
	
			// degraded while initializing
			if(!support347Firmware && (getStatus()&7) == 3 && ((state & 2) > 1))
			{
				return true;
			}
			if(support347Firmware && ((getStatus() & 0xFF) == 3) && ((state347 & 8) > 1))
			{
				return true;
			}	
			else 
				return false;
		}
		
    	
	    
		
	/**
	 * Under 347 firmware every status of 3 counts; non-347 firmware also requires no rebuild bit,
	 * which separates degraded from degraded-rebuilding.
	 */
	public boolean isDrvDegraded() {

		if(!support347Firmware && (fullStatus & 7) == 3 && ((state & 1) == 0)) 
			return true;

		if(support347Firmware && (status347 &  0xFF) == 3) 
			return true;
			
		return false;
	}

	public boolean isInComplete() {
		if(!support347Firmware && (fullStatus & 7) == 6)
			return true;
		
		if(support347Firmware && (status347 &  0xFF) == 6)
			return true;
		
		
		return false;
	}

	/**
	 * Dummy mode always answers false without touching the backend.
	 */
	public boolean isPseudoFatal() {
	if (device.mainFrame.dummyMode) return false;
		
		return getRealLD().isPseudoFatal();
	}

	public boolean isFatalFail() {
		if(!support347Firmware && (fullStatus & 7) == 4)
			return true;
		
		if(support347Firmware && (status347 &  0xFF) == 4)
			return true;
		
		return false;
	}

	public boolean isDrvMissing() {
		
		int status=getStatus();
		
			if (!support347Firmware && (status & 7) == 7)
			return true;
		
		if (support347Firmware && (status & 0xFF) == 7)
			return true;
		
		return false;

	}
	

	/**
	 * Status codes 4 to 7 all count as bad on both firmware kinds.
	 */
	public boolean isBad() {
		int status = getStatus();
		if((!support347Firmware && (status & 7) == 4) || (support347Firmware && (status & 0xFF) == 4))
			return true;
		if((!support347Firmware && (status & 7) == 5) || (support347Firmware && (status & 0xFF) == 5))
			return true;
		if((!support347Firmware && (status & 7) == 6) || (support347Firmware && (status & 0xFF) == 6))
			return true;		
		if((!support347Firmware && (status & 7) == 7) || (support347Firmware && (status & 0xFF) == 7))
			return true;
		return false;
	}

	public boolean canOperate() {
		return !isInitOffline() && !isDeleted() && !isShutdown();
	}

	/**
	 * An incomplete drive is never mappable, whatever other state it is in.
	 */
	public boolean canMap() {
		boolean rc = false;

		if (isInComplete())
			return rc;

		if (isDrvDegraded() || isGood() || isInitOnline() || isDrvMissing()
				|| isAddDrive() || isMigrateDrive() || isParity() || isExpandOffline() || isExpandOnline()
				)
			rc = true;

		return rc;
	}

	/**
	 * Compares op names case-insensitively. add is never abortable, scan always is, and create is
	 * abortable only during offline init (status 2).
	 */
	public boolean canAbortOp(String op) {
		if (isRebuild() && op.equalsIgnoreCase("rebuild"))
			return true;
		
		if (op.equalsIgnoreCase("add"))
			return false;
		
		if (isParity() && op.equalsIgnoreCase("parity"))
			return true;
		
	
		if (isExpandOffline()&&op.equalsIgnoreCase("expand"))
			return true;
		
		if (support347Firmware && isExpandOnline()&&op.equalsIgnoreCase("expand"))
			return false;
		
		if (op.equalsIgnoreCase("scan"))
			return true;
		
		if(op.equalsIgnoreCase("create"))
		{
			if(getStatus() == 2)
				return true;
			else
			    return false;
		}
		
		return false;
	}
	
	/**
	 * Returns one CODE_ value for delete, abortInit or shutdown, checking conditions in order so
	 * the first match wins. Any other op returns -1. For shutdown, the volume-copy pairs involving
	 * this drive are checked first, and a pair that is not finished returns at once.
	 */
	public int getCodeOfCanDoOp(String op)
	{
	  int code=-1;	
		
      if(op.equalsIgnoreCase("delete"))
      {
    	code=CODE_ALLOW;
    	// A zero-size drive reports CODE_SIZE_TOO_SMALL before any partition or state check.
    	if(getSize()<=0)
		code=CODE_SIZE_TOO_SMALL;
    	else if(device.isSASPartition(this.getId(), -1))
    	code=CODE_SAS_PARTITION;
    	else if(device.isBASSourcePartition(this.getId(), -1))
    	code=CODE_BAS_PARTITION;
    	else if (isShutdown())
      	code=CODE_STATE_SHUTDOWN;
    	else if(isAssignedRemote())
    		code=CODE_STATE_ALREADY_ASSIGNED_REMOTE;
      }
      
      else if(op.equalsIgnoreCase("abortInit"))
      {
    	code=CODE_ALLOW;  
    	
    	// The backend object's own flag decides, not the local status fields.
    	if(getRealLD().isInitOffline())
        	code=CODE_STATE_OFFLINE_INIT;
      }
        	
      else if(op.equalsIgnoreCase("shutdown"))
      {
     
    	 code=CODE_ALLOW;
	    if (device.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI()) { 
          for(Iterator i=device.SMPs.values().iterator();i.hasNext();)	
	      {
		        DummySMP dSMP=(DummySMP)i.next();
		        // Pairs that lack a source or a destination are skipped.
		        if (dSMP.getRealSMP().getSrcSMS() == null || dSMP.getRealSMP().getDestSMS() == null)
			      continue;
        
		    	    // When update tracking is disabled the pair is treated as a copy; otherwise it
		    	    // is treated as a mirror that must also be split.
		    	    if(dSMP.getRealSMP().disableUpdateTracking())
		            {
			            
		    	    	if((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId() || dSMP.getRealSMP().getDestSMSLdLvUid()==getId()) && (!dSMP.getRealSMP().syncComplete()))
		    	    	{
		    	    		code=CODE_NOT_COPY_NOT_SYNC_COMPLETE;
		    	    		return code;
		    	    	}
		    	    	else if((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId() || dSMP.getRealSMP().getDestSMSLdLvUid()==getId()) && dSMP.notInit())
		    	    	{
		    	    		code=CODE_NOT_COPY_NOT_SYNC_COMPLETE;
		    	    		
		    	    		return code;
		    	    	}	
		    		
			   
		            }
		            else 
		            {
		            	if((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId() || dSMP.getRealSMP().getDestSMSLdLvUid()==getId()) && (!dSMP.getRealSMP().isVolSplit()))
		            	{
		            		code=CODE_NOT_MIRROR_NOT_SPLIT;
		            		return code;
		            	}	    		        
			    
			              else if((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId() || dSMP.getRealSMP().getDestSMSLdLvUid()==getId()) && (!dSMP.getRealSMP().syncComplete()))
			              {
			            		code=CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;
			            		return code;
			              }
			              else if((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId() || dSMP.getRealSMP().getDestSMSLdLvUid()==getId())&& dSMP.notInit())
			              {
			            	  code=CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;
			            	  return code;
			              }	    	
		            	
		       }
        

	      }
        }
    // Reached only with CODE_ALLOW, because every pair failure returns earlier. The second check
    // runs after the first, so a volume-copy block overrides a BAS block.
    if(code==CODE_ALLOW)
   {
   
        if (!device.isDsLDLVBeShutdown(getRealLD().getId())) {
	         code=CODE_BELONG_BAS_NOT_SHUTDOWN ;
	    }

        
        if (!device.isVcLDLVBeShutdown(getRealLD().getId())) {
            code= CODE_BELONG_SMS_NOT_SHUTDOWN ;
       }
    
 }
   }
      
		return code;
	}

	/**
	 * Decides whether the UI may offer an operation, comparing op names case-insensitively. Most
	 * branches first rule out offline init and shutdown, then defer to the checker object on the
	 * desk or device. Unknown ops return false.
	 */
	public boolean canDoOp(String op) {

		if (op.equalsIgnoreCase("rebuild")) {
			if (isInitOffline() || isShutdown())
				return false;

			// Levels below 3 (single drive, NRAID and RAID 0) cannot rebuild.
			if (!isInitOffline() && getRaidLv() < 3)
				return false;
			
			if (isGood() || isRebuild())
				return false;

			boolean canRebuild = false;

			// A rebuild becomes possible when the backend reports a failed drive or a member has
			// status 2.
			if (getRealLD().getFailedDriveCount() != 0)
				canRebuild = true;

			synchronized (drives) {
				for (Iterator i = drives.iterator(); i.hasNext();) {
					DummyDrive drive = (DummyDrive) i.next();
					if (drive.status == 2)
						canRebuild = true;
				}
			}

			if (canRebuild) {
				for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
					DummyDrive drive = (DummyDrive) i.next();
					if (drive.status == 3 && (drive.logicalDriveID == this.id || drive.logicalDriveID == 0))
						canRebuild = true;
					
					if (drive.status == 1 || drive.status == 3)
						canRebuild = true;
				}
			}

			if (canRebuild)
				canRebuild = !device.mainFrame.desk.chkLdOp.notPermit(
						"rebuild", this);
			
			// A rebuild already running keeps the menu enabled so it can be aborted.
			if (!canRebuild && !canAbortOp("rebuild"))
				return false;

			return true;
		}

		if (op.equalsIgnoreCase("add")) {
			if (isInitOffline() || isShutdown())
				return false;
			
			boolean canAdd = true;
			
			canAdd = !device.mainFrame.desk.chkLdOp.notPermit(
					"add", this);

			return canAdd;
		}
		
		if (op.equalsIgnoreCase("clone")) {
			if (isInitOffline() || isShutdown())
				return false;
				// With 347 firmware the device checker decides, fed the backend drive; otherwise
				// only an offline expand blocks cloning.
				if(device.mainFrame.support347FW){
					return !device.realDevice.chkLdOp.notPermit(
							"clone", this.getRealLD());
				}
				else
			    	return !isExpandOffline();
		}
		
		// check Firmware and customized setting.
		if (device.mainFrame.isCustomizedActive("Support_LDMigration")){
			if (op.equalsIgnoreCase("migrate")) {
				if (isInitOffline())
					return false;
				if (isInit() || isRebuild() || isShutdown())
					return false;
	
				boolean canMigrate = true;
	
				canMigrate = !device.realDevice.chkLdOp.notPermit(
						"migrate", this.getRealLD());
	
				return canMigrate;
			}
		}

		if (op.equalsIgnoreCase("parity")) {
			if (isInitOffline() || isShutdown())
				return false;

			boolean canParity = true;

			canParity = !device.mainFrame.desk.chkLdOp.notPermit(
					"parity", this);
			

			return canParity;
		}

		if (op.equalsIgnoreCase("expand")) {
			
			if (isInitOffline() || isShutdown())
				return false;

			boolean canExpand = true;
			
			if(device.supportSnapshot)
			{
				if (isOffLine() || raidLv < 2)
					canExpand = false;
				else if ((1 << getStatus() & 0x89) == 0)
					canExpand = false;
				else if (isInit() || isExpand() || isAddDrive() || isAddDrivePause() || isMigrateDrive() || isMigrateDrivePause() || isAssignedRemote())
					canExpand = false;
				else if (getExpandableSize() == 0)
					canExpand = false;
				else {
					for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
						DummyDrive drive = (DummyDrive) i.next();
						if (drive.logicalDriveID == this.id
								&& (drive.isCloning() || drive
											.isCopyReplace())) {
							canExpand = false;
							break;
						}
					}
				}
			}
			else
			{
					
				// Without snapshot support, each member is refreshed and any real status of 0x11,
				// 0x12 or 0x13 blocks expansion.
				if (!isInitOffline()) {
					for (Iterator i = device.drives.values().iterator(); i.hasNext();) {
						DummyDrive drive = (DummyDrive) i.next();
						if (drive.logicalDriveID == this.id) {
							try{
								drive.update();
							
								int status = drive.getRealStatus();
								if(status == 0x11 || status == 0x12 || status == 0x13) {
									canExpand = false;
									break;
								}
							}
							catch(Exception ee){}
								 
						}	
					}	
				}
				else
					canExpand = false;
			}

			if (canExpand)
				canExpand = !device.mainFrame.desk.chkLdOp.notPermit(
						"expand", this);


			// As with rebuild, an abortable expand keeps the option enabled.
			if (!canExpand && !canAbortOp("expand"))
				return false;
			else
			return true;
		}

		if (op.equalsIgnoreCase("scan")) {
			if (isInitOffline() || isShutdown())
				return false;

			// A scan already running reports true before the checker is consulted.
			if (isMediaScan())
				return true;

			boolean canScan = true;

			canScan = !device.mainFrame.desk.chkLdOp.notPermit(
					"scan", this);


			return canScan;
		}

		
		if (op.equalsIgnoreCase("spare")) {
			if (isInitOffline() || isShutdown())
				return false;

			boolean canSpare = true;
			
			canSpare = !device.mainFrame.desk.chkLdOp.notPermit(
					"spare", this);

			return canSpare;
		}
		
		if(op.equalsIgnoreCase("shutdown")) {

			 return this.getRealLD().canDoOp("shutdown");
		}
		if (op.equalsIgnoreCase("restart")) {
			return this.getRealLD().canDoOp("restart");
		}
		
        if(op.equalsIgnoreCase("partition"))
        {
        	  if (isInitOffline())
                  return false;

              if (isShutdown())
                  return false;
	
              // Partitioning needs a status below 4, a level above single drive and no volume
              // membership.
              if (!(getStatus() < 4) || getRaidLv() <= 0 || logicalVolumeId != 0 || isInitOffline())
                  return false;
              else
      			return true;
        }
        // Before the drive has been mapped, deletion is always offered.
        if(op.equalsIgnoreCase("delete")) {
        	if (canUse)
        		return getRealLD().canDoOp("delete");
        	else
        		return true;
        }
        
        if (op.equalsIgnoreCase("copy")) {
			if (isInitOffline())
				return false;
			if (isShutdown())
				return false;
			if (isExpandOffline())
				return false;
			// Fatal status 4 on either firmware kind blocks copying.
			if ((support347Firmware && (status347& 0xFF) == 4 )|| (!support347Firmware && (fullStatus & 7) == 4))
				return false;
			return !device.realDevice.chkLdOp.notPermit("copy",this.getRealLD());
		}
        
        if(op.equalsIgnoreCase("clearState"))
        {
        	return this.getRealLD().canDoOp("clearState");
        }
        
      
        	if(op.equalsIgnoreCase("createLV"))
        	{
        		return this.getRealLD().canDoOp("createLV");
        	}
				
		return false;
	}

	/**
	 * Matches on partition index only, ignoring channel, id and LUN.
	 */
	public boolean isPartitionMappedFilter(int partNo) {
		if(partitionMappedFilter.size() ==0)
			return false;
		
		for(int i = 0; i < partitionMappedFilter.size(); i++) {
			int[] oldMap = (int[])partitionMappedFilter.get(i);
			if(oldMap[0] ==partNo)
				return true;
		}
			
		return false;
	}

	public boolean isPartitionMapped(int partNo) {
		boolean rc = false;
		
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if(oldMap[0] ==partNo) {
				rc = true;
				break;
			}
		}
		
		return rc;
	}
	
	public boolean isMappedToPrimary(int partNo) {
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if(oldMap[0] ==partNo) {
				
				// Maps store logical channels, so each is converted to a physical one before the
				// host channel lookup. An unknown channel ends the search with false.
				DummyChannel chl=(DummyChannel)device.HCs.get
				  (new Integer(device.realDevice.transferLogicalChannelToPhysical(oldMap[1])));
				if (chl == null) return false;
				
				// Primary means the mapping's SCSI id is among the channel's PIDs;
				// isMappedToSecondary checks SIDs instead.
				int[] pids = chl.getPID();
				for(int j = 0; pids != null && j < pids.length; j++) {
					if(pids[j] == oldMap[2])
						return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isMappedToSecondary(int partNo) {
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if(oldMap[0] ==partNo) {
				
				DummyChannel chl=(DummyChannel)device.HCs.get
				  (new Integer(device.realDevice.transferLogicalChannelToPhysical(oldMap[1])));
				if (chl == null) return false;
				
				int[] sids = chl.getSID();
				for(int j = 0; sids != null && j < sids.length; j++) {
					if(sids[j] == oldMap[2])
						return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean isPartSMS(int partNo) {
		if(device.isSMSPart(this.getId(),partNo))
			return true;
		else
			return false;
	}
	
	public boolean isPartitionSASorBAS(int partNo) {
		if(device.isSASPartition(this.getId(), partNo)||device.isBASSourcePartition(this.getId(), partNo))
			return true;
		else
			return false;
	}
	
	public boolean isPartitionSAS(int partNo) {
		if(device.isSASPartition(this.getId(), partNo))
			return true;
		else
			return false;
	}
	
	public boolean isPartitionBAS(int partNo) {
		if(device.isBASSourcePartition(this.getId(), partNo))
			return true;
		else
			return false;
	}
	
	/**
	 * True only when a backend drive exists, the device holds a deleted-drive object for its id,
	 * and it reports itself deleted.
	 */
	public boolean forUndel() {
		device.realDevice.dataManager.getEIObjects(15);

		if (getRealLD() != null
				&& device.realDevice.getDeletedLDObject(getRealLD().getId()) != null
				&& isDeleted())
			return true;

		return false;
	}

	/**
	 * Builds "Slot " plus comma-separated slot numbers and then drops the last character. Slots 1
	 * and 3 give "Slot 1,3", and an empty disk list gives "Slot".
	 */
	public String getLDMemberString() {
		StringBuffer diskSlots = new StringBuffer("Slot ");
		
		for (Iterator i = getRealLD().getDiskList().iterator(); i.hasNext();) {
			Disk dk = (Disk) i.next();
			diskSlots.append(String.valueOf(dk.getSlotNumber()));
			diskSlots.append(",");
		}
		
		return diskSlots.deleteCharAt(diskSlots.length() - 1).toString();
	}

	public String getStatusString() {
		return CurrentStatusString;
	}
	
	private String CurrentStatusString ="";

	/**
	 * Builds the status text shown in the tables from localized properties. Deleted (when host
	 * onlining is supported), dead, offline, incomplete and shutdown each stand alone, in that
	 * priority. Otherwise every matching condition is appended as "text, ", so the result keeps a
	 * trailing comma and space. It is stored for getStatusString and recomputed only by mapping.
	 */
	public void ComposeStatusString()
	{
		String ret="";

		if (device.realDevice.supportLGHostOnlining() && isDeleted()) {
			ret = device.mainFrame.getProperty("LogicalDriveStatus_Deleted");
		} else if(getRealLD().isFatalFail()) {
			ret = device.mainFrame.getProperty("LogicalDriveStatus_Dead");
		} else if (getRealLD().isOffLine()) {
			ret = device.mainFrame.getProperty("LogicalDriveStatus_OffLine");
		} else if (getRealLD().isIncomplete()) {
			ret = device.mainFrame.getProperty("LogicalDriveStatus_Incomplete");
		} else if(getRealLD().isShutdown()) {
			ret = device.mainFrame.getProperty("LogicalDriveStatus_Shutdown");
		} else {
			if (support347Firmware) {
				if (isDrvDegraded())
					ret += device.mainFrame
							.getProperty("LogicalDriveStatus_Degrad") + ", ";
			}
			// Only one phase label is chosen: expand, online expand, offline expand, online init,
			// offline init or good, tested in that order.
			if (!support347Firmware && isExpand())
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_Expand") + ", ";
			else if(support347Firmware && (state347&0xC)== 12)
				ret += device.mainFrame
				.getProperty("LogicalDriveStatus_OnLineExpand") + ", ";
			else if(support347Firmware && (state347&0xC)== 4)
				ret += device.mainFrame
				.getProperty("LogicalDriveStatus_OffLineExpand") + ", ";
			else if (isInitOnline())
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_OnLineInit") + ", ";
			else if (isInitOffline())
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_OffLineInit") + ", ";
			else if (isGood())
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_Good") + ", ";

			if (!support347Firmware && (fullStatus & 7) == 1)
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_Rebuild") + ", ";
			else if (support347Firmware && isRebuild())
				ret += device.mainFrame
				.getProperty("LogicalDriveStatus_Rebuild") + ", ";
			
			if (!support347Firmware && (fullStatus & 7) == 3 && (state & 1) == 0)
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_DriveFail") + ", ";
			else if(support347Firmware && (status347 & 0xFF) == 3 && (state347 & 1) == 0)
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_DriveFail") + ", ";
			
			if (!support347Firmware && (fullStatus & 7) == 5)
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_Invalid") + ", ";
			else if (support347Firmware && (status347 & 0xFF) == 5)
				ret += device.mainFrame
				.getProperty("LogicalDriveStatus_Invalid") + ", ";
			
			if (!support347Firmware && (fullStatus & 7) == 7)
				ret += device.mainFrame
						.getProperty("LogicalDriveStatus_DriveAbsent") + ", ";
			else if (support347Firmware && (status347 & 0xFF) == 7)
				ret += device.mainFrame
				.getProperty("LogicalDriveStatus_DriveAbsent") + ", ";
			
			// Non-347 firmware shows degraded-with-rebuild as its own label; 347 firmware shows
			// the separate degraded and rebuild labels instead.
			if (!support347Firmware && (fullStatus & 7) == 3 && (state & 1) == 1)
				ret += device.mainFrame.getProperty("LogicalDriveStatus_DegradRebuild") + ", ";
			
			if (!support347Firmware && (fullStatus & 7) == 0 &&   (state & 1) == 1)
				ret += device.mainFrame.getProperty("LogicalDriveStatus_Parity") + ", ";
			else if (support347Firmware && (status347 & 0xFF) == 0 &&   (state347 & 1) == 1)
				ret += device.mainFrame.getProperty("LogicalDriveStatus_Parity") + ", ";
			
			if (!support347Firmware && (state & 4) == 4)
				ret += device.mainFrame.getProperty("LogicalDriveStatus_AddDrive") + ", ";
			else if (support347Firmware && isAddDrive() && isAddDrive())
				ret += device.mainFrame.getProperty("LogicalDriveStatus_AddDrive") + ", ";
			
			
			if (!support347Firmware && (state & 0x40) == 0x40)
				ret += device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause") + ", ";
			else if (support347Firmware && isAddDrivePause())
				ret += device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause") + ", ";
			if (support347Firmware && isMigrateDrive() && !isMigrateDrivePause() ){
				ret += device.mainFrame.getProperty("LogicalDriveStatus_MigrateLD") + ", ";
				}
			
			if(support347Firmware && isMigrateDrivePause()){
				ret += device.mainFrame.getProperty("LogicalDriveStatus_MigrateLDPause") + ", ";
			}
			
		}
		
		CurrentStatusString = ret;
	}

	/**
	 * An empty list gets one partition covering the whole size, so callers always see at least one
	 * entry.
	 */
	public ArrayList getPartition() {
		if (partition.size() == 0)
			partition.add(new Long(getSize()));

		return partition;
	}

	public int getPolicy() {
		return writePolicy;
	}

	public int getAssign() {
		return assignCtlr;
	}

	/**
	 * Needs an exact match of all four mapping fields.
	 */
	public boolean getIsMap(int channelId, int scsiId, int lunNo, int partNo) {
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if(oldMap[0] ==partNo && oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo)
				return true;
		}
		
		return false;
	}
	
	public int getMapCount() {
		return partitionMapped.size();
	}
	
	/**
	 * Dummy mode reports a fixed 5000. Otherwise a zero ldSize is computed from the member count
	 * and usedSize.
	 */
	public long getSize() {
		long rc = 0;

		if (device.mainFrame.dummyMode) {
			rc = 5000;
		} else {
			rc = (ldSize == 0) ? calcLdSizefromDriveUsedSize(raidLv, usedSize) : ldSize;
		}

		return rc;
	}

	public long getSizeToBe() {
		return ldSizeToBe;
	}
	
	/**
	 * Negative free room is reported as 0.
	 */
	public long getExpandableSize() {
		return expandableSize < 0 ? 0 : expandableSize;
	}

	public boolean isOffLine() {
		return offLine;
	}

	/**
	 * The backend is called only when the name actually changes, but the models are refreshed
	 * either way.
	 */
	public void setName(String name) throws AgentException, EIException {
		if (!device.mainFrame.dummyMode && !this.name.equals(name)) {
			getRealLD().setLogicalDriveName(name);
		}

		this.name = name;
		initModels(true);
	}
	
	/**
	 * Appends at the end and triggers LUN initialization; the newLun setting picks initLun_1 over
	 * initLun.
	 */
	private void addPartition(long size) {
		int idx = partition.size();
		addPartition(true, idx, size, true);
	}
	
	/**
	 * Inserts a size at idx and shifts every mapping at or after idx up by one, so mappings keep
	 * pointing at the same partition. Model refresh and LUN initialization are optional so that
	 * composite edits can defer them to the last step.
	 */
	private void addPartition(boolean initLun, int idx, long size, boolean update) {
		partition.add(idx, new Long(size));
		
		for (int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[]) partitionMapped.get(i);
			if(oldMap[0] >= idx)
				oldMap[0] += 1;
		}
		if(update) {
			initModels(true);
		}
		
		if(initLun) {
			if (device.mainFrame.getSets("newLun").equals("true"))
				device.initLun_1();
			else
				device.initLun();
		}
		
	}

	/**
	 * An index past the end changes nothing, but update still refreshes the models.
	 */
	private void delPartition(int idx, boolean update) {
		if (idx < partition.size()) {
			partition.remove(idx);
			
			for (int i = 0; i < partitionMapped.size(); i++) {
				int[] oldMap = (int[]) partitionMapped.get(i);
				if(oldMap[0] >= idx)
					oldMap[0] -= 1;
			}	
		}
		if(update)
			initModels(true);
	}
	
	// merge-> remove some
	// split -> add some
	public synchronized void splitPartition(int idx, long size) throws Exception {		
		// Replaces partition idx by two parts, size and the remainder. For example, [100] split at
		// 0 with size 30 becomes [30,100], then [30], then [30,70]; a mapping of the old partition
		// 1 goes 2, 1, 2. A remainder of 0 or less throws before anything changes. If the backend
		// rejects the new table, the old size list is restored.
		ArrayList oldPats = (ArrayList) partition.clone();

		if (idx < partition.size()) {
			long oriSize = ((Long) partition.get(idx)).longValue();

			if ((oriSize - size) <= 0) {
				throw new Exception("SplitPartition Error");
			}

			addPartition(false, idx, size, false);
			delPartition(idx + 1, false);
			addPartition(false, idx + 1, oriSize - size, true);

			if (!device.mainFrame.dummyMode)
				try {
					setRealPartition();
				} catch (Exception e) {
					Tool.printDebugMsg(e);
					e.printStackTrace();
					
					partition = oldPats;				
				}
		}
	}
	
	/**
	 * Sends each partition as a Vector of start offset and size. For example, sizes [30,70] are
	 * sent as [0,30] and [30,70].
	 */
	public void setRealPartition() throws AgentException,EIException {
		long base = 0;
		ArrayList partData = new ArrayList();

		for (Iterator i = partition.iterator(); i.hasNext();) {
			Vector vec = new Vector();
			Long s = (Long) i.next();
			vec.add(new Long(base));
			vec.add(s);
			partData.add(vec);
			
			base += s.longValue();
		}

		getRealLD().setPartition(partData);

	}

	/**
	 * Merges partition idx into its left neighbour, treating idx 0 as 1. For example, [10,20,30]
	 * with idx 1 goes to [10,30], then [30,10,30], then [30,30]; mappings of partitions 0 and 1
	 * end at 0 and those of partition 2 at 1. Nothing happens with one partition or fewer.
	 */
	public synchronized void mergePartition(int idx) {
		ArrayList oldPats = (ArrayList) partition.clone();
		int[] oldMapIdx = new int[partitionMapped.size()];
		for (int i = 0; i < oldMapIdx.length; i++)
			oldMapIdx[i] = ((int[]) partitionMapped.get(i))[0];

		if (partition.size() > 1) {
			if (idx == 0)
				idx = 1;

			long newSize = ((Long) partition.get(idx)).longValue()
					+ ((Long) partition.get(idx - 1)).longValue();
			delPartition(idx, false);
			addPartition(false, idx - 1, newSize, false);
			delPartition(idx, true);

			// Volume members skip the backend call. On failure both the sizes and the mapping
			// indexes are put back before the exception is rethrown unchecked.
			if (!device.mainFrame.dummyMode && logicalVolumeId == 0) {
				try {
					setRealPartition();
				} catch (Exception e) {
					Tool.printDebugMsg(e);
	                e.printStackTrace();
					
					partition = oldPats;
					for (int i = 0; i < oldMapIdx.length; i++)
						((int[]) partitionMapped.get(i))[0] = oldMapIdx[i];
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * The backend gets the UI value plus 1 unless it is 0, matching the conversion in mapping.
	 */
	public void setPolicy(int policy) throws AgentException, EIException {
		if (!device.mainFrame.dummyMode && writePolicy != policy )
			getRealLD().setWritePolicy((policy == 0) ? 0 : policy  + 1);

		writePolicy = policy;
	}

	/**
	 * Volume members change only the local value; the backend is not called.
	 */
	public void setAssign(int assign) throws AgentException,EIException {
		if (!device.mainFrame.dummyMode && logicalVolumeId == 0 && assignCtlr != assign)
			getRealLD().setAssignController(assign);

		assignCtlr = assign;
	}
	
	/**
	 * Outside dummy mode it starts the backend migration, refreshes, and sets the migrate bit
	 * 0x20. It then adds the disks as members, appends a partition for the capacity gained and
	 * stores the new size. smallestDisk must already be set.
	 */
	public void migrateLD(int stripIdx, int raidLev,int variation,int raidNLevel,long drvSize,ArrayList disks)
	throws AgentException, EIException{
		
		  if (!device.mainFrame.dummyMode) {
			  ArrayList realDisks = new ArrayList();
			  for (Iterator iter = disks.iterator(); iter.hasNext();) {
				  DummyDrive disk = (DummyDrive) iter.next();
				  realDisks.add(disk.getRealDrive());    				
			  }
					getRealLD().MigrateLD(stripIdx,raidLev,variation,raidNLevel,drvSize,realDisks);
					update();
					setState(state347 | 0x20);	
		  }
		  
	
		  for (Iterator i=disks.iterator();i.hasNext();)  {
			  DummyDrive disk = (DummyDrive)i.next();
			  disk.logicalDriveID = this.id;
			  drives.add(disk);
		
			if(smallestDisk.size > disk.size)
					smallestDisk = disk;
		}
			long newLdSize = calcLdSizefromDriveUsedSize(raidLv,usedSize);
		addPartition(newLdSize -ldSize);	

		// For a volume member the new partition is folded into partition 0. For example, [100,50]
		// becomes [150,100,50] and then [150].
		if (logicalVolumeId != 0) {
				int idx=1;
			int newSize = ((Long) partition.get(idx)).intValue()
			+ ((Long) partition.get(idx - 1)).intValue();
			
			addPartition(true, idx - 1, newSize, false);
			delPartition(idx, false);
			delPartition(idx, true);
		    }
			  	
			  	ldSize = newLdSize;
			update();
		}
	
	
	
		/**
		 * Same flow as migrateLD but for adding disks. Without Support_RAID6 it sets add bit 4 in
		 * state; with it, it refreshes first and sets bit 0x10. The new size uses the backend's
		 * used size rather than the local usedSize.
		 */
		public void addDisk(ArrayList disks) throws AgentException, EIException {
		
		if (!device.mainFrame.dummyMode) {
			ArrayList realDisks = new ArrayList();
			
			for (Iterator i=disks.iterator();i.hasNext();)  {
				DummyDrive disk = (DummyDrive)i.next();
				realDisks.add(disk.getRealDrive());
			}
			
			getRealLD().AddDisks(realDisks);
			
			if (!device.mainFrame.isCustomizedActive("Support_RAID6")){
				setState(state | 4); 
			}
			else if (device.mainFrame.isCustomizedActive("Support_RAID6")){
				update();
				setState(state | 0x10);
			}
			
			
		}
		
		
		for (Iterator i=disks.iterator();i.hasNext();)  {

			DummyDrive disk = (DummyDrive)i.next();
			disk.logicalDriveID = this.id;
			drives.add(disk);

			if(smallestDisk.size > disk.size)
				smallestDisk = disk;
		}
		
		
		long newLdSize = calcLdSizefromDriveUsedSize(raidLv,  getRealLD().getUsedSize());
		
		// default partition ldsize

		addPartition(newLdSize - ldSize);	
		
		if (logicalVolumeId != 0) {
			int idx = 1;
			int newSize = ((Long) partition.get(idx)).intValue()
			+ ((Long) partition.get(idx - 1)).intValue();
			
			addPartition(true, idx - 1, newSize, false);
			delPartition(idx, false);
			delPartition(idx, true);
		}
		
		ldSize = newLdSize;
		initModels(true);
	}
    	
/**
 * The backend is asked first, then each disk is counted as a spare, marked status 3, colored like
 * the first member and added to drives. The first member must exist.
 */
public void addSpareDisk(ArrayList disks) throws AgentException, EIException {
		
		if (!device.mainFrame.dummyMode) {
			ArrayList realDisks = new ArrayList();
			for (Iterator i=disks.iterator();i.hasNext();)  {
				DummyDrive disk = (DummyDrive)i.next();
				realDisks.add(disk.getRealDrive());
			}
			
			 getRealLD().AddSpareDisks(realDisks);
		}
		
		for (Iterator i=disks.iterator();i.hasNext();)  {
			spareCount++;
			DummyDrive disk = (DummyDrive)i.next();
			disk.color = ((DummyDrive)(drives.get(0))).color;
			disk.status = 3;
			
			disk.logicalDriveID = this.id;
			drives.add(disk);
			
			if(smallestDisk.size > disk.size)
				smallestDisk = disk;
		}
		
		initModels(true);
		
			
	}
	
	/**
	 * Every member drive also records the volume id.
	 */
	public void setLvId(int id) {
		logicalVolumeId = id;

		for (int i = 0; i < drives.size(); i++) {
			DummyDrive disk = (DummyDrive) drives.get(i);
			disk.logicalVolumeID = id;
		}

		initModels(true);
	}
	
	/**
	 * An exact duplicate is refused with false, and the list is not otherwise checked.
	 */
	public boolean setMapFilter(int partNo, int channelId, int scsiId, int lunNo) {
		for(int i = 0; i < partitionMappedFilter.size(); i++) {
			int[] oldMap = (int[])partitionMappedFilter.get(i);
			if(oldMap[0] == partNo && oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo)
				return false;
		}
		
		int[] newMapFilter = new int[4];
		newMapFilter[0] = partNo;
		newMapFilter[1] = channelId;
		newMapFilter[2] = scsiId;
		newMapFilter[3] = lunNo;
		
		partitionMappedFilter.add(newMapFilter);
		
		return true;
	}
	
	/**
	 * An exact duplicate is refused with false; a new mapping refreshes the models.
	 */
	public boolean setMap(int partNo, int channelId, int scsiId, int lunNo) {

		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if(oldMap[0] == partNo && oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo)
				return false;
		}
			int[] newMap = new int[4];
			newMap[0] = partNo;
			newMap[1] = channelId;
			newMap[2] = scsiId;
			newMap[3] = lunNo;
			partitionMapped.add(newMap);
		initModels(true);
		return true;
	}
	
	/**
	 * A negative partNo matches any partition. Only the first match is removed.
	 */
	public void delMapFilter(int partNo, int channelId, int scsiId, int lunNo)
	{
		for(int i = 0; i < partitionMappedFilter.size(); i++) {
			int[] oldMap = (int[])partitionMappedFilter.get(i);
			if (partNo >= 0) {
				if(oldMap[0] == partNo && oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo) {
					partitionMappedFilter.remove(i);
					break;
				}
			} else {
				if (oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo) {
					partitionMappedFilter.remove(i);
					break;
				}
			}
		}
	}
	
	
	
	public void delMap(int partNo, int channelId, int scsiId, int lunNo){
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] oldMap = (int[])partitionMapped.get(i);
			if (partNo >= 0) {
				if(oldMap[0] == partNo && oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo) {
					partitionMapped.remove(i);
					break;
				}
			} else {
				if (oldMap[1] == channelId && oldMap[2] == scsiId && oldMap[3] == lunNo) {
					partitionMapped.remove(i);
					break;
				}
			}
		}
		
		initModels(true);
			
	}
	
	
	/**
	 * Tells the backend, then sets state bit 1 (without Support_RAID6) or phase 12 (online) or 4
	 * (offline). If the backend fails, the error is logged and the local sizes stay unchanged.
	 */
	public void setExpand(int expandSize,boolean isOnLine) {
		if (!device.mainFrame.dummyMode) {
			try {
				getRealLD().setLogicalDriveExpand(expandSize,isOnLine);
				
				if (!device.mainFrame.isCustomizedActive("Support_RAID6"))
				setState(state |= 2);
				else if (device.mainFrame.isCustomizedActive("Support_RAID6") && (isOnLine ))
				setState(state347 |= 0xC);
				else if (device.mainFrame.isCustomizedActive("Support_RAID6") && (!isOnLine ))
				setState(state347 |= 4);
				
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				return;
			}
		}

		setSizeAfterExpand(expandSize,isOnLine);
	}

	/**
	 * Without Support_RAID6, 0xFF ^ 0x2 clears bit 1 and every bit above 7. With it, the int mask
	 * ~3 widens to a long with its upper bits set, so only bits 0 and 1 are cleared.
	 */
	public void setExpandAbort() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().setLogicalDriveExpandAbort();
			if (!device.mainFrame.isCustomizedActive("Support_RAID6"))
			 setState(state &= 0xFF ^ 0x2);
			else
			 setState(state347 &= (int)0xFFFFFFFFL ^ 0x3);	
	}
	
	
	/**
	 * Turns the per-drive expandSize into capacity, appends it as a partition and sets the target
	 * size. An online expand takes effect at once. For example, RAID 0 with 4 drives and
	 * expandSize 100 adds 400.
	 */
	public void setSizeAfterExpand(int expandSize,boolean isOnline) {
		long size = calcLdSizefromDriveUsedSize(getRaidLv(), expandSize);
		expandableSize -= expandSize;
		usedSize += expandSize;		
		
		addPartition(size);
		ldSizeToBe = ldSize + size;
		if(isOnline)
			ldSize =ldSizeToBe;
		
		  if (logicalVolumeId != 0)
          {
			    int idx=1;
				int newSize = ((Long) partition.get(idx)).intValue()
				+ ((Long) partition.get(idx - 1)).intValue();
				
				addPartition(true, idx - 1, newSize, false);
				delPartition(idx, false);
				delPartition(idx, false);
          }
		
		initModels(true);
	}

	/**
	 * The old member is swapped for the new disk in drives after the drive-level replace is
	 * recorded.
	 */
	public void setReplaceClone(int oldLogicalchl, int oldScsiID, int oldScsiLun,
			int newLogicalchl, int newScsiID, int newScsiLun) {
		DummyDrive myOldDisk = device.getDrive(oldLogicalchl, oldScsiID,oldScsiLun);
		DummyDrive newFreeDisk = device.getDrive(newLogicalchl, newScsiID,newScsiLun);
		
		myOldDisk.setReplaceClone(newFreeDisk);
		
		// replaced disk will be removed from drives.
		drives.remove(myOldDisk);
		drives.add(newFreeDisk);
	}
	
	public void setGenerateParityCheck(int checkMode,int evtMode)throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;
		
			// Shift binds tighter than OR, so the event mode lands at bit 3 and up. For example,
			// checkMode 1 with evtMode 2 gives 17.
			int flag=checkMode | evtMode << 3;
			
			getRealLD().setRegenerateParity(flag);
			if(!device.mainFrame.isCustomizedActive("Support_RAID6"))
				 setState(state | 1);
			else{
			if (device.mainFrame.isCustomizedActive("Support_RAID6"))
	    		setState(state |  1);
	    	}
	}

	/**
	 * A degraded drive (status 3) keeps its status and gets rebuild bit 0; any other status is
	 * replaced by status 1.
	 */
	public void setRebuild() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().setLogicalDriveRebuild();
		if(!(device.mainFrame.isCustomizedActive("Support_RAID6"))  && (getStatus()==3)   ){
			setState(state | 1);
		}
		else if(!(device.mainFrame.isCustomizedActive("Support_RAID6")) && (getStatus()!=3)){
			setStatus(1);
		}
		else if(device.mainFrame.isCustomizedActive("Support_RAID6") && ((getStatus()&0xFF)==3)  ){
			setState(state347 | 1);
		}
		else if(device.mainFrame.isCustomizedActive("Support_RAID6") && ((getStatus()&0xFF)!=3)){
			setStatus(1);
		}

	}
	
	/**
	 * Sets both the rebuild bit and the add bit: 0x5 in state, or 0x11 in state347.
	 */
	public void setRebuildAddConti() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().setRebuildAddConti();
		if(!(device.mainFrame.isCustomizedActive("Support_RAID6")))
		setState(state | 0x5);
		else
		setState(state347 |  0x11);
	}
	
	public void setMigrateConti() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().MigrateLDConti();
		setState(state347 | 0x11);
	}
	
	/**
	 * 0xFE also clears bits above 7, while ~1L clears bit 0 only.
	 */
	public void setGenerateParityCheckAbort()throws AgentException, EIException
	{
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().abortRegenerateParity();
		if(!device.mainFrame.isCustomizedActive("Support_RAID6"))
			setState(state & 0xFE);
		else
			setState(state & ~1L);
	}

	/**
	 * Without Support_RAID6, a degraded rebuild returns to status 3 with bit 0 cleared, and any
	 * other rebuild is set to status 7.
	 */
	public void setRebuildAbort() throws AgentException, EIException {
		if (device.mainFrame.dummyMode)
			return;

		getRealLD().setLogicalDriveRebuildAbort();
		
		if((!(device.mainFrame.isCustomizedActive("Support_RAID6"))) && (state & 1)==1){
			setStatus(3);
		    setState(state & 0xFE);
		}
		else if((!(device.mainFrame.isCustomizedActive("Support_RAID6"))) && (state & 1)!=1){
			setStatus(7);
		 }
		else if((device.mainFrame.isCustomizedActive("Support_RAID6"))&& (state347&1)==1 ){
			setStatus(8);
		    setState(state347 & ~1L);
		}
		else if((device.mainFrame.isCustomizedActive("Support_RAID6")) && (state347&1)!=1){
			setStatus(128);
		}
	}

	/**
	 * Publishes the drive into the device's list models and its row in the LD or deleted-LD table.
	 * When called with true, a drive missing from device.LDs that is not deleted is skipped, so a
	 * removed drive is not re-added. Table rows are found by the hex id in column 2 and updated in
	 * place, or appended when no row matches.
	 */
	public void initModels(boolean AssumeDummyLDExistInLDs) {
		List delLDs = device.realDevice.dataManager.getEIObjects(15);
		
		if (!delLDs.contains(getRealLD())
			&& AssumeDummyLDExistInLDs
			&& (device.LDs.get(Integer.toHexString(id).toUpperCase()) == null))
			return;
		
		// filter before UI update


		if (!delLDs.contains(getRealLD()) && !device.lstmodLdAll.contains(this))
			device.lstmodLdAll.addElement(this);

		// Only a drive outside a volume, with a single partition and no mappings, is free for
		// volume creation.
		if (logicalVolumeId == 0 ) {
		  if(partition.size()>1 || partitionMapped.size() > 0)	
			device.lstmodLdFreeForLv.removeElement(this);
		  else if (!device.lstmodLdFreeForLv.contains(this) && !delLDs.contains(getRealLD())) {
			device.lstmodLdFreeForLv.addElement(this);
		}
		}
		else
		{
			device.lstmodLdFreeForLv.removeElement(this);
		}	

		// A drive enters the volume-capable list only when not bad (single drives excepted) and
		// operable, and it is never removed here.
		if (!device.lstmodLdLvAll.contains(this) && !delLDs.contains(getRealLD())
				&& (!isBad() || getRaidLv()==0) && canOperate()) {
			device.lstmodLdLvAll.addElement(this);
		}
        
		int i = 0, j = 0;
		
		// A deleted drive updates only the deleted table and returns, leaving the normal table
		// untouched.
		if (device.realDevice.supportLGHostOnlining() && delLDs.contains(getRealLD())) {
			for (j = 0; j < device.tabmodDeletedLds.getRowCount(); j++) {
				
				String rowLdId = (String) device.tabmodDeletedLds.getValueAt(j, 2);
				
				if (!rowLdId.equals(getIdString()))
					continue;
				
				device.tabmodDeletedLds.setValueAt(this, j, 0);
				device.tabmodDeletedLds.setValueAt(String.valueOf(getIndex()-1), j, 1);
				device.tabmodDeletedLds.setValueAt(getIdString(), j, 2);
				
				device.tabmodDeletedLds.setValueAt(getRaidLvString(), j, 3);
				device.tabmodDeletedLds.setValueAt(String.valueOf(getSize()), j, 4);
				device.tabmodDeletedLds.setValueAt(String.valueOf(getStripeSize()), j,5);
				
				device.tabmodDeletedLds.setValueAt(getStatusString(), j, 6);
				device.tabmodDeletedLds.setValueAt(getName(), j, 7);
				
				break;
			}
			
			if (j == device.tabmodDeletedLds.getRowCount()) {
				Vector rowData = new Vector();

				rowData.addElement(this);
				rowData.addElement(String.valueOf(getIndex() - 1));
				rowData.addElement(getIdString());
				
				rowData.addElement(getRaidLvString());
				rowData.addElement(String.valueOf(getSize()));
				rowData.addElement(String.valueOf(getStripeSize())); 
				
				rowData.addElement(getStatusString());
				rowData.addElement(getName());
				rowData.addElement(getIdString());
				
				device.tabmodDeletedLds.insertRow(j, rowData);

			}
			
			return;
		}
		
		
		for (i = 0; i < device.tabmodLds.getRowCount(); i++) {
			
			String rowLdId = (String) device.tabmodLds.getValueAt(i, 2);
			
			if (!rowLdId.equals(getIdString()))
				continue;
			
			device.tabmodLds.setValueAt(this, i, 0);
			device.tabmodLds.setValueAt(String.valueOf(getIndex()-1), i, 1);
			device.tabmodLds.setValueAt(getIdString(), i, 2);
			
			device.tabmodLds.setValueAt(getRaidLvString(), i, 3);
			device.tabmodLds.setValueAt(String.valueOf(getSize()), i, 4);
			
			device.tabmodLds.setValueAt(String.valueOf(getStripeSize()), i,5);

			device.tabmodLds.setValueAt(getStatusString(), i, 6);
			
			device.tabmodLds.setValueAt(getName(), i, 7);
			
			break;
		}

		if (i == device.tabmodLds.getRowCount()) {
				
			Vector rowData = new Vector();
			
			rowData.addElement(this);
			rowData.addElement(String.valueOf(getIndex()-1));
			rowData.addElement(getIdString());
			
			rowData.addElement(getRaidLvString());
			rowData.addElement(String.valueOf(getSize()));
			rowData.addElement(String.valueOf(getStripeSize()));  
				
			rowData.addElement(getStatusString());
				
			rowData.addElement(getName());
			rowData.addElement(getIdString());
				
			device.tabmodLds.insertRow(i, rowData);
				
		}
	}
	
	
	/**
	 * With unDelNow and a backend drive it returns the backend's result. Otherwise it only drops
	 * the drive's rows from the deleted table and DeletedLDs and returns 0.
	 */
	public int undeleteMe(boolean unDelNow) throws AgentException, EIException {
		int i = 0;

		if (getRealLD() != null && unDelNow)
			return device.realDevice.undeleteLogicalDrive(getRealLD());

		// Walks backwards so removing a row does not skip the next one.
		for (i = device.tabmodDeletedLds.getRowCount() - 1; i >= 0; i--) {
			if (device.tabmodDeletedLds.getValueAt(i, 2).equals(
					getIdString()))
				device.tabmodDeletedLds.removeRow(i);
		}

		device.DeletedLDs.remove(Integer.toHexString(getId()).toUpperCase());
		return 0;
	}

	/**
	 * Returns "" on success or when delNow is false, and an explanatory message when refused. A
	 * backend failure returns its text before any local state changes. Mapped drives and volume
	 * members are refused.
	 */
	public String delMe(boolean delNow) {
		if (logicalVolumeId != 0)
			return "LD(" + getIdString() + ") is a member of LV("
					+ getLvIdString() + "), so it cannot be deleted.";

		if (getMapCount() > 0)
			return "LD(" + getIdString()
					+ ") has been mapped, so it cannot be deleted.";

		try {
			if (delNow) {
				if (!device.mainFrame.dummyMode) {
					try {
						device.realDevice.deleteLogicalDrive(getRealLD());

						// delete media scans of the deleted LD
						ArrayList tasks = new ArrayList(device.tasks.values());
		        		// Media scan tasks aimed at this drive are deleted, with each task's
		        		// failure logged separately.
		        		for (int i = tasks.size() - 1; i >= 0; i--) {
							try {
		        			DummyScheduleDescriptor task = (DummyScheduleDescriptor)tasks.get(i);
		        			if (task.getIdentifierString().equals("MediaScan")) {
		        				DummyScheduleMediaScan scan = (DummyScheduleMediaScan)task.getParameter();
		        				if (scan.getLdId() == getId()) { 		        			 
		        					task.delMe(true);
		        				}
		        			}
							} catch(Exception ex) {
								Tool.printDebugMsg(ex);
								ex.printStackTrace();
							}
		        		}	
					} catch (Exception e) {
						
						Tool.printDebugMsg(e);
						e.printStackTrace();
						return e.toString();
					}

				}

				// Local cleanup: unregister, free member drives, and drop the drive from the lists
				// and table.
				device.LDs.remove(Integer.toHexString(getId()).toUpperCase());

				for (Iterator d = device.drives.values().iterator(); d.hasNext();) {
					DummyDrive drv = (DummyDrive) d.next();
					if (drv.logicalDriveID == this.getId())
						drv.logicalDriveID = 0;
				}
				
				device.lstmodLdAll.removeElement(this);
				device.lstmodLdFreeForLv.removeElement(this);
				device.lstmodLdLvAll.removeElement(this);
				
				for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
					String rowLdId = (String) device.tabmodLds.getValueAt(i, 2);
					if (!rowLdId.equals(getIdString()))
						continue;
					
					device.tabmodLds.removeRow(i);
					device.tabmodLds.fireTableDataChanged();
					break;
				}
			}
		} catch (Exception eeee) {
			Tool.printDebugMsg(eeee);
			Tool.printDebugMsg("DummyLD delMe()");
		}

		return "";
	}
	
	/**
	 * Proceeds only when getCodeOfCanDoOp reports an offline init. The cleanup matches delMe,
	 * except member drives are refreshed before being freed.
	 */
	public String abortInitExpandMe(boolean delNow) {
		if (getCodeOfCanDoOp("abortInit") != CODE_STATE_OFFLINE_INIT)
			return "LD(" + getIdString() + ") cannot be aborted.";

		try {
			if (delNow) {
				if (!device.mainFrame.dummyMode) { 
					try {
					device.realDevice.abortLogicalDrive(getRealLD());

					// delete media scans of the aborted LD
					ArrayList tasks = new ArrayList(device.tasks.values());
			        	for (int i = tasks.size() - 1; i >= 0; i--) {
						try {
			        		DummyScheduleDescriptor task = (DummyScheduleDescriptor)tasks.get(i);
			        		if (task.getIdentifierString().equals("MediaScan")) {
			        			DummyScheduleMediaScan scan = (DummyScheduleMediaScan)task.getParameter();
			        			if (scan.getLdId() == getId()) { 		        			 
			        				task.delMe(true);
			        			}
			        		}
						} catch(Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
			        	}	
					} catch (Exception e) {
						Tool.printDebugMsg(e);
						e.printStackTrace();
							
						return e.toString();
				
					}
				}

				device.LDs.remove(Integer.toHexString(getId()).toUpperCase());

				synchronized (drives) {
					for (Iterator d = this.drives.iterator(); d.hasNext();) {
						DummyDrive drv = (DummyDrive) d.next();
						try {
							drv.update();
						} catch(Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}	
						drv.logicalDriveID = 0;
					}
				}
				
				device.lstmodLdAll.removeElement(this);
			    device.lstmodLdFreeForLv.removeElement(this);
			    device.lstmodLdLvAll.removeElement(this);

				for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
					String rowLdId = (String) device.tabmodLds.getValueAt(i, 2);
					if (!rowLdId.equals(getIdString()))
						continue;
					
					device.tabmodLds.removeRow(i);
					device.tabmodLds.fireTableDataChanged();
					break;
				} 
			}
		} catch (Exception eeee) {
			Tool.printDebugMsg(eeee);
			Tool.printDebugMsg("DummyLD abortInitExpandMe()");
		}

		return "";
	}
	
	/**
	 * Removes the drive locally without asking the backend to delete it. It unregisters the drive,
	 * removes its backend object from the device's data list by id, frees members with status 1,
	 * deletes its media scans and drops it from the models.
	 */
	public void forceDelMe() {
		device.LDs.remove(Integer.toHexString(getId()).toUpperCase());
		
	    Iterator ite = getRealLD().device.dataManager.getEIObjects(12).iterator();
	    while (ite.hasNext()) {
		    LogicalDrive tmpRealLD = (LogicalDrive) ite.next(); 
		    if (tmpRealLD.getId() ==  getRealLD().getId()) {
			    ite.remove();
			    break;
		    }
	    }
	  
		synchronized (drives) {
			for (Iterator d = this.drives.iterator(); d.hasNext();) {
				DummyDrive drv = (DummyDrive) d.next();
				drv.logicalDriveID = 0;
				drv.status = 1;
			}
		}
		
		// delete media scans of the removed LD
		ArrayList tasks = new ArrayList(device.tasks.values());
    	for (int i = tasks.size() - 1; i >= 0; i--) {
			try {
    		DummyScheduleDescriptor task = (DummyScheduleDescriptor)tasks.get(i);
    		if (task.getIdentifierString().equals("MediaScan")) {
    			DummyScheduleMediaScan scan = (DummyScheduleMediaScan)task.getParameter();
    			if (scan.getLdId() == getId()) { 		        			 
    				task.delMe(true);
    			}
    		}
			} catch(Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
    	}	
		device.lstmodLdAll.removeElement(this);
		device.lstmodLdFreeForLv.removeElement(this);
		device.lstmodLdLvAll.removeElement(this);

		for (int i = 0; i < device.tabmodLds.getRowCount(); i++) {
			String rowLdId = (String) device.tabmodLds.getValueAt(i, 2);
			if (!rowLdId.equals(getIdString()))
				continue;
			
			device.tabmodLds.removeRow(i);
			device.tabmodLds.fireTableDataChanged();
			break;
		} 
	}

	/**
	 * Capacity from per-drive size: NRAID sums member sizes, level 2 multiplies by all drives,
	 * level 3 by half the non-spares, levels 4 and 6 by drives minus one and spares, and level 7
	 * by drives minus two and spares. Other levels give 0.
	 */
	private long calcLdSizefromDriveUsedSize(int RaidLv, long usedSize) {
		long size = 0;

		switch (RaidLv) {
		case 1: // N_RAID
			synchronized (drives) {
				for (int i = 0; i < drives.size(); i++) {
					DummyDrive disk = (DummyDrive) drives.get(i);
					size += disk.size;
				}
			}
			break;

		case 2:
			size = usedSize * drives.size();
			break;

		case 3:
			// Integer division: 5 non-spare drives with usedSize 100 give 2 × 100 = 200.
			size = usedSize * ((drives.size() - spareCount) / 2);
			break;

		case 4:
		case 6:
			// For example, 5 drives and 1 spare with usedSize 100 give (5 - 2) × 100 = 300.
			size = (drives.size() - (1 + spareCount)) * usedSize;
			break;
			
		case 7:
			size = (drives.size() - (2 + spareCount)) * usedSize;System.err.println("drivesize="+drives.size()+"  spareCnt="+spareCount);
			break;
		}

		return size;
	}

	public boolean getIsJbodLd(){
		
		return isJbodLd;
	}
	
    public void clearState() throws AgentException, EIException {
    	if (getRealLD() != null)
    		getRealLD().clearState();
    }

	/**
	 * With a backend drive it returns the backend's result. Otherwise it marks the drive offline
	 * locally in the field matching the Support_RAID6 setting and returns 3.
	 */
	public int setShutdown() throws AgentException, EIException {
		int itemp=3;
		
		if (getRealLD() != null){
			return getRealLD().shutdownLogicalDrive();
			
		}

		if (!device.mainFrame.isCustomizedActive("Support_RAID6"))	{
			fullStatus |= 0x80;
			return itemp;
		}
		stateCondition347 |= 2;
		return itemp;
		
	}
	
	public int restartMe() throws AgentException, EIException {
		if (getRealLD() != null)
			return getRealLD().restartMe();

		return 0;
	}
	
	public int getStripeIdx() {
		return stripeIdx;
	}
	
	/**
	 * For example, stripeIdx 16 gives 64 and 10 gives 1. Below 10 the fraction truncates to 0.
	 */
	public int getStripeSize() {
		return (int) Math.pow(2, (this.stripeIdx - 10));
	}
	
	/**
	 * Unlike isMappedToPrimary, the stored channel number is used without conversion, and RAID
	 * channels are tried when no host channel matches. isSlotA checks PIDs, otherwise SIDs.
	 */
	public boolean hasMapToSlot(boolean isSlotA) {
		boolean mapped = false;
		for(int i = 0; i < partitionMapped.size(); i++) {
			int[] map = (int[])partitionMapped.get(i);
			int chlNo = map[1];
			int scsiId = map[2];
            DummyChannel chl=(DummyChannel)device.HCs.get(new Integer(chlNo));
			if (chl == null){
            	chl=(DummyChannel)device.RCs.get(new Integer(chlNo));
            }
            if (chl == null)
                continue;
			
			if (isSlotA) {			
				int[] pids = chl.getPID();
				for(int j = 0; pids != null && j < pids.length; j++) {
					if(pids[j] == scsiId) {
						mapped = true;
						break;
					}
				}
			}
			else {
				int[] sids = chl.getSID();
				for(int j = 0; sids != null && j < sids.length; j++) {
					if(sids[j] == scsiId) {
						mapped = true;
						break;
					}
				}
			}
			
		}	
		return mapped;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two wrappers are equal when their uppercase hex ids match, whatever their other fields.
		if(obj instanceof DummyLD) {
			DummyLD ld = (DummyLD)obj;
			if(ld.getIdString().equals(getIdString()))
				return true;
			else
				return false;
		} else
			return false;				
	}
	
	
	public void setRealLD(LogicalDrive realLD) {
		this.realLD = realLD;
	}

	/**
	 * Prefers the device's current object with the same id, so refreshed data is seen. If the
	 * lookup fails or returns null, the stored object is returned, which is null when none was
	 * set.
	 */
	public LogicalDrive getRealLD() {		
		LogicalDrive tmp = null;
		try {
			tmp = realLD.device.getLDObject(realLD.getId());
		}
		catch (Exception e) {
		}
		return tmp != null ? tmp : realLD;
	}
	
	/**
	 * One tag per partition slot, filled by mapPartition from column 2 of the backend table. It
	 * has room for 256 entries.
	 */
	private long[] partTags = new long[256];
}
