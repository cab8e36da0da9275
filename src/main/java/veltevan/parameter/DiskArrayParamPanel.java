/*
 * Shows and edits a device's disk array settings: rebuild priority, three write-verify switches
 * and, when the firmware reports support, a maximum drive response timeout and an AV optimization
 * choice. The constructor builds the widgets in jbInit. refresh then reads PAGE41 from the current
 * device and selects the matching combo entries, and setText reloads the localized strings and
 * calls refresh again. The Apply button asks for confirmation and calls ApplySetting, which
 * compares each selection with the page, packs only the changed values into the shared
 * SetPageData, sends it and re-reads the page. maxDriveTimeout, avOptIdx and avOptMap carry what
 * refresh read over to the change checks in ApplySetting.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE41;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class DiskArrayParamPanel extends JPanel implements SetTextCall {
    JLabel l_rebuildPriority = new JLabel();

    JLabel l_verifyOnRebuild = new JLabel();

    JLabel l_verifyOnInit = new JLabel();

    JLabel l_verifyOnNormal = new JLabel();

    JPanel jPanel6 = new JPanel();

    JPanel jPanel7 = new JPanel();

    JPanel jPanel8 = new JPanel();

    JPanel jPanel9 = new JPanel();

    JComboBox cb_verifyOnNormal = new JComboBox();

    JComboBox cb_verifyOnInit = new JComboBox();

    JComboBox cb_verifyOnRebuild = new JComboBox();

    JComboBox cb_rebuildPriority = new JComboBox();

    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();

    FlowLayout flowLayout4 = new FlowLayout();

    FlowLayout flowLayout7 = new FlowLayout();

    FlowLayout flowLayout8 = new FlowLayout();

    FlowLayout flowLayout9 = new FlowLayout();

    /**
     * Timeout values read from the device by ComboBoxMaxResponseTimeout.makeItemStrings, in combo
     * order, so entry i is the value shown at combo index i.
     */
    public int[] timeoutList;

    /**
     * Descriptions read for the AV combo; entry i is the text of combo entry i.
     */
    String[] avOptDesriptor;

    int[] avOptIndex;

    /**
     * Integer key to description String, filled in refresh. ApplySetting searches it both for the
     * selected description and for the current setting's description.
     */
    HashMap avOptMap;

    MainFrame parent;

    JPanel panMaxResponseTimeout = new JPanel();

    JPanel panAvOpt = new JPanel();

    FlowLayout flayMaxResponseTimeout = new FlowLayout();

    FlowLayout flayAvOpt = new FlowLayout();

    JLabel labMaxResponseTimeout = new JLabel();

    JLabel labAvOpt = new JLabel();

    ComboBoxMaxResponseTimeout cbxMaxResponseTimeout = new ComboBoxMaxResponseTimeout();

    ComboAvOptimization cbxAVOpt = new ComboAvOptimization();

    /**
     * Combo index of the timeout the device reported at the last refresh. ApplySetting writes a
     * timeout block only when the current selection differs from it.
     */
    int maxDriveTimeout = 0xffff;

    /**
     * AV value read from the page at the last refresh. It is used both as the AV combo index and
     * as the avOptMap key of the current setting.
     */
    int avOptIdx = 0;

    int avOptSet = 0;

    JPanel panMain = new JPanel();

    JButton butApply = new JButton();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel panButton = new JPanel();

    /**
     * Dialog helper copied from parent in jbInit and used by butApply_actionPerformed.
     */
    JOptionPanel msg;


    /**
     * Order matters: jbInit creates the combos and copies msg, refresh needs those combos, and
     * setText refills the item lists and calls refresh a second time. Any exception is only
     * logged, so a failure leaves a partly built panel instead of stopping construction.
     */
    public DiskArrayParamPanel(MainFrame parent) {
        this.parent = parent;
        try {
            jbInit();
            refresh();
            setText();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }


    void jbInit() throws Exception {
        msg = parent.msg;

        jPanel8.setBackground(MainFrame.secondBackground);
        jPanel8.setMinimumSize(new Dimension(350, 30));
        jPanel8.setPreferredSize(new Dimension(350, 30));
        jPanel8.setLayout(flowLayout8);
        l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
        l_rebuildPriority.setLabelFor(cb_rebuildPriority);
        l_rebuildPriority.setPreferredSize(new Dimension(240, 20));
        l_rebuildPriority.setMinimumSize(new Dimension(240, 20));
        l_rebuildPriority.setMaximumSize(new Dimension(240, 20));
        this.setLayout(borderLayout1);
        cb_verifyOnNormal.setMaximumSize(new Dimension(120, 24));
        cb_verifyOnNormal.setMinimumSize(new Dimension(120, 24));
        cb_verifyOnNormal.setPreferredSize(new Dimension(120, 24));
        cb_verifyOnInit.setMaximumSize(new Dimension(120, 24));
        cb_verifyOnInit.setMinimumSize(new Dimension(120, 24));
        cb_verifyOnInit.setPreferredSize(new Dimension(120, 24));
        cb_verifyOnInit.setActionCommand("comboBoxChanged");
        jPanel7.setLayout(flowLayout7);
        jPanel7.setBackground(MainFrame.secondBackground);
        jPanel7.setMinimumSize(new Dimension(350, 30));
        jPanel7.setPreferredSize(new Dimension(350, 30));
        cb_verifyOnRebuild.setMaximumSize(new Dimension(120, 24));
        cb_verifyOnRebuild.setMinimumSize(new Dimension(120, 24));
        cb_verifyOnRebuild.setPreferredSize(new Dimension(120, 24));
        l_verifyOnRebuild.setMaximumSize(new Dimension(240, 20));
        l_verifyOnRebuild.setMinimumSize(new Dimension(240, 20));
        l_verifyOnRebuild.setPreferredSize(new Dimension(240, 20));
        l_verifyOnRebuild.setLabelFor(cb_verifyOnRebuild);
        l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
        jPanel6.setLayout(flowLayout4);
        jPanel6.setBackground(MainFrame.secondBackground);
        jPanel6.setMaximumSize(new Dimension(32767, 32767));
        jPanel6.setMinimumSize(new Dimension(350, 30));
        jPanel6.setPreferredSize(new Dimension(350, 30));
        flowLayout7.setAlignment(FlowLayout.LEFT);
        flowLayout7.setVgap(0);
        cb_rebuildPriority.setMaximumSize(new Dimension(120, 24));
        cb_rebuildPriority.setMinimumSize(new Dimension(10, 24));
        cb_rebuildPriority.setPreferredSize(new Dimension(120, 24));
        l_verifyOnInit.setPreferredSize(new Dimension(240, 20));
        l_verifyOnInit.setLabelFor(cb_verifyOnInit);
        l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
        flowLayout4.setAlignment(FlowLayout.LEFT);
        flowLayout4.setVgap(0);
        l_verifyOnNormal.setLabelFor(cb_verifyOnNormal);
        l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
        l_verifyOnNormal.setMaximumSize(new Dimension(240, 20));
        l_verifyOnNormal.setMinimumSize(new Dimension(240, 20));
        l_verifyOnNormal.setPreferredSize(new Dimension(240, 20));
        panMain.setLayout(verticalFlowLayout4);
        panMain.setBackground(MainFrame.mainBackground);
        jPanel9.setLayout(flowLayout9);
        jPanel9.setBackground(MainFrame.secondBackground);
        jPanel9.setMinimumSize(new Dimension(350, 30));
        jPanel9.setPreferredSize(new Dimension(350, 30));
        flowLayout9.setAlignment(FlowLayout.LEFT);
        flowLayout9.setVgap(0);
        flowLayout8.setAlignment(FlowLayout.LEFT);
        flowLayout8.setVgap(0);
        verticalFlowLayout4.setVgap(5);
        verticalFlowLayout4.setHgap(3);

        this.setBackground(MainFrame.secondBackground);
        panMaxResponseTimeout.setLayout(flayMaxResponseTimeout);
        panAvOpt.setLayout(flayAvOpt);

        panAvOpt.setBackground(MainFrame.secondBackground);
        panMaxResponseTimeout.setBackground(MainFrame.secondBackground);
        flayMaxResponseTimeout.setAlignment(FlowLayout.LEFT);
        flayAvOpt.setAlignment(FlowLayout.LEFT);
        flayMaxResponseTimeout.setVgap(1);

        labMaxResponseTimeout.setPreferredSize(new Dimension(240, 20));
        labMaxResponseTimeout.setBackground(MainFrame.mainBackground);
        labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");
        labAvOpt.setPreferredSize(new Dimension(240, 20));
        labAvOpt.setBackground(MainFrame.mainBackground);
        labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");

        jPanel6.add(l_rebuildPriority, null);
        jPanel6.add(cb_rebuildPriority, null);
        jPanel7.add(l_verifyOnInit, null);
        jPanel7.add(cb_verifyOnInit, null);
        jPanel8.add(l_verifyOnRebuild, null);
        jPanel8.add(cb_verifyOnRebuild, null);
        jPanel9.add(l_verifyOnNormal, null);
        jPanel9.add(cb_verifyOnNormal, null);
        panMain.add(jPanel6, null);
        panMain.add(jPanel7, null);
        panMain.add(jPanel8, null);
        panMain.add(jPanel9, null);
        // The timeout and AV rows are added to panMain only when the firmware reports support for
        // them; otherwise their panels exist but have no place in this layout.
        if (parent.isFwSupport("Maximum_Drive_Response_Timeout")) {
            cbxMaxResponseTimeout.setPreferredSize(new Dimension(120, 24));
            panMaxResponseTimeout.add(labMaxResponseTimeout, null);
            panMaxResponseTimeout.add(cbxMaxResponseTimeout, null);
            panMain.add(panMaxResponseTimeout, null);
        }

        if (parent.isFwSupport("AV_Optimization_Setting")) {
            cbxAVOpt.setPreferredSize(new Dimension(120, 24));
            panAvOpt.add(labAvOpt, null);
            panAvOpt.add(cbxAVOpt, null);
            panMain.add(panAvOpt, null);
        }
        // The button row is added after the optional rows, so it sits below them in the vertical
        // flow.
        panMain.add(panButton, null);
        butApply.setBackground(MainFrame.buttonColor);
        butApply.setText(parent.getProperty("ButApply"));
        butApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butApply_actionPerformed(e);
            }
        });
        panButton.add(butApply, null);
        panButton.setBackground(MainFrame.secondBackground);

        cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));
        // These default selections do not last: the constructor's setText clears and refills the
        // lists, and refresh then selects what the device reports.
        cb_rebuildPriority.setSelectedIndex(1);

        cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
        cb_verifyOnInit.addItem(parent.getProperty("Enabled"));
        cb_verifyOnInit.setSelectedIndex(0);

        cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
        cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));
        cb_verifyOnRebuild.setSelectedIndex(1);

        cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
        cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));
        cb_verifyOnNormal.setSelectedIndex(0);

        this.add(panMain, BorderLayout.CENTER);
    }


    /**
     * Outside dummy mode, loads PAGE41 from the current device and turns its values into combo
     * indexes. In dummy mode only the timeout and AV combos are refilled, with sample entries.
     */
    public void refresh() {
        if (!parent.dummyMode) {
            PAGE41 page = parent.getCurrentDevice().realDevice.getPage41();
            // The page's rebuild priority index is used directly as the combo index, so the
            // device's order must match the Low, Normal, Improved, High order of addItem.
            cb_rebuildPriority.setSelectedIndex(page.getCurrentRebuildPriIndex());
            // write-verify mode bits: 0 = normal, 1 = init, 2 = rebuild
            int flag = page.getWriteVeriMode();
            // Combo index 0 is Disabled and 1 is Enabled. Example: flag 5 (binary 101) gives
            // normal 1, init 0 and rebuild 1.
            cb_verifyOnNormal.setSelectedIndex(flag & 0x01);
            cb_verifyOnInit.setSelectedIndex((flag & 0x02) >> 1);
            cb_verifyOnRebuild.setSelectedIndex((flag & 0x04) >> 2);

            // Rebuilding the timeout combo here also updates baseIdx, and the subtraction below
            // relies on it, so this call must come first.
            cbxMaxResponseTimeout.makeItemStrings();
            AvOptimizationDescriptor lst = null;
            try {
                // A failure is ignored, and avOptMap then keeps what an earlier refresh stored, or
                // null if none did.
                lst = parent.getCurrentDevice().realDevice.getAvOptDescriptor(4, 1, 5);
                avOptMap = lst.getAvOpMap();
            } catch (Exception e) {
                // do not process
            }
            // The AV combo reads the descriptor again on its own, so its entries and avOptMap come
            // from two separate calls.
            cbxAVOpt.makeItemStrings();
            parent.getCurrentDevice().realDevice.getPage41().getMaximumDriveResponseTimeout();

            // The page value minus baseIdx gives the combo index. ApplySetting adds baseIdx back
            // when writing.
            maxDriveTimeout = page.getMaximumDriveResponseTimeout() - cbxMaxResponseTimeout.baseIdx;
            avOptIdx = page.getAVOptimizationValidOptionDescList();

            try {
                // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1
                // or not less than the item count, for example when the value list could not be
                // read and the combo is empty. The row is then hidden, and ApplySetting skips it
                // because it checks isVisible. An index of -1 does not throw; it only clears the
                // selection.
                cbxMaxResponseTimeout.setSelectedIndex(maxDriveTimeout);
                panMaxResponseTimeout.setVisible(true);
            } catch (Exception ex) {
                panMaxResponseTimeout.setVisible(false);
            }

            try {
                // Same rule as the timeout row: an out-of-range avOptIdx hides the AV row, and
                // ApplySetting then leaves it out.
                cbxAVOpt.setSelectedIndex(avOptIdx);
                panAvOpt.setVisible(true);
            } catch (Exception ex) {
                panAvOpt.setVisible(false);
            }
        } else {
            cbxMaxResponseTimeout.makeItemStrings();
            cbxAVOpt.makeItemStrings();
        }

    }


    /**
     * ApplySetting runs only if the user answers Yes. The follow-up message appears only when
     * ApplySetting returns true.
     */
    void butApply_actionPerformed(ActionEvent e) {
        if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"), parent
                .getProperty("MessageTitleQuestion"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            if (ApplySetting()) {
                msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_1"));
            }
        }
    }


    /**
     * Re-reads PAGE41 and compares it with each selection, adding one data block per changed
     * setting. All blocks are then sent in a single setPageData call. In dummy mode nothing is
     * compared or sent.
     */
    public boolean ApplySetting() {
        if (!parent.dummyMode) {
            PAGE41 page = parent.getCurrentDevice().realDevice.getPage41();
            int flag = page.getWriteVeriMode();
            boolean changed = false;
            SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
            // The SetPageData object is shared through ctlrParameter, so it is cleared first;
            // otherwise blocks from an earlier apply would be sent again.
            pageData.clearPageData();
            // The first two numbers match those used when reading the timeout list and the AV
            // descriptor. Blocks 4 and 5 below match the third argument of those reads.
            pageData.setPageNumber(4, 1);
            if (cb_rebuildPriority.getSelectedIndex() != page.getCurrentRebuildPriIndex()) {
                pageData.addDataBlock(2, 0, cb_rebuildPriority.getSelectedIndex());
                changed = true;
            }
            // The three switches share one value, so if any of them changed, all three are
            // rewritten together. Example: Enabled, Disabled, Enabled gives 1 | 0<<1 | 1<<2 = 5.
            if ((cb_verifyOnNormal.getSelectedIndex() != (flag & 0x01)) ||
                    (cb_verifyOnInit.getSelectedIndex() != ((flag & 0x02) >> 1)) ||
                    (cb_verifyOnRebuild.getSelectedIndex() != ((flag & 0x04) >> 2))) {
                int dataValue =
                        cb_verifyOnNormal.getSelectedIndex() | (cb_verifyOnInit.getSelectedIndex() << 1) |
                                (cb_verifyOnRebuild.getSelectedIndex() << 2);
                pageData.addDataBlock(3, 7, dataValue);
                changed = true;
            }
            if (panMaxResponseTimeout.isVisible() && cbxMaxResponseTimeout.getSelectedIndex() != maxDriveTimeout) {
                // Reverses the subtraction done in refresh. With baseIdx 2 and combo index 3, the
                // value written is 5.
                int dataValue = cbxMaxResponseTimeout.baseIdx + cbxMaxResponseTimeout.getSelectedIndex();
                pageData.addDataBlock(4, 0, dataValue);
                changed = true;
            }
            // This can be null when nothing is selected in the AV combo. No AV block is then
            // written.
            String curAvOpDesc = (String) (cbxAVOpt.getSelectedItem());
            int curAvOpIndex = 0;
            String avOpDescSetting = "";
            // Visits every map entry. The key whose description equals the selected text (ignoring
            // case) becomes curAvOpIndex, and the description stored under avOptIdx becomes
            // avOpDescSetting. If no description matches, curAvOpIndex stays 0. If several keys
            // share a description, the one visited last wins, and HashMap gives no fixed order.
            if (panAvOpt.isVisible()) {
                Iterator i = avOptMap.keySet().iterator();
                Integer index;
                while (i.hasNext()) {
                    index = ((Integer) (i.next()));
                    if (((String) avOptMap.get(index)).equalsIgnoreCase(curAvOpDesc)) {
                        curAvOpIndex = index.intValue();
                    }
                    if (avOptIdx == index.intValue()) {
                        avOpDescSetting = (String) avOptMap.get(index);
                    }
                }
            }
            // The key is written only when the selected text differs from the current setting's
            // text, so reselecting the same option sends nothing.
            if (panAvOpt.isVisible() && curAvOpDesc != null && (!curAvOpDesc.equalsIgnoreCase(avOpDescSetting))) {
                pageData.addDataBlock(5, 0, curAvOpIndex);
                changed = true;
            }
            // When no setting changed, no request is sent at all.
            if (changed) {
                try {
                    parent.getCurrentDevice().realDevice.setPageData(pageData);
                    maxDriveTimeout = cbxMaxResponseTimeout.getSelectedIndex();
                    // Re-reading and refreshing makes the combos and the saved comparison values
                    // match what the device now holds.
                    page = (PAGE41) page.refreshData();
                    refresh();
                } catch (EIException eiEx) {
                    Tool.printDebugMsg(eiEx);
                    eiEx.printStackTrace();
                } catch (AgentException agEx) {
                    Tool.printDebugMsg(agEx);
                    agEx.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * Reloads label texts, tooltips and the fixed combo entries from parent.getProperty, then
     * calls refresh to restore selections from the device, because removeAllItems clears them. In
     * dummy mode refresh does not reselect these four lists. Each one ends on its first entry,
     * because DefaultComboBoxModel selects an item added to an empty model.
     */
    public void setText() {
        labAvOpt.setText(parent.getProperty("DiskArrayPaneAvOptimization") + ":");
        l_rebuildPriority.setText(parent.getProperty("DiskArrayPaneRebuildPri") + ":");
        l_verifyOnRebuild.setText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":");
        l_verifyOnInit.setText(parent.getProperty("DiskArrayPaneWriteVerifyInit") + ":");
        l_verifyOnNormal.setText(parent.getProperty("DiskArrayPaneWriteVerifyNormal") + ":");
        labMaxResponseTimeout.setText(parent.getProperty("DiskArrayPaneMaxResponseTimeout") + ":");

        labAvOpt.setToolTipText(parent.getProperty("DiskArrayPaneAvOptimization"));
        l_rebuildPriority.setToolTipText(parent.getProperty("DiskArrayPaneRebuildPri"));
        l_verifyOnRebuild.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyRebuild"));
        l_verifyOnInit.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyInit"));
        l_verifyOnNormal.setToolTipText(parent.getProperty("DiskArrayPaneWriteVerifyNormal"));
        labMaxResponseTimeout.setToolTipText(parent.getProperty("DiskArrayPaneMaxResponseTimeout"));

        cb_rebuildPriority.removeAllItems();
        cb_rebuildPriority.addItem(parent.getProperty("PriorityLow"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityNormal"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityImproved"));
        cb_rebuildPriority.addItem(parent.getProperty("PriorityHigh"));

        cb_verifyOnInit.removeAllItems();
        cb_verifyOnInit.addItem(parent.getProperty("Disabled"));
        cb_verifyOnInit.addItem(parent.getProperty("Enabled"));

        cb_verifyOnRebuild.removeAllItems();
        cb_verifyOnRebuild.addItem(parent.getProperty("Disabled"));
        cb_verifyOnRebuild.addItem(parent.getProperty("Enabled"));

        cb_verifyOnNormal.removeAllItems();
        cb_verifyOnNormal.addItem(parent.getProperty("Disabled"));
        cb_verifyOnNormal.addItem(parent.getProperty("Enabled"));

        butApply.setText(parent.getProperty("ButApply"));
        refresh();
    }


    /**
     * Lists the drive response timeouts the device allows. baseIdx is the device value that
     * corresponds to combo index 0.
     */
    class ComboBoxMaxResponseTimeout extends MyComboBox implements SetTextCall {
        public int baseIdx = 0;


        public void makeItemStrings() {
            // Items are removed first, so if the read below fails the combo stays empty and
            // baseIdx keeps its previous value.
            removeAllItems();
            if (parent.dummyMode) {
                // Three sample values plus a leading Disable entry make four items. String.valueOf
                // prints the values in decimal, and baseIdx is left unchanged.
                valueList = new int[3];
                valueList[0] = 0xa0;
                valueList[1] = 0x140;
                valueList[2] = 0x280;
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disable");
                for (int i = 0; i < valueList.length; i++) {
                    itemStrings[i + 1] = String.valueOf(valueList[i]);
                }
                for (int i = 0; i < itemStrings.length; i++) {
                    addItem(itemStrings[i]);
                }
            } else {
                ValidValueList lst = null;
                try {
                    lst = parent.getCurrentDevice().realDevice.getPageDataValueList(4, 1, 4);
                    baseIdx = lst.getBaseIndex();

                    timeoutList = lst.getValueList();
                    for (int i = 0; i < timeoutList.length; i++) {
                        // A list value of 0xffff is shown as the Disable entry; every other value
                        // gets an ms suffix. Items follow timeoutList order, so combo index i
                        // stands for timeoutList[i].
                        if (timeoutList[i] == 0xffff) {
                            addItem(parent.getProperty("Disable"));
                        } else {
                            addItem(String.valueOf(timeoutList[i]) + " (ms)");
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }


        @Override
        public void setText() {
            // Rebuilding the items picks up the current localized Disable text, but it also clears
            // the selection.
            makeItemStrings();
        }
    }


    /**
     * Lists the AV optimization descriptions the device offers, in descriptor order.
     */
    class ComboAvOptimization extends MyComboBox implements SetTextCall {
        public int baseIdx = 0;


        public void makeItemStrings() {
            removeAllItems();
            if (parent.dummyMode) {
                // Dummy mode shows three items: Disable followed by two fixed labels. valueList is
                // sized to two entries, which stay zero.
                valueList = new int[2];
                itemStrings = new String[valueList.length + 1];
                itemStrings[0] = parent.getProperty("Disable");
                itemStrings[1] = "Fewer Streaming";
                itemStrings[2] = "Multiple Streaming";

                for (int i = 0; i < itemStrings.length; i++) {
                    addItem(itemStrings[i]);
                }
            } else {
                AvOptimizationDescriptor lst = null;
                try {
                    lst = parent.getCurrentDevice().realDevice.getAvOptDescriptor(4, 1, 5);
                    // Also stores the descriptions and option indexes in the panel's fields. On
                    // failure the combo stays empty, and refresh then hides the AV row, unless
                    // avOptIdx is -1.
                    avOptDesriptor = lst.getValueList();
                    avOptIndex = lst.getOpIdx();


                    for (int i = 0; i < avOptDesriptor.length; i++) {
                        addItem(String.valueOf(avOptDesriptor[i]));
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }


        @Override
        public void setText() {
            makeItemStrings();
        }
    }

}
