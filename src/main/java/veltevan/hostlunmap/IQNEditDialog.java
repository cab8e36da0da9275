/*
 * Shows the host/LUN panel's WWN group box in a modal dialog by taking it out of the panel's split
 * pane for as long as the dialog is open. The constructor moves the box in, sets minimum column
 * widths, sizes and centres the dialog, then shows it. Because the dialog is modal,
 * setVisible(true) blocks the caller until the dialog is disposed. processWindowEvent puts the box
 * back into the split pane when the window closes, so the two steps must run as a pair.
 */
package veltevan.hostlunmap;

import com.borland.jbcl.control.GroupBox;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import veltevan.MainFrame;

public class IQNEditDialog extends JDialog {
  MainFrame parent = null;

  public IQNEditDialog(MainFrame parent) {
    // The third argument makes the dialog modal, which is why setVisible(true) at the end blocks.
    super(parent.desk, "", true);
    this.parent=parent;
    JSplitPane jSplitPaneFilter_WWN=parent.hostlunpanel.jSplitPaneFilter_WWN;
    GroupBox groupBoxWWN=parent.hostlunpanel.groupBoxWWN;
    JScrollPane jScrollPaneWWN=parent.hostlunpanel.jScrollPaneWWN;
    JTable WWNTable=parent.hostlunpanel.WWNTable;

    // Move the WWN group box from the host/LUN panel into this dialog
    jSplitPaneFilter_WWN.remove(groupBoxWWN);
    getContentPane().add(parent.hostlunpanel.groupBoxWWN);

    setMinimumSize(new Dimension(800, 400));
    setPreferredSize(new Dimension(800, 400));

    WWNTable.setMinimumSize(new Dimension(800, 400));
    // Column 0 keeps its default width and column 4 gets 90 pixels; the table must have at least
    // nine columns, or getColumn throws.
    WWNTable.getColumnModel().getColumn(1).setMinWidth(70);
    WWNTable.getColumnModel().getColumn(2).setMinWidth(70);
    WWNTable.getColumnModel().getColumn(3).setMinWidth(70);
    WWNTable.getColumnModel().getColumn(4).setMinWidth(90);
    WWNTable.getColumnModel().getColumn(5).setMinWidth(70);
    WWNTable.getColumnModel().getColumn(6).setMinWidth(70);

    WWNTable.getColumnModel().getColumn(7).setMinWidth(70);
    WWNTable.getColumnModel().getColumn(8).setMinWidth(70);

    setTitle(parent.getProperty("dialog_edit_ISCSI_initiator"));
    pack();

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    // Clamp to the screen so the centring offsets below never go negative.
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // For example, an 800x400 dialog on a 1920x1080 screen lands at (560, 340).
    setLocation( (screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

    setVisible(true);
  }
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Give the WWN group box back to the host/LUN panel
      getContentPane().remove(parent.hostlunpanel.groupBoxWWN);
      parent.hostlunpanel.jSplitPaneFilter_WWN.add(parent.hostlunpanel.groupBoxWWN);

      // Hides the command menu so it does not stay open after the dialog closes.
      if (parent.mnuCmd.isVisible()) {
        parent.mnuCmd.setVisible(false);
      }
      this.dispose();

    }
  }
}
