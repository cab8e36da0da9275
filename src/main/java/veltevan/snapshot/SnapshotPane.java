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

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall
{

	/**
	 * Renderer for the SAS list. Column 0 swaps its icon with the selection state, column 1 always
	 * shows the same icon, and column 6 gets a "K" suffix, e.g. a value of 2048 is drawn as
	 * "2048K".
	 */
	class MyRendererSAS extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			// One renderer component is reused for every cell, so each branch sets the icon
			// explicitly. Otherwise an icon set for one cell would carry over to the next cell
			// painted.
			if (column == 0) {
				if (isSelected) {
					setIcon(parent.getImageIcon("listViewSelectedIcon"));
				} else {
					setIcon(parent.getImageIcon("listViewIcon"));
				}
			} else if (column == 1) {
				setIcon(parent.getImageIcon("listViewOnlyIcon"));
			} else {
				// This clears any icon left over from a column 0 or 1 cell painted earlier with
				// this same component.
				setIcon(null);
				if (column == 6) {
					// The suffix is appended to whatever toString gives, so the model must hold a
					// number or string already scaled to K.
					setText(new StringBuilder(String.valueOf(value.toString()))
							.append("K").toString());
				}
			}
			return this;
		}
	}

	/**
	 * These are the values for typeToUse. They pick which set of tables reinit lays out, and which
	 * BAS columns stay visible.
	 */
	public static final int TYPE_MAINTENANCE = 0;
	public static final int TYPE_CONFIG = 1;
	FlowLayout fLayout1 = new FlowLayout();
	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSASDetails = new VerticalFlowLayout();
	VerticalFlowLayout vLayoutSasMeDetails = new VerticalFlowLayout();
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable BATTable;
	JTable BASTable;
	JTable SMSTable;
	JTable SASTable;
	JTable MediaExtentTable;

	public DummySAS selectedSAS = null;
	public DummySASMediaExtent selectedSASMe = null;
	public DummyBAS selectedBAS = null;
	public DummyBAT selectedBAT = null;
	public DummySMS selectedSMS = null;
	ArrayList selectedBASs = new ArrayList();
	SchedulePane purgeFrame;
	public SpaceThresholdFrame spaceFrame;
	public SASSpaceConfigFrame sasspaceFrame;
	public CreateSASFrame sasFrame;
	public CreateBASFrame basFrame;

	JPopupMenu jPopupMenu3 = new JPopupMenu();
	JMenuItem jMenuItem31 = new JMenuItem();
	JMenuItem jMenuItem32 = new JMenuItem();
	JMenuItem jMenuItem33 = new JMenuItem();
	JMenuItem jMenuItem34 = new JMenuItem();
	JMenuItem jMenuItem35 = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
	JMenuItem jMenuItemRecoverSAS = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();

	JPopupMenu jPopupMenuSMS = new JPopupMenu();
	JMenuItem jMenuItemDeleteSMS = new JMenuItem();

	JPopupMenu jPopupMenu3_mnu = new JPopupMenu();
	JMenuItem jMenuItem31_mnu = new JMenuItem();
	JMenuItem jMenuItem32_mnu = new JMenuItem();
	JMenuItem jMenuItem33_mnu = new JMenuItem();
	JMenuItem jMenuItem34_mnu = new JMenuItem();
	JMenuItem jMenuItem35_mnu = new JMenuItem();
	JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
	JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();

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
	JMenu jmenuLunMap = new JMenu();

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

	JPopupMenu jPopupMenu1 = new JPopupMenu();
	JMenuItem jMenuItem1 = new JMenuItem();
	JMenuItem jMenuItem11 = new JMenuItem();
	JMenuItem jMenuItem12 = new JMenuItem();
	JMenuItem jMenuItem13 = new JMenuItem();
	JMenuItem jMenuItem14 = new JMenuItem();
	JMenuItem jMenuItem15 = new JMenuItem();
	JMenu jMenuBatUnmap = new JMenu();

	JPopupMenu jPopupMenu1_mnu = new JPopupMenu();
	JMenuItem jMenuItem1_mnu = new JMenuItem();
	JMenuItem jMenuItem11_mnu = new JMenuItem();
	JMenuItem jMenuItem12_mnu = new JMenuItem();
	JMenuItem jMenuItem13_mnu = new JMenuItem();
	JMenuItem jMenuItem14_mnu = new JMenuItem();
	JMenuItem jMenuItem15_mnu = new JMenuItem();
	JMenu jMenuBatUnmap_mnu = new JMenu();
	BoxLayout2 boxLayout22 = new BoxLayout2();

	ButtonGroup groupInforTypeSAS = new ButtonGroup();
	GroupBox groupBoxBAT = new GroupBox();
	ButtonGroup buttonGroup1 = new ButtonGroup();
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
	 * Locale.ENGLISH keeps the day and month names in English whatever the default locale of the
	 * machine is.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat(
			"EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	JButton butSASClose = new JButton();
	JSplitPane splitPane, LeftRightPane;
	JPanel radioButPane = new JPanel();

	ButtonGroup groupBATViewType = new ButtonGroup();
	JRadioButton rb_AllBAT = new JRadioButton();
	JRadioButton rb_Manual = new JRadioButton();
	JRadioButton rb_Scheduling = new JRadioButton();
	javax.swing.Icon rb, rbs, rbp, rbr, rbrs;

	int typeToUse;
	SnapshotPane_jPopupMenu2_actionAdapter menu2Action = null;
	SnapshotPane_jPopupMenu1_actionAdapter menu1Action = null;

	String secreteWord = "";
	String secreteAnswer = "<SECRET_ANSWER>";

	MyColorRenderer colorRender = new MyColorRenderer();
	MyRenderer2 timeRender = new MyRenderer2();
	MyRendererSAS toolIconRender = new MyRendererSAS();
	SMSTableCellRender smsRenderer = new SMSTableCellRender();
	ColumnHeaderToolTips sasHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips sasMeHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips basHeaderTips = new ColumnHeaderToolTips();
	ColumnHeaderToolTips batHeaderTips = new ColumnHeaderToolTips();
	ArrayList NeedDelBAT = new ArrayList();
	SnapshotPaneInfoThread snapshotPaneInforThread;

	/**
	 * A failure in layout or the first refresh is only logged. The pane is still constructed,
	 * possibly without complete tables.
	 */
	public SnapshotPane(MainFrame parent, int type) {
		typeToUse = type;
		this.parent = parent;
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
	 * Resuming the info thread runs on a SwingWorker, so the event thread does not wait on
	 * setContinue.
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
	 * This pauses the background info thread while the pane is out of the component hierarchy. It
	 * is resumed again in this_ancestorAdded.
	 */
	void this_ancestorRemoved(AncestorEvent e) {

		snapshotPaneInforThread.setPause();

	}

	/**
	 * This lays out and selects rows in the tables for the current type. If any guard fails it
	 * returns without touching the tables, and refresh still revalidates and repaints.
	 */
	private void reinit() {
		// tables are only laid out when snapshots are supported and available
		if (parent == null)
			return;
		// The guards run in this order, so parent is known to be non-null before its device, user
		// level and key support are read.
		if (parent.getCurrentDevice().supportSnapshot == false)
			return;
		if (parent.UserLevel != 0)
			return;
		if (parent.isKeyShowSupport() == false)
			return;
		if (CommonProperties.isAllOpen == false)
			return;

		// Maintenance view. It shows every BAT, picks the first BAS, and then loads that BAS's
		// BATs.
		if (typeToUse == TYPE_MAINTENANCE) {

			rb_AllBAT.setSelected(true);

			// This hides column 5 when the setting is the string "false". Any other value,
			// including a missing one that does not equal "false", keeps it visible.
			if (parent.getSets("enableSnapshotLabel").equals(
					"false")) {
				// A column is hidden by setting min, max, preferred and actual width to 0, so it
				// cannot be dragged wider. The column stays in the model, so its value is still
				// there for code that reads it. The minimum is set before the maximum so the
				// maximum is never below the minimum.
				BATTable.getColumnModel().getColumn(5).setMinWidth(0);
				BATTable.getColumnModel().getColumn(5).setMaxWidth(0);
				BATTable.getColumnModel().getColumn(5).setPreferredWidth(0);
				BATTable.getColumnModel().getColumn(5).setWidth(0);
			}

			BATTable.getColumnModel().getColumn(6).setMinWidth(100);
			BATTable.getColumnModel().getColumn(7).setMinWidth(80);

			groupBoxBAT.setVisible(true);

			// Rows are selected only when the pane is displayable and the table has rows.
			// changeSelection(0, 0, false, false) clears any earlier selection and selects row 0.
			if (BASTable.getRowCount() > 0 && isDisplayable()) {
				BASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
				// This runs the click handler with a null event, so the first row gets the same
				// handling as a user click. The handler must therefore not read the event.
				BASTable_mouseClicked(null);
				// BAS_mouseClicked may leave selectedBAS null, so the BAT model is loaded only
				// when a BAS was actually picked.
				if (selectedBAS != null)
					initBATTableModel(selectedBAS);
			}
			if (BATTable.getRowCount() > 0 && isDisplayable()) {
				parent.mnuCmd.setVisible(true);
			}

			// set column format

			BATTable.getColumnModel().getColumn(0).setMinWidth(19);
			// Column 0 is pinned to 19 pixels for the icon, by setting min, max, preferred and
			// width alike. Column 1 is hidden in the same way with 0.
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
			// Column 3 is drawn by the shared colour renderer. The same instance also serves
			// columns in the SAS and BAS tables.
			BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
			BATTable.getColumnModel().getColumn(4).setMinWidth(0);
			BATTable.getColumnModel().getColumn(4).setMaxWidth(0);
			BATTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			BATTable.getColumnModel().getColumn(4).setWidth(0);

		} else if (typeToUse == TYPE_CONFIG) {
			// Config view. It picks the first SAS, then refreshes the tables that belong to that
			// SAS.
			if (SASTable.getRowCount() > 0 && isDisplayable()) {
				SASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
				// This runs the SAS click handler with a null event so the row selected above
				// takes effect before reinitBelongSASTables runs.
				SASTable_mouseClicked(null);
			}

			// This must run after the SAS selection above, so the dependent tables follow the row
			// just picked.
			reinitBelongSASTables();
			if (MediaExtentTable.getRowCount() > 0 && isDisplayable())
				parent.mnuCmd.setVisible(true);

			if (BASTable.getRowCount() > 0 && isDisplayable()) {
				BASTable.changeSelection(0, 0, false, false);
				parent.mnuCmd.setVisible(true);
			}

			// set column format
			SASTable.getColumnModel().getColumn(0).setMinWidth(19);
			SASTable.getColumnModel().getColumn(0).setMaxWidth(19);
			SASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			SASTable.getColumnModel().getColumn(0).setWidth(19);
			SASTable.getColumnModel().getColumn(1).setMinWidth(0);
			SASTable.getColumnModel().getColumn(1).setMaxWidth(0);
			SASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			SASTable.getColumnModel().getColumn(1).setWidth(0);
			SASTable.getColumnModel().getColumn(2).setMinWidth(90);
			SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(4).setCellRenderer(colorRender);
			SASTable.getColumnModel().getColumn(5).setCellRenderer(colorRender);

			// The media extent table follows the same pattern: a 19-pixel icon column, a hidden
			// column 1, and a fixed 50-pixel column 2.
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

			SMSTable.getColumnModel().getColumn(0).setMinWidth(19);
			SMSTable.getColumnModel().getColumn(0).setMaxWidth(19);
			SMSTable.getColumnModel().getColumn(0).setPreferredWidth(19);
			SMSTable.getColumnModel().getColumn(0).setWidth(19);
			SMSTable.getColumnModel().getColumn(1).setMinWidth(0);
			SMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
			SMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
			SMSTable.getColumnModel().getColumn(1).setWidth(0);
			// Column 2 of the SMS table uses its own renderer. Column 5 is kept in the model but
			// hidden.
			SMSTable.getColumnModel().getColumn(2).setCellRenderer(smsRenderer);
			SMSTable.getColumnModel().getColumn(5).setMinWidth(0);
			SMSTable.getColumnModel().getColumn(5).setMaxWidth(0);
			SMSTable.getColumnModel().getColumn(5).setPreferredWidth(0);
			SMSTable.getColumnModel().getColumn(5).setWidth(0);

		}
		// common columns properties
		// BAS table
		BASTable.getColumnModel().getColumn(0).setMinWidth(19);
		BASTable.getColumnModel().getColumn(0).setMaxWidth(19);
		BASTable.getColumnModel().getColumn(0).setPreferredWidth(19);
		BASTable.getColumnModel().getColumn(0).setWidth(19);
		BASTable.getColumnModel().getColumn(1).setMinWidth(0);
		BASTable.getColumnModel().getColumn(1).setMaxWidth(0);
		BASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
		BASTable.getColumnModel().getColumn(1).setWidth(0);
		BASTable.getColumnModel().getColumn(2).setMinWidth(90);
		BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
		BASTable.getColumnModel().getColumn(3).setMinWidth(0);
		BASTable.getColumnModel().getColumn(3).setMaxWidth(0);
		BASTable.getColumnModel().getColumn(3).setPreferredWidth(0);
		BASTable.getColumnModel().getColumn(3).setWidth(0);
		// This is the same "false" string test as for the BAT label column, applied here to BAS
		// column 4.
		if (parent.getSets("enableSnapshotLabel").equals(
				"false")) {
			BASTable.getColumnModel().getColumn(4).setMinWidth(0);
			BASTable.getColumnModel().getColumn(4).setMaxWidth(0);
			BASTable.getColumnModel().getColumn(4).setPreferredWidth(0);
			BASTable.getColumnModel().getColumn(4).setWidth(0);
		}
		BASTable.getColumnModel().getColumn(5).setMinWidth(60);
		BASTable.getColumnModel().getColumn(6).setMinWidth(60);

		// volume copy columns
		if (typeToUse == TYPE_MAINTENANCE) {
			BASTable.getColumnModel().getColumn(9).setMinWidth(0);
			BASTable.getColumnModel().getColumn(9).setMaxWidth(0);
			BASTable.getColumnModel().getColumn(9).setPreferredWidth(0);
			BASTable.getColumnModel().getColumn(9).setWidth(0);
		} else if (typeToUse == TYPE_CONFIG) {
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
	 * This reapplies the layout, then asks Swing to redo layout and paint, so the width changes
	 * take effect at once.
	 */
	public void refresh() {
		reinit();
		revalidate();
		repaint();
	}


}
