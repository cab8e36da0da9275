/*
 * Wraps a remote media extent id from the jalterix data service and mirrors it into the owning
 * DummyDevice's remote-extent table model and its REMOTEEXTENTIDs map. The constructor stores the
 * id, upserts its table row through initModels, then registers the wrapper. update refreshes the
 * id from its device and upserts the row again, and it does nothing while dummyMode is set.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.MediaExtentId;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteMEID {
	DummyDevice dummyDevice;
	boolean dummyMode;
	
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

	private MediaExtentId realRemoteMediaExtentId;
	public DummyRemoteMEID(DummyDevice dummyDevice
		,MediaExtentId realRemoteMediaExtentId
		) throws AgentException, EIException {
		this.dummyDevice = dummyDevice;
		this.setRealRemoteMediaExtentId(realRemoteMediaExtentId);
		// The table row is written before the map entry, so if initModels throws, the wrapper is
		// never registered.
		initModels();
		// Key is the hex ld/lv id and the hex partition tag joined with "-", so different pairs
		// give different keys.
		dummyDevice.REMOTEEXTENTIDs.put(Long.toHexString(getRealRemoteMediaExtentId().getLdLvId()) + "-" + Long.toHexString(getRealRemoteMediaExtentId().getPartitionTag()), this);
	}	

	public void initModels() {
		int i = 0;
		
		long realRemoteMediaExtentIdLdLvId = getRealRemoteMediaExtentId().getLdLvId();
		long realRemoteMediaExtentIdPartitionTag = getRealRemoteMediaExtentId().getPartitionTag();
				
		// Cells 1 and 2 are parsed from their toString text as decimal longs, so a cell that does
		// not parse throws NumberFormatException and ends the scan.
		for(i = 0 ; i < dummyDevice.tabmodRemoteExtentID.getRowCount(); i++) {
			long remoteMediaExtentIdLdLvId = Long.valueOf(dummyDevice.tabmodRemoteExtentID.getValueAt(i, 1).toString()).longValue();
			long remoteMediaExtentIdPartitionTag = Long.valueOf(dummyDevice.tabmodRemoteExtentID.getValueAt(i, 2).toString()).longValue();
			
			if((realRemoteMediaExtentIdLdLvId == remoteMediaExtentIdLdLvId) && (realRemoteMediaExtentIdPartitionTag == remoteMediaExtentIdPartitionTag)) { 
				// A matching row is rewritten in place and keeps its column 0 object, so the same
				// pair never gets a second row.
				dummyDevice.tabmodRemoteExtentID.setValueAt(getRealRemoteMediaExtentId().getLdLvId(), i, 1);
				dummyDevice.tabmodRemoteExtentID.setValueAt(getRealRemoteMediaExtentId().getPartitionTag(), i, 2);
								
				break;
			}
		}

		// i equals the row count only when the loop finished without a break; with three rows and
		// no match, i is 3 and a row of this, the ld/lv id and the partition tag is appended at
		// index 3.
		if (i == dummyDevice.tabmodRemoteExtentID.getRowCount()) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(getRealRemoteMediaExtentId().getLdLvId());
			rowData.addElement(getRealRemoteMediaExtentId().getPartitionTag());
			
			dummyDevice.tabmodRemoteExtentID.insertRow(i, rowData);
		}
	}

	public DummyRemoteMEID update() throws AgentException, EIException, Exception {
		if(dummyMode == true) {
			return this;
		}
		// The refresh comes first so initModels writes the current values.
		getRealRemoteMediaExtentId().device.refreshEIObjectData(getRealRemoteMediaExtentId());
		initModels();
		return this;
	}


	public void setRealRemoteMediaExtentId(MediaExtentId realRemoteMediaExtentId) {
		this.realRemoteMediaExtentId = realRemoteMediaExtentId;
	}

	public MediaExtentId getRealRemoteMediaExtentId() {
		return realRemoteMediaExtentId;
	}
}
