/*
 * Shows each drive of a VdsSystem (or a single drive) as a stacked VdsDrivePane in a scrollable
 * column, and colours the panes' blocks by lun or by lun plex. Either init method must run first,
 * because it fills content with the drive panes that every later method walks and casts. The
 * colouring methods share index2color: they clear it, then hand out palette slots in the order
 * they first meet each key. The selection helpers forward selection and deselection to the drive
 * panes.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;

public class VdsDrivegroupPane extends JScrollPane implements SetTextCall {

  /**
   * Every loop casts each child to VdsDrivePane, so nothing else may be added here.
   */
  JPanel content = new JPanel();
  VdsMainFrame parent;
  /**
   * Set only by init(VdsSystem); getDriveCount reads it.
   */
  VdsSystem sys;

  /**
   * Maps a lun or plex index to its position in VdsMainFrame.colorIndex.
   */
  HashMap index2color = new HashMap();

  public VdsDrivegroupPane(VdsMainFrame parent) {

    this.parent = parent;

    try {

      // The layout is set before jbInit puts content into the viewport; any exception is printed
      // and not rethrown.
      content.setLayout(new VerticalFlowLayout());
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rebuilds one pane per drive, then colours them by lun; the width is fixed at 250 and the
   * height is content's preferred height plus 5 pixels.
   */
  public void init(VdsSystem sys) {
    content.removeAll();
    this.sys = sys;
    for (int i = 0; i < sys.drives.size(); i++) {

      VdsDrive drive = (VdsDrive) sys.drives.get(i);
      VdsDrivePane pane = new VdsDrivePane(this, drive);
      content.add(pane);
    }
    setColorByLun();
    setPreferredSize(new Dimension(250,
        content.getPreferredSize().height + 5));
  }

  /**
   * Shows just one drive; sys is left as it was, so getDriveCount may not match the number of
   * panes shown.
   */
  public void init(VdsDrive drive) {
    content.removeAll();
    VdsDrivePane pane = new VdsDrivePane(this, drive);
    content.add(pane);
    setColorByLun();
    setPreferredSize(new Dimension(250,
        content.getPreferredSize().height + 5));
  }

  /**
   * Blocks outside the given lun's plexes are disabled and shown dark gray. Sizes are shown in MiB
   * by shifting right 20 bits, so 3145728 bytes becomes 3.
   */
  public void setColorByLunPlex(VdsLun lun) {
    index2color.clear();

    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      for (int j = 0; j < pane.blocks.size(); j++) {
        VdsDrivePane.Block b = (VdsDrivePane.Block) pane.blocks.get(j);
        b.setEnabled(true);
        if (b.ext == null || b.ext.plex == null
            || !lun.plexs.contains(b.ext.plex)) {
          b.setEnabled(false);
          b.setBackground(Color.DARK_GRAY);
        }
        else {
          b.setText(parent.getProperty("BlockSizeTxt") +
              (b.ext.getSize() >> 20));
          b.setToolTipText(b.getText() + ", Lun Plex: " + b.ext.plex.toString());
          Integer cc = (Integer) index2color.get(new Integer(b.ext.plex.index));
          int cIndex;
          if (cc == null) {
            // Slots follow first-seen order and wrap around. With a palette of 4 colours, the
            // fifth new plex gets 4 % 4 = 0 and shares the first colour.
            cIndex = index2color.size() % VdsMainFrame.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.index), new Integer(cIndex));
          }
          else {
            cIndex = cc.intValue();
          }
          b.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }

  }

  public void setColorByLun() {
    index2color.clear();

    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      for (int j = 0; j < pane.blocks.size(); j++) {
        VdsDrivePane.Block b = (VdsDrivePane.Block) pane.blocks.get(j);
        b.setEnabled(true);
        // A drive of size zero marks every one of its blocks as failed, ahead of the free and used
        // cases.
        if (pane.drive.getSize() == 0) {
          b.setText(parent.getProperty("FailedDrive"));
          b.setToolTipText(b.getText());
          b.setBackground(Color.LIGHT_GRAY);
        }
        else if (b.ext.plex == null) {
          b.setText(parent.getProperty("BlockSizeFreeTxt") +
              (b.ext.getSize() >> 20));
          b.setToolTipText(b.getText());
          b.setBackground(Color.GREEN);
        }
        else {
          b.setText(parent.getProperty("BlockSizeTxt") +
              (b.ext.getSize() >> 20) +
              "(Lun:" + b.ext.plex.lun.index +
              ", Type:" + parent.getProperty(b.ext.plex.lun.getTypeString()) +
              ")");
          b.setToolTipText(b.getText());
          // Keyed by lun index rather than plex, so every plex of one lun gets the same colour.
          Integer cc = (Integer) index2color.get(new Integer(b.ext.plex.lun.
              index));
          int cIndex;
          if (cc == null) {
            cIndex = index2color.size() % VdsMainFrame.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.lun.index), new Integer(
                cIndex));
          }
          else {
            cIndex = cc.intValue();
          }
          b.setBackground(VdsMainFrame.colorIndex[cIndex]);
        }
      }
    }

  }

  public void setText() {}

  /**
   * Highlights each extent of each plex of the lun. Earlier selections are not cleared here.
   */
  public void showPartitionByLun(VdsLun selLun)
  {
    for (int i = 0; i < selLun.plexs.size(); i++) {
      VdsLunPlex plex = (VdsLunPlex) selLun.plexs.get(i);
      for (int j = 0; j < plex.extents.size(); j++) {
        VdsExtent ext = (VdsExtent) plex.extents.get(j);
        // Looks the pane up by the drive it shows; extents on drives without a pane are skipped.
        VdsDrivePane pane = findPaneForDrive(ext.drive);
        if (pane != null) {
          pane.showSelectedExtent(ext);
        }
      }
    }
  }

  /**
   * Matches by identity or by equal drive index, and the first match wins. Returns null when no
   * pane shows the drive.
   */
  private VdsDrivePane findPaneForDrive(VdsDrive drive) {
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      if (pane.drive == drive || pane.drive.index == drive.index) {
        return pane;
      }
    }
    return null;
  }

  /**
   * Selects each extent of the plex on the pane of its drive, skipping drives that have no pane.
   */
  public void showPartitionByLunPlex(VdsLunPlex selPlex)
  {
    for (int j = 0; j < selPlex.extents.size(); j++) {
      VdsExtent ext = (VdsExtent) selPlex.extents.get(j);
      VdsDrivePane pane = findPaneForDrive(ext.drive);
      if (pane != null) {
        pane.showSelectedExtent(ext);
      }
    }
  }

  void jbInit() throws Exception {

    this.getViewport().add(content);
    this.getViewport().setBackground(MainFrame.mainBackground);
    content.setBackground(MainFrame.mainBackground);
  }

  /**
   * Clears the extent selection on every pane shown.
   */
  public void unSelectedAllPartition() {
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      pane.unSelectedAllExtent();
    }
  }

  public void unSelectedAllDrive() {
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      pane.showDriveSelected(false);
    }
  }

  /**
   * Counts the drives in sys, not the panes, so it needs init(VdsSystem) to have set sys.
   */
  public int getDriveCount() {
    return this.sys.drives.size();
  }

  /**
   * Checks only the upper bound; a negative index reaches Container.getComponent, which throws.
   */
  public VdsDrivePane getDrivePane(int index) {
    if (index >= content.getComponentCount()) {
      return null;
    }
    return (VdsDrivePane) content.getComponent(index);
  }

  /**
   * The listener goes only to the panes that exist now, so call this after init, since init
   * replaces the panes.
   */
  public void addBlockAction(ActionListener action) {
    for (int i = 0; i < content.getComponentCount(); i++) {
      VdsDrivePane pane = (VdsDrivePane) content.getComponent(i);
      pane.addBlockAction(action);
    }
  }
}
