/*
 * Shows the first VDS host's name and operating system in a label and its HBA ports in a table.
 * When there are no hosts nothing is built, rootNode stays null, and setText does nothing.
 * Choosing the pane's node in the navigation tree reloads the data and shows the pane.
 */
package veltevan.vds;

import jalterix.data.VdsHbaPort;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Information on the VDS host: its name, operating system and HBA ports.
 */
public class HostSystemInforPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  PanelTitle title, portTitle;
  JLabel hostLab = new JLabel();
  public JTable portTable;

  public HostSystemInforPane(VdsMainFrame parent) {
    this.parent = parent;
    // With no hosts jbInit is skipped, so rootNode, the titles and portTable stay null.
    if (parent.vds.vdsHosts.size() == 0)
      return;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("HostSystemInforPane_RootNode"));
    title = new PanelTitle(parent.getProperty("HostSystemInforPane_RootNode"));
    portTitle = new PanelTitle(parent.getProperty("PortInforTitle"));
    portTable = parent.statusTool.createTable();
    JScrollPane sp = new JScrollPane(portTable);
    sp.setPreferredSize(new Dimension(250, 120));
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(hostLab);
    add(portTitle);
    add(sp);
    initView();
  }

  public void initView() {
    // Only the first host is shown; this method expects at least one host to exist.
    VdsHostSystem host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
    hostLab.setText(host.name + " (" + host.os + ")");
    Vector rows = new Vector();
    for (int i = 0; i < host.ports.size(); i++)
      rows.add(((VdsHbaPort) host.ports.get(i)).toTableVector());
    parent.statusTool.setTableData(portTable, rows, parent.getPortModelCol());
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
   * Rebuilds the titles and then the data, since the port column names come from properties.
   */
  public void setText() {
    if (rootNode == null)
      return;
    rootNode.setUserObject(parent.getProperty("HostSystemInforPane_RootNode"));
    title.setTitle(parent.getProperty("HostSystemInforPane_RootNode"));
    portTitle.setTitle(parent.getProperty("PortInforTitle"));
    initView();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "HostSystemInforPane_RootNode")) {
        initView();
        parent.statusTool.show(parent, HostSystemInforPane.this);
      }
    }
  }
}
