package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.PAGE69;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;
import java.util.ArrayList;

public class CREATE implements ICommand{

    /**
     * Handles the replica-create command. Layout: [1]=pair name, [2]=source type, [3]=source id,
     * [4]=target type, [5]=target id, then up to five key=value options in [6..10]. Returns a
     * RaidToolLib status code; every failure exits early with its specific code.
     */
    private int createReplica(RaidCmd raidcmd, String[] arrayParms) {
        boolean debug = false;
            // Six tokens are needed to reach the target id at [5]; more than eleven means an extra
            // token at [11], which is the one reported.
            if (arrayParms.length < 6)
            {
                return RaidToolLib.noRequiredParamter(raidcmd);
            }
            else if(arrayParms.length > 11)
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[11]);
            }

            Device dev = raidcmd.m_device;
            // Refresh all cached device objects before any lookup. Init failures are swallowed, so
            // later lookups may run on stale data and then report "not exist".
            try {
            	dev.initGlobalAttribute();
                dev.initAllHostLuns();
                dev.initRemoteMediaExtents();
                dev.initAllMediaExtentId();
                dev.initAllSASAndBASAndBAT();
                dev.initAllSMSAndSMP();
            } catch (Exception e) {}

            String name = "";
            // The name is passed through to SMP creation unchecked, so it may be empty.
            name = arrayParms[1];
            long srcID = 0;
            long targetID = 0;
            String type = "copy";
            // Priority is stored as a number: low=1, normal=3, high=5.
            Integer priority = 3; // normal
            String description = "";
            Integer syncTimeout = null;
            Boolean incRecover = null;
            Boolean compression = null;
            boolean isSrcVV = true;
            boolean isTargetVV = true;

            //check source is partition or snapshot image
            if (arrayParms[2].equalsIgnoreCase("part")){
                isSrcVV = true;
            } else if (arrayParms[2].equalsIgnoreCase("si")){
                isSrcVV = false;
            } else {
            	return RaidToolLib.invalidParamter(raidcmd, "Invalid source type: '" + arrayParms[2] + "'");
            }

            //get source logical drive ID
            try
            {
                // Ids are given in hex, e.g. "1A2B" parses to 6699. Error messages print them back
                // in upper-case hex.
                srcID = Long.valueOf(arrayParms[3], 16).longValue();
            }
            catch(NumberFormatException nfe)
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }

        // Only "part" is accepted as a target type here; anything else falls to the final else.
        // The remote-disk branches below are therefore reachable only if isTargetVV is false,
        // which this branch never sets.
        if(arrayParms[4].equalsIgnoreCase("part")) {
            isTargetVV = true;
            try {
            	targetID = Long.valueOf(arrayParms[5], 16).longValue();
            } catch(NumberFormatException nfe) {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
            }
            // Options may come in any order. A repeated key overwrites the earlier value, and an
            // unknown key rejects the whole command.
            for (int i = 6; i < arrayParms.length; i++) {
                if (arrayParms[i].startsWith("type=") ) {
                    String s = arrayParms[i].substring(5);
                    if (s.equalsIgnoreCase("copy"))
                        type = s;
                    else if (s.equalsIgnoreCase("mirror"))
                        type = s;
                    else if (s.equalsIgnoreCase("async"))
                        type = s;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("priority=") ) {
                    String s = arrayParms[i].substring(9);
                    if (s.equalsIgnoreCase("low"))
                        priority = 1;
                    else if (s.equalsIgnoreCase("normal"))
                        priority = 3;
                    else if (s.equalsIgnoreCase("high"))
                        priority = 5;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("desc=") ) {
                    description = arrayParms[i].substring(5);
                    // One matching pair of surrounding quotes is stripped, e.g. desc="abc" gives
                    // abc. A lone quote is kept. The minimum length is not checked, so a bare
                    // single quote matches both ends and yields an empty string.
                    if ((description.startsWith("\"") && description.endsWith("\"")) || (description.startsWith("'") && description.endsWith("'"))) {
                        description = description.substring(1, description.length()-1);
                    }
                }
                else if ( arrayParms[i].startsWith("incremental=") ) {
                    String s = arrayParms[i].substring(12);
                    if (s.equalsIgnoreCase("enable"))
                        incRecover = Boolean.TRUE;
                    else if (s.equalsIgnoreCase("disable"))
                        incRecover = Boolean.FALSE;
                    else
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
                else if ( arrayParms[i].startsWith("timeout=") ) {
                    try {
                        String s = arrayParms[i].substring(8);
                        // Timeout is encoded as t/30 using integer division: 10->0, 30->1, 60->2,
                        // 90->3, 120->4, and "max" maps to 5. Any other number is rejected.
                        if (s.equalsIgnoreCase("max") )
                            syncTimeout = 5;
                        else {
                            int t = Integer.parseInt(s);
                            if ( t==10 || t==30 || t==60 || t==90 || t==120 )
                                syncTimeout = t / 30;
                            else
                                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                        }
                    } catch (NumberFormatException e) {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    }
                }
                else if ( arrayParms[i].startsWith("compression=") ) {
                    try {
                        String s = arrayParms[i].substring(12);
                        if (s.equalsIgnoreCase("enable") )
                            compression = Boolean.TRUE;
                        else if ( s.equalsIgnoreCase("disable") )
                            compression = Boolean.FALSE;
                        else
                            return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    } catch (NumberFormatException e) {
                        return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    }
                }
                else
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }

            // Check create options
            if (!type.equalsIgnoreCase("copy") && !isSrcVV)
                return RaidToolLib.invalidConfig(raidcmd, "Only Volume-Copy can use SI as source");
            // Only the numeric ids are compared. The same id on two different devices is still
            // rejected.
            if (targetID==srcID)
                return RaidToolLib.invalidConfig(raidcmd, "Source and target cannot be the same");
            if (incRecover!=null && !type.equalsIgnoreCase("async"))
                return RaidToolLib.invalidConfig(raidcmd, "'incremental' is for Async Volume Mirror only");
            if (syncTimeout!=null && !type.equalsIgnoreCase("mirror"))
                return RaidToolLib.invalidConfig(raidcmd, "'timeout' is for Sync Volume Mirror only");

            Device srcDevice = raidcmd.m_device;
            Device targetDevice = null;
            BAT srcVVorSI = null;
            BAT targetVV = null;
            RemoteMediaExtent targetRD = null;

            // Check source exists
            if (isSrcVV) {
            	srcVVorSI = srcDevice.getVirtualVolObject(srcID);
            	if (srcVVorSI==null)
            		return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(srcID).toUpperCase() + "'");
            }
            else {
            	srcVVorSI = srcDevice.getBATObject(srcID);
            	if (srcVVorSI==null || !srcVVorSI.isVirtualSnapshot())
            		return RaidToolLib.notExist(raidcmd, "No such snapshot image: '" + Long.toHexString(srcID).toUpperCase() + "'");
            }

            // Check target exists, and find out its device
            if (!isTargetVV) {
            	@SuppressWarnings("unchecked")
            	ArrayList<RemoteMediaExtent> remoteParts = (ArrayList<RemoteMediaExtent>)dev.dataManager.getEIObjects(41);
                for (int i=0; i<remoteParts.size(); i++) {
                    RemoteMediaExtent mediaID = remoteParts.get(i);
                    if (mediaID.getLogicalVolumeID() == targetID) {
                        targetRD = mediaID;
                        break;
                    }
                }
                if (targetRD==null)
                    return RaidToolLib.notExist(raidcmd, "No such remote disk: '" + Long.toHexString(targetID).toUpperCase() + "'");
            }
            else {
                // The target is first looked up on the source device. Only if it is not found
                // there is the owning device resolved by id, which makes the pair remote.
                targetDevice = srcDevice;
                targetVV = targetDevice.getVirtualVolObject(targetID);
                if (targetVV==null) {
                    targetDevice = RaidToolLibVirtual.getDeviceByVVID(targetID);
                if (targetDevice==null)
                    return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(targetID).toUpperCase() + "'");
                targetVV = targetDevice.getVirtualVolObject(targetID);
                if (targetVV==null)
                	return RaidToolLib.notExist(raidcmd, "No such partition: '" + Long.toHexString(targetID).toUpperCase() + "'");
                }
                // Refresh target's data
                if (srcDevice != targetDevice) {
                	try {
                		targetDevice.initGlobalAttribute();
                		targetDevice.initAllHostLuns();
                		targetDevice.initRemoteMediaExtents();
                		targetDevice.initAllMediaExtentId();
                		targetDevice.initAllSASAndBASAndBAT();
                		targetDevice.initAllSMSAndSMP();
                	} catch (Exception e) {}
                }
            }

            // Check source usable
            int srcValid = RaidToolLibVirtual.isValidVVforSMPSourceOrTarget(srcDevice, srcVVorSI, true);
            // For the source, -1, -3 and -5 are tolerated along with positive values. -3
            // presumably means the volume is already a pair source, so chaining from it is
            // allowed. Only -2 and -4 have their own messages.
            if ( srcValid>0 || srcValid==-1 || srcValid==-3 || srcValid==-5 ) {
            	// nothing
            }
            else if (srcValid==-2)
            	return RaidToolLib.invalidStatus(raidcmd, "Source is another Pair's target");
            else if (srcValid==-4)
            	return RaidToolLib.invalidStatus(raidcmd, "Source has assigned to remote");
            else
            	return RaidToolLib.InvalidTarget(raidcmd, "Invalid source, please check if it's in-use or assigned to remote");

            // Check if target is source's si or si's source
            if (!isSrcVV) {
                // This check compares against targetVV, which is non-null only for a partition
                // target. That holds here because the remote-disk path never reaches this point.
                BAT siOwnVV = srcVVorSI.getOwnVirtualVol();
                if (siOwnVV!=null && siOwnVV.getBATUid()==targetVV.getBATUid())
                    return RaidToolLib.InvalidTarget(raidcmd, "Target is the snapshot image's source partition");
            }
            // Check target usable
            if (isTargetVV) {
            	// Host mapping is checked directly before the helper runs. The helper's -5 result
            	// gives the same message.
            	if (targetVV.isMapped()) return RaidToolLib.invalidStatus(raidcmd, "Target has mapped to host");
                int targetValid = RaidToolLibVirtual.isValidVVforSMPSourceOrTarget(targetDevice, targetVV, false);
                if ( targetValid>0 ) {
                	// nothing
                }
                else if (targetValid==-1)
                	return RaidToolLib.InvalidTarget(raidcmd,"Target must be a partition");
                else if (targetValid==-2)
                	return RaidToolLib.invalidStatus(raidcmd, "Target is already another Pair's target");
                else if (targetValid==-3)
                	return RaidToolLib.invalidStatus(raidcmd, "Target is already another Pair's source");
                else if (targetValid==-4)
                	return RaidToolLib.invalidStatus(raidcmd, "Target has assigned to remote");
                else if (targetValid==-5)
                	return RaidToolLib.invalidStatus(raidcmd, "Target has mapped to host");
                else
                	return RaidToolLib.InvalidTarget(raidcmd, "Invalid target, please check if it's in-use or assigned to remote");
            }

            // Check whether size of target is enough
            if (isTargetVV) {
                if (srcVVorSI.getSize() > targetVV.getSize())
                	return RaidToolLib.Fail(raidcmd, "Source exceeds target's size");
            }
            else {
            	if (srcVVorSI.getSize() > targetRD.getCapacity())
                	return RaidToolLib.Fail(raidcmd, "Source exceeds target's size");
            }

            // A pair is local when both ends report the same device uid. This dereferences
            // targetDevice, which is set only for partition targets.
            boolean isLocalPair = targetDevice.uid == srcDevice.uid;

            // Compression is allowed only for async pairs that span two devices.
            if (compression!=null && (isLocalPair || !type.equalsIgnoreCase("async")) )
            	return RaidToolLib.invalidConfig(raidcmd, "'compression' is for remote Async Volume Mirror only");

            // Resolve incremental recovery and timeout defaults, then check license
    		if ( type.equalsIgnoreCase("async") ) {
    			// A local async pair requires incremental recovery; an explicit disable is
    			// rejected. Incremental recovery also needs equal data-area section sizes on both
    			// volumes.
    			if (isLocalPair) {
    				if (incRecover == null)
    					incRecover = Boolean.TRUE;
    				else if ( !incRecover )
    	            	return RaidToolLib.invalidParamter(raidcmd, "Local Async Volume Pair must enable Incremental rcovery");
    				// Reject if source & target have different section size
    				if (srcVVorSI.getOwnSAS().getDataAreaSectionSize() != targetVV.getOwnSAS().getDataAreaSectionSize()) {
    					if ( incRecover!=null && incRecover )
    		            	return RaidToolLib.invalidStatus(raidcmd, "Source and Target Volume have different section sizes, cannot do Incremental recovery");
    				}
    			}
    			else {
    				// Remote async defaults to no incremental recovery, which selects the
    				// target-container branch further down.
    				if (incRecover == null)
    					incRecover = Boolean.FALSE;
    			}
    		}
    		else if ( type.equalsIgnoreCase("mirror") ) {
    			// A sync mirror always uses incremental recovery. Its timeout defaults to 1, the
    			// same as timeout=30.
    			incRecover = Boolean.TRUE;
				if (syncTimeout==null)
					syncTimeout = 1;
    		}
    		int lic = 0;
    		if (isLocalPair) {
        		if (type.equalsIgnoreCase("copy"))
        			lic = IftLicense.localVolumeCopy(srcVVorSI);
        		else
        			lic = IftLicense.localVolumeMirror(srcVVorSI);
        	}
        	else {
        		if (type.equalsIgnoreCase("copy")) {
        			lic = IftLicense.remoteVolumeCopy(srcVVorSI, targetVV);
        		}
        		else if (type.equalsIgnoreCase("mirror")) {
        			lic = IftLicense.remoteVolumeMirrorSync(srcVVorSI, targetVV);
        		}
        		else if (type.equalsIgnoreCase("async")) {
        			lic = IftLicense.remoteVolumeMirrorAsync(srcVVorSI, targetVV, compression!=null);
        		}
        	}
        	// Codes 32, 33 and 34 from the license helpers are mapped to invalid, expired and
        	// exceeded. Any other value lets the create proceed.
        	if (lic == 32) return RaidToolLib.LicenseInvalid(raidcmd);
        	else if (lic == 33) return RaidToolLib.LicenseExpired(raidcmd);
        	else if (lic == 34) return RaidToolLib.LicenseExceeded(raidcmd);


	        /*
	         * Start to do the create
	         */
            SAS srcBelongSAS = null, targetBelongSAS = null;
            SMS srcSMS = null, targetSMS = null;
            BAS srcBAS_Async = null, targetBAS_Async = null, targetBAS_TakeSI = null;
            BAT srcBAT_Async = null, targetBAT_Async = null;
			boolean isAsync = type.equalsIgnoreCase("async");
			String srcBASIdForAsync = null, dstBASIdForAsync = null, dstBASIdForTakeSI = null;
			String srcBATIdForAsync = null, dstBATIdForAsync = null;
			long srcSCID=0, targetSCID=0;
			SMP createdSMP = null;
			try {
				BAT srcBelongBAT = srcVVorSI.getBelongBATForCreateSAS();
				// A source assigned to a remote, either directly or through its containing BAT, is
				// unassigned before its containers are built.
				if ( srcDevice.isVVAssignedRemote(srcVVorSI.getBATUid()) || srcDevice.isVVAssignedRemote(srcBelongBAT!=null?srcBelongBAT.getBATUid():0) )
					RaidToolLibVirtual.unassignVV(srcDevice, srcVVorSI.getBATUid());
				if (isSrcVV) {
					// For a partition source, a missing container BAT and SAS are created on
					// demand. A snapshot image source reuses its own SAS.
					if (srcBelongBAT==null) {
						srcBelongBAT = RaidToolLibVirtual.createBATForContainer(srcVVorSI, srcVVorSI);
					}
					srcBelongSAS = srcVVorSI.getBelongSAS();
					if (srcBelongSAS==null)
						srcBelongSAS = RaidToolLibVirtual.createSCByVV(srcDevice, 0L, srcBelongBAT.getSASUid(), srcBelongBAT.getBASUid(), 0L, srcBelongBAT.getSize(), "");
				}
				else {
					srcBelongSAS = srcDevice.getSASObject(srcVVorSI.getSASUid());
				}
				srcSMS = srcDevice.getSMSByBATUid(srcID);
				if (srcSMS==null) {
					srcSMS = srcDevice.createAndGetSMS(srcBelongSAS.getSASUid(), srcID, 0, 0, 0);
					// Wait until the SMS leaves the creating state
					while (srcSMS.getCreateDeletState() == 0) {
						try { Thread.sleep(1000L); } catch (InterruptedException e) {}
						srcDevice.refreshEIObjectData(srcSMS);
					}
				}
				if ( isAsync ) {
					// Async pairs need a dedicated BAS and BAT on the source; their id strings are
					// stored on the SMP later.
					srcBAS_Async = srcDevice.createAndGetBASForAsync(srcSMS, 9, srcDevice.getMaxBATPerBAS(), false, false);
					srcBAT_Async = srcDevice.createAndGetBATForAsync(srcSMS, srcBAS_Async, false);
					srcBASIdForAsync = srcBAS_Async.getBASIdString();
					srcBATIdForAsync = srcBAT_Async.getBATIdString();
				}


				if (!isTargetVV) {		// Target is a remote disk
					// Remote-disk targets stop here with a plain failure. Any source-side objects
					// created above are left in place.
					return RaidToolLib.Fail(raidcmd);
				}

				// From here, target must be a partition
				BAT targetBelongBAT = null;
				// Starts from the source's SAS as the target container. Only incremental or
				// remote-async setups replace it with one of the target's own.
				targetBelongSAS = srcBelongSAS;
				// targetBelongBAT is still null here, so only the target volume itself is tested
				// with isVVAssignedRemote.
				if (targetDevice.isVVAssignedRemote(targetVV.getBATUid()) || targetDevice.isVVAssignedRemote(targetBelongBAT!=null?targetBelongBAT.getBATUid():0))
					RaidToolLibVirtual.unassignVV(targetDevice, targetVV.getBATUid());
				if ( incRecover!=null && incRecover ) {
					targetBelongBAT = targetVV.getBelongBATForCreateSAS();
					if ( targetBelongBAT == null ) targetBelongBAT = RaidToolLibVirtual.createBATForContainer(targetVV, targetVV);
					if ( targetBelongBAT!=null ) {
						targetBelongSAS = targetVV.getBelongSAS();
						if ( targetBelongSAS==null ) {
							targetBelongSAS = RaidToolLibVirtual.createSCByVV(targetDevice, 0L, targetBelongBAT.getSASUid(), targetBelongBAT.getBASUid(), 0L, targetBelongBAT.getSize(), "");
						}
					}
				}
				else if ( incRecover!=null && !incRecover && isAsync && !isLocalPair ) {
					// For remote async without incremental recovery, the target's container is
					// found or built on the source device through the source's view of the target.
					targetBelongBAT = srcDevice.getBATForCreateSAS(targetVV.getBATUid());
					if ( targetBelongBAT == null ) targetBelongBAT = RaidToolLibVirtual.createBATForContainer(srcVVorSI, targetVV);
					SASMediaExtent sasME = srcDevice.getSASMeObjectByMedaID(targetBelongBAT.getBATUid());
					if ( sasME == null ) targetBelongSAS = null;
					else targetBelongSAS = srcDevice.getSASObject(sasME.getSASUid());
					if ( targetBelongBAT!=null && targetBelongSAS==null ) {
						targetBelongSAS = RaidToolLibVirtual.createSCByVV(srcDevice, 0L, targetBelongBAT.getSASUid(), targetBelongBAT.getBASUid(), 0L, targetBelongBAT.getSize(), "");
					}
				}
				if (targetBelongSAS==null) {
					return RaidToolLib.Fail(raidcmd, "Target's container is missing");
				}

				// Get sms object for target
				if (isLocalPair) {
					targetSMS = targetBelongSAS.device.getSMSByBATUid(targetID);
					if (targetSMS==null) {
						targetSMS = targetBelongSAS.device.createAndGetSMS(targetBelongSAS.getSASUid(), targetID, 0, 0, 0);
						while (targetSMS.getCreateDeletState() == 0) {
							try { Thread.sleep(250); } catch (InterruptedException e) {}
							targetSMS.device.refreshEIObjectData(targetSMS);
						}
					}
				}
				else {
					// Remembers whether the target device already has an SMS for this volume
					// before it is assigned to the source. This decides between waiting for that
					// SMS to appear and building one from the remote extent.
					long targetSMSUID = -1;
					if (targetBelongSAS.device.getSMSByBATUid(targetID)!=null) targetSMSUID = targetBelongSAS.device.getSMSByBATUid(targetID).getSMSUid();
					if ( RaidToolLibVirtual.assignVV(targetDevice, srcDevice, targetID) < 0 )
						return RaidToolLib.Fail(raidcmd, "Assign partition to source failure");
					if (targetSMSUID != -1) {
						// Waiting for SMS created & initiated
						int timeout = 180*1000;
						while (targetSMS==null && timeout>0) {
							try { srcDevice.initAllSMS(); } catch (Exception e) {}
							targetSMS = srcDevice.getSMSObject(targetSMSUID);
							try { Thread.sleep(5*1000); } catch (Exception e) {}
							timeout = timeout-5*1000;
						}
					}
					else {
						// Create SMS from the remote media extent and wait until it is created
						srcDevice.initRemoteMediaExtents();
						RemoteMediaExtent remoteMe = srcDevice.getRemoteMeByAffId(targetID);
						// The remote extent is used only if it belongs to the target device.
						// Otherwise targetSMS stays null.
						if (remoteMe!=null && remoteMe.getDeviceUid()==targetDevice.uid) {
							targetSMS = srcDevice.createAndGetSMSfromRemoteMe(targetBelongSAS.getSASUid(), (int)remoteMe.getLogicalVolumeID(), remoteMe.getPartIdx(), 0, 0, 0);
							while (targetSMS.getCreateDeletState() == 0) {
								try { Thread.sleep(250); } catch (InterruptedException e) {}
								targetSMS.device.refreshEIObjectData(targetSMS);
							}
						}
					}
				}
				if ( isAsync ) {
					if (isLocalPair) {
						targetBAS_Async = srcDevice.createAndGetBASForAsync(targetSMS, 9, srcDevice.getMaxBATPerBAS(), false, false);
						targetBAT_Async = srcDevice.createAndGetBATForAsync(targetSMS, targetBAS_Async, true);
						dstBASIdForAsync = targetBAS_Async.getBASIdString();
						dstBATIdForAsync = targetBAT_Async.getBATIdString();
						targetBAS_TakeSI = srcDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());
						if (targetBAS_TakeSI==null)
							targetBAS_TakeSI = srcDevice.createAndGetBASForAsyncTakeSI(targetSMS, 9, srcDevice.getMaxBATPerBAS(), false);
					}
					else {
						// A remote async pair creates its BAS and BAT on the target device by
						// volume id rather than through the SMS. targetSCID is still 0 when passed
						// here.
						targetBAS_Async = targetDevice.createAndGetBASForAsync(targetID, 9, targetDevice.getMaxBATPerBAS(), false, false);
						targetBAT_Async = targetDevice.createAndGetBATForAsync(targetID, targetBAS_Async, true);
						dstBASIdForAsync = targetBAS_Async.getBASIdString();
						dstBATIdForAsync = targetBAT_Async.getBATIdString();
						targetBAS_TakeSI = targetDevice.getBASForSnapshotByVVUid(targetSMS.getAffLogicalMediaId());
						if (targetBAS_TakeSI==null)
							targetBAS_TakeSI = targetDevice.createAndGetBASForAsyncTakeSI(targetSCID, targetSMS.getSMSUid(), targetSMS.getAffLogicalMediaId(), 9, targetDevice.getMaxBATPerBAS(), false);
					}
					dstBASIdForTakeSI = targetBAS_TakeSI.getBASIdString();
				}

				boolean initCopy=true, enableSch=false;
				createdSMP = null;
				if (isAsync) {
					// The async SMP receives five ids in a fixed order: source BAS, source BAT,
					// target BAS, target BAT, and the snapshot-taking BAS.
					createdSMP = srcDevice.createAndGetSMPForAsync(
							srcSMS.getSMSUid(),
							targetSMS.getSMSUid(),
							new String[] {srcBAS_Async.getBASIdString(), srcBAT_Async.getBATIdString(),
									targetBAS_Async.getBASIdString(), targetBAT_Async.getBATIdString(), targetBAS_TakeSI.getBASIdString()},
							name);
				} else {
					createdSMP = srcDevice.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid(), name);
					// Non-async creation waits on this completion helper before any settings are
					// applied.
					RaidToolLibVirtual.isSMPCreateComplete(createdSMP);
				}
				// Setting failures are recorded rather than returned at once, so later settings
				// and the start operation still run. The failures are reported afterwards in a
				// fixed order.
				boolean setPriorityFail=false, setCommentFail=false, setAttributeFail=false, setTimeoutFail=false;
				try { createdSMP.setPriority(priority); } catch (Exception e) {setPriorityFail=true;}
				try { if ( description.length() > 0 ) createdSMP.setComment(description); } catch (Exception e) {setCommentFail=true;}
				try { if ( syncTimeout != null ) createdSMP.setAdaptiveSplitTimeout(syncTimeout); } catch (Exception e) {setTimeoutFail=true;}
				// Compression
				try {
					boolean ret=true;
					if ( compression!=null ) ret = createdSMP.setDataCompType(compression?1:0);
					if (ret==false) ;
				} catch (Exception e) {}
				try {
					if (!isLocalPair) {
						// A remote pair must record the target device uid on the SMP. Failing to
						// do so aborts the command, although the finally block still labels the
						// SMP.
						try { createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[21], String.valueOf(targetDevice.uid)); }
						catch (Exception ex) { return RaidToolLib.Fail(raidcmd); }
					}
					if ( dstBASIdForTakeSI!=null && dstBASIdForTakeSI.length()!=0 )
	            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[16], dstBASIdForTakeSI);
					if ( isAsync ) {
						if ( srcBASIdForAsync!=null && srcBASIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[11], srcBASIdForAsync);
						if ( srcBATIdForAsync!=null && srcBATIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], srcBATIdForAsync);
						if ( dstBASIdForAsync!=null && dstBASIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[15], dstBASIdForAsync);
						if ( dstBATIdForAsync!=null && dstBATIdForAsync.length()!=0 )
		            		createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[19], dstBATIdForAsync);
					}
				} catch (Exception e) { setAttributeFail=true; }


				Device chosenDevice = raidcmd.m_device;
				SnapshotCmd[] snap_cmd = new SnapshotCmd[1];
				try {
					// A snapshot-command helper is attached only for in-band agents with a
					// snapshot-image source.
					if ( chosenDevice.getAgent().inband==true && !isSrcVV ) {
						snap_cmd[0]=new SnapshotCmd(chosenDevice.getAgent());
						createdSMP.setSnapshotCmd(snap_cmd);
					}
				} catch (Exception e) {}


				// Start copy/sync
				boolean setOpFail=false;
				try {
					if (type.equalsIgnoreCase("copy")) {
						if ( !enableSch ) {
							createdSMP.startCopy();
						}
	            		// The target label encodes source SMS uid, split time, LD/LV id and
	            		// partition index, separated by colons.
	            		targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() +":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
					}
					else {
						if ( isAsync ) {
							// Activates the async source BAS. The active BAT it returns replaces
							// the source BAT id recorded earlier.
							long srcActBATID = srcDevice.setBASActive(srcBAS_Async.getSASUid(), srcBAS_Async.getBASUid(), 0L, 0);
							BAT batForAsync = srcDevice.getBATObject(srcActBATID);
		            		if ( batForAsync!=null )
		            			createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[18], batForAsync.getBATIdString());

							if (initCopy)   createdSMP.startAsync(batForAsync, null);
							else            createdSMP.startSyncThenSplit(false);
						}
						else {
							createdSMP.startSync(initCopy);
						}
	            		targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() +":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
					}
				} catch (Exception e) { setOpFail=true;}
				if ( setPriorityFail )  return RaidToolLib.Fail(raidcmd, "Set priority failed!");
				if ( setCommentFail )   return RaidToolLib.Fail(raidcmd, "Set description failed!");
				if ( setTimeoutFail )   return RaidToolLib.Fail(raidcmd, "Set timeout failed!");
				if ( setAttributeFail ) return RaidToolLib.Fail(raidcmd, "Set attribute failed!");
				if ( setOpFail )        return RaidToolLib.Fail(raidcmd, "Set operation failed!");

			}
		 	catch (EIException eie) {
				if (debug) eie.printStackTrace(System.out);
				return RaidToolLib.EIException(raidcmd);
			}
		 	catch (Exception e) {
		 		if (debug) e.printStackTrace(System.out);
				return RaidToolLib.EIException(raidcmd);
			}
			finally {
	    		// Runs on success and on every return or exception after SMP creation. It tags the
	    		// SMP with its kind and id; a null SMP is just ignored.
	    		String op="VolCopy:";
	    		if ( !type.equalsIgnoreCase("copy") ) {
		    		if ( type.equalsIgnoreCase("async") )
		    			op = "VolMirror Async:";
		    		else
		    			op = "VolMirror Sync:";
	    		}
		    	try { createdSMP.setAttribute(dataServiceCode.virtualObjAttribute[9], op+createdSMP.getSMPIdString()); }
		    	catch (NullPointerException ex) {if (debug) ex.printStackTrace(System.out);}
		    	catch (Exception e) {}
			}

			String msg="";
			boolean jumboEnabled = false;
			// For remote iSCSI pairs, a warning is added when either end has bit 1 of its page 69
			// mode set. For example, mode 0b110 gives (6&2)>>1 = 1, which means enabled.
			if (!isLocalPair && srcDevice!=null && targetDevice!=null && srcDevice.isISCSI() && targetDevice.isISCSI()) {
				PAGE69 page69 = srcDevice.getPage69();
				int curJumboFrameEn = 0; // 0-disable  1-enable
				if (page69!=null) {
					int mode69 = page69.getMode();
					curJumboFrameEn = (mode69 & 2) >> 1;
					jumboEnabled |= (curJumboFrameEn!=0);
				}
				page69 = targetDevice.getPage69();
				if (page69!=null) {
					int mode69 = page69.getMode();
					curJumboFrameEn = (mode69 & 2) >> 1;
					jumboEnabled |= (curJumboFrameEn!=0);
				}
			}
			if (jumboEnabled)
				msg += "the Jumbo Frame option is enabled, please make sure the network equipments were already supported and properly configured";

			return RaidToolLib.Successful(raidcmd, msg);
        }
        else
        {
            return RaidToolLib.invalidParamter(raidcmd, "Invalid target type: '" + arrayParms[4] + "'");
        }
    }
}
