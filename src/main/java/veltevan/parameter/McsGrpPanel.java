/*
 * Builds and drives a panel that lists the device's channels on the left and, for the chosen
 * channel, shows its settings: channel mode, transfer clock and width, termination, parity, issue
 * LIP, node and port names, ID lists and iSCSI group. It writes changes back to the channel
 * objects. Every selection path (a click on the channel list, the navigation tree, refresh, a
 * language change and jbInit itself) ends in SetSelectedChannelIndex, which stores selChl and
 * rebuilds the parameter panes, the ID checkbox lists and the group list from that channel. The ID
 * and group list models hold JCheckBox objects, so each box is both the stored state and the drawn
 * cell, and the mouse listeners toggle and enable them in place. Apply asks for confirmation and
 * refuses a group change on a mapped channel. ApplySetting then starts a SwingWorker that picks
 * its branch by the selected tab's title, writes only that tab's values and reports failures or a
 * needed reset through the msg dialogs.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Receives language changes through SetTextCall's setText; the other entry points are the
 * constructor, the tree listener, refresh, canApplyFibreP2P and SetSelectedChannelIndex.
 */
public class McsGrpPanel extends JPanel implements SetTextCall{
  /**
   * Each ButtonGroup makes its radio pair mutually exclusive: groupTerm holds the termination
   * pair, groupParity the parity pair and groupIssueLip the issue LIP pair; the buttons are added
   * in jbInit.
   */
  ButtonGroup      groupTerm = new ButtonGroup();
  ButtonGroup      groupParity=new ButtonGroup();
  ButtonGroup      groupIssueLip=new ButtonGroup();
  /**
   * Navigation tree node whose user object is the configChannelString text;
   * NaviTreeSelectionListener compares the selected node's user object with that same property,
   * and setText refreshes it so the match still holds after a language change.
   */
  DefaultMutableTreeNode     rootNode;
  NaviTreeSelectionListener  treeListener;

  /**
   * Draws the DummyChannel entries of the channel list; installed on chlView in jbInit.
   */
  MyCellRenderer            cellRenderer = new MyCellRenderer();

  MainFrame parent;
  /**
   * Owns the channel list model; in this file its setSelectedIndex(i) is used to obtain the
   * DummyChannel at index i, and getSelectedChannel to obtain the channel currently chosen.
   */
  ChannelListViewPane chlView;
  GridLayout gridLayout1 = new GridLayout();
  /**
   * Left-click listener that passes the channel list's selected index to SetSelectedChannelIndex.
   */
  MouseListenerOnChannelList channelListListener = new MouseListenerOnChannelList();
  /**
   * Detail tabs; setTabbedPanel clears them and adds jPanel2 under the group tab title, and
   * ApplySetting chooses what to write by comparing the selected tab's title with property texts.
   */
  JTabbedPane tabPaneChannelInfo = new JTabbedPane();
  JPanel paramPane=new JPanel();
  JPanel  pidPane=new JPanel();
  JPanel  sidPane=new JPanel();
  JPanel nNamePane = new JPanel();
  JPanel pNamePane = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel panDefTxClock = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel panIssueLip=new JPanel();
  JPanel panDefTxWidth = new JPanel();
  JPanel panTermination = new JPanel();
  JLabel l_curTxClock = new JLabel();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flayIssueLip=new FlowLayout();
  JLabel l_defTxClock = new JLabel();
  /**
   * Filled per channel by initXferClock from the channel's clock list; ApplySetting compares its
   * selected text with the channel's default clock string.
   */
  JComboBox cbb_defTxClock = new JComboBox();
  JLabel l_curTxWidth = new JLabel();
  JLabel l_defTxWidth = new JLabel();
  JLabel labIssueLip=new JLabel();
  /**
   * Parallel arrays rebuilt by setChipInforPanel, one entry per chip information row; index i of
   * each array belongs to the same row.
   */
  JLabel[] labChipInfor;
  JPanel[] panChipInfor;
  FlowLayout[] flowLayoutChipInfor;
  /**
   * Filled by initXferWidth for type 0 channels; its selected index is the value ApplySetting
   * writes as the transfer width.
   */
  JComboBox cbb_defTxWidth = new JComboBox();
  JRadioButton rb_termDisable = new JRadioButton();
  JRadioButton rb_termEnable = new JRadioButton();
  JLabel l_termination = new JLabel();
  JComboBox cboxSidAuto = new JComboBox();
 
  /**
   * Five radio icons loaded in jbInit for the normal, selected, pressed, rollover and
   * rollover-selected states; all six radio buttons share them.
   */
  javax.swing.Icon rb,rbs,rbp,rbr,rbrs;
  JScrollPane jScrollGroup = new JScrollPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  JScrollPane jScrollPane2 = new JScrollPane();
  JScrollPane nNameScroll = new JScrollPane();
  JScrollPane pNameScroll = new JScrollPane();
  /**
   * Group list model: one JCheckBox per entry of the device's HCs map, labelled with its index;
   * setChannelGroup checks only the channel's current group.
   */
  DefaultListModel grouplistModel = new DefaultListModel();
  JList list_group = new JList(grouplistModel);
  /**
   * Public models of JCheckBox items whose text is the numeric ID; ApplySetting and
   * MouseListenerOnIDList parse that text back with Integer.parseInt, so the text must stay a
   * plain number.
   */
  public DefaultListModel pidListModel = new DefaultListModel();
  public DefaultListModel sidListModel = new DefaultListModel();
  JList list_pid = new JList(pidListModel);
  JList list_sid = new JList(sidListModel); 
  /**
   * Created in jbInit; initWpnn replaces their models with the selected channel's node and port
   * name models.
   */
  JList pNameList = null;
  JList nNameList = null;
  FlowLayout flowLayout8 = new FlowLayout();
  /**
   * One renderer serves the group, PID and SID lists; it returns the model's own JCheckBox, so
   * those models must hold only JCheckBox values.
   */
  MyIdCellRenderer idListRenderer = new MyIdCellRenderer();
  /**
   * Shared by list_pid and list_sid; it tells them apart by the component names pid and sid set in
   * jbInit.
   */
  MouseListenerOnIDList idListListener = new MouseListenerOnIDList();
  MouseListenerOnGroupList groupListListener = new MouseListenerOnGroupList();
  
  JPanel chipInforPane=new JPanel();
  JPanel groupPane = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel nNamepNamePane = new JPanel();
  /**
   * groupBox1 holds the PID combo and list, groupBox2 the SID combo, the SID auto combo and the
   * SID list, and groupBox3 the group list.
   */
  GroupBox groupBox1 = new GroupBox();
  GroupBox groupBox2 = new GroupBox();
  GroupBox groupBox3 = new GroupBox();
  GroupBox nNameGroupBox = new GroupBox();
  GroupBox pNameGroupBox = new GroupBox();
  FlowLayout flowLayout9 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout15= new FlowLayout();
  FlowLayout nNameFLayout= new FlowLayout();
  FlowLayout pNameFLayout= new FlowLayout();
  FlowLayout npNameflowLayout=new FlowLayout();
  TitledBorder titledBorder1;
  BorderLayout borderLayout1 = new BorderLayout();
  
  JPanel panWnn = new JPanel();
  JPanel panWpn = new JPanel();
  FlowLayout flowLayout12 = new FlowLayout();
  FlowLayout flowLayout13 = new FlowLayout();
  JLabel l_nodeName = new JLabel();
  JLabel l_portName = new JLabel();
  JLabel l_fibreNodeName = new JLabel();
  JLabel l_fibrePortName = new JLabel();
  PanelTitle panTitle;
  JPanel jPanel10 = new JPanel();
  FlowLayout flowLayout14 = new FlowLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel11 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Apply button; SetSelectedChannelIndex disables it on trunk group members other than the one
   * with the lowest physical channel number.
   */
  JButton btn_apply = new JButton();
  JPanel jPanel7 = new JPanel();
  TitledBorder titledBorder2;
  JPanel panParity=new JPanel();
  JLabel jLabel1 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  JRadioButton rbutParityDisable = new JRadioButton();
  JRadioButton rbutParityEnable = new JRadioButton();
  
  JRadioButton rbIssueLipNo = new JRadioButton();
  JRadioButton rbIssueLipYes = new JRadioButton();
  //Next are for channel mode
  JPanel panChlMode=new JPanel();
  FlowLayout flayChlMode=new FlowLayout();
  JLabel labChlMode=new JLabel();
  /**
   * Dialog helper taken from the parent frame in the constructor; every warning, error and
   * confirmation in this panel goes through it.
   */
  JOptionPanel msg;
  /**
   * Mode choices built by initChlMode; ApplySetting maps the chosen item text back to a mode
   * number.
   */
  JComboBox cboxChlMode=new JComboBox();
  /**
   * Channel chosen by the last valid SetSelectedChannelIndex call; it stays null until then, and
   * the init methods and listeners here dereference it, so they must run after a selection.
   */
  public DummyChannel selChl=null;
  
  int supportRccType = -1;
  int rccCount = -1;
  
  /**
   * HTML font colour for the current-value text in the clock and width labels.
   */
  String color="blue";
  /**
   * Recomputed by initChlMode for each selected channel; it decides whether the channel mode pane
   * is shown.
   */
  boolean canChangeChlMode=true;
  boolean noReset=false;
  /**
   * Set true by writes in ApplySetting whose success should be followed by the reset notice; a
   * parity write clears it and sets noReset instead, and it is cleared after an apply that runs to
   * the end.
   */
  boolean reset=false;
  
  /**
   * Single-ID combos used when channel mode bit 0 is clear, and as a read-only display for type 5;
   * for type 2 the first item is the Auto or Disable text, which shifts every numeric ID one index
   * up.
   */
  public JComboBox cmbPidDrvId = new JComboBox();
  public JComboBox cmbSidDrvId = new JComboBox();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  VerticalFlowLayout nNameVerticalFlowLayout = new VerticalFlowLayout();
  VerticalFlowLayout pNameVerticalFlowLayout = new VerticalFlowLayout();
  VerticalFlowLayout vFloeLayoutChipInfor = new VerticalFlowLayout();
  BorderLayout borderLayout3 = new BorderLayout();
 

   /**
    * Reads msg from the parent before building, and runs init before jbInit because jbInit
    * installs the renderer and the listener on the chlView that init creates; an exception is
    * printed and swallowed, which can leave the panel partly built.
    */
   public McsGrpPanel(MainFrame parent){
    this.parent=parent;
    this.msg = this.parent.msg;
    try{
      init();
      jbInit();
    }
    catch(Exception e){
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  private void init()
  {
  // Passes the frame and this panel to the view; the view supplies the channel list model that
  // every selection method reads.
  chlView = new ChannelListViewPane(this.parent, this);
  	chlView.getListModel();
  }

  /**
   * Creates and styles every component, nests the panels, attaches listeners and icons, and ends
   * by selecting the first channel, which fills all detail panes.
   */
  private void jbInit() throws Exception
  {
    // The name lists must exist before the styling calls further down and before nNameScroll and
    // pNameScroll take them as their views.
    nNameList = new JList();
    pNameList = new JList();
    // Tree node and panel title both take the configChannelString text that the tree listener
    // later matches.
    rootNode = new DefaultMutableTreeNode(parent.getProperty("configChannelString"));
    panTitle = new PanelTitle(parent, parent.getProperty("configChannelString"));
    treeListener = new NaviTreeSelectionListener();
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    chlView.addCellRenderer(cellRenderer);
    this.setLayout(verticalFlowLayout2);
    chlView.setBorder(BorderFactory.createEtchedBorder());
    chlView.setMinimumSize(new Dimension(350, 360));
    chlView.setPreferredSize(new Dimension(350, 360));
    tabPaneChannelInfo.setTabPlacement(JTabbedPane.TOP);
    tabPaneChannelInfo.setBackground(MainFrame.secondBackground);
    tabPaneChannelInfo.setFont(new Font("Dialog", Font.BOLD, 13));
    tabPaneChannelInfo.setForeground(SystemColor.textHighlight);
    tabPaneChannelInfo.setMinimumSize(new Dimension(660, 300));
    tabPaneChannelInfo.setPreferredSize(new Dimension(660, 300));
    // paramPane stacks one row panel per setting vertically; the init methods show or hide those
    // rows for each channel.
    paramPane.setLayout(verticalFlowLayout1);
    paramPane.setBackground(MainFrame.secondBackground);
    paramPane.setBorder(BorderFactory.createEtchedBorder());
    paramPane.setMinimumSize(new Dimension(660, 900));
    paramPane.setPreferredSize(new Dimension(660, 900));
    pidPane.setLayout(verticalFlowLayout3);
    sidPane.setLayout(verticalFlowLayout4);
    nNamePane.setLayout(nNameVerticalFlowLayout);
    pNamePane.setLayout(pNameVerticalFlowLayout);
    l_curTxClock.setMaximumSize(new Dimension(370, 17));
    l_curTxClock.setMinimumSize(new Dimension(370, 17));
    l_curTxClock.setPreferredSize(new Dimension(370, 17));
    l_curTxClock.setText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi")+":");
    jPanel1.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(5);
    panDefTxClock.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(5);
    jPanel3.setLayout(flowLayout4);
    panIssueLip.setLayout(flayIssueLip);
    panIssueLip.setBackground(MainFrame.secondBackground);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flayIssueLip.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(5);
    flayIssueLip.setHgap(5);
    panDefTxWidth.setLayout(flowLayout5);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setHgap(5);
    panTermination.setLayout(flowLayout6);
    flowLayout6.setAlignment(FlowLayout.LEFT);
    flowLayout6.setHgap(5);
    l_defTxClock.setMaximumSize(new Dimension(150, 17));
    l_defTxClock.setMinimumSize(new Dimension(150, 17));
    l_defTxClock.setPreferredSize(new Dimension(150, 17));
    l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi")+":");
    cbb_defTxClock.setMinimumSize(new Dimension(80, 26));
    cbb_defTxClock.setPreferredSize(new Dimension(80, 26));
    l_curTxWidth.setMaximumSize(new Dimension(280, 17));
    l_curTxWidth.setMinimumSize(new Dimension(280, 17));
    l_curTxWidth.setPreferredSize(new Dimension(280, 17));
    l_curTxWidth.setIconTextGap(4);
    l_curTxWidth.setText(parent.getProperty("hostChannelListPanelCurTxWidthLabel")+":");
    labIssueLip.setMaximumSize(new Dimension(280, 17));
    labIssueLip.setMinimumSize(new Dimension(280, 17));
    labIssueLip.setPreferredSize(new Dimension(280, 17));
    labIssueLip.setIconTextGap(4);
    labIssueLip.setText(parent.getProperty("hostChannelListPanelIssueLipLabel")+":");
    l_defTxWidth.setMaximumSize(new Dimension(150, 17));
    l_defTxWidth.setMinimumSize(new Dimension(150, 17));
    l_defTxWidth.setPreferredSize(new Dimension(150, 17));
    l_defTxWidth.setText(parent.getProperty("hostChannelListPanelDefTxWidthLabel")+":");
    cbb_defTxWidth.setMinimumSize(new Dimension(80, 26));
    cbb_defTxWidth.setPreferredSize(new Dimension(80, 26));
    cbb_defTxWidth.setEditable(false);
    rb_termDisable.setBackground(MainFrame.secondBackground);
    rb_termDisable.setAlignmentY(0.5F);
    rb_termDisable.setText(parent.getProperty("Disabled"));
    rb_termEnable.setBackground(MainFrame.secondBackground);
    rb_termEnable.setAlignmentY(0.5F);
    rb_termEnable.setSelected(true);
    rb_termEnable.setText(parent.getProperty("Enabled"));
    l_termination.setMaximumSize(new Dimension(150, 17));
    l_termination.setMinimumSize(new Dimension(150, 17));
    l_termination.setPreferredSize(new Dimension(150, 17));
    // cboxSidAuto holds just the Auto text; it stays hidden until setChannelIdPanel shows it in
    // place of the SID combo when the PID is Auto and the SID is Disable.
    cboxSidAuto.removeAllItems();
    cboxSidAuto.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
    l_termination.setHorizontalAlignment(JLabel.LEADING);
    l_termination.setText(parent.getProperty("hostChannelListPanelTerminationLabel")+":");
    jScrollGroup.getViewport().setBackground(MainFrame.mainBackground);
    jScrollGroup.setBorder(BorderFactory.createLineBorder(Color.black));
    jScrollGroup.setMinimumSize(new Dimension(80, 220));
    jScrollGroup.setPreferredSize(new Dimension(80, 220));
    jScrollPane1.getViewport().setBackground(MainFrame.mainBackground);
    jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));
    jScrollPane1.setMinimumSize(new Dimension(80, 220));
    jScrollPane1.setPreferredSize(new Dimension(80, 220));
    nNameScroll.getViewport().setBackground(MainFrame.mainBackground);
    nNameScroll.setBorder(BorderFactory.createLineBorder(Color.black));
    nNameScroll.setMinimumSize(new Dimension(200, 60));
    nNameScroll.setPreferredSize(new Dimension(200, 60));
    pNameScroll.getViewport().setBackground(MainFrame.mainBackground);
    pNameScroll.setBorder(BorderFactory.createLineBorder(Color.black));
    pNameScroll.setMinimumSize(new Dimension(200, 60));
    pNameScroll.setPreferredSize(new Dimension(200, 60));
    list_sid.setBackground(MainFrame.secondBackground);
    list_sid.setBorder(null);
    jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
    jScrollPane2.setBorder(BorderFactory.createLineBorder(Color.black));
    jScrollPane2.setMinimumSize(new Dimension(80, 220));
    jScrollPane2.setPreferredSize(new Dimension(80, 220));
    flowLayout8.setAlignment(FlowLayout.LEFT);
    groupBox3.setLayout(flowLayout15);
    groupBox3.setLabel("");
    // Assign-by-location devices label the two ID boxes slot A and slot B, other devices PID and
    // SID; setChannelIdPanel and setText repeat the same choice.
    if (!parent.getCurrentDevice().isAssignByLocation())
    {
      groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
      groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
    }
    else
    {
      groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
      groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
    }
    nNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
    pNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));
    groupBox1.setLayout(flowLayout10);
    groupBox2.setLayout(flowLayout11);
    nNameGroupBox.setLayout(nNameFLayout);
    pNameGroupBox.setLayout(pNameFLayout);
    chipInforPane.setBackground(MainFrame.secondBackground);
    groupPane.setBackground(MainFrame.secondBackground);
    jPanel6.setBackground(MainFrame.secondBackground);
    jPanel2.setBackground(MainFrame.secondBackground);
    panChlMode.setBackground(MainFrame.secondBackground);
    labChlMode.setBackground(MainFrame.secondBackground);
    chipInforPane.setBorder(BorderFactory.createEtchedBorder());
    chipInforPane.setDebugGraphicsOptions(0);
    chipInforPane.setLayout(vFloeLayoutChipInfor);
    groupPane.setDebugGraphicsOptions(0);
    groupPane.setLayout(new FlowLayout(FlowLayout.LEFT));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setDebugGraphicsOptions(0);
    jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
    jPanel6.setBorder(BorderFactory.createEtchedBorder());
    jPanel6.setDebugGraphicsOptions(0);
    jPanel6.setLayout(flowLayout9);
    nNamepNamePane.setBackground(MainFrame.secondBackground);
    nNamepNamePane.setDebugGraphicsOptions(0);
    nNamepNamePane.setLayout(npNameflowLayout);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    npNameflowLayout.setAlignment(FlowLayout.LEFT);
    flowLayout10.setHgap(0);
    flowLayout10.setVgap(0);
    flowLayout11.setHgap(0);
    flowLayout11.setVgap(0);
    flowLayout15.setHgap(0);
    flowLayout15.setVgap(0);
    nNameFLayout.setHgap(0);
    nNameFLayout.setVgap(0);
    pNameFLayout.setVgap(0);
    pNameFLayout.setHgap(0);
    pidPane.setBackground(MainFrame.secondBackground);
    pidPane.setBorder(null);
    sidPane.setBackground(MainFrame.secondBackground);
    sidPane.setBorder(null);
    nNamePane.setBackground(MainFrame.secondBackground);
    nNamePane.setBorder(null);
    pNamePane.setBackground(MainFrame.secondBackground);
    pNamePane.setBorder(null);
    pNameList.setBackground(MainFrame.secondBackground);
    pNameList.setBorder(null);
    nNameList.setBackground(MainFrame.secondBackground);
    nNameList.setBorder(null);
    list_group.setBackground(MainFrame.secondBackground);
    list_group.setBorder(null);
    list_group.setCellRenderer(idListRenderer);
    list_pid.setBackground(MainFrame.secondBackground);
    list_pid.setBorder(null);
    panWpn.setLayout(flowLayout12);
    panWnn.setLayout(flowLayout13);
    l_nodeName.setText("");
    flowLayout13.setAlignment(FlowLayout.LEFT);
    flowLayout13.setHgap(5);
    flowLayout13.setVgap(5);
    flowLayout12.setAlignment(FlowLayout.LEFT);
    flowLayout12.setHgap(5);
    flowLayout12.setVgap(5);
    l_fibreNodeName.setMaximumSize(new Dimension(80, 20));
    l_fibreNodeName.setMinimumSize(new Dimension(80, 20));
    l_fibreNodeName.setPreferredSize(new Dimension(80, 20));
    l_fibreNodeName.setText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel")+":");
    l_fibrePortName.setMaximumSize(new Dimension(80, 20));
    l_fibrePortName.setMinimumSize(new Dimension(80, 20));
    l_fibrePortName.setPreferredSize(new Dimension(80, 20));
    l_fibrePortName.setText(parent.getProperty("hostChannelListPanelFibrePortNameLabel")+":");
    jPanel10.setLayout(borderLayout3);
    this.setBackground(MainFrame.mainBackground);
    flowLayout14.setAlignment(FlowLayout.LEFT);
    jPanel11.setLayout(borderLayout2);
    jPanel11.setBackground(MainFrame.mainBackground);
    jPanel11.setMinimumSize(new Dimension(660, 360));
    jPanel11.setPreferredSize(new Dimension(660, 360));
    jPanel1.setBackground(MainFrame.secondBackground);
    panDefTxClock.setBackground(MainFrame.secondBackground);
    jPanel3.setBackground(MainFrame.secondBackground);
    jPanel3.setPreferredSize(new Dimension(281, 27));
    panIssueLip.setPreferredSize(new Dimension(281, 33));
    panDefTxWidth.setBackground(MainFrame.secondBackground);
    panTermination.setBackground(MainFrame.secondBackground);
    panWnn.setBackground(MainFrame.secondBackground);
    panWpn.setBackground(MainFrame.secondBackground);
    jPanel10.setBackground(MainFrame.mainBackground);
    btn_apply.setBackground(MainFrame.buttonColor);
    btn_apply.setText(parent.getProperty("applyButtonString"));
    btn_apply.addActionListener(new McsGrpPanel_btn_apply_actionAdapter(this));
    jPanel7.setPreferredSize(new Dimension(77, 40));
    jPanel7.setBackground(MainFrame.mainBackground);
    jPanel7.setMinimumSize(new Dimension(45, 35));
    jPanel7.setPreferredSize(new Dimension(45, 35));
    jLabel1.setMaximumSize(new Dimension(150, 17));
    jLabel1.setMinimumSize(new Dimension(150, 17));
    jLabel1.setOpaque(false);
    jLabel1.setPreferredSize(new Dimension(150, 17));
    jLabel1.setText(parent.getProperty("hostChannelListPanelParityCheckLabel")+":");
    panParity.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    rbutParityDisable.setText(parent.getProperty("Disabled"));
    rbutParityEnable.setText(parent.getProperty("Enabled"));
    rbutParityDisable.setBackground(MainFrame.secondBackground);
    rbutParityEnable.setBackground(MainFrame.secondBackground);
    rbIssueLipNo.setText(parent.getProperty("hostChannelListPanelIssueLipNoBut"));
    rbIssueLipYes.setText(parent.getProperty("hostChannelListPanelIssueLipYesBut"));
    rbIssueLipNo.setBackground(MainFrame.secondBackground);
    rbIssueLipYes.setBackground(MainFrame.secondBackground);
    panChlMode.setLayout(flayChlMode);
    flayChlMode.setAlignment(FlowLayout.LEFT);
    labChlMode.setMaximumSize(new Dimension(150, 17));
    labChlMode.setMinimumSize(new Dimension(150, 17));
    labChlMode.setPreferredSize(new Dimension(150, 17));
    labChlMode.setRequestFocusEnabled(true);
    labChlMode.setText(parent.getProperty("ChannelMode")+":");
    cboxChlMode.setPreferredSize(new Dimension(120, 26));
    groupParity.add(rbutParityDisable);
    groupParity.add(rbutParityEnable);
    groupIssueLip.add(rbIssueLipNo);
    groupIssueLip.add(rbIssueLipYes);
    panParity.setBackground(MainFrame.secondBackground);
    // Channel list on the west and the detail area in the centre; the apply button goes to the
    // south of jPanel11 further down.
    jPanel10.add(chlView, BorderLayout.WEST);
    jPanel10.add(jPanel11, BorderLayout.CENTER);
    jPanel11.add(tabPaneChannelInfo, BorderLayout.CENTER);
    panChlMode.add(labChlMode, null);
    panChlMode.add(cboxChlMode, null);
    paramPane.add(panChlMode, null);
    paramPane.add(jPanel1, null);
    jPanel1.add(l_curTxClock, null);
    paramPane.add(panDefTxClock, null);
    paramPane.add(jPanel3, null);
    jPanel3.add(l_curTxWidth, null);
    // labIssueLip goes into panIssueLip here, but panIssueLip joins paramPane only under the
    // condition below or when initIssueLip adds it.
    panIssueLip.add(labIssueLip, null);
    paramPane.add(panDefTxWidth, null);
    panDefTxWidth.add(l_defTxWidth, null);
    panDefTxWidth.add(cbb_defTxWidth, null);
    paramPane.add(panTermination, null);
    panTermination.add(l_termination, null);
    panTermination.add(rb_termEnable, null);
    panTermination.add(rb_termDisable, null);
    paramPane.add(panParity, null);
    panParity.add(jLabel1, null);
    panParity.add(rbutParityEnable, null);
    panParity.add(rbutParityDisable, null);
    panIssueLip.add(rbIssueLipNo, null);
    panIssueLip.add(rbIssueLipYes, null);
    panWnn.add(l_fibreNodeName, null);
    panWnn.add(l_nodeName, null);
    // The issue LIP pane is added only with the support347FW flag set, the supportIssueLip setting
    // equal to the text true, and outside dummy mode; No starts selected.
    if (parent.support347FW && parent.getSets("supportIssueLip").equals("true") && !parent.dummyMode)
    {
      paramPane.add(panIssueLip, null);
      rbIssueLipNo.setSelected(true);
    }
    paramPane.add(nNamepNamePane, null);
    panWpn.add(l_fibrePortName, null);
    panWpn.add(l_portName, null);
    jPanel6.add(groupBox1, null);
    jPanel6.add(groupBox2, null);
    nNamepNamePane.add(nNameGroupBox, null);
    nNamepNamePane.add(pNameGroupBox, null);
    groupBox3.add(groupPane, null);
    groupBox1.add(pidPane, null);
    nNameGroupBox.add(nNamePane, null);
    pNameGroupBox.add(pNamePane, null);
    groupPane.add(jScrollGroup, null);
    pidPane.add(cmbPidDrvId, null);
    pidPane.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(list_pid, null);
    jScrollGroup.getViewport().add(list_group, null);
    nNamePane.add(nNameScroll, null);
    nNameScroll.getViewport().add(nNameList, null);
    pNamePane.add(pNameScroll, null);
    pNameScroll.getViewport().add(pNameList, null);
    groupBox2.add(sidPane, null);
    sidPane.add(cmbSidDrvId, null);
    sidPane.add(cboxSidAuto, null);
    sidPane.add(jScrollPane2, null);
    // Default ID area: both combos and the SID list scroll visible, the SID auto combo hidden;
    // setChannelIdPanel restores the same state for each channel.
    cmbPidDrvId.setVisible(true);
    cmbSidDrvId.setVisible(true);
    cboxSidAuto.setVisible(false);
    jScrollPane2.setVisible(true);
    jScrollPane2.getViewport().add(list_sid, null);
    jPanel11.add(jPanel7, BorderLayout.SOUTH);
    jPanel7.add(btn_apply, null);
    panDefTxClock.add(l_defTxClock, null);
    panDefTxClock.add(cbb_defTxClock, null);
    chlView.addMouseListenerOnChannelList(channelListListener);
    groupTerm.add(rb_termEnable);
    groupTerm.add(rb_termDisable);
    this.add(jPanel10, null);
    // Icons are looked up by name through the parent frame; the same five icons go to every radio
    // button below.
    rb = parent.getImageIcon("radioButton_none");
    rbs = parent.getImageIcon("radioButton_select");
    rbp = parent.getImageIcon("radioButton_press");
    rbr = parent.getImageIcon("radioButton_mouseIn");
    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
    rb_termEnable.setIcon(rb);
    rb_termEnable.setPressedIcon(rbp);
    rb_termEnable.setRolloverIcon(rbr);
    rb_termEnable.setRolloverSelectedIcon(rbrs);
    rb_termEnable.setSelectedIcon(rbs);
    rb_termDisable.setIcon(rb);
    rb_termDisable.setPressedIcon(rbp);
    rb_termDisable.setRolloverIcon(rbr);
    rb_termDisable.setRolloverSelectedIcon(rbrs);
    rb_termDisable.setSelectedIcon(rbs);
    rbutParityEnable.setIcon(rb);
    rbutParityEnable.setPressedIcon(rbp);
    rbutParityEnable.setRolloverIcon(rbr);
    rbutParityEnable.setRolloverSelectedIcon(rbrs);
    rbutParityEnable.setSelectedIcon(rbs);
    rbutParityDisable.setIcon(rb);
    rbutParityDisable.setPressedIcon(rbp);
    rbutParityDisable.setRolloverIcon(rbr);
    rbutParityDisable.setRolloverSelectedIcon(rbrs);
    rbutParityDisable.setSelectedIcon(rbs);
    rbIssueLipNo.setIcon(rb);
    rbIssueLipNo.setPressedIcon(rbp);
    rbIssueLipNo.setRolloverIcon(rbr);
    rbIssueLipNo.setRolloverSelectedIcon(rbrs);
    rbIssueLipNo.setSelectedIcon(rbs);
    rbIssueLipYes.setIcon(rb);
    rbIssueLipYes.setPressedIcon(rbp);
    rbIssueLipYes.setRolloverIcon(rbr);
    rbIssueLipYes.setRolloverSelectedIcon(rbrs);
    rbIssueLipYes.setSelectedIcon(rbs);
    // The names pid and sid are read back by MouseListenerOnIDList to know which list was clicked,
    // for the one-ID-per-list check.
    list_pid.setCellRenderer(idListRenderer);
    list_sid.setCellRenderer(idListRenderer);
    list_group.addMouseListener(groupListListener);
    list_pid.setName("pid");
    list_sid.setName("sid");
    list_pid.addMouseListener(idListListener);
    list_sid.addMouseListener(idListListener);
    // The detail area stays hidden until SetSelectedChannelIndex receives an index inside the
    // list.
    jPanel11.setVisible(false);
    // Device page reads are skipped in dummy mode, which leaves supportRccType and rccCount at -1.
    if (!parent.dummyMode)
    {
      supportRccType = parent.getCurrentDevice().realDevice.getPage52().getRccBitmap();
      rccCount = parent.getCurrentDevice().realDevice.getPage52().getNumOfRcc();
    }
    cmbPidDrvId.setBackground(MainFrame.mainBackground);
    cmbSidDrvId.setBackground(MainFrame.mainBackground);
    jPanel2.add(groupBox3);
    // Fills the detail panes for the first channel; with an empty channel list index 0 fails the
    // range check and jPanel11 stays hidden.
    SetSelectedChannelIndex(0);
  }
  
  /**
   * Rebuilds chipInforPane from selChl: getChipInformation(0) gives the row identifiers and
   * getChipInformation(1) the matching contents, so the content array must be at least as long as
   * the identifier array. The pane is first taken out of the tabs; without the support348FW flag
   * its old rows are kept and only revalidated.
   */
  private void setChipInforPanel(int selectedIdx)
  {
  	tabPaneChannelInfo.remove(chipInforPane);
  	if (parent.getCurrentDevice().realDevice.support348FW)
  	{
  		chipInforPane.removeAll();
  		String[] strIdentifier = selChl.getRealChannel().getChipInformation(0);
  		String[] strContent = selChl.getRealChannel().getChipInformation(1);
  		int cnt = strIdentifier.length;
  		labChipInfor = new JLabel[cnt];
  		panChipInfor = new JPanel[cnt];
  		flowLayoutChipInfor = new FlowLayout[cnt];
  		for(int i = 0; i<cnt; i++){
  		   labChipInfor[i] = new JLabel();

     labChipInfor[i].setMaximumSize(new Dimension(370, 17));
     labChipInfor[i].setMinimumSize(new Dimension(370, 17));
     labChipInfor[i].setPreferredSize(new Dimension(370, 17));
     // Example: identifier X and content Y give an HTML label reading X: followed by Y in blue.
     labChipInfor[i].setText("<html>"+strIdentifier[i]+": <font color=\"blue\">"+strContent[i]+"</font></html>");
     panChipInfor[i] = new JPanel();
		 panChipInfor[i].add(labChipInfor[i]);
     flowLayoutChipInfor[i] = new FlowLayout();
		 flowLayoutChipInfor[i].setAlignment(FlowLayout.LEFT);
     flowLayoutChipInfor[i].setHgap(5);
     panChipInfor[i].setLayout(flowLayoutChipInfor[i]);
  	 panChipInfor[i].setBackground(MainFrame.secondBackground);
  	 chipInforPane.add(panChipInfor[i]);
  	}
  }
  	chipInforPane.revalidate();
  	chipInforPane.repaint();
  }
  
  /**
   * Walks every channel through chlView.setSelectedIndex and returns false at the first host
   * channel with more than one PID or more than one SID. For example, PIDs {0, 1} give false,
   * while an empty list, or host channels with at most one PID and one SID each, give true.
   * Non-host channels are not checked.
   */
  public boolean canApplyFibreP2P()
  {
  	DefaultListModel chlModel = chlView.getListModel();
    for (int i=0; i<chlModel.getSize(); i++)
    {
      DummyChannel  chl = chlView.setSelectedIndex(i);
      if (chl.isHostChannel())
      {
      	int[] pids = chl.getPID();
  			int[] sids = chl.getSID();
  			if (pids.length > 1 || sids.length > 1)
  				return false;
      }
    }
    return true;
  }
  
  /**
   * Builds one checkbox per entry of the device's HCs map, labelled 0 to n-1, checks the one equal
   * to the channel's iSCSI group index and selects that row. Example: 4 entries and group 2 give
   * boxes 0 to 3, with only box 2 checked and row 2 selected. A group index outside that range
   * leaves every box unchecked; any exception from the selection is printed.
   */
  private void setChannelGroup(int selectedIdx)
  {
  	DefaultListModel chlModel = chlView.getListModel();

    DummyChannel  chl = (DummyChannel)chlModel.getElementAt(selectedIdx);
    int grpCount = parent.getCurrentDevice().HCs.size();
    grouplistModel.removeAllElements();
    for(int i = 0; i<grpCount; i++) {
    	grouplistModel.addElement(new JCheckBox(Integer.toString(i)));
    	((JCheckBox)grouplistModel.elementAt(i)).setSelected(chl.getIscsiGroupIdx() == i);
    	((JCheckBox)grouplistModel.elementAt(i)).setEnabled(true);
    }
    try
    {
    	list_group.setSelectedIndex(chl.getIscsiGroupIdx());
    }
    catch(Exception e) {
    	e.printStackTrace();
    }
  }
  /**
   * Rebuilds the ID area for the channel at selectedIdx, reading mode and type from selChl. With
   * mode bit 0 clear, the channel takes one PID and one SID through the combos; with it set, IDs
   * are picked in the checkbox lists, except type 5, which shows its IDs in disabled combos. The
   * rows shown cover idStart to idStart + idCount - 1.
   */
  private void setChannelIdPanel(int selectedIdx)
  {
    DefaultListModel chlModel = chlView.getListModel();

    DummyChannel  chl = (DummyChannel)chlModel.getElementAt(selectedIdx);
    
    int[] pids = chl.getPID();
    int[] sids = chl.getSID();
    int idStart = 0;
    int idCount = 16;
    // Range for type 2: 126 IDs from 0 when there are no PIDs and an empty SID array, or in mode 0
    // with PID 127; the channel's fibre ID base as idStart when mode bit 0 is set; otherwise the
    // 16-ID block holding the first PID. Example: PID 37 gives 37/16 = 2 in integer division, so
    // idStart is 32. That last case reads pids[0], so it needs at least one PID.
    if (chl.getChannelType() == 2)
    {
    	if ((pids.length==0 && (sids != null && sids.length==0)) || (((selChl.getChannelMode()*1)==0) &&
    			(pids.length>0 && pids[0]==127)))
    		idCount = 126;
    	else if ((selChl.getChannelMode()&0x01)==1)
    		idStart = chl.getFibreIdBase();
    	else
    		idStart = 16 * (int)Math.ceil(pids[0]/16);
    }
    // The block starting at 112 is cut to 14 IDs, 112 to 125, so it ends at the same top ID as the
    // 126-ID range.
    if (idStart == 112)
    	idCount = 14;
    
    // Resets the ID area before the mode branches below adjust it: label ID, SID box hidden, both
    // models emptied, combos visible and enabled, apply enabled.
    groupBox1.setLabel("ID");
    groupBox2.setVisible(false);
    pidListModel.removeAllElements();
    sidListModel.removeAllElements();
    cmbPidDrvId.setVisible(true);
    cmbSidDrvId.setVisible(true);
    
    cboxSidAuto.setVisible(false);
    jScrollPane2.setVisible(true);
    cmbPidDrvId.setEnabled(true);
    cmbSidDrvId.setEnabled(true);
    btn_apply.setEnabled(true);
    // Mode bit 0 clear is the single-ID combo path; the range computed above is replaced by 0 to
    // 15, or 0 to 125 for type 2.
    if ((selChl.getChannelMode()&0x01) == 0)
    {
    	cmbPidDrvId.removeAllItems();
    	cmbPidDrvId.setVisible(true);
   	  groupBox1.setVisible(true);
   	  cmbSidDrvId.removeAllItems();
   	  cmbSidDrvId.setVisible(true);
   	  cmbSidDrvId.setEnabled(true);
   	  groupBox2.setVisible(false);
   	  idStart = 0;
   	  idCount = 16;
   	  if (selChl.getChannelType() == 2)
   	  	idCount = 126;
   	  String selId = "";
   	  // PID 127 is shown as the Auto text and other PIDs as their number; with no PIDs, selId
   	  // stays empty and matches no item.
   	  if (pids != null && pids.length > 0)
   	  {
   	  	if (pids[0] == 127)
   	  		selId = parent.getProperty("hostChannelListPanelIdAuto");
   	  	else
   	  		selId = Integer.toString(pids[0]);
   	  }
   	  // j is the index offset caused by the leading Auto item of type 2. Example: type 2 with PID
   	  // 5 gives the items Auto, 0, 1 and so on, and ID 5 sits at index 6. With PID 127 no number
   	  // matches, and Auto stays selected because a JComboBox selects the first item added to an
   	  // empty model.
   	  int j= 0;
   	  if (selChl.getChannelType() == 2)
   	  {
   	  	cmbPidDrvId.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
   	  	j = 1;
   	  }
   	  for(int i = 0; i<idCount; i++)
   	  {
   	    cmbPidDrvId.addItem(Integer.toString(i));
        if (Integer.toString(i).equals(selId))
        	cmbPidDrvId.setSelectedIndex(i+j);
   	  }

  	  // Redundant devices label the boxes PID and SID, or slot A and slot B when assigning by
  	  // location, and show the SID box.
  	  if (parent.getCurrentDevice().isRedundantEnabled())
      {
				if (!parent.getCurrentDevice().isAssignByLocation())
				{
					groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));			 
	    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
 				}
 				else
 				{
 					groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));			 
	    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
 				}
      	groupBox2.setVisible(true);      	 
	      if (sids != null && sids.length > 0)
  	    {
  	  	  // SID 255 is shown as the Disable text, so no number in the loop below matches it.
  	  	  if (sids[0] == 255)
  	  		  selId = parent.getProperty("hostChannelListPanelIdDisable");
  	  	  else
  	  		  selId = Integer.toString(sids[0]);
  	    }
      	// The Disable item takes index 0 for type 2, and the numeric loop below reuses j from the
      	// PID path, which is 1 exactly in that case.
      	if (selChl.getChannelType()==2)
      		cmbSidDrvId.addItem(parent.getProperty("hostChannelListPanelIdDisable"));
      	
      	// Without SIDs no numeric items are added, and the SID selection is cleared to -1.
      	if (sids != null && sids.length > 0)
      	{
      		for(int i = 0; i<idCount; i++)
      		{
      			cmbSidDrvId.addItem(Integer.toString(i));
            if (Integer.toString(i).equals(selId))
            	cmbSidDrvId.setSelectedIndex(i+j);
      		}
      	}
      	else
        	cmbSidDrvId.setSelectedIndex(-1);
    	}
       	
  	  // When the PID combo shows Auto and the SID combo shows Disable, the single-item cboxSidAuto
  	  // replaces the SID combo on screen. The PID combo has a selected item here because at least
  	  // 16 items were just added to it; a null SID selection simply fails the equals test.
  	  if (cmbPidDrvId.getSelectedItem().toString().equals(parent.getProperty("hostChannelListPanelIdAuto")) && parent.getProperty("hostChannelListPanelIdDisable").equals(cmbSidDrvId.getSelectedItem()))
    	{
	      cmbSidDrvId.setVisible(false);
	      cboxSidAuto.setVisible(true);
	      jScrollPane2.setVisible(true);
	    }      	
    }
   	else
   	{
   		// Mode bit 0 set: type 5 fills the PID combo with plain numbers (no Auto item, so j stays
   		// 0 and index equals ID) and then disables both combos so they only display; other types
   		// hide both combos and use the checkbox lists.
   		if (selChl.getChannelType() == 5)
   		{
   			cmbPidDrvId.removeAllItems();
   			String selId = "";
   			if (pids != null && pids.length > 0)
   			{
   				if (pids[0] == 127)
   					selId = parent.getProperty("hostChannelListPanelIdAuto");
   				else
   					selId = Integer.toString(pids[0]);
   			}
   	  	int j= 0;
   	  	for(int i = 0; i<idCount; i++)
   	    	{
   	        cmbPidDrvId.addItem(Integer.toString(i));
              if (Integer.toString(i).equals(selId))
              	cmbPidDrvId.setSelectedIndex(i+j);
   	
   	     	}
   	  	// Redundant type 5 channels also fill the SID combo; SID 255 becomes the Disable text and
   	  	// so matches no number.
   	  	if (parent.getCurrentDevice().isRedundantEnabled())
      	{
   	  		cmbSidDrvId.removeAllItems();
					if (!parent.getCurrentDevice().isAssignByLocation())
					{
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));		 
		    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
	 				}
	 				else
	 				{
	 					groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));			 
		    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
	 				}
	      	groupBox2.setVisible(true);      	 
		      if (sids != null && sids.length > 0)
	  	    {
  	  	  	if (sids[0] == 255)
  	  		  	selId = parent.getProperty("hostChannelListPanelIdDisable");
  	  	  	else
  	  		  	selId = Integer.toString(sids[0]);
	  	   
	  	  	  	for(int i = 0; i<idCount; i++)
	  	  		{
	  	  			cmbSidDrvId.addItem(Integer.toString(i));
	  	        if (Integer.toString(i).equals(selId))
	  	        	cmbSidDrvId.setSelectedIndex(i+j);
	  	  		}
	      }
	      	else
	        	cmbSidDrvId.setSelectedIndex(-1);
   	  	}

   	  	cmbPidDrvId.setEnabled(false);
   	  	cmbSidDrvId.setEnabled(false);
	  }
   		else
   		{
   			cmbPidDrvId.setVisible(false);
   			cmbSidDrvId.setVisible(false);
   		}
   		// List path: the PID box is shown, and the SID box is shown again below only on redundant
   		// devices.
   		groupBox1.setVisible(true);
   	  groupBox2.setVisible(false);
	  	// One row per ID in the range, and row i carries ID i + idStart. Example: idStart 32 and
	  	// idCount 16 give rows 32 to 47. Type 5 adds no rows, so every elementAt call in this loop
	  	// sits behind the same type test.
	  	for(int i = 0; i<idCount; i++)
        {
        	if (selChl.getChannelType() != 5)
        	{
            pidListModel.addElement(new JCheckBox(Integer.toString(i+idStart)));
       	    ((JCheckBox)pidListModel.elementAt(i)).setSelected(false);
            ((JCheckBox)pidListModel.elementAt(i)).setEnabled(true);        	 
        	}
      
       	 // Redundant devices get a SID row beside each PID row; a SID already set on the channel
       	 // is checked, and the PID row at the same index is disabled, so one ID is not offered as
       	 // both.
       	 if (parent.getCurrentDevice().isRedundantEnabled())
         {		       
 
			   	if (!parent.getCurrentDevice().isAssignByLocation())
					{
						groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));			 
		    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
	 				}
	 				else
	 				{
	 					groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));			 
		    		groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
	 				}
      		groupBox2.setVisible(true);
      		if (selChl.getChannelType() != 5)
            	{
                	sidListModel.addElement(new JCheckBox(Integer.toString(i+idStart)));
       			((JCheckBox)sidListModel.elementAt(i)).setSelected(false);
            		((JCheckBox)sidListModel.elementAt(i)).setEnabled(true);        	 
        		}

      		if (selChl.getChannelType() != 5)
      		{
      			for(int j=0; sids != null && j<sids.length; j++){
					
					// Rows are matched by parsing the box text against each ID in the array.
					if (Integer.parseInt(((JCheckBox)sidListModel.elementAt(i)).getText()) == sids[j])
					{
						((JCheckBox)sidListModel.elementAt(i)).setSelected(true);
						((JCheckBox)pidListModel.elementAt(i)).setEnabled(false);
					}
        		}
      		}
		 }

       	 // A PID already set on the channel is checked and enabled; with redundancy and mode bit 0
       	 // set, the SID row at the same index is disabled in turn.
       	 if (selChl.getChannelType() != 5)
      	 {
	       	for(int j=0; j<pids.length; j++){
				  if (Integer.parseInt(((JCheckBox)pidListModel.elementAt(i)).getText()) == pids[j])
				  {			  	
		       	   ((JCheckBox)pidListModel.elementAt(i)).setSelected(true);
		       	   ((JCheckBox)pidListModel.elementAt(i)).setEnabled(true);
		       	   if (parent.getCurrentDevice().isRedundantEnabled() && (selChl.getChannelMode()&0x01)==1)
		       	      ((JCheckBox)sidListModel.elementAt(i)).setEnabled(false);
		       	   
		          }
        	}
      	 }

        
    	 // The SID pass runs again after the PID pass, so for an ID in both arrays the PID row
    	 // ends disabled. Example: PIDs {32} and SIDs {33} with idStart 32 leave PID row 0 checked
    	 // with SID row 0 disabled, and SID row 1 checked with PID row 1 disabled. sids is read
    	 // without a null check here, so redundant channels must supply an array.
    	 if (selChl.getChannelType() != 5 && parent.getCurrentDevice().isRedundantEnabled())
    	 {
   		for(int j=0; j<sids.length; j++){
				   if (Integer.parseInt(((JCheckBox)sidListModel.elementAt(i)).getText()) == sids[j])
				   {			  	
		            ((JCheckBox)sidListModel.elementAt(i)).setSelected(true);
		            ((JCheckBox)sidListModel.elementAt(i)).setEnabled(true);
		            ((JCheckBox)pidListModel.elementAt(i)).setEnabled(false);
		            
		          }
        	}
        }
        
    }      
   }
  	 // Revalidates the scroll panes after their models changed, then rebuilds the tabs.
  	 nNameScroll.revalidate();
  	 nNameScroll.repaint();
  	 pNameScroll.revalidate();
  	 pNameScroll.repaint();
     jScrollPane1.revalidate();
     jScrollPane1.repaint();
     jScrollPane2.revalidate();
     jScrollPane2.repaint();
     setTabbedPanel();
  }

  /**
   * Removes every tab and adds jPanel2, which holds the group list, under the group tab title,
   * then selects it; ApplySetting matches this title to choose its group branch.
   */
  private void setTabbedPanel()
  {
    tabPaneChannelInfo.removeAll();
    tabPaneChannelInfo.add(jPanel2, parent.getProperty("hostChannelListPanelGroupTab"));
    tabPaneChannelInfo.setSelectedIndex(0);
  }

  /**
   * Refreshes each parameter row from selChl and does nothing before a channel is chosen.
   * initIssueLip adds panIssueLip again, which moves it to the end of paramPane.
   */
  private void setParameterPanel(int selectedIdx)
  {
  	if(selChl == null) return;
    
    initChlMode();    
    initXferClock();
    initXferWidth();
    initTerminator();
    initParity();
    initWpnn();
    initIssueLip();
  }

   /**
    * Central selection entry point. An index inside the list stores selChl, shows the detail area
    * and rebuilds the parameter, ID and group panes in that order; any other index, such as the -1
    * from refresh, hides the detail area.
    */
   public void SetSelectedChannelIndex(int selectedIdx){
  	if( selectedIdx >= 0  &&  selectedIdx < chlView.getListModel().size()){
  	  selChl=chlView.setSelectedIndex(selectedIdx);
      
      jPanel11.setVisible(true);
      setParameterPanel(selectedIdx);
      setChannelIdPanel(selectedIdx);
      setChannelGroup(selectedIdx);

      DefaultListModel chlModel = chlView.getListModel();
      DummyChannel chl = (DummyChannel)chlModel.getElementAt(selectedIdx);
      
      btn_apply.setEnabled(true);
      // A trunk group of two or more members allows apply only on the member with the lowest
      // physical channel number. Example: members 3, 1 and 4 give master 1, so apply stays enabled
      // on channel 1 and is disabled on 3 and 4.
      if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup()){
	      	// A null result or a group of fewer than two members leaves apply enabled.
	      	ArrayList<Channel> tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(chl.getChannelPhysicalNum());
	      	if(tg!= null && tg.size() >= 2){
	      		int masterPhyChNum = tg.get(0).getPhysicalChannelNumber();
	      		for(Channel channel : tg){
	      			if (channel.getPhysicalChannelNumber() < masterPhyChNum)
	      				masterPhyChNum = channel.getPhysicalChannelNumber();
	      		}
	      		if(chl.getChannelPhysicalNum() != masterPhyChNum)
	      			btn_apply.setEnabled(false);
	      		return;
	      	}
      }
    }
    else jPanel11.setVisible(false);
  }

  /**
   * Starts a SwingWorker that applies the selected tab's settings to the selected channel, and
   * returns the reset field. Each failure shows a dialog and returns early, which skips the final
   * selChl update; only a run that reaches the end updates selChl and, if reset is set, shows the
   * reset notice.
   */
  private boolean ApplySetting()
  {
	  final SwingWorker worker = new SwingWorker(){
		public Object construct(){
			
			boolean err = false;
		    
		    DummyChannel chl = chlView.getSelectedChannel();
		    chlView.getSelectedIndex();
		    
		    // Group tab: runs only when jPanel2 is visible and the chosen group differs from the
		    // channel's group; list_group must have a selected value.
		    if(tabPaneChannelInfo.getTitleAt(tabPaneChannelInfo.getSelectedIndex()).equalsIgnoreCase(parent.getProperty("hostChannelListPanelGroupTab"))){
		    	if(jPanel2.isVisible()){
		    		int idx = Integer.parseInt(((JCheckBox)list_group.getSelectedValue()).getText());
		    		if(idx != chl.getIscsiGroupIdx()){
		    			//check if not last channel to assign to this group and all are mapped
		    			for(Iterator i = parent.getCurrentDevice().HCs.values().iterator(); i.hasNext();){
		    				DummyChannel dCh = (DummyChannel)i.next();
		    				// Refuses the change when a mapped channel with a higher physical
		    				// number is already in the target group; #CH# in the message is
		    				// replaced by that channel's number. Example: moving channel 2 into
		    				// group 1 while mapped channel 5 is in group 1 warns about channel 5
		    				// and changes nothing.
		    				if(dCh.getChannelPhysicalNum() > chl.getChannelPhysicalNum() && dCh.getIscsiGroupIdx() == idx && dCh.isMapped()){
		    					err = true;
		    					msg.showMessageDialog(parent.getProperty("MSG_SetISCSIChlGroupUnmapFirst").replaceAll("#CH#", String.valueOf(dCh.getChannelPhysicalNum()))+"!",
		    							parent.getProperty("MessageTitleWarning"), 2);
		    					return this;
		    				}
		    			}
		    			ArrayList<Channel> tg = null;
		    			// The trunk group is looked up only when the device supports trunk groups.
		    			if(parent.getCurrentDevice().realDevice.isSupportTrunkGroup()){
		    				tg = parent.getCurrentDevice().realDevice.getTrunkGroupByChNum(chl.getChannelPhysicalNum());
		    			}
		    			// For a trunk of two or more members, the primary and secondary host ID
		    			// lists are copied from the first host channel already in the target
		    			// group, and the group plus those IDs are written to every member. The
		    			// group value is passed shifted left by five; for example, group 2 becomes
		    			// 64.
		    			if(tg != null && tg.size()>= 2){
		    				//change all channels in trunk group
		    				int[] mHostIdListPr = null;
		    				int[] mHostIdListSl = null;
		    				Channel[] hChls = parent.getCurrentDevice().realDevice.getHostChannel();
		    				for (int i = 0; i < hChls.length; i++)
		    				{
		    					if (hChls[i].getIscsiGroupIdx() == idx)
		    					{
		    						mHostIdListPr = hChls[i].getHostIdList(true);
		    						mHostIdListSl = hChls[i].getHostIdList(false);
		    						break;
		    					}
		    				}
			    			for(Channel channel : tg){
			    	    		try {
									channel.setChannelIscsiGroup(3, 224, idx << 5);
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									// An EIException still sets reset; every failure in this loop
									// is only printed, err stays false and the loop goes on to the
									// next member.
									reset = true;
									e.printStackTrace();
								}
								if (mHostIdListPr != null)
			    	    		{
			    	    			try
			    	    			{
			    	    				// Skipped when no host channel was in the target group
			    	    				// yet.
			    	    				parent.getCurrentDevice().realDevice.setChannelScsiIds(channel.getPhysicalChannelNumber(), mHostIdListPr, mHostIdListSl);
			    	    			}
			    	    			catch (AgentException e)
			    	    			{
			    	    				e.printStackTrace();
			    	    			}
			    	    			catch (EIException e)
			    	    			{
			    	    				e.printStackTrace();
			    	    			}
			    	    		}
			    	    	}
		    			}
		    			else {
			    			try{
			    				// Single channel: an EIException with status 0 and addStatus 1 is
			    				// handled below as a partial success; any other exception shows
			    				// the failure dialog and stops the apply.
			    				chl.setIscsiGroup(idx);
			    			}
			    			catch(Exception ex){
			    				ex.printStackTrace();
			    				Tool.printDebugMsg(ex);
			    				if(ex instanceof EIException && (((EIException)ex).status == 0) && (((EIException)ex).addStatus == 1)){
			    					//group has LUN, but AID channel is available, so apply its scsi id
			    					reset = true;
			    					// Only when the channel allows ID changes, the host ID lists
			    					// of the first other channel already in the target group are
			    					// copied to it; a failure there is printed.
			    					if(chl.canChangeId()){
			    						for(Iterator i1 = parent.getCurrentDevice().HCs.values().iterator(); i1.hasNext();)
			    						{
			    							DummyChannel it = (DummyChannel)i1.next();
			    							if(it.getChannelPhysicalNum() == chl.getChannelPhysicalNum() || it.getIscsiGroupIdx() != idx)
			    								continue;
		    								try {
		    									chl.setScsiId(it.getRealChannel().getHostIdList(true), it.getRealChannel().getHostIdList(false));
		    								}
			    							catch(Exception Ex){
			    								Ex.printStackTrace();
			    							}	
			    							break;
			    						}
			    					}
			    				}
			    				else{
			    					err = true;
							        msg.showMessageDialog(parent.getProperty("MSG_SetISCSIChlGroupFailed") + "!",
							        		parent.getProperty("MessageTitleError"), 0);
				      				return this;
			    				}
			    			}
		    			}
		    		}
		    	}
		    }
		    else if(tabPaneChannelInfo.getTitleAt(tabPaneChannelInfo.getSelectedIndex()).equalsIgnoreCase(parent.getProperty("hostChannelListPanelParameterTab"))){
		    	// Parameter tab: each visible row is compared with the channel's current value and
		    	// written only when it differs, in the order mode, clock, width, termination,
		    	// parity, issue LIP.
		    	if(panChlMode.isVisible()){
        			int chlMode = cboxChlMode.getSelectedIndex();
        			try{
        			    // The mode is chosen by item text: Drive 0, Host 1, Rcc 0x201, RccDrive
        			    // 0x200; a text matching none keeps the combo index. Example: choosing
        			    // Host on a mode 0 channel writes 1, refreshes the real channel and sets
        			    // reset.
        			    if(cboxChlMode.getSelectedItem().toString().equals(parent.getProperty("ChannelModeDrive")))
        			    	chlMode = 0;
        			    else if(cboxChlMode.getSelectedItem().toString().equals(parent.getProperty("ChannelModeHost")))
        			    	chlMode = 1;
        			    else if(cboxChlMode.getSelectedItem().toString().equals(parent.getProperty("ChannelModeRcc")))
        			    	chlMode = 0x201;
        			    else if(cboxChlMode.getSelectedItem().toString().equals(parent.getProperty("ChannelModeRccDrive")))
        			    	chlMode = 0x200;
        			    if(selChl.getChannelMode() != chlMode){
        			    	chl.setChannelMode(chlMode);
        			    	chl.getRealChannel().refreshData();
        			    	reset = true;
        			    }
        			}
        			catch(Exception ex){
        				Tool.printDebugMsg(ex);
        				ex.printStackTrace();
        				err = true;
        		        msg.showMessageDialog(parent.getProperty("MSG_SetChlParameter") + ":"+parent.getProperty("ChannelMode") +" " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlParameter"), 0);
        		        return this;
        			}
        		}
		    	if(panDefTxClock.isVisible()){
        			// The chosen clock string is turned into a period by the channel; the write
        			// happens only when that string differs from the channel's default clock
        			// string.
        			int defTxClock = chl.getPeriodFromClockString(cbb_defTxClock.getSelectedItem().toString());
		    		try{
		    			if(!selChl.getDefSyncTransferClockString().equals(cbb_defTxClock.getSelectedItem().toString())){
		    				chl.setSyncTransferClock(defTxClock);
		    				reset = true;
		    			}
        			}
        			catch(Exception ex){
        				err = true;
        		        msg.showMessageDialog(parent.getProperty("MSG_SetChlParameter") + ":"+parent.getProperty("ChannelSyncClock") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlParameter"), 0);
        		        return this;
        			}
        		}
		    	if(panDefTxWidth.isVisible()){
        			// The width combo's index is written as the width value.
        			int defTxWidth = cbb_defTxWidth.getSelectedIndex();
        			try{
        				if(!cbb_defTxWidth.getSelectedItem().toString().equals(selChl.getDefTransferWidthString())){
        					chl.setTransferWidth(defTxWidth);
        					reset = true;
        				}
        			}
        			catch(Exception ex){
        				err = true;
        				msg.showMessageDialog(parent.getProperty("MSG_SetChlParameter") + ":"+parent.getProperty("ChannelXferWide") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlParameter"), 0);
        		        return this;
        			}
        		}
		    	if(panTermination.isVisible()){
        			// 0 when Disabled is selected, else 1; the write runs only when the Enabled
        			// button disagrees with isTermEnable.
        			int termination = rb_termDisable.isSelected() ? 0:1;
		    		try{
		    			if(selChl.isTermEnable() != rb_termEnable.isSelected()){
		    				chl.setTermination(termination);
		    				reset = true;
		    			}
        			}
        			catch(Exception ex){
        				err = true;
        		        msg.showMessageDialog(parent.getProperty("MSG_SetChlParameter") + ":"+parent.getProperty("ChannelTerminator") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlParameter"), 0);
        				return this;
        			}
        		}
        		if(panParity.isVisible()){
        			// A parity change sets noReset and clears reset, so it cancels a reset notice
        			// requested by an earlier step of the same apply. Example: changing clock and
        			// parity together ends with no reset notice.
        			int parity = rbutParityDisable.isSelected() ? 0:1;
        			try{
        			   if(selChl.getParity() != parity){
        			     chl.setParity(parity);
        			     noReset = true;
        			     reset = false;
        			   }
        			}
        			catch(Exception ex){
        				err = true;
        		        msg.showMessageDialog(parent.getProperty("MSG_SetChlParameter") + ":"+parent.getProperty("ChannelParity") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlParameter"), 0);
        		        return this;
        			}
        		}
        		// Yes on a visible issue LIP row calls scanScsiDevice for the channel's logical
        		// number on every apply, whether or not anything else changed; a failure is only
        		// logged and shows no dialog.
        		if (panIssueLip.isVisible()&&rbIssueLipYes.isSelected())
          		{	
          			try{
            		     parent.getCurrentDevice().realDevice.scanScsiDevice(chl.logicalNum, 255, 255, 1);
          			}
          			catch(Exception ex){
	        			Tool.printDebugMsg(ex);				ex.printStackTrace();
	        		}
          		}
		    }
		    else if(tabPaneChannelInfo.getTitleAt(tabPaneChannelInfo.getSelectedIndex()).equalsIgnoreCase(parent.getProperty("hostChannelListPanelIdTab"))){
    		    // ID tab: collects the checked PIDs, and the checked SIDs when the SID box is
    		    // visible, by parsing each box's text.
    		    Vector pidList = new Vector();
    		    for(int i = 0; i<pidListModel.getSize(); i++)
    		    {
    		    	JCheckBox tmpChk = (JCheckBox)pidListModel.getElementAt(i);
    		    	if (tmpChk.isSelected())
    		    	{
                		Integer tmpInt = new Integer(Integer.parseInt(tmpChk.getText()));
                		pidList.add(tmpInt);
    		    	}
    		    }
            
    		    Vector sidList = new Vector();
    		    if (groupBox2.isVisible()){
    		    	for(int i = 0; i<sidListModel.getSize(); i++)
        		    {
        		    	JCheckBox tmpChk = (JCheckBox)sidListModel.getElementAt(i);
        		    	if (tmpChk.isSelected())
        		    	{
                    		Integer tmpInt = new Integer(Integer.parseInt(tmpChk.getText()));
                    		sidList.add(tmpInt);
        		    	}
        		    }
    		    }  

    		    // Type 5 host channels use the combo indexes instead, which equal the IDs because
    		    // those combos have no leading text item; an index of -1 adds nothing.
    		    if (chl.getChannelType() == 5 && chl.isHostChannel()){
            		pidList = new Vector();
            		if (cmbPidDrvId.getSelectedIndex() !=-1)
            		{
            			Integer tmpInt = new Integer(cmbPidDrvId.getSelectedIndex());
                		pidList.add(tmpInt); 
            		}
                		
                   	sidList = new Vector();
                   	if (groupBox2.isVisible())
                   	{	
                   		if (cmbSidDrvId.getSelectedIndex() !=-1)
                   		{
                   			Integer tmpInt = new Integer(cmbSidDrvId.getSelectedIndex());
                   			sidList.add(tmpInt);
                   		}       	        		
                   	}            		             		
                }
                          
                // With mode bit 0 clear there is exactly one PID, taken from the combo text with
                // Auto sent as 127, and on a visible SID box one SID with Disable sent as 255;
                // this replaces any list built above.
                if ((chl.getChannelMode()&0x01)==0)
                {
            					pidList.removeAllElements();

            					if (cmbPidDrvId.getSelectedItem().toString().equals(parent.getProperty("hostChannelListPanelIdAuto")))
            					{
            						Integer tmpInt = new Integer(127);
            						pidList.add(tmpInt);
            					}
            					else
            					{
  	            				// Other items are plain numbers and are parsed as the PID.
  	            				Integer tmpInt = new Integer(Integer.parseInt(cmbPidDrvId.getSelectedItem().toString()));
  	            				pidList.add(tmpInt);
            					}
            					if (groupBox2.isVisible())
            					{
            						sidList.removeAllElements();
            						if (cmbSidDrvId.getSelectedItem().toString().equals(parent.getProperty("hostChannelListPanelIdDisable")))
            						{
            							Integer tmpInt = new Integer(255);
            							sidList.add(tmpInt);
            						}
            						else
            						{
  	            					Integer tmpInt = new Integer(Integer.parseInt(cmbSidDrvId.getSelectedItem().toString()));
  	            					sidList.add(tmpInt);
            						}
            					}         				
            				}
    		    
    		    // Empty lists become null arrays, and setScsiId receives them as null.
    		    int[] setPids = null;
    		  
    		    if (pidList.size() > 0) {
    		    	setPids = new int[pidList.size()];
    		    	for(int i = 0; i<pidList.size(); i++)
    		    	{
    		    		setPids[i] = ((Integer)pidList.get(i)).intValue();
    		    	}
    		    }
    		    int[] setSids = null;
    		    if (sidList.size() > 0) {
    		    	setSids = new int[sidList.size()];
    		    	for(int i = 0; i<sidList.size(); i++)
    		    	{
    		    		setSids[i] = ((Integer)sidList.get(i)).intValue();
    		    	}
    		    }
    			//chk SID should not contain within PID
        		if(setSids != null && setPids != null) {
        			// Any value present in both arrays stops the apply with a warning whose text
        			// depends on assign-by-location. Example: PIDs {112} and SIDs {112}.
        			for(int i = 0; i < setPids.length; i++) {
        			  	for(int j = 0; j < setSids.length; j++) {
        			  		if(setPids[i] == setSids[j]) {
        			  			if(parent.getCurrentDevice().isAssignByLocation())
        			  			{
	        						msg.showMessageDialog(parent.getProperty("MSG_SetChlScsiId_Equals_PID"),
	        								parent.getProperty("MSG_SetChlScsiId"), 2);
        			  			}
        			  			else
        			  			{
  	      						msg.showMessageDialog(parent.getProperty("MSG_SetChlScsiId_Equals_AID"),
      								parent.getProperty("MSG_SetChlScsiId"), 2);
        			  			}
        			  			return this;
        			  		}
        			  	}
        			}
        		}
    		    // A channel that cannot change IDs gets an error, and nothing is written.
    		    if (!(selChl.getRealChannel().canChangeId()))
    		    {
    		    	msg.showMessageDialog(parent.getProperty("MSG_SASHostCantModifyID"), parent.getProperty("MSG_SetChlScsiId"), 0);
    		      	return this;
    		    }
    		    try{
    	    		// Writes the IDs; on iSCSI devices the same arrays go to every other channel
    	    		// with this channel's group index, and reset is set only after all writes
    	    		// succeed.
    	    		chl.setScsiId(setPids, setSids);
    		    	//for iscsi channel, update all channels ID in the same group
    		    	if(parent.getCurrentDevice().realDevice.isISCSI()){
    		    		for(Iterator i = parent.getCurrentDevice().HCs.values().iterator(); i.hasNext();){
    		    			DummyChannel c = (DummyChannel)i.next();
    		    			if(c.getIscsiGroupIdx() == chl.getIscsiGroupIdx() && c.getChannelPhysicalNum() != chl.getChannelPhysicalNum()){
    		    				c.setScsiId(setPids, setSids);
    		    			}
    		    		}
    		    	}
    		      	reset = true;
    	    	}
    		    catch(Exception ex){
    		    	Tool.printDebugMsg(ex);
    		    	ex.printStackTrace();
    				err = true;
    			  	msg.showMessageDialog(parent.getProperty("MSG_SetChlScsiId") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MSG_SetChlScsiId"), 0);
    		      	return this;
    		    }
		    }

			// On a run that got this far, the reset notice is shown when reset is set, and reset
			// is cleared for the next apply.
			if(!err){
				//notify user to reset only after apply action success
				if(reset) {
        			msg.showMessageDialog(parent.getProperty("notificationResetAfterOperation") + " "+parent.getProperty("Success")+"!", parent.getProperty("MSG_SetChlParameter"), 1);
				}
				reset = false;
			}
      		//force update selected channel setting only
      		try{
      			// Refreshes only the selected channel's data; a failure is printed.
      			selChl.update();
      		}
      		catch(Exception ex){
      			ex.printStackTrace();
      		}
      		return this;
		}
	};
	// The channel view is revalidated and repainted right after the worker starts.
	worker.start();
   
    chlView.spanMain.revalidate();
    chlView.spanMain.repaint();
    return reset;
  }

  public TreeSelectionListener    getTreeSelectionListener()
  {
    return treeListener;
  }

  public DefaultMutableTreeNode   getRootNode()
  {
    return rootNode;
  }

  /**
   * Reacts when the tree node carrying the configChannelString text is selected. Outside dummy
   * mode it shows a modal loading dialog and a wait cursor, then refreshes every channel of type 2
   * or 5; a refresh failure is logged, and mapping and initModels still run. It then puts this
   * panel into the action view, selects the first channel and sets the help id. In dummy mode
   * nothing happens.
   */
  class NaviTreeSelectionListener  implements TreeSelectionListener
  {
    public  void   valueChanged(TreeSelectionEvent  e)
    {
      JTree   naviTree=(JTree)e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();

      // A deselection yields a null node, which is ignored.
      if( node == null )
        return;

      if( node.getUserObject().equals( parent.getProperty( "configChannelString")))
      {
        if( !parent.dummyMode)
        {
          parent.setCursorStartWait();
          parent.m_loadingDlg.setModal(true);
          parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
          new SwingWorker(){
            public Object construct()
            {
    	        try
                {
    	        	for (Iterator i = parent.getCurrentDevice().HCs.values().iterator(); i.hasNext();){
    	        		DummyChannel hChl = (DummyChannel)i.next();
    	        		if(hChl.getChannelType() == 2  || hChl.getChannelType() == 5){
    	        			try {
    	        				hChl.getRealChannel().refreshData();
    	        			}
    	        			catch(Exception ex){
    	        				Tool.printDebugMsg(ex);
    	        				ex.printStackTrace();
    	        			}
    	        			hChl.mapping();
    	        			hChl.initModels();
    	        		}
    	        	}
  	 
	              // Replaces the action view's content with this panel before the first channel is
	              // selected.
	              parent.actionViewPane.getViewport().removeAll();
	              parent.actionViewPane.getViewport().add(McsGrpPanel.this);
	              SetSelectedChannelIndex(0);
	              repaint();
	              parent.setHelpId(McsGrpPanel.this,"hostChannelPanel");
	              return this;
    	        }
	        catch (Exception e)
	        {
	        	Tool.printDebugMsg(e);
	        }
    	        finally
    		    {
    	        	// The finally block hides the dialog and restores the cursor whether the
    	        	// refresh succeeded or threw.
    	        	parent.m_loadingDlg.setVisible(false);
                    parent.setCursorStopWait();
    		    }
    	        return this;
            }
          }.start();
          // The modal dialog is shown after start; the worker's finally block is what closes it.
          parent.m_loadingDlg.setVisible(true);
        }
      }
    }
  }


  /**
   * One shared JLabel draws every channel list cell. Its text is the channel label and physical
   * number, the redundant partner in parentheses when it is not -1, then mode, type and speed in
   * parentheses. Example: channel 0 with partner 1 reads as the label, then 0(1), then mode, type
   * and the speed label with the clock. A value that is not a DummyChannel keeps the previous
   * cell's text.
   */
  class MyCellRenderer  extends JLabel implements ListCellRenderer
  {
    public   Component   getListCellRendererComponent(JList   list,   Object   value,   int   index, boolean isSelected,   boolean   cellHasFocus)
    {

    	if (value != null && value instanceof DummyChannel)
    	{
    		DummyChannel chl = (DummyChannel)value;    		
    		String text = "";
    		text = parent.getProperty("hostChannelListChannelLabel") + " " + chl.getChannelPhysicalNum() +
					(chl.getRedundantPhyChl() == -1 ? "":("(" + chl.getRedundantPhyChl() + ")"))+" (" + chl.getChannelModeString() + ", " + chl.getChannelTypeString() + ", ";
    		text += parent.getProperty("hostChannelListSpeedLabel") + ": " + chl.getSyncTransferClockString();
    		text += ")";
    		setText(text);
    	}
    		
    	// Selected cells get the selected icon, colours and a bold font.
    	if(isSelected){
    		if (value instanceof DummyChannel) {
    			setIcon(parent.getImageIcon("channelListSelectedIcon"));
    		}
    		setOpaque(true);
            this.setBackground(MainFrame.selectedBackground);
            this.setForeground(MainFrame.selectedForeground);
            setFont(getFont().deriveFont(Font.BOLD));
        }
    	else{
    		// Unselected cells take their colours from chlView and a plain font.
    		if (value instanceof DummyChannel){
                 setIcon(parent.getImageIcon("channelListIcon"));
             }
    		this.setBackground(chlView.getUnselectionBackground());
            this.setForeground(chlView.getUnselectionForeground());
            setFont(getFont().deriveFont(Font.PLAIN));
        }
   		return   this;  
    }
  }
  
  /**
   * Returns the model's JCheckBox itself as the cell, so a toggle made by a listener shows
   * directly. Styling follows the box's checked state, not the list selection: checked boxes are
   * bold italic (style 1 + 2 = 3) with selected colours, and others are plain on the second
   * background. The first setBackground is overwritten by whichever branch runs.
   */
  class MyIdCellRenderer extends JLabel implements ListCellRenderer{
  	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
  		
  		JCheckBox chk = (JCheckBox)value;
  		
  		chk.setBackground(MainFrame.mainBackground);
  		if(chk.isSelected()){
  			chk.setForeground(MainFrame.selectedForeground);
  			chk.setBackground(MainFrame.selectedBackground);
  			chk.setFont(getFont().deriveFont(Font.ITALIC + Font.BOLD));
  		}
  		else{
  			chk.setForeground(MainFrame.mainForeground);
  			chk.setBackground(MainFrame.secondBackground);
  			chk.setFont(getFont().deriveFont(Font.PLAIN));
  		}
  		return (JComponent)value;
  	}
  }
  
  /**
   * Only left clicks with a selected row change the channel.
   */
  class MouseListenerOnChannelList  extends MouseInputAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
      JList list = (JList)e.getSource();
      if (e.getButton() == MouseEvent.BUTTON1)
      {
        int selectedIdx = -1;
        if ((selectedIdx = list.getSelectedIndex()) >= 0)
        {
          SetSelectedChannelIndex(selectedIdx);
        }
      }
    }
  }
  
  /**
   * Makes the group list act like a radio list: the box whose text equals the selected value is
   * checked and every other box is unchecked. Nothing is written to the device here; Apply reads
   * the selected value. A selected value must exist when the list is clicked.
   */
  class MouseListenerOnGroupList extends MouseInputAdapter{
  	public void mouseClicked(MouseEvent e){
  		JList list = (JList)e.getSource();
  		for(int i=0; i< grouplistModel.getSize(); i++){
  			if(((JCheckBox)grouplistModel.elementAt(i)).getText().equals(((JCheckBox)list.getSelectedValue()).getText()))
  				((JCheckBox)grouplistModel.elementAt(i)).setSelected(true);
  			else
  				((JCheckBox)grouplistModel.elementAt(i)).setSelected(false);
  		}
        list.revalidate();
        list.repaint();
  	}
  }
  
  /**
   * Toggles the clicked ID and then recomputes which rows may be clicked, using each box's enabled
   * flag as the lock. The mapped-ID check runs for any mouse button; the toggle only for the left
   * button.
   */
  class MouseListenerOnIDList extends MouseInputAdapter
  {
  	 public void mouseClicked(MouseEvent e)
     {
  		JList list = (JList)e.getSource();
        // A click with no selected row does nothing.
        if(list.getSelectedValue()==null)
	     {
	     	return;
	     }
  		// An ID the channel already maps cannot be toggled; a warning is shown instead.
  		if(selChl.isChlIDMapped(Integer.parseInt(((JCheckBox)list.getSelectedValue()).getText())))
  		{
  			msg.showMessageDialog(parent.getProperty("MSG_CHMapped"), parent.getProperty("MSG_SetChlScsiId"), 2);
  			return;
  		}
  		 if (e.getButton() == MouseEvent.BUTTON1)
	     {
	     	int selectedIdx = list.getSelectedIndex();
	     	int selectedId = Integer.parseInt(((JCheckBox)list.getSelectedValue()).getText());
	     	if (selectedIdx >= 0)
	     	{
	     		JCheckBox chk=(JCheckBox)list.getSelectedValue();
	     		// Rows locked by the rules below or by setChannelIdPanel are disabled and ignore
	     		// clicks.
	     		if (!(chk.isEnabled()))
	      			return;
	     		int count=0;
	      		int pidCount=0;
	      		int sidCount=0;
    		    // Counts the checked boxes in each list before the toggle.
    		    for(int i = 0; i<pidListModel.getSize(); i++)
    		    {    		    	
    		    	JCheckBox tmpChk = (JCheckBox)pidListModel.getElementAt(i);
    		    	if (tmpChk.isSelected())
    		    	{                	    		
    	    			count++;
    		    		pidCount++;
    		    	}
    		    }        
    		    for(int i = 0; i<sidListModel.getSize(); i++)
    		    {
    		    	JCheckBox tmpChk = (JCheckBox)sidListModel.getElementAt(i);
    		    	if (tmpChk.isSelected())
    		    	{
    	    		    count++;
    		    		sidCount++;
    		    	}
    		    }              
    		    // With fibre connection option 1 a list may hold only one checked ID: checking a
    		    // second one is refused, while unchecking is allowed. Example: with PID 3 checked,
    		    // clicking PID 5 shows the error, and clicking PID 3 passes.
    		    int curFibreOpt=parent.getCurrentDevice().realDevice.getPage61().getFibreConnOpt();
	      		if ((curFibreOpt == 1) && ((((pidCount >= 1) && (list.getName().equals("pid"))) || ((sidCount >= 1) && (list.getName().equals("sid")))) && (!((JCheckBox)list.getSelectedValue()).isSelected())))
	      		{
                	msg.showMessageDialog(parent.getProperty("HostSideFibreMultipleIDError"), parent.getProperty("MSG_SetChlScsiId"), 2);
                	return;
	      		}

  	    		DummyChannel chl=chlView.getSelectedChannel();
  	    		// The box is toggled first, so the checks below see the new state.
  	    		chk.setSelected(!(chk.isSelected()));       
  	    		boolean newAdded=chk.isSelected();

  	    		// pHasChecked and sHasChecked stop at the first checked box, so each is 0 or 1.
  	    		int pHasChecked=0;
  	    		for(int i = 0; i<pidListModel.getSize(); i++)
  	    		{
  	    			JCheckBox tmpChk = (JCheckBox)pidListModel.getElementAt(i);
  	    			if (tmpChk.isSelected())
  	    			{
  	    				pHasChecked++;
  	    				break;
  	    			}
  	    		}
  	    		
  	    		int sHasChecked=0;
  	    		for(int i = 0; i<sidListModel.getSize(); i++)
  	    		{
  	    			JCheckBox tmpChk = (JCheckBox)sidListModel.getElementAt(i);
  	    			if (tmpChk.isSelected())
  	    			{
  	    				sHasChecked++;
  	    				break;
  	    			}
  	    		}
  	    		
  	    		// Type 2 resizes the range: unchecking the last checked ID restores the 126-ID
  	    		// range, and checking the first ID narrows it to the 16-ID block holding that ID.
  	    		// Example: ID 37 gives 37/16 = 2, so idStart is 32 and the rows are 32 to 47; ID
  	    		// 115 gives idStart 112 and 14 rows. A toggle that fits neither case leaves
  	    		// idCount 0 and the rows untouched.
  	    		if(chl.getChannelType() == 2)
  	    		{
  	    			int idStart = 0;
  	    			int idCount = 0;
  	    			if (!chk.isSelected() && pHasChecked+sHasChecked==0) //uncheck last selected AID
  	    			{
  	    				idStart = 0;
  	    				idCount = 126;
  	    			}
  	    			else if (chk.isSelected() && pHasChecked+sHasChecked==1){
  	    				idStart = 16 * (int)Math.ceil(selectedId/16);
  	    				idCount = 16;
  	    				if (idStart == 112)
  	    					idCount = 14;
  	    			}
  	    			if (idCount > 0 && idCount < 126)
  	    			{
                        // Each step inserts the box from index i + idStart at slot i and removes
                        // the box pushed to i + 1, so slot i is overwritten while later slots keep
                        // their indexes. Example: on the full list with idStart 32, slot 0 becomes
                        // box 32 and slot 15 becomes box 47. A list of 16 rows or fewer is already
                        // windowed, so slot i keeps its own box.
                        for(int i = 0; i < idCount; i++)
                        {
                        	JCheckBox tmpChk = null;
                		    if (pidListModel.size()>16)
                		      tmpChk = (JCheckBox)pidListModel.getElementAt(i+idStart);
                		    else
                 		      tmpChk = (JCheckBox)pidListModel.getElementAt(i);
                  		  		
                           	   
      	 	  				pidListModel.add(i, tmpChk);
      	 	  				pidListModel.removeElementAt(i+1);
      		    			// With mode bit 0 clear and a PID checked, the window's PID rows are
      		    			// disabled here, and SID rows are disabled in that mode regardless;
      		    			// the PID pass after this block sets the final PID state.
      		    			if (((selChl.getChannelMode()&0x01)==0) && pHasChecked > 0)
                      	 	   tmpChk.setEnabled(false);
    	                 	
    	              	   if(groupBox2.isVisible())
                  	    	   {
                  	    	   if (sidListModel.size()>16)
                  	    		tmpChk=(JCheckBox)sidListModel.getElementAt(i+idStart);
                  	    	   else
                  	    		tmpChk=(JCheckBox)sidListModel.getElementAt(i);
                  	    	   
                  	    	   if ((selChl.getChannelMode()&0x01)==0)
                  	    		   tmpChk.setEnabled(false);
                             	 	
                             	   sidListModel.add(i, tmpChk);
           	 	 			 	   sidListModel.removeElementAt(i+1);
                  	    	   }
                        }
  	    				// Drops the rows past the window from the end, leaving idCount rows.
  	    				for(int i = pidListModel.size()-1; i >= idCount; i--)
  	    				{
  	    					pidListModel.removeElementAt(i);
  	    				if (groupBox2.isVisible())                	    		
                              sidListModel.removeElementAt(i);
  	    				}
  	    				selectedIdx = selectedIdx%16;
  	    			}
  	    			else if (idCount == 126)
  	    			{
  	    				// Goes back to 126 fresh, unchecked, enabled rows, 0 to 125; SID rows are
  	    				// rebuilt only if the SID box is shown, though the SID model is emptied
  	    				// either way.
  	    				pidListModel.removeAllElements();
  	    			    sidListModel.removeAllElements();
  	    			    for(int i = 0; i<idCount; i++)
  	    			    {
  	    			    	pidListModel.addElement(new JCheckBox(Integer.toString(i)));
                            ((JCheckBox)pidListModel.elementAt(i)).setSelected(false);
                            ((JCheckBox)pidListModel.elementAt(i)).setEnabled(true);
                		      if (groupBox2.isVisible())
                		      {
                		    	 sidListModel.addElement(new JCheckBox(Integer.toString(i)));
  	     		               ((JCheckBox)sidListModel.elementAt(i)).setSelected(false);
  	     		               ((JCheckBox)sidListModel.elementAt(i)).setEnabled(true);
                		      }
  	    			    }
  	    			}               
  	    		}
        		// Mode bit 0 clear: once a PID is checked, only checked PID rows stay enabled, so
        		// another PID needs the first one unchecked; with none checked, every PID row is
        		// enabled.
        		if ((selChl.getChannelMode()&0x01)==0)
        		{
        			for(int i = 0; i < pidListModel.size(); i++)
                    {
        				JCheckBox tmpChk = (JCheckBox)pidListModel.elementAt(i);
        				if (pHasChecked == 0)
        					tmpChk.setEnabled(true);
        				else
        					tmpChk.setEnabled(tmpChk.isSelected());
            		}
        		}
        		else
        		{
        			// Mode bit 0 set, not type 5: every row is enabled, and on redundant devices a
        			// checked PID locks its SID row and a checked SID locks its PID row.
        			if (selChl.getChannelType() != 5)
        			{
                    		for(int i = 0; i < pidListModel.size(); i++)
                    		{
                    			JCheckBox tmpChk = (JCheckBox)pidListModel.elementAt(i);
                 	    	      
                    			tmpChk.setEnabled(true);
                    			if (groupBox2.isVisible())
                    			{
                    				// When the SID box is visible, sidListModel must be as long as
                    				// pidListModel, since rows are read at the same index.
                    				JCheckBox sChk = (JCheckBox)sidListModel.elementAt(i);
                    				sChk.setEnabled(true);
                 	    	         
                    				if (tmpChk.isSelected())
                    					sChk.setEnabled(false);
                    				else if (sChk.isSelected())
                    					tmpChk.setEnabled(false);
                    			}     
                         
              		}	     
              		}
              		else
              		{		int pChecked = -1;
                		// Type 5 allows one ID across both lists: the first checked PID is found,
                		// and only if there is none, the first checked SID.
                		int sChecked = -1;
                		for(int i = 0; i < pidListModel.size(); i++)
                		{
                		    JCheckBox pChk = (JCheckBox)pidListModel.elementAt(i);
                		    if (pChk.isSelected())
                		    {
                		    	pChecked = i;
                		    	break;
                		    }
                		}
            
                		if (pChecked == -1)
                		{
                    		for(int i = 0; i < sidListModel.size(); i++)
                    		{
                    		    JCheckBox sChk = (JCheckBox)sidListModel.elementAt(i);
                    		    if (sChk.isSelected())
                    		    {
                    		    	sChecked = i;
                    		    	break;
                    		    }
                    		}
            
                		}
                	
                		// With nothing checked, all rows open under the same pair rule as above.
                		if (pChecked == -1 && sChecked == -1)
                		{			    	
                			for(int i = 0; i < pidListModel.size(); i++)
                    		{
                    	       JCheckBox tmpChk = (JCheckBox)pidListModel.elementAt(i);
                    		   tmpChk.setEnabled(true);
                    		   if (groupBox2.isVisible())
                    		   {
                    			  JCheckBox sChk = (JCheckBox)sidListModel.elementAt(i);
                    			  sChk.setEnabled(true);
                    	    	   
                    			  if (tmpChk.isSelected())
                    				  sChk.setEnabled(false);
                    			  else if (sChk.isSelected())
                    				  tmpChk.setEnabled(false);
                    		   }
                    		}
                		}
                		else if (pChecked == -1)
                		{
                			// Only a SID is checked: every PID row, and every SID row except the
                			// checked one, is locked.
                			for(int i = 0; i < pidListModel.size(); i++)
                    		{
                    	       JCheckBox tmpChk = (JCheckBox)pidListModel.elementAt(i);
                    		   tmpChk.setEnabled(false);
                    		}	
                			for(int i = 0; i < sidListModel.size(); i++)
                    		{
                    	       JCheckBox tmpChk = (JCheckBox)sidListModel.elementAt(i);
                    	       tmpChk.setEnabled(false);
                    	       
                    	       if (i == sChecked)
                    	    	   tmpChk.setEnabled(true);
                    		}
                		}
                		else if (sChecked == -1)
                		{
                			// Only a PID is checked: every row except that PID is locked.
                			for(int i = 0; i < pidListModel.size(); i++)
                    		{
                    	       JCheckBox tmpChk = (JCheckBox)pidListModel.elementAt(i);
                    	       tmpChk.setEnabled(false);
                    	       
                    	       if (i == pChecked)
                    	    	   tmpChk.setEnabled(true);
                    		}
                			
                			for(int i = 0; i < sidListModel.size(); i++)
                    		{
                    	       JCheckBox tmpChk = (JCheckBox)sidListModel.elementAt(i);
                    	       tmpChk.setEnabled(false);
                    		}
                		}
              		}
        			}			
  
        		
        		// Repaints both lists so the changed boxes show.
        		jScrollPane1.repaint();
        		jScrollPane2.repaint();
          	
  	    		return;		
	     	}
	     }
	    
     }


  }
    /**
     * Apply button handler. It proceeds only when the confirm dialog returns 0; when the group tab
     * exists, it refuses to move a mapped channel to another group; then it runs ApplySetting and
     * logs any exception. toStoreNVRAM is set after every confirmed apply that was not refused,
     * whatever ApplySetting reported.
     */
    void btn_apply_actionPerformed(ActionEvent e)
    {
    	if(msg.showConfirmDialog( parent.getProperty("hostChannelListPanelApplyConfirmMsg"),
    			parent.getProperty("notificationDialogTitle_Question"), 0) == 0){
    		if(tabPaneChannelInfo.indexOfTab(parent.getProperty("hostChannelListPanelGroupTab")) != -1){
    			DummyChannel chl = chlView.getSelectedChannel();
	    		// list_group must have a selected box here; its text is the group index.
	    		int idx = Integer.parseInt(((JCheckBox)list_group.getSelectedValue()).getText());
		    		if(idx != chl.getIscsiGroupIdx() && chl.isMapped()){
		    			msg.showMessageDialog(parent.getProperty("MSG_SetChlGroupMapped") + "!",
		    					parent.getProperty("MessageTitleError"), 0);
		    			return;
		    		}
    		}
    		try  {
          		ApplySetting();
          	}
    		catch( Exception ex){
    			Tool.printDebugMsg(ex);
    			ex.printStackTrace();
          	}
    		parent.toStoreNVRAM = true;
    	}
  	}

    /**
     * Adding panIssueLip again moves it to the end of paramPane; its visibility then follows the
     * real channel's enableIssueLip, and a visible row is reset to No each time a channel is
     * selected.
     */
    void initIssueLip(){
    	paramPane.add(panIssueLip, null);
    	panIssueLip.setVisible(false);
    	panIssueLip.setVisible(selChl.getRealChannel().enableIssueLip());
    	
    	if(panIssueLip.isVisible() && rbIssueLipNo.isVisible())
    		rbIssueLipNo.setSelected(true);
    }
    
    
  	/**
  	 * Hides the node and port name rows and empties the channel's name models. It shows them again
  	 * only for type 2 with fixed redundant comm channel 0, mode 1 and both name strings non-empty,
  	 * or for type 5 on a host real channel with both names non-empty. Either way the lists end up
  	 * bound to the channel's models.
  	 */
  	void initWpnn() {
   		panWnn.setVisible( false );
   		panWpn.setVisible( false );
   		this.nNamepNamePane.setVisible(false);
   		this.selChl.nNameListMod.clear();
   		this.selChl.pNameListMod.clear();
  		switch( selChl.getChannelType() ){
	  		case 2:
	  			if(selChl.getFixedRedundantCommChannel() == 0 && selChl.getChannelMode() == 1 && selChl.getCtlrNodeNames().compareTo("")!=0 && selChl.getCtlrPortNames().compareTo("")!=0)  {
		  			l_nodeName.setText("<html><font color=\"blue\">"+selChl.getCtlrNodeNames()+"</font></html>");
		  			l_portName.setText("<html><font color=\"blue\">"+selChl.getCtlrPortNames()+"</font></html>");
		  			this.selChl.setCtlrNodeNames();
		  			this.selChl.setCtlrPortNames();
		  			panWnn.setVisible(true);
		   			panWpn.setVisible(true);
		   			nNamepNamePane.setVisible(true);
	  			}
	  			break;
	  		case 5:
	  			if(selChl.getRealChannel().isHost() && selChl.getCtlrNodeNames().compareTo("")!=0 && selChl.getCtlrPortNames().compareTo("")!=0) {  
		  			l_nodeName.setText("<html><font color=\"blue\">"+selChl.getCtlrNodeNames()+"</font></html>");
		  			l_portName.setText("<html><font color=\"blue\">"+selChl.getCtlrPortNames()+"</font></html>");
		  			this.selChl.setCtlrNodeNames();
		  			this.selChl.setCtlrPortNames();
		  			panWnn.setVisible(true);
		   			panWpn.setVisible(true);
		   			nNamepNamePane.setVisible(true);
	  			}
	  			break;
	  		default:
	  			break;
  		}
  		nNameList.setModel(selChl.nNameListMod);
  		pNameList.setModel(selChl.pNameListMod);
  	}

    /**
     * Decides whether the mode row is shown. The flag starts true; a successful mode query on the
     * real channel supplies the answer, and otherwise mode bit 0 clear with type 3, 4 or 5, or
     * type 32, forbids the change. An allowed change must also pass initChangeChlModeFunc, and a
     * mapped channel hides the row.
     */
    void initChlMode()
    {
    	canChangeChlMode=true;
    	if (selChl.getRealChannel().queryChangeModeSuccess)
    		canChangeChlMode=selChl.getRealChannel().canChangeChlMode;
    	else if (((selChl.getChannelMode()&0x01)==0 && (selChl.getChannelType()==3 ||
    				selChl.getChannelType()== 4 || selChl.getChannelType() == 5))  ||
    				selChl.getChannelType()==32)
    		canChangeChlMode=false;    	
    	selChl.getRealChannel();
		if (canChangeChlMode)
			canChangeChlMode=selChl.getRealChannel().initChangeChlModeFunc();
    	if (selChl.isMapped())
    		canChangeChlMode = false;
    	
    	if (canChangeChlMode)
    	{
    		panChlMode.setVisible(true);
    		int mode=selChl.getChannelMode();
    		cboxChlMode.removeAllItems();    		
    		// these plus item added by index sequence
    		cboxChlMode.addItem(parent.getProperty("ChannelModeDrive"));
    		// Items go in the order Drive, Host, Rcc, RccDrive, so the index follows the mode: 0
    		// to 0, 1 to 1, 0x201 to 2, 0x200 to 3. Any other mode keeps Drive selected, because
    		// the first item added to an empty combo is selected.
    		cboxChlMode.addItem(parent.getProperty("ChannelModeHost"));
    		if(mode == 0) cboxChlMode.setSelectedIndex(0);
    		else if(mode == 1)	cboxChlMode.setSelectedIndex(1);
    		// The two Rcc items exist only when the channel supports RCC.
    		if (selChl.isSupportRCC())
    		{
        		cboxChlMode.addItem(parent.getProperty("ChannelModeRcc"));
        		cboxChlMode.addItem(parent.getProperty("ChannelModeRccDrive"));
        		if(mode == 0x201) cboxChlMode.setSelectedIndex(2);
        		else if(mode == 0x200)	cboxChlMode.setSelectedIndex(3);    		
    		}
    	}
    	else
    	{
    		panChlMode.setVisible(false);
    	}
    }
    
    /**
     * Reloads the channel view and passes -1, which hides the detail area until a channel is
     * picked again.
     */
    public void refresh(){
    	chlView.refresh();
    	SetSelectedChannelIndex(-1);
    	this.revalidate();
    	this.repaint();
    }
    

    /**
     * Termination is shown only for type 0 channels without a fixed redundant comm channel, with
     * the radio pair matching isTermEnable.
     */
    void initTerminator()
    {
      panTermination.setVisible(false);
      if (selChl.getFixedRedundantCommChannel() > 0)
    	return;
      switch( selChl.getChannelType() )
      {
        case 0:
          panTermination.setVisible( true );
          if( selChl.isTermEnable())
          {
            rb_termEnable.setSelected( true );
            rb_termDisable.setSelected( false );
          }
          else
          {
            rb_termDisable.setSelected( true );
            rb_termEnable.setSelected( false );
          }
          break;
        default:
          break;
      }
    }

    /**
     * Sets the current and default clock labels by channel type; types outside the listed cases
     * keep the previous text. Type 32 hides the default clock row and skips the combo.
     */
    void initXferClock(){
    	panDefTxClock.setVisible(true);
        switch(selChl.getChannelType()){
        	case 0:
          		l_curTxClock.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi")+": <font color=\""+color+"\">"+selChl.getSyncTransferClockString() +"</font></html>");
      			l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi")+":");
          		break;
        	case 2:
        		l_curTxClock.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre")+": <font color=\""+color+"\">"+selChl.getSyncTransferClockString() +"</font></html>");
        		l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_fibre")+":");
          		break;
        	case 3:
        		l_curTxClock.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre")+": <font color=\""+color+"\">"+selChl.getSyncTransferClockString() +"</font></html>");
        		l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_fibre")+":");
          		break;
        	case 4:
        	case 5:
        	case 18:
        		l_curTxClock.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxClockLabel_fibre")+": <font color=\""+color+"\">"+selChl.getSyncTransferClockString() +"</font></html>");
        		l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_fibre")+":");
          		break;
        	case 32:
        		l_curTxClock.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxClockLabel_iScsi")+": <font color=\""+color+"\">"+selChl.getSyncTransferClockString() +"</font></html>");
          		panDefTxClock.setVisible(false);
        		break;
        	default:
          		break;
      	}
        if(selChl.getChannelType() != 32){
	      	cbb_defTxClock.setEditable(false);
	      	cbb_defTxClock.removeAllItems();
	      	// The clock list is wrapped in a throw-away JComboBox only to obtain a model for it.
	      	// The combo is enabled only when the real channel allows clock changes and more than
	      	// one clock exists; the channel's default clock is then selected.
	      	cbb_defTxClock.setModel(new JComboBox(selChl.getTransferClockList(parent)).getModel());
	      	cbb_defTxClock.setEnabled(selChl.getRealChannel().canChlChangeSyncClk());
	      	if(cbb_defTxClock.getItemCount() <= 1)
	      	  	cbb_defTxClock.setEnabled(false);
	      	cbb_defTxClock.setSelectedItem(selChl.getDefSyncTransferClockString());
    	}
    }

    /**
     * Only type 0 shows the default width combo; every type shows the current width, and type 32
     * shows the fixed text iSCSI.
     */
    void initXferWidth()
    {
      panDefTxWidth.setVisible( false );
      jPanel3.setVisible( false );
      switch( selChl.getChannelType() )
      {
        case 0:
          jPanel3.setVisible( true );
          l_curTxWidth.setText("<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">"+selChl.getTransferWidthString()+"</font></html>");
          panDefTxWidth.setVisible( true );
          cbb_defTxWidth.removeAllItems();
      	  // Same model swap as the clock combo; a list of one item or fewer disables the combo.
      	  cbb_defTxWidth.setModel(new JComboBox(selChl.getTransferWideList(parent)).getModel());
          if( cbb_defTxWidth.getItemCount() <= 1)
            cbb_defTxWidth.setEnabled( false );
          cbb_defTxWidth.setSelectedItem( selChl.getDefTransferWidthString() );
          break;
        case 2:
          jPanel3.setVisible( true );
          l_curTxWidth.setText( "<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">"+selChl.getTransferWidthString()+"</font></html>");
          break;
        case 3:
          jPanel3.setVisible( true );
          l_curTxWidth.setText( "<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">"+selChl.getTransferWidthString() +"</font></html>");
          break;
        case 4:
        case 5:
          jPanel3.setVisible( true );
          l_curTxWidth.setText( "<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">"+selChl.getTransferWidthString() +"</font></html>");
          break;
        case 32:
          jPanel3.setVisible( true );
          l_curTxWidth.setText( "<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">iSCSI</font></html>");
          break;
        default:
          jPanel3.setVisible( true );
          l_curTxWidth.setText( "<html>"+parent.getProperty("hostChannelListPanelCurTxWidthLabel")+": <font color=\""+color+"\">"+selChl.getTransferWidthString()+"</font></html>");
          break;
      }
    }
    

    /**
     * Parity follows the termination rule: shown only for type 0 without a fixed redundant comm
     * channel, with Disabled selected when parity is 0.
     */
    void initParity()
      {
          panParity.setVisible(false);
          if (selChl.getFixedRedundantCommChannel() > 0)
        	  return;
          switch(selChl.getChannelType())
          {
            case 0:
                panParity.setVisible(true);
                if(selChl.getParity() == 0)
                {
                  rbutParityDisable.setSelected(true);
                  rbutParityEnable.setSelected(false);
                }
                else
                {
                  rbutParityEnable.setSelected(true);
                  rbutParityDisable.setSelected(false);
                }
                break;
            default:
                break;
          }
      }

	/**
	 * Language refresh from SetTextCall: re-reads every label, tooltip, tree node and title text,
	 * and rebuilds cboxSidAuto with the new Auto text. It then selects channel 0, which rewrites
	 * the current-value labels in their HTML form and moves the selection to the first channel.
	 */
	public void setText(){
		// The mode label here uses hostChannelListChannelModeLabel, while jbInit used ChannelMode.
		labChlMode.setText(parent.getProperty("hostChannelListChannelModeLabel")+":");		
		labChlMode.setToolTipText(parent.getProperty("hostChannelListChannelModeLabel"));
	  rootNode.setUserObject(parent.getProperty("configChannelString"));
	  panTitle.setTitle(parent.getProperty("configChannelString"));
      labIssueLip.setText(parent.getProperty("hostChannelListPanelIssueLipLabel")+":");
      
  	  l_curTxClock.setText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi")+":");
  	  l_defTxClock.setText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi")+":");
  	  l_curTxWidth.setText(parent.getProperty("hostChannelListPanelCurTxWidthLabel")+":");
  	  l_defTxWidth.setText(parent.getProperty("hostChannelListPanelDefTxWidthLabel")+":");
  
  	  l_curTxClock.setToolTipText(parent.getProperty("hostChannelListPanelCurTxClockLabel_scsi"));
  	  l_defTxClock.setToolTipText(parent.getProperty("hostChannelListPanelDefTxClockLabel_scsi"));
  	  l_curTxWidth.setToolTipText(parent.getProperty("hostChannelListPanelCurTxWidthLabel"));
  	  l_defTxWidth.setToolTipText(parent.getProperty("hostChannelListPanelDefTxWidthLabel"));
  
  	  cboxSidAuto.removeAllItems();
      cboxSidAuto.addItem(parent.getProperty("hostChannelListPanelIdAuto"));
  	  rb_termDisable.setText(parent.getProperty("Disabled"));
  	  rb_termEnable.setText(parent.getProperty("Enabled"));
  	  l_termination.setText(parent.getProperty("hostChannelListPanelTerminationLabel")+":");
  	  l_termination.setToolTipText(parent.getProperty("hostChannelListPanelTerminationLabel"));
      // Same slot or PID and SID labelling rule as in jbInit.
      if (!parent.getCurrentDevice().isAssignByLocation())
      {
	    groupBox1.setLabel(parent.getProperty("hostChannelListPanelPidLabel"));
	    groupBox2.setLabel(parent.getProperty("hostChannelListPanelSidLabel"));
      }
      else
      {
        groupBox1.setLabel(parent.getProperty("hostChannelListPanelSlotALabel"));
	    groupBox2.setLabel(parent.getProperty("hostChannelListPanelSlotBLabel"));
      }

  	  l_fibreNodeName.setText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel")+":");
  	  l_fibrePortName.setText(parent.getProperty("hostChannelListPanelFibrePortNameLabel")+":");
  	  l_fibreNodeName.setToolTipText(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
  	  l_fibrePortName.setToolTipText(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));
  	  btn_apply.setText(parent.getProperty("applyButtonString") );
  	  jLabel1.setText(parent.getProperty("hostChannelListPanelParityCheckLabel")+":");
  	  jLabel1.setToolTipText(parent.getProperty("hostChannelListPanelParityCheckLabel"));
      rbutParityDisable.setText(parent.getProperty("Disabled"));
      rbutParityEnable.setText(parent.getProperty("Enabled"));
      rbIssueLipNo.setText(parent.getProperty("hostChannelListPanelIssueLipNoBut"));      
      rbIssueLipYes.setText(parent.getProperty("hostChannelListPanelIssueLipYesBut"));
      nNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibreNodeNameLabel"));
      pNameGroupBox.setLabel(parent.getProperty("hostChannelListPanelFibrePortNameLabel"));
      // Re-selects the first channel so the detail panes are rebuilt with the new texts.
      SetSelectedChannelIndex(0);
	}
}
