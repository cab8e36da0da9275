package jalterix;

import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.HashMap;
import tool.Tool;

public class Device implements Cloneable {
	CreateDataServiceCmd dcmd;
	
	public int uid;
	public DataManager dataManager = new DataManager();

	public boolean supportSnapshot = false;
	public boolean supportMediaExtentAccess = false;
	/**
	 * -1 means no identifier code has been read. Every object request builds its header from this
	 * code.
	 */
	public int objInterfaceIdCode = -1;
	public int objInterfaceIdCode_mediaExtentAccess = -1;
	
	public int dummyKeyType = 0;
	

	//license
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
	
	/**
	 * -1 here and in the count limits below means the value was not obtained.
	 */
	private int scaleOut = -1;
	private int scaleOutExpireDay = 0;
	
	private int maxJBODCountSupport = 1;
	private int maxJBODCount = -1;
	private int maxJBODExpireDay = 0;
	
	private int maxVCPairCountPerPool = -1;
	private int maxVMPairCountPerPool = -1;
	private int maxSnapshotCountPerPool = -1;
	private int maxRemoteSyncCountPerPool = -1;
	private int maxRemoteAsyncCountPerPool = -1;
	
	private int maxVCPairCountPerVolume = -1;
	private int maxVMPairCountPerVolume = -1;
	private int maxSnapshotCountPerVolume = -1;
	private int maxRemoteSyncCountPerVolume = -1;
	private int maxRemoteAsyncCountPerVolume = -1;
	
	public void outputDataServiceInformation(){
		// uid is widened to long before hex formatting, so a negative uid prints as 16 hex digits.
		// For example, -1 prints as FFFFFFFFFFFFFFFF.
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", has ESVA dummy key " + (dummyKeyType==1));
		
		// The numbers are EI object type codes passed to getEIObjects. Each result is copied into
		// a new list before printing.
		ArrayList SASs = new ArrayList(dataManager.getEIObjects(20));
		ArrayList SAS_MEs = new ArrayList(dataManager.getEIObjects(21));
		ArrayList BASs = new ArrayList(dataManager.getEIObjects(22));
		ArrayList BATs = new ArrayList(dataManager.getEIObjects(23));
		
		ArrayList SMSs = new ArrayList(dataManager.getEIObjects(31));
		ArrayList SMPs = new ArrayList(dataManager.getEIObjects(32));
		ArrayList DEST_SMPs = new ArrayList(dataManager.getEIObjects(44));

		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", EI ver " + this.getEISpecVersion());
				
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SASs: " + SASs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SAS_MEs: " + SAS_MEs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", BASs: " + BASs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", BATs: " + BATs);
		
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SMS: " + SMSs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SMP: " + SMPs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", DEST_SMPs: " + DEST_SMPs);
		
		
		// Media extent objects are listed only after media extent access was detected in
		// initObjInterfaceIdentifierCode.
		if(supportMediaExtentAccess){
			ArrayList MEDIA_EXTENT_IDENTIFIER = new ArrayList(dataManager.getEIObjects(42));
			ArrayList MEDIA_EXTENT_HOST_INFO = new ArrayList(dataManager.getEIObjects(43));
			ArrayList MEDIA_EXTENT = new ArrayList(dataManager.getEIObjects(41));

			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT_IDENTIFIER: " + MEDIA_EXTENT_IDENTIFIER);
			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT_HOST_INFO: " + MEDIA_EXTENT_HOST_INFO);
			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT: " + MEDIA_EXTENT);
		}
		
		outputTierInformation();
	}

	public void outputAllInformation(){
		Tool.printDebugMsg("Agent version:" + this.getAgent().verMajor + "." + this.getAgent().verMinor + ((byte)(64+this.getAgent().verEngineer)));
		Tool.printDebugMsg("Deivce: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", IP " + this.getAgent().ip);

		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", LOGICAL_DRIVES: " + new ArrayList(dataManager.getEIObjects(12)));
		outputDataServiceInformation();
	}

	@Override
	public String toString(){
		// Name and model are shown only once page 18 is present. Otherwise only the UID is
		// printed.
		if(this.getPage18()!=null )
			return "Device(UID:"+ Long.toHexString(uid) + ", Name:" + this.getControllerName() + ", Model:" + this.getModelName() + ")";
			
		return "Device(UID:"+ Long.toHexString(uid) + ")";
	}

	private boolean IRCmdInProgress = false;
	static boolean isForNewFirmware;
	public static int createCode;
	public static int deleteCode;
	public static int extendCode;
	static String DISCOVERY_ADDRESS_FILE;
	
	public void setIRCmdInProgress(boolean input){
		IRCmdInProgress = input;
	}
	public boolean getIRCmdInProgress(){
		return IRCmdInProgress;
	}
	
	
	/**
	 * Synchronized on this Device, so requests from different threads are sent one at a time.
	 */
	public synchronized void initObjInterfaceIdentifierCode() throws AgentException, EIException{
		{
			// The reply buffer holds a 16-byte header, the interface name and 12 more bytes, so
			// its size follows the name length.
			int OIIS = "Infortrend Data Services".length();
	    	byte[] out = new byte[16+OIIS+12];
	    	try{
				getControllerConfiguration(1, 2, 
						dcmd.getInitObjInterfaceIdentifier("Infortrend Data Services"),
						out);
				// A status of 0 at offset 4 is the only case that reads an identifier code. Any
				// other status leaves the code at -1 and the feature off.
				int sta = Tool.getInt(out, 4, 2);
				if(sta==0){
					out = Tool.shiftByte(out, 16);
					int IISLLL = Tool.getInt(out, 4, 2);
					int IISLLO = Tool.getInt(out, 6, 2);
					// The identifier list is located by its length (offset 4) and offset (offset
					// 6). The code itself sits at the offset stored in the list's third and fourth
					// bytes.
					byte[] IISLL = Tool.getByte(out, IISLLO, IISLLL);
					int tmpInt = Tool.getInt(IISLL, 0, 2);
					int offset1 = Tool.getInt(IISLL, 2, 2);
					objInterfaceIdCode = Tool.getInt(IISLL, offset1, 2);
					if(objInterfaceIdCode>0){
						supportSnapshot = true;
						try{
							// Snapshot support counts only if the global attributes also load. A
							// failure there turns it off again.
							initGlobalAttribute();
						}catch(Exception e){
							e.printStackTrace();
							supportSnapshot = false;
						}
					}
				}
			
		    	// Media extent access is queried only on controllers that pass
		    	// support371DataService.
		    	if(support371DataService()){
		    		int OIIS_MEDIA_EXTENT_ACCESS = "Media Extent Access Services".length();
		    		out = new byte[16+OIIS_MEDIA_EXTENT_ACCESS+12];
					getControllerConfiguration(1, 2, 
							dcmd.getInitObjInterfaceIdentifier("Media Extent Access Services"),
							out);
					int sta_1 = Tool.getInt(out, 4, 2);
					if(sta_1==0){
						out = Tool.shiftByte(out, 16);
						int IISLLL = Tool.getInt(out, 4, 2);
						int IISLLO = Tool.getInt(out, 6, 2);
						byte[] IISLL = Tool.getByte(out, IISLLO, IISLLL);
						int tmpInt = Tool.getInt(IISLL, 0, 2);
						int offset1 = Tool.getInt(IISLL, 2, 2);
						objInterfaceIdCode_mediaExtentAccess = Tool.getInt(IISLL, offset1, 2);
						if(objInterfaceIdCode_mediaExtentAccess>0){
							supportMediaExtentAccess = true;
						}
					}
		    	}
			}catch (EIException e){
				e.printStackTrace();
			}
		}
		
		initAllLicenseInfo();
	}

	
	/**
	 * Each license query is isolated. A failure resets only its own fields to "unsupported":
	 * support 0, expiry -1.
	 */
	public void initAllLicenseInfo(){
		try{
			this.miscGetMPIOLicenseInfo();
		}catch(Exception e){
			this.eonpathInstalled = false;
			this.eonpathSupport = 0;
			this.eonpathExpireDay = -1;
		}
	    
    	try{ 
    		this.miscGetDummyKeyLicenseInfo();
        }catch(Exception e){
        	this.dummyKeyType = 0;
	    }
    	
		try{
			this.miscGetSnapshotInfo();
		}catch(Exception e){
			this.snapshotSupport = 0;
			this.snapshotExpireDay = -1;
		}
		try{
			this.miscGetVolCopyInfo();
		}catch(Exception e){
			this.volumeCopyMirrorSupport = 0;
			this.volumeCopyExpireDay = -1;
		}
		try{
			this.miscGetVirtualVolumeInfo();
		}catch(Exception e){
			this.virtualVolumeSupport = 0;
			this.virtualVolumeExpireDay = -1;
		}
		try{
			this.miscGetRemoteReplicationInfo();
		}catch(Exception e){
			this.remoteReplicationSupport = 0;
			this.remoteReplicationExpireDay = -1;
			this.asyncCompressionSupport = false;
		}
    	try{
    		this.miscGetThinProvisionInfo();
    	}catch(Exception e){
    		this.thinProvisionSupport = 0;
			this.thinProvisionExpireDay = -1;
    	}
    	
    	try{
    		this.miscGetDataDeduplicationInfo();
    	}catch(Exception e){
    		this.dataDeduplicationSupport = 0;
			this.dataDeduplicationExpireDay = -1;
    	}
    	try{
    		this.miscGetStorageTieringInfo();
    	}catch(Exception e){
    		this.storageTieringSupport = 0;
			this.storageTieringExpireDay = -1;
    	}

    	try{
    		this.miscGetScaleOutLicenseInfo();
    	}catch(Exception e){
    		this.scaleOutExpireDay = -1;
    		this.scaleOut = -1;
    	}

    	// The per-volume and per-pool queries share one try. If the per-volume query fails, the
    	// per-pool one is not sent, and both limits become -1.
    	try{
    		this.miscGetVCPairCountPerVolumeInfo();
	    	this.miscGetVCPairCountInfo();
		}catch(Exception e){
			this.maxVCPairCountPerPool = -1;
			this.maxVCPairCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetVMPairCountPerVolumeInfo();
	    	this.miscGetVMPairCountInfo();
		}catch(Exception e){
			this.maxVMPairCountPerPool = -1;
			this.maxVMPairCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetSnapshotCountPerVolumeInfo();
	    	this.miscGetSnapshotCountInfo();
		}catch(Exception e){
			this.maxSnapshotCountPerPool = -1;
			this.maxSnapshotCountPerVolume = -1;
		}
	
    	try{
    		this.miscGetRemoteSyncCountPerVolumeInfo();
 	    	this.miscGetRemoteSyncCountInfo();
		}catch(Exception e){
			this.maxRemoteSyncCountPerPool = -1;
			this.maxRemoteSyncCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetRemoteAsyncCountPerVolumeInfo();
	    	this.miscGetRemoteAsyncCountInfo();
		}catch(Exception e){
			this.maxRemoteAsyncCountPerPool = -1;
			this.maxRemoteAsyncCountPerVolume = -1;
		}
		
    	try{
	    	miscGetJBODCountSupportLicenseInfo();
	    	miscGetJBODCountLicenseInfo();
		}catch(Exception e){
			// If the JBOD queries fail, the count support falls back to 1, not 0.
			this.maxJBODCountSupport = 1;
			this.maxJBODCount = -1;
			this.maxJBODExpireDay = -1;
		}
	}
	
	
	/**
	 * The 24-byte reply header is dropped before mapping. The same BAT object is updated and
	 * returned.
	 */
	public synchronized BAT updateBAT(BAT oldBAT, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[120];
    	getBATData(oldBAT.getSASUid(), oldBAT.getBASUid(), oldBAT.getBATUid(), data);
		oldBAT.source = Tool.shiftByte(data, 24);
		oldBAT.mapping(initAttribute);
		return oldBAT;
	}
	/**
	 * initAttribute defaults to true.
	 */
	public synchronized BAT updateBAT(BAT oldBAT) throws AgentException, EIException{
		return updateBAT(oldBAT,true);
	}
	/**
	 * The 24-byte reply header is dropped before mapping. The same BAS object is updated and
	 * returned.
	 */
	public synchronized BAS updateBAS(BAS oldBAS, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[124];
		this.getBASData(oldBAS.getSASUid(), oldBAS.getBASUid(), data);
		oldBAS.source = Tool.shiftByte(data, 24);
		oldBAS.mapping(initAttribute);
		return oldBAS;
	}
	
	
	public synchronized void updateCatacityDistriOverMe(BAT vv, int countOfMEs) throws AgentException, EIException{

		// Only virtual volumes have a distribution. Any other BAT is logged and left unchanged.
		if(!vv.isVirtualVolume()){
			
			Tool.printDebugMsg("vv updateCatacityDistriOverMe "  + vv.getBATIdString() + ", isVV? " + vv.isVirtualVolume());
			return;
		}
		
    	SAS sas = vv.getOwnSAS();
    	BAS bas = vv.getOwnBAS();
    	
    	// Each page holds at most 1024 bytes of payload. The buffer adds a 24-byte reply header
    	// and a 16-byte parameter header in front of it.
    	final int maxLength = 1024;
    	
    	byte[] data = new byte[24+16+maxLength];
    	                                                                               
    	int paramSetId = 9;
    	int genNum = 0;
    	int locationHandle = 0;
    	int length = 0;
    	int actualDataLangth = 0;
    	// A new map is built on each call, so media extents that are no longer reported drop out.
    	HashMap<Long, Long> capacityDistriMap = new HashMap<Long, Long> ();
    	// The reply is paged. genNum and locationHandle from one reply are sent back with the next
    	// request. Paging stops once the reply's actual data length equals its length field.
    	do{
	    	getObjParamQualification(17, bas.getSASUid(), -1, bas.getBASUid(), -1, 
	    			paramSetId, maxLength, genNum, locationHandle, data);
			byte[] head = Tool.shiftByte(data, 24);
			genNum = Tool.getInt(head, 8, 4);
			locationHandle = Tool.getInt(head, 12, 2);
			length = Tool.getInt(head, 18, 2);
			actualDataLangth = Tool.getInt(head, 4, 2);
			
			// Entries start 40 bytes after the 24-byte header, at byte 64 of data.
			byte[] output = Tool.shiftByte(head, 40);
			
			// each entry: 8-byte media extent uid followed by 8-byte allocated section count
			int loc = 0;
			// Every page is read for countOfMEs entries. If a media extent uid appears again on a
			// later page, its earlier size is overwritten.
			for(int i = 0 ; i < countOfMEs; i++){
				long meUid = Tool.getLong(output, loc, 8);
				long sectionsAlloc = Tool.getLong(output, loc+8, 8);
				// The size is the allocated sections times the SAS section size, shifted right by
				// 10. For example, 2048 sections with a section size of 1024 gives 2097152 >> 10 =
				// 2048.
				long size = (sectionsAlloc * sas.getDASsize())>>10;
				loc += 16; 
				Tool.printDebugMsg("genNum " + genNum + ", locationHandle " + locationHandle
						+ ", meUid " + Long.toHexString(meUid).toUpperCase() + ", sectionsAlloc " + sectionsAlloc + ", size " + size + ", actualDataLangth " + actualDataLangth + ", length " + length);
				capacityDistriMap.put(meUid, size);
			}
			Tool.printDebugMsg("updateCatacityDistriOverMe " + capacityDistriMap);
    	}while(actualDataLangth != length);
    	
    	if(vv!=null)
    		vv.setCapaDistriOverMes(capacityDistriMap);
	}
	public synchronized BAS updateBAS(BAS oldBAS) throws AgentException, EIException{
		return updateBAS(oldBAS, true);
	}
	
	/**
	 * The 24-byte reply header is dropped before mapping. The same SAS object is updated and
	 * returned.
	 */
	public synchronized SAS updateSAS(SAS oldSAS, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[24+80];
    	getSASData(oldSAS.getSASUid(), data);
		oldSAS.source = Tool.shiftByte(data, 24);
		oldSAS.mapping(initAttribute);
		return oldSAS;
	}
	public synchronized SAS updateSAS(SAS oldSAS) throws AgentException, EIException{
		return updateSAS(oldSAS, true);
	}
	
	public synchronized SASMediaExtent updateSASMediaExtent(SASMediaExtent oldSASMediaExtent) throws AgentException, EIException{
    	byte[] data = new byte[24+120];
    	getSASMediaExtentData(oldSASMediaExtent.getSASUid(), oldSASMediaExtent.getMediaExtentUid(), data);
		// A zero in the 8-byte field at offset 8 of the payload means the reply is not used. The
		// old object is returned without its source being replaced or remapped.
		if(Tool.getInt(Tool.shiftByte(data, 24), 8, 8)==0){
			Tool.printHexBytes(Tool.shiftByte(data, 24), " SASMe update ");
			return oldSASMediaExtent;
		}

		oldSASMediaExtent.source = Tool.shiftByte(data, 24);
		// The mapping() result is returned here, not the argument.
		return oldSASMediaExtent.mapping();
	}

	public synchronized void getBATData(long SASUid, long BASUid, long BATUid,byte[] outputData)  
		throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 18, SASUid, -1, BASUid, BATUid),
				outputData);
		// The status block follows a 16-byte prefix. chkStatus sees it from its start, and
		// outputData keeps the full reply for the caller.
		output = Tool.shiftByte(outputData, 16);
		chkStatus(output);
	}
	public synchronized void getBASData(long SASUid, long BASUid, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 17, SASUid, -1, BASUid, -1),
				outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	}
	
	public synchronized void getObjParamQualification(int type, long SASUid,long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid, int paramSetId, int maxLength, int genNum, int locationHandle, byte[] outputData)
	throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.getObjectParamQualification(head, 17, 
						type, SASUid, MEUid, BASUidOrSMSUid, BATUidOrSMPUid, paramSetId, maxLength, genNum, locationHandle),
				outputData);
		output = Tool.shiftByte(outputData, 16);
		chkStatus(output);
	}
	
	public synchronized void getSASData(long sasId, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 1, sasId, -1, -1, -1),outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	}
	public synchronized void getSASMediaExtentData(long sasId, long sasMeId, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 2, sasId, sasMeId, -1, -1),outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	}

}
