package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends JPanel implements JobCreater, SetTextCall {
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;

    MainFrame parent;

    JTable SMSTable;
    JTable MediaExtentTable;

    public DummySAS selectedSAS = null;
    public DummySASMediaExtent selectedSASMe = null;
    public DummySMS selectedSMS = null;

    JPopupMenu jPopupMenuSMS = new JPopupMenu();

    JOptionPanel msg;

    GroupBox groupBoxSAS = new GroupBox();
    GroupBox groupBoxSasMe = new GroupBox();
    JScrollPane jScrollPaneSAS = new JScrollPane();
    JScrollPane jScrollPaneSasMe = new JScrollPane();

    // Tree selection
    /** user maintenance or configuration(system level) */
    int typeToUse;

    private static Component getSplitDivider(JSplitPane pane) {
        Component left = pane.getLeftComponent();
        Component right = pane.getRightComponent();
        Component cur;

        for(int i=0;i<pane.getComponentCount();i++) {
            cur = pane.getComponent(i);
            if((cur != left) && (cur != right)) {
                return cur;

            }

        }

        return null;

    }

    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree)e.getSource();
            DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();

            // Returns unless a node is selected and its label matches the string for the current
            // mode: mode 0 expects the maintenance label and mode 1 the configuration label. Any
            // other node leaves the pane untouched.
            if (tempNode == null || !((typeToUse == 0 && tempNode.getUserObject().equals(parent.getProperty("maintainSnapshotString"))) ||
                             (typeToUse == 1 && tempNode.getUserObject().equals(parent.getProperty("configSnapshotString")))) )
                return;

            // Maintenance mode accepts UserLevel 0 or 1, while configuration mode accepts only
            // UserLevel 0. Other levels select the node without showing the pane.
            if( (typeToUse == 0 && (parent.UserLevel <= 1 && parent.UserLevel >= 0)) ||
                    (typeToUse == 1 && parent.UserLevel == 0)) {
                //first lock all and add SnapshotPane to actionViewPane
                parent.setCursorStartWait();
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon(
                                                       "loadingGif"));
                // reinit() and the viewport swap run on the SwingWorker thread while the modal
                // loading dialog blocks input. The finally block always hides the dialog and
                // restores the cursor, even when reinit throws.
                new SwingWorker() {
                    public Object construct() {
                        try {
                            reinit();
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(
                                    SnapshotPane.this);
                            SnapshotPane.this.repaint();
                        }
                        catch (Exception e) {
                            Tool.printDebugMsg(e);
                        }
                        finally {
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }
                        return this;
                    }
                }.start();
                // The dialog is shown after start() because setVisible on a modal dialog blocks
                // this thread until the worker's finally block hides it. Calling it before start()
                // would leave the worker unstarted until the dialog closed.
                parent.m_loadingDlg.setVisible(true);
            }

         }
    }

    /*************getter functions*****************/
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }
    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /*************functions**********************/
    public void reinitBelongSASTables() {
        if(selectedSAS != null) {
            initBasBelongSasTableModel(selectedSAS);
            initSasMeTableModel(selectedSAS);
            if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                initSMSTableModel(selectedSAS);
        }
        else {
            initBasBelongSasTableModel(null);
            initSasMeTableModel(null);
            if(parent.getCurrentDevice().realDevice.isVolCopySupported_EI())
                initSMSTableModel(null);
        }
    }

    public void initSasMeTableModel(DummySAS dSAS) {


        Vector data = (parent.getCurrentDevice().tabmodMediaExtent).
            getDataVector();
        // This table is also cleared in place; on null it fires a change so the view empties.
        data.clear();

        if (dSAS == null) {
            (parent.getCurrentDevice().tabmodMediaExtent).
                fireTableDataChanged();
            return;
        }

        ArrayList SasMes = dSAS.getBelongMediaExtent();

        // An empty list returns before firing a change, so the cleared model is not announced to
        // the view.
        if (SasMes.size() == 0) {
            return;
        }

        for (int j = 0; j < SasMes.size(); j++) {
            Vector rowData = new Vector();
            DummySASMediaExtent dSASMe = (DummySASMediaExtent) SasMes.get(j);

            if(!dSASMe.deleting) {
                rowData.addElement(dSASMe.getRealSASMediaExtent().
                                    getMediaExtentUid());
                rowData.addElement(dSASMe.getRealSASMediaExtent().
                             getSASUid());
                rowData.addElement(String.valueOf(dSASMe.getRealSASMediaExtent().
                             getMediaExtentIndexInSAS()));
                rowData.addElement(dSASMe
                                   .
                                   getRealSASMediaExtent().
                                   getMediaExtendIdString());
                rowData.addElement(dSASMe.getStatusString());
                rowData.addElement(String.
                             valueOf(dSASMe.getRealSASMediaExtent().getLogicalOffsetOfBaseOfMediaExtent()));
                rowData.addElement(String.
                             valueOf(dSASMe.getRealSASMediaExtent().getMediaExtentSize()));
           }

            if (rowData.size() > 0) {
                data.add(rowData);
            }
        }
        (parent.getCurrentDevice().tabmodMediaExtent).fireTableDataChanged();

    }

    public JTable getSASMeTable() {
        return MediaExtentTable;
    }

    public JTable getSMSTable() {
        return SMSTable;
    }

    public void initSMSTableModel(DummySAS dSAS) {

        ArrayList SMSs;

        if (dSAS == null) {
            Vector data = ( (DefaultTableModel) SMSTable.getModel()).
                getDataVector();
            data.clear();
            ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

            return;
        }
        SMSs = dSAS.getBelongSMS();

        Vector data = ( (DefaultTableModel) SMSTable.getModel()).getDataVector();
        data.clear();
        ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

        if ( SMSs.size() == 0) {
             return;
        }

        for (Iterator i = SMSs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummySMS tmpSMS = (DummySMS) i.next();
            // The inner loop runs once per SMS column definition, yet every pass appends all six
            // cells. With two entries in colSMS one SMS therefore fills twelve cells; the skip
            // checks only make the row empty so it is dropped below.
            for (int cc = 0; cc < parent.getCurrentDevice().colSMS.size(); cc++) {
                if(tmpSMS.deleting)
                    continue;
                //skip SMS that have a source BAT
                if(tmpSMS.getSrcBAT() != null)
                    continue;
		// A local SMS that has a destination BAS is hidden; remote ones with a destination are
		// still listed.
		if(tmpSMS.getDestBAS() != null && !tmpSMS.getRealSMS().isRemote())
		    continue;

                row.addElement(tmpSMS.getRealSMS().getSMSUid());
		row.addElement(tmpSMS.getRealSMS().getSASUid());
                row.addElement(tmpSMS.getRealSMS().getSMSIdString());
                row.addElement(tmpSMS.getRealSMS().getLdLvIdString());
                // A partition index of -1 appears as "N/A" and any other value as an Integer, so
                // this column mixes String and Integer values.
                row.addElement(tmpSMS.getRealSMS().getPartitionIndex() != -1 ?
                               Integer.valueOf(tmpSMS.getRealSMS().getPartitionIndex()) : "N/A");
                row.addElement(tmpSMS.getRealSMS().getSASIdString());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }

        ( (DefaultTableModel) SMSTable.getModel()).fireTableDataChanged();

    }



    public void initBasBelongSasTableModel(DummySAS dSAS) {

        if (dSAS == null) {
            (parent.getCurrentDevice().tabmodBasBelongSas).
                         getDataVector().clear();
            (parent.getCurrentDevice().tabmodBasBelongSas).
                fireTableDataChanged();
            return;
        }

        ArrayList BASs = dSAS.getBelongBAS();

        Vector data = (parent.getCurrentDevice().tabmodBasBelongSas).
            getDataVector();

        data.clear();

        for (Iterator i = BASs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummyBAS tmpBAS = (DummyBAS) i.next();
            // As in the SMS table, each colBAS entry adds the whole set of twelve cells again. A
            // BAS that is deleting or not for local use yields an empty row, which is not added.
            for (int cc = 0; cc < parent.getCurrentDevice().colBAS.size(); cc++) {
                if(tmpBAS.deleting)
                    continue;
                //only display BAS for local use
                if(!tmpBAS.getRealBAS().isBASForLocalUse())
                    continue;

                // The DummyBAS object itself sits in column 0, so code reading cell 0 gets the
                // object and not an id. Column 1 is a blank placeholder.
                row.addElement(tmpBAS);
                row.addElement(" ");
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getBASIdString()));
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getSASIdString()));
                row.addElement(tmpBAS.getRealBAS().getName());
                row.addElement(tmpBAS.getRealBAS().getLdLvIdString());
                row.addElement(tmpBAS.getRealBAS().getPartitionIndex() != -1 ?
                                new Integer(tmpBAS.getRealBAS().getPartitionIndex())
                                : new String("N/A"));
                // Shown as "current / max", for example 3 active valid BATs against a global
                // maximum of 8 reads "3 / 8".
                row.addElement(String.valueOf(tmpBAS.getRealBAS().getCurrentActivatedAndValidBATCnt()) + " / " + tmpBAS.getGlobalMaxActBATCount());
                row.addElement(tmpBAS.getRealBAS().isActive() ? "Yes" : "No");
                Vector mapTo = tmpBAS.getLunMap();
                if(mapTo.size() > 0) {
                    row.addElement("Y");
                }
                else {
                    row.addElement("N");
                }
                row.addElement(tmpBAS.getRealBAS().getComment());
                row.addElement(tmpBAS.getMountStateString());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }

        (parent.getCurrentDevice().tabmodBasBelongSas).fireTableDataChanged();

    }


    public void initBATTableModel(DummyBAS dBAS) {
        ArrayList belongBATs;
        DummyBAT dbat;

        // A null BAS returns at once, leaving the BAT table's previous rows in place, unlike the
        // other init methods, which clear their table on null.
        if (dBAS == null) {
            return;
        }

        belongBATs = new ArrayList();
        for (Iterator i = parent.getCurrentDevice().BATs.values().iterator(); i.hasNext(); ) {
            dbat = (DummyBAT)i.next();
            // BATs are matched to the BAS by comparing uids with ==.
            if (dbat.getRealBAT().getBASUid() == dBAS.getRealBAS().getBASUid() && !dbat.deleting) {
                belongBATs.add(dbat);
            }
        }

        SnapshotComparator comparator = new SnapshotComparator("batIndex");
        Collections.sort(belongBATs, comparator);

        // A HashMap containing all BATs which are created by schedulers;
        // an ArrayList containing all BATs which are created manually
        HashMap batsByScheduler = new HashMap();  // <String batID, DummyBAT dbat>;
        ArrayList batsByManual = new ArrayList(); // <DummyBAT dbat>;

    	// The schedule list is refreshed only when an NDMP server is connected. Failures are
    	// ignored so the table can still be built from the current data.
    	if (parent.getCurrentDevice().connectedNdmpServer) {
	        try {
	            // The update method will force to update the schedule list
	            parent.getCurrentDevice().updateSchedules();
	        }
	        catch (Exception ex) {
	        }
    	}

        // BATs with both a name and a comment count as created by a scheduler.
    	for (Iterator i = belongBATs.iterator(); i.hasNext(); ) {
    		DummyBAT tmp = (DummyBAT)i.next();
    		// Both name and comment must be non-empty. A BAT with only one of them falls into the
    		// manual group.
    		if (tmp.getRealBAT().getName().length() > 0 && tmp.getRealBAT().getComment().length() > 0) {
    			// The map is keyed by BAT id string, so two BATs sharing an id keep only the later
    			// one, and the earlier one is then counted as manual.
    			batsByScheduler.put(tmp.getRealBAT().getBATIdString(), tmp);
    		}
    	}
    	// All other BATs count as created manually.
    	for (Iterator i = belongBATs.iterator(); i.hasNext(); ) {
    		DummyBAT bat = (DummyBAT)i.next();
    		// containsValue scans the whole map, so this split costs about n² comparisons for n
    		// BATs.
    		if (!batsByScheduler.containsValue(bat)) {
    			batsByManual.add(bat);
    		}
    	}

        // Based on the users selection in the radio buttons, set list of BAT to be displayed.
        ArrayList BATs = null;
        // If none of the three radio buttons is selected, BATs stays null and the loop below
        // throws a NullPointerException.
        if (rb_AllBAT.isSelected()) {
        	BATs = belongBATs;
        } else if (rb_Manual.isSelected()) {
        	ArrayList batsByManualSorted = new ArrayList();
        	for (Iterator i = batsByManual.iterator(); i.hasNext(); ) {
        		batsByManualSorted.add((DummyBAT)i.next());
        	}
            Collections.sort(batsByManualSorted, comparator);
        	BATs = batsByManualSorted;
        } else if (rb_Scheduling.isSelected()) {
        	ArrayList batsBySchedulerSorted = new ArrayList();
        	for (Iterator i = batsByScheduler.values().iterator(); i.hasNext(); ) {
        		batsBySchedulerSorted.add((DummyBAT)i.next());
        	}
            Collections.sort(batsBySchedulerSorted, comparator);
        	BATs = batsBySchedulerSorted;
        }

        Vector data = (parent.getCurrentDevice().tabmodBAT).getDataVector();
        data.clear();

        for (Iterator i = BATs.iterator(); i.hasNext(); ) {
            Vector row = new Vector();
            DummyBAT tmpBAT = (DummyBAT)i.next();
            for (int cc = 0; cc < parent.getCurrentDevice().colBAT.size(); cc++) {
                // A BAT is listed only if it is active or has a positive actual time, is not
                // deleting, and has a positive create time. Otherwise the row stays empty and is
                // dropped.
                if (!(tmpBAT.getRealBAT().isActive() || tmpBAT.getRealBAT().getActActualTime() > 0) ||
                    tmpBAT.deleting || tmpBAT.getRealBAT().getCreateTime() <= 0) {
                    continue;
                }
                row.addElement(tmpBAT);
                row.addElement(" ");
                row.addElement(String.valueOf(tmpBAT.getRealBAT().getIndexOfBAT()));
                row.addElement(tmpBAT.getRealBAT().getBATIdString());
                row.addElement(tmpBAT.getRealBAT().getBASIdString());
                row.addElement(tmpBAT.getRealBAT().getName());
                // A non-zero schedule time adds "+" after the actual time, for example 1200 shows
                // as "1200+".
                if (tmpBAT.getRealBAT().getActScheduleTime() != 0) {
                	row.addElement(tmpBAT.getRealBAT().getActActualTime()+"+");
                } else {
                	row.addElement(String.valueOf(tmpBAT.getRealBAT().getActActualTime()));
                }
                row.addElement(String.valueOf(tmpBAT.getRealBAT().getLastModifyTime()));

                Vector mapTo = tmpBAT.getLunMap();
                if(mapTo.size() > 0) {
                    row.addElement("Y");
                }
                else {
                    row.addElement("N");
                }
                row.addElement(tmpBAT.getRealBAT().getComment());
            }
            if (row.size() > 0) {
                data.add(row);
            }
        }
        (parent.getCurrentDevice().tabmodBAT).fireTableDataChanged();
    }

    /*************actions**********************/
    void closeSasMeDetails_actionPerformed(ActionEvent e) {
        groupBoxSasMe.removeAll();
        groupBoxSasMe.add(jScrollPaneSasMe);
        groupBoxSasMe.setPreferredSize(new Dimension(200, 200));
        groupBoxSasMe.revalidate();
        groupBoxSasMe.repaint();
    }

    void closeSASDetails_actionPerformed(ActionEvent e) {
        groupBoxSAS.removeAll();
        groupBoxSAS.add(jScrollPaneSAS);
        groupBoxSAS.setPreferredSize(new Dimension(200, 200));
        groupBoxSAS.revalidate();
        groupBoxSAS.repaint();
    }

    public void SMSTable_mouseClicked(MouseEvent e) {
        int selectedIndex = SMSTable.getSelectedRow();
        // The adjusted selectedIndex is never read again in this method.
        if (selectedIndex == -1 ||
            selectedIndex >= SMSTable.getRowCount())
            selectedIndex = 0;
        int col = 0;
        int eIndex = 0;
        if (e != null) {
            eIndex = SMSTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = SMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        else
            eIndex = 0;

        // The clicked row is selected before the popup check so the menu acts on the row under the
        // cursor. With a null event, row 0 and column 0 are selected.
        SMSTable.changeSelection(eIndex, col, false, false);

        // Button 3 is accepted alongside isPopupTrigger because the trigger flag depends on
        // platform and on whether the press or release event is delivered.
        if (e != null && (e.isPopupTrigger() || e.getButton() == 3) && //right
            (eIndex >= 0 && eIndex < SMSTable.getRowCount())) {
            for(Iterator i = parent.getCurrentDevice().SMSs.values().iterator();i.hasNext();) {
                DummySMS tempSMS = (DummySMS)(i.next());
                // Column 0 is parsed as a long SMS uid and compared with every SMS on the device.
                // If nothing matches, selectedSMS keeps its earlier value while the popup is still
                // shown.
                if(tempSMS.getRealSMS().getSMSUid() == Long.valueOf(SMSTable.getModel().getValueAt(eIndex, 0).toString()).longValue()) {
                     selectedSMS = tempSMS;
                     break;
                }
            }
            jPopupMenuSMS.show(SMSTable, e.getX(), e.getY());
        }
        return;
    }

    public void SASMeTable_mouseClicked(MouseEvent e) {
        int selectedIndex = MediaExtentTable.getSelectedRow();
        if (selectedIndex == -1 ||
            selectedIndex >= MediaExtentTable.getRowCount())
            selectedIndex = 0;

        int col = 0;
        int eIndex = 0;
        if (e != null) {
            eIndex = MediaExtentTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = MediaExtentTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        else
            eIndex = 0;

        MediaExtentTable.changeSelection(eIndex, col, false, false);

        if (eIndex >= 0 && eIndex < MediaExtentTable.getRowCount()) {
            // The cast expects column 0 to hold a DummySASMediaExtent object, but
            // initSasMeTableModel puts the media extent uid there.
            selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().getValueAt(eIndex, 0);
        }
        else {
            selectedSASMe = null;
        }

        // If the clicked point is outside the rows, the previous table selection is used instead.
        // That selection was set to row 0 when nothing was selected.
        if (selectedSASMe == null &&
            (selectedIndex >= 0 &&
             selectedIndex < MediaExtentTable.getRowCount())) {
            selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().
                getValueAt(selectedIndex, 0);
        }

        return;

    }

    //secrete for reset SAS
    String secreteWord = "";
    String secreteAnswer = "resetbart";
    public void SASTable_mousePressed(MouseEvent e) {
        // Every press clears secreteWord, so the text must be built up between a press and its
        // release for the match below.
        secreteWord = "";
    }

    public void SASTable_mouseReleased(MouseEvent e) {
        // The match ignores case, and the reset still needs a Yes in the confirm dialog.
        if(secreteWord.equalsIgnoreCase(secreteAnswer) ) {
            if (msg.
                    showConfirmDialog(parent.
                                       getProperty("configSnapshotPanel_askResetSC"),
                                       parent.
                                       getProperty(
                            "notificationDialogTitle_Question"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) ==
                    JOptionPane.YES_OPTION) {
                resetSAS();
            }
        }
    }
    
    JRadioButton rb_AllBAT = new JRadioButton();
    JRadioButton rb_Manual = new JRadioButton();
    JRadioButton rb_Scheduling = new JRadioButton();
    
}
