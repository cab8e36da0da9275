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
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.data.PAGE52;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.SAS;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.event.Event;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.PAGE00;
import java.util.Set;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume347;
import jalterix.data.LogicalVolume349;
import jalterix.data.IscsiIQN;
import jalterix.data.PeripheralDevice;
import jalterix.data.wwnObject;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.data.PAGE31;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.HostSideValidValueList;
import jalterix.data.ValidValueList;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.dataService.MediaExtentId;
import jalterix.data.LunMap;
import jalterix.data.LunPackage;
import jalterix.data.WWNLabel;
import java.util.LinkedHashMap;
import jalterix.data.ScheduleDescriptor;
import jalterix.message.SetPageData;
import java.net.InetAddress;
import java.net.UnknownHostException;
import jalterix.data.SafteFruId;
import java.util.Arrays;
import jalterix.dataService.dataServiceCode;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;
import jalterix.dataService.SpaceThresholdDes;
import java.io.ByteArrayOutputStream;
import jalterix.dataService.KeyInfo;
import java.util.HashSet;
import java.io.ByteArrayInputStream;
import jalterix.dataService.VirtualVolume_GetStatistics_InputParameters;
import jalterix.dataService.VirtualVolume_GetStatistics_OutputData;
import jalterix.dataService.VirtualVolume_SetStatistics_InputParameters;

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

	public static final int[][] CFG_PAGES = new int[][] { { 0x0, 0x00, 0x60 }

	, { 0x1, 0x08, 0x100 }

	, { 0x1, 0x09, 0x10 }

	, { 0x1, 0x0a, 0x18 }

	, { 0x2, 0x01, 0x18 }

	, { 0x2, 0x04, 0x1c2 }

	, { 0x3, 0x01, 0x18 }

	, { 0x4, 0x01, 0x14 }

	, { 0x5, 0x01, 0x18 }

	, { 0x5, 0x02, 0x40 }

	, { 0x6, 0x01, 0x18 }

	, { 0x6, 0x02, 0x38 }

	, { 0x6, 0x09, 0x400 } };

	public static final int[][] PageDataValidValueListIndex = new int[][] {
			{ 6, 2, 4 }, { 6, 2, 5 }, { 6, 2, 6 }, { 6, 2, 7 }, { 6, 2, 8 } };

	public static final int[][] HostSideValidValueListIndex = new int[][] {
			{ 6, 1, 4 }, { 6, 1, 5 }, { 6, 1, 7 }, { 6, 1, 8 } };

	public static final long[][] maxSectionCount = new long[][] { { 0L, 0L },
			{ 67108864L, 9L }, { 268435456L, 12L }, { 2147483648L, 14L } };
	
	public int 	  uid;
	public int deviceID = 0;		// controller device ID
	public String modelName;
	public String name = null;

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

	public static String codeBase = "";
	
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

	public static long BASETIME = 946684800L;

	public static Properties setsDef = new Properties();

	private static UnicodeProperties specDef = new UnicodeProperties();

	public static CaseInsensitiveProperties boardIdDef = new CaseInsensitiveProperties();

	static UnicodeProperties fwDef = new UnicodeProperties();

	static UnicodeProperties EIDef = new UnicodeProperties();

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
    
    public synchronized void initSNTPConfig() {
    	// Nothing is read once the controller is shut down. The earlier SNTP settings are left as
    	// they are.
    	if (isControllerShutdown)
    		return;
    	// Only status 355 is retried, up to 5 attempts in all. Success or any other failure sets
    	// retry to 0 and ends the loop.
    	int retry = 5;
    	while (retry > 0) {
    		try {
    			sntpCfg.clear();
    			sntpCfg = agent.readFileExt(266, "/cfg/sntp.cfg", 0, 254, deviceID);
    			// The server list and poll time are reset before parsing, so values from an
    			// earlier read do not survive. Poll time stays -1 when the file has no "polltime"
    			// key.
    			agentConfig.clearSNTPIP();
    			agentConfig.setSNTPPollTime(-1);
    			for (Enumeration keys = sntpCfg.keys(); keys.hasMoreElements();) {
    				String currentKey = (String) keys.nextElement();
    				String data = (String) sntpCfg.get(currentKey);
    				if (currentKey.equalsIgnoreCase("server")) {
    					// comma separated list of server addresses
    					StringTokenizer st = new StringTokenizer(data, ",");
    					while (st.hasMoreTokens()) {
    						String curIP = st.nextToken();
    						agentConfig.addSNTPIP(curIP);
    					}
    				} else if (currentKey.equalsIgnoreCase("polltime")) {
    					// A non-numeric value throws here and is caught by the generic handler.
    					// Servers already added are kept.
    					agentConfig.setSNTPPollTime(Integer.parseInt(data));
    				}
    			}
    			retry = 0;
    		} catch (AgentException ae) {
    			// status 355 is retried, 358 ends quietly
    			if (ae.status == 355) {
    				retry--;
    			} else {
    				if (ae.status != 358)
    					ae.printStackTrace();
    				retry = 0;
    			}
    		} catch (Exception ex) {
    			ex.printStackTrace();
    			retry = 0;
    		}
    	}
    }
    
    public void initAgentCfg() {
    	try {
    		sntpCfg.clear();
    		// Reads the same file as initSNTPConfig with a different code and no device ID. No
    		// retry is done, and failures are only printed.
    		sntpCfg = agent.readFileExt(254, "/cfg/sntp.cfg", 0, 254);
    		Tool.printDebugMsg("Size of \"sntp.cfg\" " + sntpCfg.keySet().size());
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    public boolean isFwSupport(String propName, String curFW) {
    	
		boolean fwSupport = true;
		String supportFW = fwDef.getProperty(propName, "not-defined");
		
		if (supportFW == "not-defined") {
			//not defined, limitation not applied
			fwSupport = true;
			return true;
		}
		
		
		// A 6-character entry is also matched on its first 5 characters. When that happens, curFW
		// must have at least 5 characters, or substring throws.
		if (supportFW.length() == 6) {
			// same 5-character prefix counts as supported
			String supportFWtmp =  supportFW.substring(0, 5);
			String curFWtmp =  curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp)) {
				fwSupport = true;
				return true;
			}		
		}
			
			
		// The comparison is lexicographic and ignores case, not numeric. With "+", versions at or
		// above the entry are supported: "3.55A" against "3.61+" differs at '5' < '6', so it is
		// unsupported. An entry with neither suffix leaves the result true.
		if (supportFW.endsWith("+")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = false;
			else if (curFW.compareToIgnoreCase(supportFW) > 0)
				fwSupport = true;
		}
		else if (supportFW.endsWith("-")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = true;
			else if (curFW.compareToIgnoreCase(supportFW) > 0)
				fwSupport = false;
		}		

		return fwSupport;
    }
    
    public boolean isEISupport(String propName, String curFW) {
    	
		boolean EISupport = true;
		String strSupportEI = EIDef.getProperty(propName, "not-defined");
		// An empty version falls back to eiSpecVer, so that value must already be set for the
		// prefix and ordering checks below.
		if (curFW.equals("") || curFW.length() == 0) 
			curFW = eiSpecVer;
		if (strSupportEI == "not-defined") {
			//not defined, limitation not applied
			EISupport = true;
			return true;
		}
		
		// Same rules as isFwSupport: 5-character prefix match first, then "+" or "-" ordering.
		if (strSupportEI.length() == 6) {
			// same 5-character prefix counts as supported
			String supportFWtmp =  strSupportEI.substring(0, 5);
			String curFWtmp =  curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp)) {
				EISupport = true;
				return true;
			}			
		}
		
		if (strSupportEI.endsWith("+")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = false;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = true;
		} 
		else if (strSupportEI.endsWith("-")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = true;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = false;
		}
		
		return EISupport;
    }
    
    /**
     * False when page 110 is missing. Page 52 is consulted only when slot-based assignment is
     * supported, and location assignment applies only if assignment is not by controller role.
     */
    public boolean isAssignByLocation() {
    	boolean rc = false;
    	if (getPage110() != null && 
    			   getPage110().isSupportSlotBasesResourceAssignment()) {
    		if (!getPage52().isAssignByCtlrRole())
    			rc = true;
    	}
    	return rc;
    }
    /**
     * Redundancy is configured (neither 0 nor 255) but its status reads "Inactive".
     */
    public boolean isOperateInSingle() {
    	boolean ret = false;
    	PAGE52 p52 = (PAGE52) dataManager.getEIObject(7);
    	if (p52.getCurrentRedundantConCfg() != 255 && 
    			p52.getCurrentRedundantConCfg() != 0 &&
    				getRedundantStatusString().equalsIgnoreCase("Inactive")) {
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Only configuration values 1 and 2 count as enabled.
     */
    public boolean isRedundantEnabled() {
    	boolean ret = false;
    	PAGE52 p52 = (PAGE52) dataManager.getEIObject(7);
    	
    	if (p52.getCurrentRedundantConCfg() == 1 || 
		p52.getCurrentRedundantConCfg() == 2)
    		ret = true;
    	
    	return ret;
    }
    
    /**
     * The extent counts as remote only when it matches and belongs to a device other than this
     * one's deviceID.
     */
    public boolean isBATRemote(long logicalMediaId) {
		ArrayList remoteParts = dataManager.getEIObjects(41);
		
		for (int i = 0; i < remoteParts.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(i);
		
			if (logicalMediaId == mediaID.getDataServiceVolumeID() 
					&& deviceID != mediaID.getDeviceUid()) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Remote means a match on both logical volume ID and partition index, owned by another device
     * uid.
     */
    public boolean isLDRemote(int ldid, int partidx) {
    	ArrayList remoteParts = dataManager.getEIObjects(41);
		
		for (int i = 0; i < remoteParts.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) remoteParts.get(i);
		
			if (ldid == mediaID.getLogicalVolumeID()
					&& partidx == mediaID.getPartIdx()
					&& deviceID != mediaID.getDeviceUid()) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * Keeps only the non-BAT extents whose logical volume ID appears exactly once. For example,
     * extents for volume 5, 5 and 7 give back only the extent for 7. A repeat is recorded in tmp,
     * then every key found in tmp is dropped from the map.
     */
    public synchronized ArrayList getRemoteMeOnlyOnePart() {
    	
		HashMap ret = new HashMap();
		ArrayList tmp = new ArrayList();
		
		ArrayList remoteParts = dataManager.getEIObjects(41);
		for (Iterator i = remoteParts.iterator(); i.hasNext();){
			RemoteMediaExtent mediaID = (RemoteMediaExtent) i.next();
			if (!mediaID.isBAT()) {
				if(ret.containsKey(mediaID.getLogicalVolumeID()))
					tmp.add(mediaID);
				ret.put(mediaID.getLogicalVolumeID(), mediaID);
			}
		}
		
		for (int i = 0; i < tmp.size(); i++) {
			RemoteMediaExtent mediaID = (RemoteMediaExtent) tmp.get(i);
			if(ret.containsKey(mediaID.getLogicalVolumeID()))
				ret.remove(mediaID.getLogicalVolumeID());
		}


		return new ArrayList(ret.values());
    }

    
    /**
     * True as soon as any channel is a network host.
     */
    public boolean isISCSI() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isPhysicalChannelNumISCSI(int physicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getPhysicalChannelNumber() == physicalChl
					&& ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isLogicalChannelNumISCSI(int logicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getLogicalChannelNumber() == logicalChl
					&& ch.isNetHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    /**
     * True as soon as any channel is a SAS, Fibre or SCSI host.
     */
    public boolean isFibreSCSISAS() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
    		if (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost()) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isPhysicalChannelNumFibreSCSISAS(int physicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getPhysicalChannelNumber() == physicalChl
					&& (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost())) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isLogicalChannelNumFibreSCSISAS(int logicalChl) {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
			if (ch.getLogicalChannelNumber() == logicalChl
					&& (ch.isSASHost()||ch.isFibreHost()||ch.isSCSIHost())) {
				ret = true;
				break;
			}
		}
    	return ret;
    }
    
    public boolean isHCSAS() {
    	boolean ret = false;
    	ArrayList channels = dataManager.getEIObjects(10);
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
			
			if (ch.isSASHost()) {
				ret = true;
				break;
			}
		}
   		return ret;
    }
    
    public boolean isHCFibre() {
    	boolean ret = false;
    	
    	ArrayList channels = dataManager.getEIObjects(10);
    	int mode;
    	HashMap HCs = new HashMap();
    	for (Iterator i = channels.iterator(); i.hasNext();) {
   			Channel ch = (Channel) i.next();
    			if (ch.getChannelType() == Channel.Network) {
   				if ((ch.getChannelMode() & 1)
   						!= 1)
    				continue;
    			}
    			mode = ch.getChannelMode();
   			// not host channel, skip to continue
    			if (!((mode & 1) == 1)) {
    			continue;
   			}
    			//only Fibre channel, not FC over SAS case
    			if ((mode & 0x200) == 0x200)
    				continue;
    			HCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
    	} 
    	
    	ArrayList chls = new ArrayList(HCs.values());
    	// Needs at least one qualifying host channel, because get(0) on an empty list throws. The
    	// map is keyed by physical channel number, so a later channel replaces an earlier one with
    	// the same number. Only one entry decides the result.
    	Channel chl = (Channel) chls.get(0);
   		if (chl.getChannelType() == Channel.FIBER)
			ret = true;
   		return ret;
    }
    
    public boolean isDrvChlSATA() {
    	boolean ret = false;
    	
    	ArrayList channels = dataManager.getEIObjects(10);
    	int mode;
    	HashMap DCs = new HashMap();
   		for (Iterator i = channels.iterator(); i.hasNext();) {
    		Channel ch = (Channel) i.next();
    		
    		if (ch.getChannelType() == Channel.Network) {
    			continue;
    		}
    		
    		mode = ch.getChannelMode();
    		// Drive channels are non-network channels with both bit 0 and 0x200 clear. If there
    		// are none, the result is false.
    		if ((mode & 1) == 1
    				|| (mode & 0x200) == 0x200)
    			continue;
    		
    		DCs.put(new Integer(ch.getPhysicalChannelNumber()), ch);
    	}
    	
    	ArrayList chls = new ArrayList(DCs.values());
    	if (chls.size() > 0) {
	    	Channel chl = (Channel) chls.get(0);
	   		if (chl.getChannelType() == Channel.SATA) {
				ret = true;
	   		}
    	}
   		
   		return ret;
    }   
    
    
    /**
     * With page 110 present, the listed properties come from its flags, and every other name goes
     * to the firmware table. Without page 110, "supportNewSCSIDrvStructure" is decided by
     * eiSpecVer.
     */
    public boolean isCustomizedActive(String prop) {
    	boolean rc = false;
    	PAGE110 page = getPage110();
    	if (page != null) {
    		if (prop.equalsIgnoreCase("supportLunFilter")) {
    			rc = page.isSupportExtendLun();
    		} else if (prop.equalsIgnoreCase("Adaptive_Write_Policy")) {
    			rc = page.isSupportAdaptiveWritePolicy();
    		} else if (prop.equalsIgnoreCase("Support_RAID6")) {
    			rc = page.isSupportRAID6();
    		} else if (prop.equalsIgnoreCase("Support_LDMigration")) {
    			rc = page.isSupportLDMigration();
    		} else if (prop.equalsIgnoreCase("Support_RAID1_LV")) {
    			rc = page.isSupportRaid1LV();
    		} else if (prop.equalsIgnoreCase("Rolling_FW_Upgrade")) {
    			rc = page.isSupportRollingFirmawreUpgrade();
    		} else {
    			rc = isFwSupport(prop, getFWVersion());
    		}
    	} else {
    		if (prop.equalsIgnoreCase("supportNewSCSIDrvStructure")) 
    			rc = isSupportNewDrvStructure(eiSpecVer);
    		else
    			rc = isFwSupport(prop, getFWVersion());
    	}
    	return rc;
    }
    
    public boolean isLvMember(int ldId) {
        ArrayList LVs = dataManager.getEIObjects(13);
        
        for (Iterator i = LVs.iterator(); i.hasNext(); ) {
            LogicalVolume lv = (LogicalVolume) i.next();
            int [] lds = lv.getLdsId();
            
            for (int j = 0; j < lds.length; j++)
                if (ldId == lds[j])
                    return true;
        }
        
        return false;
    }
    
    /**
     * A missing list gives false. A SAS marked deleting is skipped, so the result is true only if
     * another SAS that is not being deleted holds the partition.
     */
    public synchronized boolean isSASPartition(int ldlvid, int partIndex) {
    	ArrayList SASs = dataManager.getEIObjects(20);
    	if (SASs == null)
    		return false;
    	for (Iterator i = SASs.iterator(); i.hasNext();) {
    		SAS sas = (SAS) i.next();
    		if (sas.containsPartition(ldlvid, partIndex)) {
    			if (sas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Same rule as isSASPartition, but only SAS entries that are pools count.
     */
    public synchronized boolean isPoolPartition(int ldlvid, int partIndex) {
    	ArrayList SASs = dataManager.getEIObjects(20);
    	if (SASs == null)
    		return false;
    	for (Iterator i = SASs.iterator(); i.hasNext();) {
    		SAS sas = (SAS) i.next();
    		if (sas.containsPartition(ldlvid, partIndex) && sas.isPool()) {
    			if (sas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * A BAS marked deleting is skipped, so only a live BAS source counts.
     */
    public synchronized boolean isBASSourcePartition(int ldlvid, int partIndex) {
    	ArrayList BASs = dataManager.getEIObjects(22);
    	if (BASs == null)
    		return false;
    	for (Iterator i = BASs.iterator(); i.hasNext();) {
    		BAS bas = (BAS) i.next();
    		if (bas.isSourcePartition(ldlvid, partIndex)) {
    			if (bas.deleting)
    				continue;
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Looks up a logical drive first and falls back to a logical volume with the same ID. Column 1
     * of partitionData is returned, so partId must be a valid row.
     */
    public long getSizeByLdLvId(int ldlvId, int partId){
    	Object ldlvObj = null;
		ldlvObj = getLDObject(ldlvId);
		if (ldlvObj == null) {
			ldlvObj = getLogicalVolumeObject(ldlvId);
			LogicalVolume lv = (LogicalVolume) ldlvObj;
			return lv.partitionData[partId][1];
		}
		ldlvObj = getLDObject(ldlvId);
		LogicalDrive ld = (LogicalDrive) ldlvObj;
		return ld.partitionData[partId][1];
    }
    
    /**
     * Removes every host LUN map entry and LUN filter entry for this ID and partition. Failures
     * are swallowed without output, and the loop carries on.
     */
    public void unMapLD(int id, int partIdx) {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id && lun.getPartitionNo() == partIdx)
                try {
                	deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());
                } catch (Exception e) {
                }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id && lunFilter.getPartitionNo() == partIdx)
                try {
                    deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
                } catch (Exception e) {
                }
        }
    }
    
    
    /**
     * Removes every host LUN map entry and every LUN filter. A failure is printed and the next
     * entry is still tried.
     */
    public void unMapAllLD() {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            try {
            	  deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
                  
            try {
            	deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  
    }

    public void unMapAll() {
        ArrayList<lunObject> luns = (ArrayList<lunObject>) dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            try {
                deleteHostLun(lun.getChannelNum(), lun.getScsiID(), lun.getLunNum());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
                  
            try {
            	deleteHostLun(lunFilter.getChannelNum(), lunFilter.getScsiID(), lunFilter.getLunNum());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }  
    }
    
    public void unMapAll(BAT bat) {
        ArrayList filters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        ArrayList<filterObject> candiFilters = new ArrayList<filterObject>();
        for(Iterator it = filters.iterator(); it.hasNext();) {
            filterObject filter = (filterObject) it.next();
            
            // Picks the filters whose snapshot volume ID equals this BAT's uid.
            if(filter.getSnapshotLVolId() == bat.getBATUid())
                try {
                    candiFilters.add(filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        
        // delete filters with the highest entry index first
        Collections.sort(candiFilters, new Comparator<filterObject>() {
            public int compare(filterObject o1, filterObject o2) {
                if (o1.getEntryIndex() > o2.getEntryIndex())
                    return -1;
                if (o1.getEntryIndex() < o2.getEntryIndex())
                    return 1;
                else
                    return 0;           
            }
            
        });
        
        // A failed delete is printed, and the remaining filters are still tried.
        for(Iterator<filterObject> iterator = candiFilters.iterator(); iterator.hasNext();) {
            filterObject filter = iterator.next();
               
            try {
                filter.delMe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Checks both the host LUN map and the LUN filters for this ID and partition.
     */
    public boolean IsLdLvMapped(long id, int partId) {
        boolean ret = false;
        ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id && lun.getPartitionNo() == partId)
                return true;
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id && lunFilter.getPartitionNo() == partId)
                return true;
        }
        return ret;
    }
    
   /**
    * Matches any partition of the ID in either list.
    */
   public boolean IsLdLvMapped(long id) {
        boolean ret = false;
        ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList lunFilters = dataManager.getEIObjects(DataManager.LUN_FILTER);
        
        
        for (Iterator k = luns.iterator(); k.hasNext();) {
            lunObject lun = (lunObject) k.next();
            
            if (lun.getLogicalVolumeId() == id)
                return true;
        }
        
        for (Iterator k = lunFilters.iterator(); k.hasNext();) {
            filterObject lunFilter = (filterObject) k.next();
            
            if (lunFilter.getLogicalVolumeId() == id)
                return true;
        }
        return ret;
    }
   
   /**
    * Compares against this device's uid, not deviceID. Any extended host info for the ID from
    * another subsystem counts.
    */
   public boolean isLDAssignedRemote(int ldId){
	   ArrayList hostInfos = dataManager.getEIObjects(43);
	   for (Iterator i = hostInfos.iterator(); i.hasNext();) {
		   ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
		   if(extHostInfo.getLdLvId() == ldId && extHostInfo.getHI_subsystemUid() != uid)
			   return true;
	   }	   
	   return false;
   }
   
   /**
    * As above, but the partition tag must also match.
    */
   public boolean isLDAssignedRemote(int ldId, int partIdx){
	   ArrayList hostInfos = dataManager.getEIObjects(43);
	   for (Iterator i = hostInfos.iterator(); i.hasNext();) {
		   ExtendedHostInfo extHostInfo = (ExtendedHostInfo)i.next();
		   if(extHostInfo.getLdLvId() == ldId && 
				   extHostInfo.getPartitionTag() == partIdx && 
				   extHostInfo.getHI_subsystemUid() != uid)
			   return true;
	   }	   
	   return false;
   }

    /**
     * Returns the subsystem uid that the given logical drive partition
     * is assigned to.
     *
     * @return 0 if cannot find.
     */
    public int getLDAssignedCtlrUid(int ldId, int partIdx) {
        int Uid=0;
        ArrayList hostInfos=dataManager.getEIObjects(43);
        Iterator i = hostInfos.iterator();
        ExtendedHostInfo extHostInfo;
        while(i.hasNext()){
            extHostInfo=(ExtendedHostInfo) i.next();
            if (extHostInfo.getLdLvId() == ldId &&
                    extHostInfo.getPartitionTag() == partIdx){
                // Matches with subsystem uid 0 are passed over, so a result of 0 means either no
                // match or only unassigned matches. The first nonzero uid wins.
                if (extHostInfo.getHI_subsystemUid() != 0) {
                    Uid=extHostInfo.getHI_subsystemUid();
                    break;
                }
            }
        }

        return Uid;
    }

    public boolean isVVAssignedRemote(long BATUid) {
        boolean isAssigned=false;
        ArrayList hostInfos=dataManager.getEIObjects(43);
        Iterator i = hostInfos.iterator();
        ExtendedHostInfo extHostInfo;
        while(i.hasNext()){
            extHostInfo=(ExtendedHostInfo) i.next();
            if ((extHostInfo.getMediaExtentVolumeId() == BATUid) &&
                (extHostInfo.getHI_subsystemUid() != this.uid)) {
                    isAssigned=true;
                    break;
            }
        }
        return isAssigned;
    }

    public boolean isVVAssignedLocal(long BATUid) {
        boolean isAssigned=false;
        ArrayList hostInfos=dataManager.getEIObjects(43);
        Iterator i = hostInfos.iterator();
        ExtendedHostInfo extHostInfo;
        while(i.hasNext()){
            extHostInfo=(ExtendedHostInfo) i.next();
            if ((extHostInfo.getMediaExtentVolumeId() == BATUid) &&
                (extHostInfo.getHI_subsystemUid() == this.uid)) {
                    isAssigned=true;
                    break;
            }
        }
        return isAssigned;
    }


    public RemoteMediaExtent getRemoteMeByAffId(long affId) {
        RemoteMediaExtent remoteMeNode=null;
        ArrayList remoteMes=dataManager.getEIObjects(41);
        Iterator i = remoteMes.iterator();
        while(i.hasNext()){
            remoteMeNode=(RemoteMediaExtent) i.next();
            if ((remoteMeNode.getDataServiceVolumeID() == affId) &&
                (remoteMeNode.getDeviceUid() != this.uid)) {
                break;
            } else {
                // Reset on each miss so that null, not the last entry, is returned when nothing
                // matches.
                remoteMeNode=null;
            }
        }
        return remoteMeNode;
    }

    public RemoteMediaExtent getRemoteMeByLd(int ldId, int partTag) {
        RemoteMediaExtent remoteMeNode=null;
        ArrayList remoteMes=dataManager.getEIObjects(41);
        Iterator i = remoteMes.iterator();
        while(i.hasNext()){
            remoteMeNode=(RemoteMediaExtent) i.next();
            if ((remoteMeNode.getLogicalVolumeID() == ldId) &&
                (remoteMeNode.getPartIdx() == partTag) &&
                (remoteMeNode.getDeviceUid() != this.uid)) {
                break;
            } else {
                remoteMeNode=null;
            }
        }
        return remoteMeNode;
    }

    public boolean isBATMapped(long batUid) {
        boolean isMapped=false;
        ArrayList lunFilters=dataManager.getEIObjects(DataManager.LUN_FILTER);
        Iterator k = lunFilters.iterator();
        filterObject lunFilter;
        while(k.hasNext()){
            lunFilter=(filterObject) k.next();
            if (lunFilter.getSnapshotLVolId() == batUid) {
                isMapped=true;
                break;
            }
        }
        return isMapped;
    }

    /**
     * Same test as isBATMapped(long), using bat.getBATUid(); bat must not be null.
     */
    public boolean isBATMapped(BAT bat) {
        boolean ret=false;
        ArrayList lunFilters=dataManager.getEIObjects(DataManager.LUN_FILTER);
        Iterator k = lunFilters.iterator();
        filterObject lunFilter;
        while(k.hasNext()){
            lunFilter=(filterObject) k.next();
            if (lunFilter.getSnapshotLVolId() == bat.getBATUid()) {
                ret=true;
                break;
            }
        }
        return ret;
    }

    public boolean isSupportMixDrive() {
        PAGE110 page = getPage110();
        return !page.disallowMixedDriveTypeLD();
    }

    public boolean isPartNoAsPartTagInLun() {
        return false;
    }

    public boolean isAnyMixedDrive() {
        ArrayList disks=dataManager.getEIObjects(11);
        // With no disks there is nothing to mix; a single disk also ends in false below.
        if (disks.size() == 0) {
            return false;
        }
        Disk disk_tmp = (Disk) disks.get(0);
        int type_tmp = disk_tmp.getType();
        // Every disk is compared with the first one, so any differing type counts as mixed.
        for (int i = 1; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            if (disk.getType() != type_tmp) {
                return true;
            }
        }
        return false;
    }

    public ArrayList getExistDriveTypes() {
        ArrayList contr = new ArrayList();
        ArrayList disks=dataManager.getEIObjects(11);
        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            // Collects distinct type strings in order of first appearance.
            if (!contr.contains(disk.getTypeString())) {
                contr.add(disk.getTypeString());
            }
        }
        return contr;
    }

    public int getDriveTypeCount(String type) {
        return getDriveByType(type).size();
    }

    public int getDriveTypeCount(int type) {
        return getDriveByType(type).size();
    }

    public ArrayList getDriveByType(int type) {
        ArrayList disks=dataManager.getEIObjects(11);
        ArrayList ret = new ArrayList();
        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            if (disk.getType() == type) {
                ret.add(disk);
            }
        }
        return ret;
    }

    public ArrayList getDriveByType(String type) {
        ArrayList disks=dataManager.getEIObjects(11);
        ArrayList ret = new ArrayList();
        for (int i = 0; i < disks.size(); i++) {
            Disk disk = (Disk) disks.get(i);
            // Case-insensitive; a null type matches nothing.
            if (disk.getTypeString().equalsIgnoreCase(type)) {
                ret.add(disk);
            }
        }
        return ret;
    }

    /**
     * True when iSCSI IQN is enabled and at least one host channel is a
     * network channel.
     */
    public boolean supportIscsiIQN() {
        // The supportIscsiIQN field gates the check; when it is false no channel is inspected.
        if (!supportIscsiIQN) {
            return false;
        }
        boolean rc = false;
        ArrayList channels = dataManager.getEIObjects(10);
        for (int i = 0; i < channels.size(); i++) {
            Channel chl = (Channel) channels.get(i);
            // Only the low six bits of the channel type are compared with Channel.Network.
            int channelType = chl.getChannelType() & 0x3f;
            if (chl.isHost() && channelType == Channel.Network) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    public boolean isSupportSMARTSafeFail() {
        return chkVer(eiSpecVer, "03.14");
    }

    boolean isSupportNewDrvStructure(String curFw) {
        // curFw is not consulted; the result depends on eiSpecVer only.
        return chkVer(eiSpecVer, "02.31");
    }
    ////////////////////////////////////
    public int getPageSize(int page, int subpage) {
        // 120 is used when the page/subpage pair is not listed in CFG_PAGES.
        int rc = 120;
        for (int i = 0; i < CFG_PAGES.length; i++) {
            if (CFG_PAGES[i][0] == page && CFG_PAGES[i][1] == subpage) {
                rc = CFG_PAGES[i][2];
                break;
            }
        }
        return rc;
    }
    public String getAgentCfgProperties(int Type_cfg, String prop) {
        // Types other than 3 give "not-defined". For type 3 a missing key gives null, as
        // Properties.getProperty does.
        String rc = "not-defined";
        switch (Type_cfg) {
            case 3:
                rc = sntpCfg.getProperty(prop);
                break;
	    	default:
	    		break;
        }
        return rc;
    }
    public void setAgentCfgProperties(int Type_cfg, String key, String value) throws AgentException {
        switch (Type_cfg) {
            case 3:
	    		// The key must already be present. Only keys whose current value is not
	    		// "not-defined" are changed, and then the whole table is written back.
	    		if(!sntpCfg.getProperty(key).equalsIgnoreCase("not-defined")){
	    			sntpCfg.setProperty(key, value);
	    			String tmp = "";
	        		// One key=value line per entry, in Properties key-set order rather than the
	        		// order the keys were loaded.
	        		Iterator sntpKey = sntpCfg.keySet().iterator();
	        		String K;
	        		while (sntpKey.hasNext()) {
	        			K = (String)sntpKey.next();
	        			tmp += K;
	        			tmp += "=";
	        			tmp += sntpCfg.getProperty(K);
	        			tmp += "\n";
	        		}
	        		agent.writeFileExt("/cfg/sntp.cfg", tmp, 0, 1);
	    		}
		    	break;
	    	default:
            break;
        }
    }

    ////////////////////////////////////////////////////////// Agent
    public void setAgent(Agent agent) {
        this.agent = agent;
        // The command builders are recreated with each new agent.
        cmd = new CreateEICmd();
        tcmd = new CreateGeneralTargetCmd();
        dcmd = new CreateDataServiceCmd();
    }

    public Agent getAgent() {
        return agent;
    }

    public void setNotifyHandler(NotifyHandler handler) {
        // Requires setAgent to have been called first.
        agent.handler=handler;
    }

    public synchronized void lock(String pw, int pwIndex) throws AgentException {
        agent.lock(pw, pwIndex, deviceID);
    }

    public synchronized void forceLock(String pw, int pwIndex) throws AgentException {
        agent.forceLock(pw, pwIndex, deviceID);
    }

    public synchronized void forceLockOnPrimaryAgent(String pw, int pwIndex) throws AgentException {
        agent.forceLockOnPrimaryAgent(pw, pwIndex, deviceID);
    }

    public synchronized void unLock() throws AgentException {
        agent.unLock(deviceID);
    }

    public boolean registeredOnPriAgent = false;
    public synchronized void register() throws AgentException {
        try{
            // A failed primary registration is recorded in registeredOnPriAgent instead of being
            // thrown. Registration on the agent itself still runs, and its failure does propagate.
            registerOnPrimary();
            registeredOnPriAgent=true;
        }catch(Exception ex){
            registeredOnPriAgent=false;
        }
        agent.register(deviceID);
    }

    public synchronized void registerOnPrimary() throws AgentException {
        agent.registerOnPrimary(deviceID);
    }
    
    public synchronized void unRegister() throws AgentException {
        agent.unRegister(deviceID);
    }
    
    public synchronized void addEvtListener(Observer observer) {
        agent.addEvtListener(observer);
    }

    public synchronized void removeEvtListener(Observer observer) {
        agent.removeEvtListener(observer);
    }

    public synchronized void removeAllEvtListener() {
        agent.removeAllEvtListener();
    }


    public synchronized List getAllEvents() throws AgentException {
        LinkedList evtList = new LinkedList();
        long getIndex=agent.earliestEvtIndex;
        long sIndex;
        int addSize = 0;

        // Equal earliest and current indices mean there is nothing to fetch, so an empty list is
        // returned without calling the agent.
        if (getIndex == agent.curEvtIndex)
            return evtList;

        try{
            while (getIndex < agent.curEvtIndex){
                // retry while the agent reports busy
                while(true){
                    try{
                        sIndex=agent.getEvent(getIndex, 920, evtList, deviceID);
                        break;
                    }catch(AgentException aEx){
                        // Only status 355 is retried, after a five-second pause and with no cap on
                        // attempts; an interrupt during the pause is swallowed. Any other status
                        // leaves both loops.
                        if(aEx.status==355){
                            try{
                                Thread.sleep(5000);
                            }catch(Exception e){

                            }
                            continue;
                        }else{
                            throw aEx;
                        }
                    }
                }
                // addSize holds the list size after the previous call, so this gives how many
                // events the last getEvent appended, and the next read starts that many past the
                // returned index. E.g. list 0 → 10 with sIndex 100 gives getIndex 110; list 10 →
                // 15 with sIndex 110 gives 115.
                addSize = evtList.size() - addSize;
                getIndex=sIndex + addSize;
                addSize=evtList.size();
            }
        }catch(AgentException agE){
            // Status 358 ends the read quietly and the events gathered so far are returned; any
            // other status propagates to the caller.
            if(agE.status==358){
                // skip
            }else{
                throw agE;
            }
        }
        return evtList;
    }

    public synchronized Event getAnEvent(long index) throws AgentException {
        ArrayList evtList = new ArrayList();
        agent.getEvent(index, 200, evtList, deviceID);
        // Null when the agent returned no event; only the first returned event is used.
        if (evtList.size() > 0) {
            return (Event) evtList.get(0);
        } else {
            return null;
        }
    }

    public synchronized long clearAgentEventLog(long sIndex) throws AgentException {
        long next = sIndex;
        next = agent.clearLog(next, deviceID);
        return next;
    }

    public synchronized void authenticateAgentByControllerPwd(String pwd) throws AgentException {
        agent.authenticate(pwd, deviceID);
    }

    public synchronized void authenticatePrimaryControllerByPwd(String pwd) throws AgentException {
        agent.authenticateOnPrimaryAgent(pwd, deviceID);
    }

    public synchronized void isAlive() throws AgentException {
        agent.alive();
    }

    public synchronized void miscRequest(int opCode) throws AgentException {
        agent.miscRequest(opCode);
    }

    /**
     * Loads configuration page 0/0, retrying on agent and EI errors.
     *
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void initPage00()
            throws AgentException, EIException
    {
        for (int i = 0; i < CFG_PAGES.length; i++)
        {
            // The class name is "PAGE" followed by the page and subpage numbers, e.g. 1 and 10
            // give PAGE110. Both a class of that name in jalterix.data and a static int field
            // of that name on EIObject, used as the data key, must exist.
            String page = "PAGE" + CFG_PAGES[i][0] + CFG_PAGES[i][1];

            String pageclass =
                    "jalterix.data." + page;
            int size = CFG_PAGES[i][2];
            // Sized 12 bytes over the page size; the same 12 is the offset passed to
            // Tool.shiftByte below.
            byte[] data = new byte[ size + 12 ];

            // Only page 0/0 is loaded here, and the method returns on its first success.
            if( (CFG_PAGES[i][0]== 0) && (CFG_PAGES[i][1]==0))
            {
                EIObject o = null;

                int retry = 5;

                while (1==1)
                {
                    try
                    {
                        getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                        Class cl = getClass().getClassLoader().loadClass(pageclass);
                        o = (EIObject) cl.newInstance();
                        o.source = Tool.shiftByte(data, 12);
                        o.setDevice(this);
                        Field f = EIObject.class.getField(page);
                        dataManager.addData(f.getInt(null), o);
                        return;
                    }
                    catch (Exception e)
                    {
                        // Both exception kinds draw on one counter of 5, so the sixth
                        // AgentException or EIException in total is rethrown.
                        if (e instanceof AgentException && retry-- <= 0)
                            throw (AgentException) e;
                        if (e instanceof EIException && retry-- <= 0)
                            throw (EIException) e;
                    }
                }
            }

        }
    }

    /**
     * Reads the serial number of the redundant controller from its page 0/0.
     */
    public synchronized void initRedundantContrllerSerialNumber() throws AgentException, EIException{
        // With redundancy off this returns at once and leaves redundantSerialNumber unchanged.
        if( ! isRedundantEnabled()){
            return;
        }
        /**
         * only read when the redundant status is 11h or 12h
         */
        int redundantStatus = getPeripheralDeviceStatus().getRedundantStatus();
        // Any other status sets redundantSerialNumber to -1 so a value read earlier does not
        // survive.
        if(redundantStatus!=0x11 && redundantStatus!=0x12){
           redundantSerialNumber = -1;
           return;
        }

        for (int i = 0; i < CFG_PAGES.length; i++)
        {
            String page = "PAGE" + CFG_PAGES[i][0] + CFG_PAGES[i][1];

            String pageclass = "jalterix.data." + page;
            int size = CFG_PAGES[i][2];
            byte[] data = new byte[ size + 12 ];

            int retry = 3;
            if( (CFG_PAGES[i][0]== 0) && (CFG_PAGES[i][1]==0))
            {
                EIObject o = null;

                while (1==1)
                {
                    try
                    {
                        getRedundantControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                        // The serial number is the 4 bytes at offset 28 of the raw buffer, which
                        // is 16 bytes past the 12 reserved ahead of the page data.
                        redundantSerialNumber = Tool.getInt(data, 28, 4);
                        return;
                    }
                    catch (Exception e)
                    {
                        // With retry 3 there are up to four attempts. After the last failure the
                        // method returns without throwing and redundantSerialNumber keeps its
                        // previous value.
                        if(retry--<=0){
                            return;
                        }
                    }
                }
            }

        }
    }

    /**
     * Loads every page in CFG_PAGES, in one batch when the controller
     * supports batch EI commands.
     *
     * @throws AgentException
     * @throws EIException
     */
    public synchronized void initControllerPagesData()
            throws AgentException, EIException
    {
        // Without batch support each page is fetched with its own request. With it, all requests
        // are built first, sent in one call and parsed in the same order.
        if( ! isSupportBatchEICmd()){
            for (int i = 0; i < CFG_PAGES.length; i++) {
                String page = "PAGE" + CFG_PAGES[i][0] + CFG_PAGES[i][1];

                String pageclass = "jalterix.data." + page;
                int size = CFG_PAGES[i][2];
                byte[] data = new byte[size + 12];

                // On 361 firmware page 2/4 is read with a four-byte in-block whose first byte is
                // 0, into a buffer 8 bytes larger than other pages (20 + size against 12 + size).
                if (this.support361FW && (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 4)) {
                    try {
                        data = new byte[20 + CFG_PAGES[i][2]];
                        byte[] inBlock = new byte[4];
                        inBlock[0] = 0;
                        getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], inBlock, data);
                        PAGE24 p24 = new PAGE24(Tool.shiftByte(data, 12), this);
                        Field f = EIObject.class.getField(page);
                        dataManager.addData(f.getInt(null), p24);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 1) {
                    int c = 0;
                    try {
                        for (c = 0; c < 2; c++) {
                            byte[] inBlock = new byte[4];
                            inBlock[0] = (byte) c;
                            getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], inBlock, data);
                            if (c == 0) {
                                PAGE21 p21 = new PAGE21(Tool.shiftByte(data, 12), this);
                                dataManager.addData(3, p21);
                            }
                            else {
                                PAGE21 p21 = (PAGE21)dataManager.getEIObject(3);
                                p21.setSource2(Tool.shiftByte(data, 12));
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Only a failure on the first read is reported; a failed second read
                        // leaves the PAGE21 from the first read in place.
                        if (c == 0) {
                            System.err.println("cannot get page21:" + c);
                            ex.printStackTrace();
                        }
                    }
                } else {
                    EIObject o = null;
                    try {
                        getControllerConfiguration(CFG_PAGES[i][0], CFG_PAGES[i][1], data);
                        Class cl = getClass().getClassLoader().loadClass(pageclass);
                        o = (EIObject) cl.newInstance();
                        o.source = Tool.shiftByte(data, 12);
                        o.setDevice(this);
                        Field f = EIObject.class.getField(page);
                        dataManager.addData(f.getInt(null), o);
                    } catch (Exception e) {
                        // A failing page is logged and skipped, and the loop goes on to the next
                        // page instead of throwing.
                        System.err.println("error page no(" + Integer.toHexString(uid).toUpperCase() + "): " + CFG_PAGES[i][0] + "" + CFG_PAGES[i][1]);
                    }
                }
            }

        }else{
            // This count must classify each page exactly as the building loop below does: page 2/4
            // under support361FW and every ordinary page take one slot, page 2/1 takes two. E.g.
            // five pages including 2/1 give six commands.
            int RequireCmdCount = 0;
            for (int i = 0; i < CFG_PAGES.length; i++) {
                if (this.support361FW && (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 4)) {
                    RequireCmdCount++;
                }
                else if (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 1) {
                    RequireCmdCount += 2;
                } else {
                    RequireCmdCount++;
                }
            }
            byte[][] EICmds = new byte[RequireCmdCount][];
            int RequireCmdIndex = 0;
            for (int i = 0; i < CFG_PAGES.length; i++) {
                if (this.support361FW && (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 4)) {
                    byte[] inBlock = new byte[4];
                    inBlock[0] = 0;
                    EICmds[RequireCmdIndex] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], inBlock);
                    RequireCmdIndex++;
                }
                else if (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 1) {
                    for (int c = 0; c < 2; c++) {
                        byte[] inBlock = new byte[4];
                        inBlock[0] = (byte) c;
                        EICmds[RequireCmdIndex] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1], inBlock);
                        RequireCmdIndex++;
                    }
                }else {
                    EICmds[RequireCmdIndex] = cmd.getControllerConfig(CFG_PAGES[i][0], CFG_PAGES[i][1]);
                    RequireCmdIndex++;
                }
            }
            // The loop below reads the results by position, in the order EICmds was built.
            byte[][] ResultEICmds = this.executeBatchEICmd(EICmds);
            
            RequireCmdIndex = 0;
            for (int i = 0; i < CFG_PAGES.length; i++) {
                String page = "PAGE" + CFG_PAGES[i][0] + CFG_PAGES[i][1];

                String pageclass = "jalterix.data." + page;

                if (this.support361FW && (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 4)) {
                    try {
                        PAGE24 p24 = new PAGE24(Tool.shiftByte(ResultEICmds[RequireCmdIndex], 12), this);
                        Field f = EIObject.class.getField(page);
                        dataManager.addData(f.getInt(null), p24);
                    }
                    catch (Exception ex) {
                    }
                    // Outside the try, so a page 2/4 result that fails to parse still uses up its
                    // slot and later pages stay aligned.
                    RequireCmdIndex++;
                } else if (CFG_PAGES[i][0] == 2 && CFG_PAGES[i][1] == 1) {
                    int c = 0;
                    // Saved so the index can be set to exactly two slots past this point,
                    // whichever read fails.
                    int oldRequireCmdIndex = RequireCmdIndex;
                    try {
                        for (c = 0; c < 2; c++) {
                            if (c == 0) {
                                PAGE21 p21 = new PAGE21(Tool.shiftByte(ResultEICmds[RequireCmdIndex], 12), this);
                                dataManager.addData(3, p21);
                            }
                            else {
                                PAGE21 p21 = (PAGE21)dataManager.getEIObject(3);
                                p21.setSource2(Tool.shiftByte(ResultEICmds[RequireCmdIndex], 12));
                            }
                            RequireCmdIndex++;
                        }
                    }
                    catch (Exception ex) {
                        if (c == 0) {
                            System.err.println("cannot get page21:" + c);
                            ex.printStackTrace();
                        }
                    }
                    // always skip both page 2/1 results, even after a failure
                    if (oldRequireCmdIndex != RequireCmdIndex - 2) {
                        RequireCmdIndex = oldRequireCmdIndex + 2;
                    }
                } else {
                    EIObject o = null;
                    try {
                        Class cl = getClass().getClassLoader().loadClass(pageclass);
                        o = (EIObject) cl.newInstance();
                        o.source = Tool.shiftByte(ResultEICmds[RequireCmdIndex], 12);
                        o.setDevice(this);
                        Field f = EIObject.class.getField(page);
                        dataManager.addData(f.getInt(null), o);
                    } catch (Exception e) {
                        System.err.println("error page no(" + Integer.toHexString(uid).toUpperCase() + "): " + CFG_PAGES[i][0] + "" + CFG_PAGES[i][1]);
                    }
                    // Advanced even after a failed page so the following results keep their
                    // positions.
                    RequireCmdIndex++;
                }
            }

        }

    }
    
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
	    			if(cfgPages[i][0] == 2 && cfgPages[i][1] == 1){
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

	public Vector getSlotOfEnclosureByDisk(Disk disk)
	{
		Vector rc = new Vector();
		// Non-SES disks are looked up in the slot map. SES disks are looked up by physical channel
		// and SCSI id among the SAFTE units, and the first match is returned.
		if (!disk.isSESDevice())
		{
			int slotNum = disk.getSlotNumber();
			// every matching slot overwrites the result, so the last match wins
			for (int i = 0; i < slotOfEnclosureMap.length; i++)
			{
				for (int j = 0; j < slotOfEnclosureMap[i].length; j++)
				{
					for (int k = 0; k < slotOfEnclosureMap[i][j].length; k++)
					{
						if ((slotOfEnclosureMap[i][j][k] != null) && (slotOfEnclosureMap[i][j][k].slotNum == slotNum))
						{
							rc.clear();
							// The result holds three strings: enclosure id, device id and slot
							// number. It stays empty when no slot matches.
							rc.add(new String(String.valueOf(slotOfEnclosureMap[i][j][k].enclosureId)));
							rc.add(new String(String.valueOf(slotOfEnclosureMap[i][j][k].deviceId)));
							rc.add(new String(String.valueOf(slotNum)));
							// This break leaves only the innermost loop, so later rows and tabs
							// are still scanned.
							break;
						}
					}
				}
			}
		}
		else
		{
			Iterator units = SAFTEDevices.keySet().iterator();
			while (units.hasNext())
			{
				SAFTEUnit unit = (SAFTEUnit) units.next();
				if (disk.getPhysicalChannelNumber() == unit.channelNum && disk.getScsiID() == unit.deviceID)
				{
					rc.add(new String(String.valueOf(unit.enclosureID)));
					rc.add(new String(String.valueOf(unit.deviceID)));
					rc.add(new String(String.valueOf(disk.getSlotNumber())));

					return rc;
				}
			}
		}

		return rc;
	}

	public Vector getSlotOfEnclosure(int logicalChlNum, int scsiId)
	{
		return getSlotOfEnclosureByDisk(getDiskObject(logicalChlNum, scsiId));
	}

	public void setUpSlotOfEnclosure()
	{
		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		ArrayList disks = dataManager.getEIObjects(11);
		// Tab 0 is the controller; tabs 1..n follow the order of the JBOD list.
		numOfTab = JBODs.size() + 1;

		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];

		slotOfEnclosureMap = new SlotOfEnclosure[numOfTab][][];
		modelDef = new ParseDef[numOfTab];

		for (int i = 0; i <= JBODs.size(); i++)
		{
			modelDef[i] = new ParseDef(new HashMap(), "");
			if (i != 0)
			{
				// Entry 2 of a JBOD record is its model name; spaces become underscores in the ini
				// section name.
				String modelName = ((Vector) JBODs.get(i - 1)).get(2).toString().trim();
				String iniSectionName = "JBOD-" + modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getSets("defaultJbod");
				}
				modelDef[i].parseJBODDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				int[][] map = modelDef[i].getMap();

				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				// JBOD tabs read enclosure entries 4 and 1 with no size check, so they need at
				// least five enclosure entries.
				int enclosureId = Integer.parseInt(enclosure.get(4).toString());
				int deviceId = Integer.parseInt((String) enclosure.get(1));
				for (int j = 0; j < map.length; j++)
				{
					for (int jj = 0; jj < map[j].length; jj++)
					{
						for (int jjj = 0; jjj < disks.size(); jjj++)
						{
							int slotNum = ((Disk) disks.get(jjj)).getSlotNumber();
							// A map cell gets an entry only when some disk reports that slot
							// number; other cells stay null.
							if (map[j][jj] == slotNum)
							{
								slotOfEnclosureMap[i][j][jj] = new SlotOfEnclosure(enclosureId, deviceId, slotNum);
							}
						}
					}
				}
			}
			else
			{
				String modelName = getModelName().trim();
				String iniSectionName = modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);

				// fall back to the board ID, then to the default model
				if (def.equals("not-defined"))
					def = getModelDefByBoardID(getBoardID().trim());

				if (def.equals("not-defined"))
					def = getSets("defaultModel");

				modelDef[i].parseCtlrDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();

				slotOfEnclosureMap[i] = new SlotOfEnclosure[numOfRow[i]][numOfCol[i]];
				int[][] map = modelDef[i].getMap();

				int enclosureId = -1;
				int deviceId = -1;
				// With an empty enclosure, the controller tab's slots carry enclosure and device
				// id -1.
				if ((enclosure.size() != 0) && (enclosure != null))
				{
					enclosureId = Integer.parseInt(enclosure.get(4).toString());
					deviceId = Integer.parseInt((String) enclosure.get(1));
				}

				if (map != null)
				{
					for (int j = 0; j < map.length; j++)
					{
						for (int jj = 0; jj < map[j].length; jj++)
						{
							for (int jjj = 0; jjj < disks.size(); jjj++)
							{
								int slotNum = ((Disk) disks.get(jjj)).getSlotNumber();
								if (map[j][jj] == slotNum)
								{
									slotOfEnclosureMap[i][j][jj] = new SlotOfEnclosure(enclosureId, deviceId, slotNum);
								}
							}
						}
					}
				}
			}
			driveCount += numOfRow[i] * numOfCol[i];
		}

	}

	public void setUpViewByModelName()
	{
		// These locals shadow the fields of the same names, so this method stores only idMap on
		// the object.
		int driveCount = 0;
		int numOfTab = 3;

		int numOfRow[] = { 4, 4, 4 };

		int numOfCol[] = { 4, 4, 4 };

		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		numOfTab = JBODs.size() + 1;

		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];

		idMap = new SlotInfor[numOfTab][][];
		ParseDef modelDef[] = new ParseDef[numOfTab];

		for (int i = 0; i <= JBODs.size(); i++)
		{
			modelDef[i] = new ParseDef(new HashMap(), "");
			if (i != 0)
			{
				String modelName = ((Vector) JBODs.get(i - 1)).get(2).toString().trim();
				String iniSectionName = "JBOD-" + modelName.replaceAll(" ", "_");

				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getSets("defaultJbod");
				}
				modelDef[i].parseJBODDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				int[][] map = modelDef[i].getMap();

				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

				ArrayList slots = (ArrayList) ((Vector) JBODs.get(i - 1)).get(3);
				for (int j = 0; j < map.length; j++)
				{
					for (int jj = 0; jj < map[j].length; jj++)
					{
						// A map value that is no valid index into this JBOD's slot list yields an
						// empty (-1, -1) cell.
						try
						{
							Slot slot = (Slot) slots.get(map[j][jj]);
							idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
						}
						catch (Exception ex)
						{
							idMap[i][j][jj] = new SlotInfor(-1, -1);
						}
					}
				}
			}
			else
			{
				String modelName = getModelName().trim();
				String iniSectionName = modelName.replaceAll(" ", "_");
				String def = getSets(iniSectionName);
				if (def.equals("not-defined"))
				{
					def = getModelDefByBoardID(getBoardID().trim());
				}
				if (def.equals("not-defined"))
				{
					def = getSets("defaultModel");
				}

				modelDef[i].parseCtlrDef(def);

				numOfRow[i] = modelDef[i].getNumOfRow();
				numOfCol[i] = modelDef[i].getNumOfCol();
				idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
				int[][] map = modelDef[i].getMap();

				// With at most three enclosure entries there is no slot list at index 3. Map
				// values are then used directly as SCSI ids, with channel -1 so they match on any
				// channel.
				if (enclosure.size() <= 3)
				{
					if (map != null)
					{
						for (int j = 0; j < map.length; j++)
						{
							for (int jj = 0; jj < map[j].length; jj++)
							{
								idMap[i][j][jj] = new SlotInfor(-1, map[j][jj]);
							}
						}
					}
				}
				else
				{
					ArrayList slots = (ArrayList) enclosure.get(3);
					if (map != null)
					{
						for (int j = 0; j < map.length; j++)
						{
							for (int jj = 0; jj < map[j].length; jj++)
							{
								// Map values index the slot list. An out-of-range index or a
								// non-Slot entry leaves a (-1, -1) cell, which counts as empty.
								try
								{
									Slot slot = (Slot) slots.get(map[j][jj]);
									idMap[i][j][jj] = new SlotInfor(slot.channelNum, slot.deviceID);
								}
								catch (Exception e)
								{
									idMap[i][j][jj] = new SlotInfor(-1, -1);
								}
							}
						}
					}
				}
			}
			driveCount += numOfRow[i] * numOfCol[i];
		}
	}

	// Returns the slot position counted over all preceding tabs plus the position within the matching tab.
	public int getSlotByScsiID(int chl, int scsiid)
	{
		int slot = 0;
		int total[] = new int[idMap.length];
		for (int i = 0; i < idMap.length; i++)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}
				}
			}
			total[i] = count;
		}

		for (int i = idMap.length - 1; i >= 0; i--)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					boolean found = false;
					// A channel of -1 on either side matches on the SCSI id alone.
					if (chl == -1 || idMap[i][j][k].chl == -1)
					{
						if (idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}
					else
					{
						if (idMap[i][j][k].chl == chl && idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}

					// Only cells with id >= 0 are counted, so (-1, -1) placeholders take no
					// position number.
					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}

					if (found)
					{
						for (int c = 0; c < i; c++)
						{
							slot += total[c];
						}
						slot += count;
						return slot;
					}
				}
			}
		}
		return slot;
	}

	// Returns the slot position within the matching tab only.
	public int getSlotByScsiIDNoCumu(int chl, int scsiid)
	{
		int slot = 0;
		int total[] = new int[idMap.length];

		for (int i = idMap.length - 1; i >= 0; i--)
		{
			int count = 0;
			for (int j = 0; j < idMap[i].length; j++)
			{
				for (int k = 0; k < idMap[i][j].length; k++)
				{
					boolean found = false;
					if (chl == -1 || idMap[i][j][k].chl == -1)
					{
						if (idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}
					else
					{
						if (idMap[i][j][k].chl == chl && idMap[i][j][k].id == scsiid)
						{
							found = true;
						}
					}

					if (idMap[i][j][k].id >= 0)
					{
						count++;
					}

					if (found)
					{
						slot = count;
						return slot;
					}
				}
			}
		}
		return slot;
	}

	public synchronized void initAllDisks() throws AgentException, EIException
	{
		// Order matters here. The JBOD list must be filled before the view is sized from it. The
		// disks must be stored under type 11 before setUpSlotOfEnclosure reads them back.
		setJBODAndEnclosure();

		ArrayList JBODs = dataManager.getEIObjects(DataManager.JBOD);
		rotate_angel = new int[JBODs.size() + 1];
		setUpViewByModelName();

		ArrayList disks = new ArrayList();
		// Maps each logical channel to its alternate logical channel. Only channels with an
		// alternate (value >= 0) are entered.
		HashMap altChlMap = new HashMap();
		ArrayList channels = dataManager.getEIObjects(10);
		if (channels != null)
		{
			for (int i = 0; i < channels.size(); i++)
			{
				Channel chl = (Channel) channels.get(i);
				if (chl.getAltLogicalChannelNumber() >= 0)
				{
					altChlMap.put(new Integer(chl.getLogicalChannelNumber()), new Integer(chl.getAltLogicalChannelNumber()));
				}
			}
		}

		int list[][] = getSCSIDriveDeviceList(0xff, 0xff, 0);
		if (isSupportBatchEICmd())
		{
			byte batchEIResult[][] = getSCSIDriveDevice_batch(list);
			for (int i = 0; i < batchEIResult.length; i++)
			{
				EIObject dsk = new Disk(Tool.shiftByte(batchEIResult[i], 8), this);

				// set the physical channel of the alternate drive channel
				Iterator altCh = altChlMap.keySet().iterator();
				while (altCh.hasNext())
				{
					Integer altLogiCh = (Integer) altCh.next();
					if (((Disk) dsk).getLogicalChannelNumber() == altLogiCh.intValue())
					{
						for (int j = 0; j < channels.size(); j++)
						{
							Channel chl = (Channel) channels.get(j);
							// A disk on a channel with an alternate gets the physical channel of
							// that alternate, but only when the alternate is in DRIVE mode.
							if (chl.getLogicalChannelNumber() == ((Integer) altChlMap.get(altLogiCh)).intValue()
									&& chl.getChannelMode() == Channel.DRIVE)
							{
								((Disk) dsk).setAltPhyChannelNum(chl.getPhysicalChannelNumber());
							}
						}
					}
				}

				disks.add(dsk);
			}
		}
		else
		{
			byte data[];
			// 381 firmware replies need 8 bytes more than older firmware (160 against 152).
			if (support381FW)
			{
				data = new byte[160];
			}
			else
			{
				data = new byte[152];
			}

			for (int i = 0; i < list.length; i++)
			{
				try
				{
					getSCSIDriveDevice(list[i][0], list[i][1], list[i][2], data);
				}
				catch (EIException e)
				{
					// A drive whose query fails is skipped, so the stored list may be shorter than
					// the device list.
					continue;
				}
				EIObject dsk = new Disk(Tool.shiftByte(data, 8), this);

				// set the physical channel of the alternate drive channel
				Iterator altCh = altChlMap.keySet().iterator();
				while (altCh.hasNext())
				{
					Integer altLogiCh = (Integer) altCh.next();
					if (((Disk) dsk).getLogicalChannelNumber() == altLogiCh.intValue())
					{
						for (int j = 0; j < channels.size(); j++)
						{
							Channel chl = (Channel) channels.get(j);
							if (chl.getLogicalChannelNumber() == ((Integer) altChlMap.get(altLogiCh)).intValue()
									&& chl.getChannelMode() == Channel.DRIVE)
							{
								((Disk) dsk).setAltPhyChannelNum(chl.getPhysicalChannelNumber());
							}
						}
					}
				}
				disks.add(dsk);
			}
		}
		dataManager.addData(11, disks);

		setUpSlotOfEnclosure();
	}

	public synchronized void initRemoteMediaExtents() throws AgentException, EIException
	{
		// Remote media extents are read only when the data service is supported; otherwise type 41
		// is left untouched.
		if (!support371DataService())
			return;

		ArrayList mediaExtents = new ArrayList();
		int list[][] = getSCSIDriveDeviceList(0xff, 0x3f, 0);
		byte data[];
		if (support381FW)
		{
			data = new byte[160];
		}
		else
		{
			data = new byte[152];
		}

		for (int i = 0; i < list.length; i++)
		{
			try
			{
				getSCSIDriveDevice(false, list[i][0], list[i][1], list[i][2], data);
			}
			catch (EIException e)
			{
				// Extents whose query fails are skipped.
				continue;
			}
			EIObject me = new RemoteMediaExtent(Tool.shiftByte(data, 8), this);

			mediaExtents.add(me);
		}
		dataManager.addData(41, mediaExtents);

	}

	public synchronized void initDeletedLdMember(int ldId)
	{
		if (!supportLGHostOnlining())
			return;

		List memDisks = dataManager.getEIObjects(16);
		LogicalDrive delLd = getDeletedLDObject(ldId);
		if (delLd != null)
		{
			// drop the member disks already recorded for this logical drive
			for (Iterator i = memDisks.iterator(); i.hasNext();)
			{
				Disk drv = (Disk) i.next();
				for (Iterator j = drv.deleteLDs.values().iterator(); j.hasNext();)
				{
					LogicalDrive realLd = (LogicalDrive) j.next();
					if (realLd.getId() == ldId)
					{
						i.remove();
						break;
					}
				}
			}

			try
			{
				int dd[][] = getSCSIDriveDeviceList(0xff, 0, delLd.getId());
				for (int j = 0; j < dd.length; j++)
				{
					Disk drv = getDiskObject(dd[j][0], dd[j][1]);
					drv.deleteLDs.put(new Integer(delLd.getId()), delLd);
					memDisks.add(drv);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	public synchronized HashMap getLdMember(int ldId)
	{
		HashMap retDisks = new HashMap();
		try
		{
			int dd[][] = getSCSIDriveDeviceList(0xff, 0, ldId);
			for (int i = 0; i < dd.length; i++)
			{
				Disk disk = getDiskObject(dd[i][0], dd[i][1]);
				if (disk != null)
				{
					// Keyed by slot number. Drives that cannot be resolved are left out, and a
					// failed query returns whatever was collected before the failure.
					retDisks.put(new Integer(disk.getSlotNumber()), new Integer(dd[i][3]));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retDisks;
	}

	public synchronized void initDeletedLdMember()
	{
		if (!supportLGHostOnlining())
			return;

		// Rebuilds type 16 from scratch on every call; members of every deleted logical drive are
		// collected again.
		dataManager.getEIObjects(16).clear();
		ArrayList delLds = dataManager.getEIObjects(15);

		ArrayList member = new ArrayList();
		if (delLds != null)
		{
			for (Iterator i = delLds.iterator(); i.hasNext();)
			{
				LogicalDrive ld = (LogicalDrive) i.next();
				try
				{
					int dd[][] = getSCSIDriveDeviceList(0xff, 0, ld.getId());
					for (int j = 0; j < dd.length; j++)
					{
						Disk drv = getDiskObject(dd[j][0], dd[j][1]);
						drv.deleteLDs.put(new Integer(ld.getId()), ld);

						// Works on a copy of the disk's source, so the stored disk keeps its own
						// byte 16. Only the member record carries the per-drive value dd[j][3].
						byte src[] = drv.source.clone();
						Tool.setValue(src, dd[j][3], 16, 1);

						Disk tmp = new Disk(src, this);
						member.add(tmp);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
		dataManager.addData(16, member);
	}

	public synchronized byte[] initNetworkProtocal(int protocalIdx) throws AgentException, EIException
	{
		byte outputData[] = new byte[256];
		byte inBlock[] = new byte[4];

		inBlock[0] = (byte) protocalIdx;
		Tool.setValue(inBlock, 0, 1, 3);

		getControllerConfiguration(2, 4, inBlock, outputData);
		return Tool.shiftByte(outputData, 0xc);
	}

	public synchronized Disk getAndSetNewDisk(int logicalChlNum, int scsiid, int lun) throws AgentException, EIException
	{
		byte data[];
		if (support381FW)
		{
			// The 381 firmware reply is 8 bytes longer here too (140 against 132).
			data = new byte[140];
		}
		else
		{
			data = new byte[132];
		}
		getSCSIDriveDevice(logicalChlNum, scsiid, lun, data);

		Disk dsk = new Disk(Tool.shiftByte(data, 8), this);
		dataManager.getEIObjects(11).add(dsk);
		return dsk;
	}

	public synchronized LogicalDrive getAndSetNewLogicalDrive(int logicalID) throws AgentException, EIException
	{
		byte data[] = new byte[256];
		LogicalDrive ld;

		if (support347FW)
		{
			getLogicalDrive347(logicalID, data);
			ld = new LogicalDrive347(Tool.shiftByte(data, 8), this);
		}
		else
		{
			getLogicalDrive342(logicalID, data);
			ld = new LogicalDrive342(Tool.shiftByte(data, 8), this);
		}
		dataManager.getEIObjects(12).add(ld);
		return ld;
	}

	public synchronized LogicalVolume getAndSetNewLogicalVolume(int logicalID) throws AgentException, EIException
	{
		byte data[] = null;
		LogicalVolume lv;

		// Before 349 firmware, volumes have their own query. From 349 on, they come through the
		// logical drive query.
		if (!support349FW)
		{
			data = new byte[256];
			this.getLogicalVolume(logicalID, data);
			lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
		}
		else
		{
			data = new byte[256];
			this.getLogicalDrive347(logicalID, data);

			lv = new LogicalVolume349(Tool.shiftByte(data, 8), this);
			// the volume flag bit must be set, otherwise the entry is a logical drive
			if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 128)
			{
				throw new EIException(98, "Get Logical Volume 349, the return entry is LD !");
			}

		}
		// Only a verified volume reaches the list; a failed check throws before anything is added.
		dataManager.getEIObjects(13).add(lv);
		return lv;
	}

	public synchronized void refreshAllSAFTEDevices()
	{
		for (Iterator i = SAFTEDevices.values().iterator(); i.hasNext();)
		{
			List devs = (List) i.next();
			for (Iterator j = devs.iterator(); j.hasNext();)
			{
				SAFTEDevice sde = (SAFTEDevice) j.next();
				// Each device gets a fresh buffer because rawData keeps a reference to it.
				byte data[] = new byte[512];
				try
				{
					getDeviceConfiguration(sde.descriptor, data);
					sde.rawData = data;
					sde.parseFields();
					getDeviceStatus(sde);
				}
				catch (Exception e)
				{
					Tool.printDebugMsg("refreshAllSAFTEDevices exception:" + e);
				}
			}
		}
	}


	/**
	 * Refresh the given EI Object in place with the latest data.
	 * 
	 * @param oldOne
	 *            old EI Object
	 * @return the same EI Object holding the latest data
	 */
	public synchronized EIObject refreshEIObjectData(EIObject oldOne)
			throws AgentException, EIException {
		EIObject obj = null;
		// Maps each object's dataIndex to its refresh routine. Page objects map to a (page,
		// subpage) pair, and an unlisted index throws EIException.
		switch (oldOne.dataIndex) {
		case 1:
			obj = updatePageData(oldOne, 0, 0);
			break;
		case 2:
			obj = updatePageData(oldOne, 1, 8);
			break;
		case 3:
			obj = updatePageData(oldOne, 2, 1);
			break;
		case 4:
			obj = updatePageData(oldOne, 3, 1);
			break;
		case 5:
			obj = updatePageData(oldOne, 4, 1);
			break;
		case 6:
			obj = updatePageData(oldOne, 5, 1);
			break;
		case 7:
			obj = updatePageData(oldOne, 5, 2);
			break;
		case 8:
			obj = updatePageData(oldOne, 6, 1);
			break;
		case 9:
			obj = updatePageData(oldOne, 6, 2);
			break;
		case 10:
			obj = updateChannelData((Channel) oldOne);
			break;
		// Falls through, so indexes 11 and 32 are both refreshed as Disk.
		case 11:
			// update disk
		case 32:
			obj = updateDiskData((Disk) oldOne);
			break;
		case 12:
			obj = updateLogicalDriveData((LogicalDrive) oldOne);
			break;
		case 13:
			obj = updateLogicalVolumeData((LogicalVolume) oldOne);
			break;
		case 14:
			obj = updatePeripheralDeviceData((PeripheralDevice) oldOne);
			break;
		case 15:
			obj = updateLogicalDriveData((LogicalDrive) oldOne);
			break;
		case 17:
			obj = updatePageData(oldOne, 2, 4);
			break;
		case 18:
			obj = updatePageData(oldOne, 1, 9);
			break;
		case 19:
			obj = updatePageData(oldOne, 6, 9);
			break;
		case 28:
			obj = updateLogicalVolumeData((LogicalVolume) oldOne);
			break;
		case 300:
			// SAS
			obj = updateSAS((SAS) oldOne);
			break;
		case 301:
			// SAS MediaExtent
			obj = updateSASMediaExtent((SASMediaExtent) oldOne);
			break;
		case 302:
			// BAS
			obj = updateBAS((BAS) oldOne);
			break;
		case 303:
			// BAT
			obj = updateBAT((BAT) oldOne);
			break;
		case 306:
			obj = updateSMS((SMS) oldOne);
			break;
		case 307:
			obj = updateSMP((SMP) oldOne);
			break;
		case 410:
			obj = updateIscsiIQN((IscsiIQN) oldOne);
			break;
		default:
			throw new EIException(0,
					"Unknown EI Object Type");
		}
		return obj;
	}

	/**
	 * Basic method of update page data, it only need page and subpage code
	 * 
	 * @param oldPage
	 *            old page object
	 * @param pageCode
	 *            page code
	 * @param subPageCode
	 *            subpage code
	 * @return page object with latest data
	 */
	private synchronized EIObject updatePageData(EIObject oldPage,
			int pageCode, int subPageCode) throws AgentException, EIException {
		// The reply carries a 12-byte header ahead of the page body, so the buffer is the page
		// size plus 12, and the header is stripped with shiftByte(..., 12).
		byte[] recvData = new byte[getPageSize(pageCode, subPageCode) + 12];
		if (pageCode == 2
				&& subPageCode == 1) {
			// page 2, subpage 1 is read in two blocks, selected by inBlock[0]
			for (int c = 0; c < 2; c++) {
				byte[] inBlock = new byte[4];
				inBlock[0] = (byte) c;
				getControllerConfiguration(pageCode, subPageCode, inBlock,
						recvData);
				if (c == 0) {
					((PAGE21) oldPage).source = Tool.shiftByte(recvData,
							12);
				} else {
					((PAGE21) oldPage).setSource2(Tool.shiftByte(
							recvData, 12));
				}
			}
			return oldPage;
		}

		getControllerConfiguration(pageCode, subPageCode, recvData);
		oldPage.source = Tool.shiftByte(recvData, 12);
		return oldPage;
	}

	/**
	 * Update disk data
	 * 
	 * @param olddisk
	 *            old disk
	 * @return disk with latest data
	 */
	private synchronized Disk updateDiskData(Disk olddisk)
			throws AgentException, EIException {
		byte[] recvData = null;

		// With 381 firmware the drive record is 8 bytes longer, 160 against 152. Either way the
		// first 8 bytes are a header and are stripped.
		if (support381FW) {
			recvData = new byte[160];
		} else {
			recvData = new byte[152];
		}

		getSCSIDriveDevice(olddisk.getLogicalChannelNumber(), olddisk
				.getScsiID(), olddisk.getScsiLun(), recvData);
		// With LG host onlining, deleteLDs is rebuilt from scratch. The disk is taken out of list
		// 16 and added back for each deleted LD whose member list holds a drive in the same slot.
		if (this.supportLGHostOnlining()) {
			olddisk.deleteLDs.clear();
			olddisk.source = Tool.shiftByte(recvData, 8);
			ArrayList dlds = dataManager.getEIObjects(15);

			ArrayList delldmembers;
			delldmembers = dataManager
					.getEIObjects(16);
			if (delldmembers.contains(olddisk)) {
				delldmembers.remove(olddisk);
			}
			Iterator i = dlds.iterator();
			while (i.hasNext()) {
				LogicalDrive ld = (LogicalDrive) i.next();
				// A failure on one deleted LD is printed and the loop goes on with the rest.
				try {
					int devlist[][] = this.getSCSIDriveDeviceList(
							255, 0, ld.getId());
					for (int j = 0; j < devlist.length; j++) {
						Disk drv = this.getDiskObject(devlist[j][0],
								devlist[j][1]);
						if (drv.getSlotNumber() == olddisk.getSlotNumber()) {
							olddisk.deleteLDs.put(new Integer(ld.getId()), ld);
							delldmembers.add(olddisk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return olddisk;
		} else {
			olddisk.source = Tool.shiftByte(recvData, 8);
			return olddisk;
		}
	}

	/**
	 * Update channel data
	 * 
	 * @param oldchannel
	 *            old channel
	 * @return channel with latest data
	 */
	private synchronized Channel updateChannelData(Channel oldchannel)
			throws AgentException, EIException {
		int verMaj = 0;
		// The request version is 0.2, raised to 0.3 with 348 firmware. It is raised to 0.4 with
		// the new IP structure, and that check runs last, so 0.4 wins when both apply.
		int verMin = 2;

		if (this.support348FW) {
			verMin = 3;
		}

		if (this.supportNewIPStruc()) {
			verMin = 4;
		}

		byte[] recvData = new byte[292]; // 284+8, the size initAllChannels reads

		// Only the low 6 bits carry the channel type.
		if ((oldchannel.getChannelType() & 0x3f) == Channel.Network) {
			// Host network channels are read by logical number with type 2. Other network channels
			// are read by physical number with type 0.
			if (oldchannel.isHost()) {
				this.getChannelData(oldchannel.getLogicalChannelNumber(), 2,
						verMaj, verMin, recvData);
			} else {
				this.getChannelData(oldchannel.getPhysicalChannelNumber(), 0,
						verMaj, verMin, recvData);
				Channel chl = new Channel(Tool.shiftByte(recvData, 8), this);
				int ipType = -1;
				int V6IpType = -1;

				if (this.supportNewIPStruc()) {
					ipType = chl.getV6ChannelType()[0];
					V6IpType = chl.getV6ChannelType()[1];
				} else {
					ipType = chl.getLANType();
				}

				// The partner's address data is merged in only for a non-host iSCSI port with
				// redundancy enabled and an IPv4 or IPv6 type from 1 to 3.
				if (!chl.isNetHost()
						&& isISCSI()
						&& supportNewIPStruc()
						&& isRedundantEnabled()
						&& (((ipType > 0 && ipType <= 3) || (V6IpType > 0 && V6IpType <= 3)))) {

					try {
						byte[] recvData2 = new byte[292]; // 284+8
						this.getChannelData(oldchannel
								.getPhysicalChannelNumber(), 0, verMaj,
								verMin, recvData2,
								(byte) 2);

						Channel rchl = new Channel(
								Tool.shiftByte(recvData2, 8), this);

						// AO and AL are offsets into source, which starts after the 8-byte header,
						// so 8 is added when writing into recvData.
						int shift = 8;
						// When this channel already has address data, the partner's bytes are
						// placed right after it and the length at 48 becomes the sum. For example,
						// AO=60, AL=16 and partner AL=16 gives a copy at 84 in recvData and a
						// length of 32.
						if (chl.getAL() != 0 && chl.getAO() != 0) {
							Tool.setValue(recvData, Tool.getByte(rchl
									.source, rchl.getAO(), rchl.getAL()),
									chl.getAO() + chl.getAL() + shift,
									rchl.getAL());
							Tool.setValue(recvData, chl.getAL() + rchl.getAL(),
									48 + shift, 2);
						} else {
							Tool.setValue(recvData, Tool.getByte(rchl
									.source, rchl.getAO(), rchl.getAL()),
									rchl.getAO() + shift, rchl.getAL());
							Tool.setValue(recvData, rchl.getAL(), 48 + shift, 2);
							Tool.setValue(recvData, rchl.getAO(), 50 + shift, 2);
						}

					} catch (EIException e) {
						e.printStackTrace();
					}
				}

			}
		} else if (!oldchannel.isDrive() && !oldchannel.isDriveRCC()) {
			this.getChannelData(oldchannel.getPhysicalChannelNumber(), 0,
					verMaj, verMin, recvData);
		} else {
			this.getChannelData(oldchannel.getLogicalChannelNumber(), 1, verMaj,
					verMin, recvData);
		}

		// source must be replaced before initChannelIdentifier and updateChannelGemini, which work
		// from the new data.
		oldchannel.source = Tool.shiftByte(recvData, 8);
		oldchannel.initChannelIdentifier();
		this.updateChannelGemini(oldchannel);

		return oldchannel;
	}

	/**
	 * Update logical drive data
	 * 
	 * @param oldLd
	 *            old logical drive
	 * @return logical with latest data
	 */
	public synchronized LogicalDrive updateLogicalDriveData(LogicalDrive oldLd)
			throws AgentException, EIException {
		byte[] recvData = new byte[256];
		if (support347FW) {
			getLogicalDrive347(oldLd.getId(), recvData);
		} else {
			getLogicalDrive342(oldLd.getId(), recvData);
		}
		// Partition data is refreshed after source, using the same id.
		oldLd.source = Tool.shiftByte(recvData, 8);
		updatePartitionData(oldLd, oldLd.getId());
		return oldLd;
	}

	/**
	 * Update logical volume data
	 * 
	 * @param oldLv
	 *            old logical volume
	 * @return logical volume with latest data
	 */
	private synchronized LogicalVolume updateLogicalVolumeData(
			LogicalVolume oldLv) throws AgentException, EIException {
		byte[] recvData = null;
		// With 349 firmware, volumes are read with the 347 logical drive command.
		if (!support349FW) {
			recvData = new byte[256];
			getLogicalVolume(oldLv.getId(), recvData);
		} else {
			recvData = new byte[256];
			getLogicalDrive347(oldLv.getId(), recvData);
		}
		oldLv.source = Tool.shiftByte(recvData, 8);

		updatePartitionData(oldLv, oldLv.getId());

		return oldLv;
	}

	/**
	 * Update peripheral device data
	 * 
	 * @param oldPeri
	 *            old peripheral device
	 * @return peripheral device with latest data
	 */
	private synchronized PeripheralDevice updatePeripheralDeviceData(
			PeripheralDevice oldPeri) throws AgentException, EIException {
		byte[] temp = new byte[28];
		getPeripheralStatusStructure(temp);
		oldPeri.source = Tool.shiftByte(temp, 8);
		return oldPeri;
	}

	private synchronized IscsiIQN updateIscsiIQN(IscsiIQN oldIQN)
			throws AgentException, EIException {
		byte[] temp = new byte[512];
		getISCSIHostAttribute(oldIQN.getId(), 1, temp);
		// This reply has a 28-byte header, not the 8 bytes used elsewhere.
		oldIQN.source = Tool.shiftByte(temp, 28);
		return oldIQN;
	}

	public synchronized void initPeripheralDevice() throws AgentException,
			EIException {
		byte[] temp = new byte[28];
		getPeripheralStatusStructure(temp);
		PeripheralDevice peri = new PeripheralDevice(Tool
				.shiftByte(temp, 8), this);
		dataManager.addData(14, peri);
	}

	public synchronized void initWWNs() throws AgentException, EIException {
		Vector wwns = getHostLun_1(255, 0,
				255);

		ArrayList WWNs = new ArrayList();

		// Every entry must be a wwnObject, or the cast throws.
		Iterator i = wwns.iterator();
		while (i.hasNext()) {
			wwnObject entry = (wwnObject) i.next();
			WWNs.add(entry);
		}

		dataManager.addData(DataManager.WWN, WWNs);
	}

	public synchronized void deleteAllWWN() {
		// If reloading fails, the loop runs over whatever WWN list dataManager already holds.
		try {
			this.initWWNs();
		} catch (AgentException e1) {
			e1.printStackTrace();
		} catch (EIException e1) {
			e1.printStackTrace();
		}
		ArrayList<wwnObject> wwns = dataManager
				.getEIObjects(DataManager.WWN);
		// Index 0 is deleted once per loaded entry. A failed delete is printed and the next
		// iteration still runs.
		for (wwnObject wwnObject1 : wwns) {
			try {
				deleteWwn(0);
			} catch (AgentException e) {
				e.printStackTrace();
			} catch (EIException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries every id on the channel for each LUN from 0 to lunCnt-1. lunObjects go to luns, and
	 * filterObjects go to filters with no duplicates.
	 */
	private synchronized void setParamOnLunObjs(int logicalChlNum, int ids[],
			int lunCnt, boolean primary, ArrayList luns, ArrayList filters)
			throws AgentException, EIException {
		for (int j = 0; j < ids.length; j++) {
			for (int k = 0; k < lunCnt; k++) {
				Vector v = getHostLun_1(logicalChlNum, ids[j], k);
				for (int s = 0; s < v.size(); s++) {
					if (v.elementAt(s) instanceof lunObject) {
						lunObject lunObj = (lunObject) v.elementAt(s);

						// If the id is not a logical drive it is looked up as a logical volume.
						// Size is column 1 of that partition's row.
						LogicalDrive ld = getLogicalDriveObject(lunObj
								.getLogicalVolumeId());
						long size = -1;
						if (ld != null) {
							size = ld.partitionData[lunObj
									.getPartitionNo()][1];
							lunObj.setParams(primary, true, size);
						} else {
							LogicalVolume lv = this
									.getLogicalVolumeObject(lunObj
											.getLogicalVolumeId());
							size = lv.partitionData[lunObj
									.getPartitionNo()][1];
							lunObj.setParams(primary, false, size);
						}

						luns.add(lunObj);
					} else if (v.elementAt(s) instanceof filterObject) {
						int ldlvid = -1, partIdx = -1, partTag = -1;
						filterObject filterObj = (filterObject) v
								.elementAt(s);

						ldlvid = filterObj.getLogicalVolumeId();
						partIdx = filterObj.getPartitionNo();

						// A filter with no LD/LV id but a snapshot id is resolved through BAT to
						// BAS to reach its source LD/LV and partition tag. It is kept in filters
						// even when no match is found.
						if ((ldlvid == 0 || ldlvid == -1)
								&& (filterObj.getSnapshotLVolId() != 0 &&
										filterObj.getSnapshotLVolId() != -1)) {
							long bat_id = filterObj.getSnapshotLVolId();

							// resolve the snapshot's BAT to its BAS to find the source LD/LV
							Iterator ii = dataManager.getEIObjects(
									23).iterator();
							l2: while (ii.hasNext()) {
								BAT bat = (BAT) ii.next();
								if (bat.getBATUid() == bat_id) {
									Iterator i2 = dataManager.getEIObjects(
											22).iterator();
									while (i2.hasNext()) {
										BAS bas = (BAS) i2.next();
										if (bas.getBASUid() == bat
												.getBASUid()) {
											ldlvid = bas.getLdLvId();
											partTag = bas.getPartitionTag();
											// Leaves both loops at the first BAS match.
											break l2;
										}
									}
								}
							}
							if (!filters.contains(filterObj)) {
								filters.add(filterObj);
							}
						}

						if (ldlvid != -1 && ldlvid != 0) {
							LogicalDrive ld = getLogicalDriveObject(ldlvid);
							long size = -1;

							if (ld != null) {
								// A partition index of -1 means the filter gave only a tag, so the
								// index comes from partTag2partIdx.
								if (partIdx == -1) {
									partIdx = ld.partTag2partIdx(partTag);
								}

								// An index past the partition table gives size 0 instead of
								// failing.
								if (partIdx < ld.partitionData.length) {
									size = ld.partitionData[partIdx][1];
								} else {
									size = 0;
								}
								filterObj.setParams(primary, true, size);
							} else {
								LogicalVolume lv = getLogicalVolumeObject(ldlvid);

								// A filter whose id matches neither an LD nor an LV is skipped
								// here.
								if (lv == null) {
									continue;
								}

								if (partIdx == -1) {
									partIdx = lv.partTag2partIdx(partTag);
								}

								if (partIdx < lv.partitionData.length) {
									size = lv.partitionData[partIdx][1];
								} else {
									size = 0;
								}
								filterObj.setParams(primary, false, size);
							}

							if (!filters.contains(filterObj)) {
								filters.add(filterObj);
							}
						}
					}
				}
			}
		}
	}

	public synchronized void initAllHostLuns() throws AgentException,
			EIException {
		int[] iaId = null;
		ArrayList luns = new ArrayList();
		ArrayList filters = new ArrayList();

		// Failures while loading the host LUN value list are ignored, and mapping goes on.
		try {
			this.getHLunValueList();
		} catch (Exception e) {
		}

		try {

			int chCnt = this.getPage00().getHostChannelCount();
			int i = 0;
			boolean bIdFound = false;
			Iterator kk = dataManager.getEIObjects(10)
					.iterator();
			// Only channels with mode bit 0 set are processed, and i stops the scan after chCnt of
			// them.
			while (kk.hasNext() && i < chCnt) {
				Channel ch = (Channel) kk.next();
				if ((ch.getChannelMode() & 1) != 1) {
					continue;
				}

				if (iaId != null) {
					bIdFound = false;
					for (int id = 0; id < iaId.length; id++) {
						if (ch.getPhysicalChannelNumber() == iaId[id]) {
							bIdFound = true;
							break;
						}
					}
					if (!bIdFound) {
						continue;
					}
				}
				int lunCnt = ch.getMaxSupportLun();
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				try {
					setParamOnLunObjs(ch.getLogicalChannelNumber(), pids,
							lunCnt, true, luns, filters);
					setParamOnLunObjs(ch.getLogicalChannelNumber(), sids,
							lunCnt, false, luns, filters);
				} catch (Exception qq) {
					qq.printStackTrace();
				}
				i++;
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
		dataManager.addData(DataManager.HOST_LUN_MAP, luns);
		dataManager.addData(DataManager.LUN_FILTER, filters);
	}

	private boolean isRefresh = false;

	public void setRefresh(boolean b) {
		isRefresh = b;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	/**
	 * Load all the information that is need in application
	 */
	public void initAllData() throws AgentException, EIException {
		// Channels and disks are loaded before logical drives, and logical drives before volumes
		// and register(). The later, optional steps each catch their own exceptions so one failure
		// does not stop the rest.
		initControllerPagesData();
		initLDOpProperty(false);
		initAllChannels();
		initPeripheralDevice();
		initAllSAFTEDevices();
		initAllDisks();
		initAllLogicalDrives();
		if (this.supportLGHostOnlining()) {
			initAllDeletedLDs();
		}
		initAllLogicalVolumes();
		register();

		try {
			initObjInterfaceIdentifierCode();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			initAllSASAndBASAndBAT();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.isVolCopySupported_EI()) {
			initAllSMSAndSMP();
		}

		try {
			preLoadPageDataValueList();
			preLoadHostSideValueList();
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		try {
			this.initAllHostLuns();
			this.initWWNs();
			this.getAllISCSIHostAttribute();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			this.initAllMediaExtentId();
			this.initRemoteMediaExtents();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",LDs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(12)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SASs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(20)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SAS_MEs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(21)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",BASs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(22)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",BATs: "
				+ new ArrayList(this.dataManager
						.getEIObjects(23)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SMS: "
				+ new ArrayList(this.dataManager
						.getEIObjects(31)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",SMP: "
				+ new ArrayList(this.dataManager
						.getEIObjects(32)));
		Tool.printDebugMsg("Device: "
				+ this.uid
				+ ",DEST SMP: "
				+ new ArrayList(this.dataManager
						.getEIObjects(44)));
	}

	public synchronized void initAllDeletedLDs() throws AgentException,
			EIException {
		if (!this.supportLGHostOnlining()) {
			return;
		}

		ArrayList deletedLDs = new ArrayList();
		// The list is fetched with -1 here, against 0 for live drives. Entries are always read
		// with the 347 command.
		long list[] = getLogicalDriveList(-1);
		byte[] data = new byte[256];
		if (this.isSupportBatchEICmd()) {
			byte[][] EICmds = new byte[list.length][];
			for (int i = 0; i < EICmds.length; i++) {
				EICmds[i] = cmd.getLogicalDrive347(list[i]);
			}

			byte[][] ResultEICmds = executeBatchEICmd(EICmds);

			// Entries whose status check fails are skipped, not reported.
			for (int i = 0; i < ResultEICmds.length; i++) {
				try {
					this.chkStatus(ResultEICmds[i]);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive = new LogicalDrive347(Tool.shiftByte(
						ResultEICmds[i], 8), this);
				deletedLDs.add(logicaldrive);
			}
		} else {
			for (int i = 0; i < list.length; i++) {
				try {
					getLogicalDrive347(list[i], data);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive = new LogicalDrive347(Tool.shiftByte(
						data, 8), this);
				deletedLDs.add(logicaldrive);
			}
		}
		// Members of deleted LDs are computed only after the deleted LD list is stored.
		dataManager.addData(15, deletedLDs);
		initDeletedLdMember();
	}

	/**
	 * Load all the Logical Drive to register
	 */
	public synchronized void initAllLogicalDrives() throws AgentException,
			EIException {
		ArrayList logicalDrives = new ArrayList();
		long list[] = getLogicalDriveList(0);
		byte[] data = new byte[256];
		// The array is sized to the full list. When zero entries are skipped, the trailing slots
		// stay null.
		byte[][] EICmds = new byte[list.length][];
		if (this.isSupportBatchEICmd()) {
			if (this.support347FW) {
				int cmdindex = 0;
				for (int i = 0; i < EICmds.length; i++) {
					if (list[i] != 0x00) { // skip zero entries
						EICmds[cmdindex] = cmd.getLogicalDrive347(list[i]);
						cmdindex++;
					}
				}
			} else {
				int cmdindex = 0;
				for (int i = 0; i < EICmds.length; i++) {
					if (list[i] != 0x00) { // skip zero entries
						EICmds[cmdindex] = cmd.getLogicalDrive342(list[i]);
						cmdindex++;
					}
				}
			}
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < ResultEICmds.length; i++) {
				try {
					this.chkStatus(ResultEICmds[i]);
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive;
				if (this.support347FW) {
					logicaldrive = new LogicalDrive347(Tool.shiftByte(
							ResultEICmds[i], 8), this);
				} else {
					logicaldrive = new LogicalDrive342(Tool.shiftByte(
							ResultEICmds[i], 8), this);
				}

				// A partition read failure is logged, but the drive is still kept.
				try {
					this.updatePartitionData(logicaldrive,
							((LogicalDrive) logicaldrive).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}
				logicalDrives.add(logicaldrive);
			}
		} else {
			for (int i = 0; i < list.length; i++) {
				try {
					if (this.support347FW) {
						getLogicalDrive347(list[i], data);
					} else {
						getLogicalDrive342(list[i], data);
					}
				} catch (EIException ex) {
					continue;
				}
				EIObject logicaldrive;
				if (this.support347FW) {
					logicaldrive = new LogicalDrive347(Tool.shiftByte(data, 8),
							this);
				} else {
					logicaldrive = new LogicalDrive342(Tool.shiftByte(data, 8),
							this);
				}

				try {
					this.updatePartitionData(logicaldrive,
							((LogicalDrive) logicaldrive).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}
				logicalDrives.add(logicaldrive);
			}
		}

		dataManager.addData(12, logicalDrives);
		// Deleted LDs are loaded after live ones are stored. That method returns at once without
		// LG host onlining.
		initAllDeletedLDs();
	}

	public synchronized void initAllLogicalVolumes() throws AgentException,
			EIException {
		ArrayList logicalVolumes = new ArrayList();
		long[] list = getLogicalVolumeList();
		
		// Batch mode sends one request per listed id in a single call; result i is assumed to
		// answer request i.
		if(isSupportBatchEICmd()) {
			byte[][] EICmds = new byte[list.length][];
			if(!support349FW) {
				for (int i = 0; i < EICmds.length; i++) {
					EICmds[i] = cmd.getLogicalVolume(list[i]);
				}	
			} else {
				for (int i = 0; i < EICmds.length; i++) {
					EICmds[i] = cmd.getLogicalDrive347(list[i]);
				}	
			}
			
			// Each result is passed through shiftByte with 8, the same header length after which
			// getLogicalVolumeList reads its data.
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			
			for (int i = 0; i < ResultEICmds.length; i++) {
				EIObject lv;
				try {
					// A failing status drops only that entry; the remaining results are still
					// processed.
					chkStatus(ResultEICmds[i]);
				} catch (EIException e) {
					continue;
				}

				if (!support349FW) {
					lv = new LogicalVolume347(Tool.shiftByte(ResultEICmds[i], 8), this);
				} else {
					lv = new LogicalVolume349(Tool.shiftByte(ResultEICmds[i], 8), this);
					// On 349 firmware each reply must have bit 7 of byte 3 set; one entry without
					// it aborts the whole scan with error 98, and key 13 is left unchanged because
					// addData is never reached.
					if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 0x80) {
						throw new EIException(98,
								"Get Logical Volume 349, the return entry is LD !");
					}
				}

				// A failed partition update is logged and the volume is still added to the list.
				try {
					updatePartitionData(lv, ((LogicalVolume) lv).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}

				logicalVolumes.add(lv);
			}
		} else {
			byte[] data;
			for (int i = 0; i < list.length; i++) {
				data = null;
				EIObject lv;

				try {
					if (!support349FW) {
						// Reply sizes differ by format: 108 bytes before 349 firmware, 132 bytes
						// with it.
						data = new byte[108];
						getLogicalVolume(list[i], data);
					} else {
						data = new byte[132];
						getLogicalDrive347(list[i], data);
					}
				} catch (EIException e) {
					continue;
				}

				if (!support349FW) {
					lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
				} else {
					lv = new LogicalVolume349(Tool.shiftByte(data, 8), this);
					// Same bit 7 check as the batch path; a single failing entry throws out of the
					// loop, so no volumes from this scan are stored.
					if ((Tool.getInt(lv.source, 3, 1) & 0x80) != 0x80) {
						throw new EIException(98,
								"Get Logical Volume 349, the return entry is LD !");
					}
				}

				try {
					updatePartitionData(lv, ((LogicalVolume) lv).getId());
				} catch (Exception ex) {
					ex.printStackTrace();
					Tool.printDebugMsg(ex);
				}

				logicalVolumes.add(lv);
			}
		}

		// The collected volumes are stored under key 13 only after every id has been handled.
		dataManager.addData(13, logicalVolumes);
	}

	public synchronized byte[] getDiskReserveSpaceValueList(int chlLogicalNumber,
			int scsiId, int scsiLun) throws AgentException, EIException {
		byte[] outputData = new byte[512];
		byte[] dataBlock = new byte[] { 0x12, (byte) 0x00, (byte) 0x00,
				(byte) 0x00 };
		agent.ndPassThrough(cmd.setDisk(chlLogicalNumber, scsiId, scsiLun,
				dataBlock), outputData, deviceID);
		chkStatus(outputData);
		// The whole 512-byte reply, header included, is returned after the status check.
		return outputData;
	}

	public synchronized void setStatistics(boolean enable) throws AgentException,
			EIException {
		int mode = 66;
		if (enable) {
			// Bit 7 switches statistics on: 66 (0x42) becomes 194 (0xC2) when enabled.
			mode |= 0x80;
		}
		setResetStatistics(0, mode);
	}

	public synchronized void setStatistics(boolean enable, byte PrimaryorSecondary)
			throws AgentException, EIException {
		int mode = 66;
		if (enable) {
			mode |= 0x80;
		}
		setResetStatistics(0, mode, PrimaryorSecondary);
	}

	public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(
			boolean isHost) throws AgentException, EIException {
		byte[] outputData = new byte[276];

		byte[] parameterTargetQualifier = new byte[8];
		byte[] dataQualifier;
		int pageNum;
		// Host statistics use page 2 with the first four qualifier bytes set; drive statistics use
		// page 3 with the last four set.
		if (isHost) {
			pageNum = 2;
			parameterTargetQualifier = new byte[] { (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff,

					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, };

			dataQualifier = new byte[] { (byte) 0xe0, (byte) 0x01,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, };
		} else {
			pageNum = 3;
			parameterTargetQualifier = new byte[] { (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00,

					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, };

			dataQualifier = new byte[] { (byte) 0xf0,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, };
		}

		getStatistics(pageNum, 8,
				1, parameterTargetQualifier,
				dataQualifier, outputData);

		// The page data is taken after the first 20 bytes of the 276-byte reply.
		HostDriveStatisticsPage_RWCount tmp = new HostDriveStatisticsPage_RWCount(
				Tool.shiftByte(outputData, 20), isHost);

		return tmp;
	}

	public synchronized HostDriveStatisticsPage_RWCount getHostDriveStatisticPages_RWCount(
			boolean isHost, boolean toPrimary) throws AgentException,
			EIException {
		byte[] outputData = new byte[276];

		byte[] parameterTargetQualifier = new byte[8];
		byte[] dataQualifier;
		int pageNum;
		if (isHost) {
			pageNum = 2;
			parameterTargetQualifier = new byte[] { (byte) 0xff, (byte) 0xff,
					(byte) 0xff, (byte) 0xff,

					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, };

			dataQualifier = new byte[] { (byte) 0xe0, (byte) 0x01,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, };
		} else {
			pageNum = 3;
			parameterTargetQualifier = new byte[] { (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00,

					(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, };

			dataQualifier = new byte[] { (byte) 0xf0,

			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, };
		}

		// destination 0 for the primary controller, 2 otherwise
		if (toPrimary) {
			getStatistics(pageNum, 8,
					1, parameterTargetQualifier,
					dataQualifier, outputData, (byte) 0);
		} else {
			getStatistics(pageNum, 8,
					1, parameterTargetQualifier,
					dataQualifier, outputData, (byte) 2);
		}

		HostDriveStatisticsPage_RWCount tmp = new HostDriveStatisticsPage_RWCount(
				Tool.shiftByte(outputData, 20), isHost);

		return tmp;
	}

	public synchronized int getDirtyCacheBlock() throws AgentException,
			EIException {
		byte[] outputData = new byte[32];
		getControllerConfiguration(3, 1, outputData);
		// Page data is taken after the first 12 bytes of the 32-byte reply.
		PAGE31 page31 = new PAGE31(Tool.shiftByte(outputData, 12), this);
		int rc = page31.getDirtyCacheBlock();
		return rc;
	}

	public synchronized long[] getLogicalVolumeList() throws AgentException,
			EIException {
		byte[] outputData = new byte[1024];
		agent.ndPassThrough(cmd.getLogicalVolumeList(), outputData, deviceID);
		chkStatus(outputData);
		// The count is a single byte at offset 8, and each id is 4 bytes from offset 12; a count
		// of 3 puts ids at 12, 16 and 20.
		int count = Tool.getInt(outputData, 8, 1);
		long[] lv_id = new long[count];
		for (int i = 0; i < count; i++) {
			lv_id[i] = Tool.getLong(outputData, 12 + i * 4, 4);
		}
		return lv_id;
	}

	public synchronized void getLogicalVolume(long logicalVolumeId,
			byte[] outputData) throws AgentException, EIException {
		// Id 0 is rejected before any command is sent.
		if (logicalVolumeId == 0) {
			throw new EIException(98);
		}

		agent.ndPassThrough(cmd.getLogicalVolume(logicalVolumeId), outputData,
				deviceID);

		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveName(Object ld_lv,
			String logicalDriveName) throws AgentException, EIException {
		boolean isLd = false;

		int maxLen = -1;
		if (ld_lv instanceof LogicalDrive) {
			maxLen = ((LogicalDrive) ld_lv).getIntValue("LogicalDriveNameMaximumLength");
			isLd = true;
		} else {
			maxLen = ((LogicalVolume) ld_lv).getIntValue("LogicalDriveNameMaximumLength");
		}

		// A name exactly maxLen characters long is accepted.
		if (logicalDriveName.length() > maxLen) {
			throw new AgentException(
					51,
					"Size of LogicalDrive Name has exceeds " + maxLen
					+ " characters.");
		}

		// Layout is three 4-byte words then the name bytes; for "DATA" the block is 16 bytes and
		// the word at offset 8 holds 4.
		byte[] dataBlock = new byte[12 + logicalDriveName.length()];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 8, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, logicalDriveName.length(), 8, 4);
		Tool.setValue(dataBlock, logicalDriveName.getBytes(), 12,
				logicalDriveName.length());

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveWritePolicy(Object ld_lv,
			int writePolicy) throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		if (!support348FW) {
			Tool.setValue(dataBlock,
					4, 0, 4);
			Tool.setValue(
					dataBlock,
					32800, 4, 4);
			// The policy is shifted into bit 5 and up; policy 1 becomes 0x20.
			Tool.setValue(dataBlock, (writePolicy << 5), 8, 4);
		} else {
			Tool.setValue(dataBlock, 11, 0,
					4);
			Tool.setValue(dataBlock, 3,
					4, 4);
			Tool.setValue(dataBlock, writePolicy, 8, 4);
		}

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int undeleteLogicalDrive(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 4,
				4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								ld.getId(), dataBlock), outputData, deviceID);

		// The entry under key 15 is removed whatever the reply says, since no chkStatus is made.
		ArrayList ldList = dataManager.getEIObjects(15);
		ldList.remove(ld);
		
		// The two-byte status word at offset 4 is returned instead of being checked, so callers
		// must test it.
		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int setLogicalDriveOffline(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 2, 4, 4);
		Tool.setValue(dataBlock,
				2, 8, 4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		// Returns the status word at offset 4 without raising an error; the caller decides what
		// counts as failure.
		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int setLogicalDriveOnline(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 3, 4,
				4);
		Tool.setValue(dataBlock, 0, 8, 4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized int clearLogicalDriveState(int id)
			throws AgentException, EIException {
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 17, 0, 4);
		Tool.setValue(dataBlock, 3, 4,
				4);
		Tool.setValue(dataBlock, 3, 8,
				4);

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1, id, dataBlock),
								outputData, deviceID);

		return Tool.getInt(outputData, 4, 2);
	}

	public synchronized void deleteLogicalDrive(LogicalDrive LD)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.deleteLogicalDrive(LD.getLogicalDriveID()),
				outputData, deviceID);
		chkStatus(outputData);
		// The cached entry under key 12 is removed only after chkStatus succeeds, matched by getId
		// although the command used getLogicalDriveID; only the first match is removed.
		Iterator ite = dataManager.getEIObjects(12)
				.iterator();
		while (ite.hasNext()) {
			LogicalDrive tmpRealLD = (LogicalDrive) ite.next();
			if (tmpRealLD.getId() == LD.getId()) {
				ite.remove();
				break;
			}
		}
	}

	public synchronized void deleteLogicalDrive(int LDID) throws AgentException,
			EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.deleteLogicalDrive(LDID), outputData, deviceID);
		chkStatus(outputData);
		Iterator ite = dataManager.getEIObjects(12)
				.iterator();
		while (ite.hasNext()) {
			LogicalDrive tmpRealLD = (LogicalDrive) ite.next();
			if (tmpRealLD.getId() == LDID) {
				ite.remove();
				break;
			}
		}
	}

	public synchronized void abortLogicalDrive(LogicalDrive LD)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];

		agent.ndPassThrough(cmd.abortLogicalDrive(LD.getLogicalDriveID()),
				outputData, deviceID);
		chkStatus(outputData);

		// Removal here relies on the list's equals matching LD itself.
		dataManager.getEIObjects(12).remove(LD);

	}

	public synchronized void shutdownLogicalDrive(int logicalDriveId)
			throws AgentException, EIException {

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		Tool.setValue(dataBlock, 5, 0, 4);
		// The same value 128 is written into both the second and third words.
		Tool.setValue(dataBlock, 128, 4,
				4);
		Tool.setValue(dataBlock, 128, 8,
				4);

		agent.ndPassThrough(cmd.shutdownLogicalDrive(logicalDriveId, dataBlock),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setDiskMediaScanAbort(int logicalDriveId)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		// A logical drive's media scan runs on its member disks, so each of them is aborted.
		for (Iterator i = getLogicalDriveObject(logicalDriveId).getDiskList().iterator(); i.hasNext();) {
			Disk disk = (Disk) i.next();
			agent.ndPassThrough(cmd.DiskMediaScanAbort(disk.getLogicalChannelNumber(),
					disk.getScsiID(), disk.getIntValue("SCSILUN")), outputData, deviceID);
			chkStatus(outputData);
		}
	}

	public synchronized void setLogicalDriveAssignController(Object ld_lv,
			int assign) throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}

		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];

		if (!support348FW) {
			Tool.setValue(dataBlock,
					4, 0, 4);
			Tool.setValue(dataBlock, 128, 4,
					4);
			// assign 1 becomes 0x80, the same value written in the word at offset 4.
			Tool.setValue(dataBlock, (assign << 7), 8, 4);
		} else {
			Tool.setValue(dataBlock,
					11, 0, 4);
			Tool.setValue(
					dataBlock,
					12, 4, 4);
			// On 348 firmware, assign 0 sends 0x08 and any other value sends 0x0C.
			Tool.setValue(dataBlock, assign == 0 ? 0x08 : 0x0c, 8, 4);
		}

		agent.ndPassThrough(
				cmd.setLogicalDrive(
						0,
						support348FW ? 2
								: 1,
								isLd ? ((LogicalDrive) ld_lv).getLogicalDriveID()
										: ((LogicalVolume) ld_lv).getId(), dataBlock),
										outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveExpand(LogicalDrive ld, long expand,
			boolean online) throws AgentException, EIException {
		byte[] outputData = new byte[8];
		int id = -1;
		long size = -1;

		id = ld.getId();
		// Shifting by 11 multiplies by 2048; expand 3 becomes 6144.
		size = expand << 11;

		agent.ndPassThrough(cmd.expandLogicalDrive(true, id, size, online),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveExpandAbort(Object ld_lv)
			throws AgentException, EIException {
		boolean isLd = false;
		if (ld_lv instanceof LogicalDrive) {
			isLd = true;
		}
		byte[] outputData = new byte[8];
		agent.ndPassThrough(
				cmd.LogicalDriveExpandAbort(isLd ? ((LogicalDrive) ld_lv)
						.getLogicalDriveID()
						: ((LogicalVolume) ld_lv).getId()), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int getLogicalDriveExpandCompletedStatus(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		// Only bit 0 of byte 7 moves the counters here (offset 8 or 16); bit 1 is not consulted.
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));
		return percentage;
	}

	public synchronized void setLogicalDriveAddDisks(LogicalDrive ld, ArrayList disks)
			throws AgentException, EIException {
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveAddDisks(ld.getLogicalDriveID(), disks),
				outputData, deviceID);
		Tool.printHexBytes(outputData, "setLogicalDriveAddDisks o");
		chkStatus(outputData);
	}

	public synchronized void setLogicalVolumeMigrate(LogicalVolume lv,
			int variation, int raidNLevel, ArrayList LDs) throws AgentException,
			EIException {
		
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalVolumeMigrate(lv.getId(),
				lv.getStripeIndex(), lv.getLvRaidLev(), variation, raidNLevel,
				lv.getSize(), LDs), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveMigrateConti(LogicalDrive ld)
			throws AgentException, EIException {
		
		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveRebuildMigrateConti(ld
				.getLogicalDriveID()), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void setLogicalDriveMigrate(LogicalDrive ld, int stripIdx,
			int raidLev, int variation, int raidNLevel, long drvSize,
			ArrayList disks) throws AgentException, EIException {

		byte[] outputData = new byte[8];
		agent.ndPassThrough(cmd.LogicalDriveMigrate(ld.getLogicalDriveID(),
				stripIdx, raidLev, variation, raidNLevel, drvSize, disks),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int getLogicalDriveAddDisksCompletedStatus(LogicalDrive ld)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);
		// A status word of 1 at offset 4 means there is no progress to report; it is tested before
		// chkStatus so the method returns -1 instead of throwing.
		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		// Bit 0 and bit 1 of byte 7 each push the counters 8 bytes further, giving offset 8, 16 or
		// 24; at 24 the two counters end exactly at byte 32 of the buffer.
		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		if ((Tool.getInt(outputData, 7, 1) & 0x2) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		// A total of 0 is read as 1, so a reply with no work yet gives 0 percent rather than a
		// float division by zero.
		total = total == 0 ? 1 : total;

		int completed = Tool.getInt(outputData, offset + 4, 4);
		// For example, completed 250 of total 1000 gives floor(25.0) = 25.
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalVolumeAddLDCompletedStatus(LogicalVolume lv)
			throws AgentException, EIException {
		byte[] outputData = new byte[32];

		agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData,
				deviceID);
		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		if ((Tool.getInt(outputData, 7, 1) & 0x2) > 0) {
			offset += 8;
		}

		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;

		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalDriveInitializationCompletedStatus(
			LogicalDrive ld) throws AgentException, EIException {
		byte[] outputData = new byte[32];
		agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()),
				outputData, deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}

	public synchronized int getLogicalVolumeInitializationCompletedStatus(
			LogicalVolume lv) throws AgentException, EIException {
		byte[] outputData = new byte[32];
		agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData,
				deviceID);

		if (Tool.getInt(outputData, 4, 2) == 1) {
			return -1;
		}
		chkStatus(outputData);

		int offset = 8;
		if ((Tool.getInt(outputData, 7, 1) & 0x1) > 0) {
			offset += 8;
		}
		int total = Tool.getInt(outputData, offset, 4);
		total = total == 0 ? 1 : total;
		int completed = Tool.getInt(outputData, offset + 4, 4);
		int percentage = (int) Math.floor(100f * ((float) completed / total));

		return percentage;
	}


    /**
     * Sends the parity regeneration command with true for a logical drive. The volume variant
     * below sends false to the same builder.
     */
    public  synchronized void setLogicalDriveRegenerateParity(LogicalDrive ld, int flag)throws AgentException, EIException {
        boolean isLd = false;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(true , ld.getLogicalDriveID(), flag), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalVolumeRegenerateParity(LogicalVolume lv, int flag)throws AgentException, EIException {
        boolean isLd = false;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(false, lv.getId(), flag), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalDriveRegenerateParityAbort(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(ld.getLogicalDriveID()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalVolumeRegenerateParityAbort(LogicalVolume lv)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(lv.getId()), outputData, deviceID);
        chkStatus(outputData);
    }


    /**
     * Anything that is not a LogicalDrive is cast to LogicalVolume, so any other type throws
     * ClassCastException. A null argument fails with NullPointerException on getId().
     */
    public  synchronized void setLogicalDriveRebuild(Object ld_lv) throws AgentException, EIException{
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd =true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuild(isLd ? ((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalDriveRebuildAbort(Object ld_lv)throws AgentException, EIException{
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd =true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(isLd ? ((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setRebuildAddConti(Object ld_lv)throws AgentException, EIException {
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd = true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(isLd ?((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setRebuildMigrationConti(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(ld.getLogicalDriveID()), outputData, deviceID);
        chkStatus(outputData);
    }
    
    public  synchronized int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        // When the 2-byte field at offset 4 equals 1, the method returns -1 before chkStatus runs,
        // so that value never raises an exception here. Callers must treat -1 as "no percentage".
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        // A zero total is replaced by 1 so the division cannot fail. For example, completed 50 and
        // total 200 gives 25, while completed 0 and total 0 gives 0.
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        // The division is done in float before scaling, and floor rounds down. For example, 2 of 3
        // gives 66, not 67.
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalVolumeRegenerateParityCompletedStatus(LogicalVolume lv)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData, deviceID);
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalDriveAddSpareCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        // Unlike the other status readers, this one has no -1 early return, so every status value
        // goes through chkStatus.
        chkStatus (outputData);
        int offset = 8;
        // Bits 0 and 1 of byte 7 each skip one 8-byte block. For example, byte 7 = 3 gives offset
        // 24, so total is read from bytes 24..27 and completed from 28..31, the last bytes of the
        // 32-byte buffer.
        if( (Tool.getInt(outputData, 7, 1) & 1) > 0) offset += 8;
        if( (Tool.getInt(outputData, 7, 1) & 2) > 0)  offset += 8;
        int total = Tool.getInt(outputData, offset, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, offset+4, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;

    }
     public  synchronized void addSpareDisk(int modeFlag, int logicalDriveId, Disk disk)throws AgentException, EIException {
         byte[] outputData = new byte[8];
         agent.ndPassThrough(cmd.AddSpareDisk(support347FW, logicalDriveId, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") , modeFlag), outputData, deviceID);
         chkStatus(outputData);
     }
     public  synchronized void setDiskMediaScan(Disk disk, int mode, int priority)throws AgentException, EIException {
         byte[] outputData = new byte[8];

         agent.ndPassThrough(cmd.DiskMediaScan(mode, priority, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") ), outputData, deviceID);
         chkStatus(outputData);
     }
     public  synchronized void setDiskMediaScanAbort(Disk disk)throws AgentException, EIException {
         byte[] outputData = new byte[8];
         agent.ndPassThrough(cmd.DiskMediaScanAbort(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") ), outputData, deviceID);
         chkStatus(outputData);
     }

     public synchronized int[] getLogicalMediaScanCompletedStatus(int logicalChannelId, int scsiId, int scsiLun)throws AgentException, EIException {
         byte[] outputData = new byte[32];
         agent.ndPassThrough(cmd.completedDiskMediaScan(logicalChannelId, scsiId, scsiLun ), outputData, deviceID);
         // Both entries are -1 when the field at offset 4 is 1, so callers must check ret[1]
         // before using it as a percentage.
         if( Tool.getInt(outputData, 4, 2) == 1 )
         {
	         int[] ret = new int[2];
	         ret[0] = -1;
	         ret[1] = -1;
	         return ret;
         }
         chkStatus (outputData);
         int offset = 8;
         // A value of 17 in byte 6 moves the counters 8 bytes later. ret[0] is then the 4-byte
         // field right after completed, at bytes 24..27 when offset is 16.
         if (Tool.getInt(outputData, 6, 1) == 17) offset += 8;
         int[] ret = new int[2];
         int total = Tool.getInt(outputData, offset, 4);
         total = total==0 ? 1 : total;
         int completed = Tool.getInt(outputData, offset+4, 4 );
         ret[0] = Tool.getInt(outputData, offset+8, 4);
         // This uses integer arithmetic, so the result is already truncated. For example,
         // completed 1 and total 3 gives 33.
         ret[1] = (int)Math.floor(100 * completed/total);
         return ret;
      }


  public synchronized int getLogicalDriveCloneCompletedStatus(int logicalChannelId, int scsiId, int scsiLun)throws AgentException, EIException {
      byte[] outputData = new byte[32];
      int ret = -1;

      // Progress is read with the same command as the media-scan status, using total at bytes
      // 8..11 and completed at 12..15.
      agent.ndPassThrough(cmd.completedDiskMediaScan(logicalChannelId, scsiId, scsiLun ), outputData, deviceID);
      if( Tool.getInt(outputData, 4, 2) == 1 ) return ret;
      chkStatus (outputData);
      int total = Tool.getInt(outputData, 8, 4);
      total = total==0 ? 1 : total;
      int completed = Tool.getInt(outputData, 12, 4);
      ret = (int) Math.floor(100 * completed/total);
         return ret;
  }
  public synchronized ArrayList getFreeDiskList(){
        ArrayList retDisks = new ArrayList();
        ArrayList disks = dataManager.getEIObjects(11);

        for(int i = 0; i < disks.size(); i++)
        {
            Disk disk = (Disk)disks.get(i);
            // Only disks with logical drive ID 0 and drive status 0 or 2 are returned.
            if( disk.getLogicalDriveID() == 0 && ( disk.getDriveStatus() ==0 ||  disk.getDriveStatus() ==2) )
                retDisks.add(disk);
        
        }
        return  retDisks;
    }

    public synchronized ArrayList getFreeLogicalDriveList() throws AgentException, EIException  {
        ArrayList retLds = new ArrayList();
        ArrayList lds = dataManager.getEIObjects(12);     
        int j = 0;
        for(int i = 0; i < lds.size(); i++)
        {
            LogicalDrive ld = (LogicalDrive)lds.get(i);            
            // Assumes each partition list has at least two entries and that entry 1 holds a String
            // at element 1. A drive is listed only when that string is empty.
            ArrayList partList = this.getPartitionAllList(ld.getLogicalDriveID()) ;
            Vector part = (Vector) partList.get(1) ;
            String size = (String) part.elementAt(1); 
            if(size.equals("")) retLds.add(j++,ld);
        }
        return  retLds;
    }
    
	public ValidValueList[] getLogicalDriveStripeValueList() throws AgentException, EIException
	{
		// The six lists come from command codes 2..7, so rc[i] holds code i+2.
		ValidValueList[] rc = new ValidValueList[6];
		if(isSupportBatchEICmd())
		{
			byte[][] EICmds = new byte[rc.length][];
			for (int i = 0; i < EICmds.length; i++) {
				EICmds[i] = cmd.getLogicalDriveStripValueList(i+2);
			}
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < 6; i++)
			{
				// In both paths the payload starts after an 8-byte header. A failing status throws
				// and discards the whole array.
				chkStatus(ResultEICmds[i]);
				ValidValueList value = new ValidValueList(Tool.shiftByte(ResultEICmds[i],8), this); 
				rc[i] = value;
			}
		}
		else
		{
			for(int i=0;i < 6;i++)
			{
				byte[] outputData = new byte[52];
				agent.ndPassThrough(cmd.getLogicalDriveStripValueList(i+2), outputData, deviceID);
				chkStatus(outputData);
				ValidValueList value = new ValidValueList(Tool.shiftByte(outputData,8), this); 
				rc[i] = value;
			}
		}
		return  rc;
	}
	HashMap HostSideValidValueListCache = new HashMap();
	public void preLoadHostSideValueList() throws AgentException, EIException
	{
		if(isSupportBatchEICmd()){}
		for (int i = 0; i < HostSideValidValueListIndex.length; i++) {
			int page = HostSideValidValueListIndex[i][0];
			int subpage = HostSideValidValueListIndex[i][1];;
			int dataindex = HostSideValidValueListIndex[i][2];
			// The cache key joins page, subpage and index with underscores. For example, page 3,
			// subpage 0, index 5 gives "3_0_5".
			String hashkey = page+"_"+subpage+"_"+dataindex;
			// A failed entry is printed and skipped, so the remaining entries still load. A
			// skipped key is fetched from the device again on each later request.
			try{
				HostSideValidValueList value = getHostSideValidValueList(page,subpage,dataindex);
				HostSideValidValueListCache.put(hashkey, value);
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public HostSideValidValueList getHostSideValidValueList(int page, int subpage, int index) throws AgentException, EIException 
	{
		String hashkey = page+"_"+subpage+"_"+index;
		// Only preLoadHostSideValueList fills this cache. A miss here is read from the device but
		// not stored, and a hit returns the same cached instance every time.
		if(HostSideValidValueListCache.get(hashkey) != null)
		{
			HostSideValidValueList rc = (HostSideValidValueList) HostSideValidValueListCache.get(hashkey);
			return rc;
		}
		byte[] outputData = new byte[216];
		agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
		chkStatus(outputData);
		
		// The payload starts after a 16-byte header in a 216-byte response.
		HostSideValidValueList rc = new HostSideValidValueList(Tool.shiftByte(outputData, 16), this);
		return  rc;
	}
	HashMap PageDataValidValueListCache = new HashMap();
	public void preLoadPageDataValueList() throws AgentException, EIException
	{
		if(isSupportBatchEICmd())
		{
			byte[][] EICmds = new byte[PageDataValidValueListIndex.length][];
			for (int i = 0; i < EICmds.length; i++) {
				int page = PageDataValidValueListIndex[i][0];
				int subpage = PageDataValidValueListIndex[i][1];;
				int dataindex = PageDataValidValueListIndex[i][2];
				EICmds[i] = cmd.getPageValidValueList(page,subpage, dataindex);
			}
			// One batch carries every index entry, and results are matched back by position i. A
			// failed status drops only that entry from the cache.
			byte[][] ReturnEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < ReturnEICmds.length; i++) {
				int page = PageDataValidValueListIndex[i][0];
				int subpage = PageDataValidValueListIndex[i][1];;
				int dataindex = PageDataValidValueListIndex[i][2];
				String hashkey = page+"_"+subpage+"_"+dataindex;
				try
				{
					chkStatus(ReturnEICmds[i]);
					ValidValueList value = new ValidValueList(Tool.shiftByte(ReturnEICmds[i], 16), this);
					PageDataValidValueListCache.put(hashkey, value);
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}
			// The batch path returns here, so the per-command loop below runs only without batch
			// support.
			return ;
		}
		for (int i = 0; i < PageDataValidValueListIndex.length; i++) {
			int page = PageDataValidValueListIndex[i][0];
			int subpage = PageDataValidValueListIndex[i][1];;
			int dataindex = PageDataValidValueListIndex[i][2];
			String hashkey = page+"_"+subpage+"_"+dataindex;
			try{
				ValidValueList value = getPageDataValueList(page,subpage, dataindex);
				PageDataValidValueListCache.put(hashkey, value);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
     public ValidValueList getPageDataValueList(int page, int subpage, int index) throws AgentException, EIException
     {
    	String hashkey = page+"_"+subpage+"_"+index;
		if(PageDataValidValueListCache.get(hashkey) != null)
		{
			ValidValueList rc = (ValidValueList) PageDataValidValueListCache.get(hashkey);
			return rc;
		}   	 
         // Only the preload fills this cache. Misses are read into a 104-byte buffer and are not
         // stored.
         byte[] outputData = new byte[104];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
         chkStatus(outputData);
         ValidValueList rc = new ValidValueList(Tool.shiftByte(outputData, 16), this);
         return  rc;
     }
     public AvOptimizationDescriptor getAvOptDescriptor(int page, int subpage, int index) throws AgentException, EIException {
         byte[] outputData = new byte[136];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
         chkStatus(outputData);
         AvOptimizationDescriptor rc = new AvOptimizationDescriptor(Tool.shiftByte(outputData, 16), this);
         return  rc;
     }
     public ValidValueList getPageDataValueList(int page, int subpage,byte[] spec, int index, int bit) throws AgentException, EIException
     {
         int specLength = 0;
         // A null spec counts as length 0. The buffer grows by the spec length, and the payload
         // starts 16 + specLength bytes in. For example, a 4-byte spec gives a 108-byte buffer and
         // a payload at byte 20. These results are never cached.
         if(spec != null) specLength = spec.length;
         byte[] outputData = new byte[104+specLength];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage, spec, index,bit), outputData, deviceID);

         chkStatus(outputData);
         ValidValueList rc = new ValidValueList(Tool.shiftByte(outputData, 16+specLength), this);
         return  rc;
     }



 public synchronized LogicalDrive342 createAndGetLogicalDrive342(
                                                            int raidLev , int stripeIdx , boolean mapLun
                                                            , boolean  mapSpare , boolean mapVolume
                                                            , boolean initOnLine, int writePolicy
                                                            , int assignCtlr
                                                            , long drvSize , ArrayList disks, int spareCount, int reserve)throws AgentException, EIException{
	            // Request block: 16-byte header followed by a 4-byte address for each disk
	            byte[] outputData = new byte[12];
				byte[] dataBlock = new byte[16+4*disks.size()];
				Tool.setValue(dataBlock, 0, 0, 4);
				Tool.setValue(dataBlock, raidLev, 4, 1);
				Tool.setValue(dataBlock, (byte)stripeIdx, 5, 1);
				int flg = 0;
				if( mapLun) flg |= 0x01;
				int onlineDrvCount = disks.size();
				if( mapSpare) flg |= 0x02;
				if( mapVolume) flg |= 0x04;
				if( initOnLine)  flg |= 0x10;
				// writePolicy occupies bits 5..6 and assignCtlr bit 7. For example, mapLun with
				// writePolicy 1 and assignCtlr 1 gives 0xA1. A writePolicy above 3 would reach the
				// assignCtlr bit.
				flg |= (writePolicy << 5);
				flg |= (assignCtlr << 7);
				Tool.setValue(dataBlock, flg, 6, 2);
				// The size is shifted left by 11, which multiplies it by 2048. For example,
				// drvSize 10 is sent as 20480.
				Tool.setValue(dataBlock, drvSize<<11, 8, 4);
				Tool.setValue(dataBlock, onlineDrvCount, 12, 1);
				Tool.setValue(dataBlock, spareCount, 13, 1);
				Tool.setValue(dataBlock, 0, 14, 1);
				Tool.setValue(dataBlock, reserve, 15, 1);
				int offset = 16;
		
				for (int i = 0; i < disks.size(); i++)
		        {
		           Disk disk = (Disk) disks.get(i);
		           // Each disk takes 4 bytes: channel, SCSI ID, LUN, then 0. The order of the
		           // disks list is the order sent.
		           Tool.setValue(dataBlock, disk.getLogicalChannelNumber(), offset+i*4, 1);
		           Tool.setValue(dataBlock, disk.getScsiID(), offset+1+i*4, 1);
		           Tool.setValue(dataBlock, disk.getByteValue("SCSILUN"), offset+2+i*4, 1);
		           Tool.setValue(dataBlock, 0, offset+3+i*4, 1);
		        }
               agent.ndPassThrough(cmd.setNewLogicalDrive(dataBlock), outputData, deviceID);
               chkStatus(outputData);
               // The new drive's ID comes from bytes 8..11 of the reply. It is then read back to
               // build the object that is appended to the getEIObjects(12) list.
               long ldID = Tool.getLong(outputData,8,4);

	           outputData = new byte[132];

               getLogicalDrive342(ldID, outputData);
               chkStatus(outputData);
                LogicalDrive342 logicaldrive = new LogicalDrive342(Tool.shiftByte(outputData, 8), this);
                ArrayList logicalDrives = dataManager.getEIObjects(12);
               logicalDrives.add(logicaldrive);
               return logicaldrive;
}


 public synchronized LogicalDrive347 createAndGetLogicalDrive347(
                                                            int raidLev ,int raidVariation, int raidNLev, int stripeIdx , boolean mapLun
                                                            , boolean  mapSpare , boolean mapVolume
                                                            , boolean initOnLine, int writePolicy
                                                            , int assignCtlr
                                                            , long drvSize , ArrayList disks, int spareCount, int reserve, int index)throws AgentException, EIException{
	            // Request block: 60-byte header followed by a 4-byte address for each disk
	            byte[] outputData = new byte[12];
				byte[] dataBlock = new byte[60+4*disks.size()];
				// Each offset+=n advances past the previous field before writing. Byte positions
				// are: stripe 8, data-drive count 10, RAID level 12, size 16, init flag 24, map
				// flags 26, init flags 28, index 32, spares 36, reserve 39, member count 56, and
				// disk entries from 60. Adding a field means moving every later position and the
				// 60-byte header size.
				int offset = 0;
				Tool.setValue(dataBlock, 0, offset, 1);
				Tool.setValue(dataBlock, 1, offset+=1, 1);
				Tool.setValue(dataBlock, 0, offset+=1, 2);
				Tool.setValue(dataBlock, 0, offset+=2, 4);
				Tool.setValue(dataBlock, (byte)stripeIdx, offset+=4, 1); //8
				Tool.setValue(dataBlock, 0, offset+=1, 1);
				int tolMemberDrvCount = disks.size();
				// Spares are subtracted from the member count here. For example, 4 disks with 1
				// spare writes 3 here, 4 at byte 56, and allocates a 76-byte block.
				Tool.setValue(dataBlock, tolMemberDrvCount-spareCount, offset+=1, 2);
				Tool.setValue(dataBlock, raidLev, offset+=2, 1); //12
				Tool.setValue(dataBlock, raidVariation, offset+=1, 1);
				Tool.setValue(dataBlock, raidNLev, offset+=1, 2);   //Raid N Level
				Tool.setValue(dataBlock, drvSize<<11, offset+=2, 8);
				
				int flg = 0;
				int addflg = 0;
				int initLdflg = 0;
//Initialize
				if( initOnLine)  flg |= 0x01;
				Tool.setValue(dataBlock, flg, offset+=8, 2);  //24
				
				if( mapLun) addflg |= 0x01;
				// Only mapLun carries over from addflg. The init bit written above is not part of
				// this field.
				flg = addflg;
				if( mapSpare) flg |= 0x02;
				if( mapVolume) flg |= 0x04;
				Tool.setValue(dataBlock, flg, offset+=2, 2); //26
				initLdflg |= writePolicy;
				// writePolicy is ORed with 0x08, plus 0x04 when assignCtlr is nonzero. For
				// example, writePolicy 1 with assignCtlr 1 gives 0x0D.
				initLdflg |= (assignCtlr==0) ? 0x08 : 0x0C;
				Tool.setValue(dataBlock, initLdflg, offset+=2, 4); // Initialize Flag-rw  28 
				Tool.setValue(dataBlock, index, offset+=4, 2); // Logical Drive index  32
				Tool.setValue(dataBlock, 0, offset+=2, 2); // Blocking Factor
				Tool.setValue(dataBlock, spareCount, offset+=2, 2);   // Number of global spare disks
				Tool.setValue(dataBlock, 0, offset+=2, 1); // Make Sparing Drive Type all as Global Flag-w
				Tool.setValue(dataBlock, reserve, offset+=1, 1); //reserve
				Tool.setValue(dataBlock, 0, offset+=1, 16); // Aligned LBA of Physical Volume

	            Tool.setValue(dataBlock, tolMemberDrvCount, offset+=16, 2); //total member number  -- one Disk LUN
	            Tool.setValue(dataBlock, 60, offset+=2, 2); //Size of one LUN
				offset=offset+2;
			
				
				for (int i = 0; i < disks.size(); i++)
		        {
		           Disk disk = (Disk) disks.get(i);
		           Tool.setValue(dataBlock, disk.getLogicalChannelNumber(), offset+i*4, 1);
		           Tool.setValue(dataBlock, disk.getScsiID(), offset+1+i*4, 1);
		           Tool.setValue(dataBlock, disk.getByteValue("SCSILUN"), offset+2+i*4, 1);
		           Tool.setValue(dataBlock, 0, offset+3+i*4, 1);
		        }
               agent.ndPassThrough(cmd.setNewLogicalDrive347(dataBlock), outputData, deviceID);
               chkStatus(outputData);
               long ldID = Tool.getLong(outputData,8,4);
               System.err.println("ldID: " + ldID);
	           // The drive is read back into a 256-byte buffer, with the payload starting at byte
	           // 8.
	           outputData = new byte[256];

               getLogicalDrive347(ldID, outputData);
               chkStatus(outputData);
                LogicalDrive347 logicaldrive = new LogicalDrive347(Tool.shiftByte(outputData, 8), this);
                ArrayList logicalDrives = dataManager.getEIObjects(12);
               logicalDrives.add(logicaldrive);
               return logicaldrive;
}

    public synchronized void setAssociateSingleDrive(int logicalDriveId,
            int writePolicy,
            int assignedController,
            Disk disk) throws
            AgentException, EIException {
        // The buffer is a 12-byte header, a 1-byte disk count, 3 bytes, and one 4-byte disk
        // address (channel, SCSI ID, LUN, pad), 20 bytes in all.
        byte[] type = new byte[20];
        byte[] outNdCmdBuffer = new byte[12];

        Tool.setValue(type, logicalDriveId, 0, 4);
        Tool.setValue(type, 0x00, 4, 1); //Enable
        Tool.setValue(type, 0x00, 5, 1);
        int flag = 0x00;
        // writePolicy lands at bit 5 and assignedController at bit 7 of the 2-byte field at offset
        // 6. For example, policy 1 and controller 1 give 0x20 | 0x80 = 0xA0. A policy above 3
        // would spill into the controller bit.
        flag |= (writePolicy << 5);
        flag |= (assignedController << 7);
        Tool.setValue(type, flag, 6, 2);
        Tool.setValue(type, 0, 8, 4); //unused

        type[12] = 0x01; //number of disks

        type[13] = 0; //first disk's logical slot
        type[14] = 0; //unused
        type[15] = 0; //unused

        type[16] = (byte) disk.getLogicalChannelNumber(); //first disk's logical
                                                    //channel number
        type[17] = (byte) disk.getScsiID(); //first disk's SCSI ID
        type[18] = (byte) disk.getScsiLun(); //first disk's SCSI LUN
        type[19] = 0; //unused

        agent.ndPassThrough(cmd.setNewLogicalDrive(type), outNdCmdBuffer,
                            deviceID);
        chkStatus(outNdCmdBuffer);

    }

    public synchronized void setDisassociateSingleDrive(LogicalDrive LD) throws
            AgentException, EIException {
        // This sends the same command as association, but with a disk count of zero and no disk
        // address, so the buffer ends at 16 bytes.
        byte[] type = new byte[16];
        byte[] outNdCmdBuffer = new byte[12];

        Tool.setValue(type, LD.getId(), 0, 4);
        Tool.setValue(type, 0x00, 4, 1); //Enable
        Tool.setValue(type, 0x00, 5, 1);
        Tool.setValue(type, 0x00, 6, 2);
        Tool.setValue(type, 0x00, 8, 4); //unused

        type[12] = 0x00; //number of disks

        type[13] = 0; //first disk's logical slot
        type[14] = 0; //unused
        type[15] = 0; //unused

        agent.ndPassThrough(cmd.setNewLogicalDrive(type), outNdCmdBuffer,
                            deviceID);
        chkStatus(outNdCmdBuffer);
    }

    public synchronized ArrayList getPartitionAllList(long lvid) throws
            AgentException, EIException {
        ArrayList ret = new ArrayList();
        if (supportPartitionName()) {
            PAGE00 d = (PAGE00) dataManager.getEIObject(1);
            int partitions = d.getIntValue(
                    "MaxSupportedPartitionCountPerLogicalVolume");
            // The response is a 24-byte header plus 16 bytes per partition (an 8-byte start and an
            // 8-byte size). With 4 supported partitions this is 88 bytes. The count comes from
            // byte 8; the entry offset, name length and name offset come from bytes 18, 20 and 22.
            byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, lvid),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int count, partOffst, nameOffst, nameSize;
            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            Tool.getInt(ndcmDRspBuffer, 10, 1);
            Tool.getInt(ndcmDRspBuffer, 16, 2);
            partOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);
            nameSize = Tool.getInt(ndcmDRspBuffer, 20, 2);
            nameOffst = Tool.getInt(ndcmDRspBuffer, 22, 2);
            for (int i = 0; i < count; ++i) {
                Vector v = new Vector();
                // Shifting right by 11 divides by 2048, so a start of 4194304 bytes is returned as
                // 2048. The low 11 bits are dropped.
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            partOffst + i * 16, 8) >> 11));
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            partOffst + 8 + i * 16, 8) >> 11));
                v.add(new String(Tool.getByte(ndcmDRspBuffer,
                                              nameOffst, nameSize)));
                ret.add(v);
            }
        } else {
            PAGE00 d = (PAGE00) dataManager.getEIObject(1);
            int partitions = d.getIntValue(
                    "MaxSupportedPartitionCountPerLogicalVolume");
            byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
            agent.ndPassThrough(cmd.getPartitionAllData(lvid),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int count;
            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            Tool.getInt(ndcmDRspBuffer, 10, 1);
            // Without partition names, the entries start right after a 16-byte header.
            int offst = 16;
            for (int i = 0; i < count; ++i) {
                Vector v = new Vector();
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            offst + i * 16, 8) >> 11));
                v.add(new Long(Tool.getLong(ndcmDRspBuffer,
                                            offst + 8 + i * 16, 8) >> 11));
                ret.add(v);
            }
        }
        return ret;
    }

    public synchronized Vector getPartitionData(long lvid, int partition) throws
            AgentException, EIException {

        PAGE00 d = (PAGE00) dataManager.getEIObject(1);
        int partitions = d.getIntValue(
                "MaxSupportedPartitionCountPerLogicalVolume");
        // This holds a 16-byte header plus one 16-byte slot per supported partition.
        byte[] ndcmDRspBuffer = new byte[16 + 16 * partitions];

        //retry while the device reports status 1; stop on error
        int status = 0;
        int count = 1;
        // The loop has no retry limit. It repeats one second apart for as long as the status field
        // at byte 4 reads 1. A failed status check, or a zero count at byte 8, ends it with a
        // debug trace instead of a throw.
        while (true) {
            agent.ndPassThrough(cmd.getPartitionData(0, 2, lvid, partition),
                                ndcmDRspBuffer, deviceID);

            count = Tool.getInt(ndcmDRspBuffer, 8, 1);
            try {
                chkStatus(ndcmDRspBuffer);
                if (count == 0) {
                    throw new EIException(65,
                                          "While getting Partition Data");
                }
            } catch (Exception ex) {
                Tool.printDebugMsg("lvid=" + lvid);
                Tool.printDebugMsg("partid=" + partition);
                ex.printStackTrace();
                break;
            }

            status = Tool.getInt(ndcmDRspBuffer, 4, 2);
            if (status == 1) { /*delay one second and retry*/
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex1) {
                    ex1.printStackTrace();
                }
            }
            if (status != 1) {
                break;
            }
        }

        int countOffst, nameOffst, nameSize;
        Tool.getInt(ndcmDRspBuffer, 10, 1);
        Tool.getInt(ndcmDRspBuffer, 16, 2);
        countOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);
        nameSize = Tool.getInt(ndcmDRspBuffer, 20, 2);
        nameOffst = Tool.getInt(ndcmDRspBuffer, 22, 2);

        Vector v = new Vector();
        v.add(new Long(Tool.getLong(ndcmDRspBuffer, countOffst, 8) >> 11));
        v.add(new Long(Tool.getLong(ndcmDRspBuffer, countOffst + 8, 8) >> 11));
        v.add(new String(Tool.getByte(ndcmDRspBuffer, nameOffst, nameSize)));
        return v;
    }

    /**
     * Updates partition data of a logical drive or logical volume.
     *
     * partitionData = {
     * 		start-block-address,
     * 		size,
     * 		partition tag,
     * 		partition attribute flags;
     * }
     *
     * @param ldlv Object
     * @param ldlvid long
     * @throws AgentException
     * @throws EIException
     */

    public synchronized void updatePartitionData(Object ldlv, long ldlvid) throws
            AgentException, EIException {

        long[][] partitionData = null;
        String[] partitionName = null;

        if (ldlv instanceof LogicalDrive) {
            LogicalDrive ld = (LogicalDrive) ldlv;
            // An offline-initialising or shut-down drive is not queried. It gets a single
            // partition spanning getSizeToBeSize(), with tag 0, flags 0 and an empty name.
            if (ld.isInitOffline()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
            else if (ld.isShutdown()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
        }
        else if (ldlv instanceof LogicalVolume) {
            LogicalVolume lv = (LogicalVolume) ldlv;
            // A shut-down volume likewise gets one placeholder partition, but its size is fixed at
            // 1000.
            if (lv.isShutdown()) {
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = 1000;
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = "";
                lv.partitionData = partitionData;
                lv.partitionName = partitionName;
                return;
            }
        }

        PAGE00 d = (PAGE00) dataManager.getEIObject(1);
        int partitions = d.getIntValue(
                "MaxSupportedPartitionCountPerLogicalVolume");
        byte[] ndcmDRspBuffer = new byte[24 + 16 * partitions];
        if (supportPartitionName()) {
            agent.ndPassThrough(cmd.getPartitionAllData(0, 2, ldlvid),
                                ndcmDRspBuffer, deviceID);
        }
        else {
            agent.ndPassThrough(cmd.getPartitionAllData(ldlvid),
                                ndcmDRspBuffer, deviceID);
        }
        try {
            chkStatus(ndcmDRspBuffer);
        } catch (Exception ee) {
            // If the device rejects the query, drives and volumes fall back to the same
            // single-partition placeholders as above.
            if (ldlv instanceof LogicalDrive) {
                LogicalDrive ld = (LogicalDrive) ldlv;
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = ld.getSizeToBeSize();
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = "";
                ld.partitionData = partitionData;
                ld.partitionName = partitionName;
                return;
            }
            else if (ldlv instanceof LogicalVolume) {
                LogicalVolume lv = (LogicalVolume) ldlv;
                partitionData = new long[1][4];
                partitionName = new String[1];
                partitionData[0][0] = 0;
                partitionData[0][1] = 1000;
                partitionData[0][2] = 0;
                partitionData[0][3] = 0;
                partitionName[0] = "";
                lv.partitionData = partitionData;
                lv.partitionName = partitionName;
                return;
            }
            else {
                ee.printStackTrace();
            }
        }

        int count = Tool.getInt(ndcmDRspBuffer, 8, 1);
        int countOffst;

        int[] attrs;
        try {
            // A failed flag lookup is not fatal; every partition then gets flags 0.
            attrs = getPartitionAttributeFlags(ldlvid, count);
        } catch (Exception expt) {
            attrs = new int[count];
            for (int i = 0; i < count; ++i) {
                attrs[i] = 0;
            }
        }

        if (supportPartitionName()) {

            partitionData = new long[count][4];
            partitionName = new String[count];

            countOffst = Tool.getInt(ndcmDRspBuffer, 18, 2);

            if (isSupportBatchEICmd()) {

                for (int i = 0; i < count; ++i) {
                    partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + i * 16, 8) >> 11;
                    partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + 8 + i * 16, 8) >> 11;
                }

                byte[][] EICmds = new byte[count][];
                for (int i = 0; i < EICmds.length; ++i) {
                    EICmds[i] = cmd.getDataServicePartitionIdx(ldlvid, i);
                }
                // All tag queries go out as one batch. Result i belongs to partition i and carries
                // its tag at byte 14. A failed entry gets its own index as its tag.
                byte[][] ResultEICmds = executeBatchEICmd(EICmds);
                for (int i = 0; i < ResultEICmds.length; ++i) {
                	 try {
                     chkStatus(ResultEICmds[i]);
                     partitionData[i][2] = Tool.getInt(ResultEICmds[i], 14, 1);
                	 } catch (EIException e) {
                		 partitionData[i][2] = i;
                	 }
                	partitionData[i][3] = attrs[i];
                    if (ldlv instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive) ldlv;
                        // Names are fetched with one call per partition, and only for drives or
                        // volumes that are neither shut down nor in fatal failure. Otherwise that
                        // name slot stays null.
                        if (!(ld.isShutdown() || ld.isFatalFail())) {
                            Vector v = getPartitionData(ldlvid, i);
                            partitionName[i] = (String) (v.get(2));
                        }
                    }
                    else if (ldlv instanceof LogicalVolume) {
                    	LogicalVolume lv = (LogicalVolume) ldlv;
                    	if (!(lv.isShutdown() || lv.isFatalFail())) {
                    		Vector v = getPartitionData(ldlvid, i);
                    		partitionName[i] = (String) (v.get(2));
                    	}
                    }
                }

            }
            else {

                for (int i = 0; i < count; ++i) {
                    partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + i * 16, 8) >> 11;
                    partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                            countOffst + 8 + i * 16, 8) >> 11;
                    try {
                        // When the tag query fails, the tag falls back to the partition index, as
                        // in the batch path.
                        partitionData[i][2] = getPartitionTag(ldlvid, i);
                    } catch (EIException expt) {
                    	partitionData[i][2] = i;
                    }
                    partitionData[i][3] = attrs[i];
                    if (ldlv instanceof LogicalDrive) {
                        LogicalDrive ld = (LogicalDrive) ldlv;
                        if (!(ld.isShutdown() || ld.isFatalFail())) {
                            Vector v = getPartitionData(ldlvid, i);
                            partitionName[i] = (String) (v.get(2));
                        }
                    }
                    else if (ldlv instanceof LogicalVolume) {
                    	LogicalVolume lv = (LogicalVolume) ldlv;
                    	if (!(lv.isShutdown() || lv.isFatalFail())) {
                    		Vector v = getPartitionData(ldlvid, i);
                    		partitionName[i] = (String) (v.get(2));
                    	}
                    }
                }
            }

        }
        else {

            // Without name support no name array is built, and partitionName on the target object
            // is left as it was.
            partitionData = new long[count][4];

            int offst = 16;
            for (int i = 0; i < count; ++i) {
                partitionData[i][0] = Tool.getLong(ndcmDRspBuffer,
                                                   offst + i * 16, 8) >> 11;
                partitionData[i][1] = Tool.getLong(ndcmDRspBuffer,
                        offst + 8 + i * 16, 8) >> 11;
                try {
                    partitionData[i][2] = getPartitionTag(ldlvid, i);
                } catch (EIException expt) {
                    partitionData[i][2] = i;
                }
                partitionData[i][3] = attrs[i];
            }
        }

        // Each row of partitionData is {start, size, tag, flags}, with start and size in the
        // 2048-byte units produced by the shift.
        if (ldlv instanceof LogicalDrive) {
            ((LogicalDrive) ldlv).partitionData = partitionData;
            if (supportPartitionName()) {
                ((LogicalDrive) ldlv).partitionName = partitionName;
            }
        }
        else if (ldlv instanceof LogicalVolume) {
            ((LogicalVolume) ldlv).partitionData = partitionData;
            if (supportPartitionName()) {
                ((LogicalVolume) ldlv).partitionName = partitionName;
            }
        }
    }

    public synchronized int getPartitionAttributeFlags(long lvid) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        agent.ndPassThrough(cmd.getPartitionAllData(lvid),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
        // The mode flag is byte 12 of the 16-byte response.
        int modeFlag = Tool.getInt(ndcmDRspBuffer, 12, 1);
        return modeFlag;
    }

    public synchronized int[] getPartitionAttributeIdx(long lvid,
            int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];
        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            int attrbitues = Tool.getInt(ndcmDRspBuffer, 12, 1);
            // Only bit 0x20 of the attribute byte is kept, so 0x24 maps to 1 and 0x04 maps to 0.
            if ((attrbitues & 0x20) == 0x20) {
                ret[i] = 1;
            }
            else {
                ret[i] = 0;
            }
        }
        return ret;
    }

    public synchronized int[] getPartitionAttributeFlags(long lvid,
            int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];

        // One response buffer is reused for every partition. Each call overwrites it, so the value
        // is copied out before the next partition is queried.
        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            ret[i] = Tool.getInt(ndcmDRspBuffer, 12, 1);
        }
        return ret;
    }

    public synchronized int getPartitionTag(long lvid, int partIndx) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, partIndx),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
        // The tag is byte 14 of the response; the attribute flags sit at byte 12 of the same
        // layout.
        return Tool.getInt(ndcmDRspBuffer, 14, 1);
    }

    public synchronized int[] getPartitionTags(long lvid, int count) throws
            AgentException, EIException {

        byte[] ndcmDRspBuffer = new byte[16];
        int[] ret = new int[count];

        for (int i = 0; i < count; ++i) {
            agent.ndPassThrough(cmd.getDataServicePartitionIdx(lvid, i),
                                ndcmDRspBuffer, deviceID);
            chkStatus(ndcmDRspBuffer);
            ret[i] = Tool.getInt(ndcmDRspBuffer, 14, 1);
        }
        return ret;
    }

    public synchronized void setPartition(long LVID, ArrayList list) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[(16 * list.size())];
        int init = 0;
        int i = 0;
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            Vector v = (Vector) itr.next();
            // Each Vector must hold at least two Long values, start then size, and only those two
            // are sent. A shorter Vector throws before anything is sent. An empty list sends
            // zero-length partition data.
            Long[] var = new Long[v.size()];
            var[0] = (Long) v.get(0);
            var[1] = (Long) v.get(1);
            // This reverses the >> 11 used when partitions are read, so a start of 2048 units goes
            // out as 4194304 bytes. Each entry takes 16 bytes, start then size, in list order.
            Tool.setValue(type, (var[0].longValue() << 11), init + (16 * i), 8); //Unit:byte
            Tool.setValue(type, (var[1].longValue() << 11), (init + 8) +
                          (16 * i), 8);
            i++;
        }
        agent.ndPassThrough(cmd.setPartitionData(LVID, type), ndcmDRspBuffer,
                            deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setPartition(long LVID, int index, String sname) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        agent.ndPassThrough(cmd.setPartitionData(LVID, index, sname),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskReserveSpace(int logicalChannelNumber,
            int scsiID,
            int scsiLUN,
            int value) throws AgentException,
            EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // The 12-byte payload holds a 4-byte code at offset 0, four zero bytes, and the value at
        // offset 8.
        Tool.setValue(type, 0x0012, 0, 4);
        Tool.setValue(type, 0x0000, 4, 4);
        Tool.setValue(type, value, 8, 4);

        agent.ndPassThrough(cmd.setDisk(logicalChannelNumber, scsiID, scsiLUN,
                                        type), ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskCopyAndReplace(int beCopiedLogicalChannelNumber,
            int beCopiedScsiID,
            int beCopiedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // Byte 0 selects the operation. The source disk goes in bytes 4 to 6 and the free disk in
        // bytes 8 to 10; bytes 7 and 11 stay zero.
        Tool.setValue(type, 0x0003, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beCopiedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beCopiedScsiID, 5, 1);
        Tool.setValue(type, beCopiedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskCopyAndReplaceAbort(int
            beCopiedLogicalChannelNumber,
            int beCopiedScsiID,
            int beCopiedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];

        // The layout matches setDiskCopyAndReplace; only the code in byte 0 differs.
        Tool.setValue(type, 0x0081, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beCopiedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beCopiedScsiID, 5, 1);
        Tool.setValue(type, beCopiedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use

        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setDiskClone(boolean replace,
                                          int beClonedLogicalChannelNumber,
                                          int beClonedScsiID,
                                          int beClonedScsiLUN,
                                          int freeDiskLogicalChannelNumber,
                                          int freeDiskScsiID, int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[15];
        // Byte 0 is 1 when the clone replaces the source, and 0 otherwise.
        if (replace) { //replace
            Tool.setValue(type, 0x01, 0, 1);
        }
        else {
            Tool.setValue(type, 0x00, 0, 1);
        }
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beClonedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beClonedScsiID, 5, 1);
        Tool.setValue(type, beClonedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        // The free-disk arguments are not written here. Bytes 8 to 11 are 0xFF then zeros, and
        // bytes 12 to 14 of the 15-byte buffer stay zero.
        Tool.setValue(type, 0xFF, 8, 1);
        Tool.setValue(type, 0x000000, 9, 3);
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }

    public synchronized void setReplaceClone(int beClonedLogicalChannelNumber,
            int beClonedScsiID,
            int beClonedScsiLUN,
            int freeDiskLogicalChannelNumber,
            int freeDiskScsiID,
            int freeDiskScsiLUN) throws
            AgentException, EIException {
        byte[] ndcmDRspBuffer = new byte[8];
        byte[] type = new byte[12];
        // This uses the same 12-byte layout as the copy-and-replace calls, with its own code in
        // byte 0.
        Tool.setValue(type, 0x0080, 0, 1);
        Tool.setValue(type, 0x000000, 1, 3);
        Tool.setValue(type, beClonedLogicalChannelNumber, 4, 1);
        Tool.setValue(type, beClonedScsiID, 5, 1);
        Tool.setValue(type, beClonedScsiLUN, 6, 1);
        Tool.setValue(type, 0x00, 7, 1);

        Tool.setValue(type, freeDiskLogicalChannelNumber, 8, 1);
        Tool.setValue(type, freeDiskScsiID, 9, 1);
        Tool.setValue(type, freeDiskScsiLUN, 10, 1);
        Tool.setValue(type, 0x00, 11, 1); //No use
        agent.ndPassThrough(cmd.setLogicalDiskRebuild(0, type),
                            ndcmDRspBuffer, deviceID);
        chkStatus(ndcmDRspBuffer);
    }


	public Vector getTime()throws AgentException, EIException{

		Vector rc = new Vector();
		byte [] outputData = new byte[28];

		agent.ndPassThrough(cmd.getDateTime(), outputData, deviceID);
		chkStatus(outputData);

		// Time and boot are unsigned 4-byte fields at offsets 16 and 8. The zone byte at 20 is
		// sign-extended, so it ranges from -128 to 127.
		Long time = new Long(Tool.getLong(outputData,16,4));
		Long boot = new Long(Tool.getLong(outputData,8,4));
		Integer zone = new Integer(outputData[20]);

		// The callers' order is time, zone, boot, which differs from the order they are read in.
		rc.add(time);
		rc.add(zone);
		rc.add(boot);

		// This is set only after chkStatus passes, so a device that rejects the command never
		// reports date/time support.
		supportDateTime = true;
		return rc;
	}

	public boolean isSupportDateTime(){
		return supportDateTime;
	}

	public void checkSupportBatchEICmd() {
		bSupportBatchEICmd = false;
	}

	boolean bSupportBatchEICmd = false;

	public boolean isSupportBatchEICmd() {
		return false;
	}

	public boolean isSupportLunMinorVersion2() {
		// True with 377 firmware unless 381 is set without 383. For example, 377+381 gives false,
		// and 377+381+383 gives true.
		if(support377FW && (!support381FW || support383FW)) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void setDateTime(byte [] dataBlock) throws AgentException, EIException{

		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.setDateTime(dataBlock), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized void miscMuteBeeper() throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscMuteBeeper(), outputData, deviceID);
		chkStatus(outputData);
	}
	public synchronized void miscFlushCache(int op) throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscFlushCache(op), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int miscResetShutdownController(int operation)
	    throws AgentException, EIException{
		byte[] outputData = new byte[8];
		int status;

		// Operation 3 first queries with 4 and refuses to start while the state is 1 or 2. It
		// returns early if the state is already 3. It then polls until the state is neither 1 nor
		// 2 and requires 3 at the end. The loop has no count or delay of its own.
		if(operation == 3){
			int opCode;

			// Query the current state (operation 4) before the reset.
			agent.ndPassThrough(
			                cmd.miscResetCtlrOrEngageFirmware(4),
			                outputData, deviceID);
			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			int adStatus = Tool.getInt(outputData, 6, 2);

			if(status == 1 || status == 2 ) {
					throw new EIException(status, adStatus, opCode);
			}

			if ( status == 3 ) {
				return status;
			}

			agent.ndPassThrough(
				    cmd.miscResetCtlrOrEngageFirmware(operation), outputData,
				    deviceID);

			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			adStatus = Tool.getInt(outputData, 6, 2);

			if(status != 0) {
				throw new EIException(status, adStatus, opCode);
			}

			// Poll until the state is no longer 1 or 2.
			do {
				agent.ndPassThrough(
						cmd.miscResetCtlrOrEngageFirmware(4),
						outputData, deviceID);

					opCode = Tool.getInt(outputData, 2, 2);
					status = Tool.getInt(outputData, 4, 2);
					adStatus = Tool.getInt(outputData, 6, 2);
			} while(status == 1 || status == 2);

			if(status != 3) {
				throw new EIException(status, adStatus, opCode);
			}
		} else if(operation == 2) {

			// Query the current state (operation 4) before the reset.
			agent.ndPassThrough(
				cmd.miscResetCtlrOrEngageFirmware(4), outputData, deviceID);

			int opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			int adStatus = Tool.getInt(outputData, 6, 2);

			if(status == 1 || status == 2 ) {
					throw new EIException(status, adStatus, opCode);
			}

			// Unlike operation 3, any state other than 0 returns here without sending the reset,
			// including 3.
			if ( status != 0 ) {
				return status;
			}

			agent.ndPassThrough(
				cmd.miscResetCtlrOrEngageFirmware(operation), outputData, deviceID);

			opCode = Tool.getInt(outputData, 2, 2);
			status = Tool.getInt(outputData, 4, 2);
			adStatus = Tool.getInt(outputData, 6, 2);

			if(status != 0) {
				throw new EIException(status, adStatus, opCode);
			}

			// Poll until the state is no longer 1 or 2.
			do {
				agent.ndPassThrough(
						cmd.miscResetCtlrOrEngageFirmware(4),
						outputData, deviceID);
					opCode = Tool.getInt(outputData, 2, 2);
					status = Tool.getInt(outputData, 4, 2);
					adStatus = Tool.getInt(outputData, 6, 2);
			} while(status == 1 || status == 2);

			if(status != 3) {
				throw new EIException(status, adStatus, opCode);
			}

		} else {
		    // For other operations the status is returned as read, with no exception on a nonzero
		    // value.
		    agent.ndPassThrough(
		    			cmd.miscResetCtlrOrEngageFirmware(operation), outputData, deviceID);

		    status = Tool.getInt(outputData, 4, 2);
		}

		return status;
	}

	public synchronized void miscRestoreFactoryDefault(int mode) throws AgentException, EIException{
		byte [] outputData = new byte[8];

		agent.ndPassThrough(cmd.miscRestoreFactoryDefault(mode), outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized int miscGetControllerRawDataLength(int len) throws AgentException, EIException{
		// The response is a 20-byte header followed by up to len payload bytes. The 4-byte total
		// length sits at offset 16.
		byte [] outputData = new byte[20+len];
		int totalLen=0;

		agent.ndPassThrough(cmd.miscGetControllerRawData(len), outputData, deviceID);
		chkStatus(outputData);

		totalLen = Tool.getInt(outputData,16,4);

		return totalLen;
	}

	public synchronized byte[] miscGetControllerRawData(int dataLength)
	                                throws AgentException, EIException{
	    byte [] outputData = new byte[20+dataLength];

	    agent.ndPassThrough(cmd.miscGetControllerRawData(dataLength), outputData, deviceID);
	    chkStatus(outputData);

	    // The copy length comes from the response, not from dataLength.
	    int len = Tool.getInt(outputData,16,4);
	    byte[] rc = new byte[len];

	    rc = Tool.getByte(outputData,20,len);

	    return rc;
	}

	public boolean isESVA() {
		if(dummyKeyType == 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isDS() {
		if(dummyKeyType == 2) {
			return true;
		} else {
			return false;
		}
	}

	//
	// not fw-interface
	//
	public boolean isEonpathInstalled() {
		return eonpathInstalled;
	}
	public boolean isEonpathSupport() {
		if(eonpathInstalled && (eonpathSupport == 1)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isSnapshotSupport() {
		// 1 and 2 both count as licensed.
		if((snapshotSupport == 1) || (snapshotSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isVolCopySupport() {
		// 1 means both copy and mirror, 2 copy only, 3 mirror only.
		if((volumeCopyMirrorSupport == 1) || (volumeCopyMirrorSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isVolMirrorSupport() {
		if((volumeCopyMirrorSupport == 1) || (volumeCopyMirrorSupport == 3)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isInSystemVirtualVolumeSupport() {
		// 1 is in-system only, and 2 adds multi-system.
		if(virtualVolumeSupport >= 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isMultiSystemVirtualVolumeSupport() {
		if(virtualVolumeSupport == 2) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isRemoteSyncSupport() {
		if((remoteReplicationSupport == 1) || (remoteReplicationSupport == 2)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isRemoteAsyncSupport() {
		if((remoteReplicationSupport == 1) || (remoteReplicationSupport == 3)) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isAsyncCompressionSupport() {
		return asyncCompressionSupport;
	}
	public boolean isThinProvisionSupport() {
		if(thinProvisionSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isStorageTieringSupport() {
		if(storageTieringSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isDataDeduplicationSupport() {
		if(dataDeduplicationSupport == 1) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isJBODSupport() {
		// The default of 1 keeps this false until maxJBODCountSupport becomes 2.
		if(maxJBODCountSupport == 2) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isScaleOutSupport() {
		// The default of -1 means not read yet, so this is false until miscGetScaleOutLicenseInfo
		// runs. maxScaleOutCount returns -1 until then.
		if(scaleOut > 0) {
			return true;
		} else {
			return false;
		}
	}

	//
	// not fw-interface
	//
	public int getEonpathExpireDay() {
		return eonpathExpireDay;
	}
	public int getScaleOutExpireDay() {
		return scaleOutExpireDay;
	}
	public int getSnapshotExpireDay() {
		return snapshotExpireDay;
	}
	public int getVolCopyMirrorExpireDay() {
		return volumeCopyExpireDay;
	}
	public int getVirtualVolumeExpireDay() {
		return virtualVolumeExpireDay;
	}
	public int getRemoteReplicationExpireDay() {
		return remoteReplicationExpireDay;
	}
	public int getThinProvisionExpireDay() {
		return thinProvisionExpireDay;
	}
	public int getStorageTieringExpireDay() {
		return storageTieringExpireDay;
	}
	public int getDataDeduplicationExpireDay() {
		return dataDeduplicationExpireDay;
	}
	public int getJBODExpireDay() {
		return maxJBODExpireDay;
	}
	public int getAsyncCompressionExpireDay() {
		// Async compression shares the remote replication license, so it has the same expiry.
		return getRemoteReplicationExpireDay();
	}

	//
	// not fw-interface
	//
	public int maxScaleOutCount() {
		return scaleOut;
	}
	public int maxSnapshotCountPerPool() {
		// A stored 1 (exponent 0) counts as unset here, unlike the per-pool pair counts, which
		// accept any positive value. Unset, -1 or disabled (0) all fall back to 16384 when the
		// snapshot license is on, else 0.
		return (maxSnapshotCountPerPool > 1) ? maxSnapshotCountPerPool :
			   (isSnapshotSupport()) ? 16384 : 0;
	}
	public int maxVolCopyCountPerPool() {
		// -1 means never read. Any positive license value wins. Otherwise the result is 256 if the
		// feature is licensed, else 0.
		return (maxVCPairCountPerPool > 0) ? maxVCPairCountPerPool :
			   (isVolCopySupport()) ? 256 : 0;
	}
	public int maxVolMirrorCountPerPool() {
		return (maxVMPairCountPerPool > 0) ? maxVMPairCountPerPool :
			   (isVolMirrorSupport()) ? 256 : 0;
	}
	public int maxRemoteSyncPairCountPerPool() {
		return (maxRemoteSyncCountPerPool > 0) ? maxRemoteSyncCountPerPool :
			   (isRemoteSyncSupport()) ? 256 : 0;
	}
	public int maxRemoteAsyncPairCountPerPool() {
		return (maxRemoteAsyncCountPerPool > 0) ? maxRemoteAsyncCountPerPool :
			   (isRemoteAsyncSupport()) ? 256 : 0;
	}

	//
	// not fw-interface
	//
	public int maxSnapshotCountPerVolume() {
		// The per-volume fallback is 1024 and follows the same rules as the per-pool snapshot
		// count.
		return (maxSnapshotCountPerVolume > 1) ? maxSnapshotCountPerVolume :
			   (isSnapshotSupport()) ? 1024 : 0;
	}
	public int maxVolCopyCountPerVolume() {
		// The per-volume fallback is 8 if licensed, else 0.
		return (maxVCPairCountPerVolume > 0) ? maxVCPairCountPerVolume :
			   (isVolCopySupport()) ? 8 : 0;
	}
	public int maxVolMirrorCountPerVolume() {
		return (maxVMPairCountPerVolume > 0) ? maxVMPairCountPerVolume :
			   (isVolMirrorSupport()) ? 8 : 0;
	}
	public int maxRemoteSyncPairCountPerVolume() {
		return (maxRemoteSyncCountPerVolume> 0) ? maxRemoteSyncCountPerVolume :
			   (isRemoteSyncSupport()) ? 8 : 0;
	}
	public int maxRemoteAsyncPairCountPerVolume() {
		return (maxRemoteAsyncCountPerVolume > 0) ? maxRemoteAsyncCountPerVolume :
			   (isRemoteAsyncSupport()) ? 8 : 0;
	}

	//
	// not fw-interface
	//
	public int maxJBODCount() {
		return maxJBODCount;
	}

	public synchronized int[] miscGetDataServiceLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		// There is no chkStatus in these three methods. A failing status is returned in element 0
		// instead of thrown. Element 1 is offset 6, which miscGetMPIOLicenseInfo stores as the
		// expiry day count.
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(17), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetMPIOLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetVolCopyLicenseRemainingDays() throws AgentException, EIException {
		byte [] outputData = new byte[8];
		int[] status = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(19), outputData, deviceID);

		status[0] = Tool.getInt(outputData,4, 2);
		status[1] = Tool.getInt(outputData,6, 2);

		return status;
	}

	public synchronized int[] miscGetMPIOLicenseInfo_1() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[3];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);
		chkStatus(outputData);

		info[0] = Tool.getInt(outputData,4, 2);
		info[1] = Tool.getInt(outputData,6, 2);
		info[2] = Tool.getInt(outputData,16, 1);

		return info;
	}

	public synchronized int[] miscGetMPIOLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[32];
		int[] info = new int[2];

		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(18), outputData, deviceID);
		chkStatus(outputData);

		// Hardware ID.
		info[0] = Tool.getInt(outputData,12, 4);
		// IsUsed (bit 0).
		info[1] = Tool.getInt(outputData,16, 4) & 0x00000001;

		eonpathInstalled = true;
		// Eonpath counts as installed only when the hardware ID is 4. isEonpathSupport also needs
		// the IsUsed bit.
		if(info[0] != 4){// != HardwareID
			eonpathInstalled = false;
		}
		eonpathSupport = info[1];
		eonpathExpireDay = Tool.getInt(outputData,6, 2);

		return info;
	}

	public synchronized int[] miscGetSnapshotInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, snapshot_use

		info = miscGetLicenseInfo(4357);
		// The low byte holds the use flag, and expiry days stay in info[0].
		info[1] &= 0x00ff;

		snapshotExpireDay = info[0];
		snapshotSupport = info[1];

		return info;
	}
	public int[] getSnapshotInfo() {
		int[] info = new int[2];
		// These getters return [support, expireDay], the reverse of the [expireDay, use] order the
		// misc methods return.
		info[0] = snapshotSupport;
		info[1] = snapshotExpireDay;
		return info;
	}

	public synchronized int[] miscGetVolCopyInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, volumeCopy_use

		info = miscGetLicenseInfo(4358);
		info[1] &= 0x00ff;

		volumeCopyExpireDay = info[0];
		volumeCopyMirrorSupport = info[1];

		return info;
	}
	public int[] getVolCopyInfo() {
		int[] info = new int[2];
		info[0] = volumeCopyMirrorSupport;
		info[1] = volumeCopyExpireDay;
		return info;
	}

	public synchronized int[] miscGetRemoteReplicationInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = miscGetLicenseInfo(4359);
		int[] info2 = new int[3];//expiryDays, remoteReplication_use, asyncCompression_use

		info2[0] = info[0];
		// The low nibble holds the replication mode: 1 both, 2 sync only, 3 async only. Bit 4
		// flags async compression, kept as 0x10 rather than 1. For example, 0x13 gives mode 3 and
		// compression on.
		info2[1] = (info[1] & 0x000f);
		info2[2] = (info[1] & 0x0010);

		remoteReplicationExpireDay = info2[0];
		remoteReplicationSupport = info2[1];
		asyncCompressionSupport = (info2[2] > 0);

		return info2;
	}
	public int[] getRemoteAsyncCompressInfo() {
		int[] info = new int[2];
		info[0] = asyncCompressionSupport ? 1 : 0;
		info[1] = remoteReplicationExpireDay;
		return info;
	}
	public int[] getRemoteReplicationInfo() {
		int[] info = new int[2];
		info[0] = remoteReplicationSupport;
		info[1] = remoteReplicationExpireDay;
		return info;
	}

	public synchronized int[] miscGetVirtualVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2];//expiryDays, virtualVolume_use

		info = miscGetLicenseInfo(4360);
		info[1] &= 0x00ff;

		virtualVolumeExpireDay = info[0];
		virtualVolumeSupport = info[1];

		return info;
	}
	public int[] getVirtualVolumeInfo() {
		int[] info = new int[2];
		info[0] = virtualVolumeSupport;
		info[1] = virtualVolumeExpireDay;
		return info;
	}

	public synchronized int[] miscGetDummyKeyLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, dummyKey_type

		info = miscGetLicenseInfo(4361);
		info[1] &= 0x00ff;
		// This fills the field that isESVA and isDS read.
		dummyKeyType = info[1];

		return info;
	}

	public synchronized int[] miscGetScaleOutLicenseInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, scaleOut_use

		info = miscGetLicenseInfo(4362);
		info[1] &= 0x00ff;

		scaleOutExpireDay = info[0];
		scaleOut = info[1];

		return info;
	}

	public synchronized int[] miscGetThinProvisionInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, thinProvision_use

		if(support383Q1FW) {
			info = miscGetLicenseInfo(4363);
			info[1] &= 0x00ff;
		} else {
			// Derived from the virtual volume license.
			info[0] = virtualVolumeExpireDay;
			// Before 383Q1 firmware this value is built inverted, so the shared line below maps it
			// back. For example, virtualVolumeSupport 2 gives 0 here and thinProvisionSupport 1.
			// On 383Q1 firmware a raw license value of 0 likewise means supported.
			info[1] = (virtualVolumeSupport == 0 ? 1 : 0);
		}

		thinProvisionExpireDay = info[0];
		// The returned info keeps the raw value, where 0 means supported, while the field stores 1
		// for supported.
		thinProvisionSupport = (info[1] == 0 ? 1 : 0);

		return info;
	}
	public int[] getThinProvisionInfo() {
		int[] info = new int[2];
		info[0] = thinProvisionSupport;
		info[1] = thinProvisionExpireDay;
		return info;
	}

	public synchronized int[] miscGetStorageTieringInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, storageTiering_use

		info = miscGetLicenseInfo(4364);
		info[1] &= 0x00ff;

		storageTieringExpireDay = info[0];
		storageTieringSupport = info[1];

		return info;
	}
	public int[] getStorageTieringInfo() {
		int[] info = new int[2];
		info[0] = storageTieringSupport;
		info[1] = storageTieringExpireDay;
		return info;
	}

	public synchronized int[] miscGetDataDeduplicationInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, dataDedup_use

		info = miscGetLicenseInfo(4365);
		info[1] &= 0x00ff;

		dataDeduplicationExpireDay = info[0];
		dataDeduplicationSupport = info[1];

		return info;
	}

	public synchronized int[] miscGetVCPairCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVCPairCountPerPool

		info = miscGetLicenseInfo(5638);
		// Only the low byte of the license value is used, so counts range from 0 to 255.
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVCPairCountPerPool = 0;
		} else {
			// The VC and VM pair counts are taken as the value itself, not as an exponent like the
			// snapshot counts.
			maxVCPairCountPerPool = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVCPairCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVCPairCountPerVolume

		info = miscGetLicenseInfo(5633);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVCPairCountPerVolume = 0;
		} else {
			maxVCPairCountPerVolume = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVMPairCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVMPairCountPerPool

		info = miscGetLicenseInfo(5639);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVMPairCountPerPool = 0;
		} else {
			maxVMPairCountPerPool = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetVMPairCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxVMPairCountPerVolume

		info = miscGetLicenseInfo(5634);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxVMPairCountPerVolume = 0;
		} else {
			maxVMPairCountPerVolume = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetSnapshotCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxSnapshotCountPerPool

		info = miscGetLicenseInfo(5640);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxSnapshotCountPerPool = 0;
		} else {
			// The license holds the count as a power of two.
			maxSnapshotCountPerPool = 1 << info[1];
		}

		return info;
	}

	public synchronized int[] miscGetSnapshotCountPerVolumeInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxSnapshotCountPerVolume

		info = miscGetLicenseInfo(5635);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxSnapshotCountPerVolume = 0;
		} else {
			// The license holds the count as a power of two.
			maxSnapshotCountPerVolume = 1 << info[1];
		}

		return info;
	}

	public synchronized int[] miscGetRemoteSyncCountInfo() throws AgentException, EIException {
		byte [] outputData = new byte[20];
		int[] info = new int[2]; //expiryDays, maxRemoteSyncCountPerPool

		info = miscGetLicenseInfo(5641);
		info[1] &= 0x00ff;

		// info[0] == 0xffff means disable.
		if(info[0] == 0xffff) {
			maxRemoteSyncCountPerPool = 0;
		} else {
			maxRemoteSyncCountPerPool = info[1];
		}

		return info;
	}

	public synchronized int[] miscGetRemoteSyncCountPerVolumeInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		// When the 2-byte field reads 0xFFFF the limit is stored as 0; otherwise only the low byte
		// of the 4-byte value is kept, so 0x0000012C gives 0x2C (44).
		result = miscGetLicenseInfo(5636);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteSyncCountPerVolume = 0;
		else
			maxRemoteSyncCountPerVolume = result[1];

		return result;
	}
	
	
	public synchronized int[] miscGetRemoteAsyncCountInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5642);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteAsyncCountPerPool = 0;
		else
			maxRemoteAsyncCountPerPool = result[1];

		return result;
	}

	public synchronized int[] miscGetRemoteAsyncCountPerVolumeInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5637);
		result[1] = result[1] & 0xFF;
		if (result[0] == 0xFFFF)
			maxRemoteAsyncCountPerVolume = 0;
		else
			maxRemoteAsyncCountPerVolume = result[1];

		return result;
	}

	public synchronized int[] miscGetJBODCountSupportLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		// Unlike the remote limits, this has no 0xFFFF check; the low byte is stored as is.
		result = miscGetLicenseInfo(5121);
		result[1] = result[1] & 0xFF;
		maxJBODCountSupport = result[1];

		return result;
	}

	public synchronized int[] miscGetJBODCountLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		result = miscGetLicenseInfo(5125);
		result[1] = result[1] & 0xFF;
		// Both halves are stored: the 2-byte field as the expire day and the low byte of the
		// 4-byte value as the count.
		maxJBODExpireDay = result[0];
		maxJBODCount = result[1];

		return result;
	}

	/**
	 * Reply layout: a 2-byte field at offset 6 goes to result[0] and a 4-byte value at offset 16
	 * to result[1], unmasked; callers keep only its low byte.
	 */
	public synchronized int[] miscGetLicenseInfo(int licenseNumber) throws AgentException, EIException {
		byte output[] = new byte[20];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(licenseNumber), output, deviceID);
		chkStatus(output);
		Tool.printHexBytes(output);
		result[0] = Tool.getInt(output, 6, 2);
		result[1] = Tool.getInt(output, 16, 4);
		return result;
	}
	
	/**
	 * Key info 0 is read here and key info 1 in miscGetTrialLicenseInfo. Bits 0 and 1 of the word
	 * at offset 20 are split out, so 0x0003 gives result[1] = 1 and result[2] = 1.
	 */
	public synchronized int[] miscGetOfficialLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[32];
		int result[] = new int[5];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(0), output, deviceID);
		chkStatus(output);
		result[0] = Tool.getInt(output, 16, 2);
		result[1] = (Tool.getInt(output, 20, 2)) & 0x0001;
		result[2] = ((Tool.getInt(output, 20, 2)) & 0x0002) >> 1;
		result[3] = Tool.getInt(output, 22, 2);
		result[4] = Tool.getInt(output, 24, 2);
		
		return result;
	}
	
	public synchronized int[] miscGetTrialLicenseInfo() throws AgentException, EIException {
		byte output[] = new byte[32];
		int result[] = new int[4];
		agent.ndPassThrough(cmd.miscGetLicenseKeyInfo(1), output, deviceID);
		chkStatus(output);
		result[0] = Tool.getInt(output, 16, 2);
		result[1] = (Tool.getInt(output, 20, 2)) & 0x0001;
		result[2] = ((Tool.getInt(output, 20, 2)) & 0x0002) >> 1;
		result[3] = Tool.getInt(output, 22, 2);
		
		return result;
	}

	/**
	 * The download and activate calls below do not call chkStatus; the caller must check the
	 * status in result[0] and the additional status in result[1].
	 */
	public synchronized int[] miscDownloadLicense(int totalLen) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadLicenseKey(totalLen), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadLicense(byte[] dataBlock, int offset) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadLicenseKeyRecord(dataBlock, offset), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscActivateLicense() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscActivateLicenseKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscActivateLTrail() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscActivateTrialKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}
	
	public synchronized int[] miscRemoveTrail() throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscRemoveTrialKey(), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadFirmwareFirstRecord(int bootLength, int firmwareLength, int biosLength) throws AgentException, EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadFirmwareFirstRecord(bootLength, firmwareLength, biosLength), output,
				deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized int[] miscDownloadFirmwareSubsequentRecord(byte dataBlock[], int offset, int length) throws AgentException,
			EIException {
		byte output[] = new byte[8];
		int result[] = new int[2];
		agent.ndPassThrough(cmd.miscDownloadFirmwareSubsequentRecord(dataBlock, offset, length), output, deviceID);
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		return result;
	}

	public synchronized void miscInitDownloadCfgData(int length) throws AgentException, EIException {
		byte output[] = new byte[8];
		agent.ndPassThrough(cmd.miscInitDownloadCfgData(length), output, deviceID);
		chkStatus(output);
	}

	public synchronized int[] miscDownloadCfgDataRecord(byte dataBlock[], int offset, int length) throws AgentException,
			EIException {
		byte output[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadCfgDataRecord(dataBlock, offset, length), output, deviceID);
		int result[] = new int[2];
		result[0] = Tool.getInt(output, 4, 2);
		result[1] = Tool.getInt(output, 6, 2);

		// An additional status of 1 makes the controller reset instead of running the status
		// check; any other value goes through chkStatus.
		if (result[1] == 1) {
			miscResetShutdownController(1);
		} else if (result[1] != 1) {
			chkStatus(output);
		}
		return result;
	}

	public synchronized int miscInitUploadCfgData() throws AgentException, EIException {
		byte output[] = new byte[16];
		agent.ndPassThrough(cmd.miscInitUploadCfgData(), output, deviceID);
		chkStatus(output);
		return Tool.getInt(output, 12, 4);
	}
    
	/**
	 * The reply has a 16-byte header with the record length in bytes 10-11; the buffer leaves room
	 * for maxRecordLength data bytes after it.
	 */
	public synchronized byte[] miscGetUploadCfgDataRecord(int maxRecordLength, int offset) throws AgentException, EIException {
		byte output[] = new byte[maxRecordLength + 16];
		agent.ndPassThrough(cmd.miscGetUploadCfgDataRecord(maxRecordLength, offset), output, deviceID);

		chkStatus(output);
		int len = Tool.getInt(output, 10, 2);
		byte[] rc = new byte[len];
		rc = Tool.getByte(output, 16, len);
		return rc;

	}

	public synchronized int[] miscSaveRestoreCfgData(int operation, boolean supportRestorePSWD, int opModifier) throws AgentException,
			EIException {
		byte output[] = new byte[16];

		agent.ndPassThrough(cmd.miscSaveRestoreCfgData(operation, supportRestorePSWD, opModifier), output, deviceID);

		int result[] = new int[2];
		int status = Tool.getInt(output, 4, 2);
		int adStatus = Tool.getInt(output, 6, 2);
		result[0] = status;
		result[1] = adStatus;

		// The test reduces to status 0 with additional status other than 1. Polls then run back to
		// back, reusing the same buffer, while the reply stays at status 0 and additional status
		// 1, and result holds the last poll's codes.
		if (status == 0 && (status != 0 || adStatus != 1)) {
			// poll until the controller finishes the operation
			do {
				agent.ndPassThrough(cmd.miscSaveRestoreCfgDataPollStatus(), output, deviceID);
				status = Tool.getInt(output, 4, 2);
				adStatus = Tool.getInt(output, 6, 2);
			} while (status == 0 && adStatus == 1);
			result[0] = status;
			result[1] = adStatus;
			return result;
		}
			return result;
	}


	public synchronized int miscGetSnOrMcOrFruId(int recordType, int operation) throws AgentException, EIException {
		byte output[] = new byte[16];
		int result = 0;

		agent.ndPassThrough(cmd.miscGetSnOrMcOrFruId(recordType, operation), output, deviceID);
		chkStatus(output);
		result = Tool.getInt(output, 12, 4);

		return result;
	}

	/**
	 * The buffer holds a 16-byte header plus totalLength. The map always has keys 0 (serial, 0
	 * when absent), 1 (manufacturing code) and 2 (FRU id); parts the record type lacks stay null.
	 */
	public synchronized HashMap miscUploadSnOrMcOrFruId(int recordType, int operation, int maxRecordLength, int offset, int totalLength)
			throws AgentException, EIException {
		byte output[] = new byte[16 + totalLength];
		agent.ndPassThrough(cmd.miscUploadSnOrMcOrFruId(recordType, operation, maxRecordLength, offset), output, deviceID);
		chkStatus(output);

		int controllerSn = 0;
		byte[] manufacturingCode = null;
		byte[] fruId = null;

		switch (recordType) {
		case 1:
			controllerSn = Tool.getInt(output, 16, 4);
			break;

		case 2:
			// A 1-byte length at offset 16 is followed by the code.
			manufacturingCode = new byte[Tool.getInt(output, 16, 1)];
			manufacturingCode = Tool.getByte(output, 17, Tool.getInt(output, 16, 1));
			break;

		case 3:
			controllerSn = Tool.getInt(output, 16, 4);
			manufacturingCode = new byte[Tool.getInt(output, 20, 1)];
			manufacturingCode = Tool.getByte(output, 21, Tool.getInt(output, 20, 1));
			break;

		case 4:
			// A 4-byte length at offset 16 is followed by the FRU id at 20.
			fruId = new byte[Tool.getInt(output, 16, 4)];
			fruId = Tool.getByte(output, 20, Tool.getInt(output, 16, 4));
			break;

		case 5:
			controllerSn = Tool.getInt(output, 16, 4);
			fruId = new byte[Tool.getInt(output, 20, 4)];
			fruId = Tool.getByte(output, 24, Tool.getInt(output, 20, 4));
			break;

		case 6:
			manufacturingCode = new byte[Tool.getInt(output, 16, 1)];
			manufacturingCode = Tool.getByte(output, 17, Tool.getInt(output, 16, 1));
			// The FRU block follows the code. With a code length of 8, the FRU length sits at 25
			// and its data starts at 29.
			fruId = new byte[Tool.getInt(output, (17 + Tool.getInt(output, 16, 1)), 4)];
			fruId = Tool.getByte(output, (17 + Tool.getInt(output, 16, 1) + 4), Tool.getInt(output, (17 + Tool.getInt(output, 16, 1)), 4));
			break;

		case 7:
			controllerSn = Tool.getInt(output, 16, 4);
			manufacturingCode = new byte[Tool.getInt(output, 20, 1)];
			manufacturingCode = Tool.getByte(output, 21, Tool.getInt(output, 20, 1));
			// Same as type 6 but shifted by the 4-byte serial. With a code length of 8, the FRU
			// length sits at 29 and its data starts at 33.
			fruId = new byte[Tool.getInt(output, (21 + Tool.getInt(output, 20, 1)), 4)];
			fruId = Tool.getByte(output, (21 + Tool.getInt(output, 20, 1) + 4), Tool.getInt(output, (21 + Tool.getInt(output, 20, 1)), 4));
			break;

		// An unknown record type still returns the map, holding a serial of 0 and two nulls.
		default:
			break;
		}

		HashMap dataList = new HashMap();
		dataList.put(new Integer(0), new Integer(controllerSn));
		dataList.put(new Integer(1), manufacturingCode);
		dataList.put(new Integer(2), fruId);
		return dataList;
	}

	public synchronized byte[] miscUploadSimpleCoreDumpData(int objTypeCode, int maxRecordLength, int offset) throws AgentException,
			EIException {
		// The data starts after a 20-byte header, and maxRecordLength bytes are always returned
		// whatever the controller filled.
		byte output[] = new byte[20 + maxRecordLength];
		agent.ndPassThrough(cmd.miscUploadSimpleCoreDumpData(objTypeCode, maxRecordLength, offset), output, deviceID);
		chkStatus(output);
		return Tool.getByte(output, 20, maxRecordLength);
	}

	public synchronized void miscDownloadSnOrMcOrFruId(int totalDataLength, int recordType) throws AgentException, EIException {
		byte output1[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(totalDataLength, recordType), output1, deviceID);
		chkStatus(output1);
	}

	public synchronized void miscDownloadSnOrMcOrFruId(int recordType, int recordOffset, int recordLength, int controllerSn, byte[] manufacturingCode,
			byte[] fruId) throws AgentException, EIException {
		byte output2[] = new byte[8];
		agent.ndPassThrough(cmd.miscDownloadSnOrMcOrFruId(recordType, recordOffset, recordLength, controllerSn, manufacturingCode, fruId), output2,
				deviceID);
		chkStatus(output2);
	}

	public String getModelName() {
		String rc = "";
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		if (p18 != null) {
			rc = p18.getModelName();
		}
		return rc;
	}

	public String getBoardID() {
		// Returns "-1" when page object 1 is not loaded.
		String rc = "-1";
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		if (p00 != null) {
			rc = p00.getBoardID();
		}
		return rc;
	}

	public String getControllerName() {
		String str = "";
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		if (p18 != null) {
			str = p18.getControllerName();
		}
		return str;
	}

	public String getLogoName() {
		// Assumes page object 2 is loaded; without it this and the getters below that skip the
		// null check throw NullPointerException.
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getLogoName();
	}

	public String getUIDName() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getUIDName();
	}

	public long getUID() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getUID();
	}

	public String getVendorName() {
		PAGE18 p18 = (PAGE18) dataManager.getEIObject(2);
		return p18.getVendorName();
	}

	public String getFWVersion() {
		PAGE19 p19 = (PAGE19) dataManager.getEIObject(18);
		return p19.getExFwVersion();
	}

	public boolean getPOSTSupport() {
		boolean rc = false;
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		rc = p00.getPOST();
		return rc;
	}

	public String getEISpecVersion() {
		String rc = null;
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		// Page 0 is requested once with {0, 0, 96}. Any exception, including a page still missing
		// after the request, returns null.
		if (p00 == null) {
			// page data not loaded yet: request it from the controller first
			int[][] pages = new int[1][];
			int[] page = { 0, 0, 96 };
			pages[0] = page;
			int[][] cfgPages = pages;
			try {
				initControllerPagesData(cfgPages);
				p00 = (PAGE00) dataManager.getEIObject(1);
				rc = p00.getEISpecVersion();
			} catch (Exception e) {
				return null;
			}
		} else {
			rc = p00.getEISpecVersion();
		}
		return rc;
	}

	public String getBRVersion() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getBRVersion();
	}

	public int getCachesize() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getCacheSize();
	}

	public int getSerialNum() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getSerialNum();
	}

	public String getCPUType() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getCPUType();
	}

	public int getMemoryType() {
		PAGE00 p00 = (PAGE00) dataManager.getEIObject(1);
		return p00.getMemoryType();
	}

	public PAGE00 getPage00() {
		return (PAGE00) dataManager.getEIObject(1);
	}

	public PAGE18 getPage18() {
		return (PAGE18) dataManager.getEIObject(2);
	}

	public PAGE19 getPage19() {
		return (PAGE19) dataManager.getEIObject(18);
	}

	public PAGE110 getPage110() {
		return (PAGE110) dataManager.getEIObject(220);
	}

	public PAGE21 getPage21() {
		return (PAGE21) dataManager.getEIObject(3);
	}

	public PAGE24 getPage24() {
		return (PAGE24) dataManager.getEIObject(17);
	}

	public PAGE31 getPage31() {
		return (PAGE31) dataManager.getEIObject(4);
	}

	public PAGE41 getPage41() {
		return (PAGE41) dataManager.getEIObject(5);
	}

	public PAGE51 getPage51() {
		return (PAGE51) dataManager.getEIObject(6);
	}

	public PAGE52 getPage52() {
		return (PAGE52) dataManager.getEIObject(7);
	}

	public PAGE61 getPage61() {
		return (PAGE61) dataManager.getEIObject(8);
	}

	public PAGE62 getPage62() {
		return (PAGE62) dataManager.getEIObject(9);
	}

	public PAGE69 getPage69() {
		return (PAGE69) dataManager.getEIObject(19);
	}

	public Channel[] getNetworkChannel() {

		Vector chs = new Vector();
		Channel[] ch = null;
		// Works on a copy of the channel objects, so the loop is not tied to later changes in
		// dataManager.
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			// Mode bits 0 and 9 are tested together: only 0x001 (bit 0 set, bit 9 clear) is
			// dropped, while 0x000 and 0x201 are kept.
			if (tt.getChannelType() == Channel.Network && (tt.getChannelMode() & 0x201) != 1) {
				chs.addElement(tt);
			}

		}
		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public Channel[] getDriveChannel() {
		Vector chs = new Vector();
		Channel[] ch = null;
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			// Only bit 0 of the mode is compared with Channel.DRIVE.
			if ((tt.getChannelMode() & 1) == Channel.DRIVE) {
				chs.addElement(tt);
			}
		}
		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public Channel[] getHostChannel() {
		Vector chs = new Vector();
		Channel[] ch = null;
		ArrayList chls = new ArrayList(dataManager.getEIObjects(10));
		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			if (tt.getDriveHostMode() == Channel.HOST) {
				chs.addElement(tt);
			}
		}

		ch = new Channel[chs.size()];
		chs.toArray(ch);
		return ch;
	}

	public SAFTEDevice getSAFTEDevice(int unitType, int type, int index) {
		return getSAFTEDevice(unitType, type, index, true);
	}

	/**
	 * Returns the first match in map iteration order, or null. pri true matches devices whose unit
	 * has bit 1 of controllerState clear; pri false needs it set, so a state of 0x2 only matches
	 * pri false.
	 */
	public SAFTEDevice getSAFTEDevice(int unitType, int type, int index, boolean pri) {

		SAFTEDevice dev = null;
		for (Iterator units = SAFTEDevices.keySet().iterator(); units.hasNext();) {
			SAFTEUnit unit = (SAFTEUnit) units.next();
			if (unit.typeCode == unitType) {
				CopyOnWriteArrayList devs = (CopyOnWriteArrayList) SAFTEDevices.get(unit);
				for (Iterator devList = devs.iterator(); devList.hasNext();) {
					SAFTEDevice temp = (SAFTEDevice) devList.next();
					// index -1 matches any device index
					if (index == -1) {
						if ((temp.typeCode == type) && ((((temp.safteUnit.controllerState >> 1) & 0x1) == 1) == (pri ? false : true))) {
							dev = temp;
							return dev;
						}
					} else {
						if ((temp.typeCode == type && temp.index == index)
								&& ((((temp.safteUnit.controllerState >> 1) & 0x1) == 1) == (pri ? false : true))) {
							dev = temp;
							return dev;
						}
					}
				}
			}
		}

		return dev;
	}

	public String getRedundantStatusString() {
		// Assumes peripheral object 14 is loaded; the getters down to getControllerSlot cast and
		// dereference it without a null check.
		return ((PeripheralDevice) dataManager.getEIObject(14)).getRedundantStatusString();
	}

	public int getRedundantStatus() {
		return ((PeripheralDevice) dataManager.getEIObject(14)).getRedundantStatus();
	}

	public PeripheralDevice getPeripheralDeviceStatus() {
		return ((PeripheralDevice) dataManager.getEIObject(14));
	}

	public int getControllerSlot() {
		return ((PeripheralDevice) dataManager.getEIObject(14)).getControllerSlot();
	}

	public void initReassignControllerSlot() throws AgentException {
		// Set only when the agent reports exactly 1 for this query; any other value clears it.
		assignByControllerSlot = (getAgent().misInfor(1, 0, deviceID) == 1);
	}

    public int getRedundantCfg() {
        // Expects the kind 6 object to be a PAGE51; any other type makes the cast throw
        // ClassCastException.
        PAGE51 p51 = (PAGE51)this.dataManager.getEIObject(6);
        return p51.getRControllerConfig();
    }


 /*
 *	Return value:
 *	>=0 :Physical Channel Number
 *	-1 :Failed
 */
    public int transferLogicalChannelToPhysical(int LogicalID, int driveOrhostMode) {
        // -1 means no channel matched both the logical number and the mode bit; see
        // getChannelObject for the network fallback.
        int rc = -1;
        Channel chl;
        if((chl=this.getChannelObject(LogicalID, driveOrhostMode)) != null){
            rc = chl.getPhysicalChannelNumber();
        }
        return rc;
    }

 /*
 *	Return value:
 *	>=0 :Logical Channel Number
 *	-1 :Failed
 */
        public int transferPhysicalChannelToLogical(int PhysicalID){
		// -1 when no channel has this physical number. Channel type and mode are not checked here.
		int rc=-1;
                        // The list is copied into a new ArrayList before iterating, so the loop
                        // walks a fixed snapshot of the kind 10 entries, which are read as
                        // Channel.
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                            Channel tt = (Channel) i.next();
                            if (tt.getPhysicalChannelNumber() == PhysicalID) {
                                rc = tt.getLogicalChannelNumber();
                                break;
                            }
                        }
                        return rc;
	}
 /*
 *	Return value:
 *	>=0 :Physical Channel Number
 *	-1 :Failed
 */
        public int transferLogicalChannelToPhysical(int LogicalID){
		int rc=-1;
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                             Channel tt = (Channel) i.next();
                            if (tt.getLogicalChannelNumber() == LogicalID) {
                                rc = tt.getPhysicalChannelNumber();
                                break;
                            }
                        }
                        return rc;
	}

	public Channel getChannelObject(int LogicalID,int driveOrhostMode){
		Channel chl=null;
                        Channel tt;
                        ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chls.iterator(); i.hasNext();) {
                            tt = (Channel) i.next();
                            // driveOrhostMode is compared with bit 0 of the channel mode, so only
                            // 0 or 1 can ever match. Network channels are skipped in this first
                            // pass, and the first match in list order wins.
                            if ((tt.getLogicalChannelNumber()==LogicalID)
                                &&(tt.getChannelType()!=Channel.Network)&&(((tt.getChannelMode()&0x01)==driveOrhostMode))) {
                                chl = tt;
                                break;
                            }
                        }
                        // Fallback for host mode only: when no non-network channel matched, the
                        // first network channel with host mode whose logical number isn't 0xFF is
                        // returned, whatever LogicalID was asked for.
                        if(chl==null&&driveOrhostMode==1){
                             for (Iterator i = chls.iterator(); i.hasNext();) {
                                tt = (Channel) i.next();
                                if ((tt.getLogicalChannelNumber()!=0xFF)&&(tt.getChannelType()==Channel.Network)&&(((tt.getChannelMode()&0x01)==driveOrhostMode))) {
                                    chl = tt;
                                    break;
                                }
                            }
                        }
                        return chl;
	}

        public Channel getChannelObject(int PhysicalID) {
            Channel chl = null;
            Channel tt;
            ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
            for (Iterator i = chls.iterator(); i.hasNext();) {
                tt = (Channel) i.next();
                if (tt.getPhysicalChannelNumber() == PhysicalID) {
                    chl = tt;
                    break;
                }
            }
            return chl;
        }

	/**
	 * -1 when no disk has this logical channel and target ID.
	 */
	public int getDiskSlotNum(int LogicalChlID,int TargetID){
		int rc=-1;
		Disk dsk;
		if((dsk=this.getDiskObject(LogicalChlID, TargetID))!=null){
			rc=dsk.getSlotNumber();
		}
		return rc;
	}

        public LogicalVolume getLVObject(int ID){
            LogicalVolume rc = null;
                        ArrayList lvs=new ArrayList<LogicalVolume>(dataManager.getEIObjects(13));
                        for (Iterator i = lvs.iterator(); i.hasNext();) {
                            LogicalVolume lv = (LogicalVolume) i.next();
                            if (lv.getId() == ID) {
                                rc = lv;
                                break;
                            }
                        }
                        return rc;
        }

        /**
         * Matches on getLogicalDriveID. getLogicalDriveObject below matches on getId instead, so
         * the two are not interchangeable.
         */
        public LogicalDrive getLDObject(int ID){
            LogicalDrive rc = null;
                        ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
                        for (Iterator i = lds.iterator(); i.hasNext();) {
                            LogicalDrive ld = (LogicalDrive) i.next();
                            if (ld.getLogicalDriveID()==ID) {
                                rc = ld;
                                break;
                            }
                        }
                        return rc;
        }

        public LogicalDrive getDeletedLDObject(int ID){
             LogicalDrive rc = null;
                        ArrayList delLDs=new ArrayList<LogicalDrive>(dataManager.getEIObjects(15));
                        for (Iterator i = delLDs.iterator(); i.hasNext();) {
                             LogicalDrive delld = (LogicalDrive) i.next();
                            if (delld.getLogicalDriveID()==ID) {
                                rc = delld;
                                break;
                            }
                        }
                        return rc;

        }

        public int getSmallestChNumByGroupId(int iscsiID){
            // 29 is both the starting bound and the "not found" result. With group host channels
            // on physical 5 and 2 the result is 2; with none, or only channels at 29 or above, it
            // is 29.
            int small = 29;
            ArrayList chls=new ArrayList<Channel>(dataManager.getEIObjects(10));
            for(Iterator i=chls.iterator();i.hasNext();){
                  Channel ch=(Channel)i.next();
                if(ch.isHost()){
                    if(ch.getIscsiGroupIdx()==iscsiID && ch.getPhysicalChannelNumber()<small)
                        small = ch.getPhysicalChannelNumber();
                }
            }        
            return small;
        }

        public Disk getDiskObject(int LogicalChlID, int TargetID) {
            Disk rc = null;
                        ArrayList disks=new ArrayList<Disk>(dataManager.getEIObjects(11));
                        for(Iterator i=disks.iterator();i.hasNext();){
                             Disk dsk=(Disk)i.next();
                            if((dsk.getLogicalChannelNumber()==LogicalChlID)&&(dsk.getScsiID()==TargetID)){
                                rc=dsk;
                                break;
                            }
                        }
                        return rc;
        }

        public ArrayList getChsByGroupId(int groupIdx) {
            ArrayList rc = new ArrayList<Channel>();
                    
                        ArrayList chs=new ArrayList<Channel>(dataManager.getEIObjects(10));
                        for (Iterator i = chs.iterator(); i.hasNext();) {
                            Channel ch = (Channel) i.next();
                            // When iSCSI groups aren't supported, nothing is added and the result
                            // is an empty list, not null. Only the low six bits of the channel
                            // type are compared, so higher bits don't stop a match.
                            if(supportIscsiGroup()){
                                if((ch.getChannelType()&0x3f)==Channel.iSCSI){
                                    if(ch.getIscsiGroupIdx()==groupIdx){
                                        rc.add(ch);
                                    }
                                }
                            }
                        }
                        return rc;
        }

        /**
         * Searches the kind 16 list. getDriveBySlot does the same over kind 11, and the first disk
         * in the slot wins.
         */
        public Disk getDelDriveBySlot(int slotNum){
            Disk ret = null;
            ArrayList delDisks = new ArrayList<Disk> (this.dataManager.getEIObjects(16));
            for(Iterator i = delDisks.iterator();i.hasNext();){
                Disk dsk=(Disk)i.next();
                if(dsk.getSlotNumber()==slotNum){
                    ret=dsk;
                    break;
                }
            }
            return ret;
        }

        public Disk getDriveBySlot(int slotNum){
            Disk ret = null;
            ArrayList disks = new ArrayList<Disk> (this.dataManager.getEIObjects(11));
            for(Iterator i = disks.iterator();i.hasNext();){
                Disk dsk=(Disk)i.next();
                if(dsk.getSlotNumber()==slotNum){
                    ret=dsk;
                    break;
                }
            }
            return ret;
        }

    public LogicalDrive getLogicalDriveBySlotInfo(Slot slot) {
            // Only devices with typeCode 17 are treated as slots. Anything else gives null without
            // scanning.
            if (slot.typeCode != 17) {
                return null;
            }
             ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
             for(int d=0;d<lds.size();d++){
                 LogicalDrive ld=(LogicalDrive)lds.get(d);
                 // The first logical drive in list order that contains the disk at this channel
                 // and device ID is returned.
                 if(ld.containsDisk(slot.channelNum, slot.deviceID)){
                     return ld;
                 }
             }

            return null;
    }

    public Disk getDriveBySlotInfo(Slot slot) {
        if (slot.typeCode != 17) {
            return null;
        }
        ArrayList disks = new ArrayList<Disk>(dataManager.getEIObjects(11));
        for (int d = 0; d < disks.size(); d++) {
            Disk disk = (Disk) disks.get(d);
            // A slot matches a disk on either its primary or its alternate physical channel, as
            // long as the SCSI ID agrees. The first disk in list order wins.
            if ((slot.channelNum == disk.getPhysicalChannelNumber() || slot.channelNum == disk.getAltPhyChannelNum())
                    && slot.deviceID == disk.getScsiID()) {
                return disk;
            }
        }

        return null;
    }

    public ArrayList<Disk> getDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        // Works on a copy of the map taken at this moment, so later changes to SAFTEDevices don't
        // affect this scan. unit is expected to be a key, since devs is read without a check.
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                if (disk != null) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<Disk> getEncloseSpareDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        // Returns the empty list before reading SAFTEDevices when enclosure spare support is off.
        // Only disks with spare pool id 1 are kept.
        if(!this.isEISupport("support_Enclosure_Spare","")){
            return disks;
        }
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                if (disk != null && disk.getSparePoolId()==1) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<Disk> getDrivesForCreateLdBySafteUnit(SAFTEUnit unit) {
        ArrayList<Disk> disks = new ArrayList();
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                Disk disk = this.getDriveBySlotInfo((Slot) dev);
                // Keeps only disks whose canCreateLd() is true. Slots with no matching disk are
                // skipped.
                if (disk != null && disk.canCreateLd()) {
                    disks.add(disk);
                }
            }
        }
        return disks;
    }

    public ArrayList<LogicalDrive> getLogicalDrivesBySafteUnit(SAFTEUnit unit) {
        ArrayList<LogicalDrive> lds = new ArrayList();
        HashMap vals = new HashMap(this.SAFTEDevices);
        CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
        for (int d = 0; d < devs.size(); d++) {
            SAFTEDevice dev = (SAFTEDevice) devs.get(d);
            if (dev.typeCode == 17) {
                LogicalDrive ld = this.getLogicalDriveBySlotInfo((Slot) dev);
                // Several slots of one unit can belong to the same logical drive. The contains
                // check, which uses equals, keeps each drive once in first-seen order.
                if(ld!=null&&!lds.contains(ld)) lds.add(ld);
            }
        }
        return lds;
    }

    public SAFTEUnit getSAFTEUnitByLogicalDrive(LogicalDrive ld) {
        HashMap vals = new HashMap(this.SAFTEDevices);
        // Only units with typeCode 3 or 4 are searched. Keys come from a HashMap copy, so if the
        // drive's disks span several units, which unit is returned isn't fixed.
        for(Iterator i = vals.keySet().iterator();i.hasNext();){
            SAFTEUnit unit = (SAFTEUnit) i.next();
            if (unit.typeCode != 3 && unit.typeCode != 4) {
                continue;
            }
            CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
            for (int d = 0; d < devs.size(); d++) {
                SAFTEDevice dev = (SAFTEDevice) devs.get(d);
                 if(dev.typeCode==17){
                        Slot s = (Slot)dev;
                        if(ld.containsDisk(s.channelNum, s.deviceID))
                            return unit;
                 }
             }
        }
        return null;
    }
    public SAFTEUnit getSAFTEUnitByDisk(Disk disk) {
        HashMap vals = new HashMap(this.SAFTEDevices);
        for(Iterator i = vals.keySet().iterator();i.hasNext();){
            SAFTEUnit unit = (SAFTEUnit) i.next();
            if (unit.typeCode != 3 && unit.typeCode != 4) {
                continue;
            }
            CopyOnWriteArrayList devs = (CopyOnWriteArrayList) vals.get(unit);
            for (int d = 0; d < devs.size(); d++) {
                SAFTEDevice dev = (SAFTEDevice) devs.get(d);
                 if(dev.typeCode==17){
                        Slot s = (Slot)dev;
                        // Only the primary physical channel is matched here. getDriveBySlotInfo
                        // also accepts the alternate channel, so a slot found there may still give
                        // null here.
                        if(disk.getPhysicalChannelNumber()==s.channelNum&&disk.getScsiID()==s.deviceID)
                            return unit;
                 }
             }
        }
        return null;
    }
  
        /**
         * Takes the physical channel of the first disk on this logical channel, or -1 if none is
         * found.
         */
        public int getDrivePhyChByLogiCh(int LogicalChlID) {
            int phy = -1;
                        ArrayList disks=new ArrayList<Disk>(dataManager.getEIObjects(11));
                        for(Iterator i=disks.iterator();i.hasNext();){
                            Disk dsk=(Disk)i.next();
                            if(dsk.getLogicalChannelNumber()==LogicalChlID){
                                phy=dsk.getPhysicalChannelNumber();
                                break;
                            }
                        }
                        return phy;
        }

        /**
         * get logical drive object that associate with a container
         * @param BATUid the bat object id
         * @return the logical drive object
         */
        public LogicalDrive getLDObjectByBATUid(long BATUid) {
                LogicalDrive rc = null;
                long BASUid = -1;
                ArrayList aBATs =new ArrayList<BAT>(dataManager.getEIObjects(23));
                for(Iterator i=aBATs.iterator();i.hasNext();){
                    BAT batTemp=(BAT)i.next();
                    if(batTemp.getBATUid()==BATUid){
                        BASUid=batTemp.getBASUid();
                        break;
                    }
                }
                // The BAS loop has no break, so if several BAS entries share this uid, the last
                // one in the kind 22 list decides the result. The result is also null when that
                // BAS's LdLvId matches no logical drive.
                if (BASUid != -1) {
                    ArrayList aBASs =new ArrayList<BAS>(dataManager.getEIObjects(22));
                    for(Iterator i=aBASs.iterator();i.hasNext();){
                        BAS basTemp=(BAS)i.next();
                        if(basTemp.getBASUid()==BASUid){
                            rc=this.getLogicalDriveObject(basTemp.getLdLvId());
                        }
                    }
                }
            return rc;
        }

        /**
         * Matches on getId, the key used by BAS, SAS extents and getPoolsByLdId.
         */
        public LogicalDrive getLogicalDriveObject(int id){
            LogicalDrive rc = null;
                        ArrayList lds=new ArrayList<LogicalDrive>(dataManager.getEIObjects(12));
                        for (Iterator i = lds.iterator(); i.hasNext();) {
                            LogicalDrive ld = (LogicalDrive) i.next();
                            if (ld.getId()==id) {
                                rc = ld;
                                break;
                            }
                        }
            return rc;
        }

        public LogicalVolume getLogicalVolumeObject(int id){
            LogicalVolume rc = null;
                        ArrayList lvs=new ArrayList<LogicalVolume>(dataManager.getEIObjects(13));
                        for (Iterator i = lvs.iterator(); i.hasNext();) {
                            LogicalVolume lv = (LogicalVolume) i.next();
                            if (lv.getId()==id) {
                                rc = lv;
                                break;
                            }
                        }
            return rc;
        }

        public SAS getSASObject(long uid){
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(20));
            for(Iterator i = SASList.iterator(); i.hasNext();){
                SAS tmp = (SAS)i.next();
                if(tmp.getSASUid() == uid){
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        /**
         * Returns the first SAS whose partitions include this LD/LV and index.
         */
        public SAS getSASObject(int ldlvID,int idx){
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(20));
            for(Iterator i = SASList.iterator(); i.hasNext();){
                SAS tmp = (SAS)i.next();
                if(tmp.containsPartition(ldlvID, idx)){
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        /**
         * Same uid search as getSASObject(long), but over the kind 33 list, the one getPoolsByLdId
         * also reads.
         */
        public SAS getPoolObject(long uid) {
            SAS sas = null;
            ArrayList SASList = new ArrayList<SAS>(dataManager.getEIObjects(33));
            for (Iterator i = SASList.iterator(); i.hasNext();) {
                SAS tmp = (SAS) i.next();
                if (tmp.getSASUid() == uid) {
                    sas = tmp;
                    break;
                }
            }
            return sas;
        }

        public ArrayList<SAS> getPoolsByLdId(int ldId){
             ArrayList<SAS> rets = new ArrayList();
            LogicalDrive ld = this.getLogicalDriveObject(ldId);
            if(ld==null){
                return rets;
            }else{
                int partCnt = ld.getPartitionCount();
                ArrayList pools = new ArrayList<SAS>(dataManager.getEIObjects(33));
                for (int p = 0; p < pools.size(); p++) {
                    SAS pool = (SAS) pools.get(p);
                    ArrayList mes = pool.getBelongMediaExtent();
                    for (int m = 0; m < mes.size(); m++) {
                        SASMediaExtent me = (SASMediaExtent) mes.get(m);
                        // Only extents for this drive with a partition index below its current
                        // partition count qualify. The break and the contains check keep each pool
                        // in the result once, in pool list order.
                        if (me.getLdLvId()==ldId&&me.getPartitionIndex()<partCnt&&!rets.contains(pool)) {
                            rets.add(pool);
                            break;
                        }
                    }
                }
                return rets;
            }
        }

        public SASMediaExtent getSASMeObjectByMedaID(long MediaID){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLogicalMediaID() == MediaID){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        /**
         * With several extents for one LD/LV, the first in list order is returned.
         */
        public SASMediaExtent getSASMeObjectByLDID(long LdID){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLdLvId() == LdID){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        /**
         * Both the LD/LV id and the partition tag must match. The tag is a different field from
         * the partition index used elsewhere.
         */
        public SASMediaExtent getSASMeObjectByLdPart(int LdID,int partTag){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getLdLvId() == LdID){
                    if(tmp.getPartitionTag()==partTag){
                        rc = tmp;
                        break;
                    }
                }
            }
            return rc;
        }
        public SASMediaExtent getSASMeObject(long uid){
            SASMediaExtent rc = null;
            ArrayList SASMEList = new ArrayList<SASMediaExtent>(dataManager.getEIObjects(21));
            for(Iterator i = SASMEList.iterator(); i.hasNext();){
                SASMediaExtent tmp = (SASMediaExtent)i.next();
                if(tmp.getMediaExtentUid() == uid){
                    rc = tmp;
                    break;
                }
            }
            return rc;
        }

        public BAS getBASObject(long id) {
            BAS rc = null;
            
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(22));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                            BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==id){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }

        public BAS getBASObjectForVirtualSnapshot(long BASUid) {
            BAS rc = null;
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(39));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                            BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==BASUid){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }
        
        public BAS getBASObjectForVirtualVolume(long BASUid) {
            BAS rc = null;
                        ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(34));
                        for(Iterator i=BASs.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getBASUid()==BASUid){
                                rc=bas;
                                break;
                            }
                        }
            return rc;
        }

        /**
         * Matches the affected logical media id against the uid in the kind 40 list.
         */
        public BAS getBASForAsyncByBATUid(long BATUid){
            BAS ret=null;
                        ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(40));
                        for(Iterator i=basList.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getAffLogicalMediaId()==BATUid){
                                ret=bas;
                                break;
                            }
                        }
            return ret;
        }

        public BAS getBASForAsyncTakeSI(long BATUid){
            BAS ret=null;
            ArrayList basList = new ArrayList<BAS>(this.dataManager.getEIObjects(22));
            for (Iterator i = basList.iterator(); i.hasNext();) {
                BAS bas = (BAS) i.next();
                // Only BAS entries flagged by isBASForAsyncTakeSI are considered. getBASByBATUid
                // makes the same match on the same list without that flag.
                if(bas.isBASForAsyncTakeSI()&&bas.getAffLogicalMediaId()==BATUid){
                    ret=bas;
                    break;
                }
            }
            return ret;
        }

        /**
         * Searches the kind 39 list, the same one as getBASObjectForVirtualSnapshot, but by
         * affected media id instead of BAS uid.
         */
        public BAS getBASForSnapshotByVVUid(long BATUid){
            BAS ret=null;
            ArrayList basList = new ArrayList<BAS>(this.dataManager.getEIObjects(39));
            for (Iterator i = basList.iterator(); i.hasNext();) {
                BAS bas = (BAS) i.next();
                if(bas.getAffLogicalMediaId()==BATUid){
                    ret = bas;
                    break;
                }
            }
            return ret;
        }

        public BAS getBASForContainer(long BATUid){
            BAS ret=null;
            ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(22));
            for(Iterator i=basList.iterator();i.hasNext();){
                 BAS bas=(BAS)i.next();
                // The attribute is read as a hex string, e.g. "1A" gives 26. A value that isn't
                // valid hex makes parseLong throw NumberFormatException, which ends the search for
                // all later entries.
                long vvUid=Long.parseLong(bas.getVVForCreateSASAttribute(),16);
                if(vvUid==BATUid){
                    ret = bas;
                    break;
                }
            }
            return ret;
        }

        public BAS getBASByBATUid(long BATUid){
            BAS ret=null;
                        ArrayList basList=new ArrayList<BAS>(dataManager.getEIObjects(22));
                        for(Iterator i=basList.iterator();i.hasNext();){
                             BAS bas=(BAS)i.next();
                            if(bas.getAffLogicalMediaId()==BATUid){
                                ret=bas;
                                break;
                            }
                        }
            return ret;
        }

        /**
         * Needs both the LD/LV id and the partition index to match.
         */
        public BAS getBASObject(int ldlvId,int part){
            BAS ret=null;
            ArrayList BASs=new ArrayList<BAS>(dataManager.getEIObjects(22));
            for(Iterator i=BASs.iterator();i.hasNext();){
                BAS bas=(BAS)i.next();
                if(bas.getLdLvId()==ldlvId && bas.getPartitionIndex()==part){
                    ret=bas;
                    break;
                }
            }
            return ret;
        }

        public BAT getBATObject(long BATUid) {
            BAT rc = null;
            
                        ArrayList BATs=new ArrayList<BAT>(dataManager.getEIObjects(23));
                        BAT bat;
                        for(Iterator i=BATs.iterator();i.hasNext();){
                             bat=(BAT)i.next();
                            if(bat.getBATUid()==BATUid){
                                rc=bat;
                                break;
                            }
                        }
            return rc;
        }



    /**
     * Loops over a copy of the data manager's list, so changes to that list during the loop do not
     * affect it. The first match is returned, or null when none matches. The other lookups below
     * follow the same rules.
     */
    public RemoteMediaExtent getRemoteMe(int ldlvId, int partIdx)
    {
        RemoteMediaExtent rc = null;
        Iterator meList = new ArrayList(dataManager.getEIObjects(41)).iterator();
        while(meList.hasNext())
        {
            RemoteMediaExtent me = (RemoteMediaExtent)meList.next();
            if(me.getLogicalVolumeID() == ldlvId && me.getPartIdx() == partIdx)
            {
                rc = me;
                break;
            }
        }
        return rc;
    }



    public MediaExtentId getMeId(int ldlvId, int partIdx)
    {
        MediaExtentId rc = null;
        Iterator meIds = new ArrayList(dataManager.getEIObjects(42)).iterator();
        while(meIds.hasNext())
        {
            MediaExtentId meId = (MediaExtentId)meIds.next();
            if(meId.getLdLvId() == ldlvId && meId.getPartitionTag() == partIdx)
            {
                rc = meId;
                break;
            }
        }
        return rc;
    }



    public MediaExtentId getMeId(long affId)
    {
        MediaExtentId rc = null;
        Iterator meIds = new ArrayList(dataManager.getEIObjects(42)).iterator();
        while(meIds.hasNext())
        {
            MediaExtentId meId = (MediaExtentId)meIds.next();
            if(meId.getMediaExtentVolumeId() == affId)
            {
                rc = meId;
                break;
            }
        }
        return rc;
    }



    /**
     * Entries whose subsystem uid equals this device's uid are skipped, so only another
     * subsystem's host info is returned.
     */
    public ExtendedHostInfo getMeHostInfo(long affUid)
    {
        ExtendedHostInfo rc = null;
        Iterator meHostInfos = new ArrayList(dataManager.getEIObjects(43)).iterator();
        while(meHostInfos.hasNext())
        {
            ExtendedHostInfo meHostInfo = (ExtendedHostInfo)meHostInfos.next();
            if(meHostInfo.getMediaExtentVolumeId() == affUid)
            {
                if(meHostInfo.getHI_subsystemUid() != uid)
                {
                    rc = meHostInfo;
                    break;
                }
            }
        }
        return rc;
    }


    /**
     * contains() keeps a BAT from being added twice when it is listed more than once.
     */
    public ArrayList getBATObjectsByBASUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if(bat.getBASUid() == id)
            {
                if(!rc.contains(bat))
                    rc.add(bat);
            }
        }
        return rc;
    }

    /**
     * Returns null both when the id is unknown and when the BAT is not a virtual volume.
     */
    public BAT getVirtualVolObject(long id)
    {
        BAT rc = getBATObject(id);
        if (rc == null)
            return null;
        if(!rc.isVirtualVolume())
            return null;
        return rc;
    }

    public ArrayList getVirtualSnapshotsByVVUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            BAS bas = null;
            if((bas = bat.getOwnBAS()) != null)
            {
                if(bas.getAffLogicalMediaId() == id && (bas.isBASForVirtualSnapshot() || bas.isBASForVirtualSnapshot()))
                {
                    if(!rc.contains(bat))
                        rc.add(bat);
                }
            }
        }
        return rc;
    }

    /**
     * Unlike getVirtualSnapshotsByVVUid, this also requires the BAT itself to report
     * isVirtualSnapshot().
     */
    public ArrayList getActVirtualSnapshotsByVVUid(long id)
    {
        ArrayList rc = new ArrayList();
        Iterator BATs = new ArrayList(dataManager.getEIObjects(23)).iterator();
        while(BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if(bat.isVirtualSnapshot())
            {
                BAS bas = null;
                if((bas = bat.getOwnBAS()) != null)
                {
                    if(bas.getAffLogicalMediaId() == id && bas.isBASForVirtualSnapshot())
                    {
                        if(!rc.contains(bat))
                            rc.add(bat);
                    }
                }
            }
        }
        return rc;
    }

    public BAT getVirtualSnapshotObject(long id)
    {
        BAT rc = null;
        ArrayList tmp = new ArrayList(dataManager.getEIObjects(36));
        Iterator BATs = tmp.iterator();
        while (BATs.hasNext())
        {
            BAT bat = (BAT) BATs.next();
            if (bat.getBATUid() == id)
            {
                rc = bat;
                break;
            }
        }
        return rc;
    }


    /**
     * When an SMS has partition index -1, part is matched against its partition tag instead of the
     * index.
     */
    public SMS getSMSObject(int ldlvId, int part) {
        int partition = part;
        SMS ret = null;
        Iterator SMSs =
            new ArrayList(dataManager.getEIObjects(31)).iterator();
        while (SMSs.hasNext()) {
            SMS sms = (SMS) SMSs.next();
            if (sms.getPartitionIndex() != -1) {
                if (sms.getLdLvId() != ldlvId ||
                    sms.getPartitionIndex() != partition)
                    continue;
                ret = sms;
            }
            else {
                if (sms.getLdLvId() != ldlvId ||
                    sms.getPartitionTag() != partition)
                    continue;
                ret = sms;
            }
            break;
        }
        return ret;
    }


    public SMS getSMSByBATUid(long BATUid)
    {
        SMS ret = null;
        Iterator i = new ArrayList(dataManager.getEIObjects(31)).iterator();
        while (i.hasNext()) {
            SMS sms = (SMS) i.next();
            if (sms.getAffLogicalMediaId() != BATUid)
                continue;
            ret = sms;
            break;
        }

        return ret;
    }

    public SMS getSMSObject(long id)
    {
        SMS rc = null;
        Iterator SMSs = new ArrayList(dataManager.getEIObjects(31)).iterator();
        while(SMSs.hasNext())
        {
            SMS sms = (SMS)SMSs.next();
            if(sms.getSMSUid() == id)
            {
                rc = sms;
                break;
            }
        }
        return rc;
    }

    /**
     * True as soon as any SMP names SMSUid as its source. False when the list is empty.
     */
    public boolean isSrcSMSObject(long SMSUid) {
        SMP smp = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(32)).iterator();
        while(SMPs.hasNext())
        {
            smp = (SMP)SMPs.next();
            if (smp.getSrcSMSUid()==SMSUid)
                return true;
        }
        return false;
    }

    public SMP getSMPObject(long id)
    {
        SMP rc = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(32)).iterator();
        while(SMPs.hasNext())
        {
            SMP smp = (SMP)SMPs.next();
            if(smp.getSMPUid() == id)
            {
                rc = smp;
                break;
            }
        }
        return rc;
    }

    public SMP getDestSMPObject(long id)
    {
        SMP rc = null;
        Iterator SMPs = new ArrayList(dataManager.getEIObjects(44)).iterator();
        while(SMPs.hasNext())
        {
            SMP smp = (SMP)SMPs.next();
            if(smp.getSMPUid() == id)
            {
                rc = smp;
                break;
            }
        }
        return rc;
    }

    /**
     * operation holds the set/check flag in bit 0 and idx from bit 4 up. For example, idx 2 gives
     * 0x21 here and 0x20 in chkPassword.
     */
    public synchronized void setPassword(int idx, String password)
        throws AgentException, EIException
    {
        byte[] outputData = new byte[16];
        int operation = 0;
        // bit 0 selects "set" instead of "check"
        operation |= 1;
        operation |= (idx << 4);
        agent.ndPassThrough(cmd.miscCheckOrSetPassword(operation, password), outputData, deviceID);
        chkStatus(outputData);
        // Pages 00 and 18 are read again only after the status check returns, so the cached
        // objects follow the new password.
        refreshEIObjectData(getPage00());
        refreshEIObjectData(getPage18());
    }

    public synchronized void chkPassword(int idx, String password)
        throws AgentException, EIException
    {
        byte[] outputData = new byte[16];
        int operation = 0;
        operation |= (idx << 4);
        agent.ndPassThrough(cmd.miscCheckOrSetPassword(operation, password), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] inputData, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage, inputData), outputData, deviceID);
        chkStatus(outputData);
     }

    /**
     * Passes 2 as the controller selector, the same value getHostIdentifier uses to query the
     * second controller.
     */
    public synchronized void getRedundantControllerConfiguration(int page,int subpage,byte[] outputData)
    throws AgentException,EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page,subpage),outputData,deviceID,(byte) 2);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] inputData, byte[] outputData,byte priOrSec)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage, inputData), outputData, deviceID,priOrSec);
        chkStatus(outputData);
    }

    public synchronized void getControllerConfiguration(int page, int subpage, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getControllerConfig(page, subpage), outputData, deviceID);
        chkStatus(outputData);

    }

    public synchronized void getChannelData(int logicalChannelNum, int type, int proMajVer, int proMinVer, byte[] outputData)
            throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getChannelData(logicalChannelNum, type,proMajVer,proMinVer), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getChannelData(int logicalChannelNum,int type,int proMajVer,int proMinVer, byte[] outputData ,byte modFlag)
    throws AgentException,EIException
    {
        agent.ndPassThrough(cmd.getChannelData(logicalChannelNum, type,proMajVer,proMinVer), outputData, deviceID , modFlag);
        chkStatus(outputData);
    }

    /**
     * The minor protocol version is 2 by default, 3 with 348 firmware, and 4 when
     * supportNewIPStruc() holds, which overrides 3. The major version is always 0.
     */
    public synchronized byte[] getChannelData_raw(int logicalChlNo, int type)
    throws AgentException, EIException
    {
        int verMaj = 0;
        int verMin = 2;
        if(support348FW)
            verMin = 3;
        if(supportNewIPStruc())
            verMin = 4;

        byte[] data = new byte[132];
        getChannelData(logicalChlNo, type, verMaj , verMin,  data);
        return Tool.shiftByte(data, 8);
    }

    public synchronized void setResetStatistics(int pageNum, int mode)
    throws AgentException, EIException
    {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.setResetStatistic(pageNum, mode), outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void setResetStatistics(int pageNum, int mode ,byte PrimaryorSecondary)
    throws AgentException,EIException
    {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.setResetStatistic(pageNum, mode), outputData, deviceID,PrimaryorSecondary);
        chkStatus(outputData);
    }

    public synchronized void getStatistics(int pageNum, int mode, int pageQualifier, byte[] parameterTargetQualifier, byte[] dataQualifier, byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getStatistic(pageNum, mode, pageQualifier, parameterTargetQualifier, dataQualifier),
             outputData, deviceID);
        chkStatus(outputData);
    }

    public synchronized void getStatistics(int pageNum, int mode, int pageQualifier, byte[] parameterTargetQualifier, byte[] dataQualifier, byte[] outputData ,byte primaryOrSecondary)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getStatistic(pageNum, mode, pageQualifier , parameterTargetQualifier, dataQualifier),outputData,deviceID,primaryOrSecondary);
        chkStatus(outputData);
    }

    public synchronized void getPeripheralStatusStructure(byte[] outputData)
    throws AgentException, EIException
    {
        agent.ndPassThrough(cmd.getPeripheralDevice(), outputData, deviceID);
        chkStatus(outputData);
    }


    /**
     * Reply layout: a 2-byte count at offset 8, then 4-byte entries from offset 12. The count is
     * capped to what the 1024-byte buffer holds: (1024-12)/4 = 253. The first three bytes of an
     * entry are sign-extended, and the fourth is masked to 0..255.
     */
    public synchronized int[][] getSCSIDriveDeviceList(int logicalChl, int type, int logicalDriveID)
    throws AgentException, EIException
    {
        byte[] outputData = new byte[1024];
        agent.ndPassThrough(cmd.getSCSIDriveDeviceList(logicalChl, type, logicalDriveID), outputData, deviceID);
        chkStatus(outputData);
        int count = Tool.getInt(outputData, 8, 2);
        if(count > (outputData.length - 12) / 4)
            count = (outputData.length - 12) / 4;
        int[][] rc = new int[count][4];
        for(int i=0;i<count;++i)
        {
            rc[i][0] = outputData[4*i+12];
            rc[i][1] = outputData[4*i+13];
            rc[i][2] = outputData[4*i+14];
            rc[i][3] = 0xFF & outputData[4*i+15];
        }
        return rc;
    }


    public synchronized void getSCSIDriveDevice(int logicalChl, int scsiID, int lun, byte[] outputData)
    throws AgentException, EIException
    {
        if(support381FW)
            agent.ndPassThrough(cmd.getSCSIDriveDevice381(logicalChl, scsiID, lun), outputData, deviceID);
        else
            agent.ndPassThrough(cmd.getSCSIDriveDevice(logicalChl, scsiID, lun), outputData, deviceID);
        chkStatus(outputData);
    }

    /**
     * Without 371 firmware this returns at once, and outputData is left untouched. The channel
     * byte keeps the low 5 bits of chl and sets bit 7 for a non-logical channel. For example,
     * physical channel 3 gives 0x83.
     */
    public synchronized void getSCSIDriveDevice(boolean isLogicalChl,int chl, int scsiID, int lun, byte[] outputData)
    throws AgentException,EIException
    {
        if(!support371FW)
            return;
        if(support381FW)
        {
            agent.ndPassThrough(cmd.getSCSIDriveDevice381((chl&0x1F)|(isLogicalChl?0:0x80), scsiID, lun), outputData, deviceID);
        }
        else
            agent.ndPassThrough(cmd.getSCSIDriveDevice((chl&0x1F)|(isLogicalChl?0:0x80), scsiID, lun), outputData, deviceID);
        chkStatus(outputData);
    }



    /**
     * Each row of list is {channel, scsiID, lun}. Results come back in the same order as the rows,
     * through executeBatchEICmd.
     */
    public synchronized byte[][] getSCSIDriveDevice_batch(int[][] list)
    throws AgentException, EIException
    {

        byte[][] EICmds = new byte[list.length][];

        for(int i=0;i<EICmds.length;++i)
        {
            if(support381FW)
                EICmds[i] = cmd.getSCSIDriveDevice381(list[i%list.length][0], list[i%list.length][1], list[i%list.length][2]);
            else
                EICmds[i] = cmd.getSCSIDriveDevice(list[i%list.length][0], list[i%list.length][1], list[i%list.length][2]);
        }

        byte[][] ResultEICmds = executeBatchEICmd(EICmds);
        return ResultEICmds;

    }



    /**
     * Sends the commands in as many packets as needed and returns one reply per command, in
     * command order. A packet is at most 1900 bytes, counting the 2-byte count header and a 2-byte
     * length before each command. For example, commands of 10 and 20 bytes give a packet of 2 +
     * (2+10) + (2+20) = 36 bytes. Null commands are skipped when packing.
     */
    public synchronized byte[][] executeBatchEICmd(byte[][] EICmds)
    throws AgentException, EIException
    {
       int MAX_BUFFER = 1900;
       int cmdcount = 0;
       int requirepacketlength = 2;
       int i=0;
       int EICmdsOffset = 0;
       byte[][] ReturnEICmds = new byte[EICmds.length][];


       long totalcost = 0;
       while(EICmdsOffset<EICmds.length)
       {
           requirepacketlength = 2;
           cmdcount = 0;

           for(i=EICmdsOffset;i<EICmds.length;++i)
           {
               if(EICmds[i] == null)
                    continue;

               // The extra 2 is the length prefix of this command, so the packet never passes
               // MAX_BUFFER once it is added.
               if(requirepacketlength + EICmds[i].length + 2 > MAX_BUFFER)
                    break;

               requirepacketlength += EICmds[i].length;
               requirepacketlength += 2;
               cmdcount++;

           }


            byte[] data = new byte[requirepacketlength];
            /*
            Request: 2-byte command count, then for each command a 2-byte length
            followed by the command bytes.
            */


            int offset = 0;
            // 传入EI命令的条数
            Tool.setValue(data, cmdcount, offset, 2);
            offset += 2;
            int currentCmdCount = 0;
            // Stops after cmdcount commands so this loop writes exactly the commands counted by
            // the sizing loop above, which fit the allocated array.
            for(i=EICmdsOffset;i<EICmds.length;++i)
            {
               if(EICmds[i] == null)
                    continue;
               // EI命令的大小
               Tool.setValue(data, EICmds[i].length, offset, 2);
               offset += 2;
               Tool.setValue(data, EICmds[i], offset, EICmds[i].length);
               offset += EICmds[i].length;

               currentCmdCount++;
               if(currentCmdCount == cmdcount)
                    break;
            }

            byte[] outputData = new byte[2048];
            agent.BatchEICmd(data,outputData, deviceID);
            /*
            Reply: 2-byte result count, then for each result 2 ignored bytes,
            a 2-byte length and the result bytes.
            */

            int ReturnCount = Tool.getInt(outputData,0,2);
            // The reply count is capped at the commands still waiting, so EICmdsOffset+i stays
            // inside ReturnEICmds.
            if(ReturnCount > EICmds.length - EICmdsOffset)
                ReturnCount = EICmds.length - EICmdsOffset;

            offset = 2;
            for(i=0;i<ReturnCount;i++)
            {
                // A result needs 4 header bytes before its data. If they would run past the
                // 2048-byte reply, parsing stops and ReturnCount shrinks, so EICmdsOffset only
                // advances past results actually read.
                if(offset + 4 > outputData.length)
                {
                    ReturnCount = i;
                    break;
                }
                // These 2 bytes are read and discarded. Only the length that follows is used.
                Tool.getInt(outputData,offset, 2);
                offset += 2;
                int cmdlength = Tool.getInt(outputData,offset, 2);
                offset += 2;
                // A length beyond the bytes left in the reply is cut to what remains, so getByte
                // never reads outside outputData.
                if(cmdlength < 0 || cmdlength > outputData.length - offset)
                    cmdlength = Math.max(0, outputData.length - offset);
                ReturnEICmds[EICmdsOffset+i] = Tool.getByte(outputData,offset, cmdlength);
                offset += cmdlength;
            }
            // The next packet starts at the first command with no result yet.
            EICmdsOffset += ReturnCount;
            if(EICmdsOffset >= EICmds.length)
                    break;
        }

        return ReturnEICmds;
    }



    private boolean UseLogicalDriveListCache = false;
    private HashMap LogicalDriveListCacheBuffer = null;

    public synchronized void EnableLogicalDriveListCache()
    {
        // A fresh map is made on every enable, so entries stored before an earlier disable are not
        // reused.
        LogicalDriveListCacheBuffer = new HashMap();
        UseLogicalDriveListCache = true;
    }

    /**
     * Must follow EnableLogicalDriveListCache, since the map is only created there and clear() is
     * called on it.
     */
    public synchronized void DisableLogicalDriveListCache()
    {
        UseLogicalDriveListCache = false;
        LogicalDriveListCacheBuffer.clear();
    }

    /**
     * When the cache is on, a volume is queried from the device once, and later calls rebuild the
     * array from the stored Longs. Here the count is 1 byte at offset 8, capped at 253 entries
     * like the SCSI list.
     */
    public synchronized long[] getLogicalDriveList(int logicalVolumeId)
    throws AgentException, EIException
    {
        if(this.UseLogicalDriveListCache)
        {
            Vector CacheData = (Vector)LogicalDriveListCacheBuffer.get(new Integer(logicalVolumeId));
            if(CacheData != null)
            {
                long[] rc = new long[CacheData.size()];
                Iterator ite = CacheData.iterator();
                int index = 0;
                while(ite.hasNext())
                {
                    Long value = (Long)ite.next();
                    rc[index] = value.longValue();
                    index++;
                }
                return rc;
            }
        }


        byte[] outputData = new byte[1024];
        agent.ndPassThrough(cmd.getLogicalDriveList(logicalVolumeId), outputData, deviceID);
        chkStatus(outputData);
        int count = Tool.getInt(outputData, 8, 1);
        if(count > (outputData.length - 12) / 4)
            count = (outputData.length - 12) / 4;
        long[] rc = new long[count];
        for(int i=0;i<count;++i)
            rc[i] = Tool.getInt(outputData, 4*i+12, 4);

        if(this.UseLogicalDriveListCache)
        {
            Vector CacheData = new Vector();
            for(int i=0;i<count;++i)
                CacheData.add(new Long(rc[i]));
            LogicalDriveListCacheBuffer.put(new Integer(logicalVolumeId),CacheData);
            return rc;
        }
        return rc;
    }

    /**
     * Id 0 is rejected with EIException(50) before anything is sent to the device.
     */
    public synchronized void getLogicalDrive342(long logicalDriveId, byte[] outputData)
    throws AgentException, EIException
    {
        if(logicalDriveId == 0)
            throw new EIException(50);
        agent.ndPassThrough(cmd.getLogicalDrive342(logicalDriveId), outputData, deviceID);
        chkStatus(outputData);
    }


    public synchronized void getLogicalDrive347(long logicalDriveId, byte[] outputData)
    throws AgentException, EIException
    {
        if(logicalDriveId == 0)
            throw new EIException(50);
        agent.ndPassThrough(cmd.getLogicalDrive347(logicalDriveId), outputData, deviceID);
        chkStatus(outputData);
    }

    /**
     * Two-step query. The first call, with count 0, returns the sequence number at offset 8 and
     * the total at offset 12. The second call fetches up to 32 records of 20 bytes after a 20-byte
     * header. For example, 32 records need a buffer of 20 + 20*32 = 660 bytes.
     */
    public synchronized String[][] getHostIdentifier(int logicalChlNum, int nodeType)
    throws AgentException, EIException
    {
        byte[] output = new byte[20];
        agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, 0, 0, 0), output, deviceID);
        chkStatus(output);

        // The value 65534 at offset 6 is reported as EIException(89) before any records are read.
        if(Tool.getInt(output, 6, 2) == 65534)
            throw new EIException(89);

        int seq = Tool.getInt(output, 8, 4);
        int count = Tool.getInt(output, 12, 4) > 32 ? 32 : Tool.getInt(output, 12, 4);
        output = new byte[20+20*count];

        agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, seq, count, 0), output, deviceID);
        chkStatus(output);
        // The count is taken again from the second reply and clamped to 0 at least and to what
        // fits in the buffer.
        count = Math.max(0, Math.min(Tool.getInt(output, 12, 4), (output.length - 20) / 20));


        byte[] output2 = new byte[20];
        int count2 = 0;
        // The second controller is asked, with selector 2, only when redundancy is on, nodeType is
        // 0 and the redundant status is 17 or 18.
        if (isRedundantEnabled() && nodeType == 0)
        {
            if(getPeripheralDeviceStatus() == null)
                            initPeripheralDevice();
            int rStatus = 0;
            if(getPeripheralDeviceStatus() != null)
                 rStatus = getPeripheralDeviceStatus().getRedundantStatus();

            if (rStatus == 17 || rStatus == 18)
            {
                try
                {
                    agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, 0, 0, 0), output2, deviceID,(byte) 2);
                    chkStatus(output2);

                    if (Tool.getInt(output2, 6, 2) == 65534)
                        throw new EIException(89);
                    seq = Tool.getInt(output2, 8, 4);
                    count2 = Tool.getInt(output2, 12, 4) > 32 ? 32 : Tool.getInt(output2, 12, 4);
                    output2 = new byte[20+20*count2];
                    agent.ndPassThrough(cmd.getHostIdList(logicalChlNum, nodeType, seq, count2, 0), output2, deviceID, (byte) 2);
                    chkStatus(output2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    count2 = 0;
                }
            }
        }



        Channel chl = getChannelObject(logicalChlNum, 1);
        String[][] rc = new String[count+count2][4];


        for(int i=0;i<count;++i)
        {
            // Each record holds a 3-byte big-endian value at bytes 1..3, shown in decimal, and two
            // 8-byte big-endian values at bytes 4..11 and 12..19, shown as upper-case hex.
            rc[i][0] = String.valueOf(Tool.getIntInBig(output, 20*i+20+1, 3)).toUpperCase();
            rc[i][1] = Long.toHexString(Tool.getLongInBig(output, 20*i+20+4, 8)).toUpperCase();
            rc[i][2] = Long.toHexString(Tool.getLongInBig(output, 20*i+20+12, 8)).toUpperCase();
            // For nodeType 0, rows from this controller are "B" only when redundancy is on and the
            // slot is 1. Rows from the other controller, below, use the opposite rule.
            if(nodeType == 0)
                rc[i][3] = (isRedundantEnabled() && getControllerSlot() == 1) ? "B" : "A";
        }
        if(nodeType != 0)
        {
            // Walks host IDs fiberHostIDBase..+15. Row i advances only when an ID is found in
            // pscsiid ("A") or sscsiid ("B"), or when redundancy is off. IDs in neither map are
            // skipped without using a row.
            for(int i=0,j=0;i<count && j<16;++j)
            {
                if(!isRedundantEnabled())
                    rc[i][3] = "A";
                else if(chl != null)
                {
                    if(chl.pscsiid.containsKey(chl.getFiberHostIDBase()+j))
                        rc[i][3] = "A";
                    else if(chl.sscsiid.containsKey(chl.getFiberHostIDBase()+j))
                        rc[i][3] = "B";
                    else
                        continue;
                }
                i++;
            }
        }

        for(int i=0;i<count2;++i)
        {
            rc[count+i][0] = String.valueOf(Tool.getIntInBig(output2, 20*i+20+1, 3)).toUpperCase();
            rc[count+i][1] = Long.toHexString(Tool.getLongInBig(output2, 20*i+20+4, 8)).toUpperCase();
            rc[count+i][2] = Long.toHexString(Tool.getLongInBig(output2, 20*i+20+12, 8)).toUpperCase();
            rc[count+i][3] = (isRedundantEnabled() && getControllerSlot() == 0) ? "B" : "A";
        }
        return rc;
    }

/**
 * Reads every iSCSI host IQN set page by page and stores the list in the data manager under key
 * 30. The first request only returns overall counts and status.
 */
public synchronized void getAllISCSIHostAttribute() throws AgentException, EIException {
    byte[] output = null;
    int lenOfOnePass = 512;
    ArrayList IQNs = new ArrayList();
    int status = 0;
    int status1 = 0;
    int attriIdNo = 0;

    output = new byte[24];
    agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), output, deviceID);

    Tool.getInt(output, 4, 2);

    try{
	chkISCSIAddiStatus(output);
    }catch(EIException ex){
	// Status 65535 means the controller has no iSCSI IQN support, so the flag is cleared before
	// the exception is passed on.
	if(ex.status == 65535)
	    supportIscsiIQN = false;
	throw ex;
    }
	
    status1 = Tool.getInt(output, 6, 2);

    if (status1 == 0xfffe) {
	throw new EIException(89);
    }

    // The set and attribute totals are read here and used below to work out how many attributes
    // each set has.
    int tolNoOfSet = Tool.getInt(output, 12, 4);
    int tolNoOfAttri = Tool.getInt(output, 16, 4);
    Tool.getInt(output, 20, 4);

    do {
	output = new byte[lenOfOnePass];
	try {
	    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(1, attriIdNo, 0, 1, 0, lenOfOnePass, new byte[0]), output, deviceID);
	    chkISCSIAddiStatus(output);
	}
	catch(Exception ex) {
	    break;
	}
	// The id returned at offset 12 is the cursor for the next request. Paging continues while the
	// status at offset 6 is 0.
	attriIdNo = Tool.getInt(output, 12, 4);
	status = Tool.getInt(output, 6, 2);


	if (tolNoOfAttri == 0 && tolNoOfSet == 0){
	    throw new EIException(89, "Not support iSCSI IQN");
	}


	// Attributes per set is the total divided by the set count. For example, 12 attributes in 4
	// sets gives 3.
	IscsiIQN iqn = new IscsiIQN(Tool.shiftByte(output, 28), this, tolNoOfAttri / tolNoOfSet);
	IQNs.add(iqn);

    } while (status == 0);
    dataManager.addData(30, IQNs);
}

/**
 * Collects the values of attribute code 2 from each host id page. A failing pass returns what has
 * been collected so far.
 */
public synchronized Vector getCurrentDiscoveryList() throws AgentException, EIException {
    Vector ret = new Vector();
    byte[] output = null;
    int lenOfOnePass = 512;
    int status = 0;
    int attriIdNo = 0;

    output = new byte[24];
    agent.ndPassThrough(cmd.getHostIdList_OverallAttributeCnt(), output, deviceID);

    Tool.getInt(output, 4, 2);
    chkISCSIAddiStatus(output);
    status = Tool.getInt(output, 6, 2);

    if (status == 0xfffe) {
	throw new EIException(89);
    }

    Tool.getInt(output, 12, 4);
    Tool.getInt(output, 16, 4);
    Tool.getInt(output, 20, 4);

    do {
	output = new byte[lenOfOnePass];
	try {
	    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(0x81, attriIdNo, 0, 1, 0, lenOfOnePass, new byte[0]), output, deviceID);
	    chkISCSIAddiStatus(output);
	}
	catch(Exception ex) {
	    return ret;
	}
	attriIdNo = Tool.getInt(output, 12, 4);
	status = Tool.getInt(output, 6, 2);

	attriIdNo = Tool.getInt(output, 12, 4);
	int code = 0;
	int attriDataLength = 0;
	byte[] data = null;
	int offset = 0;
	// Each page is read as two records. Each record has a 1-byte code at offset, a 2-byte length
	// at offset+2 and data at offset+4. A first record of length 10 puts the second at offset 14.
	for (int i = 0; i < 2; i++) {
	    code = Tool.getInt(Tool.shiftByte(output, 28), offset, 1);
	    attriDataLength = Tool.getInt(Tool.shiftByte(output, 28), offset + 2, 2);
	    if (code == 2) {
		data = Tool.getByte(Tool.shiftByte(output, 28), offset + 4, attriDataLength);
		String curDiscoveryVal = new String(Tool.getByte(data, 0, data.length));
		ret.add(curDiscoveryVal);
		offset += 4 + attriDataLength;
	    }
	    else {
		offset += 4 + attriDataLength;
	    }
	}
    } while (status == 0);
    return ret;
}


public synchronized void getISCSIHostAttribute(int id, int attriCode, byte[] output) throws AgentException, EIException {

    // Id 0 is refused before any request is sent.
    if (id == 0)
	throw new EIException(89);
    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(1, id, attriCode, 1, 0, 512, new byte[0]), output, deviceID);
    chkISCSIAddiStatus(output);
}

/**
 * Builds an attribute payload in two passes over the map. The size pass and the write pass must
 * agree on each code's data length, or the offsets run past the array.
 */
public synchronized byte[] createOrEditISCSIHostAttribute(int id, LinkedHashMap attriMap) throws AgentException, EIException {

    int dataLength = 0;
    int offset = 0;
    byte[] output = new byte[512];
    Iterator iter = attriMap.keySet().iterator();
    while (iter.hasNext()) {
	Integer attriCode = (Integer) iter.next();
	String attriData = (String) attriMap.get(attriCode);
	if ((attriCode.intValue() == 4) || (attriCode.intValue() == 3))
	    dataLength += 4;
	else if (attriCode.intValue() == 1) {
	    String data = Integer.toHexString(Integer.valueOf(attriData));
	    dataLength += data.getBytes().length;
	}
	else
	    dataLength += attriData.getBytes().length;
    }
    // Each attribute takes a 4-byte header: code, a zero byte and a 2-byte length.
    byte[] attri = new byte[attriMap.size() * 4 + dataLength];
    iter = attriMap.keySet().iterator();

    while (iter.hasNext()) {
	Integer attriCode = (Integer) iter.next();
	String attriData = (String) attriMap.get(attriCode);
	// An empty value writes a zero length and no data bytes.
	boolean na = (attriData.length() == 0) || (attriData.equals(""));

	switch (attriCode.intValue()) {

	case 0x1:
	    // Code 1 is written as an integer whose byte width is its hex digit count. For example,
	    // "300" becomes "12C", which is 3 bytes.
	    String data = Integer.toHexString(Integer.valueOf(attriData)).toUpperCase();
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, data.getBytes().length, 2 + offset, 2);
	    Tool.setValue(attri, Integer.valueOf(attriData).intValue(), 4 + offset, data.getBytes().length);
	    offset += 4 + data.getBytes().length;
	    break;
	case 0x2:
	case 0x5:
	case 0x11:
	case 0x12:
	case 0x13:
	case 0x14:
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, na ? 0 : attriData.length(), 2 + offset, 2);
	    if (!na) {
		Tool.setValue(attri, attriData.getBytes(), 4 + offset, attriData.getBytes().length);
	    }
	    offset += 4 + (na ? 0 : attriData.getBytes().length);
	    break;
	case 0x3:
	case 0x4:
	    Tool.setValue(attri, attriCode.intValue(), 0 + offset, 1);
	    attri[1 + offset] = 0;
	    Tool.setValue(attri, na ? 0 : 4, 2 + offset, 2);
	    if (!na) {
		// Codes 3 and 4 carry a 4-byte IP address.
		Tool.setValue(attri, Tool.getIpByte(attriData), 4 + offset, 4);
	    }
	    offset += 4 + (na ? 0 : 4);
	}
    }

    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2, id, 0, 0, 0, attri.length, attri), output, deviceID);
    chkISCSIAddiStatus(output);
    return Tool.shiftByte(output, 12);
}

public void deleteIscsiIQN(IscsiIQN iqn) throws AgentException, EIException {
    byte[] output = new byte[20];
    // A request with operation 2 and an empty payload removes the id. The local list changes only
    // after the status check passes.
    agent.ndPassThrough(cmd.getHostIdList_iscsiHostAttribute(2, iqn.getId(), 0, 0, 0, 0, new byte[0]), output, deviceID);
    chkISCSIAddiStatus(output);
    dataManager.getEIObjects(30).remove(iqn);
}

private boolean HostLunUseCache = false;
private HashMap HostLunCache = new HashMap();

/**
 * Cached results are keyed by channel, SCSI id and LUN. The same Vector instance is stored and
 * returned, so callers share it.
 */
public void EnableHostLunCache() {
    HostLunUseCache = true;
}

public void DisableHostLunCache() {
    HostLunUseCache = false;
    HostLunCache.clear();
}

/**
 * Lists the host LUN mappings for one channel, id and LUN. LUN 255 lists WWN labels instead of LUN
 * maps.
 */
public synchronized Vector getHostLun(int logicalChlNum, int scsiID, int lun) throws AgentException, EIException {
    if (HostLunUseCache) {
	String key = logicalChlNum + "_" + scsiID + "_" + lun;
	Vector cacherc = (Vector) HostLunCache.get(key);
	if (cacherc != null)
	    return cacherc;
    }
    
    Vector rc = new Vector();
    byte[] output = new byte[24];
    // Makes sure the new-filter probe has run before choosing the command form.
    if (!isTestSupportNewFilter) {
	getHLunValueList();
    }
    
    if (isSupportLunMinorVersion2())
	agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID, lun, 0, 0, ((logicalChlNum == 255) && (scsiID == 0) && (lun == 255))), output, deviceID);
    else if (isSupportNewFilter)
	agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID, lun, 0, 0), output, deviceID);
    else {
	agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun, 0, 0), output, deviceID);
    }
    chkStatus(output);

    int status = Tool.getInt(output, 6, 2);
    if (status == 0xfffe) {
	throw new EIException(89);
    }

    Tool.getInt(output, 8, 2);
    int count = Tool.getInt(output, 10, 2);
    // Descriptors are 12 bytes for WWN labels and 20 bytes for LUN maps.
    int extendSize = lun == 255 ? 12 : 20;
    if (count != 0) {

	int endIdx = count;
	int startIdx = 0;
	// Up to 90 descriptors are fetched per pass. With 20-byte descriptors that is a buffer of 12 +
	// 1800 = 1812 bytes.
	int gap = 90;
	int totalCnt = 0;

	// totalCnt counts descriptors, not packages, because one entry can span several descriptors.
	while (totalCnt < endIdx) {
	    output = new byte[12 + gap * extendSize];
	    if (isSupportLunMinorVersion2())
		agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID, lun, startIdx, gap, ((logicalChlNum == 255) && (scsiID == 0) && (lun == 255))), output, deviceID);
	    else if (isSupportNewFilter)
		agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID, lun, startIdx, gap), output, deviceID);
	    else
		agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun, startIdx, gap), output, deviceID);

	    chkStatus(output);

	    int entryIndex = 0;
	    if (lun == 255) {
		int entries = Tool.getInt(output, 10, 2);
		output = Tool.shiftByte(output, 12);
		startIdx += entries;

		int j = 0;
		for (int i = 0; i < entries; i++) {
		    WWNLabel wwn = null;
		    String hostId = null;
		    StringBuffer name = new StringBuffer();
		    int block = 0;
		    // The first descriptor gives the host id. Any following ones add name bytes until
		    // hasMoreDescriptor is false.
		    do {
			byte[] wwnBytes = Tool.getByte(output, j * 12, 12);
			wwn = new WWNLabel(wwnBytes, this);
			if (block == 0)
			    hostId = Long.toHexString(Tool.getLong(wwn.getHostIdBytes(), 0, 8));
			else {
			    name.append(new String(wwn.getNameBytes()));
			}
			block++;
			j++;
			totalCnt++;
		    } while (wwn.hasMoreDescriptor());
		    rc.add(new LunPackage(hostId, name, entryIndex++));
		}
	    }
	    else {
		int entries = Tool.getInt(output, 10, 2);
		startIdx += entries;

		output = Tool.shiftByte(output, 12);

		int j = 0;
		for (int i = 0; i < entries; i++) {
		    LunMap lunmap = null;
		    int lvId = 0;
		    int partNo = 0;
		    int mode = 0;
		    int actualLun = -1;
		    int priority = -1;
		    long snapshotLVolId = 0L;
		    String hostId = null;
		    String mask = null;
		    StringBuffer name = new StringBuffer();
		    int block = 0;
		    do {
                          byte[] lunBytes = null;
                          try{
                             // Reading past the end of the reply ends this entry's descriptor
                             // chain.
                             lunBytes = Tool.getByte(output, j * 20, 20);
                          }catch(Exception ex){
                              break;
                          }
			lunmap = new LunMap(lunBytes, this);
			if (block == 0) {

                                // For data-service maps, the volume and partition come from the
                                // BAS owned by the snapshot's BAT. If none is found, the map's own
                                // fields are used.
                                if (!lunmap.isDataServiceAlloc()) {
                                    lvId = lunmap.getLogicalVolumeID();
                                    partNo = lunmap.getPartitionIndex();
                         }else {
                                    snapshotLVolId = lunmap.getSnapShotLogicalVolID();

                                    BAT bat = getBATObject(snapshotLVolId);
                                    BAS bas = null;
                                    if (bat != null && (bas = bat.getOwnBAS()) != null) {
                                        lvId = bas.getLdLvId();
                                        partNo = bas.getPartitionIndex();
                                    } else {
                                        lvId = lunmap.getLogicalVolumeID();
                                        partNo = lunmap.getPartitionIndex();
                                    }

                         }

			    // The low byte of the flag is the actual LUN.
			    actualLun = lunmap.getFlag() & 0xff;
			    priority = lunmap.getPriority();
			    // A single mapping that has further descriptors starts with an all-zero mask.
			    if ((count == 1) && (lunmap.hasMoreDescriptor()))
				mask = "0000000000000000";
			    mode = lunmap.getMode();
			    hostId = Long.toHexString(Tool.getLong(lunmap.getIdTemplateBytes(), 0, 8));
			}
			else if ((lunmap.getMode() & 0x1) == 0) {
			    mask = Long.toHexString(Tool.getLong(lunmap.getIDMaskBytes(), 0, 8));
			}
			else {
			    name.append(new String(lunmap.getNameBytes()).trim());
			}
			block++;
			j++;
			totalCnt++;
		    } while ((lunmap.getMode() & 0x8) > 0);

		    if (isSupportNewFilter)
			rc.add(new LunPackage(lvId, partNo, snapshotLVolId, logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex++, actualLun, lunmap.isDataServiceAlloc(), priority));
		    else {

                              rc.add(new LunPackage(lvId, partNo, snapshotLVolId , logicalChlNum, scsiID, lun, mode, hostId, mask, name, entryIndex++, lunmap.isDataServiceAlloc()));


		    }
		}
	    }
	}
    }
    else {
	// With a count of 0 the reply holds at most one id. Id 0 or LUN 255 yields an empty result,
	// which is still cached.
	int id = Tool.getInt(output, 12, 4);
	if ((id == 0) || (lun == 255)) {
	    if (HostLunUseCache) {
		String key = logicalChlNum + "_" + scsiID + "_" + lun;
		HostLunCache.put(key, rc);
	    }
	    return rc;
	}
	int partNo = Tool.getInt(output, 16, 1);
	rc.add(new LunPackage(id, partNo, logicalChlNum, scsiID, lun, 0));
    }
    if (HostLunUseCache) {
	String key = logicalChlNum + "_" + scsiID + "_" + lun;
	HostLunCache.put(key, rc);
    }
    return rc;
}

/*
 * getHLunValueList for isMapAvailable.
 */

public synchronized int getHLunValueList() {
    // The probe runs only once per device.
    if (isTestSupportNewFilter) // Check device only once
	return 0;

    Vector rc = new Vector();
    byte[] output = new byte[17];
    try {
	if (isSupportLunMinorVersion2())
	    agent.ndPassThrough(cmd.getScsiLunDefMinor2(0xff, 0, 0, 0, 0, false), output, deviceID);
	else
	    agent.ndPassThrough(cmd.getScsiLunDefNew(0xff, 0, 0, 0, 0), output, deviceID);

	chkStatus(output);
    }
    catch (EIException ei) {
	// Status 65535 marks the new filter as unsupported. Any other failure falls through and marks
	// it supported.
	if (ei.status == 65535) {
	    isSupportNewFilter = false;
	    isTestSupportNewFilter = true;
	    return -1;
	}
    }
    catch (Exception e) {
	e.printStackTrace();
    }
    isSupportNewFilter = true;
    isTestSupportNewFilter = true;

    int chCnt = getPage00().getHostChannelCount();
    int i = 0;
    boolean bIdFound = false;

    Iterator kk = dataManager.getEIObjects(10).iterator();
    while (kk.hasNext() && i < chCnt) {
	Channel ch = (Channel) kk.next();
	if ((ch.getLogicalChannelNumber() == i) && ((ch.getChannelMode() & 0x01) == 0x01)) {
	    int lunCnt = ch.getMaxSupportLun();
	    if (lunCnt > numOfiLun)
		numOfiLun = lunCnt;
	    i++;
	}
    }

    // One list of page values per iLun. There is always at least one list because numOfiLun starts
    // at 1.
    hLunList = new ArrayList[numOfiLun];
    try {
	int numOfDescriptor = Tool.getInt(output, 10, 2);
	// The probe's descriptor count sets the buffer size: a 16-byte header plus 2 bytes per page.
	// For example, 8 pages gives 32 bytes.
	output = new byte[16 + numOfDescriptor * 2];
	for (int iLun = 0; iLun < numOfiLun; iLun++) {
	    hLunList[iLun] = new ArrayList();
	    if (isSupportLunMinorVersion2())
		agent.ndPassThrough(cmd.getScsiLunDefMinor2(0xff, 0, iLun, 0, numOfDescriptor, false), output, deviceID);
	    else
		agent.ndPassThrough(cmd.getScsiLunDefNew(0xff, 0, iLun, 0, numOfDescriptor), output, deviceID);

	    int pageCount = Tool.getInt(output, 10, 2);
	    for (int page = 0; page < pageCount; page++) {
		int ActualLunValue = Tool.getInt(output, 16 + page * 2, 2);
		hLunList[iLun].add(ActualLunValue);
	    }
	}
	// Status is checked only on the last reply.
	chkStatus(output);
    }
    catch (Exception e) {
	e.printStackTrace();
	return -2;
    }
    return 0;
}

public boolean isVirtualLunNonPagedMode() {
    PAGE61 page = getPage61();
    if (page == null) {
	// Loads the configuration page once if page 61 is not cached yet. Failures are printed and the
	// method returns false.
	int[][] cfgPages = {{0x06,0x01,0x18}};
	try{
	    initControllerPagesData(cfgPages);
	    page = getPage61();
	}catch(Exception e){
	    e.printStackTrace();
	}
    }
    if (page != null)
	return page.isVirtualLunNonPagedMode();
    return false;
}

public synchronized boolean isMapAvailable(int logicalChlNum, int scsiID, int iLun, int expectHLun, String hostID) {
    if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1)
	return false;
    if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1)
	return false;
    boolean isWildCard = false;
    // A null, empty or zero host id counts as a wildcard.
    if ((hostID == null) || (hostID.equalsIgnoreCase(""))) {
	isWildCard = true;
    }
    try {
	long x = Long.parseLong(hostID, 16);
	if (x == 0)
	    isWildCard = true;
    }
    catch (Exception e) {
	e.printStackTrace();
    }
    if (!isWildCard) {
	int pageNo = -1;
	
	// In paged mode, the host's page must already hold the expected host LUN.
	if(!isVirtualLunNonPagedMode())
	     pageNo = getHLunPageByHostID(logicalChlNum, scsiID,hostID);

	if (pageNo >= 0) {
	    int hLun = hLunList[iLun].get(pageNo);
	    if (hLun != expectHLun)
		return false;
	}
	if (isHLunMapped(logicalChlNum, scsiID, iLun, expectHLun) != 0)
	    return false;
	else{
	    // The host LUN is refused if another host owns a page that holds it.
	    for (int page = 0; page < hLunList[iLun].size(); page++) {
		int hLun = hLunList[iLun].get(page);
		if(hLun == expectHLun) {
		    String pageOwner = "";
		    if(!isVirtualLunNonPagedMode())
			 pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
		    if (!pageOwner.equals("") && (!hostIDCompare(pageOwner, hostID)))
			return false;
		}
	    }
	    return true;
	}
    }
    else {
	if (isFilterMapped(logicalChlNum, scsiID, iLun) != 0)
	    return false;
	else
	    return true;
    }
}
	/**
	 * hLunList is indexed by iLun, then by page, and gives the hLun assigned to that page.
	 */
	public ArrayList<Integer>[] hLunList = null;

public synchronized ArrayList<Integer> getAvailableHLunNumVecNew(int logicalChlNum, int scsiID, int iLun, int isBootable, String hostID) {
    return getAvailableHLunNumsSortedArrayList(logicalChlNum, scsiID, iLun, isBootable, hostID);
}

public final int MAX_BOOTABLE_LUN = 32;

	public synchronized ArrayList<Integer> getAvailableHLunNumVec(
			int logicalChlNum, int scsiID, int iLun, int isBootable,
			String hostID) {
		
		ArrayList<Integer> ret = new ArrayList<Integer>();

		if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1) {
			ret.add(-3);
			return ret;
		}
		if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1) {
			ret.add(-3);
			return ret;
		}

		boolean isWildCard = false;

		// An empty, null or all-zero hex host ID is treated as a wildcard. A null or non-hex ID
		// also makes parseLong throw; the trace is printed and the ID counts as a specific host.
		if (hostID == null || hostID.equalsIgnoreCase("")) {
			isWildCard = true;
		}
		try {
			long x = Long.parseLong(hostID, 16);
			if (x == 0) {
				isWildCard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isWildCard) {

			int pageNo = -1;

			// In non-paged mode no page lookup is done, so pageNo stays -1 and every page counts
			// as unowned.
			if (!isVirtualLunNonPagedMode()) {
				pageNo = getHLunPageByHostID(logicalChlNum, scsiID, hostID);
			}

			// A host that already owns a page is held to that page's hLun. If it is taken or too
			// high for booting, the result is a single status code, not a list.
			if (pageNo >= 0) {
				int hLun = hLunList[iLun].get(pageNo);
				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) != 0) {
					ret.add(-5);
					return ret;
				} else if ((isBootable == 1) && (hLun >= 0x20)) {
					ret.add(-6);
					return ret;
				} else {
					ret.add(hLun);
					return ret;
				}
			}

			for (int page = 0; page < hLunList[iLun].size(); page++) {
				String pageOwner = "";
				if (!isVirtualLunNonPagedMode()) {
					pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
				}
				int hLun = hLunList[iLun].get(page);
				// Bootable requests consider only hLuns below 32. Non-bootable requests first look
				// at 32 and above, so the low numbers stay free for bootable mappings.
				if (((isBootable == 1) && (hLun >= 32))
						|| ((isBootable == 0) && (hLun < 32))) {
					continue;
				}
				if (pageOwner.equals("") || hostIDCompare(pageOwner, hostID)) {
				} else {
					continue;
				}

				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
					ret.add(hLun);
				}
			}
			// also accept hLuns below 32 on free pages or pages of this host
			if (isBootable == 0) {
				// This second pass also admits hLuns below 32. The contains check keeps numbers
				// already added in the first pass from appearing twice.
				for (int page = 0; page < hLunList[iLun].size(); page++) {
					String pageOwner = "";
					if (!isVirtualLunNonPagedMode()) {
						pageOwner = getHLunPageOwner(logicalChlNum, scsiID,
								page);
					}
					int hLun = hLunList[iLun].get(page);
					if (pageOwner.equals("")
							|| hostIDCompare(pageOwner, hostID)) {
					} else {
						continue;
					}

					if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0
							&& !ret.contains(hLun)) {
						ret.add(hLun);
					}
				}
			}

		} else {

			if (isFilterMapped(logicalChlNum, scsiID, iLun) == 1) {
				ret.add(-7);
				return ret;
			}

			// A wildcard mapping uses the iLun itself as the hLun, and only while no filter exists
			// for that iLun.
			ret.add(iLun);
			return ret;
		}

		return ret;
	}
	
	/**
	 * This returns the first usable hLun or a status: -3 for an existing simple or wildcard
	 * mapping, -5 if the host's own page hLun is taken, -6 if that hLun is 32 or above for a
	 * bootable request, -7 if a wildcard request finds a filter, -4 if none is free.
	 */
	public synchronized int getAvailableHLunNum(int logicalChlNum, int scsiID,
			int iLun, int isBootable, String hostID) {

		if (isSimpleMapped(logicalChlNum, scsiID, iLun) == 1) {
			return -3;
		}
		if (isWildCardMapped(logicalChlNum, scsiID, iLun) == 1) {
			return -3;
		}

		boolean isWildCard = false;

		if (hostID == null || hostID.equalsIgnoreCase("")) {
			isWildCard = true;
		}
		try {
			long x = Long.parseLong(hostID, 16);
			if (x == 0) {
				isWildCard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isWildCard) {

			int pageNo = -1;

			if (!isVirtualLunNonPagedMode()) {
				pageNo = getHLunPageByHostID(logicalChlNum, scsiID, hostID);
			}

			if (pageNo >= 0) {
				int hLun = hLunList[iLun].get(pageNo);
				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) != 0) {
					return -5;
				} else if ((isBootable == 1) && (hLun >= 0x20)) {
					return -6;
				} else {
					return hLun;
				}
			}

			for (int page = 0; page < hLunList[iLun].size(); page++) {
				String pageOwner = "";
				if (!isVirtualLunNonPagedMode()) {
					pageOwner = getHLunPageOwner(logicalChlNum, scsiID, page);
				}
				int hLun = hLunList[iLun].get(page);
				if (((isBootable == 1) && (hLun >= 32))
						|| ((isBootable == 0) && (hLun < 32))) {
					continue;
				}
				if (pageOwner.equals("") || hostIDCompare(pageOwner, hostID)) {
				} else {
					continue;
				}

				if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
					return hLun;
				}
			}
			// also accept hLuns below 32 on free pages or pages of this host
			if (isBootable == 0) {
				for (int page = 0; page < hLunList[iLun].size(); page++) {
					String pageOwner = "";
					if (!isVirtualLunNonPagedMode()) {
						pageOwner = getHLunPageOwner(logicalChlNum, scsiID,
								page);
					}
					int hLun = hLunList[iLun].get(page);
					if (pageOwner.equals("")
							|| hostIDCompare(pageOwner, hostID)) {
					} else {
						continue;
					}

					if (isHLunMapped(logicalChlNum, scsiID, iLun, hLun) == 0) {
						return hLun;
					}
				}
				// -4 means no page open to this host has an unmapped hLun in the allowed range.
				return -4;
			}
			return -4;
		} else {

			if (isFilterMapped(logicalChlNum, scsiID, iLun) == 1) {
				return -7;
			}

			return iLun;
		}
	}

	public synchronized ArrayList getAvailableHLunNumsSortedArrayList(
			int logicalChlNum, int scsiID, int iLun, int isBootable,
			String hostID) {
		// Reserved hLuns go after all others in descending order. For example, availables [31, 40,
		// 255, 33] become [33, 40, 255, 31].
		int reservedHLuns[] = { 255, 31 };
		ArrayList availables = getAvailableHLunNumVec(logicalChlNum, scsiID,
				iLun, isBootable, hostID);
		ArrayList reserves = new ArrayList();
		int r;
		for (r = 0; r < reservedHLuns.length; r++) {
			if (availables.contains(new Integer(reservedHLuns[r]))) {
				// move the reserved hlun from availables to reserves
				availables.remove(new Integer(reservedHLuns[r]));
				reserves.add(new Integer(reservedHLuns[r]));
			}
		}
		// sort the available
		Collections.sort(availables);
		if (reserves.size() > 0) {
			// sort the reserves
			Collections.sort(reserves);
			// in reverse order ordering, append reservs to availables
			for (r = reserves.size() - 1; r >= 0; r--)
				availables.add(reserves.get(r));
		}
		String strAvailables = " ";
		for (int idx = 0; idx < availables.size(); idx++) {
			strAvailables += ((Integer) availables.get(idx)).intValue() + ", ";
		}
		System.out.println("getAvailableHLunNumsSortedArrayList("
				+ logicalChlNum + ", " + scsiID + ", " + iLun + ", "
				+ isBootable + ", " + hostID + ")=" + strAvailables);
		return availables;
	}

	public synchronized int getAvailableHLunMinNum(int logicalChlNum,
			int scsiID, int iLun, int isBootable, String hostID) {
		ArrayList availables = getAvailableHLunNumsSortedArrayList(
				logicalChlNum, scsiID, iLun, isBootable, hostID);
		if (availables.isEmpty())
			availables.add(new Integer(-4));
		System.out.println("getAvailableHLunMinNum(" + logicalChlNum + ", "
				+ scsiID + ", " + iLun + ", " + isBootable + ", " + hostID
				+ ")="
				+ String.valueOf(((Integer) availables.get(0)).intValue()));
		// Element 0 is either the smallest usable hLun or a negative status; -4 when a
		// non-wildcard host has nothing free.
		return ((Integer) availables.get(0)).intValue();
	}

	public synchronized int getHLunPageByHostID(int logicalChlNum, int scsiID,
			String hostID) {
		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);
		Iterator k = lunFilters.iterator();
		while (k.hasNext()) {

			filterObject lunFilter = (filterObject) k.next();
			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID) {
			} else {
				continue;
			}

			if (hostIDCompare(lunFilter.getHostId(), hostID)) {
			} else {
				continue;
			}

			int iLun = lunFilter.getLunNum();
			int hLun = lunFilter.getActualLun();
			ArrayList<Integer> hlist = hLunList[iLun];
			for (int page = 0; page < hlist.size(); page++) {
				if (hlist.get(page) == hLun) {
					return page;
				}
			}
			// The result comes from the first filter matching channel, SCSI ID and host. It
			// returns -2 if that filter's hLun is on no page of its iLun, and -1 if no filter
			// matches.
			return -2;
		}
		return -1;
	}

	/**
	 * Host IDs match as text ignoring case, or as equal hex values, so "00ab" matches "AB". Values
	 * too large for an int fail to parse and match only as text. A null x throws
	 * NullPointerException; a null y yields false.
	 */
	public boolean hostIDCompare(String x, String y) {
		if (x.equalsIgnoreCase(y)) {
			return true;
		}
		try {
			int xval = Integer.parseInt(x, 16);
			int yval = Integer.parseInt(y, 16);

			if (xval != yval) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public synchronized String getHLunPageOwner(int logicalChlNum, int scsiID,
			int pageNo) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		// Every hLunList[iLun] for iLun below numOfiLun must have an entry at pageNo.
		for (int iLun = 0; iLun < numOfiLun; iLun++) {
			int hLun = hLunList[iLun].get(pageNo);

			Iterator k = lunFilters.iterator();

			while (k.hasNext()) {

				filterObject lunFilter = (filterObject) k.next();

				// Wildcard filters own no page, so they never make a page belong to a host.
				if (lunFilter.isWildCard()) {
					continue;
				}

				if (lunFilter.getChannelNum() == logicalChlNum
						&& lunFilter.getScsiID() == scsiID) {
				} else {
					continue;
				}

				if (lunFilter.getLunNum() == iLun
						&& lunFilter.getActualLun() == hLun) {
					return lunFilter.getHostId();
				}
			}
		}
		return "";
	}

	/**
	 * Wildcard filters count here too, so an hLun they use is never offered.
	 */
	public synchronized int isHLunMapped(int logicalChlNum, int scsiID,
			int iLun, int hLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();
			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID) {
			} else {
				continue;
			}
			if (lunFilter.getLunNum() == iLun
					&& lunFilter.getActualLun() == hLun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isSimpleMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList luns = dataManager.getEIObjects(DataManager.HOST_LUN_MAP);

		Iterator k = luns.iterator();

		while (k.hasNext()) {
			lunObject lun = (lunObject) k.next();
			if (lun.getChannelNum() == logicalChlNum
					&& lun.getScsiID() == scsiID && lun.getLunNum() == iLun) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isWildCardMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();

			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID
					&& lunFilter.getLunNum() == iLun
					&& lunFilter.isWildCard()) {
				return 1;
			}
		}

		return 0;
	}

	public synchronized int isFilterMapped(int logicalChlNum, int scsiID,
			int iLun) {

		ArrayList lunFilters = dataManager
				.getEIObjects(DataManager.LUN_FILTER);

		Iterator k = lunFilters.iterator();

		while (k.hasNext()) {
			filterObject lunFilter = (filterObject) k.next();

			if (lunFilter.getChannelNum() == logicalChlNum
					&& lunFilter.getScsiID() == scsiID
					&& lunFilter.getLunNum() == iLun) {
				return 1;
			}
		}
		return 0;
	}

	public synchronized Vector getHostLun_1(int logicalChlNum, int scsiID,
			int lun) throws AgentException, EIException {

		Vector rc = new Vector();
		byte[] output = new byte[24];
		if (isTestSupportNewFilter == false) {
			this.getHLunValueList();
		}
		if (isSupportLunMinorVersion2()) {
			// Channel 0xff, SCSI ID 0 and lun 0xff together address the dummy device.
			boolean isDummyDevice = (logicalChlNum == 0xff && scsiID == 0 && lun == 0xff);
			agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum, scsiID,
					lun, 0x0, 0x0, isDummyDevice), output, deviceID);
		} else if (this.isSupportNewFilter) {
			agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum, scsiID,
					lun, 0x0, 0x0), output, deviceID);
		} else {
			agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID, lun,
					0x0, 0x0), output, deviceID);
		}
		chkStatus(output);

		// 0xFFFE in bytes 6 and 7 of the header marks a reply that cannot be used.
		if (Tool.getInt(output, 6, 2) == 0xFFFE)
			throw new EIException(89);

		Tool.getInt(output, 8, 2); // total size
		int count = Tool.getInt(output, 10, 2);
		// Descriptors are 20 bytes, except WWN label descriptors for lun 255, which are 12 bytes.
		int extendSize = 20;
		if (lun == 255) {
			extendSize = 12;
		}

		if (count != 0) {
			// has mapping.
			int acquireCount = count;
			int acquiredCount = 0;
			int start = 0;
			int needCount = 90;// entries requested per call
			int entryIndex = -1;
			// acquiredCount counts descriptor blocks, not entries. One entry spans several blocks
			// while its continuation bit (0x08) is set, so count is compared against blocks read,
			// while start advances by the entries each response reports.
			while (acquiredCount < acquireCount) {

				// The reply is a 12-byte header plus needCount descriptors. That is 12 + 20 * 90 =
				// 1812 bytes for filter entries, or 12 + 12 * 90 = 1092 for WWN labels.
				output = new byte[12 + extendSize * needCount];
				if (isSupportLunMinorVersion2()) {
					boolean isDummyDevice = (logicalChlNum == 0xff
							&& scsiID == 0 && lun == 0xff);
					agent.ndPassThrough(cmd.getScsiLunDefMinor2(logicalChlNum,
							scsiID, lun, start, needCount, isDummyDevice),
							output, deviceID);
				} else if (this.isSupportNewFilter) {
					agent.ndPassThrough(cmd.getScsiLunDefNew(logicalChlNum,
							scsiID, lun, start, needCount), output, deviceID);
				} else {
					agent.ndPassThrough(cmd.getScsiLunDef(logicalChlNum, scsiID,
							lun, start, needCount), output, deviceID);
				}
				chkStatus(output);
				entryIndex = 0;
				if (lun == 255) {

					int entries = Tool.getInt(output, 10, 2);
					output = Tool.shiftByte(output, 12);

					start = start + entries;
					int j = 0;
					for (int i = 0; i < entries; i++) {
						wwnObject wLabel = null;
						WWNLabel labelObject = null;
						String hostId = null;
						StringBuffer name = new StringBuffer();
						int block = 0;
						byte[] mediaWWN = null;
						do {
							mediaWWN = Tool.getByte(output, j * extendSize,
									extendSize);

							labelObject = new WWNLabel(mediaWWN, this);

							if (block == 0)
								hostId = Long.toHexString(Tool.getLong(
										labelObject.getHostIdBytes(), 0, 8));
							else {
								name.append(new String(labelObject
										.getNameBytes()));
							}
							block++;
							j++;
							acquiredCount++;
						} while (((Tool.getInt(mediaWWN, 0, 1) & 0x08) >> 3) == 1);

						wLabel = new wwnObject(Tool.getByte(output, entryIndex
								* extendSize, extendSize), hostId, name,
								entryIndex++, this);
						rc.add(wLabel);

					}
				} else {
					int entries = Tool.getInt(output, 10, 2);

					start = start + entries;
					output = Tool.shiftByte(output, 12);

					int j = 0;
					for (int i = 0; i < entries; i++) {
						LunMap lunmap = null;
						int lvId = -1;
						int partNo = -1;
						int mode = 0;
						int priority = -1;
						int actualLun = -1;
						long snapshotLVolId = -1;
						String hostId = null;
						String mask = null;
						StringBuffer name = new StringBuffer();
						int block = 0;
						do {
							byte[] scsiinq = null;
							try {
								scsiinq = Tool.getByte(output, j * extendSize,
										extendSize);
							} catch (Exception ex) {
								// Reading past the end of the buffer ends the current entry, not
								// the whole listing.
								break;
							}
							lunmap = new LunMap(scsiinq, this);
							if (block == 0) {
								// Bits above the low byte of bytes 4 to 7 select the data-service
								// path, where a snapshot volume ID replaces the volume and
								// partition IDs.
								if ((Tool.getInt(scsiinq, 4, 4) & ~0xFF) != 0) {
									if (lunmap.isDataServiceAlloc()) {
										snapshotLVolId = lunmap
												.getSnapShotLogicalVolID();
									} else {
										lvId = lunmap.getLogicalVolumeID();
										partNo = lunmap.getPartitionIndex();
									}
								} else {
									lvId = lunmap.getLogicalVolumeID();
									partNo = lunmap.getPartitionIndex();
								}
								actualLun = lunmap.getFlag() & 0xff;
								// A single entry with extra descriptors starts with an all-zero
								// mask. A later mask block with mode bit 0 clear overwrites it.
								if (count == 1 && lunmap.hasMoreDescriptor())
									mask = "0000000000000000";
								mode = lunmap.getMode();
								if (support371FW) {
									priority = lunmap.getPriority();
								}
								hostId = Long.toHexString(Tool.getLong(
										lunmap.getIdTemplateBytes(), 0, 8));
							} else if ((lunmap.getMode() & 0x01) == 0) {
								mask = Long.toHexString(Tool.getLong(lunmap
										.getIDMaskBytes(), 0, 8));
							} else
								name.append(new String(lunmap.getNameBytes())
										.trim());
							block++;
							j++;
							acquiredCount++;
						} while ((lunmap.getMode() & 0x08) > 0);
						// A priority of -1 means none was read (support371FW false), so the
						// constructor without priority is used.
						if (isSupportNewFilter) {
							if (priority != -1)
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++,
										actualLun, this, priority));
							else
								rc
										.add(new filterObject(Tool.getByte(
												output, entryIndex
														* extendSize,
												extendSize), lvId, partNo,
												snapshotLVolId, logicalChlNum,
												scsiID, lun, mode, hostId,
												mask, name, entryIndex++,
												actualLun, this));
						} else {
							if (priority != -1)
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++, this,
										priority));
							else
								rc.add(new filterObject(Tool.getByte(output,
										entryIndex * extendSize, extendSize),
										lvId, partNo, snapshotLVolId,
										logicalChlNum, scsiID, lun, mode,
										hostId, mask, name, entryIndex++, this));
						}
					}
				}
			}
			return rc;
		}

		// no mapping
		if ((Tool.getInt(output, 12, 4) != 0) && (lun != 255)) {
			// With no filter entries, the 24-byte header reply itself describes a simple mapping,
			// kept only when bytes 12 to 15 are non-zero.
			rc.add(new lunObject(output, logicalChlNum, scsiID, lun, this));
		}

		return rc;
	}

	public synchronized void clearScheduledTask(int identifier)
			throws AgentException, EIException {

		// get counter
		byte[] output = new byte[16];
		byte[] dataBlock = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4); // sequence number
		Tool.setValue(dataBlock, 0, 4, 4); // allocation length
		Tool.setValue(dataBlock, 0, 8, 4); // starting index
		agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
				deviceID);
		chkStatus(output);
		// The disable request must carry the sequence number read from this query, so the query
		// always comes first.
		int seq = Tool.getInt(output, 8, 4);

		// disable a scheduled task
		byte[] dataBlock2 = new byte[8];
		byte[] output2 = new byte[8];
		Tool.setValue(dataBlock2, seq, 0, 4); // sequence number
		Tool.setValue(dataBlock2, identifier, 4, 4); // scheduled task
														// identifier
		agent.ndPassThrough(cmd.getScheduledTask(0x03, dataBlock2), output2,
				deviceID);
		chkStatus(output2);

	}

	public synchronized boolean clearInvalidPowerSavingScheduledTask()
			throws AgentException, EIException {

		// get counter
		byte[] output = new byte[16];
		byte[] dataBlock = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4); // sequence number
		Tool.setValue(dataBlock, 0, 4, 4); // allocation length
		Tool.setValue(dataBlock, 0, 8, 4); // starting index
		agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
				deviceID);
		chkStatus(output);
		int seq = Tool.getInt(output, 8, 4);
		int count = Tool.getInt(output, 12, 4);

		// Descriptors are read in batches of at most 32 from starting index count minus
		// countNeedGet. For example, a count of 70 reads 32 from index 0, 32 from index 32, then 6
		// from index 64.
		for (int countNeedGet = count; countNeedGet > 0; countNeedGet -= (countNeedGet > 32 ? 32
				: countNeedGet)) {

			output = new byte[2048];
			dataBlock = new byte[12];

			Tool.setValue(dataBlock, seq, 0, 4); // sequence number

			if (countNeedGet > 32) {
				Tool.setValue(dataBlock, 32, 4, 4); // allocation length
			} else {
				Tool.setValue(dataBlock, countNeedGet, 4, 4); // allocation
															// length
			}

			Tool.setValue(dataBlock, (count - countNeedGet), 8, 4); // starting
			// index
			agent.ndPassThrough(cmd.getScheduledTask(0x00, dataBlock), output,
					deviceID);
			chkStatus(output);

			int offset = 20;
			for (int i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++) {
				// Descriptor fields are relative to the descriptor start. The length is one byte,
				// so each descriptor advances offset by at most 255.
				int length = Tool.getInt(output, offset + 2, 1); // length of a
																	// scheduled
																	// task
																	// descriptor
				int TISL = Tool.getInt(output, offset + 22, 2); // taskIdentifier
																// name string
																// length
				int TISO = Tool.getInt(output, offset + 24, 2); // taskIdentifier
																// name offset
				String taskIdentifier = new String(Tool.getByte(output, offset
						+ TISO, TISL));
				if (taskIdentifier.equalsIgnoreCase("DrivePowerSave")) {
					Tool.getInt(output, offset + 26, 2); // task
															// parameter
															// data
															// length
					int TPDO = Tool.getInt(output, offset + 28, 2); // task
																	// parameter
																	// data
																	// offset
					int commandNUM = Tool.getInt(output, (offset + TPDO) + 7,
							1);

					// Command 17 carries a logical drive ID at parameter offset 8. The task is
					// deleted only when that drive no longer exists.
					if (commandNUM == 17) {
						// LD may be deleted.Check this LD ref by this task
						// still exist.
						LogicalDrive selectedLD = this
								.getLogicalDriveObject(Tool.getInt(output,
										(offset + TPDO) + 8, 4));
						if (selectedLD == null) {// LD doesn't exist. so delete
							// this task
							byte[] output2 = new byte[16];
							byte[] dataBlock2 = new byte[12];
							Tool.setValue(dataBlock2, 0, 0, 4); // sequence number
							Tool.setValue(dataBlock2, 0, 4, 4); // allocation
																// length
							Tool.setValue(dataBlock2, 0, 8, 4);
							agent.ndPassThrough(cmd.getScheduledTask(0x00,
									dataBlock2), output2, deviceID);
							chkStatus(output2);
							Tool.getInt(output2, 8, 4); // command sequence
														// number

							byte[] dataBlock3 = new byte[8];
							byte[] output3 = new byte[8];
							// The disable request reuses the sequence number from the first
							// counter query, not one read by the query just above.
							int identifier = Tool.getInt(output, offset + 4, 4);
							Tool.setValue(dataBlock3, seq, 0, 4);// sequence
																	// number
							Tool.setValue(dataBlock3, identifier, 4, 4); // scheduled
																			// task
																			// identifier
							agent.ndPassThrough(cmd.getScheduledTask(0x03,
									dataBlock3), output3, deviceID);
							chkStatus(output3);
							// Only one stale task is removed per call. A false result means one
							// was deleted, so a caller that wants all of them removed must call
							// again until this returns true.
							return false;
						}
					}
				}

				offset += length; // offset of the next scheduled task
									// descriptor
			}
		}

		return true;
	}
	
	/************************ Schedule Parameter ***********************************/
	public synchronized int[] getScheduleValueList(int field) throws AgentException, EIException
	{
		byte[] output = new byte[1024];
		int TISL = 0, TISO = 0;
		byte[] dataBlock;
		switch(field)
		{
			case 0:
			// Only fields 0 and 12 send the "MediaScan" type string. TISO is counted 12 bytes
			// before the block, so the string lands at byte 8, right after the 8-byte fixed part
			// (9 bytes, block of 17).
			case 12:
				TISL = ("MediaScan").length();
				TISO = 20;
				dataBlock = new byte[8 + TISL];
				Tool.setValue(dataBlock, "MediaScan".getBytes(), TISO - 12, TISL);
				break;
			default:
				dataBlock = new byte[8];
		}
		Tool.setValue(dataBlock, TISL, 0, 2);	// TISL
		Tool.setValue(dataBlock, TISO, 2, 2);	// TISO
		int dummy1 = 0;
		Tool.setValue(dataBlock, field, 4, 1);
		Tool.setValue(dataBlock, dummy1, 5, 3);
		agent.ndPassThrough(cmd.getScheduledTask(2, dataBlock), output, deviceID);
		chkStatus(output);
		int i, count = 0, dataLen = 0;
		int[] valueList = (int[])null;
		switch(field)
		{
		case 0:
			valueList = new int[1];
			valueList[0] = Tool.getInt(output, 12, 1);
			break;
		case 12:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[3 + count];
			// Field 12 result: [count, dataLen, byte 16, values...], with values read from byte
			// 20. For example, count 3 and dataLen 2 are read at 20, 22 and 24, giving an array of
			// 6. All values must end inside the 1024-byte reply.
			for(i=0;i<count;i++)
				valueList[3 + i] = Tool.getInt(output, 20 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 1);
			break;
		// Field 20 has 4 bytes more of header, so its values start at byte 24. Any other field
		// returns null.
		case 20:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[5 + count];
			for(i=0;i<count;i++)
				valueList[5 + i] = Tool.getInt(output, 24 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 2);
			valueList[3] = Tool.getInt(output, 18, 2);
			valueList[4] = Tool.getInt(output, 20, 4);
			break;
		default:
		}
		return valueList;
	}

	public synchronized Vector getScheduledTaskList() throws AgentException, EIException
	{
		Vector tasks = new Vector();
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		// Element 0 of the returned vector is always the sequence number as an Integer; only
		// "MediaScan" descriptors follow it.
		int seqNum = Tool.getInt(output, 8, 4);
		tasks.add(new Integer(seqNum));
		int count = Tool.getInt(output, 12, 4);
		int countNeedGet = count;
		// Tasks are fetched in pages of at most 32. Each request carries the sequence number, the
		// page size and the index of the first task, so a count of 70 asks for 32 from 0, 32 from
		// 32, then 6 from 64.
		while( countNeedGet > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			if(countNeedGet > 32)
				Tool.setValue(dataBlock, 32, 4, 4);
			else
				Tool.setValue(dataBlock, countNeedGet, 4, 4);
			Tool.setValue(dataBlock, count - countNeedGet, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;	
			
			for(i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++)
			{	
				// Each reply page holds variable-length task descriptors starting at byte 20. The
				// length byte sits at +2, and the type string's length and offset (TISL, TISO) sit
				// at +22 and +24 from the descriptor start. The offset only advances by that
				// length byte, so every descriptor must report a non-zero length.
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("MediaScan"))
					tasks.add(new ScheduleDescriptor(Tool.getByte(output, offset, length), this));
				offset += length;
			}
			countNeedGet -= (countNeedGet > 32 ? 32 : countNeedGet);
		}
		return tasks;
	}

	public synchronized int getScheduledTaskSeqNumber() throws AgentException, EIException
	{
		byte[] output = new byte[16];	
		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		// The task count is read here but not returned.
		Tool.getInt(output, 12, 4);
		return seqNum;
	}

	public boolean isSupportPowerSaving()
	{
		try
		{
			// Any exception from the field-15 query, whatever its cause, is read as no
			// power-saving support.
			getPowerSavingValueList(15, 2);
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	public synchronized int[] getPowerSavingValueList(int field, int mode) throws AgentException, EIException
	{
		byte[] output = new byte[1024];
		int TISL = 0, TISO = 0;
		byte[] dataBlock;
		switch(field)
		{
			case 0:
			case 15:
				TISL = ("DrivePowerSave").length();
				TISO = 24;
				// The block is TISO + TISL = 38 bytes. The fixed part is 12 bytes including the
				// mode at byte 8, so "DrivePowerSave" goes to byte 12.
				dataBlock = new byte[TISO + TISL];
				Tool.setValue(dataBlock, "DrivePowerSave".getBytes(), TISO - 12, TISL);
				break;
			default:
				dataBlock = new byte[8];
		}
		Tool.setValue(dataBlock, TISL, 0, 2);	// TISL
		Tool.setValue(dataBlock, TISO, 2, 2);	// TISO
		int dummy1 = 0, dummy2 = 0;
		Tool.setValue(dataBlock, field, 4, 1);
		Tool.setValue(dataBlock, dummy1, 5, 3);
		Tool.setValue(dataBlock, mode, 8, 1);
		Tool.setValue(dataBlock, dummy2, 9, 3);
		agent.ndPassThrough(cmd.getScheduledTask(2, dataBlock), output, deviceID);
		chkStatus(output);
		int i, count = 0, dataLen = 0;
		int[] valueList = (int[])null;
		switch(field)
		{
		case 0:
			valueList = new int[1];
			valueList[0] = Tool.getInt(output, 12, 1);
			break;
		case 15:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[3 + count];
			for(i=0;i<count;i++)
				valueList[3 + i] = Tool.getInt(output, 20 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 1);
			break;
		case 20:
			count = Tool.getInt(output, 12, 2);
			dataLen = Tool.getInt(output, 14, 1);
			valueList = new int[5 + count];
			for(i=0;i<count;i++)
				valueList[5 + i] = Tool.getInt(output, 24 + (i * dataLen), dataLen);
			valueList[0] = count;
			valueList[1] = dataLen;
			valueList[2] = Tool.getInt(output, 16, 2);
			valueList[3] = Tool.getInt(output, 18, 2);
			valueList[4] = Tool.getInt(output, 20, 4);
			break;
		default:
		}
		return valueList;
	}
	
	public int getPowerSavingGlobalIdleTimeIdx()
	{
		return powerSavingGlobalIdleTimeIndex;
	}
	
	public int getPowerSavingGlobalSleepIdx()
	{
		return powerSavingGlobalSleepTimeIndex;
	}
	
	public synchronized Vector getPowerSavingTaskParameter(int ldId, LogicalDrive selectedLD) throws AgentException, EIException
	{
		Vector tasks = new Vector();
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		tasks.add(new Integer(seqNum));
		int count = Tool.getInt(output, 12, 4);
		// Unlike the paged readers, all count descriptors are requested at once, so they must fit
		// in the 2048-byte reply.
		if(count > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			Tool.setValue(dataBlock, count, 4, 4);
			Tool.setValue(dataBlock, 0, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;
			
			for(i = 0; i < count; i++)
			{	
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("DrivePowerSave"))
				{
					Tool.getInt(output, offset + 26, 2);
					int TPDO = Tool.getInt(output, offset + 28, 2);
					// Byte TPDO+7 selects the scope: 0x12 is a global entry and is taken only when
					// ldId is 0; 0x11 is a per-drive entry whose drive id sits at TPDO+8 and must
					// equal ldId.
					if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x12 && ldId == 0)
					{
						// Byte TPDO+5 picks the setting: 2 is sleep and 3 is idle; other values
						// are ignored. The task identifier is at +4 and the time index is at
						// TPDO+6.
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								powerSavingGlobalSleepIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalSleepTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							case 3:
								powerSavingGlobalIdleIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalIdleTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							default:
						}
					}
					else if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x11 && selectedLD != null && ldId == Tool.getInt(output, offset + TPDO + 8, 4))
					{
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								selectedLD.setPowerSavingSleepIdentifier(Tool.getInt(output, offset + 4, 4));
								selectedLD.setPowerSavingSleepTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
								break;
							case 3:
								selectedLD.setPowerSavingIdleIdentifier(Tool.getInt(output, offset + 4, 4));
								selectedLD.setPowerSavingIdleTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
								break;
							default:
						}
					}
				}
				offset += length;
			}
			// The returned vector only ever holds the sequence number; the results land in the
			// power-saving fields or in selectedLD.
			return tasks;
		}
		else
			return tasks;
	}
	
	public synchronized void initPowerSavingTaskParameter() throws AgentException, EIException
	{
		byte[] output = new byte[16];
		
		int i = 0;

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		int seqNum = Tool.getInt(output, 8, 4);
		int count = Tool.getInt(output, 12, 4);
		int countNeedGet = count;
		while( countNeedGet > 0)
		{
			output = new byte[2048];
			dataBlock = new byte[12];
			
			Tool.setValue(dataBlock, seqNum, 0, 4);
			if(countNeedGet > 32)
				Tool.setValue(dataBlock, 32, 4, 4);
			else
				Tool.setValue(dataBlock, countNeedGet, 4, 4);
			Tool.setValue(dataBlock, count - countNeedGet, 8, 4);
			agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
			chkStatus(output);
			int offset = 20;
			
			for(i = 0; i < (countNeedGet > 32 ? 32 : countNeedGet); i++)
			{	
				int length = Tool.getInt(output, offset + 2, 1);
				int TISL = Tool.getInt(output, offset + 22, 2);
				int TISO = Tool.getInt(output, offset + 24, 2);
				if(new String(Tool.getByte(output, offset + TISO, TISL)).equalsIgnoreCase("DrivePowerSave"))
				{
					Tool.getInt(output, offset + 26, 2);
					int TPDO = Tool.getInt(output, offset + 28, 2);
					if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x12)
					{
						switch(Tool.getInt(output, offset + TPDO + 5, 1))
						{
							case 2:
								powerSavingGlobalSleepIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalSleepTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							case 3:
								powerSavingGlobalIdleIdentifier = Tool.getInt(output, offset + 4, 4);
								powerSavingGlobalIdleTimeIndex = Tool.getInt(output, offset + TPDO + 6, 1);
								break;
							default:
						}
					}
					else if(Tool.getInt(output, offset + TPDO + 7, 1) == 0x11)
					{
						// Per-drive entries are routed to the matching cached drive, and entries
						// for drives not found are skipped.
						LogicalDrive selectedLD = getLogicalDriveObject(Tool.getInt(output, offset + TPDO + 8, 4));
						if(selectedLD != null)
						{
							switch(Tool.getInt(output, offset + TPDO + 5, 1))
							{
								case 2:
									selectedLD.setPowerSavingSleepIdentifier(Tool.getInt(output, offset + 4, 4));
									selectedLD.setPowerSavingSleepTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
									break;
								case 3:
									selectedLD.setPowerSavingIdleIdentifier(Tool.getInt(output, offset + 4, 4));
									selectedLD.setPowerSavingIdleTimeIndex(Tool.getInt(output, offset + TPDO + 6, 1));
									break;
								default:
							}
						}
					}
				}
				offset += length;
			}
			countNeedGet -= (countNeedGet > 32 ? 32 : countNeedGet);
		}
	}
	
	public synchronized void setMediaScanSchedule(int seqNum, int id, boolean isExeOnCtlrInit, long startDate, int period, boolean isExeConcurrent, int priority, int idType, int[] argv) throws AgentException, EIException
	{
		byte[] output = new byte[8];
		byte[] mediaScanParameter = cmd.setMediaScanSchedule(priority, idType, isExeConcurrent, argv);
		agent.ndPassThrough(cmd.setScheduledTask(seqNum, id, isExeOnCtlrInit, startDate, period, mediaScanParameter), output, deviceID);
		chkStatus(output);
	}
	
	
	public synchronized void setPowerSaving(int id, int powerSavingModeIndex, int time, int idType, int[] argv) throws AgentException, EIException
	{
		byte[] output = new byte[16];

		byte[] dataBlock = new byte[12];
		
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, 0, 8, 4);
		
		agent.ndPassThrough(cmd.getScheduledTask(0, dataBlock), output, deviceID);
		chkStatus(output);
		// The current sequence number is read first and sent back with the set command.
		int seqNum = Tool.getInt(output, 8, 4);		
		output = new byte[8];
		byte[] powerSavingParameter = cmd.setPowerSaving(powerSavingModeIndex, time, idType, argv);
		agent.ndPassThrough(cmd.setPowerSavingTask(seqNum, id, powerSavingParameter), output, deviceID);
		chkStatus(output);
	}

	/************************ Logical Volume *********************************************/
	public synchronized LogicalVolume createAndGetLogicalVolume347(ArrayList lds, int writePolicy, int assign, int raidLev, int index) throws AgentException, EIException
	{
		byte[] dataBlock = new byte[8 + 4 * lds.size()];
		byte[] output = new byte[12];
		Tool.setValue(dataBlock, 0, 0, 4);
		Tool.setValue(dataBlock, lds.size(), 4, 1);
		// The RAID level byte is sent only to 351 firmware; older firmware gets 0.
		if(!support351FW)
			Tool.setValue(dataBlock, 0, 5, 1);
		else
			Tool.setValue(dataBlock, raidLev, 5, 1);
		// The write policy goes in bits 5-6 and the controller assignment in bit 7. For example,
		// writePolicy 2 with assign 1 gives 64 | 128 = 0xC0.
		Tool.setValue(dataBlock, (writePolicy << 5) | (assign << 7), 6, 1);
		Tool.setValue(dataBlock, 0, 7, 1);
		for(int i = 0; i < lds.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)lds.get(i);
			Tool.setValue(dataBlock, ld.getLogicalDriveID(), 8 + 4 * i, 4);
		}
		
		agent.ndPassThrough(cmd.setLogicalVolume(dataBlock), output, deviceID);
		chkStatus(output);
		
		// get LogicalVolume
		long id = Tool.getLong(output, 8, 4);
		byte[] data = new byte[108];
		getLogicalVolume(id, data);
		// The first 8 bytes of the reply are a header and are dropped before the record is built.
		// The new volume is added to list 13 of the data manager.
		LogicalVolume lv = new LogicalVolume347(Tool.shiftByte(data, 8), this);
		dataManager.getEIObjects(13).add(lv);
		
		return lv;
	}
	
	public synchronized LogicalVolume createAndGetLogicalVolume349(int raidLev, int raidVariation, int raidNLev, int stripeIdx, boolean mapLun, boolean mapSpare, boolean mapVolume, boolean initOnLine, int writePolicy, int assignCtlr, long drvSize, ArrayList LDs, int spareCount, int reserve, int index) throws AgentException, EIException
	{
		byte[] output = new byte[12];
		byte[] dataBlock = new byte[60 + 4 * LDs.size()];
		int maj = 0, min = 1, entry = 0;
		Tool.setValue(dataBlock, maj, 0, 1);
		Tool.setValue(dataBlock, min, 1, 1);
		Tool.setValue(dataBlock, 0, 2, 1);
		// Bit 7 of the entry byte marks the request as a volume, not a drive; the same bit is
		// checked on the returned record.
		entry |= 0x80;
		Tool.setValue(dataBlock, entry, 3, 1);
		Tool.setValue(dataBlock, 0, 4, 4);
		Tool.setValue(dataBlock, (byte)stripeIdx, 8, 1);
		Tool.setValue(dataBlock, 0, 9, 1);
		int tolMemberDrvCount = LDs.size();
		Tool.setValue(dataBlock, tolMemberDrvCount, 10, 2);
		Tool.setValue(dataBlock, raidLev, 12, 1);
		Tool.setValue(dataBlock, raidVariation, 13, 1);
		Tool.setValue(dataBlock, raidNLev, 14, 2);
		// The size is shifted left by 11, so drvSize 1 is sent as 2048.
		Tool.setValue(dataBlock, drvSize << 11, 16, 8);
		
		int flg = 0x0;
		int addflg = 0x0;
		int initLdflg = 0x0;
		
		if(initOnLine)	
			flg |= 0x0001;

		Tool.setValue(dataBlock, flg, 24, 2);
		
		if(mapLun)
			addflg |= 0x0001;
		if(mapSpare)
			addflg |= 0x0002;
		if(mapVolume)
			addflg |= 0x0004;
	
		Tool.setValue(dataBlock, addflg, 26, 2);
		
		initLdflg |= writePolicy;
		// The write policy occupies the low bits. Bit 3 is always set, and bit 2 is added for any
		// controller other than 0 (0x8 versus 0xC).
		initLdflg |= assignCtlr == 0 ? 0x8 : 0xC;
		
		Tool.setValue(dataBlock, initLdflg, 28, 4);
		Tool.setValue(dataBlock, index, 32, 2);
		Tool.setValue(dataBlock, 0, 34, 2);
		Tool.setValue(dataBlock, spareCount, 36, 2);
		Tool.setValue(dataBlock, 0, 38, 1);
		Tool.setValue(dataBlock, reserve, 39, 1);
		Tool.setValue(dataBlock, 0, 40, 16);
		// This count includes the spares, but only the LDs' ids are written after byte 60.
		Tool.setValue(dataBlock, tolMemberDrvCount + spareCount, 56, 2);
		// offset of the member drive list
		Tool.setValue(dataBlock, 60, 58, 2);
		
		int offset = 60;
		for(int i = 0; i < LDs.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)LDs.get(i);
			Tool.setValue(dataBlock, ld.getLogicalDriveID(), offset + i * 4, 4);
		}
		agent.ndPassThrough(cmd.setNewLogicalDrive347(dataBlock), output, deviceID);
		chkStatus(output);
		long ldID = Tool.getLong(output, 8, 4);
		//get Logical Volume object by ldID
		byte[] source = new byte[132];
		getLogicalDrive347(ldID, source);
		chkStatus(source);
		LogicalVolume349 logicalVolume = new LogicalVolume349(Tool.shiftByte(source, 8), this);
		// A returned record without bit 7 in the entry byte is a drive, not a volume, and is
		// rejected.
		if((Tool.getInt(logicalVolume.source, 3, 1) & 0x80)!=0x80)
			throw new EIException(98,"Get Logical Volume 349, the return entry is LD !");
		ArrayList logicalVolumes  = dataManager.getEIObjects(13);
		logicalVolumes.add(logicalVolume);
		return logicalVolume;	
	}
	
	public synchronized void setLogicalVolumeWritePolicy(Object ld_lv, int writePolicy) throws AgentException, EIException
	{
		// Older firmware changes the volume with a mask/value pair and needs a LogicalVolume. 349
		// firmware passes the object unchanged to the drive method.
		if(!support349FW)
		{
			byte[] dataBlock = new byte[12];
			byte[] output = new byte[8];
			Tool.setValue(dataBlock, 8, 0, 4);
			// The value must fit the mask, so writePolicy ranges from 0 to 3.
			Tool.setValue(dataBlock, 96, 4, 4);	// mask, 00000000 00000000 00000000 01100000
			Tool.setValue(dataBlock, writePolicy << 5, 8, 4);
			
			agent.ndPassThrough(cmd.setLogicalVolume(((LogicalVolume)ld_lv).getId(), dataBlock), output, deviceID);
			chkStatus(output);
		}
		else
		{
			setLogicalDriveWritePolicy(ld_lv, writePolicy);
		}
	}

	public synchronized void setLogicalVolumeAssignController(Object ld_lv, int assign) throws AgentException, EIException
	{
		if(!support349FW)
		{
			byte[] dataBlock = new byte[12];
			byte[] output = new byte[8];
			Tool.setValue(dataBlock, 8, 0, 4);
			Tool.setValue(dataBlock, 128, 4, 4);	// mask, 00000000 00000000 00000000 10000000
			Tool.setValue(dataBlock, assign << 7, 8, 4);
			agent.ndPassThrough(cmd.setLogicalVolume(((LogicalVolume)ld_lv).getId(), dataBlock), output, deviceID);
			chkStatus(output);
		}
		else
		{
			setLogicalDriveAssignController(ld_lv, assign);
		}
	}
	
	public synchronized void setLogicalVolumeExpandSize(LogicalVolume lv, int index, long size, boolean online) throws AgentException, EIException
	{
		byte[] output = new byte[8];
		if(!support349FW)
		{
			// The size is shifted by 20 - index, so index must be 0..20. For example, size 5 with
			// index 10 gives 5120, and index 0 gives 5 << 20. A larger index yields a negative
			// shift, which Java masks to a large shift count.
			agent.ndPassThrough(cmd.setLogicalVolume(lv.getId(), size << (20 - index)), output, deviceID);
		}
		else
		{
			int id = -1;
			id = lv.getId();
			agent.ndPassThrough(cmd.expandLogicalDrive(false, id, size << (20 - index), online), output, deviceID);
		}
		chkStatus(output);
	}
  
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
    setPageShouldReset = addstatus > 0 ? true : setPageShouldReset;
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
        }

        int type = (chl.getChannelMode() & 1) + 1;
        agent.ndPassThrough(cmd.setChannelData(chl.getLogicalChannelNumber(), type, 1, 1, data),
                buf, deviceID);
        chkStatus(buf);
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

    /**
     * Two requests: the first asks for the length, the second reads one block of at most 256
     * bytes. A length of zero skips the second request, and returnLen stays 0.
     */
    public synchronized byte[] getDevicePlaneID(int descriptor) throws AgentException,EIException
    {
        byte[] out=new byte[40+256];
        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22,descriptor,0,0),out);
        // The status sits at bytes 16 and 17 of the reply; any nonzero value aborts before the
        // length is read.
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Length Cmd Error");
        }
        byte[] date1=Tool.shiftByte(out, 20);
        Tool.getInt(date1, 4, 4);
        // The length is at offset 8 of the data that starts at reply byte 20, so reply byte 28.
        int len=Tool.getInt(date1, 8, 4);
        byte[] result=new byte[256];
        int returnLen=0;

        if(len!=0)
        {
             int blkSize=256;
             int remain=len;
             int fetchSize=0;
             // For example, a length of 300 fetches 256 and a length of 90 fetches 90.
             if(remain<blkSize)
                fetchSize=remain;
             else
                fetchSize=blkSize;

             getControllerConfiguration(1,1,tcmd.getDeviceConfigurationOEM(0x22,descriptor,fetchSize,0),out);
             status=Tool.getInt( out, 16, 2);
             if(status!=0)
             {
                  throw new EIException(1,"General Targent Get FRU-ID Data Cmd Error");
             }
             byte[] data2=Tool.shiftByte(out, 20);
             // The copied length is the one the device reports, not fetchSize.
             returnLen=Tool.getInt( data2, 12, 4);
             Tool.setValue(result, Tool.shiftByte(data2, 20), 0, returnLen);

        }
      return Tool.getByte(result, 0,returnLen);
    }

    /**
     * Reads FRU-ID for all devices with batched requests. typeCode 11 selects type 0x22 and
     * anything else 0x32. The first batch asks each device for its total length with length and
     * offset 0.
     */
    public synchronized void getDeviceConfigurationFruId_batch(SAFTEDevice[] devices) throws AgentException,EIException
    {
        byte[][] EICmds=new byte[devices.length][];
        byte[][] ResultEICmds;
        int totallength[]=new int[devices.length];

        for(int i=0;i<EICmds.length;i++)
        {
            int type=0;
            if(devices[i].typeCode==11)
            {
                type=0x22;
            }
            else
            {
                type=0x32;
            }
            EICmds[i]=cmd.getControllerConfig(1,1,tcmd.getDeviceConfigurationFruId(type,devices[i].descriptor,0,0));
        }
        // Results come back in the same order as EICmds, so index i still names devices[i].
        ResultEICmds=this.executeBatchEICmd(EICmds);

        boolean continueLoop=false;
        for(int i=0;i<devices.length;i++)
        {
            byte[] output=Tool.shiftByte(ResultEICmds[i], 12);
            int status=Tool.getInt( ResultEICmds[i], 16, 2);
            // A failing device is dropped with length 0 instead of aborting the batch.
            if(status!=0)
            {
        	totallength[i]=0;
	        if(devices[i].typeCode==11)
	        {
	            supportFruId=false;
	        }
            }
            else
            {
                totallength[i]=devices[i].getFruIdTotalLength(output);
                if(totallength[i]>0)
                {
                    continueLoop=true;
                }
            }
        }

        // Every round asks for a full 0x200 bytes, even when less remains. For example, 0x450
        // bytes take three rounds at offsets 0, 0x200 and 0x400, and totallength ends at -0x150,
        // which ends the loop.
        int len=0x200;
        int offset[]=new int[devices.length];

        while(continueLoop)
        {
           int needsendcount=0;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                   needsendcount++;
               }
           }

           byte[][] EICmds2=new byte[needsendcount][];
           // idx maps a slot in this round's batch back to its device, because only devices with
           // bytes left are sent.
           int idx[]= new int[needsendcount];
           int mappedindex=0;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                  int type=0;
                  if(devices[i].typeCode==11)
                  {
                      type=0x22;
                  }
                  else
                  {
                      type=0x32;
                  }
                  EICmds2[mappedindex]=cmd.getControllerConfig(1,1,tcmd.getDeviceConfigurationFruId(type,devices[i].descriptor,len,offset[i]));
                  idx[mappedindex]=i;
                  mappedindex++;
               }
           }
           ResultEICmds=this.executeBatchEICmd(EICmds2);
           for(int i=0;i<ResultEICmds.length;i++)
           {
               byte[] output=Tool.shiftByte(ResultEICmds[i], 12);
               int status=Tool.getInt( ResultEICmds[i], 16, 2);
               if(status!=0)
               {
                  // A read error stops further rounds for that device only.
                  totallength[idx[i]]=0;
                  if(devices[idx[i]].typeCode==11)
                      supportFruId=false;
               }
               else
               {
                   devices[idx[i]].parseFruId(output, offset[idx[i]]);
                   offset[idx[i]]+=len;
                   totallength[idx[i]]-=len;
                   ResultEICmds[i]=null;
               }
           }
           continueLoop=false;
           for(int i=0;i<devices.length;i++)
           {
               if(totallength[i]>0)
               {
                   continueLoop=true;
               }
           }
        }

        // SafteFruId is built for every typeCode 11 device, whatever status its reads returned.
        for(int i=0;i<devices.length;i++)
        {
            int type=0;
            if(devices[i].typeCode==11)
            {
                type=0x22;
            }
            else
            {
                type=0x32;
            }
            if(type==0x22)
            {
                devices[i].safteFruId=new SafteFruId(devices[i].getFruIdByteArray(),this);
            }
        }
    }

    /**
     * Single-device form of the batch read. Any nonzero status throws instead of dropping the
     * device.
     */
    public synchronized void getDeviceConfigurationFruId(SAFTEDevice device,int type) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        int totalLength=0;
        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId(type,device.descriptor,0,0),out);
        byte[] output=Tool.shiftByte(out, 12);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
        }
        totalLength=device.getFruIdTotalLength(output);

        int len=0x200;
        int offset=0;
        while(totalLength>0)
        {
            // 552 bytes leaves 40 bytes beyond one 0x200 block.
            out=new byte[552];
            getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId(type,device.descriptor,len,offset),out);
            output=Tool.shiftByte(out, 12);
            status=Tool.getInt( out, 16, 2);
            if(status!=0)
            {
                throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
            }
            device.parseFruId(output, offset);
            offset+=len;
            totalLength-=len;
            out=null;
        }
        // Only type 0x22 gets a SafteFruId.
        if(type==0x22)
        {
            device.safteFruId=new SafteFruId(device.getFruIdByteArray(),this);
        }
    }

    /**
     * The first request passes the caller's fruIdType. The block requests pass 1 and always use
     * type 0x22.
     */
    public synchronized void getDeviceConfigurationFruId_OEM(SAFTEDevice device,int fruIdType) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        int offset=0;
        int totalLength=0;

        getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId_OEM(0x22,device.descriptor,0,fruIdType,offset),out);
        byte[] output=Tool.shiftByte(out, 12);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status).toUpperCase());
        }
        totalLength=device.getFruIdTotalLength_OEM(output);
        int len=0x200;
        while(totalLength>0)
        {
            byte[] out1=new byte[552];
            getControllerConfiguration(1,1,tcmd.getDeviceConfigurationFruId_OEM(0x22,device.descriptor,len,1,offset),out1);
            byte[] output1=Tool.shiftByte(out1, 12);
            int status1=Tool.getInt( out1, 16, 2);
            if(status1!=0)
            {
                throw new EIException(1,"General Targent Get FRU-ID Cmd Error:"+Integer.toHexString(status1).toUpperCase());
            }
            device.parseFruId_OEM(output1, offset);
            offset+=len;
            totalLength=device.getFruIdTotalLength_OEM(output);
            out1=null;
        }
        // Built unconditionally, because this path always reads type 0x22.
        device.safteFruId=new SafteFruId(device.getFruIdByteArray(),this);
    }

    public synchronized void getDeviceStatus(SAFTEDevice device) throws AgentException,EIException
    {
        byte[] out=new byte[268];
        // No status field is checked; parseStatus receives the reply from byte 12 on.
        getControllerConfiguration(1,1,tcmd.getDeviceStatus(device.descriptor, device.dataFormatRevMaj, device.dataFormatRevMin),out);
        byte[] output=Tool.shiftByte(out, 12);
        device.parseStatus(output);
    }

    public synchronized void getAllDeviceStatus(SAFTEDevice[] devices) throws AgentException,EIException
    {
        // Both branches parse every device. The batch path relies on replies matching the order of
        // EICmds.
        if(this.isSupportBatchEICmd())
        {
            byte[][] EICmds=new byte[devices.length][];
            byte[][] ReturnEICmds;
            for(int i=0;i<devices.length;i++)
            {
                EICmds[i]=cmd.getControllerConfig(1,1, tcmd.getDeviceStatus(devices[i].descriptor, devices[i].dataFormatRevMaj, devices[i].dataFormatRevMin));
            }
            ReturnEICmds=this.executeBatchEICmd(EICmds);
            for(int i=0;i<devices.length;i++)
            {
                devices[i].parseStatus(Tool.shiftByte(ReturnEICmds[i], 12));
            }
        }
        else
        {
            for(int i=0;i<devices.length;i++)
            {
               getDeviceStatus(devices[i]);
            }
        }
    }

    public synchronized void setDeviceConfiguration(int type,int descriptor,int index,long value) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        getControllerConfiguration(1,1,tcmd.setDeviceConfiguration(type, descriptor, index, value),out);
        int status=Tool.getInt( out, 16, 2);
        // A status equal to index counts as success. For example, index 5 passes with status 0 or
        // 5.
        if(status!=0&&status!=index)
        {
             throw new EIException(1,"General Targent Set Cmd Error");
        }
    }

    public synchronized void setDeviceConfigurationModeValue(int type,int descriptor,int index,int mask,long value) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationModeValue(type, descriptor, index, mask,value),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0&&status!=index)
        {
             throw new EIException(1,"General Targent Set Cmd Mod Val Error");
        }
    }

    public synchronized void setDevicePlaneId(int descriptor,byte[] FruId) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        // An empty FruId sends nothing, not even the length announcement.
        if(FruId.length==0)
             return;

        // The first request carries the total length with no data. The blocks follow only if it
        // succeeds.
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationOEM(0x22,descriptor,0,FruId.length,new byte[0]),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID First Cmd Error");
        }

        // send the data in blocks of at most 0x200 bytes
        int remain=0;
        int blkSize=0x200;
        int offset=0;
        remain=FruId.length;
        do
        {
            // For example, 0x500 bytes go out as 0x200 at 0, 0x200 at 0x200 and 0x100 at 0x400.
            // 0x400 bytes go out as two full blocks with no empty third one.
            if(remain<blkSize)
            {
                blkSize=remain;
                remain=0;
            }
            else
            {
                remain-=blkSize;
            }
            // The whole array is passed each time together with blkSize and offset.
            getControllerConfiguration(1,1,tcmd.setDeviceConfigurationOEM(0x22,descriptor,blkSize,offset,FruId),out);
            offset+=blkSize;
            // The loop leaves before reading the status, so only blocks that are followed by
            // another one are checked.
            if(remain==0)
                break;
            status=Tool.getInt( out, 16, 2);
            if(status!=0)
                throw new EIException(1,"General Targent Set FRU-ID Second Cmd Error");
        }while(true);
    }

    public synchronized void setDeviceConfigurationFruId(int descriptor,byte[] FruId) throws AgentException,EIException
    {
        byte[] out=new byte[24];
        // Three steps in order: the length, then the data, then a length of 0. A failure throws
        // after the earlier steps have already been sent.
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,FruId.length),out);
        int status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID First Cmd Error");
        }
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,FruId),out);
        status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID Subsequent Cmd Error");
        }
        getControllerConfiguration(1,1,tcmd.setDeviceConfigurationFruId(0x22,descriptor,0),out);
        status=Tool.getInt( out, 16, 2);
        if(status!=0)
        {
            throw new EIException(1,"General Targent Set FRU-ID finish Cmd Error");
        }
    }

    public void setPollSafteDevicesStatus(long magicNo,boolean canDoPollSafteDevs)
    {
        agent.io.setSESPollThreadUpdateSafteDeviceStatus(magicNo,canDoPollSafteDevs);
    }

    /*
     * Builds an ATA pass-through command CDB for the given data length.
     */
    public byte[] fillATA_PassthroughCmdCDB(int dataLength) {
        // 27 bytes, with unnamed bytes left at zero.
        byte[] b = new byte[27];
        Arrays.fill(b, (byte) 0);
        //MDL = 2
        b[2] = 2;
        b[4] = 7;
        //TLEN:
        b[5] = 7;
        //BYTBLOK:
        b[7] = 7;
        //CL
        b[9] = (byte) (dataLength & 0xff);
        // Only the low 16 bits of dataLength are kept. For example, 512 gives b[9]=0x00 and
        // b[11]=0x02.
        b[11] = (byte) ((dataLength >> 8) & 0xff);
        //COMMAND = 0x92
        b[19] = (byte) 0x92;
        // The loop writes only the even bytes 6 to 18 and bytes 20 to 26. It leaves the values at
        // 2, 4, 5, 7, 9, 11 and 19 untouched.
        for (int i = 0; i < 7; i++) {
            b[6 + i * 2] = (byte) (i + 1);
            b[20 + i] = (byte) (i + 1);
        }
        return b;
    }

    /**
     * Issue simple SCSI command.
     *
     * @param logChlNo
     * @param deviceId
     * @param deviceLUN
     * @param Options
     * @param senseDataLen
     * @param dataTransferLen
     * @param cmdTomeout
     * @param CDB_data
     * @return
     * @throws jalterix.AgentException
     * @throws jalterix.IssueScsiCmdException
     */
    public synchronized long issueSimpleCmd(int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data) throws AgentException, IssueScsiCmdException {
        // 0xFF means no PorS, so the agent call without it is used.
        return issueSimpleCmd(logChlNo, deviceId, deviceLUN, Options, senseDataLen, dataTransferLen, cmdTomeout,
                CDB_data, (byte) 0xFF);
    }

    public synchronized long issueSimpleCmd(int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data, byte PorS) throws AgentException, IssueScsiCmdException {
        // A 24-byte header followed by the CDB. The CDB length and sense length are stored in one
        // byte each, so only their low 8 bits are kept.
        byte[] dataBlock = new byte[24 + CDB_data.length];
        byte[] outputData = new byte[20];
        Arrays.fill(dataBlock, (byte) 0);
        dataBlock[8] = (byte) logChlNo;
        dataBlock[9] = (byte) deviceId;
        dataBlock[10] = (byte) deviceLUN;
        dataBlock[12] = (byte) Options;
        dataBlock[14] = (byte) CDB_data.length;
        dataBlock[15] = (byte) senseDataLen;
        Tool.setValue(dataBlock, dataTransferLen, 16, 4);
        Tool.setValue(dataBlock, cmdTomeout, 20, 4);
        System.arraycopy(CDB_data, 0, dataBlock, 24, CDB_data.length);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(1, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(1, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        // The tag returned here identifies the command in the later send, recv, response and free
        // calls.
        long cmdTag = Tool.getLong(outputData, 12, 8);
        return cmdTag;

    }

    /**
     * Returns the offset and copied length that the device reports, from reply bytes 20 and 24.
     */
    public synchronized int[] issueScsiCmdSend(long cmdTag, int offset, int dataLen, byte[] data, int dataOffset) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdSend(cmdTag, offset, dataLen, data, dataOffset, (byte) 0xFF);
    }

    public synchronized int[] issueScsiCmdSend(long cmdTag, int offset, int dataLen, byte[] data, int dataOffset, byte PorS) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[24 + dataLen];
        byte[] outputData = new byte[28];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        Tool.setValue(dataBlock, dataLen, 20, 4);
        // With null data or a length of 0, the payload area stays zeroed.
        if (dataLen != 0 && data != null) {
            System.arraycopy(data, dataOffset, dataBlock, 24, dataLen);
        }
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(2, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(2, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        int[] offsetAndCopiedLen = new int[2];
        offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
        offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
        return offsetAndCopiedLen;
    }

    public synchronized int[] issueScsiCmdRecv(long cmdTag, int offset, int maxLength) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdRecv(cmdTag, offset, maxLength, (byte) 0xFF);
    }

    public synchronized int[] issueScsiCmdRecv(long cmdTag, int offset, int maxLength, byte PorS) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[24];
        // Received data follows a 28-byte header.
        byte[] outputData = new byte[28 + maxLength];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        Tool.setValue(dataBlock, maxLength, 20, 4);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(3, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(3, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);
        int[] offsetAndCopiedLen = new int[2];
        offsetAndCopiedLen[0] = Tool.getInt(outputData, 20, 4);
        offsetAndCopiedLen[1] = Tool.getInt(outputData, 24, 4);
        if (maxLength != 0) {
            issuerecvData = new byte[maxLength];
            // maxLength bytes are copied whatever copied length the device reports.
            System.arraycopy(outputData, 28, issuerecvData, 0, maxLength);
        }
        return offsetAndCopiedLen;
    }

    public synchronized byte[] getIssueRecvData() {
        return issuerecvData;
    }

    public synchronized byte[] issueScsiCmdGetResp(long cmdTag, int timeout, int senseLen) throws AgentException, IssueScsiCmdException {
        return issueScsiCmdGetResp(cmdTag, timeout, senseLen, (byte) 0xFF);
    }

    public synchronized byte[] issueScsiCmdGetResp(long cmdTag, int timeout, int senseLen, byte PorS) throws AgentException, IssueScsiCmdException {
        // A senseLen of 0 returns an empty array.
        byte[] senseData = new byte[senseLen];
        byte[] dataBlock = new byte[20];
        byte[] outputData = new byte[24 + senseLen];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, timeout, 16, 4);
        if (PorS == (byte) 0xFF) {
            agent.ndPassThrough(cmd.setIssueSCSICmd(4, dataBlock), outputData, deviceID);
        } else {
            agent.ndPassThrough(cmd.setIssueSCSICmd(4, dataBlock), outputData, deviceID, PorS);
        }
        chkIssueScsiCmdStatus(outputData);

        if (senseLen != 0) {
            System.arraycopy(outputData, 24, senseData, 0, senseLen);
        }
        return senseData;
    }

    /**
     * There is no PorS variant; the agent is always called without it.
     */
    public synchronized long issueScsiCmdPost(long postDataLength) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[12];
        byte[] outputData = new byte[20];
        Tool.setValue(dataBlock, postDataLength, 8, 4);
        agent.ndPassThrough(cmd.setIssueSCSICmd(9, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
        long cmdTag = Tool.getLong(outputData, 12, 8);
        return cmdTag;
    }

    public synchronized void issueScsiCmdIssueCmd(long cmdTag, int offset, int logChlNo, int deviceId, int deviceLUN, int Options, int senseDataLen, int dataTransferLen, int cmdTomeout, byte[] CDB_data) throws AgentException, IssueScsiCmdException {
        // Same fields as issueSimpleCmd, shifted by 12 bytes to make room for the tag at 8 and the
        // offset at 16.
        byte[] dataBlock = new byte[36 + CDB_data.length];
        byte[] outputData = new byte[20];
        Arrays.fill(dataBlock, (byte) 0);
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        Tool.setValue(dataBlock, offset, 16, 4);
        dataBlock[20] = (byte) logChlNo;
        dataBlock[21] = (byte) deviceId;
        dataBlock[22] = (byte) deviceLUN;
        dataBlock[24] = (byte) Options;
        dataBlock[26] = (byte) CDB_data.length;
        dataBlock[27] = (byte) senseDataLen;
        Tool.setValue(dataBlock, dataTransferLen, 28, 4);
        Tool.setValue(dataBlock, cmdTomeout, 32, 4);
        System.arraycopy(CDB_data, 0, dataBlock, 36, CDB_data.length);
        agent.ndPassThrough(cmd.setIssueSCSICmd(10, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
    }

    public synchronized void issueScsiCmdFreeResource(long cmdTag) throws AgentException, IssueScsiCmdException {
        byte[] dataBlock = new byte[16];
        byte[] outputData = new byte[20];
        Tool.setValue(dataBlock, cmdTag, 8, 8);
        agent.ndPassThrough(cmd.setIssueSCSICmd(11, dataBlock), outputData, deviceID);
        chkIssueScsiCmdStatus(outputData);
    }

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
     * Every threshold is tested against curEI. Flags are only ever set to true here,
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
        if(chkVer(curEI,fw347)){
            support351FW=true;
            support347FW=true;
        }

        if(chkVer(curEI,fw348)){
            support348FW=true;
        }

        if(chkVer(curEI,fw349)){
            support349FW=true;
        }
        if(chkVer(curEI,fw361)){
            support361FW=true;
        }
        if(chkVer(curEI,fw371)){
            support371FW=true;
        }
        if(chkVer(curEI,fw373)){
            support373FW=true;
        }
        if(chkVer(curEI,fw377)){
            support377FW=true;
        }
        if(chkVer(curEI,fw381)){
            support381FW=true;
        }
        if(chkVer(curEI,fw383)){
            support383FW=true;
        }
        if(chkVer(curEI,fw383q1)){
            support383Q1FW=true;
        }
        if(chkVer(curEI,fw383q3)){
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
	
	public void outputDataServiceInformation(){
		// uid is widened to long before hex formatting, so a negative uid prints as 16 hex digits.
		// For example, -1 prints as FFFFFFFFFFFFFFFF.
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", has ESVA dummy key " + (dummyKeyType==1));
		
		// The numbers are EI object type codes passed to getEIObjects. Each result is copied into
		// a new list before printing.
		ArrayList SASs = new ArrayList(dataManager.getEIObjects(20));
		ArrayList SAS_MEs = new ArrayList(dataManager.getEIObjects(21));
		ArrayList BASs = new ArrayList(dataManager.getEIObjects(22));
		ArrayList BATs = new ArrayList(dataManager.getEIObjects(23));
		
		ArrayList SMSs = new ArrayList(dataManager.getEIObjects(31));
		ArrayList SMPs = new ArrayList(dataManager.getEIObjects(32));
		ArrayList DEST_SMPs = new ArrayList(dataManager.getEIObjects(44));

		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", EI ver " + this.getEISpecVersion());
				
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SASs: " + SASs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SAS_MEs: " + SAS_MEs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", BASs: " + BASs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", BATs: " + BATs);
		
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SMS: " + SMSs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", SMP: " + SMPs);
		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", DEST_SMPs: " + DEST_SMPs);
		
		
		// Media extent objects are listed only after media extent access was detected in
		// initObjInterfaceIdentifierCode.
		if(supportMediaExtentAccess){
			ArrayList MEDIA_EXTENT_IDENTIFIER = new ArrayList(dataManager.getEIObjects(42));
			ArrayList MEDIA_EXTENT_HOST_INFO = new ArrayList(dataManager.getEIObjects(43));
			ArrayList MEDIA_EXTENT = new ArrayList(dataManager.getEIObjects(41));

			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT_IDENTIFIER: " + MEDIA_EXTENT_IDENTIFIER);
			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT_HOST_INFO: " + MEDIA_EXTENT_HOST_INFO);
			Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
					+ ", MEDIA_EXTENT: " + MEDIA_EXTENT);
		}
		
		outputTierInformation();
	}

	public void outputAllInformation(){
		Tool.printDebugMsg("Agent version:" + this.getAgent().verMajor + "." + this.getAgent().verMinor + ((byte)(64+this.getAgent().verEngineer)));
		Tool.printDebugMsg("Deivce: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", IP " + this.getAgent().ip);

		Tool.printDebugMsg("Device: " + Long.toHexString(uid).toUpperCase() + "(" + uid + ")"
				+ ", LOGICAL_DRIVES: " + new ArrayList(dataManager.getEIObjects(12)));
		outputDataServiceInformation();
	}

	@Override
	public String toString(){
		// Name and model are shown only once page 18 is present. Otherwise only the UID is
		// printed.
		if(this.getPage18()!=null )
			return "Device(UID:"+ Long.toHexString(uid) + ", Name:" + this.getControllerName() + ", Model:" + this.getModelName() + ")";
			
		return "Device(UID:"+ Long.toHexString(uid) + ")";
	}

	private boolean IRCmdInProgress = false;

	// This must stay declared above the command codes, because static fields initialise in order
	// and those codes read it.
	static boolean isForNewFirmware = true;

	public static int createCode = isForNewFirmware ? 161 : 33;

	public static int deleteCode = isForNewFirmware ? 162 : 34;

	public static int extendCode = isForNewFirmware ? 163 : 35;

	static String DISCOVERY_ADDRESS_FILE = "pro_address.cfg";
	
	public void setIRCmdInProgress(boolean input){
		IRCmdInProgress = input;
	}
	public boolean getIRCmdInProgress(){
		return IRCmdInProgress;
	}
	
	
	/**
	 * Synchronized on this Device, so requests from different threads are sent one at a time.
	 */
	public synchronized void initObjInterfaceIdentifierCode() throws AgentException, EIException{
		{
			// The reply buffer holds a 16-byte header, the interface name and 12 more bytes, so
			// its size follows the name length.
			int OIIS = "Infortrend Data Services".length();
	    	byte[] out = new byte[16+OIIS+12];
	    	try{
				getControllerConfiguration(1, 2, 
						dcmd.getInitObjInterfaceIdentifier("Infortrend Data Services"),
						out);
				// A status of 0 at offset 4 is the only case that reads an identifier code. Any
				// other status leaves the code at -1 and the feature off.
				int sta = Tool.getInt(out, 4, 2);
				if(sta==0){
					out = Tool.shiftByte(out, 16);
					int IISLLL = Tool.getInt(out, 4, 2);
					int IISLLO = Tool.getInt(out, 6, 2);
					// The identifier list is located by its length (offset 4) and offset (offset
					// 6). The code itself sits at the offset stored in the list's third and fourth
					// bytes.
					byte[] IISLL = Tool.getByte(out, IISLLO, IISLLL);
					int tmpInt = Tool.getInt(IISLL, 0, 2);
					int offset1 = Tool.getInt(IISLL, 2, 2);
					objInterfaceIdCode = Tool.getInt(IISLL, offset1, 2);
					if(objInterfaceIdCode>0){
						supportSnapshot = true;
						try{
							// Snapshot support counts only if the global attributes also load. A
							// failure there turns it off again.
							initGlobalAttribute();
						}catch(Exception e){
							e.printStackTrace();
							supportSnapshot = false;
						}
					}
				}
			
		    	// Media extent access is queried only on controllers that pass
		    	// support371DataService.
		    	if(support371DataService()){
		    		int OIIS_MEDIA_EXTENT_ACCESS = "Media Extent Access Services".length();
		    		out = new byte[16+OIIS_MEDIA_EXTENT_ACCESS+12];
					getControllerConfiguration(1, 2, 
							dcmd.getInitObjInterfaceIdentifier("Media Extent Access Services"),
							out);
					int sta_1 = Tool.getInt(out, 4, 2);
					if(sta_1==0){
						out = Tool.shiftByte(out, 16);
						int IISLLL = Tool.getInt(out, 4, 2);
						int IISLLO = Tool.getInt(out, 6, 2);
						byte[] IISLL = Tool.getByte(out, IISLLO, IISLLL);
						int tmpInt = Tool.getInt(IISLL, 0, 2);
						int offset1 = Tool.getInt(IISLL, 2, 2);
						objInterfaceIdCode_mediaExtentAccess = Tool.getInt(IISLL, offset1, 2);
						if(objInterfaceIdCode_mediaExtentAccess>0){
							supportMediaExtentAccess = true;
						}
					}
		    	}
			}catch (EIException e){
				e.printStackTrace();
			}
		}
		
		initAllLicenseInfo();
	}

	
	/**
	 * Each license query is isolated. A failure resets only its own fields to "unsupported":
	 * support 0, expiry -1.
	 */
	public void initAllLicenseInfo(){
		try{
			this.miscGetMPIOLicenseInfo();
		}catch(Exception e){
			this.eonpathInstalled = false;
			this.eonpathSupport = 0;
			this.eonpathExpireDay = -1;
		}
	    
    	try{ 
    		this.miscGetDummyKeyLicenseInfo();
        }catch(Exception e){
        	this.dummyKeyType = 0;
	    }
    	
		try{
			this.miscGetSnapshotInfo();
		}catch(Exception e){
			this.snapshotSupport = 0;
			this.snapshotExpireDay = -1;
		}
		try{
			this.miscGetVolCopyInfo();
		}catch(Exception e){
			this.volumeCopyMirrorSupport = 0;
			this.volumeCopyExpireDay = -1;
		}
		try{
			this.miscGetVirtualVolumeInfo();
		}catch(Exception e){
			this.virtualVolumeSupport = 0;
			this.virtualVolumeExpireDay = -1;
		}
		try{
			this.miscGetRemoteReplicationInfo();
		}catch(Exception e){
			this.remoteReplicationSupport = 0;
			this.remoteReplicationExpireDay = -1;
			this.asyncCompressionSupport = false;
		}
    	try{
    		this.miscGetThinProvisionInfo();
    	}catch(Exception e){
    		this.thinProvisionSupport = 0;
			this.thinProvisionExpireDay = -1;
    	}
    	
    	try{
    		this.miscGetDataDeduplicationInfo();
    	}catch(Exception e){
    		this.dataDeduplicationSupport = 0;
			this.dataDeduplicationExpireDay = -1;
    	}
    	try{
    		this.miscGetStorageTieringInfo();
    	}catch(Exception e){
    		this.storageTieringSupport = 0;
			this.storageTieringExpireDay = -1;
    	}

    	try{
    		this.miscGetScaleOutLicenseInfo();
    	}catch(Exception e){
    		this.scaleOutExpireDay = -1;
    		this.scaleOut = -1;
    	}

    	// The per-volume and per-pool queries share one try. If the per-volume query fails, the
    	// per-pool one is not sent, and both limits become -1.
    	try{
    		this.miscGetVCPairCountPerVolumeInfo();
	    	this.miscGetVCPairCountInfo();
		}catch(Exception e){
			this.maxVCPairCountPerPool = -1;
			this.maxVCPairCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetVMPairCountPerVolumeInfo();
	    	this.miscGetVMPairCountInfo();
		}catch(Exception e){
			this.maxVMPairCountPerPool = -1;
			this.maxVMPairCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetSnapshotCountPerVolumeInfo();
	    	this.miscGetSnapshotCountInfo();
		}catch(Exception e){
			this.maxSnapshotCountPerPool = -1;
			this.maxSnapshotCountPerVolume = -1;
		}
	
    	try{
    		this.miscGetRemoteSyncCountPerVolumeInfo();
 	    	this.miscGetRemoteSyncCountInfo();
		}catch(Exception e){
			this.maxRemoteSyncCountPerPool = -1;
			this.maxRemoteSyncCountPerVolume = -1;
		}
		
    	try{
    		this.miscGetRemoteAsyncCountPerVolumeInfo();
	    	this.miscGetRemoteAsyncCountInfo();
		}catch(Exception e){
			this.maxRemoteAsyncCountPerPool = -1;
			this.maxRemoteAsyncCountPerVolume = -1;
		}
		
    	try{
	    	miscGetJBODCountSupportLicenseInfo();
	    	miscGetJBODCountLicenseInfo();
		}catch(Exception e){
			// If the JBOD queries fail, the count support falls back to 1, not 0.
			this.maxJBODCountSupport = 1;
			this.maxJBODCount = -1;
			this.maxJBODExpireDay = -1;
		}
	}
	
	
	/**
	 * The 24-byte reply header is dropped before mapping. The same BAT object is updated and
	 * returned.
	 */
	public synchronized BAT updateBAT(BAT oldBAT, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[120];
    	getBATData(oldBAT.getSASUid(), oldBAT.getBASUid(), oldBAT.getBATUid(), data);
		oldBAT.source = Tool.shiftByte(data, 24);
		oldBAT.mapping(initAttribute);
		return oldBAT;
	}
	/**
	 * initAttribute defaults to true.
	 */
	public synchronized BAT updateBAT(BAT oldBAT) throws AgentException, EIException{
		return updateBAT(oldBAT,true);
	}
	/**
	 * The 24-byte reply header is dropped before mapping. The same BAS object is updated and
	 * returned.
	 */
	public synchronized BAS updateBAS(BAS oldBAS, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[124];
		this.getBASData(oldBAS.getSASUid(), oldBAS.getBASUid(), data);
		oldBAS.source = Tool.shiftByte(data, 24);
		oldBAS.mapping(initAttribute);
		return oldBAS;
	}
	
	
	public synchronized void updateCatacityDistriOverMe(BAT vv, int countOfMEs) throws AgentException, EIException{

		// Only virtual volumes have a distribution. Any other BAT is logged and left unchanged.
		if(!vv.isVirtualVolume()){
			
			Tool.printDebugMsg("vv updateCatacityDistriOverMe "  + vv.getBATIdString() + ", isVV? " + vv.isVirtualVolume());
			return;
		}
		
    	SAS sas = vv.getOwnSAS();
    	BAS bas = vv.getOwnBAS();
    	
    	// Each page holds at most 1024 bytes of payload. The buffer adds a 24-byte reply header
    	// and a 16-byte parameter header in front of it.
    	final int maxLength = 1024;
    	
    	byte[] data = new byte[24+16+maxLength];
    	                                                                               
    	int paramSetId = 9;
    	int genNum = 0;
    	int locationHandle = 0;
    	int length = 0;
    	int actualDataLangth = 0;
    	// A new map is built on each call, so media extents that are no longer reported drop out.
    	HashMap<Long, Long> capacityDistriMap = new HashMap<Long, Long> ();
    	// The reply is paged. genNum and locationHandle from one reply are sent back with the next
    	// request. Paging stops once the reply's actual data length equals its length field.
    	do{
	    	getObjParamQualification(17, bas.getSASUid(), -1, bas.getBASUid(), -1, 
	    			paramSetId, maxLength, genNum, locationHandle, data);
			byte[] head = Tool.shiftByte(data, 24);
			genNum = Tool.getInt(head, 8, 4);
			locationHandle = Tool.getInt(head, 12, 2);
			length = Tool.getInt(head, 18, 2);
			actualDataLangth = Tool.getInt(head, 4, 2);
			
			// Entries start 40 bytes after the 24-byte header, at byte 64 of data.
			byte[] output = Tool.shiftByte(head, 40);
			
			// each entry: 8-byte media extent uid followed by 8-byte allocated section count
			int loc = 0;
			// Every page is read for countOfMEs entries. If a media extent uid appears again on a
			// later page, its earlier size is overwritten.
			for(int i = 0 ; i < countOfMEs; i++){
				long meUid = Tool.getLong(output, loc, 8);
				long sectionsAlloc = Tool.getLong(output, loc+8, 8);
				// The size is the allocated sections times the SAS section size, shifted right by
				// 10. For example, 2048 sections with a section size of 1024 gives 2097152 >> 10 =
				// 2048.
				long size = (sectionsAlloc * sas.getDASsize())>>10;
				loc += 16; 
				Tool.printDebugMsg("genNum " + genNum + ", locationHandle " + locationHandle
						+ ", meUid " + Long.toHexString(meUid).toUpperCase() + ", sectionsAlloc " + sectionsAlloc + ", size " + size + ", actualDataLangth " + actualDataLangth + ", length " + length);
				capacityDistriMap.put(meUid, size);
			}
			Tool.printDebugMsg("updateCatacityDistriOverMe " + capacityDistriMap);
    	}while(actualDataLangth != length);
    	
    	if(vv!=null)
    		vv.setCapaDistriOverMes(capacityDistriMap);
	}
	public synchronized BAS updateBAS(BAS oldBAS) throws AgentException, EIException{
		return updateBAS(oldBAS, true);
	}
	
	/**
	 * The 24-byte reply header is dropped before mapping. The same SAS object is updated and
	 * returned.
	 */
	public synchronized SAS updateSAS(SAS oldSAS, boolean initAttribute) throws AgentException, EIException{
    	byte[] data = new byte[24+80];
    	getSASData(oldSAS.getSASUid(), data);
		oldSAS.source = Tool.shiftByte(data, 24);
		oldSAS.mapping(initAttribute);
		return oldSAS;
	}
	public synchronized SAS updateSAS(SAS oldSAS) throws AgentException, EIException{
		return updateSAS(oldSAS, true);
	}
	
	public synchronized SASMediaExtent updateSASMediaExtent(SASMediaExtent oldSASMediaExtent) throws AgentException, EIException{
    	byte[] data = new byte[24+120];
    	getSASMediaExtentData(oldSASMediaExtent.getSASUid(), oldSASMediaExtent.getMediaExtentUid(), data);
		// A zero in the 8-byte field at offset 8 of the payload means the reply is not used. The
		// old object is returned without its source being replaced or remapped.
		if(Tool.getInt(Tool.shiftByte(data, 24), 8, 8)==0){
			Tool.printHexBytes(Tool.shiftByte(data, 24), " SASMe update ");
			return oldSASMediaExtent;
		}

		oldSASMediaExtent.source = Tool.shiftByte(data, 24);
		// The mapping() result is returned here, not the argument.
		return oldSASMediaExtent.mapping();
	}

	public synchronized void getBATData(long SASUid, long BASUid, long BATUid,byte[] outputData)  
		throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 18, SASUid, -1, BASUid, BATUid),
				outputData);
		// The status block follows a 16-byte prefix. chkStatus sees it from its start, and
		// outputData keeps the full reply for the caller.
		output = Tool.shiftByte(outputData, 16);
		chkStatus(output);
	}
	public synchronized void getBASData(long SASUid, long BASUid, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 17, SASUid, -1, BASUid, -1),
				outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	}
	
	public synchronized void getObjParamQualification(int type, long SASUid,long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid, int paramSetId, int maxLength, int genNum, int locationHandle, byte[] outputData)
	throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.getObjectParamQualification(head, 17, 
						type, SASUid, MEUid, BASUidOrSMSUid, BATUidOrSMPUid, paramSetId, maxLength, genNum, locationHandle),
				outputData);
		output = Tool.shiftByte(outputData, 16);
		chkStatus(output);
	}
	
	public synchronized void getSASData(long sasId, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 1, sasId, -1, -1, -1),outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	}
	public synchronized void getSASMediaExtentData(long sasId, long sasMeId, byte[] outputData) throws AgentException, EIException{
		byte[] head = this.dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] output = null;
		int addiStatus = 0;
		this.getControllerConfiguration(1, 2, 
				this.dcmd.get_or_delObj(head, 17, 2, sasId, sasMeId, -1, -1),outputData);
		output = Tool.shiftByte(outputData, 16);
		addiStatus = Tool.getInt(output, 6, 2);
		chkStatus(output);
	} 

	/**
	 * Orders BATs by BAT index and media extents by their index within the SAS. Any other pairing
	 * compares equal, and Collections.sort is stable, so such pairs keep their order.
	 */
	class DataServiceComparator implements Comparator
	{
		String physical; 
		
		public DataServiceComparator()
					{ }
		
		public int compare(Object arg0, Object arg1) { 
			if(arg0 instanceof BAT && arg1 instanceof BAT)
				return ((BAT)arg0).getIndexOfBAT() - ((BAT)arg1).getIndexOfBAT(); 
			else if(arg0 instanceof SASMediaExtent && arg1 instanceof SASMediaExtent)
				return ((SASMediaExtent)arg0).getMediaExtentIndexInSAS() - ((SASMediaExtent)arg1).getMediaExtentIndexInSAS();
			else return 0;
		}

		public boolean equals(Object o) { 
			throw new UnsupportedOperationException("Method equals() not yet implemented.");
		}
	}
	
	/**
	 * Fetches one object type page by page and stores each run of same-typed objects under its
	 * manager type. Any other dataManagerType fails with status 2006.
	 */
	public synchronized void updateDataManager_Batch(int dataManagerType)
			throws AgentException, EIException {
		int objectType;
		int subObjectType;

		switch (dataManagerType) {
		case 11:
			objectType = 5;
			subObjectType = 0;
			break; 
		case 20:
			objectType = 10;
			subObjectType = 1;
			break;
		case 21:
			objectType = 10;
			subObjectType = 2;
			break;
		case 22:
			objectType = 10;
			subObjectType = 17;
			break;
		case 23:
			objectType = 10;
			subObjectType = 18;
			break;
		case 31:
			objectType = 10;
			subObjectType = 33;
			break;
		case 32:
			objectType = 10;
			subObjectType = 34;
			break;
		case 45: 
			objectType = 10;
			subObjectType = 0;
			break; 
		default:
			throw new AgentException(2006, "NOT supported type");
		}

		// Reply layout: total count at bytes 2-3, returned count at 6-7, sequence number at 8-11,
		// first object at 24.
		byte[] outputData = new byte[4096];
		byte[] data = new byte[2];
		int totalObjectCount = -1;
		int objectOffset = 0;
		int resultOffset = 0;
		byte[][] resultEIObj = (byte[][]) null;
		int seq = -1;
		int oldType = -1;
		ArrayList list = null;

		do {
			
			// The request carries only the 2-byte offset of the first object wanted.
			Tool.setValue(data, objectOffset, 0, 2);
			try {
				agent.BatchEIObj(objectType, subObjectType, data, outputData, deviceID);
			} catch (AgentException ex) {
				// status 355: wait briefly and start over from the first object
				if (ex.status == 355) { 
					try {
						Thread.currentThread();
						Thread.sleep(100L);
					} catch (Exception ee) {
					} 
					objectOffset = 0;
					totalObjectCount = -1;
					seq = -1;
					oldType = -1;
					continue;
				}
				throw ex; 
			}
			
			if (totalObjectCount == -1) {
				// The total is read only from the first page of a pass.
				totalObjectCount = Tool.getInt(outputData, 2, 2);
			}
			
			// a changed sequence number means the object list changed meanwhile
			if (seq == -1) {
				seq = Tool.getInt(outputData, 8, 4);
			} else {
				int nseq = Tool.getInt(outputData, 8, 4);
				if (nseq != seq) { 
					objectOffset = 0;
					totalObjectCount = -1;
					seq = -1;
					oldType = -1;
					continue;
				}
			}
			
			int returnObjCount = Tool.getInt(outputData, 6, 2);
			int dataOffset = 24;
			
			for (int i = 0; i < returnObjCount; i++) {
				int managerType = -1;
				// Each object has a 16-byte header (type, subtype, 2-byte size) followed by its
				// payload. For example, a 40-byte object at offset 24 puts the next one at 24 + 40
				// + 16 = 80.
				int type = Tool.getInt(outputData, dataOffset, 1);
				int subtype = Tool.getInt(outputData, dataOffset + 1, 1);
				int objSize = Tool.getInt(outputData, dataOffset + 2, 2);
				Object obj = null;

				if(type == 5) { 
					managerType = 11;
					obj = new Disk(Tool.getByte(outputData,
							dataOffset + 16, objSize),this); }
				else if (type == 10) {
					if (subtype == 1) { 
						managerType = 20;
						obj = new SAS(Tool.getByte(outputData,
								dataOffset + 16, objSize),this);
					} else if (subtype == 2) { 
						managerType = 21;
						obj = new SASMediaExtent(Tool.getByte(outputData,
								dataOffset + 16, objSize),this); 
					} else if (subtype == 17) { 
						managerType = 22;
						obj = new BAS(Tool.getByte(outputData, dataOffset
								+ 16, objSize), 0L,this); 
					} else if (subtype == 18) { 
						managerType = 23;
						obj = new BAT(Tool.getByte(outputData, dataOffset
								+ 16, objSize),this); 
					} else if (subtype == 33) { 
						managerType = 31;
						obj = new SMS(Tool.getByte(outputData, dataOffset
								+ 16, objSize), 0L, this); 
					} else if (subtype == 34) { 
						managerType = 32;
						obj = new SMP(Tool.getByte(outputData, dataOffset
								+ 16, objSize),this); 
					}}

				// A change of type closes the current list and stores it. Runs of the same type
				// across pages keep filling one list.
				if (oldType == -1) {
					list = new ArrayList(); 
				} else if (oldType != managerType) {
					dataManager.addData(oldType, list);
					list = new ArrayList(); 
				}
				oldType = managerType;
				list.add(obj);
				dataOffset = dataOffset + objSize + 16;
			}
			objectOffset += returnObjCount;
			
			// A restart leaves totalObjectCount at -1, so the loop goes on to read the first page again.
		} while (totalObjectCount == -1 || objectOffset < totalObjectCount);
		// Stores the last open run, which the loop itself never closes.
		if (oldType != -1) {
			dataManager.addData(oldType, list);
		}
	}

	/**
	 * Empties or creates lists 20, 21, 22 and 23 before the snapshot check, so they end up empty
	 * even when that check throws.
	 */
	public synchronized void initAllSASAndBASAndBAT() throws AgentException, EIException {
		byte[] out = new byte[104]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SAS sas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long sasId = 0L; 
		ArrayList SASs = dataManager.getEIObjects(20);

		if (SASs == null) {
			SASs = new ArrayList();
			dataManager.addData(20, SASs);
		} else {
			SASs.clear();
		}

		ArrayList BASs = dataManager.getEIObjects(22);
		if (BASs == null) {
			BASs = new ArrayList();
			dataManager.addData(22, BASs);
		} else {
			BASs.clear();
		}

		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		if (SAS_MEs == null) {
			SAS_MEs = new ArrayList();
			dataManager.addData(21, SAS_MEs);
		} else {
			SAS_MEs.clear();
		}

		ArrayList BATs = dataManager.getEIObjects(23);

		if (BATs == null) {
			BATs = new ArrayList();
			dataManager.addData(23, BATs);
		} else {
			BATs.clear();
		}

		if (!supportSnapshot) {
			throw new EIException(-1, "Snapshot not supported");
		}
		
		// Get-next walk: each request passes the uid of the last SAS returned, starting from 0.
		// Bytes 6-7 of the reply are 0 while more may follow and 1 when none was returned.
		while (addiStatus == 0) 
		{
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 1, sasId, -1L, -1L, -1L), out);
			// Drops the 16-byte reply header. The object payload starts a further 8 bytes in.
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8); 
				sas = new SAS(rawData,this); 
				SASs.add(sas); 
				sasId = sas.getSASUid(); 
				// Same as "offline or state != 2": extents are skipped only for an online SAS in
				// state 2.
				if ((!sas.isOnline()) || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2)))
					initAllMediaExtents(sasId); 
				initAllBAS(sasId);
			}
		}
	}

	public synchronized void initAllSASs() throws AgentException, EIException {
		if (!supportSnapshot) {
			throw new EIException(-1, "Snapshot not supported");
		}
		
			// refreshAllSASs always leaves a list under 20, so tmpSASs below is not null.
			refreshAllSASs(); 
		
			ArrayList tmpSASs = dataManager.getEIObjects(20);
			ArrayList SAS_MEs = dataManager.getEIObjects(21);

			if (SAS_MEs == null) {
				SAS_MEs = new ArrayList();
				dataManager.addData(21, SAS_MEs);
			} else {
				SAS_MEs.clear();
			}
		
			for (int i = 0; i < tmpSASs.size(); i++) {
				SAS sas = (SAS) tmpSASs.get(i);
				Tool.printDebugMsg("sas.isOnline() "+sas.isOnline()+", sas.getCreateDeleteState() "+sas.getCreateDeleteState());
				if ((!sas.isOnline()) || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2))) {
					Tool.printDebugMsg("initAllMediaExtents");
					initAllMediaExtents(sas.getSASUid());
				}
			}	
				Tool.printDebugMsg("MEs "+(new ArrayList(dataManager.getEIObjects(21))));
	}

	/**
	 * Re-reads every SAS and merges the result into list 20 by uid. It then drops dependent
	 * objects whose SAS is gone.
	 */
	public synchronized void refreshAllSASs() throws AgentException, EIException {
		byte[] out = new byte[104]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SAS sas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long sasId = 0L; 
		HashMap tmp = new HashMap(); 
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 1, sasId, -1L, -1L, -1L), out);
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) { 
				byte[] rawData = Tool.shiftByte(output, 8); 
				sas = new SAS(rawData,this);
				tmp.put(sas.getSASUid(), sas); 
				sasId = sas.getSASUid(); 
			}
		}

		ArrayList SASs = dataManager.getEIObjects(20);

		// Objects already cached stay as the same instances and only take the new source. This
		// keeps references held elsewhere current.
		if (SASs != null) {
			Iterator newSasIter = tmp.values().iterator(); 
			while (newSasIter.hasNext()) { 
				SAS newsas = (SAS) newSasIter.next();
				if (!SASs.contains(newsas))
					SASs.add(newsas);
			} 
			Iterator oldSasIter = SASs.iterator(); 
			while (oldSasIter.hasNext()) { 
				SAS oldsas = (SAS) oldSasIter.next();
				SAS newsas = (SAS) tmp.get(oldsas.getSASUid());
				if (newsas != null) { 
					oldsas.source = newsas.source; 
					oldsas.mapping(true); 
				} 
			}
			
			// Requires lists 21, 22, 23, 31 and 32 to exist whenever list 20 does, or these clones
			// throw. The lists are replaced by copies rather than edited in place.
			ArrayList tmp2 = (ArrayList) SASs.clone(); 
			ArrayList tmpmes = (ArrayList) dataManager.getEIObjects(21).clone(); 
			ArrayList tmpbas = (ArrayList) dataManager.getEIObjects(22).clone(); 
			ArrayList tmpbat = (ArrayList) dataManager.getEIObjects(23).clone();
			ArrayList tmpsms = (ArrayList) dataManager.getEIObjects(31).clone();
			ArrayList tmpsmp = (ArrayList) dataManager.getEIObjects(32).clone();
			Iterator tmpSasIter = tmp2.iterator(); 
			while (tmpSasIter.hasNext()) { 
				SAS sass = (SAS) tmpSasIter.next(); 
				SAS newsas = (SAS) tmp.get(sass.getSASUid()); 
				if (newsas == null) {
					tmpSasIter.remove(); 
				}
			} 
			// Stored before the checks below, which look up each owner by SAS uid.
			dataManager.addData(20, tmp2);
			
			// drop objects whose SAS no longer exists
			boolean remove = false; 
			Iterator meIter = tmpmes.iterator(); 
			while (meIter.hasNext()) { 
				SASMediaExtent me = (SASMediaExtent) meIter.next();
				if (getSASObject(me.getSASUid()) == null) { 
					meIter.remove(); 
					remove = true; 
				} 
			} if (remove){
				dataManager.addData(21, tmpmes);
			}
			remove = false;
			Iterator basIter = tmpbas.iterator(); 
			while (basIter.hasNext()) { 
				BAS bas = (BAS) basIter.next(); 
				if (getSASObject(bas.getSASUid()) == null) { 
					basIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(22, tmpbas);
			}
			remove = false;
			Iterator batIter = tmpbat.iterator(); 
			while (batIter.hasNext()) { 
				BAT bat = (BAT) batIter.next(); 
				if (getSASObject(bat.getSASUid()) == null) { 
					batIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(23, tmpbat);
			}
			remove = false;
			Iterator smsIter = tmpsms.iterator(); 
			while (smsIter.hasNext()) { 
				SMS sms = (SMS) smsIter.next(); 
				if (getSASObject(sms.getSASUid()) == null) { 
					smsIter.remove(); 
					remove = true; 
				} 
			} if (remove) {
				dataManager.addData(31, tmpsms);
			}
			remove = false; 
			Iterator smpIter = tmpsmp.iterator(); 
			while (smpIter.hasNext()) { 
				SMP smp = (SMP) smpIter.next(); 
				if (getSASObject(smp.getSASUid()) == null) { 
					smpIter.remove(); 
					remove = true; 
				} 
			} if (remove)
				dataManager.addData(32, tmpsmp);
		}
		else {
			SASs = new ArrayList();
			dataManager.addData(20, SASs);
		}
	}

	/**
	 * Requires list 20 to exist. This method is not synchronized itself; each refreshMediaExtents
	 * call is.
	 */
	public void refreahAllMediaExtents()
			throws AgentException, EIException {
		dataManager.getEIObjects(21);
		ArrayList SASs = dataManager.getEIObjects(20);
		Iterator i = SASs.iterator();
		while (i.hasNext()) {
			SAS sas = (SAS) i.next();
			if (!sas.isOnline() || ((sas.isOnline()) && (sas.getCreateDeleteState() != 2)))
				refreshMediaExtents(sas.getSASUid());
		}
	}

	/**
	 * Merges the media extents of one SAS into list 21. Extents of other SASs are left as they
	 * are.
	 */
	public synchronized void refreshMediaExtents(long SASUid)
			throws AgentException, EIException {
		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		byte[] out = new byte[144]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		SASMediaExtent extent = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long MEUid = 0L; 

		if (SAS_MEs == null) {
			SAS_MEs = new ArrayList();
			dataManager.addData(21, SAS_MEs); 
		}

		HashMap tmp = new HashMap();
		// Get-next walk over extent uids within this SAS, starting from 0. The reply buffer is
		// larger than the SAS walk's.
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 2, SASUid, MEUid, -1L, -1L), out);
			output = Tool.shiftByte(out, 16); 
			Tool.printHexBytes(output, "refreshMediaExtents SAS " + SASUid);
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8); 
				extent = new SASMediaExtent(rawData, this); 
				tmp.put(extent.getMediaExtentUid(), extent); 
				MEUid = extent.getMediaExtentUid();
				Tool.printDebugMsg("SAS " + SASUid + ", MEUid " + MEUid+ ", addiStatus "+ addiStatus);
				}
			}

		Iterator newMeIter = tmp.values().iterator(); 
		while (newMeIter.hasNext()) {
			SASMediaExtent newme = (SASMediaExtent) newMeIter.next(); 
			if (!SAS_MEs.contains(newme))
				SAS_MEs.add(newme);
		} 

		Iterator oldMeIter = SAS_MEs.iterator(); 
		while (oldMeIter.hasNext()) { 
			SASMediaExtent oldme = (SASMediaExtent) oldMeIter.next(); 
			SASMediaExtent newme = (SASMediaExtent) tmp.get(oldme.getMediaExtentUid()); 
			if (newme != null) { 
				oldme.source = newme.source; 
				oldme.mapping(); 
			} 
		}

		ArrayList tmp2 = (ArrayList) SAS_MEs.clone(); 
		Tool.printDebugMsg("tmp2 " + tmp2); 
		Iterator tmpMeIter = tmp2.iterator(); 
		while (tmpMeIter.hasNext()) { 
			SASMediaExtent mes = (SASMediaExtent) tmpMeIter.next(); 
			SASMediaExtent newme = (SASMediaExtent) tmp.get(mes.getMediaExtentUid()); 
			// Only extents of this SAS that the controller no longer reports are dropped.
			if ((newme == null) && (mes.getSASUid() == SASUid))
				tmpMeIter.remove();
		}

		DataServiceComparator c = new DataServiceComparator();
		// Sorting uses only the index within a SAS, so extents of different SASs interleave. For
		// example, index 0 of one SAS and index 0 of another compare equal and keep their order.
		Collections.sort(tmp2, c); 
		dataManager.addData(21, tmp2);
	}

	/**
	 * Requires list 20 to exist.
	 */
	public synchronized void refreshAllBASs()
			throws AgentException, EIException {
		ArrayList SASs = dataManager.getEIObjects(20);
		Iterator i = SASs.iterator();
		while (i.hasNext()) {
			SAS sas = (SAS) i.next();
			refreshBASs(sas.getSASUid());
		}
	}

	/**
	 * Merges the BASs of one SAS into list 22. BASs of other SASs stay.
	 */
	public synchronized void refreshBASs(long SASUid)
			throws AgentException, EIException {
		ArrayList BASs = dataManager.getEIObjects(22);
		if (BASs == null) {
			BASs = new ArrayList();
			dataManager.addData(22, BASs); 
		}
		
		byte[] out = new byte[144]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAS bas = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long BASUid = 0L; 
		
		HashMap tmp = new HashMap();
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 17, SASUid, -1L, BASUid, -1L), out);
			output = Tool.shiftByte(out, 16); 
			addiStatus = Tool.getInt(output, 6, 2); 
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				bas = new BAS(rawData,SASUid,this,false); 
				tmp.put(bas.getBASUid(), bas); 
				BASUid = bas.getBASUid(); 
			}
		}

		Iterator newBasIter = tmp.values().iterator();
		while (newBasIter.hasNext()) { 
			BAS newbas = (BAS) newBasIter.next();
			if (!BASs.contains(newbas)) {
				BASs.add(newbas);
				newbas.mapping(true);
			}}

		// New BASs are also in tmp, so they pass through here too and get mapping(false) after
		// mapping(true).
		Iterator oldBasIter = BASs.iterator();
		while (oldBasIter.hasNext()) {
			BAS oldbas = (BAS) oldBasIter.next();
			BAS newbas = (BAS) tmp.get(oldbas.getBASUid());
			if (newbas != null) { 
				oldbas.source = newbas.source; 
				oldbas.mapping(false);
			} 
		} 
		Tool.printDebugMsg("basList " + BASs + ", count " + BASs.size());
		ArrayList tmp2 = (ArrayList) BASs.clone();
		// Requires list 23 to exist.
		ArrayList tmpbat = (ArrayList) dataManager.getEIObjects(23).clone();
		Tool.printDebugMsg("tmp "+tmp+", count "+tmp.size());
		Tool.printDebugMsg("tmp2 "+tmp2+", count "+tmp2.size());
		Iterator tmpBasIter = tmp2.iterator();
		while (tmpBasIter.hasNext()) {
			BAS bass = (BAS) tmpBasIter.next();
			BAS newbas = (BAS) tmp.get(bass.getBASUid());
			if ((newbas == null) && (bass.getSASUid() == SASUid))
				tmpBasIter.remove();
		}
		// Stored before the BAT check below, which looks up each BAT's BAS by uid.
		dataManager.addData(22, tmp2);
		ArrayList tmpbas = new ArrayList(dataManager.getEIObjects(22));
		Tool.printDebugMsg("tmpbas "+tmpbas+", count "+tmpbas.size());
		
		// drop BATs whose BAS no longer exists
		boolean remove = false; 
		Iterator j = tmpbat.iterator(); 
		while (j.hasNext()) { 
			BAT bat = (BAT) j.next(); 
			if (getBASObject(bat.getBASUid()) == null) { 
				j.remove(); 
				remove = true; 
			} 
		} if (remove){
			dataManager.addData(23, tmpbat);
		}
	}
	
	/**
	 * Requires list 22 to exist.
	 */
	public synchronized void refreshAllBATs()
			throws AgentException, EIException { 
		ArrayList BASs = dataManager.getEIObjects(22); 
		Iterator i = BASs.iterator(); 
		while (i.hasNext()) { 
			BAS bas = (BAS) i.next();
			refreshBATs(bas.getSASUid(), bas.getBASUid());
		}
	}

	/**
	 * Merges the BATs of one BAS into list 23. BATs of other BASs stay.
	 */
	public synchronized void refreshBATs(long SASUid, long BASUid) 
			throws AgentException, EIException {
		byte[] out = new byte[120]; 
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode); 
		BAT bat = null;
		byte[] output = (byte[]) null;
		int addiStatus = 0; 
		long BATUid = 0L; 
		
		HashMap tmp = new HashMap();
		while (addiStatus == 0) {
			getControllerConfiguration(1, 2, 
					dcmd.get_or_delObj(head, 1, 18, SASUid, -1L, BASUid, BATUid), out);
			output = Tool.shiftByte(out, 16); 
			
				addiStatus = Tool.getInt(output, 6, 2); 
				chkStatus(output);
				if (addiStatus != 1) {
					byte[] rawData = Tool.shiftByte(output, 8); 
					bat = new BAT(rawData,this,false); 
					tmp.put(bat.getBATUid(), bat); 
					BATUid = bat.getBATUid(); 
				}
			}

		// Works on a copy, so the stored list is unchanged until addData below. Requires list 23
		// to exist.
		ArrayList batList = new ArrayList(dataManager.getEIObjects(23));
		if (batList != null) {
			Iterator newBatIter = tmp.values().iterator(); 
			while (newBatIter.hasNext()) {
				BAT newbat = (BAT) newBatIter.next();
				if (!batList.contains(newbat)) {
					batList.add(newbat); 
					newbat.mapping(true);
				} 
			} 
			
			// New BATs are in tmp as well, so they also get mapping(false) after mapping(true).
			Iterator oldBatIter = batList.iterator();
			while (oldBatIter.hasNext()) { 
				BAT oldbat = (BAT) oldBatIter.next();
				BAT newbat = (BAT) tmp.get(oldbat.getBATUid()); 
				if (newbat != null) { 
					oldbat.source = newbat.source;
					oldbat.mapping(false);
				}
			}
			
			ArrayList tmp2 = (ArrayList) batList.clone();
			Iterator tmpBatIter = tmp2.iterator(); 
			while (tmpBatIter.hasNext()) { 
				BAT batt = (BAT) tmpBatIter.next(); 
				BAT newbat = (BAT) tmp.get(batt.getBATUid());
				// Only BATs of this BAS that the controller no longer reports are dropped.
				if ((newbat == null) && (batt.getBASUid() == BASUid)) 
					tmpBatIter.remove(); 
			}
			
			DataServiceComparator c = new DataServiceComparator();
			Collections.sort(tmp2, c); 
			dataManager.addData(23, tmp2); 
		}
		else {
			batList = new ArrayList();
			dataManager.addData(23, batList);
		}
	}

	//////////////////////////////////////
	public synchronized void initAllMediaExtents(long SASUid) throws AgentException, EIException
	{
		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		byte[] out  = new byte[32 + (2 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		SASMediaExtent extent = null;
		byte[] output = null;
		int addiStatus = 0;
		long MEUid = 0;

		// Status 1 marks the end of the enumeration, and no record is parsed for it. Any other
		// non-zero status parses the record but ends the loop.
		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 2, SASUid, MEUid, -1L, -1L);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			// The additional status is read from bytes 6-7 of the response, after the 16-byte
			// control header, before chkStatus runs.
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				extent = new SASMediaExtent(rawData, this);
				if (extent.getMediaExtentUid() != 0)
				{
					// An equal entry is replaced, not duplicated, so a re-scan refreshes the list.
					if (SAS_MEs.contains(extent))
					{
						SAS_MEs.remove(extent);
					}
					SAS_MEs.add(extent);
					// This UID is the cursor for the next query. A record with UID 0 does not
					// advance it.
					MEUid = extent.getMediaExtentUid();
				}
			}
		}
	}

	private synchronized void initAllBAS(long SASUid) throws AgentException, EIException
	{
		// BAS and BAT enumeration needs snapshot support. Without it, this throws before any
		// request is sent.
		if (supportSnapshot == false)
		{
			throw new EIException(-1, "Snapshot not supported");
		}

		ArrayList BASs = dataManager.getEIObjects(22);
		byte[] out  = new byte[32 + (2 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAS bas = null;
		byte[] output = null;
		int addiStatus = 0;
		long BASUid = 0;

		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 17, SASUid, -1L, BASUid, -1L);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				bas = new BAS(rawData, SASUid, this);
				BASs.add(bas);
				BASUid = bas.getBASUid();
				// Each BAS's BATs are loaded right after it, keyed by that BAS's UID.
				initAllBAT(SASUid, BASUid);
			}
		}
	}

	private synchronized void initAllBAT(long SASUid, long BASUid) throws AgentException, EIException
	{
		if (supportSnapshot == false)
		{
			throw new EIException(-1, "Snapshot not supported");
		}

		ArrayList BATs = dataManager.getEIObjects(23);
		byte[] out  = new byte[120];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAT bat = null;
		byte[] output = null;
		int addiStatus = 0;
		long BATUid = 0;

		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 18, SASUid, -1L, BASUid, BATUid);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				bat = new BAT(rawData, this);
				BATs.add(bat);
				BATUid = bat.getBATUid();
			}
		}
	}

	public synchronized void deleteSAS(SAS sas) throws AgentException, EIException
	{
		byte[] out = new byte[16 + 16];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 34, 1, sas.getSASUid(), -1L, -1L, -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		// The local lists change only after the status check returns.
		chkStatus(output);
		// The SAS's media extents are dropped from the local list along with the SAS.
		dataManager.getEIObjects(20).remove(sas);
		ArrayList SASMElist = dataManager.getEIObjects(21);
		for (int i = 0; i < SASMElist.size(); i++)
		{
			SASMediaExtent ext = (SASMediaExtent)SASMElist.get(i);
			if (ext.getSASUid() == sas.getSASUid())
			{
				SASMElist.remove(ext);
				i--;	//the next element has moved to this index
			}
		}
	}

	public synchronized void deleteSASMediaExtent(SASMediaExtent sasMe) throws AgentException, EIException
	{
		byte[] out = new byte[8 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 162, 2, sasMe.getSASUid(), sasMe.getMediaExtentUid(), -1L, -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		dataManager.getEIObjects(21).remove(sasMe);
	}

	public synchronized void deleteBAS(BAS bas) throws AgentException, EIException
	{
		byte[] out = new byte[8 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 34, 17, bas.getSASUid(), -1L, bas.getBASUid(), -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		Tool.printHexBytes(output, "delete BAS o ");
		chkStatus(output);
		dataManager.getEIObjects(22).remove(bas);
	}

	public synchronized void deleteBAT(BAT bat) throws AgentException, EIException
	{
		byte[] out = new byte[16 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, deleteCode, 18, bat.getSASUid(), -1L, bat.getBASUid(), bat.getBATUid()) , out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		Tool.printDebugMsg("Del bat " + bat.getBATIdString() + ", code " + bat.hashCode());	//debug log
		dataManager.getEIObjects(23).remove(bat);
	}

	public synchronized SASMediaExtent setSASExtend(long SASUid, long ldID, int partIdx, long MEOffset, long MESize) throws AgentException, EIException
	{
		return setSASExtend(SASUid, 0, (int)ldID, getPartitionTag(ldID, partIdx), -1, -1, MEOffset, MESize);
	}

	public synchronized SASMediaExtent setSASExtendRemote(long SASUid, long ldID, int partIdx, long MEOffset, long MESize) throws AgentException, EIException
	{
		// The remote form always sends partition tag 0 and ignores partIdx.
		return setSASExtend(SASUid, 0, (int)ldID, 0, -1, -1, MEOffset, MESize);
	}

	/**
	 * The partition tag is sent as given, without getPartitionTag.
	 */
	public synchronized SASMediaExtent setSASExtendFromRemoteMe(long SASUid, long ldID, int partTag, long MEOffset, long MESize) throws AgentException, EIException
	{
		return setSASExtend(SASUid, 0, (int)ldID, partTag, -1, -1, MEOffset, MESize);
	}

	public synchronized long getSASMaxSize(int mode, long SASUid, long SASMeUid, long ldID, int partTag) throws AgentException, EIException
	{
		return getSASMaxSize(mode, SASUid, SASMeUid, (int)ldID, partTag, -1, -1, 0, 0);
	}

	private synchronized long getSASMaxSize(int mode, long SASUid, long SASMeUid, int ldID, int partTag, long SASUidForFileId, long BASUidOrSASFileId, int MEOffset, int MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[32 + (0 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.getSASMEMaxSize(head, 35, mode, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		Tool.printDebugMsg("Return size " + Tool.getLong(output, 8, 8));
		// Converts 512-byte sectors to whole MB, dropping any remainder. For example, 4096 sectors
		// * 512 = 2,097,152 bytes, and >> 20 gives 2 MB.
		return (Tool.getLong(output, 8, 8) * 512) >> 20;	//get the max size(in MB)
	}

	public synchronized SASMediaExtent setSASExtend(long SASUid, long SASMeUid, int ldID, int partTag, int SASUidForFileId, int BASUidOrSASFileId, long MEOffset, long MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;

		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASMEByMode(head, extendCode, 0, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, 0, 0, 0, 0, ""), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[130];			//get the media extend information by id(16 bytes)
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 2, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SASMediaExtent sasMe = null;
		ArrayList list = dataManager.getEIObjects(21);
		byte[] medata = Tool.shiftByte(data, 8 + 16);	//16 bytes control header and 8 byte record header
		long uid = Tool.getLong(medata, 8, 8);
		long sasUid = Tool.getLong(medata, 0, 8);
		// Accepts the extent only if its UID is non-zero and it belongs to the requested SAS. A
		// SAS mismatch also throws this exception.
		if ((uid != 0) && (sasUid == SASUid))
		{
			sasMe = new SASMediaExtent(medata, this);
			if (list == null)
			{
				list = new ArrayList();
			}
			list.add(sasMe);
		}
		else
		{
			throw new EIException(1, "Media Extend's ID is 0");
		}
		return sasMe;
	}

	public synchronized SAS createAndGetSAS(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize) throws AgentException, EIException
	{
		return createAndGetSAS(0, SASUid, SASMeUid, (int)ldID, getPartitionTag(ldID, partIdx), -1, -1, MEOffset, MESize, 0, 0, "");
	}




	public synchronized SAS createAndGetSAS_364(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;
		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASME_364(head, createCode, SASUid, SASMeUid, ldID, getPartitionTag(ldID, partIdx), MEOffset, MESize, 9, 0), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[104];			//get the SAS information by id
		// A zero id means nothing was created. The error code comes from bytes 2-3 of the
		// response.
		if (Tool.getLong(output, 8, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create SAS return id is zero");
		}
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 1, Tool.getByte(output, 8, 8)), data);	//8 bytes as SAS id
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SAS sas = new SAS(Tool.shiftByte(data, 24), this); //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(20);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(sas);
		return sas;
	}




	public synchronized SAS createAndGetSASFromRemoteMe(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize, long MaxSectionCount) throws AgentException, EIException
	{
		// partIdx is passed in the partition-tag slot without conversion.
		return createAndGetSAS(0, SASUid, SASMeUid, (int)ldID, partIdx, -1, -1, MEOffset, MESize, 0, MaxSectionCount, "");
	}

	/**
	 * Mode 0 addresses the extent by ldID and partTag, and the file-id fields are -1.
	 */
	public synchronized SAS createAndGetSAS(long SASUid, long SASMeUid, int ldID, int partTag, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
		return createAndGetSAS(0, SASUid, SASMeUid, ldID, partTag, -1, -1, MEOffset, MESize, inodeCount, MaxSectionCount, sasName);
	}

	/**
	 * Mode 1 addresses it by SAS file ids, and ldID and partTag are -1.
	 */
	public synchronized SAS createAndGetSAS(long SASUid, long SASMeUid, long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
			return createAndGetSAS(1, SASUid, SASMeUid, -1, -1, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, inodeCount, MaxSectionCount, sasName);
	}

	private synchronized SAS createAndGetSAS(int mode, long SASUid, long SASMeUid, int ldID, int partTag, long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
		byte[] out  = new byte[104];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;

		int DataAreaSectionSize = 0;
		//DataAreaSectionSize
		SAS pool = getSASObject(SASUidForFileId);     //If create from pool
		// Creating from a pool takes that pool's section size and forces MaxSectionCount to 0,
		// ignoring the caller's value.
		if (pool != null)
		{
			MaxSectionCount = 0;
			DataAreaSectionSize = pool.getDataAreaSectionSize();
		}
		else if (MaxSectionCount != 0)
		{
			// The loop has no break, so the last matching row sets the section size.
			for (int i = 0; i < maxSectionCount.length; i++)
			{
				if (MaxSectionCount == maxSectionCount[i][0])
				{
					DataAreaSectionSize = (int)maxSectionCount[i][1];
				}
			}

			// The shift converts the count by 20 - 9 - DataAreaSectionSize bits. With size 3 it
			// shifts left by 8, so 4 becomes 1024; with size 13 it shifts right by 2, so 4 becomes
			// 1. If no table row matched, the size stays 0 and the shift is 11.
			if (((20 - DataAreaSectionSize - 9) >= 0))    //scale the count by the section size
			{
				MaxSectionCount = MaxSectionCount << (20 - DataAreaSectionSize - 9);
			}
			else
			{
				MaxSectionCount = MaxSectionCount >> Math.abs(20 - DataAreaSectionSize - 9);
			}
		}
		Tool.printDebugMsg("DataAreaSectionSize " + DataAreaSectionSize + ", MEOffset " + MEOffset + ", MESize " + MESize + ", MaxSectionCount " + MaxSectionCount);
		///////////////////

		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASMEByMode(head, createCode, mode, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, DataAreaSectionSize, 0, 0, MaxSectionCount, sasName), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[104];			//get the SAS information by id
		if (Tool.getLong(output, 8, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create SAS return id is zero");
		}
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 1, Tool.getByte(output, 8, 8)), data);	//8 bytes as SAS id
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SAS sas = new SAS(Tool.shiftByte(data, 24), this); //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(20);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(sas);
		return sas;
	}

	public synchronized BAS createAndGetBAS(long SASUid, int ldID, int partIdx, int dataBlkIndex, int maxBATBlocksForCreate) throws AgentException, EIException
	{
		byte[] out = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		int partTag = -1;
		// The caller's dataBlkIndex is always replaced by 0.
		dataBlkIndex = 0;
		try
		{
			partTag = getPartitionTag(ldID, partIdx);
		}
		catch (Exception e)
		{
		}

		// If the tag lookup fails or throws, partTag stays -1 and the raw partIdx is sent in its
		// place.
		if (partTag != -1)
		{
			getControllerConfiguration(1, 2,
			dcmd.createBAS(head, SASUid, 0L, ldID, partTag, dataBlkIndex, maxBATBlocksForCreate), out);
		}
		else
		{
			getControllerConfiguration(1, 2,
			dcmd.createBAS(head, SASUid, 0L, ldID, partIdx, dataBlkIndex, maxBATBlocksForCreate), out);
		}

		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		// The id is checked at bytes 16-23, but the lookup sends the 16 bytes starting at byte 8.
		if (Tool.getLong(output, 16, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create BAS return id is zero");
		}

		byte[] data = new byte[32 + (2 * 56)];			//get the BAS's information by id
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 17, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		BAS bas = new BAS(Tool.shiftByte(data, 24), SASUid, this, false);   //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(22);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(bas);
		return bas;
	}


	/**
	 * Returns {BAS uid, BAT uid}, with -1 for any object not created. A BAT is tried only after a
	 * BAS exists, and exceptions are logged, not thrown.
	 */
	public long[] createBasBatForAsync(long mediaId, boolean bBasForAsync, boolean bBatForAsnyc)
	{
	    long[] ret  = new long[2];

	    for(int i = 0; i< ret.length; i++)
	    {
	        ret[i] = -1;
	    }

	    BAS BAS_Async=null;
	    BAT BAT_Async=null;

		if(bBasForAsync)
		{
    	    try {
        	    BAS_Async = createAndGetBASForAsync(mediaId, 9,
                        	    					 getMaxBATPerBAS(), false, false);
        	    Tool.printDebugMsg("srcBAS_Async complete "+BAS_Async.getBASIdString());

           } catch (Exception e) {
                Tool.printDebugMsg("createAndGetBASForAsync exception ",e);
           }
		}
		if(BAS_Async!=null)
		{
		    ret[0] = BAS_Async.getBASUid();
		}
		if(bBatForAsnyc&&(BAS_Async!=null))
		{
    	    try
    	    {
                BAT_Async = createAndGetBATForAsync(mediaId, BAS_Async, false);

                Tool.printDebugMsg("srcBAT_Async complete "+BAT_Async.getBATIdString());
    	    }catch (Exception e){
    	        Tool.printDebugMsg("createAndGetBATForAsync exception ",e);
    	    }
        }

		if(BAT_Async!=null)
		{
		    ret[1] = BAT_Async.getBATUid();
		}
        return ret;
	}

	public synchronized BAS createAndGetBASForAsync(long logicalMediaID, int dataBlkIndex, int maxBATBlocksForCreate, boolean createBAT, boolean setActBAT) throws AgentException, EIException
	{
		BAT vv = null;
		// A media that is not a virtual volume uses the pool of its SMS.
		SMS sms = getSMSByBATUid(logicalMediaID);
		long SASUid = sms != null ? sms.getSASUid() : -1L;

		vv = getBATObject(logicalMediaID);

		if (vv != null)
		{
			SASUid = vv.getSASUid();
			Tool.printDebugMsg("createAndGetBASForAsync SAS "+SASUid);
		}
		Tool.printDebugMsg("createAndGetBASForAsync logicalMediaID "+logicalMediaID);

		// The logical media id packs ldID in its low 32 bits and partIdx in its high 32 bits. For
		// example, 0x0000000200000005 gives ldID 5 and partIdx 2.
		BAS bas = createAndGetBAS(SASUid, (int)(logicalMediaID & 0xffffffff), (int)(logicalMediaID >> 32),
                                  dataBlkIndex, maxBATBlocksForCreate);
		// Polls every 250 ms with no timeout until the create/delete state is non-zero. An
		// interrupt is printed and polling goes on.
		while (bas.getCreateDeletState() == 0)
		{
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			updateBAS(bas, false);
		}

		// Records the logical media id as hex text on the BAS.
		bas.setAttribute(dataServiceCode.virtualObjAttribute[10], Long.toHexString(logicalMediaID));

		Tool.printDebugMsg("createSMS and bas For Async "+bas.getBASIdString());

		if(createBAT)
		{
			createAndGetBATForAsync(logicalMediaID, bas, setActBAT);
		}

    	return bas;
	}

	public synchronized BAS createAndGetBASForAsync(SMS sms, int dataBlkIndex, int maxBATBlocksForCreate, boolean createBAT, boolean setActBAT) throws AgentException, EIException
	{
    	return createAndGetBASForAsync(sms.getAffLogicalMediaId(), dataBlkIndex, maxBATBlocksForCreate, createBAT, setActBAT);
	}

	public synchronized void delAllBasBatForAsyncByMediaId(long MediaId) throws AgentException, EIException
	{
	    boolean reTry = false;
	    boolean delOk = true;
		Iterator i = null;
		// Iterating over copies keeps both loops valid if delMe removes objects from the managed
		// lists.
		ArrayList tmpBasList = new ArrayList(dataManager.getEIObjects(40));
		ArrayList tmpBatList = new ArrayList(dataManager.getEIObjects(37));
		i = tmpBasList.iterator();
		while (i.hasNext())
		{
			Iterator j = null;
			BAS bas = (BAS)i.next();

			// BASes for virtual snapshots are never deleted here.
			if(bas.isBASForVirtualSnapshot())
        	{
            	continue;
            }
			if(bas.getAffLogicalMediaId()!=MediaId)
			{
			    continue;
			}

			Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());

			j = tmpBatList.iterator();
			while (j.hasNext())
			{
				BAT bat = (BAT)j.next();
				if (bat.getBASUid() == bas.getBASUid())
				{
					{
        			   Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());

                        // Status 1 is retried every 250 ms with no limit. Any other status gives
                        // up on this BAT and skips the wait below.
                        do
                        {
                        	reTry = false;

                        	try
                        	{
                           		bat.delMe();
                        		delOk = true;
                        	}
                        	catch (EIException ei)
                        	{
								ei.printStackTrace();
                        		if (ei.status == 1)
	                        	{
	                        		reTry = true;
	                        		try
	                        		{
	                        			Thread.sleep(250);
	                        		}
	                        		catch (InterruptedException e)
	                        		{
	                        			e.printStackTrace();
	                        		}
	                        	}
	                        	else
	                        	{
									Tool.printDebugMsg(ei);
	                        		reTry = false;
	                        		delOk = false;
	                        	}
                         	}
                        }
                        while (reTry);

                        if (delOk)
                        {
                        	//wait until the bat is gone
                        	do
                        	{
                        		try
                        		{
                        			bat.device.updateBAT(bat, false);
                            		Thread.sleep(250);
                        		}
                        		catch (Exception ex)
                        		{
                        			break;
                        		}
                        	}
                        	while (bat.isCreatingOrDeleting());
                    	}
					}
				}
			}
			Tool.printDebugMsg("Del bas (belong batList)" + bas.getBelongBAT());
			// The BAS is deleted only after its BATs. A failure is logged and the loop moves on to
			// the next BAS.
			try
			{
				bas.delMe();
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg("Del bas ",ex);
			}
   		}
	}

	public synchronized void delAllBasBatForAsyncBySMS(SMS sms) throws AgentException, EIException
	{
		if (sms != null)
		{
			delAllBasBatForAsyncByMediaId(sms.getAffLogicalMediaId());
		}
	}

	/**
	 * Deletes every non-virtual-snapshot BAS on the source or destination media of smp, deleting
	 * its BATs first. Both smp SMS objects must be non-null here.
	 */
	public synchronized void delAllBasBatForAsync (SMP smp)  throws AgentException,EIException 
	{
		// A copy is iterated, so changes to the manager's list during deletion do not affect this
		// loop.
		ArrayList tmpBasList   = new ArrayList();
		tmpBasList.addAll(dataManager.getEIObjects(40));
		Tool.printDebugMsg("tmpBasList " + tmpBasList);
		BAT srcVV = getBATObject(smp.getSrcSMS().getAffLogicalMediaId());
		Tool.printDebugMsg("basForSI " + (srcVV == null ? null : srcVV.getBelongBASForVirtualSnapshot()));
		Iterator i = tmpBasList.iterator();
		
		while (i.hasNext()) {
			
			BAS bas = (BAS)i.next();
			if (bas.isBASForVirtualSnapshot())
				continue;
			if (bas.getAffLogicalMediaId()==smp.getSrcSMS().getAffLogicalMediaId()||
				bas.getAffLogicalMediaId()==smp.getDestSMS().getAffLogicalMediaId() ) {
				
				Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());
				Iterator j = bas.getBelongBAT().iterator();
				while (j.hasNext()) {
					
					BAT bat = ((BAT)j.next());

					Tool.printDebugMsg("Delet bat For Async " + bat.getBATIdString());
					
					boolean reTry = false , delOk = true;
					do {
						reTry = false;
						try {
							bat.delMe();
							delOk = true;
						} catch (EIException ei) {
							Tool.printDebugMsg("Del bat fail " , ei);
							// Status 1 is retried every 250 ms with no limit. Any other failure
							// stops the retry and skips the wait below.
							if (ei.status == 1){
								reTry = true;
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else { 
								Tool.printDebugMsg(ei);
								reTry = false;
								delOk = false;
							}
						}
					}while(reTry);
					
					if (delOk) {
						// updateBAT is polled until the BAT is no longer creating or deleting. Any
						// exception ends the polling.
						do {
							try {
								bat.device.updateBAT(bat,false);
								Thread.sleep(250);
							} catch (Exception ex) {
						
								break;
							}
						} while(bat.isCreatingOrDeleting());
					}
					
				}
				
				Tool.printDebugMsg("Delet bas For Async " + bas.getBASIdString());
				// Failure to delete the BAS is only logged, so the loop continues with the next
				// BAS.
				try {
					bas.delMe();
				} catch (Exception ex) {
					Tool.printDebugMsg("Del bas fail " , ex);
				}
			}


		}

	}

	/**
	 * Deletes BAS and BAT objects on the smp media except those named by the smp async attributes.
	 * Either SMS may be null.
	 */
	public synchronized void deleteOldBasBatForAsync (SMP smp)  throws AgentException,EIException 
	{
		String srcBAS_Async = smp.getSourceBASForAsyncAttribute();
		String srcBAT_Async = smp.getSourceBATForAsyncAttribute();
		String dstBAS_Async = smp.getTargetBASForAsyncAttribute();
		String dstBAT_Async = smp.getTargetBATForAsyncAttribute();
		Tool.printDebugMsg("srcBAS_Async " + srcBAS_Async + ", srcBAT_Async " + srcBAT_Async 
						+ ", dstBAS_Async " + dstBAS_Async + ", dstBAT_Async " + dstBAT_Async);
		if (smp.getSrcSMS()!=null)
			Tool.printDebugMsg("src MediaId " + smp.getSrcSMS().getAffLogicalMediaId());
		if (smp.getDestSMS()!=null)
			Tool.printDebugMsg("dst MediaId " + smp.getDestSMS().getAffLogicalMediaId());

		
		ArrayList basList   = new ArrayList();
		ArrayList batList   = new ArrayList();
		basList.addAll(dataManager.getEIObjects(40));
	
		batList.addAll(dataManager.getEIObjects(37));
	
		Tool.printDebugMsg("basList " + basList);
		Tool.printDebugMsg("batList " + batList);
		ArrayList tmpBAS = new ArrayList();
		ArrayList tmpBAT = new ArrayList();
		
		Iterator j  = basList.iterator();
		while(j.hasNext()) {
			BAS bas = (BAS)j.next();
			if (((smp.getSrcSMS()!=null && bas.getAffLogicalMediaId()==smp.getSrcSMS().getAffLogicalMediaId())||
				 (smp.getDestSMS()!=null && bas.getAffLogicalMediaId()==smp.getDestSMS().getAffLogicalMediaId()))
				&&(!bas.getBASIdString().equals(dstBAS_Async))
				&&(!bas.getBASIdString().equals(srcBAS_Async))
				) {
				if (bas.isBASForVirtualSnapshot())
					continue;
				
				// The contains checks keep each BAS and BAT from being queued, and deleted, twice.
				if (!tmpBAS.contains(bas))
					tmpBAS.add(bas);
				else continue;
				
				Iterator i = bas.getBelongBAT().iterator();
				while (i.hasNext()) {
					BAT bat = ((BAT)i.next());
					if (!tmpBAT.contains(bat)&&
						(!bat.getBATIdString().equals(srcBAT_Async)&&
						 !bat.getBATIdString().equals(dstBAT_Async))) {
						tmpBAT.add(bat);
					}
				}
			}
		}
		Tool.printDebugMsg("del bats " + tmpBAT);
		Tool.printDebugMsg("del bass " + tmpBAS);
		// All BATs are deleted before any BAS, so each BAS is emptied before its own deletion.
		Iterator i = tmpBAT.iterator();
		while (i.hasNext()) {
			BAT bat = ((BAT)i.next());
			Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());
			boolean reTry = false,  delOk = true;
			do {
				reTry = false;
				try {
					bat.delMe();
					delOk = true;
				} catch (EIException ei) {
					Tool.printDebugMsg("Del bat fail " , ei);
					Tool.printDebugMsg("bat is src bat " + (bat.getBATIdString().equals(srcBAT_Async)));
					ei.printStackTrace();
					if (ei.status == 1){
						reTry = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e1) {
						}
					}  else { 
						Tool.printDebugMsg("Del BAT ",ei);
						reTry = false;
						delOk = false;
					}
				}

			}while(reTry);
			
			if (delOk) {
				do {
					try {
						bat.device.updateBAT(bat,false);
						Thread.sleep(250);
					} catch (Exception ex) {
						
						break;
					}
				} while(bat.isCreatingOrDeleting());
			}
		}
		Iterator i1 = tmpBAS.iterator();
		while (i1.hasNext()) {
			BAS bas = (BAS)i1.next();
			Tool.printDebugMsg("bas.getBelongBAT() " + bas.getBelongBAT());
			Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());
			try {
				bas.delMe();
			} catch (Exception ex) {
				ex.printStackTrace();
				Tool.printDebugMsg("Del bas fail ", ex );
			}
		}
	}


	public synchronized BAT createAndGetBATForAsync(SMS sms, BAS bas
			,boolean setActBAT) throws AgentException, EIException{
			
			return createAndGetBATForAsync( sms.getAffLogicalMediaId() ,bas
						 ,setActBAT);
	}

	public synchronized BAT createAndGetBATForAsync(long logicalMediaID, BAS bas
			,boolean setActBAT) throws AgentException, EIException{
		SnapshotCmd snap_cmd = null;
		byte[] retVol = null;
		
		long setActBATID = 0L;
		int purgeId = 0;
		BAT bat = null;
		BAT actBAT = null;
		// When every BAT of the BAS is already active, a new one is created and polled until it
		// settles. Otherwise the first inactive BAT that was never activated (actual time 0) is
		// reused. If none qualifies, bat stays null.
		if (bas.getActivedBATCount()==bas.getBelongBAT().size()) {
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}
		} else {
			ArrayList batList = bas.getBelongBAT();
			
			for (int i = 0 ; i< batList.size() ; i++) {
				
				BAT tmpBAT = (BAT)batList.get(i);
				
				if (!tmpBAT.isActive()
					&& tmpBAT.getActActualTime()==0) {
					bat = tmpBAT;
					break;
				}
				
			}
		}
		// With setActBAT set, the BAT returned by setBASActive replaces bat as the result and is
		// tagged with the logical media id in hex.
		if (setActBAT) {
			setActBATID = bas.device.setBASActive( bas.getSASUid()
												,bas.getBASUid()
												,0L
					,purgeId);
			actBAT = getBATObject(setActBATID);
			actBAT.setAttribute(dataServiceCode.virtualObjAttribute[17], Long.toHexString(logicalMediaID));
			Tool.printDebugMsg("create bat For Async " + Long.toHexString(setActBATID).toUpperCase( ));
			
			
		} 
		
		return setActBAT ? actBAT: bat;
		
		
	}


	public synchronized BAS createAndGetBASForAsyncTakeSI(
				long SASUid, long SMSUid,long AffLogicalMediaId, int dataBlkIndex,
				int maxBATBlocksForCreate, boolean createBAT)
				throws AgentException, EIException {
	
		// The 64-bit logical media id is split into its low and high 32-bit halves. For example,
		// 0x0000000200000005 gives 5 and 2.
		BAS bas =  createAndGetBAS(SASUid,(int)(AffLogicalMediaId&0xffffffffl),
				(int)((AffLogicalMediaId>>32)&0xffffffffl)
				,dataBlkIndex
				,maxBATBlocksForCreate);
		do {
			
			// A create/delete state of 0 is polled every 250 ms until it changes. There is no
			// upper limit on the wait.
			if (bas.getCreateDeletState()==0) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateBAS(bas, false);
			} else break;
		} while (true);
		Tool.printDebugMsg("create bas For Async Take SI "+bas.getBASIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[14], Long.toHexString(SMSUid).toUpperCase( ));
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[5], Long.toHexString(AffLogicalMediaId));
		
		BAT bat = null;
		if (createBAT&&bas.getActivedBATCount()==0) {
		
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}

			Tool.printDebugMsg("create bat For Take SI " + bat.getBATIdString( ));
			
			
		} 
		
		
		return bas;

	}

	public synchronized BAS createAndGetBASForAsyncTakeSI(SMS targetSMS, int dataBlkIndex, int maxBATBlocksForCreate
			,boolean activate) throws AgentException, EIException, SnapshotException, IOException {
	    
		BAS bas =  createAndGetBAS(targetSMS.getSASUid(),(int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
				(int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl)
				,dataBlkIndex
				,maxBATBlocksForCreate);
		do {
			
			if (bas.getCreateDeletState()==0) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				updateBAS(bas, false);
			} else break;
		} while (true);
		Tool.printDebugMsg("create bas For Async Take SI "+bas.getBASIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[14], targetSMS.getSMSIdString());
		
		bas.setAttribute(dataServiceCode.virtualObjAttribute[5], targetSMS.getAffLogicalMediaIdString());
		
		BAT bat = null;
		if (bas.getActivedBATCount()==0) {
			
			SnapshotCmd snap_cmd = null;
			byte[] retVol = null;
			
			long setActBATID = 0L;
			int purgeId = 0;
		
			bat = createAndGetBAT(bas.getBASUid(), 0l, 0L);
			while (bat.isCreatingOrDeleting()) {
				
				try { 
					Thread.sleep(250);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateBAT(bat,false);
				Tool.printDebugMsg("bat operation status " + bat.getOperationStatusMap());
				
			}

				Tool.printDebugMsg("created bat For Take SI " + bat.getBATIdString( ));
			
			try {
				
                                // At product level 2 a BAS must have a backup schedule. An empty
                                // prune-only schedule is added when none exists, and the uid of
                                // the first schedule becomes the purge id used on activation.
                                if (getSnapshotProductLevel()==2
                                	&&!bas.isBATOpInProgress())
                                {
                               
					ArrayList backs = getBackupSchedule( bas );
					
					if (backs.size()==0)
					{
						
						BackupSchedule backup = BackupSchedule.createEmpty();
						
						backup.setPruneOnly(4233600, 0);
						bas.backups.clear();
						bas.backups.add(backup);
						
						setBackupSchedule(bas);
					}
					BackupSchedule sche = (BackupSchedule)getBackupSchedule( bas ).get(0);
					purgeId = sche.uid;
				}  

				Agent agent = getAgent();
				
				// The host LUN is locked only when the agent is inband and activation is
				// requested. The unlock below runs only when this lock returned data.
				if (agent.inband&&activate) {		
					snap_cmd = new SnapshotCmd(agent);
					retVol = snap_cmd.lockHostLunByBAS(bas.getBASUid(), 
	                   (int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
	                       (int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl),
										1);
					
					
				}
				
				

			} catch (Exception ex) {
				if ((ex instanceof IOException)==false) {
					setActBATID = -1L;
				}
				Tool.printDebugMsg( ex );
				ex.printStackTrace();
				
			} finally {
				// Activation sits in finally, so it runs even when the schedule or lock step above
				// threw.
				if (activate) {
					try {
					long actId = setBASActive( bas.getSASUid()
												,bas.getBASUid()
												,0L,purgeId);
					Tool.printDebugMsg("Activate bat For Take SI " + Long.toHexString(actId).toUpperCase( ));
					} finally {
					if (getAgent().inband&&retVol!=null) {
	                                	try {
				                         snap_cmd.unLockHostLunByBAS(bas.getBASUid(), 
				                                        (int)(targetSMS.getAffLogicalMediaId()&0xffffffffl),
						(int)((targetSMS.getAffLogicalMediaId()>>32)&0xffffffffl),retVol);
						} catch (DBFlushException e) {
							Tool.printDebugMsg( "",e );
						}
					}
					}
				}
			}
			
			
		} 
		
		
		return bas;

}


	public synchronized BAT createAndGetBAT(long BASUid, long BATUid ) throws AgentException, EIException{
		return createAndGetBAT(  BASUid,  BATUid,  0L, "");
	}

	public synchronized BAT createAndGetBAT(long BASUid, long BATUid,long size) throws AgentException, EIException{
		return createAndGetBAT(  BASUid,  BATUid,  size, "");
	}


	public synchronized BAT createAndGetBAT(long BASUid, long BATUid,long size, String batName) throws AgentException, EIException {
		byte[] out =new byte[56];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// A nonzero size is shifted left by 11, which multiplies it by 2048. If size is in MB, the
		// same unit getBATMaxSize returns, this gives 512-byte units: 10 becomes 20480. Zero is
		// passed through unchanged.
		getControllerConfiguration(0x1,0x2,dcmd.createBAT(head,BASUid,BATUid,size==0L?0L :size<<11,batName),out);

		// The reply payload starts after a 16-byte header, so every offset below is relative to
		// that shift.
		byte[] output = Tool.shiftByte(out,16);
		chkStatus(output);
		// A zero uid in the reply means the BAT was not created; bytes 2-3 carry the status
		// reported in the exception.
		if(Tool.getLong(output,24,8) == 0){  //Get bat_Uid(create BAT got)
			throw new EIException(Tool.getInt(output,2,2),"Create BAT return id is zero");
		}else{
			byte[] data = new byte[120];

			getControllerConfiguration(0x1,0x2,dcmd.get_or_deleteObjById(head,17,18,Tool.getByte(output,8,24)),data);
			chkStatus(Tool.shiftByte(data, 16));
			BAT bat = new BAT(Tool.shiftByte(data,24),this,false);
			ArrayList list = dataManager.getEIObjects(23) ;
			if(list == null){
				list = new ArrayList();
			}
			list.add(bat);
			return bat;
		}
	}
	public synchronized void setBATExtend(long BASUid,long BATUid, int capacity) throws AgentException, EIException{ 
		byte[] out =new byte[32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x1,0x2,dcmd.extendBAT(head,extendCode,BASUid,BATUid,capacity),out);

		byte[] output = Tool.shiftByte(out,16);
		
		Tool.printHexBytes(output, "setBATExtend o");
		chkStatus(output);

	}
	public synchronized long getBATMaxSize(long BASUid,long BATUid) throws AgentException, EIException{   //return with MB unit
		byte[] out =new byte[32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x1,0x2,dcmd.extendBAT(head,35,BASUid,BATUid,0L),out);

		byte[] output = Tool.shiftByte(out,16);
		
		Tool.printHexBytes(output, "setBATMaxSize o");
		
		chkStatus(output);
		Tool.printDebugMsg("Return size " + Tool.getLong(output,8,8));
		
		// The controller reports the size in 512-byte units; multiplying by 512 gives bytes and
		// shifting right by 20 gives MB. For example, 4194304 units become 2147483648 bytes, which
		// is 2048 MB.
		return (Tool.getLong(output,8,8) * 512l )>> 20;

	}  

	public synchronized void addSnapshotLunFilter(int chlLogicalNum, int scsiId, int lun, int filterType, int writeMode,
			long VolId, String strMask, String strId,String strName,int priority)
			throws AgentException, EIException {
		// An all-f mask needs no second descriptor, so the block is 20 bytes. Any other mask adds
		// a second 20-byte descriptor and sets flag bit 8 below.
		int descriptor = strMask.toLowerCase().equals("ffffffffffffffff")?0:1;
		byte[] dataBlock = new byte[20 * (descriptor+1)];
		
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock,filterType<<1|writeMode<<2|(descriptor==0?0:8),0,1);
		
		
		// A priority of -1 means no priority was given; the overload without a priority passes -1.
		// In that case the layout without a priority field is written.
		if (support371FW&&priority!=-1) {
			Tool.setValue(dataBlock,priority,1,1);
			Tool.setValue(dataBlock,0x8000,2,2);
		} else {
			Tool.setValue(dataBlock,0,1,2);
			
			Tool.setValue(dataBlock,128,3,1);
		}
				
		
		Tool.setValue(dataBlock,VolId,4,8);
		if (isLogicalChannelNumFibreSCSISAS(chlLogicalNum)) {
			byte[] id = new byte[8];
			// This reverses the byte order of a 16-hex-digit id: "0011223344556677" gives
			// id[0]=0x77 through id[7]=0x00. strId must hold at least 16 characters or substring
			// throws.
			for(int i=7;i>=0;i--)
				id[7-i] = (byte)Integer.parseInt(strId.substring(2*i,2*(i+1)),16);
			Tool.setValue(dataBlock, id,12,8);
		}
		else Tool.setValue(dataBlock, Integer.parseInt(strId, 16),12,8);
		int idx =isSupportLunMinorVersion2()?2:1;
	
		agent.ndPassThrough(cmd.setScsiLunDef(chlLogicalNum, scsiId, lun, 65535,
				descriptor+1,
				idx, dataBlock),outputData, deviceID);
	
		chkStatus(outputData);
		
	}

	public synchronized void addSnapshotLunFilter(int chlLogicalNum, int scsiId, int lun, int filterType, int writeMode,
			long VolId, String strMask, String strId,String strName)
	throws AgentException, EIException {
		
		addSnapshotLunFilter(chlLogicalNum, scsiId, lun, filterType, writeMode,
				VolId, strMask, strId,strName,-1);
	}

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

	/** Send a command and its data buffer to a target device.
	 *
	 * Only type 0x01 (write to target) is handled; any other type returns -1.
	 *
	 * Input::
	 *      type: command type
	 *      cdb: Command Data Block
	 *      inputbuf: input buffer
	 *      offset: starting offset
	 *
	 * @return the final offset, -2 on a target status of 2, -1 on other errors
	 */
	public synchronized int SendCommandtoTarget(int type, int logChlNo,
			int deviceId, int deviceLun, byte[] cdb, byte[] inputbuf, int offset) {

		int[] offsetAndCopiedLen = new int[2];
		offsetAndCopiedLen[0] = offset;
		int Dataoffset = 0;
		try {
			if (type == 1) {
				long commandtag;
				int options;
				// Status 1 is retried with no limit or delay; any other failure returns -1.
				while (true) {
					try {
						options = 0x91;
						commandtag = issueSimpleCmd(logChlNo, deviceId, deviceLun,
								options, 32, inputbuf.length, 0, cdb);
						break;
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						} else {
							return -1;
						}
					}
				}

				// Each pass sends the rest of the buffer from Dataoffset and moves both offsets by
				// the length actually copied. Status 1 retries the same chunk, because the advance
				// is skipped.
				do {
					try {
						offsetAndCopiedLen = issueScsiCmdSend(commandtag,
								offsetAndCopiedLen[0], inputbuf.length - Dataoffset, inputbuf,
								Dataoffset);
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						} else {
							return -1;
						}
					}
					offsetAndCopiedLen[0] = offsetAndCopiedLen[0] + offsetAndCopiedLen[1];
					Dataoffset += offsetAndCopiedLen[1];
				} while (Dataoffset < inputbuf.length);

				// After the data, one zero-length send with no buffer is made at the final offset
				// before the response is read.
				while (true) {
					try {
						issueScsiCmdSend(commandtag,
								offsetAndCopiedLen[0], 0, null, 0);
					} catch (IssueScsiCmdException e) {
						if (e.status == 1) {
							continue;
						}else {
							return -1;
						}
					}
					break;
				}

				while (true) {
					try {
						issueScsiCmdGetResp(commandtag, 0, 32);
						break;
					} catch (IssueScsiCmdException e) {
						// Target status 2 is checked before the retry cases, so it returns -2 even
						// when status is 1. An ioOpStatus of 0xffff is retried like status 1.
						if (e.targetStatus == 2) {
							return -2;
						} else if (e.status == 1 || e.ioOpStatus == 0xffff) {
							continue;
						} else {
							return -1;
						}
					}
				}

				// This is the starting offset plus all bytes copied: offset 0 with a 128-byte
				// buffer returns 128.
				return offsetAndCopiedLen[0];
			} else {
				return -1;
			}
		} catch (Exception e) {
			return -1;
		}
	}

	public short sdp_checksum(byte[] pBuffer, int nBuffer) {
		// running key, rotated right by one bit per 16-bit word
		int bits = 0xb956;
		int sum = 0;
		int pcurr;
		int i, j, bits1, bits2;
		// The word count rounds up: 128 bytes give 64 words. The sum wraps at 16 bits.
		for (i = 0, j = 0; i < (nBuffer + 1) >> 1; ++i, j += 2) {
			pcurr = (int) (Tool.getShort(pBuffer, j));
			int sum1 = (pcurr ^ bits) & 0xffff;
			sum += sum1;
			sum = sum & 0xffff;
			// Bit 0 moves into bit 15. For example, 0xb956 has bit 0 clear and becomes 0x5cab.
			if ((bits & 0x0001) == 0x0001)
				bits1 = 0x8000;
			else
				bits1 = 0x0000;
			bits2 = bits & 0xffff;
			bits2 = (bits2 >> 1) ;
			bits = (bits2 | bits1) & 0xffff;
		}
		return (short) sum;
	}

	/**
	 * reset JBOD device
	 *
	 * @return true if successful
	 *
	 */
	public boolean resetJBOD(int logChlNo, int scsiid, int lunid,
			boolean includeRed) {
		boolean rc = true;
		byte[] cdb = new byte[10];
		cdb[0] = (byte) (0x3b);
		cdb[1] = (byte) (0x81);
		Tool.setValue(cdb, 0, 2, 2);
		// Bytes 4-5 carry 128, the length of the buffer sent below, so the two must change
		// together.
		Tool.setValue(cdb, 128, 4, 2);

		byte[] buffer = new byte[128];
		Tool.setValue(buffer, 0xface, 0, 2);
		Tool.setValue(buffer, 0x0101, 2, 2);
		Tool.setValue(buffer, 0x0080, 4, 2);
		Tool.setValue(buffer, 0x008b, 6, 2);
		Tool.setValue(buffer, 0x00000000, 12, 4);
		Tool.setValue(buffer, 0x0bad2bad, 16, 4);
		// The checksum is taken while bytes 8-9 are still zero and is then stored there. A field
		// set after this line would not be covered by it.
		Tool.setValue(buffer, sdp_checksum(buffer, buffer.length), 8, 2);

		int[] chls = { logChlNo };

		if (includeRed) {
			Disk disk = getDiskObject(logChlNo, scsiid);
			chls = disk.getActiveAltLogicalChl();
		}

		// Each channel gets up to three attempts, and a result of 0 or less counts as a failure.
		// With no channels, rc stays true.
		for (int i = 0; i < chls.length; i++) {
			int retry = 3;
			while (retry > 0) {
				int result = SendCommandtoTarget(1, chls[i], scsiid, lunid,
						cdb, buffer, 0);

				if (result > 0) {
					rc = true;
					break;
				} else {
					retry--;
					rc = false;
				}
			}
		}

		return rc;
	}

	public void unRegisterDiscovery(String hostip) {
		// A set, so duplicate entries collapse and the rewritten order may differ from the file's.
		HashSet ips = new HashSet();
		byte[] prov_data = null;
		boolean needsave = false;
		try {
			prov_data = getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
			if (prov_data != null && prov_data.length > 0) {
				// The file holds packed 4-byte addresses.
				for (int i = 0; i < prov_data.length; i += 4) {
					String ip = Tool.getIPString(prov_data, i);
					if (ip.equals(hostip)) {
						needsave = true;
					} else {
						ips.add(ip);
					}
				}
			}
		} catch (Exception e) {
		}

		// needsave is true only if hostip was found. A failed read leaves it false and the file
		// untouched.
		try {
			if (needsave) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				for (Iterator i = ips.iterator(); i.hasNext();) {
					bout.write(Tool.getIpByte(i.next().toString()));
				}
				bout.close();
				if (bout.size() > 0)
					getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
							bout.toByteArray());
				else
					getAgent().writeFileExt2(DISCOVERY_ADDRESS_FILE,
							bout.toByteArray(), 0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerDiscovery(String hostip) {
		byte[] prov_data = null;
		boolean needadd = true;
		try {
			prov_data = getAgent().readFileExt3(DISCOVERY_ADDRESS_FILE);
			if (prov_data != null && prov_data.length > 0) {
				for (int i = 0; i < prov_data.length; i += 4) {
					String ip = Tool.getIPString(prov_data, i);
					if (ip.equals(hostip)) {
						needadd = false;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		// If readFileExt3 throws, prov_data stays null and needadd stays true, so the file is
		// rewritten with this address alone.
		try {
			if (needadd) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				if (prov_data != null)
					bout.write(prov_data);
				bout.write(Tool.getIpByte(hostip));
				bout.close();
				getAgent().writeFileExt3(DISCOVERY_ADDRESS_FILE,
						bout.toByteArray());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int deleteAllBATs(long SASUid, long BASUid,
			long AllBATUid) throws AgentException, EIException {
		byte[] out = new byte[48];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_delObj(head, 0xaa,
				0x12, SASUid, -1, BASUid, AllBATUid), out);

		byte[] output = Tool.shiftByte(out, 16);
		int sts = Tool.getInt(output, 4, 2);
		// Status 2 returns the single byte at offset 6. Any other status goes to chkStatus, and
		// 100 is returned when that does not throw.
		if (sts == 2) {
			return Tool.getInt(output, 6, 1);
		} else
			chkStatus(output);
		return 100;
	}

	private int deleteMultiplePercentComplete = 0;

	public synchronized void deleteMultipleObjects(long SASUid, long BASUid,
			int type, ArrayList belongObjects, ArrayList delObjects,
			boolean forceCancel) throws AgentException, EIException {
		Tool.printDebugMsg("belongObjects " + belongObjects);
		Tool.printDebugMsg("delObjects " + delObjects);
		long tmp[];
		long uid[];
		deleteMultiplePercentComplete = 0;
		byte[] out = new byte[52];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		DataServiceComparator c = new DataServiceComparator();
		ArrayList listForSort = new ArrayList();
		// Both arrays are indexed by object index, so indexes must lie in 0..belongObjects.size().
		// An entry left at 0 means no match.
		tmp = new long[belongObjects.size() + 1];
		uid = new long[belongObjects.size() + 1];
		for (int i = 0; i < belongObjects.size() + 1; i++) {
			tmp[i] = 0;
			uid[i] = 0;
		}
		ArrayList idx = new ArrayList();
		int i, j;

		switch (type) {
		case 0x02:
			for (i = 0; i < delObjects.size(); i++) {
				listForSort.add(((SASMediaExtent) delObjects.get(i)));
			}
			Collections.sort(listForSort, c);
			for (i = 0; i < belongObjects.size(); i++) {
				SASMediaExtent belong = (SASMediaExtent) belongObjects.get(i);
				for (j = 0; j < listForSort.size(); j++) {
					SASMediaExtent del = (SASMediaExtent) listForSort.get(j);
					if (belong.getMediaExtentIndexInSAS() == del
							.getMediaExtentIndexInSAS() && belong.getMediaExtentIndexInSAS()<=tmp.length+1)
						tmp[belong.getMediaExtentIndexInSAS()] = del
								.getMediaExtentUid();
				}
			}
			break;
		case 0x12:
			for (i = 0; i < delObjects.size(); i++) {
				listForSort.add(((BAT) delObjects.get(i)));
			}
			Collections.sort(listForSort, c);
			for (i = 0; i < belongObjects.size(); i++) {
				BAT belong = (BAT) belongObjects.get(i);
				for (j = 0; j < listForSort.size(); j++) {
					BAT del = (BAT) listForSort.get(j);
					if (belong.getIndexOfBAT() == del.getIndexOfBAT() && belong.getIndexOfBAT()<=tmp.length+1)
						tmp[belong.getIndexOfBAT()] = del.getBATUid();
				}
				// Filled for every owning BAT, matched or not, as the fallback when tmp holds 0.
				uid[belong.getIndexOfBAT()] = belong.getBATUid();
			}
			break;
		default:
			break;
		}
		Tool.printDebugMsg("listForSort " + listForSort);
		for (i = 0; i < tmp.length; i++)
			Tool.printDebugMsg(Long.valueOf(tmp[i]));

		int id = 0;
		if (listForSort.size() > 0 && type == 0x12)
			id = ((BAT) listForSort.get(0)).getIndexOfBAT();

		// Requests go out as id-1, then -1, then 0. For type 0x02, id stays 0, so the first
		// request also uses -1.
		idx.add(Integer.valueOf(id - 1));
		idx.add(Integer.valueOf(-1));
		idx.add(Integer.valueOf(0));

		int opHandle = 0;
		long tmpSASUid = -1;
		long tmpSASMeUid = -1;
		long tmpBASUid = -1;
		long tmpBATUid = -1;
		int index;
		boolean busy = false, polling = false;
		// Requests run through idx in order. Once index 0 has been sent, polling pins i to the
		// last entry, so the index 0 request repeats until status 0 arrives or the percentage
		// reaches 100.
		for (i = 0; i < idx.size() || polling; i++) {

			if (polling)
				i = idx.size() - 1;

			index = ((Integer) idx.get(i)).intValue();

			Tool.printDebugMsg("index " + index);

			tmpSASUid = tmpSASUid == -1 ? SASUid : tmpSASUid;
			tmpBASUid = tmpBASUid == -1 ? BASUid : tmpBASUid;
			if (type == 0x2) {
				// For a nonzero index, the uid comes from the deleted object if one matched,
				// otherwise from the owning object. Indexes 0 and -1 are sent as the uid itself.
				tmpSASMeUid = (index == 0 || index == -1) ? ((tmpSASMeUid == -1) ? (long) index
						: tmpSASMeUid)
						: ((tmpSASMeUid == -1) ? (tmp[index] == 0 ? uid[index]
								: tmp[index])
								: tmpSASMeUid);

				tmpBATUid = -1;
				tmpBASUid = -1;

				getControllerConfiguration(0x01, 0x02, dcmd.delMultipleObj(head,
						opHandle, index, type, tmpSASUid, tmpSASMeUid,
						tmpBASUid, tmpBATUid), out);
			} else if (type == 0x12) {
				tmpBATUid = (index == 0 || index == -1) ? ((tmpBATUid == -1) ? (long) index
						: tmpBATUid)
						: ((tmpBATUid == -1) ? (tmp[index] == 0 ? uid[index]
								: tmp[index])
								: tmpBATUid);

				tmpSASMeUid = -1;

				getControllerConfiguration(0x01, 0x02, dcmd.delMultipleObj(head,
						opHandle, index, type, tmpSASUid, tmpSASMeUid,
						tmpBASUid, tmpBATUid), out);
			}

			tmpSASUid = -1;
			tmpBASUid = -1;
			tmpSASMeUid = -1;
			tmpBATUid = -1;

			byte[] output = Tool.shiftByte(out, 16);
			Tool.printHexBytes(output, "deleteMultipleBATs ");

			int sts = Tool.getInt(output, 4, 2);
			Tool.getInt(output, 6, 2);
			// Status 2 keeps the previous handle; every other status replaces it with the one in
			// bytes 8-9.
			if (sts != 2)
				opHandle = Tool.getInt(output, 8, 2);
			Tool.getInt(output, 6, 2);
			Tool.printDebugMsg("sts" + sts);

			if (sts == 1) { // Busy
				busy = true;
				opHandle = 0;
				// Busy on the first request with forceCancel set. The uids read from the reply
				// survive into the next pass because the reset above has already run, and setting
				// i to 0 makes the loop resume at the -1 entry. Setting index to -1 also keeps
				// polling from starting here.
				if (i == 0 && forceCancel) {
					index = -1;

					if (type == 0x02) {
						tmpSASUid = Tool.getLong(output, 12, 8);
						tmpSASMeUid = Tool.getLong(output, 20, 8);
					} else if (type == 0x12) {
						tmpSASUid = Tool.getLong(output, 12, 8);
						tmpBASUid = Tool.getLong(output, 20, 8);
						tmpBATUid = Tool.getLong(output, 28, 8);
					}
					i = 0;
				} else {
					chkStatus(output);
				}
			} else if (sts == 2) {
				if (polling) {
					deleteMultiplePercentComplete = Tool.getInt(output, 6, 2);
				}
				Tool.printDebugMsg("deleteMultiplePercentComplete "
						+ deleteMultiplePercentComplete);
			} else
				chkStatus(output);

			if ((sts == 0 && polling)
					|| deleteMultiplePercentComplete == 100) {
				break;
			}

			if (index == 0)
				polling = true;
		}

		// Reached only when chkStatus did not throw, so a failure leaves the last reported
		// percentage in place.
		deleteMultiplePercentComplete = 100;
	}

	public void setDelMultiplePercentComplete(int p) {
		this.deleteMultiplePercentComplete = p;
	}

	/**
	 * Not synchronized, so another thread can read progress while deleteMultipleObjects holds the
	 * lock.
	 */
	public int getDelMultiplePercentComplete() {
		return this.deleteMultiplePercentComplete;
	}

	public synchronized SMS createAndGetSMSfromRemoteMe(long SASUid,
			long BlockDevId, int dataBlkIndex, int numOfVBUT,
			int maxOfVlt) throws AgentException, EIException {
		// The cast keeps the low 32 bits as ldID, and the shift gives the high 32 as partIdx:
		// 0x0000000200000005 gives ldID 5 and partIdx 2.
		return createAndGetSMSfromRemoteMe(SASUid, (int) (BlockDevId & 0xffffffff), (int) (BlockDevId >> 32), dataBlkIndex, numOfVBUT, maxOfVlt);
	}

	public synchronized SMS createAndGetSMSfromRemoteMe(long SASUid,
			int ldID, int partIdx, int dataBlkIndex, int numOfVBUT,
			int maxOfVlt) throws AgentException, EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		// partIdx is passed as is, whereas the ldID/partIdx overload of createAndGetSMS runs it
		// through getPartitionTag.
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				ldID, partIdx, dataBlkIndex, numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		// A zero id is treated as failure even when chkStatus passes. The 16 bytes from offset 8
		// then identify the new object for the fetch.
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		// The list under key 31 is created on first use, and every created SMS is appended to it.
		ArrayList list = dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;
	}

	public synchronized SMS createAndGetSMS(long SASUid, int ldID,
			int partIdx, int dataBlkIndex, int numOfVBUT, int maxOfVlt)
			throws AgentException, EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				ldID, getPartitionTag(ldID, partIdx), dataBlkIndex,
				numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		ArrayList list = dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;

	}

	public synchronized SMS createAndGetSMS(long SASUid, long BlockDevId,
			int blkIndex, int numOfVBUT, int maxOfVlt) throws AgentException,
			EIException {
		byte[] out = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMS(head, SASUid, 0,
				(int) (BlockDevId & 0xffffffff), ((int) (BlockDevId >> 32)),
				blkIndex, numOfVBUT, maxOfVlt), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		if (Tool.getLong(output, 16, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMS return id is zero");

		byte[] data = new byte[0x90];

		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x21, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMS sms = new SMS(Tool.shiftByte(data, 24), SASUid, this);

		ArrayList list = dataManager
				.getEIObjects(31);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(31, list);
		}
		list.add(sms);
		return sms;

	}

	public synchronized SMP createAndGetSMPForAsync(long srcSMSUid,
			long desSMSUid, String[] BasBatIdString, String smpName)
			throws AgentException, EIException {
		SMP smp = createAndGetSMP(srcSMSUid, desSMSUid, smpName);
		// Polls every 500 ms with no time limit until 100 percent or opStatus 1 or 2. An interrupt
		// is printed and polling continues.
		while (smp.isOpInProgress()) {

			try {
				Thread.sleep(500);		//	500 ms
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			smp.device.updateSMP(smp, false);
			Tool.printDebugMsg("SMP percentage " + smp.getCompletePercentage() + ", opStatus " + smp.getOpStatus());
			if (smp.getCompletePercentage() == 100
					|| smp.getOpStatus() == 1
					|| smp.getOpStatus() == 2) {
				break;
			}
		}

		// BasBatIdString needs at least five entries; null or empty ones leave that attribute
		// unset.
		if (BasBatIdString[0] != null && BasBatIdString[0].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[11], BasBatIdString[0]);
		if (BasBatIdString[1] != null && BasBatIdString[1].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[18], BasBatIdString[1]);
		if (BasBatIdString[2] != null && BasBatIdString[2].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[15], BasBatIdString[2]);

		if (BasBatIdString[3] != null && BasBatIdString[3].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[19], BasBatIdString[3]);

		if (BasBatIdString[4] != null && BasBatIdString[4].length() != 0)
			smp.setAttribute(
					dataServiceCode.virtualObjAttribute[16], BasBatIdString[4]);

		return smp;
	}

	public synchronized SMP createAndGetSMP(long srcSMSUid, long desSMSUid)
			throws AgentException, EIException {
		return createAndGetSMP(srcSMSUid, desSMSUid, "");
	}

	public synchronized SMP createAndGetSMP(long srcSMSUid, long desSMSUid,
			String smpName) throws AgentException, EIException {
		byte[] out = new byte[48];

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(0x01, 0x02, dcmd.createSMP(head, srcSMSUid,
				desSMSUid, smpName), out);

		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		// Same pattern as SMS creation, but the id sits at offset 24 and the identifier spans 24
		// bytes from offset 8. Results are cached under key 32.
		if (Tool.getLong(output, 24, 8) == 0)
			throw new EIException(Tool.getInt(output, 2, 2),
					"Create SMP return id is zero");

		byte[] data = new byte[0x60];
		getControllerConfiguration(0x01, 0x02, dcmd.get_or_deleteObjById(head,
				0x11, 0x22, Tool.getByte(output, 8, 24)), data);
		chkStatus(Tool.shiftByte(data, 16));
		SMP smp = new SMP((Tool.shiftByte(data, 24)), this, false);

		ArrayList list = dataManager
				.getEIObjects(32);
		if (list == null) {
			list = new ArrayList();
			dataManager.addData(32, list);
		}
		list.add(smp);
		return smp;
	}

	public synchronized void startSyncSMP(long SASUid, long srcSMSUid,
			long SMPUid, boolean enableInitCopy) throws AgentException,
			EIException {
		if (enableInitCopy)
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 0x7, 0x1a, 0x2);
		else
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 0x7, 0x1a, 0x12);
	}

	 
	 
	public synchronized void startSyncSplitExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
    	executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 3, 3);
 
    }
	
	public synchronized void syncExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 10, 2);
		
		SMP smp = getSMPObject(SMPUid);
		
		// This only runs after the command has returned without chkStatus failing, so a failed
		// command leaves the counter alone. An SMP missing from the cache is skipped, and a
		// nonzero count is never changed.
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
 
    }
	
	public synchronized void syncAndContinueExistingSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 14, 2);
		
		SMP smp = getSMPObject(SMPUid);
		
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
    }
	
	/**
	 * objParams layout: 4-byte ints at offsets 0, 4, 8, 12, 16 and 20, then the 8-byte BAT uid at
	 * 24. 24 + 8 = 32 fills the buffer exactly, so adding a field means growing the array.
	 */
	public synchronized void startAsyncSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		// start async
		Tool.setValue( objParams, 7 ,0 ,4);
		Tool.setValue( objParams, 27, 4 ,4);
		Tool.setValue( objParams, 3 ,8 ,4);
		Tool.setValue( objParams, 32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		// The reply's first 16 bytes are skipped. The status that chkStatus examines starts at
		// offset 16 of output.
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	public synchronized void asyncExistingSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		
		Tool.setValue( objParams, 7 ,0 ,4);
		// This layout is the same as in startAsyncSMP. Only the value at offset 4 differs: 27
		// there, 11 here, 15 in asyncAndContinueExistingSMP.
		Tool.setValue( objParams, 11 ,4 ,4);
		Tool.setValue( objParams,  3 ,8 ,4);
		Tool.setValue( objParams,  32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);

		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);

		SMP smp = getSMPObject(SMPUid);
		// Same counter rule as in syncExistingSMP, applied only once the reply status has passed.
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
	}
	
	public synchronized void asyncAndContinueExistingSMP(long SASUid, long srcSMSUid, long SMPUid, long srcBATUid) throws AgentException, EIException {
		
    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		byte[] objParams = new byte[32];
		
		// async and continue
		Tool.setValue( objParams, 7 ,0 ,4);
		Tool.setValue( objParams, 15 ,4 ,4);
		
		Tool.setValue( objParams,  3 ,8 ,4);
		Tool.setValue( objParams,  32 ,12 ,4);

		Tool.setValue( objParams, 0 ,16 ,4);
		Tool.setValue( objParams, 8 ,20 ,4);
		Tool.setValue( objParams, srcBATUid ,24 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
				
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);

		SMP smp = getSMPObject(SMPUid);
		if( smp != null && smp.getRoleSwitchSyncTimes() == 0 ) {
			smp.setAttribute(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), "1");
		} 
	}
	
	public synchronized void switchSMP(long SASUid, long srcSMSUid, long SMPUid, long SMSUid) throws AgentException, EIException {

    	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		// Layout: 4-byte ints at 0, 4 and 8, then the 8-byte target SMS uid at 12. 12 + 8 = 20
		// bytes.
		byte[] objParams = new byte[20];
		
		Tool.setValue( objParams, 2 ,0 ,4);
		Tool.setValue( objParams, 0 ,4 ,4);
		
		Tool.setValue( objParams, 8 ,8 ,4);
		Tool.setValue( objParams, SMSUid ,12 ,8);
		
		input = dcmd.setObjParams(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					objParams);
		
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}

	public synchronized void startCopySMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 11);
	}

	/**
	 * Turning off the initial copy adds 16 to the bitmap. Here 11 becomes 27, and in
	 * startMirrorThenSplitSMP 3 becomes 19.
	 */
	public synchronized void startCopySMP(long SASUid, long srcSMSUid, long SMPUid, boolean enableInitCopy) throws AgentException, EIException {
    	if (enableInitCopy) {
    		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 11);
		} else {
			//not init
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 27); 
		}
	    
	} 
	
	public synchronized void startMirrorThenSplitSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 3);
	}
	
	public synchronized void startMirrorThenSplitSMP(long SASUid, long srcSMSUid, long SMPUid,boolean enableInitCopy) throws AgentException, EIException {
    	
		if(enableInitCopy)
		{
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 3);
		}
		else
		{
			executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 27, 19);
		}
	}
	
	
	public synchronized void splitOffSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 1, 1);
	}
	
	public synchronized void pauseSyncSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		
		// pauseSyncSMP and continueSyncSMP send the same dsop 4 and differ only in the bitmap, 4
		// versus 0.
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 4, 4);
	    
	}
	
	
	public synchronized void continueSyncSMP(long SASUid, long srcSMSUid, long SMPUid ) throws AgentException, EIException {
    	
		executeSMPCmd(SASUid, srcSMSUid, SMPUid, 7, 4, 0);
	    
	}
	

	
	/**
	 * Sends one SMP operation and throws from chkStatus if the reply status fails. The local cache
	 * is not touched here.
	 */
	private synchronized void executeSMPCmd(long SASUid, long srcSMSUid, long SMPUid, 
			int idx, int dsop, int bitmap) throws AgentException, EIException {
		
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		
		input = dcmd.setObjParameter(
					head,
					34, 
					SASUid, 
					-1l, 
					srcSMSUid, 
					SMPUid, 
					idx,dsop,
					bitmap);
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	
	private synchronized void executeSMPCmd(long SMPUid, int dsop, int bitmap) throws AgentException, EIException {
		
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		byte[] input;
		byte[] output = new byte[48];
		
		input = dcmd.setExecuteSMP(head, SMPUid, dsop, bitmap);
		getControllerConfiguration(1, 2, input, output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
	}
	
	/**
	 * The controller delete runs first. If chkStatus throws, nothing local is removed and no BAT
	 * or BAS delete is sent.
	 */
	public synchronized void deleteSMS(long SASUid, long SMSUid) throws AgentException, EIException {
		byte[] output = new byte[40];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(head, 34, 33, 
						SASUid, -1l, SMSUid,
						-1l), output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
		
		// Delete BAT & BAS
		SMS smsObj = getSMSObject(SMSUid);
		ArrayList<BAT> batList = new ArrayList<BAT>();
		ArrayList<BAS> basList = new ArrayList<BAS>();
		if ( smsObj != null ) {
			// The BATs are gathered before any BAS is deleted, because afterwards the BAS objects
			// can no longer be asked for their members.
			BAS bas1 =  getBASForAsyncByBATUid(smsObj.getAffLogicalMediaId());
			BAS bas2 = getBASForAsyncTakeSI(smsObj.getAffLogicalMediaId());
			if ( bas1 != null) {
				batList.addAll(bas1.getBelongBAT());
				basList.add(bas1);
			}
			if (bas2 != null ) {
				batList.addAll(bas2.getBelongBAT());
				basList.add(bas2);
			}
		}
		
		for (Iterator it = batList.iterator(); it.hasNext();) {
			BAT bat = (BAT)it.next();
			
			// send delete bat automatically
			boolean tryAgain = false;
			// Status 1 makes the delete retry every 250 ms, with no limit on the attempts. Any
			// other failure is logged and this BAT's delete is given up.
			do{
				tryAgain = false;
				try {
					bat.delMe();
				} catch ( EIException ei) {
					ei.printStackTrace();
					if ( ei.status == 1 ) {
						tryAgain = true;
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Tool.printDebugMsg(ei);
						tryAgain = false;
					}
				}
			} while (tryAgain);
			
			// refresh the bat until it is no longer being created or deleted
			do{
				// Any exception, including an interrupted sleep, ends the wait for this BAT and
				// moves on to the next one.
				try {
					bat.device.updateBAT(bat, false);
					Thread.sleep(250);
				} catch (Exception e)  {
					break;
				}
			} while (bat.isCreatingOrDeleting());
			
			
		}
		
		// A BAS is only deleted after the loop above has worked through all its BATs.
		for (Iterator it = basList.iterator(); it.hasNext();) {
			BAS bas = (BAS)it.next();
			bas.delMe();
		}
		
		delAllBasBatForAsyncBySMS(smsObj);
		
		// Removes only the first cached SMS whose uid matches.
		ArrayList smss = dataManager.getEIObjects(31);
		
		if( smss != null ) {
			for( Iterator it=smss.iterator(); it.hasNext();) {
				SMS sms = (SMS)it.next();
				
				if( sms.getSMSUid() == SMSUid ) {
					it.remove();
					break;
				}
			}
		}
		
	}
	
	
	public synchronized void deleteSMP(long SASUid, long srcSMSUid, long SMPUid) throws AgentException, EIException {

		byte[] output = new byte[56];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

		getControllerConfiguration(1, 2,
				dcmd.get_or_delObj(head, 162, 34, 
						SASUid, -1l, srcSMSUid,
						SMPUid), output);
		byte[] chk = Tool.shiftByte(output, 16);
		chkStatus(chk);
		
		ArrayList smps = dataManager.getEIObjects(32);
		if( smps != null ) {
			for( Iterator it=smps.iterator(); it.hasNext();) {
				SMP smp = (SMP)it.next();
				if( smp.getSMPUid() == SMPUid ) {
					it.remove();
					break;
				}
			}
		}
	}
	

	public void initAllSMS() throws AgentException,EIException {
		// This iterates a copy because each per-SAS call replaces the cached lists. Each call
		// takes the lock separately, so other work can run between SAS entries.
		ArrayList saslist = new ArrayList(dataManager.getEIObjects(20));
		
		for (Iterator iter = saslist.iterator(); iter.hasNext();) {
			SAS sas = (SAS) iter.next();
			initAllSMS(sas.getSASUid());
		}
	}

	public synchronized void initAllSMS( long SASUid ) throws AgentException,EIException {
		byte[] output = new byte[144];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		
		// fetch all SMS rows
		int rowcount = 0;
		long SMSUid = 0;
		byte[] dataArray = null;


		
		SMS rawSMS = null;
		ArrayList smsList = null;
		HashMap tmp = new HashMap();
		
		// The controller returns one row per call, starting after SMSUid. A rowcount of 0 means a
		// row came back and more may follow, so the loop resumes from that row's uid. A rowcount
		// of 1 means there are no more rows.
		while ( rowcount == 0 ) {
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(head,
							1, 33, 
							SASUid, -1l, SMSUid, -1l), output);
			dataArray = Tool.shiftByte(output, 16);
			
			Tool.printHexBytes(dataArray, "initAllSMS output ");
			// The row count is the 2-byte field at offset 6, and the row data begins at offset 8.
			rowcount = Tool.getInt(dataArray, 6, 2);
			chkStatus(dataArray);
			if ( rowcount != 1 ) {
				dataArray = Tool.shiftByte(dataArray, 8);
				rawSMS = new SMS(dataArray, SASUid, this);
				
				tmp.put(rawSMS.getSMSUid(), rawSMS);
				SMSUid = rawSMS.getSMSUid();
			}
		}
		
		smsList = dataManager.getEIObjects(31);
		
		
		if ( smsList == null ) {
			smsList = new ArrayList();
			dataManager.addData(31, smsList);
		}
		
		
		// Cached objects keep their identity. New ones are added, and existing ones get the fresh
		// source bytes and are re-mapped, so references held elsewhere see the update.
		Iterator titer = tmp.values().iterator();
		while (titer.hasNext()) {
			SMS oneNewSMS = (SMS) titer.next();
			if ( !smsList.contains(oneNewSMS) ) {
				smsList.add(oneNewSMS);
			}
		}
		
		for( Iterator it=smsList.iterator();it.hasNext(); ) {
			SMS oneOldSMS = (SMS)it.next();
			SMS oneNewSMS = (SMS)tmp.get(oneOldSMS.getSMSUid());
			if(oneNewSMS!= null ) {
				oneOldSMS.source = oneNewSMS.source;
				oneOldSMS.mapping();
			}
			
		}
		
		Tool.printDebugMsg("smsList " + smsList + ", count " + smsList.size() );
		
		ArrayList tmp2 = (ArrayList)smsList.clone();
		
		ArrayList tmpsmp = (ArrayList)dataManager.getEIObjects(32).clone();
		ArrayList tmpdstsmp = (ArrayList)dataManager.getEIObjects(44).clone();
		
		Tool.printDebugMsg("tmp " + tmp + ", count " + tmp.size() );
		Tool.printDebugMsg("tmp2 " + tmp2 + ", count " + tmp2.size() );
		
		// Only SMS entries of this SASUid that the controller no longer returned are dropped.
		// Entries of other SAS stay in the list.
		for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
			SMS smss = (SMS) titer2.next();
			SMS tmpRawSMS = (SMS) tmp.get(smss.getSMSUid());
			if ( tmpRawSMS == null && smss.getSASUid()==SASUid) {
				titer2.remove();	
			}
		}
		
		dataManager.addData(31, tmp2);
		ArrayList tmpsms = new ArrayList(dataManager.getEIObjects(31));
		
		Tool.printDebugMsg("tmpsms " + tmpsms + ", count " + tmpsms.size() );
		
		
		//remove SMP objects, if src SMS no exists, SMP delete;
		boolean iftmpsmprefresh = false; // check if tmpsmp update or not.
		// SMPs whose source SMS is gone are pruned from a copy. The copy is stored back only if
		// something was removed.
		for( Iterator smpIter = tmpsmp.iterator(); smpIter.hasNext() ;)
		{
				SMP smp = (SMP)smpIter.next();
				if( getSMSObject(smp.getSrcSMSUid()) == null ) {
					smpIter.remove();
					iftmpsmprefresh=true;
				}
		}
		
		if( iftmpsmprefresh )
			dataManager.addData( 32, tmpsmp);
			
		iftmpsmprefresh = false;
		//remove SMP objects, if , dst SMS no exists, SMP delete;
		for( Iterator smpIter = tmpdstsmp.iterator(); smpIter.hasNext() ;)
		{
				SMP smp = (SMP)smpIter.next();
				if( getSMSObject(smp.getDstSMSUid()) == null ) {
					smpIter.remove();
					iftmpsmprefresh=true;
				}
		}
		
		if( iftmpsmprefresh )
			dataManager.addData( 44, tmpdstsmp);
		
		
	}
	
	/*
	 * Update all SMP object
	 */
	public synchronized void refreshSMPs(long srcSMSUid) throws AgentException, EIException {
		this.refreshSMPs(srcSMSUid, true);
	}
	
	/**
	 * With srcOrDst true, list 32 is rebuilt from SMPs fetched for srcSMSUid. With false, list 44
	 * is rebuilt. Both lists use the same paging as initAllSMS, keyed by SMPUid.
	 */
	public synchronized void refreshSMPs(long srcSMSUid, boolean srcOrDst) throws AgentException, EIException {
		byte[] output = new byte[96];
		byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
		
		// fetch all SMP rows
		int rowcount = 0;
		long SMPUid = 0;
		byte[] dataArray = null;
		
		SMP rawSMP = null;
		ArrayList smpList = null;
		HashMap hashSMPs = new HashMap();
		HashMap hashDstSMPs = new HashMap();

		// get all smp objects.
		while ( rowcount == 0 ) {
			getControllerConfiguration(1, 2,
					dcmd.get_or_delObj(head,
									1, 34, 
									0l, -1l, srcSMSUid, SMPUid), output);
			dataArray = Tool.shiftByte(output, 16);
			rowcount = Tool.getInt(dataArray, 6, 2);
			chkStatus(dataArray);
			
			if ( rowcount != 1 ) {
				
				// In source mode, an SMP whose destination is srcSMSUid is not kept. In
				// destination mode, one whose source is srcSMSUid is not kept.
				rawSMP = new SMP(Tool.shiftByte(dataArray, 8), this);
				SMPUid = rawSMP.getSMPUid();
				// add hash
				
				if( srcOrDst && rawSMP.getDstSMSUid() != srcSMSUid )
					hashSMPs.put(rawSMP.getSMPUid(), rawSMP);
				else if( !srcOrDst && rawSMP.getSrcSMSUid() != srcSMSUid )
					hashDstSMPs.put(rawSMP.getSMPUid(), rawSMP);
				
			}
		}
		if ( srcOrDst ) {
			smpList = new ArrayList(dataManager.getEIObjects(32));
			
			if( smpList != null) {
				for( Iterator niter = hashSMPs.values().iterator(); niter.hasNext(); ) {
					SMP newsmmp=(SMP)niter.next();
					if(!smpList.contains(newsmmp))
						smpList.add(newsmmp);
				}
				
				// Existing SMP objects are updated in place rather than replaced, so other holders
				// keep a valid reference.
				for( Iterator oiter = smpList.iterator(); oiter.hasNext();) {
					SMP oldsmp = (SMP)oiter.next();
					SMP newvalue = (SMP)hashSMPs.get(oldsmp.getSMPUid());
					if( newvalue != null ) {
						oldsmp.source = newvalue.source;
						oldsmp.mapping(true);
					}
					
				}
				
				/*
				 * Drop SMP objects the controller no longer reports.
				 */
				ArrayList tmp2 = (ArrayList)smpList.clone();
				// After this step the stored list holds only SMPs returned by this call.
				for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
					SMP smp = (SMP) titer2.next();
					SMP tmpSMP = (SMP) hashSMPs.get(smp.getSMPUid());
					if(tmpSMP == null ) {
						titer2.remove();
					}
				}
				dataManager.addData(32, tmp2);
				
				return;
			}
			smpList = new ArrayList();
			dataManager.addData(32, smpList);
		} else {
			smpList = new ArrayList(dataManager.getEIObjects(44));
			
			if( smpList != null) {
				for( Iterator niter = hashDstSMPs.values().iterator(); niter.hasNext(); ) {
					SMP newsmmp=(SMP)niter.next();
					if(!smpList.contains(newsmmp))
						smpList.add(newsmmp);
				}
				
				for( Iterator oiter = smpList.iterator(); oiter.hasNext();) {
					SMP oldsmp = (SMP)oiter.next();
					SMP newvalue = (SMP)hashDstSMPs.get(oldsmp.getSMPUid());
					if( newvalue != null ) {
						oldsmp.source = newvalue.source;
						oldsmp.mapping(true);
					}
					
				}
				
				/*
				 * Drop SMP objects the controller no longer reports.
				 */
				ArrayList tmp2 = (ArrayList)smpList.clone();
				for (Iterator titer2 = tmp2.iterator(); titer2.hasNext();) {
					SMP smp = (SMP) titer2.next();
					SMP tmpSMP = (SMP) hashDstSMPs.get(smp.getSMPUid());
					if(tmpSMP == null ) {
						titer2.remove();
					}
				}
				dataManager.addData(44, tmp2);
				
				return;
			}
			smpList = new ArrayList();
			dataManager.addData(44, smpList);
		}
	}

public int DSAttrGenNum = 0;

public synchronized void refreshAllSMPs()
		throws AgentException, EIException 
{
	
	// Cloned so that removing SMSs while walking them leaves the list under 31 untouched.
	ArrayList<Object> smss = (ArrayList<Object>) dataManager.getEIObjects(31).clone();
	ArrayList<SMS> dstsmss = new ArrayList<SMS>();
	HashMap<Long, SMP> hashSMPs = new HashMap<Long, SMP>();
	HashMap<Long, SMP> hashDstSMPs = new HashMap<Long, SMP>();
	// One 96-byte buffer is reused for every reply, and each call overwrites it.
	byte[] out = new byte[96];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	SMS sms = null;
	SMP smp = null;

	byte[] output = null;		   // 指令执行的输出结果
	while (smss.size() > 0)
	{
		int     addiStatus = 0;		   		       //返回结果中的Additional Status值
		long    SMPUid = 0;						   // 用于循环取下条数据
		sms = (SMS) smss.remove(0);
		// This pages through the SMPs of one SMS. SMPUid starts at 0, and each reply's uid is sent
		// back to get the next one. Additional status 1 means no more SMPs.
		while (addiStatus == 0)
		{
			getControllerConfiguration(0x01, 2, dcmd.get_or_delObj(head, 
					1, 34, 0, -1, sms.getSMSUid(), SMPUid), out);
			// The reply's status block starts at byte 16 of out. Its additional status is 2 bytes
			// at offset 6, and the SMP record follows at offset 8, which is byte 24 of out.
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) // 表示SMP不存在了，获取SMP结束
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this, false);
				hashSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
				
				// 目标SMS即当前SMS时,将其加入目标SMS链表并结束本SMS的查询
				if (smp.getDstSMSUid() == sms.getSMSUid()) {
					dstsmss.add(sms);
					break;
				}
				//对于外部SMP,则检测目标SMS是否在待查询的SMS中,是则移入目标SMS链表
				for (Iterator<Object> it = smss.iterator(); it.hasNext();){
					SMS tsms = (SMS) it.next();
					if (tsms.getSMSUid() == smp.getDstSMSUid()){
						dstsmss.add(tsms);
						it.remove();
						break;
					}
				}
			}
		}
	}

	// The second pass walks every SMP of each destination SMS and collects them in hashDstSMPs for
	// the list under 44.
	while (dstsmss.size() > 0){
		int     addiStatus = 0;		   		       //返回结果中的Additional Status值
		long    SMPUid = 0;						   // 用于循环取下条数据
		sms = dstsmss.remove(0);
		while (addiStatus == 0)
		{
			getControllerConfiguration(0x01, 2, dcmd.get_or_delObj(head, 
					1, 34, 0, -1, sms.getSMSUid(), SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1) // 表示SMP不存在了，获取SMP结束
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this, false);
				hashDstSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
			}
		}
	}
	
	// This merges the fetched SMPs into the list under 32. New SMPs are added. Existing entries
	// with a returned uid take the fresh bytes in place, so other holders of those objects see the
	// update. Entries whose uid was not returned are dropped from the stored copy.
	ArrayList<SMP> smpList = new ArrayList<SMP>(dataManager.getEIObjects(32));
	if (smpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashSMPs.values().iterator(); it.hasNext();){
			newsmp = it.next();
			if (!smpList.contains(newsmp)){
				smpList.add(newsmp);
				newsmp.mapping(true);
			}
		}
		
		for (Iterator<SMP> it = smpList.iterator(); it.hasNext();){
			SMP oldsmp = it.next();
			newsmp = hashSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null){
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}
		
		// The pruning runs on a clone, and the clone is what gets stored. Entries are removed
		// through the iterator so the loop is not broken.
		ArrayList<SMP> tmp2 = (ArrayList<SMP>) smpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();){
			SMP smp1 = it.next();
			newsmp = hashSMPs.get(smp1.getSMPUid());
			if (newsmp == null){
				it.remove();			
			}
		}
		
		dataManager.addData(32, tmp2);
		
	} else {
		smpList = new ArrayList<SMP>();
		dataManager.addData(32, smpList);
	}
	
	
	
	ArrayList<SMP> destsmpList = new ArrayList<SMP>(dataManager.getEIObjects(44));
	if (destsmpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashDstSMPs.values().iterator(); it.hasNext();){
			newsmp = it.next();
			if (!destsmpList.contains(newsmp)){
				destsmpList.add(newsmp);
				newsmp.mapping(true);
			}
		}
		
		for (Iterator<SMP> it = destsmpList.iterator(); it.hasNext();){
			SMP oldsmp = it.next();
			newsmp = hashDstSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null){
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}
		
		ArrayList<SMP> tmp2 = (ArrayList<SMP>) destsmpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();){
			SMP smp1 = it.next();
			newsmp = hashDstSMPs.get(smp1.getSMPUid());
			if (newsmp == null){
				it.remove();			
			}
		}
		
		dataManager.addData(44, tmp2);
		
	} else {
		destsmpList = new ArrayList<SMP>();
		dataManager.addData(44, destsmpList);
	}
	
}

// 获取所有SMP的属性
private synchronized void initAllSMP() throws AgentException, EIException {
	ArrayList<Object> smss = (ArrayList<Object>) dataManager.getEIObjects(31).clone();
	ArrayList<SMS> dstsmss = new ArrayList<SMS>();
	HashMap<Long, SMP> hashSMPs = new HashMap<Long, SMP>();
	HashMap<Long, SMP> hashDstSMPs = new HashMap<Long, SMP>();
	byte[] out = new byte[96];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	SMS sms = null;
	SMP smp = null;
	byte[] output = null; // 指令执行的输出结果
	while (smss.size() > 0) {
		int addiStatus = 0; // 返回结果中的Additional Status值
		long SMPUid = 0; // 用于循环取下条数据
		sms = (SMS) smss.remove(0);
		while (addiStatus == 0) {
			getControllerConfiguration(0x01, 2,
					dcmd.get_or_delObj(head, 1,
							34, 0, -1, sms.getSMSUid(),
							SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				// Unlike refreshAllSMPs, this uses the two-argument SMP constructor, and newly
				// added SMPs are not remapped in the merge below.
				smp = new SMP(rawData, this);
				hashSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
				// 目标SMS即当前SMS时,将其加入目标SMS链表并结束本SMS的查询
				if (smp.getDstSMSUid() == sms.getSMSUid()) {
					dstsmss.add(sms);
					break;
				}

				// 对于外部SMP,则检测目标SMS是否在待查询的SMS中,是则移入目标SMS链表
				for (Iterator<Object> it = smss.iterator(); it.hasNext();){
					SMS tsms = (SMS) it.next();
					if (tsms.getSMSUid() == smp.getDstSMSUid()){
						dstsmss.add(tsms);
						it.remove();
						break;
					}
				}
			}
		}
	}
		
	while (dstsmss.size() > 0) {
		int addiStatus = 0; // 返回结果中的Additional Status值
		long SMPUid = 0; // 用于循环取下条数据
		sms = dstsmss.remove(0);
		while (addiStatus == 0) {
			getControllerConfiguration(0x01, 2,
					dcmd.get_or_delObj(head, 1,
							34, 0, -1, sms.getSMSUid(),
							SMPUid), out);
			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
			chkStatus(output);
			if (addiStatus != 1) {
				byte[] rawData = Tool.shiftByte(output, 8);
				smp = new SMP(rawData, this);
				hashDstSMPs.put(smp.getSMPUid(), smp);
				SMPUid = smp.getSMPUid();
			}
		}
	}

	ArrayList<SMP> smpList = new ArrayList<SMP>(
			dataManager.getEIObjects(32));
	if (smpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashSMPs.values().iterator(); it.hasNext();) {
			newsmp = it.next();
			if (!smpList.contains(newsmp)) {
				smpList.add(newsmp);
			}
		}

		for (Iterator<SMP> it = smpList.iterator(); it.hasNext();) {
			SMP oldsmp = it.next();
			newsmp = hashSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null) {
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}

		ArrayList<SMP> tmp2 = (ArrayList<SMP>) smpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();) {
			SMP smp1 = it.next();
			newsmp = hashSMPs.get(smp1.getSMPUid());
			if (newsmp == null) {
				it.remove();
			}
		}

		dataManager.addData(32, tmp2);

	} else {
		smpList = new ArrayList<SMP>();
		dataManager.addData(32, smpList);
	}

	ArrayList<SMP> destsmpList = new ArrayList<SMP>(
			dataManager.getEIObjects(44));
	if (destsmpList != null) {
		SMP newsmp;
		for (Iterator<SMP> it = hashDstSMPs.values().iterator(); it.hasNext();) {
			newsmp = it.next();
			if (!destsmpList.contains(newsmp)) {
				destsmpList.add(newsmp);
			}
		}

		for (Iterator<SMP> it = destsmpList.iterator(); it.hasNext();) {
			SMP oldsmp = it.next();
			newsmp = hashDstSMPs.get(oldsmp.getSMPUid());
			if (newsmp != null) {
				oldsmp.source = newsmp.source;
				oldsmp.mapping(true);
			}
		}

		ArrayList<SMP> tmp2 = (ArrayList<SMP>) destsmpList.clone();
		for (Iterator<SMP> it = tmp2.iterator(); it.hasNext();) {
			SMP smp1 = it.next();
			newsmp = hashDstSMPs.get(smp1.getSMPUid());
			if (newsmp == null) {
				it.remove();
			}
		}

		dataManager.addData(44, tmp2);

	} else {
		destsmpList = new ArrayList<SMP>();
		dataManager.addData(44, destsmpList);
	}

}

public void refreshSMSAndSMP()
		throws AgentException, EIException {
		// SMSs are reloaded first because the SMP walk reads the SMS list under 31.
		initAllSMS();
		refreshAllSMPs();
}

public void initAllSMSAndSMP() throws AgentException, EIException {
	initAllSMS();
	initAllSMP();
}

public synchronized SMS updateSMS(SMS oldSMS) throws AgentException, EIException{
	byte[] data = new byte[144];
	getSMSData(oldSMS.getSASUid(), oldSMS.getSMSUid(), data);
	// The SMS record body starts at byte 24: 16 bytes before the status block and 8 inside it.
	oldSMS.source = Tool.shiftByte(data, 24);

	return oldSMS.mapping();
}

public synchronized SMP updateDstSMP(SMP oldSMP) throws AgentException, EIException{
	return updateDstSMP(oldSMP, true);
}
// 刷新目的SMP产生的内容;
public synchronized SMP updateDstSMP(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	getSMPData(oldSMP.getSASUid(), oldSMP.getDstSMSUid(), oldSMP.getSMPUid(),
			data);
	oldSMP.source = Tool.shiftByte(data, 24);
	oldSMP.mapping(initAttribute);
	
	// The list under 44 keeps this SMP only while isVirtualSMP() is true. Removing it first means
	// a re-added SMP goes to the end and is never listed twice.
	ArrayList vsmps = dataManager.getEIObjects(44);
	vsmps.remove(oldSMP);
	
	if (oldSMP.isVirtualSMP() && !vsmps.contains(oldSMP)){
		vsmps.add(oldSMP);
	}

	return oldSMP;
}

public synchronized SMP updateSMP(SMP oldSMP) throws AgentException, EIException{
	return updateSMP(oldSMP, true);
}

public synchronized SMP updateSMP(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	getSMPData(oldSMP.getSASUid(), oldSMP.getSrcSMSUid(), oldSMP.getSMPUid(),
			data);
	oldSMP.source = Tool.shiftByte(data, 24);
	oldSMP.mapping(initAttribute);
	
	// Same rule as updateDstSMP, but for the list under 38, with the SMP looked up through its
	// source SMS.
	ArrayList vsmps = dataManager.getEIObjects(38);
	vsmps.remove(oldSMP);
	
	if (oldSMP.isVirtualSMP() && !vsmps.contains(oldSMP)){
		vsmps.add(oldSMP);
	}

	return oldSMP;
}

public synchronized SMP updateSMPByTarget(SMP oldSMP) throws AgentException, EIException{
	return updateSMPByTarget(oldSMP, true);
}

/**
 * This builds and returns a new SMP instead of updating oldSMP. It returns null when oldSMP has no
 * destinationSMS.
 */
public synchronized SMP updateSMPByTarget(SMP oldSMP, boolean initAttribute)
		throws AgentException, EIException {
	byte[] data = new byte[124];
	SMS destSMS = oldSMP.destinationSMS;
	if (destSMS != null) {
		getSMPData(destSMS.getSASUid(), destSMS.getSMSUid(), oldSMP.getSMPUid(), data);
		return new SMP(Tool.shiftByte(data, 24), this, initAttribute);
	}
	return null;
}


// 获取指定SMS的属性
public synchronized void getSMSData(long SASUid, long SMSUid, byte[] outputData)
		throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

	byte[] output = null; // 指令执行的输出结果
	int addiStatus = 0; // 返回结果中的Additional Status值

	getControllerConfiguration(0x01, 2, dcmd
			.get_or_delObj(head, 17, 33,
					SASUid, -1, SMSUid, -1), outputData);
	output = Tool.shiftByte(outputData, 16);
	addiStatus = Tool.getInt(output, 6, 2);

	chkStatus(output);

}

// 获取指定SMP的属性
public synchronized void getSMPData(long SASUid, long srcSMSUid, long SMPUid,
		byte[] outputData) throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);

	byte[] output = null; // 指令执行的输出结果
	int addiStatus = 0; // 返回结果中的Additional Status值

	getControllerConfiguration(0x01, 2, dcmd
			.get_or_delObj(head, 17, 34,
					SASUid, -1, srcSMSUid, SMPUid), outputData);
	output = Tool.shiftByte(outputData, 16);
	addiStatus = Tool.getInt(output, 6, 2);

	chkStatus(output);

}

/*** 获取的具体某个SAS的属性* */
public synchronized byte[] getSASData_raw(long sasUid)throws AgentException, EIException {

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] output = null;
	byte[] data = new byte[108];

	getControllerConfiguration(1, 2, dcmd
			.get_or_delObj(head, 17, 1,
					sasUid, -1, -1, -1), data);

	output = Tool.shiftByte(data, 16);
	chkStatus(output);
	
	// Only the record body past the 24-byte header is returned.
	return Tool.shiftByte(data, 24);
}

/**
 * 检测当前SAS下是否有Metadata迁移事件正在进行中
 * @param SASUid
 * @return
 * @throws AgentException
 * @throws EIException
 */
public synchronized boolean isSASInMigrating_raw(long SASUid) throws AgentException, EIException  {
	byte[] out = new byte[144];

	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	int addiStatus = 0; // 返回结果中的Additional Status值
	long MEUid = 0; // 用于循环取下条数据
	while (addiStatus == 0) {
		getControllerConfiguration(0x01, 2, dcmd
				.get_or_delObj(head, 1,
						2, SASUid, MEUid, -1, -1), out);
		byte[] output = Tool.shiftByte(out, 16);
		addiStatus = Tool.getInt(output, 6, 2); // 判断返回的数据是否为空
		chkStatus(output);
		if (addiStatus != 1) // 表示MS_Event不存在了，获取MS_Event结束
		{
			int statusFlag = Tool.getInt(output, 28, 2);
			// Any status value below 16 has no bits above the low four, and counts as migrating.
			// For example 0x000F >> 4 = 0 gives true, and 0x0010 >> 4 = 1 goes on to the flag
			// check.
			if ((statusFlag >> 4) == 0)
				return true;
			
			int MSEIO = Tool.getInt(output, 30, 2);
			if (MSEIO  != 0){
				// MSEIO is an offset counted from the record body at output[8]. The flag byte sits
				// 4 past it, so MSEIO = 20 reads output[32]. Any of the low three bits set means
				// migrating.
				byte MSEFlag = output[8 + MSEIO + 4];
				if ((MSEFlag & (byte) 7 )  > 0 )
					return true;
			}
			
			// The uid of this event is sent back as MEUid to ask for the next one. Additional
			// status 1 ends the walk with false.
			MEUid = Tool.getLong(output, 16, 8);
		}
	}
	
	return false;
}

/**
 * 获取指定BAS的属性
 * @param SASUid
 * @param BASUid
 * @return
 * @throws AgentException
 * @throws EIException 
 */
public synchronized byte[] getBASData_raw(long SASUid, long BASUid) throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] output = null;
	byte[] data = new byte[108];

		getControllerConfiguration(1, 2, dcmd
				.get_or_delObj(head, 17,
						17, SASUid, -1, BASUid, -1), data);

		output = Tool.shiftByte(data, 16);
		chkStatus(output);

		return Tool.shiftByte(data, 24);
}

/**
 * 获取指定BAT的属性
 * @param SASUid
 * @param BASUid
 * @param BATUid
 * @return
 * @throws AgentException
 * @throws EIException 
 */
public synchronized byte[] getBATData_raw(long SASUid, long BASUid, long BATUid)
		throws AgentException, EIException {
	byte[] head = dcmd.getObjIdentifierKnow(this.objInterfaceIdCode);
	byte[] data = new byte[120];

		getControllerConfiguration(1, 2, dcmd
				.get_or_delObj(head, 17,
						18, SASUid, -1, BASUid, BATUid),
				data);
		chkStatus(Tool.shiftByte(data, 16));

		return Tool.shiftByte(data, 24);
}


/*** 获取SAS、BAS或BAT上的分层属性值
 * 返回值依次为:属性值列表、生成号、ID
 * */
public synchronized Vector getTierValues_raw(int type, long SASUid, long BASUid, long BATUid, String key) throws AgentException,EIException{
	

	Vector ret = new Vector();
	ArrayList<dataServiceCode.TierValueEntry> tierOptimalDistributionLists = new ArrayList<dataServiceCode.TierValueEntry>();
	
	String[] keys = new String[1];
	keys[0] = key;
	byte[] data = null;
	// The key struct is 8, 16 or 24 bytes: SAS uid, then BAS uid, then BAT uid, 8 bytes each. Any
	// other type leaves data null.
	switch (type) {
	case 1:
		data = new byte[8];
		Tool.setValue(data, SASUid, 0, 8);
		break;
	case 17:
		data = new byte[16];
		Tool.setValue(data, SASUid, 0, 8);
		Tool.setValue(data, BASUid, 8, 8);
		break;
	case 18:
		data = new byte[24];
		Tool.setValue(data, SASUid, 0, 8);
		Tool.setValue(data, BASUid, 8, 8);
		Tool.setValue(data, BATUid, 16, 8);
	default:
		break;
	}


	HashMap<String, String> key2value = getDataServiceAttrNew(data, keys);
	String tmp = key2value.get(key);
	// gen is whatever DSAttrGenNum holds once getDataServiceAttrNew has returned, so this read
	// must stay after that call.
	int gen = DSAttrGenNum;
	
	int tierDistroID = 0;
	
	// A missing or non-numeric ".idList" value gives id 0. Integer.valueOf(null) throws
	// NumberFormatException, which is caught here.
	try{
		tierDistroID = Integer.valueOf(key2value.get(key+".idList"));
	}catch(Exception e){
		tierDistroID = 0;
	}
	
	// A missing or empty value gives an empty list, and element 0 of the result is always a list.
	// split drops trailing empty pieces, so "a,b," yields two entries.
	if (tmp == null || tmp.equals("")){
		ret.add(tierOptimalDistributionLists);
	}else{
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierOptimalDistributionLists.add(new dataServiceCode.TierValueEntry(lists[i]));
		}
		ret.add(tierOptimalDistributionLists);
	}

	ret.add(gen);
	ret.add(tierDistroID);
	return ret;
	
}

/*** 设置BAS上的分层优化分布值
 * */
public synchronized boolean setTierOptimalDistributionForMigrate_raw(long SASUid, long BASUid, ArrayList<dataServiceCode.TierValueEntry> ratio) throws EIException, AgentException  {

	// An empty ratio list returns false without querying the controller.
	if (ratio.size() <= 0)
		return false;
	
	String key = dataServiceCode.TieringAttribute.VV_OPTIMAL_DISTRIBUTION.TieringAttribute();
	String value = ratio.get(0).toTierRatioString();
	// Entries are joined with commas, so three entries give "r0,r1,r2".
	for (int i = 1; i < ratio.size(); i++){
		value += "," + ratio.get(i).toTierRatioString();
	}
	String[] values = new String[1];
	values[0] = value;
	try {
		// BATUid 0 is ignored, because type 17 builds its struct from the SAS and BAS uids only.
		Vector v = this.getTierValues_raw(17, SASUid, BASUid, 0, key);
		// The current generation number and id are read first and passed to the write, so the
		// write goes with the values just read.
		int tierAttrGenNum = Integer.parseInt(v.get(1).toString());
		int tierDistroForMigID = Integer.parseInt(v.get(2).toString());
		byte[] basStruct = new byte[16];
		Tool.setValue(basStruct, SASUid, 0, 8);
		Tool.setValue(basStruct, BASUid, 8, 8);
		setDataServiceAttrOneKeyMultiValue(basStruct, key, values, tierAttrGenNum, new Integer[]{tierDistroForMigID});
		return true;
	} catch (AgentException e) {
		e.printStackTrace();
		return false;
	} catch (EIException e) {
		e.printStackTrace();
		return false;
	}
	
}

/**
 * Same steps as the optimal-distribution setter, but for the max-tier-space key.
 */
public boolean setTierMaximumOccupiedSpace_raw(long SASUid, long BASUid, ArrayList<dataServiceCode.TierValueEntry> ratio) {

	if (ratio.size() <= 0)
		return false;
	
	String key = dataServiceCode.TieringAttribute.VV_MAX_TIER_SPACE.TieringAttribute();
	String value = ratio.get(0).toTierRatioString();
	for (int i = 1; i < ratio.size(); i++){
		value += "," + ratio.get(i).toTierRatioString();
	}
	String[] values = new String[1];
	values[0] = value;
	try {
		Vector v = this.getTierValues_raw(17, SASUid, BASUid, 0, key);
		int tierAttrGenNum = Integer.parseInt(v.get(1).toString());
		int tierMaxSpaceID = Integer.parseInt(v.get(2).toString());
		byte[] basStruct = new byte[16];
		Tool.setValue(basStruct, SASUid, 0, 8);
		Tool.setValue(basStruct, BASUid, 8, 8);
		setDataServiceAttrOneKeyMultiValue(basStruct, key, values, tierAttrGenNum, new Integer[]{tierMaxSpaceID});
		return true;
	} catch (AgentException e) {
		e.printStackTrace();
		return false;
	} catch (EIException e) {
		e.printStackTrace();
		return false;
	}
}



/**
 * 获取分层优先级
 * @param SASUid
 * @param BASUid
 * 
 * @return Vector0:优先级列表;Vector1:生成号;Vector2:ID
 * @throws AgentException 
 * @throws EIException 
 */
public synchronized Vector getTireLocalPriority_raw( long SASUid, long BASUid) throws AgentException, EIException{
	// Element 0 is the priority list, element 1 the generation number and element 2 the id,
	// matching getTierValues_raw.
	Vector ret = new Vector();
	
	String key = dataServiceCode.TieringAttribute.VV_PRIORITY.TieringAttribute();
	String[] keys = new String[1];
	keys[0] = key;
	byte[] basStruct = new byte[16];
	Tool.setValue(basStruct, SASUid, 0, 8);
	Tool.setValue(basStruct, BASUid, 8, 8);
	
	HashMap<String, String> key2value = getDataServiceAttrNew(basStruct, keys);
	int gen = DSAttrGenNum;
	
	int tierPriortyID = 0;
	try{
		tierPriortyID = Integer.valueOf(key2value.get(key+".idList"));
	}catch(Exception e){
		tierPriortyID = 0;
	}
	String tmp = key2value.get(key);
	ArrayList<dataServiceCode.TierValueEntry> tierPriorityLists = new ArrayList<dataServiceCode.TierValueEntry>();
	
	if (tmp == null || tmp.equals("")){
		ret.add(tierPriorityLists);
	}else{
		String[] lists = tmp.split("[,]");
		for (int i = 0; i < lists.length; i++) {
			tierPriorityLists.add(new dataServiceCode.TierValueEntry(lists[i]));
		}
		ret.add(tierPriorityLists);
	}
	ret.add(gen);
	ret.add(tierPriortyID);

	return ret;
}
    
    
    /**
     * Returns false for an empty list or when any controller call fails; true only once the write
     * was sent.
     */
    public synchronized boolean setTierLocalPriority_raw(long SASUid, long BASUid,
            ArrayList<dataServiceCode.TierValueEntry> priority) {
        if (priority.size() <= 0) {
            return false;
        }
        String key = dataServiceCode.TieringAttribute.VV_PRIORITY
                .TieringAttribute();
        String value = priority.get(0).toTierPriorityString();
        // Entries are joined with commas. For example, entries rendering as "a" and "b" give
        // "a,b".
        for (int i = 1; i < priority.size(); i++){
            value = value + ","
                    + priority.get(i).toTierPriorityString();
        }
        String[] values = new String[1];
        values[0] = value;
        
        try {
            // The current priority record supplies the generation number (element 1) and priority
            // id (element 2) passed with the new value. Reading and writing both run under this
            // object's monitor, so two synchronized callers on one Device cannot interleave here.
            Vector localPriority = getTireLocalPriority_raw(SASUid,
                    BASUid);
            int tierAttrGenNum = Integer
                    .parseInt(localPriority.elementAt(1).toString());
            int tierPriortyID = Integer.parseInt(localPriority.elementAt(2)
                    .toString());
            // 16-byte key: SAS id in bytes 0 to 7, BAS id in bytes 8 to 15.
            byte[] basStruct = new byte[16];
            Tool.setValue(basStruct, SASUid, 0, 8);
            Tool.setValue(basStruct, BASUid, 8, 8);

            setDataServiceAttrOneKeyMultiValue(
                    basStruct,
                    key,
                    values,
                    tierAttrGenNum,
                    new Integer[] { tierPriortyID });
            return true;
        } catch (AgentException e) {
            e.printStackTrace();
        } catch (EIException e) {
            e.printStackTrace();
        }

        return false;
    }

    public synchronized byte[] createAndGetBAT_raw(long BASUid, long BATUid)
            throws AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode), out, output;
        // Status 1 is retried every 200 ms with no limit; any other failed status is thrown to the
        // caller.
        while ( true) {
            out = new byte[16 + 8 + 32];
            getControllerConfiguration(1, 2, dcmd.createBAT(head, BASUid, BATUid, 0L,
                    ""), out);
            output = Tool.shiftByte(out, 16);
            try {
                chkStatus(output);
                break;
            }
            catch (EIException ex) {
                // status 1: controller busy, retry
                if (ex.status == 1) {
                    try {
                        Thread.currentThread().sleep(200L);
                    }
                    catch (Exception ex1) {}
                    continue;
                }
                else {
                    throw ex;
                }
            }
        }

        // The new BAT id is 8 bytes at offset 24 of the reply, and bytes 8 to 31 are then sent
        // back as the lookup key. Zero means nothing was created, so this throws with the status
        // from reply bytes 2 and 3.
        long ret_id = Tool.getLong(output, 24, 8);
        if (ret_id == 0L) {
            throw new EIException(Tool.getInt(output, 2, 2), "Create BAT return id is zero");
        }

        byte[] data = new byte[16 + 8 + 8 + 8 + 8 + 40 + 32];
        while (true) {
            getControllerConfiguration(1, 2, dcmd.get_or_deleteObjById(head,
                    17,
                    18,
                    Tool.getByte(output, 8, 24)),
                                       data);
            chkStatus(Tool.shiftByte(data, 16));
            // 检查BAT状态
            int opCompletePercent = Tool.getInt(data, 56,
                                       4);
            // Offset 56 of the 120-byte buffer (16+8+8+8+8+40+32) holds the completion percent.
            // The loop polls every 3.5 s while it reads 0 or -1, and there is no retry limit, so a
            // BAT that never moves keeps the caller waiting.
            if (opCompletePercent == 0 || opCompletePercent == -1) {
                try {
                    Thread.currentThread().sleep(3500L);
                }
                catch (Exception ex1) {}
            }
            else {
                return Tool.shiftByte(data, 24);
            }
        }
    }

    public byte[] GatherBAS_raw(long SASUid, long BASUid) throws AgentException,
            EIException {
        byte[] out = new byte[8 + 16 + 84 + 16];
        byte[] head = dcmd
                .getObjIdentifierKnow(objInterfaceIdCode), output = (byte[]) null;
        int addiStatus = 0;

        getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                17,
                17,
                SASUid,
                -1L,
                BASUid,
                -1L),
                                   out);
        output = Tool.shiftByte(out, 16);
        addiStatus = Tool.getInt(output, 6, 2);
        chkStatus(output);
        // addiStatus 1 means no BAS record came back, so null is returned instead of a record.
        if (addiStatus != 1) {
            return Tool.shiftByte(output, 8);
        }
        else {
            return null;
        }
    }

    public ArrayList GatherBASs_raw(long SASUid) throws AgentException, EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 96 + 24];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        EIObject sas = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BASUid = (long) 0;

        // Same walk as GatherBATs_raw(long): the list holds the raw BAT records of every BAS under
        // the SAS.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    17,
                    SASUid,
                    -1L,
                    BASUid,
                    -1L), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BASUid = Tool.getLong(rawData, 12 + 8,
                                      8);
                if (BASUid != 0L) {

                    Iterator i;
                    byte[] rawbat;
                    for (i = GatherBATs_raw(SASUid, BASUid).iterator();
                               i.hasNext(); rc.add(rawbat)) {
                        rawbat = (byte[]) i.next();
                    }

                }
            }
        }

        return rc;
    }

    public ArrayList GatherBATs_raw(long SASUid) throws AgentException, EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 96 + 24];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

        EIObject bas = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BASUid = (long) 0;

        // Walks every BAS of the SAS, using each BAS id (offset 20 of the record) as the cursor.
        // It returns the BAT records of all of them as one flat list, not the BAS records.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    17,
                    SASUid,
                    -1L,
                    BASUid,
                    -1L), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BASUid = Tool.getLong(rawData, 12 + 8,
                                      8);
                if (BASUid != 0L) {

                    Iterator i;
                    byte[] rawbat;
                    for (i = GatherBATs_raw(SASUid, BASUid).iterator();
                               i.hasNext(); rc.add(rawbat)) {
                        rawbat = (byte[]) i.next();
                    }

                }
            }
        }

        return rc;
    }

    public ArrayList GatherBATs_raw(long SASid, long BASid) throws AgentException,
            EIException {

        ArrayList rc = new ArrayList();
        byte[] out = new byte[8 + 16 + 48 + 48];
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

        EIObject bat = null;
        byte[] output = (byte[]) null;
        int addiStatus = 0;
        long BATUid = (long) 0;

        // Paging: each reply's BAT id, at offset 16 of the record, becomes the cursor for the next
        // request. addiStatus 0 means keep going; 1 means this reply carries no record and ends
        // the loop.
        while (addiStatus == 0) {

            getControllerConfiguration(1, 2, dcmd.get_or_delObj(head,
                    1,
                    18,
                    SASid,
                    -1L,
                    BASid,
                    BATUid), out);
            output = Tool.shiftByte(out, 16);
            addiStatus = Tool.getInt(output, 6, 2);
            chkStatus(output);
            if (addiStatus != 1) {
                byte[] rawData = Tool.shiftByte(output, 8);
                BATUid = Tool.getLong(rawData, 4 + 12, 8);
                if (BATUid != 0L) {
                    rc.add(rawData);
                }
            }
        }
        return rc;
    }

    public void setSASMigratePriority_raw(long SASUid, int priority
                                      	) throws AgentException, EIException {

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int type = 1;
        byte[] out = new byte[8 + 16];
        String key = dataServiceCode.EonstorDSAttribute.SectionAllocationSystemMediaExtentMigrationPriority
                .getAttributeKey();
        // priority indexes dataServiceCode.priority directly; a value outside the array throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        String value = dataServiceCode.priority[priority];

        getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1L,
                -1L, -1L, key, value.getBytes()), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
    }

    public void setBATLabel_raw(long SASUid, long BASUid, long BATUid,
                            	boolean name, String value) throws AgentException, EIException {
        BAT bat = null;
        // A known BAT whose operation has not completed is left untouched without any error. An id
        // with no BAT object still gets the write.
        if ( (bat = getBATObject(BATUid)) != null) {
            if (!bat.isOpCompleted()) {
                return;
            }
        }

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 12 + 8 + 4;
        int type = 18;
        String key = dataServiceCode.preDefinedObjAttribute[ (name) ? 3 : 4];

        // A null value throws NullPointerException. Surrounding blanks are dropped before the
        // bytes are sent.
        byte[] attri = value.trim().getBytes();

        byte[] out = new byte[8 + 12 + 4];
        getControllerConfiguration(1, 2, dcmd.setObjAttribute(head, type, SASUid, -1L, BASUid,
                BATUid, key, attri), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);

    }

    public String getObjectAttri_raw(int type, long SASUid, long BASUid, long BATUid,
                                 String key) throws AgentException, EIException {
        String ret = "";
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 0;
        // Each id level adds 8 bytes: type 1 → 8, 17 → 16, 18 → 24, any other → 0. For type 18
        // with a 10-character key, the buffer is 8+24+32+10+1024 = 1098 bytes.
        switch (type) {
        case 1:
            idlen = 8;
            break;
        case 17:
            idlen = 8 * 2;
            break;
        case 18:
            idlen = 8 * 3;
            break;
        default:
        }

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, BASUid, BATUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        try {
            chkStatus(output);
        }
        catch (Exception ex) {}

        Tool.getInt(
                output, 20, 2);
        // Reply bytes 16 and 17 give the attribute length and bytes 18 and 19 its offset; the text
        // is that many bytes from that offset.
        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        ret = new String(Tool.getByte(output,
                                           firstAttOffset, totalAttLen));

        return ret;
    }

    public String getBATLabel_raw(long SASUid, long BASUid, long BATUid, boolean name) throws
            AgentException, EIException {

        BAT bat = null;
        // While the BAT's operation is in progress, the label is reported as "" without querying
        // the controller.
        if ( (bat = getBATObject(BATUid)) != null) {
            if (bat.isOpInProgress()) {
                return "";
            }
        }
        String ret = "";
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 12 + 8 + 4;
        int type = 18;
        String key = dataServiceCode.preDefinedObjAttribute[ (name) ? 3 : 4];

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, BASUid, BATUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        chkStatus(output);

        Tool.getInt(
                output, 20, 2);
        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        ret = new String(Tool.getByte(output,
                                           firstAttOffset, totalAttLen));
        return ret;
    }

    public long setBASActive_raw(long basID, long batID, int purge_prune_Id) throws
            AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        byte[] out = new byte[16 + 8 + 32];
        getControllerConfiguration(1,2,dcmd.setBATActive(head, basID, batID, purge_prune_Id), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        // Reads offset 40 of the unshifted buffer. A zero id is treated as failure.
        long id = Tool.getLong(out, 40, 8);
        if ( id == 0L) {
            throw new EIException(1, "Active BAS failed, return 0 BAT ID");
        }
        return id;
    }

    /**
     * bat_data must hold at least 24 bytes laid out as SAS id, BAS id and BAT id. The same 24
     * bytes are reused as the key for the follow-up lookup.
     */
    public synchronized void deleteBAT_raw(byte[] bat_data) throws AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode), out, output;

        while (true) {
            out = new byte[16 + 8 + 16];
            getControllerConfiguration(1,2,dcmd.get_or_delObj(head, deleteCode, 18,
                               Tool.getLong(bat_data, 0, 8), -1L,
                               Tool.getLong(bat_data, 8, 8),
                               Tool.getLong(bat_data, 16, 8)), out);
            output = Tool.shiftByte(out, 16);

            try {
                chkStatus(output);
                break;
            }
            catch (EIException ex) {
                // status 1: controller busy, retry
                if (ex.status == 1) {
                    try {
                        Thread.currentThread().sleep(200L);
                    }
                    catch (Exception ex1) {}
                    continue;
                }
                else {
                    throw ex;
                }
            }
        }

        byte[] data = new byte[16 + 8 + 8 + 8 + 8 + 40 + 32];
        while (true) {
            getControllerConfiguration(1,2,dcmd.get_or_deleteObjById(head,
                    17,
                    18,
                    Tool.getByte(bat_data, 0, 24)),
                                       data);
            // Any failed status on the lookup ends the wait, so a BAT that can no longer be read
            // counts as deleted.
            try {
                chkStatus(Tool.shiftByte(data, 16));
            }
            catch (Exception ex1) {
                return;
            }

            // 检查BAT状态
            int opCompletePercent = Tool.getInt(data,
                                       56, 4);
            if (opCompletePercent == 0 || opCompletePercent == -1) {
                try {
                    Thread.currentThread().sleep(3500L);
                }
                catch (Exception ex1) {}
            }
            else {
                return;
            }
        }

    }

    public void setBackupSchedule_raw(long SASUid, long BASUid,
                                  	BackupSchedule schedule) throws
            AgentException, EIException {
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 2;
        int type = 17;
        String key = "BASBackupSchedule";

        byte[] attri;
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bs.write(schedule.toListData());
            attri = bs.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            attri = new byte[0];
        }

        byte[] out = new byte[8 + 16];
        getControllerConfiguration(1,2,dcmd.setObjAttribute(head, type, SASUid, -1L,
                BASUid, -1L, key, attri), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
    }

    public synchronized int getBASPurgeID_raw(long sasID, long basID) throws AgentException,
            EIException {

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 2;
        int type = 17;
        String key = "BASBackupSchedule";

        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1,2,dcmd.getObjAttribute(head, type, sasID, -1L,
                basID, -1L, key), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        int totalLen = Tool.getInt(output, 16, 2);
        int varListOffset = Tool.getInt(output, 18,
                                                2);
        // Reads back the attribute written by setBackupSchedule_raw. The purge id is the 4 bytes
        // at offset 4 of the first list entry, whose length sits at entry offset 2. An empty
        // attribute gives -1.
        if (totalLen > 0) {
            int desLen = Tool.getInt(output, varListOffset + 2,
                                      	 2);

            int purgeID = Tool.getInt(Tool.getByte(output,
                varListOffset, desLen), 4, 4);

            return purgeID;

        }
        return -1;
    }

    public String getSMPLabel_raw(long SASUid, long SMPUid, long SMSUid, String key) throws
            AgentException, EIException {


        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        int idlen = 8 * 3;
        int type = 34;

        // SMSUid goes in the BAS slot and SMPUid in the BAT slot of the request.
        byte[] out = new byte[8 + idlen + 32 + key.length() + 1024];

        getControllerConfiguration(1, 2, dcmd.getObjAttribute(head,
                type, SASUid, -1L, SMSUid, SMPUid, key), out);

        byte[] output = Tool.shiftByte(out, 16);

        chkStatus(output);

        int totalAttLen = Tool.getInt(output,
                              16, 2);
        int firstAttOffset = Tool.getInt(output,
                18, 2);
        return new String(Tool.getByte(output,
                                            firstAttOffset, totalAttLen));

    }
	
	public void initAllMediaExtentId() throws AgentException, EIException {
		// Does nothing unless both support flags are set; in that case the data stored under 42
		// and 43 keeps its earlier contents.
		if (!support371DataService() || !supportMediaExtentAccess) {
			return;
		}
		ArrayList meIds = new ArrayList();
		meIds.addAll(getMediaExtentIds((byte) 0));
		dataManager.addData(42, meIds);
		// Host info is read from the ids just stored under 42, so this call must follow
		// addData(42).
		initAllExtendedHostInfo();
	}
	
	public void initAllExtendedHostInfo() throws AgentException, EIException {
		ArrayList meIds = dataManager.getEIObjects(42);
		ArrayList meHostInfos = new ArrayList();
		Iterator i = meIds.iterator();
		while (i.hasNext()) {
			MediaExtentId mediaExtentId = (MediaExtentId) i.next();
			ArrayList meHostInfo = null;
			try {
				meHostInfo = getMediaExtendedHostInfo(mediaExtentId);
			} catch (Exception e) {
				e.printStackTrace();
				Tool.printDebugMsg("initAllExtendedHostInfo fail !");
				// Any failure leaves that extent's host info null; the remaining extents are still
				// processed.
				if (e instanceof EIException
						&& ((EIException) e).status == 65535
						&& ((EIException) e).addStatus == 24) {
					mediaExtentId.setMeHostInfo(null);
					continue;
				}
			}
			if (meHostInfo != null && meHostInfo.size() > 0) {
				meHostInfos.addAll(meHostInfo);
				mediaExtentId.setMeHostInfo(meHostInfo);
			} else {
				mediaExtentId.setMeHostInfo(null);
			}
		}
		// Key 43 holds every extent's host-info entries in one flat list.
		dataManager.addData(43, meHostInfos);
	}
	
	public ArrayList getMediaExtentIds(byte priOrSec) throws AgentException, EIException {
		ArrayList rc = new ArrayList();
		int MAX_ENTRY_COUNT = 120;
		// The buffer has room for one full page: 16 + 28 + 120 × 16 = 1964 bytes. Each entry is 16
		// bytes, starting at the offset given in reply bytes 22 and 23.
		byte[] out = new byte[16 + 28 + MAX_ENTRY_COUNT * 16];
		// Media-extent requests use their own interface id, not objInterfaceIdCode.
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
		byte[] output = (byte[]) null;
		int addiStatus = 0;
		int sqN = 0;
		int index = 0;
		int totalCount = -1;
		index = 3;
		while (totalCount == -1 || rc.size() < totalCount) {
			getControllerConfiguration(1, 2, dcmd.getMediaExtentIdList(head, sqN,
					index, MAX_ENTRY_COUNT), out, priOrSec);
			output = Tool.shiftByte(out, 16);
			int status = Tool.getInt(output, 4, 2);
			addiStatus = Tool.getInt(output, 6, 2);
			// list changed while reading: restart from the beginning
			if (status == 65535 && addiStatus == 17) {
				sqN = 0;
				index = 3;
				totalCount = -1;
				rc.clear();
				continue;
			}
			chkStatus(output);

			// The total count is taken from the first reply only; a restart resets it to -1 so it
			// is read again.
			if (totalCount == -1) {
				totalCount = Tool.getInt(output, 16, 4);
			}
			int getCount = Tool.getInt(output, 20, 2);
			sqN = Tool.getInt(output, 8, 4);
			int MEILO = Tool.getInt(output, 22, 2);

			index = Tool.getInt(output, 12, 4);

			for (int i = 0; i < getCount; i++) {
				MediaExtentId mediaExtentId = new MediaExtentId(Tool.getByte(
						output, MEILO + i * 16, 16), this);
				rc.add(mediaExtentId);
				// The next request starts past what was just read. For example, if the reply gives
				// index 3 and returns 120 entries, the next request asks from index 123.
				index++;
			}
		}
		return rc;
	}
	
	public void setAssignLDToController(long ldid, String ip, int remoteid)
			throws Exception, EIException {
		// A null ip is sent as an empty string in a one-element list.
		if (ip == null) {
			ip = new String("");
		}
		ArrayList ips = new ArrayList();
		ips.add(ip);
		setAssignLDToController(ldid, ips, remoteid);
	}
	
	public void setAssignVVToController(ArrayList ldids, String ip, int remoteid)
			throws Exception, EIException {
		if (ip == null) {
			ip = new String("");
		}

		// Each id triggers its own full reload of the media-extent list.
		for (int i = 0; i < ldids.size(); i++) {
			setAssignVVToController(((Long) ldids.get(i)).longValue(), ip,
					remoteid);
		}
	}
	
	public void setAssignVVToController(ArrayList ldids, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		for (int i = 0; i < ldids.size(); i++) {
			setAssignVVToController(((Long) ldids.get(i)).longValue(),
					ipsarray, remoteid);
		}
	}
	
	public void setAssignVVToController(long ldid, String ip, int remoteid)
			throws Exception, EIException {
		if (ip == null) {
			ip = new String("");
		}
		ArrayList ips = new ArrayList();
		ips.add(ip);
		setAssignVVToController(ldid, ips, remoteid);
	}
	
	public void setAssignLDToController(long ldid, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		setAssignLDToController(ldid, ipsarray, remoteid);
	}
	
	public void setAssignLDToController(long ldid, ArrayList ips, int remoteid)
			throws Exception, EIException {
		// The media-extent list is reloaded on every call. Every extent whose LD id matches is
		// updated, not just the first.
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			if (ldid == meId.getLdLvId()) {
				// Only iSCSI devices send the IP addresses; other devices pass null for them.
				if (isISCSI()) {
					int cnt = ips.size();
					byte[][] tmp = new byte[cnt][];
					for (int i = 0; i < cnt; i++) {
						tmp[i] = Tool.getIpByte((String) ips.get(i));
					}
					setMediaExtendedHostInfo(meId.source, remoteid, tmp, null);
				} else {
					setMediaExtendedHostInfo(meId.source, remoteid, null, null);
				}
			}
		}
	}
	
	public void setAssignVVToController(long ldid, String[] ips, int remoteid)
			throws Exception, EIException {
		ArrayList ipsarray = new ArrayList();
		for (int i = 0; i < ips.length; i++) {
			ipsarray.add(ips[i]);
		}
		setAssignVVToController(ldid, ipsarray, remoteid);
	}
	
	public void setAssignVVToController(long vvid, ArrayList ips, int remoteid)
			throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			// Matches on the media extent volume id, whereas the LD variants match on the LD id.
			if (vvid == meId.getMediaExtentVolumeId()) {
				if (isISCSI()) {
					int cnt = ips.size();
					byte[][] tmp = new byte[cnt][];
					for (int i = 0; i < cnt; i++) {
						tmp[i] = Tool.getIpByte((String) ips.get(i));
					}
					setMediaExtendedHostInfo(meId.source, remoteid, tmp, null);
				} else {
					setMediaExtendedHostInfo(meId.source, remoteid, null, null);
				}

			}
		}
	}
	
	public void setUnassignLDFromController(long ldid) throws Exception {
		initAllMediaExtentId();
		ArrayList meIds = dataManager.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			// Clears host info on every extent of this LD.
			if (ldid == meId.getLdLvId()) {
				unSetMediaExtendedHostInfo(meId.source);						
			}
		}
	}
	
	public void setAssignLDToISCSIController(long ldid, byte[][] ips, int remoteid)
			throws Exception, EIException {
		initAllMediaExtentId();
		ArrayList meIds = dataManager
				.getEIObjects(42);
		Iterator list = meIds.iterator();
		while (list.hasNext()) {
			MediaExtentId meId = (MediaExtentId) list.next();
			if (ldid == meId.getLdLvId()) {
				// No isISCSI check here; the given addresses are always sent.
				setMediaExtendedHostInfo(meId.source, remoteid, ips, null);
			}
		}
	}

    public void setMediaExtendedHostInfo(byte[] MeId, int masterDeviceUid, byte[][] masterIpAddress, String[] masterHostIQN) throws AgentException, EIException {
        final int MAX_ENTRY_COUNT = 1;
        byte[] out = null, head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, totalCount = -1, status;
        byte[] extendedHostInfo = dcmd.setExtendedHostInfo(0, 0, false, masterDeviceUid, masterIpAddress,
                masterHostIQN);
        // The query and the set are repeated from sequence 0 for as long as the controller answers
        // the set with status 65535 and additional status 17.
        while (true) {
            out = new byte[44 + MAX_ENTRY_COUNT * 68];
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0, MeId, MAX_ENTRY_COUNT, null),
                    out);
            // Status fields and counts below are read at offsets in the shifted reply, not in out.
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            if (status == 65535 && addiStatus == 17) {
                // restart the query from the beginning
                sqN = 0;
                continue;
            }
            chkStatus(output);
            // A non-zero count at offset 20 means host info already exists for this extent. The
            // method refuses rather than adding a second entry.
            if (Tool.getInt(output, 20, 4) > 0) {
                throw new EIException(-1, "Media has been assigned");
            }
            sqN = Tool.getInt(output, 12, 4);
            out = new byte[44];
            // The set uses the sequence number from the query just made, so a restart between the
            // two forces both steps to be repeated.
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 2, 0, 0, sqN, 0, MeId, -1, extendedHostInfo),
                    out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            if (status != 65535 || addiStatus != 17) {
                chkStatus(output);
                initAllMediaExtentId();
                return;
            }
            sqN = 0;
        }
    }

    public void unSetMediaExtendedHostInfo(byte[] MeId) throws AgentException, EIException {
        final int MAX_ENTRY_COUNT = 1;
        byte[] out = null, head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, index = 0, totalCount = -1, status;
        while (true) {
            if (totalCount == 0) {
                break;
            }
            out = new byte[44 + MAX_ENTRY_COUNT * 68];
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0, MeId, MAX_ENTRY_COUNT, null),
                    out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            // Each pass asks for one entry only and removes it by the sequence number and index
            // the controller just returned.
            if (status != 65535 || addiStatus != 17) {
                chkStatus(output);
                totalCount = Tool.getInt(output, 20, 4);
                if (totalCount == 0) {
                    break;
                }
                sqN = Tool.getInt(output, 12, 4);
                index = Tool.getInt(output, 16, 4);
                out = new byte[44];
                byte[] extendedHostInfo = dcmd.unSetExtendedHostInfo(0, 0);
                getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 2, 0, 0, sqN, index, MeId, -1, extendedHostInfo),
                        out);
                output = Tool.shiftByte(out, 16);
                status = Tool.getInt(output, 4, 2);
                addiStatus = Tool.getInt(output, 6, 2);
                if (status != 65535 || addiStatus != 17) {
                    chkStatus(output);
                    // The count from the last query already includes this entry. Decrementing it
                    // lets the final removal end the loop at the top check without another query:
                    // with 3 entries the loop removes three times and stops when the count reaches
                    // 0.
                    totalCount--;
                } else {
                    // restart the query from the beginning
                    sqN = 0;
                    index = 0;
                    totalCount = -1;
                }
            } else {
                // On the restart status the count is left as it is, and the loop queries again
                // from sequence 0.
                sqN = 0;
                index = 0;
            }
        }
        // Every entry is already removed at this point, so a failure to refresh the extent list is
        // only logged and never thrown.
        try {
            initAllMediaExtentId();
        } catch (Exception ex) {
            Tool.printDebugMsg("InitAllMediaExtentId after un-assign ", ex);
        }
    }

    public byte[] getMediaExtentParameter(byte[] MeId) throws AgentException, EIException {
        byte[] out = new byte[1100];
        int sqN = 0;
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess);
        getControllerConfiguration(1, 2, dcmd.getMediaExtentParameters(head, 0, 0, MeId), out);
        byte[] output = Tool.shiftByte(out, 16);
        chkStatus(output);
        // The payload length is at offset 14 and its start at offset 12, both two bytes. A length
        // or offset that runs past the 1100-byte reply makes arraycopy throw.
        byte[] rc = new byte[Tool.getInt(output, 14, 2)];
        System.arraycopy(output, Tool.getInt(output, 12, 2), rc, 0, rc.length);
        return rc;
    }

    public ArrayList getMediaExtendedHostInfo(MediaExtentId mediaExtentId) throws AgentException, EIException {
        ArrayList rc = new ArrayList();
        final int MAX_ENTRY_COUNT = 30;
        byte[] out = new byte[44 + MAX_ENTRY_COUNT * 68], head = dcmd.getObjIdentifierKnow(objInterfaceIdCode_mediaExtentAccess), output = null;
        int addiStatus = 0, sqN = 0, HILO, index = 0, totalCount = -1, status;

        // totalCount stays -1 until the first good reply, then keeps the value read at offset 20.
        // A page holds up to 30 entries, so the reply buffer is 44 + 30 * 68 = 2084 bytes.
        while (totalCount == -1 || rc.size() < totalCount) {
            getControllerConfiguration(1, 2, dcmd.mediaExtentAccessibilityManipulation(head, 1, 0, 0, sqN, 0,
                    mediaExtentId.source, MAX_ENTRY_COUNT, null), out);
            output = Tool.shiftByte(out, 16);
            status = Tool.getInt(output, 4, 2);
            addiStatus = Tool.getInt(output, 6, 2);
            // On status 65535 with additional status 17 the listing starts over, so everything
            // collected so far is dropped and paging resumes at sequence 0.
            if (status == 65535 && addiStatus == 17) {
                sqN = 0;
                index = 0;
                totalCount = -1;
                rc.clear();
            } else {
                chkStatus(output);
                if (totalCount == -1) {
                    totalCount = Tool.getInt(output, 20, 4);
                }
                int getCount = Tool.getInt(output, 24, 2);
                sqN = Tool.getInt(output, 12, 4);
                HILO = Tool.getInt(output, 26, 2);
                index = Tool.getInt(output, 16, 4);
                for (int i = 0; i < getCount; i++) {
                    // An entry whose start lies past the reply buffer is skipped and not counted,
                    // so rc can stay below totalCount and the outer loop queries again from the
                    // returned sqN.
                    if (HILO < output.length) {
                        // Each host-info entry is 16 header bytes followed by three variable parts
                        // whose lengths sit at entry offsets 6, 10 and 14. With lengths 8, 4 and
                        // 20 the entry spans 48 bytes, so the next one starts at HILO + 48.
                        int HISL = Tool.getInt(output, HILO + 6, 2), IPL = Tool.getInt(output, HILO + 10, 2), IQL = Tool.getInt(output, HILO + 14, 2);
                        ExtendedHostInfo extHostInfo = new ExtendedHostInfo(Tool.getByte(output, HILO,
                                16 + HISL + IPL + IQL), this, mediaExtentId);
                        HILO += 16 + HISL + IPL + IQL;
                        rc.add(extHostInfo);
                        index++;
                    }
                }
            }
        }
        return rc;
    }

    @Override
    public boolean equals(Object obj) {
        // Two devices are equal when their agent IP and uid both match. Other fields are ignored.
        if (obj instanceof Device) {
            Device objDev = (Device) obj;
            if (objDev.getAgent().ip.equals(getAgent().ip) && objDev.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Manual check: loads the data services and prints how many objects of each type code were
     * found, then exits.
     */
    public static void main(String[] args) throws Exception {
        // The agent address comes from the first argument or the property jalterix.device.ip
        // (this machine by default); the port, uid, device id and password from
        // jalterix.device.port, .uid, .id and .password.
        String ip = args.length > 0 ? args[0] : System.getProperty("jalterix.device.ip", "127.0.0.1");
        Device dev = new Device(ip, Integer.getInteger("jalterix.device.port", 58632).intValue(),
                Integer.getInteger("jalterix.device.uid", 0x00080001).intValue(),
                Integer.getInteger("jalterix.device.id", 0x00080001).intValue(), (byte) 8, false, false, false);
        long time = System.currentTimeMillis();
        dev.forceLock(System.getProperty("jalterix.device.password", ""), 0);

        dev.initObjInterfaceIdentifierCode();
        dev.initControllerPagesData();
        dev.initAllSASAndBASAndBAT();
        dev.initAllSMSAndSMP();

        Tool.printDebugMsg("start get data service cost:" + (System.currentTimeMillis() - time));

        System.err.println("sas:" + dev.dataManager.getEIObjects(20).size());
        System.err.println("sas_me:" + dev.dataManager.getEIObjects(21).size());
        System.err.println("bas:" + dev.dataManager.getEIObjects(22).size());
        System.err.println("bat:" + dev.dataManager.getEIObjects(23).size());
        System.err.println("sms:" + dev.dataManager.getEIObjects(31).size());
        System.err.println("smp:" + dev.dataManager.getEIObjects(32).size());

        System.exit(0);
        dev.initObjInterfaceIdentifierCode();
        dev.initControllerPagesData();
        dev.initAllSASAndBASAndBAT();
        Iterator i = dev.dataManager.getEIObjects(39)
                .iterator();
        while (i.hasNext()) {
            BAS bas = (BAS) i.next();
            int j = 0;
            BAT bat = null;
            while (j < 128) {
                try {
                    bat = dev.createAndGetBAT(bas.getBASUid(), 0L);
                    j++;
                } catch (Exception e) {
                    try {
                        Thread.currentThread().sleep(2000);
                    } catch (Exception e1) {
                    }
                }
            }
        }
        dev.close();
    }

    /**
     * These type codes match the labels printed in main: 20 sas, 22 bas, 23 bat, 31 sms, 32 smp.
     */
    public int getSASCount() {
        return dataManager.getEIObjects(20).size();
    }

    public int getBASCount() {
        return dataManager.getEIObjects(22).size();
    }

    public int getBATCount() {
        return dataManager.getEIObjects(23).size();
    }

    public int getSMPCount() {
        return dataManager.getEIObjects(32).size();
    }

    public int getSMSCount() {
        return dataManager.getEIObjects(31).size();
    }

    public int getVVCount() {
        return dataManager.getEIObjects(35).size();
    }

    public boolean isSupportTrunkGroup() {
        // Trunk groups need chkVer to accept eiSpecVer against "03.31" and an iSCSI device.
        if (chkVer(eiSpecVer, "03.31") && isISCSI()) {
            return true;
        }
        return false;
    }

    public synchronized ArrayList<ArrayList<Channel>> getAllTrunkGroups() {
        class myAL extends ArrayList<Channel> implements Comparable<ArrayList<Channel>> {

            @Override
            public int compareTo(ArrayList<Channel> o) {
                int s1 = o.get(0).getPhysicalChannelNumber();
                int s2;
                Iterator iterator = o.iterator();
                while (iterator.hasNext()) {
                    Channel channel = (Channel) iterator.next();
                    if (channel.getPhysicalChannelNumber() < s1) {
                        s1 = channel.getPhysicalChannelNumber();
                    }
                }
                s2 = this.get(0).getPhysicalChannelNumber();
                iterator = this.iterator();
                while (iterator.hasNext()) {
                    Channel channel = (Channel) iterator.next();
                    if (channel.getPhysicalChannelNumber() < s2) {
                        s2 = channel.getPhysicalChannelNumber();
                    }
                }
                if (s2 < s1) {
                    return -1;
                } else if (s2 > s1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        if (isSupportTrunkGroup() && supportNewIPStruc()) {
            // put merges instead of replacing. When the key already holds a non-empty list, the
            // first channel of the new list is appended to it and the merged list is stored back.
            // Callers pass one-channel lists, so each key collects every channel that produced it.
            HashMap<Object, ArrayList<Channel>> tgs = new HashMap<Object, ArrayList<Channel>>() {
                @Override
                public ArrayList<Channel> put(Object key, ArrayList<Channel> value) {
                    ArrayList<Channel> tmp = null;
                    tmp = super.put(key, value);
                    if (tmp != null && tmp.size() > 0) {
                        tmp.add(value.get(0));
                        tmp = super.put(key, tmp);
                    }
                    return tmp;
                }
            };

            Channel chls[] = getNetworkChannel();
            for (int i = 0; i < chls.length; i++) {
                // Channels with logical number 255 are left out, as in getISCSI_Channel.
                if (chls[i].getLogicalChannelNumber() == 255) {
                    continue;
                }
                ArrayList<Object> mech = new ArrayList<Object>();
                ArrayList<Channel> aListCh = new ArrayList<Channel>();
                byte[] dyIPv6En = chls[i].getV6IPEntry(mech)[0];
                byte[] stIPv6En = chls[i].getV6IPEntry(mech)[1];
                int chType[] = chls[i].getV6ChannelType();
                String key = "";
                aListCh.add(chls[i]);
                try {
                    // With IPv4 type 0 the grouping key is the trunk-group id if one is set.
                    // Otherwise it is the concatenated static address, mask and gateway, plus the
                    // redundant set when supported, so channels with identical settings share a
                    // key.
                    if (chType[0] == 0 && stIPv6En != null) {
                        String tgId = null;
                        if ((tgId = chls[i].getTrunkGroupId(stIPv6En)) != null) {
                            key += tgId;
                        } else {
                            key += chls[i].getIPStringArray(stIPv6En)[0];
                            key += chls[i].getIPMaskStringArray(stIPv6En)[0];
                            key += chls[i].getIPGateStringArray(stIPv6En)[0];
                            if (supportRedundantIP()) {
                                key += chls[i].getIPStringArray(stIPv6En)[2];
                                key += chls[i].getIPMaskStringArray(stIPv6En)[2];
                                key += chls[i].getIPGateStringArray(stIPv6En)[2];
                            }
                        }
                        tgs.put(key, aListCh);
                    } else if (chType[0] > 0 && stIPv6En != null) {
                        String tgId = chls[i].getTrunkGroupId(stIPv6En);
                        if (tgId != null) {
                            key += tgId;
                            tgs.put(key, aListCh);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Select out those TrunkGroups which contain at least 2 network channels.
            ArrayList<ArrayList<Channel>> ret = new ArrayList<ArrayList<Channel>>();
            ArrayList<Channel> cur = null;
            Object[] keys = tgs.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                int size = (cur = tgs.get(keys[i])).size();
                if (size >= 2) {
                    ret.add(cur);
                }
            }
            // Returns null, never an empty list, when no group has two members or trunk groups are
            // unsupported.
            if (ret.size() > 0) {
                return ret;
            }
        }
        return null;
    }

    public synchronized ArrayList<Channel> getTrunkGroupByChNum(int phyChannelNum) {
        boolean found = false;
        ArrayList<Channel> ret = new ArrayList<Channel>();
        ArrayList<ArrayList<Channel>> tgs = getAllTrunkGroups();
        if (tgs != null) {
            Iterator<ArrayList<Channel>> i = tgs.iterator();
            for (ArrayList<Channel> tmp; i.hasNext();) {
                tmp = i.next();
                // A shallow copy of the matching group is returned, so the Channel objects are
                // shared. The result is null when no group contains the channel.
                ret = (ArrayList<Channel>) tmp.clone();
                Iterator<Channel> j = tmp.iterator();
                for (Channel c; j.hasNext();) {
                    c = j.next();
                    if (c.getPhysicalChannelNumber() == phyChannelNum) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        return found ? ret : null;
    }

    /**
     * Returns a new list of network channels excluding logical number 255. The list is empty when
     * none qualify.
     */
    public synchronized ArrayList<Channel> getISCSI_Channel() {
        Channel chls[] = getNetworkChannel();
        ArrayList<Channel> ret = new ArrayList<Channel>();
        int count = 0;
        for (int i = 0; i < chls.length; i++) {
            if (chls[i].getLogicalChannelNumber() == 255) {
                continue;
            }
            ret.add(chls[i]);
        }
        return ret;
    }

    /**
     * Returns -1 on bad input or any failure, 1 when at least one setNetworkChannel call reported
     * that a reset is needed, and 0 otherwise. The lowest physical channel number is the master,
     * whose settings are copied to the others.
     */
    public synchronized int createTrunkGroup(int[] phyChNums) {
        boolean needReset = false;
        if (phyChNums == null || phyChNums.length < 2) {
            return -1;
        }
        int mPhyChNum = phyChNums[0];
        for (int i = 0; i < phyChNums.length; i++) {
            if (phyChNums[i] < mPhyChNum) {
                mPhyChNum = phyChNums[i];
            }
        }
        // A negative lowest number rejects the whole request.
        if (mPhyChNum < 0) {
            return -1;
        }

        Channel[] chls = getNetworkChannel();
        Channel mCh = null;
        for (int i = 0; i < chls.length; i++) {
            if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
                mCh = chls[i];
                break;
            }
        }
        if (mCh == null) {
            return -1;
        }
        int majVer = 0;
        int minVer = 4;
        ArrayList<Object> mech = new ArrayList<Object>();
        byte[][] IPv6En = mCh.getV6IPEntry(mech);
        byte[] dyIPv6En = IPv6En[0];
        byte[] stIPv6En = IPv6En[1];

        int[] chType = mCh.getV6ChannelType();
        int ipv4Type = chType[0];
        int ipv6Type = chType[1];
        boolean reset = false;
        try {

            String[] ips = mCh.getIPStringArray(stIPv6En);
            String[] masks = mCh.getIPMaskStringArray(stIPv6En);
            String[] gates = mCh.getIPGateStringArray(stIPv6En);

            String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null,
                    mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
            // Placeholders written into the redundant fields when the matching primary family has
            // any value.
            String emptyV4 = "0.0.0.0";
            String emptyV6 = "0::0";
            String emptyPrefix = "64";

            byte[] outputData = new byte[12];
            int mMCSGroupId = -1;
            int[] mHostIdListPr = null, mHostIdListSl = null;

            ArrayList<Channel> chs = dataManager.getEIObjects(10);
            Channel cHost = null;
            Iterator i = chs.iterator();
            for (; i.hasNext();) {
                cHost = (Channel) i.next();
                // The master must also appear as a network host in the type-10 list with a group
                // index. Otherwise nothing is changed and -1 is returned.
                if (cHost.isNetHost() && cHost.getPhysicalChannelNumber() == mPhyChNum) {

                    mMCSGroupId = cHost.getIscsiGroupIdx();
                    mHostIdListPr = cHost.getHostIdList(true);
                    mHostIdListSl = cHost.getHostIdList(false);
                    break;
                }
            }
            if (mMCSGroupId == -1) {
                return -1;
            }
            mIp = ips[0] == "" ? null : ips[0];
            mMask = masks[0] == "" ? null : masks[0];
            mGate = gates[0] == "" ? null : gates[0];

            mV6Ip = ips[1] == "" ? null : ips[1];
            mV6Mask = masks[1] == "" ? null : masks[1];
            mV6Gate = gates[1] == "" ? null : gates[1];

            if (supportRedundantIP()) {
                if (mIp != null || mMask != null || mGate != null) {
                    mIpR = ips[2] == "" ? emptyV4 : ips[2];
                    mMaskR = masks[2] == "" ? emptyV4 : masks[2];
                    mGateR = gates[2] == "" ? emptyV4 : gates[2];
                }

                if (mV6Ip != null || mV6Mask != null || mV6Gate != null) {
                    mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
                    mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
                    mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
                }
            }
            if (ipv4Type == 0) {
                // The master's own settings are left untouched. Only the other channels get its
                // static addresses and its group.
                for (int i1 = 0; i1 < phyChNums.length; i1++) {
                    if (phyChNums[i1] != mPhyChNum) {
                        needReset |= setNetworkChannel(mIp, mMask, mGate, mV6Ip, mV6Mask, mV6Gate,
                                mIpR, mMaskR, mGateR, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], ipv4Type, ipv6Type);
                        try {
                            // Mask 0xe0 covers bits 5 to 7, and the group index is shifted into
                            // them, so index 2 becomes 0x40. Only indexes 0 to 7 fit.
                            setChannelIscsiGroup(phyChNums[i1], 3, 0xe0, (mMCSGroupId << 5));
                        } catch (EIException e) {
                            Tool.printDebugMsg(e);
                            // Status 0 with additional status 1 is tolerated by copying the
                            // master's primary and secondary host id lists to the channel instead.
                            // Any other error returns -1 without undoing channels already changed.
                            if (e.status == 0x00 && e.addStatus == 0x01) {
                                reset = true;
                                setChannelScsiIds(phyChNums[i1], mHostIdListPr, mHostIdListSl);
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            } else {
                String id = getAvailableTrunkGroupId();
                if (id == null) {
                    return -1;
                } else {
                    for (int i1 = 0; i1 < phyChNums.length; i1++) {
                        String empty = "0.0.0.0";
                        if (supportRedundantIP()) {
                            needReset |= setNetworkChannel(id, empty, empty, mV6Ip, mV6Mask, mV6Gate,
                                    id, empty, empty, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], 0, ipv6Type);
                        } else {
                            needReset |= setNetworkChannel(id, empty, empty, mV6Ip, mV6Mask, mV6Gate,
                                    null, null, null, mV6IpR, mV6MaskR, mV6GateR, phyChNums[i1], 0, ipv6Type);
                        }
                        // The master already carries this group index, so only the others are
                        // moved into it.
                        if (phyChNums[i1] != mPhyChNum) {
                            try {
                                setChannelIscsiGroup(phyChNums[i1], 3, 0xe0, (mMCSGroupId << 5));
                            } catch (EIException e) {
                                Tool.printDebugMsg(e);
                                if (e.status == 0x00 && e.addStatus == 0x01) {
                                    reset = true;
                                    setChannelScsiIds(phyChNums[i1], mHostIdListPr, mHostIdListSl);
                                } else {
                                    return -1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (needReset) {
            return 1;
        }
        return 0;
    }

    public int[] logChNumsToPhy(int[] logChNums) {
        if (logChNums != null) {
            int[] phyChNums = new int[logChNums.length];
            Channel[] hostChls = getHostChannel();
            for (int i = 0; i < logChNums.length; i++) {
                // A logical number with no matching host channel leaves 0 in its slot. If several
                // match, the last one wins. Null input gives null.
                for (int j = 0; j < hostChls.length; j++) {
                    if (hostChls[j].getLogicalChannelNumber() == logChNums[i]) {
                        phyChNums[i] = hostChls[j].getPhysicalChannelNumber();
                    }
                }
            }
            return phyChNums;
        }
        return null;
    }

	private SAFTEDevice CBMDev = null;
	private SAFTEDevice CBMDevRed = null;

	private boolean scanCBM = false;
	private boolean existCBM = false;

	/*
	 * Adds channels to a trunk group. Returns 1 if a reset is needed, 0 if
	 * not, -1 on failure.
	 */
	public synchronized int expandTrunkGroup(int[] phyChNumsOri,
			int[] phyChNumsToAdd) {

		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		byte[] dyIPv6En, stIPv6En;
		boolean reset;

		if (phyChNumsOri == null || phyChNumsOri.length < 2
				|| phyChNumsToAdd == null) {
			return -1;
		}

		// An add list whose channels are all already in the group, including an empty list, is
		// rejected.
		if (isSubset(phyChNumsOri, phyChNumsToAdd)) {
			return -1;
		}

		// The lowest physical channel number in the group is the master. Its settings are copied
		// to the new channels.
		int mPhyChNum = phyChNumsOri[0];
		for (int i = 0; i < phyChNumsOri.length; i++) {
			if (phyChNumsOri[i] < mPhyChNum) {
				mPhyChNum = phyChNumsOri[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		// When the master is mapped, every added channel must be numbered no higher than the
		// master.
		if (mCh.isMapped()) {
			for (int i = 0; i < phyChNumsToAdd.length; i++) {
				if (phyChNumsToAdd[i] > mPhyChNum) {
					return -1;
				}
			}
		}

		ArrayList mech = new ArrayList();
		byte[][] IPv6En = mCh.getV6IPEntry(mech);
		dyIPv6En = IPv6En[0];
		stIPv6En = IPv6En[1];
		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;
		// Channels are changed one by one, so a failure partway leaves the earlier channels
		// already reconfigured.
		try {
			// IP string
			String[] ips;
			String[] masks;
			String[] gates;

			ips = mCh.getIPStringArray(stIPv6En);
			masks = mCh.getIPMaskStringArray(stIPv6En);
			gates = mCh.getIPGateStringArray(stIPv6En);

			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			String emptyV4 = "0.0.0.0", emptyV6 = "0::0", emptyPrefix = "64";
			byte[] outputData;
			int mMCSGroupId = -1;
			int[] mHostIdListPr = null, mHostIdListSl = null;

			outputData = new byte[12];

			ArrayList<Channel> chs = this.dataManager
					.getEIObjects(10);
			Channel cHost = null;
			for (Iterator i = chs.iterator(); i.hasNext();) {
				cHost = (Channel) i.next();
				if (cHost.isNetHost()
						&& cHost.getPhysicalChannelNumber() == mPhyChNum) {
					mMCSGroupId = cHost.getIscsiGroupIdx();
					mHostIdListPr = cHost.getHostIdList(true);
					mHostIdListSl = cHost.getHostIdList(false);
					break;
				}
			}
			// The master's host-mode entry is needed for both its group id and its host id lists,
			// so without it nothing is changed.
			if (mMCSGroupId == -1) {
				return -1;
			}

			// Set ipv4
			mIp = ips[0] == "" ? null : ips[0];
			mMask = masks[0] == "" ? null : masks[0];
			mGate = gates[0] == "" ? null : gates[0];

			// Set ipv6
			mV6Ip = ips[1] == "" ? null : ips[1];
			mV6Mask = masks[1] == "" ? null : masks[1];
			mV6Gate = gates[1] == "" ? null : gates[1];

			// Check redundant ip
			if (supportRedundantIP()) {

				// Set ipv4
				if (mIp != null || mMask != null || mGate != null) {
					mIpR = ips[2] == "" ? emptyV4 : ips[2];
					mMaskR = masks[2] == "" ? emptyV4 : masks[2];
					mGateR = gates[2] == "" ? emptyV4 : gates[2];
				}
				// Set ipv6
				if (mV6Ip != null || mV6Mask != null || mV6Gate != null) {
					mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
					mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
					mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
				}
			}

			if (ipv4Type == 0) {
				for (int i = 0; i < phyChNumsToAdd.length; i++) {
					needReset |= setNetworkChannel(mIp, mMask, mGate, mV6Ip,
							mV6Mask, mV6Gate, mIpR, mMaskR, mGateR, mV6IpR,
							mV6MaskR, mV6GateR, phyChNumsToAdd[i], ipv4Type,
							ipv6Type);
					try {
						setChannelIscsiGroup(phyChNumsToAdd[i], 3, 224,
								mMCSGroupId << 5); // mask 0xE0: group id in bits 5-7
					} catch (EIException e) {
						Tool.printDebugMsg(e);
						if (e.status == 0 && e.addStatus == 1) {
							reset = true;
							// When the group write reports status 0 and add status 1, the master's
							// host ids are applied instead and the loop goes on.
							setChannelScsiIds(phyChNumsToAdd[i], mHostIdListPr,
									mHostIdListSl);
						} else {
							return -1;
						}
					}
				}
			} else {
				// In this branch the trunk group id is used as each channel's IPv4 address, with a
				// zero mask and gateway.
				String id = mCh.getTrunkGroupId(stIPv6En);
				if (id == null) {
					return -1;
				}

				for (int i = 0; i < phyChNumsToAdd.length; i++) {
					String empty = "0.0.0.0";
					if (supportRedundantIP()) {
						needReset |= setNetworkChannel(id, empty, empty, mV6Ip,
								mV6Mask, mV6Gate, id, empty, empty, mV6IpR,
								mV6MaskR, mV6GateR, phyChNumsToAdd[i], 0,
								ipv6Type);
					} else {
						needReset |= setNetworkChannel(id, empty, empty, mV6Ip,
								mV6Mask, mV6Gate, null, null, null, mV6IpR,
								mV6MaskR, mV6GateR, phyChNumsToAdd[i], 0,
								ipv6Type);
					}

					try {
						setChannelIscsiGroup(phyChNumsToAdd[i], 3, 224,
								mMCSGroupId << 5); // mask 0xE0: group id in bits 5-7
					} catch (EIException e) {
						Tool.printDebugMsg(e);
						if (e.status == 0 && e.addStatus == 1) {
							reset = true;
							setChannelScsiIds(phyChNumsToAdd[i], mHostIdListPr,
									mHostIdListSl);
						} else {
							return -1;
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Returns true when every value in tgt occurs in src. Duplicates are allowed, and an empty tgt
	 * yields true.
	 */
	public boolean isSubset(int[] src, int[] tgt) {
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < src.length; i++) {
			map.put(new Integer(src[i]), new Boolean(true));
		}
		Boolean value = null;
		for (int i = 0; i < tgt.length; i++) {
			value = map.get(new Integer(tgt[i]));
			if (value == null) {
				return false;
			}
		}
		return true;
	}

	public ArrayList<Integer> getAvailableMCSGroupid() {
		ArrayList<Integer> ret = new ArrayList<Integer>();

		// Initialize
		boolean[] MCSids = new boolean[this.getISCSI_Channel().size()];
		for (int i = 0; i < MCSids.length; i++) {
			MCSids[i] = false;
		}

		// Get mcs channel from device
		ArrayList<Channel> chls = this.dataManager
				.getEIObjects(10);
		for (Iterator iterator = chls.iterator(); iterator.hasNext();) {
			Channel channel = (Channel) iterator.next();
			if (channel.isNetHost()) {
				MCSids[channel.getIscsiGroupIdx()] = true;
			}
		}

		// Get available ids
		for (int i = 0; i < MCSids.length; i++) {
			if (MCSids[i] != true) {
				ret.add(new Integer(i));
			}
		}
		return ret;
	}

	/*
	 * Returns 1 if a reset is needed, 0 if not, -1 on failure.
	 */
	public synchronized int deleteTrunkGroup(int[] phyChNums) {

		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		byte[] dyIPv6En, stIPv6En;
		boolean reset;

		if (phyChNums == null || phyChNums.length < 2) {
			return -1;
		}

		int mPhyChNum = phyChNums[0];
		for (int i = 0; i < phyChNums.length; i++) {
			if (phyChNums[i] < mPhyChNum) {
				mPhyChNum = phyChNums[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		// A mapped master blocks the split entirely.
		if (mCh.isMapped()) {
			return -1;
		}

		ArrayList mech = new ArrayList();
		byte[][] IPv6En = mCh.getV6IPEntry(mech);
		dyIPv6En = IPv6En[0];
		stIPv6En = IPv6En[1];
		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;

		// Free group ids are handed out lowest first, one per channel, by remove(0).
		ArrayList<Integer> MCSids = getAvailableMCSGroupid();
		boolean ignoreMCS = false;
		// With no free ids, group assignment is skipped and channels keep their current group ids.
		if (MCSids.size() == 0) {
			ignoreMCS = true;
		}

		try {
			// IP string
			String[] ips;
			String[] masks;
			String[] gates;
			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			String emptyV4 = "0.0.0.0", emptyV6 = "0::0", emptyPrefix = "64";
			byte[] outputData;
			outputData = new byte[12];

			boolean changeAll = false;
			// With enough free ids for every channel, the master also moves to a new group.
			// Otherwise it keeps its current one.
			if (MCSids.size() >= phyChNums.length) {
				changeAll = true;
			}

			ips = mCh.getIPStringArray(stIPv6En);
			masks = mCh.getIPMaskStringArray(stIPv6En);
			gates = mCh.getIPGateStringArray(stIPv6En);

			// Set ipv4
			mIp = ips[0] == "" ? null : ips[0];
			mMask = masks[0] == "" ? null : masks[0];
			mGate = gates[0] == "" ? null : gates[0];

			// Set ipv6
			mV6Ip = ips[1] == "" ? null : ips[1];
			mV6Mask = masks[1] == "" ? null : masks[1];
			mV6Gate = gates[1] == "" ? null : gates[1];

			// Check redundant ip
			if (supportRedundantIP()) {

				// Set ipv4
				if (mIp != null) {
					mIpR = ips[2] == "" ? emptyV4 : ips[2];
					mMaskR = masks[2] == "" ? emptyV4 : masks[2];
					mGateR = gates[2] == "" ? emptyV4 : gates[2];
				}
				// Set ipv6
				if (mV6Ip != null) {
					mV6IpR = ips[3] == "" ? emptyV6 : ips[3];
					mV6MaskR = masks[3] == "" ? emptyPrefix : masks[3];
					mV6GateR = gates[3] == "" ? emptyV6 : gates[3];
				}
			}

			if (ipv4Type == 0) {
				for (int i = 0; i < phyChNums.length; i++) {

					// Every channel except the master is taken offline with all addresses null.
					if (phyChNums[i] != mPhyChNum) {

						// set offline
						needReset |= setNetworkChannel(null, null, null, null,
								null, null, null, null, null, null, null, null,
								phyChNums[i], 1, 1);

					}
					if (phyChNums[i] != mPhyChNum || changeAll) {
						if (!ignoreMCS) {
							try {
								int mId = MCSids.remove(0).intValue();
								setChannelIscsiGroup(phyChNums[i], 3, 224,
										mId << 5);
							} catch (EIException e) {
								if (e.status == 0 && e.addStatus == 1) {
									reset = true;
								} else {
									return -1;
								}
							}
						}
					}
				}
			} else {
				for (int i = 0; i < phyChNums.length; i++) {
					if (phyChNums[i] != mPhyChNum) {
						// set offline
						needReset |= setNetworkChannel(null, null, null, null,
								null, null, null, null, null, null, null, null,
								phyChNums[i], 1, 1);

					} else {

						needReset |= setNetworkChannel(null, null, null, mV6Ip,
								mV6Mask, mV6Gate, null, null, null, mV6IpR,
								mV6MaskR, mV6GateR, phyChNums[i], 1, ipv6Type);

					}

					if (phyChNums[i] != mPhyChNum || changeAll) {
						if (!ignoreMCS) {
							try {
								int mId = MCSids.remove(0).intValue();
								setChannelIscsiGroup(phyChNums[i], 3, 224,
										mId << 5);
							} catch (EIException e) {
								if (e.status == 0 && e.addStatus == 1) {
									reset = true;
								} else {
									return -1;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}
	}

	public synchronized int shrinkTrunkGroup(int[] phyChNumsOri,
			int[] phyChNumsToRem) {
		boolean needReset = false;

		int majVer = 0;
		int minVer = 4;
		int ipv4Type, ipv6Type;
		boolean reset;

		// At least two channels must stay in the group: removing 2 of 4 passes, removing 3 of 4
		// fails.
		if (phyChNumsOri == null
				|| phyChNumsOri.length < 2
				|| phyChNumsToRem == null
				|| (phyChNumsOri.length - phyChNumsToRem.length) < 2) {
			return -1;
		}

		// Every channel to remove must already belong to the group.
		if (!isSubset(phyChNumsOri, phyChNumsToRem)) {
			return -1;
		}

		int mPhyChNum = phyChNumsOri[0];
		for (int i = 0; i < phyChNumsOri.length; i++) {
			if (phyChNumsOri[i] < mPhyChNum) {
				mPhyChNum = phyChNumsOri[i];
			}
		}

		if (mPhyChNum < 0) {
			return -1;
		}

		Channel[] chls = getNetworkChannel();

		Channel mCh = null;
		for (int i = 0; i < chls.length; i++) {
			if (chls[i].getPhysicalChannelNumber() == mPhyChNum) {
				mCh = chls[i];
				break;
			}
		}

		if (mCh == null) {
			return -1;
		}

		int[] chType = mCh.getV6ChannelType();
		ipv4Type = chType[0];
		ipv6Type = chType[1];
		reset = false;

		ArrayList<Integer> MCSids = getAvailableMCSGroupid();
		if (MCSids.size() == 0) {
			return -1;
		}

		try {
			String mIp = null, mMask = null, mGate = null, mIpR = null, mMaskR = null, mGateR = null, mV6Ip = null, mV6Mask = null, mV6Gate = null, mV6IpR = null, mV6MaskR = null, mV6GateR = null;
			byte[] outputData;

			outputData = new byte[12];

			for (int i = 0; i < phyChNumsToRem.length; i++) {

				// Each removed channel must exist in host mode (mode bit 1) and be unmapped.
				// Earlier channels in the list may already have been changed when this fails.
				Channel ch = getChannelObjectByPhy(phyChNumsToRem[i], 1);
				if (ch == null) {
					return -1;
				}

				if (ch.isMapped()) {
					return -1;
				}

				setNetworkChannel(mIp, mMask, mGate, mV6Ip,
						mV6Mask, mV6Gate, mIpR, mMaskR, mGateR, mV6IpR,
						mV6MaskR, mV6GateR, phyChNumsToRem[i], 1, 1);

				try {
					int mId = MCSids.remove(0).intValue();
					setChannelIscsiGroup(phyChNumsToRem[i], 3, 224,
							mId << 5); // mask 0xE0: group id in bits 5-7
				} catch (EIException e) {
					if (e.status == 0 && e.addStatus == 1) {
						reset = true;
					} else {
						return -1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		if (needReset) {
			return 1;
		} else {
			return 0;
		}
	}

	public synchronized String getAvailableTrunkGroupId(){
		String ret = null;
		boolean[] tgIdInUse = new boolean[15];
		for (int i = 0; i < tgIdInUse.length; i++) {
			tgIdInUse[i] = false;
		}
		
		Channel[] chls = this.getNetworkChannel();
		for (int i = 0; i < chls.length; i++) {
			// Channels with logical number 255 are left out of the in-use scan.
			if (chls[i].getLogicalChannelNumber() == 255) {
				continue;
			}

			ArrayList mech = new ArrayList();
			byte[] dyIPv6En = chls[i].getV6IPEntry(mech)[0];
			byte[] stIPv6En = chls[i].getV6IPEntry(mech)[1];
			int[] chType = chls[i].getV6ChannelType();
			int ipv4Type = chType[0];
			try {
				String tgId = chls[i].getTrunkGroupId(stIPv6En);
				if (tgId != null) {
					// trunk group id is kept in the high nibble of the last octet
					byte id = (byte) ((InetAddress
							.getByName(tgId).getAddress()[3] & 0xFF) >> 4);
					if (id >= 0 && id <= 14) {
						tgIdInUse[id] = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (int j = 0; j < tgIdInUse.length; j++) {
			if (!tgIdInUse[j]) {
				ret = "255.255.255." + Integer.toString(0xF + (j << 4));
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * The iSCSI group is sent as index, mask and value words. Callers pass index 3 and mask 224
	 * (0xE0) with the group id shifted left by 5, e.g. group 3 gives 96.
	 */
	public synchronized void setChannelIscsiGroup(int phyChNum, int index,
			int mask, int value) throws AgentException, EIException {
		int maj = 0;
		int min = 2;
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[8];
		Tool.setValue(dataBlock, index, 0, 4); // iSCSI group index
		Tool.setValue(dataBlock, mask, 4, 4); // iSCSI group mask
		Tool.setValue(dataBlock, value, 8, 4); // iSCSI group value
		agent.ndPassThrough(
				cmd.setChannelData(phyChNum, 0, maj, min, dataBlock),
				outputData, deviceID);
		// get Addstatus and Status
		int op = Tool.getInt(outputData, 2, 2);
		int status = Tool.getInt(outputData, 4, 2);
		int addstatus = Tool.getInt(outputData, 6, 2);

		if (status == 0 && addstatus == 1) {
			throw new EIException(status, addstatus, op);
		}

		chkStatus(outputData);
	}

	public synchronized void setChannelScsiIds(int phyChNum, int[] pids,
			int[] sids) throws AgentException, EIException {
		int pidMap = 0;
		int sidMap = 0;
		int base = 0;
		byte[] dataBlock = new byte[12];
		byte[] outputData = new byte[12];

		// map pid
		for (int i = 0; pids != null && i < pids.length; i++) {
			// The subtraction below leaves the id modulo 16 for non-negative ids, so each map
			// covers 16 bit positions; id 18 sets bit 2, the same bit as id 2.
			base = (int) Math.ceil(pids[i] / 16);
			pidMap |= (1 << (pids[i] - base * 16));
		}

		// map sid
		for (int i = 0; sids != null && i < sids.length; i++) {
			base = (int) Math.ceil(sids[i] / 16);
			sidMap |= (1 << (sids[i] - base * 16));
		}

		// Both 16-bit maps go into the last four bytes of the 12-byte block, primary at offset 8
		// and secondary at offset 10.
		Tool.setValue(dataBlock, 0x04, 0, 4); // host ids count and 40 bits
		Tool.setValue(dataBlock, 0, 4, 4); // drive ids count and 40 bits
		Tool.setValue(dataBlock, pidMap, 8, 2); // map of primary ids
		Tool.setValue(dataBlock, sidMap, 10, 2); // map of secondary ids
		agent.ndPassThrough(
				cmd.setChannelData(phyChNum, 0, 0x01, 0x01, dataBlock),
				outputData, deviceID);
		chkStatus(outputData);
	}

	public synchronized Channel getChannelObjectByPhy(int phyChNum,
			int driveOrhostMode) {
		Channel chl = null;
		ArrayList chls;
		chls = this.dataManager.getEIObjects(10);

		for (Iterator i = chls.iterator(); i.hasNext();) {
			Channel tt = (Channel) i.next();
			if ((tt.getPhysicalChannelNumber() == phyChNum)
					&& (tt.getChannelType() == Channel.Network)
					&& ((tt.getChannelMode() & 0x01) == driveOrhostMode)) {
				chl = tt;
				break;
			}
		}

		return chl;
	}

	public boolean isNewSystem() {
		ArrayList lds = this.dataManager.getEIObjects(12);
		if (lds.size() != 0) {
			return false;
		} else {
			return true;
		}
	}

	public synchronized boolean isDeviceMapped() {
		ArrayList luns;
		ArrayList lunFilters;
		luns = this.dataManager.getEIObjects(DataManager.HOST_LUN_MAP);
		lunFilters = this.dataManager.getEIObjects(DataManager.LUN_FILTER);
		if (luns.size() != 0 || lunFilters.size() != 0) {
			return true;
		} else {
			return false;
		}
	}

	public synchronized void setStatusControllerShutdown(boolean isDown) {
		isControllerShutdown = isDown;
	}

	public long getVVContainerReqSize(BAT vv) {
		long req;
		SAS pool = vv.getOwnSAS();
		long PoolMaxSize = (pool.getMaxSize()) << 10;
		long PoolSectionSize = pool.getDASsize();
		// Shift binds looser than +, so the whole sum is shifted right by 10. Example:
		// getMaxSize() 1024 and DAS size 1024 give 1048576 / 1024 = 1024, then >> 10 = 1, << 13 =
		// 8192, + 4096 = 12288, >> 10 = 12. A DAS size of 0 throws ArithmeticException.
		req = ((PoolMaxSize / PoolSectionSize >> 10) << 13)
				+ (PoolSectionSize * 4) >> 10;
		return req;
	}

	public ArrayList<SMP> getSMPsBySrcBATUid(long vvID) {
		ArrayList<SMP> rc = new ArrayList<SMP>();
		SMP smp;
		SMS sms;
		ArrayList<SMP> SMPs = this.dataManager
				.getEIObjects(32);
		for (int x = 0, y = SMPs.size(); x < y; x++) {
			smp = SMPs.get(x);
			sms = smp.getSrcSMS();
			// SMPs without a source SMS are skipped.
			if (sms == null) {
				continue;
			}
			if (sms.getAffLogicalMediaId() == vvID) {
				rc.add(smp);
			}
		}

		return rc;
	}

	public ArrayList<SMP> getSMPsByDstBATUid(long vvID) {
		ArrayList<SMP> rc = new ArrayList<SMP>();
		SMP smp;
		SMS sms;
		ArrayList<SMP> SMPs = this.dataManager
				.getEIObjects(32);
		for (int x = 0, y = SMPs.size(); x < y; x++) {
			smp = SMPs.get(x);
			sms = smp.getDestSMS();
			// SMPs without a destination SMS are skipped.
			if (sms == null) {
				continue;
			}
			if (sms.getAffLogicalMediaId() == vvID) {
				rc.add(smp);
			}
		}

		return rc;
	}

	public int getMaxVLvIndex() {
		SAS sas = null;
		int vlvindex = 0;
		int largest = 0;
		ArrayList<SAS> sasList = this.dataManager
				.getEIObjects(20);
		for (int i = 0; i < sasList.size(); i++) {
			sas = sasList.get(i);
			vlvindex = sas.getVLvIndexValue();
			if (vlvindex > largest) {
				largest = vlvindex;
			}
		}

		// Returns 0 when there are no entries or none has a positive index.
		return largest;
	}

	public String getHashMapValue(HashMap<String, String> map, String key,
			String defaultValue) {
		String rc;
		rc = map.get(key);
		// A key mapped to null also yields the default.
		if (rc == null) {
			return defaultValue;
		}

		return rc;
	}

	public BAT getBATForCreateSAS(long targetId) {
		// Iterates over a copy of the list held by dataManager.
		ArrayList<BAT> batList = new ArrayList<BAT>(
				dataManager.getEIObjects(23));
		Iterator it = batList.iterator();
		BAT bat = null;
		BAS bas = null;
		while (it.hasNext()) {
			try {
				bat = (BAT) it.next();
				if (bat.isBATForVVCreateSAS()) {
					bas = bat.getOwnBAS();
					if (bas != null) {
						// The attribute is read as hexadecimal. Entries that fail to parse or cast
						// are skipped, and the first match is returned.
						if (Long.parseLong(bas.getVVForCreateSASAttribute(),
								16) == targetId) {

							return bat;
						}
					}
				}
			} catch (Exception ex) {
				continue;
			}
		}
		return null;
	}

	public boolean isCBMDeviceExist()
	{
		if (!scanCBM)
			scanCBMDevice();
		return existCBM;
	}

	// The primary device is returned when found, otherwise the redundant one.
	public SAFTEDevice getCBMDevice()
	{
		if (!scanCBM)
			scanCBMDevice();
		if (CBMDev != null)
			return CBMDev;
		return CBMDevRed;

	}
	
	// This overload does not trigger the scan.
	public SAFTEDevice getCBMDevice(boolean isRedun)
	{
		if (!isRedun)
			return CBMDev;
		return CBMDevRed;
	}

	private boolean scanCBMDevice()
	{
		// The scan runs once; later calls reuse the cached result.
		scanCBM = true;
		existCBM = false;
		Iterator units = SAFTEDevices.keySet().iterator();
		while (units.hasNext())
		{
			SAFTEUnit unit = (SAFTEUnit) units.next();
			// Only units of type 2, or type 3 at I2C index 0, are searched.
			if (unit.typeCode != 2
					&& (unit.typeCode != 3 || unit.I2CIndex != 0))
				continue;
			CopyOnWriteArrayList list = new CopyOnWriteArrayList();
			// The scan iterates over a copy of the unit's device list.
			list.addAll((CopyOnWriteArrayList) SAFTEDevices
					.get(unit));
			Iterator devs = list.iterator();
			while (devs.hasNext())
			{
				SAFTEDevice dev = (SAFTEDevice) devs.next();
				// Devices of type 13 qualify unless status bit 0x40 is set.
				if (!(dev.typeCode != 13 || (dev.status & 64) == 64))
				{
					existCBM = true;
					// In a type 2 unit with bit 1 of controllerState set, the device is stored as
					// the redundant one.
					if (unit.typeCode == 2
							&& ((unit.controllerState >> 1) & 1) == 1)
						CBMDevRed = dev;
					else
						CBMDev = dev;
				}
			}
		}
		return existCBM;
	}

	public synchronized ArrayList queryBATAssignedBlocks(long BASUid,
			long BATUid, int generationNo, int sectorExponent,
			long logicalBlkIdx, long queryBlockNumber) throws AgentException,
			EIException
	{

		// The controller returns at most 128 blocks per request, which matches the count passed to
		// the command.
		if (queryBlockNumber > 128)
			throw new AgentException(
					1,
					"DataService Activate Object: Query BAT Assigned Blocks - Number of blocks being query cannot exceed "
							+ queryBlockNumber);

		ArrayList rc = new ArrayList();

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		// 80 reply bytes before the descriptors plus 128 descriptors of 8 bytes each gives 80 +
		// 128 * 8 = 1104.
		byte[] out = new byte[1104];
		long logBlkIdx = logicalBlkIdx, queryBlkNumber = queryBlockNumber, actLenBlkRet = 0;
		int offset = 0;

		do
		{
			logBlkIdx += actLenBlkRet;
			queryBlkNumber -= actLenBlkRet;
			// Each pass asks for the blocks not yet covered. It starts after the blocks the
			// previous reply reported and shrinks the remaining count by the same amount. For
			// example, asking for 100 blocks and getting 60 back means the next pass starts 60
			// blocks further on and asks for 40.
			getControllerConfiguration(1, 2, dcmd.queryBATAssignedBlks(head,
					BASUid, BATUid, generationNo, 128, sectorExponent,
					logBlkIdx, queryBlkNumber), out);
			byte[] output = Tool.shiftByte(out, 16);

			Tool.printHexBytes(output, " queryBATAssignedBlocks o ");
			chkStatus(output);

			// skip reserved 32 bytes
			output = Tool.shiftByte(out, 48);

			// skip reserve 4 bytes
			Tool.getInt(output, 0, 4);
			int entryCnt = Tool.getInt(output, 4, 3);
			// Bit 0x80 of byte 7 selects 16-byte descriptors instead of 8-byte ones. Entries are
			// copied raw into the result list.
			boolean extend = (output[7] & 0x80) > 0 ? true : false;
			int descLen = extend ? 16 : 8;
			
			long retlogBlkIdx = Tool.getInt(output, 8, 8);
			actLenBlkRet = Tool.getInt(output, 16, 8);
			output = Tool.shiftByte(out, 80);
			offset = 0;
			// Descriptors start at byte 80 of the raw reply, after the 16-byte header, the 32
			// reserved bytes and the 32-byte list header.
			for (int i = 0; i < entryCnt; i++, offset += descLen)
			{
				rc.add(Tool.getByte(output, offset, descLen));
			}
		} while (queryBlkNumber > 0);

		return rc;
	}

	public synchronized long freeBATAssignedBlocks(long BASUid, long BATUid,
			int generationNo, int sectorExponent, boolean extend, ArrayList entry)
			throws AgentException, EIException
	{
		int maxCntPerCmd = 128;
		int totalFreed = 0;

		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		byte[] out = new byte[36];
		int from = 0, to, count = entry.size();
		// The number of commands is the entry count divided by 128, rounded up. For example, 300
		// entries are sent as 128, 128 and 44. An empty list sends nothing and returns 0.
		int loop = (count / maxCntPerCmd) + ((count % maxCntPerCmd) > 0 ? 1 : 0), i = 0;

		for (; i < loop; i++)
		{
			// at most maxCntPerCmd entries per command
			to = from + (maxCntPerCmd > count ? count : maxCntPerCmd);
			ArrayList data = new ArrayList(entry.subList(from, to));
			byte[] input = dcmd.freeBATAssignedBlks(head, BASUid, BATUid,
					generationNo, sectorExponent, extend, data);
			getControllerConfiguration(1, 2, input, out);

			byte[] output = Tool.shiftByte(out, 16);
			Tool.printHexBytes(output, " freeBATAssignedBlocks o from " + from
					+ " to " + to);
			chkStatus(output);

			// The freed count is read from the raw reply at bytes 24..31 and summed over all
			// commands.
			totalFreed += Tool.getLong(out, 24, 8);
			from += maxCntPerCmd;
			count -= maxCntPerCmd;
		} // for

		return totalFreed;
	}

	/**
	 * get attrName attribute of one data service object.
	 * @param object object that has attrName attribute.
	 * @param keys attribute names
	 * @return Value HashMap <attrName,value,attrName . idList,id>. <p>
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized HashMap<String, String> getDataServiceAttrNew(Object object,
			String[] keys) throws AgentException, EIException
	{
		return getDataServiceAttrNew(object, keys, true);
	}

	private final boolean TIERATTR_VERBOSE = false;

	/**
	 * get attrName attribute of one data service object.
	 * 
	 * @param object
	 *            object that has attrName attribute.
	 * @res The data service attribute will be returned. The value will be
	 *      displayed as a string.
	 * @return Value HashMap <attrName,value,attrName . idList,id>. <p>
	 * @throws AgentException
	 * @throws EIException
	 */
	public synchronized HashMap<String, String> getDataServiceAttrNew(Object object,
			String[] keys, boolean isSMPSrc) throws AgentException, EIException
	{

		String ret = "";
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		long SASUid = 0, BASUid = 0, BATUid = 0;
		int idlen = 0, type = 0;

		if (object instanceof byte[])
		{
			byte[] objStruct = (byte[]) object;
			// The byte array length picks the object level: 8 bytes is SAS, 16 is SAS+BAS, 24 is
			// SAS+BAS+BAT. Any other length leaves type 0.
			if (objStruct.length == 8)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				idlen = 8;
				type = 0x01;
			}
			else if (objStruct.length == 16)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				idlen = 16;
				type = 0x11;
			}
			else if (objStruct.length == 24)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				BATUid = Tool.getLong(objStruct, 16, 8);
				idlen = 24;
				type = 0x12;
			}
		}
		else if (object instanceof SAS)
		{
			SASUid = ((SAS) object).getSASUid();
			idlen = 8;
			type = 0x01;
		}
		else if (object instanceof BAS)
		{
			SASUid = ((BAS) object).getSASUid();
			BASUid = ((BAS) object).getBASUid();
			idlen = 16;
			type = 0x11;
		}
		else if (object instanceof BAT)
		{
			SASUid = ((BAT) object).getSASUid();
			BASUid = ((BAT) object).getBASUid();
			BATUid = ((BAT) object).getBATUid();
			idlen = 24;
			type = 0x12;
		}
		else if (object instanceof SMP)
		{
			idlen = 24;
			type = 0x22;
			SASUid = ((SMP) object).getSASUid();
			// isSMPSrc picks which SMS UID goes in the BAS slot. A zero UID means that SMS is
			// absent and an empty map is returned.
			BASUid = (isSMPSrc) ? ((SMP) object).getSrcSMSUid() : ((SMP) object)
					.getDstSMSUid();
			BATUid = ((SMP) object).getSMPUid();
			if (BASUid == 0)// if any srcSMS or dstSMS is not exist.
			{
				return new HashMap<String, String>();
			}
		}
		else
		{
			return new HashMap<String, String>();
		}
		int keyLength = 0;
		for (int i = 0; i < keys.length; i++)
		{
			keyLength += keys[i].length();
		}
		int generation = 0;
		int location = 0;
		boolean moreData = true;
		int remainLen = 0;

		HashMap<String, String> key2value = new HashMap<String, String>();
		do
		{
			byte[] out = new byte[2048];
			byte[] inpData = dcmd.getMultipleObjAttribute(head, type, SASUid,
					-1, BASUid, BATUid, generation, location, keys);

			getControllerConfiguration(1, 2, inpData, out);
			byte[] output = Tool.shiftByte(out, 16);

			try
			{
				// A bad status is only printed; the reply is still parsed.
				chkStatus(output);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			int totalkeyLen = Tool.getInt(output, 12, 2);
			int keyOff = Tool.getInt(output, 14, 2);
			int actualLen = Tool.getInt(output, 20, 2);
			int attriLen = Tool.getInt(output, 16, 2);
			int attriOff = Tool.getInt(output, 18, 2);

			// The first reply gives the total attribute length and later replies only the length
			// in that reply. The loop ends once the sum reaches the total. For example, a total of
			// 3000 and replies of 1800 and 1200 take two requests.
			if (remainLen == 0)
			{
				remainLen = actualLen - attriLen;
			}
			else
			{
				remainLen = remainLen - attriLen;
			}
			if (remainLen <= 0)
				moreData = false;
			// The generation and location returned here are sent with the next request to continue
			// the listing.
			generation = Tool.getInt(output, 24, 4);
			location = Tool.getInt(output, 28, 2);
			int idLen = Tool.getInt(output, 32, 2);
			int idOff = Tool.getInt(output, 34, 2);
			int keypos = 0;
			int valuepos = 0;
			int id = 0;
			int idpos = 0;

			// Keys and values are each prefixed by a 2-byte length. A pair with both lengths zero
			// ends the list. Ids are 2 bytes each, and a key with no id left gets 0.
			while (keypos < totalkeyLen)
			{

				int keylen = Tool.getInt(output, keyOff + keypos, 2);
				int valuelen = Tool.getInt(output, attriOff + valuepos, 2);

				if ((keylen == 0) && (valuelen == 0))
				{
					break;
				}
				keypos = keypos + 2;
				valuepos = valuepos + 2;

				if (idpos < idLen)
				{
					id = Tool.getInt(output, idOff + idpos, 2);
					idpos = idpos + 2;
				}
				else
				{
					id = 0;
				}

				String key = new String(Tool.getByte(output, keyOff + keypos,
						keylen)).trim();
				String value = new String(Tool.getByte(output, attriOff
						+ valuepos, valuelen)).trim();

				// Repeated keys collect their values joined by ";" and their ids joined by "/"
				// under key + ".idList". For example, values x and y with ids 3 and 5 give "x;y"
				// and "3/5".
				if (key2value.containsKey(key))
				{
					String tmp = key2value.get(key);
					String tmpId = key2value.get(key + ".idList");

					key2value.put(key, tmp + ";" + value);
					key2value.put(key + ".idList", tmpId + "/" + id);
				}
				else
				{
					key2value.put(key, value);
					key2value.put(key + ".idList", String.valueOf(id));
				}

				keypos = keypos + keylen;
				valuepos = valuepos + valuelen;
			}
		} while (moreData);
		// The last generation read is kept for later attribute writes.
		DSAttrGenNum = generation;
		return key2value;
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value, boolean isAppend, int gen) throws EIException,
			AgentException
	{
		if (!isAppend)
		{
			int totalVLen = 0;
			for (int i = 0; i < value.length; i++)
			{
				totalVLen += value[i].length();
			}

			// When replacing with values whose total length is zero, a single empty value with id
			// -1 is sent.
			if (totalVLen == 0)
			{
				Integer[] idList = new Integer[1];
				String[] newValue = new String[1];
				
				idList[0] = Integer.valueOf(-1);
				newValue[0] = "";
				return setDataServiceAttrOneKeyMultiValue(object, key,
						newValue, gen, idList);
			}

			Integer[] idList = new Integer[value.length];
			// When replacing, the first value carries id -1 and the rest 0. Appending uses id 0
			// throughout and generation 0.
			idList[0] = Integer.valueOf(-1);
			for (int i = 1; i < idList.length; i++)
				idList[i] = Integer.valueOf(0);

			return setDataServiceAttrOneKeyMultiValue(object, key, value, gen,
					idList);
		}
		else
		{
			Integer[] idList = new Integer[value.length];
			for (int i = 0; i < idList.length; i++)
				idList[i] = Integer.valueOf(0);
			return setDataServiceAttrOneKeyMultiValue(object, key, value,
					0, idList);
		}
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value) throws EIException, AgentException
	{
		return setDataServiceAttrOneKeyMultiValue(object, key, value, true,
				0);
	}

	public boolean setDataServiceAttrOneKeyMultiValue(Object object, String key,
			String[] value, int gen, Integer[] ids) throws EIException,
			AgentException
	{
		String[] keys = new String[value.length];
		for (int i = 0; i < keys.length; i++)
			keys[i] = new String(key);

		return setDataServiceAttrMultiKeyValue(object, keys, value, gen, ids);
	}

	public boolean setDataServiceAttrMultiKeyValue(Object object,
			String[] allKeys, String[] value, int gen, Integer[] ids)
			throws EIException, AgentException
	{
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		long SASUid = 0, BASUid = 0, BATUid = 0, BASUid2 = 0;
		int type = -1;

		if (object instanceof byte[])
		{
			byte[] objStruct = (byte[]) object;
			if (objStruct.length == 8)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				type = 0x01;
			}
			else if (objStruct.length == 16)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				type = 0x11;
			}
			else if (objStruct.length == 24)
			{
				SASUid = Tool.getLong(objStruct, 0, 8);
				BASUid = Tool.getLong(objStruct, 8, 8);
				BATUid = Tool.getLong(objStruct, 16, 8);
				type = 0x12;
			}
		}
		else if (object instanceof SAS)
		{
			type = 0x01;
			SASUid = ((SAS) object).getSASUid();
		}
		else if (object instanceof BAS)
		{
			type = 0x11;
			SASUid = ((BAS) object).getSASUid();
			BASUid = ((BAS) object).getBASUid();
		}
		else if (object instanceof BAT)
		{

			// A BAT with an operation in progress is not written to and returns false.
			if (((BAT) object).isOpInProgress())
			{
				return false;
			}
			type = 0x12;
			SASUid = ((BAT) object).getSASUid();
			BASUid = ((BAT) object).getBASUid();
			BATUid = ((BAT) object).getBATUid();
		}
		else if (object instanceof SMS)
		{
			return false;// SMS is read only.
		}
		else if (object instanceof SMP)
		{
			type = 0x22;
			SASUid = ((SMP) object).getSASUid();
			BASUid = ((SMP) object).getSrcSMSUid();
			BASUid2 = ((SMP) object).getDstSMSUid();
			BATUid = ((SMP) object).getSMPUid();
		}
		else
		{
			return false;
		}

		for (int i = 0; i < value.length; i++)
		{
			if (value[i].getBytes().length > 0x3ff)
			{
				return false;
			}

		} // for

		// send the values in chunks of at most 0x400 value bytes
		int vStart = 0;
		int idPos = 0;
		boolean moreData = true;

		do
		{
			int vEnd = -1;
			int vTotalLength = 0;
			for (int i = vStart; i < value.length; i++)
			{
				vTotalLength += value[i].getBytes().length;
				if (vTotalLength > 0x400)
				{
					vEnd = i;
					break;
				}
			}

			if (vEnd < 0)
			{
				vEnd = value.length;
				moreData = false;
			}

			String[] keys = new String[vEnd - vStart];
			int[] idList = new int[vEnd - vStart];
			String[] valuesToSent = new String[vEnd - vStart];
			byte[] out = new byte[24];

			for (int i = 0; i < valuesToSent.length; i++)
			{
				keys[i] = allKeys[vStart + i];
				// ids is consumed across all chunks, so it must have at least value.length
				// entries. allKeys must line up with value index for index.
				idList[i] = ids[idPos];
				idPos++;
				valuesToSent[i] = value[vStart + i];
			}

			updateDSGenNum(object);
			byte[] inpData = dcmd.setMultipleObjAttribute(head, type, SASUid,
					-1, BASUid, BATUid, DSAttrGenNum, keys, valuesToSent, idList);

			getControllerConfiguration(1, 2, inpData, out);
			byte[] output = Tool.shiftByte(out, 16);
			chkStatus(output);

			// An SMP attribute is written twice: once under the source SMS and once under the
			// destination SMS.
			if (type == 0x22)
			{
				updateDSGenNum(object);
				byte[] inpData2 = dcmd.setMultipleObjAttribute(head, type,
						SASUid, -1, BASUid2, BATUid, DSAttrGenNum, keys,
						valuesToSent, idList);
				getControllerConfiguration(1, 2, inpData2, out);
				byte[] output2 = Tool.shiftByte(out, 16);
				chkStatus(output2);
			}
			vStart = vEnd;

			if ((moreData) && (gen != 0))
			{
				updateDSGenNum(object);
				gen = DSAttrGenNum;
			}
		} while (moreData);

		return true;
	}

	// Only SAS and BAS objects are refreshed, and any failure is ignored.
	public void updateDSGenNum(Object object)
	{
		try
		{
			if (object instanceof jalterix.dataService.SAS)
			{
				((SAS) object).updateTierPriority();
			}
			else if (object instanceof jalterix.dataService.BAS)
			{
				((BAS) object).updateTierPriority();
			}
		}
		catch (Exception e)
		{

		}
	}

	private Properties aliasGroupSetting = new Properties();

	public synchronized void updateAliasGroupSet() {
		try {
			byte[] inData = agent.readFileExt3("/groupset.txt", deviceID);
			ByteArrayInputStream in = new ByteArrayInputStream(inData);
			Properties tmp = new Properties();
			tmp.load(in);
			// The settings are replaced only after the file loads. On any error the previous
			// settings are kept.
			aliasGroupSetting = tmp;
			if (isISCSI()) {
				ArrayList iqnList = dataManager.getEIObjects(30);
				Iterator i = iqnList.iterator();
				while (i.hasNext()) {
					IscsiIQN iqn = (IscsiIQN) i.next();
					iqn.updateGroupSet();
				}
			}
			if (isFibreSCSISAS()) {
				ArrayList WwnList = dataManager.getEIObjects(DataManager.WWN);
				Iterator i = WwnList.iterator();
				while (i.hasNext()) {
					wwnObject tmpwwn = (wwnObject) i.next();
					tmpwwn.updateGroupSet();
				}
			}
		} catch (Exception e) {
		}
	}

	public Properties getAliasGroupSet()
	{
		return aliasGroupSetting;
	}

	public synchronized boolean setAliasGroupSet(Properties prop)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			prop.store(out, "");
			agent.writeFileExt2("/groupset.txt", out.toByteArray(), 0, 1, deviceID);
		}
		catch (Exception e)
		{
			return false;
		}
		// The in-memory copy changes only after the file write succeeds.
		aliasGroupSetting = prop;
		return true;
	}

    /**
     * Returns one String[23] row per LAN port: column 0 IPv4 type, 1 MAC, 2 physical channel, 3
     * management label, 5 IPv6 type, 11-13 IPv4 address, mask and gateway, 14-16 IPv6, 17-22 the
     * redundant pair.
     */
    public Vector getNetworkParameter()
    {
        int lanPortCnt = 2; //use default for old controller
        Channel[] lans = getNetworkChannel();
        //sync to the number of lan port detected
        lanPortCnt = lans.length;
        //one row of 23 string columns per lan port, all empty by default
         String lanPortParam[][] = new String[lanPortCnt][ 23];
         // Prefilling with "" keeps columns that are never set, or whose parse fails, empty
         // instead of null.
         for(int i=0; i<lanPortParam.length; i++)
             for(int j=0; j<lanPortParam[i].length; j++)
                 lanPortParam[i][j]="";

        for (int i = 0; i < lanPortCnt; i++) {
            ArrayList mechList = new ArrayList();
            byte[] IPEntry = null; //old controller use only
            byte[] dynamicIPEntry = null; //use to check dynamic type
            byte[] staticIPEntry = null; //use to check static ip
            int iptype = 0;
            int v6iptype = 0;

            if(supportNewIPStruc())
            {
                iptype = lans[i].getV6ChannelType()[0];
                v6iptype = lans[i].getV6ChannelType()[1];
                dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
                staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
            }
            else
            {
                IPEntry = lans[i].getIPEntry(mechList);
                // Several mechanisms give type 0; a single mechanism of 1, 2 or 3 is copied; any
                // other value or none leaves 0.
                if (mechList.size() > 1) {
                    iptype = 0;
                }
                else if (mechList.size() == 1)
                {
                    int type = ((Integer) mechList.get(0));
                    if (type == 1)
                        iptype = 1;
                    else if (type == 2)
                        iptype = 2;
                    else if (type == 3)
                        iptype = 3;
                }
            }

            lanPortParam[i][0] = Integer.toString(iptype);
            lanPortParam[i][5] = Integer.toString(v6iptype);

            if(supportNewIPStruc())
            {
                try
                {
                    //redundant ip support uses 4 entries
                	String[]   IPs, Masks,Gates,V6IPs, V6Masks, V6Gates; 
                	IPs =new String[supportRedundantIP()?4:2];
                	Masks =new String[supportRedundantIP()?4:2];
                	Gates =new String[supportRedundantIP()?4:2];
                	V6IPs =new String[supportRedundantIP()?4:2];
                	V6Masks =new String[supportRedundantIP()?4:2];
                	V6Gates =new String[supportRedundantIP()?4:2];

                	// A positive address type with a dynamic entry present selects the dynamic
                	// entry; otherwise the static entry is read.
                	IPs = lans[i].getIPStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	Masks = lans[i].getIPMaskStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	Gates = lans[i].getIPGateStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6IPs = lans[i].getIPStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6Masks = lans[i].getIPMaskStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6Gates = lans[i].getIPGateStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);

                    lanPortParam[i][11] = IPs[0];
                    lanPortParam[i][12] = Masks[0];
                    lanPortParam[i][13] = Gates[0];

                    lanPortParam[i][14] = V6IPs[1];
                    lanPortParam[i][15] = V6Masks[1];
                    lanPortParam[i][16] = V6Gates[1];
                    
                    // Columns 17-22 are filled only with redundant IP support, where each array
                    // holds 4 entries.
                    if(supportRedundantIP())
                    {
                    	  lanPortParam[i][17] = IPs[2];
                    	  lanPortParam[i][18] = Masks[2];
                    	  lanPortParam[i][19] = Gates[2];
                    	  lanPortParam[i][20] = V6IPs[3];
                    	  lanPortParam[i][21] = V6Masks[3];
                    	  lanPortParam[i][22] = V6Gates[3];
                    }
                }//end of try
                catch(Exception e)
                {
                    //unparsable addresses leave the fields empty
                }
            }
            else
            {
                // A failure here leaves columns 11-13 empty.
                try
                {
                    lanPortParam[i][11] = lans[i].getIPString(IPEntry);
                    lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
                    lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            lanPortParam[i][1] = lans[i].getMacHexString();

                lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());

            // Logical channel 0xFF marks the management port.
            if (lans[i].getLogicalChannelNumber() == 0xFF)
                lanPortParam[i][3] = "Management port";
            else
                lanPortParam[i][3] = "";
        }
        Vector v = new Vector();
        for (int i = 0; i < lanPortCnt; i++) {
            v.addElement(lanPortParam[i]);
        }
        return v;
    }

    public boolean isSupportDataServStatistics()
    {
    	if(support383Q3FW)
    		return true;
    	else return false;
    }
    
    public synchronized void setDataServObjectStatistics(Object objDataServ, int pageCode, boolean isActOnRunningTotal, boolean isActOnAllTotals, boolean isActOnSpecialTarget,boolean resetStatisticsData,boolean enableGatheringStatistics,boolean actOperationSectorCounts, long medExtId, long altMedExtId)
    throws	AgentException, EIException {
        // Devices without 383Q3FW support fail here before any command is built.
        if(!isSupportDataServStatistics())
        	throw new EIException(1, "this device is not support data-service statistics");
    	
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        // The set reply carries only status, so 24 bytes suffice; the get reply below needs 1024
        // for the statistics data.
        byte[] outLen = new byte[24];
        int headerLen = 20;
        int objType = 0;
        long sas_id =0, bas_id = 0, bat_id = 0;

        // Only a BAT that is a virtual volume or a SASMediaExtent is accepted; any other object,
        // including other BATs, throws before a command is sent.
        if(objDataServ instanceof BAT && ((BAT)objDataServ).isVirtualVolume()){
        	BAT vv = (BAT)objDataServ;
        	objType = 0x12;
        	// Header length is 20 plus the object identification: 44 for a virtual volume, 36 for
        	// a media extent, which leaves bat_id at 0.
        	headerLen+=24;
        	sas_id  = vv.getSASUid();
        	bas_id  = vv.getBASUid();
        	bat_id  = vv.getBATUid();
        }else if(objDataServ instanceof SASMediaExtent){
        	SASMediaExtent me = (SASMediaExtent)objDataServ;
          	objType = 0x02;
          	headerLen+=16;
          	sas_id  = me.getSASUid();
        	bas_id  = me.getMediaExtentUid();
        }else
        	throw new EIException(1, "Data Services statistics is NOT SUPPORT this object type");


        VirtualVolume_SetStatistics_InputParameters inputPara = new VirtualVolume_SetStatistics_InputParameters(headerLen, pageCode);
        // The special-target flag is passed inverted, so true from the caller clears that mode
        // bit.
        inputPara.set_ModeFlags(isActOnRunningTotal, isActOnAllTotals, !isActOnSpecialTarget, resetStatisticsData, enableGatheringStatistics);
        inputPara.set_StatisticsPageQualifier(actOperationSectorCounts);
        inputPara.set_MEIdentification(sas_id, medExtId, altMedExtId);

    	getControllerConfiguration(1, 2, dcmd.setObjectStatistics(head, objType, sas_id, bas_id, bat_id, pageCode ,inputPara.getSource()), outLen);

        // The status check and the offsets read later (12, 14 and GSODO) all apply to the buffer
        // returned by this 16-byte shift, not to the raw reply.
        outLen = Tool.shiftByte(outLen, 16);
        chkStatus(outLen);
    }


    public synchronized VirtualVolume_GetStatistics_OutputData getDataServObjectStatistics(Object objDataServ,   int pageCode,  boolean getAccumulatedTotals,  boolean getTotalsForAllTargets,  boolean returnOperationSectorCounts,  byte[] dataQualifiers, long medExtId, long altMedExtId )
    throws	AgentException, EIException {
        if(!isSupportDataServStatistics())
        	throw new EIException(1, "this device is not support data-service statistics");

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        byte[] outLen = new byte[1024];
        int headerLen = 20;
        int objType = 0;
        long sas_id =0, bas_id = 0, bat_id = 0;

        // Reading statistics accepts only virtual volumes, unlike setting them.
        if(objDataServ instanceof BAT && ((BAT)objDataServ).isVirtualVolume())
        {
        	BAT vv = (BAT)objDataServ;
        	objType = 0x12;
        	headerLen+=24;
        	sas_id  = vv.getSASUid();
        	bas_id  = vv.getBASUid();
        	bat_id  = vv.getBATUid();
        }
        else
        	throw new EIException(1, "Data Services statistics is NOT SUPPORT this object type");



        VirtualVolume_GetStatistics_InputParameters inputPara = new VirtualVolume_GetStatistics_InputParameters(headerLen, pageCode);
        inputPara.set_ModeFlags(getAccumulatedTotals, getTotalsForAllTargets );
        inputPara.set_StatisticsPageQualifier(returnOperationSectorCounts);
        inputPara.set_DataQualifiers(dataQualifiers);
        inputPara.set_MEIdentification(sas_id, medExtId, altMedExtId);

        getControllerConfiguration(1, 2, dcmd.getObjectStatistics(head, objType, sas_id, bas_id, bat_id, pageCode ,inputPara.getSource()), outLen);

        outLen = Tool.shiftByte(outLen, 16);
        chkStatus(outLen);

        //output data length and offset
        int GSODL = Tool.getInt(outLen, 12, 2);
		int GSODO = Tool.getInt(outLen, 14, 2);
		byte[] source = Tool.getByte(outLen, GSODO, GSODL);

		VirtualVolume_GetStatistics_OutputData outputPara = new VirtualVolume_GetStatistics_OutputData(source, this, pageCode, GSODO);

        return outputPara;
    }

    /**
     * Returns four Booleans in fixed order: fibre, SAS, iSCSI (net host), SCSI. Each is true if
     * any channel is of that kind; an empty list gives four false. Every element must be a
     * Channel.
     */
    public ArrayList getChlPrority( ArrayList channels)
    {

        ArrayList chlPri = new ArrayList();

        boolean fibre = false, SAS = false, iScsi = false, Scsi = false;

        Iterator i = channels.iterator();
        while(i.hasNext()){
        	Channel ch = (Channel)i.next();
        	if(!fibre && ch.isFibreHost())
        		fibre = true;
        	if(!SAS && ch.isSASHost())
        		SAS = true;
        	if(!iScsi && ch.isNetHost())
        		iScsi = true;
        	if(!Scsi && ch.isSCSIHost())
        		Scsi = true;

        }

        chlPri.add(Boolean.valueOf(fibre));
        chlPri.add(Boolean.valueOf(SAS));
        chlPri.add(Boolean.valueOf(iScsi));
        chlPri.add(Boolean.valueOf(Scsi));

        return chlPri;
    }
}
