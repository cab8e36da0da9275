/*
 * Wraps a jalterix SAS object and keeps the owning DummyDevice's shared models in step with it:
 * the SASs map, the lstmodSASlList list model and the tabmodSAS and media extent tables.
 * Construction waits for creation to finish while updating the freeze dialog. Then mapping gathers
 * the member media extents and initModels upserts the list and table rows. Membership is derived
 * by scanning device-wide maps: extents by SAS uid, LDs and LVs by the extents' ld/lv ids, BASs by
 * SAS id string and BATs by BAS id string. The state-changing calls refresh the real object and
 * rerun mapping and initModels.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SAS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import veltevan.snapshot.SnapshotComparator;

public class DummySAS {
	DummyDevice dummyDevice;
	boolean dummyMode;

	/**
	 * belonging SASMediaExtent
	 */
	ArrayList belongMediaExtents = new ArrayList();

	/**
	 * Set while delMe runs and reset to false if the real delete throws.
	 */
	public boolean deleting = false;
	
	/**
	 * Result codes of getCodeOfCanDoOp; its reset check also returns the plain value 2.
	 */
	public static final int CODE_ALLOW = 0x01;
	public static final int CODE_LDLV_FATAL_FAIL = 0x05;
	public static final int CODE_NO_BAS = 0x06;
	public static final int CODE_DENY = 0xff;
	
	/**
	 * Has the real device create the SAS and wraps the result; note that SASMEUid is passed to
	 * createAndGetSAS after partIdx.
	 */
	public static DummySAS create(
		long SASUid
		, long SASMEUid
		, int ldID
		, int partIdx
		, long MEOffset
		, long MESize
		, DummyDevice dummyDevice
		) throws AgentException, EIException, Exception {
			return new DummySAS(
					dummyDevice 
					, dummyDevice.realDevice.createAndGetSAS(
							SASUid 
							, ldID
							, partIdx 
							, SASMEUid 
							, MEOffset 
							, MESize
							)
				); 
	}

	private SAS realSAS;
	
	public DummySAS(DummyDevice dummyDevice, SAS realSAS) throws AgentException, EIException, Exception {
		this.dummyDevice = dummyDevice;
		this.dummyMode = dummyMode;
		this.setRealSAS(realSAS);	
		
		int percent = 0;
		
        // Polling runs only for an online SAS: a create/delete state of 0 keeps the loop going,
        // with the percentage shown, a 500 ms sleep and a refresh each pass.
        if(getRealSAS().isOnline()) {
			try {
				// wait until the SAS creation has completed, showing progress
				while(getRealSAS().getCreateDeleteState() == 0) {
					percent = getRealSAS().getCompletePercentage();
					
					dummyDevice.mainFrame.m_freezeDlg.setMsg(
                    		dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSAS") + " (" + percent + "%)"
                    	);
					
					Thread.sleep(500);
					realSAS.device.refreshEIObjectData(realSAS);
				}

				// percent is nonzero only if a poll ran and reported progress, so a SAS that was
				// already done shows no 100% message.
				if(percent != 0) {
					dummyDevice.mainFrame.m_freezeDlg.setMsg(
                    		dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSAS") + " (100%)"
                    	);
				}
			} catch(Exception exs) {
				exs.printStackTrace();
			}
        }

		// An offline SAS, or one whose state has left 0, makes the device rebuild its SAS media
		// extents before mapping reads them.
		if((getRealSAS().isOnline() == false) || (getRealSAS().getCreateDeleteState() != 0)) {
			dummyDevice.initDummySAS_ME();
		}
		
		
		mapping();
		initModels();
		// Keyed by the hex uid, e.g. uid 255 gives "ff"; a second wrapper with the same uid
		// replaces the first entry.
		dummyDevice.SASs.put(Long.toHexString(getRealSAS().getSASUid()), this);
	}

	/**
	 * True at the first member LD or LV in fatal failure; with no members the result is false.
	 */
	public boolean isLDLVFail() {
		ArrayList belongLdLvs = getBelongLdLvs();
		boolean ret = false;
		
		Iterator i = belongLdLvs.iterator();
		while(i.hasNext()) {
			Object obj = i.next();
			
			if(obj instanceof DummyLD) {
				DummyLD ld = (DummyLD)obj;
				
				if(ld.isFatalFail()) {
					ret = true;
					break;
				}
			} else if(obj instanceof DummyLV) {
				DummyLV lv = (DummyLV)obj;
				
				if(lv.isFatalFail()) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * The first pass selects extents whose SAS uid matches and that are not deleting.
	 */
	public void initBelongMediaExtent() throws Exception {
		belongMediaExtents.clear();
		
		Iterator i = dummyDevice.SASMEs.values().iterator();
		while (i.hasNext()) {
			DummySASMediaExtent sasMEs = (DummySASMediaExtent)i.next();

			if(sasMEs.getRealSASMediaExtent().getSASUid() == getRealSAS().getSASUid()) {
				if(!sasMEs.deleting) {
					belongMediaExtents.add(sasMEs);
				}
			}
		}
		
		// wait until every media extent has its data filled in
		Iterator sasMEIterator = dummyDevice.SASMEs.values().iterator();
		// This pass covers every extent on the device, not only the members, and blocks for as
		// long as an extent's index, offset and size are all zero, sleeping one second and
		// updating between checks.
		while (sasMEIterator.hasNext()) {
			DummySASMediaExtent sasMEs = (DummySASMediaExtent)sasMEIterator.next();

			while (sasMEs.getRealSASMediaExtent().getMediaExtentIndexInSAS() == 0 
				&& sasMEs.getRealSASMediaExtent().getLogicalOffsetOfBaseOfMediaExtent() == 0
				&& sasMEs.getRealSASMediaExtent().getMediaExtentSize() == 0) {
				try {
					Thread.currentThread();
					Thread.sleep(1000);
					sasMEs.update();
				} catch (Exception e) {
					throw e;
				}
			}
		}
		
		SnapshotComparator comparator = new SnapshotComparator("sasMeIndex");
		ArrayList mesForSort = new ArrayList();

		for(int index = 0; index < belongMediaExtents.size(); index++) {
			mesForSort.add(belongMediaExtents.get(index));
		}
		
		// The members are sorted in a copy and then written back into the same list, so callers
		// that hold the list see the new order.
		Collections.sort(mesForSort, comparator);
		
		belongMediaExtents.clear();
		belongMediaExtents.addAll(mesForSort);
	}

	public ArrayList getBelongMediaExtent() {
		return belongMediaExtents;
	}

	/**
	 * Returns the first member with the given id, checking LDs before LVs because getBelongLdLvs
	 * lists LDs first; returns null when none matches.
	 */
	public Object getLdLv(int id) {
		Object ret = null;
		ArrayList belongLdLvs = getBelongLdLvs();
		
		Iterator i = belongLdLvs.iterator();
		while(i.hasNext()) {
			Object o = i.next();
			if(o instanceof DummyLD) {
				DummyLD dLD = (DummyLD)o;

				if(dLD.getId() == id) {
					ret = dLD;
					break;
				}
			} else if(o instanceof DummyLV) {
				DummyLV dLV = (DummyLV)o;

				if(dLV.getId() == id) {
					ret = dLV;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * op is matched case-insensitively. takeSnapshot is allowed unless a member is in fatal
	 * failure. An empty member list also gives CODE_ALLOW. Any other op is allowed.
	 */
	public int getCodeOfCanDoOp(String op) {		
		if(op.equalsIgnoreCase("takeSnapshot")) {
			ArrayList belongLdLvs = getBelongLdLvs();
			
			Iterator i = belongLdLvs.iterator();
			while(i.hasNext()) {
				Object obj = i.next();
				
				if(obj instanceof DummyLD) {
					DummyLD ld = (DummyLD)obj;
					
					if(ld.isFatalFail()) {
						return CODE_LDLV_FATAL_FAIL;
					} else {
						continue;
					}
				} else if (obj instanceof DummyLV) {
					DummyLV lv = (DummyLV)obj;
					
					if(lv.isFatalFail()) {
						return CODE_LDLV_FATAL_FAIL;
					} else {
						continue;
					}
				}
			}
			
			return CODE_ALLOW;
		} else if(op.equalsIgnoreCase("reset")) {
			// For reset, a mapped BAT in any BAS returns 2 before the empty check; only with no
			// BASs at all does the result become CODE_NO_BAS.
			ArrayList belongBASs = getBelongBAS();
			
			Iterator i = belongBASs.iterator();
			while(i.hasNext()) {
				DummyBAS dBAS = (DummyBAS)i.next();
				
				boolean belongBATMapped = false;
				ArrayList belongBATs = dBAS.getBelongBAT();
				Iterator j = belongBATs.iterator();
				while(j.hasNext()) {
					DummyBAT dBAT = (DummyBAT)j.next();
					
					// Stops at the first BAT whose LUN map is not empty.
					if(belongBATMapped == true) {
						break;
					}
					
					belongBATMapped = dBAT.getLunMap().size() > 0;
				}
				
				// a BAT of this SAS is still mapped to a LUN
				if(belongBATMapped == true) {
					return 2;
				}
			}
			
			if(belongBASs.size() == 0) {
				return CODE_NO_BAS;
			}
			
			return CODE_ALLOW;
		} else {
			return CODE_ALLOW;
		}
		
	}

	/**
	 * One entry is added per matching extent, so an LD with two member extents appears twice. LDs
	 * and LVs are compared against the same ld/lv id, so an LD and an LV sharing an id are both
	 * included.
	 */
	public ArrayList getBelongLdLvs() {
		ArrayList vols = new ArrayList();

		Iterator i = dummyDevice.LDs.values().iterator();
		while(i.hasNext()) {
			DummyLD Ld = (DummyLD)i.next();
			
			Iterator j = belongMediaExtents.iterator();
			while(j.hasNext()) {
				DummySASMediaExtent dME = (DummySASMediaExtent)j.next();

				if(Ld.getId() == dME.getRealSASMediaExtent().getLdLvId()) {
					vols.add(Ld);
				}
			}
		}
		
		Iterator lvIterator = dummyDevice.LVs.values().iterator();
		while (lvIterator.hasNext()) {
			DummyLV Lv = (DummyLV) lvIterator.next();
			
			Iterator j = belongMediaExtents.iterator();
			while(j.hasNext()) {
				DummySASMediaExtent dME = (DummySASMediaExtent)j.next();
				
				if(Lv.getId() == dME.getRealSASMediaExtent().getLdLvId()) {
					vols.add(Lv);		
				}
			}
		}

		return vols;
	}

	/**
	 * Creates the extent under this SAS, then mapping rebuilds the member list before the config
	 * pane's table is refreshed. Any exception is printed and not passed on.
	 */
	public void setExtend(int ldID, int partIdx, long MEOffset, long MESize) throws Exception {
		try {
			
			DummySASMediaExtent.create(
					this
					, ldID
					, partIdx
					, MEOffset
					, MESize
					, dummyDevice);
			
			mapping();
			dummyDevice.mainFrame.snapshotCfgPane.initSasMeTableModel(this);
			
		} catch(Exception ee) {
			ee.printStackTrace();
		}
	}

	public void delMe() throws AgentException, EIException {
		dummyDevice.mainFrame.m_freezeDlg.setMsg(
        		dummyDevice.mainFrame.getProperty("operateSnapShot_deletingSAS")
        	);
		// The flag is raised before the real delete. If the delete throws, the flag is restored
		// and the models are left untouched.
		deleting = true;
		try {
			getRealSAS().delMe();
		} catch(AgentException e) {
			deleting = false;
			throw e;
		} catch(EIException e) {
			deleting = false;
			throw e;
		}
		
		// update models
		for (int i = 0; i < dummyDevice.tabmodSAS.getRowCount(); i++) {
			// Column 2 holds the SAS id string, as initModels writes it; only the first matching
			// row is removed.
			String sasid = (String) dummyDevice.tabmodSAS.getValueAt(i, 2);

			if (sasid.equals(getRealSAS().getSASIdString())) {
				dummyDevice.tabmodSAS.removeRow(i);
				break;
			}
		}
		
		for (Enumeration SASs = dummyDevice.lstmodSASlList.elements(); SASs.hasMoreElements();) {
			DummySAS lsSAS = (DummySAS) SASs.nextElement();
			if (lsSAS.getRealSAS().getSASIdString().equals(
					this.getRealSAS().getSASIdString())) {
				dummyDevice.lstmodSASlList.removeElement(lsSAS);
			}
		}

		Iterator meIterator = this.belongMediaExtents.iterator(); 
		while(meIterator.hasNext()) {
			DummySASMediaExtent dMe = (DummySASMediaExtent)meIterator.next();
			// Flagged extents are skipped by the deleting checks in initBelongMediaExtent.
			dMe.deleting = true;
		}
		
		belongMediaExtents.clear();

		// Rows are visited from the end so that removing one does not shift the rows still to be
		// checked.
		for(int row = dummyDevice.tabmodMediaExtent.getRowCount() - 1; row >= 0; row--) {
			// equals compares column 1 with the boxed long uid, so only a cell holding a Long of
			// the same value matches.
			if(!dummyDevice.tabmodMediaExtent.getValueAt(row, 1).equals(this.getRealSAS().getSASUid()))
				continue;
			
			dummyDevice.tabmodMediaExtent.removeRow(row);
		}
	}

	/**
	 * Same test as isLDLVFail: true at the first member LD or LV in fatal failure, false for no
	 * members.
	 */
	public boolean isMemberFailure() {
		boolean ret = false;
		ArrayList belongLdLvs = getBelongLdLvs();

		Iterator i = belongLdLvs.iterator();
		while(i.hasNext()) {
			Object o = i.next();
			if(o instanceof DummyLD) {
				DummyLD dLD = (DummyLD)o;

				if(dLD.isFatalFail()) {
					ret = true;
					break;
				}
			} else if(o instanceof DummyLV) {
				DummyLV dLV = (DummyLV)o;

				if(dLV.isFatalFail()) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * SMSs whose SAS uid matches, skipping those being deleted.
	 */
	public ArrayList getBelongSMS() {
		ArrayList rc = new ArrayList();
		Iterator i = dummyDevice.SMSs.values().iterator();
		while (i.hasNext()) {
			DummySMS sms = (DummySMS)i.next();
			
			if(sms.getRealSMS().getSASUid() == getRealSAS().getSASUid()) {
				if(!sms.deleting) {
					rc.add(sms);
				}
			}
		}

		return rc;
	}

	/**
	 * Matches on the SAS id string rather than the uid, skipping BASs being deleted.
	 */
	public ArrayList getBelongBAS() {
		ArrayList rc = new ArrayList();
		Iterator i = dummyDevice.BASs.values().iterator();

		while (i.hasNext()) {
			DummyBAS bas = (DummyBAS)i.next();
			
			if(bas.getRealBAS().getSASIdString().equals(getRealSAS().getSASIdString())) {
				if(!bas.deleting) {
					rc.add(bas);
				}
			}
		}
		return rc;
	}
		
	/**
	 * BATs whose BAS id string equals that of a member BAS; a BAT is added once for each member
	 * BAS it matches.
	 */
	public ArrayList getBelongBAT() {
		ArrayList belongBAS = getBelongBAS();
		ArrayList rc = new ArrayList();
		
		Iterator i = dummyDevice.BATs.values().iterator();
		while(i.hasNext()) {
			DummyBAT bat = (DummyBAT)i.next();
			
			for(int j = 0; j < belongBAS.size(); j++) {
				DummyBAS bas = (DummyBAS)belongBAS.get(j);
				
				if(bat.getRealBAT().getBASIdString().equals(bas.getRealBAS().getBASIdString())) {
					if(!bas.deleting) {
						rc.add(bat);
					}
				}
			}
		}
		
		return rc;
	}
	
	public DummyBAS createBAS(
		int ldId
		,int partIndex
		,int dataBlkIndex
		,int maxBat
		) throws AgentException, EIException {
		DummyBAS dBAS = new DummyBAS(dummyDevice, dummyDevice.realDevice.createAndGetBAS(
				getRealSAS().getSASUid()
				, ldId
				, partIndex
				, dataBlkIndex
				, maxBat
				)
			);
		// The BAS is registered under its hex uid before createBAT runs, so lookups during BAT
		// creation can find it.
		dummyDevice.BASs.put(Long.toHexString(dBAS.getRealBAS().getBASUid()), dBAS);
		dBAS.createBAT();
		return dBAS;
	}
	
	public DummyBAS createBAS(
		int ldId
		,int partIndex
		,int dataBlkIndex
		,int maxBat
		, boolean showMsg
		) throws AgentException, EIException {
		DummyBAS dBAS = new DummyBAS(dummyDevice, dummyDevice.realDevice.createAndGetBAS(
				getRealSAS().getSASUid()
				, ldId
				, partIndex
				, dataBlkIndex
				, maxBat
				)
			);
		dummyDevice.BASs.put(Long.toHexString(dBAS.getRealBAS().getBASUid()), dBAS);
		// Same as the four-argument form, but showMsg is passed to createBAT.
		dBAS.createBAT(showMsg);
		return dBAS;
	}
	
	/**
	 * Each BAS's BATs are removed before the BAS itself is deleted.
	 */
	public void setSASReset() throws AgentException, EIException {
		ArrayList belongBASs = getBelongBAS();
		
		for(int i = 0; i < belongBASs.size(); i++) {
			DummyBAS dBAS = (DummyBAS)belongBASs.get(i);
			ArrayList belongBATs = dBAS.getBelongBAT();
			int batssize = belongBATs.size();
			Iterator j = belongBATs.iterator();
			while(j.hasNext()) {
				DummyBAT dBAT = (DummyBAT)j.next();
				
				// batssize is read before the loop; a BAS with two or more BATs gets (true, true)
				// for every BAT, and a single BAT gets (false, false).
				if(batssize > 1) {
					dBAT.duringMultiDelMe(true, true);
				} else {
					dBAT.duringMultiDelMe(false, false);
				}
			}
			dBAS.delMe();
		}
	}

	public DummySAS update() throws AgentException, EIException, Exception {
		// dummyMode returns before any refresh or model change.
		if(dummyMode == true) {
			return this;
		}
		getRealSAS().device.refreshEIObjectData(getRealSAS());
		mapping();
		initModels();
		return this;
	}

	public void bringOnline() throws AgentException, EIException, Exception {
		getRealSAS().bringOnline();
		update();
		// update has already run initModels; a second run still leaves one list entry and one
		// table row for this id.
		initModels();
	}	
	public void recover() throws AgentException, EIException, Exception {
		getRealSAS().recover();
		update();
		initModels();
	}	
	public void crearSuspectData() throws AgentException, EIException, Exception {
		getRealSAS().clearSuspectData();
		update();
		initModels();
	}

	/**
	 * Each part ends with ", ", e.g. an online SAS with a member failure gives the online text, ",
	 * ", then "Member LD/LV failure, ".
	 */
	public String getStatusString() {
		String ret = "";

		if(getRealSAS().isOnline()) {
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOnline") + ", ";
		} else {
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusOffline") + ", ";
		}

		if(getRealSAS().isInconsistencies()) {
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistencies") + ", ";
		}

		if(getRealSAS().isRecoveredButDataSuspected()) {
			ret += dummyDevice.mainFrame.getProperty("configSnapshot_sasStatusInconsistenciesRecovered") + ", ";
		}

		if(isMemberFailure()) {
			ret += "Member LD/LV failure, ";
		}

		return ret;
	}

	public String getMountStateString() {
		String ret = "";

		// Mount states 0 to 3 map to property texts ending in ","; any other value gives "".
		switch(getRealSAS().getMountState()) {
		case 0:
			ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateInProgress") + ",";
			break;
		case 1:
			ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateSucceeded") + ",";
			break;
		case 2:
			ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateFailed") + ",";
			break;
		case 3:
			ret += dummyDevice.mainFrame.getProperty("configSnspshot_sasMountStateDataSuspect") + ",";
			break;
		}

		return ret;
	}

	public void mapping() throws Exception {
		boolean find = false;
		Enumeration SASs = dummyDevice.lstmodSASlList.elements();
		
		while (SASs.hasMoreElements()) {
			DummySAS lsSAS = (DummySAS) SASs.nextElement();
			// Adds this to the list model only if no entry has the same SAS id string, then
			// rebuilds the member extents.
			if(lsSAS.getRealSAS().getSASIdString().equals(getRealSAS().getSASIdString())) {
				find = true;
				break;
			}
		}
		if(find == false) {
			dummyDevice.lstmodSASlList.addElement(this);
		}
		
		initBelongMediaExtent();
	}
	
	public void initModels() {
		// List
		for (int i = 0; i < dummyDevice.lstmodSASlList.getSize(); i++) {
			// The first entry with this id is removed and this wrapper is appended, so the entry
			// moves to the end and points to this object.
			DummySAS sas = (DummySAS) dummyDevice.lstmodSASlList.get(i);
			
			if (sas.getRealSAS().getSASIdString().equals(
					this.getRealSAS().getSASIdString())) {
				dummyDevice.lstmodSASlList.removeElement(sas);
				break;
			}
		}
		dummyDevice.lstmodSASlList.addElement(this);

		// Table
		int i;
		// Table columns: 0 this, 1 a blank, 2 id string, 3 status, 4 max ME count, 5 DAS size; a
		// matching row gets columns 3 to 5 rewritten.
		for (i = 0; i < dummyDevice.tabmodSAS.getRowCount(); i++) {
			String rowSASId = (String) dummyDevice.tabmodSAS.getValueAt(i, 2);

			if (rowSASId.equals(this.getRealSAS().getSASIdString())) {
				dummyDevice.tabmodSAS.setValueAt(String.valueOf(getStatusString()), i, 3);
				dummyDevice.tabmodSAS.setValueAt(String.valueOf(getRealSAS().getMaxMECount()), i, 4);
				dummyDevice.tabmodSAS.setValueAt(String.valueOf(getRealSAS().getDASsize()), i, 5);
				break;
			}
		}
		
		// i reaches the row count only when no row has this id, and then a new row is appended at
		// the end.
		if (i == dummyDevice.tabmodSAS.getRowCount()) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(" ");
			rowData.addElement(this.getRealSAS().getSASIdString());
			rowData.addElement(String.valueOf(getStatusString()));
			rowData.addElement(String.valueOf(getRealSAS().getMaxMECount()));
			rowData.addElement(String.valueOf(getRealSAS().getDASsize()));
			
			dummyDevice.tabmodSAS.insertRow(i, rowData);
		}
	}

	public void setRealSAS(SAS realSAS) {
		this.realSAS = realSAS;
	}

	/**
	 * Each call asks the device for the current SAS object by uid. On any exception or a null
	 * result it falls back to the stored realSAS, so successive calls may return different
	 * instances.
	 */
	public SAS getRealSAS() {
		SAS tmp = null;
		
		try {
			tmp = realSAS.device.getSASObject(realSAS.getSASUid());
		} catch(Exception ee) {
		}

		return tmp != null ? tmp : this.realSAS;
	}
}
