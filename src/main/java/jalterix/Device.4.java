package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.PAGE00;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import tool.Tool;

/**
 * One controller device. Pages, channels and enclosure data are kept in dataManager under int
 * keys: 3 for PAGE21, 10 for the channel list, and DataManager.JBOD.
 */
public class Device implements Cloneable {
   
    /**
     * Each row is {page major digit, page minor digit, reply size}.
     */
    public static final int[][] CFG_PAGES;
    public int uid;
    public int type;
    public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());
    public DataManager dataManager = new DataManager();
    public boolean support348FW = false;
    public boolean support361FW = false;
    public boolean support371FW = false;
    CreateEICmd cmd;
    public Vector enclosure = new Vector<Object>();
    public String backplaneSN = "";
    
    public synchronized void initControllerPagesData(int[][] cfgPages) throws AgentException, EIException
    {
	for(int i = 0; i < cfgPages.length; i++)
	{
	    // Rows {2,4,size} give "PAGE24". The name selects both the EIObject static field used as
	    // the storage key and the class loaded by reflection.
	    String page   = "PAGE"          + cfgPages[i][0] + "" + cfgPages[i][1];
	    String pageclass ="jalterix.data.PAGE" + cfgPages[i][0] + "" + cfgPages[i][1];
	    int    size   = cfgPages[i][2];
	    // 12 extra bytes are allocated beyond the page size; page objects are built from the data
	    // after the first 12 bytes.
	    byte[] data   = new byte[size + 12];
	    	    
	    // Without 3.61 firmware support, page 24 goes through the generic reflective path below.
	    if(support361FW && cfgPages[i][0] == 2 && cfgPages[i][1] == 4)
	    {
	        try
	        {
    	            byte[] inBlock = new byte[4];
    	            inBlock[0] = 0;
                    Tool.setValue(inBlock,0,1,3);
                    getControllerConfiguration(cfgPages[i][0],cfgPages[i][1], inBlock, data);
                    PAGE24 p24=new PAGE24(Tool.shiftByte(data,12),this);
                    dataManager.addData(EIObject.class.getField(page).getInt(null),p24);
	        }catch(Exception ex)
	        {
	            System.err.println("error page no("+Integer.toHexString(uid).toUpperCase() + "): " + cfgPages[i][0] + "" + cfgPages[i][1]);
	        }
	    }
	    else if(cfgPages[i][0] == 2 && cfgPages[i][1] == 1)
	    {
	    	// Page 21 is read twice, with byte 0 of the in-block set to 0 and then 1. The second
	    	// reply is merged into the PAGE21 stored under key 3. If the first read fails nothing
	    	// is stored; if only the second fails, the page keeps just the first source. c lives
	    	// outside the loop so the message shows which read failed.
	    	int c = 0;
	    	try
	    	{
	    		for( ; c < 2; c++)
	    		{
	    			byte[] inBlock = new byte[4];
	    			inBlock[0] = (byte)c;
	    			getControllerConfiguration(cfgPages[i][0], cfgPages[i][1], inBlock, data);
	    			if(c==0)
	    			{
	    				PAGE21 p21=new PAGE21(Tool.shiftByte(data,12),this);
	    				dataManager.addData(3,p21);
	    			}
	    			else
	    			{
	    				PAGE21 p21=(PAGE21)dataManager.getEIObject(3);
	    				p21.setSource2(Tool.shiftByte(data,12));
	    			}
	    		}
	    	}
	    	catch(Exception ex)
	    	{
	    		System.err.println("cannot get page21:"+c);
	    	}
	    }
	    else
	    {
		// Each page's failure is logged and skipped so the remaining pages are still read.
		try
		{
		    getControllerConfiguration(cfgPages[i][0],cfgPages[i][1], data);
		    Class cl = this.getClass().getClassLoader().loadClass(pageclass);
		    EIObject o = (EIObject)cl.newInstance();
		    o.source = Tool.shiftByte(data,12);
		    o.setDevice(this);
		    dataManager.addData(EIObject.class.getField(page).getInt(null),o);
		}catch(Exception ex)
		{
		    System.err.println("error page no("+Integer.toHexString(uid).toUpperCase() + "): " + cfgPages[i][0] + "" + cfgPages[i][1]);
		}
	    }
	}
    }
    
    public synchronized HashMap getControllerPagesData(int[][] cfgPages) throws AgentException, EIException
    {
    	EIObject o = null;
    	HashMap pages = new HashMap();
    	for(int i = 0; i < cfgPages.length; i++)
    	{
    		String page   = "PAGE"          + cfgPages[i][0] + "" + cfgPages[i][1];
    		String pageclass ="jalterix.data.PAGE" + cfgPages[i][0] + "" + cfgPages[i][1];
    		int    size   = cfgPages[i][2];
    		byte[] data   = new byte[size + 12];
    		// Key is major*10+minor, e.g. {2,4} gives 24.
    		Integer key = new Integer(cfgPages[i][0]*10 + cfgPages[i][1]);
    		
    		// Only the reflection exceptions are caught per page; AgentException or EIException
    		// from the generic read ends the whole loop.
    		try
    		{
    			if(cfgPages[i][0] == 2 && cfgPages[i][1] == 4)
	    		{
    				try
    				{
    					byte[] inBlock = new byte[4];
    					inBlock[0] = 0;
    					Tool.setValue(inBlock,0,1,3);
    					getControllerConfiguration(cfgPages[i][0],cfgPages[i][1], inBlock, data);
    					PAGE24 p24 = new PAGE24(Tool.shiftByte(data,12),this);
    					pages.put(key, p24);
    				}catch(Exception ex){ex.printStackTrace();}
	    		}
	    		else
	    		{
	    			getControllerConfiguration(cfgPages[i][0],cfgPages[i][1], data);    		    
	    			Class cl = this.getClass().getClassLoader().loadClass(pageclass);
	    			o = (EIObject)cl.newInstance();
	    			o.source = Tool.shiftByte(data,12);
	    			o.setDevice(this);
	    			pages.put(key, o);
	    			
	    			// The two-pass PAGE21 result goes into dataManager under key 3, not into the
	    			// returned map; the map keeps the generic page object.
	    			if(CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 1){
	    				int c = 0;
	    				try
	    				{
	    					for( ; c < 2; c++)
	    					{
	    						byte[] inBlock = new byte[4];
	    						inBlock[0] = (byte)c;
	    						getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], inBlock, data);
	    						if(c==0)
	    						{
	    							PAGE21 p21=new PAGE21(Tool.shiftByte(data,12),this);
	    							dataManager.addData(3,p21);
	    						}
	    						else
	    						{
	    							PAGE21 p21=(PAGE21)dataManager.getEIObject(3);
	    							p21.setSource2(Tool.shiftByte(data,12));
	    							dataManager.addData(3,p21);
	    						}
	    					}
	    				}
	    				catch(Exception ex)
	    				{
	    					// Only a failure on the first read is printed; a second-read failure
	    					// leaves the first-pass PAGE21 in place.
	    					if(c==0)
	    						ex.printStackTrace();
	    				}
	    			}
	    		}
    		}catch (ClassNotFoundException e) {
    			e.printStackTrace();
    		} catch (InstantiationException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		} 
    	}
    	return pages;
    }
    
    public synchronized void initAllChannels() throws AgentException, EIException
    {
	// Protocol minor version is 2, 3 with 3.48 firmware, and 4 with the new IP structure, which
	// wins over 3.48.
	int verMaj = 0;
	int verMin = 2;
	if(support348FW){verMin=3;}
        if(supportNewIPStruc()){verMin = 4;}
	
	PAGE00 p00 = getPage00();
	// get channel information
	int tolCount = p00.getIntValue("totalchannelcount");
	int hostCount = p00.getIntValue("hostchannelcount");
	int driveCount = p00.getIntValue("drivechannelcount");
	ArrayList channels = new ArrayList();
	byte data[] = new byte[292];
	byte[][] ResultEICmds;
	byte[][] EICmds;
        Channel chl,rchl;

        boolean supportISCSI = false;
        // In batch mode, one command per channel is sent together, and result i belongs to channel
        // i. A failed status skips that channel only.
        if(isSupportBatchEICmd())
        {
            EICmds = new byte[hostCount][];
            for(int i=0;i<EICmds.length;i++)
            {
                EICmds[i] = cmd.getChannelData(i, 2, verMaj, verMin);
            }
            ResultEICmds = executeBatchEICmd(EICmds);
            for(int i=0;i<hostCount;i++)	
            {
                try
                {
                    chkStatus(ResultEICmds[i]);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(ResultEICmds[i],8),this);		
                if(chl.getChannelType() == Channel.Network){
    		        // Only network host channels whose mode has bit 0 set and bit 9 clear are
    		        // kept. Keeping one sets supportISCSI, which the all-channel pass checks, so
    		        // the host pass must run first.
    		        if ((chl.getChannelMode() & 0x201) != 1) continue;
    		        channels.add(chl);
    		        supportISCSI = true;
                }	    
            }
        }
        else
        {
            for(int i=0;i<hostCount;i++)	
            {		
                try
                {
                    getChannelData(i, 2, verMaj, verMin, data);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(data,8),this);		
                if(chl.getChannelType() == Channel.Network){
                    if ((chl.getChannelMode() & 0x201) != 1) continue;
                    channels.add(chl);
                    supportISCSI = true;
                }
            }
        }
        
        if(isSupportBatchEICmd())
        {
            EICmds = new byte[driveCount][];
            for(int i=0;i<EICmds.length;i++)
            {
                EICmds[i] = cmd.getChannelData(i, 1, verMaj, verMin);
            }
            ResultEICmds = executeBatchEICmd(EICmds);
            for(int i=0;i<driveCount;i++)	
            {
                try
                {
                    chkStatus(ResultEICmds[i]);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(ResultEICmds[i],8),this);
                if(chl.isDrive())
                {	    
                    channels.add(chl);
                }
            }
        }
        else
        {
            for(int i=0;i<driveCount;i++)	
            {		
                try
                {
                    getChannelData(i, 1, verMaj, verMin, data);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(data,8),this);
                if(chl.isDrive())
                {	    
                    channels.add(chl);
                }
            }
        }
	
        if(isSupportBatchEICmd())
        {
            EICmds = new byte[tolCount][];
            for(int i=0;i<EICmds.length;i++)
            {
                EICmds[i] = cmd.getChannelData(i, 0, verMaj, verMin);
            }
            ResultEICmds = executeBatchEICmd(EICmds);
            for(int i=0;i<tolCount;i++)	
            {
                try
                {
                    chkStatus(ResultEICmds[i]);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(ResultEICmds[i],8),this);
                int ipType  = -1;
                int V6IpType= -1;
            	if(supportNewIPStruc())
            	{
            		ipType = chl.getV6ChannelType()[0];
            		V6IpType= chl.getV6ChannelType()[1];
            	}
            	else
            		ipType = chl.getLANType();
            	// merge the IP entries reported by the other controller
            	if(supportISCSI && supportNewIPStruc()&& isRedundantEnabled() && ((ipType>0 && ipType<=3)||(V6IpType>0 && V6IpType<=3)) && chl.getLogicalChannelNumber() != 0xFF)
            	{
                    try
                    {
	                getChannelData(i, 0, verMaj, verMin, data, (byte)2);
	                rchl = new Channel(Tool.shiftByte(data,8),this);
	                // synchronize
	                if (chl.getAL() == 0||chl.getAO() == 0)
	                {
	                    // With no local address block, the peer's block is copied to the peer's
	                    // own offset, and its length and offset are written into the 2-byte fields
	                    // at 48 and 50.
	                    Tool.setValue(chl.source, Tool.getByte(rchl.source,rchl.getAO(),rchl.getAL()),rchl.getAO(),rchl.getAL());
	                    Tool.setValue(chl.source, rchl.getAL(), 48, 2);
	                    Tool.setValue(chl.source, rchl.getAO(), 50, 2);
	                }
	                else
	                {
	                    // The peer's address block is appended right after the local one, and the
	                    // length field at offset 48 becomes the sum. For example, local offset 60
	                    // and length 20 with a peer length of 16 puts the peer bytes at 80..95 and
	                    // sets the length to 36.
	                    Tool.setValue(chl.source, Tool.getByte(rchl.source,rchl.getAO(),rchl.getAL()),chl.getAO() + chl.getAL(),rchl.getAL());
	                    Tool.setValue(chl.source, chl.getAL() + rchl.getAL(), 48, 2);
	                }
	                // Rebuilding the Channel makes its parsed fields reflect the merged source
	                // bytes.
	                chl = new Channel(chl.source, this);
                    }catch(EIException ee){}
				} 
		        // Channels that are drive mode or drive RCC are dropped here unless they are
		        // network channels not in host mode.
		        if((chl.getDriveHostMode() == Channel.DRIVE 
			        || chl.getChannelType() == Channel.DrvRCC) 
			    && (chl.getDriveHostMode() == Channel.HOST 
			        || chl.getChannelType() != Channel.Network))
		        {
		                continue;
		        }
		        channels.add(chl);
            }
        }
        else
        {
            for(int i=0;i<tolCount;i++)	
            {		
                try
                {
                    getChannelData(i, 0, verMaj, verMin, data);
                }catch(EIException e){continue;}
                chl = new Channel(Tool.shiftByte(data,8),this);
                int ipType  = -1;
                int V6IpType= -1;
            	if(supportNewIPStruc())
            	{
            		ipType = chl.getV6ChannelType()[0];
            		V6IpType= chl.getV6ChannelType()[1];
            	}
            	else
            		ipType = chl.getLANType();
            	// merge the IP entries reported by the other controller
            	if(supportISCSI && supportNewIPStruc()&& isRedundantEnabled() && ((ipType>0 && ipType<=3)||(V6IpType>0 && V6IpType<=3)) && chl.getLogicalChannelNumber() != 0xFF)
            	{
                    try
                    {
                        getChannelData(i, 0, verMaj, verMin, data, (byte)2);
                        rchl = new Channel(Tool.shiftByte(data,8),this);
                        // synchronize
                        if (chl.getAL() == 0||chl.getAO() == 0)
                        {
                            Tool.setValue(chl.source, Tool.getByte(rchl.source,rchl.getAO(),rchl.getAL()),rchl.getAO(),rchl.getAL());
                            Tool.setValue(chl.source, rchl.getAL(), 48, 2);
                            Tool.setValue(chl.source, rchl.getAO(), 50, 2);
                        }
                        else
                        {
                            Tool.setValue(chl.source, Tool.getByte(rchl.source,rchl.getAO(),rchl.getAL()),chl.getAO() + chl.getAL(),rchl.getAL());
                            Tool.setValue(chl.source, chl.getAL() + rchl.getAL(), 48, 2);
                        }
                        chl = new Channel(chl.source, this);
                    }catch(EIException ee){}
                } 
		        if((chl.getDriveHostMode() == Channel.DRIVE 
			        || chl.getChannelType() == Channel.DrvRCC) 
			    && (chl.getDriveHostMode() == Channel.HOST 
			        || chl.getChannelType() != Channel.Network))
		        {
		        	continue;
		        }
		        channels.add(chl);
            }
        }
        
	// Identifiers and peer data are set up only after the full list is stored under key 10.
	dataManager.addData(10, channels);
	Iterator chlIter = dataManager.getEIObjects(10).iterator();
	while(chlIter.hasNext())
	{
	    Channel chl1=(Channel)chlIter.next();
	    chl1.initChannelIdentifier();
		updateChannelGemini(chl1);
	}	
    }
    
    /**Updates the specified channel geminiChannel info*/
    public boolean updateChannelGemini(Channel chl)
    {
    	int verMaj = 0;
    	int verMin = 2;
    	if(support348FW){verMin=3;}
    	if(supportNewIPStruc()){verMin = 4;}

    	// On a failed read the gemini channel is set to null and false is returned. An existing
    	// gemini object is refilled in place rather than replaced.
    	if(chl==null) return false;
    	boolean success = true;
    	int phyChlNumber = chl.getPhysicalChannelNumber();
    	byte data[] = new byte[292];
    	Channel chlG = chl.getGeminiChannel();
    	
    	try
    	 {
    		// Network host channels are read as host type (2), all others as type 0, always from
    		// controller 2.
    		if(chl.isNetHost())
        		getChannelData(phyChlNumber, 2, verMaj, verMin, data, (byte)2);
        	else
        		getChannelData(phyChlNumber, 0, verMaj, verMin, data, (byte)2);
        }catch(Exception ex){success =  false;}
        if(success)
        {
        	if(chlG==null)
        	{
        		Channel chln = new Channel(Tool.shiftByte(data,8),this);
        		chlG = chln;
        	}else
        	{
        		chlG.source = Tool.shiftByte(data,8);
        		chlG.initChannelIdentifier();
        	}
        }else
        {
        	chlG = null;
        }
        chl.setGeminiChannel(chlG);    	    	
    	return success;
    }
    
    public byte[][] getHostChlIpAddress(){
        // Returns null unless iSCSI with 3.71 firmware. Otherwise it returns every 4-byte IPv4
        // address, then every 16-byte IPv6 address, channel by channel, or an empty array.
        if(isISCSI() && support371FW){
            Channel[] lans = getNetworkChannel();
        	ArrayList tmp = new ArrayList();
        	int idx = 0;
	        for(int i=0;i<lans.length;i++)
	    	{
	            // Management ports are never included.
	            if(lans[i].isManagementPort()) continue;
	            ArrayList mechList = new ArrayList();
	            
	            byte[] dynamicIPEntry = null;
	            byte[] staticIPEntry = null;
	            int iptype = 0;
	            int v6iptype = 0;
	            
	            int[] type = lans[i].getV6ChannelType();
	            byte[][] IPEntry = lans[i].getV6IPEntry(mechList);
	            
	            iptype = type[0];
	            v6iptype = type[1];
	            dynamicIPEntry = IPEntry[0];
	            staticIPEntry = IPEntry[1];
	            
	            try
	            {
	                // The dynamic entry is used when its type is above 0 and it exists, otherwise
	                // the static one.
	                byte[][] ipAddr = lans[i].getIPAddressByte(iptype>0 && dynamicIPEntry!=null?dynamicIPEntry : staticIPEntry,0);
	                byte[][] ipAddrV6 = lans[i].getIPAddressByte(v6iptype>0 && dynamicIPEntry!=null?dynamicIPEntry : staticIPEntry,0);
	                if(ipAddr!=null)
	                {
	                    for(int j=0;j<ipAddr.length;j++)
	                    {
	                        if(ipAddr[j].length==4)
	                        {
	                            tmp.add(idx, ipAddr[j]);
	                            idx++;
	                        }	                    	
	                    }
	                }
	                if(ipAddrV6!=null)
	                {
	                    for(int j=0;j<ipAddrV6.length;j++)
	                    {
	                        if(ipAddrV6[j].length==16)
	                        {
	                            tmp.add(idx, ipAddrV6[j]);
	                            idx++;
	                        }	                    	
	                    }
	                }                
	            }catch(Exception ex){ex.printStackTrace();}
	    	}
	        byte[][] ret = new byte[tmp.size()][];
	        for(int i=0;i<ret.length;i++)
	        {
	            ret[i] = (byte[])tmp.get(i);
	        }
	        return ret;
    	}
    	return null;
    }
    
    public class SlotInfor
    {
        public int chl, id;
        public SlotInfor(int chl, int id)
        {
            this.chl=chl;
            this.id=id;
        }
    }
    
    /**
     * Rebuilds the main enclosure vector from scratch. Its layout is "0", "0", unit id string,
     * slots, enclosure id, then one descriptor string per Service LED. All other SES or I2C units
     * become JBOD vectors with the layout channel, device id, unit id string, all slots, unit
     * enclosureID, LED descriptors.
     */
    public void setJBODAndEnclosure()
    {
	ArrayList JBODs = new ArrayList();
	int i2cTotal = 0;
	int sesTotal = 0;
	enclosure.clear();
	HashMap DCs=new HashMap();
	HashMap DRCs=new HashMap();
	ArrayList chls = dataManager.getEIObjects(10);
	Iterator chlIter= chls.iterator();
	while(chlIter.hasNext())
	{
	    Channel ch=(Channel)chlIter.next();
	    if(ch.isDrive()) DCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
	    if(ch.isDriveRCC()) DRCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
	}
	Set<SAFTEUnit> units = SAFTEDevices.keySet();
	Iterator<SAFTEUnit> countIter= units.iterator();
	while(countIter.hasNext())
	{
	    SAFTEUnit unit = countIter.next();
	    if(unit.typeCode == 3)
	    {
		i2cTotal++;
	    }
	    else if(unit.typeCode == 4)
	    {
		if(unit.logicalUnitIDString!=null && unit.logicalUnitIDString.length()>0)
		{
		    sesTotal++;
		}
	    }	    
	}
	Iterator<SAFTEUnit> unitIter= units.iterator();
	while(unitIter.hasNext())
	{
	    int serviceledlu = -1;
	    SAFTEUnit unit = unitIter.next();
	    if(unit.typeCode == 2 && unit.I2CIndex == 0) //Service LED
	    {
		CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
		// The device list is copied and iterated as a snapshot.
		devices.addAll((CopyOnWriteArrayList)(SAFTEDevices.get(unit)));
		ArrayList slots = new ArrayList();
		Iterator<SAFTEDevice> devIter= devices.iterator();
		while(devIter.hasNext())
		{
		    SAFTEDevice dev = devIter.next();
		    if(dev.typeCode == 12 && dev.deviceString.indexOf("Service LED")>=0)
		    {
			serviceledlu = dev.descriptor;
		    }
		}
	    }
	    // The main enclosure is the I2C unit with index 0. Only when there are no I2C units is the
	    // SES unit with index 0 and a non-empty id used instead.
	    if((unit.typeCode == 3 && unit.I2CIndex == 0)
	       ||(i2cTotal == 0 && unit.typeCode == 4 && unit.logicalUnitIDString!=null && unit.logicalUnitIDString.length()>0 && unit.SESIndex==0))
	    {
		enclosure.add("0");        //channel
		enclosure.add("0");        //id
		enclosure.add(unit.logicalUnitIDString.trim());
		
		CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
		devices.addAll((CopyOnWriteArrayList)(SAFTEDevices.get(unit)));
		ArrayList slots = new ArrayList();
		// enclosure id derived from the first slot's device id
		int enclosureId = -1;
		Iterator<SAFTEDevice> devIter= devices.iterator();
		while(devIter.hasNext())
		{
		    SAFTEDevice dev = devIter.next();
		    if(dev instanceof Slot)
		    {
			Slot s = (Slot)dev;
			if (enclosureId == -1)
				enclosureId = s.deviceID/16;
			// keep only slots on drive or drive RCC channels
			if (DCs.get(new Integer(s.channelNum)) == null
					&& DRCs.get(new Integer(s.channelNum)) == null) continue; 
			slots.add(s);
		    }
		}
		enclosure.add(slots);
		enclosure.add(new Integer(enclosureId));
		Iterator<SAFTEDevice> ledIter= devices.iterator();
		while(ledIter.hasNext())
		{
		    SAFTEDevice dev = ledIter.next();
		    if(dev.typeCode == 12 && dev.deviceString.indexOf("Service LED")>=0)
		    {
			if(serviceledlu == -1)
			{
			    enclosure.add(new String(Integer.toString(dev.descriptor)));
			}
			else
			{
			    enclosure.add(new String(Integer.toString(serviceledlu)));
			}
		    }
		}
		// backplaneSN changes only when a main enclosure is found.
		backplaneSN = unit.SN;
	    }
	    else if((unit.typeCode == 4 && unit.logicalUnitIDString!=null && unit.logicalUnitIDString.length()>0) ||
		    (unit.typeCode == 3 && unit.I2CIndex>0))
	    {
		Vector v = new Vector();
		v.add(new Integer(unit.channelNum));
		v.add(new Integer(unit.deviceID));
		v.add(unit.logicalUnitIDString.trim());
		CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
		devices.addAll((CopyOnWriteArrayList)(SAFTEDevices.get(unit)));
		ArrayList slots = new ArrayList();
		Iterator<SAFTEDevice> devIter= devices.iterator();
		while(devIter.hasNext())
		{
		    SAFTEDevice dev = devIter.next();
		    if(dev instanceof Slot)
		    {
			Slot s = (Slot)dev;
			slots.add(s);
		    }
		}
		v.add(slots);
		v.add(new Integer(unit.enclosureID));
		Iterator<SAFTEDevice> ledIter= devices.iterator();
		while(ledIter.hasNext())
		{
		    SAFTEDevice dev = ledIter.next();
		    if(dev.typeCode == 12 && dev.deviceString.indexOf("Service LED")>=0)
		    {
			v.add(new String(Integer.toString(dev.descriptor)));
		    }
		}
		JBODs.add(v);
	    }	    
	}
	dataManager.addData(DataManager.JBOD, JBODs);
    }
    /**
     * Counts JBODs only; the main enclosure is not in this list.
     */
    public int getJBODCount()
    {
	return dataManager.getEIObjects(DataManager.JBOD).size();
    }
    /**
     * Returns the enclosure id of the first JBOD holding a slot with the disk's physical channel
     * and SCSI id, or -1. Disks in the main enclosure always give -1.
     */
    public int getJBODIdByDisk(Disk disk)
    {
    	ArrayList jbods=dataManager.getEIObjects(DataManager.JBOD);
    	ArrayList t = null;
    	int encId = -1;
    	for(int i=0;i<jbods.size();i++)
    	{
    		t = (ArrayList)((Vector)jbods.get(i)).get(3);//index 3 holds the slots
    		for(int j=0;j<t.size();j++)
    		{
    			if(((Slot)t.get(j)).channelNum == disk.getPhysicalChannelNumber() && 
    					((Slot)t.get(j)).deviceID == disk.getScsiID())
    			{
    				//entries: channel, id, unit id string, slots, enclosure id
    				encId = (Integer)((Vector)jbods.get(i)).get(4);
    				return encId;
    			}
    		}
    	}
    	return encId;
    }
}
