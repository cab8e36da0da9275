/*
 * Wraps one RemoteMediaExtent and mirrors it into a row of the owning DummyDevice's remote-disk
 * table model. Column 0 of that row holds this wrapper, and columns 1-4 hold the device UID,
 * logical volume ID, partition index and capacity. The constructor stores the extent, syncs the
 * row through initModels and registers the wrapper in REMOTEDISKs. update refreshes the extent
 * from its device and syncs the row again. Rows are matched by the UID, volume ID and partition
 * triple.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteDisk{
	DummyDevice dummyDevice;	
	boolean dummyMode;
	public boolean deleting = false;
	public static final int TYPE_OP_SPLIT_OFF = 0x01;
	public static final int TYPE_OP_SYNC_SPLIT_OFF = 0x02;
	public static final int STATUS_OK = 0x00;
	public static final int STATUS_SRC_SMS_TOO_LARGE = 0x01;
	public static final int STATUS_ROLLBACK_IN_PROGRESS = 0x02;
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);
	private RemoteMediaExtent realRemoteMediaExtent;
	/**
	 * The instance registers itself in REMOTEDISKs under the hex device UID, volume ID and
	 * partition index joined with "-", so different triples give different keys.
	 */
	public DummyRemoteDisk(DummyDevice dummyDevice, RemoteMediaExtent realRemoteMediaExtent) throws AgentException, EIException{
		// The extent must be set before initModels and the map key are built, since both read it.
		this.dummyDevice = dummyDevice;
		setRealRemoteMediaExtent(realRemoteMediaExtent);
		initModels();
		dummyDevice.REMOTEDISKs.put(Long.toHexString(getRealRemoteMediaExtent().getDeviceUid()) + "-" + Long.toHexString(getRealRemoteMediaExtent().getLogicalVolumeID()) + "-" + Long.toHexString(getRealRemoteMediaExtent().getPartIdx()), this);
	}

	public void initModels(){//repair by real object , for update initial
		int realRemoteDiskDeviceUid = getRealRemoteMediaExtent().getDeviceUid();
		long realRemoteDiskLVID = getRealRemoteMediaExtent().getLogicalVolumeID();
		int realRemoteDiskPartIdx = getRealRemoteMediaExtent().getPartIdx();
		int i = 0;
		// Scans for a row whose columns 1-3, parsed from their string form, equal this extent's
		// UID, volume ID and partition index. On a match, columns 1-4 are rewritten and the loop
		// stops early.
		while(i < dummyDevice.tabmodRemoteDisk.getRowCount()){
			int remoteDiskDeviceUid = Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 1).toString()).intValue();
			long remoteDiskLVID = Long.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 2).toString()).longValue();
			int remoteDiskPartIdx = Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 3).toString()).intValue();
			if(realRemoteDiskDeviceUid == remoteDiskDeviceUid && realRemoteDiskLVID == remoteDiskLVID && realRemoteDiskPartIdx == remoteDiskPartIdx){
				dummyDevice.tabmodRemoteDisk.setValueAt(getRealRemoteMediaExtent().getDeviceUid(), i, 1);
				dummyDevice.tabmodRemoteDisk.setValueAt(getRealRemoteMediaExtent().getLogicalVolumeID(), i, 2);
				dummyDevice.tabmodRemoteDisk.setValueAt(getRealRemoteMediaExtent().getPartIdx(), i, 3);
				dummyDevice.tabmodRemoteDisk.setValueAt(getRealRemoteMediaExtent().getCapacity(), i, 4);
				break;
			}
			i++;
		}
		// Reaching the row count means no row matched, so a new row is appended at the end.
		if(i == dummyDevice.tabmodRemoteDisk.getRowCount()){
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(getRealRemoteMediaExtent().getDeviceUid());
			rowData.addElement(getRealRemoteMediaExtent().getLogicalVolumeID());
			rowData.addElement(getRealRemoteMediaExtent().getPartIdx());
			rowData.addElement(getRealRemoteMediaExtent().getCapacity());
			dummyDevice.tabmodRemoteDisk.insertRow(i, rowData);
		}
	}
	public DummyRemoteDisk update() throws AgentException, EIException, Exception{
		// In dummy mode no refresh happens and the current state is returned unchanged.
		if(dummyMode) return this;		
		getRealRemoteMediaExtent().device.refreshEIObjectData(getRealRemoteMediaExtent());
		initModels();
		return this;
	}
	public void setRealRemoteMediaExtent(RemoteMediaExtent realRemoteDisk) {
		realRemoteMediaExtent = realRemoteDisk;
	}
	public RemoteMediaExtent getRealRemoteMediaExtent() {
		return realRemoteMediaExtent;
	}
}
