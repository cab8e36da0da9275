package jalterix;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.SpaceThresholdDes;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable{
	CreateEICmd cmd;
	Agent agent;

	/************************************* snapshot lun start*********************************************/
	public synchronized void addSnapshotLunFilter_mask(int chlLogicalNum,int scsiId,int lun,int readOnly,int writesp,long objId,String lunMask,String id,String iScsiName,int index)
		throws AgentException,EIException{
		byte[] desc = new byte[8];
		for(int i=7;i>=0;i--)
			desc[7-i]=(byte)Integer.parseInt(lunMask.substring(2*i,2*(i+1)),16);
		// An all-F mask means no mask descriptor is sent. count stays 0 and only the 20-byte
		// header is built.
		int count=lunMask.toLowerCase().equals("ffffffffffffffff")?0:1;
		iScsiName = null;
		byte[] b = new byte[20*(count+1)];
		int sendLen=8;
		byte[] buf = new byte[sendLen];
		// Byte 0 packs writesp into bit 2, readOnly into bit 1, and bit 3 when more descriptors
		// follow. For example, writesp=1, readOnly=1, count=1 gives 4|8|2=14.
		Tool.setValue(b,writesp<<2|(count==0?0:8)|readOnly<<1,0,1);
		Tool.setValue(b,0,1,1);
		// The 9-argument overload passes index -1, so it always takes the else branch.
		if(support371FW && index!=-1){	
			
			Tool.setValue(b,index,1,1);
			Tool.setValue(b,0x8000,2,2);}
		else{
			Tool.setValue(b,0,1,2);
			Tool.setValue(b,128,3,1);}
		
		
		Tool.setValue(b,128,3,1);
		Tool.setValue(b,objId,4,8);
		// For Fibre, SCSI or SAS channels the id is 16 hex digits, reversed pairwise like the
		// mask. Otherwise it is parsed as one hex int, and values above 7FFFFFFF throw.
		if(this.isLogicalChannelNumFibreSCSISAS(chlLogicalNum)){
			byte[] id1=new byte[8];
			for(int i=7;i>=0;i--)
				id1[7-i]=(byte)Integer.parseInt(id.substring(2*i,2*(i+1)),16);
			Tool.setValue(b,id1,12,8);
		}else{
			Tool.setValue(b,Integer.parseInt(id,16),12,8);
		}
		if(!lunMask.toLowerCase().equals("ffffffffffffffff")){
			Tool.setValue(b,iScsiName!=null&&iScsiName.length()>0?8:0,20,1);
			Tool.setValue(b,0,21,11);
			Tool.setValue(b,desc,32,8);
		}
		for(int p=count+1,j=0;p<=count;j++,p++){
			if(p==count){//just set last desc is last element
				Tool.setValue(b,1,20*p,1);
			}else{
				Tool.setValue(b,9,20*p,1);
			}
			Tool.setValue(b,0,20*p+1,11);
			int start=j*8;
			int end=start+8;
			if(iScsiName.length()<=end)
				end=iScsiName.length();
			byte[] by=iScsiName.substring(start,end).getBytes();
			Tool.setValue(b,by,20*p+12,end-start);
		}
		// count+1 is the number of 20-byte descriptors in b. The 8-byte reply is only a status
		// block, checked next.
		agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lun,0xffff,count+1,this.isSupportLunMinorVersion2()?2:1,b),buf,deviceID);
		chkStatus(buf);
	}
	public synchronized void addSnapshotLunFilter_mask(int chlLogicalNum,int scsiId,int lun,int readOnly,int writesp,long objId,String lunMask,String id,String iScsiName)
		throws AgentException,EIException{
		addSnapshotLunFilter_mask(chlLogicalNum,scsiId,lun,readOnly,writesp,objId,lunMask,id,iScsiName,-1);	
	}
	public synchronized void addSnapshotLunFilterNew(int chlLogicalNum,int scsiId,int lun,int pri,int writesp
			,int readOnly,long objId,String lunMask,String id,String iScsiName,int index)
			throws AgentException,EIException{
		// This variant always sends writesp and readOnly as 0, whatever the caller passes.
		writesp=0;
		readOnly=0;
		int count=lunMask.toLowerCase().equals("ffffffffffffffff")?0:1;
		byte[] b = new byte[20*(count+1)];
		int sendLen=8;
		byte[] buf = new byte[sendLen];
		Tool.setValue(b,writesp<<2|(count==0?0:8)|readOnly<<1,0,1);
		if(support371FW && index!=-1){						
			Tool.setValue(b,index,1,1);
			// pri shares bytes 2-3 with the 0x8000 bit, so pri must fit in the low 15 bits.
			Tool.setValue(b,pri|0x8000,2,2);}
		else{
			Tool.setValue(b,0,1,2);
			Tool.setValue(b,128,3,1);}
		
		Tool.setValue(b,objId,4,8);
		if(this.isLogicalChannelNumFibreSCSISAS(chlLogicalNum)){
			byte[] id1=new byte[8];
			for(int i=7;i>=0;i--)
				id1[7-i]=(byte)Integer.parseInt(id.substring(2*i,2*(i+1)),16);
			Tool.setValue(b,id1,12,8);
		}else{
			Tool.setValue(b,Integer.parseInt(id,16),12,8);
		}
		agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lun,0xffff,count+1,this.isSupportLunMinorVersion2()?2:1,b),buf,deviceID);
		chkStatus(buf);
	}
	public synchronized void addSnapshotLunFilterNew(int chlLogicalNum,int scsiId,int lun,int pri,int writesp
			,int readOnly,long objId,String lunMask,String id,String iScsiName)
			throws AgentException,EIException{
		// Index 0 is passed, so the index branch is used whenever support371FW is set.
		addSnapshotLunFilterNew(chlLogicalNum,scsiId,lun,pri, writesp,readOnly,objId, lunMask,id, iScsiName,0);	
	}
	public synchronized void addSnapshotLunFilter_maskNew(int chlLogicalNum,int scsiId,int lun,int pri,int writesp,int readOnly,long objId,String lunMask,String id,String iScsiName,int index)
		throws AgentException,EIException{
		
		writesp=0;
		readOnly=0;
		// The mask is forced to all-F, so no mask descriptor is written and count starts at 0.
		lunMask = "FFFFFFFFFFFFFFFF";
		
		byte[] desc = new byte[8];
		for(int i=7;i>=0;i--)
			desc[7-i]=(byte)Integer.parseInt(lunMask.substring(2*i,2*(i+1)),16);
		
		int count=lunMask.toLowerCase().equals("ffffffffffffffff")?0:1;
		int startCount=count;
		//one extra descriptor per 8 characters of the name
		if(iScsiName!=null&&iScsiName.length()>0){
			// A 20-character name gives 20/8=2 plus 1 for the remainder, so count=3. That means
			// descriptors at bytes 20, 40 and 60 and an 80-byte buffer.
			count+=Math.floor(iScsiName.length()/8);
			if(iScsiName.length()%8!=0)
				count++;
		}
		byte[] b = new byte[20*(count+1)];
		int sendLen=8;
		byte[] buf = new byte[sendLen];
		Tool.setValue(b,writesp<<2|(count==0?0:8)|readOnly<<1,0,1);
		Tool.setValue(b,0,1,1);
		if(support371FW && index!=-1){	
			
			Tool.setValue(b,index,1,1);
			Tool.setValue(b,pri|0x8000,2,2);}
		else{
			Tool.setValue(b,0,1,2);
			Tool.setValue(b,128,3,1);}
		
		
		Tool.setValue(b,128,3,1);
		Tool.setValue(b,objId,4,8);
		if(this.isLogicalChannelNumFibreSCSISAS(chlLogicalNum)){
			byte[] id1=new byte[8];
			for(int i=7;i>=0;i--)
				id1[7-i]=(byte)Integer.parseInt(id.substring(2*i,2*(i+1)),16);
			Tool.setValue(b,id1,12,8);
		}else{
			Tool.setValue(b,Integer.parseInt(id,16),12,8);
		}
		if(!lunMask.toLowerCase().equals("ffffffffffffffff")){
			Tool.setValue(b,iScsiName!=null&&iScsiName.length()>0?8:0,20,1);
			Tool.setValue(b,0,21,11);
			Tool.setValue(b,desc,32,8);
		}
		// Each descriptor carries an 8-character slice of the name at offset 12. For 20 characters
		// the slices are 0-8, 8-16 and 16-20. The last descriptor is flagged 1 and the others 9.
		for(int p=startCount+1,j=0;p<=count;j++,p++){
			if(p==count){//just set last desc is last element
				Tool.setValue(b,1,20*p,1);
			}else{
				Tool.setValue(b,9,20*p,1);
			}
			Tool.setValue(b,0,20*p+1,11);
			int start=j*8;
			int end=start+8;
			if(iScsiName.length()<=end)
				end=iScsiName.length();
			byte[] by=iScsiName.substring(start,end).getBytes();
			Tool.setValue(b,by,20*p+12,end-start);
		}
		agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lun,0xffff,count+1,this.isSupportLunMinorVersion2()?2:1,b),buf,deviceID);
		chkStatus(buf);
	}
	public synchronized void addSnapshotLunFilter_maskNew(int chlLogicalNum,int scsiId,int lun,int pri,int writesp,int readOnly,long objId,String lunMask,String id,String iScsiName)
		throws AgentException,EIException{
		addSnapshotLunFilter_maskNew(chlLogicalNum,scsiId,lun,pri,writesp, readOnly, objId, lunMask, id, iScsiName,0);	
	}
	/***********************************snapshot lun end************************************************/
	
	
	CreateDataServiceCmd dcmd;
	public int objInterfaceIdCode =-1;
	public boolean support371FW = false;
	public int deviceID;
	public synchronized SpaceThresholdDes getSpaceThreadHold(Object SASorBAS) throws AgentException,EIException{
		SpaceThresholdDes rc = null;
		// The object identifier header must come first; every get and set below builds on it.
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,BASUid=-1;
		String key;
		int idlen,type;
		// Anything that is not a SAS is cast to BAS, so other types throw ClassCastException.
		if (SASorBAS instanceof SAS) {
			SAS sas = (SAS)SASorBAS;
			SASUid = sas.getSASUid();
			key = "SASSpaceUtilThresholds";
			idlen = 8;
			type = 1;
		}else {
			BAS bas = (BAS)SASorBAS;
			SASUid = bas.getSASUid();
			BASUid = bas.getBASUid();
			key = "BASSpaceAllocThresholds";
			idlen = 16;
			type = 17;
		}
		// The reply buffer covers the echoed identifier and key, plus 1024 bytes for the value.
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,SASUid,-1,BASUid,-1,key),out);
		// The first 16 bytes of the reply are dropped. The attribute length and offset sit at 16
		// and 18 of what remains.
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
		Tool.getInt(output,20,2);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		// An empty attribute yields null rather than an empty descriptor.
		if(attriLen > 0)
			rc = new SpaceThresholdDes(Tool.getByte(output,attriOff,attriLen));
		return rc;
	}
	
	public synchronized void setSpaceThreadHold(Object SASorBAS) throws AgentException,EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,BASUid=-1;
		String key;
		int idlen,type;
		SpaceThresholdDes space;
		if (SASorBAS instanceof SAS) {
			SAS sas = (SAS)SASorBAS;
			SASUid = sas.getSASUid();
			key = "SASSpaceUtilThresholds";
			idlen = 8;
			type = 1;
			space = sas.spaceThres;
		}else {
			BAS bas = (BAS)SASorBAS;
			SASUid = bas.getSASUid();
			BASUid = bas.getBASUid();
			key = "BASSpaceAllocThresholds";
			idlen = 16;
			type = 17;
			space = bas.spaceThres;
		}
		// Only the threshold object held by the SAS or BAS is sent, so it must be non-null.
		byte[] attri = space.toAttributeData();
		Tool.printHexBytes(attri,"setSpaceThreadHold attri: ");
		byte[] out = new byte[24];
		getControllerConfiguration(1,2,dcmd.setObjAttribute(head,type,SASUid,-1,BASUid,-1,key,attri),out);
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
	}

	
	
	public synchronized ArrayList getBackupSchedule(BAS bas) throws AgentException,EIException{
		ArrayList rc = new ArrayList();
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,BASUid=-1;
		String key;
		int idlen,type;
		SASUid = bas.getSASUid();
		BASUid = bas.getBASUid();
		key = "BASBackupSchedule";
		idlen = 16;
		type = 17;
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,SASUid,-1,BASUid,-1,key),out);
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
		Tool.getInt(output,20,2);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		// The attribute is a run of descriptors, each holding its own length at offset 2. Parsing
		// stops once the summed lengths reach attriLen.
		while(attriLen > 0){
			int desLen = Tool.getInt(output,attriOff+2,2);
			BackupSchedule sche = new BackupSchedule(Tool.getByte(output,attriOff,desLen));
			rc.add(sche);
			attriOff += desLen; 
			attriLen -= desLen;
		}
		return rc;
	}
	
	public synchronized void setBackupSchedule(BAS bas) throws AgentException,EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,BASUid=-1;
		String key;
		int idlen,type;
		SASUid = bas.getSASUid();
		BASUid = bas.getBASUid();
		key = "BASBackupSchedule";
		idlen = 16;
		type = 17;
		byte[] attri;
		try{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			Iterator i = bas.backups.iterator();
			while(i.hasNext()){
				BackupSchedule bak = (BackupSchedule)i.next();
				// Descriptors are concatenated in the list's iteration order.
				bs.write(bak.toListData());
			}
			attri = bs.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
			// If serialising fails, an empty attribute is still sent to the controller.
			attri = new byte[0];
		}
		byte[] out = new byte[24];
		getControllerConfiguration(1,2,dcmd.setObjAttribute(head,type,SASUid,-1,BASUid,-1,key,attri),out);
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);	
	}
	
	
	public synchronized ArrayList getPruneGroup(BAT bat) throws AgentException,EIException{
		ArrayList rc = new ArrayList();
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,BASUid=-1,BATUid=-1;
		String key;
		int idlen,type;
		SASUid = bat.getSASUid();
		BASUid = bat.getBASUid();
		BATUid = bat.getBATUid();
		key = "BATPruneGroup";
		idlen = 16;
		type = 18;
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,SASUid,-1,BASUid,BATUid,key),out);
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
		Tool.getInt(output,20,2);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		// Parsed with the same descriptor layout as the backup schedule.
		while(attriLen > 0){
			int desLen = Tool.getInt(output,attriOff+2,2);
			BackupSchedule sche = new BackupSchedule(Tool.getByte(output,attriOff,desLen));
			rc.add(sche);
			attriOff += desLen; 
			attriLen -= desLen;
		}
		return rc;
	}
	public synchronized String getSMPLabel(Object SmsOrSmp,String key,boolean normal) throws AgentException,EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,SMSUid=-1,SMPUid=-1;
		int idlen=-1,type=-1;
		// For an SMP, normal selects the source SMS and otherwise the destination SMS.
		if (SmsOrSmp instanceof SMS) {
			idlen = 16;
			type = 33;
			SASUid = ((SMS)SmsOrSmp).getSASUid();
			SMSUid = ((SMS)SmsOrSmp).getSMSUid();
		}else if (SmsOrSmp instanceof SMP){
			idlen = 24;
			type = 34;
			SASUid = ((SMP)SmsOrSmp).getSASUid();
			if(normal)
				SMSUid = ((SMP)SmsOrSmp).getSrcSMSUid();
			else
				SMSUid = ((SMP)SmsOrSmp).getDstSMSUid();
			SMPUid = ((SMP)SmsOrSmp).getSMPUid();
		}
		// An SMS uid of 0 returns an empty label without querying the controller.
		if(SMSUid ==0)
			return "";
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,SASUid,-1,SMSUid,SMPUid,key),out);
		byte[] output = Tool.shiftByte(out,16);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		return new String(Tool.getByte(output,attriOff,attriLen));
	}

	public synchronized HashMap<String,String> getSMPLabel(Object SmsOrSmp,String[] keys,boolean normal) throws AgentException,EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1,SMSUid=-1,SMPUid=-1;
		int idlen=-1,type=-1;
		if (SmsOrSmp instanceof SMS) {
			idlen = 16;
			type = 33;
			SASUid = ((SMS)SmsOrSmp).getSASUid();
			SMSUid = ((SMS)SmsOrSmp).getSMSUid();
		}else if (SmsOrSmp instanceof SMP){
			idlen = 24;
			type = 34;
			SASUid = ((SMP)SmsOrSmp).getSASUid();
			if(normal)
				SMSUid = ((SMP)SmsOrSmp).getSrcSMSUid();
			else
				SMSUid = ((SMP)SmsOrSmp).getDstSMSUid();
			SMPUid = ((SMP)SmsOrSmp).getSMPUid();
		}
		if(SMSUid ==0)
			return new HashMap<String,String>();
		int keyLength = 0;
		for(int i=0;i<keys.length;i++)
			keyLength += keys[i].length();
		// 2*keys.length reserves the 2-byte length prefix sent before each key.
		byte[] out = new byte[40+idlen+keyLength+2*keys.length+1024];
		getControllerConfiguration(1,2,dcmd.getMultipleObjAttribute(head,type,SASUid,-1,SMSUid,SMPUid,keys),out);
		byte[] output = Tool.shiftByte(out,16);
		int totalkeyLen = Tool.getInt(output,12,2);
		int keyOff = Tool.getInt(output,14,2);
		int actualLen = Tool.getInt(output,20,2);
		int attriLen = Tool.getInt(output,16,2);
		
		int attriOff = Tool.getInt(output,18,2);
		// If the value block came back shorter than the controller reports, the reply was
		// truncated.
		if(actualLen!=attriLen)
			throw new EIException(-1,"Receive buffer too small");
		HashMap<String, String> key2value = new HashMap<String, String>();
		int keypos = 0;
		int valuepos = 0;
		// Keys and values are parallel lists of 2-byte length prefixes followed by bytes. A pair
		// of zero lengths ends parsing early.
		while(keypos < totalkeyLen){
			int keylen = Tool.getInt(output, keyOff+keypos, 2);
			int valuelen = Tool.getInt(output, attriOff+valuepos, 2);
			if(keylen ==0 && valuelen ==0)
				break;
			keypos +=2;
			valuepos +=2;
			String key = new String(Tool.getByte(output,keyOff+keypos, keylen)).trim();
			String value = new String(Tool.getByte(output,attriOff+valuepos, valuelen)).trim();
			// Keys and values are trimmed. A repeated key keeps the last value read.
			key2value.put(key, value);
			keypos +=keylen;
			valuepos +=valuelen;
		}
		return key2value;
	}
	
	
	public synchronized String getBATGroupLabel(BAT bat) throws AgentException,EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		int idlen = 24,type = 18;
		// The group label is read through the first predefined attribute key.
		String key = dataServiceCode.preDefinedObjAttribute[0];
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,bat.getSASUid(),-1,bat.getBASUid(),bat.getBATUid(),key),out);
		byte[] output = Tool.shiftByte(out,16);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		return new String(Tool.getByte(output,attriOff,attriLen));
	}
	public synchronized String getDataServiceAttribute(Object object,String key) throws AgentException,EIException{
		String ret = "";
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = 0,BASUid=0,BATUid=0;
		int idlen = 0,type = 0;
		if (object instanceof SAS) {
			SASUid = ((SAS)object).getSASUid();
			idlen = 8;
			type = 1;
		}else if (object instanceof BAS){
			SASUid = ((BAS)object).getSASUid();
			BASUid = ((BAS)object).getBASUid();
			idlen = 16;
			type = 17;
		}else if (object instanceof BAT){
			SASUid = ((BAT)object).getSASUid();
			BASUid = ((BAT)object).getBASUid();
			BATUid = ((BAT)object).getBATUid();
			idlen = 24;
			type = 18;
		}else if (object instanceof SMP)
			throw new EIException(-1, "Not Support SMP!");	
		byte[] out = new byte[40+idlen+key.length()+1024];
		getControllerConfiguration(1,2,dcmd.getObjAttribute(head,type,SASUid,-1,BASUid,BATUid,key),out);
		byte[] output = Tool.shiftByte(out,16);
		try{
		// Status errors are ignored here, so the value is parsed from the reply regardless.
		chkStatus(output);
		}catch(Exception e){};
		Tool.getInt(output,20,2);
		int attriLen = Tool.getInt(output,16,2);
		int attriOff = Tool.getInt(output,18,2);
		ret = new String(Tool.getByte(output,attriOff,attriLen));
		return ret;
	}
}
