/*
 * Modal dialog listing the current device's media extended host info records that are not BAT and
 * whose LD/LV id has no logical drive object. Each table row stores only a key of the form
 * "ldLvId/partitionTag", and every cell is looked up again from that key. showWithDevice must come
 * before any of the lazy getters run, because they read labels through mainframe. A popup on the
 * table offers unassign: it calls the device, reports the outcome through msg and, on success,
 * rebuilds the rows through refresh.
 */
package veltevan;

import jalterix.Device;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.message.JOptionPanel;
import veltevan.tool.ToolLib;

import tool.Tool;

public class RemoteMEIDDialog extends JDialog implements ActionListener {

    private Device dev=null;
    /**
     * Never assigned in the code shown.
     */
    DesktopFrame parent;
    /**
     * Set only in showWithDevice. getButtonClose, getJMenuItmeUnassign and the table model all
     * read property strings through it.
     */
    MainFrame mainframe;
    JOptionPanel msg;
    DefaultMutableTreeNode rootNode;

    private JPanel jPanelRemoteMEID = null;
    private JPanel jPanelButton = null;
    private JButton buttonClose = null;
    private GroupBox groupBoxTop = null;
    private JScrollPane jTopPanel = null;
    Vector colRemoteMEID=null;

    private JTable jTableRemoteMEID = null;
    private DefaultTableModel defaultTableModelRemoteMEID = null;

    private JPopupMenu jPopupMenu1 = null;
    private JMenuItem jMenuItemUnassign = null;

    public RemoteMEIDDialog(DesktopFrame parent) {
        // Modal with an empty title; showWithDevice sets the title later.
        super(parent,"",true);
        this.parent=parent;
        try {
            jbInit();

            // here, we compute to display the frame on the center of screen !
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // At this point the size is jbInit's 407x400. On a 1024x768 screen the dialog is
            // placed at (308,184).
            Dimension frameSize = getSize();
            if (frameSize.height > screenSize.height) {
              frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
              frameSize.width = screenSize.width;
            }
            setLocation((screenSize.width - frameSize.width) / 2,  (screenSize.height - frameSize.height) / 2);
        }catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-centres on every call, since pack in showWithDevice or refresh changes the size after
     * construction. Because the dialog is modal, super.setVisible(true) blocks until the dialog is
     * disposed.
     */
    public void setVisible(boolean b) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,  (screenSize.height - frameSize.height) / 2);
        super.setVisible(b);
    }

    /**
     * The fixed size only matters for the first centring; pack later resizes the dialog to its
     * content's preferred size.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        this.setPreferredSize(new Dimension(300, 400));
        this.setSize(new Dimension(407, 400));
    }

    /**
     * Built once, then re-added after each removeAll in showWithDevice and refresh.
     */
    private JPanel getPanelRemoteMEID() {
      if (jPanelRemoteMEID == null) {
          jPanelRemoteMEID = new JPanel();
          jPanelRemoteMEID.setLayout(new BorderLayout());
          jPanelRemoteMEID.add(getGroupBoxTop(), java.awt.BorderLayout.CENTER);
          jPanelRemoteMEID.add(getButtonPanel(),java.awt.BorderLayout.SOUTH);
      }
      return jPanelRemoteMEID;
    }

    private GroupBox getGroupBoxTop() {
      if (groupBoxTop == null) {
          groupBoxTop = new GroupBox();
          groupBoxTop.setLayout(new BorderLayout());
          groupBoxTop.setFont(new Font("SansSerif", Font.PLAIN, 13));
          groupBoxTop.setForeground(Color.black);
          groupBoxTop.setBackground(MainFrame.secondBackground);
          groupBoxTop.add(getJTopPanel(), BorderLayout.CENTER);
      }
      return groupBoxTop;
    }

    private JPanel getButtonPanel() {
        if (jPanelButton == null) {
            jPanelButton = new JPanel();
            jPanelButton.setBackground(MainFrame.secondBackground);
            jPanelButton.setLayout(new FlowLayout());
            jPanelButton.add(getButtonClose(),null);
        }
        return jPanelButton;
    }

    private JButton getButtonClose() {
        if (buttonClose == null) {
            buttonClose = new JButton();
            buttonClose.setAction(
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // Disposing ends the modal setVisible call in showWithDevice.
                    dispose();
                }
            });
            buttonClose.setBackground(MainFrame.buttonColor);
            buttonClose.setText(mainframe.getProperty("ButClose"));
            buttonClose.setPreferredSize(new Dimension(75, 25));
        }
        return buttonClose;
    }

    private JScrollPane getJTopPanel() {
        if (jTopPanel == null) {
            jTopPanel = new JScrollPane();
            jTopPanel.setViewportView(getjTableRemoteMEID());
        }
        return jTopPanel;
    }

    public JTable getjTableRemoteMEID() {
        if (jTableRemoteMEID == null) {
            jTableRemoteMEID = new JTable(getDefaultTableRemoteMEID()){

                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    return false;
                }

                // Stretches the table to the viewport's height whenever the viewport is taller
                // than the rows need, so the table's background fills the scroll pane.
                public boolean getScrollableTracksViewportHeight(){
                    Component parent=getParent();
                    if (parent instanceof JViewport) {
                        if (((JViewport)parent).getHeight() > getPreferredSize().height) {
                            return true;
                        } else {
                            return false;
                        }
                    }else{
                        return false;
                    }
                }
            };
            jTableRemoteMEID.addMouseListener(new RemoteMEIDDialog_jTableRemoteMEID_mouseAdapter(this));
            // Column 0 holds the row key. It is hidden by zero width but stays in the model, where
            // getSelectedRemoteMEID reads it. All four widths are set because a column's width is
            // kept between its min and max.
            jTableRemoteMEID.getColumnModel().getColumn(0).setMinWidth(0);
            jTableRemoteMEID.getColumnModel().getColumn(0).setMaxWidth(0);
            jTableRemoteMEID.getColumnModel().getColumn(0).setPreferredWidth(0);
            jTableRemoteMEID.getColumnModel().getColumn(0).setWidth(0);
        }
        return jTableRemoteMEID;
    }

    public DefaultTableModel getDefaultTableRemoteMEID() {
        if (defaultTableModelRemoteMEID == null) {
            defaultTableModelRemoteMEID = new DefaultTableModel(){
                // Every cell is rebuilt from the key by looking up the extent again; when the
                // lookup fails the key column still returns the key and other cells are empty.
                public Object getValueAt(int row, int column) {
                    // Only element 0 of a row, the key, is stored. Column 1 shows ldLvId in
                    // upper-case hex (255 becomes "FF"), and column 2 shows the partition tag.
                    Vector rowVector = (Vector)dataVector.elementAt(row);
                    String key = (String) rowVector.elementAt(0);
                    if (rowVector.size() == 0) return this;
                    MediaExtentId meId = null;
                    // The key is split on "/" ("10/3" becomes ["10","3"]) and looked up on every
                    // call, so each repaint queries again.
                    if ((meId = ToolLib.getRemoteMEID(mainframe,key.split("[/]"))) == null) return column == 0 ? key : null;
                    switch(column) {
                        case 0:
                            return key;
                        case 1:
                            return Long.toHexString(meId.getLdLvId()).toUpperCase();
                        case 2:
                            return meId.getPartitionTag();
                        default:
                            return key;
                    }
                }
            };
            // A null data vector gives zero rows with the column names from ToolLib.
            defaultTableModelRemoteMEID.setDataVector(null,ToolLib.getColRemoteMEID(mainframe));
        }
        return defaultTableModelRemoteMEID;
    }

    private JPopupMenu getJPopupMenu1() {
        if (jPopupMenu1 == null) {
            jPopupMenu1 = new JPopupMenu();
        }
        // Rebuilt on every show. The unassign item is added only when the selected row still
        // resolves to an extent, so the menu can be empty.
        jPopupMenu1.removeAll();
        MediaExtentId meId = getSelectedRemoteMEID();
        if (meId != null) {
            jPopupMenu1.add(getJMenuItmeUnassign());
        }
        return jPopupMenu1;
    }

    public MediaExtentId getSelectedRemoteMEID() {
        MediaExtentId meId = null;
        // -1 means no row is selected, so null is returned.
        if (getjTableRemoteMEID().getSelectedRow() == -1) {
        } else {
          // The view row is used directly as the model row; the table has no sorter or filter
          // installed here, so the two indexes agree.
          String key = (String) getDefaultTableRemoteMEID().getValueAt(getjTableRemoteMEID().getSelectedRow(),0);
          meId = ToolLib.getRemoteMEID(mainframe,key.split("[/]"));
        }
        return meId;
    }

    private JMenuItem getJMenuItmeUnassign() {
        if (jMenuItemUnassign == null) {
            jMenuItemUnassign = new JMenuItem();
            jMenuItemUnassign.setAction(
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        if (getjTableRemoteMEID().getRowCount()==0) {
                            return;
                        }
                        MediaExtentId meId=getSelectedRemoteMEID();
                        if(meId==null){
                            msg.showMessageDialog(mainframe,
                                mainframe.getProperty("RemoteDiskPane_Msg_setRemoteDiskSelectFirst"),
                                mainframe.getProperty("message_title_information"),1);
                            return;
                        }
                        // Only a result of 0 goes ahead with the unassign.
                        int result = msg.showConfirmDialog(
                                     (mainframe.getProperty("RemoteDiskPane_Msg_askUnassignRemoteDisk") + " ?"),
                                     mainframe.getProperty("notificationDialogTitle_Question"), 0, 3);
                        if (result == 0) {
                            try{
                                // On success the table is rebuilt from the device through refresh.
                                // Any exception shows the failure message and leaves the table as
                                // it was.
                                mainframe.getCurrentDevice().realDevice.unSetMediaExtendedHostInfo(meId.source);
                                msg.showMessageDialog(
                                    mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignSuccess")
                                );
                                refresh();
                            }catch(Exception ee){
                                msg.showMessageDialog(
                                    mainframe.getProperty("maintainLdPanel_LdViewPanel_Msg_RemoteLDUnassignFailed")
                                );
                                ee.printStackTrace();
                            }
                        }
                    }
                }
            );
            jMenuItemUnassign.setText(mainframe.getProperty("RemoteDiskPane_menuItem_Unassign"));
        }
        return jMenuItemUnassign;
    }

    /**
     * mainframe and msg are set first because the lazy getters used below need them. The call then
     * fills the rows, rebuilds the content, packs, and blocks in the modal setVisible.
     */
    public void showWithDevice(MainFrame mainframe,Device dev) {
        this.mainframe=mainframe;
        msg=this.mainframe.msg;
        this.setTitle(mainframe.getProperty("configFailedRemoteExtentIDString"));
        initValue();
        getContentPane().removeAll();
        getContentPane().add(getPanelRemoteMEID(), java.awt.BorderLayout.CENTER);
        this.pack();
        this.setVisible(true);
    }

    public void initValue() {
        // Rows are removed from last to first so the remaining indexes stay valid while the loop
        // runs.
        for (int i=getDefaultTableRemoteMEID().getRowCount()-1;i>=0;i--) {
            getDefaultTableRemoteMEID().removeRow(i);
        }
            // 43: media extended host info objects
            ArrayList meList=mainframe.getCurrentDevice().
                realDevice.dataManager.getEIObjects(43);
            Iterator iterator=meList.iterator();
            while(iterator.hasNext()){
                ExtendedHostInfo me=(ExtendedHostInfo)iterator.next();
                // A non-BAT record with ldLvId 10 and partition tag 3, where device 10 has no
                // logical drive, becomes the row "10/3".
                if(
                    (!me.isBAT())&&
                    (mainframe.getCurrentDevice().realDevice.
                    getLogicalDriveObject(me.getLdLvId()
                    )==null)){
                    getDefaultTableRemoteMEID().addRow(new Object[]{
                        new String(me.getLdLvId()+"/"+
                                   me.getPartitionTag())
                    });
                }
            }

    }

    public void refresh(){
        // The device's dummy remote extent ids are initialised before the records are read again.
        // The rest repeats showWithDevice's steps without setVisible, because the dialog is
        // already on screen.
        mainframe.getCurrentDevice().initDummyRemoteExtentID();
        this.initValue();
        getContentPane().removeAll();
        getContentPane().add(getPanelRemoteMEID(), java.awt.BorderLayout.CENTER);
        this.pack();
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * A null event opens nothing. Otherwise the popup opens on the platform popup trigger, on the
     * right button, or on a left click whose point falls in column 0.
     */
    public void jTableRemoteMEID_mouseClicked(MouseEvent e) {
        int col = 0;
        if(e != null) {
            col = getjTableRemoteMEID().columnAtPoint(new Point(e.getX(),e.getY()));
        }
        if(e!=null && ( e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
                        (col == 0 && (e.getButton() == MouseEvent.BUTTON1))   ) ) {
            getJPopupMenu1().show(getjTableRemoteMEID(), e.getX(), e.getY());
        }
    }


}
