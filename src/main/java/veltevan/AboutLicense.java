/*
 * Builds a modal dialog that shows the current device's license information as a two-level
 * property sheet. The constructor builds and packs the content, then centres the dialog on the
 * screen. getPanel asks realDev for MPIO, official and trial license data and asks the main
 * frame's current DummyDevice for expiry days and support levels. It formats each entry as a
 * "label=value" string from main-frame text properties and groups the strings per license type. It
 * then splits them back into top-level and nested sheet properties. The OK button disposes the
 * dialog.
 */
package veltevan;

import jalterix.Device;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import tool.Tool;

/**
 * Modal child of a parent JDialog; the main frame supplies display text by key and the current
 * device view, while realDev answers the license queries.
 */
public class AboutLicense extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton btnOK = null;
  private MainFrame mainFrame = null;
  /**
   * Set before initialize runs so that getPanel can query it during construction.
   */
  Device realDev = null;
  
  public AboutLicense(JDialog parent,MainFrame mainframe,Device dev) {
    super(parent,"",true);
    mainFrame = mainframe;
    realDev = dev;
    // initialize ends with pack, so getSize below returns the packed size that the centring math
    // uses.
    initialize();
    //center window
    Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize=getSize();

    // Clamping to the screen keeps the offsets computed below from going negative.
    if (frameSize.height>screenSize.height) {
      frameSize.height=screenSize.height;
    }
    if (frameSize.width>screenSize.width) {
      frameSize.width=screenSize.width;
    }
    // Centres by splitting the leftover space evenly; for example, a 1920x1080 screen and a
    // 400x300 dialog give location (760, 390).
    this.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2); 
  }
  
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
    this.setContentPane(this.getJContentPane());
    this.setTitle(mainFrame.getProperty("aboutLicense_licneseInfo"));
    // Packing after the content pane is set lets the dialog size follow the sheet and button row
    // preferred sizes.
    this.pack();
	}
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel, holding the license panel above the OK
		// button row.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new VerticalFlowLayout());
      jContentPane.add(this.getPanel(),null);
      jContentPane.add(this.getBtnPanel(),null);
		}
		return jContentPane;
	}
  
  private JPanel getBtnPanel() {
  	JPanel tmp = new JPanel();
  	tmp.add(this.getBtnOK(), null);
  	return tmp;
  }
  
  private JButton getBtnOK() {
    // The button is created once, but its preferred size is reapplied on every call.
    if (btnOK == null) {
      btnOK = new JButton("OK");
      btnOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e)  {
          // Releases the modal dialog; nothing is read back from it.
          dispose();
        }
      });
    }
    btnOK.setPreferredSize(new Dimension(75,30));
    return btnOK;
  }
  
  private JPanel getPanel() {
  	JPanel tmp = new JPanel();
  	tmp.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
    // Two zeros by default, so if the query throws the MPIO entry is shown as not installed with
    // NotAvailible expiry.
    int[] r = new int[2];
    try {
      r = realDev.miscGetMPIOLicenseInfo();
    }catch(Exception e) {
      Tool.printDebugMsg(e);
    }
    
    // One inner list per license type: element 0 is the "LicenseType=name" string and the rest are
    // its status and expiry strings.
    ArrayList<ArrayList> licenseTypeS = new ArrayList<ArrayList>();
    ArrayList<String> licenseType = new ArrayList<String>();
    String licenseInfo = "";
    String ActivationStatusOfOfficial = "";
    String ActivationStatusOfTrial = "";
    // Both values are reused, first for the official license and then for the trial one.
    int activated = 0;
    int valid = 0;
    
    // Everything below, including the property sheet, is built only when the enableSANWatch
    // setting equals "true" (any case); otherwise the panel is returned empty at the end.
    if (mainFrame.getSets("enableSANWatch").equalsIgnoreCase("true")) {
        try {
    		// The code treats index 2 equal to 1 as installed and index 1 equal to 1 as activated;
    		// the info is fetched again for the activation flag.
    		valid = realDev.miscGetOfficialLicenseInfo()[2];
    		if (valid == 1) {
    			activated = realDev.miscGetOfficialLicenseInfo()[1];
    			ActivationStatusOfOfficial = new StringBuilder(String.valueOf(mainFrame.getProperty("ActivationStatusOfOfficial"))).append("=").append(activated == 1 ? mainFrame.getProperty("ActivationStatus_Activated") : mainFrame.getProperty("ActivationStatus_NotActivated")).toString();
    			}
    		else
    			ActivationStatusOfOfficial = new StringBuilder(String.valueOf(mainFrame.getProperty("ActivationStatusOfOfficial"))).append("=").append(mainFrame.getProperty("LicenseStatus_NotInstalled")).toString();
    		
    		// Same rule for the trial license: index 2 decides installed, and index 1 decides
    		// activated versus not activated.
    		valid = realDev.miscGetTrialLicenseInfo()[2];
    		if (valid == 1) {
    			activated = realDev.miscGetTrialLicenseInfo()[1];
    			ActivationStatusOfTrial = new StringBuilder(String.valueOf(mainFrame.getProperty("ActivationStatusOfTrial"))).append("=").append(activated == 1 ? mainFrame.getProperty("ActivationStatus_Activated") : mainFrame.getProperty("ActivationStatus_NotActivated")).toString();
    			}
    		else
    			ActivationStatusOfTrial = new StringBuilder(String.valueOf(mainFrame.getProperty("ActivationStatusOfTrial"))).append("=").append(mainFrame.getProperty("LicenseStatus_NotInstalled")).toString();
    		}catch (Exception e) {
    			// Errors are logged and printed, and building continues with the MPIO entry.
    			Tool.printDebugMsg(e);  
    			e.printStackTrace();
    		}
    //MPIO
    String tmpDays = "";
    // MPIO counts as installed only when r[0] is 4 and r[1] is 1; only then is the expiry day
    // read. Day 0 shows Never, 65534 Expired and 65535 NotAvailible. Any other day, e.g. 30, shows
    // "30 " followed by the Days text.
    if(r[0] == 4 && r[1] == 1) {
      if(mainFrame.getCurrentDevice().getMPIOExpiredDay() == 0)
        tmpDays = mainFrame.getProperty("Never");
      else if(mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65534)
        tmpDays = mainFrame.getProperty("Expired");
      else if(mainFrame.getCurrentDevice().getMPIOExpiredDay() == 65535)
        tmpDays = mainFrame.getProperty("NotAvailible");
      else
        tmpDays = new StringBuilder(String.valueOf(Integer.toString(mainFrame.getCurrentDevice().getMPIOExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
    }
    else
      tmpDays = mainFrame.getProperty("NotAvailible");
    
    // Each line is "label=value". Later code splits at the first "=", so a label text holding "="
    // would shift the split.
    licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_MPIO")).toString();
    licenseType.add(licenseInfo);
    licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append(((r[0] == 4) && (r[1] == 1)) ? mainFrame.getProperty("LicenseStatus_Installed") : mainFrame.getProperty("LicenseStatus_NotInstalled")).toString();
    licenseType.add(licenseInfo);
    licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
    licenseType.add(licenseInfo);
    // MPIO is always added first, so type[0] below is always the MPIO category.
    licenseTypeS.add(licenseType);
    
    // dummyDev supplies expiry days and support flags, while realDev decides between the older and
    // newer license layouts.
    DummyDevice dummyDev = mainFrame.getCurrentDevice();
    if(!realDev.isSupportNewLicenseType()) {
      //DataServices
      if(dummyDev.supportSnapshot) {
        // Product level 0 means not installed, so the expiry is NotAvailible whatever the day. The
        // day code 65533 adds ExpiredButStillAllow to the mapping.
        if(dummyDev.getProductLevel() == 0)
          tmpDays = mainFrame.getProperty("NotAvailible");
        else if(dummyDev.getDataServiceExpiredDay() == 0)
          tmpDays = mainFrame.getProperty("Never");
        else if(dummyDev.getDataServiceExpiredDay() == 65533)
          tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
        else if(dummyDev.getDataServiceExpiredDay() == 65534)
          tmpDays = mainFrame.getProperty("Expired");
        else if(dummyDev.getDataServiceExpiredDay() == 65535)
          tmpDays = mainFrame.getProperty("NotAvailible");
        else
          tmpDays = new StringBuilder(String.valueOf(Integer.toString(dummyDev.getDataServiceExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
        
        licenseType = new ArrayList<String>();
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_DataService")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append(dummyDev.getProductLevel() == 0 ? mainFrame.getProperty("LicenseStatus_NotInstalled") : mainFrame.getProperty("LicenseStatus_Installed")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
        licenseType.add(licenseInfo);
        licenseTypeS.add(licenseType);
      }
      
      //VolCopy
      if(dummyDev.realDevice.isVolCopySupported_EI()) {
        // Volume copy uses split-mirror support as its installed flag and reads the VolCopy expiry
        // day with the same day-code mapping.
        if(!dummyDev.isSplitMirrorSupported())
          tmpDays = mainFrame.getProperty("NotAvailible");
        else if(dummyDev.getVolCopyExpiredDay() == 0)
          tmpDays = mainFrame.getProperty("Never");
        else if(dummyDev.getVolCopyExpiredDay() == 65533)
          tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
        else if(dummyDev.getVolCopyExpiredDay() == 65534)
          tmpDays = mainFrame.getProperty("Expired");
        else if(dummyDev.getVolCopyExpiredDay() == 65535)
          tmpDays = mainFrame.getProperty("NotAvailible");
        else
          tmpDays = new StringBuilder(String.valueOf(Integer.toString(dummyDev.getVolCopyExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
        
        licenseType = new ArrayList<String>();
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_VolCopySplitMirror")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append((dummyDev.isSplitMirrorSupported() == false )? mainFrame.getProperty("LicenseStatus_NotInstalled") : mainFrame.getProperty("LicenseStatus_Installed")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
        licenseType.add(licenseInfo);
        licenseTypeS.add(licenseType);
      }
    } else {
        //remoteReplication
        if(dummyDev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0) {
          if(!dummyDev.isSplitMirrorSupported())
            tmpDays = mainFrame.getProperty("NotAvailible");
          else if(dummyDev.getVolCopyExpiredDay() == 0)
            tmpDays = mainFrame.getProperty("Never");
          else if(dummyDev.getVolCopyExpiredDay() == 65533)
            tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
          else if(dummyDev.getVolCopyExpiredDay() == 65534)
            tmpDays = mainFrame.getProperty("Expired");
          else if(dummyDev.getVolCopyExpiredDay() == 65535)
            tmpDays = mainFrame.getProperty("NotAvailible");
          else
            tmpDays = new StringBuilder(String.valueOf(Integer.toString(dummyDev.getVolCopyExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
        
          licenseType = new ArrayList<String>();
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_RepInSys")).toString();
          licenseType.add(licenseInfo);
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append((dummyDev.isSplitMirrorSupported() == false )? mainFrame.getProperty("LicenseStatus_NotInstalled") : mainFrame.getProperty("LicenseStatus_Installed")).toString();
          licenseType.add(licenseInfo);
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
          licenseType.add(licenseInfo);
          licenseTypeS.add(licenseType);
        }
        else {
          // In this branch the support level is nonzero, so the status is always Installed and
          // there is no NotAvailible pre-check; 65535 still maps to NotAvailible.
          if(dummyDev.getRemoteExpiredDay() == 0)
            tmpDays = mainFrame.getProperty("Never");
          else if(dummyDev.getRemoteExpiredDay() == 65533)
            tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
          else if(dummyDev.getRemoteExpiredDay() == 65534)
            tmpDays = mainFrame.getProperty("Expired");
          else if(dummyDev.getRemoteExpiredDay() == 65535)
            tmpDays = mainFrame.getProperty("NotAvailible");
          else
            tmpDays = new StringBuilder(String.valueOf(Integer.toString(dummyDev.getRemoteExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
        
          licenseType = new ArrayList<String>();
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_Rep")).toString();
          licenseType.add(licenseInfo);
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append((dummyDev.getDataServiceSupportLevel("RemoteReplicationSupport") == 0) ? mainFrame.getProperty("LicenseStatus_NotInstalled") : mainFrame.getProperty("LicenseStatus_Installed")).toString();
          licenseType.add(licenseInfo);
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
          licenseType.add(licenseInfo);
          licenseTypeS.add(licenseType);
        }
        
        //virtualVolume
        if(dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0)
          tmpDays = mainFrame.getProperty("NotAvailible");
        else if(dummyDev.getVVExpiredDay() == 0)
          tmpDays = mainFrame.getProperty("Never");
        else if(dummyDev.getVVExpiredDay() == 65533)
          tmpDays = mainFrame.getProperty("ExpiredButStillAllow");
        else if(dummyDev.getVVExpiredDay() == 65534)
          tmpDays = mainFrame.getProperty("Expired");
        else if(dummyDev.getVVExpiredDay() == 65535)
          tmpDays = mainFrame.getProperty("NotAvailible");
        else
          tmpDays = new StringBuilder(String.valueOf(Integer.toString(dummyDev.getVVExpiredDay()))).append(" ").append(mainFrame.getProperty("Days")).toString();
        
        // The virtual-volume entry is always added in the newer layout, making three types. Level
        // 2 selects the Vir name and other levels the VirInSys name; level 0 also yields
        // NotInstalled and NotAvailible.
        licenseType = new ArrayList<String>();
        if(dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 2)
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_Vir")).toString();
        else
          licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseType"))).append("=").append(mainFrame.getProperty("LicenseType_VirInSys")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("LicenseStatus"))).append("=").append((dummyDev.getDataServiceSupportLevel("VirtualVolumeSupportLevel") == 0) ? mainFrame.getProperty("LicenseStatus_NotInstalled") : mainFrame.getProperty("LicenseStatus_Installed")).toString();
        licenseType.add(licenseInfo);
        licenseInfo = new StringBuilder(String.valueOf(mainFrame.getProperty("DueToExpire"))).append("=").append(tmpDays).toString();
        licenseType.add(licenseInfo);
        licenseTypeS.add(licenseType);
      }
    
    //organize these properties above to 2 levels
    DefaultProperty rootOfficial = new DefaultProperty();
    // Official and trial activation become top-level rows: the display name is the text before the
    // first "=" and the value is the text after it.
    rootOfficial.setDisplayName(ActivationStatusOfOfficial.substring(0, ActivationStatusOfOfficial.indexOf("=")));
    rootOfficial.setValue(ActivationStatusOfOfficial.substring(ActivationStatusOfOfficial.indexOf("=")+1, ActivationStatusOfOfficial.length()));
    DefaultProperty rootTrial = new DefaultProperty();
    rootTrial.setDisplayName(ActivationStatusOfTrial.substring(0, ActivationStatusOfTrial.indexOf("=")));
    rootTrial.setValue(ActivationStatusOfTrial.substring(ActivationStatusOfTrial.indexOf("=")+1, ActivationStatusOfTrial.length()));
    
    // Each type becomes a category named by the value part of its first string. Its remaining
    // strings become nested rows; e.g. "LicenseStatus=Installed" gives a row named by the status
    // label with value Installed.
    DefaultProperty[] type = new DefaultProperty[licenseTypeS.size()];
    DefaultProperty info = new DefaultProperty();
    String tmpStr = "";
    for (int i = 0; i < licenseTypeS.size(); i++) {
      type[i] = new DefaultProperty();
      tmpStr = (String)licenseTypeS.get(i).get(0);
      //add licenseType as Category
      type[i].setDisplayName(tmpStr.substring(tmpStr.indexOf("=")+1,tmpStr.length()));
      //add other info as subcategory
      for (int j = 1; j < licenseTypeS.get(i).size(); j++) {
        info = new DefaultProperty();
        tmpStr = (String)licenseTypeS.get(i).get(j);
        info.setDisplayName(tmpStr.substring(0,tmpStr.indexOf("=")));
        info.setValue(tmpStr.substring(tmpStr.indexOf("=")+1,tmpStr.length()));
        type[i].addSubProperty(info);
      }
    }
    PropertySheetPanel sheet = new PropertySheetPanel();
    sheet.setMode(0);

    // The number of type entries passed must match how many were added: three in the newer layout
    // or with both snapshot and volume copy, one with neither, and two with exactly one.
    if(realDev.isSupportNewLicenseType())
    	sheet.setProperties(new Property[] {rootOfficial,rootTrial,type[0],type[1],type[2]});
    else if (mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI() && mainFrame.getCurrentDevice().supportSnapshot )
    	sheet.setProperties(new Property[] {rootOfficial,rootTrial,type[0],type[1],type[2]});
    else if (!mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI() && !mainFrame.getCurrentDevice().supportSnapshot ) 
    	sheet.setProperties(new Property[] {rootOfficial,rootTrial,type[0]});
    else {
    	sheet.setProperties(new Property[] {rootOfficial,rootTrial,type[0],type[1]});
    }    
      
    // Toolbar is hidden and the sheet is held at 300x150 so the packed dialog wraps it.
    sheet.setToolBarVisible(false);
    sheet.setPreferredSize(new Dimension(300,150));
    tmp.add(sheet, "");
  	return tmp;
    }
  	// Reached only when enableSANWatch is not "true", returning the panel with no sheet in it.
  	return tmp;
  }
}
