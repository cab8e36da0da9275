/*
 * Swing panel that shows and edits one controller's settings, all read through
 * parent.getCurrentDevice(): cache write-back and optimization, the periodic cache flush time,
 * controller name and unique ID, time zone, date/time and SDRAM ECC, plus an agent section with an
 * SNMP community string and an SNTP server list with a polling period. jbInit builds and fills the
 * widgets, and refresh and this_ancestorAdded reload them from the controller parameters and the
 * agent config. setText relabels everything from parent.getProperty and then calls refresh to
 * restore the selections. The Apply button validates the inputs and asks for confirmation, then
 * applies the SNMP, SNTP and controller changes in that order, the last as page-data and date/time
 * blocks. run copies the controller clock into the shared dateModel once a second until
 * this_ancestorRemoved sets stop.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.message.SetPageData;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.event.AncestorEvent;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.AddIPDialog;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Implements Runnable so run can keep the date spinner in step with the controller clock, and
 * SetTextCall so setText can reload every label and combo item from parent.getProperty.
 */
public class ControllerParamPanel extends JPanel implements Runnable, SetTextCall {
    /**
     * Source of localized strings, the current device, the dummyMode and support361FW flags, the
     * user level and the msg dialog helper used by this panel.
     */
    MainFrame parent;
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GroupBox cacheParamBox = new GroupBox();
    GroupBox ctlrParamBox = new GroupBox();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    JPanel jPanel5 = new JPanel();
    FlowLayout flowLayout5 = new FlowLayout();
    JPanel jPanel4 = new JPanel();
    FlowLayout flowLayout4 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    JPanel jPanel3 = new JPanel();
    JLabel l_writePolicy = new JLabel();
    JComboBox cb_writePolicy = new JComboBox();
    JLabel l_optimizePolicy = new JLabel();
    JComboBox cb_optimizePolicy = new JComboBox();
    JLabel l_ctlrName = new JLabel();
    JTextField tf_ctlrName = new JTextField();
    JLabel l_uniqueID = new JLabel();
    JTextField tf_uniqueID = new JTextField();
    JPanel jPanel7 = new JPanel();
    FlowLayout flowLayout7 = new FlowLayout();
    JLabel l_timeZone = new JLabel();
    JComboBox cb_timeZone = new JComboBox();
    JLabel l_dateTime = new JLabel();
    SpinnerDateModel dateModel = new SpinnerDateModel();
    JSpinner ftf_dateTime = new JSpinner(dateModel);

    /**
     * Reaches the spinner's text field and its DateFormatter through the editor that JSpinner
     * builds for a SpinnerDateModel. Field initializers run in declaration order, so ftf_dateTime
     * must be declared above these lines. jbInit installs sdf into formatter, so the field shows
     * year, abbreviated month, day, hours and minutes, without seconds.
     */
    JFormattedTextField ftxt = ((JSpinner.DefaultEditor) ftf_dateTime.getEditor()).getTextField();
    DefaultFormatterFactory factory = (DefaultFormatterFactory) ftxt.getFormatterFactory();
    DateFormatter formatter = (DateFormatter) factory.getDefaultFormatter();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm");

    JPanel jPanel8 = new JPanel();
    JButton bt_apply = new JButton();
    FlowLayout flowLayout8 = new FlowLayout();
    JPanel jPanel9 = new JPanel();
    JLabel l_sdramECC = new JLabel();
    JComboBox cb_sdramECC = new JComboBox();
    FlowLayout flowLayout9 = new FlowLayout();
    JPanel jPanel6 = new JPanel();
    SyncPeriodComboBox cb_syncPeriod = new SyncPeriodComboBox();
    JLabel l_syncPeriod = new JLabel();
    FlowLayout flowLayout6 = new FlowLayout();
    /**
     * Taken from parent.msg in the constructor; every error, notice and confirmation in this panel
     * goes through it.
     */
    JOptionPanel msg;
    /**
     * Last controller time in milliseconds read by refresh or run. ApplySetting compares the
     * spinner value against it to decide whether to send a new date/time.
     */
    long timeMiliSeconds = 0;
    /**
     * A single Date reused by run, refresh and ApplySetting: its time is set and then the same
     * object is passed to dateModel.setValue.
     */
    Date ctlrDate = new Date();
    long i = 0;

    /**
     * Loop condition for run; only this_ancestorRemoved sets it, so the clock loop ends once the
     * panel leaves its ancestor hierarchy.
     */
    boolean stop = false;
    final Thread getDateThread = new Thread(this);
    /**
     * ECC combo index as of jbInit or the last apply that returned true; ApplySetting returns true
     * when the current selection differs from it.
     */
    int cb_sdramECCIdx;
    /**
     * Unique ID text as of jbInit or the last apply that returned true; ApplySetting compares
     * against it, ignoring case, to decide its return value.
     */
    String tf_uniqueIDIdx = "";
    // agent config
    JPanel mainCtrlParamPane = new JPanel();
    JPanel agentParamPane = new JPanel();
    JSplitPane splitPane = new JSplitPane();
    GroupBox sntpParamBox = new GroupBox();
    GroupBox snmpCommunityParamBox = new GroupBox();
    JPanel snmpCommunityPanel = new JPanel();
    JLabel labelSnmpCommunity = new JLabel();
    JTextField txtSnmpCommunity = new JTextField();
    JPanel sntpPanel = new JPanel();
    JPanel sntpIPPanel = new JPanel();
    GroupBox sntpIPBox = new GroupBox();
    JList listSntpIP = new JList();
    JPanel sntpIPButtonPanel = new JPanel();
    JButton btnAddIPEntry = new JButton();
    JButton btnDeleteIPEntry = new JButton();
    JPanel sntpPollingPeriodPanel = new JPanel();
    JLabel labelPollingPeriod = new JLabel();
    JTextField txtPollingPeriod = new JTextField();
    /**
     * Backing model of listSntpIP. It is cleared and refilled from agentConfig by refresh and
     * this_ancestorAdded, and changed by the add and delete buttons, so it holds the unsaved SNTP
     * server list.
     */
    DefaultListModel listIPModel = new DefaultListModel();
    // end

    /**
     * constructor
     */
    public ControllerParamPanel( MainFrame parent ) {
        // initial
        this.parent = parent;
        // Steps run in this order: jbInit builds and fills the widgets, refresh reloads them, and
        // setText relabels them and calls refresh again. Any exception raised by device access is
        // logged and printed, and the panel keeps whatever was built before the failure.
        this.msg = parent.msg;

        try {
            jbInit();
            this.refresh();
            this.setText();
        }
        catch ( Exception ex ) {
            Tool.printDebugMsg( ex );
            ex.printStackTrace();
        }
    }

    /**
     * Lays out both halves of the split pane and fills each control from
     * parent.getCurrentDevice(). Outside dummyMode it needs a realDevice that answers page reads.
     * The selections first set from controllerParam are replaced later in this method by the bits
     * of the page 3-1 mode word.
     */
    void jbInit() throws Exception {
        // Installs the "yyyy MMM dd HH:mm" format on the spinner's formatter before any date is
        // put into dateModel, so the first value shown already uses it.
        formatter.setFormat( sdf );
        cacheParamBox.setLabel( parent.getProperty( "CtlrParaPaneCache" ) );
        cacheParamBox.setLayout( verticalFlowLayout2 );
        this.setLayout( verticalFlowLayout1 );
        ctlrParamBox.setLabel( parent.getProperty( "CtlrParaPaneCtlr" ) );
        ctlrParamBox.setLayout( verticalFlowLayout3 );
        verticalFlowLayout1.setHgap( 5 );
        verticalFlowLayout1.setVgap( 5 );
        verticalFlowLayout2.setHgap( 5 );
        verticalFlowLayout2.setVgap( 5 );
        verticalFlowLayout3.setHgap( 5 );
        verticalFlowLayout3.setVgap( 5 );
        jPanel1.setLayout( flowLayout1 );
        jPanel2.setLayout( flowLayout2 );
        // Alignment 0 is FlowLayout.LEFT; each row panel left-aligns its label and control with no
        // gaps, and the vertical layouts supply the 5-pixel spacing between rows.
        flowLayout2.setAlignment( 0 );
        flowLayout2.setHgap( 0 );
        flowLayout2.setVgap( 0 );
        flowLayout1.setAlignment( 0 );
        flowLayout1.setHgap( 0 );
        flowLayout1.setVgap( 0 );
        jPanel5.setLayout( flowLayout5 );
        flowLayout5.setAlignment( 0 );
        flowLayout5.setHgap( 0 );
        flowLayout5.setVgap( 0 );
        jPanel4.setLayout( flowLayout4 );
        flowLayout4.setAlignment( 0 );
        flowLayout4.setHgap( 0 );
        flowLayout4.setVgap( 0 );
        flowLayout3.setAlignment( 0 );
        flowLayout3.setHgap( 0 );
        flowLayout3.setVgap( 0 );
        jPanel3.setLayout( flowLayout3 );
        l_writePolicy.setMaximumSize( new Dimension( 230, 20 ) );
        l_writePolicy.setMinimumSize( new Dimension( 230, 20 ) );
        l_writePolicy.setPreferredSize( new Dimension( 230, 20 ) );

        l_writePolicy.setText( parent.getProperty( "CtlrParaPaneCacheWb" ) + ": " );

        cb_writePolicy.setMinimumSize( new Dimension( 100, 24 ) );
        cb_writePolicy.setPreferredSize( new Dimension( 100, 24 ) );
        l_optimizePolicy.setMaximumSize( new Dimension( 190, 20 ) );
        l_optimizePolicy.setMinimumSize( new Dimension( 190, 20 ) );
        l_optimizePolicy.setPreferredSize( new Dimension( 190, 20 ) );

        l_optimizePolicy.setText( parent.getProperty( "CtlrParaPaneOptimize" ) + ": " );

        cb_optimizePolicy.setMinimumSize( new Dimension( 140, 24 ) );
        cb_optimizePolicy.setPreferredSize( new Dimension( 140, 24 ) );
        l_ctlrName.setMaximumSize( new Dimension( 190, 20 ) );
        l_ctlrName.setMinimumSize( new Dimension( 190, 20 ) );
        l_ctlrName.setPreferredSize( new Dimension( 190, 20 ) );

        l_ctlrName.setText( parent.getProperty( "CtlrParaPaneCtlrName" ) + ": " );

        tf_ctlrName.setMinimumSize( new Dimension( 145, 26 ) );
        tf_ctlrName.setPreferredSize( new Dimension( 145, 26 ) );
        // An empty controller name is shown as the N/A property text. bt_apply_actionPerformed
        // skips the length check for that text, and ApplySetting writes it back as an empty name.
        tf_ctlrName.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo( "" ) == 0 ? parent.getProperty( "N/A" ) : parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName() );
        l_uniqueID.setMaximumSize( new Dimension( 190, 20 ) );
        l_uniqueID.setMinimumSize( new Dimension( 190, 20 ) );
        l_uniqueID.setPreferredSize( new Dimension( 190, 20 ) );

        l_uniqueID.setText( parent.getProperty( "CtlrParaPaneUniId" ) + ": " );

        tf_uniqueID.setMinimumSize( new Dimension( 145, 26 ) );
        tf_uniqueID.setPreferredSize( new Dimension( 145, 26 ) );
        // An empty unique ID is shown as the NotDefined placeholder, and any other ID is shown in
        // upper case. The apply path accepts the placeholder as the one non-hex value.
        tf_uniqueID.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo( "" ) == 0 ? parent.getProperty( "NotDefined" ) :
                             parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase() );
        jPanel7.setLayout( flowLayout7 );
        flowLayout7.setAlignment( 0 );
        flowLayout7.setHgap( 0 );
        flowLayout7.setVgap( 0 );
        l_timeZone.setMaximumSize( new Dimension( 190, 20 ) );
        l_timeZone.setMinimumSize( new Dimension( 190, 20 ) );
        l_timeZone.setPreferredSize( new Dimension( 190, 20 ) );
        l_timeZone.setText( parent.getProperty( "TimeZone" ) + "(GMT):" );
        cb_timeZone.setMinimumSize( new Dimension( 80, 26 ) );
        cb_timeZone.setPreferredSize( new Dimension( 80, 26 ) );
        l_dateTime.setMaximumSize( new Dimension( 190, 20 ) );
        l_dateTime.setMinimumSize( new Dimension( 190, 20 ) );
        l_dateTime.setOpaque( false );
        l_dateTime.setPreferredSize( new Dimension( 190, 20 ) );
        l_dateTime.setText( parent.getProperty( "Date/Time" ) + ":" );

        // The spinner sizes are fixed so the date text fits beside the 190-pixel label within the
        // row.
        ftf_dateTime.setMinimumSize( new Dimension( 145, 22 ) );
        ftf_dateTime.setPreferredSize( new Dimension( 145, 22 ) );

        bt_apply.setBackground( MainFrame.buttonColor  );
        bt_apply.setActionCommand( parent.getProperty( "ButApply" ) );
        bt_apply.setText( parent.getProperty( "ButApply" ) );
        bt_apply.addActionListener( new veltevan.parameter.ControllerParamPanel_bt_apply_actionAdapter( this) );
        jPanel8.setLayout( flowLayout8 );
        flowLayout8.setVgap( 0 );
        l_sdramECC.setMaximumSize( new Dimension( 190, 20 ) );
        l_sdramECC.setMinimumSize( new Dimension( 190, 20 ) );
        l_sdramECC.setPreferredSize( new Dimension( 190, 20 ) );
        l_sdramECC.setText( parent.getProperty( "CtlrParaPaneSdramEcc" ) + ":" );
        jPanel9.setLayout( flowLayout9 );
        flowLayout9.setAlignment( 0 );
        flowLayout9.setHgap( 0 );
        flowLayout9.setVgap( 0 );
        cb_sdramECC.setMaximumSize( new Dimension( 145, 24 ) );
        cb_sdramECC.setMinimumSize( new Dimension( 145, 24 ) );
        cb_sdramECC.setPreferredSize( new Dimension( 145, 24 ) );
        cb_sdramECC.setMaximumRowCount( 8 );

        jPanel8.setBackground( MainFrame.secondBackground );
        this.setBackground( MainFrame.secondBackground );
        this.addAncestorListener( new ControllerParamPanel_this_ancestorAdapter( this ) );

        // set background color
        jPanel1.setBackground( MainFrame.secondBackground );
        jPanel2.setBackground( MainFrame.secondBackground );
        jPanel3.setBackground( MainFrame.secondBackground );
        jPanel4.setBackground( MainFrame.secondBackground );
        jPanel5.setBackground( MainFrame.secondBackground );
        jPanel7.setBackground( MainFrame.secondBackground );
        jPanel9.setBackground( MainFrame.secondBackground );

        cb_syncPeriod.setMinimumSize( new Dimension( 100, 24 ) );
        cb_syncPeriod.setPreferredSize( new Dimension( 100, 24 ) );
        l_syncPeriod.setMaximumSize( new Dimension( 230, 20 ) );
        l_syncPeriod.setMinimumSize( new Dimension( 230, 20 ) );
        l_syncPeriod.setPreferredSize( new Dimension( 230, 20 ) );

        // The flush-period label is built as the localized caption followed by the localized unit
        // for seconds in parentheses.
        l_syncPeriod.setText( parent.getProperty( "CtlrParaPanePeriodCacheFlushTime" ) + " (" + parent.getProperty( "Sec" ) + "): " );

        jPanel6.setLayout( flowLayout6 );
        jPanel6.setBackground( MainFrame.secondBackground );
        flowLayout6.setAlignment( 0 );
        flowLayout6.setHgap( 0 );
        flowLayout6.setVgap( 0 );

        // agent config
        sntpParamBox.setLabel( parent.getProperty( "CtlrAgentParaSNTPConfiguration" ) );
        snmpCommunityParamBox.setLabel( parent.getProperty( "CtlrAgentParaSNMPCommunity" ) );
        labelSnmpCommunity.setText( parent.getProperty( "CtlrAgentParaSNMPCommunity" ) + ":" );
        labelPollingPeriod.setText( parent.getProperty( "CtlrAgentParaPollingTime" ) + ":" );
        sntpIPBox.setLabel( parent.getProperty( "CtlrAgentParaSNTPIPList" ) );
        btnAddIPEntry.setText( parent.getProperty( "CtlrAgentParaButtonAdd" ) );
        btnDeleteIPEntry.setText( parent.getProperty( "CtlrAgentParaButtonDelete" ) );

        labelSnmpCommunity.setMinimumSize( new Dimension( 150, 20 ) );
        labelSnmpCommunity.setPreferredSize( new Dimension( 150, 20 ) );

        labelPollingPeriod.setMinimumSize( new Dimension( 150, 20 ) );
        labelPollingPeriod.setPreferredSize( new Dimension( 150, 20 ) );

        txtSnmpCommunity.setMinimumSize( new Dimension( 105, 24 ) );
        txtSnmpCommunity.setPreferredSize( new Dimension( 105, 24 ) );

        txtPollingPeriod.setMinimumSize( new Dimension( 105, 24 ) );
        txtPollingPeriod.setPreferredSize( new Dimension( 105, 24 ) );

        listSntpIP.setMinimumSize( new Dimension( 140, 75 ) );
        listSntpIP.setPreferredSize( new Dimension( 140, 75 ) );

        // These locals shadow the field flowLayout7, so the field keeps its jPanel7 setup. One
        // FlowLayout instance then serves several containers, which works because FlowLayout lays
        // out whatever container it is given.
        FlowLayout flowLayout7 = new FlowLayout();
        VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
        verticalFlowLayout5.setHgap( 5 );
        verticalFlowLayout5.setVgap( 5 );
        flowLayout7.setAlignment( 0 );
        flowLayout7.setHgap( 0 );
        flowLayout7.setVgap( 0 );

        agentParamPane.setLayout( verticalFlowLayout5 );
        agentParamPane.setBackground( MainFrame.secondBackground );

        snmpCommunityParamBox.setLayout( flowLayout7 );
        snmpCommunityParamBox.setBackground( MainFrame.secondBackground );
        snmpCommunityParamBox.add( snmpCommunityPanel );
        snmpCommunityPanel.add( labelSnmpCommunity );
        snmpCommunityPanel.add( txtSnmpCommunity );
        snmpCommunityPanel.setBackground( MainFrame.secondBackground );

        sntpParamBox.add( sntpPanel );
        sntpParamBox.setBackground( MainFrame.secondBackground );
        sntpParamBox.setLayout( flowLayout7 );
        sntpPanel.setBackground( MainFrame.secondBackground );
        sntpPanel.setLayout( verticalFlowLayout5 );
        sntpPanel.add( sntpIPPanel );
        sntpPanel.add( sntpPollingPeriodPanel );

        sntpIPPanel.setBackground( MainFrame.secondBackground );
        sntpIPPanel.setLayout( flowLayout7 );
        sntpIPBox.add( listSntpIP );
        sntpIPPanel.add( sntpIPBox );
        sntpIPPanel.add( sntpIPButtonPanel );

        sntpIPButtonPanel.setBackground( MainFrame.secondBackground );
        sntpIPButtonPanel.setLayout( verticalFlowLayout5 );
        sntpIPButtonPanel.add( btnAddIPEntry );
        sntpIPButtonPanel.add( btnDeleteIPEntry );

        sntpPollingPeriodPanel.setBackground( MainFrame.secondBackground );
        sntpPollingPeriodPanel.setLayout( flowLayout7 );
        sntpPollingPeriodPanel.add( labelPollingPeriod );
        sntpPollingPeriodPanel.add( txtPollingPeriod );

        agentParamPane.add( snmpCommunityParamBox );
        agentParamPane.add( sntpParamBox );

        VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
        verticalFlowLayout6.setHgap( 5 );
        verticalFlowLayout6.setVgap( 5 );

        mainCtrlParamPane.setLayout( verticalFlowLayout6 );
        mainCtrlParamPane.setBackground( MainFrame.secondBackground );

        mainCtrlParamPane.add( cacheParamBox, null );
        mainCtrlParamPane.add( ctlrParamBox, null );

        // The left side holds the cache and controller boxes and the right side holds the SNMP and
        // SNTP boxes. A divider size of 0 hides the divider, so the split pane only places the two
        // columns side by side.
        splitPane.setLeftComponent( mainCtrlParamPane );
        splitPane.setRightComponent( agentParamPane );
        splitPane.setDividerSize( 0 );
        splitPane.setBorder( BorderFactory.createEmptyBorder() );

        // The split pane is added before jPanel8, so the vertical layout puts the Apply button row
        // below both columns.
        this.add( splitPane );

        // event handler
        btnAddIPEntry.addActionListener( new ControllerParamPanel_bt_addIP_actionAdapter( this ) );
        btnDeleteIPEntry.addActionListener( new ControllerParamPanel_bt_deleteIP_actionAdapter( this ) );
        // end

        cacheParamBox.add( jPanel1, null );

        jPanel1.add( l_writePolicy, null );
        jPanel1.add( cb_writePolicy, null );

        // With support361FW the optimization row (jPanel2) is never placed in the cache box. Its
        // label and combo are still added to jPanel2 and filled, and ApplySetting still reads
        // cb_optimizePolicy.
        if(!parent.support361FW)
            cacheParamBox.add( jPanel2, null );

        ctlrParamBox.add( jPanel3, null );
        jPanel3.add( l_ctlrName, null );
        jPanel3.add( tf_ctlrName, null );
        ctlrParamBox.add( jPanel4, null );
        jPanel4.add( l_uniqueID, null );
        jPanel4.add( tf_uniqueID, null );
        ctlrParamBox.add( jPanel5, null );
        jPanel2.add( l_optimizePolicy, null );
        jPanel2.add( cb_optimizePolicy, null );
        cacheParamBox.add( jPanel6, null );
        jPanel6.add( l_syncPeriod, null );
        jPanel6.add( cb_syncPeriod, null );
        ctlrParamBox.add( jPanel7, null );
        jPanel7.add( l_dateTime, null );
        jPanel7.add( ftf_dateTime, null );
        jPanel9.add( l_sdramECC, null );

        this.add( jPanel8, null );
        jPanel8.add( bt_apply, null );
        jPanel5.add( l_timeZone, null );
        jPanel5.add( cb_timeZone, null );
        jPanel9.add( cb_sdramECC, null );
        // Items go in the order Disabled then Enabled, so a combo index equals the bit value it
        // stands for: index 1 means the write-back bit or the ECC bit is set.
        cb_writePolicy.addItem( parent.getProperty( "Disabled" ) );
        cb_writePolicy.addItem( parent.getProperty( "Enabled" ) );
        cb_optimizePolicy.addItem( parent.getProperty( "CtlrParaPaneRandomIo" ) );
        cb_optimizePolicy.addItem( parent.getProperty( "CtlrParaPaneSeqIo" ) );
        cb_sdramECC.addItem( parent.getProperty( "Disabled" ) );
        cb_sdramECC.addItem( parent.getProperty( "Enabled" ) );
        // Initial selection from controllerParam. Outside dummyMode it is overwritten below from
        // bit 0 of the page 3-1 mode word.
        cb_writePolicy.setSelectedIndex( parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus() );

        if(!parent.support361FW)
            cb_optimizePolicy.setSelectedIndex( parent.getCurrentDevice().ctlrParameter.controllerParam.getCacheOptimization() );


        cb_sdramECC.setSelectedIndex( parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc() );
        // Snapshots taken after the combos and fields are filled; ApplySetting compares against
        // them to decide its return value.
        cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
        tf_uniqueIDIdx = tf_uniqueID.getText();

        // set the combo box of timeZone
        for ( int i = -51; i <= 55; i++ ) {
            cb_timeZone.addItem( parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString( i ) );
        }

        Calendar cal = Calendar.getInstance();
        int zone = parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone();
        cb_timeZone.setSelectedIndex( ( zone + 51 ) );

        // The zone counts quarter hours. For example, zone -22 gives sign '-', then 22 % 4 = 2
        // gives 30 minutes and 22 / 4 = 5 hours, so the ID is "GMT-5:30". Zone 0 gives "GMT-0:00",
        // because only positive zones get '+'.
        char sign = ( zone > 0 ) ? '+' : '-';
        zone = Math.abs( zone );
        int mm = ( zone % 4 ) * 15;
        int hh = zone / 4;
        String mms = ( mm >= 10 ) ? Integer.toString( mm ) : "0" + Integer.toString( mm );
        TimeZone tz = TimeZone.getTimeZone( "GMT" + sign + hh + ":" + mms );

        // setTimeZone changes only how the Calendar breaks the time into fields. getTime returns
        // the instant set by setTimeInMillis, so the spinner receives the controller's
        // milliseconds unchanged.
        cal.setTimeInMillis( parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime() );
        cal.setTimeZone( tz );
        dateModel.setValue( cal.getTime() );
        ftf_dateTime.setModel( dateModel );

        // dummyMode builds the fixed sync-period list and selects index 0 for both policy combos,
        // without touching realDevice.
        if ( parent.dummyMode ) {
            cb_syncPeriod.makeItemStrings();
            cb_writePolicy.setSelectedIndex( 0 );
            cb_optimizePolicy.setSelectedIndex( 0 );
        }
        else {
            // Outside dummyMode, the value list for page 3-1 is loaded before any index is chosen.
            // The mode word packs write-back in bit 0, optimization in bit 8 and the sync-period
            // index in bits 16-18. For example, mode 0x30101 selects sync index 3, write-back 1
            // and optimization 1.
            cb_syncPeriod.setData( parent.getCurrentDevice().realDevice.getPageDataValueList( 3, 1, 0x10000001 ) );
            final long mode = parent.getCurrentDevice().realDevice.getPage31().getMode();
            cb_syncPeriod.setSelectedIndex( ( int ) ( ( mode & 0x70000 ) >> 16 ) );
            cb_writePolicy.setSelectedIndex( ( int ) ( mode & 0x1 ) );

            if(!parent.support361FW)
                cb_optimizePolicy.setSelectedIndex( ( int ) ( ( mode & 0x100 ) >> 8 ) );
        }

        // when support Key Show, syncPeriod Enable, otherwise false
        if ( !parent.isKeyShowSupport() ) {
            cb_syncPeriod.setEnabled( false );
        }
    }

    // bt_apply_actionPerformed(ActionEvent)
    void bt_apply_actionPerformed( ActionEvent e ) {

        try {
            // The ID is parsed as hex, and 1048575 is 0xFFFFF, so at most five hex digits are
            // accepted. For example, "FFFFF" passes and "100000" (1048576) is rejected.
            int uid = Integer.parseInt( tf_uniqueID.getText(), 16 );

            if ( uid > 1048575 ) {
                msg.showMessageDialog( parent.getProperty( "CtlrParaPaneCtlrIdErr" ), parent.getProperty( "notificationDialogTitle_Error" ), JOptionPane.ERROR_MESSAGE );

                return;
            }
        }
        catch ( NumberFormatException nfex ) {

            // Text that is not hex is accepted only when it matches the placeholder shown for an
            // unset ID; any other text stops the apply with the ID error.
            if ( !tf_uniqueID.getText().equals( parent.getProperty( "NotDefined" ) ) && 
            		!tf_uniqueID.getText().equals( parent.getProperty( "" ) ) ) {
                msg.showMessageDialog( parent.getProperty( "CtlrParaPaneCtlrIdErr" ), parent.getProperty( "notificationDialogTitle_Error" ), JOptionPane.ERROR_MESSAGE );

                return;
            }
        }

        // The N/A text (trimmed, any case) stands for an empty name and skips the check. Otherwise
        // the trimmed length is checked against the controller's limit: with a limit of 16, a
        // 17-character name is rejected and #MAX# in the message becomes 16.
        if ( tf_ctlrName.getText().trim().equalsIgnoreCase( parent.getProperty( "N/A" ) ) == false ) {
            int maxLen = parent.getCurrentDevice().ctlrParameter.controllerParam.getNameMaxLength();

            if ( maxLen < tf_ctlrName.getText().trim().length() ) {
                msg.showMessageDialog( parent.getProperty( "CtlrParaPaneNameExceedMaxLength" ).replaceAll( "#MAX#", String.valueOf( maxLen ) )
                        , parent.getProperty( "notificationDialogTitle_Error" ), JOptionPane.ERROR_MESSAGE );

                return;
            }
        }

        if ( isSNMPRevised() ) {
            // getBytes uses the platform default charset, and the community may hold at most 20
            // bytes. A byte below zero has its high bit set, so any character encoded with a byte
            // from 0x80 to 0xFF is rejected.
            byte[] snmpComText = txtSnmpCommunity.getText().getBytes();

            if ( snmpComText.length > 20 ) {
                msg.showMessageDialog( parent.getProperty( "CtlrErrorInvalidSNMPCommunity" ) );
                return;
            }

            for ( int i = 0; i < snmpComText.length; i++ ) {
                if ( snmpComText[i] < 0 ) {
                    msg.showMessageDialog( parent.getProperty( "CtlrErrorInvalidSNMPCommunity" ) );
                    return;
                }
            }
        }

        // An empty polling field is allowed, and applySNTP sends it as -1. Any other text must
        // parse as a positive int, so "0", "-5" or "abc" each stop the apply with the polling
        // error.
        if ( isSNTPRevised() ) {
            String sntpText = txtPollingPeriod.getText();

            if ( sntpText.equals( "" ) ) {
            }
            else {
                try {
                    int x = Integer.parseInt( sntpText );

                    if ( x <= 0 ) {
                        msg.showMessageDialog( parent.getProperty( "CtlrErrorPollingNumber" ) );
                        return;
                    }
                }
                catch ( NumberFormatException nfe ) {
                    msg.showMessageDialog( parent.getProperty( "CtlrErrorPollingNumber" ) );
                    return;
                }
            }
        }

        // Nothing is sent unless the user answers Yes; all validation above has already passed at
        // this point.
        if ( msg.showConfirmDialog( parent.getProperty( "MessageContentApply" ),
                                    parent.getProperty( "MessageTitleQuestion" ), JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
            // isSNMPRevised is evaluated again here. After a successful write, initSNMPConfig
            // re-reads the agent's SNMP settings into agentConfig, which isSNMPRevised compares
            // against.
            if ( isSNMPRevised() ) {
                if ( applySNMPCommunity() ) {
                    msg.showMessageDialog( parent.getProperty( "cfgParaPaneMsg_2" ) );
                    parent.getCurrentDevice().realDevice.initSNMPConfig();
                }
                else {
                    msg.showMessageDialog( parent.getProperty( "CtlrErrorFailSNMPCommunity" ) );
                }
            }

            // After a successful SNTP write, initSNTPConfig refreshes agentConfig, so
            // isSNTPRevised reports no change until the user edits again.
            if ( isSNTPRevised() ) {
                if ( applySNTP() ) {
                    parent.getCurrentDevice().realDevice.initSNTPConfig();
                }
                else {
                    msg.showMessageDialog( parent.getProperty( "CtlrErrorFailSNTP" ) );
                }
            }

            // The success message and new snapshots depend on ApplySetting returning true. That
            // happens only for an optimization, unique ID or ECC change; write-back, sync period,
            // name and time changes are sent without this message.
            if ( ApplySetting() ) {
                msg.showMessageDialog( parent.getProperty( "cfgParaPaneMsg_2" ) );
                cb_sdramECCIdx = cb_sdramECC.getSelectedIndex();
                tf_uniqueIDIdx = tf_uniqueID.getText();
            }

            // Runs after all writes, even when some of them failed.
            parent.updateDateTime();
        }

        // Set whether the user confirmed or not, and whatever the writes returned.
        parent.toStoreNVRAM = true;
    }

    // functions for agent config
    public boolean isSNTPRevised() {
        // Non-empty text counts as changed when it is "-1", when it fails to parse, or when it
        // differs from the stored poll time. Empty text counts as unchanged only while the stored
        // value is -1. For example, with 60 stored, "60" goes on to the list check, while ""
        // returns true.
        if ( txtPollingPeriod != null && !txtPollingPeriod.getText().equals( "" ) ) {
            try {
                int pollTime = Integer.parseInt( txtPollingPeriod.getText() );

                if ( pollTime == -1 ) {
                    return true;
                }
                else {
                    if ( pollTime != parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime() ) {
                        return true;
                    }
                }
            }
            catch ( Exception e ) {
                return true;
            }
        }
        else {
            if ( parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime() != -1 ) {
                return true;
            }
        }

        // check list
        if ( listSntpIP.getModel().getSize() != parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP().length ) {
            return true;
        }

        for ( int i = 0; i < listSntpIP.getModel().getSize(); i++ ) {
            // changed
            if ( !listSntpIP.getModel().getElementAt( i ).equals( parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP()[i] ) ) {
                return true;
            }
        }

        return false;
    }

    /**
     * An exact, case-sensitive comparison with the stored community; any exception while reading
     * the device counts as a change, so the apply will try to write.
     */
    public boolean isSNMPRevised() {
        try {
            return !txtSnmpCommunity.getText().equals( parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity() );
        }
        catch ( Exception e ) {
            return true;
        }
    }

    void bt_addIP_actionPerformed( ActionEvent e ) {
        // The result fields of the dialog are read right after it is constructed. Nothing is added
        // unless the dialog reports a valid IP and isSetIP is true.
        AddIPDialog addIPDialog = new AddIPDialog( parent );

        if ( addIPDialog.isValidIP() && addIPDialog.isSetIP ) {
            // check duplicated entry
            for ( int i = 0; i < listSntpIP.getModel().getSize(); i++ ) {
                String ipEntry = ( String ) listSntpIP.getModel().getElementAt( i );

                // Duplicates are found by comparing case-insensitively with every current entry.
                // On a match, CtlrErrorIPDup is shown with #IP# replaced by the address, and the
                // list is left as it was.
                if ( ipEntry.equalsIgnoreCase( addIPDialog.getIPAddress() ) ) {
                    msg.showMessageDialog( parent.getProperty( "CtlrErrorIPDup" ).replaceAll( "#IP#", addIPDialog.getIPAddress() ) );
                    return;
                }
            }

            listIPModel.addElement( addIPDialog.getIPAddress() );
            listSntpIP.setModel( listIPModel );
        }
        else {
            return;
        }
    }

    void bt_deleteIP_actionPerformed( ActionEvent e ) {
        // getSelectedIndex is -1 when nothing is selected, and then nothing is removed.
        if ( listSntpIP.getSelectedIndex() != -1 ) {
            listIPModel.remove( listSntpIP.getSelectedIndex() );
        }

        listSntpIP.setModel( listIPModel );
    }

    /**
     * Sends the text as typed. Any exception from the device turns into false, which the caller
     * reports with CtlrErrorFailSNMPCommunity.
     */
    boolean applySNMPCommunity() {
        String setCommunity = txtSnmpCommunity.getText();

        try {
            return parent.getCurrentDevice().realDevice.setSNMPCfg( setCommunity );
        }
        catch ( Exception e ) {
            return false;
        }
    }

    boolean applySNTP() {
        // Every list entry must pass MainFrame.isValidIPV4; the first bad entry returns false
        // before anything is sent. An empty list is sent as an empty array.
        String ip[] = new String[listSntpIP.getModel().getSize()];
        int pollTime = 0;

        for ( int i = 0; i < ip.length; i++ ) {
            ip[i] = listSntpIP.getModel().getElementAt( i ).toString();

            if ( MainFrame.isValidIPV4( ip[i] ) == false ) {
                return false;
            }
        }

        // An empty polling field is sent as -1, the same value refresh shows as an empty field.
        // Text that will not parse returns false without sending.
        if ( txtPollingPeriod != null && !txtPollingPeriod.getText().equals( "" ) ) {
            try {
                pollTime = Integer.parseInt( txtPollingPeriod.getText() );
            }
            catch ( Exception e ) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            pollTime = -1;
        }

        return parent.getCurrentDevice().realDevice.setSNTPCfg( ip, pollTime );
    }

    // end of agent config function

    /**
     * Apply Setting
     */
    boolean ApplySetting() {
        // Sends controller changes in up to five writes: the page 3-1 mode bits, the page 1-8 name
        // and unique ID, the page 0-0 ECC bit, a time-zone block and a date/time block. Device
        // exceptions are logged and swallowed, so later writes still run and a failed write does
        // not change the return value. Returns true only for an optimization change, or for a
        // unique ID or ECC change against the snapshots.
        try {
            int uid = Integer.parseInt( tf_uniqueID.getText(), 16 );
        }
        catch ( NumberFormatException nfex ) {

            // The same ID check as in bt_apply_actionPerformed. Text that is not hex returns false
            // before any write, unless it is the placeholder.
            if ( !tf_uniqueID.getText().equals( parent.getProperty( "NotDefined" ) ) && 
            	 !tf_uniqueID.getText().equals( parent.getProperty( "" ) )) {
                return false;
            }
            String uniqueId="0";
        }
        String uniqueId = tf_uniqueID.getText();
        boolean rc = false;

        boolean changed = false;
        // One SetPageData object from ctlrParameter is reused for each page write, and it is
        // cleared before each write is built.
        SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
        long dataValue = 0;
        long dataMask = 0;

        final long mode = parent.getCurrentDevice().getPage31Mode();
        // Example: with bit 8 set in mode and index 0 selected, mask 0x100 and value 0 clear the
        // bit; with index 1 selected the value is 256 (0x100). Only bits placed in dataMask are
        // meant to be written.
        if ( ( cb_optimizePolicy.getSelectedIndex() != ( int ) ( ( mode & 0x100 ) >> 8 ) ) ) {
            dataMask |= 0x100;
            dataValue |= ( ( ( cb_optimizePolicy.getSelectedIndex() == 0 ) ? 0 : 256 ) );
            changed = true;
            rc = true;
        }
        // The same pattern for write-back in bit 0: for example, index 1 against a clear bit adds
        // mask 0x1 and value 0x1.
        if ( ( cb_writePolicy.getSelectedIndex() != ( int ) ( ( mode & 0x1 ) >> 0 ) ) ) {
            dataMask |= 0x1;
            dataValue |= ( ( ( cb_writePolicy.getSelectedIndex() == 0 ) ? 0 : 1 ) );
            changed = true;
        }

        // sync period is kept in bits 16-18 of the page 3-1 mode
        if ( cb_syncPeriod.getSelectedIndex() == 0 && ( ( mode & 0x00070000 ) >> 16 ) == 7 ) {
            // All three branches write the same mask and value. The value-list index of the
            // selection is shifted to bit 16, so index 3 becomes 0x30000 under mask 0x70000.
            dataMask |= 0x00070000;
            dataValue |= ( cb_syncPeriod.getSelectedValueListIndex() << 16 );
            changed = true;
        }
        else if ( cb_syncPeriod.getSelectedIndex() == 1 && ( ( mode & 0x00070000 ) >> 16 ) == 0 ) {
            dataMask |= 0x00070000;
            dataValue |= ( cb_syncPeriod.getSelectedValueListIndex() << 16 );
            changed = true;
        }
        else if ( ( cb_syncPeriod.getSelectedIndex() != ( int ) ( ( mode & 0x70000 ) >> 16 ) ) ) {
            dataMask |= 0x00070000;
            dataValue |= ( cb_syncPeriod.getSelectedValueListIndex() << 16 );
            changed = true;
        }

        // All mode changes go out as one data block at position 1 carrying the combined mask and
        // value. Nothing is sent in dummyMode or when no combo differs from the mode word.
        if ( changed && parent.dummyMode != true ) {
            pageData.clearPageData();
            pageData.setPageNumber( 3, 1 );
            pageData.addDataBlock( 1, dataMask, dataValue );

            try {
                parent.getCurrentDevice().realDevice.setPageData( pageData );
            }
            catch ( EIException eiEx ) {
                Tool.printDebugMsg( eiEx );
                eiEx.printStackTrace();
            }
            catch ( AgentException agEx ) {
                Tool.printDebugMsg( agEx );
                agEx.printStackTrace();
            }
        }

        // The name, ID, ECC and time writes run only outside dummyMode; changed is reset so the
        // page 1-8 write depends only on the name and ID.
        if ( parent.dummyMode != true ) {
            changed = false;
            parent.getCurrentDevice().realDevice.getPage18();

            pageData.clearPageData();
            pageData.setPageNumber( 1, 8 );

            // The untrimmed field text is compared with the stored name, but the trimmed text is
            // written. The N/A text, in any case, is written as an empty name.
            if ( !tf_ctlrName.getText().equals( parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName() ) ) {
                String ctlrName = tf_ctlrName.getText().trim();

                if ( ctlrName.equalsIgnoreCase( parent.getProperty( "N/A" ) ) ) {
                    ctlrName = "";
                }

                pageData.addDataBlock( 1, 0, ctlrName );
                changed = true;
            }

            // IDs are compared ignoring case. The write is skipped when the placeholder is shown
            // and the stored ID is empty. Empty text writes 0; otherwise the hex value is written
            // with a length argument of 4.
            if ( !uniqueId.toUpperCase().equals( parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase() ) ) {
                if ( ! ( uniqueId.equals( parent.getProperty( "NotDefined" ) ) && parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().equals( "" ) ) ) {
                    if(uniqueId.length()==0)
                        pageData.addDataBlock( 9, 0, 4, 0 );
                    else
                        pageData.addDataBlock( 9, 0, 4, Integer.parseInt( uniqueId, 16 ) );

                    changed = true;
                    // rc depends on the snapshot from the last successful apply, not on the device
                    // value. An ID that differs only in letter case from the snapshot does not set
                    // it.
                    if ( tf_uniqueID.getText().equalsIgnoreCase( tf_uniqueIDIdx ) == false ) {
                        rc = true;
                    }
                }
            }

            if ( changed && parent.dummyMode != true ) {
                try {
                    parent.getCurrentDevice().realDevice.setPageData( pageData );
                }
                catch ( EIException eiEx ) {
                    Tool.printDebugMsg( eiEx );
                    eiEx.printStackTrace();
                }
                catch ( AgentException agEx ) {
                    Tool.printDebugMsg( agEx );
                    agEx.printStackTrace();
                }
            }

            changed = false;
            pageData.clearPageData();
            pageData.setPageNumber( 0, 0 );

            // Page 0-0 carries ECC in bit 12: mask 0x1000 with index << 12, so index 1 writes
            // 0x1000 (on) and index 0 writes 0 (off).
            if ( cb_sdramECC.getSelectedIndex() != parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc() ) {
                pageData.addDataBlock( 1, 0x00001000, cb_sdramECC.getSelectedIndex() << 12 );
                changed = true;
            }

            if ( cb_sdramECC.getSelectedIndex() != cb_sdramECCIdx ) {
                rc = true;
            }

            if ( changed && parent.dummyMode != true ) {
                try {
                    parent.getCurrentDevice().realDevice.setPageData( pageData );
                }
                catch ( EIException eiEx ) {
                    Tool.printDebugMsg( eiEx );
                    eiEx.printStackTrace();
                }
                catch ( AgentException agEx ) {
                    Tool.printDebugMsg( agEx );
                    agEx.printStackTrace();
                }
            }

            // The reverse of the zone+51 mapping in jbInit: index 51 gives zone 0, and index 83
            // gives zone 32, which is eight hours ahead of GMT.
            long timeZone = cb_timeZone.getSelectedIndex() - 51;

            if ( timeZone != parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone() ) {
                byte dataBlock[] = new byte[12];
                // The block holds three values passed to Tool.setValue at positions 0, 4 and 8,
                // each with width 4: 5, then 0, then the zone. After the write,
                // ctlrParameter.updateTime is called to refresh its time data.
                Tool.setValue( dataBlock, 5, 0, 4 );
                Tool.setValue( dataBlock, 0, 4, 4 );
                Tool.setValue( dataBlock, timeZone, 8, 4 );

                if ( parent.dummyMode != true ) {
                    try {
                        parent.getCurrentDevice().realDevice.setDateTime( dataBlock );
                        parent.getCurrentDevice().ctlrParameter.updateTime();
                    }
                    catch ( EIException eiEx ) {
                        Tool.printDebugMsg( eiEx );
                        eiEx.printStackTrace();
                    }
                    catch ( AgentException agEx ) {
                        Tool.printDebugMsg( agEx );
                        agEx.printStackTrace();
                    }
                }
            }

            // The spinner's seconds plus the zone in seconds (zone × 15 × 60, so zone 32 adds
            // 28800 s, eight hours), minus the controller time offset converted from milliseconds
            // to seconds.
            long timeInSecond = ( dateModel.getDate().getTime() / 1000 ) + ( timeZone * 15 * 60 ) -
                                parent.getCurrentDevice().ctlrParameter.controllerParam.getCtlrTimeOffset() / 1000;

            // Reads the same dateModel through the spinner's model, adds the zone but not the
            // offset, and compares in milliseconds with timeMiliSeconds from the last refresh or
            // run pass. Only a difference triggers the date/time write.
            long spinnerValue = ( ( ( SpinnerDateModel ) ftf_dateTime.getModel() ).getDate().getTime() / 1000 ) + ( timeZone * 15 * 60 );

            if ( ( spinnerValue * 1000 ) != timeMiliSeconds ) {
                byte dataBlock[] = new byte[12];
                // Same layout as the time-zone block, with 4 in the first slot and the computed
                // seconds in the third.
                Tool.setValue( dataBlock, 4, 0, 4 );
                Tool.setValue( dataBlock, 0, 4, 4 );
                Tool.setValue( dataBlock, timeInSecond, 8, 4 );

                if ( parent.dummyMode != true ) {
                    try {
                        parent.getCurrentDevice().realDevice.setDateTime( dataBlock );
                    }
                    catch ( EIException eiEx ) {
                        Tool.printDebugMsg( eiEx );
                        eiEx.printStackTrace();
                    }
                    catch ( AgentException agEx ) {
                        Tool.printDebugMsg( agEx );
                        agEx.printStackTrace();
                    }

                    // Puts the spinner's own date back into dateModel through ctlrDate and
                    // repaints, so the display keeps the value just sent.
                    ctlrDate.setTime( ( ( SpinnerDateModel ) ftf_dateTime.getModel() ).getDate().getTime() );
                    dateModel.setValue( ctlrDate );

                    this.repaint();
                }
            }
        }

        return rc;
    }

    /**
     * Counts leap years from 1970 up to and including year. 477 is the same formula at 1969 (492 −
     * 19 + 4). For example, 1999 gives 499 − 19 + 4 − 477 = 7, which covers 1972 through 1996.
     */
    long GetInterCalaryDaySince1970( long year ) {
        long intercalaryDays = 0;

        intercalaryDays = year / 4 - year / 100 + year / 400 - 477;
        return intercalaryDays;
    }

    byte isIntercalaryYear( long year ) {
        // Gregorian rule: years divisible by 400 are leap (2000 gives 1), other century years are
        // not (1900 gives 0), and other years divisible by 4 are (1996 gives 1).
        if ( year % 400 == 0 ) {
            return 1;
        }

        if ( ( year % 4 == 0 ) && ( year % 100 != 0 ) ) {
            return 1;
        }

        return 0;
    }

    byte GetDayOfMonth( byte month, long year ) {
        // Months are numbered 1 to 12; February depends on isIntercalaryYear, and any other month
        // number returns -1.
        if ( month == 1 ) {
            return 31;
        }

        if ( month == 2 ) {
            if ( isIntercalaryYear( year ) == 1 ) {
                return 29;
            }
            else {
                return 28;
            }
        }
        else if ( month == 3 ) {
            return 31;
        }
        else if ( month == 4 ) {
            return 30;
        }
        else if ( month == 5 ) {
            return 31;
        }
        else if ( month == 6 ) {
            return 30;
        }
        else if ( month == 7 ) {
            return 31;
        }
        else if ( month == 8 ) {
            return 31;
        }
        else if ( month == 9 ) {
            return 30;
        }
        else if ( month == 10 ) {
            return 31;
        }
        else if ( month == 11 ) {
            return 30;
        }
        else if ( month == 12 ) {
            return 31;
        }
        else {
            return -1;
        } 
    }

    long GetDateSeconds( long year, byte month, byte day, byte hour, byte min, byte sec ) {
        // Leap days are counted through year − 1, because February of the current year is added by
        // the month loop. No time zone is applied. For example, GetDateSeconds(2000, 3, 1, 0, 0,
        // 0) gives 7 + 30 × 365 = 10957 days, plus 31 + 29 = 11017, times 86400 = 951868800.
        long intercalaryDays = GetInterCalaryDaySince1970( year - 1 );
        long Days = 0;
        long Seconds = 0;
        byte i = 0;
        Days = intercalaryDays + ( year - 1970 ) * 365;

        for ( i = 1; i < month; i++ ) {
            Days += GetDayOfMonth( i, year );
        }

        Days += ( day - 1 );
        Seconds = ( ( ( ( Days * 24 ) + hour ) * 60 ) + min ) * 60 + sec;

        return Seconds;
    }

    long GetDateTimeInSecond( String time ) {
        long year = 0;
        long totalSeconds = 0;
        byte month = 0;
        byte day = 0;
        byte hour = 0;
        byte min = 0;
        byte sec = 0;
        byte timeZone = 0;

        // Fields are read at fixed positions: year at 0-3, month at 5-6, day at 8-9, hour at 11-12
        // and minute at 14-15, with seconds at 17-18 only when the text is longer than 16. The
        // separator characters are not checked, and short or non-numeric text throws.
        year = Long.parseLong( time.substring( 0, 4 ) );
        month = Byte.parseByte( time.substring( 5, 7 ) );
        day = Byte.parseByte( time.substring( 8, 10 ) );
        hour = Byte.parseByte( time.substring( 11, 13 ) );
        min = Byte.parseByte( time.substring( 14, 16 ) );

        if ( time.length() > 16 ) {
            sec = Byte.parseByte( time.substring( 17, 19 ) );
        }

        totalSeconds = GetDateSeconds( year, month, day, hour, min, sec );
        return totalSeconds;
    }

    /**
     * Combo for the cache flush period, built on MyComboBox, which holds valueList, itemStrings
     * and defValue. Item 0 is the default entry, followed by one item per device value. setText
     * rebuilds the items.
     */
    class SyncPeriodComboBox extends MyComboBox implements SetTextCall {
        public SyncPeriodComboBox() {}

        public void makeItemStrings() {
            removeAllItems();

            if ( !parent.dummyMode ) {
                int length = 0;

                try {
                    valueList = parent.getCurrentDevice().realDevice.getPageDataValueList( 3, 1, 0x10000001 ).getValueList();
                    // A device list of 100 or more values is cut to a single entry.
                    length = ( valueList.length >= 100 ) ? 1 : valueList.length;
                }
                catch ( Exception e ) {}

                itemStrings = new String[length + 1];

                // The default entry shows defValue as a number when it is not -1 and below 65535;
                // otherwise it shows Disabled.
                if ( ( defValue != -1 ) && ( defValue < 65535 ) ) {
                    itemStrings[0] = Integer.toString( defValue );
                }
                else {
                    itemStrings[0] = parent.getProperty( "Disabled" );
                }

                addItem( itemStrings[0] );

                for ( int i = 0; i < length; i++ ) {
                    // A value of 0 is shown as Continuous, and any other value as its number.
                    if ( valueList[i] == 0 ) {
                        itemStrings[i + 1] = parent.getProperty( "CtlrParaPaneContinuous" );
                    }
                    else {
                        itemStrings[i + 1] = Integer.toString( valueList[i] );
                    }

                    addItem( itemStrings[i + 1] );
                }
            }
            else {
                // dummyMode uses seven fixed entries whose valueList values (-1, 0, 30, 60, 120,
                // 300, 600) line up with the strings by index. It then selects value -1, the
                // Disabled entry.
                itemStrings = new String[7];
                valueList = new int[7];
                addItem( parent.getProperty( "Disabled" ) );
                addItem( parent.getProperty( "CtlrParaPaneContinuous" ) );
                addItem( "30" );
                addItem( "60" );
                addItem( "120" );
                addItem( "300" );
                addItem( "600" );
                itemStrings[0] = parent.getProperty( "Disabled" );
                itemStrings[1] = parent.getProperty( "CtlrParaPaneContinuous" );
                itemStrings[2] = "30";
                itemStrings[3] = "60";
                itemStrings[4] = "120";
                itemStrings[5] = "300";
                itemStrings[6] = "600";

                valueList[0] = -1;
                valueList[1] = 0;
                valueList[2] = 30;
                valueList[3] = 60;
                valueList[4] = 120;
                valueList[5] = 300;
                valueList[6] = 600;

                setSelectedByValue( -1 );
            }
        }

        public void setText() {
            // makeItemStrings also clears the items, so this removal runs a second time on an
            // already empty list.
            this.removeAllItems();
            this.makeItemStrings();
        }
    }

    void this_ancestorAdded( AncestorEvent e ) {
    	// Locks the primary agent and authenticates with the device's stored login password and
    	// the parent's user level. Only when both succeed are the SNMP and SNTP settings reloaded,
    	// but the fields below are filled from agentConfig either way.
    	boolean isAuthenticateFail=false;
    	try{
	        parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(parent.getCurrentDevice().loginPassword, parent.UserLevel);
	    	parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd(parent.getCurrentDevice().loginPassword);
		}catch(Exception ex){
			isAuthenticateFail=true;
			System.out.println("Failed to lock/authenticate");
			ex.printStackTrace();
		}	 
        
		if(!isAuthenticateFail){
			parent.getCurrentDevice().realDevice.initSNMPConfig();
			parent.getCurrentDevice().realDevice.initSNTPConfig();
		}
        
        txtSnmpCommunity.setText( parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity() );
        String[] ips = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();
        listIPModel.clear();

        for ( int i = 0; i < ips.length; i++ ) {
            listIPModel.addElement( ips[i] );
        }

        listSntpIP.setModel( listIPModel );

        int pollTime = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();

        // A stored poll time of -1 is shown as an empty field; applySNTP and isSNTPRevised map the
        // empty field back to -1.
        if ( pollTime != -1 ) {
            txtPollingPeriod.setText( String.valueOf( pollTime ) );
        }
        else {
            txtPollingPeriod.setText( "" );
        }
    }

    void this_ancestorRemoved( AncestorEvent e ) {
        // run notices the flag only after its current one-second sleep ends.
        stop = true;
    }

    public void run() {
        try {
            // Each pass copies the controller time into timeMiliSeconds and dateModel, which
            // replaces any date the user has typed but not yet applied. An interrupt ends the loop
            // quietly.
            while ( !stop ) {
                timeMiliSeconds = parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
                ctlrDate.setTime( timeMiliSeconds );
                dateModel.setValue( ctlrDate );

                this.repaint();
                // Sets the name of the panel component on each pass, not the name of the thread.
                this.setName( "ControllerParamPanel" );
                Thread.sleep( 1000 );
            }
        }
        catch ( InterruptedException e ) {}

        System.out.println( "ControllerParamPanel Thread stop" );
    }

    public void setText() {
        // Relabels every control and rebuilds the combo items. removeAllItems drops each
        // selection, so the refresh call at the end is needed to restore them from the device.
        cacheParamBox.setLabel( parent.getProperty( "CtlrParaPaneCache" ) );
        ctlrParamBox.setLabel( parent.getProperty( "CtlrParaPaneCtlr" ) );
        l_writePolicy.setText( parent.getProperty( "CtlrParaPaneCacheWb" ) + ": " );
        l_optimizePolicy.setText( parent.getProperty( "CtlrParaPaneOptimize" ) + ": " );
        l_writePolicy.setToolTipText( parent.getProperty( "CtlrParaPaneCacheWb" ) );
        l_optimizePolicy.setToolTipText( parent.getProperty( "CtlrParaPaneOptimize" ) );
        l_ctlrName.setText( parent.getProperty( "CtlrParaPaneCtlrName" ) + ": " );
        l_ctlrName.setToolTipText( parent.getProperty( "CtlrParaPaneCtlrName" ) );
        tf_ctlrName.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo( "" ) == 0 ? parent.getProperty( "N/A" ) : parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName() );

        l_uniqueID.setText( parent.getProperty( "CtlrParaPaneUniId" ) + ": " );
        l_uniqueID.setToolTipText( parent.getProperty( "CtlrParaPaneUniId" ) );
        // Unlike refresh, the ID is not upper-cased here; the refresh call at the end sets it
        // again in upper case.
        tf_uniqueID.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo( "" ) == 0 ? parent.getProperty( "NotDefined" ) : parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID() );
        l_timeZone.setText( parent.getProperty( "TimeZone" ) + "(GMT):" );
        l_dateTime.setText( parent.getProperty( "Date/Time" ) + ":" );
        l_timeZone.setToolTipText( parent.getProperty( "TimeZone" ) + "(GMT)" );
        l_dateTime.setToolTipText( parent.getProperty( "Date/Time" ) );
        bt_apply.setActionCommand( parent.getProperty( "ButApply" ) );
        bt_apply.setText( parent.getProperty( "ButApply" ) );
        l_sdramECC.setText( parent.getProperty( "CtlrParaPaneSdramEcc" ) + ":" );
        l_sdramECC.setToolTipText( parent.getProperty( "CtlrParaPaneSdramEcc" ) );
        l_syncPeriod.setText( parent.getProperty( "CtlrParaPanePeriodCacheFlushTime" ) + " (" + parent.getProperty( "Sec" ) + "): " );
        l_syncPeriod.setToolTipText( parent.getProperty( "CtlrParaPanePeriodCacheFlushTime" ) + " (" + parent.getProperty( "Sec" ) + ")" );
        cb_writePolicy.removeAllItems();
        cb_writePolicy.addItem( parent.getProperty( "Disabled" ) );
        cb_writePolicy.addItem( parent.getProperty( "Enabled" ) );
        cb_optimizePolicy.removeAllItems();
        cb_optimizePolicy.addItem( parent.getProperty( "CtlrParaPaneRandomIo" ) );
        cb_optimizePolicy.addItem( parent.getProperty( "CtlrParaPaneSeqIo" ) );
        cb_sdramECC.removeAllItems();
        cb_sdramECC.addItem( parent.getProperty( "Disabled" ) );
        cb_sdramECC.addItem( parent.getProperty( "Enabled" ) );
        cb_syncPeriod.setText();
        refresh();
    }

    public void refresh() {
        // get data for comboBox
        if ( parent.dummyMode ) {
            // dummyMode selects index 0 for both policies and rebuilds the fixed sync-period list,
            // without touching realDevice.
            cb_writePolicy.setSelectedIndex( 0 );
            cb_optimizePolicy.setSelectedIndex( 0 );
            cb_syncPeriod.makeItemStrings();
        }
        else {
            // Outside dummyMode, the mode word is read fresh, and its bits 0, 8 and 16-18 select
            // write-back, optimization and sync period as in jbInit.
            long mode = parent.getCurrentDevice().realDevice.getPage31().getMode();
            cb_writePolicy.setSelectedIndex( ( int ) ( mode & 0x1 ) );
            cb_optimizePolicy.setSelectedIndex( ( int ) ( ( mode & 0x100 ) >> 8 ) );
            cb_sdramECC.setSelectedIndex( parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc() );

            try {
                // A failure to load the sync value list is ignored, so the combo keeps its current
                // items before the index from mode is applied.
                cb_syncPeriod.setData( parent.getCurrentDevice().realDevice.getPageDataValueList( 3, 1, 0x10000001 ) );
            }
            catch ( Exception e ) {
            }
            
            cb_syncPeriod.setSelectedIndex( ( int ) ( ( mode & 0x70000 ) >> 16 ) );
        }

        // get data from Controller Parameter
        tf_ctlrName.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo( "" ) == 0 ? parent.getProperty( "N/A" ) : parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName() );
        tf_uniqueID.setText( parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().compareTo( "" ) == 0 ? parent.getProperty( "NotDefined" ) : parent.getCurrentDevice().ctlrParameter.controllerParam.getUniqueID().toUpperCase() );

        int zone = parent.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone();
        // The same mapping as jbInit: the zone plus 51 gives the combo index.
        cb_timeZone.setSelectedIndex( ( zone + 51 ) );

        cb_sdramECC.setSelectedIndex( parent.getCurrentDevice().ctlrParameter.controllerParam.getSdramEcc() );

        // Resets the baseline that ApplySetting compares the spinner against, and puts the
        // controller time into the spinner.
        timeMiliSeconds = parent.getCurrentDevice().ctlrParameter.controllerParam.getDateTime();
        ctlrDate.setTime( timeMiliSeconds );
        dateModel.setValue( ctlrDate );

        // The same lock, authenticate and reload sequence as this_ancestorAdded. A failure is
        // printed, and the fields are still filled from the current agentConfig.
        boolean isAuthenticateFail=false;
    	try{
	        parent.getCurrentDevice().realDevice.forceLockOnPrimaryAgent(parent.getCurrentDevice().loginPassword, parent.UserLevel);
	    	parent.getCurrentDevice().realDevice.authenticatePrimaryControllerByPwd(parent.getCurrentDevice().loginPassword);
		}catch(Exception ex){
			isAuthenticateFail=true;
			System.out.println("Failed to lock/authenticate");
			ex.printStackTrace();
		}	 
        
		if(!isAuthenticateFail){
			parent.getCurrentDevice().realDevice.initSNMPConfig();
			parent.getCurrentDevice().realDevice.initSNTPConfig();
		}
        txtSnmpCommunity.setText( parent.getCurrentDevice().realDevice.agentConfig.getSNMPCommunity() );
        String[] ips = parent.getCurrentDevice().realDevice.agentConfig.getSNTPIP();
        listIPModel.clear();

        for ( int i = 0; i < ips.length; i++ ) {
            listIPModel.addElement( ips[i] );
        }

        listSntpIP.setModel( listIPModel );

        int pollTime = parent.getCurrentDevice().realDevice.agentConfig.getSNTPPollTime();

        // A stored -1 is shown as an empty polling field, matching what applySNTP sends for an
        // empty field.
        if ( pollTime != -1 ) {
            txtPollingPeriod.setText( String.valueOf( pollTime ) );
        }
        else {
            txtPollingPeriod.setText( "" );
        }
    }
}
