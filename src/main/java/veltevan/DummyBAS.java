/*
 * Wraps one BAS object from the jalterix data service for the UI layer. It mirrors the BAS's
 * fields into rows of the owning device's BAS table models and answers whether delete, reset,
 * takeSnapshot or map may go ahead, by looking at the BAS's BATs, its LD/LV volume, any volume
 * pair and the host LUN mappings. Construction blocks until the device reports that creation is
 * finished. It then writes the table rows and registers the wrapper in dummyDevice.BASs. Each
 * mutating action is passed to the BAS and then followed by update(), so the rows match it again.
 * getRealBAS fetches the device's current object on every call, so all reads see refreshed data.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.dataServiceCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import veltevan.snapshot.SnapshotComparator;

/**
 * Each instance pairs one BAS with its rows in the device's table models, and reads shared maps
 * (BATs, SASs, LDs, LVs, HCs) held by dummyDevice.
 */
public class DummyBAS {
    /**
     * Owning device wrapper that supplies the table models, object maps, main frame and freeze
     * dialog used throughout.
     */
    DummyDevice dummyDevice;

    /**
     * Cached BAS. It is used as the lookup key for the device's current object and as the fallback
     * when that lookup fails.
     */
    private BAS realBAS;

    /**
     * Copied from the main frame once at construction, so later changes to the frame's flag do not
     * reach this object. When true, update() skips the refresh.
     */
    boolean dummyMode;


    /**
     * Asks the real device to create the BAS from the SAS uid, LD id, partition index, data block
     * index and max BAT count, then wraps the result. The constructor returns only after creation
     * has finished.
     */
    public static DummyBAS create(long SASUid, long BASUid, long SASFileUid, int ldId,
            int partIdx, int dataBlkIndex, int maxBat, DummyDevice dummyDevice) throws AgentException, EIException
    {
        DummyBAS tbas = new DummyBAS(dummyDevice, dummyDevice.realDevice
                .createAndGetBAS(SASUid, ldId,
                        partIdx, dataBlkIndex, maxBat));

        return tbas;
    }

    public DummyBAS(DummyDevice dummyDevice, BAS realBAS) throws AgentException, EIException {
        this.dummyDevice = dummyDevice;
        this.dummyMode = dummyDevice.mainFrame.dummyMode;
        setRealBAS(realBAS);
        // p keeps the last percentage read. It stays 0 if the loop never runs, so the closing
        // "(100%)" message appears only after polling has seen a nonzero percentage.
        int p = 0;
        // A creation/deletion state of 0 is treated as still in progress. Each pass shows the
        // percentage in the freeze dialog, sleeps 500 ms and reloads the BAS data. An interrupt is
        // only printed, and polling continues.
        while (getRealBAS().getCreatDeletState() == 0) {
            p = getRealBAS().getCompletePercentage();
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAS") + " (" + p + "%)");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }

            System.out.println("polling bas creation ...");
            System.out.println("SAS id:" + realBAS.getSASIdString() + " bas id:" + realBAS.getBASIdString());

            // Reloads the object's data from the device, so the state and percentage read on the
            // next pass can change.
            getRealBAS().device.refreshEIObjectData(realBAS);
        }
        if (p != 0) {
            dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingBAS") + " (100%)");
        }
        // Rows are written only after creation completes. The wrapper is then keyed by its uid in
        // lowercase hex; for example, uid 255 gives the key "ff".
        initModels();
        dummyDevice.BASs.put(Long.toHexString(getRealBAS().getBASUid()), this);
    }

    public DummyBAS update() throws AgentException, EIException {
        // In dummy mode nothing is fetched and the rows are left as they are.
        if (dummyMode) return this;
        getRealBAS().device.refreshEIObjectData(getRealBAS());
        initModels();
        return this;
    }


    public void bringOnline() throws AgentException, EIException {
        getRealBAS().bringOnline();

        update();
    }


    /**
     * True only when the volume named by the BAS's LD/LV id exists and reports a fatal failure. An
     * id that matches no LD or LV gives false.
     */
    public boolean isLDLVFail() {
        Object basVol = getLdLv(getRealBAS().getLdLvId());
        if (basVol != null) {
            if(basVol instanceof DummyLD) {
                DummyLD ld = (DummyLD) basVol;
                if(ld.isFatalFail()) {
                    return true;
                }
            }
            else if(basVol instanceof DummyLV) {
                DummyLV lv = (DummyLV) basVol;
                if(lv.isFatalFail()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Uses the same lookup as isLDLVFail. An LD answers isShutdown() itself, while an LV's state
     * is read from its underlying LV object.
     */
    public boolean isLDLVShutdown(){
        Object basVol = getLdLv(getRealBAS().getLdLvId());
        if (basVol != null) {
            if(basVol instanceof DummyLD) {
                DummyLD ld = (DummyLD) basVol;
                if(ld.isShutdown()) {
                    return true;
                }
            }
            else if(basVol instanceof DummyLV) {
                DummyLV lv = (DummyLV) basVol;
                if(lv.getRealLV().isShutdown()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method and the next three each pass one action to the BAS and then call update(). If
     * the BAS call throws, update() is never reached and the rows keep their old values.
     */
    public void recover() throws AgentException, EIException {
        getRealBAS().recover();

        update();
    }

    public void crearSuspectData() throws AgentException, EIException {
        getRealBAS().clearSuspectData();

        update();
    }

    public void recoverOwnedSAS() throws AgentException, EIException {
        getRealBAS().recoverOwnedSAS();
        update();
    }

    public void crearSuspectDataOwnedSAS() throws AgentException, EIException {
        getRealBAS().clearSuspectDataOwnedSAS();
        update();
    }

    /**
     * Row layout: 0 this wrapper, 1 blank, 2 BAS id, 3 SAS id, 4 name, 5 LD/LV id, 6 partition, 7
     * activated count over limit, 8 active, 9 mapped, 10 comment, 11 mount state.
     */
    public void initModels() {
        int i;
        for (i = 0; i < dummyDevice.tabmodBAS.getRowCount(); i++) {
            String rowBASId = (String) dummyDevice.tabmodBAS.getValueAt(i, 2);
            // Column 2 holds the BAS id string and is the key that matches a row to this BAS. The
            // break leaves i at the matched row, so i equals the row count only when no row
            // matched.
            if (!rowBASId.equals(getRealBAS().getBASIdString()))
                continue;
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().getSASIdString(), i, 3); // in column 3
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().getName(), i, 4); // in column 4
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().getLdLvIdString(), i, 5); // in column 5
            // A partition index of -1 means no partition and is shown as "N/A". Otherwise column 6
            // holds the index as an Integer.
            dummyDevice.tabmodBAS.setValueAt((getRealBAS().getPartitionIndex() != -1) ? new Integer(getRealBAS()
                    .getPartitionIndex()) : new String("N/A"), i, 6);

            // Column 7 reads "active / limit"; for example, 2 activated valid BATs under a global
            // limit of 8 gives "2 / 8".
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().getCurrentActivatedAndValidBATCnt() + " / "
                    + getGlobalMaxActBATCount(), i, 7); // in column 7
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().isActive() ? "Yes" : "No", i, 8); // in column 8
            // Column 9 is "Y" when getLunMap finds at least one host LUN exposing this BAS's
            // volume and partition, otherwise "N".
            Vector mapTo = getLunMap();
            if (mapTo.size() > 0)
                dummyDevice.tabmodBAS.setValueAt("Y", i, 9);
            else
                dummyDevice.tabmodBAS.setValueAt("N", i, 9);
            dummyDevice.tabmodBAS.setValueAt(getRealBAS().getComment(),
                    i, 10);
            dummyDevice.tabmodBAS.setValueAt(getMountStateString(),i,11);
            break;
        }
        // No row matched, so a new row is inserted at index i, which is the end of the table.
        // Column 0 holds this wrapper, which delMe later casts back to DummyBAS.
        if (i == dummyDevice.tabmodBAS.getRowCount()) {
            Vector rowData = new Vector();
            rowData.addElement(this);
            rowData.addElement(" ");
            rowData.addElement(getRealBAS().getBASIdString());
            rowData.addElement(getRealBAS().getSASIdString());
            rowData.addElement(getRealBAS().getName());
            rowData.addElement(getRealBAS().getLdLvIdString());

            rowData.addElement((getRealBAS().getPartitionIndex() != -1) ? new Integer(getRealBAS().getPartitionIndex())
                    : new String("N/A"));

            rowData.addElement(getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " +
                    getGlobalMaxActBATCount());
            rowData.addElement(getRealBAS().isActive() ? "Yes" : "No");
            Vector mapTo = getLunMap();
            if (mapTo.size() > 0)
                rowData.addElement("Y");
            else
                rowData.addElement("N");
            rowData.addElement(getRealBAS().getComment());
            rowData.addElement(getMountStateString());
            dummyDevice.tabmodBAS.insertRow(i, rowData);
        }

        // The same refresh repeats on the local-use table. An existing row there is updated
        // whatever the local-use flag says.
        for (i = 0; i < dummyDevice.tabmodBASForLocalUse.getRowCount(); i++) {
            String rowBASId = (String) dummyDevice.tabmodBASForLocalUse.getValueAt(i, 2);
            if (!rowBASId.equals(getRealBAS().getBASIdString()))
                continue;
            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().getSASIdString(), i, 3); // in column 3
            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().getName(), i, 4); // in column 4
            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().getLdLvIdString(), i, 5); // in column 5
            dummyDevice.tabmodBASForLocalUse.setValueAt((getRealBAS().getPartitionIndex() != -1) ? new Integer(getRealBAS()
                    .getPartitionIndex()) : new String("N/A"), i, 6);

            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().getCurrentActivatedAndValidBATCnt() + " / "
                    + getGlobalMaxActBATCount(), i, 7); // in column 7
            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().isActive() ? "Yes" : "No", i, 8); // in column 8
            Vector mapTo = getLunMap();
            if (mapTo.size() > 0)
                dummyDevice.tabmodBASForLocalUse.setValueAt("Y", i, 9);
            else
                dummyDevice.tabmodBASForLocalUse.setValueAt("N", i, 9);
            dummyDevice.tabmodBASForLocalUse.setValueAt(getRealBAS().getComment(),
                    i, 10);
            dummyDevice.tabmodBASForLocalUse.setValueAt(getMountStateString(),i,11);
            break;
        }
        // A new local-use row is added only when the real BAS reports local use. This asks the BAS
        // object, not this class's own isBASForLocalUse.
        if (getRealBAS().isBASForLocalUse() && i == dummyDevice.tabmodBASForLocalUse.getRowCount()) {
            Vector rowData = new Vector();
            rowData.addElement(this);
            rowData.addElement(" ");
            rowData.addElement(getRealBAS().getBASIdString());
            rowData.addElement(getRealBAS().getSASIdString());
            rowData.addElement(getRealBAS().getName());
            rowData.addElement(getRealBAS().getLdLvIdString());

            rowData.addElement((getRealBAS().getPartitionIndex() != -1) ? new Integer(getRealBAS().getPartitionIndex())
                    : new String("N/A"));

            rowData.addElement(getRealBAS().getCurrentActivatedAndValidBATCnt() + " / " +
                    getGlobalMaxActBATCount());
            rowData.addElement(getRealBAS().isActive() ? "Yes" : "No");
            Vector mapTo = getLunMap();
            if (mapTo.size() > 0)
                rowData.addElement("Y");
            else
                rowData.addElement("N");
            rowData.addElement(getRealBAS().getComment());
            rowData.addElement(getMountStateString());
            dummyDevice.tabmodBASForLocalUse.insertRow(i, rowData);
        }
    }

    /**
     * Returns the volume pair whose destination SMS sits on this BAS's LD/LV and partition,
     * reached through the source SMS of one of this BAS's BATs. Returns null when none is found.
     */
    public DummySMP getVolPair() {
        DummySMP ret = null;
        DummySMS src = null;
        DummySMP smp = null;
        // tmp is the SMS on this BAS's LD/LV and partition. If there is none, the comparison below
        // never succeeds and null is returned.
        DummySMS tmp = dummyDevice.getSMS(getRealBAS().getLdLvId(), getRealBAS().getPartitionIndex());
        ArrayList bats = getBelongBAT();
        Iterator i = bats.iterator();
        DummyBAT tmpBAT = null;
        while (i.hasNext()) {
            tmpBAT = (DummyBAT) i.next();
            src = dummyDevice.getSMSByBATUid(tmpBAT.getRealBAT().getBATUid());
            // A pair qualifies only when a BAT's SMS is a source and its SMP's destination SMS uid
            // equals tmp's uid. BATs are tried in batIndex order and the first match wins.
            if (src != null && src.isSrcSMS()) {
                smp = src.getSMP();
                if (smp != null && tmp != null && smp.getRealSMP().getDstSMSUid() == tmp.getRealSMS().getSMSUid()) {
                    ret = smp;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean rollBack() {
        boolean rc = false;
        DummySMP smp = null;
        if ((smp = getVolPair()) != null) {
            // All three conditions must hold. Because && stops at the first false, the later SMP
            // queries are skipped once one fails.
            if (smp.getRealSMP().isVolSplit() && smp.getRealSMP().disableUpdateTracking() && smp.getRealSMP().syncIsInProgress())
                rc = true;
        }
        return rc;
    }

    public String getMountStateString() {
        String ret = "";
        // During a rollback the text is the rollback label plus the pair's sync percentage, for
        // example "<label> (40%)". getVolPair runs a second time here to read that percentage.
        if (rollBack()){
            ret = dummyDevice.mainFrame.getProperty("configSnapshot_rollback")+" ("+getVolPair().getRealSMP().getSyncCompletePercentage()+"%)";
        }else{
            // Mount states 0 to 3 map to the in-progress, succeeded, failed and data-suspect
            // labels, each followed by a comma. Any other value leaves the empty string.
            switch (getRealBAS().getMountState()) {
                case 0:
                    ret = ret + dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress") + ",";
                    break;
                case 1:
                    ret = ret + dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded") + ",";
                    break;
                case 2:
                    ret = ret + dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed") + ",";
                    break;
                case 3:
                    ret = ret + dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect") + ",";
                    break;
            }
        }
        return ret;
    }

    public int getMountState() {
        return getRealBAS().getMountState();
    }

    /**
     * Sets the device IO timeout to 2, then asks the device to create a BAT under this BAS's uid
     * with 0L as the second argument. The DummyBAT built from it is not kept by this method.
     */
    public void createBAT() throws AgentException, EIException {
        dummyDevice.setIOTimeout(2);
        new DummyBAT(dummyDevice, dummyDevice.realDevice
                .createAndGetBAT(getRealBAS().getBASUid(), 0L));
    }

    /**
     * Same as createBAT(), but passes showMsg on to the DummyBAT constructor.
     */
    public void createBAT(boolean showMsg) throws AgentException, EIException {
        dummyDevice.setIOTimeout(2);
        new DummyBAT(dummyDevice, dummyDevice.realDevice
                .createAndGetBAT(getRealBAS().getBASUid(), 0L), showMsg);
    }



    /**
     * Runs duringMultiDelMe on this BAS's BATs in batIndex order, then refreshes the snapshot pane
     * and hides the freeze dialog.
     */
    public void setBASReset() throws AgentException, EIException {
        dummyDevice.setIOTimeout(4);
        dummyDevice.initDummyBAT();
        ArrayList belongBATs=null;
        belongBATs=getBelongBAT();
        // batssize is read once, so every BAT in this call gets the same flags: true,true when the
        // BAS has more than one BAT, false,false when it has one.
        int batssize = belongBATs.size();
        for(int i=0;i<belongBATs.size();i++){
            DummyBAT dBAT = (DummyBAT)belongBATs.get(i);
            // The break is checked only at the last index, so every earlier BAT is handled. For
            // example, with three BATs where the third has an actual time of 0, only the first two
            // are processed.
            if(i==belongBATs.size()-1 &&dBAT.getRealBAT().getActActualTime()==0)
                break;
            if (batssize > 1)
                dBAT.duringMultiDelMe(true,true);
            else
                dBAT.duringMultiDelMe(false,false);
        }
        // The belong-SAS table is rebuilt only when the snapshot pane has a selected SAS.
        if (dummyDevice.mainFrame.snapshotCfgPane.selectedSAS != null)
            dummyDevice.mainFrame.snapshotCfgPane.initBasBelongSasTableModel(dummyDevice.mainFrame.snapshotCfgPane.selectedSAS);
        dummyDevice.mainFrame.m_freezeDlg.setVisible(false);
    }

    /**
     * Linear scan comparing SAS id strings. Returns null when no wrapper in dummyDevice.SASs
     * matches.
     */
    public DummySAS getOwnSAS() {
        for (Iterator it = dummyDevice.SASs.values().iterator(); it.hasNext();) {
            DummySAS tmp = (DummySAS) it.next();
            if (tmp.getRealSAS().getSASIdString().equals(getRealBAS().getSASIdString())) {
                return tmp;
            }
        }
        return null;
    }


    /**
     * Always starts with either the online or the offline label, then appends each inconsistency
     * label whose flag is set. Every label ends with a comma.
     */
    public String getStatusString() {
        String ret = "";
        if (getRealBAS().isOnline())
            ret = ret + dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline") + ",";
        else
            ret = ret + dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline") + ",";

        if (getRealBAS().isInconsistencies())
            ret = ret + dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistencies") + ",";
        if (getRealBAS().isRecoveredButDataSuspected())
            ret = ret + dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistenciesRecovered") + ",";

        return ret;
    }

    /**
     * Result codes of getCodeOfCanDoOp. The checks in this class never return CODE_DENY, and an
     * unrecognised op yields -1.
     */
    public static final int CODE_ALLOW = 1;
    public static final int CODE_MAPPED = 2;
    public static final int CODE_NO_BAT = 3;
    public static final int CODE_REACH_MAX_BAT_CNT = 4;
    public static final int CODE_LDLV_FATAL_FAIL = 5;
    public static final int CODE_HAS_ACTIVATED_BAT_MEMBER = 6;
    public static final int CODE_DEST_NOT_SYNC_SPLIT = 7;
    public static final int CODE_ROLLBACK_IN_PROGRESS = 8;
    public static final int CODE_DENY = 255;

    public void delMe() throws AgentException, EIException {
        // Handles every BAT first, then deletes the BAS on the device, then removes this BAS's
        // rows from the three BAS table models.
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_deletingBAS"));
        dummyDevice.initDummyBAT();

        int i = 0;
        int j = 0;
        DummyBAT dBAT = null;
        ArrayList belongBATs = null;
        belongBATs = getBelongBAT();
        // As in setBASReset, a single size read decides the flag pair for every BAT: true,true
        // when there is more than one, false,false otherwise.
        int batssize = belongBATs.size();
        for (i = 0; i < belongBATs.size(); i++) {
            dBAT = (DummyBAT) belongBATs.get(i);
            if (batssize > 1)
                dBAT.duringMultiDelMe(true,true);
            else
                dBAT.duringMultiDelMe(false,false);
            // Rows are scanned from the end so that removeRow does not shift rows still to be
            // visited. Every row whose BAT uid matches is removed.
            for (j = dummyDevice.tabmodBAT.getRowCount() - 1; j >= 0; j--) {
                if (((DummyBAT) dummyDevice.tabmodBAT.getValueAt(j, 0)).getRealBAT().getBATUid() == dBAT.getRealBAT().getBATUid())
                    dummyDevice.tabmodBAT.removeRow(j);
            }
        }
        // The flag is set before the device delete and cleared if the delete throws, so a failed
        // delete leaves the object marked as not deleting. The exception is rethrown unchanged.
        deleting = true;
        try {
            getRealBAS().delMe();
        } catch (AgentException ae) {
            deleting = false;
            throw ae;
        } catch (EIException ee) {
            deleting = false;
            throw ee;
        }

        // Reached only after a successful delete. Rows carrying this uid are removed backwards
        // from each table, and column 0 of each table must hold a DummyBAS.
        for (i = dummyDevice.tabmodBasBelongSas.getRowCount() - 1; i >= 0; i--) {
            if (((DummyBAS) dummyDevice.tabmodBasBelongSas.getValueAt(i, 0)).getRealBAS().getBASUid() == getRealBAS().getBASUid())
                dummyDevice.tabmodBasBelongSas.removeRow(i);
        }
        for (i = dummyDevice.tabmodBAS.getRowCount() - 1; i >= 0; i--) {
            if (((DummyBAS) dummyDevice.tabmodBAS.getValueAt(i, 0)).getRealBAS().getBASUid() == getRealBAS().getBASUid())
                dummyDevice.tabmodBAS.removeRow(i);
        }
        for (i = dummyDevice.tabmodBASForLocalUse.getRowCount() - 1; i >= 0; i--) {
            if (((DummyBAS) dummyDevice.tabmodBASForLocalUse.getValueAt(i, 0)).getRealBAS().getBASUid() == getRealBAS().getBASUid())
                dummyDevice.tabmodBASForLocalUse.removeRow(i);
        }
    }

    /**
     * Reads the data manager's map for 24 at key GlobalAttribute[1] and parses its text as an int.
     * A non-numeric value throws NumberFormatException.
     */
    public int getGlobalMaxActBATCount() {
        return Integer.parseInt(dummyDevice.realDevice.dataManager
                .getEIObjectsInMap(24)
                .get(dataServiceCode.GlobalAttribute[1]).toString());
    }

    /**
     * Builds a new list of the BATs whose BAS uid equals this one's and that are not flagged
     * deleting, sorted by a SnapshotComparator on "batIndex". Callers may change the list without
     * touching dummyDevice.BATs.
     */
    public ArrayList getBelongBAT() {
        ArrayList ret = new ArrayList();
        Iterator i = dummyDevice.BATs.values().iterator();
        DummyBAT dBAT = null;
        while (i.hasNext()) {
            dBAT = (DummyBAT) i.next();
            if (dBAT.getRealBAT().getBASUid() == getRealBAS().getBASUid()
                    && !dBAT.deleting
            )
                ret.add(dBAT);
        }
        SnapshotComparator c = new SnapshotComparator("batIndex");
        Collections.sort(ret, c);
        return ret;
    }

    /**
     * A BAT counts when it is active or its actual time is greater than 0; for example, one active
     * BAT plus one inactive BAT with time 0 gives 1.
     */
    public int getActivedBATCount() {
        int cnt = 0;
        ArrayList belongBATs = getBelongBAT();
        DummyBAT dBAT = null;
        for (int i = 0; i < belongBATs.size(); i++) {
            dBAT = (DummyBAT) belongBATs.get(i);
            if (dBAT.getRealBAT().isActive() || dBAT.getRealBAT().getActActualTime() > 0) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * LDs are searched first and LVs only when no LD has the id, so an id present in both resolves
     * to the LD. Returns null if neither has it.
     */
    public Object getLdLv(final int LdLvId) {
        DummyLD LD = null;
        DummyLV LV = null;
        Object rc = null;
        Iterator i = dummyDevice.LDs.values().iterator();
        while (i.hasNext()) {
            LD = (DummyLD) i.next();
            if (LD.getId() == LdLvId) {
                rc = LD;
                break;
            }
        }
        if (rc == null) {
            i = dummyDevice.LVs.values().iterator();
            while (i.hasNext()) {
                LV = (DummyLV) i.next();
                if (LV.getId() == LdLvId) {
                    rc = LV;
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * Set by delMe while the device delete runs, and left true once that delete succeeds.
     */
    public boolean deleting = false;

    /**
     * op is compared ignoring case. delete, reset and takeSnapshot first refuse with
     * CODE_ROLLBACK_IN_PROGRESS while a rollback runs, and map does not check rollback.
     */
    public int getCodeOfCanDoOp(final String op) {
        int code = -1;
        DummyBAT dBAT = null;
        ArrayList belongBATs = getBelongBAT();
        if (op.equalsIgnoreCase("delete")) {
            code = CODE_ALLOW;
            if (rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;
            // A BAT blocks deletion when it is active or its actual time is nonzero; for example,
            // one active BAT out of three gives CODE_HAS_ACTIVATED_BAT_MEMBER.
            if (belongBATs.size() != 0) {
                int cnt = 0;
                for (Iterator i = belongBATs.iterator(); i.hasNext();) {
                    dBAT = (DummyBAT) i.next();
                    if (!dBAT.getRealBAT().isActive() && dBAT.getRealBAT().getActActualTime() == 0) {
                        continue;
                    }
                    cnt++;
                }
                if (cnt > 0) {
                    code = CODE_HAS_ACTIVATED_BAT_MEMBER;
                    return code;
                }
            }
            // Each BAT's own delete check is consulted in batIndex order. Only CODE_MAPPED is
            // passed up, and any other code from a BAT is ignored.
            for (int i = 0; i < belongBATs.size(); i++) {
                int ret = -1;
                dBAT = (DummyBAT) belongBATs.get(i);
                if (i == belongBATs.size() - 1 && dBAT.getRealBAT().getActActualTime() != 0)
                    break;
                ret = dBAT.getCodeOfCanDoOp("delete");
                if (ret == CODE_MAPPED) {
                    code = CODE_MAPPED;
                    return code;
                }
            }
        } else if (op.equalsIgnoreCase("reset")) {
            code = CODE_ALLOW;
            if (rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;
            boolean belongBATMapped = false;
            // Stops at the first BAT that has at least one LUN mapping.
            for (Iterator i = belongBATs.iterator(); i.hasNext() && !belongBATMapped;) {
                dBAT = (DummyBAT) i.next();
                belongBATMapped = dBAT.getLunMap().size() > 0;
            }
            // The no-BAT check runs before the mapping check, so with no activated BAT the result
            // is CODE_NO_BAT even when a BAT is mapped.
            if (getActivedBATCount() == 0)
                return CODE_NO_BAT;
            if (belongBATMapped)
                return CODE_MAPPED;
        } else if (op.equalsIgnoreCase("takeSnapshot")) {
            code = CODE_ALLOW;
            if (rollBack())
                return CODE_ROLLBACK_IN_PROGRESS;
            // A fatally failed LD or LV refuses a snapshot before the count limit is looked at. An
            // unknown volume id skips this check.
            Object basVol = getLdLv(getRealBAS().getLdLvId());
            if (basVol != null) {
                if(basVol instanceof DummyLD) {
                    DummyLD ld = (DummyLD) basVol;
                    if(ld.isFatalFail()) {
                        code = CODE_LDLV_FATAL_FAIL;
                        return code;
                    }
                }
                else if(basVol instanceof DummyLV) {
                    DummyLV lv = (DummyLV) basVol;
                    if(lv.isFatalFail()) {
                        code = CODE_LDLV_FATAL_FAIL;
                        return code;
                    }
                }
            }
            // The limit is inclusive; for example, with a global limit of 8, 8 activated BATs give
            // CODE_REACH_MAX_BAT_CNT and 7 give CODE_ALLOW.
            if (code == CODE_ALLOW) {
                int canActiveCount = getGlobalMaxActBATCount();
                int belongActivatedBATCnt = getActivedBATCount();
                // max active count
                if (belongActivatedBATCnt >= canActiveCount)
                    code = CODE_REACH_MAX_BAT_CNT;
            }
        } else if (op.equalsIgnoreCase("map")) {
            // Only status 4 from the SMS's own map check changes the answer. Without an SMS on
            // this LD/LV and partition, map returns CODE_ALLOW.
            DummySMS sms = null;
            code = CODE_ALLOW;
            int status = 0;
            if ((sms = dummyDevice.getSMS(getRealBAS().getLdLvId(), getRealBAS().getPartitionIndex())) != null) {
                status = sms.canDoOp("map", -1);
                // destination not yet synced/split
                if (status == 4)
                    return CODE_DEST_NOT_SYNC_SPLIT;
            }
        }
        return code;
    }

    /**
     * Returns one int[4] per host LUN that exposes this BAS's LD/LV and partition, holding the
     * channel physical number, SCSI id, LUN number and filter index (-1 when the LUN is not
     * extended).
     */
    public Vector getLunMap() {
        Vector mapTo = new Vector();
        for (Iterator chls = dummyDevice.HCs.entrySet().iterator(); chls.hasNext();) {
            DummySCSIID pids[] = null;
            DummySCSIID sids[] = null;
            Map.Entry e = (Map.Entry) chls.next();
            DummyChannel chl = (DummyChannel) e.getValue();
            // Channels with neither primary nor secondary SCSI ids are skipped before any arrays
            // are built.
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) continue;
            pids = new DummySCSIID[chl.pscsiid.size()];
            sids = new DummySCSIID[chl.sscsiid.size()];
            DummyLun lun = null;
            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);
            // j walks the primary ids first, then the secondary ones; for example, with 2
            // primaries, j = 3 reads sids[1].
            for (int j = 0; j < chl.pscsiid.size() + chl.sscsiid.size(); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                }
                else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                // Every LUN slot from lowlun to maxlun inclusive is inspected, and only mapped
                // ones count.
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    lun = scsi.dummylun[i];
                    if (lun.mapped) {
                        if (lun.extended) {
                            // fIdx is the filter's position in lun.Filters. It counts every
                            // filter, matching or not, and is stored as the fourth entry.
                            int fIdx = 0;
                            for (Iterator filters = lun.Filters.iterator(); filters.hasNext();) {
                                DummyFilter filter = (DummyFilter) filters.next();
                                if ((filter.logicalDriveId == getRealBAS().getLdLvId() || filter.logicalVolumeId == getRealBAS().getLdLvId())
                                        && filter.partitionNo == getRealBAS().getPartitionIndex()) {
                                    ArrayList belongBATs = getBelongBAT();
                                    DummyBAT dBAT = null;
                                    boolean found = false;
                                    for (int m = 0; m < belongBATs.size(); m++) {
                                        dBAT = (DummyBAT) belongBATs.get(m);
                                        // A filter whose snapshot volume id equals a BAT uid of
                                        // this BAS is not reported, so only filters not tied to
                                        // one of its BATs are listed. The BAT list is rebuilt for
                                        // each matching filter.
                                        if (filter.snapshotLVolId == dBAT.getRealBAT().getBATUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        int[] data = new int[4];
                                        data[0] = chl.getChannelPhysicalNum();
                                        data[1] = scsi.scsiid;
                                        data[2] = lun.lunno;
                                        data[3] = fIdx;
                                        mapTo.add(data);
                                    }
                                }
                                fIdx++;
                            }
                        }
                        else if (((lun.logicalDriveID == getRealBAS().getLdLvId()) || (lun.logicalVolumeID == getRealBAS().getLdLvId()))
                                && lun.partitionno == getRealBAS().getPartitionIndex()) {
                            // A non-extended LUN matches on its own LD or LV id and partition, and
                            // records -1 because it has no filter.
                            int[] data = new int[4];
                            data[0] = chl.getChannelPhysicalNum();
                            data[1] = scsi.scsiid;
                            data[2] = lun.lunno;
                            data[3] = -1;
                            mapTo.add(data);
                        }
                    }
                }
            }
        }
        return mapTo;
    }

    /**
     * Always false for the wrapper itself. Callers that need the real flag read it from
     * getRealBAS().
     */
    public boolean isBASForLocalUse() {
        return false;
    }


    /**
     * Replaces the cached object, which also changes the device and uid used by later lookups in
     * getRealBAS.
     */
    public void setRealBAS(BAS realBAS) {
        this.realBAS = realBAS;
    }

    public BAS getRealBAS() {
        // Prefer the device's current object; fall back to the cached one.
        BAS tmp = null;
        // The lookup uses the cached object's device and uid. Any exception is swallowed, so a
        // failed lookup behaves like a null result.
        try {
            tmp = realBAS.device.getBASObject(realBAS.getBASUid());
        } catch (Exception e) {
        }
        return tmp!=null?tmp:realBAS;
    }
}
