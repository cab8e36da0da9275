package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.KeyInfo;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;
import tool.UnicodeProperties;

public class Device implements Cloneable{
  CreateDataServiceCmd dcmd;
  public DataManager dataManager = new DataManager();
  public int objInterfaceIdCode = -1;
  public synchronized HashMap<String, String> getDataServiceAttribute(Object object, String []keys)
      throws AgentException, EIException{
    String ret = "";
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = 0;
    long BASUid = 0;
    long BATUid = 0;
    int idlen = 0;
    int type = 0;
    if(object instanceof SAS){
      SASUid = ((SAS)object).getSASUid();
      idlen = 8;
      type = 1;
    } else if(object instanceof BAS){
      SASUid = ((BAS)object).getSASUid();
      BASUid = ((BAS)object).getBASUid();
      idlen = 16;
      type = 17;
    } else if(object instanceof BAT){
      SASUid = ((BAT)object).getSASUid();
      BASUid = ((BAT)object).getBASUid();
      BATUid = ((BAT)object).getBATUid();
      idlen = 24;
      type = 18;
    } else if(object instanceof SMP){
      throw new EIException(-1, "Not Support SMP!");
    }
    
    int keyLength = 0;
    
    for(int i=0;i<keys.length;i++)
      keyLength += keys[i].length();
      
    // Each key goes out with a 2-byte length prefix, plus 1024 spare bytes for the reply. For
    // example, keys "A" and "BC" on a SAS give 40 + 8 + 3 + 2*2 + 1024 = 1079 bytes.
    byte[] out = new byte[40 + idlen + keyLength + keys.length*2+1024];

    getControllerConfiguration(1, 2, dcmd.getMultipleObjAttribute(head, type, SASUid, -1, BASUid, BATUid, keys), out);
    
    // All offsets below are read from the shifted copy, not from out.
    byte[] output = Tool.shiftByte(out, 16);
   
    // A failed status is only printed. Parsing goes on over whatever the reply holds.
    try{chkStatus(output);}catch(Exception e){e.printStackTrace();}
    int totalkeyLen = Tool.getInt(output, 12, 2);
    int keyOff = Tool.getInt(output, 14, 2);
    int actualLen = Tool.getInt(output, 20, 2);
    int attriLen = Tool.getInt(output, 16, 2);
    int attriOff = Tool.getInt(output, 18, 2);
    
    // All attribute data must come back in one reply. A partial reply is rejected rather than
    // parsed.
    if(actualLen != attriLen)//I have provide a big receive buf
      throw new EIException(-1, "Receive buffer too small");
    
    HashMap<String, String> key2value = new HashMap<String, String>();
    int valuepos = 0;    
    int keypos = 0;
    
    // Keys and values are parallel lists, each entry a 2-byte length then its bytes. A key of
    // length 3 moves keypos from 0 to 2, then to 5. A zero-length key with a zero-length value
    // ends the list early.
    while(keypos < totalkeyLen){
      int keylen = Tool.getInt(output, keyOff+keypos, 2);
      int valuelen = Tool.getInt(output, attriOff+valuepos, 2);
      
      if(keylen == 0 && valuelen == 0)
        break;
      
      keypos += 2;
      valuepos += 2;
      
      // Bytes are decoded with the platform default charset, and trim drops padding around the
      // text.
      String key = new String(Tool.getByte(output, keyOff+keypos, keylen)).trim();
      String value = new String(Tool.getByte(output, attriOff+valuepos, valuelen)).trim();
      System.err.println(key+":"+value);
      // If the reply repeats a key, the later value replaces the earlier one.
      key2value.put(key, value);
      
      keypos += keylen;
      valuepos += valuelen;
    }  
    
    return key2value;
  }
  
  public synchronized HashMap<KeyInfo, String> getDataServiceAttribute(Object object, KeyInfo []keys)
      throws AgentException, EIException{
    String ret = "";
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = 0;
    long BASUid = 0;
    long BATUid = 0;
    int idlen = 0;
    int type = 0;
    if(object instanceof SAS){
      SASUid = ((SAS)object).getSASUid();
      idlen = 8;
      type = 1;
    } else if(object instanceof BAS){
      SASUid = ((BAS)object).getSASUid();
      BASUid = ((BAS)object).getBASUid();
      idlen = 16;
      type = 17;
    } else if(object instanceof BAT){
      SASUid = ((BAT)object).getSASUid();
      BASUid = ((BAT)object).getBASUid();
      BATUid = ((BAT)object).getBATUid();
      idlen = 24;
      type = 18;
    } else if(object instanceof SMP){
      throw new EIException(-1, "Not Support SMP!");
    }
    
    int keyLength = 0;
    
    String []realKeys = new String[keys.length];
    
    for(int i=0;i<keys.length;i++){
      keyLength += keys[i].key.length();
      realKeys[i] = keys[i].key;
    }
      
    byte[] out = new byte[40 + idlen + keyLength + keys.length*2+1024];
    // The map lives outside the paging loop, so entries from every page build up in one result.
    HashMap<KeyInfo, String> key2value = new HashMap<KeyInfo, String>();

    int actualLen = 0;
    int generationNum = 0;
    int locationHandle = 0;
    // The reply is paged. Each round sends back the generationNum and locationHandle from the
    // previous reply. The loop stops once the attributes received add up to the total given in the
    // first reply.
    do{

      getControllerConfiguration(1, 2, 
          dcmd.getMultipleObjAttribute(head, type, SASUid, -1, BASUid, BATUid, generationNum, locationHandle, realKeys), out);
    
      byte[] output = Tool.shiftByte(out, 16);
   
      try{chkStatus(output);}catch(Exception e){e.printStackTrace();}
      int totalkeyLen = Tool.getInt(output, 12, 2);
      int keyOff = Tool.getInt(output, 14, 2);
      // The total is taken from the first reply only. Later replies just count it down.
      if(actualLen == 0)
        actualLen = Tool.getInt(output, 20, 2);
      
      int attriLen = Tool.getInt(output, 16, 2);
      int attriOff = Tool.getInt(output, 18, 2);
      //id start
      int flag = Tool.getInt(output, 32, 2);
      int idListOff = Tool.getInt(output, 34, 2);
      // These two values resume the listing on the next request and must be read before the next
      // round.
      generationNum = Tool.getInt(output, 24, 4);
      locationHandle = Tool.getInt(output, 28, 2);
      // If the total is 300 and pages bring 200 and then 100, this leaves 100 and then 0, and the
      // loop ends.
      actualLen -= attriLen;
      //id end
      
      int valuepos = 0;    
      int keypos = 0;
      int idpos = 0;
      // Each key has a 2-byte id at the same position in the id list, so idpos moves in step with
      // the key count.
      int idListlen = 2;   
      
      while(keypos < totalkeyLen){
        int keylen = Tool.getInt(output, keyOff+keypos, 2);
        int valuelen = Tool.getInt(output, attriOff+valuepos, 2);
      
        if(keylen == 0 && valuelen == 0)
          break;

        keypos += 2;
        valuepos += 2;
      
        String key = new String(Tool.getByte(output, keyOff+keypos, keylen)).trim();
        int id = Tool.getInt(output, idListOff+idpos, idListlen);
      
        String value = new String(Tool.getByte(output, attriOff+valuepos, valuelen)).trim();
        System.err.println("key: "+key+", val: "+value+", id: "+id);
        key2value.put(new KeyInfo(key, id), value);
      
        keypos += keylen;
        valuepos += valuelen;
        idpos += idListlen;
      }  
    }while(actualLen > 0);

    return key2value;
  }
  
  public synchronized String getBASorBATLabel(Object BASorBAT, boolean name)
      throws AgentException, EIException{
    String ret = "";
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = null;
    int type = 0;
    int idlen = 0;
    
    // Anything other than a BAS is cast to BAT, so any other type throws ClassCastException. name
    // picks the first of each pair of predefined attribute names.
    if(BASorBAT instanceof BAS){
      BAS bas = (BAS)BASorBAT;
      SASUid = bas.getSASUid();
      BASUid = bas.getBASUid();
      key = dataServiceCode.preDefinedObjAttribute[name?1:2];
      idlen = 16;
      type = 17;
    }else{
      BAT bat = (BAT)BASorBAT;
      SASUid = bat.getSASUid();
      BASUid = bat.getBASUid();
      BATUid = bat.getBATUid();
      key = dataServiceCode.preDefinedObjAttribute[name?3:4];
      idlen = 24;
      type = 18;
    } 
      
    byte[] out = new byte[40 + idlen + key.length()+1024];

    getControllerConfiguration(1, 2, dcmd.getObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    // A failed status is ignored without a trace, and the reply is decoded anyway.
    try{chkStatus(output);}catch(Exception e){}
    int actualLen = Tool.getInt(output, 20, 2);
    int attriLen = Tool.getInt(output, 16, 2);
    int attriOff = Tool.getInt(output, 18, 2);

    ret = new String(Tool.getByte(output, attriOff, attriLen));
    return ret;
  }
  
  public synchronized boolean getBASPreallocate(BAS bas)
      throws AgentException, EIException{
    boolean ret = false;
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = null;
    int type = 0;
    int idlen = 0;
    
    SASUid = bas.getSASUid();
    BASUid = bas.getBASUid();
    key = dataServiceCode.preDefinedObjAttribute[12];
    idlen = 16;
    type = 17;
    
    byte[] out = new byte[40 + idlen + key.length()+1024];

    getControllerConfiguration(1, 2, dcmd.getObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    try{chkStatus(output);}catch(Exception e){}
    int actualLen = Tool.getInt(output, 20, 2);
    int attriLen = Tool.getInt(output, 16, 2);
    int attriOff = Tool.getInt(output, 18, 2);

    String value = new String(Tool.getByte(output, attriOff, attriLen));
    // Only "all", in any case, counts as preallocated. This matches the "All"/"None" written by
    // setBASPreallocate.
    ret = value.equalsIgnoreCase("all")?true:false;
    
    return ret;
  }
  
  private static UnicodeProperties specDef;
  private int maxSnapshotCountPerVolume = -1;
  
  public synchronized void setDataServiceObjectLabel(Object object, String key, String value)
      throws AgentException, EIException{
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = 0;
    long BASUid = 0;
    long BATUid = 0;
    int type = -1;
    if(object instanceof SAS){
      type = 1;
      SASUid = ((SAS)object).getSASUid();
    } else if(object instanceof BAS){
      type = 17;
      SASUid = ((BAS)object).getSASUid();
      BASUid = ((BAS)object).getBASUid();
    } else if(object instanceof BAT){
      // A BAT with an operation in progress is left alone. The method returns without sending
      // anything or raising an error.
      if(((BAT)object).isOpInProgress()) return;
      type = 18;
      SASUid = ((BAT)object).getSASUid();
      BASUid = ((BAT)object).getBASUid();
      BATUid = ((BAT)object).getBATUid();
    } else if(object instanceof SMS){
      type = 33;
      SASUid = ((SMS)object).getSASUid();
      // For an SMS, its uid goes in the second uid slot.
      BASUid =  ((SMS)object).getSMSUid();
    } else if (object instanceof SMP) {
    	throw new EIException(-1, "Not Support SMP!");
    }
    // The reply buffer holds only a status header, with no attribute data.
    byte[] out = new byte[24];

    // Unlike the other setters, the value is not trimmed. It is encoded with the platform default
    // charset.
    getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key, value.getBytes()), out);
    byte[] output = Tool.shiftByte(out, 16);
    chkStatus(output);
  }
  
  public synchronized void setSMPLabel(Object SmpOrSms, String key, String value, boolean srcSide)
	      throws AgentException, EIException{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		long SASUid = -1;
		long SMSUid = -1;
		long SMPUid = -1;
		int type = -1;
		// For any object other than an SMS or SMP, type and all uids stay -1 and the request is
		// sent as is.
		if (SmpOrSms instanceof SMS) {
			type = 33;
			SASUid = ((SMS) SmpOrSms).getSASUid();
			SMSUid = ((SMS) SmpOrSms).getSMSUid();
		} else if (SmpOrSms instanceof SMP) {
			type = 34;
			SASUid = ((SMP) SmpOrSms).getSASUid();
			// An SMP has two sides. srcSide chooses whether the source or the destination SMS uid
			// is sent.
			if (srcSide) {
				SMSUid = ((SMP) SmpOrSms).getSrcSMSUid();
			} else {
				SMSUid = ((SMP) SmpOrSms).getDstSMSUid();
			}
			SMPUid = ((SMP) SmpOrSms).getSMPUid();
		}
		byte[] attri;
		attri = value.trim().getBytes();
		byte[] out = new byte[24];

		getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, SMSUid, SMPUid, key, attri), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
	}
  public synchronized void setBATGroupLabel(BAT bat, String value)
      throws AgentException, EIException{
    
    // Labels on a BAT with an operation in progress are skipped silently.
    if(bat.isOpInProgress()) return;
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = dataServiceCode.preDefinedObjAttribute[0];
    int type = 0;
    
    type = 18;
    SASUid = bat.getSASUid();
    BASUid = bat.getBASUid();
    BATUid = bat.getBATUid();
    
    byte[] attri;
    attri = value.trim().getBytes();
    byte[] out = new byte[24];

    getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key, attri), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    
    chkStatus(output);
  }
  
  public synchronized void setBASPreallocate(BAS bas, boolean b)
      throws AgentException, EIException{
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = null;
    int type = 0;
    int idlen = 0;
    
    SASUid = bas.getSASUid();
    BASUid = bas.getBASUid();
    key = dataServiceCode.preDefinedObjAttribute[12];
    idlen = 16;
    type = 17;
    
    byte[] attri;
    // The value written must be "All" or "None", which getBASPreallocate tests case-insensitively.
    attri = b?"All".trim().getBytes():"None".trim().getBytes();
    byte[] out = new byte[24];

    getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key, attri), out);
    
    byte[] output = Tool.shiftByte(out, 16);
  
    chkStatus(output);
  }
  
  public synchronized void setBASorBATLabel(Object BASorBAT, boolean name, String value)
      throws AgentException, EIException{
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = null;
    int type = 0;
    int idlen = 0;
    
    if(BASorBAT instanceof BAS){
      BAS bas = (BAS)BASorBAT;
      SASUid = bas.getSASUid();
      BASUid = bas.getBASUid();
      key = dataServiceCode.preDefinedObjAttribute[name?1:2];
      idlen = 16;
      type = 17;
    }else{
      BAT bat = (BAT)BASorBAT;
      if(bat.isOpInProgress()) return;
      SASUid = bat.getSASUid();
      BASUid = bat.getBASUid();
      BATUid = bat.getBATUid();
      key = dataServiceCode.preDefinedObjAttribute[name?3:4];
      idlen = 24;
      type = 18;
    } 
      
    byte[] attri;
    attri = value.trim().getBytes();
    byte[] out = new byte[24];

    getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key, attri), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    chkStatus(output);
  }
  
  public synchronized void setPruneGroup(BAT bat)
      throws AgentException, EIException{
    if(bat.isOpInProgress()) return;
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    long SASUid = -1;
    long BASUid = -1;
    long BATUid = -1;
    String key = null;
    int type = 18;
    int idlen = 24;
    
    SASUid = bat.getSASUid();
    BASUid = bat.getBASUid();
    BATUid = bat.getBATUid();
    key = "BATPruneGroup";
    
    byte[] attri;
    
    // The attribute is every schedule's list data joined in order. An empty backup list, or any
    // failure while building it, sends a zero-length attribute instead of aborting.
    try{
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      Iterator i = bat.backups.iterator();
      while(i.hasNext()){
        BackupSchedule bak = (BackupSchedule)i.next();
        bs.write(bak.toListData());
      }
      attri = bs.toByteArray();
    }catch(Exception e){
      e.printStackTrace();
      attri = new byte[0];
    }
    
    byte[] out = new byte[24];

    getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1, BASUid, BATUid, key, attri), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    chkStatus(output);
  }
  
  public synchronized void initGlobalAttribute()
      throws AgentException, EIException{
    
    HashMap rc = new HashMap();
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    int idlen = ("ActivatableFeatures".length());
    int type = 0;
    
    HashMap preDefinedLimitSpec = new HashMap();
    // specDef is static and must be loaded before this runs. Its entries are copied into new
    // strings, so the map stored in dataManager is separate from specDef.
    Iterator i = specDef.keySet().iterator();
    while(i.hasNext()){
      String key = (String)i.next();
      preDefinedLimitSpec.put(new String(key), new String((String)specDef.get(key)));
    }
    dataManager.addData(29, preDefinedLimitSpec);//add the reference into dataManager;
    
    byte[] out = null;
    
    // Some indices are not plain attribute queries. 1 comes from the snapshot queries, 3 from the
    // spec table, 0 from the license when support371DataService() is true, and 10 and 11 from the
    // license. Every other index, including 0 when that check is false, is read from the
    // controller.
    for(int i1=0; i1<dataServiceCode.GlobalAttribute.length; i1++){
      if(i1 == 1){
        try{
          // Failures here are ignored, and maxSnapshotCountPerVolume() is stored anyway.
          miscGetSnapshotInfo();
          miscGetSnapshotCountPerVolumeInfo();
        }catch(Exception e)
        {
          //ignore
        }
        
        rc.put(dataServiceCode.GlobalAttribute[i1], new Integer(maxSnapshotCountPerVolume()));
      }
      else if (i1 == 3)
      {
        // A missing or non-numeric "maximumBATMap" throws NumberFormatException here. Nothing
        // catches it, so it aborts the whole initialisation.
        rc.put(dataServiceCode.GlobalAttribute[i1], 
            new Integer((String)preDefinedLimitSpec.get("maximumBATMap")));
      }
      else if (i1 == 0 && support371DataService()) 
      {
        try{
          rc.put(dataServiceCode.GlobalAttribute[i1], 
            miscGetLicenseInfo(4357)[1]&0xFF);
        }
        catch(Exception e)
        {
          rc.put(dataServiceCode.GlobalAttribute[i1], 0);
        }
      }
      else if (i1 == 10) //MAXVOLUMES
      {
        rc.put(dataServiceCode.GlobalAttribute[i1], 
          miscGetLicenseInfo(4359)[1]&0xF);
      }
      else if (i1 == 11) //MIRROR COUNT
      {
        rc.put(dataServiceCode.GlobalAttribute[i1], 
          miscGetLicenseInfo(4360)[1]&0xFF);
      }
      else{
        int rrlen = dataServiceCode.GlobalAttribute[i1].length();
        out = new byte[40 + idlen + rrlen+1024];
        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head, type, -1, -1, -1, -1,  dataServiceCode.GlobalAttribute[i1]), out);
    
        byte[] output = Tool.shiftByte(out, 16);
        // A failed status or decode leaves this attribute out of the map, with no entry at all.
        try{chkStatus(output);
          int actualLen = Tool.getInt(output, 20, 2);
          int attriLen = Tool.getInt(output, 16, 2);
          int attriOff = Tool.getInt(output, 18, 2);
          rc.put(dataServiceCode.GlobalAttribute[i1], new Integer(Tool.getInt(output, attriOff, attriLen)));
        }catch(Exception e){
        }
      }
    }
    // The map must be registered under 24 before initVolCopySupport, which adds its entry into the
    // same map.
    dataManager.addData(24, rc);
    
    if(isVolCopySupported_EI())
      initVolCopySupport();
  }
  
  public synchronized void initVolCopySupport()
  throws AgentException, EIException{
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    int idlen = ("ActivatableFeatures".length());
    int type = 0;
    
    byte[] out = null;
    
    // This needs map 24 to exist already, so it must run after initGlobalAttribute has stored it.
    dataManager.getEIObjectsInMap(24).put(
            "VolumeCopySplitMirrorSupportLevel", miscGetLicenseInfo(4358)[1] & 0xFF);
  }
  
  
  public void setSAS_Online_Recover_ClearSuspectData(Object obj, int index, int mask, int value) 
  throws AgentException, EIException{
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    int type = 1;
    byte[] out = new byte[24];

    // Objects other than these three send no request, but the status check still runs on the
    // untouched buffer. type stays 1 for every kind of object.
    if(obj instanceof SAS){
      getControllerConfiguration(1, 2, 
          dcmd.setObjParameter(head, type, ((SAS)obj).getSASUid(), -1,-1,-1, index, mask, value, null), out);
    }else if(obj instanceof SASMediaExtent){
      getControllerConfiguration(1, 2, 
          dcmd.setObjParameter(head, type, ((SASMediaExtent)obj).getSASUid(), 
              ((SASMediaExtent)obj).getMediaExtentUid(), -1, -1, index, mask, value, null), out);
    }else if(obj instanceof BAS){
      getControllerConfiguration(1, 2, 
          dcmd.setObjParameter(head, type, ((BAS)obj).getSASUid(), -1, ((BAS)obj).getBASUid(), -1, index, mask, value, null), out);
    }
    
    
    byte[] output = Tool.shiftByte(out, 16);
    chkStatus(output);
  }
  
  public synchronized long setBASActive(long SASUid, long BASUid, long batID, int purge_prune_Id)
    throws AgentException, EIException{
            
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    byte[] out = new byte[24+32];
    
    getControllerConfiguration(1, 2, dcmd.setBATActive(head, 
        BASUid, batID, purge_prune_Id), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    Tool.printHexBytes(output, " setBASActive o ");
    

    // A zero id is treated as failure before the status check. The error code is taken from offset
    // 2.
    if(Tool.getLong(output, 24, 8)==0)
    	throw new EIException (Tool.getInt(output, 2, 2),"Activate BAT return id is zero");
    chkStatus(output);
    
    // This reads out, not output, so offset 40 counts from the start of the unshifted buffer.
    return Tool.getLong(out, 40, 8);
  }
  
  public synchronized void expandBAT(long SASUid, long BASUid, long BATUid, long size)
    throws AgentException, EIException{
      
    // When support371DataService() is false, this returns without sending anything or reporting an
    // error.
    if(!support371DataService()) return;
    
    byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
    byte[] out = new byte[24+8];
    
    getControllerConfiguration(1, 2, dcmd.extendBAT(head, 
        extendCode, BASUid, BATUid, size<<11), out);
    
    byte[] output = Tool.shiftByte(out, 16);
    Tool.printHexBytes(output, "expandBAT o");
    chkStatus(output);
  }
  
  /**
   * This is shared by all Device instances and must be set before expandBAT is called.
   */
  public static int extendCode;
}
