package veltevan.vds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.VdsMainFrame;

/**
 * The VDS window's status tool: the tables its panes show (read-only, in the window's colours,
 * with status and health text coloured by state) and the switch of the content area to a pane
 * when its tree node is chosen.
 */
public class VdsStatus {
  DesktopFrame desk;
  StatusRenderer renderer = new StatusRenderer();

  public VdsStatus(DesktopFrame desk) {
    this.desk = desk;
  }

  /** A read-only single-selection table that fills its viewport. */
  public JTable createTable() {
    JTable table = new JTable() {
      public boolean isCellEditable(int row, int col) {
        return false;
      }

      // Stretches the table to a taller viewport. It returns false outside a viewport, or when the
      // rows overflow, so scrolling still works.
      public boolean getScrollableTracksViewportHeight() {
        Container p = getParent();
        return p instanceof JViewport && p.getHeight() > getPreferredSize().height;
      }
    };
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JTableHeader head = table.getTableHeader();
    head.setBackground(MainFrame.tableHeaderBackground);
    head.setForeground(MainFrame.tableHeaderForeground);
    table.setBackground(MainFrame.tableRowBackground);
    table.setForeground(MainFrame.tableRowForeground);
    table.setSelectionBackground(MainFrame.selectedBackground);
    table.setSelectionForeground(MainFrame.selectedForeground);
    // DefaultTableModel reports Object for every column, so this renderer draws every cell.
    table.setDefaultRenderer(Object.class, renderer);
    return table;
  }

  /** The language text of key; the key itself where the language file has none. */
  public String getText(String key) {
    String text = desk.getProperty(key);
    // A text of "not-defined" means there is no entry, and the key itself is shown.
    return text.equals("not-defined") ? key : text;
  }

  /** Replaces the table's rows; cells that hold a language key (VDS_*) show its text. */
  public void setTableData(JTable table, Vector rows, Vector cols) {
    // Rows are changed in place: the caller's vectors lose their VDS_ keys and hold text
    // afterwards.
    for (int i = 0; i < rows.size(); i++) {
      Vector row = (Vector) rows.get(i);
      for (int j = 0; j < row.size(); j++)
        if (row.get(j) instanceof String && ((String) row.get(j)).startsWith("VDS_"))
          row.set(j, getText((String) row.get(j)));
    }
    table.setModel(new DefaultTableModel(rows, cols));
  }

  /** The colour of a status or health text: red for failures, orange for degraded states. */
  public static Color getStateColor(String text) {
    // Matching is case-sensitive. Any text containing "Fail" is red; null means the table's own
    // foreground.
    if (text.indexOf("Fail") >= 0 || text.equals("Offline"))
      return Color.RED;
    if (text.equals("Rebuilding") || text.equals("Stale") || text.equals("Not Ready") || text.equals("No Media"))
      return Color.ORANGE.darker();
    return null;
  }

  /** Whether the tree event selected the node whose text is the language text of key. */
  public boolean isNodeSelected(TreeSelectionEvent e, VdsMainFrame parent, String key) {
    Object node = ((javax.swing.JTree) e.getSource()).getLastSelectedPathComponent();
    // The node must be a DefaultMutableTreeNode. Its user object is compared with the current
    // language text, so a language change must reset it too.
    return node != null && ((DefaultMutableTreeNode) node).getUserObject().equals(parent.getProperty(key));
  }

  /** Puts pane into the window's content area. */
  public void show(VdsMainFrame parent, JComponent pane) {
    parent.contentViewSP.getViewport().removeAll();
    parent.contentViewSP.getViewport().add(pane);
    parent.contentViewSP.revalidate();
    parent.contentViewSP.repaint();
  }

  class StatusRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      Color c = value == null ? null : getStateColor(value.toString());
      // Set for every cell because the renderer is shared; a red would otherwise carry over to the
      // next cell. Selected rows keep the selection foreground.
      if (!isSelected)
        setForeground(c != null ? c : table.getForeground());
      return this;
    }
  }
}
