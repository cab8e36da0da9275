/*
 * Builds and drives a Swing panel that lists the current device's disks with their snapshot status
 * and edits that device's database flush settings. The constructor builds the widgets in jbInit,
 * fills the disk table and the settings list in reinit, then sets the localized texts in setText;
 * setText must come after jbInit because it writes to the root node and titles that jbInit
 * creates. Choosing an entry in the settings list refills the form, and the save and remove
 * buttons send SnapshotCmd calls to the device's agent. They also keep the device's dbsettings
 * collection and the settings list in step. The tree selection listener puts this panel into the
 * main frame's action view.
 */
package veltevan.snapshot;

import jalterix.data.EIObject;
import jalterix.data.SnapVol;
import jalterix.snapshot.DBSetting;
import jalterix.snapshot.SnapshotCmd;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Panel state is shared through the parent MainFrame: each refresh reads
 * parent.getCurrentDevice(), so the table and lists always show the device that is current at the
 * time of the call.
 */
public class SnapshotAgentPane extends JPanel  implements
		SetTextCall {
	BorderLayout borderLayout31 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	/**
	 * Root node exposed through getRootNode; after setText its user object is the literal "Flush
	 * Agent", which NaviTreeSelectionListener matches on.
	 */
	DefaultMutableTreeNode rootNode;
	NaviTreeSelectionListener treeListener;
	MainFrame parent;

	BoxLayout2 boxLayout22 = new BoxLayout2();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel flushSettingPane = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JScrollPane jScrollPane2 = new JScrollPane();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JTextField txt_settingDbName = new JTextField();
	JTextField txt_settingDbServer = new JTextField();
	JTextField txt_settingDbUser = new JTextField();
	JPasswordField pwd_settingDbPwd = new JPasswordField();
	JTextField txt_settingDbPort = new JTextField();
	JPanel panConfigure = new JPanel();
	JPanel raidInfoPane = new JPanel();
	
	JButton but_removeSetting = new JButton();
	JButton but_saveSetting = new JButton();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	PanelTitle panTitle1;
	PanelTitle panTitle2;
	FlowLayout flowLayout4 = new FlowLayout();
	FlowLayout fLayout1 = new FlowLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	JComboBox cbx_settingDisks = new JComboBox();
	JComboBox cbx_setttingDbType = new JComboBox();
	/**
	 * Holds a String placeholder for adding a new setting as its first item, followed by DBSetting
	 * objects; the action handlers branch on the item's runtime type.
	 */
	JComboBox cbx_dbSettings = new JComboBox();
	JOptionPanel msg;
	VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

	JTable table_raids;
	/**
	 * Backs table_raids with one row per disk2ld entry, rebuilt by initTableModel.
	 */
	DefaultTableModel tableModel_raids;
	
	int index = -1; 

	/**
	 * Any exception from building or filling the panel is logged and swallowed, so the panel can
	 * come up partly initialised.
	 */
	public SnapshotAgentPane(MainFrame parent) {
		this.parent = parent;
		this.msg = parent.msg;
		try {
			jbInit();
			reinit(false);
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * With forceRefresh true the device first re-reads its RAID information, so the rebuilt table
	 * reflects current disks. The settings list is then cleared and refilled with the add-new
	 * placeholder first, then every stored DBSetting in collection order.
	 */
	public void reinit(boolean forceRefresh) {
		if (forceRefresh) {
			parent.getCurrentDevice().updateRAIDInfo();
		}
		initTableModel();

		cbx_dbSettings.removeAllItems();
		cbx_dbSettings.addItem(parent
				.getProperty("configSnapShotAgent_cbox_addNew"));
		for (Iterator i = parent.getCurrentDevice().dbsettings.iterator(); i
				.hasNext();) {
			cbx_dbSettings.addItem(i.next());
		}

	}
	
	/**
	 * Same as reinit(true), forcing a RAID info reload before redrawing.
	 */
	public void refresh() {
		reinit(true);
	}

	/**
	 * Creates and lays out all widgets and wires the button and combo listeners; it reads
	 * parent.getCurrentDevice().tableCol_raids, so a current device must already exist.
	 */
	void jbInit() throws Exception {
		jLabel2.setText(parent.getProperty("configSnapShotAgent_DBPhyDisk")
				+ ":");
		jLabel3
				.setText(parent
						.getProperty("configSnapShotAgent_DBManagerServiceIP")
						+ ":");
		jLabel4.setText(parent.getProperty("configSnapShotAgent_DBName") + ":");
		jLabel5.setText(parent.getProperty("configSnapShotAgent_UserName")
				+ ":");
		jLabel6.setText(parent.getProperty("configSnapShotAgent_Password")
				+ ":");
		jLabel7.setText(parent.getProperty("configSnapShotAgent_DBType") + ":");
		jLabel8.setText(parent.getProperty("configSnapShotAgent_DBSettingList")
				+ ":");
		jLabel9.setText(parent
				.getProperty("configSnapShotAgent_DBManagerServerPort")
				+ ":");

		txt_settingDbServer.setColumns(15);

		// The settings area stacks the settings list (north), the form (center) and the button bar
		// (south), with 10 pixels between them.
		this.flushSettingPane.setLayout( borderLayout3 );
		borderLayout3.setVgap( 10 );
		this.flushSettingPane.setBackground( MainFrame.mainBackground );
		this.flushSettingPane.add(this.jPanel4, BorderLayout.NORTH);	
		this.flushSettingPane.add(this.jPanel2, BorderLayout.CENTER );
		this.flushSettingPane.add(this.jPanel1, BorderLayout.SOUTH);
		
		this.jPanel4.setBackground(MainFrame.mainBackground);
		this.jPanel2.setBackground(MainFrame.mainBackground);
		this.jPanel2.setBorder(BorderFactory.createEtchedBorder(1));
		this.jPanel1.setBackground(MainFrame.secondBackground);
		this.jPanel1.add(this.but_removeSetting, null);
		this.jPanel1.add(this.but_saveSetting, null);
		this.but_removeSetting.setText(parent
				.getProperty("configSnapShotAgent_button_Remove"));
		this.but_removeSetting.addActionListener(new SnapshotPane_but_removeSetting_actionAdapter(
				this));
		this.but_saveSetting.setText(parent
				.getProperty("configSnapShotAgent_button_Save"));
		this.but_saveSetting.addActionListener(new SnapshotPane_but_saveSetting_actionAdapter(
				this));
		this.jPanel2.setLayout(this.gridBagLayout1);

		// Form grid rows run 0 disk, 1 database type, 2 server IP, 3 port, 4 database name, 5
		// user, 6 password, with labels in column 0 and inputs in column 1. Row 0 has an extra 15
		// pixels above it and row 6 has 15 below.
		this.jPanel2.add(this.jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.txt_settingDbServer, new GridBagConstraints(1, 2,
				1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 18, 0, 0), 0, 0));
		
		this.jPanel2.add(this.cbx_settingDisks, new GridBagConstraints(1, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(15, 18, 0, 0), 0, 0));
		this.jPanel2.add(this.txt_settingDbName, new GridBagConstraints(1, 4, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 18, 0, 0), 0, 0));
		this.jPanel2.add(this.jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.jLabel5, new GridBagConstraints(0, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 15, 0), 0, 0));
		this.jPanel2.add(this.txt_settingDbUser, new GridBagConstraints(1, 5, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 18, 0, 0), 0, 0));
		this.pwd_settingDbPwd.enableInputMethods(true);
		this.jPanel2.add(this.pwd_settingDbPwd, new GridBagConstraints(1, 6, 1,
				1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 18, 15, 0), 0, 0));
		this.jPanel2.add(this.jLabel7, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.cbx_setttingDbType, new GridBagConstraints(1, 1,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 18, 0, 0), 0, 0));
		this.jPanel2.add(this.jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		this.jPanel2.add(this.txt_settingDbPort, new GridBagConstraints(1, 3, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 18, 0, 0), 0, 0));
		this.jPanel4.setLayout(this.fLayout1);
		this.fLayout1.setHgap(18);
		this.jPanel4.add(this.jLabel8, null);
		this.jPanel4.add(this.cbx_dbSettings, null);
		this.cbx_dbSettings
				.addActionListener(new SnapshotPane_cbx_dbSettings_actionAdapter(
						this));
		this.rootNode = new DefaultMutableTreeNode(parent
				.getProperty("configSnapshotString"));
		this.panTitle1 = new PanelTitle(parent, parent
				.getProperty("configSnapShotPanel_TitleRAIDInfo"));
		this.panTitle2 = new PanelTitle(parent, parent
				.getProperty("configSnapShotPanel_TitleDBFlushSetting"));
		this.treeListener = new NaviTreeSelectionListener();
		this.setLayout(this.vFlowLayoutContent);
		this.setBackground(MainFrame.mainBackground);
		this.panConfigure.setBackground( MainFrame.mainBackground );
		this.raidInfoPane.setLayout(this.borderLayout31);	
		this.raidInfoPane.add(jScrollPane2, java.awt.BorderLayout.CENTER);
		jScrollPane2.setBackground(MainFrame.mainBackground);
		this.jScrollPane2.setPreferredSize(new Dimension(250, 100));
		// The model starts with no rows and only the device's column names; initTableModel
		// supplies the rows.
		this.tableModel_raids = new DefaultTableModel(null, parent
				.getCurrentDevice().tableCol_raids);
		this.table_raids = new JTable(tableModel_raids) {
			// All cells are read-only; the table only displays status.
			public boolean isCellEditable(int row, int col) {
				return false;
			}

			// Stretch the table to the viewport height when it is shorter than the viewport.
			public boolean getScrollableTracksViewportHeight() {
				Component parent = getParent();
				if (parent instanceof JViewport) {
					return ((parent.getHeight() > getPreferredSize().height) ? true
							: false);
				}
				return false;
			}
		};
		JTableHeader tabHeadHw1 = table_raids.getTableHeader();
		tabHeadHw1.setBackground(MainFrame.tableHeaderBackground);
		tabHeadHw1.setForeground(MainFrame.tableHeaderForeground);
		tabHeadHw1.setReorderingAllowed(false);
		// Single selection, and the header columns cannot be dragged, so column order always
		// matches tableCol_raids.
		table_raids.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_raids.setSelectionBackground(MainFrame.selectedBackground);
		table_raids.setSelectionForeground(MainFrame.selectedForeground);
		this.jScrollPane2.getViewport().add(table_raids);
		this.add(panTitle1, null);
		this.add(raidInfoPane, null);
		this.add(panTitle2, null);
		this.add(this.flushSettingPane, null);
		this.setBorder(BorderFactory.createLineBorder(Color.black));
		this.setOpaque(true);

	}

	/**
	 * Clears the old rows, then builds a three-column array sized to disk2ld, one row per map
	 * entry: the text "Disk" plus the physical disk number, the device of the mapped EIObject, and
	 * a status text. The array and the column names then replace the whole model.
	 */
	public void initTableModel() {
		tableModel_raids.getDataVector().clear();
		Object[][] data = new Object[parent.getCurrentDevice().disk2ld.size()][3];
		int c = 0;
		for (Iterator i = parent.getCurrentDevice().disk2ld.entrySet()
				.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			SnapVol disk = (SnapVol) entry.getKey();
			Object obj = entry.getValue();
			// Each key is cast to SnapVol and each value to EIObject, so disk2ld must hold only
			// those types.
			data[c][0] = "Disk " + disk.getPhysicalDiskNum();
			data[c][1] = ((EIObject) obj).device;
			Object sts = parent
					.getProperty("configSnapShotAgent_tableValue_Unknown");
			// Status comes from snap_value: 0 gives the normal-LUN text, 1 the snapshot-enabled
			// text and 2 the snapshot text. Any other value keeps the unknown text; for example a
			// disk with snap_value 1 shows the snapshot-enabled label.
			switch (disk.snap_value) {
			case 0:
				sts = parent
						.getProperty("configSnapShotAgent_tableValue_NormalLun");
				break;
			case 1:
				sts = parent
						.getProperty("configSnapShotAgent_tableValue_SnapshotEnable");
				break;
			case 2:
				sts = parent
						.getProperty("configSnapShotAgent_tableValue_Snapshot");
				break;
			}
			data[c][2] = sts;
			c++;
		}
		tableModel_raids.setDataVector(data, parent.getCurrentDevice().tableCol_raids);
	}
	
	/**
	 * Refills the form whenever the settings list selection changes. It returns on null, which
	 * occurs while the list is cleared in reinit.
	 */
	public void cbx_dbSettings_actionPerformed(ActionEvent e) {
		Object o = cbx_dbSettings.getSelectedItem();
		if (o == null) {
			return;
		}
		cbx_settingDisks.removeAllItems();
		cbx_setttingDbType.removeAllItems();
		// The placeholder starts a new setting. Only disks with snap_value 1 (the snapshot-enabled
		// ones) are offered, all four database types are listed, the server shows the device IP,
		// port shows 0, the rest is blank and remove is disabled.
		if (o instanceof String) {
			for (Iterator i = parent.getCurrentDevice().disk2ld.keySet()
					.iterator(); i.hasNext();) {
				SnapVol disk = (SnapVol) i.next();
				if (disk.snap_value == 1) {
					cbx_settingDisks.addItem(disk);
				}
			}
			initDbTypeCbx();
			txt_settingDbServer.setText(parent.getCurrentDevice().ip);
			txt_settingDbPort.setText("0");
			txt_settingDbName.setText("");
			txt_settingDbUser.setText("");
			pwd_settingDbPwd.setText("");
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(false);
		} else if (o instanceof DBSetting) {
			DBSetting set = (DBSetting) o;
			cbx_settingDisks.addItem(parent.getCurrentDevice().getSnapVolByUID(
					set.volId));
			cbx_setttingDbType.addItem(set.getDbTypeString());
			txt_settingDbServer.setText(parent.getCurrentDevice().ip);
			txt_settingDbPort.setText(set.port + "");
			txt_settingDbName.setText(set.dbName);
			txt_settingDbUser.setText(set.userName);
			pwd_settingDbPwd.setText(set.password);
			but_saveSetting.setEnabled(true);
			but_removeSetting.setEnabled(true);
		}
	}

	/**
	 * Reacts to navigation tree selections. It shows this panel only when the selected node's user
	 * object equals "Flush Agent" and the device's agent is inband and the device supports
	 * snapshots.
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
	
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree
					.getLastSelectedPathComponent();
		
			if (node != null
					&& node.getUserObject().equals("Flush Agent")) {
				if (parent.getCurrentDevice().realDevice.getAgent().inband
						&& parent.getCurrentDevice().supportSnapshot) {
					// The worker is started before the modal loading dialog is shown.
					// setVisible(true) on a modal dialog blocks this call until the worker's
					// finally block hides the dialog and restores the cursor, whether the swap
					// succeeded or not.
					parent.setCursorStartWait();
					parent.m_loadingDlg.setModal(true);
					parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
					new SwingWorker() {
						public Object construct()
						{
							try
							{
								// Replaces whatever the action view currently shows with this
								// panel.
								parent.actionViewPane.getViewport().removeAll();
								parent.actionViewPane.getViewport().add(SnapshotAgentPane.this);
								SnapshotAgentPane.this.repaint();
							} catch (Exception e)
							{
								Tool.printDebugMsg( e );
							} finally
							{
								parent.m_loadingDlg.setVisible(false);
								parent.setCursorStopWait();
							}
							// Returns the worker itself; the result is not used by this listener.
							return this;
						}
					}.start();
					parent.m_loadingDlg.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Gives the caller the tree node to insert into its navigation tree; its label is set by
	 * setText.
	 */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * Listener to register on the navigation tree that holds getRootNode.
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * These strings are later passed to DBSetting.typeS2type on save, so each entry must be a name
	 * that method accepts.
	 */
	private void initDbTypeCbx() {
		this.cbx_setttingDbType.addItem("DB_ORACLE");
		this.cbx_setttingDbType.addItem("DB_MS_SQL");
		this.cbx_setttingDbType.addItem("DB_MYSQL");
		this.cbx_setttingDbType.addItem("DB_DB2");
	}

	/**
	 * Reapplies all localized texts, so it can be called again after a language change. The root
	 * node ends up labelled with the fixed text "Flush Agent", the value the tree listener
	 * compares against.
	 */
	public void setText()
	{
		this.jLabel2.setText(parent.getProperty("configSnapShotAgent_DBPhyDisk")
				+ ":");
		this.jLabel3
				.setText(parent
						.getProperty("configSnapShotAgent_DBManagerServiceIP")
						+ ":");
		this.jLabel4.setText(parent.getProperty("configSnapShotAgent_DBName") + ":");
		this.jLabel5.setText(parent.getProperty("configSnapShotAgent_UserName")
				+ ":");
		this.jLabel6.setText(parent.getProperty("configSnapShotAgent_Password")
				+ ":");
		this.jLabel7.setText(parent.getProperty("configSnapShotAgent_DBType") + ":");
		this.jLabel8.setText(parent.getProperty("configSnapShotAgent_DBSettingList")
				+ ":");
		this.jLabel9.setText(parent
				.getProperty("configSnapShotAgent_DBManagerServerPort")
				+ ":");
		this.but_removeSetting.setText(parent
				.getProperty("configSnapShotAgent_button_Remove"));
		this.but_saveSetting.setText(parent
				.getProperty("configSnapShotAgent_button_Save"));
		this.rootNode.setUserObject(parent.getProperty("snapShotTreeRootNode"));
		this.rootNode.setUserObject("Flush Agent" );
		this.panTitle1.setTitle(parent.getProperty("configSnapShotPanel_TitleRAIDInfo"));
		this.panTitle2.setTitle(parent.getProperty("configSnapShotPanel_TitleDBFlushSetting"));
	}

	/**
	 * Does nothing while the placeholder or no item is selected. The agent command and the list
	 * update run only if the setting was present in the device's collection; the outcome is
	 * reported in an info or error dialog.
	 */
	public void but_removeSetting_actionPerformed(ActionEvent e) {
		Object o = this.cbx_dbSettings.getSelectedItem();
		if (o == null || o instanceof String) {
			return;
		}

		if (parent.getCurrentDevice().dbsettings.remove(o)) {
			try {
				SnapshotCmd snap_cmd = new SnapshotCmd(parent.getCurrentDevice().realDevice
						.getAgent());
				snap_cmd.removeDBSet((DBSetting) o);
				cbx_dbSettings.removeItem(o);
				JOptionPane.showMessageDialog(parent, parent
						.getProperty("configSnapShotAgent_OpSuccess_Message"),
						parent.getProperty("MessageTitleInfo"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				Tool.printDebugMsg( ex);
				ex.printStackTrace();
				JOptionPane
						.showMessageDialog(
								parent,
								parent
										.getProperty("configSnapShotAgent_OpFailedSuccess_Message"),
								parent.getProperty("MessageTitleWarning"),
								JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Builds a DBSetting from the form and sends it to the agent. If the selected item is an
	 * existing setting, that setting is first removed from the agent, the device collection and
	 * the list, so saving replaces it; with the placeholder it simply adds.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e) {
		Object o = this.cbx_dbSettings.getSelectedItem();
		if (o == null) {
			return;
		}
		try {
			int type = DBSetting.typeS2type(cbx_setttingDbType.getSelectedItem()
					.toString());
			String serverIp = this.txt_settingDbServer.getText().trim();
			// A port that does not parse stays 0; for example "abc" or " 1521" with a leading
			// space both give 0, since the port text is not trimmed.
			int port = 0;
			try {
				port = Integer.parseInt(txt_settingDbPort.getText());
			} catch (Exception e1) {
			}
			String dbName = txt_settingDbName.getText().trim();
			String user = this.txt_settingDbUser.getText().trim();
			String pwd = new String(pwd_settingDbPwd.getPassword());
			// An empty disk list leaves vol null, so vol.getUId() throws and the outer catch shows
			// the failure dialog before any agent call is made.
			SnapVol vol = (SnapVol) cbx_settingDisks.getSelectedItem();
			DBSetting set = new DBSetting(type, serverIp, port, dbName, user,
					pwd, vol.getUId(), null, null);
			SnapshotCmd snap_cmd = new SnapshotCmd(parent.getCurrentDevice().realDevice
					.getAgent());
			if (o instanceof DBSetting) {
				snap_cmd.removeDBSet((DBSetting)o);
				parent.getCurrentDevice().dbsettings.remove(o);
				cbx_dbSettings.removeItem(o);
			}
			snap_cmd.addDBSet(set);
			parent.getCurrentDevice().dbsettings.add(set);
			cbx_dbSettings.addItem(set);
			// Selecting the new setting fires the list's action handler, which reloads the form
			// from the saved values and enables remove.
			cbx_dbSettings.setSelectedItem(set);
			JOptionPane.showMessageDialog(parent, "Operation Successful",
					"Info", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ee) {
			Tool.printDebugMsg( ee );
			ee.printStackTrace();
			JOptionPane.showMessageDialog(parent, "Operation Failed",
					"Warnning", JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
