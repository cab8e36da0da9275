/*
 * Models one section allocation system object reported by a Device. Its raw byte record is decoded
 * into counters and status flags, and named attributes (name, comment, pool marker, distribution,
 * migration priority, tiering lists) are read from and written back through the owning device. The
 * constructors decode the record through mapping, which can also call initAttribute to fetch the
 * attributes; setters write through setAttribute and then update their cached field. Relationship
 * queries scan the device's dataManager object lists and match on getSASUid, and the size methods
 * combine those results with the decoded section counts. The tier methods keep cached lists that
 * the update methods must refresh before a diff or write is built, because each write carries
 * cached item ids and tierAttrGenNum.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.dataServiceCode.TierMEListEntry;
import jalterix.dataService.dataServiceCode.TierValueEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.Tool;

public class SAS extends EIObject {

    /**
     * SASId and the counters below are cached copies of record fields, filled by mapping or by the
     * byte-only constructor; the defaults "" and -1 mean the value has not been decoded yet.
     */
    public String SASId = "";
    public int maxMECount = -1;
    public int MECount = -1;
    public long DASSize = -1;
    public long InodeTableSize = -1;
    public long DASCount = -1;
    public long DASAllocCount = -1;
    public int InodeAllocCount = -1;
    public int InodeCount = -1;
    public SpaceThresholdDes spaceThres;
    /**
     * Parsed mount-status extra block. It stays null unless the record has a nonzero offset for it
     * and the object is online, and also when parsing fails; getOpString and getCompletePercentage
     * return their defaults while it is null.
     */
    public MountStatusExtraInfor mountExtraInfor;
    /**
     * Set by delMe before the device delete request, and cleared again only if that request
     * throws.
     */
    public boolean deleting = false;
    String name = "";
    String comment = "";
    private String virtualAttribute = "";
    private String sasCreatedByVVAttribute = "";
    private String VLvIndexAttribute = "";
    /**
     * Indexes into dataServiceCode.valueOfPoolDistributeDataSection for the two distribution
     * attributes; -1 means empty or unset, and the matching getDistrubute*Section getter then
     * returns N/A.
     */
    private int distributeDataSectionIdx = -1;
    private int distributeLDSectionIdx = -1;
    /**
     * Index of the matched text in dataServiceCode.priority, or -1 while no value has been
     * matched.
     */
    int migrationPriority = -1;
    /**
     * Operation codes accepted by canDoOp.
     */
    public static int OP_DELETE = 1,
            OP_CREATE_VV = 2,
            OP_DELETE_SAS_ME = 3,
            OP_ADD_SAS_ME = 4;

    /**
     * Results of canDoOp; STATUS_OK means no check for the requested operation failed.
     */
    public static int STATUS_OK = 0,
            STATUS_MEMBER_UNMOUNTED_OP_IN_PROGRESS = 1,
            STATUS_HAS_VOLUMES = 2,
            STATUS_REACH_MAXIMUM_VOLUME_IN_A_POOL = 3,
            STATUS_HAS_ONLY_ONE_ME = 4,
            STATUS_DELETING_SASME = 5;

    /**
     * UID of the device, copied by the device-aware constructor; it stays 0 for instances built
     * from bytes alone.
     */
    long DeviceID = 0;

    /**
     * Decodes the record at data index 300 with the dsSAS.def layout and stores the device UID
     * before mapping runs; mapping contacts the device only when autoMapping is true.
     */
    public SAS(byte b[], Device dev, boolean autoMapping) throws AgentException, EIException {
        super(b, 300, "dsSAS.def", dev);
        DeviceID = device.getUID();
        mapping(autoMapping);
    }

    /**
     * Byte-only form: sets source, layout file and data index directly instead of through the
     * superclass constructor, and runs initKeys before any getter reads the record. It then
     * decodes the same fields as mapping but never fetches attributes, so the name, comment and
     * other cached attributes keep their defaults.
     */
    public SAS(byte b[]) throws AgentException, EIException {
        source = b;
        defFile = "dsSAS.def";
        dataIndex = 300;
        initKeys();
        SASId = getSASIdString();
        maxMECount = getMaxMECount();
        MECount = getActualMECount();
        DASSize = getDASsize();
        InodeTableSize = getInodeTableSize();
        DASCount = getDataAreaSectionsCountMECombined();
        InodeCount = getInodesCountMECombined();
        InodeAllocCount = getInodesCountAllocated();
        DASAllocCount = getDataAreaSectionsAllocatedCount();
        // The mount block is parsed only when its offset is nonzero and status bit 0x1 is clear;
        // parse errors are printed and swallowed, so construction still completes and
        // mountExtraInfor stays unset.
        if (getMSEIO() != 0 && isOnline()) {
            try {
                mountExtraInfor = new MountStatusExtraInfor(this.getSASMountStatusExtraInfor(), device);
            } catch (Exception mseiEx) {
                mseiEx.printStackTrace();
            }
        }
    }

    /**
     * Same as the device constructor with autoMapping true, so the attributes are fetched at once.
     */
    public SAS(byte b[], Device dev) throws AgentException, EIException {
        this(b, dev, true);
    }

    /**
     * Re-reads every counter from the current source bytes and returns this so calls can chain.
     * With autoMapping false the cached attributes keep their old values, and replaceAttribute can
     * copy them from another instance.
     */
    public SAS mapping(boolean autoMapping) throws AgentException, EIException {
        SASId = getSASIdString();
        maxMECount = getMaxMECount();
        MECount = getActualMECount();
        DASSize = getDASsize();
        InodeTableSize = getInodeTableSize();
        DASCount = getDataAreaSectionsCountMECombined();
        InodeCount = getInodesCountMECombined();
        InodeAllocCount = getInodesCountAllocated();
        DASAllocCount = getDataAreaSectionsAllocatedCount();
        if (getMSEIO() != 0 && isOnline()) {
            try {
                mountExtraInfor = new MountStatusExtraInfor(this.getSASMountStatusExtraInfor(), device);
            } catch (Exception mseiEx) {
                mseiEx.printStackTrace();
            }
        }
        // initAttribute sends device requests, so leaving it out keeps mapping purely local.
        if (autoMapping) {
            initAttribute();
        }
        return this;
    }

    public SAS mapping() throws AgentException, EIException {
        return mapping(true);
    }

    public long getDeviceID() {
        return DeviceID;
    }

    /**
     * Two separate device requests, one per key; used only on the path for devices without
     * multiple-attribute support.
     */
    private void initNameAndComment() throws AgentException, EIException {
        name = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[0]);
        comment = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[1]);
    }

    /**
     * Loads every cached attribute from the device and does nothing while offline. A device with
     * multiple-attribute support answers one batched request; with tiering that batch asks for
     * every key through the "*" wildcard, so the same map can also feed updateAllTieringAttribute.
     * Other devices get one request per key, and the distribution and priority keys are requested
     * only when support371DataService is true.
     */
    public void initAttribute() throws AgentException, EIException {
        String distrubuteDataSection = null;
        String distrubuteLDSection = null;

        if (!isOnline()) {
            return;
        }

        if (this.device.supportMultipleAttributes()) {
            HashMap<String, String> map = null;

            if (this.device.supportTiering()) {
                String[] ObjectKeyArray = new String[1];
                ObjectKeyArray[0] = "*";
                map = this.device.getDataServiceAttrNew(this, ObjectKeyArray);
            } else {
                String ObjectKeyArray[] = {dataServiceCode.virtualObjAttribute[0],
                    dataServiceCode.virtualObjAttribute[1],
                    dataServiceCode.virtualObjAttribute[2],
                    dataServiceCode.virtualObjAttribute[22],
                    dataServiceCode.EonstorDSAttribute.VLvIndex.getAttributeKey(),
                    dataServiceCode.preDefinedObjAttribute[7],
                    dataServiceCode.preDefinedObjAttribute[11],
                    dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority.getAttributeKey()
                };
                map = device.getDataServiceAttribute(this, ObjectKeyArray);
            }

            // Missing keys fall back to "", so an absent attribute clears the cached value instead
            // of keeping the old one.
            name = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[0], "");

            comment = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[1], "");

            virtualAttribute = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[2], "");

            sasCreatedByVVAttribute = this.device.getHashMapValue(map, dataServiceCode.virtualObjAttribute[22], "");

            VLvIndexAttribute = this.device.getHashMapValue(map, dataServiceCode.EonstorDSAttribute.VLvIndex.getAttributeKey(), "");

            distrubuteDataSection = this.device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[7], "");

            distrubuteLDSection = this.device.getHashMapValue(map, dataServiceCode.preDefinedObjAttribute[11], "");

            // The priority text is matched exactly against dataServiceCode.priority. If it equals
            // priority[2], migrationPriority becomes 2; a text found nowhere in the table leaves
            // the previous index in place.
            String priVal = this.device.getHashMapValue(map,
                    dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority.getAttributeKey(),
                    "");
            if (priVal != null && priVal.length() > 0) {
                for (int j = 0; j < dataServiceCode.priority.length; j++) {
                    if (priVal.equals(dataServiceCode.priority[j])) {
                        migrationPriority = j;
                        break;
                    }
                }
            }

            // Reuses the batched map, so the tiering lists need no further requests.
            if (device.supportTiering()) {
                updateAllTieringAttribute(map);
            }

        } else {
            // On this path each attribute costs its own device round trip.
            initNameAndComment();
            virtualAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[2]);
            sasCreatedByVVAttribute = device.getDataServiceAttribute(this, dataServiceCode.virtualObjAttribute[22]);
            VLvIndexAttribute = device.getDataServiceAttribute(this, dataServiceCode.EonstorDSAttribute.VLvIndex.getAttributeKey());

            // When support371DataService is false the two distribution strings stay null, so the
            // blocks below leave both indexes unchanged.
            if (device.support371DataService()) {
                distrubuteDataSection = device.getDataServiceAttribute(this, dataServiceCode.preDefinedObjAttribute[7]);
                distrubuteLDSection = device.getDataServiceAttribute(this, dataServiceCode.preDefinedObjAttribute[11]);

                initMigrationPriority();
            }
        }
        // An empty string resets the index to -1. Otherwise the text is compared
        // case-insensitively with each table entry, and no match leaves the previous index in
        // place.
        if (distrubuteDataSection != null) {
            if (distrubuteDataSection.equals("")) {
                distributeDataSectionIdx = -1;
            } else {
                try {
                    for (int j = 0; j < dataServiceCode.valueOfPoolDistributeDataSection.length; j++) {
                        if (distrubuteDataSection.equalsIgnoreCase(dataServiceCode.valueOfPoolDistributeDataSection[j])) {
                            distributeDataSectionIdx = j;
                            break;
                        }
                    }
                } catch (NumberFormatException nfEx) {
                    distributeDataSectionIdx = -1;
                }
            }
        }
        // The LD distribution text is matched against the same table as the data section text; the
        // return on a match ends the method, which has nothing after this block.
        if (distrubuteLDSection != null) {
            if (distrubuteLDSection.equals("")) {
                distributeLDSectionIdx = -1;
            } else {
                try {
                    for (int j = 0; j < dataServiceCode.valueOfPoolDistributeDataSection.length; j++) {
                        if (distrubuteLDSection.equalsIgnoreCase(dataServiceCode.valueOfPoolDistributeDataSection[j])) {
                            distributeLDSectionIdx = j;
                            return;
                        }
                    }
                } catch (NumberFormatException nfEx) {
                    distributeLDSectionIdx = -1;
                }
            }
        }
    }

    /**
     * Builds a label-to-text map for display and adds only attributes that are set: strings must
     * be non-empty and indexes non-negative. Tier entries are joined with ", " and keep the
     * trailing separator; an exception in any tier section drops only that key.
     */
    public HashMap<String, String> getAllAttributesToString() {
        HashMap<String, String> all = new HashMap<String, String>();

        if (!getName().equals("")) {
            all.put("Name", getName());
        }

        if (!getComment().equals("")) {
            all.put("Comment", getComment());
        }

        if (!getVirtualAttribute().equals("")) {
            all.put("Virtual", getVirtualAttribute());
        }

        if (!getSasCreatedByVVAttribute().equals("")) {
            all.put("Created by Virtual Volume", getSasCreatedByVVAttribute());
        }
        if (!getVLvIndexAttribute().equals("")) {
            all.put("Meta-LV Index", getVLvIndexAttribute());
        }

        // The "Distributed Data Section" entry shows the data section value, keyed on the data
        // section index.
        if (getDistributeDataSectionIdx() >= 0) {
            all.put("Distributed Data Section", getDistrubuteDataSection());
        }

        // The priority is shown as its numeric index, not as the priority text.
        if (getMigrationPriority() >= 0) {
            all.put("Migration Priority", String.valueOf(getMigrationPriority()));
        }

        // getThreshold returns null after printing a device error, so the entry is then simply
        // left out.
        SpaceThresholdDes thresholds = getThreshold();
        if (thresholds != null && thresholds.getAttributeString().length() > 0) {
            all.put("Space utilization thresholds", thresholds.getAttributeString());
        }

        if (device.supportTiering()) {

            StringBuffer strTier;
            Iterator i;

            try {
                ArrayList<TierMEListEntry> tiers = getTierMediaExtentGroup();
                if (tiers != null) {
                    strTier = new StringBuffer();
                    i = tiers.iterator();
                    while (i.hasNext()) {
                        TierMEListEntry tier = (TierMEListEntry) i.next();
                        strTier.append(tier.toAttrString() + ", ");
                    }
                    if (strTier.length() > 0) {
                        all.put("Tier Groups", strTier.toString());
                    }
                }
            } catch (Exception tmp) {

            }

            try {
                ArrayList<TierValueEntry> ratios = getReserveRatio();
                if (ratios != null) {
                    StringBuffer strRatio = new StringBuffer();
                    i = ratios.iterator();
                    while (i.hasNext()) {
                        TierValueEntry ratio = (TierValueEntry) i.next();
                        strRatio.append(ratio.toTierRatioString() + ", ");
                    }
                    if (strRatio.length() > 0) {
                        all.put("Tier Reserved Ratio", strRatio.toString());
                    }
                }
            } catch (Exception tmp) {

            }

            try {
                ArrayList<TierValueEntry> tierPrior = getTierPriority();
                if (tierPrior != null) {
                    StringBuffer strPrior = new StringBuffer();
                    i = tierPrior.iterator();
                    while (i.hasNext()) {
                        TierValueEntry pri = (TierValueEntry) i.next();
                        strPrior.append(pri.toTierPriorityString() + ", ");
                    }
                    if (strPrior.length() > 0) {
                        all.put("Tier Priority", strPrior.toString());
                    }
                }
            } catch (Exception tmp) {
            }
        }

        return all;
    }

    /**
     * val must be a valid index into dataServiceCode.priority, otherwise the array lookup throws
     * before anything is written. While offline setAttribute returns without writing, yet the
     * local index is still updated.
     */
    public void setMigrationPriority(int val) throws AgentException, EIException {
        setAttribute(dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority.getAttributeKey(), dataServiceCode.priority[val]);
        migrationPriority = val;
    }

    /**
     * Single-key request used on the non-batched path; a null reply or a text not in the table
     * leaves migrationPriority untouched.
     */
    private void initMigrationPriority() throws AgentException, EIException {
        String priVal = device.getDataServiceAttribute(this, dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority.getAttributeKey());
        if (priVal != null) {
            for (int j = 0; j < dataServiceCode.priority.length; j++) {
                if (priVal.equals(dataServiceCode.priority[j])) {
                    migrationPriority = j;
                    return;
                }
            }
        }
    }

    public int getMigrationPriority() {
        return migrationPriority;
    }

    /**
     * Copies every cached attribute value from another instance without any device request;
     * decoded counters and tier lists are not copied.
     */
    public void replaceAttribute(SAS oldSAS) {
        name = oldSAS.getName();
        comment = oldSAS.getComment();
        virtualAttribute = oldSAS.getVirtualAttribute();
        sasCreatedByVVAttribute = oldSAS.getSasCreatedByVVAttribute();
        VLvIndexAttribute = oldSAS.getVLvIndexAttribute();
        distributeDataSectionIdx = oldSAS.getDistributeDataSectionIdx();
        distributeLDSectionIdx = oldSAS.getDistributeLDSectionIdx();
        migrationPriority = oldSAS.getMigrationPriority();
    }

    /**
     * The field changes only after the device write returns, so if setAttribute throws
     * virtualAttribute keeps its old value. A non-empty value makes isPool true. Offline objects
     * are left unchanged.
     */
    public void setVirtualAttribute(String val) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }
        setAttribute(dataServiceCode.virtualObjAttribute[2], val);
        virtualAttribute = val;
    }

    /**
     * Best-effort variant: the local value is updated even when the device write throws, so the
     * cache can then differ from the device. Offline objects are left untouched.
     */
    public void setVirtualAttributeWhatEver(String val) {
        if (!isOnline()) {
            return;
        }
        try {
            setVirtualAttribute(val);
        } catch (Exception ex) {
            virtualAttribute = val;
        }
    }

    /**
     * name is updated only once the write has succeeded.
     */
    public void setName(String val) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }
        setAttribute(dataServiceCode.virtualObjAttribute[0], val);
        name = val;
    }

    /**
     * Like setVirtualAttributeWhatEver, this keeps the new name locally even when the write fails.
     */
    public void setNameWhatEver(String val) {
        if (!isOnline()) {
            return;
        }
        try {
            setName(val);
        } catch (Exception ex) {
            name = val;
        }
    }

    /**
     * comment changes only after a successful write.
     */
    public void setComment(String val) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }
        setAttribute(dataServiceCode.virtualObjAttribute[1], val);
        comment = val;
    }

    /**
     * Keeps the new comment locally even when the write throws.
     */
    public void setCommentWhatEver(String val) {
        if (!isOnline()) {
            return;
        }
        try {
            setComment(val);
        } catch (Exception ex) {
            comment = val;
        }
    }

    /**
     * index selects the text written from valueOfPoolDistributeDataSection, and an out-of-range
     * index throws before the write. Nothing happens while offline or without
     * support371DataService.
     */
    public void setDistributeDataSection(int index) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }
        if (!device.support371DataService()) {
            return;
        }
        setAttribute(dataServiceCode.preDefinedObjAttribute[7], dataServiceCode.valueOfPoolDistributeDataSection[index]);
        distributeDataSectionIdx = index;
    }

    /**
     * Writes the LD distribution key using the same value table as the data section.
     */
    public void setDistributeLDSection(int index) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }
        if (!device.support371DataService()) {
            return;
        }
        setAttribute(dataServiceCode.preDefinedObjAttribute[11], dataServiceCode.valueOfPoolDistributeDataSection[index]);
        distributeLDSectionIdx = index;
    }

    public String getVirtualAttribute() {
        return virtualAttribute;
    }

    public String getSasCreatedByVVAttribute() {
        return sasCreatedByVVAttribute;
    }

    public String getVLvIndexAttribute() {
        return VLvIndexAttribute;
    }

    /**
     * Returns 0 when the attribute is empty or not an integer.
     */
    public int getVLvIndexValue() {
        int vlvindex = 0;

        try {
            vlvindex = Integer.parseInt(getVLvIndexAttribute());
        } catch (Exception ex) {
        }

        return vlvindex;
    }

    /**
     * Parses the part before the first '/' as hexadecimal, so "1F/x" gives 31. An empty attribute
     * yields "", which fails to parse, so the result is then 0.
     */
    public long getVLvId() {
        try {
            return Long.parseLong(getVLvIdString(), 16);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * For text without '/', split returns the whole string as element 0, so an empty attribute
     * gives "" rather than "0".
     */
    public String getVLvIdString() {

        try {
            return getSasCreatedByVVAttribute().split("[/]")[0];
        } catch (Exception ex2) {
            return "0";
        }
    }

    /**
     * Returns the text after the first '/'; without a '/' the index 1 lookup throws and "" is
     * returned.
     */
    public String getVLvPartName() {
        try {
            return getSasCreatedByVVAttribute().split("[/]")[1];
        } catch (Exception ex2) {
            return "";
        }
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public int getDistributeDataSectionIdx() {
        return distributeDataSectionIdx;
    }

    /**
     * Returns N/A on devices without support371DataService, whatever index is stored.
     */
    public String getDistrubuteDataSection() {
        if (!device.support371DataService()) {
            return "N/A";
        }

        if (distributeDataSectionIdx == -1) {
            return "N/A";
        } else {
            return dataServiceCode.valueOfPoolDistributeDataSection[distributeDataSectionIdx];
        }
    }

    public int getDistributeLDSectionIdx() {
        return distributeLDSectionIdx;
    }

    public String getDistrubuteLDSection() {
        if (!device.support371DataService()) {
            return "N/A";
        }

        if (distributeLDSectionIdx == -1) {
            return "N/A";
        } else {
            return dataServiceCode.valueOfPoolDistributeDataSection[distributeLDSectionIdx];
        }
    }

    /**
     * Section count times section size, shifted right by 10: with DASCount 4096 and getDASsize
     * 2048 this gives 4096 * 2048 >> 10 = 8192. It uses the cached DASCount, so it reflects the
     * last decode.
     */
    public long getPoolSize() {
        return (this.DASCount * this.getDASsize()) >> 10;
    }

    /**
     * Same formula, with MaximumSectionCount read fresh from the record.
     */
    public long getMaxSize() {
        return (this.getMaximumSectionCount() * this.getDASsize()) >> 10;
    }

    /**
     * Sum of the used sizes of the pool's virtual volumes, minus the allocated section size.
     * Because * binds tighter than >>, that term is (DASAllocCount * getDASsize()) >> 10. The
     * result equals the negative of getDataServiceUsedSize.
     */
    public long getPoolUsedSize() {
        long size = 0;
        ArrayList batList = getBelongVirtualVol();
        Iterator i = batList.iterator();
        BAT vv;
        while (i.hasNext()) {
            vv = (BAT) i.next();
            size += vv.getVVUsedSize();
        }
        size -= DASAllocCount * getDASsize() >> 10;
        return size;
    }

    /**
     * Allocated section size minus what the virtual volumes use. For example, 100 allocated
     * sections of size 2048 give 200; with volumes using 150 the result is 50.
     */
    public long getDataServiceUsedSize() {
        long size = 0;
        ArrayList batList = getBelongVirtualVol();
        Iterator i = batList.iterator();
        BAT vv;
        while (i.hasNext()) {
            vv = (BAT) i.next();
            size += vv.getVVUsedSize();
        }
        size = (DASAllocCount * getDASsize() >> 10) - size;
        return size;
    }

    /**
     * Adds the used size of each non-virtual BAT whose getActActualTime is positive, then the
     * getDataServiceUsedSize of every pool reached through getBelongSAS.
     */
    public long getSnapshotVCVMSize() {
        long allocSize = 0;

        ArrayList<BAT> batList = getBelongBAT();
        for (BAT bat : batList) {
            if (!bat.isVirtualVolume() && bat.getActActualTime() > 0) {
                allocSize += bat.getBATUsedSize();
            }
        }

        ArrayList<SAS> sasList = getBelongSAS();
        for (SAS sas : sasList) {
            allocSize += sas.getDataServiceUsedSize();
        }

        return allocSize;
    }

    /**
     * Sums each virtual volume's BAS minimum size; every volume must return a non-null BAS here.
     */
    public long getMinReserveSize() {
        long size = 0;
        ArrayList vvList = this.getBelongVirtualVol();
        Iterator i = vvList.iterator();
        BAT vv;
        while (i.hasNext()) {
            vv = (BAT) i.next();
            size += vv.getOwnBAS().getMinVirtualVolSize();
        }
        return size;
    }

    /**
     * Each volume counts as the larger of its used size and its BAS minimum, and a volume without
     * a BAS counts its used size. Minimum 300 with 100 used gives 300; minimum 300 with 500 used
     * gives 500.
     */
    public long getPoolAllCreatedVVSize() {
        long size = 0;
        BAT vvi;
        BAS bas;

        for (Iterator i = getBelongVirtualVol().iterator(); i.hasNext();) {
            vvi = (BAT) i.next();

            bas = null;

            if ((bas = vvi.getOwnBAS()) != null && bas.getMinVirtualVolSize() > vvi.getVVUsedSize()) {
                size += bas.getMinVirtualVolSize();
            } else {
                size += vvi.getVVUsedSize();
            }
        }
        return size;
    }

    /**
     * Override set through setPoolAvailableSize; a negative value, such as the default -1, means
     * the size is computed on each call.
     */
    private long PoolAvailableSize = -1;

    /**
     * Pool size, minus the unused part of each BAT's minimum reservation, minus the allocated
     * section space, floored at 0. For example, pool 1000 with one BAT of minimum 300 and 100 used
     * gives a subtotal of 200; with 50 of allocated sections the result is 750.
     */
    public long getPoolAvailableCurrentSize() {
        long subTotal = 0;
        BAT vvi;
        BAS bas;

        for (Iterator i = this.getBelongBAT().iterator(); i.hasNext();) {
            vvi = (BAT) i.next();

            bas = null;

            if ((bas = vvi.getOwnBAS()) != null && bas.getMinVirtualVolSize() > vvi.getVVUsedSize()) {
                subTotal += bas.getMinVirtualVolSize() - vvi.getVVUsedSize();
            }
        }

        long ret = this.getPoolSize() - subTotal - (DASAllocCount * this.getDASsize() >> 10);
        return ret < 0 ? 0 : ret;
    }

    /**
     * Returns the override while one is set, so the value stays fixed until it is reset to a
     * negative number.
     */
    public long getPoolAvailableSize() {
        if (PoolAvailableSize >= 0) {
            return PoolAvailableSize;
        } else {
            return getPoolAvailableCurrentSize();
        }
    }

    public void setPoolAvailableSize(long size) {
        PoolAvailableSize = size;
    }

    /**
     * The used part is pool size minus available size, and Tool.getPercentage turns it into the
     * ratio.
     */
    public int getPoolUsedPercentage() {
        return Tool.getPercentage(getPoolSize() - getPoolAvailableSize(), getPoolSize());
    }

    public byte[] getSource() {
        return source;
    }

    /**
     * Writes the eight bytes of SectionAllocationSystemUniqueID from index 7 down to 0, two hex
     * digits per byte, in upper case, for 16 characters. Bytes {0x05,0,0,0,0,0,0,0x1A} become
     * "1A00000000000005". Converting nibble by nibble keeps the leading zeros that toHexString on
     * a whole byte would drop.
     */
    public String getSASIdString() {
        StringBuffer rc = new StringBuffer();

        byte[] id = this.getByteValue("SectionAllocationSystemUniqueID");

        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString((id[i] & 0x0F)));
        }

        return rc.toString().toUpperCase();
    }

    /**
     * Numeric form of the same field; every relationship scan below compares this value.
     */
    public long getSASUid() {
        return this.getLongValue("SectionAllocationSystemUniqueID");
    }

    /**
     * Returns one two-element Vector per own media extent, holding the ldLvId followed by the
     * partition index.
     */
    public ArrayList getLdLvInfo() {
        ArrayList id = new ArrayList();
        List SAS_MEs = Collections.synchronizedList(device.dataManager.getEIObjects(21));
        for (int i = 0; i < SAS_MEs.size(); i++) {
            SASMediaExtent ext = (SASMediaExtent) SAS_MEs.get(i);
            if (ext.getSASUid() == getSASUid()) {
                Vector vec = new Vector();
                vec.add(new Integer(ext.getLdLvId()));
                vec.add(new Integer(ext.getPartitionIndex()));
                id.add(vec);
            }
        }
        return id;
    }

    /**
     * Raw SASStatusFlags value that isOnline, the mount-state methods and getStatusString decode
     * bit by bit.
     */
    public int getStatus() {
        return this.getIntValue("SASStatusFlags");
    }

    /**
     * Takes the value Tool.getInt reads at offset 0 with length 2 from the check extra block and
     * shifts it right by 5. A result of 1 means creating and 2 means initializing; any other
     * result gives "". For example 0x40 >> 5 = 2. The text keeps a trailing ", " for joining with
     * other status text.
     */
    public String getOpString() {
        if (!isOnline()) {
            return "";
        }

        if (mountExtraInfor == null || (mountExtraInfor != null && mountExtraInfor.checkExtraInfor == null)) {
            return "";
        }

        int status = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 0, 2);

        status = status >> 5;

        String ret = "";
        switch (status) {
            case 1:
                ret = "Creating, ";
                break;
            case 2:
                ret = "Initializing, ";
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Low eight bits of the value Tool.getInt reads at offset 2 with length 4 from the same block;
     * returns 0 while offline or when no mount information was parsed.
     */
    public int getCompletePercentage() {

        if (!isOnline()) {
            return 0;
        }

        if (mountExtraInfor == null || (mountExtraInfor != null && mountExtraInfor.checkExtraInfor == null)) {
            return 0;
        }
        return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(), 2, 4) & 0xFF;

    }

    /**
     * Offset of the mount extra block within source; 0 means the record has none.
     */
    public int getMSEIO() {
        return this.getIntValue("SASMountStatusExtraInforOffset");
    }

    /**
     * Value Tool.getInt reads at that offset with length 2.
     */
    public int getSASMSEIL() {
        return Tool.getInt(source, getMSEIO(), 2);
    }

    public int getMaxMECount() {
        return this.getIntValue("MaximumMediaExtentCount");
    }

    public int getActualMECount() {
        return this.getIntValue("ActualMediaExtentCount");
    }

    /**
     * The field is an exponent: the result is 1 << (field + 9 - 10), so a field of 21 gives 1 <<
     * 20 = 1048576. The shift is done on int before widening to long, so it gives a power of two
     * only while field - 1 stays below 31.
     */
    public long getDASsize() {
        return 1 << (this.getDataAreaSectionSize() + 9 - 10);
    }

    /**
     * Also an exponent: an entry size of 6 gives 64.
     */
    public long getInodeTableSize() {
        return 1 << this.getInodeTableEntrySize();
    }

    public int getDataAreaSectionSize() {
        return this.getIntValue("DataAreaSectionSize");
    }

    public int getInodeTableEntrySize() {
        return this.getIntValue("InodeTableEntrySize");
    }

    public int getInodesCountMECombined() {
        return this.getIntValue("TotalNumberOfInodes");
    }

    public int getInodesCountAllocated() {
        return this.getIntValue("NumberOfInodesAlreadyAllocated");
    }

    public long getDataAreaSectionsCountMECombined() {
        return this.getLongValue("TotalNumberOfDataAreaSections");
    }

    public long getDataAreaSectionsAllocatedCount() {
        return this.getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }

    public long getMaximumSectionCount() {
        return this.getLongValue("MaximumSectionCount");
    }

    /**
     * bringOnline, recover and clearSuspectData send the same old status 0x8 and differ only in
     * personality: 0x1, 0x100 and 0x200. These are the same bit values that isOnline,
     * isInconsistencies and isRecoveredButDataSuspected test.
     */
    public void bringOnline() throws AgentException, EIException {
        int oldStatus = 0x00000008;
        int personality = 0x00000001;
        device.setSAS_Online_Recover_ClearSuspectData(this, oldStatus, personality, 0);
    }

    public void recover() throws AgentException, EIException {
        int oldStatus = 0x00000008;
        int personality = 0x00000100;
        device.setSAS_Online_Recover_ClearSuspectData(this, oldStatus, personality, 0);
    }

    public void clearSuspectData() throws AgentException, EIException {
        int oldStatus = 0x00000008;
        int personality = 0x00000200;
        device.setSAS_Online_Recover_ClearSuspectData(this, oldStatus, personality, 0);
    }

    /**
     * deleting is set before the request and stays true on success. It is reset before either
     * exception type is rethrown.
     */
    public void delMe() throws AgentException, EIException {
        deleting = true;
        System.err.println("Del SAS: " + this);
        try {
            device.deleteSAS(this);
        } catch (AgentException aEx) {
            deleting = false;
            throw aEx;
        } catch (EIException eEx) {
            deleting = false;
            throw eEx;
        }
    }

    /**
     * Scans a copy of getEIObjects(21) for media extents with this pool's uid, so later changes to
     * the manager's list do not disturb the loop; contains drops duplicates.
     */
    public ArrayList<SASMediaExtent> getBelongMediaExtent() {
        ArrayList<SASMediaExtent> rc = new ArrayList<SASMediaExtent>();
        ArrayList<SASMediaExtent> SASMElist;
        SASMElist = new ArrayList(device.dataManager.getEIObjects(21));
        for (Iterator i = SASMElist.iterator(); i.hasNext();) {
            SASMediaExtent ext = (SASMediaExtent) i.next();
            if (ext.getSASUid() == this.getSASUid()) {
                if (!rc.contains(ext)) {
                    rc.add(ext);
                }
            }
        }
        return rc;
    }

    /**
     * BAS objects from getEIObjects(22) with this pool's uid; unlike getBelongMediaExtent,
     * duplicates are kept.
     */
    public ArrayList getBelongBAS() {
        ArrayList rc = new ArrayList();
        ArrayList BASs = new ArrayList(device.dataManager.getEIObjects(22));
        for (Iterator i = BASs.iterator(); i.hasNext();) {
            BAS bas = (BAS) i.next();
            if (bas.getSASUid() == this.getSASUid()) {
                rc.add(bas);
            }
        }
        return rc;
    }

    /**
     * Other pools reached through this pool's BATs via BAT.getBelongSAS. Duplicates are removed
     * with contains, which uses equals and so compares uids.
     */
    public ArrayList getBelongSAS() {
        ArrayList rc = new ArrayList();
        ArrayList BATs = getBelongBAT();
        for (Iterator i = BATs.iterator(); i.hasNext();) {
            BAT bat = (BAT) i.next();
            SAS sas = null;
            if ((sas = bat.getBelongSAS()) != null && !rc.contains(sas)) {
                rc.add(sas);
            }
        }
        return rc;
    }

    /**
     * BATs from getEIObjects(23) that carry this pool's uid.
     */
    public ArrayList getBelongBAT() {
        ArrayList rc = new ArrayList();
        ArrayList BATs = new ArrayList(device.dataManager.getEIObjects(23));
        for (Iterator i = BATs.iterator(); i.hasNext();) {
            BAT bat = (BAT) i.next();
            if (bat.getSASUid() == this.getSASUid()) {
                rc.add(bat);
            }
        }
        return rc;
    }

    /**
     * SMS objects of getEIObjects(31) with this uid, without duplicates.
     */
    public ArrayList getBelongSMS() {
        ArrayList rc = new ArrayList();
        ArrayList SMSs = new ArrayList(device.dataManager.getEIObjects(31));
        for (Iterator i = SMSs.iterator(); i.hasNext();) {
            SMS sms = (SMS) i.next();
            if (sms.getSASUid() == this.getSASUid() && !rc.contains(sms)) {
                rc.add(sms);
            }
        }
        return rc;
    }

    /**
     * Union of getBelongSMS across the pools returned by getBelongSAS, with duplicates removed.
     */
    public ArrayList getSMSOfBelongSAS() {
        ArrayList belongSAS = getBelongSAS();
        ArrayList ret = new ArrayList();

        SAS sas;
        SMS sms;

        Iterator j;
        for (Iterator i = belongSAS.iterator(); i.hasNext();) {
            sas = (SAS) i.next();

            for (j = sas.getBelongSMS().iterator(); j.hasNext();) {
                sms = (SMS) j.next();
                if (!ret.contains(sms)) {
                    ret.add(sms);
                }
            }
        }
        return ret;
    }

    public ArrayList getBelongSMP() {
        ArrayList rc = new ArrayList();
        ArrayList SMPs = new ArrayList(device.dataManager.getEIObjects(32));
        for (Iterator i = SMPs.iterator(); i.hasNext();) {
            SMP smp = (SMP) i.next();
            if (smp.getSASUid() == this.getSASUid()) {
                rc.add(smp);
            }
        }
        return rc;
    }

    /**
     * Same uid filter over getEIObjects(34); getBelongBAS uses getEIObjects(22) instead.
     */
    public ArrayList getBelongBASforVirtualVol() {
        ArrayList rc = new ArrayList();
        ArrayList BASs = new ArrayList(device.dataManager.getEIObjects(34));
        for (Iterator i = BASs.iterator(); i.hasNext();) {
            BAS bas = (BAS) i.next();
            if (bas.getSASUid() == this.getSASUid()) {
                rc.add(bas);
            }
        }
        return rc;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getBelongBASforVirtualSnapshot() {
        ArrayList rc = new ArrayList();
        ArrayList BASs = new ArrayList(device.dataManager.getEIObjects(39));
        for (Iterator i = BASs.iterator(); i.hasNext();) {
            BAS bas = (BAS) i.next();
            if (bas.getSASUid() == this.getSASUid()) {
                rc.add(bas);
            }
        }
        return rc;
    }

    /**
     * Only entries of getEIObjects(35) whose isVirtualVolume is true count; most size and
     * statistics methods below iterate this list.
     */
    public ArrayList getBelongVirtualVol() {
        ArrayList rc = new ArrayList();
        ArrayList VVs = new ArrayList(device.dataManager.getEIObjects(35));
        for (Iterator i = VVs.iterator(); i.hasNext();) {
            BAT vv = (BAT) i.next();
            if (vv.isVirtualVolume() && vv.getSASUid() == this.getSASUid()) {
                rc.add(vv);
            }
        }
        return rc;
    }

    /**
     * Filters getEIObjects(36) by uid alone, without the isVirtualVolume test.
     */
    public ArrayList getBelongVirtualSnapshot() {
        ArrayList rc = new ArrayList();
        ArrayList VVs = new ArrayList(device.dataManager.getEIObjects(36));
        for (Iterator i = VVs.iterator(); i.hasNext();) {
            BAT vv = (BAT) i.next();
            if (vv.getSASUid() == this.getSASUid() && !rc.contains(vv)) {
                rc.add(vv);
            }
        }
        return rc;
    }

    /**
     * First pass: true if an own media extent has ldlvid and a matching partition index, where
     * partIndex -1 matches any partition. Second pass, run only when the device has no logical
     * drive with that id: every media extent in getEIObjects(21), of any pool, is compared by
     * getPartitionTag instead. Otherwise the result is false.
     */
    public boolean containsPartition(int ldlvid, int partIndex) {
        boolean rc = false;
        SASMediaExtent ext = null;
        ArrayList SAS_MEs = new ArrayList(device.dataManager.getEIObjects(21));

        for (int i = 0; i < SAS_MEs.size(); i++) {
            ext = (SASMediaExtent) SAS_MEs.get(i);
            if (ext.getSASUid() == getSASUid()) {
                if (ext.getLdLvId() == ldlvid && (partIndex == -1 || ext.getPartitionIndex() == partIndex)) {
                    return true;
                }
            }
        }

        if (device.getLDObject(ldlvid) == null) {
            for (Iterator i = SAS_MEs.iterator(); i.hasNext();) {
                ext = (SASMediaExtent) i.next();

                if (ext.getLdLvId() == ldlvid) {
                    if (ext.getPartitionTag() == partIndex) {
                        return true;
                    }
                }
            }
        }

        return rc;
    }

    /**
     * Everything from the mount extra offset to the end of source.
     */
    public byte[] getSASMountStatusExtraInfor() {
        return Tool.getByte(source, getMSEIO(), source.length - getMSEIO());
    }

    /**
     * Shared write path for attributes. It returns without error while offline, so callers that
     * update their cache afterwards still do so.
     */
    public void setAttribute(String key, String value) throws AgentException, EIException {
        if (!isOnline()) {
            return;
        }

        device.setDataServiceObjectLabel(this, key, value);
    }

    /**
     * Device errors are printed and turned into null.
     */
    public SpaceThresholdDes getThreshold() {
        try {
            return device.getSpaceThreadHold(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the lookup throws.
     */
    public int getThresholdCount() {

        try {
            return device.getSpaceThreadHold(this).getThresholdCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Status bit 0x1 set means offline; no other bit is looked at here.
     */
    public boolean isOnline() {
        return !((getStatus() & 0x00000001) == 0x00000001);
    }

    public boolean isInconsistencies() {
        if ((getStatus() & 0x00000100) == 0x00000100) {
            return true;
        }
        return false;
    }

    public boolean isRecoveredButDataSuspected() {
        if ((getStatus() & 0x00000200) == 0x00000200) {
            return true;
        }
        return false;
    }

    /**
     * Status 0x101, for example, gives "Off-line, Inconsistencies in repository".
     */
    public String getStatusString() {
        String ret = "";
        if (isOnline()) {
            ret += "On line";
        } else {
            ret += "Off-line";
        }
        if (isInconsistencies()) {
            ret += ", Inconsistencies in repository";
        }
        if (isRecoveredButDataSuspected()) {
            ret += ", Inconsistencies were recovered";
        }

        return ret;
    }

    /**
     * Bits 4 and 5 of the status flags as a value from 0 to 3, so status 0x21 gives 2.
     * getCreateDeleteState extracts the same bits.
     */
    public int getMountState() {
        return (getStatus() & 0x00000030) >> 4;
    }

	public int getCreateDeleteState() {
		return (getStatus() & 0x00000030) >> 4;
	}

	/**
	 * Maps the two-bit state to text that keeps a trailing ", ".
	 */
	public String getMountStateString() {
        String ret = "";
        switch (getMountState()) {
            case 0:
                ret += "Unmounted or Operation-in-progress, ";
                break;
            case 0x1:
                ret += "Mount succeeded, ";
                break;
            case 0x2:
                ret += "Mount failed, ";
                break;
            case 0x3:
                ret += "Mount succeeded but data may be suspect, ";
                break;
            default:
        }

        return ret;
    }

    /**
     * For each logical drive, and then each logical volume, the object is added once per own media
     * extent with a matching id, so an object holding two extents appears twice.
     * getBelongMediaExtent is rebuilt for every object scanned.
     */
    public ArrayList getBelongLdLvs() {
        ArrayList vols = new ArrayList();

        LogicalDrive ld;
        LogicalVolume lv;

        SASMediaExtent dME;

        for (Iterator i = device.dataManager.getEIObjects(12).iterator(); i.hasNext();) {
            ld = (LogicalDrive) i.next();
            for (Iterator j = this.getBelongMediaExtent().iterator(); j.hasNext();) {
                dME = (SASMediaExtent) j.next();
                if (ld.getId() == dME.getLdLvId()) {
                    vols.add(ld);
                }
            }
        }

        for (Iterator i = device.dataManager.getEIObjects(13).iterator(); i.hasNext();) {
            lv = (LogicalVolume) i.next();
            for (Iterator j = this.getBelongMediaExtent().iterator(); j.hasNext();) {
                dME = (SASMediaExtent) j.next();
                if (lv.getId() == dME.getLdLvId()) {
                    vols.add(lv);
                }
            }
        }

        return vols;
    }

    /**
     * Logical drives only; the inner break adds each drive at most once.
     */
    public ArrayList getBelongLds() {
        ArrayList vols = new ArrayList();

        LogicalDrive ld;
        SASMediaExtent sasME;

        for (Iterator i = device.dataManager.getEIObjects(12).iterator(); i.hasNext();) {
            ld = (LogicalDrive) i.next();
            for (Iterator j = this.getBelongMediaExtent().iterator(); j.hasNext();) {
                sasME = (SASMediaExtent) j.next();
                if (ld.getId() == sasME.getLdLvId()) {
                    vols.add(ld);
                    break;
                }
            }
        }

        return vols;
    }

    /**
     * Equality rests only on getSASUid, so two instances decoded at different times from the same
     * object are equal; the contains checks in the scans above depend on this.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SAS)) {
            return false;
        }

        if (this.getSASUid() == ((SAS) obj).getSASUid()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A pool is any instance whose virtual attribute is non-empty.
     */
    public boolean isPool() {
        if (this.getVirtualAttribute() == null || this.getVirtualAttribute().length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * True when getRemoteMediaExtent finds a match.
     */
    public boolean isRemoteSAS() {
        if (this.getRemoteMediaExtent() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first entry of getEIObjects(41) whose data service volume id equals the logical
     * media id of an own media extent, checking media extents in order; returns null if none
     * matches.
     */
    public RemoteMediaExtent getRemoteMediaExtent() {
        ArrayList remoteDriveList = new ArrayList(device.dataManager.getEIObjects(41));

        for (Iterator i = this.getBelongMediaExtent().iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            for (Iterator j = remoteDriveList.iterator(); j.hasNext();) {
                RemoteMediaExtent rMe = (RemoteMediaExtent) j.next();
                if (rMe.getDataServiceVolumeID() == me.getLogicalMediaID()) {
                    return rMe;
                }
            }
        }

        return null;
    }

    /**
     * True if an own media extent's logical media id is a BAT uid or, failing that, if the remote
     * media extent reports isBAT. Always false without support371DataService.
     */
    public boolean isSASCreatedByBAT() {
        if (!device.support371DataService()) {
            return false;
        }

        ArrayList batList = new ArrayList(device.dataManager.getEIObjects(23));

        for (Iterator i = this.getBelongMediaExtent().iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            for (Iterator j = batList.iterator(); j.hasNext();) {
                BAT bat = (BAT) j.next();
                if (bat.getBATUid() == me.getLogicalMediaID()) {
                    return true;
                }
            }
        }

        RemoteMediaExtent rMe = null;
        if ((rMe = getRemoteMediaExtent()) != null && rMe.isBAT()) {
            return true;
        }

        return false;
    }

    /**
     * The labelled break leaves both loops at the first match, so the result comes from the
     * earliest media extent that maps to a BAT.
     */
    public BAT getOwnBATBySASMe() {
        if (!device.support371DataService()) {
            return null;
        }
        BAT bat;
        BAT tmpbat = null;
        ArrayList batList = new ArrayList(device.dataManager.getEIObjects(23));

        meLoop:
        for (Iterator i = this.getBelongMediaExtent().iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            for (Iterator j = batList.iterator(); j.hasNext();) {
                bat = (BAT) j.next();
                if (bat.getBATUid() == me.getLogicalMediaID()) {
                    tmpbat = bat;
                    break meLoop;
                }
            }
        }

        return tmpbat;
    }

    /**
     * Here only the inner loop breaks, so a later media extent with a matching BAT replaces an
     * earlier one and the last match is used. That BAT's own BAS then supplies the result through
     * getOwnBATOfBASForVVCreateContainer; null if any step finds nothing.
     */
    public BAT getOwnVVOfSASCreatedByVV() {
        if (!device.support371DataService()) {
            return null;
        }
        BAT bat;
        BAT tmpbat = null;
        BAS tmpbas = null;
        ArrayList batList = new ArrayList(device.dataManager.getEIObjects(23));

        for (Iterator i = this.getBelongMediaExtent().iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            for (Iterator j = batList.iterator(); j.hasNext();) {
                bat = (BAT) j.next();
                if (bat.getBATUid() == me.getLogicalMediaID()) {
                    tmpbat = bat;
                    break;
                }
            }
        }

        if (tmpbat != null && (tmpbas = tmpbat.getOwnBAS()) != null) {
            return tmpbas.getOwnBATOfBASForVVCreateContainer();
        }

        return null;
    }

    /**
     * True if any own media extent sits on a logical drive, or failing that a logical volume, that
     * reports a fatal failure. The id is looked up as a drive first and as a volume only when no
     * drive has it. The loop checks every extent rather than stopping at the first hit.
     */
    public boolean isLDLVFail() {
        boolean ret = false;
        ArrayList meList = this.getBelongMediaExtent();

        for (Iterator i = meList.iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            LogicalDrive ld = null;
            LogicalVolume lv = null;

            if ((ld = device.getLDObject(me.getLdLvId())) != null) {
                if (ld.isFatalFail()) {
                    ret = true;
                }
            } else if ((lv = device.getLVObject(me.getLdLvId())) != null) {
                if (lv.isFatalFail()) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Unlike isLDLVFail, a drive that exists but is not shut down still lets the volume lookup run
     * for the same id.
     */
    public boolean isLDLVShutdown() {
        boolean ret = false;
        ArrayList meList = this.getBelongMediaExtent();

        for (Iterator i = meList.iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();

            LogicalDrive ld = null;
            LogicalVolume lv = null;

            if ((ld = device.getLDObject(me.getLdLvId())) != null && ld.isShutdown()) {
                ret = true;
            } else if ((lv = device.getLVObject(me.getLdLvId())) != null && lv.isShutdown()) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * True when any own media extent names an id with no logical drive object on this device.
     */
    public boolean isSASMERemote() {
        SASMediaExtent ext = null;
        ArrayList SAS_MEs = new ArrayList(device.dataManager.getEIObjects(21));

        for (int i = 0; i < SAS_MEs.size(); i++) {
            ext = (SASMediaExtent) SAS_MEs.get(i);
            if (ext.getSASUid() == getSASUid()) {
                if (device.getLDObject(ext.getLdLvId()) == null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any own media extent reports isInProgress; canDoOp uses this to refuse adding a
     * media extent.
     */
    public boolean isDeletingSASme() {
        SASMediaExtent ext = null;
        ArrayList SAS_MEs = new ArrayList(device.dataManager.getEIObjects(21));

        for (int i = 0; i < SAS_MEs.size(); i++) {
            ext = (SASMediaExtent) SAS_MEs.get(i);
            if (ext.getSASUid() == getSASUid()) {
                if (ext.isInProgress()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks one operation and returns the failing status, or STATUS_OK. Delete fails while a pool
     * has virtual volumes, or while a non-pool has BAS or SMS objects. Removing a media extent
     * fails when only one remains. Creating a volume fails once the count reaches
     * getMaxVolumeInAPool, for example 64 volumes against a limit of 64. Unknown codes return
     * STATUS_OK.
     */
    public int canDoOp(int op) {
        int ret = STATUS_OK;
        if (op == OP_DELETE) {
            if ((this.isPool() && this.getBelongVirtualVol().size() != 0)
                    || (!this.isPool() && (this.getBelongBAS().size() != 0 || this.getBelongSMS().size() != 0))) {
                return STATUS_HAS_VOLUMES;
            }
        } else if (op == OP_ADD_SAS_ME) {
            if (this.isDeletingSASme()) {
                return STATUS_DELETING_SASME;
            }
        } else if (op == OP_DELETE_SAS_ME) {
            if (this.getBelongMediaExtent().size() == 1) {
                return STATUS_HAS_ONLY_ONE_ME;
            }
        } else if (op == OP_CREATE_VV) {
            int belongVVCnt = this.getBelongVirtualVol().size();
            if (belongVVCnt >= this.device.getMaxVolumeInAPool()) {
                return STATUS_REACH_MAXIMUM_VOLUME_IN_A_POOL;
            }

        }

        return ret;
    }

    /**
     * Calls device-backed methods such as isSASCreatedByBAT, so building the text scans the
     * manager lists.
     */
    public String toString() {
        return "SAS: " + getSASIdString() + "(Pool: " + this.getVirtualAttribute() + ", VLvID: " + getVLvIdString() + ", created by vv: " + isSASCreatedByBAT() + ", isOnline: " + isOnline() + ", distrubuteLDSection: " + getDistrubuteLDSection() + ", getMaximumSectionCount " + getMaximumSectionCount() + ", Migration Priority " + getMigrationPriority() + ")";
    }

    /**
     * Pool size minus, for each virtual volume in partition order, the larger of its used size and
     * its BAS minimum, then minus getDataServiceUsedSize and reserve, floored at 0. For example,
     * pool 1000 with volumes counting 300 and 200, data service 50 and reserve 100 gives 350.
     * Every volume needs a non-null BAS.
     */
    public long getPoolFreePartitionSize(long reserve) {
        ArrayList virtualPartVV = this.getVirtualPartitionVV();

        long totalSize = this.getPoolSize();

        BAT bat;
        BAS bas;
        for (Iterator iterBAT = virtualPartVV.iterator(); iterBAT.hasNext();) {
            bat = (BAT) iterBAT.next();
            bas = bat.getOwnBAS();
            totalSize -= (bat.getVVUsedSize() > bas.getMinVirtualVolSize()) ? bat.getVVUsedSize() : bas.getMinVirtualVolSize();
        }

        totalSize -= getDataServiceUsedSize();

        totalSize -= reserve;

        return totalSize > 0 ? totalSize : 0;
    }

    /**
     * Builds one size per virtual volume in partition order, then the snapshot figure when it is
     * nonzero, then the free remainder when it is positive. The remainder follows the same
     * subtraction as getPoolFreePartitionSize, so with the numbers used there the list is 300,
     * 200, any snapshot size, then 350.
     */
    public ArrayList<Long> getVirtualPartitionSize(long reserve) {
        ArrayList virtualPartVV = this.getVirtualPartitionVV();
        ArrayList virtualPartSize = new ArrayList();

        long totalSize = this.getPoolSize();

        BAT bat;
        BAS bas;
        for (Iterator iterBAT = virtualPartVV.iterator(); iterBAT.hasNext();) {
            bat = (BAT) iterBAT.next();
            bas = bat.getOwnBAS();

            virtualPartSize.add((bat.getVVUsedSize() > bas.getMinVirtualVolSize()) ? bat.getVVUsedSize() : bas.getMinVirtualVolSize());

            totalSize -= (bat.getVVUsedSize() > bas.getMinVirtualVolSize()) ? bat.getVVUsedSize() : bas.getMinVirtualVolSize();
        }

        if (this.getSnapshotVCVMSize() != 0) {
            virtualPartSize.add(this.getSnapshotVCVMSize());
        }

        totalSize -= getDataServiceUsedSize();
        totalSize -= reserve;

        if (totalSize > 0) {
            virtualPartSize.add(totalSize);
        }

        return virtualPartSize;
    }

    /**
     * Virtual volumes of getEIObjects(23) with this uid, sorted ascending by
     * getVirtualLVPartitionIndexValue; a volume's position in this list is the partition number
     * used by the two methods below.
     */
    public ArrayList<BAT> getVirtualPartitionVV() {
        ArrayList allBATList = new ArrayList(device.dataManager.getEIObjects(23));
        ArrayList virtualPartVV = new ArrayList();
        BAT bat;

        for (Iterator iterBAT = allBATList.iterator(); iterBAT.hasNext();) {
            bat = (BAT) iterBAT.next();
            if (bat.isVirtualVolume() && bat.getSASUid() == this.getSASUid()) {
                virtualPartVV.add(bat);
            }
        }

        Collections.sort(virtualPartVV, new Comparator<BAT>() {
            @Override
            public int compare(final BAT o1, final BAT o2) {
                if (o1.getVirtualLVPartitionIndexValue() < o2.getVirtualLVPartitionIndexValue()) {
                    return -1;
                }
                if (o1.getVirtualLVPartitionIndexValue() > o2.getVirtualLVPartitionIndexValue()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return virtualPartVV;
    }

    /**
     * Position of vv in the sorted list, matched by BAT uid, or -1.
     */
    public int getVirtualPartitionNumber(BAT vv) {
        ArrayList<BAT> virtualPartVV = this.getVirtualPartitionVV();
        BAT bat;

        for (int i = 0; i < virtualPartVV.size(); i++) {
            bat = virtualPartVV.get(i);
            if (vv.getBATUid() == bat.getBATUid()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null for an index outside 0 to size - 1.
     */
    public BAT getVVByPartitionNumber(int index) {
        ArrayList<BAT> virtualPartVV = this.getVirtualPartitionVV();

        if (index < virtualPartVV.size() && index >= 0) {
            return virtualPartVV.get(index);
        }

        return null;
    }

    /**
     * Parses the partition index attribute of the last, highest-sorted volume. With no volumes, or
     * when parsing fails, the volume count is returned instead.
     */
    public int getCurrentMaxPartitionAttribute() {
        ArrayList<BAT> virtualPartVV = this.getVirtualPartitionVV();
        int ret = virtualPartVV.size();

        try {
            if (virtualPartVV.size() > 0) {
                ret = Integer.parseInt(virtualPartVV.get(virtualPartVV.size() - 1).getVirtualLVPartitionIndexAttribute());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Joins member ids into a string such as "LD 0,1". deleteCharAt removes the trailing comma,
     * and with no members it removes the space instead, giving "LD".
     */
    public String getLDMemberString() {
        ArrayList<SASMediaExtent> SASMElist = null;
        StringBuffer LDs = new StringBuffer("LD ");
        SASMediaExtent me;
        SASMElist = new ArrayList(this.getBelongMediaExtent());
        for (int i = 0; i < SASMElist.size(); i++) {
            me = SASMElist.get(i);
            LDs.append(me.getLdLvIdString());
            LDs.append(",");
        }

        return LDs.deleteCharAt(LDs.length() - 1).toString();
    }

    /**
     * True as soon as one member is migrating, creating or deleting.
     */
    public boolean isPoolInMigration() {
        ArrayList meList = this.getBelongMediaExtent();

        for (Iterator i = meList.iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();
            if (me.isMigrating() || me.isCreating() || me.isDeleting()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when every member is busy; an empty member list also gives true, since 0 >= 0.
     */
    public boolean isWholePoolInMigration() {
        ArrayList meList = this.getBelongMediaExtent();
        int count = 0;

        for (Iterator i = meList.iterator(); i.hasNext();) {
            SASMediaExtent me = (SASMediaExtent) i.next();
            if (me.isMigrating() || me.isCreating() || me.isDeleting()) {
                count++;
            }
        }

        if (count >= meList.size()) {
            return true;
        } else {
            return false;
        }
    }

	/**********************************************************************
     * Category: Tier
     *********************************************************************/
    private int tierAttrGenNum = 0;
    /**
     * These item ids come from the ".idList" entries and are sent back with each write of the
     * ratio or priority value, or 0 when absent. tierAttrGenNum above holds the generation number
     * copied by updateTierGenNum and passed with every tier write.
     */
    private int tierRatioID = 0;
    private int tierPriorityID = 0;
    /**
     * Maps each media extent uid to the item id of its entry in the media extent list attribute;
     * setTierMediaExtentGroup sends these ids when it removes an extent.
     */
    private HashMap<Long, Integer> tierMapMEtoID;

    /**
     * Ignores its argument and copies the device's current generation number, so each of the
     * update methods refreshes the value that later writes carry.
     */
    public void updateTierGenNum(HashMap<String, String> key2value) {
        tierAttrGenNum = device.DSAttrGenNum;
    }

    /**
     * Sums getAllocSizeForVV over the media extents listed for the given tier; uids without a
     * media extent object on the device are skipped.
     */
    public long getAllocSizeForVVByTier(int tier) {
        long alloc = 0;

        SASMediaExtent me;
        ArrayList<TierMEListEntry> group = getTierMediaExtentGroup();
        TierMEListEntry entry;
        for (Iterator i = group.iterator(); i.hasNext();) {
            entry = (TierMEListEntry) i.next();
            if (entry.getTier() == tier) {

                ArrayList<Long> uids = entry.getUidList();

                long meId;
                for (Iterator iUid = uids.iterator(); iUid.hasNext();) {
                    meId = (Long) iUid.next();
                    me = device.getSASMeObject(meId);
                    if (me != null) {
                        alloc += me.getAllocSizeForVV();
                    }
                }
            }
        }

        return alloc;
    }

    /**
     * Finds the first tier entry holding any key of meList and returns true only if meList has
     * exactly that entry's uids. With tier 0 {1,2} and tier 1 {3}, keys {1,2} give true, keys
     * {1,3} give false because 3 is missing, and keys {1} give false by size. An empty meList also
     * gives true.
     */
    public boolean allElementsOfOneTier(HashMap meList) {
        ArrayList<Long> tmp = new ArrayList<Long>();

        Iterator u;
        long uid;
        SASMediaExtent me;
        TierMEListEntry entry;
        ArrayList<Long> uids;
        // only the first tier holding any of the given media extents is collected
        tierLoop:
        for (Iterator i = this.getTierMediaExtentGroup().iterator(); i.hasNext();) {
            entry = (TierMEListEntry) i.next();

            uids = entry.getUidList();

            for (u = uids.iterator(); u.hasNext();) {
                uid = (Long) u.next();

                me = (SASMediaExtent) meList.get(uid);

                if (me != null) {
                    tmp.addAll(uids);
                    break tierLoop;
                }
            }
        }

        Tool.printDebugMsg("allElementsOfOneTier, uids " + tmp + ", meList " + meList);

        if (meList.size() == tmp.size()) {
            for (Iterator i = meList.keySet().iterator(); i.hasNext();) {
                uid = (Long) i.next();
                if (!tmp.contains(uid)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Map from uid to media extent object for every listed extent of that tier that the device
     * still knows.
     */
    public HashMap<Long, SASMediaExtent> getTierMediaExtentGroupByTier(int tier) {
        HashMap ret = new HashMap();

        for (Iterator i = this.getTierMediaExtentGroup().iterator(); i.hasNext();) {
            TierMEListEntry entry = (TierMEListEntry) i.next();

            if (entry.getTier() == tier) {
                SASMediaExtent me;
                long uid;
                for (Iterator id = entry.getUidList().iterator(); id.hasNext();) {
                    uid = (Long) id.next();
                    me = device.getSASMeObject(uid);
                    if (me != null) {
                        ret.put(uid, me);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Live cached list, refilled in place by updateTierMediaExtentGroup, so callers holding it
     * from the getter see later refreshes.
     */
    private ArrayList<TierMEListEntry> tierMediaExtentLists = new ArrayList();

    public ArrayList<TierMEListEntry> getTierMediaExtentGroup() {
        return tierMediaExtentLists;
    }

    /**
     * Tier number of each cached entry, in list order.
     */
    public int[] getTierIntValArray() {
        int[] tiers;

        ArrayList<TierMEListEntry> tierEntrys = getTierMediaExtentGroup();
        tiers = new int[tierEntrys.size()];
        int i = 0;
        for (Iterator it = tierEntrys.iterator(); it.hasNext();) {
            TierMEListEntry tier = (TierMEListEntry) it.next();
            tiers[i++] = tier.getTier();
        }

        return tiers;
    }

    public int getTierGroupCount() {
        return getTierMediaExtentGroup().size();
    }

    /**
     * Refreshes the cached tier groups from map, fetching only the media extent list key when map
     * is null. The value is split on ';' into entries, and entries with tier -1 are dropped. An
     * entry whose tier is already present has its first uid appended to that group instead of
     * being added. The ".idList" companion is split on '/' and its i-th id is stored for the first
     * uid of the i-th entry.
     */
    public void updateTierMediaExtentGroup(HashMap<String, String> key2value) throws AgentException, EIException {

        String key = dataServiceCode.TieringAttribute.POOL_MELIST_FOR_TIER.TieringAttribute();
        String[] keys = new String[1];
        keys[0] = key;

        if (key2value == null) {
            key2value = device.getDataServiceAttrNew(this, keys);
        }


        this.updateTierGenNum(key2value);

        String tmp = key2value.get(key);

        String[] tmp2 = {""};
        if (tmp != null) {
            tmp2 = key2value.get(key + ".idList").split("[/]");
        }

        // Both caches are cleared before the empty check, so a missing or empty value leaves no
        // groups.
        tierMediaExtentLists.clear();
        if (tierMapMEtoID == null) {
            tierMapMEtoID = new HashMap<Long, Integer>();
        } else {
            tierMapMEtoID.clear();
        }

        if (tmp == null || tmp.equals("")) {
            return;
        }
        String[] lists = tmp.split("[;]");
        TierMEListEntry ent;
        for (int i = 0; i < lists.length; i++) {
            ent = new TierMEListEntry(lists[i]);

            if (ent.getTier() != -1) {
                boolean tierFound = false;
                for (int k = 0; k < tierMediaExtentLists.size(); k++) {
                    if (tierMediaExtentLists.get(k).getTier() == ent.getTier()) {
                        // Only the first uid of a repeated tier's entry is merged: a tier 1 entry
                        // with uid 10 followed by a tier 1 entry with uid 11 becomes one tier-1
                        // group of 10 and 11.
                        tierMediaExtentLists.get(k).getUidList().add(ent.getUidList().get(0));
                        tierFound = true;
                        break;
                    }

                }
                if (!tierFound) {
                    tierMediaExtentLists.add(ent);
                }
                // Ids are taken by raw entry position i, so a skipped tier -1 entry still uses up
                // its id slot.
                if (tmp2.length > i) {
                    tierMapMEtoID.put(ent.getUidList().get(0), Integer.valueOf(tmp2[i]));
                }
            }

        }

        Tool.printDebugMsg("Device " + device.uid + ", updateTierMediaExtentGroup " + tierMediaExtentLists);
    }

    /**
     * Create mode: every requested uid is written as a new entry.
     */
    public boolean setTierMediaExtentGroup(ArrayList<TierMEListEntry> tierLists) throws AgentException, EIException {
        return setTierMediaExtentGroup(tierLists, true);
    }

    /**
     * Refreshes the cached groups, then builds a list of changes. In update mode, for each
     * requested tier already cached, a removed uid becomes an empty value with its stored item id,
     * and an added uid becomes a new single-uid entry with id 0. Tiers not cached, and every tier
     * in create mode, write each uid as new. All changes go out in one multi-value write under the
     * current generation number. null input gives false, an empty list gives true with nothing
     * written, and device errors give false.
     */
    public boolean setTierMediaExtentGroup(ArrayList<TierMEListEntry> tierLists, boolean isCreate) {
        if (tierLists == null) {
            return false;
        }

        if (tierLists.size() < 0) {
            return false;
        }

        if (tierLists.size() == 0) {
            return true;
        }

        // Refresh errors are only printed, so the diff may be built against stale or empty groups.
        try {
            this.updateTierMediaExtentGroup(null);
        } catch (AgentException ex) {
            ex.printStackTrace();
        } catch (EIException ex) {
            ex.printStackTrace();
        }

        ArrayList<String> valueArr = new ArrayList();
        ArrayList<Integer> idArr = new ArrayList();

        for (int i = 0; i < tierLists.size(); i++) {
            boolean tFound = false;
            if (!isCreate) {
                // Example: cached tier 1 {10,11} and requested tier 1 {11,12} give an empty value
                // with the id stored for 10, then the attribute string of tier 1 with uid 12 and
                // id 0; uid 11 is left alone.
                for (int j = 0; j < tierMediaExtentLists.size(); j++) {
                    if (tierMediaExtentLists.get(j).getTier() == tierLists.get(i).getTier()) {
                        tFound = true;
                        ArrayList<Long> ArrOld = tierMediaExtentLists.get(j).getUidList();
                        ArrayList<Long> ArrNew = tierLists.get(i).getUidList();
                        for (int m = 0; m < ArrOld.size(); m++) {
                            if (!ArrNew.contains(ArrOld.get(m))) {
                                valueArr.add("");
                                idArr.add(tierMapMEtoID.get(ArrOld.get(m)));
                            }
                        }

                        for (int n = 0; n < ArrNew.size(); n++) {
                            if (!ArrOld.contains(ArrNew.get(n))) {
                                valueArr.add((new TierMEListEntry(tierLists.get(i).getTier(), new long[]{ArrNew.get(n)})).toAttrString());
                                idArr.add(0);
                            }
                        }
                    }
                }
            }
            if (!tFound) {
                ArrayList<Long> ArrNew = tierLists.get(i).getUidList();
                for (int n = 0; n < ArrNew.size(); n++) {
                    valueArr.add((new TierMEListEntry(tierLists.get(i).getTier(), new long[]{ArrNew.get(n)})).toAttrString());
                    idArr.add(0);
                }
            }
        }

        String key = dataServiceCode.TieringAttribute.POOL_MELIST_FOR_TIER.TieringAttribute();
        // value and ids are parallel arrays with one slot per change.
        String value[] = new String[valueArr.size()];
        Integer ids[] = new Integer[idArr.size()];
        for (int i = 0; i < valueArr.size(); i++) {
            value[i] = valueArr.get(i);
        }
        for (int i = 0; i < idArr.size(); i++) {
            ids[i] = idArr.get(i);
        }

        boolean ret;
        try {
            ret = device.setDataServiceAttrOneKeyMultiValue(this, key, value, tierAttrGenNum, ids);
        } catch (AgentException ex) {
            ex.printStackTrace();
            return false;
        } catch (EIException ex) {
            ex.printStackTrace();
            return false;
        }
        Tool.printDebugMsg("Device " + device.uid + " setTierMediaExtentGroup " + tierLists + ", finish ret " + ret);
        return ret;
    }

    /**
     * Same diff as setTierMediaExtentGroup, but nothing is written: returns three parallel Vectors
     * of keys, values and item ids, one element per change, for the caller to send in a batch.
     * null or empty input gives null.
     */
    public Vector[] getSetTierMediaExtentGroupVectors(ArrayList<TierMEListEntry> tierLists, boolean isCreate) {
        if (tierLists == null) {
            return null;
        }

        if (tierLists.size() == 0) {
            return null;
        }

        try {
            this.updateTierMediaExtentGroup(null);
        } catch (AgentException ex) {
            ex.printStackTrace();
        } catch (EIException ex) {
            ex.printStackTrace();
        }

        ArrayList<String> valueArr = new ArrayList();
        ArrayList<Integer> idArr = new ArrayList();

        for (int i = 0; i < tierLists.size(); i++) {
            boolean tFound = false;
            if (!isCreate) {
                for (int j = 0; j < tierMediaExtentLists.size(); j++) {
                    if (tierMediaExtentLists.get(j).getTier() == tierLists.get(i).getTier()) {
                        tFound = true;
                        ArrayList<Long> ArrOld = tierMediaExtentLists.get(j).getUidList();
                        ArrayList<Long> ArrNew = tierLists.get(i).getUidList();
                        for (int m = 0; m < ArrOld.size(); m++) {
                            if (!ArrNew.contains(ArrOld.get(m))) {
                                valueArr.add("");
                                idArr.add(tierMapMEtoID.get(ArrOld.get(m)));
                            }
                        }

                        for (int n = 0; n < ArrNew.size(); n++) {
                            if (!ArrOld.contains(ArrNew.get(n))) {
                                valueArr.add((new TierMEListEntry(tierLists.get(i).getTier(), new long[]{ArrNew.get(n)})).toAttrString());
                                idArr.add(0);
                            }
                        }
                    }
                }
            }
            if (!tFound) {
                ArrayList<Long> ArrNew = tierLists.get(i).getUidList();
                for (int n = 0; n < ArrNew.size(); n++) {
                    valueArr.add((new TierMEListEntry(tierLists.get(i).getTier(), new long[]{ArrNew.get(n)})).toAttrString());
                    idArr.add(0);
                }
            }
        }


        // Each change repeats the same key in the first Vector, so all three Vectors keep the same
        // length.
        Vector[] ret = new Vector[3];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new Vector();
        }

        String key = dataServiceCode.TieringAttribute.POOL_MELIST_FOR_TIER.TieringAttribute();
        for (int i = 0; i < valueArr.size(); i++) {
            ret[0].add(key);
            ret[1].add(valueArr.get(i));
            ret[2].add(idArr.get(i));
        }
        Tool.printDebugMsg("Device " + device.uid + " setTierMediaExtentGroup " + tierLists + ", finish ret " + ret);
        return ret;
    }

    /**
     * Counts listed uids per tier for tiers 0 to 3; entries with any other tier number are not
     * counted.
     */
    public int[] getAllTierGroupCount() {
        int[] tier = new int[4];
        // init tier
        for (int i = 0; i < tier.length; i++) {
            tier[i] = 0;
        }

        ArrayList<TierMEListEntry> entryList = getTierMediaExtentGroup();

        for (Iterator j = entryList.iterator(); j.hasNext();) {
            TierMEListEntry entry = (TierMEListEntry) j.next();
            for (int i = 0; i < tier.length; i++) {
                if (entry.getTier() == i) {
                    tier[i] += entry.getUidList().size();
                }
            }

        }

        return tier;

    }

    /**
     * Sums getMediaExtentSize over the tier's extents that the device still knows.
     */
    public long getTierSize(int tier) {
        long size = 0;
        ArrayList<TierMEListEntry> entryList = getTierMediaExtentGroup();
        SASMediaExtent me;
        ArrayList<Long> meUids;
        Long meUid;
        for (Iterator j = entryList.iterator(); j.hasNext();) {
            TierMEListEntry entry = (TierMEListEntry) j.next();
            if (entry.getTier() == tier) {
                meUids = entry.getUidList();
                for (Iterator i = meUids.iterator(); i.hasNext();) {
                    meUid = (Long) i.next();
                    me = device.getSASMeObject(meUid);
                    if (me != null) {
                        size += me.getMediaExtentSize();
                    }

                }
            }

        }

        return size;

    }

    /**
     * These no-argument forms pass null, so each fetches its own key from the device.
     */
    public void updateAllTieringAttribute() throws AgentException, EIException {
        updateAllTieringAttribute(null);
    }

    public void updateReserveRatio() throws AgentException, EIException {
        updateReserveRatio(null);
    }

    public void updateTierMediaExtentGroup() throws AgentException, EIException {
        updateTierMediaExtentGroup(null);
    }

    public void updateTierPriority() throws AgentException, EIException {
        updateTierPriority(null);
    }

    /**
     * Refreshes reserve ratio, media extent groups and priority in that order, all from one map,
     * or with one fetch each when map is null; does nothing without tiering support.
     */
    public void updateAllTieringAttribute(HashMap<String, String> map) throws AgentException, EIException {
        if (!device.supportTiering()) {
            return;
        }
        this.updateReserveRatio(map);
        this.updateTierMediaExtentGroup(map);
        this.updateTierPriority(map);
    }

    /**
     * True when any virtual volume of the pool reports a tiered migration in progress.
     */
    public boolean isDataTieredMigrationInProgress() {
        ArrayList vvList = this.getBelongVirtualVol();

        for (Iterator i = vvList.iterator(); i.hasNext();) {
            BAT vv = (BAT) i.next();
            if (vv.isDataTieredMigrationInProgress()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Cached priority entries, refilled in place by updateTierPriority.
     */
    private ArrayList<TierValueEntry> tierPriorityLists = new ArrayList<TierValueEntry>();

    public ArrayList<TierValueEntry> getTierPriority() {
        return tierPriorityLists;
    }

    /**
     * Splits the priority value on ',' into TierValueEntry objects and reads its ".idList" item
     * id, falling back to 0 when that is absent or not a number. The list is cleared first, so an
     * empty value leaves it empty.
     */
    public void updateTierPriority(HashMap<String, String> key2value) throws AgentException, EIException {
        String key = dataServiceCode.TieringAttribute.POOL_PRIORITY.TieringAttribute();
        String[] keys = new String[1];
        keys[0] = key;

        if (key2value == null) {
            key2value = device.getDataServiceAttrNew(this, keys);
        }


        this.updateTierGenNum(key2value);

        String tmp = key2value.get(key);
        try {
            tierPriorityID = Integer.valueOf(key2value.get(key + ".idList"));
        } catch (Exception e) {
            tierPriorityID = 0;
        }

        tierPriorityLists.clear();

        if (tmp == null || tmp.equals("")) {
            return;
        }
        String[] lists = tmp.split("[,]");
        for (int i = 0; i < lists.length; i++) {
            tierPriorityLists.add(new TierValueEntry(lists[i]));
        }
    }

    /**
     * The list must hold at least one entry, because element 0 is read unconditionally. Entries
     * are joined with ',', and the device is queried only to get the current item id. The result
     * holds one key, one value and one id in its three Vectors, or is null on a device error.
     */
    public Vector[] getSetTierPriorityVectors(ArrayList<TierValueEntry> priority) {
        if (priority.size() < 0) {
            return null;
        }

        String key = dataServiceCode.TieringAttribute.POOL_PRIORITY.TieringAttribute();
        String value = priority.get(0).toTierPriorityString();

        for (int i = 1; i < priority.size(); i++) {
            value += ("," + priority.get(i).toTierPriorityString());
        }

        Vector[] ret = new Vector[3];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new Vector();
        }
        try {
            updateTierPriority();

            ret[0].add(key);
            ret[1].add(value);
            ret[2].add(tierPriorityID);

            return ret;
        } catch (AgentException ex) {
            ex.printStackTrace();
            return null;
        } catch (EIException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern for the reserve ratio key and tierRatioID.
     */
    public Vector[] getSetReserveRatioVectors(ArrayList<TierValueEntry> ratio) {
        if (ratio.size() < 0) {
            return null;
        }

        String key = dataServiceCode.TieringAttribute.POOL_MIGRATION_RESERVE_RATIO.TieringAttribute();
        String value = ratio.get(0).toTierRatioString();
        for (int i = 1; i < ratio.size(); i++) {
            value += ("," + ratio.get(i).toTierRatioString());
        }

        Vector[] ret = new Vector[3];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new Vector();
        }

        try {
            this.updateReserveRatio();

            ret[0].add(key);
            ret[1].add(value);
            ret[2].add(tierRatioID);

            return ret;
        } catch (AgentException ex) {
            ex.printStackTrace();
            return null;
        } catch (EIException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the entries with ',' and writes them as one value. updateTierPriority runs first so
     * that the item id and generation number sent are current. At least one entry is required, and
     * device errors are printed and give false.
     */
    public boolean setTierPriority(ArrayList<TierValueEntry> priority) {
        if (priority.size() < 0) {
            return false;
        }

        Tool.printDebugMsg("Device " + device.uid + ", sas " + getSASIdString() + ", setTierPriority " + priority);
        String key = dataServiceCode.TieringAttribute.POOL_PRIORITY.TieringAttribute();
        String value = priority.get(0).toTierPriorityString();
        for (int i = 1; i < priority.size(); i++) {
            value += ("," + priority.get(i).toTierPriorityString());
        }

        String[] values = new String[1];
        values[0] = value;
        try {
            this.updateTierPriority();
            device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, new Integer[]{tierPriorityID});
            return true;
        } catch (AgentException ex) {
            ex.printStackTrace();
            return false;
        } catch (EIException ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Cached reserve ratio entries, refilled in place by updateReserveRatio.
     */
    private ArrayList<TierValueEntry> tierReserveRatioLists = new ArrayList<TierValueEntry>();

    public ArrayList<TierValueEntry> getReserveRatio() {
        return tierReserveRatioLists;
    }

    /**
     * Same parsing as updateTierPriority, applied to the reserve ratio key, with its item id
     * stored in tierRatioID.
     */
    public void updateReserveRatio(HashMap<String, String> key2value) throws AgentException, EIException {
        String key = dataServiceCode.TieringAttribute.POOL_MIGRATION_RESERVE_RATIO.TieringAttribute();
        String[] keys = new String[1];
        keys[0] = key;

        if (key2value == null) {
            key2value = device.getDataServiceAttrNew(this, keys);
        }

        this.updateTierGenNum(key2value);

        String tmp = key2value.get(key);
        try {
            tierRatioID = Integer.valueOf(key2value.get(key + ".idList"));
        } catch (Exception e) {
            tierRatioID = 0;
        }


        tierReserveRatioLists.clear();
        if (tmp == null || tmp.equals("")) {
            return;
        }
        String[] lists = tmp.split("[,]");
        for (int i = 0; i < lists.length; i++) {
            tierReserveRatioLists.add(new TierValueEntry(lists[i]));
        }
    }

    /**
     * Refreshes, then writes an empty value under the current ratio item id.
     */
    public boolean clearReserveRatio() {
        try {
            this.updateReserveRatio();
            device.setDataServiceAttrOneKeyMultiValue(this, dataServiceCode.TieringAttribute.POOL_MIGRATION_RESERVE_RATIO.TieringAttribute(), new String[]{""}, tierAttrGenNum, new Integer[]{tierRatioID});
            return true;
        } catch (AgentException ex) {
            ex.printStackTrace();
            return false;
        } catch (EIException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Mirror of setTierPriority for the reserve ratio.
     */
    public boolean setReserveRatio(ArrayList<TierValueEntry> ratio) {
        if (ratio.size() < 0) {
            return false;
        }

        String key = dataServiceCode.TieringAttribute.POOL_MIGRATION_RESERVE_RATIO.TieringAttribute();
        String value = ratio.get(0).toTierRatioString();
        for (int i = 1; i < ratio.size(); i++) {
            value += ("," + ratio.get(i).toTierRatioString());
        }
        String[] values = new String[1];
        values[0] = value;
        try {
            this.updateReserveRatio();
            device.setDataServiceAttrOneKeyMultiValue(this, key, values, tierAttrGenNum, new Integer[]{tierRatioID});
            return true;
        } catch (AgentException ex) {
            ex.printStackTrace();
            return false;
        } catch (EIException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Last schedule text read or written for this pool.
     */
    private String migrationScheduleTime = "";

    public int getMigrationScheduleCalendarTime() throws AgentException, EIException {
        return this.getMigrationScheduleTime(0);
    }

    public int getMigrationScheduleDurationTime() throws AgentException, EIException {
        return this.getMigrationScheduleTime(1);
    }

    public int getMigrationSchedulePeriodTime() throws AgentException, EIException {
        return this.getMigrationScheduleTime(2);
    }

    /**
     * The key carries the pool id as a suffix. The value must split on '/' into three parts,
     * otherwise 0 is returned. Part i loses one character at each end before parsing, so a part of
     * the form X30X gives 30, and a part that is not numeric after trimming throws
     * NumberFormatException. i is 0 for calendar, 1 for duration and 2 for period.
     */
    private int getMigrationScheduleTime(int i) throws AgentException, EIException {
        String key = dataServiceCode.TieringAttribute.POOL_MIGRATION_SCHEDULE_TIME.TieringAttribute() + "." + this.getSASIdString();
        migrationScheduleTime = device.getDataServiceAttribute(this, key);

        String[] tmpArr = migrationScheduleTime.split("/");

        if (tmpArr.length != 3) {
            return 0;
        }

        return Integer.parseInt(tmpArr[i].substring(1, tmpArr[i].length() - 1));
    }

    private String migrationScheduleAttribute = "";

    /**
     * Immediate mode writes "<pool id>:OnceImmediately" under the schedule attribute key.
     * Otherwise calendar, duration and period are joined with '/' under the time key, so 0, 60 and
     * 24 give "0/60/24". Only the timed form is cached, and only after a successful write.
     */
    public boolean setMigrationSchedule(boolean immediately, int calendarTime,
            int durationTime, int periodTime) {

        String key = dataServiceCode.TieringAttribute.POOL_MIGRATION_SCHEDULE_ATTRIBUTE.TieringAttribute() + "." + this.getSASIdString();
        String value = this.getSASIdString() + ":OnceImmediately";
        if (!immediately) {
            key = dataServiceCode.TieringAttribute.POOL_MIGRATION_SCHEDULE_TIME.TieringAttribute() + "." + this.getSASIdString();
            value = (calendarTime + "/" + durationTime + "/" + periodTime);
        }
        String[] values = new String[1];
        values[0] = value;
        try {
            device.setDataServiceAttrOneKeyMultiValue(this, key, values, false, tierAttrGenNum);
        } catch (AgentException ex) {
            ex.printStackTrace();
            return false;
        } catch (EIException ex) {
            ex.printStackTrace();
            return false;
        }
        if (!immediately) {
            this.migrationScheduleTime = value;
        }
        return true;
    }

    /**
     * Delegates to each virtual volume; does nothing when the device lacks statistics support.
     */
    public void resetStatistics() {
        if (!device.isSupportDataServStatistics()) {
            return;
        }
        BAT vv = null;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            vv.resetStatistics();
        }

    }

    /**
     * Same delegation for refreshing, also guarded by statistics support.
     */
    public void refreshStatistics() {
        if (!device.isSupportDataServStatistics()) {
            return;
        }
        BAT vv = null;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            vv.refreshStatistics();
        }

    }

    /**
     * Total over the pool's virtual volumes, or 0 without statistics support.
     */
    public long getPromotedSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getPromotedSizeMBByTier(tier);
        }

        return mb;
    }

    /**
     * Only pairs with biggerTier greater than smallerTier are summed: (2, 1) is summed, while (1,
     * 1) and (1, 2) give 0.
     */
    public long getPromotedSizeMBByTier(int biggerTier, int smallerTier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        if (biggerTier <= smallerTier) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getPromotedSizeMBByTier(biggerTier, smallerTier);
        }

        return mb;
    }

    public long getDemotedSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getDemotedSizeMBByTier(tier);
        }

        return mb;
    }

    /**
     * Requires smallerTier below biggerTier, otherwise returns 0.
     */
    public long getDemotedSizeMBByTier(int smallerTier, int biggerTier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        if (smallerTier >= biggerTier) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getDemotedSizeMBByTier(smallerTier, biggerTier);
        }

        return mb;
    }

    /**
     * Sums the per-volume value across the pool; 0 without statistics support.
     */
    public long getMigrationInSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getMigrationInSizeMBByTier(tier);
        }

        return mb;
    }

    /**
     * Sums each volume's read figure for the tier; 0 without statistics support.
     */
    public long getReadSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getReadSizeMBByTier(tier);
        }

        return mb;
    }

    /**
     * Sums each volume's new-write figure for the tier; 0 without statistics support.
     */
    public long getWriteNewSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getWriteNewSizeMBByTier(tier);
        }

        return mb;
    }

    /**
     * Sums each volume's update-write figure for the tier; 0 without statistics support.
     */
    public long getWriteUpdateSizeMBByTier(int tier) {
        if (!device.isSupportDataServStatistics()) {
            return 0;
        }

        long mb = 0;
        BAT vv;
        ArrayList vvs = this.getBelongVirtualVol();

        for (Iterator it = vvs.iterator(); it.hasNext();) {
            vv = (BAT) it.next();

            mb += vv.getWriteUpdateSizeMBByTier(tier);
        }

        return mb;
    }
}
