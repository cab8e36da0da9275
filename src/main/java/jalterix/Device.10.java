package jalterix;
import jalterix.message.CreateEICmd;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable{
	Agent agent;
	CreateEICmd cmd;
	public int deviceID;
	private boolean supportDateTime = false;

	// FW version.
	public boolean support377FW = false;
	public boolean support381FW = false;
	public boolean support383FW = false;
	public boolean support383Q1FW = false;

	public int dummyKeyType = 0; //0:normal, 1:ESVA, 2:DS
	// license
	private boolean eonpathInstalled = false;
	private int eonpathSupport = 0;
	private int eonpathExpireDay = 0;
	private int snapshotSupport = 0;
	private int snapshotExpireDay = 0;
	private int volumeCopyMirrorSupport = 0;
	private int volumeCopyExpireDay = 0;
	private int virtualVolumeSupport = 0;
	private int virtualVolumeExpireDay = 0;
	private int remoteReplicationSupport = 0;
	private int remoteReplicationExpireDay = 0;
	private boolean asyncCompressionSupport = false;
	private int thinProvisionSupport = 0;
	private int thinProvisionExpireDay = 0;
	private int storageTieringSupport = 0;
	private int storageTieringExpireDay = 0;
	private int dataDeduplicationSupport = 0;
	private int dataDeduplicationExpireDay = 0;
	private int scaleOut = -1;
	private int scaleOutExpireDay = 0;
	// JBOD
	private int maxJBODCountSupport = 1;
	private int maxJBODCount = -1;
	private int maxJBODExpireDay = 0;
	// Spec.
	private int maxVCPairCountPerPool = -1; // MaxVolCopyCountPerPool
	private int maxVMPairCountPerPool= -1; // MaxVolMirrorCountPerPool
	private int maxSnapshotCountPerPool = -1; // MaxSnapshotCountPerPool
	private int maxRemoteSyncCountPerPool = -1;// MaxRemoteSyncPairCountPerPool
	private int maxRemoteAsyncCountPerPool = -1;// MaxRemoteAsyncPairCountPerPool

	private int maxVCPairCountPerVolume = -1; // MaxVolCopyCountPerVolume
	private int maxVMPairCountPerVolume = -1; // MaxVolMirrorCountPerVolume
	private int maxSnapshotCountPerVolume = -1;// MaxSnapshotCountPerVolume
	private int maxRemoteSyncCountPerVolume = -1;// MaxRemoteSyncPairCountPerVolume
	private int maxRemoteAsyncCountPerVolume = -1;// MaxRemoteAsyncPairCountPerVolume


	public Vector getTime()throws AgentException, EIException{

		Vector rc = new Vector();
		byte [] outputData = new byte[28];

		agent.ndPassThrough(cmd.getDateTime(), outputData, deviceID);
		chkStatus(outputData);

		// Time and boot are unsigned 4-byte fields at offsets 16 and 8. The zone byte at 20 is
		// sign-extended, so it ranges from -128 to 127.
		Long time = new Long(Tool.getLong(outputData,16,4));
		Long boot = new Long(Tool.getLong(outputData,8,4));
		Integer zone = new Integer(outputData[20]);

		// The callers' order is time, zone, boot, which differs from the order they are read in.
		rc.add(time);
		rc.add(zone);
		rc.add(boot);

		// This is set only after chkStatus passes, so a device that rejects the command never
		// reports date/time support.
		supportDateTime = true;
		return rc;
	}

	public boolean isSupportDateTime(){
		return supportDateTime;
	}

	public void checkSupportBatchEICmd() {
		bSupportBatchEICmd = false;
	}

	boolean bSupportBatchEICmd = false;

	public boolean isSupportBatchEICmd() {
		return false;
	}

	public boolean isSupportLunMinorVersion2() {
		// True with 377 firmware unless 381 is set without 383. For example, 377+381 gives false,
		// and 377+381+383 gives true.
		if(support377FW && (!support381FW || support383FW)) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void setDateTime(byte [] dataBlock) throws AgentException, EIException{

		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.setDateTime(dataBlock), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void miscMuteBeeper() throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscMuteBeeper(), outputData, deviceID);
		chkStatus(outputData);
	}
	public synchronized void miscFlushCache(int op) throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscFlushCache(op), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int miscResetShutdownController(int operation)
	    throws AgentException, EIException{
		byte[] outputData = new byte[8];
		int status;

		// Operation 3 first queries with 4 and refuses to start while the state is 1 or 2. It
		// returns early if the state is already 3. It then polls until the state is neither 1 nor
		// 2 and requires 3 at the end. The loop has no count or delay of its own.
		if(operation == 3){
			int opCode;

			// Query the current state (operation 4) before the reset.
			agent.ndPassThrough(
			                cmd.miscResetCtlrOrEngageFirmware(4),
			                outputData, deviceID);
			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			int adStatus = Tool.getInt(outputData, 6, 2);

			if(status == 1 || status == 2 ) {
					throw new EIException(status, adStatus, opCode);
			}

			if ( status == 3 ) {
				return status;
			}

			agent.ndPassThrough(
				    cmd.miscResetCtlrOrEngageFirmware(operation), outputData,
				    deviceID);

			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			adStatus = Tool.getInt(outputData, 6, 2);

			if(status != 0) {
				throw new EIException(status, adStatus, opCode);
			}

			// Poll until the state is no longer 1 or 2.
			do {
				agent.ndPassThrough(
						cmd.miscResetCtlrOrEngageFirmware(4),
						outputData, deviceID);

					opCode = Tool.getInt(outputData, 2, 2);
					status = Tool.getInt(outputData, 4, 2);
					adStatus = Tool.getInt(outputData, 6, 2);
			} while(status == 1 || status == 2);

			if(status != 3) {
				throw new EIException(status, adStatus, opCode);
			}
		} else if(operation == 2) {

			// Query the current state (operation 4) before the reset.
			agent.ndPassThrough(
				cmd.miscResetCtlrOrEngageFirmware(4), outputData, deviceID);

			int opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			int adStatus = Tool.getInt(outputData, 6, 2);

			if(status == 1 || status == 2 ) {
					throw new EIException(status, adStatus, opCode);
			}

			// Unlike operation 3, any state other than 0 returns here without sending the reset,
			// including 3.
			if ( status != 0 ) {
				return status;
			}

			agent.ndPassThrough(
				cmd.miscResetCtlrOrEngageFirmware(operation), outputData, deviceID);

			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			adStatus = Tool.getInt(outputData, 6, 2);

			if(status != 0) {
				throw new EIException(status, adStatus, opCode);
			}

			// Poll until the state is no longer 1 or 2.
			do {
				agent.ndPassThrough(
						cmd.miscResetCtlrOrEngageFirmware(4),
						outputData, deviceID);
					opCode = Tool.getInt(outputData, 2, 2);
					status = Tool.getInt(outputData, 4, 2);
					adStatus = Tool.getInt(outputData, 6, 2);
			} while(status == 1 || status == 2);

			if(status != 3) {
				throw new EIException(status, adStatus, opCode);
			}

		} else {
		    // For other operations the status is returned as read, with no exception on a nonzero
		    // value.
		    agent.ndPassThrough(
		    			cmd.miscResetCtlrOrEngageFirmware(operation), outputData, deviceID);

		    status = Tool.getInt(outputData, 4, 2);
		}

		return status;
	}

	public synchronized void miscRestoreFactoryDefault(int mode) throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscRestoreFactoryDefault(mode), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int miscGetControllerRawDataLength(int len) throws AgentException, EIException{
		// The response is a 20-byte header followed by up to len payload bytes. The 4-byte total
		// length sits at offset 16.
		byte [] outputData = new byte[20+len];
		int totalLen=0;

		agent.ndPassThrough(cmd.miscGetControllerRawData(len), outputData, deviceID);
		chkStatus(outputData);

		totalLen = Tool.getInt(outputData,16,4);

		return totalLen;
	}

	public synchronized byte[] miscGetControllerRawData(int dataLength)
	                                throws AgentException, EIException{
	    byte [] outputData = new byte[20+dataLength];

	    agent.ndPassThrough(cmd.miscGetControllerRawData(dataLength), outputData, deviceID);
	    chkStatus(outputData);

	    // The copy length comes from the response, not from dataLength.
	    int len = Tool.getInt(outputData,16,4);
	    byte[] rc = new byte[len];

	    rc = Tool.getByte(outputData,20,len);

	    return rc;
	}

	public boolean isESVA() {
		if(dummyKeyType == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDS() {
		if(dummyKeyType == 2) {
			return true;
		} else {
			return false;
		}
	}

	//
	// not fw-interface
	//
	public boolean isEonpathInstalled() {
		return eonpathInstalled;
	}
	public boolean isEonpathSupport() {
		if(eonpathInstalled && (eonpathSupport == 1)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isSnapshotSupport() {
		// 1 and 2 both count as licensed.
		if((snapshotSupport == 1) || (snapshotSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isVolCopySupport() {
		// 1 means both copy and mirror, 2 copy only, 3 mirror only.
		if((volumeCopyMirrorSupport == 1) || (volumeCopyMirrorSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isVolMirrorSupport() {
		if((volumeCopyMirrorSupport == 1) || (volumeCopyMirrorSupport == 3)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isInSystemVirtualVolumeSupport() {
		// 1 is in-system only, and 2 adds multi-system.
		if(virtualVolumeSupport >= 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isMultiSystemVirtualVolumeSupport() {
		if(virtualVolumeSupport == 2) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isRemoteSyncSupport() {
		if((remoteReplicationSupport == 1) || (remoteReplicationSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isRemoteAsyncSupport() {
		if((remoteReplicationSupport == 1) || (remoteReplicationSupport == 3)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isAsyncCompressionSupport() {
		return asyncCompressionSupport;
	}
	public boolean isThinProvisionSupport() {
		if(thinProvisionSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isStorageTieringSupport() {
		if(storageTieringSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isDataDeduplicationSupport() {
		if(dataDeduplicationSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isJBODSupport() {
		// The default of 1 keeps this false until maxJBODCountSupport becomes 2.
		if(maxJBODCountSupport == 2) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isScaleOutSupport() {
		// The default of -1 means not read yet, so this is false until miscGetScaleOutLicenseInfo
		// runs. maxScaleOutCount returns -1 until then.
		if(scaleOut > 0) {
			return true;
		} else {
			return false;
		}
	}

	//
	// not fw-interface
	//
	public int getEonpathExpireDay() {
		return eonpathExpireDay;
	}
	public int getScaleOutExpireDay() {
		return scaleOutExpireDay;
	}
	public int getSnapshotExpireDay() {
		return snapshotExpireDay;
	}
	public int getVolCopyMirrorExpireDay() {
		return volumeCopyExpireDay;
	}
	public int getVirtualVolumeExpireDay() {
		return virtualVolumeExpireDay;
	}
	public int getRemoteReplicationExpireDay() {
		return remoteReplicationExpireDay;
	}
	public int getThinProvisionExpireDay() {
		return thinProvisionExpireDay;
	}
	public int getStorageTieringExpireDay() {
		return storageTieringExpireDay;
	}
	public int getDataDeduplicationExpireDay() {
		return dataDeduplicationExpireDay;
	}
	public int getJBODExpireDay() {
		return maxJBODExpireDay;
	}
	public int getAsyncCompressionExpireDay() {
		// Async compression shares the remote replication license, so it has the same expiry.
		return getRemoteReplicationExpireDay();
	}

	//
	// not fw-interface
	//
	public int maxScaleOutCount() {
		return scaleOut;
	}
	public int maxSnapshotCountPerPool() {
		// A stored 1 (exponent 0) counts as unset here, unlike the per-pool pair counts, which
		// accept any positive value. Unset, -1 or disabled (0) all fall back to 16384 when the
		// snapshot license is on, else 0.
		return (maxSnapshotCountPerPool > 1) ? maxSnapshotCountPerPool :
			   (isSnapshotSupport()) ? 16384 : 0;
	}
	public int maxVolCopyCountPerPool() {
		// -1 means never read. Any positive license value wins. Otherwise the result is 256 if the
		// feature is licensed, else 0.
		return (maxVCPairCountPerPool > 0) ? maxVCPairCountPerPool :
			   (isVolCopySupport()) ? 256 : 0;
	}
	public int maxVolMirrorCountPerPool() {
		return (maxVMPairCountPerPool > 0) ? maxVMPairCountPerPool :
			   (isVolMirrorSupport()) ? 256 : 0;
	}
	public int maxRemoteSyncPairCountPerPool() {
		return (maxRemoteSyncCountPerPool > 0) ? maxRemoteSyncCountPerPool :
			   (isRemoteSyncSupport()) ? 256 : 0;
	}
	public int maxRemoteAsyncPairCountPerPool() {
		return (maxRemoteAsyncCountPerPool > 0) ? maxRemoteAsyncCountPerPool :
			   (isRemoteAsyncSupport()) ? 256 : 0;
	}

	//
	// not fw-interface
	//
	public int maxSnapshotCountPerVolume() {
		// The per-volume fallback is 1024 and follows the same rules as the per-pool snapshot
		// count.
		return (maxSnapshotCountPerVolume > 1) ? maxSnapshotCountPerVolume :
			   (isSnapshotSupport()) ? 1024 : 0;
	}
	public int maxVolCopyCountPerVolume() {
		// The per-volume fallback is 8 if licensed, else 0.
		return (maxVCPairCountPerVolume > 0) ? maxVCPairCountPerVolume :
			   (isVolCopySupport()) ? 8 : 0;
	}
	public int maxVolMirrorCountPerVolume() {
		return (maxVMPairCountPerVolume > 0) ? maxVMPairCountPerVolume :
			   (isVolMirrorSupport()) ? 8 : 0;
	}
	public int maxRemoteSyncPairCountPerVolume() {
		return (maxRemoteSyncCountPerVolume> 0) ? maxRemoteSyncCountPerVolume :
			   (isRemoteSyncSupport()) ? 8 : 0;
	}
	public int maxRemoteAsyncPairCountPerVolume() {
		return (maxRemoteAsyncCountPerVolume > 0) ? maxRemoteAsyncCountPerVolume :
			   (isRemoteAsyncSupport()) ? 8 : 0;
	}

	//
	// not fw-interface
	//
	public int maxJBODCount() {
		return maxJBODCount;
	}

	public synchronized int[] miscGetDataServiceLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		// There is no chkStatus in these three methods. A failing status is returned in element 0
		// instead of thrown. Element 1 is offset 6, which miscGetMPIOLicenseInfo stores as the
		// expiry day count.
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(17), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetMPIOLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetVolCopyLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(19), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetMPIOLicenseInfo_1() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[3];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);
		chkStatus(outputData);

		info[0] = Tool.getInt(outputData,4, 2);
		info[1] = Tool.getInt(outputData,6, 2);
		info[2] = Tool.getInt(outputData,16, 1);

		return info;
	}

	public synchronized int[] miscGetMPIOLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[32];
		int[] info = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);
		chkStatus(outputData);

		// Hardware ID.
		info[0] = Tool.getInt(outputData,12, 4);
		// IsUsed (bit 0).
		info[1] = Tool.getInt(outputData,16, 4) & 0x00000001;

		eonpathInstalled = true;
		// Eonpath counts as installed only when the hardware ID is 4. isEonpathSupport also needs
		// the IsUsed bit.
		if(info[0] != 4){// != HardwareID
			eonpathInstalled = false;
		}
		eonpathSupport = info[1];
		eonpathExpireDay = Tool.getInt(outputData,6, 2);

		return info;
	}

	public synchronized int[] miscGetSnapshotInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, snapshot_use

		info = miscGetLicenseInfo(4357);
		// The low byte holds the use flag, and expiry days stay in info[0].
		info[1] &= 0x00ff;

		snapshotExpireDay = info[0];
		snapshotSupport = info[1];

		return info;
	}
	public int[] getSnapshotInfo() {
		int[] info = new int[2];
		// These getters return [support, expireDay], the reverse of the [expireDay, use] order the
		// misc methods return.
		info[0] = snapshotSupport;
		info[1] = snapshotExpireDay;
		return info;
	}

	public synchronized int[] miscGetVolCopyInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, volumeCopy_use

		info = miscGetLicenseInfo(4358);
		info[1] &= 0x00ff;

		volumeCopyExpireDay = info[0];
		volumeCopyMirrorSupport = info[1];

		return info;
	}
	public int[] getVolCopyInfo() {
		int[] info = new int[2];
		info[0] = volumeCopyMirrorSupport;
		info[1] = volumeCopyExpireDay;
		return info;
	}

	public synchronized int[] miscGetRemoteReplicationInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = miscGetLicenseInfo(4359);
		int[] info2 = new int[3];//expiryDays, remoteReplication_use, asyncCompression_use

		info2[0] = info[0];
		// The low nibble holds the replication mode: 1 both, 2 sync only, 3 async only. Bit 4
		// flags async compression, kept as 0x10 rather than 1. For example, 0x13 gives mode 3 and
		// compression on.
		info2[1] = (info[1] & 0x000f);
		info2[2] = (info[1] & 0x0010);

		remoteReplicationExpireDay = info2[0];
		remoteReplicationSupport = info2[1];
		asyncCompressionSupport = (info2[2] > 0);

		return info2;
	}
	public int[] getRemoteAsyncCompressInfo() {
		int[] info = new int[2];
		info[0] = asyncCompressionSupport ? 1 : 0;
		info[1] = remoteReplicationExpireDay;
		return info;
	}
	public int[] getRemoteReplicationInfo() {
		int[] info = new int[2];
		info[0] = remoteReplicationSupport;
		info[1] = remoteReplicationExpireDay;
		return info;
	}

	public synchronized int[] miscGetVirtualVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, virtualVolume_use

		info = miscGetLicenseInfo(4360);
		info[1] &= 0x00ff;

		virtualVolumeExpireDay = info[0];
		virtualVolumeSupport = info[1];

		return info;
	}
	public int[] getVirtualVolumeInfo() {
		int[] info = new int[2];
		info[0] = virtualVolumeSupport;
		info[1] = virtualVolumeExpireDay;
		return info;
	}

	public synchronized int[] miscGetDummyKeyLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, dummyKey_type

		info = miscGetLicenseInfo(4361);
		info[1] &= 0x00ff;
		// This fills the field that isESVA and isDS read.
		dummyKeyType = info[1];

		return info;
	}

	public synchronized int[] miscGetScaleOutLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, scaleOut_use

		info = miscGetLicenseInfo(4362);
		info[1] &= 0x00ff;

		scaleOutExpireDay = info[0];
		scaleOut = info[1];

		return info;
	}

	public synchronized int[] miscGetThinProvisionInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, thinProvision_use

		if(support383Q1FW) {
			info = miscGetLicenseInfo(4363);
			info[1] &= 0x00ff;
		} else {
			// Derived from the virtual volume license.
			info[0] = virtualVolumeExpireDay;
			// Before 383Q1 firmware this value is built inverted, so the shared line below maps it
			// back. For example, virtualVolumeSupport 2 gives 0 here and thinProvisionSupport 1.
			// On 383Q1 firmware a raw license value of 0 likewise means supported.
			info[1] = (virtualVolumeSupport == 0 ? 1 : 0);
		}

		thinProvisionExpireDay = info[0];
		// The returned info keeps the raw value, where 0 means supported, while the field stores 1
		// for supported.
		thinProvisionSupport = (info[1] == 0 ? 1 : 0);

		return info;
	}
	public int[] getThinProvisionInfo() {
		int[] info = new int[2];
		info[0] = thinProvisionSupport;
		info[1] = thinProvisionExpireDay;
		return info;
	}

	public synchronized int[] miscGetStorageTieringInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, storageTiering_use

		info = miscGetLicenseInfo(4364);
		info[1] &= 0x00ff;

		storageTieringExpireDay = info[0];
		storageTieringSupport = info[1];

		return info;
	}
	public int[] getStorageTieringInfo() {
		int[] info = new int[2];
		info[0] = storageTieringSupport;
		info[1] = storageTieringExpireDay;
		return info;
	}

	public synchronized int[] miscGetDataDeduplicationInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, dataDedup_use

		info = miscGetLicenseInfo(4365);
		info[1] &= 0x00ff;

		dataDeduplicationExpireDay = info[0];
		dataDeduplicationSupport = info[1];

		return info;
	}

	public synchronized int[] miscGetVCPairCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVCPairCountPerPool

		info = miscGetLicenseInfo(5638);
		// Only the low byte of the license value is used, so counts range from 0 to 255.
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVCPairCountPerPool = 0;
		} else {
			// The VC and VM pair counts are taken as the value itself, not as an exponent like the
			// snapshot counts.
			maxVCPairCountPerPool = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVCPairCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVCPairCountPerVolume

		info = miscGetLicenseInfo(5633);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVCPairCountPerVolume = 0;
		} else {
			maxVCPairCountPerVolume = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVMPairCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVMPairCountPerPool

		info = miscGetLicenseInfo(5639);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVMPairCountPerPool = 0;
		} else {
			maxVMPairCountPerPool = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVMPairCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVMPairCountPerVolume

		info = miscGetLicenseInfo(5634);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVMPairCountPerVolume = 0;
		} else {
			maxVMPairCountPerVolume = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetSnapshotCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxSnapshotCountPerPool

		info = miscGetLicenseInfo(5640);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxSnapshotCountPerPool = 0;
		} else {
			// The license holds the count as a power of two.
			maxSnapshotCountPerPool = 1 << info[1];
		}

		return info;
	}

	public synchronized int[] miscGetSnapshotCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxSnapshotCountPerVolume

		info = miscGetLicenseInfo(5635);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxSnapshotCountPerVolume = 0;
		} else {
			// The license holds the count as a power of two.
			maxSnapshotCountPerVolume = 1 << info[1];
		}

		return info;
	}

	public synchronized int[] miscGetRemoteSyncCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxRemoteSyncCountPerPool

		info = miscGetLicenseInfo(5641);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxRemoteSyncCountPerPool = 0;
		} else {
			maxRemoteSyncCountPerPool = info[1];
		}

		return info;
	}

}
