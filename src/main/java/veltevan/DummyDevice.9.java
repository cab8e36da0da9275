package veltevan;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.PAGE110;
import jalterix.data.PeripheralDevice;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import veltevan.job.JobCreater;

import tool.Tool;

public class DummyDevice
    implements Observer, JobCreater, SetTextCall {

  public Device realDevice;
  String modelName = "ES_F16F-R2A2A";
  MainFrame mainFrame;
  public ArrayList JBODs = new ArrayList();
  public HashMap HCs = new HashMap();
  public HashMap DCs = new HashMap();
  public HashMap DRCs = new HashMap();
  public ConcurrentHashMap SMSs = new ConcurrentHashMap();
  public ConcurrentHashMap SASMEs = new ConcurrentHashMap();
  public ConcurrentHashMap BASs = new ConcurrentHashMap();
  public ConcurrentHashMap BATs = new ConcurrentHashMap();

  public boolean supportSnapshot = false;
  public HashMap globalAttributeMap;
  int licence_expired;
  int licenceMPIO_expired;
  int licenceVolCopy_expired;
  int licenceRemote_expired;

  public class JPasswordPanel
      extends JDialog {

	private static final long serialVersionUID = 2534783043879425545L;
	JLabel labPassword = new JLabel();
    JLabel labMsg = new JLabel();
    JPasswordField txtPassword = new JPasswordField();
    JPanel panPassword = new JPanel();
    VerticalFlowLayout vlayMain = new VerticalFlowLayout();
    JButton butOk = new JButton();
    JButton butCancel = new JButton();
    String password = null;

    public JPasswordPanel() {
      // Modal on the desk. mainFrame must already be set before this dialog is created.
      super(mainFrame.desk, true);
      try {
        jbInit();
        pack();
      }
      catch (Exception e) {
        Tool.printDebugMsg(e);
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      this.labMsg.setText("Connect failed! Maybe the password is wrong, " +
                          "please input the password again.");
      this.labPassword.setText(mainFrame.getProperty("userLoginDialogPassword") +
                               ":");
      this.txtPassword.enableInputMethods(true);
      this.txtPassword.setText("");
      this.txtPassword.setPreferredSize(new Dimension(100, 25));
      getContentPane().setLayout(vlayMain);
      this.butOk.setText(mainFrame.getProperty("ButOk"));
      this.butOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butOk_actionPerformed(e);
        }
      });
      this.butCancel.setText(mainFrame.getProperty("ButCancel"));
      this.butCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butCancel_actionPerformed(e);
        }
      });
      this.panPassword.add(labPassword, null);
      this.panPassword.add(txtPassword, null);
      this.panPassword.add(this.butOk, null);
      this.panPassword.add(butCancel, null);
      getContentPane().add(labMsg, null);
      getContentPane().add(panPassword, null);
      getRootPane().setDefaultButton(butOk);
    }

    /**
     * Clears the previous answer before the modal dialog opens. Any old text is selected so the
     * user can overwrite it.
     */
    public void showPanel() {
      password = null;
      if (this.txtPassword.getText().length() != 0) {
        this.txtPassword.selectAll();
      }
      this.txtPassword.requestFocus(true);

      Dimension screenSize = mainFrame.desk.getSize();
      Dimension frameSize = this.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      // Centers the dialog over the main frame, using the desk size clipped to the dialog size.
      this.setLocation(mainFrame.getX() + (screenSize.width - frameSize.width) / 2,
                       mainFrame.getY() + (screenSize.height - frameSize.height) / 2);
      this.toFront();
      super.setVisible(true);
    }

    /**
     * A null field value is turned into "", so null after the dialog closes only ever means
     * Cancel.
     */
    void butOk_actionPerformed(ActionEvent e) {
      this.password = this.txtPassword.getText();
      if (this.password == null) {
        this.password = "";
      }
      this.dispose();
    }

    void butCancel_actionPerformed(ActionEvent e) {
      this.password = null;
      this.dispose();
    }
  }

  public float getTickPeriod() { //get Tick Period: low 25 bits are the mantissa, the bits above 26 the power of two.
    // Falls back to 0.125 when there is no real device. Callers get a non-zero period even
    // offline.
    float tick = (float) 0.125;
    if (this.realDevice != null) {
      int period = this.realDevice.getPage00().getIntValue(
          "EventStatisticsClockTickPeriod");
      // Keeps the low 25 bits and adds the implicit leading one (0x2000000), then divides by 2^25
      // to get a mantissa in [1, 2). That is scaled by 2 to the power of the bits from 26 up.
      // Example: period 0x04000000 gives mantissa 1.0 and exponent 1, so tick 2.0. Bit 25 is
      // masked out and never used.
      tick = (float) ( ( ( (int) (period) & 0x01FFFFFF) + 0x2000000) /
                      (float) 0x02000000) *
          (float) Math.pow(2.0, period >> 26);
    }

    return tick;
  }

  public int getMaxPartition() {
    int maxParCount = 8;
    if (this.realDevice != null) {
      maxParCount = this.realDevice.getPage00().getIntValue(
          "MaxSupportedPartitionCountPerLogicalVolume");
    }

    return maxParCount;
  }

  public int getMaxSupportLD() {
    int maxLDs = 16;
    if (this.realDevice != null) {
      maxLDs = this.realDevice.getPage00().getIntValue(
          "MaxSupportedLogicalDriveCount");
    }
    return maxLDs;
  }

  public int getControllerSlot() {
    int ctlrSlot = 0;
    if (this.realDevice != null) {
      // EI object 14 is expected to be a PeripheralDevice. A different type throws
      // ClassCastException.
      PeripheralDevice periph = (PeripheralDevice) this.realDevice.dataManager.
          getEIObject(14);
      ctlrSlot = periph.getControllerSlot();
    }
    return ctlrSlot;
  }

  public String getRedundantSerialNumber() {
    String sn = "";
    // -1 means no redundant serial number and gives an empty string. Otherwise, for example, 255
    // becomes "255 (0xFF)".
    if (this.realDevice != null && this.realDevice.redundantSerialNumber != -1) {
      long snNum = this.realDevice.redundantSerialNumber;
      sn = snNum + " (0x" + Long.toHexString(snNum).toUpperCase() + ")";
    }
    return sn;
  }

  public int getMaxSupportLV() {
    int maxLVs = 16;
    if (this.realDevice != null) {
      maxLVs = this.realDevice.getPage00().getIntValue(
          "MaxSupportedLogicalVolumeCount");
    }
    return maxLVs;
  }

  public int getMaxDisksPerLD() {
    int maxDisks = 128;
    if (this.realDevice != null) {
      maxDisks = this.realDevice.getPage00().getIntValue(
          "MaxSupportedSCSIDriveCountperLogicalDrive");
    }
    return maxDisks;
  }

  public int getAvailableActivatedBATCnt() {
    int cnt = 0;
    // Counts BATs that are neither active nor have an actual activation time yet, which means they
    // are still available to activate.
    if (this.BATs.size() == 0) {
      return 0;
    }
    Iterator i = this.BATs.values().iterator();
    while (i.hasNext()) {
      DummyBAT dBAT = (DummyBAT) i.next();
      if (!dBAT.getRealBAT().isActive() &&
          dBAT.getRealBAT().getActActualTime() == 0) {
        cnt++;
      }
    }
    return cnt;
  }

  /**
   * Reads the "version.sets" resource next to this class. Lines starting with "//" or "#" are
   * skipped, and a "default" line sets the fallback answer. Returns true on an exact match for the
   * last element of appVer, otherwise the default.
   */
  public boolean checkVersion(String[] appVer) throws IOException {
    BufferedReader in = null;
    boolean defSupport = false;
    boolean support = false;
    String[] srs = null;
    // Only the last dot-separated part of the append file id is compared. An empty array here
    // throws ArrayIndexOutOfBounds.
    String append = appVer[appVer.length - 1];
    try {
      in = new BufferedReader(new InputStreamReader(this.getClass().
          getResourceAsStream("version.sets")));
      String line = null;
      while ( (line = in.readLine()) != null) {
        line = line.trim();
        if (line.startsWith("//") || line.startsWith("#")) {
          continue;
        }
        // Splits on a single whitespace character, so two spaces in a row give an empty token in
        // srs[1]. A "default" line needs a second token, otherwise srs[1] throws
        // ArrayIndexOutOfBounds.
        srs = line.split("\\s");
        if (srs[0].equalsIgnoreCase("default")) {
          defSupport = new Boolean(srs[1]).booleanValue();
          continue;
        }
        // With an empty append only "default" lines count, so the result is decided by defSupport
        // alone.
        if (append.equals("")) {
          continue;
        }
        // Only the first match counts. A "default" line after the matching line is not read, so
        // its value is kept only if it comes earlier in the file.
        if (srs[0].equals(append)) {
          support = true;
          break;
        }
      }
      // Neither an exact match nor a true default: the caller gets an IOException instead of
      // false.
      if (!support && !defSupport) {
        throw new IOException("Can't find suitable version for model:" +
                              this.modelName + " append:" + append);

      }
      if (!support) {
        support = defSupport;
      }
      Tool.printDebugMsg("model:" + this.modelName + " append:" + append);
      return support;
    }
    finally {
      try {
        // If the resource is missing, reader construction throws first and in stays null. The
        // resulting NullPointerException is swallowed here, so the original exception still
        // reaches the caller.
        in.close();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Maps the model property to a code. "yes" gives 1, or 4 when supportCompatible is "true" and
   * the version check failed. "no" gives 0, "check" gives 2. "not-defined" gives 3 only before the
   * model list is loaded, and any other value gives 0.
   */
  public int getModelSupport(String propName) {
    int ret = 0;
    boolean chk = false;
    String strSupport = "not-defined";
    // Needs a real device with page 18. This is not guarded for dummy mode.
    String append = realDevice.getPage18().getAppendFileId().trim();
    String tmp[] = append.split("\\.");
    try {
      // A failed version check is only logged and leaves chk false. With supportCompatible on, a
      // "yes" model then reports 4.
      chk = checkVersion(tmp);
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
    }
    strSupport = mainFrame.desk.setsModels.getProperty(propName, "not-defined");
    if (strSupport.trim().equalsIgnoreCase("yes")) {
      if (this.mainFrame.getSets("supportCompatible").equals("true") && !chk) {
        ret = 4;
      }
      else {
        ret = 1;
      }
    }
    else if (strSupport.trim().equalsIgnoreCase("no")) {
      ret = 0;
    }
    else if (strSupport.trim().equalsIgnoreCase("check")) {
      ret = 2;
    }
    else {
      if (strSupport.trim().equalsIgnoreCase("not-defined") &&
          !mainFrame.desk.gotModelList) {
        ret = 3;
      }
    }
    return ret;
  }

  public boolean is232EIIdentifyDrive() {
    String fw348 = "02.32";
    if (!mainFrame.dummyMode) {
      // Compares the EI spec version as a float, so "02.32" reads as 2.32. Two-digit minor parts
      // compare correctly only while both sides use the same digit count: "02.4" would read as 2.4
      // and rank above 2.32.
      float EIver = Float.parseFloat(this.realDevice.getEISpecVersion());
      if (EIver >= Float.parseFloat(fw348)) {
        return true;
      }
    }
    return false;
  }

  public boolean isJBODIdConflict(int idx, int enclosureID) {
    boolean rc = false;

    // Walks a shallow copy of the list, so concurrent add or remove on JBODs does not disturb the
    // loop. Entry idx itself is skipped, so a JBOD never conflicts with its own ID. Element 4 of
    // each Vector holds the enclosure ID and must parse as an int.
    ArrayList tJbods = (ArrayList) ( (ArrayList) this.JBODs).clone();
    for (int i = 0; i < tJbods.size(); i++) {
      if (idx != i) {
        Vector vec = (Vector) tJbods.get(i);
        if (enclosureID == Integer.parseInt(vec.get(4).toString())) {
          rc = true;
          break;
        }
      }
    }
    return rc;
  }

  public boolean isAssignByCtlrRole() {
    if (this.realDevice != null) {
      return this.realDevice.getPage52().isAssignByCtlrRole();
    }
    return true;
  }

  public boolean isAutoAssignLd() {
    if (this.realDevice != null) {
      return this.realDevice.getPage52().isAutoAssignLd();
    }
    return true;
  }

  public boolean isHostFC4GorHigher() {
    boolean rc = false;
    ArrayList hostCh = new ArrayList(this.HCs.values());
    if (!mainFrame.dummyMode) {
      for (int i = 0; i < hostCh.size(); i++) {
        DummyChannel hCh = (DummyChannel) hostCh.get(i);
        // Matches type 2 either plain or with the 64 flag added, so 66 also counts as type 2.
        if (hCh.channelType == 2 || hCh.channelType - 64 == 2) {
          // A smaller minimum transfer clock means a faster link. Anything at or below 8 is
          // accepted here, while isHostFC4G requires exactly 8.
          if (hCh.getRealChannel().getMinXferClock() <= 8) {
            rc = true;
            break;
          }
        }
      }
    }
    return rc;
  }

  public boolean isHostFC4G() {
    boolean rc = false;
    ArrayList hostCh = new ArrayList(this.HCs.values());
    if (!mainFrame.dummyMode) {
      for (int i = 0; i < hostCh.size(); i++) {
        DummyChannel hCh = (DummyChannel) hostCh.get(i);
        if (hCh.channelType == 2 || hCh.channelType - 64 == 2) {
          if (hCh.getRealChannel().getMinXferClock() == 8) {
            rc = true;
            break;
          }
        }
      }
    }
    return rc;
  }

  /**
   * Returns 0 when the LUN may be mapped, 1 when snapshot is unsupported, and 2 when the partition
   * is not a BAS partition. With the "supportLunFilter" customization active, every partition is
   * allowed.
   */
  public int isBAS_LUN_Can_Map_Filter(int LdLvId, int partIndex) {
    int TYPE_ALLOW = 0;
    int TYPE_SYSTEM_NOT_SUPPORT = 1;
    int TYPE_NOT_BAS_PARTITION = 2;
    int code = -1;

    if (supportSnapshot) {
      if (!this.mainFrame.isCustomizedActive("supportLunFilter")) {
        boolean basLun = false;
        DummyBAS bas;
        Iterator j = this.BASs.values().iterator();
        while (j.hasNext()) {
          bas = (DummyBAS) j.next();
          if (bas.getRealBAS().getLdLvId() == LdLvId &&
              bas.getRealBAS().getPartitionIndex() == partIndex) {
            basLun = true;
            break;
          }
        }
        if (basLun) { //matched
          code = TYPE_ALLOW;
        }
        else { //unmatched
          code = TYPE_NOT_BAS_PARTITION;
        }
      }
      else {
        code = TYPE_ALLOW;
      }
    }
    else {
      code = TYPE_SYSTEM_NOT_SUPPORT;
    }
    return code;
  }

  /**
   * Returns false as soon as a BAS shares a SAS uid with a media extent of this id and points to a
   * different LD or LV that is not shut down. Otherwise returns true, including when the id has no
   * extent at all.
   */
  boolean isDsLDLVBeShutdown(int id) {
    //mirrorred ld of splitMirror dest,check if source ld is been shutdown
    int ldLvId = 0;
    boolean rc = true;
    DummySASMediaExtent dME = null;
    DummyBAS dBAS = null;
    DummyLD dLD = null;
    DummyLV dLV = null;

    //get all ld or lv which in split mirror reletion
    Iterator i = SASMEs.values().iterator();
    while (i.hasNext()) {
      dME = (DummySASMediaExtent) i.next();
      ldLvId = dME.getRealSASMediaExtent().getLdLvId();
      if (id == ldLvId) {
        // The same id is looked up as an LD and as an LV. LD wins when both exist.
        dLD = getLd(ldLvId);
        dLV = getLv(ldLvId);
        if (dLD == null && dLV == null) {
          Tool.printDebugMsg("isDsLDLVBeShutdown(): " + id);
        }
        else {
          dBAS = null;
          Iterator j = this.BASs.values().iterator();
          while (j.hasNext()) {
            dBAS = (DummyBAS) j.next();
            if (dBAS.getRealBAS().getSASUid() ==
                dME.getRealSASMediaExtent().getSASUid()) { //ld in split mirror pair,check if source ld is been shutdown
              int basLdLvId = 0;
              basLdLvId = dBAS.getRealBAS().getLdLvId();
              //get ld of basLdLvId
              dLD = getLd(basLdLvId);
              //get lv of basLdLvId
              dLV = getLv(basLdLvId);
              if (dLD != null) {
                // A BAS on the same id is skipped, so the volume never blocks itself.
                if (basLdLvId != id && !dLD.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
              else if (dLV != null) {
                if (basLdLvId != id && !dLV.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
            }
          } //if it is in snapshot relation,check if source ld is been shutdown
        }
      }
    } //the ld or lv which return to the function,does not in snapshot relation with any other ld or lv or has been shutdown;otherwise,it should get rc is false.

    return rc;
  }

  /**
   * Same rule as isDsLDLVBeShutdown, but the source side is taken from the SMS entries instead of
   * BAS.
   */
  boolean isVcLDLVBeShutdown(int id) {
    //mirrorred ld of splitMirror dest,check if source ld is been shutdown
    int ldLvId = 0;
    boolean rc = true;
    DummySASMediaExtent dME = null;
    DummySMS dSMS = null;
    DummyLD dLD = null;
    DummyLV dLV = null;

    //get all ld or lv which in split mirror reletion
    Iterator i = SASMEs.values().iterator();
    while (i.hasNext()) {
      dME = (DummySASMediaExtent) i.next();
      ldLvId = dME.getRealSASMediaExtent().getLdLvId();
      if (id == ldLvId) {
        dLD = getLd(ldLvId);
        dLV = getLv(ldLvId);
        if (dLD == null && dLV == null) {
          Tool.printDebugMsg("isVcLDLVBeShutdown(): " + id);
        }
        else {
          dSMS = null;
          Iterator j = this.SMSs.values().iterator();
          while (j.hasNext()) {
            dSMS = (DummySMS) j.next();
            if (dSMS.getRealSMS().getSASUid() ==
                dME.getRealSASMediaExtent().getSASUid()) { //ld in split mirror pair,check if source ld is been shutdown
              int smsLdLvId = 0;
              smsLdLvId = dSMS.getRealSMS().getLdLvId();
              //get ld of smsLdLvId
              dLD = getLd(smsLdLvId);
              //get lv of smsLdLvId
              dLV = getLv(smsLdLvId);
              if (dLD != null) {
                if (smsLdLvId != id && !dLD.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
              else if (dLV != null) {
                if (smsLdLvId != id && !dLV.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
            }
          } //if it is in snapshot relation,check if source ld is been shutdown
        }
      }
    } //the ld or lv which return to the function,does not in snapshot relation with any other ld or lv or has been shutdown;otherwise,it should get rc is false.

    return rc;
  }

  public boolean showNetProtocal() { //page110 re-Lun notworkProtocolEnable property
    boolean rc = false;

    // Reads the current device of the main frame, not this instance's realDevice. With no page 24
    // the option is hidden.
    if (this.mainFrame.getCurrentDevice().realDevice.getPage24() == null) { //does not support notwork protocol temp
      return false;
    }
    if (mainFrame.customizeActive) {
      PAGE110 page = this.mainFrame.getCurrentDevice().realDevice.
          getPage110();
      rc = page.isNotworkProtocolEnable();
    }
    return rc;
  }

  public boolean showPortNameList() {
    if (mainFrame.dummyMode) {
      return false;
    }
    PAGE110 page = realDevice.getPage110();
    if (page == null || !page.isSupportExtendLun()) {
      return false;
    }
    else //support LUNFilter of PAGE110
    {
      // A fibre host channel always qualifies. A SAS host channel needs firmware 03.04 or later,
      // and any other host type never qualifies.
      if (this.realDevice.isHCFibre()) { //HC is FC,support Port_Name filter according to WWPN
        return true;
      }
      else { //HC is SAS,support Port_Name filter according to SAS_Address
        if (this.realDevice.isHCSAS()) {
          String fwSupportHCSAS_Filter = "03.04"; //firmware support Port_Name fiter according to SAS_Address
          // This check compares strings, not numbers, so it relies on zero-padded "NN.NN"
          // versions: "03.10" >= "03.04" holds, but "3.10" would not compare the same way.
          if (realDevice.getEISpecVersion().compareToIgnoreCase(
              fwSupportHCSAS_Filter) >= 0) {
            return true;
          }
          else {
            return false;
          }
        }
        else {
          return false;
        }
      }
    }
  }

  public boolean showAliasName() {
    if (mainFrame.dummyMode) {
      return false;
    }
    PAGE110 page = realDevice.getPage110();
    //only support for iSCSI(includes hardISCSI and softISCSI)
    if (page == null || !page.isSupportExtendLun() ||
        !this.realDevice.support348FW || !this.realDevice.isISCSI()) {
      return false;
    }
    else //support for iSCSI
    {
      return true;
    }
  }

  /**
   * The filter panel is shown when either the port name list or the alias name applies.
   */
  public boolean showFilterPanel() {
    if (mainFrame.dummyMode) {
      return false;
    }
    if (!showPortNameList() && !showAliasName()) {
      return false;
    }
    else
    {
      return true;
    }
  }

  public boolean supportAgentSchedule() {
    if (this.mainFrame.getSets("supportAgentSchedule").equals("true")) {
      // Allowed at product level 2 for user level 0, or whenever split mirror is supported, but
      // only if "supportAgentSchedule" is set to "true".
      if ( (this.getProductLevel() == 2 && this.mainFrame.UserLevel == 0) ||
          this.isSplitMirrorSupported()) {
        return true;
      }
    }
    return false;
  }

  public boolean isSupportSMART() { //fw support S.M.A.R.T.
    boolean smart = false;
    ArrayList drvCh = new ArrayList(this.DCs.values());
    ArrayList drccCh = new ArrayList(this.DRCs.values());
    // With SATA SMART firmware support, drive channel types 0, 2, 4 and 5 and drive-side types 0,
    // 2 and 4 qualify. Without it, only drive channel types 0 and 2 qualify, and DRCs are ignored.
    if (this.mainFrame.isFwSupport("SATA_support_SMART")) { //controller support SMART
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2 || dch.getChannelType() == 0 ||
            dch.getChannelType() == 4 || dch.getChannelType() == 5) {
          smart = true;
          break;
        }
      }
      for (int i = 0; i < drccCh.size(); i++) {
        DummyChannel rch = (DummyChannel) drccCh.get(i);
        if (rch.getChannelType() == 2 || rch.getChannelType() == 0 ||
            rch.getChannelType() == 4) {
          smart = true;
          break;
        }
      }
    } // end of have SATA_support_SMART
    else {
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2
            || dch.getChannelType() == 0) {
          smart = true;
          break;
        }
      }
    }
    return smart;
  }

  public boolean isDrvSpinUp() {
    boolean spinup = false;
    ArrayList drvCh = new ArrayList(this.DCs.values());
    ArrayList drccCh = new ArrayList(this.DRCs.values());
    // Without the spin-up firmware flag this is always false, whatever channels exist.
    if (this.mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")) {
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2 || dch.getChannelType() == 0 ||
            dch.getChannelType() == 5) {
          spinup = true;
          break;
        }
      }
      for (int i = 0; i < drccCh.size(); i++) {
        DummyChannel rch = (DummyChannel) drccCh.get(i);
        if (rch.getChannelType() == 2 || rch.getChannelType() == 0 ||
            rch.getChannelType() == 4) {
          spinup = true;
          break;
        }
      }
    }
    return spinup;
  }

  public int getCtlrSlot() {
    if (this.realDevice != null) {
      return this.realDevice.getControllerSlot();
    }
    return 0;
  }

  public boolean hasIscsiChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 32) {
        return true;
      }
    }
    return false;
  }

  public boolean hasFibreDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2) {
        return true;
      }
    }
    return false;
  }

  public boolean hasFibreHostChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2) {
        return true;
      }
    }
    return false;
  }

  public boolean hasSATAorSASDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4 || chl.getChannelType() == 5) {
        return true;
      }
    }
    return false;
  }

  public boolean hasSATADrvChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4) {
        return true;
      }
    }
    return false;
  }

  public int getMaxNumberOfSC() {
    return 16;
  }

  public int getProductLevel() {
    try {
      // A missing key, a null map or a non-Integer value all come back as 0, because the exception
      // is swallowed.
      return ( (Integer) this.globalAttributeMap.get("DataServicesSupportLevel")).
          intValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  //unlike 'getProductLevel()', the attribute key is given by the caller
  public int getDataServiceSupportLevel(String key) {
    try {
      return ( (Integer) this.globalAttributeMap.get(key)).intValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  //expiry days of the four data service licences
  public void setDataServiceExpiredDay(int expired) {
    this.licence_expired = expired;
  }

  public int getDataServiceExpiredDay() {
    return this.licence_expired;
  }

  public boolean isDataServiceExpired() {
    // 65534 and 65535 both count as expired. Every other day count, including 0, does not.
    if (this.licence_expired == 65534 || this.licence_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setMPIOExpiredDay(int expired) {
    this.licenceMPIO_expired = expired;
  }

  public int getMPIOExpiredDay() {
    return this.licenceMPIO_expired;
  }

  public boolean isMPIOExpired() {
    if (this.licenceMPIO_expired == 65534 || this.licenceMPIO_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setVolCopyExpiredDay(int expired) {
    this.licenceVolCopy_expired = expired;
  }

  public int getVolCopyExpiredDay() {
    return this.licenceVolCopy_expired;
  }

  public boolean isVolCopyExpired() {
    if (this.licenceVolCopy_expired == 65534 ||
        this.licenceVolCopy_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setRemoteExpiredDay(int expired) {
    this.licenceRemote_expired = expired;
  }

}
