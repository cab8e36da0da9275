/*
 * Runs a dialog that creates a BAS on one partition of a DummyLD or DummyLV under the DummySAS
 * passed to showIt. jbInit builds the widgets once. showIt refills the source list and disables
 * the inputs. A left click on a list row shows the partition panel and enables the inputs and OK.
 * The OK handler checks limits and input in order, then a SwingWorker creates the BAS and, when
 * the device supports snapshot scheduling, stores a single purge-only BackupSchedule on it. The
 * handlers share three things: selSAS, the list selection and the partition panel's selected
 * index.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BackupSchedule;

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
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

public class CreateBASFrame extends InternalDialog implements SetTextCall {
	/**
	 * Default shown in the max count field and upper bound checked by OK; both createBAS variants
	 * always pass this value to selSAS, whatever the field holds.
	 */
	public static int DEFAULT_MAX_BATS = 128;

	MainFrame parent;

	DataServicePane dsPanel;

	SnapshotPane sPanel;

	LdListViewPane sourceldlabelpanel;

	PartitionPanel sourcePartitionpanel;

	JPanel groupBox1 = new JPanel();

	JPanel jPanel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	GroupBox groupBox2 = new GroupBox();

	JPanel ingroupBox2 = new JPanel();

	JPanel jPanel2 = new JPanel();

	JPanel jPanel3 = new JPanel();

	JButton but_cancel = new JButton();

	JButton but_ok = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel jLabel3 = new JLabel();

	JTextField txt_maxBatCount = new JTextField(5);

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	FlowLayout flowLayout1 = new FlowLayout();

	FlowLayout flowLayout2 = new FlowLayout();

	MyCellRenderer sourceCellRenderer = new MyCellRenderer();

	/**
	 * Set only by showIt and used by createBAS, so showIt must run before OK can create anything.
	 */
	DummySAS selSAS;

	JLabel jLabel4 = new JLabel();
	
	JOptionPanel msg;
	
	/**
	 * Emptied and refilled by reInitLdLvListModel on each showIt, then installed as the source
	 * list's model.
	 */
	DefaultListModel allLdLvListModel = new DefaultListModel();
	
	JLabel lab_pruneUnit = new JLabel();
	
	JPanel purgePane=new JPanel();
	
	JLabel jLabelType=new JLabel();
	
	/**
	 * Index 0 is time-based purge and index 1 is count-based purge; setText fixes this order and
	 * the worker branches on the index.
	 */
	JComboBox cbx_purgeType=new JComboBox();;
	
	JLabel jLabelValue=new JLabel();
	
	JTextField txt_purgeValue=new JTextField();
	
	/**
	 * Index 0 is hours, 1 days and 2 weeks, as added in jbInit; the worker's range check and its
	 * conversion to seconds rely on this order.
	 */
	JComboBox cbxPeriod=new JComboBox();
	
	JPanel jPanelValue = new JPanel();
	
	JLabel lab_purgeUnit = new JLabel();
	
	int[] rv = null;

	/**
	 * Variant opened from a DataServicePane; it does no centering here, but setVisible centers on
	 * every show. Exceptions from building the UI are only logged.
	 */
	public CreateBASFrame(DataServicePane dsPanel, MainFrame parent){
		super(parent, "", true, false);
		this.parent = parent;
		this.dsPanel = dsPanel;
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e); e.printStackTrace();
		}
	}

	/**
	 * Variant opened from a SnapshotPane; it centers once after building, and setVisible centers
	 * again with the later size.
	 */
	public CreateBASFrame(SnapshotPane sPanel, MainFrame parent){
		super(parent, "", true, false);
		this.parent = parent;
		this.sPanel = sPanel;
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
			
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}

			// Centering example: a 1920x1080 screen and an 800x400 dialog give location (560,
			// 340); a dialog larger than the screen is first clamped, so the result is never
			// negative.
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
		} catch (Exception e) {
			Tool.printDebugMsg(e); e.printStackTrace();
		}
	}

	/**
	 * Recomputes the centered position from the current size each time, before the superclass
	 * shows or hides the dialog; resizing is turned off after every call.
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

		this.setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		
		super.setVisible(b);
		this.setResizable(false);
	}

	/**
	 * Fills all visible text from parent's property lookup; it is called both from jbInit and from
	 * the constructors, so the purge type box is emptied first to avoid duplicate items.
	 */
	public void setText() {
		this.setTitle(parent.getProperty("configSnapshot_createBAS"));
		groupBox2.setLabel(parent.getProperty("configSnapshot_LDLVGroup"));
		but_ok.setText(parent.getProperty("ButOk"));
		but_cancel.setText(parent.getProperty("ButCancel"));
		jLabel3.setText(parent.getProperty("configSnapshot_MaxBATCount") + " :");
		
		jLabelType.setText(parent.getProperty("snapshotSchedule_purgeThresholdType") + " :");
		jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue") + " :");
		
		cbx_purgeType.removeAllItems();
		 
		// Adding the first item to the empty box selects it, which fires the item listener with
		// index 0 and resets the value to 7 weeks; while the box is empty the listener returns
		// early on a negative index.
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime"));
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount"));
		
	}

	/**
	 * Prepares the dialog for a new showing: it rebuilds the list, hides the partition panel until
	 * a row is clicked and clears the selection. It restores the default count and disables the
	 * inputs and OK, so OK cannot run without a chosen source.
	 */
	public void showIt(DummySAS sas){
		selSAS = sas;
		
		reInitLdLvListModel();
		
		ingroupBox2.remove(sourcePartitionpanel);
		
		sourceldlabelpanel.unSelectLdLv();
		
		txt_maxBatCount.setText(DEFAULT_MAX_BATS+"");
		txt_maxBatCount.setEnabled(false);
		cbx_purgeType.setEnabled(false);;
		txt_purgeValue.setEditable(false);
		cbxPeriod.setEnabled(false);
		but_ok.setEnabled(false);
		// Packs before showing so that setVisible centers using the size of the current content.
		pack();
		this.setVisible(true);
	}

	/**
	 * Rebuilds the source list from the device's full LD/LV list. A DummyLD is kept when it is not
	 * bad or its RAID level is 0, and it can operate, and its logicalVolumeId is 0. Each DummyLV
	 * is kept, and other element types are dropped. Example: a bad, operable DummyLD with RAID
	 * level 0 and logicalVolumeId 0 is listed, while a bad one with another RAID level is not.
	 */
	void reInitLdLvListModel(){
		allLdLvListModel.removeAllElements();
		ingroupBox2.remove(sourcePartitionpanel);
		for(int i=0;i<parent.getCurrentDevice().lstmodLdLvAll.size();i++){
			Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
			if (obj instanceof DummyLD) {
				DummyLD ld=(DummyLD)obj;
				if(!ld.isBad() || ld.getRaidLv()==0){
					if(ld.canOperate() && ld.logicalVolumeId==0){
						allLdLvListModel.addElement(ld);
					}
				}
			} else if (obj instanceof DummyLV) {
				DummyLV lv=(DummyLV)obj;
				allLdLvListModel.addElement(lv);
			}
		}
		// Replaces the model the list panel was given in jbInit, so it shows only the filtered
		// entries.
		sourceldlabelpanel.listLd.setModel(allLdLvListModel);
	}

	/**
	 * Builds the layout once. The purge type and value rows (grid rows 1 and 2) are added only
	 * when the device supports snapshot scheduling, and the max count row (row 3) is always added.
	 * The group box height is 310 or 260 to match.
	 */
	private void jbInit() throws Exception {
		sourcePartitionpanel = new PartitionPanel(parent,440);
		sourceldlabelpanel = new LdListViewPane(parent, parent
				.getCurrentDevice().lstmodLdLvAll);
		jPanel1.setLayout(new VerticalFlowLayout());
		groupBox2.setLayout(new VerticalFlowLayout());
		ingroupBox2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jPanel2.setLayout(gridBagLayout1);
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		jPanel3.setLayout(flowLayout2);

		getContentPane().setBackground(SystemColor.control);
		getContentPane().add(groupBox1, null);
		groupBox1.add(jPanel1, null);
		
		jPanel1.add(groupBox2, null);
		
		purgePane.setLayout(new GridBagLayout());
		jPanelValue.setLayout(new BorderLayout());
		
		// Keeps the value field consistent with the chosen purge type: time-based shows the unit
		// box and defaults to 7 weeks, while count-based hides it and defaults to the device's
		// maximum per BAS.
		cbx_purgeType.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				int index=cbx_purgeType.getSelectedIndex();
				if(index<0)
					return;
				if(index==0){
					cbxPeriod.setVisible(true);
					// Index 2 is weeks, so the time-based default is 7 weeks.
					cbxPeriod.setSelectedIndex(2);
					txt_purgeValue.setText("7");
				}else{
					cbxPeriod.setVisible(false);
					txt_purgeValue.setText(String.valueOf(parent.getCurrentDevice().getMaxBATPerBAS()));
				}
			}
		});
		// Initial value matches the time-based default of 7 weeks.
		txt_purgeValue.setText("7");
		
		if(parent.getCurrentDevice().isSnapshotSchedulingSupported()){
			purgePane.add(jLabelType,	new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
			purgePane.add(cbx_purgeType,  new GridBagConstraints(1, 1, 1, 1, 0, 0,GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
			
			purgePane.add(jLabelValue,  new GridBagConstraints(0, 2, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new java.awt.Insets(0, 0, 10, 15), 0, 0));
			purgePane.add(jPanelValue,  
					new GridBagConstraints(1, 2, 1, 1, 0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new java.awt.Insets(0, 0, 10, 0), 0, 0));
			
			// The unit box sits to the right of the value field inside one grid cell.
			jPanelValue.add(cbxPeriod,"East");
			jPanelValue.add(txt_purgeValue,"Center");
		}
		
		purgePane.add(jLabel3, 
				new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
		purgePane.add(txt_maxBatCount, new GridBagConstraints(1, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 10, 0), 0, 0));
		
		// Item order defines the unit indices the worker checks: 0 hours, 1 days, 2 weeks.
		cbxPeriod.addItem(parent.getProperty("Hour"));
		cbxPeriod.addItem(parent.getProperty("Day"));
		cbxPeriod.addItem(parent.getProperty("Week"));
		cbxPeriod.setSelectedIndex(2);
		
		jPanelValue.setBackground(MainFrame.mainBackground);
		purgePane.setBackground(MainFrame.mainBackground);
		
		
		jPanel1.add(jPanel3, null);
		jPanel3.add(but_ok, null);
		jPanel3.add(but_cancel, null);
		
		// Both panels are added here; showIt then removes the partition panel until a row is
		// clicked.
		ingroupBox2.add(sourceldlabelpanel, null);
		ingroupBox2.add(sourcePartitionpanel, null);
		
		groupBox2.add(ingroupBox2, null);
		groupBox2.add(purgePane,null);

		sourceldlabelpanel.setBackground(MainFrame.mainBackground);

		sourceldlabelpanel.setMaximumSize(new Dimension(250, 150));
		sourceldlabelpanel.setMinimumSize(new Dimension(250, 150));
		sourceldlabelpanel.setOpaque(true);
		sourceldlabelpanel.setPreferredSize(new Dimension(250, 150));
		sourceldlabelpanel.addCellRenderer(sourceCellRenderer);

		// Taller box when the two purge rows are present.
		if(parent.getCurrentDevice().isSnapshotSchedulingSupported()){
			groupBox2.setPreferredSize(new Dimension(760, 310));
			groupBox2.setMaximumSize(new Dimension(760, 310));
			groupBox2.setMinimumSize(new Dimension(760, 310));
		}else{
			groupBox2.setPreferredSize(new Dimension(760, 260));
			groupBox2.setMaximumSize(new Dimension(760, 260));
			groupBox2.setMinimumSize(new Dimension(760, 260));
		}
		
		// Row clicks drive enabling of the inputs and OK; see MouseListenerOnSourceDrives.
		MouseListenerOnSourceDrives sourceDrivesListener = new MouseListenerOnSourceDrives();

		sourceldlabelpanel.addMouseListenerOnDrives(sourceDrivesListener);

		jPanel1.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		jPanel3.setBackground(MainFrame.mainBackground);
		groupBox1.setBackground(MainFrame.mainBackground);
		groupBox2.setBackground(MainFrame.mainBackground);
		ingroupBox2.setBackground(MainFrame.mainBackground);

		but_ok.setBackground(MainFrame.buttonColor);
		but_cancel.setBackground(MainFrame.buttonColor);

		setText();

		but_ok.addActionListener(new CreateBASFrame_but_ok_actionAdapter(this));
		but_cancel
				.addActionListener(new CreateBASFrame_but_cancel_actionAdapter(
						this));
	}

	/**
	 * Renders a row as the ID label and ID, an optional "(P), " or "(S), " tag, the RAID level
	 * string (DummyLD only) and the size with the MB unit label. Any value that is not a DummyLD
	 * is cast to DummyLV, which the filtering in reInitLdLvListModel keeps true.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {

		public MyCellRenderer() {
			super();
		}

		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {

			String assign = "";
			if (value != null) {
				if (value instanceof DummyLD) {
					DummyLD ld=(DummyLD)value;
					// The tag appears only when the device assigns by controller role: assign 0
					// gives "(P), " and any other value gives "(S), ".
					assign = parent.getCurrentDevice().isAssignByCtlrRole() ?
							(ld.getAssign()==0 ? "(P), " : "(S), ") : "";
					
					setText(parent.getProperty("IdLabel") + ": " + ld.getIdString()
							+ ", " + assign + ld.getRaidLvString() + ", " + parent.getProperty("SizeLabel")+": "
							+ ld.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				} else {
					DummyLV lv=(DummyLV)value;
					assign = parent.getCurrentDevice().isAssignByCtlrRole() ?
							(lv.getAssign()==0 ? "(P), " : "(S), ") : "";
					
					setText(parent.getProperty("IdLabel") + ": " + lv.getIdString()
									+ ", " + assign + parent.getProperty("SizeLabel")+": " + lv.getSize() + parent.getProperty("SizeUnitLabel_MB"));
				}
			}

			// Selected rows get the selected icon, colors and bold font; unselected rows copy the
			// list's own colors and use a plain font.
			if (isSelected) {
				if(value instanceof DummyLD){
					setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				}else if(value instanceof DummyLV){
					setIcon(parent.getImageIcon("logicalVolumeListSelectedIcon"));
				}

				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
				setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true);
			} else {
				if(value instanceof DummyLD){
					setIcon(parent.getImageIcon("logicalDriveListIcon"));
				}else if(value instanceof DummyLV){
					setIcon(parent.getImageIcon("logicalVolumeListIcon"));
				}
				setFont(getFont().deriveFont(Font.PLAIN));

				setBackground(sourceldlabelpanel.listLd.getBackground());
				setForeground(sourceldlabelpanel.listLd.getForeground());

			}
			return this;
		}
	}

	/**
	 * On every click it re-adds the partition panel; AWT removes a component from its old parent
	 * before adding it, so the panel is never added twice. Only a left click with a selected row
	 * loads the partition and enables the inputs.
	 */
	class MouseListenerOnSourceDrives extends MouseInputAdapter{
		public void mouseClicked(MouseEvent e){
			JList table = (JList) e.getSource();
			ingroupBox2.add(sourcePartitionpanel, null);
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (table.getSelectedIndex() >= 0) {
					if (table.getSelectedValue() instanceof DummyLD) {
						DummyLD ld = (DummyLD) table.getSelectedValue();
						sourcePartitionpanel.setPartition(ld);
						sourcePartitionpanel.setModifiable(1);
					} else {
						DummyLV lv = (DummyLV) table.getSelectedValue();
						sourcePartitionpanel.setPartition(lv);
						sourcePartitionpanel.setModifiable(1);
					}
					// Defaults to the first partition of the chosen source; the OK checks and
					// createBAS read this index.
					sourcePartitionpanel.setSelectedIndex(0);
					
					// The max count field stays disabled, so OK always parses DEFAULT_MAX_BATS
					// from it.
					txt_maxBatCount.setEnabled(false);
					cbx_purgeType.setEnabled(true);;
					txt_purgeValue.setEditable(true);
					cbxPeriod.setEnabled(true);
					but_ok.setEnabled(true);
					sourcePartitionpanel.revalidate();
					sourcePartitionpanel.setVisible(true);
					sourcePartitionpanel.setModifiable(1);
					sourceldlabelpanel.repaint();
				}
				// Packs after any left click so the dialog grows to fit the partition panel.
				pack();
			}
		}
	}

	/**
	 * Integer floor of log base 2 by repeated right shifts, e.g. 10 -> 5 -> 2 -> 1 gives 3; 1, 0
	 * and negative values give 0.
	 */
	int log2(int val) {
		int rc = 0;

		while (val > 1) {
			val >>= 1;
			rc++;
		}
		return (rc);
	}

	
	
	/**
	 * True when the partition panel reports the selected partition as used by a SAS.
	 */
	boolean checkIsSourceAsSAS(){
		return sourcePartitionpanel.getIsSAS(sourcePartitionpanel.getSelectedIndex());
	}
	
	/**
	 * True when the partition panel reports the selected partition as remote.
	 */
	boolean checkIsSourceRemote() {
		return sourcePartitionpanel.getIsRemote(sourcePartitionpanel.getSelectedIndex());
	}
			
	/**
	 * Asks the selected DummyLD or DummyLV whether the partition chosen in the partition panel is
	 * mapped.
	 */
	boolean checkIfMappedPartForBAS() {
		boolean result = false;

		Object selectObj = sourceldlabelpanel.listLd.getSelectedValue();
		int partIndex = sourcePartitionpanel.getSelectedIndex();
		if (selectObj instanceof DummyLD) {
			DummyLD ld = (DummyLD) selectObj;
			if (ld.isPartitionMapped(partIndex))
				result = true;
		} else {
			DummyLV lv = (DummyLV) selectObj;
			if (lv.isPartitionMapped(partIndex)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Scans every BAS on the device and returns true if any uses the same LD/LV id and partition
	 * index as the current selection. Example: a source with id 2 and partition 0 matches an
	 * existing BAS on id 2, partition 0.
	 */
	boolean checkIsBASUsed() {
		Object sourceObj = sourceldlabelpanel.listLd.getSelectedValue();
		int basPartIndex = sourcePartitionpanel.getSelectedIndex();
		int sasLdId = 0;
		int basLdId = 0;

		int sasLdId_tmp = 0;
		int basLdId_tmp = 0;
		int sasPartIndex_tmp = 0;
		int basPartIndex_tmp = 0;
		
		if (sourceObj instanceof DummyLD) {
			DummyLD ld = (DummyLD) sourceObj;
			basLdId = ld.getId();
		} else {
			DummyLV lv = (DummyLV) sourceObj;
			basLdId = lv.getId();
		}
		for(Iterator i=parent.getCurrentDevice().BASs.values().iterator();i.hasNext();){
			DummyBAS dBAS = (DummyBAS)i.next();
			basLdId_tmp = dBAS.getRealBAS().getLdLvId();
			basPartIndex_tmp = dBAS.getRealBAS().getPartitionIndex();
			if(basLdId == basLdId_tmp && basPartIndex == basPartIndex_tmp){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks in this order: the system BAS limit, a partition used by a SAS, a partition that
	 * already has a BAS, a remote partition, then a max count that is an integer in
	 * 1..DEFAULT_MAX_BATS and, with scheduling, an integer purge value. Each failure shows a
	 * message and returns with the dialog still open.
	 */
	void but_ok_actionPerformed(ActionEvent e) {
		if (parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice()
				.getMaxBASPerSys()) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createBASExceedLtd"),
					parent
							.getProperty("MessageTitleError"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if(checkIsSourceAsSAS()){
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createSAS_AllocatedForSAS")
					+ ".", parent.getProperty("MessageTitleWarning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (checkIsBASUsed()) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createBAS_haveBeenUsed")
					+ ".", parent.getProperty("MessageTitleWarning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (checkIsSourceRemote()) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createSAS_AllocatedForRemote")
					+ ".", parent.getProperty("MessageTitleWarning"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		int tmp = 0;
		try {
			tmp = Integer.parseInt(txt_maxBatCount.getText()
					.trim());
		} catch (Exception ex) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createImageNotInteger"),
					parent.getProperty("MessageTitleError"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (tmp <= 0) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createImageLargerThanZero"),
					parent.getProperty("MessageTitleError"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (tmp > DEFAULT_MAX_BATS) {
			msg.showMessageDialog(parent
					.getProperty("configSnapshot_createImageLessThan")
					+ " "
					+ DEFAULT_MAX_BATS,
					parent.getProperty("MessageTitleError"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
			int tmp_purge = 0;
			try {
				tmp_purge = Integer.parseInt(txt_purgeValue.getText().trim());
			} catch (Exception ex) {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_createPurgeInteger"),
						parent.getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
	
			// A count-based purge cannot exceed the max count, e.g. a purge of 200 with a max of
			// 128 is rejected; the type is matched by its display text, not by index.
			if (cbx_purgeType.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("snapshotSchedule_inBATCount"))
					&& tmp_purge > tmp) {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_createPurgeLessThanMax"),
						parent.getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		// The freeze dialog is made modal and given its message before the worker starts.
		parent.m_freezeDlg.setModal(true);
		parent.m_freezeDlg.setMsg(parent
				.getProperty("operateSnapShot_creatingBAS"));
		
		// Does the creation off the event thread. The purge value is parsed again here, and any
		// exception that escapes ends in the outer catch, which only hides the freeze dialog.
		final SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try{
						int purgeValue=Integer.parseInt(txt_purgeValue.getText());
						
						// The limits are 49*24 = 1176 hours, 7*7 = 49 days or 7 weeks, all equal
						// to seven weeks.
						if(cbx_purgeType.getSelectedIndex()==0){
							// time-based purge is limited to seven weeks
							if((cbxPeriod.getSelectedIndex()==0 && purgeValue>49*24)
							||(cbxPeriod.getSelectedIndex()==1 && purgeValue>7*7)
							||	(cbxPeriod.getSelectedIndex()==2 && purgeValue>7)){
								parent.m_freezeDlg.setVisible(false);
								JOptionPane.showMessageDialog(parent,parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"), 
										parent.getProperty("snapshotSchedule_setFailed_message"),JOptionPane.ERROR_MESSAGE);
								
								return this;
							}
							
							// convert the purge period to seconds
							if(cbxPeriod.getSelectedIndex()==0){
								// Example: 24 hours becomes 24*3600 = 86400 seconds.
								purgeValue=purgeValue*60*60;
							}else if(cbxPeriod.getSelectedIndex()==1){
								purgeValue=purgeValue*60*60*24;
							}else if(cbxPeriod.getSelectedIndex()==2){
								// Example: the largest allowed 7 weeks becomes 4233600 seconds,
								// well within int range.
								purgeValue=purgeValue*60*60*24*7;
							}
						}
	
		            	// Repeats the system limit check, since the BAS count may have changed
		            	// between the OK click and this point.
		            	if(parent.getCurrentDevice().BASs.size()>=parent.getCurrentDevice().getMaxBASPerSys()) {
		            		parent.m_freezeDlg.setVisible(false);
		            		msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"),
		            		        parent.getProperty("MessageTitleError"),
		            		        JOptionPane.ERROR_MESSAGE);
		            		return this;
		            	}
		
		            	// Hides this dialog and creates the BAS on the current selection, with
		            	// false passed on to selSAS.createBAS.
		            	DummyBAS newBAS=createBAS(false);
		            		
						if(parent.getCurrentDevice().isSnapshotSchedulingSupported()) {
							// The schedule holds a single purge-only entry with the value (seconds
							// for time-based, a count for count-based) and the purge type index.
							BackupSchedule purgeOnly = null;
							purgeOnly =BackupSchedule.createEmpty();
							if(cbx_purgeType.getSelectedIndex()==0){
								purgeOnly.setPruneOnly(purgeValue, cbx_purgeType.getSelectedIndex());
							}else{
								purgeOnly.setPruneOnly(purgeValue,cbx_purgeType.getSelectedIndex());
							}
							
							ArrayList tmpList = new ArrayList();
							tmpList.add(purgeOnly);
							
    						// Clearing before adding leaves the purge entry as the only schedule
    						// item of the new BAS.
    						newBAS.getRealBAS().backups.clear();
    						newBAS.getRealBAS().backups.addAll(tmpList);
							
							// A failure here is reported, but the BAS created above remains.
							try { 
								parent.getCurrentDevice().realDevice.setBackupSchedule(newBAS
										.getRealBAS());
							} catch (Exception ex) {
								Tool.printDebugMsg(ex);
								ex.printStackTrace();
								msg.showMessageDialog(parent
										.getProperty("snapshotSchedule_setFailed_message"),
										parent.getProperty("MessageTitleError"),
										JOptionPane.ERROR_MESSAGE);
							}
							parent.m_freezeDlg.setVisible(false);
						}
	    		}catch(Exception ee){
	    			parent.m_freezeDlg.setVisible(false);
	    		}
				return this;
			}
		};

		worker.start();
		// Shown after the worker starts; each path in the worker hides it again.
		parent.m_freezeDlg.setVisible(true);
	}
	
	/**
	 * Same steps as createBAS(boolean), but it calls the four-argument createBAS on selSAS.
	 */
	private DummyBAS createBAS(){
		long BASUid = 0;
		int maxBat = DEFAULT_MAX_BATS;
		DummyBAS newBAS = null;
		Object sourceObj = sourceldlabelpanel.listLd.getSelectedValue();
		
		try {
			int ldId;
			if (sourceObj instanceof DummyLD) {
				DummyLD ld = (DummyLD) sourceObj;
				ldId = ld.getId();
			} else {
				DummyLV lv = (DummyLV) sourceObj;
				ldId = lv.getId();
			}

			// The IO timeout is raised to 4 for the creation call and set back to 2 only after it
			// returns normally.
			parent.getCurrentDevice().setIOTimeout(4);
			setVisible(false);

			// Arguments are the source id, the selected partition index, the constant 9 and
			// DEFAULT_MAX_BATS.
			newBAS = selSAS.createBAS(ldId, sourcePartitionpanel
					.getSelectedIndex(), 9, DEFAULT_MAX_BATS);

			parent.getCurrentDevice().setIOTimeout(2);

		} catch (Exception ee) {
			Tool.printDebugMsg(ee); ee.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			// EIException status 1 gets the "operation in progress" message; any other failure
			// gets the generic creation failure message. The result stays null in both cases.
			if (ee instanceof EIException && ((EIException) ee).status == 1) {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_operationIsInProgress"),
						parent
								.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_createBASFailed"),
						parent
								.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		parent.m_freezeDlg.setVisible(false);
		return newBAS;
	
	}
	
	/**
	 * Used by the OK worker; showMsg is forwarded to selSAS.createBAS, and failures are reported
	 * here as in the other variant.
	 */
	private DummyBAS createBAS(boolean showMsg){
		long BASUid = 0;
		int maxBat = DEFAULT_MAX_BATS;
		DummyBAS newBAS = null;
		Object sourceObj = sourceldlabelpanel.listLd.getSelectedValue();
		
		try {
			int ldId;
			if (sourceObj instanceof DummyLD) {
				DummyLD ld = (DummyLD) sourceObj;
				ldId = ld.getId();
			} else {
				DummyLV lv = (DummyLV) sourceObj;
				ldId = lv.getId();
			}

			parent.getCurrentDevice().setIOTimeout(4);
			setVisible(false);

			newBAS = selSAS.createBAS(ldId, sourcePartitionpanel
					.getSelectedIndex(), 9, DEFAULT_MAX_BATS,showMsg);

			parent.getCurrentDevice().setIOTimeout(2);

		} catch (Exception ee) {
			Tool.printDebugMsg(ee); ee.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			if (ee instanceof EIException && ((EIException) ee).status == 1) {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_operationIsInProgress"),
						parent
								.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
			} else {
				msg.showMessageDialog(parent
						.getProperty("configSnapshot_createBASFailed"),
						parent
								.getProperty("notificationDialogTitle_Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		parent.m_freezeDlg.setVisible(false);
		return newBAS;
	
	}
	
	/**
	 * Only hides the dialog; the next showIt resets its state.
	 */
	void but_cancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}
}
