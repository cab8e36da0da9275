/*
 * Builds a Swing panel for laying out the drives of a chosen system in an enclosure front view and
 * saving that layout. Choosing a system in systemCbx runs initSysSelView, which fills driveTable,
 * resets drivePane and loads the system's saved sortType, rules, enclosure count and per-enclosure
 * row and column counts into the shared fields. The View button turns those fields into indexMap,
 * an [enclosure][row][column] array of drive numbers, by finding a start cell with
 * getNextMapPosition and numbering onward with fillMap, then redraws drivePane. Dragging a row of
 * driveTable onto a cell of drivePane places one drive by hand and switches the first rule to
 * Manual. Apply copies the fields back into the system and rewrites its entries in the
 * VdsMainFrame.FRONT_DEFINE properties file.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

public class ViewConfigPane extends JPanel implements SetTextCall {
    DefaultMutableTreeNode rootNode;
    /**
     * Handed out by getTreeSelectionListener so the navigation tree can bring this panel into
     * view.
     */
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

    PanelTitle title;
    PanelTitle driveTitle, partsTitle, viewTitle;

    VdsMainFrame parent;
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel5 = new JPanel();
    JComboBox systemCbx = new JComboBox();
    VdsSystem selVds;
    VdsDrive selDrive;
    PaneLayout paneLayout1 = new PaneLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable driveTable;

    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel3 = new JPanel();
    MyTableCellRender tableRender = new MyTableCellRender();

    JButton applyBut = new JButton();
    JButton viewBut = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel viewSelByLab = new JLabel();
    JLabel viewOp1Lab = new JLabel();
    JLabel viewOp2Lab = new JLabel();
    JLabel tabCountLab = new JLabel();
    JLabel colCountLab = new JLabel();
    JLabel rowCountLab = new JLabel();
    JLabel tabSelLab = new JLabel();
    JTextField tabCountTxt = new JTextField(5);
    JTextField colCountTxt = new JTextField(5);
    JTextField rowCountTxt = new JTextField(5);
    JComboBox viewSelByCbx = new JComboBox();
    JComboBox tabSelCbx = new JComboBox();
    JComboBox viewOp1Cbx = new JComboBox();
    JComboBox viewOp2Cbx = new JComboBox();

    JOptionPanel msg;
    JScrollPane jScrollPane2 = new JScrollPane();

    EnclosureViewPane drivePane;
    DriveMouseAction blockAction = new DriveMouseAction();
    TableTransferHandler transfer = new TableTransferHandler();

    /**
     * Cleared while a drag from driveTable is in progress, so that selecting a row then does not
     * switch drivePane's tab; restored in exportDone.
     */
    boolean canChangeTab = true;

    /**
     * 0 numbers drives by index and 1 by slot number, matching the items of viewSelByCbx.
     */
    int sortType = 0;
    /**
     * rule1 is the viewOp1Cbx index, where 0 to 3 are the four directions and 4 is Manual; rule2
     * is the viewOp2Cbx index, where 0 means the first of the two offered directions.
     */
    int rule1, rule2, numOfTab = 1;

    /**
     * One entry per enclosure, written by the row and column text fields for the enclosure chosen
     * in tabSelCbx.
     */
    int[] numOfRow, numOfCol;
    /**
     * Indexed [enclosure][row][column]; each cell holds the drive number (index or slot) shown
     * there, or -1 after a drive is dragged away from it.
     */
    int[][][] indexMap;

    /**
     * Row and column count used when a field is empty, zero or not a number.
     */
    static int DEF_COUNT = 4;
    static String DEF_COUNT_STR = "4";
    /**
     * Row 0 holds the horizontal directions, row 1 the vertical ones and row 2 the Manual choice;
     * setViewOpCbxStr picks rows by bit flag.
     */
    String[][] viewOpStrs = { { "From Left to Right", "From Right to Left" },
	    { "From Top to Bottom", "From Bottom to Top" }, { "Manual" } };

    /**
     * drivePane must exist before jbInit adds it, and initSysSelCbx runs last because adding the
     * first system selects it and fires systemCbx's listener, which needs every component built.
     * Any exception is only printed, leaving the panel partly built.
     */
    public ViewConfigPane(VdsMainFrame parent) {
	this.parent = parent;
	msg = parent.msg;
	try {
	    drivePane = new EnclosureViewPane(parent);
	    jbInit();
	    initSysSelCbx();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    public TreeSelectionListener getTreeSelectionListener() {
	return treeListener;
    }

    void jbInit() throws Exception {
	rootNode = new DefaultMutableTreeNode(parent
		.getProperty("ViewConfigPane_RootNode"));
	title = new PanelTitle(parent
		.getProperty("ViewConfigPane_Title").replaceAll("#TARGET#", ""));

	viewTitle = new PanelTitle(parent.getProperty("ViewInforTitle"));

	driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
	driveTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        // A double click shows or hides the drive table, and contentViewSP is revalidated so the
        // enclosing layout takes up the new height.
        driveTitle.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {
        	if (e.getClickCount() == 2) {
        	    if (jScrollPane1.isVisible()) {
        		jScrollPane1.setVisible(false);
        	    } else {
        		jScrollPane1.setVisible(true);
        	    }
        	    parent.contentViewSP.revalidate();
        	}
            }
        });
	driveTable = new JTable() {

	    public boolean isCellEditable(int row, int col) {
		return false;
	    }

	    // Stretches the table to a viewport taller than its rows so the table background fills the
	    // empty space below them.
	    public boolean getScrollableTracksViewportHeight() {
		Component parent = getParent();
		if (parent instanceof JViewport) {
		    if (parent.getHeight() > getPreferredSize().height)
			return true;
		    return false;
		}
		return false;
	    }
	};
	driveTable.getSelectionModel().setSelectionMode(
		ListSelectionModel.SINGLE_SELECTION);
	driveTable.getSelectionModel().addListSelectionListener(
		new ListSelectionListener() {

		    // Skips adjusting events and cleared selections; a settled row selection shows that
		    // drive in drivePane, which also happens when DriveMouseAction selects a row.
		    public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
			    return;
			}
			int index = driveTable.getSelectedRow();
			if (index == -1) {
			    return;
			}
			initDriveSelView(index);
		    }
		});
	driveTable.setDragEnabled(true);
	driveTable.setTransferHandler(transfer);
	JTableHeader head = driveTable.getTableHeader();
	head.setBackground(MainFrame.tableHeaderBackground);
	head.setForeground(MainFrame.tableHeaderForeground);
	driveTable.setBackground(MainFrame.tableRowBackground);
	driveTable.setForeground(MainFrame.tableRowForeground);
	driveTable.setSelectionBackground(MainFrame.selectedBackground);
	driveTable.setSelectionForeground(MainFrame.selectedForeground);

	setBackground(MainFrame.mainBackground);
	jPanel1.setBackground(MainFrame.mainBackground);
	jPanel2.setBackground(MainFrame.mainBackground);
	jPanel3.setBackground(MainFrame.mainBackground);

	jPanel1.setLayout(new BorderLayout());
	jPanel3.setLayout(gridBagLayout1);

	this.setLayout(verticalFlowLayout1);
	systemCbx.addActionListener(new ViewConfigPane_systemCbx_actionAdapter(
		this));
	jPanel5.setLayout(paneLayout1);
	jScrollPane1.setPreferredSize(new Dimension(250, 200));

	jScrollPane2.setPreferredSize(new Dimension(250, 70));
	applyBut.setText(parent.getProperty("ButApply"));
	viewBut.setText(parent.getProperty("ButView"));

	applyBut
		.addActionListener(new ViewConfigPane_applyBut_actionAdapter(
			this));
	viewBut.addActionListener(new ViewConfigPane_viewBut_actionAdapter(
		this));

	jPanel5
		.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx",
			"Root", 1.0f));

	jScrollPane1.getViewport().add(driveTable, null);

	viewSelByLab.setText("Select By:");
	viewSelByCbx.addItem("Index");
	viewSelByCbx.addItem("Slot");
	// The second rule offers the other axis: rules 0 and 1 (horizontal) get the vertical pair
	// (flag 2), rules 2 and 3 get the horizontal pair (flag 1), and Manual (4) disables it.
	viewOp1Cbx.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		int index = viewOp1Cbx.getSelectedIndex();
		if (index == -1) {
		    return;
		}
		rule1 = viewOp1Cbx.getSelectedIndex();
		if (index <= 1) {
		    viewOp2Cbx.setEnabled(true);
		    setViewOpCbxStr(viewOp2Cbx, 2);
		} else if (index <= 3) {
		    viewOp2Cbx.setEnabled(true);
		    setViewOpCbxStr(viewOp2Cbx, 1);
		} else {
		    viewOp2Cbx.setEnabled(false);
		}
	    }
	});
	// Flag 7 sets all three bits, giving five items: the two horizontal directions, the two
	// vertical ones and Manual at index 4.
	setViewOpCbxStr(viewOp1Cbx, 7);
	viewOp1Lab.setText("1st. rule:");
	viewOp2Lab.setText("2nd. rule:");
	rowCountLab.setText("Number of Row:");
	colCountLab.setText("Number of Col:");
	tabCountLab.setText("Enclosure Count:");

	tabCountTxt.getDocument().addDocumentListener(new DocumentListener() {

	    public void changedUpdate(DocumentEvent e) {
	    }

	    public void insertUpdate(DocumentEvent e) {
		initTabValue();
	    }

	    public void removeUpdate(DocumentEvent e) {
		// setText replaces text as a removal then an insertion, and the removal leaves the field
		// empty; skipping empty text avoids parsing that interim value.
		if (tabCountTxt.getText().length() > 0) {
		    initTabValue();
		}
	    }

	    // Reallocates the per-enclosure arrays for the new count, refills tabSelCbx with "0" to
	    // count-1, and gives every enclosure the counts now in the row and column fields. A count
	    // that fails to parse leaves the earlier arrays and items in place.
	    public void initTabValue() {
		try {
		    numOfTab = Integer.parseInt(tabCountTxt.getText());
		    numOfRow = new int[numOfTab];
		    numOfCol = new int[numOfTab];
		    // Adding the first item selects it, and tabSelCbx's listener then copies the fresh
		    // arrays' zero entries into the row and column fields, which is why a parsed 0 below
		    // is put back to DEF_COUNT.
		    tabSelCbx.removeAllItems();

		    for (int i = 0; i < numOfTab; i++) {
			tabSelCbx.addItem(String.valueOf(i));
		    }
		    int row = DEF_COUNT;
		    int col = DEF_COUNT;
		    try {
			row = Integer.parseInt(rowCountTxt.getText());
			if (row == 0) {
			    row = DEF_COUNT;
			    rowCountTxt.setText(DEF_COUNT_STR);
			}
		    } catch (Exception e) {
			rowCountTxt.setText(DEF_COUNT_STR);
		    }
		    try {
			col = Integer.parseInt(colCountTxt.getText());
			if (col == 0) {
			    col = DEF_COUNT;
			    colCountTxt.setText(DEF_COUNT_STR);
			}
		    } catch (Exception e) {
			colCountTxt.setText(DEF_COUNT_STR);
		    }
		    for (int i = 0; i < numOfTab; i++) {
			numOfRow[i] = row;
			numOfCol[i] = col;
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	});
	tabSelLab.setText("Enclosure Index:");
	tabSelCbx.addActionListener(new ActionListener() {

	    // Shows the counts stored for the chosen enclosure; writing the fields fires their
	    // listeners, which store the same values back.
	    public void actionPerformed(ActionEvent e) {
		int index = tabSelCbx.getSelectedIndex();
		if (index == -1) {
		    return;
		}
		rowCountTxt.setText(String.valueOf(numOfRow[index]));
		colCountTxt.setText(String.valueOf(numOfCol[index]));
	    }
	});
	rowCountTxt.getDocument().addDocumentListener(new DocumentListener() {

	    public void changedUpdate(DocumentEvent e) {
	    }

	    public void insertUpdate(DocumentEvent e) {
		initRowValue();
	    }

	    public void removeUpdate(DocumentEvent e) {
		if (rowCountTxt.getText().length() > 0) {
		    initRowValue();
		}
	    }

	    // Stores the row count for the enclosure selected in tabSelCbx; with nothing selected the
	    // index -1 throws and the exception is only printed.
	    public void initRowValue() {
		try {
		    int row = Integer.parseInt(rowCountTxt.getText());
		    numOfRow[tabSelCbx.getSelectedIndex()] = row;
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	});
	colCountTxt.getDocument().addDocumentListener(new DocumentListener() {

	    public void changedUpdate(DocumentEvent e) {
	    }

	    public void insertUpdate(DocumentEvent e) {
		initColValue();
	    }

	    public void removeUpdate(DocumentEvent e) {
		if (colCountTxt.getText().length() > 0) {
		    initColValue();
		}
	    }

	    // Same as initRowValue, for the column count of the selected enclosure.
	    public void initColValue() {
		try {
		    int col = Integer.parseInt(colCountTxt.getText());
		    numOfCol[tabSelCbx.getSelectedIndex()] = col;
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	});

	// Grid columns 0 and 1 hold the select-by and rule choices; columns 2 and 3 hold the enclosure
	// count, enclosure index and row and column counts.
	jPanel3.add(viewOp1Lab, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 10, 10), 0, 0));
	jPanel3.add(viewSelByLab, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(15, 0, 10, 10), 0, 0));

	jPanel3.add(viewOp2Lab, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 10, 10), 0, 0));

	jPanel3.add(viewSelByCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(15, 0, 10, 10), 0, 0));
	jPanel3.add(viewOp1Cbx, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 10, 0), 0, 0));
	jPanel3.add(viewOp2Cbx, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 10, 0), 0, 0));

	jPanel3.add(tabCountLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			15, 25, 10, 10), 0, 0));
	jPanel3.add(tabCountTxt, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(15, 0, 10, 0), 0, 0));
	jPanel3.add(tabSelLab, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			0, 25, 10, 10), 0, 0));
	jPanel3.add(tabSelCbx, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 10, 0), 0, 0));
	jPanel3.add(rowCountLab, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			40, 10, 10), 0, 0));
	jPanel3.add(colCountLab, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			40, 15, 10), 0, 0));
	jPanel3.add(rowCountTxt, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(0, 0, 10, 0), 0, 0));
	jPanel3.add(colCountTxt, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
		GridBagConstraints.CENTER, GridBagConstraints.NONE,
		new Insets(0, 0, 15, 0), 0, 0));

	jPanel1.add(jPanel2, BorderLayout.SOUTH);
	jPanel1.add(jPanel3, BorderLayout.CENTER);
	jPanel2.add(viewBut, null);
	jPanel2.add(applyBut, null);
	this.add(title, null);
	this.add(jPanel5, null);
	this.add(driveTitle, null);
	this.add(jScrollPane1, null);
	this.add(viewTitle, null);
	this.add(drivePane, null);
	this.add(jPanel1, null);
    }

    /**
     * Clears the combo box and adds option groups by bit: 1 adds the horizontal pair, 2 the
     * vertical pair, 4 Manual. For example, flag 2 gives "From Top to Bottom" and "From Bottom to
     * Top".
     */
    public void setViewOpCbxStr(JComboBox cbx, int flag) {
	cbx.removeAllItems();
	if ((flag & 1) > 0) {
	    for (int i = 0; i < viewOpStrs[0].length; i++) {
		cbx.addItem(viewOpStrs[0][i]);
	    }
	}
	if ((flag & 2) > 0) {
	    for (int i = 0; i < viewOpStrs[1].length; i++) {
		cbx.addItem(viewOpStrs[1][i]);
	    }
	}
	if ((flag & 4) > 0) {
	    cbx.addItem(viewOpStrs[2][0]);
	}
    }

    /**
     * Refreshes the titles, button captions and driveTable headers from parent.getProperty; the
     * title needs a system to be selected in systemCbx.
     */
    public void setText() {
	title.setTitle(parent.getProperty("ViewConfigPane_Title").replaceAll(
		"#TARGET#", systemCbx.getSelectedItem().toString()));
	rootNode.setUserObject(parent.getProperty("ViewConfigPane_RootNode"));

	driveTitle.setTitle(parent.getProperty("DriveInforTitle"));
	if (partsTitle != null)
	    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));

	viewTitle.setTitle(parent.getProperty("ViewInforTitle"));

	applyBut.setText(parent.getProperty("ButApply"));
	viewBut.setText(parent.getProperty("ButView"));
	((DefaultTableModel) driveTable.getModel()).setColumnIdentifiers(parent
		.getDriveModelCol());
    }

    public void initSysSelCbx() {
	systemCbx.removeAllItems();
	for (int i = 0; i < parent.vds.vdss.size(); i++) {
	    systemCbx.addItem(parent.vds.vdss.get(i));
	}
    }

    public DefaultMutableTreeNode getRootNode() {
	return rootNode;
    }

    /**
     * Toggles a leading '*' on one cell: type 1 works on column 2 and any other type on column 0.
     * A cell already holding '*' loses its first character, so "*7" becomes "7" and "7" becomes
     * "*7"; rows past the end are ignored.
     */
    public void setDriveTableIndexMark(int type, int row) {
	int col = 0;
	if (type == 1)
	    col = 2;
	if (row >= driveTable.getRowCount())
	    return;
	String s = driveTable.getValueAt(row, col).toString();
	if (s.indexOf('*') >= 0)
	    s = s.substring(1, s.length());
	else
	    s = "*" + s;
	driveTable.setValueAt(s, row, col);
    }

    /**
     * Adds the '*' prefix to every row of the chosen column that has none yet.
     */
    public void setAllDriveTableIndexMark(int type) {
	int col = 0;
	if (type == 1)
	    col = 2;
	for (int i = 0; i < driveTable.getRowCount(); i++) {
	    String s = driveTable.getValueAt(i, col).toString();
	    if (s.indexOf('*') == -1) {
		s = "*" + s;
		driveTable.setValueAt(s, i, col);
	    }
	}
    }

    
    /**
     * Drops the first character of every cell in the chosen column that contains a '*'.
     */
    public void clearAllDriveTableIndexMark(int type) {
	int col = 0;
	if (type == 1)
	    col = 2;
	for (int i = 0; i < driveTable.getRowCount(); i++) {
	    String s = driveTable.getValueAt(i, col).toString();
	    if (s.indexOf('*') >= 0) {
		s = s.substring(1, s.length());
		driveTable.setValueAt(s, i, col);
	    }
	}
    }

    /**
     * Loads system number index of parent.vds.vdss: one table row per drive in the drives list
     * order, which MyTableCellRender relies on when it looks drives up by row.
     */
    public void initSysSelView(int index) {
	selVds = (VdsSystem) parent.vds.vdss.get(index);
	Vector row = new Vector();
	Iterator i = selVds.drives.iterator();
	while (i.hasNext()) {
	    VdsDrive drive = (VdsDrive) i.next();
	    row.add(drive.toTableVector());
	}
	driveTable.setModel(new DefaultTableModel(row, parent.getDriveModelCol()));
	DefaultTableColumnModel tcm = (DefaultTableColumnModel) driveTable
		.getColumnModel();
	TableColumn tm = tcm.getColumn(0);
	tm.setCellRenderer(tableRender);
	tm = tcm.getColumn(2);
	tm.setCellRenderer(tableRender);

	drivePane.reInit(selVds);
	// viewOp1Cbx is set before viewOp2Cbx because its listener refills viewOp2Cbx with the options
	// that rule2 indexes into.
	viewSelByCbx.setSelectedIndex(selVds.sortType);
	// This fires initTabValue and reallocates numOfRow and numOfCol; the assignments below then
	// point them back at the system's own arrays.
	tabCountTxt.setText(selVds.numOfTab + "");
	viewOp1Cbx.setSelectedIndex(selVds.rule1);
	viewOp2Cbx.setSelectedIndex(selVds.rule2);
	// clone on a 3-D array copies only the outer level, so the [row][column] arrays stay shared
	// with selVds.
	indexMap = selVds.indexMap.clone();

	sortType = selVds.sortType;
	numOfTab = selVds.numOfTab;
	// These fields now refer to the system's arrays, so edits in the row and column fields change
	// selVds.numOfRow and numOfCol directly.
	numOfRow = selVds.numOfRow;
	numOfCol = selVds.numOfCol;
	rowCountTxt.setText(numOfRow[0] + "");
	colCountTxt.setText(numOfCol[0] + "");
	rule1 = selVds.rule1;
	rule2 = selVds.rule2;

	// The view mode is set only for select-by 0 or 1, passing that index plus 4.
	if (viewSelByCbx.getSelectedIndex() <= 1)
	    drivePane.setViewMode(viewSelByCbx.getSelectedIndex() + 4);
	drivePane.addMouseListenerOnDrives(blockAction);
	drivePane.addTransferHandler(transfer);

	this.revalidate();
	this.repaint();
    }
    
    /**
     * Selects the drive at table row index in drivePane and, unless a drag is under way, switches
     * to the tab that setSelectedByIndex reports for it.
     */
    public void initDriveSelView(int index) {
	selDrive=(VdsDrive)selVds.drives.get(index);
	drivePane.unSelectedAllDrives();
	int tab=drivePane.setSelectedByIndex(index, true,true);
	if(canChangeTab)drivePane.setViewTab(tab);
	drivePane.repaintDriveTable(-1);
    }

    /**
     * Also called with a null event from the navigation tree; the event is never read.
     */
    public void systemCbx_actionPerformed(ActionEvent e) {
	int index = systemCbx.getSelectedIndex();
	if (index == -1) {
	    return;
	}
	title.setTitle(parent.getProperty("ViewConfigPane_Title").replaceAll(
		"#TARGET#", systemCbx.getSelectedItem().toString()));
	initSysSelView(index);
    }

    class NaviTreeSelectionListener implements TreeSelectionListener {

	/**
	 * Acts only when the selected node's label equals the localized root label: puts this panel
	 * into the content viewport and reloads the selected system.
	 */
	public void valueChanged(TreeSelectionEvent e) {
	    JTree naviTree = (JTree) e.getSource();
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree
		    .getLastSelectedPathComponent();
	    if (node == null)
		return;
	    if (node.getUserObject().equals(
		    parent.getProperty("ViewConfigPane_RootNode"))) {
		parent.contentViewSP.getViewport().removeAll();
		parent.contentViewSP.getViewport().add(ViewConfigPane.this);
		systemCbx_actionPerformed(null);
		parent.contentViewSP.revalidate();
		parent.contentViewSP.repaint();
	    }
	}
    }

    // Numbers the cells of the map consecutively from (i, j, k), walking in the order given by the rules.
    public static void fillMap(int[][][] map, int rule1, int rule2, int index,
	    int i, int j, int k) {
	// Each call numbers one cell and recurses once per cell, so the depth grows with the total
	// cell count. With one 2x2 enclosure, rule1 0 and rule2 0, the cells get [[0,1],[2,3]]; with
	// rule1 2 and rule2 0 they get [[0,2],[1,3]].
	map[i][j][k] = index++;
	int[] next = getNextMapPosition(map, rule1, rule2, i, j, k);
	if (next == null)
	    return;
	fillMap(map, rule1, rule2, index, next[0], next[1], next[2]);
    }

    // Returns the cell following (i, j, k), or the first cell of enclosure i when j is -1; null after the last cell.
    public static int[] getNextMapPosition(int[][][] map, int rule1,
	    int rule2, int i, int j, int k) {
	// Rows are the second index and columns the third. Rules 0 and 1 walk along a row (column up
	// or down) and step rows by rule2, while rules 2 and 3 walk down or up a column and step
	// columns by rule2. After an enclosure's last cell it recurses with j = -1 to get the next
	// enclosure's start cell.
	int[] rc = new int[3];
	// Start case: i = -1 means enclosure 0. rule2 0 starts at the first row or column and 1 at the
	// last; for example rule1 1 with rule2 0 starts at row 0, last column.
	if (i == -1 || j == -1) {
	    if (i == -1)
		rc[0] = 0;
	    else
		rc[0] = i;
	    switch (rule1) {
	    case 0:
		rc[2] = 0;
		if (rule2 == 0) {
		    rc[1] = 0;
		} else {
		    rc[1] = map[rc[0]].length - 1;
		}
		break;
	    case 1:
		rc[2] = map[rc[0]][0].length - 1;
		if (rule2 == 0) {
		    rc[1] = 0;
		} else {
		    rc[1] = map[rc[0]].length - 1;
		}
		break;
	    case 2:
		rc[1] = 0;
		if (rule2 == 0) {
		    rc[2] = 0;
		} else {
		    rc[2] = map[rc[0]][0].length - 1;
		}
		break;
	    case 3:
		rc[1] = map[rc[0]].length - 1;
		if (rule2 == 0) {
		    rc[2] = 0;
		} else {
		    rc[2] = map[rc[0]][0].length - 1;
		}
		break;
	    }
	} else {
	    // Any rule1 outside 0 to 3 matches no case and returns {0, 0, 0} for the start, or the
	    // zero-filled array otherwise.
	    switch (rule1) {
	    case 0:
		if (k + 1 >= map[i][j].length) {
		    if (rule2 == 0) {
			if (j + 1 < map[i].length) {
			    rc[0] = i;
			    rc[1] = j + 1;
			    rc[2] = 0;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    } else {
			if (j - 1 >= 0) {
			    rc[0] = i;
			    rc[1] = j - 1;
			    rc[2] = 0;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    }
		} else {
		    rc[0] = i;
		    rc[1] = j;
		    rc[2] = k + 1;
		}
		break;
	    case 1:
		if (k - 1 < 0) {
		    if (rule2 == 0) {
			if (j + 1 < map[i].length) {
			    rc[0] = i;
			    rc[1] = j + 1;
			    // Moving to a new row restarts at that row's last column, since rule 1 walks right
			    // to left.
			    rc[2] = map[rc[0]][rc[1]].length - 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    } else {
			if (j - 1 >= 0) {
			    rc[0] = i;
			    rc[1] = j - 1;
			    rc[2] = map[rc[0]][rc[1]].length - 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    }
		} else {
		    rc[0] = i;
		    rc[1] = j;
		    rc[2] = k - 1;
		}
		break;
	    case 2:
		if (j + 1 >= map[i].length) {
		    if (rule2 == 0) {
			// Rules 2 and 3 test column bounds against row 0, relying on every row of an enclosure
			// having the same length.
			if (k + 1 < map[i][0].length) {
			    rc[0] = i;
			    rc[1] = 0;
			    rc[2] = k + 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    } else {
			if (k - 1 >= 0) {
			    rc[0] = i;
			    rc[1] = 0;
			    rc[2] = k - 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    }
		} else {
		    rc[0] = i;
		    rc[1] = j + 1;
		    rc[2] = k;
		}
		break;
	    case 3:
		if (j - 1 < 0) {
		    if (rule2 == 0) {
			if (k + 1 < map[i][0].length) {
			    rc[0] = i;
			    rc[1] = map[i].length - 1;
			    rc[2] = k + 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    } else {
			if (k - 1 >= 0) {
			    rc[0] = i;
			    rc[1] = map[i].length - 1;
			    rc[2] = k - 1;
			} else if (i + 1 < map.length)
			    return getNextMapPosition(map, rule1, rule2, i + 1,
				    -1, -1);
			else
			    return null;
		    }
		} else {
		    rc[0] = i;
		    rc[1] = j - 1;
		    rc[2] = k;
		}
		break;
	    }
	}
	return rc;
    }

    /**
     * Resets isMap on every drive of the selected system, before each drivePane.updateView.
     */
    void clearDriveMapMark() {
	Iterator i = selVds.drives.iterator();
	while (i.hasNext()) {
	    VdsDrive drive = (VdsDrive) i.next();
	    drive.isMap = false;
	}
    }

    /**
     * Manual (index 4) keeps the hand-placed map, so nothing is rebuilt. Otherwise every enclosure
     * gets a fresh numOfRow[i] by numOfCol[i] grid, which needs numOfRow and numOfCol to have at
     * least numOfTab entries.
     */
    void viewBut_actionPerformed(ActionEvent e) {
	rule1 = viewOp1Cbx.getSelectedIndex();
	if (rule1 == 4)
	    return;
	numOfTab = Integer.parseInt(tabCountTxt.getText());
	indexMap = new int[numOfTab][][];
	for (int i = 0; i < indexMap.length; i++) {
	    indexMap[i] = new int[numOfRow[i]][numOfCol[i]];
	}
	sortType = viewSelByCbx.getSelectedIndex();
	rule2 = viewOp2Cbx.getSelectedIndex();
	int stIndex = 0;
	ArrayList list = new ArrayList(selVds.drives);
	// By slot, the numbering starts at the smallest slot number, so slots 3, 5 and 8 put 3, 4, 5
	// and so on into the cells. This needs at least one drive, since list.get(0) fails on an empty
	// list.
	if (sortType == 1) {
	    Collections.sort(list, new Comparator() {

		public int compare(Object o1, Object o2) {
		    return ((VdsDrive) o1).getSlotNumber()
			    - ((VdsDrive) o2).getSlotNumber();
		}
	    });
	    stIndex = ((VdsDrive) list.get(0)).getSlotNumber();
	}
	int[] stPos = getNextMapPosition(indexMap, rule1, rule2, -1, -1, -1);

	fillMap(indexMap, rule1, rule2, stIndex, stPos[0], stPos[1], stPos[2]);

	clearDriveMapMark();
	drivePane.updateView(selVds, indexMap, sortType);
	drivePane.addMouseListenerOnDrives(blockAction);
	drivePane.addTransferHandler(transfer);
	driveTable.repaint();
    }

    /**
     * Runs only after the user confirms. The system is updated before the file is touched, so a
     * file error, which is only printed, leaves the in-memory settings applied.
     */
    void applyBut_actionPerformed(ActionEvent e) {
	if (msg.showConfirmDialog("Apply Current View Config on this SubSystem",
		parent.getProperty("notificationDialogTitle_Question"),
		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
	    selVds.sortType = sortType;
	    selVds.numOfTab = numOfTab;
	    selVds.numOfRow = numOfRow.clone();
	    selVds.numOfCol = numOfCol.clone();
	    selVds.indexMap = indexMap.clone();
	    selVds.rule1 = rule1;
	    selVds.rule2 = rule2;

	    Properties viewProp = new Properties();

	    try {
		viewProp.load(new FileInputStream(VdsMainFrame.FRONT_DEFINE));
		// Key prefix from the subsystem name, e.g. " Sub A " gives "Sub_A."; every stored key
		// containing it anywhere is removed before the new keys are written.
		String def = selVds.subs.getName().trim()
			.replaceAll(" ", "_") + ".";
		Iterator i = viewProp.entrySet().iterator();
		while (i.hasNext()) {
		    Map.Entry me = (Map.Entry) i.next();
		    if (me.getKey().toString().indexOf(def) == -1)
			continue;
		    i.remove();
		}
		viewProp.setProperty(def + VdsMainFrame.props[0], selVds.sortType
			+ "");
		viewProp.setProperty(def + VdsMainFrame.props[1],
			selVds.numOfTab + "");
		// Writes one row key and one column key per enclosure, suffixed "_0", "_1" and so on.
		for (int i1 = 0; i1 < selVds.numOfTab; i1++) {
		    viewProp.setProperty(def + VdsMainFrame.props[4] + "_" + i1,
			numOfRow[i1] + "");
		    viewProp.setProperty(def + VdsMainFrame.props[5] + "_" + i1,
			numOfCol[i1] + "");
		}
		viewProp.setProperty(def + VdsMainFrame.props[2], selVds.rule1
			+ "");
		// Manual layouts save the whole map flattened by enclosure, row and column with a trailing
		// comma, e.g. one 2x2 map [[0,1],[2,3]] becomes "0,1,2,3,"; ordered layouts save rule2
		// instead, since the map can be rebuilt from the rules.
		if (selVds.rule1 > 3) {
		    StringBuffer mm = new StringBuffer();
		    for (int i1 = 0; i1 < indexMap.length; i1++) {
			for (int j = 0; j < indexMap[i1].length; j++) {
			    for (int k = 0; k < indexMap[i1][j].length; k++) {
				mm
					.append(indexMap[i1][j][k]
						+ ",");
			    }
			}
		    }
		    viewProp.setProperty(def + VdsMainFrame.props[6], mm
			    .toString());
		} else {
		    viewProp
			    .setProperty(def + VdsMainFrame.props[3], selVds.rule2
				    + "");
		}
		viewProp.store(new FileOutputStream(VdsMainFrame.FRONT_DEFINE), "Vds Enclosure Front View Config");
	    } catch (Exception ee) {
		ee.printStackTrace();
	    }
	}
    }

    class DriveTitle_mouseAdapter extends MouseAdapter {

	VdsDrivePane adaptee;

	DriveTitle_mouseAdapter(VdsDrivePane adaptee) {
	    this.adaptee = adaptee;
	}

	/**
	 * Clicking a selected drive pane clears every selection; clicking an unselected one selects
	 * that drive, shows its tab and selects it through initDriveSelView.
	 */
	public void mouseClicked(MouseEvent evt) {
	    if (adaptee.isDriveSelected()) {
		adaptee.showDriveSelected(false);
		drivePane.unSelectedAllDrives();
		selDrive = null;
	    } else {
		int tabNum = drivePane.setSelectedByIndex(adaptee.drive.index,
			true, true);
		drivePane.setViewTab(tabNum);
		initDriveSelView(adaptee.drive.index);
	    }
	}
    }

    class DriveMouseAction extends MouseInputAdapter {

	/**
	 * Registered on drivePane's drive tables, whose cells hold VdsDrive values. A left click on a
	 * selected drive deselects it and clears driveTable; otherwise it selects the matching
	 * driveTable row, which runs initDriveSelView through the selection listener.
	 */
	public void mouseClicked(MouseEvent e) {
	    JTable table = (JTable) e.getSource();
	    if (e.getButton() == MouseEvent.BUTTON1) {
		int row = table
			.rowAtPoint(new Point(e.getX(), e.getY()));
		int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
		VdsDrive value = (VdsDrive) table.getValueAt(row, col);
		if (value.selected) {
		    value.selected = false;
		    driveTable.clearSelection();
		    drivePane.repaintDriveTable(-1);
		} else if (value.index >= 0
			&& value.index < driveTable.getRowCount()) {
		    driveTable
			    .setRowSelectionInterval(value.index, value.index);
		}
	    }
	}
    }

    class TableTransferHandler extends TransferHandler {

	private VdsDrive selDrive;
	JTable source, target;

	/**
	 * Only drags from driveTable produce data: the selected row's drive index as text. Other
	 * sources give null.
	 */
	protected String exportString(JComponent c) {

	    String rc = null;
	    source = (JTable) c;
	    if (source == driveTable) {
		selDrive = (VdsDrive) selVds.drives.get(source
			.getSelectedRow());
		rc = selDrive.index + "";
	    }

	    return rc;
	}

	/**
	 * Drops coming back onto the source table are ignored, as is text that doesn't match the
	 * dragged drive's index. The drive's number (its index, or its slot when selecting by slot)
	 * goes into the target table's selected cell on drivePane's current tab.
	 */
	protected void importString(JComponent c, String str) {
	    target = (JTable) c;
	    if (source == target)
		return;
	    int col = target.getSelectedColumn();
	    int row = target.getSelectedRow();
	    int tab = drivePane.jTabbedPane.getSelectedIndex();
	    int sortType = viewSelByCbx.getSelectedIndex();
	    int mapNum = 0;
	    try {
		int index = Integer.parseInt(str);
		if(selDrive.index!=index)return;
		if (sortType == 0)
		    mapNum = index;
		else
		    mapNum = selDrive.getSlotNumber();
		if (mapNum != indexMap[tab][row][col]) {
		    // break leaves only the column loop, so in each row the first cell holding that number
		    // is set to -1; the drive then appears only in its new cell.
		    for(int i=0;i<indexMap.length;i++){
			for(int j=0;j<indexMap[i].length;j++){
			    for(int k=0;k<indexMap[i][j].length;k++){
				if(indexMap[i][j][k]==mapNum){
				    indexMap[i][j][k]=-1;
				    break;
				}
			    }
			}
		    }
		    indexMap[tab][row][col] = mapNum;
		    clearDriveMapMark();
		    drivePane.updateView(selVds, indexMap,
			    viewSelByCbx.getSelectedIndex());
		    drivePane.addMouseListenerOnDrives(blockAction);
		    drivePane.addTransferHandler(transfer);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}

	protected void cleanup(JComponent c, boolean remove) {
	}

	protected Transferable createTransferable(JComponent c) {
	    // Stops row selections made while dragging from switching drivePane's tab.
	    canChangeTab = false;
	    return new StringSelection(exportString(c));
	}

	public int getSourceActions(JComponent c) {
	    return COPY_OR_MOVE;
	}

	/**
	 * Accepts only string data; a flavor or I/O failure is swallowed and reported as a failed
	 * import.
	 */
	public boolean importData(JComponent c, Transferable t) {
	    if (canImport(c, t.getTransferDataFlavors())) {
		try {
		    String str = (String) t
			    .getTransferData(DataFlavor.stringFlavor);
		    importString(c, str);
		    return true;
		} catch (UnsupportedFlavorException ufe) {
		} catch (IOException ieo) {
		}
	    }
	    return false;
	}

	/**
	 * Any finished drag switches the first rule to Manual (index 4), which disables the second
	 * rule and makes View leave the map alone.
	 */
	protected void exportDone(JComponent c, Transferable data, int action) {
	    canChangeTab = true;
	    viewOp1Cbx.setSelectedIndex(4);
	    driveTable.repaint();
	    cleanup(c, action == MOVE);
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
	    for (int i = 0; i < flavors.length; i++) {
		if (DataFlavor.stringFlavor.equals(flavors[i])) {
		    return true;
		}
	    }
	    return false;
	}
    }

    class MyTableCellRender extends DefaultTableCellRenderer {

	/**
	 * Columns 0 and 2 show the index or slot number from the drive at the same position in
	 * selVds.drives, prefixed "* " when the drive is marked as mapped. Column 0 is rewritten only
	 * when selecting by index and column 2 only by slot; otherwise the model value shows.
	 */
	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column) {
	    VdsDrive drive = (VdsDrive) selVds.drives.get(row);
	    if(column == 0 && sortType==0){
		if (drive != null) {
		    String str = (drive.isMap) ? "* " : "";
		    str += drive.index;
		    value = str;
		}
	    }else if (column == 2 && sortType == 1) {
		if (drive != null) {
		    String str = (drive.isMap) ? "* " : "";
		    str += drive.getSlotNumber();
		    value = str;
		}
	    }
	    return super.getTableCellRendererComponent(table, value, isSelected,
		    hasFocus, row, column);
	}
    }
}
