/*
 * Holds a snapshot of one controller's settings as plain fields and strings. The no-argument
 * constructor fills fixed sample values. The Device constructor copies everything from the
 * controller through mapping, then reads its clock through updateTime. update and updateTime can
 * be called again later to refresh. The inner ControllerParameter reads the outer fields directly,
 * so its getters always reflect the latest refresh. The Vector getters package the RS232, network
 * and host-side fields. The redundant-controller getters query the device on each call and return
 * fixed values when no device is attached.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.message.SetPageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import tool.Tool;

public class DummyParameter{
	Device realDevice;
	/**
	 * Controller time zone counted in quarter-hour steps from GMT, as decoded by
	 * getTimeZoneString; the default 33 means +08:15. updateTime overwrites it.
	 */
	int timeZone = 33;
	/**
	 * Controller clock in epoch milliseconds; set to the local time at construction and replaced
	 * by updateTime.
	 */
	long dateTime = new Date().getTime();
	//CPU
	String uniqueID = "";
	String CtlrName = "";
	String CpuType = "";
	String CacheSize = "";
	String FwVersion = "";
	String BrVersion = "";
	String SerialNo = "";
	public SetPageData setPageData = new SetPageData();
	//SDRAM ECC
	int sdramECC = 1;
	//Cache Optimization
	int curWriteOption = 1;
	int curOptimizeOption = 1;
	int curGlobalWriteOption = 1;
	//Controller name length limit
	int maxNameLen = 16;
	public ControllerParameter controllerParam = new ControllerParameter();
	/**
	 * View over the enclosing instance's fields with no state of its own, so its values change
	 * whenever mapping or updateTime rewrite the outer fields.
	 */
	public class ControllerParameter{
		ControllerParameter(){
		}
		public String getControllerName(){
			return CtlrName;
		}
		public String getUniqueID(){
			return uniqueID;
		}
		public int getTimeZone(){
			return timeZone;
		}
		/**
		 * Formats a quarter-hour offset as a signed hh:mm string. For -22 the sign becomes "-",
		 * 22/4 = 5 gives "05" and 22%4 = 2 gives 30 minutes, so the result is "-05:30". For 0 the
		 * result is "+00:00". Hours of ten or more get no leading zero.
		 */
		public String getTimeZoneString (int tz){
		      String timeZone = "";
		      if(tz < 0){
		        timeZone = "-";
		        tz *= -1;
		      }else{
		        timeZone = "+";
		      }
		      timeZone += (tz / 4 < 10 ? "0" : "") + Integer.toString(tz / 4) + ":" + (tz % 4 == 0 ? "00" : Integer.toString(tz % 4 * 15));
		      return timeZone;
		}
		/**
		 * Returns, in milliseconds, the controller zone's offset at the controller time minus the
		 * local zone's offset now. Adding it to dateTime therefore expresses the controller wall
		 * clock in the local zone. Any exception leaves the result 0.
		 */
		public int getCtlrTimeOffset() {  
			int def = 0;
			try{
				// Builds a zone ID such as GMT+08:15 for TimeZone.getTimeZone.
				String timeZone = "GMT"+getTimeZoneString(getTimeZone());
				TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
				TimeZone tzLocal = TimeZone.getDefault();    
				def = tzRemote.getOffset(dateTime) - tzLocal.getOffset(new Date().getTime());
			}catch(Exception ignore){

			}
			return def;    
		} 
		/**
		 * dateTime shifted by the zone difference from getCtlrTimeOffset.
		 */
		public long getDateTime(){
			return dateTime + getCtlrTimeOffset();
		}
		public int getSdramEcc(){
			return sdramECC;
		}
		//Cache Optimization
		public int getWriteBackStatus(){
			return curWriteOption;
		}
		public int getCacheOptimization(){
			return curOptimizeOption;
		}
		public int getGlobalWriteBackStatus(){
			return curGlobalWriteOption;
		}
		public String getCputype(){
			return CpuType;
		}
		public String getCacheSize(){
			return CacheSize;
		}
		public String getFwVersion(){
			return FwVersion;
		}
		public String getBrVersion(){
			return BrVersion;
		}
		public String getSerialNumber(){
			return SerialNo;
		}
		public int getNameMaxLength(){
			return maxNameLen;
		}
	}
	//RS232
	int rs232PortCnt = 2;
	/**
	 * Baud-rate index and emulation bit for each RS232 port, indexed by port; both arrays are
	 * sized to rs232PortCnt when allocated.
	 */
	int[] rs232BuadIndex;
	int[] rs232Emulation;

	int curEmulationOfCom1 = 1;
	int curEmulationOfCom2 = 0;
	int curBaudOfCom1 = 7;
	int curBaudOfCom2 = 6;

	//Network Channel
	int lanPortCnt = 2;
	/**
	 * One String row per LAN port. The sample constructor uses 10 columns: type, address, mask,
	 * gateway, MAC, "-1", then blanks. mapping uses 23 columns with the different layout described
	 * there.
	 */
	String[][] lanPortParam;
	int curNetTypeOfLan0 = 0;
	int curNetTypeOfLan1 = 1;

	//Host-Side SCSI Parameter
	int curMaxQueue = 9;
	int curLunPerID = 8;

	//Fibre connection option
	int curFibreOpt = 0;

	//Host Login Authentication
	int curLoginAuth = 0;

	//Enable Jumbo Frame
	int curJumboFrameEn = 0;

	//Host Device Mode --> Peripheral Device Type & Device Qualifier
	int curPeriType = 0;
	int curPeriQualifier = 0;

	//Host Device Mode --> Device Support Removable Media & LUN Application
	int curDevSupportRemovMe = 0;
	int curLunAppli = 0;

	//Cylinder/Head/Sector Mapping & Max Concurrent Host LUN Connection & Tag per LUN
	int curCylinderHeadSector = 0;
	int curMaxConcurrentHostLun = 0;
	int curTagReserve = 0;
	
	/**
	 * Fills sample values for two RS232 ports and two LAN ports without a device. realDevice stays
	 * null, so updateTime and the redundant getters take their fallback branches.
	 */
	public DummyParameter(){//for dummy 
		rs232BuadIndex = new int[rs232PortCnt];
		rs232Emulation = new int[rs232PortCnt];
		rs232BuadIndex[0] = curBaudOfCom1; 
		rs232BuadIndex[1] = curBaudOfCom2;
		rs232Emulation[0] = curEmulationOfCom1; 
		rs232Emulation[1] = curEmulationOfCom2;

		String curIpAddressOfLan0 = "192.168.199.249";
		String curIpAddressOfLan1 = "10.10.105.111";
		String curSubnetOfLan0 = "255.255.0.0";
		String curSubnetOfLan1 = "255.255.255.0";
		String curGatewayOfLan0 = "192.168.1.254";
		String curGatewayOfLan1 = "10.10.105.254";
		String macAddrOfLan0 = "00:D0:23:04:B3:63";
		String macAddrOfLan1 = "00:D0:87:CE:54:CA";

		lanPortParam = new String[lanPortCnt][10];
		lanPortParam[0][0] = Integer.toString(curNetTypeOfLan0);
		lanPortParam[0][1] = curIpAddressOfLan0;
		lanPortParam[0][2] = curSubnetOfLan0;
		lanPortParam[0][3] = curGatewayOfLan0;
		lanPortParam[0][4] = macAddrOfLan0;
		lanPortParam[0][5] = "-1";
		lanPortParam[0][6] = "";
		lanPortParam[0][7] = "";
		lanPortParam[0][8] = "";
		lanPortParam[0][9] = "";
		
		lanPortParam[1][0] = Integer.toString(curNetTypeOfLan1);
		lanPortParam[1][1] = curIpAddressOfLan1;
		lanPortParam[1][2] = curSubnetOfLan1;
		lanPortParam[1][3] = curGatewayOfLan1;
		lanPortParam[1][4] = macAddrOfLan1;
		lanPortParam[1][5] = "-1";
		lanPortParam[1][6] = "";
		lanPortParam[1][7] = "";
		lanPortParam[1][8] = "";
		lanPortParam[1][9] = "";
	}
	/**
	 * Copies the controller's settings first through mapping, then reads its clock through
	 * updateTime.
	 */
	public DummyParameter(Device ctlr){
		realDevice = ctlr;
		mapping();
		updateTime();
	}
	/**
	 * Reads every section from the device into the fields. The RS232 and LAN arrays are
	 * reallocated to the device's port counts, so earlier sample values are replaced.
	 */
	private void mapping(){
		//CPU
		CtlrName = realDevice.getControllerName();
		CpuType = realDevice.getCPUType();
		int cacheSize = realDevice.getCachesize();
		int memType = realDevice.getMemoryType();
		// A non-positive size leaves the cache text empty. Otherwise memType bits 0x01, 0x04 and
		// 0x02 add ECC, DDR and SDRAM in that order, and the trailing space is dropped. For
		// example, 512 with memType 0x05 gives "512MB (ECC DDR)"; with no known bits the text is
		// just "512MB".
		if(cacheSize <= 0){
			CacheSize = "";
		}else{
			String mType = "";
			if((memType & 0x01) > 0)
				mType += "ECC ";
			if((memType & 0x04) > 0)
				mType += "DDR ";
			if((memType & 0x02) > 0)
				mType += "SDRAM ";
			if(mType.length() > 0)
				mType = " (" + mType.substring(0, mType.length() - 1) + ")";
			CacheSize = cacheSize + "MB" + mType;
		}
		FwVersion = realDevice.getFWVersion();
		BrVersion = realDevice.getBRVersion();
		// Decimal serial followed by its uppercase hex form, so 255 becomes "255 (0xFF)".
		SerialNo = realDevice.getSerialNum() + " (0x" + Integer.toHexString(realDevice.getSerialNum()).toUpperCase() + ")";
		uniqueID = Long.toHexString(realDevice.getUID());

		//SDRAM ECC
		sdramECC = realDevice.getPage00().getECCFun();

		//Cache Optimization
		long mode = realDevice.getPage31().getMode();
		// Bit 0 is the write option, bit 8 the optimisation option and bit 12 the global write
		// option. Mode 0x1101 gives 1, 1 and 1; mode 0x0100 gives 0, 1 and 0.
		curWriteOption = (int)mode & 0x01;
		curOptimizeOption = ((int)mode & 0x0100) >> 8;
		curGlobalWriteOption = ((int)mode & 0x1000) >> 12;

		//RS232
		rs232PortCnt = realDevice.getPage21().getRs232Count();
		rs232BuadIndex = new int[rs232PortCnt];
		rs232Emulation = new int[rs232PortCnt];
		for(int i = 0; i < rs232PortCnt; i++){
			rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
			rs232Emulation[i] = (int)realDevice.getPage21().getMode(i) & 0x01;
		}
		//Controller name length limit
		maxNameLen = realDevice.getPage18().getControllerNameMaxLength();
		//Get HostSide_SCSI Parameter
		curMaxQueue = realDevice.getPage61().getCurrentHostQueCount();
		curLunPerID = realDevice.getPage61().getCurrentLuns();
		curFibreOpt = realDevice.getPage61().getFibreConnOpt();
		curPeriType = realDevice.getPage61().getPeripheralDeviceType();
		curCylinderHeadSector = realDevice.getPage61().getCylinderHeadSectorMappingIndex();
		curMaxConcurrentHostLun = realDevice.getPage61().getMaxConcurrentHostLUNConnectIndex();
		curTagReserve = realDevice.getPage61().getReservedIOResourcesperHostLUNConnectIndex();
		// Without page 69, login authentication and jumbo frame keep their previous values, which
		// are 0 on a fresh instance. Bit 0 of its mode is authentication and bit 1 is jumbo
		// frames.
		if(realDevice.getPage69() != null){
			curLoginAuth = realDevice.getPage69().getMode() & 0x01;
			curJumboFrameEn = (realDevice.getPage69().getMode() & 0x02) >> 1;
		}
		int modeFlag = realDevice.getPage61().getPeripheralDeviceModesFlags();
		// Bit 0 is the qualifier, bit 1 removable-media support and bit 4 the LUN application;
		// flags 0x13 give 1, 1 and 1.
		curPeriQualifier = modeFlag & 0x01;
		curDevSupportRemovMe = (modeFlag & 0x02) >> 1;
		curLunAppli = (modeFlag & 0x10) >> 4;

		//Network Channel Config
		Channel[] lans = realDevice.getNetworkChannel();
		lanPortCnt = lans.length;
		// Each row has 23 columns pre-filled with empty strings, so any column not written below
		// reads as "" rather than null. Column 0 is the IPv4 assignment type, 1 the MAC, 2 the
		// physical channel, 3 a management-port label and 5 the IPv6 type. Columns 11-13 hold the
		// IPv4 address, mask and gateway, 14-16 the IPv6 ones, and 17-22 the second set when
		// redundant IP is supported.
		lanPortParam = new String[lanPortCnt][23];
		for(int i = 0; i < lanPortParam.length; i++){
			for(int j = 0; j < lanPortParam[i].length; j++){
				lanPortParam[i][j] = "";
			}
		}
		for(int i = 0; i < lanPortCnt; i++){
			// Filled by getIPEntry with the address mechanisms in use on this port.
			ArrayList mechList = new ArrayList();
			byte[] IPEntry = null;
			byte[] dynamicIPEntry = null;
			byte[] staticIPEntry = null;
			int iptype = 0;
			int v6iptype = 0;
			if(realDevice.supportNewIPStruc()){
				iptype = lans[i].getV6ChannelType()[0];
				v6iptype = lans[i].getV6ChannelType()[1];
				dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
				staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			}else{
				IPEntry = lans[i].getIPEntry(mechList);
				// Several mechanisms map to type 0. A single mechanism of 1, 2 or 3 is copied as
				// is. An empty list or any other value leaves 0.
				if(mechList.size() > 1){
					iptype = 0;
				}else if(mechList.size() == 1){
					int type = (Integer)mechList.get(0);
					if( type == 1)
						iptype = 1; 
					else if( type == 2)
						iptype = 2; 
					else if( type == 3)
						iptype = 3; 
				}
			}
			lanPortParam[i][0] = Integer.toString(iptype);
			lanPortParam[i][5] = Integer.toString(v6iptype);
			if(realDevice.supportNewIPStruc()){
				// An exception anywhere in this block skips the rest of it, leaving the later
				// address columns as empty strings.
				try {
					String[] IPs = new String[realDevice.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[realDevice.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[realDevice.supportRedundantIP() ? 4 : 2];
					String[] V6IPs = new String[realDevice.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[realDevice.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[realDevice.supportRedundantIP() ? 4 : 2];
					// A positive type with a dynamic entry present reads from the dynamic entry,
					// otherwise from the static one. IPv4 fields take element 0 (element 2 for the
					// redundant set) and IPv6 fields take element 1 (element 3).
					IPs = lans[i].getIPStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Masks = lans[i].getIPMaskStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					Gates = lans[i].getIPGateStringArray(iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6IPs = lans[i].getIPStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Masks = lans[i].getIPMaskStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);
					V6Gates = lans[i].getIPGateStringArray(v6iptype > 0 && dynamicIPEntry != null ? dynamicIPEntry : staticIPEntry);

					lanPortParam[i][11] = IPs[0];
					lanPortParam[i][12] = Masks[0];
					lanPortParam[i][13] = Gates[0];
					lanPortParam[i][14] = V6IPs[1];
					lanPortParam[i][15] = V6Masks[1];
					lanPortParam[i][16] = V6Gates[1];

					if(realDevice.supportRedundantIP()){
						lanPortParam[i][17] = IPs[2];
						lanPortParam[i][18] = Masks[2];
						lanPortParam[i][19] = Gates[2];
						lanPortParam[i][20] = V6IPs[3];
						lanPortParam[i][21] = V6Masks[3];
						lanPortParam[i][22] = V6Gates[3];
					}
				} catch (Exception e){}
			}else{
				try {
					lanPortParam[i][11] = lans[i].getIPString(IPEntry);
					lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
					lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
				} catch (Exception ex) {ex.printStackTrace();}
			}

			lanPortParam[i][1] = lans[i].getMacHexString();
			lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());
			// Logical channel 0xff is labelled as the management port; every other channel gets an
			// empty label.
			if(lans[i].getLogicalChannelNumber() == 0xff){
				lanPortParam[i][3] = "Management port";
			}else{
				lanPortParam[i][3] = "";
			}
		}
	}

	public void update(){
		mapping();
	}
	/**
	 * Element 0 of the device time is in seconds and is scaled to milliseconds; element 1 is the
	 * quarter-hour zone. Without a device, the local time and zone 0 are used. An exception is
	 * logged and stops the update at the point where it occurred.
	 */
	public void updateTime(){
		try {
			if(realDevice != null){
				Vector data = realDevice.getTime();
				dateTime = ((Long) (data.get(0))) * 1000;
				timeZone = ((Integer) (data.get(1))).intValue();
			}else{
				dateTime = new Date().getTime();
				timeZone = 0;
			}
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	/**
	 * Performs the same steps as updateTime.
	 */
	public void updateTime_1(){
		try {
			if(realDevice != null){
				Vector data = realDevice.getTime();
				dateTime = ((Long) (data.get(0))) * 1000;
				timeZone = ((Integer) (data.get(1))).intValue();
			}else{
				dateTime = new Date().getTime();
				timeZone = 0;
			}
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Rereads the baud index and emulation bit into the existing arrays. These must already hold
	 * at least the device's current port count, as allocated by mapping.
	 */
	public void getrs232Data(){
		rs232PortCnt = realDevice.getPage21().getRs232Count();
		for(int i = 0; i < rs232PortCnt; i++){
			rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
			rs232Emulation[i] = (int)realDevice.getPage21().getMode(i) & 0x01;
		}
	}
	/**
	 * Returns one int[2] per port, holding {emulation, baud index}, in port order.
	 */
	public Vector getRs232Parameter(){
		Vector v = new Vector();
		int[][] temp = new int[rs232PortCnt][2];
		for(int i = 0; i < rs232PortCnt; i++){
			temp [i][0] = rs232Emulation[i];
			temp [i][1] = rs232BuadIndex[i];
			v.addElement(temp [i]);
		}
		return v;
	}
	/**
	 * Returns the row arrays themselves, one per port, so changes to them alter this object's
	 * data.
	 */
	public Vector getNetworkParameter(){
		Vector v = new Vector();
		for(int i = 0; i < lanPortCnt; i++){
			v.addElement(lanPortParam[i]);
		}
		return v;
	}
	/**
	 * Returns 12 decimal strings in a fixed order: queue depth, LUNs per ID, fibre option, login
	 * auth, jumbo frame, peripheral type, qualifier, removable media, LUN application, CHS
	 * mapping, concurrent LUNs and tag reserve. Readers rely on these positions.
	 */
	public Vector getHostSideParameter(){
		Vector v = new Vector();
		v.addElement(Integer.toString(curMaxQueue));
		v.addElement(Integer.toString(curLunPerID));
		v.addElement(Integer.toString(curFibreOpt));
		v.addElement(Integer.toString(curLoginAuth));
		v.addElement(Integer.toString(curJumboFrameEn));
		v.addElement(Integer.toString(curPeriType));
		v.addElement(Integer.toString(curPeriQualifier));
		v.addElement(Integer.toString(curDevSupportRemovMe));
		v.addElement(Integer.toString(curLunAppli));
		v.addElement(Integer.toString(curCylinderHeadSector));
		v.addElement(Integer.toString(curMaxConcurrentHostLun));
		v.addElement(Integer.toString(curTagReserve));
		return v;
	}
	/**
	 * Without a device, the redundant getters return fixed fallbacks: mode flags 0, RCC type 2,
	 * and every mask configurable.
	 */
	public int getRedundantParameterModeFlags(){
		if(realDevice != null)
			return realDevice.getPage52().getCurrentRedundantConMode();
		else
			return 0;
	}
	public int getRedundantParameterRccType(){
		if(realDevice != null)
			return realDevice.getPage52().getCurrentRedundantConRccChannelType();
		else
			return 2;
	}
	public boolean getRedundantCfgConfigurable(int mask){
		if(realDevice != null)
			return realDevice.getPage52().getModeConfigurable(mask);
		else
			return true;
	}
	
}
