package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.ValidValueList;
import jalterix.dataService.SMP;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import ndmp.data.Schedule;
import ndmpc.data.DataServer;
import veltevan.job.JobCreater;
import veltevan.snapshot.ScheduleAgentPane;

import tool.Tool;

import xdr.Data;
import xdr.XdrException;

public class DummyDevice implements Observer, JobCreater, SetTextCall {

    public CopyOnWriteArrayList schedules;
    public HashMap globalAttributeMap;
    public boolean supportNewLicenseType;
    public DataServer dataServer;
    public ArrayList JBODs = new ArrayList();
    public Vector enclosure = new Vector();
    public int[] rotate_angel = new int[3];
    public Device realDevice;
    String modelName = "ES_F16F-R2A2A";
    public DummyParameter ctlrParameter;
    MainFrame mainFrame;
    public ConcurrentHashMap SASs = new ConcurrentHashMap();
    public ConcurrentHashMap SMSs = new ConcurrentHashMap();
    public String loginPassword;
    public DummyJobPool JobPool = null;
    public DummyStatisticsPool statPool = null;
    public boolean supportSparePool, supportSnapshot, supportPowerSaving;
    public ValidValueList[] ldStripeSizeList;

    public synchronized void updateSchedules() throws XdrException {
        // schedules is emptied before the fetch, so callers see an empty list until this method
        // has rebuilt it.
        schedules.clear();
        ArrayList tmp = new ArrayList();
        ArrayList tmp2 = new ArrayList();

        try {
            int st_index = 0;
            Data.IFT_SCHEDULE_GETALL_REPLY reply;

            // Pages through the server list: st_index advances by return_count until it reaches
            // total_count, and each page is moved from tmp into tmp2. If return_count were 0 while
            // total_count stayed larger, this loop would never end.
            do {
                // fetch the backup schedule list page by page
                reply = (Data.IFT_SCHEDULE_GETALL_REPLY) dataServer.IFT_SCHEDULE_GETALL(st_index, tmp);
                st_index += reply.return_count;
                tmp2.addAll(tmp);
                tmp.clear();

            } while (st_index < reply.total_count);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

        ArrayList delList = new ArrayList();
        ArrayList anotherDeviceList = new ArrayList(); //schedules belong to other devices

        for (Iterator iter = tmp2.iterator(); iter.hasNext();) {
            Schedule sche = (Schedule) iter.next();
            if (ScheduleAgentPane.isVolumeMirrorSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                if (ScheduleAgentPane.isVolumeCopyMainSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                    int suid = Integer.valueOf(sche.targetAuth.id).intValue();
                    // The password field is split on '+'; for mirror and volume copy schedules the
                    // second token is parsed as the SMP id. Fewer than two tokens throws
                    // ArrayIndexOutOfBoundsException, and that is not caught here.
                    long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]).longValue();
                    DummySMP dSmp = getSMP(smpId);

                    SMP tempSMP = null;
                    if (dSmp == null) { //check if the smp id does exist
                        tempSMP = realDevice.getSMPObject(smpId);
                        // An SMP id unknown both locally and to the device marks a schedule owned
                        // by another device; it is kept out of schedules and never deleted.
                        if (tempSMP == null) { //other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if (tempSMP.isVirtualSMP()) {//other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if ((suid == realDevice.uid && tempSMP == null)
                                || sche.status == 0
                                || sche.status == 4) {

                            // A schedule with status 0 or 4 is deleted together with every
                            // schedule sharing its group number, so the whole group goes at once;
                            // delList can hold the same schedule more than once, since the main
                            // schedule also matches its own group.
                            delList.add(sche);
                            //this is to delete mirror naming task in backup sheduler
                            for (int j = 0; j < tmp2.size(); j++) {
                                Schedule sch = (Schedule) tmp2.get(j);
                                if (sch.group == sche.group) {
                                    delList.add(sch);
                                }
                            }
                        }
                    } else {

                        if (dSmp.getRealSMP().isVirtualSMP()) {//other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if (sche.status == 0 || sche.status == 4) {

                            delList.add(sche);
                            //this is to delete mirror naming task in backup sheduler
                            for (int j = 0; j < tmp2.size(); j++) {
                                Schedule sch = (Schedule) tmp2.get(j);
                                if (sch.group == sche.group) {
                                    delList.add(sch);
                                }
                            }
                        }
                    }
                }
            } else {
                int suid = Integer.valueOf(sche.targetAuth.id).intValue();
                long basId = 0;

                // With more than three '+' tokens the fourth is the BAS id, for example "a+b+c+42"
                // gives 42; otherwise the whole field must be a plain number or parsing throws.
                if (sche.targetAuth.pwd.split("[+]").length > 3) {
                    basId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[3]);
                } else {
                    basId = Long.valueOf(sche.targetAuth.pwd).longValue();
                }

                DummyBAS dBas = getBAS(basId);
                if (dBas == null) { //other device schedule
                    //do not schedule its mirror naming because it's belong to other device
                    anotherDeviceList.add(sche);
                    continue;
                }
                // Schedules for virtual volume or snapshot BASs are kept out of schedules and are
                // not deleted.
                if (dBas.getRealBAS().isBASForVirtualVolume() || dBas.getRealBAS().isBASForVirtualSnapshot()) { //other device schedule
                    anotherDeviceList.add(sche);

                } else if ((suid == realDevice.uid && dBas == null)
                        || sche.status == 0
                        || sche.status == 4) {

                    delList.add(sche);
                    //this is to delete mirror naming task in backup sheduler                
                    if (sche.bu_type.equals("CREATEBAT")) {

                        for (int j = 0; j < tmp2.size(); j++) {
                            Schedule sch = (Schedule) tmp2.get(j);
                            if (!sch.bu_type.equals("CREATEBAT") && sch.group == sche.group) {
                                delList.add(sch);
                            }
                        }
                    }
                }
            }
        }

        // Every fetched schedule not owned by another device goes into schedules, including those
        // just queued for deletion, because the deletion happens after this copy.
        for (Iterator scheduleIter = tmp2.iterator(); scheduleIter.hasNext();) {
            Schedule sche = (Schedule) scheduleIter.next();
            int suid = Integer.valueOf(sche.targetAuth.id).intValue();
            if (!anotherDeviceList.contains(sche)) {
                schedules.add(sche);
            }
        }
        if (delList.size() != 0) {
            dataServer.IFT_SCHEDULE_DEL(delList);
        }

        boolean refresh = false;

        // If any mirror or volume copy schedule remains, every SMS reloads its models so the
        // schedule state is shown.
        for (Iterator refreshIter = schedules.iterator(); refreshIter.hasNext();) {
            Schedule sche = (Schedule) refreshIter.next();
            if (ScheduleAgentPane.isVolumeMirrorSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                refresh = true;
                break;
            }
        }

        if (refresh) {
            for (Iterator smsIter = SMSs.values().iterator(); smsIter.hasNext();) {
                DummySMS sms = (DummySMS) smsIter.next();
                sms.initModels();
            }
        }
    }

    public void initAllData()
            throws AgentException, EIException {
        // The controller pages must be loaded before the EI spec version and the support flags
        // below are read.
        realDevice.initControllerPagesData();

        System.out.println("EI Spec. ver: " + realDevice.getEISpecVersion());
        realDevice.chkEIVersion(realDevice.getEISpecVersion());

        this.supportSparePool = realDevice.isEISupport("support_Enclosure_Spare", "");

        realDevice.initLDOpProperty(false);

        mainFrame.support347FW = realDevice.support347FW;
        mainFrame.support348FW = realDevice.support348FW;
        mainFrame.support349FW = realDevice.support349FW;
        mainFrame.support361FW = realDevice.support361FW;

        // customizeActive is true exactly when page 110 is present.
        mainFrame.customizeActive = !(realDevice.getPage110() == null);

        // The migration flag comes from the frame setting "supportCrossLevMigrate", which must be
        // present; a missing setting gives a NullPointerException here.
        initLDOpProperty(mainFrame.support347FW,
                mainFrame.getSets("supportCrossLevMigrate").equals("true") ? true : false);

        realDevice.initAllChannels();
        realDevice.initPeripheralDevice();
        realDevice.initAllSAFTEDevices();
        realDevice.initAllDisks();

        // The stripe size list is read before the logical drives are initialised.
        ldStripeSizeList = realDevice.getLogicalDriveStripeValueList();

        realDevice.initAllLogicalDrives();

        // init deleted logical drive object
        if (realDevice.supportLGHostOnlining()) {
            realDevice.initAllDeletedLDs();
        }

        realDevice.initAllLogicalVolumes();

        realDevice.register();

        modelName = realDevice.getModelName();
        // maxlun is the highest LUN index; for example 32 current LUNs gives 31.
        DummySCSIID.maxlun = realDevice.getPage61().getCurrentLuns() - 1;

        ctlrParameter = new DummyParameter(realDevice);
        // supportSnapshot is set by initSnapshot, so that method has to run before this one for
        // snapshot data to load. A failure in the SAS, BAS and BAT load is ignored without
        // logging.
        if (supportSnapshot) {
            try {
                realDevice.initAllSASAndBASAndBAT();
            } catch (Exception e) {
            }
            if (realDevice.isVolCopySupported_EI()) {
                realDevice.initAllSMSAndSMP();
            }
        }

        refreshSes();
        // The job and statistics pools are created only once, so calling this method again keeps
        // the existing pools.
        if (JobPool == null) {
            JobPool = new DummyJobPool(mainFrame);
        }

        if (statPool == null) {
            statPool = new DummyStatisticsPool(mainFrame);
        }
        initWWNLabel();
        if (supportIscsiIQN()) {
            try {
                initIscsiIQN();
            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }

        initTasks();
        try {
            realDevice.preLoadPageDataValueList();
            realDevice.preLoadHostSideValueList();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        if (supportPowerSaving) {
            initPowerSavingTaskParameter();
        }

        try {
            realDevice.initObjInterfaceIdentifierCode();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        try {
            realDevice.initAllMediaExtentId();
            realDevice.initRemoteMediaExtents();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isAuthenticateFail = false;
        // The SNMP and SNTP settings are read only after the lock and password check both succeed;
        // a failure is logged and the rest of the setup continues.
        try {
            realDevice.forceLockOnPrimaryAgent(loginPassword, mainFrame.UserLevel);
            realDevice.authenticatePrimaryControllerByPwd(loginPassword);
        } catch (Exception e) {
            isAuthenticateFail = true;
            System.out.println("Failed to lock/authenticate");
            e.printStackTrace();
        }

        if (!isAuthenticateFail) {
            realDevice.initSNMPConfig();
            realDevice.initSNTPConfig();
        }

        if (realDevice.isRedundantEnabled()) {
            realDevice.initRedundantContrllerSerialNumber();
        }

    }

    public void initSnapshot() throws Exception {

        try {
            realDevice.initObjInterfaceIdentifierCode();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }

        // Snapshot support needs all three: device support, the SANWatch setting "enableSANWatch"
        // equal to "true", and 361 firmware support.
        if (realDevice.supportSnapshot) {
            if (mainFrame.desk.setsSANWatchDef.getProperty("enableSANWatch").equals("true")) {
                if (realDevice.support361FW) {
                    supportSnapshot = true;
                } else {
                    supportSnapshot = false;
                }
            } else {
                supportSnapshot = false;
            }
        } else {
            supportSnapshot = false;
        }
        if (supportSnapshot) {
            // The global attribute map and the license type are loaded only when snapshots are
            // supported.
            globalAttributeMap = realDevice.dataManager.getEIObjectsInMap(24);
            supportNewLicenseType = realDevice.isSupportNewLicenseType();
        }
    }

    public void showLicenseINFO() {
        if (supportSnapshot) {
            System.out.println("dummydevice product level = " + getProductLevel() + " snap=" + supportSnapshot);
            // Only product level 0 is handled; all other levels do nothing.
            switch (getProductLevel()) {
                case 0:
                    // If either license query throws, its flag stays 0, so the about dialog can
                    // open even when a key exists.
                    int isAnyOfficialLicenseKeyPresent = 0;
                    int isAnyTriallLicenseKeyPresent = 0;
                    try {
                        // index 2 tells whether any license key is present
                        isAnyOfficialLicenseKeyPresent = realDevice.miscGetOfficialLicenseInfo()[2];
                        isAnyTriallLicenseKeyPresent = realDevice.miscGetTrialLicenseInfo()[2];
                    } catch (AgentException e) {
                        e.printStackTrace();
                    } catch (EIException e) {
                        e.printStackTrace();
                    }

                    if (isAnyOfficialLicenseKeyPresent == 0 && isAnyTriallLicenseKeyPresent == 0) {
                        mainFrame.desk.aboutFrame.showWithDevice(mainFrame, realDevice, 0, true);
                    }
            }
        }
    }

    public void refreshSes() {
        // The lists are cleared before the channels are scanned again, so a refresh rebuilds them
        // and does not append to them.
        JBODs.clear();
        enclosure.clear();
        initChannel();
        setJBODAndEnclosure();
        // One rotation slot per JBOD plus one more, for example 2 JBODs give 3 slots.
        rotate_angel = new int[JBODs.size() + 1];
        setUpViewByModelName();
        initDrivesAndView();

        initLDLV();

        if (mainFrame.getSets("newLun").equals("true")) {
            initLun_1();
        } else {
            initLun();
        }

        if (supportSnapshot) {

            initDummySAS();
            initDummyBAS();
            initDummyBAT();
            if (realDevice.isVolCopySupported_EI()) {
                initDummySMP();
                initDummySMS();
            }

            if (realDevice.supportMediaExtentAccess) {
                initDummyRemoteDisk();
                initDummyRemoteExtentID();
            }

            // A media extent failure on one SAS is logged and the loop goes on to the remaining
            // SASs.
            for (Iterator sasIter = SASs.values().iterator(); sasIter.hasNext();) {
                DummySAS sas = (DummySAS) sasIter.next();
                try {
                    sas.initBelongMediaExtent();
                } catch (Exception e) {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                }
            }
        }
    }
}
