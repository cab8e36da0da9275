package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

// Snapshot panel: table context menus and the actions run on the selected
// SAS, BAS and SMS entries, such as creating, extending, deleting, resetting
// and checking space thresholds.
public class SnapshotPane extends JPanel implements JobCreater, SetTextCall {
    MainFrame parent;
    JTable BATTable;
    JTable BASTable;
    JTable SASTable;
    JTable MediaExtentTable;
    public DummySAS selectedSAS = null;
    public DummySASMediaExtent selectedSASMe = null;
    public DummyBAS selectedBAS = null;
    public DummyBAT selectedBAT = null;
    public DummySMS selectedSMS = null;
    public SpaceThresholdFrame spaceFrame;
    public SASSpaceConfigFrame sasspaceFrame;
    public CreateSASFrame sasFrame;
    public CreateBASFrame basFrame;
    JPopupMenu jPopupMenu1 = new JPopupMenu();
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenuItem jMenuItem11 = new JMenuItem();
    JMenuItem jMenuItem12 = new JMenuItem();
    JMenuItem jMenuItem13 = new JMenuItem();
    JMenuItem jMenuItem14 = new JMenuItem();
    JMenuItem jMenuItem15 = new JMenuItem();
    JMenu jMenuBatUnmap = new JMenu();
    JPopupMenu jPopupMenu1_mnu = new JPopupMenu();
    JMenuItem jMenuItem1_mnu = new JMenuItem();
    JMenuItem jMenuItem11_mnu = new JMenuItem();
    JMenuItem jMenuItem12_mnu = new JMenuItem();
    JMenuItem jMenuItem13_mnu = new JMenuItem();
    JMenuItem jMenuItem14_mnu = new JMenuItem();
    JMenuItem jMenuItem15_mnu = new JMenuItem();
    JMenu jMenuBatUnmap_mnu = new JMenu();
    GroupBox groupBoxBAT = new GroupBox();
    JOptionPanel msg;
    int typeToUse;
    SnapshotPane_jPopupMenu1_actionAdapter menu1Action = null;
    ArrayList NeedDelBAT = new ArrayList();

    void BATTable_mouseClicked(MouseEvent e) {
        // The menus are only built when a parent exists, the device supports snapshots, the user
        // level is 0, key show is supported and CommonProperties.isAllOpen is set. Otherwise the
        // click does nothing.
        if (this.parent == null) {
            return;
        }
        if (!this.parent.getCurrentDevice().supportSnapshot
                || this.parent.UserLevel != 0) {
            return;
        }
        if (!this.parent.isKeyShowSupport() || !CommonProperties.isAllOpen) {
            return;
        }
        int selectedIndex = this.BATTable.getSelectedRow();
        int col = 0;
        // A selected row is required even when the click itself lands on a valid row.
        if (selectedIndex == -1 || selectedIndex >= this.BATTable.getRowCount()) {
            return;
        }
        int eIndex = 0;
        if (e != null) {
            eIndex = this.BATTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = this.BATTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        if (eIndex < 0 || eIndex >= this.BATTable.getRowCount()) {
            this.selectedBAT = null;
        } else {
            this.selectedBAT = (DummyBAT) this.BATTable.getModel()
                    .getValueAt(eIndex, 0);
        }
        // If there is no mouse event, or the click falls outside every row, the BAT falls back to
        // the table's selected row.
        if (this.selectedBAT == null && selectedIndex >= 0
                && selectedIndex < this.BATTable.getRowCount()) {
            this.selectedBAT = (DummyBAT) this.BATTable.getModel().getValueAt(
                    selectedIndex, 0);
        }
        // A left double click with snapshot labels enabled returns here. selectedBAT has already
        // been updated, but the menus are left as they were.
        if (e != null && e.getClickCount() == 2 && e.getButton() == 1
                && this.parent
                .getSets("enableSnapshotLabel").equals("true")) {
            return;
        }
        // If no BAT could be resolved, the command menu is hidden instead of keeping items from an
        // earlier selection.
        if (this.selectedBAT == null) {
            this.parent.mnuCmd.setVisible(false);
            return;
        }
        this.jMenuItem1.setEnabled(true);
        this.jMenuItem1_mnu.setEnabled(true);
        // jPopupMenu1_mnu is filled here and then cleared and filled again below. Only the second
        // fill reaches mnuCmd.
        this.jPopupMenu1_mnu.removeAll();
        this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
        if (this.parent.UserLevel == 0 && typeToUse == 0) {
            this.jPopupMenu1_mnu.add(this.jMenuItem11_mnu);
            if (parent.getCurrentDevice().isRedundantEnabled()) {
                this.jPopupMenu1_mnu.add(this.jMenuItem13_mnu);
            }
        }
        this.jPopupMenu1_mnu.add(this.jMenuBatUnmap_mnu);
        this.jPopupMenu1_mnu.add(this.jMenuItem12_mnu);
        Vector mapTo = this.selectedBAT.getLunMap();
        // Both unmap submenus are emptied and hidden on every click. They only reappear when the
        // selected BAT has at least one LUN mapping, so a BAT with no mappings shows no unmap
        // entry.
        this.jMenuBatUnmap.removeAll();
        this.jMenuBatUnmap.setVisible(false);
        this.jMenuBatUnmap_mnu.removeAll();
        this.jMenuBatUnmap_mnu.setVisible(false);
        if (mapTo.size() > 0) {
            for (int i = 0; i < mapTo.size(); i++) {
                int[] data = (int[]) mapTo.get(i);
                JMenuItem mnu_unmap = new JMenuItem();
                JMenuItem unmap = new JMenuItem();
                mnu_unmap.setText("CHL " + data[0] + " / ID " + data[1]
                        + " / LUN " + data[2]);
                unmap.setText("CHL " + data[0] + " / ID " + data[1] + " / LUN "
                        + data[2]);
                // The action command carries the entry's index into getLunMap(). The listener has
                // to read the same vector in the same order to find the CHL/ID/LUN to unmap.
                mnu_unmap.setActionCommand("UNMAP_BAT " + i);
                unmap.setActionCommand("UNMAP_BAT " + i);
                mnu_unmap.addActionListener(this.menu1Action);
                unmap.addActionListener(this.menu1Action);
                this.jMenuBatUnmap_mnu.add(mnu_unmap);
                this.jMenuBatUnmap.add(unmap);
            }
            this.jMenuBatUnmap_mnu.setVisible(true);
            this.jMenuBatUnmap.setVisible(true);
        }
        this.parent.mnuCmd.removeAll();
        // With more than one row selected, both menus are rebuilt to hold only jMenuItem1, and the
        // single-row items added above are dropped. With one row, the context popup and
        // jPopupMenu1_mnu are filled in the same order, so mnuCmd matches the popup.
        if (this.BATTable.getSelectedRowCount() > 1) {
            this.jPopupMenu1_mnu.removeAll();
            this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
            this.jPopupMenu1.removeAll();
            this.jPopupMenu1.add(this.jMenuItem1);
        } else {
            this.jPopupMenu1_mnu.removeAll();
            this.jPopupMenu1_mnu.add(this.jMenuItem1_mnu);
            this.jPopupMenu1.removeAll();
            this.jPopupMenu1.add(this.jMenuItem1);
            if (this.parent.UserLevel == 0 && typeToUse == 0) {
                this.jPopupMenu1.add(this.jMenuItem11);
                this.jPopupMenu1_mnu.add(this.jMenuItem11_mnu);
                if (parent.getCurrentDevice().isRedundantEnabled()) {
                    this.jPopupMenu1.add(this.jMenuItem13);
                    this.jPopupMenu1_mnu.add(this.jMenuItem13_mnu);
                }
            }
            this.jPopupMenu1.add(this.jMenuBatUnmap);
            this.jPopupMenu1.add(this.jMenuItem12);
            if (this.parent.getCurrentDevice().getProductLevel() == 2) {
                if (this.parent.getCurrentDevice().realDevice
                        .isVolCopySupported_EI()) {
                    this.jPopupMenu1.add(this.jMenuItem14);
                    this.jPopupMenu1_mnu.add(this.jMenuItem14_mnu);

                    // Both copies of this item are enabled only when the data service expired-day
                    // value is neither 65534 nor 65535.
                    this.jMenuItem14.setEnabled(parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65534
                            && parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65535);
                    this.jMenuItem14_mnu.setEnabled(parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65534
                            && parent.getCurrentDevice()
                            .getDataServiceExpiredDay() != 65535);
                }
            }
            if(this.parent.getCurrentDevice().realDevice.isVolCopySupported_EI() && this.parent.getCurrentDevice().isSplitMirrorSupported()) {
                this.jPopupMenu1.add(this.jMenuItem15);
                this.jPopupMenu1_mnu.add(this.jMenuItem15_mnu);

                // The same rule as above, applied to the vol-copy expired-day value for the split
                // mirror item.
                this.jMenuItem15.setEnabled(parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65534
                        && parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65535);
                this.jMenuItem15_mnu.setEnabled(parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65534
                        && parent.getCurrentDevice()
                                .getVolCopyExpiredDay() != 65535);

            }
            this.jPopupMenu1_mnu.add(this.jMenuBatUnmap_mnu);
            this.jPopupMenu1_mnu.add(this.jMenuItem12_mnu);
        }
        // NeedDelBAT is rebuilt on every click from all selected rows, using the model value in
        // column 0 of each row. Handlers for multiple selections read this list rather than
        // selectedBAT.
        NeedDelBAT.clear();
        for (int i = 0; i < BATTable.getSelectedRowCount(); i++) {
            NeedDelBAT
                    .add((DummyBAT) this.BATTable.getModel().getValueAt(
                            this.BATTable.getSelectedRows()[i], 0));
        }
        // adding an item to mnuCmd removes it from jPopupMenu1_mnu
        int i = 0;
        // The counter never advances because each add to mnuCmd moves component 0 out of
        // jPopupMenu1_mnu. The loop ends when that popup is empty, so every item it held moves to
        // mnuCmd in order.
        while (i < this.jPopupMenu1_mnu.getComponentCount()) {
            this.parent.mnuCmd
                    .add((JMenuItem) this.jPopupMenu1_mnu.getComponent(0));
        }
        this.parent.mnuCmd.setVisible(true);
        if (e != null) {
            // The popup opens on the platform popup trigger, on a right click, or on a left click
            // in column 0.
            if (e.isPopupTrigger() || e.getButton() == 3
                    || col == 0 && e.getButton() == 1) {
                this.jPopupMenu1.show(this.BATTable, e.getX(), e.getY());
            }
        }
        groupBoxBAT.revalidate();
        groupBoxBAT.repaint();
    }

    /**
     * These helpers act on the current selection. Any exception, including one from no selection,
     * is logged and printed, and the user gets no dialog.
     */
    void clearSuspectDataBASOwnedSAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.crearSuspectDataOwnedSAS();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void recoverBASOwnedSAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.recoverOwnedSAS();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void clearSuspectDataBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.crearSuspectData();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void recoverBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.recover();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void bringOnlineBAS() {
        try {
            DummyBAS dBAS = this.selectedBAS;
            dBAS.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void clearSuspectDataSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.crearSuspectData();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void recoverSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.recover();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void bringOnlineSASME() {
        try {
            DummySASMediaExtent dSasMe = this.selectedSASMe;
            dSasMe.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void bringOnlineSAS() {
        try {
            DummySAS dSAS = this.selectedSAS;
            dSAS.bringOnline();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    void createSAS() {
        sasFrame.setLocation(80, 100);
        sasFrame.setTitle(parent.getProperty("configSnapshot_createSAS"));
        sasFrame.setHostChannelList(parent.getCurrentDevice().HCs, true);
        sasFrame.pack();
        sasFrame.setModal(true);
        sasFrame.show(0);
        sasFrame.setVisible(true);
        // The last row is selected on the assumption that the new SAS is listed last. The BAS and
        // media extent tables are then reloaded for the current selectedSAS.
        this.SASTable
                .changeSelection(this.SASTable.getRowCount() - 1, 0, false, false);
        if (this.selectedSAS != null) {
            this.initSasMeTableModel(this.selectedSAS);
            this.initBasBelongSasTableModel(selectedSAS);
            this.BASTable.revalidate();
            this.BASTable.repaint();
            this.MediaExtentTable.revalidate();
            this.MediaExtentTable.repaint();
        }
    }

    void extendSAS() {
        DummySAS dSAS = null;
        if (this.selectedSAS != null) {
            dSAS = this.selectedSAS;
            // When the SAS already has maxMECount media extents, a warning is shown and the frame
            // is not opened. With no SAS selected, the extend frame still opens.
            if (dSAS.getBelongMediaExtent().size() >= dSAS.getRealSAS().maxMECount) {
                this.msg
                        .showMessageDialog(
                                this.parent
                                        .getProperty("configSnapshot_extendSAS_MediaExtentExcess"),
                                this.parent
                                        .getProperty("MessageTitleWarning"),
                                2);
                return;
            }
        }

        sasFrame.setLocation(80, 100);
        sasFrame.show(1);
        sasFrame.setModal(true);
        sasFrame
                .setTitle(parent.getProperty("configSnapshot_extendSAS"));
        sasFrame.pack();
        sasFrame.setVisible(true);
    }

    void delSAS() {
        final DummySAS delSAS = this.selectedSAS;
        long sasUid = delSAS.getRealSAS().getSASUid();

        DummySASMediaExtent dSASMe = parent.getCurrentDevice()
                .getSASMediaExtentBySAS(sasUid);
        DummyLD dLD;
        DummyLV dLV;
        dLD = this.parent.getCurrentDevice().getLd(dSASMe.getRealSASMediaExtent().getLdLvId());
        dLV = this.parent.getCurrentDevice().getLv(dSASMe.getRealSASMediaExtent().getLdLvId());
        if (delSAS != null) {
            // A SAS that still owns BAS entries cannot be deleted here; delSASWithChild handles
            // that case.
            if (delSAS.getBelongBAS().size() != 0) {
                this.msg.showMessageDialog(this.parent
                                .getProperty("configSnapshot_deleteSASFailed_withChild"),
                        this.parent
                                .getProperty("notificationDialogTitle_Warning"),
                        2);
                return;
            }
            // A SAS referenced by any SMS cannot be deleted. Matching is by identity against the
            // device's SAS lookup for each SMS.
            Iterator i = this.parent.getCurrentDevice().SMSs.values()
                    .iterator();
            while (i.hasNext()) {
                DummySMS dSMS = (DummySMS) i.next();
                if (this.parent.getCurrentDevice().getSAS(
                        dSMS.getRealSMS().getSASUid()) == delSAS) {
                    this.msg.showMessageDialog(
                            this.parent
                                    .getProperty("configSnapshot_delSASHasSMS"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Warning"),
                            2);
                    return;
                }
            }
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(this.parent
                    .getProperty("operateSnapShot_deletingSAS"));
            // The delete runs on a SwingWorker thread. The modal freeze dialog is shown only after
            // start(), because setVisible(true) on a modal dialog blocks this thread until the
            // worker hides it.
            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {
                        parent.m_freezeDlg.setMsg(parent
                                .getProperty("operateSnapShot_deletingSAS"));
                        delSAS.delMe();
                        // Media extents are reloaded after the delete. The backing LD is then
                        // remapped, or the LV is remapped if no LD matched the media extent's id.
                        parent.getCurrentDevice().initDummySAS_ME();
                        if (dLD != null) {
                            dLD.mapping(false);
                        } else if (dLV != null) {
                            dLV.mapping();
                        }
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshot_deleteSASFailed"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                        e.printStackTrace();
                    }
                    // The dialog is hidden on both the success and the failure path. On failure it
                    // is also hidden before the error message, so the message is not shown behind
                    // a modal freeze dialog.
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }

    void delSASWithChild() {
        final DummySAS delSAS = this.selectedSAS;
        if (delSAS != null) {
            Iterator i = this.parent.getCurrentDevice().SMSs.values()
                    .iterator();
            while (i.hasNext()) {
                DummySMS dSMS = (DummySMS) i.next();
                if (this.parent.getCurrentDevice().getSAS(
                        dSMS.getRealSMS().getSASUid()) == delSAS) {
                    this.msg.showMessageDialog(
                            this.parent
                                    .getProperty("configSnapshot_delSASHasSMS"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Warning"),
                            2);
                    return;
                }
            }
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(this.parent
                    .getProperty("operateSnapShot_deletingSAS"));
            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {
                        // Existing BAS entries are first cleared by resetting the SAS. The SAS is
                        // deleted only if no BAS remain after the reset; otherwise the freeze
                        // dialog is closed without deleting.
                        if (delSAS.getBelongBAS().size() > 0) {
                            delSAS.setSASReset();
                        }
                        if (delSAS.getBelongBAS().size() == 0) {
                            delSAS.delMe();
                        }else {
                            parent.m_freezeDlg.setVisible(false);
                        }
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        SASTable.revalidate();
                        SASTable.repaint();
                        MediaExtentTable.revalidate();
                        MediaExtentTable.repaint();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshot_deleteSASFailed"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                        e.printStackTrace();
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }

    void spaceSAS() {
        int index = this.SASTable.getSelectedRow();
        try {
            if (index >= 0) {
                DummyDevice device = this.parent.getCurrentDevice();
                DummySAS sas = this.selectedSAS;
                // The space threshold is re-read from the device before the frame opens, so the
                // frame shows current values. This only runs when the SAS table has a selected
                // row.
                sas.getRealSAS().spaceThres = device.realDevice.getSpaceThreadHold(sas.getRealSAS());
                sasspaceFrame.showIt(sas);
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    void spaceBAS() {
        int index = this.BASTable.getSelectedRow();
        try {
            if (index >= 0) {
                DummyDevice device = this.parent.getCurrentDevice();
                DummyBAS bas = this.selectedBAS;
                // The BAS threshold is refreshed the same way, and only when the BAS table has a
                // selected row.
                bas.getRealBAS().spaceThres = device.realDevice.getSpaceThreadHold(bas.getRealBAS());
                spaceFrame.showIt(bas);
            }
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no SAS is selected, because a BAS is created under the selected SAS.
     */
    void createBAS() {
        DummySAS dSAS = this.selectedSAS;
        if (dSAS != null) {
            basFrame.setLocation(80, 100);
            basFrame.showIt(dSAS);
        }
    }

    private void deleteSMS() {
        DummySMS dSMS = this.selectedSMS;
        if (dSMS != null) {
            // An SMS acting as a source or destination, or with a scheduled SMP, cannot be
            // deleted.
            if (dSMS.isSrcSMS() || dSMS.isDestSMS()
                    || dSMS.isSMPScheduled()) {

                this.msg.showMessageDialog(this.parent
                                .getProperty("configSnapshotPanel_msgDeleteSMSNotAllowed"),
                        this.parent
                                .getProperty("notificationDialogTitle_Warning"),
                        2);
                return;
            }
            int userChoice = this.msg.showConfirmDialog(this.parent
                            .getProperty("configSnapshotPanel_askDelSMS")
                            + " ?",
                    this.parent
                            .getProperty("notificationDialogTitle_Question"),
                    0, 3);
            // A return of 0 from the confirm dialog means yes; any other answer leaves the SMS in
            // place.
            if (userChoice == 0) { // means yes
                try {
                    dSMS.delMe();
                } catch (Exception e) {
                    this.msg.showMessageDialog(this.parent
                                    .getProperty("configSnapshot_deleteSMSFailed"),
                            this.parent
                                    .getProperty("notificationDialogTitle_Error"),
                            0);

                    return;
                }
            }
        } else {
            this.msg.showMessageDialog(this.parent
                            .getProperty("configSnapshotPanel_msgDeleteSMSSelectFirst"),
                    this.parent
                            .getProperty("notificationDialogTitle_Warning"),
                    2);
        }
    }

    void resetSAS() {
        final DummySAS sas = this.selectedSAS;
        // Only code 1 lets the reset go ahead. Codes 2 and 6 show a specific warning, and any
        // other code shows the warning with an empty message.
        int code = sas.getCodeOfCanDoOp("reset");
        String retMsg = "";
        switch (code) {
            case 1: {
                break;
            }
            case 2: {
                retMsg = parent
                        .getProperty("configSnapshot_Msg_ResetSnapshotSet_ImageMapped");
            }
            break;
            case 6: {
                retMsg = parent
                        .getProperty("configSnapshotPanel_msgNoSSToDel");
            }
            break;
            default:
        }
        if (code != 1) {
            this.msg.showMessageDialog(retMsg, this.parent
                            .getProperty("notificationDialogTitle_Warning"),
                    2);
            return;
        }
        // The reset runs on a worker thread behind the modal freeze dialog, using the same
        // start-then-show order as the delete.
        if (sas != null) {
            this.parent.m_freezeDlg.setModal(true);
            this.parent.m_freezeDlg
                    .setMsg(this.parent
                            .getProperty("operateSnapShot_deletingSAS"));

            SwingWorker w = new SwingWorker() {
                public Object construct() {
                    try {

                        sas.setSASReset();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                        parent.m_freezeDlg.setVisible(false);
                        e.printStackTrace();
                        msg
                                .showMessageDialog(
                                        parent
                                                .getProperty("configSnapshotPanel_msgResetSCFail"),
                                        parent
                                                .getProperty("notificationDialogTitle_Error"),
                                        0);
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            w.start();
            parent.m_freezeDlg.setVisible(true);
        }
    }

}
