/*
 * Decides whether a storage feature may be used by querying each Device's support flag, expiry day
 * and count limits. The int checks collect the devices under the relevant pool through RaidToolLib
 * and count existing objects of that kind. They then walk the devices and stop at the first one
 * that fails. A single static flag shared by every method turns all checks into an immediate
 * allow, and it stays set for all later callers until setLicenseDisabled changes it.
 */
package com.lib.raidcmd.cmdhandlers.RAIDlib;

import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;

import java.util.ArrayList;

// License check results: 0 = allowed, 32 = feature not allowed,
// 33 = feature expired, 34 = reached the maximum allowed count
public class IftLicense {
	/**
	 * When true, every check returns 0 or true without reading any device, and isESVA and isDS
	 * also report true.
	 */
	private static boolean disable = false;
	
	public static void setLicenseDisabled(boolean disabled) {
		disable = disabled;
	}
	
	public static boolean isLicenseDisabled() {
		return disable;
	}
	
	public static boolean isESVA(Device device)
    {
		if (disable) return true;
        return device.isESVA();
    }

	public static boolean isDS(Device device) {
		if (disable) return true;
		return device.isDS();
	}
    
	//--------------------------------------------------------------------
	// Snapshot
	//--------------------------------------------------------------------
	public static int canDoSnapshot(BAT vv)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		// Both limits start at MAX_VALUE so the loop can lower them to the smallest limit among
		// the pool's devices. With an empty device list they stay at MAX_VALUE, no count can reach
		// them, and the result is 0.
		int	siPerPool		= Integer.MAX_VALUE;
		int	siPerVV			= Integer.MAX_VALUE;
		
		ArrayList<Device> deviceList = RaidToolLib.getDeviceUnderPool(vv.getOwnSAS());
		
		// list Snapshot Images
		ArrayList<BAT> imageList	= (ArrayList<BAT>)vv.device.dataManager.getEIObjects(35);
		
		int totalSICnt	= 0;
		int vvSICnt		= 0;
		
		// totalSICnt sums getActivedBATCount over every object returned above and is compared only
		// with the per-pool limit.
		for(BAT si : imageList)
		{
			totalSICnt	+= si.getActivedBATCount();
		}

		vvSICnt	= vv.getActivedBATCount();
		
		// setup maximum images per pool and per volume
		for(Device device : deviceList)
		{
			if(!device.isSnapshotSupport())
			{
				retCode	= 32;
				break;
			}
			
			// A negative expiry day fails with 33, and the device's limits are then not read.
			if(device.getSnapshotExpireDay() < 0) 
			{
				retCode	= 33;
				break;
			}
			
			if(siPerPool > device.maxSnapshotCountPerPool())
				siPerPool	= device.maxSnapshotCountPerPool();
			
			if(siPerVV > device.maxSnapshotCountPerVolume())
				siPerVV	= device.maxSnapshotCountPerVolume();
		}
		
		// Limits are tested only after every device passed its support and expiry checks. The pool
		// limit is tested before the volume limit. Example: device limits of 64 and 32 per pool
		// give siPerPool 32, so a totalSICnt of 32 returns 34.
		if(retCode == 0)
		{
			if(totalSICnt >= siPerPool)
			{
				retCode	= 34;
			}
			else
			{
				if(vvSICnt >= siPerVV)
				{
					retCode	= 34;
				}
			}
		}
		
		return retCode;
	}
	
	
	//--------------------------------------------------------------------
	// Media extent
	//--------------------------------------------------------------------
	public static int canAddMediaExtent(ArrayList<Device> deviceList)
	{
		if(disable) return 0;
		
        int retCode  = 0;
        int maxME = Integer.MAX_VALUE;		
        int cnt = deviceList.size();
		
		for(Device device : deviceList) {
			// With more than one device, each must support multi-system volumes. A single device
			// needs in-system support instead. An empty list skips the loop, and 0 > MAX_VALUE is
			// false, so the result is 0.
			if(cnt > 1) {
				if(! device.isMultiSystemVirtualVolumeSupport()) {
		            retCode = 32;
		            break;				
				}
			} else {
				if(! device.isInSystemVirtualVolumeSupport()) {
		            retCode = 32;
		            break;				
				}
			}
			
			if(device.getVirtualVolumeExpireDay() < 0) {
                retCode = 33;
                break;
			}
			
			// Only ESVA devices lower maxME. If none is ESVA, the count limit never fails.
			// Example: three devices whose smallest maxScaleOutCount is 2 give 3 > 2, so the
			// result is 34.
			if (IftLicense.isESVA(device)) {
                if (maxME > device.maxScaleOutCount())
                    maxME = device.maxScaleOutCount();
			}
		}
		if (retCode == 0) {
			if(cnt > maxME ) {
				retCode = 34;
			}
		}
        return retCode;
	}
	
	
	//--------------------------------------------------------------------
	// Thin Provision
	//--------------------------------------------------------------------
	public static boolean isSupportThinProvision(SAS sas)
	{
		if(disable) return true;
		
		// The result is true only if every device under the pool supports thin provisioning. An
		// empty list also yields true.
		boolean isSupport		= true;
		ArrayList<Device> deviceList = RaidToolLib.getDeviceUnderPool(sas);
		
		for(Device device : deviceList)
		{
			if(! device.isThinProvisionSupport())
			{
				isSupport	= false;
				break;
			}
		}

		return isSupport;
	}

	
	//--------------------------------------------------------------------
	// Volume Copy
	//--------------------------------------------------------------------
	public static int localVolumeCopy(BAT srcVolume)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		int	poolSMPCount	= 0;
		int vvSMPCount		= 0;
		
		ArrayList<Device> deviceList	= RaidToolLib.getDeviceUnderPool(srcVolume.getOwnSAS());
		ArrayList<SMP> smpList			= RaidToolLibVirtual.getLocalSMP(srcVolume.device);
		
		// Counts local pairs marked as volume copy, or whose attribute starts with "VolCopy",
		// whose source BAT has the same SAS uid as srcVolume. This count is tested against the
		// per-pool limit.
		for(SMP smp : smpList)
		{
			if(smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy"))
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ poolSMPCount++; }
			}
		}
		
		// A second pass over only the pairs sourced from this volume gives the count tested
		// against the per-volume limit.
		smpList			= RaidToolLibVirtual.getLocalSMPBySrcBAT(srcVolume);
		for(SMP smp : smpList)
		{
			if(smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy"))
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ vvSMPCount++; }
			}
		}
		
		// Order here is support (32), pool limit (34), volume limit (34), then expiry (33). A
		// device at its limit therefore reports 34 even if its license has also expired.
		for(Device device : deviceList)
		{
			if(! device.isVolCopySupport())
			{
				retCode	= 32;
				break;
			}
			
			if(poolSMPCount >= device.maxVolCopyCountPerPool())
			{
				retCode	= 34;
				break;
			}
			
			if(vvSMPCount >= device.maxVolCopyCountPerVolume())
			{
				retCode	= 34;
				break;
			}
			
			if(device.getVolCopyMirrorExpireDay() < 0)
			{
				retCode	= 33;
				break;
			}
		}
		
		return retCode;
	}

	
	//--------------------------------------------------------------------
	// Volume Mirror
	//--------------------------------------------------------------------
	public static int localVolumeMirror(BAT srcVolume)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		int	poolSMPCount	= 0;
		int vvSMPCount		= 0;
		
		ArrayList<Device> deviceList	= RaidToolLib.getDeviceUnderPool(srcVolume.getOwnSAS());
		ArrayList<SMP> smpList			= RaidToolLibVirtual.getLocalSMP(srcVolume.device);
		for(SMP smp : smpList)
		{
			// Mirror counting uses only isVolumeMirror, with no attribute-prefix match as in the
			// copy check.
			if(smp.isVolumeMirror())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ poolSMPCount++; }
			}
		}
		
		
		smpList			= RaidToolLibVirtual.getLocalSMPBySrcBAT(srcVolume);
		for(SMP smp : smpList)
		{
			if(smp.isVolumeMirror())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ vvSMPCount++; }
			}
		}
		
		for(Device device : deviceList)
		{
			if(! device.isVolMirrorSupport())
			{
				retCode	= 32;
				break;
			}
			
			if(poolSMPCount >= device.maxVolMirrorCountPerPool())
			{
				retCode	= 34;
				break;
			}
			
			if(vvSMPCount >= device.maxVolMirrorCountPerVolume())
			{
				retCode	= 34;
				break;
			}
			
			// Mirror shares the copy expiry day, so an expiry affects both features.
			if(device.getVolCopyMirrorExpireDay() < 0)
			{
				retCode	= 33;
				break;
			}
		}
		
		return retCode;
	}
	
	
	//--------------------------------------------------------------------
	// Remote Copy
	//--------------------------------------------------------------------
	public static int remoteVolumeCopy(BAT srcVolume, BAT dstVolume)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		int	poolSMPCount	= 0;
		int vvSMPCount		= 0;
		
		ArrayList<Device> deviceList	= RaidToolLib.getDeviceUnderPool(srcVolume.getOwnSAS());
		// Devices under the destination pool are appended to the source pool's devices. Support
		// and expiry must pass on both sides, and a device present in both pools is simply checked
		// twice.
		deviceList.addAll(RaidToolLib.getDeviceUnderPool(dstVolume.getOwnSAS()));
		
		ArrayList<SMP> smpList			= RaidToolLibVirtual.getRemoteSMP(srcVolume.device);
		for(SMP smp : smpList)
		{
		    if(smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy"))
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ poolSMPCount++; }
			}
		}
		
		
		smpList			= RaidToolLibVirtual.getRemoteSMPBySrcBAT(srcVolume);
		for(SMP smp : smpList)
		{
			if(smp.isVolumeCopy() || smp.getVirtualPairAttribute().startsWith("VolCopy"))
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ vvSMPCount++; }
			}
		}
		
		for(Device device : deviceList)
		{
			// A device passes support if it has either sync or async replication.
			if(! device.isRemoteSyncSupport() && !device.isRemoteAsyncSupport())
			{
				retCode	= 32;
				break;
			}
			// Count limits apply only to the device whose UID matches the source volume's device.
			if(device.getUID() == srcVolume.device.getUID()) {
				
				// Both the sync and async limits must be reached to fail. Example: sync limit 8,
				// async limit 16 and 10 existing pairs still pass because the async limit is not
				// reached.
				if(poolSMPCount >= device.maxRemoteSyncPairCountPerPool() && poolSMPCount >= device.maxRemoteAsyncPairCountPerPool())
				{
					retCode	= 34;
					break;
				}
				
				if(vvSMPCount >= device.maxRemoteSyncPairCountPerVolume() && vvSMPCount >= device.maxRemoteAsyncPairCountPerVolume())
				{
					retCode	= 34;
					break;
				}
			}
			
			if(device.getRemoteReplicationExpireDay() < 0)
			{
				retCode	= 33;
				break;
			}
		}
		
		return retCode;
	}

	
	//--------------------------------------------------------------------
	// Remote Sync Mirror
	//--------------------------------------------------------------------
	public static int remoteVolumeMirrorSync(BAT srcVolume, BAT dstVolume)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		int	poolSMPCount	= 0;
		int vvSMPCount		= 0;
		
		ArrayList<Device> deviceList	= RaidToolLib.getDeviceUnderPool(srcVolume.getOwnSAS());
		deviceList.addAll(RaidToolLib.getDeviceUnderPool(dstVolume.getOwnSAS()));
		
		ArrayList<SMP> smpList			= RaidToolLibVirtual.getRemoteSMP(srcVolume.device);
		for(SMP smp : smpList)
		{
			// Only synchronous mirror pairs are counted here, since async pairs are excluded.
			if(smp.isVolumeMirror() && !smp.isAsyncVolPair())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ poolSMPCount++; }
			}
		}
		
		
		smpList			= RaidToolLibVirtual.getRemoteSMPBySrcBAT(srcVolume);
		for(SMP smp : smpList)
		{
			if(smp.isVolumeMirror() && !smp.isAsyncVolPair())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ vvSMPCount++; }
			}
		}
		
		for(Device device : deviceList)
		{
			if(! device.isRemoteSyncSupport())
			{
				retCode	= 32;
				break;
			}
			
			if(device.getUID() == srcVolume.device.getUID()) {
				
				if(poolSMPCount >= device.maxRemoteSyncPairCountPerPool())
				{
					retCode	= 34;
					break;
				}
				
				if(vvSMPCount >= device.maxRemoteSyncPairCountPerVolume())
				{
					retCode	= 34;
					break;
				}
			}
			
			if(device.getRemoteReplicationExpireDay() < 0)
			{
				retCode	= 33;
				break;
			}
		}
		
		return retCode;
	}
	
	
	//--------------------------------------------------------------------
	// Remote Async Mirror
	//--------------------------------------------------------------------
	public static int remoteVolumeMirrorAsync(BAT srcVolume, BAT dstVolume, boolean isCompression)
	{
		if(disable) return 0;
		
		int	retCode			= 0;
		int	poolSMPCount	= 0;
		int vvSMPCount		= 0;
		
		ArrayList<Device> deviceList	= RaidToolLib.getDeviceUnderPool(srcVolume.getOwnSAS());
		deviceList.addAll(RaidToolLib.getDeviceUnderPool(dstVolume.getOwnSAS()));
		
		ArrayList<SMP> smpList			= RaidToolLibVirtual.getRemoteSMP(srcVolume.device);
		for(SMP smp : smpList)
		{
			// Only async pairs are counted, and mirror and copy flags are ignored.
			if(smp.isAsyncVolPair())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ poolSMPCount++; }
			}
		}
		
		
		smpList			= RaidToolLibVirtual.getRemoteSMPBySrcBAT(srcVolume);
		for(SMP smp : smpList)
		{
			if(smp.isAsyncVolPair())
			{
				if(srcVolume.getSASUid() == smp.getSrcSMS().getSrcBAT().getSASUid())	{ vvSMPCount++; }
			}
		}
		
		for(Device device : deviceList)
		{
			if(! device.isRemoteAsyncSupport())
			{
				retCode	= 32;
				break;
			}
			
			
			if(device.getUID() == srcVolume.device.getUID()) {
				if(poolSMPCount >= device.maxRemoteSyncPairCountPerPool())
				{
					retCode	= 34;
					break;
				}
				
				if(vvSMPCount >= device.maxRemoteSyncPairCountPerVolume())
				{
					retCode	= 34;
					break;
				}
			}
			
			if(device.getRemoteReplicationExpireDay() < 0)
			{
				retCode	= 33;
				break;
			}
		}
		
		
		// compression is checked only when the device checks passed
		if(retCode == 0 && isCompression)
		{
			if(! srcVolume.device.isAsyncCompressionSupport())
			{
				retCode	= 32;
			}
			else if(srcVolume.device.getAsyncCompressionExpireDay() < 0)
			{
				retCode	= 33;
			}
			else if(! dstVolume.device.isAsyncCompressionSupport())
			{
				retCode	= 32;
			}
			else if(dstVolume.device.getAsyncCompressionExpireDay() < 0)
			{
				retCode	= 33;
			}
		}
		
		return retCode;
	}
	//--------------------------------------------------------------------

	
	//--------------------------------------------------------------------
	// Snapshot scheduling
	//--------------------------------------------------------------------
	public static boolean isSnapshotSchedulingSupport(Device device)
	{
		// When not disabled, the result is exactly the device's scheduling flag.
		if(disable) return true;
		
		if(device.isSnapshotSchedulingSupported()) return true;
		
		return false;
	}
	//--------------------------------------------------------------------

}
