package jalterix;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

/**
 * Caches controller objects in dataManager under manager type codes: 11 disks, 20 SAS, 21 SAS
 * media extents, 22 BAS, 23 BAT, 31 SMS, 32 SMP. The methods that change these lists are
 * synchronized on the device.
 */
public class Device implements Cloneable {

	public boolean supportSnapshot = false; 
	public int type, objInterfaceIdCode = -1; 
	CreateDataServiceCmd dcmd; 
	public int deviceID;
	Agent agent; 
	public DataManager dataManager = new DataManager(); 

	/**
	 * Orders BATs by BAT index and media extents by their index within the SAS. Any other pairing
	 * compares equal, and Collections.sort is stable, so such pairs keep their order.
	 */
	class DataServiceComparator implements Comparator
	{
		String physical; 
		
		public DataServiceComparator()
					{ }
		
		public int compare(Object arg0, Object arg1) { 
			if(arg0 instanceof BAT && arg1 instanceof BAT)
				return ((BAT)arg0).getIndexOfBAT() - ((BAT)arg1).getIndexOfBAT(); 
			else if(arg0 instanceof SASMediaExtent && arg1 instanceof SASMediaExtent)
				return ((SASMediaExtent)arg0).getMediaExtentIndexInSAS() - ((SASMediaExtent)arg1).getMediaExtentIndexInSAS();
			else return 0;
		}

		public boolean equals(Object o) { 
			throw new UnsupportedOperationException("Method equals() not yet implemented.");
		}
	}
	
	/**
	 * Fetches one object type page by page and stores each run of same-typed objects under its
	 * manager type. Any other dataManagerType fails with status 2006.
	 */
	public synchronized void updateDataManager_Batch(int dataManagerType)
			throws AgentException, EIException {
		int objectType;
		int subObjectType;

		switch (dataManagerType) {
		case 11:
			objectType = 5;
			subObjectType = 0;
			break; 
		case 20:
			objectType = 10;
			subObjectType = 1;
			break;
		case 21:
			objectType = 10;
			subObjectType = 2;
			break;
		case 22:
			objectType = 10;
			subObjectType = 17;
			break;
		case 23:
			objectType = 10;
			subObjectType = 18;
			break;
		case 31:
			objectType = 10;
			subObjectType = 33;
			break;
		case 32:
			objectType = 10;
			subObjectType = 34;
			break;
		case 45: 
			objectType = 10;
			subObjectType = 0;
			break; 
		default:
			throw new AgentException(2006, "NOT supported type");
		}

		// Reply layout: total count at bytes 2-3, returned count at 6-7, sequence number at 8-11,
		// first object at 24.
		byte[] outputData = new byte[4096];
		byte[] data = new byte[2];
		int totalObjectCount = -1;
		int objectOffset = 0;
		int resultOffset = 0;
		byte[][] resultEIObj = (byte[][]) null;
		int seq = -1;
		int oldType = -1;
		ArrayList list = null;

		do {
			
			// The request carries only the 2-byte offset of the first object wanted.
			Tool.setValue(data, objectOffset, 0, 2);
			try {
				agent.BatchEIObj(objectType, subObjectType, data, outputData, deviceID);
			} catch (AgentException ex) {
				// status 355: wait briefly and start over from the first object
				if (ex.status == 355) { 
					try {
						Thread.currentThread();
						Thread.sleep(100L);
					} catch (Exception ee) {
					} 
					objectOffset = 0;
					totalObjectCount = -1;
					seq = -1;
					continue;
				}
				throw ex; 
			}
			
			if (totalObjectCount == -1) {
				// The total is read only from the first page of a pass.
				totalObjectCount = Tool.getInt(outputData, 2, 2);
			}
			
			// a changed sequence number means the object list changed meanwhile
			if (seq == -1) {
				seq = Tool.getInt(outputData, 8, 4);
			} else {
				int nseq = Tool.getInt(outputData, 8, 4);
				if (nseq != seq) { 
					objectOffset = 0;
					totalObjectCount = -1;
					seq = -1;
					continue;
				}
			}
			
			int returnObjCount = Tool.getInt(outputData, 6, 2);
			int dataOffset = 24;
			
			for (int i = 0; i < returnObjCount; i++) {
				int managerType = -1;
				// Each object has a 16-byte header (type, subtype, 2-byte size) followed by its
				// payload. For example, a 40-byte object at offset 24 puts the next one at 24 + 40
				// + 16 = 80.
				int type = Tool.getInt(outputData, dataOffset, 1);
				int subtype = Tool.getInt(outputData, dataOffset + 1, 1);
				int objSize = Tool.getInt(outputData, dataOffset + 2, 2);
				Object obj = null;

				if(type == 5) { 
					managerType = 11;
					obj = new Disk(Tool.getByte(outputData,
							dataOffset + 16, objSize),this); }
				else if (type == 10) {
					if (subtype == 1) { 
						managerType = 20;
						obj = new SAS(Tool.getByte(outputData,
								dataOffset + 16, objSize),this);
					} else if (subtype == 2) { 
						managerType = 21;
						obj = new SASMediaExtent(Tool.getByte(outputData,
								dataOffset + 16, objSize),this); 
					} else if (subtype == 17) { 
						managerType = 22;
						obj = new BAS(Tool.getByte(outputData, dataOffset
								+ 16, objSize), 0L,this); 
					} else if (subtype == 18) { 
						managerType = 23;
						obj = new BAT(Tool.getByte(outputData, dataOffset
								+ 16, objSize),this); 
					} else if (subtype == 33) { 
						managerType = 31;
						obj = new SMS(Tool.getByte(outputData, dataOffset
								+ 16, objSize), 0L, this); 
					} else if (subtype == 34) { 
						managerType = 32;
						obj = new SMP(Tool.getByte(outputData, dataOffset
								+ 16, objSize),this); 
					}}

				// A change of type closes the current list and stores it. Runs of the same type
				// across pages keep filling one list.
				if (oldType == -1) {
					list = new ArrayList(); 
				} else if (oldType != managerType) {
					dataManager.addData(oldType, list);
					list = new ArrayList(); 
				}
				oldType = managerType;
				list.add(obj);
				dataOffset = dataOffset + objSize + 16;
			}
			objectOffset += returnObjCount;
			
		} while (objectOffset < totalObjectCount);
		// Stores the last open run, which the loop itself never closes.
		if (oldType != -1) {
			dataManager.addData(oldType, list);
		}
	}

	/**
	 * Empties or creates lists 20, 21, 22 and 23 before the snapshot check, so they end up empty
	 * even when that check throws.
	 */
	public synchronized void initAllSASAndBASAndBAT() throws AgentException, EIException {
		byte[] out = new byte[104]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SAS sas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long sasId = 0L; 
		ArrayList SASs = dataManager.getEIObjects(20);

		if (SASs == null) {
			SASs = new ArrayList();
			dataManager.addData(20, SASs);
		} else {
			SASs.clear();
		}

		ArrayList BASs = dataManager.getEIObjects(22);
		if (BASs == null) {
			BASs = new ArrayList();
			dataManager.addData(22, BASs);
		} else {
			BASs.clear();
		}

		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		if (SAS_MEs == null) {
			SAS_MEs = new ArrayList();
			dataManager.addData(21, SAS_MEs);
		} else {
			SAS_MEs.clear();
		}

		ArrayList BATs = dataManager.getEIObjects(23);

		if (BATs == null) {
			BATs = new ArrayList();
			dataManager.addData(23, BATs);
		} else {
			BATs.clear();
		}

		if (!supportSnapshot) {
			throw new EIException(-1, "Snapshot not supported");
		}
		
		// Get-next walk: each request passes the uid of the last SAS returned, starting from 0.
		// Bytes 6-7 of the reply are 0 while more may follow and 1 when none was returned.
		while (addiStatus == 0) 
		{
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 1, sasId, -1L, -1L, -1L), out);
			// Drops the 16-byte reply header. The object payload starts a further 8 bytes in.
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8); 
				sas = new SAS(rawData,this); 
				SASs.add(sas); 
				sasId = sas.getSASUid(); 
				// Same as "offline or state != 2": extents are skipped only for an online SAS in
				// state 2.
				if ((!sas.isOnline()) || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2)))
					initAllMediaExtents(sasId); 
				initAllBAS(sasId);
			}
		}
	}

	public synchronized void initAllSASs() throws AgentException, EIException {
		if (!supportSnapshot) {
			throw new EIException(-1, "Snapshot not supported");
		}
		
			// refreshAllSASs always leaves a list under 20, so tmpSASs below is not null.
			refreshAllSASs(); 
		
			ArrayList tmpSASs = dataManager.getEIObjects(20);
			ArrayList SAS_MEs = dataManager.getEIObjects(21);

			if (SAS_MEs == null) {
				SAS_MEs = new ArrayList();
				dataManager.addData(21, SAS_MEs);
			} else {
				SAS_MEs.clear();
			}
		
			for (int i = 0; i < tmpSASs.size(); i++) {
				SAS sas = (SAS) tmpSASs.get(i);
				Tool.printDebugMsg("sas.isOnline() "+sas.isOnline()+", sas.getCreateDeleteState() "+sas.getCreateDeleteState());
				if ((!sas.isOnline()) || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2))) {
					Tool.printDebugMsg("initAllMediaExtents");
					initAllMediaExtents(sas.getSASUid());
				}
			}	
				Tool.printDebugMsg("MEs "+(new ArrayList(dataManager.getEIObjects(21))));
	}

	/**
	 * Re-reads every SAS and merges the result into list 20 by uid. It then drops dependent
	 * objects whose SAS is gone.
	 */
	public synchronized void refreshAllSASs() throws AgentException, EIException {
		byte[] out = new byte[104]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SAS sas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long sasId = 0L; 
		HashMap tmp = new HashMap(); 
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 1, sasId, -1L, -1L, -1L), out);
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) { 
				byte[] rawData = Tool.shiftByte(output, 8); 
				sas = new SAS(rawData,this);
				tmp.put(sas.getSASUid(), sas); 
				sasId = sas.getSASUid(); 
			}
		}

		ArrayList SASs = dataManager.getEIObjects(20);

		// Objects already cached stay as the same instances and only take the new source. This
		// keeps references held elsewhere current.
		if (SASs != null) {
			Iterator newSasIter = tmp.values().iterator(); 
			while (newSasIter.hasNext()) { 
				SAS newsas = (SAS) newSasIter.next();
				if (!SASs.contains(newsas))
					SASs.add(newsas);
			} 
			Iterator oldSasIter = SASs.iterator(); 
			while (oldSasIter.hasNext()) { 
				SAS oldsas = (SAS) oldSasIter.next();
				SAS newsas = (SAS) tmp.get(oldsas.getSASUid());
				if (newsas != null) { 
					oldsas.source = newsas.source; 
					oldsas.mapping(true); 
				} 
			}
			
			// Requires lists 21, 22, 23, 31 and 32 to exist whenever list 20 does, or these clones
			// throw. The lists are replaced by copies rather than edited in place.
			ArrayList tmp2 = (ArrayList) SASs.clone(); 
			ArrayList tmpmes = (ArrayList) dataManager.getEIObjects(21).clone(); 
			ArrayList tmpbas = (ArrayList) dataManager.getEIObjects(22).clone(); 
			ArrayList tmpbat = (ArrayList) dataManager.getEIObjects(23).clone();
			ArrayList tmpsms = (ArrayList) dataManager.getEIObjects(31).clone();
			ArrayList tmpsmp = (ArrayList) dataManager.getEIObjects(32).clone();
			Iterator tmpSasIter = tmp2.iterator(); 
			while (tmpSasIter.hasNext()) { 
				SAS sass = (SAS) tmpSasIter.next(); 
				SAS newsas = (SAS) tmp.get(sass.getSASUid()); 
				if (newsas == null) {
					tmpSasIter.remove(); 
				}
			} 
			// Stored before the checks below, which look up each owner by SAS uid.
			dataManager.addData(20, tmp2);
			
			// drop objects whose SAS no longer exists
			boolean remove = false; 
			Iterator meIter = tmpmes.iterator(); 
			while (meIter.hasNext()) { 
				SASMediaExtent me = (SASMediaExtent) meIter.next();
				if (getSASObject(me.getSASUid()) == null) { 
					meIter.remove(); 
					remove = true; 
				} 
			} if (remove){
				dataManager.addData(21, tmpmes);
			}
			remove = false;
			Iterator basIter = tmpbas.iterator(); 
			while (basIter.hasNext()) { 
				BAS bas = (BAS) basIter.next(); 
				if (getSASObject(bas.getSASUid()) == null) { 
					basIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(22, tmpbas);
			}
			remove = false;
			Iterator batIter = tmpbat.iterator(); 
			while (batIter.hasNext()) { 
				BAT bat = (BAT) batIter.next(); 
				if (getSASObject(bat.getSASUid()) == null) { 
					batIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(23, tmpbat);
			}
			remove = false;
			Iterator smsIter = tmpsms.iterator(); 
			while (smsIter.hasNext()) { 
				SMS sms = (SMS) smsIter.next(); 
				if (getSASObject(sms.getSASUid()) == null) { 
					smsIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(31, tmpsms);
			}
			remove = false; 
			Iterator smpIter = tmpsmp.iterator(); 
			while (smpIter.hasNext()) { 
				SMP smp = (SMP) smpIter.next(); 
				if (getSASObject(smp.getSASUid()) == null) { 
					smpIter.remove(); 
					remove = true; 
				} 
			} if (remove)
				dataManager.addData(32, tmpsmp);
		}
		else {
			SASs = new ArrayList();
			dataManager.addData(20, SASs);
		}
	}

	/**
	 * Requires list 20 to exist. This method is not synchronized itself; each refreshMediaExtents
	 * call is.
	 */
	public void refreahAllMediaExtents()
			throws AgentException, EIException {
		dataManager.getEIObjects(21);
		ArrayList SASs = dataManager.getEIObjects(20);
		Iterator i = SASs.iterator();
		while (i.hasNext()) {
			SAS sas = (SAS) i.next();
			if (!sas.isOnline() || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2)))
				refreshMediaExtents(sas.getSASUid());
		}
	}

	/**
	 * Merges the media extents of one SAS into list 21. Extents of other SASs are left as they
	 * are.
	 */
	public synchronized void refreshMediaExtents(long SASUid)
			throws AgentException, EIException {
		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		byte[] out = new byte[144]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SASMediaExtent extent = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long MEUid = 0L; 

		if (SAS_MEs == null) {
			SAS_MEs = new ArrayList();
			dataManager.addData(21, SAS_MEs); 
		}

		HashMap tmp = new HashMap();
		// Get-next walk over extent uids within this SAS, starting from 0. The reply buffer is
		// larger than the SAS walk's.
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 2, SASUid, MEUid, -1L, -1L), out);
			output = Tool.shiftByte(out, 16); 
			Tool.printHexBytes(output, "refreshMediaExtents SAS " + SASUid);
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8); 
				extent = new SASMediaExtent(rawData, this); 
				tmp.put(extent.getMediaExtentUid(), extent); 
				MEUid = extent.getMediaExtentUid();
				Tool.printDebugMsg("SAS " + SASUid + ", MEUid " + MEUid+ ", addiStatus "+ addiStatus);
				}
			}

		Iterator newMeIter = tmp.values().iterator(); 
		while (newMeIter.hasNext()) {
			SASMediaExtent newme = (SASMediaExtent) newMeIter.next(); 
			if (!SAS_MEs.contains(newme))
				SAS_MEs.add(newme);
		} 

		Iterator oldMeIter = SAS_MEs.iterator(); 
		while (oldMeIter.hasNext()) { 
			SASMediaExtent oldme = (SASMediaExtent) oldMeIter.next(); 
			SASMediaExtent newme = (SASMediaExtent) tmp.get(oldme.getMediaExtentUid()); 
			if (newme != null) { 
				oldme.source = newme.source; 
				oldme.mapping(); 
			} 
		}

		ArrayList tmp2 = (ArrayList) SAS_MEs.clone(); 
		Tool.printDebugMsg("tmp2 " + tmp2); 
		Iterator tmpMeIter = tmp2.iterator(); 
		while (tmpMeIter.hasNext()) { 
			SASMediaExtent mes = (SASMediaExtent) tmpMeIter.next(); 
			SASMediaExtent newme = (SASMediaExtent) tmp.get(mes.getMediaExtentUid()); 
			// Only extents of this SAS that the controller no longer reports are dropped.
			if ((newme == null) && (mes.getSASUid() == SASUid))
				tmpMeIter.remove();
		}

		DataServiceComparator c = new DataServiceComparator();
		// Sorting uses only the index within a SAS, so extents of different SASs interleave. For
		// example, index 0 of one SAS and index 0 of another compare equal and keep their order.
		Collections.sort(tmp2, c); 
		dataManager.addData(21, tmp2);
	}

	/**
	 * Requires list 20 to exist.
	 */
	public synchronized void refreshAllBASs()
			throws AgentException, EIException {
		ArrayList SASs = dataManager.getEIObjects(20);
		Iterator i = SASs.iterator();
		while (i.hasNext()) {
			SAS sas = (SAS) i.next();
			refreshBASs(sas.getSASUid());
		}
	}

	/**
	 * Merges the BASs of one SAS into list 22. BASs of other SASs stay.
	 */
	public synchronized void refreshBASs(long SASUid)
			throws AgentException, EIException {
		ArrayList BASs = dataManager.getEIObjects(22);
		if (BASs == null) {
			BASs = new ArrayList();
			dataManager.addData(22, BASs); 
		}
		
		byte[] out = new byte[144]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAS bas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long BASUid = 0L; 
		
		HashMap tmp = new HashMap();
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 17, SASUid, -1L, BASUid, -1L), out);
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				bas = new BAS(rawData,SASUid,this,false); 
				tmp.put(bas.getBASUid(), bas); 
				BASUid = bas.getBASUid(); 
			}
		}

		Iterator newBasIter = tmp.values().iterator();
		while (newBasIter.hasNext()) { 
			BAS newbas = (BAS) newBasIter.next();
			if (!BASs.contains(newbas)) {
				BASs.add(newbas);
				newbas.mapping(true);
			}}

		// New BASs are also in tmp, so they pass through here too and get mapping(false) after
		// mapping(true).
		Iterator oldBasIter = BASs.iterator();
		while (oldBasIter.hasNext()) {
			BAS oldbas = (BAS) oldBasIter.next();
			BAS newbas = (BAS) tmp.get(oldbas.getBASUid());
			if (newbas != null) { 
				oldbas.source = newbas.source; 
				oldbas.mapping(false);
			} 
		} 
		Tool.printDebugMsg("basList " + BASs + ", count " + BASs.size());
		ArrayList tmp2 = (ArrayList) BASs.clone();
		// Requires list 23 to exist.
		ArrayList tmpbat = (ArrayList) dataManager.getEIObjects(23).clone();
		Tool.printDebugMsg("tmp "+tmp+", count "+tmp.size());
		Tool.printDebugMsg("tmp2 "+tmp2+", count "+tmp2.size());
		Iterator tmpBasIter = tmp2.iterator();
		while (tmpBasIter.hasNext()) {
			BAS bass = (BAS) tmpBasIter.next();
			BAS newbas = (BAS) tmp.get(bass.getBASUid());
			if ((newbas == null) && (bass.getSASUid() == SASUid))
				tmpBasIter.remove();
		}
		// Stored before the BAT check below, which looks up each BAT's BAS by uid.
		dataManager.addData(22, tmp2);
		ArrayList tmpbas = new ArrayList(dataManager.getEIObjects(22));
		Tool.printDebugMsg("tmpbas "+tmpbas+", count "+tmpbas.size());
		
		// drop BATs whose BAS no longer exists
		boolean remove = false; 
		Iterator j = tmpbat.iterator(); 
		while (j.hasNext()) { 
			BAT bat = (BAT) j.next(); 
			if (getBASObject(bat.getBASUid()) == null) { 
				j.remove(); 
				remove = true; 
			} 
		} if (remove){
			dataManager.addData(23, tmpbat);
		}
	}
	
	/**
	 * Requires list 22 to exist.
	 */
	public synchronized void refreshAllBATs()
			throws AgentException, EIException { 
		ArrayList BASs = dataManager.getEIObjects(22); 
		Iterator i = BASs.iterator(); 
		while (i.hasNext()) { 
			BAS bas = (BAS) i.next();
			refreshBATs(bas.getSASUid(), bas.getBASUid());
		}
	}

	/**
	 * Merges the BATs of one BAS into list 23. BATs of other BASs stay.
	 */
	public synchronized void refreshBATs(long SASUid, long BASUid) 
			throws AgentException, EIException {
		byte[] out = new byte[120]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		BAT bat = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long BATUid = 0L; 
		
		HashMap tmp = new HashMap();
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 18, SASUid, -1L, BASUid, BATUid), out);
			output = Tool.shiftByte(out, 16); 
			
				addiStatus = Tool.getInt(output, 6, 2); 
				chkStatus(output);
				if (addiStatus != 1) {
					byte[] rawData = Tool.shiftByte(output, 8); 
					bat = new BAT(rawData,this,false); 
					tmp.put(bat.getBATUid(), bat); 
					BATUid = bat.getBATUid(); 
				}
			}

		// Works on a copy, so the stored list is unchanged until addData below. Requires list 23
		// to exist.
		ArrayList batList = new ArrayList(dataManager.getEIObjects(23));
		if (batList != null) {
			Iterator newBatIter = tmp.values().iterator(); 
			while (newBatIter.hasNext()) {
				BAT newbat = (BAT) newBatIter.next();
				if (!batList.contains(newbat)) {
					batList.add(newbat); 
					newbat.mapping(true);
				} 
			} 
			
			// New BATs are in tmp as well, so they also get mapping(false) after mapping(true).
			Iterator oldBatIter = batList.iterator();
			while (oldBatIter.hasNext()) { 
				BAT oldbat = (BAT) oldBatIter.next();
				BAT newbat = (BAT) tmp.get(oldbat.getBATUid()); 
				if (newbat != null) { 
					oldbat.source = newbat.source;
					oldbat.mapping(false);
				}
			}
			
			ArrayList tmp2 = (ArrayList) batList.clone();
			Iterator tmpBatIter = tmp2.iterator(); 
			while (tmpBatIter.hasNext()) { 
				BAT batt = (BAT) tmpBatIter.next(); 
				BAT newbat = (BAT) tmp.get(batt.getBATUid());
				// Only BATs of this BAS that the controller no longer reports are dropped.
				if ((newbat == null) && (batt.getBASUid() == BASUid)) 
					tmpBatIter.remove(); 
			}
			
			DataServiceComparator c = new DataServiceComparator();
			Collections.sort(tmp2, c); 
			dataManager.addData(23, tmp2); 
		}
		else {
			batList = new ArrayList();
			dataManager.addData(23, batList);
		}
	}
}
