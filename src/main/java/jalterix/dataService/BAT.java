/*
 * Wraps one record that the EIObject base parses from a byte array, using data index 303 and
 * definition "dsBAT.def", and links it to the BAS, SAS, SMS and SMP objects that the device's
 * DataManager holds. Construction reads the three 64-bit ids, can pull named string attributes
 * from the device, and then caches the owning BAS and the BAT that this BAS points at. Most
 * queries scan DataManager lists by numeric type and compare unique ids, so their answers follow
 * whatever the device last loaded. Operation state is decoded from bit fields of OperationStatus,
 * and getCodeOfCanDoOp turns these relationships into allow or deny codes. Tiering statistics are
 * cached by refreshStatistics and summed per tier by the size-by-tier methods.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.EIObject;
import jalterix.data.filterObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import tool.Tool;

/**
 * Instances compare equal by BAT uid (see equals). The list builders below rely on this when they
 * call contains to skip duplicates.
 */
public class BAT extends EIObject
{
    /**
     * Set by mapOwnVol to the BAT whose uid is the owning BAS's affiliated logical media id. It is
     * null until mapping runs, or when no BAS is found. While it is null, getOwnVirtualVol looks
     * the volume up on the device.
     */
    public BAT ownVV = null;
    /**
     * Set by mapOwnBAS from getBASUid. While it stays null, getOwnBAS repeats the device lookup on
     * every call.
     */
    public BAS ownBAS = null;
    /**
     * Hex id strings and the BAT index are set only by mapping and the byte-only constructor. The
     * matching getters read the source bytes again on each call.
     */
    String SASid;
    String BASid;
    String BATid;
    int IndexOfBAT;
    public ArrayList backups = new ArrayList();
    /**
     * Cached attribute strings. They stay "" until initAttribute, replaceAttribute or the setters
     * fill them, and their getters return them without a device call.
     */
    String batName;
    String batComment;
    String groupLabel;
    private String virtualVolumeAttribute;
    private String volPairAsyncAttribute;
    private String virtualLVPartitionIndexAttribute;
    private String flushInformation;
    private String srcBASForVV;
    /**
     * parsePlatform returns the position in this array, so the order fixes the numeric codes:
     * Windows 0, Solaris 1, Linux 2.
     */
    public static final String platform[] = { "Windows", "Solaris", "Linux" };
    /**
     * Result codes of getCodeOfCanDoOp, where CODE_ALLOW (1) means no check failed. The values are
     * not contiguous (9 jumps to 16 and 25 jumps to 32), so compare against the names rather than
     * ranges.
     */
    public static final int CODE_ALLOW = 1;
    public static final int CODE_MAPPED = 2;
    public static final int CODE_ACTIVATED = 3;
    public static final int CODE_REACH_MAX_BAT_CNT = 4;
    public static final int CODE_HAS_ACTIVATED_BAT_MEMBER = 5;
    public static final int CODE_ROLLBACK_IN_PROGRESS = 6;
    public static final int CODE_ROLLBACK_TARGET_MAPPED = 7;
    public static final int CODE_ROLLBACK_BATS_UNMAP = 8;
    public static final int CODE_ROLLBACK_BAS_SRC_SMS = 9;
    public static final int CODE_ROLLBACK_BAS_TARGET_SMS = 16;
    public static final int CODE_SRC_VOL_OF_VIRTUAL_PAIR = 17;
    public static final int CODE_SRC_VOL_OF_SMP = 18;
    public static final int CODE_VIRTUAL_VOL_DEST_SMS_NOT_SPLIT = 19;
    public static final int CODE_VIRTUAL_VOL_ASSIGN_REMOTE = 20;
    public static final int CODE_POOL_LDLV_FATAL_FAIL = 21;
    public static final int CODE_SAS_OFFLINE = 22;
    public static final int CODE_VV_ASSIGNED_REMOTE = 23;
    public static final int CODE_REACHED_MAX_BAT_CNT_IN_A_POOL = 24;
    public static final int STATUS_REACHED_MAX_SRC_VOL_LIMIT_IN_A_POOL = 25;
    public static final int STATUS_REACHED_MAX_PAIR_LIMIT_IN_A_POOL = 32;
    public static final int STATUS_SRC_TO_DEST_LIMIT = 33;
    public static final int STATUS_VOL_PAIR_NEED_DEL = 34;
    public static final int CODE_DENY = 255;
    /**
     * Operation selectors passed to getCodeOfCanDoOp. Any other value falls through every branch
     * and yields CODE_ALLOW.
     */
    public static final int OP_DELETE_VIRTUAL_VOL = 1;
    public static final int OP_DELETE_VIRTUAL_SNAPSHOT = 2;
    public static final int OP_SI_ROLLBACK = 3;
    public static final int OP_VV_ROLLBACK = 4;
    public static final int OP_VV_MAP = 5;
    public static final int OP_VV_TAKE_SI = 6;
    /**
     * Values of the operation identifier field returned by getOperationIdentifier. The create,
     * delete and extend checks below compare against 1, 2 and 3 directly.
     */
    public static final int OP_TYPE_NOOPERATION = 0;
    public static final int OP_TYPE_CREATE = 1;
    public static final int OP_TYPE_DELETE = 2;
    public static final int OP_TYPE_EXTEND = 3;
    /**
     * Values of the operation status field returned by getOperationStatus, as tested by
     * isOpInProgress, isOpCompleted and isOpFailed.
     */
    public static final int OP_STATUS_INPROGRESS = 0;
    public static final int OP_STATUS_COMPLETED = 1;
    public static final int OP_STATUS_FAILED = 2;
    /**
     * Values of getOperationCodeCurrentPerformed. isCreatingOrDeleting tests 1, and getStatus and
     * getOpString test 2.
     */
    public static final int OP_CODE_CURRENT_CREATE_DELETE = 1;
    public static final int OP_CODE_CURRENT_INIT_MERGE = 2;
    /**
     * Capacity keyed by media extent uid. setCapaDistriOverMes sets it, and getCapaDistriOverMes
     * seeds it with zeros when it is empty.
     */
    private HashMap<Long, Long> CapaDistriOverMes;
    /**
     * Uid of the Device passed to the device constructors. The byte-only constructor leaves it at
     * 0.
     */
    long DeviceID = 0;
    
    /**
     * Counts the active virtual snapshots the device lists for this uid that also pass
     * isVirtualSnapshot. One such snapshot gives true, and an empty list gives false.
     */
    public boolean hasSI() {
        final ArrayList siList = this.device.getActVirtualSnapshotsByVVUid(this.getBATUid());
        int virtualSi = 0;
        for (final Object item : siList) {
            final BAT snapshot = (BAT) item;
            if (snapshot.isVirtualSnapshot()) {
                ++virtualSi;
            }
        }
        if (virtualSi > 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Holds the sync percentage that vvRollbackInProgress records for a virtual volume. That
     * method resets it to 0 when the matching copy is not syncing.
     */
    int syncPercentage;
    
    public void setSyncPercentage(final int percentage) {
        this.syncPercentage = percentage;
    }
    
    public int getSyncPercentage() {
        return this.syncPercentage;
    }
    
    /**
     * Field initializers run after super parses the source. The body then resets every cached
     * value, so mapping starts from empty attributes and unknown (-1) virtual flags. With
     * initAttribute false, the attribute strings stay empty and only the ids and owner links are
     * filled.
     */
    public BAT(final byte[] source, final Device device, boolean initAttribute) throws AgentException, EIException {
        super(source, 303, "dsBAT.def", device);
        this.batName = "";
        this.batComment = "";
        this.groupLabel = "";
        this.virtualVolumeAttribute = "";
        this.volPairAsyncAttribute = "";
        this.virtualLVPartitionIndexAttribute = "";
        this.flushInformation = "";
        this.srcBASForVV = "";
        this.DeviceID = 0L;
        this.syncPercentage = 0;
        this.isReclaiming = false;
        this.CapaDistriOverMes = new HashMap<Long, Long>();
        this.isVirtualVolume = -1;
        this.isVirtualSnapshot = -1;
        this.migrationScheduleTime = "";
        this.migrationScheduleAttribute = "";
        this.DeviceID = device.getUID();
        this.mapping(initAttribute);
    }
    
    /**
     * Always loads the attributes from the device.
     */
    public BAT(final byte[] source, final Device device) throws AgentException, EIException {
        this(source, device, true);
    }
    
    /**
     * Parses without a Device: it sets source, definition file and index directly, builds keys
     * with initKeys and reads the ids. It never calls mapping, so ownBAS and ownVV stay null,
     * every attribute string stays empty and DeviceID stays 0.
     */
    public BAT(final byte[] source) throws AgentException, EIException {
        this.SASid = "";
        this.BASid = "";
        this.BATid = "";
        this.backups = new ArrayList();
        this.batName = "";
        this.batComment = "";
        this.groupLabel = "";
        this.virtualVolumeAttribute = "";
        this.volPairAsyncAttribute = "";
        this.virtualLVPartitionIndexAttribute = "";
        this.flushInformation = "";
        this.srcBASForVV = "";
        this.DeviceID = 0L;
        this.syncPercentage = 0;
        this.isReclaiming = false;
        this.CapaDistriOverMes = new HashMap<Long, Long>();
        this.isVirtualVolume = -1;
        this.isVirtualSnapshot = -1;
        this.migrationScheduleTime = "";
        this.migrationScheduleAttribute = "";
        this.source = source;
        this.defFile = "dsBAT.def";
        this.dataIndex = 303;
        this.initKeys();
        this.SASid = this.getSASIdString();
        this.BASid = this.getBASIdString();
        this.BATid = this.getBATIdString();
        this.IndexOfBAT = this.getIndexOfBAT();
    }
    
    /**
     * The id fields are refreshed before the device is asked for attributes. mapOwnVol runs after
     * mapOwnBAS because it reaches the BAS through getOwnBAS and so reuses the one just cached.
     * Returns this so calls can be chained.
     */
    public BAT mapping(final boolean initAttribute) throws AgentException, EIException {
        this.SASid = this.getSASIdString();
        this.BASid = this.getBASIdString();
        this.BATid = this.getBATIdString();
        this.IndexOfBAT = this.getIndexOfBAT();
        if (initAttribute) {
            this.initAttribute();
        }
        this.mapOwnBAS();
        this.mapOwnVol();
        return this;
    }
    
    public BAT mapping() throws AgentException, EIException {
        return this.mapping(true);
    }
    
    /**
     * Replaces the cached BAS. It is null when the device has no BAS with this BAS uid.
     */
    private void mapOwnBAS() {
        this.ownBAS = null;
        this.ownBAS = this.device.getBASObject(this.getBASUid());
    }
    
    /**
     * Cleared first, so a BAT whose BAS is missing ends with no cached volume rather than a stale
     * one.
     */
    private void mapOwnVol() {
        this.ownVV = null;
        final BAS ownBAS = this.getOwnBAS();
        if (ownBAS != null) {
            this.ownVV = this.device.getBATObject(ownBAS.getAffLogicalMediaId());
        }
    }
    
    public long getDeviceID() {
        return this.DeviceID;
    }
    
    /**
     * True whenever the BAT entry count and the data block entry count differ, in either
     * direction. For example, 10 and 8 give true, while 10 and 10 give false.
     */
    public boolean isBATBadBlock() {
        if (this.getNumOfBATFilled() - this.getNumOfDataBlockFilled() != 0L) {
            return true;
        }
        return false;
    }
    
    /**
     * Copies the DataManager list fetched with 23 (its items are cast to BAT). Returns true if any
     * BAT sharing this BAS uid, this one included, has differing counts per isBATBadBlock.
     */
    public boolean showBADonGUI() {
        final ArrayList batList = new ArrayList(this.device.dataManager.getEIObjects(23));
        for (int i = 0; i < batList.size(); ++i) {
            final BAT bat = (BAT) batList.get(i);
            if (bat.getBASUid() == this.getBASUid() && bat.isBATBadBlock()) {
                return true;
            }
        }
        return false;
    }
    
    public byte[] getSource() {
        return this.source;
    }
    
    /**
     * Asks the device on every call, unlike getGroupLabelAttribute, which returns the cached copy.
     * Returns "" while an operation is in progress.
     */
    public String getGroupLabel() throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            return this.device.getBATGroupLabel(this);
        }
        return "";
    }
    
    /**
     * Makes two device reads: true selects the name and false the comment. Both are left unchanged
     * while an operation runs.
     */
    private void initNameAndComment() throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            this.batName = this.device.getBASorBATLabel(this, true);
            this.batComment = this.device.getBASorBATLabel(this, false);
        }
    }
    
    /**
     * Does nothing while an operation is in progress, so cached values keep their last contents.
     * Devices that support multiple attributes are read in one request: all keys ("*") with
     * tiering, or a fixed set of eight keys without it. A key missing from the map becomes "". The
     * virtual flags are computed last because chkVirtualVolume reads virtualVolumeAttribute. They
     * are stored as 1 or 0, so later isVirtualVolume and isVirtualSnapshot calls use the cache.
     */
    public void initAttribute() throws AgentException, EIException {
        if (this.isOpInProgress()) {
            return;
        }
        if (this.device.supportMultipleAttributes()) {
            HashMap<String, String> map = null;
            if (device.supportTiering()) {
                map = this.device.getDataServiceAttrNew(this, new String[] { "*" });
            }
            else {
            final String[] keys = { dataServiceCode.preDefinedObjAttribute[0], dataServiceCode.preDefinedObjAttribute[3], dataServiceCode.preDefinedObjAttribute[4], dataServiceCode.virtualObjAttribute[6], dataServiceCode.virtualObjAttribute[17], dataServiceCode.EonstorDSAttribute.VLvPartitionIndex.getAttributeKey(), dataServiceCode.EonstorDSAttribute.flushInformation.getAttributeKey(), dataServiceCode.EonstorDSAttribute.SrcBASForVV.getAttributeKey() };
            map = this.device.getDataServiceAttribute(this, keys);
            }
            this.groupLabel = this.device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[0], "");
            this.batName = this.device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[3], "");
            this.batComment = this.device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[4], "");
            this.virtualVolumeAttribute = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[6], "");
            this.volPairAsyncAttribute = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[17], "");
            this.virtualLVPartitionIndexAttribute = this.device.getHashMapValue(map, dataServiceCode.EonstorDSAttribute.VLvPartitionIndex.getAttributeKey(), "");
            this.flushInformation = this.device.getHashMapValue(map, dataServiceCode.EonstorDSAttribute.flushInformation.getAttributeKey(), "");
            this.srcBASForVV = this.device.getHashMapValue(map, dataServiceCode.EonstorDSAttribute.SrcBASForVV.getAttributeKey(), "");
            this.isVirtualVolume = (this.chkVirtualVolume() ? 1 : 0);
            this.isVirtualSnapshot = (this.chkVirtualSnapshot() ? 1 : 0);
        }
        else {
            // Older devices need one device read per attribute. The virtual volume attribute is
            // read only when isVirtualVolume is false at this point. On first load the flag is -1,
            // so that test calls chkVirtualVolume with the currently cached attribute.
            this.groupLabel = this.getGroupLabel();
            this.initNameAndComment();
            if (!this.isVirtualVolume()) {
                this.virtualVolumeAttribute = this.device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[6]);
            }
            this.volPairAsyncAttribute = this.device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[17]);
            this.virtualLVPartitionIndexAttribute = this.device.getDataServiceAttribute(this, dataServiceCode.EonstorDSAttribute.VLvPartitionIndex.getAttributeKey());
            this.flushInformation = this.device.getDataServiceAttribute(this, dataServiceCode.EonstorDSAttribute.flushInformation.getAttributeKey());
            this.srcBASForVV = this.device.getDataServiceAttribute(this, dataServiceCode.EonstorDSAttribute.SrcBASForVV.getAttributeKey());
            this.isVirtualVolume = (this.chkVirtualVolume() ? 1 : 0);
            this.isVirtualSnapshot = (this.chkVirtualSnapshot() ? 1 : 0);
        }
    }
    
    /**
     * Builds a display map with readable keys, leaving out empty strings and false flags. A BAT
     * with no attributes gives an empty map.
     */
    public HashMap<String, String> getAllAttributesToString() {
        final HashMap<String, String> all = new HashMap<String, String>();
        if (!this.getName().equals("")) {
            all.put("Name", this.getName());
        }
        if (!this.getComment().equals("")) {
            all.put("Comment", this.getComment());
        }
        if (!this.getGroupLabelAttribute().equals("")) {
            all.put("Group", this.getGroupLabelAttribute());
        }
        if (this.isVirtualVolume()) {
            all.put("Virtual Volume", String.valueOf(this.isVirtualVolume()));
        }
        if (this.isVirtualSnapshot()) {
            all.put("Virtual Snapshot", String.valueOf(this.isVirtualSnapshot()));
        }
        if (!this.getVirtualVolumeAttribute().equals("")) {
            all.put("Virtual Volume Attribute", this.getVirtualVolumeAttribute());
        }
        if (!this.getVolPairAsyncAttribute().equals("")) {
            all.put("For Asynchronize Pair", this.getVolPairAsyncAttribute());
        }
        if (!this.getVirtualLVPartitionIndexAttribute().equals("")) {
            all.put("Meta-Partition Index", this.getVirtualLVPartitionIndexAttribute());
        }
        if (!this.getFlushInformationAttribute().equals("")) {
            all.put("Flush Information", this.getFlushInformationAttribute());
        }
        if (!this.getSrcBASForVVAttribute().equals("")) {
            all.put("For Container", this.getSrcBASForVVAttribute());
        }
        return all;
    }
    
    /**
     * Copies the eight cached attribute strings from another instance without any device call. The
     * cached virtual flags are not copied and keep this instance's values.
     */
    public void replaceAttribute(final BAT oldBAT) {
        this.groupLabel = oldBAT.getGroupLabelAttribute();
        this.batName = oldBAT.getName();
        this.batComment = oldBAT.getComment();
        this.virtualVolumeAttribute = oldBAT.getVirtualVolumeAttribute();
        this.volPairAsyncAttribute = oldBAT.getVolPairAsyncAttribute();
        this.virtualLVPartitionIndexAttribute = oldBAT.getVirtualLVPartitionIndexAttribute();
        this.flushInformation = oldBAT.getFlushInformationAttribute();
        this.srcBASForVV = oldBAT.getSrcBASForVVAttribute();
    }
    
    public void initName() throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            this.batName = this.device.getBASorBATLabel(this, true);
        }
    }
    
    public void initComment() throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            this.batComment = this.device.getBASorBATLabel(this, false);
        }
    }
    
    /**
     * Writes through the device, then rereads every attribute and remaps both owner links, so the
     * cached strings, virtual flags and links all reflect the write. Does nothing while an
     * operation is in progress.
     */
    public void setAttribute(final String key, final String value) throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            this.device.setDataServiceObjectLabel(this, key, value);
            this.initAttribute();
            this.mapOwnBAS();
            this.mapOwnVol();
        }
    }
    
    /**
     * Writes the name, then reads it back, so batName holds what the device stored.
     */
    public void setName(final String val) throws AgentException, EIException {
        if (this.isOpInProgress()) {
            return;
        }
        this.device.setBASorBATLabel(this, true, val);
        this.initName();
    }
    
    /**
     * After a normal return, forces the cached name to val, even when setName skipped the write
     * because an operation was in progress. Any exception clears the name to "".
     */
    public void setNameWhatEver(final String val) {
        try {
            this.setName(val);
            this.batName = val;
        }
        catch (Exception ex) {
            this.batName = "";
        }
    }
    
    /**
     * Writes the comment, then reads it back, so batComment holds what the device stored.
     */
    public void setComment(final String val) throws AgentException, EIException {
        if (this.isOpInProgress()) {
            return;
        }
        this.device.setBASorBATLabel(this, false, val);
        this.initComment();
    }
    
    /**
     * After a normal return, forces the cached comment to val, even when the write was skipped.
     * Any exception clears it to "".
     */
    public void setCommentWhatEver(final String val) {
        try {
            this.setComment(val);
            this.batComment = val;
        }
        catch (Exception ex) {
            this.batComment = "";
        }
    }
    
    public String getGroupLabelAttribute() {
        return this.groupLabel;
    }
    
    public String getVirtualVolumeAttribute() {
        return this.virtualVolumeAttribute;
    }
    
    public String getVolPairAsyncAttribute() {
        return this.volPairAsyncAttribute;
    }
    
    public String getVirtualLVPartitionIndexAttribute() {
        return this.virtualLVPartitionIndexAttribute;
    }
    
    public String getFlushInformationAttribute() {
        return this.flushInformation;
    }
    
    public String getSrcBASForVVAttribute() {
        return this.srcBASForVV;
    }
    
    /**
     * Parses the cached string, giving 0 for empty or non-numeric text. For example, "" gives 0
     * and "3" gives 3.
     */
    public int getVirtualLVPartitionIndexValue() {
        try {
            return Integer.parseInt(this.virtualLVPartitionIndexAttribute);
        }
        catch (Exception e) {
            return 0;
        }
    }
    
    /**
     * Splits on ';' with String.split, which drops trailing empty parts. For example, "a;b;" gives
     * {"a","b"}, and an empty attribute gives a one-element array holding "".
     */
    public String[] getFlushInformation() {
        return this.getFlushInformationAttribute().split("[;]");
    }
    
    /**
     * Matches exactly and case-sensitively against platform, so "Linux" gives 2 and "linux" gives
     * -1. The argument must not be null.
     */
    public static int parsePlatform(final String platform) {
        for (int i = 0; i < BAT.platform.length; ++i) {
            if (platform.equals(BAT.platform[i])) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Joins the parts with ';' and no trailing separator: {"a","b"} becomes "a;b", and an empty
     * array becomes "". The device is written only when the result differs from the cached value,
     * and setAttribute then rereads all attributes.
     */
    public void setFlushInformation(final String[] flushData) throws AgentException, EIException {
        String val = "";
        for (int i = 0; i < flushData.length; ++i) {
            val += flushData[i];
            if (i != flushData.length - 1) {
                val += ";";
            }
        }
        if (!val.equals(this.getFlushInformationAttribute())) {
            this.setAttribute(dataServiceCode.EonstorDSAttribute.flushInformation.getAttributeKey(), val);
        }
    }
    
    public String getName() {
        return this.batName;
    }
    
    public String getComment() {
        return this.batComment;
    }
    
    /**
     * Renders the first 8 id bytes as 16 uppercase hex digits, highest index first. Bytes 01 02 03
     * 04 05 06 07 08 at indexes 0 to 7 become "0807060504030201". Each byte is split into high and
     * low nibbles, so values below 0x10 keep a leading zero. The field must supply at least 8
     * bytes.
     */
    public String getSASIdString() {
        final StringBuffer rc = new StringBuffer();
        final byte[] id = this.getByteValue("SectionAllocationSystemUniqueID");
        for (int i = 7; i >= 0; --i) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xF));
        }
        return rc.toString().toUpperCase();
    }
    
    public long getSASUid() {
        return this.getLongValue("SectionAllocationSystemUniqueID");
    }
    
    public String getBATLabel() {
        return "bat";
    }
    
    /**
     * Same rendering as getSASIdString, applied to the BAS id field.
     */
    public String getBASIdString() {
        final StringBuffer rc = new StringBuffer();
        final byte[] id = this.getByteValue("BlockAssociationSystemUniqueID");
        for (int i = 7; i >= 0; --i) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xF));
        }
        return rc.toString().toUpperCase();
    }
    
    public long getBASUid() {
        return this.getLongValue("BlockAssociationSystemUniqueID");
    }
    
    /**
     * Same rendering for this BAT's own id. getBelongBATForCreateSAS and getBelongBASForCreateSAS
     * compare attribute values against this string.
     */
    public String getBATIdString() {
        final StringBuffer rc = new StringBuffer();
        final byte[] id = this.getByteValue("BlockAssociationTableUniqueID");
        for (int i = 7; i >= 0; --i) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xF));
        }
        return rc.toString().toUpperCase();
    }
    
    public long getBATUid() {
        return this.getLongValue("BlockAssociationTableUniqueID");
    }
    
    public int getIndexOfBAT() {
        return this.getIntValue("IndexOfBATInSetOfBATs");
    }
    
    public long getTotalDataBlockEntrySize() {
        return this.getLongValue("TotalNumberOfDataBlockEntries");
    }
    
    public long getNumOfDataBlockFilled() {
        return this.getLongValue("NumberOfDataBlockEntries");
    }
    
    public long getNumOfBATFilled() {
        return this.getLongValue("NumberOfBATEntries");
    }
    
    public long getTotalVolumeCapacity() {
        return this.getLongValue("TotalVolumeCapacity");
    }
    
    /**
     * The newer record layout is recognised by length alone. A source longer than 88 bytes selects
     * the OperationStatus decoding in getStatus, getOpString and getCompletePercentage. Anything
     * shorter selects the older decoding based on the time fields.
     */
    public boolean isSupportNewDataStructure() {
        if (this.source.length > 88) {
            return true;
        }
        return false;
    }
    
    /**
     * False when the volume is not mapped, or when its size equals the BAS minimum virtual volume
     * size. A missing BAS skips the size test.
     */
    public boolean supportReclaim() {
        if ((this.getOwnBAS() != null && this.getVVSize() == this.getOwnBAS().getMinVirtualVolSize()) || !this.isMapped()) {
            return false;
        }
        return true;
    }
    
    /**
     * Reclaim state is set from outside by setReclaiming and setReclaimInfo, and
     * getReclaimPercentage reads both fields.
     */
    boolean isReclaiming;
    Vector val;
    
    public void setReclaiming(final boolean b) {
        this.isReclaiming = b;
    }
    
    public boolean isReclaiming() {
        return this.isReclaiming;
    }
    
    /**
     * Returns 0 unless reclaiming is on and the info is non-empty. It then expects at least two
     * elements whose text parses as long, and passes the second and then the first to
     * Tool.getPercentage.
     */
    public int getReclaimPercentage() {
        int p = 0;
        if (this.isReclaiming && this.val != null && this.val.size() > 0) {
            final long val1 = Long.parseLong(this.val.elementAt(0).toString());
            final long val2 = Long.parseLong(this.val.elementAt(1).toString());
            p = Tool.getPercentage(val2, val1);
        }
        return p;
    }
    
    public void setReclaimInfo(final Vector v) {
        this.val = v;
    }
    
    public long getTotalVolumeCapacityAfterOP() {
        return this.getLongValue("TotalVolumeCapacityAfterOP");
    }
    
    /**
     * The raw status word that the getters below slice into fields.
     */
    public int getOperationStatusMap() {
        return this.getIntValue("OperationStatus");
    }
    
    /**
     * In progress means a nonzero identifier with status 0. An identifier of 0 counts as no
     * operation, even when the status field is 0.
     */
    public boolean isOpInProgress() {
        if (this.getOperationIdentifier() != 0 && this.getOperationStatus() == 0) {
            return true;
        }
        return false;
    }
    
    public boolean isOpCompleted() {
        if (this.getOperationStatus() == 1) {
            return true;
        }
        return false;
    }
    
    public boolean isOpFailed() {
        if (this.getOperationStatus() == 2) {
            return true;
        }
        return false;
    }
    
    /**
     * Reads bit positions 0 to 1 through Tool.getBitValue. The getters below read positions 4–7,
     * 8–15, 16–20 and 21–23 of the same word.
     */
    public int getOperationIdentifier() {
        return Tool.getBitValue(this.getOperationStatusMap(), 0, 1);
    }
    
    public int getOperationStatus() {
        return Tool.getBitValue(this.getOperationStatusMap(), 4, 7);
    }
    
    public int getOperationCompletionPercentage() {
        return Tool.getBitValue(this.getOperationStatusMap(), 8, 15);
    }
    
    public int getOperationSubCode() {
        return Tool.getBitValue(this.getOperationStatusMap(), 16, 20);
    }
    
    public int getOperationCodeCurrentPerformed() {
        return Tool.getBitValue(this.getOperationStatusMap(), 21, 23);
    }
    
    /**
     * Megabytes used: filled data blocks times the BAS data block size, shifted right by 20 bits.
     * Multiplication binds tighter than the shift, so 100 blocks of 1,048,576 bytes give 100.
     * Returns 0 for BATs that are not virtual volumes, or on devices without 371 data service
     * support.
     */
    public long getVVUsedSize() {
        if (this.device.support371DataService() && this.isVirtualVolume()) {
            return this.getNumOfDataBlockFilled() * this.getOwnBAS().dataBlockSize >> 20;
        }
        return 0L;
    }
    
    /**
     * Same computation for any BAT, without the device or virtual volume check. It needs an owning
     * BAS.
     */
    public long getBATUsedSize() {
        return this.getNumOfDataBlockFilled() * this.getOwnBAS().dataBlockSize >> 20;
    }
    
    /**
     * Multiplies the capacity by 512 and shifts right by 20 bits to get megabytes, so 2,097,152
     * gives 1024. Returns 0 unless this is a virtual volume on a device with 371 data service
     * support.
     */
    public long getVVSize() {
        if (this.device.support371DataService() && this.isVirtualVolume()) {
            return this.getTotalVolumeCapacity() * 512L >> 20;
        }
        return 0L;
    }
    
    /**
     * Same conversion as getVVSize, with no device or virtual volume check.
     */
    public long getSize() {
        return this.getTotalVolumeCapacity() * 512L >> 20;
    }
    
    /**
     * Same conversion, applied to the capacity field recorded for after the current operation.
     */
    public long getVVSizeAfterOP() {
        if (this.device.support371DataService() && this.isVirtualVolume()) {
            return this.getTotalVolumeCapacityAfterOP() * 512L >> 20;
        }
        return 0L;
    }
    
    /**
     * Unconditional form of getVVSizeAfterOP.
     */
    public long getSizeAfterOP() {
        return this.getTotalVolumeCapacityAfterOP() * 512L >> 20;
    }
    
    /**
     * Passes mb unchanged to expandBAT with all three uids. The call is skipped on devices without
     * 371 data service support.
     */
    public void setVirtualVolumeSize(final long mb) throws AgentException, EIException {
        if (!this.device.support371DataService()) {
            return;
        }
        this.device.expandBAT(this.getSASUid(), this.getBASUid(), this.getBATUid(), mb);
    }
    
    public int getActSeqNum() {
        return this.getIntValue("ActivationSequenceNumber");
    }
    
    /**
     * Adding Device.BASETIME to the stored value and multiplying by 1000 gives the milliseconds
     * java.util.Date expects. Zero or negative values, including the -1 that getStatus checks for,
     * show "Not Created".
     */
    public String getCreateTimeString() {
        boolean schedule = false;
        final String str = String.valueOf(this.getCreateTime());
        long time;
        if (str.indexOf("+") > 0) {
            time = Long.parseLong(str.substring(0, str.length() - 1));
            schedule = true;
        }
        else {
            time = Long.parseLong(str);
        }
        String ret;
        if (time > 0L) {
            time = (time + Device.BASETIME) * 1000L;
            final Date d = new Date(time);
            if (schedule) {
                ret = this.device.DATE_FMT.format(d);
            }
            else {
                ret = this.device.DATE_FMT.format(d);
            }
        }
        else {
            ret = "Not Created";
        }
        return ret;
    }
    
    public long getCreateTime() {
        return this.getLongValue("BATCreationTime");
    }
    
    /**
     * In the newer layout the checks run in a fixed order: create (1) wins over delete (3), then
     * the init/merge code (2), then an extend in progress (4), with 0 for none. In the older
     * layout, a creation time of 0 returns bits 5–7 of the last modification time, so 0x40 gives
     * 2. A creation time of -1 with that field equal to 1 returns 3.
     */
    public int getStatus() {
        if (this.isSupportNewDataStructure()) {
            if (this.isCreateInProgress()) {
                return 1;
            }
            if (this.isDeleteInProgress()) {
                return 3;
            }
            if (this.getOperationCodeCurrentPerformed() == 2) {
                return 2;
            }
            if (this.getOperationIdentifier() == 3 && this.getOperationStatus() == 0) {
                return 4;
            }
            return 0;
        }
        else {
            if (this.getCreateTime() == 0L) {
                return (int)((this.getLastModifyTime() & 0xE0L) >> 5);
            }
            if (this.getCreateTime() == -1L && (this.getLastModifyTime() & 0xE0L) >> 5 == 1L) {
                return 3;
            }
            return 0;
        }
    }
    
    /**
     * Always uses the older decoding, whatever the source length.
     */
    public int getStatus_364() {
        if (this.getCreateTime() == 0L) {
            return (int)((this.getLastModifyTime() & 0xE0L) >> 5);
        }
        if (this.getCreateTime() == -1L && (this.getLastModifyTime() & 0xE0L) >> 5 == 1L) {
            return 3;
        }
        return 0;
    }
    
    /**
     * The newer layout follows the same order as getStatus, and create picks "Initializing, " over
     * "Merging, " for code 2. In the older layout with creation time 0, the whole last
     * modification value is compared with 1 and 2, and any other value returns "".
     */
    public String getOpString(final boolean create) {
        int status = 0;
        String ret = "";
        final long creation = this.getCreateTime();
        if (this.isSupportNewDataStructure()) {
            if (this.isCreateInProgress()) {
                ret = "Creating, ";
            }
            else if (this.isDeleteInProgress()) {
                ret = "Deleting, ";
            }
            else if (this.getOperationCodeCurrentPerformed() == 2) {
                ret = (create ? "Initializing, " : "Merging, ");
            }
            else if (this.getOperationIdentifier() == 3 && this.getOperationStatus() == 0) {
                ret = "Extending, ";
            }
        }
        else if (creation == 0L) {
            status = (int)((long)0 | this.getLastModifyTime());
            switch (status) {
                case 1: {
                    ret = (create ? "Creating, " : "Deleting, ");
                    break;
                }
                case 2: {
                    ret = (create ? "Initializing, " : "Merging, ");
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Also true when the current-performed code is 1, even with no create or delete identifier
     * set.
     */
    public boolean isCreatingOrDeleting() {
        if (this.getOperationCodeCurrentPerformed() == 1 || this.isCreateInProgress() || this.isDeleteInProgress()) {
            return true;
        }
        return false;
    }
    
    public boolean isCreateInProgress() {
        if (this.getOperationIdentifier() == 1 && this.getOperationStatus() == 0) {
            return true;
        }
        return false;
    }
    
    public boolean isCreateComplete() {
        if (this.getOperationIdentifier() == 1 && this.getOperationStatus() == 1) {
            return true;
        }
        return false;
    }
    
    public boolean isDeleteInProgress() {
        if (this.getOperationIdentifier() == 2 && this.getOperationStatus() == 0) {
            return true;
        }
        return false;
    }
    
    public boolean isDeleteComplete() {
        if (this.getOperationIdentifier() == 2 && this.getOperationStatus() == 1) {
            return true;
        }
        return false;
    }
    
    public boolean isExpandComplete() {
        if (this.getOperationIdentifier() == 3 && this.getOperationStatus() == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Newer layout: returns the 8-bit percentage field, but only while an operation is in
     * progress. Older layout: returns bits 16–23 of the last modification time when the creation
     * time is 0 or -1, so 0x320000 gives 50. Anything else gives 0.
     */
    public int getCompletePercentage() {
        int p = 0;
        final long creation = this.getCreateTime();
        if (this.isSupportNewDataStructure()) {
            if (this.isOpInProgress()) {
                p = this.getOperationCompletionPercentage();
            }
        }
        else if (creation == 0L || creation == -1L) {
            p = (int)((this.getLastModifyTime() & 0xFF0000L) >> 16);
        }
        return p;
    }
    
    /**
     * Uses the same time conversion as getCreateTimeString, and shows "Not Actived" for zero or
     * negative times.
     */
    public String getActActualTimeString() {
        long time = this.getActActualTime();
        String ret;
        if (time > 0L) {
            time = (time + Device.BASETIME) * 1000L;
            final Date d = new Date(time);
            ret = this.device.DATE_FMT.format(d);
        }
        else {
            ret = "Not Actived";
        }
        return ret;
    }
    
    public long getActActualTime() {
        return this.getLongValue("BATActivationActualTime");
    }
    
    /**
     * Uses the same conversion with " (Scheduled)" appended, and shows "Not Actived" when no
     * schedule time is set.
     */
    public String getActScheduleTimeString() {
        long time = this.getActScheduleTime();
        String ret;
        if (time > 0L) {
            time = (time + Device.BASETIME) * 1000L;
            final Date d = new Date(time);
            ret = this.device.DATE_FMT.format(d) + " (Scheduled)";
        }
        else {
            ret = "Not Actived";
        }
        return ret;
    }
    
    public long getActScheduleTime() {
        return this.getLongValue("BATActivationScheduleTime");
    }
    
    /**
     * Uses the same conversion, and shows "No Modified" for zero or negative times.
     */
    public String getLastModifyTimeString() {
        long time = this.getLastModifyTime();
        String ret;
        if (time > 0L) {
            time = (time + Device.BASETIME) * 1000L;
            final Date d = new Date(time);
            ret = this.device.DATE_FMT.format(d);
        }
        else {
            ret = "No Modified";
        }
        return ret;
    }
    
    public long getLastModifyTime() {
        return this.getLongValue("BATLastModificationTime");
    }
    
    /**
     * Among the owning BAS's BATs, finds the lowest index held by one that is neither active nor
     * ever activated (activation time 0), starting from 28. This BAT qualifies only if it is such
     * a BAT and holds that lowest index. For example, unactivated BATs at indexes 3 and 5 allow
     * only index 3, and an index above 28 never qualifies. Requires an owning BAS.
     */
    public boolean canDoActive(final int maxActCnt) {
        boolean rc = false;
        final BAS ownBAS = this.getOwnBAS();
        final ArrayList bats = ownBAS.getBelongBAT();
        int smallIndex = 28;
        for (final Object item : bats) {
            final BAT bat = (BAT) item;
            if (!bat.isActive() && bat.getActActualTime() == 0L && bat.getIndexOfBAT() < smallIndex) {
                smallIndex = bat.getIndexOfBAT();
            }
        }
        if (!this.isActive() && this.getActActualTime() == 0L && this.getIndexOfBAT() == smallIndex) {
            rc = true;
        }
        if (rc && bats.size() < maxActCnt) {
            rc = true;
        }
        return rc;
    }
    
    /**
     * This getter and the two below delegate to the owning BAS and fail if getOwnBAS returns null.
     */
    public int getLdLvId() {
        return this.getOwnBAS().getLdLvId();
    }
    
    public int getPartitionTag() {
        return this.getOwnBAS().getPartitionTag();
    }
    
    public int getPartitionIndex() {
        return this.getOwnBAS().getPartitionIndex();
    }
    
    public SAS getOwnSAS() {
        return this.device.getSASObject(this.getSASUid());
    }
    
    /**
     * Scans every BAT in list 23 for one that passes isBATForVVCreateSAS and whose BAS attribute
     * equals this BAT's hex id. Returns the first match, or null.
     */
    public BAT getBelongBATForCreateSAS() {
        final ArrayList batList = new ArrayList(this.device.dataManager.getEIObjects(23));
        for (final Object item : batList) {
            final BAT bat = (BAT) item;
            BAS bas = null;
            if (bat.isBATForVVCreateSAS() && (bas = bat.getOwnBAS()) != null && bas.getVVForCreateSASAttribute().equals(this.getBATIdString())) {
                return bat;
            }
        }
        return null;
    }
    
    /**
     * Makes the same attribute match against the BAS objects in list 22 directly, without the
     * BAT-level check.
     */
    public BAS getBelongBASForCreateSAS() {
        final ArrayList basList = new ArrayList(this.device.dataManager.getEIObjects(22));
        for (final Object item : basList) {
            final BAS bas = (BAS) item;
            if (bas.getVVForCreateSASAttribute().equals(this.getBATIdString())) {
                return bas;
            }
        }
        return null;
    }
    
    /**
     * Returns the first async BAT whose owning virtual volume has this uid, or null when there is
     * none.
     */
    public BAT getBelongBATForVolPairAsync() {
        final ArrayList batList = new ArrayList(this.device.dataManager.getEIObjects(23));
        for (final Object item : batList) {
            final BAT bat = (BAT) item;
            if (bat.isBATForAsync() && bat.getOwnVirtualVol().getBATUid() == this.getBATUid()) {
                return bat;
            }
        }
        return null;
    }
    
    /**
     * The order matters. A virtual volume resolves through getBelongSASOfVV. A BAT passing
     * isBATForVVCreateSAS, or one whose BAS reports isRemoveBASForVVCreaateSAS, resolves through
     * its media extent. A virtual snapshot resolves through its owning volume. Anything else gives
     * null.
     */
    public SAS getBelongSAS() {
        if (this.isVirtualVolume()) {
            return this.getBelongSASOfVV();
        }
        if (this.isBATForVVCreateSAS() || (this.getOwnBAS() != null && this.getOwnBAS().isRemoveBASForVVCreaateSAS())) {
            return this.getBelongSASOfBATForCreateSAS();
        }
        if (this.isVirtualSnapshot()) {
            return this.getOwnVirtualVol().getBelongSASOfVV();
        }
        return null;
    }
    
    /**
     * Finds the media extent in list 21 whose logical media id equals this uid, and returns that
     * extent's SAS.
     */
    public SAS getBelongSASOfBATForCreateSAS() {
        final ArrayList meList = new ArrayList(this.device.dataManager.getEIObjects(21));
        for (final Object item : meList) {
            final SASMediaExtent me = (SASMediaExtent) item;
            if (me.getLogicalMediaID() == this.getBATUid()) {
                return me.getOwnSAS();
            }
        }
        return null;
    }
    
    /**
     * Takes two hops. It finds the BAT that names this one through getBelongBATForCreateSAS, then
     * the media extent backed by that BAT, then looks up the SAS by the extent's SAS uid.
     */
    private SAS getBelongSASOfVV() {
        final BAT belongBAT = this.getBelongBATForCreateSAS();
        if (belongBAT == null) {
            return null;
        }
        final ArrayList meList = new ArrayList(this.device.dataManager.getEIObjects(21));
        for (final Object item : meList) {
            final SASMediaExtent me = (SASMediaExtent) item;
            if (me.getLogicalMediaID() == belongBAT.getBATUid()) {
                return this.device.getSASObject(me.getSASUid());
            }
        }
        return null;
    }
    
    public boolean isPreallocate() {
        return this.getOwnBAS().isPreallocate();
    }
    
    /**
     * The fallback lookup is not cached, so until mapping runs, each call repeats it.
     */
    public BAS getOwnBAS() {
        if (this.ownBAS == null) {
            return this.device.getBASObject(this.getBASUid());
        }
        return this.ownBAS;
    }
    
    /**
     * Searches list 39, cast to BAS, by BAS uid. Returns null when nothing matches.
     */
    public BAS getOwnBASForVirtualSnapshot() {
        ArrayList BASs = null;
        BASs = this.device.dataManager.getEIObjects(39);
        for (final Object item : BASs) {
            final BAS bas = (BAS) item;
            if (bas.getBASUid() == this.getBASUid()) {
                return bas;
            }
        }
        return null;
    }
    
    /**
     * Returns the first BAS in list 34 that either has this BAS uid or is the BAS of this BAT's
     * own virtual volume. The own volume is looked up once, on the first entry that does not
     * match, so an empty list or an immediate match skips that lookup.
     */
    public BAS getOwnBASForVirtualVol() {
        ArrayList BASs = null;
        BAT ownVol = null;
        boolean ownVolLooked = false;
        BASs = this.device.dataManager.getEIObjects(34);
        for (final Object item : BASs) {
            final BAS bas = (BAS) item;
            if (bas.getBASUid() == this.getBASUid()) {
                return bas;
            }
            if (!ownVolLooked) {
                ownVol = this.getOwnVirtualVol();
                ownVolLooked = true;
            }
            if (ownVol == null || ownVol.getOwnBAS() == null || bas.getBASUid() != ownVol.getOwnBAS().getBASUid()) {
                continue;
            }
            return bas;
        }
        return null;
    }
    
    /**
     * Returns the cached volume, or else a fresh lookup through the own BAS's affiliated media id.
     * The fallback needs an owning BAS.
     */
    public BAT getOwnVirtualVol() {
        if (this.ownVV == null) {
            return this.device.getBATObject(this.getOwnBAS().getAffLogicalMediaId());
        }
        return this.ownVV;
    }
    
    /**
     * Active means the owning BAS names this BAT uid as currently active. Any exception, such as a
     * missing BAS, reads as not active.
     */
    public boolean isActive() {
        try {
            if (this.getOwnBAS().getCurrentlyActiveBATUid() == this.getBATUid()) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Checks a BAS list supplied by the caller instead of asking the device.
     */
    public boolean isActive(final ArrayList BASs) {
        for (final Object item : BASs) {
            final BAS bas = (BAS) item;
            if (bas.getBASUid() == this.getBASUid() && bas.getCurrentlyActiveBATUid() == this.getBATUid()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both the activation time and the creation time must be positive, so a created BAT that was
     * never activated gives false.
     */
    public boolean isValidActive() {
        if (this.getActActualTime() > 0L && this.getCreateTime() > 0L) {
            return true;
        }
        return false;
    }
    
    /**
     * Logs to stderr, then leaves the deletion to the device.
     */
    public void delMe() throws AgentException, EIException {
        System.err.println("Del BAT: " + this);
        this.device.deleteBAT(this);
    }
    
    /**
     * Equality uses the BAT uid alone, so two instances parsed separately for the same uid are
     * equal.
     */
    @Override
	public boolean equals(final Object obj) {
        if (obj instanceof BAT && this.getBATUid() == ((BAT)obj).getBATUid()) {
            return true;
        }
        return false;
    }
    
    /**
     * Mapped means at least one LUN filter in the DataManager has its snapshot volume id equal to
     * this uid.
     */
    public boolean isMapped() {
        final ArrayList filters = this.device.dataManager.getEIObjects(DataManager.LUN_FILTER);
        for (int i = 0; i < filters.size(); ++i) {
            if (((filterObject)filters.get(i)).getSnapshotLVolId() == this.getBATUid()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns all such filters in DataManager order, or an empty list when the BAT is unmapped.
     */
    public ArrayList getMapInfo() {
        final ArrayList filterArray = new ArrayList();
        final ArrayList filters = this.device.dataManager.getEIObjects(DataManager.LUN_FILTER);
        for (int i = 0; i < filters.size(); ++i) {
            final filterObject filter = (filterObject) filters.get(i);
            if (filter.getSnapshotLVolId() == this.getBATUid()) {
                filterArray.add(filter);
            }
        }
        return filterArray;
    }
    
    /**
     * BATs that are not virtual volumes are never reported as remotely assigned.
     */
    public boolean isVVAssignedRemote() {
        if (!this.isVirtualVolume()) {
            return false;
        }
        return this.device.isVVAssignedRemote(this.getBATUid());
    }
    
    /**
     * Deletes every host LUN whose filter points at this uid. A failed delete is ignored, and the
     * loop goes on with the rest.
     */
    public void setAllUnmap() {
        final ArrayList filters = this.device.dataManager.getEIObjects(DataManager.LUN_FILTER);
        for (int i = 0; i < filters.size(); ++i) {
            final filterObject filterobj = (filterObject) filters.get(i);
            if (filterobj.getSnapshotLVolId() == this.getBATUid()) {
                try {
                    this.device.deleteHostLun(filterobj.getChannelNum(), filterobj.getScsiID(), filterobj.getLunNum());
                }
                catch (Exception ex) {}
            }
        }
    }
    
    /**
     * True only when an owning BAS exists and its affiliated media id is 0.
     */
    public boolean isVirtualVolumeByBASMediaId() {
        BAS bas = null;
        if ((bas = this.getOwnBAS()) != null && bas.getAffLogicalMediaId() == 0L) {
            return true;
        }
        return false;
    }

    /**
     * Three-state cache written by initAttribute: -1 unknown, 1 true, 0 false.
     */
    private int isVirtualVolume = -1;
    
    /**
     * While the cache is unknown, the check runs on every call and its answer is not stored.
     */
    public boolean isVirtualVolume() {
        if (this.isVirtualVolume == -1) {
            return this.chkVirtualVolume();
        }
        if (this.isVirtualVolume == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * True at once for a BAT that is activated (currently active or with a positive activation
     * time), created, and has a non-empty virtual volume attribute of its own. Otherwise it is
     * true only for an activated, created BAT whose BAS exists, has affiliated media id 0 and has
     * a non-empty attribute. For example, an activated, created BAT with an empty attribute but
     * such a BAS counts as a virtual volume.
     */
    public boolean chkVirtualVolume() {
        if ((!this.isActive() && this.getActActualTime() <= 0L) || this.getCreateTime() <= 0L || this.getVirtualVolumeAttribute() == null || this.getVirtualVolumeAttribute().length() == 0) {
            // Fall back to the attribute stored on the owning BAS
            final BAS ownbas = this.getOwnBAS();
            if ((!this.isActive() && this.getActActualTime() <= 0L) || this.getCreateTime() <= 0L || ownbas == null || ownbas.getAffLogicalMediaId() != 0L || ownbas.getVirtualVolumeAttribute() == null || ownbas.getVirtualVolumeAttribute().length() == 0) {
                return false;
            }
            return true;
        }
        return true;
    }
    
    /**
     * Requires an owning BAS with affiliated media id 0 and a non-empty VV-for-create-SAS
     * attribute.
     */
    public boolean isBATForVVCreateSAS() {
        final BAS ownbas = this.getOwnBAS();
        if (ownbas == null || ownbas.getAffLogicalMediaId() != 0L || ownbas.getVVForCreateSASAttribute() == null || ownbas.getVVForCreateSASAttribute().length() == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Applies only the first test of chkVirtualVolume, against the supplied BAS list. There is no
     * second test on the BAS attribute.
     */
    public boolean isVirtualVolume(final ArrayList BASs) {
        if ((!this.isActive(BASs) && this.getActActualTime() <= 0L) || this.getCreateTime() <= 0L || this.getVirtualVolumeAttribute() == null || this.getVirtualVolumeAttribute().length() == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Decided only by whether the cached async attribute is non-empty.
     */
    public boolean isBATForAsync() {
        if (this.getVolPairAsyncAttribute() == null || this.getVolPairAsyncAttribute().length() == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Same three-state cache as isVirtualVolume.
     */
    private int isVirtualSnapshot = -1;
    
    public boolean isVirtualSnapshot() {
        if (this.isVirtualSnapshot == -1) {
            return this.chkVirtualSnapshot();
        }
        if (this.isVirtualSnapshot == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * First scans every SMP in list 32 for one whose source-BAS-for-async attribute equals this
     * BAS hex id, and any such match forces false. Otherwise, true needs all of these: activation,
     * a positive creation time, a device, an owning BAS, and that BAS marked for virtual snapshots
     * or async volume pairs.
     */
    public boolean chkVirtualSnapshot() {
        BAS bas = null;
        boolean sourceSide = false;
        for (final Object item : new ArrayList(this.device.dataManager.getEIObjects(32))) {
            final SMP smp = (SMP) item;
            if (smp.getSourceBASForAsyncAttribute().equals(this.getBASIdString())) {
                sourceSide = true;
                break;
            }
        }
        if (((!this.isActive() && this.getActActualTime() <= 0L) || this.getCreateTime() <= 0L || this.device == null || (bas = this.getOwnBAS()) == null || (!bas.isBASForVirtualSnapshot() && !bas.isBASForVolPairAsync())) || sourceSide) {
            return false;
        }
        return true;
    }
    
    /**
     * The string pulls in getBelongSAS and getBelongBATForCreateSAS, each of which scans
     * DataManager lists, so building it costs several full scans.
     */
    @Override
	public String toString() {
        return "BAT: " + this.getBATIdString() + ", code " + this.hashCode() + "(SAS: " + this.getSASIdString() + ", BAS: " + this.getBASIdString() + ", isVV: " + this.isVirtualVolume() + ", isVirtualSI: " + this.isVirtualSnapshot() + ", isBATForVVCreateSAS: " + this.isBATForVVCreateSAS() + ", isBATForAsync: " + this.isBATForAsync() + ", OpStatus: " + this.getOperationStatusMap() + ", size: " + this.getSize() + ", Act: " + (this.isActive() || this.getActActualTime() > 0L) + ", belongSASObj: " + this.getBelongSAS() + ((this.isVirtualVolume() && this.getBelongBATForCreateSAS() != null) ? (", belongBAT: " + this.getBelongBATForCreateSAS().getBATIdString()) : "") + ")";
    }
    
    /**
     * Sets only the cached label; nothing is written to the device.
     */
    public void setGroupLableWhatEver(final String val) {
        this.groupLabel = val;
    }
    
    /**
     * Writes through setAttribute, then sets the cached value to value, whatever the reread
     * returned. Skipped entirely while an operation runs.
     */
    public void setVirtualVolumeAttributeWhatEver(final String value) throws AgentException, EIException {
        if (!this.isOpInProgress()) {
            this.setAttribute(dataServiceCode.virtualObjAttribute[6], value);
            this.virtualVolumeAttribute = value;
        }
    }
    
    /**
     * Checks the source SMS of every SMP, virtual or not.
     */
    public boolean isSrcVolumeOfVP() {
        final ArrayList smpList = new ArrayList(this.device.dataManager.getEIObjects(32));
        for (final Object item : smpList) {
            final SMP smp = (SMP) item;
            final SMS srcSMS = smp.getSrcSMS();
            if (srcSMS.getAffLogicalMediaId() == this.getBATUid()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Only virtual SMPs count, and pairs without a source SMS are skipped.
     */
    public boolean isSrcVolumeOfVirtualPair() {
        final ArrayList smpList = new ArrayList(this.device.dataManager.getEIObjects(32));
        for (final Object item : smpList) {
            final SMP smp = (SMP) item;
            if (smp.isVirtualSMP()) {
                final SMS srcSMS = smp.getSrcSMS();
                if (srcSMS == null || srcSMS.getAffLogicalMediaId() != this.getBATUid()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when any SMP's destination SMS is affiliated with this uid. SMPs without a destination
     * are skipped.
     */
    public boolean isTargetVolumeOfVP() {
        final ArrayList smpList = new ArrayList(this.device.dataManager.getEIObjects(32));
        for (final Object item : smpList) {
            final SMP smp = (SMP) item;
            final SMS dstSMS = smp.getDestSMS();
            if (dstSMS != null && dstSMS.getAffLogicalMediaId() == this.getBATUid()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Collects the SMS objects in list 31 affiliated with this uid, with duplicates removed
     * through contains and equals. An empty DataManager list gives an empty result.
     */
    public ArrayList getBelongSMSs() {
        final ArrayList rc = new ArrayList();
        ArrayList SMSs = null;
        SMSs = new ArrayList(this.device.dataManager.getEIObjects(31));
        if (SMSs.size() != 0) {
            for (final Object item : SMSs) {
                final SMS sms = (SMS) item;
                if (sms.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(sms)) {
                    rc.add(sms);
                }
            }
            return rc;
        }
        return rc;
    }
    
    /**
     * Same collection, but empty for any BAT that is not a virtual volume.
     */
    public ArrayList getBelongSMSsForVV() {
        final ArrayList rc = new ArrayList();
        if (!this.isVirtualVolume()) {
            return rc;
        }
        ArrayList SMSs = null;
        SMSs = new ArrayList(this.device.dataManager.getEIObjects(31));
        if (SMSs.size() != 0) {
            for (final Object item : SMSs) {
                final SMS sms = (SMS) item;
                if (sms.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(sms)) {
                    rc.add(sms);
                }
            }
            return rc;
        }
        return rc;
    }
    
    /**
     * Collects the BAS objects in list 22 affiliated with this uid, with duplicates removed.
     */
    public ArrayList getBelongBASs() {
        final ArrayList rc = new ArrayList();
        ArrayList BASs = null;
        BASs = new ArrayList(this.device.dataManager.getEIObjects(22));
        if (BASs.size() != 0) {
            for (final Object item : BASs) {
                final BAS bas = (BAS) item;
                if (bas.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(bas)) {
                    rc.add(bas);
                }
            }
            return rc;
        }
        return rc;
    }
    
    /**
     * Same collection, but empty for any BAT that is not a virtual volume.
     */
    public ArrayList getBelongBASsForVV() {
        final ArrayList rc = new ArrayList();
        if (!this.isVirtualVolume()) {
            return rc;
        }
        ArrayList BASs = null;
        BASs = new ArrayList(this.device.dataManager.getEIObjects(22));
        if (BASs.size() != 0) {
            for (final Object item : BASs) {
                final BAS bas = (BAS) item;
                if (bas.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(bas)) {
                    rc.add(bas);
                }
            }
            return rc;
        }
        return rc;
    }
    
    /**
     * Scans list 35, cast to BAT, and each volume's virtual snapshots. Returns the hex id of the
     * first volume that lists this uid, or "0" when none does. getBelongVirtualSnapshot is called
     * again on every inner step, so each step repeats the device query.
     */
    public String getOwnVirtualVolumeUID() {
        final ArrayList tmpVVs = new ArrayList(this.device.dataManager.getEIObjects(35));
        for (int i = 0; i < tmpVVs.size(); ++i) {
            final BAT vv = (BAT) tmpVVs.get(i);
            for (int j = 0; j < vv.getBelongVirtualSnapshot().size(); ++j) {
                final BAT si = (BAT) vv.getBelongVirtualSnapshot().get(j);
                if (si.getBATUid() == this.getBATUid()) {
                    return vv.getBATIdString();
                }
            }
        }
        return "0";
    }
    
    /**
     * Empty for BATs that are not virtual volumes. Otherwise it keeps the BASs marked for virtual
     * snapshots that are affiliated here, after logging the whole list with Tool.printDebugMsg.
     */
    public ArrayList getBelongBASForVirtualSnapshot() {
        final ArrayList rc = new ArrayList();
        if (!this.isVirtualVolume()) {
            return rc;
        }
        ArrayList BASs = null;
        BASs = new ArrayList(this.device.dataManager.getEIObjects(22));
        Tool.printDebugMsg("BASs " + BASs);
        if (BASs == null || BASs.size() == 0) {
            return rc;
        }
        for (final Object item : BASs) {
            final BAS bas = (BAS) item;
            if (bas.isBASForVirtualSnapshot() && bas.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(bas)) {
                rc.add(bas);
            }
        }
        return rc;
    }
    
    /**
     * Collects the BATs whose owning BAS is affiliated with this uid. BATs without a BAS are
     * skipped.
     */
    public ArrayList getBelongBATs() {
        final ArrayList rc = new ArrayList();
        ArrayList BATs = null;
        BATs = new ArrayList(this.device.dataManager.getEIObjects(23));
        if (BATs == null || BATs.size() == 0) {
            return rc;
        }
        for (final Object item : BATs) {
            final BAT bat = (BAT) item;
            BAS bas = null;
            if ((bas = bat.getOwnBAS()) != null && bas.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(bat)) {
                rc.add(bat);
            }
        }
        return rc;
    }
    
    /**
     * Same collection, but empty for any BAT that is not a virtual volume.
     */
    public ArrayList getBelongBATsForVV() {
        final ArrayList rc = new ArrayList();
        if (!this.isVirtualVolume()) {
            return rc;
        }
        ArrayList BATs = null;
        BATs = new ArrayList(this.device.dataManager.getEIObjects(23));
        if (BATs == null || BATs.size() == 0) {
            return rc;
        }
        for (final Object item : BATs) {
            final BAT bat = (BAT) item;
            BAS bas = null;
            if ((bas = bat.getOwnBAS()) != null && bas.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(bat)) {
                rc.add(bat);
            }
        }
        return rc;
    }
    
    /**
     * Returns the same result as getBelongSMSs.
     */
    public ArrayList getSMSList() {
        final ArrayList rc = new ArrayList();
        ArrayList SMSs = null;
        SMSs = new ArrayList(this.device.dataManager.getEIObjects(31));
        if (SMSs == null || SMSs.size() == 0) {
            return rc;
        }
        for (final Object item : SMSs) {
            final SMS sms = (SMS) item;
            if (sms.getAffLogicalMediaId() == this.getBATUid() && !rc.contains(sms)) {
                rc.add(sms);
            }
        }
        return rc;
    }
    
    /**
     * For BATs that are not virtual volumes, the device is never asked and a new empty list is
     * returned.
     */
    public ArrayList getBelongVirtualSnapshot() {
        final ArrayList rc = new ArrayList();
        if (!this.isVirtualVolume()) {
            return rc;
        }
        return this.device.getVirtualSnapshotsByVVUid(this.getBATUid());
    }
    
    /**
     * Counts the virtual snapshots that are active or were ever activated, giving 0 when there are
     * none.
     */
    public int getActivedBATCount() {
        int cnt = 0;
        ArrayList belongBATs;
        if ((cnt = (belongBATs = this.getBelongVirtualSnapshot()).size()) > 0) {
            cnt = 0;
            for (int i = 0; i < belongBATs.size(); ++i) {
                final BAT bat = (BAT) belongBATs.get(i);
                if (bat.isActive() || bat.getActActualTime() > 0L) {
                    ++cnt;
                }
            }
        }
        return cnt;
    }
    
    /**
     * An SMP is added when its source SMS points here, or when its destination SMS does and it is
     * not yet in the list. The source case adds without the duplicate test.
     */
    public ArrayList getVolPairs() {
        final ArrayList ret = new ArrayList();
        for (final Object item : new ArrayList(this.device.dataManager.getEIObjects(32))) {
            final SMP smp = (SMP) item;
            final SMS srcSMS = smp.getSrcSMS();
            final SMS dstSMS = smp.getDestSMS();
            if ((srcSMS == null || srcSMS.getAffLogicalMediaId() != this.getBATUid()) && (dstSMS == null || dstSMS.getAffLogicalMediaId() != this.getBATUid() || ret.contains(smp))) {
                continue;
            }
            ret.add(smp);
        }
        return ret;
    }
    
    /**
     * For a virtual volume, finds the first SMP whose destination is this volume and whose source
     * volume's BAS is affiliated back to it. It then reports whether that pair is a split volume
     * copy that is syncing, setting syncPercentage from the pair or resetting it to 0. For a
     * virtual snapshot, it finds the first rollback SMP sourced from it and applies the same test
     * without touching syncPercentage. Any other BAT gives false.
     */
    public boolean vvRollbackInProgress() {
        SMP smp = null;
        boolean inProg = false;
        final ArrayList smpList = new ArrayList(this.device.dataManager.getEIObjects(32));
        if (this.isVirtualVolume()) {
            for (final Object item : smpList) {
                final SMP defSMP = (SMP) item;
                final SMS dstSMS = defSMP.destinationSMS;
                final SMS srcSMS = defSMP.sourceSMS;
                BAT srcVol = null;
                if (dstSMS != null && dstSMS.getAffLogicalMediaId() == this.getBATUid() && srcSMS != null && (srcVol = this.device.getBATObject(srcSMS.getAffLogicalMediaId())) != null && srcVol.getOwnBAS().getAffLogicalMediaId() == this.getBATUid()) {
                    smp = defSMP;
                    break;
                }
            }
            if (smp == null) {
                return inProg;
            }
            if (smp != null && smp.isVolSplit() && smp.isVolumeCopy() && smp.syncIsInProgress()) {
                inProg = true;
                this.setSyncPercentage(smp.getSyncCompletePercentage());
            }
            else {
                this.setSyncPercentage(0);
                inProg = false;
            }
        }
        else if (this.isVirtualSnapshot()) {
            for (final Object item : smpList) {
                final SMP defSMP = (SMP) item;
                final SMS srcSMS = defSMP.getSrcSMS();
                if (srcSMS != null && srcSMS.getAffLogicalMediaId() == this.getBATUid() && defSMP.isRollBack()) {
                    smp = defSMP;
                    break;
                }
            }
            if (smp != null && smp.isVolSplit() && smp.isVolumeCopy() && smp.syncIsInProgress()) {
                inProg = true;
            }
            else {
                inProg = false;
            }
        }
        return inProg;
    }
    
    /**
     * Checks run in order and the first hit decides, and any op not listed returns CODE_ALLOW. To
     * delete a snapshot, mapping is tested first, then a rollback of its owning volume, then
     * existing volume pairs.
     */
    public int getCodeOfCanDoOp(final int op) {
        int code = CODE_ALLOW;
        if (op == OP_DELETE_VIRTUAL_SNAPSHOT) {
            if (this.isMapped()) {
                code = CODE_MAPPED;
            }
            else if (this.getOwnVirtualVol().vvRollbackInProgress()) {
                code = CODE_ROLLBACK_IN_PROGRESS;
            }
            else if (this.getVolPairs().size() > 0) {
                code = STATUS_VOL_PAIR_NEED_DEL;
            }
        }
        else if (op == OP_DELETE_VIRTUAL_VOL) {
            // Remote assignment of the volume or its logical drive blocks deletion first. Mapping
            // comes next, then a running rollback.
            if (this.device.isVVAssignedRemote(this.getBATUid()) || this.device.isLDAssignedRemote(this.getLdLvId(), this.getPartitionTag())) {
                code = CODE_VV_ASSIGNED_REMOTE;
                return code;
            }
            if (this.isMapped()) {
                code = CODE_MAPPED;
                return code;
            }
            if (this.vvRollbackInProgress()) {
                code = CODE_ROLLBACK_IN_PROGRESS;
                return code;
            }
            // Counts the snapshots not meant for async pairs that are active or were ever
            // activated. A single one blocks the delete.
            if (this.getBelongVirtualSnapshot().size() != 0) {
                int cnt = 0;
                for (final Object item : this.getBelongVirtualSnapshot()) {
                    final BAT bat = (BAT) item;
                    if (!bat.getOwnBAS().isBASForVolPairAsync()) {
                        if (!bat.isActive() && bat.getActActualTime() == 0L) {
                            continue;
                        }
                        ++cnt;
                    }
                }
                if (cnt > 0) {
                    code = CODE_HAS_ACTIVATED_BAT_MEMBER;
                    return code;
                }
            }
            // Otherwise each snapshot is checked as its own deletion, stopping before the last one
            // if it was ever activated. Only CODE_MAPPED is passed back up, and the other snapshot
            // codes are dropped.
            if (this.isSrcVolumeOfVirtualPair()) {
                code = CODE_SRC_VOL_OF_VIRTUAL_PAIR;
            }
            else {
                for (int i = 0; i < this.getBelongVirtualSnapshot().size(); ++i) {
                    final BAT dBAT = (BAT) this.getBelongVirtualSnapshot().get(i);
                    int ret = -1;
                    if (i == this.getBelongVirtualSnapshot().size() - 1 && dBAT.getActActualTime() != 0L) {
                        break;
                    }
                    ret = dBAT.getCodeOfCanDoOp(OP_DELETE_VIRTUAL_SNAPSHOT);
                    if (ret == CODE_MAPPED) {
                        return CODE_MAPPED;
                    }
                }
            }
        }
        else if (op == OP_VV_ROLLBACK) {
            // A mapped owning volume blocks a rollback from a snapshot at once. Otherwise a mapped
            // BAT in the same BAS with a higher index records CODE_ROLLBACK_BATS_UNMAP without
            // returning, so later checks can replace that code.
            BAT vv = null;
            if ((vv = this.getOwnVirtualVol()) != null && vv.isMapped()) {
                code = CODE_ROLLBACK_TARGET_MAPPED;
            }
            else {
                final ArrayList batList = this.device.getBATObjectsByBASUid(this.getBASUid());
                for (final Object item : batList) {
                    final BAT bat = (BAT) item;
                    if (bat.getIndexOfBAT() > this.getIndexOfBAT() && bat.isMapped()) {
                        code = CODE_ROLLBACK_BATS_UNMAP;
                        break;
                    }
                }
                SMS dSMS = null;
                // An SMS on the owning volume blocks the rollback, as source (9) or destination
                // (16).
                if ((dSMS = this.device.getSMSByBATUid(vv.getBATUid())) != null) {
                    if (dSMS.isSrcSMS()) {
                        code = CODE_ROLLBACK_BAS_SRC_SMS;
                        return code;
                    }
                    if (dSMS.isDestSMS()) {
                        code = CODE_ROLLBACK_BAS_TARGET_SMS;
                        return code;
                    }
                }
                BAT ownVV = null;
                // Returns 16, the value of CODE_ROLLBACK_BAS_TARGET_SMS, when the owning volume is
                // remotely assigned.
                if (this.isVirtualSnapshot() && (ownVV = this.getOwnVirtualVol()) != null && this.device.isVVAssignedRemote(ownVV.getBATUid())) {
                    code = 16;
                    return code;
                }
                if (vv.vvRollbackInProgress()) {
                    code = CODE_ROLLBACK_IN_PROGRESS;
                }
                else {
                    // Counts the SMPs and the source SMSs in this pool, meaning those with the
                    // same SAS uid. The source SMS limit is tested first. Both tests use >=, so
                    // with a pair limit of 8, the 8th existing pair already gives
                    // STATUS_REACHED_MAX_PAIR_LIMIT_IN_A_POOL.
                    final ArrayList srcsmps = new ArrayList();
                    final ArrayList smplist = new ArrayList(this.device.dataManager.getEIObjects(32));
                    final SMS srcSMS = this.device.getSMSByBATUid(this.getBATUid());
                    int pairCntInAPool = 0;
                    for (final Object item : smplist) {
                        final SMP dSMP = (SMP) item;
                        if (srcSMS != null && dSMP.getSrcSMSUid() == srcSMS.getSMSUid()) {
                            srcsmps.add(dSMP);
                        }
                        if (dSMP.getSASUid() != this.getSASUid()) {
                            continue;
                        }
                        ++pairCntInAPool;
                    }
                    int srcSMSCnt = 0;
                    final ArrayList smsList = new ArrayList(this.device.dataManager.getEIObjects(31));
                    for (final Object item : smsList) {
                        final SMS sms = (SMS) item;
                        if (sms.isSrcSMS()) {
                            if (sms.getSASUid() != this.getSASUid()) {
                                continue;
                            }
                            ++srcSMSCnt;
                        }
                    }
                    // In this branch the limit checks return the reached-limit status codes.
                    if (srcSMSCnt >= this.device.getMaxSourceVolumeInAPoolForReplication()) {
                        code = STATUS_REACHED_MAX_SRC_VOL_LIMIT_IN_A_POOL;
                        return code;
                    }
                    if (pairCntInAPool >= this.device.getMaxConcurrentPairOfAPool()) {
                        code = STATUS_REACHED_MAX_PAIR_LIMIT_IN_A_POOL;
                        return code;
                    }
                }
            }
        }
        else if (op == OP_VV_MAP) {
            // Mapping a virtual volume is refused when it is already mapped, when its SMS answers
            // 4 to canDoOp(1), or when it is remotely assigned. BATs that are not virtual volumes
            // always pass.
            int status = 1;
            SMS sms2 = null;
            if (this.isVirtualVolume()) {
                if (this.device.isBATMapped(this.getBATUid())) {
                    code = CODE_MAPPED;
                    return code;
                }
                if ((sms2 = this.device.getSMSByBATUid(this.getBATUid())) != null) {
                    status = sms2.canDoOp(1);
                    if (status == 4) {
                        code = CODE_VIRTUAL_VOL_DEST_SMS_NOT_SPLIT;
                        return code;
                    }
                }
                if (this.device.isVVAssignedRemote(this.getBATUid())) {
                    code = CODE_VIRTUAL_VOL_ASSIGN_REMOTE;
                    return code;
                }
            }
        }
        else if (op == OP_VV_TAKE_SI) {
            // Taking a snapshot is refused during a rollback or when the pool reports isLDLVFail.
            // It is also refused when activated snapshots reach the BAS global maximum, or when
            // the pool's snapshot BASs reach the device's per-pool maximum. For example, a maximum
            // of 4 with 4 activated snapshots gives CODE_REACH_MAX_BAT_CNT.
            if (this.vvRollbackInProgress()) {
                code = CODE_ROLLBACK_IN_PROGRESS;
            }
            else {
                final SAS sas = this.device.getSASObject(this.getSASUid());
                if (sas.isLDLVFail()) {
                    code = CODE_POOL_LDLV_FATAL_FAIL;
                    return code;
                }
                final int canActiveCount = this.getOwnBAS().getGlobalMaxActBATCount();
                final int belongActivatedBATCnt = this.getActivedBATCount();
                if (belongActivatedBATCnt >= canActiveCount) {
                    code = CODE_REACH_MAX_BAT_CNT;
                    return code;
                }
                if (sas.getBelongBASforVirtualSnapshot().size() >= this.device.getMaxSnapshotImagesInAPool()) {
                    code = CODE_REACHED_MAX_BAT_CNT_IN_A_POOL;
                }
            }
        }
        return code;
    }
   
    /**
     * Gives false when there is no owning BAS.
     */
    public boolean isDataTieredMigrationInProgress() {
        final BAS bas = getOwnBAS();
        if (bas != null) {
            if (bas.isVVDataTieredMigrating()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last raw schedule-time value read or written.
     */
    private String migrationScheduleTime = "";

    public int getMigrationScheduleCalendarTime() throws AgentException, EIException {
        return getMigrationScheduleTime(0);
    }

    public int getMigrationScheduleDurationTime() throws AgentException, EIException {
        return getMigrationScheduleTime(1);
    }

    public int getMigrationSchedulePeriodTime() throws AgentException, EIException {
        return getMigrationScheduleTime(2);
    }

    /**
     * Reads the per-BAT schedule time attribute, whose key is the attribute name, ".", and this
     * hex id, then splits it on '/'. A result without exactly three parts gives 0. Otherwise part
     * i loses its first and last characters before parsing. The callers use index 0 for calendar,
     * 1 for duration and 2 for period.
     */
    private int getMigrationScheduleTime(int i) throws AgentException, EIException {
        String key = dataServiceCode.TieringAttribute.VV_MIGRATION_SCHEDULE_TIME.TieringAttribute() + "." + getBATIdString();
        migrationScheduleTime = device.getDataServiceAttribute(this, key);
        String[] tmpArr = migrationScheduleTime.split("\\/");
        if ((tmpArr.length) != 3) {
            return 0;
        }
        return Integer.parseInt(tmpArr[i].substring(1, tmpArr[i].length()-1));
    }

    private String migrationScheduleAttribute = "";

    /**
     * Immediate mode writes "<hex id>:OnceImmediately" under the schedule-attribute key. Otherwise
     * it writes "calendar/duration/period" under the schedule-time key, so 1, 2, 3 become "1/2/3".
     * Returns false only on an exception. setAttribute skips the write while an operation is in
     * progress, and true is still returned then.
     */
    public boolean setMigrationSchedule(boolean immediately, int calendarTime, int durationTime, int periodTime) {
        String key = dataServiceCode.TieringAttribute.VV_MIGRATION_SCHEDULE_ATTRIBUTE.TieringAttribute() + "." + getBATIdString();
        String value = getBATIdString() + ":OnceImmediately";
        if (!immediately) {
            key = dataServiceCode.TieringAttribute.VV_MIGRATION_SCHEDULE_TIME.TieringAttribute() + "." + getBATIdString();
            value = String.valueOf(calendarTime) + "/" + durationTime + "/" + periodTime;
        }

        try {
            setAttribute(key, value);
        } catch (AgentException e) {
            e.printStackTrace();
            return false;
        } catch (EIException e) {
            e.printStackTrace();
            return false;
        }
        if (!immediately) {
            this.migrationScheduleTime = value;
        }
        return true;
    }

    /**
     * Rereads the schedule attribute from the device, keeping the previously cached value if that
     * read throws. A null or empty value gives false.
     */
    public boolean isTieredMigrationPaused() {
        try {
            migrationScheduleAttribute = device.getDataServiceAttribute(this, dataServiceCode.TieringAttribute.VV_MIGRATION_SCHEDULE_ATTRIBUTE.TieringAttribute() + "." + getBATIdString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!(migrationScheduleAttribute == null || migrationScheduleAttribute.equals(""))) {
            // Paused only when the schedule attribute, read from the device above, contains
            // ":SuppressImmediately".
            if (migrationScheduleAttribute.indexOf(":SuppressImmediately") != -1) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Copies the entries into the existing map, so the caller's map object is not kept.
     */
    public void setCapaDistriOverMes(final HashMap<Long, Long> map) {
        this.CapaDistriOverMes.clear();
        this.CapaDistriOverMes.putAll(map);
    }
    
    /**
     * When the map is empty, seeds a zero for each media extent of the owning pool. Returns the
     * internal map itself, so changes made by the caller alter this object's state.
     */
    public HashMap<Long, Long> getCapaDistriOverMes() {
        if (this.CapaDistriOverMes.size() == 0) {
            final ArrayList meList = this.getOwnSAS().getBelongMediaExtent();
            for (final Object item : meList) {
                final SASMediaExtent me = (SASMediaExtent) item;
                this.CapaDistriOverMes.put(me.getMediaExtentUid(), 0L);
            }
        }
        return this.CapaDistriOverMes;
    }

    public int getTieredMigrationPercentage() {
        BAS bas = getOwnBAS();
        if (bas != null) {
            if (bas.isVVDataTieredMigrating()) {
                return bas.getCompletePercentage();
            }
        }
        return 0;
    }

    /**
     * statGeneric maps a media extent uid to its generic statistics. statMigration holds Object[3]
     * entries of {from uid, to uid, statistics}, one per extent pair with from listed before to.
     * refreshStatistics fills both.
     */
    HashMap<Long, VirtualVolume_GetStatistics_OutputData> statGeneric = new HashMap();
    ArrayList statMigration = new ArrayList();

    /**
     * Resets both statistics pages on the device, page 1 (generic) and page 2 (migration). Each
     * local cache is cleared only if its own reset call succeeds. Does nothing when the device
     * lacks statistics support.
     */
    public void resetStatistics() {
        if (!device.isSupportDataServStatistics())
            return;
        try {
            device.setDataServObjectStatistics(this, 1, false, true, false, true, true, true, 0, 0);
            statGeneric.clear();
        } catch (AgentException e) {
            e.printStackTrace();
        } catch (EIException e) {
            e.printStackTrace();
        }
        try {
            device.setDataServObjectStatistics(this, 2, false, true, false, true, true, true, 0, 0);
            statMigration.clear();
        } catch (AgentException e) {
            e.printStackTrace();
        } catch (EIException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the pool's media extent uids in list order, which requires an owning pool.
     */
    public void refreshStatistics() {
        if (!device.isSupportDataServStatistics())
            return;
        SAS pool = getOwnSAS();
        ArrayList mes = pool.getBelongMediaExtent();
        long[] meIds = new long[mes.size()];
        int i = 0;
        for (Iterator it = mes.iterator(); it.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) it.next();
            meIds[i++] = me.getMediaExtentUid();
        }
        try {
            // Every media extent gets a generic statistics entry; a pool with no extents fetches
            // nothing. One failure aborts the remaining fetches because the try surrounds the
            // whole loop.
            for (int from = 0; from < meIds.length; from++) {
                long fromId = meIds[from];
                VirtualVolume_GetStatistics_OutputData stat = device.getDataServObjectStatistics(this, 1, true, false,
                        false,
                        DataServiceStatistics.VirVol_GenericPage.getDataQualifiers(),
                        fromId, 0);
                statGeneric.put(new Long(fromId), stat);
            }
        } catch (AgentException e) {
            e.printStackTrace();
        } catch (EIException e) {
            e.printStackTrace();
        }

        // Migration statistics are fetched for every pair with from earlier than to, so n extents
        // give n(n-1)/2 requests; 4 extents give 6. A failed pair is left out, and the new list
        // replaces statMigration entirely. statGeneric is only overwritten key by key, so it keeps
        // entries for extents not fetched again.
        ArrayList stats = new ArrayList();
        for (int from = 0; from < (meIds.length - 1); from++) {
            for (int to = from + 1; to < meIds.length; to++) {
                long fromId = meIds[from];
                long toId = meIds[to];
                try {
                    VirtualVolume_GetStatistics_OutputData stat = device.getDataServObjectStatistics(this, 2, true,
                            false,
                            false,
                            DataServiceStatistics.VirVol_MigrationPage.getDataQualifiers(),
                            fromId, toId);
                    Object ret[] = new Object[3];
                    ret[0] = new Long(fromId);
                    ret[1] = new Long(toId);
                    ret[2] = stat;
                    stats.add(ret);
                } catch (AgentException e) {
                    e.printStackTrace();
                } catch (EIException e) {
                    e.printStackTrace();
                }
            }
        }
        statMigration.clear();
        statMigration = stats;
    }

    /**
     * Sums the pairwise figure over every pool tier value below tier. For example, pool tiers
     * {0,1,2} and tier 2 add (2,0) and (2,1). It relies on statMigration from an earlier
     * refreshStatistics.
     */
    public long getPromotedSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        if (!device.isStorageTieringSupport())
            return 0;
        long mb = 0;
        SAS pool = getOwnSAS();
        int[] tiers = pool.getTierIntValArray();
        for (int i = 0; i < tiers.length; i++) {
            if (tier > tiers[i]) {
                long a = getPromotedSizeMBByTier(tier, tiers[i]);
                mb += a;
            }
        }
        return mb;
    }

    /**
     * For each pair of extents from the two tiers, a stored entry adds statistic 7 when its
     * from-extent is in biggerTier and statistic 8 when its from-extent is in smallerTier. Only
     * one direction is stored per pair, so this counts both directions. Sectors become MB by
     * multiplying by 512 and dividing by 1,048,576, so 4096 sectors give 2. A tier without extents
     * gives 0.
     */
    public long getPromotedSizeMBByTier(int biggerTier, int smallerTier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        if (!device.isStorageTieringSupport())
            return 0;
        if (biggerTier <= smallerTier)
            return 0;
        long sector = 0;
        long mb = 0;
        SAS pool = getOwnSAS();
        HashMap mesB = pool.getTierMediaExtentGroupByTier(biggerTier);
        HashMap mesS = pool.getTierMediaExtentGroupByTier(smallerTier);
        if (mesB.size() == 0 || mesS.size() == 0)
            return 0;

        ArrayList<Long> mesBigger = new ArrayList(mesB.keySet());
        ArrayList<Long> mesSmaller = new ArrayList(mesS.keySet());
        for (int i = 0; i < mesBigger.size(); i++) {
            for (int j = 0; j < mesSmaller.size(); j++) {
                for (Iterator it = statMigration.iterator(); it.hasNext();) {
                    Object val[] = (Object[]) it.next();
                    Long me = (Long) val[0];
                    Long alter = (Long) val[1];
                    VirtualVolume_GetStatistics_OutputData stat = (VirtualVolume_GetStatistics_OutputData) val[2];
                    if (me.longValue() == mesBigger.get(i).longValue()
                            && alter.longValue() == mesSmaller.get(j).longValue())
                        sector += stat.getStatisticsLongValueByIndex(7);
                    else if (me.longValue() == mesSmaller.get(j).longValue()
                            && alter.longValue() == mesBigger.get(i).longValue()) {
                        sector += stat.getStatisticsLongValueByIndex(8);
                    }
                }
            }
        }
        mb = sector * 512L / 1024 / 1024;
        return mb;
    }

    /**
     * Sums the pairwise figure over every pool tier value above tier, using statMigration from the
     * last refresh.
     */
    public long getDemotedSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        if (!device.isStorageTieringSupport())
            return 0;
        long mb = 0;
        SAS pool = getOwnSAS();
        int[] tiers = pool.getTierIntValArray();
        for (int i = 0; i < tiers.length; i++) {
            if (tier < tiers[i]) {
                long a = getDemotedSizeMBByTier(tier, tiers[i]);
                mb += a;
            }
        }
        return mb;
    }

    /**
     * Mirrors the promoted method: statistic 7 when the stored from-extent is in smallerTier,
     * statistic 8 when it is in biggerTier. In both methods, index 7 is taken when the from-extent
     * is in the first argument's tier.
     */
    public long getDemotedSizeMBByTier(int smallerTier, int biggerTier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        if (!device.isStorageTieringSupport())
            return 0;
        if (smallerTier >= biggerTier)
            return 0;
        long sector = 0;
        long mb = 0;
        SAS pool = getOwnSAS();
        HashMap mesB = pool.getTierMediaExtentGroupByTier(biggerTier);
        HashMap mesS = pool.getTierMediaExtentGroupByTier(smallerTier);
        if (mesB.size() == 0 || mesS.size() == 0)
            return 0;

        ArrayList<Long> mesBigger = new ArrayList(mesB.keySet());
        ArrayList<Long> mesSmaller = new ArrayList(mesS.keySet());
        for (int i = 0; i < mesBigger.size(); i++) {
            for (int j = 0; j < mesSmaller.size(); j++) {
                for (Iterator it = statMigration.iterator(); it.hasNext();) {
                    Object val[] = (Object[]) it.next();
                    Long me = (Long) val[0];
                    Long alter = (Long) val[1];
                    VirtualVolume_GetStatistics_OutputData stat = (VirtualVolume_GetStatistics_OutputData) val[2];
                    if (me.longValue() == mesSmaller.get(j).longValue()
                            && alter.longValue() == mesBigger.get(i).longValue())
                        sector += stat.getStatisticsLongValueByIndex(7);
                    else if (me.longValue() == mesBigger.get(i).longValue()
                            && alter.longValue() == mesSmaller.get(j).longValue())
                        sector += stat.getStatisticsLongValueByIndex(8);
                }
            }
        }
        mb = sector * 512L / 1024 / 1024;
        return mb;
    }

    /**
     * For every other pool tier, adds the promoted figure when that tier is higher and the demoted
     * one when it is lower; an equal tier is skipped. For example, tiers {0,1,2} and tier 1 add
     * getPromotedSizeMBByTier(2,1) and getDemotedSizeMBByTier(0,1).
     */
    public long getMigrationInSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        if (!device.isStorageTieringSupport())
            return 0;
        long mb = 0;
        SAS pool = getOwnSAS();
        int[] tiers = pool.getTierIntValArray();
        for (int i = 0; i < tiers.length; i++) {
            long a = 0;
            if (tier < tiers[i]) {
                a = getPromotedSizeMBByTier(tiers[i], tier);
                mb += a;
            } else if (tier > tiers[i]) {
                a = getDemotedSizeMBByTier(tiers[i], tier);
                mb += a;
            }
        }
        return mb;
    }

    /**
     * Sums statistic 17 from the cached generic statistics of each extent in the tier, with the
     * same sector-to-MB conversion. Extents without cached statistics add nothing.
     */
    public long getReadSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        long sector = 0;
        SAS pool = getOwnSAS();
        HashMap mes = pool.getTierMediaExtentGroupByTier(tier);
        for (Iterator i = mes.keySet().iterator(); i.hasNext();) {
            Long meId = (Long) i.next();
            VirtualVolume_GetStatistics_OutputData stat = statGeneric
                    .get(meId);
            if (stat != null) {
                long a = stat.getStatisticsLongValueByIndex(17);
                sector += a;
            }
        }
        long mb = sector * 512L / 1024 / 1024;
        return mb;
    }

    /**
     * Same summing as getReadSizeMBByTier, using statistic 19.
     */
    public long getWriteNewSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        long sector = 0;
        SAS pool = getOwnSAS();
        HashMap mes = pool.getTierMediaExtentGroupByTier(tier);
        for (Iterator i = mes.keySet().iterator(); i.hasNext();) {
            Long meId = (Long) i.next();
            VirtualVolume_GetStatistics_OutputData stat = statGeneric
                    .get(meId);
            if (stat != null) {
                long a = stat.getStatisticsLongValueByIndex(19);
                sector += a;
            }
        }
        long mb = sector * 512L / 1024 / 1024;
        return mb;
    }

    /**
     * Adds statistic 18 minus statistic 19 for each extent, so 1000 and 400 add 600 sectors.
     */
    public long getWriteUpdateSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics())
            return 0;
        long sector = 0;
        SAS pool = getOwnSAS();
        HashMap mes = pool.getTierMediaExtentGroupByTier(tier);
        for (Iterator i = mes.keySet().iterator(); i.hasNext();) {
            Long meId = (Long) i.next();
            VirtualVolume_GetStatistics_OutputData stat = statGeneric
                    .get(meId);
            if (stat != null) {
                long a = stat.getStatisticsLongValueByIndex(18);
                long b = stat.getStatisticsLongValueByIndex(19);
                sector += a - b;
            }
        }
        long mb = sector * 512L / 1024 / 1024;
        return mb;
    }
}
