package jalterix;
import jalterix.data.DataManager;
import jalterix.data.LdOpSetting;
import jalterix.data.PAGE110;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateEICmd;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable {

	Agent agent;
	CreateEICmd cmd;
	public Component creater;
	public int uid;
	public int deviceID;
	public int type;
	public DataManager dataManager=new DataManager();
	String eiSpecVer="";
	public boolean support347FW=false;
    public boolean support348FW=false;
    public boolean support349FW=false;
    public boolean support351FW=false;
    public boolean support361FW=false;
    public boolean support371FW=false;
    public boolean support373FW=false;
    public boolean support377FW=false;
    public boolean support381FW=false;
    public boolean support383FW=false;
    public boolean support383Q1FW=false;
    public boolean support383Q3FW=false;
    public boolean supportIscsiIQN=true;
    public LdOpSetting chkLdOp=null;
    public int dummyKeyType=0;

    private int maxSnapshotCountPerVolume=-1;

	/**
	 * Execute I/O channel diagnostics
	 *
	 * @param diagOpCode		Diagnostics opcode
	 * @param diagType			Diagnostics type
	 * @param channelNo			Channel number
	 * @param targetDeviceId	Target device ID
	 * @param loopbackType		Loop-back type
	 * @param multiple			Multiple mode
	 * @param compareData		Comparison data
	 * @param stopOnError		Stop on error
	 * @param iterationCount	Iteration count
	 * @param payloadSize		Payload size
	 * @param payloadData		Payload data
	 * @param outputData		Output data
	 * @throws AgentException
	 * @throws EIException
	 */
	synchronized public void ioChannelDiagnostics(int diagOpCode,
			int diagType,
			int channelNo,
			int targetDeviceId,
			int loopbackType,
			int multiple,
			int compareData,
			int stopOnError,
			long iterationCount,
			int payloadSize,
			long payloadData,
			byte[] outputData )
								throws AgentException, EIException{
		// Called while holding the device lock, so no other synchronized call can use the agent in
		// the middle of this sequence. The controller call comes before the block is built and
		// sent.
		int modes=0;
		byte[] dataBlock=null;
		miscResetShutdownController(3);
		// Opcode 1 needs the 36-byte form because it carries the mode byte, iteration count and
		// payload fields. Other opcodes send only the 12-byte header.
		if(diagOpCode==1){
			dataBlock=new byte[36];	//assume extension to executing diagnostics on demand
		}else{
			dataBlock=new byte[12];
		}
		Arrays.fill(dataBlock, (byte)0x00);
		dataBlock[1]=1;		//Message length
		dataBlock[2]=0x18;	//Data length
		dataBlock[4]=0x41;
		Tool.setValue(dataBlock,diagOpCode,5,1);
		Tool.setValue(dataBlock,diagType,6,1);
		Tool.setValue(dataBlock,channelNo,8,1);
		Tool.setValue(dataBlock,targetDeviceId,9,1);

		if(diagOpCode==1){
			// Bit 0 means loop-back for type 1 or multiple mode for type 9. Bit 0x10 is compare
			// and 0x20 is stop-on-error. Example: type 9, multiple 1, compare 1, stop 0 gives
			// 0x11.
			if(diagType==1 && loopbackType > 0 ) modes|=1;
			if(diagType==9 && multiple > 0 ) modes|=1;
			if(compareData > 0) modes|=0x10;
			if(stopOnError > 0) modes|=0x20;
			Tool.setValue(dataBlock,modes,12,1);
			// In multiple mode the count is written twice as two 4-byte fields, so values above 32
			// bits do not fit. Otherwise it is one 8-byte field at 16.
			if(multiple > 0 && diagType==9 ){
				Tool.setValue(dataBlock,iterationCount,16,4);
				Tool.setValue(dataBlock,iterationCount,20,4);
			}else{
				Tool.setValue(dataBlock,iterationCount,16,8);
			}
			Tool.setValue(dataBlock,payloadSize,24,4);
			// The payload data ends at byte 35, which fills the 36-byte block exactly.
			Tool.setValue(dataBlock,payloadData,28,8);
		}
		agent.ndPassThrough(dataBlock,outputData,deviceID);
		// outputData must hold at least 8 bytes, because the status check reads bytes 2 to 7.
		chkStatus(outputData);
	}

	/**
	 * If logout throws, forceClose is skipped and the agent stays open. Callers that must release
	 * it should call forceClose.
	 */
	public void close() throws AgentException {
		agent.logout();
		forceClose();
	}
	/**
	 * The handler is cleared before close. After this the agent field is null, so any later call
	 * that uses the agent throws NullPointerException.
	 */
	public void forceClose(){
		creater=null;
		agent.handler=null;
		agent.close();
		agent=null;
	}

	/**
	 * Reply header: opcode at bytes 2-3, status at 4-5, additional status at 6-7. Any nonzero
	 * status throws.
	 */
	private void chkStatus(byte[] source) throws EIException{
		int op=Tool.getInt(source,2,2);
		int status=Tool.getInt(source,4,2);
		int addstatus=Tool.getInt(source,6,2);
		if(status!=0){
			throw new EIException(status,addstatus,op);
		}
	}

	private void chkISCSIAddiStatus(byte[] source) throws EIException{
		int op=Tool.getInt(source,2,2);
		int status=Tool.getInt(source,4,2);
		int addStatus=Tool.getInt(source,6,2);
		if(status!=0){
			throw new EIException(status,addStatus,op);
		}
	}

	/**
	 * Reply layout: status at bytes 4-5, additional status at 6-7, opcode at byte 8. Byte 8 is
	 * signed, so values above 127 read as negative and match no branch.
	 */
	private void chkIssueScsiCmdStatus(byte[] source) throws IssueScsiCmdException{
		int status;
		int addStatusCode;
		int ioOpStatus=0;
		int targetStatus=0;

		status=Tool.getInt(source,4,2);
		addStatusCode=Tool.getInt(source,6,2);
		int opCode=source[8];

		IssueScsiCmdException excp;
		String strStatus="";
		if(status==0){
			strStatus="Command/Operation completed successfully.";
		}else if(status==1){
			if(opCode==3){
				strStatus="Command-in-progress.";
			}else{
				strStatus="Busy";
			}
		}else if(status==0xffff){
			switch(addStatusCode){
			case 0:
				strStatus="General invalid parameter.";
				break;
			case 0x01:
				strStatus="Command tag not found (may hava timed out).";
				break;
			case 0x02:
				strStatus="Invalid Operation. Command tag was found but current command inconsistent with operation corresponding to command tag.";
				break;
			case 0x03:
				strStatus="Command parameter error.";
				break;
			default:
				strStatus="Not defined, status: "+status+" additional status: "+addStatusCode;
				break;
			}
		}else if(status==0xFFFD){
			if(addStatusCode==0){
				strStatus="General insufficient resources.";
			}else if(addStatusCode==1){
				strStatus="Maximum number of concurrent operations exceeded.";
			}else if(addStatusCode==2){
				strStatus="For \"Issue Simple Command\" or \"Post Data\" Set data length exceeds maximum supported length.";
			}
		}else if(status==0xFFFC){
			strStatus="Not ready.";
		}else{
			strStatus="Unknown issue";
		}

		// For opcode 4 the I/O operation status (bytes 20-21) and target status (byte 22,
		// unsigned) are read, and a known I/O status replaces the message built from the general
		// status. An unknown I/O status keeps the earlier message.
		if(opCode==4){
			ioOpStatus=Tool.getInt(source, 16+4, 2);
			targetStatus=source[16+6] & 0xFF;
			switch(ioOpStatus){
			case 0:
				strStatus="OK";

				if(targetStatus!=0xff){
					strStatus+=", and Target Status is "+targetStatus;
				}

				if(targetStatus==2){
					excp=new IssueScsiCmdException(strStatus);
					excp.status=status;
					excp.addStatus=addStatusCode;
					excp.ioOpStatus=ioOpStatus;
					excp.targetStatus=targetStatus;
				}

				break;
			case 0x1: strStatus="Select timeout"; break;
			case 0x2: strStatus="Gross Target Error"; break;
			case 0x3: strStatus="Unexpected Disconnet"; break;
			case 0x9: strStatus="Parity Error"; break;
			case 0x11: strStatus="Command Timeout"; break;
			case 0x12: strStatus="Command Abort"; break;
			case 0x18: strStatus="Command Should be retried"; break;
			case 0x1F: strStatus="Command was cleared from queue (e.q., due to other command failure). Can be retried."; break;
			case 0x21: strStatus="Data Underrun encountered"; break;
			case 0x22: strStatus="Data Overrun encountered"; break;
			case 0x23: strStatus="Data Under/Overrun encountered"; break;
			case 0x7f: strStatus="Undefined error"; break;
			case 0xffff: strStatus="Command in progress."; break;
			default:
				break;
			}
		}

		// For other opcodes ioOpStatus stays 0, so only the general status decides whether this
		// throws.
		if(status==0 && ioOpStatus==0) return;

		excp=new IssueScsiCmdException(strStatus);
		excp.status=status;
		excp.addStatus=addStatusCode;
		if(opCode==4){
			excp.ioOpStatus=ioOpStatus;
			excp.targetStatus=targetStatus;
		}
		throw excp;
	}
	/**
	 * Checks whether this EI supports Cross Ctlr LD mapping for LUN
	 */
	public boolean supportCrossCtlrMap(){
		boolean rc=false;
		if(getPage110() != null) {
			rc=getPage110().isSupportCrossCtlrLdMapLun();
		}
		return rc;
	}
	
	public boolean supportFilter(){
		// True when either the port-name list or the alias-name condition holds.
		if(hasPortNameList() || hasAliasName()){
			return true;
		}
		return false;
	}

	/**
	 * support348FW is only set by chkEIVersion, so this returns false until that has run.
	 */
	public boolean hasAliasName(){
		PAGE110 page=getPage110();
		if(page!=null && page.isSupportExtendLun()==true && support348FW==true && isISCSI()==true){
			return true;
        }
		return false;
	}
	public boolean hasPortNameList(){
		PAGE110 page=getPage110();
		// Fibre needs only the extended-LUN page flag. SAS also needs spec 03.04, and other
		// interfaces return false.
		if(page!=null && page.isSupportExtendLun()==true){
			if(isHCFibre()){
				return true;
			}
			if(isHCSAS()){
				return chkVer(eiSpecVer,"03.04");
			}
        }
		return false;
	}
	public boolean supportISNS(){
		return chkVer(eiSpecVer,"03.15");
	}
	public boolean supportNewIPStruc(){
		return chkVer(eiSpecVer,"03.17");
	}
	public boolean supportIPV6(){
		return chkVer(eiSpecVer,"03.18");
	}
	public boolean supportRedundantStatistics(){
		return chkVer(eiSpecVer,"03.16");
	}
	public boolean supportIscsiGroup(){
		return chkVer(eiSpecVer,"03.15");
	}
	
	/**
	 * Checks whether this EI supports logical drive host onlining
	 */
	public boolean supportLGHostOnlining(){
		return chkVer(eiSpecVer,"03.21");
	}
	
	/**
	 * Shares the 03.21 threshold with supportLGHostOnlining and support371DataService.
	 */
	public boolean isVolCopySupported_EI(){
		return supportLGHostOnlining();
	}
	
	/**
	 * Checks whether this EI supports the Data Services feature
	 */
	public boolean support371DataService(){
		return supportLGHostOnlining();
	}

	public boolean supportMultipleAttributes(){
		return chkVer(eiSpecVer,"03.63");
    }

    /**
     * A null map or a missing key gives false. Both attributes must be present in map 24.
     */
    public boolean isSupportNewLicenseType(){
        boolean supported = false;

        HashMap globalAttributeMap = dataManager.getEIObjectsInMap(24);

        try{
            if((globalAttributeMap.get("RemoteReplicationSupport") != null &&
                    globalAttributeMap.get("VirtualVolumeSupportLevel") != null) ){
                supported = true;
            }
            else {
                supported = false;
            }
        }
        catch(Exception e){
            supported = false;
        }

        return supported;
    }

    /**
     * Result [0] is the support level and [1] the remaining days.
     */
    public int[] getDataServiceStatusByLicenseType(String key) {
        int status[] = new int[2];
        status[0] = getDataServiceSupportLevelByLicenceType(key);
        status[1] = getDataServiceExpiredDayByLicenceType(key);
        return status;
    }

    public int getDataServiceSupportLevelByLicenceType(String key) {
        int value = 0;
        HashMap globalAttributeMap = dataManager.getEIObjectsInMap(24);
        try {
            // String.valueOf accepts either an Integer or a String value. A missing key becomes
            // "null", fails to parse and gives 0.
            value = Integer.parseInt(String.valueOf(globalAttributeMap.get(key)));
        }catch (Exception e) {
            value = 0;
        }
        return value;
    }

    /**
     * Returns the remaining license days reported for the given license key.
     * @param key
     */
    public int getDataServiceExpiredDayByLicenceType(String key) {
        // A null key throws NullPointerException on either path. Failures are printed and give 0.
        int value = 0;
        int type = 0;
        if (isSupportNewLicenseType()) {
            if (key.equalsIgnoreCase("DataServicesSupportLevel")) {
                type = 4357;
            } else if (key.equalsIgnoreCase("VolumeCopySplitMirrorSupportLevel")) {
                type = 4358;
            } else if (key.equalsIgnoreCase("RemoteReplicationSupport")) {
                type = 4359;
            } else if (key.equalsIgnoreCase("VirtualVolumeSupportLevel")) {
                type = 4360;
            }
            // An unrecognized key leaves type 0, which is still sent as a query.
            try {
                value = miscGetLicenseRemainingDays(type)[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only two keys are handled on this path, and any other key returns 0.
            try {
                if (key.equalsIgnoreCase("DataServicesSupportLevel")) {
                    value = miscGetDataServiceLicenseRemainingDays()[1];
                } else if (key.equalsIgnoreCase("VolumeCopySplitMirrorSupportLevel")) {
                    value = miscGetVolCopyLicenseRemainingDays()[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Result [0] is the status field (bytes 4-5) and [1] the remaining days (bytes 6-7). The
     * status is not checked, so a failing status is returned, not thrown.
     */
    public synchronized int [] miscGetLicenseRemainingDays(int type) throws AgentException, EIException{
        byte[] outputData=new byte[8];
        int[] status=new int[2];
        agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(type),outputData,deviceID);
        status[0] = Tool.getInt(outputData,4,2);
        status[1] = Tool.getInt(outputData,6,2);
        return status;
    }

    public boolean isVolCopySupported_GlobalAttribute(){

		HashMap globalAttributeMap=dataManager.getEIObjectsInMap(24);

		boolean rc=false;
		try{
			rc=Integer.parseInt(String.valueOf(globalAttributeMap.get("VolumeCopySplitMirrorSupportLevel")))==1;
		}catch(Exception e){
			rc=false;
		}
		return rc;
	}
	/**
	 * Here the value must be an Integer. Any other type, or a missing key, gives false.
	 */
	public boolean isSnapshotSchedulingSupported(){
		HashMap globalAttributeMap=dataManager.getEIObjectsInMap(24);

		boolean rc=false;
		try{
			rc=((Integer)globalAttributeMap.get(dataServiceCode.GlobalAttribute[5])).intValue()==1;
		}catch(Exception e){
		}
		return rc;
	}
	/**
	 * The limit values in map 29 are cast to String. A value of another type, a missing key or a
	 * parse failure all give 0, as in the getters below.
	 */
	public int getMaxPoolsInAMasterSubsystem(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumPoolsInAMasterSubsystem"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxDiskArrayInAPool(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumDiskArrayInAPool"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxVolumeInAPool(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumVolumeInAPool"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxSnapshotImagesInAPool(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumSnapshotImagesInAPool"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxSourceVolumeInAPoolForReplication(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumSourceVolumeInAPoolForReplication"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxConcurrentPairOfASourceVolume(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumPairOfASourceVolume"));
		}catch(Exception e){
		}
		return rc;
	}	  
	public int getMaxConcurrentPairOfAPool(){
		int rc=0;
		HashMap preDefinedLimitSpec=dataManager.getEIObjectsInMap(29);
		try{
			rc=Integer.parseInt((String)preDefinedLimitSpec.get("maximumPairOfAPool"));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxBATcanMap(){
		int rc=0;
		HashMap globalAttributeMap=dataManager.getEIObjectsInMap(24);
		try{
			rc=(Integer)(globalAttributeMap.get(dataServiceCode.GlobalAttribute[3]));
		}catch(Exception e){
		}
		return rc;
	}
	public int getMaxBATPerBAS(){		
		return maxSnapshotCountPerVolume();	
	}
	public int getSnapshotProductLevel(){
		int rc=0;
		HashMap globalAttributeMap=dataManager.getEIObjectsInMap(24);
		try{
			rc=((Integer)globalAttributeMap.get(dataServiceCode.GlobalAttribute[0])).intValue();
		}catch(Exception e){
		}
		return rc;
	}

	/**
	 * All three conditions are required.
	 */
	public boolean supportRedundantIP(){
		if(supportNewIPStruc() && isRedundantEnabled() && supportIscsiIQN()){
			return true;
		}
		return false;
	}

	public boolean supportRModelIPV4Only(){
		return true;
	}

	public boolean supportPartitionName(){
		return chkVer(eiSpecVer,"03.02");
	}
	public boolean supportTiering(){
		return chkVer(eiSpecVer,"03.65");
	}
	public boolean supportReclaim(){
		return chkVer(eiSpecVer,"03.65");
	}
	public boolean supportRemoteAsyncCompress(){
		return chkVer(eiSpecVer,"03.65");
	}
	public boolean supportESVAMaxSize(){
		return chkVer(eiSpecVer,"03.61");
	}
	public boolean supportDSMaxSize(){
		return chkVer(eiSpecVer,"03.31");
	}

	/**
	 * Both parts are parsed as hexadecimal, and the result is true when the major part is higher,
	 * or equal with a minor part at least the limit. Example: "03.1A" against "03.18" compares
	 * 0x1A=26 with 0x18=24 and passes, while "04.00" passes any "03.xx" limit. Input must have a
	 * dot and hex digits, or this throws.
	 */
	public boolean chkVer(String ei,String limit){

		String[] eiVer=ei.split("[.]");
		String[] limitVer=limit.split("[.]");

		return Integer.parseInt(eiVer[0],16) == Integer.parseInt(limitVer[0],16)?
				Integer.parseInt(eiVer[1],16) >= Integer.parseInt(limitVer[1],16)
				:Integer.parseInt(eiVer[0],16) > Integer.parseInt(limitVer[0],16);
	}

    /**
     * Every threshold is tested against the eiSpecVer field. Flags are only ever set to true here,
     * never cleared, so a later call with a lower version leaves earlier flags on.
     */
    public void chkEIVersion(String curEI){
        String fw347="02.31";
        String fw348="02.32";
        String fw349="02.33";
        String fw361="03.01";
        String fw371="03.21";
        String fw373="03.31";
        String fw377="03.41";
        String fw381="03.51";
        String fw383="03.61";
        String fw383q1="03.63";
        String fw383q3="03.75";
        
        // support351FW uses the same 02.31 threshold as support347FW.
        if(chkVer(eiSpecVer,fw347)){
            support351FW=true;
            support347FW=true;
        }

        if(chkVer(eiSpecVer,fw348)){
            support348FW=true;
        }

        if(chkVer(eiSpecVer,fw349)){
            support349FW=true;
        }
        if(chkVer(eiSpecVer,fw361)){
            support361FW=true;
        }
        if(chkVer(eiSpecVer,fw371)){
            support371FW=true;
        }
        if(chkVer(eiSpecVer,fw373)){
            support373FW=true;
        }
        if(chkVer(eiSpecVer,fw377)){
            support377FW=true;
        }
        if(chkVer(eiSpecVer,fw381)){
            support381FW=true;
        }
        if(chkVer(eiSpecVer,fw383)){
            support383FW=true;
        }
        if(chkVer(eiSpecVer,fw383q1)){
            support383Q1FW=true;
        }
        if(chkVer(eiSpecVer,fw383q3)){
            support383Q3FW=true;
        }
    }

	/**
	 * Reads support347FW, so chkEIVersion must run first or the default setting is always chosen.
	 */
	public void initLDOpProperty(boolean isSupportLDMigration){

		if(this.support347FW==false){
			this.chkLdOp=new LdOpSetting();
		}else{
			this.chkLdOp=new LdOpSetting("ldOPSettingFW347.def",isSupportLDMigration);
		}

	}

	public void outputTierInformation(){
		if(supportTiering()==true){
			int[] tieringStatus=this.getStorageTieringInfo();

			// The first clause already requires tiering support, so this reduces to dummyKeyType 1
			// with an expiry value other than 0xFFFF and 0xFFFE.
			if(this.dummyKeyType==1 && isStorageTieringSupport() &&
				(!isStorageTieringSupport() ||
					(tieringStatus[1]!=0xFFFF && tieringStatus[1]!=0xFFFE))){
				Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+", License of Tiering is supported ");
			}else{
				Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+", support Tiering "+isStorageTieringSupport()+", expire "+tieringStatus[1]);
			}
			// Iterates over a copy of the collection, so changes to it during the loop do not
			// affect this pass.
			ArrayList SASs=new ArrayList(this.dataManager.getEIObjects(20));
			Iterator i=SASs.iterator();
			while(i.hasNext()){
				SAS sas=(SAS)i.next();

				if(sas.isPool()){
					Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+"("+this.uid+")"+", TIER, Pool:"+sas.getSASIdString()+", tier group: "+sas.getTierMediaExtentGroup());
					Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+"("+this.uid+")"+", TIER, Pool:"+sas.getSASIdString()+", global priority: "+sas.getTierPriority());
					Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+"("+this.uid+")"+", TIER, Pool:"+sas.getSASIdString()+", reserve ratio: "+sas.getReserveRatio());
				}

							// BAS entries are listed for every SAS, not only pools.
							ArrayList belongBAS=sas.getBelongBAS();
							Iterator j=belongBAS.iterator();
							while(j.hasNext()){
								BAS bas=(BAS)j.next();
								if(bas.isBASForVirtualVolume() ||
								   bas.isBASForVirtualSnapshot() ||
								   bas.isBASForVVCreateSAS() ||
                                   bas.isRemoveBASForVVCreaateSAS()
								   ){
									// Later checks override earlier ones, so the priority is
									// remoteBASForSC, then BASForSC, then BASForSI, then BASForVV.
									String type="BASForVV";
									if(bas.isBASForVirtualSnapshot()){
										type="BASForSI";
									}
									if(bas.isBASForVVCreateSAS()){
										type="BASForSC";
									}
                                    if(bas.isRemoveBASForVVCreaateSAS()){
                                        type="remoteBASForSC";
                                    }

									Tool.printDebugMsg("Device: "+Long.toHexString(this.uid).toUpperCase()+"("+this.uid+")"+", TIER, "+type+": "+bas.getBASIdString()+", local priority: "+bas.getTierPriority()+", max ratio: "+bas.getTierMaximumOccupiedSpace()+", opt ratio: "+bas.getTierOptimalDistribution()+", opt ratio for migration: "+bas.getTierOptimalDistributionForMigrate());
								}
							}
			}

		}
	}
}
