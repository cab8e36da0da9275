/*
 * Swing panel for the BAS, BAT, SAS, media extent and SMS objects of the current device, in one of
 * two layouts picked by the constructor's type. Type 0 shows a BAS table above a BAT table. Type 1
 * shows SAS and media extent tables side by side above a BAS table, plus an SMS table when volume
 * copy is supported. The tables sit on models owned by parent.getCurrentDevice(), and the
 * init...TableModel methods refill those models from Dummy objects. Clicks and selection changes
 * set the selected* fields and rebuild the popup and command menus, whose commands run device
 * operations, mostly inside a SwingWorker behind the modal freeze dialog.
 */
package veltevan.snapshot;
import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.AncestorEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.ColumnHeaderToolTips;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;
import tool.SwingWorker;
import tool.Tool;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import jalterix.AgentException;
import java.util.Map;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySCSIID;
import veltevan.dialog.DialogInput;
import jalterix.EIException;
import jalterix.Agent;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import java.util.Date;
import veltevan.DummySMP;
import veltevan.job.JobKeyObject;
import javax.swing.DefaultListSelectionModel;
import javax.swing.table.JTableHeader;
import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.event.Event;
import java.util.List;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import veltevan.DummyDrive;
import tool.IftThread;

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall
{

	/**
	 * Icon renderer used for the first columns of the SAS, BAS, BAT and SMS tables. Column 0 gets
	 * a list icon that changes with selection and column 1 gets a fixed icon. Every other column
	 * gets no icon, and when the renderer is used for column 6 its text gains a K suffix.
	 */
	class MyRendererSAS extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The base class sets the value's text, the selection colours and the focus border
			// first, so the branches below only adjust the icon and the text of that same
			// component.
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// One renderer component paints every cell of a column it is set on. The icon is
			// therefore set on every call, and cleared explicitly with null elsewhere, so an icon
			// meant for column 0 never carries over into a later cell.
			if (column == 0) {
				if (isSelected) {
					setIcon(parent.getImageIcon("listViewSelectedIcon"));
				} else {
					setIcon(parent.getImageIcon("listViewIcon"));
				}
			} else if (column == 1) {
				setIcon(parent.getImageIcon("listViewOnlyIcon"));
			} else {
				setIcon(null);
				// The suffix is appended to the value's string form: a value of 2048 is painted as
				// 2048K, while the model keeps the bare number.
				if (column == 6) {
					setText(new StringBuilder(String.valueOf(value.toString()))
							.append("K").toString());
				}
			}
			// Returning the renderer itself is the DefaultTableCellRenderer convention; the table
			// paints it once per cell and then reuses it.
			return this;
		}
	}

	/**
	 * Layout selector passed to the constructor. Value 0 builds the BAS and BAT layout with the
	 * filter radio buttons. Value 1 builds the SAS, media extent, BAS and SMS layout. Most of the
	 * code compares typeToUse with the bare literals 0 and 1 rather than these names, so both must
	 * keep these values.
	 */
	public static final int TYPE_MAINTENANCE = 0;
	public static final int TYPE_CONFIG = 1;
	/**
	 * Left-aligned flow layout for the three BAT filter radio buttons.
	 */
	FlowLayout fLayout1 = new FlowLayout();
	/**
	 * Vertical flow layout for the panel itself; jbInit adds titles, split panes and group boxes
	 * to it from top to bottom.
	 */
	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSASDetails = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSasMeDetails = new VerticalFlowLayout();
	/**
	 * Tree node this pane contributes to the navigation tree. Its user object is the localized
	 * label that NaviTreeSelectionListener compares with the selected node, and setText resets it
	 * whenever texts are reapplied so the two stay equal.
	 */
	DefaultMutableTreeNode rootNode;
	/**
	 * Listener handed out by getTreeSelectionListener; it swaps this pane into the frame's action
	 * view when its node is chosen.
	 */
	NaviTreeSelectionListener treeListener;
	/**
	 * Owning frame. It supplies the current device, localized strings, icons, the user level, the
	 * loading and freeze dialogs and the shared command menu mnuCmd.
	 */
	MainFrame parent;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Tables are created in jbInit on models held by the device object, so code elsewhere that
	 * edits those models changes what these tables show. SMSTable is created only for type 1.
	 */
	JTable BATTable;
	JTable BASTable;
	JTable SMSTable;
	JTable SASTable;
	JTable MediaExtentTable;

	/**
	 * Current selections, written by the click handlers and read by the menu actions. Handlers
	 * that return early leave them unchanged, so an action can still act on an object picked by an
	 * earlier click.
	 */
	public DummySAS selectedSAS = null;
	public DummySASMediaExtent selectedSASMe = null;
	public DummyBAS selectedBAS = null;
	public DummyBAT selectedBAT = null;
	public DummySMS selectedSMS = null;
	/**
	 * The distinct BAS objects of all rows selected in the BAS table, rebuilt on each BAS click.
	 * setGroupLun snapshots exactly this list, and the group LUN item is enabled only when it
	 * holds more than one entry.
	 */
	ArrayList selectedBASs = new ArrayList();
	/**
	 * Schedule dialog opened by purgeBAS for both the backup and the prune commands.
	 */
	SchedulePane purgeFrame;
	/**
	 * Helper frames created once in jbInit and reused. spaceSAS and spaceBAS load the current
	 * threshold into the object before calling showIt, so the frames open with device values.
	 */
	public SpaceThresholdFrame spaceFrame;
	public SASSpaceConfigFrame sasspaceFrame;
	public CreateSASFrame sasFrame;
	public CreateBASFrame basFrame;

	/**
	 * Right-click menu of the SAS table. Every popup has a twin ending in _mnu with its own item
	 * instances, because a Swing item can belong to only one menu at a time. The click handlers
	 * move the _mnu items into parent.mnuCmd.
	 */
	JPopupMenu jPopupMenu3 = new JPopupMenu();
	JMenuItem jMenuItem31 = new JMenuItem();
	JMenuItem jMenuItem32 = new JMenuItem();
	JMenuItem jMenuItem33 = new JMenuItem();
	JMenuItem jMenuItem34 = new JMenuItem();
	JMenuItem jMenuItem35 = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
	JMenuItem jMenuItemRecoverSAS = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();

	/**
	 * Popup for the SMS table; its only item runs deleteSMS through the SAS menu adapter.
	 */
	JPopupMenu jPopupMenuSMS = new JPopupMenu();
	JMenuItem jMenuItemDeleteSMS = new JMenuItem();

	/**
	 * Holding menu for the SAS command items. It is refilled on each SAS click and then emptied
	 * into parent.mnuCmd.
	 */
	JPopupMenu jPopupMenu3_mnu = new JPopupMenu();
	JMenuItem jMenuItem31_mnu = new JMenuItem();
	JMenuItem jMenuItem32_mnu = new JMenuItem();
	JMenuItem jMenuItem33_mnu = new JMenuItem();
	JMenuItem jMenuItem34_mnu = new JMenuItem();
	JMenuItem jMenuItem35_mnu = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();

	/**
	 * Right-click menu of the BAS table. For type 1 jbInit fills it once. For type 0
	 * BASTable_mouseClicked replaces its content with either take snapshot or set group LUN,
	 * depending on how many rows are selected.
	 */
	JPopupMenu jPopupMenu2 = new JPopupMenu();
	JMenuItem jMenuItem21 = new JMenuItem();
	JMenuItem jMenuItem22 = new JMenuItem();
	JMenuItem jMenuItem23 = new JMenuItem();
	JMenuItem jMenuItem24 = new JMenuItem();
	JMenuItem jMenuItem26 = new JMenuItem();
	JMenuItem jMenuItem27 = new JMenuItem();
	JMenuItem jMenuItem28 = new JMenuItem();
	JMenuItem jMenuItem29 = new JMenuItem();
	JMenuItem jMenuItem210 = new JMenuItem();
	JMenuItem jMenuItem211 = new JMenuItem();
	/**
	 * Unmap submenu of the BAS popup; its items are rebuilt from the selected BAS's LUN map on
	 * every click.
	 */
	JMenu jmenuLunMap = new JMenu();

	/**
	 * Holding menu for the BAS command items, emptied into parent.mnuCmd on each BAS click.
	 */
	JPopupMenu jPopupMenu2_mnu = new JPopupMenu();
	JMenuItem jMenuItem21_mnu = new JMenuItem();
	JMenuItem jMenuItem22_mnu = new JMenuItem();
	JMenuItem jMenuItem23_mnu = new JMenuItem();
	JMenuItem jMenuItem24_mnu = new JMenuItem();
	JMenuItem jMenuItem26_mnu = new JMenuItem();
	JMenuItem jMenuItem27_mnu = new JMenuItem();
	JMenuItem jMenuItem28_mnu = new JMenuItem();
	JMenuItem jMenuItem29_mnu = new JMenuItem();
	JMenuItem jMenuItem210_mnu = new JMenuItem();
	JMenuItem jMenuItem211_mnu = new JMenuItem();
	JMenu jmenuLunMap_mnu = new JMenu();

	/**
	 * Bring-online, recover and clear-suspect-data items for a BAS and its owning SAS.
	 * BASTable_mouseClicked enables each one from the matching state flag of the selected BAS.
	 */
	JMenuItem jMenuItemBASBringOnline = new JMenuItem();
	JMenuItem jMenuItemRecoverBAS = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataBAS = new JMenuItem();
	JMenuItem jMenuItemRecoverBASOwnedSAS = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataBASOwnedSAS = new JMenuItem();
	JMenuItem jMenuItemBASBringOnline_mnu = new JMenuItem();
	JMenuItem jMenuItemRecoverBAS_mnu = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataBAS_mnu = new JMenuItem();
	JMenuItem jMenuItemRecoverBASOwnedSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu = new JMenuItem();

	/**
	 * Right-click menu of the BAT table. BATTable_mouseClicked rebuilds it so that it offers only
	 * delete when several rows are selected.
	 */
	JPopupMenu jPopupMenu1 = new JPopupMenu();
	JMenuItem jMenuItem1 = new JMenuItem();
	JMenuItem jMenuItem11 = new JMenuItem();
	JMenuItem jMenuItem12 = new JMenuItem();
	JMenuItem jMenuItem13 = new JMenuItem();
	JMenuItem jMenuItem14 = new JMenuItem();
	JMenuItem jMenuItem15 = new JMenuItem();
	/**
	 * Unmap submenu for BATs; one item per LUN map entry of the selected BAT, rebuilt on every
	 * click.
	 */
	JMenu jMenuBatUnmap = new JMenu();

	/**
	 * Holding menu for the BAT command items, emptied into parent.mnuCmd on each BAT click.
	 */
	JPopupMenu jPopupMenu1_mnu = new JPopupMenu();
	JMenuItem jMenuItem1_mnu = new JMenuItem();
	JMenuItem jMenuItem11_mnu = new JMenuItem();
	JMenuItem jMenuItem12_mnu = new JMenuItem();
	JMenuItem jMenuItem13_mnu = new JMenuItem();
	JMenuItem jMenuItem14_mnu = new JMenuItem();
	JMenuItem jMenuItem15_mnu = new JMenuItem();
	JMenu jMenuBatUnmap_mnu = new JMenu();
	BoxLayout2 boxLayout22 = new BoxLayout2();

	/**
	 * Button groups for information radio buttons; they receive no buttons in the code shown here.
	 */
	ButtonGroup groupInforTypeSAS = new ButtonGroup();
	GroupBox groupBoxBAT = new GroupBox();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	/**
	 * Section titles. Which of them is added depends on the layout type; setText relabels all
	 * three.
	 */
	PanelTitle panTitleSAS, panTitleMaintainBAS, panTitleCfgBAS;

	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout11 = new BorderLayout();
	BorderLayout bLayoutSAS = new BorderLayout();

	JOptionPanel msg;
	VerticalFlowLayout vLayoutBASDetails = new VerticalFlowLayout();
	VerticalFlowLayout vFlowLayoutBASDetails = new VerticalFlowLayout();

	GroupBox groupBoxSAS = new GroupBox();
	GroupBox groupBoxSasMe = new GroupBox();
	GroupBox groupBoxBAS = new GroupBox();
	GroupBox groupBoxSMS = new GroupBox();

	GroupBox groupBASInforType = new GroupBox();
	ButtonGroup groupInforType2 = new ButtonGroup();

	JScrollPane jScrollPane2 = new JScrollPane();
	JScrollPane jScrollPane3 = new JScrollPane();
	JScrollPane jScrollPaneSAS = new JScrollPane();
	JScrollPane jScrollPaneSasMe = new JScrollPane();

	/**
	 * English-locale pattern giving weekday, month name, day of month, 24-hour time and four-digit
	 * year. MyRenderer2 uses it, and jbInit hands the same instance to the device through
	 * setDateFmt so both format times alike.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat(
			"EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	/**
	 * Return button whose text setText sets; it is not placed in any container in this class.
	 */
	JButton butSASClose = new JButton();
	/**
	 * splitPane holds the BAS and SMS group boxes and LeftRightPane holds the SAS and media extent
	 * boxes. Both exist only in the type 1 layout, and splitPane only when volume copy is
	 * supported.
	 */
	JSplitPane splitPane, LeftRightPane;
	JPanel radioButPane = new JPanel();

	/**
	 * Filter for the BAT table: all images, manually created ones, or ones created by a schedule.
	 * initBATTableModel reads which button is selected.
	 */
	ButtonGroup groupBATViewType = new ButtonGroup();
	JRadioButton rb_AllBAT = new JRadioButton();
	JRadioButton rb_Manual = new JRadioButton();
	JRadioButton rb_Scheduling = new JRadioButton();
	/**
	 * Five radio button icons (plain, selected, pressed, rollover, rollover-selected), loaded once
	 * in jbInit and shared by all three radio buttons.
	 */
	javax.swing.Icon rb, rbs, rbp, rbr, rbrs;

	/**
	 * Layout type from the constructor, 0 or 1; it decides which tables, menus and actions are
	 * active.
	 */
	int typeToUse;
	/**
	 * Adapters for the BAS and BAT menus, kept as fields because the click handlers attach them to
	 * the unmap items they create on every click.
	 */
	SnapshotPane_jPopupMenu2_actionAdapter menu2Action = null;
	SnapshotPane_jPopupMenu1_actionAdapter menu1Action = null;

	/**
	 * Characters typed into the SAS or BAS table. A mouse press clears it, each key typed appends
	 * to it, and a mouse release compares it, ignoring case, with secreteAnswer to decide whether
	 * to offer a reset.
	 */
	String secreteWord = "";
	String secreteAnswer = "<SECRET_ANSWER>";

	/**
	 * Renderer instances shared across tables. Each is stateless between calls, so one instance
	 * can serve any number of columns.
	 */
	MyColorRenderer colorRender = new MyColorRenderer();
	MyRenderer2 timeRender = new MyRenderer2();
	MyRendererSAS toolIconRender = new MyRendererSAS();
	SMSTableCellRender smsRenderer = new SMSTableCellRender();
	/**
	 * Header tooltip providers, one per table, filled in setText with one localized text per
	 * column and registered as mouse motion listeners on the headers.
	 */
	ColumnHeaderToolTips sasHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips sasMeHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips basHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips batHeaderTips = new ColumnHeaderToolTips();
	/**
	 * BAT objects of all rows selected in the BAT table at the last BAT click; delBAT checks and
	 * deletes exactly this list.
	 */
	ArrayList NeedDelBAT = new ArrayList();
	/**
	 * Background thread that refreshes BAT and BAS state every 20 seconds; it is paused and
	 * resumed as the pane leaves and enters the screen.
	 */
	SnapshotPaneInfoThread snapshotPaneInforThread;

	/**
	 * Builds the panel in three steps that must run in this order. jbInit creates the tables,
	 * menus and thread. refresh lays out columns and picks the first rows. setText sets texts,
	 * tooltips and renderers on the columns jbInit created. An exception at any step is only
	 * logged, leaving a partly built pane.
	 */
	public SnapshotPane(MainFrame parent, int type) {
		typeToUse = type;
		this.parent = parent;
		// The frame's dialog helper is stored once; every message and confirm dialog in this class
		// goes through msg.
		this.msg = this.parent.msg;

		try {
			jbInit();
			refresh();
			setText();

		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Resumes SnapshotPaneInfoThread whenever the panel gains a showing ancestor, paired with
	 * this_ancestorRemoved, so the periodic refresh runs only while the pane is on screen. The
	 * resume call is issued from a SwingWorker, so it does not run on the event thread.
	 */
	synchronized void this_ancestorAdded(AncestorEvent e) {
		SwingWorker worker = new SwingWorker() {
			public Object construct() {

				snapshotPaneInforThread.setContinue();
				return this;
			}
		};
		worker.start();
	}

	/**
	 * Pauses the refresh thread when the panel is taken out of its hierarchy; the thread then
	 * waits inside run until it is resumed.
	 */
	void this_ancestorRemoved(AncestorEvent e) {

		snapshotPaneInforThread.setPause();

	}

	/**
	 * Puts row selection and column layout right for the current type. The guards below make it a
	 * no-op unless the device supports snapshots, the user level is 0, key show is supported and
	 * CommonProperties.isAllOpen is true. A column is hidden by pinning its minimum, maximum,
	 * preferred and current widths to 0, which keeps its value in the model for lookups.
	 */
	private void reinit() {
		// tables are only laid out when snapshots are supported and available
		if (parent == null)
			return;
		// getCurrentDevice() is assumed non-null from here on.
		if (parent.getCurrentDevice().supportSnapshot == false)
			return;
		if (parent.UserLevel != 0)
			return;
		if (parent.isKeyShowSupport() == false)
			return;
		if (CommonProperties.isAllOpen == false)
			return;

		// BAS and BAT layout.
		if (typeToUse == TYPE_MAINTENANCE) {

			// Every reinit puts the BAT filter back to all images, so a refresh after choosing
			// manual or scheduled shows the full list again.
			rb_AllBAT.setSelected(true);

			// Column 5 of the BAT model holds the image name; it is hidden when the
			// enableSnapshotLabel setting is the string false. Any other value, including true,
			// leaves it visible.
			if (parent.getSets("enableSnapshotLabel").equals(
					"false")) {
				BATTable.getColumnModel().getColumn(5).setMinWidth(0);
				BATTable.getColumnModel().getColumn(5).setMaxWidth(0);
				BATTable.getColumnModel().getColumn(5).setPreferredWidth(0);
				BATTable.getColumnModel().getColumn(5).setWidth(0);
			}

			// Columns 6 and 7 show the activation and last-modify times as full text from
			// MyRenderer2, so they get a minimum width.
			BATTable.getColumnModel().getColumn(6).setMinWidth(100);
			BATTable.getColumnModel().getColumn(7).setMinWidth(80);

			groupBoxBAT.setVisible(true);

			// Selecting row 0 and calling the click handler with a null event acts like a click.
			// It fills selectedBAS and the command menu as soon as the pane is shown.
			// isDisplayable keeps this from running before the panel is attached to a native
			// screen resource.
			if (BASTable.getRowCount() > 0 && isDisplayable()) {
				BASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
				BASTable_mouseClicked(null);
				if (selectedBAS != null)
					initBATTableModel(selectedBAS);
			}
			// The command menu is shown whenever either table has rows, even if no BAS row was
			// selected above.
			if (BATTable.getRowCount() > 0 && isDisplayable()) {
				parent.mnuCmd.setVisible(true);
			}

			// set column format

			BATTable.getColumnModel().getColumn(0).setMinWidth(19);
			// Column 0 is the 19-pixel icon column, column 1 a hidden spacer holding a blank
			// string, column 2 the BAT index at 80 pixels, column 3 the BAT id painted by the
			// colour renderer, and column 4 the owning BAS id. Column 4 is hidden because every
			// row already belongs to the selected BAS.
			BATTable.getColumnModel().getColumn(0).setMaxWidth(19);
			BATTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			BATTable.getColumnModel().getColumn(0).setWidth(19);
			BATTable.getColumnModel().getColumn(1).setMinWidth(0);
			BATTable.getColumnModel().getColumn(1).setMaxWidth(0);
			BATTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			BATTable.getColumnModel().getColumn(1).setWidth(0);

			BATTable.getColumnModel().getColumn(2).setMinWidth(80);
			BATTable.getColumnModel().getColumn(2).setMaxWidth(80);
			BATTable.getColumnModel().getColumn(2).setPreferredWidth(80);
			BATTable.getColumnModel().getColumn(2).setWidth(80);
			BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
			BATTable.getColumnModel().getColumn(4).setMinWidth(0);
			BATTable.getColumnModel().getColumn(4).setMaxWidth(0);
			BATTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			BATTable.getColumnModel().getColumn(4).setWidth(0);

		} else if (typeToUse == TYPE_CONFIG) {
			// SAS layout: a simulated click on the first SAS row sets selectedSAS and fills the
			// dependent tables.
			if (SASTable.getRowCount() > 0 && isDisplayable()) {
				SASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
				SASTable_mouseClicked(null);
			}

			// Refills the media extent, BAS and SMS tables from selectedSAS, or clears them when
			// it is null, so they never keep rows of a SAS that is no longer selected.
			reinitBelongSASTables();
			if (MediaExtentTable.getRowCount() > 0 && isDisplayable())
				parent.mnuCmd.setVisible(true);

			// The first belonging BAS is only selected here; in this layout the BAS selection
			// listener is not installed, so no BAS click handler runs.
			if (BASTable.getRowCount() > 0 && isDisplayable()) {
				BASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
			}

			// set column format
			SASTable.getColumnModel().getColumn(0).setMinWidth(19);
			// SAS column 0 is the icon column and column 1 a hidden spacer. Columns 2 to 5 use the
			// colour renderer, which paints them red, blue or plain according to the DummySAS in
			// column 0.
			SASTable.getColumnModel().getColumn(0).setMaxWidth(19);
			SASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			SASTable.getColumnModel().getColumn(0).setWidth(19);
			SASTable.getColumnModel().getColumn(1).setMinWidth(0);
			SASTable.getColumnModel().getColumn(1).setMaxWidth(0);
			SASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			SASTable.getColumnModel().getColumn(1).setWidth(0);
			SASTable.getColumnModel().getColumn(2).setMinWidth(90);
			// Column 2 gets a minimum width of 90 pixels so the SAS id stays readable when the
			// split pane is narrowed.
			SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(4).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(5).setCellRenderer(colorRender);

			// Media extent rows from initSasMeTableModel: column 0 media extent uid, 1 SAS uid
			// (hidden), 2 index within the SAS at a fixed 50 pixels, then id string, status,
			// logical offset and size.
			MediaExtentTable.getColumnModel().getColumn(0).setMinWidth(19);
			MediaExtentTable.getColumnModel().getColumn(0).setMaxWidth(19);
			MediaExtentTable.getColumnModel().getColumn(0)
					.setPreferredWidth(19);
			MediaExtentTable.getColumnModel().getColumn(0).setWidth(19);
			MediaExtentTable.getColumnModel().getColumn(1).setMinWidth(0);
			MediaExtentTable.getColumnModel().getColumn(1).setMaxWidth(0);
			MediaExtentTable.getColumnModel().getColumn(1)
					.setPreferredWidth(0);
			MediaExtentTable.getColumnModel().getColumn(1).setWidth(0);
			MediaExtentTable.getColumnModel().getColumn(2).setMinWidth(50);
			MediaExtentTable.getColumnModel().getColumn(2).setMaxWidth(50);
			MediaExtentTable.getColumnModel().getColumn(2)
					.setPreferredWidth(50);
			MediaExtentTable.getColumnModel().getColumn(2).setWidth(50);
			MediaExtentTable.getColumnModel().getColumn(3).setMinWidth(90);

			// SMS rows from initSMSTableModel: column 0 SMS uid, which SMSTableCellRender and
			// SMSTable_mouseClicked use to find the DummySMS; column 1 SAS uid; 2 id string; 3
			// LdLv id string; 4 partition; 5 SAS id string. Columns 1 and 5 are hidden.
			SMSTable.getColumnModel().getColumn(0).setMinWidth(19);
			SMSTable.getColumnModel().getColumn(0).setMaxWidth(19);
			SMSTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			SMSTable.getColumnModel().getColumn(0).setWidth(19);
			SMSTable.getColumnModel().getColumn(1).setMinWidth(0);
			SMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
			SMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			SMSTable.getColumnModel().getColumn(1).setWidth(0);
			// Column 2, the SMS id, is painted red with a tooltip by smsRenderer when the SMS
			// reports invalid blocks or mount state 2 or 3.
			SMSTable.getColumnModel().getColumn(2).setCellRenderer(smsRenderer);
			SMSTable.getColumnModel().getColumn(5).setMinWidth(0);
			SMSTable.getColumnModel().getColumn(5).setMaxWidth(0);
			SMSTable.getColumnModel().getColumn(5).setPreferredWidth(0);
			SMSTable.getColumnModel().getColumn(5).setWidth(0);

		}
		// common columns properties
		// BAS table
		BASTable.getColumnModel().getColumn(0).setMinWidth(19);
		// Both layouts put the same row shape into the BAS table. Column 0 is the DummyBAS itself,
		// which the click handler reads back with getValueAt(row, 0). Column 1 is a blank spacer,
		// column 2 the BAS id and column 3 the SAS id (hidden). Column 4 is the name, hidden when
		// labels are off.
		BASTable.getColumnModel().getColumn(0).setMaxWidth(19);
		BASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
		BASTable.getColumnModel().getColumn(0).setWidth(19);
		BASTable.getColumnModel().getColumn(1).setMinWidth(0);
		BASTable.getColumnModel().getColumn(1).setMaxWidth(0);
		BASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
		BASTable.getColumnModel().getColumn(1).setWidth(0);
		BASTable.getColumnModel().getColumn(2).setMinWidth(90);
		// The BAS id cell turns red when the BAS's drive has failed or its mount state is 2 or 3;
		// see MyColorRenderer.
		BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
		BASTable.getColumnModel().getColumn(3).setMinWidth(0);
		BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
		BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
		BASTable.getColumnModel().getColumn(3).setWidth(0);
		if (parent.getSets("enableSnapshotLabel").equals(
				"false")) {
			BASTable.getColumnModel().getColumn(4).setMinWidth(0);
			BASTable.getColumnModel().getColumn(4).setMaxWidth(0);
			BASTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			BASTable.getColumnModel().getColumn(4).setWidth(0);
		}
		// Columns 5 and 6 hold the LdLv id and the partition index (or N/A).
		BASTable.getColumnModel().getColumn(5).setMinWidth(60);
		BASTable.getColumnModel().getColumn(6).setMinWidth(60);

		// volume copy columns
		if (typeToUse == TYPE_MAINTENANCE) {
			// Type 0 hides column 9, the Y/N host LUN map flag.
			BASTable.getColumnModel().getColumn(9).setMinWidth(0);
			BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
			BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
			BASTable.getColumnModel().getColumn(9).setWidth(0);
		} else if (typeToUse == TYPE_CONFIG) {
			// In the SAS layout with volume copy, columns 7 to 11 (BAT count, active, map flag,
			// comment, mount state) start hidden. The split pane listener in jbInit widens them
			// again when the SMS side is collapsed.
			if (parent.getCurrentDevice().realDevice
					.isVolCopySupported_EI()) {
				BASTable.getColumnModel().getColumn(7).setMinWidth(0);
				BASTable.getColumnModel().getColumn(7).setMaxWidth(0);
				BASTable.getColumnModel().getColumn(7).setPreferredWidth(0);
				BASTable.getColumnModel().getColumn(7).setWidth(0);
				BASTable.getColumnModel().getColumn(8).setMinWidth(0);
				BASTable.getColumnModel().getColumn(8).setMaxWidth(0);
				BASTable.getColumnModel().getColumn(8).setPreferredWidth(0);
				BASTable.getColumnModel().getColumn(8).setWidth(0);

				BASTable.getColumnModel().getColumn(9).setMinWidth(0);
				BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
				BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
				BASTable.getColumnModel().getColumn(9).setWidth(0);
				BASTable.getColumnModel().getColumn(10).setMinWidth(0);
				BASTable.getColumnModel().getColumn(10).setMaxWidth(0);
				BASTable.getColumnModel().getColumn(10).setPreferredWidth(0);
				BASTable.getColumnModel().getColumn(10).setWidth(0);
				BASTable.getColumnModel().getColumn(11).setMinWidth(0);
				BASTable.getColumnModel().getColumn(11).setMaxWidth(0);
				BASTable.getColumnModel().getColumn(11).setPreferredWidth(0);
				BASTable.getColumnModel().getColumn(11).setWidth(0);
			}
		}

	}

	/**
	 * Entry point for other code after device data changes. reinit may change the selection and
	 * column widths, so revalidate and repaint follow to show the new layout.
	 */
	public void refresh() {
		reinit();
		revalidate();
		repaint();
	}

	/**
	 * Creates every component, menu, table and listener, adds them in layout order for the current
	 * type, registers for device events and starts the refresh thread. The tables must exist
	 * before the layout code adds them and before setText sets tooltips on their columns.
	 */
	void jbInit() throws Exception {
		// The device formats times with the same DATE_FMT instance that the BAT renderer uses.
		parent.getCurrentDevice().setDateFmt(DATE_FMT);
		// //radio button

		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

		rb_AllBAT.setIcon(rb);
		rb_AllBAT.setPressedIcon(rbp);
		rb_AllBAT.setRolloverIcon(rbr);
		rb_AllBAT.setRolloverSelectedIcon(rbrs);
		rb_AllBAT.setSelectedIcon(rbs);
		rb_AllBAT.setBackground(MainFrame.secondBackground);
		rb_AllBAT.setSelected(true);

		rb_Manual.setIcon(rb);
		rb_Manual.setPressedIcon(rbp);
		rb_Manual.setRolloverIcon(rbr);
		rb_Manual.setRolloverSelectedIcon(rbrs);
		rb_Manual.setSelectedIcon(rbs);
		rb_Manual.setBackground(MainFrame.secondBackground);

		rb_Scheduling.setIcon(rb);
		rb_Scheduling.setPressedIcon(rbp);
		rb_Scheduling.setRolloverIcon(rbr);
		rb_Scheduling.setRolloverSelectedIcon(rbrs);
		rb_Scheduling.setSelectedIcon(rbs);
		rb_Scheduling.setBackground(MainFrame.secondBackground);

		fLayout1.setAlignment(FlowLayout.LEFT);
		radioButPane.setLayout(fLayout1);
		radioButPane.add(rb_AllBAT);
		radioButPane.add(rb_Manual);
		radioButPane.add(rb_Scheduling);

		// Without an NDMP server connection only the all-images filter can be chosen.
		// initBATTableModel likewise refreshes schedules only when that connection exists.
		if (!parent.getCurrentDevice().connectedNdmpServer) {
			rb_AllBAT.setEnabled(true);
			rb_Manual.setEnabled(false);
			rb_Scheduling.setEnabled(false);
		}

		// The group lets only one filter be selected, and rb_AllBAT was preselected above. A radio
		// button cannot be deselected by clicking it again, so one of the three stays selected and
		// initBATTableModel always finds a list to show.
		groupBATViewType.add(rb_AllBAT);
		groupBATViewType.add(rb_Manual);
		groupBATViewType.add(rb_Scheduling);

		// Each filter button refills the BAT table for the selected BAS in the type 0 layout; in
		// type 1 the handlers do nothing.
		rb_AllBAT.addActionListener(new SnapshotPane_rb_AllBAT_actionAdapter(
				this));
		rb_Manual.addActionListener(new SnapshotPane_rb_Manual_actionAdapter(this));
		rb_Scheduling.addActionListener(new SnapshotPane_rb_Scheduling_actionAdapter(
				this));

		// set text for radio buttons
		rb_AllBAT
				.setText(parent.getProperty("configSnapshot_createImages"));
		rb_Manual
				.setText(parent.getProperty("configSnapshot_createByManual"));
		rb_Scheduling.setText(parent
				.getProperty("configSnapshot_createBySchedule"));

		radioButPane.setBackground(MainFrame.secondBackground);

		// ++++++++++++++++++for create batch frame
		basFrame = new CreateBASFrame(this, parent);
		sasFrame = new CreateSASFrame(this, parent);

		// ++++++++++++++++SAS popup menu operation

		jMenuItemRecoverSAS.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		// The action command, not the item object, names the operation in
		// jPopupMenu3_actionPerformed, so a popup item and its _mnu twin with the same command do
		// the same thing.
		jMenuItemRecoverSAS.setActionCommand("recoverSAS");
		jMenuItemClearSuspectDataSAS.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemClearSuspectDataSAS.setActionCommand("clearSuspectDataSAS");
		
		jMenuItemBringOnlineSAS.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItemBringOnlineSAS.setActionCommand("bringOnlineSAS");

		// Commands del and space also occur in the BAS menu. The two menus have separate adapters,
		// so the same string reaches different handlers.
		jMenuItem31.setText(parent.getProperty("configSnapshot_createSAS"));
		jMenuItem31.setActionCommand("createSAS");
		jMenuItem32.setText(parent.getProperty("configSnapshot_extendSAS"));
		jMenuItem32.setActionCommand("extend");
		jMenuItem33.setText(parent.getProperty("configSnapshot_spaceSAS"));
		jMenuItem33.setActionCommand("space");
		jMenuItem34.setText(parent.getProperty("configSnapshot_deleteSAS"));
		jMenuItem34.setActionCommand("del");
		jMenuItem35.setText(parent.getProperty("configSnapshot_createBAS"));
		jMenuItem35.setActionCommand("createBAS");

		// One adapter serves the SAS popup, its _mnu twins and the SMS delete item.
		SnapshotPane_jPopupMenu3_actionAdapter adapter3 = 
			new SnapshotPane_jPopupMenu3_actionAdapter(this);
		jMenuItemBringOnlineSAS.addActionListener(adapter3);
		jMenuItem31.addActionListener(adapter3);
		jMenuItem32.addActionListener(adapter3);
		jMenuItem33.addActionListener(adapter3);
		jMenuItem34.addActionListener(adapter3);
		jMenuItem35.addActionListener(adapter3);
		jMenuItemRecoverSAS.addActionListener(adapter3);
		jMenuItemClearSuspectDataSAS.addActionListener(adapter3);

		//.... +++++++++++++POP menu for sms 

		jMenuItemDeleteSMS.setText(parent
				.getProperty("configSnapshot_DeleteSMS"));
		// SMS deletion goes through the SAS menu adapter, whose handler recognises the deleteSMS
		// command.
		jMenuItemDeleteSMS.setActionCommand("deleteSMS");
		jMenuItemDeleteSMS.addActionListener(adapter3);
		jPopupMenuSMS.add(jMenuItemDeleteSMS);

		jPopupMenu3.add(jMenuItem31);
		// Extend is offered only when the device supports extending a SAS; SASTable_mouseClicked
		// applies the same test to the _mnu twin.
		if (parent.getCurrentDevice().isSnapshotSASExtendSupported()) {
			jPopupMenu3.add(jMenuItem32);
		}
		jPopupMenu3.add(jMenuItem33);
		jPopupMenu3.add(jMenuItem34);
		jPopupMenu3.add(jMenuItem35);
		jPopupMenu3.add(jMenuItemBringOnlineSAS);
		jPopupMenu3.add(jMenuItemRecoverSAS);
		jPopupMenu3.add(jMenuItemClearSuspectDataSAS);

		// +++++++++++++SAS list popmenu item; FOR list tool bar ************
		jMenuItemRecoverSAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		jMenuItemRecoverSAS_mnu.setActionCommand("recoverSAS");
		jMenuItemClearSuspectDataSAS_mnu.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemClearSuspectDataSAS_mnu.setActionCommand("clearSuspectDataSAS");
		
		jMenuItemBringOnlineSAS_mnu.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItemBringOnlineSAS_mnu.setActionCommand("bringOnlineSAS");

		jMenuItem31_mnu.setText(parent
				.getProperty("configSnapshot_createSAS"));
		jMenuItem31_mnu.setActionCommand("createSAS");
		jMenuItem32_mnu.setText(parent
				.getProperty("configSnapshot_extendSAS"));
		jMenuItem32_mnu.setActionCommand("extend");
		jMenuItem33_mnu
				.setText(parent.getProperty("configSnapshot_spaceSAS"));
		jMenuItem33_mnu.setActionCommand("space");
		jMenuItem34_mnu.setText(parent
				.getProperty("configSnapshot_deleteSAS"));
		jMenuItem34_mnu.setActionCommand("del");
		jMenuItem35_mnu.setText(parent
				.getProperty("configSnapshot_createBAS"));
		jMenuItem35_mnu.setActionCommand("createBAS");

		jMenuItemBringOnlineSAS_mnu.addActionListener(adapter3);
		jMenuItem31_mnu.addActionListener(adapter3);
		jMenuItem32_mnu.addActionListener(adapter3);
		jMenuItem33_mnu.addActionListener(adapter3);
		jMenuItem34_mnu.addActionListener(adapter3);
		jMenuItem35_mnu.addActionListener(adapter3);
		jMenuItemRecoverSAS_mnu.addActionListener(adapter3);
		jMenuItemClearSuspectDataSAS_mnu.addActionListener(adapter3);

		// All tables are read-only. Each overrides getScrollableTracksViewportHeight to stretch to
		// the viewport when its rows need less height than the viewport offers. For example, a
		// 300-pixel viewport and 5 rows of 16 pixels give a preferred height of 80, so the table
		// fills all 300 pixels and the empty space below the rows is table surface.
		MediaExtentTable = new JTable(parent.getCurrentDevice().tabmodMediaExtent) {
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent = this.getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height) ? true
							: false;
				}
				return false;
			}
		};
		
		// SAS table on the device's tabmodSAS model.
		SASTable = new JTable(parent.getCurrentDevice().tabmodSAS) {
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent = this.getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height) ? true
							: false;
				}
				return false;
			}
		};

		SASTable.setBackground(MainFrame.tableRowBackground);
		SASTable.setForeground(MainFrame.tableRowForeground);

		// The 200 by 200 minimum keeps the table from collapsing inside the vertical flow layout.
		SASTable.setMinimumSize(new Dimension(200, 200));
		SASTable.setRequestFocusEnabled(true);
		SASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Whole rows are selected rather than single cells, which the click handlers rely on when
		// they read column 0 of the selected row.
		SASTable.setCellSelectionEnabled(false);
		SASTable.setRowSelectionAllowed(true);

		SnapshotPane_SASTable_mouseAdapter adaptList1 = new SnapshotPane_SASTable_mouseAdapter(
				this);
		SnapshotPane_SASMeTable_mouseAdapter adaptList10 = new SnapshotPane_SASMeTable_mouseAdapter(
				this);
		SnapshotPane_SMSTable_mouseAdapter adaptList11 = new SnapshotPane_SMSTable_mouseAdapter(
				this);
		// Mouse events go through a separate adapter class, which forwards to the SASTable_mouse*
		// methods of this pane.
		SASTable.addMouseListener(adaptList1);
		MediaExtentTable.addMouseListener(adaptList10);
		
		
        // keyTyped adds each typed character to secreteWord. SASTable_mousePressed clears it and
        // SASTable_mouseReleased checks it, so the word counts only if it is typed while a mouse
        // button is held down on the table.
        SASTable.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent ke)
            {
            	// collect the typed characters
            	secreteWord += ke.getKeyChar();
            }

            public void keyPressed(KeyEvent e) {
                }

		public void keyReleased(KeyEvent e) {
                }
            });

            

		// Columns 0, 1 and 5 get the icon renderer; column 5 then has no icon and plain text.
		SASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		SASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		SASTable.getColumnModel().getColumn(5).setCellRenderer(toolIconRender);

		SASTable.getTableHeader().setBackground(
				MainFrame.tableHeaderBackground);
		SASTable.getTableHeader()
				.setForeground(MainFrame.tableHeaderForeground);
		SASTable.getTableHeader().setReorderingAllowed(false);

		SASTable.setSelectionBackground(MainFrame.selectedBackground);
		SASTable.setSelectionForeground(MainFrame.selectedForeground);

		// Single selection keeps selectedSAS unambiguous for the SAS actions.
		SASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The media extent table uses its own icon renderer, which shows a MB suffix in column 7.
		MyRendererSASME mm = new MyRendererSASME();

		MediaExtentTable.getColumnModel().getColumn(0).setCellRenderer(mm);
		MediaExtentTable.getColumnModel().getColumn(1).setCellRenderer(mm);

		MediaExtentTable.getTableHeader().setBackground(
				MainFrame.tableHeaderBackground);
		MediaExtentTable.getTableHeader().setForeground(
				MainFrame.tableHeaderForeground);
		MediaExtentTable.getTableHeader().setReorderingAllowed(false);

		MediaExtentTable.setSelectionBackground(MainFrame.selectedBackground);
		MediaExtentTable.setSelectionForeground(MainFrame.selectedForeground);

		MediaExtentTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// MAKE AVAILABILITY OF ROW SELECTION

		if (SASTable.getRowCount() > 0) {
			SASTable.changeSelection(0, 0, false, false);
		}

		// The purge schedule pane is titled from its own property key and shared by the backup and
		// prune commands.
		purgeFrame = new SchedulePane(parent
				.getProperty("snapshotSchedule_titlePurgeThreshold"), parent);

		// spaceFrame and sasspaceFrame receive this pane and are reused for every threshold
		// request.
		spaceFrame = new SpaceThresholdFrame(this, parent);

		sasspaceFrame = new SASSpaceConfigFrame(this, parent);

		// BAT table on the device's tabmodBAT model, refilled for one BAS at a time by
		// initBATTableModel.
		BATTable = new JTable(parent.getCurrentDevice().tabmodBAT) {
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}

			public boolean getScrollableTracksViewportHeight() {
				Component parent = this.getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height) ? true
							: false;
				}
				return false;
			}
		};

		// Type 1: the BAS table shows only BASs of the selected SAS through tabmodBasBelongSas,
		// and selection changes come from the SAS table. Type 0 uses tabmodBASForLocalUse and
		// listens to the BAS table's own selection instead.
		if (typeToUse == 1) {
			SASTable.getSelectionModel().addListSelectionListener(new SASSelectionListener(SASTable));
			BASTable = new JTable(parent.getCurrentDevice().tabmodBasBelongSas) {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}

				public boolean getScrollableTracksViewportHeight() {
					Component parent = this.getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height) ? true
								: false;
					}
					return false;
				}
			};
			// JTable(Vector, Vector) builds its own DefaultTableModel with the colSMS headers and
			// no rows; initSMSTableModel casts the model back and refills its data vector.
			SMSTable = new JTable(new Vector(), parent.getCurrentDevice().colSMS) {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}

				public boolean getScrollableTracksViewportHeight() {
					Component parent = this.getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height) ? true
								: false;
					}
					return false;
				}
			};
			// Only the SAS layout has SMS rows to click, so the SMS mouse adapter is attached
			// here.
			SMSTable.addMouseListener(adaptList11);
		} else {
			BASTable = new JTable(parent.getCurrentDevice().tabmodBASForLocalUse) {
				public boolean isCellEditable(int rowIndex, int vColIndex) {
					return false;
				}

				public boolean getScrollableTracksViewportHeight() {
					Component parent = this.getParent();
					if (parent instanceof JViewport) {
						return (parent.getHeight() > getPreferredSize().height) ? true
								: false;
					}
					return false;
				}
			};
			// In type 0 every BAS selection change, including changeSelection calls in code, runs
			// BASTable_mouseClicked(null), which fills the BAT table.
			BASTable.getSelectionModel().addListSelectionListener(new BASSelectionListener(BASTable));
		}

		// The tree node starts with the maintenance label; setText changes it to the configuration
		// label for type 1.
		rootNode = new DefaultMutableTreeNode(parent.getProperty("maintainSnapshotString"));
		
		panTitleSAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleSAS"));
		panTitleCfgBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleMaintenance"));
		panTitleMaintainBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleBAS"));
		// The tree listener is created here but added to a tree by whoever calls
		// getTreeSelectionListener.
		treeListener = new NaviTreeSelectionListener();
		// ++++++++++++++++++++++++++++++++left initial

		this.setLayout(vFlowLayout1);

		this.setBackground(MainFrame.mainBackground);
		jScrollPane1.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPane2.getViewport().setBackground(MainFrame.mainBackground);

		jScrollPane3.getViewport().setBackground(MainFrame.mainBackground);

		BATTable.setBackground(MainFrame.tableRowBackground);
		BATTable.setForeground(MainFrame.tableRowForeground);

		BASTable.setBackground(MainFrame.tableRowBackground);
		BASTable.setForeground(MainFrame.tableRowForeground);
		// SMS table styling is applied only when the layout will contain it, meaning type 1 with
		// volume copy support.
		if (typeToUse==1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
			SMSTable.setForeground(MainFrame.tableRowForeground);
			SMSTable.setBackground(MainFrame.tableRowBackground);
			SMSTable.setMinimumSize(new Dimension(200, 200));
			SMSTable.setRequestFocusEnabled(true);
			SMSTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			
			SMSTable.setRowSelectionAllowed(true);
			
			SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		
		// Common sizing and selection settings for the BAT and BAS tables in both layouts.
		BATTable.setMinimumSize(new Dimension(200, 200));
		BASTable.setMinimumSize(new Dimension(200, 200));
		BATTable.setRequestFocusEnabled(true);
		BASTable.setRequestFocusEnabled(true);
		BATTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		
		BASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		BATTable.setCellSelectionEnabled(false);
		BATTable.setRowSelectionAllowed(true);
		
			BASTable.setCellSelectionEnabled(false);
		BASTable.setRowSelectionAllowed(true);

		// BAT and BAS clicks are forwarded to BATTable_mouseClicked and the BAS mouse methods
		// through adapter classes.
		SnapshotPane_BATTable_mouseAdapter adaptList = new SnapshotPane_BATTable_mouseAdapter(
				this);
		BATTable.addMouseListener(adaptList);
		SnapshotPane_BASTable_mouseAdapter adaptList2 = new SnapshotPane_BASTable_mouseAdapter(
				this);
		BASTable.addMouseListener(adaptList2);

        // Same typed-word collection as for the SAS table, but a matching release on the BAS table
        // offers resetBAS instead.
        BASTable.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent ke)
            {
            	// collect the typed characters
            	secreteWord += ke.getKeyChar();
            }
            public void keyPressed(KeyEvent e) {
                }

            public void keyReleased(KeyEvent e) {
                }
            });

		// Each scroll pane's viewport gets the main background, so the area around short tables
		// matches the panel.
		jScrollPaneSAS.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneSAS.setAutoscrolls(true);
		jScrollPaneSAS.setMinimumSize(new Dimension(200, 200));
		jScrollPaneSAS.setRequestFocusEnabled(true);

		// The SAS table becomes the viewport's view and the media extent table the view of its own
		// scroll pane.
		jScrollPaneSAS.getViewport().add(SASTable, null);

		jScrollPaneSasMe.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneSasMe.setAutoscrolls(true);
		jScrollPaneSasMe.setMinimumSize(new Dimension(200, 200));
		jScrollPaneSasMe.setRequestFocusEnabled(true);

		jScrollPaneSasMe.getViewport().add(MediaExtentTable, null);

		jScrollPane1.setAutoscrolls(true);
		jScrollPane1.setMinimumSize(new Dimension(200, 200));
		jScrollPane2.setAutoscrolls(true);
		jScrollPane2.setMinimumSize(new Dimension(200, 200));
		
		jScrollPane3.setMinimumSize(new Dimension(200, 200));
		jScrollPane1.setRequestFocusEnabled(true);
		jScrollPane2.setRequestFocusEnabled(true);
		
		jScrollPane3.setRequestFocusEnabled(true);

		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setOpaque(true);

		// BAT popup items. Without redundancy there is a single map item with command hostLunMap.
		// With redundancy a second item maps through hostLunMapB, and both items are labelled by
		// PID/SID or by slot A/B depending on isAssignByLocation. The two commands pass isPrimary
		// true and false to lunMapWithBASOrBAT.
		jMenuItem1.setText(parent.getProperty("configSnapshot_deleteBAT"));
		jMenuItem1.setActionCommand("delBAT");
		if (!parent.getCurrentDevice().isRedundantEnabled()) {
			jMenuItem11.setText(parent
					.getProperty("configSnapshot_hostLunMap"));
			jMenuItem11.setActionCommand("hostLunMap");
		} else {
			if (!parent.getCurrentDevice().isAssignByLocation()) {

				jMenuItem11.setText(parent
						.getProperty("hostLunMapMenu_MapPidLun"));
				jMenuItem11.setActionCommand("hostLunMap");
				jMenuItem13.setText(parent
						.getProperty("hostLunMapMenu_MapSidLun"));
				jMenuItem13.setActionCommand("hostLunMapB");
			} else {
				jMenuItem11.setText(parent
						.getProperty("hostLunMapMenu_MapSlotALun"));
				jMenuItem11.setActionCommand("hostLunMap");
				jMenuItem13.setText(parent
						.getProperty("hostLunMapMenu_MapSlotBLun"));
				jMenuItem13.setActionCommand("hostLunMapB");
			}
		}
		jMenuItem12.setText(parent.getProperty("configSnapshot_setName"));
		jMenuItem12.setActionCommand("setName");
		jMenuItem14.setText(parent.getProperty("configSnapshot_rollback"));
		jMenuItem14.setActionCommand("rollback");
		// Rollback and volume copy items are only placed in the menus by BATTable_mouseClicked,
		// and only at product level 2 or with split mirror support.
		jMenuItem15.setText(parent.getProperty("configSnapshot_volcpy"));
		jMenuItem15.setActionCommand("volcpy");

		jMenuItem14_mnu.setText(parent.getProperty("configSnapshot_rollback"));
		jMenuItem14_mnu.setActionCommand("rollback");
		jMenuItem15_mnu.setText(parent.getProperty("configSnapshot_volcpy"));
		jMenuItem15_mnu.setActionCommand("volcpy");

		jMenuBatUnmap.setText(parent
				.getProperty("configSnapshot_hostLunUnmap"));

		// One adapter handles every BAT command, including the UNMAP_BAT items created later.
		menu1Action = new SnapshotPane_jPopupMenu1_actionAdapter(this);
		jMenuItem1.addActionListener(menu1Action);
		jMenuItem11.addActionListener(menu1Action);
		jMenuItem12.addActionListener(menu1Action);
		jMenuItem13.addActionListener(menu1Action);

		jMenuItem14.addActionListener(menu1Action);
		jMenuItem15.addActionListener(menu1Action);

		// This first menu content is provisional; BATTable_mouseClicked rebuilds jPopupMenu1
		// before any popup is shown.
		jPopupMenu1.add(jMenuItem1);

		// Map items are offered only to user level 0 in the type 0 layout; the B item needs
		// redundancy.
		if (parent.UserLevel == 0 && typeToUse==0) {
			jPopupMenu1.add(jMenuItem11);
			if (parent.getCurrentDevice().isRedundantEnabled()) {
				jPopupMenu1.add(jMenuItem13);
			}
		}
		// The unmap submenu starts empty and is filled from the selected BAT's LUN map on each
		// click.
		jPopupMenu1.add(jMenuBatUnmap);

		jPopupMenu1.add(jMenuItem12);

		// +++++++++for table tool bar
		jMenuItem1_mnu.setText(parent.getProperty("configSnapshot_deleteBAT"));
		jMenuItem1_mnu.setActionCommand("delBAT");
		if (!parent.getCurrentDevice().isRedundantEnabled()) {
			jMenuItem11_mnu.setText(parent
					.getProperty("configSnapshot_hostLunMap"));
			jMenuItem11_mnu.setActionCommand("hostLunMap");

		} else {
			if (!parent.getCurrentDevice().isAssignByLocation()) {
				jMenuItem11_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapPidLun"));
				jMenuItem11_mnu.setActionCommand("hostLunMap");

				jMenuItem13_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSidLun"));
				jMenuItem13_mnu.setActionCommand("hostLunMapB");
			} else {
				jMenuItem11_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSlotALun"));
				jMenuItem11_mnu.setActionCommand("hostLunMap");

				jMenuItem13_mnu.setText(parent
						.getProperty("hostLunMapMenu_MapSlotBLun"));
				jMenuItem13_mnu.setActionCommand("hostLunMapB");

			}
		}
		jMenuItem12_mnu.setText(parent.getProperty("configSnapshot_setName"));
		jMenuItem12_mnu.setActionCommand("setName");

		jMenuBatUnmap_mnu.setText(parent
				.getProperty("configSnapshot_hostLunUnmap"));

		jMenuItem1_mnu.addActionListener(menu1Action);
		jMenuItem11_mnu.addActionListener(menu1Action);
		jMenuItem12_mnu.addActionListener(menu1Action);
		jMenuItem13_mnu.addActionListener(menu1Action);

		// Items for a BAS and its owning SAS. Their commands are handled by
		// jPopupMenu2_actionPerformed, and their enabled state follows the selected BAS's flags.
		jMenuItemRecoverBASOwnedSAS.setText(parent
				.getProperty("configSnapshot_recoverBAS"));
		jMenuItemRecoverBASOwnedSAS.setActionCommand("recoverBASOwnedSAS");
		jMenuItemClearSuspectDataBASOwnedSAS.setText(parent
				.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
		jMenuItemClearSuspectDataBASOwnedSAS.setActionCommand("clearSuspectDataBASOwnedSAS");
		
		jMenuItemRecoverBAS.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		jMenuItemRecoverBAS.setActionCommand("recoverBAS");
		jMenuItemClearSuspectDataBAS.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemClearSuspectDataBAS.setActionCommand("clearSuspectDataBAS");
		
		jMenuItemBASBringOnline.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItemBASBringOnline.setActionCommand("bringOnlineBAS");

		// BAS command items. hostLunMapA and hostLunMapB map the BAS with isPrimary true and
		// false, resetBAS and hostLunUnmap are ignored by the handler, and setGroupLun snapshots
		// every selected BAS.
		jMenuItem21.setText(parent.getProperty("configSnapshot_deleteBAS"));
		jMenuItem21.setActionCommand("del");
		jMenuItem22.setText(parent.getProperty("configSnapshot_spaceBAS"));
		jMenuItem22.setActionCommand("space");
		jMenuItem23.setText(parent.getProperty("configSnapshot_backupBAS"));
		jMenuItem23.setActionCommand("backup");
		jMenuItem24.setText(parent.getProperty("configSnapshot_pruneBAS"));
		jMenuItem24.setActionCommand("prune");
		jMenuItem26.setText(parent.getProperty("configSnapshot_resetBAS"));
		jMenuItem26.setActionCommand("resetBAS");
		jMenuItem27.setText(parent.getProperty("configSnapshot_takeSnapshot"));
		jMenuItem27.setActionCommand("takeSnapshot");
		
		jMenuItem28.setText(parent.getProperty("configSnapshot_hostLunMap"));
		jMenuItem28.setActionCommand("hostLunMapA");
		
		jmenuLunMap.setText(parent.getProperty("configSnapshot_hostLunUnmap"));
		jmenuLunMap.setActionCommand("hostLunUnmap");
		
		jMenuItem29.setText(parent
				.getProperty("configSnapshot_hostLunMap"));
		jMenuItem29.setActionCommand("hostLunMapB");
		jMenuItem210.setText(parent.getProperty("configSnapshot_setName"));
		jMenuItem210.setActionCommand("setName");

		jMenuItem211.setText(parent.getProperty("configSnapshot_setGroupLun"));
		jMenuItem211.setActionCommand("setGroupLun");

		// A single adapter serves all BAS items, their _mnu twins and the UNMAP_BAS items built
		// per click.
		menu2Action = new SnapshotPane_jPopupMenu2_actionAdapter(this);
		jMenuItem21.addActionListener(menu2Action);
		jMenuItem22.addActionListener(menu2Action);
		jMenuItem23.addActionListener(menu2Action);
		jMenuItem24.addActionListener(menu2Action);
		jMenuItem26.addActionListener(menu2Action);
		jMenuItem27.addActionListener(menu2Action);

		jMenuItem28.addActionListener(menu2Action);

		jMenuItem29.addActionListener(menu2Action);
		jMenuItem210.addActionListener(menu2Action);
		jMenuItem211.addActionListener(menu2Action);
		
		jMenuItemRecoverBASOwnedSAS.addActionListener(menu2Action);
		jMenuItemClearSuspectDataBASOwnedSAS.addActionListener(menu2Action);
		jMenuItemRecoverBAS.addActionListener(menu2Action);
		jMenuItemClearSuspectDataBAS.addActionListener(menu2Action);
		jMenuItemBASBringOnline.addActionListener(menu2Action);

		// Only the SAS layout builds a fixed BAS popup here. For type 0, BASTable_mouseClicked
		// fills jPopupMenu2 on each click.
		if (typeToUse==1) {		
			jPopupMenu2.add(jMenuItem21);
			jPopupMenu2.add(jMenuItem22);
			
			// The label of the map item follows the same redundancy and assign-by-location choice
			// as the BAT items; each branch labels the _mnu twin too.
			if(parent.UserLevel == 0 && typeToUse==1) {
				
					if (!parent.getCurrentDevice().isRedundantEnabled()) {
					jMenuItem28.setText(parent
							.getProperty("configSnapshot_MapLun"));
						
						jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapLun"));
					}
					
						else{
							if(!parent.getCurrentDevice().isAssignByLocation())
							{
							jMenuItem28.setText(parent.getProperty("configSnapshot_MapPidLun"));
								
							jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapPidLun"));

							}
							else
							{
								jMenuItem28.setText(parent.getProperty("configSnapshot_MapSlotALun"));
								jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_MapSlotALun"));
								
							}
					}
					// Map, second-controller map and unmap entries are offered only to user level
					// 0.
					jPopupMenu2.add(jMenuItem28);
					if (parent.getCurrentDevice().isRedundantEnabled()) {
						if(! parent.getCurrentDevice().isAssignByLocation())
						{
						jMenuItem29.setText(parent.getProperty("configSnapshot_MapSidLun"));
						jMenuItem29_mnu.setText(parent.getProperty("configSnapshot_MapSidLun"));

						}
						else
						{
							jMenuItem29.setText(parent.getProperty("configSnapshot_MapSlotBLun"));
							jMenuItem29_mnu.setText(parent.getProperty("configSnapshot_MapSlotBLun"));

						}
						jPopupMenu2.add(jMenuItem29);
					}
					jPopupMenu2.add(jmenuLunMap);
			}
			
			// Set name is always last in the type 1 BAS popup.
			jPopupMenu2.add(jMenuItem210);
		}
		
		
		jMenuItemRecoverBASOwnedSAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverBAS"));
		jMenuItemRecoverBASOwnedSAS_mnu.setActionCommand("recoverBASOwnedSAS");
		jMenuItemClearSuspectDataBASOwnedSAS_mnu.setText(parent
				.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
		jMenuItemClearSuspectDataBASOwnedSAS_mnu.setActionCommand("clearSuspectDataBASOwnedSAS");
		
		jMenuItemRecoverBAS_mnu.setText(parent
				.getProperty("configSnapshot_recoverSAS"));
		jMenuItemRecoverBAS_mnu.setActionCommand("recoverBAS");
		jMenuItemClearSuspectDataBAS_mnu.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemClearSuspectDataBAS_mnu.setActionCommand("clearSuspectDataBAS");

		jMenuItemBASBringOnline_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItemBASBringOnline_mnu.setActionCommand("bringOnlineBAS");

		jMenuItem21_mnu.setText(parent.getProperty("configSnapshot_deleteBAS"));
		jMenuItem21_mnu.setActionCommand("del");
		jMenuItem22_mnu.setText(parent.getProperty("configSnapshot_spaceBAS"));
		jMenuItem22_mnu.setActionCommand("space");
		jMenuItem23_mnu.setText(parent
				.getProperty("configSnapshot_backupBAS"));
		jMenuItem23_mnu.setActionCommand("backup");
		jMenuItem24_mnu.setText(parent.getProperty("configSnapshot_pruneBAS"));
		jMenuItem24_mnu.setActionCommand("prune");
		jMenuItem26_mnu.setText(parent.getProperty("configSnapshot_resetBAS"));
		jMenuItem26_mnu.setActionCommand("resetBAS");
		jMenuItem27_mnu
				.setText(parent.getProperty("configSnapshot_takeSnapshot"));
		jMenuItem27_mnu.setActionCommand("takeSnapshot");

		
		
		// These texts replace the _mnu labels chosen in the block above. The constructor's later
		// setText call sets the redundancy-dependent labels again.
		jMenuItem28_mnu.setText(parent.getProperty("configSnapshot_hostLunMap"));
		jMenuItem28_mnu.setActionCommand("hostLunMapA");
		
		jMenuItem29_mnu.setText(parent.getProperty("configSnapshot_hostLunMap"));
		jMenuItem29_mnu.setActionCommand("hostLunMapB");
		
		jmenuLunMap_mnu.setText(parent.getProperty("configSnapshot_hostLunUnmap"));
		jmenuLunMap_mnu.setActionCommand("hostLunUnmap");
		jMenuItem210_mnu.setText(parent.getProperty("configSnapshot_setName"));
		jMenuItem210_mnu.setActionCommand("setName");

		jMenuItem211_mnu.setText(parent
				.getProperty("configSnapshot_setGroupLun"));
		jMenuItem211_mnu.setActionCommand("setGroupLun");

		jMenuItem21_mnu.addActionListener(menu2Action);
		jMenuItem22_mnu.addActionListener(menu2Action);
		jMenuItem23_mnu.addActionListener(menu2Action);
		jMenuItem24_mnu.addActionListener(menu2Action);
		jMenuItem26_mnu.addActionListener(menu2Action);
		jMenuItem27_mnu.addActionListener(menu2Action);

		jMenuItem28_mnu.addActionListener(menu2Action);
		
		jMenuItem29_mnu.addActionListener(menu2Action);
		jMenuItem210_mnu.addActionListener(menu2Action);
		jMenuItem211_mnu.addActionListener(menu2Action);
		
		jMenuItemRecoverBASOwnedSAS_mnu.addActionListener(menu2Action);
		jMenuItemClearSuspectDataBASOwnedSAS_mnu.addActionListener(menu2Action);
		jMenuItemRecoverBAS_mnu.addActionListener(menu2Action);
		jMenuItemClearSuspectDataBAS_mnu.addActionListener(menu2Action);
		jMenuItemBASBringOnline_mnu.addActionListener(menu2Action);
		
		// Type 1 layout: SAS and media extent group boxes side by side. A resize weight of 0.5
		// splits any extra width equally, and the divider starts in the middle.
		if (typeToUse == 1) {
			LeftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			            groupBoxSAS, groupBoxSasMe);
			
			LeftRightPane.setResizeWeight(0.5d);
			LeftRightPane.setDividerLocation(0.5d);
			
			LeftRightPane.setOneTouchExpandable(true);
		    
			add(panTitleSAS, null);
			add(LeftRightPane, null);
			
			
			// The BAS section title is added only without volume copy; with volume copy the BAS
			// and SMS split pane follows directly.
			if (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
				add(panTitleMaintainBAS, null);	
			}
			
			if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {

				// BAS and SMS group boxes share a second split pane with the same half-and-half
				// settings and one-touch arrows.
				splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
						groupBoxBAS, groupBoxSMS);
				splitPane.setResizeWeight(0.5d);
				splitPane.setDividerLocation(0.5d);
				splitPane.setOneTouchExpandable(true);

				// show or hide the BAS columns after the sixth as the divider moves
				PropertyChangeListener pcl = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						JSplitPane sourceSplitPane = (JSplitPane) evt.getSource();
						String propertyChanged = evt.getPropertyName();
						// LAST_DIVIDER_LOCATION_PROPERTY fires after each divider move. A location
						// beyond getMaximumDividerLocation means the SMS side has been collapsed
						// with the one-touch arrow, so the BAS table has room for its extra
						// columns.
						if (propertyChanged
								.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
							int newDivLoc = sourceSplitPane.getDividerLocation();
							Integer oldDivLoc = (Integer) evt.getOldValue();
							if (newDivLoc > sourceSplitPane
									.getMaximumDividerLocation()) {
								// meaning the left side is showing rather than right
								// side
								
 								for (int i = 0; i < BASTable.getColumnCount(); i++) {
                                   // Columns 0 to 6 are left alone. Column 7, the BAT count, gets
                                   // 120 pixels and each later column gets 100. With 12 columns,
                                   // indexes 7 to 11 are widened.
                                   if(! (i >6)) continue;
									int wid = 100;
									TableColumn col = BASTable
											.getColumnModel().getColumn(i);
									if (i == 7) {
										wid = 120;
									}
									col.setMinWidth(wid);
									col.setMaxWidth(wid);
									col.setPreferredWidth(wid);
									col.setWidth(wid);
								}
 								
							} else {

								// Otherwise the same columns are pinned back to zero width, as
								// reinit set them initially.
								for (int i = 0; i < BASTable.getColumnCount(); i++) {
                                   if(! (i > 6)) continue;
									TableColumn col = BASTable.getColumnModel().getColumn(i);
									col.setMinWidth(0);
									col.setMaxWidth(0);
									col.setPreferredWidth(0);
									col.setWidth(0);
								}


							}

						}

						// The group box is revalidated after every property change, whether or not
						// a column width changed.
						groupBoxBAS.revalidate();
						groupBoxBAS.repaint();

					}

				};
				// The listener is registered on splitPane itself, so evt.getSource() is always
				// that pane.
				splitPane.addPropertyChangeListener(pcl);

				add(splitPane, null);
				splitPane.setVisible(true);
			} else {
				add(groupBoxBAS, null);
			}

			groupBoxBAS.setVisible(true);
			panTitleMaintainBAS.setVisible(true);
		} else if (typeToUse == 0) { //used for config pane
			add(panTitleCfgBAS,null);
			add(groupBoxBAS, null);
			add(radioButPane, null);
			add(groupBoxBAT, null);
			groupBoxBAT.setVisible(false);
		}

		// Ancestor events pause and resume the refresh thread as the pane is shown or removed;
		// moves are ignored.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent e) {
				this_ancestorAdded(e);
			}

			public void ancestorMoved(AncestorEvent e) {
			}

			public void ancestorRemoved(AncestorEvent e) {
				this_ancestorRemoved(e);
			}
		});

		// Group box setup: border layout with the scroll pane in the centre, a 13-point plain
		// SansSerif label font and black text; the labels come from setText.
		groupBoxBAT.setLayout(borderLayout6);
		groupBoxBAT.setFont(new Font("SansSerif", Font.PLAIN, 13));
		groupBoxBAT.setForeground(Color.black);
		groupBoxBAT.setLabel(parent
				.getProperty("configDataServiceBAT_GroupTitle"));

		groupBoxBAS.setLayout(borderLayout7);
		groupBoxBAS.setFont(new Font("SansSerif", Font.PLAIN, 13));
		groupBoxBAS.setForeground(Color.black);
		groupBoxBAS.setBackground(MainFrame.secondBackground);

		groupBoxSMS.setLayout(borderLayout11);
		groupBoxSMS.setFont(new Font("SansSerif", Font.PLAIN, 13));
		groupBoxSMS.setForeground(Color.black);
		groupBoxSMS.setBackground(MainFrame.secondBackground);
        
		groupBoxBAT.add(jScrollPane1, BorderLayout.CENTER);
		groupBoxBAS.add(jScrollPane2, BorderLayout.CENTER);
		groupBoxSMS.add(jScrollPane3, BorderLayout.CENTER);
		groupBoxSAS.setLayout(bLayoutSAS);
		groupBoxSAS.setFont(new Font("SansSerif", Font.PLAIN, 13));
		groupBoxSAS.setForeground(Color.black);
		groupBoxSAS.setBackground(MainFrame.secondBackground);
		groupBoxSAS.add(jScrollPaneSAS, BorderLayout.CENTER);

		groupBoxSasMe.setLayout(new BorderLayout());
		groupBoxSasMe.setFont(new Font("SansSerif", Font.PLAIN, 13));
		groupBoxSasMe.setForeground(Color.black);
		groupBoxSasMe.setBackground(MainFrame.secondBackground);
		groupBoxSasMe.add(jScrollPaneSasMe, BorderLayout.CENTER);
        	

		// Each table becomes the view of its own scroll pane's viewport.
		jScrollPane1.getViewport().add(BATTable, null);
		jScrollPane2.getViewport().add(BASTable, null);
		jScrollPane3.getViewport().add(SMSTable, null);
		groupBoxSasMe.setPreferredSize( new Dimension(200, 200));
		groupBoxSAS.setPreferredSize( new Dimension(200, 200));
		groupBoxBAT.setPreferredSize( new Dimension(200, 200));
		groupBoxBAS.setPreferredSize( new Dimension(200, 200));
		groupBoxSMS.setPreferredSize( new Dimension(200, 200));
		// BAT columns 6 and 7 use the time renderer, which turns stored numbers into formatted
		// text or Not Actived / No Modified.
		BATTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		BATTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		BATTable.getColumnModel().getColumn(6).setCellRenderer(timeRender);
		BATTable.getColumnModel().getColumn(7).setCellRenderer(timeRender);

		BATTable.getTableHeader().setBackground(
				MainFrame.tableHeaderBackground);
		BATTable.getTableHeader()
				.setForeground(MainFrame.tableHeaderForeground);
		BATTable.getTableHeader().setReorderingAllowed(false);
		BATTable.setSelectionBackground(MainFrame.selectedBackground);
		BATTable.setSelectionForeground(MainFrame.selectedForeground);
		// Column 2 of the SAS and BAS tables and column 3 of the BAT table, the id columns, are
		// coloured by the object state in column 0.
		SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);

		BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
		BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);

		BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Multiple BAS selection is enabled only for type 0 with volume copy, which is what lets
		// setGroupLun act on several BASs.
		if(typeToUse == 0 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
			BASTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}else if(typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			SMSTable.getTableHeader().setBackground(
					MainFrame.tableHeaderBackground);
			
			
			
			SMSTable.getTableHeader()

					.setForeground(MainFrame.tableHeaderForeground);

			SMSTable.getTableHeader().setReorderingAllowed(false);

			SMSTable.setSelectionBackground(MainFrame.selectedBackground);

			SMSTable.setSelectionForeground(MainFrame.selectedForeground);
		
			SMSTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);						
		}
		BASTable.getTableHeader().setBackground(
				MainFrame.tableHeaderBackground);
		BASTable.getTableHeader()
				.setForeground(MainFrame.tableHeaderForeground);
		BASTable.getTableHeader().setReorderingAllowed(false);
		BASTable.setSelectionBackground(MainFrame.selectedBackground);
		BASTable.setSelectionForeground(MainFrame.selectedForeground);
		// MAKE AVAILABILITY OF ROW SELECTION
		if(typeToUse == 0 && BASTable.getRowCount() > 0)
		{
		BASTable.changeSelection(0, 0, false, false);
		}
		
		// The SMS table is only styled and preselected when volume copy places it in the layout.
		if(typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			SMSTable.changeSelection(0, 0, false, false);
		}
		
		// Preselecting the first BAT row gives BATTable_mouseClicked a valid selected row, which
		// it requires before doing anything.
		if (BATTable.getRowCount() > 0) {
			BATTable.changeSelection(0, 0, false, false);
		}

		// Outside dummy mode the device calls notify with its new events.
		if (!parent.dummyMode)
			parent.getCurrentDevice().registerListenEvent(this);
		
		// The thread is registered with the frame under a name before it is started.
		snapshotPaneInforThread = new SnapshotPaneInfoThread();
		parent.registerThread(snapshotPaneInforThread, "SnapshotPaneInfo");
		snapshotPaneInforThread.start();
	}

    /**
     * Returns the first child of the split pane that is neither its left nor its right component.
     * For the default split pane UI that child is the divider. Returns null when no such child
     * exists.
     */
    private static Component getSplitDivider(JSplitPane pane) {
        Component left = pane.getLeftComponent();
        Component right = pane.getRightComponent();
        Component cur;

        // The children are scanned in container order and the loop stops at the first match.
        for(int i=0;i<pane.getComponentCount();i++) {
            cur = pane.getComponent(i);
            if((cur != left) && (cur != right)) {
                return cur;

            }

        }

        return null;

    }

    /**
     * Shows this pane in parent.actionViewPane when the navigation tree selects this pane's node.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree)e.getSource();
            DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();

            // Ignores null selections and nodes whose label differs from the one for this pane's
            // type; the labels come from the same property keys setText uses for rootNode.
            if (tempNode == null || !((typeToUse == 0 && tempNode.getUserObject().equals(parent.getProperty("maintainSnapshotString"))) ||
                             (typeToUse == 1 && tempNode.getUserObject().equals(parent.getProperty("configSnapshotString")))) )
                return;

            // Type 0 is open to user levels 0 and 1, type 1 only to level 0; other users get no
            // response.
            if( (typeToUse == 0 && (parent.UserLevel <= 1 && parent.UserLevel >= 0)) ||
                    (typeToUse == 1 && parent.UserLevel == 0)) {
                //first lock all and add SnapshotPane to actionViewPane
                parent.setCursorStartWait();
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon(
                                                       "loadingGif"));
                // reinit and the view swap run in a SwingWorker while the modal loading dialog is
                // up. setVisible(true) below keeps this handler waiting until the worker's finally
                // block hides the dialog and restores the cursor, which also happens when reinit
                // throws.
                new SwingWorker() {
                    public Object construct() {
                        try {
                            reinit();
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(
                                    SnapshotPane.this);
                            SnapshotPane.this.repaint();
                        }
                        catch (Exception e) {
                            Tool.printDebugMsg(e);
                        }
                        finally {
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }
                        return this;
                    }
                }.start();
                // The dialog is made visible after the worker starts; because it is modal, this
                // call returns only once the worker hides it.
                parent.m_loadingDlg.setVisible(true);
            }

         }
    }

    /*************getter functions*****************/
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /*************functions**********************/
    public void reinitBelongSASTables() {
        // Belonging tables follow selectedSAS; a null SAS clears all of them.
        if(selectedSAS != null) {
            initBasBelongSasTableModel(selectedSAS);
            initSasMeTableModel(selectedSAS);
            // The SMS table is refilled only when volume copy support places it in the layout.
            if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                initSMSTableModel(selectedSAS);
        }
        else {
            initBasBelongSasTableModel(null);
            initSasMeTableModel(null);
            if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                initSMSTableModel(null);
        }
    }

    /**
     * Rebuilds the device's media extent model from the extents of one SAS, one row per extent not
     * being deleted. A null SAS clears the table.
     */
    public void initSasMeTableModel(DummySAS dSAS) {


        Vector data = (parent.getCurrentDevice().tabmodMediaExtent).
            getDataVector();
        // The model's own data vector is cleared and refilled, then fireTableDataChanged is
        // called, so the table keeps its model, columns and renderers.
        data.clear();

        if (dSAS == null) {
            (parent.getCurrentDevice().tabmodMediaExtent).
                fireTableDataChanged();
            return;
        }

        // An empty extent list returns right after the clear.
        ArrayList SasMes = dSAS.getBelongMediaExtent();

        if (SasMes.size() == 0) {
            return;
        }

        for (int j = 0; j < SasMes.size(); j++) {
            Vector rowData = new Vector();
            DummySASMediaExtent dSASMe = (DummySASMediaExtent) SasMes.get(j);

            // An extent being deleted leaves rowData empty, and the size check below then skips
            // it.
            if(!dSASMe.deleting) {
                rowData.addElement(dSASMe.getRealSASMediaExtent().
                                    getMediaExtentUid());
                rowData.addElement(dSASMe.getRealSASMediaExtent().
                             getSASUid());
                // Index, offset and size are stored as strings, so any sorting or parsing of them
                // must convert them back.
                rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                             getMediaExtentIndexInSAS()));
                rowData.addElement(dSASMe
                                   .
                                   getRealSASMediaExtent().
                                   getMediaExtendIdString());
                rowData.addElement(dSASMe.getStatusString());
                rowData.addElement(String.
                             valueOf(dSASMe.getRealSASMediaExtent().getLogicalOffsetOfBaseOfMediaExtent()));
                rowData.addElement(String.
                             valueOf(dSASMe.getRealSASMediaExtent().getMediaExtentSize()));
           }

            if (rowData.size() > 0) {
                data.add(rowData);
            }
        }
        (parent.getCurrentDevice().tabmodMediaExtent).fireTableDataChanged();

    }

    public JTable getSASMeTable() {
        return MediaExtentTable;
    }

    public JTable getSMSTable() {
        return SMSTable;
    }

    /**
     * Refills SMSTable's DefaultTableModel with the SMSs of one SAS, or empties it for a null SAS.
     * An SMS is skipped when it is being deleted or has a source BAT. It is also skipped when it
     * is local and has a destination BAS; remote SMSs with a destination BAS are kept.
     */
    public void initSMSTableModel(DummySAS dSAS) {

        ArrayList SMSs;

        if (dSAS == null) {
            Vector data = ( (DefaultTableModel) SMSTable.getModel()).
                getDataVector();
            data.clear();
            ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

            return;
        }
        SMSs = dSAS.getBelongSMS();

        Vector data = ( (DefaultTableModel) SMSTable.getModel()).getDataVector();
        // The model is cleared and a change is fired before refilling, so an empty SMS list shows
        // an empty table.
        data.clear();
        ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

        if ( SMSs.size() == 0) {
             return;
        }

        for (Iterator i = SMSs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummySMS tmpSMS = (DummySMS) i.next();
            for (int cc = 0; cc < parent.getCurrentDevice().colSMS.size(); cc++) {
                // A skipped SMS leaves row empty, and the size check after the loop drops it.
                if(tmpSMS.deleting)
                    continue;
                //skip SMS that have a source BAT
                if(tmpSMS.getSrcBAT() != null)
                    continue;
		if(tmpSMS.getDestBAS() != null && !tmpSMS.getRealSMS().isRemote())
		    continue;

                row.addElement(tmpSMS.getRealSMS().getSMSUid());
		row.addElement(tmpSMS.getRealSMS().getSASUid());
                row.addElement(tmpSMS.getRealSMS().getSMSIdString());
                row.addElement(tmpSMS.getRealSMS().getLdLvIdString());
                // A partition index of -1 is shown as N/A; any other index is stored as an
                // Integer, so 2 appears as 2.
                row.addElement(tmpSMS.getRealSMS().getPartitionIndex() != -1 ?
                               Integer.valueOf(tmpSMS.getRealSMS().getPartitionIndex()) : "N/A");
                row.addElement(tmpSMS.getRealSMS().getSASIdString());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }

        ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

    }



    /**
     * Refills tabmodBasBelongSas with the BASs of one SAS, keeping only local-use BASs that are
     * not being deleted. A null SAS clears the model. Row shape: DummyBAS, spacer, BAS id, SAS id,
     * name, LdLv id, partition, BAT count, active, map flag, comment, mount state.
     */
    public void initBasBelongSasTableModel(DummySAS dSAS) {

        if (dSAS == null) {
            (parent.getCurrentDevice().tabmodBasBelongSas).
                         getDataVector().clear();
            (parent.getCurrentDevice().tabmodBasBelongSas).
                fireTableDataChanged();
            return;
        }

        ArrayList BASs = dSAS.getBelongBAS();

        Vector data = (parent.getCurrentDevice().tabmodBasBelongSas).
            getDataVector();

        data.clear();

        for (Iterator i = BASs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummyBAS tmpBAS = (DummyBAS) i.next();
            for (int cc = 0; cc < parent.getCurrentDevice().colBAS.size(); cc++) {
                // A BAS that is being deleted or not for local use gets no row elements, so the
                // size check after the loop leaves it out.
                if(tmpBAS.deleting)
                    continue;
                //only display BAS for local use
                if(!tmpBAS.getRealBAS().isBASForLocalUse())
                    continue;

                // The DummyBAS object itself goes in column 0; the click handler and
                // MyColorRenderer read it back from there.
                row.addElement(tmpBAS);
                row.addElement(" ");
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getBASIdString()));
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getSASIdString()));
                row.addElement(tmpBAS.getRealBAS().getName());
                row.addElement(tmpBAS.getRealBAS().getLdLvIdString());
                row.addElement(tmpBAS.getRealBAS().getPartitionIndex() != -1 ?
                                new Integer(tmpBAS.getRealBAS().getPartitionIndex())
                                : new String("N/A"));
                // The BAT count reads current / global maximum: three active valid images with a
                // global limit of 8 show as 3 / 8.
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getCurrentActivatedAndValidBATCnt()) + " / " + tmpBAS.getGlobalMaxActBATCount());
                row.addElement(tmpBAS.getRealBAS().isActive() ? "Yes" : "No");
                // Y when the BAS has at least one LUN map entry, N otherwise.
                Vector mapTo = tmpBAS.getLunMap();
                if(mapTo.size() > 0) {
                    row.addElement("Y");
                }
                else {
                    row.addElement("N");
                }
                row.addElement(tmpBAS.getRealBAS().getComment());
                row.addElement(tmpBAS.getMountStateString());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }

        (parent.getCurrentDevice().tabmodBasBelongSas).fireTableDataChanged();

    }


    /**
     * Fills the shared BAT model for one BAS, filtered by the radio buttons. A null BAS returns
     * without touching the model, so the rows of the previous BAS stay visible.
     */
    public void initBATTableModel(DummyBAS dBAS) {
        ArrayList belongBATs;
        DummyBAT dbat;

        if (dBAS == null) {
            return;
        }

        belongBATs = new ArrayList();
        // BATs are matched to the BAS by uid across the whole device map, skipping those being
        // deleted.
        for (Iterator i = parent.getCurrentDevice().BATs.values().iterator(); i.hasNext(); ) {
            dbat = (DummyBAT)i.next();
            if (dbat.getRealBAT().getBASUid() == dBAS.getRealBAS().getBASUid() && !dbat.deleting) {
                belongBATs.add(dbat);
            }
        }

        // The comparator orders BATs by their index, so the all-images list is in index order.
        SnapshotComparator comparator = new SnapshotComparator("batIndex");
        Collections.sort(belongBATs, comparator);

        // A HashMap containing all BATs which are created by schedulers;
        // an ArrayList containing all BATs which are created manually
        HashMap batsByScheduler = new HashMap();  // <String batID, DummyBAT dbat>;
        ArrayList batsByManual = new ArrayList(); // <DummyBAT dbat>;

    	// Schedules are refreshed only with an NDMP connection, and failures are ignored, so the
    	// table still fills from cached data.
    	if (parent.getCurrentDevice().connectedNdmpServer) {
	        try {
	            // The update method will force to update the schedule list
	            parent.getCurrentDevice().updateSchedules();
	        }
	        catch (Exception ex) {
	        }
    	}

        // BATs with both a name and a comment count as created by a scheduler.
    	for (Iterator i = belongBATs.iterator(); i.hasNext(); ) {
    		DummyBAT tmp = (DummyBAT)i.next();
    		if (tmp.getRealBAT().getName().length() > 0 && tmp.getRealBAT().getComment().length() > 0) {
    			batsByScheduler.put(tmp.getRealBAT().getBATIdString(), tmp);
    		}
    	}
    	// All other BATs count as created manually.
    	for (Iterator i = belongBATs.iterator(); i.hasNext(); ) {
    		DummyBAT bat = (DummyBAT)i.next();
    		// containsValue compares the BAT objects themselves, so each BAT lands in exactly one
    		// of the two groups.
    		if (!batsByScheduler.containsValue(bat)) {
    			batsByManual.add(bat);
    		}
    	}

        // Based on the users selection in the radio buttons, set list of BAT to be displayed.
        ArrayList BATs = null;
        // Manual BATs are collected from the already sorted list and keep its order. Scheduled
        // ones come out of a HashMap in no fixed order, which is why both lists are sorted again
        // with the same comparator.
        if (rb_AllBAT.isSelected()) {
        	BATs = belongBATs;
        } else if (rb_Manual.isSelected()) {
        	ArrayList batsByManualSorted = new ArrayList();
        	for (Iterator i = batsByManual.iterator(); i.hasNext(); ) {
        		batsByManualSorted.add((DummyBAT)i.next());
        	}
            Collections.sort(batsByManualSorted, comparator);
        	BATs = batsByManualSorted;
        } else if (rb_Scheduling.isSelected()) {
        	ArrayList batsBySchedulerSorted = new ArrayList();
        	for (Iterator i = batsByScheduler.values().iterator(); i.hasNext(); ) {
        		batsBySchedulerSorted.add((DummyBAT)i.next());
        	}
            Collections.sort(batsBySchedulerSorted, comparator);
        	BATs = batsBySchedulerSorted;
        }

        // The model is cleared after the lists are built, so an exception from the comparator
        // leaves the old rows in place.
        Vector data = (parent.getCurrentDevice().tabmodBAT).getDataVector();
        data.clear();

        for (Iterator i = BATs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummyBAT tmpBAT = (DummyBAT)i.next();
            for (int cc = 0; cc < parent.getCurrentDevice().colBAT.size(); cc++) {
                // A BAT gets a row only if it is active or has a positive activation time, is not
                // being deleted and has a positive creation time; otherwise row stays empty and is
                // dropped.
                if (!(tmpBAT.getRealBAT().isActive() || tmpBAT.getRealBAT().getActActualTime() > 0) ||
                    tmpBAT.deleting || tmpBAT.getRealBAT().getCreateTime() <= 0) {
                    continue;
                }
                // Row shape: DummyBAT, spacer, index, BAT id, BAS id, name, activation time, last
                // modify time, map flag, comment. The name and comment handlers write back into
                // columns 5 and 9.
                row.addElement(tmpBAT);
                row.addElement(" ");
                row.addElement(String.valueOf(tmpBAT.getRealBAT().getIndexOfBAT()));
                row.addElement(tmpBAT.getRealBAT().getBATIdString());
                row.addElement(tmpBAT.getRealBAT().getBASIdString());
                row.addElement(tmpBAT.getRealBAT().getName());
                // A nonzero scheduled time adds a trailing + to the activation time: 1200 becomes
                // 1200+, and MyRenderer2 removes the + and appends (Scheduled) to the formatted
                // text.
                if (tmpBAT.getRealBAT().getActScheduleTime() != 0) {
                	row.addElement(tmpBAT.getRealBAT().getActActualTime()+"+");
                } else {
                	row.addElement(String.valueOf(tmpBAT.getRealBAT().getActActualTime()));
                }
                row.addElement(String.valueOf(tmpBAT.getRealBAT().getLastModifyTime()));

                // Y when the BAT has at least one LUN map entry, N otherwise.
                Vector mapTo = tmpBAT.getLunMap();
                if(mapTo.size() > 0) {
                    row.addElement("Y");
                }
                else {
                    row.addElement("N");
                }
                row.addElement(tmpBAT.getRealBAT().getComment());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }
        (parent.getCurrentDevice().tabmodBAT).fireTableDataChanged();
    }

    /*************actions**********************/
    void closeSasMeDetails_actionPerformed(ActionEvent e) {
        groupBoxSasMe.removeAll();
        groupBoxSasMe.add(jScrollPaneSasMe);
        groupBoxSasMe.setPreferredSize(new Dimension(200, 200));
        groupBoxSasMe.revalidate();
        groupBoxSasMe.repaint();
    }

    /**
     * Same restore for the SAS group box and its scroll pane.
     */
    void closeSASDetails_actionPerformed(ActionEvent e) {
        groupBoxSAS.removeAll();
        groupBoxSAS.add(jScrollPaneSAS);
        groupBoxSAS.setPreferredSize(new Dimension(200, 200));
        groupBoxSAS.revalidate();
        groupBoxSAS.repaint();
    }

    /**
     * Selects the clicked SMS row, or row 0 without an event. On a right click over a real row it
     * finds the DummySMS whose uid equals column 0 and shows the SMS popup.
     */
    public void SMSTable_mouseClicked(MouseEvent e) {
        int selectedIndex = SMSTable.getSelectedRow();
        if (selectedIndex == -1 ||
            selectedIndex >= SMSTable.getRowCount())
            selectedIndex = 0;
        int col = 0;
        int eIndex = 0;
        if (e != null) {
            eIndex = SMSTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = SMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        else
            eIndex = 0;

        // With a null event the selection moves to row 0, column 0, even if another row was
        // selected.
        SMSTable.changeSelection(eIndex, col, false, false);

        if (e != null && (e.isPopupTrigger() || e.getButton() == 3) && //right
            (eIndex >= 0 && eIndex < SMSTable.getRowCount())) {
            for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator();i.hasNext();) {
                DummySMS tempSMS = (DummySMS)(i.next());
                // Column 0 is parsed from its string form and compared as a long. When no SMS
                // matches, selectedSMS keeps its previous value and the popup still opens.
                if(tempSMS.getRealSMS().getSMSUid() == Long.valueOf(SMSTable.getModel().getValueAt(eIndex, 0).toString()).longValue()) {
                     selectedSMS = tempSMS;
                     break;
                }
            }
            jPopupMenuSMS.show(SMSTable, e.getX(), e.getY());
        }
        return;
    }

    /**
     * Selects the clicked media extent row (row 0 without an event) and sets selectedSASMe from
     * column 0 of that row. When the click falls outside the rows it falls back to the row that
     * was selected before the click.
     */
    public void SASMeTable_mouseClicked(MouseEvent e) {
        int selectedIndex = MediaExtentTable.getSelectedRow();
        if (selectedIndex == -1 ||
            selectedIndex >= MediaExtentTable.getRowCount())
            selectedIndex = 0;

        int col = 0;
        int eIndex = 0;
        if (e != null) {
            eIndex = MediaExtentTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = MediaExtentTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        else
            eIndex = 0;

        // The pointer's row is selected first, so the fallback below sees the previous selection
        // only through selectedIndex, captured before this call.
        MediaExtentTable.changeSelection(eIndex, col, false, false);

        if (eIndex >= 0 && eIndex < MediaExtentTable.getRowCount()) {
            selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().getValueAt(eIndex, 0);
        }
        else {
            selectedSASMe = null;
        }

        if (selectedSASMe == null &&
            (selectedIndex >= 0 &&
             selectedIndex < MediaExtentTable.getRowCount())) {
            selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().
                getValueAt(selectedIndex, 0);
        }

        return;

    }
    /**
     * A press clears the typed word, so only characters typed while the button is held can match
     * on release.
     */
    public void SASTable_mousePressed(MouseEvent e) {
        secreteWord = "";
    }

    /**
     * Offers a SAS reset only when the characters typed since the press equal secreteAnswer,
     * ignoring case. A yes answer calls resetSAS, which still checks whether a reset is allowed.
     */
    public void SASTable_mouseReleased(MouseEvent e) {
        if(secreteWord.equalsIgnoreCase(secreteAnswer) ) {
            if (msg.
                    showConfirmDialog(parent.
                                       getProperty("configSnapshotPanel_askResetSC"),
                                       parent.
                                       getProperty(
                            "notificationDialogTitle_Question"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) ==
                    JOptionPane.YES_OPTION) {
                resetSAS();
            }
        }
    }

  /**
   * Handles real clicks and the null-event calls from reinit and SASSelectionListener. It picks
   * the SAS at the clicked or selected row, enables the SAS items for its state, refills the
   * dependent tables and moves the _mnu items into parent.mnuCmd. The popup is shown only for a
   * real click that asks for it.
   */
  public void SASTable_mouseClicked(MouseEvent e) {

    if (parent == null || !parent.getCurrentDevice().supportSnapshot)
      return;
    if (parent.UserLevel != 0)
      return;

    if (!parent.isKeyShowSupport())
      return;
    if (CommonProperties.isAllOpen == false) {
      return;
    }

    // Without an event the current selection is used. With an event the row under the pointer
    // wins, and a point outside the rows gives -1, which clears the selection.
    int index = SASTable.getSelectedRow();
    int col = 0;
    if (e != null) { //for Mouse
      index = SASTable.rowAtPoint(new Point(e.getX(), e.getY()));
      col = SASTable.columnAtPoint(new Point(e.getX(), e.getY()));
    }
    if (index != -1) {
      SASTable.changeSelection(index, 0, false, false);
    }
    else {
      SASTable.clearSelection();
    }

    // feed the other tables, according to selected SAS
    selectedSAS = null;
    // getValueAt(-1, 0) throws, and the catch turns that miss into a null selection.
    try {
      selectedSAS = (DummySAS) SASTable.getValueAt(index, 0);
    }
    catch (Exception ee) {
      selectedSAS = null;
    }

    // With no SAS only create is offered, in both the popup and the command menu.
    if (selectedSAS == null) {
      jMenuItem31.setEnabled(true);
      jMenuItem32.setEnabled(false);
      jMenuItem33.setEnabled(false);
      jMenuItem34.setEnabled(false);
      jMenuItem35.setEnabled(false);
      jMenuItemBringOnlineSAS.setEnabled(false);
      jMenuItemRecoverSAS.setEnabled(false);
      jMenuItemClearSuspectDataSAS.setEnabled(false);
      jMenuItem31_mnu.setEnabled(true);
      jMenuItem32_mnu.setEnabled(false);
      jMenuItem33_mnu.setEnabled(false);
      jMenuItem34_mnu.setEnabled(false);
      jMenuItem35_mnu.setEnabled(false);
      jMenuItemBringOnlineSAS_mnu.setEnabled(false);
      jMenuItemRecoverSAS_mnu.setEnabled(false);
      jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
    }
    else {
      jMenuItem31.setEnabled(false);
      jMenuItem32.setEnabled(true);
      jMenuItem33.setEnabled(true);
      jMenuItem34.setEnabled(true);
      jMenuItem35.setEnabled(true);
      jMenuItem31_mnu.setEnabled(false);
      jMenuItem32_mnu.setEnabled(true);
      jMenuItem33_mnu.setEnabled(true);
      jMenuItem34_mnu.setEnabled(true);
      jMenuItem35_mnu.setEnabled(true);
      // Bring online needs the supportBringOnline setting to be the string true and an offline
      // SAS. Recover needs inconsistencies, and clear suspect data needs the
      // recovered-but-suspected flag.
      if (parent.getSets("supportBringOnline").equals("true") &&
          (!selectedSAS.getRealSAS().isOnline())) {
        jMenuItemBringOnlineSAS.setEnabled(true);
        jMenuItemBringOnlineSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemBringOnlineSAS.setEnabled(false);
        jMenuItemBringOnlineSAS_mnu.setEnabled(false);
      }
      if (selectedSAS.getRealSAS().isInconsistencies()) {
        jMenuItemRecoverSAS.setEnabled(true);
        jMenuItemRecoverSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemRecoverSAS.setEnabled(false);
        jMenuItemRecoverSAS_mnu.setEnabled(false);
      }
      if (selectedSAS.getRealSAS().isRecoveredButDataSuspected()) {
        jMenuItemClearSuspectDataSAS.setEnabled(true);
        jMenuItemClearSuspectDataSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemClearSuspectDataSAS.setEnabled(false);
        jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
      }

      // populate the dependent tables based on selectedSAS
      if (selectedSAS != null) {
        // The dependent tables are refilled only when a SAS is selected; with none they keep their
        // rows.
        initSasMeTableModel(selectedSAS);
        initBasBelongSasTableModel(selectedSAS);
        if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
          //populate SMS Table based on selectedSAS
          initSMSTableModel(selectedSAS);
        }
      }
      BASTable.revalidate();
      BASTable.repaint();
      SMSTable.revalidate();
      SMSTable.repaint();
      MediaExtentTable.revalidate();
      MediaExtentTable.repaint();
    }

    //bind menu items to popmenu
    jPopupMenu3_mnu.add(jMenuItem31_mnu);
    // The _mnu items are added back on every click, which takes them out of mnuCmd where the
    // previous click put them. Extend is added only when the device supports it, matching the
    // popup.
    if (parent.getCurrentDevice().isSnapshotSASExtendSupported()) {
      jPopupMenu3_mnu.add(jMenuItem32_mnu);
    }
    jPopupMenu3_mnu.add(jMenuItem33_mnu);
    jPopupMenu3_mnu.add(jMenuItem34_mnu);
    jPopupMenu3_mnu.add(jMenuItem35_mnu);
    jPopupMenu3_mnu.add(jMenuItemBringOnlineSAS_mnu);
    jPopupMenu3_mnu.add(jMenuItemRecoverSAS_mnu);
    jPopupMenu3_mnu.add(jMenuItemClearSuspectDataSAS_mnu);
    parent.mnuCmd.removeAll();
    // adding an item to the command menu removes it from the popup menu
    while (jPopupMenu3_mnu.getComponentCount() > 0) {
      parent.mnuCmd.add((JMenuItem) jPopupMenu3_mnu.getComponent(0));
    }
    parent.mnuCmd.setVisible(true);
    // The popup opens on the platform popup trigger, on the right button, or on a left click in
    // column 0, the icon column.
    if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
                      (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
      jPopupMenu3.show(SASTable, e.getX(), e.getY());
    }

    // With a nonzero product level and an expiry day other than 65535 or 65534, a remote or pool
    // SAS loses create, extend, create-BAS and space, and a pool SAS cannot be deleted either.
    // Otherwise create, extend and create-BAS are disabled for every SAS.
    if (parent.getCurrentDevice().getProductLevel() != 0
        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535
        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534) {
      if ((selectedSAS != null)
          && (selectedSAS.getRealSAS().isSASMERemote() ||
              selectedSAS.getRealSAS().isPool())) {
        jMenuItem31.setEnabled(false);
        jMenuItem32.setEnabled(false);
        jMenuItem35.setEnabled(false);
        jMenuItem33.setEnabled(false);
        jMenuItem31_mnu.setEnabled(false);
        jMenuItem32_mnu.setEnabled(false);
        jMenuItem35_mnu.setEnabled(false);
        jMenuItem33_mnu.setEnabled(false);
        if (selectedSAS.getRealSAS().isPool()) {
          jMenuItem34.setEnabled(false);
          jMenuItem34_mnu.setEnabled(false);
        }
      }
     else {
        if (jMenuItem31.isEnabled()) jMenuItem31.setEnabled(true);
        if (jMenuItem32.isEnabled()) jMenuItem32.setEnabled(true);
        if (jMenuItem35.isEnabled()) jMenuItem35.setEnabled(true);
        if (jMenuItem33.isEnabled()) jMenuItem33.setEnabled(true);
        if (jMenuItem31_mnu.isEnabled()) jMenuItem31_mnu.setEnabled(true);
        if (jMenuItem32_mnu.isEnabled()) jMenuItem32_mnu.setEnabled(true);
        if (jMenuItem35_mnu.isEnabled()) jMenuItem35_mnu.setEnabled(true);
        if (jMenuItem33_mnu.isEnabled()) jMenuItem33_mnu.setEnabled(true);
      }
    }
    else {
      jMenuItem31.setEnabled(false);
      jMenuItem32.setEnabled(false);
      jMenuItem35.setEnabled(false);
      jMenuItem31_mnu.setEnabled(false);
      jMenuItem32_mnu.setEnabled(false);
      jMenuItem35_mnu.setEnabled(false);
    }

  }

  HashMap toolTipHM = new HashMap();

  /**
   * A press clears the typed word, as for the SAS table.
   */
  public void BASTable_mousePressed(MouseEvent e) {
    secreteWord = "";
  }

  /**
   * BASTable_mouseReleased
   *
   * @param e MouseEvent
   */
  public void BASTable_mouseReleased(MouseEvent e) {
    // A release with the matching word offers a BAS reset; a yes answer runs resetBAS, which
    // checks the reset code.
    if (secreteWord.equalsIgnoreCase(secreteAnswer)) {
      if (msg.showConfirmDialog(parent.
                                getProperty("configSnapshotPanel_askResetSS"),
                                parent.getProperty(
          "notificationDialogTitle_Question")
          ,
          javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE) ==
          javax.swing.JOptionPane.YES_OPTION) {
        resetBAS();
      }
    }
  }

  /**
   * BASTable_mouseClicked
   *
   * @param e MouseEvent
   */
  void BASTable_mouseClicked(MouseEvent e) {

    // Runs for real clicks and for null-event calls from reinit and BASSelectionListener. It
    // returns without change unless snapshots are supported, the user level is 0, key show is
    // supported and isAllOpen is set.
    if (parent == null || (!parent.getCurrentDevice().supportSnapshot))  {
      return;
    }
    if (parent.UserLevel != 0) return;

    if (!parent.isKeyShowSupport()) return;

    if (CommonProperties.isAllOpen == false) {
      return;
    }

    selectedBASs.clear();
    // Collects the objects of all selected rows into selectedBASs; a BAS that appears in more than
    // one row is kept once.
    for (int i = 0; i < BASTable.getSelectedRowCount(); i++) {
      DummyBAS selBAS = (DummyBAS) BASTable.getValueAt(BASTable.
          getSelectedRows()[i], 0);
      if (!selectedBASs.contains(selBAS)) {
        selectedBASs.add(selBAS);
      }
    }

    // With no selected row the method stops here, after updating selectedBASs, and selectedBAS and
    // the menus stay as they were.
    int selectedIndex = BASTable.getSelectedRow();
    if (selectedIndex != -1 && selectedIndex < BASTable.getRowCount()) {
      //ok
    }
    else {
      return;
    }

    int index = BASTable.getSelectedRow();
    int col = 0;
    if (BASTable.getRowCount() == 0) {
      return;
    }
    if (e != null) { //for Mouse
      index = BASTable.rowAtPoint(new Point(e.getX(), e.getY()));
      col = BASTable.columnAtPoint(new Point(e.getX(), e.getY()));
    }
    if (BASTable.getSelectedRow() < 0)
      return;
    // selectedBAS comes from the selected row, not from the row under the pointer; the pointer
    // only supplies col for the popup test.
    selectedBAS = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRow(), 0);
    //feed the other table, according to selectedBAS

    BATTable.revalidate();
    BATTable.repaint();

    if (selectedBAS == null) {
      parent.mnuCmd.setVisible(false);
      return;
    }

    // Delete, reset and their twins are enabled first; the expiry block at the end may disable
    // them again.
    jMenuItem21.setEnabled(true);
    jMenuItem26.setEnabled(true);
    jMenuItem21_mnu.setEnabled(true);
    jMenuItem26_mnu.setEnabled(true);
    // Same three state checks as for a SAS, plus two checks on the owning SAS's inconsistency and
    // suspected-data flags.
    if (parent.getSets("supportBringOnline").equals("true") &&
        (!selectedBAS.getRealBAS().isOnline())) {
      jMenuItemBASBringOnline.setEnabled(true);
      jMenuItemBASBringOnline_mnu.setEnabled(true);
    }
    else {
      jMenuItemBASBringOnline.setEnabled(false);
      jMenuItemBASBringOnline_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isInconsistencies()) {
      jMenuItemRecoverBAS.setEnabled(true);
      jMenuItemRecoverBAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemRecoverBAS.setEnabled(false);
      jMenuItemRecoverBAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isRecoveredButDataSuspected()) {
      jMenuItemClearSuspectDataBAS.setEnabled(true);
      jMenuItemClearSuspectDataBAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemClearSuspectDataBAS.setEnabled(false);
      jMenuItemClearSuspectDataBAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isInconsistenciesOwnedSAS()) {
      jMenuItemRecoverBASOwnedSAS.setEnabled(true);
      jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemRecoverBASOwnedSAS.setEnabled(false);
      jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isRecoveredButDataSuspectedOwnedSAS()) {
      jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(true);
      jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(false);
      jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(false);
    }
    jMenuItem27.setEnabled(true);
    jMenuItem27_mnu.setEnabled(true);

    // populate BAT Table based on selectedBAS
    if (typeToUse == 0) {
      // In type 0 the BAT table follows the selected BAS on every click or selection change.
      if (selectedBAS != null) {
        initBATTableModel(selectedBAS);
      }
    }
    BATTable.revalidate();
    BATTable.repaint();

    //bind menu to pop menu.
    jPopupMenu2_mnu.removeAll();
    // The holding menu is rebuilt from scratch: delete and space, then the map items, then unmap
    // and set name, all for type 1.
    if (typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem21_mnu);
      jPopupMenu2_mnu.add(jMenuItem22_mnu);
    }

    if (parent.UserLevel == 0 && typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem28_mnu);
      boolean supportSnapshotGroup = parent.getCurrentDevice().isRedundantEnabled();
      if (supportSnapshotGroup)
        jPopupMenu2_mnu.add(jMenuItem29_mnu);
    }

    // One unmap item per LUN map entry is built again on each click for both menus, with the
    // entry's position in the command: UNMAP_BAS 0 is the first entry. Entries are int arrays of
    // channel, ID, LUN and filter, where -1 means no filter: {1, 0, 2, -1} reads CHL 1 / ID 0 /
    // LUN 2.
    Vector mapTo = selectedBAS.getLunMap();
    jmenuLunMap_mnu.removeAll();
    jmenuLunMap_mnu.setVisible(false);
    jmenuLunMap.removeAll();
    jmenuLunMap.setVisible(false);

    if (mapTo.size() > 0) {
      for (int i = 0; i < mapTo.size(); i++) {
        JMenuItem mnu_unmap;
        JMenuItem unmap;
        int[] data = (int[]) mapTo.get(i);
        mnu_unmap = new JMenuItem();
        unmap = new JMenuItem();
        if (data[3] == -1) {
          mnu_unmap.setText("CHL " + data[0] + " / ID " +
                            data[1] + " / LUN " + data[2]);
          unmap.setText("CHL " + data[0] + " / ID " +
                        data[1] + " / LUN " + data[2]);
        }
        else {
          mnu_unmap.setText("CHL " + data[0] + " / ID " +
                            data[1] + " / LUN " + data[2] +
                            " / FILTER " + data[3]);
          unmap.setText("CHL " + data[0] + " / ID " +
                        data[1] + " / LUN " + data[2] +
                        " / FILTER " + data[3]);
        }
        mnu_unmap.setActionCommand("UNMAP_BAS " + i);
        unmap.setActionCommand("UNMAP_BAS " + i);

        mnu_unmap.addActionListener(menu2Action);
        unmap.addActionListener(menu2Action);

        jmenuLunMap_mnu.add(mnu_unmap);
        jmenuLunMap.add(unmap);
      }
      jmenuLunMap_mnu.setVisible(true);
      jmenuLunMap.setVisible(true);
      if (typeToUse == 1) {
        jPopupMenu2_mnu.add(jmenuLunMap_mnu);
      }
    }

    // For type 0 the menus are replaced outright: several selected rows offer only set group LUN,
    // one row only take snapshot.
    if (typeToUse == 0) {
      if (BASTable.getSelectedRowCount()>1){
        jPopupMenu2_mnu.removeAll() ; jPopupMenu2_mnu.add(jMenuItem211_mnu) ;
        jPopupMenu2.removeAll() ; jPopupMenu2.add(jMenuItem211) ;
      }
      else {
        if (BASTable.getSelectedRowCount() == 1) {
          jPopupMenu2_mnu.removeAll();
          jPopupMenu2_mnu.add(jMenuItem27_mnu);
          jPopupMenu2.removeAll();
          jPopupMenu2.add(jMenuItem27);
        }
      }
    }
    if (typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem210_mnu);
    }
    parent.mnuCmd.removeAll();
    // adding an item to the command menu removes it from the popup menu
    while (jPopupMenu2_mnu.getComponentCount() > 0) {
      parent.mnuCmd.add((JMenuItem) jPopupMenu2_mnu.getComponent(0));
    }
    parent.mnuCmd.setVisible(true);

    // The popup opens on the platform trigger, the right button, or a left click on the icon
    // column.
    if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
                      (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
      jPopupMenu2.show(BASTable, e.getX(), e.getY());
    }

    // Unless the expiry day is 65535 or 65534, rollBack() disables delete, space, reset, take
    // snapshot, set name and group items while it is true. The map items need code 1 from
    // getCodeOfCanDoOp("map"), and group LUN also needs more than one BAS selected.
    if ( (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535) &&
        (parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)) {
      jMenuItem21.setEnabled(!selectedBAS.rollBack());
      jMenuItem21_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem22.setEnabled(!selectedBAS.rollBack());
      jMenuItem22_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem26.setEnabled(!selectedBAS.rollBack());
      jMenuItem27.setEnabled(!selectedBAS.rollBack());
      jMenuItem28.setEnabled(selectedBAS != null &&
                             selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem29.setEnabled(selectedBAS != null &&
                             selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem26_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem27_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem28_mnu.setEnabled(selectedBAS != null &&
                                 selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem29_mnu.setEnabled(selectedBAS != null &&
                                 selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem210.setEnabled(!selectedBAS.rollBack());
      jMenuItem210_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem211.setEnabled(!selectedBAS.rollBack() && selectedBASs.size() > 1);
      jMenuItem211_mnu.setEnabled(!selectedBAS.rollBack() && selectedBASs.size() > 1);
    }
    else {
      // With expiry 65535 or 65534, reset, take snapshot and group LUN are all disabled, and the
      // other items keep the state set above.
      jMenuItem26.setEnabled(false);
      jMenuItem27.setEnabled(false);
      jMenuItem26_mnu.setEnabled(false);
      jMenuItem27_mnu.setEnabled(false);
      jMenuItem211.setEnabled(false);
      jMenuItem211_mnu.setEnabled(false);
    }
  }

    /**
     * Requires a valid selected row before doing anything. It takes the BAT under the pointer, or
     * the selected one when the click misses, rebuilds both BAT menus, and records every selected
     * BAT in NeedDelBAT for delBAT.
     */
    void BATTable_mouseClicked(MouseEvent e) {
        if (this.parent == null) {
            return;
        }
        if (!this.parent.getCurrentDevice().supportSnapshot
                || this.parent.UserLevel != 0) {
            return;
        }
        if (!this.parent.isKeyShowSupport() || !CommonProperties.isAllOpen) {
            return;
        }
        int selectedIndex = this.BATTable.getSelectedRow();
        int col = 0;
        if (selectedIndex == -1 || selectedIndex >= this.BATTable.getRowCount()) {
            return;
        }
        // Without an event eIndex stays 0, so the first row's BAT becomes selectedBAT.
        int eIndex = 0;
        if (e != null) {
            eIndex = this.BATTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = this.BATTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        if (eIndex < 0 || eIndex >= this.BATTable.getRowCount()) {
            this.selectedBAT = null;
        } else {
            this.selectedBAT = (DummyBAT) this.BATTable.getModel()
                    .getValueAt(eIndex, 0);
        }
        if (this.selectedBAT == null && selectedIndex >= 0
                && selectedIndex < this.BATTable.getRowCount()) {
            this.selectedBAT = (DummyBAT) this.BATTable.getModel().getValueAt(
                    selectedIndex, 0);
        }
        // A left double click with labels enabled stops here, after selectedBAT is updated but
        // before the menus are rebuilt.
        if (e != null && e.getClickCount() == 2 && e.getButton() == 1
                && this.parent
                .getSets("enableSnapshotLabel").equals("true")) {
            return;
        }
        // A null BAT hides the command menu, so no stale BAT commands stay on offer.
        if (this.selectedBAT == null) {
            this.parent.mnuCmd.setVisible(false);
            return;
        }
        this.jMenuItem1.setEnabled(true);
        this.jMenuItem1_mnu.setEnabled(true);
        this.jPopupMenu1_mnu.removeAll();
        this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
        if (this.parent.UserLevel == 0 && typeToUse == 0) {
            this.jPopupMenu1_mnu.add(this.jMenuItem11_mnu);
            if (parent.getCurrentDevice().isRedundantEnabled()) {
                this.jPopupMenu1_mnu.add(this.jMenuItem13_mnu);
            }
        }
        this.jPopupMenu1_mnu.add(this.jMenuBatUnmap_mnu);
        this.jPopupMenu1_mnu.add(this.jMenuItem12_mnu);
        // BAT unmap items carry UNMAP_BAT and the entry position; their text shows channel, ID and
        // LUN without any filter part.
        Vector mapTo = this.selectedBAT.getLunMap();
        this.jMenuBatUnmap.removeAll();
        this.jMenuBatUnmap.setVisible(false);
        this.jMenuBatUnmap_mnu.removeAll();
        this.jMenuBatUnmap_mnu.setVisible(false);
        if (mapTo.size() > 0) {
            for (int i = 0; i < mapTo.size(); i++) {
                int[] data = (int[]) mapTo.get(i);
                JMenuItem mnu_unmap = new JMenuItem();
                JMenuItem unmap = new JMenuItem();
                mnu_unmap.setText("CHL " + data[0] + " / ID " + data[1]
                        + " / LUN " + data[2]);
                unmap.setText("CHL " + data[0] + " / ID " + data[1] + " / LUN "
                        + data[2]);
                mnu_unmap.setActionCommand("UNMAP_BAT " + i);
                unmap.setActionCommand("UNMAP_BAT " + i);
                mnu_unmap.addActionListener(this.menu1Action);
                unmap.addActionListener(this.menu1Action);
                this.jMenuBatUnmap_mnu.add(mnu_unmap);
                this.jMenuBatUnmap.add(unmap);
            }
            this.jMenuBatUnmap_mnu.setVisible(true);
            this.jMenuBatUnmap.setVisible(true);
        }
        this.parent.mnuCmd.removeAll();
        // With several BATs selected only delete is offered, since NeedDelBAT can hold many while
        // every other command uses selectedBAT alone.
        if (this.BATTable.getSelectedRowCount() > 1) {
            this.jPopupMenu1_mnu.removeAll();
            this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
            this.jPopupMenu1.removeAll();
            this.jPopupMenu1.add(this.jMenuItem1);
        } else {
            this.jPopupMenu1_mnu.removeAll();
            this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
            this.jPopupMenu1.removeAll();
            this.jPopupMenu1.add(this.jMenuItem1);
            if (this.parent.UserLevel == 0 && typeToUse == 0) {
                this.jPopupMenu1.add(this.jMenuItem11);
                this.jPopupMenu1_mnu.add(this.jMenuItem11_mnu);
                if (parent.getCurrentDevice().isRedundantEnabled()) {
                    this.jPopupMenu1.add(this.jMenuItem13);
                    this.jPopupMenu1_mnu.add(this.jMenuItem13_mnu);
                }
            }
            this.jPopupMenu1.add(this.jMenuBatUnmap);
            this.jPopupMenu1.add(this.jMenuItem12);
            // Rollback is offered at product level 2 with volume copy support, enabled unless the
            // data service expiry is 65534 or 65535.
            if (this.parent.getCurrentDevice().getProductLevel() == 2) {
                if (this.parent.getCurrentDevice().realDevice
                        .isVolCopySupported_EI()) {
                    this.jPopupMenu1.add(this.jMenuItem14);
                    this.jPopupMenu1_mnu.add(this.jMenuItem14_mnu);

                    this.jMenuItem14.setEnabled(parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65534
                            && parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65535);
                    this.jMenuItem14_mnu.setEnabled(parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65534
                            && parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65535);
                }
            }
            // Volume copy needs split mirror support as well and checks the volume copy expiry
            // instead of the data service expiry.
            if(this.parent.getCurrentDevice().realDevice.isVolCopySupported_EI() && this.parent.getCurrentDevice().isSplitMirrorSupported()) {
                this.jPopupMenu1.add(this.jMenuItem15);
                this.jPopupMenu1_mnu.add(this.jMenuItem15_mnu);

                this.jMenuItem15.setEnabled(parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65534
                        && parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65535);
                this.jMenuItem15_mnu.setEnabled(parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65534
                        && parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65535);

            }
            this.jPopupMenu1_mnu.add(this.jMenuBatUnmap_mnu);
            this.jPopupMenu1_mnu.add(this.jMenuItem12_mnu);
        }
        // NeedDelBAT is replaced by the BAT objects of all currently selected rows, in selection
        // order.
        NeedDelBAT.clear();
        for (int i = 0; i < BATTable.getSelectedRowCount(); i++) {
            NeedDelBAT
                    .add((DummyBAT) this.BATTable.getModel().getValueAt(
                            this.BATTable.getSelectedRows()[i], 0));
        }
        // adding an item to mnuCmd removes it from jPopupMenu1_mnu
        int i = 0;
        while (i < this.jPopupMenu1_mnu.getComponentCount()) {
            this.parent.mnuCmd
                    .add((JMenuItem) this.jPopupMenu1_mnu.getComponent(0));
        }
        this.parent.mnuCmd.setVisible(true);
        // The popup opens on the platform trigger, the right button, or a left click on the icon
        // column.
        if (e != null) {
            if (e.isPopupTrigger() || e.getButton() == 3
                    || col == 0 && e.getButton() == 1) {
                this.jPopupMenu1.show(this.BATTable, e.getX(), e.getY());
            }
        }
        groupBoxBAT.revalidate();
        groupBoxBAT.repaint();
    }

    /**
     * These wrappers each run one operation on the current selection on the event thread and only
     * log failures. With nothing selected the call throws and the catch logs that as well.
     */
    void clearSuspectDataBASOwnedSAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.crearSuspectDataOwnedSAS();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Recovery of the owning SAS is requested through the BAS object.
     */
    void recoverBASOwnedSAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.recoverOwnedSAS();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void clearSuspectDataBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.crearSuspectData();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void recoverBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.recover();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void bringOnlineBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void clearSuspectDataSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.crearSuspectData();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void recoverSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.recover();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Uses selectedSASMe, which only SASMeTable_mouseClicked sets.
     */
    void bringOnlineSASME() {
        try {
            DummySASMediaExtent dSasMe = this.selectedSASMe;
            dSasMe.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void bringOnlineSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Opens the SAS dialog in mode 0 with all host channels. The dialog is modal, so setVisible
     * returns only after it closes. The last SAS row is then selected, and through
     * SASSelectionListener that selection is handled like a click.
     */
    void createSAS() {
        sasFrame.setLocation(80, 100);
        sasFrame.setTitle(parent.getProperty("configSnapshot_createSAS"));
        sasFrame.setHostChannelList(parent.getCurrentDevice().HCs, true);
        sasFrame.pack();
        sasFrame.setModal(true);
        sasFrame.show(0);
        sasFrame.setVisible(true);
        // The selection change above runs SASTable_mouseClicked(null), which sets selectedSAS
        // before the refill below reads it.
        this.SASTable
                .changeSelection(this.SASTable.getRowCount() - 1, 0, false, false);
        if (this.selectedSAS != null) {
            this.initSasMeTableModel(this.selectedSAS);
            this.initBasBelongSasTableModel(selectedSAS);
            this.BASTable.revalidate();
            this.BASTable.repaint();
            this.MediaExtentTable.revalidate();
            this.MediaExtentTable.repaint();
        }
    }

    /**
     * Refuses when the SAS already has maxMECount media extents, for example 4 of 4; otherwise
     * opens the same dialog in mode 1. With no SAS selected the dialog opens without that check.
     */
    void extendSAS() {
        DummySAS dSAS = null;
        if (this.selectedSAS != null) {
            dSAS = this.selectedSAS;
            if (dSAS.getBelongMediaExtent().size() >= dSAS.getRealSAS().maxMECount) {
                this.msg
                        .showMessageDialog(
                                this.parent
                                        .getProperty("configSnapshot_extendSAS_MediaExtentExcess"),
                                this.parent
                                        .getProperty("MessageTitleWarning"),
                                2);
                return;
            }
        }

        sasFrame.setLocation(80, 100);
        sasFrame.show(1);
        sasFrame.setModal(true);
        sasFrame
                .setTitle(parent.getProperty("configSnapshot_extendSAS"));
        sasFrame.pack();
        sasFrame.setVisible(true);
    }

    /**
     * Deletes the selected SAS only when no BAS belongs to it and no SMS anywhere on the device
     * references it. The media extent and its LD or LV are looked up before deletion because the
     * extent is gone afterwards; they are remapped once delMe succeeds.
     */
    void delSAS() {
        final DummySAS delSAS = this.selectedSAS;
        // A null selection looks up uid 0; the rest of the method is skipped by the null check
        // below.
        long sasUid = delSAS == null ? 0 : delSAS.getRealSAS().getSASUid();

        DummySASMediaExtent dSASMe = parent.getCurrentDevice()
                .getSASMediaExtentBySAS(sasUid);
        DummyLD dLD;
        DummyLV dLV;
        // The same id is tried as an LD and as an LV; after deletion the LD is remapped when
        // found, otherwise the LV.
        dLD = dSASMe == null ? null : this.parent.getCurrentDevice().getLd(dSASMe.getRealSASMediaExtent().getLdLvId());
        dLV = dSASMe == null ? null : this.parent.getCurrentDevice().getLv(dSASMe.getRealSASMediaExtent().getLdLvId());
        if (delSAS != null) {
            if (delSAS.getBelongBAS().size() != 0) {
                this.msg.showMessageDialog(this.parent
                                .getProperty("configSnapshot_deleteSASFailed_withChild"),
                        this.parent
                                .getProperty("notificationDialogTitle_Warning"),
                        2);
                return;
            }
            Iterator i = this.parent.getCurrentDevice().SMSs.values()
                    .iterator();
            while (i.hasNext()) {
                DummySMS dSMS = (DummySMS) i.next();
                if (this.parent.getCurrentDevice().getSAS(
                        dSMS.getRealSMS().getSASUid()) == delSAS) {
                    this.msg.showMessageDialog(
                            this.parent
                                    .getProperty("configSnapshot_delSASHasSMS"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Warning"),
                            2);
                    return;
                }
            }
            // The freeze dialog is made modal before the worker starts. Its setVisible(true) at
            // the end keeps this handler waiting until construct hides the dialog, on both the
            // success and the failure path.
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(this.parent
                    .getProperty("operateSnapShot_deletingSAS"));
            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {
                        parent.m_freezeDlg.setMsg(parent
                                .getProperty("operateSnapShot_deletingSAS"));
                        delSAS.delMe();
                        // The device rebuilds its SAS and media extent objects after the deletion,
                        // so the shared models drop the deleted SAS.
                        parent.getCurrentDevice().initDummySAS_ME();
                        if (dLD != null) {
                            dLD.mapping(false);
                        } else if (dLV != null) {
                            dLV.mapping();
                        }
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshot_deleteSASFailed"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                        e.printStackTrace();
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }

    /**
     * Unlike delSAS, belonging BASs do not block deletion: setSASReset runs first, and delMe runs
     * only if no BAS remains afterwards. An SMS that still references the SAS blocks the deletion
     * as in delSAS.
     */
    void delSASWithChild() {
        final DummySAS delSAS = this.selectedSAS;
        if (delSAS != null) {
            Iterator i = this.parent.getCurrentDevice().SMSs.values()
                    .iterator();
            while (i.hasNext()) {
                DummySMS dSMS = (DummySMS) i.next();
                if (this.parent.getCurrentDevice().getSAS(
                        dSMS.getRealSMS().getSASUid()) == delSAS) {
                    this.msg.showMessageDialog(
                            this.parent
                                    .getProperty("configSnapshot_delSASHasSMS"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Warning"),
                            2);
                    return;
                }
            }
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(this.parent
                    .getProperty("operateSnapShot_deletingSAS"));
            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {
                        if (delSAS.getBelongBAS().size() > 0) {
                            delSAS.setSASReset();
                        }
                        if (delSAS.getBelongBAS().size() == 0) {
                            delSAS.delMe();
                        }else {
                            parent.m_freezeDlg.setVisible(false);
                        }
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshot_deleteSASFailed"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                        e.printStackTrace();
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }

    /**
     * Loads the SAS's current space threshold from the device into spaceThres before opening the
     * frame, so it shows device values. Without a selected row nothing happens, and a failed
     * lookup is only logged.
     */
    void spaceSAS() {
        int index = this.SASTable.getSelectedRow();
        try {
            if (index >= 0) {
                DummyDevice device = this.parent.getCurrentDevice();
                DummySAS sas = this.selectedSAS;
                sas.getRealSAS().spaceThres = device.realDevice.getSpaceThreadHold(sas.getRealSAS());
                sasspaceFrame.showIt(sas);
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Same for a BAS: the device threshold is copied into spaceThres, then spaceFrame opens for
     * that BAS.
     */
    void spaceBAS() {
        int index = this.BASTable.getSelectedRow();
        try {
            if (index >= 0) {
                DummyDevice device = this.parent.getCurrentDevice();
                DummyBAS bas = this.selectedBAS;
                bas.getRealBAS().spaceThres = device.realDevice.getSpaceThreadHold(bas.getRealBAS());
                spaceFrame.showIt(bas);
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the BAS dialog for the selected SAS; with no SAS selected nothing happens.
     */
    void createBAS() {
        DummySAS dSAS = this.selectedSAS;
        if (dSAS != null) {
            basFrame.setLocation(80, 100);
            basFrame.showIt(dSAS);
        }
    }

    /**
     * An SMS that is a source, a destination or SMP-scheduled cannot be deleted. Otherwise the
     * user confirms and delMe runs on the event thread; a failure shows an error.
     */
    private void deleteSMS() {
        DummySMS dSMS = this.selectedSMS;
        if (dSMS != null) {
            if (dSMS.isSrcSMS() || dSMS.isDestSMS()
                    || dSMS.isSMPScheduled()) {

                this.msg.showMessageDialog(this.parent
                                .getProperty("configSnapshotPanel_msgDeleteSMSNotAllowed"),
                        this.parent
                                .getProperty("notificationDialogTitle_Warning"),
                        2);
                return;
            }
            // Option type 0 and message type 3 are JOptionPane's YES_NO_OPTION and
            // QUESTION_MESSAGE; a result of 0 is YES_OPTION.
            int userChoice = this.msg.showConfirmDialog(this.parent
                            .getProperty("configSnapshotPanel_askDelSMS")
                            + " ?",
                    this.parent
                            .getProperty("notificationDialogTitle_Question"),
                    0, 3);
            if (userChoice == 0) { // means yes
                try {
                    dSMS.delMe();
                } catch (Exception e) {
                    this.msg.showMessageDialog(this.parent
                                    .getProperty("configSnapshot_deleteSMSFailed"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Error"),
                            0);

                    return;
                }
            }
        } else {
            this.msg.showMessageDialog(this.parent
                            .getProperty("configSnapshotPanel_msgDeleteSMSSelectFirst"),
                    this.parent
                            .getProperty("notificationDialogTitle_Warning"),
                    2);
        }
    }

    /**
     * Code 1 from getCodeOfCanDoOp("reset") allows the reset. Codes 2 and 6 show their messages,
     * and any other code shows a warning with empty text.
     */
    void resetSAS() {
        final DummySAS sas = this.selectedSAS;
        if (sas == null)
            return;
        int code = sas.getCodeOfCanDoOp("reset");
        String retMsg = "";
        switch (code) {
            case 1: {
                break;
            }
            case 2: {
                retMsg = parent
                        .getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
            }
            break;
            case 6: {
                retMsg = parent
                        .getProperty("configSnapshotPanel_msgNoSSToDel");
            }
            break;
            default:
        }
        if (code != 1) {
            this.msg.showMessageDialog(retMsg, this.parent
                            .getProperty("notificationDialogTitle_Warning"),
                    2);
            return;
        }
        if (sas != null) {
            this.parent.m_freezeDlg.setModal(true);
            this.parent.m_freezeDlg
                    .setMsg(this.parent
                            .getProperty("operateSnapShot_deletingSAS"));

            // The reset runs in a worker behind the modal freeze dialog, which is hidden again
            // after success or failure.
            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {

                        sas.setSASReset();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        e.printStackTrace();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshotPanel_msgResetSCFail"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }


/**
 * Only code 1 starts the worker and returns. Every other code, including ones without a case here
 * that leave the message empty, falls through to the warning at the end.
 */
void resetBAS() {
	final DummyBAS bas = selectedBAS;
	if (bas == null)
		return;
	String retMsg = "";
	switch (bas.getCodeOfCanDoOp("reset")) {
	case 1: // Can do reset
		if (bas != null) {
			parent.m_freezeDlg.setModal(true);
			parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));
			new SwingWorker() {
				public Object construct() {
					try {
						bas.setBASReset();
					} catch (Exception e) {
						Tool.printDebugMsg(e);
						parent.m_freezeDlg.setVisible(false);
						e.printStackTrace();
						msg.showMessageDialog(parent.getProperty("configSnapshot_resetBASFailed"),
								parent.getProperty("notificationDialogTitle_Error"),
								0);
					}
					parent.m_freezeDlg.setVisible(false);
					return this;
				}
			}.start();
			parent.m_freezeDlg.setVisible(true);
		}
		return;
	case 2: // Cause of image mapped
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
		break;
	case 3: // Cause of no image
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_NoImage");
		break;
	case 4: // Cause of creating fail
		retMsg = parent.getProperty("configSnapshot_Msg_ResetSnapshotSet_Fail");
		break;
	case 8: // Cause image is rollbacking
		 retMsg = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
		break;
	default:
		break;
	}
	msg.showMessageDialog(retMsg,
			parent.getProperty("notificationDialogTitle_Warning"),
			2);
}

//map bas or bat
public void lunMapWithBASOrBAT(int type, boolean isPrimary)
{
		// Opens the shared LUN map frame for the object set with setMapObj. Type 0 treats it as a
		// DummyBAS, type 1 as a DummyBAT whose owning BAS supplies the LdLv. isPrimary goes to
		// setHostChannelList: hostLunMap and hostLunMapA pass true, the B commands false.
		Object target = parent.hostlunpanel.lunframe.getMapObj();
		Object objLdLv = null;

		if(type == 0){
			objLdLv = ((DummyBAS)target).getLdLv(((DummyBAS)target).getRealBAS().getLdLvId());
		}
		else if(type == 1){
			objLdLv = ((DummyBAT)target).getOwnBAS().getLdLv(((DummyBAT)target).getOwnBAS().getRealBAS().getLdLvId());
		}

		// The frame is reset with all host channels before its LD/LV selection is forced below.
		parent.hostlunpanel.lunframe.setHostChannelList(parent.getCurrentDevice().HCs, isPrimary, false);
		parent.hostlunpanel.lunframe.pack();

		parent.hostlunpanel.lunframe.setModal(true);
		// Mode 0 without the second flag prepares the frame; its button visibility is adjusted
		// again after the preselection.
		parent.hostlunpanel.lunframe.jButton6.setVisible(true);
		parent.hostlunpanel.lunframe.show(0,false);


		// Preselects the LD or LV list entry whose id equals the target's LdLv id, and its
		// partition, so the frame opens on the volume being mapped. The loop stops at the first
		// match.
		for (int i = 0; i<parent.hostlunpanel.lunframe.allLdLvListModel.size();i++)
		{
			Object obj=parent.hostlunpanel.lunframe.allLdLvListModel.elementAt(i);
			if(obj instanceof DummyLD){
				DummyLD ldLv = (DummyLD)obj;
				if (target instanceof DummyBAS)
				{
					DummyBAS objBAS = (DummyBAS)target;
					if (ldLv.getId() ==  objBAS.getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);

						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
				else
				{
					DummyBAT objBAT = (DummyBAT)target;

					if (ldLv.getId() ==  objBAT.getOwnBAS().getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);


						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
			}
			else if(obj instanceof DummyLV){
				DummyLV ldLv = (DummyLV)obj;
				if (target instanceof DummyBAS)
				{
					DummyBAS objBAS = (DummyBAS)target;
					if (ldLv.getId() ==  objBAS.getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);
						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);

						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
				else
				{
					DummyBAT objBAT = (DummyBAT)target;

					if (ldLv.getId() ==  objBAT.getOwnBAS().getRealBAS().getLdLvId()){
						parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setSelectedIndex(i);


						parent.hostlunpanel.lunframe.partitionpanel.setPartition(ldLv);
						if (target instanceof DummyBAS)
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAS)target).getRealBAS().getPartitionIndex());
						else
							parent.hostlunpanel.lunframe.partitionpanel.setSelectedIndex(((DummyBAT)target).getOwnBAS().getRealBAS().getPartitionIndex());

						break;
					}
				}
			}

		}
		// The volume list and partition editing are locked while the modal frame is open, so only
		// the host side can be chosen. They are unlocked after setVisible returns because the
		// frame is shared with the host LUN panel.
		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(false);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(false);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(0);

		// For a BAS button 5 is shown and button 6 follows showFilterPanel(); for a BAT button 5
		// is hidden and button 6 always shown.
		if (type == 0)
		{
			parent.hostlunpanel.lunframe.jButton5.setVisible(true);
			parent.hostlunpanel.lunframe.jButton6.setVisible(
					parent.getCurrentDevice().showFilterPanel());
		}
		else
		{
			parent.hostlunpanel.lunframe.jButton5.setVisible(false);
			parent.hostlunpanel.lunframe.jButton6.setVisible(true);
		}

		// The id string is upper-cased into the group box label, so 1a2b appears as ID1A2B.
		String id = "";
		if (type == 0) id = ((DummyBAS)target).getRealBAS().getBASIdString();
		else if (type == 1) id = ((DummyBAT)target).getRealBAT().getBATIdString();

		parent.hostlunpanel.lunframe.groupBox15.setLabel(parent.getProperty("configSnapshotPanel_lunFramMapping"));
		if (type == 0)
			parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SSPartitionInfo")+" ID"+id.toUpperCase()+".");
		else
			parent.hostlunpanel.lunframe.groupBox10.setLabel(parent.getProperty("configSnapshotPanel_SIPartitionInfo")+" ID"+id.toUpperCase()+".");
		// setVisible blocks here while the modal frame is open; the lines after it run once it
		// closes.
		parent.hostlunpanel.lunframe.setVisible(true);

		parent.hostlunpanel.lunframe.ldlabelpanel.listLd.setEnabled(true);
		parent.hostlunpanel.lunframe.ldlabelpanel.setEnabled(true);
		parent.hostlunpanel.lunframe.partitionpanel.setModifiable(1);
}

/**
 * Each filter button refills the BAT table for the selected BAS; in type 1, or with no BAS
 * selected, nothing changes.
 */
void rb_AllBAT_actionPerformed(ActionEvent e) {
	if (typeToUse == 0 ) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

void rb_Manual_actionPerformed(ActionEvent e) {
	if (typeToUse == 0) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

void rb_Scheduling_actionPerformed(ActionEvent e) {
	if (typeToUse == 0 ) {
		if (selectedBAS != null) {
			initBATTableModel(selectedBAS);
		}
	}
}

/**
 * Dispatches SAS and SMS commands by action command; the popup items and their _mnu twins share
 * the same strings.
 */
void jPopupMenu3_actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("clearSuspectDataSAS")) {
		clearSuspectDataSAS();
	}
	else if (e.getActionCommand().equals("recoverSAS")) {
		recoverSAS();
	}
	else if (e.getActionCommand().equals("bringOnlineSAS")) {
		bringOnlineSAS();
	}
	else if (e.getActionCommand().equals("createSAS")) {
		createSAS();
	}
	else if (e.getActionCommand().equals("del")) {
		// SAS deletion asks first; 0 and 3 are YES_NO_OPTION and QUESTION_MESSAGE, and 0 back is
		// YES_OPTION.
		int confirmed = msg.showConfirmDialog(
				parent.getProperty("configSnapshotPanel_askDelSC"),
				parent.getProperty("notificationDialogTitle_Question"),
				0,
				3);

		if (confirmed == 0) {
			delSAS();
		}
	}
	else if (e.getActionCommand().equals("extend")) {
		extendSAS();
	}
	else if (e.getActionCommand().equals("space")) {
		spaceSAS();
	}
	else if (e.getActionCommand().equals("createBAS")) {
		createBAS();
	}
	else if (e.getActionCommand().equals("deleteSMS"))
    {
		deleteSMS();
    }
}

/**
 * Dispatches BAT commands from jPopupMenu1, the _mnu twins and the UNMAP_BAT items built per
 * click.
 */
void jPopupMenu1_actionPerformed(ActionEvent e) {
	if (e.getActionCommand().equals("delBAT")) {


		int confirmed = msg.showConfirmDialog(
				parent.getProperty("configSnapshotPanel_askDelSI"),
				parent.getProperty("notificationDialogTitle_Question"),
				0,
				3);

			if (confirmed == 0) {
				delBAT();
			}
	}
	else if (e.getActionCommand().equals("hostLunMap")) {
		// Mapping is refused unless getCodeOfCanDoOp("map") returns 1; any other code shows the
		// only-one-can-map message.
		if (selectedBAT.getCodeOfCanDoOp("map") != 1) {
    		msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
          		   parent.getProperty("notificationDialogTitle_Error"),
          		   0);
    		return;
    	}
		DummyBAT dBAT = selectedBAT;

		if(dBAT==null)
			return;

		// The frame needs the map target set before lunMapWithBASOrBAT reads it with getMapObj.
		parent.hostlunpanel.lunframe.setMapObj(dBAT);
		// After the modal frame closes, the BAT table is refilled for the BAT's own BAS so the map
		// flag column is current.
		lunMapWithBASOrBAT(1,true);
		initBATTableModel(dBAT.getOwnBAS());

	}
	else if (e.getActionCommand().equals("hostLunMapB")) {
		if (selectedBAT.getCodeOfCanDoOp("map") != 1) {
    		msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgOnlyOneCanMap"),
          		   parent.getProperty("notificationDialogTitle_Error"),
          		   0);
    		return;
    	}
		DummyBAT dBAT = selectedBAT;

		if(dBAT==null)
			return;
		parent.hostlunpanel.lunframe.setMapObj(dBAT);
		lunMapWithBASOrBAT(1,false);
		initBATTableModel(dBAT.getOwnBAS());
	}
	else if (e.getActionCommand().equals("hostLunUnmap")) {
		// no action for this command
	}
	else if (e.getActionCommand().equals("setName")) {
		// Only user level 0 may rename. The dialog is prefilled from the BAT when its name cell,
		// column 5, is not empty.
		if(parent.UserLevel != 0) return;
		DialogInput dlipt = new DialogInput(parent,
										    parent.getProperty("txtDialogInput_Title_InputLabel"),
										    parent.getProperty("txtDialogInput_Label_InputName"),
										    parent.getProperty("txtDialogInput_Label_InputComment"));
		int index = BATTable.getSelectedRow();
		try{
			if(BATTable.getValueAt(index, 5) == null || BATTable.getValueAt(index, 5) ==""){
			dlipt.InputField.setText("");
			dlipt.InputArea.setText("");}
			else{
			dlipt.InputField.setText(selectedBAT.getRealBAT().getName());
			dlipt.InputArea.setText(selectedBAT.getRealBAT().getComment());}
			}catch(Exception e2){
			Tool.printDebugMsg(e2);
			e2.printStackTrace();
		}
		String[] s = new String[2];
		s = dlipt.Show();
		// A cancelled dialog changes nothing.
		if (dlipt.flagCancel) return;
		if (selectedBAT != null) {
			// Name and comment are each limited to 32 characters; a 33-character name shows a
			// warning and neither value is stored.
			if(s[0].length()>32)
			{
				msg.showMessageDialog(parent.getProperty("configSnapshot_setSINameExceed32"),
				        parent.getProperty("EvtOptSeverityWarning"),
				        2);
				return;
			}else if(s[1].length()>32)
			{
				msg.showMessageDialog(parent.getProperty("configSnapshot_setSICommentExceed32"),
				        parent.getProperty("EvtOptSeverityWarning"),
				        2);
				return;
			}else
			try {
				selectedBAT.getRealBAT().setName(s[0]);
				selectedBAT.getRealBAT().setComment(s[1]);
				// The model is updated in place at the name (5) and comment (9) columns instead of
				// being rebuilt.
				BATTable.setValueAt(s[0], index, 5);
				BATTable.setValueAt(s[1], index, 9);
			}
			catch (Exception ex) {
				Tool.printDebugMsg( ex );
				ex.printStackTrace();
				msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgSetNameCommentFail"),
									  parent.getProperty("MessageTitleError"),
									  0);
				return;
			}
		}
	}else if(e.getActionCommand().startsWith("UNMAP_BAT ")){
		// The number after the space picks the LUN map entry: UNMAP_BAT 2 removes the third entry.
		int confirmed = msg.showConfirmDialog(
				parent.getProperty("hostLunMapFrameTitle_UnmapLun"),
				parent.getProperty("notificationDialogTitle_Question"),
				0);
			if (confirmed == 0) {
				DummyBAT bat = selectedBAT;
				int spaceIdx = e.getActionCommand().indexOf(" ");
				int idx = Integer.parseInt(e.getActionCommand().substring(spaceIdx + 1, e.getActionCommand().length()));
				Vector mapTo = bat.getLunMap();
				// Each entry is {channel, SCSI ID, LUN, filter}, and filter -1 means a plain LUN
				// mapping.
				int[] data = (int [])mapTo.get(idx);
				int chlNo = data[0];
				int id = data[1];
				int lunNo = data[2];
				int filterNo = data[3];
				boolean got = false;
				// find the LUN or filter this image is mapped to and remove it
				for(Iterator chls = parent.getCurrentDevice().HCs.entrySet().iterator(); chls.hasNext() && !got; ){
					Map.Entry en = (Map.Entry)chls.next();
					DummyChannel chl = (DummyChannel)en.getValue();
					// Only channels that have SCSI IDs and whose physical number equals the
					// entry's channel are searched.
					if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty() || chl.getChannelPhysicalNum() != chlNo)
						continue;
					DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
					DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
					chl.pscsiid.values().toArray(pids);
					chl.sscsiid.values().toArray(sids);
					DummySCSIID scsi;
					// Primary and secondary SCSI IDs are walked as one index range: with 2 primary
					// and 3 secondary IDs, j 0 and 1 read pids and j 2 to 4 read sids[j - 2].
					for (int j = 0; j < chl.pscsiid.size()+chl.sscsiid.size() && !got; j++)
					{
						if (j < chl.pscsiid.size()) {
							scsi = pids[j];
						} else {
							scsi = sids[j-chl.pscsiid.size()];
						}
						if (scsi.scsiid == id) {
							DummyLun lun;
							for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun && !got; i++)
							{
								lun = scsi.dummylun[i];
								if (lun.lunno == lunNo)
								{
									// A LUN that is not extended matches an entry without a filter
									// and is removed whole. An extended LUN matches an entry with
									// a filter index, and only the filter at that position in
									// lun.Filters is removed. got ends every loop after one
									// removal.
									if(!lun.extended && filterNo == -1){
											scsi.removelun(lunNo, chl.logicalNum, lun.partitionno, parent);
											got = true;
											reinit();
									}
									else if (lun.extended && filterNo >= 0) {
										int fIdx = 0;
										DummyFilter filter;
										for (Iterator filters = lun.Filters.iterator(); filters.hasNext() && !got;) {
											filter = (DummyFilter)filters.next();
											if (fIdx == filterNo) {
													lun.removefilter(chl.logicalNum, id, fIdx, filter);
													got = true;
													reinit();
											}
											fIdx++;
										}
									}
								}
							}
						}
					}
				}
				// The host LUN panel is refreshed after any confirmed unmap, whether or not a
				// matching LUN was found.
				parent.hostlunpanel.refresh();
			}
	}else if(e.getActionCommand().equals("rollback")){
		 // Statuses 6, 7, 8, 9, 16 and 17 from getCodeOfCanDoOp("rollBack") each show their
		 // message and stop; any other status proceeds to the rollback.
		 int status = selectedBAT.getCodeOfCanDoOp("rollBack");
		 if (status == 6) {
			 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgRollBackInProgress")+" .",
	    			 			   parent.getProperty("MessageTitleWarning"), //Warning
	    			  	  		  2);
    		return;
		 }

		 else if (status == 7) {
			 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgRollBackSSMapped")+" .",
	    			 			   parent.getProperty("MessageTitleWarning"),
	    			  	  		   2);
    		return;
		 }
		 else if (status == 8) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollbackUnmapFirst")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}
		else if (status == 9) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSSasSrcVS")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}
		else if (status == 16) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSSasDestVS")+" .",
	    			 				parent.getProperty("MessageTitleWarning"), //Warning
	    			 				2);
				return;
		}

		else if (status == 17) {
			 msg.showMessageDialog( parent.getProperty("configSnapshotPanel_msgRollBackSMPLimit")+" .",
					 				parent.getProperty("MessageTitleWarning"),
					 				2);
				return;
		}
		 // A failed checkLocked call is only printed, and the rollback still starts.
		 try {
			 parent.getCurrentDevice().realDevice.getAgent().checkLocked(parent.getCurrentDevice().realDevice.deviceID);
		 } catch (AgentException e1) {
			 e1.printStackTrace();
		 }
		 // The freeze dialog shows the BAT id while the rollback runs in a worker; it is hidden
		 // after success or failure.
		 parent.m_freezeDlg.setModal(true);
		 parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_SMPTable_RollBackInProgress") + ": " + selectedBAT.getRealBAT().getBATIdString());
		 new SwingWorker() {
			 public Object construct() {
				 try {
					 selectedBAT.rollback();
				 } catch (Exception e) {
					 e.printStackTrace();
					 Tool.printDebugMsg(e);
					 parent.m_freezeDlg.setVisible(false);
					 msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackFailed")+" !",
							 parent.getProperty("MessageTitleError"),
							 0);
				 }
				 parent.m_freezeDlg.setVisible(false);
				 return this;
			 }
		 }.start();
		 parent.m_freezeDlg.setVisible(true);

    }
	else if (e.getActionCommand().equals("volcpy")) {
		// at most 16 split mirror pairs
		if (parent.getCurrentDevice().SMPs.size() >= 16) {
			// The #VP_LIMIT# placeholder in the message is replaced by 16.
			msg.showMessageDialog( (parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit")).replaceAll("#VP_LIMIT#", String.valueOf(16)) + "!",
					parent.getProperty("MessageTitleWarning"),//warning
					2);
			return;
	    }

    	// A failed createSrcDataStep1 shows an error, but the volume copy frame below is still
    	// shown.
    	try{
    		parent.volumeCopyMirrorPane.createSMSFrame.createSrcDataStep1( selectedBAT );
	    }catch (Exception ex) {
	      msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgVolcpySASFail"),
	    		         parent.getProperty("MessageTitleError"),
	    		         0);
	    }
	    parent.volumeCopyMirrorPane.createSMSFrame.show(3, 2, 2);
    }
}

    /**
     * Dispatches BAS commands from jPopupMenu2, the _mnu twins and the UNMAP_BAS items. resetBAS
     * and hostLunUnmap do nothing here.
     */
    void jPopupMenu2_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("resetBAS") == true) {
            // nothing to do
        } else if (e.getActionCommand().equals("del") == true) {
            //if user press del to delete a BAS
            if (msg.showConfirmDialog(parent.getProperty(
                    "configSnapshotPanel_askDelSS"),
                                      parent.getProperty(
                                              "notificationDialogTitle_Question"),
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.
                                      QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                delBAS();
            }

        } else if (e.getActionCommand().equals("space") == true) {

            spaceBAS();
        } else if (e.getActionCommand().equals("backup") == true) {
            // Both backup and prune open the same schedule pane through purgeBAS.
            this.purgeBAS();


        } else if (e.getActionCommand().equals("prune") == true) {
            this.purgeBAS();
            System.out.println("prune");

        } else if (e.getActionCommand().equals("clearSuspectDataBAS")) {
            this.clearSuspectDataBAS();
        } else if (e.getActionCommand().equals("recoverBAS")) {
            this.recoverBAS();
        } else if (e.getActionCommand().equals("bringOnlineBAS")) {
            this.bringOnlineBAS();
        }

        else if (e.getActionCommand().equals("clearSuspectDataBASOwnedSAS")) {
            this.clearSuspectDataBASOwnedSAS();
        } else if (e.getActionCommand().equals("recoverBASOwnedSAS")) {
            this.recoverBASOwnedSAS();
        }

        else if (e.getActionCommand().equals("takeSnapshot")) {
            this.takeSnapshot();
        } else if (e.getActionCommand().startsWith("setGroupLun") == true) {
            this.setGroupLun();

        } else if (e.getActionCommand().equals("hostLunMapA") == true) {

            // The BAS is looked up again by uid, so a BAS removed from the device since the click
            // is not mapped.
            long BASUid = selectedBAS.getRealBAS().getBASUid();
            DummyBAS dBAS = parent.getCurrentDevice().getBAS(BASUid);
            if (dBAS == null) {
            	return;
            }
            parent.hostlunpanel.lunframe.setMapObj(dBAS);
            this.lunMapWithBASOrBAT(0, true);
            // After the modal frame closes, the BAS models and the belonging table are rebuilt so
            // the map flag is current.
            dBAS.initModels();
            if (selectedSAS != null) {
            	initBasBelongSasTableModel(selectedSAS);
            }
        } else if (e.getActionCommand().equals("hostLunMapB") == true) {

            long BASUid = selectedBAS.getRealBAS().getBASUid();
            DummyBAS dBAS = parent.getCurrentDevice().getBAS(BASUid);
            if (dBAS == null) {
            	return;
            }
            parent.hostlunpanel.lunframe.setMapObj(dBAS);
            this.lunMapWithBASOrBAT(0, false);
            dBAS.initModels();
            if (selectedSAS != null) {
            	initBasBelongSasTableModel(selectedSAS);
            }
        }
        else if (e.getActionCommand().equals("hostLunUnmap") == true) {
            // nothing to do
        } else if (e.getActionCommand().equals("setName")) {
            // Renaming a BAS is handled only in the type 1 layout.
            if (typeToUse == 0) {
                return;
            }

            int index = BASTable.getSelectedRow();
            DialogInput dlipt = new DialogInput(parent,
                  parent.getProperty("txtDialogInput_Title_InputLabel"),
                  parent.getProperty("txtDialogInput_Label_InputName"),
                  parent.getProperty("txtDialogInput_Label_InputComment"));


            // The row is reselected before the dialog; selectedBAS is used as it is, not read
            // again from the row.
            BASTable.changeSelection(index, 0, false, false);

            DummyBAS bas = this.selectedBAS;

            try {
                // The dialog is prefilled from the BAS when its name cell, column 4, is not empty.
                if (BASTable.getValueAt(index, 4) == null ||
                    BASTable.getValueAt(index, 4) == "") {
                    dlipt.InputField.setText("");
                    dlipt.InputArea.setText("");
                } else {
                    dlipt.InputField.setText(bas.getRealBAS().getName());
                    dlipt.InputArea.setText(bas.getRealBAS().getComment());
                }

            }
            catch (Exception e2) {Tool.printDebugMsg(e2);
                e2.printStackTrace();
            }
            String[] s = new String[2];
            s = dlipt.Show();
            if (dlipt.flagCancel == true) {
                return;
            }

            if (bas != null) {
                // Name and comment are each limited to 32 characters, as for BATs.
                if (s[0].length() > 32) {
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setNameExceed32"),
                                          parent.getProperty(
                                                  "EvtOptSeverityWarning"),
                                          JOptionPane.
                                          WARNING_MESSAGE);
                    return;
                }
                if (s[1].length() > 32) {
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setCommentExceed32"),
                                          parent.getProperty(
                                                  "EvtOptSeverityWarning"),
                                          JOptionPane.
                                          WARNING_MESSAGE);
                    return;
                }

                // The new values are written to the device object first, then the belonging table
                // and the BAS's own models are rebuilt.
                try {
                    bas.getRealBAS().setName(s[0]);
                    bas.getRealBAS().setComment(s[1]);
                    if (selectedSAS != null) {
                    	initBasBelongSasTableModel(selectedSAS);
                    }
                    bas.initModels();
                    BASTable.setValueAt(s[0], index, 4);
                    BASTable.setValueAt(s[1], index, 9);

                }
                catch (Exception ex) {Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                    msg.showMessageDialog(parent.getProperty(
                            "configSnapshot_setNameFail"),
                                          parent.getProperty(
                                                  "EvtOptSeverityCritical"),
                                          JOptionPane.ERROR_MESSAGE);

                }

            }
            // reinit lays out the columns again after the rename, even after a cancelled or failed
            // attempt that reaches this line.
            reinit();

        } else if (e.getActionCommand().startsWith("UNMAP_BAS ")) {

            // Unmaps one entry of the selected BAS's LUN map with the same search as UNMAP_BAT;
            // UNMAP_BAS 1 removes the second entry.
            int ret = msg.showConfirmDialog(parent.getProperty(
            		"hostLunMapFrameTitle_UnmapLun"),
                    					    parent.getProperty(
                    					    		"notificationDialogTitle_Question"),
                    					    JOptionPane.YES_NO_OPTION);

            if (ret != JOptionPane.YES_OPTION) {
                return;
            }

            DummyBAS bas = this.selectedBAS;
            int a = e.getActionCommand().indexOf(" ");
            int idx = Integer.parseInt(e.getActionCommand().substring(a + 1,
                    e.getActionCommand().length()));
            Vector mapTo = bas.getLunMap();
            int[] data = (int[]) mapTo.get(idx);
            int chlNo = data[0];
            int id = data[1];
            int lunNo = data[2];
            // A filter value of -1 marks a plain LUN entry; a value of 0 or more is the filter's
            // position within an extended LUN.
            int filterNo = data[3];
            DummyChannel chl;
            boolean got = false;
            Iterator chls = parent.getCurrentDevice().HCs.entrySet().
                            iterator();
            while (chls.hasNext() && !got) {
                Map.Entry en = (Map.Entry) chls.next();
                chl = (DummyChannel) en.getValue();
                // Channels without SCSI IDs or with a different physical number are skipped.
                if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                    continue;
                }
                if (chl.getChannelPhysicalNum() != chlNo) {
                    continue;
                }
                DummySCSIID scsi;
                DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
                DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
                chl.pscsiid.values().toArray(pids);
                chl.sscsiid.values().toArray(sids);
                for (int j = 0;
                             j < (chl.pscsiid.size() + chl.sscsiid.size()) && !got;
                             j++) {
                    if (j < chl.pscsiid.size()) {
                        scsi = pids[j];
                    }
                    else {
                        scsi = sids[j - chl.pscsiid.size()];
                    }
                    if (scsi.scsiid != id) {
                        continue;
                    }
                    DummyLun lun;
                    for (int i = DummySCSIID.lowlun;
                                 i <= DummySCSIID.maxlun && !got; i++) {
                        lun = scsi.dummylun[i];
                        if (lun.lunno != lunNo) {
                            continue;
                        }
                        // A plain LUN is removed whole; an extended LUN loses only the filter at
                        // the entry's position.
                        if (!lun.extended && filterNo == -1) {
                            scsi.removelun(lunNo, chl.logicalNum,
                                           lun.partitionno, parent);
                            got = true;
                            reinit();

                        }
                        else if (lun.extended && filterNo >= 0) {
                            // find the filter at the mapped index
                            Iterator filters = lun.Filters.iterator();
                            int fIdx = 0;
                            DummyFilter filter;
                            while (filters.hasNext() && !got) {
                                filter = (DummyFilter) filters.next();
                                if (fIdx == filterNo) {
                                    lun.removefilter(chl.logicalNum, id,
                                          fIdx, filter);
                                    got = true;
                                    reinit();

                                }
                                fIdx++;
                            }
                        }
                    }
                }
            }

            // The host LUN panel is refreshed after any confirmed unmap.
            parent.hostlunpanel.refresh();
        }
    }


	     

	    /**
	     * Checks every BAT in NeedDelBAT first. The first one whose delete code is not 1 shows a
	     * warning (2 for mapped, 6 for rollback in progress, empty text otherwise) and nothing is
	     * deleted. One worker then deletes them all.
	     */
	    private void delBAT() {
	        DummyBAT bat = null;
	           int code = 1;
	        String retMsg = "";
	        for (Iterator i = NeedDelBAT.iterator(); i.hasNext(); ) {

	               bat = (DummyBAT) i.next();
	               code = bat.getCodeOfCanDoOp("delete");
	               if (code == 1) {
	                continue;
	            }

	            if (bat == null) {
	                continue;
	            }

	            switch (code) {
	                case 2:
	                    retMsg = parent.getProperty(
	                            "hostLunMapFrameMsg_HasMapped");
	                    break;

	                case 6:
	                    retMsg = parent.getProperty(
	                            "configSnapshotPanel_msgRollBackInProgress");
	                    break;
	            }

	            msg.showMessageDialog(retMsg,
	                                  parent.getProperty(
	                                          "notificationDialogTitle_Warning"),
	                                  JOptionPane.
	                                  WARNING_MESSAGE);
	            return;
	        }
	        // The count is taken before the worker starts and decides the multi-delete flag for
	        // every BAT.
	        int batssize = NeedDelBAT.size();
	        if (NeedDelBAT.size() >= 1) {
	            try {

	                // The deletion runs in a worker behind the modal freeze dialog;
	                // setVisible(true) at the end waits until the worker hides it.
	                parent.m_freezeDlg.setModal(true);
	                parent.m_freezeDlg.setMsg(parent.getProperty(
	                        "operateSnapShot_deletingBAT"));
	                new SwingWorker() {
	                    public Object construct() {
	                        try {
	                            DummyBAS dBAS;
	                            DummyBAT bat = null;

	                            for (Iterator i = NeedDelBAT.iterator();
	                                   i.hasNext(); ) {
	                                     bat = (DummyBAT) i.next();

	                            // Counts the BATs of the owning BAS that are active or were
	                            // activated before. If that count equals the BAS's maximum, for
	                            // example 4 of 4, a new BAT is created after the deletion.
	                            boolean needCreateOneBAT = false;
	                                     dBAS = bat.getOwnBAS();
	                                     ArrayList belongBATs = null;
	                                     int belongBATCnt = 0;
	                                     int belongActivatedBATCnt = 0;
	                                     belongBATs = dBAS.getBelongBAT();
	                                     belongBATCnt = belongBATs.size();
	                                     belongActivatedBATCnt = 0;
	                                     for (Iterator ii = belongBATs.iterator(); ii.hasNext(); ) {
	                                         DummyBAT dbat = (DummyBAT) ii.next();
	                                         if (dbat.getRealBAT().isActive()) {
	                                             belongActivatedBATCnt++;
	                                        } else {
	                                           if (dbat.getRealBAT().getActActualTime()>0) {
	                                               belongActivatedBATCnt++;
	                                          }
	                                      }
	                               }
	                               if (belongActivatedBATCnt ==
	                                      dBAS.getRealBAS().getMaximumNumOfBAT()) {
	                                       needCreateOneBAT = true;
	                                  }

	                                // The first duringMultiDelMe argument is true when more than
	                                // one BAT is deleted in this run.
	                                if ( batssize >1){
	                                  bat.duringMultiDelMe(true,true);
	                                  }else {
	                                 bat.duringMultiDelMe(false,true);
	                                  }

	                                   // createBAT and update run right after this BAT's deletion,
	                                   // before the next BAT is handled.
	                                   if ( needCreateOneBAT) {
	                                      dBAS.createBAT();
	                                      dBAS.update();
	                                  }

	               }
	                             // endMultiDelMe is called once, on the last BAT handled, after
	                             // the loop.
	                             bat.endMultiDelMe();



	                            // The BAS tree is refreshed once after all deletions.
	                            parent.dataServicePane.basTreePane.refresh();
	                            parent.dataServicePane.basTreePane.revalidate();
	                            parent.dataServicePane.basTreePane.repaint();
	                        }
	                        catch (EIException ei) {
	                            parent.m_freezeDlg.setVisible(false);
	                            if (ei.status == 1) {
	                                msg.showMessageDialog(parent.getProperty(
	                                        "configSnapshot_operationIsInProgress"),
	                                    parent.getProperty(
	                                            "notificationDialogTitle_Error"),
	                                    JOptionPane.ERROR_MESSAGE);
	                            }
	                        }
	                        catch (Exception e) {Tool.printDebugMsg(e);
	                            e.printStackTrace();
	                            parent.m_freezeDlg.setVisible(false);
	                            msg.showMessageDialog(parent.getProperty(
	                                    "configSnapshot_deleteBATFailed") +
	                                                  " while deleting...",
	                                                  parent.getProperty(
	                                                          "notificationDialogTitle_Error"),
	                                                  JOptionPane.ERROR_MESSAGE);
	                        }
	                        parent.m_freezeDlg.setVisible(false);
	                        return this;
	                    }
	                }.start();
	                parent.m_freezeDlg.setVisible(true);

	            }
	            catch (Exception e) {Tool.printDebugMsg(e);
	                e.printStackTrace();
	                parent.m_freezeDlg.setVisible(false);
	                msg.showMessageDialog(parent.getProperty(
	                    "configSnapshot_deleteBATFailed"),
	                                      parent.getProperty(
	                                              "notificationDialogTitle_Error"),
	                                      JOptionPane.ERROR_MESSAGE);
	            }
	        }
	    }

    /**
     * Snapshots every BAS in selectedBASs in one worker. It checks each BAS, creates a BAT where
     * the BAS is below its maximum, and gets one purge schedule id per BAS. With an in-band agent
     * it then locks all host LUNs, activates all BASs and unlocks them; otherwise it only
     * activates each.
     */
    private void setGroupLun()
    {
        parent.m_freezeDlg.setModal(true);
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
        SwingWorker worker=new SwingWorker() {
            public Object construct()
            {

                    // With an empty selection the whole body is skipped; the freeze dialog is
                    // hidden before the return below.
                    if(selectedBASs.size()>0)
                    {
                        Iterator iter = selectedBASs.iterator();
                        while(iter.hasNext())
                        {
                           DummyBAS bas=(DummyBAS)iter.next();
                           int code = -1;
                           // belongBATCnt is read before any BAT is created for this BAS and
                           // decides whether one is created.
                           int belongBATCnt = bas.getBelongBAT().size();
                           int canCreateCnt = 0;
                           long activateID = -1;

                           DummySAS sas = parent.getCurrentDevice().getSAS(bas.getRealBAS().getSASUid());
                           // A SAS code of 5, or BAS codes 8, 4 or 5, stop the whole group with a
                           // warning, even when earlier BASs already got new BATs.
                           code = sas.getCodeOfCanDoOp("takeSnapshot");
                           if (code == 5)
                           {
                               msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
                                     parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                               parent.m_freezeDlg.setVisible(false);
                               return this;
                           }

                           code = bas.getCodeOfCanDoOp("takeSnapshot");
                           canCreateCnt = bas.getRealBAS().getMaximumNumOfBAT();
                           if (code == 8)
                          {
                            msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
                                  	parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                            parent.m_freezeDlg.setVisible(false);
                            return this;
                          }
                          if (code == 4)
                          {
                                    msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
                                        parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                                    parent.m_freezeDlg.setVisible(false);
                                    return this;
                          }
                          if (code == 5)
                          {
                            msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
                                   		  parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                            parent.m_freezeDlg.setVisible(false);
                            return this;
                          }

                        // A BAT is created only while the BAS has fewer than its maximum; any
                        // creation failure stops the whole group.
                        if(belongBATCnt<bas.getRealBAS().getMaximumNumOfBAT())
                        {// below the BAT limit
                            try {
                                    bas.createBAT();

                            }
                            catch (Exception ex) {
                                Tool.printDebugMsg(ex);
                                ex.printStackTrace();
                              if (ex instanceof EIException)
                              {
                                EIException ex2 = (EIException) ex;
                                if (ex2.status == 1)
                                {
                                    msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);

                                }
                                else
                                {
                                    msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                        parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);
                                 }
                             }
                             else
                             {
                                 msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                        parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);

                             }


                                    parent.m_freezeDlg.setVisible(false);

                                    return this;


                            }



                        }
                    }

                if(parent.getCurrentDevice().getAvailableActivatedBATCnt()==0) //check available space before take
                {
                    msg.showMessageDialog(parent.getProperty("configSnapshot_takeSnapshotFailed"),
					parent.getProperty("MessageTitleWarning"),JOptionPane.ERROR_MESSAGE);
                    // This path returns -1 instead of this; like the other exits it hides the
                    // freeze dialog.
                    parent.m_freezeDlg.setVisible(false);
                    return -1;
                }

                // purgeId entries default to 0 and are filled only at product level 2. retVol
                // keeps, per BAS, the value returned by lockHostLunByBAS, which the unlock calls
                // need back.
                int purgeId[] = new int[selectedBASs.size()];
                byte retVol[][] = new byte[selectedBASs.size()][];

                for (int i = 0; i<selectedBASs.size(); i++)
                {
                  DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                  if (parent.getCurrentDevice().getProductLevel() == 2)
                  {
                    try
                    {
                        //purging
                        ArrayList backs = parent.getCurrentDevice().realDevice.getBackupSchedule(bas.getRealBAS());
                        // When the BAS has no backup schedule, a prune-only schedule is created
                        // and stored on the device first, so a schedule uid is available for
                        // setBASActive.
                        if (backs.size() == 0)
                        {
                                 BackupSchedule backup = BackupSchedule.createEmpty();
                                 backup.setPruneOnly(4233600,0);

                                 bas.getRealBAS().backups.clear();
                                 bas.getRealBAS().backups.add(backup);

                                System.out.println("Set purge policy ...");
                                 parent.getCurrentDevice().realDevice.setBackupSchedule(bas.getRealBAS());
                       }

                        // The first schedule's uid becomes this BAS's purge id.
                        BackupSchedule sche =  ((BackupSchedule)parent.getCurrentDevice().realDevice.getBackupSchedule(bas.getRealBAS()).get(0));
                        purgeId[i] = sche.uid;

                    }
                    catch (Exception ex) {
                      // A failure is only logged, and purgeId stays 0 for this BAS.
                      Tool.printDebugMsg("can't get purgeId!!! "+ex.toString());
                      System.out.println("can't get purgeId!!!");
                      ex.printStackTrace();
                  }
                }
            }
            // With an in-band agent, host LUNs of all BASs are locked before any activation and
            // unlocked after all of them.
            if (parent.getCurrentDevice().realDevice.getAgent().inband)
            {
                  for (int i = 0; i<selectedBASs.size(); i++)
                  {
                      DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                      Agent agent = parent.getCurrentDevice().realDevice.getAgent();
                      SnapshotCmd snap_cmd = new SnapshotCmd(agent);
                      BAS ownBAS = bas.getRealBAS();

                      try
                      {
                          System.out.println("Flush source volume....");
                          parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_FlushSV"));
                        // The lock is requested with argument 1, and its result is stored at the
                        // same index as the BAS.
                        retVol[i] = snap_cmd.lockHostLunByBAS(ownBAS, 1);
                      }

                      catch (SnapshotException sEx)
                      {
                            // Statuses 65534, 65533, 65532 and 65531 each show their own message;
                            // any other status hides the dialog without a message.
                            if (sEx.status == 65534)
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_filterError"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if(sEx.status== 65533 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_flushFail"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if(sEx.status== 65532 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_fsLocked"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            else if (sEx.status == 65531 )
                            {
                              msg.showMessageDialog(parent.getProperty("configSnapshot_flushTimeout"),
                              parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);

                            }
                            
                            parent.m_freezeDlg.setVisible(false);
                            // The unlock pass is never reached from here, so the LUNs locked in
                            // earlier iterations of this loop are unlocked before the return.
                            for (int j = 0; j < i; j++)
                            {
                              try
                              {
                                snap_cmd.unLockHostLunByBAS(((DummyBAS)selectedBASs.get(j)).getRealBAS(), retVol[j]);
                              }
                              catch (Exception e2)
                              {
                                Tool.printDebugMsg(e2);
                              }
                            }
                            return this;
                      }
                      catch (Exception ex)
                      {
                            // An exception that is neither a SnapshotException nor an
                            // AgentException is ignored, and the loop goes on to the next BAS.
                            if (ex instanceof AgentException)
                            {
                              Tool.printDebugMsg(ex);
                              ex.printStackTrace();
                              msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                 parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                              parent.m_freezeDlg.setVisible(false);
                              for (int j = 0; j < i; j++)
                              {
                                try
                                {
                                  snap_cmd.unLockHostLunByBAS(((DummyBAS)selectedBASs.get(j)).getRealBAS(), retVol[j]);
                                }
                                catch (Exception e2)
                                {
                                  Tool.printDebugMsg(e2);
                                }
                              }
                              return this;
                            }
                      }
                  }

                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                     DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                     try
                     {
                         System.out.println("Take a snapshot of source volume...");
                         parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
                         // The BAS is activated with time 0 and the purge id chosen above.
                         parent.getCurrentDevice().realDevice.setBASActive(bas.getRealBAS().getSASUid(), bas.getRealBAS().getBASUid(), 0L, purgeId[i]);
                     }
                     catch (Exception ex)
                     {
                       Tool.printDebugMsg(ex);
                       ex.printStackTrace();
                       msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                           parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);
                        // A failed activation ends this pass; the unlock pass below still unlocks
                        // every host LUN locked in the first pass.
                        break;
                     }

                 }


                 // Unlocks every BAS with its own retVol entry. An agent or snapshot error shows a
                 // message and ends the worker at that BAS.
                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                      DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                      try
                      {
                          Agent agent  = parent.getCurrentDevice().realDevice.getAgent();
                          SnapshotCmd snap_cmd = new SnapshotCmd(agent);
                          System.out.println("Unlock volume ...");
                          snap_cmd.unLockHostLunByBAS(bas.getRealBAS(), retVol[i]);
                      }
                      catch (Exception ex)
                      {
                          if (ex instanceof AgentException ||
                              ex instanceof SnapshotException)
                          {
                              Tool.printDebugMsg(ex);
                              ex.printStackTrace();
                              msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                              parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                              parent.m_freezeDlg.setVisible(false);
                              return this;
                           }
                      }
                }

            }
            else
            {
                 // Without in-band access each BAS is activated directly, and the first failure
                 // ends the worker.
                 for (int i = 0; i<selectedBASs.size(); i++)
                 {
                     DummyBAS bas = (DummyBAS)selectedBASs.get(i);
                     try
                     {
                           System.out.println("Take a snapshot of source volume...");
                           parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_TakeSnapshotSV"));
                        parent.getCurrentDevice().realDevice.setBASActive(bas.getRealBAS().getSASUid(), bas.getRealBAS().getBASUid(), 0L, purgeId[i]);
                    }
                    catch (Exception ex)
                    {
                      Tool.printDebugMsg(ex);
                      ex.printStackTrace();

                      msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                                              parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      parent.m_freezeDlg.setVisible(false);
                      return this;


                    }
                }
            }

            // Normal end: hide the freeze dialog.
            parent.m_freezeDlg.setVisible(false);

             return this;
         }
         parent.m_freezeDlg.setVisible(false);
         return this;
        }
        };
        worker.start();

                        // The modal freeze dialog holds the event handler until the worker hides
                        // it.
                        parent.m_freezeDlg.setVisible(true);


    }


  /**
   * Activates one image of selectedBAS in a worker. After the SAS and BAS checks it creates a BAT
   * when the BAS is below its maximum, then calls setAct on the first BAT from getBelongBAT and
   * reports the returned id in upper-case hex: 255 shows as FF.
   */
  void takeSnapshot()
 {
     parent.m_freezeDlg.setModal(true);
    parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAT"));
    SwingWorker worker=new SwingWorker() {

        public Object construct()
        {

          // selectedBAS is read inside the worker, when construct runs; a null BAS skips straight
          // to the two-second pause.
          DummyBAS bas =selectedBAS;
          int code = -1;
          ArrayList belongBATs = null;
          int belongBATCnt = 0;
          int canCreateCnt = 0;
          long activateID = -1;

          if(bas!=null)
          {
              DummySAS sas = parent.getCurrentDevice().getSAS( bas.getRealBAS().getSASUid());
              // Same code checks as in setGroupLun: 5 from the SAS, and 8, 4 or 5 from the BAS,
              // each end the worker with a warning.
              code = sas.getCodeOfCanDoOp("takeSnapshot");
              if (code == 5)
              {
                  msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateMEFail"),
                        parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                  parent.m_freezeDlg.setVisible(false);
                  return this;
              }
              code = bas.getCodeOfCanDoOp("takeSnapshot");
              canCreateCnt = bas.getRealBAS().getMaximumNumOfBAT();
              belongBATs = bas.getBelongBAT();
              belongBATCnt = belongBATs.size();

            if (code == 8)
              {
                msg.showMessageDialog(parent.getProperty("SplitMirror_RollbackCannotTakeSnapshot"),
                      	parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                parent.m_freezeDlg.setVisible(false);
                return this;
              }
              if (code == 4)
              {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_createBATExceedLtd"),
                            parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);
                        return this;
              }
              if (code == 5)
              {
                msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSSFail"),
                       		  parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                parent.m_freezeDlg.setVisible(false);
                return this;
              }

              try {


                // A new BAT is created only while the count is below the maximum; a creation
                // failure ends the worker.
                if(belongBATCnt<canCreateCnt) {// below the BAT limit
                   try {
                            bas.createBAT();
                   }
                   catch(Exception ex) {
                       Tool.printDebugMsg(ex);
                       ex.printStackTrace();
                        msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                               parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

                        parent.m_freezeDlg.setVisible(false);

                     return this;





                          }
                  }
                  // The BAT list is read again so a BAT created just above is included; the one at
                  // position 0 is activated.
                  belongBATs =bas.getBelongBAT();
                  DummyBAT dBAT=(DummyBAT)belongBATs.get(0);

                  activateID= dBAT.setAct();

                } catch (Exception ex) {
                  Tool.printDebugMsg(ex);
                  ex.printStackTrace();
                 // Status 1 shows the operation-in-progress message and other failures the generic
                 // one; the worker then falls through to the pause.
                 if (ex instanceof EIException)
		{
	 		EIException ex2 = (EIException)ex;
         	 	if(ex2.status == 1 )
                	{
			msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
			parent.getProperty("notificationDialogTitle_Error"),	JOptionPane.ERROR_MESSAGE);
			}
			else
			{
		         	msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
	                    	 parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

	 		}
		}
		else
		{
                    msg.showMessageDialog(parent.getProperty("configSnapshotPanel_msgCreateSIFail"),
                          parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

		}

	}


  }

	// A two-second pause before the dialog is hidden, also after a failure caught above.
	try
	{
	        Thread.currentThread().sleep(2000);
	}
        catch (Exception e){}
	parent.m_freezeDlg.setVisible(false);

          // activateID stays -1 unless setAct returned, so the id message appears only after a
          // successful activation.
          if (activateID != -1)
          {
              parent.desk.m_dlgMsg.setMessageWithTime("2000,"+
                                  parent.getProperty("configSnapshot_setActiveWithID")+" "+
                                  Long.toHexString(activateID).toUpperCase());

          }

          return this;

    }
    };

    worker.start();

    parent.m_freezeDlg.setVisible(true);
  }
 /**
  * Reloads the BAS's backup list from the device, then opens the schedule pane in read-write mode.
  * Without a selected row nothing happens, and failures are only logged.
  */
 void purgeBAS() {
                DummyDevice device=parent.getCurrentDevice();
                DummyBAS bas=selectedBAS;
                try {
                    if(BASTable.getSelectedRow()>=0){//check if row is selected

                        bas.getRealBAS().backups.clear();
                        bas.getRealBAS().backups.addAll(device.realDevice.getBackupSchedule(bas.getRealBAS()));

                        purgeFrame.setReadWrite();
                        purgeFrame.show(bas);
                    }
                } catch (Exception e) {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                }
          }

    /**
     * Delete code 1 is required. Codes 8, 2 and 6 have their own messages, and any other code
     * shows an empty warning.
     */
    void delBAS() {
        final DummyBAS delBAS =selectedBAS;
         int code = delBAS.getCodeOfCanDoOp("delete");
         String retMsg = "";
         if (code != 1)
         {
             switch (code)
             {
                 case 8:
                     retMsg  = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
                     break;

                 case 2:
                     retMsg = parent.getProperty("hostLunMapFrameMsg_HasMapped");
                     break;

                 case 6:
                     retMsg = parent.getProperty("configSnapshotPanel_msgSelBATTryAgain");
                     break;
                 default:
                     break;
             }
              msg.showMessageDialog(retMsg,
                         parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);

             return;
         }

        if(delBAS !=null){
                try {
                        parent.m_freezeDlg.setModal(true);
                        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

            SwingWorker worker=new SwingWorker() {

              public Object construct()
              {
                try {
                        // After delMe the device rebuilds its BAS objects and the BAS tree is
                        // refreshed, all inside the worker.
                        delBAS.delMe();
                        parent.getCurrentDevice().initDummyBAS();

                        parent.dataServicePane.basTreePane.refresh();
                        parent.dataServicePane.basTreePane.revalidate();
                        parent.dataServicePane.basTreePane.repaint();

                              }
                 catch (Exception e)
                 {
                     Tool.printDebugMsg(e);
                      parent.m_freezeDlg.setVisible(false);
                      msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),
                                        parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      e.printStackTrace();
                 }
                 parent.m_freezeDlg.setVisible(false);

                 return this;
                 }
              };
            worker.start();

             parent.m_freezeDlg.setVisible(true);
            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
                 ex.printStackTrace();

                msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed")+" !",
                     parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

            }                           						
         }
    }
 /**
  * Like delBAS, but code 6 shows the member-image message, and after delMe neither the device's
  * BAS objects nor the tree are rebuilt.
  */
 void delBASWithChild() {
        final DummyBAS delBAS =selectedBAS;

 		int code = delBAS.getCodeOfCanDoOp("delete");
 		String retMsg = "";

 		if (code != 1)
 		{
 			switch (code)
 			{
 				case 6:
 						retMsg = parent.getProperty("hostLunMapFrameMsg_delMemberImage");
 						break;

 				case 8:
 					retMsg = parent.getProperty("SplitMirror_RollbackCannotDelBAS")+" .";
 					break;

 				case 2:
 					retMsg = parent.getProperty("hostLunMapFrameMsg_HasMapped");
 					break;

 				default:
 					break;
 			}

         	msg.showMessageDialog(retMsg,
                   parent.getProperty("notificationDialogTitle_Warning"),JOptionPane.WARNING_MESSAGE);
 			return;
 		}

        if(delBAS !=null){
                        parent.m_freezeDlg.setModal(true);
                        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAS"));

            SwingWorker worker=new SwingWorker() {

              public Object construct()
              {
                try {
                      delBAS.delMe();
                  }
                 catch (Exception e)
                 {
                     Tool.printDebugMsg(e);
                      parent.m_freezeDlg.setVisible(false);
                      msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBASFailed"),
                            parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);

                      e.printStackTrace();
                 }
                 parent.m_freezeDlg.setVisible(false);

              return this;
              }
              };

            worker.start();

            parent.m_freezeDlg.setVisible(true);
        }
 }
////////////for JobCreator /////////////
 public void createPreviousJob() { // recover jobs
     // Registers a job in the device's JobPool for every SMP whose sync is in progress, starting
     // now with a predicted finish 20 seconds later. The jobs cannot be aborted, and #SMP_ID# in
     // the description is replaced by the SMP's id string.
     Iterator iter =parent.getCurrentDevice().SMPs.values().iterator();
     while(iter.hasNext())
     {
         DummySMP dSMP = (DummySMP) iter.next();

         if(dSMP.getRealSMP().syncIsInProgress())
         {
             boolean abortable = true;
             JobKeyObject jobKey = null;
             String description = "";
             Date start =new Date();
             // Date.getTime is in milliseconds, so 20 * 1000 adds 20 seconds.
             long sec=start.getTime()+(20*1000);
             Date predict = new Date(sec);
             description = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#", dSMP.getRealSMP().getSMPIdString());
             // The key carries the SMP uid and this pane, so jobFinish and jobAbort below receive
             // these jobs back.
             jobKey = new JobKeyObject(4, 32, 208, dSMP.getRealSMP().getSMPUid(), this);
             abortable = false;
             parent.getCurrentDevice().JobPool.addJob(4, description, start,predict, jobKey, abortable);


         }

     }



 }

 /**
  * JobCreater callback; a finished job needs no action in this pane.
  */
 public void jobFinish(JobKeyObject jobKey) {
    ;
 }

 /**
  * JobCreater callback; an aborted job needs no action either.
  */
 public void jobAbort(JobKeyObject jobKey) {
    ;
 }



  /**
   * Sets every localized text again: menu items and their twins, titles, group labels, tree node
   * and column header tooltips. It also sets renderers and selection modes again and ends with
   * reinit and a repaint of all tables. Map item labels follow the same redundancy and
   * assign-by-location choice as jbInit.
   */
  @Override
  public void setText(){
    jMenuItemRecoverBASOwnedSAS.setText(parent.getProperty("configSnapshot_recoverBAS"));
    jMenuItemClearSuspectDataBASOwnedSAS.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
    jMenuItemRecoverBAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataBAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBASBringOnline.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem1.setText( parent.getProperty("configSnapshot_deleteBAT"));
    // The action commands are set again with the labels, so a change of redundancy since jbInit is
    // reflected in both.
    if (!parent.getCurrentDevice().isRedundantEnabled()){
      jMenuItem11.setText( parent.getProperty("configSnapshot_hostLunMap"));
      jMenuItem11.setActionCommand( "hostLunMap");
    }
    else if (!parent.getCurrentDevice().isAssignByLocation()){
      jMenuItem11.setText( parent.getProperty("hostLunMapMenu_MapPidLun"));
      jMenuItem11.setActionCommand( "hostLunMap");
      jMenuItem13.setText( parent.getProperty("hostLunMapMenu_MapSidLun"));
      jMenuItem13.setActionCommand( "hostLunMapB");
    }
    else{
      jMenuItem11.setText( parent.getProperty("hostLunMapMenu_MapSlotALun"));
      jMenuItem11.setActionCommand( "hostLunMap");
      jMenuItem13.setText( parent.getProperty("hostLunMapMenu_MapSlotBLun"));
      jMenuItem13.setActionCommand( "hostLunMapB");
    }
    jMenuItem12.setText( parent.getProperty("configSnapshot_setName"));
    jMenuItem14.setText( parent.getProperty("configSnapshot_rollback"));
    jMenuItem15.setText( parent.getProperty("configSnapshot_volcpy"));
    jMenuItem14_mnu.setText( parent.getProperty("configSnapshot_rollback"));
    jMenuItem15_mnu.setText( parent.getProperty("configSnapshot_volcpy"));

    jMenuItemRecoverSAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataSAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBringOnlineSAS.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem31.setText( parent.getProperty("configSnapshot_createSAS"));
    jMenuItem32.setText( parent.getProperty("configSnapshot_extendSAS"));
    jMenuItem33.setText( parent.getProperty("configSnapshot_spaceSAS"));
    jMenuItem34.setText( parent.getProperty("configSnapshot_deleteSAS"));
    jMenuItem35.setText( parent.getProperty("configSnapshot_createBAS"));

    jMenuItem21.setText( parent.getProperty("configSnapshot_deleteBAS"));
    jMenuItem22.setText( parent.getProperty("configSnapshot_spaceBAS"));
    jMenuItem23.setText( parent.getProperty("configSnapshot_backupBAS"));
    jMenuItem24.setText( parent.getProperty("configSnapshot_pruneBAS"));
    jMenuItem26.setText( parent.getProperty("configSnapshot_resetBAS"));
    jMenuItem27.setText( parent.getProperty("configSnapshot_takeSnapshot"));
    jMenuItem211.setText( parent.getProperty("configSnapshot_setGroupLun"));

    // jMenuItem29 gets a label only with redundancy, matching the menus that contain it.
    if ( !parent.getCurrentDevice().isRedundantEnabled() )
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapLun"));
    else if ( !parent.getCurrentDevice().isAssignByLocation() ){
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapPidLun"));
      jMenuItem29.setText( parent.getProperty("configSnapshot_MapSidLun"));
    }
    else{
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapSlotALun"));
      jMenuItem29.setText( parent.getProperty("configSnapshot_MapSlotBLun"));
    }
    jMenuBatUnmap.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jmenuLunMap.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jMenuItem210.setText( parent.getProperty("configSnapshot_setName"));


    jMenuItemRecoverBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_recoverBAS"));
    jMenuItemClearSuspectDataBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
    jMenuItemRecoverBAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataBAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBASBringOnline_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem1_mnu.setText( parent.getProperty("configSnapshot_deleteBAT"));
    if (!parent.getCurrentDevice().isRedundantEnabled()){
      jMenuItem11_mnu.setText( parent.getProperty("configSnapshot_hostLunMap"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
    }
    else if (!parent.getCurrentDevice().isAssignByLocation()){
      jMenuItem11_mnu.setText( parent.getProperty("hostLunMapMenu_MapPidLun"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
      jMenuItem13_mnu.setText( parent.getProperty("hostLunMapMenu_MapSidLun"));
      jMenuItem13_mnu.setActionCommand( "hostLunMapB");
    }
    else{
      jMenuItem11_mnu.setText( parent.getProperty("hostLunMapMenu_MapSlotALun"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
      jMenuItem13_mnu.setText( parent.getProperty("hostLunMapMenu_MapSlotBLun"));
      jMenuItem13_mnu.setActionCommand( "hostLunMapB");
    }
    jMenuItem12_mnu.setText( parent.getProperty("configSnapshot_setName"));

    jMenuItemRecoverSAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBringOnlineSAS_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
    jMenuItem31_mnu.setText( parent.getProperty("configSnapshot_createSAS"));
    jMenuItem32_mnu.setText( parent.getProperty("configSnapshot_extendSAS"));
    jMenuItem33_mnu.setText( parent.getProperty("configSnapshot_spaceSAS"));
    jMenuItem34_mnu.setText( parent.getProperty("configSnapshot_deleteSAS"));
    jMenuItem35_mnu.setText( parent.getProperty("configSnapshot_createBAS"));

    jMenuItem21_mnu.setText( parent.getProperty("configSnapshot_deleteBAS"));
    jMenuItem22_mnu.setText( parent.getProperty("configSnapshot_spaceBAS"));
    jMenuItem23_mnu.setText( parent.getProperty("configSnapshot_backupBAS"));
    jMenuItem24_mnu.setText( parent.getProperty("configSnapshot_pruneBAS"));
    jMenuItem26_mnu.setText( parent.getProperty("configSnapshot_resetBAS"));
    jMenuItem27_mnu.setText( parent.getProperty("configSnapshot_takeSnapshot"));
    jMenuItem211_mnu.setText( parent.getProperty("configSnapshot_setGroupLun"));

    if ( !parent.getCurrentDevice().isRedundantEnabled() )
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapLun"));
    else if ( !parent.getCurrentDevice().isAssignByLocation() ){
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapPidLun"));
      jMenuItem29_mnu.setText( parent.getProperty("configSnapshot_MapSidLun"));
    }
    else{
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapSlotALun"));
      jMenuItem29_mnu.setText( parent.getProperty("configSnapshot_MapSlotBLun"));
    }
    jMenuBatUnmap_mnu.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jmenuLunMap_mnu.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jMenuItem210_mnu.setText( parent.getProperty("configSnapshot_setName"));

    butSASClose.setText(  parent.getProperty( "ButReturn") );
    // The tree node label must match what NaviTreeSelectionListener compares against, so it is set
    // from the same keys.
    if (typeToUse == 0)
      this.rootNode.setUserObject(parent.getProperty("maintainSnapshotString"));
    else if (typeToUse == 1)
      this.rootNode.setUserObject(parent.getProperty("configSnapshotString"));

    this.panTitleSAS.setTitle(parent.getProperty("configSnapShotPanel_TitleSAS"));
    this.panTitleCfgBAS.setTitle(parent.getProperty("configSnapShotPanel_TitleMaintenance"));
    this.panTitleMaintainBAS.setTitle(parent.getProperty("configSnapShotPanel_TitleBAS"));

    groupBoxSasMe.setLabel( parent.getProperty("configDataServiceMediaExtent_GroupTitle") );
    groupBoxSAS.setLabel( parent.getProperty("configDataServiceSAS_GroupTitle") );
    groupBoxBAS.setLabel( parent.getProperty("configDataServiceBAS_GroupTitle") );
    groupBoxSMS.setLabel( parent.getProperty("configDataServiceSMS_GroupTitle") );
    groupBoxBAT.setLabel( parent.getProperty("configDataServiceBAT_GroupTitle") );

    // Header tooltips cover the visible data columns: SAS 2 to 5, media extent 2 to 6, BAS 2 to 11
    // and BAT 2 to 9.
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(2),
        parent.getProperty("configDSSAS_TableHeader_SASID")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(3),
        parent.getProperty("configDSSAS_TableHeader_SASStatus")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(4),
        parent.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(5),
        parent.getProperty("configDSSAS_TableHeader_DataAreaSecSize")
      );
    // Each tooltip provider becomes a mouse motion listener on its table header, so it can show
    // the text for the column under the pointer.
    JTableHeader sasHeader = SASTable.getTableHeader();
    sasHeader.addMouseMotionListener(sasHeaderTips);

    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(2),
           parent.getProperty("configDSMediaExtent_TableHeader_Index")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(3),
           parent.getProperty("configDSMediaExtent_TableHeader_MEUID")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(4),
           parent.getProperty("configDSMediaExtent_TableHeader_Status")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(5),
           parent.getProperty("configDSMediaExtent_TableHeader_LogicalOffset")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(6),
           parent.getProperty("configDSMediaExtent_TableHeader_Size")
         );
    JTableHeader sasMeHeader = MediaExtentTable.getTableHeader();
    sasMeHeader.addMouseMotionListener(sasMeHeaderTips);


    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(2),
        parent.getProperty("configDS_SnapShot_TableHeader_BASID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(3),
        parent.getProperty("configDSSAS_TableHeader_SASID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(4),
        parent.getProperty("configDS_SnapShot_TableHeader_Name")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(5),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(6),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(7),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(8),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(9),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(10),
        parent.getProperty("configDS_SnapShot_TableHeader_Comment")
      );
    basHeaderTips.setToolTip(
           BASTable.getColumnModel().getColumn(11),
           parent.getProperty("configDS_SnapShot_TableHeader_MountStatus")
         );
    JTableHeader basHeader = BASTable.getTableHeader();
    basHeader.addMouseMotionListener(basHeaderTips);



    batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(2),
       parent.getProperty("configDS_SnapShot_TableHeader_BASIndex")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(3),
       parent.getProperty("configDS_SnapShot_TableHeader_BATID")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(4),
       parent.getProperty("configDS_SnapShot_TableHeader_BASID")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(5),
       parent.getProperty("configDS_SnapShot_TableHeader_Name")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(6),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(7),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(8),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo")
     );
   batHeaderTips.setToolTip(
        BATTable.getColumnModel().getColumn(9),
        parent.getProperty("configDS_SnapShot_TableHeader_Comment")
      );
   JTableHeader batHeader = BATTable.getTableHeader();
   batHeader.addMouseMotionListener(batHeaderTips);


    // Renderers and header settings from jbInit are applied again here.
    SASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    SASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);
    SASTable.getColumnModel().getColumn(5).setCellRenderer(this.toolIconRender);


    SASTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    SASTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    SASTable.getTableHeader().setReorderingAllowed( false );

    SASTable.setSelectionBackground( MainFrame.selectedBackground);
    SASTable.setSelectionForeground( MainFrame.selectedForeground);
    SASTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );

    // Media extent table
    MyRendererSASME toolIconRender2 = new MyRendererSASME();


    MediaExtentTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender2);
    MediaExtentTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender2);


    MediaExtentTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    MediaExtentTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    MediaExtentTable.getTableHeader().setReorderingAllowed( false );

    MediaExtentTable.setSelectionBackground( MainFrame.selectedBackground);
    MediaExtentTable.setSelectionForeground( MainFrame.selectedForeground);
    MediaExtentTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );

    // BAT Table
    BATTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    BATTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);

    BATTable.getColumnModel().getColumn(3).setCellRenderer(this.colorRender);

    BATTable.getColumnModel().getColumn(6).setCellRenderer(this.timeRender);
    BATTable.getColumnModel().getColumn(7).setCellRenderer(this.timeRender);

    // The BAT table allows multiple selection so several images can be deleted at once through
    // NeedDelBAT.
    BATTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


    BATTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    BATTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    BATTable.getTableHeader().setReorderingAllowed( false );

    BATTable.setSelectionBackground( MainFrame.selectedBackground);
    BATTable.setSelectionForeground( MainFrame.selectedForeground);


    // BAS Table
    BASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    BASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);
    BASTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    BASTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    BASTable.getTableHeader().setReorderingAllowed( false );

    BASTable.setSelectionBackground( MainFrame.selectedBackground);
    BASTable.setSelectionForeground( MainFrame.selectedForeground);
    BASTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
    // BAS multiple selection is limited to type 0 with volume copy, as in jbInit.
    if (typeToUse == 0  && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
      BASTable.setSelectionMode( DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    }

    // SMS Table
    if (typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
      SMSTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
      SMSTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
      SMSTable.getTableHeader().setReorderingAllowed( false );

      SMSTable.setSelectionBackground( MainFrame.selectedBackground);
      SMSTable.setSelectionForeground( MainFrame.selectedForeground);
      SMSTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
      SMSTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
      SMSTable.revalidate();
      SMSTable.repaint();
    }

    this.rb_AllBAT.setText( parent.getProperty("configSnapshot_createImages"));
    this.rb_Manual.setText( parent.getProperty("configSnapshot_createByManual"));
    this.rb_Scheduling.setText( parent.getProperty("configSnapshot_createBySchedule"));

    // The child frames refresh their own texts.
    sasFrame.setText();
    basFrame.setText();

    // reinit runs here as well, so every setText call also resets selection, column widths and the
    // BAT filter.
    reinit();
    SASTable.revalidate();
    SASTable.repaint();
    BASTable.revalidate();
    BASTable.repaint();
    BATTable.revalidate();
    BATTable.repaint();
    MediaExtentTable.revalidate();
    MediaExtentTable.repaint();
  }
	
	

	

	/**
	 * Icon renderer for BAS and BAT tables: list icons in columns 0 and 1 and none elsewhere,
	 * without changing any text.
	 */
	class MyRendererForBasBatTable  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        // The column-0 icon changes with selection, and the icon is cleared for other columns
	        // because the component is reused across cells.
	        if(column==0)
	        {
	        	if(isSelected)
	        		setIcon(parent.getImageIcon("listViewSelectedIcon"));
	        	else
	        		setIcon(parent.getImageIcon("listViewIcon"));
	        }
	        else if(column==1)
	        {
	        	setIcon(parent.getImageIcon("listViewOnlyIcon"));	        	
	        }
	        else
	        {
	        	setIcon(null);
	        }
	        
	        
	        return this;
	    }
	}
	
	/**
	 * Icon renderer for the media extent table, like MyRendererSAS but with a MB suffix in column
	 * 7.
	 */
	class MyRendererSASME  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==0)
	        {
	        	if(isSelected)
	        		setIcon(parent.getImageIcon("listViewSelectedIcon"));
	        	else
	        		setIcon(parent.getImageIcon("listViewIcon"));
	        }
	        else if(column==1)
	        {
	        	setIcon(parent.getImageIcon("listViewOnlyIcon"));	        	
	        }
	        else
	        {
	        	setIcon(null);
	        	// A value of 100 in column 7 is painted as 100MB.
	        	if (column==7) setText(value.toString()+"MB");
	        }
	        
	        return this;
	    }
	}

	/**
	 * Colours a cell by the object in column 0 of the same model row. The row index is used for
	 * the model unchanged, which holds because none of these tables sorts or filters rows.
	 */
	class MyColorRenderer extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        Object obj = table.getModel().getValueAt(row, 0);	       	        
	        // SAS: red with the dead-volume tooltip when its LD/LV failed. Otherwise blue when
	        // remote or a pool, white when selected and black when not, with the tooltip cleared.
	        if(obj instanceof DummySAS)
	        {
	        	if(((DummySAS)obj).isLDLVFail())
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
	        	}
	        	else
	        	{
	        		if(((DummySAS)obj).getRealSAS().isSASMERemote() || ((DummySAS)obj).getRealSAS().isPool())
		        		setForeground(Color.BLUE);
		        	else
		        	{
		        		if(isSelected)
		        			setForeground(Color.WHITE);
			        	else
			        		setForeground(Color.BLACK);
		        	}
		        	setToolTipText("");
	        	}
	        }
	        else if(obj instanceof DummyBAS)
	        {
	        	// BAS: red for a failed LD/LV, or for mount state 2 or 3 with their own tooltips;
	        	// otherwise white or black by selection.
	        	if(((DummyBAS)obj).isLDLVFail())
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
	        	}
	        	else if(((DummyBAS)obj).getMountState()==2)
	        	{
	        		setToolTipText(parent.getProperty("configSnspshot_sasMountStateFailed"));
	        		setForeground(Color.RED);
	        	}
	        	else if(((DummyBAS)obj).getMountState()==3)
	        	{
	        		setToolTipText(parent.getProperty("configSnspshot_sasMountStateDataSuspect"));
	        		setForeground(Color.RED);
	        	}
	        	else
	        	{
	        		if(isSelected)
	        			setForeground(Color.WHITE);
		        	else
		        		setForeground(Color.BLACK);
	        		setToolTipText("");
	        	}
	        }
	        else if(obj instanceof DummyBAT)
	        {
	        	// BAT: red with the broken-image tooltip when its BAS or that BAS's SAS has a
	        	// failed LD/LV, or when the BAT itself reports showBADonGUI.
	        	DummyBAS dBAS = ((DummyBAT)obj).getOwnBAS();
	        	if(dBAS!=null && (dBAS.isLDLVFail() || dBAS.getOwnSAS()!=null && dBAS.getOwnSAS().isLDLVFail() || ((DummyBAT)obj).getRealBAT().showBADonGUI()))
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("SnapshotImageMightBeBroken"));
	        	}
	        	else
	        	{
	        		if(isSelected)
	        			setForeground(Color.WHITE);
	        		else
	        			setForeground(Color.BLACK);
	        		
	        		setToolTipText("");
	        	}
	        }
	        
	       	        
	        return this;
	    }
	}
	/**
	 * Time renderer for BAT columns 6 and 7. A positive value is treated as seconds after
	 * Device.BASETIME: the base is added and the sum multiplied by 1000 for the millisecond Date,
	 * which DATE_FMT then formats.
	 */
	class MyRenderer2  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==6)
	        {
	        	boolean schedule = false;
	        	String str = value.toString();
	        	long time;

	        	// A trailing + marks a scheduled activation: 1200+ parses as 1200 and gets a
	        	// (Scheduled) suffix. The + is looked for at an index above 0.
	        	if(str.indexOf("+")>0)
	        	{
	        		time = Integer.parseInt(str.substring(0, str.length()-1));
	        		schedule = true;
	        	}
	        	else
	        	{
	        		time = Integer.parseInt(str);
	        	}

				
	        	// Zero or a negative value means the image was never activated and shows Not
	        	// Actived.
	        	if(time>0)
	        	{
	        		time = (time+Device.BASETIME)*1000L;
	        		Date d = new Date(time);
	        		if (schedule) setText(DATE_FMT.format(d)+"(Scheduled)");
	        		else setText(DATE_FMT.format(d));
	        	}
	        	else
	        	{
	        		setText("Not Actived");
	        	}
	        }
	        else if(column==7)
	        {
	        	// Column 7 uses the same conversion; zero or less shows No Modified.
	        	long time = Integer.parseInt(value.toString());
	        	if(time>0)
	        	{
	        		time = (time+Device.BASETIME)*1000L;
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
	 * Background refresher for the BAT layout. Every 20 seconds, while running, it reloads each
	 * BAT row's data from the device and fires a table change when any BAT looks broken. It also
	 * rebuilds BAS models that are in rollback.
	 */
	class SnapshotPaneInfoThread extends IftThread
	{
		/**
		 * run is synchronized, so the wait() in the pause branch waits on this thread object's own
		 * monitor.
		 */
		public synchronized void run()
		{
			// In dummy mode the thread ends at once and never refreshes.
			if ( parent.dummyMode) return;//[dummy mode]
			Tool.printDebugMsg("thread start SnapshotPaneInfoThread "+hashCode());
			try
			{
				do
	            {            			
	                
					// The first check happens 20 seconds after start, and then once per 20-second
					// sleep.
					sleep(20000);
					// STATUS_PAUSE makes the loop wait until woken; STATUS_STOP ends it after the
					// current pass.
					if(status==STATUS_RUN)
					{
						try
						{
//							only refresh snapshot images for BAT
							if(typeToUse==0)
							{
								// Only the type 0 pane shows BATs, so only it refreshes them.
								boolean batBad = false;
								for(int i=0;i<parent.getCurrentDevice().tabmodBAT.getRowCount();i++)
								{
									DummyBAT bat = (DummyBAT)parent.getCurrentDevice().tabmodBAT.getValueAt(i, 0);
									try
									{
										// A BAT whose refresh fails is skipped without the broken
										// check.
										bat.getRealBAT().device.refreshEIObjectData(bat.getRealBAT());
									}
									catch(Exception e)
									{
										// skip the status check when the refresh fails
										continue;
									}

									// Same broken test as MyColorRenderer: a failed LD/LV on the
									// BAS or its SAS, or showBADonGUI on the BAT.
									DummyBAS dBAS = bat.getOwnBAS();
									if(dBAS.isLDLVFail() || dBAS.getOwnSAS().isLDLVFail() || bat.getRealBAT().showBADonGUI())
									batBad = true;
								}

								// The table change is fired only when some BAT looks broken, so a
								// quiet device causes no repaint.
								if(batBad)
									parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();

								{									
									// Any BAS in rollback gets its models rebuilt, then one table
									// change is fired for tabmodBAS.
									boolean hasRollBack = false;
									for(int i=0;i<parent.getCurrentDevice().tabmodBAS.getRowCount();i++)
									{									
										DummyBAS bas = (DummyBAS)parent.getCurrentDevice().tabmodBAS.getValueAt(i, 0);									
										
										if(bas.rollBack())
										{
											hasRollBack = true;
											bas.initModels();
										}								
									}

									if(hasRollBack)
										parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
								}
							}
						}
						
						catch(Exception ex)
						{
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
					}
					else if(status==STATUS_PAUSE)
						wait();
	            }while(status!=STATUS_STOP);
			}
			catch(InterruptedException ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Turns every selection change of the BAS table into BASTable_mouseClicked(null), including
	 * changes made by changeSelection in code. getValueIsAdjusting is not checked, so a drag
	 * selection calls the handler for each intermediate change.
	 */
	public class BASSelectionListener implements ListSelectionListener {
	     JTable table;
	     
	    //It is necessary to keep the table since it is not possible
	    //to determine the table from the event's source
	    BASSelectionListener(JTable table) {
	        this.table = table;
	    }
	    public void valueChanged(ListSelectionEvent e) {
	        //如果选择条形发生变化，将发生以下动作
	        if(e.getSource()==table.getSelectionModel() && table.getRowSelectionAllowed()){
	            
	        	BASTable_mouseClicked(null);	                       
	        }
	    }
	}

	/**
	 * Same for the SAS table: every selection change runs SASTable_mouseClicked(null), which
	 * refills the dependent tables.
	 */
	public class SASSelectionListener implements ListSelectionListener {
	     JTable table;
	     
	    //It is necessary to keep the table since it is not possible
	    //to determine the table from the event's source
	    SASSelectionListener(JTable table) {
	        this.table = table;
	    }
	    public void valueChanged(ListSelectionEvent e) {
	        //如果选择条形发生变化，将发生以下动作
	        if(e.getSource()==table.getSelectionModel() && table.getRowSelectionAllowed()){
	            
	        	SASTable_mouseClicked(null);	                
	            
	        }
	    }
	}

	/**
	 * Device event callback, registered in jbInit outside dummy mode. For events of type 33 it
	 * remaps the affected LD or LV and its member drives. If the volume is fatally failed, it
	 * refreshes the first SAS and the first BAS that reference it.
	 */
	public void notify(List newEvts)
	{
		Iterator i = newEvts.iterator();
		while (i.hasNext())
		{
			Event evt = (Event) i.next();
			// Other event types are ignored.
			if (evt.evtType == 33) {
				DummyLD ld = null;
				DummyLV lv = null;
				// The event's id is tried as both an LD and an LV; either lookup may be null.
				ld = parent.getCurrentDevice().getLd(evt.LD_getLDId());

				lv = parent.getCurrentDevice().getLv(evt.LD_getLDId());
				try {
					if (ld!=null) {
						Iterator b = null;
						// Member drives are remapped while holding the drives list's lock, so the
						// list is not changed while it is iterated.
						synchronized (ld.drives) {
							b = ld.drives.iterator();
							while (b.hasNext()) {
								DummyDrive memberDrv = (DummyDrive) b.next();
								memberDrv.mapping();
							}
						}
						// The LD is remapped and its models rebuilt after its drives.
						ld.mapping(true);
						ld.initModels(true);
						// Only a fatal failure triggers the SAS and BAS table refresh.
						if (ld.isFatalFail())
						{
							// refresh the SAS and BAS tables that reference the failed LD
							Iterator l = parent.getCurrentDevice().SASs.values().iterator();
								while (l.hasNext())
								{
									DummySAS dSAS = (DummySAS) l.next();
									DummyLD dldInLast = null;
									try
									{
										//break the loop after update the first linked LD , then exit if at least one change there.
										dldInLast = (DummyLD) dSAS.getLdLv(ld.getId());
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										// The check sits in finally, so a getLdLv that throws
										// reaches it with dldInLast still null, and the scan goes
										// on to the next SAS.
										if (dldInLast!=null)
										{
											dSAS.initModels();
											parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
								// For BASs only the table change is fired and the view repainted;
								// the BAS models are not rebuilt here.
								l = parent.getCurrentDevice().BASs.values().iterator();
								while (l.hasNext())
								{
									DummyBAS dBAS = (DummyBAS) l.next();
									DummyLD dldInLast = null;
									try
									{
										dldInLast = (DummyLD) dBAS.getLdLv(ld.getId());												

										
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										if (dldInLast!=null)
										{
											parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
						}
					}
					if (lv!=null) {
						// For an LV, each member LD and its drives are remapped before the LV
						// itself.
						Iterator a = lv.LDs.iterator();
						while (a.hasNext()) {
							DummyLD memberLD = (DummyLD) a.next();
							synchronized (memberLD.drives) {
								Iterator b = memberLD.drives.iterator();
								while (b.hasNext()) {
									DummyDrive memberDrv = (DummyDrive) b.next();
									memberDrv.mapping();
								}
							}
							memberLD.mapping(true);
							memberLD.initModels(true);
						}									
						lv.mapping();
						lv.initModels(true);
						// A fatally failed LV refreshes the first referencing SAS and BAS, as for
						// an LD.
						if (lv.isFatalFail())
						{
							Iterator l = parent.getCurrentDevice().SASs.values().iterator();
								while (l.hasNext())
								{
									DummySAS dSAS = (DummySAS) l.next();
									DummyLV dlvInLast = null;
									try
									{
										dlvInLast = (DummyLV) dSAS.getLdLv(lv.getId());
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										if (dlvInLast!=null)
										{
											dSAS.initModels();
											parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
								l = parent.getCurrentDevice().BASs.values().iterator();
								while (l.hasNext())
								{
									DummyBAS dBAS = (DummyBAS) l.next();
									DummyLV dlvInLast = null;
									try
									{
										dlvInLast = (DummyLV) dBAS.getLdLv(lv.getId());
										
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{												
										if (dlvInLast!=null)
										{
											parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
						}
					}
					
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				
			}
			
		}
	}

	/**
	 * Renderer for the SMS table. It looks up the DummySMS by the Long uid in column 0 of the row.
	 * Column 2, the SMS id, turns red with a tooltip when the SMS has blocks with invalid data or
	 * mount state 2 or 3; other columns show plain text.
	 */
	class SMSTableCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table,Object value, 
				boolean isSelected,boolean hasFocus, int row, 	int column)
		{
			super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
			DummySMS dSMS = null;
			// The uid cell is cast to Long, which matches the long uid stored by
			// initSMSTableModel; a missing SMS gives null and plain colours.
			dSMS = parent.getCurrentDevice().getSMS((Long)table.getValueAt(row, 0));

			switch(column)
			{
				case 2:
					
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					// Any one of invalid blocks, mount state 2 or mount state 3 marks the SMS;
					// otherwise the colour follows selection and the tooltip is cleared.
					if(dSMS != null && (dSMS.getRealSMS().getBlocksContainingInvalidData()>0 || dSMS.getRealSMS().getMountState()==2 || dSMS.getRealSMS().getMountState()==3))
					{
						setForeground(Color.RED);
						setToolTipText(parent.getProperty("SnapshotImageMightBeShutdownSyncErr"));
					}
					else
					{
						if(isSelected)
		        			setForeground(Color.WHITE);
			        	else
			        		setForeground(Color.BLACK);
						setToolTipText("");
					}					
					
					setText(value.toString());
					break;
				default:
					// Every other column shows the value's string form without colour changes.
					setText(value.toString());
			}
			
			return this;
		}
	}
}
