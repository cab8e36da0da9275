/*
 * Wraps one record read from a Device. It parses identifiers, status bits and mount extra
 * information out of the raw byte source, and it caches the named attributes the device returns
 * for this object. Construction runs mapping, which copies header fields into cached members,
 * builds mount extra information when its offset is nonzero, loads the attributes and resolves the
 * owning SAS. Related BAT, SMP, LogicalDrive and LogicalVolume objects are not stored; each call
 * finds them again by scanning the device's data manager lists. Most attribute reads and writes
 * are skipped while any belonging BAT reports an operation in progress. Each tiering list is
 * re-read before it is written, so the write carries the device's current generation number and
 * list id.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.dataServiceCode.EonstorDSAttribute;
import jalterix.dataService.dataServiceCode.TierValueEntry;
import jalterix.dataService.dataServiceCode.TieringAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

public class BAS extends EIObject{
	/**
	 * Set by mapSAS from the SAS uid in the source; it can be null when the device has no matching
	 * SAS, which is why getOwnSAS looks it up again.
	 */
	public SAS ownSAS;
	/**
	 * Snapshot copies of header fields, filled by mapping or by the byte-only constructor; the
	 * getters below re-read the source on every call instead of using these.
	 */
	String SASid = "";
	String BASid = "";
	long SASFileUid;
	String logicalMediaId = "";
	long dataBlockSize;
	long activeBATUid;
	int maxNumOfBat;
	int numOfBat;
	long totalBATAlloc;
	public SpaceThresholdDes spaceThres;
	/**
	 * Raw list with no element type; nothing in this class adds to it.
	 */
	public ArrayList backups = new ArrayList();
	public MountStatusExtraInfor mountExtraInfor;
	String basName = "";
	String basComment = "";
	boolean basPreallocate = false;
	/**
	 * Set by initAttribute only when this object is for a virtual volume; any other path leaves it
	 * at its last value.
	 */
	private long     minVirtualVolSize = 0; //MB
	private String virtualVolumeAttribute = "";
	private String vvForCreateSASAttribute = "";
	private String virtualSnapshotAttribute = "";
	private String volPairAsyncAttribute = "";
	private String asyncTakeSIAttribute = "";
	private String VVForSC = "";
	/**
	 * Raised by delMe before the device delete call and lowered again if that call throws either
	 * checked exception.
	 */
	public boolean deleting = false;
		
	/**
	 * Result codes of getCodeOfCanDoOp; only CODE_ALLOW, CODE_REACH_MAX_BAT_CNT,
	 * CODE_LDLV_FATAL_FAIL, CODE_ROLLBACK_IN_PROGRESS and CODE_SAS_OFFLINE are returned in this
	 * class.
	 */
	public static final int CODE_ALLOW = 0x01;
	public static final int CODE_MAPPED = 0x02;
	public static final int CODE_NO_BAT = 0x03;
	public static final int CODE_REACH_MAX_BAT_CNT = 0x04;
	public static final int CODE_LDLV_FATAL_FAIL = 0x05;
	public static final int CODE_HAS_ACTIVATED_BAT_MEMBER = 0x06;
	public static final int CODE_DEST_NOT_SYNC_SPLIT = 0x07;
	public static final int CODE_ROLLBACK_IN_PROGRESS = 0x08;
	public static final int CODE_SAS_OFFLINE = 0x09;
	public static final int CODE_DENY = 0xFF;
	
	/**
	 * Operation selectors for getCodeOfCanDoOp; only OP_TAKE_SNAPSHOT triggers checks there.
	 */
	public static final int OP_DELETE = 1;
	public static final int OP_TAKE_SNAPSHOT = 2;
	
	long DeviceID = 0;
	/**
	 * Builds from device data, then maps and optionally loads attributes. The order matters: the
	 * SAS uid must be in the source before mapping, because mapSAS resolves ownSAS from it.
	 */
	public BAS (byte[] source, long SASUid, Device device, boolean initAttribute) throws AgentException, EIException
	{	
		super(source, 302, "dsBAS.def", device);
		// When the record carries no SAS uid, the caller's SASUid is written into the source so
		// later getSASUid calls return it.
		if (getSASUid() == 0)
			Tool.setValue(source, SASUid, 0, 8);
		DeviceID = device.getUID();
		mapping(initAttribute);
	}
	/**
	 * Byte-only constructor: it sets the source, definition file and index itself and caches a
	 * subset of header ids. It assigns no device and loads no attributes, mount information, data
	 * block size or owning SAS, so device-backed methods cannot be used on this instance.
	 */
	public BAS (byte[] source) throws AgentException, EIException
	{	
		this.source = source;
		this.defFile = "dsBAS.def";
		this.dataIndex = 302;
		initKeys();
		SASid = getSASIdString();
		BASid = getBASIdString();
		SASFileUid =  getSASFileUid();	
		logicalMediaId = getAffLogicalMediaIdString();
		activeBATUid = getCurrentlyActiveBATUid();
		maxNumOfBat = getMaximumNumOfBAT();
		numOfBat = getActualNumOfBATs();
		totalBATAlloc = getTotalBATEntriesAllocatedCount();		
	}
	public BAS (byte[] source, long SASUid, Device device) throws AgentException, EIException
	{
		this(source, SASUid, device, true);
	}
	/**
	 * Re-reads every cached header field from the current source, then builds mount extra
	 * information, loads attributes if asked, and resolves ownSAS last. Returns this so calls can
	 * be chained.
	 */
	public BAS mapping(boolean initAttribute) throws AgentException, EIException
	{
		SASid = getSASIdString();
		BASid = getBASIdString();
		SASFileUid =  getSASFileUid();	
		logicalMediaId = getAffLogicalMediaIdString();
		dataBlockSize = getDataBlockSize();
		activeBATUid = getCurrentlyActiveBATUid();
		maxNumOfBat = getMaximumNumOfBAT();
		numOfBat = getActualNumOfBATs();
		totalBATAlloc = getTotalBATEntriesAllocatedCount();
		// A zero offset means the record has no mount extra information; mountExtraInfor is then
		// not built. The mount status methods below check the same offset before touching it.
		if (getBASMSEIO() != 0)
			mountExtraInfor= new MountStatusExtraInfor(getBASMSEI(), device);
		if (initAttribute)
			initAttribute();
		mapSAS();
		return this;
	}
	public BAS mapping() throws AgentException, EIException
	{
		return mapping(true);
	}
	private void mapSAS()
	{
		ownSAS = null;
		ownSAS = device.getSASObject(getSASUid());
	}
	public long getDeviceID(){return DeviceID;}
	public byte[] getSource()
	{
		return source;
	}
	/**
	 * Returns null while a BAT operation is in progress, and also when the device lookup or the
	 * index fails; the exception is printed, not thrown.
	 */
	public BackupSchedule getBackupSchedule(int index)
	{
		if (isBATOpInProgress())
			return null;
		try {
			return (BackupSchedule)device.getBackupSchedule(this).get(index);
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	public void initNameAndComment() throws AgentException, EIException
	{
		if (isBATOpInProgress())
			return;
		initName();
		initComment();
	}
	/**
	 * Fills the cached label and role attributes in one of two ways: one batched request when the
	 * device supports multiple attributes, or one request per attribute otherwise. It then derives
	 * the minimum virtual volume size. It does nothing while a BAT operation is in progress.
	 */
	public void initAttribute() throws AgentException, EIException
	{
		if (isBATOpInProgress())
			return;
		String size = "";
		// Multiple Attributes for Get CMD
		if (device.supportMultipleAttributes())
		{
			// With tiering support, every attribute is fetched with the "*" key; the same map is
			// later passed to updateAllTieringAttribute, so no second round trip is made.
			HashMap<String, String> map = null;
			if (device.supportTiering())
			{
				String[] keys = {"*"};
				map = device.getDataServiceAttrNew(this, keys);
			}
			else 
			{
				String[] keys = {dataServiceCode.preDefinedObjAttribute[1], dataServiceCode.preDefinedObjAttribute[2],
								 dataServiceCode.preDefinedObjAttribute[12], 
								 dataServiceCode.virtualObjAttribute[4], 
								 dataServiceCode.virtualObjAttribute[23], 
								 dataServiceCode.virtualObjAttribute[5],
								 dataServiceCode.virtualObjAttribute[10],
								 dataServiceCode.virtualObjAttribute[14],
								 dataServiceCode.preDefinedObjAttribute[8], 
								 EonstorDSAttribute.VVForSC.getAttributeKey()};
				map = device.getDataServiceAttribute(this, keys);
			}
			// Keys missing from the map fall back to "", so an absent attribute reads as not set.
			basName = device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[1], "");
			basComment = device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[2], "");
			// Preallocation counts as on only when the value is "all" in any letter case; any
			// other value or a missing key gives false.
			basPreallocate = device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[12],"").equalsIgnoreCase("all");			
			virtualVolumeAttribute = device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[4], "");
			vvForCreateSASAttribute = device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[23], "");
			virtualSnapshotAttribute = device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[5], "");
			volPairAsyncAttribute = device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[10], "");
			asyncTakeSIAttribute = device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[14], "");				
			VVForSC = device.getHashMapValue(map, EonstorDSAttribute.VVForSC.getAttributeKey(), "");
			size = device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[8],"");
			
			// Parses tier lists from the map already fetched; the call returns at once when the
			// device lacks tiering support.
			updateAllTieringAttribute(map);
		}
		else {
			// Per-attribute path: the name, comment and preallocation each come from their own
			// device call, and the role attributes are read only on devices with 371 data service
			// support.
			initNameAndComment();		
			initPreallocate();			
			if (device.support371DataService()){	
				virtualVolumeAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[4]);
				vvForCreateSASAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[23]);
				virtualSnapshotAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[5]);
				volPairAsyncAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[10]);
				asyncTakeSIAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[14]);				
				VVForSC = device.getDataServiceAttribute(this, EonstorDSAttribute.VVForSC.getAttributeKey());
				// This test reads virtualVolumeAttribute assigned just above, so the size is only
				// fetched once the role is known.
				if (isBASForVirtualVolume()) {
					size = device.getDataServiceAttribute(this, dataServiceCode.preDefinedObjAttribute[8]);
				}							
			}	
		}
		// The size attribute is a hex count of DAS units. For example, "100" is 256 units; with a
		// DAS size of 4096 that gives 256 * 4096 / 1024 = 1024. A blank or non-hex value yields 0.
		if (isBASForVirtualVolume())
		{
			long das = getOwnSAS().getDASsize();
			if (size.equals("")) {
				minVirtualVolSize = 0;
			}
			else {
				try {
					minVirtualVolSize = (Long.parseLong(size, 16) * das / 1024);
				}catch (NumberFormatException ex) {
					minVirtualVolSize = 0;
				}			
			}
		}		
	}
	
	/**
	 * Builds display label/value pairs. Blank text attributes are left out, while Initialization
	 * and the minimum reserved size are always added. Each tier list is joined with ", " after
	 * every entry, so the text ends in ", ".
	 */
	public HashMap<String, String> getAllAttributesToString() {
		HashMap<String, String> all = new HashMap<String, String>();
		if (!getName().equals(""))
			all.put("Name", getName());
		if (!getComment().equals(""))
			all.put("Comment", getComment());
		all.put("Initialization", String.valueOf(getPreallocate()));
		if (!getVirtualVolumeAttribute().equals(""))
			all.put("For Virtual Volume", getVirtualVolumeAttribute());
		if (!getVVForCreateSASAttribute().equals(""))
			all.put("For Container", getVVForCreateSASAttribute());
		if (!getVirtualSnapshotAttribute().equals(""))
			all.put("For Virtual Snapshot", getVirtualSnapshotAttribute());
		if (!getVolPairAsyncAttribute().equals(""))
			all.put("For Asynchronize Pair", getVolPairAsyncAttribute());
		if (!getAsyncTakeSIAttribute().equals(""))
			all.put("For Asynchronize Pair's Snapshot Image", getAsyncTakeSIAttribute());	
		all.put("Minium Reserved Size (MB)", String.valueOf(getMinVirtualVolSize()));
		if (!getVVCreateContainerAttribute().equals(""))
			all.put("For Virtual Volume Create Container", getVVCreateContainerAttribute());
		SpaceThresholdDes thresholds = getThreshold();
		if (thresholds != null && thresholds.getAttributeString().length() > 0)
			all.put("Space allocation thresholds", thresholds.getAttributeString());
		// Each tier section has its own catch, so a failure in one list does not keep the other
		// lists out of the result.
		if (device.supportTiering()) {
			try {
				StringBuffer str = new StringBuffer();
				ArrayList<TierValueEntry> ents = getTierMaximumOccupiedSpace();
				for (Iterator i = ents.iterator(); i.hasNext();) {
					TierValueEntry ent = (TierValueEntry)i.next();
					str.append(ent.toTierRatioString() + ", ");
				}
				if (str.length() > 0)
					all.put("Max space occupied on tier", str.toString());
			}catch (Exception ex) {}
			try {
				StringBuffer str = new StringBuffer();
				ArrayList<TierValueEntry> ents = getTierOptimalDistribution();
				for (Iterator i = ents.iterator(); i.hasNext();) {
					TierValueEntry ent = (TierValueEntry)i.next();
					str.append(ent.toTierRatioString() + ", ");
				}
				if (str.length() > 0)
					all.put("Optimal data distribution on tier", str.toString());
			}catch (Exception ex) {}
			try {
				StringBuffer str = new StringBuffer();
				ArrayList<TierValueEntry> ents = getTierOptimalDistributionForMigrate();
				for (Iterator i = ents.iterator(); i.hasNext();) {
					TierValueEntry ent = (TierValueEntry)i.next();
					str.append(ent.toTierRatioString() + ", ");
				}
				if (str.length() > 0)
					all.put("Optimal data distribution on tier for migration", str.toString());
			}catch (Exception ex) {}
			try {
				StringBuffer str = new StringBuffer();
				ArrayList<TierValueEntry> ents = getTierPriority();
				for (Iterator i = ents.iterator(); i.hasNext();) {
					TierValueEntry ent = (TierValueEntry)i.next();
					str.append(ent.toTierPriorityString() + ", ");
				}
				if (str.length() > 0)
					all.put("Tier priority", str.toString());
			}catch (Exception ex) {}
		}
		return all;
	}

	/**
	 * Copies cached attributes from another instance with no device calls, for example to carry
	 * values onto a fresh object. VVForSC comes through a getter that returns "" when the device
	 * lacks 371 support.
	 */
	public void replaceAttribute(BAS oldBAS){
		basName = oldBAS.getName();
		basComment = oldBAS.getComment();
		basPreallocate = oldBAS.getPreallocate();
		virtualVolumeAttribute = oldBAS.getVirtualVolumeAttribute();
		vvForCreateSASAttribute = oldBAS.getVVForCreateSASAttribute();
		virtualSnapshotAttribute = oldBAS.getVirtualSnapshotAttribute();
		volPairAsyncAttribute = oldBAS.getVolPairAsyncAttribute();
		asyncTakeSIAttribute = oldBAS.getAsyncTakeSIAttribute();
		VVForSC = oldBAS.getVVCreateContainerAttribute();
		// This test uses virtualVolumeAttribute copied two lines up, so the minimum size is
		// carried over only when the copied role says virtual volume.
		if (isBASForVirtualVolume())
			minVirtualVolSize = oldBAS.getMinVirtualVolSize();
	}
	/**
	 * Each role getter below returns "" on devices without 371 data service support, whatever is
	 * cached, so every isBASFor... test depending on them is false there.
	 */
	public String getVirtualVolumeAttribute(){
		if (!device.support371DataService())
			return "";
		return virtualVolumeAttribute;
	}
	public String getVVForCreateSASAttribute(){
		if (!device.support371DataService())
			return "";
		return vvForCreateSASAttribute;
	}
	public String getVirtualSnapshotAttribute(){
		if (!device.support371DataService())
			return "";
		return virtualSnapshotAttribute;
	}
	public String getVolPairAsyncAttribute(){
		if (!device.support371DataService())
			return "";
		return volPairAsyncAttribute;
	}
	public String getAsyncTakeSIAttribute(){
		if (!device.support371DataService())
			return "";
		return asyncTakeSIAttribute;
	}
	public String getVVCreateContainerAttribute(){
		if (!device.support371DataService())
			return "";
		return VVForSC;
	}	
	/**
	 * Falls back to a fresh device lookup when ownSAS is null, without storing the result; it can
	 * still return null.
	 */
	public SAS getOwnSAS()
	{
		if (ownSAS == null)
			return device.getSASObject(getSASUid());
		return ownSAS;
	}
	/**
	 * Resolves the BAT whose uid equals this object's affiliated logical media id; null if the
	 * device has none.
	 */
	public BAT getOwnVV() {
		BAT ownVV = null;
		ownVV = device.getBATObject(getAffLogicalMediaId());
		
		return ownVV;
	}
	/**
	 * Only for a virtual snapshot: scans the data manager list for 35 and returns the BAT whose
	 * uid matches the affiliated logical media id, or null.
	 */
	public BAT getOwnVirtualVolume()
	{
		if (isBASForVirtualSnapshot())
		{
			ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(35));
			for (Iterator i = BATs.iterator(); i.hasNext();)
			{
				BAT bat = (BAT)i.next();
				if (bat.getBATUid() == getAffLogicalMediaId())
					return bat;
			}
		}
		return null;
	}
	public void initName() throws AgentException, EIException
	{		
		if (isBATOpInProgress())
			return;
		basName = device.getDataServiceAttribute(this,
				dataServiceCode.preDefinedObjAttribute[1]);
	}
	public void initComment() throws AgentException, EIException
	{		
		if (isBATOpInProgress())
			return;
		// The false flag selects the comment label, as opposed to the name label that setName
		// writes with true.
		basComment = device.getBASorBATLabel(this, false);
	}
	public void initPreallocate() throws AgentException, EIException
	{		
		if (isBATOpInProgress())
			return;
		basPreallocate = device.getBASPreallocate(this);
	}
	/**
	 * Writes one keyed attribute to the device, then reloads all attributes so the cached fields
	 * and derived size match the device.
	 */
	public void setAttribute(String key, String value) throws AgentException, EIException
	{
		if (isBATOpInProgress())
			return;
		device.setDataServiceObjectLabel(this, key, value);
		initAttribute();
	}
	/**
	 * The cached name changes only after the device write returns without throwing; setComment and
	 * setPreallocate follow the same order.
	 */
	public void setName(String val) throws AgentException, EIException
	{
		if (isBATOpInProgress())
			return;
		device.setBASorBATLabel(this, true, val);
		basName = val;
		
	}
	public void setComment(String val) throws AgentException, EIException
	{		
		if (isBATOpInProgress())
			return;
		device.setBASorBATLabel(this, false, val);		
		basComment = val;
	}
	public void setPreallocate(boolean b) throws AgentException, EIException
	{		
		if (isBATOpInProgress())
			return;
		device.setBASPreallocate(this, b);		
		basPreallocate = b;
	}
	public String getName()
	{
		return basName;
	}
	public String getComment()
	{
		return basComment;
	}
	public boolean getPreallocate()
	{
		return basPreallocate;
	}
	/**
	 * Returns the cached size in MB; the test gives 0 only when the device lacks 371 support and
	 * this is also not a virtual volume object.
	 */
	public long getMinVirtualVolSize()
	{
		if (!device.support371DataService() && !isBASForVirtualVolume())
			return 0;
		return minVirtualVolSize;
	}
	/**
	 * Refreshes the SAS and this object first, so the pool and DAS sizes are current. The request
	 * is capped at the free pool plus whichever is larger, the current reservation or the volume's
	 * used size, then written as hex DAS units. Example: pool 500, reserve 200, used 300 gives a
	 * cap of 800; a request of 1000 becomes 800.
	 */
	public void setMinVirtualVolumeSize(long mb, BAT vv) throws AgentException, EIException
	{
		if (!device.support371DataService())
			return;		
		getOwnSAS().refreshData();		
		refreshData();		
		long dassize = getOwnSAS().getDASsize();
		long avSize = getOwnSAS().getPoolAvailableSize() + (getMinVirtualVolSize() > vv.getVVUsedSize() ? getMinVirtualVolSize() : vv.getVVUsedSize());		
		
		mb =  mb > avSize ? avSize : mb;
		System.err.println("mb " + mb);
		// Converts MB back to DAS units, the inverse of initAttribute: 1024 MB with a DAS size of
		// 4096 gives 256, written as "0x100". A hex string has no dot, so val[0] is the whole
		// string.
		String[] val = String.valueOf(Long.toHexString(mb * 1024 / dassize)).split("[.]");
		System.err.println("Min 0x" + val[0]);
		
		setAttribute(dataServiceCode.preDefinedObjAttribute[8], "0x" + val[0]);
		// The cache is set to the capped value only after setAttribute has reloaded attributes
		// without throwing.
		minVirtualVolSize = mb;
	}
	/**
	 * Takes the first BAT from getBelongBAT as the volume, so at least one BAT must belong to this
	 * object; a zero volume size gives 0 rather than dividing.
	 */
	public int getMinVirtualVolumePercentage()
	{
		BAT vv = (BAT)(getBelongBAT().get(0));
		if (!device.support371DataService() || vv.getSize() == 0)
			return 0;
		return Tool.getPercentage(getMinVirtualVolSize(), vv.getSize());
	}
	public String getBASIdString() {
		// Prints the eight id bytes from index 7 down to 0, two hex digits each, keeping leading
		// zeros. Bytes 01 02 03 04 05 06 07 08 at indexes 0 to 7 print as "0807060504030201".
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("BlockAssociationSystemUniqueID");
		for(int i=7; i>=0; --i)
		{
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		return rc.toString().toUpperCase();
	}
	public long getBASUid() {
		return getLongValue("BlockAssociationSystemUniqueID");
	}
	public String getSASIdString() {
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("SectionAllocationSystemUniqueID");
		for(int i=7; i>=0; --i)
		{
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		return rc.toString().toUpperCase();
	}
	public long getSASUid() {
		return getLongValue("SectionAllocationSystemUniqueID");
	}
	public int getStatus() {
		return getIntValue("BASStatusFlags");
	}
	/**
	 * Bits 4 and 5 of the status flags; 0x25 gives (0x25 & 0x30) >> 4 = 2. getMountState and
	 * getCreatDeletState compute the same value.
	 */
	public int getCreateDeletState() {
		return (getStatus() & 0x30) >> 4;
	}
	/**
	 * True only when the mount completion status is 3, the check extra information shows progress
	 * 0 with opcode 1, and the percentage in its low byte is below 100. It expects mountExtraInfor
	 * to be built, which the nonzero offset check ensures.
	 */
	public boolean isVVDataTieredMigrating() {
		if( getBASMSEIO() != 0) {
			int mountCompletionStatus = Tool.getBitValue(Tool.getInt(mountExtraInfor.source, 4, 1),  0, 3);			
			if (mountCompletionStatus == 3) {
				int progress = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4),  8, 15);
				int opCode = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0 , 2), 5, 7);
				if (progress == 0 && opCode == 1){
					int percentage = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4), 0, 7);
					return  percentage < 100 ? true : false;
				}
			}
		}
		
		return false;
	}
	/**
	 * Same decoding as isVVDataTieredMigrating, but true only when the percentage is exactly 100;
	 * any other state gives false from both methods.
	 */
	public boolean isVVDataTieredMigrationComplete() {
		if( getBASMSEIO() != 0) {
			int mountCompletionStatus = Tool.getBitValue(Tool.getInt(mountExtraInfor.source, 4, 1),  0, 3);			
			if (mountCompletionStatus == 3) {
				int progress = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4),  8, 15);
				int opCode = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0 , 2), 5, 7);
				if (progress == 0 && opCode == 1){
					int percentage = Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4), 0, 7);
					return  percentage == 100 ? true : false;
				}
			}
		}
		
		return false;
	}
	/**
	 * Maps completion status 0, 1 and 2 to text ending in ", "; other values and a missing extra
	 * information offset give "".
	 */
	public String getMountCompletionStatusStr()
	{
		String ret = "";
		
		
		if( getBASMSEIO() != 0)
		{
			int status = Tool.getBitValue(Tool.getInt(mountExtraInfor.source, 4, 1),  0, 3);
			
			switch (status)
			{
			case 0:
				ret = "No Error, ";
				break;
			case 1:
				ret = "Creating in Progress, ";
				break;
			case 2:
				ret = "Deleting in Progress, ";
				break;
			}
		}
		
		return ret;
	}
	/**
	 * Reads two bytes of the check extra information and shifts out the low five bits; values 0, 1
	 * and 2 map to text, others give "". It expects mountExtraInfor to be built.
	 */
	public String getOpString() {
		int status =Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0, 2);
		status = status >> 5;
		String ret = "";
		
		switch (status)
		{
		case 0:
			ret = "";
			break;
		case 1:
			ret = "Creating, ";
			break;
		case 2:
			ret = "Initializing, ";
			break;
		}
		
		return ret;
	}
	public int getCompletePercentage() {
		int status = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4);
		// Keeps only the low byte of the four-byte value read at offset 2, the same field the tier
		// migration tests call the percentage.
		return status & 0xff;
	}
	public String getBASLabel() {
		return "";
	}
	public long getSASFileUid() {
		return getLongValue("SASFileUniqueID");
	}
	public byte[] getAffiliatedLogicalMediaID() {
		byte[] id =  getByteValue("AffiliatedLogicalMediaID");
		return id;
	}
	/**
	 *   Get the Hex String of Ldid
	 */
	public String getLdLvIdString() {		
		// Hex of the LD/LV id with no zero padding, upper-cased: 42 gives "2A".
		return Integer.toHexString(getLdLvId()).toUpperCase();
	}
	public int getPartitionTag() {		
		byte[] id = getByteValue("AffiliatedLogicalMediaID");
		// Bytes 4 to 7 of the affiliated logical media id hold the partition tag; bytes 0 to 3
		// hold the LD/LV id.
		return Tool.getInt(id, 4, 4);
	}
	/**
	 * Looks for the LD/LV id first among the LogicalDrive list for 12, then among the
	 * LogicalVolume list for 13, and converts the partition tag to an index with the first match;
	 * -1 if neither list has the id.
	 */
	public int getPartitionIndex() {
		ArrayList realLDs = device.dataManager.getEIObjects(12);
		for (int i=0; i<realLDs.size(); i++)
		{
			if (getLdLvId() == ((LogicalDrive)realLDs.get(i)).getId())
			{
				LogicalDrive realLd = (LogicalDrive)realLDs.get(i);
				return realLd.partTag2partIdx(getPartitionTag());			
			}		
		}	
		ArrayList realLVs = device.dataManager.getEIObjects(13);
		for (int i=0; i<realLVs.size(); i++)
		{
			if (getLdLvId() == ((LogicalVolume)realLVs.get(i)).getId())
			{
				LogicalVolume realLv = (LogicalVolume)realLVs.get(i);
				return realLv.partTag2partIdx(getPartitionTag());			
			}		
		}
		return -1;
	}
	/**
	 * Same search order as getPartitionIndex: 0 for a logical drive, 1 for a logical volume, -1
	 * when not found.
	 */
	public int getPartitionType() {
		ArrayList realLDs = device.dataManager.getEIObjects(12);
		for (int i=0; i<realLDs.size(); i++)
		{
			if (getLdLvId() == ((LogicalDrive)realLDs.get(i)).getId())
			{
				return 0;			}		
		}	
		ArrayList realLVs = device.dataManager.getEIObjects(13);
		for (int i=0; i<realLVs.size(); i++)
		{
			if (getLdLvId() == ((LogicalVolume)realLVs.get(i)).getId())
			{
				return 1;			
			}		
		}
		return -1;
	}
	/**
	 * Prefers the logical drive and uses the logical volume only when no drive has this id; the
	 * size is column 1 of the partition row chosen by getPartitionIndex.
	 */
	public Long getSize()
	{
		long size = 0;
		LogicalDrive ld = getLDObject();		
		LogicalVolume lv = null;
		if (ld == null)
		{
			lv = getLVObject();
			size = lv.partitionData[getPartitionIndex()][1];
		}
		else
		{
			size = ld.partitionData[getPartitionIndex()][1];
		}
		return new Long(size);
	}
	public LogicalVolume getLVObject()
	{
		return device.getLVObject(getLdLvId());
	}
	public LogicalDrive getLDObject()
	{
		return device.getLDObject(getLdLvId());
	}
	/**
	 *   Get the ID of the Ld/Lv from the affiliated logical media ID
	 */
	public int getLdLvId()
	{
		byte[] id =  getByteValue("AffiliatedLogicalMediaID");
		return Tool.getInt(id, 0, 4);
	}
	public long getAffLogicalMediaId()
	{
		return getLongValue("AffiliatedLogicalMediaID");
	}
	public String getAffLogicalMediaIdString() {
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("AffiliatedLogicalMediaID");
		for(int i=7; i>=0; --i)
		{
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		return rc.toString().toUpperCase();
	}	
	/**
	 * Prints only bytes 7 down to 4, the partition tag part, in the same padded hex form as the
	 * full id strings.
	 */
	public String getPartitionTagString() {
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("AffiliatedLogicalMediaID");
		for(int i=7; i>=4; --i)
		{
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		return rc.toString().toUpperCase();
	}
	public long getDataBlockSize() {
		// The stored value is a power-of-two exponent offset by 9: index 3 gives 1 << 12 = 4096
		// bytes.
		long dataBlockSize = 1 << (int)(getLongValue("DataBlockSize") + 9);
		return dataBlockSize;
	}
	public String getBlockSizeString() {	
		String unit;
		// Same exponent as getDataBlockSize, shown in K: index 0 gives 1, printed as "512bytes";
		// index 4 gives 16 >> 1 = 8, printed as "8K", which matches 8192 bytes.
		int dataBlkSize = 1 << (int)getDataBlockSizeIndex();
		if (dataBlkSize == 1) 
		{
			unit = "bytes";
			dataBlkSize = 512;
		}
		else 
		{
			unit = "K";
			dataBlkSize = dataBlkSize >> 1;
		}
		return String.valueOf(dataBlkSize) + unit;
	}
	public long getDataBlockSizeIndex() {
		return getLongValue("DataBlockSize");
	}
	public long getCurrentlyActiveBATUid() {
		return getLongValue("CurrentlyActiveBlockAssociationTableUniqueID");
	}
	/**
	 * Returns the belonging BAT that is both valid-active and carries the header's active BAT uid;
	 * null when none qualifies, including when that uid is 0.
	 */
	public BAT getCurrentlyActiveBAT() {
		BAT bat;
		long id = getCurrentlyActiveBATUid();
		ArrayList belongBATs = getBelongBAT();
		for (int i = 0; i < belongBATs.size(); i++) {
			bat = (BAT)belongBATs.get(i);
				if (bat.isValidActive() && (bat.getBATUid() == id)) {
				
				return bat;
			}
		}
		return null;
	}
	public String getCurrentActiveBATIdString() {
		String ret = "";
		if (getCurrentlyActiveBATUid() == 0)
			return ret;
		StringBuffer rc = new StringBuffer();
		byte[] id = getByteValue("CurrentlyActiveBlockAssociationTableUniqueID");
		for(int i=7; i>=0; --i)
		{
			rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0x0F)));
		}
		ret = rc.toString().toUpperCase();
		return ret;
	}
	public int getMaximumNumOfBAT() {
		return getIntValue("MaximumNumberOfBlockAssociationTables");
	}
	/**
	 * Counts BATs that are active now or have an actual activation time above 0;
	 * getActivedBATCount applies the same test.
	 */
	public int getCurrentActivatedBATCnt()
	{
		ArrayList belongBATs = getBelongBAT();
		int cnt = 0;
		for (int i = 0; i < belongBATs.size(); i++) {
			BAT bat = (BAT)belongBATs.get(i);
			if (bat.isActive() || (bat.getActActualTime() > 0))
				cnt++;
		}
		return cnt;
	}
	/**
	 * As getCurrentActivatedBATCnt, but also requires a creation time above 0.
	 */
	public int getCurrentActivatedAndValidBATCnt()
	{
		ArrayList belongBATs = getBelongBAT();
		int cnt = 0;
		for (int i = 0; i < belongBATs.size(); i++) {
			BAT bat = (BAT)belongBATs.get(i);
			if ((bat.isActive() || (bat.getActActualTime() > 0)) && (bat.getCreateTime() > 0))
				cnt++;
		}
		return cnt;
	}
	public int getActualNumOfBATs() {
		return getIntValue("ActualNumberOfBATs");
	}
	public long getTotalNumOfDataBlocksAllocated() {
		return (long)getIntValue("TotalNumberOfDataBlocksAllocated");
	}	
	public long getTotalBATEntriesAllocatedCount() {
		return (long)getIntValue("TotalNumberOfBATEntriesAllocated");
	}
	/**
	 * Any nonzero active BAT uid in the header counts as active, whether or not that BAT is found.
	 */
	public boolean isActive()
	{
		return getCurrentlyActiveBATUid() != 0;
	}
	/**
	 * True as soon as at least one belonging BAT reports it can be activated under the given
	 * limit.
	 */
	public boolean canDoTakeSnapshot(int maxActCnt)
	{
		ArrayList belongBAT = getBelongBAT();
		int val = 0;
		for (int i = 0; i < belongBAT.size(); i++)
		{
			BAT bat = (BAT)belongBAT.get(i);
			if (bat.canDoActive(maxActCnt))
				val++;
		}
		if (val > 0)
			return true;
		else
			return false;
	}
	/**
	 * Returns null during a BAT operation or when the device call throws; callers must check for
	 * null.
	 */
	public SpaceThresholdDes getThreshold() {
		if (isBATOpInProgress())
			return null;
		try
		{
			return device.getSpaceThreadHold(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	public int getThresholdCount() {
		if (isBATOpInProgress())
			return 0;
		try
		{
			return device.getSpaceThreadHold(this).getThresholdCount();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	public String getStatusString()
	{
		String ret = "";
		if (isOnline())
			ret += "On-line, ";
		else
			ret += "Off-line, ";
		return ret;
	}
	/**
	 * Bit 0 of the status flags set means off-line; bringOnline sends that same bit value, 1.
	 */
	public boolean isOnline()
	{
		return (getStatus() & 0x01) != 0x01;
	}
	/**
	 * The bits tested here and in the next three methods, 0x100, 0x200, 0x1000 and 0x2000, are the
	 * same values that recover, clearSuspectData, recoverOwnedSAS and clearSuspectDataOwnedSAS
	 * send to the device.
	 */
	public boolean isInconsistencies()
	{
		if ((getStatus() & 0x100) == 0x100)
			return true;
		else
			return false;
	}
	public boolean isRecoveredButDataSuspected()
	{
		if ((getStatus() & 0x200) == 0x200)
			return true;
		else
			return false;
	}
	public boolean isInconsistenciesOwnedSAS()
	{
		if ((getStatus() & 0x1000) == 0x1000)
			return true;
		else
			return false;
	}
	public boolean isRecoveredButDataSuspectedOwnedSAS()
	{
		if ((getStatus() & 0x2000) == 0x2000)
			return true;
		else
			return false;
	}
	public boolean isPreallocate()
	{
		return basPreallocate;
	}
	public void bringOnline() throws AgentException, EIException
	{
		device.setSAS_Online_Recover_ClearSuspectData(this, 3, 1, 0);
	}
	public void recover() throws AgentException, EIException
	{
		device.setSAS_Online_Recover_ClearSuspectData(this, 3, 0x100, 0);
	}
	public void clearSuspectData() throws AgentException, EIException
	{
		device.setSAS_Online_Recover_ClearSuspectData(this, 3, 0x200, 0);
	}
	public void recoverOwnedSAS() throws AgentException, EIException
	{
	
		device.setSAS_Online_Recover_ClearSuspectData(this, 3, 0x1000, 0);
	}
	public void clearSuspectDataOwnedSAS() throws AgentException, EIException
	{
		
		device.setSAS_Online_Recover_ClearSuspectData(this, 3, 0x2000, 0);
	}
	/**
	 * The flag stays raised on success; on AgentException or EIException it is lowered before the
	 * exception is rethrown.
	 */
	public void delMe() throws AgentException, EIException
	{
		deleting = true;
		try {
			System.err.println("Del BAS: " + this);
			device.deleteBAS(this);
		}catch(AgentException aEx) {
			deleting = false;
			throw aEx;
		}catch(EIException eEx) {
			deleting = false;
			throw eEx;
		}
	}
	/**
	 * True only when the LD/LV id matches and the device's tag for that partition index equals
	 * this object's tag; a failed tag lookup gives false.
	 */
	public boolean chkBASByLdLv(int LdLvId, int partIdx)
	{
		int partTag = -1;
		if (getLdLvId() == LdLvId)
		{
			try
			{
				partTag = device.getPartitionTag(LdLvId, partIdx);
				if (getPartitionTag() != partTag)
					return false;
				else
					return true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}
	public boolean containsPartition(int ldlvid, int partIndex)
	{
		return isSourcePartition(ldlvid, partIndex);
	}
	/**
	 * A partIndex of -1 matches any partition of the given LD/LV. If the tag lookup throws,
	 * partTag stays -1 and is still compared with this object's tag.
	 */
	public boolean isSourcePartition(int ldlvid, int partIndex)
	{
		int partTag = -1;
		if (getLdLvId() == ldlvid)
		{
			if (partIndex == -1)
				return true;
			try
			{
				partTag = device.getPartitionTag(ldlvid, partIndex);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			if (partTag == getPartitionTag())
				return true;
			else
				return false;
		}
		return false;
	}
	/**
	 * Gate used by most attribute reads and writes above: true if any belonging BAT reports an
	 * operation in progress. Each call rescans the BAT list.
	 */
	public boolean isBATOpInProgress()
	{
		for (Iterator i = getBelongBAT().iterator(); i.hasNext();)
		{
			BAT bat = (BAT)i.next();
			if (bat.isOpInProgress())
				return true;		
		}
		return false;
	}
	public int getMountState()
	{
		return (getStatus() & 0x30) >> 4;
	}
	
	public int getCreatDeletState()
	{
		
		return (getStatus() & 0x30) >> 4;
	}
	
	public String getMountStateString()
	{
		String ret = "";
		
		switch (getMountState())
		{
		case 0:
			ret += "Unmounted or Operation-in-progress";
			break;
		case 1:
			ret += "Mount succeeded";
			break;
		case 2:
			ret += "Mount failed";
			break;
		case 3:
			ret += "Mount succeeded but data may be suspect";
			break;
		}
		
		return ret;
	}
	public int getBASMSEIO() {
		return getIntValue("BASMountStatusExtraInformationOffset");
	}
	public int getBASMSEIL() {
		return Tool.getInt(source, getBASMSEIO(), 2);
	}
	public byte[] getBASMSEI() {
		// Copies from the extra information offset to the end of the source; getBASMSEIL reads the
		// two bytes at that same offset.
		return Tool.getByte(source, getBASMSEIO(), source.length - getBASMSEIO());
	}
	/**
	 * Virtual snapshot BATs of this object whose index is at least the given one; BATs that throw
	 * during the test are printed and skipped.
	 */
	public ArrayList getBelongSIFromIndex(int index)
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();
			try
			{
				if (bat.isVirtualSnapshot() && bat.getBASUid() == getBASUid())
				{
					if( bat.getIndexOfBAT() >= index)
						if (!rc.contains(bat))
							rc.add(bat);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return rc;
	}
	
	/**
	 * Each getBelong... method iterates a copy of the data manager's BAT list for 23, keeps BATs
	 * whose BAS uid equals this one, and skips duplicates with contains.
	 */
	public ArrayList getBelongVV()
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();
			try
			{
				if (bat.getBASUid() == getBASUid() && bat.isVirtualVolume())
				{
					if (!rc.contains(bat))
						rc.add(bat);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return rc;
	}
	/**
	 * BATs of this object that exist (creation time above 0) but are neither active nor carry an
	 * actual activation time, the complement of getBelongSI within created BATs.
	 */
	public ArrayList getNonActBAT()
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();
			try
			{
				if (bat.getBASUid() == getBASUid() && !bat.isActive() && 
					bat.getActActualTime() <= 0 && bat.getCreateTime() > 0)
				{
					if (!rc.contains(bat))
						rc.add(bat);
				}
			
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return rc;
	}
	public ArrayList getBelongSI()
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();
			try
			{
				if ((bat.isActive() || (bat.getActActualTime() > 0)) &&
					(bat.getCreateTime() > 0) && (bat.getBASUid() == getBASUid()))
				{
					if (!rc.contains(bat))
						rc.add(bat);
				}
			
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return rc;
	}
	public ArrayList getBelongBAT()
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();			
			try
			{
				if (bat.getBASUid() == getBASUid())
				{
					if (!rc.contains(bat))
						rc.add(bat);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return rc;
	}
	/**
	 * Unlike its siblings it has no per-BAT catch, so an exception from any BAT's tests propagates
	 * to the caller.
	 */
	public ArrayList getBelongUsedBAT()
	{
		ArrayList rc = new ArrayList();
		ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
		for (Iterator iBATs = BATs.iterator(); iBATs.hasNext();)
		{
			BAT bat = (BAT)iBATs.next();
			if (bat.getBASUid() == getBASUid()&& (bat.isVirtualSnapshot() || bat.isVirtualVolume() || bat.isBATForAsync()))
			{
				if (!rc.contains(bat))
					rc.add(bat);
			}
		}
		return rc;
	}
	public boolean isBASForVirtualVolume()
	{
		
		if (!device.support371DataService())
			return false;
		if (getVirtualVolumeAttribute() == null
					|| (getVirtualVolumeAttribute() != null &&
						getVirtualVolumeAttribute().length() == 0))
			return false;
		else
			return true;
	}
	/**
	 * Only considered when there is no affiliated logical media id. True if the create-container
	 * attribute is set, or if any belonging BAT reports a SAS it belongs to for container
	 * creation.
	 */
	public boolean isBASForVVCreateSAS()
	{
		if (device.support371DataService() && (getAffLogicalMediaId() == 0)) {
			if (getVVForCreateSASAttribute() != null
						&& getVVForCreateSASAttribute().length() != 0)
				return true;			
			Iterator i = this.getBelongBAT().iterator();
			while (i.hasNext()) {
				BAT bat = (BAT)i.next();
				if (bat.getBelongSASOfBATForCreateSAS() != null)
					return true;
			}		
		}
	
		return false;
	}
	/**
	 * True when any belonging BAT names a source BAS for a virtual volume, or when the
	 * create-container attribute holds a hex BAT uid the device no longer knows. A non-hex
	 * attribute makes Long.parseLong throw NumberFormatException.
	 */
	public boolean isRemoveBASForVVCreaateSAS()
	{		
		ArrayList belongBATs = getBelongBAT();
		for (Iterator i = belongBATs.iterator(); i.hasNext();) {
			BAT bat = (BAT)i.next(); 
			if (bat != null && bat.getSrcBASForVVAttribute() != null
					&& bat.getSrcBASForVVAttribute().length() != 0)
				return true;				
		}
		if (getVVForCreateSASAttribute() != null
					&& getVVForCreateSASAttribute().length() != 0){
			long vvForScUid = Long.parseLong(getVVForCreateSASAttribute(), 16);
			BAT vv = device.getBATObject(vvForScUid);
			if (vv == null)
				return true;	
		}
		return false;
	}
	/**
	 * A resolvable own volume means a snapshot, unless either async role attribute is set; those
	 * roles take precedence.
	 */
	public boolean isBASForVirtualSnapshot()
	{
		
		if (!device.support371DataService())
			return false;		
		if (getOwnVV() != null 
				&& !isBASForAsyncTakeSI() && !isBASForVolPairAsync())
			return true;
		else
			return false;
	}
	public boolean isBASForVolPairAsync()
	{
		
		if (!device.support371DataService())
			return false;
		if (getVolPairAsyncAttribute() == null
					|| (getVolPairAsyncAttribute() != null &&
						getVolPairAsyncAttribute().length() == 0))
			return false;
		else
			return true;
	}
	public boolean isBASForAsyncTakeSI()
	{		
		if (!device.support371DataService())
			return false;
		
		if (getAsyncTakeSIAttribute() == null
					|| (getAsyncTakeSIAttribute() != null &&
						getAsyncTakeSIAttribute().length() == 0))
			return false;
		else
			return true;
	}
	
	/**
	 * True only when none of the six role tests holds; each call repeats all their lookups.
	 */
	public boolean isBASForLocalUse()
	{	
		return !isBASForVirtualVolume() && !isBASForVirtualSnapshot()
				&& !isBASForVolPairAsync() && !isBASForAsyncTakeSI()
				&& !isBASForVVCreateSAS() && !isRemoveBASForVVCreaateSAS();
	}
	/**
	 * Matches the attribute text to each BAT's id string exactly, including letter case; null when
	 * unset or when no BAT matches.
	 */
	public BAT getOwnBATOfBASForVVCreateContainer()
	{
		if (!device.support371DataService())
			return null;
		if ((getVVForCreateSASAttribute() != null) && 
				(getVVForCreateSASAttribute().length() > 0))		
		{
			String id = getVVForCreateSASAttribute();
			ArrayList bats = new ArrayList(device.dataManager.getEIObjects(23));
			for (Iterator i = bats.iterator(); i.hasNext();)
			{
				BAT bat = (BAT)i.next();
				if (bat.getBATIdString().equals(id))
					return bat;
			}	 
		}
		return null;
	}
	/**
	 * Scans the SMP list for 32 for a pair whose destination SMS sits on this object's LD/LV and
	 * partition index, and whose source SMS affiliated id equals the uid of one of this object's
	 * BATs.
	 */
	public SMP getVolPair(){		
		ArrayList smpList = new ArrayList(device.dataManager.getEIObjects(32));
		for (Iterator i = smpList.iterator(); i.hasNext();) {
			SMP smp = (SMP)i.next();
			SMS srcSMS = smp.getSrcSMS();
			SMS dstSMS = smp.getDestSMS();	
			if( dstSMS != null && getLdLvId() == dstSMS.getLdLvId() &&
							getPartitionIndex() == dstSMS.getPartitionIndex()){
				for (Iterator j = this.getBelongBAT().iterator(); j.hasNext();) {
					BAT bat = (BAT)j.next();
					if (srcSMS != null && bat.getBATUid() == srcSMS.getAffLogicalMediaId()){
						return smp;
					}
				}
			}			
		}
		return null;
	}
	/**
	 * Requires a volume pair that is split, with update tracking disabled and a sync in progress;
	 * no pair gives false.
	 */
	public boolean rollbackInProgress()
	{
		boolean rc = false;
		SMP smp = null;
		if ((smp = getVolPair()) != null)		
		{
			if (smp.isVolSplit() && smp.disableUpdateTracking() && smp.syncIsInProgress())
				rc = true;	
		}	
		return rc;
	}
	public int getActivedBATCount()
	{
		int cnt = 0;
		ArrayList belongBATs = getBelongBAT();
		for (int i = 0; i < belongBATs.size(); i++) {
			BAT dBAT = (BAT)belongBATs.get(i);
			if (dBAT.isActive() || (dBAT.getActActualTime() > 0))
				cnt++;
		}
		return cnt;
	}
	@Override
	public boolean equals(Object obj){
		// Identity is the BAS uid alone, so two instances built from different byte arrays with
		// the same uid compare equal.
		if (obj instanceof BAS && getBASUid() == ((BAS)obj).getBASUid())
			return true;
		return false;
	}
	/**
	 * For a snapshot the checks run in this order: rollback, SAS off-line, a fatal LD/LV in the
	 * SAS, a fatal LD/LV of this object, then the BAT count. The first failing check decides the
	 * code; other operations get CODE_ALLOW.
	 */
	public int getCodeOfCanDoOp(int op){
		int code = CODE_ALLOW;
		if (op == OP_TAKE_SNAPSHOT)
		{			
			if (rollbackInProgress())
				return CODE_ROLLBACK_IN_PROGRESS;
			// getOwnSAS can return null, so a SAS must be resolvable before this check.
			SAS sas = getOwnSAS();
			if (!sas.isOnline())
				return CODE_SAS_OFFLINE;
			Object basVol;		
			for (Iterator i = sas.getBelongLdLvs().iterator(); i.hasNext();)
			{			
				Object obj = i.next();			
				if (obj instanceof  LogicalDrive){
					LogicalDrive ld = (LogicalDrive)obj;
					if (ld.isFatalFail())
						return CODE_LDLV_FATAL_FAIL;
				}	
				else if (obj instanceof LogicalVolume){
					LogicalVolume lv = (LogicalVolume)obj;
					
					if (lv.isFatalFail())
						return CODE_LDLV_FATAL_FAIL;				
				}
			}
			
			//Check the BAS's own LD/LV for fatal failure
				basVol = device.getLDObject(getLdLvId());			
				if (basVol != null) {
					LogicalDrive ld = (LogicalDrive)basVol;
					if (ld.isFatalFail())
						return CODE_LDLV_FATAL_FAIL;	
				}
				else {
					basVol = device.getLVObject(getLdLvId());
					if (basVol != null) {
						LogicalVolume lv = (LogicalVolume)basVol;
						if (lv.isFatalFail())
							return CODE_LDLV_FATAL_FAIL;	
					}
				}
			
			if (code == CODE_ALLOW)
			{
				int canActiveCount;
				int belongActivatedBATCnt;
				canActiveCount = getMaximumNumOfBAT();
				belongActivatedBATCnt = getActivedBATCount();
				// With a header maximum of 4 and 4 BATs active or once activated, the result is
				// CODE_REACH_MAX_BAT_CNT.
				if (belongActivatedBATCnt >= canActiveCount){
					code = CODE_REACH_MAX_BAT_CNT;
					return code;
				}
			}
			
		}	
		return code;
	}
	/* for Tiering, begin */
	public int getTierResidedCount()
	{
		// Counts the cached optimal distribution entries, so it reflects the last update, not the
		// device's current state.
		int ret = 0;
		ArrayList<TierValueEntry> entryList = getTierOptimalDistribution();
		if (entryList != null)
			ret = entryList.size();		
		return ret;
	}
	/**
	 * The migration list counts a tier only with a nonzero value; the plain distribution list
	 * counts any entry for the tier, even a zero one.
	 */
	public boolean HasAttriByTier(int tier){
		ArrayList<TierValueEntry> tierOptimalDistributionListsForMigrate = getTierOptimalDistributionForMigrate();
		ArrayList<TierValueEntry> tierOptimalDistributionLists = getTierOptimalDistribution();
		if (hasTierEntry(tierOptimalDistributionListsForMigrate, tier, false) ||
				hasTierEntry(tierOptimalDistributionLists, tier, true))
			return true;
		return false;
	}
	private boolean hasTierEntry(ArrayList list, int tier, boolean zeroIncluded) {
		for (Iterator i = list.iterator(); i.hasNext();){
			TierValueEntry entry = (TierValueEntry)i.next();
			if (zeroIncluded) {
				if (entry.getTier() == tier)
					return true;
			}
			else {
				if (entry.getTier() == tier && entry.getValue() != 0)
					return true;
			}
		}
		return false;
	}
	private ArrayList<TierValueEntry> tierOptimalDistributionLists = new ArrayList<TierValueEntry>();
	public ArrayList<TierValueEntry> getTierOptimalDistribution()
	{
		return tierOptimalDistributionLists;
	}
	/**
	 * Uses a key suffixed with this object's id string. With a null map it fetches just that key.
	 * It records the generation number and the ".idList" id (0 if absent or not a number), then
	 * rebuilds the list from the comma-separated value; an empty value leaves it empty.
	 */
	public void updateTierOptimalDistribution(HashMap<String, String> key2value) throws AgentException, EIException
	{
		String key = TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute() + "." + getBASIdString();
		String[] keys = {key};
		if (key2value == null)
			key2value = device.getDataServiceAttrNew(this, keys);
		updateTierGenNum(key2value);
		String tmp = key2value.get(key);
		try {
			tierDistroID = Integer.valueOf(key2value.get(key + ".idList"));
		}catch (Exception ex) {
			tierDistroID = 0;
		}
		tierOptimalDistributionLists.clear();
		if (tmp == null || tmp.equals(""))
			return ;
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierOptimalDistributionLists.add(new TierValueEntry(lists[i]));
		}
		return ;
	}
	/**
	 * Joins entries with commas, e.g. two entries become "a,b". It re-reads the attribute first so
	 * the write carries the current generation number and tierDistroID. Device errors are printed
	 * and return false.
	 */
	public boolean setTierOptimalDistribution(ArrayList<TierValueEntry> ratio) {
		if (ratio.size() <= 0)
			return false;
		String key = TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute() + "." + getBASIdString();
		String value = ratio.get(0).toTierRatioString();
		for (int i = 1; i < ratio.size(); i++) {
			value += "," + ratio.get(i).toTierRatioString();
		}
		String[] values = {value};
		try {
			updateTierOptimalDistribution();
			device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, 
					new Integer[]{tierDistroID});
		}catch (AgentException ex) {
			ex.printStackTrace();
			return false;
		}catch (EIException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	} 
	public boolean setTierOptimalDistributionForMigrate() {
		return setTierOptimalDistributionForMigrate(null);
	}
	/**
	 * With a null ratio it reuses the current optimal distribution. It writes under the unsuffixed
	 * key, after a refresh that sets tierDistroForMigID and the generation number.
	 */
	public boolean setTierOptimalDistributionForMigrate(ArrayList<TierValueEntry> ratio) {
		try {			
			if (ratio == null) {
				updateTierOptimalDistribution();
				ratio = getTierOptimalDistribution();
			}
			if (ratio.size() <= 0)
				return false;
			String key = TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute();
			String value = ratio.get(0).toTierRatioString();
			for (int i = 1; i < ratio.size(); i++) {
				value += "," + ratio.get(i).toTierRatioString();
			}
			String[] values = {value};
			updateTierOptimalDistributionForMigrate();
			Tool.printDebugMsg("tierAttrGenNum " + tierAttrGenNum + ", tierMaxSpaceID " + tierDistroForMigID);
			Tool.printDebugMsg("Device " + device.uid + ", bas " + getBASIdString() + ", ratio " + ratio);
			device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, 
					new Integer[]{tierDistroForMigID});
		}catch (AgentException ex) {
			ex.printStackTrace();
			return false;
		}catch (EIException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	} 
	private ArrayList<TierValueEntry> tierOptimalDistributionListsForMigrate = new ArrayList<TierValueEntry>();
	public ArrayList<TierValueEntry> getTierOptimalDistributionForMigrate()
	{
		return tierOptimalDistributionListsForMigrate;
	}
	/**
	 * Same parsing as updateTierOptimalDistribution but under the unsuffixed key. It returns
	 * whether any entry was parsed.
	 */
	public boolean updateTierOptimalDistributionForMigrate(HashMap<String, String> key2value) throws AgentException, EIException
	{
		String key = TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute();
		String[] keys = {key};
		if (key2value == null)
			key2value = device.getDataServiceAttrNew(this, keys);		
		updateTierGenNum(key2value);
		String tmp = key2value.get(key);
		try {
			tierDistroForMigID = Integer.valueOf(key2value.get(key + ".idList"));
		}catch (Exception ex) {
			tierDistroForMigID = 0;
		}
		tierOptimalDistributionListsForMigrate.clear();
		if (tmp == null || tmp.equals(""))
			return false;
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierOptimalDistributionListsForMigrate.add(new TierValueEntry(lists[i]));
		}
		if (tierOptimalDistributionListsForMigrate.size() > 0)
			return true;
		else
			return false;
	}
	/**
	 * Writes an empty value only when an earlier update saw a nonzero list id and a fresh read
	 * still finds entries; it returns true even when nothing is written.
	 */
	public boolean clearTierOptimalDistributionForMigrate(){
		try {
			if (tierDistroForMigID != 0) {
				if (updateTierOptimalDistributionForMigrate()) {
					device.setDataServiceAttrOneKeyMultiValue(this, TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute(), new String[]{""}, 
							tierAttrGenNum, new Integer[]{tierDistroForMigID});
				}
			}
			return true;
		}catch (AgentException ex) {
			ex.printStackTrace();
			return false;
		}catch (EIException ex) {
			ex.printStackTrace();
			return false;
		}
	}
	private ArrayList<TierValueEntry> tierMaxSpaceLists = new ArrayList<TierValueEntry>();
	public ArrayList<TierValueEntry> getTierMaximumOccupiedSpace()
	{
		return tierMaxSpaceLists;
	}
	/**
	 * Same fetch and parse pattern as the other tier updates, for the maximum space key. It stores
	 * the list id in tierMaxSpaceID and returns whether any entry was parsed.
	 */
	public boolean updateTierMaximumOccupiedSpace(HashMap<String, String> key2value) throws AgentException, EIException
	{		
		String key = TieringAttribute.VV_MAX_TIER_SPACE.TieringAttribute();
		String[] keys = {key};
		if (key2value == null)
			key2value = device.getDataServiceAttrNew(this, keys);
		
		updateTierGenNum(key2value);
		String tmp = key2value.get(key);
		try {
			tierMaxSpaceID = Integer.valueOf(key2value.get(key + ".idList"));
		}catch (Exception ex) {
			tierMaxSpaceID = 0;
		}
		tierMaxSpaceLists.clear();
		if (tmp == null || tmp.equals(""))
			return false;
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierMaxSpaceLists.add(new TierValueEntry(lists[i]));
		}
		if (tierMaxSpaceLists.size() > 0)
			return true;
		else
			return false;
	}
	/**
	 * An empty list returns false before any device call. Otherwise it refreshes to get the
	 * current generation number and tierMaxSpaceID, then writes the comma-joined ratio strings.
	 */
	public boolean setTierMaximumOccupiedSpace(ArrayList<TierValueEntry> ratio) {
		if (ratio.size() <= 0)
			return false;
		Tool.printDebugMsg("Device " + device.uid + ", bas " + getBASIdString() + ", setMaxRatio " + ratio);
		String key = TieringAttribute.VV_MAX_TIER_SPACE.TieringAttribute();
		String value = ratio.get(0).toTierRatioString();
		for (int i = 1; i < ratio.size(); i++) {
			value += "," + ratio.get(i).toTierRatioString();
		}
		String[] values = {value};
		try {
			updateTierMaximumOccupiedSpace();
			Tool.printDebugMsg("tierAttrGenNum " + tierAttrGenNum + ", tierMaxSpaceID " + tierMaxSpaceID);
			device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, 
					new Integer[]{tierMaxSpaceID});
		}catch (AgentException ex) {
			ex.printStackTrace();
			return false;
		}catch (EIException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	private ArrayList<TierValueEntry> tierPriorityLists = new ArrayList<TierValueEntry>();
	/**
	 * Generation number and per-attribute list ids captured by the last update call; each set
	 * method passes them with its write, so an update must run first.
	 */
	private int tierAttrGenNum;
	private int tierPriortyID;
	private int tierDistroForMigID;
	private int tierDistroID;
	private int tierMaxSpaceID;
	/**
	 * Copies the device's current attribute generation number; the map argument is not consulted.
	 */
	public void updateTierGenNum(HashMap<String, String> key2value)
	{
		tierAttrGenNum = device.DSAttrGenNum;
	}
	public ArrayList<TierValueEntry> getTierPriority()
	{
		return tierPriorityLists;
	}
	/**
	 * Same pattern as the other tier updates for the priority key, storing tierPriortyID. An empty
	 * value leaves the list empty.
	 */
	public void updateTierPriority(HashMap<String, String> key2value) throws AgentException, EIException
	{		
		String key = TieringAttribute.VV_PRIORITY.TieringAttribute();
		String[] keys = {key};
		if (key2value == null)
			key2value = device.getDataServiceAttrNew(this, keys);
		updateTierGenNum(key2value);
		String tmp = key2value.get(key);
		try {
			tierPriortyID = Integer.valueOf(key2value.get(key + ".idList"));
		}catch (Exception ex) {
			tierPriortyID = 0;
		}
		tierPriorityLists.clear();
		if (tmp == null || tmp.equals(""))
			return ;
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierPriorityLists.add(new TierValueEntry(lists[i]));
		}		
		return ;
	}
	/**
	 * Joins priority strings with commas and refreshes for the current generation number and
	 * tierPriortyID before writing; device errors return false.
	 */
	public boolean setTierPriority(ArrayList<TierValueEntry> priority) {
		if (priority.size() <= 0)
			return false;
		Tool.printDebugMsg("Device " + device.uid + ", bas " + getBASIdString() + ", setTierPriority " + priority);
		String key = TieringAttribute.VV_PRIORITY.TieringAttribute();
		String value = priority.get(0).toTierPriorityString();
		for (int i = 1; i < priority.size(); i++) {
			value += "," + priority.get(i).toTierPriorityString();
		}
		String[] values = {value};
		try {
			updateTierPriority();
			Tool.printDebugMsg("tierAttrGenNum " + tierAttrGenNum + ", tierPriortyID " + tierPriortyID);
			device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, 
					new Integer[]{tierPriortyID});
		}catch (AgentException ex) {
			ex.printStackTrace();
			return false;
		}catch (EIException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	public boolean updateTierMaximumOccupiedSpace() throws AgentException, EIException
	{
		return updateTierMaximumOccupiedSpace(null);
	}
	public void updateTierOptimalDistribution() throws AgentException, EIException
	{
		updateTierOptimalDistribution(null);
	}
	public void updateTierPriority() throws AgentException, EIException
	{
		updateTierPriority(null);
	}
	public boolean updateTierOptimalDistributionForMigrate() throws AgentException, EIException
	{
		return updateTierOptimalDistributionForMigrate(null);
	}
	public void updateAllTieringAttribute() throws AgentException, EIException
	{
		updateAllTieringAttribute(null);
	}
	/**
	 * Does nothing without tiering support. A non-null map is shared by all four updates, and any
	 * key missing from it empties that list.
	 */
	public void updateAllTieringAttribute(HashMap<String, String> map) throws AgentException, EIException
	{		
		if (!device.supportTiering())
			return ;
		updateTierMaximumOccupiedSpace(map);
		updateTierOptimalDistribution(map);
		updateTierPriority(map);
		updateTierOptimalDistributionForMigrate(map);
	}
	/* for Tiering, end */
	@Override
	public String toString(){
		
		
		// Diagnostic text; building it runs the role tests, which scan BAT lists and query the
		// device.
		return "BAS: " + getBASIdString() + "(SAS:" + getSASIdString() + 
			", " + "Aff: " + getAffLogicalMediaIdString() + ", " +
			"Mount Status: " + getMountStateString() + ", " +			
			"Mount Completion status: " + getMountCompletionStatusStr() + ", " +
			"isBASForVirtualVolume: " + isBASForVirtualVolume() + 
			(isBASForVirtualVolume() ? ", getVVCreateContainerAttribute() " + getVVCreateContainerAttribute() : "") + 
			", isBASForVirtualSnapshot: " + isBASForVirtualSnapshot() + 
			", isBASForVolPairAsync: " + isBASForVolPairAsync() + 
			", isBASForAsyncTakeSI: " + isBASForAsyncTakeSI() +
			", isBASForVVCreateSAS: " + isBASForVVCreateSAS() +
			", isRemoveBASForSC: " + isRemoveBASForVVCreaateSAS() +
			")";
	}
	/**
	 * Device-wide snapshot limit per volume, separate from this record's own maximum BAT count in
	 * getMaximumNumOfBAT.
	 */
	public int getGlobalMaxActBATCount() {
		return device.maxSnapshotCountPerVolume();
	}
}
