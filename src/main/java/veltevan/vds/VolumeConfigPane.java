/*
 * Lists the first VDS host's volumes in a table and edits the chosen volume through two tabs.
 * initView refills the table while filling is set, so the selection listener stays quiet, and then
 * reselects the earlier row or clears the view. A completed row selection runs initVolSelView.
 * That method sets selVol, enables the buttons, refills the tabs and recolours the disk group
 * pane. OK and Remove call the host, then refresh the host and rebuild the view, so the tabs show
 * what the host reports after the call. The navigation tree listener rebuilds this pane and shows
 * it when its root node is chosen.
 */
package veltevan.vds;

import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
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
 * The host's volumes. For the chosen one: its access path (OK sets the typed path, Remove drops
 * the current one) and its flags (moved between the free and the set list, applied by OK,
 * undone by Cancel); its disk extents are marked below.
 */
public class VolumeConfigPane extends JPanel implements SetTextCall {
  /**
   * FLAGS and FLAG_KEYS are parallel arrays: index i of each names the same flag. The lists hold
   * the language text of FLAG_KEYS[i], and OK maps that text back to FLAGS[i], so both arrays must
   * keep the same length and order.
   */
  static final int[] FLAGS = { VdsVolume.FLAG_READONLY, VdsVolume.FLAG_HIDDEN,
      VdsVolume.FLAG_NO_DEFAULT_DRIVE_LETTER };
  static final String[] FLAG_KEYS = { "VDS_VF_READONLY", "VDS_VF_HIDDEN", "VDS_VF_NO_DEFAULT_DRIVE_LETTER" };

  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  VdsHostSystem host;
  /**
   * The volume of the selected row, or null when no row is selected; OK and Remove return at once
   * on null, and the tab refill leaves the tabs empty.
   */
  VdsVolume selVol;
  PanelTitle title, partsTitle;
  JTable volTable;
  JTabbedPane funTabPane = new JTabbedPane();
  JLabel accessPathLab = new JLabel();
  JTextField accessPathTxt = new JTextField(12);
  JButton accessPathVolRemoveBut = new JButton();
  DefaultListModel freeFlags = new DefaultListModel(), setFlags = new DefaultListModel();
  JList freeFlagList = new JList(freeFlags), setFlagList = new JList(setFlags);
  JButton flagVolAddBut = new JButton(), flagVolRemoveBut = new JButton();
  JButton okBut = new JButton(), cancelBut = new JButton();
  VdsDiskgroupPane groupPane;
  /**
   * This is true while initView replaces the table model. The selection listener ignores events
   * during that time, so no volume view is built from a half-filled table.
   */
  boolean filling = false;

  public VolumeConfigPane(VdsMainFrame parent) {
    this.parent = parent;
    // Errors while building are printed, not thrown, so the constructor returns even when the pane
    // is only partly built.
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("VolumeConfigPane_RootNode"));
    title = new PanelTitle(parent.getProperty("VolumeConfigPane_RootNode"));
    partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
    volTable = parent.statusTool.createTable();
    // Reacts once per finished selection: events fired while the user is still dragging (value
    // adjusting) are skipped.
    volTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && !filling)
          initVolSelView(volTable.getSelectedRow());
      }
    });
    JPanel pathPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pathPane.add(accessPathLab);
    pathPane.add(accessPathTxt);
    pathPane.add(accessPathVolRemoveBut);
    accessPathVolRemoveBut.addActionListener(new VolumeConfigPane_accessPathVolRemoveBut_actionAdapter(this));
    JPanel flagPane = new JPanel(new BorderLayout());
    JPanel lists = new JPanel(new GridLayout(1, 2, 10, 0));
    lists.add(new JScrollPane(freeFlagList));
    lists.add(new JScrollPane(setFlagList));
    JPanel flagButs = new JPanel(new FlowLayout(FlowLayout.CENTER));
    flagButs.add(flagVolAddBut);
    flagButs.add(flagVolRemoveBut);
    flagPane.add(lists, BorderLayout.CENTER);
    flagPane.add(flagButs, BorderLayout.SOUTH);
    flagPane.setPreferredSize(new Dimension(250, 110));
    flagVolAddBut.addActionListener(new VolumeConfigPane_flagVolAddBut_actionAdapter(this));
    flagVolRemoveBut.addActionListener(new VolumeConfigPane_flagVolRemoveBut_actionAdapter(this));
    // The tabs get empty titles here; setLabels fills them in. okBut_actionPerformed relies on
    // index 0 being the access path tab and index 1 the flags tab.
    funTabPane.add(pathPane, "");
    funTabPane.add(flagPane, "");
    // Switching tabs refills both tabs from selVol, so edits not applied with OK are dropped.
    funTabPane.addChangeListener(new VolumeConfigPane_funTabPane_changeAdapter(this));
    okBut.addActionListener(new VolumeConfigPane_okBut_actionAdapter(this));
    cancelBut.addActionListener(new VolumeConfigPane_cancelBut_actionAdapter(this));
    JPanel buts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buts.setBackground(MainFrame.mainBackground);
    buts.add(okBut);
    buts.add(cancelBut);
    JScrollPane sp = new JScrollPane(volTable);
    sp.setPreferredSize(new Dimension(250, 130));
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(sp);
    add(funTabPane);
    add(buts);
    add(partsTitle);
    // The disk group pane exists only if a host is known when the pane is built; initVolSelView
    // checks it for null.
    if (parent.vds.vdsHosts.size() > 0) {
      groupPane = new VdsDiskgroupPane(parent);
      add(groupPane);
    }
    setLabels();
  }

  void setLabels() {
    funTabPane.setTitleAt(0, parent.getProperty("Volume_Col_AccessPath"));
    funTabPane.setTitleAt(1, parent.getProperty("Volume_Col_Flag"));
    accessPathLab.setText(parent.getProperty("Volume_Col_AccessPath"));
    accessPathVolRemoveBut.setText(parent.getProperty("ButRemove"));
    flagVolAddBut.setText(parent.getProperty("ButAdd"));
    flagVolRemoveBut.setText(parent.getProperty("ButRemove"));
    okBut.setText(parent.getProperty("ButOk"));
    cancelBut.setText(parent.getProperty("ButCancel"));
  }

  public void initView() {
    if (parent.vds.vdsHosts.size() == 0)
      return;
    // The row index is kept across the refill. For example, row 2 is reselected only if the new
    // table still has at least 3 rows; otherwise the view is cleared through initVolSelView(-1).
    int sel = volTable.getSelectedRow();
    filling = true;
    try {
      // Only the first host in the list is shown and edited.
      host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
      Vector rows = new Vector();
      for (int i = 0; i < host.volumes.size(); i++)
        rows.add(((VdsVolume) host.volumes.get(i)).toTableVector());
      parent.statusTool.setTableData(volTable, rows, parent.getVolumeModelCol());
      groupPane.init();
    } finally {
      filling = false;
    }
    // filling is false again here, so the reselection goes through the selection listener.
    if (sel >= 0 && sel < volTable.getRowCount())
      volTable.setRowSelectionInterval(sel, sel);
    else
      initVolSelView(-1);
  }

  /** Shows volume row index in the tabs and marks its extents. */
  void initVolSelView(int index) {
    // Any index outside the volume list, such as -1, leaves selVol null.
    selVol = index >= 0 && index < host.volumes.size() ? (VdsVolume) host.volumes.get(index) : null;
    boolean on = selVol != null;
    accessPathTxt.setEnabled(on);
    // Remove needs an existing non-empty access path. The on check is evaluated first, so
    // accessPath is not read when selVol is null.
    accessPathVolRemoveBut.setEnabled(on && selVol.accessPath.length() > 0);
    flagVolAddBut.setEnabled(on);
    flagVolRemoveBut.setEnabled(on);
    okBut.setEnabled(on);
    cancelBut.setEnabled(on);
    // Refills the tabs for the newly chosen volume, discarding edits made for the previous one.
    funTabPane_stateChanged(null);
    if (groupPane != null) {
      groupPane.unSelectedAllPartition();
      if (on) {
        groupPane.setColorByVolumePlex(selVol);
        groupPane.showPartitionByVol(selVol);
      } else
        groupPane.setColorByVol();
      groupPane.repaint();
    }
  }

  /** Refills the shown tab from the chosen volume, dropping changes not applied. */
  void funTabPane_stateChanged(ChangeEvent e) {
    // Both tabs are refilled whichever one is showing, so switching tabs never shows stale data.
    accessPathTxt.setText(selVol == null ? "" : selVol.accessPath);
    freeFlags.clear();
    setFlags.clear();
    if (selVol == null)
      return;
    // Each flag goes into exactly one list: the set list if its bit is in selVol.flags, otherwise
    // the free list. For example, with flags equal to FLAG_HIDDEN, the hidden text goes to the set
    // list and the other two go to the free list.
    for (int i = 0; i < FLAGS.length; i++)
      ((selVol.flags & FLAGS[i]) != 0 ? setFlags : freeFlags).addElement(parent.statusTool.getText(FLAG_KEYS[i]));
  }

  void flagVolAddBut_actionPerformed(ActionEvent e) {
    move(freeFlagList, freeFlags, setFlags);
  }

  void flagVolRemoveBut_actionPerformed(ActionEvent e) {
    move(setFlagList, setFlags, freeFlags);
  }

  /**
   * Moves the selected entries between the two lists only; the host is not changed until OK.
   */
  static void move(JList list, DefaultListModel from, DefaultListModel to) {
    Object[] sel = list.getSelectedValues();
    for (int i = 0; i < sel.length; i++) {
      from.removeElement(sel[i]);
      to.addElement(sel[i]);
    }
  }

  /**
   * Remove acts on the host at once, without OK. It deletes the volume's current path, not the
   * text typed in the field.
   */
  void accessPathVolRemoveBut_actionPerformed(ActionEvent e) {
    if (selVol == null || selVol.accessPath.length() == 0)
      return;
    try {
      host.deleteAccessPath(selVol, selVol.accessPath);
    } catch (Exception ex) {
      showError(ex);
    }
    // The refresh runs after a failure too, so the view matches the host afterwards.
    parent.refreshVdsHostSystem(host, false);
    initView();
  }

  /** Applies the shown tab: the typed access path, or the flags in the set list. */
  void okBut_actionPerformed(ActionEvent e) {
    if (selVol == null)
      return;
    try {
      // The path is trimmed first; an empty path, or one equal to the current path, sends nothing.
      if (funTabPane.getSelectedIndex() == 0) {
        String path = accessPathTxt.getText().trim();
        if (path.length() > 0 && !path.equals(selVol.accessPath))
          host.addAccessPath(selVol, path);
      } else {
        // The code builds bit masks of only the flags that change. For example, with READONLY set
        // on the volume and only HIDDEN in the set list, set becomes HIDDEN and clear becomes
        // READONLY.
        int set = 0, clear = 0;
        for (int i = 0; i < FLAGS.length; i++) {
          boolean want = setFlags.contains(parent.statusTool.getText(FLAG_KEYS[i]));
          boolean has = (selVol.flags & FLAGS[i]) != 0;
          if (want && !has)
            set |= FLAGS[i];
          if (!want && has)
            clear |= FLAGS[i];
        }
        // Setting and clearing are two separate host calls, setting first; if the first call
        // throws, the clear is not sent. A mask of 0 sends nothing.
        if (set != 0)
          host.setVolumeFlags(selVol, set, true);
        if (clear != 0)
          host.setVolumeFlags(selVol, clear, false);
      }
    } catch (Exception ex) {
      showError(ex);
    }
    parent.refreshVdsHostSystem(host, false);
    initView();
  }

  /**
   * Cancel sends nothing to the host; it only reloads the tabs from selVol.
   */
  void cancelBut_actionPerformed(ActionEvent e) {
    funTabPane_stateChanged(null);
  }

  /**
   * The exception message is used as a message key. When getVdsMessage returns "not-defined", the
   * raw message is shown instead.
   */
  void showError(Exception ex) {
    ex.printStackTrace();
    String text = parent.getVdsMessage(ex.getMessage());
    parent.msg.showMessageDialog(text.equals("not-defined") ? ex.getMessage() : text,
        parent.getProperty("notificationDialogTitle_Error"), 0);
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  /**
   * Reapplies the language texts to the tree node, both titles and all labels.
   */
  public void setText() {
    rootNode.setUserObject(parent.getProperty("VolumeConfigPane_RootNode"));
    title.setTitle(parent.getProperty("VolumeConfigPane_RootNode"));
    partsTitle.setTitle(parent.getProperty("ExtentInforTitle"));
    setLabels();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      // Acts only when the chosen tree node's text equals this pane's root node text. The pane is
      // rebuilt before it is shown.
      if (parent.statusTool.isNodeSelected(e, parent, "VolumeConfigPane_RootNode")) {
        initView();
        parent.statusTool.show(parent, VolumeConfigPane.this);
      }
    }
  }
}
