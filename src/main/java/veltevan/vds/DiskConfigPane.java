/*
 * Lists the disks of the first host system in a table and draws the selected disk in a
 * VdsDiskgroupPane below it. Selecting the tree node or pressing rescan rebuilds the table from
 * the host's disk list; the rescan first refreshes the host with true. filling marks the rebuild,
 * so that selection events it fires do not reach the group pane, which initView resets itself.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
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
 * The host's disks with free and used space; the chosen disk drawn by extent; rescanning the
 * host for new disks.
 */
public class DiskConfigPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  /**
   * First entry of the host list, set by initView; table rows line up with host.disks by index.
   */
  VdsHostSystem host;
  PanelTitle title, partsTitle;
  JTable diskTable;
  JButton rescanBut = new JButton();
  VdsDiskgroupPane groupPane;
  /**
   * True only while initView replaces the table data; the selection listener ignores events then.
   */
  boolean filling = false;

  public DiskConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("DiskConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("DiskConfigPane_RootNode"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    diskTable = parent.statusTool.createTable();
    rescanBut.setText(parent.getProperty("ButRescan"));
    rescanBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Refreshes the host, passing true where the create and spare paths pass false, then
        // rebuilds the table from the updated disk list.
        parent.refreshVdsHostSystem(host, true);
        initView();
      }
    });
    JScrollPane sp = new JScrollPane(diskTable);
    sp.setPreferredSize(new Dimension(250, 150));
    JPanel buts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buts.setBackground(MainFrame.mainBackground);
    buts.add(rescanBut);
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(sp);
    add(buts);
    add(partsTitle);
    // With no host, groupPane stays null and no selection listener is added; initView returns
    // early for the same case.
    if (parent.vds.vdsHosts.size() == 0)
      return;
    groupPane = new VdsDiskgroupPane(parent);
    add(groupPane);
    diskTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting() || filling)
          return;
        int index = diskTable.getSelectedRow();
        // A row outside the host's disk list, or no selection (-1), clears the group pane.
        if (index >= 0 && index < host.disks.size())
          groupPane.init((VdsDisk) host.disks.get(index));
        else
          groupPane.init();
        revalidate();
        repaint();
      }
    });
  }

  public void initView() {
    if (parent.vds.vdsHosts.size() == 0)
      return;
    // Set before the refill because replacing the table data can fire selection events for rows
    // that no longer match host.disks.
    filling = true;
    try {
      host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
      Vector rows = new Vector();
      for (int i = 0; i < host.disks.size(); i++)
        rows.add(((VdsDisk) host.disks.get(i)).toTableVector2());
      parent.statusTool.setTableData(diskTable, rows, parent.getDiskModelCol2());
      groupPane.init();
    } finally {
      // Reset in finally so that a failure during the refill does not leave the listener muted.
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
    rootNode.setUserObject(parent.getProperty("DiskConfigPane_RootNode"));
    title.setTitle(parent.getProperty("DiskConfigPane_RootNode"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    rescanBut.setText(parent.getProperty("ButRescan"));
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "DiskConfigPane_RootNode")) {
        initView();
        parent.statusTool.show(parent, DiskConfigPane.this);
      }
    }
  }
}
