package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;
import veltevan.job.JobCreater;

import tool.Tool;

public class DummyDevice implements Observer, JobCreater, SetTextCall{
	public Device realDevice;
	MainFrame mainFrame;
	public SlotInfor idMap[][][];
	int driveCount;

	public ConcurrentHashMap drives = new ConcurrentHashMap();        //key是 slot, value是 DummyDrive

	public ConcurrentHashMap LDs = new ConcurrentHashMap();           //key是 LDID, value是 DummyLD
	public ConcurrentHashMap DeletedLDs = new ConcurrentHashMap();    //key是 LDID, value是 DummyLD
	public HashMap LVs = new HashMap();                               //key是 LVID, value是  DummyLV
	public HashMap HCs = new HashMap();   							  //value是 DummyChannel

	public ConcurrentHashMap SASs = new ConcurrentHashMap();          //key是 SASUID, value是 DummySAS
	public ConcurrentHashMap SMSs = new ConcurrentHashMap();          //key是 SMSUID, value是 DummySMS
	public ConcurrentHashMap SMPs = new ConcurrentHashMap();   	      //key是 SMPUID, value是 DummySMP
	public ConcurrentHashMap SASMEs = new ConcurrentHashMap();

	public ConcurrentHashMap BASs = new ConcurrentHashMap();       	  //key是 BASUID, value是 DummyBAS
	public ConcurrentHashMap BATs = new ConcurrentHashMap();          //key是 BATUID, value是 DummyBAT

	public ConcurrentHashMap REMOTEDISKs = new ConcurrentHashMap();
	public ConcurrentHashMap REMOTEEXTENTIDs = new ConcurrentHashMap();

    public DefaultListModel lstmodLdAll = new DefaultListModel();
    public DefaultListModel lstmodLdFreeForLv = new DefaultListModel();
    public DefaultTableModel tabmodLds = new DefaultTableModel();
    public DefaultTableModel tabmodDeletedLds = new DefaultTableModel();
    public DefaultListModel lstmodLdLvAll = new DefaultListModel();
    public DefaultTableModel tabmodLvs = new DefaultTableModel();

    public DefaultTableModel tabmodSAS = new DefaultTableModel();
    public DefaultListModel lstmodSASlList = new DefaultListModel();
    public DefaultTableModel tabmodBAS = new DefaultTableModel();
    public DefaultTableModel tabmodBasBelongSas = new DefaultTableModel();
    public DefaultTableModel tabmodBASForLocalUse = new DefaultTableModel();
    public DefaultTableModel tabmodBAT = new DefaultTableModel();
    public DefaultTableModel tabmodSMS = new DefaultTableModel();
    public DefaultListModel lstmodSMSAll = new DefaultListModel();
    public DefaultTableModel tabmodSMP = new DefaultTableModel();
    public DefaultTableModel tabmodVolMirror = new DefaultTableModel();
    public DefaultTableModel tabmodCopySMS = new DefaultTableModel();
    
    public DefaultTableModel tabmodRemoteDisk = new DefaultTableModel();
    public DefaultTableModel tabmodRemoteExtentID = new DefaultTableModel();

	private ArrayList evtList;
	int getIndex;
	public ArrayList ScheduleEventList;	

	// refresh Lun when needed.
	public void initLun()
	{
		try {
			realDevice.initAllHostLuns();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ArrayList chls = new ArrayList(HCs.values());
		removeLdLvMapInfo(-1, -1, -1);
		DummyChannel chl;
		for (int j = 0; j < chls.size(); j++)
		{
			chl = (DummyChannel) chls.get(j);
			if (chl.modeOfHostOrDrive == 1)
			{
				DummySCSIID scsiid;
				Iterator i = chl.pscsiid.values().iterator();
				while (i.hasNext())
				{
					scsiid = (DummySCSIID) i.next();
					for (int lun = 0; lun <= scsiid.maxlun; lun++)
					{
						scsiid.dummylun[lun].remove();
						try
						{
							Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
					        if (v.size() > 0)
					        {
					        	LunPackage lunPack = (LunPackage) v.get(0);
					        	switch (lunPack.getPackageType())
					        	{
					        	case 0:
					        		scsiid.dummylun[lun].add(lunPack);
					        		break;
					        	case 2:
					        		scsiid.dummylun[lun].Filters.clear();
					        		scsiid.dummylun[lun].addfilters(v);
					        		break;
					        	}
					        }
						}
						catch (Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
					}
				}
				Iterator i2 = chl.sscsiid.values().iterator();
				while (i2.hasNext())
				{
					scsiid = (DummySCSIID) i2.next();
					for (int lun = 0; lun <= scsiid.maxlun; lun++)
					{
						scsiid.dummylun[lun].remove();
						
						try
						{
							Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
					        if (v.size() > 0)
					        {
					        	LunPackage lunPack = (LunPackage) v.get(0);
					        	switch (lunPack.getPackageType())
					        	{
					        	case 0:
					        		scsiid.dummylun[lun].add(lunPack);
					        		break;
					        	case 2:
					        		scsiid.dummylun[lun].Filters.clear();
					        		scsiid.dummylun[lun].addfilters(v);
					        		break;
					        	}
					        }
						}
						catch (Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	public void initDummySAS()
	{
		HashMap tmpSASs = new HashMap(this.SASs);
		SASs.clear();
		
		for (int i = lstmodSASlList.size() - 1; i >= 0; i--) {
			if (lstmodSASlList.getElementAt(i) instanceof DummySAS) {
				lstmodSASlList.removeElementAt(i);
			}
		}
		
		tabmodSAS.getDataVector().clear();
		tabmodSAS.fireTableDataChanged();
		List realSASlist = realDevice.dataManager.getEIObjects(20);
		
		SAS sas;
		
		DummySAS odsas;
		Iterator i = realSASlist.iterator();
		while (i.hasNext())
		{

			 sas = (SAS) i.next();
			try {
				
				if (((odsas = (DummySAS) tmpSASs.get(Long.toHexString(sas.getSASUid()))) != null)
						&& odsas.deleting) {
					continue;
				}
				
								
				new DummySAS(this, sas);				
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	public void initDummySAS_ME() {
		SASMediaExtent sasME;
		SASMEs.clear();
		List SASMElist = realDevice.dataManager.getEIObjects(21);
		Iterator j = SASMElist.iterator();
		while (j.hasNext()) {
			sasME = (SASMediaExtent) j.next();
			try {
				new DummySASMediaExtent(this, sasME);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}
	
	public void initDummyBAS()
	{
		HashMap tmpBASs = new HashMap(this.BASs);
		BAS bas;
		BASs.clear();
		tabmodBasBelongSas.getDataVector().clear();
		tabmodBasBelongSas.fireTableDataChanged();
		tabmodBAS.getDataVector().clear();
		tabmodBAS.fireTableDataChanged();
		tabmodBASForLocalUse.getDataVector().clear();
		tabmodBASForLocalUse.fireTableDataChanged();
		List BASlist = realDevice.dataManager.getEIObjects(22);
		Iterator j = BASlist.iterator();
		while (j.hasNext()) {
			bas = (BAS) j.next();

			DummyBAS odbas = null;
			try {
				if (((odbas = (DummyBAS) tmpBASs.get(Long.toHexString(bas
						.getBASUid()))) != null)
						&& odbas.deleting) {
					continue;
				}
				new DummyBAS(this, bas);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	public void initDummySMS()
	{
		HashMap tmpSMSs = new HashMap(this.SMSs);
		SMSs.clear();

		lstmodSMSAll.removeAllElements();
		tabmodSMS.getDataVector().clear();
		tabmodSMS.fireTableDataChanged();
		tabmodCopySMS.getDataVector().clear();
		tabmodCopySMS.fireTableDataChanged();
        List SMSlist = realDevice.dataManager.getEIObjects(31);
        SMS sms;
        DummySMS dsms;
		Iterator j = SMSlist.iterator();
	    while (j.hasNext())
	    {
	    	sms = (SMS) j.next();
	    	DummySMS odsms = null;
	    	try
	    	{
	    		if (((odsms = (DummySMS) tmpSMSs.get(Long.toHexString(sms.getSMSUid()))) != null)
	    				&& odsms.deleting)
	    		{
	    			continue;
	    		}
				new DummySMS(this, sms, false);
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}


		}
	    Iterator j1 = SMSs.values().iterator();
	    while (j1.hasNext()) {
	    	dsms = (DummySMS) j1.next();
	    	dsms.initModels();
	    	
	    }
	}

	public void initDummySMP() {
		HashMap tmpSMPs = new HashMap(SMPs);
		SMPs.clear();
		tabmodSMP.getDataVector().clear();
		tabmodSMP.fireTableDataChanged();
		tabmodVolMirror.getDataVector().clear();
		tabmodVolMirror.fireTableDataChanged();
		List SMPlist = realDevice.dataManager.getEIObjects(32);
		SMP smp;
		Iterator j = SMPlist.iterator();
		while (j.hasNext()) {
			smp = (SMP) j.next();

			DummySMP odsmp = null;
			try {
				if (((odsmp = (DummySMP) tmpSMPs.get(Long.toHexString(smp
						.getSMPUid()))) != null)
						&& odsmp.deleting) {
					continue;
				}
				new DummySMP(this, smp);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}

	}
	public void initDummyRemoteDisk()
	{
		HashMap biRemoteDisks = new HashMap(this.REMOTEDISKs);
		REMOTEDISKs.clear();
		RemoteMediaExtent me;
		tabmodRemoteDisk.getDataVector().clear();
		tabmodRemoteDisk.fireTableDataChanged();
		try {
			realDevice.initRemoteMediaExtents();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        List Melist = realDevice.dataManager.getEIObjects(41);
		Iterator j = Melist.iterator();
	    while (j.hasNext())
	    {
	    	me = (RemoteMediaExtent) j.next();
	    	try
	    	{
				new DummyRemoteDisk(this, me);
				
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}
	    }
	}
	public void initDummyRemoteExtentID()
	{
		HashMap biRemoteME = new HashMap(this.REMOTEEXTENTIDs);
		REMOTEEXTENTIDs.clear();
		MediaExtentId me;
		tabmodRemoteExtentID.getDataVector().clear();
		tabmodRemoteExtentID.fireTableDataChanged();
		try {
			realDevice.initAllMediaExtentId();
		}catch (Exception e){
			e.printStackTrace();
		}
        List meIdlist = realDevice.dataManager.getEIObjects(42);
		Iterator j = meIdlist.iterator();
	    while (j.hasNext())
	    {
	    	me = (MediaExtentId) j.next();
	    	try
	    	{
				new DummyRemoteMEID(this, me);
				
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}
	    }
		
	}

	public void initDummyBAT() {
		BATs.clear();
		tabmodBAT.getDataVector().clear();
		for (int i = tabmodBAT.getRowCount() - 1; i >= 0; i--) {
			tabmodBAT.removeRow(i);
		}
		BAT bat;
		
		DummyBAT dbat;
		List BATList = realDevice.dataManager.getEIObjects(23);
		Iterator j = BATList.iterator();
		while (j.hasNext()) {
			bat = (BAT) j.next();

			try {
				dbat = new DummyBAT(this, bat);
				BATs.put(Long.toHexString(dbat.getRealBAT().getBATUid()), dbat);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	public void initLDLV()
	{
		LDs.clear();
		LVs.clear();

		lstmodLdAll.removeAllElements();
		lstmodLdFreeForLv.removeAllElements();
		for (int i = tabmodLds.getRowCount()-1; i >= 0; i--)
			tabmodLds.removeRow(i);

		lstmodLdLvAll.removeAllElements();
		for (int i = tabmodLvs.getRowCount()-1; i >= 0; i--)
			tabmodLvs.removeRow(i);

        List lds = Collections.synchronizedList(realDevice.dataManager.getEIObjects(12));
        Collections.synchronizedList(realDevice.dataManager.getEIObjects(15));

        LogicalDrive ld;
        DummyLD LD;
        LogicalVolume lv;

        Iterator i = lds.iterator();
		while (i.hasNext()) {
			ld = (LogicalDrive)i.next();
			LD = new DummyLD(ld, this);
			LDs.put(Integer.toHexString(ld.getId()).toUpperCase(), LD);
		}

		initDeletedLD();	
		
        List lvs = Collections.synchronizedList(realDevice.dataManager.getEIObjects(13));
		DummyLV dld;
		Iterator i1 = lvs.iterator();
        while (i1.hasNext()) {
        	lv = (LogicalVolume)i1.next();
			dld = new DummyLV(lv, this);
			LVs.put(Integer.toHexString(lv.getId()).toUpperCase(), dld);
		}

		if(mainFrame.support349FW==true){
			Iterator i2 = LDs.values().iterator(); 
			while (i2.hasNext()) {
				LD = (DummyLD)i2.next();
				LD.initModels(true);
			}
		}
	}

	public void initDeletedLD() {
		if (realDevice.supportLGHostOnlining() == true) {
			tabmodDeletedLds.getDataVector().clear();
			tabmodDeletedLds.fireTableDataChanged();
			DeletedLDs.clear();
			List deletedlds = Collections.synchronizedList(realDevice.dataManager
					.getEIObjects(15));
			Iterator j = deletedlds.iterator();
			while (j.hasNext()) {
				LogicalDrive deletedld = (LogicalDrive)j.next();
				DummyLD deletedLD = new DummyLD(deletedld, this);
				DeletedLDs.put(Integer.toHexString(deletedld.getId()).toUpperCase(),
						deletedLD);
			}
		}
	}
	public void getPastEvents_2(boolean descending) {
		LinkedList evtGet;
		LinkedList evtLList;
		int getEventNum;

		try {
			mainFrame.labEventFresh.setText(mainFrame
					.getProperty("mainFrameInitEvent") + "...");

			if (realDevice.getAgent().earliestEvtIndex != realDevice.getAgent().curEvtIndex) {
				evtList.clear();
				evtGet = new LinkedList();
				evtLList = new LinkedList();

				while (true) {
					try{
						realDevice.getAgent().getEvent(
								(realDevice.getAgent().curEvtIndex - 6 <= 0) ? realDevice.getAgent().earliestEvtIndex
										: realDevice.getAgent().curEvtIndex - 6, 1024, evtLList,
								realDevice.deviceID);					
					}catch (AgentException aEx){
						Tool.printDebugMsg(aEx);
						aEx.printStackTrace();
						if (aEx.status == 355) {
							try {
								Thread.sleep(3 * 1000);
								continue;
							} catch (Exception Ex) {
								throw Ex;
							}
						} else {
							throw aEx;
						}
					}

					Iterator i = evtLList.iterator();
					Event evt;
					for(; i.hasNext(); ){
						evt = (Event) i.next();
						if (evtList.contains(evt)) {
							evtList.remove(evt);
						} else {
							evtList.add(evt);
						}
					}

					break;
				}
				if (descending) {
					Collections.sort(evtList, new Comparator() {
						public int compare(Object o1, Object o2) {
							return (int) ((Event) o2).index - (int) ((Event) o1).index;
						}
					});

				}

				mainFrame.evtPane.refresh(false);
				evtList.clear();

				if (realDevice.getAgent().curEvtIndex - realDevice.getAgent().earliestEvtIndex > 1024) {
					getIndex = (getIndex == 0) ? (int) (realDevice.getAgent().curEvtIndex - 1024) : getIndex;
				} else {
					getIndex = (getIndex == 0) ? (int) (realDevice.getAgent().earliestEvtIndex - 1) : getIndex;
				}
				getEventNum = 0;
				l1:
				while (true) {
					evtGet.clear();

					while (true) {
						try{
							realDevice.getAgent().getEvent(getIndex + 1, 2000, evtGet,
								realDevice.deviceID);	
						}catch (AgentException aEx){
							Tool.printDebugMsg(aEx);
							aEx.printStackTrace();
							if (aEx.status == 355) {
								try {
									Thread.sleep(5 * 1000);
									continue;
								} catch (Exception Ex) {
									throw Ex;
								}
							} else {
								throw aEx;
							}
						}
						
						int evtSize = evtGet.size();
						for (int i = 0; i < evtSize; i++) {
							Event evt = (Event) evtGet.get(i);
							if (getIndex < evt.index) {
								getIndex = (int) evt.index;
							}
							if (evt.isValid()) {
								evtList.add(evt);
								getEventNum++;
							}
						}

						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							break l1;
						}

						if (getEventNum > 600) {
							mainFrame.evtPane.refresh(false);
							getEventNum = 0;
						}

						if (evtGet.size() <= 0) {					
							break l1;
						} else
							break;
					}
				}
			}

			mainFrame.labEventFresh.setText("");
			mainFrame.evtPane.refresh(false);
		} catch (Exception agE) {
			Tool.printDebugMsg(agE);
			agE.printStackTrace();
		}

		if (descending) {
			Collections.sort(evtList, new Comparator() {
				public int compare(Object o1, Object o2) {
					return (int) ((Event) o2).index - (int) ((Event) o1).index;
				}
			});

		}

		mainFrame.evtPane.refresh(false);
		this.getIndex = 0;
	}

	public void clearAllScheEvent() {
		ScheduleEventList.clear();
	}	
	
	public void clearAllEvent()
	{
		evtList.clear();
	}


	public List getAllEvents()
	{
		return evtList;
	}
	public void initDrivesAndView()
	{
		this.drives.clear();
		List disks = Collections.synchronizedList(realDevice.dataManager.getEIObjects(11));
		Disk disk;
		DummyDrive rc[];
		if (driveCount == 0) {
			System.out
					.println("DummyDevice initDrivesAndView Drivecount = 0 !!!!!!!!");
			return;
		} else {
			rc = new DummyDrive[driveCount];
		}
		
		Iterator ii = disks.iterator();
		while (ii.hasNext()) {
			disk = (Disk) ii.next();
			int slot = disk.getSlotNumber();
			if (disk.getDriveStatus() == 141)
				continue;
			if (slot == 0) {
				slot = getSlotByScsiID(disk.getPhysicalChannelNumber(), disk
						.getScsiID());
			}
			if (slot == 0) {
				// try to get slot id by alternate path, if disk has
				// alternate path
				int[][] diskAltLogiChlNo = disk.getAltPathLogicalChlNo();
				if (diskAltLogiChlNo != null) {
					for (int k = 0; k < diskAltLogiChlNo.length; k++)
						if (slot == 0 && diskAltLogiChlNo[k][0] == 0)
							slot = getSlotByScsiID(realDevice
									.getDrivePhyChByLogiCh(diskAltLogiChlNo[k][1]),
									disk.getScsiID());
				}
			}
			if (slot == 0) {
				// last attempt: look up by SCSI ID with channel -1
				slot = getSlotByScsiID(-1, disk.getScsiID());
			}
			if (slot <= 0)
				continue;

			try {
				rc[slot - 1] = new DummyDrive(disk, slot, this);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				break;
			}
		}

		int notUsed = 0;
		for (int i = 0; i < idMap.length; i++)
			for (int j = 0; j < idMap[i].length; j++)
				for (int k = 0; k < idMap[i][j].length; k++)
					if (idMap[i][j][k].id < 0) {
						notUsed++;
					}

		for (int i = 0; i < driveCount - notUsed; i++)
			if (rc[i] == null) {
				rc[i] = new DummyDrive(i + 1, this);
				drives.put(new Integer(i + 1), rc[i]);
			} else {
				drives.put(new Integer(i + 1), rc[i]);
			}

		// remaining slots without a drive are created with -1
		for (int i = driveCount - notUsed; i < driveCount; i++)
			if (rc[i] == null) {
				rc[i] = new DummyDrive(i + 1, this, -1);
				drives.put(new Integer(i + 1), rc[i]);
			}
	}

	public int getIOTimeout() {
        long utilityL = realDevice.getAgent().getIOTimeout();
        int utility = (int)utilityL;
		return utility;
	}
	public int getIOTimeoutType() {
        return realDevice.getAgent().getIOTimeoutType();
	}
	public void setIOTimeout(int utility) {
        realDevice.getAgent().setIOTimeout(utility);
	}
	
}
