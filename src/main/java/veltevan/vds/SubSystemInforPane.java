/*
 * Shows one subsystem, chosen in a combo box: a properties row and tables of controllers, drives
 * and LUNs. Below them, a VdsDrivegroupPane draws the drives. Selecting a LUN row marks its
 * extents, and selecting a drive row frames that drive's pane. initSysSelView refills everything
 * from the chosen subsystem, with filling holding back the listeners. When there are no subsystems
 * nothing is built, and setText does nothing.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Information on one subsystem: its properties, controllers, drives and LUNs, and the drives
 * drawn by extent and coloured by LUN; choosing a LUN marks its extents.
 */
public class SubSystemInforPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  VdsSystem selVds;
  JComboBox systemCbx = new JComboBox();
  PanelTitle title, ctlTitle, driveTitle, lunTitle, partsTitle;
  JTable sysTable, ctlTable, driveTable;
  public JTable lunTable;
  VdsDrivegroupPane groupPane;
  boolean filling = false;

  public SubSystemInforPane(VdsMainFrame parent) {
    this.parent = parent;
    // With no subsystems jbInit is skipped, so rootNode and every table stay null.
    if (parent.vds.vdss.size() == 0)
      return;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  JScrollPane scroll(JTable t, int height) {
    JScrollPane sp = new JScrollPane(t);
    sp.setPreferredSize(new Dimension(250, height));
    return sp;
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("SubSystemInforPane_RootNode"));
    // The #TARGET# placeholder is left blank until a subsystem is chosen; initSysSelView fills it
    // with the subsystem's name.
    title = new PanelTitle(parent.getProperty("SubSystemInforPane_Title").replaceAll("#TARGET#", ""));
    ctlTitle = new PanelTitle(parent.getProperty("ControllerInforTitle"));
    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    lunTitle = new PanelTitle(parent.getProperty("LunInforTitle"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    sysTable = parent.statusTool.createTable();
    ctlTable = parent.statusTool.createTable();
    driveTable = parent.statusTool.createTable();
    lunTable = parent.statusTool.createTable();
    groupPane = new VdsDrivegroupPane(parent);
    lunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || filling)
          return;
        int index = lunTable.getSelectedRow();
        groupPane.unSelectedAllPartition();
        // The bounds check means a deselection (-1) only clears the marks.
        if (index >= 0 && index < selVds.luns.size())
          groupPane.showPartitionByLun((VdsLun) selVds.luns.get(index));
        groupPane.repaint();
      }
    });
    driveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || filling)
          return;
        int index = driveTable.getSelectedRow();
        // Only one drive is framed at a time: all are cleared before the selected row's index is
        // passed to getDrivePane.
        groupPane.unSelectedAllDrive();
        VdsDrivePane pane = index < 0 ? null : groupPane.getDrivePane(index);
        if (pane != null)
          pane.showDriveSelected(true);
      }
    });
    // The combo is filled before its listener is attached, so these additions do not trigger
    // initSysSelView.
    for (int i = 0; i < parent.vds.vdss.size(); i++)
      systemCbx.addItem(parent.vds.vdss.get(i));
    systemCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!filling && systemCbx.getSelectedIndex() >= 0)
          initSysSelView(systemCbx.getSelectedIndex());
      }
    });
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(systemCbx);
    add(scroll(sysTable, 45));
    add(ctlTitle);
    add(scroll(ctlTable, 70));
    add(driveTitle);
    add(scroll(driveTable, 150));
    add(lunTitle);
    add(scroll(lunTable, 120));
    add(partsTitle);
    add(groupPane);
  }

  /** Shows subsystem index of VdsMain.vdss with fresh tables. */
  public void initSysSelView(int index) {
    // An out-of-range index is ignored and the current view is left unchanged.
    if (index < 0 || index >= parent.vds.vdss.size())
      return;
    filling = true;
    try {
      selVds = (VdsSystem) parent.vds.vdss.get(index);
      // Unlike the LUN pane, the combo is always rebuilt here; filling keeps the resulting action
      // events from recursing into this method.
      systemCbx.removeAllItems();
      for (int i = 0; i < parent.vds.vdss.size(); i++)
        systemCbx.addItem(parent.vds.vdss.get(i));
      systemCbx.setSelectedIndex(index);
      title.setTitle(parent.getProperty("SubSystemInforPane_Title").replaceAll("#TARGET#", selVds.toString()));
      Vector rows = new Vector();
      rows.add(selVds.subs.toTableVector());
      parent.statusTool.setTableData(sysTable, rows, parent.getSysModelCol());
      // The controller list is copied into the row Vector as it is, so each element is used
      // directly as one table row.
      parent.statusTool.setTableData(ctlTable, new Vector(selVds.controllers), parent.getControllerModelCol());
      rows = new Vector();
      for (int i = 0; i < selVds.drives.size(); i++)
        rows.add(((VdsDrive) selVds.drives.get(i)).toTableVector());
      parent.statusTool.setTableData(driveTable, rows, parent.getDriveModelCol());
      rows = new Vector();
      for (int i = 0; i < selVds.luns.size(); i++)
        rows.add(((VdsLun) selVds.luns.get(i)).toTableVector());
      parent.statusTool.setTableData(lunTable, rows, parent.getLunModelCol());
      groupPane.init(selVds);
    } finally {
      filling = false;
    }
    revalidate();
    repaint();
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  public void setText() {
    if (rootNode == null)
      return;
    rootNode.setUserObject(parent.getProperty("SubSystemInforPane_RootNode"));
    ctlTitle.setTitle(parent.getProperty("ControllerInforTitle"));
    driveTitle.setTitle(parent.getProperty("DriveInforTitle"));
    lunTitle.setTitle(parent.getProperty("LunInforTitle"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    // Reopens the selected subsystem, or the first one when the combo has no selection (-1), so
    // the main title and column names pick up the new language.
    initSysSelView(Math.max(0, systemCbx.getSelectedIndex()));
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "SubSystemInforPane_RootNode")) {
        // Reloads the subsystem each time the pane's node is chosen.
        initSysSelView(Math.max(0, systemCbx.getSelectedIndex()));
        parent.statusTool.show(parent, SubSystemInforPane.this);
      }
    }
  }
}
