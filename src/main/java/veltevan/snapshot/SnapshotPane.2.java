package veltevan.snapshot;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.view.layout.PanelTitle;

/**
 * SnapshotPane, contain snapshot info
 */
public class SnapshotPane extends JPanel implements JobCreater, SetTextCall {

	FlowLayout fLayout1 = new FlowLayout();

	VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();

	DefaultMutableTreeNode rootNode;

	NaviTreeSelectionListener treeListener;

	MainFrame parent;

	// ++++++++++++++++++++++++++++++for tables
	JScrollPane jScrollPane1 = new JScrollPane();

	JTable BATTable;

	JTable BASTable;

	JTable SMSTable;

	JTable SASTable;

	JTable MediaExtentTable;

	SchedulePane purgeFrame;

	public SpaceThresholdFrame spaceFrame;

	public SASSpaceConfigFrame sasspaceFrame;

	public CreateSASFrame sasFrame;

	public CreateBASFrame basFrame;

	JPopupMenu jPopupMenu3 = new JPopupMenu(); // for SAS table

	JMenuItem jMenuItem31 = new JMenuItem();

	JMenuItem jMenuItem32 = new JMenuItem();

	JMenuItem jMenuItem33 = new JMenuItem();

	JMenuItem jMenuItem34 = new JMenuItem();

	JMenuItem jMenuItem35 = new JMenuItem();

	JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();

	JMenuItem jMenuItemRecoverSAS = new JMenuItem();

	JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();

	// ++++++++POP menu for sms list.

	JPopupMenu jPopupMenuSMS = new JPopupMenu();

	JMenuItem jMenuItemDeleteSMS = new JMenuItem();

	JMenuItem jMenuItem31_mnu = new JMenuItem();

	JMenuItem jMenuItem32_mnu = new JMenuItem();

	JMenuItem jMenuItem33_mnu = new JMenuItem();

	JMenuItem jMenuItem34_mnu = new JMenuItem();

	JMenuItem jMenuItem35_mnu = new JMenuItem();

	JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();

	JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();

	JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();

	JPopupMenu jPopupMenu2 = new JPopupMenu(); //for BAS table !!!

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

	javax.swing.JPopupMenu jPopupMenu1 = new javax.swing.JPopupMenu();

	JMenuItem jMenuItem1 = new JMenuItem();

	JMenuItem jMenuItem11 = new JMenuItem();

	JMenuItem jMenuItem12 = new JMenuItem();

	JMenuItem jMenuItem13 = new JMenuItem();
	
	JMenuItem jMenuItem14 = new JMenuItem();
	
	JMenuItem jMenuItem15 = new JMenuItem();

	PanelTitle panTitleSAS;

	void jbInit() throws Exception {
		// The date format is set on the device first so that the time columns rendered below use
		// it.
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
		// "All images" is the initial selection. The button group added below keeps the three
		// choices mutually exclusive.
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

		// Without an NDMP server connection, only the "all images" view can be chosen; the manual
		// and scheduled views stay disabled.
		if (!parent.getCurrentDevice().connectedNdmpServer) {
			rb_AllBAT.setEnabled(true);
			rb_Manual.setEnabled(false);
			rb_Scheduling.setEnabled(false);
		}

		groupBATViewType.add(rb_AllBAT);
		groupBATViewType.add(rb_Manual);
		groupBATViewType.add(rb_Scheduling);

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
		jMenuItemRecoverSAS.setActionCommand("recoverSAS");
		jMenuItemClearSuspectDataSAS.setText(parent
				.getProperty("configSnapshot_clearSuspectData"));
		jMenuItemClearSuspectDataSAS.setActionCommand("clearSuspectDataSAS");
		
		jMenuItemBringOnlineSAS.setText(parent
				.getProperty("configSnapshot_bringOnlineSAS"));
		jMenuItemBringOnlineSAS.setActionCommand("bringOnlineSAS");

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

		// One adapter serves every SAS item and the SMS delete item. It tells them apart by action
		// command, so the toolbar copies reuse the same command strings.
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
		// The SMS delete item shares the SAS adapter, so its command "deleteSMS" must stay
		// distinct from the SAS commands.
		jMenuItemDeleteSMS.setActionCommand("deleteSMS");
		jMenuItemDeleteSMS.addActionListener(adapter3);
		jPopupMenuSMS.add(jMenuItemDeleteSMS);

		jPopupMenu3.add(jMenuItem31);
		// The extend item is added only when the device supports SAS extension. Its toolbar copy
		// is still configured, so the popup and the toolbar may differ.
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

		// The media extent table is read-only; every cell reports not editable.
		MediaExtentTable = new JTable(parent.getCurrentDevice().tabmodMediaExtent) {
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}

			// The table stretches to the viewport height only while its rows are shorter than the
			// viewport. This lets clicks in the empty area below the rows reach the table's mouse
			// listener. Once the rows are taller, it returns false so the viewport scrolls
			// instead.
			public boolean getScrollableTracksViewportHeight() {
				Component parent = this.getParent();
				if (parent instanceof JViewport) {
					return (parent.getHeight() > getPreferredSize().height) ? true
							: false;
				}
				return false;
			}
		};
		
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

		SASTable.setMinimumSize(new Dimension(200, 200));
		SASTable.setRequestFocusEnabled(true);
		SASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		SASTable.setCellSelectionEnabled(false);
		SASTable.setRowSelectionAllowed(true);

		SnapshotPane_SASTable_mouseAdapter adaptList1 = new SnapshotPane_SASTable_mouseAdapter(
				this);
		SnapshotPane_SASMeTable_mouseAdapter adaptList10 = new SnapshotPane_SASMeTable_mouseAdapter(
				this);
		SnapshotPane_SMSTable_mouseAdapter adaptList11 = new SnapshotPane_SMSTable_mouseAdapter(
				this);
		SASTable.addMouseListener(adaptList1);
		MediaExtentTable.addMouseListener(adaptList10);
		
		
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

            

		// Renderers are attached by column index. Header reordering is turned off below so the
		// view indexes always match these model positions.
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

		// Single selection keeps SAS actions aimed at exactly one row.
		SASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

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

		purgeFrame = new SchedulePane(parent
				.getProperty("snapshotSchedule_titlePurgeThreshold"), parent);

		spaceFrame = new SpaceThresholdFrame(this, parent);

		sasspaceFrame = new SASSpaceConfigFrame(this, parent);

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

		// typeToUse 1 builds the maintenance layout, with SAS selection driving the BAS list and
		// an SMS table. Any other value builds BAS from the local-use model and lets BAS selection
		// drive the detail.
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
			// The SMS table starts with no rows and only the device's column names. Rows are
			// expected to be filled in later through its model.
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
			BASTable.getSelectionModel().addListSelectionListener(new BASSelectionListener(BASTable));
		}

		rootNode = new DefaultMutableTreeNode(parent.getProperty("maintainSnapshotString"));
		
		panTitleSAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleSAS"));
		panTitleCfgBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleMaintenance"));
		panTitleMaintainBAS = new PanelTitle(parent, parent.getProperty("configSnapShotPanel_TitleBAS"));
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
		if (typeToUse==1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
			SMSTable.setForeground(MainFrame.tableRowForeground);
			SMSTable.setBackground(MainFrame.tableRowBackground);
			SMSTable.setMinimumSize(new Dimension(200, 200));
			SMSTable.setRequestFocusEnabled(true);
			SMSTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			
			SMSTable.setRowSelectionAllowed(true);
			
			SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		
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

		SnapshotPane_BATTable_mouseAdapter adaptList = new SnapshotPane_BATTable_mouseAdapter(
				this);
		BATTable.addMouseListener(adaptList);
		SnapshotPane_BASTable_mouseAdapter adaptList2 = new SnapshotPane_BASTable_mouseAdapter(
				this);
		BASTable.addMouseListener(adaptList2);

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

		jScrollPaneSAS.getViewport().setBackground(MainFrame.mainBackground);
		jScrollPaneSAS.setAutoscrolls(true);
		jScrollPaneSAS.setMinimumSize(new Dimension(200, 200));
		jScrollPaneSAS.setRequestFocusEnabled(true);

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

		jMenuItem1.setText(parent.getProperty("configSnapshot_deleteBAT"));
		jMenuItem1.setActionCommand("delBAT");
		// Without redundancy there is one host-LUN map action. With redundancy, the map actions
		// split into two commands, "hostLunMap" and "hostLunMapB". These are labelled by PID/SID
		// or by slot A/B, depending on whether assignment is by location.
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
		jMenuItem15.setText(parent.getProperty("configSnapshot_volcpy"));
		jMenuItem15.setActionCommand("volcpy");

		jMenuItem14_mnu.setText(parent.getProperty("configSnapshot_rollback"));
		jMenuItem14_mnu.setActionCommand("rollback");
		jMenuItem15_mnu.setText(parent.getProperty("configSnapshot_volcpy"));
		jMenuItem15_mnu.setActionCommand("volcpy");

		jMenuBatUnmap.setText(parent
				.getProperty("configSnapshot_hostLunUnmap"));

		// All BAT popup and toolbar items share one adapter that dispatches on action command.
		menu1Action = new SnapshotPane_jPopupMenu1_actionAdapter(this);
		jMenuItem1.addActionListener(menu1Action);
		jMenuItem11.addActionListener(menu1Action);
		jMenuItem12.addActionListener(menu1Action);
		jMenuItem13.addActionListener(menu1Action);

		jMenuItem14.addActionListener(menu1Action);
		jMenuItem15.addActionListener(menu1Action);

		jPopupMenu1.add(jMenuItem1);

		// Host-LUN map items appear in the BAT popup only for user level 0 on the config pane
		// (typeToUse 0). The second map item appears only when redundancy is on.
		if (parent.UserLevel == 0 && typeToUse==0) {
			jPopupMenu1.add(jMenuItem11);
			if (parent.getCurrentDevice().isRedundantEnabled()) {
				jPopupMenu1.add(jMenuItem13);
			}
		}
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

		// "del" and "space" are also SAS commands, but BAS items go to a different adapter, so the
		// shared strings do not collide.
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

		// The BAS popup is filled only for the maintenance layout. For typeToUse 0 it stays empty
		// even though its items are configured.
		if (typeToUse==1) {		
			jPopupMenu2.add(jMenuItem21);
			jPopupMenu2.add(jMenuItem22);
			
			// The mapping entries are limited to user level 0. Their labels follow the same
			// redundancy and assign-by-location rules as the BAT menu.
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
					jPopupMenu2.add(jMenuItem28);
					// The second map item is offered only under redundancy, matching the two-path
					// map commands.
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

		
		
		// These assignments run after the labels chosen above, so the toolbar copies of the map
		// items end up with the generic host-LUN map label.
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
		
		// In the maintenance layout, SAS and its media extents share a horizontal split, and BAS
		// sits below, either alone or split with SMS when volume copy is supported.
		if (typeToUse == 1) {
			LeftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
			            groupBoxSAS, groupBoxSasMe);
			
			// A resize weight of 0.5 shares any extra width equally. The proportional divider
			// location is computed from the pane's size at the time of the call.
			LeftRightPane.setResizeWeight(0.5d);
			LeftRightPane.setDividerLocation(0.5d);
			
			LeftRightPane.setOneTouchExpandable(true);
		    
			add(panTitleSAS, null);
			add(LeftRightPane, null);
			
			
			// The BAS title is added only when there is no BAS/SMS split. It is still made visible
			// further down in both cases.
			if (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
				add(panTitleMaintainBAS, null);	
			}
			
			if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {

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
						// The split pane fires many property changes, and only the
						// last-divider-location change triggers the column update.
						if (propertyChanged
								.equals(JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY)) {
							int newDivLoc = sourceSplitPane.getDividerLocation();
							Integer oldDivLoc = (Integer) evt.getOldValue();
							// The divider is past its maximum only when the left (BAS) side has
							// been expanded to fill the split pane with the one-touch arrow. In
							// that case the BAS columns after index 6 are given fixed widths
							// again; otherwise those columns are squeezed to zero width so the
							// narrower half shows only the first seven.
							if (newDivLoc > sourceSplitPane
									.getMaximumDividerLocation()) {
								// meaning the left side is showing rather than right
								// side
								
 								for (int i = 0; i < BASTable.getColumnCount(); i++) {
                                   // Only columns 7 and up are touched; columns 0 to 6 always keep
                                   // their normal sizing.
                                   if(! (i >6)) continue;
									int wid = 100;
									TableColumn col = BASTable
											.getColumnModel().getColumn(i);
									// Column 7 gets 120 pixels and every later column gets 100.
									// Min, max, preferred and current width are all set to the
									// same value so that AUTO_RESIZE_SUBSEQUENT_COLUMNS cannot
									// stretch or shrink it.
									if (i == 7) {
										wid = 120;
									}
									col.setMinWidth(wid);
									col.setMaxWidth(wid);
									col.setPreferredWidth(wid);
									col.setWidth(wid);
								}
 								
							} else {

								for (int i = 0; i < BASTable.getColumnCount(); i++) {
                                   if(! (i > 6)) continue;
									TableColumn col = BASTable.getColumnModel().getColumn(i);
									// A width of zero hides the column while keeping it in the
									// model, so column indexes used by renderers and handlers stay
									// valid.
									col.setMinWidth(0);
									col.setMaxWidth(0);
									col.setPreferredWidth(0);
									col.setWidth(0);
								}


							}

						}

						// Column width changes do not relayout the surrounding box by themselves,
						// so it is revalidated and repainted after every divider change.
						groupBoxBAS.revalidate();
						groupBoxBAS.repaint();

					}

				};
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

		// Entering and leaving the component hierarchy are forwarded to this pane's handlers;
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
        	

		jScrollPane1.getViewport().add(BATTable, null);
		jScrollPane2.getViewport().add(BASTable, null);
		jScrollPane3.getViewport().add(SMSTable, null);
		groupBoxSasMe.setPreferredSize( new Dimension(200, 200));
		groupBoxSAS.setPreferredSize( new Dimension(200, 200));
		groupBoxBAT.setPreferredSize( new Dimension(200, 200));
		groupBoxBAS.setPreferredSize( new Dimension(200, 200));
		groupBoxSMS.setPreferredSize( new Dimension(200, 200));
		// Columns 6 and 7 of the BAT table hold times and use the time renderer, which relies on
		// the date format set at the start.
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
		// Column 2 of SAS and BAS, but column 3 of BAT, carry the value shown by the colour
		// renderer.
		SASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);

		BASTable.getColumnModel().getColumn(2).setCellRenderer(colorRender);
		BATTable.getColumnModel().getColumn(3).setCellRenderer(colorRender);

		BASTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender);
		BASTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender);
		// BAS defaults to single selection. Only the config pane with volume copy support allows
		// several BAS rows at once.
		BASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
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
		
		if(typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
		{
			SMSTable.changeSelection(0, 0, false, false);
		}
		
		if (BATTable.getRowCount() > 0) {
			BATTable.changeSelection(0, 0, false, false);
		}

		// In dummy mode the pane does not register for device events, so it only shows what the
		// models already hold.
		if (!parent.dummyMode)
			parent.getCurrentDevice().registerListenEvent(this);
		
		// The info thread is registered with the frame before it starts, so the frame already
		// knows about it while it runs.
		snapshotPaneInforThread = new SnapshotPaneInfoThread();
		parent.registerThread(snapshotPaneInforThread, "SnapshotPaneInfo");
		snapshotPaneInforThread.start();
	}
}
