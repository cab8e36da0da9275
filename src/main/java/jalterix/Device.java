package jalterix;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.data.AgentConfig;
import jalterix.data.DataManager;
import jalterix.data.LdOpSetting;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import jalterix.message.SystemFunction;
import jalterix.view.model.ParseDef;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import tool.CaseInsensitiveProperties;
import tool.Tool;
import tool.UnicodeProperties;

/**
 * Cloning is shallow, so a clone shares the agent, the data manager, the maps and the date format
 * with the original.
 */
public class Device implements Cloneable
{

	public class SlotInfor
	{
		public int chl;
		public int id;
		public SlotInfor(int chl, int id)
		{
			this.chl = chl;
			this.id = id;
		}
	};
	
	public class SlotOfEnclosure
	{
		public int enclosureId;
		public int deviceId;
		public int slotNum;
		
		public SlotOfEnclosure(int enclosureId, int deviceId, int slotNum)
		{
			this.enclosureId = enclosureId;
			this.deviceId = deviceId;
			this.slotNum = slotNum;
		}		
	}

	/**
	 * Every constructor except the first creates this agent and logs it in before any command is
	 * sent to the controller.
	 */
	Agent agent; // agent of the device

	CreateEICmd cmd;
	CreateGeneralTargetCmd tcmd;
	CreateDataServiceCmd dcmd;

	public Component creater;
	public static String modelDefinePath = "modelDefines/";

	public static final int BLOCK_SIZE = 9;
	public static final int BLOCK_SIZE_BYTE = 512;

	public String agentVer = "";

	public static final int[][] CFG_PAGES;
	public static final int[][] PageDataValidValueListIndex;
	
	public static final int[][] HostSideValidValueListIndex;
	
	public static final long[][] maxSectionCount;
	
	public int 	  uid; 			// controller UID
	public int 	  deviceID;		// controller device ID
	public String modelName;
	public String name;

	public int path; // device path

	public int type; // device type

	/**
	 * The row and column arrays and rotate_angel are sized for this tab count. rotate_angel is
	 * sized once, when the object is built, so changing numOfTab later does not resize it.
	 */
	public int numOfTab = 3; // number of tab OF GUI
	public int numOfRow[] = { 4, 4, 4 }; // number of row of each tab in GUI
	public int numOfCol[] = { 4, 4, 4 }; // number of column of each tab in GUI

	public ParseDef[] modelDef; // model define sets
	public int rotate_angel[] = new int[numOfTab]; // rotate angel for each tab

	public ConcurrentHashMap SAFTEDevices = new ConcurrentHashMap(new HashMap());
	public DataManager dataManager = new DataManager();
	public SystemFunction systemFunction = new SystemFunction(this);

	public static String codeBase;
	
	private boolean supportDateTime = false;

	String eiSpecVer = "";
	
	public boolean support347FW = false;
	public boolean support348FW = false;
	public boolean support349FW = false;
	public boolean support351FW = false; 
	public boolean support361FW = false;
	public boolean support371FW = false;
	public boolean support373FW = false;
	public boolean support377FW = false;
	public boolean support381FW = false;
	public boolean support383FW = false;
	public boolean support383Q1FW = false;
	public boolean support383Q3FW = false;
	public boolean supportFruId = true;

	public boolean supportSnapshot = false;

	public boolean assignByControllerSlot = false;
	
	public boolean supportMediaExtentAccess = false;
	public boolean supportIscsiIQN = true;
	public int objInterfaceIdCode = -1;
	public int objInterfaceIdCode_mediaExtentAccess = -1;
	
	public static long BASETIME;

	public static Properties setsDef; // for setting file
	private static UnicodeProperties specDef; // for limitation
	public static CaseInsensitiveProperties boardIdDef;
	static UnicodeProperties fwDef;
	static UnicodeProperties EIDef;

	// Configuration setting
	public LdOpSetting chkLdOp = null;

	public int CFG_TYPE_AGENT = 1;
	public int CFG_TYPE_EMAIL = 2;
	public int CFG_TYPE_SNTP = 3;
	public int CFG_TYPE_MSNNOTIFY = 4;

	protected byte[] issuerecvData = null;

	Properties sntpCfg = new Properties();

	public Vector enclosure = new Vector();
	public SlotInfor[][][] idMap = null;
	SlotOfEnclosure[][][] slotOfEnclosureMap = null;
	public int driveCount = 0;
	
	public String backplaneSN = "";

	/**
	 * Until initDateFmt succeeds, this formats in the JVM's default time zone rather than the
	 * controller's.
	 */
	public SimpleDateFormat DATE_FMT = new SimpleDateFormat(
			"EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	public int powerSavingGlobalIdleTimeIndex = 0;
	public int powerSavingGlobalSleepTimeIndex = 0;
	public int powerSavingGlobalIdleIdentifier = -1;
	public int powerSavingGlobalSleepIdentifier = -1;
	

	public boolean isTestSupportNewFilter= false;
	public boolean isSupportNewFilter = false;

	private int numOfiLun = 1;
	
	
	public AgentConfig agentConfig = new AgentConfig();
	
	public int redundantSerialNumber = -1;
	
	public boolean isControllerShutdown = false;

	public int dummyKeyType = 0;
	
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
	
	private int scaleOut = -1;
	private int scaleOutExpireDay = 0;
	
	private int maxJBODCountSupport = 1;
	private int maxJBODCount = -1;
	private int maxJBODExpireDay = 0;
	
	private int maxVCPairCountPerPool = -1; // limit of VC pairs per pool
	private int maxVMPairCountPerPool = -1; // limit of VM pairs per pool
	private int maxSnapshotCountPerPool = -1; // limit of snapshots per pool

	private int maxRemoteSyncCountPerPool = -1; // limit of remote synchronous replicas per pool
	private int maxRemoteAsyncCountPerPool = -1; // limit of remote asynchronous replicas per pool
	
	// 每个Volume可创建的VC Pair个数
	private int maxVCPairCountPerVolume = -1;
	
	// 每个Volume可创建的VM Pair个数
	private int maxVMPairCountPerVolume = -1;
	
	// 每个Volume可创建的Snapshot个数
	private int maxSnapshotCountPerVolume = -1;
	
	// 每个Volume可创建的远程同步Pair个数
	private int maxRemoteSyncCountPerVolume = -1;
	
	// 每个Volume可创建的远程异步Pair个数
	private int maxRemoteAsyncCountPerVolume = -1;


	/**
	 * This constructor only stores its arguments. It does not log in and does not create the
	 * command builders, so cmd, tcmd and dcmd stay null.
	 */
	public Device(int uid, int deviceID, Agent agent)
	{
		this.uid = uid;
		this.deviceID = deviceID;
		this.agent = agent;
	}

	public Device(Component creater, String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl)
	throws AgentException, EIException, IOException
	{
		
		agent = new Agent(ip, port, clientType, ssl, this);
		agent.login();

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = creater;
		
		checkSupportBatchEICmd();
		initProperties();
		
		initPage00();
		
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );

		initDateFmt();
		
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			// Only statuses 0x15C and 357 from the slot reassignment are tolerated. Any other
			// status aborts construction, even though the agent is already logged in.
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}
	}
	
	public Device(Component creater, String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl, boolean simple)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this, simple);
		agent.login();

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = creater;
		
		checkSupportBatchEICmd();
		initProperties();
		
		initPage00();
		
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );

		initDateFmt();
		
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}
	}
	
	
	public Device(Component creater, String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl, boolean ses, boolean notify, boolean retryLock, String password)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this, ses, notify, retryLock, password);
		agent.login();

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;
		this.creater = creater;

		checkSupportBatchEICmd();
		initProperties();
		
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}	

	public Device(String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this);

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;
		agent.login();
		
		checkSupportBatchEICmd();
		initProperties();
		
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();
		
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}
	
	public Device(String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl, boolean ses, boolean notify)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this, ses, notify);

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;
		agent.login();

		checkSupportBatchEICmd();
		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();

		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}

	public Device(String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl, String password)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this, false, true, true, password);

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;

		agent.login();

		checkSupportBatchEICmd();
		initProperties();
		
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}
	
	public Device(String ip, int port, int uid, int deviceID,
			byte clientType, boolean ssl, boolean simple)
	throws AgentException,EIException, IOException
	{
		
		agent = new Agent(ip, port, clientType, ssl, this, simple);

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		this.uid = uid;
		this.deviceID = deviceID;

		agent.login();

		checkSupportBatchEICmd();
		initProperties();
		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();
		
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}

	public Device(Component creater, String ip, int port,
			byte clientType, boolean ssl)
	throws AgentException, EIException, IOException
	{
		agent = new Agent(ip, port, clientType, ssl, this);
		agent.login();
		
		agentVer = agent.getVersion();
		
		agent.getAllComm();

		cmd = new CreateEICmd();
		tcmd = new CreateGeneralTargetCmd();
		dcmd = new CreateDataServiceCmd();

		// This relies on getAllComm having filled agent.devices. An empty list throws here, and
		// the controller found first supplies uid and deviceID.
		this.uid = ((Device)agent.devices.get(0)).uid;
		this.deviceID = ((Device)agent.devices.get(0)).deviceID;
		this.creater = creater;

		checkSupportBatchEICmd();
		initProperties();

		initPage00();
		eiSpecVer = getEISpecVersion();
		chkEIVersion( eiSpecVer );
		
		initDateFmt();
		
		try
		{
			if(!getAgent().inband)
				initReassignControllerSlot();
		}
		catch(AgentException ae)
		{
			if( ae.status != 0x15C && ae.status != 357)
				throw ae;
		}

	}

	/**
	 * The class implements Cloneable, so the null branch is reached only if that is removed.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
	
	/**
	 * tz counts quarter hours east of GMT. For example, -22 gives "-05:30" and 34 gives "+08:30".
	 * Hours of 10 or more are not padded.
	 */
	public String getTimeZoneString(int tz)
	{
		String timeZone = "";
		if (tz < 0)
		{
			timeZone = "-";
			tz *= -1;
		}
		else
			timeZone = "+";
		
		timeZone += ((tz/4 < 10) ? "0" : "") + Integer.toString(tz/4) + ":" + (((tz%4) == 0) ? "00" : Integer.toString((tz%4)*15));
		return timeZone;
	}
	
	public void initDateFmt()
	{
		try
		{
			// Element 1 of the controller time vector holds the zone in the quarter-hour units
			// that getTimeZoneString expects. On any failure the formatter keeps its previous
			// zone.
			Vector time = getTime();
			int zone = (Integer)time.get(1);
			
			TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT" + getTimeZoneString(zone));
			DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The definitions are static and shared, and every full constructor reloads them. fwDef, EIDef
	 * and specDef are cleared first. setsDef and boardIdDef are not cleared, so repeated loads
	 * merge into them. Each file's failure is only printed, and loading continues with the next
	 * file.
	 */
	public static void initProperties()
	{
		try
		{
			boolean found = false;
			String setsFile = "default.sets";
			
			// Search order is the working directory, then one level up, then two levels up. The
			// first match wins, and the classpath resource is used only when none exists.
			if(new File(modelDefinePath + setsFile).exists())
			{
				setsFile = modelDefinePath + setsFile;
				found = true;
			}
			else if(new File("../" + modelDefinePath + setsFile).exists())
			{
				setsFile = "../" + modelDefinePath + setsFile;
				found = true;
			}
			else if(new File("../../" + modelDefinePath + setsFile).exists())
			{
				setsFile = "../../" + modelDefinePath + setsFile;
				found = true;
			}

			if( found )
			{
				setsDef.load(new FileInputStream(setsFile));
			}
			else
				setsDef.load(Device.class.getResourceAsStream(modelDefinePath + "default.sets"));

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
			boolean found = false;
			String boardIdFile = "boardId.sets";
			
			if(new File(modelDefinePath + boardIdFile).exists())
			{
				boardIdFile = modelDefinePath + boardIdFile;
				found = true;
			}
			else if(new File("../" + modelDefinePath + boardIdFile).exists())
			{
				boardIdFile = "../" + modelDefinePath + boardIdFile;
				found = true;
			}
			else if(new File("../../" + modelDefinePath + boardIdFile).exists())
			{
				boardIdFile = "../../" + modelDefinePath + boardIdFile;
				found = true;
			}

			if( found )
			{
				boardIdDef.load(new FileInputStream(boardIdFile));
			}
			else
				boardIdDef.load(Device.class.getResourceAsStream(modelDefinePath + "boardId.sets"));

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		try{
			fwDef.clear();
			fwDef.load( Device.class.getResourceAsStream("firmware.support.def"), "UTF-16");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		try{
			EIDef.clear();
			EIDef.load( Device.class.getResourceAsStream("EI.support.def"), "UTF-16");
		}catch (Exception ex){
			ex.printStackTrace();
		}
		
		InputStream in = null;
		String spec = "limitSpc.ini";
		
		// limitSpc.ini in the working directory takes precedence over the classpath copy.
		try
		{
			in = new FileInputStream(spec);
		}
		catch (Exception e)
		{
			in = Device.class.getResourceAsStream(spec);
		}

		try
		{
			specDef.clear();
			specDef.load(in, "UTF-16");
			in.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
	

	/**
	 * A method to read all available contents from the InputStream into a byte array.
	 * @param in is the InputStream want to read.
	 * @param b is the byte array want to dump into.
	 */
	public static void read2Buffer(InputStream in, byte[] b)
	{
		try
		{
			// The total to read is fixed by available() at the start, so b must hold at least that
			// many bytes. Reading stops once that many have arrived or read returns 0 or -1. Each
			// partial read is followed by a 100 ms pause.
			int offset = 0;
			int length = in.available();
			do
			{
				int readlen = in.read(b, offset, length);
				if (readlen == 0 || readlen == -1)
					break;
				offset += readlen;
				length -= readlen;
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{
					Tool.printDebugMsg("", e);
				}
			}
			while(true);
		}
		catch (IOException e)
		{
			Tool.printDebugMsg("Reading InputStream error!");
			// Any read error terminates the whole JVM.
			System.exit(-1);
		}
	}

	/**
	 * A method to get the device model define by board ID define.
	 */
	public static String getModelDefByBoardID(String propName)
	{
		// Missing keys yield the literal "not-defined", never null.
		return boardIdDef.getProperty(propName, "not-defined");
	}

	/**
	 * A method to get sets define.
	 */
	public static String getSets(String propName)
	{
		return setsDef.getProperty(propName, "not-defined");
	}

	public synchronized void listAllFiles(String path, String prefix,
			int rec_level)
	{
		try
		{
			String[][] files = agent.getFileList(deviceID,path);

			for (int i = 0; i < files.length; i++)
			{
				// Each entry must be {type, name}. One malformed entry stops the listing of the
				// current directory and its remaining entries.
				if (files[i].length != 2)
				{
					System.out.println("file length only " + files[i].length);
					return;
				}
				// A type starting with "D" marks a directory. rec_level bounds the recursion
				// depth, and the indent prefix doubles at each level.
				boolean isDir = files[i][0].startsWith("D");
				String filename = files[i][1];

				System.out.println(prefix + filename);
				if (isDir && rec_level > 0)
					listAllFiles(filename, prefix + prefix, rec_level - 1);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Set snmp community
	 * @param com the community string, at most 20 characters are written
	 * @return true if the configuration was written
	 */
	public synchronized boolean setSNMPCfg(String com)
	{
		// Nothing is written while the controller is shut down, and the call reports false.
		if(isControllerShutdown)
			return false;
		
		try
		{
			// The 640 bytes form five 128-byte records. The community occupies the last record
			// starting at offset 512, and the zero fill leaves it NUL-terminated when it is
			// shorter than 20 characters.
			byte[] out = new byte[128 * 5];
			
			for( int i = 0 ; i < out.length ; i++ )
			{
				out[i] = (byte)0x00;
			}
			
			for( int i = 0 ; i < Math.min(20,com.length()) ; i++)
				out[i + 128*4] = (byte)com.charAt(i);
		
			agent.writeFileExt2( "/snmpmib2.cfg", out, 0, 1, deviceID);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}


		return true;
	}

	/**
	 * Set the SNTP configuration file and send the reload SNTP configure request
	 * @param ip the SNTP servers
	 * @param pollTime the poll time, -1 to leave it out
	 * @return true if the configuration was written
	 */
	public synchronized boolean setSNTPCfg(String[] ip, int pollTime)
	{
		if(isControllerShutdown)
			return false;
		
		try
		{

			// This produces "Server=a,b\nPollTime=n". An empty array gives "Server=\n", and
			// pollTime -1 omits the second line.
			String out = "Server=";
			for (int i = 0; i < ip.length; i++)
			{
				if (i != 0)
					out += ",";

				out += ip[i];
			}

			out += "\n";

			if (pollTime != -1)
			{
				out += "PollTime=";
				out += pollTime;
			}

			agent.writeFileExt("/cfg/sntp.cfg", out, 0, 1, deviceID);

			// send reload SNTP configure request
			agent.miscRequest(0x03, deviceID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Write the given string to a test file on the device in 4-byte chunks,
	 * read it back and print the comparison.
	 * @param test is the string want to write and read back.
	 */	
	public synchronized void readWriteTest(String test)
	{
		byte[] toTest = test.getBytes();
		byte[] out = new byte[4];

		for(int i = 0 ; i < toTest.length ; i++)
		{
			// out is reused between chunks, so a final chunk shorter than 4 still carries the
			// previous chunk's trailing bytes.
			out[i%4] = toTest[i];

			if( i%4 == 3 || i == toTest.length-1)
			{
				try
				{
					Tool.printHexBytes(out, "WriteOut <" + i + ">");
					// The first chunk goes to offset 0 with flag 1, as the other writers use.
					// Later chunks pass their start offset i-3 with flag 0.
					if( i == 3)
						agent.writeFileExt2( "/test.txt", out, 0, 1, deviceID);
					else
						agent.writeFileExt2( "/test.txt", out, i-3, 0, deviceID);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		ArrayList<byte[]> get = new ArrayList<byte[]>();
		byte[] retrive = new byte[toTest.length];

		for(int i = 0 ; i < toTest.length ; i++)
		{
			if( i%4 == 3 || i == toTest.length-1)
			{
		
				try
				{
					byte[] chunck = agent.readFileExt2( 0x10, "/test.txt", i-3, 4, deviceID );
					Tool.printHexBytes(chunck, "ReadIn <" + i + ">");
					get.add(chunck);
					
					// The data in a readFileExt2 result starts at index 4, after a 4-byte prefix.
					for(int j = 4 ; j < chunck.length ; j++)
					{
						retrive[i-3 + j-4] = chunck[j];
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}		
		}
		

		String tmp = new String(retrive);
		
		System.out.println("Original String: " + test +
										", Retrieve String: " + tmp );
		System.out.println("Compare Result: " + test.equals(tmp) );
	}

	
	public synchronized void initSNMPConfig()
	{
		if(isControllerShutdown)
			return;
		
		// Only status 0x163 is retried, at most 5 times in total. 0x166 ends quietly, and any
		// other error is printed and ends the loop. If every attempt fails, the stored community
		// is left unchanged.
		int retry = 5;

		while( retry > 0 )
		{
			try
			{
				byte[] out = agent.readFileExt2( 0x28c, "/snmpmib2.cfg", 0, 640, deviceID );
				
				StringBuilder comString = new StringBuilder("");
				
				// community string field, up to 20 bytes
				for( int i = 516 ; i < 536 ; i++ )
				{
					if( out[i] == (byte)0 )
						break;
					
					comString.append( (char)out[i] );
				}
				
				agentConfig.setSNMPCommunity( comString.toString() );
				
				break;
			}
			catch (AgentException ae)
			{
				if( ae.status == 0x163 )
				{
					retry--;
					continue;
				}
				else if (ae.status == 0x166)
					break;
				else
				{
					ae.printStackTrace();
					break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				break;
			}
		} // end of while
	}

}
