/*
 * Static helpers that turn controller data objects (SMP pairs, their SMS sides, remote media
 * extents and media extent IDs) into table column headers, localized display strings and lookups
 * for the GUI behind MainFrame. Header lists and labels come from parent.getProperty keys. Lookups
 * either scan a list that the device's data manager returns for a numeric category, or walk the
 * wrapper maps held by the current device. Stored times are second counts relative to
 * Device.BASETIME, and every formatter method uses the one shared static DATE_FMT after setting it
 * to GMT+0. The three SMS mapping checks call initDummySMS before they scan the device's SMSs map.
 */
package veltevan.tool;

import jalterix.Device;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import veltevan.DummyBAT;
import veltevan.DummyRemoteDisk;
import veltevan.DummySMS;
import veltevan.MainFrame;

public class ToolLib {
	
	/**
	 * Shared by every time formatter in the class and mutable, so each caller sets its time zone
	 * just before formatting. The pattern gives English weekday and month abbreviations, the day,
	 * a 24-hour time and a four-digit year.
	 */
	static SimpleDateFormat DATE_FMT = new SimpleDateFormat( "EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH );
    /**
     * Applied before each format call so the text does not depend on the host's default zone.
     */
    static TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
	
	// ------- SMP Reference ---------
	public static Vector getColSMP(MainFrame parent) {
		// The first column gets a blank header. The remaining headers are localized strings looked
		// up by key, in the order they are added.
		Vector colSMP = new Vector();
		colSMP.add(" ");
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Name"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SMPUid"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_CreationTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_CompleteTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Status"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SplitTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_SyncCommenceTime"));
		colSMP.add(parent.getProperty("volumeCopyMirrorPane_table_Type"));
		
		return colSMP;
	}

	public static SMP getVirtualSMP(MainFrame parent,String[] key) {
		// The category-32 object list is cast element by element to SMP. The last element of key
		// is taken as the SMP UID. A non-numeric value throws NumberFormatException, and an empty
		// array throws ArrayIndexOutOfBoundsException. The first UID match is returned; if there
		// is no match the result is null.
		ArrayList smpList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
		Iterator j = smpList.iterator();
		while (j.hasNext()) {
			SMP smp = (SMP) j.next();
			if (smp.getSMPUid() == Long.valueOf(key[key.length - 1])
					.longValue())
				return smp;
		}
		return null;
	}	

	public static String getSMPCreateTime(SMP smp) {
		// Zero marks an unset time and gives an empty string. Otherwise the stored seconds are
		// shifted by BASETIME and multiplied to milliseconds. For example, a stored 60 becomes (60
		// + BASETIME) * 1000 ms, one minute after the BASETIME instant.
		if (smp.getCreateTime() == 0L)
			return "";
		else {
			DATE_FMT.setTimeZone( Ctlr_TIME_ZONE );
			return DATE_FMT.format(
					new Date( (smp.getCreateTime() + Device.BASETIME) * 1000L)
					);
		}		
	}

	public static String getSMPSyncCompleteTime(MainFrame parent, SMP smp) {
		// A zero completion time shows blank while a sync is running, and otherwise shows the "no
		// sync initiated" text. A non-zero time on a paused pair gets a "Paused Time: " prefix, so
		// the same column reports when the pause happened.
		if (smp.getSyncCompleteTime() == 0L) {
			if (smp.syncIsInProgress())
				return "";
			else
				return parent.getProperty("volumeCopyMirrorPane_table_NoSyncOpHasBeenInit");
		} else {
			DATE_FMT.setTimeZone( Ctlr_TIME_ZONE );
			if (smp.syncIsPaused())
				return "Paused Time: "
						+ DATE_FMT
								.format(
										new Date(
												(smp.getSyncCompleteTime() + Device.BASETIME) * 1000L)
										);
			else
				return DATE_FMT
						.format(
								new Date(
										(smp.getSyncCompleteTime() + Device.BASETIME) * 1000L)
								);
		}
	}
	
	public static String getSMPStatusString(MainFrame parent, SMP smp) {
		String ret = "";
		// A pair with none of the complete, in-progress, paused or split flags set is reported as
		// not initialized. Every other pair takes either the copy branch or the mirror branch
		// below.
		if (!smp.syncComplete() && !smp.syncIsInProgress()
				&& !smp.syncIsPaused() && !smp.isVolSplit())
			ret = parent.getProperty("volumeCopyMirrorPane_table_StatusNotInit");
		else {
			// This branch is the copy path: a destination exists and update tracking is disabled.
			// Progress or pause is set first, and a completed copy then overwrites it, so
			// completion wins if both flags are set.
			if(smp.destinationSMS != null && 
					smp.disableUpdateTracking()){
				if(smp.syncIsInProgress()){
					ret = parent.getProperty("volumeCopyMirrorPane_table_Copying") + " (" + smp.getSyncCompletePercentage() + "%)";
				} else if(smp.syncIsPaused()){
					ret = parent.getProperty("volumeCopyMirrorPane_table_Pause");
				}
				if(smp.syncComplete()){
					ret = parent.getProperty("volumeCopyMirrorPane_table_CopyCompleted");
				}
			} else {
				// This branch is the mirror path. Complete, in progress and paused are mutually
				// exclusive here, in that priority order. The split label is then appended, so a
				// paused, split mirror reads as the pause text followed by ", " and the split
				// text.
				if(smp.syncComplete()){
					ret = parent.getProperty("volumeCopyMirrorPane_table_Mirror");
				} else if(smp.syncIsInProgress()){
					// If isAsyncVolPair or the percentage call throws, the stack trace is printed
					// and the status falls back to the async label with a fixed failure suffix.
					try{
						ret = (smp.isAsyncVolPair() ? parent.getProperty("volumeCopyMirrorPane_table_Asyncing") : parent.getProperty("volumeCopyMirrorPane_table_Syncing"))
							+ " (" + smp.getSyncCompletePercentage() + "%)";
					} catch(Exception ee){
						ee.printStackTrace();
						ret = parent.getProperty("volumeCopyMirrorPane_table_Asyncing") + "(GetSrcBASForAsync Fail !)";
					}
				} else if(smp.syncIsPaused()){
					ret = parent.getProperty("volumeCopyMirrorPane_table_Pause");
				}
				if(smp.isVolSplit()){
					ret += ", " + parent.getProperty("volumeCopyMirrorPane_table_Split");
				}
			}
		}
		return ret;
	}
	
	public static String getSMPSplitTime(MainFrame parent, SMP smp) {
		// A split time is formatted only for a split pair. Otherwise the not-split text is
		// returned.
		if (!smp.isVolSplit())
			return parent.getProperty("volumeCopyMirrorPane_table_NotSplit");
		else {
			DATE_FMT.setTimeZone( Ctlr_TIME_ZONE );
			return DATE_FMT
					.format(new Date( (smp.getSplitTime() + Device.BASETIME) * 1000L));	
		}
	}
	
	public static String getSMPSyncCommenceTime(MainFrame parent, SMP smp) {
		long time = smp.getSyncCommenceTime();
		// A zero commence time means the sync has never started.
		if ((time == 0L))
			return parent.getProperty("volumeCopyMirrorPane_table_HasNotBeenInit");
		else {
			DATE_FMT.setTimeZone( Ctlr_TIME_ZONE );
			return DATE_FMT
					.format(new Date( (time + Device.BASETIME) * 1000L));	
		}
	}
	
	public static String getSMPType(MainFrame parent, SMP smp) {
		try {
			// The type is decided in order. A pair missing either side is a lost volume set. A
			// mirror with no activity flags is not available, and otherwise it is a mirror. A copy
			// from a partitioned source (index other than -1) is a plain copy. Any exception
			// outside the BAT check gives the not-available text.
			if(smp.sourceSMS == null || smp.destinationSMS == null)
				return parent.getProperty("NotAvailible") + parent.getProperty("RemoteReplication_Summary_TypeLostVolumeSet");
			else if(!smp.isVolumeCopy()){
				if (!smp.syncComplete()
						&& !smp.syncIsInProgress()
						&& !smp.syncIsPaused()
						&& !smp.isVolSplit())
					return parent.getProperty("NotAvailible");
				else
					return parent.getProperty("volumeCopyMirrorPane_table_Volume_Mirror");
			}
			else {
				if(smp.sourceSMS == null)
					return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
				if(smp.sourceSMS.getPartitionIndex() != -1)
					return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
				else {
					try {
						// For an unpartitioned copy source, the copy counts as a rollback only
						// when the BAT for the source's affiliated logical media has an own BAS
						// whose LdLvId and partition tag both equal the destination's. A missing
						// BAT or any exception gives a plain copy.
						if (parent.getCurrentDevice().getBAT(
								smp.sourceSMS.getAffLogicalMediaId()) != null) {
							DummyBAT bat = parent.getCurrentDevice()
									.getBAT(
											smp.sourceSMS.getAffLogicalMediaId());
							if (bat.getOwnBAS().getRealBAS().getLdLvId() == smp.destinationSMS
									.getLdLvId()
									&& bat.getOwnBAS().getRealBAS()
											.getPartitionTag() == smp.destinationSMS
											.getPartitionTag())
								return parent.getProperty("volumeCopyMirrorPane_table_Rollback");
							else
								return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
						} else
							return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
					} catch (Exception e) {
						return parent.getProperty("volumeCopyMirrorPane_table_Volume_Copy");
					}
				}
			}
		}
		catch (Exception e) {
			return parent.getProperty("NotAvailible");
		}
	}

	public static String getSMPMapped(MainFrame parent, SMP smp) {
		// Answers only from the pair's own source-mapped flag, without scanning the device's SMS
		// wrappers the way getSrcSMSMapped does.
		if (smp.isSrcMapped())
			return parent.getProperty("volumeCopyMirrorPane_table_Yes");
		else
			return parent.getProperty("volumeCopyMirrorPane_table_No");
	}

	public static String getSrcSMSMapped(SMP smp) {
		return null;
	}

	public static String getDestSMSMapped(SMP smp) {
		return null;
	}
	
	public static boolean isSMPSrcorDestMapped(MainFrame parent, SMP smp) {
		DummySMS tempSMS = null;
		DummySMS selectedSMSSrc = null;
		DummySMS selectedSMSDest = null;
		// initDummySMS is called before each scan here and in the two SMS mapping methods below.
		parent.getCurrentDevice().initDummySMS();
		Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
		while (i.hasNext()) {
			tempSMS = (DummySMS) i.next();
			// Wrappers are matched by reference identity with the real SMS objects, not by equals.
			// If several wrappers match, the last one in iteration order is kept.
			if (tempSMS.getRealSMS() == smp.sourceSMS) {
				selectedSMSSrc = tempSMS;
			}
			if (tempSMS.getRealSMS() == smp.destinationSMS) {
				selectedSMSDest = tempSMS;
			}
		}
		// Returns true if either side's wrapper has at least one LUN map entry. A side with no
		// matching wrapper counts as unmapped.
		if ((selectedSMSSrc != null && selectedSMSSrc.getLunMap().size() > 0)
				|| (selectedSMSDest != null && selectedSMSDest.getLunMap()
						.size() > 0))
			return true;
		else
			return false;
	}
	
	public static String getSrcSMSMapped(MainFrame parent, SMP smp) {
		DummySMS tempSMS = null;
		DummySMS selectedSMS = null;
		parent.getCurrentDevice().initDummySMS();
		Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
		while (i.hasNext()) {
			tempSMS = (DummySMS) i.next();
			if (tempSMS.getRealSMS() == smp.sourceSMS) {
				selectedSMS = tempSMS;
			}
		}
		// Gives the Yes text only when a wrapper for the source side was found and its LUN map is
		// non-empty.
		if (selectedSMS != null && selectedSMS.getLunMap().size() > 0)
			return parent.getProperty("volumeCopyMirrorPane_table_Yes");
		else
			return parent.getProperty("volumeCopyMirrorPane_table_No");
	}

	public static String getDestSMSMapped(MainFrame parent, SMP smp) {
		DummySMS tempSMS = null;
		DummySMS selectedSMS = null;
		parent.getCurrentDevice().initDummySMS();
		Iterator i = parent.getCurrentDevice().SMSs.values().iterator();
		while (i.hasNext()) {
			tempSMS = (DummySMS) i.next();
			if (tempSMS.getRealSMS() == smp.destinationSMS) {
				selectedSMS = tempSMS;
			}
		}
		// Same test as the source version, applied to the destination side.
		if (selectedSMS != null && selectedSMS.getLunMap().size() > 0)
			return parent.getProperty("volumeCopyMirrorPane_table_Yes");
		else
			return parent.getProperty("volumeCopyMirrorPane_table_No");
	}
	
	public static boolean isSMPwithRemoteMe(MainFrame parent, SMP smp) {
		// An explicit pair type decides the answer when it matches one of the two known strings,
		// compared case-insensitively. An empty or unrecognized type falls through to the
		// local-volume lookup.
		if (!smp.getSMPType().equalsIgnoreCase("")) {
			if (smp.getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
				return false;
			}
			if (smp.getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
				return true;
			}
		}
		boolean isSourceLocal = false;
		boolean isTargetLocal = false;
		// A side counts as local when its UID resolves to either an LD or an LV on the current
		// device. For example, a source found as an LV with a destination not found gives true.
		if (parent.getCurrentDevice().getLd(smp.getSrcSMSLdLvUid()) != null
				|| parent.getCurrentDevice().getLv(smp.getSrcSMSLdLvUid()) != null)
			isSourceLocal = true;
		if (parent.getCurrentDevice().getLd(smp.getDestSMSLdLvUid()) != null
				|| parent.getCurrentDevice().getLv(smp.getDestSMSLdLvUid()) != null)
			isTargetLocal = true;

		if (isSourceLocal && isTargetLocal)
			return false;
		else
			return true;
	}

	public static long getLdLvIDByMediaID(Device realDevice,
			long currentDestinationMediaId) {
		return 0;
	}

	public static String getPartitionNameByMediaID(Device realDevice,
			long currentDestinationMediaId) {
		return null;
	}
	
	public static boolean isSrcSMSBAT(MainFrame parent, SMP smp) {
		// A null sourceSMS raises NullPointerException inside the try, so it and any other failure
		// give false.
		try {
			if (parent.getCurrentDevice().getBAT(
					smp.sourceSMS.getAffLogicalMediaId()) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isRollBack(MainFrame parent, SMP smp) {
		try {
			if (parent.getCurrentDevice().getBAT(
					smp.sourceSMS.getAffLogicalMediaId()) == null) {
				return false;
			} else {
				DummyBAT bat = parent.getCurrentDevice().getBAT(
						smp.sourceSMS.getAffLogicalMediaId());
				// The BAT is fetched twice, once for the null test and once here. The result is
				// the rollBack flag of its own BAS, and any exception gives false.
				return bat.getOwnBAS().rollBack();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isSMSRemoteMe(MainFrame parent, SMS sms) {
		boolean isSMSLocal = false;
		// A pair type is consulted only when the SMS belongs to a pair. Without one, the answer
		// rests on whether the SMS's LdLvId resolves to a local LD or LV.
		if( sms.getSMP() != null ) {
			if (!sms.getSMP().getSMPType().equalsIgnoreCase("")) {
				if (sms.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Local")) {
					return false;
				}
				if (sms.getSMP().getSMPType().equalsIgnoreCase("Volume_Pair_Remote")) {
					return true;
				}
			}		
		}
		if( parent.getCurrentDevice().getLd(sms.getLdLvId()) != null
		|| parent.getCurrentDevice().getLv(sms.getLdLvId()) != null) {
			isSMSLocal = true;
		} else {
			isSMSLocal = false;
		}

		if(isSMSLocal) {
			return false;
		} else {
			return true;
		}
		
	}

	
	// ------- Remote Disk Reference ---------
	public static Vector getColRemoteDisk(MainFrame parent) {
		Vector colRemoteDisk = new Vector();
		// The blank first header matches the SMP column layout, followed by device UID, logical
		// volume ID, partition index and capacity.
		colRemoteDisk.add(" ");
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		colRemoteDisk.add(parent.getProperty("RemoteReplication_Label_RemoteMeCapacity"));
		return colRemoteDisk;
	}
	
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent,String[] key) {
		// key[0] is the device UID and key[2] the partition index, both parsed as int, and either
		// can throw NumberFormatException. key[1] is compared case-insensitively with the volume
		// ID string. The first match among the category-41 objects is returned, or null if none
		// matches.
		ArrayList meList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(41);
		Iterator j = meList.iterator();
		while (j.hasNext()) {
			RemoteMediaExtent me = (RemoteMediaExtent) j.next();
			if (me.getDeviceUid() == Integer.valueOf(key[0])
					.intValue()
					&& me.getLogicalVolumeIDString().equalsIgnoreCase(key[1])
					&& me.getPartIdx() == Integer.valueOf(key[2])
					.intValue())
				return me;
		}
		return null;
	}
	
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent,SMS sms) {
		// The scan walks the device's remote disk wrappers and matches the logical volume ID to
		// the SMS's LdLvId and the partition index to its partition tag. It returns the wrapped
		// extent rather than the wrapper.
		Iterator j = parent.getCurrentDevice().REMOTEDISKs.values().iterator();
		while (j.hasNext()) {
			DummyRemoteDisk me = (DummyRemoteDisk) j.next();
			if ((me.getRealRemoteMediaExtent().getLogicalVolumeID() == sms
					.getLdLvId())
					&& (me.getRealRemoteMediaExtent().getPartIdx() == sms
							.getPartitionTag()))
				return me.getRealRemoteMediaExtent();
		}
		return null;
	}
	
	public static RemoteMediaExtent getRemoteDisk(MainFrame parent, int LdLvId, int partIdx){
		// Same scan as the SMS overload, but with the volume ID and partition index passed in
		// directly.
		Iterator j = parent.getCurrentDevice().REMOTEDISKs.values().iterator();
		while (j.hasNext()) {
			DummyRemoteDisk me = (DummyRemoteDisk) j.next();
			if ((me.getRealRemoteMediaExtent().getLogicalVolumeID() == LdLvId)
					&& (me.getRealRemoteMediaExtent().getPartIdx() == partIdx))
				return me.getRealRemoteMediaExtent();
		}
		return null;
	}
	
	// ------- Remote Media Extent ID (MEID) Reference ---------
	public static Vector getColRemoteMEID(MainFrame parent) {
		Vector colRemoteMEID = new Vector();
		colRemoteMEID.add(" ");
		colRemoteMEID.add(parent.getProperty("RemoteReplication_Label_RemoteMeLogicalDriveID"));
		colRemoteMEID.add(parent.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		return colRemoteMEID;
	}
	
	public static MediaExtentId getRemoteMEID(MainFrame parent,String[] key) {
		// key[0] is the LdLvId and key[1] the partition tag, both parsed as long. The first
		// matching category-42 object is returned, or null if none matches.
		ArrayList meIdList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(42);
		Iterator j = meIdList.iterator();
		while (j.hasNext()) {
			MediaExtentId meId = (MediaExtentId) j.next();
			if (meId.getLdLvId() == Long.valueOf(key[0])
					.longValue()
					&& meId.getPartitionTag() == Long.valueOf(key[1])
					.longValue())
				return meId;
		}
		return null;
	}

	// Keeps the leading IP octets whose mask octet is non-zero, joined by dots
	public static String getMaskedIP(String ip, String mask){
		String ret = "";
		// If either string fails the IPv4 check, the result is an empty string.
		if(MainFrame.isValidIPV4(ip) && MainFrame.isValidIPV4(mask)){
			String[] ipParts = ip.split("[.]");
			String[] maskParts = mask.split("[.]");
			
			for(int i = 0; i < maskParts.length && Integer.parseInt(maskParts[i]) > 0; i++){
				if(i > 0)
					ret += ".";
				ret = ret + ipParts[i];
			}
		}
		
		
		return ret;
	}
		
}
