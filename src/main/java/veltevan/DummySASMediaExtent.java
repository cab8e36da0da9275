/*
 * Wraps a SASMediaExtent from the data service so the UI can work with it. create asks the real
 * device to set up the extent and wraps the result. The constructor, for an online extent, waits
 * until creation finishes while showing progress in the freeze dialog, then registers the wrapper
 * in the device's SASMEs map. Later calls refresh the real object, find the owning DummySAS, and
 * turn its online and mount states into localized text.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SASMediaExtent;

import java.util.Iterator;

public class DummySASMediaExtent {
	DummyDevice dummyDevice;
	public boolean deleting = false;
	boolean dummyMode;
	private SASMediaExtent realSASMediaExtent;
	
	public static DummySASMediaExtent create(DummySAS dummySAS, long ldID, int partIdx, long MEOffset, long MESize, DummyDevice dummyDevice)
	  throws AgentException, EIException {
    return new DummySASMediaExtent(dummyDevice,
             dummyDevice.realDevice.setSASExtend(dummySAS.getRealSAS().getSASUid(), ldID, partIdx, MEOffset, MESize));
	}
	
	public DummySASMediaExtent(DummyDevice dummyDevice, SASMediaExtent realSASMediaExtent) 
                                                    throws AgentException, EIException {
		this.dummyDevice = dummyDevice;
		this.dummyMode = dummyMode;
		setRealSASMediaExtent(realSASMediaExtent);

		int p = 0;
		if (realSASMediaExtent.isOnline()) {
		  // poll until the expansion has finished, showing its progress
		  while (getRealSASMediaExtent().getCreateDeleteState() == 0) {
		    p = getRealSASMediaExtent().getCompletePercentage();
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_expandingSAS")+" ("+p+"%)");
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        getRealSASMediaExtent().device.refreshEIObjectData(realSASMediaExtent);
      }
      // p holds the last percentage read, so the final 100% message appears only when that value
      // was nonzero.
      if (p != 0) { // after refresh
        dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_expandingSAS")+" (100%)");
      }
		}
    // The key is the extent UID in lowercase hex, e.g. UID 255 is stored as "ff".
    dummyDevice.SASMEs.put(Long.toHexString(getRealSASMediaExtent().getMediaExtentUid()), this);
	}
	
	public DummySASMediaExtent update() throws AgentException, EIException {
		// In dummy mode there is no device data to reload, so the wrapper is returned unchanged.
		if (dummyMode) return this;
		getRealSASMediaExtent().device.refreshEIObjectData(getRealSASMediaExtent());
		return this;
	}
	
	public DummySAS getOwnSAS() {
		// Linear scan matching SAS id strings; returns null when no DummySAS in the device owns
		// this extent.
		Iterator i = dummyDevice.SASs.values().iterator();
		while (i.hasNext()) {
			DummySAS s = (DummySAS) i.next();
			if (s.getRealSAS().getSASIdString().equals(getRealSASMediaExtent().getSASIdString())) {
				return s;
			}
		}
		return null;
	}
	
	public void bringOnline() throws AgentException, EIException {
	  getRealSASMediaExtent().bringOnline();
		update();
	}
		
    public String getStatusString() {
      String ret = "";
      // The result always ends in ", " so callers can append further state text.
      if (getRealSASMediaExtent().isOnline()) {
          ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline") + ", ";
      }
      else {
          ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline") + ", ";
      }
      return ret;
    }
	
	public String getMountStateString() {
	    String ret = "";
		// Codes 0 to 3 map to property keys; any other code yields an empty string.
		switch(getRealSASMediaExtent().getMountState()) {
		  case 0: //SASMountStateInProgress:
			  ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress") + ", ";
			  break;
		  case 1: //SASMountStateSucceeded:
			  ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded") + ", ";
			  break;
		  case 2: //SASMountStateFailed:
			  ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed") + ", ";
			  break;
		  case 3: // SASMountStateSuspect:
			  ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect") + ", ";
			  break;
		  default:
			  break;
		}
		return ret;
	}

	public void setRealSASMediaExtent(SASMediaExtent realSASMediaExtent) {
		this.realSASMediaExtent = realSASMediaExtent;
	}

	public SASMediaExtent getRealSASMediaExtent() {
		return realSASMediaExtent;
	}
}
