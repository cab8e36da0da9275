/*
 * Dialog for viewing and editing the purge threshold of one DummyBAS on the current device. show()
 * reads the first BackupSchedule of the BAS. For a time threshold it turns seconds into hours,
 * days or weeks; for a count threshold it shows the raw number. The OK handler first requires the
 * owning SAS's space-threshold settings to contain a policy code of 4. It then validates the
 * input, converts time values back to seconds, replaces the BAS's whole schedule list with one
 * prune-only schedule, and sends it to the device. setReadWrite records the values that OK
 * compares against to skip unchanged input.
 */
package veltevan.snapshot;

import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class SchedulePane  extends InternalDialog implements SetTextCall{

	/**
	 * Supplies every localized string through getProperty and the current device used to read
	 * limits and save the schedule.
	 */
	MainFrame parent;
	DataServicePane dsPanel;
	SnapshotPane ssPanel;
    JOptionPanel msg;
    
    /**
     * Set by show and cast to DummyBAS by the OK handler to read and replace its schedules.
     */
    Object target;
    
	GroupBox BasePane = new GroupBox();
	JLabel lab_pruneUnit = new JLabel();
	JPanel purgePane = new JPanel();
	JLabel jLabelType = new JLabel();
	JComboBox cbx_purgeType = new JComboBox();
	JComboBox cbxPeriod=new JComboBox();
	JLabel jLabelPri = new JLabel();
	JLabel jLabelValue = new JLabel();
	JTextField txt_purgeValue = new JTextField();
	JPanel jPanelValue = new JPanel();
	
	JPanel BtnPane = new JPanel();
	JButton BtnOK = new JButton();
	JButton BtnCancel = new JButton();
	 
	/**
	 * These tmp fields keep their initial values until setReadWrite copies the current selections
	 * and text into them.
	 */
	int tmpTypeIdx= -1;
	int tmpPriIdx = -1;
	String tmpPurgeValue="";
	int tmpPurgePeruid = -1;
	int type;
	
	//Constructer
	public SchedulePane(String title,MainFrame parent) {
		// parent is assigned before jbInit and setText run because both call parent.getProperty.
		// The centering below uses the 400x200 size set in jbInit: on a 1280x1024 screen the
		// dialog goes to (440, 412).
		super(parent,title,true,false);
		this.parent = parent;
		try {
			 jbInit();
			 setText();
		     Dimension screenSet = Toolkit.getDefaultToolkit().getScreenSize();
	         Dimension frameSet = getSize();

	         if( frameSet.height > screenSet.height )
	                  frameSet.height = screenSet.height;
	         if( frameSet.width > screenSet.width )
	                  frameSet.width = screenSet.width;

	         setLocation((screenSet.width - frameSet.width)/2,(screenSet.height - frameSet.height) /2);
		}catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}	
         
    /**
     * Recenters on each call, clamping the dialog size to the screen so the offsets are never
     * negative.
     */
    public void setVisible(boolean flag) {
                     Dimension screenSet = Toolkit.getDefaultToolkit().getScreenSize();
                     Dimension frameSet = getSize();

                     if( frameSet.height > screenSet.height )
                              frameSet.height = screenSet.height;
                     if( frameSet.width > screenSet.width )
                              frameSet.width = screenSet.width;

                     setLocation((screenSet.width - frameSet.width)/2,(screenSet.height - frameSet.height) /2);

             super.setVisible(flag);
     }
	 	
	 /**
     * show dialog and get the target
     */
	public void show(DummyBAS bas) {

		//initial value
		cbx_purgeType.setSelectedIndex(0);
		// Defaults for a BAS with no schedule: first type (time), empty value, Week period.
		txt_purgeValue.setText("");
		cbxPeriod.setSelectedIndex(2);		
		
		target = bas;
		
		//Center on the screen
	     Dimension screenSet = Toolkit.getDefaultToolkit().getScreenSize();
	     Dimension frameSet = getSize();

	     if( frameSet.height > screenSet.height )
	              frameSet.height = screenSet.height;
	     if( frameSet.width > screenSet.width )
	              frameSet.width = screenSet.width;

	     setLocation((screenSet.width - frameSet.width)/2,(screenSet.height - frameSet.height) /2);

		BackupSchedule purgeOnly;
		// With no existing schedule, only product level 2 goes on to show the defaults; any other
		// level gets a warning and the dialog is not shown.
		if( bas.getRealBAS().backups.size() == 0 ) {
			//Only product level 2 supports a policy without a snapshot schedule.
			if( this.parent.getCurrentDevice().getProductLevel() != 2 ) {
				JOptionPane.showMessageDialog(parent,
						parent.getProperty("configSnapshot_scheduleMsgNotSupportPolicy"),
						parent.getProperty("notificationDialogTitle_Error"),
				         JOptionPane.WARNING_MESSAGE );
			
				return;
			}
		}
		else {
			// Only the first schedule and its first threshold entry are read.
			purgeOnly = (BackupSchedule) bas.getRealBAS().backups.get(0);
	
			int purgeValue = purgeOnly.purgeThres[0];
			// Type 0 stores seconds and the value is reduced to the largest whole unit. Example:
			// 1209600 s becomes 336 h, then 14 days (Day), then 2 weeks (Week), so the text is
			// "2". 36000 s becomes 10 h, which is not a multiple of 24, so Hour is chosen. Integer
			// division drops any remainder below an hour.
			if( purgeOnly.purgeType[0] == 0 ) {
				
				purgeValue /= (60*60);
				if( purgeValue % 24 == 0 ) {
					purgeValue /= 24;
					cbxPeriod.setSelectedIndex(1);
					if( purgeValue % 7 == 0 ) {
						purgeValue /= 7;
						cbxPeriod.setSelectedIndex(2);
					}
				}else{
					cbxPeriod.setSelectedIndex(0);
				}
			}
	
			txt_purgeValue.setText(Integer.toString(purgeValue));
			// Selecting the type fires the combo's listener, so a count type (index 1) hides the
			// period combo.
			cbx_purgeType.setSelectedIndex(purgeOnly.purgeType[0]);
		}
        
		// Replaces the centered position with a fixed offset from the parent's origin before
		// showing.
		setLocation(60,50);
		
		this.setVisible(true);

	}

	public void setText() {
		//Initial every component text
		
		jLabelPri.setText(parent.getProperty("snapshotSchedule_purgeThresholdType")+" :");
		jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue")+" :");

		// Clearing the combo fires its listener with index -1, which the listener ignores. Adding
		// the first item selects index 0.
		cbx_purgeType.removeAllItems();
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime"));
		cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount"));
		
	}
	
	 private void jbInit() throws Exception
         {
		 	// This size is what the centering code at the end of jbInit and in the constructor
		 	// reads.
		 	this.setSize(new Dimension(400,200));
		  
	        txt_purgeValue.setMinimumSize( new Dimension( 100,22  ) );
	        txt_purgeValue.setPreferredSize( new Dimension( 100,22 ) );
	        getContentPane().add(BasePane);
	        BasePane.setLayout(new VerticalFlowLayout());
	        purgePane.setLayout(new GridBagLayout()); 
	        BtnPane.setLayout(new FlowLayout());
	        jPanelValue.setLayout(new BorderLayout());

	        // Indexes 0, 1 and 2 map to 3600, 86400 and 604800 seconds in both show and the OK
	        // handler.
	        cbxPeriod.addItem("Hour");
	        cbxPeriod.addItem("Day");
	        cbxPeriod.addItem("Week");
	        
	        cbx_purgeType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int index = cbx_purgeType.getSelectedIndex();
					
					// Index -1 happens while the combo is empty, for example during removeAllItems
					// in setText.
					if( index  < 0  )
						return;
					
					// Only the time type needs a unit, so the count type hides the period combo
					// and leaves the text field visible.
					if( index == 0 ) {
						cbxPeriod.setVisible(true);
						txt_purgeValue.setVisible(true);
					}else{
						cbxPeriod.setVisible(false);
						txt_purgeValue.setVisible(true);
					}
				}
			});
	        BtnOK.setText(parent.getProperty("ButOk"));
	        BtnOK.addActionListener(new ActionListener() {
	    		//implement every controlls action listener
	    		public void actionPerformed(ActionEvent e) {

	    			// The owning SAS is needed to look up the device's space-threshold settings
	    			// for that SAS.
	    			DummySAS dSAS = ((DummyBAS)target).getOwnSAS();
	    			
	    			boolean found = false;
	    			SpaceThresholdDes space = null;
	    			try {
						space = parent.getCurrentDevice().realDevice.getSpaceThreadHold(dSAS.getRealSAS());
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
					}
	    			
	    			if( space != null ) {
	    				// Scans levType.length entries of policyCode for code 4. A failed lookup
	    				// leaves space null, so found stays false and saving is refused.
	    				for( int j = 0 ; j < space.levType.length; j++ ) {
	    					if( space.policyCode[j] == 4 ) {
	    						found = true;
	    						break;
	    					}
	    				}
	    			}

	    			if( found == false ) {
	      		          JOptionPane.showMessageDialog(parent,
	      		        		  parent.getProperty("configSnapshot_scheduleMsgSetCantPurge"),
	      		        		  parent.getProperty("snapshotSchedule_setFailed_message"),
	      		        		  JOptionPane.ERROR_MESSAGE);
	      		        return;
	    			}

	    			//we didn't change value,so we should be ignore it
	    			int purgeValue = 0;

	    			// Before setReadWrite runs, tmpPurgePeruid is -1 and never equals a real
	    			// index, so the time-type early return cannot trigger.
	    			if( cbx_purgeType.getSelectedIndex() == 0 ) {
	    				if( tmpPurgePeruid == cbxPeriod.getSelectedIndex() && tmpPurgeValue == txt_purgeValue.getText() )
	    					return;
	    			}else if( cbx_purgeType.getSelectedIndex() == 1 ) {
	    				if( tmpPurgeValue == txt_purgeValue.getText() )
	    					return;
	    			}
	    			
	    			try {
		    			// Non-numeric or empty text shows the generic failure message and keeps
		    			// the dialog open.
		    			purgeValue = Integer.parseInt(txt_purgeValue.getText());
	    			}catch(Exception ex) {
	  		        	Tool.printDebugMsg(ex);
	    				ex.printStackTrace();
	  		            JOptionPane.showMessageDialog(parent,
		   		        		  parent.getProperty("snapshotSchedule_setFailed_message"),
		   		        		  parent.getProperty("snapshotSchedule_setFailed_message"),
		   		        		  JOptionPane.ERROR_MESSAGE);	    				
	    				return;
	    			}
	    			
	    			int maxCnt = parent.getCurrentDevice().getMaxBATPerBAS();
	    			// Count thresholds may not exceed the device's maximum per BAS. Either type
	    			// must be at least 1. Example: with a maximum of 64, entering 65 as a count is
	    			// rejected, while 0 or -3 is rejected for both types.
	    			if( purgeValue > maxCnt && 
   					    cbx_purgeType.getSelectedIndex() == 1 ) {
	    				JOptionPane.showMessageDialog(parent,
	    		        	parent.getProperty("snapshotSchedule_ruleSmallThanMax")+maxCnt,
	    		        	parent.getProperty("snapshotSchedule_setFailed_message"),
	    				    JOptionPane.ERROR_MESSAGE);
	    				return;
	    			}else if( purgeValue <= 0 ) {
	    				JOptionPane.showMessageDialog(parent,
	    			        parent.getProperty("snapshotSchedule_setFailed_outOfRange_minusOne"),
	    			        parent.getProperty("snapshotSchedule_setFailed_message"),
	    			        JOptionPane.ERROR_MESSAGE);
	    				return;
	    			}
					
	    			//Check the value of the purge params befor we set it.
					if( cbx_purgeType.getSelectedIndex() == 0 ) {
		    			// All three limits equal seven weeks: 1176 hours, 49 days or 7 weeks.
		    			// Example: 3 weeks becomes 3*604800 = 1814400 s. The largest allowed
		    			// value, 4233600 s, fits in an int.
		    			if( ( cbxPeriod.getSelectedIndex() == 0 && purgeValue > 49*24 ) ||
		    			    ( cbxPeriod.getSelectedIndex() == 1 && purgeValue > 49 ) ||
		    			    ( cbxPeriod.getSelectedIndex() == 2 && purgeValue > 7 ) ) {
		    				JOptionPane.showMessageDialog(parent,
		    			        parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
		    			        parent.getProperty("snapshotSchedule_setFailed_message"),
		    			        JOptionPane.ERROR_MESSAGE);
		    				return;
		    			}else{
		    				if( cbxPeriod.getSelectedIndex() == 0 )
		    					purgeValue = purgeValue*(60*60);
		    				else if( cbxPeriod.getSelectedIndex() == 1 )
			    				purgeValue = purgeValue*(60*60*24);
			    			else if( cbxPeriod.getSelectedIndex() == 2 ) 
				    			purgeValue = (purgeValue*(60*60*24*7));
		    				
		    			}
					}
					
	    			BackupSchedule purgeOnly = null;
	    			// The second argument mirrors purgeType as read in show: 0 for a time
	    			// threshold in seconds, 1 for a snapshot count.
	    			purgeOnly = BackupSchedule.createEmpty();
					if( cbx_purgeType.getSelectedIndex() == 0 )
		    			purgeOnly.setPruneOnly(purgeValue,0);
					else
						purgeOnly.setPruneOnly(purgeValue,1);
	     			
					// Clearing and then adding the one-element list leaves the BAS with exactly
					// this schedule and discards any others.
					ArrayList tmpList = new ArrayList();
		    		tmpList.add(purgeOnly);
		    		
		    		((DummyBAS)target).getRealBAS().backups.clear();
		    		((DummyBAS)target).getRealBAS().backups.addAll(tmpList);
		    		
		    		try {
		    			// The device is sent the whole BAS, whose schedule list now holds only the
		    			// new prune-only entry.
		    			parent.getCurrentDevice().realDevice.setBackupSchedule(((DummyBAS)target).getRealBAS());
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
			            JOptionPane.showMessageDialog(parent, parent.getProperty("snapshotSchedule_setFailed_message"),
			        		   				  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE );
			            //Wait while the schedule list is empty.
			            while( ((DummyBAS)target).getRealBAS().backups.size() == 0 )
			            	try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								Tool.printDebugMsg(e1);
								e1.printStackTrace();
							}
					}
		    		
		    		// Reached after a successful save and also after a failed one, once the error
		    		// has been shown.
		    		dispose();//close the window
	    		}
	    	});
	    	BtnCancel.setText(parent.getProperty("ButCancel"));
	    	BtnCancel.addActionListener(new ActionListener() {
	    		//implement every controlls action listener
	    		public void actionPerformed(ActionEvent e) {
	    			// Closes without touching target, so the BAS keeps its previous schedules.
	    			dispose();
	    		}
	    	});

	    	// Column 0 holds labels with a 15-pixel right gap and column 1 holds controls. Rows go
	    	// from top to bottom, with 10 pixels below each.
	    	purgePane.add(jLabelType,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
	    	purgePane.add(jLabelPri,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
	    	purgePane.add(cbx_purgeType,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
		             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
	    	purgePane.add(jLabelValue,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
	    	purgePane.add(jPanelValue,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
	             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
	    	// The period combo sits to the right of the value field, and the field takes the
	    	// remaining width.
	    	jPanelValue.add(cbxPeriod,BorderLayout.EAST);
	    	jPanelValue.add(txt_purgeValue,BorderLayout.CENTER);

	    	BtnPane.add(BtnOK, null);
	              BtnPane.add(BtnCancel, null);
	     	
	              
		     BasePane.add(purgePane,null);
		     BasePane.add(BtnPane, null);

			// Every nested panel gets the main frame's background so none of them shows the
			// default color.
			jPanelValue.setBackground(MainFrame.mainBackground);
			purgePane.setBackground(MainFrame.mainBackground);
			BtnPane.setBackground(MainFrame.mainBackground);
			BasePane.setBackground(MainFrame.mainBackground);

			//Center on the screen
		     Dimension screenSet = Toolkit.getDefaultToolkit().getScreenSize();
		     Dimension frameSet = getSize();

		     if( frameSet.height > screenSet.height )
		              frameSet.height = screenSet.height;
		     if( frameSet.width > screenSet.width )
		              frameSet.width = screenSet.width;

		     setLocation((screenSet.width - frameSet.width)/2,(screenSet.height - frameSet.height) /2);
		     setResizable(false);
	 }
	 
	/**
	 * Disables only the three inputs; the OK button stays enabled and its handler runs the same
	 * checks.
	 */
	public void setReadOnly() {
		this.cbx_purgeType.setEnabled(false);
		this.txt_purgeValue.setEnabled(false);
		this.cbxPeriod.setEnabled(false);
	}
	
	public void setReadWrite() {
		this.cbx_purgeType.setEnabled(true);
		this.txt_purgeValue.setEnabled(true);
		this.cbxPeriod.setEnabled(true);
		
		// The OK handler compares against these snapshots, so call this after the fields hold the
		// loaded values.
		tmpTypeIdx = cbx_purgeType.getSelectedIndex();
		tmpPurgeValue = txt_purgeValue.getText();
		tmpPurgePeruid = cbxPeriod.getSelectedIndex();
	}
	
}
