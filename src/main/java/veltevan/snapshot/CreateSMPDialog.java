/*
 * Pairs two entries from the current device's list as source and destination and creates a
 * DummySMP from them. The user selects a row in the list, then presses the source or destination
 * button; that copies the selected object into a MyTextField, which keeps the object itself rather
 * than only its text. OK runs create_actionPerformed, which reads both fields into srcSMS and
 * destSMS and checks them against the device's limits and existing pairs. It then runs createSMP
 * on a SwingWorker thread while holding a lock on realDevice. createSMP creates the pair, applies
 * the combo's priority and starts either a sync or a copy, depending on the radio button. reinit
 * restores the defaults after the dialog is built, on cancel, after every rejected check and after
 * each launch.
 */
package veltevan.snapshot;

import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

public class CreateSMPDialog extends InternalDialog implements SetTextCall{
	MainFrame parent;
	public LdListViewPane smsViewPane;//LD Element List Panel
	GroupBox gBox = new GroupBox();
	
	JPanel content = new JPanel();
	
	JPanel txtFieldPane = new JPanel();
	
	JPanel buttonPane = new JPanel();
	JButton butOk = new JButton();
	JButton butCancel = new JButton();
	FlowLayout fLayout1 = new FlowLayout();

	JButton butSrc = new JButton();
	JButton butDest = new JButton();

	/**
	 * Each field keeps the chosen object in its own val; getValue returns that object, so what a
	 * field shows is only a label for it.
	 */
	MyTextField jTextFieldSrc = new MyTextField();
	MyTextField jTextFieldDest = new MyTextField();

	MyCellRenderer cellRenderer = new MyCellRenderer();

	JPanel cfgPane = new JPanel();
	JLabel labPriority = new JLabel();
	/**
	 * Its selected index, 0 to 6, is passed straight to setPriority, so the order of its items is
	 * the priority scale.
	 */
	PriorityComboBox priorityComboBox;
	
	ButtonGroup groupRbut = new ButtonGroup();
	/**
	 * Index 0 means start a sync and index 1 means start a copy; both belong to groupRbut, so
	 * selecting one deselects the other.
	 */
	JRadioButton[] rbutSync;
	
	Icon rb;
	Icon rbs;
	Icon rbp;
	Icon rbr;
	Icon rbrs;
	/**
	 * Set only from the text fields in create_actionPerformed and read later by createSMP on the
	 * worker thread.
	 */
	DummySMS srcSMS =null;
	DummySMS destSMS = null;

	/**
	 * Exceptions from jbInit are caught and only logged, so the constructor still returns a dialog
	 * even if building it stopped partway.
	 */
	public CreateSMPDialog(MainFrame parent) {
		super(parent, "" , true,false);
		this.parent = parent;
		try {
			jbInit();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		/*get the icon**/
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

		priorityComboBox = new PriorityComboBox();

		rbutSync = new JRadioButton[2];//sync or copy
		for(int i=0;i<rbutSync.length;i++){
			rbutSync[i] = new JRadioButton();
			rbutSync[i].setBackground(parent.secondBackground);
			rbutSync[i].setIcon(rb);
			rbutSync[i].setPressedIcon(rbp);
			rbutSync[i].setRolloverIcon(rbr);
			rbutSync[i].setRolloverSelectedIcon(rbrs);
			rbutSync[i].setSelectedIcon(rbs);
			groupRbut.add(rbutSync[i]);
		}
		rbutSync[0].setText(parent.getProperty("SplitMirror_Msg_StartSyncAfterCreation"));
		rbutSync[1].setText(parent.getProperty("SplitMirror_Msg_StartCopyAfterCreation"));
		
		setTitle(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
		
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
		cfgPane.setOpaque(true);
		cfgPane.setLayout(new GridBagLayout());
		cfgPane.setBackground(parent.mainBackground);
		cfgPane.add(labPriority
				, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
		cfgPane.add(priorityComboBox
					, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
							,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
		
		/*set the rbuttons information for sync or copy**/
		
		cfgPane.add(rbutSync[0]
					, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
							,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		cfgPane.add(rbutSync[1]
					, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
							,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		/*end of the rbuttons info**/		
		
		gBox.setLayout(new BorderLayout());

		//LD Element List Panel
		smsViewPane = new LdListViewPane(parent, parent.getCurrentDevice().lstmodSMSAll);
		smsViewPane.addCellRenderer(cellRenderer);
		smsViewPane.setBackground(parent.mainBackground);
		smsViewPane.setOpaque(true);
		
		
		smsViewPane.setPreferredSize(new Dimension(250, 150));
		content.setLayout(new BorderLayout());
		content.setBackground(parent.secondBackground);
		butSrc.setText(parent.getProperty("SplitMirror_LabelSrc"));
		butDest.setText(parent.getProperty("SplitMirror_LabelDest"));

		butSrc.setMaximumSize(new Dimension(130, 30));
		butSrc.setMinimumSize(new Dimension(130, 30));
		butSrc.setPreferredSize(new Dimension(130, 30));
		butSrc.setBackground(parent.buttonColor);
		butSrc.addActionListener(new CreateSMPDialog_SrcBut_actionAdapter(this));
		
		butDest.setMaximumSize(new Dimension(130, 30));
		butDest.setMinimumSize(new Dimension(130, 30));
		butDest.setPreferredSize(new Dimension(130, 30));
		butDest.setBackground(parent.buttonColor);
		butDest.addActionListener(new CreateSMPDialog_DestBut_actionAdapter(this));
		
		jTextFieldSrc.setMinimumSize(new Dimension(140, 24));
		jTextFieldSrc.setPreferredSize(new Dimension(140, 24));
		
		jTextFieldDest.setMinimumSize(new Dimension(140, 24));
		jTextFieldDest.setPreferredSize(new Dimension(140, 24));
		
		
		//TextFieldPane
		txtFieldPane.setLayout(new GridBagLayout());
		txtFieldPane.setBackground(parent.secondBackground);
		txtFieldPane.add(butSrc
						,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
												,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each text field ends its row
		// and the source and destination pairs sit on separate rows.
		txtFieldPane.add(jTextFieldSrc
						,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
												, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		
		txtFieldPane.add(butDest
				,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0
										,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
		txtFieldPane.add(jTextFieldDest
						,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0
												, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
		
		content.add(txtFieldPane, BorderLayout.CENTER);
		content.add(cfgPane, BorderLayout.SOUTH);
		//end of content
		
		gBox.add(smsViewPane, BorderLayout.WEST);
		gBox.add(content, BorderLayout.CENTER);
		gBox.setFont(new java.awt.Font("SansSerif", 0, 11));
		
		//button Panel
		buttonPane.setBackground(parent.secondBackground);
		buttonPane.setLayout(fLayout1);
		fLayout1.setAlignment(FlowLayout.RIGHT);
		butOk.addActionListener(new CreateSMPDialog_OkBut_actionAdapter(this));
		butOk.setBackground(parent.buttonColor);
		butOk.setText(parent.getProperty("SplitMirror_ButtonOK"));
		butCancel.addActionListener(new CreateSMPDialog_CancelBut_actionAdapter(this));
		butCancel.setBackground(parent.buttonColor);
		butCancel.setText(parent.getProperty("ButCancel"));
		buttonPane.add(butOk, null);
		buttonPane.add(butCancel, null);
		
		this.setLayout(new BorderLayout());
		this.getContentPane().setBackground(parent.mainBackground);
		this.add(gBox, BorderLayout.CENTER);
		this.add(buttonPane, BorderLayout.SOUTH);
		// Called before pack() so the defaults (sync selected, medium priority, no list selection)
		// are already in place the first time the dialog is shown.
		reinit();
		pack();
	}

	/*init some info when create or cancel happened**/
	private void reinit(){
		rbutSync[0].setSelected(true);
		// Index 3 is the fourth of the seven items built by makeItemStrings, the medium level.
		priorityComboBox.setSelectedIndex(3);
		// An index of -1 clears the list selection, so a source or destination button pressed next
		// sets its field to null.
		smsViewPane.listLd.setSelectedIndex(-1);
		srcSMS =null;
		destSMS = null;
		jTextFieldSrc.setValue(null);
		jTextFieldDest.setValue(null);
	}

	/**
	 * Called when the display text must be refreshed; it updates only the title and the priority
	 * label, and the other texts stay as jbInit set them.
	 */
	public void setText(){
		setTitle(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
		labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
	}
	
	/* Display the CreateSMPDialog*/
	public void setVisible(boolean b) {
		Dimension			screenSize;
		Dimension       frameSize;

		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frameSize = this.getSize();
		if(frameSize.height > screenSize.height){
			frameSize.height = screenSize.height;
		}
		if(frameSize.width > screenSize.width){
			frameSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height-frameSize.height)/2);

		super.setVisible(b) ;
	}

	void destSMS_actionPerformed(ActionEvent e) {
		// getSelectedValue is null when no row is selected, and that clears the field; the cast
		// assumes the list holds only DummySMS objects.
		DummySMS dSMS = (DummySMS)smsViewPane.listLd.getSelectedValue();
		jTextFieldDest.setValue(dSMS);
	}

	void srcSMS_actionPerformed(ActionEvent e) {
		DummySMS dSMS = (DummySMS)smsViewPane.listLd.getSelectedValue();
		jTextFieldSrc.setValue(dSMS);
	}

	/**
	 * Runs inside the worker's construct(), off the event thread, under the lock on realDevice. A
	 * creation failure shows an error and returns. A priority failure shows an error but still
	 * goes on to start the sync or copy. The worker hides the freeze dialog after this method
	 * returns in every case.
	 */
	void createSMP() {
			
		DummySMP newSMP =null;
		
		try {
			newSMP = DummySMP.create(srcSMS, destSMS, parent.getCurrentDevice());
			} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			parent.m_freezeDlg.setVisible(false);
			// An EIException with status 1 gets the operation-in-progress message; every other
			// failure gets the generic creation-failed message.
			if(ex instanceof EIException &&  ((EIException)ex).status == 1){
				parent.msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
											 parent.getProperty("notificationDialogTitle_Error"),
											 JOptionPane.ERROR_MESSAGE);				
			}else{
				parent.msg.showMessageDialog(
										parent.getProperty("SplitMirror_CreateSMPFailed")+" !",
										parent.getProperty("notificationDialogTitle_Error"),
										JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		/*next is to set priority and sync or copy the smp**/
		if(newSMP!=null){
			try {
				newSMP.getRealSMP().setPriority(priorityComboBox.getSelectedIndex());
				} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				parent.msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
						 parent.getProperty("notificationDialogTitle_Error"),
						 JOptionPane.ERROR_MESSAGE);				
				}

			if(rbutSync[0].isSelected()){
				try {						
					// createPreviousJob runs only after the start succeeds, because an exception
					// skips the rest of the try block.
					newSMP.startSync(true);
					parent.createPreviousJob();
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						parent.m_freezeDlg.setVisible(false);
						parent.msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed")+" !",
							  				 		parent.getProperty("notificationDialogTitle_Error"),
							  			             JOptionPane.ERROR_MESSAGE);
				}
			}
			else if(rbutSync[1].isSelected()){
				try {					
					newSMP.startCopy();
					parent.createPreviousJob();
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						parent.msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed")+" !",
							  			 parent.getProperty("notificationDialogTitle_Error"),
							  			JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	void create_actionPerformed(ActionEvent e) {
		/*If the SMP count reach limit,make a alert info*/
		if(parent.getCurrentDevice().SMPs.size() >=16){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit")+"!",
				 parent.getProperty("MessageTitleWarning"),
				 JOptionPane.WARNING_MESSAGE);
			reinit();
			return;
		}
		/*end the if  block**/
		srcSMS = (DummySMS)jTextFieldSrc.getValue();
		destSMS = (DummySMS)jTextFieldDest.getValue();
		if(srcSMS == null || destSMS == null ){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPSelectFirst")+" !",
				 						 parent.getProperty("notificationDialogTitle_Warning"),
				 						 JOptionPane.WARNING_MESSAGE);
			reinit();
			return;
		}
		/*check if already a destSMS or srcSMS*/
		if(parent.getCurrentDevice().isDestSMSOfSMP(srcSMS.getRealSMS().getSMSUid())
			|| parent.getCurrentDevice().isDestSMSOfSMP(destSMS.getRealSMS().getSMSUid())){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS")+" !",
										parent.getProperty("notificationDialogTitle_Warning"),
									   JOptionPane.WARNING_MESSAGE);
			reinit();
			return;
		}
		// The chosen destination may not already be the source of an existing pair.
		if(parent.getCurrentDevice().isSrcSMSOfSMP(destSMS.getRealSMS().getSMSUid())){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySrcSMS")+" !",
										parent.getProperty("notificationDialogTitle_Warning"),
									   JOptionPane.WARNING_MESSAGE);
			reinit();
			return;
		}
		/*end check*/
		/*Check if the DestSMSCnt < 8*/
		if(parent.getCurrentDevice().getDestSMSCnt(srcSMS.getRealSMS().getSMSUid()) >=8){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit")+" !",
										parent.getProperty("notificationDialogTitle_Warning"),
									   JOptionPane.WARNING_MESSAGE);
			cancel_actionPerformed(null);
			return;
		}
		/*end check**/
		/*********check if the destSMS has been mapped to host **/
		if(parent.getCurrentDevice().isBASMapped(destSMS.getRealSMS().getLdLvId(),destSMS.getRealSMS().getPartitionIndex())){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSMapped")+" !",
										parent.getProperty("notificationDialogTitle_Warning"),
									   JOptionPane.WARNING_MESSAGE);
			cancel_actionPerformed(null);
			return;
		}
		/*********end check**/

		/*********check if the srcSMS size too large**/
		if(parent.getCurrentDevice().realDevice.getSizeByLdLvId(destSMS.getRealSMS().getLdLvId(),destSMS.getRealSMS().getPartitionIndex())
			< parent.getCurrentDevice().realDevice.getSizeByLdLvId(srcSMS.getRealSMS().getLdLvId(),srcSMS.getRealSMS().getPartitionIndex())){
			parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",
										parent.getProperty("notificationDialogTitle_Warning"),
									   JOptionPane.WARNING_MESSAGE);
			cancel_actionPerformed(null);
			return;
		}
		/*end check***/
		/*set the freezeDlg,initialize and invoke the thread**/
		parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP"));
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try {
					// Locking realDevice makes this creation wait for, and block, other code that
					// synchronizes on the same device object.
					synchronized(parent.getCurrentDevice().realDevice)
					{
						createSMP();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
				// This sits after the catch, so the freeze dialog is hidden whether or not
				// createSMP throws.
				parent.m_freezeDlg.setVisible(false);
				return this;
			}
		};
		worker.start();
		// The worker has already started, so it may finish before this line; the dialog is then
		// reset and hidden.
		parent.m_freezeDlg.setVisible(true);
		cancel_actionPerformed(null);
		/*end set the freezeDlg,initialize and invoke the thread**/
	}

	/**
	 * Resets first and hides second, so the dialog always opens again with the defaults.
	 */
	void cancel_actionPerformed(ActionEvent e) {
		reinit();
		this.setVisible(false);
	}

	/*cell renderer for the SMS list*/
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if(value != null && value instanceof DummySMS) 
			{
				DummySMS dSMS = (DummySMS) value;
				setText(parent.getProperty("IdLabel")+": "+dSMS.getRealSMS().getSMSIdString()+", "
						+parent.getProperty("SplitMirror_SMSTable_LDLV_Id")+": "
						+dSMS.getRealSMS().getLdLvIdString()+", "
						+parent.getProperty("SplitMirror_SMSTable_PartitionIdx")+": "
						+dSMS.getRealSMS().getPartitionIndex());
			}
			if ( isSelected ) {
				setBackground(parent.selectedBackground);
				setForeground(parent.selectedForeground);
				setFont(this.getFont().deriveFont(Font.BOLD));
				setOpaque(true);
			} else {
				setFont(this.getFont().deriveFont(Font.PLAIN));
				setBackground(smsViewPane.listLd.getBackground());
				setForeground(smsViewPane.listLd.getForeground());
			}
			return this;
		}
	}
	/*alternate the textField to display the selected LD or LV info**/
	class MyTextField extends JTextField {
		Object val;
		public MyTextField(){

		}
		public void setValue(Object v){
			val = v;
			String id = "";
			if(v == null){
				setText("");
				return;
			}
			if(val instanceof DummySMS){
				DummySMS dSMS = (DummySMS)val;
				id = dSMS.getRealSMS().getSMSIdString();
			}
			setText(id);
		}
		public Object getValue(){
			return val;
		}
	}

	/*Set the priority*/
	class PriorityComboBox extends JComboBox implements SetTextCall {
		PriorityComboBox(){
			setText();
		}
		public void makeItemStrings(){
			addItem(parent.getProperty("SplitMirror_CboxVeryLow"));
			addItem(parent.getProperty("SplitMirror_CboxLow"));
			addItem(parent.getProperty("SplitMirror_CboxMediumLow"));
			addItem(parent.getProperty("SplitMirror_CboxMedium"));
			addItem(parent.getProperty("SplitMirror_CboxMediumHigh"));
			addItem(parent.getProperty("SplitMirror_CboxHigh"));
			addItem(parent.getProperty("SplitMirror_CboxVeryHigh"));
		}
		public void setText(){
			removeAllItems();
			makeItemStrings();
		}
	}

}
