/*
 * Builds a form for making a LUN on a chosen subsystem and submits it. Selecting this pane's tree
 * node refills the subsystem box. Choosing a subsystem lists the LUN types it supports and its
 * drives, each row with a check box. The create button collects the checked drives, the type and
 * the size typed in MB, and calls createLun with the size in bytes. It then re-reads the subsystem
 * and the first host, and shows the new LUN if it is found.
 */
package veltevan.vds;

import jalterix.AgentException;
import jalterix.data.VdsDrive;
import jalterix.data.VdsLun;
import jalterix.vds.VdsException;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

/**
 * Makes a LUN on a subsystem: type (of those the subsystem supports), size in MB, name and the
 * drives to use; after the service made it, the subsystem is read again and the new LUN shown.
 */
public class CreateLunPane extends JPanel implements SetTextCall {
  /**
   * Candidate LUN types, in the order they appear in the type box; only those the chosen subsystem
   * supports are offered.
   */
  static final int[] TYPES = { VdsLun.TYPE_SIMPLE, VdsLun.TYPE_SPAN, VdsLun.TYPE_STRIPE,
      VdsLun.TYPE_MIRROR, VdsLun.TYPE_PARITY };

  DefaultMutableTreeNode rootNode;
  NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
  VdsMainFrame parent;
  /**
   * Subsystem whose drives fill the table; null until one is chosen, and create does nothing then.
   */
  VdsSystem selVds;
  PanelTitle title, driveTitle;
  JComboBox systemCbx = new JComboBox();
  JComboBox typeCbx = new JComboBox();
  JTextField sizeTxt = new JTextField(10);
  JTextField nameTxt = new JTextField(10);
  JLabel typeLab = new JLabel(), sizeLab = new JLabel(), nameLab = new JLabel();
  JTable driveTable = new JTable();
  JButton createBut = new JButton();
  /**
   * Type codes matching typeCbx item by item, so typeCbx index i picks types.get(i).
   */
  ArrayList types = new ArrayList();

  public CreateLunPane(VdsMainFrame parent) {
    this.parent = parent;
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    rootNode = new DefaultMutableTreeNode(parent.getProperty("CreateLunPane_RootNode"));
    title = new PanelTitle(parent.getProperty("CreateLunPane_RootNode"));
    driveTitle = new PanelTitle(parent.getProperty("DriveInforTitle"));
    // This also fires while initSysSelCbx refills the box; the index is -1 while the box is empty,
    // and the check skips that.
    systemCbx.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (systemCbx.getSelectedIndex() >= 0)
          initSysSelView(systemCbx.getSelectedIndex());
      }
    });
    createBut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createBut_actionPerformed(e);
      }
    });
    JPanel form = new JPanel(new GridBagLayout());
    form.setBackground(MainFrame.mainBackground);
    JLabel[] labs = { typeLab, sizeLab, nameLab };
    java.awt.Component[] fields = { typeCbx, sizeTxt, nameTxt };
    // Puts label i in column 0 and its field in column 1 of row i, so type, size and name come in
    // that order.
    for (int i = 0; i < labs.length; i++) {
      form.add(labs[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
      form.add(fields[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    }
    JScrollPane sp = new JScrollPane(driveTable);
    sp.setPreferredSize(new Dimension(250, 180));
    JPanel buts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buts.setBackground(MainFrame.mainBackground);
    buts.add(createBut);
    setBackground(MainFrame.mainBackground);
    setLayout(new VerticalFlowLayout());
    add(title);
    add(systemCbx);
    add(form);
    add(driveTitle);
    add(sp);
    add(buts);
    setLabels();
  }

  void setLabels() {
    typeLab.setText(parent.getProperty("Lun_Col_Type"));
    sizeLab.setText(parent.getProperty("Lun_Col_Size") + " (MB)");
    nameLab.setText(parent.getProperty("Lun_Col_Name"));
    createBut.setText(parent.getProperty("ButCreate"));
  }

  void initSysSelCbx() {
    // Remembers the selected subsystem, or 0 if none, so that a refill keeps it when it still
    // exists.
    int sel = Math.max(0, systemCbx.getSelectedIndex());
    systemCbx.removeAllItems();
    for (int i = 0; i < parent.vds.vdss.size(); i++)
      systemCbx.addItem(parent.vds.vdss.get(i));
    // If the list shrank below the old index, the first item, which the model selected when it was
    // added, stays selected.
    if (sel < systemCbx.getItemCount())
      systemCbx.setSelectedIndex(sel);
  }

  /** The subsystem's LUN types and its drives with their free space, each with a check box. */
  public void initSysSelView(int index) {
    selVds = (VdsSystem) parent.vds.vdss.get(index);
    typeCbx.removeAllItems();
    types.clear();
    // Keeps types and typeCbx aligned: both get an entry only for a supported type.
    for (int i = 0; i < TYPES.length; i++)
      if (selVds.supportsLunType(TYPES[i])) {
        types.add(new Integer(TYPES[i]));
        typeCbx.addItem(parent.statusTool.getText(VdsLun.getTypeString(TYPES[i])));
      }
    // A select column is put in front of the drive columns and a free-size column after them.
    Vector cols = parent.getDriveModelCol3();
    cols.add(0, parent.getProperty("ButSelect"));
    cols.add(parent.getProperty("Disk_Col_FreeSize"));
    Vector rows = new Vector();
    for (int i = 0; i < selVds.drives.size(); i++) {
      VdsDrive d = (VdsDrive) selVds.drives.get(i);
      Vector row = new Vector();
      row.add(Boolean.FALSE);
      row.add(new Integer(d.index));
      // Sizes are shown in MB; shifting right by 20 divides the byte count by 1048576, so
      // 2147483648 bytes show as 2048.
      row.add(new Long(d.getSize() >> 20));
      row.add(new Long(d.getFreeSize() >> 20));
      rows.add(row);
    }
    // Only the check box column is editable and drawn as a check box; column 1 holds the drive
    // index that create reads back.
    driveTable.setModel(new DefaultTableModel(rows, cols) {
      public Class getColumnClass(int c) {
        return c == 0 ? Boolean.class : Object.class;
      }

      public boolean isCellEditable(int row, int col) {
        return col == 0;
      }
    });
    revalidate();
    repaint();
  }

  void createBut_actionPerformed(ActionEvent e) {
    if (selVds == null || typeCbx.getSelectedIndex() < 0)
      return;
    ArrayList sel = new ArrayList();
    // Gathers the drive index from column 1 of every checked row.
    for (int i = 0; i < driveTable.getRowCount(); i++)
      if (Boolean.TRUE.equals(driveTable.getValueAt(i, 0)))
        sel.add(driveTable.getValueAt(i, 1));
    long sizeMB;
    try {
      // Anything that is not a whole number, including an empty field, counts as 0 and is rejected
      // below.
      sizeMB = Long.parseLong(sizeTxt.getText().trim());
    } catch (NumberFormatException ex) {
      sizeMB = 0;
    }
    // Needs at least one drive and a positive size; the name may be empty.
    if (sel.size() == 0 || sizeMB <= 0) {
      parent.msg.showMessageDialog(parent.getProperty("CreateLunPane_InputError"),
          parent.getProperty("notificationDialogTitle_Error"), 0);
      return;
    }
    int[] drives = new int[sel.size()];
    for (int i = 0; i < drives.length; i++)
      drives[i] = ((Integer) sel.get(i)).intValue();
    // Maps the selected label back to its type code through the aligned types list.
    int type = ((Integer) types.get(typeCbx.getSelectedIndex())).intValue();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      // The size goes to the service in bytes: 100 MB shifted left by 20 is 104857600.
      int id = selVds.createLun(type, sizeMB << 20, drives, nameTxt.getText().trim());
      // Re-reads the subsystem so that its LUN list holds the new LUN before findLun looks it up
      // by the returned id; the first host is refreshed as well when there is one.
      parent.refreshVdsSystem(selVds, false);
      if (parent.vds.vdsHosts.size() > 0)
        parent.refreshVdsHostSystem((VdsHostSystem) parent.vds.vdsHosts.get(0), false);
      VdsLun lun = VdsSystem.findLun(selVds.luns, id);
      if (lun != null)
        parent.change2SelLun(lun);
    } catch (VdsException ex) {
      ex.printStackTrace();
      // A message that the lookup does not know comes back as not-defined, and the raw exception
      // text is shown instead.
      String text = parent.getVdsMessage(ex.getMessage());
      parent.msg.showMessageDialog(text.equals("not-defined") ? ex.getMessage() : text,
          parent.getProperty("notificationDialogTitle_Error"), 0);
    } catch (AgentException ex) {
      ex.printStackTrace();
      parent.msg.showMessageDialog(ex.getMessage(), parent.getProperty("notificationDialogTitle_Error"), 0);
    } finally {
      // The wait cursor is reset whatever the outcome.
      setCursor(Cursor.getDefaultCursor());
    }
  }

  public DefaultMutableTreeNode getRootNode() {
    return rootNode;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return treeListener;
  }

  public void setText() {
    rootNode.setUserObject(parent.getProperty("CreateLunPane_RootNode"));
    title.setTitle(parent.getProperty("CreateLunPane_RootNode"));
    driveTitle.setTitle(parent.getProperty("DriveInforTitle"));
    setLabels();
  }

  class NaviTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      // Refills the subsystem box every time this pane's node is selected, then shows the pane.
      if (parent.statusTool.isNodeSelected(e, parent, "CreateLunPane_RootNode")) {
        initSysSelCbx();
        parent.statusTool.show(parent, CreateLunPane.this);
      }
    }
  }
}
