package veltevan.snapshot;

import jalterix.dataService.SMP;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummySMP;
import veltevan.InternalDialog;
import veltevan.SetTextCall;
import veltevan.tool.FixedLengthDoc;
import veltevan.tool.ToolLib;

import ntool.SchedulerLib;

import tool.Tool;

import xdr.XdrException;

/**
 * Implements CalendarPaneListener so a calendar picker can push a start date into spin_ontime, and
 * SetTextCall so a language switch can relabel every control while the program runs.
 */
public class RuleDialogVC extends InternalDialog implements CalendarPaneListener, SetTextCall{

  /**
   * Five radio-button images for the normal, selected, pressed, rollover and rollover-selected
   * states; jbInit loads them and both action radio buttons share them.
   */
  Icon rb;
  Icon rbs;
  Icon rbp;
  Icon rbr;
  Icon rbrs;

  /**
   * Owning pane; its parent supplies every localized string, setting flag, icon, colour and the
   * current device used below.
   */
  ScheduleAgentPane scheAgentPane;
  /**
   * Renderers taken from the volume copy pane for SMPTable: cRenderer draws column 2, timeRenderer
   * columns 6 to 9, and toolRenderer the icon columns 0 and 1.
   */
  VolumeCopyMirrorPane.ColorRenderer cRenderer;
  VolumeCopyMirrorPane.TimeRenderer timeRenderer;
  MyRendererForSMPTable toolRenderer;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JButton but_cancel = new JButton();
  JLabel jLabSelectType = new JLabel();
  JComboBox cbx_type = new JComboBox();
  JLabel jLabIntervalFrom = new JLabel();
  JLabel jLabTo = new JLabel();
  JLabel jLabSelectPeriod = new JLabel();
  JComboBox cbx_period = new JComboBox();
  JComboBox cbx_todoType = new JComboBox();
  ButtonGroup actGroup = new ButtonGroup();
  JRadioButton syncThenSplit = new JRadioButton();
  JRadioButton splitThenSync = new JRadioButton();
  JLabel jLabStartOn = new JLabel();
  JLabel jLabAfterTime = new JLabel();
  JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
  JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
  JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
  GroupBox gb_schedule = new GroupBox();
  JLabel jLabel6 = new JLabel();
  JTextArea txtarea_schedule = new JTextArea();
  JTextField txt_everytime = new JTextField();
  JLabel jLabName = new JLabel();
  JTextField txt_name = new JTextField();
  /**
   * Schedule being edited, null in create mode. but_create_actionPerformed uses it to choose
   * between adding a new schedule pair and replacing this schedule's rules, and
   * but_delete_actionPerformed deletes its whole group.
   */
  Schedule editSch;
  Schedule editPruneSch;
  /**
   * Rule that showEdit loaded into the form, null for a new rule. When it is set,
   * but_apply_actionPerformed overwrites table row 0 instead of appending, and the type and period
   * handlers refill txt_everytime from its every_time.
   */
  Rule editRule;
  Rule editPruneRule;
  JScrollPane jScrollPane2 = new JScrollPane();
  JPanel componentPane = new JPanel();
  JPanel buttonPane = new JPanel();
  JPanel checkPane = new JPanel();
  JPanel optionPane = new JPanel();
  GroupBox groupBoxSMP = new GroupBox();
  /**
   * Built in jbInit over the device's tabmodVolMirror model. Column 0 holds a DummySMP and column
   * 3 the SMP id string shown to the user.
   */
  JTable SMPTable;
  BorderLayout borderLayout4 = new BorderLayout();
  JButton butCancel = new JButton();
  JButton butNext = new JButton();
  /**
   * Id string of the chosen SMP, shown in jLabSelectSMP. Null means no SMP is chosen, and saving
   * then stops without writing anything.
   */
  String selSMP = null;
  /**
   * Real SMP behind selSMP. Its source SMS uid and SMP uid form the target password of a saved
   * schedule.
   */
  SMP selSMPobj = null;
  JButton but_previous = new JButton();

  JCheckBox checkBoxAsync = new JCheckBox();
  JCheckBox checkBoxTakeSI = new JCheckBox();
  int effectiveValue = 128;

  JScrollPane spanRules = new JScrollPane();
  JTable tabRules = null;
  /**
   * Rule table model. Each row holds a single Rule in column 0, and RuleListRenderer derives the
   * number, name and description columns from it.
   */
  public Vector tabmodRulesColumn = new Vector();
  public DefaultTableModel tabmodRules = new DefaultTableModel();
  /**
   * Row last hit in the rule table. The popup menu actions read it later, at the moment an item is
   * chosen.
   */
  int selRuleIdx = 0;
  int selPRuleIdx = 0;

  RuleListRenderer ruleRenderer = null;

  JButton but_create = new JButton();
  JButton but_delete = new JButton();

  BorderLayout layPrune = new BorderLayout();
  public DefaultTableModel tabmodPRules = new DefaultTableModel();
  JLabel jLabSMP = new JLabel();
  JLabel jLabSelectSMP = new JLabel();
  JLabel jLabPrunePolicy = new JLabel();
  JTextField jTextField1 = new JTextField();
  /**
   * Hour count for the follow-up action. but_create_actionPerformed parses it and multiplies it by
   * 3600, so 2 becomes 7200 seconds.
   */
  JTextField jTextFieldTodo = new JTextField(new FixedLengthDoc(4), "", 4);
  JLabel jLabTodoUnit = new JLabel();
  JLabel jLabel12 = new JLabel();

  /**
   * Stored by showNew and showSchedule; it stays -1 until one of them runs.
   */
  int typeOfUse = -1;
  int todoType = -1;

  /**
   * The renderers must exist before jbInit, which installs them on SMPTable. An exception from
   * jbInit is only logged, so the dialog can be left partly built.
   */
  public RuleDialogVC(ScheduleAgentPane ap) {
    super(ap.parent, ap.parent.getProperty("snapshotSchedule_title"), true, false);
    this.scheAgentPane=ap;
    cRenderer = scheAgentPane.parent.volumeCopyMirrorPane.new ColorRenderer(true);
    timeRenderer = scheAgentPane.parent.volumeCopyMirrorPane.new TimeRenderer();
    toolRenderer = new MyRendererForSMPTable();
    try {
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);

      ex.printStackTrace();
    }
  }

  /**
   * Setting the spinner value fires its change listener, which recomputes the period text for
   * repeating rule types.
   */
  @Override
  public void notifyDate(Date formateDateValue) {
      ((SpinnerDateModel)(spin_ontime.getModel())).setValue(formateDateValue);
  }

  /**
   * The item lists are rebuilt in the same order as in jbInit, so stored indices keep their
   * meaning. After the rebuild each combo sits on its first item, because adding to an empty model
   * selects that item.
   */
  public void setText() {
      //called when swiching language during running so assign all labels and names of item here
      setTitle(scheAgentPane.parent.getProperty("snapshotSchedule_title"));
      jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
      jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom")+":");
      jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
      jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
      jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
      jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncTime"));
      gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
      jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
      but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
      jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));;
      butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
      butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
      but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
      but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
      but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
      jLabSMP.setText(scheAgentPane.parent.getProperty("configDSSMP_node") + ":");
      jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy") + ":");

      groupBoxSMP.setLabel(scheAgentPane.parent.getProperty("configDataServiceSMP_GroupTitle"));
      syncThenSplit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplit"));
      splitThenSync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSync"));
      jLabTodoUnit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTodoUnit"));

      cbx_type.removeAllItems();
      cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
      cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
      cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));

      cbx_period.removeAllItems();
      // With the minute flag set, the combo index equals the period code (0 minutely to 4
      // monthly). Without it Minutely is absent and index = period - 1, so Daily (code 2) sits at
      // index 1.
      if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));

      cbx_todoType.removeAllItems();
      if (todoType == 0) {
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));
      }
      else {
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"));
        cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"));
      }


      // Column 0 is the row-number column with a blank header, so only columns 1 and 2 need new
      // labels.
      tabRules.getColumnModel().getColumn(1).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
      tabRules.getColumnModel().getColumn(2).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
  }

  /**
   * Packs and centres the dialog on the desktop pane on every call, including when hiding.
   * Example: a 1000x800 desk at (0,0) and a 600x400 dialog give a location of (200,200).
   */
  public void setVisible(boolean vis) {
    pack();
    Rectangle rec = scheAgentPane.parent.desk.getBounds();
    Rectangle rec2 = getBounds();
    int x = (rec.width - rec2.width) / 2 + rec.x;
    int y = (rec.height - rec2.height) / 2 + rec.y;
    setLocation(x,y);
    super.setVisible(vis);
  }

  /**
   * Opens the dialog in create mode at step one. It clears the edit state, both rule tables and
   * the SMP choice, sets the spinners to now (or to date for the start time) and uses name as the
   * default rule name.
   */
  public void showNew(String name, Date date, int _typeOfUse) {
      //CheckBox and RadioButton reset
      typeOfUse = _typeOfUse;
      editSch = null;
      editPruneSch = null;
      checkBoxAsync.setEnabled(false);
      checkBoxAsync.setSelected(false);
      checkBoxTakeSI.setEnabled(false);
      checkBoxTakeSI.setSelected(false);

      // Preselecting the first SMP row gives Next a selection to act on. With an empty table
      // nothing is selected, and Next then does nothing.
      if(SMPTable.getRowCount() > 0) {
        SMPTable.changeSelection(0, 0, false, false);
        ((DummySMP)scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(0,0)).getRealSMP();
        checkBoxAsync.setEnabled(true);
      }

      Date d = new Date();
      spin_from_time.setValue(d);
      spin_to_time.setValue(d);
      // A null date makes the start time default to now.
      spin_ontime.setValue(date != null ? date : d);
      txt_name.setText(name);
      syncThenSplit.doClick();
      cbx_type.setSelectedIndex(0);
      cbx_todoType.setSelectedIndex(0);

      editRule = null;

      // Swaps the content back to the SMP list, since an earlier edit may have left the rule form
      // showing.
      getContentPane().removeAll();
      getContentPane().add(componentPane, BorderLayout.CENTER);
      componentPane.revalidate();
      componentPane.repaint();
      repaint();

      // Rows are removed from the end so the remaining indices stay valid during the loop.
      for (int i = tabmodRules.getRowCount() - 1; i >= 0; i--) {
        tabmodRules.removeRow(i);
      }
      tabmodRules.fireTableDataChanged();

      for (int i = tabmodPRules.getRowCount() - 1; i >= 0; i--) {
        tabmodPRules.removeRow(i);
      }
      tabmodPRules.fireTableDataChanged();

      // Delete only applies to an existing schedule. Previous lets the user return to the SMP
      // list.
      but_delete.setVisible(false);
      but_previous.setVisible(true);

      selSMP = null;
      selSMPobj=null;

      // A JTable that creates its columns from its model rebuilds them on a structure change and
      // loses renderers and widths. Reapplying them here restores these settings on the model
      // shared with the device.
      SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
      SMPTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
      SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);
      SMPTable.getColumnModel().getColumn(6).setCellRenderer(timeRenderer);
      SMPTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);
      SMPTable.getColumnModel().getColumn(8).setCellRenderer(timeRenderer);
      SMPTable.getColumnModel().getColumn(9).setCellRenderer(timeRenderer);

      SMPTable.getColumnModel().getColumn(0).setMinWidth(19);
      SMPTable.getColumnModel().getColumn(0).setMaxWidth(19);
      SMPTable.getColumnModel().getColumn(0).setPreferredWidth(19);
      SMPTable.getColumnModel().getColumn(0).setWidth(19);

      SMPTable.getColumnModel().getColumn(1).setMinWidth(0);
      SMPTable.getColumnModel().getColumn(1).setMaxWidth(0);
      SMPTable.getColumnModel().getColumn(1).setPreferredWidth(0);
      SMPTable.getColumnModel().getColumn(1).setWidth(0);

      // jbInit gives column 2 a fixed 55 pixels, but here it is collapsed to zero width, which
      // hides it in this dialog.
      SMPTable.getColumnModel().getColumn(2).setMinWidth(0);
      SMPTable.getColumnModel().getColumn(2).setMaxWidth(0);
      SMPTable.getColumnModel().getColumn(2).setPreferredWidth(0);
      SMPTable.getColumnModel().getColumn(2).setWidth(0);

      // Reselecting period index 0 fires cbx_period_actionPerformed, which refreshes txt_everytime
      // and the summary before the dialog is shown.
      cbx_period.setSelectedIndex(0);
      setVisible(true);

      System.err.println("Size report:"+this.getWidth()+"+"+this.getHeight());

  }

  /**
   * Loads rule into the form, treating zero interval times as unset and replacing them with now.
   * Each setSelectedIndex fires the combo's action handler. editRule is assigned only at the end,
   * so those handlers still see its previous value.
   */
  public void showEdit(Rule rule) {
    Date d = new Date();
    txt_name.setText(rule.name);
    spin_ontime.setValue(new Date(rule.on_time));
    if (rule.interval_from_time == 0)
      spin_from_time.setValue(d);
    else
      spin_from_time.setValue(new Date(rule.interval_from_time));
    if (rule.interval_to_time == 0)
      spin_to_time.setValue(d);
    else
      spin_to_time.setValue(new Date(rule.interval_to_time));
    // rule.type doubles as the cbx_type index: 0 once, 1 interval, 2 repeatedly.
    cbx_type.setSelectedIndex(rule.type);

    // Maps the period code to a combo index as set up in setText. For example, weekly code 3 is
    // index 3 with the minute flag and index 2 without it.
    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
      cbx_period.setSelectedIndex(rule.period);
    }
    else {
      cbx_period.setSelectedIndex(rule.period - 1);
    }
    // Only the hourly count is restored from the rule. For daily, weekly and monthly,
    // cbx_period_actionPerformed derives the text from the start-time spinner.
    if (rule.period == 1)
      txt_everytime.setText(rule.every_time + "");
    editRule = rule;
  }

  public void showNewRule(){
    jLabSelectSMP.setText(selSMP);
    Date d = new Date();
    spin_from_time.setValue(d);
    spin_to_time.setValue(d);
    txt_name.setText("");
    cbx_type.setSelectedIndex(0);
    cbx_period.setSelectedIndex(0);
    txt_everytime.setText("1");
    editRule = null;
    jTextField1.setText("");
    jTextFieldTodo.setText("");

    repaint();
  }

  /**
   * Opens the dialog in edit mode for sch and goes straight to the rule form. It resolves the
   * schedule's SMP, restores the action order, lists its rules, loads the first rule into the form
   * and restores the follow-up choice from the companion THEN schedule.
   */
  public void showSchedule(Schedule sch, int _typeOfUse) {
    typeOfUse = _typeOfUse;

    editSch=null;
    editPruneSch=null;
    editSch = sch;
    but_delete.setVisible(true);
    but_previous.setVisible(false);

    // The SMP id is the part after '+' in targetAuth.pwd, in the same "<srcSMSUid>+<SMPUid>"
    // format that but_create_actionPerformed writes. If no SMP matches, selSMP keeps its previous
    // value until saving looks the SMP up again.
    long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]).longValue();
    DummySMP dSmp=scheAgentPane.parent.getCurrentDevice().getSMP(smpId);
    jLabSelectSMP.setText("");
    if(dSmp != null) {
      selSMP = dSmp.getRealSMP().getSMPIdString();
      jLabSelectSMP.setText(selSMP);
      selSMPobj=dSmp.getRealSMP();
    }

    // Empties the rule table before sch's rules are listed.
    for (int i = tabmodRules.getRowCount() - 1; i >= 0; i--)
      tabmodRules.removeRow(i);

    if (sch.bu_type.compareTo("STARTSYNC") == 0) {
      syncThenSplit.doClick();
    }
    else if (sch.bu_type.compareTo("STARTSPLIT") == 0) {
      splitThenSync.doClick();
    }

    // Every rule goes into the table, but only the first is loaded into the form. That is also the
    // row that saving overwrites.
    for (int i = 0; i < sch.rules.size(); i++) {
      Rule rule = (Rule) sch.rules.get(i);
      if (i == 0)
        showEdit(rule);
      Vector rowData = new Vector();
      rowData.addElement(rule);
      tabmodRules.insertRow(i, rowData);
    }
    tabmodRules.fireTableDataChanged();

    // Finds the THEN schedule with the same group. Its every_time codes the follow-up: -1 means
    // after sync completes (index 3), 0 means immediately (index 2), and any other value is a
    // delay in seconds (index 1) shown in hours, so 7200 gives "2". Split then sync saves only
    // positive delays, so that mode only reaches index 1. With no match the choice stays at no
    // action.
    Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator();
    while (i.hasNext()) {
      Schedule psch = (Schedule) i.next();
      if (psch.bu_type.startsWith("THEN") && psch.group==sch.group) {
        int every_time = ((Rule) psch.rules.get(0)).every_time;
        if (every_time == -1)
          cbx_todoType.setSelectedIndex(3);
        else if (every_time == 0)
          cbx_todoType.setSelectedIndex(2);
        else
          cbx_todoType.setSelectedIndex(1);
        jTextFieldTodo.setText(String.valueOf(every_time / 3600));
        break;
      }
    }


    // Shows the rule form instead of the SMP list, with Delete visible and Previous hidden.
    getContentPane().removeAll();
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.revalidate();
    jPanel1.repaint();

    // Recomputes txt_everytime from the loaded start time for the current period.
    cbx_period_actionPerformed(null);
    setVisible(true);
  }

  /**
   * Builds both panes once. componentPane holds the SMP list with Next and Cancel; jPanel1 holds
   * the rule form with Previous, Save, Delete and Cancel. The SMP list starts as the content, and
   * showNew and showSchedule swap panes later.
   */
  private void jbInit() throws Exception {

    this.getContentPane().setLayout(borderLayout1);
    this.getContentPane().setBackground(scheAgentPane.parent.mainBackground);
    actGroup.add(syncThenSplit);
    actGroup.add(splitThenSync);
    jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
    cbx_type.setActionCommand("cbx_type");
    // The type and period listeners are attached before their items are added, so adding the first
    // item already runs the handlers. The handlers cope with empty combos through their index and
    // item-count checks.
    cbx_type.addActionListener(new RuleDialogVC_cbx_type_actionAdapter(this));
    jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom")+":");
    jLabTo.setToolTipText("");
    // The 'to' label starts hidden and appears only for the interval type.
    jLabTo.setVisible(false);
    jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
    jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
    jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
    jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitTime"));

    rb=scheAgentPane.parent.getImageIcon("radioButton_none");
    rbs=scheAgentPane.parent.getImageIcon("radioButton_select");
    rbp=scheAgentPane.parent.getImageIcon("radioButton_press");
    rbr=scheAgentPane.parent.getImageIcon("radioButton_mouseIn");
    rbrs=scheAgentPane.parent.getImageIcon("radioButton_mouseInAndSelect");

    syncThenSplit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplit"));
    splitThenSync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSync"));
    syncThenSplit.setIcon(rb);
    syncThenSplit.setPressedIcon(rbp);
    syncThenSplit.setRolloverIcon(rbr);
    syncThenSplit.setRolloverSelectedIcon(rbrs);
    syncThenSplit.setSelectedIcon(rbs);

    splitThenSync.setIcon(rb);
    splitThenSync.setPressedIcon(rbp);
    splitThenSync.setRolloverIcon(rbr);
    splitThenSync.setRolloverSelectedIcon(rbrs);
    splitThenSync.setSelectedIcon(rbs);
    jLabTodoUnit.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTodoUnit"));

    gb_schedule.setFont(new Font("SansSerif", 1, 18));
    gb_schedule.setForeground(SystemColor.textHighlight);
    gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
    gb_schedule.setLayout(new GridBagLayout());
    cbx_period.addActionListener(new RuleDialogVC_cbx_period_actionAdapter(this));
    jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
    but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
    but_cancel.addActionListener(new RuleDialogVC_but_cancel_actionAdapter(this));
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(scheAgentPane.parent.mainBackground);
    txtarea_schedule.setLineWrap(true);
    txtarea_schedule.setWrapStyleWord(true);
    txtarea_schedule.setEditable(false);

    // Spinner changes refresh the summary; the start-time listener also recomputes the period
    // text.
    spin_from_time.addChangeListener(new RuleDialogVC_spin_from_time_changeAdapter(this));
    spin_to_time.addChangeListener(new RuleDialogVC_spin_to_time_changeAdapter(this));
    spin_ontime.addChangeListener(new RuleDialogVC_spin_ontime_changeAdapter(this));
    jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));

    // Each edit of the period count refreshes the summary while it is typed.
    txt_everytime.getDocument().addDocumentListener( new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        initDescription();
      }
      public void insertUpdate(DocumentEvent e) {
        initDescription();
      }
      public void removeUpdate(DocumentEvent e) {
        initDescription();
      }
    });

    // Each edit of the follow-up hour count likewise refreshes the summary.
    jTextFieldTodo.getDocument().addDocumentListener( new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        initDescription();
      }
      public void insertUpdate(DocumentEvent e) {
        initDescription();
      }
      public void removeUpdate(DocumentEvent e) {
        initDescription();
      }
    });

    //Group SMP pane
    componentPane.setLayout(borderLayout4);
    groupBoxSMP.setBackground(new Color(224,223,227));
    this.componentPane.setForeground(Color.black);
    butCancel.setActionCommand("Cancel");
    butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
    butCancel.addActionListener(new RuleDialogVC_butCancel_actionAdapter(this));
    butNext.setVerifyInputWhenFocusTarget(true);
    butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
    butNext.addActionListener(new RuleDialogVC_butNext_actionAdapter(this));
    but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
    but_previous.addActionListener(new RuleDialogVC_but_previous_actionAdapter(this));
    but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
    but_create.addActionListener(new RuleDialogVC_but_create_actionAdapter(this));

    // Keeps the rule form from packing smaller than this size; but_previous_actionPerformed sets
    // it again.
    this.jPanel1.setMinimumSize(new Dimension(545, 419));

    but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
    but_delete.addActionListener(new RuleDialogVC_but_delete_actionAdapter(this));
    jLabSMP.setText(scheAgentPane.parent.getProperty("configDSSMP_node") + " :");
    jLabSelectSMP.setToolTipText("");
    jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy") + ":");
    jTextField1.setMinimumSize(new java.awt.Dimension(33, 22));
    jTextField1.setPreferredSize(new java.awt.Dimension(33, 22));
    jTextField1.setText("");
    jTextField1.addActionListener(new RuleDialogVC_jTextField1_actionAdapter(this));
    jLabel12.setToolTipText("");

    jPanel3.add(but_previous);
    jPanel3.add(but_create, null);
    jPanel3.add(but_delete, null);
    jPanel3.add(but_cancel);

    JPanel jPanelMethod = new JPanel();
    jPanelMethod.setBackground(scheAgentPane.parent.mainBackground);
    syncThenSplit.setSelected(true);
    syncThenSplit.setBackground(scheAgentPane.parent.mainBackground);
    splitThenSync.setBackground(scheAgentPane.parent.mainBackground);
    jPanelMethod.add(syncThenSplit);
    syncThenSplit.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        syncThenSplitActionPerformed(evt);
      }
    });
    jPanelMethod.add(splitThenSync);
    splitThenSync.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        splitThenSyncActionPerformed(evt);
      }
    });

    todoType=0;
    jPanel1.add(jPanel3,java.awt.BorderLayout.SOUTH);
    jPanel3.setBackground(scheAgentPane.parent.secondBackground);

    // The SMP table is read-only. Through getScrollableTracksViewportHeight it stretches to fill
    // the viewport when it has fewer rows than fit, so the area below the last row still belongs
    // to the table.
    SMPTable = new JTable(scheAgentPane.parent.getCurrentDevice().tabmodVolMirror) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport)
          if (parent.getHeight() > getPreferredSize().height)
            return true;
          else
            return false;
        else
          return false;
      }
    };


    jScrollPane2.getViewport().setBackground(scheAgentPane.parent.mainBackground);
    jScrollPane2.setAutoscrolls(true);
    jScrollPane2.setMinimumSize(new Dimension(900, 250));
    jScrollPane2.setRequestFocusEnabled(true);
    groupBoxSMP.setBackground(scheAgentPane.parent.mainBackground);
    groupBoxSMP.setLayout(borderLayout3);
    groupBoxSMP.setFont(new Font("SansSerif", 0, 13));
    groupBoxSMP.setForeground(Color.black);
    groupBoxSMP.setVisible(true);
    groupBoxSMP.setPreferredSize(new Dimension(900, 250));
    groupBoxSMP.setLabel(scheAgentPane.parent.getProperty("configDataServiceSMP_GroupTitle"));

    SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
    SMPTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
    SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);
    SMPTable.getColumnModel().getColumn(6).setCellRenderer(timeRenderer);
    SMPTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);
    SMPTable.getColumnModel().getColumn(8).setCellRenderer(timeRenderer);
    SMPTable.getColumnModel().getColumn(9).setCellRenderer(timeRenderer);

    // Column 0 is fixed at 19 pixels for the icon, column 1 is hidden at zero width and column 2
    // is fixed at 55 pixels. Min, max, preferred and current width are all set so resizing cannot
    // change them.
    SMPTable.getColumnModel().getColumn(0).setMinWidth(19);
    SMPTable.getColumnModel().getColumn(0).setMaxWidth(19);
    SMPTable.getColumnModel().getColumn(0).setPreferredWidth(19);
    SMPTable.getColumnModel().getColumn(0).setWidth(19);

    SMPTable.getColumnModel().getColumn(1).setMinWidth(0);
    SMPTable.getColumnModel().getColumn(1).setMaxWidth(0);
    SMPTable.getColumnModel().getColumn(1).setPreferredWidth(0);
    SMPTable.getColumnModel().getColumn(1).setWidth(0);

    SMPTable.getColumnModel().getColumn(2).setMinWidth(55);
    SMPTable.getColumnModel().getColumn(2).setMaxWidth(55);
    SMPTable.getColumnModel().getColumn(2).setPreferredWidth(55);
    SMPTable.getColumnModel().getColumn(2).setWidth(55);

    SMPTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    SMPTable.getTableHeader().setBackground(scheAgentPane.parent.tableHeaderBackground);
    SMPTable.getTableHeader().setForeground(scheAgentPane.parent.tableHeaderForeground);
    SMPTable.getTableHeader().setReorderingAllowed(false);
    SMPTable.setSelectionBackground(scheAgentPane.parent.selectedBackground);
    SMPTable.setSelectionForeground(scheAgentPane.parent.selectedForeground);
    SMPTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    SMPTable.setBackground(scheAgentPane.parent.tableRowBackground);
    SMPTable.setForeground(scheAgentPane.parent.tableRowForeground);
    SMPTable.setMinimumSize(new Dimension(880, 250));
    SMPTable.setRequestFocusEnabled(true);
    SMPTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    SMPTable.setCellSelectionEnabled(false);
    SMPTable.setRowSelectionAllowed(true);
    SMPTable.addMouseListener(new RuleDialogVC_SMPTable_mouseAdapter(this));

    txt_name.setMaximumSize(new Dimension(200, 24));
    txt_name.setMinimumSize(new Dimension(200, 24));
    txt_name.setPreferredSize(new Dimension(200, 24));
    jTextFieldTodo.setMaximumSize(new Dimension(40, 24));
    jTextFieldTodo.setMinimumSize(new Dimension(40, 24));
    jTextFieldTodo.setPreferredSize(new Dimension(40, 24));
    cbx_type.setMaximumSize(new Dimension(200, 24));
    cbx_type.setMinimumSize(new Dimension(200, 24));
    cbx_type.setPreferredSize(new Dimension(200, 24));
    spin_from_time.setMaximumSize(new Dimension(200, 24));
    spin_from_time.setMinimumSize(new Dimension(200, 24));
    spin_from_time.setPreferredSize(new Dimension(200, 24));
    spin_to_time.setMaximumSize(new Dimension(200, 24));
    spin_to_time.setMinimumSize(new Dimension(200, 24));
    spin_to_time.setPreferredSize(new Dimension(200, 24));
    cbx_period.setMaximumSize(new Dimension(100, 24));
    cbx_period.setMinimumSize(new Dimension(100, 24));
    cbx_period.setPreferredSize(new Dimension(100, 24));
    txt_everytime.setMaximumSize(new Dimension(100, 24));
    txt_everytime.setMinimumSize(new Dimension(100, 24));
    txt_everytime.setPreferredSize(new Dimension(100, 24));
    spin_ontime.setMaximumSize(new Dimension(200, 24));
    spin_ontime.setMinimumSize(new Dimension(200, 24));
    spin_ontime.setPreferredSize(new Dimension(200, 24));

    // In these constraints a gridwidth of 0 is GridBagConstraints.REMAINDER, so each field fills
    // the rest of its row. Labels sit in column 0 and fields in column 1, on rows 0 to 10.
    gb_schedule.add(jPanelMethod, new GridBagConstraints(0, 0, 0, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    gb_schedule.add(jLabSMP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(jLabSelectSMP, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(txt_name, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabSelectType, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(cbx_type, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabIntervalFrom, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(spin_from_time, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabTo, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(spin_to_time, new GridBagConstraints(1, 5, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(spin_ontime, new GridBagConstraints(1, 6, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabSelectPeriod, new GridBagConstraints(0, 7, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabAfterTime, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));

    // Follow-up row: action combo, hour field and unit label. The field and label appear only for
    // the 'after N hours' choices.
    JPanel todoPane = new JPanel();
    todoPane.setLayout(new GridBagLayout());
    todoPane.setBackground(scheAgentPane.parent.secondBackground);
    todoPane.add(cbx_todoType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    todoPane.add(jTextFieldTodo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    todoPane.add(jLabTodoUnit, new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
    gb_schedule.add(todoPane, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));

    // Period row: the count or derived text field, followed by the period combo.
    JPanel combine = new JPanel();
    combine.setLayout(new GridBagLayout());
    combine.setBackground(scheAgentPane.parent.secondBackground);
    combine.add(txt_everytime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    combine.add(cbx_period, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    gb_schedule.add(combine, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
    gb_schedule.add(jLabel6, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 60, 10), 0, 0));
    // The summary spans three columns and two rows, and ipady 53 adds that much height to it.
    gb_schedule.add(txtarea_schedule, new GridBagConstraints(1, 10, 3, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 53));

    jPanel1.add(gb_schedule,java.awt.BorderLayout.CENTER);
    gb_schedule.setBackground(scheAgentPane.parent.mainBackground);


    spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time, "yyyy/MM/dd HH:mm"));
    spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time, "yyyy/MM/dd HH:mm"));
    spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd HH:mm"));
    // Stays read-only until a handler selects a period the user counts in, minutes or hours.
    txt_everytime.setEditable(false);

    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));

    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
    }

    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));
    cbx_todoType.removeAllItems();
    cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
    cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
    cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
    cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));

    cbx_todoType.addItemListener(
        new ItemListener() {
          public void itemStateChanged(ItemEvent evt) {
            cbx_todoTypeItemStateChanged(evt);
          }
        }
      );

    jScrollPane2.getViewport().add(SMPTable, null);
    groupBoxSMP.add(jScrollPane2, BorderLayout.CENTER);

    this.getContentPane().add(componentPane, BorderLayout.CENTER);

    // Rule table columns are a blank row-number header, name and description. setDataVector with
    // null rows leaves the table empty.
    tabmodRulesColumn.clear();
    tabmodRulesColumn.add(" ");
    tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
    tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
    tabmodRules.setColumnIdentifiers(tabmodRulesColumn);
    tabmodRules.setDataVector(null, tabmodRulesColumn);

    tabRules = new JTable(tabmodRules) {
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
      public boolean getScrollableTracksViewportHeight() {
        Component parent = getParent();
        if (parent instanceof JViewport)
          if (parent.getHeight() > getPreferredSize().height)
            return true;
          else
            return false;
        else
          return false;
      }
    };
    tabRules.getColumnModel().getColumn(0).setPreferredWidth(19);
    tabRules.getColumnModel().getColumn(0).setMaxWidth(19);
    tabRules.getColumnModel().getColumn(0).setMinWidth(19);
    // Each column gets its own RuleListRenderer, which ignores the cell value and reads the Rule
    // from column 0.
    for (int i = 0; i < tabmodRulesColumn.size(); i++)
      tabRules.getColumnModel().getColumn(i).setCellRenderer(new RuleListRenderer());
    tabRules.setBackground(scheAgentPane.parent.tableRowBackground);
    tabRules.setForeground(scheAgentPane.parent.tableRowForeground);
    tabRules.setMinimumSize(new Dimension(580, 200));
    tabRules.setRequestFocusEnabled(true);
    tabRules.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    tabRules.setCellSelectionEnabled(false);
    tabRules.setRowSelectionAllowed(true);
    tabRules.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    tabRules.addMouseListener(new RuleList_mouseAdapter(this));

    // Selection changes, including keyboard ones, go to RuleList_MouseClicked with a null event.
    // That call only updates selRuleIdx and never opens the popup.
    RuleListSelectionListener listener = new RuleListSelectionListener(this);
    tabRules.getSelectionModel().addListSelectionListener(listener);

    spanRules.getViewport().add(tabRules, null);

    checkBoxAsync.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCheckAsync"));
    checkBoxTakeSI.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTakeSnapshot"));
    checkBoxAsync.setBackground(scheAgentPane.parent.secondBackground);
    checkBoxTakeSI.setBackground(scheAgentPane.parent.secondBackground);
    optionPane.setBackground(scheAgentPane.parent.secondBackground);
    checkPane.setBackground(scheAgentPane.parent.secondBackground);

    checkBoxAsync.setSelected(false);
    checkBoxTakeSI.setEnabled(checkBoxAsync.isSelected());
    // Take-snapshot is enabled only while async is checked and the selected SMP passes
    // ToolLib.isSMPwithRemoteMe. With no selected row it stays disabled.
    checkBoxAsync.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
        int index = SMPTable.getSelectedRow();
        if(index != -1) {
          SMP tmpSMP = ((DummySMP)scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(index, 0)).getRealSMP();
          if(ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, tmpSMP)){
            checkBoxTakeSI.setEnabled(checkBoxAsync.isSelected());
          }
          else {
            checkBoxTakeSI.setEnabled(false);
          }
        }
        else {
          checkBoxTakeSI.setEnabled(false);
        }
      }
    });

    optionPane.setLayout(new FlowLayout());
    // The async and take-snapshot checkboxes appear only with the new schedule UI, the only path
    // in butNext_actionPerformed that passes them on.
    if(scheAgentPane.parent.getSets("supportNewScheUI").equals("true")) {
        optionPane.add(checkPane, null);
    }

    optionPane.add(buttonPane, null);
    checkPane.setLayout(new FlowLayout());
    checkPane.add(checkBoxAsync, null);
    checkPane.add(checkBoxTakeSI, null);

    componentPane.add(groupBoxSMP, BorderLayout.CENTER);

    componentPane.add(optionPane, BorderLayout.SOUTH);
    buttonPane.add(butNext, null);
    buttonPane.add(butCancel, null);
    buttonPane.setBackground(scheAgentPane.parent.secondBackground);

   spanRules.getViewport().add(tabRules, null);

   SMPTable.revalidate();
   SMPTable.repaint();

   jTextFieldTodo.setVisible(false);
   jLabTodoUnit.setVisible(false);

   // The size comes only from pack, which the handlers call after showing or hiding rows.
   this.setResizable(false);

  }

  public void initDescription() {

    StringBuffer tmp = new StringBuffer();
    int type = cbx_type.getSelectedIndex();

    tmp.append("Scheduling ");
    if (type == 0) {
      tmp.append("Once\n");
      tmp.append("Start on ");
      tmp.append(((JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().getText() + "\n");
    }
    else {
      if (type == 2)
        tmp.append("Repeatedly\n");
      else if (type == 1) {
        tmp.append("Interval\n");
        tmp.append("From : ");
        tmp.append(((JSpinner.DefaultEditor) spin_from_time.getEditor()).getTextField().getText() + "\n");
        tmp.append("To : ");
        tmp.append(((JSpinner.DefaultEditor) spin_to_time.getEditor()).getTextField().getText() + "\n");
      }
      tmp.append("Start on ");
      tmp.append(((JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().getText() + "\n");
      // With the minute flag the combo index is the period code. For monthly the text gets an
      // ordinal suffix, so "2" yields "Every Month on 2nd" and "11" yields "11th".
      if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
        switch (cbx_period.getSelectedIndex()){
            case 0 :
                tmp.append("Every "+txt_everytime.getText()+" Minute\n");
                break;
            case 1 :
                tmp.append("Every "+txt_everytime.getText()+" Hour\n");
                break;
            case 2 :
                tmp.append("Every Day at "+txt_everytime.getText()+"\n");
                break;
            case 3 :
                tmp.append("Every Week on ");
                tmp.append(txt_everytime.getText()+"\n");
                break;
            case 4 :
                tmp.append("Every Month on "+txt_everytime.getText().toString());
                if(txt_everytime.getText().equalsIgnoreCase("1")){
                   tmp.append("st");
                }
                else if(txt_everytime.getText().equalsIgnoreCase("2")){
                   tmp.append("nd");
                }
                else if(txt_everytime.getText().equalsIgnoreCase("3")){
                   tmp.append("rd");
                }
                else{
                   tmp.append("th");
                }
                tmp.append("\n");
                break;
          }
      }
      else{
        // Without the flag the index is shifted by one so the same codes apply, and minutely
        // cannot occur.
        switch (cbx_period.getSelectedIndex() + 1){
            case 1 :
                tmp.append("Every "+txt_everytime.getText()+" Hour\n");
                break;
            case 2 :
                tmp.append("Every Day at "+txt_everytime.getText()+"\n");
                break;
            case 3 :
                tmp.append("Every Week on ");
                tmp.append(txt_everytime.getText()+"\n");
                break;
            case 4 :
                tmp.append("Every Month on "+txt_everytime.getText().toString());
                if(txt_everytime.getText().equalsIgnoreCase("1")){
                   tmp.append("st");
                }
                else if(txt_everytime.getText().equalsIgnoreCase("2")){
                   tmp.append("nd");
                }
                else if(txt_everytime.getText().equalsIgnoreCase("3")){
                   tmp.append("rd");
                }
                else{
                   tmp.append("th");
                }
                tmp.append("\n");
                break;
          }
      }
    }
    // The follow-up is matched by its display text against the property strings that filled the
    // combo, so both must come from the same language setting.
    if (cbx_todoType.getItemCount() > 0) {
      if (syncThenSplit.isSelected()) {
        if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"))) {
          tmp.append("No Action");
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"))) {
          // An empty or unparsable hour field adds nothing here rather than failing.
          try {
            int hr = Integer.parseInt(jTextFieldTodo.getText());
            tmp.append("Split after "+hr+" hour(s)");
          }
          catch(Exception ex) {
          }
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"))) {
          tmp.append("Split immediately");
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"))) {
          tmp.append("Split after sync completed");
        }
        else{
          tmp.append("using a unknown rule");
        }
      }
      else if (splitThenSync.isSelected()) {
        if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"))) {
          tmp.append("No Action");
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))) {
          try {
            int hr = Integer.parseInt(jTextFieldTodo.getText());
            tmp.append("Sync after "+hr+" hour(s)");
          }
          catch(Exception ex) {
          }
        }
      }
    }

    // Replaces the whole text when there is any and otherwise appends to the empty area. Either
    // way the area ends up holding exactly this summary.
    int len = 0;
    if ((len = txtarea_schedule.getDocument().getLength()) > 0)
      txtarea_schedule.replaceRange(tmp.toString(), 0, len);
    else
      txtarea_schedule.append(tmp.toString());
  }

  /**
   * Builds the summary for a stored Rule for the rule table's description column. As a side effect
   * it overwrites txtarea_schedule, so painting the rule table replaces the live summary with the
   * last rendered rule.
   */
  public String getRuleDescription(Rule rule) {
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    StringBuffer tmp = new StringBuffer();

    tmp.append("Scheduling ");
    int type = rule.type;

    // Type 0 shows only the start time. Interval rules also show their window, formatted to the
    // minute.
    if (type == 0) {
      tmp.append("Once\n");
      tmp.append("Start on ");
      tmp.append(sdf2.format(new Date(rule.on_time))+"\n");
    }
    else {
      if (type == 2)
        tmp.append("Repeatedly\n");
      else if (type == 1) {
        tmp.append("Interval\n");
        tmp.append("From : ");
        tmp.append(sdf1.format(new Date(rule.interval_from_time))+"\n");
        tmp.append("To : ");
        tmp.append(sdf1.format(new Date(rule.interval_to_time))+"\n");
      }
      tmp.append("Start on ");
      tmp.append(sdf2.format(new Date(rule.on_time))+"\n");
      // Period codes match but_apply_actionPerformed: 0 minute count, 1 hour count, 2 daily, 3
      // weekly, 4 monthly. A weekly every_time is Calendar.DAY_OF_WEEK, from 1 Sunday to 7
      // Saturday.
      if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
        switch (rule.period) {
          case 0 :
            tmp.append("Every "+rule.every_time+" Minute");
            break;
          case 1 :
            tmp.append("Every "+rule.every_time+" Hour");
            break;
          case 2 :
            // For daily, every_time is appended as stored, which is minutes after midnight; a
            // parsed time of 9:30 was saved as 570.
            tmp.append("Every Day at ");
            tmp.append(rule.every_time);
            break;
          case 3 :
            tmp.append("Every Week on ");
            switch(rule.every_time) {
              case 1 :
                tmp.append("Sunday");
                break;
              case 2 :
                tmp.append("Monday");
                break;
              case 3 :
                tmp.append("Tuesday");
                break;
              case 4 :
                tmp.append("Wednesday");
                break;
              case 5 :
                tmp.append("Thursday");
                break;
              case 6 :
                tmp.append("Friday");
                break;
              case 7 :
                tmp.append("Saturday");
                break;
            }
            break;
          case 4 :
            tmp.append("Every Month on "+rule.every_time);
            switch(rule.every_time){
              case 1:
                 tmp.append("st");
                 break;
              case 2:
                 tmp.append("nd");
                 break;
              case 3:
                 tmp.append("rd");
                 break;
              default:
                 tmp.append("th");
                 break;
            }
            break;
        }
       }
       else{
        switch (rule.period) {
          case 1 :
            tmp.append("Every "+rule.every_time+" Hour");
            break;
          case 2 :
            // Here the daily time comes from on_time through Rule.FORMAT_HOUR rather than from
            // every_time.
            tmp.append("Everyday at ");
            tmp.append(Rule.FORMAT_HOUR.format(rule.on_time));
            break;
          case 3 :
            tmp.append("Every Week on ");
            switch(rule.every_time) {
              case 1 :
                tmp.append("Sunday");
                break;
              case 2 :
                tmp.append("Monday");
                break;
              case 3 :
                tmp.append("Tuesday");
                break;
              case 4 :
                tmp.append("Wednesday");
                break;
              case 5 :
                tmp.append("Thursday");
                break;
              case 6 :
                tmp.append("Friday");
                break;
              case 7 :
                tmp.append("Saturday");
                break;
            }
            break;
          case 4 :
            tmp.append("Every Month on "+rule.every_time);
            switch(rule.every_time){
              case 1:
                 tmp.append("st");
                 break;
              case 2:
                 tmp.append("nd");
                 break;
              case 3:
                 tmp.append("rd");
                 break;
              default:
                 tmp.append("th");
                 break;
            }
            break;
        }
       }
    }

    int len = 0;
    if ((len = txtarea_schedule.getDocument().getLength()) > 0)
      txtarea_schedule.replaceRange(tmp.toString(), 0, len);
    else
      txtarea_schedule.append(tmp.toString());

    return tmp.toString();
  }
  public void getPeriodTimeString(){
  }
  /**
   * Adjusts the form to the chosen rule type. It first resets the period to index 0, which fires
   * cbx_period_actionPerformed. A negative index arrives while the combo is being emptied and is
   * ignored.
   */
  public void cbx_type_actionPerformed(ActionEvent e){
    int type = cbx_type.getSelectedIndex();
    if(cbx_period.getItemCount() > 0)
      cbx_period.setSelectedIndex(0);
    if(type < 0)
      return;
    else if (type == 0) {
      // A Once rule needs only the start time, so the interval and period rows are hidden.
      spin_from_time.setVisible(false);
      spin_to_time.setVisible(false);
      cbx_period.setVisible(false);
      txt_everytime.setVisible(false);
      jLabSelectPeriod.setVisible(false);
      jLabIntervalFrom.setVisible(false);
      jLabTo.setVisible(false);
    }
    else if (type == 1 || type == 2) {
      cbx_period.setVisible(true);
      txt_everytime.setVisible(true);
      jLabSelectPeriod.setVisible(true);
      if (type == 1){
         spin_from_time.setVisible(true);
         spin_to_time.setVisible(true);
         jLabIntervalFrom.setVisible(true);
         jLabTo.setVisible(true);
      }
      else {
        spin_from_time.setVisible(false);
        spin_to_time.setVisible(false);
        jLabIntervalFrom.setVisible(false);
        jLabTo.setVisible(false);
      }
      // A type change defaults the count to 1, or to the edited rule's every_time when that is
      // nonzero.
      txt_everytime.setEditable(true);
      if(editRule != null){
        if(editRule.every_time==0)
          txt_everytime.setText("1");

        else
          txt_everytime.setText(editRule.every_time +"");
       }
       else
         txt_everytime.setText("1");
    }
    initDescription();
    // pack resizes the dialog to the rows that are now visible.
    pack();
  }

  /**
   * Sets txt_everytime for the chosen period. Daily, weekly and monthly get read-only text derived
   * from the start-time spinner through Rule's formats. Hourly and minutely keep an editable
   * count, restored from editRule when one exists (0 becomes 1 hour or 60 minutes); without
   * editRule the existing count stays.
   */
  public void cbx_period_actionPerformed(ActionEvent e) {
    int period;
    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
      period = cbx_period.getSelectedIndex();
    }
    else {
      period = cbx_period.getSelectedIndex()+1;
    }
     Date d = (Date) spin_ontime.getValue();

    // A negative index arrives while the combo is emptied during relabelling, and nothing changes
    // then.
    if(period<0)
      return;

    txt_everytime.setEditable(false);

    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
      if(period == 4){
        txt_everytime.setText(Rule.FORMAT_DAY.format(d));
      }
      else if(period == 3)
        txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
      else if(period == 2)
        txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
      else if(period == 1){
        txt_everytime.setEditable(true);
        if(editRule != null){
          if(editRule.every_time==0)
            txt_everytime.setText("1");
          else
            txt_everytime.setText(editRule.every_time +"");
         }
      }
      else if(period == 0){
        txt_everytime.setEditable(true);
        if(editRule != null){
          if(editRule.every_time==0)
            txt_everytime.setText("60");
          else
            txt_everytime.setText(editRule.every_time +"");
         }
      }
    }
    else{
      if(period == 4)
        txt_everytime.setText(Rule.FORMAT_DAY.format(d));
      else if(period == 3)
        txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
      else if(period == 2)
        txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
      else if(period == 1){
        txt_everytime.setEditable(true);
        if(editRule != null){
          if(editRule.every_time==0)
            txt_everytime.setText("1");
          else
            txt_everytime.setText(editRule.every_time +"");
         }
      }
    }
    initDescription();
  }

  public void spin_from_time_stateChanged(ChangeEvent e) {
    initDescription();
  }

  public void spin_to_time_stateChanged(ChangeEvent e) {
    initDescription();
  }

  /**
   * Only repeating types derive period text from the start time, so only they need it recomputed.
   */
  public void spin_ontime_stateChanged(ChangeEvent e) {
    if (cbx_type.getSelectedIndex() == 1 || cbx_type.getSelectedIndex() == 2) {
      cbx_period_actionPerformed(null);
      initDescription();
    }
  }

  /**
   * Selects the clicked SMP row, or row 0 when called without an event. It then resets the
   * checkboxes in both branches to async enabled and unchecked, and take-snapshot disabled and
   * unchecked.
   */
  void SMPTable_mouseClicked(MouseEvent e) {
      int index=SMPTable.getSelectedRow();
      int col=0;
      if (e != null) {
        index = SMPTable.rowAtPoint(new Point(e.getX(), e.getY()));
        col = SMPTable.columnAtPoint(new Point(e.getX(), e.getY()));
      }
      else{
        index=0;
        col=0;
      }
      SMPTable.changeSelection(index, col, false, false);

      // Column 0 of the device model holds each row's DummySMP wrapper.
      SMP tmpSMP=((DummySMP)scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(index, 0)).getRealSMP();
      if(ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, tmpSMP) ) {
          checkBoxAsync.setEnabled(true);
          checkBoxAsync.setSelected(false);
          checkBoxTakeSI.setEnabled(false);
          checkBoxTakeSI.setSelected(false);
      }
      else {
        checkBoxAsync.setEnabled(true);
        checkBoxAsync.setSelected(false);
        checkBoxTakeSI.setEnabled(false);
        checkBoxTakeSI.setSelected(false);
      }


  }

  /**
   * Turns the form into a Rule and stores it in the rule table: appended in create mode, written
   * into row 0 when editRule is set. A ParseException from the derived text shows an error and
   * rethrows so the caller stops; other exceptions pass up unchanged.
   */
  public void but_apply_actionPerformed(ActionEvent e) throws Exception {
    int type = cbx_type.getSelectedIndex();
    int period;
    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
      period = cbx_period.getSelectedIndex();
    else
      period = cbx_period.getSelectedIndex() + 1;
    // Once rules keep every_time and both interval times at 0, and showEdit reads a zero interval
    // time as unset.
    int every_time = 0;
    long interval_from_time = 0;
    long interval_to_time = 0;
    long on_time = 0;
    Calendar cal = Calendar.getInstance();
    if (type == 1 || type == 2) {
      try {
        String every_str = txt_everytime.getText();
        if(type == 1){
          interval_from_time = ((Date)spin_from_time.getValue()).getTime();
          interval_to_time = ((Date)spin_to_time.getValue()).getTime();
        }

        // Count periods parse the text as an integer. Daily becomes minutes after midnight, so
        // 9:30 gives 9*60+30 = 570. Weekly becomes Calendar.DAY_OF_WEEK of the parsed text, and
        // monthly parses the day text as an integer.
        if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
          switch (period){
            case 0:
              every_time = Integer.parseInt(every_str);
              break;
            case 1:
              every_time = Integer.parseInt(every_str);
              break;
            case 2:
              cal.setTime(Rule.FORMAT_HOUR.parse((every_str)));
              every_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
              break;
            case 3:
              cal.setTime(Rule.FORMAT_WEEK.parse((every_str)));
              every_time = cal.get(Calendar.DAY_OF_WEEK);
              break;
            case 4:
              every_time = Integer.parseInt(every_str);
              break;
          }
        }
        else{
          switch (period){
            case 1:
              every_time = Integer.parseInt(every_str);
              break;
            case 2:
              cal.setTime(Rule.FORMAT_HOUR.parse((every_str)));
              every_time = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
              break;
            case 3:
              cal.setTime(Rule.FORMAT_WEEK.parse((every_str)));
              every_time = cal.get(Calendar.DAY_OF_WEEK);
              break;
            case 4:
              every_time = Integer.parseInt(every_str);
              break;
          }

        }

      }
      catch (ParseException ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this,
          scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),
            scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
        throw new Exception();
      }
    }

    on_time = ((Date)spin_ontime.getValue()).getTime();

    Rule rule = new Rule(txt_name.getText().trim(), type, period, every_time, interval_from_time, interval_to_time, on_time);
    int newRow = tabmodRules.getRowCount();
    Vector rowData = new Vector();
    rowData.addElement(rule);
    // Create mode appends. Edit mode replaces row 0, the rule showSchedule loaded into the form.
    if (editRule == null)
      tabmodRules.insertRow(newRow, rowData);
    else
      tabmodRules.setValueAt(rule, 0, 0);

    tabmodRules.fireTableDataChanged();
  }

  public void but_cancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  void butCancel_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  /**
   * Advances from the SMP list and does nothing without a selected row. With the new UI flag it
   * hands the whole schedule setup to NewRuleDialogVM and SchedulerLib; otherwise it opens this
   * dialog's rule form for the chosen SMP.
   */
  void butNext_actionPerformed(ActionEvent e) {


    if(SMPTable.getSelectedRowCount()>0)
    {
      int sel=SMPTable.getSelectedRow();
      // Column 3 holds the SMP id string shown in the form, and column 0 the DummySMP wrapper.
      selSMP = (String)scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(sel, 3);
      selSMPobj=((DummySMP)scheAgentPane.parent.getCurrentDevice().tabmodVolMirror.getValueAt(sel, 0)).getRealSMP();

      if(scheAgentPane.parent.getSets("supportNewScheUI").equals("true")) {
        setVisible(false);
        ArrayList rules = new ArrayList();
        ArrayList source = new ArrayList();
        source.add(selSMPobj.getSMPIdString());
        NewRuleDialogVM newRuleDialog = new NewRuleDialogVM(scheAgentPane.parent, scheAgentPane.parent.getProperty("configSnapshot_scheduleNewSch"), source);

        // Options go to SchedulerLib through setters before the schedule call below. Pruning is
        // offered only when both async and take-snapshot are checked.
        SchedulerLib.setPeriodicSync(checkBoxAsync.isSelected());
        SchedulerLib.setKeepSyncPoint(checkBoxTakeSI.isSelected());
        newRuleDialog.setPruneFunctionEnabled(checkBoxAsync.isSelected() && checkBoxTakeSI.isSelected());

        newRuleDialog.setVisible(true);

        // The rules are read once setVisible returns. An empty list ends the flow with nothing
        // scheduled.
        rules = newRuleDialog.getScheduleRules();
        if(rules.size()==0)
            return;

        if(newRuleDialog.isPruneFunctionEnabled()){
          SchedulerLib.setPruneRule(newRuleDialog.getPruneRule());
        }

        SchedulerLib.setScheduleRuleList(rules);

        // For a remote SMP with async chosen, an async backup batch is created when
        // getSrcBASForAsync is still null. A failure there is only logged and scheduling
        // continues.
        if(selSMPobj != null) {
          if(ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, selSMPobj)) {
            if(checkBoxAsync.isSelected() && selSMPobj.getSrcBASForAsync() == null) {
                try { //create bat for async backup
                    selSMPobj.createBasBatForAsync(new boolean[] {true, true, true, true, true, true});
                } catch (Exception ex) {
                    ex.printStackTrace();
                } //end try-catch
            }
          } //end if
        }


        // Remote and local SMPs are scheduled through different SchedulerLib calls. On success the
        // schedule list is refreshed; on failure an error is shown.
        try {
          if(ToolLib.isSMPwithRemoteMe(scheAgentPane.parent, selSMPobj)) {
            SchedulerLib.setScheduleVM(scheAgentPane.parent.getCurrentDevice().dataServer, selSMPobj);
          } else{
            SchedulerLib.setScheduleLocalVM(scheAgentPane.parent.getCurrentDevice().dataServer, selSMPobj);
          }

          scheAgentPane.parent.scheduleAgentPane.refresh();
        }
        catch(Exception ex) {
          ex.printStackTrace();

          JOptionPane.showMessageDialog(scheAgentPane.parent,
              scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
              scheAgentPane.parent.getProperty("MessageTitleError"),
              JOptionPane.ERROR_MESSAGE);
          return;
        }

      }
      else{
        // Without the new UI flag, the rule form is cleared and shown in place of the SMP list.
        showNewRule();

        getContentPane().removeAll();
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.revalidate();
        jPanel1.repaint();
        pack();
      }
    }

  }

  /**
   * Returns from the rule form to the SMP list without clearing what was typed.
   */
  void but_previous_actionPerformed(ActionEvent e) {

    getContentPane().removeAll();
    getContentPane().add(componentPane, BorderLayout.CENTER);

    jPanel1.setMinimumSize(new Dimension(545, 419));
    componentPane.revalidate();
    componentPane.repaint();
    jPanel1.revalidate();
    jPanel1.repaint();
    pack();

  }

  /**
   * Records the row under the pointer, or the current selection when the selection listener calls
   * with a null event. A popup with Edit and Delete opens only for a real mouse event that is a
   * popup trigger, the right button, or a hit in column 0.
   */
  void RuleList_MouseClicked(MouseEvent e) {
    selRuleIdx= tabRules.getSelectedRow();

    int col=0;
    if (e != null) {
      selRuleIdx = tabRules.rowAtPoint(new Point(e.getX(), e.getY()));
      col = tabRules.columnAtPoint(new Point(e.getX(), e.getY()));
    }

    // Reselecting the row that is already selected fires no new selection event, so the listener's
    // call back into this method does not repeat.
    tabRules.changeSelection(selRuleIdx, 0, false, false);
    if (tabRules.getSelectedRow() >= 0) {
      if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 || col == 0)) {
        JPopupMenu mnu = new JPopupMenu();
        JMenuItem mnuItem1 = new JMenuItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleEditRule"));
        mnuItem1.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // The Rule is looked up when the item is chosen, using selRuleIdx as it stands at
                // that moment.
                Rule rule = (Rule) tabRules.getValueAt(selRuleIdx, 0);
                if (rule != null && rule instanceof Rule)
                  RuleDialogVC.this.showEdit(rule);
              }
            }
        );
        mnu.add(mnuItem1);
        JMenuItem mnuItem2 = new JMenuItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDeleteRule"));
        mnuItem2.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Deleting a row also clears the form through showNewRule, which resets editRule
                // so the next save appends.
                tabmodRules.removeRow(selRuleIdx);
                tabmodRules.fireTableDataChanged();
                showNewRule();
              }
            }
        );
        mnu.add(mnuItem2);
        mnu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Forwards selection changes of the rule table. It captures tabRules at construction, so it must
   * be created after that table.
   */
  class RuleListSelectionListener implements ListSelectionListener {
    RuleDialogVC adaptee;
    JTable table;
    RuleListSelectionListener(RuleDialogVC adaptee) {
      this.adaptee=adaptee;
      table = adaptee.tabRules;
    }
    public void valueChanged(ListSelectionEvent e) {
      if (e.getSource() == table.getSelectionModel() && table.getRowSelectionAllowed()){
         adaptee.RuleList_MouseClicked(null);
      }
    }
  }

  /**
   * Saves the form as a schedule. The checks run in this order: name at most 16 characters after
   * trimming, name not empty, a positive count when the count field is editable, and for interval
   * rules an end later than the start. It then stores the rule, resolves the SMP, builds the
   * target auth, encodes the follow-up and sends the schedules.
   */
  void but_create_actionPerformed(ActionEvent e) {
    try{
    if(txt_name.getText().trim().length() > 16){
      JOptionPane.showMessageDialog(this,
        scheAgentPane.parent.getProperty("snapshotSchedule_setNameExceed16"),
        scheAgentPane.parent.getProperty("EvtOptSeverityWarning"),
        JOptionPane.WARNING_MESSAGE);
        return;
    }
      // The name is trimmed before both checks, so a name made only of spaces counts as empty.
      if (txt_name.getText().trim().length() == 0 || txt_name.getText().trim().equals("")) {
        JOptionPane.showMessageDialog(this,
            scheAgentPane.parent.getProperty("snapshotSchedule_ruleInputRuleName"),
            scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      else {
          try {
            // Only an editable field holds a typed count. A non-number or a value of 0 or less is
            // rejected with the same error.
            if (txt_everytime.isEditable() && Integer.parseInt(txt_everytime.getText().trim()) <= 0)
              throw new Exception();
          }
          catch (Exception exx) {
            JOptionPane.showMessageDialog(this,
              scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),
                scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return;
          }
        int type = cbx_type.getSelectedIndex();
        if(type == 1){
          long interval_from_time=((Date)spin_from_time.getValue()).getTime();
          long interval_to_time=((Date)spin_to_time.getValue()).getTime();
          // An interval whose end is not after its start, including equal times, is rejected.
          if(interval_to_time<=interval_from_time){

            JOptionPane.showMessageDialog(this,
            scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidRule"),
            scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),
            JOptionPane.WARNING_MESSAGE);
            return;
          }
    }

      try{
        // but_apply_actionPerformed has already shown any error, so a failure just stops here. On
        // success the table holds at least one rule.
        this.but_apply_actionPerformed(e);
      }catch(Exception ex){
        return;
      }
      AuthData auth = null;
      // In edit mode the SMP is resolved again from the schedule's own password, replacing any
      // earlier choice. If that SMP no longer exists, selSMP becomes null and the save stops
      // below.
      if (editSch != null){
        auth = editSch.targetAuth;
        long smpId = Long.valueOf(auth.pwd.split("[+]")[1]).longValue();
        System.out.println("smpID=" + smpId);
        DummySMP dSmp=scheAgentPane.parent.getCurrentDevice().getSMP(smpId);
        selSMP = null;
        selSMPobj = null;
        if(dSmp != null) {
          selSMP = dSmp.getRealSMP().getSMPIdString();
          selSMPobj = dSmp.getRealSMP();
        }
      }
      if( selSMP==null){
          System.out.println("SMP not found, invalid schedule !");
          return;
      }
      System.out.println("sel smpid=" + selSMP);
      // The auth pairs the device uid with "<srcSMSUid>+<SMPUid>", the form that showSchedule
      // splits on '+'.
      auth = new AuthData(String.valueOf(scheAgentPane.parent.getCurrentDevice().
                                         realDevice.uid),
                          String.valueOf(selSMPobj.getSrcSMSUid()) + "+" +
                          String.valueOf(selSMPobj.getSMPUid()));


      ArrayList rules = new ArrayList();
      for (int i = 0; i < tabmodRules.getRowCount(); i++) {
        Rule rule = (Rule) tabmodRules.getValueAt(i, 0);
        rules.add(rule);
      }

      ArrayList rules2 = new ArrayList();

      // The follow-up rule reuses the name of row 0.
      Rule rule = (Rule) tabmodRules.getValueAt(0, 0);
      String str = jTextFieldTodo.getText();
      // Follow-up codes stored in every_time: 0 split immediately, -1 split after sync completes,
      // -2 no action (no follow-up schedule), and otherwise the typed hours.
      if (todoType == 0) {
        if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"))) {
          str="0";
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"))) {
          str="-1";
        }
        else if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"))) {
            str = "-2";
        }
      }
      else {
        if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"))) {
            str = "-2";
        }
      }
      // For an 'after' choice the hours must be positive and are turned into seconds, so 2 hours
      // becomes 7200. Any parse failure, such as an empty field, reports the text and stops before
      // anything is sent.
      try {
        int everytime = Integer.parseInt(str);

        if(todoType == 0) {
          if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"))) {
            if(everytime<=0){
              JOptionPane.showMessageDialog(this,
              scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidSplitTimeValue"),
              scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),
              JOptionPane.WARNING_MESSAGE);
              return;
            }
            everytime *= 3600;
          }

        }
        else {
            if(((String)cbx_todoType.getSelectedItem()).equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))) {
              if(everytime<=0){
              JOptionPane.showMessageDialog(this,
              scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidSyncTimeValue"),
              scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),
              JOptionPane.WARNING_MESSAGE);
              return;
            }
            everytime *= 3600;
            }
        }
        // Only -2 suppresses the follow-up. A THEN rule keeps its code in every_time with all
        // other fields 0.
        if(everytime != -2) {
            Rule rule2 = new Rule(rule.name, 0, 0, everytime, 0, 0, 0);
            rules2.add(rule2);
        }
      }
      catch (Exception ex) {

         String key = "snapshotSchedule_ruleInvalidSplitTimeValue";
         if(todoType == 1)
            key = "snapshotSchedule_ruleInvalidSyncTimeValue";
         Tool.printDebugMsg(ex);
          JOptionPane.showMessageDialog(this,
            scheAgentPane.parent.getProperty(key) +" "+str.toString(),
              scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
          ex.printStackTrace();

        return;
      }

      // The dialog hides before the server calls; later errors show their own dialogs.
      this.setVisible(false);

      ArrayList newSchs=new ArrayList();
      AuthData auth_tmp = auth;
      // The START schedule's bu_type records the order. showSchedule restores the radio button
      // from it and finds the companion by a bu_type beginning with THEN.
      String start = "STARTSYNC";
      String then = "THENSPLIT";
      if (splitThenSync.isSelected()) {
        start = "STARTSPLIT";
        then = "THENSYNC";
      }
      // New schedules get a group taken from the current time in milliseconds, and the follow-up
      // copies it. showSchedule and delete pair schedules by this group.
      if (editSch == null) {
        Schedule sch = new Schedule(rules, "", "", "", start, null, null, auth, false);
        sch.group = new Date().getTime();
        newSchs.add(sch);
        try{Thread.sleep(10L);}catch(InterruptedException ie){}
        if (rules2.size() > 0) {
          Schedule sch1 = new Schedule(rules2, "", "", "", then, null, null, auth, false);
          sch1.group=sch.group;
          newSchs.add(sch1);

        }
      }
      else {
        // The edited schedule's rules are replaced in place by the table rows. With no follow-up,
        // every other schedule of the same group is deleted; otherwise a new THEN schedule joins
        // the group.
        editSch.rules.clear();
        editSch.rules.addAll(rules);
        newSchs.add(editSch);
        if (rules2.size() <= 0) {
          Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator();
          java.util.ArrayList sch2Del = new java.util.ArrayList();
          while (i.hasNext()) {
            Schedule sch = (Schedule) i.next();
            if (!sch.equals(editSch) && sch.group == editSch.group)
              sch2Del.add(sch);
          }
          if (sch2Del.size() > 0)
            scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(sch2Del);

        }
        else{
          Schedule sch = new Schedule(rules2, "", "", "", then, null, null, auth, false);
          sch.group=editSch.group;
          newSchs.add(sch);
        }
      }
      // Created and edited schedules are sent in one call.
      scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);





      // If any schedule just sent is reported invalid, matched by uid, an error is shown and the
      // device's schedule list is reloaded before returning.
      ArrayList invalidList = scheAgentPane.checkIfValidSche(newSchs);
      if(invalidList.size()!=0){
         for(int i=0;i<invalidList.size();i++){
           Schedule sche=(Schedule)invalidList.get(i);
           for(int j=0;j<newSchs.size();j++){
             if(sche.uid == ((Schedule)newSchs.get(j)).uid){
               JOptionPane.showMessageDialog(this,
                 scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidRule"),
                   scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                 scheAgentPane.parent.getCurrentDevice().updateSchedules();
                 return;
             }
           }
         }

      }




      // Reloads so the pane reflects what the server now holds.
      scheAgentPane.parent.getCurrentDevice().updateSchedules();
    }
    }
    catch (XdrException xde) {
      // Server communication errors from the add or delete calls end here, possibly after the
      // dialog has already been hidden.
      Tool.printDebugMsg(xde);
      xde.printStackTrace();
      System.out.println("Create schedule fail!!");
      JOptionPane.showMessageDialog(scheAgentPane.parent,
          scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
          scheAgentPane.parent.getProperty("MessageTitleError"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Routes the rule form's Cancel button to but_cancel_actionPerformed.
   */
  class RuleDialogVC_but_cancel_actionAdapter implements ActionListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_but_cancel_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.but_cancel_actionPerformed(e);
    }
  }

  /**
   * Adapter for but_apply_actionPerformed that drops any exception silently.
   */
  class RuleDialogVC_but_apply_actionAdapter implements ActionListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_but_apply_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      try{adaptee.but_apply_actionPerformed(e);}catch(Exception ex){}
    }
  }

  class RuleDialogVC_cbx_period_actionAdapter implements ActionListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_cbx_period_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent actionEvent) {
      adaptee.cbx_period_actionPerformed(actionEvent);
    }
  }

  class RuleDialogVC_cbx_type_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee ;

    RuleDialogVC_cbx_type_actionAdapter(RuleDialogVC ruleDialogVC) {
        this.adaptee = ruleDialogVC;
    }

    public void actionPerformed(ActionEvent actionEvent) {
      adaptee.cbx_type_actionPerformed(actionEvent);
    }
  }

  class RuleDialogVC_spin_ontime_changeAdapter implements ChangeListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_spin_ontime_changeAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e) {
      adaptee.spin_ontime_stateChanged(e);
    }
  }

  class RuleDialogVC_spin_from_time_changeAdapter implements ChangeListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_spin_from_time_changeAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e) {
      adaptee.spin_from_time_stateChanged(e);
    }
  }

  class RuleDialogVC_spin_to_time_changeAdapter implements ChangeListener {
    private RuleDialogVC adaptee;
    RuleDialogVC_spin_to_time_changeAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e) {
      adaptee.spin_to_time_stateChanged(e);
    }
  }

  /**
   * Both press and click are forwarded, so one click runs SMPTable_mouseClicked twice for the same
   * row.
   */
  class RuleDialogVC_SMPTable_mouseAdapter extends MouseAdapter {
    RuleDialogVC adaptee;
    RuleDialogVC_SMPTable_mouseAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e) {
      adaptee.SMPTable_mouseClicked(e);
    }

    public void mouseClicked(MouseEvent e) {
      adaptee.SMPTable_mouseClicked(e);
    }
  }

  class RuleDialogVC_butCancel_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;

    RuleDialogVC_butCancel_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.butCancel_actionPerformed(e);
    }
  }

    class RuleDialogVC_butNext_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;

    RuleDialogVC_butNext_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.butNext_actionPerformed(e);
    }
  }


    class RuleDialogVC_but_previous_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;

    RuleDialogVC_but_previous_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.but_previous_actionPerformed(e);
    }
  }


  /**
   * Only presses are forwarded, and RuleList_MouseClicked opens the popup from them.
   */
  class RuleList_mouseAdapter extends MouseAdapter {
    RuleDialogVC adaptee;
    RuleList_mouseAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void mousePressed(MouseEvent e) {
      adaptee.RuleList_MouseClicked(e);
    }
  }

  /**
   * Save is disabled while the handler runs and enabled again afterwards. Each early return in the
   * handler is a normal return, so it reaches the re-enable.
   */
  class RuleDialogVC_but_create_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;
    RuleDialogVC_but_create_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      but_create.setEnabled(false);
      adaptee.but_create_actionPerformed(e);
      but_create.setEnabled(true);
    }
  }

  class RuleDialogVC_but_delete_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;
    RuleDialogVC_but_delete_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.but_delete_actionPerformed(e);
    }
  }


  /**
   * After a yes answer, deletes the edited schedule together with every schedule sharing its
   * group. A server error is logged and the dialog closes anyway.
   */
  void but_delete_actionPerformed(ActionEvent e) {
    if(scheAgentPane.parent.msg.showConfirmDialog(scheAgentPane.parent.getProperty("snapshotSchedule_Msg_DelSche")+" ?",
                                        scheAgentPane.parent.getProperty("notificationDialogTitle_Question"),
                                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) !=
        JOptionPane.YES_OPTION)
      return;
    try {
      ArrayList schs = new ArrayList();
      schs.add(editSch);
      Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator();
      while (i.hasNext()) {
        Schedule sch = (Schedule) i.next();
        if (sch.group == editSch.group)
          schs.add(sch);
      }
      scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(schs);
      scheAgentPane.parent.getCurrentDevice().updateSchedules();
    }
    catch (XdrException ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
    this.setVisible(false);
  }

  void jTextField1_actionPerformed(ActionEvent e) {
      initDescription();
  }


  /**
   * A JComboBox sends a deselect event for the old item before a select event for the new one. So
   * the hour field ends up visible exactly when the newly selected item is an 'after' choice.
   */
  private void cbx_todoTypeItemStateChanged(ItemEvent evt) {

      jTextFieldTodo.setVisible(false);
      jLabTodoUnit.setVisible(false);
      String text = (String)evt.getItem();
      if(text.equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"))
          || text.equals(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"))) {

        jTextFieldTodo.setVisible(true);
          jLabTodoUnit.setVisible(true);
      }
    initDescription();
    pack();
  }

  private void syncThenSplitActionPerformed(ActionEvent evt) {
      todoType = 0;
      jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitTime"));
      cbx_todoType.removeAllItems();
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNoAction"));
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfter"));
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitNow"));
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncThenSplitAfterCompleted"));
      cbx_todoType.setSelectedIndex(0);
      jTextFieldTodo.setText("");
      jTextFieldTodo.setVisible(false);
      jLabTodoUnit.setVisible(false);
      initDescription();
  }

  /**
   * Split then sync offers only no action and sync after N hours.
   */
  private void splitThenSyncActionPerformed(ActionEvent evt) {
      todoType = 1;
      jLabAfterTime.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSyncTime"));
      cbx_todoType.removeAllItems();
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncNoAction"));
      cbx_todoType.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSplitThenSyncAfter"));
      cbx_todoType.setSelectedIndex(0);
      jTextFieldTodo.setText("");
      jTextFieldTodo.setVisible(false);
      jLabTodoUnit.setVisible(false);
      initDescription();
  }

  private void jTextFieldTodoKeyReleased(KeyEvent evt) {
    initDescription();
  }
  private void jTextFieldTodoFocusLost(FocusEvent evt) {
      initDescription();
  }

  class RuleDialogVC_jTextField1_actionAdapter implements java.awt.event.ActionListener {
    RuleDialogVC adaptee;

    RuleDialogVC_jTextField1_actionAdapter(RuleDialogVC adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jTextField1_actionPerformed(e);
    }
  }

  /**
   * Renders each rule-table cell from the Rule in column 0. Column 0 shows the 1-based row number
   * (row 0 shows 1), column 1 the name and column 2 getRuleDescription.
   */
  class RuleListRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row, int column) {

      super.getTableCellRendererComponent(table, value,
                                          isSelected, hasFocus, row, column);

      value = table.getValueAt(row, 0);
      // Rows without a Rule keep the default rendering.
      if (value == null || !(value instanceof Rule))
        return this;

      Rule rule = (Rule) value;
      switch (column) {
        case 0:
          setText(String.valueOf(row + 1));
          break;
        case 1:
          setText(rule.name);
          break;
        case 2:
          setText(getRuleDescription(rule));
          break;
      }
      return this;
    }
  }


  /**
   * Icon renderer for SMPTable. Other columns get their icon cleared, because one renderer
   * component is reused across cells.
   */
  class MyRendererForSMPTable extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus,int row, int column){
      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      if(column==0){
          setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
      }
      else if(column==1){
          setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
      }
      else{
          setIcon(null);
      }

      return this;
    }
  }
}
