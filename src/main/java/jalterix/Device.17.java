package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalVolume;
import jalterix.message.CreateEICmd;
import jalterix.message.SetPageData;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

public class Device implements Cloneable {
  
  Agent agent;
  CreateEICmd cmd;
  public int deviceID;
  public int type;
  
  //for data
  public DataManager dataManager = new DataManager();
  
  public boolean support349FW = false;
  
  public synchronized void deleteLogicalVolume(LogicalVolume LV)
                 throws AgentException, EIException {
    byte Rcvd[] = new byte[8];
    // The delete command depends on support349FW. chkStatus runs before the cache is touched, so
    // the cached volume stays when the device call fails.
    if(support349FW == false)
      agent.ndPassThrough(cmd.deleteLogicalVolume(LV.getId()), Rcvd, deviceID);
    else agent.ndPassThrough(cmd.deleteLogicalDrive(LV.getId()), Rcvd, deviceID);
    chkStatus(Rcvd);
    
    Iterator ite = dataManager.getEIObjects(13).iterator();
    while(ite.hasNext()){
      LogicalVolume tmpRealLV = (LogicalVolume)ite.next();
      // Only the first cached entry with a matching id is removed.
      if(tmpRealLV.getId() == LV.getId()){
        ite.remove();
        break;
      }
    }
  }
  
  public synchronized void setRs232Baudrate(int portIndex, int baudrateIndex)
                 throws AgentException, EIException {
    byte Rcvd[] = new byte[12];
  
    agent.ndPassThrough(cmd.setRs232Baudrate(portIndex, baudrateIndex), Rcvd,
                        deviceID);
    chkStatus(Rcvd);
  }
  
  public synchronized void setRs232Termination(int portIndex, int enable)
                 throws AgentException, EIException {
    byte Rcvd[] = new byte[12];
  
    agent.ndPassThrough(cmd.setRs232Termination(portIndex, enable), Rcvd,
                        deviceID);
    chkStatus(Rcvd);
  }
  
  boolean setPageShouldReset = false;
  
  public synchronized void setPageData(SetPageData page)
                 throws AgentException, EIException {
    // The reply holds 12 bytes plus the page-specific block.
    byte[] rcvd = new byte[12+page.getSpecificBlockLength()];
    this.agent.ndPassThrough(page.getDataBlock(), rcvd, this.deviceID);
    chkStatus(rcvd);
    int addstatus = Tool.getInt(rcvd, 6, 2);
    // A non-zero additional status is kept until getAndClearShouldResetFlag reads it.
    setPageShouldReset = addstatus > 0 ? true : false;
    page.updatePageData(this);
  }
  
  /**
   * Reads and resets under the same lock, so each set flag is reported only once.
   */
  public synchronized boolean getAndClearShouldResetFlag(){
    boolean tmp = this.setPageShouldReset;
    this.setPageShouldReset = false;
    return tmp;
  }
  
  /**
   *clear core dump
   * @throws AgentException
   */
  public synchronized void clearCoreDump()throws AgentException,EIException{
    SetPageData page = new SetPageData();
    page.clearPageData();
    page.setPageNumber(5,8);
    page.addDataBlock(4L,1L,0L);
    // Uses the same reply sizing as setPageData but leaves setPageShouldReset unchanged.
    byte []rcvd = new byte[12+page.getSpecificBlockLength()];
    this.agent.ndPassThrough(page.getDataBlock(), rcvd, this.deviceID);
    chkStatus(rcvd);
  }
  
  /**
   * 
   * 
   * @param ip String
   * @param mask String
   * @param gateway String
   * @param phyChNo int
   * @return boolean
   * @throws AgentException
   * @throws EIException
   * @throws UnknownHostException
   */
  public synchronized boolean setNetworkChannel(String ip,
      String mask, String gateway,String V6ip, String V6mask, String V6gateway,
      String ip_R,String mask_R, String gateway_R,String V6ip_R, String V6mask_R, String V6gateway_R,
          int phyChNo, int ipType, int V6ipType) throws
      AgentException, EIException, UnknownHostException {
    int addstatus = 0;
    byte Rcvd[] = new byte[12];
    Channel[] lan = getNetworkChannel();
    int curIpType = -1;
    int curV6IpType = -1;

    for (int i = 0; i < lan.length; i++) {
      if (lan[i].getPhysicalChannelNumber() == phyChNo) {
        ArrayList mechList = new ArrayList();
        if(this.supportNewIPStruc()){
          int []type = lan[i].getV6ChannelType();
          curIpType = type[0];
          curV6IpType = type[1];
        }else{
          if (mechList.size() > 1) {
            curIpType = 0;
          } else if (mechList.size() == 1) {
            int type = ((Integer) mechList.get(0)).intValue();
            if (type == 1)
              curIpType = 1;
            else if (type == 2)
              curIpType = 2;
            else if (type == 3)
              curIpType = 3;
          }
        }
        break;
      }
    }

    int clear = 0;
    if (this.supportNewIPStruc()) {
      int maj = 0;
      int min = 4;
      // A V6ipType of 2 is treated as 0 with no IPv6 addresses, so in that case only IPv4 can be
      // set below.
      if(V6ipType == 2){
        V6ipType = 0;
        V6ip = null;
        V6mask = null;
        V6gateway = null;
      }
      
      // The clear and mode commands are sent once when either family has a type above 0. The clear
      // counter stops the branch below from clearing a second time.
      if(ipType > 0 || V6ipType > 0){
        agent.ndPassThrough(cmd.clearIP(maj, min, phyChNo),
            Rcvd, deviceID);
        chkStatus(Rcvd);
        clear++;
        agent.ndPassThrough(cmd.setNetChannelMode(maj,min,phyChNo,ipType,curIpType,
            V6ipType,curV6IpType),Rcvd, deviceID);
        chkStatus(Rcvd);
        addstatus |= Tool.getInt(Rcvd, 6, 2);
      }
      if(ipType == 0 || V6ipType == 0){
        if(clear == 0){
          agent.ndPassThrough(cmd.clearIP(maj, min, phyChNo),
              Rcvd, deviceID);
          chkStatus(Rcvd);
          addstatus |= Tool.getInt(Rcvd, 6, 2);
        }
        // A family whose type is above 0 gets no addresses, so only a family with type 0 has its
        // addresses sent.
        if(ipType > 0){
          ip = null;
          mask = null;
          gateway = null;
        }
        if(V6ipType > 0){
          V6ip = null;
          V6mask = null;
          V6gateway = null;
        }
        
        // IPv4 is sent only when all three values are present. The _R values are optional and go
        // out as null.
        if (ip != null && mask != null && gateway != null) {
          agent.ndPassThrough(cmd.setIPV4(maj, min,
              InetAddress.getByName(ip).getAddress(),
              InetAddress.getByName(mask).getAddress(),
              InetAddress.getByName(gateway).getAddress(),
              ip_R==null?null:InetAddress.getByName(ip_R).getAddress(),
              mask_R==null?null:InetAddress.getByName(mask_R).getAddress(),
              gateway_R==null?null:InetAddress.getByName(gateway_R).getAddress(),
              phyChNo), Rcvd, deviceID);
          chkStatus(Rcvd);
          addstatus |= Tool.getInt(Rcvd, 6, 2);
        }
        if (V6ip != null && V6mask != null && V6gateway != null) {
          agent.ndPassThrough(cmd.setIPV6(maj, min,
              InetAddress.getByName(V6ip).getAddress(),
              InetAddress.getByName(getNetMask(Integer.parseInt(V6mask))).getAddress(),
              InetAddress.getByName(V6gateway).getAddress(),
              V6ip_R==null?null:InetAddress.getByName(V6ip_R).getAddress(),
              V6mask_R==null?null:InetAddress.getByName(getNetMask(Integer.parseInt(V6mask_R))).getAddress(),
              V6gateway_R==null?null:InetAddress.getByName(V6gateway_R).getAddress(),
              phyChNo), Rcvd, deviceID);
          chkStatus(Rcvd);
          addstatus |= Tool.getInt(Rcvd, 6, 2);
        }
      }
    } else{
      agent.ndPassThrough(cmd.setNetChannel(Tool.getIpByte(ip),
          Tool.getIpByte(mask), Tool.getIpByte(gateway),phyChNo,ipType,
          curIpType), Rcvd, deviceID);
      chkStatus(Rcvd);
      addstatus |= Tool.getInt(Rcvd, 6, 2);
    }
    
    // Returns true if any reply carried a non-zero additional status at offset 6. Rcvd is reused
    // for every command, so each status is read right after its own call.
    if(addstatus > 0)
      return true;
    return false;
  }
  
  /**
   * 
   * @param ip String
   * @param mask String
   * @param gateway String
   * @param phyChNo int
   * @return boolean
   * @throws AgentException
   * @throws EIException
   * @throws UnknownHostException
   */
  public synchronized boolean setNetworkChannelOnce(String ip,
      String mask, String gateway,String V6ip, String V6mask, String V6gateway,
      String ip_R,String mask_R, String gateway_R,String V6ip_R, String V6mask_R, String V6gateway_R,
          int phyChNo, int ipType, int V6ipType) throws
      AgentException, EIException, UnknownHostException {
    int addstatus = 0;
    byte Rcvd[] = new byte[12];
    Channel[] lan = getNetworkChannel();
    int curIpType = -1;
    int curV6IpType = -1;

    for (int i = 0; i < lan.length; i++) {
      if (lan[i].getPhysicalChannelNumber() == phyChNo) {
        ArrayList mechList = new ArrayList();
        if(this.supportNewIPStruc()){
          int []type = lan[i].getV6ChannelType();
          curIpType = type[0];
          curV6IpType = type[1];
        }else{
          if (mechList.size() > 1) {
            curIpType = 0;
          } else if (mechList.size() == 1) {
            int type = ((Integer) mechList.get(0)).intValue();
            if (type == 1)
              curIpType = 1;
            else if (type == 2)
              curIpType = 2;
            else if (type == 3)
              curIpType = 3;
          }
        }
        break;
      }
    }

    int clear = 0;
    if (this.supportNewIPStruc()) {
      int maj = 0;
      int min = 4;
      if(V6ipType == 2){
        V6ipType = 0;
        V6ip = null;
        V6mask = null;
        V6gateway = null;
      }
      
      if(ipType > 0 || V6ipType > 0){
        agent.ndPassThrough(cmd.clearIP(maj, min, phyChNo),
            Rcvd, deviceID);
        chkStatus(Rcvd);
        clear++;
        agent.ndPassThrough(cmd.setNetChannelMode(maj,min,phyChNo,ipType,curIpType,
            V6ipType,curV6IpType),Rcvd, deviceID);
        chkStatus(Rcvd);
        addstatus |= Tool.getInt(Rcvd, 6, 2);
      }
      // Unlike setNetworkChannel, this sends IPv4 and IPv6 in one setIPV4V6 command, and drops the
      // _R values along with the main ones. The additional status of the clear here is not added
      // to the result.
      if(ipType == 0 || V6ipType == 0){
        if(clear == 0){
          agent.ndPassThrough(cmd.clearIP(maj, min, phyChNo),
              Rcvd, deviceID);
          chkStatus(Rcvd);
        }
        if(ipType > 0){
          ip = null;
          mask = null;
          gateway = null;
          
          ip_R = null;
          mask_R = null;
          gateway_R = null;
        }
        if(V6ipType > 0){
          V6ip = null;
          V6mask = null;
          V6gateway = null;
          
          V6ip_R = null;
          V6mask_R = null;
          V6gateway_R = null;
        }
        
        agent.ndPassThrough(cmd.setIPV4V6(maj, min,
            ip==null?null:InetAddress.getByName(ip).getAddress(),
            mask==null?null:InetAddress.getByName(mask).getAddress(),
            gateway==null?null:InetAddress.getByName(gateway).getAddress(),
            ip_R==null?null:InetAddress.getByName(ip_R).getAddress(),
            mask_R==null?null:InetAddress.getByName(mask_R).getAddress(),
            gateway_R==null?null:InetAddress.getByName(gateway_R).getAddress(),
            
            V6ip==null?null:InetAddress.getByName(V6ip).getAddress(),
            V6mask==null?null:InetAddress.getByName(getNetMask(Integer.parseInt(V6mask))).getAddress(),
            V6gateway==null?null:InetAddress.getByName(V6gateway).getAddress(),
            V6ip_R==null?null:InetAddress.getByName(V6ip_R).getAddress(),
            V6mask_R==null?null:InetAddress.getByName(getNetMask(Integer.parseInt(V6mask_R))).getAddress(),
            V6gateway_R==null?null:InetAddress.getByName(V6gateway_R).getAddress(),
            phyChNo), Rcvd, deviceID);
        chkStatus(Rcvd);
        addstatus |= Tool.getInt(Rcvd, 6, 2);
      }
    } else{
      agent.ndPassThrough(cmd.setNetChannel(Tool.getIpByte(ip),
          Tool.getIpByte(mask), Tool.getIpByte(gateway),phyChNo,ipType,
          curIpType), Rcvd, deviceID);
      chkStatus(Rcvd);
      addstatus |= Tool.getInt(Rcvd, 6, 2);
    }
    
    if(addstatus > 0)
      return true;
    return false;
 }
  
  /*
   * Builds an IPv6 netmask string from a prefix length.
   */
  public String getNetMask(int len){
    // Builds the mask from the prefix length: len / 16 groups of "ffff", then one partial group
    // from this table, then "0" groups up to eight in total. For example, 64 gives
    // FFFF:FFFF:FFFF:FFFF:0:0:0:0 and 68 gives FFFF:FFFF:FFFF:FFFF:F000:0:0:0. The result is
    // always upper case.
    String tmp[] = {"","8000","c000","e000","f000","f800","fc00","fe00",
        "ff00","ff80","ffc0","ffe0","fff0","fff8","fffc","fffe"};
    int one = len / 16;
    int rem = len % 16;
    StringBuffer buf = new StringBuffer();
    int cnt = 0;
    for(int i=0;i<one;i++){
      buf.append("ffff");
      if(++cnt < 8)
        buf.append(":");
    }
    // A prefix of 128 fills all eight groups with "ffff" and returns here, so no trailing colon or
    // partial group is added.
    if(cnt == 8){
      return buf.toString().toUpperCase();
    }
    
    for(int i=0;i<8 - one;i++){ 
      // Only the first group after the full ones takes the remainder. Entry 0 of the table is
      // never used because rem must be non-zero here.
      if(i == 0 && rem != 0)
        buf.append(tmp[rem]);
      else buf.append("0");
      
      if(++cnt < 8)
        buf.append(":");
    }
    return buf.toString().toUpperCase();
  }
  
  public synchronized void setHostLun(int chlLogicalNum,
                                      int scsiId, int lunNum, int startIdx,
                                      int desCount,
                                      int LdLvId, int partNum) throws
      AgentException, EIException {
    long partNo = partNum;
    byte dataBlock[] = new byte[8];
    byte Rcvd[] = new byte[8];
    // Both values -1 sends no data block. Otherwise the 8 bytes hold the id (4 bytes), the
    // partition (1 byte) and 3 reserved bytes.
    if (LdLvId == -1 && partNo == -1) {
      dataBlock = null;
    }
    else {
      Tool.setValue(dataBlock, LdLvId, 0, 4);
      Tool.setValue(dataBlock, partNo, 4, 1);
      Tool.setValue(dataBlock, 0, 5, 3); //reserved
    }

    agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lunNum,
        startIdx,desCount,this.isSupportLunMinorVersion2() ? 2 : 1,dataBlock), Rcvd, deviceID);
    chkStatus(Rcvd);
  }
  
  public synchronized void deleteHostLun(int chlLogicalNum,
                                         int scsiId, int lunNum) throws
      AgentException, EIException {
    byte Rcvd[] = new byte[8];
    if(this.isSupportLunMinorVersion2())
      agent.ndPassThrough(cmd.deleteScsiLunMinor2(chlLogicalNum,scsiId,lunNum), Rcvd, deviceID);
    else agent.ndPassThrough(cmd.deleteScsiLun(chlLogicalNum,scsiId,lunNum), Rcvd, deviceID);
    chkStatus(Rcvd);
  }
  
  public synchronized void addHostLunFilterNew(int chlLogicalNum,
                                       int scsiId, int lun,int actualLun,int filterType, int writeMode,
      int LdLvId, int partitionNo,String strMask,String strId,String strName) throws
      AgentException, EIException{
    // filter type, write mode and mask are always forced to their defaults
    filterType = 0;
    writeMode = 0;
    strMask = "FFFFFFFFFFFFFFFF";
    
    byte mask[] = new byte[8];
    for(int i=7;i>=0;i--)
      mask[7-i] = (byte)Integer.parseInt(strMask.substring(2*i, 2*(i+1)), 16);
    
    long partNo = partitionNo;
    
    // Because the mask is forced to all F above, this is always 0, so the mask descriptor block
    // below is never written.
    int descriptor = strMask.toLowerCase().equals("ffffffffffffffff") ? 0 : 1;
    int startDescriptor = descriptor;
    if(strName != null && strName.length() > 0){
      descriptor+=(int)Math.floor(strName.length()/8);
      if(strName.length() % 8 != 0)
        descriptor ++;
    }
    byte dataBlock[]=new byte[20 * (descriptor + 1)];

    byte Rcvd[] = new byte[8];
    
    // Byte 0 holds filterType in bit 1 and writeMode from bit 2, and sets 0x08 when any descriptor
    // follows the 20-byte header.
    Tool.setValue(dataBlock, filterType << 1 | writeMode << 2 | (descriptor == 0?0:0x08), 0, 1);
    Tool.setValue(dataBlock, 0, 1, 3); //reserved
    // This must come after the reserved write at offset 1, which clears bytes 1 to 3. Writing
    // actualLun first would leave it zeroed.
    Tool.setValue(dataBlock, actualLun, 2, 2);
    Tool.setValue(dataBlock, LdLvId, 4, 4);
    Tool.setValue(dataBlock, partitionNo, 8, 1);
    Tool.setValue(dataBlock, 0, 9, 3); //reserved

    if(isLogicalChannelNumFibreSCSISAS(chlLogicalNum)){
      byte id[]=new byte[8];
      for(int i=7;i>=0;i--)
        id[7-i] = (byte)Integer.parseInt(strId.substring(2*i, 2*(i+1)),16);
      Tool.setValue(dataBlock, id, 12, 8);
    }else Tool.setValue(dataBlock, Integer.parseInt(strId, 16), 12, 8);
    if(!strMask.toLowerCase().equals("ffffffffffffffff")){
      Tool.setValue(dataBlock, strName != null && strName.length() > 0 ? 8 : 0, 20, 1);
      Tool.setValue(dataBlock, 0, 21, 11);
      Tool.setValue(dataBlock, mask, 32, mask.length);
    }
    
    for(int i = startDescriptor + 1, j = 0; i <= descriptor; i++,j++){
      if(i == descriptor){
        Tool.setValue(dataBlock, 1, 20*i, 1);
      }else Tool.setValue(dataBlock, 9, 20*i, 1);
      Tool.setValue(dataBlock, 0, 20*i+1, 11);
      int startIdx = j * 8;
      int endIdx = startIdx + 8;
      if(strName.length() <= endIdx)
        endIdx = strName.length();
      byte nameBlock[]=strName.substring(startIdx, endIdx).getBytes();
      Tool.setValue(dataBlock, nameBlock, 20*i+12, endIdx - startIdx);
    }
    
    agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lun,65535,descriptor+1,
        this.isSupportLunMinorVersion2() ? 2 : 1,dataBlock), Rcvd, deviceID);
    Tool.printHexBytes(Rcvd,"addHostLunFilter o ");
    chkStatus(Rcvd);
  }
  
  public synchronized void addHostLunFilter(int chlLogicalNum,
      int scsiId, int lun,int filterType, int writeMode,
      int LdLvId, int partitionNo,String strMask,String strId,String strName) throws
      AgentException, EIException {
    byte mask[] = new byte[8];
    // The mask string must hold at least 16 hex digits. Pairs are stored in reverse order, so the
    // last pair lands in mask[0].
    for(int i=7;i>=0;i--)
      mask[7-i] = (byte)Integer.parseInt(strMask.substring(2*i, 2*(i+1)), 16);
    
    long partNo = partitionNo;
    
    // An all-F mask needs no descriptor, any other mask takes one. A name adds one descriptor per
    // started 8 characters, so a 10-character name adds 2. The buffer is 20 bytes per descriptor
    // plus the 20-byte header.
    int descriptor = strMask.toLowerCase().equals("ffffffffffffffff") ? 0 : 1;
    int startDescriptor = descriptor;
    if(strName != null && strName.length() > 0){
      descriptor+=(int)Math.floor(strName.length()/8);
      if(strName.length() % 8 != 0)
        descriptor ++;
    }
    byte dataBlock[]=new byte[20 * (descriptor + 1)];

    byte Rcvd[] = new byte[8];
    
    Tool.setValue(dataBlock, filterType << 1 | writeMode << 2 | (descriptor == 0?0:0x08), 0, 1);
    Tool.setValue(dataBlock, 0, 1, 3); //reserved
    Tool.setValue(dataBlock, LdLvId, 4, 4);
    Tool.setValue(dataBlock, partitionNo, 8, 1);
    Tool.setValue(dataBlock, 0, 9, 3); //reserved

    // For these channels strId must hold at least 16 hex digits and is stored reversed like the
    // mask. Other channels parse the whole string as one hex int.
    if(isLogicalChannelNumFibreSCSISAS(chlLogicalNum)){
      byte id[]=new byte[8];
      for(int i=7;i>=0;i--)
        id[7-i] = (byte)Integer.parseInt(strId.substring(2*i, 2*(i+1)),16);
      Tool.setValue(dataBlock, id, 12, 8);
    }else Tool.setValue(dataBlock, Integer.parseInt(strId, 16), 12, 8);
    if(!strMask.toLowerCase().equals("ffffffffffffffff")){
      Tool.setValue(dataBlock, strName != null && strName.length() > 0 ? 8 : 0, 20, 1);
      Tool.setValue(dataBlock, 0, 21, 11);
      Tool.setValue(dataBlock, mask, 32, mask.length);
    }
    
    // Name descriptors start after the optional mask descriptor. Each carries up to 8 name bytes
    // at offset 12. Type 9 marks a descriptor that is followed by another, and 1 marks the last.
    for(int i = startDescriptor + 1, j = 0; i <= descriptor; i++,j++){
      if(i == descriptor){
        Tool.setValue(dataBlock, 1, 20*i, 1);
      }else Tool.setValue(dataBlock, 9, 20*i, 1);
      Tool.setValue(dataBlock, 0, 20*i+1, 11);
      int startIdx = j * 8;
      int endIdx = startIdx + 8;
      if(strName.length() <= endIdx)
        endIdx = strName.length();
      byte nameBlock[]=strName.substring(startIdx, endIdx).getBytes();
      Tool.setValue(dataBlock, nameBlock, 20*i+12, endIdx - startIdx);
    }
    
    // The count passed is descriptor + 1 because the header block is counted too.
    agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum,scsiId,lun,65535,descriptor+1,
        this.isSupportLunMinorVersion2() ? 2 : 1,dataBlock), Rcvd, deviceID);
    Tool.printHexBytes(Rcvd,"addHostLunFilter o ");
    chkStatus(Rcvd);
  }
  
  
  
  public synchronized void setChannelParameter(Channel chl, int index,
                                               int mask, int value) throws
      AgentException, EIException {
    byte dataBlock[] = new byte[12];
    byte Rcvd[] = new byte[8];
    Tool.setValue(dataBlock, index, 0, 4);
    Tool.setValue(dataBlock, mask, 4, 4);
    Tool.setValue(dataBlock, value, 8, 4);
    agent.ndPassThrough(cmd.setChannelData(chl.getPhysicalChannelNumber(),0,0,1,
        dataBlock), Rcvd, deviceID);
    chkStatus(Rcvd);
  }
  
  public synchronized void setChannelIscsiGroup(Channel chl, int index,
      int mask, int value) throws
      AgentException, EIException {
    int maj = 0;
    int min = 2;
    byte dataBlock[] = new byte[12];
    byte Rcvd[] = new byte[8];
    Tool.setValue(dataBlock, index, 0, 4);
    Tool.setValue(dataBlock, mask, 4, 4);
    Tool.setValue(dataBlock, value, 8, 4);
    agent.ndPassThrough(cmd.setChannelData(chl.getPhysicalChannelNumber(),0,maj,min,
        dataBlock), Rcvd, deviceID);
    int op = Tool.getInt(Rcvd, 2, 2);
    int status = Tool.getInt(Rcvd, 4, 2);
    int addstatus = Tool.getInt(Rcvd, 6, 2);
    // Status 0 with additional status 1 is thrown as an EIException here, before chkStatus sees
    // the reply.
    if(status == 0 && addstatus == 1)
      throw new EIException(status,addstatus,op);
    else chkStatus(Rcvd);
  }

}
