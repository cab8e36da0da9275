/*
 * Builds the snapshot-schedule panel for the current device. Three radio buttons switch it between
 * a calendar view, a two-table schedule view and an event-log table. initPane and initEvent clear
 * the table models, optionally have the device reload its cached lists, and refill them; the whole
 * domain object goes into every cell, so the inner renderers format each column from it. Server
 * notifications arrive through update, are queued in notifys, and NotifyHandleThread drains them
 * one at a time through recvNotify. Popup menus on the schedule and event tables send create, edit
 * and delete requests through the device's dataServer, and a reload of the tables follows each
 * request.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import veltevan.DummyBAS;
import veltevan.DummySMP;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.message.OutputFileFilter;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

import xdr.Data;
import xdr.XdrException;

/**
 * Registered as an Observer on the device data server by the constructor; its setText re-reads the
 * localized labels from parent.
 */
public class ScheduleAgentPane extends JPanel implements SetTextCall, Observer{

	/**
	 * Holds the three view radio buttons; every view handler re-adds it second, right under the
	 * title.
	 */
	JPanel radioButPane = new JPanel();
	
	/**
	 * Five state icons shared by all three radio buttons (normal, selected, pressed, rollover,
	 * rollover-selected), loaded in jbInit.
	 */
	Icon rb, rbs, rbp, rbr, rbrs;
	/**
	 * Makes the three view buttons mutually exclusive; the calendar button starts selected.
	 */
	ButtonGroup groupScheViewType = new ButtonGroup();
	JRadioButton rb_CalendarView = new JRadioButton();
	JRadioButton rb_TableView  = new JRadioButton();
	JRadioButton rb_Event = new JRadioButton();
	
	/**
	 * Created in jbInit; initPane refreshes it through calendarUpdate, while refresh and the tree
	 * listener call update.
	 */
	CalendarPane calendarPane;
	
	GroupBox groupBoxScheTable = new GroupBox();
	GroupBox groupBoxRuleTable = new GroupBox();
	GroupBox groupBoxBATTable = new GroupBox();
	GroupBox groupBoxEventTable = new GroupBox();
	
	JScrollPane jScrollScheTable = new JScrollPane();
	JScrollPane jScrollRuleTable = new JScrollPane();
	JScrollPane jScrollEventTable = new JScrollPane();
	JScrollPane jScrollBATTable = new JScrollPane();
	/**
	 * getTreeSelectionListener hands out this single instance; it loads this pane when its tree
	 * node is chosen.
	 */
	NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
	
	MainFrame parent;
	
	/**
	 * Header property keys for table_Prune. Index 0 is a blank header over the icon column and is
	 * shown literally; the rest are resolved through parent.getProperty. The order must match the
	 * column cases 0 to 8 in TableRulesCellRender.
	 */
	String col_Prune[] = {" ", "SnapshotSchedule_scheduletableHead_Name", "SnapshotSchedule_scheduletableHead_Type", "SnapshotSchedule_scheduletableHead_Status", "SnapshotSchedule_scheduletableHead_LastStartTime", "SnapshotSchedule_scheduletableHead_NextStartTime", "SnapshotSchedule_scheduletableHead_Interval", "SnapshotSchedule_scheduletableHead_Period", "SnapshotSchedule_scheduletableHead_StartTime"};
		/**
		 * Header keys for table_schedules, ten entries matching column cases 0 to 9 of
		 * TableSchedulesCellRender. The array length also sets how many copies of a Schedule
		 * initPane puts into each row.
		 */
		String col_schedules[] = {" ", "SnapshotSchedule_PruneRuletableHead_Name", "SnapshotSchedule_PruneRuletableHead_ID", "SnapshotSchedule_PruneRuletableHead_Type", "SnapshotSchedule_PruneRuletableHead_Status", "SnapshotSchedule_PruneRuletableHead_LastStartTime", "SnapshotSchedule_PruneRuletableHead_NextStartTime", "SnapshotSchedule_PruneRuletableHead_Interval", "SnapshotSchedule_PruneRuletableHead_Period", "SnapshotSchedule_PruneRuletableHead_StartTime"};
		/**
		 * Header keys for the event table's five columns, rendered by TableEventLogCellRender;
		 * setText hides the index column with a zero width.
		 */
		String col_event[] = {" ", "SnapshotSchedule_EventtableHead_Index","SnapshotSchedule_EventtableHead_Type","SnapshotSchedule_EventtableHead_Time","SnapshotSchedule_EventtableHead_Description"};
		
		//Table Cell render//
		TableRulesCellRender tableRulesRender = new TableRulesCellRender();
		/**
		 * One renderer instance per table, installed on all of its columns; each picks what to
		 * draw by column number from the shared row object.
		 */
		TableSchedulesCellRender tableSchedulesRender = new TableSchedulesCellRender();
		TableEventLogCellRender tableEventRender = new TableEventLogCellRender();	
	
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	FlowLayout fLayout1 = new FlowLayout();
	
	/**
	 * The panel's own layout, so the title, the radio row and the current view stack top to
	 * bottom.
	 */
	VerticalFlowLayout vfLayout1 = new VerticalFlowLayout();
	
	/**
	 * The schedule popup's items are shown, hidden and enabled on each click in
	 * table_schedules_mouseClicked. popmenu_event is only toggled enabled by initEvent and the
	 * delete-before action; the event table actually shows a fresh menu built in maybeShowPopup.
	 */
	JPopupMenu popmenu_schedule = new JPopupMenu();
	JPopupMenu popmenu_event = new JPopupMenu();
	
	JTable table_schedules;
	JTable table_Prune;
	JTable table_event;
	JTable table_BAT;
	
	/**
	 * Items 0 create, 1 edit, 2 delete, 3 create volume copy; event0 deletes earlier events. Their
	 * action commands, not their visible labels, choose the branch in
	 * menuItem_sches_actionPerformed, so the labels can be localized freely.
	 */
	JMenuItem menuItem_sche0, menuItem_sche1, menuItem_sche2, menuItem_sche3, menuItem_event0;
	
	/**
	 * table_schedules_mouseClicked stores the clicked schedule into menuItem_sches_action before
	 * the popup opens, so edit and delete act on that row.
	 */
	ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_sches_action;
	ScheduleAgentPane_menuItem_rules_actionAdapter menuItem_event_action;
	
	/**
	 * ruleDialogVC and ruleDialogVCSch are built only when the device supports both split mirror
	 * and volume copy; otherwise they stay null.
	 */
	public RuleDialog2 ruleDialog;
	public RuleDialogVC ruleDialogVC;
	public RuleDialogVCSch ruleDialogVCSch;
	/**
	 * setText replaces this node's user object with the localized agentSnapshotSch text, which the
	 * tree listener then compares against.
	 */
	DefaultMutableTreeNode rootNode;
	/**
	 * Formats the BAT table's time columns; initDateFmt pins it to GMT+0 before any rendering.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	PanelTitle panTitleAgentSchedule;
	
	/** 儲存同步事件 */
	public CopyOnWriteArrayList notifys = new CopyOnWriteArrayList();
	/** 執行同步事件 Thread */
	public NotifyHandleThread notifyThread = new NotifyHandleThread();
    
	//table column widths
	final int COLUMN_WIDTH_FIG = 19;
	/**
	 * A zero width hides the event index column while the value stays in the model.
	 */
	final int COLUMN_WIDTH_INDEX = 0;
	final int COLUMN_WIDTH_TYPE = 95;
	final int COLUMN_WIDTH_TIME = 180;
	final int COLUMN_WIDTH_DESCRIPTION = 900;
	
	// set while the event log is being reloaded
	boolean eventGetting = false;
	
	/**
	 * Builds the dialogs, then the UI, then applies the labels. setText must come after jbInit
	 * because it reads tables and menu items that jbInit creates. Live event loading and
	 * notification handling start only for user level 0 with a connected NDMP server. XdrException
	 * is declared and passed on to the caller.
	 */
	public ScheduleAgentPane(MainFrame parent) 
		throws XdrException
	{	
		this.parent = parent;
		ruleDialog = new RuleDialog2(this);
		
		// Matches jbInit, which adds the create-volume-copy item only with volume copy support and
		// enables it only with split mirror support.
		if (parent.getCurrentDevice().isSplitMirrorSupported() && parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			ruleDialogVC = new RuleDialogVC(this);
			ruleDialogVCSch = new RuleDialogVCSch(parent, 0, 1);
		}
		
		jbInit();
		setText();
		
		// The event log is loaded once, then the pane starts observing the data server and the
		// thread starts. Notifications that update queues right after addObserver wait in notifys
		// until the thread picks them up.
		if (parent.getUserLevel() == 0 && parent.getCurrentDevice().connectedNdmpServer)
		{
			initEvent();
			parent.getCurrentDevice().dataServer.addObserver(this);
			notifyThread.start();
		}
	}

	/**
	 * Only queues the notification and wakes the handler. Reloads and reconnect sleeps therefore
	 * run on NotifyHandleThread, not on the thread that notifies.
	 */
	public void update(Observable observable, Object obj)
	{
		synchronized (notifys)
		{
			notifys.add(obj);
			notifys.notifyAll();
		}
	}
	
	public DefaultMutableTreeNode getRootNode()
	{
		return rootNode;
	}
	
	/**
	 * Pins DATE_FMT to GMT+0, so BAT times render the same whatever the client's time zone.
	 */
	private void initDateFmt ()
	{
		TimeZone Ctlr_TIME_ZONE  = TimeZone.getTimeZone("GMT+0");
    DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
	}//----------------------------------------------------------
	
	/**
	 * Builds every table, popup, radio button and group box, and places the calendar view as the
	 * initial view. At the end it registers this pane for device events unless parent is in dummy
	 * mode.
	 */
	private void jbInit() 
	{	
	initDateFmt();
	// Placeholder label; setText later replaces it with the localized name.
	rootNode = new DefaultMutableTreeNode("Snapshot Schedules");
		calendarPane = new CalendarPane(this, parent);
				
        setBackground(MainFrame.mainBackground);
        this.setLayout(vfLayout1);	
		
		//event table init//
		Vector col_vec = new Vector();
		// Column 0 keeps the literal blank header for the icon; headers from index 1 on are
		// translated keys.
		col_vec.add(col_event[0]);
		for (int i=1; i<col_event.length; i++)
		 col_vec.add(parent.getProperty(col_event[i]));
		// Starts with an empty data vector; initEvent, clearViewLog and recvNotify fill it later.
		// Cells are read-only. getScrollableTracksViewportHeight stretches the table to the
		// viewport when its rows don't fill it, so clicks on the empty area below the rows still
		// reach the table's mouse listener.
		table_event = new JTable ( new Vector(), col_vec)
		{
		    public boolean isCellEditable(int row, int col) 
		    {
				return false;
		    }
		    public boolean getScrollableTracksViewportHeight() 
			{
		        Component parent = getParent();
		        if (parent instanceof JViewport) 
				{
		          if (parent.getHeight() > getPreferredSize().height) return true;
		          else return false;
		        } 
				else return false;
		    }
		};
		jScrollEventTable.getViewport().add(table_event);
		for (int i=0; i<col_event.length; i++)
			table_event.getColumnModel().getColumn(i).setCellRenderer(tableEventRender);	
		table_event.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//end//
		
		//schedules table init//
		Vector col_vec2 = new Vector();
		col_vec2.add(col_schedules[0]);
		for (int i=1; i<col_schedules.length; i++)
		 col_vec2.add(parent.getProperty(col_schedules[i]));
		// Same read-only, viewport-filling setup. A click below the last row gives rowAtPoint -1,
		// which table_schedules_mouseClicked treats as no selection, offering only the create
		// items.
		table_schedules = new JTable ( new Vector(), col_vec2)
		{
		    public boolean isCellEditable(int row, int col) {
			return false;
		    }
		    public boolean getScrollableTracksViewportHeight() 
			{
		        Component parent = getParent();
		        if (parent instanceof JViewport) 
				{
		          if (parent.getHeight() > getPreferredSize().height) 
		          {
		            return true;
		          }
		          else 
		          {
		            return false;
		          }
		        } 
				else 
				{
		          return false;
		        }
		    }
		};
		jScrollScheTable.getViewport().add(table_schedules);
		for (int i=0; i<col_schedules.length; i++)
			table_schedules.getColumnModel().getColumn(i).setCellRenderer(tableSchedulesRender);
		table_schedules.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//end//
		
		//Rules table init//
		Vector col_vec1 = new Vector();
		col_vec1.add(col_Prune[0]);
		for (int i=1; i<col_Prune.length; i++)
		 col_vec1.add(parent.getProperty(col_Prune[i]));
		// Same pattern for the prune rules table. It has no mouse listener, so it only displays
		// the DELBAT rules of the selected schedule.
		table_Prune = new JTable ( new Vector(), col_vec1)
		{
		    public boolean isCellEditable(int row, int col) 
		    {
				return false;
		    }
		    public boolean getScrollableTracksViewportHeight() 
			{
		        Component parent = getParent();
		        if (parent instanceof JViewport) 
				{
		          if (parent.getHeight() > getPreferredSize().height) 
		          {
		            return true;
		          }
		          else 
		          {
		            return false;
		          }
		        } 
				else 
				{
		          return false;
		        }
		    }
		};
		jScrollRuleTable.getViewport().add(table_Prune);
		for (int i=0; i<col_Prune.length; i++)
			table_Prune.getColumnModel().getColumn(i).setCellRenderer(tableRulesRender);
		table_Prune.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//end//
		
		//BAT table init//
		Vector col_vecBAT = new Vector();
		// BAT columns come straight from the device's colBAT list, without localization.
		for (int i=0; i<parent.getCurrentDevice().colBAT.size(); i++)
			col_vecBAT.add(parent.getCurrentDevice().colBAT.get(i));
		table_BAT = new JTable ( new Vector(), col_vecBAT)
		{
		    public boolean isCellEditable(int row, int col) {
			return false;
		    }
		    public boolean getScrollableTracksViewportHeight() 
			{
		        Component parent = getParent();
		        if (parent instanceof JViewport) 
				{
		          if (parent.getHeight() > getPreferredSize().height) 
		          {
		            return true;
		          }
		          else 
		          {
		            return false;
		          }
		        } 
				else 
				{
		          return false;
		        }
		    }
		};
		jScrollBATTable.getViewport().add(table_BAT);
		
		MyRenderer2 tableBATRender = new MyRenderer2();
		for (int i=0; i<col_vecBAT.size(); i++)
		{
			// Only columns 6 and 7 get MyRenderer2, which converts their raw time values; the
			// other columns use the default renderer.
			if (i==6 || i==7)
				table_BAT.getColumnModel().getColumn(i).setCellRenderer(tableBATRender);	
		}
		table_BAT.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//end//
	
		//SCHEDULE table//
			JTableHeader tabHeadHw1 = table_schedules.getTableHeader();
		    tabHeadHw1.setBackground(MainFrame.tableHeaderBackground);
		    tabHeadHw1.setForeground(MainFrame.tableHeaderForeground);
		    tabHeadHw1.setReorderingAllowed(false);
			
			table_schedules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    table_schedules.setSelectionBackground(MainFrame.selectedBackground);
		    table_schedules.setSelectionForeground(MainFrame.selectedForeground);
		    table_schedules.setRowHeight(17);
			
			// Clicks on schedule rows rebuild the prune table and may open popmenu_schedule.
			table_schedules.addMouseListener( new ScheduleAgentPane_table_schedules_mouseAdapter(this) );
		//end//
		//EVENT table//
			JTableHeader tabHeadHw3 = table_event.getTableHeader();
		    tabHeadHw3.setBackground(MainFrame.tableHeaderBackground);
		    tabHeadHw3.setForeground(MainFrame.tableHeaderForeground);
		    tabHeadHw3.setReorderingAllowed(false);
			
			table_event.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    table_event.setSelectionBackground(MainFrame.selectedBackground);
		    table_event.setSelectionForeground(MainFrame.selectedForeground);
		    table_event.setRowHeight(17);
			
			// Clicks on event rows select the row; a right click builds the save and clear popup.
			table_event.addMouseListener( new ScheduleAgentPane_table_event_mouseAdapter(this) );
		//end//
		//Prune Rules table//
			JTableHeader tabHeadHw2 = table_Prune.getTableHeader();
		    tabHeadHw2.setBackground(MainFrame.tableHeaderBackground);
		    tabHeadHw2.setForeground(MainFrame.tableHeaderForeground);
		    tabHeadHw2.setReorderingAllowed(false);
			
			table_Prune.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		    table_Prune.setSelectionBackground(MainFrame.selectedBackground);
		    table_Prune.setSelectionForeground(MainFrame.selectedForeground);
		    table_Prune.setRowHeight(17);
		//end//
				
		add(calendarPane, BorderLayout.CENTER);
				
		// Action commands are fixed English strings that menuItem_sches_actionPerformed matches;
		// only the visible text is localized.
		menuItem_sche0 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_CreateSchedule"));
		menuItem_sche0.setActionCommand("Create New Schedule");
		
		menuItem_sche1 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_EditSchedule"));
		menuItem_sche1.setActionCommand("edit");
		
		menuItem_sche2 = new JMenuItem("Delete");
		menuItem_sche2 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_DeleteSchedule"));
		menuItem_sche2.setActionCommand("Delete");
		
		menuItem_sche3 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_CreateVCSchedule"));
		menuItem_sche3.setActionCommand("Create Volume Copy Schedule");
		
		// Resulting popup order is create, optional create volume copy, edit, delete.
		popmenu_schedule.add(menuItem_sche0);
		if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			popmenu_schedule.add(menuItem_sche3);
			menuItem_sche3.setEnabled(parent.getCurrentDevice().isSplitMirrorSupported());
		}
		popmenu_schedule.add(menuItem_sche1);
		popmenu_schedule.add(menuItem_sche2);


		menuItem_event0 = new JMenuItem(parent.getProperty("SnapshotSchedule_MenuItem_DeleteEvent"));
		menuItem_event0.setActionCommand("Delete before this");
				
		popmenu_event.add(menuItem_event0);
		
		
		// Both adapters start without a schedule; the schedule adapter gets one on each click that
		// opens the popup.
		menuItem_sches_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this, null);
		menuItem_event_action = new ScheduleAgentPane_menuItem_rules_actionAdapter(this, null);
		
		panTitleAgentSchedule = new PanelTitle(parent.getProperty("configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));
		
		menuItem_sche0.addActionListener( menuItem_sches_action );
		menuItem_sche1.addActionListener( menuItem_sches_action );
		menuItem_sche2.addActionListener( menuItem_sches_action );
		menuItem_sche3.addActionListener( menuItem_sches_action );
		menuItem_event0.addActionListener( menuItem_event_action );
		
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		
		rb_CalendarView.setIcon(rb);
		rb_CalendarView.setPressedIcon(rbp);
		rb_CalendarView.setRolloverIcon(rbr);
		rb_CalendarView.setRolloverSelectedIcon(rbrs);
		rb_CalendarView.setSelectedIcon(rbs);
		
		rb_TableView.setIcon(rb);
		rb_TableView.setPressedIcon(rbp);
		rb_TableView.setRolloverIcon(rbr);
		rb_TableView.setRolloverSelectedIcon(rbrs);
		rb_TableView.setSelectedIcon(rbs);
		
		rb_Event.setIcon(rb);
		rb_Event.setPressedIcon(rbp);
		rb_Event.setRolloverIcon(rbr);
		rb_Event.setRolloverSelectedIcon(rbrs);
		rb_Event.setSelectedIcon(rbs);
				
		rb_CalendarView.setBackground(MainFrame.secondBackground);
		rb_TableView.setBackground(MainFrame.secondBackground);
		rb_Event.setBackground(MainFrame.secondBackground);
		
		// The calendar button starts selected, matching the calendarPane that is placed in the
		// panel below.
		rb_CalendarView.setSelected(true);
		rb_CalendarView.addActionListener(new ScheduleAgentPane_rb_CalendarView_actionAdapter(this));
		rb_TableView.addActionListener(new ScheduleAgentPane_rb_tableView_actionAdapter(this));
		rb_Event.addActionListener(new ScheduleAgentPane_rb_Event_actionAdapter(this));
		
		fLayout1.setAlignment(FlowLayout.LEFT);		
		radioButPane.setLayout(fLayout1);
		radioButPane.add(rb_CalendarView);
		radioButPane.add(rb_TableView);
		radioButPane.add(rb_Event);
      
		groupScheViewType.add(rb_CalendarView);
		groupScheViewType.add(rb_TableView);
		groupScheViewType.add(rb_Event);
		
		rb_CalendarView.setText(parent.getProperty("configSnapshot_scheduleCal"));
		rb_TableView.setText(parent.getProperty("configSnapshot_scheduleTabView"));
		rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));
		
		radioButPane.setBackground(MainFrame.mainBackground);
		   
		// The schedule, rule and BAT boxes get a fixed 580x150 preferred size; the event box has
		// none, so the layout sizes it.
		groupBoxScheTable.setLayout(borderLayout1);
		groupBoxScheTable.setFont(new Font("SansSerif", 0, 13));
    groupBoxScheTable.setForeground(Color.black);
		groupBoxScheTable.setVisible(true);
    groupBoxScheTable.setPreferredSize(new Dimension(580, 150));
    
    groupBoxScheTable.setLabel(parent.getProperty("configSnapshot_schedule"));
    groupBoxScheTable.add(jScrollScheTable, BorderLayout.CENTER);
    

		groupBoxEventTable.setLayout(borderLayout3);
    groupBoxEventTable.setFont(new Font("SansSerif", 0, 13));
    groupBoxEventTable.setForeground(Color.black);
		groupBoxEventTable.setVisible(true);
    
    groupBoxEventTable.setLabel(parent.getProperty("configSnapshot_scheduleLog"));
    groupBoxEventTable.add(jScrollEventTable, BorderLayout.CENTER);
    
		groupBoxRuleTable.setLayout(borderLayout2);
    groupBoxRuleTable.setFont(new Font("SansSerif", 0, 13));
    groupBoxRuleTable.setForeground(Color.black);
		groupBoxRuleTable.setVisible(true);
    groupBoxRuleTable.setPreferredSize(new Dimension(580, 150));
    
    groupBoxRuleTable.setLabel(parent.getProperty("configSnapshot_schedulePruneRule"));
    groupBoxRuleTable.add(jScrollRuleTable, BorderLayout.CENTER);
    
		groupBoxBATTable.setLayout(borderLayout4);
    groupBoxBATTable.setFont(new Font("SansSerif", 0, 13));
    groupBoxBATTable.setForeground(Color.black);
		groupBoxBATTable.setVisible(true);
    groupBoxBATTable.setPreferredSize(new Dimension(580, 150));
    
    groupBoxBATTable.setLabel(parent.getProperty("configSnapshot_scheduleSI"));
    groupBoxBATTable.add(jScrollBATTable, BorderLayout.CENTER);
    
    
		jScrollScheTable.getViewport().setBackground(MainFrame.mainBackground);
		jScrollScheTable.setAutoscrolls(true);
		jScrollScheTable.setMinimumSize(new Dimension(580, 150));
		jScrollScheTable.setRequestFocusEnabled(true);
		// JViewport holds a single view, so adding the table again just keeps table_schedules as
		// the view.
		jScrollScheTable.getViewport().add(table_schedules, null);
		
		jScrollEventTable.getViewport().setBackground(MainFrame.mainBackground);
		jScrollEventTable.setAutoscrolls(true);
		jScrollEventTable.setRequestFocusEnabled(true);
		jScrollEventTable.getViewport().add(table_event, null);

		// Final panel order is title, radio row, calendar. Re-adding calendarPane moves it from
		// its earlier BorderLayout.CENTER slot to the end, because Swing removes a component from
		// its parent before adding it again.
		add(panTitleAgentSchedule, null);
		add(radioButPane, null);
   	add(calendarPane, null);
        
        // Equal min, max and preferred widths fix the icon column at 19 pixels.
        table_schedules.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FIG);
		table_schedules.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FIG);
        table_schedules.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH_FIG);
		table_schedules.getColumnModel().getColumn(0).setWidth(COLUMN_WIDTH_FIG);
		
		table_Prune.getColumnModel().getColumn(0).setMinWidth(COLUMN_WIDTH_FIG);
		table_Prune.getColumnModel().getColumn(0).setMaxWidth(COLUMN_WIDTH_FIG);
        table_Prune.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH_FIG);
		table_Prune.getColumnModel().getColumn(0).setWidth(COLUMN_WIDTH_FIG);
		// Zero widths hide the prune table's last start, next start, interval, period and start
		// time columns. Only icon, name, type and status stay visible, though the renderer still
		// handles the hidden columns.
		table_Prune.getColumnModel().getColumn(4).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(4).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(4).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(4).setWidth(0);
		table_Prune.getColumnModel().getColumn(5).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(5).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(5).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(5).setWidth(0);
		table_Prune.getColumnModel().getColumn(6).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(6).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(6).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(6).setWidth(0);
		table_Prune.getColumnModel().getColumn(7).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(7).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(7).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(7).setWidth(0);
		table_Prune.getColumnModel().getColumn(8).setMinWidth(0);
		table_Prune.getColumnModel().getColumn(8).setMaxWidth(0);
        table_Prune.getColumnModel().getColumn(8).setPreferredWidth(0);
		table_Prune.getColumnModel().getColumn(8).setWidth(0);
			
		// Skipped in dummy mode, where no device event listening is set up.
		if (!parent.dummyMode) parent.getCurrentDevice().registerListenEvent(this); 
	}

	/**
	 * Re-reads the localized strings into the tree node, radio buttons, group box labels, column
	 * headers and menu items, and reapplies the event-table column widths. It uses table_event,
	 * ruleDialog and the menu items, so it can run only after jbInit.
	 */
	public void setText()
	{
		rootNode.setUserObject(parent.getProperty("agentSnapshotSch"));
		
		// Event column widths: icon fixed at 19, index hidden at 0, type at least 95, time
		// preferring 180, description preferring 900 so it takes most of the row.
		TableColumn tc = table_event.getColumnModel().getColumn(0);
    	tc.setMinWidth(COLUMN_WIDTH_FIG);
		tc.setMaxWidth(COLUMN_WIDTH_FIG);
    	tc.setPreferredWidth(COLUMN_WIDTH_FIG);
    	tc.setMinWidth(COLUMN_WIDTH_FIG);
    		
    	tc = table_event.getColumnModel().getColumn(1);
    	tc.setMinWidth(COLUMN_WIDTH_INDEX);
		tc.setMaxWidth(COLUMN_WIDTH_INDEX);
    	tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
    	tc.setMinWidth(COLUMN_WIDTH_INDEX);
    		
		tc = table_event.getColumnModel().getColumn(2);
    	tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
    	tc.setMinWidth(COLUMN_WIDTH_TYPE);
  	
		tc = table_event.getColumnModel().getColumn(3);
    	tc.setPreferredWidth(COLUMN_WIDTH_TIME);
    	
		tc = table_event.getColumnModel().getColumn(4);
    	tc.setPreferredWidth(COLUMN_WIDTH_DESCRIPTION);
    		
		rb_CalendarView.setText(parent.getProperty("configSnapshot_scheduleCal"));
		rb_TableView.setText(parent.getProperty("configSnapshot_scheduleTabView"));
		rb_Event.setText(parent.getProperty("configSnapshot_scheduleLog"));
    	
    groupBoxScheTable.setLabel(parent.getProperty("configSnapshot_schedule"));
    groupBoxScheTable.revalidate();
    groupBoxScheTable.repaint();
		groupBoxRuleTable.setLabel(parent.getProperty("configSnapshot_schedulePruneRule"));
    groupBoxRuleTable.revalidate();
    groupBoxRuleTable.repaint();
    groupBoxEventTable.setLabel(parent.getProperty("configSnapshot_scheduleLog"));
    groupBoxEventTable.revalidate();
    groupBoxEventTable.repaint();
    
    panTitleAgentSchedule.setTitle(parent.getProperty("configSnapShotPanel_TitleViewAndEditSnapshotSchedules"));
    		
	// Relabels ruleDialog as well; the volume-copy dialogs are not relabeled here.
	ruleDialog.setText();
			
	// Loops start at 1 so the blank icon headers stay untouched.
	for (int i=1; i<col_Prune.length; i++)
		table_Prune.getColumnModel().getColumn(i).setHeaderValue( parent.getProperty(col_Prune[i]));
	for (int i=1; i<col_schedules.length; i++)
		table_schedules.getColumnModel().getColumn(i).setHeaderValue( parent.getProperty(col_schedules[i]));
	for (int i=1; i<col_event.length; i++)
		table_event.getColumnModel().getColumn(i).setHeaderValue( parent.getProperty(col_event[i]));
		
	menuItem_sche0.setText(parent.getProperty("SnapshotSchedule_MenuItem_CreateSchedule"));
	menuItem_sche1.setText(parent.getProperty("SnapshotSchedule_MenuItem_EditSchedule"));
	menuItem_sche2.setText(parent.getProperty("SnapshotSchedule_MenuItem_DeleteSchedule"));
	menuItem_event0.setText(parent.getProperty("SnapshotSchedule_MenuItem_DeleteEvent"));
		
	// Revalidates and repaints so new headers and labels show at once.
	this.revalidate();
	this.repaint();
	}//----------------------------------------------------------------------
	
	/** Schedule Calendar **/
	public void rb_CalendarView_actionPerformed(ActionEvent e) 
	{	
		// Each view switch rebuilds the children: removing all, then re-adding the title and radio
		// row first keeps them on top. revalidate and repaint are needed because the layout
		// changes while the panel is showing.
		this.removeAll();
				
		this.add(panTitleAgentSchedule, null);
		this.add(radioButPane, null);
		this.add(calendarPane, null);
		this.revalidate();
		this.repaint();
	}
	/** Tabular View **/
	public void rb_TableView_actionPerformed(ActionEvent e) {
		// The tabular view stacks the schedule table above the prune rules table.
		this.removeAll();
			
		this.add(panTitleAgentSchedule, null);
		this.add(radioButPane, null);
		this.add(groupBoxScheTable, null);
		this.add(groupBoxRuleTable, null);
		this.revalidate();
		this.repaint();
	}
	/** Event Log **/
	public void rb_Event_actionPerformed(ActionEvent e) {
		// The event view holds only the event log box under the title and radio row.
		this.removeAll();
			
		this.add(panTitleAgentSchedule, null);
		this.add(radioButPane, null);
		this.add(groupBoxEventTable, null);
		this.revalidate();
		this.repaint();
	}
	
	public TreeSelectionListener getTreeSelectionListener() 
	{
        return treeListener;
    } //-------------------------------------------------

	// 先給預設值
	public DefaultMutableTreeNode getServerNode()
	{
		// Returns a fresh placeholder node on each call, not rootNode, so changes made to rootNode
		// don't show up here.
		return new DefaultMutableTreeNode("Snapshot Schedules");
	}
	
	/**
	 * Init all schedules and Prune rules info...<br>
	 * Be call when user click agents snapshot <b>or</b> after receive a notify.
	 */	
	public void initPane(boolean forceRefresh) throws XdrException 
	{
		// Clears both tables' backing vectors in place; the models are told once below, after the
		// new rows are added.
		DefaultTableModel model = (DefaultTableModel) table_schedules.getModel();
		Vector data = model.getDataVector();
		data.clear();
		
		DefaultTableModel model2 = (DefaultTableModel) table_Prune.getModel();
		Vector data2 = model2.getDataVector();
		data2.clear();
		
		// With forceRefresh the device reloads its schedules first. Without it the cached list is
		// only redrawn, which suits callers that already updated the cache.
		if (forceRefresh) parent.getCurrentDevice().updateSchedules();
		
		// Each kept row holds the same Schedule once per column (10 copies), so a renderer gets
		// the whole schedule in any column. Other types, such as DELBAT prune rules, produce an
		// empty row and are skipped. Example: a CREATEBAT schedule adds a row of 10 references; a
		// DELBAT schedule adds nothing.
		for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
		{
			Vector row = new Vector();
			Schedule sche = (Schedule) i.next();
			//table_schedules
			for (int j=0; j<col_schedules.length; j++)
			{
				// only snapshot, volume copy and mirror main schedules are listed
				if (sche.bu_type.equals("CREATEBAT") || isVolumeCopyMainSche(sche) || sche.bu_type.equals("VOLUMECOPY")
				|| sche.bu_type.equals("STARTASYNCSNAP") || sche.bu_type.equals("STARTASYNC")
				)
					row.add(sche);
			}
			if (row.size() > 0) data.add(row);
		}
		
		// The prune model is announced empty here; table_schedules_mouseClicked refills it below.
		model.fireTableDataChanged();
		model2.fireTableDataChanged();
		// Selecting the first row makes the null-event click below load that schedule's prune
		// rules. With no rows the selected row stays -1 and the prune table stays empty.
		if (model.getRowCount()>0) table_schedules.setRowSelectionInterval(0,0);
		table_schedules_mouseClicked(null);

		// The calendar is refreshed from the same cached schedules.
		calendarPane.calendarUpdate();
		// Only forced refreshes reload the event log.
		if (forceRefresh)											
			initEvent(); // refresh Event log table
	}//-----------------------------------------------------------
	
	
	/**
	 * Init snapshot event log ===>> clear it and add all log again...
	 */
	public void initEvent() throws XdrException
	{
		// Polls in 200 ms steps until a reload already in progress clears eventGetting.
		while (eventGetting)
		{
			try
			{
				Thread.currentThread().sleep(200);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Tool.printDebugMsg(ex);
			}
		}
		// The event popup is disabled while the reload runs and enabled again when it finishes; the
		// finally block clears the flag even if an exception is thrown in between.
		eventGetting = true;
		popmenu_event.setEnabled(!eventGetting);
		try
		{
		
		// getScheduleEvent reloads the device's ScheduleEventList, which then fills the table;
		// each row repeats the event five times, once per column, as in the schedule tables.
		DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
		Vector data3 = model3.getDataVector();
		data3.clear();
	
		parent.getCurrentDevice().getScheduleEvent();
		
		for (Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator(); i.hasNext();)
		{
			Vector row1 = new Vector();
			nEvent event = (nEvent) i.next();
			//table_event
			for (int j=0; j<col_event.length; j++)
			{
				row1.add(event);
			}
			data3.add(row1);
	    }
		
		model3.fireTableDataChanged();
		}
		finally
		{
		eventGetting = false;
		popmenu_event.setEnabled(!eventGetting);
		}
	}//----------------------------------------------------------------------

	/**
	 * Unlike isVolumeMirrorSche, the follow-up THENSYNC and THENSPLIT types are excluded, so only
	 * the main schedule of a mirror group matches.
	 */
	public static boolean isVolumeCopyMainSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") || sche.bu_type.equals("STARTSPLIT") || sche.bu_type.equals("STARTASYNC")
		|| sche.bu_type.equals("STARTASYNCSNAP")
		)
		 return true;
		else return false;
	}
	
	/**
	 * Wider than isVolumeCopyMainSche, since it also accepts THENSYNC and THENSPLIT.
	 * checkIfValidSche uses it to decide that a schedule references an SMP rather than a BAS.
	 */
	public static boolean isVolumeMirrorSche(Schedule sche)
	{
		if (sche.bu_type.equals("STARTSYNC") || sche.bu_type.equals("STARTSPLIT") || sche.bu_type.equals("THENSYNC") 
				|| sche.bu_type.equals("THENSPLIT") || sche.bu_type.equals("STARTASYNC")
				|| sche.bu_type.equals("STARTASYNCSNAP")
		)
		 return true;
		else return false;
	}
	
	/**
	 * Reads every schedule from the server page by page and returns those whose target object no
	 * longer exists or whose status is 0 or 4. It clears the device's cached schedules list first;
	 * the fetched schedules go only into a local list.
	 */
	ArrayList checkIfValidSche (ArrayList scheList)
	{
		ArrayList invalidList = new ArrayList();
		parent.getCurrentDevice().schedules.clear();
			Data.IFT_SCHEDULE_GETALL_REPLY rep;
			ArrayList tmp = new ArrayList();
			ArrayList tmp2 = new ArrayList();
			int st_index = 0;
			try
			{
				// Each call starts at st_index and advances it by return_count until total_count
				// is reached. Example: total_count 25 with 10 per reply gives calls at 0, 10 and
				// 20. An exception ends the loop, and the schedules gathered so far are still
				// checked.
				do 
				{
					rep = (Data.IFT_SCHEDULE_GETALL_REPLY) parent.getCurrentDevice().dataServer.IFT_SCHEDULE_GETALL(st_index, tmp);
					st_index += rep.return_count;
					tmp2.addAll(tmp);
					tmp.clear();
				}
				while (st_index < rep.total_count);
			}
			catch(Exception e) 
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
		
			// Mirror and volume copy schedules store their SMP id after a '+' in targetAuth.pwd;
			// other schedules store a BAS id as the whole pwd. Example: pwd "3+17" looks up SMP
			// 17.
			Iterator i = tmp2.iterator();
			while (i.hasNext())
			{	
				Schedule sche = (Schedule)i.next();
					if (isVolumeMirrorSche(sche) || sche.bu_type.equals("VOLUMECOPY"))
					{
						long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]).longValue();
						DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
						if (dSmp == null || sche.status == 0 || sche.status == 4)
							invalidList.add(sche);
					}
					else
					{
						long basId = Long.valueOf(sche.targetAuth.pwd).longValue();
						DummyBAS dBas = parent.getCurrentDevice().getBAS(basId);
						if (dBas == null || sche.status == 0 || sche.status == 4)
							invalidList.add(sche);
					}
			}
		return invalidList;
	}
	
	/**
	 * Does nothing unless the user level is 0 and the NDMP server is connected. It then updates
	 * the calendar; when the device has an in-band agent and snapshot schedule support, it also
	 * reloads both tables and the event log. An XdrException is only logged.
	 */
	public void refresh()
	{
		if (parent.getUserLevel() == 0 && parent.getCurrentDevice().connectedNdmpServer)
		{
			calendarPane.update();
			if (parent.getCurrentDevice().realDevice.getAgent().inband && parent.getCurrentDevice().supportSnapshot && parent.getCurrentDevice().supportAgentSchedule())
			{
				try 
				{
					initPane(true);
					revalidate();
					repaint();
				} 
				catch (XdrException xde)
				{
					Tool.printDebugMsg(xde);
					xde.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * When its node is chosen in the navigation tree, loads this pane into parent's action view,
	 * under the same device checks as refresh.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener 
	{
        public void valueChanged(TreeSelectionEvent e) 
		{
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();

			// 沒有東西, 直接離開
			if(node == null) return;
	
			// Matches on the localized text that setText stores as rootNode's user object; other
			// nodes are ignored.
			if (node.getUserObject().equals(parent.getProperty("agentSnapshotSch")))
			{
				if (parent.getUserLevel() == 0 && parent.getCurrentDevice().connectedNdmpServer && parent.getCurrentDevice().realDevice.getAgent().inband && parent.getCurrentDevice().supportSnapshot && parent.getCurrentDevice().supportAgentSchedule())
				{
					// 設定游標
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
					parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
					
					// The load runs in the worker's construct. The modal loading dialog is shown
					// after start, and the finally block hides it and restores the cursor whether
					// the load succeeds or throws.
					SwingWorker th = new SwingWorker()
					{
						public Object construct() 
						{
							try
							{
								calendarPane.update();
								try
								{
									initPane(true);
								}
								catch (XdrException xde)
								{
									Tool.printDebugMsg(xde);
									xde.printStackTrace();
									JOptionPane.showMessageDialog(parent, parent.getProperty("configSnapshot_scheduleMsg_initFail"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
								}
								// The action view gets this pane even when initPane failed, so the
								// pane still appears after the error dialog.
								parent.actionViewPane.getViewport().removeAll();
								parent.actionViewPane.getViewport().add(ScheduleAgentPane.this);

								ScheduleAgentPane.this.revalidate();
								ScheduleAgentPane.this.repaint();
							}
							catch (Exception e)
							{
								Tool.printDebugMsg(e);
							}
							finally // 還原游標
							{
								parent.m_loadingDlg.setVisible(false);
	              parent.setCursorStopWait();
							}
							return this;
						}
					};
					th.start();
					parent.m_loadingDlg.setVisible(true);
				}
			}
	  }
	} //----------------------------------------------------------
	
	/**
	 * Every cell value is the row's Schedule, and only its first rule, rules.get(0), is displayed.
	 */
	class TableSchedulesCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The super call applies selection colors and default text; the branches below
			// override text and icon.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Schedule sche = (Schedule) value;
					
			// The icon column switches its icon with the row's selection state.
			if (column==0)
			{
				setText(" ");
				if (isSelected) setIcon(parent.getImageIcon("listViewSelectedIcon"));
				else setIcon(parent.getImageIcon("listViewIcon"));
			}	
			else if (column == 1)
		  {
		    setIcon(null);
		    setText( ((Rule)sche.rules.get(0)).name );
		  }
		  else if (column == 2)
			{
				setIcon(null);
				// Uses the same SMP or BAS id split as checkIfValidSche; a missing target object
				// shows N/A.
				if (isVolumeCopyMainSche(sche) || sche.bu_type.equals("VOLUMECOPY") || sche.bu_type.equals("STARTASYNCSNAP") || sche.bu_type.equals("STARTASYNC"))
				{
					long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]).longValue();
					DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
					if (dSmp != null)
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_SMP")+": "+dSmp.getRealSMP().getSMPIdString());
					else setText("N/A");
				}
				else
				{
					long basId = Long.valueOf(sche.targetAuth.pwd).longValue();
					DummyBAS dBas = parent.getCurrentDevice().getBAS(basId);
					if (dBas != null)
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_BAS")+": "+dBas.getRealBAS().getBASIdString());
					else setText("N/A");
				}
		  }
			
			else if (column==3)
			{
				// Icon comes from the first rule's type: 1 interval, 0 once, 2 repeatedly, none
				// otherwise.
				if ( ((Rule)sche.rules.get(0)).type == 1 )
		  			setIcon(parent.getImageIcon("jobTypeInterval"));
				else if ( ((Rule)sche.rules.get(0)).type == 0)
					setIcon(parent.getImageIcon("jobTypeOnce"));
				else if ( ((Rule)sche.rules.get(0)).type == 2 )
					setIcon(parent.getImageIcon("jobTypeRepeatedly"));
		  		else setIcon(null);
	 	
				// Text is the action followed by the rule kind. Example: a CREATEBAT schedule
				// whose rule has type 4 and every_time 604800 shows "create, Expire before 7
				// days", since 604800/86400 is 7. bu_types not listed here, including STARTASYNC,
				// fall back to "prune".
				String type = "";
				if (sche.bu_type.equals("CREATEBAT"))
					type = "create";
				else if (sche.bu_type.equals("VOLUMECOPY"))
					type = "volume copy";
				else if (sche.bu_type.equals("STARTSYNC"))
					type = "sync";
				else if (sche.bu_type.equals("STARTSPLIT"))
					type = "split then sync";
				else type = "prune";
			
				Rule rule = (Rule) sche.rules.get(0);
				switch (rule.type)
				{
					case 0:
						type += ", Once";
						break;
					case 2:
						type += ", Repeatedly";
						break;
					case 1:
						type += ", Interval";
						break;
					case 3:
						type += ", More than "+rule.every_time;
						break;
					case 4:
						type += ", Expire before "+(rule.every_time/86400)+" days";
						break;
					default:
						setText("Unknown");
						break;
			}
	
			setText(type);
			}
			
			else if (column==4) 
			{
				setIcon(null);
				// When targetAuth.id differs from the device uid, the cell shows the
				// invalid-schedule text instead of the status.
				int suid = Integer.valueOf(sche.targetAuth.id).intValue();
				if (suid != parent.getCurrentDevice().realDevice.uid)
				{
					setText(parent.getProperty("SnapshotSchedule_PruneRuletable_InvalidSche"));
				}
				else
				{
					switch(sche.status)
					{
						case 0:
							//result = "Successfully finished";
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Finish"));
							break;
						case 1:
							//result = "On Schedule";
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_OnSche"));
							break;
						// For status 2 the text depends on bu_type: create, delete, copy, and any
						// other type reads as syncing.
						case 2:
							//result = "On Action";
							if (sche.bu_type.startsWith("CREATEBAT") )
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_CreateBAT"));
							else if (sche.bu_type.startsWith("DELBAT"))
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_DelBAT"));
							else if (sche.bu_type.equals("VOLUMECOPY"))
								setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Copying"));
							else setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Syncing"));
							break;
						case 3:
							//result = "Error";
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Error"));
							break;
						case 4:
							//result = "Disabled";
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Disable"));
							break;
						default:
							setText("");
					} //---------------------------------------
			}
			}
			
			else if (column==5)
			{
				setIcon(null);
				// Times of 0 or less show blank; positive values go straight to Date as
				// milliseconds.
				if(sche.last_time <= 0)
				{
					setText("");
				}
				else 
				{
					setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
				}
			}
			
			else if (column==6) 
			{
				setIcon(null);
					if(sche.next_time <= 0)
					{
						setText("");
					}
					else 
					{
						setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
					}
			}
			
			else if (column==7)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				// Only interval rules (type 1) have a time window, shown as from ~ to.
				if (rule.type == 1)
					setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time))+" ~ "+Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
				else setText("");
			}
			
			else if (column==8)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				// Every rule type except 0 gets a period text.
				if (rule.type != 0)
				{
					Calendar tmp = Calendar.getInstance();
					switch (rule.period)
					{
						case 1:	// hourly
							setText("Every "+ntool.Tool.num2str(rule.every_time,2,10,' ')+" Hour");
							break;
						case 2:	// daily
							// Daily every_time holds minutes after midnight. Example: 150 gives
							// hour 2 and minute 30, set on today's date and formatted with
							// FORMAT_HOUR.
							int hr = rule.every_time / 60;
							int min = rule.every_time % 60;
							tmp.set(Calendar.HOUR_OF_DAY, hr);
							tmp.set(Calendar.MINUTE, min);
							setText("Daily on "+Rule.FORMAT_HOUR.format(tmp.getTime()));
							break;
						case 3: // weekly
							// Weekly every_time is used directly as Calendar.DAY_OF_WEEK, where 1
							// is Sunday and 7 is Saturday.
							tmp.set(Calendar.DAY_OF_WEEK, rule.every_time);
							setText("Weekly on "+Rule.FORMAT_WEEK.format(tmp.getTime()));
							break;
						case 4: // monthly
							setText("Monthly on "+ntool.Tool.num2str(rule.every_time,2,10,' '));
							break;
						default:
							setText("");
					}
				}
		  else setText("");
			}
			
			else if (column==9)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				// The start time column is the first rule's on_time.
				setText( Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
			}
			
			return this;
		}
	}
	
	/**
	 * Same cell conventions as TableSchedulesCellRender, but without the target column and the uid
	 * check, so type and every column after it sit one place further left.
	 */
	class TableRulesCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Schedule sche = (Schedule) value;
					
			// This if is separate from the chain below, so column 0 matches none of the later
			// branches and keeps only its icon.
			if (column==0)
			{
				setText(" ");
				setIcon(parent.getImageIcon("listViewOnlyIcon"));
			}	
			if (column == 1)
		  {
				setText(((Rule)sche.rules.get(0)).name);
				setIcon(null);
		  }
		  else if (column == 2)
			{
				setIcon(null);
					String type = "";
					// table_schedules_mouseClicked fills this table only with DELBAT schedules, so
					// the action part reads "prune" for those rows.
					if (sche.bu_type.equals("CREATEBAT"))
						type = "create";
					else type = "prune";
			
					Rule rule = (Rule) sche.rules.get(0);
					switch (rule.type)
					{
						case 0:
							type += ", Once";
							break;
						case 2:
							type += ", Repeatedly";
							break;
						case 1:
							type += ", Interval";
							break;
						case 3:
							type += ", More than "+rule.every_time;
							break;
						case 4:
							type += ", Expire before "+(rule.every_time/86400)+" days";
							break;
						default:
							setText("Unknown");
							break;
					}
	
					setText(type);
			}
			else if (column==3)
			{
				setIcon(null);
				switch(sche.status)
				{
					case 0:
						//result = "Successfully finished";
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Finish"));
						break;
					case 1:
						//result = "On Schedule";
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_OnSche"));
						break;
					case 2:
						//result = "On Action";
						if (sche.bu_type.startsWith("CREATEBAT") )
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_CreateBAT"));
						else if (sche.bu_type.startsWith("DELBAT"))
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_DelBAT"));
						else if (sche.bu_type.equals("VOLUMECOPY"))
							setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Copying"));
						else setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Syncing"));
						break;
					case 3:
						//result = "Error";
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Error"));
						break;
					case 4:
						//result = "Disabled";
						setText(parent.getProperty("SnapshotSchedule_PruneRuletable_Disable"));
						break;
					default:
						setText("");
				}
			}
			
			else if (column==4)
			{
				setIcon(null);
				if(sche.last_time <= 0)
				{
					setText("");
				}
				else 
				{
					setText(Rule.FORMAT_TIME2.format(new Date(sche.last_time)));
				}
			}
			
			else if (column==5) 
			{
				setIcon(null);
					if(sche.next_time <= 0)
					{
						setText("");
					}
					else 
					{
						setText(Rule.FORMAT_TIME2.format(new Date(sche.next_time)));
					}
			}
			
			else if (column==6)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				if (rule.type == 1)
					setText(Rule.FORMAT_TIME.format(new Date(rule.interval_from_time))+" ~ "+Rule.FORMAT_TIME.format(new Date(rule.interval_to_time)));
				else setText("");
			}
			
			else if (column==7)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				if (rule.type != 0)
				{
					Calendar tmp = Calendar.getInstance();
					switch (rule.period)
					{
						case 1:	// hourly
							setText("Every "+ntool.Tool.num2str(rule.every_time,2,10,' ')+" Hour");
							break;
						case 2:	// daily
							int hr = rule.every_time / 60;
							int min = rule.every_time % 60;
							tmp.set(Calendar.HOUR_OF_DAY, hr);
							tmp.set(Calendar.MINUTE, min);
							setText("Daily on "+Rule.FORMAT_HOUR.format(tmp.getTime()));
							break;
						case 3:	// weekly
							tmp.set(Calendar.DAY_OF_WEEK, rule.every_time);
							setText("Weekly on "+Rule.FORMAT_WEEK.format(tmp.getTime()));
							break;
						case 4:	// monthly
							setText("Monthly on "+ntool.Tool.num2str(rule.every_time,2,10,' '));
							break;
						default:
							setText("");
					}
				}
		  else setText("");
			}
			else if (column==8)
			{
				setIcon(null);
				Rule rule = (Rule) sche.rules.get(0);
				setText( Rule.FORMAT_TIME2.format(new Date(rule.on_time)));
			}
			return this;
		}
	}
	
	/**
	 * Every cell value is the row's nEvent; an event type missing from a switch keeps the text
	 * that super set.
	 */
	class TableEventLogCellRender extends DefaultTableCellRenderer 
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			nEvent event = (nEvent) value;
			
			if (column==0)
			{
				// negative types use the blinking icons
				ImageIcon iconSeverity = null;
				// Column 0 shows only an icon. Example: type 3 shows the error icon, and type -4
				// the animated create icon.
				int type = event.type;
				switch (type)
				{
					case -6:
						iconSeverity = parent.getImageIcon("scheduleVolMirrorBlinkIcon");
						// Each render attaches an observer bound to this row and column, so new
						// animation frames repaint just this cell.
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -5:
						iconSeverity = parent.getImageIcon("scheduleVolMirrorBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -4:
						iconSeverity = parent.getImageIcon("scheduleEventCreateBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -2:
						iconSeverity = parent.getImageIcon("scheduleEventDelBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);
						setText("");
						break;
					case -1:
						iconSeverity = parent.getImageIcon("scheduleEventCreateBlinkIcon");
						iconSeverity.setImageObserver(new CellImageObserver(table, row, column));
						setIcon(iconSeverity);	
						setText("");
						break;
					case 1:
						setIcon(parent.getImageIcon("scheduleEventCreateIcon"));	
						setText("");
						break;
					case 2:
						setIcon(parent.getImageIcon("scheduleEventDelIcon"));
						setText("");
						break;
					case 3:
						setIcon(parent.getImageIcon("scheduleEventErrorIcon"));
						setText("");
						break;
					case 4:
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));	
						setText("");
						break;
					case 5:
					case 9:
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));	
						setText("");
						break;
					case 6:
						setIcon(parent.getImageIcon("scheduleVolMirrorIcon"));
						setText("");
						break;
					case 7:
						setIcon(parent.getImageIcon("scheduleSyncErrorIcon"));
						setText("");
						break;
					case 8:
						setIcon(parent.getImageIcon("scheduleVolCopyIcon"));
						setText("");
						break;
				}
			}
			else if (column == 1)
			{
		  	setIcon(null);
		  	setText(String.valueOf(event.index));
		  }
			
		  else if (column == 2)
			{
				// Types 3 and 7 both read Error; each label is repeated as the tooltip.
				switch(event.type)
				{
				case 1:
					setIcon(null);
					setText("Take Snapshot");
					setToolTipText("Take Snapshot");
			  		break;
				case 2:
					setIcon(null);
					setText("Prune Snapshot");
					setToolTipText("Prune Snapshot");
			  		break;
				case 3:
				case 7:
					setIcon(null);
					setText("Error");
					setToolTipText("Error");
			  		break;
				case 4:
					setIcon(null);
					setText("Sync Volume");
					setToolTipText("Sync Volume");
					break;
				case 5:
					setIcon(null);
					setText("Split Volume");
					setToolTipText("Split Volume");
			  		break;
				case 6:
					setIcon(null);
					setText("Sync+Split Volume");
					setToolTipText("Sync+Split Volume");
			  		break;
				case 8:
					setIcon(null);
					setText("Copy Volume");
					setToolTipText("Copy Volume");
			  		break;
				case 9:
					setIcon(null);
					setText("Async Volume");
					setToolTipText("Async Volume");
			  		break;
				}
			}//-----------------------------
			else if (column == 3)
			{
				// Uses the client's default time zone, unlike DATE_FMT, which is pinned to GMT+0;
				// event.time is read as milliseconds.
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy MMM dd HH:mm:ss" );
				setText(sdf.format(new Date(event.time)));
				setToolTipText(sdf.format(new Date(event.time)));
				setIcon(null);
		  }
		
			else if (column == 4)
			{
				setIcon(null);
				setText(event.msg);
				setToolTipText(event.msg);
		  }
		  
  			return this;
		}
	}
	
	/**
	 * Called by the table's mouse listener, and with null from initPane. It resolves the row,
	 * selects it, and refills the prune table with the DELBAT schedules of the same group. On a
	 * popup click it then sets up and shows popmenu_schedule.
	 */
	public void table_schedules_mouseClicked(MouseEvent e)
	{
		
		Schedule selSche = null;
		int index = table_schedules.getSelectedRow();
		int col = 0;
		
		if (e != null)
		{
			// A real click uses the row and column under the pointer, not the earlier selection; a
			// point outside every row gives -1.
			index = table_schedules.rowAtPoint(new Point(e.getX(), e.getY()));
			col = table_schedules.columnAtPoint(new Point(e.getX(), e.getY()));
		}
		else col = 0;
		
		// The selection moves to the clicked cell before the prune table is rebuilt, so the two
		// tables stay in step.
		table_schedules.changeSelection(index, col, false, false);
		
		DefaultTableModel model = (DefaultTableModel) table_Prune.getModel();
		Vector data = model.getDataVector();
		data.clear();
		
		if (index>=0)
		{
			// Column 0 of the model holds the row's Schedule, like every other column.
			selSche = (Schedule)table_schedules.getModel().getValueAt(index, 0);
						
		for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
		{
			Vector row = new Vector();
			Schedule targetSche = (Schedule) i.next();
			//table_Prune
			for (int j=0; j<col_Prune.length; j++)
			{
				// Prune rows are the DELBAT schedules that share the selected schedule's group
				// number. The inner loop repeats the match, so each such row gets one copy per
				// column (9).
				if (selSche.group == targetSche.group && targetSche.bu_type.equals("DELBAT"))
					row.add(targetSche);
			}
			if (row.size() > 0) data.add(row);
	    } //-------------------------------------------------
		}
		model.fireTableDataChanged();

		// The popup opens on the platform popup trigger, on button 3, or on a left click in the
		// icon column; any other click only updates the prune table.
		if (e!=null)
    if ( e.isPopupTrigger() || e.getButton() == e.BUTTON3 || (col==0 && e.getButton()==e.BUTTON1))
	  {
	  	menuItem_sche0.setVisible(true);
	  	
	  	if (selSche!=null && selSche.status == 4 && selSche.status == 0)
	  	{
	  		menuItem_sche1.setVisible(false);
	  		menuItem_sche2.setVisible(false);
	  	}
	  	else if (selSche==null )
	  	{
	  		menuItem_sche1.setVisible(false);
	  		menuItem_sche2.setVisible(false);
	  	}
	  	else
	  	{
	  		// The clicked schedule goes into the adapter before the menu shows, so edit and delete
	  		// target this row.
	  		menuItem_sches_action.setSchedule(selSche);
	  		menuItem_sche1.setVisible(true);
	  		menuItem_sche2.setVisible(true);
	  	}
	  	
	  	// The volume copy item needs split mirror support and a volume copy expiry value other
	  	// than 0xFFFF and 0xFFFE. Create and edit need snapshot support with the same rule applied
	  	// to the data service expiry. Delete is not gated by either check.
	  	boolean VolCopyCanUse = parent.getCurrentDevice().isSplitMirrorSupported() 
	  	&& (parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFF 
	  	&& parent.getCurrentDevice().getVolCopyExpiredDay() != 0xFFFE);
	  	
	  	boolean DataServiceCanUse = parent.getCurrentDevice().supportSnapshot  
	  	&& (parent.getCurrentDevice().getDataServiceExpiredDay() != 0xFFFF
	  	&& parent.getCurrentDevice().getDataServiceExpiredDay() != 0xFFFE);
	  	
	  	if (VolCopyCanUse) 
	  		menuItem_sche3.setEnabled(true);
	  	else 
	  		menuItem_sche3.setEnabled(false);
	  	
	  	if (DataServiceCanUse) 
	  	{
	  		menuItem_sche0.setEnabled(true);
	  		menuItem_sche1.setEnabled(true);
	  	}
	  	else 
	  	{
	  		menuItem_sche0.setEnabled(false);
	  		menuItem_sche1.setEnabled(false);
	  	}
	    // Shown relative to the table, at the click position.
	    popmenu_schedule.show(table_schedules, e.getX(), e.getY());
	  }
	  
  }//------------------------------------------------------------
	
		/**
		 * Sends sch together with every cached schedule of its group (for example a CREATEBAT and
		 * its DELBAT prune rule) in one IFT_SCHEDULE_DEL request, then reloads the cache. On an
		 * XdrException the error is logged and the cache is not reloaded.
		 */
		private void delSche (Schedule sch)
		{
			try
			{
				ArrayList schs = new ArrayList();
				schs.add(sch);
				for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
				{
					Schedule sch2 = (Schedule) i.next();
					if (sch2.group == sch.group)
						schs.add( sch2 );
			 	}
				parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(schs);
				parent.getCurrentDevice().updateSchedules();
			}
			catch (XdrException ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	
	/**
	 * Handles the schedule popup menu items: create, create volume copy schedule, edit and delete.
	 */
	public void menuItem_sches_actionPerformed(ActionEvent e, Schedule sch, Date d) 
	{ 
		// Any exception from a branch, including a failed initPane, shows the server connection
		// error dialog.
		try
		{
		  JMenuItem item = (JMenuItem) e.getSource();
	  	if (item == null) return;
	  	
	  	// Branches are picked by the action commands set in jbInit; "Delete" is matched by prefix.
	  	if ( item.getActionCommand().equals("Create New Schedule") )
	  	{
	  		ruleDialog.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), d, 0);
	  	}
	  	else if (item.getActionCommand().equals("Create Volume Copy Schedule") )
	  	{
	  		ruleDialogVC.showNew(parent.getProperty("configSnapshot_scheduleNewSch"), d, 0);
	  	}
	  	else if (item.getActionCommand().startsWith("Delete") )
	  	{
		  	JOptionPanel msg = parent.msg;
		  			  	  	
		  	// Main mirror schedules are deleted as a group after the user answers yes.
		  	if ( isVolumeCopyMainSche(sch) )
		  	{
			  	if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelConfirm")+" ?", parent.getProperty("notificationDialogTitle_Question") , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION)
			  	{
			  		delSche( sch );
			  	}
	  	  }
	  		else if ( sch.bu_type.equals("VOLUMECOPY") )
	  		{
						// The SMP id is read before confirming, so the pair can be removed right
						// after its schedules.
						long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]).longValue();
		  			DummySMP dSmp = parent.getCurrentDevice().getSMP(smpId);
			  		
			  	if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelConfirm")+" ?", parent.getProperty("notificationDialogTitle_Question") , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION)
			  	{
			  		delSche( sch );
			  		// Source and destination SMS are kept before delMe, so they can still be
			  		// removed once the SMP is gone.
			  		SMS tempSrcSMS = dSmp.getRealSMP().sourceSMS;
			  		SMS tempDstSMS = dSmp.getRealSMP().destinationSMS;
			  		dSmp.getRealSMP().delMe();
			  		
			  		// polls the pair until refreshing it fails, then removes the leftover SMS
			  		try
			  		{	
			  			while (true)
			  			{
			  				try
			  				{
			  					Thread.sleep(500);
			  				}
			  				catch (InterruptedException ee)
			  				{
			  					ee.printStackTrace();
			  				}
			  				dSmp.getRealSMP().device.refreshEIObjectData(dSmp.getRealSMP());
			  				if (dSmp.getRealSMP().getCreateTime() != 0 && dSmp.getRealSMP().getCreateTime() != -1)
			  			        continue;
			  			}	
			  		}
			  		catch (Exception e1)
			  		{
			  		  // After the pair is gone, the device's SMS and SMP objects are reloaded. The
			  		  // source SMS is removed only when no remaining SMP has a source with the
			  		  // same affiliated logical media id; the destination SMS is always removed.
			  		  parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
			  		  ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
			  		  boolean foundAnotherSrcSMS = false;
			  	  	  for (Iterator i = SMPList.iterator(); i.hasNext();)
			  		  {
			  			  SMP existedSMP = (SMP)i.next();
			  			  if (existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId())
			  			  {
			  				  foundAnotherSrcSMS = true;
			  				  break;
			  			  }
			  		  }

			  		
			  		  if (!foundAnotherSrcSMS) tempSrcSMS.delMe();
			  		  tempDstSMS.delMe();	
			  		}
			  	}
	  		}
	  		else
	  		{
			  			// Other schedules use the generic delete confirmation text.
			  			if (msg.showConfirmDialog(parent.getProperty("configSnapshot_scheduleMsgDelHappen"), parent.getProperty("notificationDialogTitle_Question") , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION)
			  	{
			  		delSche( sch );
			  	}
	  		}
	  	  	
	  	}
	  	else //edit
	  	{
	  		Schedule schPrune = null;
	  		Schedule schLocalAsync = null;
	  		
	  		// Editing works from the group's CREATEBAT schedule: a selected DELBAT or CREATEBATS
	  		// is replaced by it when one exists.
	  		if ( sch != null && (sch.bu_type.equalsIgnoreCase("DELBAT") || sch.bu_type.equalsIgnoreCase("CREATEBATS")) )
	  		{
	  			for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
		  		{
		  			Schedule tsch = (Schedule)i.next();
		  			if ( tsch.bu_type.equalsIgnoreCase("CREATEBAT") && tsch.group == sch.group)
	  				{
	  					sch = tsch;
	  					break;
	  				} 
		  		}
	  		}
		  		
  			// Finds the group's DELBAT prune schedule; schPrune stays null when the group has
  			// none.
  			for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
	  		{
	  			Schedule tsch = (Schedule)i.next();
	  			if (tsch.bu_type.equalsIgnoreCase("DELBAT") && tsch.group == sch.group)
  				{
  					schPrune = tsch;
  					break;
  				} 
	  		}
	  		
	  		boolean foundLocalAsync = false;
	  		// A STARTSYNC schedule may have a THENSPLIT partner in its group, and that partner
	  		// gets the same rules when the edit is saved.
	  		if (sch.bu_type.equalsIgnoreCase("STARTSYNC"))
  			{
  				for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
		  		{
		  			Schedule tsch = (Schedule)i.next();
		  			if (tsch.bu_type.equalsIgnoreCase("THENSPLIT") && tsch.group == sch.group)
		  			{
		  				foundLocalAsync = true;
		  				schLocalAsync = tsch;
		  				break;
		  			}
		  		}
  			}
  			
	  		if ( isVolumeCopyMainSche(sch) || sch.bu_type.equals("STARTASYNCSNAP")
	  		|| sch.bu_type.equals("STARTASYNC"))
	  		{
	  			System.out.println("[Robin Test] Edit Location 1");
	  			// The new dialog is used only when the supportNewScheUI setting is exactly "true";
	  			// otherwise the older dialog edits the schedule.
	  			if (parent.getSets("supportNewScheUI").equals("true"))
	  			{
	  				// Slot 1 stays null when the group has no prune schedule, and the dialog's
	  				// prune part is then disabled.
	  				Schedule[] sches = new Schedule[2];
	  				sches[0] = sch;
	  				
	  				ArrayList source = new ArrayList();
		  			source.add(sch.targetAuth.pwd);
		  			NewRuleDialogVM newRuleDialog = new NewRuleDialogVM(parent, "", source);
		  			
		  			if (schPrune != null)
		  			{
		  				sches[1] = schPrune;
		  				newRuleDialog.setPruneFunctionEnabled(true);
		  			}
		  			else newRuleDialog.setPruneFunctionEnabled(false);
	  				
		  			newRuleDialog.setValue(sches);
		  			newRuleDialog.setVisible(true);
		  			
		  			
		  			
		  			// Results are read as soon as setVisible returns. An empty rule list means
		  			// nothing to save, and the method returns before initPane(false).
		  			ArrayList rules = newRuleDialog.getScheduleRules();		  			
		  			ArrayList rulesPrune = new ArrayList();
		  			if (newRuleDialog.isPruneFunctionEnabled())
		  			{
		  				rulesPrune.add(newRuleDialog.getPruneRule());
		  			}
		  			
		  			if (rules.size() == 0) return;
		  			
		  			try
					{
	  					// Replacing the rules and sending the schedule through IFT_SCHEDULE_ADD
	  					// updates it on the server; the partner and the prune schedule are sent
	  					// the same way.
	  					sch.rules.clear();
	  					sch.rules.addAll(rules);
	  					
	  					ArrayList newSchs = new ArrayList();
	  					newSchs.add(sch);
	  					parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD( newSchs );
	  					
	  					if (foundLocalAsync && schLocalAsync != null)
	  					{
	  						schLocalAsync.rules.clear();
	  						schLocalAsync.rules.addAll(rules);
	  						newSchs = new ArrayList();
		  					newSchs.add(schLocalAsync);
		  					parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD( newSchs );
	  					}
	  					
	  					if (newRuleDialog.isPruneFunctionEnabled())
			  			{
			  				schPrune.rules.clear();
		  					schPrune.rules.addAll(rulesPrune);
		  					ArrayList newSchsPrune = new ArrayList();
		  					newSchsPrune.add(schPrune);
		  					parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD( newSchsPrune );
			  			}
	  					
	  					// Reloads the cache, then refreshes through parent's scheduleAgentPane.
	  					// Any failure in this block shows the add-failed dialog and returns.
	  					parent.getCurrentDevice().updateSchedules();
	  					parent.scheduleAgentPane.refresh();
		  			}
					catch (Exception e1) 
					{
						e1.printStackTrace();
						JOptionPane.showMessageDialog(parent, parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
						return;
					}
	  			}
	  			else ruleDialogVC.showSchedule(sch, 1);
	  		}else if (sch.bu_type.equals("VOLUMECOPY") ) 
	  		{
	  			System.out.println("[Robin Test] Edit Location 2");
	  			// Stand-alone VOLUMECOPY schedules are edited in ruleDialogVCSch.
	  			ruleDialogVCSch.showSchedule(sch);
	  		}
	  		else
	  		{
	  			System.out.println("[Robin Test] Edit Location 3");
	  			if (parent.getSets("supportNewScheUI").equals("true"))
	  			{
	  				// Snapshot schedules pass their own target plus the target of each CREATEBATS
	  				// schedule in the group as sources.
	  				Schedule[] sches = new Schedule[2];
	  				sches[0] = sch;
	  				sches[1] = schPrune;
	  				
	  				ArrayList source = new ArrayList();
		  			source.add(sch.targetAuth.pwd);
	  				for (Iterator i = parent.getCurrentDevice().schedules.iterator(); i.hasNext();)
			  		{
			  			Schedule tsch = (Schedule)i.next();
			  			if ( tsch.bu_type.equalsIgnoreCase("CREATEBATS") && tsch.group == sch.group)
		  				{
		  					source.add(tsch.targetAuth.pwd);
		  				} 
			  		}
	  				
	  				NewRuleDialog newRuleDialog = new NewRuleDialog(parent, "", source);
	  				
	  				newRuleDialog.setValue(sches);
		  			newRuleDialog.setVisible(true);
		  			
		  			ArrayList rules = newRuleDialog.getScheduleRules();		  			
		  			ArrayList rulesPrune = new ArrayList();
		  			// Unlike the mirror branch, this branch always reads and saves the prune rule.
		  			rulesPrune.add(newRuleDialog.getPruneRule());
		  			
		  			if (rules.size() == 0) return;
		  			
		  			try
					{
	  					sch.rules.clear();
	  					sch.rules.addAll(rules);
	  					
	  					ArrayList newSchs = new ArrayList();
	  					newSchs.add(sch);
	  					parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD( newSchs );
	  					
	  					schPrune.rules.clear();
	  					schPrune.rules.addAll(rulesPrune);
	  					ArrayList newSchsPrune = new ArrayList();
	  					newSchsPrune.add(schPrune);
	  					parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD( newSchsPrune );
	  					
	  					parent.getCurrentDevice().updateSchedules();
	  					
	  					parent.scheduleAgentPane.refresh();
		  			}
					catch (Exception e1) 
					{
						e1.printStackTrace();
						JOptionPane.showMessageDialog(parent, parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
						return;
					}
	  			}
	  			else
	  			{
	  				// Without the new UI, ruleDialog edits the schedule.
	  				ruleDialog.showSchedule(sch, 1);
	  			}
	  		}
	  	}
		  	
	  // Redraws both tables from the device cache after every branch that did not return early.
	  initPane(false);
		}
		catch(Exception ex)
		{
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, parent.getProperty("configSnapshot_scheduleMsgSeverConError"), parent.getProperty("MessageTitleError") , JOptionPane.ERROR_MESSAGE);
		}
  }//--------------------------------------------------------------------------
	
	/**
	 * Selects the clicked event row; the popup built by maybeShowPopup reads this selection to get
	 * the delete-before index.
	 */
	public void table_event_mouseClicked(MouseEvent e)
	{
		int index = table_event.getSelectedRow();
		int col = 0;
		if (e != null)
		{
			index = table_event.rowAtPoint(new Point(e.getX(), e.getY()));
			col = table_event.columnAtPoint(new Point(e.getX(), e.getY()));
		}
		else col = 0;
		table_event.changeSelection(index, col, false, false);

		if ( e.isPopupTrigger() || e.getButton() == e.BUTTON3)
	  {
	  	  maybeShowPopup(e);	// Save log to file or drop log
	  }
  }//-----------------------------------------------------------
	
	/**
	 * Highest index in the cached event list, or 0 when the list is empty; clearing the whole log
	 * uses it as the bound.
	 */
	private long getMaxEventIndex()
	{
		long max = 0;
		
		for (Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator(); i.hasNext();)
		{
			nEvent evt = (nEvent) i.next();
			if (evt.index > max)
				max = evt.index;
		}//------------------------------------------------------
		
		return max;
	}
	
	/**
	 * Save snapshot event log to file or drop(Delete) snapshot event log...<br>
	 * Be @ call when user click right mouse button(with menu pop up) on snapshot event log table.
	 */
	private void maybeShowPopup(MouseEvent e) 
	{
		// 右鍵
		if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) 
	    {
	    	// A new menu is built on each right click, so its items match the current rows and
	    	// user level.
	    	JPopupMenu popup = new JPopupMenu();
			DefaultTableModel evtTableModel = (DefaultTableModel)table_event.getModel();
			
			/**  Save snapshot event pop menu item */
			if (evtTableModel != null && evtTableModel.getDataVector().size() >= 0) 
			{
		        JMenuItem output = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
		        output.addActionListener(
		        new ActionListener()
				{
				  public void actionPerformed(ActionEvent e)
				  {
		      	// The save dialog starts in the working directory with a text-file filter; ".txt"
		      	// is appended when missing. Example: "log" becomes "log.txt".
		      	JFileChooser fc = new JFileChooser(".");
	    			OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
	    			fc.setFileFilter(filter);
	    			int rc = fc.showSaveDialog(parent);
	    			if (rc == JFileChooser.APPROVE_OPTION) 
	    			{
	    				String name = fc.getSelectedFile().toString();
	    				if (!name.toLowerCase().endsWith(".txt"))
	    				{
	    					name = name + ".txt";
	    				}
	    				
	    				File f = new File (name);
	    				try 
	    				{
							SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
							// Writes a header (save time, model name, serial number in hex,
							// controller name or N/A when empty) and a blank line. Then comes one
							// fixed-width line per row: index in 16 characters, type in 18, time
							// in 30, then the message, each ending in CRLF. Only opening the file
							// can raise IOException here, because PrintWriter does not throw on
							// write errors.
							PrintWriter out = new PrintWriter(new FileOutputStream(f), true);	// autoflush = true;
							out.write(parent.getProperty("Time") + ":" + sdf.format(new Date()) + "\r\n");
							out.write(parent.getProperty("EvtPaneLogFileModelName") + ":" + parent.getCurrentDevice().getModelName() + "\r\n");
							out.write(parent.getProperty("EvtPaneLogFileSN") + ":" + Long.toHexString(parent.getCurrentDevice().getSerialNumber()) + "\r\n");
							out.write(parent.getProperty("EvtPaneLogFileCtlrName") + ":" + (parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo("") == 0
																?
																parent.getProperty("N/A")
																:
																parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName()) + "\r\n\r\n");
							out.write(String.format("%-16s%-18s%-30s%s", "Index", "Type", "Time", "Description") + "\r\n");
							for (Iterator i = evtTableModel.getDataVector().iterator(); i.hasNext(); )
						  	{
							  	Vector row = (Vector) i.next();
						  	  	// Every column of a row holds the same nEvent, so element 0 is
						  	  	// enough.
						  	  	nEvent evt = (nEvent)row.get(0);
						  	  	out.write(String.format(	"%-16s%-18s%-30s%s", String.valueOf(evt.index), evt.getTypeString(),	sdf.format(new Date(evt.time)),	evt.msg) + "\r\n");
						  	}//------------------------

							out.close();
						} 
	    				catch (IOException ee) 
						{
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
	    			}
				  }//-----------------------------------------------
				});
				popup.add(output);
			}
			
			/** Drop(Delete) snapshot event pop menu item */
			if (evtTableModel != null 
				&& evtTableModel.getRowCount() > 0 
				&& table_event.getRowCount() > 0
				&& parent.UserLevel != 2)
				{
		  		  // The clear options need at least one row and are hidden for user level 2.
		  		  JMenu logMenu = new JMenu(parent.getProperty("EvtPaneMnuClearLogOpt"));
		  		  JMenuItem item1 = new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
		  		  item1.addActionListener(
		  		  new ActionListener() 
		  		  {
						public void actionPerformed(ActionEvent e) 
						{
							try
							{
								// Asks the server to remove events up to the highest cached index,
								// then empties the local list through clearViewLog(0).
								parent.getCurrentDevice().dataServer.IFT_REMOVE_EVENT( (int)getMaxEventIndex() );
								clearViewLog(0); 
							}
							catch (Exception ee)
							{
								Tool.printDebugMsg(ee);
								ee.printStackTrace();
							}
						}
					});
		  		  logMenu.add(item1);
			  	
		  		  // Captured as final when the menu opens, from the row selected at that moment;
		  		  // locally, clearViewLog then drops events with an index at or below it.
		  		  final long index = ((nEvent)evtTableModel.getValueAt(table_event.getSelectedRow(),0)).index;
		  		  JMenuItem item2 = new JMenuItem(parent.getProperty("configSnapshot_scheduleMsgClearLog"));
		  		  item2.addActionListener (
		  		  new ActionListener() 
		  		  {
					public void actionPerformed(ActionEvent e) 
					{
						try
						{
							parent.getCurrentDevice().dataServer.IFT_REMOVE_EVENT((int)index);
							clearViewLog(index);
							// popmenu_event stays disabled until the next initEvent finishes and
							// enables it again.
							popmenu_event.setEnabled(false);
						}
						catch (Exception ee)
						{
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
					}
				}); 
				
				logMenu.add(item2);
				popup.add(logMenu);
			}
			
			popup.show(e.getComponent(), e.getX(), e.getY());
	    }
	}
	
	/**
	 * Removes the events up to the given index (all events when 0) from the local list
	 * and reloads the event log table.
	 */
	public void clearViewLog(long index)
	{
		// Index 0 means clear everything, so it can't request a partial clear. For a partial clear
		// the schedule tables are redrawn first, then events with an index at most the given one
		// are dropped. Example: with indexes 3, 5 and 8, index 5 leaves only 8.
		if (index != 0)
		{
			try
			{
				initPane(false);
			}
			catch (XdrException e)
			{
				e.printStackTrace();
			}
			
			// Iterating over a copy keeps removals from ScheduleEventList from disturbing the
			// loop.
			ArrayList tmp = new ArrayList();
			tmp.addAll(parent.getCurrentDevice().ScheduleEventList);
			for (Iterator i = tmp.iterator(); i.hasNext();)
			{
				nEvent event = (nEvent) i.next();
				if(event.index <= index)
					parent.getCurrentDevice().ScheduleEventList.remove(event);
			}
		}
		else parent.getCurrentDevice().clearAllScheEvent();
		
		// Rebuilds the table from the remaining events, one reference per column.
		DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
		Vector data3 = model3.getDataVector();
		data3.clear();
	
		for (Iterator i = parent.getCurrentDevice().ScheduleEventList.iterator(); i.hasNext();)
		{
			Vector row1 = new Vector();
			nEvent event = (nEvent) i.next();
			//table_event
			for (int j=0; j<col_event.length; j++)
			{
				row1.add(event);
			}
			data3.add(row1);
	    }
		model3.fireTableDataChanged();
	}
	
	/**
	 * Sets the stop flag and wakes the thread if it waits on notifys, so it exits without sitting
	 * out the rest of its 500 ms wait.
	 */
	public void stopNotifyThread()
	{
		this.notifyThread.stop = true;
		synchronized (this.notifys)
		{
			this.notifys.notifyAll();
		}
	}//----------------------------------------------------------
	
	/**
	 * Runs on NotifyHandleThread, one notification at a time. It handles a broken connection, a
	 * schedule change and a new event; any other notification type is ignored.
	 */
	public void recvNotify(Object notify)
	{
		if (notify instanceof Data.IFT_CONNECT_BROKEN_REQUEST) 
		{
			// reconnect every 5 seconds, give up after 6 attempts
			int trys = 0;
			// Each attempt first waits 5 seconds, then reconnects, authenticates and reloads
			// schedules; success marks the connection up and returns. After the sixth failure, at
			// least 30 seconds in, an error dialog appears and the connection is marked down.
			// Meanwhile later notifications wait in the queue.
			do
			{
				try
				{
					Thread.sleep(5000);
					Tool.printDebugMsg("Trying to Reconnect Schedule Agent ...");
					parent.getCurrentDevice().dataServer.connect(7);
					parent.getCurrentDevice().dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "<PASSWORD>");
					parent.getCurrentDevice().updateSchedules();
					Tool.printDebugMsg("Reconnect Successful.");
					// 並改變其 已經連線狀態!!!
					parent.getCurrentDevice().setNdmpConnectionStatus(true);
					return;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					trys++;
					
					if (trys == 6)
					{ 
						JOptionPane.showMessageDialog(parent, parent.getProperty("snapshotSchedule_scheduleConFailed"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
						parent.getCurrentDevice().setNdmpConnectionStatus(false);
						break;
					}
					
					if (trys >= 6) return;
				}
			}//-----------------------------------------------
			while (true);
		} //-------------------------------------------------------------------------------------------------------------------
		else if (notify instanceof Data.IFT_NOTIFY_SCHEDULE_REQUEST)
		{
			try
			{
				// The forced refresh reloads the schedules, the calendar and the event log.
				initPane(true);
				Tool.printDebugMsg("Notify Schedule Request");
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
		else if (notify instanceof Data.IFT_NOTIFY_EVENT_REQUEST)
		{
			ArrayList list = new ArrayList();
			try {
				// Any index other than -1 fetches just that one event through IFT_GET_EVENT. A
				// failed fetch is logged and leaves list empty, so nothing is appended.
				if (((Data.IFT_NOTIFY_EVENT_REQUEST)notify).index == -1) // reload the whole event log
				{
					initEvent();
					return;
				}
				else parent.getCurrentDevice().dataServer.IFT_GET_EVENT((int)(((Data.IFT_NOTIFY_EVENT_REQUEST)notify).index), 1, list);
			} catch (XdrException ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			if (list.size() > 0)
			{
				DefaultTableModel model3 = (DefaultTableModel) table_event.getModel();
				Vector data3 = model3.getDataVector();
				
				Vector row1 = new Vector();
				// The fetched event is appended at the end, repeated once per column.
				for (int j=0; j<col_event.length; j++)
				{
					nEvent event = (nEvent)list.get(0);
					row1.add(event);
				}
				data3.add(row1);
				model3.fireTableDataChanged();
			}
			// Reloads snapshotMaintainPane's BAT table for its selected BAS after each
			// single-event notification; the -1 case returns before reaching this.
			parent.snapshotMaintainPane.initBATTableModel(parent.snapshotMaintainPane.selectedBAS);
		}
		
	}
	
	/**
	 * Each pass takes the oldest notification under the notifys lock, or waits up to 500 ms, and
	 * handles it after releasing the lock so update can keep queuing.
	 */
	class NotifyHandleThread extends Thread
	{
		/**
		 * Set by stopNotifyThread and checked once per pass.
		 */
		boolean stop = false;
		public void run()
		{
			this.setName("NotifyHandleThread");
			try
			{
				while (!stop)
				{
					Object o = null;
					synchronized (notifys)
					{
						if (notifys.size() > 0) o = notifys.remove(0);
						else notifys.wait(500);
					}

					// The catch sits outside the loop, so an exception escaping recvNotify ends
					// the thread.
					if (o!=null) recvNotify(o);
				}
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
			}
			System.out.println("ScheduleAgentPane NotifyHandleThread stop");
		}
	}

	
	/**
	 * Formats the BAT table's time columns 6 and 7, which hold second counts offset by
	 * Device.BASETIME.
	 */
	class MyRenderer2 extends DefaultTableCellRenderer 
	{
	  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	  {
	  	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if(column==6) 
		{
			boolean schedule = false;
			String str = value.toString();
			long time ;
			// A '+' after the first character marks a scheduled time, and the last character is
			// dropped before parsing. Example: "1200+" parses as 1200, and "(Scheduled)" is added
			// to the text.
			if (str.indexOf("+")>0)
			{
				time = Integer.parseInt(str.substring(0,str.length()-1));
				schedule = true;
			}
			else time = Integer.parseInt(str);
			
			if (time > 0) 
			{
				// Adds Device.BASETIME to the stored seconds and multiplies by 1000 to get Date's
				// milliseconds, formatted in GMT+0; a value of 0 or less shows "Not Actived"
				// instead.
				time = (time + Device.BASETIME) * (long)1000;
				Date d = new Date(time);
				if (schedule)
					setText(DATE_FMT.format(d)+"(Scheduled)");
				else setText(DATE_FMT.format(d));
			} 
			else 
			{
				setText("Not Actived");
			}
		} 
		else if (column==7) 
		{
			// Column 7 uses the same conversion without the scheduled marker; 0 or less shows "No
			// Modified".
			long time = Integer.parseInt(value.toString());
		
			if (time > 0) 
			{
				time = (time + Device.BASETIME) * (long)1000;
				Date d = new Date(time);
				setText(DATE_FMT.format(d));
			} 
			else 
			{
				setText("No Modified");
			}
		} 
		
	    return this;
		}
		
	}
	
	/**
	 * Binds an animated icon to one table cell, so each new frame repaints only that cell.
	 */
	class CellImageObserver implements ImageObserver
	{
		JTable table;
		int row;
		int col;
		
		CellImageObserver (JTable table, final int row, final int col)
		{
			this.table = table;
			this.row = row;
			this.col = col;
		}
		
		/**
		 * Returning false once ALLBITS or ABORT is set tells the image producer to stop sending
		 * updates to this observer.
		 */
		public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) 
		{
		    // Repaint the cell once a frame has been drawn
		    if ((flags & (FRAMEBITS | ALLBITS)) != 0) 
		    {
		      // With includeSpacing false, getCellRect gives the cell's own bounds to repaint.
		      Rectangle rect = table.getCellRect(row, col, false);
		      table.repaint(rect);
		    }
		    // Stop updating once the image is complete or was aborted
		    return ((flags & (ALLBITS | ABORT)) == 0);
		  }
	} //-----------------------------------------------------------
	
}
