/*
 * Lists the LUNs of the subsystem chosen in a combo box, shows the plexes of the selected LUN, and
 * draws the drives in a VdsDrivegroupPane. With a LUN selected the drives are coloured by its
 * plexes and its extents are marked; with none, they are coloured by LUN. initSysSelView refills
 * the combo, the LUN table and the drawing, with filling holding back the listeners, then calls
 * initLunSelView(-1). Delete asks for confirmation, deletes the LUN through the system, refreshes
 * the system and first host, and reopens the same subsystem.
 */
package veltevan.vds;

import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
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
 * The LUNs of a subsystem with the plexes of the chosen one, the drives coloured by that LUN's
 * plexes, and deleting a LUN.
 */
public class LunConfigPane extends JPanel implements SetTextCall {
  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  /**
   * Subsystem shown now; initLunSelView reads its LUN list, so initSysSelView must run first.
   */
  VdsSystem selVds;
  VdsLun selLun;
  PanelTitle title, plexTitle, partsTitle;
  JComboBox systemCbx = new JComboBox();
  JTable lunTable, plexTable;
  JButton deleteBut = new JButton();
  VdsDrivegroupPane groupPane;
  /**
   * Set while the combo and LUN table are refilled, so their listeners do not call back into the
   * views being rebuilt.
   */
  boolean filling = false;

  public LunConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("LunConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("LunConfigPane_RootNode"));
    plexTitle = new PanelTitle(parent.getProperty("LunPlexInforTitle"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    lunTable = parent.statusTool.createTable();
    plexTable = parent.statusTool.createTable();
    groupPane = new VdsDrivegroupPane(parent);
    systemCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A selected index of -1, as after removeAllItems, is ignored.
        if (!filling && systemCbx.getSelectedIndex() >= 0)
          initSysSelView(systemCbx.getSelectedIndex());
      }
    });
    lunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && !filling)
          initLunSelView(lunTable.getSelectedRow());
      }
    });
    deleteBut.setText(parent.getProperty("ButDelete"));
    deleteBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteBut_actionPerformed(e);
      }
    });
    JScrollPane sp1 = new JScrollPane(lunTable), sp2 = new JScrollPane(plexTable);
    sp1.setPreferredSize(new Dimension(250, 150));
    sp2.setPreferredSize(new Dimension(250, 90));
    JPanel buts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buts.setBackground(MainFrame.mainBackground);
    buts.add(deleteBut);
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(systemCbx);
    add(sp1);
    add(buts);
    add(plexTitle);
    add(sp2);
    add(partsTitle);
    add(groupPane);
  }

  public void initSysSelView(int index) {
    filling = true;
    try {
      selVds = (VdsSystem) parent.vds.vdss.get(index);
      // The combo is refilled only when the number of subsystems changed; otherwise the items
      // already there are kept.
      if (systemCbx.getItemCount() != parent.vds.vdss.size()) {
        systemCbx.removeAllItems();
        for (int i = 0; i < parent.vds.vdss.size(); i++)
          systemCbx.addItem(parent.vds.vdss.get(i));
      }
      systemCbx.setSelectedIndex(index);
      Vector rows = new Vector();
      for (int i = 0; i < selVds.luns.size(); i++)
        rows.add(((VdsLun) selVds.luns.get(i)).toTableVector());
      parent.statusTool.setTableData(lunTable, rows, parent.getLunModelCol());
      groupPane.init(selVds);
    } finally {
      filling = false;
    }
    // Runs after filling is cleared, so every system change leaves no LUN selected, the delete
    // button disabled, and the drives coloured by LUN.
    initLunSelView(-1);
  }

  /** Plexes of LUN row index and the drives coloured by them; -1 shows the drives by LUN. */
  void initLunSelView(int index) {
    // An out-of-range row, including -1 from a deselection, counts as no LUN selected.
    selLun = index >= 0 && index < selVds.luns.size() ? (VdsLun) selVds.luns.get(index) : null;
    deleteBut.setEnabled(selLun != null);
    Vector rows = new Vector();
    // Earlier marks are cleared first, so only the new LUN's extents end up marked.
    groupPane.unSelectedAllPartition();
    if (selLun != null) {
      for (int i = 0; i < selLun.plexs.size(); i++)
        rows.add(((VdsLunPlex) selLun.plexs.get(i)).toTableVector());
      groupPane.setColorByLunPlex(selLun);
      groupPane.showPartitionByLun(selLun);
    } else {
      groupPane.setColorByLun();
    }
    // The plex table is always reset, to empty when no LUN is selected.
    parent.statusTool.setTableData(plexTable, rows, parent.getLunPlexModelCol());
    groupPane.repaint();
    revalidate();
    repaint();
  }

  void deleteBut_actionPerformed(ActionEvent e) {
    if (selLun == null)
      return;
    // Any answer other than Yes, including closing the dialog, cancels the delete.
    if (parent.msg.showConfirmDialog(parent.getProperty("LunConfigPane_DeleteConfirm") + " " + selLun,
        parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
      return;
    try {
      selVds.deleteLun(selLun);
    } catch (VdsException ex) {
      // When no translated message exists for the error text, the raw exception message is shown.
      String text = parent.getVdsMessage(ex.getMessage());
      parent.msg.showMessageDialog(text.equals("not-defined") ? ex.getMessage() : text,
          parent.getProperty("notificationDialogTitle_Error"), 0);
      return;
    } catch (Exception ex) {
      parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("notificationDialogTitle_Error"), 0);
      return;
    }
    // The system and the first host are refreshed after a delete, and the view is then reopened
    // using the system's own index field.
    parent.refreshVdsSystem(selVds, false);
    if (parent.vds.vdsHosts.size() > 0)
      parent.refreshVdsHostSystem((VdsHostSystem) parent.vds.vdsHosts.get(0), false);
    initSysSelView(selVds.index);
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * Only the texts are updated here; the tables keep their data and column names until the next
   * initSysSelView.
   */
  public void setText() {
    rootNode.setUserObject(parent.getProperty("LunConfigPane_RootNode"));
    title.setTitle(parent.getProperty("LunConfigPane_RootNode"));
    plexTitle.setTitle(parent.getProperty("LunPlexInforTitle"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    deleteBut.setText(parent.getProperty("ButDelete"));
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      if (parent.statusTool.isNodeSelected(e, parent, "LunConfigPane_RootNode") && parent.vds.vdss.size() > 0) {
        // The combo index is clamped into range: -1 gives 0, and 5 with three subsystems gives 2.
        initSysSelView(Math.max(0, Math.min(systemCbx.getSelectedIndex(), parent.vds.vdss.size() - 1)));
        parent.statusTool.show(parent, LunConfigPane.this);
      }
    }
  }
}
