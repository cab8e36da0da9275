package veltevan;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.PAGE00;
import jalterix.data.PAGE31;
import jalterix.data.PAGE52;
import jalterix.event.Event;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import veltevan.drive.DriveIssue;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.message.EvtPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.sound.AlertSound;
import veltevan.view.FrontViewPane;

import tool.Tool;

public class DummyDevice implements Observer, JobCreater, SetTextCall
{
    public Device realDevice;
    String modelName = "ES_F16F-R2A2A";
    MainFrame mainFrame;
    public String ip;
    HashMap evtListener=new HashMap();
    public SlotInfor [][][] idMap;
    // current status, keyed by id
    public ConcurrentHashMap drives = new ConcurrentHashMap();
    public ConcurrentHashMap LDs = new ConcurrentHashMap();
    public ConcurrentHashMap DeletedLDs = new ConcurrentHashMap();
    public HashMap LVs = new HashMap();
    public ConcurrentHashMap SASs = new ConcurrentHashMap();
    public ConcurrentHashMap SMSs = new ConcurrentHashMap();
    public ConcurrentHashMap SMPs = new ConcurrentHashMap();
    public ConcurrentHashMap SASMEs = new ConcurrentHashMap();
    public ConcurrentHashMap BASs = new ConcurrentHashMap();
    public ConcurrentHashMap BATs = new ConcurrentHashMap();
    public ArrayList WNs = new ArrayList();
    public ArrayList IQNs = new ArrayList();
    public HashMap tasks = new HashMap();

	private java.util.ArrayList evtList;

    public class SlotInfor {
        public SlotInfor( int chl, int id ) {
            this.chl = chl;
            this.id = id;
        }
        public int chl;
        public int id;
    }
    
    public DummyLD getDeletedLdBySlot(int slot)
    {
        Iterator i = DeletedLDs.values().iterator();
        while(i.hasNext())
        {
            DummyLD dLD = (DummyLD)i.next();
            Iterator j = dLD.drives.iterator();
            while(j.hasNext())
            {
                DummyDrive drv = (DummyDrive)j.next();
                if(drv.getRealDrive().getSlotNumber() == slot)
                	return dLD;
            }
        }
        return null;
    }
    
    public DummyLD getDeletedLd(int ldId)
    {
        return (DummyLD)getDeletedLd(Integer.toHexString(ldId));
    }
    
    public DummyLD getLd(int ldId)
    {
        return (DummyLD)getLd(Integer.toHexString(ldId));
    }
    
    public DummyLV getLv(int lvId)
    {
        return (DummyLV)getLv(Integer.toHexString(lvId));
    }
    
    public DummySAS getSAS(long sasId)
    {
        return (DummySAS)SASs.get(Long.toHexString(sasId));
    }
    
    /**
     * SAS entries marked as deleting are skipped, so a partition is reported only against a SAS
     * that is still live.
     */
    public DummySAS getSAS(int ld, int part) 
    {
    	DummySAS ret = null;
        
        Iterator i = SASs.values().iterator();
        while(i.hasNext()) 
        {
            DummySAS dSAS = (DummySAS)i.next();
            if(dSAS.getRealSAS().containsPartition(ld, part) && !dSAS.deleting) {
            	ret = dSAS;
            	break;
            }
        }
        
        return ret;
    }
    
    public DummySASMediaExtent getSASMediaExtent(long sasMeId)
    {
        return (DummySASMediaExtent)SASMEs.get(Long.toHexString(sasMeId));
    }
    
    public DummySASMediaExtent getSASMediaExtentBySAS(long sasId)
    {
        Iterator i = SASMEs.values().iterator();
        while(i.hasNext())
        {
            DummySASMediaExtent sasMe = (DummySASMediaExtent)i.next();
            if(sasMe.getRealSASMediaExtent().getSASUid() == sasId)
                return sasMe;
        }
        return null;
    }
    
    public DummyBAS getBAS(long basId)
    {
        return (DummyBAS)BASs.get(Long.toHexString(basId));
    }
    
    public DummyBAT getBAT(long batId)
    {
        return (DummyBAT)BATs.get(Long.toHexString(batId));
    }
    
    public DummySMS getSMSByBATUid(long BATUid) 
    {
    	DummySMS ret = null;
        
        Iterator i = SMSs.values().iterator();
        while(i.hasNext()) 
        {
            DummySMS dSMS= (DummySMS)i.next();
            if(dSMS.getRealSMS().getAffLogicalMediaId() == BATUid) {
            	ret = dSMS;
            	break;
            }
        }
        
        return ret;
    }
    
    /**
     * Returns {ld/lv id, partition} of the media extent belonging to the SAS that owns the given
     * SMS partition. If no SMS matches, it returns {0, 0}. The break leaves only the inner loop,
     * so when several SAS entries match, the last one scanned decides the result.
     */
    public int[] getSASInfoBySMSPartition(int ldlvId, int part)
    {
    	int sasld = 0;
    	int sasldpart = 0;
    	int[] ret = new int[2];
        Iterator j = SASs.values().iterator();
        while(j.hasNext())
        {
        	DummySAS dSAS= (DummySAS)j.next();
        	ArrayList belongSMSs = dSAS.getBelongSMS();
        	Iterator i = belongSMSs.iterator();
        	while (i.hasNext()) 
        	{
                DummySMS dSMS = (DummySMS)i.next();
                if(dSMS.getRealSMS().getLdLvId() == ldlvId && dSMS.getRealSMS().getPartitionIndex() == part) {
            		try {
                        // The media extent list is initialised before its first element is read. A
                        // failure here is printed and the read is still attempted.
                        dSAS.initBelongMediaExtent();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
        			DummySASMediaExtent dMe = (DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
        			sasld = dMe.getRealSASMediaExtent().getLdLvId();
        			sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();
        			break;
        		}
        	}
        }
        ret[0] = sasld;
        ret[1] = sasldpart;
        return ret;
    }
    
    /**
     * As with the SAS lookup, SMS entries that are being deleted are ignored.
     */
    public DummySMS getSMS(int ldlvId, int part) 
    {
        DummySMS ret = null;
        
        Iterator i = SMSs.values().iterator();
        while(i.hasNext())
        {
            DummySMS dSMS= (DummySMS)i.next();
            if(dSMS.getRealSMS().getLdLvId() == ldlvId && dSMS.getRealSMS().getPartitionIndex() == part && !dSMS.deleting)
            {
                    ret = dSMS;
                    break;
            }
        }
        
        return ret;
    }
    
    public DummySMS getSMS(long smsId) 
    {
        return (DummySMS)SMSs.get(Long.toHexString(smsId));
    }
    
    public DummySMP getSMP(long smpId) 
    {
        return (DummySMP)SMPs.get(Long.toHexString(smpId));
    }
    
    public DummySMP getSmpBySrcSms(long srcSMSUid) 
    {
        DummySMP ret = null;
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getSrcSMSUid() == srcSMSUid) {
                ret = dSMP;
                break;
            }
        }
        
        return ret;
    }
    
    public DummySMP getSmpByDestSms(long destSmsId) {
        DummySMP ret = null;
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getDstSMSUid() == destSmsId) {
                ret = dSMP;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Collects the source SMS of every pair whose destination is dstSMSUid. A pair whose source
     * SMS is no longer in SMSs is left out rather than added as null.
     */
    public ArrayList getSrcSMSList(long dstSMSUid)
    {
        ArrayList ret = new ArrayList();
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getDstSMSUid() == dstSMSUid)
            {
                DummySMS srcSMS = null;
                if((srcSMS = getSMS(dSMP.getRealSMP().getSrcSMSUid())) != null)
                	ret.add(srcSMS);
            }
        }
        
        return ret;
    }
    
    public ArrayList getDestSMSList(long srcSMSUid)
    {
        ArrayList ret = new ArrayList();
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getSrcSMSUid() == srcSMSUid)
            {
                DummySMS dstSMS = null;
                if((dstSMS = getSMS(dSMP.getRealSMP().getDstSMSUid())) != null)
                    ret.add(dstSMS);
            }
        }
        
        return ret;
    }
    
    public DummyIscsiIQN getIQNByName(String name){
    	DummyIscsiIQN ret = null;
    	for(int i =0;i<this.IQNs.size();i++){
    		if(name.equals(((DummyIscsiIQN)this.IQNs.get(i)).getHostIQN())){
    			ret = (DummyIscsiIQN)this.IQNs.get(i);
    			break;
    		}
    	}
    	
    	
    	return ret;
    }
    
    public DummyIscsiIQN getIQN(int Id){
    	DummyIscsiIQN ret = null;
    	for(int i =0;i<this.IQNs.size();i++){
    		if(Id == ((DummyIscsiIQN)this.IQNs.get(i)).getId()){
    			ret = (DummyIscsiIQN)this.IQNs.get(i);
    			break;
    		}
    	}

    	
    	return ret;
    }
    
    /**
     * LDs and DeletedLDs are keyed by uppercase hex strings. Integer.toHexString produces
     * lowercase, so the id is uppercased first. For example, 26 becomes "1a", which is looked up
     * as "1A".
     */
    public DummyLD getDeletedLd(String ldId)
    {
    	DummyLD ld = null; 
    	ld = (DummyLD)DeletedLDs.get(ldId.toUpperCase());
        return ld;
    }
    
    public DummyLD getLd(String ldId)
    {
    	DummyLD ld = null; 
    	ld = (DummyLD)LDs.get(ldId.toUpperCase());
        return ld;
    }
    
    public DummyLV getLv(String lvId)
    {
    	DummyLV lv = null; 
    	lv = (DummyLV)LVs.get(lvId.toUpperCase());
        return lv;
    }
    
    
    public DummyScheduleDescriptor getScheduledTask(int identifier)
    {
    	DummyScheduleDescriptor task = null; 
    	task = (DummyScheduleDescriptor)tasks.get(new Integer(identifier));
        return task;
    }
 
    /**
     * Redundancy counts as enabled only for configuration values 1 and 2 of PAGE52. In dummy mode
     * this method always returns false.
     */
    public boolean isRedundantEnabled()
    {
        boolean ret = false;
        if(!mainFrame.dummyMode)
        {
            PAGE52 p52 = (PAGE52)realDevice.dataManager.getEIObject(7);
            if(p52.getCurrentRedundantConCfg()==1 || p52.getCurrentRedundantConCfg()==2)
            {
                ret = true;
            }
        }
        
        return ret;
    }
    
    public int getRedundantCfg()
    {
        if(mainFrame.dummyMode)
            return 1;
        
        // Only the low 3 bits carry the configuration. For example, 0x4A & 0x07 = 2.
        return realDevice.getRedundantCfg() & 0x07;
    }
    
    public int getRedundantStatus()
    {
        if(mainFrame.dummyMode)
            return 1;
        
        // Only the low 6 bits carry the status. For example, 0xC5 & 0x3F = 5.
        return realDevice.getRedundantStatus() & 0x3F;
    }
    
    
    /**
     * The WWN is added to the local list only when the device call succeeds, or when there is no
     * real device (demo). On failure, the list is left unchanged.
     */
    public void addWwn(MainFrame parent,DummyWWName wwn)
    {
        if(realDevice!=null)
        {
            try
            {
                realDevice.addWwn(wwn.hostid,wwn.wwname);
            }
            catch(Exception ex)
            {
                Tool.printDebugMsg(ex);

				ex.printStackTrace();
                
                mainFrame.msg.showMessageDialog (
				parent.getProperty( "hostLunMapMenu_MapWWN" ) +
				" " + parent.getProperty( "Fail" ) + "!",
				parent.getProperty( "hostLunMapMenu_MapWWN" ),
                0 );
                
                return;
            }
        }
        WNs.add(wwn);
    }
    
    /**
     * entryIndex is used both for the device and as the position in WNs, so the two lists must
     * stay in the same order.
     */
    public void deleteWwn(MainFrame parent,int entryIndex)
    {
        if(realDevice!=null)
        {
            try
            {
                realDevice.deleteWwn(entryIndex);
            }
            catch(Exception ex)
            {
                mainFrame.msg.showMessageDialog (
				parent.getProperty( "hostLunMapMenu_UnmapWWN" ) +
				" " + parent.getProperty( "Fail" ) + "!",
				parent.getProperty( "hostLunMapMenu_UnmapWWN" ),
                0 );
                
                
                return;
            }
        }
        WNs.remove(entryIndex);
    }
    
    public void askForReset(MainFrame parent)
    {
        mainFrame.msg.showConfirmDialog (
			parent.getProperty( "questResetCtlr" ),
			parent.getProperty( "" ),
			0 );
    }
    
    public void setIp(String ip){
        this.ip=ip;
    }
    
    /**
     * A device with no real backing is labelled "(Demo)". Otherwise the label shows the IP set
     * through setIp.
     */
    public String toString(){
        String name=modelName+" Array ";
        if(realDevice==null)name+="(Demo)";
        else name+="("+ip+")";
    	return name;
    }
    
    /**
     * The listeners are copied first, so a registration made during notification does not disturb
     * this loop. Incoming events are appended to evtList before any pane is told about them. Only
     * List arguments are handled.
     */
    public void update(Observable o,Object arg)
    {
    	ArrayList listeners = new ArrayList(evtListener.values());
    	if( arg instanceof List)
    	{
    		List content = (List)arg;
    		evtList.addAll(content);
    		for(int i = 0 ; i< listeners.size(); i++){
    			Object evt = (Object)listeners.get(i);
    			if(evt instanceof EvtPane)
    			{
    				((EvtPane)evt).notify(content);
    			}
    			else if(evt instanceof LdInfoPane)
    			{
    				((LdInfoPane)evt).notify(content);
    			}
    			else if(evt instanceof LvInfoPane)
    			{
    				((LvInfoPane)evt).notify(content);
    			}
    			else if(evt instanceof AlertSound && mainFrame.getSets("supportSound").equals("true"))
    			{
    				((AlertSound)evt).notify(content);
    			}
    			else if( evt instanceof FrontViewPane )
    			{
    				((FrontViewPane)evt).notify( content );
    			}
    			else if(evt instanceof SnapshotPane && mainFrame.getCurrentDevice().supportSnapshot)
    			{
    				((SnapshotPane)evt).notify(content);
    			}
    		}
    		
    	}
    }
    
    // With this method, we will make sure Disk object information as same
    // as DriveSlot information.
    public void updateDriveSet(Set issue) 
    {
    	// An empty set returns early and skips the costly re-initialisation below.
    	if(issue.size() == 0)
    		return;

    	Iterator i = issue.iterator();    	
    	while(i.hasNext()){
    		DriveIssue iss = (DriveIssue)i.next();
    		// Get Drive object with ch-id-lun
    		System.out.println("Issue:"
    				+ iss.logicalChlNum + "," + iss.scsiID);
    		DummyDrive drive = getDrive(iss.logicalChlNum,iss.scsiID,iss.lun);
    		if(drive == null){
    			try {
        			// Only SCSI IDs below 112 are turned into new drives. Other unknown IDs are
        			// passed over, though the full re-initialisation below still runs.
        			if (iss.scsiID<112) {
        				System.out.println("iss new drive"
        						+", chl:"+iss.logicalChlNum
        						+",id:"+iss.scsiID);
        				Disk newDisk = realDevice.getAndSetNewDisk(iss.logicalChlNum,iss.scsiID,iss.lun);
        				drive = setNewDisk(newDisk);
        			}
        		}catch(Exception e){
        			Tool.printDebugMsg(e);
        			e.printStackTrace();
        		}
    		}
    	}
    	
    	// The device-side disk list and the deleted LD members must be rebuilt before
    	// initDrivesAndView reads them. The front views are refreshed last so that they show the
    	// rebuilt state.
    	try {
			realDevice.initAllDisks();
			realDevice.initDeletedLdMember();
			this.initDrivesAndView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
    	updateFrontViewComponent();
    }
    
    // Refreshes the LD, deleted LD and LV panes for the LDs named in the issues.
    public void updateLDEvent(Set issue) 
    {
    	if(issue.size() == 0)
    		return;
    	
    	Iterator i = issue.iterator();    	
    	while(i.hasNext()){
    		LDIssue iss = (LDIssue)i.next();
    		// Get LD object
    		DummyLD dLD = getLd(iss.logicalID);
    		DummyLD delLD = getDeletedLd(iss.logicalID);
    		DummyLV dLV = getLv(iss.logicalID);
    		// The LV pane is refreshed even when the id names no LD. The continue skips only the
    		// LD and deleted-LD panes.
    		if(dLV != null)
    			mainFrame.lvPane.refresh();
    		if(dLD == null && delLD ==null)
    			continue;
                
    		//update LD status on Delete Pane
    		mainFrame.delLdPane.refresh();
    		mainFrame.ldPane.refresh();
    	}
    	initDrivesAndView();
    	updateFrontViewComponent();
    }
    
    public void updateFrontViewComponent()
    {
		if(mainFrame.ldPane1!=null){
			mainFrame.ldPane1.frontView.refresh();
		}
		if(mainFrame.env!=null){
			mainFrame.env.frontView.refresh();
		}
		if(mainFrame.drivePane!=null){
			mainFrame.drivePane.frontView.refresh();
		}
		if(mainFrame.panLdInfo!=null){
			mainFrame.panLdInfo.frontView.refresh();
		}
		if(mainFrame.lvPane1!=null){
			mainFrame.lvPane1.frontView.refresh();
		}
		if(mainFrame.ldPane!=null){
			mainFrame.ldPane.refresh();
		}
		if(mainFrame.delLdPane!=null){
			mainFrame.delLdPane.refresh();
		}
		if(mainFrame.ldCfgPane1!=null){
			mainFrame.ldCfgPane1.ldView.frontView.refresh();
			mainFrame.ldCfgPane1.ldView.initValue();
		}
		
	}
    
    /**
     * Unlike updateFrontViewComponent, each front view is rebuilt with reInit before it is
     * refreshed. This is needed when the drive layout itself changes.
     */
    public void reInitFrontViewComponent()
    {
		if(mainFrame.ldPane1!=null){
			mainFrame.ldPane1.frontView.reInit();
			mainFrame.ldPane1.frontView.refresh();
		}
		if(mainFrame.env!=null){
			mainFrame.env.frontView.reInit();
			mainFrame.env.frontView.refresh();
		}
		if(mainFrame.drivePane!=null){
			mainFrame.drivePane.frontView.reInit();
			mainFrame.drivePane.frontView.refresh();
		}
		if(mainFrame.panLdInfo!=null){
			mainFrame.panLdInfo.frontView.reInit();
			mainFrame.panLdInfo.frontView.refresh();
		}
		if(mainFrame.lvPane1!=null){
			mainFrame.lvPane1.frontView.reInit();
			mainFrame.lvPane1.frontView.refresh();
		}
		if(mainFrame.ldPane!=null){
			mainFrame.ldPane.refresh();
		}
		if(mainFrame.delLdPane!=null){
			mainFrame.delLdPane.refresh();
		}
		if(mainFrame.ldCfgPane1!=null){
			mainFrame.ldCfgPane1.ldView.frontView.reInit();
			mainFrame.ldCfgPane1.ldView.frontView.refresh();
			mainFrame.ldCfgPane1.ldView.initValue();
		}
	}
    
    /**
     * Updates every drive listed for member id across all channels (255) on LUN 0.
     */
    private void updateMemberDrive(int id)
    {
    	try {
			int[][] list = realDevice.getSCSIDriveDeviceList(255,0,id);
			for(int i=0;i<list.length;i++)
			{
				this.getDrive(list[i][0], list[i][1], list[i][2]).update();
			}
		} catch (Exception e) {
		}
    }
    
    public void updateAllDrive()
    {
    	Iterator i = drives.values().iterator();
    	while (i.hasNext()) {
			DummyDrive drive = (DummyDrive) i.next();
			try {
				drive.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * A slot number of 0 from the disk means it carries no slot. The slot is then derived from the
     * idMap layout, and the existing DummyDrive in that slot is rebound to the new Disk.
     */
    private DummyDrive setNewDisk(Disk disk) 
    {
    	int slot = disk.getSlotNumber();
		if(slot == 0)
        	slot = getSlotByScsiID(disk.getPhysicalChannelNumber(), disk.getScsiID());

        DummyDrive d = (DummyDrive)getDrive(slot);
        d.setRealDrive(disk);
        d.mapping();
        return d;
    }

    /**
     * Converts a channel and SCSI ID into a 1-based slot number that counts every valid position
     * across all panels of idMap. A position is valid when its id is zero or more. Panels are
     * scanned from the last to the first, but the slot still counts upward from panel 0. For
     * example, with two panels of 8 valid positions each, a match on the third valid position of
     * panel 1 gives 8 + 3 = 11. If nothing matches, the result is 0.
     */
    private int getSlotByScsiID(int chl, int scsiid)
    {
		int slot = 0;
		// total[i] holds the number of valid positions in panel i. These counts are summed to give
		// the offset of each later panel.
		int[] total = new int[idMap.length];
		for(int i=0;i<idMap.length;i++){
			int count =0;
			for(int j=0;j<idMap[i].length;j++){
				for(int k=0;k<idMap[i][j].length;k++){
					if(idMap[i][j][k].id>=0){
						count++;
					}
				}
			}
			total[i] = count;
		}
		for(int i=idMap.length-1;i>=0;i--){
			int count =0;
			for(int j=0;j<idMap[i].length;j++){
				for(int k=0;k<idMap[i][j].length;k++){
					boolean found = false;
					// A channel of -1, on either the request or the map entry, means the match is
					// made on the SCSI ID alone.
					if(chl != -1 && (idMap[i][j][k].chl!=-1)){
						if(idMap[i][j][k].chl==chl &&
								idMap[i][j][k].id==scsiid){
							found = true;
						}
					}else{
						if(idMap[i][j][k].id==scsiid){
							found = true;
						}
					}

					// The count is raised before the found check, so a match on the first valid
					// position yields 1 and not 0.
					if(idMap[i][j][k].id>=0){
						count++;
					}
					if(found){
						for(int c=0;c<i;c++){
							slot += total[c];
						}
						slot += count;
						return slot;
					}
				}
			}
		}

		return slot;
	}

	public void jobFinish(JobKeyObject jobKey) {
		
	}

	public void jobAbort(JobKeyObject jobKey) {
		
	}    
	
	private void chkDriveIssue(Event evt,Set container)
	{
		container.add(new DriveIssue(
				evt.Drive_getLogicalChlNum(),
				evt.Drive_getScsiID(),
				evt.Drive_getScsiLun()));
	}
	
	/**
	 * Listeners are keyed by hashCode, so registering the same object twice keeps a single entry.
	 */
	public synchronized void registerListenEvent(Object obj)
	{
		evtListener.put(new Integer(obj.hashCode()), obj);
	}
	
	public void removeAllRegisterListenEvent()
	{
		evtListener.clear();
	}
	
	/**
	 * Returns the type of the first drive channel the device reports. Demo mode reports type 2.
	 */
	public int getDriveChannelType()
	{
		int driveChlType = 0;
		if(realDevice!=null){
            int count = realDevice.getPage00().getDriveChannelCount();
            int id=0;
            while(count > 0){
            	Channel ch = realDevice.getChannelObject(id,0);
                if(ch!=null){
                	driveChlType = ch.getChannelType();
                	break;
                }
                count++;
                count--;
                id++;
            }
		} else {
			driveChlType = 2;
		}
		return driveChlType;
	}
	
	/**
	 * Demo mode returns null, so callers must handle a missing RCC array.
	 */
	public byte[] getSupportRCC()
	{
		if(realDevice!=null){
			return realDevice.getPage52().getSupportRCC();
		} else {
			return null;
		}
	}
	
	/**
	 * Demo mode reports mode 0.
	 */
	public long getPage31Mode()
	{
		if(realDevice!=null){
			PAGE31 page31 = realDevice.getPage31();
			return page31.getMode();
		} else {
			return 0;
		}
	}	
	
	/**
	 * Demo mode returns a fixed serial number of 123.
	 */
	public long getSerialNumber()
	{
		if(realDevice!=null){
			PAGE00 page00 = realDevice.getPage00();
			return page00.getSerialNum();
		}else {
			return 123;
		}
	}
	
}
