package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.filterObject;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLibVirtual;

import java.util.ArrayList;

public class SET implements ICommand {


  /**
   * Set replication object's attribute or operation
   */
  private int setReplica(RaidCmd raidcmd, String[] arrayParms) {
    if (arrayParms.length < 2) return RaidToolLib.noRequiredParamter(raidcmd);
    // At most the object and five more settings are accepted in addition to the command word.
    if (arrayParms.length > 7) return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
    
    // Load failures are ignored here; a missing pair is reported later by the lookup.
    try { raidcmd.m_device.initAllSMSAndSMP(); } catch (Exception e) {}
    //parse command, get object index and object uid
    long smpID = 0;
    int smpIdx = -1;
    boolean isEdit = false;
    boolean isOp = false;
    int op = -1;
    int priority = -1;
    String name = "";
    String description = "";
    Integer syncTimeout = null;

    try {
      // A leading "#" selects the pair by its position in the SMP list; anything else is read as a
      // hexadecimal uid, for example "1A" becomes 26.
      if (arrayParms[1].startsWith("#")) smpIdx = Integer.parseInt(arrayParms[1].substring(1));
      else smpID = Long.parseLong(arrayParms[1], 16);
    } catch (NumberFormatException nfe) {
      return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
    }

    //get parameters
    for (int i = 2; i < arrayParms.length; i++) {
      if (arrayParms[i].startsWith("name=")) {
        name = arrayParms[i].substring(5);
        // Names longer than 16 characters are refused before any change is made.
        if (name.length() > 16) return RaidToolLib.lengthTooLong(raidcmd, name);
        isEdit = true;
      } else if (arrayParms[i].startsWith("desc=") || arrayParms[i].startsWith("comment=")) {
        // Both "desc=" and "comment=" are cut at the first "=", so a description may itself
        // contain "=".
        description = arrayParms[i].substring(arrayParms[i].indexOf("=") + 1);
        // Only a value that both starts and ends with a quote has them stripped; a single lone
        // quote is kept.
        if (description.startsWith("\"") && description.endsWith("\"")) {
          description = description.substring(1, description.length() - 1);
        }
        isEdit = true;
      } else if (arrayParms[i].startsWith("priority=")) {
        if (arrayParms[i].substring(9).equalsIgnoreCase("low"))
          priority = 1;
        else if (arrayParms[i].substring(9).equalsIgnoreCase("normal"))
          priority = 3;
        else if (arrayParms[i].substring(9).equalsIgnoreCase("high"))
          priority = 5;
        else
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          isEdit = true;
      } else if (arrayParms[i].startsWith("op=")) {
          if (arrayParms[i].substring(3).equalsIgnoreCase("pause")) op = 0;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("resume")) op = 1;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("split")) op = 2;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("sync")) op = 3;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("async")) op = 4;
          else if (arrayParms[i].substring(3).equalsIgnoreCase("switch")) op = 5;
            else
          return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          isOp = true;
      } else if (arrayParms[i].toLowerCase().startsWith("timeout=")){
          try{
              String s = arrayParms[i].substring(8);
              if(s.equalsIgnoreCase("max"))
                  syncTimeout = 5;
              else {
                  int t = Integer.parseInt(s);
                  // Only 10, 30, 60, 90 and 120 are accepted, and the value is divided by 30 with
                  // integer division, so 60 becomes 2, 120 becomes 4 and 10 becomes 0; "max" is
                  // stored directly as 5.
                  if(t == 10
                          || t == 30 || t == 60
                          || t == 90 || t == 120){
                      // stored in units of 30 seconds
                      syncTimeout = t / 30;
                  }
                  else return  RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
              }
              isEdit = true;

          }catch(NumberFormatException e){
              return  RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
          }

      }
      else
        return RaidToolLib.unknownParamter(raidcmd, arrayParms[i]);
    }
    try {
      Device dev = raidcmd.m_device;
      try { dev.initAllSMSAndSMP(); dev.initAllHostLuns(); } catch (Exception e) {}
        // An index outside 0 to count-1 falls back to a uid lookup with smpID still 0, and a
        // failed lookup reports the pair as missing.
        SMP smp = null;
      //get SMP object, check smp
      if (smpIdx >= 0 && smpIdx < dev.getSMPCount())
          smp = (SMP)(dev.dataManager.getEIObjects(32).get(smpIdx));
      else
          smp = dev.getSMPObject(smpID);
            if (smp == null) return RaidToolLib.notExist(raidcmd, "No such Volume Pair: '" + arrayParms[1] + "'");
      // The pair must resolve before this check, so an unknown pair is reported as missing even
      // when no attribute or operation was given.
      if (!isEdit && !isOp) return RaidToolLib.noRequiredParamter(raidcmd);

      //source and target check
        SMS srcSMS = smp.getSrcSMS();
        SMS dstSMS = smp.getDestSMS();
        // Every edit and operation needs both ends of the pair, so a pair without them fails even
        // for a plain rename.
        if (srcSMS == null || dstSMS == null) return RaidToolLib.Fail(raidcmd, "Re-assign target before setting operations!");
      if (smp.notInit()) return RaidToolLib.invalidStatus(raidcmd, "Volume Pair not initialized!");

      //target has been mapped checking
      boolean isDestMapped = false;
      if (isOp) {
          ArrayList<filterObject> filters = dev.dataManager.getEIObjects(DataManager.LUN_FILTER);
          for (filterObject filter : filters)
              if (filter.getSnapshotLVolId() == dstSMS.getAffLogicalMediaId()) {
                  isDestMapped = true;
                  break;
              }
          // Volume Copy pairs, whether flagged directly or through a virtual attribute starting
          // with "VolCopy", allow only pause (0) and resume (1); split, sync, async and switch
          // have op values above 1.
          if ((smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy")) && op > 1) {
              return RaidToolLib.invalidConfig(raidcmd, "Operation can't apply to Volume Copy pairs");
          }
      }
      // A timeout on a pair that is not a volume mirror is rejected before any edit is applied, so
      // nothing is changed.
      if(!smp.isVolumeMirror() && syncTimeout != null)   return RaidToolLib.invalidConfig(raidcmd, "'timeout' is for Sync Volume Mirror only");
      //edit parameters
      if (isEdit) {
          // Each field is written only when it was given: priority stays -1 and strings stay empty
          // when absent, so an empty name or description never clears the stored one.
          if (priority > 0) smp.setPriority(priority);
          if (name.length() > 0) smp.setName(name);
          if (description.length() > 0) smp.setComment(description);
          if(syncTimeout != null) smp.setAdaptiveSplitTimeout(syncTimeout);
      }

      //replication operations
      if (isOp) {
          switch (op) {
        case 0: //pause
          if (smp.syncIsInProgress()) {
              smp.pauseSync();
          } else if (smp.syncIsPaused()) {
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is already paused");
          } else { // can't pause
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is not in syncing status");
          }
          break;
        case 1: //resume
          if (smp.syncIsPaused()) {
              if (isDestMapped)
                  return RaidToolLib.invalidStatus(raidcmd, "Target volume has mapped to host");
              else
                  smp.continueSync();
          } else {
                return RaidToolLib.invalidStatus(raidcmd, "Target volume is not in paused status");
          }
          break;
        case 2: //split
          // A result of 0 from canDoOp means the split is allowed.
          if (smp.canDoOp("splitOff") == 0){
              smp.splitOff();
          }
          else {
                return RaidToolLib.invalidStatus(raidcmd, "Volume Pair cannot split");
          }
          break;
        case 3: //sync
          if (smp.isAsyncVolPair()) {
              // An async pair can be synced again only after the last sync has finished and none
              // is running.
              if (smp.syncComplete() && !smp.syncIsInProgress())
                  return RaidToolLibVirtual.syncSMP(raidcmd, smp);
              else
                  return RaidToolLib.invalidStatus(raidcmd, "Volume Pair syncing is in-progress");
          } else if (smp.isVolSplit() ) {
              if(!isDestMapped)
                  return RaidToolLibVirtual.syncSMP(raidcmd, smp);
            else
                  return RaidToolLib.invalidStatus(raidcmd, "Target volume has mapped to host");
          }
          else
              return RaidToolLib.invalidStatus(raidcmd, "Volume Pair is not in split status");
        case 4: //async
          try { dev.initRemoteMediaExtents(); } catch (Exception e) {}
          if (smp.isAsyncVolPair())
            return RaidToolLibVirtual.asyncSMP(raidcmd, smp);
          else if (smp.isVolSplit() ) {
              if(!isDestMapped)
                  return RaidToolLibVirtual.asyncSMP(raidcmd, smp);
            else
                  return RaidToolLib.invalidStatus(raidcmd, "Target has been mapped!");
          }
          else
              return RaidToolLib.invalidStatus(raidcmd, "Replication job is not in split status!");
        case 5:
            // A pair whose source and target share the same SAS uid is rejected for role switch.
            // Otherwise the SAS, BAS, BAT and remote extent data are loaded before the switch
            // call.
            if(srcSMS.getSASUid() == dstSMS.getSASUid()){
                //only mirror pair can do role switch,
                //or take-over operation
                return RaidToolLib.InvalidTarget(raidcmd, "Only Mirror Pairs and Pairs with incremental recovery enabled can do role-switch");
            }

            //role swap
            try { dev.initAllSASAndBASAndBAT(); dev.initRemoteMediaExtents();} catch (Exception e) {}
            return RaidToolLibVirtual.roleSwitchSMP(raidcmd, smp);
          default:
                return RaidToolLib.invalidParamter(raidcmd, "Invalid operation!");
          }
      }
    } catch (EIException eix) {
        return RaidToolLib.EIException(raidcmd);
    } catch (Exception e) {
        return RaidToolLib.Fail(raidcmd);
    }
    // Pause, resume and split fall through to here; sync, async and switch return their own
    // result.
    return RaidToolLib.Successful(raidcmd);
  }


}
