/*
 * Loads multipath LUN and device data from an agent and builds the list models a front end reads.
 * Each constructor opens an Agent, pings it, then runs init(), which refreshes LUNs, multipath
 * devices (MDs), available LUNs and not-used LUNs in that order. When MPIO front view is enabled,
 * init() also reads RAID device data over a second inband agent connection. LUNs are grouped into
 * MDs by matching LUN serial numbers. Each per-operation init method fills one DefaultListModel
 * with the LUNs of a chosen MD whose state bits fit that operation, so its result is only as
 * current as the last initLuns and initMDs calls.
 */
package jalterix.EonPath;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.DefaultListModel;

import tool.Tool;

public class EonPathMain {
  /**
   * Filled only by initInband, with one loaded and closed Device per device the inband agent
   * reports.
   */
  public ArrayList raid_devices = new ArrayList();
  /**
   * Kept sorted ascending by EonPathLun.index after each initLuns call.
   */
  public ArrayList luns = new ArrayList();
  public ArrayList MDs  = new ArrayList();

  public ArrayList AvailableLuns = new ArrayList();
  public ArrayList NotUsedLUNs = new ArrayList();

  public Agent agent, inbandAgent;

  public DefaultListModel listAvailableLuns = new DefaultListModel();
  public DefaultListModel listAddPath = new DefaultListModel();
  public DefaultListModel listRemovePath = new DefaultListModel();
  public DefaultListModel listSetPathOK = new DefaultListModel();
  public DefaultListModel listSetPathActive = new DefaultListModel();
  public DefaultListModel listSetPathPassive = new DefaultListModel();
  public DefaultListModel listViewStatistics = new DefaultListModel();

  String myIp;
  int myPort;
  /**
   * Handed unchanged to Device.initControllerPagesData for each inband device.
   */
  int [][] cfg_pages = {
    {0, 0, 0x60},
    {1, 8, 0x6c}
  };
  /**
   * Static, so the value set by any instance's initAvailableLuns is seen by every instance.
   */
  public static boolean isOSSupport = true;
  boolean supportMPIOFrontView = false;
  boolean supportWindows = false;

  /**
   * Throws before any list is loaded if the Agent cannot be built or the ping fails;
   * supportWindows stays false here, so the OS check in initAvailableLuns runs.
   */
  public EonPathMain(String ip, int port, boolean encryption, boolean supportMPIOFrontView) throws IOException,
      ConnectException, AgentException, EIException {
  	this.supportMPIOFrontView = supportMPIOFrontView;
    myIp = ip;
    myPort = port;
    agent = new Agent(ip, port, encryption);
    agent.EonPathPing();
    init();
  }
  
  /**
   * Same as the other constructor, but also sets supportWindows, which skips the OS check in
   * initAvailableLuns.
   */
  public EonPathMain(String ip, int port, boolean encryption, boolean supportMPIOFrontView, boolean supportWindows) throws IOException,
  	ConnectException, AgentException, EIException {
	this.supportMPIOFrontView = supportMPIOFrontView;
	this.supportWindows = supportWindows ;
	myIp = ip;
	myPort = port;
	agent = new Agent(ip, port, encryption);
	agent.EonPathPing();
	init();
}

  /**
   * Order matters: the MD grouping reads luns, so LUNs load first. On the first call MDs is still
   * empty, so the grouping loop inside initLuns does nothing.
   */
  public void init() throws AgentException, EIException, IOException {
    System.err.println("=============================initLuns==================================");
    initLuns();
    System.err.println("=============================initMDs==================================");
    initMDs();
    System.err.println("=============================init Available LUNs==================================");
    initAvailableLuns();
    System.err.println("=============================init Not Used LUNs==================================");
    initNotUsedLUNs();
    System.err.println("=============================init Inband==================================");
    if(supportMPIOFrontView) {
    	initInband();
    }
    System.err.println("OS Support Eonpath ? = "+ isOSSupport);
  }

  /**
   * Tries the unencrypted inband port first. If building that Agent throws an AgentException, it
   * retries on the other port with encryption and records that port and flag, so the per-device
   * connections below use the same settings.
   */
  public void initInband() throws AgentException, EIException, IOException {
    int inbandPort = 58632;
    boolean inbandEncryption = false;
    try {
      inbandAgent = new Agent(myIp, 58632, (byte)0x04, false);
    } catch (Exception ex) {
      // fall back to the encrypted port
      if (ex instanceof AgentException) {
        inbandAgent = new Agent(myIp, 58630, (byte) 0x04, true);
        inbandPort = 58630;
        inbandEncryption = true;
      }
    }

    inbandAgent.login();
    inbandAgent.getAllComm();
    System.err.println("got "+ inbandAgent.devices.size() + " device(s)");
    if (inbandAgent.devices.size() >= 1) {
      inbandAgent.devices.size();
    }

    // Rebuilt from scratch on each call.
    raid_devices.clear();
    ArrayList devs = inbandAgent.devices;
    for(int i=0; i<devs.size(); i++) {
      Device d = (Device)devs.get(i);
      // Each Device opens its own connection, using the uid and deviceID from the inband agent's
      // list. It loads controller pages, channels, disks, logical drives and logical volumes, then
      // closes; the loaded data stays on the object.
      Device dev = new Device(myIp, inbandPort, d.uid, d.deviceID, (byte) 4, inbandEncryption);
      dev.initControllerPagesData(cfg_pages);
      dev.initAllChannels();
      dev.initAllDisks();
      dev.initAllLogicalDrives();
      dev.initAllLogicalVolumes();
      dev.close();
      raid_devices.add(dev);
    }
    inbandAgent.logout();
    inbandAgent.close();
  }
  
  /**
   * Replaces luns with the agent's current list, sorts it, then regroups the already-loaded MDs
   * against it.
   */
  public void initLuns() throws AgentException {
	    ArrayList tmpLUNs = new ArrayList(agent.EonPathGetLuns());
	    luns.clear();
	    luns.addAll(tmpLUNs);
	    // Ascending by index, for example indices 3, 1, 2 become 1, 2, 3; subtracting ints assumes
	    // indices never differ by enough to overflow.
	    Collections.sort(luns, new Comparator(){

		public int compare(Object o1, Object o2) {
			return ((EonPathLun) o1).index - ((EonPathLun) o2).index;
		}
	    });
	    
	    // For each MD, its LUN list is cleared and refilled with LUNs whose serial number equals
	    // the MD's exactly. indexInMD counts in luns order: with serials A, B, A, the two A LUNs
	    // get indexInMD 0 and 1.
	    for (int MD_i = 0; MD_i < MDs.size(); MD_i++) {
	    EonPathMultipathDev md = (EonPathMultipathDev)MDs.get(MD_i);
	    md.clearLUNs();
	    
            int idxMd=0;
            
	    for(Iterator i = luns.iterator(); i.hasNext();){
	    	EonPathLun lun = (EonPathLun) i.next();
	    	if ( lun.getLunSN().equals(md.getLunSN()) ) {
	    		lun.indexInMD = idxMd++; 
	    		md.insertLUN(lun);
	    	}
	    }
	    }
	  }

  /**
   * Replaces MDs with the agent's list and groups the current luns into them the same way initLuns
   * does, so luns must already be loaded.
   */
  public void initMDs() throws AgentException {
    ArrayList tmpMDs = new ArrayList(agent.EonPathGetMDs());
    MDs.clear();
    MDs.addAll(tmpMDs);
    
    for (int MD_i = 0; MD_i < MDs.size(); MD_i++) {
 	    EonPathMultipathDev md = (EonPathMultipathDev)MDs.get(MD_i);
 	    md.clearLUNs();
 	    
           int idxMd=0;
           
 	    for(Iterator i = luns.iterator(); i.hasNext();){
 	    	EonPathLun lun = (EonPathLun) i.next();
 	    	if ( lun.getLunSN().equals(md.getLunSN()) ) {
 	    		lun.indexInMD = idxMd++; 
 	    		md.insertLUN(lun);
 	    	}
 	    }
 	    }
  }
  
  /**
   * Re-fetches both LUNs and MDs itself, so the available list reflects the agent's state at call
   * time.
   */
  public void initAvailableLuns() throws AgentException {
	    AvailableLuns.clear();
	    listAvailableLuns.removeAllElements();
	    
	    initLuns();
	    initMDs();
       
	    isOSSupport = true;	    
	    // isOSSupport turns false when Windows support is off, at least one LUN exists, and
	    // Tool.getInt yields -1 for the first LUN's major number string.
	    if(!supportWindows && luns.size() > 0 && Tool.getInt(((EonPathLun)luns.get(0)).getMajorNumber(), 0, ((EonPathLun)luns.get(0)).getMajorNumber().length) == -1){
	    	isOSSupport = false;
	    }
	    
	    // A LUN is added when its serial number matches no MD and no LUN already added (both
	    // compared case-insensitively), and state bit 0x01 is clear or bit 0x02 is set. For
	    // example, states 0x00 and 0x03 qualify but 0x01 does not. Among LUNs that share a serial,
	    // only the first in index order is added.
	    Iterator i = luns.iterator();
	    while (i.hasNext()) {
	    	EonPathLun lun = (EonPathLun) i.next();
	    	String sn = lun.getLunSN();
	    	boolean found = false;
	    	
	    	for (Iterator j = MDs.iterator(); j.hasNext();) {
	    		EonPathMultipathDev md = (EonPathMultipathDev) j.next();
	    		
	    		if (md.getLunSN().equalsIgnoreCase(sn)) {
	    			found = true;
	    			break;
	    		}
	    	}	    	

	    	if (!found) {
	    		Iterator k = AvailableLuns.iterator();
	    		while (k.hasNext()) {
	    			EonPathLun Availlun = (EonPathLun) k.next();
	    			if (Availlun.getLunSN().equalsIgnoreCase(lun.getLunSN())) {
	    				found = true;
	    	        	}
	            	}
	        }
	    
	        if (!found && ((lun.getState() & 0x01) != 1 || (lun.getState() & 0x02) == 2)) {
	        	AvailableLuns.add(lun);
	        	listAvailableLuns.addElement(lun);
	        }
	    }
	        
	    // Inserts every LUN whose serial matches into each MD again, this time case-insensitively,
	    // unlike the exact match used by initMDs.
	    for (Iterator j = MDs.iterator(); j.hasNext();) {
	    	EonPathMultipathDev md = (EonPathMultipathDev) j.next();
	    	
	    	for (Iterator m = luns.iterator(); m.hasNext();) {
	    		EonPathLun eLun = (EonPathLun) m.next();
	    		String eLunSN = eLun.getLunSN();	        		
	    		if (md.getLunSN().equalsIgnoreCase(eLunSN)){
	    			md.insertLUN(eLun);
	    		}
	        }
	    }
	        
	        System.err.println("AvailableLuns " + AvailableLuns);
	  }
  
  /**
   * Collects LUNs with state bit 0x01 clear from luns as they stand, without re-fetching.
   */
  public void initNotUsedLUNs() {
    if(NotUsedLUNs==null) return;
    NotUsedLUNs.clear();
    Iterator i = luns.iterator();
    while (i.hasNext()) {
    	EonPathLun lun = (EonPathLun) i.next();
      if ((lun.getState() & 0x01) == 0)
        NotUsedLUNs.add(lun);
    }
    for(int idx=0; idx<NotUsedLUNs.size(); idx++){ Tool.printDebugMsg("Not Used LUNs " + NotUsedLUNs.get(idx)); }
  }

  /**
   * Expects uid to match an MD's unique id. Lists that MD's LUNs (same serial, case-insensitive)
   * whose state bit 0x01 is clear, for example state 0x00 or 0x02.
   */
  public void initAddPath(long uid) throws AgentException {
    listAddPath.clear();
    
    EonPathMultipathDev selectedMD = null;
    for(Iterator i = MDs.iterator(); i.hasNext();){
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if(md.getUniqueId() == uid){
    		selectedMD = md;
    		break;
    	}
    }
    
    ArrayList tmpList = new ArrayList();
    
    for(Iterator i = luns.iterator(); i.hasNext();){
    	EonPathLun lun = (EonPathLun)i.next();
    	if( ((lun.getState() & 0x01) != 0x01) && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ){
    		tmpList.add(lun);
    	}
    }
    
    // A plain copy, so entries keep the index order set by initLuns.
    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);
    
    for(int idx=0; idx < sortList.size(); idx++){
    	Object lun = sortList.get(idx);
    	listAddPath.addElement((EonPathLun)lun);
    }
  }
  
  /**
   * Keeps LUNs with bit 0x01 set and bit 0x02 clear, for example state 0x01 or 0x05 but not 0x03.
   * Same MD lookup and uid expectation as initAddPath.
   */
  public void initSetPathOK(long uid) throws AgentException {
    listSetPathOK.clear();
    
    EonPathMultipathDev selectedMD = null;
    for(Iterator i = MDs.iterator(); i.hasNext();){
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if(md.getUniqueId() == uid){
    		selectedMD = md;
    		break;
    	}
    }
    
    ArrayList tmpList = new ArrayList();
    
    for(Iterator i = luns.iterator(); i.hasNext();){
    	EonPathLun lun = (EonPathLun)i.next();
    	if( (lun.getState() & 0x01) == 0x01 && ((lun.getState() & 0x02)==0) && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ){
    		tmpList.add(lun);
    	}
    }
    
    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);
    
    for(int idx=0; idx < sortList.size(); idx++){
    	Object lun = sortList.get(idx);
    	listSetPathOK.addElement((EonPathLun)lun);
    }
  }

  /**
   * Keeps LUNs with bits 0x01 and 0x04 both set, for example state 0x05 or 0x07 but not 0x03.
   */
  public void initSetPathActive(long uid) throws AgentException {
    listSetPathActive.clear();
    
    EonPathMultipathDev selectedMD = null;
    for(Iterator i = MDs.iterator(); i.hasNext();){
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if(md.getUniqueId() == uid){
    		selectedMD = md;
    		break;
    	}
    }
    
    ArrayList tmpList = new ArrayList();
    
    for(Iterator i = luns.iterator(); i.hasNext();){
    	EonPathLun lun = (EonPathLun)i.next();
    	if( (lun.getState() & 0x01) == 0x01 && ((lun.getState() & 0x04)==4) && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ){
    		tmpList.add(lun);
    	}
    }
    
    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);
    
    for(int idx=0; idx < sortList.size(); idx++){
    	Object lun = sortList.get(idx);
    	listSetPathActive.addElement((EonPathLun)lun);
    }
  }

  /**
   * Keeps LUNs with bits 0x01 and 0x02 set and bit 0x04 clear: state 0x03 qualifies, 0x07 does
   * not.
   */
  public void initSetPathPassive(long uid) throws AgentException {
    listSetPathPassive.clear();
    
    EonPathMultipathDev selectedMD = null;
    for (Iterator i = MDs.iterator(); i.hasNext();) {
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if(md.getUniqueId() == uid){
    		selectedMD = md;
    		break;
    	}
    }
    
    ArrayList tmpList = new ArrayList();
    
    for(Iterator i = luns.iterator(); i.hasNext();){
    	EonPathLun lun = (EonPathLun)i.next();
    	int state = lun.getState();
    	if( (state & 0x01) == 0x01 && ((state & 0x02)!=0) && ((state & 0x04)!=0x04) && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ){
    		tmpList.add(lun);
    	}
    }
    
    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);
    
    for(int idx=0; idx < sortList.size(); idx++){
    	Object lun = sortList.get(idx);
    	listSetPathPassive.addElement((EonPathLun)lun);
    }
  }

  /**
   * Keeps the selected MD's LUNs with bits 0x01 and 0x02 set, with bit 0x04 ignored, so both 0x03
   * and 0x07 qualify.
   */
  public void initViewStatistics(long uid) throws AgentException {
    listViewStatistics.clear();
    
    EonPathMultipathDev selectedMD = null;
    for (Iterator i = MDs.iterator(); i.hasNext();) {
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if (md.getUniqueId() == uid) {
    		selectedMD = md;
    		break;
    	}
    }

    ArrayList tmpList = new ArrayList();

    for (Iterator i = luns.iterator(); i.hasNext();) {
    	EonPathLun lun = (EonPathLun) i.next();
    	if ( (lun.getState() & 0x01) == 0x01
    	  && (lun.getState() & 0x02) != 0
    	  && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ) {
    		tmpList.add(lun);
    	}
    }

    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);

    for (int idx = 0; idx < sortList.size(); idx++) {
    	Object lun = sortList.get(idx);
    	listViewStatistics.addElement((EonPathLun) lun);
    }
  }

  /**
   * Uses the same filter as initViewStatistics, so both lists hold the same LUNs for a given uid.
   */
  public void initRemovePath(long uid) throws AgentException {
    listRemovePath.clear();
    
    EonPathMultipathDev selectedMD = null;
    for (Iterator i = MDs.iterator(); i.hasNext();) {
    	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
    	if (md.getUniqueId() == uid) {
    		selectedMD = md;
    		break;
    	}
    }

    ArrayList tmpList = new ArrayList();

    for (Iterator i = luns.iterator(); i.hasNext();) {
    	EonPathLun lun = (EonPathLun) i.next();
    	if ( (lun.getState() & 0x01) == 0x01
    	  && (lun.getState() & 0x02) != 0
    	  && (lun.getLunSN().equalsIgnoreCase(selectedMD.getLunSN())) ) {
    		tmpList.add(lun);
    	}
    }

    ArrayList sortList = new ArrayList();
    sortList.addAll(tmpList);

    for (int idx = 0; idx < sortList.size(); idx++) {
    	Object lun = sortList.get(idx);
    	listRemovePath.addElement((EonPathLun) lun);
    }
  }

  /**
   * Refreshes luns and MDs first, but tests the state of the passed lun object itself. AddPath is
   * allowed when bit 0x01 is clear and some MD has the same serial, RemovePath when bit 0x01 is
   * set and such an MD exists. Any other operation name returns false.
   */
  public boolean LunCanDoOP(EonPathLun lun, String operation) throws AgentException {
    initLuns();
    initMDs();
    boolean ret;
    ret=false;
    if(operation.equalsIgnoreCase("AddPath")) {
      if((lun.getState() & 0x01)!=0x01) {
        boolean found = false;
        
        for (Iterator i = MDs.iterator(); i.hasNext();) {
        	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
        	if (md.getLunSN().equalsIgnoreCase(lun.getLunSN())) {
        		found = true;
            	break;
        	}
        }
        
        ret = found;
      } else {
        ret = false;
      }
    } else if(operation.equalsIgnoreCase("RemovePath")) {
      if((lun.getState() & 0x01)==0x01) {
        boolean found = false;
        
        for (Iterator i = MDs.iterator(); i.hasNext();) {
        	EonPathMultipathDev md = (EonPathMultipathDev) i.next();
        	if (md.getLunSN().equalsIgnoreCase(lun.getLunSN())) {
        		found = true;
            	break;
        	}
        }
        
        ret = found;
      } else {
        ret = false;
      }
    }
    return ret;
  }

  /**
   * Returns the main agent's ip.
   */
  public String toString() {
    return agent.ip;
  }

  /**
   * Closes only the main agent; initInband already closes the inband agent itself.
   */
  public void close() {
    agent.close();
  }

  /** Arguments [host [port]], else the system properties eonpath.host and eonpath.port. */
  public static void main(String [] args) {
    // Building the instance connects and runs the full init, so this loads everything once and
    // then closes.
    try {
      String host = args.length > 0 ? args[0] : System.getProperty("eonpath.host", "192.168.199.226");
      // Integer.getInteger returns the default when the property is missing or not a number; a bad
      // port argument makes parseInt throw, and the catch below reports it.
      int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("eonpath.port", 58670).intValue();
      EonPathMain main = new EonPathMain(host, port, false, false);
      main.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
