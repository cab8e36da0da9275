package jalterix;
import jalterix.data.AgentConfig;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.data.PAGE52;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import tool.Tool;
import tool.UnicodeProperties;

/**
 * Answers capability and mapping questions for one device from the objects held in dataManager. It
 * also sends LUN unmapping requests.
 */
public class Device implements Cloneable {
    
    Agent agent;
    public int uid;
    public int deviceID;
    
    public DataManager dataManager = new DataManager();
    
    String eiSpecVer = "";
    static UnicodeProperties fwDef;

    static UnicodeProperties EIDef;
    
    Properties sntpCfg = new Properties();
    public AgentConfig agentConfig = new AgentConfig();
    public boolean isControllerShutdown = false;
    
    public synchronized void initSNTPConfig() {
    	// Nothing is read once the controller is shut down. The earlier SNTP settings are left as
    	// they are.
    	if (isControllerShutdown)
    		return;
    	// Only status 355 is retried, up to 5 attempts in all. Success or any other failure sets
    	// retry to 0 and ends the loop.
    	int retry = 5;
    	while (retry > 0) {
    		try {
    			sntpCfg.clear();
    			sntpCfg = agent.readFileExt(266, "/cfg/sntp.cfg", 0, 254, deviceID);
    			// The server list and poll time are reset before parsing, so values from an
    			// earlier read do not survive. Poll time stays -1 when the file has no "polltime"
    			// key.
    			agentConfig.clearSNTPIP();
    			agentConfig.setSNTPPollTime(-1);
    			for (Enumeration keys = sntpCfg.keys(); keys.hasMoreElements();) {
    				String currentKey = (String) keys.nextElement();
    				String data = (String) sntpCfg.get(currentKey);
    				if (currentKey.equalsIgnoreCase("server")) {
    					// comma separated list of server addresses
    					StringTokenizer st = new StringTokenizer(data, ",");
    					while (st.hasMoreTokens()) {
    						String curIP = st.nextToken();
    						agentConfig.addSNTPIP(curIP);
    					}
    				} else if (currentKey.equalsIgnoreCase("polltime")) {
    					// A non-numeric value throws here and is caught by the generic handler.
    					// Servers already added are kept.
    					agentConfig.setSNTPPollTime(Integer.parseInt(data));
    				}
    			}
    			retry = 0;
    		} catch (AgentException ae) {
    			// status 355 is retried, 358 ends quietly
    			if (ae.status == 355) {
    				retry--;
    			} else {
    				if (ae.status != 358)
    					ae.printStackTrace();
    				retry = 0;
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			retry = 0;
    		}
    	}
    }
    
    public void initAgentCfg() {
    	try {
    		sntpCfg.clear();
    		// Reads the same file as initSNTPConfig with a different code and no device ID. No
    		// retry is done, and failures are only printed.
    		sntpCfg = agent.readFileExt(254, "/cfg/sntp.cfg", 0, 254);
    		Tool.printDebugMsg("Size of \"sntp.cfg\" " + sntpCfg.keySet().size());
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    public boolean isFwSupport(String propName, String curFW) {
    	
		boolean fwSupport = true;
		String supportFW = fwDef.getProperty(propName, "not-defined");
		
		if (supportFW == "not-defined") {
			//not defined, limitation not applied
			fwSupport = true;
			return true;
		}
		
		
		// A 6-character entry is also matched on its first 5 characters. When that happens, curFW
		// must have at least 5 characters, or substring throws.
		if (supportFW.length() == 6) {
			// same 5-character prefix counts as supported
			String supportFWtmp =  supportFW.substring(0, 5);
			String curFWtmp =  curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp)) {
				fwSupport = true;
				return true;
			}		
		}
			
			
		// The comparison is lexicographic and ignores case, not numeric. With "+", versions at or
		// above the entry are supported: "3.55A" against "3.61+" differs at '5' < '6', so it is
		// unsupported. An entry with neither suffix leaves the result true.
		if (supportFW.endsWith("+")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = false;
			else if (curFW.compareToIgnoreCase(supportFW) > 0)
				fwSupport = true;
		}
		else if (supportFW.endsWith("-")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = true;
			else if (curFW.compareToIgnoreCase(supportFW) > 0)
				fwSupport = false;
		}		

		return fwSupport;
    }
    
    public boolean isEISupport(String propName, String curFW) {
    	
		boolean EISupport = true;
		String strSupportEI = EIDef.getProperty(propName, "not-defined");
		// An empty version falls back to eiSpecVer, so that value must already be set for the
		// prefix and ordering checks below.
		if (curFW.equals("") || curFW.length() == 0) 
			curFW = eiSpecVer;
		if (strSupportEI == "not-defined") {
			//not defined, limitation not applied
			EISupport = true;
			return true;
		}
		
		// Same rules as isFwSupport: 5-character prefix match first, then "+" or "-" ordering.
		if (strSupportEI.length() == 6) {
			// same 5-character prefix counts as supported
			String supportFWtmp =  strSupportEI.substring(0, 5);
			String curFWtmp =  curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp)) {
				EISupport = true;
				return true;
			}			
		}
		
		if (strSupportEI.endsWith("+")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = false;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = true;
		} 
		else if (strSupportEI.endsWith("-")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = true;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = false;
		}
		
		return EISupport;
    }
    
    /**
     * False when page 110 is missing. Page 52 is consulted only when slot-based assignment is
     * supported, and location assignment applies only if assignment is not by controller role.
     */
    public boolean isAssignByLocation() {
    	boolean rc = false;
    	if (getPage110() != null && 
    			   getPage110().isSupportSlotBasesResourceAssignment()) {
    		if (!getPage52().isAssignByCtlrRole())
    			rc = true;
    	}
    	return rc;
    }
    /**
     * Redundancy is configured (neither 0 nor 255) but its status reads "Inactive".
     */
    public boolean isOperateInSingle() {
    	boolean ret = false;
    	PAGE52 p52 = (PAGE52) dataManager.getEIObject(7);
    	if (p52.getCurrentRedundantConCfg() != 255 && 
    			p52.getCurrentRedundantConCfg() != 0 &&
    				getRedundantStatusString().equalsIgnoreCase("Inactive")) {
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Only configuration values 1 and 2 count as enabled.
     */
    public boolean isRedundantEnabled() {
    	boolean ret = false;
    	PAGE52 p52 = (PAGE52) dataManager.getEIObject(7);
    	
    	if (p52.getCurrentRedundantConCfg() == 1 || 
		p52.getCurrentRedundantConCfg() == 2)
    		ret = true;
    	
    	return ret;
    }
    
    /**
     * The extent counts as remote only when it matches and belongs to a device other than this
     * one's deviceID.
     */
    public boolean isBATRemote(long logicalMediaId) {
		ArrayList remoteParts = dataManager.getEIObjects(41);
		
		for (int i = 0; i < remoteParts.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(i);
		
			if (logicalMediaId == mediaID.getDataServiceVolumeID() 
					&& deviceID != mediaID.getDeviceUid()) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Remote means a match on both logical volume ID and partition index, owned by another device
     * uid.
     */
    public boolean isLDRemote(int ldid, int partidx) {
    	ArrayList remoteParts = dataManager.getEIObjects(41);
		
		for (int i = 0; i < remoteParts.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(i);
		
			if (ldid == mediaID.getLogicalVolumeID()
					&& partidx == mediaID.getPartIdx()
					&& deviceID != mediaID.getDeviceUid()) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Keeps only the non-BAT extents whose logical volume ID appears exactly once. For example,
     * extents for volume 5, 5 and 7 give back only the extent for 7. A repeat is recorded in tmp,
     * then every key found in tmp is dropped from the map.
     */
    public synchronized ArrayList getRemoteMeOnlyOnePart() {
    	
		HashMap ret = new HashMap();
		ArrayList tmp = new ArrayList();
		
		ArrayList remoteParts = dataManager.getEIObjects(41);
		for (Iterator i = remoteParts.iterator(); i.hasNext();){
			RemoteMediaExtent mediaID = (RemoteMediaExtent) i.next();
			if (!mediaID.isBAT()) {
				if(ret.containsKey(mediaID.getLogicalVolumeID()))
					tmp.add(mediaID);
				ret.put(mediaID.getLogicalVolumeID(), mediaID);
			}
		}
		
		for (int i = 0; i < tmp.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) tmp.get(i);
			if(ret.containsKey(mediaID.getLogicalVolumeID()))
				ret.remove(mediaID.getLogicalVolumeID());
		}


		return new ArrayList(ret.values());
    }

    
    /**
     * True as soon as any channel is a network host.
     */
    public boolean isISCSI() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isPhysicalChannelNumISCSI(int physicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getPhysicalChannelNumber() == physicalChl
					&& ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isLogicalChannelNumISCSI(int logicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getLogicalChannelNumber() == logicalChl
					&& ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    /**
     * True as soon as any channel is a SAS, Fibre or SCSI host.
     */
    public boolean isFibreSCSISAS() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
    		if (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isPhysicalChannelNumFibreSCSISAS(int physicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getPhysicalChannelNumber() == physicalChl
					&& (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost())) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isLogicalChannelNumFibreSCSISAS(int logicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getLogicalChannelNumber() == logicalChl
					&& (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost())) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isHCSAS() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
			
			if (ch.isSASHost()) {
				ret = true;
				break;
			}
		}
   		return ret;
    }
    
    public boolean isHCFibre() {
    	boolean ret = false;
    	
    	ArrayList channels = dataManager.getEIObjects(10);
    	int mode;
    	HashMap HCs = new HashMap();
    	for (Iterator i = channels.iterator(); i.hasNext();) {
   			Channel ch = (Channel) i.next();
    			if (ch.getChannelType() == Channel.Network) {
   				if ((ch.getChannelMode() & 1)
   						!= 1)
    				continue;
    			}
    			mode = ch.getChannelMode();
   			// not host channel, skip to continue
    			if (!((mode & 1) == 1)) {
    			continue;
   			}
    			//only Fibre channel, not FC over SAS case
    			if ((mode & 0x200) == 0x200)
    				continue;
    			HCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
    	} 
    	
    	ArrayList chls = new ArrayList(HCs.values());
    	// Needs at least one qualifying host channel, because get(0) on an empty list throws. The
    	// map is keyed by physical channel number, so a later channel replaces an earlier one with
    	// the same number. Only one entry decides the result.
    	Channel chl = (Channel) chls.get(0);
   		if (chl.getChannelType() == Channel.FIBER)
			ret = true;
   		return ret;
    }
    
    public boolean isDrvChlSATA() {
    	boolean ret = false;
    	
    	ArrayList channels = dataManager.getEIObjects(10);
    	int mode;
    	HashMap DCs = new HashMap();
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
    		if (ch.getChannelType() == Channel.Network) {
    			continue;
    		}
    		
    		mode = ch.getChannelMode();
    		// Drive channels are non-network channels with both bit 0 and 0x200 clear. If there
    		// are none, the result is false.
    		if ((mode & 1) == 1
    				|| (mode & 0x200) == 0x200)
    			continue;
    		
    		DCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
    	}
    	
    	ArrayList chls = new ArrayList(DCs.values());
    	if (chls.size() > 0) {
	    	Channel chl = (Channel) chls.get(0);
	   		if (chl.getChannelType() == Channel.SATA) {
				ret = true;
	   		}
    	}
   		
   		return ret;
    }   
    
    
    /**
     * With page 110 present, the listed properties come from its flags, and every other name goes
     * to the firmware table. Without page 110, "supportNewSCSIDrvStructure" is decided by
     * eiSpecVer.
     */
    public boolean isCustomizedActive(String prop) {
    	boolean rc = false;
    	PAGE110 page = getPage110();
    	if (page != null) {
    		if (prop.equalsIgnoreCase("supportLunFilter")) {
    			rc = page.isSupportExtendLun();
    		} else if (prop.equalsIgnoreCase("Adaptive_Write_Policy")) {
    			rc = page.isSupportAdaptiveWritePolicy();
    		} else if (prop.equalsIgnoreCase("Support_RAID6")) {
    			rc = page.isSupportRAID6();
    		} else if (prop.equalsIgnoreCase("Support_LDMigration")) {
    			rc = page.isSupportLDMigration();
    		} else if (prop.equalsIgnoreCase("Support_RAID1_LV")) {
    			rc = page.isSupportRaid1LV();
    		} else if (prop.equalsIgnoreCase("Rolling_FW_Upgrade")) {
    			rc = page.isSupportRollingFirmawreUpgrade();
    		} else {
    			rc = isFwSupport(prop, getFWVersion());
    		}
    	} else {
    		if (prop.equalsIgnoreCase("supportNewSCSIDrvStructure")) 
    			rc = isSupportNewDrvStructure(eiSpecVer);
    		else
    			rc = isFwSupport(prop, getFWVersion());
    	}
    	return rc;
    }
    
    public boolean isLvMember(int ldId) {
        ArrayList LVs = dataManager.getEIObjects(13);
        
        for (Iterator i = LVs.iterator(); i.hasNext(); ) {
            LogicalVolume lv = (LogicalVolume) i.next();
            int [] lds = lv.getLdsId();
            
            for (int j = 0; j < lds.length; j++)
                if (ldId == lds[j])
                    return true;
        }
        
        return false;
    }
    
    /**
     * A missing list gives false. A SAS marked deleting is skipped, so the result is true only if
     * another SAS that is not being deleted holds the partition.
     */
    public synchronized boolean isSASPartition(int ldlvid, int partIndex) {
    	ArrayList SASs = dataManager.getEIObjects(20);
    	if (SASs == null)
    		return false;
    	for (Iterator i = SASs.iterator(); i.hasNext();) {
    		SAS sas = (SAS) i.next();
    		if (sas.containsPartition(ldlvid, partIndex)) {
    			if (sas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Same rule as isSASPartition, but only SAS entries that are pools count.
     */
    public synchronized boolean isPoolPartition(int ldlvid, int partIndex) {
    	ArrayList SASs = dataManager.getEIObjects(20);
    	if (SASs == null)
    		return false;
    	for (Iterator i = SASs.iterator(); i.hasNext();) {
    		SAS sas = (SAS) i.next();
    		if (sas.containsPartition(ldlvid, partIndex) && sas.isPool()) {
    			if (sas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * A BAS marked deleting is skipped, so only a live BAS source counts.
     */
    public synchronized boolean isBASSourcePartition(int ldlvid, int partIndex) {
    	ArrayList BASs = dataManager.getEIObjects(22);
    	if (BASs == null)
    		return false;
    	for (Iterator i = BASs.iterator(); i.hasNext();) {
    		BAS bas = (BAS) i.next();
    		if (bas.isSourcePartition(ldlvid, partIndex)) {
    			if (bas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Looks up a logical drive first and falls back to a logical volume with the same ID. Column 1
     * of partitionData is returned, so partId must be a valid row.
     */
    public long getSizeByLdLvId(int ldlvId, int partId){
    	Object ldlvObj = null;
		ldlvObj = getLDObject(ldlvId);
		if (ldlvObj == null) {
			ldlvObj = getLogicalVolumeObject(ldlvId);
			LogicalVolume lv = (LogicalVolume) ldlvObj;
			return lv.partitionData[partId][1];
		}
		ldlvObj = getLDObject(ldlvId);
		LogicalDrive ld = (LogicalDrive) ldlvObj;
		return ld.partitionData[partId][1];
    }
    
    /**
     * Removes every host LUN map entry and LUN filter entry for this ID and partition. Failures
     * are swallowed without output, and the loop carries on.
     */
    public void unMapLD(int id, int partIdx) {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id && lun.getPartitionNo() == partIdx)
                try {
                	deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());
                } catch (Exception e) {
                }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id && lunFilter.getPartitionNo() == partIdx)
                try {
                    deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
                } catch (Exception e) {
                }
        }
    }
    
    
    /**
     * Removes every host LUN map entry and every LUN filter. A failure is printed and the next
     * entry is still tried.
     */
    public void unMapAllLD() {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            try {
            	  deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
                  
            try {
            	deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  
    }

    public void unMapAll() {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            try {
                deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
                  
            try {
            	deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  
    }
    
    public void unMapAll(BAT bat) {
        ArrayList filters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        ArrayList<filterObject> candiFilters = new ArrayList<filterObject>();
        for(Iterator it = filters.iterator(); it.hasNext();) {
            filterObject filter = (filterObject) it.next();
            
            // Picks the filters whose snapshot volume ID equals this BAT's uid.
            if(filter.getSnapshotLVolId() == bat.getBATUid())
                try {
                    candiFilters.add(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        
        // delete filters with the highest entry index first
        Collections.sort(candiFilters, new Comparator<filterObject>() {
            public int compare(filterObject o1, filterObject o2) {
                if (o1.getEntryIndex() > o2.getEntryIndex())
                    return -1;
                if (o1.getEntryIndex() < o2.getEntryIndex())
                    return 1;
                else
                    return 0;           
            }
            
        });
        
        // A failed delete is printed, and the remaining filters are still tried.
        for(Iterator<filterObject> iterator = candiFilters.iterator(); iterator.hasNext();) {
            filterObject filter = iterator.next();
               
            try {
                filter.delMe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Checks both the host LUN map and the LUN filters for this ID and partition.
     */
    public boolean IsLdLvMapped(long id, int partId) {
        boolean ret = false;
        ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id && lun.getPartitionNo() == partId)
                return true;
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id && lunFilter.getPartitionNo() == partId)
                return true;
        }
        return ret;
    }
    
   /**
    * Matches any partition of the ID in either list.
    */
   public boolean IsLdLvMapped(long id) {
        boolean ret = false;
        ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id)
                return true;
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id)
                return true;
        }
        return ret;
    }
   
   /**
    * Compares against this device's uid, not deviceID. Any extended host info for the ID from
    * another subsystem counts.
    */
   public boolean isLDAssignedRemote(int ldId){
	   ArrayList hostInfos = dataManager.getEIObjects(43);
	   for (Iterator i = hostInfos.iterator(); i.hasNext();) {
		   ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
		   if(extHostInfo.getLdLvId() == ldId && extHostInfo.getHI_subsystemUid() != uid)
			   return true;
	   }	   
	   return false;
   }
   
   /**
    * As above, but the partition tag must also match.
    */
   public boolean isLDAssignedRemote(int ldId, int partIdx){
	   ArrayList hostInfos = dataManager.getEIObjects(43);
	   for (Iterator i = hostInfos.iterator(); i.hasNext();) {
		   ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
		   if(extHostInfo.getLdLvId() == ldId && 
				   extHostInfo.getPartitionTag() == partIdx && 
				   extHostInfo.getHI_subsystemUid() != uid)
			   return true;
	   }	   
	   return false;
   }
}
