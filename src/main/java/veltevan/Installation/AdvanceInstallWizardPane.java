/*
 * Runs a modal wizard that asks whether to use a spare drive, snapshot and volume mirror, then for
 * a RAID layout and a split of snapshot space, and finally creates the logical drives and their
 * data-service objects on the current device. The step number in typeIndex drives setPane, which
 * rebuilds the right-hand panel and the numbered step list on each move. btnNext_actionPerformed
 * copies the current step's inputs into fields before advancing, and setPane restores them when
 * btnBack_actionPerformed moves back with forward set to false. Steps run from 1 to 5, and step 3
 * is skipped in both directions when neither snapshot nor volume copy is available. Reaching step
 * 5 runs startBatchProcess on a background worker while a modal freeze dialog blocks, then lists
 * the created objects in a table and on a front view of the enclosure.
 */
package veltevan.Installation;

import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.snapshot.CreateBASFrame;
import veltevan.view.FrontViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Wizard dialog; setText, the SetTextCall method, only repaints, so all labels are set once in
 * jbInit from parent properties and are not refreshed later.
 */
public class AdvanceInstallWizardPane
    extends InternalDialog implements SetTextCall{

    /**
     * Candidate drives chosen in jbInit, either from parent.getAvailableNonLdDisk or, when types
     * are mixed, from getAvailableNonLdDiskByType for the chosen type. Later steps count and pick
     * from this list, and each pick filters the drives again with the same test on diskStatus,
     * status and logicalDriveID.
     */
    ArrayList disks = new ArrayList();
    MainFrame parent;
    JOptionPanel msg;
    /**
     * Reference to this dialog, used as the message parent inside anonymous listeners, where this
     * names the listener instead.
     */
    AdvanceInstallWizardPane Handle = this;

    GroupBox overviewPane = new GroupBox();
    GroupBox spareSnapPane = new GroupBox();
    GroupBox raidLevelPane = new GroupBox();
    GroupBox snapshotAllocPane = new GroupBox();
    GroupBox summaryPane = new GroupBox();
    GroupBox finishPane = new GroupBox();
    GroupBox customizedPane = new GroupBox();

    JPanel basePane = new JPanel();
    JTextPane leftPane = new JTextPane();
    JPanel leftOuterPane = new JPanel();
    JPanel txtPane = new JPanel();
    JTextPane txtOverViewDesc = new JTextPane();
    JPanel nextBackPane = new JPanel();
    JPanel spareSnapPane1 = new JPanel();
    JPanel spareSnapPane2 = new JPanel();
    JPanel spareSnapPane3 = new JPanel();

    JCheckBox spareSnapInput1 = new JCheckBox();
    JCheckBox spareSnapInput2 = new JCheckBox();
    JCheckBox spareSnapInput3 = new JCheckBox();

    JPanel raidLevelPane0 = new JPanel();
    JPanel raidLevelPane1 = new JPanel();
    JPanel raidLevelPane2 = new JPanel();
    JPanel raidLevelPane3 = new JPanel();
    JPanel raidLevelPane4 = new JPanel();

    JLabel raidLevelLabel0 = new JLabel();
    JLabel raidLevelLabel1 = new JLabel();
    JLabel raidLevelLabel2 = new JLabel();
    JLabel raidLevelLabel3 = new JLabel();
    JLabel raidLevelLabel4 = new JLabel();

    JComboBox raidLevelInput0 = new JComboBox();
    JComboBox raidLevelInput1 = new JComboBox();
    JComboBox raidLevelInput2 = new JComboBox();
    JTextField raidLevelInput3 = new JTextField();
    JComboBox raidLevelInput4 = new JComboBox();
    /**
     * Smallest size among the drives counted by setAvailableSize. btnNext_actionPerformed rejects
     * a drive size above it and writes it back into raidLevelInput3 after any invalid entry.
     */
    int MaxAvailibleDriveSize = 0;

    JPanel snapshotAllocPane1 = new JPanel();
    JPanel snapshotAllocPane2 = new JPanel();

    JLabel snapshotAllocLabel1_1 = new JLabel();
    JLabel snapshotAllocLabel2_1 = new JLabel();

    JSpinner snapshotAllocPaneInput1 = new JSpinner();
    JSpinner snapshotAllocPaneInput2 = new JSpinner();

    JLabel snapshotAllocLabel1_2 = new JLabel();
    JLabel snapshotAllocLabel2_2 = new JLabel();

    JTable summaryTable = new JTable();
    JScrollPane summaryScrollPane = new JScrollPane(summaryTable);
    FrontViewPane frontView;
    JTable finTable = new JTable();
    JScrollPane finScrollPane = new JScrollPane(finTable);

    JLabel labOverView = new JLabel();
    JPanel panSnapshotButton = new JPanel();
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JButton btnCancel = new JButton();
    FlowLayout fLayout1 = new FlowLayout();

    /**
     * Text styles for the two text panes; in the left step list the current step uses BOLD_BLACK
     * and the others BLACK, and RED marks the summary content text.
     */
    static SimpleAttributeSet ITALIC_GRAY = new SimpleAttributeSet();
    static {
      StyleConstants.setForeground(ITALIC_GRAY, Color.gray);
      StyleConstants.setItalic(ITALIC_GRAY, true);
      StyleConstants.setFontFamily(ITALIC_GRAY, "Helvetica");
      StyleConstants.setFontSize(ITALIC_GRAY, 12);
    }
    static SimpleAttributeSet BOLD_BLACK = new SimpleAttributeSet();
    static {
      StyleConstants.setForeground(BOLD_BLACK, Color.black);
      StyleConstants.setBold(BOLD_BLACK, true);
      StyleConstants.setFontFamily(BOLD_BLACK, "Helvetica");
      StyleConstants.setFontSize(BOLD_BLACK, 12);
    }
    static SimpleAttributeSet BLACK = new SimpleAttributeSet();
    static {
      StyleConstants.setForeground(BLACK, Color.black);
      StyleConstants.setFontFamily(BLACK, "Helvetica");
      StyleConstants.setFontSize(BLACK, 12);
    }
    static SimpleAttributeSet RED = new SimpleAttributeSet();
    static {
      StyleConstants.setForeground(RED, Color.red);
      StyleConstants.setFontFamily(RED, "Helvetica");
      StyleConstants.setFontSize(RED, 12);
    }


    /**
     * Logical drives made by startBatchProcess: ld for the first drive group and ld2 only when a
     * second group (the mirror target) received drives. Step 5 and getFinTabData read both
     * afterwards.
     */
    DummyLD ld = null;
    DummyLD ld2 = null;
    /**
     * Filled from page 00 in jbInit; stays -1 when that read throws.
     */
    int maxPart = -1;

    /**
     * Current wizard step, 1 to 5; changed only by the Back and Next handlers, which then pass it
     * to setPane.
     */
    int typeIndex = 1;
    /**
     * Whether redundancy is enabled on the device; when true, the controller-assignment row joins
     * step 2 and the summary table.
     */
    boolean isRedundent = false;
		/**
		 * Choices copied out of the controls by btnNext_actionPerformed, so setPane can restore
		 * them on Back and startBatchProcess can act on them. raidLevel holds the label text of
		 * the chosen level, not its numeric code.
		 */
		boolean isSupportSpare = false;
		boolean isSupportSnapshot = false;
		boolean isSupportMirror = false;
		/**
		 * Controller side taken from raidLevelInput4; createLD uses it for the drive's assignment
		 * and createMap for choosing primary or secondary SCSI ids.
		 */
		boolean isPrimary = true;
		String raidLevel = "";
		int driveAmount = 0;
		int driveSize = 0;
		/**
		 * Percentages of the two snapshot shares, summing to 100. sasSize stays 0 when step 3 is
		 * skipped, and startBatchProcess then maps the drive without splitting it.
		 */
		int sasSize = 0;
		int basSize = 0;
		/**
		 * Largest drive count for one logical drive, computed when step 2 is entered forward; the
		 * count list and the preset profiles use it.
		 */
		int diskAmount = 0;
		/**
		 * Set when a preset profile found no matching RAID level and fell back to Custom; the
		 * Custom branch of the profile listener shows the warning once and clears it.
		 */
		boolean errorProfile = false;
    /**
     * Passed to createBAS in createSnapshot.
     */
    int DEFAULT_MAX_BATS=CreateBASFrame.DEFAULT_MAX_BATS;


    /**
     * Builds the whole dialog up front. setUnifyColor runs after jbInit so its background
     * overrides the colours jbInit copied from txtPane; an exception from jbInit is logged and
     * construction continues.
     */
    public AdvanceInstallWizardPane(MainFrame parent) {
        super(parent, "", true,false);

        this.parent = parent;
        this.msg = parent.msg;
        setTitle(parent.getProperty("configInstallWizardString"));
        setResizable(false);

        try {

           jbInit();
           setText();
           setUnifyColor();

        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        repaint();
    }

    public void setText(){
    	repaint();
    }

    /**
     * Picks the candidate drives, builds every step panel with its listeners, shows step 1 through
     * setPane, and then sizes and centres the dialog. setPane runs before pack so the first panel
     * counts in the size.
     */
    private void jbInit() throws Exception {

        try {
            // The read may throw; the failure is logged and maxPart keeps -1.
            maxPart = parent.getCurrentDevice().realDevice.getPage00().getIntValue(86,1);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    	isRedundent = parent.getCurrentDevice().isRedundantEnabled();

    	// When the device cannot mix drive types but holds more than one, the user must pick one
    	// type from a list showing each type with its count, and only drives of that type become
    	// candidates.
    	if(!parent.getCurrentDevice().realDevice.isSupportMixDrive() && parent.getCurrentDevice().realDevice.isAnyMixedDrive()){
			JOptionPane pane = new JOptionPane();
			JComboBox choice = new JComboBox();
			String info = "";
			JPanel base;
			JLabel lb;
			ArrayList drives = parent.getCurrentDevice().realDevice.getExistDriveTypes();
			int size = drives.size();
			for(int i=0;i<size;i++){
				// Each row reads as the type name followed by the number of available drives of
				// that type.
				info = parent.getProperty("installationWizard_DriveType")+" : "+(String)drives.get(i);
				info += " - "+parent.getProperty("installationWizard_Amount")+" : "+
						   parent.getAvailableNonLdDiskCountByType((String)drives.get(i));
				choice.addItem(info);
			}
			lb = new JLabel(parent.getProperty("installationWizard_mixDriveWarning"));
			base = new JPanel();
			base.setLayout(new VerticalFlowLayout());
			base.add(lb,null);
			base.add(choice,null);

			// Any answer but Yes returns here, before any panel or button is built.
			if(JOptionPane.showConfirmDialog(Handle,base,parent.getProperty("MessageTitleWarning"),
					 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
				return;
			}else{
				// The combo rows were added in the same order as drives, so the selected index
				// picks the matching type string.
				disks=parent.getAvailableNonLdDiskByType((String)drives.get(choice.getSelectedIndex()));
			}
	    }
    	else{
    		try {
    			// A failure here reaches the constructor, which logs it.
    			disks=parent.getAvailableNonLdDisk();
    		} catch (Exception e) {
    			throw e;
    		}
    	}


    	getContentPane().setLayout(new VerticalFlowLayout());
        basePane.setLayout(new FlowLayout());
        leftPane.setLayout(new VerticalFlowLayout());
        leftPane.setMaximumSize(new Dimension(150, 450));
        leftPane.setMinimumSize(new Dimension(150, 450));
        leftPane.setPreferredSize(new Dimension(150, 450));
        leftPane.setBackground(txtPane.getBackground());
        leftPane.setEditable(false);
        leftOuterPane.setLayout(new BorderLayout());
        leftOuterPane.add(leftPane, BorderLayout.CENTER);
        customizedPane.setLayout(new VerticalFlowLayout());
        customizedPane.setMaximumSize(new Dimension(550, 600));
        customizedPane.setMinimumSize(new Dimension(550, 600));
        customizedPane.setPreferredSize(new Dimension(550, 600));
        nextBackPane.setLayout(fLayout1);
        // Alignment 2 is FlowLayout.RIGHT, so the Back, Next and Cancel buttons sit at the right
        // edge.
        fLayout1.setAlignment(2);
        fLayout1.setHgap(10);

        nextBackPane.add(btnBack, null);
        nextBackPane.add(btnNext, null);
        nextBackPane.add(btnCancel, null);

        btnBack.setBackground(MainFrame.buttonColor);
        btnBack.setMinimumSize(new Dimension(90, 27));
        btnBack.setPreferredSize(new Dimension(90, 27));
        btnBack.setText(parent.getProperty("installationWizard_back"));
        btnBack.addActionListener(new
            AdvanceinstallWizard_btnBack_actionAdapter(this));

        btnNext.setBackground(MainFrame.buttonColor);
        btnNext.setMinimumSize(new Dimension(90, 27));
        btnNext.setPreferredSize(new Dimension(90, 27));
        btnNext.setText(parent.getProperty("installationWizard_next"));
        btnNext.addActionListener(new
            AdvanceinstallWizard_btnNext_actionAdapter(this));

        btnCancel.setBackground(MainFrame.buttonColor);
        btnCancel.setMinimumSize(new Dimension(90, 27));
        btnCancel.setPreferredSize(new Dimension(90, 27));
        btnCancel.setText(parent.getProperty("installationWizard_cancel"));
        btnCancel.addActionListener(new
            AdvanceinstallWizard_btnCancel_actionAdapter(this));
        txtOverViewDesc.setEditable(false);
        txtPane.setLayout(new BorderLayout());

        txtOverViewDesc.setBackground(txtPane.getBackground());
        txtPane.add(txtOverViewDesc, BorderLayout.CENTER);

        spareSnapPane.setMinimumSize(new Dimension(550, 150));
        spareSnapPane.setMaximumSize(new Dimension(550, 200));
        spareSnapPane.setPreferredSize(new Dimension(550, 200));
        spareSnapPane.setLayout(new VerticalFlowLayout());

        spareSnapPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        spareSnapPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
        spareSnapPane3.setLayout(new FlowLayout(FlowLayout.LEFT));

        spareSnapInput1.setText(parent.getProperty("installationWizard_label_spareSnapLabel1"));
        spareSnapInput2.setText(parent.getProperty("installationWizard_label_spareSnapLabel2"));
        spareSnapInput3.setText(parent.getProperty("installationWizard_label_spareSnapLabel3"));

        spareSnapPane1.add(spareSnapInput1, null);
        spareSnapPane3.add(spareSnapInput3, null);
        spareSnapPane2.add(spareSnapInput2, null);

        spareSnapPane.add(spareSnapPane1, null);
        spareSnapPane.add(spareSnapPane2, null);
        spareSnapPane.add(spareSnapPane3, null);

        raidLevelPane.setLayout(new VerticalFlowLayout());

        raidLevelPane0.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane2.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane3.setLayout(new FlowLayout(FlowLayout.LEFT));
        raidLevelPane4.setLayout(new FlowLayout(FlowLayout.LEFT));

        raidLevelLabel0.setText(parent.getProperty("installationWizard_label_raidLevelLabel0"));
        raidLevelLabel1.setText(parent.getProperty("installationWizard_label_raidLevelLabel1"));
        raidLevelLabel2.setText(parent.getProperty("installationWizard_label_raidLevelLabel2"));
        raidLevelLabel3.setText(parent.getProperty("installationWizard_label_raidLevelLabel3"));
        raidLevelLabel4.setText(parent.getProperty("installationWizard_label_raidLevelLabel4"));

        raidLevelLabel0.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel1.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel2.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel3.setPreferredSize(new Dimension(130, 20));
        raidLevelLabel4.setPreferredSize(new Dimension(130, 20));

        raidLevelInput3.setColumns(5);

        // The two controller-assignment items; btnNext_actionPerformed sets isPrimary when the
        // selection equals item 0.
        raidLevelInput4.addItem(parent.getCtlrAssignItem(0,true));
        raidLevelInput4.addItem(parent.getCtlrAssignItem(1,true));

        // Profile selector: Custom unlocks the count, level and size fields; a preset locks them,
        // selects diskAmount (the largest count offered), rebuilds the level list and picks the
        // first level from its preference list that the list contains.
        raidLevelInput0.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
        	  if(raidLevelInput0.getItemCount() > 0){
        		  if(raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_custom"))){
        			  raidLevelInput1.setEnabled(true);
        			  raidLevelInput2.setEnabled(true);
        			  raidLevelInput3.setEnabled(true);

        			  if(errorProfile){
        				  msg.showMessageDialog(Handle,
        					  					parent.getProperty("installationWizard_msg_profileNotApplicable"),
        					  					parent.getProperty("MessageTitleWarning"),
        					  					JOptionPane.WARNING_MESSAGE);
        				  errorProfile = false;
        			  }
        		  }else{

        			  // Preference order, tried first to last by setWiseChoose; for Fault
        			  // Tolerance a list without RAID 6 falls back to RAID 5. The literals are
        			  // compared case-insensitively against the item texts.
        			  String[] raidList = new String[2];

        			  raidLevelInput1.setEnabled(false);
        			  raidLevelInput2.setEnabled(false);
        			  raidLevelInput3.setEnabled(false);
        			  // Selecting the count fires raidLevelInput1's listener, which also refreshes
        			  // the level list and the size field.
        			  raidLevelInput1.setSelectedItem(Integer.toString(diskAmount));
        			  setAvailableLevel(diskAmount);

        			  if(raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_faultTolerance"))){
        				  raidList[0] = "RAID 6";
        				  raidList[1] = "RAID 5";
        			  }
        			  if(raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_Performance"))){
        				  raidList[0] = "RAID 5";
        				  raidList[1] = "RAID 5";
        			  }
        			  if(raidLevelInput0.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("installationWizard_profile_Capcity"))){
        				  raidList[0] = "RAID 5";
        				  raidList[1] = "RAID 5";
        			  }

        			  // Without a match the profile reverts to Custom, which runs this listener
        			  // again through the Custom branch; errorProfile is set only after that call
        			  // returns, so the warning appears the next time the listener runs with
        			  // Custom selected.
        			  if(!setWiseChoose(raidList)){
        				  raidLevelInput0.setSelectedItem(parent.getProperty("installationWizard_profile_custom"));
        				  errorProfile = true;
        			  }else{
        				  errorProfile = false;
        			  }
        		  }
        	  }
          }
    	});
        // Drive count listener: rebuilds the level choices for the count and recomputes the
        // largest per-drive size over that many drives, plus one more drive when a spare is
        // chosen.
        raidLevelInput1.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
        	  if(raidLevelInput1.getItemCount() > 0){
          		setAvailableLevel(Integer.parseInt(raidLevelInput1.getSelectedItem().toString()));
          		setAvailableSize(Integer.parseInt(raidLevelInput1.getSelectedItem().toString()) + (isSupportSpare ? 1 : 0));
          	  }
          }
    	});
        // The size field becomes read-only for the non-RAID level and editable for every other
        // level.
        raidLevelInput2.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
          	if(raidLevelInput2.getItemCount() > 0){
          		if(raidLevelInput2.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"))){
          			raidLevelInput3.setEditable(false);
          		}else{
          			raidLevelInput3.setEditable(true);
          		}
          	}
          }
    	});

        raidLevelPane0.add(raidLevelLabel0, null);
        raidLevelPane0.add(raidLevelInput0, null);
        raidLevelPane1.add(raidLevelLabel1, null);
        raidLevelPane1.add(raidLevelInput1, null);
        raidLevelPane2.add(raidLevelLabel2, null);
        raidLevelPane2.add(raidLevelInput2, null);
        raidLevelPane3.add(raidLevelLabel3, null);
        raidLevelPane3.add(raidLevelInput3, null);
        raidLevelPane4.add(raidLevelLabel4, null);
        raidLevelPane4.add(raidLevelInput4, null);

        raidLevelPane.add(raidLevelPane0, null);
        raidLevelPane.add(raidLevelPane1, null);
        raidLevelPane.add(raidLevelPane2, null);
        raidLevelPane.add(raidLevelPane3, null);
        // The controller row shows only on redundant devices, but raidLevelInput4 keeps its items
        // and a selection either way, since btnNext_actionPerformed reads it on every device.
        if(isRedundent){
        	raidLevelPane.add(raidLevelPane4, null);
        }

        snapshotAllocPane.setMinimumSize(new Dimension(550, 150));
        snapshotAllocPane.setMaximumSize(new Dimension(550, 150));
        snapshotAllocPane.setPreferredSize(new Dimension(550, 150));
        snapshotAllocPane.setLayout(new VerticalFlowLayout());

        snapshotAllocPane1.setLayout(new FlowLayout(FlowLayout.LEFT));
        snapshotAllocPane2.setLayout(new FlowLayout(FlowLayout.LEFT));

        snapshotAllocLabel1_1.setText(parent.getProperty("installationWizard_label_snapshotAllocLabel1_1"));
        snapshotAllocLabel2_1.setText(parent.getProperty("installationWizard_label_snapshotAllocLabel2_1"));

        snapshotAllocLabel1_1.setPreferredSize(new Dimension(170, 20));
        snapshotAllocLabel2_1.setPreferredSize(new Dimension(170, 20));

        snapshotAllocLabel1_2.setText("%");
        snapshotAllocLabel2_2.setText("%");
        // Both spinners stay disabled until chkInputAction sees the snapshot box checked.
        snapshotAllocPaneInput1.setEnabled(false);
        snapshotAllocPaneInput2.setEnabled(false);

        // Keeps the two shares summing to 100: a value outside 1 to 99 is reset to 50 with a
        // warning, then the other spinner gets the remainder. Setting 30 here sets the other to
        // 70; its listener then sets this one to 100 - 70 = 30, the value it already holds, so
        // SpinnerNumberModel fires no further change and the exchange stops.
        snapshotAllocPaneInput1.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {

        	int value = Integer.parseInt(snapshotAllocPaneInput1.getValue().toString());
          	if(value >= 100 || value <= 0){
          		msg.showMessageDialog(Handle,
    								  parent.getProperty("installationWizard_msg_percentage_1_99"),
    								  parent.getProperty("MessageTitleWarning"),
    								  JOptionPane.WARNING_MESSAGE);
          		snapshotAllocPaneInput1.setValue(new Integer(50));
          		value = 50;
          	}
          	snapshotAllocPaneInput2.setValue(new Integer(100 - value));
          }
    	});
        // Same rule as the listener above, driven from the second share.
        snapshotAllocPaneInput2.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
        	int value = Integer.parseInt(snapshotAllocPaneInput2.getValue().toString());
          	if(value >= 100 || value <= 0){
          		msg.showMessageDialog(Handle,
    								  parent.getProperty("installationWizard_msg_percentage_1_99"),
    								  parent.getProperty("MessageTitleWarning"),
    								  JOptionPane.WARNING_MESSAGE);
          		snapshotAllocPaneInput2.setValue(new Integer(50));
          		value = 50;
          	}
          	snapshotAllocPaneInput1.setValue(new Integer(100 - value));
          }
    	});

        snapshotAllocPane1.add(snapshotAllocLabel1_1, null);
        snapshotAllocPane1.add(snapshotAllocPaneInput1, null);
        snapshotAllocPane1.add(snapshotAllocLabel1_2, null);
        snapshotAllocPane2.add(snapshotAllocLabel2_1, null);
        snapshotAllocPane2.add(snapshotAllocPaneInput2, null);
        snapshotAllocPane2.add(snapshotAllocLabel2_2, null);

        snapshotAllocPane.add(snapshotAllocPane1, null);
        snapshotAllocPane.add(snapshotAllocPane2, null);

        summaryPane.setLayout(new BorderLayout());
        summaryPane.add(summaryScrollPane, BorderLayout.CENTER);

        frontView = new FrontViewPane(parent, false);
        frontView.setBackground(summaryPane.getBackground());

        finishPane.setLayout(new BorderLayout(5, 30));
        finishPane.add(frontView, BorderLayout.NORTH);
        finishPane.add(finScrollPane, BorderLayout.CENTER);

        // Shows step 1 before pack, so the dialog is sized around its panel.
        setPane(typeIndex, true);

        basePane.add(leftOuterPane, null);
        basePane.add(customizedPane, null);

        getContentPane().add(basePane, null);
        getContentPane().add(nextBackPane, null);

        pack();

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation( (screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);

        setResizable(false);


        // Each of the three option boxes updates the snapshot controls through chkInputAction.
        // These listeners are added after setPane, so the setSelected calls made while first
        // showing step 1 do not trigger them.
        spareSnapInput2.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            chkInputAction();
          }
        });

        spareSnapInput1.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            chkInputAction();
          }
        });
        spareSnapInput3.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            chkInputAction();
          }
        });

        // The snapshot option is hidden when the device lacks snapshot support or its data-service
        // expiry day equals 65535 or 65534; setPane and both navigation handlers repeat this same
        // test.
        if(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 ) {
        	spareSnapPane2.setVisible(false);

        }
        // The mirror option is hidden unless volume copy and split mirror are both supported and
        // the volume-copy expiry day is neither 65535 nor 65534; this test also recurs in setPane
        // and the navigation handlers.
        if(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI()||!parent.getCurrentDevice().isSplitMirrorSupported() || parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 ) {
        	spareSnapPane3.setVisible(false);

        }
    }

    /**
     * Capacity of a new logical drive for a level code from getRaidLevel: codes 1 and 2 multiply
     * by every listed drive, 3 halves the drives left after spares, 4 and 6 take one more drive
     * off and 7 takes two; any other code gives 0. Five drives, one spare and usedSize 1000 give,
     * for code 6, 1000 * (5 - 1 - 1) = 3000.
     */
    private long getNewLdSize(int raidLevel, long usedSize, int spareCount, ArrayList disks){
    	long ret = 0;
    	switch(raidLevel) {
    		case 1:
    			ret = usedSize * disks.size();
    			break;

    		case 2:
    			ret = usedSize * disks.size();
    			break;

    		case 3:
    			ret = usedSize * (disks.size() - spareCount) / 2;
    			break;

    		case 4:
    			ret = usedSize * (disks.size() - spareCount - 1);
    			break;

    		case 6:
    			ret = usedSize * (disks.size() - spareCount - 1);
    			break;

    		case 7:
    			ret = usedSize * (disks.size() - spareCount - 2);
    			break;
    	}

    	return ret;
    }

    /**
     * Reacts to the three option boxes. Checking snapshot is refused once the device holds its
     * maximum BAS count; otherwise it shows and enables the percentage spinners. Without snapshot
     * the spinners are disabled, and they are also hidden when mirror is chosen.
     */
    private void chkInputAction() {
        if (spareSnapInput2.isSelected()) {
        	if(parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys()){
 	            msg.showMessageDialog(Handle,
 	                                  parent.getProperty("configSnapshot_createBASExceedLtd"),
 	                                  parent.getProperty("MessageTitleError"),
 	                                  JOptionPane.ERROR_MESSAGE);
 	            // Unchecking re-enters this method through the box's item listener, which then
 	            // takes the else branch.
 	            spareSnapInput2.setSelected(false);
 	            return;
 	        }
            snapshotAllocPaneInput1.setVisible(true);
            snapshotAllocPaneInput2.setVisible(true);

            snapshotAllocLabel1_2.setText("%");
            snapshotAllocLabel2_2.setText("%");

            snapshotAllocPaneInput1.setEnabled(true);
            snapshotAllocPaneInput2.setEnabled(true);
        } else {
            if(spareSnapInput3.isSelected()){
            	snapshotAllocPaneInput1.setVisible(false);
                snapshotAllocPaneInput2.setVisible(false);
            }else{
            	snapshotAllocPaneInput1.setVisible(true);
            	snapshotAllocPaneInput2.setVisible(true);

            	snapshotAllocLabel1_2.setText("%");
            	snapshotAllocLabel2_2.setText("%");
            }
            snapshotAllocPaneInput1.setEnabled(false);
            snapshotAllocPaneInput2.setEnabled(false);
        }
        // Spare plus mirror is refused below five drives: with four, step 2 would compute
        // diskAmount 4 / 2 + 0 - 1 = 1, and its count list, which leaves out 1 when a spare is
        // chosen, would be empty.
        if (spareSnapInput1.isSelected() && spareSnapInput3.isSelected() && disks.size() < 5) {

	      msg.showMessageDialog(parent.getProperty("installationWizard_Spare_Mirror_Error"),
	    		  				parent.getProperty("MessageTitleError"),
	    		  				JOptionPane.ERROR_MESSAGE);
	      spareSnapInput1.setSelected(false);
	      spareSnapInput3.setSelected(false);
	    }
    }

    /**
     * Rebuilds the right-hand panel for a step: clears both text panes, adds the description pane
     * and the step's panel, and rewrites the step list with the current step in bold. forward true
     * resets or recomputes a step's inputs, false restores values saved by
     * btnNext_actionPerformed. The list has five entries when snapshot or volume copy is available
     * and four otherwise, matching the step skip in the handlers.
     */
    private void setPane(int type, boolean forward) {

        customizedPane.removeAll();
        customizedPane.add(txtPane, null);
        clearText(txtOverViewDesc);
        clearText(leftPane);

        switch (type) {
            case 1:
            	// Entering step 1 forward clears all three options; coming back keeps the spare
            	// and snapshot choices but always clears the mirror box.
            	if(forward){
            		isSupportSpare = false;
            		isSupportSnapshot = false;
            		isSupportMirror = false;
            	}
            	spareSnapInput1.setSelected(isSupportSpare);
            	spareSnapInput2.setSelected(isSupportSnapshot);
            	spareSnapInput3.setSelected(false);

            	// The spare box is disabled below three candidate drives and the mirror box below
            	// two.
            	if(disks.size() < 3){
            		spareSnapInput1.setEnabled(false);
            	}
            	if(disks.size() < 2){
            		spareSnapInput3.setEnabled(false);
            	}


                customizedPane.add(spareSnapPane, null);

                insertText(txtOverViewDesc, parent.getProperty("installationWizard_spare_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent.getProperty("installationWizard_spare_content"), BLACK);

                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapshot_title"), BOLD_BLACK);
                	insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapshot_content"), BLACK);
                }
                if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(txtOverViewDesc, parent.getProperty("installationWizard_mirror_title"), BOLD_BLACK);
                	insertText(txtOverViewDesc, parent.getProperty("installationWizard_mirror_content"), BLACK);
                }


                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BOLD_BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BOLD_BLACK);
                }else{
                		insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_spare"), BOLD_BLACK);
                }

                insertText(leftPane, "2. " + parent.getProperty("installationWizard_step_raid"), BLACK);
                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else{
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                btnBack.setEnabled(false);
                break;
            case 2:
            	// diskAmount for seven candidates: spare and mirror give 7 / 2 + 1 - 1 = 3, mirror
            	// alone 3, spare alone 6, neither 7. The checks in step 1 and chkInputAction keep
            	// it at 2 or more whenever a spare is chosen (three drives give 2, five drives
            	// with mirror give 2).
            	if(forward){
            		raidLevelInput1.removeAllItems();
            		raidLevelInput2.removeAllItems();

            		if(isSupportSpare && isSupportMirror){
            			int add = disks.size() % 2;
            			diskAmount = (disks.size() / 2) + add - 1;
            		}else if(!isSupportSpare && isSupportMirror){
            			diskAmount = (disks.size() / 2);
            		}else if(isSupportSpare && !isSupportMirror){
            			diskAmount = (disks.size() - 1);
            		}else if(!isSupportSpare && !isSupportMirror){
            			diskAmount = (disks.size());
            		}

            		// Preset profiles are offered only when diskAmount is three or more; Custom is
            		// always item 0.
            		raidLevelInput0.removeAllItems();
            		raidLevelInput0.addItem(parent.getProperty("installationWizard_profile_custom"));
            		if(diskAmount >= 3){
            			raidLevelInput0.addItem(parent.getProperty("installationWizard_profile_faultTolerance"));
            			raidLevelInput0.addItem(parent.getProperty("installationWizard_profile_Performance"));
            			raidLevelInput0.addItem(parent.getProperty("installationWizard_profile_Capcity"));
            		}

                	// Offers the counts 1 to diskAmount, leaving out 1 when a spare is chosen;
                	// diskAmount 3 with a spare gives the list 2, 3.
                	for(int i=0;i<diskAmount;i++){
                		if(!(isSupportSpare && i == 0))
                			raidLevelInput1.addItem(Integer.toString(i+1));
                	}

                	// Index 0 of the profile list is Custom, so step 2 always opens unlocked; the
                	// explicit calls below size the level list and the drive size for the first
                	// count.
                	raidLevelInput0.setSelectedIndex(0);
                	raidLevelInput1.setSelectedIndex(0);
                	raidLevelInput4.setSelectedIndex(0);
                	setAvailableLevel(Integer.parseInt(raidLevelInput1.getSelectedItem().toString()));
                	// the spare drive is counted in when sizing
                	setAvailableSize(Integer.parseInt(raidLevelInput1.getSelectedItem().toString()) + (isSupportSpare ? 1 : 0));
                }else {
                	// Going back restores the saved count, level and size. Selecting the count
                	// fires raidLevelInput1's listener, which rebuilds the level list before the
                	// saved level is selected in it.
                	raidLevelInput1.setSelectedItem(String.valueOf(driveAmount));
                	raidLevelInput2.setSelectedItem(String.valueOf(raidLevel));
                  	raidLevelInput3.setText(String.valueOf(driveSize));
                }
                customizedPane.add(raidLevelPane, null);

                insertText(txtOverViewDesc, parent.getProperty("installationWizard_raidLevel_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent.getProperty("installationWizard_raidLevel_content"), BLACK);

                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else{
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_spare"), BLACK);
                }

                insertText(leftPane, "2. " + parent.getProperty("installationWizard_step_raid"), BOLD_BLACK);
                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else{
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                btnBack.setEnabled(true);
                break;
            // Forward entry installs fresh models bounded 1 to 99 starting at 50 each and clears
            // isSupportSnapshot, which btnNext_actionPerformed sets again from the box on leaving
            // this step; coming back restores the saved shares.
            case 3:
            	if(forward){
            		SpinnerModel model1 = new SpinnerNumberModel(new Integer(50), new Integer(1), new Integer(99), new Integer(1));
            		SpinnerModel model2 = new SpinnerNumberModel(new Integer(50), new Integer(1), new Integer(99), new Integer(1));
            		snapshotAllocPaneInput1.setModel(model1);
            		snapshotAllocPaneInput2.setModel(model2);
            		isSupportSnapshot = false;
            	}else{
            		// Setting the first share fires its listener, which sets the second to the
            		// remainder; since the saved pair already sums to 100, the following line
            		// leaves that value as it is.
            		snapshotAllocPaneInput1.getModel().setValue(new Integer(sasSize));
            		snapshotAllocPaneInput2.getModel().setValue(new Integer(basSize));
            	}
                customizedPane.add(snapshotAllocPane, null);

                insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapAlloc_title"), BOLD_BLACK);
                insertText(txtOverViewDesc, parent.getProperty("installationWizard_snapAlloc_content"), BLACK);

                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else{
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_spare"), BLACK);
                }
                insertText(leftPane, "2. " + parent.getProperty("installationWizard_step_raid"), BLACK);
                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	 insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BOLD_BLACK);
                 	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                 	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	 insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BOLD_BLACK);
                	 insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	 insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else{
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
                break;
            case 4: {
            	// Summary of the choices; the row count depends on which data-service features the
            	// device offers and which were chosen.
            	insertText(txtOverViewDesc, parent.getProperty("installationWizard_summary_title"), BOLD_BLACK);
            	insertText(txtOverViewDesc, parent.getProperty("installationWizard_summary_content"), RED);

            	if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else{
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_spare"), BLACK);
                }
            	insertText(leftPane, "2. " + parent.getProperty("installationWizard_step_raid"), BLACK);
            	if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BOLD_BLACK);
                    insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                    insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BOLD_BLACK);
                    insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }else{
                    insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_summary"), BOLD_BLACK);
            	    insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_finish"), BLACK);
                }
        		DefaultTableModel tmpTable = null;
        		String[] title = new String[2];

        		title[0] = parent.getProperty("installationWizard_table_title1");
        		title[1] = parent.getProperty("installationWizard_table_title2");

            	String[][] data;
        		// With snapshot or volume copy available there are nine rows when snapshot is
        		// chosen or mirror is chosen without it, and seven otherwise; the last row holds
        		// the controller assignment on redundant devices and stays empty otherwise.
        		if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 ) || !(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
        			if(isSupportSnapshot || (!isSupportSnapshot && spareSnapInput3.isSelected()))
        				data = new String[9][2];
        			else
        				data = new String[7][2];
            		String driveVC="";
            		if(spareSnapInput3.isSelected()){
            			driveVC=" ("+parent.getProperty("installationWizard_label_table_SrcTargetVol")+")";
            		}
                	data[0][0] = parent.getProperty("installationWizard_label_table_supportSP");
                	data[0][1] = isSupportSpare ? "Yes" : "No";
                	data[1][0] = parent.getProperty("installationWizard_label_table_supportMR");
                	data[1][1] = isSupportMirror ? "Yes" : "No";
                	data[2][0] = parent.getProperty("installationWizard_label_table_supportSS");
                	data[2][1] = isSupportSnapshot ? "Yes" : "No";
                	data[3][0] = parent.getProperty("installationWizard_label_table_raidLevel");
                	data[3][1] = raidLevel;
                	data[4][0] = parent.getProperty("installationWizard_label_table_driveAmount");
                	// Mirror doubles the shown count to cover both halves: driveAmount 3 shows 6
                	// followed by the source/target label.
                	data[4][1] = Integer.toString((spareSnapInput3.isSelected()?(driveAmount*2):driveAmount))+driveVC;
                	data[5][0] = parent.getProperty("installationWizard_label_table_driveSize");
                	data[5][1] = Integer.toString(driveSize) + " MB";

                	if(isSupportSnapshot) {
                    	data[6][0] = parent.getProperty("installationWizard_label_table_sasSize");
                    	data[6][1] = Integer.toString(sasSize)  + " %";
                    	data[7][0] = parent.getProperty("installationWizard_label_table_basSize");
                    	data[7][1] = Integer.toString(basSize) + " %";

                    	if(isRedundent){
                    		data[8][0] = parent.getProperty("installationWizard_label_raidLevelLabel4");
                    		data[8][1] = raidLevelInput4.getSelectedItem().toString();
                    	}
                	}else if (!isSupportSnapshot && spareSnapInput3.isSelected()){
                		// Mirror without snapshot shows a fixed 512 MB first part and the size
                		// field minus 512 as the source volume size: a field value of 2000 shows
                		// 1488 MB.
                		data[6][0]=parent.getProperty("installationWizard_label_table_sasSize");
                		data[6][1]="512 MB";
                		data[7][0]=parent.getProperty("installationWizard_label_table_srcVolSize");
                		data[7][1]=(Integer.valueOf(raidLevelInput3.getText())-512) + " MB";
                		if(isRedundent){
                    		data[8][0] = parent.getProperty("installationWizard_label_raidLevelLabel4");
                    		data[8][1] = raidLevelInput4.getSelectedItem().toString();
                    	}
                	}
                	else{
                		if(isRedundent){
                    		data[6][0] = parent.getProperty("installationWizard_label_raidLevelLabel4");
                    		data[6][1] = raidLevelInput4.getSelectedItem().toString();
                    	}
                	}
            		tmpTable = new DefaultTableModel(data, title);
            	}
        		else {
        			// Without either feature there are five rows; the last is filled only on
        			// redundant devices.
        			data = new String[5][2];

        			data[0][0] = parent.getProperty("installationWizard_label_table_supportSP");
                	data[0][1] = isSupportSpare ? "Yes" : "No";
                	data[1][0] = parent.getProperty("installationWizard_label_table_raidLevel");
                	data[1][1] = raidLevel;
                	data[2][0] = parent.getProperty("installationWizard_label_table_driveAmount");
                	data[2][1] = Integer.toString(driveAmount);
                	data[3][0] = parent.getProperty("installationWizard_label_table_driveSize");
                	data[3][1] = Integer.toString(driveSize) + " MB";

                	if(isRedundent){
                		data[4][0] = parent.getProperty("installationWizard_label_raidLevelLabel4");
                		data[4][1] = raidLevelInput4.getSelectedItem().toString();
                	}
        			tmpTable = new DefaultTableModel(data, title);
            	}

            	summaryTable.setModel(tmpTable);
            	summaryTable.setEnabled(false);
            	summaryTable.setPreferredScrollableViewportSize(new Dimension(250, 150));
            	customizedPane.add(summaryPane, null);
            	btnNext.setEnabled(true);
            	break;
            }
            case 5: {
            	// Step 5 hides the wizard while startBatchProcess runs. That call returns only
            	// after the worker hides the modal freeze dialog, so ld and ld2 are set by the
            	// time the finish table and front view read them below.
            	if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_advFeature"), BLACK);
                }else{
                	insertText(leftPane, "1. " + parent.getProperty("installationWizard_step_spare"), BLACK);
                }
                insertText(leftPane, "2. " + parent.getProperty("installationWizard_step_raid"), BLACK);
                if(!(!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BOLD_BLACK);
                }else if(!(!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )){
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_snapshot"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "5. " + parent.getProperty("installationWizard_step_finish"), BOLD_BLACK);
                }else{
                	insertText(leftPane, "3. " + parent.getProperty("installationWizard_step_summary"), BLACK);
                	insertText(leftPane, "4. " + parent.getProperty("installationWizard_step_finish"), BOLD_BLACK);
                }

                setVisible(false);
                startBatchProcess();

                // The wizard now shows only Next, relabelled Finish, which btnNext_actionPerformed
                // turns into dispose.
                btnBack.setVisible(false);
                btnNext.setText(parent.getProperty("installationWizard_finish"));
                btnCancel.setVisible(false);

                frontView.reInit();
                frontView.setViewMode(1);
            	insertText(txtOverViewDesc, parent.getProperty("installationWizard_finish_title"), BOLD_BLACK);
            	insertText(txtOverViewDesc, parent.getProperty("installationWizard_finish_content"), BLACK);
            	customizedPane.add(finishPane, null);

            	frontView.refresh();

                String[] header = new String[2];
                header[0] = parent.getProperty("installationWizard_table_title1");
                header[1] = parent.getProperty("installationWizard_table_title2");
                String[][] data = getFinTabData();

            	DefaultTableModel tmpTable = new DefaultTableModel(data, header);
            	finTable.setModel(tmpTable);
            	finTable.setEnabled(false);
            	finTable.setPreferredScrollableViewportSize(new Dimension(250, 180));
            	// Highlights the new logical drives and the slots of their drives on a front view
            	// that cannot be clicked or rotated.
            	ArrayList newLds = new ArrayList();
            	newLds.add(ld);
            	if(isSupportMirror)
            		newLds.add(ld2);
            	frontView.setSelectedLD(newLds);
            	frontView.showSelected = true;
            	frontView.setClickable(false);
            	frontView.setRotateAble(false);
            	frontView.unSelectedAllDrives();
                frontView.setViewMode(10);

               	// ld is null when the batch failed before creating it; then no slots are marked.
               	if (ld!=null){
            		for(int j=0;j<ld.drives.size();j++){

            			DummyDrive disk=(DummyDrive)(ld.drives.get(j));
            			frontView.setMuitiSelectedSlot(disk.slot);
            		}
                }



               if (ld2!=null){
            		for(int j=0;j<ld2.drives.size();j++){
            			DummyDrive disk=(DummyDrive)(ld2.drives.get(j));
            			frontView.setMuitiSelectedSlot(disk.slot);
            		}
                }

            	setVisible(true);
            	break;
            }
        }

        pack();
        repaint();
    }

    /**
     * Builds the finish table: for ld and then ld2, when present, rows for its id, its drive
     * slots, its SAS and BAS ids when snapshot was chosen and the device reports them, and its
     * mirror SMS id when mirror was chosen, with a blank row after the first drive. Each drive
     * adds at most five rows, so eleven rows hold both plus the gap; unused rows stay null.
     */
    private String[][] getFinTabData() {
    	int tabRow = 11;
    	int tmpRow = 0;

    	String[][] data = new String[tabRow][2];
    	DummySAS sas = null;
    	DummyBAS bas = null;
    	DummySMS sms = null;
    	DummySMP smp = null;
    	ArrayList lds = new ArrayList();
    	lds.add(ld);
    	lds.add(ld2);
    	// This local list shadows the field disks and holds every object the data manager returns
    	// for argument 11; slots are found by matching each disk's logical drive id.
    	ArrayList disks = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(11);
    	for (int j = 0 ; j < lds.size(); j++){
    		DummyLD dLD = (DummyLD)lds.get(j);
    		if(dLD != null){
    			data[tmpRow][0] = parent.getProperty("installationWizard_newLd");
    			data[tmpRow++][1]= dLD.getRealLD().getIdString();

    			String slot="";
            	Iterator i = disks.iterator();
            	while(i.hasNext()){
            		Disk disk = (Disk)i.next();
            		if(disk.getLogicalDriveID() == dLD.getId()){
            			// Slots are joined with commas: slots 3, 4 and 7 give "3, 4, 7".
            			if (slot.equals(""))
            				slot+=String.valueOf(disk.getSlotNumber());
            			else
            				slot+=", "+String.valueOf(disk.getSlotNumber());
            		}
            	}

                data[tmpRow][0] = parent.getProperty("installationWizard_newLdSlot");
                data[tmpRow++][1]= slot;

            	if(isSupportSnapshot){
            		if((sas = parent.getCurrentDevice().getSAS(dLD.getRealLD().getId(), 0)) != null){
                		data[tmpRow][0] = parent.getProperty("installationWizard_newLdSASID");
                        data[tmpRow++][1] = sas.getRealSAS().getSASIdString();
                	}
            		if((bas = parent.getCurrentDevice().getBASByLdLvIdPartIndex(dLD.getRealLD().getId(),1)) != null){
                		data[tmpRow][0] = parent.getProperty("installationWizard_newLdBASID");
                        data[tmpRow++][1] = bas.getRealBAS().getBASIdString();
                	}
            	}

            	if(isSupportMirror){
            		// Polls once a second until the device reports the SMS for this drive, then
            		// again until that SMS reports its pair.
            		while((sms = parent.getCurrentDevice().getSMS(dLD.getRealLD().getId(), 1)) == null){
            			try {
            				Thread.sleep(1000);
            			} catch (Exception ex) {
                     		ex.printStackTrace();
            			}
            		}
            		while((smp = sms.getSMP()) == null){
            			try {
            				Thread.sleep(1000);
            			} catch (Exception ex) {
                     		ex.printStackTrace();
            			}
            		}
                	String desc = "";
                	// The row label tells whether this drive's SMS is the source or the
                	// destination side of the mirror.
                	if(sms.isSrcSMS()){
                		desc = parent.getProperty("installationWizard_newLdSrcSMSID");
                	}else{
                		desc = parent.getProperty("installationWizard_newLdDstSMSID");
                	}
                	data[tmpRow][0] = desc;
                    data[tmpRow++][1] = sms.getRealSMS().getSMSIdString();
            	}
            	// Blank separator row after the first logical drive.
            	if(j == 0){
                	tmpRow++;
            	}
        	}
    	}
        return data;
    }

    /**
     * Creates the logical drives and data-service objects on a SwingWorker while the modal freeze
     * dialog blocks this call; each return in the worker hides that dialog first, which releases
     * the caller. The order is fixed: create the drives, poll until each reports a nonzero size
     * and isInitOffline is false, split them, add snapshot and mirror objects, and only then map a
     * partition to a host LUN.
     */
    private void startBatchProcess() {
    	parent.m_freezeDlg.setModal(true);
        SwingWorker worker = new SwingWorker() {
          public Object construct() {

        	  try {
	        	ArrayList disks1 = new ArrayList();
	          	ArrayList disks2 = new ArrayList();
	          	int count = 0;
	          	// d1 counts the first group including its spare and d2 the mirror group;
	          	// driveAmount 3 with a spare and mirror gives d1 = 4 and d2 = 3, so seven usable
	          	// drives are taken.
	          	int d1 = driveAmount + (isSupportSpare ? 1 : 0);
	          	int d2 = isSupportMirror ? driveAmount : 0;

	          	// Without mirror d2 is 0, so all d1 drives go to disks1 and disks2 stays empty.
	          	if(!isSupportMirror){
	          		count = 0;
	          		for(int i = 0; i < disks.size() && count < d1 + d2; i++) {
	          			DummyDrive dsk = (DummyDrive)disks.get(i);
	          			if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
	          				if(count < d1)
	          					disks1.add(dsk);
	          				else
	          					disks2.add(dsk);
	          				count++;
	          			}
	       			}
	          	} else {
	          		long sizeOfDisk1 = 0;
	          		long sizeOfDisk2 = 0;
	          		ArrayList tempDisks1 = new ArrayList();
	              	ArrayList tempDisks2 = new ArrayList();

	          		count = 0;
	          		// Mirror split: the first driveAmount usable drives go to tempDisks1 and the
	          		// next driveAmount go to tempDisks2. Any extra drive, which is the spare, goes
	          		// to whichever side has the smaller summed size, tempDisks1 when they are equal.
	          		// Only the first two groups add to the size totals.
	          		for(int i = 0; i < disks.size() && count < d1 + d2; i++) {
	          			DummyDrive dsk = (DummyDrive)disks.get(i);
	          			if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
	          				if(count < driveAmount) {
	          					tempDisks1.add(dsk);
	          					sizeOfDisk1 += dsk.size;
	          				} else if(count < driveAmount * 2) {
	          					tempDisks2.add(dsk);
	          					sizeOfDisk2 += dsk.size;
	          				} else {
		          				if(sizeOfDisk1 <= sizeOfDisk2) {
		          					tempDisks1.add(dsk);
		          				} else {
		          					tempDisks2.add(dsk);
		          				}
	          				}
	          				count++;
	       				}
	          		}

	       			// After the swap, disks1 holds the group whose first driveAmount drives had
	       			// the smaller total, and that is the group ld is built on. With totals 900 and
	       			// 1000, the spare joins the 900 group and no swap occurs, so disks1 holds 900
	       			// plus the spare. When the totals are equal, the spare joins tempDisks1, which
	       			// stays disks1.
	       			if(sizeOfDisk1 > sizeOfDisk2) {
	       				disks1 = tempDisks2;
	       				disks2 = tempDisks1;
	       			} else {
	       				disks1 = tempDisks1;
	       				disks2 = tempDisks2;
	       			}
	          	}

	          	// Only ld receives the spare; ld2 is created with a spare count of 0, and only
	          	// when the split gave it drives.
	          	ld = createLD(getRaidLevel(raidLevel), disks1, driveSize, isSupportSpare ? 1 : 0);
	          	if(disks2.size() > 0) {
	        	  ld2 = createLD(getRaidLevel(raidLevel), disks2, driveSize, 0);
	          	}
        	  } catch (Exception exp) {
        		  // A creation failure hides the freeze dialog before the error message, so the
        		  // blocked caller resumes.
        		  parent.m_freezeDlg.setVisible(false);
        		  msg.showMessageDialog(parent.getProperty("installationWizard_msg_createLDFail"),
    			  						parent.getProperty("notificationDialogTitle_Error"),
    			  						JOptionPane.ERROR_MESSAGE);
        		  return this;
        	  }

              try {
                  ld.update();
                  if(ld2 != null)
                      ld2.update();
              } catch (Exception ex) {
                  System.err.println("Error while updating LD information");
              }

              // Later steps read the partitions and size of each drive, so both are polled every
              // second until they report a size and are past initialization.
              while(ld.getSize() == 0 || ld.isInitOffline()){
                  try {
                      Thread.sleep(1000);
                	  ld.update();
                  } catch (Exception ex) {
                	  System.err.println("Error while updating LD information. Trying update again.");
                  }
              }
              while(ld2 != null && (ld2.getSize() == 0 || ld2.isInitOffline())){
                  try {
                      Thread.sleep(1000);
                	  ld2.update();
                  } catch (Exception ex) {
                	  System.err.println("Error while updating LD information. Trying update again.");
                  }
              }

              // sasSize is nonzero only when step 3 ran, so on devices without snapshot or volume
              // copy partition 0 of an unsplit drive is mapped.
              if(sasSize > 0) {
            	  editPartition(ld);
            	  if(ld2 != null)
            		  editPartition(ld2);
            	  // Each drive must have exactly two partitions after the split; otherwise both
            	  // new drives are deleted with delMe(true) and the failure is reported.
            	  if(ld.getPartition().size() == 2 && (ld2 == null || ld2.getPartition().size() == 2)){
                	  //create snapshot space
                	  DummySAS srcSAS = null;
                	  if(isSupportSnapshot){
                		  // srcSAS stays null without snapshot; createMirror then creates its own
                		  // SAS on ld.
                		  srcSAS = createSnapshot(ld);
                	  }
                	  int dstSMSId = parent.getCurrentDevice().SMSs.size();
                	  if(isSupportMirror){
                		  if(ld2 != null){
                			  createMirror(ld, ld2, srcSAS);
                		  }
                	  }
	          		  // Partition 1, the part after the split, goes to the host; partition 0 is
	          		  // the one createSnapshot and createMirror size their SAS from.
	          		  createMap(ld, 1, isPrimary);
                  }else{
                	  ld.delMe(true);
                	  if(ld2 != null)
                		  ld2.delMe(true);

                	  parent.m_freezeDlg.setVisible(false);
                	  msg.showMessageDialog(parent.getProperty("installationWizard_msg_createLDFail"),
                			  				parent.getProperty("notificationDialogTitle_Error"),
                			  				JOptionPane.ERROR_MESSAGE);
                	  return this;
                  }
              } else {
            	  createMap(ld, 0, isPrimary);
              }

        	  // Hiding the freeze dialog releases the blocked setVisible call below.
        	  parent.m_freezeDlg.setVisible(false);
        	  return this;
      	  }
        };
        // The worker starts before the modal dialog is shown; setVisible(true) then blocks until
        // the worker hides it.
        worker.start();
        parent.m_freezeDlg.setVisible(true);
    }

    /**
     * Steps back one, or two from the summary when snapshot and volume copy are both unavailable,
     * because step 3 was skipped going forward: typeIndex 4 then becomes 2.
     */
    public void btnBack_actionPerformed(ActionEvent e) {
        if(typeIndex == 4) {
        	if((!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 ) && (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )) {
        		typeIndex--;
        	}
        }

        setPane(--typeIndex, false);
    }

    /**
     * Saves the current step's inputs and advances. At step 2 it validates the drive size and may
     * return without advancing, and at step 5 it closes the wizard. The spare and mirror flags are
     * reread from the boxes on every press.
     */
    public void btnNext_actionPerformed(ActionEvent e) {

        isSupportSpare = spareSnapInput1.isSelected();
        isSupportMirror = spareSnapInput3.isSelected();

        if(typeIndex == 1) {
        }else if (typeIndex == 2) {
        	// raidLevel keeps the label text; getRaidLevel turns it into a numeric code wherever a
        	// code is needed.
        	driveAmount = Integer.parseInt(raidLevelInput1.getSelectedItem().toString());
        	raidLevel = raidLevelInput2.getSelectedItem().toString();
        	try {
        		driveSize = Integer.parseInt(raidLevelInput3.getText());
        		// With mirror chosen and snapshot not chosen, this fills the labels of the
        		// snapshot step: the first shows 512 MB and the second the capacity of the first
        		// drive group minus 512. RAID 1 (code 3), size 1000 and three drives with one
        		// spare give 1000 * (3 - 1) / 2 - 512 = 488 MB.
        		if(spareSnapInput3.isSelected()){
        			if(!spareSnapInput2.isSelected()){
        				snapshotAllocLabel1_2.setText("512 MB");

        			}

            		ArrayList disks1 = new ArrayList();
                  	ArrayList disks2 = new ArrayList();
                  	int d1 = driveAmount + (isSupportSpare ? 1 : 0);
                  	int d2 = isSupportMirror ? driveAmount : 0;
                  	int count = 0;
                  	if(!isSupportMirror){
                  		for(count = 0; count < disks.size() && count < d1; count++) {
                  			DummyDrive dsk = (DummyDrive)disks.get(count);
                  			if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
                  				disks1.add(dsk);
                  			}
                  		}



                  		count = 0;
                  		for(int i = 0; i < disks.size() && count < d1 + d2; i++) {
                			DummyDrive dsk = (DummyDrive)disks.get(i);
                			if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
                				if(count < d1){
                					disks1.add(dsk);
                				} else{
                					disks2.add(dsk);
                				}
                				count++;
             				}
             			}
                  	} else {
                  		// Same split as in startBatchProcess, so the label describes the group ld
                  		// will be built on.
                  		long sizeOfDisk1 = 0;
                  		long sizeOfDisk2 = 0;
                  		ArrayList tempDisks1 = new ArrayList();
                      	ArrayList tempDisks2 = new ArrayList();

                  		count = 0;
                  		for(int i = 0; i < disks.size() && count < d1 + d2; i++) {
                  			DummyDrive dsk = (DummyDrive)disks.get(i);
                  			if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
                  				if(count < driveAmount) {
                  					tempDisks1.add(dsk);
                  					sizeOfDisk1 += dsk.size;
                  				} else if(count < driveAmount * 2) {
                  					tempDisks2.add(dsk);
                  					sizeOfDisk2 += dsk.size;
                  				} else {
        	          				if(sizeOfDisk1 <= sizeOfDisk2) {
        	          					tempDisks1.add(dsk);
        	          				} else {
        	          					tempDisks2.add(dsk);
        	          				}
                  				}
                  				count++;
               				}
                  		}

               			if(sizeOfDisk1 > sizeOfDisk2) {
               				disks1 = tempDisks2;
               				disks2 = tempDisks1;
               			} else {
               				disks1 = tempDisks1;
               				disks2 = tempDisks2;
               			}
                  	}
                  	raidLevel = raidLevelInput2.getSelectedItem().toString();
            		if(!spareSnapInput2.isSelected()) {
            			snapshotAllocLabel2_2.setText((getNewLdSize(getRaidLevel(raidLevel), driveSize, isSupportSpare ? 1 : 0, disks1) - 512) + " MB");
            		}
            	}
	            // A size above MaxAvailibleDriveSize or below 1 is rejected, the field is reset to
	            // the maximum and the step does not advance.
	            if(driveSize > MaxAvailibleDriveSize){
	            	msg.showMessageDialog(parent.getProperty("Dialog_tooLarge") + " " + MaxAvailibleDriveSize,
	            						  parent.getProperty("MessageTitleWarning"),
	            						  JOptionPane.WARNING_MESSAGE);
	            	raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
	            	return;
	            }
	            if(driveSize < 1){
	            	msg.showMessageDialog(parent.getProperty("Dialog_tooSmall") + " 1",
	            						  parent.getProperty("MessageTitleWarning"),
	            						  JOptionPane.WARNING_MESSAGE);
	            	raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
	            	return;
	            }

            } catch (Exception ex) {
            	msg.showMessageDialog(parent.getProperty("Dialog_mustInput_Integer"),
            						  parent.getProperty("MessageTitleWarning"),
            						  JOptionPane.WARNING_MESSAGE);
            	raidLevelInput3.setText(String.valueOf(MaxAvailibleDriveSize));
            	return;
            }
            // skip the snapshot step when neither snapshot nor volume copy is available
            if((!parent.getCurrentDevice().supportSnapshot || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535 || parent.getCurrentDevice().getDataServiceExpiredDay() == 65534 ) && (!parent.getCurrentDevice().realDevice.isVolCopySupported_EI() || !parent.getCurrentDevice().isSplitMirrorSupported()|| parent.getCurrentDevice().getVolCopyExpiredDay() == 65535 || parent.getCurrentDevice().getVolCopyExpiredDay() == 65534 )) {
            	typeIndex++;
            }
            // controller assignment chosen in raidLevelInput4
            if(raidLevelInput4.getSelectedItem().toString().equalsIgnoreCase(parent.getCtlrAssignItem(0,true))){
            	isPrimary = true;
            }else{
            	isPrimary = false;
            }

        }else if (typeIndex == 3) {
        	// Step 3 stores both shares and takes the snapshot flag from the box; this is the only
        	// place isSupportSnapshot is read from the box.
        	sasSize = Integer.parseInt(snapshotAllocPaneInput1.getValue().toString());
        	basSize = Integer.parseInt(snapshotAllocPaneInput2.getValue().toString());
        	isSupportSnapshot = spareSnapInput2.isSelected();
        }else if (typeIndex == 4) {
        } else if (typeIndex == 5) {
        	// At step 5 the button reads Finish and only closes the wizard.
        	dispose();
        	return;
        }

        // Pre-increment: typeIndex already holds the new step when setPane runs.
        setPane(++typeIndex, true);
    }

    /**
     * Closes the wizard only after a Yes in the confirmation dialog.
     */
    public void btnCancel_actionPerformed(ActionEvent e) {
        int ret = JOptionPane.showConfirmDialog(this,
                parent.getProperty("installationWizard_exit_msg"),
                parent.getProperty("MessageTitleWarning"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        if (ret == JOptionPane.YES_OPTION) {
            dispose();
        }
    }

    /**
     * Selects in raidLevelInput2 the first entry of raidList, in list order, that matches an item
     * case-insensitively; returns false and leaves the selection unchanged when none matches.
     */
    private boolean setWiseChoose(String[] raidList){

    	for(int i=0;i<raidList.length;i++){
    		for(int j=0;j<raidLevelInput2.getItemCount();j++){
    			if(raidLevelInput2.getItemAt(j).toString().equalsIgnoreCase(raidList[i])){
    				raidLevelInput2.setSelectedItem(raidLevelInput2.getItemAt(j));
    				return true;
    			}
    		}
    	}

    	return false;
    }

    /**
     * Fills the level list for driveM drives and selects its last entry; a spare removes non-RAID
     * and RAID 0. RAID 1 appears for two, four and any even count above five; RAID 6 from four
     * drives up when the Support_RAID6 customization is active. Four drives, no spare and RAID 6
     * active give non-RAID, RAID 0, RAID 1, RAID 3, RAID 5, RAID 6, with RAID 6 selected.
     */
    private void setAvailableLevel(int driveM){
    	raidLevelInput2.removeAllItems();
    	switch(driveM){
    	case 0:
    		break;
    	case 1:
    		if(!isSupportSpare)
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
    		break;
    	case 2:
    		if(!isSupportSpare){
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    		}
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
    		break;
    	case 3:
    		if(!isSupportSpare){
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    		}
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
	    	raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));

    		break;
    	case 4:
    		if(!isSupportSpare){
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    		}
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
	    	raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
    		if(parent.isCustomizedActive("Support_RAID6"))
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));

    		break;
    	case 5:
    		if(!isSupportSpare){
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    		}
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
	    	raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
    		if(parent.isCustomizedActive("Support_RAID6"))
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));

    		break;
    	default:
    		if(driveM%2 == 0){
    			if(!isSupportSpare){
    				raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
        			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    			}
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
    		}else{
    			if(!isSupportSpare){
    				raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid"));
        			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0"));
    			}
    		}
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
    		raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
    		if(parent.isCustomizedActive("Support_RAID6"))
    			raidLevelInput2.addItem(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
    		break;
    	}

    	// Selecting the last item fires raidLevelInput2's listener, which sets whether the size
    	// field is editable.
    	if(raidLevelInput2.getItemCount() > 0)
    		raidLevelInput2.setSelectedIndex(raidLevelInput2.getItemCount()-1);
    }
    /**
     * Writes into the size field, and into MaxAvailibleDriveSize, the smallest size among the
     * first driveM candidates that pass the drive test; sizes 500, 400 and 600 with driveM 2 give
     * 400. Each size is cast to int.
     */
    private void setAvailableSize(int driveM){

    	int cur = 0;
    	int forRaid0 = 0;

        if(driveM>disks.size()){
        	System.err.println("These is a internal error!");
        }

        int j=0;
        for(Iterator i=disks.iterator();i.hasNext()&&j<driveM;){
        	DummyDrive dsk=(DummyDrive)i.next();
        	if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
            	j++;
	            int thisSize=(int)(dsk.size);
	            if(cur==0){
	                cur=thisSize;
	            }
	            else{
	                if(thisSize<cur){
	                    cur=thisSize;
	                }
	            }
        	}
        }
        raidLevelInput3.setText(Integer.toString(cur));
        MaxAvailibleDriveSize = cur;
    }

    /**
     * Creates one logical drive with a random id on the current device, assigned to controller 0
     * when isPrimary and 1 otherwise, and fetches its state once; any failure propagates to
     * startBatchProcess.
     */
    private DummyLD createLD(int raidLevel,ArrayList drives, int driveSize,int spareCnt) throws Exception {
    	int raidVariation = 0;
    	int raidNLev = 0;
        DummyLD newLd = null;

        // Math.random lies in [0, 1), so its bit pattern has a zero sign bit and an exponent below
        // that of 1.0; the id is parsed from the leading hex digits of that pattern, at most
        // eight.
        String idStr = java.lang.Long.toHexString(java.lang.Double.doubleToLongBits(Math.random())).toUpperCase();
        if(idStr.length()>8)
            idStr = idStr.substring(0,8);
        int id = Integer.parseInt(idStr, 16);

        try
        {
            parent.m_freezeDlg.setModal(true);
            parent.m_freezeDlg.setMsg(parent.getProperty("configCreateLdPanel_Msg_Creating"));
            // Level code 7, RAID 6 in getRaidLevel, gets variation 1 and n-level 2 only when the
            // Support_RAID6 customization is active; every other case uses 0 and 0.
            if(parent.isCustomizedActive("Support_RAID6") && raidLevel == 7){
        		raidVariation = 1;
        		raidNLev = 2;
        	}else{
	        	raidVariation = 0;
	        	raidNLev = 0;
        	}
            // driveSize is passed twice and the stripe index comes from getStripeIndex for the
            // same level code.
            newLd = new DummyLD(id, raidLevel, raidVariation, raidNLev, driveSize, driveSize, "",
            					isPrimary ? 0 : 1, drives, spareCnt, getStripeIndex(raidLevel), 1, 0, parent.getCurrentDevice(),
            					false
            					);
        } catch (Exception ee)
        {
            throw ee;
        }
          try{
            newLd.update();
          } catch (Exception e){
          throw e;
          }

          return newLd;
    }

  /**
   * Maps partition partN of ld to the first free LUN on the first host channel that has a SCSI id
   * on the chosen side, primary ids when isPrimary and secondary otherwise, then returns. It first
   * polls each second until that partition reports a nonzero size.
   */
  private void createMap(DummyLD ld , int partN, boolean isPrimary)
  {
    while(((Long)ld.getPartition().get(partN)).longValue() == 0)
	{
      try
      {
        Thread.sleep(1000);
        ld.update();
      }
      catch (Exception ex)
        {
	  Tool.printDebugMsg(ex);
          ex.printStackTrace();
         }
    }
    // Channels are looked up by integer key from 0 in a copy of the host channel map; cnt counts
    // channels not yet examined, and a missing key advances key without using up cnt, so gaps in
    // the keys are stepped over.
    HashMap hostChls = new HashMap(parent.getCurrentDevice().HCs);
    DummyChannel chl = null;
    int key = 0;
    int cnt = hostChls.size();
    while( cnt > 0 )
      {
	chl = (DummyChannel)hostChls.get(new Integer(key));
        if(chl == null)
	{
	  key++;
	  continue;
	}
        if(chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty())
	{
          key++;
          cnt--;
          continue;
        }
        // Channels without an id on the requested side are passed over and count as examined.
        if( (isPrimary && chl.pscsiid.isEmpty()) ||
            (!isPrimary && chl.sscsiid.isEmpty()) )
        {
          key++;
          cnt--;
          continue;
        }

        DummySCSIID pids[] = new DummySCSIID[chl.pscsiid.size()];
        DummySCSIID sids[] = new DummySCSIID[chl.sscsiid.size()];

        chl.pscsiid.values().toArray(pids);
        chl.sscsiid.values().toArray(sids);

        if(isPrimary){
        	for (int j = 0; j < chl.pscsiid.size(); j++)
        	{
        		int k1;
          		// Scans LUNs from lowlun to maxlun on each id in turn and stops at the first
          		// unmapped one; if every LUN on the channel is mapped, the outer loop moves on to
          		// the next key.
          		for (k1 = DummySCSIID.lowlun; k1 <= DummySCSIID.maxlun; k1++)
          		{
            		if (!pids[j].getLun(k1).mapped)
            		{
              			pids[j].addlun(k1, ld, chl.getChannelPhysicalNum(), partN,false);
              			return;
            		}
          		}
          	}
        } else {
        	for(int j = 0; j < chl.sscsiid.size(); j++)
        	{
        		int k2;
          		for(k2 = DummySCSIID.lowlun; k2 <= DummySCSIID.maxlun; k2++)
          		{
	            	if(!sids[j].getLun(k2).mapped)
	            	{
	            		sids[j].addlun(k2, ld, chl.getChannelPhysicalNum(), partN,false);
	              		return;
	            	}
          		}
          	}
        }
        key++;
        cnt--;
      }
  }

  /**
   * Splits partition 0 of newLd once it reports a nonzero size: at 512 when only mirror is chosen,
   * else at sasSize percent of the drive size. Size 10000 with sasSize 30 gives a first part of
   * 3000, leaving the rest as partition 1 for createMap. Failures are logged only.
   */
  private void editPartition(DummyLD newLd){
      while(((Long)newLd.getPartition().get(0)).longValue() == 0)
      {
          try
          {
              Thread.sleep(1000);
              newLd.update();
          }
          catch (Exception e) {}
      }
      try
      {
    	  if(!spareSnapInput1.isSelected() && !spareSnapInput2.isSelected() && spareSnapInput3.isSelected()) {
    		  newLd.splitPartition(0, 512L);
    	  }else{
    		  newLd.splitPartition(0, (int)(newLd.getSize() * ((float)sasSize / (float)100)));
    	  }

          newLd.update();

      } catch (Exception ex)
      {
          ex.printStackTrace();
          Tool.printDebugMsg(ex.toString());
          return;
      }


  }

  /**
   * Creates a SAS over partition 0 of newLd and a BAS on it, sets a prune-only backup schedule
   * when the device supports snapshot scheduling, and sets a space threshold. Returns null when
   * the device already holds its maximum BAS count; on other failures it shows an error and
   * returns whatever SAS was created, possibly null.
   */
  private DummySAS createSnapshot(DummyLD newLd){
      DummySAS newSAS = null;
      long MEOffset = 0;
      long MESize = 0;
      long  SASUid = 0;
      long  BASUid = 0;
      long  SASMEUid = 0;
      int ldId = -1;
      if(parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys()){
          msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"),
                                parent.getProperty("MessageTitleError"),
                                JOptionPane.ERROR_MESSAGE);
          return null;
      }
      try {
          ldId = newLd.getId();
          int sameMedia = 0;

          // The SAS spans the whole first partition from offset 0.
          MESize = (Long) newLd.getPartition().get(0);

          parent.getCurrentDevice().setIOTimeout(4);
          parent.m_freezeDlg.setModal(true);
          newSAS = DummySAS.create(SASUid,
          SASMEUid,
          ldId,
          sameMedia,
          MEOffset,
          MESize,
          parent.getCurrentDevice());
          parent.m_freezeDlg.setModal(true);
          newSAS.createBAS(ldId,
          1,
          9,
          DEFAULT_MAX_BATS);
          if (parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
              BackupSchedule purgeOnly = null;
              purgeOnly = BackupSchedule.createEmpty();
              purgeOnly.setPruneOnly(4233600, 0);

              // The BAS just created is taken as the last entry of the SAS's BAS list.
              DummyBAS bas1 = (DummyBAS) newSAS.getBelongBAS().get(newSAS.getBelongBAS().size()-1);
              ArrayList tmpList = new ArrayList();
              tmpList.add(purgeOnly);
              // Replaces that BAS's schedules with the single prune-only entry before sending it
              // to the device; a failure there is reported and the space threshold is still set.
              bas1.getRealBAS().backups.clear();
              bas1.getRealBAS().backups.addAll(tmpList);
              try {
                  parent.getCurrentDevice().realDevice.setBackupSchedule(bas1.getRealBAS());
              } catch (Exception ex) {
                  parent.m_freezeDlg.setVisible(false);
                  ex.printStackTrace();
                  Tool.printDebugMsg(ex);
                  msg.showMessageDialog(this,parent.getProperty("snapshotSchedule_setFailed_message"),parent.getProperty("MessageTitleError"),JOptionPane.ERROR_MESSAGE);
              }
          }
          newSAS.getRealSAS().spaceThres = new SpaceThresholdDes(9);
          newSAS.getRealSAS().spaceThres.createNew(70, 1, 1);

          parent.getCurrentDevice().realDevice.setSpaceThreadHold(newSAS.getRealSAS());
      } catch(Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
          parent.m_freezeDlg.setVisible(false);
          // Status 1 from the device gets its own message; every other failure gets the generic
          // SAS failure message.
          if(ex instanceof EIException && ((EIException)ex).status == 1){
        	  msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
        			  				parent.getProperty("notificationDialogTitle_Error"),
        			  				JOptionPane.ERROR_MESSAGE);
          } else{
			    msg.showMessageDialog(this,
			                          parent.getProperty("installationWizard_msg_createSASFail"),
			                          parent.getProperty("notificationDialogTitle_Error"),
			                          JOptionPane.ERROR_MESSAGE);
          }
      }
      // Hides the freeze dialog before the final return, including after a caught failure.
      parent.m_freezeDlg.setVisible(false);
      return newSAS;
  }

  /**
   * Pairs ld1 and ld2 as a volume mirror: reuses the snapshot SAS on ld1 or creates one over its
   * partition 0, creates a SAS over ld2's partition 0, an SMS on each, joins them in an SMP, names
   * it and starts sync. Any exception is logged only, and startBatchProcess continues with
   * createMap.
   */
  private void createMirror(DummyLD ld1, DummyLD ld2, DummySAS dSAS){
      DummySAS srcSAS = dSAS;
      DummySAS dstSAS = null;
      DummySMS srcSMS = null;
      DummySMS dstSMS = null;
      DummySMP smp = null;

      int ldId = -1;
      try{

    	  parent.getCurrentDevice().setIOTimeout(4);

    	  ldId = ld1.getId();

    	  if(srcSAS == null){
                parent.m_freezeDlg.setModal(true);
		  ldId = ld1.getId();
		  srcSAS = DummySAS.create(0, 0, ldId, 0, 0, (Long)ld1.getPartition().get(0), parent.getCurrentDevice());
                parent.m_freezeDlg.setModal(true);
	  }

	  srcSMS = DummySMS.create(srcSAS.getRealSAS().getSASUid(), ldId, 1, 0, 0, 0, parent.getCurrentDevice());

	  ldId = ld2.getId();
	  dstSAS = DummySAS.create(0, 0, ldId, 0, 0, (Long)ld2.getPartition().get(0), parent.getCurrentDevice());
	  dstSMS = DummySMS.create(dstSAS.getRealSAS().getSASUid(), ldId, 1, 0, 0, 0, parent.getCurrentDevice());

	  smp = DummySMP.create(srcSMS, dstSMS, parent.getCurrentDevice());

	  //set name
	  int cnt = parent.getCurrentDevice().tabmodDestSMS.getRowCount();
	  try{
		  smp.getRealSMP().setName(dataServiceCode.preDefinedObjAttribute[0], parent.getProperty("SplitMirror_VolumeMirrorName") + " " + String.valueOf(cnt));
	  } catch(Exception ex) {
		  Tool.printDebugMsg(ex);
		  ex.printStackTrace();
	  }
	  smp.startSync(false);

      }catch (Exception e){
    	  Tool.printDebugMsg("", e);
      }
  }

  /**
   * Maps a level label back to the numeric code used by getNewLdSize, getStripeIndex and createLD;
   * an unknown label gives -1. Matching here is exact, unlike the case-insensitive match in
   * setWiseChoose.
   */
  private int getRaidLevel(String rs) {
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid")))
		return 1;
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid0")))
		return 2;
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid1")))
		return 3;
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid3")))
		return 4;
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid5")))
		return 6;
	if (rs.equals(parent.getProperty("configCreateLdPanel_RaidLevel_Raid6")))
		return 7;

	return -1;
  }

  /**
   * Returns the first driveM candidates that pass the drive test, in list order; fewer come back
   * when not enough pass.
   */
  private ArrayList getDisks(int driveM) {

	  ArrayList tmpList = new ArrayList();

	  if(driveM > disks.size()){
		  System.err.println("These is a internal error!");
	  }

	  int count = 0;
	  for(int i = 0; i < disks.size() && count < driveM; i++){
		  DummyDrive dsk = (DummyDrive)disks.get(i);
		  if(dsk.diskStatus != 25 && dsk.status == 1 && dsk.logicalDriveID == 0) {
			  tmpList.add(disks.get(i));
			  count++;
		  }
	  }

	  return tmpList;
  }


  /**
   * Stripe index 1 for level code 4 (RAID 3), 4 for every other code.
   */
  private int getStripeIndex(int raid) {
    int stripe = 4;
    if(raid==4)
      stripe = 1;
    return stripe;
  }

  /**
   * Appends styled text at the end of the pane's document.
   */
  protected void insertText(JTextPane txtPane, String text, AttributeSet set) {
    try {
      txtPane.getDocument().insertString(txtPane.getDocument().getLength(), text, set);
    } catch (javax.swing.text.BadLocationException e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Empties the pane's document; setPane calls it before writing each step.
   */
  protected void clearText(JTextPane txtPane) {
    try {
      txtPane.getDocument().remove(0, txtPane.getDocument().getLength());
    } catch (javax.swing.text.BadLocationException e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

/**
 * Forwards Back presses to btnBack_actionPerformed; the Next and Cancel adapters below do the same
 * for their buttons.
 */
class AdvanceinstallWizard_btnBack_actionAdapter
    implements java.awt.event.ActionListener {
    AdvanceInstallWizardPane adaptee;

    AdvanceinstallWizard_btnBack_actionAdapter(AdvanceInstallWizardPane
        adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnBack_actionPerformed(e);
    }
}

class AdvanceinstallWizard_btnNext_actionAdapter
    implements java.awt.event.ActionListener {
    AdvanceInstallWizardPane adaptee;

    AdvanceinstallWizard_btnNext_actionAdapter(AdvanceInstallWizardPane
        adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnNext_actionPerformed(e);
    }
}

class AdvanceinstallWizard_btnCancel_actionAdapter
    implements java.awt.event.ActionListener {
    AdvanceInstallWizardPane adaptee;

    AdvanceinstallWizard_btnCancel_actionAdapter(AdvanceInstallWizardPane
        adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}

    /**
     * Applies the main background to each panel, both text panes and the three option boxes; run
     * after jbInit so it overrides the colours set there.
     */
    private void setUnifyColor(){
    	getContentPane().setBackground(MainFrame.mainBackground);
        overviewPane.setBackground(MainFrame.mainBackground);
        spareSnapPane.setBackground(MainFrame.mainBackground);
        raidLevelPane.setBackground(MainFrame.mainBackground);
        snapshotAllocPane.setBackground(MainFrame.mainBackground);
        summaryPane.setBackground(MainFrame.mainBackground);
        finishPane.setBackground(MainFrame.mainBackground);
        customizedPane.setBackground(MainFrame.mainBackground);
        basePane.setBackground(MainFrame.mainBackground);
        leftOuterPane.setBackground(MainFrame.mainBackground);
        txtPane.setBackground(MainFrame.mainBackground);
        nextBackPane.setBackground(MainFrame.mainBackground);
        spareSnapPane1.setBackground(MainFrame.mainBackground);
        spareSnapPane2.setBackground(MainFrame.mainBackground);
        spareSnapPane3.setBackground(MainFrame.mainBackground);
        raidLevelPane0.setBackground(MainFrame.mainBackground);
        raidLevelPane1.setBackground(MainFrame.mainBackground);
        raidLevelPane2.setBackground(MainFrame.mainBackground);
        raidLevelPane3.setBackground(MainFrame.mainBackground);
        raidLevelPane4.setBackground(MainFrame.mainBackground);
        snapshotAllocPane1.setBackground(MainFrame.mainBackground);
        snapshotAllocPane2.setBackground(MainFrame.mainBackground);
        panSnapshotButton.setBackground(MainFrame.mainBackground);
        txtOverViewDesc.setBackground(MainFrame.mainBackground);
        txtPane.setBackground(MainFrame.mainBackground);
        leftPane.setBackground(MainFrame.mainBackground);
        spareSnapInput1.setBackground(MainFrame.mainBackground);
        spareSnapInput2.setBackground(MainFrame.mainBackground);
        spareSnapInput3.setBackground(MainFrame.mainBackground);
    }
}
