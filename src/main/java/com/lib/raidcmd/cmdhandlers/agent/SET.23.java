package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.Iterator;

// Remote-assignment handling of the SET command: setRemote assigns or clears a
// remote disk or partition for a controller, and setVV changes a virtual volume's
// name, comment and minimum reserve size.
public class SET implements ICommand {

	/**
	 * Handles "<ld|part> <index-or-hex-id> <controller-hex|-d> [ip=...]": arrayParms[1] picks a
	 * logical drive or a partition, arrayParms[3] is either "-d" to clear an existing remote
	 * assignment or the controller ID to assign to. Accepts 4 or 5 parameters; anything beyond
	 * index 4 is rejected by echoing arrayParms[5].
	 */
	private int setRemote(RaidCmd raidcmd, String[] arrayParms) {
		if(arrayParms.length >5){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		if(arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		Device dev = raidcmd.m_device;
		try{
			dev.initAllSASAndBASAndBAT();
			dev.initAllLogicalDrives();
			dev.initAllMediaExtentId();
		}catch(Exception e){}
		ArrayList lds = dev.dataManager.getEIObjects(12);//get all logical drives; 
		dev.dataManager.getEIObjects(23);//get all VVs;
		dev.dataManager.getEIObjects(22);//get all SVVs;
		ArrayList<ExtendedHostInfo> hostInfos = dev.dataManager.getEIObjects(43);//get all extended host infos;
		boolean isPrompt = true;
		boolean isLD = true;
		// "-y" anywhere in the parameters, including the slot that would otherwise hold the
		// controller ID, suppresses every confirmation prompt below.
		for(String s : arrayParms){
			if(s.equalsIgnoreCase("-y")){
				isPrompt = false;
				break;
			}
		}
		if(arrayParms[1].equalsIgnoreCase("ld"))isLD =true;
		else if(arrayParms[1].equalsIgnoreCase("part"))isLD =false;
		else return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		int ldIdx = 0;
		long vvID = 0;
		try{
			if(isLD){
				// A logical drive is chosen by its decimal position in the logical-drive list,
				// while a partition is chosen by its hexadecimal volume ID, e.g. "1A2B" parses to
				// 6699.
				ldIdx = Integer.parseInt(arrayParms[2]);
			}else{
				vvID = Long.parseLong(arrayParms[2],16);
			}
		}catch(NumberFormatException nfe){
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
		}
		LogicalDrive ld = null;
		BAT vv = null;
		if(isLD){
			// The index must fall inside the list: with 3 logical drives only 0, 1 and 2 are
			// accepted.
			if(ldIdx<0 || lds.size()<= ldIdx){
				return RaidToolLib.notExist(raidcmd, "Logical drive index not exist: "+ldIdx);
			}
			ld = (LogicalDrive)lds.get(ldIdx);
		}else{
			vv = dev.getVirtualVolObject(vvID);
			if (vv == null) {
				// The partition no longer resolves to a volume object but is still assigned
				// remotely, so its stale assignment is cleared before reporting it missing; any
				// failure while clearing is ignored and the not-exist result is still returned.
				if(dev.isVVAssignedRemote(vvID)){
					ArrayList<MediaExtentId> meIds = dev.dataManager.getEIObjects(42);
					MediaExtentId mediaID=null;
					for(MediaExtentId meId : meIds){
						if(meId.getMediaExtentVolumeId() == vvID){
							mediaID = meId;
							break;
						}
					}
					try{dev.unSetMediaExtendedHostInfo(mediaID.source);}catch(Exception e){}
				}
				return RaidToolLib.notExist(raidcmd, "No such partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
			}
		}
		// For a partition, ldid is the logical drive or volume that holds it, not the partition ID
		// itself.
		int ldid = isLD ? ld.getLogicalDriveID() : vv.getLdLvId();
		MediaExtentId mediaID = null;
		// Media extent IDs are only looked up when the device supports media extent access;
		// without it, the partition branch below always returns Fail.
		if(dev.supportMediaExtentAccess){
			ArrayList<MediaExtentId> meIds = dev.dataManager.getEIObjects(42);
			for(MediaExtentId meId : meIds){
				if(meId.getMediaExtentVolumeId() == vvID){
					mediaID = meId;
					break;
				}
			}
		}
		if(!isLD && mediaID == null){
			return RaidToolLib.Fail(raidcmd);
		}
		boolean exist = false;
		if(arrayParms.length >= 4 && arrayParms[3].equalsIgnoreCase("-d")){
			try{
				if(isLD){
					for(ExtendedHostInfo extHostInfo : hostInfos){
						if( extHostInfo.getLdLvId() == ldid){
							exist = true;
							break;
						}
					}
					if(!exist) return RaidToolLib.notExist(raidcmd, "No remote assignments for Logical Drive: '"+Integer.toHexString(ldid).toUpperCase()+"'");
					//check if the LD is used by a LV in any device of the pool
					for(int i = 0 ; i < RaidToolLib.getDevicePool().size() ; i++){
						Device dev2 = RaidToolLib.getDeviceByIdx(i);
						if(dev2.getSASMeObjectByLDID(ldid)!=null){
							return RaidToolLib.invalidStatus(raidcmd, "The remote disk is used by a LV");
						}
					}
					if(isPrompt){
						PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to clear the remote disk assignment? (y or n)");
						if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
					}
					dev.setUnassignLDFromController(ldid);
				}else{
					for(ExtendedHostInfo extHostInfo : hostInfos){
						if( extHostInfo.getMediaExtentVolumeId() == vvID){
							exist = true;
							break;
						}
					}
					if(!exist) return RaidToolLib.notExist(raidcmd, "No remote assignments for partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
					
						long vvIDforCreateSAS = 0;
						MediaExtentId mediaIDforCreateSAS = null;
						// A partition may belong to a BAT used to create a SAS; that BAT's UID is
						// carried along so its own remote assignment can be cleared as well. When
						// there is none, vvIDforCreateSAS stays 0.
						if(vv.getBelongBATForCreateSAS() != null){
							vvIDforCreateSAS = vv.getBelongBATForCreateSAS().getBATUid();
						}
						ArrayList meIds = dev.dataManager.getEIObjects(42);
						Iterator list = meIds.iterator();
						while(list.hasNext()){
							MediaExtentId meId = (MediaExtentId)list.next();
							if(meId.getMediaExtentVolumeId() == vvIDforCreateSAS){
								mediaIDforCreateSAS = meId;
								break;
							}
						}
						if(mediaIDforCreateSAS != null){
							// Only the first host-info entry for this partition is checked; the
							// break at the end stops the loop whether or not the remote device
							// answered.
							for(ExtendedHostInfo extHostInfo : hostInfos){
								if( extHostInfo.getMediaExtentVolumeId() == vvID){
									Device srcSMPDevice = RaidToolLib.getDeviceByUID(extHostInfo.getHI_subsystemUid());
									if(srcSMPDevice == null){
										if(isPrompt){
											PromptMessage prompt = new PromptMessage(raidcmd, "Remote device unreachable, might be a target of replication " +
													"job, still want to un-assign? (y or n)");
											if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
										}
									}else{
										try{
											srcSMPDevice.initAllSMSAndSMP();
											SMS sms = srcSMPDevice.getSMSByBATUid(vvID);
											if(sms == null){
												if(isPrompt){
													PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
															"job, still want to un-assign? (y or n)");
													if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
												}
											}else{
												ArrayList<SMP> smps = srcSMPDevice.getSMPsByDstBATUid(vvID);
												if(smps.size()>0){
													SMP smp = null;
													for(int x=0, y=smps.size() ; x < y ; x++){
														smp = smps.get(x);
														// Volume-copy pairs warn only while their copy has
														// not finished syncing; other replication pairs warn
														// only while they are not split.
														if(smp.isVolumeCopy()||smp.getVirtualPairAttribute().startsWith("VolCopy")){
															if(!smp.syncComplete()){
																if(isPrompt){
																	PromptMessage prompt = new PromptMessage(raidcmd, "Related Volume-Copy not completed yet, still want to un-assign? (y or n)");
																	if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
																}
															}
														}else if(!smp.isVolSplit()){
															if(isPrompt){
																PromptMessage prompt = new PromptMessage(raidcmd, "Related replication-job not split yet, still want to un-assign? (y or n)");
																if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
															}
														}
													}
												}else{
													if(isPrompt){
														PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
																"job, still want to un-assign? (y or n)");
														if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
													}
												}
											}
										}catch (Exception e) {
											if(isPrompt){
												PromptMessage prompt = new PromptMessage(raidcmd, "Might be a target of replication " +
														"job, still want to un-assign? (y or n)");
												if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
											}
										}
									}
									break;
								}
							}
						}else{
							if(isPrompt){
								PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to clear the remote disk assignment? (y or n)");
								if(!prompt.DoAsk("y", "n")) return RaidToolLib.userAbort(raidcmd);
							}
						}
						//firstly,check the VV-level disk assignment;
						if(dev.isVVAssignedRemote(vvID)){
							dev.unSetMediaExtendedHostInfo(mediaID.source);
						}
						//check the BAT-level disk assignment ;
						if(mediaIDforCreateSAS != null){
							//if true, the VV-CreateSAS level disk-assignment was set;
							if(dev.isVVAssignedRemote(vvIDforCreateSAS)){
								dev.unSetMediaExtendedHostInfo(mediaIDforCreateSAS.source);
							}
						}
						
						try {
							// Blocks for 120 seconds after unassigning a partition before
							// reporting success; an interrupt just ends the wait early.
							Thread.sleep(120000);
						} catch (InterruptedException e) {
						}
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
		}else{
			// Creating a new assignment is refused if one already exists or if the drive or
			// partition is already mapped to a host.
			if(isLD){
				for(ExtendedHostInfo extHostInfo : hostInfos){
					if( extHostInfo.getLdLvId() == ldid){
						exist = true;
						break;
					}
				}
				if(exist) return RaidToolLib.invalidStatus(raidcmd, "Remote assignment already exist for Logical Drive: '"+Integer.toHexString(ldid).toUpperCase()+"'");
				if(ld.isMapped()) return RaidToolLib.invalidConfig(raidcmd, "LD has mapped to host");
			}else{
				for(ExtendedHostInfo extHostInfo : hostInfos){
					if( extHostInfo.getMediaExtentVolumeId() == vvID){
						exist = true;
						break;
					}
				}
				if(exist) return RaidToolLib.invalidStatus(raidcmd, "Remote assignment already exist for partition: '"+Long.toHexString(vvID).toUpperCase()+"'");
				if(vv.isMapped()) return RaidToolLib.invalidConfig(raidcmd, "Partition has mapped to host");
			}
			int controllerID = 0;
			try{
				// The controller ID is read as hexadecimal and cast to int, so values above
				// 7FFFFFFF wrap to negative numbers.
				controllerID = (int)Long.parseLong(arrayParms[3],16) ;
			}catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[3] + "'");
			}
			try{
				// iSCSI models require a fifth "ip=" parameter with the target address; other
				// models must not receive one.
				if(!dev.isISCSI() && arrayParms.length == 5){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				}else if(dev.isISCSI() && arrayParms.length == 4){
					return RaidToolLib.invalidConfig(raidcmd, "Require IP address of target device for iSCSI model");
				}else{
					ArrayList<Long> vvIDs = new ArrayList<Long>();
					vvIDs.add(vvID);
					// The partition is assigned together with the BAT it was created from; if that
					// lookup fails, only the partition itself is sent.
					try{
						vvIDs.add(dev.getVirtualVolObject(vvID).getBelongBATForCreateSAS().getBATUid());
					}catch(Exception e){}
					if(arrayParms.length == 5){
						if(arrayParms[4].startsWith("ip=")){
							String[] ips = arrayParms[4].substring(3).split(",");
							for(int i=0 ; i<ips.length; i++){
								if(!RaidToolLib.isIPValid(ips[i], false))return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
							}
							if(isLD){
								dev.setAssignLDToController(ldid, ips, controllerID);
							}else{
								dev.setAssignVVToController(vvIDs, ips, controllerID);
							}
						}else return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					}else{
						if(isLD){
							dev.setAssignLDToController(ldid, "", controllerID);
						}else{
							dev.setAssignVVToController(vvIDs, "", controllerID);
						}
					}
				}
			}catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	/**
	 * Handles "<hex-partition-id> [name=...] [min=...]". "min=" is accepted only when the device
	 * supports thin provisioning, which also allows one extra parameter.
	 */
	private int setVV(RaidCmd raidcmd, String[] arrayParms){
		Device dev = raidcmd.m_device;
		if(arrayParms.length < 3){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if(!dev.isThinProvisionSupport()){
			if(arrayParms.length > 3){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}else{
			if(arrayParms.length > 4){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			}
		}
		long vvID = 0;
		boolean paraExist =true;
		String name = "";
		String description = "";
		// -1 marks that no minimum reserve size was given.
		long min = -1;
		try{
			vvID = Long.parseLong(arrayParms[1], 16);
		}catch(NumberFormatException nfe){
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}
		for(int i=2 ; i<arrayParms.length ; i++){
			if(arrayParms[i].startsWith("min=") && dev.isThinProvisionSupport()){
				try{
					// The minimum reserve size is stored in MB: "min=2g" or "min=2gb" becomes
					// 2048, while "min=500", "min=500m" and "min=500mb" all become 500. "mb" and
					// "gb" are tested before "m" and "g" so the two-letter suffixes are stripped
					// whole.
					if(arrayParms[i].toLowerCase().endsWith("mb")){
						min = Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-2));
					}else if(arrayParms[i].toLowerCase().endsWith("m")){
						min = Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-1));
					}else if(arrayParms[i].toLowerCase().endsWith("gb")){
						min = 1024 * Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-2));
					}else if(arrayParms[i].toLowerCase().endsWith("g")){
						min = 1024 * Long.parseLong(arrayParms[i].substring(4, arrayParms[i].length()-1));
					}else {
						min = Long.parseLong(arrayParms[i].substring(4));
					}
				}catch(Exception e){
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				paraExist =true;
			}else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected.
				if(name.length()>16){
					return RaidToolLib.lengthTooLong(raidcmd, name);
				}
				paraExist =true;
			}else{
				return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
			}
		}
		// paraExist starts as true, so this check never triggers.
		if(!paraExist){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		try {
			try{
				dev.initAllSASAndBASAndBAT();
				dev.initRemoteMediaExtents();
				dev.initAllHostLuns();
				dev.initAllSMSAndSMP();
			}catch(Exception e){}
			BAT vv = dev.getVirtualVolObject(vvID);
			if(vv==null){
				return RaidToolLib.notExist(raidcmd, "No such partition: '"+arrayParms[1]+"'");
			}
			else if(min!=-1 && min>vv.getSize()){
				return RaidToolLib.invalidConfig(raidcmd, "Minimal reserve size exceeds partition's size");
			}
			else if(min!=-1 && vv.isPreallocate()){
				return RaidToolLib.invalidStatus(raidcmd, "Partition is full-provisioned");
			}
			else if(min!=-1 && !IftLicense.isSupportThinProvision(vv.getOwnSAS())){
				return RaidToolLib.LicenseInvalid(raidcmd, "Thin-provisionsing not support");
			}
			// A minimum of 0 passes validation but is not applied.
			if(min!=-1 && min>0)vv.getOwnBAS().setMinVirtualVolumeSize(min, vv);
			if(!name.equalsIgnoreCase(""))vv.setName(name);
			// description is never assigned from the parameters, so the comment is never changed.
			if(!description.equalsIgnoreCase(""))vv.setComment(description);
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
	
	
}
