package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.SAFTE.Fan;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.SafteFruId;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handler for the enclosure "show" commands; prints the SAF-TE device list per unit, or a
 * per-device FRU report.
 */
public class SHOW implements ICommand
{

	static StdOutput stdOP;

	/**
	 * Maps a device's typeCode and raw status byte to one text line. Within each type the bits are
	 * tested in a fixed order (0x80, then 0x40, then 0x01), so a higher bit hides the lower ones;
	 * for example 0xC1 reports only "not present".
	 */
	private String detectSafteStatus(SAFTEDevice sdev) {
		String ret = "";
		
		int typeCode = sdev.typeCode;
		int status = sdev.getStatus();
		if (typeCode == 1) { //Power supply
			switch (status) {
			// Unlike most types here, the switch is on the whole status value and not on status &
			// 0xff, so only an exact 0xFF reads as unknown.
			case (int)0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Power supply is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Power supply is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Power supply malfunctioning";
				else 
					ret += "Power supply functioning normally";
				break;
			}
		} else if (typeCode == 2) { //Fan
			Fan fan = (Fan) sdev;
			float rpm = fan.getRPM();

			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Fan is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Fan is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Fan malfunctioning";
				else {
					if (rpm > 0)
						ret += "Fan functioning normally (" + rpm + " rpm)";
					else
						ret += "Fan functioning normally";
				}
				break;
			}
		} else if (typeCode == 3) { //Temperature sensor
			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Temperature Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Temperature Sensor is OFF";
				else if ((status & 0x01) == 0x01) 
					ret += "Temperature Sensor malfunctioning";
				else {
					ret += "Temperature Sensor functioning normally";
				}
				break;
			}
		} else if (typeCode == 4) { //UPS
			switch ((status & 0xff)) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "UPS is not present";
				else{
					// Appended on its own test, so it can precede any of the OFF, malfunction or
					// battery texts below.
					if((status & 0x02) == 0x02)
						ret += "AC Power NOT present. ";
					if ((status & 0x40) == 0x40) 
						ret += "UPS is OFF";
				    else if ((status & 0x01) == 0x01)
					    ret += "UPS malfunctioning";
				    else {
					   // Bits 2-3 give the battery level, and this runs after any "AC Power NOT
					   // present." prefix set from bit 1. The mask leaves only 0-3, so the default
					   // branch is never taken.
					   switch ((status >> 2) & 0x03) {
					   case 0:
						ret += "Battery fully charged";
						break;
					case 1:
						ret += "Battery not fully charged";
						break;
					case 2:
						ret += "Battery charge critically low";
						break;
					case 3:
						ret += "Battery completely drained";
						break;
					default:
						ret += "UPS functioning normally";
						break;
					  }
				    }
				}
				break;
			}
		} else if (typeCode == 5) { //Voltage sensor
			
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Voltage Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Voltage Sensor is OFF";
				else if ((status & 0x01) == 0x01)
					ret += "Voltage Sensor malfunctioning";
				else {
					// Only bits 1-3 decide the voltage message, and the result replaces ret rather
					// than appending to it. Values 1, 6 and 7 fall to the default text; for
					// example status 0x08 gives (0x08 >> 1) & 7 = 4, "Low Voltage Limit Exceeded".
					switch((status >> 1) & 0x07){
					case 0:
						ret = "Voltage within acceptable range";
							break;
					case 2:
						ret = "Low Voltage Warning";
							break;
					case 3:
						ret = "High Voltage Warning";
							break;
					case 4:
						ret = "Low Voltage Limit Exceeded";
							break;
					case 5:
						ret = "High Voltage Limit Exceeded";
							break;
					default:
						ret = "Voltage Sensor functioning normally";
							break;
					}
				}
				break;
			}
		} else if (typeCode == 6) { //Current sensor
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Current Sensor is not present";
				else if ((status & 0x40) == 0x40) 
					ret += "Current Sensor is OFF";
				else if ((status & 0x01) == 0x01)
					ret += "Current Sensor malfunctioning";
				else {
					// Same field as the voltage case, but only 0, 3 and 5 have their own text;
					// every other value reads as functioning normally.
					switch((status >> 1) & 0x07){
					case 0:
						ret = "Current within acceptable range";
							break;
					case 3:
						ret = "Over Current Warning";
							break;
					case 5:
						ret = "Over Current Limit Exceeded";
							break;
					default:
						ret = "Current Sensor functioning normally";
							break;
					}
				}
				break;
			}
		} else if (typeCode == 8) {
		    ret += "Not implement now";
		} else if (typeCode == 9) {//Door Lock
			switch (status & 0xff) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80) 
					ret += "Current Sensor is not present.";
				else if((status & 0x40) == 0x40)
					ret += "Door is NOT engaged.";
				else if ((status & 0x02) == 0x02) 
					ret += "Door is open.";
				else if ((status & 0x01) == 0x01) 
					ret += "Door lock, or door sensor malfunctioning.";
				else 
					ret += "Door OK.";
				break;
			}
		} else if (typeCode == 10) { //Speaker
			switch (status) {
			case 0xff:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Speaker is NOT present";
				else if ((status & 0x40) == 0x40)
					ret += "Speaker is off";
				else if ((status & 0x01) == 0x01)
					ret += "Speaker malfunctioning";
				else
					ret += "Speaker functioning normally";
				break;
			}
		} else if (typeCode == 11) { //Battery
			switch (status) {
			case 0xFF:
				ret += "unknown status";
				break;
			default:
				if ((status & 0x80) == 0x80)
					ret += "Battery is not present";
				else if ((status & 0x40) == 0x40)
					ret += "Battery charging off";
				else if ((status & 0x01) == 0x01)
					ret += "Battery malfunctioning";
				else {
					switch ((status >> 2) & 0x03) {
					case 0:
						ret += "Battery fully charged";
						break;
					case 1:
						ret += "Battery not fully charged";
						break;
					case 2:
						ret += "Battery charge critically low";
						break;
					case 3:
						ret += "Battery completely drained";
						break;
					default:
						ret += "Battery functioning normally";
						break;
					}
				}
				break;
			}

		} else
			ret += "This device not be implemented now!";

		return ret;
	}

	/**
	 * Prints one table per SAF-TE unit: device name, value and status. Any exception stops all
	 * remaining units silently, and the last return code from stdOP is returned.
	 */
	private int getSafteDevice(RaidCmd raidcmd, boolean printOutput) {
		Device device = raidcmd.m_device;
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;

		int jbodIdx = 0;
		int enclosureID = -1;

		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(new String(raidcmd.getProperty("command_show_enclosure_dev")));
		itemList.add(new String(raidcmd.getProperty("command_show_elclosure_Value")));
		itemList.add(new String(raidcmd.getProperty("command_show_elclosure_status")));
		ArrayList<String>[] valueList = null;

		String cbmStr = "";
		try {
			if(device.isCBMDeviceExist())
				cbmStr = device.getCBMDevice().deviceString;
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();
			while (it.hasNext()) {

				unit = it.next();
				String jbodEntry = "";
				// Only these units get a JBOD label: those with type 4 and a non-empty logical
				// unit ID, and those with type 3 and a positive I2C index.
				if ((unit.typeCode == 4 && unit.logicalUnitIDString != null
						&& unit.logicalUnitIDString.length() > 0)
						|| (unit.typeCode == 3 && unit.I2CIndex > 0)) {
					// jbodIdx is looked up again only when the enclosure changes from the previous
					// unit. Tabs 1..numOfTab-1 map to JBODs entries i-1, and column 4 holds the
					// enclosure ID. If no entry matches, the previous jbodIdx is kept.
					if (unit.enclosureID != enclosureID) {
						enclosureID = unit.enclosureID;
						for (int i = 1; i < raidcmd.numOfTab; i++) {
							int enID = Integer.parseInt(((Vector) raidcmd.JBODs.get(i - 1)).get(4).toString());
							if (enID == enclosureID)
								jbodIdx = i;
						}
					}
					
					jbodEntry = (enclosureID == -1 ? "" : "JBOD" + jbodIdx + " (" + enclosureID + ")") + ", ";
				}
				
				int cnt = 0;
				((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
				// The first pass counts the rows to keep, so the array size matches the second
				// pass, which skips the same types 17 and 12.
				int total =0;
				for(int i = 0; i <  ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); i++)
				{
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(i);
					if (dev.typeCode != 17 && dev.typeCode != 12)
						total++;
				}
				valueList = new ArrayList[total];
				int	len = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size();
				String pad="";
				for(int i = 0; i <  ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); i++)
				{
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(i);
			
					if (dev.typeCode != 17 && dev.typeCode != 12) {
						try{
							device.getDeviceStatus(dev);
							String devName = dev.deviceString;
							devName = devName.replaceAll("Redundant Controller", "RC");
							len = devName.length();
							if (len < 16)
								if (len < 8)
									pad = "\t\t\t";
								else
									pad = "\t\t";
							else
								pad = "\t";
							String fruIdStr = null;
							String fruOP = "";
							if (!((fruIdStr = dev.getFruIdString()).equalsIgnoreCase("")) && dev.safteFruId != null) {
								SafteFruId FruId = dev.safteFruId;
								fruOP += ", Vender Version: " + FruId.getVendorVersion() + 
										", IFT Version: "  + FruId.getIFTVersion() + 
										", Capacity: " + FruId.getCapacity() +
										", Cell Source: " + FruId.getCellSource() +
										", Cell Qty: " + FruId.getCellQty() +
										", Cell Mfg Date: " + FruId.getCellMfgDate() +
										(FruId.getIFTDataOffset() == 0 ? "" : 
										"****IFT Information****  , Serial Number: " + FruId.getSNString() + " (" + FruId.getSN() + ") " + 
										", Part Number: " + FruId.getPartNumberString() + "\n" +
										", Mfg Date: " + FruId.getMfgDate() + " ");
							}
								
							// Devices named "Cache..." are counted in total but get no row. Their
							// slots, and those of devices whose status call throws, stay null at
							// the end of valueList.
							if(!dev.deviceString.startsWith("Cache")){
								valueList[cnt] = new ArrayList<String>();
								valueList[cnt].add(new String(dev.deviceString));
								valueList[cnt].add(new String(dev.getDeviceValueString()));
								valueList[cnt++].add(new String(dev.getStatusString()));
							}
						}catch(Exception e){}
					}
					
				}

				String jbod = "";
				// Keeps only "JBODn (id)", the text before the first comma.
				if(!jbodEntry.equalsIgnoreCase(""))
					jbod = ": " + jbodEntry.substring(0, jbodEntry.indexOf(","));
				else
					jbod = ":";
				// When a CBM device exists, the first row whose name starts with "Battery" is
				// shown under the CBM device name. Null rows are skipped.
				if(device.isCBMDeviceExist())//check CBM Battery 
				{
					
					for (ArrayList<String> value1 : valueList) {
						if(value1!= null && value1.get(0).toString().startsWith("Battery"))
						{
							value1.set(0,cbmStr);
							break;
						}
					}
				}	
				// The third argument is -1 for every unit except the last, which gets 0.
				stdOP.setValues(unit.toString() + jbod, 2, (it.hasNext() ? -1 : 0),
						"", itemList, valueList);

				if (printOutput)
					raidcmd.println(stdOP.getOutput());
				else
					raidcmd.println(stdOP.getResult());
			}
		} catch (Exception e) {
		}

		return stdOP.getRetCode();
	}

	/**
	 * Builds a FRU report for every device of every unit and prints it at once. Returns 1 only if
	 * an exception escapes the outer block; a failure on one device only skips that device.
	 */
	private int getSafteDeviceFruId(RaidCmd raidcmd, boolean printOutput) {
		String text = "", result="";
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;
		Device device = raidcmd.m_device;
		ArrayList<String> value = new ArrayList<String>();
		ArrayList<String>[] valueList = null;
		
		int couple = 0, len = 0;
		String	pad = "";
		
		try{
			// Device lists are refreshed here before reading, which getSafteDevice does not do.
			device.initAllSAFTEDevices();
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();			
			
			while(it.hasNext()){
				unit = it.next();
				Iterator<SAFTEDevice> it2 = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).iterator();
					
				while(it2.hasNext()){
					dev = it2.next();
					SafteFruId FruId = dev.safteFruId;
							
					try{
						device.getDeviceStatus(dev);
						String devName = dev.deviceString;
						devName = devName.replaceAll("Redundant Controller", "RC");
						// Bit 1 of controllerState marks a redundant type-2 unit, and its device
						// names get a suffix.
						if (unit.typeCode == 2 && (unit.controllerState >> 1 & 0x01) == 1)
							devName += "(Redundant)";
						len = devName.length();
						if (len < 16)
							if (len < 8)
								pad = "\t\t\t";
							else
								pad = "\t\t";
						else
							pad = "\t";
						
						text += "ObjId: " + dev.descriptor + "\n" +
								"Device: " + devName + pad + "\n" +
								"Status: " + detectSafteStatus(dev) + "\n" +
								"****Verder Information**** \n" +
								"Vender Version: " + FruId.getVendorVersion() + "\n" + 
								"IFT Version: "  + FruId.getIFTVersion() + "\n" + 
								"Capacity: " + FruId.getCapacity() + "\n" +
								"Cell Source: " + FruId.getCellSource() + "\n" +
								"Cell Qty: " + FruId.getCellQty() + "\n" +
								"Cell Mfg Date: " + FruId.getCellMfgDate() + "\n" +
								(FruId.getIFTDataOffset() == 0 ? "\n" : 
									"****IFT Information**** \nSerial Number: " + FruId.getSNString() + " (" + FruId.getSN() + ")\n" + 
									"Part Number: " + FruId.getPartNumberString() + "\n" +
									"Mfg Date: " + FruId.getMfgDate() + "\n\n");
						// Counted only after the whole entry was built; a device that throws adds
						// no text.
						couple += 1;
					}catch (Exception e) {}
				}
				result += text;
				text   = "";
			}
			// With no device reported, a "no FRU" message is shown instead. The report goes
			// straight to System.out, while the status line goes through raidcmd.
			if(couple >0 ){
				System.out.print(result);
				stdOP.setValues("", 1, 0, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else{
				stdOP.setValues("", 1, 0, raidcmd.getProperty("command_show_no_fru"), null, null);
				raidcmd.println(stdOP.getOutput());
			}
		}catch(Exception ex) {
			return 1;
		}			
		return 0;
	}
}
