/*
 * Shows one subsystem's drives and the selected drive's extents as a table and a drawing, and sets
 * or clears a drive's hot-spare flag. A tree selection or the subsystem box calls initSysSelView,
 * which fills the drive table and then resets the extent view with no drive selected. Selecting a
 * row calls initDriveSelView for that row. setSpare changes the flag through the subsystem,
 * re-reads it, rebuilds the view and selects the same row again. filling keeps the events that the
 * box and table fire during a rebuild from starting another one.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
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
 * The drives of a subsystem: the chosen drive's extents, drawn and listed, and making it a hot
 * spare or a plain drive again.
 */
public class DriveConfigPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  /**
   * Subsystem shown; driveTable rows follow its drives list by index.
   */
  VdsSystem selVds;
  /**
   * Drive of the selected row, or null; null disables both spare buttons and draws the whole
   * subsystem instead.
   */
  VdsDrive selDrive;
  PanelTitle title, partsTitle;
  JComboBox systemCbx = new JComboBox();
  JTable driveTable, extentTable;
  JButton spareBut = new JButton(), unspareBut = new JButton();
  VdsDrivegroupPane groupPane;
  /**
   * True while initSysSelView changes the box and table, so their listeners do not start a nested
   * rebuild.
   */
  boolean filling = false;

  public DriveConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("DriveConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("DriveConfigPane_RootNode"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    driveTable = parent.statusTool.createTable();
    extentTable = parent.statusTool.createTable();
    groupPane = new VdsDrivegroupPane(parent);
    systemCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Skipped during filling, because initSysSelView itself calls setSelectedIndex.
        if (!filling && systemCbx.getSelectedIndex() >= 0)
          initSysSelView(systemCbx.getSelectedIndex());
      }
    });
    driveTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Only settled selections made outside a rebuild update the extent view.
        if (!e.getValueIsAdjusting() && !filling)
          initDriveSelView(driveTable.getSelectedRow());
      }
    });
    spareBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setSpare(true);
      }
    });
    unspareBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setSpare(false);
      }
    });
    JScrollPane sp1 = new JScrollPane(driveTable), sp2 = new JScrollPane(extentTable);
    sp1.setPreferredSize(new Dimension(250, 170));
    sp2.setPreferredSize(new Dimension(250, 90));
    JPanel buts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buts.setBackground(MainFrame.mainBackground);
    buts.add(spareBut);
    buts.add(unspareBut);
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(systemCbx);
    add(sp1);
    add(buts);
    add(partsTitle);
    add(sp2);
    add(groupPane);
    setLabels();
  }

  void setLabels() {
    spareBut.setText(parent.getProperty("DriveConfigPane_SetSpare"));
    unspareBut.setText(parent.getProperty("DriveConfigPane_ClearSpare"));
  }

  public void initSysSelView(int index) {
    filling = true;
    try {
      selVds = (VdsSystem) parent.vds.vdss.get(index);
      // The box is refilled only when the subsystem count changed; a list of the same size keeps
      // its items.
      if (systemCbx.getItemCount() != parent.vds.vdss.size()) {
        systemCbx.removeAllItems();
        for (int i = 0; i < parent.vds.vdss.size(); i++)
          systemCbx.addItem(parent.vds.vdss.get(i));
      }
      systemCbx.setSelectedIndex(index);
      Vector rows = new Vector();
      for (int i = 0; i < selVds.drives.size(); i++)
        rows.add(((VdsDrive) selVds.drives.get(i)).toTableVector());
      parent.statusTool.setTableData(driveTable, rows, parent.getDriveModelCol());
    } finally {
      filling = false;
    }
    // Outside the filling block, so after every rebuild the extent table and group pane show the
    // subsystem with no drive selected.
    initDriveSelView(-1);
  }

  /** Extents of drive row index (size, and the LUN plex using it). */
  void initDriveSelView(int index) {
    selDrive = index >= 0 && index < selVds.drives.size() ? (VdsDrive) selVds.drives.get(index) : null;
    // For a selected drive exactly one button is enabled, by whether its hot-spare bit is set:
    // with FLAG_HOTSPARE set, only unspare.
    spareBut.setEnabled(selDrive != null && (selDrive.flags & VdsDrive.FLAG_HOTSPARE) == 0);
    unspareBut.setEnabled(selDrive != null && (selDrive.flags & VdsDrive.FLAG_HOTSPARE) != 0);
    Vector rows = new Vector();
    if (selDrive != null) {
      for (int i = 0; i < selDrive.extents.size(); i++) {
        VdsExtent ext = (VdsExtent) selDrive.extents.get(i);
        Vector row = new Vector();
        // Extent size in MB, by shifting out 20 bits; an extent with no plex is shown as free.
        row.add(new Long(ext.getSize() >> 20));
        row.add(ext.plex == null ? parent.getProperty("BlockSizeFreeTxt") : ext.plex.toString());
        rows.add(row);
      }
      groupPane.init(selDrive);
    } else {
      groupPane.init(selVds);
    }
    parent.statusTool.setTableData(extentTable, rows, parent.getExtentModelCol());
    revalidate();
    repaint();
  }

  void setSpare(boolean spare) {
    if (selDrive == null)
      return;
    // Takes the drive's own index as the row to select again after the rebuild clears the
    // selection.
    int row = selDrive.index;
    try {
      selVds.setDriveFlags(selDrive, VdsDrive.FLAG_HOTSPARE, spare);
    } catch (Exception ex) {
      ex.printStackTrace();
      parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("notificationDialogTitle_Error"), 0);
      // On failure the error is shown and the view stays as it was.
      return;
    }
    parent.refreshVdsSystem(selVds, false);
    // Rebuilds from the re-read subsystem; the row selection that follows fires the listener with
    // filling false again, which redraws that drive's extents.
    initSysSelView(selVds.index);
    driveTable.setRowSelectionInterval(row, row);
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  public void setText() {
    rootNode.setUserObject(parent.getProperty("DriveConfigPane_RootNode"));
    title.setTitle(parent.getProperty("DriveConfigPane_RootNode"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    setLabels();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "DriveConfigPane_RootNode") && parent.vds.vdss.size() > 0) {
        // Clamps the box's current index into the subsystem list, so -1 becomes 0 and an index
        // past a shrunken list becomes the last one; the size check keeps the list non-empty.
        initSysSelView(Math.max(0, Math.min(systemCbx.getSelectedIndex(), parent.vds.vdss.size() - 1)));
        parent.statusTool.show(parent, DriveConfigPane.this);
      }
    }
  }
}
