/*
 * Shows snapshot information for the current device in a Swing panel. Tabbed tree panes let the
 * user pick a SAS, BAS, BAT, media extent or SMS, and reinitInforTable rebuilds a two-column
 * item/description table for that object or for the device's global licence attributes. Three
 * background threads keep the view current. SnapshotInfoThread re-reads the selected object every
 * five seconds while the pane is shown, UpdateLicenceInfoThread polls licence remaining days every
 * hour and warns when one turns to expired, and SasPieChartThrd recomputes the usage pie for the
 * selected SAS. The constructor order matters: jbInit creates the model, table and the snapshot
 * thread, refresh and setText style them, and only then are the licence and pie threads started.
 * The event thread and the worker threads all write into the same tableModel and read the shared
 * using and sas fields.
 */
package veltevan.snapshot;

import jalterix.Device;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.PieChartObj;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class DataServicePane
    extends JPanel implements SetTextCall{
  /**
   * Root of the snapshot navigation tree. Its user object is the localized "arraySnapshotString",
   * which NaviTreeSelectionListener compares against. setText resets it so the comparison still
   * matches after a language change.
   */
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener;
  MainFrame parent;
  /**
   * Scroll pane that holds tabSummary. Both view layouts rebuilt by the radio button handlers add
   * this same instance.
   */
  JScrollPane scrollInforSummary = new JScrollPane();
  public JTable tabSummary;
  JTableHeader tHeadSum;
  JPopupMenu jPopupMenuShowSasMe = new  JPopupMenu();
  JMenuItem jMenuItemShowSasMe = new  JMenuItem();
  ButtonGroup groupInforType = new ButtonGroup();
  JPopupMenu jPopupMenu2 = new JPopupMenu();

  BorderLayout borderLayout2 = new BorderLayout();

  BoxLayout2 boxLayout22 = new BoxLayout2();
  FlowLayout fLayoutType = new FlowLayout();
  FlowLayout fLayoutRadioButton = new FlowLayout();
  JPanel panType = new JPanel();
  JPanel jPanel11 = new JPanel();
  JLabel lab_Type = new JLabel();
  public JRadioButton rb_snapshotInfor = new JRadioButton();
  public JRadioButton rb_globalAttri = new JRadioButton();
  JPanel panSnapshotInfor = new JPanel();

  JScrollPane pan1 = new JScrollPane();
  JScrollPane pan2 = new JScrollPane();
  JScrollPane pan3 = new JScrollPane();
  JPanel panBAS = new JPanel();
  JPanel panSMS = new JPanel();
  JPanel panMediaExtent = new JPanel();
  /**
   * Category names and title given to the chart when it is built. The live data always comes from
   * SasPieChartThrd.refresh, whose map keys carry the BAS ids and percentages.
   */
  String[] piePioStr = {"Others"};
  PieChartObj pieChart = new PieChartObj("Not Used", piePioStr);
  JPanel piePanel = null;
  /**
   * Created together with the pane but started only at the end of the constructor. Its sas field
   * decides which SAS, if any, it recomputes in the background.
   */
  SasPieChartThrd pieCharThrd  = new SasPieChartThrd();

  ButtonGroup buttonGroup1 = new ButtonGroup();
  PanelTitle panTitleSAS;

  PanelTitle panTitleInforSummary;
  PanelTitle panTitleGlobalAttribute;

  FlowLayout flowLayout4 = new FlowLayout();
  VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
  BorderLayout borderLayout6 = new BorderLayout();
  BorderLayout borderLayout7 = new BorderLayout();

  JOptionPanel msg;

  Icon rb ;
  Icon rbs ;
  Icon rbp ;
  Icon rbr ;
  Icon rbrs ;
  /**
   * Holds the BAS, media extent and optional SMS tabs. SnapshotInfoThread uses the selected tab
   * index 0, 1 or 2 to decide which tree pane to read.
   */
  public JTabbedPane tabPaneSasInfor = new JTabbedPane();

  MyCellRenderer cellRenderer = new MyCellRenderer();

  public DummySAS selectedSAS = null;

  /**
   * Created only when the device reports volume copy support, and stays null otherwise. Every use
   * outside the thread's case 2 checks it for null first.
   */
  SnapshotTreePanel smsTreePane;
  public SnapshotTreePanel basTreePane;
  public SnapshotTreePanel sasMediaExtentTreePane;

  /**
   * Single model behind tabSummary. It is rewritten in place by reinitInforTable from the event
   * thread, from SnapshotInfoThread and from UpdateLicenceInfoThread.
   */
  MyTableModel tableModel;
  MyTableCellRender tableCellRenderer = new MyTableCellRender();

  UpdateLicenceInfoThread updateLicenceInfoThread;
  /**
   * English-locale formatter for the SMS times. It uses the JVM's default time zone until
   * initDateFmt pins it to GMT+0.
   */
  SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

  /**
   * Bound to the description column each time the global-attribute rows are built.
   */
  TableCellFileInput tce;

  SnapshotInfoThread snapshotInforThread;

  /**
   * Takes the message panel from the parent before jbInit runs, so the parent must already have
   * set it.
   */
  public DataServicePane(MainFrame parent) {
    this.parent = parent;
    msg = this.parent.msg;

    try {
      // jbInit must run first because refresh, setText and the thread starts below all use the
      // table model, the tree panes and the thread objects it creates.
      jbInit();
      refresh();
      setText();
      // started once the pane is built: its table updates would race the build's own
      updateLicenceInfoThread.start();
      pieCharThrd.start();
    }catch (Exception ex) {
      // Any failure while building is only logged. The pane is still returned and may be only
      // partly initialised.
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Pins the formatter to GMT+0 so controller times are not shifted by the local zone. The tree
   * listener calls this every time the root node is selected, before the trees are refreshed.
   */
  public void initDateFmt(){
    TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
    DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
  }
  /**
   * Removes rows from the last index down to 0, so each removal leaves the indices still to be
   * removed valid. Each removeRow fires its own row-deleted event.
   */
  public void reinit(){
    for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
      tableModel.removeRow(i);
    }
  }
  /**
   * Last non-null object passed to reinitInforTable. MyTableModel reads it through
   * parent.dataServicePane to allow editing only while the global-attribute map is shown.
   */
  public Object using;
  /**
   * Rebuilds the table for whatever object is shown, choosing rows by the object's runtime type:
   * HashMap for global attributes, then DummySAS, DummyBAS, DummySASMediaExtent, DummyBAT or
   * DummySMS. Null clears the table and returns without changing using. An object of any other
   * type leaves the table empty, but using is still updated.
   */
  public void reinitInforTable(Object obj) {
    // getDataVector gives the model's backing vector, so clearing it empties the table without a
    // per-row event. The rows added later through addRow each fire an insert event.
    Vector data = tableModel.getDataVector();
    data.clear();
    if (obj == null) {
      tableModel.fireTableDataChanged();
      return;
    }
    using= obj;
    // The pie thread's target is cleared before dispatch, and only the DummySAS branch sets it
    // again. Showing any other object therefore stops the background pie updates.
    pieCharThrd.updateSasObj(null);
    // The map's own contents are not read here. Every row in this branch is built from values held
    // by parent.getCurrentDevice().
    if (obj instanceof HashMap) {
      piePanel.setVisible(false);
      HashMap globalAttri = (HashMap) obj;
      Vector rowData = new Vector();
      // 65535 hides the row, 65534 means the licence has expired
      if ((parent.getCurrentDevice().getDataServiceExpiredDay() != 0) &&
          (parent.getCurrentDevice().
           getDataServiceExpiredDay() != 65535)) {
        // For a remaining-day value such as 30, the description becomes "30", a space and the
        // localized Days text. For 65534 it is the localized Expired text instead.
        rowData.addElement(parent.getProperty(
            "snapshotInfor_DataServiceExpireDay"));
        if (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534) {
          rowData.addElement(parent.getProperty("Expired"));
        }
        else {
          rowData.addElement(Integer.toString(parent.getCurrentDevice().
              getDataServiceExpiredDay()) + " " + parent.getProperty("Days"));
        }
        tableModel.addRow(rowData);
      }
      //add data service support information
      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "snapshotInfor_DataServiceSupportLev"));
      // The description stays at the "none" text unless the device uses the new licence type. In
      // that case a replication level of 1 gives the replication text and any other level the
      // in-system text, followed by a comma and the virtualization text for level 2, the in-system
      // text for 1, or "none". For example, levels 0 and 2 give the in-system replication text, a
      // comma, then the virtualization text.
      String state = parent.getProperty("snapshotInfor_DataServiceSupportNone");
      if(parent.getCurrentDevice().supportNewLicenseType){
        int rstate = parent.getCurrentDevice().realDevice.getDataServiceSupportLevelByLicenceType("RemoteReplicationSupport");
        int vstate = parent.getCurrentDevice().realDevice.getDataServiceSupportLevelByLicenceType("VirtualVolumeSupportLevel");

        if(rstate == 1){
          state = parent.getProperty("snapshotInfor_DataServiceSupportReplication")+",";
        } else {
          state =parent.getProperty("snapshotInfor_DataServiceSupportReplicationInSystem")+",";
        }
        if(vstate ==2){
          state = state +parent.getProperty("snapshotInfor_DataServiceSupportVirtualization");
        }else if (vstate ==1){
          state = state +parent.getProperty("snapshotInfor_DataServiceSupportVirtualizationInSystem");
        }else{
          state = state +parent.getProperty("snapshotInfor_DataServiceSupportNone");
        }
      }
      rowData.addElement(state);

      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("snapshotInfor_DataServiceSASExtendSupport"));
      // A product level of 0 makes this row and each of the following capability rows show the
      // not-supported text instead of the device's value.
      if(parent.getCurrentDevice().getProductLevel()==0 ){
        rowData.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
       } else{
      rowData.addElement(parent.getCurrentDevice().isSnapshotSASExtendSupported()?
                         parent.getProperty("snapshotInfor_DataServiceSuport"): parent.getProperty("snapshotInfor_DataServiceNotSuport"));
       }
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATperBAS"));
      if(parent.getCurrentDevice().getProductLevel()==0){
        rowData.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
      } else{
        rowData.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATPerBAS()));
      }
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATperSys"));
      if(parent.getCurrentDevice().getProductLevel()==0){
        rowData.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
      } else{
        rowData.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATPerSys()));
      }
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBATCanBeMapped"));
      if(parent.getCurrentDevice().getProductLevel()==0){
        rowData.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
      } else{
        rowData.addElement(Integer.toString(parent.getCurrentDevice().getMaxBATcanMap()));
      }
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("snapshotInfor_DataServiceMaxBASperSys"));
      if(parent.getCurrentDevice().getProductLevel()==0){
        rowData.addElement(parent.getProperty("snapshotInfor_DataServiceLevNotSupport"));
      } else{
        rowData.addElement(Integer.toString(parent.getCurrentDevice().getMaxBASPerSys()));
      }
      tableModel.addRow(rowData);

      // The scheduling row is added only when the "supportSnapshotSchedule" setting equals the
      // exact string "true".
      if (this.parent.getSets("supportSnapshotSchedule").equals("true")) {
        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "snapshotInfor_DataServiceSchedulingSupport"));
        if (parent.getCurrentDevice().getProductLevel() == 0) {
          rowData.addElement(parent.getProperty(
              "snapshotInfor_DataServiceLevNotSupport"));
        }
        else {
          rowData.addElement(parent.getCurrentDevice().
                             isSnapshotSchedulingSupported() ?
                             parent.getProperty(
              "snapshotInfor_DataServiceSuport") :
                             parent.getProperty(
              "snapshotInfor_DataServiceNotSuport"));
        }
        tableModel.addRow(rowData);
      }


      // The column identifiers are set again after the rows are added. getColumn below looks the
      // description column up by this same header text, so both must use the
      // "tableHeader_Description" property.
      DefaultTableModel dtModel = (DefaultTableModel) this.tabSummary.getModel();
      dtModel.setColumnIdentifiers(new String[] {
          parent.getProperty("tableHeader_Item"),
          parent.getProperty("tableHeader_Description")});
      dtModel.fireTableDataChanged();
      // One TableCellFileInput is bound to the description column through setColumn. A second
      // instance becomes that column's renderer. Every other branch sets the renderer back to null
      // so that column returns to default rendering.
      tce = new TableCellFileInput(parent);
      TableColumn column = this.tabSummary.getColumn(parent.getProperty(
          "tableHeader_Description"));
      tce.setColumn(parent, column);
      this.tabSummary.getColumnModel().getColumn(1).setCellRenderer(new
          TableCellFileInput(parent));

      // The volume copy row is added only on devices reporting volume copy support, and in one of
      // three forms. A remaining-day value other than 0 and 65535 gives an expiry row as for data
      // services. Otherwise, with split mirror support and a value other than 65535, a "Never" row
      // appears only when the value is 0. In every other case a not-supported row is added, for
      // example a value of 0 on a device without split mirror support.
      if (this.parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
        if ( (this.parent.getCurrentDevice().getVolCopyExpiredDay() != 0) &&
            (this.parent.getCurrentDevice().getVolCopyExpiredDay() !=
             65535)) {
          rowData = new Vector();
          rowData.addElement(parent.getProperty(
              "snapshotInfor_VolCopyExpireDay"));
          if (this.parent.getCurrentDevice().getVolCopyExpiredDay() ==
              65534) {
            rowData.addElement(parent.getProperty("Expired"));
          }
          else {
            rowData.addElement(Integer.toString(this.parent.getCurrentDevice().
                getVolCopyExpiredDay()) + " " + parent.getProperty("Days"));
          }
          tableModel.addRow(rowData);
        }
        else if (this.parent.getCurrentDevice().isSplitMirrorSupported() &&
                 (this.parent.getCurrentDevice().getVolCopyExpiredDay() !=
                  65535)) {
          if (this.parent.getCurrentDevice().getVolCopyExpiredDay() ==
              0) {
            rowData = new Vector();
            rowData.addElement(parent.getProperty(
                "snapshotInfor_VolCopyExpireDay"));
            rowData.addElement(parent.getProperty("Never"));
            tableModel.addRow(rowData);
          }
        }
        else {
          rowData = new Vector();
          rowData.addElement(parent.getProperty(
              "snapshotInfor_DataServiceVCSupport"));
          rowData.addElement(parent.getProperty(
              "snapshotInfor_DataServiceLevNotSupport"));
          tableModel.addRow(rowData);
        }
      }

    }
    else if (obj instanceof DummySAS) {
      // Removes the description renderer that the global-attribute view may have installed, so
      // object values render as plain text.
      tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
      Vector rowData = new Vector();
      DummySAS dSAS = (DummySAS) obj;

      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_SASID"));
      rowData.addElement(dSAS.getRealSAS().getSASIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("configDSSAS_TableHeader_SASStatus"));
      rowData.addElement(dSAS.getStatusString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_DataAreaSecSize"));
      rowData.addElement(String.valueOf(dSAS.getRealSAS().getDASsize()) + "K");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_SASMountStatus"));
      rowData.addElement(dSAS.getMountStateString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_CurrentOverMaxMediaExtentNo"));
      // Shown as actual over maximum media extent count, for example "3 / 8".
      rowData.addElement(String.valueOf(dSAS.getRealSAS().getActualMECount()) +
                         " / " + String.valueOf(dSAS.getRealSAS().getMaxMECount()));

      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_InodeSectionSize"));
      rowData.addElement(String.valueOf(dSAS.getRealSAS().getInodeTableSize()) +
                         "bytes");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_NumberOfInodes"));
      rowData.addElement( (dSAS.getRealSAS().getInodesCountMECombined()) + "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_NoOfInodeAlloc"));
      rowData.addElement( (dSAS.getRealSAS().getInodesCountAllocated()) + "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_NumberOfDataAreaSection"));
      rowData.addElement( (dSAS.getRealSAS().getDataAreaSectionsCountMECombined()) +
                         "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSSAS_TableHeader_NoOfDataSecAlloc"));
      rowData.addElement( (dSAS.getRealSAS().getDataAreaSectionsAllocatedCount()) +
                         "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      // The mount detail rows appear only when mountExtraInfor is present. The consistency-check
      // detail row additionally needs its nested checkExtraInfor.
      if (dSAS.getRealSAS().mountExtraInfor != null) {
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountCompletionStatus"));
        rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.getMountCompStatusCode()) +
                           "");
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountExtentFailureEncounter"));
        rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.
                             getFailureEncounteredString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASConsistencyCheck"));
        rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.
                             getConsCheckResultString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        if (dSAS.getRealSAS().mountExtraInfor.checkExtraInfor != null) {
          rowData.addElement(parent.getProperty(
              "configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
          rowData.addElement( (dSAS.getRealSAS().mountExtraInfor.checkExtraInfor.
                               getSCEIString()));
          tableModel.addRow(rowData);
          rowData = new Vector();
        }
      }

      // The pie is first computed on the calling thread with reload false, so no BAS data is
      // refreshed here. It is shown at once, and then the SAS is handed to the pie thread, which
      // is woken from its mutex wait so it starts its five-second reload cycle.
      HashMap capMap = pieCharThrd.refresh( dSAS,false);

      pieChart.update(capMap);
      piePanel.setVisible(true);
      revalidate();
      repaint();
      pieCharThrd.updateSasObj(dSAS);
      // notifyAll must be called while holding the mutex's monitor. Without this block Java would
      // throw IllegalMonitorStateException.
      synchronized (pieCharThrd.mutex) {
        pieCharThrd.mutex.notifyAll();
        capMap =null;
      }
    }
    else if (obj instanceof DummyBAS) {
      piePanel.setVisible(false);
      tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
      Vector rowData = new Vector();
      DummyBAS dBAS = (DummyBAS) obj;

      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BASID"));
      rowData.addElement(dBAS.getRealBAS().getBASIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_Status"));
      rowData.addElement(dBAS.getStatusString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_LdLvID"));
      rowData.addElement(dBAS.getRealBAS().getLdLvIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_PartTag"));
      // A partition index of -1 is shown as "N/A". Any other index is stored as an Integer rather
      // than as text.
      rowData.addElement( (dBAS.getRealBAS().getPartitionIndex() != -1) ? new
                         Integer(dBAS.getRealBAS().getPartitionIndex()) :
                         new String("N/A"));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_BATCount"));
      // Count of activated and valid BATs in this BAS, over the global maximum, shown as "a / b".
      rowData.addElement(dBAS.getRealBAS().getCurrentActivatedAndValidBATCnt() +
                         " / " + dBAS.getGlobalMaxActBATCount());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_Active"));
      rowData.addElement(dBAS.getRealBAS().isActive()?"Yes":"No");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_MountStatus"));
      rowData.addElement(dBAS.getMountStateString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_UnrecoveredInconsistency"));
      rowData.addElement( (dBAS.getRealBAS().isInconsistencies())?
                         parent.getProperty("configSnapshot_viewBATHasUncorrectedInconsistency") :
                         parent.getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_SASUnrecoveredInconsistency"));
      rowData.addElement( (dBAS.getRealBAS().isInconsistenciesOwnedSAS())?
                         parent.getProperty("configSnapshot_viewBATSASHasUncorrectedInconsistency") :
                         parent.getProperty("configSnapshot_viewBATNoUncorrectedInconsistency"));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_DataBlockSize"));
      String unit;
      long dataBlkSize = dBAS.getRealBAS().getDataBlockSize();
      // The value is shown in KB while it is below 1 MB (shifting right by 20 gives 0), and in MB
      // otherwise. Both shifts truncate: 65536 gives "64KB", 3145728 gives "3MB", and 1572864 also
      // gives "1MB".
      if ((dataBlkSize >> 20) == 0) {
        unit = "KB";
        dataBlkSize = dataBlkSize >> 10;
      }
      else {
        unit = "MB";
        dataBlkSize = dataBlkSize >> 20;
      }
      rowData.addElement(dataBlkSize + unit);
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_CurrentActiveBATUid"));
      rowData.addElement(dBAS.getRealBAS().getCurrentActiveBATIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_NumOfDataBlockAllocated"));
      rowData.addElement( (dBAS.getRealBAS().getTotalNumOfDataBlocksAllocated()) +
                         "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAS_NumOfBATAllocated"));
      rowData.addElement( (dBAS.getRealBAS().getTotalBATEntriesAllocatedCount()) +
                         "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      if (dBAS.getRealBAS().mountExtraInfor != null) {
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountCompletionStatus"));
        rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                             getMountCompStatusCode()) + "");
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountExtentFailureEncounter"));
        rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                             getFailureEncounteredString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASConsistencyCheck"));
        rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                             getConsCheckResultString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        if (dBAS.getRealBAS().mountExtraInfor.checkExtraInfor != null) {
          rowData.addElement(parent.getProperty(
              "configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
          rowData.addElement( (dBAS.getRealBAS().mountExtraInfor.
                               checkExtraInfor.getSCEIString()));
          tableModel.addRow(rowData);
          rowData = new Vector();
        }
      }
    }
    else if (obj instanceof DummySASMediaExtent) {
      // Hides the pie because only SAS objects have a chart. The offset and size values below get
      // a " MB" suffix, and two of the item labels are literal English strings rather than
      // property lookups.
      piePanel.setVisible(false);
      tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
      Vector rowData = new Vector();
      DummySASMediaExtent dSASMe = (DummySASMediaExtent) obj;

      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_MEUID"));
      rowData.addElement(dSASMe.getRealSASMediaExtent().getMediaExtendIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_Index"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getMediaExtentIndexInSAS()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_Status"));
      rowData.addElement(dSASMe.getStatusString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_LdLvID"));
      // The id is shown as uppercase hexadecimal, so 255 becomes "FF".
      rowData.addElement(Integer.toHexString(dSASMe.getRealSASMediaExtent().
                                             getLdLvId()).toUpperCase());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_PartTag"));
      rowData.addElement(new Integer(dSASMe.getRealSASMediaExtent().
                                     getPartitionTag()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement("Logical Offset from Head");
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getLogicalOffsetOfBaseOfMediaExtent()) +
                         " MB");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement("Media Extent Base Offset");
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getMediaExtendBaseOffset()) + " MB");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_Size"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getMediaExtentSize()) + " MB");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_LogicalMediaID"));
      rowData.addElement( (dSASMe.getRealSASMediaExtent().getLogicalMediaIDString()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_MountState"));
      rowData.addElement(dSASMe.getMountStateString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_DataAreaSecSize"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getDASsize()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_InodeTableEntrySize"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getInodeTableSize()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_TotalNumOfInode"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getTotalNumberofInodesinMediaExtent()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_NumOfInodeAlloc"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getNumberOfInodesAlreadyAllocated()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_NumOfDAS"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getTotalNumberOfDataAreaSectionsInMediaExtent()) +
                         "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDSMediaExtent_TableHeader_NumOfDASAlloc"));
      rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                                        getDataAreaSectionsAlreadyAllocatedCount()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      if (dSASMe.getRealSASMediaExtent().mountExtraInfor != null) {
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountCompletionStatus"));
        rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                             getMountCompStatusCode()) + "");
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_MountExtentFailureEncounter"));
        rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                             getFailureEncounteredString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASConsistencyCheck"));
        rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                             getConsCheckResultString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "configDSSAS_MountExtra_SASDataSuspected"));
        rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                             getDataSuspectedString()));
        tableModel.addRow(rowData);

        rowData = new Vector();
        if (dSASMe.getRealSASMediaExtent().mountExtraInfor.checkExtraInfor != null) {
          rowData.addElement(parent.getProperty(
              "configDSSAS_MountExtra_ConsistencyCheckExtraInfor"));
          rowData.addElement( (dSASMe.getRealSASMediaExtent().mountExtraInfor.
                               checkExtraInfor.getSCEIString()));
          tableModel.addRow(rowData);
          rowData = new Vector();
        }
      }

    }
    else if (obj instanceof DummyBAT) {
      // Hides the pie and restores default rendering of the description column before the BAT rows
      // are listed.
      piePanel.setVisible(false);
      tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
      Vector rowData = new Vector();
      DummyBAT dBAT = (DummyBAT) obj;

      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BATID"));
      rowData.addElement(dBAT.getRealBAT().getBATIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BASIndex"));
      rowData.addElement(String.valueOf(dBAT.getRealBAT().getIndexOfBAT()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
      rowData.addElement(dBAT.getRealBAT().getLastModifyTimeString() + "");
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_ActSeqNum"));
      rowData.addElement(String.valueOf(dBAT.getRealBAT().getActSeqNum()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_CreateTime"));
      rowData.addElement(dBAT.getRealBAT().getCreateTimeString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_LastModifyTime"));
      rowData.addElement(dBAT.getRealBAT().getLastModifyTimeString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_ActualActTime"));
      // A "+" is appended to the actual activation time whenever a schedule time is set, that is,
      // whenever the schedule time is not 0.
      rowData.addElement( (dBAT.getRealBAT().getActScheduleTime() != 0) ?
                         dBAT.getRealBAT().getActActualTimeString() + "+" :
                         dBAT.getRealBAT().getActActualTimeString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_ActScheduleTime"));
      rowData.addElement(dBAT.getRealBAT().getActScheduleTimeString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_NumOfDataBlock"));
      rowData.addElement(String.valueOf(dBAT.getRealBAT().
                                        getTotalDataBlockEntrySize()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_DataBlockAlreadyFilled"));
      rowData.addElement(String.valueOf(dBAT.getRealBAT().getNumOfDataBlockFilled()));
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "configDS_SnapShot_TableHeader_BAT_AlreadyFilled"));
      rowData.addElement(String.valueOf(dBAT.getRealBAT().getNumOfBATFilled()));
      tableModel.addRow(rowData);

    }
    else if (obj instanceof DummySMS) {
      // Fills the SMS rows. The partition index and invalid-block values are added as returned,
      // without converting them to strings.
      piePanel.setVisible(false);
      tabSummary.getColumnModel().getColumn(1).setCellRenderer(null);
      Vector rowData = new Vector();
      DummySMS dSMS = (DummySMS) obj;

      rowData.addElement(parent.getProperty(
          "SplitMirror_SMSTable_SMS_Id"));
      rowData.addElement(dSMS.getRealSMS().getSMSIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty(
          "SplitMirror_SMSTable_LDLV_Id"));
      rowData.addElement(dSMS.getRealSMS().getLdLvIdString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("SplitMirror_SMSTable_PartitionIdx"));
      rowData.addElement(dSMS.getRealSMS().getPartitionIndex());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("SplitMirror_SMSTable_SAS_Id"));
      rowData.addElement(dSMS.getRealSMS().getSASIdString());
      tableModel.addRow(rowData);

      // The source SMS and SMP rows are shown only for an SMS that isDestSMS reports as a
      // destination.
      if (dSMS.isDestSMS()){
        rowData = new Vector();
        rowData.addElement(parent.getProperty("SplitMirror_SMPTable_SrcSMSId"));
        rowData.addElement(dSMS.getSMP().getRealSMP().getSrcSMSIdString());
        tableModel.addRow(rowData);

        rowData = new Vector();
        rowData.addElement(parent.getProperty("SplitMirror_SMPTable_SMPId"));
        rowData.addElement(dSMS.getSMP().getRealSMP().getSMPIdString());
        tableModel.addRow(rowData);
      }
      if(dSMS.getSMP()!=null){
        // controller times are seconds counted from Device.BASETIME
        long time= dSMS.getSMP().getRealSMP().getCreateTime();
        String strTime="";
        // A creation time of 0 leaves the description empty. Any other value t is formatted from
        // (t + Device.BASETIME) * 1000 milliseconds.
        if(time !=0){
          strTime = DATE_FMT.format(new Date( ( time +
            Device.BASETIME) * 1000)) ;
        }
        rowData = new Vector();
        rowData.addElement(parent.getProperty("SplitMirror_SMPTable_CreationTime"));
        rowData.addElement(strTime);
        tableModel.addRow(rowData);

        time= dSMS.getSMP().getRealSMP().getSplitTime();

        // The split time is formatted only when the volume is marked as split. Otherwise the "not
        // split" text is shown, whatever the stored time is.
        if(!dSMS.getSMP().getRealSMP().isVolSplit()){
          strTime = parent.getProperty("SplitMirror_SMPTable_NotSplit");
        }else{
          strTime = DATE_FMT.format(new Date( ( time +
              Device.BASETIME) * 1000)) ;
        }
        rowData = new Vector();
        rowData.addElement(parent.getProperty("SplitMirror_SMPTable_SplitTime"));
        rowData.addElement(strTime);
        tableModel.addRow(rowData);

          time= dSMS.getSMP().getRealSMP().getSyncCommenceTime();
         // A commence time of 0 means synchronisation has not been started, so the "has not been
         // initialised" text is shown.
         if(time==0){
            strTime = parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit");
         }else{
             strTime = DATE_FMT.format(new Date( ( time +
                Device.BASETIME) * 1000)) ;
         }
        rowData = new Vector();
        rowData.addElement(parent.getProperty(
            "SplitMirror_SMPTable_SyncCommenceTime"));
        rowData.addElement(strTime);
        tableModel.addRow(rowData);
        time= dSMS.getSMP().getRealSMP().getSyncCompleteTime();
        // A complete time of 0 shows either the in-progress text or the "no sync operation" text,
        // depending on syncIsInProgress. A non-zero time is formatted and gets the prefix "Paused
        // Time: " while the sync is paused.
        if(time ==0){
          if(dSMS.getSMP().getRealSMP().syncIsInProgress()){
            strTime = parent.getProperty("SplitMirror_SMPTable_SyncInProgress");
          }else{
            strTime = parent.getProperty("SplitMirror_SMPTable_NoSyncOpHasBeenInit");
          }
        }else{
          if(dSMS.getSMP().getRealSMP().syncIsPaused()){
            strTime="Paused Time: "+DATE_FMT.format(new Date( ( time +
            Device.BASETIME) * 1000)) ;
          }else{
            strTime = DATE_FMT.format(new Date( ( time +
            Device.BASETIME) * 1000)) ;
          }
        }
        rowData = new Vector();
        rowData.addElement(parent.getProperty(
                "SplitMirror_SMPTable_SyncCompleteTime"));
        rowData.addElement(strTime);
        tableModel.addRow(rowData);
      }

      rowData = new Vector();
      rowData.addElement(parent.getProperty("SplitMirror_SMSTable_MountStatus"));
      rowData.addElement(dSMS.getStatusString());
      tableModel.addRow(rowData);

      rowData = new Vector();
      rowData.addElement(parent.getProperty("SplitMirror_SMSTable_ContainingInvalidData"));
      rowData.addElement(dSMS.getRealSMS().getBlocksContainingInvalidData());
      tableModel.addRow(rowData);
    }
  }

  /**
   * Clears all rows and fixes the item column at 300 pixels by setting the maximum, minimum and
   * preferred widths to the same value. setText sets 350 instead, so the width depends on which of
   * the two ran last.
   */
  public void refresh() {
    reinit();
    tabSummary.getColumnModel().getColumn(0).setMaxWidth(300);

    tabSummary.getColumnModel().getColumn(0).setMinWidth(300);

    tabSummary.getColumnModel().getColumn(0).setPreferredWidth(300);

    // Installs the renderer that puts an icon on the first row's label. It is set again here
    // because the table's columns may have been rebuilt since the last call.
    tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
    tabSummary.setRowHeight(24);
    tHeadSum = tabSummary.getTableHeader();
    tHeadSum.setBackground(MainFrame.tableHeaderBackground);
    tHeadSum.setReorderingAllowed(false);
    tableModel.fireTableDataChanged();
    revalidate();
    repaint();
  }


  /**
   * Builds the layout and starts the snapshot refresh thread. The ancestor
   * listener pauses and resumes the refresh thread when the pane is added to or removed from the
   * window. The SMS tab and tree are created only when the device supports volume copy, and
   * smsTreePane stays null otherwise.
   */
  void jbInit() throws Exception{
    String[] column = {
        parent.getProperty("tableHeader_Item"),
        parent.getProperty("tableHeader_Description")};

    // A null data array with two column names gives a model with two columns and no rows.
    String[][] data = null;
    tableModel = new MyTableModel(data, column);
    tableModel.fireTableDataChanged();
    lab_Type.setMaximumSize(new Dimension(140, 20));
    lab_Type.setMinimumSize(new Dimension(140, 20));
    lab_Type.setPreferredSize(new Dimension(140, 20));
    lab_Type.setText(parent.getProperty("snapshotInfor_ComboBox_InformationType") +
                     " :");
    // Both buttons share one group, so exactly one is selected. The snapshot view is preselected
    // below, and SnapshotInfoThread reads that selection to choose what to display.
    groupInforType.add(rb_snapshotInfor);
    groupInforType.add(rb_globalAttri);
    panSnapshotInfor.add(rb_snapshotInfor);
    panSnapshotInfor.add(rb_globalAttri);
    panSnapshotInfor.setLayout(fLayoutRadioButton);
    fLayoutRadioButton.setAlignment(FlowLayout.LEFT);
    panSnapshotInfor.setBackground(MainFrame.mainBackground);

    // The same five state icons are applied to both buttons, so they look identical apart from
    // their text.
    rb = parent.getImageIcon("radioButton_none");
    rbs = parent.getImageIcon("radioButton_select");
    rbp = parent.getImageIcon("radioButton_press");
    rbr = parent.getImageIcon("radioButton_mouseIn");
    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
    rb_snapshotInfor.setIcon(rb);
    rb_snapshotInfor.setPressedIcon(rbp);
    rb_snapshotInfor.setRolloverIcon(rbr);
    rb_snapshotInfor.setRolloverSelectedIcon(rbrs);
    rb_snapshotInfor.setSelectedIcon(rbs);

    rb_globalAttri.setIcon(rb);
    rb_globalAttri.setPressedIcon(rbp);
    rb_globalAttri.setRolloverIcon(rbr);
    rb_globalAttri.setRolloverSelectedIcon(rbrs);
    rb_globalAttri.setSelectedIcon(rbs);
    rb_snapshotInfor.setSelected(true);

    rootNode = new DefaultMutableTreeNode(parent.getProperty(
        "arraySnapshotString"));

    //panel title
    panTitleSAS = new PanelTitle(parent,
                                 parent.getProperty(
                                     "configDataServicePanel_Title"));
    panTitleInforSummary = new PanelTitle(parent,
                                          parent.getProperty(
                                              "configDataServicePanel_InformationTitle"));
    panTitleGlobalAttribute = new PanelTitle(parent,
                                             parent.getProperty(
                                                 "configDataServicePanel_GLobalAttributeTitle"));

    treeListener = new NaviTreeSelectionListener();

    this.setLayout(vFlowLayout1);
    this.setBackground(MainFrame.mainBackground);
    this.rb_snapshotInfor.setBackground(MainFrame.secondBackground);
    this.rb_snapshotInfor.setText(parent.getProperty(
        "snapshotInfor_ComboBox_SnapshotInformation"));
    this.rb_snapshotInfor.addActionListener(new
        DataServicePane_rb_snapshotInfor_actionAdapter(this));
    this.rb_globalAttri.setBackground(MainFrame.secondBackground);
    this.rb_globalAttri.setText(parent.getProperty(
        "snapshotInfor_ComboBox_GlobalAttribute"));
    this.rb_globalAttri.addActionListener(new
                                          DataServicePane_rb_globalAttri_actionAdapter(this));
    this.setBorder(BorderFactory.createLineBorder(Color.black));
    this.setOpaque(true);

    jMenuItemShowSasMe.setText(parent.getProperty("configSnapshot_showSAS_ME"));
    jMenuItemShowSasMe.setActionCommand("showSasMe");
    jPopupMenuShowSasMe.add(jMenuItemShowSasMe);

    tabSummary = new JTable(tableModel);
    tabSummary.setSelectionBackground(MainFrame.selectedBackground);
    tabSummary.setSelectionForeground(MainFrame.selectedForeground);
    tabSummary.setBackground(MainFrame.tableRowBackground);
    tabSummary.setForeground(MainFrame.tableRowForeground);
    tabSummary.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    scrollInforSummary.setBackground(MainFrame.mainBackground);
    scrollInforSummary.setBorder(BorderFactory.createRaisedBevelBorder());
    scrollInforSummary.getViewport().setBackground(MainFrame.mainBackground);

    scrollInforSummary.getViewport().add(tabSummary, null);

    panType.setLayout(fLayoutType);
    fLayoutType.setAlignment(FlowLayout.LEFT);
    panType.setBackground(MainFrame.mainBackground);
    jPanel11.setLayout(borderLayout2);
    jPanel11.setBackground(MainFrame.mainBackground);
    jPanel11.setMinimumSize(new Dimension(660, 150));
    jPanel11.setPreferredSize(new Dimension(660, 150));
    jPanel11.add(tabPaneSasInfor, BorderLayout.CENTER);
    tabPaneSasInfor.setTabPlacement(JTabbedPane.TOP);
    tabPaneSasInfor.setBackground(MainFrame.secondBackground);
    tabPaneSasInfor.setFont(new java.awt.Font("Dialog", 1, 13));
    tabPaneSasInfor.setForeground(SystemColor.textHighlight);
    // The tab order fixes the indices SnapshotInfoThread switches on: BAS is 0, media extent is 1,
    // and SMS is 2 only when volume copy is supported.
    tabPaneSasInfor.add(pan1, parent.getProperty(
        "snapshotInformation_BASTab"));
    tabPaneSasInfor.add(pan2, parent.getProperty(
        "snapshotInformation_MediaExtentTab"));
    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
      tabPaneSasInfor.add(pan3, parent.getProperty("snapshotInformation_SMSTab"));

    }
    // Any tab change refreshes every tree pane and clears the table, so the information shown
    // always belongs to the tab that is visible.
    tabPaneSasInfor.addChangeListener(new
                                      DataServicePane_TabbedPane_changeAdapter(this));
    panBAS.setLayout(new GridBagLayout());
    panBAS.setBackground(MainFrame.secondBackground);
    panBAS.setBorder(BorderFactory.createEtchedBorder());
    panBAS.setDebugGraphicsOptions(0);
    panSMS.setLayout(new GridBagLayout());
    panSMS.setBackground(MainFrame.secondBackground);
    panSMS.setBorder(BorderFactory.createEtchedBorder());
    panSMS.setDebugGraphicsOptions(0);
    panMediaExtent.setLayout(new GridBagLayout());
    panMediaExtent.setBackground(MainFrame.secondBackground);
    panMediaExtent.setBorder(BorderFactory.createEtchedBorder());
    panMediaExtent.setDebugGraphicsOptions(0);

    pan1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pan1.getViewport().setBackground(MainFrame.mainBackground);
    pan1.setAutoscrolls(true);
    pan1.getViewport().setView(panBAS);

    pan2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pan2.getViewport().setBackground(MainFrame.mainBackground);
    pan2.setAutoscrolls(true);
    pan2.getViewport().setView(panMediaExtent);

    pan3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    pan3.getViewport().setBackground(MainFrame.mainBackground);
    pan3.setAutoscrolls(true);
    pan3.getViewport().setView(panSMS);

    // The SMS tree is built under the same condition as the SMS tab. smsTreePane therefore exists
    // whenever tab index 2 can be selected.
    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
      smsTreePane = new SnapshotTreePanel(parent, 3);
    }
    basTreePane = new SnapshotTreePanel(parent, 1);
    sasMediaExtentTreePane = new SnapshotTreePanel(parent, 2);

    // One set of constraints is reused for all three panels, so each tree fills its panel at full
    // weight with 5-pixel insets.
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(5, 5, 5, 5);
    panBAS.add(basTreePane, c);
    if (smsTreePane != null) {
      panSMS.add(smsTreePane, c);
    }
    panMediaExtent.add(sasMediaExtentTreePane, c);

    // The vertical flow layout stacks components in the order they are added: title, radio
    // buttons, tabs, summary title, table and pie panel. rb_snapshotInfor_actionPerformed rebuilds
    // the same order.
    this.add(panTitleSAS, null);
    this.add(panSnapshotInfor, null);
    this.add(jPanel11, null);
    this.add(panTitleInforSummary, null);
    this.add(scrollInforSummary, null);
    piePanel = this.pieChart.createPanel(parent.getProperty(
        "configSnapshot_containerUsage"), 500, 400, 200, 150, 400, 300);
    this.add( (piePanel), null);
    // Showing the pane resumes the snapshot thread. Hiding it pauses that thread and clears the
    // pie target, so after its current sleep the pie thread goes back to waiting on its mutex.
    this.addAncestorListener(new AncestorListener() {
      public void ancestorAdded(AncestorEvent e) {
        this_ancestorAdded(e);
      }

      public void ancestorRemoved(AncestorEvent e) {
        pieCharThrd.sas=null;
        this_ancestorRemoved(e);
      }

      public void ancestorMoved(AncestorEvent e) {
      }
    });

    // The licence thread is only created here; the constructor starts it after refresh and
    // setText. The snapshot thread is registered with the parent under "SnapshotInfo" and starts
    // at once.
    updateLicenceInfoThread = new UpdateLicenceInfoThread();
    snapshotInforThread = new SnapshotInfoThread();
    parent.registerThread(snapshotInforThread, "SnapshotInfo");
    snapshotInforThread.start();

  }


  /**
   * The snapshot thread is resumed from a SwingWorker instead of directly on the event thread.
   */
  synchronized void this_ancestorAdded(AncestorEvent e) {
    new SwingWorker(){
      public Object construct(){

          snapshotInforThread.setContinue();
            return this;
        }
    }.start();

  }

  /**
   * Only sets the pause state. The snapshot thread sees it after its current five-second sleep and
   * then waits.
   */
  void this_ancestorRemoved(AncestorEvent e) {
    snapshotInforThread.setPause();
  }

  /**
   * Rebuilds the snapshot layout from the same shared components and hides the pie until a SAS is
   * selected again. refresh then empties the table.
   */
  public void rb_snapshotInfor_actionPerformed(ActionEvent e) {
    this.removeAll();
    this.add(panTitleSAS, null);
    this.add(panSnapshotInfor, null);
    this.add(jPanel11, null);
    this.add(panTitleInforSummary, null);
    this.add(scrollInforSummary, null);
    this.add(piePanel, null);
    piePanel.setVisible(false);
    refresh();
    this.revalidate();
    this.repaint();

  }

  /**
   * Swaps the tab panel for the global-attribute title and fills the table from the device's
   * global attribute map, through the HashMap branch of reinitInforTable.
   */
  public void rb_globalAttri_actionPerformed(ActionEvent e) {
    this.removeAll();
    this.add(panTitleSAS, null);
    this.add(panSnapshotInfor, null);
    this.add(panTitleGlobalAttribute, null);
    this.add(scrollInforSummary, null);
    this.add(piePanel, null);
    piePanel.setVisible(false);
    this.reinitInforTable(parent.getCurrentDevice().globalAttributeMap);

    this.revalidate();
    this.repaint();

  }

// Listen to JTree selections and take appropriate actions
  class NaviTreeSelectionListener
      implements TreeSelectionListener {
    /**
     * Reacts only when the selected node's user object equals the localized root text, so
     * selections of other tree nodes are ignored. User levels above 2 or below 0 are also ignored.
     */
    public void valueChanged(TreeSelectionEvent e) {
      JTree naviTree = (JTree) e.getSource();
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)
          naviTree.getLastSelectedPathComponent();
      if ( (node == null) || (!node.getUserObject().equals(parent.
                                                           getProperty(
          "arraySnapshotString"))))
        return;

      if (parent.UserLevel > 2 ||
        parent.UserLevel < 0)
      return;
      // The cursor and the loading dialog are set up before the worker starts. The worker's
      // finally block undoes both, even if the refresh throws.
      parent.setCursorStartWait();
      parent.m_loadingDlg.setModal(true);
      parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
      new SwingWorker(){
        public Object construct(){
                  try{
                    // The date format is pinned before the trees refresh, so any SMS times
                    // displayed afterwards use GMT+0.
                    initDateFmt();
                    basTreePane.refresh();
                    sasMediaExtentTreePane.refresh();
                    reinitInforTable(null);
                    repaint();
                    // The parent's action view is emptied and then given this pane, which makes it
                    // the visible content there.
                    parent.actionViewPane.getViewport().removeAll();

                    parent.actionViewPane.getViewport().add(DataServicePane.this);
                  }catch(Exception e){
                    Tool.printDebugMsg(e);
                  }finally{
                    parent.m_loadingDlg.setVisible(false);
                    parent.setCursorStopWait();
                  }
          return this;
        }
      }.start();
      // setVisible on the modal dialog blocks this handler until the worker's finally block hides
      // it. That is why the worker must already be started at this point.
      parent.m_loadingDlg.setVisible(true);
    }
  }

  /**
   * Lets the parent attach this pane's root node and selection listener to its navigation tree.
   */
  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * SMS refresh is skipped when the device has no SMS tree. The table is cleared so that nothing
   * from the previous tab stays visible.
   */
  public void jTabbedPane_stateChanged(ChangeEvent e) {
    if (smsTreePane != null) {
      smsTreePane.refresh();
    }
    basTreePane.refresh();
    sasMediaExtentTreePane.refresh();
    reinitInforTable(null);
    repaint();
  }

  /**
   * Re-reads every localized text. Adding a pane that is already in a JTabbedPane first removes
   * it, so the tabs get new titles without being duplicated. The item column ends at 350 pixels
   * here.
   */
  public void setText(){

    String[] column = {
        parent.getProperty("tableHeader_Item"),
        parent.getProperty("tableHeader_Description")};
    tableModel.setColumnIdentifiers(column);
    tabPaneSasInfor.add(pan1, parent.getProperty(
        "snapshotInformation_BASTab"));
    tabPaneSasInfor.add(pan2, parent.getProperty(
        "snapshotInformation_MediaExtentTab"));
    if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
      this.tabPaneSasInfor.add(pan3, parent.getProperty("snapshotInformation_SMSTab"));
    }

    this.rb_snapshotInfor.setText(parent.getProperty(
        "snapshotInfor_ComboBox_SnapshotInformation"));
    this.rb_globalAttri.setText(parent.getProperty(
        "snapshotInfor_ComboBox_GlobalAttribute"));
    this.lab_Type.setText(parent.getProperty(
        "snapshotInfor_ComboBox_InformationType") + " :");
    this.rootNode.setUserObject(parent.getProperty("arraySnapshotString"));
    this.panTitleSAS.setTitle(parent.getProperty(
        "configDataServicePanel_Title"));
    this.panTitleInforSummary.setTitle(parent.getProperty(
        "configDataServicePanel_InformationTitle"));
    this.panTitleGlobalAttribute.setTitle(parent.getProperty(
        "configDataServicePanel_GLobalAttributeTitle"));

    basTreePane.setText();
    sasMediaExtentTreePane.setText();
    if (smsTreePane != null) {
      smsTreePane.setText();
    }

    tabSummary.getColumnModel().getColumn(0).setMaxWidth(350);

    tabSummary.getColumnModel().getColumn(0).setMinWidth(350);

    tabSummary.getColumnModel().getColumn(0).setPreferredWidth(350);

    tabSummary.getColumnModel().getColumn(0).setCellRenderer(tableCellRenderer);
    tabSummary.setRowHeight(24);
    tHeadSum = tabSummary.getTableHeader();
    tHeadSum.setBackground(MainFrame.tableHeaderBackground);
    tHeadSum.setReorderingAllowed(false);
  }
  /**
   * An interrupt makes the licence thread's current or next one-second sleep throw, and its run
   * method then returns.
   */
  public void stopLicenceInfoThread() {
    updateLicenceInfoThread.interrupt();

  }
  /**
   * Polls the selected object every five seconds while running, or the global map when that view
   * is selected. In tab 0 the first non-null selection is used, checked in the order SAS, BAS,
   * BAT, media extent. Its update() result is passed to reinitInforTable.
   */
  class SnapshotInfoThread extends IftThread {

    /**
     * The method is synchronized because the wait() below requires holding this thread's monitor.
     */
    public synchronized void run(){
      // In dummy mode the thread ends immediately, so the table is never refreshed in the
      // background.
      if(parent.dummyMode)  return;
      try {
        do {
          sleep(5000);
          if (status == STATUS_RUN) {
            try {

              if (rb_snapshotInfor.isSelected()) {
                switch (tabPaneSasInfor.getSelectedIndex()) {
                  case 0:
                    if (basTreePane.getSelectedSAS() != null) {
                      reinitInforTable(basTreePane.getSelectedSAS().update());
                      break;
                    }
                    if (basTreePane.getSelectedBAS() != null) {
                      reinitInforTable(basTreePane.getSelectedBAS().update());
                      break;
                    }
                    if (basTreePane.getSelectedBAT() != null) {
                      reinitInforTable(basTreePane.getSelectedBAT().update());
                      break;
                    }
                    if (basTreePane.getSelectedMediaExtent() != null) {
                      reinitInforTable(basTreePane.getSelectedMediaExtent().
                                       update());
                      break;
                    }
                    break;
                  case 1:
                    if (sasMediaExtentTreePane.getSelectedSAS() != null) {
                      reinitInforTable(sasMediaExtentTreePane.getSelectedSAS().
                                       update());
                      break;
                    }
                    if (sasMediaExtentTreePane.getSelectedMediaExtent() != null) {
                      reinitInforTable(sasMediaExtentTreePane.
                                       getSelectedMediaExtent().update());
                      break;
                    }
                    break;
                  case 2:
                    if (smsTreePane.getSelectedSAS() != null) {
                      reinitInforTable(smsTreePane.getSelectedSAS().update());
                      break;
                    }
                    if (smsTreePane.getSelectedSMS() != null) {
                      reinitInforTable(smsTreePane.getSelectedSMS().update());
                      break;
                    }
                    break;
                }

              }
              else {
                if (rb_globalAttri.isSelected()) {
                  reinitInforTable(parent.getCurrentDevice().globalAttributeMap);
                }
              }
            }catch (Exception ex) {
              Tool.printDebugMsg(ex);
              ex.printStackTrace();
            }
            // The change event fires after every running cycle, even when reading the selection
            // threw an exception.
            tableModel.fireTableDataChanged();
          }else{
            // A paused thread waits until it is notified. The loop ends once status is STOP, which
            // is checked after each cycle. An interrupt during sleep or wait ends the thread
            // through the outer catch.
            if (this.status == this.STATUS_PAUSE) {
              this.wait();
            }
          }

        } while (status != STATUS_STOP);
      }catch (InterruptedException ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }

    }
  }

  /**
   * Every hour, reads the remaining days for each licence, stores them on the current device and
   * redraws the global-attribute table. A warning dialog appears only when a value has changed to
   * 65534 since the previous poll.
   */
  class UpdateLicenceInfoThread extends Thread {

    int count = 0;

    /**
     * Starts at 65535 so the first poll has something to compare with. If a licence is already at
     * 65534, the first poll finds a change from 65535 and warns once. Later polls that still read
     * 65534 stay silent.
     */
    int expired = 65535;
    int old_expired = 0;

    int expiredMPIO = 65535;
    int old_expiredMPIO = 0;

    int expiredVolCopy = 65535;
    int old_expiredVolCopy = 0;

    int expiredRemote= 65535;
    int old_expiredRemote= 0;

    int expiredVV= 65535;
    int old_expiredVV= 0;
    public UpdateLicenceInfoThread() {}

    public void run() {
      while (true) {
        try {
          Device dev = parent.getCurrentDevice().realDevice;
          try{
              // Devices with the old licence type read data services, MPIO and volume copy from
              // index 1 of the misc arrays. New-type devices read everything except MPIO by
              // licence type name, and also track the remote and VV licences.
              if(!dev.isSupportNewLicenseType()){
                  old_expired = expired;
                  expired = dev.miscGetDataServiceLicenseRemainingDays()[1];
                  //MPIO
                  old_expiredMPIO = expiredMPIO;
                  expiredMPIO = dev.miscGetMPIOLicenseRemainingDays()[1];
                  //VolumeCopy
                  old_expiredVolCopy = expiredVolCopy;
                  expiredVolCopy = dev.miscGetVolCopyLicenseRemainingDays()[1];

                  if (expired != old_expired) {
                    if (expired == 65534) {
                      // showConfirmDialog blocks this thread until the user closes it, and the
                      // chosen option is not used.
                      JOptionPane.showConfirmDialog(parent.
                                                    desk,
                                                    parent.getProperty(
                          "snapshotInfor_DataServiceLicenseExpired"),
                                                    parent.getProperty(
                          "MessageTitleWarning"),
                                                    JOptionPane.
                                                    OK_CANCEL_OPTION);
                    }
                  }
                  //MPIO
                  if (expiredMPIO != old_expiredMPIO) {
                    if (expiredMPIO == 65534) {
                      JOptionPane.showConfirmDialog(parent.
                                                    desk,
                                                    parent.getProperty(
                          "MPIO_LicenseExpired"),
                                                    parent.getProperty(
                          "MessageTitleWarning"),
                                                    JOptionPane.
                                                    OK_CANCEL_OPTION);
                    }
                  }
                  //Volume Copy
                  if (expiredVolCopy != old_expiredVolCopy) {
                    if (expiredVolCopy == 65534) {
                      JOptionPane.showConfirmDialog(parent.
                                                    desk,
                                                    parent.getProperty(
                          "VolCopy_LicenseExpired"),
                                                    parent.getProperty(
                          "MessageTitleWarning"),
                                                    JOptionPane.
                                                    OK_CANCEL_OPTION);
                    }
                  }
              }else{
                old_expired = expired;
                expired = dev.getDataServiceExpiredDayByLicenceType("DataServicesSupportLevel");
                //MPIO
                old_expiredMPIO = expiredMPIO;
                expiredMPIO = dev.miscGetMPIOLicenseRemainingDays()[1];
                //VolumeCopy
                old_expiredVolCopy = expiredVolCopy;
                expiredVolCopy = dev.getDataServiceExpiredDayByLicenceType("VolumeCopySplitMirrorSupportLevel");
                //Remote
                old_expiredRemote = expiredRemote;
                expiredRemote = dev.getDataServiceExpiredDayByLicenceType("RemoteReplicationSupport");

                old_expiredVV =expiredVV;
                expiredVV = dev.getDataServiceExpiredDayByLicenceType("VirtualVolumeSupportLevel");

                if (expired != old_expired) {
                  if (expired == 65534) {
                    JOptionPane.showConfirmDialog(parent.
                                                  desk,
                                                  parent.getProperty(
                        "snapshotInfor_DataServiceLicenseExpired"),
                                                  parent.getProperty(
                        "MessageTitleWarning"),
                                                  JOptionPane.
                                                  OK_CANCEL_OPTION);
                  }
                }
                //MPIO
                if (expiredMPIO != old_expiredMPIO) {
                  if (expiredMPIO == 65534) {
                    JOptionPane.showConfirmDialog(parent.
                                                  desk,
                                                  parent.getProperty(
                        "MPIO_LicenseExpired"),
                                                  parent.getProperty(
                        "MessageTitleWarning"),
                                                  JOptionPane.
                                                  OK_CANCEL_OPTION);
                  }
                }
                //Volume Copy
                if (expiredVolCopy != old_expiredVolCopy) {
                  if (expiredVolCopy == 65534) {
                    JOptionPane.showConfirmDialog(parent.
                                                  desk,
                                                  parent.getProperty(
                        "VolCopy_LicenseExpired"),
                                                  parent.getProperty(
                        "MessageTitleWarning"),
                                                  JOptionPane.
                                                  OK_CANCEL_OPTION);
                  }
                }

                //remote
                if (expiredRemote != old_expiredRemote) {
                    if (expiredRemote == 65534) {
                      JOptionPane.showConfirmDialog(parent.
                                                    desk,
                          parent.getProperty(
                          "Remote_LicenseExpired"),
                          parent.getProperty(
                          "MessageTitleWarning"),
                                                    JOptionPane.
                                                    OK_CANCEL_OPTION);
                    }
                }
                  //VV
                if (expiredVV != old_expiredVV) {
                    if (expiredVV == 65534) {
                      JOptionPane.showConfirmDialog(parent.
                                                    desk,
                          parent.getProperty(
                          "VV_LicenseExpired"),
                          parent.getProperty(
                          "MessageTitleWarning"),
                                                    JOptionPane.
                                                    OK_CANCEL_OPTION);
                    }
                }
              }

          }catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
          }
          // The values are written back even if the reads above threw. In that case the previous
          // or partly updated values are stored.
          if(!dev.isSupportNewLicenseType()){
              parent.getCurrentDevice().
              setDataServiceExpiredDay(expired);
                //MPIO
              parent.getCurrentDevice().
              setMPIOExpiredDay(expiredMPIO);
              //VolCopy
              parent.getCurrentDevice().
              setVolCopyExpiredDay(expiredVolCopy);
          }else{
              parent.getCurrentDevice().
              setDataServiceExpiredDay(expired);
                //MPIO
              parent.getCurrentDevice().
              setMPIOExpiredDay(expiredMPIO);
              //VolCopy
              parent.getCurrentDevice().
              setVolCopyExpiredDay(expiredVolCopy);

              parent.getCurrentDevice().
              setRemoteExpiredDay(expiredRemote);

              parent.getCurrentDevice().
              setVVExpiredDay(expiredVV);
         }
          // Rebuilds the table with the global-attribute rows whichever view is selected. The
          // snapshot view is redrawn by SnapshotInfoThread on its next cycle.
          reinitInforTable(parent.getCurrentDevice().globalAttributeMap);

        }catch (Exception e) {
          Tool.printDebugMsg(e);
          e.printStackTrace();
        }

        // 3600 sleeps of 1000 ms give one hour between polls. Counting in one-second steps lets an
        // interrupt stop the thread within a second.
        count = 0;
        while (count < 3600) {
          try {
            sleep(1000);
          }catch (InterruptedException e) {
            return;
          }
          count++;
        }

      }
    }
  }

  /**
   * Renders list entries: a DummySAS shows the localized prefix and its id with a repository icon
   * (a selected one when selected). Selected entries are opaque, bold and in the selection
   * colours, and others are plain.
   */
  class MyCellRenderer
      extends JLabel
      implements ListCellRenderer {
    public MyCellRenderer() {}

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      if (value != null) {
        if (value instanceof DummySAS) {
          DummySAS sas = (DummySAS) value;
          String text = parent.getProperty(
              "informationDataService_listSas") +
              " "
              + sas.getRealSAS().getSASIdString();

          this.setText(text);

        }
        else {
          this.setText(value.toString());
        }

      }
      if (isSelected) {

        if (value instanceof DummySAS) {
            this.setIcon(parent.getImageIcon(
                "icnoInfoSnapshotRepositorySelected"));
        }
        this.setOpaque(true);
        this.setBackground(MainFrame.selectedBackground);
        this.setForeground(MainFrame.selectedForeground);
        this.setFont(this.getFont().deriveFont(Font.BOLD));
      }
      else {
        if (value instanceof DummySAS) {
          this.setIcon(parent.getImageIcon(
              "icnoInfoSnapshotRepository"));
        }
        this.setFont(this.getFont().deriveFont(Font.PLAIN));
      }
      return this;
    }
  }
  class MyTableCellRender
      extends DefaultTableCellRenderer {
    public MyTableCellRender() {}

    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {

      // The superclass sets the text and colours. Only row 0 of the item column gets an icon,
      // chosen by which localized label text appears in its value. Every other row clears the
      // icon, because this single renderer instance is reused for all cells.
      super.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
      // first row of the item column gets an icon matching the shown object
      switch (column) {
        case 0:
          if (row == 0) {
            if (value.toString().indexOf(parent.getProperty(
                    "configDSSAS_TableHeader_SASID")) != -1) {
              this.setIcon(parent.getImageIcon("icnoInfoSnapshotRepository"));
            }
            else if (value.toString().indexOf(parent.getProperty(
                "configDS_SnapShot_TableHeader_BASID")) != -1) {
              this.setIcon(parent.getImageIcon("icnoInfoSnapshotVolume"));
            }
            else if (value.toString().indexOf(parent.getProperty(
                "configDSMediaExtent_TableHeader_MEUID")) != -1) {
              this.setIcon(parent.getImageIcon("icnoInfoMediaExtent"));

            }
            else if (value.toString().indexOf(parent.getProperty(
                "configSnapshot_LunFilterBatListUid")) != -1) {
              this.setIcon(parent.getImageIcon("icnoInfoSnapshotImage"));

            }
            else if( value.toString().indexOf(parent.getProperty(
                "SplitMirror_SMSTable_SMS_Id")) != -1 ) {
              this.setIcon(parent.getImageIcon("jobTypeSyncRotateIcon"));
            }

          }
          else {
              this.setIcon(null);

          }
          break;
        default:
          break;
      }

      return this;
    }
  }

  class MyTableModel
      extends DefaultTableModel {
    /**
     * Passes the data and column names straight to DefaultTableModel.
     */
    public MyTableModel(Object[][] hardwareFailList, Object[] column) {
      super(hardwareFailList, column);
    }

    /**
     * Only the first description cell is editable, and only while the pane's using field holds the
     * global-attribute map. In that view, row 0 is the data-service expiry row when it is shown,
     * and the support-level row otherwise.
     */
    public boolean isCellEditable(int row, int column) {
      if (row == 0 && column == 1 && parent.dataServicePane.using instanceof HashMap) {
        return true;
      }
      return false;
    }
  }
  boolean stopPieCharThrd =false;
  /**
   * The flag is checked at the top of the pie loop. The interrupt breaks a sleep or wait, and
   * notifyAll also wakes a thread parked in mutex.wait, so the thread reaches the flag check.
   */
  public void stopPieCharThrd(){
    stopPieCharThrd =true;
    pieCharThrd.interrupt();
    synchronized (pieCharThrd.mutex){
       pieCharThrd.mutex.notifyAll();
    }
  }
  class SasPieChartThrd extends Thread {
    /**
     * Monitor the pie thread waits on while it has no SAS. reinitInforTable and stopPieCharThrd
     * notify it.
     */
    Object mutex =new Object();
    DummySAS sas = null;
    public SasPieChartThrd() {}

    public void updateSasObj(DummySAS obj) {
      sas = obj;
    }
    /**
     * Builds a map from label text to percentage. Each BAS's share is allocated data blocks times
     * 2 to the power of its block size index, times 100, divided by the SAS size. The SAS size is
     * its data area section count times 2 to the power of the section size. "Others" is the
     * allocated SAS space not counted in any BAS. Locks are taken in the order SAS, BAS list, then
     * each real BAS.
     */
    public HashMap refresh(DummySAS dSAS,boolean reload){
      HashMap capMap = new HashMap();
      synchronized (dSAS){
        ArrayList basObjs = dSAS.getBelongBAS();
        String dr ="";
        double basSize =0;
        double totalBasSize =0;
        // With a section count of 0 the double division below gives Infinity or NaN instead of
        // throwing.
        double sasSize = dSAS.getRealSAS().
                                  getDataAreaSectionsCountMECombined() *
                                  (1 << dSAS.getRealSAS().
                                   getDataAreaSectionSize());
          double allocSize = dSAS.getRealSAS().
                               getDataAreaSectionsAllocatedCount() *
                               (1 << dSAS.getRealSAS().getDataAreaSectionSize());
          synchronized (basObjs) {

            Iterator it = basObjs.iterator();
            while (it.hasNext()) {
              DummyBAS bas = (DummyBAS) it.next();
              synchronized (bas.getRealBAS()) {
                try {
                  // With reload true each BAS is refreshed first. A failed refresh is ignored, and
                  // the previously loaded numbers are used.
                  if(reload ){
                    bas.getRealBAS().refreshData();
                  }

                }catch (Exception e) {
                }
                basSize =
                    bas.getRealBAS().getTotalNumOfDataBlocksAllocated() *
                    (1 <<
                     (int) bas.getRealBAS().getDataBlockSizeIndex());
                totalBasSize += basSize;
                double ratio =
                    (basSize) * 100 /
                    sasSize;
                // keep at most two decimals
                if ((ratio + "").length() > 4) {
                  dr = (ratio + "").substring(0,
                      Math.min((ratio + "").length(),
                               (ratio + "").indexOf(".") + 3));
                }
                else {
                  dr = (ratio + "");
                }
                System.out.println(bas.getRealBAS().getBASIdString()+":"+dr);
                // The key combines the BAS id and its percentage text, for example an id followed
                // by " 12.34%". The value is the unrounded ratio.
                capMap.put(bas.getRealBAS().getBASIdString() + " " + dr + "%",
                           new Double(ratio));
              }
            }

          }
          // Whatever is allocated beyond the BAS totals becomes a single "Others" slice with the
          // same two-decimal cut.
          double ratio =
              (allocSize - totalBasSize) * 100 /
              sasSize;
          if ((ratio + "").length() > 4) {
            dr = (ratio + "").substring(0,
                                        Math.min((ratio + "").length(),
                                                 (ratio + "").indexOf(".") + 3));
          }
          else {
            dr = (ratio + "");
          }
          capMap.put("Others " + dr + "%",
                     new Double(ratio));
        }
     return   capMap;
    }

    /**
     * Every five seconds the chart is recomputed with reload while a SAS is set. Otherwise the
     * thread waits on the mutex until reinitInforTable or stopPieCharThrd notifies it. Exceptions
     * from sleep and wait are ignored, and Thread.interrupted clears the flag, so stopping relies
     * on the stopPieCharThrd field.
     */
    public void run() {
      while (!stopPieCharThrd) {
        Thread.currentThread();
        if(Thread.interrupted()) break;
        try {
          Thread.currentThread();
          Thread.sleep(5000);
        }catch (Exception e) {
        }

        if (sas != null) {
          pieChart.update(refresh( sas,true));
          continue;
        }
        synchronized (mutex) {
          try {
            mutex.wait();
          }catch (Exception e) {}

        }

      }
      // The target is cleared on exit so no SAS stays referenced by the stopped thread.
      sas=null;
      System.out.println("SasPieChartThrd stop");
    }
  }
}
