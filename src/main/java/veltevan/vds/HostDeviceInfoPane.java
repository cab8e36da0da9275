/*
 * Shows the first VDS host's disks and volumes in two tables above a VdsDiskgroupPane that draws
 * the disks. Selecting a disk row frames that disk's pane, and selecting a volume row marks the
 * volume's extents. initView reloads all three from the host, with the filling flag holding back
 * the selection listeners while the tables are refilled. The navigation tree shows the pane
 * through NaviTreeSelectionListener, and setText reloads the titles and then the data.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.util.Vector;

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
 * The host's disks and volumes, and the disks drawn by extent and coloured by volume; choosing a
 * volume marks its extents, choosing a disk frames it.
 */
public class HostDeviceInfoPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  VdsHostSystem host;
  PanelTitle title, diskTitle, volTitle, partsTitle;
  JTable diskTable, volTable;
  VdsDiskgroupPane groupPane;
  /**
   * Set while initView replaces table data, so that selection events from the refill do not drive
   * the disk drawing.
   */
  boolean filling = false;

  public HostDeviceInfoPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Wraps a table in a scroll pane 250 wide and height high.
   */
  JScrollPane scroll(JTable t, int height) {
    JScrollPane sp = new JScrollPane(t);
    sp.setPreferredSize(new Dimension(250, height));
    return sp;
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("HostDeviceInforPane_RootNode"));
    title = new PanelTitle(parent.getProperty("HostDeviceInforPane_RootNode"));
    diskTitle = new PanelTitle(parent.getProperty("DiskInforTitle"));
    volTitle = new PanelTitle(parent.getProperty("VolumeInforTitle"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    diskTable = parent.statusTool.createTable();
    volTable = parent.statusTool.createTable();
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(diskTitle);
    add(scroll(diskTable, 120));
    add(volTitle);
    add(scroll(volTable, 120));
    add(partsTitle);
    // With no hosts, groupPane stays null and no selection listeners are added; initView returns
    // early for the same case.
    if (parent.vds.vdsHosts.size() == 0)
      return;
    groupPane = new VdsDiskgroupPane(parent);
    add(groupPane);
    diskTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || filling)
          return;
        // Only one disk is framed at a time: all are cleared before the chosen row's pane is
        // marked.
        groupPane.unSelectedAllDisk();
        int index = diskTable.getSelectedRow();
        VdsDiskPane pane = index < 0 ? null : groupPane.getDiskPane(index);
        if (pane != null)
          pane.showDiskSelected(true);
      }
    });
    volTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || filling)
          return;
        groupPane.unSelectedAllPartition();
        int index = volTable.getSelectedRow();
        // The row is bounds-checked against the host's volume list, so a deselection (-1) only
        // clears the marks.
        if (index >= 0 && index < host.volumes.size())
          groupPane.showPartitionByVol((VdsVolume) host.volumes.get(index));
        groupPane.repaint();
      }
    });
  }

  public void initView() {
    if (parent.vds.vdsHosts.size() == 0)
      return;
    // The finally block resets filling even if a refill throws, otherwise both tables would stop
    // responding to selection.
    filling = true;
    try {
      // Only the first host in the list is shown.
      host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
      Vector rows = new Vector();
      for (int i = 0; i < host.disks.size(); i++)
        rows.add(((VdsDisk) host.disks.get(i)).toTableVector());
      parent.statusTool.setTableData(diskTable, rows, parent.getDiskModelCol());
      rows = new Vector();
      for (int i = 0; i < host.volumes.size(); i++)
        rows.add(((VdsVolume) host.volumes.get(i)).toTableVector());
      parent.statusTool.setTableData(volTable, rows, parent.getVolumeModelCol());
      groupPane.init();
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

  /**
   * Changes language: the tree node and the titles are reloaded, then the tables, whose column
   * names also come from properties.
   */
  public void setText() {
    rootNode.setUserObject(parent.getProperty("HostDeviceInforPane_RootNode"));
    title.setTitle(parent.getProperty("HostDeviceInforPane_RootNode"));
    diskTitle.setTitle(parent.getProperty("DiskInforTitle"));
    volTitle.setTitle(parent.getProperty("VolumeInforTitle"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    initView();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      // Reloads the data each time the pane's node is chosen, before showing it.
      if (parent.statusTool.isNodeSelected(e, parent, "HostDeviceInforPane_RootNode")) {
        initView();
        parent.statusTool.show(parent, HostDeviceInfoPane.this);
      }
    }
  }
}
