package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import tool.Tool;

/**
 * Each command goes to the controller numbered deviceID through agent.ndPassThrough, with the
 * reply written into buf and passed to chkStatus. Most public commands are synchronized on this
 * object.
 */
public class Device implements Cloneable {

    Agent agent;
    CreateEICmd cmd;
    CreateGeneralTargetCmd tcmd;
	public int deviceID;
    public int type;

    public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap()); //<SAFTEUnit, CopyOnWriteArrayList[SAFTEDevice]>
	public DataManager dataManager = new DataManager();

    public boolean supportFruId = true;

    public SlotInfor[][][] idMap = null;

    public synchronized void setChannelScsiIds(Channel chl, int[] pids, int[] sids) throws AgentException, EIException {
        byte[] data = null;
        byte[] buf = new byte[8];
        int pidMap = 0, sidMap = 0;
        int base = 0;
        if ((chl.getChannelMode() & 1) == 0) {
            int offset = 0;
            // With secondary ids, a code 5 block carrying sids[0] comes first and the code 4 block
            // with pids[0] follows at offset 12. Only the first id of each array is used, and pids
            // must hold at least one id here.
            if (sids!=null && sids.length>0) {
                data = new byte[24];
                Tool.setValue(data, 5, 0, 4);
                Tool.setValue(data, 0, 4, 4);
                Tool.setValue(data, sids[0], 8, 4);
                offset = 12;
            } else {
                data = new byte[12];
            }
            Tool.setValue(data, 4, offset, 4);
            Tool.setValue(data, 0, offset + 4, 4);
            Tool.setValue(data, pids[0], offset + 8, 4);
        } else {
            for (int i = 0; pids!=null && i < pids.length; i++) {
                // Integer division runs before Math.ceil, so base is just pids[i] / 16 and the bit
                // is pids[i] % 16. For example, id 18 gives base 1 and bit 0x0004. base is
                // overwritten on every pass, so the fiber block uses the value from the last sid,
                // or from the last pid when sids is empty.
                base = (int) Math.ceil(pids[i] / 16);
                pidMap = pidMap | (0x01 << (pids[i] - base * 16));
            }
            for (int i = 0; sids!=null && i < sids.length; i++) {
                base = (int) Math.ceil(sids[i] / 16);
                sidMap = sidMap | (0x01 << (sids[i] - base * 16));
            }

            if (chl.getChannelType() == Channel.FIBER)
                data = new byte[24];
            else
                data = new byte[12];

            if (chl.getChannelType() == Channel.FIBER) {
                Tool.setValue(data, 3, 0, 4);
                Tool.setValue(data, 0, 4, 4);
                // The fiber block carries base shifted left by 5, so base 1 is written as 32.
                Tool.setValue(data, base << 5, 8, 4);

                Tool.setValue(data, 4, 12, 4);
                Tool.setValue(data, 0, 16, 4);
                Tool.setValue(data, pidMap, 20, 2);
                Tool.setValue(data, sidMap, 22, 2);
            } else {
                Tool.setValue(data, 4, 0, 4);
                Tool.setValue(data, 0, 4, 4);
                Tool.setValue(data, pidMap, 8, 2);
                Tool.setValue(data, sidMap, 10, 2);
            }
        }

        // type is 1 when mode bit 0 is clear and 2 when it is set. Channels that are neither drive
        // nor host use type 0 and are addressed by physical number.
        int type = (chl.getChannelMode() & 1) + 1;
        int chlNum = chl.getLogicalChannelNumber();
        if (!chl.isDrive() && !chl.isHost())
        {
            type = 0;
            chlNum = chl.getPhysicalChannelNumber();
        }
        agent.ndPassThrough(cmd.setChannelData(chlNum, type, 1, 1, data), buf, deviceID);
        chkStatus(buf);
    }

    public void setChannelScsiIdInMap(Channel chl, byte[] idMap) throws AgentException, EIException {
        byte[] data = null;
        byte[] buf = new byte[8];
         if ((chl.getChannelMode() & 1) == 0) {
            int offset = 0;
            if (idMap.length==2) {
                data = new byte[24];
                Tool.setValue(data, 5, 0, 4);
                Tool.setValue(data, 0, 4, 4);
                Tool.setValue(data, idMap[1], 8, 4);
                offset = 12;
            } else {
                data = new byte[12];
            }
            Tool.setValue(data, 4, offset, 4);
            Tool.setValue(data, 0, offset + 4, 4);
            Tool.setValue(data, idMap[0], offset + 8, 4);
        } else {
             data = new byte[12];
             Tool.setValue(data, 4, 0, 4);
             Tool.setValue(data, 0, 4, 4);
             // idMap bytes go at offset 8 of a 12-byte block, so at most 4 bytes fit.
             Tool.setValue(data, idMap, 8, idMap.length);

             int type = (chl.getChannelMode() & 1) + 1;
             agent.ndPassThrough(cmd.setChannelData(chl.getLogicalChannelNumber(), type, 1, 1, data),
                     buf, deviceID);
             chkStatus(buf);
        }
    }

    public synchronized void addWwn(String strId, String strName) throws AgentException, EIException {
        byte[] id = new byte[8];
        // The 16 hex digits are stored in reverse pair order, so "0011223344556677" becomes bytes
        // 77 66 55 44 33 22 11 00. A strId shorter than 16 characters makes substring throw.
        for (int i = 7; i >= 0; i--) {
            id[7 - i] = (byte)Integer.parseInt(strId.substring(2*i, 2*(i+1)), 16);
        }

        // Rounds the name length up to whole 8-character blocks. A 10-character name needs 2
        // blocks, giving a 36-byte buffer with the header block. An empty name sends only the
        // 12-byte header with count 1.
        int descriptor = (int) Math.floor(strName.length() / 8);
        if (strName.length() % 8 != 0)
            descriptor++;
        byte[] data = new byte[12 * (descriptor + 1)];
        byte[] buf = new byte[8];

        Tool.setValue(data, 8, 0, 1);
        Tool.setValue(data, 0, 1, 1);
        Tool.setValue(data, 0xFF, 2, 1);

        Tool.setValue(data, 0, 3, 1);
        Tool.setValue(data, id, 4, 8);

        // one 12-byte block per 8 characters of the name; the last block is marked with 1, the others with 9
        int s, e;
        for (int i = 1; i <= descriptor; i++) {
            if (i == descriptor)
                Tool.setValue(data, 1, 12*i, 1);
            else
                Tool.setValue(data, 9, 12*i, 1);

            Tool.setValue(data, 0, 12*i+1, 3);
            s = (i-1) * 8;
            e = s + 8;
            if (strName.length() <= e)
                e = strName.length();
            byte[] dt = strName.substring(s, e).getBytes();
            // The copy length is counted in characters, so it matches the encoded bytes only when
            // every character takes one byte in the default charset.
            Tool.setValue(data, dt, 12*i+4, e-s);
        }
        agent.ndPassThrough(cmd.addWwn(descriptor+1, isSupportLunMinorVersion2() ? 2 : 1,
                data), buf, deviceID);
        chkStatus(buf);
    }

        public synchronized void deleteWwn(int entryIndex) throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.deleteWwn(entryIndex, isSupportLunMinorVersion2() ? 2 : 1),
                buf, deviceID);
        chkStatus(buf);
    }

    public synchronized void scanScsiDevice(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.identifyScsiDevice(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized void scanScsiDevice(int logicalChannelNumber, int scsiId, int scisLun, int operation) throws AgentException, EIException {
        byte[] buf = new byte[8];

        agent.ndPassThrough(cmd.scanScsiDevice(logicalChannelNumber, scsiId, scisLun, operation), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized void addClearScsiDevice(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.addClearScsiDevice(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized void lowLevelFormatDrive(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.lowLevelFormatDrive(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized int[] getFormatReadWriteStatus(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[16];
        agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);
        chkStatus(buf);
        int[] ret = new int[2];
        ret[0] = Tool.getInt(buf, 6, 2);
        ret[1] = Tool.getInt(buf, 8, 1);
        return ret;
    }

    public synchronized void readWriteTestDrive(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action, int modeFlag) throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.readWriteTestDrive(logicalChannelNumber, scsiId, scisLun, operation, action, modeFlag), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized void driveFormatReadWriteOp(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[16];
        agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);
        chkStatus(buf);
    }

    /**
     * Returns {-1, -1} whenever the 16-bit value at offset 6 is not 1, and chkStatus runs only
     * after that test. Otherwise ret[0] is the low 12 bits of the value at offset 14 (0x1064 gives
     * 100), and ret[1] is the byte at offset 9.
     */
    public synchronized int[] getFormatReadWriteProgress(int logicalChannelNumber, int scsiId, int scisLun, int operation, int action) throws AgentException, EIException {
        byte[] buf = new byte[16];
        agent.ndPassThrough(cmd.getFormatReadWriteTestStatus(logicalChannelNumber, scsiId, scisLun, operation, action), buf, deviceID);

        //no running
        if (Tool.getInt(buf, 6, 2) != 1) {
            int[] ret = new int[2];
            ret[0] = -1;
            ret[1] = -1;
            return ret;
        }

        chkStatus(buf);
        int[] ret = new int[2];
        ret[0] = Tool.getInt(buf, 14, 2) & 0x0FFF;
        ret[1] = Tool.getInt(buf, 9, 1);
        return ret;
    }

    public synchronized void readEvent(int source, int severity, int index) throws AgentException, EIException {
        byte[] buf = new byte[256];
        agent.ndPassThrough(cmd.readEvent(source, severity, index), buf, deviceID);
        chkStatus(buf);
    }

    public synchronized int getServiceStatus() throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.miscGetService(0), buf, deviceID);
        chkStatus(buf);
        return Tool.getInt(buf, 6, 2);
    }

    /**
     * Sends the same command as getServiceStatus, with argument 1 instead of 0.
     */
    public synchronized void setServiceStatus() throws AgentException, EIException {
        byte[] buf = new byte[8];
        agent.ndPassThrough(cmd.miscGetService(1), buf, deviceID);
        chkStatus(buf);
    }

    public void initAllSAFTEDevices() throws AgentException, EIException {
        initAllSAFTEDevices(SAFTEDevices);
    }

	public synchronized void initAllSAFTEDevices(ConcurrentHashMap SAFTEDevices) throws AgentException, EIException {
        initAllSAFTEDevices(SAFTEDevices, false);
    }

    public synchronized void initAllSAFTEDevices(ConcurrentHashMap SAFTEDevices, boolean update) throws AgentException, EIException {
		SAFTEUnit unit;
		SAFTEDevice device;
		int I2CIndex = 0, SESIndex = 0;

        // The passed map is emptied before the first controller query, so an exception part way
        // through leaves it empty or partly filled. The overloads with a map parameter fill that
        // map, not the field, unless the field itself is passed.
        SAFTEDevices.clear();
        if (isSupportBatchEICmd()) {
            //batch方式
            int[] unitDescriptor;
            byte[][] EICmds = null, ResultEICmds = null;
            if ((getTargetCapabilities(0) & 0x01) == 1) {
                if ((unitDescriptor = getLogicalUnitDescriptor()) != null) {
                    EICmds = new byte[unitDescriptor.length][];
                    for (int i = 0; i < EICmds.length; i++)
                        EICmds[i] = cmd.getControllerConfig(1, 1, tcmd.getLogicalUnitConfiguration(type, unitDescriptor[i]));

                    ResultEICmds = executeBatchEICmd(EICmds);
                    // ResultEICmds[i] is paired with unitDescriptor[i], so batch results must come
                    // back in request order.
                    for (int i = 0; i < ResultEICmds.length; i++) {
						unit = new SAFTEUnit(this, Tool.shiftByte(ResultEICmds[i], 12), unitDescriptor[i]);

						if (unit.typeCode == 3) {
							// I2C indexes number the type 3 units from 0 in descriptor order.
							unit.I2CIndex = I2CIndex;
							I2CIndex++;
						}
						else if (unit.typeCode == 4) {
							// A unit counts as an enclosure when a channel from getEIObjects(10)
							// has its physical number and is SATA, SAS or PATA.
							ArrayList chls = dataManager.getEIObjects(10);
							boolean isEnclosure = false;
							for (int c=0; chls != null && c<chls.size(); c++) {
								Channel chl = (Channel)chls.get(c);
								if (chl.getPhysicalChannelNumber() == unit.channelNum) {
									int chlType = chl.getChannelType();
									if (chlType == Channel.SATA || chlType == Channel.SAS || chlType == Channel.PATA) {
										isEnclosure = true;
										break;
									}
								}
							}
							unit.SESIndex = SESIndex;
							// Only an enclosure-attached unit found after the first type 4 unit
							// takes index 0, and every type 4 unit already in the map moves up by
							// one. Units that got no devices are never put in the map, so they
							// keep their index.
							if (isEnclosure && SESIndex>0) {
								unit.SESIndex = 0;
								Iterator units = SAFTEDevices.keySet().iterator();
								while (units.hasNext()) {
									SAFTEUnit myUnit = (SAFTEUnit)units.next();
									if (myUnit.typeCode == 4)
										myUnit.SESIndex++;
								}
							}
							SESIndex++;
						}

						int[] deviceDescriptor;
						// Devices are read only for unit types up to 4, and a unit enters the map
						// only when its first device is added.
						if (unit.typeCode <= 4
								&& (deviceDescriptor = getDeviceDescriptor(unitDescriptor[i])) != null) {
							byte[][] deviceCmds = new byte[deviceDescriptor.length][];
							for (int j = 0; j < deviceCmds.length; j++)
								deviceCmds[j] = cmd.getControllerConfig(1, 1,
										tcmd.getDeviceConfiguration(type, deviceDescriptor[j]));

                            byte[][] deviceResults = executeBatchEICmd(deviceCmds);
                            SAFTEDevice[] tmpdevices = new SAFTEDevice[deviceResults.length];
                            byte[][] statusCmds = new byte[deviceResults.length][];
                            for (int j = 0; j < deviceResults.length; j++) {
                                tmpdevices[j] = new SAFTEDevice(this, Tool.shiftByte(deviceResults[j], 12),
                                        deviceDescriptor[j], unit).getDevice();
                                // The status request needs each device's descriptor and data
                                // format revision, so it can be built only after the config
                                // replies are parsed.
                                statusCmds[j] = cmd.getControllerConfig(1, 1,
                                        tcmd.getDeviceStatus(tmpdevices[j].descriptor, tmpdevices[j].dataFormatRevMaj, tmpdevices[j].dataFormatRevMin));
                            }
                            byte[][] statusResults = executeBatchEICmd(statusCmds);

                            for (int j = 0; j < statusResults.length; j++) {
                                device = tmpdevices[j];
                                device.parseStatus(Tool.shiftByte(statusResults[j], 12));
                            }

                            getDeviceConfigurationFruId_batch(tmpdevices);

                            for (int j = 0; j < tmpdevices.length; j++) {
                                try {
                                    CopyOnWriteArrayList values;
                                    if ((values = (CopyOnWriteArrayList)SAFTEDevices.get(unit)) == null) {
                                        values = new CopyOnWriteArrayList();
                                        SAFTEDevices.put(unit, values);
                                    }
                                    values.add(tmpdevices[j]);
                                } catch (Exception e) {e.printStackTrace();}
                                // When update is true, a 25 ms pause follows each device added.
                                if (update)
                                    try {Thread.sleep(25);} catch (Exception e) {}
                            }
                        }
                    }
                }
            }
        }
        else {
            //以前的方式
            int[] unitDescriptor;
            if ((getTargetCapabilities(0) & 0x01) == 1) {
                if ((unitDescriptor = getLogicalUnitDescriptor()) != null) {
                    for (int i = 0; i < unitDescriptor.length; i++) {
                        byte[] unitConfig = new byte[512];
                        getLogicalUnitConfiguration(unitDescriptor[i], unitConfig);
                        unit = new SAFTEUnit(this, unitConfig, unitDescriptor[i]);

                        if (unit.typeCode == 3){
                            unit.I2CIndex = I2CIndex;
                            I2CIndex++;
                        }
                        else if (unit.typeCode == 4) {
                            ArrayList chls = dataManager.getEIObjects(10);
                            boolean isEnclosure = false;
                            for (int c=0; chls != null && c<chls.size(); c++) {
                                Channel chl = (Channel)chls.get(c);
                                if (chl.getPhysicalChannelNumber() == unit.channelNum) {
                                    int chlType = chl.getChannelType();
                                    if (chlType == Channel.SATA || chlType == Channel.SAS || chlType == Channel.PATA) {
                                        isEnclosure = true;
                                        break;
                                    }
                                }
                            }
                            unit.SESIndex = SESIndex;
                            if (isEnclosure && SESIndex>0) {
                                unit.SESIndex = 0;
                                Iterator units = SAFTEDevices.keySet().iterator();
                                while (units.hasNext()) {
                                    SAFTEUnit myUnit = (SAFTEUnit)units.next();
                                    if (myUnit.typeCode == 4)
                                        myUnit.SESIndex++;
                                }
                            }
                            SESIndex++;
                        }

                        int[] deviceDescriptor;
                        if (unit.typeCode <= 4
                                && (deviceDescriptor = getDeviceDescriptor(unitDescriptor[i])) != null)
                            for (int j = 0; j < deviceDescriptor.length; j++) {
                                byte[] deviceConfig = new byte[512];
                                getDeviceConfiguration(deviceDescriptor[j], deviceConfig);
                                device = new SAFTEDevice(this, deviceConfig, deviceDescriptor[j], unit).getDevice();

                                getDeviceStatus(device);

                                // A FRU id failure on a type 11 device turns supportFruId off, and
                                // this class never sets it back to true; failures on other types
                                // are ignored. The request uses 34 for type 11 and 50 for all
                                // other types.
                                if (device.typeCode == 11)
                                    try {
                                        getDeviceConfigurationFruId(device, 34);
                                    } catch (EIException ee) {
                                        supportFruId = false;
                                    }
                                else
                                    try {
                                        getDeviceConfigurationFruId(device, 50);
                                    } catch (EIException ee) {}

                                try {
                                    CopyOnWriteArrayList values;
                                    if ((values = (CopyOnWriteArrayList)SAFTEDevices.get(unit)) == null) {
                                        values = new CopyOnWriteArrayList();
                                        SAFTEDevices.put(unit, values);
                                    }
                                    values.add(device);
                                } catch (Exception e) {e.printStackTrace();}

                                if (update)
                                    try {Thread.sleep(25);} catch (Exception e) {}
                            }
                    }
                }
            }
        }
	}

    /**
     * A type 3 unit qualifies only with I2CIndex 0. A type 4 unit qualifies only when no type 3
     * unit is a key in the map and its own SESIndex is 0. The map is copied first, so the key scan
     * works on a snapshot.
     */
    public boolean isRaidSafteUnit(SAFTEUnit unit) {
            if (unit.typeCode == 3 && unit.I2CIndex == 0)
                return true;
            if (unit.typeCode == 4 ) {
                int i2c_count = 0;
                HashMap devs = new HashMap(this.SAFTEDevices);
                CopyOnWriteArrayList units = new CopyOnWriteArrayList(devs.keySet());
                for (int u=0; u<units.size(); u++) {
                    SAFTEUnit unit2 = (SAFTEUnit) units.get(u);
                    if (unit2.typeCode == 3 )
                        return false;
                }
                if (unit.SESIndex == 0)
                    return true;
                else
                    return false;
            }
            return false;
    }
    private SAFTEUnit raidSafteUnit = null;
    /**
     * The first match is cached and never cleared here, so a later initAllSAFTEDevices does not
     * change the result. A null result is not cached, and the search runs again on the next call.
     */
    public SAFTEUnit getRaidSafteUnit() {
        if (raidSafteUnit == null) {
            HashMap devs = new HashMap(this.SAFTEDevices);
            CopyOnWriteArrayList units = new CopyOnWriteArrayList(devs.keySet());
            for (int u=0; u<units.size(); u++) {
                if (isRaidSafteUnit((SAFTEUnit) units.get(u))) {
                    raidSafteUnit = (SAFTEUnit) units.get(u);
                    return raidSafteUnit;
                }
            }
            return  null;
        }
        return  raidSafteUnit;
    }

	/**
	 * The parameter type hides the field of the same name.
	 */
	public synchronized int getTargetCapabilities(int type) throws AgentException, EIException {
		int rc = 0;
		byte[] output = new byte[12 + 8 + 12 + 12];
		getControllerConfiguration(1, 1, tcmd.getTargetConfiguration(type), output);
		// The 16-bit capabilities value is read at offset 32 of the 44-byte reply. Bit 0 decides
		// whether initAllSAFTEDevices scans any units.
		rc = Tool.getInt(output, 12 + 8+12, 2);
		return rc;
	}

	public synchronized int[] getLogicalUnitDescriptor() throws AgentException, EIException {
		int[] rc = null;
		final int type = 1;
		final int classQualifier = 0;

		byte[] output = new byte[12 + 32*8];
		getControllerConfiguration(1, 1, tcmd.getLogicalUnitDescriptor(type, classQualifier), output);
		// The count sits at offset 30 and each descriptor takes 8 bytes from offset 32, so counts
		// above 30 would lie past the end of the 268-byte buffer. A zero count gives an empty
		// array; this method never returns null.
		int count = Tool.getInt(output, 10 + 8+12, 2);
		rc = new int[count];
		for (int i=0; i<count; i++)
			rc[i] = Tool.getInt(output, 12 + 8*i+8+12, 4);
		return rc;
	}

	public synchronized int[] getDeviceDescriptor(int unitDescriptor) throws AgentException, EIException {
		int[] rc = null;
		final int type = 1;

		byte[] output = new byte[12 + 64*8];
		getControllerConfiguration(1, 1, tcmd.getDeviceDescriptor(type, unitDescriptor), output);
		// The count sits at offset 34 and entries follow from offset 36 in 8-byte steps, so at
		// most 61 fit the 524-byte buffer. A zero count gives an empty array; this method never
		// returns null.
		int count = Tool.getInt(output, 14+8+12, 2);
		rc = new int[count];
		for (int i=0; i<count; i++)
			rc[i] = Tool.getInt(output, 16 + 8*i + 8 + 12, 4);
		return rc;
	}

	public synchronized void getGeneralUpdateSeqNum(byte[] outputData) throws AgentException, EIException {
		// Reserves 12 extra bytes for the reply header, which is dropped. The length of outputData
		// sets how many bytes come back.
		byte[] out = new byte[outputData.length + 12];

		getControllerConfiguration(1, 1, tcmd.getGeneralUpdateSeqNum(), out);
		System.arraycopy(out, 12, outputData, 0, outputData.length);
	}

	public synchronized void getLogicalUnitConfiguration(int descriptor, byte[] outputData) throws AgentException, EIException {
		byte[] out = new byte[outputData.length + 12];

		// Uses the field type, unlike getLogicalUnitDescriptor, where a local constant hides it.
		getControllerConfiguration(1, 1, tcmd.getLogicalUnitConfiguration(type, descriptor), out);
		System.arraycopy(out, 12, outputData, 0, outputData.length);
	}

	public synchronized void getDeviceConfiguration(int descriptor, byte[] outputData) throws AgentException, EIException {
		byte[] out = new byte[outputData.length + 12];

		getControllerConfiguration(1, 1, tcmd.getDeviceConfiguration(type, descriptor), out);
		System.arraycopy(out, 12, outputData, 0, outputData.length);
	}
}
