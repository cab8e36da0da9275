/*
 * Wraps one raw pair record, read through EIObject with type code 307 and the "dsSMP.def" layout,
 * and answers questions about it: hex and numeric ids, times, the state flags, the
 * operation-dependent word, and the derived status text. The record's label attributes are read
 * from the Device in two copies (flag true, then false) into cached string fields, and the source
 * and destination SMS objects are looked up by uid. canDoOp uses those flags, labels and SMS
 * lookups to decide whether an operation may run. setOp carries out an operation in order:
 * optional pause and async BAS/BAT creation, locking host LUNs through SnapshotCmd, the device
 * start call, unlocking, and rethrowing errors that were held back. Most other methods pass this
 * record's SAS, source SMS and SMP uids to a matching Device call.
 */
package jalterix.dataService;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.RemoteMediaExtent;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import tool.Tool;

/**
 * Raw values such as state flags and times are fetched through EIObject getters on every call.
 * Labels and SMS objects are cached in fields and only change when initAttribute, mapSMS,
 * setAttribute or the setters below refresh them.
 */
public class SMP extends EIObject {
    // Source SMS
    public SMS sourceSMS;
    // Destination SMS
    public SMS destinationSMS;
    // Remote Source SMS
    public SMS remoteSrcSMS;
    // Remote Destination SMS
    public SMS remoteDstSMS;

    /**
     * Hex forms of the source and destination SMS ids, captured once in the constructor from the
     * record bytes.
     */
    String sourceSMSUid, destinationSMSUid;

    /**
     * Hex form of this pair's own id, captured once in the constructor.
     */
    String SMPUid;
    /**
     * Index into dataServiceCode.priority for the stored priority label. It stays -1 while no
     * label text has matched, and getAllAttributesToString leaves the priority out while it is
     * negative.
     */
    int priority = -1;
    /**
     * Index into dataServiceCode.adaptiveSplitTimeout, filled the same way as priority and also
     * left at -1 when nothing matches.
     */
    int adaptiveSplitTimeout = -1;
    // Post-defined Attributes
    String name = "";
    /**
     * Label-backed name and comment. Both start empty and are replaced by initAttribute or by the
     * setters.
     */
    String comment = "";

    /**
     * Label value compared against the TYPE_SMP_* strings. getSMPType maps null to an empty
     * string, because the single-label read path may store null here.
     */
    String SMPType = "";

    /**
     * A non-empty value marks a virtual pair (isVirtualSMP). A value starting with "Rollback"
     * marks a rollback (isRollBack).
     */
    private String virtualPairAttribute = "";

    // Source BAS
    private String sourceBASUidForAsync = "";
    // Source Volume
    private String sourceBATUidForAsync = "";
    // Destination BAS
    private String targetBASUidForAsync = "";
    // Destination Volume
    private String targetBATUidForAsync = "";

    // BAS used for taking a snapshot of Destination BAS
    private String targetBASUidForTakeSI = "";

    /**
     * Schedule label. canDoOp refuses "reAsync" while it equals TYPE_SCHEDULE_VOL_MIRROR_SYNC.
     */
    private String scheduleType = "";

    /**
     * Parsed as an int by getDstSMSSubsytemUid. Zero, or text that does not parse, counts as a
     * local destination; createBasBatForAsync looks for the snapshot BAS only in that case.
     */
    private String dstSMSSubsystemUid = "0";

    // Role switch synchronize times
    private String roleSwitchSyncTimes = "";

    /**
     * Result codes of canDoOp. STATUS_OK (zero) means the requested operation may proceed; any
     * other value names the first condition that blocked it.
     */
    public final static int STATUS_OK = 0x00000000;
    public final static int STATUS_VOL_SPLIT = 0x00000001;
    public final static int STATUS_SYNC_IN_PROGRESS = 0x00000002;
    public final static int STATUS_SYNC_NOT_PAUSED = 0x00000003;
    public final static int STATUS_SRC_SHUTDOWN = 0x00000004;
    public final static int STATUS_DEST_SHUTDOWN = 0x00000005;
    public final static int STATUS_SRC_LARGER_DEST = 0x00000006;
    public final static int STATUS_VOL_COPY = 0x00000007;
    public final static int STATUS_DEST_MAPPED = 0x00000008;
    public final static int STATUS_SYNC_NOT_COMPLETE = 0x00000009;
    public final static int STATUS_SRC_MAPPED = 0x0000000a;
    public final static int STATUS_NOT_VOL_SPLIT = 0x0000000b;
    public final static int STATUS_SCHEDULED_SYNC = 0x0000000c;
    public final static int STATUS_SCHEDULED_ASYNC = 0x0000000d;
    public final static int STATUS_SIZE_DIFFERENT = 0x0000000e;
    public final static int STATUS_VOL_NOT_SPLIT = 0x0000000f;
    public final static int STATUS_ROLLBACK_IN_PROGRESS = 0x00000010;
    public final static int STATUS_NOT_INCREMENTAL_RECOVERY = 0x00000011;
    public final static int STATUS_ROLESWITCH_SYNC_ONCE = 0x00000012;

    /**
     * Operation selectors for setOp. Every type except TYPE_OP_RE_SYNC goes through the host LUN
     * lock and unlock steps when the agent is in band.
     */
    public final static int TYPE_OP_SPLIT_OFF = 1;
    public final static int TYPE_OP_SYNC_SPLIT_OFF = 2;
    public final static int TYPE_OP_START_ASYNC = 4;
    public final static int TYPE_OP_RE_ASYNC = 5;
    public final static int TYPE_OP_RE_SYNC = 6;
    public final static int TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY = 7;
    public final static int TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY = 8;

    /**
     * Values stored in the schedule-type label.
     */
    public final static String TYPE_SCHEDULE_VOL_COPY = "VolCopy";
    public final static String TYPE_SCHEDULE_VOL_MIRROR_SYNC = "VolMirror_Sync";
    public final static String TYPE_SCHEDULE_VOL_MIRROR_ASYNC = "VolMirror_Async";

    /**
     * Values stored in the SMPType label; getAllAttributesToString shows this label under "Local
     * Pair".
     */
    public final static String TYPE_SMP_LOCAL = "Volume_Pair_Local";
    public final static String TYPE_SMP_REMOTE = "Volume_Pair_Remote";

    /**
     * Values getOpStatus decodes from the operation word found at the ODIO offset.
     */
    public final static int OP_STATUS_INPROGRESS = 0;
    public final static int OP_STATUS_COMPLETED = 1;
    public final static int OP_STATUS_FAILED = 2;

    /**
     * Operation identifiers decoded from the low field of the same word by getIdentifierOfOP,
     * isCreating and isDeleting.
     */
    public final static int OP_CODE_NONE = 0x0;
    public final static int OP_CODE_TYPE_CREATE = 0x1;
    public final static int OP_CODE_TYPE_DELETE = 0x2;

    /**
     * The parent constructor must parse the bytes first, because the id getters below read from
     * them. mapping then loads labels (unless initAttribute is false) and resolves the SMS
     * objects.
     */
    public SMP(byte[] source, Device device, boolean initAttribute) throws AgentException, EIException {
        super(source, 307, "dsSMP.def", device);

        // Cached hex ids; each is 16 uppercase digits built from an 8-byte field.
        this.SMPUid = getSMPIdString();
        this.sourceSMSUid = getSrcSMSIdString();
        this.destinationSMSUid = getDstSMSIdString();

        // Labels are skipped here when initAttribute is false or the creation time reads -1, but
        // SMS lookup always runs.
        mapping(initAttribute);
    }

    /**
     * Same as the three-argument constructor with label loading turned on.
     */
    public SMP(byte[] source, Device device) throws AgentException, EIException {
        this(source, device, true);
    }

    /**
     * Creates the async helper objects requested by newBasBat and stores their ids as labels. Only
     * indices 0, 1, 4 and 5 of the array are read, so it needs at least six elements. Returns the
     * uid of the source BAT created in this call, or -1 when none was created; setOp keeps this as
     * srcActBATID.
     */
    public long createBasBatForAsync(boolean[] newBasBat) throws AgentException, EIException {

        // Index 0 asks for a new source BAS and index 1 for a new source BAT. Index 4 asks for a
        // snapshot BAS on the destination, and index 5 is passed on when that BAS has to be
        // created.
        boolean srcBASAsync = newBasBat[0];
        boolean srcBATAsync = newBasBat[1];
        boolean dstBASAsync = false;
        boolean dstBATAsync = false;
        boolean dstBASTakeSI = newBasBat[4];
        boolean dstActBAT = newBasBat[5];

        BAS srcBAS_Async = null;
        BAS dstBAS_Async = null;
        BAS dstBAS_TakeSI = null;
        BAT srcBAT_Async = null;
        BAT dstBAT_Async = null;

        String srcBASIdForAsync = null;
        String dstBASIdForAsync = null;
        String dstBASIdForTakeSI = null;
        String srcBATIdForAsync = null;
        String dstBATIdForAsync = null;

        // Local SMS objects are preferred; when they are missing, the remote ones set on the
        // public fields are used.
        SMS srcSMS = getSrcSMS();
        SMS dstSMS = getDestSMS();

        // The new BAS is created against the source SMS with the device's maximum BAT count per
        // BAS.
        if (srcBASAsync) {
            // Create BAS for source
            srcBAS_Async = device.createAndGetBASForAsync(srcSMS,
                    9,
                    device.getMaxBATPerBAS(), false, false);
            srcBASIdForAsync = srcBAS_Async.getBASIdString();

            Tool.printDebugMsg("srcBAS_Async complete " + srcBASIdForAsync);
        }
        // Without a new BAS, the BAS recorded in the source-BAS label is reused, so a BAT created
        // next lands in the pair's existing BAS.
        if (srcBAS_Async == null) {
            srcBAS_Async = getSrcBASForAsync();
        }

        // The source BAT is placed in whichever BAS was settled above. Its uid becomes the return
        // value.
        if (srcBATAsync) {
            // Create BAT for source
            srcBAT_Async = device.createAndGetBATForAsync(srcSMS, srcBAS_Async,
                    false);
            srcBATIdForAsync = srcBAT_Async.getBATIdString();

            Tool.printDebugMsg("srcBAT_Async complete " + srcBATIdForAsync);
        }

        // Uses the recorded target BAS when a destination BAT is requested. The last argument true
        // marks it as the destination side.
        if (dstBATAsync) {
            if (dstBAS_Async == null) {
                dstBAS_Async = getTargetBASForAsync();
            }
            // Create BAT for destination
            dstBAT_Async = device.createAndGetBATForAsync(dstSMS, dstBAS_Async,
                    true);
            dstBATIdForAsync = dstBAT_Async.getBATIdString();

            Tool.printDebugMsg("dstBAT_Async complete " + dstBATIdForAsync);
        }

        if (dstBASTakeSI) {

            // The snapshot BAS is handled only when the destination is on this device (subsystem
            // uid 0) and its local SMS was resolved.
            if ((getDstSMSSubsytemUid() == 0) && (destinationSMS != null)) { // Local target
                try {
                    // An existing snapshot BAS for the destination's affiliated logical media id
                    // is reused before a new one is created.
                    dstBAS_TakeSI = device
                            .getBASForSnapshotByVVUid(destinationSMS
                                    .getAffLogicalMediaId());

                    if (dstBAS_TakeSI == null)
                        dstBAS_TakeSI = device.createAndGetBASForAsyncTakeSI(
                                getDestSMS(), 9,
                                device.getMaxBATPerBAS(), dstActBAT);

                } catch (SnapshotException e) {
                    // SnapshotException and IOException are printed and not rethrown, which leaves
                    // dstBAS_TakeSI null so no snapshot-BAS label is written below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (dstBAS_TakeSI != null) {
                    dstBASIdForTakeSI = dstBAS_TakeSI.getBASIdString();

                    Tool.printDebugMsg("dstBAS_TakeSI complete " + dstBASIdForTakeSI);
                }
            }
        }

        // Update labels
        if (srcBASIdForAsync != null && srcBASIdForAsync.length() != 0) {
            // Each id created in this call is saved under the label key that initAttribute reads
            // back into the matching field: 11 source BAS, 18 source BAT, 15 target BAS, 19 target
            // BAT, 16 snapshot BAS. Every setAttribute call writes both copies and then reloads
            // all labels and SMS objects.
            setAttribute(
                    dataServiceCode.virtualObjAttribute[11],
                    srcBASIdForAsync);
        }

        if (srcBATIdForAsync != null && srcBATIdForAsync.length() != 0) {
            setAttribute(
                    dataServiceCode.virtualObjAttribute[18],
                    srcBATIdForAsync);
        }

        if (dstBASIdForAsync != null && dstBASIdForAsync.length() != 0) {
            setAttribute(
                    dataServiceCode.virtualObjAttribute[15],
                    dstBASIdForAsync);
        }

        if (dstBATIdForAsync != null && dstBATIdForAsync.length() != 0) {
            setAttribute(
                    dataServiceCode.virtualObjAttribute[19],
                    dstBATIdForAsync);
        }

        if (dstBASIdForTakeSI != null && dstBASIdForTakeSI.length() != 0) {
            setAttribute(
                    dataServiceCode.virtualObjAttribute[16],
                    dstBASIdForTakeSI);
        }

        // Reloads the cached labels even when no label was written above.
        initAttribute();

        // A reused BAS with no new BAT still gives -1, which setOp uses to skip the resumed
        // re-async call.
        if (srcBAT_Async != null)
            return srcBAT_Async.getBATUid();
        else
            return -1;
    }

    /**
     * Device-side removal of the previous async BAS/BAT; setOp calls this only after a re-async
     * that replaced existing objects.
     */
    public void delOldBasBatForAsync() throws AgentException, EIException {
        device.deleteOldBasBatForAsync(this);
    }

    /**
     * Device-side removal of every async BAS/BAT tied to this pair; setOp calls it when a pair
     * goes back to synchronous mode through TYPE_OP_RE_SYNC.
     */
    public void delAllBasBatForAsync() throws AgentException, EIException {
        device.delAllBasBatForAsync(this);
    }

    /**
     * A creation time of -1 skips label loading; the SMS objects are mapped in every case. Returns
     * this so calls can be chained.
     */
    public SMP mapping(boolean initAttribute) throws AgentException, EIException {
        if (getCreateTime() != -1) {
            if (initAttribute)
                initAttribute();
        }

        mapSMS();

        return this;
    }

    /**
     * Reloads labels and SMS objects.
     */
    public SMP mapping() throws AgentException, EIException {
        return mapping(true);
    }

    /**
     * Returns the byte array field itself, so changes made by a caller show up in every later
     * getter.
     */
    public byte[] getSource() {
        return source;
    }

    /**
     * Prints the 8-byte field with the last byte first, two lowercase hex digits per byte, then
     * uppercases it. For bytes 01 02 00 00 00 00 00 AB the result is "AB00000000000201". The field
     * must hold at least 8 bytes.
     */
    public String getSrcSMSIdString() {
        StringBuffer rc = new StringBuffer();
        byte id[] = getByteValue("SourceSMSUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xf));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Same rendering as getSrcSMSIdString, applied to the destination id field.
     */
    public String getDstSMSIdString() {
        StringBuffer rc = new StringBuffer();
        byte id[] = getByteValue("DestinationSMSUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xf));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Numeric form of the source id. Zero is treated throughout as "no source SMS", for example in
     * isIncrementalRecoveryPair and canDoOp.
     */
    public long getSrcSMSUid() {
        return getLongValue("SourceSMSUniqueID");
    }

    /**
     * Numeric destination id. Zero is treated as "no local destination SMS"; canDoOp then falls
     * back to remoteDstSMS for the size check.
     */
    public long getDstSMSUid() {
        return getLongValue("DestinationSMSUniqueID");
    }

    /**
     * Same hex rendering as the SMS ids, applied to the pair's own id.
     */
    public String getSMPIdString() {
        StringBuffer rc = new StringBuffer();
        byte id[] = getByteValue("SMPUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xf));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Numeric pair id; equals compares instances on this value alone.
     */
    public long getSMPUid() {
        return getLongValue("SMPUniqueID");
    }

    /**
     * Same hex rendering, applied to the owning SAS id.
     */
    public String getSASIdString() {
        StringBuffer rc = new StringBuffer();
        byte id[] = getByteValue("SASUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xf));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Passed to every device operation on this pair as the first argument.
     */
    public long getSASUid() {
        return getLongValue("SASUniqueID");
    }

    /**
     * Looks up the owning SAS on this pair's device by uid.
     */
    public SAS getOwnSAS() {
        return device.getSASObject(getSASUid());
    }

    /**
     * Raw creation time. mapping checks it against -1, and the string formatter treats 0 as unset.
     */
    public long getCreateTime() {
        return getLongValue("SMPCreationTime");
    }

    /**
     * Raw split time. A non-zero value makes isVolSplit true even when flag bit 0 is clear.
     */
    public long getSplitTime() {
        return getLongValue("SMPSplitTime");
    }

    public long getSyncCommenceTime() {
        return getLongValue("SMPSyncCommenceTime");
    }

    /**
     * Raw completion time. A non-zero value, with no pause flag, means syncComplete.
     */
    public long getSyncCompleteTime() {
        return getLongValue("SMPSyncCompletionTime");
    }

    /**
     * Converts the stored seconds by adding Device.BASETIME and multiplying by 1000 to get epoch
     * milliseconds. A fresh SimpleDateFormat is built on every call, so no formatter instance is
     * shared between threads. A zero time yields an empty string.
     */
    public String getCreateTimeString() {
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("MM/dd/yyyy HH:mm aa",
                Locale.ENGLISH);
        if (getCreateTime() != 0L)
            return DATE_FMT.format(new Date((getCreateTime() + Device.BASETIME) * 1000));
        else
            return "";
    }

    /**
     * Same conversion as getCreateTimeString, applied to the split time.
     */
    public String getSplitTimeString() {
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("MM/dd/yyyy HH:mm aa",
                Locale.ENGLISH);
        if (getSplitTime() != 0L)
            return DATE_FMT.format(new Date((getSplitTime() + Device.BASETIME) * 1000));
        else
            return "";
    }

    /**
     * Same conversion, applied to the sync start time.
     */
    public String getSyncCommenceTimeString() {
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("MM/dd/yyyy HH:mm aa",
                Locale.ENGLISH);
        if (getSyncCommenceTime() != 0L)
            return DATE_FMT.format(new Date((getSyncCommenceTime() + Device.BASETIME) * 1000));
        else
            return "";
    }

    /**
     * Same conversion, applied to the sync completion time.
     */
    public String getSyncCompleteTimeString() {
        SimpleDateFormat DATE_FMT = new SimpleDateFormat("MM/dd/yyyy HH:mm aa",
                Locale.ENGLISH);
        if (getSyncCompleteTime() != 0L)
            return DATE_FMT.format(new Date((getSyncCompleteTime() + Device.BASETIME) * 1000));
        else
            return "";
    }

    /**
     * Chooses a label in a fixed order: uninitialized, then volume copy, then async pair, then
     * mirror. Example: flags 0x2 with zero split and completion times gives syncIsInProgress true
     * and isVolSplit false; with bit 3 clear and no source-BAS label, the mirror branch returns
     * "Syncing". Some branches can leave the text empty.
     */
    public String getActionStatus() {
        StringBuffer status = new StringBuffer();
        // Same test as notInit: not complete, not syncing, not paused and not split.
        if (!syncComplete() && !syncIsInProgress() && !syncIsPaused() && !isVolSplit()) {
            status.append("Not initialized");
        }
        else if (isVolumeCopy()) {
            if (syncIsInProgress()) {
                status.append("Syncing");
            }
            else if (syncIsPaused()) {
                status.append("Paused");
            }
            else if (syncComplete()) {
                status.append("Complete");
            }
            else {
                status.append("");
            }
        }
        else if (isAsyncVolPair()) {
            // Pause is checked first because syncIsInProgress is already false whenever the pause
            // bit is set.
            if (syncIsPaused()) {
                status.append("Paused");
            }
            else if (syncIsInProgress()) {
                status.append("Asyncing");
            }
            else {
                status.append("Async");
            }
        }
        else {
            // For mirror pairs, a split state wins over every sync state.
            if (isVolSplit()) {
                status.append("Split");
            }
            else {
                if (syncComplete()) {
                    status.append("Mirror");
                }
                else if (syncIsInProgress()) {
                    status.append("Syncing");
                }
                else if (syncIsPaused()) {
                    status.append("Paused");
                }
            }
        }
        return status.toString();
    }

    /**
     * Block counters that feed getSyncCompletePercentage and syncFail.
     */
    public int getTotalNumberBlksToSync() {
        return getIntValue("Totalnumberofdatablockstosync");
    }

    public int getNumberBlksAlreadySync() {
        return getIntValue("Numberofdatablocksalreadysync");
    }

    public int getModFlagsValue() {
        return getIntValue("ModeFlags");
    }

    /**
     * Flag word read by the state tests: bit 0 split, bit 1 syncing, bit 2 paused, bit 3 copy
     * without update tracking.
     */
    public int getStateValue() {
        return getIntValue("OperationalStateFlags");
    }

    /**
     * Length and offset of the operation-dependent region inside the record. An offset of 0 is
     * treated as "no such region" by the operation-progress tests.
     */
    public int getODIL() {
        return getIntValue("ODIL");
    }

    public int getODIO() {
        return getIntValue("ODIO");
    }

    /**
     * Reads ODIL bytes starting at offset ODIO of the raw record as a long, using Tool.getLong.
     */
    public long getOperationDependentInformation() {
        return Tool.getLong(source, getODIO(), getODIL());
    }

    /**
     * True only when the source-BAS label holds a hex uid that the device resolves to a BAS. Label
     * text that is not hex makes the parse throw NumberFormatException.
     */
    public boolean isAsyncVolPair() {
        return (getSrcBASForAsync() != null);
    }

    /**
     * Renders the first 8 bytes of the operation-dependent region the same way as the other id
     * strings, so ODIL must be at least 8.
     */
    public String getDestBATIdString() {
        StringBuffer rc = new StringBuffer();
        byte id[] = getByteValue(getODIO(), getODIL());
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0xf));
        }
        return rc.toString().toUpperCase();
    }

    /**
     * Takes the 4-byte word at ODIO and extracts the 4–7 field with Tool.getBitValue. The result
     * is compared with the OP_STATUS_* values.
     */
    public int getOpStatus() {
        return Tool.getBitValue(Tool.getInt(source, getODIO(), 4), 4, 7);
    }

    // return true if op in progress
    public boolean isOpInProgress() {
        // Both the zeroed state word and a non-zero region offset must hold. The same pair of
        // tests guards isCreating, isDeleting and getCompletePercentage.
        return (getStateValue() == 0x0 && getODIO() != 0);
    }

    // return 1(create), 2(delete)
    public int getIdentifierOfOP() {
        // Extracts the 0–1 field of the word at ODIO. The result is compared with
        // OP_CODE_TYPE_CREATE and OP_CODE_TYPE_DELETE.
        return Tool.getBitValue(Tool.getInt(source, getODIO(), 4), 0, 1);
    }

    // return true if a create op is in progress
    public boolean isCreating() {
        // Requires the same preconditions as isOpInProgress, an in-progress status field, and the
        // create code.
        return (getStateValue() == 0x0 && getODIO() != 0
                && getOpStatus() == OP_STATUS_INPROGRESS && Tool.getBitValue(Tool
                .getInt(source, getODIO(), 4), 0, 1) == OP_CODE_TYPE_CREATE);

    }

    // return completed percentage
    public int getCompletePercentage() {
        // Returns the 8–15 field of the operation word only while an operation is running;
        // otherwise 0.
        return (getStateValue() == 0x0 && getODIO() != 0) ? Tool
                .getBitValue(Tool.getInt(source, getODIO(), 4), 8, 15)
                : 0;
    }

    // return true if a delete op is in progress
    public boolean isDeleting() {
        // Mirrors isCreating but tests for the delete code.
        return (getStateValue() == 0x0 && getODIO() != 0
                && getOpStatus() == OP_STATUS_INPROGRESS && Tool.getBitValue(Tool
                .getInt(source, getODIO(), 4), 0, 1) == OP_CODE_TYPE_DELETE);
    }

    /**
     * Parses the 16-digit hex string from getDestBATIdString back into a long with radix 16.
     */
    public long getDestBATId() {
        return Long.valueOf(getDestBATIdString(), 16);
    }

    /**
     * Blocks already synced against total blocks, turned into a percentage by Tool.getPercentage.
     */
    public int getSyncCompletePercentage() {
        return Tool.getPercentage(getNumberBlksAlreadySync(),
                getTotalNumberBlksToSync());
    }

    /**
     * Logs the device uid and this pair to standard error, then asks the device to delete the pair
     * by SAS, source SMS and pair uid.
     */
    public void delMe() throws AgentException, EIException {
        System.err.println("Device " + device.uid + "Del SMP: " + this);
        device.deleteSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * Reads the priority label from the first copy and falls back to the second copy when the
     * first is null or empty. It stores the index of the matching dataServiceCode.priority entry.
     * If nothing matches, priority keeps its old value.
     */
    private void initPriority() throws AgentException, EIException {
        String priVal = device
                .getSMPLabel(
                        this,
                        "SplitMirrorPairVolumeSyncPriority",
                        true);
        if (priVal == null || priVal.length() == 0) {
            priVal = device
                    .getSMPLabel(
                            this,
                            "SplitMirrorPairVolumeSyncPriority",
                            false);
        }
        if (priVal == null || priVal.length() == 0)
            return;
        for (int i = 0; i < dataServiceCode.priority.length; i++) {
            if (priVal.equals(dataServiceCode.priority[i])) {
                priority = i;
                break;
            }
        }
    }

    /**
     * Same two-copy lookup as initPriority, for the destination response timeout label against
     * dataServiceCode.adaptiveSplitTimeout.
     */
    private void initAdaptiveSplitTimeout() throws AgentException, EIException {
        String timeoutVal = device
                .getSMPLabel(
                        this,
                        dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(),
                        true);
        if (timeoutVal == null || timeoutVal.length() == 0) {
            timeoutVal = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(),
                            false);
        }
        if (timeoutVal == null || timeoutVal.length() == 0)
            return;
        for (int i = 0; i < dataServiceCode.adaptiveSplitTimeout.length; i++) {
            if (timeoutVal.equals(dataServiceCode.adaptiveSplitTimeout[i])) {
                adaptiveSplitTimeout = i;
                break;
            }
        }
    }

    /**
     * Fills every cached label field. When the device supports multiple attributes, all keys are
     * fetched in two batch reads, one per copy. Otherwise each label is read on its own. In both
     * paths a value missing from the first copy is taken from the second.
     */
    public void initAttribute() throws AgentException, EIException {
        if (device.supportMultipleAttributes()) {
            String[] keys = {
                    dataServiceCode.virtualObjAttribute[9],
                    dataServiceCode.virtualObjAttribute[11],
                    dataServiceCode.virtualObjAttribute[18],
                    dataServiceCode.virtualObjAttribute[15],
                    dataServiceCode.virtualObjAttribute[19],
                    dataServiceCode.virtualObjAttribute[16],
                    dataServiceCode.virtualObjAttribute[20],
                    dataServiceCode.virtualObjAttribute[21],
                    dataServiceCode.virtualObjAttribute[12],
                    dataServiceCode.virtualObjAttribute[13],
                    dataServiceCode.SMPObjCommonAttribute[0],
                    dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                    "SplitMirrorPairVolumeSyncPriority",
                    dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(),
                    dataServiceCode.preDefinedObjAttribute[13],
            };

            // One map per copy. getHashMapValue falls back to "" for a missing key, so the fields
            // on this path end up non-null whenever getHashMapValue returns its default for absent
            // keys.
            HashMap<String, String> map = device.getSMPLabel(this, keys, true);
            HashMap<String, String> map2 = device.getSMPLabel(this, keys, false);
            virtualPairAttribute = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[9],
                            "");
            if (virtualPairAttribute.length() == 0)
                virtualPairAttribute = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[9],
                                "");

            sourceBASUidForAsync = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[11],
                            "");
            if (sourceBASUidForAsync.length() == 0)
                sourceBASUidForAsync = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[11],
                                "");

            sourceBATUidForAsync = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[18],
                            "");
            if (sourceBATUidForAsync.length() == 0)
                sourceBATUidForAsync = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[18],
                                "");

            targetBASUidForAsync = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[15],
                            "");
            if (targetBASUidForAsync.length() == 0)
                targetBASUidForAsync = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[15],
                                "");

            targetBATUidForAsync = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[19],
                            "");
            if (targetBATUidForAsync.length() == 0)
                targetBATUidForAsync = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[19],
                                "");

            targetBASUidForTakeSI = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[16],
                            "");
            if (targetBASUidForTakeSI.length() == 0)
                targetBASUidForTakeSI = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[16],
                                "");
            scheduleType = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[20],
                            "");
            if (scheduleType.length() == 0)
                scheduleType = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[20],
                                "");
            // On this path the second copy is consulted only when the first is empty, so a
            // first-copy value of "0" is kept.
            dstSMSSubsystemUid = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[21],
                            "");
            if (dstSMSSubsystemUid.length() == 0)
                dstSMSSubsystemUid = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[21],
                                "");
            name = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[12],
                            "");
            if (name.length() == 0)
                name = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[12],
                                "");
            comment = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.virtualObjAttribute[13],
                            "");
            if (comment.length() == 0)
                comment = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.virtualObjAttribute[13],
                                "");
            SMPType = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.SMPObjCommonAttribute[0],
                            "");
            if (SMPType.length() == 0)
                SMPType = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.SMPObjCommonAttribute[0],
                                "");
            roleSwitchSyncTimes = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                            "");
            if (roleSwitchSyncTimes.length() == 0)
                roleSwitchSyncTimes = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                                "");
            String priVal = device
                    .getHashMapValue(
                            map,
                            "SplitMirrorPairVolumeSyncPriority",
                            "");
            if (priVal.length() == 0)
                priVal = device
                        .getHashMapValue(
                                map2,
                                "SplitMirrorPairVolumeSyncPriority",
                                "");
            // A missing or unmatched priority leaves the earlier index in place across refreshes.
            if (priVal.length() != 0) {
                for (int i = 0; i < dataServiceCode.priority.length; i++) {
                    if (priVal.equals(dataServiceCode.priority[i])) {
                        priority = i;
                        break;
                    }
                }
            }
            String timeoutVal = device
                    .getHashMapValue(
                            map,
                            dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout
                                    .getAttributeKey(), "");
            if (timeoutVal.length() == 0)
                timeoutVal = device
                        .getHashMapValue(
                                map2,
                                dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout
                                        .getAttributeKey(), "");
            if (timeoutVal.length() != 0) {
                for (int i = 0; i < dataServiceCode.adaptiveSplitTimeout.length; i++) {
                    if (timeoutVal
                            .equals(dataServiceCode.adaptiveSplitTimeout[i])) {
                        adaptiveSplitTimeout = i;
                        break;
                    }
                }
            }
            // data compression type
            if (device.supportRemoteAsyncCompress()) {
                String tmp = device
                        .getHashMapValue(
                                map,
                                dataServiceCode.preDefinedObjAttribute[13],
                                "");
                if (tmp.length() == 0)
                    tmp = device
                            .getHashMapValue(
                                    map2,
                                    dataServiceCode.preDefinedObjAttribute[13],
                                    "");
                if (tmp.startsWith("Maximum")) {
                    dataCompType = DATACOMP_MAX;
                }
                else {
                    if (tmp.startsWith("None"))
                        dataCompType = DATACOMP_NONE;
                    else
                        dataCompType = DATACOMP_NONE;
                }
            }

        }
        else {

            // Single-label path. Each field tries the first copy, then the second when the value
            // is null or empty, so a field can still end up null if both reads return null.
            virtualPairAttribute = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[9],
                            true);
            if (virtualPairAttribute == null
                    || virtualPairAttribute.length() == 0)
                virtualPairAttribute = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[9],
                                false);

            sourceBASUidForAsync = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[11],
                            true);
            if (sourceBASUidForAsync == null
                    || sourceBASUidForAsync.length() == 0)
                sourceBASUidForAsync = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[11],
                                false);

            sourceBATUidForAsync = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[18],
                            true);
            if (sourceBATUidForAsync == null
                    || sourceBATUidForAsync.length() == 0)
                sourceBATUidForAsync = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[18],
                                false);

            targetBASUidForAsync = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[15],
                            true);
            if (targetBASUidForAsync == null
                    || targetBASUidForAsync.length() == 0)
                targetBASUidForAsync = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[15],
                                false);

            targetBATUidForAsync = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[19],
                            true);
            if (targetBATUidForAsync == null
                    || targetBATUidForAsync.length() == 0)
                targetBATUidForAsync = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[19],
                                false);

            targetBASUidForTakeSI = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[16],
                            true);
            if (targetBASUidForTakeSI == null
                    || targetBASUidForTakeSI.length() == 0)
                targetBASUidForTakeSI = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[16],
                                false);

            scheduleType = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[20],
                            true);
            if (scheduleType == null || scheduleType.length() == 0)
                scheduleType = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[20],
                                false);

            dstSMSSubsystemUid = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[21],
                            true);
            // Unlike the other labels, the destination subsystem uid falls back when the first
            // copy is null or equals "0", because "0" is the local default.
            if (dstSMSSubsystemUid == null || dstSMSSubsystemUid.equals("0"))
                dstSMSSubsystemUid = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[21],
                                false);

            name = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[12],
                            true);
            if (name == null || name.length() == 0)
                name = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[12],
                                false);

            comment = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.virtualObjAttribute[13],
                            true);
            if (comment == null || comment.length() == 0)
                comment = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.virtualObjAttribute[13],
                                false);

            SMPType = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.SMPObjCommonAttribute[0],
                            true);
            if (SMPType == null || SMPType.length() == 0)
                SMPType = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.SMPObjCommonAttribute[0],
                                false);

            roleSwitchSyncTimes = device
                    .getSMPLabel(
                            this,
                            dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                            true);
            if (roleSwitchSyncTimes == null || roleSwitchSyncTimes.length() == 0)
                roleSwitchSyncTimes = device
                        .getSMPLabel(
                                this,
                                dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(),
                                false);

            // Priority and timeout are read through their own two-copy helpers instead of inline.
            initPriority();
            initAdaptiveSplitTimeout();
        }
    }

    /**
     * Builds display-name to value pairs from the cached fields, leaving out empty or null values.
     * Priority and timeout appear only when their index is non-negative. Compression appears as
     * "0" or "1" when the device supports it.
     */
    public HashMap<String, String> getAllAttributesToString() {
        HashMap<String, String> all = new HashMap<String, String>();
        if (getName() != null && !getName().equals("")) {
            all.put("Name", getName());
        }
        if (getComment() != null && !getComment().equals("")) {
            all.put("Comment", getComment());
        }
        if (getVirtualPairAttribute() != null && !getVirtualPairAttribute().equals("")) {
            all.put("Virtual Pair", getVirtualPairAttribute());
        }
        if (getSourceBASForAsyncAttribute() != null && !getSourceBASForAsyncAttribute().equals("")) {
            all.put("Source BAS", getSourceBASForAsyncAttribute());
        }
        if (getSourceBATForAsyncAttribute() != null && !getSourceBATForAsyncAttribute().equals("")) {
            all.put("Source Volume", getSourceBATForAsyncAttribute());
        }
        if (getTargetBASForAsyncAttribute() != null && !getTargetBASForAsyncAttribute().equals("")) {
            all.put("Target BAS", getTargetBASForAsyncAttribute());
        }
        if (getTargetBATForAsyncAttribute() != null && !getTargetBATForAsyncAttribute().equals("")) {
            all.put("Target Volume", getTargetBATForAsyncAttribute());
        }
        if (getTargetBASForTakeSIAttribute() != null && !getTargetBASForTakeSIAttribute().equals("")) {
            all.put("Target BAS For Take SI", getTargetBASForTakeSIAttribute());
        }
        if (getScheduleTypeAttribute() != null && !getScheduleTypeAttribute().equals("")) {
            all.put("Schedule Type", getScheduleTypeAttribute());
        }

        if (getDstSMSSubsystemUidAttribute() != null && !getDstSMSSubsystemUidAttribute().equals("")) {
            all.put("Destination RAID Unique ID",
                    getDstSMSSubsystemUidAttribute());
        }
        // getSMPType never returns null, so only the empty check is needed here.
        if (!getSMPType().equals("")) {
            all.put("Local Pair", getSMPType());
        }

        if (getRoleSwitchSyncTimesAttribute() != null && !getRoleSwitchSyncTimesAttribute().equals("")) {
            all.put("Role Switch Synchronize Times",
                    getRoleSwitchSyncTimesAttribute());
        }

        if (getPriority() >= 0) {
            all.put("Volume Synchronize Priority", getPriorityString());
        }

        if (getAdaptiveSplitTimeout() >= 0) {
            // The timeout index is turned back into its dataServiceCode text, the same table it
            // was matched against.
            all.put(
                    "Synchronize Mirror Destination Response Timeout",
                    dataServiceCode.adaptiveSplitTimeout[getAdaptiveSplitTimeout()]);
        }
        if (device.supportRemoteAsyncCompress()) {
            all.put("Compress", String.valueOf(getDataCompType()));
        }

        return all;
    }

    /**
     * Copies the cached label values from another instance without touching the device.
     * dataCompType and the SMS fields are not copied.
     */
    public void replaceAttribute(SMP oldSMP) {
        virtualPairAttribute = oldSMP.getVirtualPairAttribute();
        // Source BAS
        sourceBASUidForAsync = oldSMP.getSourceBASForAsyncAttribute();
        // Source Volume
        sourceBATUidForAsync = oldSMP.getSourceBATForAsyncAttribute();
        // Destination BAS
        targetBASUidForAsync = oldSMP.getTargetBASForAsyncAttribute();
        // Destination Volume
        targetBATUidForAsync = oldSMP.getTargetBATForAsyncAttribute();
        // BAS used for taking a snapshot of Destination BAS
        targetBASUidForTakeSI = oldSMP.getTargetBASForTakeSIAttribute();
        scheduleType = oldSMP.getScheduleTypeAttribute();
        dstSMSSubsystemUid = oldSMP.getDstSMSSubsystemUidAttribute();
        // Post-defined Attributes
        name = oldSMP.getName();
        comment = oldSMP.getComment();
        SMPType = oldSMP.getSMPType();
        roleSwitchSyncTimes = oldSMP.getRoleSwitchSyncTimesAttribute();
        priority = oldSMP.getPriority();
        adaptiveSplitTimeout = oldSMP.getAdaptiveSplitTimeout();
    }

    /**
     * Cached values from initAttribute; they are not re-read from the device here.
     */
    public String getVirtualPairAttribute() {
        return virtualPairAttribute;
    }

    public String getSourceBASForAsyncAttribute() {
        return sourceBASUidForAsync;
    }

    public String getSourceBATForAsyncAttribute() {
        return sourceBATUidForAsync;
    }

    public String getTargetBASForAsyncAttribute() {
        return targetBASUidForAsync;
    }

    public String getTargetBATForAsyncAttribute() {
        return targetBATUidForAsync;
    }

    // BAS used for taking a snapshot of Destination BAS
    public String getTargetBASForTakeSIAttribute() {
        return targetBASUidForTakeSI;
    }

    public String getScheduleTypeAttribute() {
        return scheduleType;
    }

    public String getDstSMSSubsystemUidAttribute() {
        return dstSMSSubsystemUid;
    }

    /**
     * Any parse failure, including null or empty text, gives 0, which callers treat as a local
     * destination. Example: "3" gives 3 and "" gives 0.
     */
    public int getDstSMSSubsytemUid() {
        try {
            return (Integer.parseInt(getDstSMSSubsystemUidAttribute()));
        }
        catch (Exception ex) {
            return 0;// Default is local device
        }
    }

    public String getRoleSwitchSyncTimesAttribute() {
        return roleSwitchSyncTimes;
    }

    /**
     * Returns -1 when the label does not parse. canDoOp blocks reSync and reAsync only for values
     * above 0.
     */
    public int getRoleSwitchSyncTimes() {
        try {
            return (Integer.parseInt(getRoleSwitchSyncTimesAttribute()));
        }
        catch (Exception ex) {
            return -1;
        }
    }

    public String getSMPType() {
        if (SMPType == null)
            return "";
        else
            return SMPType;
    }

    /**
     * Writes both copies, then reloads every label and re-resolves the SMS objects, so the cached
     * fields match the device right after each call.
     */
    public void setAttribute(String key, String value) throws AgentException, EIException {
        device.setSMPLabel(this, key, value, true);
        device.setSMPLabel(this, key, value, false);
        initAttribute();
        mapSMS();
    }

    /**
     * Clears both references first, so a uid the device no longer knows leaves the field null. The
     * remote SMS fields are not touched; getSrcSMS and getDestSMS use them as the fallback.
     */
    private void mapSMS() { // need to re-map SMSs
        sourceSMS = destinationSMS = null;
        sourceSMS = device.getSMSObject(getSrcSMSUid());
        destinationSMS = device.getSMSObject(getDstSMSUid());
    }

    /**
     * val must be a valid index into dataServiceCode.priority; otherwise the array access throws
     * before any label is written. Both copies are written and the field is updated without a full
     * reload.
     */
    public void setPriority(int val) throws AgentException, EIException {
        device.setSMPLabel(
                this,
                "SplitMirrorPairVolumeSyncPriority",
                dataServiceCode.priority[val], true);

        device.setSMPLabel(
                this,
                "SplitMirrorPairVolumeSyncPriority",
                dataServiceCode.priority[val], false);

        priority = val;
    }

    /**
     * Same contract as setPriority, using the timeout table and label key.
     */
    public void setAdaptiveSplitTimeout(int val) throws AgentException, EIException {
        device.setSMPLabel(
                this,
                dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(),
                dataServiceCode.adaptiveSplitTimeout[val], true);

        device.setSMPLabel(
                this,
                dataServiceCode.EonstorDSAttribute.SplitMirrorPairSyncMirrorDestinationResponseTimeout.getAttributeKey(),
                dataServiceCode.adaptiveSplitTimeout[val], false);

        adaptiveSplitTimeout = val;
    }

    /**
     * The key argument is not used; the name is always written under label key 12 through
     * setName(String).
     */
    public void setName(String key, String value) throws AgentException, EIException {
        setName(value);
        name = value;
    }

    /**
     * setLabel does not reload labels, so the cached name is assigned here.
     */
    public void setName(String value) throws AgentException, EIException {
        setLabel(dataServiceCode.virtualObjAttribute[12], value);
        name = value;
    }

    /**
     * Unlike setName(key, value), this overload writes under the caller's key and still caches the
     * value as the comment.
     */
    public void setComment(String key, String value) throws AgentException, EIException {
        this.setLabel(key, value);
        comment = value;
    }

    /**
     * Writes under label key 13, the key initAttribute reads the comment from.
     */
    public void setComment(String value) throws AgentException, EIException {
        this.setLabel(dataServiceCode.virtualObjAttribute[13],
                value);
        comment = value;
    }

    public int getPriority() {
        return priority;
    }

    public int getAdaptiveSplitTimeout() {
        return adaptiveSplitTimeout;
    }

    /**
     * Uses a local seven-name table indexed by priority, so callers must make sure priority is
     * between 0 and 6, as getAllAttributesToString does by checking it is non-negative first.
     */
    public String getPriorityString() {
        String[] priority = {"Very-Low", "Low", "Normal-Low", "Normal",
                "Normal-High", "High", "Very-High"};
        return priority[getPriority()];
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Writes both label copies without reloading the cached fields, which is why the name and
     * comment setters assign their field themselves.
     */
    public void setLabel(String key, String value) throws AgentException, EIException {
        device.setSMPLabel(this, key, value, true);
        device.setSMPLabel(this, key, value, false);
    }

    /**
     * Looks up the destination on this device only (not remoteDstSMS) and returns 0 when it is
     * absent.
     */
    public int getDestSMSLdLvUid() {
        SMS destSMS = device.getSMSObject(getDstSMSUid());
        if (destSMS == null)
            return 0;
        else
            return destSMS.getLdLvId();
    }

    /**
     * String form of the same lookup, with "0" when the destination is absent.
     */
    public String getDestSMSLdLvUidString() {
        SMS destSMS = device.getSMSObject(getDstSMSUid());
        if (destSMS == null)
            return "0";
        else
            return destSMS.getLdLvIdString();
    }

    /**
     * The local SMS is preferred; otherwise the remote source is used, which may also be null.
     */
    public SMS getSrcSMS() {
        return sourceSMS == null ? (remoteSrcSMS)
                : sourceSMS;
    }

    /**
     * Same preference for the destination: local first, then remote.
     */
    public SMS getDestSMS() {
        return destinationSMS == null ? (remoteDstSMS)
                : destinationSMS;
    }

    /**
     * The label holds a hex uid, parsed with radix 16. An empty or null label returns null without
     * asking the device.
     */
    public BAS getSrcBASForAsync() {
        BAS rc = null;
        if (sourceBASUidForAsync != null && !sourceBASUidForAsync.equals(""))
            rc = device.getBASObject(Long.parseLong(sourceBASUidForAsync, 16));
        return rc;
    }

    /**
     * Same pattern for the source BAT label; setOp updates that label to the BAT made active.
     */
    public BAT getSrcBATForAsync() {
        BAT rc = null;
        if (sourceBATUidForAsync != null && !sourceBATUidForAsync.equals("")) {
            rc = device.getBATObject(Long.parseLong(sourceBATUidForAsync, 16));
        }
        return rc;
    }

    /**
     * Resolves the snapshot BAS recorded as label 16.
     */
    public BAS getTargetBASForTakeSI() {
        BAS rc = null;
        if (targetBASUidForTakeSI != null && !targetBASUidForTakeSI.equals(""))
            rc = device.getBASObject(Long.parseLong(targetBASUidForTakeSI, 16));
        return rc;
    }

    public BAS getTargetBASForAsync() {
        BAS rc = null;
        if (targetBASUidForAsync != null && !targetBASUidForAsync.equals(""))
            rc = device.getBASObject(Long.parseLong(targetBASUidForAsync, 16));
        return rc;
    }

    public BAT getTargetBATForAsync() {
        BAT rc = null;
        if (targetBATUidForAsync != null && !targetBATUidForAsync.equals("")) {
            rc = device.getBATObject(Long.parseLong(targetBATUidForAsync, 16));
        }
        return rc;
    }

    /**
     * Local-device lookup of the source, returning 0 when it is absent.
     */
    public int getSrcSMSLdLvUid() {
        SMS srcSMS = device.getSMSObject(getSrcSMSUid());
        if (srcSMS == null)
            return 0;
        else
            return srcSMS.getLdLvId();
    }

    public String getSrcSMSLdLvUidString() {
        SMS srcSMS = device.getSMSObject(getSrcSMSUid());
        if (srcSMS == null)
            return "0";
        else
            return srcSMS.getLdLvIdString();
    }

    /**
     * These partition getters expect the SMS to exist on this device; they do not check for a
     * missing object.
     */
    public int getSrcSMSLDLVPartTag() {
        SMS srcSMS = device.getSMSObject(getSrcSMSUid());
        return srcSMS.getPartitionTag();
    }

    public int getSrcSMSLDLVPartIdx() {
        SMS srcSMS = device.getSMSObject(getSrcSMSUid());
        return srcSMS.getPartitionIndex();
    }

    public int getDestSMSLDLVPartIdx() {
        SMS destSMS = device.getSMSObject(getDstSMSUid());
        return destSMS.getPartitionIndex();
    }

    public int getDestSMSLDLVPartTag() {
        SMS destSMS = device.getSMSObject(getDstSMSUid());
        return destSMS.getPartitionTag();
    }

    /**
     * False when no source SMS is known locally or remotely.
     */
    public boolean isSrcMapped() {
        SMS srcSMS = getSrcSMS();
        if (srcSMS != null && srcSMS.isSrcMapped())
            return true;
        else
            return false;
    }

    /**
     * Checks only the local source SMS. It is shut down if its LogicalDrive or LogicalVolume
     * reports shutdown, or if the BAT at its affiliated media id belongs to a SAS whose LD/LV is
     * shut down. It returns false when the source is not on this device.
     */
    public boolean isSrcShutdown() {
        SMS srcSMS = device.getSMSObject(getSrcSMSUid());
        LogicalDrive ld = null;
        LogicalVolume lv = null;
        BAT bat = null;
        if (srcSMS == null)
            return false;
        if ((ld = device.getLDObject(srcSMS.getLdLvId())) != null) { // LD
            if (ld.isShutdown())
                return true;
        }

        if ((lv = device.getLogicalVolumeObject(srcSMS.getLdLvId())) != null) { // LV
            if (lv.isShutdown())
                return true;
        }

        if ((bat = device.getBATObject(srcSMS.getAffLogicalMediaId())) != null) { // VV
            if (bat.getOwnSAS().isLDLVShutdown())
                return true;
        }

        return false;
    }

    public boolean isDestShutdown() {
        // Queries the device the destination SMS belongs to, so a remote destination is checked on
        // its own device. Only the LogicalDrive and LogicalVolume checks apply here.
        SMS destSMS = (destinationSMS == null) ? (remoteDstSMS)
                : destinationSMS;
        LogicalDrive ld = null;
        LogicalVolume lv = null;
        if (destSMS != null) {
            if ((ld = destSMS.device.getLDObject(destSMS.getLdLvId())) != null) { // LD
                if (ld.isShutdown())
                    return true;
            }
            if ((lv = destSMS.device.getLogicalVolumeObject(destSMS.getLdLvId())) != null) { // LV
                if (lv.isShutdown())
                    return true;
            }
        }
        return false;
    }

    /**
     * The destination counts as mapped when the BAT at its affiliated logical media id, on the
     * destination's own device, reports isMapped.
     */
    public boolean isDestSMSMapped() {
        SMS destSMS = (destinationSMS == null) ? (remoteDstSMS)
                : destinationSMS;
        if (destSMS != null) {
            BAT vv = destSMS.device.getBATObject(destSMS.getAffLogicalMediaId());
            if (vv != null) {
                return vv.isMapped();
            }
        }
        return false;
    }

    /**
     * A completion time alone is not enough; a set pause bit overrides it.
     */
    public boolean syncComplete() {
        if (getSyncCompleteTime() != 0 && !syncIsPaused())
            return true;
        else
            return false;
    }

    /**
     * Split when flag bit 0 is set or a split time has been recorded. Example: flags 0 and split
     * time 0 gives false; flags 1 gives true.
     */
    public boolean isVolSplit() {
        if (((getStateValue() & 1) != 1) && getSplitTime() == 0)
            return false;
        else
            return true;
    }

    /**
     * Bit 1 means syncing, but only while the pause bit is clear.
     */
    public boolean syncIsInProgress() {
        if (((getStateValue() & 2) == 2) && !syncIsPaused())
            return true;
        else
            return false;
    }

    /**
     * A completed sync whose synced-block count differs from the total counts as failed. Example:
     * total 100 and already 98 gives true.
     */
    public boolean syncFail() {
        if (syncComplete()) {
            if (getNumberBlksAlreadySync() != getTotalNumberBlksToSync())
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Bit 2 of the state word marks a paused sync.
     */
    public boolean syncIsPaused() {
        if ((getStateValue() & 4) == 4)
            return true;
        else
            return false;
    }

    /**
     * Bit 3 set means a volume copy; clear means a mirror.
     */
    public boolean isVolumeCopy() {
        return disableUpdateTracking();
    }

    public boolean isVolumeMirror() {
        return !disableUpdateTracking();
    }

    /**
     * Any non-empty virtual-pair label makes this a virtual pair.
     */
    public boolean isVirtualSMP() {
        if (getVirtualPairAttribute() == null
                || getVirtualPairAttribute().length() == 0)
            return false;
        else
            return true;
    }

    /**
     * Starts from true. It is false only when the destination has a remote media extent and one of
     * the destination SAS media extents maps to a BAT in the same SAS as the pool found from the
     * source side. A zero source or destination uid forces true at the end.
     */
    public boolean isIncrementalRecoveryPair() {
        boolean ret = true;
        if (getSrcSMSUid() != 0 && getDstSMSUid() != 0 && getDestSMS() != null
                && getSrcSMSUid() != 0 && getSrcSMS() != null) {
            RemoteMediaExtent rDisk = device.getRemoteMeByAffId(getDestSMS()
                    .getAffLogicalMediaId());
            SAS dstSC = device.getSASObject(getDestSMS().getSASUid());
            SAS srcSC = device.getSASObject(getSrcSMS().getSASUid());
            if (srcSC != null && dstSC != null) {
                ArrayList srcMeList = srcSC.getBelongMediaExtent();
                ArrayList dstMeList = dstSC.getBelongMediaExtent();

                SAS pool = null;
                // The pool is the owning SAS of the BAT behind the first source media extent that
                // resolves; later matches do not replace it.
                for (Iterator i = srcMeList.iterator(); i.hasNext();) {
                    SASMediaExtent me = (SASMediaExtent) i.next();
                    BAT vvForSC = device.getBATObject(me.getLogicalMediaID());
                    if (vvForSC != null && pool == null) {
                        pool = vvForSC.getOwnSAS();
                    }
                }
                // With no remote media extent for the destination, the pair is accepted without
                // scanning the destination extents.
                if (rDisk == null) {
                    ret = true; // Is a BY-PASS for local case
                }
                else {
                    for (Iterator i = dstMeList.iterator(); i.hasNext();) {
                        SASMediaExtent me = (SASMediaExtent) i.next();
                        BAT vvForSC = device.getBATObject(me.getLogicalMediaID());
                        if (vvForSC != null && pool != null) {
                            Tool.printDebugMsg("Pool "
                                    + pool.getSASIdString() + ","
                                    + "vvContainer "
                                    + vvForSC.getSASIdString());
                        }
                        if (vvForSC != null && pool != null
                                && vvForSC.getSASUid() == pool.getSASUid()) {
                            ret = false;
                        }
                    }
                }
            }
        }

        if (getSrcSMSUid() == 0 || getDstSMSUid() == 0) {
            ret = true;
        }
        return ret;

    }

    /**
     * True only for a rollback-labelled pair whose sync is running and not paused.
     */
    public boolean virtualSIRollbackInProgress() {
        boolean rc = false;
        if (isRollBack() && syncIsInProgress()) {
            rc = true;
        }
        return rc;
    }

    // true when only the local side of the pair is known
    public boolean isRemoteLost() {
        // Exactly one local side was resolved and neither remote side is known.
        if (((sourceSMS != null) && (remoteSrcSMS == null)
                && (destinationSMS == null) && (remoteDstSMS == null))
                || ((sourceSMS == null) && (remoteSrcSMS == null)
                && (destinationSMS != null) && (remoteDstSMS == null)))
            return true;
        else
            return false;
    }

    // Check whether this Object is a completed Remote Pair
    public boolean isCompletedRemoteSMS() {
        // Only the remote fields are looked at; the local SMS fields do not affect the result.
        if (remoteSrcSMS != null && remoteDstSMS != null) {
            return true;
        }
        return false;
    }

    /**
     * Prefix test on the virtual-pair label; a null label is not a rollback.
     */
    public boolean isRollBack() {
        if (virtualPairAttribute != null
                && virtualPairAttribute
                .startsWith("Rollback")) {
            return true;
        }
        else
            return false;
    }

    /**
     * Same test as the "Not initialized" branch of getActionStatus.
     */
    public boolean notInit() {
        if (!syncComplete() && !syncIsInProgress() && !syncIsPaused()
                && !isVolSplit())
            return true;
        else
            return false;
    }

    /**
     * Tests bit 3 of the operational state word, the flag isVolumeCopy and isVolumeMirror are
     * built on.
     */
    public boolean disableUpdateTracking() { // Only for volume copy
        if ((getStateValue() & 8) == 8)
            return true;
        else
            return false;
    }

    /**
     * Operation names are matched ignoring case, and unknown names return STATUS_OK. Within an
     * operation the checks run in a fixed order, and the first failing one decides the code. The
     * exception is "switch", where the mapped and not-split codes are only recorded and a later
     * failing check can replace them.
     */
    public int canDoOp(String op) {
        int ret = STATUS_OK;
        // A resume is allowed only from the paused state, and both ends must be up.
        if (op.equalsIgnoreCase("resumeSync")) {
            if (!syncIsPaused())
                return STATUS_SYNC_NOT_PAUSED;
            if (isSrcShutdown())
                return STATUS_SRC_SHUTDOWN;
            if (isDestShutdown())
                return STATUS_DEST_SHUTDOWN;

        }
        else if (op.equalsIgnoreCase("reSync")) {
            // With a non-zero destination uid, both SMS objects must exist on this device because
            // their block sizes are read directly. With destination uid 0, the remote destination
            // is compared instead, and the check is skipped when it is null. A destination smaller
            // than the source blocks the operation.
            if (((getDstSMSUid() != 0)&&
            		(device.getSMSObject(getDstSMSUid()).getDataBlockSize()
                    < device.getSMSObject(getSrcSMSUid()).getDataBlockSize()))
                    ||
                (getDstSMSUid() == 0 &&
                 remoteDstSMS != null &&
                		remoteDstSMS.getDataBlockSize()
                 < device.getSMSObject(getSrcSMSUid()).getDataBlockSize())) {
                    return STATUS_SRC_LARGER_DEST;
            }
            // Copy-type pairs without update tracking cannot be resynced.
            if (disableUpdateTracking())
                return STATUS_VOL_COPY;
            if (isDestSMSMapped())
                return STATUS_DEST_MAPPED;
            if (isSrcShutdown())
                return STATUS_SRC_SHUTDOWN;
            if (isDestShutdown())
                return STATUS_DEST_SHUTDOWN;
            // Any positive role-switch count blocks the operation, and an unparseable label (-1)
            // does not.
            if (getRoleSwitchSyncTimes() > 0)
            {
                return STATUS_ROLESWITCH_SYNC_ONCE;
            }
        }
        else if (op.equalsIgnoreCase("reAsync")) {
            // A pair scheduled for synchronous mirroring is refused before any other check.
            if (getScheduleTypeAttribute().equals(TYPE_SCHEDULE_VOL_MIRROR_SYNC)) {
                return STATUS_SCHEDULED_SYNC;
            }
            if (!isVolSplit())
                return STATUS_VOL_NOT_SPLIT;
            if (isSrcShutdown())
                return STATUS_SRC_SHUTDOWN;
            if (isDestShutdown())
                return STATUS_DEST_SHUTDOWN;
            // Same size comparison as for reSync, held in a variable before the mapped check.
            boolean sizeDiff = ((getDstSMSUid() != 0)&&
            		(device.getSMSObject(getDstSMSUid()).getDataBlockSize() < device.getSMSObject(getSrcSMSUid()).getDataBlockSize()))
            		||
                             	(getDstSMSUid() == 0 &&
                             	 remoteDstSMS != null &&
                             			remoteDstSMS.getDataBlockSize() < device.getSMSObject(getSrcSMSUid()).getDataBlockSize());
            if (sizeDiff) {
                return STATUS_SRC_LARGER_DEST;
            }
            if (isDestSMSMapped())
                return STATUS_DEST_MAPPED;
            if (getRoleSwitchSyncTimes() > 0)
            {
                return STATUS_ROLESWITCH_SYNC_ONCE;
            }
        }
        else if (op.equalsIgnoreCase("splitOff")) {
            // A pair that is already split cannot be split again.
            if (isVolSplit())
                return STATUS_VOL_SPLIT;

        }
        else if (op.equalsIgnoreCase("switch")) {
            // Example: source mapped and not split makes ret STATUS_SRC_MAPPED and then
            // STATUS_NOT_VOL_SPLIT. If the sync is also incomplete, STATUS_SYNC_NOT_COMPLETE is
            // returned instead.
            if (isSrcMapped()) {
                ret = STATUS_SRC_MAPPED;
            }
            if (!isVolSplit())
                ret = STATUS_NOT_VOL_SPLIT;
            if (getSrcSMSUid() != 0 && getDstSMSUid() != 0 && !syncComplete())
                return STATUS_SYNC_NOT_COMPLETE;

            // Source and destination must report equal sizes.
            if (getSrcSMS() != null && getDestSMS() != null
                    && (getSrcSMS().getSize() != getDestSMS().getSize()))
                return STATUS_SIZE_DIFFERENT;
            if (!isIncrementalRecoveryPair()) {
                return STATUS_NOT_INCREMENTAL_RECOVERY;
            }

        }
        return ret;
    }

    /**
     * One-shot override of the snapshot commands used by the next setOp call; setOp clears it in
     * its final step.
     */
    SnapshotCmd[] snapCmd = null;

    /**
     * Must be called before setOp to take effect, because setOp sets the field back to null when
     * it finishes.
     */
    public void setSnapshotCmd(SnapshotCmd[] cmd) {
        snapCmd = cmd;
    }

    /**
     * Runs one operation type end to end. Split and async types may pause and build async objects,
     * then lock host LUNs in band, start the operation, and unlock. TYPE_OP_RE_SYNC only resyncs.
     * Lock and unlock failures on async types are held as status and opCode and thrown at the end
     * as SnapshotException or DBFlushException.
     */
    public void setOp(int type) throws AgentException, EIException, SnapshotException, DBFlushException {
        String srcBAS_Async = getSourceBASForAsyncAttribute();
        String srcBAT_Async = getSourceBATForAsyncAttribute();
        String dstBAS_Async = getTargetBASForAsyncAttribute();
        String dstBAT_Async = getTargetBATForAsyncAttribute();

        int status1 = 0, status2 = 0;
        int opCode1 = 0, opCode2 = 0;
        Tool.printDebugMsg("srcBAS_Async " + srcBAS_Async
                + ", srcBAT_Async " + srcBAT_Async + ", dstBAS_Async "
                + dstBAS_Async + ", dstBAT_Async " + dstBAT_Async);
        Agent agent = device.getAgent();
        // One default command exists only in band. Out of band it stays null, but every lock and
        // unlock step is also skipped out of band.
        SnapshotCmd[] snap_cmd = new SnapshotCmd[1];
        if (device.getAgent().inband) {
            snap_cmd[0] = new SnapshotCmd(agent);
        }
        // An override set through setSnapshotCmd replaces the default list.
        if (snapCmd != null) {
            snap_cmd = snapCmd;
        }
        // One lock result per command, handed back unchanged to the matching unlock.
        byte[][] retVol = new byte[snap_cmd.length][];
        SMS srcSMS = getSrcSMS();
        boolean syncToAsync = false;
        long srcActBATID = -1;
        if (type == TYPE_OP_SPLIT_OFF
                || type == TYPE_OP_SYNC_SPLIT_OFF
                || type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
                || type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY
                || type == TYPE_OP_START_ASYNC || type == TYPE_OP_RE_ASYNC) {
            // do locking or quiesce & flush
            if (type == TYPE_OP_RE_ASYNC) {
                Tool.printDebugMsg("Set pause...");
                // The sync is paused before new async objects are created for the re-async.
                pauseSync();

                // Create BAS and BAT for async Delta
                if ((syncToAsync = (getSrcBASForAsync() == null))) {
                    boolean[] basBatFlags = new boolean[6];
                    basBatFlags[0] = true;
                    basBatFlags[1] = true;
                    srcActBATID = createBasBatForAsync(basBatFlags);
                }
                else {
                    boolean[] basBatFlags = new boolean[6];
                    basBatFlags[0] = true;
                    basBatFlags[1] = true;
                    srcActBATID = createBasBatForAsync(basBatFlags);
                }

            }
            if (device.getAgent().inband) {
                for (int i = 0; i < snap_cmd.length; i++) {
                    try {
                        Tool.printDebugMsg("Lock volume ..." + i);
                        // Locks the host LUN of the source by its uid, LdLv id and partition tag.
                        retVol[i] = snap_cmd[i].lockHostLunByBAS(getSrcSMSUid(),
                                srcSMS.getLdLvId(), srcSMS.getPartitionTag(),
                                3);
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg("Flush", ex);
                        if (ex instanceof SnapshotException) {
                            if (type == TYPE_OP_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
                                unlockHostLuns(snap_cmd, retVol, i, srcSMS);
                                throw (SnapshotException) ex;
                            }
                            status1 = ((SnapshotException) ex).status;
                            opCode1 = ((SnapshotException) ex).opCode;
                        }
                        else if (ex instanceof DBFlushException) {
                            if (type == TYPE_OP_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
                                unlockHostLuns(snap_cmd, retVol, i, srcSMS);
                                throw (DBFlushException) ex;
                            }
                            status2 = ((DBFlushException) ex).status;
                            opCode2 = ((DBFlushException) ex).opCode;
                        }
                        else if (ex instanceof IOException) {
                            // hard fail, ignored
                        }
                    }
                }
            }
        }
        else if (type == TYPE_OP_RE_SYNC) {
            // For an async pair, going back to sync pauses, resyncs with resume, and then removes
            // every async BAS/BAT.
            if (isAsyncVolPair()) {
                pauseSync();
                reSync(true);
                delAllBasBatForAsync();
            }
            else {
                reSync();
            }
        }
        boolean started = false;
        try {
            if (type == TYPE_OP_RE_ASYNC || type == TYPE_OP_START_ASYNC) {
                // The source-BAS label must resolve here. The device activates that BAS, and the
                // BAT it reports is stored as the source-BAT label.
                BAS bas = getSrcBASForAsync();
                srcActBATID = device.setBASActive(bas.getSASUid(), bas.getBASUid()
                        , 0, 0);
                BAT batForAsync = device.getBATObject(srcActBATID);
                if (batForAsync != null) {
                    setAttribute(
                            dataServiceCode.virtualObjAttribute[18],
                            batForAsync.getBATIdString());
                }
                initAttribute();
            }
            // Each split type maps to one device start call; TYPE_OP_SYNC_SPLIT_OFF uses
            // startCopy.
            if (type == TYPE_OP_SPLIT_OFF) {
                splitOff();
            }
            else if (type == TYPE_OP_SYNC_SPLIT_OFF) {
                startCopy();
            }
            else if (type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY) {
                startSyncThenSplit(true);
            }
            else if (type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
                startSyncThenSplit(false);
            }

            if (type == TYPE_OP_START_ASYNC || type == TYPE_OP_RE_ASYNC) {
                int purgeId = 0;
                BAS srcBAS = getSrcBASForAsync();
                BAT srcBAT = getSrcBATForAsync();

                Tool.printDebugMsg("srcBAS " + srcBAS + ",targetBAS "
                        + srcBAT);

                Tool.printDebugMsg("Activate src BAT: "
                        + Long.toHexString(srcActBATID).toUpperCase());

                // A re-async runs only when createBasBatForAsync produced a new source BAT; the
                // BAT passed in is the one from the refreshed label.
                if (type == TYPE_OP_RE_ASYNC) {
                    if (srcActBATID != -1)
                        reAsync(srcBAT, null, true);
                }
                else if (type == TYPE_OP_START_ASYNC) {
                    startAsync(srcBAT, null);
                }

            }
            // Reached only when every start step returned normally.
            started = true;
        }
        finally {
            // The host LUNs are released if a start command did not complete.
            if (!started && type != TYPE_OP_RE_SYNC && device.getAgent().inband) {
                unlockHostLuns(snap_cmd, retVol, snap_cmd.length, srcSMS);
            }
        }
        try {
            // unlock and/or resume
            if (type != TYPE_OP_RE_SYNC && device.getAgent().inband) {
                // Releases each lock with its own lock result. For async types, failures are kept
                // for the deferred throw at the end.
                for (int i = 0; i < snap_cmd.length; i++) {
                    try {
                        Tool.printDebugMsg("Unlock volume ..." + i);
                        snap_cmd[i].unLockHostLunByBAS(getSrcSMSUid(), srcSMS
                                .getLdLvId(), srcSMS.getPartitionTag(),
                                retVol[i]);
                    }
                    catch (Exception ex) {
                        Tool.printDebugMsg("Unlock ", ex);
                        if (ex instanceof SnapshotException) {
                            if (type == TYPE_OP_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
                                // Exceptions rethrown in this block are caught by the catch below
                                // and only logged.
                                throw (SnapshotException) ex;
                            }
                            status1 = ((SnapshotException) ex).status;
                            opCode1 = ((SnapshotException) ex).opCode;
                        }
                        else if (ex instanceof DBFlushException) {
                            if (type == TYPE_OP_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_ENABLED_INITCOPY
                                    || type == TYPE_OP_SYNC_SPLIT_OFF_DISABLED_INITCOPY) {
                                throw (DBFlushException) ex;
                            }
                            status2 = ((DBFlushException) ex).status;
                            opCode2 = ((DBFlushException) ex).opCode;
                        }
                        else if (ex instanceof IOException) {
                            // hard fail, ignored
                        }
                    }
                }
            }
            // Delete the old BAS/BAT after a new one has been built
            if ((type == TYPE_OP_RE_ASYNC) && !syncToAsync)
                delOldBasBatForAsync();
        }
        catch (Exception ex) {
            Tool.printDebugMsg("Unlock volume failed ", ex);
        }
        finally {
            // clean up
            snapCmd = null;
            if (status1 != 0 && opCode1 != 0) {
                throw new SnapshotException(opCode1, status1);
            }
            if (status2 != 0 && opCode2 != 0) {
                throw new DBFlushException(opCode2, status2);
            }
        }
    }

    /**
     * Unlocks the first count commands with their saved lock results, logging each failure and
     * continuing.
     */
    private void unlockHostLuns(SnapshotCmd[] cmds, byte[][] retVol, int count, SMS srcSMS) {
        for (int i = 0; i < count; i++) {
            try {
                cmds[i].unLockHostLunByBAS(getSrcSMSUid(), srcSMS.getLdLvId(),
                        srcSMS.getPartitionTag(), retVol[i]);
            }
            catch (Exception ex) {
                Tool.printDebugMsg("Unlock ", ex);
            }
        }
    }

    /**
     * Starts the pair's sync on the device with the given initial-copy choice, then logs the
     * role-switch label.
     */
    public void startSync(boolean enableInitCopy) throws AgentException, EIException {
        device.startSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
                enableInitCopy);
        Tool.printDebugMsg("startSync roleSwitch "
                + getRoleSwitchSyncTimesAttribute());
    }

    /**
     * With resume false this is plain reSync(); with resume true the device is told to sync and
     * continue the existing pair.
     */
    public void reSync(boolean resume) throws AgentException, EIException {
        if (!resume)
            reSync();
        else
            device.syncAndContinueExistingSMP(getSASUid(), getSrcSMSUid(),
                    getSMPUid());
    }

    public void reSync() throws AgentException, EIException {
        device.syncExistingSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * A null targetBAT sends -1 for both target uids. After the device starts the async, the agent
     * is sent the source and target BAS/BAT uids through syncSMP.
     */
    public void startAsync(BAT srcBAT, BAT targetBAT) throws AgentException, EIException {
        long targetBASUid = -1;
        long targetBATUid = -1;
        if (targetBAT != null) {
            targetBASUid = targetBAT.getBASUid();
            targetBATUid = targetBAT.getBATUid();
        }

        Tool.printDebugMsg("re-Async srcBAT "
                + srcBAT.getBATIdString());

        device.startAsyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid(), srcBAT
                .getBATUid());

        device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(), srcBAT
                .getBATUid(), targetBASUid, targetBATUid, device.deviceID);

        Tool.printDebugMsg("startAsync roleSwitch "
                + getRoleSwitchSyncTimesAttribute());
    }

    /**
     * With resume false this delegates to the two-argument reAsync. Otherwise it uses the device's
     * async-and-continue call and then the same agent notification.
     */
    public void reAsync(BAT srcBAT, BAT targetBAT, boolean resume) throws AgentException, EIException {
        if (!resume)
            reAsync(srcBAT, targetBAT);
        else {
            long targetBASUid = -1;
            long targetBATUid = -1;
            if (targetBAT != null) {
                targetBASUid = targetBAT.getBASUid();
                targetBATUid = targetBAT.getBATUid();
            }

            Tool.printDebugMsg("re-Async srcBAT "
                    + srcBAT.getBATIdString());

            device.asyncAndContinueExistingSMP(getSASUid(), getSrcSMSUid(),
                    getSMPUid(), srcBAT.getBATUid());
            device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(),
                    srcBAT.getBATUid(), targetBASUid, targetBATUid,
                    device.deviceID);
        }
    }

    /**
     * Restarts async on an existing pair with the given source BAT, then notifies the agent as
     * startAsync does.
     */
    public void reAsync(BAT srcBAT, BAT targetBAT) throws AgentException, EIException {
        long targetBASUid = -1;
        long targetBATUid = -1;
        if (targetBAT != null) {
            targetBASUid = targetBAT.getBASUid();
            targetBATUid = targetBAT.getBATUid();
        }

        Tool.printDebugMsg("re-Async srcBAT "
                + srcBAT.getBATIdString());

        device.asyncExistingSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
                srcBAT.getBATUid());
        device.getAgent().syncSMP(0, getSMPUid(), srcBAT.getBASUid(),
                srcBAT.getBATUid(), targetBASUid, targetBATUid,
                device.deviceID);
    }

    /**
     * Starts a copy on the device using the device's default initial-copy behaviour.
     */
    public void startCopy() throws AgentException, EIException {
        device.startCopySMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * Same start, passing the caller's initial-copy choice.
     */
    public void startCopy(boolean enableInitCopy) throws AgentException, EIException {
        device.startCopySMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
                enableInitCopy);
    }

    public void startSyncThenSplit() throws AgentException, EIException {
        device.startMirrorThenSplitSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * Starts a mirror that splits afterwards; setOp picks this overload with the initial-copy flag
     * from the operation type.
     */
    public void startSyncThenSplit(boolean enableInitCopy) throws AgentException, EIException {
        device.startMirrorThenSplitSMP(getSASUid(), getSrcSMSUid(),
                getSMPUid(), enableInitCopy);
    }

    /**
     * With targetSMS true the destination uid is passed where the source uid normally goes.
     */
    public void splitOff(boolean targetSMS) throws AgentException, EIException {
        device.splitOffSMP(getSASUid(), targetSMS ? getDstSMSUid()
                : getSrcSMSUid(), getSMPUid());
    }

    public void splitOff() throws AgentException, EIException {
        device.splitOffSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * setOp calls this before a re-async and before resyncing an async pair.
     */
    public void pauseSync() throws AgentException, EIException {
        device.pauseSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    public void continueSync() throws AgentException, EIException {
        device.continueSyncSMP(getSASUid(), getSrcSMSUid(), getSMPUid());
    }

    /**
     * Passes both SMS uids so the device can swap the roles of source and destination.
     */
    public void switchSrcTarget() throws AgentException, EIException {
        device.switchSMP(getSASUid(), getSrcSMSUid(), getSMPUid(),
                getDstSMSUid());
    }

    /**
     * Holds the device's DS attribute generation number as of the last updateTierGenNum call.
     */
    private int tierAttrGenNum = 0;

    /**
     * Copies the device's current generation number; the map argument is not read.
     */
    public void updateTierGenNum(HashMap<String, String> key2value) {
        tierAttrGenNum = device.DSAttrGenNum;
    }

    /**
     * Set only by the batch path of initAttribute, and refreshed after setDataCompType because
     * setAttribute reloads the labels.
     */
    private int dataCompType = 0;
    public static final int DATACOMP_NONE = 0;
    public static final int DATACOMP_MAX = 1;

    public int getDataCompType() {
        return dataCompType;
    }

    /**
     * Returns false for any value other than DATACOMP_MAX or DATACOMP_NONE, and for device errors,
     * which are printed. On success the label is written as "Maximum" or "None" and everything is
     * reloaded.
     */
    public boolean setDataCompType(int type) {
        if (type == DATACOMP_MAX || type == DATACOMP_NONE) {
            String key = dataServiceCode.preDefinedObjAttribute[13];
            String value = (type == DATACOMP_MAX) ? "Maximum" : "None";

            try {
                setAttribute(key, value);
            }
            catch (AgentException e) {
                e.printStackTrace();
                return false;
            }
            catch (EIException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Two instances are equal when they carry the same SMP uid, even if they were built from
     * different reads of the record.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SMP) {
            if (this.getSMPUid() == ((SMP) obj).getSMPUid())
                return true;
        }
        return false;
    }

    /**
     * Also decodes the operation-dependent region, so it expects ODIO and ODIL to describe valid
     * bytes in the record.
     */
    @Override
    public String toString() {
        return ("SMP: code "
                + this.hashCode()
                + ", "
                + this.getSMPIdString()
                + " (SrcSMS: "
                + this.getSrcSMSIdString()
                + ", TargetSMS: "
                + getDstSMSIdString()
                + ", RemoteSrcSMS: "
                + ((remoteSrcSMS != null) ? remoteSrcSMS.getSMSIdString() : "")
                + ", RemoteTargetSMS: "
                + ((remoteDstSMS != null) ? remoteDstSMS.getSMSIdString() : "")

                + ", TargetDeviceUid " + getDstSMSSubsytemUid()
                + ", Virtual Attri: " + getVirtualPairAttribute()
                + ", Src BAS for Async: " + sourceBASUidForAsync
                + ", Dst BAS for Async: " + targetBASUidForAsync
                + ", BAS for TakeSI: " + getTargetBASForTakeSIAttribute()

                + ", OpDepInfor:" + getOperationDependentInformation()
                + ", RoleSwitch:" + getRoleSwitchSyncTimesAttribute()
                + ", DataComp:" + dataCompType +

                ")");
    }
}
