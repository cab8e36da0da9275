/*
 * Shows one storage connection after login as an internal frame on the desktop. A navigation tree
 * sits at the left, a content scroll pane at the right, and an event-log tab along the bottom. The
 * constructor attaches the frame to the agent for notices and events, loads the events gathered so
 * far, and reads the enclosure front-view layout file. It then builds the tree, and each sub-pane
 * adds its own node and its own selection listener. Refreshes rebuild the data through VdsMain,
 * then reselect a tree path so the panes redraw. Closing detaches every listener and closes the
 * connection.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.NotifyHandler;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsLun;
import jalterix.vds.VdsException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import veltevan.message.JOptionPanel;
import veltevan.vds.CreateLunPane;
import veltevan.vds.DiskConfigPane;
import veltevan.vds.DriveConfigPane;
import veltevan.vds.HostDeviceInfoPane;
import veltevan.vds.HostSystemInforPane;
import veltevan.vds.LunConfigPane;
import veltevan.vds.ProviderInforPanel;
import veltevan.vds.SubSystemInforPane;
import veltevan.vds.VdsEvtPane;
import veltevan.vds.VdsStatus;
import veltevan.vds.ViewConfigPane;
import veltevan.vds.VolumeConfigPane;
import veltevan.view.ProgressDialog;

import tool.SwingWorker;

/**
 * Receives agent notices through notifyCall (NotifyHandler) and new event batches through update
 * (Observer). setText (SetTextCall) relabels every visible string after the language changes.
 */
public class VdsMainFrame extends JInternalFrame implements SetTextCall, Observer,NotifyHandler {
  private static Color defaultColor=new Color(0xff,0xff,0xff);
  /**
   * Public and static, so every frame shares one value, which starts as plain white.
   */
  public static Color secondBackground=defaultColor;
  BorderLayout borderLayout1 = new BorderLayout();
  public DesktopFrame desk;
  LoginDialog dialog;
  public VdsMain vds;
  JSplitPane jSplitPane1 = new JSplitPane();
  JSplitPane jSplitPane2 = new JSplitPane();
  JScrollPane treeViewSP = new JScrollPane();
  public JScrollPane contentViewSP = new JScrollPane();
  DefaultMutableTreeNode rootNode;
  DefaultMutableTreeNode inforNode,configNode,configDiskarrayNode,configHostNode;
  JMenuItem refresh = new JMenuItem();
  public JOptionPanel msg;
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu sysMenu = new JMenu();
  JMenuItem logoutMenuItem = new JMenuItem();

  JPanel evtViewPane=new JPanel();
  JTree naviTree;
  DefaultTreeModel  treeModel;
  /**
   * Set once the frame is closing or the user has accepted the controller-down prompt. After that,
   * further 902 notices return at once.
   */
  boolean userClose=false;
  /**
   * Holds every event known to this frame: the initial set from initAllEvents plus each batch
   * passed to update. getAllEvents returns this field itself, not a copy.
   */
  private ArrayList evtList=new ArrayList();
  /**
   * Filled by registerListenEvent. update forwards new events only to entries that are VdsEvtPane
   * instances and skips all others.
   */
  private ArrayList evtListener=new ArrayList();
  
  public VdsStatus statusTool;
  public InitScreenPanel initscreenpanel;
  ProviderInforPanel providerInfor;
  SubSystemInforPane sysInfor;
  CreateLunPane lunCreatePane;
  LunConfigPane lunConfigPane;
  VdsEvtPane evtPane;
  DriveConfigPane driveConfigPane;
  HostSystemInforPane hostInforPane;
  DiskConfigPane diskConfigPane;
  VolumeConfigPane volConfigPane;
  HostDeviceInfoPane hostDeviceInfoPane;
  ViewConfigPane viewConfigPane;

  public ProgressDialog dlgProgress ; 

  /**
   * The order matters. vds comes from the login dialog, so the dialog must already hold a
   * connection. jbInit creates the tree nodes that initPanel fills, and change2Infor needs the
   * provider pane that initPanel creates. An exception inside the try is only printed, which can
   * leave the frame partly built.
   */
  public VdsMainFrame(DesktopFrame desk,LoginDialog dialog) {
    super("",true, true, true, true);
    this.desk=desk;
    this.dialog=dialog;
    this.vds=dialog.vds;
    msg=new JOptionPanel(this);
    statusTool=new VdsStatus(this.desk);
    initscreenpanel=new InitScreenPanel(this.desk);
    
    // Called outside the try, so a failure here propagates out of the constructor rather than
    // being printed.
    vds.agent.setNotifyHandler(this);
    dlgProgress = new ProgressDialog(this, "", "", null);
    try {
      vds.agent.addEvtListener(this);
      evtList.addAll(vds.initAllEvents());
      // Uses only vds.vdss, so it can run before any UI exists. It sets per-system layout fields
      // that the panes read later.
      initFrontViewDefine();
      jbInit();
      initPanel();
      dialog.initShow = false;
      // The frame takes the full current size of the desktop's content pane.
      Dimension screenSize = desk.getContentPane().getSize();
      setSize(screenSize);
      change2Infor();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

  }
  /**
   * Selects root, then information node, then the provider pane's node. The tree selection
   * listeners then bring up the provider view.
   */
  public void change2Infor(){
    naviTree.setSelectionPath(new TreePath(new Object[]{rootNode,inforNode,providerInfor.getRootNode()}));
  }
  /**
   * Notices of this form are accepted but ignored in this frame.
   */
  public void notifyCall(int evtClass, int evtCode, int objType, int objIndex,
              int objIdentification, long value1, int value2, int appTag){
  
  }
  /**
   * Only index 902 is acted on. Every other value falls through to the default and does nothing.
   */
  public void notifyCall(int index, int state, int offset, int value){
    switch(index){
      case 902://controller down
      	if(userClose) return;
        // A return of 0 from the confirm dialog marks the frame as user-closed before disposing
        // it. A repeated 902 notice therefore does not prompt again.
        if (msg.showConfirmDialog(getProperty ("MessageCtlrDown"),
                                  getProperty ("notificationDialogTitle_Warning"),
                                  2,2) ==0){
        	userClose = true;
          this.dispose();
        }
      break;
      default:
      break;
    }//end switch
  }//end notifyCall
  /**
   * Refreshes host and/or storage data, then forces the current view to redraw. When refreshHost
   * is set, vds.vdsHosts.get(0) needs at least one host entry.
   */
  public void updateAllAndScreen(boolean byScreen,boolean refreshHost){
    TreePath tmpSel=naviTree.getSelectionPath(); 
    if(refreshHost){
      refreshVdsHostSystem((VdsHostSystem)(vds.vdsHosts.get(0)),true);
    }
    if(byScreen){
      // Tracks providers already refreshed so each hardware provider is refreshed once per pass.
      // For example, with systems whose providers are A, A, B, this calls
      // refreshVdsSystem(s0,true), then (s1,false), then (s2,true). contains compares with equals.
      ArrayList hws=new ArrayList();
      for(int i=0;i<vds.vdss.size();i++){
        VdsSystem vds1=(VdsSystem)(vds.vdss.get(i));
        if(!hws.contains(vds1.hwProvider)){
          refreshVdsSystem((VdsSystem)(vds.vdss.get(i)),true);
          hws.add(vds1.hwProvider);
        }else{
          refreshVdsSystem((VdsSystem)(vds.vdss.get(i)),false);
        }
      }
    }
    initscreenpanel.stop();
    // Selecting the root first and then the saved path makes a selection event fire even when the
    // saved path was already selected. If nothing was selected, tmpSel is null and the second call
    // clears the selection.
    naviTree.setSelectionPath(new TreePath(new Object[]{rootNode}));//update
    naviTree.setSelectionPath(tmpSel);
  }
  /**
   * Rebuilds the whole model in this order: reenumerate, refreshHwProvider, init. On failure it
   * shows the error and returns without reselecting. The finally block still stops the init
   * screen, because finally runs before that return.
   */
  public void reInitAll(){
    TreePath tmpSel=naviTree.getSelectionPath();
    try{
      vds.reenumerate();
      vds.refreshHwProvider();
      vds.init();
    }catch(Exception ex){
      ex.printStackTrace();
      msg.showMessageDialog(ex.getMessage(),getProperty ("notificationDialogTitle_Error"),
                            0);
      return;
    }
    finally{
      initscreenpanel.stop();
    }
    naviTree.setSelectionPath(new TreePath(new Object[]{rootNode}));//update
    naviTree.setSelectionPath(tmpSel);

  }
  /**
   * Builds the menus, the split layout and the fixed top of the navigation tree. The renderer
   * takes its colours from MainFrame's static fields.
   */
  void jbInit() throws Exception {
  	NaviTreeRenderer renderer=new NaviTreeRenderer();
  	renderer.setBackgroundNonSelectionColor(MainFrame.mainBackground);
    renderer.setBackgroundSelectionColor(MainFrame.selectedBackground);
    // The event pane is created here, before initPanel, so it exists for the bottom tab and for
    // setText.
    evtPane=new VdsEvtPane(this);
    this.setTitle(vds.toString());
    // Closing disposes the frame. The internal frame adapter added just below receives the frame's
    // internal-frame events.
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.getContentPane().setLayout(borderLayout1);
    this.addInternalFrameListener(new
        VdsMainFrame_this_internalFrameAdapter(this));
    // The vertical split puts the tree/content pair above the event tabs. Inside it, the
    // horizontal split puts the tree on the left and the content on the right.
    jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPane1.setDividerSize(1);
    jSplitPane2.setDividerSize(1);
    jSplitPane2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    this.getContentPane().add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.add(jSplitPane2, JSplitPane.TOP);
    jSplitPane2.add(treeViewSP, JSplitPane.TOP);
    // naviTree is still null at this point, because the tree is created further down. The tree is
    // placed into this viewport again once built.
    treeViewSP.getViewport().add(naviTree, null);
    jSplitPane2.add(contentViewSP, JSplitPane.BOTTOM);
    jSplitPane1.add(jTabbedPane1, JSplitPane.BOTTOM);
    // The tree column starts 250 pixels wide, and the event area starts 650 pixels from the top.
    jSplitPane2.setDividerLocation(250);
    jSplitPane1.setDividerLocation(650);
    jSplitPane1.setLastDividerLocation(650);
    jSplitPane2.setContinuousLayout(true);
    jSplitPane1.setContinuousLayout(true);
    jSplitPane1.setOneTouchExpandable(true);
    jSplitPane2.setOneTouchExpandable(true);
    sysMenu.setText(desk.getProperty("SystemMenu"));
    logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
    logoutMenuItem.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        actionPerformed_logoutMenuItem(e);
      }
    });
    refresh.setText(desk.getProperty("RefreshMenuItem"));
    // The refresh item shows the init screen, then does the slow work on a SwingWorker thread so
    // the event thread stays free. reInitAll stops the init screen in its finally block.
    // Re-reading the layout file then applies it to the freshly enumerated systems.
    refresh.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        initscreenpanel.showIt2();
        SwingWorker worker = new SwingWorker() {
          public Object construct() {
            reInitAll();
            try{
              initFrontViewDefine();
            }catch(Exception ex){
              ex.printStackTrace();
            }
            return this;
          }
        };
        worker.start();
      }
    });
    jMenuBar1.add(sysMenu);
    sysMenu.add(refresh);
    sysMenu.addSeparator();
    sysMenu.add(logoutMenuItem);
    // The fixed skeleton is root, then information and configuration, with the configuration node
    // holding disk-array and host nodes. Pane nodes are added beneath these in initPanel.
    rootNode=new DefaultMutableTreeNode(desk.getProperty("VdsMainFrame_RootNode"));
    inforNode=new DefaultMutableTreeNode(desk.getProperty("VdsMainFrame_InforNode"));
    configNode=new DefaultMutableTreeNode(desk.getProperty("VdsMainFrame_CofigNode"));
    configDiskarrayNode=new DefaultMutableTreeNode(desk.getProperty("VdsMainFrame_CofigDiskarrayNode"));
    configHostNode=new DefaultMutableTreeNode(desk.getProperty("VdsMainFrame_CofigHostNode"));
    configNode.add(configDiskarrayNode);
    configNode.add(configHostNode);
    naviTree=new JTree(rootNode);
    rootNode.add(inforNode);
    rootNode.add(configNode);
    // Scrolling to the configuration node's path expands its parents so it shows at start-up.
    naviTree.scrollPathToVisible(new TreePath(configNode.getPath()));
    naviTree.setCellRenderer(renderer);
    treeViewSP.getViewport().add(naviTree, null);
    evtViewPane.setLayout(new BorderLayout());
    evtViewPane.add(evtPane,BorderLayout.CENTER);
    // The event log is the first tab, index 0. setText relies on that index when it retitles the
    // tab.
    jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
    jTabbedPane1.setBackground(MainFrame.mainBackground);
    jTabbedPane1.add(evtViewPane,getProperty("mainFrameEventLogListTitle"));
    this.getContentPane().setBackground(MainFrame.mainBackground);
    naviTree.setBackground(MainFrame.mainBackground);
    treeViewSP.getViewport().setBackground(MainFrame.mainBackground);
    contentViewSP.getViewport().setBackground(MainFrame.mainBackground);
    evtViewPane.setBackground(MainFrame.mainBackground);

  }
  /**
   * Switches to the subsystem pane, tells it which system to show via lun.vds.index, and selects
   * table row lun.index. This assumes the LUN table rows are in index order.
   */
  public void change2SelLun(VdsLun lun){
    naviTree.setSelectionPath(new TreePath(new Object[]{rootNode,inforNode,sysInfor.getRootNode()}));
    sysInfor.initSysSelView(lun.vds.index);
    sysInfor.lunTable.setRowSelectionInterval(lun.index,lun.index);
  }
  /**
   * Switches to the host pane and selects row port.index in its port table, with the same
   * assumption about row order.
   */
  public void change2SelPort(VdsHbaPort port){
    naviTree.setSelectionPath(new TreePath(new Object[]{rootNode,inforNode,hostInforPane.getRootNode()}));
    hostInforPane.portTable.setRowSelectionInterval(port.index,port.index);
  }
  /**
   * Each pane is built with this frame, its root node is appended, and its selection listener is
   * registered on naviTree. Every listener therefore sees every selection. The order of adds sets
   * the order of the tree entries. Only the subsystem and host panes are skipped when they have no
   * root node.
   */
  public void initPanel(){
    providerInfor=new ProviderInforPanel(this);
    inforNode.add(providerInfor.getRootNode());
    naviTree.addTreeSelectionListener(providerInfor.getTreeSelectionListener());

    sysInfor=new SubSystemInforPane(this);
    if(sysInfor.getRootNode()!=null){
      inforNode.add(sysInfor.getRootNode());
      naviTree.addTreeSelectionListener(sysInfor.getTreeSelectionListener());
    }
    hostInforPane=new HostSystemInforPane(this);
    if(hostInforPane.getRootNode()!=null){
      inforNode.add(hostInforPane.getRootNode());
      naviTree.addTreeSelectionListener(hostInforPane.getTreeSelectionListener());
    }
    hostDeviceInfoPane=new HostDeviceInfoPane(this);
    inforNode.add(hostDeviceInfoPane.getRootNode());
    naviTree.addTreeSelectionListener(hostDeviceInfoPane.getTreeSelectionListener());
    
    lunCreatePane=new CreateLunPane(this);
    configDiskarrayNode.add(lunCreatePane.getRootNode());
    naviTree.addTreeSelectionListener(lunCreatePane.getTreeSelectionListener());
    lunConfigPane=new LunConfigPane(this);
    configDiskarrayNode.add(lunConfigPane.getRootNode());
    naviTree.addTreeSelectionListener(lunConfigPane.getTreeSelectionListener());
    driveConfigPane=new DriveConfigPane(this);
    configDiskarrayNode.add(driveConfigPane.getRootNode());
    naviTree.addTreeSelectionListener(driveConfigPane.getTreeSelectionListener());
    viewConfigPane=new ViewConfigPane(this);
    configDiskarrayNode.add(viewConfigPane.getRootNode());
    naviTree.addTreeSelectionListener(viewConfigPane.getTreeSelectionListener());

    diskConfigPane=new DiskConfigPane(this);
    configHostNode.add(diskConfigPane.getRootNode());
    naviTree.addTreeSelectionListener(diskConfigPane.getTreeSelectionListener());
    volConfigPane=new VolumeConfigPane(this);
    configHostNode.add(volConfigPane.getRootNode());
    naviTree.addTreeSelectionListener(volConfigPane.getTreeSelectionListener());
  }
  //looks up the message text for the hex code following "0X" in the given string
  public String getVdsMessage(String exStr){
    String vdsMessage="";
    try{
      // Takes the text after the first "0X", matched case-insensitively, and looks that up. For
      // example, "failed 0x8004" becomes the key "8004". Without "0X", indexOf gives -1, so the
      // lookup uses the string minus its first character. A null input ends in "not-defined".
      vdsMessage=exStr.substring(exStr.toUpperCase().indexOf("0X")+2,exStr.length());
      vdsMessage=desk.getProperty(vdsMessage);
    }catch(Exception ex){
      vdsMessage="not-defined";
    }
    return vdsMessage;
  }

  /**
   * Re-reads every label from the desk's current properties and pushes setText into each pane.
   * Tree node labels are user objects, so the renderer's label matching keeps working after a
   * language change.
   */
  public void setText(){
    setTitle(vds.toString());
    rootNode.setUserObject(desk.getProperty("VdsMainFrame_RootNode"));
    configNode.setUserObject(desk.getProperty("VdsMainFrame_CofigNode"));
    sysMenu.setText(desk.getProperty("SystemMenu"));
    logoutMenuItem.setText(desk.getProperty("LogoutMenuItem"));
    rootNode.setUserObject(desk.getProperty("VdsMainFrame_RootNode"));
    inforNode.setUserObject(desk.getProperty("VdsMainFrame_InforNode"));
    configNode.setUserObject(desk.getProperty("VdsMainFrame_CofigNode"));
    jTabbedPane1.setTitleAt(0,getProperty("mainFrameEventLogListTitle"));
    providerInfor.setText();
    sysInfor.setText();
    lunCreatePane.setText();
    lunConfigPane.setText();
    driveConfigPane.setText();
    viewConfigPane.setText();
    evtPane.setText();
    hostInforPane.setText();
    diskConfigPane.setText();
    volConfigPane.setText();
    hostDeviceInfoPane.setText();
    viewConfigPane.setText();
  }
  /**
   * Synchronized on this frame, whereas removeAllRegisterListenEvent and update touch the list
   * without locking.
   */
  public synchronized void registerListenEvent(Object obj){
    evtListener.add(obj);
  }
  public void removeAllRegisterListenEvent(){
    evtListener.clear();
  }
  public List getAllEvents(){
    return evtList;
  }
  /**
   * Expands layout markers in the looked-up text: "#P#" becomes a blank line and "#BR#" a line
   * break. For example, "A#BR#B" gives "A", a newline, then "B". The column getters below call
   * desk.getProperty directly, so their text is not expanded.
   */
  public String getProperty(String propName){
    return desk.getProperty(propName).replaceAll("#P#","\n\n").replaceAll("#BR#","\n");
  }
  public String getSets(String propName){
    return desk.getSets(propName);
  }
  public ImageIcon getImageIcon(String propName){
    return desk.getImageIcon(propName);
  }

  /**
   * Headers for the subsystem table. The order of adds is the column order of the table built from
   * this vector.
   */
  public Vector getSysModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("SubSystem_Col_Name"));
    rc.add(desk.getProperty("SubSystem_Col_Identification"));
    rc.add(desk.getProperty("SubSystem_Col_Status"));
    rc.add(desk.getProperty("SubSystem_Col_Health"));
    rc.add(desk.getProperty("SubSystem_Col_Flag"));
    rc.add(desk.getProperty("SubSystem_Col_Bus"));
    rc.add(desk.getProperty("SubSystem_Col_Slot"));
    rc.add(desk.getProperty("SubSystem_Col_Controller"));
    rc.add(desk.getProperty("SubSystem_Col_Rebuild"));
    return rc;
  }
  public Vector getDriveModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Drive_Col_Index"));
    rc.add(desk.getProperty("Drive_Col_Name"));
    rc.add(desk.getProperty("Drive_Col_Slot"));
    rc.add(desk.getProperty("Drive_Col_Size"));
    rc.add(desk.getProperty("Drive_Col_Status"));
    rc.add(desk.getProperty("Drive_Col_Health"));
    rc.add(desk.getProperty("Drive_Col_Flag"));
    return rc;
  }
  /**
   * A shortened drive header set of index, size and status, for tables that need less detail.
   */
  public Vector getDriveModelCol2(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Drive_Col_Index"));
    rc.add(desk.getProperty("Drive_Col_Size"));
    rc.add(desk.getProperty("Drive_Col_Status"));
    return rc;
  }
  /**
   * An even smaller drive header set of index and size only.
   */
  public Vector getDriveModelCol3(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Drive_Col_Index"));
    rc.add(desk.getProperty("Drive_Col_Size"));
    return rc;
  }
  public Vector getLunModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Lun_Col_Index"));
    rc.add(desk.getProperty("Lun_Col_Name"));
    rc.add(desk.getProperty("Lun_Col_Size"));
    rc.add(desk.getProperty("Lun_Col_Status"));
    rc.add(desk.getProperty("Lun_Col_Health"));
    rc.add(desk.getProperty("Lun_Col_Flag"));
    rc.add(desk.getProperty("Lun_Col_Type"));
    rc.add(desk.getProperty("Lun_Col_State"));
    return rc;
  }
  public Vector getLunPlexModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("LunPlex_Col_Index"));
    rc.add(desk.getProperty("LunPlex_Col_Size"));
    rc.add(desk.getProperty("LunPlex_Col_Status"));
    rc.add(desk.getProperty("LunPlex_Col_Health"));
    rc.add(desk.getProperty("LunPlex_Col_Flag"));
    rc.add(desk.getProperty("LunPlex_Col_Type"));
    rc.add(desk.getProperty("LunPlex_Col_State"));
    rc.add(desk.getProperty("LunPlex_Col_Rebuild"));
    return rc;
  }
  /**
   * A shortened plex header set with index, size and status.
   */
  public Vector getLunPlexModelCol2(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("LunPlex_Col_Index"));
    rc.add(desk.getProperty("LunPlex_Col_Size"));
    rc.add(desk.getProperty("LunPlex_Col_Status"));
    return rc;
  }
  public Vector getControllerModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Controller_Col_Name"));
    rc.add(desk.getProperty("Controller_Col_Identification"));
    rc.add(desk.getProperty("Controller_Col_Status"));
    rc.add(desk.getProperty("Controller_Col_Health"));
    return rc;
  }
  public Vector getControllerModelCol2(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Controller_Col_Index"));
    rc.add(desk.getProperty("Controller_Col_Name"));
    rc.add(desk.getProperty("Controller_Col_Status"));
    return rc;
  }
  public Vector getExtentModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Extent_Col_Size"));
    rc.add(desk.getProperty("Extent_Col_Used"));
    return rc;
  }
  public Vector getDiskModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Disk_Col_Index"));
    rc.add(desk.getProperty("Disk_Col_Size"));
    rc.add(desk.getProperty("Disk_Col_Status"));
    rc.add(desk.getProperty("Disk_Col_Flag"));
    return rc;
  }
  public Vector getDiskModelCol2(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Disk_Col_Index"));
    rc.add(desk.getProperty("Disk_Col_FreeSize"));
    rc.add(desk.getProperty("Disk_Col_UseSize"));
    return rc;
  }
  public Vector getVolumeModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Volume_Col_Index"));
    rc.add(desk.getProperty("Volume_Col_AccessPath"));
    rc.add(desk.getProperty("Volume_Col_Size"));
    rc.add(desk.getProperty("Volume_Col_Type"));
    rc.add(desk.getProperty("Volume_Col_Status"));
    rc.add(desk.getProperty("Volume_Col_Flag"));
    rc.add(desk.getProperty("Volume_Col_Health"));
    rc.add(desk.getProperty("Volume_Col_State"));
    return rc;
  }
  public Vector getPortModelCol(){
    Vector rc = new Vector();
    rc.add(desk.getProperty("Port_Col_Index"));
    rc.add(desk.getProperty("Port_Col_WWPN"));
    rc.add(desk.getProperty("Port_Col_WWNN"));
    rc.add(desk.getProperty("Port_Col_Type"));
    rc.add(desk.getProperty("Port_Col_Status"));
    rc.add(desk.getProperty("Port_Col_Speed"));
    return rc;
  }
  /**
   * A relative path, so the layout file is read from and written to the process's working
   * directory.
   */
  public static String FRONT_DEFINE = ".vdslayout";
  /**
   * Key suffixes for the layout file. setViewDef reaches them by array index, so the order must
   * not change. NumOfRow and NumOfCol take "_n" per enclosure.
   */
  public static String[] props = new String[]{"Select_Type",//0
                                            "Enclosure_Count",//1
                                            "Rule1",//2
                                            "Rule2",//3
                                            "NumOfRow",//4,each enclosure row
                                            "NumOfCol",//5,each enclosure column
                                            "Manual_Map"};//6,used when Rule1>3
  /**
   * Loads the layout file, or writes a default one if it is absent, then applies it to every
   * storage system.
   */
  public void initFrontViewDefine()throws IOException{
    Properties viewProp = new Properties();
    File f = new File(FRONT_DEFINE);
    if(f.exists()){
      viewProp.load(new FileInputStream(FRONT_DEFINE));
    }else{
      // The default is one enclosure of 4 rows by 4 columns, with sort type 0 and both rules 0. It
      // is stored under keys such as "default.NumOfRow_0", so later runs load it from disk.
      String def = "default.";
      viewProp.setProperty(def + props[0], "0");
      viewProp.setProperty(def + props[1], "1");// num of enclosure
      viewProp.setProperty(def + props[2], "0");
      viewProp.setProperty(def + props[3], "0");
      viewProp.setProperty(def + props[4]+"_0", "4");// num of rows per enclosure
      viewProp.setProperty(def + props[5]+"_0", "4");// num of columns per enclosure
      viewProp.store(new FileOutputStream(FRONT_DEFINE), "Vds Enclosure Front View Config");
    }
    // Applies the same Properties to each system. Each system picks its own entry by name or falls
    // back to the default.
    for(Iterator i=vds.vdss.iterator();i.hasNext();){
      VdsSystem sys=(VdsSystem)i.next();      
      setViewDef(sys,viewProp);
    }
  }
  public void setViewDef(VdsSystem sys,Properties prop)throws IOException{
    // The key prefix is the subsystem name, trimmed, with spaces turned into underscores. For
    // example, " Array One " gives "Array_One.".
    String def = sys.subs.getName().trim().replaceAll(" ", "_") + ".";
    //falls back to the default layout when the subsystem has no entry of its own
    if(prop.getProperty(def+props[0])==null){
      def = "default.";
    }
    // Any required key that is missing makes parseInt receive null and throw
    // NumberFormatException, which stops the layout for the remaining systems.
    sys.sortType = Integer.parseInt(prop.getProperty(def+props[0]));
    sys.numOfTab = Integer.parseInt(prop.getProperty(def+props[1]));
    sys.numOfRow = new int[sys.numOfTab];
    sys.numOfCol = new int[sys.numOfTab];
    // One row count and one column count per enclosure. For example, Enclosure_Count=2 reads
    // NumOfRow_0, NumOfRow_1, NumOfCol_0 and NumOfCol_1.
    for(int i=0;i<sys.numOfTab;i++){
      sys.numOfRow[i] = Integer.parseInt(prop.getProperty(def+props[4]+"_"+i));
      sys.numOfCol[i] = Integer.parseInt(prop.getProperty(def+props[5]+"_"+i));
    }
    sys.rule1 = Integer.parseInt(prop.getProperty(def+props[2]));
    // In manual mode the Manual_Map list fills indexMap enclosure by enclosure, row by row.
    // Surplus entries are ignored, and cells beyond the list stay 0. For example, a 2x2 enclosure
    // with "3,1,0" gives [[3,1],[0,0]]. rule2 is read only in the other branch.
    if(sys.rule1>3){//manual
      int mapcount = 0;
      String[] maps = prop.getProperty(def+props[6]).split(",");
      sys.indexMap = new int[sys.numOfTab][][];
      for(int i=0;i<sys.numOfTab;i++){
        sys.indexMap[i]=new int[sys.numOfRow[i]][sys.numOfCol[i]];
        for(int j=0;j<sys.numOfRow[i];j++)
          for(int k=0;k<sys.numOfCol[i];k++){
            if(mapcount<maps.length){
              sys.indexMap[i][j][k]=Integer.parseInt(maps[mapcount++]);
            }
          }
      }
    }else{
      sys.rule2 = Integer.parseInt(prop.getProperty(def+props[3]));
    }
  }
  /**
   * A fixed palette of 31 colours. The inline notes mark where each hue group starts.
   */
  public static Color[] colorIndex={new Color(0xff,0x9e,0x60),//orange
                                    new Color(0xff,0xaa,0x00),
                                    new Color(0xff,0xff,0x00),//yellow
                                    new Color(0xff,0xff,0xaa),
                                    new Color(0x9f,0x7b,0x00),
                                    new Color(0x64,0x00,0x00),
                                    new Color(0x9f,0x3e,0x00),                              
                                    new Color(0x00,0xff,0x00),//green
                                    new Color(0xc8,0xff,0x00),
                                    new Color(0xc8,0xff,0xc8),
                                    new Color(0x08,0x7f,0x00),
                                    new Color(0x00,0xbf,0x69),
                                    new Color(0x6b,0xbf,0x00),
                                    new Color(0x60,0xff,0x9e),
                                    new Color(0x00,0x54,0x60),
                                    new Color(0x00,0x00,0xff),//blue
                                    new Color(0x7f,0xa3,0xff),
                                    new Color(0x60,0xf5,0xff),
                                    new Color(0x87,0x7f,0xff),
                                    new Color(0x43,0x00,0x9f),
                                    new Color(0x20,0x8f,0xff),
                                    new Color(0x00,0x8B,0x9f),
                                    new Color(0x9f,0xff,0xf3),
                                    new Color(0x9a,0x00,0xbf),//purple
                                    new Color(0xff,0x20,0xc7),
                                    new Color(0x7f,0x00,0x5b),
                                    new Color(0xff,0x57,0x75),
                                    new Color(0xff,0x60,0x97),
                                    new Color(0xff,0xb6,0x5d),
                                    new Color(0x51,0x00,0x60),
                                    new Color(0xa3,0x60,0xff)};
  /**
   * Synchronized on this frame, so a refresh from the worker thread and one from elsewhere run one
   * at a time.
   */
  public synchronized void refreshVdsSystem(VdsSystem selVds,boolean refreshProvider){
    // Allows two attempts for VdsException and one for AgentException. Other exceptions propagate
    // to the caller.
    int count=2;
    while(count>0){
      try{
      // On a retry, the provider refresh is repeated as well as the system refresh.
      if(refreshProvider)selVds.refreshProvider();

      selVds.refresh();
      count=0;
    }catch(VdsException ex){
      try{
        Thread.currentThread().sleep(100);
      }catch(Exception e){}
      System.out.println("refresh process exception:"+ex.getMessage());
      count--;
      if(count>0) continue;
      ex.printStackTrace();
      msg.showMessageDialog(ex.getMessage(),getProperty ("notificationDialogTitle_Error"),
                            0);
    }catch(AgentException ex){
      count=0;
      ex.printStackTrace();
      msg.showMessageDialog(ex.getMessage(),getProperty ("notificationDialogTitle_Error"),
                            0);
    }
    }
    System.out.println("------refreshVdsSystem finish-------------");
  }
  /**
   * When asked, re-enumerates the whole VdsMain first, then refreshes this host. Any failure is
   * reported in a dialog and not rethrown.
   */
  public synchronized void refreshVdsHostSystem(VdsHostSystem selHost,boolean reenumerate){
    try{
      if(reenumerate)vds.reenumerate();
      selHost.refresh();
    }catch(Exception ex){
      ex.printStackTrace();
      msg.showMessageDialog(ex.getMessage(),getProperty ("notificationDialogTitle_Error"),
                            0);
    }
    System.out.println("------refreshVdsHostSystem finish-------------");
  }
  /**
   * arg must be a List of new events; anything else fails the cast. The batch is appended to
   * evtList before listeners hear of it, so getAllEvents already includes it.
   */
  public void update(Observable o,Object arg){
    List newEvts=(List)arg;
    evtList.addAll(newEvts);
    for(int i=0;i<evtListener.size();i++){
      Object listener=evtListener.get(i);
      if(listener instanceof VdsEvtPane){
        ((VdsEvtPane)listener).notify(newEvts);
      }
    }
  }
  /**
   * Detaches this frame in order: from the desktop, from the agent's event listeners and from its
   * own listener list, then closes the connection. Setting userClose first stops controller-down
   * prompts during teardown.
   */
  void this_internalFrameClosed(InternalFrameEvent e) {
    userClose = true;
    if(desk!=null)desk.removeVdsMainFrame(this);
    if(vds.agent!=null)vds.agent.removeAllEvtListener();
    removeAllRegisterListenEvent();
    vds.close();
    System.gc();
  }

  /**
   * Disposes the frame and then runs the close handler directly, passing a null event, which the
   * handler does not read.
   */
  public void actionPerformed_logoutMenuItem(ActionEvent e) {
    this.dispose();
    this_internalFrameClosed(null);
  }
  /**
   * Chooses each node's icon and tooltip by comparing its label with the localized strings.
   * Because labels and lookups use the same keys, this still works after setText.
   */
  class NaviTreeRenderer extends DefaultTreeCellRenderer{
  	public String leafString="";
    public NaviTreeRenderer(){
      
    }
    public Component getTreeCellRendererComponent(JTree tree, Object value,
	    boolean sel,  boolean expanded,  boolean leaf, int row,	boolean hasFocus){
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
        if(sel)this.setForeground(MainFrame.selectedForeground);
        else this.setForeground(MainFrame.mainForeground);
        // With a null node, leafString keeps the label from the previous call.
        if(node!=null)
          leafString=node.getUserObject().toString();
        // A label that matches none of these keeps the default icon set by the superclass call.
        if(leafString.equals(getProperty("VdsMainFrame_RootNode"))){
          setIcon(getImageIcon("iconVdsSystem"));
          setToolTipText(getProperty("VdsMainFrame_RootTip"));
        }else if(leafString.equals(getProperty ("VdsMainFrame_InforNode"))){
          setIcon(getImageIcon("iconInformation"));
          setToolTipText(getProperty("VdsMainFrame_InforTip"));
        }
        else if(leafString.equals(getProperty("ProviderInforPanel_RootNode"))){
          setIcon(getImageIcon("iconInfoProviderInfo"));
          setToolTipText(getProperty("ProviderInforPanel_RootNode"));
        }else if(leafString.equals(getProperty("SubSystemInforPane_RootNode"))){
          setIcon(getImageIcon("iconInfoSubSysInfo"));
          setToolTipText(getProperty("SubSystemInforPane_RootNode"));
        }else if(leafString.equals(getProperty("HostSystemInforPane_RootNode"))){
          setIcon(getImageIcon("iconInfoHostView"));
          setToolTipText(getProperty("HostSystemInforPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("HostDeviceInforPane_RootNode"))){
          setIcon(getImageIcon("iconInfoHostDeviceView"));
          setToolTipText(getProperty("HostDeviceInforPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("VdsMainFrame_CofigNode"))){
          setIcon(getImageIcon("iconConfiguration"));
          setToolTipText(getProperty("VdsMainFrame_CofigTip"));
        }else if(leafString.equals(getProperty("VdsMainFrame_CofigDiskarrayNode"))){
          setIcon(getImageIcon("iconConfigDiskarray"));
          setToolTipText(getProperty("VdsMainFrame_CofigDiskarrayTip"));
        }else if(leafString.equals(getProperty("VdsMainFrame_CofigHostNode"))){
          setIcon(getImageIcon("iconConfigHost"));
          setToolTipText(getProperty("VdsMainFrame_CofigHostTip"));
        }else if(leafString.equals(getProperty("CreateLunPane_RootNode"))){
          setIcon(getImageIcon("iconConfigCreateLun"));
          setToolTipText(getProperty("CreateLunPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("LunConfigPane_RootNode"))){
          setIcon(getImageIcon("iconConfigConfigLun"));
          setToolTipText(getProperty("LunConfigPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("DriveConfigPane_RootNode"))){
          setIcon(getImageIcon("iconConfigConfigDrive"));
          setToolTipText(getProperty("DriveConfigPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("ViewConfigPane_RootNode"))){
          setIcon(getImageIcon("iconConfigConfigView"));
          setToolTipText(getProperty("ViewConfigPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("DiskConfigPane_RootNode"))){
          setIcon(getImageIcon("iconConfigConfigDisk"));
          setToolTipText(getProperty("DiskConfigPane_RootNodeTip"));
        }else if(leafString.equals(getProperty("VolumeConfigPane_RootNode"))){
          setIcon(getImageIcon("iconConfigConfigVolume"));
          setToolTipText(getProperty("VolumeConfigPane_RootNodeTip"));
        }
        // Expands every row as it is painted, so the tree stays fully open, and fixes the row
        // height at 26 pixels.
        naviTree.expandRow(row);
        naviTree.setRowHeight(26);
        return this;
      }
  }
  /**
   * Every repaint removes the title bar and border, so the frame looks embedded in the desktop.
   * The cast requires a BasicInternalFrameUI-based look and feel.
   */
  public void repaint(){
    super.repaint();
    ((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
    setBorder(null);
  }
  public void setMenubarAndTitle(){
    // Appends this frame's title to the desktop title only when the two differ.
    if(desk.getTitle().compareTo(this.getTitle())!=0)desk.titleAppend(this.getTitle());
    // Inserts the refresh item two places from the end of the desktop's system menu. For example,
    // with 5 items it goes to index 3. A Swing component has one parent, so this moves the item
    // out of this frame's own menu.
    desk.sysMenu.add(refresh,desk.sysMenu.getItemCount()-2);
  }
}
