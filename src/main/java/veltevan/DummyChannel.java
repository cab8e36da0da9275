/*
 * Mirrors one controller channel for the configuration UI. It is either built from plain values
 * for an offline dummy setup or mapped from a live Channel object, and it keeps itself listed in
 * the owning DummyDevice's channel list models. In real mode, mapping() copies type, mode, clock,
 * width, IDs and identifiers from getRealChannel(), and update() reloads the device data before
 * repeating mapping() and initModels(). Setters change local fields in dummy mode but send
 * parameters to the real channel otherwise, so local values then change only after the next
 * update(). Primary and secondary IDs live in two maps of DummySCSIID kept in step by setPID and
 * setSID, while the clock, width and mode helpers turn raw codes into display strings and back.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

import veltevan.channel.ChannelComparator;

import tool.Tool;

public class DummyChannel
{
    /**
     * Owning device. mapping(), initModels() and the label methods read its channel lists, flags
     * and mainFrame, so it must be set before any of them run.
     */
    DummyDevice device=null;

    /**
     * Passed to getHostIdentifier and to each new DummySCSIID; isMapped compares each ID's
     * channelId with it.
     */
    public int logicalNum;
    /**
     * Identity of this channel inside the device's list models: mapping() and initModels() treat
     * two channels with the same physical number as the same entry.
     */
    int physicalNum;
    int channelType;
    /**
     * 1 when the real channel type carries bit 0x40, else 0; when set, getChannelModeString
     * chooses an RCC label from bit 0 of the mode.
     */
    int fixRcc=0;
    int termination;
    int parity;
    int transferWidth;
    int syncTransferClock;
    int defTransferWidth;
    int defSyncTransferClock;
    int fibreIdBase=0;
    int iscsiGroupIdx=0;
    /**
     * Stays -1 until mapping() copies the value from the real channel.
     */
    int fibreConnectionMode = -1;

    /**
     * Primary IDs, keyed by the Integer ID value with a DummySCSIID as value; setPID adds and
     * removes entries, and iteration follows HashMap order, not ID order.
     */
    public HashMap pscsiid=new HashMap();
    /**
     * Secondary IDs, kept by setSID in the same way as the primary map.
     */
    public HashMap sscsiid=new HashMap();
    /**
     * mapping() keeps only the 0x0201 bits of the real mode, so from there the value is one of
     * MODE_DRIVE, MODE_HOST, MODE_DriveRCC or MODE_RCC; setChannelMode stores whatever it is
     * given.
     */
    int modeOfHostOrDrive;
    /**
     * True for the two value constructors and false for the Channel constructor; it decides
     * whether setters change local fields or write to the real channel.
     */
    boolean dummyMode = false;
    /**
     * Rows from getHostIdentifier(logicalNum,0), fetched only when the device shows the port name
     * list; getHostWwpn reads column 2 of a row.
     */
    private String hostIdentifier[][];
    /**
     * Rows from getHostIdentifier(logicalNum,1) or the single row built by the second constructor;
     * columns 1 and 2 go to setIdentifier of the ID at the matching position, primary rows first
     * and secondary rows after them.
     */
    private String ctlrIdentifier[][];

    /**
     * Copied from the real channel in mapping(); nothing else sets it, so dummy channels report
     * false.
     */
    private boolean enableTerminator;

    /**
     * Channel object last given to setRealChannel; getRealChannel prefers a fresh lookup of the
     * same physical channel through its device.
     */
    private Channel realChannel;

    /*
     * Channel types
     */
    public static final int TYPE_SCSI = 0x00;
    public static final int TYPE_FIBRE = 0x02;
    public static final int TYPE_PATA = 0x03;
    public static final int TYPE_SATA = 0x04;
    public static final int TYPE_SAS = 0x05;
    public static final int TYPE_LAN_PORT = 0x11;
    public static final int TYPE_PCIE     = 0x12;
    public static final int TYPE_iSCSI = 0x20;

    /*
     * Channel modes
     */
    public static final int MODE_DRIVE = 0x0000;
    public static final int MODE_HOST  = 0x0001;
    /**
     * MODE_RCC is MODE_HOST with the 0x0200 bit of MODE_DriveRCC added, which is why both the
     * 0x0201 mask in mapping() and the host-bit tests see it as host-side.
     */
    public static final int MODE_RCC   = 0x0201;
    public static final int MODE_DriveRCC = 0x0200;

    /*
     * Channel transfer widths
     */
    public static final int WIDTH_NARROW = 0;
    public static final int WIDTH_WIDE = 1;
    public static final int WIDTH_PATA = 2;
    public static final int WIDTH_SATA = 3;

    /*
     * Channel termination
     */
    public static final int TERMINATION_NONE = -1;
    public static final int TERMINATION_DISABLE = 0;
    public static final int TERMINATION_ENABLE = 1;

    /*
     * Channel parity check
     */
    public static final int PARITY_CHECK_DISABLE = 0;
    public static final int PARITY_CHECK_ENABLE = 1;

    /*
     * Special SCSI addresses
     */
    public static final int DRIVE_AUTO_ID = 127;
    public static final int DRIVE_DISABLE_ID = 255;

    /**
     * Bytes from the device with one bit per physical channel number, read by isSupportRCC; null
     * means no channel supports RCC.
     */
    byte[] supportRcc = null;

    /**
     * Filled by setCtlrNodeNames with rows such as "PID0: name"; pNameListMod gets the matching
     * rows for port names from setCtlrPortNames.
     */
    public DefaultListModel nNameListMod = new DefaultListModel();
    public DefaultListModel pNameListMod = new DefaultListModel();

    /**
     * Dummy channel without identifiers; it does not add itself to the device lists directly but
     * relies on initModels, which also drops any listed channel with the same physical number.
     */
    public DummyChannel(int physicalNum, int logicalNum, int modeOfHostOrDrive,
      int[] pid, int[] sid, int channelType, int termination,
      int syncTransferClock, int transferWidth, DummyDevice device)
    {
        this.physicalNum = physicalNum;
        this.logicalNum = logicalNum;
        this.modeOfHostOrDrive = modeOfHostOrDrive;
        this.channelType = channelType;
        this.termination = termination;
        this.transferWidth = transferWidth;
        this.syncTransferClock = syncTransferClock;
        this.device = device;

        dummyMode = true;

        // setPID must run before setSID, since setSID offsets identifier rows by the primary map
        // size; ctlrIdentifier is still null here, so no names are attached.
        setPID(pid);
        setSID(sid);

        initModels() ;
    }

    public DummyChannel(int physicalNum, int logicalNum, int modeOfHostOrDrive,
      int[] pid, int[] sid, int channelType, int termination,
      int syncTransferClock, int transferWidth, String nodeName,
      String portName, DummyDevice device)
    {
        this.physicalNum = physicalNum;
        this.logicalNum = logicalNum;
        this.modeOfHostOrDrive = modeOfHostOrDrive;
        this.channelType = channelType;
        this.termination = termination;
        this.transferWidth = transferWidth;
        this.syncTransferClock = syncTransferClock;
        // Single identifier row with column 0 left null; setPID hands it to the first new primary
        // ID, and only when the mode is exactly 1.
        ctlrIdentifier = new String[1][3];
        ctlrIdentifier[0][1] = nodeName;
        ctlrIdentifier[0][2] = portName;

        this.device = device;

        dummyMode = true;

        setPID(pid);
        setSID(sid);

        // This constructor appends to the device lists itself instead of calling initModels, so
        // there is no check by physical number and no sorting; a type 2 channel in mode 1 is also
        // added to the fibre list.
        device.lstmodChannelList.addElement(this);
        if (this.channelType == 2 && this.modeOfHostOrDrive == 1){
           this.device.lstmodfibreChannelList.addElement(this);
        }
    }

    /**
     * Create a Dummy Channel from Real Channel object!
     *
     * @param realChannel the real channel object
     * @param device a DummyDevice to which the channel belongs to!
     */
    public DummyChannel(Channel realChannel, DummyDevice device) {
        // The channel must be stored and the device set before mapping(), which reads both.
        setRealChannel(realChannel);
        this.device = device;
        dummyMode = false;
        mapping();
        initModels();
    }

    /**
     * Copies the live channel state into the fields and makes sure this channel is in the device
     * lists. Example: mode 0x0207 gives modeOfHostOrDrive 0x0201 (MODE_RCC), termination 1 and
     * parity 1; type 0x42 gives channelType 0x02 (TYPE_FIBRE) and fixRcc 1.
     */
    public void mapping() {
        physicalNum = getRealChannel().getPhysicalChannelNumber();
        logicalNum = getRealChannel().getLogicalChannelNumber();

        int mode = getRealChannel().getChannelMode();
        modeOfHostOrDrive = mode & 0x0201;

        channelType = getRealChannel().getChannelType() & 0x3f;
        fixRcc = ((getRealChannel().getChannelType() & 0x40) > 0)?1:0;
        termination = (mode & 0x0002) >> 1;
        parity = (mode & 0x0004) >> 2;
        transferWidth = getRealChannel().getCurrentXferWidth();
        defTransferWidth = getRealChannel().getDefaultXferWidth();
        syncTransferClock = getRealChannel().getCurrentXferClock();
        defSyncTransferClock = getRealChannel().getDefaultXferClock();
        // A LAN port in host mode is shown as iSCSI, and its clock field then holds the network
        // speed code that getSyncTransferClockString decodes as a link state.
        if(channelType == TYPE_LAN_PORT && modeOfHostOrDrive == MODE_HOST){
        	channelType = TYPE_iSCSI;
        	syncTransferClock = getRealChannel().getCurrentNetXferSpeed();
        }
        fibreIdBase = getRealChannel().getFiberHostIDBase();
        iscsiGroupIdx = getRealChannel().getIscsiGroupIdx();
        fibreConnectionMode   = getRealChannel().getFibreConnectionMode();
        supportRcc = device.getSupportRCC();
        // Errors while fetching identifiers are ignored and leave the previous arrays in place
        // (null on the first mapping), so new IDs then get no node or port names.
        try {
            if(device. showPortNameList()){
                hostIdentifier = device.realDevice.getHostIdentifier(logicalNum,0);
            }
            ctlrIdentifier = device.realDevice.getHostIdentifier(logicalNum,1);
        } catch(EIException x) {
        } catch(AgentException x) {
        }
        // Host-side channels, MODE_RCC included because bit 0 is set, take the full primary and
        // secondary host ID lists; other channels get a one-element list holding the single drive
        // ID per side.
        if((modeOfHostOrDrive & MODE_HOST) == MODE_HOST) {
            // host mode/host side
            setPID(getRealChannel().getHostIdList(true));
            setSID(getRealChannel().getHostIdList(false));
        } else {
            int []priDrvId=new int[1];
            priDrvId[0] = getRealChannel().getDriveId(true);
            int []secDrvId=new int[1];
            secDrvId[0] = getRealChannel().getDriveId(false);
            setPID(priDrvId);
            setSID(secDrvId);
        }

        enableTerminator = getRealChannel().getTerminatorEnable();

        // Adds this object only when no listed channel has the same physical number; an existing
        // entry is left here and swapped for this object by initModels.
        Enumeration chls= null;
        DummyChannel lsChl;
        boolean find = false;
        chls = device.lstmodChannelList.elements();
        while (chls.hasMoreElements()) {
            lsChl = (DummyChannel) chls.nextElement();
            if (lsChl.physicalNum == physicalNum){
                find = true;
                break;
            }
        }
        if ( !find) device.lstmodChannelList.addElement(this);

        // The fibre list gets this channel only when it is fibre, in mode exactly 1, and not
        // already listed by physical number.
        if (channelType == TYPE_FIBRE) {
            find = false;
            chls= device.lstmodfibreChannelList.elements();
            while (chls.hasMoreElements()) {
                lsChl = (DummyChannel) chls.nextElement();
                if (lsChl.physicalNum == physicalNum){
                      find = true;
                      break;
                }
            }
            if (!find && (modeOfHostOrDrive == 1)){
               device.lstmodfibreChannelList.addElement(this);
            }
            return;
        }
    }

    /**
     * Builds the clock choices offered for this channel type. In dummy mode the values come from
     * the device's configured arrays; otherwise a fixed list is extended according to the real
     * channel's getMinXferClock value, where a smaller value unlocks faster entries. Types not
     * handled give an empty Vector.
     */
    public Vector getTransferClockList(MainFrame parent) {
        Vector list=new Vector();
        if (parent.dummyMode) { // dummyWizard
           switch(channelType) {
            case TYPE_SCSI:
            case TYPE_iSCSI:
                // SCSI and iSCSI values get " MHz" appended as they are, while fibre, SATA and SAS
                // values go through getSyncTransferClockString with isCurrent false, so a 0 entry
                // reads "Auto"; PATA values get " MB".
                for (int i=0; i<device.SyncTxClockValueListScsi.length;i++){
                   list.add(device.SyncTxClockValueListScsi[i] + " MHz");
                }
                break;
            case TYPE_FIBRE:
            case TYPE_SATA:
            case TYPE_SAS:
                for (int i=0; i<device.SyncTxClockValueListFibre.length;i++){
                   list.add(getSyncTransferClockString(device.SyncTxClockValueListFibre[i], false));
                }
                break;
            case TYPE_PATA:
                for (int i=0; i<device.SyncTxClockValueListATA.length;i++){
                   list.add(device.SyncTxClockValueListATA[i] + " MB");
                }
                break;
            default:
                break;
           }

        } else  {
            // maxClk holds getMinXferClock(); every threshold below is inclusive.
            int maxClk = getRealChannel().getMinXferClock(); // minXferClck
            switch(channelType) {
            case TYPE_SCSI:
            case (0x40)+TYPE_SCSI:
            case TYPE_iSCSI:
                list.addElement(parent.getProperty("hostChannelListPanelCurTxClock_Async"));

                list.addElement("2.5 MHz");
                list.addElement("2.8 MHz");
                list.addElement("3.3 MHz");
                list.addElement("4.0 MHz");
                list.addElement("5.0 MHz");
                list.addElement("5.8 MHz");
                list.addElement("6.7 MHz");
                list.addElement("8.0 MHz");
                list.addElement("10.0 MHz");
                list.addElement("13.8 MHz");
                list.addElement("16.6 MHz");
                // Example: maxClk 10 adds 20, 33 and 40 MHz but not 80 MHz, while maxClk 7 adds
                // all six entries.
                if (maxClk <= 12) list.addElement("20 MHz");
                if (maxClk <= 11) list.addElement("33 MHz");
                if (maxClk <= 10) list.addElement("40 MHz");
                if (maxClk <= 9) list.addElement("80 MHz");
                if (maxClk <= 8) list.addElement("160 MHz");
                if (maxClk <= 7) list.addElement("320 MHz");
                break;
            case TYPE_FIBRE:
            case (0x40)+TYPE_FIBRE:

               // Fibre choices depend on an exact value of 32, 16, 8 or 4; for example 8 yields
               // Auto, 1, 2 and 4 GHz, and any other value leaves the list empty.
               if(maxClk==32){
                 list.addElement("1 GHz");
               }else{
                if(maxClk==16){
                 list.addElement("Auto");
                 list.addElement("1 GHz");
                 list.addElement("2 GHz");
               }else{
                 if(maxClk==8){
                 list.addElement("Auto");
                 list.addElement("1 GHz");
                 list.addElement("2 GHz");
                 list.addElement("4 GHz");
               }else{
                  if(maxClk==4){
                 list.addElement("Auto");
                 list.addElement("2 GHz");
                 list.addElement("4 GHz");
                 list.addElement("8 GHz");
               }
                 }
               }
                 }
                break;
            case TYPE_SAS :
                list.addElement("Auto");
                list.addElement("1.5 GHz");
                // Example: maxClk 9 adds 3.0 GHz but not 4 GHz.
                if (maxClk <= 10) list.addElement("3.0 GHz");
                if (maxClk <= 8) list.addElement("4 GHz");
                break;
            case TYPE_SATA:
                list.addElement("Auto");
                list.addElement("330 MHz");
                list.addElement("440 MHz");
                list.addElement("660 MHz");
                list.addElement("1 GHz");
                list.addElement("1.33 GHz");
                list.addElement("1.5 GHz");
                if (maxClk <= 10) list.addElement("3.0 GHz");
                if (maxClk <= 8) list.addElement("4 GHz");
                break;
            case TYPE_PATA:
                list.addElement("Auto");
                list.addElement("33 MB");
                list.addElement("44 MB");
                list.addElement("66 MB");
                list.addElement("100 MB");
                list.addElement("133 MB");
                break;
            // The empty entry maps back to 0 in getPeriodFromClockString, and a current PCI-E
            // clock of 0 is also displayed as empty.
            case TYPE_PCIE:
                list.addElement("");
                list.addElement("10 GHz");
                break;
            }
        }
        return list;
    }

    /**
     * Width choices for the type, with labels taken from mainFrame properties; SAS reuses the SATA
     * key, and PCI-E, LAN and any other type give an empty list.
     */
    public Vector getTransferWideList(MainFrame parent) {
        Vector list=new Vector();

        switch(channelType) {
        case TYPE_SCSI:
        case TYPE_iSCSI:
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_scsi_narrow"));
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_scsi_wide"));
            break;
        case TYPE_FIBRE:
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_fibre"));
            break;
        case TYPE_PATA :
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_PATA"));
            break;
        case TYPE_SATA:
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_SATA"));
            break;
        case TYPE_SAS:
            list.addElement(parent.getProperty("hostChannelListPanelCurTxWidth_SATA"));
            break;
        }

        return list;
    }

    /**
     * Re-reads the live channel: refreshEIObjectData reloads its data, mapping() copies it into
     * the fields, and initModels() rebuilds the device lists. Errors from the refresh propagate
     * before any field changes, and nothing happens while the main frame is in dummy mode.
     */
    public void update() throws AgentException, EIException {
        if(device.mainFrame.dummyMode) {
            return;
        }

        device.realDevice.refreshEIObjectData(getRealChannel());

        mapping();
        initModels();
    }

    /**
     * Returns the primary IDs in HashMap iteration order, so callers must not assume sorted order;
     * an empty map gives an empty array.
     */
    public int[] getPID() {
        int []rc=new int[pscsiid.size()];
        int ii = 0;
        for (Iterator i = pscsiid.values().iterator();i.hasNext();){
            DummySCSIID scsiid = (DummySCSIID) i.next();
            rc[ii++] = scsiid.scsiid;
        }
        return rc;
    }

    public int[] getSID() {
        int []rc=new int[sscsiid.size()];
        int ii = 0;
        for (Iterator i = sscsiid.values().iterator();i.hasNext();){
            DummySCSIID scsiid = (DummySCSIID) i.next();
            rc[ii++] = scsiid.scsiid;
        }
        return rc;
    }

    /**
     * Concatenates primary then secondary IDs, each followed by ", ", so IDs 0 and 1 give "0, 1, "
     * including the trailing separator; with no IDs the result is empty.
     */
    public String getIdString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator i = pscsiid.values().iterator();i.hasNext();){
            DummySCSIID scsiid = (DummySCSIID) i.next();
            buf.append(scsiid.scsiid+", ");
        }

        for (Iterator i = sscsiid.values().iterator();i.hasNext();){
            DummySCSIID scsiid = (DummySCSIID) i.next();
            buf.append(scsiid.scsiid+", ");
        }
        return buf.toString();
    }

    public int getChannelType() {
        return channelType;
    }

    public int getFixedRedundantCommChannel() {
        return fixRcc;
    }

    /**
     * A type not listed here returns an empty string after printing its value to standard error.
     */
    public String getChannelTypeString() {
        String ret = "";
        if(channelType == TYPE_SCSI) {
            ret = "SCSI";

        } else if(channelType == TYPE_FIBRE) {
            ret = "Fibre";

	} else if(channelType == TYPE_LAN_PORT) {
            ret = "LAN";

        } else if(channelType == TYPE_PATA) {
            ret = "PATA";

        } else if(channelType == TYPE_SATA) {
            ret = "SATA";

        } else if(channelType == TYPE_SAS) {
            ret = "SAS";

        } else if(channelType == TYPE_iSCSI) {
            ret = "iSCSI";
        } else if (channelType == TYPE_PCIE) {
            ret = "PCI-E";
        }else {
            System.err.println("unknown channel type = "+ channelType);
        }

        return ret;
    }

    public int getChannelMode() {
        return modeOfHostOrDrive;
    }

    /**
     * Only the low six bits are compared, so MODE_RCC (0x0201) counts as a host channel while
     * MODE_DriveRCC (0x0200) does not.
     */
    public boolean isHostChannel() {
        return ((modeOfHostOrDrive&0x003f) == MODE_HOST);
    }

    /**
     * For a fixed RCC channel, bit 0 of the mode chooses between the RCC and RCC-drive labels.
     * Otherwise the mode must equal one of the four MODE constants exactly, and any other value
     * returns an empty string.
     */
    public String getChannelModeString() {
        String ret = "";
        if (getFixedRedundantCommChannel() > 0) {
            if((getChannelMode() & 0x0001) == 0) {
                ret = device.mainFrame.getProperty("ChannelModeRccDrive");
            } else {
                ret = device.mainFrame.getProperty("ChannelModeRcc");
            }
        } else {
            if(modeOfHostOrDrive == MODE_DRIVE) {
                ret = device.mainFrame.getProperty("ChannelModeDrive");

            } else if(modeOfHostOrDrive == MODE_HOST) {
                ret = device.mainFrame.getProperty("ChannelModeHost");

            } else if(modeOfHostOrDrive == MODE_DriveRCC) {
                ret = device.mainFrame.getProperty("ChannelModeRccDrive");

            } else if(modeOfHostOrDrive == MODE_RCC) {
                ret = device.mainFrame.getProperty("ChannelModeRcc");

            }
        }

        return ret;
    }

    public int getChannelLogicalNum() {
        return logicalNum;
    }

    public String[] getChipInformation(int type) {
        return getRealChannel().getChipInformation(type);
    }

    public int getChannelPhysicalNum() {
        return physicalNum;
    }

    public int getTermination() {
        return termination;
    }

    public int getParity() {
        return parity;
    }

    public int getSyncTransferClock() {
        return syncTransferClock;
    }

    public int getTransferWidth() {
        return transferWidth;
    }

    public int getIscsiGroupIdx() {
        return iscsiGroupIdx;
    }

    public int getFibreIdBase() {
        return fibreIdBase;
    }

    public String getDefTransferWidthString() {
        return getTransferWidthString(defTransferWidth);
    }

    public String getTransferWidthString() {
        return getTransferWidthString(transferWidth);
    }

    /**
     * For SCSI any width other than WIDTH_NARROW reads "Wide". For the other types the label is
     * blank whenever the current clock string is empty: clock 0 on fibre, SATA, SAS, PATA or
     * PCI-E, or an unlisted iSCSI code. Otherwise the type name is returned. The current clock is
     * checked even when formatting the default width, and an unknown type gives "".
     */
    public String getTransferWidthString(int width) {
        String ret = "";

        if(channelType == TYPE_SCSI) {
            if(width == WIDTH_NARROW) {
                ret = "Narrow";

            } else {
                ret = "Wide";
            }

        } else if(channelType == TYPE_FIBRE) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "Serial";

	} else if(channelType == TYPE_LAN_PORT) {
            ret = "Network I/O";

        } else if(channelType == TYPE_PATA) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "PATA";

        } else if(channelType == TYPE_SATA) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "SATA";
        } else if(channelType == TYPE_SAS) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "SAS";
        } else if(channelType == TYPE_iSCSI) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "iSCSI";
        } else if(channelType == TYPE_PCIE) {
           if(getSyncTransferClockString().equals("")){
              ret = "";
           }else
            ret = "PCI-E";
        }

        return ret;
    }

    public String getDefSyncTransferClockString() {
        return getSyncTransferClockString(defSyncTransferClock,false);
    }

    /**
     * isCurrent true makes a 0 clock on fibre, SAS, SATA and PATA display as an empty string
     * instead of "Auto".
     */
    public String getSyncTransferClockString() {

        return getSyncTransferClockString(syncTransferClock,true);
    }


    public int getFibreConnectionMode(){ return fibreConnectionMode; }

    /**
     * Turns a raw clock code into display text by channel type. iSCSI codes are link states,
     * fibre, SAS and SATA share one table, and PATA has its own table; both tables have a division
     * fallback. PCI-E prints the number in GHz, and every other type, SCSI included, uses the SCSI
     * table. Unlisted iSCSI codes give "".
     */
    public String getSyncTransferClockString(int syncTxPeriod, boolean isCurrent) {
        String ret = "";
        if(channelType == TYPE_iSCSI) {
                if(syncTxPeriod == 0x00) {
                ret = "Link not detected";

            } else if(syncTxPeriod == 0x01) {
                ret = "Link detected - currently negotiating";

            } else if(syncTxPeriod == 0x02) {
                ret = "Negotiated to 10Mb/sec, Half Duplex";

            } else if(syncTxPeriod == 0x03) {
                ret = "Negotiated to 100Mb/sec, Half Duplex";

            } else if(syncTxPeriod == 0x04) {
                ret = "Negotiated to 1Gb/sec, Half Duplex";

            } else if(syncTxPeriod == 0x08) {
                ret = "Negotiated to 10Mb/sec, Full Duplex";

            } else if(syncTxPeriod == 0x09) {
                ret = "Negotiated to 100Mb/sec, Full Duplex";

            } else if(syncTxPeriod == 0x0A) {
                ret = "Negotiated to 1Gb/sec, Full Duplex";

            } else if(syncTxPeriod == 0x0B) {
                ret = "Negotiated to 10Gb/sec, Full Duplex";

            } else if(syncTxPeriod == 0xFF) {
                ret = "Link detected but negotiation failed";

            }

    } else if(channelType == TYPE_FIBRE || channelType == TYPE_SAS
                   || channelType == TYPE_SATA) {
            if(syncTxPeriod == 0x00) {
               if(isCurrent)  ret = "";
               else ret = "Auto";

            } else if(syncTxPeriod == 0x60) {
                ret = "330 MHz";

            } else if(syncTxPeriod == 0x48) {
                ret = "440 MHz";

            } else if(syncTxPeriod == 0x30) {
                ret = "660 MHz";

            } else if(syncTxPeriod == 0x20) {
                ret = "1 GHz";

            } else if(syncTxPeriod == 0x18) {
                ret = "1.33 GHz";

            } else if(syncTxPeriod == 0x15) {
                ret = "1.5 GHz";

            } else if(syncTxPeriod == 0x10) {
                ret = "2 GHz";

            } else if(syncTxPeriod == 0x0a) {
                ret = "3.0 GHz";

            } else if(syncTxPeriod == 0x08) {
                ret = "4 GHz";

            } else if(syncTxPeriod == 0x05) {
                ret = "6.0 GHz";

            } else if(syncTxPeriod == 0x04) {
                ret = "8 GHz";

            } else {
                // Fallback for unlisted codes, in whole MHz by integer division: 0x40 (64) gives
                // 32000/64 = "500 MHz"; 0 never reaches this line.
                ret = (32000/syncTxPeriod) + " MHz";
            }
    }else if(channelType == TYPE_PATA){
            if(syncTxPeriod == 0x00) {
               if(isCurrent)
                ret = "";
               else ret = "Auto";

            } else if(syncTxPeriod == 0x60) {
                ret = "33 MHz";

            } else if(syncTxPeriod == 0x48) {
                ret = "44 MHz";

            } else if(syncTxPeriod == 0x30) {
                ret = "66 MHz";

            } else if(syncTxPeriod == 0x20) {
                ret = "100 MHz";

            } else if(syncTxPeriod == 0x18) {
                ret = "133 MHz";

            } else if(syncTxPeriod == 0x15) {
                ret = "150 MHz";

            } else {

                // The PATA fallback divides 3200, not 32000: 0x40 (64) gives "50 MHz".
                ret = (3200/syncTxPeriod) + " MHz";
            }

       } else if(channelType == TYPE_PCIE) {
            if(syncTxPeriod == 0x00) {
                ret = "";
            } else{
                // Non-zero PCI-E values are printed as they are, so 10 gives "10 GHz".
                ret = syncTxPeriod + " GHz";
            }
       }else{
            // SCSI and every type not matched above use this table; here 0 reads "Async" whatever
            // isCurrent is.
            if(syncTxPeriod == 0x00) {
                ret = "Async";

            } else if(syncTxPeriod == 0x64) {
                ret = "2.5 MHz";

            } else if(syncTxPeriod == 0x57) {
                ret = "2.8 MHz";

            } else if(syncTxPeriod == 0x4b) {
                ret = "3.3 MHz";

            } else if(syncTxPeriod == 0x3e) {
                ret = "4.0 MHz";

            } else if(syncTxPeriod == 0x32) {
                ret = "5.0 MHz";

            } else if(syncTxPeriod == 0x2b) {
                ret = "5.8 MHz";

            } else if(syncTxPeriod == 0x25) {
                ret = "6.7 MHz";

            } else if(syncTxPeriod == 0x1f) {
                ret = "8.0 MHz";

            } else if(syncTxPeriod == 0x19) {
                ret = "10.0 MHz";

            } else if(syncTxPeriod == 0x12) {
                ret = "13.8 MHz";

            } else if(syncTxPeriod == 0x0f) {
                ret = "16.6 MHz";

            } else if(syncTxPeriod == 0x0c) {
                ret = "20 MHz";

            } else if(syncTxPeriod == 0x0b) {
                ret = "33 MHz";

            } else if(syncTxPeriod == 0x0a) {
                ret = "40 MHz";

            } else if(syncTxPeriod == 0x09) {
                ret = "80 MHz";

            } else if(syncTxPeriod == 0x08) {
                ret = "160 MHz";

            } else if(syncTxPeriod == 0x07) {
                ret = "320 MHz";

            } else {
                // Fallback of 250 divided by the code in integers, e.g. 0x05 gives "50 MHz"; codes
                // above 250 give "0 MHz".
                ret = (250/syncTxPeriod) + " MHz";
            }
        }

        return ret;
    }

    /**
     * Maps a label from the choice lists back to its raw code. It returns -1 when a PCI-E or iSCSI
     * label is not recognised. For the other types an unrecognised label is parsed as a number
     * after dropping " MHz", so non-numeric text throws NumberFormatException.
     */
    public int getPeriodFromClockString(String strClock) {
        int ret = -1;

        if(channelType == TYPE_FIBRE
                   || channelType == TYPE_SATA|| channelType == TYPE_SAS) {
             if(strClock.equalsIgnoreCase("Auto")) {
               ret = 0x00;
            } else if(strClock.equalsIgnoreCase("330 MHz")) {
                ret = 0x60;
            } else if(strClock.equalsIgnoreCase("440 MHz")) {
                ret = 0x48;
            } else if(strClock.equalsIgnoreCase("660 MHz")) {
                ret = 0x30;
            } else if(strClock.equalsIgnoreCase("1 GHz")) {
                ret = 0x20;
            } else if(strClock.equalsIgnoreCase("1.33 GHz")) {
                ret = 0x18;
            } else if(strClock.equalsIgnoreCase("1.5 GHz")) {
                ret = 0x15;
            } else if(strClock.equalsIgnoreCase("2 GHz")) {
                ret = 0x10;
            } else if(strClock.equalsIgnoreCase("3.0 GHz")) {
                ret = 0x0a;
            } else if(strClock.equalsIgnoreCase("4 GHz")) {
                ret = 0x08;
            } else if(strClock.equalsIgnoreCase("6.0 GHz")) {
                ret = 0x05;
            } else if(strClock.equals("8 GHz")) {
                ret = 0x04;
            } else {
                // Example: "500 MHz" gives 32/500 = 0.064, times 1000 = 64, which
                // getSyncTransferClockString shows again as "500 MHz".
                int clk = Integer.parseInt(strClock.replaceAll(" MHz", ""));
                float fperiod = 32f/clk;
                ret = (int)(1000*fperiod);
            }
        }else if(channelType == TYPE_PATA){
            if(strClock.equalsIgnoreCase("Auto")) {
                ret = 0x00;
            } else if(strClock.equalsIgnoreCase("33 MB")) {
                ret = 0x60;

            } else if(strClock.equalsIgnoreCase("44 MB")) {
                ret = 0x48;

            } else if(strClock.equalsIgnoreCase("66 MB")) {
                ret = 0x30;

            } else if(strClock.equalsIgnoreCase("100 MB")) {
                ret = 0x20;

            } else if(strClock.equalsIgnoreCase("133 MB")) {
                ret = 0x18;

            } else if(strClock.equalsIgnoreCase("150 MB")) {
                ret = 0x15;
            } else {


                // Fallback that trims and divides: "50 MHz" gives 3200/50 = 64.
                int clk = Integer.parseInt(strClock.replaceAll(" MHz", "").trim());
                ret = 3200/clk;
            }
        }else if(channelType == TYPE_PCIE){
            // Only the empty label and "10 GHz" are known; anything else leaves -1.
            if(strClock.length() == 0) {
                ret = 0x00;
            } else if(strClock.equals("10 GHz")) {
                ret = 10;
            }
        }else if(channelType == TYPE_iSCSI ){
            // Case-insensitive match against the link-state texts; unknown text leaves -1.
            if(strClock.equalsIgnoreCase("Link not detected")) {
                ret = 0x00;
            } else if(strClock.equalsIgnoreCase("Link detected - currently negotiating")) {
                ret = 0x01;
            } else if(strClock.equalsIgnoreCase("Negotiated to 10Mb/sec, Half Duplex")) {
                ret = 0x02;
            } else if(strClock.equalsIgnoreCase("Negotiated to 100Mb/sec, Half Duplex")) {
                ret = 0x03;
            } else if(strClock.equalsIgnoreCase("Negotiated to 1Gb/sec, Half Duplex")) {
                ret = 0x04;
            } else if(strClock.equalsIgnoreCase("Negotiated to 10Mb/sec, Full Duplex")) {
                ret = 0x08;
            } else if(strClock.equalsIgnoreCase("Negotiated to 100Mb/sec, Full Duplex")) {
                ret = 0x09;
            } else if(strClock.equalsIgnoreCase("Negotiated to 1Gb/sec, Full Duplex")) {
                ret = 0x0A;
            } else if(strClock.equalsIgnoreCase("Negotiated to 10Gb/sec, Full Duplex")) {
                ret = 0x0B;
            } else if(strClock.equalsIgnoreCase("Link detected but negotiation failed")) {
                ret = 0xFF;
            }

        }else {
            // SCSI and every other type; "Async" maps to 0.
            if(strClock.equalsIgnoreCase("Async")) {
                ret = 0x00;

            } else if(strClock.equalsIgnoreCase("2.5 MHz")) {
                ret = 0x64;

            } else if(strClock.equalsIgnoreCase("2.8 MHz")) {
                ret = 0x57;

            } else if(strClock.equalsIgnoreCase("3.3 MHz")) {
                ret = 0x4b;

            } else if(strClock.equalsIgnoreCase("4.0 MHz")) {
                ret = 0x3d;

            } else if(strClock.equalsIgnoreCase("5.0 MHz")) {
                ret = 0x32;

            } else if(strClock.equalsIgnoreCase("5.8 MHz")) {
                ret = 0x2b;

            } else if(strClock.equalsIgnoreCase("6.7 MHz")) {
                ret = 0x25;

            } else if(strClock.equalsIgnoreCase("8.0 MHz")) {
                ret = 0x1f;

            } else if(strClock.equalsIgnoreCase("10.0 MHz")) {
                ret = 0x19;

            } else if(strClock.equalsIgnoreCase("13.8 MHz")) {
                ret = 0x12;

            } else if(strClock.equalsIgnoreCase("16.6 MHz")) {
                ret = 0x0f;

            } else if(strClock.equalsIgnoreCase("20 MHz")) {
                ret = 0x0c;

            } else if(strClock.equalsIgnoreCase("33 MHz")) {
                ret = 0x0b;

            } else if(strClock.equalsIgnoreCase("40 MHz")) {
                ret = 0x0a;

            } else if(strClock.equalsIgnoreCase("80 MHz")) {
                ret = 0x09;

            } else if(strClock.equalsIgnoreCase("160 MHz")) {
                ret = 0x08;

            } else if(strClock.equalsIgnoreCase("320 MHz")) {
                ret = 0x07;

            } else {
                // Fallback: "50 MHz" gives 250/50 = 5, and "0 MHz" yields 0 instead of dividing by
                // zero.
                int clk = Integer.parseInt(strClock.replaceAll(" MHz", ""));
                ret = (clk == 0) ? 0 : 250/clk;
            }
        }
        return ret;
    }

    /**
     * Looks the ID up in the primary or secondary map. For an unknown ID the lookup gives null,
     * and the exception from reading its field is caught, printed through Tool and as a stack
     * trace, and turned into "".
     */
    public String getCtlrNodeName(boolean isPrimary, int chlId) {
        try {
            if (isPrimary) {
                DummySCSIID id = (DummySCSIID) pscsiid.get(new Integer(chlId));
                return id.nodeName;
            } else {
                DummySCSIID id = (DummySCSIID) sscsiid.get(new Integer(chlId));
                return id.nodeName;
            }
        } catch(Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one line such as "PID0: name; SID1: name; " from the real channel's host ID lists,
     * with names looked up in the local maps, so an ID missing there shows an empty name. Primary
     * labels are PID or AID on a redundant device, depending on assign-by-location, and plain ID
     * otherwise; secondary labels are SID or BID. Dummy mode returns "".
     */
    public String getCtlrNodeNames() {
        StringBuffer ret = new StringBuffer();
        if (!dummyMode) {
            int[] pids = getRealChannel().getHostIdList(true);
            for (int i=0;i<pids.length;i++) {
                if (device.isRedundantEnabled()) {
                    if(!device.isAssignByLocation()){
                        ret.append("PID").append(pids[i]).append(": ").append(
                            getCtlrNodeName(true,pids[i])).append("; ");
                    }else{
                        ret.append("AID").append(pids[i]).append(": ").append(
                            getCtlrNodeName(true,pids[i])).append("; ");
                    }
                } else {
                    ret.append("ID").append(pids[i]).append(": ").append(
                        getCtlrNodeName(true,pids[i])).append("; ");
                }
            }

            int[] sids = getRealChannel().getHostIdList(false);
            for (int i=0;i<sids.length;i++) {
                if(!device.isAssignByLocation()){
                    ret.append("SID").append(sids[i]).append(": ").append(
                      getCtlrNodeName(false,sids[i])).append("; ");
                }else{
                    ret.append("BID").append(sids[i]).append(": ").append(
                     getCtlrNodeName(false,sids[i])).append("; ");
                }
            }
        }
        return ret.toString();
    }

    /**
     * Appends the same labelled entries to nNameListMod, one row per ID; the model is not cleared
     * first, so each call adds its rows after whatever is already there.
     */
    public void setCtlrNodeNames() {
        if (!dummyMode) {
            int[] pids = getRealChannel().getHostIdList(true);
            for (int i=0;i<pids.length;i++) {
                if (device.isRedundantEnabled()) {
                    if(!device.isAssignByLocation()){
                        nNameListMod.addElement("PID" + pids[i] + ": " +
                            getCtlrNodeName(true,pids[i]));
                    }else{
                        nNameListMod.addElement("AID" + pids[i] + ": " +
                            getCtlrNodeName(true,pids[i]));
                    }
                } else {
                    nNameListMod.addElement("ID" + pids[i] + ": " +
                        getCtlrNodeName(true,pids[i]) );
                }
            }

            int[] sids = getRealChannel().getHostIdList(false);
            for (int i=0;i<sids.length;i++) {
                if(!device.isAssignByLocation()){
                    nNameListMod.addElement("SID" + sids[i] + ": " +
                    getCtlrNodeName(false,sids[i]));
                }else{
                    nNameListMod.addElement("BID" + sids[i] + ": " +
                     getCtlrNodeName(false,sids[i]));
                }
            }
        }
    }

    /**
     * Same lookup as getCtlrNodeName, but an unknown ID returns "" without printing anything.
     */
    public String getCtlrPortName(boolean isPrimary, int chlId) {
        try {
            if (isPrimary) {
                DummySCSIID id = (DummySCSIID) pscsiid.get(new Integer(chlId));
                return id.portName;
            } else {
                DummySCSIID id = (DummySCSIID) sscsiid.get(new Integer(chlId));
                return id.portName;
            }
        } catch(Exception ex) {
            return "";
        }
    }

    /**
     * Port-name version of getCtlrNodeNames, using the same labels, separators and dummy-mode
     * result.
     */
    public String getCtlrPortNames() {
        StringBuffer ret = new StringBuffer();
        if (!dummyMode) {
            int[] pids = getRealChannel().getHostIdList(true);
            for (int i=0;i<pids.length;i++) {
                if (device.isRedundantEnabled()) {
                    if(!device.isAssignByLocation()){
                        ret.append("PID").append(pids[i]).append(": ").append(
                        getCtlrPortName(true,pids[i])).append("; ");
                    }else{
                        ret.append("AID").append(pids[i]).append(": ").append(
                        getCtlrPortName(true,pids[i])).append("; ");
                    }
                } else {
                    ret.append("ID").append(pids[i]).append(": ").append(
                      getCtlrPortName(true,pids[i])).append("; ");
                }
            }

            int[] sids = getRealChannel().getHostIdList(false);
            for (int i=0;i<sids.length;i++) {
                if(!device.isAssignByLocation()){
                        ret.append("SID").append(sids[i]).append(": ").append(
                        getCtlrPortName(false,sids[i])).append("; ");
                }else{
                    ret.append("BID").append(sids[i]).append(": ").append(
                     getCtlrPortName(false,sids[i])).append("; ");
                }
            }
        }
        return ret.toString();
    }

    /**
     * Fills pNameListMod the way setCtlrNodeNames fills nNameListMod, also without clearing it
     * first.
     */
    public void setCtlrPortNames() {
        if (!dummyMode) {
            int[] pids = getRealChannel().getHostIdList(true);
            for (int i=0;i<pids.length;i++) {
                if (device.isRedundantEnabled()) {
                    if(!device.isAssignByLocation()){
                        pNameListMod.addElement("PID" + pids[i] + ": "
                        + getCtlrPortName(true,pids[i]));
                    }else{
                        pNameListMod.addElement("AID" + pids[i] + ": "
                        + getCtlrPortName(true,pids[i]));
                    }
                } else {
                    pNameListMod.addElement("ID" + pids[i] + ": " +
                        getCtlrPortName(true,pids[i]) );
                }
            }

            int[] sids = getRealChannel().getHostIdList(false);
            for (int i=0;i<sids.length;i++) {
                if(!device.isAssignByLocation()){
                    pNameListMod.addElement("SID" + sids[i] + ": "
                    + getCtlrPortName(false,sids[i]));
                }else{
                    pNameListMod.addElement("BID" + sids[i] + ": "
                    + getCtlrPortName(false,sids[i]));
                }
            }
        }
    }

    public boolean isTermEnable() {
        return enableTerminator;
    }

    /*
     * Set Mode for non-RCC/RCC channel.
     */
    public void setChannelMode(int mode) throws AgentException, EIException {
        // In real mode the second argument is MODE_RCC when this physical channel is marked in
        // supportRcc, else MODE_HOST. Unlike the other setters, the local field is set in both
        // modes, so getChannelMode reflects the request before any update().
        if(!dummyMode) {
            if( isSupportRCC( ) )  {
    	        getRealChannel().setChannelParameter(1, MODE_RCC, mode);
            } else {
                getRealChannel().setChannelParameter(1, MODE_HOST, mode);
            }
        }
        modeOfHostOrDrive = mode;
    }

    /**
     * Syncs pscsiid with the list in two passes: drop entries whose ID is absent, then create a
     * DummySCSIID for each new ID, keeping existing objects and their LUN state. Example: map
     * {0,1} with list [1,2] removes 0, keeps 1 and adds 2. An empty list empties the map, a
     * repeated ID is added once, and the result is always true.
     */
    public boolean setPID(int[] PidList) {
	    boolean rc = true;
        DummySCSIID dummy=null;
        // Removal walks a copied list of values, so entries can be removed from the original map
        // inside the loop without disturbing the iteration.
        HashMap pscsiidClone = ( HashMap ) pscsiid.clone( );
        ArrayList ids = new ArrayList( pscsiidClone.values( ) );
        for ( int i = 0; i < ids.size( ); i++ ) {
            DummySCSIID scsiId = ( DummySCSIID ) ids.get( i );
            int id = scsiId.scsiid;
            int j;
            for ( j = 0; j < PidList.length; j++ ) {
                if ( PidList[j] == id ) {
                    break;
                } //if ends
            } //for j ends

            /* Previous Id not found in Pid list - so remove it */
            if ( j == PidList.length ) {
                pscsiid.remove( new Integer( scsiId.scsiid ) );    // remove previously removed drive/host!
            }
        }
	
        for ( int i = 0; i < PidList.length; i++ ) {
            Integer key = new Integer( PidList[i] );
            if ( !pscsiid.containsKey( key ) ) {
                dummy = new DummySCSIID(device, logicalNum, PidList[i]);
                pscsiid.put( key, dummy );	
              	// A new ID gets identifier row i, its position in the list, and only when the mode
              	// is exactly 1; row order must therefore match list order, counting IDs that
              	// already existed.
              	if(getChannelMode() == 1) {//Host Channel 
		    if(ctlrIdentifier != null && ctlrIdentifier.length > i){
                       	dummy.setIdentifier(ctlrIdentifier[i][1], ctlrIdentifier[i][2]);
                    }
                }
            }
        }
        return rc;
    } //setPID ends
     

    /**
     * Same two-pass sync as setPID, applied to sscsiid.
     */
    public boolean setSID(int []SidList) {
	    boolean rc = true;
		
        DummySCSIID dummy=null;

        HashMap sscsiidClone = ( HashMap ) sscsiid.clone( );
        ArrayList ids = new ArrayList( sscsiidClone.values( ) );
        for ( int i = 0; i < ids.size( ); i++ ) {
            DummySCSIID scsiId = ( DummySCSIID ) ids.get( i );
            int id = scsiId.scsiid;
            int j;
            for ( j = 0; j < SidList.length; j++ ) {
                if ( SidList[j] == id ) {
                    break;
                } //if ends
            } //for j ends

            /* Previous Id not found in Sid List - so remove it */
            if ( j == SidList.length ) {
                sscsiid.remove( new Integer( scsiId.scsiid ) );    // remove previously removed drive/host!
            }
        }
        for ( int i = 0; i < SidList.length; i++ ) {
            Integer key = new Integer( SidList[i] );
            if ( !sscsiid.containsKey( key ) ) {
				dummy = new DummySCSIID(device, logicalNum, SidList[i]);
                sscsiid.put( key, dummy );
				if(getChannelMode() == 1) {//Host Channel 
				    // Secondary identifier rows follow the primary rows, offset by the current
				    // pscsiid size, so setPID must have run first; with two primary IDs, for
				    // example, the first new secondary ID takes row 2.
				    if(ctlrIdentifier != null && ctlrIdentifier.length > pscsiid.size( ) + i){
				        dummy.setIdentifier( ctlrIdentifier[i+pscsiid.size()][1],
				        ctlrIdentifier[i+pscsiid.size()][2]);
				    }
				}
            }
        }
        return rc;
    } //setSID ends

    /**
     * Real mode only sends the IDs to the channel, and the maps pick them up when update() runs
     * mapping(); dummy mode updates the maps directly.
     */
    public void setScsiId(int[] pids, int[] sids) throws AgentException, EIException
    {
        if(!dummyMode) {
            getRealChannel().setScsiId(pids, sids);
        } else {
            setPID( pids );
            setSID( sids );
        }
    }

    public void setSyncTransferClock(int syncTransferClock) throws AgentException, EIException
    {
        // Real mode sends the code and leaves the local field unchanged until the next update();
        // setTermination, setTransferWidth, setIscsiGroup and setParity follow the same pattern.
        if(dummyMode) {
            this.syncTransferClock = syncTransferClock;
        } else {
            getRealChannel().setChannelParameter(15, 0, syncTransferClock);
        }
    }

    public void setTermination(int termination) throws AgentException, EIException {
        if(dummyMode) {
            this.termination = termination;
        } else {
            // The value is shifted into bit 1, the bit mapping() reads termination from; setParity
            // uses bit 2 in the same way.
            getRealChannel().setChannelParameter(1, 2, termination<<1);
        }
    }

    public void setTransferWidth(int transferWidth) throws AgentException, EIException {
        if(dummyMode) {
            this.transferWidth = transferWidth;
        } else {
            getRealChannel().setChannelParameter(17, 0, transferWidth);
        }
    }

    public void setIscsiGroup(int idx) throws AgentException, EIException {
        if(dummyMode) {
            iscsiGroupIdx = idx;
        } else {
            // idx is shifted left by five, so idx 3 is sent as 96; 224 has exactly bits 5 to 7
            // set.
            getRealChannel().setChannelIscsiGroup(3, 224, idx<<5);
        }
    }

    public void setParity(int parity) throws AgentException, EIException {
        if(dummyMode) {
            this.parity = parity;
        } else {
            getRealChannel().setChannelParameter(1, 4, parity<<2);
        }
    }

    public void setFibreIdBase(int fibreIdBase) {
            // Changes only the local value in either mode; nothing is sent to the real channel.
            this.fibreIdBase = fibreIdBase;
    }

    public boolean isSupportRCC() {
        // Tests this physical channel's bit against each byte of supportRcc, and one matching byte
        // is enough. Example: physical channel 2 gives chlbit 4, which a byte of 0x06 matches.
        if ( supportRcc == null ) {
            return false;
        }
        int chlno = getChannelPhysicalNum( );
        int chlbit = 1 << chlno;
        for ( int i = 0; i < supportRcc.length; i++ ) {
            if ( ( chlbit & supportRcc[i] ) == chlbit ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only host channels can report mapped LUNs, and only IDs whose channelId equals this logical
     * number are checked. The LUN range is lowlun to maxlun, both inclusive.
     */
    public boolean isMapped() {
        DummySCSIID scsiId;
        for (Iterator i = pscsiid.values( ).iterator();i.hasNext();) {
            scsiId = (DummySCSIID) i.next();
            if (isHostChannel() && scsiId.channelId == getChannelLogicalNum()) {
                for (int j = DummySCSIID.lowlun;j<=DummySCSIID.maxlun;j++) {
					// dummylun must hold at least maxlun+1 entries for this index to exist.
					if(scsiId.dummylun[j].mapped){
                        return true;
                    }
                }
            }
        }

        for ( Iterator i = sscsiid.values( ).iterator( ); i.hasNext( ); ) {
            scsiId = ( DummySCSIID) i.next( );
            if ( isHostChannel( ) && scsiId.channelId == getChannelLogicalNum( ) ) {
                for ( int j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++ ) {
					if ( scsiId.dummylun[j].mapped ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Unlike isMapped, entries in both maps are matched by their ID value rather than their
     * channelId, and the first mapped LUN returns true; a non-host channel always returns false.
     */
    public boolean isChlIDMapped(int id)
    {
        DummySCSIID scsiId;
        for (Iterator i = pscsiid.values( ).iterator();i.hasNext();) {
            scsiId = (DummySCSIID) i.next();
            if (isHostChannel() && scsiId.scsiid == id) {
                for (int j = DummySCSIID.lowlun;j<=DummySCSIID.maxlun;j++) {
					if(scsiId.dummylun[j].mapped){
                        return true;
                    }
                }
            }
        }

        for ( Iterator i = sscsiid.values( ).iterator( ); i.hasNext( ); ) {
            scsiId = (DummySCSIID) i.next( );
            if ( isHostChannel( ) && scsiId.scsiid == id ) {
                for ( int j = DummySCSIID.lowlun; j <= DummySCSIID.maxlun; j++ ) {
					if ( scsiId.dummylun[j].mapped ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean canChangeId()
    {
        // Delegates to the live channel, so a real channel object is needed here even in dummy
        // mode.
        return getRealChannel().canChangeId();
    }

    /**
     * Rebuilds both device list models. Every other channel is copied, any entry with this
     * physical number is dropped, and this object is added, so each physical number appears once.
     * The fibre list takes this object only for mode 1 and type 2. Both lists are sorted with a
     * ChannelComparator built from "Physical" and then replace the device's models, so references
     * to the old model objects keep the old contents.
     */
    public void initModels() {
        DefaultListModel tmpmodel = new DefaultListModel();
        DefaultListModel tmpfibremodel = new DefaultListModel();

        // remove if modify or add if a new one
        for (int i = 0;i < device.lstmodChannelList.getSize( );i++) {
            DummyChannel chl = (DummyChannel) device.lstmodChannelList.get(i);
            if (chl.getChannelPhysicalNum( ) != this.getChannelPhysicalNum( ) ) {
                tmpmodel.addElement(chl);
            }
        }
        tmpmodel.addElement(this);

        for (int i = 0;i < device.lstmodfibreChannelList.getSize( );i++) {
            DummyChannel chl = (DummyChannel) device.lstmodfibreChannelList.get(i);
            if (chl.getChannelPhysicalNum( ) != this.getChannelPhysicalNum( ) ) {
                tmpfibremodel.addElement(chl);
            }
        }

        if (this.getChannelMode( ) == 1 && this.getChannelType( ) == 2) {
            tmpfibremodel.addElement(this);
        }
        ChannelComparator c = new ChannelComparator( "Physical" );
        ArrayList chlsForSort = new ArrayList( );

        for ( int i = 0; i < tmpmodel.getSize( ); i++ ) {
            chlsForSort.add( tmpmodel.get( i ) );
        }

        Collections.sort( chlsForSort, c );

        tmpmodel.removeAllElements( );
        for ( int i = 0; i < chlsForSort.size( ); i++ ) {
            tmpmodel.addElement( chlsForSort.get( i ) );
        }

        chlsForSort.clear( );

        for ( int i = 0; i < tmpfibremodel.getSize( ); i++ ) {
            chlsForSort.add( tmpfibremodel.get( i ) );
        }

        Collections.sort( chlsForSort, c );

        tmpfibremodel.removeAllElements( );
        for ( int i = 0; i < chlsForSort.size( ); i++ ) {
            tmpfibremodel.addElement( chlsForSort.get( i ) );
        }

        device.lstmodChannelList = tmpmodel;
        device.lstmodfibreChannelList = tmpfibremodel;
    }

    public int getHostWwpnCount() {
        // Counts the rows fetched in mapping(); 0 when none were fetched, as for dummy channels or
        // when the port name list is not shown.
        if(hostIdentifier != null) {
            return hostIdentifier.length;
        }

        return 0;
    }

    public String getHostWwpn(int idx) {
        if(hostIdentifier != null) {
            // Returns column 2 of row idx; idx must be below getHostWwpnCount(), and "" comes back
            // when nothing was fetched.
            return hostIdentifier[idx][2];
        }

        return "";
    }

    public int getRedundantPhyChl() {
        // Only for a real drive-mode channel with an active or inactive alternate: finds the
        // channel in device.DCs whose logical number equals this channel's alternate logical
        // number and returns its physical number, otherwise -1.
        int rc = -1;
        if (!dummyMode && (getRealChannel().getAltChannelActive() || getRealChannel().getAltChannelInactive()) &&
          (getChannelMode() == MODE_DRIVE)) {

            DummyChannel chl = null;
            for (Iterator i = device.DCs.values().iterator();i.hasNext();) {
                chl =  (DummyChannel) i.next();
                if (chl.getRealChannel().getLogicalChannelNumber() == getRealChannel().getAltLogicalChannelNumber()) {
                    rc = chl.getRealChannel().getPhysicalChannelNumber();
                    break;
                }
            }
        }
        return rc;
    }

    public String getRccAlt() {
        // Returns null in dummy mode or when the mode is not MODE_RCC.
        String rc=null;
        DummyChannel altChl=null;

        if(!dummyMode) {
            for (Iterator i = device.RCs.values().iterator();i.hasNext();) {
                DummyChannel chl =  (DummyChannel) i.next();
                if (chl.getRealChannel().getLogicalChannelNumber() == getRealChannel().getAltLogicalChannelNumber()) {
                    altChl = chl;
                    break;
                }
            }

            if (modeOfHostOrDrive == MODE_RCC) {
                if (altChl != null && (getChannelMode() == MODE_DRIVE)) {
                    rc = getRealChannel().getPhysicalChannelNumber()+", "+((getRealChannel().getAltChlStatus() == 1)? "C":"D");
                    return rc;
                }

                // "C" when the current transfer clock value is above 1, otherwise "D".
                rc = (getRealChannel().getCurrentXferClock()>1 ? "C" : "D");
            }
        }

        return rc;
    }

    public void setRealChannel(Channel realChannel) {
        this.realChannel = realChannel;
    }

    public Channel getRealChannel() {
        // Looks the channel up again by physical number through its own device so callers see the
        // current object. If that throws or yields null the stored object is returned, and a null
        // stored channel gives null.
        Channel tmp=null;
        try {
            tmp = realChannel.device.getChannelObject(realChannel.getPhysicalChannelNumber());
        } catch(Exception x) {
        }
        return (tmp!=null)?tmp:realChannel;
    }

}
