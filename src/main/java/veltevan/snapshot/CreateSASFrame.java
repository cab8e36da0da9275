/*
 * Runs a dialog in one of three modes chosen by show(int): creating a SAS on a target LD/LV
 * partition along with a BAS on a source partition, extending the SAS selected in snapshotPane
 * with another partition, or filling in a host LUN map filter. One list model, allLdLvListModel,
 * feeds all three LD/LV lists. Mouse listeners on those lists fill the matching partition panels
 * and enable the controls. The button adapters at the end send clicks to the *_actionPerformed
 * handlers. These handlers validate the selections and then run createSAS or extendSAS through a
 * worker while holding a lock on the device's realDevice, with parent's freeze dialog shown until
 * the worker hides it.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySCSIID;
import veltevan.DummyWWName;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * SetTextCall is met by setText, which the constructor calls and which can be called again to
 * reapply every localized label and combo item.
 */
public class CreateSASFrame extends InternalDialog implements SetTextCall {
	VerticalFlowLayout vFlowLayoutExtendSAS = new VerticalFlowLayout();
	JPanel groupBoxSASExtend = new JPanel();
	JPanel groupBoxSASCreation = new JPanel(); 
	GroupBox groupBoxSASCreateTarget = new GroupBox();
	GroupBox groupBoxSASExtendTarget = new GroupBox();
	GroupBox gBoxSource = new GroupBox() ;
	JPanel ingBoxSource = new JPanel() ;
	GridBagLayout gBagLayoutSasParms = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel4 = new JLabel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel20 = new JLabel();
	GroupBox groupBox17 = new GroupBox();
	JTextField jTextField3 = new JTextField();
	JComboBox jComboBox6 = new JComboBox();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel7 = new JLabel();
	JComboBox jComboBox2 = new JComboBox();
	JLabel jLabel6 = new JLabel();
	JComboBox jComboBox1 = new JComboBox();
	JTextField jTextField1 = new JTextField();
	JButton jButtonExtendSAS = new JButton();
	JButton jButtonExtendSASCancel = new JButton();
	/**
	 * Supplies selectedSAS, which extendSAS and checkSASExpandInput both read; the dialog never
	 * sets it.
	 */
	SnapshotPane snapshotPane;
	/**
	 * These three start at -1 and are set only by setHostIdList.
	 */
	int channelid = -1;
	int pscsiid = -1;
	int lunno = -1;
	JButton jButton5 = new JButton();
	JButton jButton7 = new JButton();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	/**
	 * Each LD/LV list pane pairs with the partition panel declared three lines below it: the
	 * extend target, the create target, and the create source.
	 */
	LdListViewPane sasExtendTargetldlabelpanel;
	LdListViewPane ldlabelpanel;
	LdListViewPane sourceldlabelpanel;
	PartitionPanel sasExtendTargetPartitionpanel;
	PartitionPanel partitionpanel;
	PartitionPanel sourcePartitionpanel;
	MainFrame parent;
	ButtonGroup buttonGroup1 = new ButtonGroup();
	HashMap hostchannelidlist;
	JPanel jPanel1 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPanel jPanel2 = new JPanel();
	FlowLayout flowLayout2 = new FlowLayout();
	FlowLayout fLayoutSasExtend = new FlowLayout();
	FlowLayout fLayoutExtendSASButton = new FlowLayout();
	JPanel panExtendSASbutton = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanelExtendSAS = new JPanel();
	JPanel jPanelExtendSasParms = new JPanel();
	JPanel jPaneTextFields = new JPanel();
	FlowLayout TextFieldsLayout = new FlowLayout();
	JLabel jLabelMaxBatCount = new JLabel();
	JTextField txt_maxBatCount = new JTextField(5);
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
    MyCellRenderer cellRenderer = new MyCellRenderer();
    MyCellRenderer sourceCellRenderer = new MyCellRenderer();
    MouseListenerOnSasExtendTarget sasExtendTarget;
    MouseListenerOnDrives drivesListener;
    MouseListenerOnSourceDrives sourceDrivesListener;
	DummyChannel selectedChannel;
	/**
	 * A single model shared by the three lists, so refilling it in reInitLdLvListModel changes all
	 * of them at once; each JList still keeps its own selection.
	 */
	DefaultListModel allLdLvListModel = new DefaultListModel();
	DefaultListModel primaryLdLvListModel = new DefaultListModel();
	DefaultListModel secondaryLdLvListModel = new DefaultListModel();
	
	/**
	 * Records the mode last passed to show(int): 0 create, 1 extend, 2 host LUN map.
	 */
	int showType = 0;
	WwnRenderer wwnRenderer = new WwnRenderer();
	JOptionPanel msg;	
	boolean mapToPrimary = true;
	FlowLayout fLayoutSource = new FlowLayout();
	FlowLayout fLayoutTarget = new FlowLayout();
	FlowLayout fLayoutExtendSAS = new FlowLayout();
	JLabel lab_pruneUnit = new JLabel();
	JPanel purgePane = new JPanel();
	JLabel jLabelType = new JLabel();
	JComboBox cbx_purgeType = new JComboBox();
	JLabel jLabelValue = new JLabel();
    JTextField txt_purgeValue = new JTextField();
    JPanel jPanelValue = new JPanel();
    JComboBox cbxPeriod = new JComboBox();
    JLabel lab_purgeUnit = new JLabel();
	int[] rv = null;

	/**
	 * Builds the widgets with jbInit and then labels them with setText. Any exception is printed
	 * and swallowed, so a failure partway through leaves a dialog with only the widgets built
	 * before it.
	 */
	public CreateSASFrame(SnapshotPane snapshotPane, MainFrame parent) {
		super(parent, "", true,false);
		this.parent = parent;
		this.msg = parent.msg;
		this.snapshotPane = snapshotPane;
		// jbInit has to come first. It registers the purge-type listener and fills cbxPeriod, and
		// when setText adds the first purge-type item, the combo selects it and fires that
		// listener.
		try {
		      jbInit();    
		      setText();		
		}catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();			
		}
	}

	/**
	 * Centers the dialog each time it is shown or hidden. For example, a 1280x1024 screen and an
	 * 800x600 dialog give a location of (240, 212). The clamping only changes the local copy used
	 * for the position, so the dialog's real size is not changed.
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
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		super.setVisible(b);
	}
	/**
	 * Builds three stacked groups inside jPanel1: the map filter box groupBox17, the extend group,
	 * and the create group. show(int) later makes only one of them visible.
	 */
	private void jbInit() throws Exception   {
		sasExtendTargetPartitionpanel = new PartitionPanel(parent, 440) ;
		partitionpanel = new PartitionPanel(parent, 440) ;
		sourcePartitionpanel = new PartitionPanel(parent, 440) ;
		sourcePartitionpanel.setModifiable(1) ;
		sasExtendTargetPartitionpanel.setModifiable(1) ;
		partitionpanel.setModifiable(1) ;
		// Hiding rather than disposing keeps this one instance for reuse, which is why show(int)
		// resets the lists and controls on every call.
		this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// The panes start on the device's full LD/LV list, but reInitLdLvListModel replaces their
		// model with the filtered allLdLvListModel before they are used.
		sasExtendTargetldlabelpanel = new  LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		ldlabelpanel = new  LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		sourceldlabelpanel = new  LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
		
		jPanel1.setLayout(verticalFlowLayout2);
		jButton5.addActionListener(new CreateSASFrame_createSAS_actionAdapter(this));
		groupBox17.setFont(new java.awt.Font("SansSerif", 1, 18));
	    groupBox17.setForeground(SystemColor.textHighlight);        
	    groupBoxSASCreation.setBackground(MainFrame.mainBackground);
	    groupBoxSASCreateTarget.setFont(new java.awt.Font("SansSerif", 0, 11));
	    groupBoxSASCreateTarget.setForeground(SystemColor.textHighlight);
	    
	    gBoxSource.setFont(new java.awt.Font("SansSerif", 0, 11));
	    gBoxSource.setForeground(SystemColor.textHighlight);
	    
	    groupBoxSASExtend.setBackground(MainFrame.mainBackground);
	    sasExtendTargetldlabelpanel.setBackground(MainFrame.mainBackground);
	    sasExtendTargetldlabelpanel.setMaximumSize(new Dimension(300, 150));
	    sasExtendTargetldlabelpanel.setMinimumSize(new Dimension(250, 150));
	    sasExtendTargetldlabelpanel.setOpaque(true);
	    sasExtendTargetldlabelpanel.setPreferredSize(new Dimension(250, 150));
	    ldlabelpanel.setBackground(MainFrame.mainBackground);
	    ldlabelpanel.setMaximumSize(new Dimension(300, 150));
	    ldlabelpanel.setMinimumSize(new Dimension(250, 150));
	    ldlabelpanel.setOpaque(true);
	    ldlabelpanel.setPreferredSize(new Dimension(250, 150));
	    sourceldlabelpanel.setBackground(MainFrame.mainBackground);
	    sourceldlabelpanel.setMaximumSize(new Dimension(300, 150));
	    sourceldlabelpanel.setMinimumSize(new Dimension(250, 150));
	    sourceldlabelpanel.setOpaque(true);
	    sourceldlabelpanel.setPreferredSize(new Dimension(250, 150));
	    sasExtendTargetPartitionpanel.setBackground(MainFrame.mainBackground);
	    partitionpanel.setBackground(MainFrame.mainBackground);
	    sourcePartitionpanel.setBackground(MainFrame.mainBackground);
	    
	    flowLayout1.setAlignment(FlowLayout.LEFT);
	    flowLayout1.setHgap(5);
	    jPanel2.setLayout(flowLayout2);
	    flowLayout2.setAlignment(FlowLayout.LEFT);

	    jPanel4.setLayout(flowLayout3);
	    fLayoutSasExtend.setAlignment(FlowLayout.LEFT);
	    jPanelExtendSAS.setLayout(fLayoutSasExtend);
	    flowLayout3.setAlignment(FlowLayout.LEFT);
	    flowLayout3.setHgap(5);
	    fLayoutExtendSASButton.setAlignment(FlowLayout.RIGHT);
	    panExtendSASbutton.setLayout(fLayoutExtendSASButton);
	    flowLayout4.setAlignment(FlowLayout.RIGHT);
	    jPanel3.setLayout(flowLayout4);
	    jPanel4.setBackground(MainFrame.mainBackground);
	    jPanelExtendSAS.setBackground(MainFrame.mainBackground);
	    getContentPane().setBackground(MainFrame.mainBackground);
	    jPanel1.setBackground(MainFrame.mainBackground);
	    jButton5.setBackground(MainFrame.buttonColor);
	    jButton7.setBackground(MainFrame.buttonColor);
	    panExtendSASbutton.setBackground(MainFrame.mainBackground);
	    jPanel3.setBackground(MainFrame.mainBackground);
	    jPanel2.setBackground(MainFrame.mainBackground);
	    jButtonExtendSAS.setBackground(MainFrame.buttonColor);
	    jButtonExtendSASCancel.setBackground(MainFrame.buttonColor);
	    getContentPane().add(jPanel1, BorderLayout.CENTER);
	    groupBoxSASExtend.setVisible(true);
	    groupBoxSASExtend.setLayout(vFlowLayoutExtendSAS);
	    groupBoxSASCreation.setOpaque(true);
	    groupBoxSASCreation.setToolTipText("");
	    groupBoxSASCreation.setLayout(verticalFlowLayout1);
	    groupBoxSASCreateTarget.setOpaque(true);
	    groupBoxSASCreateTarget.setLayout(fLayoutTarget);
	    fLayoutTarget.setAlignment(FlowLayout.LEFT);
	    fLayoutTarget.setVgap(0);
	    // This label and the source label below are overwritten by setText, which adds the "Step
	    // 1." and "Step 2." prefixes.
	    groupBoxSASCreateTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
	    groupBoxSASExtendTarget.setOpaque(true);
	    groupBoxSASExtendTarget.setLayout(fLayoutExtendSAS);
	    fLayoutExtendSAS.setAlignment(FlowLayout.LEFT);
	    groupBoxSASExtendTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
	    gBoxSource.setOpaque(true);
	    gBoxSource.setLayout(new VerticalFlowLayout());
	    ingBoxSource.setOpaque(true);
	    ingBoxSource.setLayout(fLayoutSource);
	    ingBoxSource.setBackground(MainFrame.mainBackground);
	    fLayoutSource.setVgap(0);
	    fLayoutSource.setAlignment(FlowLayout.LEFT);
	    gBoxSource.setLabel(parent.getProperty("configSnapshot_LDLVSourceGroup"));
	    // These texts are set again in setText, so changing a property key here alone has no
	    // visible effect after construction.
	    jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");
	    jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName")+":");
	    jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode")+":");
	    jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");
	    groupBox17.setLayout(gridBagLayout6);
	    groupBox17.setToolTipText("");
	    groupBox17.setOpaque(true);
	    groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
	    jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
	    jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type")+":");
	    jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask")+":");
	    jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId")+":");
	    jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
	    // Editable so that a host ID not offered by setHostIdList can still be typed.
	    jComboBox1.setEditable(true);
	    jButtonExtendSASCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	    // The cancel button of the extend group and the Escape key both just hide the dialog.
	    jButtonExtendSASCancel.addActionListener(new CreateSASFrame_jButton1_actionAdapter(this));
	    jButtonExtendSAS.setText(parent.getProperty("ButtonOk"));
	    jButtonExtendSAS.addActionListener(new CreateSASFrame_jButtonExtendSAS_actionAdapter(this));
	    jButton5.setText(parent.getProperty("configDS_CreateSASButton"));
	    jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	    jButton7.addActionListener(new CreateSASFrame_jButton7_actionAdapter(this));
	    
	    groupBoxSASExtend.add(jPanelExtendSAS, null);
	    groupBoxSASExtend.add(jPanelExtendSasParms, null);
	    groupBoxSASExtend.add(panExtendSASbutton, null);
	    jPanelExtendSasParms.setLayout(gBagLayoutSasParms);
	    jPanelExtendSasParms.setBackground(MainFrame.mainBackground);
	    
	    
	    // Grid rows of the map filter box: 0 is the group name, 1 is the host ID with a hex hint
	    // in column 3, 2 is the ID mask with a hex hint in column 3, 3 is the filter type, and 4
	    // is the access mode.
	    jPanel1.add(groupBox17, null);
	    groupBox17.add(jLabel4,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	    		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 21), 0, 0));
	    groupBox17.add(jTextField1,  new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
	    	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 59, 0));
	    groupBox17.add(jComboBox1,  new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 81, 0));
	    groupBox17.add(jLabel8,   new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
	    groupBox17.add(jLabel6,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jLabel7,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jTextField3,   new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 39, 0));
	    groupBox17.add(jLabel9,  new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jComboBox2,  new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jLabel12,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jComboBox6,  new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    groupBox17.add(jLabel20,  new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
	    // jPanel1 uses a vertical flow, so the order of adding sets the stacking: map filter,
	    // extend group, create group.
	    jPanel1.add(groupBoxSASExtend, null);
	    // In the create group the target box comes first, then the source box (jPanel2), then the
	    // button row jPanel3, which is added later in this method.
	    groupBoxSASCreation.add(jPanel4, null);
	    jPanel4.add(groupBoxSASCreateTarget, null);  
	    jPanelExtendSAS.add(groupBoxSASExtendTarget, null);
	    jPanel1.add(groupBoxSASCreation, null);
	    groupBoxSASCreation.add(jPanel2, null);
	    jPanel3.add(jButton5, null);
	    jPanel3.add(jButton7, null);
	    panExtendSASbutton.add(jButtonExtendSAS, null);
	    panExtendSASbutton.add(jButtonExtendSASCancel, null);
	    gBoxSource.add(ingBoxSource, null);
	    // purgePane sits under the source LD/LV row. reInitLdLvListModel removes it, and
	    // MouseListenerOnSourceDrives adds it back on the first click in the source list.
	    gBoxSource.add(purgePane, null) ;
	    ingBoxSource.add(sourceldlabelpanel, null);
	    ingBoxSource.add(sourcePartitionpanel, null);
	    jPanel2.add(gBoxSource, null);

	    TextFieldsLayout.setAlignment(1) ;
	    purgePane.setLayout(new GridBagLayout()) ;
	    jPanelValue.setLayout(new BorderLayout()) ;
	    
	    // purge in time shows a period (default: weeks), purge in BAT count shows the device maximum
	    cbx_purgeType.addItemListener(new ItemListener() {

		// Index 0 is the time type and index 1 is the BAT count type, following the item order in
		// setText. Picking time resets the period to item 2 (Week) with value 7. Picking BAT count
		// hides the period and sets the value to the device's maximum BATs per BAS. Either way,
		// any value the user typed is replaced.
		public void itemStateChanged(ItemEvent e) {

		    int index = cbx_purgeType.getSelectedIndex() ;
		    // The index is -1 when setText's removeAllItems clears the selection, and nothing
		    // should change in that case.
		    if (index < 0)
			return ;

		    if (index == 0) {
			cbxPeriod.setVisible(true) ;
			cbxPeriod.setSelectedIndex(2) ;
			txt_purgeValue.setText("7") ;
		    }
		    else {
			cbxPeriod.setVisible(false) ;
			txt_purgeValue.setText(String.valueOf(parent.getCurrentDevice().getMaxBATPerBAS())) ;

		    }

		}

	    }) ;
	    // Together with the default Week period, this gives a starting purge threshold of 7 weeks,
	    // the largest value createSAS accepts.
	    txt_purgeValue.setText("7") ;

	    // The type and value rows appear only on devices that support snapshot scheduling. Without
	    // support, the fields still exist with their defaults and createSAS_actionPerformed still
	    // parses txt_purgeValue.
	    if(parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
		purgePane.add(jLabelType, new GridBagConstraints(0, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
				0, 10, 15), 0, 0)) ;
		purgePane.add(cbx_purgeType, new GridBagConstraints(1, 1, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
				0, 10, 0), 0, 0)) ;
		purgePane.add(jLabelValue, new GridBagConstraints(0, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
				0, 10, 15), 0, 0)) ;
		purgePane.add(jPanelValue, new GridBagConstraints(1, 2, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
				0, 10, 0), 0, 0)) ;
		jPanelValue.add(cbxPeriod, BorderLayout.EAST) ;
		jPanelValue.add(txt_purgeValue, BorderLayout.CENTER) ;
	    }
	    

	    // The max BAT row is always in row 3, whether or not rows 1 and 2 were added.
	    purgePane.add(jLabelMaxBatCount, new GridBagConstraints(0, 3, 1, 1, 0, 0,
		    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
			    0, 10, 15), 0, 0)) ;
	    purgePane.add(txt_maxBatCount, new GridBagConstraints(1, 3, 1, 1, 0, 0,
		    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
			    0, 10, 0), 0, 0)) ;
	    
	    // The item order Hour=0, Day=1, Week=2 is what the range check and seconds conversion in
	    // createSAS depend on, and the purge-type listener's setSelectedIndex(2) needs all three
	    // items to exist already.
	    cbxPeriod.addItem(parent.getProperty("Hour")) ;
	    cbxPeriod.addItem(parent.getProperty("Day")) ;
	    cbxPeriod.addItem(parent.getProperty("Week")) ;
	    cbxPeriod.setSelectedIndex(2) ;
	    jPanelValue.setBackground(MainFrame.mainBackground) ;
	    purgePane.setBackground(MainFrame.mainBackground) ;
	    
	    
	    groupBoxSASCreation.add(jPanel3, null);
	    
	    // setText clears and refills both combos, so they end up with two items each instead of
	    // duplicates.
	    jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
	    jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
	    jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
	    jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
	    
	    // The box uses fLayoutTarget, a FlowLayout, which ignores BorderLayout constraints, so the
	    // list pane and partition panel just sit left to right.
	    groupBoxSASCreateTarget.add(ldlabelpanel, BorderLayout.WEST);
	    groupBoxSASCreateTarget.add(partitionpanel, BorderLayout.CENTER);
	    groupBoxSASExtendTarget.add(sasExtendTargetldlabelpanel, null);
	    groupBoxSASExtendTarget.add(sasExtendTargetPartitionpanel, null);
	    // One renderer instance draws cells for all three lists.
	    sasExtendTargetldlabelpanel.addCellRenderer(cellRenderer);
	    ldlabelpanel.addCellRenderer(cellRenderer);
	    sourceldlabelpanel.addCellRenderer(cellRenderer);
	    
	    sasExtendTarget = new MouseListenerOnSasExtendTarget();
	    drivesListener = new MouseListenerOnDrives();
	    sourceDrivesListener = new MouseListenerOnSourceDrives();
	    sasExtendTargetldlabelpanel.addMouseListenerOnDrives(sasExtendTarget);
	    ldlabelpanel.addMouseListenerOnDrives(drivesListener);
	    sourceldlabelpanel.addMouseListenerOnDrives(sourceDrivesListener);
	    
	    ArrayList chls = new ArrayList(parent.getCurrentDevice().HCs.values());
	    DummyChannel chl = (DummyChannel)chls.get(0);

	    // Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map so Escape hides the dialog whichever
	    // child has focus.
	    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	    Action escapeAction = new AbstractAction() {
	      public void actionPerformed(ActionEvent e) {
	        CreateSASFrame.this.setVisible(false);
	      }
	    };
	    getRootPane().getInputMap(
	      JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
	    getRootPane().getActionMap().put("ESCAPE", escapeAction);
	    this.setResizable(false);
	}

	//init the dialog depending on the requester
	public void show(int type){
		// Every group is hidden first so that only the one chosen by type shows. A type other than
		// 0, 1 or 2 leaves all three hidden but still packs.
		groupBoxSASCreation.setVisible(false);
		groupBoxSASExtend.setVisible(false);
		groupBox17.setVisible(false);
		showType = type;
		switch(type){
			case 0://SAS create
				// The source box is made 50 pixels taller when scheduling is supported, to fit the
				// purge type and value rows added in jbInit.
				reInitLdLvListModel();
				if(parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
				    gBoxSource.setPreferredSize(new Dimension(770, 300)) ;
				}
				else {
				    gBoxSource.setPreferredSize(new Dimension(770, 250)) ;
				}
				groupBoxSASCreateTarget.setPreferredSize(new Dimension(770, 200));
				groupBoxSASCreation.setVisible(true);
				// The create button stays disabled until a click in the source list, handled by
				// MouseListenerOnSourceDrives, enables it.
				jButton5.setEnabled(false);
				ingBoxSource.remove(sourcePartitionpanel) ;
				
				// The field is disabled here and stays disabled after a source click, so the value
				// createSAS_actionPerformed checks and createSAS sends is
				// CreateBASFrame.DEFAULT_MAX_BATS.
				this.txt_maxBatCount.setText(String.valueOf(CreateBASFrame.DEFAULT_MAX_BATS)); 
				txt_maxBatCount.setEnabled(false) ;
				
				// The purge controls stay inactive until a source LD/LV is clicked.
				cbx_purgeType.setEnabled(false) ;
				txt_purgeValue.setEditable(false) ;
				cbxPeriod.setEnabled(false) ;
				
			break;
			case 1:
				reInitLdLvListModel();
				groupBoxSASExtendTarget.setPreferredSize(new Dimension(770, 200));
				groupBoxSASExtend.setVisible(true);
			break;
			case 2://Host Lun Map
		     	// Resets the filter fields to their defaults. The combo selections are guarded by
		     	// item counts because setSelectedIndex(0) on an empty JComboBox throws
		     	// IllegalArgumentException.
		     	this.jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
			     this.jTextField3.setText("FFFFFFFFFFFFFFFF");
			     if(jComboBox1.getItemCount() > 0)
			     	this.jComboBox1.setSelectedIndex(0);
			     if(this.jComboBox2.getItemCount() > 0)
			    	 this.jComboBox2.setSelectedIndex(0);
			     if(this.jComboBox6.getItemCount() > 0)
			    	 this.jComboBox6.setSelectedIndex(0);
			     groupBox17.setVisible(true);
			break;
		}
		// Packs after the visibility change so the dialog shrinks or grows to fit the one visible
		// group.
		pack();
		validate();
		repaint();			
	}	
	/**
	 * Stores the channel, target and LUN numbers for later use. It fills the host ID combo first
	 * with the WWPNs of the channel whose physical number equals channelid, then with the given
	 * names formatted as "hostid (wwname)". WwnRenderer tells the two kinds apart by the
	 * parenthesis.
	 */
	public void setHostIdList(ArrayList wwnamelist, int channelid, int pscsiid, int lunno){
		this.channelid = channelid;
		this.pscsiid = pscsiid;
		this.lunno = lunno;
		jComboBox1.removeAllItems();
		DummyChannel chl = null;
		// If no channel matches, the loop ends with chl holding the last entry visited, and that
		// channel's WWPNs are listed. chl is null only when HCs is empty.
		for(Iterator iter = parent.getCurrentDevice().HCs.entrySet().iterator();iter.hasNext();){
			Map.Entry e = (Map.Entry)iter.next();
			chl = (DummyChannel)e.getValue();
			if(chl.getChannelPhysicalNum() == channelid)
				break; 
		}
		if(chl != null)
		for(int i=0;i< chl.getHostWwpnCount();i++)
			jComboBox1.addItem(chl.getHostWwpn(i));
		for(int i=0;i<wwnamelist.size();i++){
			DummyWWName dummywwname = (DummyWWName)wwnamelist.get(i);
			jComboBox1.addItem(dummywwname.hostid + " ("+ dummywwname.wwname + ")" );
		}
		jComboBox1.setRenderer(wwnRenderer);
	}
	/**
	 * Stores the channel map for LunMapFrame_jComboBox9_actionPerformed and passes the first
	 * qualifying channel to setScsiIdList.
	 */
	public void setHostChannelList(HashMap hostchannelidlist, boolean isPrimary){
		this.hostchannelidlist = hostchannelidlist;	
		DummySCSIID[] pids = null;
		DummySCSIID[] sids = null;
		DummySCSIID scsiid;	
		boolean first = true;
		for(Iterator iter = hostchannelidlist.entrySet().iterator(); iter.hasNext();){
			Map.Entry e = (Map.Entry)iter.next();
			DummyChannel chl = (DummyChannel)e.getValue();
			
			// A channel is skipped if it has no IDs of either kind, or none of the kind requested.
			// For example, with isPrimary true, a channel holding only secondary IDs is passed
			// over.
			if( (chl.pscsiid.isEmpty()&&chl.sscsiid.isEmpty()) 
					|| (isPrimary&&chl.pscsiid.isEmpty()) 
					|| (!isPrimary&&chl.sscsiid.isEmpty()) ){
				continue;
			}
			pids = new DummySCSIID[chl.pscsiid.size()];
			sids = new DummySCSIID[chl.sscsiid.size()];
			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);
			if(first){
				this.setScsiIdList(chl);
				//get first channel and scsi
				if(chl.pscsiid.size()>0){
					scsiid = pids[0];
				}
				else{
					scsiid = sids[0];
				}
				first = false;					
			}
		}
	}
	/**
	 * Records the channel as selectedChannel.
	 */
	void setScsiIdList(DummyChannel channel){
		this.selectedChannel = channel;
		DummySCSIID[] pids = new DummySCSIID[channel.pscsiid.size()];
		DummySCSIID[] sids = new DummySCSIID[channel.sscsiid.size()];
		channel.pscsiid.values().toArray(pids);	
		channel.sscsiid.values().toArray(sids);
	}
	void cancelSASExt_actionPerformed(ActionEvent e){
		this.setVisible(false);
	}
	void jButton7_actionPerformed(ActionEvent e) {
        this.setVisible(false);
	}
	/**
	 * Reads the first entry of hostchannelidlist, so setHostChannelList must have stored the map
	 * first, or the field is still null.
	 */
	void LunMapFrame_jComboBox9_actionPerformed(ActionEvent e) {
		Iterator iter = this.hostchannelidlist.entrySet().iterator();
		DummySCSIID scsiid = null;
		if(iter.hasNext()){
			Map.Entry me = (Map.Entry)iter.next();
			DummyChannel chl = (DummyChannel)me.getValue();
			DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
			DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];
			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);
			if(chl.pscsiid.size()>0){
				scsiid = pids[0];
			}
			else{
				scsiid = sids[0];
			}
		}
	}	
	
	/**
	 * Rebuilds the shared model from the device's full list. LDs are kept only when they are (not
	 * bad, or RAID level 0) and operable and have logicalVolumeId 0; every LV is kept. For
	 * example, an operable LD whose logicalVolumeId is 3 is left out.
	 */
	void reInitLdLvListModel() {
		// Clearing first stops repeated show() calls from adding duplicates.
		allLdLvListModel.removeAllElements() ;
		// The partition panels and purgePane are removed so they reappear only after a click in
		// their list, when the listeners add them back with fresh partitions.
		ingBoxSource.remove(sourcePartitionpanel) ;
		gBoxSource.remove(purgePane) ; ;
		groupBoxSASCreateTarget.remove(partitionpanel) ;
		groupBoxSASExtendTarget.remove(sasExtendTargetPartitionpanel) ;
		
		for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size(); i++) {
		      Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
		      if (obj instanceof DummyLD) {
		    	  DummyLD ld = (DummyLD) obj;
		    	  if ((!ld.isBad() || ld.getRaidLv() == 0)
		    			  && ld.canOperate() && ld.logicalVolumeId==0) {
			    	  allLdLvListModel.addElement(ld) ;
		    	  }

		      }
		      else if (obj instanceof DummyLV) {
		    	  DummyLV lv = (DummyLV) obj;
		    	  allLdLvListModel.addElement(lv) ;
		      }
		}
		sourceldlabelpanel.listLd.setModel(allLdLvListModel) ;
		ldlabelpanel.listLd.setModel(allLdLvListModel) ;
		sasExtendTargetldlabelpanel.listLd.setModel(allLdLvListModel) ;
    }

	/**
	 * Runs inside the lock that extendSAS_actionPerformed's worker takes on realDevice. It reads
	 * the selected extend target and partition, looks up that partition's size, and passes it to
	 * setExtend on snapshotPane.selectedSAS with offset 0.
	 */
	private void extendSAS() {
		DummyLD ld = null ;
		DummyLV lv = null ;
		DummySAS dSAS = null ;
		if (snapshotPane.selectedSAS != null) {
			dSAS = snapshotPane.selectedSAS ;
		}
		Object selectObj = sasExtendTargetldlabelpanel.listLd.getSelectedValue() ;
		// The offset stays 0 on every path; only the size comes from the partition.
		long MEOffset = 0;
		long MESize = 0 ;
		int ldId = 0;
		int partIndex = sasExtendTargetPartitionpanel.getSelectedIndex() ;

		try {
			parent.m_freezeDlg.setModal(true) ;
			if (selectObj instanceof DummyLD) {
				ld = (DummyLD) selectObj ;
				ldId = ld.getId() ;
				MESize = (Long)ld.getPartition().get(partIndex);
			}
			else if (selectObj instanceof DummyLV) {
				lv = (DummyLV) selectObj ;
				ldId = lv.getId() ;
				MESize = (Long)lv.getPartition().get(partIndex);
			}
			else {
				// A null selection also ends up here, since null is not an instance of either
				// type, and the generic catch shows the extend-failed message.
				throw new Exception("Object Type Dismatch.") ;
			}

			dSAS.setExtend(ldId, partIndex, MEOffset, MESize) ;

		}
		catch (EIException ei) {
			// Status 1 shows the in-progress message. The freeze dialog is still hidden
			// afterwards, at the end of the method.
			if (ei.status == 1)
				msg.showMessageDialog( parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 
						 JOptionPane.ERROR_MESSAGE);
			else {
				ei.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				msg.showMessageDialog(parent.getProperty("configSnapshot_extendSASFailed"),
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			msg.showMessageDialog(parent.getProperty("configSnapshot_extendSASFailed"),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		parent.m_freezeDlg.setVisible(false);
    }
	
	/**
	 * Runs inside the lock that createSAS_actionPerformed's worker takes on realDevice. The steps
	 * are: convert the purge threshold, check the BAS limit, resolve the target, reuse or create
	 * the SAS, create the BAS on the source, replace its schedule, map the target, and set the SAS
	 * space threshold. Each failure shows a message and returns.
	 */
	private void createSAS() {
		DummyLD ld = null ;
		DummyLV lv = null ;
		DummySAS newsas = null ;
		Object sasObj = ldlabelpanel.listLd.getSelectedValue() ;
		Object basObj = sourceldlabelpanel.listLd.getSelectedValue() ;
		long MEOffset = 0;
		long MESize = 0 ;
		long SASUid = 0 ;
		long BASUid = 0 ;
		long SASMEUid = 0 ;
		int ldId = 0;
		int purgeValue = 0 ;
		int partIndexSAS = partitionpanel.getSelectedIndex() ;
		int partIndexBAS = sourcePartitionpanel.getSelectedIndex();
		int maxBat = CreateBASFrame.DEFAULT_MAX_BATS ;

		try {
		    // createSAS_actionPerformed has already checked that this text parses. A failure here
		    // lands in the generic catch with MESize still 0, which shows the under-16 message.
		    purgeValue = Integer.parseInt(txt_purgeValue.getText().trim()) ;
		    
		    if (cbx_purgeType.getSelectedIndex() == 0) {
			// purge time may not exceed 7 weeks
			if ((cbxPeriod.getSelectedIndex() == 0
				&& purgeValue > 1176)
				|| (cbxPeriod.getSelectedIndex() == 1
					&& purgeValue > 49)
				|| (cbxPeriod.getSelectedIndex() == 2
					&& purgeValue > 7)) {
			    JOptionPane
				    .showMessageDialog(
					    parent,
					    parent
						    .getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
					    parent
						    .getProperty("snapshotSchedule_setFailed_message"),
					    JOptionPane.ERROR_MESSAGE) ;

			    return ;
			}
			// Converts to seconds. For example, 2 days becomes 2*60*60*24 = 172800. The largest
			// allowed value, 7 weeks, is 4233600 seconds, which fits in an int.
			if (cbxPeriod.getSelectedIndex() == 0) {
			    purgeValue = purgeValue * 60 * 60 ;
			} else if (cbxPeriod.getSelectedIndex() == 1) {
			    purgeValue = purgeValue * 60 * 60 * 24 ;
			} else if (cbxPeriod.getSelectedIndex() == 2) {
			    purgeValue = purgeValue * 60 * 60 * 24 * 7 ;
			}
		    }
		    // Checked before any device call, so reaching the device's BAS limit creates nothing.
		    if(parent.getCurrentDevice().BASs.size()>=parent.getCurrentDevice().getMaxBASPerSys()) {
			msg.showMessageDialog( parent.getProperty("configSnapshot_createBASExceedLtd")
				, parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE) ;
			return ;

		    }

		    parent.m_freezeDlg.setModal(true) ;
		    if (sasObj instanceof DummyLD) {
			ld = (DummyLD) sasObj ;
			ldId = ld.getId() ;
			MESize = (Long) ld.getPartition().get(partIndexSAS) ;
		    }
		    else if (sasObj instanceof DummyLV) {
			lv = (DummyLV) sasObj ;
			ldId = lv.getId() ;
			MESize = (Long) lv.getPartition().get(partIndexSAS) ;
		    }
		    else {
			parent.m_freezeDlg.setVisible(false);
			throw new Exception("Object Type Dismatch.") ;
		    }
		    int ldId_tmp = 0 ;
		    int partIndex_tmp = 0 ;

		    // reuse an existing SAS that already owns the selected partition
		    outer:
		    for (Iterator i = parent.getCurrentDevice().SASs.values().iterator(); i.hasNext();) {
			DummySAS dSAS = (DummySAS) i.next();
			// Each SAS's extent list is rebuilt through initBelongMediaExtent before
			// getBelongMediaExtent reads it.
			dSAS.initBelongMediaExtent() ;
			ArrayList belongMes = dSAS.getBelongMediaExtent() ;
			for (Iterator j = belongMes.iterator(); j.hasNext();) {
			    DummySASMediaExtent dMe = (DummySASMediaExtent) j.next();
			    ldId_tmp = dMe.getRealSASMediaExtent().getLdLvId() ;
			    partIndex_tmp = dMe.getRealSASMediaExtent().getPartitionIndex() ;

			    if (ldId == ldId_tmp && partIndexSAS == partIndex_tmp) {
				newsas = dSAS ;
				break outer ;
			    }
			}

		    }
		    // The dialog is hidden before the device calls, so after any later failure the user
		    // has to reopen it.
		    setVisible(false) ;
		    parent.getCurrentDevice().setIOTimeout(4);    
		    // A matching SAS that is being deleted is not reused; a new one is created on the same
		    // partition instead.
		    if (newsas == null || newsas.deleting) {
			newsas = DummySAS.create(SASUid, SASMEUid, ldId, partIndexSAS, MEOffset, MESize, 
				parent.getCurrentDevice()) ;
		    }
		    
		    Tool.printDebugMsg("SAS create complete");

		    parent.m_freezeDlg.setModal(true) ;

		    DummyBAS bas  ;
		    
			try {
				if (basObj instanceof DummyLD) {
					ld = (DummyLD) basObj;
					DummyLD dld = ld;
					// ldId now refers to the source LD/LV, so the target's ID is no longer kept in
					// this variable.
					ldId = dld.getId();
				} else if (basObj instanceof DummyLV) {
					lv = (DummyLV) basObj;
					DummyLV dlv = lv;
					ldId = dlv.getId();
				} else {
					parent.m_freezeDlg.setVisible(false);
					throw new Exception("Object Type Dismatch.");
				}
			    maxBat = Integer.parseInt(txt_maxBatCount.getText().trim()) ;
			    bas = newsas.createBAS(ldId, partIndexBAS, 9, maxBat, false) ;
			    
			    
			}
			catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace() ;
				parent.m_freezeDlg.setVisible(false) ;
				if((ex instanceof EIException) && ((EIException) ex).status == 1) {
					msg.showMessageDialog( parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), 
							 JOptionPane.ERROR_MESSAGE);
					return ;
				}
				msg.showMessageDialog( parent.getProperty("configSnapshot_createBASFailed"), 
						parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE) ;
				return ;
			}
			// On scheduling devices, the new BAS's backup list is cleared and replaced with a
			// single prune-only schedule. The second argument of setPruneOnly equals the
			// purge-type index in both branches: 0 for time, which carries seconds, and 1 for BAT
			// count, which carries a count.
			if(parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
			    BackupSchedule purgeOnly = null ;
			    purgeOnly = BackupSchedule.createEmpty() ;
			    
			   if(cbx_purgeType.getSelectedIndex() == 0)
			       purgeOnly.setPruneOnly(purgeValue, 0) ;
			   else {
			       purgeOnly.setPruneOnly(purgeValue, cbx_purgeType.getSelectedIndex()) ;
			   }

			    ArrayList tmpList = new ArrayList() ;
			    tmpList.add(purgeOnly) ;
			    
			    bas.getRealBAS().backups.clear() ;
			    bas.getRealBAS().backups.addAll(tmpList) ;
			    
			    try {
			        parent.getCurrentDevice().realDevice.setBackupSchedule(bas.getRealBAS());
			    }
			    catch (Exception ex) {
			        Tool.printDebugMsg(ex);
			        ex.printStackTrace() ;
			        parent.m_freezeDlg.setVisible(false) ;
			        msg.showMessageDialog(parent.getProperty("snapshotSchedule_setFailed_message")
			    	    , parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE) ;
			        return ;
			    }
			}

			// Maps the target only after the BAS and schedule have succeeded. An LD is mapped with
			// mapping(false) and an LV with mapping().
			if (sasObj instanceof DummyLD) {
				ld = (DummyLD) sasObj;
				DummyLD dld = ld;
				dld.mapping(false);
			} else if (sasObj instanceof DummyLV) {
				lv = (DummyLV) sasObj;
				DummyLV dlv = lv;
				dlv.mapping();
			} else {
				parent.m_freezeDlg.setVisible(false);
				throw new Exception("Object Type Dismatch.");
			}
			
			// Attaches a new space threshold descriptor to the SAS's real object and sends it to
			// the device as the final step.
			newsas.getRealSAS().spaceThres = new SpaceThresholdDes(9);
			newsas.getRealSAS().spaceThres.createNew(70, 1, 1);

			parent.getCurrentDevice().realDevice.setSpaceThreadHold(newsas.getRealSAS());
	
		} catch (EIException ei) {
			parent.m_freezeDlg.setVisible(false);
			if (ei.status == 1) {
				msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			} else {
				ei.printStackTrace();
				// 0x10 is 16. For example, a partition size of 8 gets the less-than-16 message
				// instead of the general SAS failure message. MESize is also still 0 when the
				// failure came before the target was resolved.
				if (MESize < 0x10) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),
							parent.getProperty("notificationDialogTitle_Error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			if (MESize < 0x10) {
				msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed_lessthan16"),
						parent.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			msg.showMessageDialog(parent.getProperty("configSnapshot_createSASFailed"),
					parent.getProperty("notificationDialogTitle_Error"),
					JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			parent.m_freezeDlg.setVisible(false) ;
		}
		
	}

	/**
	 * Extend SAS operation.
	 * 
	 * @param e ActionEvent
	 */
	void extendSAS_actionPerformed(ActionEvent e) {
		// Runs the checks first. Codes 1 to 5 each map to their own warning text and stop the
		// operation; only 0 goes on to the device call.
		int ret = checkSASExpandInput();

		if (ret != 0) {
			String retLabel = "";
			switch (ret) {
			case 1:
				retLabel = parent.getProperty("configSnapshot_extendSAS_MSG1");
				break;
			case 2:
				retLabel = parent.getProperty("configSnapshot_extendSAS_MSG2");
				break;
			case 3:
				retLabel = parent.getProperty("configSnapshot_extendSAS_MSG3");
				break;
			case 4:
				retLabel = parent.getProperty("configSnapshot_extendSAS_MSG4");
				break;
			case 5:
				retLabel = parent.getProperty("configSnapshot_extendSAS_MSG5");
				break;
			}
			if (!retLabel.equals("") || retLabel.length() != 0) {
				msg.showMessageDialog(retLabel, parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// The worker is started before the modal freeze dialog is shown, and its construct hides
		// that dialog both after an exception and after a normal return. Synchronizing on
		// realDevice keeps extendSAS from running at the same time as other code that locks the
		// same device object.
		this.setVisible(false);
		parent.m_freezeDlg.setModal(true);
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_expandingSAS"));
		final SwingWorker worker = new SwingWorker() { 
	           public Object construct() 
	           { 
	        	   try{
	        		   synchronized(parent.getCurrentDevice().realDevice){
	        			   extendSAS();
	        		   }
	        	   }catch(Exception ee){
	        		   parent.m_freezeDlg.setVisible(false);
	        	   }
	        	   parent.m_freezeDlg.setVisible(false);
	               return this; 
	           } 
	       }; 
	     worker.start();
	     parent.m_freezeDlg.setVisible(true);
	}
	
	/**
	 * Checks run in a fixed order, and each failure shows one message and returns: identical or
	 * shut-down partitions, SAS/BAS/remote use, a mapped target, max BAT count, purge value,
	 * partitions selected, and an SMS on the target. Only then is createSAS handed to the worker.
	 */
	void createSAS_actionPerformed(ActionEvent e) {
		int partIndexSAS = -1;
		int partIndexBAS = -1;
		int ldId = 0;
		// A false result also covers a shut-down LD/LV, but the same-partition message is shown
		// for it too.
		if(checkSASCreateInput()==false) {
		    msg.showMessageDialog(this.parent.getProperty("configSnapshot_createSAS_samePartition")+"."
			    , parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
		    return;
		}
		if(checkIsSAS())
			return;
		if(checkIsBAS())
			return;
		if(checkIsRemote())
			return;
		if(this.checkIfMappedPartWhenCreateSAS()) {
			msg.showMessageDialog( parent.getProperty("configSnapshot_createSAS_mappedCantCreate"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
			return ;
		}
		int tmp = 0 ;
		try
		{
		    tmp = Integer.parseInt(txt_maxBatCount.getText().trim()) ;
		}
		catch (Exception ex)
		{
		    msg.showMessageDialog( parent.getProperty("configSnapshot_createImageNotInteger"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		    return ;
		}
		if(tmp <= 0) {
		    msg.showMessageDialog( parent.getProperty("configSnapshot_createImageLargerThanZero"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		    return ; 	    
		}
		// The count must be between 1 and CreateBASFrame.DEFAULT_MAX_BATS inclusive.
		if (tmp> CreateBASFrame.DEFAULT_MAX_BATS) {
		    msg.showMessageDialog( parent.getProperty("configSnapshot_createImageLessThan")+" "+ CreateBASFrame.DEFAULT_MAX_BATS, parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		    return ;	    
		}
		
		int tmp_purge = 0 ;
		try
		{
		    tmp_purge = Integer.parseInt(txt_purgeValue.getText().trim()) ;
		}
		catch (Exception ex)
		{
		    msg.showMessageDialog( parent.getProperty("configSnapshot_createPurgeInteger"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		    return ;
		}

		// The BAT count type is recognized by its display text, which works because setText fills
		// the combo from the same property key. For example, a max of 10 with a purge count of 12
		// is rejected.
		if (cbx_purgeType.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("snapshotSchedule_inBATCount"))
			&&tmp_purge > tmp) {
		    msg.showMessageDialog( parent.getProperty("configSnapshot_createPurgeLessThanMax"), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		    return ;	   
		}

		parent.m_freezeDlg.setModal(true) ;
		partIndexSAS = partitionpanel.getSelectedIndex() ;
		partIndexBAS = sourcePartitionpanel.getSelectedIndex();
		// -1 means no partition is selected in that panel.
		if(partIndexSAS == -1){
			msg.showMessageDialog( parent.getProperty("configSnapshot_createSAS_msg_1"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;	    	
		}
		if(partIndexBAS == -1){
			msg.showMessageDialog( parent.getProperty("configSnapshot_createBAS_msg_1"), parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;	    	
		}
		// check SMS
		Object sasObj = ldlabelpanel.listLd.getSelectedValue() ;
		if (sasObj instanceof DummyLD) {
		    DummyLD ld = (DummyLD) sasObj;
		    DummyLD dld = ld;
		    ldId = dld.getId();
		} else if (sasObj instanceof DummyLV) {
		    DummyLV lv = null;
		    lv = (DummyLV) sasObj;
		    DummyLV dlv = lv;
		    ldId = dlv.getId();
		}
		if(parent.getCurrentDevice().getSMS(ldId, partIndexSAS)!= null ) {
			msg.showMessageDialog( parent.getProperty("configSnapshot_createSASUsingSMS")+" ."
					, parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return ;
		}
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSAS"));
		final SwingWorker worker = new SwingWorker() { 
	           public Object construct() 
	           { 
	        	   try{
	        		   synchronized(parent.getCurrentDevice().realDevice){
	        			   createSAS();
	        		   }
	        	   }catch(Exception ee){
	        		   parent.m_freezeDlg.setVisible(false);
	        	   }
	        	   parent.m_freezeDlg.setVisible(false);
	               return this; 
	           } 
	       }; 
	     worker.start();
	     parent.m_freezeDlg.setVisible(true);
	}
	/**
	 * Same test as checkIfMappedPartWhenCreateSAS, applied to the source list and source partition
	 * panel.
	 */
	boolean checkIfMappedPartWhenCreateBAS() {
	    boolean result= false ;
	    
		Object selectObj = sourceldlabelpanel.listLd.getSelectedValue() ;
		int partIndex = sourcePartitionpanel.getSelectedIndex();
		if(selectObj instanceof DummyLD) {
			DummyLD ld = (DummyLD)selectObj;
			if(ld.isPartitionMapped(partIndex))
			    result = true;
		}
		else if(selectObj instanceof DummyLV) {
			DummyLV lv = (DummyLV)selectObj;
			if(lv.isPartitionMapped(partIndex))
			    result = true;
		}
		
		return result ;
	}

	/**
	 * True only when the selected target LD or LV reports the selected partition as mapped; with
	 * no selection it returns false.
	 */
	boolean checkIfMappedPartWhenCreateSAS() {
		boolean result = false;
		
		Object selectObj = ldlabelpanel.listLd.getSelectedValue() ;
		int partIndex = partitionpanel.getSelectedIndex() ;
		if(selectObj instanceof DummyLD) {
			DummyLD ld = (DummyLD)selectObj;
			if(ld.isPartitionMapped(partIndex))
			    result = true;
		}
		else if(selectObj instanceof DummyLV) {
			DummyLV lv = (DummyLV)selectObj;
			if(lv.isPartitionMapped(partIndex))
			    result = true;
		}
		
		return result;	
	}

	/**
	 * Check the input of the Extend SAS operation. The operation will be
	 * terminated if it does not meet some constraints.
	 * 
	 * @return Status<br>
	 * 
	 * <pre>
	 * (if the selected LD/LV is shutdown, return 1;
	 *  if SAS expand to SAS partition, return 2;
	 *  if SAS expand to BAS source partition, return 3;
	 *  if SAS expand to mapped partition, return 4;
	 *  if capacity is over, return 5;
	 *  else return 0 (success).
	 * </pre>
	 */
	int checkSASExpandInput() {
		final int OK = 0;
		final int STATUS_SHUTDOWN = 1;
		final int STATUS_SAS_PARTITION = 2;
		final int STATUS_BAS_PARTITION = 3;
		final int STATUS_MAPPED = 4;
		final int STATUS_SIZE_EXCEED_LIMITATION = 5;
		long partSize = 0 ;
		Object selectObj = sasExtendTargetldlabelpanel.listLd.getSelectedValue() ;
		int partIndex = sasExtendTargetPartitionpanel.getSelectedIndex() ;
		
		if(selectObj instanceof DummyLD){
			DummyLD ld = (DummyLD)selectObj;
			if(ld.getRealLD().isShutdown())
				return STATUS_SHUTDOWN;			
			if (parent.getCurrentDevice().isSASPartition(ld.getId(), partIndex)) {
				return STATUS_SAS_PARTITION;
			}
			if (parent.getCurrentDevice().isBASSourcePartition(ld.getId(), partIndex)) {
				return STATUS_BAS_PARTITION;
			}
			if (ld.isPartitionMapped(partIndex)) {
				return STATUS_MAPPED;
			}
			partSize = (Long)ld.getPartition().get(partIndex) ;
		}
		else if(selectObj instanceof DummyLV){
			DummyLV lv = (DummyLV)selectObj;
			if(lv.getRealLV().isShutdown())
			    return STATUS_SHUTDOWN;			
			if (parent.getCurrentDevice().isSASPartition(lv.getId(), partIndex)) {
				return STATUS_SAS_PARTITION;
			}
			if (parent.getCurrentDevice().isBASSourcePartition(lv.getId(), partIndex)) {
				return STATUS_BAS_PARTITION;
			}
			if (lv.isPartitionMapped(partIndex)) {
				return STATUS_MAPPED;
			}
			partSize = (Long)lv.getPartition().get(partIndex) ;
		}
		
		// Sums the sizes of every device media extent whose SAS UID matches the selected SAS,
		// taking the extent at index 0 as the base. For example, with base 100 and total 5000,
		// adding a 1000 partition gives 6000 >= 60*100, so code 5 is returned.
		if(snapshotPane.selectedSAS != null) {
			long sasId = snapshotPane.selectedSAS.getRealSAS().getSASUid() ;
			DummySAS dSAS = parent.getCurrentDevice().getSAS(sasId) ;
			long baseSize = 0;
			long totalSize = 0;
			DummySASMediaExtent me ;
			for(Iterator i=parent.getCurrentDevice().SASMEs.values().iterator();i.hasNext();) {
				me = (DummySASMediaExtent)i.next();
				if(me.getRealSASMediaExtent().getSASUid()==dSAS.getRealSAS().getSASUid()) {
					totalSize += me.getRealSASMediaExtent().getMediaExtentSize();
					if(me.getRealSASMediaExtent().getMediaExtentIndexInSAS()==0)
					    baseSize = me.getRealSASMediaExtent().getMediaExtentSize() ;
				}
			}
			// the extended SAS must stay below 60 times its base size
			if((totalSize+partSize)>=60*baseSize) {
				return STATUS_SIZE_EXCEED_LIMITATION ;
			}
			else
			    return OK;
		}
		else
		    return OK;
	}

	/**
	 * Returns false if either selection is shut down or both point at the same ID and partition
	 * index. The test only applies when both selections are LDs or both are LVs; a mixed pair
	 * always passes.
	 */
	boolean checkSASCreateInput() {
		Object selectObj = ldlabelpanel.listLd.getSelectedValue() ;
		Object sourceObj = sourceldlabelpanel.listLd.getSelectedValue() ;
	    if(selectObj instanceof DummyLD && sourceObj instanceof DummyLD) {
	    	DummyLD targetLd = (DummyLD)selectObj;
	    	DummyLD sourceLd = (DummyLD)sourceObj;
	    	if(targetLd.getRealLD().isShutdown() || sourceLd.getRealLD().isShutdown())
	    		return false;
	    	if((targetLd.getId()==sourceLd.getId()) && (partitionpanel.getSelectedIndex() == sourcePartitionpanel.getSelectedIndex()))
	    		return false;
	    }
	    if(selectObj instanceof DummyLV && sourceObj instanceof DummyLV){
	    	DummyLV targetLv = (DummyLV)selectObj;
	    	DummyLV sourceLv = (DummyLV)sourceObj;
	    	if(targetLv.getRealLV().isShutdown() || sourceLv.getRealLV().isShutdown())
	    		return false;
	    	if((targetLv.getId()==sourceLv.getId()) && (partitionpanel.getSelectedIndex() == sourcePartitionpanel.getSelectedIndex()))
	    		return false;
	    }

	    return true;
	}
	
	/**
	 * Asks the source partition panel whether its selected partition already belongs to a SAS.
	 */
	boolean checkIsSourceAsSAS() {	    
		return sourcePartitionpanel.getIsSAS(sourcePartitionpanel.getSelectedIndex());
		
	}
	//whether selected source and selected target are SAS
	boolean checkIsSAS() {	
		if(sourcePartitionpanel.getIsSAS(sourcePartitionpanel.getSelectedIndex())) {
			 msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadySAS")+"."
					 , parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		if(partitionpanel.getIsSAS(partitionpanel.getSelectedIndex())) {	    
			msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadySAS")+"."
					, parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		return false;
	}
	//whether selected bas or selected sas are already BAS
	boolean checkIsBAS() {	    
		if(sourcePartitionpanel.getIsBAS(sourcePartitionpanel.getSelectedIndex())) {
			msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadyBAS")+"."
					, parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		if(partitionpanel.getIsBAS(partitionpanel.getSelectedIndex())){	    
			msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadyBAS")+"."
					, parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		return false;
	}
	
	/**
	 * Same pattern as checkIsSAS, testing for remote use: source partition first, then target.
	 */
	boolean checkIsRemote() {	    
		if(sourcePartitionpanel.getIsRemote(sourcePartitionpanel.getSelectedIndex())) {
			msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedBASisAlreadyRemote")+"."
					, parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		if(partitionpanel.getIsRemote(partitionpanel.getSelectedIndex())){	    
			msg.showMessageDialog( this.parent.getProperty("configSnapshot_createSAS_SelectedSASisAlreadyRemote")+"."
					, parent.getProperty("notificationDialogTitle_Notify"), JOptionPane.WARNING_MESSAGE);
			return true;
		}
		return false;
	}
	
	/**
	 * Whether the partition is a source of BAS.
	 * @return true if the partition is a source of BAS.
	 */
	boolean checkIsBASUsed() {
		Object selectObj = ldlabelpanel.listLd.getSelectedValue() ;
		Object sourceObj = sourceldlabelpanel.listLd.getSelectedValue() ;
		int sasPartIndex = partitionpanel.getSelectedIndex() ;
		int basPartIndex = sourcePartitionpanel.getSelectedIndex();
		int sasLdId = 0;
		int basLdId = 0;
		int sasLdId_tmp = 0;
		int basLdId_tmp = 0;
		int sasPartIndex_tmp = 0;
		int basPartIndex_tmp = 0;
		
		
		if(selectObj instanceof DummyLD){
			DummyLD ld = (DummyLD)selectObj;
			sasLdId = ld.getId();
		}
		else if(selectObj instanceof DummyLV){
			DummyLV lv = (DummyLV)selectObj;
			sasLdId = lv.getId();
		}
		if(sourceObj instanceof DummyLD){
			DummyLD ld = (DummyLD)sourceObj;
			basLdId = ld.getId();
		}
		else if(sourceObj instanceof DummyLV){
			DummyLV lv = (DummyLV)sourceObj;
			basLdId = lv.getId();
		}
 
		for(Iterator i=parent.getCurrentDevice().BASs.values().iterator();i.hasNext();) {
			DummyBAS dBAS = (DummyBAS)i.next();
			basLdId_tmp = dBAS.getRealBAS().getLdLvId();
			basPartIndex_tmp = dBAS.getRealBAS().getPartitionIndex();
			if(basLdId==basLdId_tmp && basPartIndex==basPartIndex_tmp) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicking an extend target adds its partition panel back, lists that LD's or LV's partitions,
	 * and selects the first one so checkSASExpandInput always sees a valid index. Clicks with
	 * nothing selected are ignored.
	 */
	class MouseListenerOnSasExtendTarget extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
			JList table = (JList) e.getSource();
			if(table.getSelectedIndex()<0)
				return;
            // Adding a child that is already present moves it to the end, so repeated clicks do
            // not duplicate the panel.
            groupBoxSASExtendTarget.add(sasExtendTargetPartitionpanel, null) ;
            if (e.getButton() == MouseEvent.BUTTON1) {
        		if (table.getSelectedIndex() >= 0) {
        			if( table.getSelectedValue() instanceof DummyLD)
        			{
	        			DummyLD ld = (DummyLD)table.getSelectedValue();
	        			sasExtendTargetPartitionpanel.setPartition(ld);
	        			sasExtendTargetPartitionpanel.setModifiable(1);
        			}
        			else if(table.getSelectedValue() instanceof DummyLV)
        			{
        				DummyLV lv = (DummyLV) table.getSelectedValue();
        				sasExtendTargetPartitionpanel.setPartition(lv);
        				sasExtendTargetPartitionpanel.setModifiable(1);
        			}
        			sasExtendTargetPartitionpanel.setSelectedIndex(0);
        			sasExtendTargetPartitionpanel.revalidate();
        			sasExtendTargetPartitionpanel.setVisible(true);
        			sasExtendTargetPartitionpanel.setModifiable(1);
        			sasExtendTargetPartitionpanel.repaint() ;
        			sasExtendTargetldlabelpanel.repaint() ;
        		}
        		CreateSASFrame.this.pack() ;
            }
		}
	}
	
	
	
	/**
	 * A left click in the create target list loads that LD's or LV's partitions, selects partition
	 * 0, and puts the partition panel back into the target box.
	 */
	class MouseListenerOnDrives extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
            JList table = (JList) e.getSource();
            if (e.getButton() == MouseEvent.BUTTON1) {
            	if(table.getSelectedIndex()<0) 
            		return;
        		if (table.getSelectedIndex() >= 0) {
        			if( table.getSelectedValue() instanceof DummyLD)
        			{
	        			DummyLD ld = (DummyLD)table.getSelectedValue();
	                    partitionpanel.setPartition(ld);
	                    partitionpanel.setModifiable(1);
	                    partitionpanel.setSelectedIndex(0) ;
	                    sourceldlabelpanel.setVisible(true) ;
        			}
        			else if(table.getSelectedValue() instanceof DummyLV)
        			{
        				DummyLV lv = (DummyLV) table.getSelectedValue();
	                    partitionpanel.setPartition(lv);
	                    partitionpanel.setModifiable(1);
	                    partitionpanel.setSelectedIndex(0) ;
	                    sourceldlabelpanel.setVisible(true) ;
        			}
	                partitionpanel.revalidate();
	                partitionpanel.repaint() ;
                  partitionpanel.setVisible(true);
                  partitionpanel.setModifiable(1);
                  groupBoxSASCreateTarget.add(partitionpanel, null);
                  groupBoxSASCreateTarget.revalidate() ;
                  groupBoxSASCreateTarget.repaint() ;
                  ldlabelpanel.repaint() ;
        		}
        		CreateSASFrame.this.pack() ;
            }
		}
	}	
	
	/**
	 * Clicking the source list adds ingBoxSource and then purgePane back in that order, which
	 * keeps the purge rows below the source row. On a left click it loads the source partitions,
	 * selects partition 0, enables the create button and the purge controls, and leaves the max
	 * BAT field disabled.
	 */
	class MouseListenerOnSourceDrives extends MouseInputAdapter {
		public void mouseClicked(MouseEvent e) {
            JList table = (JList) e.getSource();
            gBoxSource.add(ingBoxSource, null);
            gBoxSource.add(purgePane, null);
            // With nothing selected, the first entry is selected, so a click on an empty area of
            // the list still picks a source.
            if (table.getSelectedIndex() < 0) {
                table.setSelectedIndex(0) ;
            }
            if (e.getButton() == MouseEvent.BUTTON1) {
        		if (table.getSelectedIndex() >= 0) {
        			if( table.getSelectedValue() instanceof DummyLD)
        			{
	        			DummyLD ld = (DummyLD)table.getSelectedValue();
                    	sourcePartitionpanel.setPartition(ld);
                    	sourcePartitionpanel.setModifiable(1);
                    	sourcePartitionpanel.setSelectedIndex(0);
                    	jButton5.setEnabled(true);
                    	txt_maxBatCount.setEnabled(false);
                    	cbx_purgeType.setEnabled(true);
                    	txt_purgeValue.setEditable(true);
                    	cbxPeriod.setEnabled(true);

        			}
        			else if(table.getSelectedValue() instanceof DummyLV)
        			{
        				DummyLV lv = (DummyLV) table.getSelectedValue();
                    	sourcePartitionpanel.setPartition(lv);
                    	sourcePartitionpanel.setModifiable(1);
                    	sourcePartitionpanel.setSelectedIndex(0);
                    	jButton5.setEnabled(true);
                    	txt_maxBatCount.setEnabled(false);
                    	cbx_purgeType.setEnabled(true);
                    	txt_purgeValue.setEditable(true);
                    	cbxPeriod.setEnabled(true);

        			}
                    sourcePartitionpanel.revalidate();
                    sourcePartitionpanel.repaint() ;
                    sourcePartitionpanel.setVisible(true);
                    sourcePartitionpanel.setModifiable(1);
                    ingBoxSource.add(sourcePartitionpanel, null) ;
                    ingBoxSource.revalidate() ;
                    ingBoxSource.repaint() ;
            	}
            	 CreateSASFrame.this.pack() ;
            }
            // Validation and repaint run for every mouse button, not only the left one, so the
            // re-added panels are always laid out.
            CreateSASFrame.this.validate() ;
            CreateSASFrame.this.repaint() ;
            
		}
	}
	
    /**
     * One JLabel is reused for every cell, so each call sets the text, icon, font and colors again
     * to avoid carrying over the previous cell's look.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
        public MyCellRenderer() {
        }

        // This is the only method defined by ListCellRenderer.  We just
        // reconfigure the Jlabel each time we're called.
        public Component getListCellRendererComponent(
                JList list,
                Object value,            // value to display
                int index,               // cell index
                boolean isSelected,      // is the cell selected
                boolean cellHasFocus)    // the list and the cell have the focus
        {
            if (value != null){
            	if(value instanceof DummyLD) {
            	    DummyLD ld = (DummyLD) value;
            	    String assign = "";
            	    // The LD prefix appears only when the device assigns by controller role. It is
            	    // "(P), " or "(S), " when the device does not assign by location, and "(A), "
            	    // or "(B), " when it does, with assign 0 giving the first letter. For example,
            	    // assign 0, by role, not by location gives "(P), ".
            	    if(!parent.getCurrentDevice().isAssignByLocation()) {
            		assign=!parent.getCurrentDevice().isAssignByCtlrRole()?"":(ld.getAssign() == 0?"(P), ":"(S), ");
            	    }
            	    else {
            		assign=!parent.getCurrentDevice().isAssignByCtlrRole()?"":(ld.getAssign() == 0?"(A), ":"(B), ");
            	    } 
            	    
            	    setText(
            		    parent.getProperty("IdLabel") + ": " +ld.getIdString() + ", " + assign
            			    + ld.getRaidLvString() + ", " + parent.getProperty("SizeLabel")
            			    + ": " + ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));
            	}
            	else if(value instanceof DummyLV) {
            		DummyLV lv = (DummyLV) value;
           
            		String assign = "";
            		// For LVs the letters follow the opposite rule: "(P)/(S)" when the device
            		// assigns by location and "(A)/(B)" otherwise. LV text also leaves out the
            		// RAID level string.
            		if(parent.getCurrentDevice().isAssignByLocation()) {
            			assign=!parent.getCurrentDevice().isAssignByCtlrRole()?
            					"":(lv.getAssign() == 0?
            						"(P), ":"(S), ");
            		}
            		else {
            			assign=!parent.getCurrentDevice().isAssignByCtlrRole()?
            					"":(lv.getAssign() == 0?
            						"(A), ":"(B), ");
            		} 
            		
            		setText(
            				parent.getProperty("IdLabel") + ": " + lv.getIdString() +", " + assign
            				+ parent.getProperty("SizeLabel")
            				+ ": " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
            	}
            }
            // Selected cells get bold text, the selected icons and MainFrame's selection colors.
            // Unselected cells take ldlabelpanel's list colors, which are used for all three lists
            // since they share this renderer.
            if (isSelected) {
            	if(value instanceof DummyLD){
            		setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));        		
            	}
            	else if(value instanceof DummyLV) {
            		setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));        		
            	}
                setFont(getFont().deriveFont(Font.BOLD));
                // Highlight cell
                setOpaque(true);
                setBackground(MainFrame.selectedBackground);
                setForeground(MainFrame.selectedForeground);
            } else {
            	if(value instanceof DummyLD){ 
            		setIcon(parent.getImageIcon("logicalDriveListIcon"));            		
            	}
            	else if(value instanceof DummyLV){
            		setIcon(parent.getImageIcon("logicalVolumeListIcon"));       		
            	}
            	setBackground(ldlabelpanel.listLd.getBackground());
                setForeground(ldlabelpanel.listLd.getForeground());
                setFont(getFont().deriveFont(Font.PLAIN));
            }

            return this;
        }
    }

    /**
     * Handles the two entry formats made by setHostIdList. A plain channel WWPN, with no "(", gets
     * the channel icon, while a "hostid (wwname)" entry gets no icon.
     */
    class WwnRenderer extends JLabel implements ListCellRenderer{
    	WwnRenderer(){
    		
    	}
        public Component getListCellRendererComponent(
                JList list,
                Object value,            // value to display
                int index,               // cell index
                boolean isSelected,      // is the cell selected
                boolean cellHasFocus)    // the list and the cell have the focus
        {
            if (value != null && value instanceof String ){
            	String wwn = (String)value;
            	if(wwn.indexOf("(") == -1){
            		setIcon(parent.getImageIcon("channelListIcon"));
            		setText(wwn);
            	}
            	else{
            		setIcon(null);
            		setText(wwn);
            	}
            }
            return this;
        }
    }
    
	/**
	 * Reapplies every localized label and refills the combos, clearing them first so repeated
	 * calls do not duplicate items. The purge-type order, in time then in BAT count, gives the
	 * indices 0 and 1 that the listener, createSAS and the schedule depend on.
	 */
	public void setText() {
	    jLabelMaxBatCount.setText(parent.getProperty("configSnapshot_MaxBATCount")+" :") ;
		groupBoxSASCreateTarget.setLabel("Step 1."+parent.getProperty("configSnapshot_LDLVTargetGroup"));
		groupBoxSASExtendTarget.setLabel(parent.getProperty("configSnapshot_LDLVTargetGroup"));
		gBoxSource.setLabel("Step 2."+parent.getProperty("configSnapshot_LDLVSourceGroup"));
        jLabel8.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");
	    jLabel4.setText(parent.getProperty("hostLunMapFrameMapFilter_GroupName")+":");
	    jLabel12.setText(parent.getProperty("hostLunMapFrameMapFilter_AccessMode")+":");
	    jLabel20.setText("(" + parent.getProperty("hostLunMapFrameMapFilter_InputHex")+")");
	    groupBox17.setLabel(parent.getProperty("hostLunMapFrameGroupBox_MapFilter"));
	    jTextField3.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultIdMask"));
	    jLabel9.setText(parent.getProperty("hostLunMapFrameMapFilter_Type")+":");
	    jLabel7.setText(parent.getProperty("hostLunMapFrameMapFilter_IdMask")+":");
	    jLabel6.setText(parent.getProperty("hostLunMapFrameMapFilter_HostId")+":");
	    jTextField1.setText(parent.getProperty("hostLunMapFrameMapFilter_DefaultGroupName"));
	    jButtonExtendSASCancel.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	    jButtonExtendSAS.setText(parent.getProperty("ButtonOk"));
	    jButton5.setText(parent.getProperty("configDS_CreateSASButton"));
	    jButton7.setText(parent.getProperty("hostLunMapFrameCancelButton"));
	    jComboBox2.removeAllItems();
	    jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Include"));
	    jComboBox2.addItem(parent.getProperty("hostLunMapFrameFilterType_Exclude"));
	    jComboBox6.removeAllItems();
	    jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadWrite"));
	    jComboBox6.addItem(parent.getProperty("hostLunMapFrameAccessMode_ReadOnly"));
	    
	    this.jLabelType.setText(parent.getProperty("snapshotSchedule_purgeThresholdType")+" :") ;
	    this.jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue")+" :") ;
	    
	    cbx_purgeType.removeAllItems() ;
	    // Adding the first item selects it and fires the purge-type listener, which resets the
	    // value to 7 weeks.
	    cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime")) ;
	    cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount")) ;
	}
	
	

}

/**
 * Sends clicks on the create button, jButton5, to createSAS_actionPerformed.
 */
class CreateSASFrame_createSAS_actionAdapter implements java.awt.event.ActionListener {
	CreateSASFrame adaptee;

	CreateSASFrame_createSAS_actionAdapter(CreateSASFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.createSAS_actionPerformed(e);
	}
}

/**
 * Sends clicks on the extend OK button to extendSAS_actionPerformed.
 */
class CreateSASFrame_jButtonExtendSAS_actionAdapter implements java.awt.event.ActionListener {
	CreateSASFrame adaptee;

	CreateSASFrame_jButtonExtendSAS_actionAdapter(CreateSASFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.extendSAS_actionPerformed(e);
	}
}

/**
 * Sends clicks on the extend group's cancel button to cancelSASExt_actionPerformed, which hides
 * the dialog.
 */
class CreateSASFrame_jButton1_actionAdapter implements java.awt.event.ActionListener {
	CreateSASFrame adaptee;

	CreateSASFrame_jButton1_actionAdapter(CreateSASFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelSASExt_actionPerformed(e);
	}
} 

/**
 * Sends clicks on the create group's cancel button, jButton7, to jButton7_actionPerformed, which
 * hides the dialog.
 */
class CreateSASFrame_jButton7_actionAdapter implements java.awt.event.ActionListener {
	CreateSASFrame adaptee;

	CreateSASFrame_jButton7_actionAdapter(CreateSASFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButton7_actionPerformed(e);
	}
}
