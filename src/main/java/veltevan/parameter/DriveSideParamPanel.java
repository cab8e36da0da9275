/*
 * Swing panel that shows and edits a controller's drive-side settings: values of page 6/2, bits
 * packed into one mode word, and the global power-saving idle and sleep times. The constructor
 * builds all rows once in jbInit, then refresh copies the device's current PAGE62 values and mode
 * bits into the combos. setText relabels every row and rebuilds every list, then calls refresh
 * again. The Apply button asks for confirmation; ApplySetting then compares each combo with
 * PAGE62, adds a block to one SetPageData message for each value that differs, sends it once, and
 * separately reschedules any changed power-saving tasks. In dummy mode no device list is read: the
 * combos build built-in lists and ApplySetting returns at once.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Implements SetTextCall through setText, which re-reads every label, tooltip and list entry from
 * parent.getProperty so the panel can follow a language change. The parent frame supplies the
 * device, the firmware flags and the localized strings used throughout.
 */
public class DriveSideParamPanel
    extends JPanel
    implements SetTextCall
{
    /**
     * Owning frame; every device query, firmware flag (dummyMode, support347FW, support348FW,
     * support361FW) and localized string comes through it. The constructor assigns it before
     * jbInit runs, and jbInit dereferences it immediately.
     */
    MainFrame parent;
    JPanel panMain = new JPanel();
    JButton butApply = new JButton();
    JPanel panButton = new JPanel();
    /**
     * Copied from parent.msg in jbInit; ApplySetting and the Apply handler both show dialogs
     * through it, so neither can work before jbInit has run.
     */
    JOptionPanel msg;
    /**
     * The first two flags start true and jbInit clears them only when firmware 347 support is on
     * and the matching device value list is empty. supportSMARTSafeFail is read from the device
     * and decides whether cb_smart gets a fifth item.
     */
    boolean supportSAFTEckPeriod = true;
    boolean supportSpinDown = true;
    boolean supportSMARTSafeFail = false;
    JPanel panAssignGlobalSpare = new JPanel();
    JPanel panSwapCheckPeriod = new JPanel();
    JPanel panDriveCheckPeriod = new JPanel();
    JPanel panSesDeviceCheckPeriod = new JPanel();
    JPanel panDiskAccessDelayTime = new JPanel();
    JPanel panScsiIoTimeout = new JPanel();
    JPanel panSmart = new JPanel();
    JPanel panMaxTagCount = new JPanel();
    JPanel panMotorSpinUp = new JPanel();
    JPanel panDriveSpindown = new JPanel();
    JPanel panDelayWrite = new JPanel();
    JPanel panBadBlockReassign = new JPanel();
    JPanel panPowerSavingLevel1 = new JPanel();
    JPanel panPowerSavingLevel2 = new JPanel();
    JLabel l_assignGlobalSpare = new JLabel();
    JLabel l_swapCheckPeriod = new JLabel();
    JLabel l_driveCheckPeriod = new JLabel();
    JLabel l_sesDeviceCheckPeriod = new JLabel();
    JLabel l_diskAccessDelayTime = new JLabel();
    JLabel l_scsiIoTimeout = new JLabel();
    JLabel l_smart = new JLabel();
    JLabel l_maxTagCount = new JLabel();
    JLabel l_motorSpinUp = new JLabel();
    JLabel l_driveSpindown = new JLabel();
    JLabel l_delayWrite = new JLabel();
    JLabel l_badBlockReassign = new JLabel();

    // Power Saving    
    JLabel l_powerSaving = new JLabel();
    JLabel l_powerSavingIdleTime = new JLabel();
    JLabel l_powerSavingSleepTime = new JLabel();
    JLabel l_powerSavingEmpty = new JLabel();
    
    /**
     * Position 0 is Disabled and position 1 Enabled, which matches bit 18 of the mode word that
     * refresh reads and ApplySetting writes back.
     */
    public JComboBox cb_assignGlobalSpare = new JComboBox();
    /**
     * These combos keep a value list beside their items: refresh selects by the device's value,
     * and ApplySetting reads either the selected value or its position in the value list.
     */
    SwapCheckPeriodComboBox cb_swapCheckPeriod = new SwapCheckPeriodComboBox();
    DriveCheckPeriodComboBox cb_driveCheckPeriod = new DriveCheckPeriodComboBox();
    SesPollPeriodComboBox cb_sesCheckPeriod = new SesPollPeriodComboBox();
    DiskAccessDelayComboBox cb_diskAccessDelayTime = new
        DiskAccessDelayComboBox();
    IoTimeoutComboBox cb_scsiIoTimeout = new IoTimeoutComboBox();;
    /**
     * The position is the SMART mode number. Bits 16-17 give 0-3 and bit 19 adds 4, so position 4
     * exists only when supportSMARTSafeFail has added the fifth item.
     */
    public JComboBox cb_smart = new JComboBox(); ;
    TagCountComboBox cb_maxTagCount = new TagCountComboBox();
    /**
     * The position equals bit 0 of the mode word: 0 for Disabled, 1 for Enabled.
     */
    public JComboBox cb_MotorSpinup = new JComboBox();
    DriveSpinDownIdleDelay cb_driveSpindown = new DriveSpinDownIdleDelay();
    /**
     * Items go Enabled then Disabled, so position 0 matches bit 2 clear and position 1 matches bit
     * 2 set.
     */
    public JComboBox cboxDelayWrite = new JComboBox();
    BadBlockReassignThreshold cb_badBlockReassign = new BadBlockReassignThreshold();
    
    /**
     * Positions in these two combos are compared with the device's powerSavingGlobalIdleTimeIndex
     * and powerSavingGlobalSleepTimeIndex, and they are passed to setPowerSaving when they differ.
     */
    public JComboBox cb_powerSavingIdleTime = new JComboBox();
    public JComboBox cb_powerSavingSleepTime = new JComboBox();

    
    VerticalFlowLayout verticalflowLayoutMain = new VerticalFlowLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Each label/combo row gets its own FlowLayout instance. The two power-saving rows are the
     * exception: they share flowLayoutPowerSaving.
     */
    FlowLayout flowLayoutAssignGlobalSpare = new FlowLayout();
    FlowLayout flowLayoutSwapCheckPeriod = new FlowLayout();
    FlowLayout flowLayoutDriveCheckPeriod = new FlowLayout();
    FlowLayout flowLayoutSesDeviceCheckPeriod = new FlowLayout();
    FlowLayout flowLayoutDiskAccessDelayTime = new FlowLayout();
    FlowLayout flowLayoutScsiIoTimeout = new FlowLayout();
    FlowLayout flowLayoutSmart = new FlowLayout();
    FlowLayout flowLayoutMaxTagCount = new FlowLayout();
    FlowLayout flowLayoutMotorSpinUp = new FlowLayout();
    FlowLayout flowLayoutDriveSpindown = new FlowLayout();
    FlowLayout flowLayoutDelayWrite = new FlowLayout();
    FlowLayout flowLayoutBadBlockReassign = new FlowLayout();
    FlowLayout flowLayoutPowerSaving = new FlowLayout();

    // Power saving idle time list in seconds
    int idleTimeInSec[];
    /**
     * Filled by initIdleAndSleepTimeBox. Each array holds the seconds behind every combo position,
     * taken from the device list's fourth entry onward, and each base index holds that list's
     * third entry.
     */
    int idleTimeBaseIdx = 0;
    // Power saving sleep time list in seconds
    int sleepTimeInSec[];
    int sleepTimeBaseIdx = 0;
    // Device power saving time index 
    int currentGlobalIdleTimeIndex = 0;
    int currentGlobalSleepTimeIndex = 0;

    /**
     * Order matters. jbInit probes support and builds the rows, refresh loads the device values,
     * and setText rebuilds every list and refreshes again. Any exception is only logged, so a
     * failure part-way leaves a partly built panel instead of failing construction.
     */
    public DriveSideParamPanel( MainFrame parent )
    {
        this.parent = parent;
        try {
            jbInit();
            refresh();
            setText();
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Delay-write position captured from bit 2 of the mode word by the last refresh. It stays -1
     * until a refresh runs outside dummy mode.
     */
    int DealyWriteIdx = -1;

    /**
     * Set when the page-data request of the last ApplySetting failed.
     */
    private boolean pageDataFailed = false;

    /**
     * Copies the device's current drive-side settings into the combos. It does nothing in dummy
     * mode, where the combos keep the defaults chosen by their makeItemStrings. Worked example:
     * mode 0x50005 gives spin-up position 1 (bit 0), delay-write position 1 (bit 2), SMART 1 (bits
     * 16-17 are 01 and bit 19 is clear) and global spare 1 (bit 18).
     */
    public void refresh() {
        if( !parent.dummyMode )
        {
            // Every value below comes from this one PAGE62 object; the power-saving positions at
            // the end come from realDevice fields instead.
            PAGE62 page = parent.getCurrentDevice().realDevice.getPage62();

            // The mode is a long, but each mask below is applied to its int cast, so only the low
            // 32 bits are examined.
            long mode = page.getMode();
            //Spin-Up
            cb_MotorSpinup.setSelectedIndex( (int) ( (mode) & 1));

            //DealyWrite
            cboxDelayWrite.setSelectedIndex( ( (int) ( (mode) & 4)) >> 2);
            DealyWriteIdx = cboxDelayWrite.getSelectedIndex();

            // SMART
            int smartMode = ( ( ( (int) (mode) & 0x30000)) >> 16) +
                ( ( ( (int) (mode) & 0x80000)) >> 19) * 4;

            // Worked example of the two-field decoding: mode 0x80000 gives 0 from bits 16-17 plus
            // 1 * 4 from bit 19, so SMART position 4, the SafeFail item. That item exists in
            // cb_smart only when supportSMARTSafeFail added it.
            cb_smart.setSelectedIndex( smartMode);

            //Assign Global Spare

            cb_assignGlobalSpare.setSelectedIndex( ( (int) (mode) & 0x40000) >>
                18);

            //Time Delay To Access

            cb_diskAccessDelayTime.setSelectedByValue(
                page.getCurrentTimeDelayToAccess());
            
            

            //SCSI Check Period
            cb_driveCheckPeriod.setSelectedByValue(page.getCurrentSCSICheckPeriod());

            //GLobal SCSI Tags

            cb_maxTagCount.setSelectedByValue(page.getCurrentGlobalSCSITags());

            //SCSIIOTimeout

            cb_scsiIoTimeout.setSelectedByValue(page.getCurrentSCSIIOTimeout());

            //SAFTE Polling Period

            cb_sesCheckPeriod.setSelectedByValue(page.getCurrentSAFTEPollingPeriod());

            //Auto Detection Failed Drive Period

            cb_swapCheckPeriod.setSelectedByValue(page.getCurrentAutoDetectFailedDrivePeriod());

            //Drive Spin Down Idle Period
            cb_driveSpindown.setSelectedByValue(page.getCurrentDriveSpindownIdlePeriod());

            //Bad Block Reassign Warning Threshold
            cb_badBlockReassign.setSelectedByValue(page.getBadBlockReassignWarningThresholdIndex());
            
            // Power Saving
            if( parent.getCurrentDevice().supportPowerSaving )
            {
                // These combos were filled by initIdleAndSleepTimeBox. That method clears
                // supportPowerSaving when it cannot read the lists, so this branch is then skipped
                // too.
                cb_powerSavingIdleTime.setSelectedIndex( parent.getCurrentDevice().realDevice.powerSavingGlobalIdleTimeIndex );
                cb_powerSavingSleepTime.setSelectedIndex( parent.getCurrentDevice().realDevice.powerSavingGlobalSleepTimeIndex );
            }
        }
    }

    /**
     * Builds the panel in stages. It probes optional features, sizes and lays out each label/combo
     * row, stacks the rows in panMain, hides rows and re-shows them by firmware and device
     * support, and then fills the combos. Filling has to finish before refresh runs, because
     * refresh selects items by position or value. Power-saving setup comes last because it may
     * switch supportPowerSaving off.
     */
    void jbInit() throws Exception
    {
        if( !parent.dummyMode )
        {
            ValidValueList vl;
            // An empty (6,2,6) value list under firmware 347 support clears supportSAFTEckPeriod,
            // which later hides the SES check period row. Without 347 support the flag stays true
            // whatever the list holds. The same list later feeds cb_sesCheckPeriod.
            vl = parent.getCurrentDevice().realDevice.
                                   getPageDataValueList(
                0x6, 0x2, 0x6);
            if(parent.support347FW)
            {
                if( vl.getNumberOfValue() == 0 )
                {
                    supportSAFTEckPeriod = false;
                }
            }
            // Same probe for the (6,2,8) list, which later feeds cb_driveSpindown. supportSpinDown
            // only affects the row when support348FW is set.
            vl = parent.getCurrentDevice().realDevice.
                                   getPageDataValueList(
                0x6, 0x2, 0x8);
            if(parent.support347FW)
            {
                if( vl.getNumberOfValue() == 0 )
                {
                    supportSpinDown = false;
                }
            }
        }

        msg = parent.msg;
        // Read outside the dummy-mode guard, so realDevice is dereferenced in dummy mode as well.
        // The flag decides whether cb_smart gets its SafeFail item, here and again in setText.
        supportSMARTSafeFail = parent.getCurrentDevice().realDevice.
            isSupportSMARTSafeFail();

        this.setBackground(MainFrame.secondBackground);
        this.setLayout(borderLayout1);
        panButton.setBackground(MainFrame.secondBackground);
        panMain.setBackground(MainFrame.mainBackground);
        panMain.setLayout(verticalflowLayoutMain);
        verticalflowLayoutMain.setHgap(3);
        verticalflowLayoutMain.setVgap(5);
        // Every row uses the same geometry: a 300x20 label and a 105x24 combo inside a 355x30
        // panel with a left-aligned FlowLayout and no gaps, so the labels line up in one column
        // and the combos in another.
        l_assignGlobalSpare.setMaximumSize(new Dimension(300, 20));
        l_assignGlobalSpare.setMinimumSize(new Dimension(300, 20));
        l_assignGlobalSpare.setPreferredSize(new Dimension(300, 20));
        l_assignGlobalSpare.setText(parent.getProperty(
            "DriveSideAutoAssignGlobalSpare") + ":");
        cb_assignGlobalSpare.setMinimumSize(new Dimension(105, 24));
        cb_assignGlobalSpare.setPreferredSize(new Dimension(105, 24));
        panAssignGlobalSpare.setBackground(MainFrame.secondBackground);
        panAssignGlobalSpare.setMinimumSize(new Dimension(355, 30));
        panAssignGlobalSpare.setPreferredSize(new Dimension(355, 30));
        panAssignGlobalSpare.setLayout(flowLayoutAssignGlobalSpare);
        flowLayoutAssignGlobalSpare.setAlignment(FlowLayout.LEFT);
        flowLayoutAssignGlobalSpare.setHgap(0);
        flowLayoutAssignGlobalSpare.setVgap(0);
        l_swapCheckPeriod.setMaximumSize(new Dimension(300, 20));
        l_swapCheckPeriod.setMinimumSize(new Dimension(300, 20));
        l_swapCheckPeriod.setPreferredSize(new Dimension(300, 20));
        // With support361FW set, the label uses the _361 text key. setText makes the same choice
        // for both the text and the tooltip, so all three places must change together.
        l_swapCheckPeriod.setText(
            parent.support361FW ?
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod_361") +
                "(" + parent.getProperty("Sec") + "):" :
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod") + "(" +
            parent.getProperty("Sec") + "):");
        cb_swapCheckPeriod.setMinimumSize(new Dimension(105, 24));
        cb_swapCheckPeriod.setPreferredSize(new Dimension(105, 24));
        panSwapCheckPeriod.setBackground(MainFrame.secondBackground);
        panSwapCheckPeriod.setMinimumSize(new Dimension(355, 30));
        panSwapCheckPeriod.setPreferredSize(new Dimension(355, 30));
        panSwapCheckPeriod.setLayout(flowLayoutSwapCheckPeriod);
        flowLayoutSwapCheckPeriod.setAlignment(FlowLayout.LEFT);
        flowLayoutSwapCheckPeriod.setHgap(0);
        flowLayoutSwapCheckPeriod.setVgap(0);
        l_driveCheckPeriod.setMaximumSize(new Dimension(300, 20));
        l_driveCheckPeriod.setMinimumSize(new Dimension(300, 20));
        l_driveCheckPeriod.setPreferredSize(new Dimension(300, 20));
        l_driveCheckPeriod.setText(parent.getProperty("DriveSideCheckPeriod") +
                                   "(" + parent.getProperty("Sec") + "):");
        cb_driveCheckPeriod.setMinimumSize(new Dimension(105, 24));
        cb_driveCheckPeriod.setPreferredSize(new Dimension(105, 24));
        panDriveCheckPeriod.setBackground(MainFrame.secondBackground);
        panDriveCheckPeriod.setMinimumSize(new Dimension(355, 30));
        panDriveCheckPeriod.setPreferredSize(new Dimension(355, 30));
        panDriveCheckPeriod.setLayout(flowLayoutDriveCheckPeriod);
        flowLayoutDriveCheckPeriod.setAlignment(FlowLayout.LEFT);
        flowLayoutDriveCheckPeriod.setHgap(0);
        flowLayoutDriveCheckPeriod.setVgap(0);
        l_sesDeviceCheckPeriod.setMaximumSize(new Dimension(300, 20));
        l_sesDeviceCheckPeriod.setMinimumSize(new Dimension(300, 20));
        l_sesDeviceCheckPeriod.setPreferredSize(new Dimension(300, 20));
        l_sesDeviceCheckPeriod.setText(parent.getProperty(
            "DriveSideSFDeviceCheckPeriod") + "(" + parent.getProperty("Sec") +
                                       "):");
        cb_sesCheckPeriod.setMinimumSize(new Dimension(105, 24));
        cb_sesCheckPeriod.setPreferredSize(new Dimension(105, 24));
        panSesDeviceCheckPeriod.setBackground(MainFrame.secondBackground);
        panSesDeviceCheckPeriod.setMinimumSize(new Dimension(355, 30));
        panSesDeviceCheckPeriod.setPreferredSize(new Dimension(355, 30));
        panSesDeviceCheckPeriod.setLayout(flowLayoutSesDeviceCheckPeriod);
        flowLayoutSesDeviceCheckPeriod.setAlignment(FlowLayout.LEFT);
        flowLayoutSesDeviceCheckPeriod.setHgap(0);
        flowLayoutSesDeviceCheckPeriod.setVgap(0);
        l_diskAccessDelayTime.setMaximumSize(new Dimension(300, 20));
        l_diskAccessDelayTime.setMinimumSize(new Dimension(300, 20));
        l_diskAccessDelayTime.setPreferredSize(new Dimension(300, 20));
        l_diskAccessDelayTime.setLabelFor(cb_diskAccessDelayTime);
        l_diskAccessDelayTime.setText(parent.getProperty("DriveSideAccDelayTime") +
                                      "(" + parent.getProperty("Sec") + "):");
        cb_diskAccessDelayTime.setMinimumSize(new Dimension(105, 24));
        cb_diskAccessDelayTime.setPreferredSize(new Dimension(105, 24));
        panDiskAccessDelayTime.setBackground(MainFrame.secondBackground);
        panDiskAccessDelayTime.setMinimumSize(new Dimension(355, 30));
        panDiskAccessDelayTime.setPreferredSize(new Dimension(355, 30));
        panDiskAccessDelayTime.setLayout(flowLayoutDiskAccessDelayTime);
        flowLayoutDiskAccessDelayTime.setAlignment(FlowLayout.LEFT);
        flowLayoutDiskAccessDelayTime.setHgap(0);
        flowLayoutDiskAccessDelayTime.setVgap(0);
        l_scsiIoTimeout.setMaximumSize(new Dimension(300, 20));
        l_scsiIoTimeout.setMinimumSize(new Dimension(300, 20));
        l_scsiIoTimeout.setPreferredSize(new Dimension(300, 20));
        l_scsiIoTimeout.setText(parent.getProperty("DriveSideDiskIoTimeout") +
                                "(" + parent.getProperty("Sec") + "):");
        cb_scsiIoTimeout.setMinimumSize(new Dimension(105, 24));
        cb_scsiIoTimeout.setPreferredSize(new Dimension(105, 24));
        panScsiIoTimeout.setBackground(MainFrame.secondBackground);
        panScsiIoTimeout.setMinimumSize(new Dimension(355, 30));
        panScsiIoTimeout.setPreferredSize(new Dimension(355, 30));
        panScsiIoTimeout.setLayout(flowLayoutScsiIoTimeout);
        flowLayoutScsiIoTimeout.setAlignment(FlowLayout.LEFT);
        flowLayoutScsiIoTimeout.setHgap(0);
        flowLayoutScsiIoTimeout.setVgap(0);
        l_smart.setMaximumSize(new Dimension(300, 20));
        l_smart.setMinimumSize(new Dimension(300, 20));
        l_smart.setPreferredSize(new Dimension(300, 20));
        l_smart.setText(parent.getProperty("DriveSideSmart") + ":");
        cb_smart.setMinimumSize(new Dimension(105, 24));
        cb_smart.setPreferredSize(new Dimension(105, 24));
        panSmart.setBackground(MainFrame.secondBackground);
        panSmart.setMinimumSize(new Dimension(355, 30));
        panSmart.setPreferredSize(new Dimension(355, 30));
        panSmart.setLayout(flowLayoutSmart);
        flowLayoutSmart.setAlignment(FlowLayout.LEFT);
        flowLayoutSmart.setHgap(0);
        flowLayoutSmart.setVgap(0);
        l_maxTagCount.setMaximumSize(new Dimension(300, 20));
        l_maxTagCount.setMinimumSize(new Dimension(300, 20));
        l_maxTagCount.setPreferredSize(new Dimension(300, 20));
        l_maxTagCount.setLabelFor(cb_maxTagCount);
        l_maxTagCount.setText(parent.getProperty("DriveSideMaxTag") + ":");
        cb_maxTagCount.setMinimumSize(new Dimension(105, 24));
        cb_maxTagCount.setPreferredSize(new Dimension(105, 24));
        panMaxTagCount.setBackground(MainFrame.secondBackground);
        panMaxTagCount.setMinimumSize(new Dimension(355, 30));
        panMaxTagCount.setPreferredSize(new Dimension(355, 30));
        panMaxTagCount.setLayout(flowLayoutMaxTagCount);
        flowLayoutMaxTagCount.setAlignment(FlowLayout.LEFT);
        flowLayoutMaxTagCount.setHgap(0);
        flowLayoutMaxTagCount.setVgap(0);
        l_motorSpinUp.setMaximumSize(new Dimension(300, 20));
        l_motorSpinUp.setMinimumSize(new Dimension(300, 20));
        l_motorSpinUp.setPreferredSize(new Dimension(300, 20));
        l_motorSpinUp.setLabelFor(cb_MotorSpinup);;
        l_motorSpinUp.setText(parent.getProperty("DriveSideDriveSpinUp") + ":");
        cb_MotorSpinup.setMinimumSize(new Dimension(105, 24));
        cb_MotorSpinup.setPreferredSize(new Dimension(105, 24));
        panMotorSpinUp.setBackground(MainFrame.secondBackground);
        panMotorSpinUp.setMinimumSize(new Dimension(355, 30));
        panMotorSpinUp.setPreferredSize((new Dimension(355, 30)));
        panMotorSpinUp.setLayout(flowLayoutMotorSpinUp);
        flowLayoutMotorSpinUp.setAlignment(FlowLayout.LEFT);
        flowLayoutMotorSpinUp.setHgap(0);
        flowLayoutMotorSpinUp.setVgap(0);

        l_driveSpindown.setMaximumSize(new Dimension(300, 20));
        l_driveSpindown.setMinimumSize(new Dimension(300, 20));
        l_driveSpindown.setPreferredSize(new Dimension(300, 20));
        l_driveSpindown.setLabelFor(cb_driveSpindown);;
        l_driveSpindown.setText(parent.getProperty("DriveSideSpindownIdleDelay") +
                                "(" + parent.getProperty("Sec") + "):");
        cb_driveSpindown.setMinimumSize(new Dimension(105, 24));
        cb_driveSpindown.setPreferredSize(new Dimension(105, 24));
        panDriveSpindown.setBackground(MainFrame.secondBackground);
        panDriveSpindown.setMinimumSize(new Dimension(355, 30));
        panDriveSpindown.setPreferredSize((new Dimension(355, 30)));
        panDriveSpindown.setLayout(flowLayoutDriveSpindown);
        flowLayoutDriveSpindown.setAlignment(FlowLayout.LEFT);
        flowLayoutDriveSpindown.setHgap(0);
        flowLayoutDriveSpindown.setVgap(0);

        l_delayWrite.setMaximumSize(new Dimension(300, 20));
        l_delayWrite.setMinimumSize(new Dimension(300, 20));
        l_delayWrite.setPreferredSize((new Dimension(300, 20)));
        l_delayWrite.setLabelFor(cboxDelayWrite);;
        l_delayWrite.setText(parent.getProperty("DriveSideCacheDelayWrite") +
                             ":");
        cboxDelayWrite.setMinimumSize(new Dimension(105, 24));
        cboxDelayWrite.setPreferredSize(new Dimension(105, 24));
        panDelayWrite.setBackground(MainFrame.secondBackground);
        panDelayWrite.setMinimumSize(new Dimension(355, 30));
        panDelayWrite.setPreferredSize((new Dimension(355, 30)));
        panDelayWrite.setLayout(flowLayoutDelayWrite);
        flowLayoutDelayWrite.setAlignment(FlowLayout.LEFT);
        flowLayoutDelayWrite.setHgap(0);
        flowLayoutDelayWrite.setVgap(0);
        l_badBlockReassign.setMaximumSize(new Dimension(300, 20));
        l_badBlockReassign.setMinimumSize(new Dimension(300, 20));
        l_badBlockReassign.setPreferredSize((new Dimension(300, 20)));
        l_badBlockReassign.setLabelFor(cb_badBlockReassign);;
        l_badBlockReassign.setText(parent.getProperty(
            "DriveSideBadBlockReassignmentThreshold") + ":");
        cb_badBlockReassign.setMinimumSize(new Dimension(105, 24));
        cb_badBlockReassign.setPreferredSize(new Dimension(105, 24));
        panBadBlockReassign.setBackground(MainFrame.secondBackground);
        panBadBlockReassign.setMinimumSize(new Dimension(355, 30));
        panBadBlockReassign.setPreferredSize((new Dimension(355, 30)));
        panBadBlockReassign.setLayout(flowLayoutBadBlockReassign);
        flowLayoutBadBlockReassign.setAlignment(FlowLayout.LEFT);
        flowLayoutBadBlockReassign.setHgap(0);
        flowLayoutBadBlockReassign.setVgap(0);
        
        // panel setting
        l_powerSaving.setMaximumSize( new Dimension( 300, 20 ) );
        // Power-saving section: the 300-wide title label starts level 1, and an empty label of the
        // same width starts level 2. The sleep controls therefore begin at the same horizontal
        // offset as the idle controls.
        l_powerSaving.setMinimumSize( new Dimension( 300, 20 ) );
        l_powerSaving.setPreferredSize( ( new Dimension( 300, 20 ) ) );
        l_powerSaving.setText(parent.getProperty("DriveSidePowerSaving") + ":");
        
        l_powerSavingEmpty.setMaximumSize( new Dimension( 300, 20 ) );
        l_powerSavingEmpty.setMinimumSize( new Dimension( 300, 20 ) );
        l_powerSavingEmpty.setPreferredSize( ( new Dimension( 300, 20 ) ) );
        
        l_powerSavingIdleTime.setMaximumSize( new Dimension( 120, 20 ) );
        l_powerSavingIdleTime.setMinimumSize( new Dimension( 120, 20 ) );
        l_powerSavingIdleTime.setPreferredSize( new Dimension( 120, 20 ) );
        l_powerSavingIdleTime.setText(parent.getProperty("DriveSidePowerSavingIdleTime") + ":");
        
        l_powerSavingSleepTime.setMaximumSize( new Dimension( 120, 20 ) );
        l_powerSavingSleepTime.setMinimumSize( new Dimension( 120, 20 ) );
        l_powerSavingSleepTime.setPreferredSize( new Dimension( 120, 20 ) );
        l_powerSavingSleepTime.setText( parent.getProperty("DriveSidePowerSavingThen") + " " + parent.getProperty("DriveSidePowerSavingSleepTime") + ":" );
        
        panPowerSavingLevel1.setBackground( MainFrame.secondBackground );
        panPowerSavingLevel1.setMinimumSize( new Dimension( 355, 30 ) );
        panPowerSavingLevel1.setPreferredSize( ( new Dimension( 355, 30 ) ) );
        // Both power-saving rows share flowLayoutPowerSaving. Its alignment and gaps are set a few
        // lines below, after it is attached, and they still apply because FlowLayout reads them at
        // layout time.
        panPowerSavingLevel1.setLayout( flowLayoutPowerSaving );
        
        panPowerSavingLevel2.setBackground( MainFrame.secondBackground );
        panPowerSavingLevel2.setMinimumSize( new Dimension( 355, 30 ) );
        panPowerSavingLevel2.setPreferredSize( ( new Dimension( 355, 30 ) ) );
        panPowerSavingLevel2.setLayout( flowLayoutPowerSaving );
        
        flowLayoutPowerSaving.setAlignment( FlowLayout.LEFT );
        flowLayoutPowerSaving.setHgap( 0 );
        flowLayoutPowerSaving.setVgap( 0 );
        // end panel setting

        // panel add component
        panAssignGlobalSpare.add(l_assignGlobalSpare, null);
        panAssignGlobalSpare.add(cb_assignGlobalSpare, null);
        panSwapCheckPeriod.add(l_swapCheckPeriod, null);
        panSwapCheckPeriod.add(cb_swapCheckPeriod, null);
        panDriveCheckPeriod.add(l_driveCheckPeriod, null);
        panDriveCheckPeriod.add(cb_driveCheckPeriod, null);
        // Hidden only when the (6,2,6) probe found no values while firmware 347 support was on.
        panSesDeviceCheckPeriod.setVisible(supportSAFTEckPeriod);
        panSesDeviceCheckPeriod.add(l_sesDeviceCheckPeriod, null);
        panSesDeviceCheckPeriod.add(cb_sesCheckPeriod, null);
        panScsiIoTimeout.add(l_scsiIoTimeout, null);
        panScsiIoTimeout.add(cb_scsiIoTimeout, null);
        panDiskAccessDelayTime.add(l_diskAccessDelayTime, null);
        panDiskAccessDelayTime.add(cb_diskAccessDelayTime, null);
        panMaxTagCount.add(l_maxTagCount, null);
        panMaxTagCount.add(cb_maxTagCount, null);
        panDriveSpindown.add(l_driveSpindown, null);
        panDriveSpindown.add(cb_driveSpindown, null);
        panMotorSpinUp.add(l_motorSpinUp, null);
        panMotorSpinUp.add(cb_MotorSpinup, null);
        panDelayWrite.add(l_delayWrite, null);
        panDelayWrite.add(cboxDelayWrite, null);
        panBadBlockReassign.add(l_badBlockReassign, null);
        panBadBlockReassign.add(cb_badBlockReassign, null);
        panSmart.add(l_smart, null);
        panSmart.add(cb_smart, null);
        // Only the section title goes in here; the idle and sleep labels and combos are added at
        // the end of jbInit, after initIdleAndSleepTimeBox has filled the combos.
        panPowerSavingLevel1.add(l_powerSaving, null);
        
        // add end

        // if key show support
        if (!parent.isKeyShowSupport()) {
            // Without key-show support the twelve drive-side combos are disabled. The Apply button
            // and both power-saving combos stay enabled.
            cb_assignGlobalSpare.setEnabled(false);
            cb_swapCheckPeriod.setEnabled(false);
            cb_diskAccessDelayTime.setEnabled(false);
            cb_scsiIoTimeout.setEnabled(false);
            cb_smart.setEnabled(false);
            cb_maxTagCount.setEnabled(false);
            cboxDelayWrite.setEnabled(false);
            cb_MotorSpinup.setEnabled(false);
            cb_badBlockReassign.setEnabled(false);
            cb_driveCheckPeriod.setEnabled(false);
            cb_driveSpindown.setEnabled(false);
            cb_sesCheckPeriod.setEnabled(false);

        }

        // Rows are stacked top to bottom in this order. On firmware 361 the drive check period row
        // is never added to panMain at all, rather than being hidden.
        panMain.add(panAssignGlobalSpare, null);
        panMain.add(panSwapCheckPeriod, null);

        if (!parent.support361FW) {
            panMain.add(panDriveCheckPeriod, null);
        }

        panMain.add(panSesDeviceCheckPeriod, null);
        panMain.add(panDiskAccessDelayTime, null);
        panMain.add(panScsiIoTimeout, null);
        panMain.add(panSmart, null);
        panMain.add(panMaxTagCount, null);
        panMain.add(panMotorSpinUp, null);
        panMain.add(panDriveSpindown, null);

        panMain.add(panDelayWrite, null);
        panMain.add(panBadBlockReassign, null);
        panMain.add(panPowerSavingLevel1, null);
        panMain.add(panPowerSavingLevel2, null);
        panMain.add(panButton, null);

        butApply.setBackground(MainFrame.buttonColor);
        butApply.setText(parent.getProperty("ButApply"));
        // The listener only forwards to butApply_actionPerformed, which holds the
        // confirm-and-apply logic.
        butApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butApply_actionPerformed(e);
            }
        });
        panButton.add(butApply, null);

        // Check support of smart
        panSmart.setVisible(false);
        // The optional rows start hidden and the support checks below re-show them. A later check
        // can still hide a row again, as the power-saving block does with the spin-down row.
        panMaxTagCount.setVisible(false);

        // Check support of Spin-Up
        panMotorSpinUp.setVisible(false);
        panDriveSpindown.setVisible(false);
        panDelayWrite.setVisible(false);

        // Check support of Bad-Block
        panBadBlockReassign.setVisible(false);

        // SMART support reveals both the SMART row and the max tag count row.
        if (parent.getCurrentDevice().isSupportSMART()) {
            panSmart.setVisible(true);
            panMaxTagCount.setVisible(true);
        }
        // Check support of Spin-Up
        if (parent.getCurrentDevice().isDrvSpinUp()) {
            panMotorSpinUp.setVisible(true);
        }

        // Spin-down row: with firmware 348 it depends on the (6,2,8) probe; otherwise it needs a
        // SATA drive channel and firmware 347. Example: a SATA device with 347 but not 348 shows
        // the row even when its value list was empty, because supportSpinDown is not consulted in
        // that branch.
        if (parent.support348FW) {
            if (supportSpinDown) {
                panDriveSpindown.setVisible(true);
            }
        }
        else if (parent.getCurrentDevice().hasSATADrvChl() && parent.support347FW) {
            // only need support in SATA local channel
            panDriveSpindown.setVisible(true);
        }
        //Check support Delay-Write

        if (parent.support348FW) {
            // Delay write follows the spin-down firmware rule without the value-list probe: 348
            // alone shows the row, and otherwise a SATA channel plus 347 does.
            panDelayWrite.setVisible(true);
        }
        else if (parent.getCurrentDevice().hasSATADrvChl() && parent.support347FW)
        {
            /*
             * Only need to support delay write in SATA local channel
             */
            panDelayWrite.setVisible(true);
        }

        // Check support of Bad-Block-Reassign-Threshold
        if (parent.isFwSupport("Drv_Side_BadBlockReassignThreshold") &&
            parent.getSets("supportBadBlockReassign").equals("ture"))
        {
            // The row appears only when the firmware reports Drv_Side_BadBlockReassignThreshold
            // and the supportBadBlockReassign setting equals the exact string compared here.
            // ApplySetting applies the identical test before it sends block 9.
            panBadBlockReassign.setVisible(true);
        }

        // For these two combos the item order is the bit value that refresh and ApplySetting use.
        // setText re-adds them in the same order.
        cb_MotorSpinup.addItem(parent.getProperty("Disabled"));
        cb_MotorSpinup.addItem(parent.getProperty("Enabled"));
        cb_MotorSpinup.setSelectedIndex(0);
        cboxDelayWrite.addItem(parent.getProperty("Enabled"));
        cboxDelayWrite.addItem(parent.getProperty("Disabled"));
        cboxDelayWrite.setSelectedIndex(0);
        // These two combos build their ranges from PAGE62 minimum and maximum indices, or from
        // built-in lists in dummy mode, so they get no setData call. The six combos below take
        // device value lists instead.
        cb_maxTagCount.makeItemStrings();
        cb_diskAccessDelayTime.makeItemStrings();
        if (!parent.dummyMode) {
            // Each combo takes the page 6/2 list for parameters 4 to 9. ApplySetting uses the same
            // numbers as block numbers when it writes those combos back, for example block 7 for
            // cb_swapCheckPeriod.
            cb_scsiIoTimeout.setData(parent.getCurrentDevice().realDevice.
                                     getPageDataValueList(0x6, 0x2, 0x4));
            cb_driveCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                        getPageDataValueList(0x6, 0x2, 0x5));
            cb_sesCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                      getPageDataValueList(0x6, 0x2, 0x6));
            cb_swapCheckPeriod.setData(parent.getCurrentDevice().realDevice.
                                       getPageDataValueList(0x6, 0x2, 0x7));
            cb_driveSpindown.setData(parent.getCurrentDevice().realDevice.
                                     getPageDataValueList(0x6, 0x2, 0x8));
            cb_badBlockReassign.setData(parent.getCurrentDevice().realDevice.
                                        getPageDataValueList(0x6, 0x2, 0x9));
        }
        else {
            // Dummy mode has no device lists, so each combo builds its built-in list and selects
            // its own default.
            cb_scsiIoTimeout.makeItemStrings();
            cb_driveCheckPeriod.makeItemStrings();
            cb_sesCheckPeriod.makeItemStrings();
            cb_swapCheckPeriod.makeItemStrings();
            cb_driveSpindown.makeItemStrings();
            cb_badBlockReassign.makeItemStrings();
        }

        // Items 0-3 are always added and index 4 (SafeFail) only with supportSMARTSafeFail. This
        // matches the 0-4 range of the SMART mode that refresh decodes.
        cb_smart.addItem(parent.getProperty("Disabled"));
        cb_smart.addItem(parent.getProperty("DriveSideDetectOnly"));
        cb_smart.addItem(parent.getProperty("DriveSideCloneOnly"));
        cb_smart.addItem(parent.getProperty("DriveSideCopyAndReplace"));
        if (supportSMARTSafeFail) {
            cb_smart.addItem(parent.getProperty("DriveSideSafeFail"));
        }
        
        cb_assignGlobalSpare.addItem(parent.getProperty("Disabled"));
        cb_assignGlobalSpare.addItem(parent.getProperty("Enabled"));
        
        // Initial Power Saving Idle Time and Sleep Time Box
        try
        {
            // Fills the power-saving combos and may clear supportPowerSaving, so it must run
            // before the visibility check below reads that flag. An AgentException is only
            // printed.
            initIdleAndSleepTimeBox();
        }
        catch (AgentException e)
        {
            e.printStackTrace();
        }
        
        // Power Saving Setting
        if( !parent.getCurrentDevice().supportPowerSaving )
        {
            // Without power saving both power-saving rows are hidden. With it, the spin-down row
            // is hidden instead, even if the firmware checks above had shown it.
            panPowerSavingLevel1.setVisible( false );
            panPowerSavingLevel2.setVisible( false );
        }
        else
        {
            panDriveSpindown.setVisible( false );
        }
        
        // add power saving
        panPowerSavingLevel1.add(l_powerSavingIdleTime, null);
        panPowerSavingLevel1.add(cb_powerSavingIdleTime, null);
        
        panPowerSavingLevel2.add(l_powerSavingEmpty, null);
        panPowerSavingLevel2.add(l_powerSavingSleepTime, null);
        panPowerSavingLevel2.add(cb_powerSavingSleepTime, null);
        // End Power Saving Setting
        
        add(panMain, BorderLayout.CENTER);
    }

    /**
     * Sends drive-side changes to the device. It returns true only when a block was queued for the
     * tag count, the I/O timeout or the delay-write bit and sending did not throw; the Apply
     * handler then shows an extra message. It returns true at once in dummy mode and false when
     * none of those three changed. Power-saving changes never affect the result.
     */
    public boolean ApplySetting()
    {
        // Reset first so the Apply handler never sees a failure left over from an earlier call,
        // including on the dummy-mode early return.
        pageDataFailed = false;
        if (parent.dummyMode)
        {
            return true;
        }

        boolean rc = false;
        boolean changed = false;
        PAGE62 page62 = parent.getCurrentDevice().realDevice.getPage62();
        // The message object comes from ctlrParameter instead of being created here. clearPageData
        // drops any blocks from earlier use before page 6/2 is addressed and the new blocks are
        // added.
        SetPageData setPageData = parent.getCurrentDevice().ctlrParameter.
            setPageData;

        // Clear parameter
        setPageData.clearPageData();
        // Set Page Number
        setPageData.setPageNumber(6, 2);

        // Blocks 2 and 3 send the selected value unchanged. Those two combos store step i as the
        // value of step i, so the value already is the index the device reports.
        if (page62.getCurrentTimeDelayToAccess() !=
            cb_diskAccessDelayTime.getSelectedValue())
        {
            setPageData.addDataBlock(2, 0x00000000,
                                     cb_diskAccessDelayTime.getSelectedValue());
            changed = true;
        }

        if (page62.getCurrentGlobalSCSITags() !=
            cb_maxTagCount.getSelectedValue())
        {
            setPageData.addDataBlock(3, 0x00000000,
                                     cb_maxTagCount.getSelectedValue());
            rc = true;
            changed = true;
        }

        // The I/O timeout is written when the device value differs from the selected value, except
        // when the device reports 700 and the selected value equals defIndex. A selected value of
        // 0 is sent as defIndex, and any other value as its value-list position. Example: device
        // 700, selection 200, defIndex not 200, so block 4 carries 200's list position.
        if ( (page62.getCurrentSCSIIOTimeout() != 700 ||
              cb_scsiIoTimeout.getSelectedValue() != cb_scsiIoTimeout.defIndex)
            && page62.getCurrentSCSIIOTimeout() !=
            cb_scsiIoTimeout.getSelectedValue())
        {
            setPageData.addDataBlock(
                4,
                0x00000000,
                (cb_scsiIoTimeout.getSelectedValue() == 0) ?
                cb_scsiIoTimeout.defIndex
                : (cb_scsiIoTimeout.getSelectedValueListIndex()));
            changed = true;
            rc = true;
        }

        if (page62.getCurrentSCSICheckPeriod() !=
            cb_driveCheckPeriod.getSelectedValue())
        {
            // Blocks 5 to 9 share one encoding: a selected value of 0 is sent as the combo's
            // disableIndex, and any other value as its value-list position, never the raw value.
            setPageData.addDataBlock(
                5,
                0x00000000,
                cb_driveCheckPeriod.getSelectedValue() == 0 ?
                cb_driveCheckPeriod.disableIndex
                : cb_driveCheckPeriod.getSelectedValueListIndex());
            changed = true;
        }

        if (page62.getCurrentSAFTEPollingPeriod() !=
            cb_sesCheckPeriod.getSelectedValue())
        {
            setPageData.addDataBlock(
                6,
                0x00000000,
                cb_sesCheckPeriod.getSelectedValue() == 0 ?
                cb_sesCheckPeriod.disableIndex
                : cb_sesCheckPeriod.getSelectedValueListIndex());
            changed = true;
        }

        if (page62.getCurrentAutoDetectFailedDrivePeriod() !=
            cb_swapCheckPeriod.getSelectedValue())
        {
            setPageData.addDataBlock(
                7,
                0x00000000,
                cb_swapCheckPeriod.getSelectedValue() == 0 ?
                cb_swapCheckPeriod.disableIndex
                : cb_swapCheckPeriod.getSelectedValueListIndex());
            changed = true;
        }

        // Spin-down is sent only when the firmware reports Drv_Side_SpinDown, whether or not its
        // row was shown.
        if ( (parent.isFwSupport("Drv_Side_SpinDown") &&
              page62.getCurrentDriveSpindownIdlePeriod() !=
              cb_driveSpindown.getSelectedValue()))
        {
            setPageData.addDataBlock(
                8,
                0x00000000,
                cb_driveSpindown.getSelectedValue() == 0 ?
                cb_driveSpindown.disableIndex
                : cb_driveSpindown.getSelectedValueListIndex());
            changed = true;
        }

        // - Bad Block Reassign Warning Threshold
        if(parent.isFwSupport("Drv_Side_BadBlockReassignThreshold") &&
           parent.getSets("supportBadBlockReassign").equals("ture"))
        {
            // The device's threshold index is compared with the combo's selected value directly; a
            // differing value is then sent as a list position, or as disableIndex for 0.
            if( page62.getBadBlockReassignWarningThresholdIndex() !=
                cb_badBlockReassign.getSelectedValue())
            {
                setPageData.addDataBlock(
                    9,
                    0x00000000,
                    cb_badBlockReassign.getSelectedValue() == 0 ?
                    cb_badBlockReassign.disableIndex:
                    cb_badBlockReassign.
                    getSelectedValueListIndex());
                changed = true;
            }
        }
        // - Some of Mode Setting

        long mode = page62.getMode();
        // Same decoding as refresh: bits 16-17 give 0-3 and bit 19 adds 4.
        int smartMode = ( ( ( (int) (mode) & 0x30000)) >> 16) +
            ( ( ( (int) (mode) & 0x80000)) >> 19) * 4;

        // The mode block is written when any of spin-up, SMART, global spare or (with
        // Drv_Side_SpinDown firmware) delay write differs. It then carries all of those bits, not
        // only the changed one.
        if ((cb_MotorSpinup.getSelectedIndex() != ( (int) (mode) & 1)) ||
            (cb_smart.getSelectedIndex() != smartMode) ||
            (cb_assignGlobalSpare.getSelectedIndex() !=
             ( ( (int) (mode) & 0x40000) >> 18)) ||
            (parent.isFwSupport("Drv_Side_SpinDown") &&
             cboxDelayWrite.getSelectedIndex() !=
             ( ( (int) (mode) & 4) >> 2))
            )
        {
            long dataValue = 0;

            // Packing example: spin-up 1, SMART 4, spare 1 and delay write 0 give 1 | (0 << 16) |
            // (1 << 19) | (1 << 18) | (0 << 2) = 0xC0001. Shifts bind tighter than |, so each term
            // lands on its bit before the terms are combined.
            if (parent.isFwSupport("Drv_Side_SpinDown")) {
                dataValue = (cb_MotorSpinup.getSelectedIndex() |
                             (cb_smart.getSelectedIndex() & 0x03) << 16 |
                             ( (cb_smart.getSelectedIndex() & 0x04) >> 2) <<
                             19 | cb_assignGlobalSpare.getSelectedIndex() <<
                             18 | cboxDelayWrite.getSelectedIndex() << 2);
            }
            else {
                dataValue = (cb_MotorSpinup.getSelectedIndex() |
                             (cb_smart.getSelectedIndex() & 0x03) << 16 |
                             ( (cb_smart.getSelectedIndex() & 0x04) >> 2) <<
                             19 | cb_assignGlobalSpare.getSelectedIndex() <<
                             18);
            }

            // The second argument varies by two bits: the 0xf forms add bit 19, where SMART
            // position 4 is stored, and the ...5 forms add bit 2, where delay write is stored. The
            // four constants therefore line up with the bits dataValue can carry in each branch,
            // for example 0x70001 covers bits 0, 16, 17 and 18.
            if (supportSMARTSafeFail) {
                if (parent.isFwSupport("Drv_Side_SpinDown")) {
                    setPageData.addDataBlock(1, 0xf0005, dataValue);
                }
                else {
                    setPageData.addDataBlock(1, 0xf0001, dataValue);
                }
            }
            else {
                if (parent.isFwSupport("Drv_Side_SpinDown")) {
                    setPageData.addDataBlock(1, 0x70005, dataValue);
                }
                else {
                    setPageData.addDataBlock(1, 0x70001, dataValue);
                }
            }
            // Only a delay-write change sets rc in this block; spin-up, SMART or spare changes
            // alone leave it as it was.
            if (parent.isFwSupport("Drv_Side_SpinDown") &&
                cboxDelayWrite.getSelectedIndex() !=
                ( ( (int) (mode) & 4) >> 2))
            {
                rc = true;
            }
            changed = true;
        }
        
        // Send out page data
        if (changed && !parent.dummyMode)
        {
            // Nothing is sent when no block was added. On either exception the error is shown in a
            // dialog, rc is cleared, and pageDataFailed stops the Apply handler from setting
            // toStoreNVRAM.
            try
            {
                parent.getCurrentDevice().realDevice.setPageData
                    (setPageData);
            }
            catch (EIException eiEx)
            {
                Tool.printDebugMsg(eiEx);
                eiEx.printStackTrace();
                pageDataFailed = true;
                rc = false;
                msg.showMessageDialog(eiEx.toString());
            }
            catch (AgentException agEx)
            {
                Tool.printDebugMsg(agEx);
                agEx.printStackTrace();
                pageDataFailed = true;
                rc = false;
                msg.showMessageDialog(agEx.toString());
            }
        }
        
        // Power Saving
        if( parent.getCurrentDevice().supportPowerSaving )
        {
            // Power saving is handled after the page data and independently of it: it runs even
            // when sending failed, and its failures are only printed, never reflected in rc or
            // pageDataFailed.
            String powerSavingIdleTime = "";
            String powerSavingSleepTime = "";
            int idleTimeIndex = 0;
            int sleepTimeIndex = 0;
            // Zero-length argument array passed to setPowerSaving for both the idle and the sleep
            // task.
            int argv[] = new int[0];
            DummyDevice tempDevice = parent.getCurrentDevice();
            boolean changePowerSaving = false;
            
            /** basic idle time */
            idleTimeIndex = cb_powerSavingIdleTime.getSelectedIndex();
            /** basic sleep time */
            sleepTimeIndex = cb_powerSavingSleepTime.getSelectedIndex();
            
            // The idle time is reapplied only when its position differs from the device's stored
            // index. The steps are: prepare the task parameters, require a sequence number other
            // than -1, clear the existing scheduled task when its identifier is not -1, and then
            // schedule the new one. A -1 sequence number only prints a message and leaves
            // changePowerSaving unchanged.
            if( idleTimeIndex != parent.getCurrentDevice().realDevice.powerSavingGlobalIdleTimeIndex )
            {
                try
                {
                    tempDevice.initPowerSavingTaskParameter();
                    if( tempDevice.getScheduledTaskSeqNumber() != -1 )
                    {
                        if( tempDevice.realDevice.powerSavingGlobalIdleIdentifier != -1 )
                        {
                            tempDevice.realDevice.clearScheduledTask( parent.getCurrentDevice().realDevice.powerSavingGlobalIdleIdentifier );
                        }
                        
                        tempDevice.setPowerSaving( parent, 0, (byte)0x03, idleTimeIndex, 18, argv );
                        changePowerSaving = true;
                    }
                    else
                    {
                        System.err.println( "[Halvard Test] Can't Get Correct Sequence Number !" );
                    }
                }
                catch ( AgentException e )
                {
                    e.printStackTrace();
                }
                catch ( EIException e )
                {
                    e.printStackTrace();
                }
            }
            
            // Same sequence for the sleep time, with its own identifier and type byte.
            // initPowerSavingTaskParameter is called again here even when the idle step has
            // already called it.
            if( sleepTimeIndex != parent.getCurrentDevice().realDevice.powerSavingGlobalSleepTimeIndex )
            {
                try
                {
                    tempDevice.initPowerSavingTaskParameter();
                    if( tempDevice.getScheduledTaskSeqNumber() != -1 )
                    {
                        if( tempDevice.realDevice.powerSavingGlobalSleepIdentifier != -1 )
                        {
                            tempDevice.realDevice.clearScheduledTask( parent.getCurrentDevice().realDevice.powerSavingGlobalSleepIdentifier );
                        }
                        tempDevice.setPowerSaving( parent, 0, (byte) 0x02, sleepTimeIndex, 18, argv );
                        changePowerSaving = true;
                    }
                    else
                    {
                        System.err.println( "[Halvard Test] Can't Get Correct Sequence Number !" );
                    }
                }
                catch ( AgentException e )
                {
                    e.printStackTrace();
                }
                catch ( EIException e )
                {
                    e.printStackTrace();
                }
            }
            
            // The power-saving success dialog appears only when no page-data block was queued;
            // when page data changed too, this dialog is skipped.
            if( !changed && changePowerSaving )
            {
                msg.showMessageDialog( parent.getProperty( "cfgParaPaneMsgPowerSavingApplySuccess" ) );
            }
        }
        // End Power Saving
        
        return rc;
    }

    /**
     * Asks for confirmation, applies the settings and marks the NVRAM for storing. toStoreNVRAM is
     * set after any confirmed apply whose page-data request did not fail, even if nothing changed.
     */
    void butApply_actionPerformed(ActionEvent e)
    {
        if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
                                  parent.getProperty("MessageTitleQuestion"),
                                  JOptionPane.YES_NO_OPTION) ==
            JOptionPane.YES_OPTION)
        {
            // A true result adds the cfgParaPaneMsg_1 dialog. That is separate from the NVRAM flag
            // below, which is also set when only power saving changed.
            if (ApplySetting()) {
                msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
            }
            if (!pageDataFailed) {
                parent.toStoreNVRAM = true;
            }
        }
    }
    
    /**
     * Queries the device for the idle and then the sleep value lists and rebuilds both
     * power-saving combos from them. In each list the first three entries are skipped, the third
     * (rv[2]) is kept as a base index, and every later entry is a time in seconds, labelled with
     * the largest unit that divides it evenly. Example: 7200 is not a multiple of 604800 or 86400
     * but is a multiple of 3600, so it reads After 2 Hours; 90 is not a multiple of 60, so it
     * reads After 90 Secs.
     */
    private void initIdleAndSleepTimeBox() throws AgentException
    {
        int rv[] = (int[]) null;
        
        // Idle Time
        if( !parent.dummyMode )
        {
            try
            {
                rv = parent.getCurrentDevice().realDevice.getPowerSavingValueList( 15, 2 );
            }
            catch ( EIException eiEx )
            {
                // A failed query switches power saving off on the device object itself, which
                // jbInit and refresh then read. Nothing here sets it back to true, so after an
                // idle failure the sleep box is not rebuilt even if its own query succeeds.
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        }
        else
        {
            // Dummy mode has no lists to read, so power saving is switched off for the device.
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        
        if (parent.getCurrentDevice().supportPowerSaving)
        {
             // Cleared first because setText calls this method again; without the clear, the items
             // would be appended a second time.
             cb_powerSavingIdleTime.removeAllItems();
             // The list needs at least three entries; with exactly three, both the array and the
             // combo end up empty.
             idleTimeInSec = new int[rv.length - 3];
             idleTimeBaseIdx = rv[ 2 ];
             
             for( int i = 3 ; i < rv.length ; i++ )
             {
                 idleTimeInSec[ i - 3 ] = rv[ i ];
                 // Zero maps to Disabled, and otherwise the chain tests weeks, days, hours,
                 // minutes and then seconds. Each entry adds exactly one item, so combo position i
                 // - 3 always matches idleTimeInSec[i - 3].
                 if( rv[ i ] == 0 )
                 {
                     /** Disabled */
                     cb_powerSavingIdleTime.addItem( parent.getProperty( "Disabled" ) );
                 }
                 else if( ( rv[ i ] % 604800 ) == 0 )
                 {
                     /** Weeks */
                     if( rv[ i ] == 604800 )
                     {
                         // Only a value of exactly one unit uses the singular key. Example:
                         // 1209600 / 604800 = 2, which gives After 2 Weeks.
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Week" ) );
                     }
                     else
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 604800
                                                         + " "
                                                         + parent.getProperty( "Weeks" ) );
                     }
                 }
                 else if( ( rv[ i ] % 86400 ) == 0 )
                 {
                     /** Days */ 
                     if( rv[ i ] == 86400 )
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Day" ) );
                     }
                     else
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 86400
                                                         + " "
                                                         + parent.getProperty( "Days" ) );
                     }
                 }
                 else if( ( rv[ i ] % 3600 ) == 0 )
                 {
                     /** Hours */
                     if( rv[ i ] == 3600 )
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Hour" ) );
                     }
                     else
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 3600
                                                         + " "
                                                         + parent.getProperty( "Hours" ) );
                     }
                 }
                 else if( ( rv[ i ] % 60 ) == 0 )
                 {
                     /** Min */
                     if( rv[ i ] == 60 )
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Min" ) );
                     }
                     else
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 60
                                                         + " "
                                                         + parent.getProperty( "Mins" ) );
                     }
                 }
                 else
                 {
                     /** Seconds */
                     if( rv[ i ] == 1 )
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Sec" ) );
                     }
                     else
                     {
                         cb_powerSavingIdleTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ]
                                                         + " "
                                                         + parent.getProperty( "Secs" ) );
                     }
                 }
             }
             // Selects the device's stored position, which must lie within the items just added.
             // refresh selects it again later.
             cb_powerSavingIdleTime.setSelectedIndex( parent.getCurrentDevice().realDevice.powerSavingGlobalIdleTimeIndex );
        }
        
        // Sleep Time
        if( !parent.dummyMode )
        {
            try
            {
                // The sleep list reuses rv and the same decoding; only the query's second argument
                // and the target combo differ.
                rv = parent.getCurrentDevice().realDevice.getPowerSavingValueList( 15, 3 );
            }
            catch ( EIException eiEx )
            {
                parent.getCurrentDevice().supportPowerSaving = false;
            }
        }
        else
        {
            parent.getCurrentDevice().supportPowerSaving = false;
        }
        
        if (parent.getCurrentDevice().supportPowerSaving)
        {
            cb_powerSavingSleepTime.removeAllItems();
            // Same three-entry header: rv[2] becomes sleepTimeBaseIdx, and each later entry gives
            // the seconds for one combo position.
            sleepTimeInSec = new int[rv.length - 3];
            sleepTimeBaseIdx = rv[ 2 ];
            
            for( int i = 3 ; i < rv.length ; i++ )
            {
                sleepTimeInSec[ i - 3 ] = rv[ i ];
                if( rv[ i ] == 0 )
                {
                    /** Disabled */
                    cb_powerSavingSleepTime.addItem( parent.getProperty( "Disabled" ) );
                }
                else if( ( rv[ i ] % 604800 ) == 0 )
                {
                    /** Weeks */
                    if( rv[ i ] == 604800 )
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Week" ) );
                    }
                    else
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 604800
                                                         + " "
                                                         + parent.getProperty( "Weeks" ) );
                    }
                }
                else if( ( rv[ i ] % 86400 ) == 0 )
                {
                    /** Days */ 
                    if( rv[ i ] == 86400 )
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Day" ) );
                    }
                    else
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 86400
                                                         + " "
                                                         + parent.getProperty( "Days" ) );
                     }
                }
                else if( ( rv[ i ] % 3600 ) == 0 )
                {
                    /** Hours */
                    if( rv[ i ] == 3600 )
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Hour" ) );
                    }
                    else
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 3600
                                                         + " "
                                                         + parent.getProperty( "Hours" ) );
                    }
                }
                else if( ( rv[ i ] % 60 ) == 0 )
                {
                    /** Min */
                    if( rv[ i ] == 60 )
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " 1 "
                                                         + parent.getProperty( "Min" ) );
                    }
                    else
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ] / 60
                                                         + " "
                                                         + parent.getProperty( "Mins" ) );
                    }
                }
                else
                {
                    /** Seconds */
                    if( rv[ i ] == 1 )
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                + " 1 "
                                + parent.getProperty( "Sec" ) );
                    }
                    else
                    {
                        cb_powerSavingSleepTime.addItem( parent.getProperty( "After" )
                                                         + " "
                                                         + rv[ i ]
                                                         + " "
                                                         + parent.getProperty( "Secs" ) );
                    }
                }
            }
            // Same rule as for the idle box: the device's stored sleep position must lie within
            // the items just added.
            cb_powerSavingSleepTime.setSelectedIndex( parent.getCurrentDevice().realDevice.powerSavingGlobalSleepTimeIndex );
        }
    }
    
    /**
     * Reapplies every label, tooltip and combo list from the parent's current properties.
     * Rebuilding a combo with removeAllItems drops its selection, so the final refresh restores
     * the device values; in dummy mode refresh does nothing and the dummy lists reselect their own
     * defaults. The power-saving lists are queried from the device again, which can switch
     * supportPowerSaving off, but row visibility is not updated here.
     */
    public void setText()
    {
        butApply.setText( parent.getProperty( "ButApply" ) );
        l_assignGlobalSpare.setText( parent.getProperty(
        "DriveSideAutoAssignGlobalSpare" ) + ":" );
        l_assignGlobalSpare.setToolTipText( parent.getProperty(
        "DriveSideAutoAssignGlobalSpare" ) );

        l_driveCheckPeriod.setText( parent.getProperty(
        "DriveSideCheckPeriod" ) + "(" + parent.getProperty( "Sec" ) + "):" );
        l_driveCheckPeriod.setToolTipText( parent.getProperty(
        "DriveSideCheckPeriod" ) + "(" + parent.getProperty( "Sec" ) + ")" );

        l_badBlockReassign.setText( parent.getProperty(
            "DriveSideBadBlockReassignmentThreshold" ) + ":" );
        l_badBlockReassign.setToolTipText( parent.getProperty(
            "DriveSideBadBlockReassignmentThreshold") );

        l_sesDeviceCheckPeriod.setText( parent.getProperty(
        "DriveSideSFDeviceCheckPeriod" ) + "(" + parent.getProperty( "Sec" ) +
        "):" );
        l_sesDeviceCheckPeriod.setToolTipText( parent.getProperty(
        "DriveSideSFDeviceCheckPeriod" ) + "(" + parent.getProperty( "Sec" ) +
        ")" );
        l_swapCheckPeriod.setText(
            parent.support361FW ?
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod_361") +
                "(" + parent.getProperty("Sec") + "):" :
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod") + "(" +
            parent.getProperty("Sec") + "):");
        l_swapCheckPeriod.setToolTipText(
            parent.support361FW ?
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod_361") +
                "(" + parent.getProperty("Sec") + ")" :
            parent.getProperty(
                "DriveSideFailSwapCheckPeriod") + "(" +
                parent.getProperty("Sec") + ")");

        l_smart.setText(parent.getProperty("DriveSideSmart") + ":");
        l_smart.setToolTipText(parent.getProperty("DriveSideSmart"));

        l_motorSpinUp.setText(parent.getProperty("DriveSideDriveSpinUp") + ":");
        l_motorSpinUp.setToolTipText(parent.getProperty("DriveSideDriveSpinUp"));

        l_delayWrite.setText(parent.getProperty("DriveSideCacheDelayWrite") +
                             ":");
        l_delayWrite.setToolTipText(parent.getProperty(
            "DriveSideCacheDelayWrite"));

        l_maxTagCount.setText(parent.getProperty("DriveSideMaxTag") + ":");
        l_maxTagCount.setToolTipText(parent.getProperty("DriveSideMaxTag"));
        l_driveSpindown.setText(parent.getProperty("DriveSideSpindownIdleDelay") + "(" +
                                parent.getProperty("Sec") + "):");
        l_driveSpindown.setToolTipText(parent.getProperty("DriveSideSpindownIdleDelay"));

        l_diskAccessDelayTime.setText(parent.getProperty(
            "DriveSideAccDelayTime") + "(" + parent.getProperty("Sec") +
                                      "):");
        l_diskAccessDelayTime.setToolTipText(parent.getProperty(
            "DriveSideAccDelayTime") + "(" + parent.getProperty("Sec") + ")");
        l_scsiIoTimeout.setText(parent.getProperty("DriveSideDiskIoTimeout") +
                                "(" + parent.getProperty("Sec") + "):");
        l_scsiIoTimeout.setToolTipText(parent.getProperty(
            "DriveSideDiskIoTimeout") + "(" + parent.getProperty("Sec") + ")");
        
        /** JLabel for power saving */
        l_powerSaving.setText( parent.getProperty("DriveSidePowerSaving") + ":" );
        l_powerSavingIdleTime.setText( parent.getProperty("DriveSidePowerSavingIdleTime") + ":" );
        l_powerSavingSleepTime.setText( parent.getProperty("DriveSidePowerSavingThen") + "     " + parent.getProperty("DriveSidePowerSavingSleepTime") + ":" );
        
        //cb_MotorSpinup
        cb_MotorSpinup.removeAllItems();
        // Same item order as in jbInit, which refresh and ApplySetting rely on to map bits to
        // positions.
        cb_MotorSpinup.addItem(parent.getProperty("Disabled"));
        cb_MotorSpinup.addItem(parent.getProperty("Enabled"));

        //cboxDelayWrite
        cboxDelayWrite.removeAllItems();
        cboxDelayWrite.addItem(parent.getProperty("Enabled"));
        cboxDelayWrite.addItem(parent.getProperty("Disabled"));

        //cb_smart
        cb_smart.removeAllItems();
        cb_smart.addItem(parent.getProperty("Disabled"));
        cb_smart.addItem(parent.getProperty("DriveSideDetectOnly"));
        cb_smart.addItem(parent.getProperty("DriveSideCloneOnly"));
        cb_smart.addItem(parent.getProperty("DriveSideCopyAndReplace"));
        if (supportSMARTSafeFail)
        {
            cb_smart.addItem(parent.getProperty("DriveSideSafeFail"));
        }

        //cb_assignGlobalSpare
        cb_assignGlobalSpare.removeAllItems();
        cb_assignGlobalSpare.addItem(parent.getProperty("Disabled"));
        cb_assignGlobalSpare.addItem(parent.getProperty("Enabled"));

        try
        {
            initIdleAndSleepTimeBox();
        }
        catch (AgentException e)
        {
            e.printStackTrace();
        }
        // Each custom combo clears and rebuilds its items; in device mode it reuses the valueList
        // it already holds, so the lists set in jbInit are kept.
        cb_diskAccessDelayTime.setText();
        cb_driveCheckPeriod.setText();
        cb_scsiIoTimeout.setText();
        cb_sesCheckPeriod.setText();
        cb_swapCheckPeriod.setText();
        cb_maxTagCount.setText();
        cb_driveSpindown.setText();
        cb_badBlockReassign.setText();
        refresh();
    }

    /**
     * Period combo whose first item is Disabled and whose later items show the valueList entries
     * divided by 100. Example: value 50 shows 0.5 and 3000 shows 30.0. In device mode valueList
     * must already hold the device list; dummy mode creates its own seven values.
     */
    class DriveCheckPeriodComboBox
        extends MyComboBox
        implements SetTextCall
    {
        DriveCheckPeriodComboBox()
        {
        }

        public void makeItemStrings()
        {
            if (!parent.dummyMode) {
                // Disabled takes position 0, so position i + 1 shows valueList[i], and itemStrings
                // is one entry longer than valueList.
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disabled");
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString( (float) valueList[i] /
                        100);
                    addItem(itemStrings[i + 1]);
                }
            }
            else {
                // In the dummy list valueList[0] is 0, the value ApplySetting treats as disabled,
                // and position k maps straight to valueList[k]. In the device branch, by contrast,
                // the Disabled item has no valueList entry.
                itemStrings = new String[7];
                valueList = new int[7];
                addItem(parent.getProperty("Disabled")); //0
                addItem("0.5"); //50
                addItem("1.0"); //100
                addItem("2.0"); //200
                addItem("5.0"); //500
                addItem("10.0"); //1000
                addItem("30.0"); //3000
                itemStrings[0] = parent.getProperty("Disabled");
                itemStrings[1] = "0.5";
                itemStrings[2] = "1.0";
                itemStrings[3] = "2.0";
                itemStrings[4] = "5.0";
                itemStrings[5] = "10.0";
                itemStrings[6] = "30.0";
                valueList[0] = 0;
                valueList[1] = 50;
                valueList[2] = 100;
                valueList[3] = 200;
                valueList[4] = 500;
                valueList[5] = 1000;
                valueList[6] = 3000;
                // The dummy default is value 100, shown as 1.0.
                setSelectedByValue(100); //default 1.00 s

            }
        }

        /**
         * Rebuilding through makeItemStrings re-reads the Disabled text in the current language.
         * In device mode valueList is kept; in dummy mode it is recreated.
         */
        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * Same scheme as DriveCheckPeriodComboBox. The dummy labels are whole numbers, so value 500
     * shows as 5, and 1500 (shown as 15) is the default.
     */
    class SwapCheckPeriodComboBox
        extends MyComboBox
        implements SetTextCall
    {
        public void makeItemStrings()
        {
            if (!parent.dummyMode) {
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disabled");
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString( (float) valueList[i] /
                        100);
                    addItem(itemStrings[i + 1]);
                }
            }
            else {
                itemStrings = new String[6];
                valueList = new int[6];
                addItem(parent.getProperty("Disabled")); //0
                addItem("5"); //500
                addItem("10"); //1000
                addItem("15"); //1500
                addItem("30"); //3000
                addItem("60"); //6000
                itemStrings[0] = parent.getProperty("Disabled");
                itemStrings[1] = "5";
                itemStrings[2] = "10";
                itemStrings[3] = "15";
                itemStrings[4] = "30";
                itemStrings[5] = "60";
                valueList[0] = 0;
                valueList[1] = 500;
                valueList[2] = 1000;
                valueList[3] = 1500;
                valueList[4] = 3000;
                valueList[5] = 6000;
                setSelectedByValue(1500); //default 15s

            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }


    /**
     * Same scheme with the finest dummy steps: value 5 shows 0.05, and the default 2000 shows
     * 20.0.
     */
    class SesPollPeriodComboBox
        extends MyComboBox
        implements SetTextCall
    {
        public void makeItemStrings()
        {
            if (!parent.dummyMode) {
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disabled");
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString( (float) valueList[i] /
                        100);
                    addItem(itemStrings[i + 1]);
                }
            }
            else {
                itemStrings = new String[12];
                valueList = new int[12];
                addItem(parent.getProperty("Disabled")); //0
                addItem("0.05"); //5
                addItem("0.1"); //10
                addItem("0.2"); //20
                addItem("0.5"); //50
                addItem("1.0"); //100
                addItem("2.0"); //200
                addItem("5.0"); //500
                addItem("10.0"); //1000
                addItem("20.0"); //2000
                addItem("30.0"); //3000
                addItem("60.0"); //6000
                itemStrings[0] = parent.getProperty("Disabled");
                itemStrings[1] = "0.05";
                itemStrings[2] = "0.1";
                itemStrings[3] = "0.2";
                itemStrings[4] = "0.5";
                itemStrings[5] = "1.0";
                itemStrings[6] = "2.0";
                itemStrings[7] = "5.0";
                itemStrings[8] = "10.0";
                itemStrings[9] = "20.0";
                itemStrings[10] = "30.0";
                itemStrings[11] = "60.0";
                valueList[0] = 0;
                valueList[1] = 5;
                valueList[2] = 10;
                valueList[3] = 20;
                valueList[4] = 50;
                valueList[5] = 100;
                valueList[6] = 200;
                valueList[7] = 500;
                valueList[8] = 1000;
                valueList[9] = 2000;
                valueList[10] = 3000;
                valueList[11] = 6000;
                setSelectedByValue(2000);
            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * Positions are delay steps of five seconds: step i shows i * 5, and step 0 shows the no-delay
     * text. Each position's value is the step number itself, which is what ApplySetting sends in
     * block 2.
     */
    class DiskAccessDelayComboBox
        extends MyComboBox
        implements SetTextCall
    {
        // 0 for no delay
        // 15 for 15*5 = 75 seconds

        public void makeItemStrings()
        {
            if (parent.dummyMode) {
                itemStrings = new String[16];
                valueList = new int[16];
                for (int i = 0; i <= 15; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty("DriveSideDiskAccNoDelay"));
                        itemStrings[i] = parent.getProperty(
                            "DriveSideDiskAccNoDelay");
                    }
                    else {
                        addItem(Integer.toString(i * 5));
                        itemStrings[i] = Integer.toString(i * 5);
                    }
                    valueList[i] = i;
                }
                // The dummy default is step 3, shown as 15.
                setSelectedByValue( 3); //default 3= 3*5s;
            }
            else {
                // The range comes from the PAGE62 minimum and maximum. With minimum 0 and maximum
                // 15 there are 16 items, step 15 shows 75, and valueList[i - minIndex] = i maps
                // each position back to its step.
                int maxIndex = parent.getCurrentDevice().realDevice.
                    getPage62().
                    getMaxTimeDelayToAccess();
                int minIndex = parent.getCurrentDevice().realDevice.
                    getPage62().
                    getMinTimeDelayToAccess();
                int size = maxIndex - minIndex + 1;
                itemStrings = new String[size];
                valueList = new int[size];
                for (int i = minIndex; i <= maxIndex; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty("DriveSideDiskAccNoDelay"));
                        itemStrings[i] = parent.getProperty(
                            "DriveSideDiskAccNoDelay");
                    }
                    else {
                        itemStrings[i - minIndex] = Integer.toString(i * 5);
                        addItem(Integer.toString(i * 5));
                    }
                    valueList[i - minIndex] = i;
                }
            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * In device mode position 0 is a Default item labelled with defValue / 100, so 700 shows
     * Default(7.0), followed by the device values divided by 100. In dummy mode position 0 is 7.0
     * with value 700, and the item 2.0 is selected.
     */
    class IoTimeoutComboBox
        extends MyComboBox
        implements SetTextCall
    {
        public void makeItemStrings()
        {
            if (!parent.dummyMode) {
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Default") + "(" +
                    Float.
                    toString( (float) defValue / 100) + ")";
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString( (float) valueList[i] /
                        100);
                    addItem(itemStrings[i + 1]);
                }
            }
            else {
                itemStrings = new String[8];
                valueList = new int[8];
                addItem("7.0"); //700
                addItem("0.5"); //50
                addItem("1.0"); //100
                addItem("2.0"); //200
                addItem("4.0"); //400
                addItem("6.0"); //600
                addItem("8.0"); //800
                addItem("10.0"); //1000
                itemStrings[0] = "7.0";
                itemStrings[1] = "0.5";
                itemStrings[2] = "1.0";
                itemStrings[3] = "2.0";
                itemStrings[4] = "4.0";
                itemStrings[5] = "6.0";
                itemStrings[6] = "8.0";
                itemStrings[7] = "10.0";
                valueList[0] = 700; //700
                valueList[1] = 50; //50
                valueList[2] = 100; //100
                valueList[3] = 200; //200
                valueList[4] = 400; //400
                valueList[5] = 600; //600
                valueList[6] = 800; //800
                valueList[7] = 1000; //1000
                setSelectedByValue(200); //default 2.0s

            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * Positions hold a power-of-two exponent: index i above 0 shows 1 << (i - 1), so 1 shows 1 and
     * 6 shows 32, while index 0 shows Disabled. valueList stores the index itself, which block 3
     * sends unchanged.
     */
    class TagCountComboBox
        extends MyComboBox
        implements SetTextCall
    {
        public void makeItemStrings()
        {
            if (parent.dummyMode) {
                itemStrings = new String[9];
                valueList = new int[9];
                for (int i = 0; i <= 8; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty("Disabled"));
                        itemStrings[i] = parent.getProperty("Disabled");
                    }
                    else {
                        addItem(Integer.toString( 1 << (i - 1)));
                        itemStrings[i] = Integer.toString( 1 << (i - 1));
                    }
                    valueList[i] = i;
                }
                setSelectedByValue( 6); //default 6 = 2^5 = 32 scsi tags
            }
            else {
                // Device mode limits the range to the PAGE62 minimum and maximum tag indices. With
                // minimum 1 and maximum 8, the items run from 1 to 128 and no Disabled item
                // appears.
                int maxIndex = parent.getCurrentDevice().realDevice.
                    getPage62().
                    getMaxGlobalSCSITags();
                int minIndex = parent.getCurrentDevice().realDevice.
                    getPage62().
                    getMinGlobalSCSITags();
                int size = maxIndex - minIndex + 1;
                itemStrings = new String[size];
                valueList = new int[size];
                for (int i = minIndex; i <= maxIndex; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty("Disabled"));
                        itemStrings[i - minIndex] = parent.getProperty("Disabled");
                    }
                    else {
                        addItem(Integer.toString( 1 << (i - 1)));
                        itemStrings[i - minIndex] = Integer.toString( 1 << (i - 1));
                    }
                    valueList[i - minIndex] = i;
                }
            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * Device mode shows each value times 0.25 after a Disabled item, so 240 shows 60.0. Dummy mode
     * offers steps 15, 30 and 60: step 3 uses i * 20 instead of i * 15, and step 3 is the default.
     */
    class DriveSpinDownIdleDelay
        extends MyComboBox
        implements SetTextCall
    {
        public void makeItemStrings()
        {
            if (parent.dummyMode) {
                itemStrings = new String[4];
                valueList = new int[4];
                for (int i = 0; i <= 3; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty(
                            "DriveSideSpindownIdleDelayDisabled"));
                        itemStrings[i] = parent.getProperty(
                            "DriveSideSpindownIdleDelayDisabled");
                    }
                    else if (i == 3) {
                        addItem(Integer.toString(i * 20));
                        itemStrings[i] = Integer.toString(i * 20);
                    }
                    else {
                        addItem(Integer.toString(i * 15));
                        itemStrings[i] = Integer.toString(i * 15);
                    }
                    valueList[i] = i;
                }
                setSelectedByValue( 3); //default 3 = 60
            }
            else {
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disabled");
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString(valueList[i] * 0.25f);
                    addItem(itemStrings[i + 1]);
                }
            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    /**
     * Position 0 means any media error, and later items show a percentage built with
     * Float.toString, so value 3 shows 3.0%. Dummy mode builds 1.0% to 3.0% and selects 3.
     */
    class BadBlockReassignThreshold
        extends MyComboBox
        implements SetTextCall
    {
        public BadBlockReassignThreshold()
        {
        }

        public void makeItemStrings()
        {
            if (parent.dummyMode) {
                itemStrings = new String[4];
                valueList = new int[4];
                for (int i = 0; i <= 3; i++) {
                    if (i == 0) {
                        addItem(parent.getProperty(
                            "DriveSideBadBlockAnyMediaError"));
                        itemStrings[i] = parent.getProperty(
                            "DriveSideBadBlockAnyMediaError");
                    }
                    else {
                        itemStrings[i] = Float.toString(i) +
                            "%";
                        addItem(itemStrings[i]);
                    }
                    valueList[i] = i;
                }
                setSelectedByValue( 3); //default 3 = 3%
            }
            else {
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty(
                    "DriveSideBadBlockAnyMediaError");
                addItem(itemStrings[0]);
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = Float.toString(valueList[i]) + "%";
                    addItem(itemStrings[i + 1]);
                }
            }
        }

        public void setText()
        {
            this.removeAllItems();
            this.makeItemStrings();
        }
    }
}
