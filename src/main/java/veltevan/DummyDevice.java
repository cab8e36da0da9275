package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.ValidValueList;
import jalterix.view.model.ParseDef;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;
import ndmp.data.nEvent;

import ndmpc.RecvHandle;
import ndmpc.data.DataServer;
import veltevan.job.JobCreater;
import veltevan.statistics.StatisticsTableModel;

import tool.Tool;
import xdr.XdrException;

public class DummyDevice implements Observer, JobCreater, SetTextCall {
    static final int MODEL_NOT_SUPPORT = 0;
    static final int MODEL_SUPPORT = 1;
	static final int MODEL_NEEDS_CONFIRM = 2;
    static final int MODEL_LIST_NOT_EXISTS = 3;

    static final int MODEL_FW_CANNOT_CONNECT = 4;

    /**
     * Event type bit flags, one bit per type, so they can be combined with OR.
     */
    static int CONTROLLER_EVT = 0x01;
    static int DRIVE_EVT = 0x02;
    static int HOST_EVT = 0x04;
    static int LD_EVT = 0x08;
    static int LV_EVT = 0x10;
	static int GENERALIZED_EVT = 0x20;
    
    public Device realDevice;
    String modelName="ES_F16F-R2A2A";
    
    MainFrame mainFrame ;
    public String ip;
    public long page31Mode;
    HashMap evtListener=new HashMap(); 

    public int numOfTab =3;
    public int[] numOfRow = {4, 4, 4};
    public int[] numOfCol = {4, 4, 4};
    public SlotInfor[][][] idMap;
    
    public ParseDef[] modelDef;
    int driveCount;
	int hostchannelCount = 2;
    public ArrayList JBODs=new ArrayList();
    public Vector enclosure = new Vector();
    public int[] rotate_angel = new int[3];    
    public HashMap threads=new HashMap();
    public ConcurrentHashMap drives = new ConcurrentHashMap(),
			LDs = new ConcurrentHashMap(),
			DeletedLDs = new ConcurrentHashMap();
    public HashMap LVs = new HashMap(), HCs = new HashMap(), DCs = new HashMap(), RCs = new HashMap(), DRCs = new HashMap();
	public HashMap hostids = new HashMap();
	public ConcurrentHashMap  // for sharing drive usage
			SASs = new ConcurrentHashMap(), 
			SMSs = new ConcurrentHashMap(),
			SMPs = new ConcurrentHashMap(),
			SASMEs = new ConcurrentHashMap(),
			BASs = new ConcurrentHashMap(),
			BATs = new ConcurrentHashMap(),
            REMOTEDISKs = new ConcurrentHashMap(),
			REMOTEEXTENTIDs = new ConcurrentHashMap();
    public ArrayList WNs = new ArrayList(), IQNs = new ArrayList();
	
    public DummyParameter ctlrParameter ;
    public DummyJobPool JobPool = null;
    public DummyStatisticsPool statPool = null;
    public HashMap tasks = new HashMap();
    public int taskMaxCount = 0;
    public int taskSeqNum = 0;

// JListModel
    public DefaultListModel lstmodLdAll = new DefaultListModel();
    public DefaultListModel lstmodLdFreeForLv = new DefaultListModel();
// JTableModel
    public Vector tabmodLdsColumn;
    public Vector tabmodLvsColumn;
	// table model for storing data and displaying
    public DefaultTableModel tabmodLds = new DefaultTableModel(),
			tabmodDeletedLds=new DefaultTableModel();
// DefaultListModel
    public DefaultListModel lstmodLdLvAll = new DefaultListModel();
    public DefaultTableModel tabmodLvs = new DefaultTableModel();
    public DefaultTableModel tabmodlunMap = new DefaultTableModel();
    public DefaultTableModel tabmodSAS = new DefaultTableModel();
    public DefaultListModel lstmodSASlList = new DefaultListModel();
    public DefaultTableModel tabmodMediaExtent = new DefaultTableModel()
			,tabmodBAS = new DefaultTableModel()
			,tabmodBasBelongSas = new DefaultTableModel()
			,tabmodBASForLocalUse = new DefaultTableModel()
			,tabmodBAT = new DefaultTableModel()
			,tabmodSMS = new DefaultTableModel();
    public DefaultListModel lstmodSMSAll = new DefaultListModel();
    public DefaultTableModel tabmodSMP = new DefaultTableModel()
			,tabmodVolMirror = new DefaultTableModel()
			,tabmodDestSMS = new DefaultTableModel()
			,tabmodCopySMS = new DefaultTableModel();
    public DefaultListModel lstmodChannelList = new DefaultListModel();
    public DefaultListModel lstmodfibreChannelList = new DefaultListModel();
    public DefaultTableModel tmodTaskList = new DefaultTableModel();
// iSCSI
    public DefaultTableModel tabmodIscsiInit = new DefaultTableModel()
			,tabmodRemoteDisk = new DefaultTableModel()
			,tabmodRemoteExtentID = new DefaultTableModel();

// JTableColumn
    public Vector colTaskList=new Vector(),
            colSAS=new Vector(),
            colBAS=new Vector(),
            colBAT=new Vector(),
			colMediaExtent = new Vector(),
			colSMS = new Vector(),
            colDestSMS = new Vector(),
            colCopySMS = new Vector(),
            colSMP = new Vector(),
			colIscsiInit = new Vector(),
			colRemoteDisk = new Vector(),
			colRemoteExtentID = new Vector() ;
	public String[] tableCol_raids = new String[3] ;
   
    /**
     * Each list starts with 0, followed by values for the SCSI, Fibre or ATA channel types.
     */
    public int[] SyncTxClockValueListScsi = {0, 100, 87, 75, 62, 50, 43, 37, 31, 25, 18, 15, 12, 11, 10, 9, 8, 7};
    public int[] SyncTxClockValueListFibre = {0, 32, 16};
    public int[] SyncTxClockValueListATA = {0, 96, 72, 48, 32, 24, 21};
// Statistics Table 
    public Vector tmodStatisticsColumn = new Vector();
    public StatisticsTableModel tmodStatistics = new StatisticsTableModel();
    
    private ArrayList evtList = new ArrayList();

    public JPasswordPanel panPw;

    public int i2cTotal=0, sesTotal=0;
    public boolean supportTaskSchedule=true, supportSparePool=false, supportSnapshot=false, supportPowerSaving=true, supportNewLicenseType=false;
    public HashMap globalAttributeMap;

    private boolean isInit=true;
    int getIndex=0;
    public ValidValueList[] ldStripeSizeList;

    public Vector iscsiDiscoveryList = null;

    /**
     * Each row holds three values for one configuration page.
     */
    int cfg_pages[][] = {{0x00, 0x00, 0x60}, {0x01, 0x08, 0x6C}};

    public ArrayList raid_devices = new ArrayList(), dbsettings = new ArrayList();
    public HashMap disk2ld = new HashMap();
    public RecvHandle recvHandle ;
    public DataServer dataServer = null;

    public final int NO_TIMEOUT = 0 ;
    public final int UTILITY_DEFAULT = 1 ;
    public final int UTILITY_RAIDWATCH = 2 ;
    public final int UTILITY_CENTRALIZE_MANAGEMENT = 3 ;
    public final int UTILITY_SANWATCH = 4 ;
    public CopyOnWriteArrayList schedules = new CopyOnWriteArrayList();
    public ArrayList ScheduleEventList = new ArrayList();
    int keySeq = 0;
    public boolean connectedNdmpServer = false ;
    /**
     * The most schedule events getScheduleEvent keeps.
     */
    static final int  NumOfScheduleEvts = 1024;
    public Object LD_Lock_Object = new Object();
    public Object LV_Lock_Object = new Object();
    public String loginPassword="";
    int licence_expired = 0;
    int licenceMPIO_expired = 0;
    int licenceVolCopy_expired = 0;
    int licenceRemote_expired = 0;
    int licenceVV_expired = 0;

    /**
     * Channel and id for one enclosure slot. The channel is -1 until it is assigned.
     */
    public class SlotInfor {
        public int chl, id;
        public SlotInfor(int chl, int id) {
            this.chl = chl;
            this.id = id;
        }
    }
    
    /**
     * Builds a device without a connection, from modelName. jbInit and createDrives run before the
     * pools and channels are created.
     */
    public DummyDevice(MainFrame mainFrame_, String modelName_)  {
        modelName=modelName_;
        mainFrame = mainFrame_ ;
        jbInit();
        createDrives();
        ctlrParameter = new DummyParameter();

        // The null checks take effect only when the initializers and jbInit have left the pools
        // unset.
        if(JobPool == null )
            JobPool = new DummyJobPool(mainFrame_);
        if(statPool == null )
            statPool = new DummyStatisticsPool(mainFrame_);

        createDummyChannel();

        // Replaces the default 3-entry arrays with arrays sized by numOfTab. Tab 0 is the
        // controller and tab i is JBODs entry i-1, so JBODs must hold at least numOfTab-1 entries
        // here.
        modelDef = new ParseDef[numOfTab] ;
        numOfRow = new int[numOfTab];
        numOfCol = new int[numOfTab];
        idMap = new SlotInfor[numOfTab][][];
        for(int i = 0;i < numOfTab;i++) {
            modelDef[i] = new ParseDef(mainFrame.getLedImageMap(),mainFrame.desk.codebase);
            if(i==0) { // ctlr
                // The setting key is the trimmed model name with spaces replaced by underscores.
                // If it is "not-defined", defaultModel is used instead.
                String modelName = getModelName().trim();
                String def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
                if( def.equals("not-defined") )
                    def = mainFrame.getSets("defaultModel") ;
                modelDef[i].parseCtlrDef(def);
                System.out.println("model: "+modelName+" ("+def+")");

                numOfRow[i] = modelDef[i].getNumOfRow();
                numOfCol[i] = modelDef[i].getNumOfCol();
                int[][] map = modelDef[i].getMap();
                // idMap is sized from the parsed row and column counts, but it is filled from
                // getMap. The map must not be larger than those counts. Every slot starts with
                // channel -1.
                idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

                for (int j = 0; j < map.length ; j++ )
                    for (int jj = 0; jj < map[j].length ; jj++ )
                        idMap[i][j][jj] = new SlotInfor(-1, map[j][jj]);
            }
            else {
                // The JBOD model name is field 2 of the JBOD Vector. The "JBOD-" prefixed key is
                // tried first, then the bare name. The second lookup has no further fallback.
                String modelName = ((Vector)JBODs.get(i-1)).get(2).toString().trim();
                String def = mainFrame.getSets("JBOD-"+ modelName.replaceAll(" ", "_"));
                if( def.equals("not-defined") )
                    def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
                System.out.println("jbod"+i+": "+modelName+" ("+def+")");
                modelDef[i].parseJBODDef(def);

                numOfRow[i] = modelDef[i].getNumOfRow();
                numOfCol[i] = modelDef[i].getNumOfCol();
                int[][] map = modelDef[i].getMap();
                idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

                for (int j = 0; j < map.length ; j++ )
                    for (int jj = 0; jj < map[j].length ; jj++ )
                        idMap[i][j][jj] = new SlotInfor(-1, map[j][jj]);
            }
        }
    }

    public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String password, String codeBase) throws Exception {
        this(main, ip, port, useSSL, password, codeBase, 0, 0);
    }
    public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String password, String codeBase, int uid, int deviceId) throws Exception {
        mainFrame = main;
        this.ip = ip;
        String pw = new String(password);
        loginPassword = password;
		jbInit();
        Device.codeBase = codeBase;
    	try {
			// A uid and deviceId of 0 and 0 select the constructor without ids. If construction
			// throws, the error is only logged and realDevice stays null, so the forceLock call
			// below then fails with a NullPointerException that is rethrown.
			if (uid == 0 && deviceId == 0)
		        realDevice = new Device(main, ip, Integer.parseInt(port), (byte) 4, useSSL);
	        else
		        realDevice = new Device(main, ip, Integer.parseInt(port), uid, deviceId, (byte) 4, useSSL);
		} catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
        boolean success = false;
        // Keeps trying to log in until it succeeds. Status 354 closes the device and ends with
        // ConnectException. Status 345 asks for the password again. Any other exception is
        // rethrown. Cancelling the password panel (null password) also closes the device and
        // throws ConnectException.
        do {
        	try {
				// UserLevel 2 never locks the device. It succeeds only if the password matches the
				// informationPassword setting; a mismatch leads to the password prompt.
				if(mainFrame.UserLevel != 2) {
		            realDevice.forceLock(pw, mainFrame.UserLevel);
		            success = true;
				} else if(mainFrame.UserLevel==2 && pw.compareTo(mainFrame.getSets("informationPassword"))==0) {
					success = true;
				}        		
        	} catch(Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
        		if(e instanceof AgentException && ((AgentException)e).status == 354) {
					realDevice.forceClose();
					throw new ConnectException();
        		} else if(!(e instanceof AgentException && ((AgentException)e).status == 345)) {
        			// only status 345 leads to asking for the password again
        			throw e;
                }
        	}
 
            // The panel is brought to the front twice, with always-on-top set around showPanel, so
            // the prompt appears above other windows. It is disposed after each attempt, so panPw
            // must be valid again before the next prompt.
            if(!success) {
		        panPw.toFront();
                panPw.setAlwaysOnTop(true);
		        panPw.toFront();
                panPw.showPanel();
		        pw = panPw.password;
                panPw.setAlwaysOnTop(false);
                panPw.dispose();
                if(pw == null) {
					realDevice.forceClose();
					throw new ConnectException();
        		}
	            mainFrame.desk.initscreenpanel.setVisible(true);
            }
        } while(!success);
		
        // initSnapshot runs before initAllData, so the snapshot state is checked right after
        // login.
        if (realDevice.support361FW)
        	initSnapshot();	// for checking snapshot after login
        initAllData();
        // The NDMP schedule connection is opened only for an inband agent with snapshot support
        // and the supportAgentSchedule setting. Any failure here is logged and leaves
        // connectedNdmpServer false; it does not abort construction.
        if(realDevice.getAgent().inband && realDevice.supportSnapshot) {
            try{
                if( mainFrame.getSets("supportAgentSchedule").equals("true") ) {
                    if(((getProductLevel() == 2 && mainFrame.UserLevel == 0) || isSplitMirrorSupported()) ){  
                        // task schedule needs product level 2 or split mirror support
	                    dataServer = new DataServer(ip);
	                    dataServer.connect(7);
	                    dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "<ndmp-password>");
                        connectedNdmpServer = true;
                        updateSchedules();
                    }
                }
            }catch(Exception ex){Tool.printDebugMsg(ex);connectedNdmpServer=false; ex.printStackTrace();}
        }
		// The event listener is registered last, after login and data loading, so no events are
		// handled while the object is still being built.
		realDevice.addEvtListener(this);
    }
    
    public void setNdmpConnectionStatus(boolean status) { this.connectedNdmpServer = status ; }
    public boolean isNdmpConnected() { return connectedNdmpServer; }

    /**
     * Rebuilds ScheduleEventList from offset 0 on every call. It is synchronized so two refreshes
     * cannot interleave clear and add on the shared list. It requires dataServer to be connected;
     * otherwise the call fails.
     */
    public synchronized void getScheduleEvent() throws XdrException {
        // Reads events in batches of up to 10, starting at offset evtEdge, and advances the offset
        // by the number returned. Reading stops on the first empty batch. For example, 23 events
        // arrive as 10, 10, 3, then 0, leaving evtEdge at 23.
        int evtEdge = 0 ;
        ArrayList stemp = new ArrayList();
        ScheduleEventList.clear();
        while(true) {
            stemp.clear();
            dataServer.IFT_GET_EVENT(evtEdge, 10, stemp);
            evtEdge = evtEdge+ stemp.size();
            for( Iterator i = stemp.iterator(); i.hasNext();) {
                nEvent evt = (nEvent)i.next();

                ScheduleEventList.add(evt);
            }
            if( stemp.size() <=0 ) break;
        }

        System.out.print("ndmp-server has evt count:"+evtEdge);
        int SELsize = ScheduleEventList.size();
        // keep only the newest NumOfScheduleEvts events
        if(evtEdge > NumOfScheduleEvts) {
            for(int i = 0 ; i < SELsize - NumOfScheduleEvts;i++)
                ScheduleEventList.remove(0);
        }
        System.out.print("show evt count:"+ScheduleEventList.size());
    }
}
