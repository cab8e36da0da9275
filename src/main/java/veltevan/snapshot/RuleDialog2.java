/*
 * Swing dialog that builds snapshot schedules for one or more BAS entries of the current device
 * and sends them to that device's data server. A new schedule starts on a BAS selection page
 * (componentPane) and then goes to a rule page (jPanel1); when the supportNewScheUI setting is
 * "true" it is handed to NewRuleDialog instead. An existing schedule is opened by showSchedule,
 * which goes straight to the rule page. On the rule page the widgets feed initDescription for a
 * live text preview, and but_apply_actionPerformed turns them into a Rule held in tabmodRules.
 * but_create_actionPerformed validates the input and writes one group of schedules sharing a group
 * id: a CREATEBAT schedule with the rules, an empty CREATEBATS schedule for each extra BAS, and an
 * optional DELBAT prune schedule. The fields editSch, editPruneSch, editRule and typeOfUse carry
 * state from the show methods to the save and delete handlers.
 */
package veltevan.snapshot;

import jalterix.dataService.BAS;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummyBAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import ntool.SchedulerLib;

import tool.SwingWorker;
import tool.Tool;

import xdr.XdrException;

/**
 * Implements CalendarPaneListener so a calendar pane can push a start date through notifyDate, and
 * SetTextCall so setText can re-apply localized strings. Every widget is a field built once in
 * jbInit. The show methods reset those widgets and choose which page sits in the content pane.
 */
public class RuleDialog2
    extends InternalDialog
    implements CalendarPaneListener, SetTextCall
{
  /**
   * Owning pane. Its parent supplies localized strings through getProperty, feature flags through
   * getSets, the current device with its schedules and data server, and the desktop used to centre
   * the dialog.
   */
  ScheduleAgentPane scheAgentPane;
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
  JLabel jLabStartOn = new JLabel();
  /**
   * Date spinners for the interval start, the interval end and the start-on time. jbInit gives
   * each the "yyyy MMM dd HH:mm" editor, and each change listener refreshes the description.
   */
  JSpinner spin_from_time = new JSpinner(new SpinnerDateModel());
  JSpinner spin_to_time = new JSpinner(new SpinnerDateModel());
  JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
  GroupBox gb_schedule = new GroupBox();

  JLabel jLabel6 = new JLabel();

  /**
   * Read-only preview of the schedule text. Both initDescription and getRuleDescription replace
   * its whole content, so the last caller wins.
   */
  JTextArea txtarea_schedule = new JTextArea();
  /**
   * Period value. It is a typed count for minute and hour periods. For daily, weekly and monthly
   * periods it is text derived from the start-on date, which cbx_period_actionPerformed makes
   * read-only.
   */
  JTextField txt_everytime = new JTextField();

  JLabel jLabName = new JLabel();
  JTextField txt_name = new JTextField();

  /**
   * CREATEBAT schedule being edited, or null while creating. When it is non-null, saving updates
   * it instead of creating a group, and Delete removes its whole group.
   */
  Schedule editSch;
  /**
   * DELBAT prune schedule that shares editSch's group id, or null when that group has none or a
   * new schedule is being built.
   */
  Schedule editPruneSch;
  /**
   * Rule currently loaded into the form by showEdit. While it is non-null,
   * but_apply_actionPerformed overwrites row 0 of tabmodRules instead of appending, and the type
   * and period handlers seed txt_everytime from its every_time.
   */
  Rule editRule;
  Rule editPruneRule;
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * componentPane is the BAS selection page (table plus Next and Cancel) and jPanel1 is the rule
   * page. Only one of them is in the content pane at a time.
   */
  JPanel componentPane = new JPanel();
  JPanel buttonPane = new JPanel();
  GroupBox groupBoxBAS = new GroupBox();
  /**
   * Table over the device's tabmodBASForLocalUse model. Model column 0 holds the row's DummyBAS,
   * and column 2 holds the id string that butNext_actionPerformed parses as hexadecimal.
   */
  JTable BASTable;
  BorderLayout borderLayout4 = new BorderLayout();
  JButton butCancel = new JButton();
  JButton butNext = new JButton();
  JButton but_previous = new JButton();

  int effectiveValue = 128;
  
  public RuleDialog2(ScheduleAgentPane scheAgentPane)
  {
    super(scheAgentPane.parent,scheAgentPane.parent.getProperty("snapshotSchedule_title"), true, false);
    // Must be assigned before jbInit, which reads localized text and the device's BAS model
    // through this reference.
    this.scheAgentPane = scheAgentPane;
    try
    {
      // A failure while building the widgets is only logged. The dialog object still exists
      // afterwards but may be only partly built.
      jbInit();
    }
    catch (Exception ex)
    {
    	Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * CalendarPaneListener callback. Putting the date into the start-on spinner fires
   * spin_ontime_stateChanged, which re-derives the period text and the description for interval
   * and repeated rules.
   */
  public void notifyDate(java.util.Date d)
  {
    ( (SpinnerDateModel) spin_ontime.getModel()).setValue(d);
  }

  /**
   * Re-applies every localized label and refills the type, period and prune combos and the rule
   * table headers. Refilling a combo fires its action listener, first with index -1 while it is
   * empty and then with index 0. Selections made before the call are therefore lost, and the
   * period text is reset by the handlers.
   */
  public void setText(){
	  this.setTitle(scheAgentPane.parent.getProperty("snapshotSchedule_title"));
	  this.jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
	  this.jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom")+":");
	  this.jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
	  this.jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
	  this.jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
	  this.gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
	  this.jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
	  this.but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
	  this.jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
	  this.butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
	  this.butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
	  this.but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
	  this.but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
	  this.but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
	  this.jLabBAS.setText(scheAgentPane.parent.getProperty("configDSSS_node")+":");
	  this.jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy")+":");
	  this.groupBoxBAS.setLabel(scheAgentPane.parent.getProperty("configDataServiceBAS_GroupTitle"));
	  
	  
	  // removeAllItems fires cbx_type_actionPerformed with index -1, which returns early. The
	  // first addItem selects index 0, which shows the Once layout.
	  this.cbx_type.removeAllItems();
	  cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
	  cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
	  cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));
	  
	  cbx_period.removeAllItems();
	  // Minutely is only offered when supportScheVCInMin is "true", as in jbInit. This keeps the
	  // combo layout and the index-to-period shift the same everywhere.
	  if (scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")) {
            cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
        }	  
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
      cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));
      
      this.jComboBox1.removeAllItems();
      jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDisabled"));
      jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSICount"));
      jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleExpTime"));

      // Column 0 keeps its blank header; only the name and description headers are localized.
      tabRules.getColumnModel().getColumn(1).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
      tabRules.getColumnModel().getColumn(2).setHeaderValue(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));
	  
  }
  /**
   * Packs and centres the dialog over the desktop on every call, hiding included. Example: a
   * desktop of 1000x800 at (0,0) and a dialog of 600x400 give the location (200,200).
   */
  public void setVisible(boolean vis){

	  pack();
	  Rectangle rec = scheAgentPane.parent.desk.getBounds();
	  Rectangle rec2 = this.getBounds();
	  int x = (rec.width - rec2.width)/2 + rec.x;
	  int y = (rec.height - rec2.height)/2 + rec.y;
	  this.setLocation(x,y);
	  super.setVisible(vis);
	  
  }  
  /**
   * Starts a new schedule on the BAS page. It clears the edit state and both rule models,
   * preselects the first BAS row, and seeds the spinners with the current time (start-on uses date
   * when one is given). It also puts name into the name field. _typeOfUse is kept for the save
   * step, where 0 means one snapshot is taken for each BAS after the schedules are written.
   */
  public void showNew(String name, java.util.Date date, int _typeOfUse)
  {
	  typeOfUse = _typeOfUse;
    editSch = null;
    this.editPruneSch = null;
    // cbBASs is refilled later by butNext_actionPerformed from the rows picked on this page.
    cbBASs.removeAllItems();
    if(this.BASTable.getRowCount()>0)
      this.BASTable.changeSelection(0,0,false,false);
    java.util.Date d = new java.util.Date();
    spin_from_time.setValue(d);
    spin_to_time.setValue(d);
    spin_ontime.setValue(date != null ? date : d);

    txt_name.setText(name);
    // setSelectedIndex fires cbx_type_actionPerformed, which hides the interval, period and prune
    // widgets for the Once type.
    cbx_type.setSelectedIndex(0);

    editRule = null;

    // Swaps the BAS page in. revalidate and repaint are needed because the content pane may still
    // hold jPanel1 from an earlier showSchedule or Next.
    getContentPane().removeAll();
    getContentPane().add(componentPane, BorderLayout.CENTER);
    componentPane.revalidate();
    componentPane.repaint();
    this.repaint();

    // Rows are removed from the last one down, so the indexes still to be removed stay valid.
    for(int i=tabmodRules.getRowCount()-1; i >=0; i--) {
      tabmodRules.removeRow(i);
    }
    tabmodRules.fireTableDataChanged();	  	 
    
    for(int i=tabmodPRules.getRowCount()-1; i >=0; i--) {
      tabmodPRules.removeRow(i);
    }
    tabmodPRules.fireTableDataChanged();	    

    // Delete only applies to stored schedules, so it is hidden here. Previous leads from the rule
    // page back to this BAS page.
    this.but_delete.setVisible(false);
    this.but_previous.setVisible(true);

    // Renderers and widths are set again as in jbInit. If the shared BAS model has fired a
    // structure change, JTable rebuilds its columns with default settings, and these settings
    // would otherwise be lost.
    this.BASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRenderBAS);
    this.BASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRenderBAS);
    this.BASTable.getColumnModel().getColumn(9).setCellRenderer(this.toolIconRenderBAS);

    // Columns 0, 3, 7 and 8 are hidden by forcing every width to 0. Setting both min and max to 0
    // keeps the user from dragging them open.
    this.BASTable.getColumnModel().getColumn(0).setMinWidth(0);
    this.BASTable.getColumnModel().getColumn(0).setMaxWidth(0);
    this.BASTable.getColumnModel().getColumn(0).setPreferredWidth(0);
    this.BASTable.getColumnModel().getColumn(0).setWidth(0);

    // Column 1 is the 19-pixel icon column drawn by MyRendererForBASTable.
    this.BASTable.getColumnModel().getColumn(1).setMinWidth(19);
    this.BASTable.getColumnModel().getColumn(1).setMaxWidth(19);
    this.BASTable.getColumnModel().getColumn(1).setPreferredWidth(19);
    this.BASTable.getColumnModel().getColumn(1).setWidth(16); 
    this.BASTable.getColumnModel().getColumn(2).setMinWidth(90);

    this.BASTable.getColumnModel().getColumn(3).setMinWidth(0);
    this.BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
    this.BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
    this.BASTable.getColumnModel().getColumn(3).setWidth(0);

    this.BASTable.getColumnModel().getColumn(4).setMinWidth(60);
    this.BASTable.getColumnModel().getColumn(5).setMinWidth(60);
    this.BASTable.getColumnModel().getColumn(6).setMinWidth(60);

    this.BASTable.getColumnModel().getColumn(7).setMinWidth(0);
    this.BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
    this.BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
    this.BASTable.getColumnModel().getColumn(7).setWidth(0);  

    this.BASTable.getColumnModel().getColumn(8).setMinWidth(0);
    this.BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
    this.BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
    this.BASTable.getColumnModel().getColumn(8).setWidth(0);
    
    
    // Index 0 is Minutely or Hourly, depending on supportScheVCInMin. The call also fires
    // cbx_period_actionPerformed.
    this.cbx_period.setSelectedIndex(0);
    setVisible(true);
  }

  /**
   * Loads one rule into the form and marks it as editRule. The spinners are set before the combos,
   * so the period handler that setSelectedIndex fires derives the daily, weekly or monthly text
   * from this rule's start time. An interval time of 0 means the rule has none, so the spinner
   * shows the current time instead of the epoch.
   */
  public void showEdit(Rule rule){

    Date d = new Date();


    txt_name.setText(rule.name);
    spin_ontime.setValue(new Date(rule.on_time));
    if(rule.interval_from_time == 0){
    	spin_from_time.setValue(d);
    }else{
    	spin_from_time.setValue(new Date(rule.interval_from_time));
    }
    if(rule.interval_to_time == 0){
    	spin_to_time.setValue(d);
    }else{
    	spin_to_time.setValue(new Date(rule.interval_to_time));
    }
    // Fires cbx_type_actionPerformed while editRule still holds the previous rule or null. The
    // explicit setText calls below correct txt_everytime for minute and hour periods.
    cbx_type.setSelectedIndex(rule.type);

    // The combo index equals period when Minutely is listed and is period minus one otherwise.
    // Example: an Hourly rule (period 1) selects index 1 with the flag and index 0 without it.
    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
        cbx_period.setSelectedIndex(rule.period);
        // Only minute and hour counts are typed by the user. Other periods keep the text the
        // period handler derived from the start date.
        if(rule.period == 1 || rule.period==0){
        	this.txt_everytime.setText(rule.every_time+"");
        }
    }else{
        cbx_period.setSelectedIndex(rule.period-1);
        if(rule.period==1){
        	this.txt_everytime.setText(rule.every_time+"");
        }    	
    }
    // Assigned last, so none of the combo handlers above saw this rule.
    this.editRule = rule;
  }
  
  /**
   * Clears the rule page for a fresh rule, after a BAS choice on the BAS page or after a rule row
   * is deleted. cbBASs must hold at least one item, because JComboBox.setSelectedIndex(0) on an
   * empty combo throws IllegalArgumentException.
   */
  public void showNewRule(){
	    cbBASs.setSelectedIndex(0);
	    java.util.Date d = new java.util.Date();
	    spin_from_time.setValue(d);
	    spin_to_time.setValue(d);
	    
	    txt_name.setText("");
	    cbx_type.setSelectedIndex(0);
	    cbx_period.setSelectedIndex(0);
	    // Set after the period combo, whose handler may already have written another value (60 for
	    // Minutely).
	    this.txt_everytime.setText("1");
	    editRule = null;

	    // Index 0 disables pruning, and its handler hides jTextField1.
	    this.jComboBox1.setSelectedIndex(0);
	    this.jTextField1.setText("");
	    this.repaint();
  }

  /**
   * Mode passed to showNew or showSchedule; it stays -1 until one of them runs. Only the value 0
   * makes the save path take an initial snapshot for each CREATEBAT and CREATEBATS schedule of a
   * new group.
   */
  int typeOfUse = -1;
  /**
   * Opens an existing schedule group on the rule page. A DELBAT entry is first swapped for the
   * CREATEBAT entry with the same group id. That schedule's rules then fill tabmodRules, and the
   * first rule also fills the form through showEdit. The group's DELBAT rule sets the prune
   * controls, and each CREATEBATS entry found adds its BAS to cbBASs after the primary one.
   */
  public void showSchedule(Schedule sch, int _typeOfUse)
  {
	typeOfUse = _typeOfUse;
    editSch = null;
    editPruneSch = null;
    cbBASs.removeAllItems();

    // A prune schedule is opened through the CREATEBAT schedule of its group, so the rule page
    // always edits the creating schedule.
    if(sch.bu_type.equals("DELBAT")){
      Schedule tmpSch = sch;
      sch = null;
      for(Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator(); i.hasNext(); ) {
        Schedule psch = (Schedule) i.next();
        if(psch.bu_type.equals("CREATEBAT") && psch.group==tmpSch.group){
          sch = psch;
          break;
        }
      }
    }

    editSch = sch;
    this.but_delete.setVisible(true);
    this.but_previous.setVisible(false);

    // targetAuth.pwd holds the BAS id in decimal, as written by but_create_actionPerformed. cbBASs
    // shows getBASIdString instead, which the save path reads as hexadecimal.
    long basId = Long.valueOf(sch.targetAuth.pwd).longValue();
    BAS bas = scheAgentPane.parent.getCurrentDevice().getBAS(basId).getRealBAS();
    if(bas != null){
      cbBASs.addItem(bas.getBASIdString());
    }

    for(int i=tabmodRules.getRowCount()-1; i >=0; i--) {
      tabmodRules.removeRow(i);
    }

    for(int i=0; i < sch.rules.size(); i++) {
      Rule rule = (Rule) sch.rules.get(i);
      // Loading the first rule sets editRule, so a later save replaces row 0 instead of adding a
      // row.
      if (0 == i)
      {
        showEdit(rule);
      }

      Vector rowData = new Vector();
      rowData.addElement(rule);

      tabmodRules.insertRow(i, rowData);
    }
    tabmodRules.fireTableDataChanged();

    // Resets to Disabled first. If a DELBAT schedule of this group is found below, its first rule
    // selects the policy again.
    this.jComboBox1.setSelectedIndex(0);

    for(Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator(); i.hasNext(); ) {
      Schedule psch = (Schedule) i.next();
      if(psch.bu_type.equals("DELBAT") && psch.group == sch.group) {
        editPruneSch = psch;
        for(int ii=tabmodPRules.getRowCount()-1; ii >=0; ii--) {
          tabmodPRules.removeRow(ii);
        }
        for(int ii=0; ii < psch.rules.size(); ii++) {
          Rule rule = (Rule) psch.rules.get(ii);

          // A prune rule stores policy index + 2 in type: type 3 selects the count policy (index
          // 1) and type 4 the expiration policy (index 2). setText must follow setSelectedIndex,
          // because the combo handler writes defaults (5 or 30) that would overwrite the loaded
          // value.
          if (0 == ii && rule.type >= 2)
          {
            int type = rule.type-2;
            this.jComboBox1.setSelectedIndex(type);
            // Expiration is stored in seconds and shown in days. Example: 2592000 / 86400 = 30.
            if (type == 2)
              this.jTextField1.setText(String.valueOf(rule.every_time/86400));
            else
              this.jTextField1.setText(String.valueOf(rule.every_time));
          }

          Vector rowData = new Vector();
          rowData.addElement(rule);

          tabmodPRules.insertRow(ii, rowData);
        }
        tabmodPRules.fireTableDataChanged();
        // The scan stops at the group's DELBAT entry, so CREATEBATS entries are only collected up
        // to that point in the device's list.
        break;
      }else if(psch.bu_type.equals("CREATEBATS") && psch.group == sch.group){
    	  long lBasId = Long.valueOf(psch.targetAuth.pwd).longValue();
          BAS oBas = scheAgentPane.parent.getCurrentDevice().getBAS(lBasId).getRealBAS();
          if(oBas != null){
            cbBASs.addItem(oBas.getBASIdString());
          }    
      }
    }

    // Switches to the rule page, replacing whichever page was shown before.
    getContentPane().removeAll();
    getContentPane().add(this.jPanel1, BorderLayout.CENTER);
    jPanel1.revalidate();
    jPanel1.repaint();

    // Re-derives the period text from the loaded start time and refreshes the description. A null
    // event is accepted because the handler never reads it.
    cbx_period_actionPerformed(null);

    setVisible(true);
  }

  /**
   * Builds both pages once. The rule page has the gb_schedule grid, the prune controls and the
   * Previous/Save/Delete/Cancel bar; the BAS page has BASTable and Next/Cancel. It also wires
   * every listener, fills the combos and creates tabRules with its three-column model. The BAS
   * page is left in the content pane, and the show methods swap pages afterwards.
   */
  private void jbInit() throws Exception
  {
    this.getContentPane().setLayout(borderLayout1);
    getContentPane().setBackground(MainFrame.mainBackground);

    jLabSelectType.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelectType"));
    cbx_type.setActionCommand("cbx_type");
    cbx_type.addActionListener(new RuleDialog2_cbx_type_actionAdapter(this));
    jLabIntervalFrom.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleIntervalFrom")+":");
    jLabTo.setToolTipText("");
    jLabTo.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleTo"));
    jLabSelectPeriod.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSelPeriod"));
    jLabStartOn.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleStartOn"));
    gb_schedule.setFont(new java.awt.Font("SansSerif", 1, 18));
    gb_schedule.setForeground(SystemColor.textHighlight);
    gb_schedule.setLabel(scheAgentPane.parent.getProperty("snapshotSchedule_ruleConfig"));
    gb_schedule.setLayout(new GridBagLayout());
    cbx_period.addActionListener(new RuleDialog2_cbx_period_actionAdapter(this));
    jLabel6.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRulDes"));
    but_cancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
    but_cancel.addActionListener(new RuleDialog2_but_cancel_actionAdapter(this));
    jPanel1.setLayout(borderLayout2);
    jPanel1.setBackground(MainFrame.mainBackground);
    this.txtarea_schedule.setLineWrap(true);
    this.txtarea_schedule.setWrapStyleWord(true);
    this.txtarea_schedule.setEditable(false);
    spin_from_time.addChangeListener(new RuleDialog2_spin_from_time_changeAdapter(this));
    spin_to_time.addChangeListener(new RuleDialog2_spin_to_time_changeAdapter(this));
    spin_ontime.addChangeListener(new RuleDialog2_spin_ontime_changeAdapter(this));
    jLabName.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));

    // Any change to the period value, whether typed or set by code, rebuilds the description
    // preview.
    txt_everytime.getDocument().addDocumentListener(new DocumentListener(){
      public void changedUpdate(DocumentEvent e){
        initDescription();
      }
      public void insertUpdate(DocumentEvent e){
        initDescription();
      }
      public void removeUpdate(DocumentEvent e){
        initDescription();
      }
    });
    componentPane.setLayout(borderLayout4);
    groupBoxBAS.setBackground(new Color(224, 223, 227));
    componentPane.setForeground(Color.black);
    butCancel.setActionCommand("Cancel");
    butCancel.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCancel"));
    butCancel.addActionListener(new RuleDialog2_butCancel_actionAdapter(this));
    butNext.setVerifyInputWhenFocusTarget(true);
    butNext.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleCreate"));
    butNext.addActionListener(new RuleDialog2_butNext_actionAdapter(this));

    but_previous.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePre"));
    but_previous.addActionListener(new RuleDialog2_but_previous_actionAdapter(this));

    but_create.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSave"));
    but_create.addActionListener(new RuleDialog2_but_create_actionAdapter(this));

    this.jPanel1.setMinimumSize(new Dimension(545, 419));
    this.but_delete.setText(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDel"));
    this.but_delete.addActionListener(new RuleDialog2_but_delete_actionAdapter(this));
    this.jLabBAS.setText(this.scheAgentPane.parent.getProperty("configDSSS_node")+":");
    jLabPrunePolicy.setText(scheAgentPane.parent.getProperty("snapshotSchedule_rulePrunePolicy")+":");
    jTextField1.setMinimumSize(new Dimension(33, 22));
    jTextField1.setPreferredSize(new Dimension(33, 22));
    jTextField1.setText("");
    jTextField1.addActionListener(new RuleDialog2_jTextField1_actionAdapter(this));
    jLabel12.setToolTipText("");
    this.jPanel3.add(but_previous);
    this.jPanel3.add(but_create, null);
    this.jPanel3.add(but_delete, null);
    this.jPanel3.add(but_cancel);
    this.jPanel1.add(jPanel3, BorderLayout.SOUTH);
    this.jPanel3.setBackground(MainFrame.secondBackground);

    // Read-only BAS table. Its override lets the table fill the viewport height when it has fewer
    // rows than fit, so the space under the last row is painted with the table background.
    this.BASTable= new JTable(scheAgentPane.parent.getCurrentDevice().tabmodBASForLocalUse)
    {
      public boolean isCellEditable(int rowIndex, int vColIndex)
      {
        return false;
      }

      // Stretch to the viewport height when the table is shorter than it
      public final boolean getScrollableTracksViewportHeight()
      {
        Component parent = getParent();
        if (parent instanceof JViewport)
        {
          // Returns true only while the viewport is taller than the table's preferred height;
          // otherwise the table keeps its own height and scrolls.
          if ( (parent.getHeight() > getPreferredSize().height))
          {
            return true;
          }
          else
            return false;
        }
        else
        {
          return false;
        }
      }
    };

    jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);
    this.jScrollPane2.setAutoscrolls(true);
    this.jScrollPane2.setMinimumSize(new Dimension(580, 200));
    jScrollPane2.setRequestFocusEnabled(true);
    groupBoxBAS.setBackground(MainFrame.mainBackground);
    groupBoxBAS.setLayout(borderLayout3);
    groupBoxBAS.setFont(new java.awt.Font("SansSerif", 0, 13));
    groupBoxBAS.setForeground(Color.black);
    groupBoxBAS.setVisible(true);
    groupBoxBAS.setPreferredSize(new Dimension(580, 200));
    groupBoxBAS.setLabel(scheAgentPane.parent.getProperty("configDataServiceBAS_GroupTitle"));

    BASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRenderBAS);
    BASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRenderBAS);
    BASTable.getColumnModel().getColumn(9).setCellRenderer(this.toolIconRenderBAS);
    BASTable.getColumnModel().getColumn(0).setMinWidth(0);
    BASTable.getColumnModel().getColumn(0).setMaxWidth(0);
    BASTable.getColumnModel().getColumn(0).setPreferredWidth(0);
    BASTable.getColumnModel().getColumn(0).setWidth(0);

    BASTable.getColumnModel().getColumn(1).setMinWidth(19);
    BASTable.getColumnModel().getColumn(1).setMaxWidth(19);
    BASTable.getColumnModel().getColumn(1).setPreferredWidth(19);
    BASTable.getColumnModel().getColumn(1).setWidth(16);

    BASTable.getColumnModel().getColumn(2).setMinWidth(90);

    BASTable.getColumnModel().getColumn(3).setMinWidth(0);
    BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
    BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
    BASTable.getColumnModel().getColumn(3).setWidth(0);

    BASTable.getColumnModel().getColumn(4).setMinWidth(60);
    BASTable.getColumnModel().getColumn(5).setMinWidth(60);
    BASTable.getColumnModel().getColumn(6).setMinWidth(60);

    BASTable.getColumnModel().getColumn(7).setMinWidth(0);
    BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
    BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
    BASTable.getColumnModel().getColumn(7).setWidth(0);


    BASTable.getColumnModel().getColumn(8).setMinWidth(0);
    BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
    BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
    BASTable.getColumnModel().getColumn(8).setWidth(0);

    BASTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
    BASTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
    BASTable.getTableHeader().setReorderingAllowed(false);
    BASTable.setSelectionBackground(MainFrame.selectedBackground);
    BASTable.setSelectionForeground(MainFrame.selectedForeground);
    BASTable.setBackground(MainFrame.tableRowBackground);
    BASTable.setForeground(MainFrame.tableRowForeground);
      BASTable.setMinimumSize(new Dimension(650, 200));
    BASTable.setRequestFocusEnabled(true);
    BASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    BASTable.setCellSelectionEnabled(false);
    BASTable.setRowSelectionAllowed(true);
    txt_name.setMaximumSize(new Dimension(150, 24));
    txt_name.setMinimumSize(new Dimension(150, 24));
    txt_name.setPreferredSize(new Dimension(150, 24));
    cbx_type.setMaximumSize(new Dimension(200, 24));
    spin_from_time.setMaximumSize(new Dimension(200, 24));
    spin_to_time.setMaximumSize(new Dimension(200, 24));
    cbx_period.setMaximumSize(new Dimension(70, 24));
    cbx_period.setMinimumSize(new Dimension(70, 24));
    cbx_period.setPreferredSize(new Dimension(70, 24));
    txt_everytime.setMaximumSize(new Dimension(80, 24));
    txt_everytime.setMinimumSize(new Dimension(80, 24));
    txt_everytime.setPreferredSize(new Dimension(80, 24));
    spin_ontime.setMaximumSize(new Dimension(200, 24));
    // In these constraints a gridwidth of 0 is GridBagConstraints.REMAINDER, so each field takes
    // the rest of its row. Labels sit in column 0 and fields start at column 1.
    gb_schedule.add(jLabBAS, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(1, 0, 1, 5), 0,
                                                    0));
    gb_schedule.add(cbBASs, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(1, 0, 1, 0), 0,
                                                   0));
    gb_schedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(1, 0, 1, 5), 0,
                                                     0));
    gb_schedule.add(txt_name, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(1, 0, 1, 0), 0,
                                                     0));
    gb_schedule.add(jLabSelectType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                           , GridBagConstraints.
                                                           WEST,
                                                           GridBagConstraints.
                                                           NONE,
                                                           new Insets(1, 0, 1,
                                                                      5), 0, 0));
    gb_schedule.add(cbx_type, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(1, 0, 1, 0), 0,
                                                     0));
    gb_schedule.add(jLabIntervalFrom,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(spin_from_time, new GridBagConstraints(1, 3, 0, 1, 0.0, 0.0
                                                           , GridBagConstraints.
                                                           WEST,
                                                           GridBagConstraints.
                                                           NONE,
                                                           new Insets(1, 0, 1,
                                                                      0), 0, 0));
    gb_schedule.add(jLabTo,
                    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(spin_to_time, new GridBagConstraints(1, 4, 0, 1, 0.0, 0.0
                                                         , GridBagConstraints.
                                                         WEST,
                                                         GridBagConstraints.
                                                         NONE,
                                                         new Insets(1, 0, 1, 0),
                                                         0, 0));
    gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.
                                                        WEST,
                                                        GridBagConstraints.
                                                        NONE,
                                                        new Insets(1, 0, 1, 5),
                                                        0, 0));
    gb_schedule.add(spin_ontime, new GridBagConstraints(1, 5, 0, 1, 0.0, 0.0
                                                        , GridBagConstraints.
                                                        WEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(1, 0, 1, 0),
                                                        0, 0));
    gb_schedule.add(jLabSelectPeriod,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(1, 0, 1, 5), 0, 0));
    // Lets the period value and the period combo share one grid cell, with the value on the left.
    final JPanel combine = new JPanel();
    combine.setLayout(new GridBagLayout());
    combine.add(txt_everytime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(1, 0, 1, 0), 0,
                                                      0));
    combine.add(cbx_period, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(1, 0, 1, 0), 0,
                                                   0));

    // A gridx of -1 is GridBagConstraints.RELATIVE, which places the panel right after
    // jLabSelectPeriod in row 6.
    gb_schedule.add(combine, new GridBagConstraints( -1, 6, 0, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(1, 0, 1, 0), 0,
                                                    0));
    gb_schedule.add(jLabel6, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 0, 60, 10), 0,
                                                    0));

    gb_schedule.add(jComboBox1, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.
                                                       SOUTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(0, 1, 0, 11),
                                                       0, 0));
    // The preview spans columns 1 to 3 over rows 9 and 10 and gets 53 pixels of extra height
    // beyond its text.
    gb_schedule.add(txtarea_schedule, new GridBagConstraints(1, 9, 3, 2, 0.0,
        0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 2, 0), 0, 53));
    gb_schedule.add(jLabPrunePolicy, new GridBagConstraints(0, 11, 1, 1, 0.0,
        0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));
    gb_schedule.add(jTextField1, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0
        , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    gb_schedule.add(jLabel12, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 0, 0, 7), 21,
                                                     0));

    jPanel1.add(gb_schedule, BorderLayout.CENTER);
    gb_schedule.setBackground(MainFrame.mainBackground);
    spin_from_time.setEditor(new JSpinner.DateEditor(spin_from_time,
        "yyyy MMM dd HH:mm"));
    spin_to_time.setEditor(new JSpinner.DateEditor(spin_to_time,
        "yyyy MMM dd HH:mm"));
    spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,
        "yyyy MMM dd HH:mm"));
    // Read-only until a type and period that take a typed count are chosen.
    txt_everytime.setEditable(false);
    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleOnce"));
    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleInterval"));
    cbx_type.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleRepeatedly"));

    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
        cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMinutely"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleHourly"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDaily"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleWeekly"));
    cbx_period.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleMonthly"));
    jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDisabled"));
    jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleSICount"));
    jComboBox1.addItem(scheAgentPane.parent.getProperty("snapshotSchedule_ruleExpTime"));
    jComboBox1.addActionListener(new RuleDialog2_jComboBox1_actionAdapter(this));
    // jScrollPane2 shows BASTable inside groupBoxBAS; together with buttonPane, this forms the BAS
    // page.
    jScrollPane2.getViewport().add(this.BASTable, null);
    this.groupBoxBAS.add(jScrollPane2, BorderLayout.CENTER);
    componentPane.add(groupBoxBAS, BorderLayout.CENTER);
    componentPane.add(buttonPane, BorderLayout.SOUTH);
    buttonPane.add(butNext, null);
    getContentPane().add(componentPane, BorderLayout.CENTER);
    
    // Rule list table with the same read-only cells and viewport-stretching override as BASTable.
    tabRules = new JTable(tabmodRules)
    {
      public boolean isCellEditable(int rowIndex, int vColIndex)
      {
        return false;
      }

      // Stretch to the viewport height when the table is shorter than it
      public final boolean getScrollableTracksViewportHeight()
      {
        Component parent = getParent();
        if (parent instanceof JViewport)
        {
          if ( (parent.getHeight() > getPreferredSize().height))
          {
            return true;
          }
          else
            return false;
        }
        else
        {
          return false;
        }
      }
    };
    // Three columns: row number, name and description. setDataVector with a null data vector
    // leaves the model with these columns and no rows.
    tabmodRulesColumn.clear();
    tabmodRulesColumn.add(" ");
    tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleName"));
    tabmodRulesColumn.add(scheAgentPane.parent.getProperty("snapshotSchedule_ruleDescription"));

    tabmodRules.setColumnIdentifiers(tabmodRulesColumn);
    tabmodRules.setDataVector(null, tabmodRulesColumn);

    tabRules.getColumnModel().getColumn(0).setPreferredWidth(19);
    tabRules.getColumnModel().getColumn(0).setMaxWidth(19);
    tabRules.getColumnModel().getColumn(0).setMinWidth(19);
    // Every column uses RuleListRenderer, which reads the Rule from column 0 of the row whatever
    // the column is.
    for(int i = 0; i < tabmodRulesColumn.size(); i++) {
      tabRules.getColumnModel().getColumn(i).setCellRenderer(new RuleListRenderer());
    }
    tabRules.setBackground(MainFrame.tableRowBackground);
    tabRules.setForeground(MainFrame.tableRowForeground);

    tabRules.setMinimumSize(new Dimension(580, 200));
    tabRules.setRequestFocusEnabled(true);
    tabRules.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    tabRules.setCellSelectionEnabled(false);
    tabRules.setRowSelectionAllowed(true);
    tabRules.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Mouse presses and selection changes both lead to RuleList_MouseClicked. The selection
    // listener must be created after tabRules exists, because its constructor stores the table.
    tabRules.addMouseListener(new RuleList_mouseAdapter(this));
    RuleListSelectionListener listener = new RuleListSelectionListener(this);
    tabRules.getSelectionModel().addListSelectionListener(listener);
    spanRules.getViewport().add(tabRules, null);
    
    buttonPane.add(this.butCancel, null);
    buttonPane.setBackground(MainFrame.secondBackground);
    spanRules.getViewport().add(tabRules, null);
     
    
    BASTable.revalidate();
    BASTable.repaint();
    
    // Fixed size. The pack calls after widgets are shown or hidden resize the dialog instead of
    // the user.
    this.setResizable(false);
  }

  /**
   * Rebuilds the preview from the widgets' current text, not from a Rule, so it shows unsaved
   * input. The type index picks the header (0 Once, 1 Interval with From/To lines, 2 Repeatedly).
   * For types 1 and 2, the period, shifted as elsewhere, picks the Every line. Example: type 1,
   * Hourly, value 4 gives "Scheduling Interval", the From, To and Start on lines, then "Every 4
   * Hour".
   */
  public void initDescription(){
    StringBuffer tmp=new StringBuffer();
    int type=cbx_type.getSelectedIndex();
    tmp.append("Scheduling ");
    if(type==0){
      tmp.append("Once\n");
      tmp.append("Start on ");
      tmp.append(((JSpinner.DefaultEditor)spin_ontime.getEditor()).
                 getTextField().getText()+"\n");

    }else {
      if(type==2){
        tmp.append("Repeatedly\n");
      }
      else if(type==1){
        tmp.append("Interval\n");
        tmp.append("From : ");
        tmp.append(((JSpinner.DefaultEditor)spin_from_time.getEditor()).
                   getTextField().getText()+"\n");
        tmp.append("To : ");
        tmp.append(((JSpinner.DefaultEditor)spin_to_time.getEditor()).
                   getTextField().getText()+"\n");
      }
      tmp.append("Start on ");
      tmp.append(((JSpinner.DefaultEditor)spin_ontime.getEditor()).
                 getTextField().getText()+"\n");

      int period;
        if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true"))
            period=cbx_period.getSelectedIndex();
        else
            period=cbx_period.getSelectedIndex()+1;
        switch(period){
          case 0:  tmp.append("Every "+txt_everytime.getText()+" Minute");break;
          case 1:tmp.append("Every "+txt_everytime.getText()+" Hour");break;
          case 2:tmp.append("Every Day at "+txt_everytime.getText());break;
          case 3:tmp.append("Every Week on ");
            tmp.append(txt_everytime.getText());
            break;
          // The ordinal suffix comes from the text: 1 gives st, 2 nd, 3 rd and anything else th,
          // as in "Every Month on 5th".
          case 4:tmp.append("Every Month on "+txt_everytime.getText()+"");
            if(txt_everytime.getText().equalsIgnoreCase("1"))
              tmp.append("st");
            else if(txt_everytime.getText().equalsIgnoreCase("2"))
              tmp.append("nd");
            else if(txt_everytime.getText().equalsIgnoreCase("3"))
              tmp.append("rd");
            else
              tmp.append("th");
            break;
          default:break;
        }
    }
    // Replaces the whole content, or appends when the area is empty, so the area holds exactly one
    // description.
    int len=0;
    if((len=txtarea_schedule.getDocument().getLength())>0){
      txtarea_schedule.replaceRange(tmp.toString(),0,len);
    }else{
      txtarea_schedule.append(tmp.toString());
    }
  }

  /**
   * Builds the text for a stored Rule; RuleListRenderer uses it for the description column. Unlike
   * initDescription, it formats the rule's own millisecond times and turns every_time back into
   * words: weekday numbers 1 to 7 name Sunday to Saturday, and month days get a suffix. It also
   * writes the same text into txtarea_schedule, so each render of a description cell replaces the
   * preview.
   */
  public String getRuleDescription(Rule rule)
  {
	 SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy MM dd HH:mm");
	 SimpleDateFormat sdf2= new SimpleDateFormat("yyyy MM dd HH:mm");
	 
    StringBuffer tmp=new StringBuffer();
    int type=rule.type;
    tmp.append("Scheduling ");
    if(type==0){
      tmp.append("Once\n");
      tmp.append("Start on ");
      tmp.append(sdf2.format(new Date(rule.on_time))+"\n");

    }else {
      if(type==2){
        tmp.append("Repeatedly\n");
      }
      else if(type==1){
        tmp.append("Interval\n");
        tmp.append("From : ");
        tmp.append(sdf1.format(new Date(rule.interval_from_time))+"\n");
        tmp.append("To : ");
        tmp.append(sdf1.format(new Date(rule.interval_to_time))+"\n");
      }
      tmp.append("Start on ");
      tmp.append(sdf2.format(new Date(rule.on_time))+"\n");
      int period=rule.period;
        switch(period){
          case 0:  tmp.append("Every "+rule.every_time+" Minute");break;
          case 1:tmp.append("Every "+rule.every_time+" Hour");break;
          // A daily rule prints the time of on_time through Rule.FORMAT_HOUR, not every_time.
          case 2:tmp.append("Every"+"day"+" at "+Rule.FORMAT_HOUR.format(rule.on_time));break;
          case 3:tmp.append("Every Week on ");
            // every_time holds the Calendar.DAY_OF_WEEK value set by but_apply_actionPerformed. A
            // value outside 1 to 7 prints no day name.
            switch(rule.every_time){
              case 1:tmp.append("Sunday");break;
              case 2:tmp.append("Monday");break;
              case 3:tmp.append("Tuesday");break;
              case 4:tmp.append("Wednesday");break;
              case 5:tmp.append("Thursday");break;
              case 6:tmp.append("Friday");break;
              case 7:tmp.append("Saturday");break;
            }
            break;
          case 4:tmp.append("Every Month on "+rule.every_time+"");
            switch(rule.every_time){
              case 1:tmp.append("st");break;
              case 2:tmp.append("nd");break;
              case 3:tmp.append("rd");break;
              default:tmp.append("th");
            }
            break;
          default:break;
        }
    }
    int len=0;
    if((len=txtarea_schedule.getDocument().getLength())>0){
      txtarea_schedule.replaceRange(tmp.toString(),0,len);
    }else{
      txtarea_schedule.append(tmp.toString());
    }
    return tmp.toString();
  }

  public void getPeriodTimeString(){

  }



  /**
   * Shows only the widgets a rule type needs. Once keeps the BAS, name and start-on fields;
   * Interval adds From/To plus the period and prune controls; Repeatedly adds the period and prune
   * controls without From/To. Resetting the period combo first fires cbx_period_actionPerformed.
   * The period value is then seeded from editRule.every_time, or with 1 when there is no rule or
   * its value is 0.
   */
  public void cbx_type_actionPerformed(ActionEvent e)
  {
    int type=cbx_type.getSelectedIndex();
    if(cbx_period.getItemCount()>0){
        cbx_period.setSelectedIndex(0);
    }
    // The index is -1 while the combo is empty, for example between removeAllItems and the first
    // addItem in setText.
    if(type<0) return;
    if(type==0){
      spin_from_time.setVisible(false);
      spin_to_time.setVisible(false);
      cbx_period.setVisible(false);
      txt_everytime.setVisible(false);
      jComboBox1.setVisible(false);
      this.jLabPrunePolicy.setVisible(false);
      this.jLabSelectPeriod.setVisible(false);
      this.jLabIntervalFrom.setVisible(false);
      jLabTo.setVisible(false);
    }else if(type==1||type==2){
      cbx_period.setVisible(true);
      this.txt_everytime.setVisible(true);
      this.jLabSelectPeriod.setVisible(true);
      jComboBox1.setVisible(true);
      this.jLabPrunePolicy.setVisible(true);

      if(type==1){
        spin_from_time.setVisible(true);
        spin_to_time.setVisible(true);
        this.jLabIntervalFrom.setVisible(true);
        jLabTo.setVisible(true);
      }else {
        spin_from_time.setVisible(false);
        spin_to_time.setVisible(false);
        this.jLabIntervalFrom.setVisible(false);
        jLabTo.setVisible(false);
      }
      txt_everytime.setEditable(true);
      if(editRule!=null){
        if(editRule.every_time==0){
           txt_everytime.setText("1");
        }else{
           txt_everytime.setText(editRule.every_time+"");
        }
      }else{
        txt_everytime.setText("1");
      }
    }
    initDescription();
    // pack resizes the dialog to fit the widgets that are left visible.
    pack();
  }

  /**
   * Fills txt_everytime for the selected period. Period is the combo index, plus one when Minutely
   * is not listed, so both layouts give 0 minute, 1 hour, 2 day, 3 week and 4 month. Day, week and
   * month values come from the start-on date through the Rule formats and are read-only. Hour and
   * minute counts are editable and taken from editRule when there is one.
   */
  public void cbx_period_actionPerformed(ActionEvent e)
  {
    int period=cbx_period.getSelectedIndex();
    if(!scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
        period++;
    }
    Date d = (java.util.Date)spin_ontime.getValue();
    // With Minutely listed, an empty combo gives -1 and returns here. Without it, the value
    // becomes 0, and no branch below matches.
    if(period<0){
        return;
    }
    txt_everytime.setEditable(false);
    // For period 4 the field shows FORMAT_DAY's text of the start date, which
    // but_apply_actionPerformed reads back with Integer.parseInt.
    if(period==4){
      txt_everytime.setText(Rule.FORMAT_DAY.format(d));
    }
    else if(period==3){
        txt_everytime.setText(Rule.FORMAT_WEEK.format(d));
    }
    else if (period==2){
        txt_everytime.setText(Rule.FORMAT_HOUR.format(d));
    }
    else if(period ==1){
      // The hour count is editable. Without an editRule, the current text is left as it is.
      txt_everytime.setEditable(true);
      if(editRule!=null){
        if(editRule.every_time==0){
           txt_everytime.setText("1");
        }else{
           txt_everytime.setText(editRule.every_time+"");
        }
      }
      
    }else if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true") && (period ==0)){
    	  txt_everytime.setEditable(true);
    		  // Keeps a stored minute count when the loaded rule is minutely and non-zero;
    		  // otherwise the default is 60.
    		  if(editRule!=null && editRule.period==0 && editRule.every_time!=0){
    			  txt_everytime.setText(editRule.every_time+"");
    		  }else{
    			  txt_everytime.setText("60");
    		  }
    }
    initDescription();
  }

  public void spin_from_time_stateChanged(ChangeEvent e)
  {
    initDescription();

  }

  public void spin_to_time_stateChanged(ChangeEvent e)
  {
    initDescription();

  }


  /**
   * Only interval and repeated rules derive the period text from start-on, so only they are
   * refreshed here.
   */
  public void spin_ontime_stateChanged(ChangeEvent e)
  {
    if(cbx_type.getSelectedIndex()==1||cbx_type.getSelectedIndex()==2){
      cbx_period_actionPerformed(null);
      initDescription();
    }

  }

  /**
   * Turns the form into a Rule and stores it in tabmodRules: appended as a new row when editRule
   * is null, written over row 0 otherwise. every_time depends on the period: the typed count for
   * minute and hour, hour*60+minute of the parsed time for day (08:30 gives 510), the
   * Calendar.DAY_OF_WEEK of the parsed weekday for week, and the parsed day number for month. Once
   * rules keep every_time and both interval times at 0.
   */
  public void but_apply_actionPerformed(ActionEvent e) throws Exception
  {

    int type = cbx_type.getSelectedIndex();
    int period;
    if(scheAgentPane.parent.getSets("supportScheVCInMin").equals("true")){
    
        period = cbx_period.getSelectedIndex();
    
    }
    else
        period = cbx_period.getSelectedIndex()+1;
    int every_time = 0;

    long interval_from_time = 0;
    long interval_to_time = 0;
    long on_time = 0;
    // Default-zone calendar used only to read the hour, minute and weekday back from parsed
    // strings.
    Calendar cal=Calendar.getInstance();
    if(type == 1 || type == 2) {
      try {
        String every_str = txt_everytime.getText();
        if(type==1){
          interval_from_time = ((java.util.Date) spin_from_time.getValue()).
                               getTime();
          interval_to_time = ((java.util.Date) spin_to_time.getValue()).
                             getTime();
        }
        switch(period){
          case 0: every_time = Integer.parseInt(every_str);break;
          case 1:every_time = Integer.parseInt(every_str);break;
          case 2:
            cal.setTime(Rule.FORMAT_HOUR.parse(every_str));
            every_time=cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
            break;
          case 3:
            cal.setTime(Rule.FORMAT_WEEK.parse(every_str));
            every_time=cal.get(Calendar.DAY_OF_WEEK);
            break;
          case 4:
            every_time = Integer.parseInt(every_str);
            break;
          default:break;
        }

      }
      catch (ParseException ex)
      {
    	  Tool.printDebugMsg(ex);
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this,scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),scheAgentPane.parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
        // Rethrown as a plain Exception after the message, so but_create_actionPerformed returns
        // without saving. A NumberFormatException from parseInt is not caught here and propagates
        // as it is.
        throw new Exception();
      }
    }
    // on_time is taken for every type, Once included.
    on_time = ((java.util.Date)spin_ontime.getValue()).getTime();
    Rule rule = new Rule(txt_name.getText().trim(),type,
                         period,every_time,interval_from_time,
                         interval_to_time,on_time);

    int newRow = tabmodRules.getRowCount();;
    Vector rowData = new Vector();
    rowData.addElement(rule);
    // In edit mode the single loaded rule is replaced in place, so the row count stays the same.
    if (null == editRule)
    {
      tabmodRules.insertRow(newRow, rowData);
    }else{
      tabmodRules.setValueAt(rule,0,0);
    }

    tabmodRules.fireTableDataChanged();

  }
  /**
   * Hides the dialog without saving. The edit state stays until the next show call resets it.
   */
  public void but_cancel_actionPerformed(ActionEvent e) {
    setVisible(false);
  }
  
  /**
   * BAS id strings of the group, read back as hexadecimal. Item 0 is the BAS of the CREATEBAT
   * schedule, and each further item gets its own CREATEBATS schedule.
   */
  JComboBox cbBASs = new JComboBox();
  /**
   * Scroll pane that holds tabRules.
   */
  JScrollPane spanRules = new JScrollPane();
  JButton but_create = new JButton();
  JButton but_delete = new JButton();
  void butCancel_actionPerformed(ActionEvent e) {
    setVisible(false);
  }

  /**
   * Leaves the BAS page with the selected rows; when no row is selected, nothing happens. The
   * column-2 id strings go into cbBASs and are parsed as hexadecimal to look up the BAS objects.
   * With supportNewScheUI set to "true", NewRuleDialog builds the whole schedule, which is then
   * sent through SchedulerLib. Otherwise the rule page opens with a blank rule.
   */
  void butNext_actionPerformed(ActionEvent e) {
    cbBASs.removeAllItems();
    if(BASTable.getSelectedRowCount()>0){
        int idxs[] = BASTable.getSelectedRows();
        for(int i = 0; i < idxs.length; i++)
          cbBASs.addItem( (String) scheAgentPane.parent.getCurrentDevice().tabmodBASForLocalUse.getValueAt(idxs[i], 2));
        ArrayList basList = new ArrayList();
        ArrayList source = new ArrayList();
        BAS bas = null;
        if(cbBASs.getItemCount()>0){
        	for(int k=0;k<cbBASs.getItemCount();k++){
        		// Example: the id string "1A" becomes 26.
        		long basId = Long.valueOf((String) cbBASs.getItemAt(k),16);
        		bas = scheAgentPane.parent.getCurrentDevice().realDevice.getBASObject(basId);
        		basList.add(bas);   
    			source.add(bas.getBASIdString());
        	}
        }
        if(scheAgentPane.parent.getSets("supportNewScheUI").equals("true")){
        	setVisible(false);
        	// This dialog is hidden first, and the rules are read once newRuleDialog.setVisible
        	// returns. An empty list means nothing is saved.
        	NewRuleDialog newRuleDialog = new NewRuleDialog(scheAgentPane.parent, scheAgentPane.parent.getProperty("configSnapshot_scheduleNewSch"), source);
        	newRuleDialog.setVisible(true);
        	ArrayList rules =  newRuleDialog.getScheduleRules();
        	if(rules.size() == 0){
        		return;
        	}

        	// The prune rule and the rule list are handed to SchedulerLib before setScheduleTakeSI
        	// is called with the data server and every selected BAS. A failure shows the
        	// add-schedule error, and the pane is not refreshed.
        	SchedulerLib.setPruneRule(newRuleDialog.getPruneRule());
        	SchedulerLib.setScheduleRuleList(rules);
        	
        	try {
        		SchedulerLib.setScheduleTakeSI(scheAgentPane.parent.getCurrentDevice().dataServer,basList,0);
        		scheAgentPane.parent.scheduleAgentPane.refresh(); 
        	} catch (Exception ex) {
        		ex.printStackTrace();
        		JOptionPane.showMessageDialog(scheAgentPane.parent,scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),scheAgentPane.parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
        	} 
        	return;

        }
        // Resets the form. It needs cbBASs to be non-empty, which the selected-row check above
        // ensures.
        showNewRule();
        
	  	  getContentPane().removeAll();
	  	  getContentPane().add(this.jPanel1,BorderLayout.CENTER);
	  	  jPanel1.revalidate();
	  	  jPanel1.repaint();
	  	  pack();
    }
  }

  /**
   * Returns from the rule page to the BAS page. cbBASs keeps its entries until
   * butNext_actionPerformed clears and refills them.
   */
  void but_previous_actionPerformed(ActionEvent e) {
    getContentPane().removeAll();
    getContentPane().add(this.componentPane,BorderLayout.CENTER);
    this.jPanel1.setMinimumSize(new Dimension(545,419));
    componentPane.revalidate();
    componentPane.repaint();

    jPanel1.revalidate();
    jPanel1.repaint();
    pack();
    
  }
  /**
   * Sends mouse presses on tabRules to RuleList_MouseClicked, which may open the edit/delete menu.
   */
  class RuleList_mouseAdapter
        extends java.awt.event.MouseAdapter
  {
    RuleDialog2 adaptee;

    RuleList_mouseAdapter(RuleDialog2 adaptee)
    {
      this.adaptee = adaptee;
    }

    public void mousePressed(MouseEvent e)
    {
      adaptee.RuleList_MouseClicked(e);
    }
  }
  /**
   * Turns selection changes on tabRules into RuleList_MouseClicked(null) calls, which only select
   * the row and never open the menu.
   */
  class RuleListSelectionListener
      implements ListSelectionListener
    {
    RuleDialog2 adaptee;
    JTable table;

    RuleListSelectionListener(RuleDialog2 adaptee)
    {
      this.adaptee = adaptee;
      table = adaptee.tabRules;
    }
    public void valueChanged(ListSelectionEvent e)
    {
      // Ignores events from any other selection model and tables that do not allow row selection.
      if(e.getSource()!=table.getSelectionModel()||!table.getRowSelectionAllowed()) return;
      adaptee.RuleList_MouseClicked(null);
    }

    }

  /**
   * Row chosen by the last click or selection change. The popup menu actions read it after the
   * menu closes.
   */
  int selRuleIdx = 0;
  int selPRuleIdx = 0;

  /**
   * Picks the rule row from the table selection, or from the mouse position when an event is
   * given, and selects it. A right-button press, a popup trigger or a click in column 0 opens a
   * menu with Edit, which loads the rule through showEdit, and Delete, which removes the row and
   * resets the form. The method returns early when no row ends up selected.
   */
  void RuleList_MouseClicked(MouseEvent e)
   {
     selRuleIdx = tabRules.getSelectedRow();
     int col = 0;
     if(e != null) {
       selRuleIdx = tabRules.rowAtPoint(new Point(e.getX(), e.getY()));
       col = tabRules.columnAtPoint(new Point(e.getX(), e.getY()));
     }

     tabRules.changeSelection(selRuleIdx, 0, false, false);
     if (tabRules.getSelectedRow() < 0)
       return;

     if(e != null)
     if(e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3
         || col == 0) {
       JPopupMenu mnu = new JPopupMenu();

       JMenuItem mnuItem1 = new JMenuItem(scheAgentPane.parent.
                                          getProperty("snapshotSchedule_ruleEditRule"));
       mnuItem1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           // Reads column 0, where each row stores its Rule.
           Rule rule = (Rule) tabRules.getValueAt(selRuleIdx, 0);
           if (null != rule && rule instanceof Rule)
                   showEdit(rule);
         }
       });
       mnu.add(mnuItem1);

       JMenuItem mnuItem2 = new JMenuItem(scheAgentPane.parent.
                                          getProperty("snapshotSchedule_ruleDeleteRule"));
       mnuItem2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
           // Removes the row only from the table model; the stored schedule changes only when Save
           // is pressed.
           tabmodRules.removeRow(selRuleIdx);
           tabmodRules.fireTableDataChanged();
           showNewRule();
         }
       });
       mnu.add(mnuItem2);


       mnu.show(e.getComponent(),e.getX(), e.getY());
     }
   }


  /**
   * Column names for tabmodRules, filled in jbInit.
   */
  public Vector tabmodRulesColumn = new Vector();
  /**
   * Rule list of the schedule being built. Each row's column 0 holds a Rule, and DefaultTableModel
   * pads the other two cells with null.
   */
  public DefaultTableModel tabmodRules = new DefaultTableModel();
  JTable tabRules = null;


  /**
   * Renders every cell from the Rule in column 0 of its row: column 0 shows the 1-based row
   * number, column 1 the name and column 2 the text from getRuleDescription. Rows without a Rule
   * keep the default rendering of the cell value.
   */
  class RuleListRenderer
      extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object
                                                   value, boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);
      value = table.getValueAt(row, 0);
      if ( (null != value) && (value instanceof Rule))
      {
        Rule rule = (Rule) value;

        switch (column)
        {
          case 0:
            this.setText(String.valueOf(row + 1));
            break;
          case 1:
            this.setText(rule.name);
            break;
          case 2:

            this.setText(getRuleDescription(rule));
            break;
        }
      }
      return this;
    }
  }

  /**
   * Rules of the group's DELBAT prune schedule, filled by showSchedule. The save path builds prune
   * rules from jComboBox1 and jTextField1 instead.
   */
  public DefaultTableModel tabmodPRules = new DefaultTableModel();
  JLabel jLabBAS = new JLabel();
  JLabel jLabPrunePolicy = new JLabel();
  BorderLayout layPrune = new BorderLayout();
  /**
   * Prune policy: index 0 disabled, 1 a snapshot count and 2 an expiration in days. It is saved as
   * prune rule type index + 2.
   */
  JComboBox jComboBox1 = new JComboBox();
  /**
   * Prune value: a count for policy 1, or a number of days for policy 2.
   */
  JTextField jTextField1 = new JTextField();
  JLabel jLabel12 = new JLabel();

  /**
   * Validates the rule page, turns it into schedules and sends them to the device. Checks run in
   * order: a name of 1 to 16 characters after trimming, a positive typed period count, a prune
   * count below getMaxBATPerBAS or an expiration of 1 to 3649 days, and for Interval an end time
   * after the start. The first failure shows a message and saves nothing. The group is then built,
   * added, checked and pruned, and new groups get snapshots.
   */
  void but_create_actionPerformed(ActionEvent e) {
	  try{
	    if(txt_name.getText().trim().length()>16){
	      JOptionPane.showMessageDialog(this,this.scheAgentPane.parent.getProperty("snapshotSchedule_setNameExceed16"),this.scheAgentPane.parent.getProperty("EvtOptSeverityWarning"),JOptionPane.WARNING_MESSAGE);
	      return;
	    }
	    if(txt_name.getText().trim().length() == 0 || txt_name.getText().trim().equals("")){
	      JOptionPane.showMessageDialog(this,this.scheAgentPane.parent.getProperty("snapshotSchedule_ruleInputRuleName"),this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);	      
	      return;
	    }
	    
	    try{
	    	// Only checked while the field is editable (minute and hour counts). Text that is not
	    	// a number ends up in the same error.
	    	if(txt_everytime.isEditable() && Integer.parseInt(txt_everytime.getText().trim())<=0){
	    		throw new Exception();
	    	}
	    }catch(Exception exx){
	    	JOptionPane.showMessageDialog(this,this.scheAgentPane.parent.getProperty("snapshotSchedule_ruleSetError"),this.scheAgentPane.parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
	    	return;
	    }
	    
	    int type = cbx_type.getSelectedIndex();
	    
	    try
	    {
	      if(jComboBox1.getSelectedIndex() > 0)
	      {
	        int everytime = Integer.parseInt(jTextField1.getText());
	        if(jComboBox1.getSelectedIndex() == 1)
	        {
	          // Example: with a device maximum of 10, the count must be 9 or less.
	          int maxCnt = scheAgentPane.parent.getCurrentDevice().getMaxBATPerBAS();
	          if(everytime >= maxCnt)
	          {
	        	  JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleSmallThanMax") + maxCnt, this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        	  return;
	          }
	        }
	        if(jComboBox1.getSelectedIndex() == 2)
	        {
	          if(everytime <= 0)
	          {
	        	  JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidPolicyValue"), this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	        	  return;
	          }
	          if(everytime >= 3650)
	          {
	            JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidPolicyValue"), this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	            return;
	          }
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	    	Tool.printDebugMsg(ex);
	    	JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidValue") + ":" + jTextField1.getText(), this.scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
	    	ex.printStackTrace();
	    	return;
	    }
	    
	    if(type == 1)
	    {
	      long interval_from_time = ( (java.util.Date) spin_from_time.getValue()).
	                                getTime();
	      long interval_to_time = ( (java.util.Date) spin_to_time.getValue()).
	                              getTime();
	      if(interval_to_time <= interval_from_time)
	      {
	    	  JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidRule"), this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
	    	  return;
	      }
	    }
	    
	    // When editing, the BAS comes from the stored schedule (decimal, in targetAuth.pwd). When
	    // creating, it comes from the first cbBASs entry (hexadecimal). A value of -1 means no BAS
	    // and stops the save.
	    long basId = -1;
	    AuthData auth = null;
	    if (null != editSch)
	    {
	      auth = editSch.targetAuth;
	      basId = Long.valueOf(auth.pwd);
	      System.out.println("basID=" + basId);
	    }
	    else
	    {
	      if(cbBASs.getItemCount()>0)
	          basId = Long.valueOf((String) cbBASs.getItemAt(0),16);
	      else
	          basId=-1;
	    }
	    
	    if(basId==-1) {
	        System.out.println("BAS not found, invalid schedule !");
	        return;
	    }
	    
	    try
	    {
	      // Writes the form's rule into tabmodRules. If it throws, the error has already been
	      // shown and nothing is saved.
	      but_apply_actionPerformed(e);
	    }
	    catch (Exception ex)
	    {
	      return;
	    }
	    
	    System.out.println("sel basid="+basId);
	    // AuthData pairs the device uid with the BAS id in decimal. Example: the entry "1A" is
	    // stored as "26".
	    auth = new AuthData(String.valueOf(scheAgentPane.parent.getCurrentDevice().realDevice.uid), String.valueOf(basId));
	           
	    ArrayList rules = new ArrayList();
	    for(int i = 0; i < tabmodRules.getRowCount(); i++) {
	      Rule rule = (Rule) tabmodRules.getValueAt(i, 0);
	      rules.add(rule);
	    }
	    
	    // At most one prune rule is built. It is named after the first rule, with type = policy
	    // index + 2, period 0 and all times 0.
	    ArrayList rules2 = new ArrayList();
	    if(jComboBox1.getSelectedIndex() > 0)
	    {
	       Rule rule = (Rule) tabmodRules.getValueAt(0, 0);
	       String str = jTextField1.getText();
	       try{
		       int everytime = Integer.parseInt(str);
		       if(jComboBox1.getSelectedIndex() == 1)
		       {
		         int maxCnt = scheAgentPane.parent.getCurrentDevice().getMaxBATPerBAS();
		         if(everytime >= maxCnt)
		         {
		           JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleSmallThanMax") + maxCnt, this.scheAgentPane.parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
		           return;
		         }
		       }
		       if(jComboBox1.getSelectedIndex() == 2)
		       {
		         // Expiration days must lie in 1..3649 here, the same range accepted by the earlier
		         // check.
		         if(everytime >= 3650 || everytime <= 0){
		        	 throw new Exception();
		         }
		         // Days become seconds: 30 * 24 * 60 * 60 = 2592000, the value showSchedule later
		         // divides by 86400.
		         everytime = everytime * 24 * 60 * 60;
		       }
	    	   Rule rule2 = new Rule(rule.name, jComboBox1.getSelectedIndex() + 2, 0, everytime,0,0,0);
	    	   rules2.add(rule2);
	       }catch(Exception ex){
	    	   Tool.printDebugMsg(ex);
	    	   JOptionPane.showMessageDialog(this, scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidValue") + " " + str.toString(), this.scheAgentPane.parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
	    	   ex.printStackTrace();
	    	   return;
	       }
	       
	    }      
	    // The dialog is hidden before the server calls; the messages below still appear on their
	    // own.
	    this.setVisible(false);
	    ArrayList newSchs = new ArrayList();
	    boolean doBAT = false;
	    // New group: the group id is the current time in milliseconds. It ties together the
	    // CREATEBAT schedule, one CREATEBATS schedule per extra BAS and an optional DELBAT
	    // schedule. doBAT marks the group for the snapshot step.
	    if (null == editSch)
	    {
	      doBAT = true;
	      long groupId = new java.util.Date().getTime();
	      Schedule sch = new Schedule(rules, "", "", "", "CREATEBAT", null, null, auth, false);
	      sch.group = groupId;
	      newSchs.add(sch); 
	      
	      // Starts at 1 because item 0 is the BAS of the CREATEBAT schedule. Each extra BAS gets
	      // an empty-rule CREATEBATS schedule after a 100 ms pause.
	      for(int i =1; i < cbBASs.getItemCount(); i++){
	    	  try{
	    		  Thread.currentThread().sleep(100);
	    	  }catch(Exception ex){//just to ignore it
	    		  
	    	  }
	    	  basId = Long.valueOf((String) cbBASs.getItemAt(i),16);
		      AuthData auth2 = new AuthData(String.valueOf(scheAgentPane.parent.getCurrentDevice().realDevice.uid), String.valueOf(basId));
		      Schedule csch = new Schedule(new ArrayList(), "", "", "", "CREATEBATS", null, null, auth2, false);
		      csch.group = groupId;
		      newSchs.add(csch);
	      }
	      
	      if(rules2.size() > 0){
	    	  try{
	    		  Thread.currentThread().sleep(100);
	    	  }catch(Exception ex){//just to ignore it
	    		  
	    	  }finally{
			      // The prune schedule reuses auth, so it targets the CREATEBAT schedule's BAS,
			      // and it copies that schedule's group id.
			      Schedule psch = new Schedule(rules2, "", "", "","DELBAT", null, null,auth, false);		      
			      psch.group = sch.group;
			      newSchs.add(psch);
	    	  }
	      }

	    }else{
	      // Editing: the stored schedule objects are updated in place and resent. CREATEBATS
	      // members of the group are left as they are.
	      editSch.rules.clear();
	      editSch.rules.addAll(rules);
	      newSchs.add(editSch);
	      // A prune policy added to a group without one gets a new DELBAT schedule, and an
	      // existing DELBAT schedule gets its rules replaced. A policy switched to disabled is
	      // handled after the add, by deleting editPruneSch.
	      if (null == this.editPruneSch)
	      {
	        if(rules2.size() > 0)
	        {
	          Schedule psch = new Schedule(rules2, "", "", "", "DELBAT", null, null, auth, false);
	          psch.group = editSch.group;
	          newSchs.add(psch);
	        }
	      }
	      else 
	      {
	        if(rules2.size() > 0)
	        {
	          editPruneSch.rules.clear();
	          editPruneSch.rules.addAll(rules2);
	          newSchs.add(editPruneSch);
	        }
	      }	    
	    }
	    // Sends all new or changed schedules in one call. An XdrException from this call or the
	    // later delete jumps to the catch at the end.
	    scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);
		// report and stop if any of the new schedules is rejected as invalid
		ArrayList invalidList = scheAgentPane.checkIfValidSche(newSchs);
		if (invalidList.size() != 0) {
			for (int i = 0; i < invalidList.size(); i++) {
				Schedule sche = (Schedule) invalidList.get(i);
				// A rejected schedule is matched to this batch by uid. The first match shows an
				// error, reloads the device's schedules and ends the save before the prune delete
				// and the snapshot step.
				for (int j = 0; j < newSchs.size(); j++) {
					if (sche.uid == ((Schedule) newSchs.get(j)).uid) {
						JOptionPane.showMessageDialog(this,scheAgentPane.parent.getProperty("snapshotSchedule_ruleInvalidRule"), scheAgentPane.parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
						scheAgentPane.parent.getCurrentDevice().updateSchedules();
						return;
					}
				}
			}
		}	    
	        
	    // Pruning was turned off on a group that had it, so the old DELBAT schedule is deleted on
	    // its own.
	    if(editPruneSch != null && rules2.size() == 0){
	    	newSchs.clear();
			newSchs.add(editPruneSch);
			scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(newSchs);
	    }

	    // Only new groups get the snapshot step. The worker runs off the event thread while the
	    // freeze dialog is shown below. It first waits, checking once a second, until that dialog
	    // is visible, so its own setVisible(false) at the end cannot come before the dialog opens.
	    if (doBAT)
	    {
	    	
	      scheAgentPane.parent.m_freezeDlg.setMsg(scheAgentPane.parent.getProperty("configSnapshot_scheduleCreating"));
	      new SwingWorker(){
	  		  public Object construct(){
	  			  while(!scheAgentPane.parent.m_freezeDlg.isVisible()){
	  				  try {
						Thread.sleep(1000);
					  } catch (InterruptedException e) {
						  e.printStackTrace();
					  }	
	  			  }
	    		  for(int i = 0; i < newSchs.size();i++){
	    			  Schedule sch = (Schedule)newSchs.get(i);
	    			  // startsWith matches both CREATEBAT and CREATEBATS, so each BAS of the group
	    			  // is visited.
	    			  if(!sch.bu_type.startsWith("CREATEBAT")){
	    				  continue;
	    			  }
	    			  
	    			  AuthData auth = sch.targetAuth;
	    				long basId = Long.valueOf(auth.pwd);
	    				DummyBAS dBas = scheAgentPane.parent.getCurrentDevice().getBAS(basId);
	    				
	    		          // Only typeOfUse 0 takes one snapshot per BAS. A failed createBAT is
	    		          // logged, and the loop moves on to the next schedule.
	    		          if(0 == typeOfUse)
	    		          {
	    		            if(dBas != null){
		    		        	  try{
		    		                  dBas.createBAT(false);
		    		                  System.out.println(">>>>>create one snapshot image before schedule job creation");
		    		        	  }catch(Exception ex){
		    		        		  Tool.printDebugMsg(ex);
		    		        		  ex.printStackTrace();
		    		        	  }
		    		         }  		        
	    		          }
	    		}
	    		
	  			scheAgentPane.parent.m_freezeDlg.setVisible(false);
	  			return this;

	  		  } 	  
	  	  }.start();
	      scheAgentPane.parent.m_freezeDlg.setVisible(true);
	    }
	    
	      // Reloads the device's schedule list once the save has finished.
	      scheAgentPane.parent.getCurrentDevice().updateSchedules();	
		} catch (XdrException xde) {
            // A server error is logged and reported with the add-schedule failure message; the
            // dialog stays hidden.
            Tool.printDebugMsg(xde);
	        xde.printStackTrace();
	        System.out.println("Create schedule fail!!");
	        JOptionPane.showMessageDialog(scheAgentPane.parent,scheAgentPane.parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),scheAgentPane.parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
	      }
	   
	  }

  /**
   * Deletes the whole group of editSch: the schedule itself plus every CREATEBATS and DELBAT
   * schedule with the same group id, in one IFT_SCHEDULE_DEL call, then reloads the list. It is
   * reachable only after showSchedule, which shows the Delete button and sets editSch. A server
   * error is logged, and the dialog still closes.
   */
  void but_delete_actionPerformed(ActionEvent e) {
      try
      {
        ArrayList schs = new ArrayList();
        schs.add(editSch);
        for(Iterator i = this.scheAgentPane.parent.getCurrentDevice().schedules.iterator(); i.hasNext();) {
        	  Schedule sch = (Schedule)i.next();
        	  if (!sch.bu_type.equals("CREATEBATS") && !sch.bu_type.equals("DELBAT"))
        		  continue;
        	  if (sch.group == editSch.group) {
        		  schs.add(sch);
        	  }        	
        }
        scheAgentPane.parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(schs);

        scheAgentPane.parent.getCurrentDevice().updateSchedules();
      }
      catch (XdrException ex)
      {
    	  Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }
      this.setVisible(false);    	
    
  }
  
   /**
    * Routes the rule page's Cancel button to but_cancel_actionPerformed.
    */
   class RuleDialog2_but_cancel_actionAdapter
       implements ActionListener
   {
     private RuleDialog2 adaptee;

     RuleDialog2_but_cancel_actionAdapter(RuleDialog2 adaptee)
     {
       this.adaptee = adaptee;
     }

     public void actionPerformed(ActionEvent e)
     {
       adaptee.but_cancel_actionPerformed(e);
     }
   }
   /**
    * Adapter for but_apply_actionPerformed. Any exception is dropped here; for a parse failure,
    * the error message has already been shown by then.
    */
   class RuleDialog2_but_apply_actionAdapter
       implements ActionListener
     {
       private RuleDialog2 adaptee;

       RuleDialog2_but_apply_actionAdapter(RuleDialog2 adaptee)
       {
         this.adaptee = adaptee;
       }

       public void actionPerformed(ActionEvent e)
       {
         try {
           adaptee.but_apply_actionPerformed(e);
         }
         catch (Exception ex) {
         }

       }
     }

    /**
     * Routes period combo changes, including those fired by setSelectedIndex and by refills, to
     * cbx_period_actionPerformed.
     */
    class RuleDialog2_cbx_period_actionAdapter
        implements java.awt.event.ActionListener
    {
      private RuleDialog2 adaptee;

      RuleDialog2_cbx_period_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent actionEvent)
      {
        adaptee.cbx_period_actionPerformed(actionEvent);
      }
    }

    /**
     * Routes type combo changes to cbx_type_actionPerformed, which switches the visible widgets.
     */
    class RuleDialog2_cbx_type_actionAdapter
        implements java.awt.event.ActionListener
    {
      private RuleDialog2 adaptee;

      RuleDialog2_cbx_type_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent actionEvent)
      {
        adaptee.cbx_type_actionPerformed(actionEvent);
      }
    }

    /**
     * Routes start-on spinner changes, including those from notifyDate, to
     * spin_ontime_stateChanged.
     */
    class RuleDialog2_spin_ontime_changeAdapter
        implements javax.swing.event.ChangeListener
    {
      private RuleDialog2 adaptee;

      RuleDialog2_spin_ontime_changeAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void stateChanged(ChangeEvent e)
      {
        adaptee.spin_ontime_stateChanged(e);
      }
    }

    /**
     * Routes interval start spinner changes to the description refresh.
     */
    class RuleDialog2_spin_from_time_changeAdapter
        implements javax.swing.event.ChangeListener
    {
      private RuleDialog2 adaptee;

      RuleDialog2_spin_from_time_changeAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void stateChanged(ChangeEvent e)
      {
        adaptee.spin_from_time_stateChanged(e);
      }
    }

    /**
     * Routes interval end spinner changes to the description refresh.
     */
    class RuleDialog2_spin_to_time_changeAdapter
        implements javax.swing.event.ChangeListener
    {
      private RuleDialog2 adaptee;

      RuleDialog2_spin_to_time_changeAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void stateChanged(ChangeEvent e)
      {
        adaptee.spin_to_time_stateChanged(e);
      }
    }
    /**
     * Routes the BAS page's Cancel button to butCancel_actionPerformed.
     */
    class RuleDialog2_butCancel_actionAdapter
        implements java.awt.event.ActionListener
    {
      RuleDialog2 adaptee;

      RuleDialog2_butCancel_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent e)
      {
        adaptee.butCancel_actionPerformed(e);
      }
    }

    /**
     * Routes the BAS page's Next button to butNext_actionPerformed.
     */
    class RuleDialog2_butNext_actionAdapter
        implements java.awt.event.ActionListener
    {
      RuleDialog2 adaptee;

      RuleDialog2_butNext_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent e)
      {
        adaptee.butNext_actionPerformed(e);
      }
    }

    /**
     * Routes the Previous button to but_previous_actionPerformed.
     */
    class RuleDialog2_but_previous_actionAdapter
        implements java.awt.event.ActionListener
    {
      RuleDialog2 adaptee;

      RuleDialog2_but_previous_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent e)
      {
        adaptee.but_previous_actionPerformed(e);
      }
    }


    /**
     * Forwards the Save button and disables it while the handler runs, so a second click cannot
     * start another save. It is enabled again once the handler returns.
     */
    class RuleDialog2_but_create_actionAdapter
        implements java.awt.event.ActionListener
    {
      RuleDialog2 adaptee;

      RuleDialog2_but_create_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent e)
      {
        but_create.setEnabled(false);
        adaptee.but_create_actionPerformed(e);
        but_create.setEnabled(true);
      }
    }

    /**
     * Routes the Delete button to but_delete_actionPerformed.
     */
    class RuleDialog2_but_delete_actionAdapter
        implements java.awt.event.ActionListener
    {
      RuleDialog2 adaptee;

      RuleDialog2_but_delete_actionAdapter(RuleDialog2 adaptee)
      {
        this.adaptee = adaptee;
      }

      public void actionPerformed(ActionEvent e)
      {
        adaptee.but_delete_actionPerformed(e);
      }
    }


  /**
   * Enter in the prune value field only refreshes the description.
   */
  void jTextField1_actionPerformed(ActionEvent e) {
    initDescription();
  }

  /**
   * Shows the value field for the chosen prune policy with its default: hidden for Disabled, 5 for
   * the count, and 30 with a Days label for expiration. Because it overwrites jTextField1, code
   * that loads a stored value must set the text after choosing the index, as showSchedule does.
   */
  void jComboBox1_actionPerformed(ActionEvent e) {
      jLabel12.setText("");
      if(jComboBox1.getSelectedIndex() == 0)
      {
        jTextField1.setVisible(false);
      }else if(jComboBox1.getSelectedIndex() == 1) //Number of snapshots.
      {
         jTextField1.setText("5");
         for(Iterator i = scheAgentPane.parent.getCurrentDevice().schedules.iterator(); i.hasNext(); ) {
            Schedule schedule = (Schedule) i.next();
         }
         jLabel12.setText("");
         jTextField1.setVisible(true);
      }else if(jComboBox1.getSelectedIndex() == 2) //Expiration time.
      {
         jTextField1.setText("30");
         jLabel12.setText(" Days");
         jTextField1.setVisible(true);
      }
      initDescription();
      pack();
  }


  /**
   * Routes Enter in the prune value field to jTextField1_actionPerformed.
   */
  class RuleDialog2_jTextField1_actionAdapter
      implements java.awt.event.ActionListener
  {
    RuleDialog2 adaptee;

    RuleDialog2_jTextField1_actionAdapter(RuleDialog2 adaptee)
    {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
      adaptee.jTextField1_actionPerformed(e);
    }
  }

  /**
   * Routes prune policy changes, including those fired by setSelectedIndex in the show methods, to
   * jComboBox1_actionPerformed.
   */
  class RuleDialog2_jComboBox1_actionAdapter
      implements java.awt.event.ActionListener
  {
    RuleDialog2 adaptee;

    RuleDialog2_jComboBox1_actionAdapter(RuleDialog2 adaptee)
    {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
      adaptee.jComboBox1_actionPerformed(e);
    }
  }
  
  /**
   * Shared renderer for BASTable columns 0, 1 and 9, set in jbInit and again in showNew.
   */
  MyRendererForBASTable toolIconRenderBAS = new MyRendererForBASTable();
  /**
   * Draws list icons in columns 0 and 1 and a Y/N flag in column 9 that tells whether the row's
   * DummyBAS has any getLunMap entries. Other columns render their value as plain text with no
   * icon.
   */
  class MyRendererForBASTable extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The model's column 0 holds the row's DummyBAS; only the column 9 branch uses it.
      DummyBAS dBAS = (DummyBAS) table.getModel().getValueAt(row, 0);
      if (column == 0) {
        // Column 0 swaps its icon with the row's selection state.
        if (isSelected) {
          setIcon(scheAgentPane.parent.getImageIcon("listViewSelectedIcon"));
        } else {
          setIcon(scheAgentPane.parent.getImageIcon("listViewIcon"));
        }
       
      } else if (column == 1) {
        setIcon(scheAgentPane.parent.getImageIcon("listViewOnlyIcon"));
      } 
      else if (column == 9){
        setIcon(null);
        if(dBAS.getLunMap().size()>0){
          setText("Y");
        }else{
          setText("N");
        }
      }else {
        setIcon(null);
      }

      return this;
    }
  }
}
