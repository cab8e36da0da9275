/*
 * Wraps a device-side SMS object and mirrors it into the owning DummyDevice's models: the SMS list
 * model, the SMS table and the copy-SMS table. The constructor polls the device until the creation
 * state leaves 0, optionally builds table rows through initModels, and then registers itself in
 * dummyDevice.SMSs. Every relationship query (pair, source or destination role, BAT, BAS) rescans
 * the device's maps on each call instead of caching results. getRealSMS fetches the current SMS
 * object from the device on each call, so reads after a refresh see new data. update refreshes and
 * rebuilds rows; delMe deletes on the device and then removes the list entry and table row.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.SMS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import ndmp.data.Schedule;

public class DummySMS {
	DummyDevice dummyDevice;
	/**
	 * When true, update returns at once without refreshing or rebuilding rows; this class never
	 * assigns it.
	 */
	boolean dummyMode;

	private SMS realSMS;
	/**
	 * Set before the device delete in delMe and reset to false only if that delete throws, so it
	 * stays true after a successful delete.
	 */
	public boolean deleting = false;
	public boolean srcCreatingSMP = false;
	ArrayList colors = new ArrayList(MyColorTool.getColorList(32).values());
	/**
	 * Result codes returned by canDoOp.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_IS_SYNCING = 1;
	public static final int STATUS_SMP_SYSTEM_LIMIT = 2;
	public static final int STATUS_SRC_TO_DEST_LIMIT = 3;
	public static final int STATUS_DEST_NOT_SPLIT = 4;

	public DummySMS(DummyDevice dummyDevice, SMS realSMS, boolean initModel) throws AgentException, EIException, Exception {
		this.dummyDevice = dummyDevice;
		this.setRealSMS(realSMS);

		// poll until the SMS creation has finished, showing progress
		int percent = 0;
		// Each pass sleeps 500 ms and refreshes the device data, so the next getRealSMS call sees
		// the updated creation state and percentage.
		while(getRealSMS().getCreateDeletState() == 0) {
			percent = getRealSMS().getCompletePercentage();
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS")+" ("+percent+"%)");
			System.out.println("polling sms creation ..."+percent);
			try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}

			getRealSMS().device.refreshEIObjectData(realSMS);
		}
		// percent stays 0 when the SMS was already created and the loop never ran, so the 100%
		// message only follows real polling.
		if(percent!=0) {
			dummyDevice.mainFrame.m_freezeDlg.setMsg(dummyDevice.mainFrame.getProperty("operateSnapShot_creatingSMS")+" (100%)");
		}

		if(initModel) initModels();

		// The key is the lowercase hex UID, e.g. UID 255 gives "ff".
		dummyDevice.SMSs.put(Long.toHexString(getRealSMS().getSMSUid()), this);
	}
	/**
	 * Creates the SMS on the device, addressed by logical drive id and partition index, then wraps
	 * it with table rows built.
	 */
	public static DummySMS create(long SASUid, int ldID, int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt, DummyDevice dummyDevice) throws AgentException, EIException, Exception {
		return new DummySMS(dummyDevice, dummyDevice.realDevice.createAndGetSMS(SASUid, ldID,partIdx,dataBlkIndex, numOfVBUT, maxOfVlt), true);
	}
	/**
	 * Same as the other factory, but the location is given by a media id.
	 */
	public static DummySMS create(long SASUid, long mediaID, int dataBlkIndex, int numOfVBUT, int maxOfVlt, DummyDevice dummyDevice) throws AgentException, EIException, Exception {
		return new DummySMS(dummyDevice, dummyDevice.realDevice.createAndGetSMS(SASUid, mediaID, dataBlkIndex, numOfVBUT, maxOfVlt), true);
	}

	/**
	 * True only when this SMS belongs to a pair and the device returns a volume-copy schedule for
	 * that pair's UID.
	 */
	public boolean isSMPScheduled() {
		DummySMP smp = null;
		Schedule sche = null;
		if((smp=getSMP())!=null && (sche=dummyDevice.isSMPVolumeCopySchedule(smp.getRealSMP().getSMPUid()))!=null ) {
				return true;
		}
		return false;
	}
	/**
	 * Resolves the SMS's volume id through getLdLv(int); an LD is checked by its own flag and an
	 * LV by its real LV, and an unknown id gives false.
	 */
	public boolean isLDLVShutdown() {
		Object smsVol;
		if((smsVol=getLdLv(getRealSMS().getLdLvId()))!=null) {
			if(smsVol instanceof DummyLD) {
				DummyLD ld = (DummyLD)smsVol;
				if(ld.isShutdown()) return true;
			} else if(smsVol instanceof DummyLV) {
				DummyLV lv = (DummyLV)smsVol;
				if(lv.getRealLV().isShutdown()) return true;
			}
		}
		return false;
	}
	/**
	 * LDs are searched before LVs, so an id present in both maps returns the LD; null when neither
	 * matches.
	 */
	public Object getLdLv(int LdLvId) {
		Object rc=null;
		Iterator i=dummyDevice.LDs.values().iterator();
		DummyLD ld;
		while(i.hasNext()){
			ld = (DummyLD)i.next();
			if(ld.getId()==LdLvId) {
				rc = (Object)ld;
				break;
			}
		}
		if(rc==null) {
			i = dummyDevice.LVs.values().iterator();
			DummyLV lv;
			while(i.hasNext()){
				lv = (DummyLV)i.next();
				if(lv.getId()==LdLvId) {
					rc = (Object)lv;
					break;
				}
			}
		}
		return rc;
	}
	/**
	 * Column 2 of the SMS table holds the SMS id. The row is kept and refreshed when this SMS is
	 * the source of a pair, or the destination of a pair whose source SMS the device does not
	 * know, and no source BAT is linked; otherwise the matching row is removed.
	 */
	public void initModels() {
		boolean foundTable = false;
		if(!dummyDevice.lstmodSMSAll.contains(this)) dummyDevice.lstmodSMSAll.addElement(this);
		int i=0;
		while(i<dummyDevice.tabmodSMS.getRowCount()) {
			String rowSMSId = (String)dummyDevice.tabmodSMS.getValueAt(i,2);
			if(rowSMSId.equals(getRealSMS().getSMSIdString())){
				if((dummyDevice.isSrcSMSOfSMP(getRealSMS().getSMSUid())||((getSMP()!=null)&&dummyDevice.isDestSMSOfSMP(getRealSMS().getSMSUid())&&dummyDevice.getSMS(getSMP().getRealSMP().getSrcSMSUid())==null)) && getSrcBAT()==null) {
					dummyDevice.tabmodSMS.setValueAt(getRealSMS().getLdLvIdString(), i, 3);
					dummyDevice.tabmodSMS.setValueAt((getRealSMS().getPartitionIndex()!=-1?String.valueOf(getRealSMS().getPartitionIndex()):"N/A"), i, 4);
					dummyDevice.tabmodSMS.setValueAt(getRealSMS().getSASIdString(), i, 5);
					foundTable = true;
				} else {
					dummyDevice.tabmodSMS.removeRow(i);
				}
				break;
			} else i++;
		}
		// i equals the row count only when the scan found no matching row, because both branches
		// above break with i still pointing at that row.
		if(i==dummyDevice.tabmodSMS.getRowCount() && (dummyDevice.isSrcSMSOfSMP(getRealSMS().getSMSUid())||((getSMP()!=null)&&dummyDevice.isDestSMSOfSMP(getRealSMS().getSMSUid())&&dummyDevice.getSMS(getSMP().getRealSMP().getSrcSMSUid())==null)) && getSrcBAT() == null) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(" ");
			rowData.addElement(getRealSMS().getSMSIdString());
			rowData.addElement(getRealSMS().getLdLvIdString()); 
			rowData.addElement(getRealSMS().getPartitionIndex()!=-1?String.valueOf(getRealSMS().getPartitionIndex()):"N/A");
			rowData.addElement(getRealSMS().getSASIdString());
	
			dummyDevice.tabmodSMS.insertRow(i, rowData);
			foundTable = true;
		}

		// Column 5 of the copy table holds the SMS id. A row qualifies when this SMS is the
		// destination of a pair with a known source, the pair disables update tracking or has a
		// schedule, and there is neither a BAS nor a source BAT.
		int j;
		for(j=0; j<dummyDevice.tabmodCopySMS.getRowCount(); j++) {
			try{
			String rowSMSId = (String)dummyDevice.tabmodCopySMS.getValueAt(j, 5);
			if(rowSMSId.equals(getRealSMS().getSMSIdString())){
				if(dummyDevice.isDestSMSOfSMP(getRealSMS().getSMSUid()) && getSMP()!=null && getSMP().getSrcSMS()!=null && (getSMP().getRealSMP().disableUpdateTracking()||isSMPScheduled()) && getBAS()==null && getSrcBAT()==null) {
					dummyDevice.tabmodCopySMS.setValueAt(this.getSMP().getRealSMP().getName(), j, 2);
					dummyDevice.tabmodCopySMS.setValueAt(Long.toHexString(this.getSMP().getSrcSMS().getRealSMS().getSMSUid()).toUpperCase(), j, 3);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 4);
					dummyDevice.tabmodCopySMS.setValueAt(getRealSMS().getLdLvIdString(), j, 6);
					dummyDevice.tabmodCopySMS.setValueAt((getRealSMS().getPartitionIndex()!=-1?String.valueOf(getRealSMS().getPartitionIndex()):"N/A"), j, 7);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 8);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 9);
					dummyDevice.tabmodCopySMS.setValueAt(" ", j, 10);
	
					foundTable = true;
				} else {
					dummyDevice.tabmodCopySMS.removeRow(j);
				}
				break;
			}} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(j==dummyDevice.tabmodCopySMS.getRowCount() && dummyDevice.isDestSMSOfSMP(getRealSMS().getSMSUid()) && getSMP()!=null && getSMP().getSrcSMS()!=null && (getSMP().getRealSMP().disableUpdateTracking()||isSMPScheduled()) && getBAS()==null && getSrcBAT()==null) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(" ");
			rowData.addElement(this.getSMP().getRealSMP().getName());
			// The source UID is shown as uppercase hex, e.g. 255 gives "FF".
			rowData.addElement(Long.toHexString(this.getSMP().getSrcSMS().getRealSMS().getSMSUid()).toUpperCase());
			rowData.addElement(getRealSMS().getSMSIdString());
			// Column 5 holds the SMS id that the copy-table scan above matches.
			rowData.addElement(getRealSMS().getSMSIdString());
			rowData.addElement(getRealSMS().getLdLvIdString());
			rowData.addElement(getRealSMS().getPartitionIndex()!=-1?String.valueOf(getRealSMS().getPartitionIndex()):"N/A");
			rowData.addElement(" ");
			rowData.addElement(" ");
			rowData.addElement(" ");
	
			dummyDevice.tabmodCopySMS.insertRow(j, rowData);
			foundTable = true;
		}
		// Fallback for an SMS with no pair and no source BAT that got no row in either table: e.g.
		// a matched row just removed leaves foundTable false, so a plain row is appended at the
		// end.
		if(!foundTable && getSMP()==null && getSrcBAT()==null) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(" ");
			rowData.addElement(getRealSMS().getSMSIdString());
			rowData.addElement(getRealSMS().getLdLvIdString());
			rowData.addElement( (getRealSMS().getPartitionIndex()!=-1)?new Integer(getRealSMS().getPartitionIndex()):new String("N/A") );
			rowData.addElement(getRealSMS().getSASIdString());
	
			dummyDevice.tabmodSMS.insertRow(dummyDevice.tabmodSMS.getRowCount(), rowData);
			foundTable = true;
		}
		// Both tables are refreshed once, after all row changes.
		try{
			dummyDevice.tabmodSMS.fireTableDataChanged();
			dummyDevice.tabmodCopySMS.fireTableDataChanged();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refreshes this SMS from the device, then rebuilds its rows so they reflect the new pair and
	 * BAT state.
	 */
	public DummySMS update() throws AgentException, EIException, Exception {
		if(dummyMode) return this;

		getRealSMS().device.refreshEIObjectData(getRealSMS());
		initModels(); 
		return this;
	}
	/**
	 * The device delete happens first; if it throws, the models are left unchanged. Afterwards
	 * only the first SMS table row whose column 0 is this object is removed; the copy table is not
	 * touched here.
	 */
	public void delMe() throws AgentException, EIException{
		deleting = true;
		try{
		getRealSMS().delMe();
		} catch(AgentException e){deleting=false;throw e;}
		catch(EIException e){deleting=false;throw e;}

		dummyDevice.lstmodSMSAll.removeElement(this);

		for(int i=0;i<dummyDevice.tabmodSMS.getRowCount(); i++){
			DummySMS dSMS = (DummySMS)dummyDevice.tabmodSMS.getValueAt(i,0);
			if(dSMS.equals(this)){ dummyDevice.tabmodSMS.removeRow(i); break;}
		}
	}
	/**
	 * Compares this SMS's UID with the destination UID of every pair on the device.
	 */
	public boolean isDestSMS(){
		Iterator i = dummyDevice.SMPs.values().iterator();
		DummySMP smp;
		while(i.hasNext()){
			smp = (DummySMP)i.next();
			if(smp.getRealSMP().getDstSMSUid() == getRealSMS().getSMSUid()){
				return true;
			}
		}
		return false;
	}
	/**
	 * Compares this SMS's UID with the source UID of every pair on the device.
	 */
	public boolean isSrcSMS(){
		Iterator i = dummyDevice.SMPs.values().iterator();
		DummySMP smp;
		while(i.hasNext()){
			smp = (DummySMP)i.next();
			if(smp.getRealSMP().getSrcSMSUid() == getRealSMS().getSMSUid()){
				return true;
			}
		}
		return false;
	}
	/**
	 * A destination SMS returns its own BAS. Otherwise the result is the pair destination's BAS,
	 * but only when the BAT named by this SMS's affiliated logical media id belongs to that BAS.
	 */
	public DummyBAS getBAS(){
		DummyBAS ret=null;
		DummySMS dest=null;
		DummySMP smp=null;
		if(isDestSMS()){
			ret = getDestBAS();
		} else{
			DummyBAS bas=null;
			DummyBAT bat=null;
			if((smp=getSMP())!=null && ((dest=smp.getDestSMS())!=null) && ((bas=dest.getDestBAS())!=null) && (bat=dummyDevice.getBAT(getRealSMS().getAffLogicalMediaId()))!=null && (bas.getBelongBAT().contains(bat)) ) ret = dest.getDestBAS();
		}
		return ret;
	}
	/**
	 * Looks up the BAS by this SMS's LD/LV id and partition index; null for any SMS that is not a
	 * pair destination.
	 */
	public DummyBAS getDestBAS(){
		DummyBAS ret=null;
		if(isDestSMS()){
			DummyBAS tmp=null;
			if((tmp=dummyDevice.getBASByLdLvIdPartIndex(getRealSMS().getLdLvId(), getRealSMS().getPartitionIndex()))!=null)
				ret = tmp;
		}
		return ret;
	}
	/**
	 * Matches a BAT whose UID equals this SMS's affiliated logical media id; null when none does.
	 */
	public DummyBAT getSrcBAT(){
		DummyBAT ret=null;
		Iterator i = dummyDevice.BATs.values().iterator();
		while(i.hasNext()){
			DummyBAT bat = (DummyBAT)i.next();
			if(bat.getRealBAT().getBATUid() == getRealSMS().getAffLogicalMediaId()){
				ret = bat; break;
			}
		}
		return ret;
	}
	/**
	 * The per-source limit of 8 pairs is checked before the system limit of 16, e.g. a source with
	 * 8 pairs returns STATUS_SRC_TO_DEST_LIMIT even if the system also has 16. Unknown operations
	 * return STATUS_OK.
	 */
	public int canDoOp(String op, int mirror_copy) {
		if(op.equalsIgnoreCase("createPairAndSync")) {
			ArrayList smps = srcGetSMPs();
			if(smps.size() >= 8) {
				return STATUS_SRC_TO_DEST_LIMIT;
			} else {
				if(dummyDevice.SMPs.size() >= 16) {
					return STATUS_SMP_SYSTEM_LIMIT;
				}
			}
		} else if(op.equalsIgnoreCase("map")) {
			DummySMP smp = null;
			if((smp=getSMP())!=null && isDestSMS() && !smp.getRealSMP().isVolSplit()) {
				return STATUS_DEST_NOT_SPLIT;
			}
		}
		return STATUS_OK;
	}

	/**
	 * Same LD-before-LV order as getLdLv(int), but through the device's own lookups.
	 */
	public Object getLdLv() {
		Object ret=null;
		ret = dummyDevice.getLd(getRealSMS().getLdLvId());
		if(ret==null)
			ret = dummyDevice.getLv(getRealSMS().getLdLvId());
		return ret;
	}
	/**
	 * Returns an empty list when this SMS is not the source of any pair.
	 */
	public ArrayList srcGetSMPs(){
		ArrayList ret = new ArrayList();
		if(isSrcSMS()){
			Iterator i = dummyDevice.SMPs.values().iterator();
			while(i.hasNext()){
				DummySMP dSMP = (DummySMP)i.next();
				if(dSMP.getRealSMP().getSrcSMSUid() == getRealSMS().getSMSUid()){
					ret.add(dSMP);
				}
			}
			return ret;
		}
		return ret;
	}
	/**
	 * Returns the first pair, in map iteration order, in which this SMS is either source or
	 * destination.
	 */
	public DummySMP getSMP(){
		DummySMP ret=null;
		Iterator i = dummyDevice.SMPs.values().iterator();
		while(i.hasNext()){
			DummySMP dSMP = (DummySMP)i.next();
			if( (dSMP.getRealSMP().getSrcSMSUid() == getRealSMS().getSMSUid()) || dSMP.getRealSMP().getDstSMSUid() == getRealSMS().getSMSUid()){
				ret = dSMP;
				break;
			}
		}
		return ret;
	}
	public ArrayList getSrcSMSs() {
		return dummyDevice.getSrcSMSList(getRealSMS().getSMSUid());
	}
	public ArrayList getDestSMSs() {
		return dummyDevice.getDestSMSList(getRealSMS().getSMSUid());
	}
	public DummySAS getSAS(){
		return dummyDevice.getSAS(getRealSMS().getSASUid());
	}
	/**
	 * Online or offline is always added; mount states outside 0 to 3 add nothing. Each part ends
	 * with ", ", so the result keeps a trailing separator.
	 */
	public String getStatusString() {
		String ret = "";
		if(getRealSMS().isOnline())
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOnline")+", ");
		else
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusOffline")+", ");
		if(getRealSMS().getMountState()==0)
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusCreating")+", ");
		else if(getRealSMS().getMountState()==1)
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusSucceded")+", ");
		else if(getRealSMS().getMountState()==2)
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusFailed")+", ");
		else if(getRealSMS().getMountState()==3)
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusDataMaybeSuspect")+", ");

		if(getRealSMS().isInconsistencies())
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistencies")+", ");
		if(getRealSMS().isRecoveredButDataSuspected())
			ret += (dummyDevice.mainFrame.getProperty("configSnapshot_smsStatusInconsistenciesRecovered")+", ");

		return ret;
	}
	/**
	 * Each entry is int[4]: channel physical number, SCSI id, LUN number, and filter index or -1
	 * for a plain mapped LUN.
	 */
	public Vector getLunMap() {
		Vector mapTo = new Vector();
		DummySCSIID scsi;
		DummyLun lun;

		Iterator chls = dummyDevice.HCs.entrySet().iterator();
		while(chls.hasNext()) {
			Map.Entry e = (Map.Entry)chls.next();
			DummyChannel chl = (DummyChannel)e.getValue();
			if(chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) continue;
			DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()]; 
			DummySCSIID[] sids = new DummySCSIID [chl.sscsiid.size()];

			chl.pscsiid.values().toArray(pids);
			chl.sscsiid.values().toArray(sids);

			for(int j=0; j<(chl.pscsiid.size()+chl.sscsiid.size()); j++) {
				// Primary ids come first, then secondary ids, e.g. with 2 primary and 3 secondary
				// ids, j=3 selects sids[1].
				scsi= ( j<chl.pscsiid.size() ? pids[j] : sids[j-chl.pscsiid.size()] );
				// The LUN range runs from lowlun to maxlun inclusive.
				for(int i=DummySCSIID.lowlun; i<=DummySCSIID.maxlun; i++) {
					lun = scsi.dummylun[i];
					if(lun.mapped) {
						if(lun.extended) {
							int fIdx=0;
							for(Iterator filters=lun.Filters.iterator(); filters.hasNext(); ) {
								DummyFilter filter = (DummyFilter)filters.next();
								// With no partition (index -1), a filter matches on its snapshot
								// volume id. Otherwise the LD or LV id and partition must match
								// and the filter's snapshot volume must not be a BAT.
								if(getRealSMS().getPartitionIndex()==-1) {
									if(getRealSMS().getAffLogicalMediaId()==filter.snapshotLVolId ) {
										int[] data = new int[4];
										data[0]=chl.getChannelPhysicalNum(); data[1]=scsi.scsiid; data[2]=lun.lunno; data[3]=fIdx;
										mapTo.add(data);
									}
								} else if((filter.logicalDriveId==getRealSMS().getLdLvId() || filter.logicalVolumeId==getRealSMS().getLdLvId()) && filter.partitionNo == getRealSMS().getPartitionIndex() && dummyDevice.mainFrame.getCurrentDevice().getBAT(filter.snapshotLVolId)==null) {
									int[] data = new int[4];
									data[0]=chl.getChannelPhysicalNum(); data[1]=scsi.scsiid; data[2]=lun.lunno; data[3]=fIdx;
									mapTo.add(data);
								}
								// fIdx counts every filter, matched or not, so it records the
								// filter's position in the LUN's list.
								fIdx++;
							}
						} else if((lun.logicalDriveID==getRealSMS().getLdLvId() || lun.logicalVolumeID==getRealSMS().getLdLvId()) && lun.partitionno == getRealSMS().getPartitionIndex()) {
							int[] data = new int[4];
							data[0]=chl.getChannelPhysicalNum(); data[1]=scsi.scsiid; data[2]=lun.lunno; data[3]=-1;
							mapTo.add(data);
						}
					}
				}
			}//===============scsi loop end========================
		}//===============chl loop end========================
		return mapTo;
	}
	public void setRealSMS(SMS realSMS) {
		this.realSMS = realSMS;
	}
	/**
	 * A failed or null lookup falls back to the stored reference; the stored reference itself is
	 * never replaced here.
	 */
	public SMS getRealSMS() {
		SMS tmp=null;
		try{ tmp = realSMS.device.getSMSObject(realSMS.getSMSUid());}catch(Exception e){}
		return (tmp==null)?realSMS: tmp;
	}
}
