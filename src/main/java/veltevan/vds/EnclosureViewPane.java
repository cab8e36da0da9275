/*
 * Shows a subsystem's drives laid out by enclosure: one tab per enclosure, with a grid of slots in
 * each tab. reInit makes sure the system has an index map, building one from its row, column and
 * rule settings if needed. It then clears each drive's isMap flag and calls updateView. updateView
 * rebuilds one read-only JTable per tab, placing in each cell the drive that find matches to the
 * map value. DriveRenderer draws every cell from the drive's index or slot, its health, selection,
 * hot-spare flag and extents. Listeners and transfer handlers attach only to the tables that exist
 * when they are added.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.vds.VdsMain;
import jalterix.vds.VdsSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.VdsMainFrame;

/**
 * Front view of a subsystem's enclosures: one tab per enclosure, a table of slots whose cells
 * hold the VdsDrive placed there by the system's index map (an empty VdsDrive where none is).
 * The map holds drive indexes (sort type 0) or slot numbers (sort type 1).
 */
public class EnclosureViewPane extends JPanel {
  /** setViewMode values: label the drives by index or by slot number. */
  public static final int VIEW_BY_INDEX = 4, VIEW_BY_SLOT = 5;

  /**
   * Owning frame; it is only stored here.
   */
  VdsMainFrame parent;
  /**
   * System last given to updateView; find and unSelectedAllDrives read its drive list.
   */
  VdsSystem sys;
  public JTabbedPane jTabbedPane = new JTabbedPane();
  /**
   * The JTables of the current tabs, in tab order; updateView clears and refills it.
   */
  ArrayList tables = new ArrayList();
  int viewMode = VIEW_BY_INDEX;
  /**
   * One renderer shared by all tables, so it reads viewMode when it paints.
   */
  DriveRenderer renderer = new DriveRenderer();

  public EnclosureViewPane(VdsMainFrame parent) {
    this.parent = parent;
    setLayout(new BorderLayout());
    setBackground(MainFrame.mainBackground);
    add(jTabbedPane, BorderLayout.CENTER);
  }

  /** Shows sys; a system whose layout has no map yet gets one from its rules. */
  public void reInit(VdsSystem sys) {
    // The map is rebuilt when it is missing or has a different number of tabs than the system;
    // each tab i gets numOfRow[i] by numOfCol[i] cells.
    if (sys.indexMap == null || sys.indexMap.length != sys.numOfTab) {
      int[][][] map = new int[sys.numOfTab][][];
      for (int i = 0; i < map.length; i++)
        map[i] = new int[sys.numOfRow[i]][sys.numOfCol[i]];
      int start = 0;
      // With sort type 1 the map starts at the lowest slot number among the drives, e.g. slots 8,
      // 3 and 5 give a start of 3. Otherwise, or when there are no drives, it starts at 0.
      if (sys.sortType == 1 && sys.drives.size() > 0) {
        start = Integer.MAX_VALUE;
        for (int i = 0; i < sys.drives.size(); i++)
          start = Math.min(start, ((VdsDrive) sys.drives.get(i)).getSlotNumber());
      }
      // Values of rule1 above 3 fall back to 0 before they are passed on.
      int rule1 = sys.rule1 > 3 ? 0 : sys.rule1;
      // The first three entries of the returned position are where fillMap begins filling from
      // start.
      int[] st = ViewConfigPane.getNextMapPosition(map, rule1, sys.rule2, -1, -1, -1);
      ViewConfigPane.fillMap(map, rule1, sys.rule2, start, st[0], st[1], st[2]);
      sys.indexMap = map;
    }
    // Drives are unmarked first so that updateView marks only the drives the map actually places.
    for (int i = 0; i < sys.drives.size(); i++)
      ((VdsDrive) sys.drives.get(i)).isMap = false;
    updateView(sys, sys.indexMap, sys.sortType);
  }

  /** Rebuilds the enclosure tables from map; drives found in it are marked isMap. */
  public void updateView(VdsSystem sys, int[][][] map, int sortType) {
    // sys must be set before the loop, because find scans this system's drives.
    this.sys = sys;
    // The selected tab is remembered before removeAll so that the same tab can be reselected after
    // the rebuild when it still exists.
    int tab = jTabbedPane.getSelectedIndex();
    jTabbedPane.removeAll();
    tables.clear();
    for (int i = 0; i < map.length; i++) {
      Object[][] cells = new Object[map[i].length][];
      // The column count comes from the tab's first row, so a tab with no rows gets no columns.
      String[] cols = new String[map[i].length > 0 ? map[i][0].length : 0];
      for (int k = 0; k < cols.length; k++)
        cols[k] = String.valueOf(k);
      for (int j = 0; j < map[i].length; j++) {
        cells[j] = new Object[map[i][j].length];
        for (int k = 0; k < map[i][j].length; k++) {
          // A map value with no matching drive, including any negative value, gets a new VdsDrive
          // as a placeholder, so no cell holds null.
          VdsDrive d = find(map[i][j][k], sortType);
          if (d == null)
            d = new VdsDrive();
          else
            d.isMap = true;
          cells[j][k] = d;
        }
      }
      // Cells are read-only; clicks only select them.
      JTable table = new JTable(new DefaultTableModel(cells, cols) {
        public boolean isCellEditable(int row, int col) {
          return false;
        }
      });
      // Without a header, each table is added straight to the tab rather than in a scroll pane.
      table.setTableHeader(null);
      table.setRowHeight(40);
      table.setCellSelectionEnabled(true);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setDefaultRenderer(Object.class, renderer);
      // The size allows 90 pixels per column and 40 per row, matching the row height; 4 columns
      // and 3 rows ask for 360 by 120.
      table.setPreferredScrollableViewportSize(new Dimension(cols.length * 90, map[i].length * 40));
      tables.add(table);
      jTabbedPane.add(table, "Enclosure " + i);
    }
    if (tab >= 0 && tab < jTabbedPane.getTabCount())
      jTabbedPane.setSelectedIndex(tab);
    revalidate();
    repaint();
  }

  /**
   * Linear scan that returns the first drive whose index (sort type 0) or slot number (any other
   * sort type) equals value. A negative value returns null at once.
   */
  VdsDrive find(int value, int sortType) {
    if (value < 0)
      return null;
    for (int i = 0; i < sys.drives.size(); i++) {
      VdsDrive d = (VdsDrive) sys.drives.get(i);
      if ((sortType == 0 ? d.index : d.getSlotNumber()) == value)
        return d;
    }
    return null;
  }

  /**
   * Only repaints the tables, since the renderer reads viewMode at paint time; no rebuild is
   * needed.
   */
  public void setViewMode(int mode) {
    viewMode = mode;
    repaintDriveTable(-1);
  }

  /** Adds l to every enclosure table once. */
  public void addMouseListenerOnDrives(MouseListener l) {
    for (int i = 0; i < tables.size(); i++) {
      JTable t = (JTable) tables.get(i);
      // Removing l before adding it keeps repeated calls, such as after a rebuild, from
      // registering it twice on the same table.
      t.removeMouseListener(l);
      t.addMouseListener(l);
    }
  }

  /** Lets drives be dropped on the enclosure tables. */
  public void addTransferHandler(TransferHandler h) {
    for (int i = 0; i < tables.size(); i++)
      ((JTable) tables.get(i)).setTransferHandler(h);
  }

  public void unSelectedAllDrives() {
    // sys is still null before the first updateView.
    if (sys == null)
      return;
    for (int i = 0; i < sys.drives.size(); i++)
      ((VdsDrive) sys.drives.get(i)).selected = false;
    repaintDriveTable(-1);
  }

  /** Marks drive index selected or not; returns the tab that shows it, -1 when none does. */
  public int setSelectedByIndex(int index, boolean selected, boolean repaint) {
    // If the same index shows in several tabs, the last one found is returned.
    int tab = -1;
    for (int t = 0; t < tables.size(); t++) {
      JTable table = (JTable) tables.get(t);
      for (int r = 0; r < table.getRowCount(); r++)
        for (int c = 0; c < table.getColumnCount(); c++) {
          VdsDrive d = (VdsDrive) table.getValueAt(r, c);
          // The index >= 0 test keeps a negative index from matching placeholder cells.
          if (d.index == index && d.index >= 0) {
            d.selected = selected;
            tab = t;
          }
        }
    }
    if (repaint)
      repaintDriveTable(-1);
    return tab;
  }

  /**
   * Out-of-range tabs, including -1, are ignored.
   */
  public void setViewTab(int tab) {
    if (tab >= 0 && tab < jTabbedPane.getTabCount())
      jTabbedPane.setSelectedIndex(tab);
  }

  /** Repaints enclosure tab, or all of them for -1. */
  public void repaintDriveTable(int tab) {
    for (int t = 0; t < tables.size(); t++)
      if (tab == -1 || tab == t)
        ((JTable) tables.get(t)).repaint();
  }

  /**
   * Paints a drive cell as text plus background colour; the JTable's own selection state is not
   * used.
   */
  class DriveRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      // An empty string and false are passed so that the table's selection colour never applies;
      // selection is shown from d.selected instead.
      super.getTableCellRendererComponent(table, "", false, hasFocus, row, column);
      VdsDrive d = (VdsDrive) value;
      setHorizontalAlignment(CENTER);
      // A placeholder cell is painted blank grey. Its tooltip is reset because the same renderer
      // component is reused for every cell.
      if (d == null || d.index < 0) {
        setBackground(Color.LIGHT_GRAY);
        setToolTipText(null);
        return this;
      }
      setText(viewMode == VIEW_BY_SLOT ? "Slot " + d.getSlotNumber() : "#" + d.index);
      // Shifting right by 20 divides the size by 1048576, so 1073741824 shows as 1024 MB.
      setToolTipText(d.toString() + ", " + (d.getSize() >> 20) + " MB, " + VdsMain.healthText(d.health));
      Color c = VdsStatus.getStateColor(VdsMain.healthText(d.health));
      // Background order: selected first, then the health state colour, then yellow for a hot
      // spare. After that, cyan when the drive has more than one extent or one extent with a plex,
      // and green otherwise.
      if (d.selected)
        setBackground(MainFrame.selectedBackground);
      else if (c != null)
        setBackground(c);
      else if ((d.flags & VdsDrive.FLAG_HOTSPARE) != 0)
        setBackground(Color.YELLOW);
      else
        setBackground(d.extents.size() > 1 || (d.extents.size() == 1
            && ((jalterix.data.VdsExtent) d.extents.get(0)).plex != null) ? Color.CYAN : Color.GREEN);
      return this;
    }
  }
}
