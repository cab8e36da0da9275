/*
 * Models one SCSI ID on a host channel as a fixed array of DummyLun slots indexed by LUN number.
 * Mapping and filter methods first send the change to device.realDevice when one exists and update
 * the local DummyLun only if that call did not throw. Without a real device, most methods change
 * only the local model. Ordering, hashing and equality use scsiid alone, so equal IDs on different
 * channels count as equal.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import tool.Tool;

public class DummySCSIID implements Comparable {
	private DummyDevice device = null;
	public int channelId = -1;
	public int scsiid = 0;
	/**
	 * Static, so changing either bound affects every instance created afterwards.
	 */
	public static int lowlun = 0;
	public static int maxlun = 7;
	public DummyLun[] dummylun;
	public String nodeName = "";
	public String portName = "";

	public DummySCSIID(DummyDevice device, int channelId, int scsiid) {
		this.scsiid = scsiid;
		this.device = device;
		this.channelId = channelId;
		// Size is maxlun+1 so the index equals the LUN number; with the defaults this gives slots
		// 0 to 7.
		dummylun = new DummyLun[maxlun+1];
		for (int i = lowlun; i <= maxlun; i++) {
			dummylun[i] = new DummyLun(device, channelId, scsiid, i);
		}
	}

	public boolean addlun(int lunno, DummyLD ld, int channelId, int partitionNo, boolean isAll) {
		if(device.realDevice != null) {
			try {
				device.realDevice.setHostLun(channelId, scsiid, lunno, -1, -1, ld.getId(), partitionNo);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				return false;
			}
		}
		// The LD id goes in the first id position and 0 in the second; the LUN size is the
		// partition's Long size narrowed to int.
		dummylun[lunno].add(ld.getId(), 0, partitionNo, ld.getRaidLv(), ((Long) ld.getPartition().get(partitionNo)).intValue(), isAll);
		return true;
	}

	public boolean addlun(int lunno, DummyLV lv, int channelId, int partitionNo, boolean isAll) {
		if(device.realDevice != null) {
			try {
				device.realDevice.setHostLun(channelId, scsiid, lunno, -1, -1, lv.getId(), partitionNo);
			} catch (Exception ex) {
				return false;
			}
		}
		dummylun[lunno].add(0, lv.getId(), partitionNo, 0, ((Long) lv.getPartition().get(partitionNo)).intValue(), isAll);
		return true;
	}
	
	/**
	 * Unlike the other overloads this returns false when there is no real device, and the local
	 * add sits inside the try so it is skipped if setHostLun throws.
	 */
	public boolean addlun(int lunno, int channelId, long ldlvId, int partitionNo, int size , boolean isAll){
		if(device.realDevice != null) {
			try {
				device.realDevice.setHostLun(channelId, scsiid, lunno, -1, -1, (int)ldlvId, partitionNo);
				dummylun[lunno].add(0, (int)ldlvId, partitionNo, 0, size, isAll);
			
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		} 
		return false;
	}
	
	public boolean removelun(int lunno, int channelId, int partNo, MainFrame mainFrame) {
		if (device.realDevice != null) {
			try {
				// On failure an error dialog is shown and the local mapping is left as it was.
				device.realDevice.deleteHostLun(channelId, scsiid, lunno);
			}
			catch (Exception ex) {
				mainFrame.msg.showMessageDialog(
						mainFrame.getProperty("MSG_DelLun") + " " + mainFrame.getProperty("Fail") + "!",
						mainFrame.getProperty("MSG_DelLun"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		DummyLun lun = this.dummylun[lunno];
		// Adds the LD and LV ids, relying on only one of them being set for this LUN, e.g. 0 + 5
		// gives 5.
		int id = lun.logicalDriveID + lun.logicalVolumeID;
		DummyLD ld = device.getLd(id);
		// A negative partition number removes this channel/ID/LUN mapping from every LD and LV;
		// values are copied into lists before iterating.
		if (partNo < 0) {
			// remove the mapping from every LD and LV
			ArrayList lds = new ArrayList(device.LDs.values());			
			for (int i = 0; i < lds.size(); i++) {
				DummyLD myLd = (DummyLD) lds.get(i);
				myLd.delMap(-1, channelId, scsiid, lunno);
			}
			
			ArrayList lvs = new ArrayList(device.LVs.values());
			for (int i = 0; i < lvs.size(); i++) {
				DummyLV myLv = (DummyLV) lvs.get(i);
				myLv.delMap(-1, channelId, scsiid, lunno);
			}
		} else {
			// An LD with the id takes precedence; only if none exists is an LV with the same id
			// tried.
			if( ld != null )
				ld.delMap(partNo, channelId, scsiid, lunno);
			else
			{
				DummyLV lv = device.getLv(id) ;
				if( lv != null )
					lv.delMap(partNo, channelId, scsiid, lunno);
			}
		}
		
		// The slot is cleared whichever branch ran above.
		dummylun[lunno].remove();
		
		return true;
	}
	
	public boolean removeFilter() {
		return false;
	}

	public int getscsiid() {
		return scsiid;
	}

	public DummyLun getLun(int lunno) {
		return dummylun[lunno];
	}

	public void addFilter(int lunno, Object ldlv, int channelId, int partitionNo, DummyFilter f)
			throws EIException, AgentException {
		// Exceptions from the real device propagate, so the local filter is added only after the
		// device call returns.
		if (device.realDevice != null)
		{
			if (ldlv instanceof DummyLD){
				DummyLD ld = (DummyLD) ldlv;
				// The new filter call also passes f.actualLun; the older one has no such argument.
				if( device.realDevice.isSupportNewFilter)	
					device.realDevice.addHostLunFilterNew(channelId, scsiid, lunno, f.actualLun,f.filtertype,
						f.accessmode, ld.getId(),partitionNo, f.hostidmask, f.hostid, f.groupname);
				else
					device.realDevice.addHostLunFilter(channelId, scsiid, lunno, f.filtertype,
						f.accessmode, ld.getId(),partitionNo, f.hostidmask, f.hostid, f.groupname);
			}
			else if( ldlv instanceof DummyLV){
				DummyLV lv = (DummyLV) ldlv;
				if( device.realDevice.isSupportNewFilter)	
					device.realDevice.addHostLunFilterNew(channelId, scsiid, lunno, f.actualLun,f.filtertype,
						f.accessmode, lv.getId(),partitionNo, f.hostidmask, f.hostid, f.groupname);
				else	
					device.realDevice.addHostLunFilter(channelId, scsiid, lunno, f.filtertype,
						f.accessmode, lv.getId(),partitionNo, f.hostidmask, f.hostid, f.groupname);
			}
		}
		DummyLun lun = getLun(lunno);
		lun.addfilter(f);
	}

	/**
	 * A device failure is only logged here, with no dialog, and the local filter is not added.
	 */
	public void addSnapshotFilter_mask(int lunno, int channelId, long BATId, DummyFilter f) {
		
		if (device.realDevice != null) {
			try {
				if( device.realDevice.isSupportNewFilter)
					device.realDevice.addSnapshotLunFilter_maskNew(channelId, scsiid, lunno, f.actualLun,
						f.filtertype, f.accessmode, BATId, f.hostidmask, f.hostid, f.groupname);
				else
					device.realDevice.addSnapshotLunFilter_mask(channelId, scsiid, lunno, f.filtertype,
						f.accessmode, BATId, f.hostidmask, f.hostid, f.groupname);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				return;
			}
		}
		
		DummyLun lun = getLun(lunno);
		lun.addfilter(f);
	}

	public void addSnapshotFilter(int lunno, long BATId, DummyFilter f) {
		
		// A maximum of 0 means no limit; e.g. with a maximum of 4 and 4 snapshot filters present,
		// a warning is shown and nothing is added.
		if ((device.getMaxBATcanMap() != 0)
		     && (device.getSnapshotFilterCount() >= device.getMaxBATcanMap())) {
			// more than maxBATcanMap
			device.mainFrame.msg.showMessageDialog(
					device.mainFrame.getProperty("hostLunMapMenu_MapFilterMaxBATperSystem")+" !",
					device.mainFrame.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		if (device.realDevice != null) {
			try {
				if( device.realDevice.isSupportNewFilter )
					device.realDevice.addSnapshotLunFilterNew(channelId, scsiid, lunno, f.actualLun,
						f.filtertype, f.accessmode, BATId, f.hostidmask, f.hostid, f.groupname);
				else
					device.realDevice.addSnapshotLunFilter(channelId, scsiid, lunno, f.filtertype,
						f.accessmode, BATId, f.hostidmask, f.hostid, f.groupname);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				// Unlike the mask variant, a device failure here is reported to the user before
				// returning.
				device.mainFrame.msg.showMessageDialog(
						device.mainFrame.getProperty("hostLunMapFilter_addSnapshotFailed"),
						device.mainFrame.getProperty("hostLunMapMenu_MapFilter"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		DummyLun lun = getLun(lunno);
		lun.addfilter(f);
	}

	/**
	 * A null argument leaves the current name unchanged.
	 */
	public void setIdentifier(String nName, String pName) {
		if (nName!=null)
			nodeName = nName;
		if (pName!=null)
			portName = pName;
	}

	public int compareTo(Object o) {
    // Sorts ascending by scsiid, e.g. 3 against 5 gives -2.
    return scsiid - ((DummySCSIID)o).scsiid;
	}	
	
	/**
	 * Matches equals, which also looks only at scsiid.
	 */
	public int hashCode() {
		return scsiid;
	}

	public boolean equals(Object o) {
		if (scsiid == ((DummySCSIID)o).scsiid)
			return true;
		return false;
	}
}
