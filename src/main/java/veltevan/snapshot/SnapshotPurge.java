/*
 * Lets a user edit the list of space threshold entries of a BAS or SAS object and send it to the
 * current device. showIt takes a working copy of the object's SpaceThresholdDes, fills the policy
 * selector and shows the panel. The threshold selector lists the existing entries after an "add
 * new" item, and picking one loads it into the value field and policy box through initData. Edits
 * flow back into the copy through the focus-lost and policy handlers, which both write at the
 * shared index spaceIndex. Save, remove and OK assign the copy back to the object, pass that
 * object to the device's setSpaceThreadHold, and then hide the panel.
 */
package veltevan.snapshot;

import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * The editor panel; its setText, required by SetTextCall, fills every caption from the parent's
 * properties.
 */
public class SnapshotPurge extends JPanel implements SetTextCall
{
	/**
	 * Supplies localized strings through getProperty and the current device whose realDevice
	 * receives the thresholds.
	 */
	MainFrame parent;
	DataServicePane dsPanel;
	SnapshotPane ssPanel;
	/**
	 * Shows the error dialogs after a failed remove or OK.
	 */
	JOptionPanel msg;
	
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton but_del = new JButton();
    JButton but_new = new JButton();
    JButton but_next = new JButton();
    JButton but_pre = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JComboBox cbx_threSetting = new JComboBox();
	JPanel jPanelComboBox = new JPanel();
    JLabel levTypeLabel = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField txt_levValue = new JTextField();
    JLabel jLabel3 = new JLabel();
    JComboBox cbx_policyCode = new JComboBox();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel8 = new JLabel();//label of the threshold setting selector
    JPanel jPanel3 = new JPanel();
    PanelTitle title;
    PaneLayout paneLayout1 = new PaneLayout(); 

	/**
	 * Working copy of the thresholds being edited; null when the object had none or an empty list.
	 * The parallel arrays levType, levValue and policyCode are all indexed by spaceIndex.
	 */
	SpaceThresholdDes space;
    /**
     * Position in space of the entry shown in the fields; -1 means no entry is selected, and
     * initData then only disables the navigation buttons.
     */
    int spaceIndex = -1;
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanelThreButton = new JPanel();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();
	FlowLayout fLayout1 = new FlowLayout();
    JButton but_cancel = new JButton();
    JButton  but_ok = new JButton();
    JButton  but_save = new JButton();
	JButton  but_remove = new JButton();
	/**
	 * The DummyBAS or DummySAS passed to the last showIt; the write-back paths cast anything that
	 * is not a DummyBAS to DummySAS.
	 */
	Object basOrsas;
	BorderLayout borderLayout2 = new BorderLayout();
	
    /**
     * Starts on the first entry when thresholds exist. Edits go to the object returned by copy(),
     * and the BAS object's field is replaced only by save, remove or OK.
     */
    public void showIt(DummyBAS bas)
    {
		basOrsas = bas;
        
		if(bas.getRealBAS().spaceThres!=null&&bas.getRealBAS().spaceThres.levType.length!=0)
        {
			spaceIndex = 0;
			space = bas.getRealBAS().spaceThres.copy();
			
        }else
        {
			spaceIndex = -1; 
			space = null;
		}
		
		// Six policy labels in combo order; cbx_policyCode_actionPerformed turns items 0 to 2 and
		// 3 to 5 into codes.
		cbx_policyCode.removeAllItems();
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
		cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
		
		// Loads entry 0 into the fields, or only disables navigation when spaceIndex is -1.
		initData();
		this.setLocation(80, 100);
        this.setVisible(true);
    }
    
	/**
	 * Unlike the BAS variant, starts with no entry selected even when thresholds exist, so the
	 * fields keep their old content until the user picks an entry from the threshold selector.
	 */
	public void showIt(DummySAS	sas)
	{
		basOrsas = sas;
        
        if(sas.getRealSAS().spaceThres!=null&&sas.getRealSAS().spaceThres.levType.length!=0)
        {
            spaceIndex = -1;
            space = sas.getRealSAS().spaceThres.copy();
			
        }else
        {
			spaceIndex = -1; 
			space = null;
		}
        
		// The offered policies depend on the product level: level 1 gets the first three, level 2
		// gets all six, and any other level leaves the box empty. With an empty box,
		// cbx_policyCode_actionPerformed sees index -1 and ignores changes.
		cbx_policyCode.removeAllItems();
		if(parent.getCurrentDevice().getProductLevel()==1)
		{
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
		}
		else if(parent.getCurrentDevice().getProductLevel()==2)
		{
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
			cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
		}
		
		
		// Set here because initData below returns early while spaceIndex is -1 and does not touch
		// these buttons.
		but_pre.setEnabled(false);
		but_next.setEnabled(false);
		but_del.setEnabled(false);
		initThreComboBox();
		initData();
        this.setLocation(80, 100);
        this.setVisible(true);
	}
    /**
     * Handles the threshold selector. Items after the first map to entries one lower, so selecting
     * item 2 sets spaceIndex to 1.
     */
    public void cbx_threSettings_actionPerformed(ActionEvent e)  
	{
		String sel = (String)cbx_threSetting.getSelectedItem();
		// Null when the box is empty, for example while removeAllItems clears it.
		if(sel==null)
			return;
		 
		// entry 0 is "add new": reset the editing fields
		if(cbx_threSetting.getSelectedIndex() == 0)
		{
			spaceIndex = -1;
			cbx_policyCode.setSelectedIndex(0);
			cbx_threSetting.setSelectedIndex(0);	
			txt_levValue.setText("0");
			but_remove.setEnabled(false);
			
		}else
		{
			if(cbx_threSetting.getSelectedIndex()>0)
				spaceIndex = cbx_threSetting.getSelectedIndex()-1;
			
			// Remove is enabled only while an existing entry is selected;
			// but_removeSetting_actionPerformed also checks for item 0 itself.
			but_remove.setEnabled(true);
			initData();
			
		
		}
	}
    /**
     * Rebuilds the selector as "add new" followed by one line per entry, in the order of space's
     * arrays, so item k describes entry k-1.
     */
    private void initThreComboBox(){
		cbx_threSetting.removeAllItems();
			
		cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew"));
		if(space!=null)
		{
			for(int i=0; i<space.levType.length; i++)
			{
				// Type 0 values are listed in MB by integer division: a stored 5120 lists as 2,
				// since 5120/2048 is 2.5 truncated. The policy text comes from getPolicyString.
				cbx_threSetting.addItem(getLevTypeString(space.levType[i])+ ": "
									   +(space.levType[i] == 0?space.levValue[i] / 2048:space.levValue[i])
									   +", "+parent.getProperty("spaceThreshold_ComboBox_Policy")
									   +":"+getPolicyString(space.policyCode[i]));
			}
		}
	
	}	
    /**
     * Maps policy codes 1 to 6 to their labels; any other code, including 0, gives an empty
     * string.
     */
    private String getPolicyString(int Code){
		String ret = "";
				switch(Code)
				{
					case 1:
						ret = parent.getProperty("spaceThreshold_NotifyEventOnly");
						break;
					case 2:
						ret = parent.getProperty("spaceThreshold_WarningEventOnly");
						break;
					case 3:
						ret = parent.getProperty("spaceThreshold_CriticalEventOnly");
						break;
					case 4:
						ret = parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge");
						break;
					case 5:
						ret = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");
						break;
					case 6:
						ret = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO");
						break;
					default:
						break;
				}
				
				return ret;
	}
	
	/**
	 * Gives the label for level type 0 (MB) or 1 (percent of total space); any other type gives an
	 * empty string.
	 */
	public String getLevTypeString(int levType)
    {
        String ret = "";
        
        if(levType==0)
        {
            ret = parent.getProperty("spaceThreshold_ButMaxMB");
            
        }else if(levType==1)
        {
            ret = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace");
        }
        
        return ret;
    }
    
    /**
     * Copies entry spaceIndex into the value field and policy box. Previous is enabled only past
     * the first entry, next only before the last, and delete whenever an entry is shown.
     */
    public void initData()
    {
        if(spaceIndex<0)
        {
            but_pre.setEnabled(false);
            but_next.setEnabled(false);
            but_del.setEnabled(false);
            
            return;
        }
        
        // level type 0 is shown in MB, stored in units of 1/2048 MB
        if(space.levType[spaceIndex]==0)
        {
            // Integer division, so a stored 3000 shows as 1.
            txt_levValue.setText(""+(space.levValue[spaceIndex]/2048));
        }else
        {
            txt_levValue.setText(""+space.levValue[spaceIndex]);
        }
        
        // policy codes from 4 on sit one position lower in the combo box
        if(space.policyCode[spaceIndex]>=4)
        {
            // Example: code 5 selects item 4, while code 2 selects item 2.
            cbx_policyCode.setSelectedIndex(space.policyCode[spaceIndex]-1);
        }else
        {
            cbx_policyCode.setSelectedIndex(space.policyCode[spaceIndex]);
        }
        if(spaceIndex<=0)
        {
            but_pre.setEnabled(false);
        }else
        {
            but_pre.setEnabled(true);
        }
        
        // With 3 entries, index 2 is the last one and disables next.
        if(spaceIndex>=space.levType.length-1)
        {
            but_next.setEnabled(false);
        }else
        {
            but_next.setEnabled(true);
        }
        
        but_del.setEnabled(true);
		
    }
    
    /**
     * Needs title to exist already; jbInit creates it before calling this.
     */
    public void setText()
    {
        but_del.setText(parent.getProperty("spaceThreshold_ButDelete"));
        but_new.setText(parent.getProperty("spaceThreshold_ButNew"));
        but_next.setText(parent.getProperty("spaceThreshold_ButNext"));
        but_pre.setText(parent.getProperty("spaceThreshold_ButPre"));
        jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType")+" :");
        levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
        jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue")+" :");
        jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode")+" :");
        title.setTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
        but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
        but_ok.setText(parent.getProperty("spaceThreshold_ButOK"));
        but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
        but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
		
		jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox")+" :");
        
    }

    /**
     * Builds the layout: the selector row, a grid with level type, value and policy, the button
     * rows and the title, then sets colors. It calls parent.getProperty, so parent must be set
     * before this runs.
     */
    private void jbInit() throws Exception{
		
		jPanelComboBox.setBackground(MainFrame.mainBackground);
		jPanelComboBox.setLayout(fLayout1);
		fLayout1.setHgap(18);
		jPanelComboBox.add(jLabel8);
		jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox")+" :");
		
		jPanelComboBox.add(cbx_threSetting);	
		
		// Escape anywhere in the window acts like cancel and hides the panel. getRootPane must
		// return a root pane here, so the panel has to be inside one when this runs.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        Action escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                but_cancel_actionPerformed(null);
            }
        };
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
        this.getRootPane().getActionMap().put("ESCAPE", escapeAction);
        title = new PanelTitle(parent.getProperty("spaceThreshold_panelTitle"));
        jPanel1.setLayout(gridBagLayout1);
        
        txt_levValue.setColumns(15);
        jLabel4.setText("%");

        jPanel3.setLayout(paneLayout1);
        jPanel2.setLayout(verticalFlowLayout1);
        jPanel6.setLayout(borderLayout2);
        jPanel8.setLayout(vFlowLayoutContent);
        jPanel8.add(jPanelComboBox,null);
        jPanel8.add(jPanel1,null);
        
        jPanel5.add(but_ok, null);
        
        jPanelThreButton.add(but_save,null);
        jPanelThreButton.add(but_remove,null);
        jPanelThreButton.add(but_cancel,null);
        
        jPanel2.add(jPanelThreButton, null);
        
        jPanel4.add(but_pre, null);
        jPanel4.add(but_next, null);
        jPanel4.add(but_new, null);
        jPanel4.add(but_del, null);
        // The value field takes the remaining width, with the "%" label on its right.
        jPanel6.add(txt_levValue,BorderLayout.CENTER);
        jPanel6.add(jLabel4,BorderLayout.EAST);
        
        jPanel3.add(title, new PaneConstraints("title", "title", "Root", 1.0F));
        // Two-column grid with captions in column 0 and editors in column 1; the rows are level
        // type, value and policy. The 30-pixel insets pad the grid's outer edges.
        jPanel1.add(jLabel1,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(30, 30, 10,15), 0, 0));
        jPanel1.add(levTypeLabel,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(30, 0, 10, 30), 0, 0));
        jPanel1.add(jLabel2,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 30, 10, 15), 0, 0));
        jPanel1.add(jPanel6,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 30), 0, 0));
        jPanel1.add(jLabel3,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 30, 30, 15), 0, 0));
        jPanel1.add(cbx_policyCode,
                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 30, 30), 0, 0));
        
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel2.setBackground(MainFrame.mainBackground);
        jPanel3.setBackground(MainFrame.mainBackground);
        jPanel4.setBackground(MainFrame.mainBackground);
        jPanel5.setBackground(MainFrame.mainBackground);
        jPanel6.setBackground(MainFrame.mainBackground);
        jPanel8.setBackground(MainFrame.mainBackground);
        jPanelThreButton.setBackground(MainFrame.mainBackground);
        
        but_del.setBackground(MainFrame.buttonColor);
        but_pre.setBackground(MainFrame.buttonColor);
        but_new.setBackground(MainFrame.buttonColor);
        but_ok.setBackground(MainFrame.buttonColor);
        but_cancel.setBackground(MainFrame.buttonColor);
        but_save.setBackground(MainFrame.buttonColor);
        but_remove.setBackground(MainFrame.buttonColor);

        setText();
        
        
    }
    
    /**
     * Deletes the selected entry from the copy and sends the whole list to the device in the same
     * step.
     */
    public void but_removeSetting_actionPerformed(ActionEvent e)
    {
		String sel = (String)cbx_threSetting.getSelectedItem();
		if(sel==null||cbx_threSetting.getSelectedIndex()==0)
			return;
		
		// Item k is entry k-1 because item 0 is "add new".
		space.del(cbx_threSetting.getSelectedIndex() - 1);
		
		// Keeps spaceIndex on a neighbouring entry: with 3 entries and index 2 it becomes 1, and
		// index 0 stays 0.
		if(space.levType.length==0)
        {
			spaceIndex = -1;
        }
		else if(spaceIndex!=0)
		{
			spaceIndex--;
		}
        if(space==null)
        {
			int[] val = new int[0];
            space = new SpaceThresholdDes((short)9,val, val, val);
        }
        
        try
        {
            // The object's field is replaced before the device call, so the object already holds
            // the edited copy if that call throws.
            if(basOrsas instanceof DummyBAS)
            {
                DummyBAS bas = (DummyBAS)basOrsas;
                bas.getRealBAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.getRealBAS());
            }else
            {
                DummySAS sas = (DummySAS)basOrsas;
                sas.getRealSAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.getRealSAS());
            }
            
			// Hidden before the success dialog, which then appears over parent. On an exception
			// the panel stays visible while the error dialog is shown.
			setVisible(false);
            JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_RemoveThresholdSuccessful")+" !",parent.getProperty("EvtOptSeverityInformation"),JOptionPane.INFORMATION_MESSAGE );
        }catch(Exception ex)
        {
			Tool.printDebugMsg(ex);
            ex.printStackTrace();
            
            msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed")+" !",
            parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
        }
    }
	
    /**
     * With "add new" selected, first adds an entry built from the fields, then writes the whole
     * list the same way remove does.
     */
    public void but_saveSetting_actionPerformed(ActionEvent e)
    {
		
		String sel = (String)cbx_threSetting.getSelectedItem();
		if(sel==null)
			return;
        try
        {
            if(cbx_threSetting.getSelectedIndex() == 0)
            {   
			// No list yet: the length-1 arrays start zeroed, so the new entry has type 0, value 0
			// and code 0 until the two handlers below fill in value and code.
			if(space==null)
				{
					int[] levValue = new int[1];
					int[] levType = new int[1];
					int[] policyCode = new int[1];
					space = new SpaceThresholdDes((short)9, levValue, levType, policyCode);
					spaceIndex = 0;
					// spaceIndex must be set before these calls, because both handlers write at
					// that position; the null events are never read.
					txt_levValue_focusLost(null);
					cbx_policyCode_actionPerformed(null);
				}else if(spaceIndex==-1 || cbx_threSetting.getSelectedIndex() == 0)
				{
					// The new entry is taken to be the last one, since spaceIndex is set to
					// length-1.
					space.insert();
					spaceIndex = space.levType.length-1;
					txt_levValue_focusLost(null);
					cbx_policyCode_actionPerformed(null);
				}
			}
            
            // A list that is still null is sent as an empty descriptor rather than as null.
            if(space==null)
            {
               
				int[] val = new int[0];
                space = new SpaceThresholdDes((short)9,val, val, val);
            }
            
            if(basOrsas instanceof DummyBAS)
            {
                DummyBAS bas = (DummyBAS)basOrsas;
                bas.getRealBAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.getRealBAS());
            }else
            {
                DummySAS sas = (DummySAS)basOrsas;
                sas.getRealSAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.getRealSAS());
            }
            
            setVisible( false );
            JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdSuccessful")+" !",parent.getProperty("EvtOptSeverityInformation"),JOptionPane.INFORMATION_MESSAGE );
        }catch(Exception ee)
        {
			Tool.printDebugMsg(ee);
            ee.printStackTrace();
            JOptionPane.showMessageDialog(parent, parent.getProperty("spaceThreshold_SetThresholdFailed")+" !",parent.getProperty("EvtOptSeverityWarning"),JOptionPane.ERROR_MESSAGE );
        }
    }
    
    /**
     * Only moves the index; the fields and button states change once initData runs again.
     */
    void but_pre_actionPerformed(ActionEvent e)
    {
        spaceIndex--;
    }
    
    /**
     * Only moves the index; nothing is reloaded until initData runs again.
     */
    void but_next_actionPerformed(ActionEvent e)
    {
        spaceIndex++;
    }

    /**
     * Adds an entry and selects it, as the add step of save does, but does not fill it from the
     * fields or send it to the device.
     */
    void but_new_actionPerformed(ActionEvent e)
    {
        if(space==null)
        {
            int[] levValue = new int[1];
            int[] levType = new int[1];
            int[] policyCode = new int[1];
            space = new SpaceThresholdDes((short)9, levValue, levType, policyCode);
            
            but_del.setEnabled(true);
            spaceIndex = 0;
        }else
        {
            space.insert();
            spaceIndex = space.levType.length-1;
        }
    }
    
    /**
     * Removes the current entry from the copy only; the index steps back as in
     * but_removeSetting_actionPerformed.
     */
    void but_del_actionPerformed(ActionEvent e)
    {
        space.del(spaceIndex);
        
        if(space.levType.length==0)
        {
            spaceIndex = -1;
        }else if(spaceIndex!=0)
        {
            spaceIndex--;
        }
    }

    /**
     * Only hides the panel; the object keeps its previous thresholds, and the next showIt replaces
     * space with a fresh copy.
     */
    void but_cancel_actionPerformed(ActionEvent e)
    {
        setVisible( false );
    }

    /**
     * Writes the current copy as it stands, without adding an entry and without a success dialog.
     */
    void but_ok_actionPerformed(ActionEvent e)
    {
        if(space==null)
        {
            int[] val = new int[0];
            space = new SpaceThresholdDes((short)9,val, val, val);
        }
        
        try
        {
            if(basOrsas instanceof DummyBAS)
            {
                DummyBAS bas = (DummyBAS)basOrsas;
                bas.getRealBAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.getRealBAS());
            }else
            {
                DummySAS sas = (DummySAS)basOrsas;
                sas.getRealSAS().spaceThres = space;
                parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.getRealSAS());
            }
            
            setVisible( false );
        }catch(Exception ex)
        {
			Tool.printDebugMsg(ex);
            ex.printStackTrace();
            
            msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed"),
            parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Stores the typed number, converting MB to units of 1/2048 MB for level type 0. Text that does not parse puts
     * the stored value back in the field.
     */
    void txt_levValue_focusLost(FocusEvent e)
    {
        if(space==null)
            return;
       
		try
       {
        // Example: "10" with type 0 stores 20480, and with type 1 it stores 10. With spaceIndex -1
        // the array access throws inside the try, and the handler then leaves the text as typed.
        space.levValue[spaceIndex] = Integer.parseInt(txt_levValue.getText()) * (space.levType[spaceIndex]==0?2048:1);
        }catch(Exception ee)
        {
            if(spaceIndex!=-1)
                txt_levValue.setText(""+space.levValue[spaceIndex]);
        }
    }

    /**
     * Stores the selected policy item as a code in the current entry.
     */
    void cbx_policyCode_actionPerformed(ActionEvent e)
    {
        if(space==null){
            return;
        }
        
       
		// Is -1 when nothing is selected, for example after the box is emptied.
		int index = cbx_policyCode.getSelectedIndex();
        
		// indexes from 3 on map to policy codes from 4 on
		if(index<0 || spaceIndex<0)
        {
            return;
        }else if(index<3)
        {
            // Only the current entry receives the value.
            space.policyCode[(spaceIndex==-1?0:spaceIndex)] = index;
			
        }else
        {
            // Example: item 4 stores code 5.
            space.policyCode[spaceIndex] = index+1;
			
        }
	
	}
    
}
