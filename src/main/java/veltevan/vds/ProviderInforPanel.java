/*
 * Fills two tables from the VDS data: one row per provider with the number of subsystems it
 * serves, then one row per subsystem. The tables are loaded when the panel is built, again each
 * time its navigation node is chosen, and again on setText.
 */
package veltevan.vds;

import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.util.Vector;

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
 * Information on the VDS providers of the host and the subsystems each one serves.
 */
public class ProviderInforPanel extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  PanelTitle title, sysTitle;
  JTable providerTable, sysTable;
  /**
   * Scroll panes holding the provider table and the subsystem table.
   */
  JScrollPane jScrollPane1 = new JScrollPane(), jScrollPane2 = new JScrollPane();

  public ProviderInforPanel(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("ProviderInforPanel_RootNode"));
    title = new PanelTitle(parent.getProperty("ProviderInforPanel_Title"));
    sysTitle = new PanelTitle(parent.getProperty("SubSystemInforPane_RootNode"));
    providerTable = parent.statusTool.createTable();
    sysTable = parent.statusTool.createTable();
    jScrollPane1.getViewport().add(providerTable);
    jScrollPane2.getViewport().add(sysTable);
    jScrollPane1.setPreferredSize(new Dimension(250, 100));
    jScrollPane2.setPreferredSize(new Dimension(250, 150));
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(jScrollPane1);
    add(sysTitle);
    add(jScrollPane2);
    // The tables are filled already at construction, before the node is ever chosen.
    initView();
  }

  /**
   * Header names in the same order as the values each provider row adds below.
   */
  Vector getProviderModelCol() {
    Vector rc = new Vector();
    rc.add(parent.getProperty("Provider_Col_Name"));
    rc.add(parent.getProperty("Provider_Col_ID"));
    rc.add(parent.getProperty("Provider_Col_Version"));
    rc.add(parent.getProperty("Provider_Col_Type"));
    rc.add(parent.getProperty("Provider_Col_SubSystems"));
    return rc;
  }

  /** One row per provider, then every subsystem (named with its provider in the last column). */
  public void initView() {
    Vector rows = new Vector();
    for (int i = 0; i < parent.vds.providers.size(); i++) {
      VdsMain.Provider p = (VdsMain.Provider) parent.vds.providers.get(i);
      // A subsystem counts for a provider only when its hwProvider is this same object; an equal
      // but separate object does not count.
      int count = 0;
      for (int j = 0; j < parent.vds.vdss.size(); j++)
        if (((VdsSystem) parent.vds.vdss.get(j)).hwProvider == p)
          count++;
      Vector row = new Vector();
      row.add(p.name);
      row.add(p.id);
      row.add(p.version);
      row.add(p.getTypeString());
      // Integer object, because the table rows are Vectors of objects.
      row.add(new Integer(count));
      rows.add(row);
    }
    parent.statusTool.setTableData(providerTable, rows, getProviderModelCol());
    rows = new Vector();
    // Each subsystem supplies its own row through its subs object.
    for (int j = 0; j < parent.vds.vdss.size(); j++)
      rows.add(((VdsSystem) parent.vds.vdss.get(j)).subs.toTableVector());
    parent.statusTool.setTableData(sysTable, rows, parent.getSysModelCol());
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
   * Title keys differ from the node key, so both are reloaded; initView then rebuilds the provider
   * headers in the new language.
   */
  public void setText() {
    rootNode.setUserObject(parent.getProperty("ProviderInforPanel_RootNode"));
    title.setTitle(parent.getProperty("ProviderInforPanel_Title"));
    sysTitle.setTitle(parent.getProperty("SubSystemInforPane_RootNode"));
    initView();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "ProviderInforPanel_RootNode")) {
        initView();
        parent.statusTool.show(parent, ProviderInforPanel.this);
      }
    }
  }
}
