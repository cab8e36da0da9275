/*
 * Modal dialog for editing the list of space thresholds attached to a BAS or SAS object of the
 * current device. showIt takes a copy of the object's thresholds into the space field, fills the
 * policy combo according to the device product level, and lists each threshold in cbx_threSetting
 * after a leading "add new" row. Choosing a row loads its value and policy into the form. Save
 * creates or modifies an entry and remove deletes one; both write the result back to the object,
 * push it through the device's setSpaceThreadHold and then hide the dialog. Escape and cancel only
 * hide it.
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
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

public class SpaceThresholdFrame extends InternalDialog implements SetTextCall{
  MainFrame parent;
  DataServicePane dsPanel;
  SnapshotPane ssPanel;
  /**
   * Message helper taken from the parent frame; among the handlers here it is used only for the
   * failure dialog of remove.
   */
  JOptionPanel msg;

  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanelComboBox = new JPanel();
  JButton but_del = new JButton();
  JButton but_new = new JButton();
  JButton but_next = new JButton();
  JButton but_pre = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();



  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();

  /**
   * Row list of thresholds whose index is shifted by one against the threshold arrays, because row
   * 0 is the add-new entry.
   */
  JComboBox cbx_threSetting = new JComboBox();

  JLabel levTypeLabel = new JLabel();

  JLabel jLabel2 = new JLabel();
  JTextField txt_levValue = new JTextField();
  JLabel jLabel3 = new JLabel();
  JComboBox cbx_policyCode = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel3 = new JPanel();
  PanelTitle title;
  PaneLayout paneLayout1 = new PaneLayout();
  
  /**
   * Working threshold set the form edits; null when the shown object has none, in which case save
   * builds a fresh one before adding to it.
   */
  SpaceThresholdDes space;
  /**
   * Index of the threshold that focusLost writes the value field into; -1 means no entry is bound.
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
  JButton but_ok = new JButton();
  JButton but_save = new JButton();
  JButton but_remove = new JButton();
  /**
   * Holds the DummyBAS or DummySAS passed to the last showIt; save and remove branch on its type
   * to write the result back.
   */
  Object basOrsas;
  BorderLayout borderLayout2 = new BorderLayout();



  /**
   * Used from the data service pane. Both constructors build the whole component tree at once
   * through jbInit, and log any failure instead of rethrowing it.
   */
  public SpaceThresholdFrame(DataServicePane dsPanel,MainFrame parent){
    super(parent,"",true,false);
    this.parent=parent;
    this.dsPanel=dsPanel;
    this.msg=parent.msg;
    try {
      jbInit();
    } catch (Exception e) {
    Tool.printDebugMsg(e);
    	  e.printStackTrace();
  }
  }
  /**
   * Same as the other constructor, but keeps the snapshot pane as owner.
   */
  public SpaceThresholdFrame(SnapshotPane ssPanel, MainFrame parent){
    super(parent,"",true,false);
    this.parent = parent;
    this.ssPanel = ssPanel;
    this.msg = parent.msg;
    try {
      jbInit();
    } catch (Exception e) {
    Tool.printDebugMsg(e);
    	  e.printStackTrace();
    }
  }

  /**
   * Prepares and shows the dialog for a BAS. Edits apply to the value returned by copy(); the
   * BAS's spaceThres field is reassigned only in save or remove. With at least one threshold,
   * spaceIndex becomes 0, so focusLost is bound to the first entry.
   */
  public void showIt(DummyBAS bas)
  {
    basOrsas = bas;
    if(bas.getRealBAS().spaceThres!=null && bas.getRealBAS().spaceThres.levType.length!=0){
      spaceIndex = 0;
      space = bas.getRealBAS().spaceThres.copy();
    }
    else{
      spaceIndex = -1;
      space = null;
    }

    cbx_policyCode.removeAllItems();
    
    cbx_policyCode.removeAllItems();
    // Policy choices depend on product level: level 1 offers three and level 2 adds a fourth,
    // while any other level leaves the combo empty. Combo index i stands for policy code i+1,
    // which matches getPolicyString.
    if(parent.getCurrentDevice().getProductLevel()==1 ){
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
    }
    else if(parent.getCurrentDevice().getProductLevel()==2 ){
    	cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndDelOld"));
    }
    // Must run after space is set, since the row list is built from it.
    initThreComboBox();

    // pack sizes the dialog to the combo contents just filled, before it is shown.
    this.setLocation(80,100);
    this.pack();
    this.setVisible(true);

  }
  
  /**
   * Same preparation for a SAS, except that spaceIndex stays -1 in both branches, so focusLost
   * never writes into the copied set.
   */
  public void showIt(DummySAS sas)
  {
    basOrsas = sas;
    if(sas.getRealSAS().spaceThres!=null && sas.getRealSAS().spaceThres.levType.length!=0){
      spaceIndex = -1;
      space = sas.getRealSAS().spaceThres.copy();
    }
    else{
      spaceIndex = -1;
      space = null;
    }

    cbx_policyCode.removeAllItems();
    
    if(parent.getCurrentDevice().getProductLevel()==1 ){
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
    cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
    }
    else if(parent.getCurrentDevice().getProductLevel()==2 ){
    	cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndDelOld"));
    }
    
    initThreComboBox();

    this.setLocation(80,100);
    this.pack();
    this.setVisible(true);

  }





  /**
   * Loads the chosen row into the form. Row 0 is the add-new entry: it resets the value to 0,
   * selects the first policy and disables remove. Row k shows threshold k-1; for example, row 2
   * shows levValue[1], and a stored policy code of 3 selects combo index 2.
   */
  public void cbx_threSettings_actionPerformed(ActionEvent e)
  {
    String sel = (String)cbx_threSetting.getSelectedItem();
    if(sel==null) return;
     if(cbx_threSetting.getSelectedIndex()==0){
       cbx_policyCode.setSelectedIndex(0);
       cbx_threSetting.setSelectedIndex(0);
       txt_levValue.setText("0");
       but_remove.setEnabled(false);
     }else{
       txt_levValue.setText(String.valueOf(space.levValue[cbx_threSetting.getSelectedIndex()-1]));
       cbx_policyCode.setSelectedIndex(space.policyCode[cbx_threSetting.getSelectedIndex()-1]-1);
       but_remove.setEnabled(true);
     }
     
  }

  /**
   * Rebuilds the row list: row 0 is always the add-new entry, then one row per threshold in array
   * order. Entries of level type 0 show levValue divided by 2048 with integer division, so 5000
   * shows as 2; other types show the raw value. Nothing beyond row 0 is added when space is null.
   */
  private void initThreComboBox(){
     cbx_threSetting.removeAllItems();
     cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew") );
  if(space!=null){
    for(int i=0;i<space.levType.length;i++){
      cbx_threSetting.addItem(getLevTypeString(space.levType[i]) + ": " +
                              (space.levType[i]==0?(space.levValue[i]/2048):space.levValue[i])
                               + ", " + parent.getProperty("spaceThreshold_ComboBox_Policy") + ":" +getPolicyString(space.policyCode[i]));
    }
  }else{
    return ;
  }
  }
  
  /**
   * Maps a policy code from 1 to 6 to its label; any other code gives an empty string. Codes 5 and
   * 6 can be displayed, but the policy combo never offers them.
   */
  private String getPolicyString(int Code){
    String ret = "";
    switch(Code){
      case 1    :ret = parent.getProperty("spaceThreshold_NotifyEventOnly");break;
      case 2    :ret = parent.getProperty("spaceThreshold_WarningEventOnly");break;
      case 3    :ret = parent.getProperty("spaceThreshold_CriticalEventOnly");break;
      case 4    :ret = parent.getProperty("spaceThreshold_CriticalEventAndDelOld");break;
      case 5    :ret = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");break;
      case 6    :ret = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO");break;
      default   :break;
    }
    return ret;
  }

  /**
   * Only level types 0 and 1 have labels; any other type gives an empty string.
   */
  public String getLevTypeString(int levType){
   String ret="";
   if(levType==0){
     ret = parent.getProperty("spaceThreshold_ButMaxMB") ;
   }else if(levType==1){
     ret  = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace");
   }
   return ret;

   
  }

  /**
   * Applies all captions from the parent's properties. title must already exist, which is why
   * jbInit calls this last.
   */
  public void setText(){
    but_del.setText(parent.getProperty("spaceThreshold_ButDelete"));
    but_new.setText(parent.getProperty("spaceThreshold_ButNew"));
    but_next.setText(parent.getProperty("spaceThreshold_ButNext"));
    but_pre.setText(parent.getProperty("spaceThreshold_ButPre"));
   jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType")+" :");
    levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
   jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue")+" :");
    jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode")+" :");

    title.setTitle(parent.getProperty("spaceThreshold_ButSnapshotSetSpaceThreshold"));
    but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
    but_ok.setText(parent.getProperty("spaceThreshold_ButOK"));
    but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
    but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
  }

  /**
   * Builds the layout once. The placeholder set made here from one-element arrays, with a middle
   * array holding 1, is replaced by showIt before the dialog appears.
   */
  private void jbInit() throws Exception {
    if(space==null){
      int []val = new int[1];
      int []tmp = new int[1];
      tmp[0]=1;
      space = new SpaceThresholdDes(9,val,tmp,val);
    }
    this.getContentPane().setLayout(borderLayout1);
    jPanelComboBox.setBackground(MainFrame.mainBackground);
    jPanelComboBox.setLayout(fLayout1);
    fLayout1.setHgap(18);
    jPanelComboBox.add(jLabel8);
    jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
    jPanelComboBox.add(cbx_threSetting);
    cbx_threSetting.addActionListener(new
                                      SpaceThresholdFrame__cbx_threSettings_actionAdapter(this));
    
    // Escape anywhere in the dialog window runs the cancel handler.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          but_cancel_actionPerformed(null);
        }
    };
    this.getRootPane().getInputMap(
        JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escape, "ESCAPE");
    this.getRootPane().getActionMap().put( "ESCAPE", escapeAction );
    
    // Created here so that setText, called at the end of this method, finds it.
    title = new PanelTitle(parent.getProperty("spaceThreshold_ButSnapshotSetSpaceThreshold"));
    jPanel1.setLayout(gridBagLayout1);
    txt_levValue.setColumns(15);
    jLabel4.setText("%");
    jPanel3.setLayout(paneLayout1);
    jPanel2.setLayout(verticalFlowLayout1);
    jPanel6.setLayout(borderLayout2);
    jPanel8.setLayout(vFlowLayoutContent);
    // The center area stacks the row combo above the value/policy form; jPanel2, holding save,
    // remove and cancel, goes to the south.
    jPanel8.add(jPanelComboBox, null);
    jPanel8.add(jPanel1, null);
    jPanel5.add(but_ok, null);
    jPanelThreButton.add(but_save, null);
    jPanelThreButton.add(but_remove, null);
    jPanelThreButton.add(but_cancel, null);
    jPanel2.add(jPanelThreButton, null);
    jPanel4.add(but_pre, null);
    jPanel4.add(but_next, null);
    jPanel4.add(but_new, null);
    jPanel4.add(but_del, null);

    // The value field stretches in the center, with the percent sign to its right.
    jPanel6.add(txt_levValue, BorderLayout.CENTER);
    jPanel6.add(jLabel4, BorderLayout.EAST);
    jPanel3.add(title, new PaneConstraints("title", "title", "Root", 1.0f));

    // Form grid: column 0 holds the labels, and column 1 holds the type label, value field and
    // policy combo in rows 0 to 2.
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(30, 30, 10, 15), 0, 0));
    jPanel1.add(levTypeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST, GridBagConstraints.
                                            HORIZONTAL,
                                            new Insets(30, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 30, 10, 15), 0,
                                                0));
    jPanel1.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(0, 30, 30, 15), 0,
                                                0));
    jPanel1.add(cbx_policyCode, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0

        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 30, 30), 0, 0));
    this.getContentPane().add(jPanel3, BorderLayout.NORTH);
    this.getContentPane().add(jPanel8, BorderLayout.CENTER);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    
    //color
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

    but_cancel.addActionListener(new SpaceThresholdFrame_but_cancel_actionAdapter(this));
    but_save.addActionListener(new SpaceThresholdFrame_but_saveSetting_actionAdapter(this));
    but_remove.addActionListener(new SpaceThresholdFrame_but_removeSetting_actionAdapter(this));
    setText();
    this.setResizable(false);

  }

  /**
   * Deletes the threshold for the selected row (row k is threshold k-1), then stores space itself
   * on the BAS or SAS and sends the object to the device. On success the dialog hides before the
   * confirmation appears. Any exception is logged and reported through msg, and the dialog stays
   * open.
   */
  public void but_removeSetting_actionPerformed(ActionEvent e)
  {
    space.del(cbx_threSetting.getSelectedIndex()-1);
      try {

        if(basOrsas instanceof DummyBAS){
          DummyBAS bas = (DummyBAS) basOrsas;
          bas.getRealBAS().spaceThres=space;
          parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.getRealBAS());
        }
        else{
          DummySAS sas= (DummySAS) basOrsas;
          sas.getRealSAS().spaceThres=space;
          parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.getRealSAS());
        }

        this.setVisible(false);
        JOptionPane.showMessageDialog(parent,parent.getProperty("spaceThreshold_RemoveThresholdSuccessful")+" !",parent.getProperty("EvtOptSeverityInformation"),
                                      JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception ex) {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        msg.showMessageDialog(parent.getProperty("spaceThreshold_SetThresholdFailed")+" !",parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Validates and stores the form. The value must parse as an integer from 0 to 100. An
   * out-of-range value shows an input error and keeps the dialog open; a parse failure lands in
   * the catch. Row 0 appends a new threshold and any other row modifies one, passing the row index
   * unchanged. Both use level type 1 and a policy code of combo index plus one, so index 3 gives
   * code 4.
   */
  public void but_saveSetting_actionPerformed(ActionEvent e)
  {
    String sel = (String)cbx_threSetting.getSelectedItem();
    if(sel==null) return;

      try {

        if(Integer.parseInt(txt_levValue.getText())>100 ||Integer.parseInt(txt_levValue.getText())<0)
        {
          JOptionPane.showMessageDialog(parent,parent.getProperty("spaceThreshold_ThresholdInputRange"),parent.getProperty("spaceThreshold_ThresholdInputError")
                                          ,JOptionPane.ERROR_MESSAGE);
                                        
        }else{
          if(space==null) space = new SpaceThresholdDes(9);
          if(cbx_threSetting.getSelectedIndex()==0){
            space.createNew(Integer.parseInt(txt_levValue.getText()),1,(cbx_policyCode.getSelectedIndex()+1));
          }else{
            space.modifyCurrent(cbx_threSetting.getSelectedIndex(),Integer.parseInt(txt_levValue.getText()),1,(cbx_policyCode.getSelectedIndex()+1));
          }

          // Anything that is not a DummyBAS is cast to DummySAS, so basOrsas must hold one of the
          // two. The object receives space.copy() and is then sent to the device.
          if(basOrsas instanceof DummyBAS){
            DummyBAS bas = (DummyBAS) basOrsas;
            bas.getRealBAS().spaceThres=space.copy();
            parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.getRealBAS());
          }
          else{
            DummySAS sas= (DummySAS) basOrsas;
            sas.getRealSAS().spaceThres=space.copy();
            parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.getRealSAS());
          }
          this.setVisible(false);
          JOptionPane.showMessageDialog(parent,parent.getProperty("spaceThreshold_SetThresholdSuccessful")+" !",parent.getProperty("EvtOptSeverityInformation"),
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      } catch (Exception ee) {
      // Any failure, including the device call, leaves the dialog visible and shows the failure
      // message.
      Tool.printDebugMsg(ee);
      	  ee.printStackTrace();
          JOptionPane.showMessageDialog(parent,parent.getProperty("spaceThreshold_SetThresholdFailed")+" !",parent.getProperty("EvtOptSeverityWarning"),
                                        JOptionPane.ERROR_MESSAGE);
      }


  }
  void cbx_policyCode_actionPerformed(ActionEvent e) {

  }
  /**
   * Only hides the dialog. Nothing is written back to the object, and the next showIt reloads
   * space from it.
   */
  void but_cancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  /**
   * Writes the typed value into the threshold at spaceIndex. When the text is not a number, the
   * field is restored from the stored value if spaceIndex is valid. With spaceIndex -1 the array
   * write fails and nothing changes.
   */
  void txt_levValue_focusLost(FocusEvent e) {
    if(space==null) return;
    try {

      space.levValue[spaceIndex]=Integer.parseInt(txt_levValue.getText());
    } catch (Exception ee) {
      if(spaceIndex!=-1){
      txt_levValue.setText(space.levValue[spaceIndex]+"");
      }
    }
  }

}
