package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE18;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import tool.Tool;

public class SHOW implements ICommand {
	static StdOutput stdOP;
		
	// SHOW ISCSI IQN
	private int GetControllerIscsiIQN(RaidCmd raidcmd, String[] arrayParms, boolean useOutput) {
		Device device = raidcmd.m_device;
		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {}
		String discoveryOutput = "";
		String listOutput = "";
		
		// Two or more parameters are rejected with code 5 before anything is listed.
		if(arrayParms!=null && arrayParms.length>=2) {
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		ArrayList aIscsiIQNs = device.dataManager.getEIObjects(30);
		boolean longStr = false;
		int cnt = aIscsiIQNs.size();
		for(int i=0; i<cnt; i++) {
			IscsiIQN iqn = (IscsiIQN)aIscsiIQNs.get(i);
			if(iqn.getHostIQN().length() > 30) {
				longStr = true;
				break;
			}
		}
		
		Vector iscsiDiscoveryList = null; 
		try {
			iscsiDiscoveryList = device.getCurrentDiscoveryList();
		} catch (Exception e) {
			iscsiDiscoveryList = null;
		}
		
		ArrayList itemListDis = null;
		ArrayList[] valueListDis = (ArrayList[])null;
		ArrayList valueListDisStr = new ArrayList();
		if(iscsiDiscoveryList!=null) {
			int disCnt = iscsiDiscoveryList.size();
			int disCnt2 = 0;
			for(int i=0; i<disCnt; i++) {
				String val = (String)iscsiDiscoveryList.get(i);
				// Discovered entries containing this marker string are dropped, so disCnt2 counts
				// only the kept ones and sizes the table to match.
				if(val.indexOf("com.infortrend:raid") < 0) {
					disCnt2++;
					valueListDisStr.add(val);
				}
			}
			valueListDis = new ArrayList[disCnt2];
			for(int i=0; i<disCnt2; i++) {
				valueListDis[i] = new ArrayList();
				valueListDis[i].add(valueListDisStr.get(i));
			}
			
			itemListDis = new ArrayList();
			itemListDis.add("IQN");
		}
		
		// The discovery section appears only when the list was read; if reading threw, it is left
		// empty and the printed output starts with a bare newline.
		if(iscsiDiscoveryList!=null) {
			stdOP.setValues("Detected host IQN:", 2, -1, "", itemListDis, valueListDis);
			if(useOutput) discoveryOutput = stdOP.getOutput();
			else discoveryOutput = stdOP.getResult();
		}
		
		ArrayList itemList = null;
		ArrayList[] valueList = (ArrayList[])null;
		if(cnt>0) {
			itemList = new ArrayList();
			valueList = new ArrayList[cnt];
			itemList.add(new String("Name"));
			itemList.add(new String("IQN"));
			itemList.add(new String("User"));
			itemList.add(new String("Password"));
			itemList.add(new String("Target"));
			itemList.add(new String("Target-Password"));
			itemList.add(new String("IP"));
			itemList.add(new String("Mask"));
			int idx = 0;
			for(int i=0; i<cnt; i++) {
				valueList[idx] = new ArrayList();
	
				IscsiIQN iqn = (IscsiIQN)aIscsiIQNs.get(i);
				String aliasName = iqn.getAliasName().equals("") ? "     " : iqn.getAliasName();
				String hostIQN = iqn.getHostIQN().equals("") ? "     " : iqn.getHostIQN();
				String userName = iqn.getUserName().equals("") ? "     " : iqn.getUserName();
				String userPwd = iqn.getUserPassword().equals("") ? "     " : passwordDisplay(iqn.getUserPassword());
				String targetName = iqn.getTargetName().equals("") ? "     " : iqn.getTargetName();
				String targetPwd = iqn.getTargetPassword().equals("") ? "     " : passwordDisplay(iqn.getTargetPassword());
				String ip = iqn.getIp().equals("0.0.0.0") ? "     " : iqn.getIp();
				String mask = iqn.getNetMask().equals("0.0.0.0") ? "     " : iqn.getNetMask();

				valueList[idx].add(new String(iqn.getAliasName()));
				valueList[idx].add(new String(iqn.getHostIQN()));
				valueList[idx].add(new String(iqn.getUserName()));
				// Passwords always go through passwordDisplay rather than being printed as stored.
				valueList[idx].add(new String(passwordDisplay(iqn.getUserPassword())));
				valueList[idx].add(new String(iqn.getTargetName()));
				valueList[idx].add(new String(passwordDisplay(iqn.getTargetPassword())));
				valueList[idx].add(new String(iqn.getIp()));
				valueList[idx++].add(new String(iqn.getNetMask()));
			}
		}
		// The list header and count are printed even when cnt is 0, with null item and value
		// lists.
		stdOP.setValues("List of initiator IQN(s):\n--------------------------", 1, 0, cnt+" "+raidcmd.getProperty("command_show_iqn_show") , itemList, valueList);
		if(useOutput) listOutput = stdOP.getOutput();
		else listOutput = stdOP.getResult();
		
		raidcmd.println(discoveryOutput+"\n"+listOutput);
		return 0;
	}
	
	private int showDiskSN(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		
		try {
				//get disk information by disk index
				int chl = 0;
				int id = 0;
				int diskIdx = 0;
			try {
					// The disk index is the second parameter; a missing or non-numeric value is
					// reported as an invalid parameter.
					diskIdx = Integer.parseInt(arrayParms[1]);
			} catch(Exception eone) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
				
				try {
					raidcmd.m_device.initAllDisks();
					ArrayList disks = raidcmd.m_device.dataManager.getEIObjects(11);
					if(diskIdx >= disks.size() ) {
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
					//check drive status
					Disk disk = (Disk)disks.get(diskIdx);
					// Disks with any of these status values are refused.
					if( disk.getDriveStatus()==0x3F || disk.getDriveStatus()==0xFF || disk.getDriveStatus()==0xFE ) {
						return RaidToolLib.invalidStatus(raidcmd, "Disk:'"+diskIdx+"'");
					}
					chl = disk.getLogicalChannelNumber();
					id = disk.getScsiID();
				} catch(Exception e) {}
				
				byte[] snBytes = RaidToolLib.getDiskSN( device, chl, id, 0, false );
				if (snBytes==null) {
					raidcmd.println( "return null of get disk firmware command" );
					return 0;
				}
				else {
					raidcmd.println( Tool.getBytesString(snBytes) );
					return 0;
				}
		} catch (Exception eq) {
			raidcmd.println(eq.toString());
		}
		return 0;
	}
	
	//----------------------------------- Show Device Session ------------------------------------------------------	
	private int showDeviceSession(RaidCmd raidcmd, boolean useOutput) {
		try {
			Device currentDev = raidcmd.m_device;
			
			ArrayList<String> itemList = new ArrayList<String>();
			ArrayList<String>[] valueList = (ArrayList<String>[])null;
			
			// With no devices, a message is printed and the method returns 0.
			if( RaidToolLib.getDeviceCount() == 0) {
				stdOP.setValues("", 2, 0, "No exist agent", itemList, valueList);
				raidcmd.println(stdOP.getOutput());
				return 0;
			}
			
			RaidToolLib.getDevicePool();
			
			itemList.add("Index");
			itemList.add("ID");
			itemList.add("Model");
			itemList.add("Name");
			itemList.add("Connected-IP");
			itemList.add("JBOD-ID");
			itemList.add("Capacity");
			itemList.add("Service-ID");
			
			// Sized for devices plus JBODs. The inner JBOD loop advances i itself, so each JBOD
			// row directly follows its device. For example, with device A having two JBODs and
			// device B none, rows are 0 = A, 1 and 2 = A's JBODs, 3 = B.
			valueList = new ArrayList[RaidToolLib.getDeviceCountIncludeJBOD()];
			for (int i = 0, j = RaidToolLib.getDeviceCountIncludeJBOD(); i < j; i++) {
				Device device = RaidToolLib.getDeviceByIdxIncludeJBOD(i).getDevice();
				long capacity = 0;
				
				ArrayList<Disk> disks = device.dataManager.getEIObjects(11);
				// Only disks with JBOD ID -1 count toward the device row; JBOD disks are summed on
				// their own rows.
				for(Disk disk : disks)
					if(device.getJBODIdByDisk(disk) == -1) // belong to device
						capacity += disk.getDiskSize();
				
				String controllerName = "";
				try{
					PAGE18 page18 = device.getPage18();
					page18.refreshData();
					controllerName = page18.getControllerName();
				}catch(Exception eControllerName) {
				}
				
				valueList[i] = new ArrayList<String>();
				// An asterisk marks the device the command is currently working on.
				valueList[i].add(String.valueOf(i) + (device == currentDev ? "*" : ""));
				valueList[i].add(Long.toHexString(device.uid).toUpperCase());
				valueList[i].add(device.getModelName());
				valueList[i].add(controllerName);
				valueList[i].add(device.getAgent().getIP());
				valueList[i].add(""); // JBOD ID
				valueList[i].add(Tool.getSizeUnitString(capacity));
				// backplaneSN is parsed as hexadecimal and shown in decimal, e.g. "1A" is shown as
				// 26.
				valueList[i].add( new StringBuilder().append(Long.parseLong(device.backplaneSN, 16)).toString() );
			
				ArrayList<Vector> JBODs = device.dataManager.getEIObjects(DataManager.JBOD);
				
				// each JBOD of the device takes the next row
				for(Vector JBOD : JBODs) {
					i++;
					capacity = 0;
					Integer JBOD_ID = (Integer)JBOD.get(4);
					
					for(Disk disk : disks) {
						if(device.getJBODIdByDisk(disk) == JBOD_ID.intValue())
							capacity += disk.getDiskSize();
					}
					
					valueList[i] = new ArrayList<String>();
					valueList[i].add(String.valueOf(i)); // Index
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add("");
					valueList[i].add(JBOD_ID.toString());
					valueList[i].add(Tool.getSizeUnitString(capacity));
					
					String servID = "";
					
					for(Iterator units = device.SAFTEDevices.keySet().iterator(); units.hasNext();) {
						SAFTEUnit unit = (SAFTEUnit)units.next();
						
						if(unit.SN != "" && unit.deviceID == ((Integer)JBOD.get(1)).intValue()) {
							int numDecimal = 0;
							
							try {
								// The unit SN is read as hexadecimal; if parsing fails the
								// Service-ID shows 0. Only the first matching unit is used.
								numDecimal = Integer.parseInt(unit.SN, 16);
							}catch(Exception ex) {
								
							}
							
							servID += numDecimal;
							break;
						}
					}
					
					valueList[i].add(servID);
				}
			}
			
			stdOP.setValues("", 2, 0, RaidToolLib.getDeviceCountIncludeJBOD()+" device(s) found", itemList, valueList);
			if(useOutput) {
				raidcmd.println(stdOP.getOutput());
			} else {
				raidcmd.println(stdOP.getResult());
			}
		} catch(Exception eone) {
			RaidToolLib.printDbg("show device fail", eone);
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}
	
	/**
	 * Maps a power saving index to minutes. Index 0 is shown blank; 1 to 5 give 1, 5, 10, 30 and
	 * 60.
	 */
	String[] IdxToMin = new String[] { "", "1", "5", "10", "30", "60" };	
	//----------------------------------- Show Disk save ------------------------------------------------------	
	private int showDiskSaving(RaidCmd raidcmd, String[] arrayParms, boolean useOutput) {
		Device device = raidcmd.m_device;

		// Exactly two parameters are accepted.
		if (arrayParms.length > 2)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);

		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		try {
			int diskIdx = 0;
			
			try {
				// force to reload all disks info
				device.initAllDisks();
				device.initPowerSavingTaskParameter();
			} catch(Exception eq) {	} 		
	
			ArrayList disks = device.dataManager.getEIObjects(11);
			
			ArrayList<String> itemList = null;
			if(disks.size() > 0) {
				itemList = new ArrayList<String>();
				itemList.add(new String("Index"));	//0
				itemList.add(new String("Slot"));	//1
				itemList.add(new String("Ch-ID"));	//2
				itemList.add(new String("Size"));	//3
				itemList.add(new String("LD"));	//4
				itemList.add(new String("Status"));	//5
				itemList.add(new String("Mode"));	//6
				itemList.add(new String("Level1"));	//7
				itemList.add(new String("Level2"));	//8
			}
			
			ArrayList<String>[] valueList = new ArrayList[disks.size()];
			
			for(int i=0;i<disks.size();i++) {
				Disk disk = (Disk)disks.get(i);
				
				valueList[i] = new ArrayList<String>();
				valueList[i].add(String.valueOf(i));
				valueList[i].add(String.valueOf(disk.getSlotNumber()));
				valueList[i].add( new String(raidcmd.m_device.isDrvChlSATA() ? "": disk.getAltPhysicalChlString()+"-"+disk.getScsiID()) );
				//get drive size
				String drvSize = "";
				if(disk.getDiskSize()!=0)
					drvSize = new StringBuilder().append((disk.getDiskSize()+(disk.getReservedSpaceSize()<=1 && disk.getReservedSpaceSize()!=0?0:256))).toString();
				valueList[i].add( new String(drvSize!=null && !drvSize.equals("") && drvSize.length()!=0? drvSize+"MB":""));
				String LDID = "";
				// Logical drive IDs 0 and 1 are shown blank and treated as no logical drive, so
				// those disks take the global levels below.
				if(disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1)
					LDID = "";
				else
					LDID = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
				valueList[i].add(LDID);	//LDID
				valueList[i].add(disk.getDriveStatusString());
				int mode = 0;
				int idle = 0;
				int sleep = 0;
				
				// disks without a logical drive use the global power saving levels
				if(LDID.equalsIgnoreCase("")) {
					idle = device.getPowerSavingGlobalIdleTimeIdx();
					sleep = device.getPowerSavingGlobalSleepIdx();
				} else {
					LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
					idle = ld.getPowerSavingIdleTimeIndex();
					sleep = ld.getPowerSavingSleepTimeIndex();
				}
				
				// Mode 0 means neither level is set, 1 both, 2 idle only and 3 sleep only.
				if(idle == 0 && sleep == 0)
					mode = 0;
				else if(idle != 0 && sleep != 0)
					mode = 1;
				else if(idle != 0 && sleep == 0)
					mode = 2;
				else
					mode = 3;
				
				valueList[i].add(String.valueOf(mode));
				// An index beyond 5 throws here, and the catch below then reports failure for the
				// whole command.
				valueList[i].add(IdxToMin[idle]);
				valueList[i].add(IdxToMin[sleep]);
			}

			stdOP.setValues("", 2, 0, disks.size()+" "+raidcmd.getProperty("command_show_disk_count_shown"), itemList, valueList);
			if(useOutput) raidcmd.println(stdOP.getOutput());
			else raidcmd.println(stdOP.getResult());
		} catch(Exception eq) {
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}

	//----------------------------------- Show Disk SMART ------------------------------------------------------	
	private int showDiskSMART(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;

		// The disk list is the third parameter, comma separated, e.g. "0,2,5".
		if (arrayParms.length > 3)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);

		if (arrayParms.length <= 2)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
			int diskIdx = 0;
			int chl = 0;
			int devid = 0;
			int lun = 0;
			ArrayList disks = device.dataManager.getEIObjects(11);
			// The first pass checks every index before any drive is touched, so one bad index
			// stops the command before SMART is enabled anywhere.
			StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
			while(st.hasMoreTokens()) {
				try {
					diskIdx = Integer.parseInt(st.nextToken());
					boolean driveFound = false;

					for(int i=0; i<disks.size(); i++) {
						if(i==diskIdx) {
							Disk disk = (Disk)disks.get(i);
							// An index beyond the disk list, or a disk with status 0x3F, counts as
							// not found.
							if(disk.getDriveStatus() != 0x3F) {
								driveFound = true;
							}
							break;
						}
					}
					if(!driveFound) {
						stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_disk_not_found")+" '"+diskIdx+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return 11;
					}
				} catch(NumberFormatException nfe) {
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[2]+"'");
					return 5;
				}
			}
			
			ArrayList<ArrayList> SMARTContainer = new ArrayList<ArrayList>();
			ArrayList<Integer> DiskContainer = new ArrayList<Integer>();
			// The second pass tokenizes again, since the first pass used up the tokenizer.
			st = new StringTokenizer(arrayParms[2], ",");
			while(st.hasMoreTokens()) {
				diskIdx = Integer.parseInt(st.nextToken());
				for(int i=0; i<disks.size(); i++) {
					if(i==diskIdx) {
						Disk disk = (Disk)disks.get(i);
						if(disk.getDriveStatus() == 0x3F)
							break;
						chl = disk.getLogicalChannelNumber();
						devid = disk.getScsiID();
						if(!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
							// Showing SMART data turns SMART on for a drive where it is off, which
							// changes the drive's setting.
							RaidToolLib.setSMARTEnable(device, chl, devid, true);
						}
						
						ArrayList<RaidToolLib.SMART> smart = RaidToolLib.getSMARTFromSeagateSASDrive(device, chl, devid);
						// The first unsupported drive ends the command with code 19, and nothing
						// collected for earlier drives is printed.
						if(smart == null) {
							stdOP.setValues("", 1, 19, raidcmd.getProperty("command_show_disk_not_support")+" '"+diskIdx+"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return 19;
						}
						// From Seagate SAS Drive
						SMARTContainer.add(smart);
						DiskContainer.add(diskIdx);
						break;
					}
				}
			}
			
			ArrayList<String> itemList = new ArrayList<String>();
			itemList.add("ID");
			itemList.add("Name");
			itemList.add("Value");
			itemList.add("Worst");
			itemList.add("Threshold"); 
			for(int i=0; i<SMARTContainer.size(); i++) {
				ArrayList<RaidToolLib.SMART> smart = SMARTContainer.get(i);
				ArrayList[] valueList = new ArrayList[smart.size()];
				
				raidcmd.println("Index "+DiskContainer.get(i)+":");
				
				for(int j=0; j<smart.size(); j++) {
					RaidToolLib.SMART s = smart.get(j);
					
					valueList[j] = new ArrayList();
					valueList[j].add(Integer.toHexString(s.getAttributIdx()).toUpperCase());
					
					// Status 0 keeps the attribute name but leaves the value columns blank.
					if(s.getStatus() != 0) {
						valueList[j].add(s.getAttributString());
						valueList[j].add(Integer.valueOf(s.getNominal()));
						valueList[j].add(Integer.valueOf(s.getWorst()));
						valueList[j].add(Integer.valueOf(s.getThreshold()));
					} else {
						valueList[j].add(s.getAttributString());
						valueList[j].add("");
						valueList[j].add("");
						valueList[j].add("");
					}
				}
				
				stdOP.setValues("", 2, -1, "", itemList, valueList);
				raidcmd.println(stdOP.getOutput());
			}
			stdOP.setValues("", 1, 0, SMARTContainer.size()+" "+raidcmd.getProperty("command_show_disk_count_shown"), null, null);
			raidcmd.println(stdOP.getOutput());
		} catch(Exception eq) {
			return RaidToolLib.Fail(raidcmd);
		}
		return 0;
	}
	
	public static StdOutput getVolumeSetOutput(RaidCmd raidcmd, ArrayList<SMS> tmpSMSs) {
		Device device = raidcmd.m_device;
		
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<String>[] valueList = (ArrayList<String>[])null;
		
		valueList = new ArrayList[tmpSMSs.size()];

		int cnt = 0;
		
		for(int i=0; i<tmpSMSs.size(); i++) {
			SMS sms = tmpSMSs.get(i);
			
			valueList[i] = new ArrayList<String>();
			valueList[i].add(sms.getSMSIdString());
			valueList[i].add(RaidToolLib.isLD(device, sms.getLdLvId()) ? "LD" : "LV");
			valueList[i].add(sms.getLdLvIdString());
			valueList[i].add(Integer.toString(sms.getPartitionIndex()));
			valueList[i].add(sms.getSASIdString());
			
			StringBuffer ids = new StringBuffer();
			StringBuffer idxs = new StringBuffer();
			
			for(int j=0; j<sms.getSASLDLVInfo().size(); j++) {
				ids.append(((Vector<Object>)sms.getSASLDLVInfo().get(j)).get(0) + ", ");
				idxs.append(((Vector<Object>)sms.getSASLDLVInfo().get(j)).get(1) + ", ");
			}
			
			if(ids.length() > 0) {
				// Deleting from length - 2 to length - 1 removes only the last comma and keeps the
				// trailing space, e.g. "3, 5, " becomes "3, 5 ".
				ids.delete(ids.length() - 2, ids.length() - 1);
				idxs.delete(idxs.length() - 2, idxs.length() - 1);
			}
			
			valueList[i].add(ids.toString());
			valueList[i].add(idxs.toString());
			
			cnt++;
		}
		
		// Column headers are added only when there is at least one entry; otherwise the value
		// array has length 0.
		if(cnt > 0) {
			itemList.add("VS-ID");
			itemList.add("LD/LV");
			itemList.add("ID");
			itemList.add("Part");
			itemList.add("Container-ID");
			itemList.add("Ld/LV-ID");
			itemList.add("Part");
		}
		
		// This fills and returns raidcmd's own stdOP, not the static stdOP of this class.
		raidcmd.stdOP.setValues("", 2, -1, "", itemList, valueList);
		return raidcmd.stdOP;		
	}
	
}
