/*
 * Builds a panel of redundant-controller settings and keeps it in step with one mode-flag word
 * read from the current device. jbInit lays out labels and combo boxes once and shows some rows
 * only when a feature switch or firmware check allows it. refresh() decodes the flag word into
 * combo selections. Apply rebuilds the word from those selections, asks the user to confirm, and
 * sends only the changed bits to the device through ApplySetting. setText() reloads the localized
 * item lists and then calls refresh(), because emptying a combo loses its selection.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;
import jalterix.data.PAGE52;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

public class RedundantParameterPanel
    extends JPanel implements SetTextCall
{
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel panRedundantWritePolicy = new JPanel();
    JPanel panRedundantRs232 = new JPanel();
    JPanel panRccType = new JPanel();
    JLabel labRccTypeValue = new JLabel();
    JLabel labRedundantRs232 = new JLabel();
    JLabel labRedundantWritePolicy = new JLabel();
    JLabel labRccType = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    FlowLayout flowLayout3 = new FlowLayout();
    JPanel panButton = new JPanel();
    JButton butApply = new JButton();
    JComboBox cbRedundantRs232 = new JComboBox();
    /**
     * Its item count is two or three, chosen when makeItemStrings runs, so each place that reads
     * or sets its index must use the same mode test.
     */
    cBoxWritePolicy cboxRedundantWritePolicy = new cBoxWritePolicy();
    /**
     * Supplies the current device, localized strings, feature switches, dialogs and dummyMode; it
     * is dereferenced throughout, so it must not be null.
     */
    MainFrame mainFrame;

    //controller assign and lun assign
    int rccChanelType;
    /**
     * The flag word last read from the device; refresh() overwrites it, and
     * butApply_actionPerformed compares its edited copy against it to find the changed bits.
     */
    int modeFlags;
    JPanel panCtlrAssign = new JPanel();
    JPanel panLdAssign = new JPanel();
    FlowLayout flayCtlrAssign = new FlowLayout();
    FlowLayout flayLdAssign = new FlowLayout();
    JLabel labCtlrAssign = new JLabel();
    JLabel labLdAssign = new JLabel();
    JComboBox cbxCtlrAssign = new JComboBox();
    JComboBox cbxLdAssign = new JComboBox();
    FlowLayout flayCacheSync = new FlowLayout();
    JPanel panHostFail = new JPanel();
    JLabel labHostFail = new JLabel();
    JComboBox cbxHostFail = new JComboBox();
    FlowLayout flayHostFail = new FlowLayout();

    //adaptive write policy
    JPanel panAdaptivePolicy = new JPanel();
    FlowLayout flayAdaptivePolicy = new FlowLayout();
    JLabel labAdaptivePolicy = new JLabel();
    JComboBox cbxAdaptivePolicy = new JComboBox();

    //remote redundant controller
    JPanel panRemoteRedundantCtlr = new JPanel();
    JLabel labRemoteRedundant = new JLabel();
    JComboBox cbxRemoteRedundant = new JComboBox();
    FlowLayout flayRemoteRedundantCtlr = new FlowLayout();

    /**
     * Order matters: jbInit creates the combo items, refresh() can only select indexes that exist,
     * and setText() rebuilds the items and then calls refresh() again; any exception is logged and
     * the panel is left partly built.
     */
    public RedundantParameterPanel(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        try
        {
            jbInit();
            refresh();
            setText();
        }
        catch(Exception e)
        {
        	Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(verticalFlowLayout1);
        this.setBackground(MainFrame.secondBackground);

        // A value of 0 shows RS 232 and 1 looks at channel types; any other value leaves the type
        // label empty.
        rccChanelType = mainFrame.getCurrentDevice().ctlrParameter.getRedundantParameterRccType();
        // Stays 0 when the device has no RCC channels, which sends the code below to the
        // host-channel check.
        int rccType = 0;
        // only the first RCC channel is examined
        Iterator i = mainFrame.getCurrentDevice().RCs.values().iterator();
        if(i.hasNext())
        {
            DummyChannel rcch = (DummyChannel)i.next();
            rccType = rcch.getChannelType();
        }
        // The label text depends on two levels: rccChanelType picks RS 232 or a channel lookup,
        // and in the lookup the first RCC channel's type decides first. For example, rccChanelType
        // 1 with an RCC type of 18 shows "PCI-E Channel"; with type 0 the first host channel
        // decides, where 0 gives SCSI and 2 gives Fibre.
        if(rccChanelType == 0)
        {
            labRccTypeValue.setText("<html><font color=\"blue\">" + "RS 232" +
                                    "</font></htm>");
        }
        else if(rccChanelType == 1)
        {
            if(rccType == 4)
            {
                labRccTypeValue.setText("<html><font color=\"blue\">" +
                                        "SATA Channel" + "</font></htm>");
            }
            else if(rccType == 18)
            {
                labRccTypeValue.setText("<html><font color=\"blue\">" +
                                        "PCI-E Channel" + "</font></htm>");
            }
            else
            {
                // only the first host channel is examined
                Iterator iter = mainFrame.getCurrentDevice().HCs.values().
                    iterator();
                // An empty host-channel map, or a host channel type other than 0 or 2, leaves the
                // label empty.
                if(iter.hasNext())
                {
                    DummyChannel ch = (DummyChannel)iter.next();
                    if(ch.getChannelType() == 0)
                    {
                        labRccTypeValue.setText("<html><font color=\"blue\">" +
                            "SCSI Channel" + "</font></htm>");
                    }
                    else if(ch.getChannelType() == 2)
                    {
                        labRccTypeValue.setText("<html><font color=\"blue\">" +
                                                "Fibre Channel" +
                                                "</font></htm>");
                    }
                }
            }
        }
        labRccTypeValue.setBackground(MainFrame.secondBackground);

        // Each label gets a fixed 320x20 size so the combo boxes in the left-aligned flow rows
        // line up in one column.
        labRedundantRs232.setMaximumSize(new Dimension(320, 20));
        labRedundantRs232.setMinimumSize(new Dimension(320, 20));
        labRedundantRs232.setPreferredSize(new Dimension(320, 20));
        labRedundantRs232.setText(mainFrame.getProperty(
            "RedundantParam_RCCRs232") + ":");
        labRedundantRs232.setBackground(MainFrame.secondBackground);
        labRedundantWritePolicy.setMaximumSize(new Dimension(320, 20));
        labRedundantWritePolicy.setMinimumSize(new Dimension(320, 20));
        labRedundantWritePolicy.setPreferredSize(new Dimension(320, 20));
        labRedundantWritePolicy.setText(mainFrame.getProperty(
            "RedundantParam_WritePolicy") + ":");
        labRedundantWritePolicy.setBackground(MainFrame.secondBackground);
        labRccType.setMaximumSize(new Dimension(320, 20));
        labRccType.setMinimumSize(new Dimension(320, 20));
        labRccType.setPreferredSize(new Dimension(320, 20));
        labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype") +
                           ":");
        labRccType.setBackground(MainFrame.secondBackground);
        panRccType.setLayout(flowLayout1);
        panRedundantRs232.setLayout(flowLayout2);
        panRedundantWritePolicy.setLayout(flowLayout3);
        panRccType.setBackground(MainFrame.secondBackground);
        panRedundantRs232.setBackground(MainFrame.secondBackground);
        panRemoteRedundantCtlr.setBackground(MainFrame.secondBackground);
        panRedundantWritePolicy.setBackground(MainFrame.secondBackground);
        panButton.setBackground(MainFrame.secondBackground);

        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        this.setBorder(null);
        butApply.setText(mainFrame.getProperty("ButApply"));
        butApply.setBackground(MainFrame.buttonColor);
        butApply.addActionListener(new
                                   RedundantParameterPanel_butApply_actionAdapter(this));
        cbRedundantRs232.setMaximumSize(new Dimension(80, 24));
        cbRedundantRs232.setMinimumSize(new Dimension(80, 24));
        cbRedundantRs232.setPreferredSize(new Dimension(80, 24));
        cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
        cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));
        // The items must exist before setSelectedIndex below, because JComboBox rejects an index
        // at or beyond its item count.
        cboxRedundantWritePolicy.makeItemStrings();
        // In three-item mode the width is left free, so the combo can size itself to its longer
        // item texts.
        if(!mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
        {
            cboxRedundantWritePolicy.setMaximumSize(new Dimension(80, 24));
            cboxRedundantWritePolicy.setMinimumSize(new Dimension(80, 24));
            cboxRedundantWritePolicy.setPreferredSize(new Dimension(80, 24));
        }

        cbxRemoteRedundant.setMaximumSize(new Dimension(80, 24));
        cbxRemoteRedundant.setMinimumSize(new Dimension(80, 24));
        cbxRemoteRedundant.setPreferredSize(new Dimension(80, 24));

        cbxAdaptivePolicy.setMaximumSize(new Dimension(80, 24));
        cbxAdaptivePolicy.setMinimumSize(new Dimension(80, 24));
        cbxAdaptivePolicy.setPreferredSize(new Dimension(80, 24));

        // The same decoding is done again in refresh(), which the constructor calls right after
        // jbInit.
        modeFlags = mainFrame.getCurrentDevice().ctlrParameter.
            getRedundantParameterModeFlags();

        // Bit 0x8000 drives the RS232 combo: set selects index 1, clear selects index 0.
        if((modeFlags & 0x8000) > 0)
        {
            cbRedundantRs232.setSelectedIndex(1);
        }
        else
        {
            cbRedundantRs232.setSelectedIndex(0);
        }
        // Three-item decoding uses bits 0x1 and 0x8: neither gives 0, both give 1, and 0x1 alone
        // gives 2. If only 0x8 is set, no branch matches and the combo keeps its previous
        // selection. Dummy mode is left out because makeItemStrings builds only two items there.
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite") && !mainFrame.dummyMode)
        {
            if((modeFlags & 0x1) == 0 && (modeFlags & 0x8) == 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
            else if((modeFlags & 0x1) > 0 && (modeFlags & 0x8) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(1);
            }
            else if((modeFlags & 0x1) > 0 && (modeFlags & 0x8) == 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(2);
            }
        }
        else
        {
            // Two-item decoding checks 0x8 first, so a word such as 0x9 selects index 0 even
            // though 0x1 is set; index 1 needs 0x1 with 0x8 clear.
            if((modeFlags & 0x8) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
            else if((modeFlags & 0x1) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(1);
            }
            else
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
        }

        //redundant ctlr assign
        panCtlrAssign.setLayout(flayCtlrAssign);
        panLdAssign.setLayout(flayLdAssign);
        flayCtlrAssign.setAlignment(FlowLayout.LEFT);
        flayCtlrAssign.setVgap(5);
        flayLdAssign.setAlignment(FlowLayout.LEFT);
        labCtlrAssign.setPreferredSize(new Dimension(320, 20));
        labCtlrAssign.setText(mainFrame.getProperty("RedundantParam_CtlrAssign") +
                              ":");
        labLdAssign.setPreferredSize(new Dimension(320, 20));
        labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign") +
                            ":");
        flayCacheSync.setAlignment(FlowLayout.LEFT);
        labHostFail.setText(mainFrame.getProperty("RedundantParam_HostFail") +
                            ":");
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailShared"));
        cbxHostFail.addItem(mainFrame.getProperty(
            "RedundantParam_HostFailIndependent"));
        panHostFail.setLayout(flayHostFail);
        flayHostFail.setAlignment(FlowLayout.LEFT);

        //adaptive write policy
        panAdaptivePolicy.setLayout(flayAdaptivePolicy);
        panAdaptivePolicy.setBackground(MainFrame.secondBackground);
        flayAdaptivePolicy.setAlignment(FlowLayout.LEFT);
        labAdaptivePolicy.setText(mainFrame.getProperty("RedundantParam_AdaptivePolicy")+":");
        labAdaptivePolicy.setBackground(MainFrame.mainBackground);
        labAdaptivePolicy.setPreferredSize(new Dimension(320, 20));
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Disabled") );
        cbxAdaptivePolicy.addItem(mainFrame.getProperty("Enabled") );

        //remote redundant controller
        labRemoteRedundant.setMaximumSize(new Dimension(320, 20));
        labRemoteRedundant.setMinimumSize(new Dimension(320, 20));
        labRemoteRedundant.setPreferredSize(new Dimension(320, 20));
        labRemoteRedundant.setText(mainFrame.getProperty(
            "RedundantParam_RemoteRedundantCtlr") + ":");
        labRemoteRedundant.setBackground(MainFrame.secondBackground);
        cbxRemoteRedundant.addItem( mainFrame.getProperty("Disabled"));
        cbxRemoteRedundant.addItem( mainFrame.getProperty("Enabled"));
        panRemoteRedundantCtlr.setLayout(flayRemoteRedundantCtlr);
        flayRemoteRedundantCtlr.setAlignment(FlowLayout.LEFT);
        panHostFail.add(labHostFail, null);
        panHostFail.add(cbxHostFail, null);
        panHostFail.setBackground(MainFrame.mainBackground);
        labHostFail.setBackground(MainFrame.mainBackground);
        labHostFail.setPreferredSize(new Dimension(320, 20));
        // VerticalFlowLayout stacks rows in the order they are added: RCC type, then the optional
        // remote-controller, write-policy and adaptive-policy rows, then controller assign, LD
        // assign and the Apply button.
        this.add(panRccType, null);
        // The remote-controller row needs both the setting string "true" and a fibre drive
        // channel; Apply reads that combo only while its panel reports itself visible.
        if(mainFrame.getSets("supportRemoteRedundantController").equals("true")&&
           mainFrame.getCurrentDevice().hasFibreDriveChl())
        {
            this.add(panRemoteRedundantCtlr, null);
        }
        if(mainFrame.isFwSupport("CacheSyn_Write_Policy"))
        {
            this.add(panRedundantWritePolicy, null);
        }
        panRccType.add(labRccType, null);
        panRccType.add(labRccTypeValue, null);
        panRedundantRs232.add(labRedundantRs232, null);
        panRedundantWritePolicy.add(labRedundantWritePolicy, null);
        panButton.add(butApply, null);

        if(mainFrame.isCustomizedActive("Adaptive_Write_Policy"))
        {
            this.add(panAdaptivePolicy, null);
        }
        this.add(panCtlrAssign, null);
        this.add(panLdAssign, null);
        this.add(panButton, null);
        panRedundantRs232.add(cbRedundantRs232, null);
        panRedundantWritePolicy.add(cboxRedundantWritePolicy, null);
        panCtlrAssign.add(labCtlrAssign, null);
        // Item order fixes the meaning: index 0 clears bit 0x100 and index 1 sets it, both here
        // and in refresh() and Apply. cbxLdAssign below works the same way with bit 0x200.
        cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByRole"));
        cbxCtlrAssign.addItem(mainFrame.getProperty("RedundantParam_CtlrAssignByLocation"));
        panCtlrAssign.add(cbxCtlrAssign, null);
        panCtlrAssign.setBackground(MainFrame.mainBackground);
        labCtlrAssign.setBackground(MainFrame.mainBackground);
        panLdAssign.add(labLdAssign, null);
        cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByUserDef"));
        cbxLdAssign.addItem(mainFrame.getProperty("RedundantParam_LdAssignByAuto"));
        panLdAssign.add(cbxLdAssign, null);

        panAdaptivePolicy.add(labAdaptivePolicy, null);
        panAdaptivePolicy.add(cbxAdaptivePolicy, null);

        panRemoteRedundantCtlr.add(labRemoteRedundant, null);
        panRemoteRedundantCtlr.add(cbxRemoteRedundant, null);

        panLdAssign.setBackground(MainFrame.mainBackground);
        labLdAssign.setBackground(MainFrame.mainBackground);
    }

    void refresh()
    {
        // Reads the flag word from the device's parameter object again, so after ApplySetting the
        // combos show what the device now reports rather than what was picked.
        modeFlags = mainFrame.getCurrentDevice().ctlrParameter.
            getRedundantParameterModeFlags();

        if((modeFlags & 0x8000) > 0)
        {
            cbRedundantRs232.setSelectedIndex(1);
        }
        else
        {
            cbRedundantRs232.setSelectedIndex(0);
        }

        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite") && !mainFrame.dummyMode)
        {
            if((modeFlags & 0x1) == 0 && (modeFlags & 0x8) == 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
            else if((modeFlags & 0x1) > 0 && (modeFlags & 0x8) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(1);
            }
            else if((modeFlags & 0x1) > 0 && (modeFlags & 0x8) == 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(2);
            }
        }
        else
        {
            if((modeFlags & 0x8) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
            else if((modeFlags & 0x1) > 0)
            {
                cboxRedundantWritePolicy.setSelectedIndex(1);
            }
            else
            {
                cboxRedundantWritePolicy.setSelectedIndex(0);
            }
        }
        // Each assignment row is shown only when the device reports its bit (0x100 or 0x200) as
        // configurable. Apply checks the same visibility, so a hidden row keeps the bit it was
        // read with.
        if(mainFrame.getCurrentDevice().ctlrParameter.
           getRedundantCfgConfigurable(0x100))
        {
            panCtlrAssign.setVisible(true);
            if((modeFlags & 0x100) > 0)
            {
                cbxCtlrAssign.setSelectedIndex(1);
            }
            else
            {
                cbxCtlrAssign.setSelectedIndex(0);
            }
        }
        else
        {
            panCtlrAssign.setVisible(false);
        }
        if(mainFrame.getCurrentDevice().ctlrParameter.
           getRedundantCfgConfigurable(0x200))
        {
            panLdAssign.setVisible(true);
            if((modeFlags & 0x200) > 0)
            {
                cbxLdAssign.setSelectedIndex(1);
            }
            else
            {
                cbxLdAssign.setSelectedIndex(0);
            }
        }
        else
        {
            panLdAssign.setVisible(false);
        }
        // Bit 0x2 selects the second host-fail item and a clear bit selects the first; Apply
        // writes it back the same way.
        if((modeFlags & 0x2) > 0)
        {
            cbxHostFail.setSelectedIndex(1);
        }
        else
        {
            cbxHostFail.setSelectedIndex(0);
        }

        //adaptive policy
        if ((modeFlags&0x10) > 0){
            cbxAdaptivePolicy.setSelectedIndex(1);
        }else{
            cbxAdaptivePolicy.setSelectedIndex(0);
        }

        // Bit 0x4 maps to the remote-redundant combo, with index 1 meaning the bit is set.
        if((modeFlags & 0x4) > 0)
        {
            cbxRemoteRedundant.setSelectedIndex(1);
        }
        else
        {
            cbxRemoteRedundant.setSelectedIndex(0);
        }
        // Row visibility may have changed above, so the layout is recomputed and the panel
        // repainted.
        this.revalidate();
        this.repaint();
    }

    void butApply_actionPerformed(ActionEvent e)
    {
        // Works on a copy so that modeFlags still holds the device value; the XOR of the two later
        // gives exactly the bits the user changed.
        int ModeFlags = modeFlags;
        if(cbRedundantRs232.getSelectedIndex() == 0)
        {
            ModeFlags &= ~0x8000;
        }
        else if(cbRedundantRs232.getSelectedIndex() == 1)
        {
            ModeFlags |= 0x8000;
        }
        // Unlike the indexed checks around it, any index other than 0 sets bit 0x2.
        if(cbxHostFail.getSelectedIndex() == 0)
        {
            ModeFlags &= ~0x0002;
        }
        else
        {
            ModeFlags |= 0x2;
        }
        // The write-policy encoding must mirror the decoding in refresh(). Three items map to the
        // bit pairs 0x1 and 0x8 of none, both, or 0x1 only.
        if(mainFrame.isCustomizedActive("support_3itemsCacheSyncOnWrite"))
        {
            if(cboxRedundantWritePolicy.getSelectedIndex() == 0)
            {
                ModeFlags &= ~0x0001;
                ModeFlags &= ~0x0008;
            }
            else if(cboxRedundantWritePolicy.getSelectedIndex() == 1)
            {
                ModeFlags |= 0x0001;
                ModeFlags |= 0x0008;
            }
            else if(cboxRedundantWritePolicy.getSelectedIndex() == 2)
            {
                ModeFlags |= 0x0001;
                ModeFlags &= ~0x0008;
            }
        }
        else
        {
            // Two-item mode: index 0 sets 0x8, index 1 clears 0x8 and sets 0x1, which matches how
            // refresh() decodes it.
            if(cboxRedundantWritePolicy.getSelectedIndex() == 0)
            {
                ModeFlags |= 0x0008;
            }
            else if(cboxRedundantWritePolicy.getSelectedIndex() == 1)
            {
                ModeFlags &= ~0x0008;
                ModeFlags |= 0x0001;
            }
        }

        // Hidden assignment rows are skipped, so bits 0x100 and 0x200 pass through unchanged when
        // the device does not report them as configurable.
        if(panCtlrAssign.isVisible())
        {
            if(cbxCtlrAssign.getSelectedIndex() == 0)
            {
                ModeFlags &= ~0x100;
            }
            else if(cbxCtlrAssign.getSelectedIndex() == 1)
            {
                ModeFlags |= 0x100;
            }
        }
        if(panLdAssign.isVisible())
        {
            if(cbxLdAssign.getSelectedIndex() == 0)
            {
                ModeFlags &= ~0x200;
            }
            else if(cbxLdAssign.getSelectedIndex() == 1)
            {
                ModeFlags |= 0x200;
            }
        }

        if(cbxAdaptivePolicy.getSelectedIndex() == 0)
        {
            ModeFlags &= ~0x10;
        }
        else if(cbxAdaptivePolicy.getSelectedIndex() == 1)
        {
            ModeFlags |= 0x10;
        }

        // The remote-redundant bit 0x4 is written only when its panel is visible, mirroring the
        // check on the assignment rows above.
        if(panRemoteRedundantCtlr.isVisible())
        {
            if(cbxRemoteRedundant.getSelectedIndex() == 0)
            {
                ModeFlags &= ~0x04;
            }
            else if(cbxRemoteRedundant.getSelectedIndex() == 1)
            {
                ModeFlags |= 0x04;
            }
        }
        // If nothing changed, nothing is sent and no dialog is shown; otherwise only a YES answer
        // leads to a write.
        if(ModeFlags != modeFlags)
        {
            if( (mainFrame.msg.showConfirmDialog(
                        mainFrame.getProperty("MessageContentApply"),
                        mainFrame.getProperty("MessageTitleQuestion"),
                        JOptionPane.YES_NO_OPTION
                        ) ) == JOptionPane.YES_OPTION)
            {
                if(mainFrame.isCustomizedActive(
                    "support_3itemsCacheSyncOnWrite"))
                {
                    // In three-item mode the mask always includes 0x9, so both write-policy bits
                    // go out with the new values even when only one changed. For example, 0x0001
                    // changed to 0x0009 gives the mask 0x0008 | 0x9 = 0x9.
                    boolean b = ApplySetting( (ModeFlags ^ modeFlags) | 0x9,
                                             ModeFlags);
                    if(b)
                    {
                        mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_1"));
                    }
                }
                else
                {
                    // Example in two-item mode: modeFlags 0x8008, with RS232 switched off and
                    // write policy index 1, gives ModeFlags 0x0001 and mask 0x8009. The mask
                    // contains 0x8000, so the confirmation message follows.
                    boolean b = ApplySetting(ModeFlags ^ modeFlags, ModeFlags);
                    if(b)
                    {
                        mainFrame.msg.showMessageDialog(mainFrame.getProperty("cfgParaPaneMsg_1"));
                    }
                }
            }
        }
    }

    /**
     * Returns true only in dummy mode or when a successful write touched bit 0x8000 or 0x4.
     * Callers show the follow-up message only on true, so other successful changes finish
     * silently.
     */
    private boolean ApplySetting(int mask, int mode)
    {
        // In dummy mode nothing is sent and no refresh happens, so the combos keep the user's
        // picks while modeFlags keeps its old value.
        if(mainFrame.dummyMode)
        {
            return true;
        }
        // The page object is fetched first so it can reread the device data once the write has
        // gone through.
        PAGE52 page = mainFrame.getCurrentDevice().realDevice.getPage52();
        SetPageData pageData = mainFrame.getCurrentDevice().ctlrParameter.
            setPageData;
        // The SetPageData object lives on the shared ctlrParameter, so it is cleared before reuse
        // to drop blocks left by any earlier request.
        pageData.clearPageData();
        pageData.setPageNumber(0x5, 0x2);
        // Sends one data block carrying the changed-bit mask together with the complete new flag
        // word.
        pageData.addDataBlock(0x6L, mask, mode);
        if(!mainFrame.dummyMode)
        {
            try
            {
                mainFrame.getCurrentDevice().realDevice.setPageData(pageData);
                // Rereads the page and then the panel, so modeFlags and the combos reflect the
                // device state.
                page.refreshData();
                this.refresh();
            }
            catch(EIException eiEx)
            {
            	// Either failure type returns false, so no message is shown and the combos keep
            	// the user's picks, since refresh() was skipped. Other exception types are not
            	// caught here.
            	Tool.printDebugMsg(eiEx);
                eiEx.printStackTrace();
                return false;
            }
            catch(AgentException agEx)
            {
            	Tool.printDebugMsg(agEx);
                agEx.printStackTrace();
                return false;
            }
        }
        // true when the RS232 or remote redundant setting changed
        if(((mask & 0x8000) > 0) || ((mask & 0x4) > 0))
        {
            return true;
        }
        return false;
    }

    @Override
    public void setText()
    {
        // Rewrites every label and rebuilds every combo from the current localized strings, then
        // restores the selections from the flag word.
        labRedundantRs232.setText(mainFrame.getProperty(
            "RedundantParam_RCCRs232") + ":");
        labRedundantWritePolicy.setText(mainFrame.getProperty(
            "RedundantParam_WritePolicy") + ":");
        labRemoteRedundant.setText(mainFrame.getProperty(
            "RedundantParam_RemoteRedundantCtlr") + ":");
        labRccType.setText(mainFrame.getProperty("RedundantParam_RCCtype") +
                           ":");
        butApply.setText(mainFrame.getProperty("ButApply"));
        // removeAllItems drops the selection, and the first addItem selects index 0, so the real
        // choices are restored only by the closing refresh().
        cbRedundantRs232.removeAllItems();
        cbRedundantRs232.addItem(mainFrame.getProperty("Disabled"));
        cbRedundantRs232.addItem(mainFrame.getProperty("Enabled"));
        // This delegates to the inner class, which also chooses between two and three items again.
        cboxRedundantWritePolicy.setText();

        labCtlrAssign.setText(mainFrame.getProperty(
            "RedundantParam_CtlrAssign") + ":");
        cbxCtlrAssign.removeAllItems();
        cbxCtlrAssign.addItem(mainFrame.getProperty(
            "RedundantParam_CtlrAssignByRole"));
        cbxCtlrAssign.addItem(mainFrame.getProperty(
            "RedundantParam_CtlrAssignByLocation"));
        labLdAssign.setText(mainFrame.getProperty("RedundantParam_LdAssign") +
                            ":");
        cbxLdAssign.removeAllItems();
        cbxLdAssign.addItem(mainFrame.getProperty(
            "RedundantParam_LdAssignByUserDef"));
        cbxLdAssign.addItem(mainFrame.getProperty(
            "RedundantParam_LdAssignByAuto"));
        labHostFail.setText(mainFrame.getProperty("RedundantParam_HostFail") +
                            ":");
        cbxHostFail.removeAllItems();
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailShared"));
        cbxHostFail.addItem(mainFrame.getProperty("RedundantParam_HostFailIndependent"));

        //adaptive policy
        labAdaptivePolicy.setText(mainFrame.getProperty("RedundantParam_AdaptivePolicy")+":");
        cbxAdaptivePolicy.removeAllItems();
        cbxAdaptivePolicy.addItem(  mainFrame.getProperty("Disabled") );
        cbxAdaptivePolicy.addItem(  mainFrame.getProperty("Enabled") );

        cbxRemoteRedundant.removeAllItems();
        cbxRemoteRedundant.addItem(mainFrame.getProperty("Disabled"));
        cbxRemoteRedundant.addItem(mainFrame.getProperty("Enabled"));
        // This refresh is required: without it, each rebuilt combo would show its first item
        // rather than the device's value.
        this.refresh();
    }

    /**
     * A write-policy combo whose item list depends on the panel's mode. It reads mainFrame from
     * the enclosing panel, so it can only be built as a member of a RedundantParameterPanel.
     */
    class cBoxWritePolicy extends MyComboBox implements SetTextCall
    {
        @Override
        public void makeItemStrings()
        {
            // Dummy mode is checked first, so it always gets the two-item list even when the
            // three-item customization is active.
            if(mainFrame.dummyMode)
            {
                itemStrings = new String[2];
                itemStrings[0] = mainFrame.getProperty("Disabled");
                itemStrings[1] = mainFrame.getProperty("Enabled");
            }
            else if(mainFrame.isCustomizedActive(
                "support_3itemsCacheSyncOnWrite"))
            {
                itemStrings = new String[3];
                itemStrings[0] = mainFrame.getProperty(
                    "RedundantParam_NoBackup");
                itemStrings[1] = mainFrame.getProperty(
                    "RedundantParam_BackupForWB");
                itemStrings[2] = mainFrame.getProperty(
                    "RedundantParam_BackupForWB_WT");
            }
            else
            {
                itemStrings = new String[2];
                itemStrings[0] = mainFrame.getProperty("Disabled");
                itemStrings[1] = mainFrame.getProperty("Enabled");
            }
            // Items are appended without clearing first, so callers must start from an empty
            // combo, as setText() does, or the entries would be doubled.
            for(int i = 0; i < itemStrings.length; i++)
            {
                addItem(itemStrings[i]);
            }
        }

        @Override
        public void setText()
        {
            // The items are removed before rebuilding, and the selection is lost; the outer
            // setText() restores it through refresh().
            removeAllItems();
            makeItemStrings();
        }
    }
}
