package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.CopyOnWriteArrayList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tool.Tool;

/**
 * The Class Disk.
 */
public class Disk extends EIObject {

	/** The Constant STATE_MEDIA_SCANING. */
	public static final int STATE_MEDIA_SCANING 	= 0x01;
	
	/** The Constant STATE_OFF_LINE. */
	public static final int STATE_OFF_LINE 			= 0x80;
	
	/** The alt logical chl. */
	public int altLogicalChl = -1;
	
	/** The alt phy chl. */
	public int altPhyChl = -1;
	
	/** The delete l ds. */
	public HashMap deleteLDs = new HashMap();
	
	/** The reserve space list. */
	private byte[] reserveSpaceList;
	
	/**
	 * Instantiates a new disk.
	 * 
	 * @param source
	 *            the source
	 * @param device
	 *            the device
	 */
	public Disk(byte[] source,Device device){
		super(source,device.support381FW?32:11,device.support381FW?"disk381.def":"disk.def",device);
	}
	
	/**
	 * Instantiates a new disk.
	 * 
	 * @param source
	 *            the source
	 * @param device
	 *            the device
	 * @param support381FW
	 *            the support381 fw
	 */
	public Disk(byte[] source,Device device,boolean support381FW){
		super(source,support381FW?32:11,support381FW?"disk381.def":"disk.def",device);
	}
	
	/**
	 * Gets the logical channel number.
	 * 
	 * @return the logical channel number
	 */
	public int getLogicalChannelNumber(){
		return getIntValue("LogicalChannelNumber");
	}
	
	/**
	 * Gets the physical channel number.
	 * 
	 * @return the physical channel number
	 */
	public int getPhysicalChannelNumber(){
		return getIntValue("PhysicalChannelNumber");
	}
	
	/**
	 * 設置替換的 Channel Number
	 * @param ch
	 *            the new alt logical channel num
	 */
	public void setAltLogicalChannelNum(int ch){
		altLogicalChl = ch;
	}
	
	/**
	 * Sets the alt phy channel num.
	 * 
	 * @param ch
	 *            the new alt phy channel num
	 */
	public void setAltPhyChannelNum(int ch){
		altPhyChl = ch;
	}
	
	/**
	 * Gets the alt phy channel num.
	 * 
	 * @return the alt phy channel num
	 */
	public int getAltPhyChannelNum(){
		return altPhyChl;
	}
	
	/**
	 * Gets the alt logical channel num.
	 * 
	 * @return the alt logical channel num
	 */
	public int getAltLogicalChannelNum(){
		return altLogicalChl;
	}
	
	/**
	 * Gets the scsi id.
	 * 
	 * @return the scsi id
	 */
	public int getScsiID(){
		return getIntValue("SCSIID");
	}
	
	/**
	 * Gets the scsi lun.
	 * 
	 * @return the scsi lun
	 */
	public int getScsiLun(){
		return getIntValue("SCSILUN");
	}
	
	/**
	 * Gets the logical drive id.
	 * 
	 * @return the logical drive id
	 */
	public int getLogicalDriveID(){
		return getIntValue("LogicalDriveID");
	}
	
	/**
	 * Gets the logical drive id string.
	 * 
	 * @return the logical drive id string
	 */
	public String getLogicalDriveIdString(){
		String id = Integer.toHexString(getLogicalDriveID()).toUpperCase();
		// Logical drive ID 0 means no logical drive.
		if(id.equals("0")){
			id = "None";
		}
		return id;
	}

	/**
	 * Gets the slot of enclosure.
	 * 
	 * @return the slot of enclosure
	 */
	public Vector getSlotOfEnclosure(){
		return device.getSlotOfEnclosureByDisk(this);
	}
	
	/**
	 * Gets the del l d.
	 * 
	 * @param ldlvId
	 *            the ldlv id
	 * 
	 * @return the del l d
	 */
	public LogicalDrive getDelLD(int ldlvId){
		LogicalDrive rc = null;
		Iterator i = deleteLDs.values().iterator();
		while(i.hasNext()){
			LogicalDrive delld = (LogicalDrive)i.next();
			// Returns the first deleted logical drive with this ID, or null.
			if(delld.getLogicalDriveID() == ldlvId){
				rc = delld;
				break;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the slot number.
	 * 
	 * @return the slot number
	 */
	public int getSlotNumber(){
		// Slot is always 0 here, so the first lookup by physical channel and SCSI ID always runs.
		int slot = 0;
		if( slot == 0 )
			slot = device.getSlotByScsiID(getPhysicalChannelNumber(),getScsiID());
		
		if(slot == 0){
			int altLogiChlNo[][] = getAltPathLogicalChlNo();
			if(altLogiChlNo!= null){
				for(int k=0;k<altLogiChlNo.length;k++){
					// Only active alternate paths (flag 0) are tried, and only until one yields a
					// nonzero slot; column 1 is passed as the channel.
					if(slot == 0 && altLogiChlNo[k][0] == 0){
						slot = device.getSlotByScsiID(altLogiChlNo[k][1],getScsiID());
					}
				}
			}
		}
		
		// When no channel lookup yields a positive slot, the index is counted from the enclosure
		// slot devices, accumulated across enclosures.
		return (slot > 0)?slot:getSlotIdxFromSlotDevices(true);
	}
	
	/**
	 * Gets the slot number without accumulating the slot index over enclosures.
	 * 
	 * @return the int
	 */
	public int getSlotNumberNoCumu(){
		// A nonzero slot number in the raw data takes precedence over any lookup.
		int slot = getSlotNumberPerRawData();
			
		if(slot == 0){
			slot = device.getSlotByScsiIDNoCumu(getPhysicalChannelNumber(),getScsiID());
		}
		
		if(slot == 0){
			int altLogiChlNo[][] = getAltPathLogicalChlNo();
			if(altLogiChlNo!= null){
				for(int k=0;k<altLogiChlNo.length;k++){
					if(slot == 0 && altLogiChlNo[k][0] == 0){
						// This fallback uses the cumulative lookup, unlike the NoCumu lookup just
						// above.
						slot = device.getSlotByScsiID(altLogiChlNo[k][1],getScsiID());
					}
				}
			}
		}
		
		return (slot > 0)?slot:getSlotIdxFromSlotDevices(false);
	}
	
	/**
	 * Get Slot Number From Raw Data
	 * @return the slot number per raw data
	 */
	public int getSlotNumberPerRawData(){
		int slot = getIntValue("SlotNumber");
		return slot;
	}
	
	
	/**
	 * Calculates the slot index from the slot devices of the enclosures,
	 * counting the RAID unit's slots first.
	 * 
	 * @param cumulate
	 *            accumulated slot index or not
	 * @return slot index from slot devices
	 */
	public int getSlotIdxFromSlotDevices(boolean cumulate){
		int slotIdx = 0;
		int slotIdxCumu = 0;
		
		// Get list and try to seek it if it is the same as the slot scsi target
		HashMap vals = new HashMap(device.SAFTEDevices);
		slotIdx=0;
		SAFTEUnit raid=device.getRaidSafteUnit();
		CopyOnWriteArrayList devs=(CopyOnWriteArrayList)vals.get(raid);
		// The RAID unit must exist before its device list is used; a null raid returns 0.
		if(raid==null)
			return 0;
				
		for(int d=0;d<devs.size();d++){
			SAFTEDevice dev=(SAFTEDevice)devs.get(d);
			// Type code 17 marks a slot; only slots advance the index.
			if(dev.typeCode==17){//slot
				Slot s=(Slot)dev;
				slotIdx++;
				if( (getPhysicalChannelNumber()==s.channelNum) && (getScsiID()==s.deviceID) ){
					return slotIdx;
				} else if(altPhyChl >= 0) {
					if( (getAltPhyChannelNum()==s.channelNum) && (getScsiID()==s.deviceID) ){
						return slotIdx;
					}
				}
			}
		}// For each safte device in the RAID unit
		
		// JBOD numbering continues after the last RAID slot.
		slotIdxCumu = slotIdx;//accumulated slot index
		CopyOnWriteArrayList units=new CopyOnWriteArrayList(vals.keySet());
		for(int u=0;u<units.size();u++){
			SAFTEUnit jbod=(SAFTEUnit)units.get(u);
			if(!jbod.equals(raid)){
				slotIdx=0;
				devs=(CopyOnWriteArrayList)vals.get(jbod);
				for(int d=0;d<devs.size();d++){
					SAFTEDevice dev=(SAFTEDevice)devs.get(d);
					if(dev.typeCode==17){//slot
						Slot s=(Slot)dev;
						slotIdx++;
						slotIdxCumu++;
						
						if((getPhysicalChannelNumber()==s.channelNum) && (getScsiID()==s.deviceID)){
							return cumulate?slotIdxCumu:slotIdx;
						} else if(altPhyChl >= 0) {
							if( (getAltPhyChannelNum()==s.channelNum) && (getScsiID()==s.deviceID) ){
								return cumulate?slotIdxCumu:slotIdx;
							}
						}
					}
				}// For each safte device in the unit
			}
		}// For each safte unit
		return 0;		
	}
	
	/**
	 * Checks if is SES device.
	 * 
	 * @return true, if is SES device
	 */
	public boolean isSESDevice(){
		boolean rc = false;
		int status = getDriveStatus();
		// Only 0x8D counts as an SES device here, whereas getDriveStatusString labels the whole
		// range 0x80 to 0x8E as SES.
		if((status >= 0x80) && (status <= 0x8f)){
			if(status == 0x8d){
				rc = true;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the drive status.
	 * 
	 * @return the drive status
	 */
	public int getDriveStatus(){
		return getIntValue("DriveStatus");
	}
	
	/**
	 * Gets the spare pool id.
	 * 
	 * @return the spare pool id
	 */
	public int getSparePoolId(){
		int spareIdx = 0;
		// Only status 0x09 carries a spare pool; the pool is the low byte of the logical drive ID,
		// and any other status returns -1.
		if(getDriveStatus() == 0x09){
			spareIdx = (getIntValue("LogicalDriveID") & 0x0ff);
		}else{
			return -1;
		}
		return spareIdx;
	}
	
	/**
	 * Checks if is good.
	 * 
	 * @return true, if is good
	 */
	public boolean isGood(){
		// Status 0x3F (absent) and everything above it, including the missing, failed and SES
		// codes, count as not good.
		if(getDriveStatus() >= 0x3f){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Gets the drive status string.
	 * 
	 * @return the drive status string
	 */
	public String getDriveStatusString(){
		int status = getIntValue("DriveStatus");
		String strStatus = "";
		switch(status){
		case 0x00:
			// A status 0 drive with reserved space is shown as formatted rather than new.
			if(getReservedSpaceSize() > 0){
				strStatus = "Frmt";   //Formatted Drive
			}else{
				strStatus = "New Drive";
			}
			break;

		case 0x01:
			strStatus = "On-Line Drive";
			break;
		case 0x02:
			// With 371 firmware, a used drive still tied to a logical drive is reported as exiled.
			if(device.support371FW && getLogicalDriveID()!=0 ){
				strStatus = "Exiled Drive"; //For EXILE feature,disk status is exile.
			}else
				strStatus = "Used Drive";
			break;
		case 0x03:
			strStatus = "Spare Drive";
			break;
		case 0x04:
			strStatus = "Drive Initialization in Progress";
			break;
		case 0x05:
			strStatus = "Drive Rebuild in Progress";
			break;
		case 0x06:
			strStatus = "Add Drive to Logical Drive in Progress";
			break;
		case 0x07:
			strStatus = "Drive in Progress of Being Migrated (Ceded) Out of Logical Drive";
			break;		
		case 0x09:
			// Without enclosure-spare support, any nonzero LD ID means local; with it, ID 1 is
			// reserved for enclosure spares.
			if(!device.isEISupport("support_Enclosure_Spare","")){
				if( getLogicalDriveID()!=0 ){
					strStatus = "Local Spare Drive";
				}else{
					strStatus = "Global Spare Drive";
				}
			}else{//Enclosure spare uses logical drive ID 1.
				if( getLogicalDriveID()==1 ){
					strStatus = "Enclosure Spare Drive";
				} else if( getLogicalDriveID()==0 ){
					strStatus = "Global Spare Drive";
				} else {
					strStatus = "Local Spare Drive";
				}
			}
			break;
		case 0x0F:
			strStatus = "Drive Not Ready";
			break;
		case 0x11:
			strStatus = "Drive is in process of Cloning another Drive";
			break;
		case 0x12:
			strStatus = "Drive is a valid Clone of another Drive";
			break;
		case 0x13:
			strStatus = "Drive is in process of Copying from another Drive";
			break;
		case 0x19:
			int[] additionalStatus = new int[2];
			// Status 0x19 needs a further query to the device for the active test or format; any
			// failure falls back to the unknown text.
			try{
				additionalStatus = device.getFormatReadWriteStatus(
						getLogicalChannelNumber(),getScsiID(),getScsiLun(),9,0);
				if( (additionalStatus[0] == 0x01) && (additionalStatus[1] == 0x14) ){
					strStatus = "Read-Only Testing";
				}else if( (additionalStatus[0] == 0x01) && (additionalStatus[1] == 0x17) ){
					strStatus = "Write/ Read Testing";
				}else if( (additionalStatus[0] == 0x01) && (additionalStatus[1] == 0x11) ){
					strStatus = "Low-Level Formatting";
				}else{
					strStatus = "Unknow status ("+status+")";
				}				
			}catch(Exception ex){
				strStatus = "Unknow status ("+status+")";
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
			break;
		case 0x3F:
			strStatus = "Drive Absent";
			break;
		case 0xFC:
			strStatus = "Missing Global Spare Drive";
			break;
		case 0xFD:
			strStatus = "Missing Spare Drive";
			break;
		case 0xFE:
			strStatus = "Missing Drive";
			break;
		case 0xFF:
			strStatus = "Failed Drive";
			break;
		default:
			if( (status >= 0x80) && (status <= 0x8e) ){
				strStatus = "SES Device";
			}else{
				strStatus = "Unknow status ("+status+")";
			}
			break;
		}
		return strStatus;
	}
	
	/**
	 * Gets the drive state.
	 * 
	 * @return the drive state
	 */
	public int getDriveState(){
		return getIntValue("DriveState");
	}
	
	/**
	 * Gets the disk size in MB, calculated from the block count and the block size.
	 * 
	 * @return the disk size
	 */
	public long getDiskSize(){
		long size = 0L;
		// DriveSize counts blocks of 2^BlockSizeIndex bytes, so shifting right by (20 - index)
		// yields MB; e.g. 2^21 blocks at index 9 (512 bytes) gives 2^21 >> 11 = 1024 MB. An index
		// above 20 would make the shift count negative.
		size = getLongValue("DriveSize")>>((20-getIntValue("BlockSizeIndex")));
		return size;
	}
	
	/**
	 * Gets the block size.
	 * 
	 * @return the block size
	 */
	public long getBlockSize(){
		// Block size is the power of two given by BlockSizeIndex, e.g. index 9 gives 512.
		return 1 << getIntValue("BlockSizeIndex");
	}
	
	/**
	 * Gets the number of block.
	 * 
	 * @return the number of block
	 */
	public long getNumberOfBlock(){
		return getLongValue("DriveSize");
	}
	
	/**
	 * Gets the cur speed.
	 * 
	 * @return the cur speed
	 */
	public int getCurSpeed(){
		return getIntValue("CurrentDriveSpeed");
	}
	
	/**
	 * Gets the cur offset.
	 * 
	 * @return the cur offset
	 */
	public int getCurOffset(){
		return getIntValue("CurrentDriveOffset");
	}
	
	/**
	 * Gets the cur data width.
	 * 
	 * @return the cur data width
	 */
	public int getCurDataWidth(){
		return getIntValue("CurrentDriveDataWidth");
	}	
	
	/**
	 * Gets the ld channel num of cloned.
	 * 
	 * @return the ld channel num of cloned
	 */
	public int getLdChannelNumOfCloned(){
		return getIntValue("LogicalDriveChannelnumberofdrivebeingcloned");
	}	
	
	/**
	 * Gets the scsi lun of cloned.
	 * 
	 * @return the scsi lun of cloned
	 */
	public int getScsiLunOfCloned(){
		return getIntValue("SCSILUNofdrivebeingcloned");
	}	
	
	/**
	 * Gets the scsi id of cloned.
	 * 
	 * @return the scsi id of cloned
	 */
	public int getScsiIDOfCloned(){
		return getIntValue("SCSIIDofdrivebeingcloned");
	}	
	
	/**
	 * Gets the speed string.
	 * 
	 * @return the speed string
	 */
	public String getSpeedString(){
		String rc = null;
		int value = 0;
		value = getIntValue("CurrentDriveSpeed");
		float v = value;

		int type = getChannelType();
		// For fiber (including type FIBER+64), SATA and SAS, the raw speed is a divisor of 3200
		// unless it is one of the fixed SATA/SAS codes; e.g. 16 gives 200.0. A value of 0 returns
		// an empty string.
		if((type == Channel.FIBER) || (type-64 == Channel.FIBER) || 
				(type == Channel.SATA) || (type == Channel.SAS)){
			if((type == Channel.SATA || type == Channel.SAS)&&value==21){
				v=(float)150.0;				
			}else if((type == Channel.SATA || type == Channel.SAS)&&value==10){
				v=(float)300.0;
			}else if((type == Channel.SATA || type == Channel.SAS)&&value==5){
				v=(float)600.0;
			}else if((type == Channel.SATA || type == Channel.SAS)&&value==4){
				v=(float)800.0;
			}else if(value==0){
				return "";
			}else{
				v=(float)3200.0 / v;
			}
			
		}else{
			if(type == Channel.PATA){
				switch(value){
				case 0x00:
					rc = new String("Auto");
					break;
				case 0x15:
					rc = new String("150 Mhz");
					break;
				case 0x18:
					rc = new String("133 Mhz");
					break;
				case 0x20:
					rc = new String("100 Mhz");
					break;
				case 0x30:
					rc = new String("66 Mhz");
					break;
				case 0x48:
					rc = new String("44 Mhz");
					break;
				case 0x60:
					rc = new String("33 Mhz");
					break;
				default:
					v =(float)3200.0 / v;
					break;
				}
			}else{
				switch(value){

				case 0x00:
					rc = new String("Async");
					break;
				case 0x08:
					rc = new String("160 Mhz");
					break;
				case 0x09:
					rc = new String("80 Mhz");
					break;
				case 0x0A:
					rc = new String("40 Mhz");
					break;
				case 0x0B:
					rc = new String("33 Mhz");
					break;
				case 0x0C:
					rc = new String("20 Mhz");
					break;
				case 0xfa:
					rc = new String("1 Mhz");
					break;
				default:
					// Other parallel channels use 250 divided by the raw value, e.g. 25 gives
					// 10.0.
					v = (float)250.0 / v;
					break;
				}
			}
		}
		if(rc == null){
			// Truncates to one decimal place, e.g. 133.33 becomes 133.3.
			v = v * 10;
			v=(int)v ;
			v=v/10;
			rc = new Float(v).toString() + " Mhz";
		}
		
		/*
		 * Change speed rate in case of is 80Mhz for example and the channel width is wide (16bits,32bites)
		 * Then the speed is 160Mhz (narrow 80Mhz X data_width)
		 */
		int index = rc.indexOf(" ");
		if(index != -1){
			float vv = new Float(rc.substring(0,index)).floatValue();
			if(type == Channel.SCSI){
				vv = vv * (float)(1 << getCurDataWidth());
			}
			rc = Integer.toString((int)vv) + rc.substring(index+1,index+2) + "B";
		}
		return rc;
	}
	/**
	 * Gets the <code>Channel</code> object of this disk.
	 * 
	 * @return the channel
	 */
	public Channel getChannel(){
		return device.getChannelObject(getLogicalChannelNumber(), 0);
	}
	
	/**
	 * Gets the channel type.
	 * 
	 * @return the channel type
	 */
	public int getChannelType(){
		Channel ch = null;
		// Returns 0 when the logical channel has no channel object.
		if((ch = device.getChannelObject(getLogicalChannelNumber(), 0)) == null){
			return 0;
		}else{
			return ch.getChannelType();
		}
	}
	
	/**
	 * Gets the vendor.
	 * 
	 * @return the vendor
	 */
	public String getVendor(){
		String tmp1 = "";
		String tmp2 = "";
		// Get offset and length for drive model
		int offset = getIntValue("DriveModelStringStartingOffset");
		int len = getIntValue("DriveModelStringLength");

		if(len == 0){
			return "";
		}else{
			String ret = "";
			byte[] tmp = new byte[len];
			boolean space = false;

			for(int i=0;i<len;i++){
				//modify the byte[] when the offset !=0 and byte[]==0x00 
				// replace it by x20 in the first 8 byte 
				if( i<8 && (source[offset+i] == 0 || space) ){
					tmp[i] = (byte)32;
					space = true;
				}else{
					tmp[i] = source[offset+i];
				}
			}

			ret = new String(tmp);
			if(ret == null || ret.equalsIgnoreCase("")){
				return "";
			}else{
				// Cut the string at the first 0x00 character
				int zeroindex = -1;
				// Cuts at the first 0x00 left after the first 8 bytes.
				if((zeroindex = ret.indexOf(0)) !=-1 )
					ret = ret.substring(0,zeroindex);
				return ret;
			}	
		}
	}
	
	/**
	 * Gets the disk vendor.
	 * 
	 * @return the disk vendor
	 */
	public String getDiskVendor(){
		// Get offset and length for drive model
		int offset = getIntValue("DriveModelStringStartingOffset");
		int len = getIntValue("DriveModelStringLength");
		String ret = getStringValue(offset, len);
		try{
			// Takes the first 8 characters as the vendor and replaces '0' characters with spaces;
			// a shorter string yields "".
			return ret.substring(0,8).replace('0',' ');
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Gets the disk model.
	 * 
	 * @return the disk model
	 */
	public String getDiskModel(){
		int offset = getIntValue("DriveModelStringStartingOffset");
		int len = getIntValue("DriveModelStringLength");
		String ret = getStringValue(offset, len);
		try{
			// The model is characters 8 to 23; a string shorter than 24 yields "".
			return ret.substring(8,24);
		}catch(Exception e){
			return "";
		}
	}	
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		// Fiber or SAS drives that are mixed SATA are classed as SATA (2); the codes match the
		// static getTypeString.
		return isFIBERChannel()&&!isSASMixedSATA2()?0:(isSASChannel()&&!isSASMixedSATA2()?1:2); 
	}
	
	/**
	 * Gets the type string.
	 * 
	 * @return the type string
	 */
	public String getTypeString(){
		return isFIBERChannel()&&!isSASMixedSATA2()?"FIBER":(isSASChannel()&&!isSASMixedSATA2()?"SAS":"SATA"); 
	}
	
	/**
	 * Gets the type string.
	 * 
	 * @param type
	 *            the type
	 * 
	 * @return the type string
	 */
	public static String getTypeString(int type){
		String ret = "Unknown";
		switch(type){
		case 0:
			ret = "FIBER";
			break;
		case 1:
			ret = "SAS";
			break;
		case 2:
			ret = "SATA";
			break;
		}return ret; 
	}
	
	/**
	 * Checks if is SAS mixed SATA2.
	 * 
	 * @return true, if is SAS mixed SATA2
	 */
	public boolean isSASMixedSATA2() {
		boolean rc = false;
		String tmp1 = "";
		String tmp2 = "";
		// Get offset and length for drive model
		int offset = getIntValue("DriveModelStringStartingOffset");
		int len = getIntValue("DriveModelStringLength");
		String ret = getStringValue(offset, len);
		int temp =0;
		// count the bytes before the first 0x00
		for(int i=1;i<=len;i++){
			if(tool.Tool.getInt(source, offset++, 1)==0){
				break;
			}
			temp = i;
		}
		// Any 0x00 inside the model string after at least one byte counts as mixed SATA; the
		// "SATA" suffix test and the len check both lead to true.
		if(temp!=0 && temp!=len){
			tmp1= ret.substring(0, temp);
			tmp2= ret.substring(temp+1, ret.length());
			if(tmp2.equalsIgnoreCase("SATA")){
				rc = true;
			}
			else if(len != temp)
			{
				rc = true;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the serial number.
	 * 
	 * @return the serial number
	 */
	public String getSerialNumber(){
		int O, L;
		O = getIntValue("SerialNumberStringStartingOffset");
		L = getIntValue("SerialNumberStringLength");
		return getStringValue(O, L);
	}	
	
	/**
	 * Gets the fW string.
	 * 
	 * @return the fW string
	 */
	public String getFWString(){
		int O, L;
		O = getIntValue("FWRevStringStartingOffset");
		L = getIntValue("FWRevStringLength");
		return getStringValue(O, L);
	}
	
	/**
	 * Gets the wWN name.
	 * 
	 * @return the wWN name
	 */
	public String getWWNName(){
		int O, L;
		O = getIntValue("DeviceNodeNameWWNOffset");
		L = getIntValue("DeviceNodeNameWWNLength");
		return Long.toHexString(Tool.getLongInBig(source, O, L)).toUpperCase();
	}
	
	/**
	 * Gets the active alt logical chl.
	 * 
	 * @return the active alt logical chl
	 */
	public int[] getActiveAltLogicalChl(){
		if(!altPathEnabled()){
			return null;
		}
		
		int altPath[][] = getAltPathLogicalChlNo();
		//package data => query second active path:
		int cnt = 0;
		for(int i=0;i<altPath.length;i++){
			if(altPath[i][0] == 0){
				cnt++;
			}
		}
		
		int rc[] = new int[cnt];
		int n = 0;
		for(int i=0;i<altPath.length;i++){
			int act = altPath[i][0];
			int logicalChl = altPath[i][1];
			if(act == 0){
				//if only logical channel is the active one => return whole array.
				rc[n++] = logicalChl;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the active alt physical chl.
	 * 
	 * @return the active alt physical chl
	 */
	public int[] getActiveAltPhysicalChl(){
		if(!altPathEnabled()){
			return null;
		}
		
		int altPath[][] = getAltPathPhyChlNo();
		//package data => query second active path:
		int cnt = 0;
		for(int i=0;i<altPath.length;i++){
			if(altPath[i][0] == 0){
				cnt++;
			}
		}
		
		int rc[] = new int[cnt];
		int n = 0;
		for(int i=0;i<altPath.length;i++){
			int act = altPath[i][0];
			int phyChl = altPath[i][1];
			if(act == 0){
				//if only logical channel is the active one => return whole array.
				rc[n++] = phyChl;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the alt physical chl string.
	 * 
	 * @return the alt physical chl string
	 */
	public String getAltPhysicalChlString(){
		String rc = String.valueOf(getPhysicalChannelNumber());
		int chls[] = getActiveAltPhysicalChl();
		if(chls!=null && chls.length!=0){
			if(chls.length>1){
				for(int i=0;i<chls.length;i++){
					if(chls[i]!=getPhysicalChannelNumber()){
						rc += "(" + String.valueOf(chls[i]) + ")";
					}
				}
				return rc;
			}else{
				rc = String.valueOf(chls[0]);
				return rc;
			}
		}
		return rc;
	}
	
	/**
	 * Gets the alt path logical chl no.
	 * 
	 * @return the alt path logical chl no
	 */
	public int[][] getAltPathLogicalChlNo(){
		int[][] chlNo = null;
		int O = getIntValue("AlternatePathListOffset");
		int L = getIntValue("AlternatePathListLength");
		byte[] altBytes = null;
		altBytes = tool.Tool.getByte(source, O, L);
		if(altBytes == null || altBytes.length == 0){
			return chlNo;
		}

		// Each alternate-path entry is 20 bytes; a trailing partial entry is dropped by the
		// integer division, e.g. 45 bytes gives 2 entries.
		chlNo = new int[altBytes.length/20][2];

		int idx = 4;
		for(int i=0;i<chlNo.length;i++){
			// Byte 4 of each entry carries the path flag in bit 7 and the logical channel in the
			// low 6 bits; e.g. 0x85 gives flag 1, channel 5. A flag of 0 is treated as the active
			// path throughout this class.
			chlNo[i][0] = (tool.Tool.getInt(altBytes, idx, 1) & 0x80) >> 7;
			chlNo[i][1] = tool.Tool.getInt(altBytes, idx, 1) & 0x3F;
			idx += 20;
		}

		return chlNo;
	}
	
	/**
	 * Gets the alt path phy chl no, mapping each alternate path's logical
	 * channel to the physical channel number of the drive channel.
	 * 
	 * @return the alt path phy chl no
	 */
	public int[][] getAltPathPhyChlNo(){
		int[][] chlNo = null;
		int O = getIntValue("AlternatePathListOffset");
		int L = getIntValue("AlternatePathListLength");
		
		// Type 10 is passed to fetch the channel objects that are scanned below to map logical to
		// physical channel numbers.
		ArrayList chls = device.dataManager.getEIObjects(10);
		
		byte[] altBytes = null;
		altBytes = tool.Tool.getByte(source, O, L);
		if(altBytes == null || altBytes.length == 0){
			return chlNo;
		}

		chlNo = new int[altBytes.length/20][2];

		int idx = 4;
		for(int i=0;i<chlNo.length;i++){
			chlNo[i][0] = (tool.Tool.getInt(altBytes, idx, 1) & 0x80) >> 7;
			
			for(int j=0;j<chls.size();j++){
				Channel ch = (Channel) chls.get(j);
				if(ch.isDrive() || ch.isDriveRCC()){
					// Entries whose logical channel matches no drive channel keep physical channel
					// 0 in column 1.
					if(ch.getLogicalChannelNumber() == (tool.Tool.getInt(altBytes, idx, 1) & 0x3F)){
						chlNo[i][1]=ch.getPhysicalChannelNumber();
						break;
					}
				}
			}
			idx += 20;
		}

		return chlNo;
	}
	
	/**
	 * Alt path enabled.
	 * 
	 * @return true, if successful
	 */
	public boolean altPathEnabled(){
		if(!device.support348FW){
			return false;
		}
		int O = getIntValue("AlternatePathListOffset");
		int L = getIntValue("AlternatePathListLength");
		byte[] altBytes = null;
		altBytes = tool.Tool.getByte(source, O, L);
		// Alternate-path entries are 20 bytes each, so more than one entry must be present (over
		// 20 bytes) for alternate paths to count as enabled; a single entry is just the primary
		// path.
		if(altBytes.length > 20){
			return true;
		}
		return false;
	}
	
	/**
	 * Alt path actived.
	 * 
	 * @return true, if successful
	 */
	public boolean altPathActived(){
		boolean ret = false;
		
		int[][] altPath = null;
		if(altPathEnabled()){
			altPath = getAltPathLogicalChlNo();
			// Relies on altPathEnabled having guaranteed at least two entries, so index 1 (the
			// second path) exists.
			if(altPath[1][0] == 0){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Gets the unformatted cap.
	 * 
	 * @return the unformatted cap
	 */
	public long getUnformattedCap(){
		return getLongValue("UnformattedCapacityofDrive");
	}
	
	/**
	 * Loads the reserve space list if it is not loaded yet.
	 */
	public void getReserveSpaceList(){
		// Loaded once; after a failed load the field stays null, so the next call retries.
		if(reserveSpaceList==null){
			try {
				reserveSpaceList = device.getDiskReserveSpaceValueList(getLogicalChannelNumber(),getScsiID(),getScsiLun());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the reserved space size.
	 * 
	 * @return the reserved space size
	 */
	public int getReservedSpaceSize(){
		return getIntValue("DriveReservedSpaceSize");
	}
	
	/**
	 * Checks if is offline.
	 * 
	 * @return true, if is offline
	 */
	public boolean isOffline(){
		// Tests the offline bit (0x80) of the drive state.
		if((getDriveState()&0x80) == STATE_OFF_LINE){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is sCSI channel.
	 * 
	 * @return true, if is sCSI channel
	 */
	public boolean isSCSIChannel(){
		if(getChannelType() == Channel.SCSI){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is pCI channel.
	 * 
	 * @return true, if is pCI channel
	 */
	public boolean isPCIChannel(){
		if(getChannelType() == Channel.PCI){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is fIBER channel.
	 * 
	 * @return true, if is fIBER channel
	 */
	public boolean isFIBERChannel(){
		if(getChannelType() == Channel.FIBER){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Checks if is pATA channel.
	 * 
	 * @return true, if is pATA channel
	 */
	public boolean isPATAChannel(){
		if(getChannelType() == Channel.PATA){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is sATA channel.
	 * 
	 * @return true, if is sATA channel
	 */
	public boolean isSATAChannel(){
		if(getChannelType() == Channel.SATA){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is sAS channel.
	 * 
	 * @return true, if is sAS channel
	 */
	public boolean isSASChannel(){
		if(getChannelType() == Channel.SAS){
			return true;
		}else{
			return false;
		}
	}	
	
	/**
	 * Checks if is network channel.
	 * 
	 * @return true, if is network channel
	 */
	public boolean isNetworkChannel(){
		if(getChannelType() == Channel.Network){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Checks if is iSCSI channel.
	 * 
	 * @return true, if is iSCSI channel
	 */
	public boolean isISCSIChannel(){
		if(getChannelType() == Channel.iSCSI){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Sets the media scan.
	 *
	 * @param mode the mode of scan
	 * @param priority the priority of scan
	 *
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setMediaScan(int mode,int priority) throws AgentException, EIException{
		device.setDiskMediaScan(this,mode,priority);
	}
	
	/**
	 * Sets the media scan abort.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setMediaScanAbort() throws AgentException, EIException{
		device.setDiskMediaScanAbort(this);
	}
	
	/**
	 * Sets the local spare drive.
	 * 
	 * @param logicalDriveId
	 *            the logical drive id
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setLocalSpareDrive(int logicalDriveId)
			throws AgentException, EIException {
		device.addSpareDisk(1, logicalDriveId, this);
	}
	
	/**
	 * Sets the global spare.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setGlobalSpare() throws AgentException, EIException{
		device.addSpareDisk(1,0,this);
	}
	
	/**
	 * Sets the enclosure spare.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setEnclosureSpare() throws AgentException, EIException{
		device.addSpareDisk(3,1,this);
	}	

	/**
	 * Delete spare.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void deleteSpare() throws AgentException, EIException{
		device.addSpareDisk(0,-1,this);
	}
	
	/**
	 * delete this Global spare.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void deleteGlobalSpare() throws AgentException, EIException{
		device.addSpareDisk(0,0,this);
	}
	
	/**
	 * Delete the spare assigned to Enclosure.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void deleteSpareEnclosure() throws AgentException, EIException{
		setSpareDrive(2,1);
	}
	
	/**
	 * Sets the spare drive.
	 * 
	 * @param modeFlag
	 *            the mode flag
	 * @param logicalDriveId
	 *            the logical drive id
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setSpareDrive(int modeFlag,int logicalDriveId) throws AgentException, EIException{
		device.addSpareDisk(modeFlag,logicalDriveId,this);
	}	
	
	/**
	 * Sets the reserved space.
	 * 
	 * @param remove
	 *            the remove
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setReservedSpace(boolean remove) throws AgentException, EIException{
		// 0xFF removes the reserved space and 0x02 creates it.
		int reserveSpace = 0xFF;
		
		if(!remove)
			reserveSpace = 0x02;

		Tool.printDebugMsg("LchannelNum="+getLogicalChannelNumber()+" " +
				"scsiID="+getScsiID()+"scsiLUN="+getScsiLun()+" reserSpace="+reserveSpace);
		
		device.setDiskReserveSpace(getLogicalChannelNumber(),getScsiID(),getScsiLun(),reserveSpace);
	}
	
	/**
	 * Delete clone.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void deleteClone() throws AgentException, EIException{
		device.setDiskCopyAndReplaceAbort(this.getLdChannelNumOfCloned(),this.getScsiIDOfCloned(),
				this.getScsiLunOfCloned(),this.getChannel().getLogicalChannelNumber(),this.getScsiID(),this.getScsiLun());
	}
	
	/**
	 * Sets the copy and replace.
	 * 
	 * @param beCopiedLogicalChannelNumber
	 *            the be copied logical channel number
	 * @param beCopiedScsiId
	 *            the be copied scsi id
	 * @param beCopiedScsiLun
	 *            the be copied scsi lun
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setCopyAndReplace(int beCopiedLogicalChannelNumber,
		int beCopiedScsiId,int beCopiedScsiLun) throws AgentException, EIException{
		device.setDiskCopyAndReplace(beCopiedLogicalChannelNumber,beCopiedScsiId,beCopiedScsiLun,
				this.getChannel().getLogicalChannelNumber(),this.getScsiID(),this.getScsiLun());
	}	
	
	/**
	 * Sets the copy and replace abort.
	 * 
	 * @param beCopiedLogicalChannelNumber
	 *            the be copied logical channel number
	 * @param beCopiedScsiId
	 *            the be copied scsi id
	 * @param beCopiedScsiLun
	 *            the be copied scsi lun
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setCopyAndReplaceAbort(int beCopiedLogicalChannelNumber,
	int beCopiedScsiId,int beCopiedScsiLun) throws AgentException, EIException{
		device.setDiskCopyAndReplaceAbort(beCopiedLogicalChannelNumber,beCopiedScsiId,
				beCopiedScsiLun,this.getChannel().getLogicalChannelNumber(),this.getScsiID(),this.getScsiLun());
	}	
	
	/**
	 * Sets the clone.
	 * 
	 * @param replace
	 *            the replace
	 * @param beCopiedLogicalChannelNumber
	 *            the be copied logical channel number
	 * @param beCopiedScsiId
	 *            the be copied scsi id
	 * @param beCopiedScsiLun
	 *            the be copied scsi lun
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setClone(boolean replace,
			int beCopiedLogicalChannelNumber,int beCopiedScsiId,
			int beCopiedScsiLun) throws AgentException, EIException{
		device.setDiskClone(replace,beCopiedLogicalChannelNumber,beCopiedScsiId,
				beCopiedScsiLun,this.getChannel().getLogicalChannelNumber(), this.getScsiID(),this.getScsiLun());
	}
	
	/**
	 * Sets the replace clone.
	 * 
	 * @throws AgentException
	 *             occur when has error for communicating to agent
	 * @throws EIException
	 *             occur when has error for EI communication.
	 */
	public void setReplaceClone() throws AgentException, EIException{
		device.setReplaceClone(this.getLdChannelNumOfCloned(),this.getScsiIDOfCloned(),
		this.getScsiLunOfCloned(),this.getChannel().getLogicalChannelNumber(),this.getScsiID(),this.getScsiLun());
	}
	
	/**
	 * Checks if is ok to create a logical drive..
	 * 
	 * @return true, if successful
	 */
	public boolean canCreateLd(){
		if(getDiskSize()>0){
			// A drive with nonzero size is eligible only when free of any logical drive, has
			// status new, on-line or used (below 0x03), and has state 0.
			if( (getLogicalDriveID() == 0) && (getDriveStatus() < 0x03) && (getDriveState() == 0) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Can disk format.
	 * 
	 * @return true, if successful
	 */
	public boolean canDiskFormat(){
		boolean rc = false;
		if(getDriveStatus() == 0 && getReservedSpaceSize() == 0){
			// Formatting is limited to SCSI, fiber and pure SAS drives.
			if(isSCSIChannel() || isFIBERChannel() || (isSASChannel() && !isSASMixedSATA2())){//support SCSI、FC、SAS
				rc = true;
			}
		}
		return rc;
	}
	
	/**
	 * Can disk read write test.
	 * 
	 * @return true, if successful
	 */
	public boolean canDiskReadWriteTest(){
		boolean rc = false;
		if(getDriveStatus() == 0 && getReservedSpaceSize() == 0){
			rc = true;
		}
		return rc;
	}
	
	/**
	 * Return current disk's location, such as "t0d1"
	 * @return null if can't transfer disk's location into str.
	 */
	
	public String getDiskLocationStr(){
		String rc = null;
		
		Iterator i = device.SAFTEDevices.entrySet().iterator(); 
		while(i.hasNext()){//unit
			Map.Entry entry=(Map.Entry)i.next();
			SAFTEUnit unit=(SAFTEUnit)entry.getKey();
			if(unit.logicalUnitIDString.length()>0){
				Iterator j=((List)entry.getValue()).iterator();
				while(j.hasNext()){//device
					SAFTEDevice safte=(SAFTEDevice)j.next();
					if(safte.typeCode==17){//slot
						Slot slot=(Slot)safte;
						int slotchl = device.transferPhysicalChannelToLogical(slot.channelNum);
						// A slot matches on SCSI ID together with either the primary or the
						// alternate logical channel; the physical slot channel is mapped to
						// logical first.
						if(slot.deviceID==getScsiID() && (slotchl==getLogicalChannelNumber() || slotchl==getAltLogicalChannelNum())){
							// slot number is taken from the slot's device string
							int slotnum = Integer.parseInt(slot.deviceString.substring(slot.deviceString.indexOf("Slot") + 5));
							// The target is the SCSI ID divided by 16, e.g. ID 35 with slot 4
							// gives "t2d4".
							rc="t"+(slot.deviceID/16)+"d"+slotnum;
							return rc;
						}
					}
				}
			}
		}
		
		return rc;
	}
	
	/**
	 * Return current disk's location as unit serial number and slot number.
	 * 
	 * @return null if can't transfer disk's location into str.
	 */
	public String getDiskAbsoluteLocStr(){
		String rc = null;
		Iterator i = device.SAFTEDevices.entrySet().iterator(); 
		while(i.hasNext()){//unit
			Map.Entry entry=(Map.Entry)i.next();
			SAFTEUnit unit=(SAFTEUnit)entry.getKey();
			if(unit.logicalUnitIDString.length()>0){
				Iterator j=((List)entry.getValue()).iterator();
				while(j.hasNext()){//device
					SAFTEDevice safte=(SAFTEDevice)j.next();
					if(safte.typeCode==17){//slot
						Slot slot=(Slot)safte;
						int slotchl = device.transferPhysicalChannelToLogical(slot.channelNum);
						if(slot.deviceID==getScsiID() && (slotchl==getLogicalChannelNumber() || slotchl==getAltLogicalChannelNum())){
							// A missing unit serial is filled once from the SES disk at the unit's
							// location and stored on the unit.
							if(unit.SN == null || unit.SN.length()==0){
								unit.SN = getUnitSn_temp(unit.channelNum,unit.deviceID);
							}
							int slotnum = Integer.parseInt(slot.deviceString.substring(slot.deviceString.indexOf("Slot") + 5));
							rc=unit.SN+"_"+slotnum;
							return rc;
						}
					}
				}
			}
		}		
		return rc;
	}
	
	/**
	 * Gets the unit serial number from the SES device disk at the given location.
	 * 
	 * @param physicalChl
	 *            the physical chl
	 * @param scsiid
	 *            the scsiid
	 * 
	 * @return the unit sn_temp
	 */
	public String getUnitSn_temp(int physicalChl,int scsiid){
		// Type 11 is passed to fetch the disk objects that are searched here.
		Iterator i = device.dataManager.getEIObjects(11).iterator();
		while(i.hasNext()){
			Disk disk=(Disk) i.next();
			// A high nibble of 0x8 marks an SES device.
			if((disk.getDriveStatus()&0xF0)==0x80){//SES device
				if(disk.getPhysicalChannelNumber()==physicalChl 
					&& disk.getScsiID()==scsiid){
					// Only the first 8 characters of the SES serial number are used.
					return disk.getSerialNumber().substring(0,8);
				}
			}
		}
		return "";
	}
	
	/**
	 * Returns a short description of the disk location and status.
	 * 
	 * @return the string
	 */
	@Override
	public String toString(){
		return "Disk(L:"+getLogicalChannelNumber()+",P:"+getPhysicalChannelNumber()+
		",id:"+getScsiID()+",Slot:"+getSlotNumber()+", status:"+getDriveStatus()+", diskState:"+getDriveState()+
		",LD:"+getLogicalDriveID()+")";
	}
}
