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
import jalterix.EIException;
import jalterix.dataService.SMP;
import ndmp.data.Schedule;
import veltevan.snapshot.ScheduleAgentPane;
import xdr.Data;
import jalterix.data.IscsiIQN;
import jalterix.data.LunPackage;
import jalterix.data.ScheduleDescriptor;
import java.util.Date;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.filterObject;
import jalterix.data.lunObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.data.Disk;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import java.util.Set;
import javax.swing.JOptionPane;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import jalterix.data.PAGE00;
import jalterix.data.PAGE31;
import jalterix.data.PAGE52;
import java.util.Observable;
import veltevan.drive.DriveIssue;
import veltevan.job.JobKeyObject;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.message.EvtPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.sound.AlertSound;
import veltevan.view.FrontViewPane;
import jalterix.data.PAGE110;
import jalterix.data.PeripheralDevice;
import com.borland.jbcl.layout.VerticalFlowLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.dataServiceCode;
import jalterix.snapshot.SnapshotCmd;
import java.util.Map;

/**
 * The Observer side is update, which the device calls with event lists once the constructor has
 * added this object as its event listener; the JobCreater callbacks jobFinish and jobAbort have
 * empty bodies here.
 */
public class DummyDevice implements Observer, JobCreater, SetTextCall {
    /**
     * Named results of getModelSupport; that method returns the literal numbers 0 to 4, and
     * setUpViewByModelName switches on those same literals, so changing a value here does not
     * change either method.
     */
    static final int MODEL_NOT_SUPPORT = 0;
    static final int MODEL_SUPPORT = 1;
	static final int MODEL_NEEDS_CONFIRM = 2;
    static final int MODEL_LIST_NOT_EXISTS = 3;

    static final int MODEL_FW_CANNOT_CONNECT = 4;

    /**
     * Each flag is a distinct single bit, so several can be combined with a bitwise OR into one
     * mask and tested with AND.
     */
    static int CONTROLLER_EVT = 0x01;
    static int DRIVE_EVT = 0x02;
    static int HOST_EVT = 0x04;
    static int LD_EVT = 0x08;
    static int LV_EVT = 0x10;
	static int GENERALIZED_EVT = 0x20;
    
    /**
     * Null for the demo device built by the two-argument constructor; many getters below test for
     * null and return a fixed default instead of asking the controller.
     */
    public Device realDevice;
    /**
     * Default model name until a constructor sets it; initAllData replaces it with the model name
     * reported by the controller.
     */
    String modelName="ES_F16F-R2A2A";
    
    MainFrame mainFrame ;
    public String ip;
    public long page31Mode;
    /**
     * Listeners keyed by their hashCode as an Integer, filled by registerListenEvent and read by
     * update; two objects with equal hash codes cannot both be registered, the later one replaces
     * the earlier.
     */
    HashMap evtListener=new HashMap(); 

    /**
     * One tab per enclosure: tab 0 is the controller and tabs 1..n are JBODs; the 3 tabs of 4 by 4
     * slots are only the starting values that createDrives uses in demo mode, and
     * setUpViewByModelName replaces all four of these fields.
     */
    public int numOfTab =3;
    public int[] numOfRow = {4, 4, 4};
    public int[] numOfCol = {4, 4, 4};
    /**
     * idMap[tab][row][col] gives the channel and id of the drive shown in that slot; an id below
     * zero marks a cell with no slot, and getSlotByScsiID derives slot numbers from this layout.
     */
    public SlotInfor[][][] idMap;
    
    public ParseDef[] modelDef;
    /**
     * Sum of rows times columns over all tabs, unused cells included; createDrives adds to it and
     * setUpViewByModelName resets it to 0 and recomputes it, so it sizes the drive array in
     * initDrivesAndView.
     */
    int driveCount;
	int hostchannelCount = 2;
    /**
     * Each JBOD entry is a Vector of channel number, device id, model name, slot list and
     * enclosure id, as built by setJBODAndEnclosure; jbInit first seeds two three-element entries
     * so the demo constructor has JBOD tabs to lay out.
     */
    public ArrayList JBODs=new ArrayList();
    /**
     * Controller enclosure data filled by setJBODAndEnclosure: "0", "0", the unit id string, and
     * at index 3 a slot list only when slots on drive channels were found.
     */
    public Vector enclosure = new Vector();
    /**
     * One entry per tab; refreshSes reallocates it to JBODs.size() + 1, so its length follows the
     * number of tabs.
     */
    public int[] rotate_angel = new int[3];    
    public HashMap threads=new HashMap();
    /**
     * drives is keyed by the Integer slot number starting at 1; LDs and DeletedLDs are keyed by
     * the upper-case hex string of the logical drive id, which is why getLd and getDeletedLd
     * upper-case their argument.
     */
    public ConcurrentHashMap drives = new ConcurrentHashMap(),
			LDs = new ConcurrentHashMap(),
			DeletedLDs = new ConcurrentHashMap();
    /**
     * LVs uses the same upper-case hex keys as LDs; the four channel maps HCs, DCs, RCs and DRCs
     * are keyed by the Integer physical channel number and searched in that order by getChannel.
     */
    public HashMap LVs = new HashMap(), HCs = new HashMap(), DCs = new HashMap(), RCs = new HashMap(), DRCs = new HashMap();
	public HashMap hostids = new HashMap();
	/**
	 * Keys in these maps are Long.toHexString of the object uid, which is lower case; the getters
	 * below build their keys the same way, so any code that puts into these maps must do the same
	 * or lookups miss.
	 */
	public ConcurrentHashMap  // for sharing drive usage
			SASs = new ConcurrentHashMap(), 
			SMSs = new ConcurrentHashMap(),
			SMPs = new ConcurrentHashMap(),
			SASMEs = new ConcurrentHashMap(),
			BASs = new ConcurrentHashMap(),
			BATs = new ConcurrentHashMap(),
            REMOTEDISKs = new ConcurrentHashMap(),
			REMOTEEXTENTIDs = new ConcurrentHashMap();
    /**
     * WNs holds DummyWWName entries built by initWWNLabel and changed by addWwn and deleteWwn;
     * IQNs holds DummyIscsiIQN entries built by initIscsiIQN.
     */
    public ArrayList WNs = new ArrayList(), IQNs = new ArrayList();
	
    public DummyParameter ctlrParameter ;
    public DummyJobPool JobPool = null;
    public DummyStatisticsPool statPool = null;
    /**
     * Task descriptors keyed by Integer identifier, read by getScheduledTask; initTasks clears
     * this map and reloads the descriptors from the controller.
     */
    public HashMap tasks = new HashMap();
    /**
     * Both counters come from initTasks: taskMaxCount from the first value of schedule value list
     * 0, taskSeqNum from the first entry of the scheduled task list, and addMediaScanSchedule
     * passes taskSeqNum back to the controller.
     */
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
     * Allowed transfer clock values for the three channel kinds; index 0 holds 0 in each list.
     */
    public int[] SyncTxClockValueListScsi = {0, 100, 87, 75, 62, 50, 43, 37, 31, 25, 18, 15, 12, 11, 10, 9, 8, 7};
    public int[] SyncTxClockValueListFibre = {0, 32, 16};
    public int[] SyncTxClockValueListATA = {0, 96, 72, 48, 32, 24, 21};
// Statistics Table 
    public Vector tmodStatisticsColumn = new Vector();
    public StatisticsTableModel tmodStatistics = new StatisticsTableModel();
    
    /**
     * Shared event buffer: update appends incoming events, getPastEvents_2 clears and refills it,
     * and getAllEvents hands out this same list rather than a copy.
     */
    private ArrayList evtList = new ArrayList();

    /**
     * Modal dialog created in jbInit and shown by the login loop in the connecting constructor
     * when the password is refused.
     */
    public JPasswordPanel panPw;

    /**
     * Counted by setJBODAndEnclosure, which adds to them without resetting; i2cTotal decides
     * whether a typeCode 4 unit can become the controller enclosure.
     */
    public int i2cTotal=0, sesTotal=0;
    /**
     * supportSnapshot is set by initSnapshot, supportSparePool by initAllData, and
     * supportTaskSchedule is cleared by initTasks when the controller answers with an EIException.
     */
    public boolean supportTaskSchedule=true, supportSparePool=false, supportSnapshot=false, supportPowerSaving=true, supportNewLicenseType=false;
    public HashMap globalAttributeMap;

    /**
     * True until the first controller-tab layout in setUpViewByModelName, so the model support
     * dialogs appear once per object and not on each refreshSes.
     */
    private boolean isInit=true;
    /**
     * Highest event index read so far in getPastEvents_2; 0 means start from the position computed
     * there, and the method sets it back to 0 when it ends.
     */
    int getIndex=0;
    /**
     * Stripe size value lists read by initAllData before the logical drives are loaded.
     */
    public ValidValueList[] ldStripeSizeList;

    public Vector iscsiDiscoveryList = null;

    /**
     * Page table passed to initControllerPagesData for each secondary device in updateRAIDInfo.
     */
    int cfg_pages[][] = {{0x00, 0x00, 0x60}, {0x01, 0x08, 0x6C}, {0x05, 0x02, 0x40}};

    /**
     * Filled by updateRAIDInfo: raid_devices with the per-device Device objects and dbsettings
     * with the snapshot agent's settings list.
     */
    public ArrayList raid_devices = new ArrayList(), dbsettings = new ArrayList();
    /**
     * Maps each SnapVol to the LogicalDrive, LogicalVolume, BAS or BAT it was matched with in
     * mapDisk2Ld; a later match for the same volume replaces the earlier value.
     */
    public HashMap disk2ld = new HashMap();
    public RecvHandle recvHandle ;
    public DataServer dataServer = null;

    /**
     * Instance constants for I/O timeout types; the value read back is returned by
     * getIOTimeoutType.
     */
    public final int NO_TIMEOUT = 0 ;
    public final int UTILITY_DEFAULT = 1 ;
    public final int UTILITY_RAIDWATCH = 2 ;
    public final int UTILITY_CENTRALIZE_MANAGEMENT = 3 ;
    public final int UTILITY_SANWATCH = 4 ;
    /**
     * Schedules kept for this device by updateSchedules, which clears and refills the list;
     * isSMPVolumeCopySchedule and isSMPVolumeMirrorSchedule search it.
     */
    public CopyOnWriteArrayList schedules = new CopyOnWriteArrayList();
    /**
     * Events from the NDMP server, refilled by getScheduleEvent and capped at NumOfScheduleEvts
     * entries.
     */
    public ArrayList ScheduleEventList = new ArrayList();
    int keySeq = 0;
    public boolean connectedNdmpServer = false ;
    /**
     * Cap on ScheduleEventList; getScheduleEvent drops the oldest events beyond this count.
     */
    static final int  NumOfScheduleEvts = 1024;
    public Object LD_Lock_Object = new Object();
    public Object LV_Lock_Object = new Object();
    /**
     * Starts as the password given to the constructor and is replaced by the password accepted in
     * the login loop, because initAllData reuses it to lock and authenticate on the primary agent.
     */
    public String loginPassword="";
    /**
     * Licence expiry values set through the setters below; the is...Expired methods treat 65534
     * and 65535 (0xFFFE and 0xFFFF) as expired and any other value as not.
     */
    int licence_expired = 0;
    int licenceMPIO_expired = 0;
    int licenceVolCopy_expired = 0;
    int licenceRemote_expired = 0;
    int licenceVV_expired = 0;

    /**
     * A slot position: chl of -1 makes getSlotByScsiID match the cell by id alone, and an id below
     * zero marks a cell that holds no drive slot.
     */
    public class SlotInfor {
        public int chl, id;
        public SlotInfor(int chl, int id) {
            this.chl = chl;
            this.id = id;
        }
    }
    
    /**
     * Builds the demo device with no realDevice: jbInit prepares column headers and two seeded
     * JBOD entries, createDrives makes 48 drives (3 tabs of 4 by 4) with two logical drives,
     * createDummyChannel adds fixed channels, and the loop below lays out each tab from the model
     * definitions in the settings.
     */
    public DummyDevice(MainFrame mainFrame_, String modelName_)  {
        // modelName is set before jbInit runs, so the two JBOD entries seeded there carry this
        // model name and the JBOD tabs below look up their definitions with it.
        modelName=modelName_;
        mainFrame = mainFrame_ ;
        jbInit();
        createDrives();
        // The parameterless DummyParameter is the demo form; initAllData builds one from
        // realDevice instead.
        ctlrParameter = new DummyParameter();

        // The pools are created only when still null, the same guard initAllData uses, so each
        // device keeps one job pool and one statistics pool.
        if(JobPool == null )
            JobPool = new DummyJobPool(mainFrame_);
        if(statPool == null )
            statPool = new DummyStatisticsPool(mainFrame_);

        createDummyChannel();

        // These arrays are reallocated with numOfTab entries, replacing the 4, 4, 4 defaults;
        // driveCount was already computed from the defaults by createDrives and is not recomputed
        // here.
        modelDef = new ParseDef[numOfTab] ;
        numOfRow = new int[numOfTab];
        numOfCol = new int[numOfTab];
        idMap = new SlotInfor[numOfTab][][];
        for(int i = 0;i < numOfTab;i++) {
            modelDef[i] = new ParseDef(mainFrame.getLedImageMap(),mainFrame.desk.codebase);
            if(i==0) { // ctlr
                String modelName = getModelName().trim();
                // Spaces in the model name become underscores to form the settings key; a lookup
                // that finds nothing yields "not-defined", and the controller tab then falls back
                // to the "defaultModel" definition.
                String def = mainFrame.getSets(modelName.replaceAll(" ", "_"));
                if( def.equals("not-defined") )
                    def = mainFrame.getSets("defaultModel") ;
                modelDef[i].parseCtlrDef(def);
                System.out.println("model: "+modelName+" ("+def+")");

                numOfRow[i] = modelDef[i].getNumOfRow();
                numOfCol[i] = modelDef[i].getNumOfCol();
                int[][] map = modelDef[i].getMap();
                // The grid is sized from the parsed definition; each cell gets channel -1 and the
                // id from the definition map, so getSlotByScsiID matches these cells by id alone.
                idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

                for (int j = 0; j < map.length ; j++ )
                    for (int jj = 0; jj < map[j].length ; jj++ )
                        idMap[i][j][jj] = new SlotInfor(-1, map[j][jj]);
            }
            else {
                // Element 2 of a JBOD entry is its model name; for the demo these are the two
                // entries seeded by jbInit.
                String modelName = ((Vector)JBODs.get(i-1)).get(2).toString().trim();
                // JBOD definitions are first looked up under a "JBOD-" prefixed key and then under
                // the plain model key; unlike the controller tab there is no default fallback
                // here.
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

    /**
     * Connects without explicit ids; passing uid 0 and deviceId 0 makes the full constructor
     * choose the Device constructor without ids.
     */
    public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String password, String codeBase) throws Exception {
        this(main, ip, port, useSSL, password, codeBase, 0, 0);
    }
    /**
     * Connects to a controller agent: creates the Device, logs in through a retry loop, runs
     * initSnapshot and then initAllData, optionally opens the NDMP DataServer for schedules, and
     * finally registers for events. Throws ConnectException when the login is cancelled or the
     * agent reports status 354, and rethrows other failures.
     */
    public DummyDevice(MainFrame main, String ip, String port, boolean useSSL, String password, String codeBase, int uid, int deviceId) throws Exception {
        mainFrame = main;
        this.ip = ip;
        // pw is the password tried in the current round of the login loop; the dialog replaces it
        // when a round fails.
        String pw = new String(password);
        loginPassword = password;
		jbInit();
        // The static code base is set before the Device is constructed.
        Device.codeBase = codeBase;
    	try {
			// A uid and deviceId of 0 and 0 select the constructor without ids. If construction
			// throws, the error is logged and rethrown.
			if (uid == 0 && deviceId == 0)
		        realDevice = new Device(main, ip, Integer.parseInt(port), (byte) 4, useSSL);
	        else
		        realDevice = new Device(main, ip, Integer.parseInt(port), uid, deviceId, (byte) 4, useSSL);
		} catch(Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
			throw e;
		}
        // Login loop. Below user level 2 the password is checked by forceLock on the device; at
        // level 2 it is compared with the "informationPassword" setting without contacting the
        // device. A refused password at either level leads to the password dialog and another
        // round.
        boolean success = false;
        do {
        	try {
				if(mainFrame.UserLevel != 2) {
		            realDevice.forceLock(pw, mainFrame.UserLevel);
		            success = true;
				} else if(mainFrame.UserLevel==2 && pw.compareTo(mainFrame.getSets("informationPassword"))==0) {
					success = true;
				}        		
        	} catch(Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
        		// Status 354 closes the connection and ends the constructor with ConnectException;
        		// any other exception except an AgentException with status 345 is rethrown at
        		// once.
        		if(e instanceof AgentException && ((AgentException)e).status == 354) {
					realDevice.forceClose();
					throw new ConnectException();
        		} else if(!(e instanceof AgentException && ((AgentException)e).status == 345)) {
        			// only status 345 leads to asking for the password again
        			throw e;
                }
        	}
 
            // Reached for status 345 or a wrong level-2 password. The dialog is modal, so
            // showPanel returns only after OK or Cancel; bringing it to the front and making it
            // always-on-top first keeps it above the login screen, and the same dialog object is
            // reused in the next round.
            if(!success) {
		        panPw.toFront();
                panPw.setAlwaysOnTop(true);
		        panPw.toFront();
                panPw.showPanel();
		        // A null password means Cancel was pressed; an empty string from OK is still tried
		        // as a password.
		        pw = panPw.password;
                panPw.setAlwaysOnTop(false);
                panPw.dispose();
                if(pw == null) {
					realDevice.forceClose();
					throw new ConnectException();
        		}
	            // Shows the init screen again before the next login attempt.
	            mainFrame.desk.initscreenpanel.setVisible(true);
            }
        } while(!success);
        // the password that was taken, also for the primary agent in initAllData
        loginPassword = pw;
		
        // With firmware other than 361, supportSnapshot keeps its default false, so initAllData
        // and refreshSes skip the snapshot objects; initSnapshot has to run before initAllData
        // because both read that flag.
        if (realDevice.support361FW)
        	initSnapshot();	// for checking snapshot after login
        initAllData();
        // The NDMP connection is opened only for an inband agent with snapshot support, the
        // "supportAgentSchedule" setting equal to "true", and either product level 2 with user
        // level 0 or split mirror support, the same test as supportAgentSchedule().
        if(realDevice.getAgent().inband && realDevice.supportSnapshot) {
            try{
                if( mainFrame.getSets("supportAgentSchedule").equals("true") ) {
                    if(((getProductLevel() == 2 && mainFrame.UserLevel == 0) || isSplitMirrorSupported()) ){  
                        // task schedule needs product level 2 or split mirror support
	                    dataServer = new DataServer(ip);
	                    // updateSchedules needs this connection, so it is called only after
	                    // connect and client authentication succeed.
	                    dataServer.connect(7);
	                    dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "<ndmp-password>");
                        // If any step here throws, the catch below sets connectedNdmpServer back
                        // to false and construction continues without schedules.
                        connectedNdmpServer = true;
                        updateSchedules();
                    }
                }
            }catch(Exception ex){Tool.printDebugMsg(ex);connectedNdmpServer=false; ex.printStackTrace();}
        }
		// Event registration comes last, after the maps and models that update and its listeners
		// read have been built.
		realDevice.addEvtListener(this);
    }
    
    /**
     * Lets other code mark the NDMP connection as up or down; isNdmpConnected reads the same flag.
     */
    public void setNdmpConnectionStatus(boolean status) { this.connectedNdmpServer = status ; }
    public boolean isNdmpConnected() { return connectedNdmpServer; }

    /**
     * Reads all schedule events from the NDMP server in pages of up to 10, starting at offset 0
     * and advancing by the number received, until a page comes back empty. Synchronized on this
     * object, like updateSchedules, so the two do not use dataServer at the same time; requires
     * dataServer to be connected.
     */
    public synchronized void getScheduleEvent() throws XdrException {
        int evtEdge = 0 ;
        ArrayList stemp = new ArrayList();
        ScheduleEventList.clear();
        while(true) {
            stemp.clear();
            dataServer.IFT_GET_EVENT(evtEdge, 10, stemp);
            // The offset grows by the page size, so with 23 events the requests start at 0, 10, 20
            // and 23, and the last one returns nothing and ends the loop.
            evtEdge = evtEdge+ stemp.size();
            for( Iterator i = stemp.iterator(); i.hasNext();) {
                nEvent evt = (nEvent)i.next();

                ScheduleEventList.add(evt);
            }
            if( stemp.size() <=0 ) break;
        }

        System.out.print("ndmp-server has evt count:"+evtEdge);
        // evtEdge equals the list size here because the list was cleared before the loop.
        int SELsize = ScheduleEventList.size();
        // keep only the newest NumOfScheduleEvts events
        if(evtEdge > NumOfScheduleEvts) {
            // With 1500 events, SELsize - 1024 = 476 removals at index 0 leave the 1024 most
            // recent ones.
            for(int i = 0 ; i < SELsize - NumOfScheduleEvts;i++)
                ScheduleEventList.remove(0);
        }
        System.out.print("show evt count:"+ScheduleEventList.size());
    }

    /**
     * Reloads the backup schedule list from the NDMP server. Schedules that belong to other
     * devices are left out of schedules; schedules with status 0 or 4, together with the schedules
     * sharing their group, are deleted on the server in one call. If a mirror or volume copy
     * schedule remains, every SMS wrapper rebuilds its models.
     */
    public synchronized void updateSchedules() throws XdrException {
        schedules.clear();
        ArrayList tmp = new ArrayList();
        ArrayList tmp2 = new ArrayList();

        try {
            int st_index = 0;
            Data.IFT_SCHEDULE_GETALL_REPLY reply;

            // Paged fetch: st_index advances by return_count until it reaches total_count, so 25
            // schedules in pages of 10 are read at 0, 10 and 20. An exception ends the fetch, and
            // the schedules gathered so far are still processed.
            do {
                // fetch the backup schedule list page by page
                reply = (Data.IFT_SCHEDULE_GETALL_REPLY) dataServer.IFT_SCHEDULE_GETALL(st_index, tmp);
                st_index += reply.return_count;
                tmp2.addAll(tmp);
                tmp.clear();

            } while (st_index < reply.total_count);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

        ArrayList delList = new ArrayList();
        ArrayList anotherDeviceList = new ArrayList(); //schedules belong to other devices

        // First pass over the fetched schedules: each is classed as belonging to another device,
        // as to be deleted, or as kept.
        for (Iterator iter = tmp2.iterator(); iter.hasNext();) {
            Schedule sche = (Schedule) iter.next();
            // Mirror and volume copy schedules name an SMP: targetAuth.id holds a uid and
            // targetAuth.pwd is split on '+', taking element 1 as the SMP id, so a pwd of "a+42"
            // gives SMP id 42.
            if (ScheduleAgentPane.isVolumeMirrorSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                if (ScheduleAgentPane.isVolumeCopyMainSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                    int suid = Integer.valueOf(sche.targetAuth.id).intValue();
                    long smpId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[1]).longValue();
                    DummySMP dSmp = getSMP(smpId);

                    SMP tempSMP = null;
                    // No local SMP wrapper: the device object decides; a missing or virtual SMP
                    // marks the schedule as another device's, and status 0 or 4 marks it for
                    // deletion.
                    if (dSmp == null) { //check if the smp id does exist
                        tempSMP = realDevice.getSMPObject(smpId);
                        if (tempSMP == null) { //other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if (tempSMP.isVirtualSMP()) {//other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if ((suid == realDevice.uid && tempSMP == null)
                                || sche.status == 0
                                || sche.status == 4) {

                            delList.add(sche);
                            //this is to delete mirror naming task in backup sheduler
                            for (int j = 0; j < tmp2.size(); j++) {
                                Schedule sch = (Schedule) tmp2.get(j);
                                if (sch.group == sche.group) {
                                    delList.add(sch);
                                }
                            }
                        }
                    } else {

                        // A local wrapper over a virtual SMP also marks the schedule as another
                        // device's; otherwise status 0 or 4 deletes it with its group.
                        if (dSmp.getRealSMP().isVirtualSMP()) {//other device schedule
                            //do not schedule its mirror naming because it's belong to other device
                            anotherDeviceList.add(sche);
                            continue;
                        } else if (sche.status == 0 || sche.status == 4) {

                            delList.add(sche);
                            //this is to delete mirror naming task in backup sheduler
                            for (int j = 0; j < tmp2.size(); j++) {
                                Schedule sch = (Schedule) tmp2.get(j);
                                if (sch.group == sche.group) {
                                    delList.add(sch);
                                }
                            }
                        }
                    }
                }
            } else {
                // Other schedules name a BAS: when pwd has more than three '+' separated parts,
                // part 3 is the BAS id (for "a+b+c+77" that is 77); otherwise the whole pwd is
                // parsed as the id.
                int suid = Integer.valueOf(sche.targetAuth.id).intValue();
                long basId = 0;

                if (sche.targetAuth.pwd.split("[+]").length > 3) {
                    basId = Long.valueOf(sche.targetAuth.pwd.split("[+]")[3]);
                } else {
                    basId = Long.valueOf(sche.targetAuth.pwd).longValue();
                }

                DummyBAS dBas = getBAS(basId);
                // A BAS that is not in this device's BASs map means the schedule belongs to
                // another device.
                if (dBas == null) { //other device schedule
                    //do not schedule its mirror naming because it's belong to other device
                    anotherDeviceList.add(sche);
                    continue;
                }
                // Schedules on a BAS for a virtual volume or virtual snapshot count as another
                // device's; the else-if chain keeps them out of deletion even though there is no
                // continue.
                if (dBas.getRealBAS().isBASForVirtualVolume() || dBas.getRealBAS().isBASForVirtualSnapshot()) { //other device schedule
                    anotherDeviceList.add(sche);

                } else if ((suid == realDevice.uid && dBas == null)
                        || sche.status == 0
                        || sche.status == 4) {

                    delList.add(sche);
                    //this is to delete mirror naming task in backup sheduler                
                    if (sche.bu_type.equals("CREATEBAT")) {

                        // For a CREATEBAT schedule the other schedules of its group are deleted
                        // too, except other CREATEBAT schedules.
                        for (int j = 0; j < tmp2.size(); j++) {
                            Schedule sch = (Schedule) tmp2.get(j);
                            if (!sch.bu_type.equals("CREATEBAT") && sch.group == sche.group) {
                                delList.add(sch);
                            }
                        }
                    }
                }
            }
        }

        // schedules receives every fetched schedule not found in anotherDeviceList, including
        // those just queued in delList.
        for (Iterator scheduleIter = tmp2.iterator(); scheduleIter.hasNext();) {
            Schedule sche = (Schedule) scheduleIter.next();
            int suid = Integer.valueOf(sche.targetAuth.id).intValue();
            if (!anotherDeviceList.contains(sche)) {
                schedules.add(sche);
            }
        }
        // All deletions go to the server in one IFT_SCHEDULE_DEL call, and only when there is
        // something to delete.
        if (delList.size() != 0) {
            dataServer.IFT_SCHEDULE_DEL(delList);
        }

        // One remaining mirror or volume copy schedule is enough to trigger the SMS model rebuild.
        boolean refresh = false;

        for (Iterator refreshIter = schedules.iterator(); refreshIter.hasNext();) {
            Schedule sche = (Schedule) refreshIter.next();
            if (ScheduleAgentPane.isVolumeMirrorSche(sche) || sche.bu_type.equals("VOLUMECOPY")) {
                refresh = true;
                break;
            }
        }

        if (refresh) {
            for (Iterator smsIter = SMSs.values().iterator(); smsIter.hasNext();) {
                DummySMS sms = (DummySMS) smsIter.next();
                sms.initModels();
            }
        }
    }

    /**
     * Loads controller data in a fixed order: pages and EI version first, then channels,
     * peripheral device, SAFTE devices, disks, stripe list, logical drives, deleted logical drives
     * and volumes, then register. Wrappers are built by refreshSes only after the snapshot objects
     * are loaded; tasks, value lists, media extents and the primary-agent lock follow.
     */
    public void initAllData()
            throws AgentException, EIException {
        realDevice.initControllerPagesData();

        System.out.println("EI Spec. ver: " + realDevice.getEISpecVersion());
        // chkEIVersion is handed the version just read from the controller pages, so
        // initControllerPagesData must come first.
        realDevice.chkEIVersion(realDevice.getEISpecVersion());

        // Spare pool support is read from the EI support table under the key
        // "support_Enclosure_Spare".
        this.supportSparePool = realDevice.isEISupport("support_Enclosure_Spare", "");

        realDevice.initLDOpProperty(false);

        // The firmware flags are copied to mainFrame so views can test them without reaching
        // realDevice.
        mainFrame.support347FW = realDevice.support347FW;
        mainFrame.support348FW = realDevice.support348FW;
        mainFrame.support349FW = realDevice.support349FW;
        mainFrame.support361FW = realDevice.support361FW;

        // customizeActive is true whenever page 110 is present.
        mainFrame.customizeActive = !(realDevice.getPage110() == null);

        // With 347 firmware the "supportCrossLevMigrate" setting decides whether the FW347 LD
        // operation settings allow migration.
        initLDOpProperty(mainFrame.support347FW,
                mainFrame.getSets("supportCrossLevMigrate").equals("true") ? true : false);

        realDevice.initAllChannels();
        realDevice.initPeripheralDevice();
        realDevice.initAllSAFTEDevices();
        realDevice.initAllDisks();

        // The stripe size lists are read before the logical drives are loaded.
        ldStripeSizeList = realDevice.getLogicalDriveStripeValueList();

        realDevice.initAllLogicalDrives();

        // init deleted logical drive object
        if (realDevice.supportLGHostOnlining()) {
            // Deleted logical drives are loaded only when the controller supports LG host
            // onlining; initDeletedLD tests the same condition.
            realDevice.initAllDeletedLDs();
        }

        realDevice.initAllLogicalVolumes();

        realDevice.register();

        // From here on, modelName is the name reported by the controller rather than the
        // constructor default.
        modelName = realDevice.getModelName();
        // LUN loops run from 0 to maxlun inclusive, so a page 61 value of 32 current LUNs gives
        // maxlun 31; maxlun is static, so every DummySCSIID and every device in the program shares
        // it.
        DummySCSIID.maxlun = realDevice.getPage61().getCurrentLuns() - 1;

        // Replaces any demo parameter object with one read from realDevice.
        ctlrParameter = new DummyParameter(realDevice);
        if (supportSnapshot) {
            // SAS, BAS and BAT load failures are ignored silently; SMS and SMP objects are loaded
            // only when the EI reports volume copy support.
            try {
                realDevice.initAllSASAndBASAndBAT();
            } catch (Exception e) {
            }
            if (realDevice.isVolCopySupported_EI()) {
                realDevice.initAllSMSAndSMP();
            }
        }

        // refreshSes reads the objects loaded above from the data manager, so it must come after
        // them.
        refreshSes();
        // The pools are created only once per device object; a later call keeps the existing
        // pools.
        if (JobPool == null) {
            JobPool = new DummyJobPool(mainFrame);
        }

        if (statPool == null) {
            statPool = new DummyStatisticsPool(mainFrame);
        }
        // initWWNLabel may throw AgentException or EIException, which end initAllData at this
        // point.
        initWWNLabel();
        // IQN loading failures are logged and do not stop the rest of initialization.
        if (supportIscsiIQN()) {
            try {
                initIscsiIQN();
            } catch (Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
            }
        }

        initTasks();
        // Value list preloading failures are printed and skipped.
        try {
            realDevice.preLoadPageDataValueList();
            realDevice.preLoadHostSideValueList();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // supportPowerSaving starts true and is not changed in this class.
        if (supportPowerSaving) {
            initPowerSavingTaskParameter();
        }

        try {
            realDevice.initObjInterfaceIdentifierCode();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Media extent id and remote media extent loading share one try block, so a failure in the
        // first skips the second.
        try {
            realDevice.initAllMediaExtentId();
            realDevice.initRemoteMediaExtents();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The primary agent is locked and authenticated with loginPassword, the password accepted
        // by the login loop; a failure only prevents the SNMP and SNTP configuration from being
        // read.
        boolean isAuthenticateFail = false;
        try {
            realDevice.forceLockOnPrimaryAgent(loginPassword, mainFrame.UserLevel);
            realDevice.authenticatePrimaryControllerByPwd(loginPassword);
        } catch (Exception e) {
            isAuthenticateFail = true;
            System.out.println("Failed to lock/authenticate");
            e.printStackTrace();
        }

        if (!isAuthenticateFail) {
            realDevice.initSNMPConfig();
            realDevice.initSNTPConfig();
        }

        // The redundant controller serial number is read only when redundancy is enabled;
        // getRedundantSerialNumber reads it later.
        if (realDevice.isRedundantEnabled()) {
            realDevice.initRedundantContrllerSerialNumber();
        }

    }

    /**
     * Decides supportSnapshot: true only when the device supports snapshot, the "enableSANWatch"
     * setting is "true" and the firmware is 361. When true, it also loads the global attribute map
     * that getProductLevel and the getMaxBAT... methods read, and the licence type.
     */
    public void initSnapshot() throws Exception {

        // Failure to read the interface identifier codes is logged and does not stop the snapshot
        // checks below.
        try {
            realDevice.initObjInterfaceIdentifierCode();
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }

        if (realDevice.supportSnapshot) {
            if (mainFrame.desk.setsSANWatchDef.getProperty("enableSANWatch").equals("true")) {
                if (realDevice.support361FW) {
                    supportSnapshot = true;
                } else {
                    supportSnapshot = false;
                }
            } else {
                supportSnapshot = false;
            }
        } else {
            supportSnapshot = false;
        }
        if (supportSnapshot) {
            // globalAttributeMap stays null unless snapshot is supported; getProductLevel and
            // getDataServiceSupportLevel then return 0, while the getMax... getters need the map.
            globalAttributeMap = realDevice.dataManager.getEIObjectsInMap(24);
            supportNewLicenseType = realDevice.isSupportNewLicenseType();
        }
    }

    /**
     * Shows the about frame with licence details only when snapshot is supported, the product
     * level is 0, and neither an official nor a trial licence key is reported; other levels do
     * nothing.
     */
    public void showLicenseINFO() {
        if (supportSnapshot) {
            System.out.println("dummydevice product level = " + getProductLevel() + " snap=" + supportSnapshot);
            switch (getProductLevel()) {
                case 0:
                    int isAnyOfficialLicenseKeyPresent = 0;
                    int isAnyTriallLicenseKeyPresent = 0;
                    // If either licence query throws, its value stays 0 and counts as no key
                    // present.
                    try {
                        // index 2 tells whether any license key is present
                        isAnyOfficialLicenseKeyPresent = realDevice.miscGetOfficialLicenseInfo()[2];
                        isAnyTriallLicenseKeyPresent = realDevice.miscGetTrialLicenseInfo()[2];
                    } catch (AgentException e) {
                        e.printStackTrace();
                    } catch (EIException e) {
                        e.printStackTrace();
                    }

                    if (isAnyOfficialLicenseKeyPresent == 0 && isAnyTriallLicenseKeyPresent == 0) {
                        mainFrame.desk.aboutFrame.showWithDevice(mainFrame, realDevice, 0, true);
                    }
            }
        }
    }

    /**
     * Rebuilds enclosures, view layout, drives, logical drives and volumes, LUN maps and snapshot
     * wrappers from the loaded device data. The order is needed: setJBODAndEnclosure reads DCs and
     * DRCs from initChannel, setUpViewByModelName reads JBODs and enclosure, and initDrivesAndView
     * reads idMap and driveCount.
     */
    public void refreshSes() {
        // JBODs and enclosure are cleared first because setJBODAndEnclosure only appends to them.
        JBODs.clear();
        enclosure.clear();
        initChannel();
        setJBODAndEnclosure();
        // One rotation entry per tab: the controller plus each JBOD.
        rotate_angel = new int[JBODs.size() + 1];
        setUpViewByModelName();
        initDrivesAndView();

        initLDLV();

        // The "newLun" setting selects between the two LUN builders: initLun_1 reads LUN and
        // filter objects from the data manager, initLun queries the agent per LUN.
        if (mainFrame.getSets("newLun").equals("true")) {
            initLun_1();
        } else {
            initLun();
        }

        if (supportSnapshot) {

            // SASs are rebuilt before BASs and BATs, and SMPs before SMSs; initDummySMS finishes
            // by calling initModels on each SMS it kept.
            initDummySAS();
            initDummyBAS();
            initDummyBAT();
            if (realDevice.isVolCopySupported_EI()) {
                initDummySMP();
                initDummySMS();
            }

            // Remote disks and remote extent ids are rebuilt only when the device supports media
            // extent access.
            if (realDevice.supportMediaExtentAccess) {
                initDummyRemoteDisk();
                initDummyRemoteExtentID();
            }

            // After the wrappers are rebuilt, each SAS reloads its media extents; a failure for
            // one SAS is logged and the rest still run.
            for (Iterator sasIter = SASs.values().iterator(); sasIter.hasNext();) {
                DummySAS sas = (DummySAS) sasIter.next();
                try {
                    sas.initBelongMediaExtent();
                } catch (Exception e) {
                    Tool.printDebugMsg(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds every header vector from mainFrame.getProperty and applies it with
     * setColumnIdentifiers, which keeps existing rows, whereas jbInit uses setDataVector(null,
     * ...) and starts with empty tables.
     */
    public void setText()
    {
        tabmodLdsColumn.clear();
        tabmodLdsColumn.add(" ");
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")); 
        tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_StripeSize")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Name")); 
        // The deleted logical drive table shares the header vector of the logical drive table.
        tabmodLds.setColumnIdentifiers(tabmodLdsColumn);
        tabmodDeletedLds.setColumnIdentifiers(tabmodLdsColumn);
        
        tabmodLvsColumn.clear();
        tabmodLvsColumn.add(" ");
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")); 
        tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LvListTableHeader_Name")); 
        tabmodLvs.setColumnIdentifiers(tabmodLvsColumn);

        tmodStatisticsColumn.clear();
        tmodStatisticsColumn.add(" ");
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Description")); 
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Value")); 
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Graph")); 
        tmodStatistics.setColumnIdentifiers(tmodStatisticsColumn);

        colTaskList.clear();
        colTaskList.add(mainFrame.getProperty("colTaskList_id")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_idx")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_typeString")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_startTime")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_period")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_description")); 
        tmodTaskList.setColumnIdentifiers(colTaskList);

        colSAS.clear();
        colSAS.add(" ");
        colSAS.add(" ");
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASStatus")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_DataAreaSecSize")); 
        tabmodSAS.setColumnIdentifiers(colSAS);

        colBAS.clear();
        colBAS.add(" ");
        colBAS.add(" ");
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID")); 
        colBAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_Active")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_MountStatus")); 
        // The three BAS tables share one header vector.
        tabmodBasBelongSas.setColumnIdentifiers(colBAS);
        tabmodBAS.setColumnIdentifiers(colBAS);
        tabmodBASForLocalUse.setColumnIdentifiers(colBAS);

        colMediaExtent.clear();
        colMediaExtent.add(" ");
        colMediaExtent.add(" ");
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Index")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_MEUID")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Status")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_LogicalOffset")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Size")); 
        tabmodMediaExtent.setColumnIdentifiers(colMediaExtent);

        // colBAT gets a new vector before being filled, unlike the other header vectors, which are
        // cleared in place.
        colBAT = new Vector();
        colBAT.clear();
        colBAT.add(" ");
        colBAT.add(" ");
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASIndex")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BATID")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment")); 
        tabmodBAT.setColumnIdentifiers(colBAT);

        colSMS.clear();
        colSMS.add(" ");
        colSMS.add(" ");
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SAS_Id")); 
        tabmodSMS.setColumnIdentifiers(colSMS);

        colSMP.clear();
        colSMP.add(" ");
        colSMP.add(" ");
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPGroup")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime")); 
        tabmodSMP.setColumnIdentifiers(colSMP);
        tabmodVolMirror.setColumnIdentifiers(colSMP);

        colDestSMS.clear();
        colDestSMS.add(" ");
        colDestSMS.add(" ");
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status")); 
        tabmodDestSMS.setColumnIdentifiers(colDestSMS);

        colCopySMS.clear();
        colCopySMS.add(" ");
        colCopySMS.add(" ");
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_MediaId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_StartTime")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CompleteTime")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status")); 
        tabmodCopySMS.setColumnIdentifiers(colCopySMS);

        // A new vector is built for the iSCSI headers as well.
        colIscsiInit = new Vector();
        colIscsiInit.add(" ");
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSAliasName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIQN"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserPwd"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetPwd"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIPAddr"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSINetMask"));
        tabmodIscsiInit.setColumnIdentifiers(colIscsiInit);

        // JobPool is non-null here because both constructor paths create it before setText can be
        // called.
        JobPool.setText();

        colRemoteDisk.clear();
        colRemoteDisk.add("");
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeDeviceUID")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeCapacity")); 
        tabmodRemoteDisk.setColumnIdentifiers(colRemoteDisk);

        colRemoteExtentID.clear();
        colRemoteExtentID.add("");
        colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID")); 
        colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx")); 
        tabmodRemoteExtentID.setColumnIdentifiers(colRemoteExtentID);
    }

    /**
     * Delegates to realDevice, so calling it on the demo device, where realDevice is null, fails.
     */
    public boolean supportIscsiIQN()
    {
        return realDevice.supportIscsiIQN();
    }

    /**
     * Reloads scheduled tasks from the controller: clears tasks and the task table, reads the
     * maximum task count and the task sequence number, then wraps each ScheduleDescriptor. The new
     * DummyScheduleDescriptor is not stored by this method. An EIException marks task scheduling
     * as unsupported; with no realDevice nothing changes.
     */
    public void initTasks()
    {
        if(realDevice!=null)
        {
            tasks.clear();
            // removeRow(i--) removes row i and steps back so the row that moved into index i is
            // removed next; with 3 rows, row 0 is removed three times.
            for(int i=0;i<tmodTaskList.getRowCount();i++)
                tmodTaskList.removeRow(i--);            
            
            try
            {
                this.taskMaxCount = realDevice.getScheduleValueList(0)[0];
                Vector rv = realDevice.getScheduledTaskList();
                // The first entry of the returned vector is the sequence number; descriptors start
                // at index 1.
                taskSeqNum = ((Integer)rv.get(0)).intValue(); // first entry is the task sequence number
                for(int i=1;i<rv.size();i++)
                {
                    ScheduleDescriptor sd = (ScheduleDescriptor) rv.get(i);
                    new DummyScheduleDescriptor(mainFrame, this, sd);                    
                }
            } catch (AgentException e) {
                Tool.printDebugMsg(e);                
                e.printStackTrace();
            } catch (EIException ee)
            {
                // Only EIException turns supportTaskSchedule off; AgentException is logged and
                // leaves the flag as it was.
                supportTaskSchedule = false;
            }
        }
    }

    /**
     * Synchronized on this device; with no realDevice nothing is loaded, and errors are printed
     * without being thrown.
     */
    synchronized public void initPowerSavingTaskParameter()
    {
        if(realDevice!=null)
        {
            try 
            {
                realDevice.initPowerSavingTaskParameter();
            } catch (AgentException e) {
                e.printStackTrace();
            } catch (EIException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a media scan schedule. With a controller, the start time is sent in milliseconds less
     * the controller time offset; in demo mode a local descriptor is built with the start time in
     * seconds and concurrent mapped to 0 and non-concurrent to 1. initTasks then reloads the task
     * list, which does nothing in demo mode.
     */
    public void addMediaScanSchedule(MainFrame parent, int ScheduleID, boolean AtCtlrInit, 
        Date When, int Repeat, boolean concurrent, 
        int priority, int idType, int[] argv)
                throws AgentException, EIException
    {
        if(realDevice!=null)
        {
            realDevice.setMediaScanSchedule(taskSeqNum, ScheduleID, AtCtlrInit, 
                When.getTime()-ctlrParameter.controllerParam.getCtlrTimeOffset(), 
                Repeat, concurrent, priority, idType, argv);
        } else
        {
            DummyScheduleMediaScan ms = new DummyScheduleMediaScan(parent, (concurrent?0:1), priority, idType, argv);
            new DummyScheduleDescriptor(parent, this, ScheduleID, idType, When.getTime()/1000L, Repeat,
                "MediaScan", ms);
        }

        initTasks();
    }

    /**
     * Returns -1 for the demo device instead of asking a controller.
     */
    public int getScheduledTaskSeqNumber() throws AgentException, EIException
    {
        if(realDevice!=null)
            return realDevice.getScheduledTaskSeqNumber();
        else
            return -1;
    }

    /**
     * Has no effect on the demo device.
     */
    public void setPowerSaving(MainFrame mainFrame, int ScheduleID,
        int PowerSaveModeIndex, int InactiveTime, int TargetType, int[] TargetIdList) 
                throws AgentException, EIException
    {
        if(realDevice!=null)
        {
            realDevice.setPowerSaving(ScheduleID,
                PowerSaveModeIndex, InactiveTime, TargetType, TargetIdList);
        }
    }

    /**
     * Reloads iSCSI initiator entries: clears IQNs and the table, refreshes the host attributes
     * and discovery list on the device, then wraps each IscsiIQN object (EI type 30) in a
     * DummyIscsiIQN. The table rows are not added here.
     */
    private void initIscsiIQN() throws AgentException, EIException
    {
        IQNs.clear();
        // Rows are removed from the end so removing one does not shift the rows still to be
        // removed.
        for(int i=tabmodIscsiInit.getRowCount()-1;i>=0;i--)
            tabmodIscsiInit.removeRow(i);

        // Host attributes are refreshed before the IQN objects are read from the data manager.
        realDevice.getAllISCSIHostAttribute();
        
        initIscsiDiscoveryList();

        ArrayList IQNList = realDevice.dataManager.getEIObjects(30);
        for(int i=0;i<IQNList.size();i++)
        {
            IscsiIQN iObj = (IscsiIQN) IQNList.get(i);
            DummyIscsiIQN tObj = new DummyIscsiIQN(this, iObj);
            IQNs.add(tObj);
        }
    }

    /**
     * Stores the discovery list as returned by the device; it stays null until first called.
     */
    public void initIscsiDiscoveryList()  throws AgentException, EIException
    {
        iscsiDiscoveryList = realDevice.getCurrentDiscoveryList();
    }

    /**
     * Rebuilds WNs from the host LUN entries the device returns for the arguments (255, 0, 255);
     * each LunPackage contributes its name and host id.
     */
    public void initWWNLabel() throws AgentException, EIException
    {
        WNs.clear();
        Vector v = realDevice.getHostLun(255, 0, 255);  
        Iterator it = v.iterator();
        while(it.hasNext()) 
        {
            LunPackage entry = (LunPackage)it.next();
            DummyWWName wn = new DummyWWName(entry.getName(), entry.getHostId());
            WNs.add(wn);
        }
    }

        /**
         * Sorts the device's Channel objects (EI type 10) into host, drive, RC and DRC maps by
         * channel type and mode bits. The new maps are filled first and copied into the fields at
         * the end, so an exception during sorting leaves the old maps untouched.
         */
        private void initChannel() {
                HashMap DCsTmp = new HashMap();
                HashMap HCsTmp = new HashMap();
                HashMap RCsTmp = new HashMap();
                HashMap DRCsTmp = new HashMap();
                // The two channel list models are emptied but not refilled by this method.
                lstmodChannelList.removeAllElements();
                lstmodfibreChannelList.removeAllElements();

                ArrayList chls = realDevice.dataManager
                    .getEIObjects(10);
                Iterator i = chls.iterator();
                while (i.hasNext()) {
                    Channel ch = (Channel) i.next();
                    // Network channels whose mode bit 0 is clear are skipped entirely.
                    if ( (ch.getChannelType() == Channel.Network) &&
                        ( (ch.getChannelMode() & 1) == 0)) {
                        continue;
                    }
                    DummyChannel dch = new DummyChannel(ch, this);
                    int mode = ch.getChannelMode();
                    // Channels whose type has bit 64 set go by mode bit 0: clear sends them to
                    // DRCs, set to RCs.
                    if ( (ch.getChannelType() & 64) > 0) {
                        if ( (mode & 1) == 0)
                            DRCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        else
                            RCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                    }
                    else {
                        // Otherwise mode bit 0 set with bit 512 clear makes a host channel.
                        if ( ( (mode & 1) == 1) && ( (mode & 512) == 0)) {
                            HCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        }
                        else if ( ( (mode & 1) == 0) && ( (mode & 512) == 0) &&
                                 (ch.getChannelType() != Channel.PATA ||
                                  ch.getChannelType() != Channel.SATA ||
                                  ch.getChannelType() != Channel.SAS)) {
                            // Mode bit 0 and bit 512 both clear make a drive channel.
                            DCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        } //DR Channel
                        else if ( ( (mode & 1) == 0) && ( (mode & 512) == (512))) {
                            // Mode bit 0 clear with bit 512 set makes a DR channel; a mode with
                            // both bits set, such as 513, lands in no map unless the type has bit
                            // 64.
                            DRCsTmp.put(new Integer(ch.getPhysicalChannelNumber()), dch);
                        }
                    }
                }
                DCs.clear();
                DCs.putAll(DCsTmp);
                HCs.clear();
                HCs.putAll(HCsTmp);
                RCs.clear();
                RCs.putAll(RCsTmp);
                DRCs.clear();
                DRCs.putAll(DRCsTmp);

        }

    /**
     * initialize the channels and LUNs
     */
        public void initChannelAndLun() {
        // Rebuilds the channel maps first, because both LUN builders iterate over HCs.
        initChannel();
        if (mainFrame.getSets("newLun").equals("true"))
            initLun_1();
        else
            initLun();
    }

/**
 * Counts LUN filters that carry a snapshot volume id, i.e. whose getSnapshotLVolId is not -1.
 */
public int getSnapshotFilterCount() {
        int cnt = 0;
        ArrayList filters = realDevice.dataManager.getEIObjects(DataManager.LUN_FILTER);
        Iterator i = filters.iterator();
        while (i.hasNext()) {
            filterObject filter = (filterObject) i.next();
            if (filter.getSnapshotLVolId() != -1)
                cnt++;
        }
        return cnt;
 }

/**
 * Removes LUN mapping records from every LD and LV wrapper. Each record is an int[] whose elements
 * 1, 2 and 3 are the logical channel, SCSI id and LUN; records matching all three are removed
 * through Iterator.remove. A logicalChl of -1 clears all records of every wrapper.
 */
public void removeLdLvMapInfo(int logicalChl,int scsiid,int lun ) {
      Iterator i1 = LDs.values().iterator();
      while(i1.hasNext()) {
          DummyLD ld = (DummyLD)i1.next();
          if( logicalChl == -1 ) {
               ld.partitionMapped.clear();
               ld.partitionMappedFilter.clear();
               continue;
          }
          Iterator i2 = ld.partitionMapped.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
          i2 = ld.partitionMappedFilter.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
      }
      i1 = LVs.values().iterator();
      while(i1.hasNext()) {
          DummyLV lv = (DummyLV)i1.next();
          if( logicalChl == -1 ) {
              lv.partitionMapped.clear();
              lv.partitionMappedFilter.clear();
              continue;
          }
          Iterator i2 = lv.partitionMapped.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
          i2 = lv.partitionMappedFilter.iterator();
          while( i2.hasNext() ) {
              int[] map = (int[])i2.next();
              if( map[1] == logicalChl &&
                  map[2] == scsiid &&
                  map[3] == lun ) i2.remove();
          }
     }
}
 /**
  * Refreshes one LUN on the host channels: the matching LUN wrapper is emptied, its LD/LV mapping
  * records are removed, and the entry is fetched again with getHostLun. Package type 0 is added as
  * a mapping, type 2 replaces the filters, and other types leave the LUN empty.
  */
 public void initLun(long chlno2, long scsiid2, long lun2) {
        int chlno1 = (int)chlno2;
        int scsiid1 = 0;
        int lun1 = (int)lun2;
        // The channel list is a snapshot of HCs taken when the method starts.
        ArrayList chls = new ArrayList(HCs.values());
        for (int j = 0; j < chls.size(); j++) {
            DummyChannel chl = (DummyChannel) chls.get(j);
            // The target SCSI id is relative to each channel's fibre id base: with base 32 and
            // scsiid2 1 the id compared is 33.
            scsiid1 = chl.getFibreIdBase() + (int) scsiid2;
            // Only channels in host mode 1 are searched.
            if (chl.modeOfHostOrDrive != 1) {continue;}

            Iterator i = chl.pscsiid.values().iterator();
            i:while (i.hasNext()) {
                DummySCSIID scsiid = (DummySCSIID) i.next();
                // For a matched id the loop walks LUNs 0..maxlun and acts on the LUN equal to
                // lun2; exceptions for that LUN are logged and the search goes on.
                for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                    try {
                        Vector v = null;
                        if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                             scsiid.dummylun[lun].remove();
                             removeLdLvMapInfo(chlno1,scsiid1,lun1);
                             v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                             if (v.size() > 0) {
                                 LunPackage lunPack = (LunPackage)v.get(0);
                                 switch(lunPack.getPackageType()){
                                   case 0:
                                         scsiid.dummylun[lun].add(lunPack);
                                         break;
                                   case 2:
                                         scsiid.dummylun[lun].Filters.clear();
                                         scsiid.dummylun[lun].addfilters(v);
                                         break;
                                   default:
                                         break;
                                 }
                            }
                             // break i leaves the labelled loop over primary ids once the LUN is
                             // refreshed; the secondary ids are still searched.
                             break i;
                        }
                    }
                    catch (Exception e) {
                        Tool.printDebugMsg(e);
                        e.printStackTrace();
                    }
                }

            }
            // The same refresh is repeated over the channel's secondary id map.
            i = chl.sscsiid.values().iterator();
            i:while (i.hasNext()) {
               DummySCSIID scsiid = (DummySCSIID) i.next();
               for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                   try {
                       Vector v = null;
                       if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                            scsiid.dummylun[lun].remove();
                            removeLdLvMapInfo(chlno1,scsiid1,lun1);
                            v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                            if (v.size() > 0) {
                                LunPackage lunPack = (LunPackage)v.get(0);
                                switch(lunPack.getPackageType()){
                                  case 0:
                                        scsiid.dummylun[lun].add(lunPack);
                                        break;
                                  case 2:
                                        scsiid.dummylun[lun].Filters.clear();
                                        scsiid.dummylun[lun].addfilters(v);
                                        break;
                                  default:
                                        break;
                                }
                            }
                            break i;
                       }
                   }
                   catch (Exception e) {
                       Tool.printDebugMsg(e);
                       e.printStackTrace();
                    }
                 }
              }
            }

    }
 /**
  * Refreshes one LUN on the host channels using LUN and filter objects. Each lunObject or
  * filterObject gets its partition size from the owning logical drive or logical volume, is added
  * to the data manager lists, and is stored in the LUN wrapper. The primary pass calls
  * getHostLun_1 and the secondary pass getHostLun.
  */
 public void initLun_1(long chlno2, long scsiid2, long lun2) {
        int chlno1 = (int)chlno2;
        int scsiid1 = 0;
        int lun1 = (int)lun2;

        // These lists come from the data manager, and the refreshed objects are appended to them.
        ArrayList luns = realDevice.dataManager
                         .getEIObjects(DataManager.HOST_LUN_MAP);
        ArrayList filters = realDevice.dataManager
                            .getEIObjects(DataManager.LUN_FILTER);
       ArrayList chls = new ArrayList(HCs.values());
       for (int j = 0; j < chls.size(); j++) {
           DummyChannel chl = (DummyChannel) chls.get(j);
           scsiid1 = chl.getFibreIdBase() + (int) scsiid2;
           // Host channels are chosen by isHostChannel here, unlike initLun, which checks
           // modeOfHostOrDrive.
           if (!chl.isHostChannel()) {continue;}

           Iterator i = chl.pscsiid.values().iterator();
           i:while (i.hasNext()) {
               DummySCSIID scsiid = (DummySCSIID) i.next();
               for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                   try {
                       Vector v = null;
                       if (chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid &&
                           lun1 == lun) {
                           scsiid.dummylun[lun].remove();
                           removeLdLvMapInfo(chlno1, scsiid1, lun1);
                           v = realDevice.getHostLun_1(chlno1, scsiid1, lun1);
                           for(int s=0;s<v.size();s++){
                             if (v.elementAt(s) instanceof lunObject) {
                                lunObject lunObj = (lunObject)v.elementAt(s);
                                LogicalDrive ld = realDevice.getLogicalDriveObject(
                                        lunObj.getLogicalVolumeId());
                                // The size is column 1 of the partition row; the first setParams
                                // flag is true in the primary pass and false in the secondary
                                // pass, and the second is true when the id names a logical drive.
                                long size = -1;
                                if (ld != null) {
                                        size = ld.partitionData[lunObj.getPartitionNo()][1];
                                        lunObj.setParams(true,true,size);
                                } else {
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(
                                            lunObj.getLogicalVolumeId());
                                    // A lunObject id that is not a logical drive is looked up as a
                                    // logical volume.
                                    size = lv.partitionData[lunObj.getPartitionNo()][1];
                                    lunObj.setParams(true,false,size);
                                }
                                luns.add(lunObj);
                                scsiid.dummylun[lun].add_1(lunObj);
                             }
                             else if(v.elementAt(s)instanceof filterObject){
                                int ldlvid = -1;
                                int partIdx = -1;
                                int partTag = -1;
                                filterObject filterObj = (filterObject)v.elementAt(s);
                                ldlvid = filterObj.getLogicalVolumeId();
                                partIdx = filterObj.getPartitionNo();
                                // A filter with volume id 0 or -1 is resolved through its snapshot
                                // id: find the BAT with that uid, then the BAS whose uid equals
                                // the BAT's BAS uid, and take that BAS's LD/LV id and partition
                                // tag.
                                if( ldlvid==0 || ldlvid ==-1)
                                {
                                  long bat_id = filterObj.getSnapshotLVolId();
                                  bat: for( Iterator ii = realDevice.dataManager.
                                      getEIObjects(23).iterator();ii.hasNext(); ) {
                                      BAT bat = (BAT)ii.next();
                                      System.out.println("bat.get="+bat.getBATUid()+" bat_id="+bat_id);
                                      if( bat.getBATUid() == bat_id ) {
                                            for( Iterator i2 = realDevice.dataManager.
                                                getEIObjects(22).iterator();i2.hasNext(); ) {
                                                BAS bas = (BAS)i2.next();
                                                if( bas.getBASUid() == bat.getBASUid() ) {
                                                    ldlvid = bas.getLdLvId();
                                                    partTag = bas.getPartitionTag();
                                                    break bat;
                                                }
                                            }
                                        }
                                    }
                                 }
                                 // The filter is processed only when it names or resolves to an id
                                 // other than -1.
                                 if(ldlvid!=-1){
                                 LogicalDrive ld =realDevice.getLogicalDriveObject(ldlvid);
                                 long size = -1;
                                 if(ld!=null){
                                    // A partition index of -1 means the filter gave only a tag, so
                                    // the tag from the BAS is converted to an index.
                                    if(partIdx==-1){
                                        partIdx = ld.partTag2partIdx(partTag);
                                    }
                                    size = ld.partitionData[partIdx][1];
                                    filterObj.setParams(true,true,size);
                                 }else{
                                     LogicalVolume lv = realDevice.getLogicalVolumeObject(ldlvid);
                                     if(partIdx==-1){
                                         partIdx = lv.partTag2partIdx(partTag);
                                     }
                                     size = lv.partitionData[partIdx][1];
                                     filterObj.setParams(true,false,size);
                                 }
                                 filters.add(filterObj);
                                 // For each filter element, the LUN's filters are cleared and
                                 // reloaded from the whole vector v, so the final element's pass
                                 // sets the result.
                                 scsiid.dummylun[lun].Filters.clear();
                                 scsiid.dummylun[lun].addfilters_1(v);
                                }
                             }
                           }
                    // After the matched LUN is handled, break i ends the scan over this channel's
                    // primary ids.
                    break i;
                  }
              }
              catch (Exception e) {
                     Tool.printDebugMsg(e);
                     e.printStackTrace();
                 }
            }
        }
       // Same handling for the secondary ids of the channel.
       i = chl.sscsiid.values().iterator();
       i:while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  try {
                      Vector v = null;
                      if(chlno1 == chl.logicalNum && scsiid1 == scsiid.scsiid && lun1 == lun){
                           scsiid.dummylun[lun].remove();
                           removeLdLvMapInfo(chlno1,scsiid1,lun1);
                           v = realDevice.getHostLun(chlno1, scsiid1, lun1);
                           for(int s=0;s<v.size();s++){
                             if (v.elementAt(s) instanceof lunObject) {
                                lunObject lunObj = (lunObject)v.elementAt(s);
                                LogicalDrive ld = realDevice.getLogicalDriveObject(
                                        lunObj.getLogicalVolumeId());
                                long size = -1;
                                if (ld != null) {
                                    size = ld.partitionData[lunObj.getPartitionNo()][1];
                                    lunObj.setParams(false, true, size);
                                }else {
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(
                                            lunObj.getLogicalVolumeId());
                                    size = lv.partitionData[lunObj.getPartitionNo()][1];
                                    lunObj.setParams(false, false, size);
                                }
                                luns.add(lunObj);
                                scsiid.dummylun[lun].add_1(lunObj);
                             }
                             else if(v.elementAt(s)instanceof filterObject){
                                int ldlvid = -1;
                                int partIdx = -1;
                                int partTag = -1;
                                filterObject filterObj = (filterObject)v.elementAt(s);
                                ldlvid = filterObj.getLogicalVolumeId();
                                partIdx = filterObj.getPartitionNo();
                                if( ldlvid==0 || ldlvid ==-1)
                                {
                                  long bat_id = filterObj.getSnapshotLVolId();
                                  bat1: for( Iterator ii = realDevice.dataManager.
                                      getEIObjects(23).iterator();ii.hasNext(); ) {
                                      BAT bat = (BAT)ii.next();
                                      System.out.println("bat.get="+bat.getBATUid()+" bat_id="+bat_id);
                                      if( bat.getBATUid() == bat_id ) {
                                            for( Iterator i2 = realDevice.dataManager.
                                                getEIObjects(22).iterator();i2.hasNext(); ) {
                                                BAS bas = (BAS)i2.next();
                                                if( bas.getBASUid() == bat.getBASUid() ) {
                                                    ldlvid = bas.getLdLvId();
                                                    partTag = bas.getPartitionTag();
                                                    break bat1;
                                                }
                                            }
                                        }
                                    }
                                }
                                if(ldlvid!=-1){
                                LogicalDrive ld =realDevice.getLogicalDriveObject(ldlvid);
                                long size = -1;
                                if(ld!=null){
                                   if(partIdx==-1){
                                       partIdx = ld.partTag2partIdx(partTag);
                                   }
                                   size = ld.partitionData[partIdx][1];
                                   filterObj.setParams(false,true,size);
                                }else{
                                    LogicalVolume lv = realDevice.getLogicalVolumeObject(ldlvid);
                                    if(partIdx==-1){
                                        partIdx = lv.partTag2partIdx(partTag);
                                    }
                                    size = lv.partitionData[partIdx][1];
                                    filterObj.setParams(false,false,size);
                                }
                                filters.add(filterObj);
                                scsiid.dummylun[lun].Filters.clear();
                                scsiid.dummylun[lun].addfilters_1(v);

                                }
                             }
                           }
                    break i;
                   }
                }
                catch (Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
                }
            }
       }
    }
}
 /**
  * Rebuilds every LUN of every host channel from the data manager: reloads host LUNs, clears all
  * LD/LV mapping records, then gives each LUN wrapper the lunObjects and filterObjects whose
  * channel, SCSI id and LUN match it. Both the primary and the secondary pass accept only objects
  * whose isPrimary() is true.
  */
 public void initLun_1() {
       // A failure to reload host LUNs is printed and the rebuild continues with what the data
       // manager already holds.
       try{
          realDevice.initAllHostLuns();
       }catch (Exception ex){
           ex.printStackTrace();
       }
      ArrayList chls = new ArrayList(HCs.values());
      ArrayList luns = realDevice.dataManager.
                       getEIObjects(DataManager.HOST_LUN_MAP);
      ArrayList filters = realDevice.dataManager.getEIObjects(DataManager.LUN_FILTER);
      // Passing -1 clears every LD/LV mapping record before the LUNs are refilled.
      removeLdLvMapInfo(-1,-1,-1);
      for (int j = 0; j < chls.size(); j++) {
          DummyChannel chl = (DummyChannel) chls.get(j);
          if(!chl.isHostChannel())
          { continue; }

          Iterator i = chl.pscsiid.values().iterator();
          while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  // Each LUN is emptied first, so a LUN with no matching objects ends up unmapped.
                  scsiid.dummylun[lun].remove();
                  scsiid.dummylun[lun].Filters.clear();
                  for (Iterator l = luns.iterator(); l.hasNext(); ) {
                      lunObject lunobj = (lunObject) l.next();
                      if (lunobj.isPrimary() &&
                          lunobj.getChannelNum() == chl.logicalNum &&
                          lunobj.getScsiID() == scsiid.scsiid &&
                          lunobj.getLunNum() == lun) {
                          scsiid.dummylun[lun].add_1(lunobj);
                      }
                 }
                 // Matching filters are gathered first and handed over in one addfilters_1 call.
                 Vector v = new Vector();
                 for (Iterator f = filters.iterator(); f.hasNext(); ) {
                     filterObject filterobj = (filterObject) f.next();
                     if (filterobj.isPrimary() &&
                         filterobj.getChannelNum() == chl.logicalNum &&
                         filterobj.getScsiID() == scsiid.scsiid &&
                         filterobj.getLunNum() == lun) {
                         v.add(filterobj);
                     }
                }
                scsiid.dummylun[lun].addfilters_1(v);
            }
          }
          i = chl.sscsiid.values().iterator();
          while (i.hasNext()) {
              DummySCSIID scsiid = (DummySCSIID) i.next();
              for (int lun = 0; lun <= DummySCSIID.maxlun; lun++) {
                  scsiid.dummylun[lun].remove();
                  scsiid.dummylun[lun].Filters.clear();
                  for (Iterator l = luns.iterator(); l.hasNext(); ) {
                      lunObject lunobj = (lunObject) l.next();
                      if (lunobj.isPrimary() &&
                          lunobj.getChannelNum() == chl.logicalNum &&
                          lunobj.getScsiID() == scsiid.scsiid &&
                          lunobj.getLunNum() == lun) {
                          scsiid.dummylun[lun].add_1(lunobj);
                      }
                 }
                 Vector v = new Vector();
                 for (Iterator f = filters.iterator(); f.hasNext(); ) {
                     filterObject filterobj = (filterObject) f.next();
                     if (filterobj.isPrimary() &&
                         filterobj.getChannelNum() == chl.logicalNum &&
                         filterobj.getScsiID() == scsiid.scsiid &&
                         filterobj.getLunNum() == lun) {
                         v.add(filterobj);
                     }
                }
                scsiid.dummylun[lun].addfilters_1(v);
            }
          }
        }
      }	

	// refresh Lun when needed.
	public void initLun()
	{
		// Rebuilds every LUN of every host channel by asking the agent for each channel, id and
		// LUN. Package type 0 becomes a mapping and type 2 the LUN's filters; a failed query is
		// logged and leaves that LUN empty.
		try {
			realDevice.initAllHostLuns();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ArrayList chls = new ArrayList(HCs.values());
		// All LD/LV mapping records are cleared before the LUNs are refilled.
		removeLdLvMapInfo(-1, -1, -1);
		DummyChannel chl;
		for (int j = 0; j < chls.size(); j++)
		{
			chl = (DummyChannel) chls.get(j);
			// Only channels in host mode 1 are rebuilt.
			if (chl.modeOfHostOrDrive == 1)
			{
				DummySCSIID scsiid;
				Iterator i = chl.pscsiid.values().iterator();
				while (i.hasNext())
				{
					scsiid = (DummySCSIID) i.next();
					// scsiid.maxlun is the same static value as DummySCSIID.maxlun, set in
					// initAllData.
					for (int lun = 0; lun <= scsiid.maxlun; lun++)
					{
						// The LUN is emptied before the query, so a failed query leaves it
						// unmapped.
						scsiid.dummylun[lun].remove();
						try
						{
							Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
					        if (v.size() > 0)
					        {
					        	LunPackage lunPack = (LunPackage) v.get(0);
					        	switch (lunPack.getPackageType())
					        	{
					        	case 0:
					        		scsiid.dummylun[lun].add(lunPack);
					        		break;
					        	case 2:
					        		scsiid.dummylun[lun].Filters.clear();
					        		scsiid.dummylun[lun].addfilters(v);
					        		break;
					        	}
					        }
						}
						catch (Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
					}
				}
				// Same rebuild for the channel's secondary ids.
				Iterator i2 = chl.sscsiid.values().iterator();
				while (i2.hasNext())
				{
					scsiid = (DummySCSIID) i2.next();
					for (int lun = 0; lun <= scsiid.maxlun; lun++)
					{
						scsiid.dummylun[lun].remove();
						
						try
						{
							Vector v = realDevice.getHostLun(chl.logicalNum, scsiid.scsiid, lun);
					        if (v.size() > 0)
					        {
					        	LunPackage lunPack = (LunPackage) v.get(0);
					        	switch (lunPack.getPackageType())
					        	{
					        	case 0:
					        		scsiid.dummylun[lun].add(lunPack);
					        		break;
					        	case 2:
					        		scsiid.dummylun[lun].Filters.clear();
					        		scsiid.dummylun[lun].addfilters(v);
					        		break;
					        	}
					        }
						}
						catch (Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds SAS wrappers from the SAS objects (EI type 20). The old map is copied first so SASs
	 * whose old wrapper is marked deleting are skipped and do not reappear while their deletion is
	 * pending. The new DummySAS is not stored by this method.
	 */
	public void initDummySAS()
	{
		HashMap tmpSASs = new HashMap(this.SASs);
		SASs.clear();
		
		// Only DummySAS entries are removed from the list model; other entries stay, and it is
		// walked from the end so removals do not shift pending indexes.
		for (int i = lstmodSASlList.size() - 1; i >= 0; i--) {
			if (lstmodSASlList.getElementAt(i) instanceof DummySAS) {
				lstmodSASlList.removeElementAt(i);
			}
		}
		
		// Clearing the data vector directly does not notify views, so fireTableDataChanged
		// follows.
		tabmodSAS.getDataVector().clear();
		tabmodSAS.fireTableDataChanged();
		List realSASlist = realDevice.dataManager.getEIObjects(20);
		
		SAS sas;
		
		DummySAS odsas;
		Iterator i = realSASlist.iterator();
		while (i.hasNext())
		{

			 sas = (SAS) i.next();
			try {
				
				// The old map is keyed by Long.toHexString of the uid, so the lookup builds the
				// key the same way.
				if (((odsas = (DummySAS) tmpSASs.get(Long.toHexString(sas.getSASUid()))) != null)
						&& odsas.deleting) {
					continue;
				}
				
								
				new DummySAS(this, sas);				
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds SAS media extent wrappers from EI type 21 objects, with no check for pending
	 * deletion; construction failures are logged per extent.
	 */
	public void initDummySAS_ME() {
		SASMediaExtent sasME;
		SASMEs.clear();
		List SASMElist = realDevice.dataManager.getEIObjects(21);
		Iterator j = SASMElist.iterator();
		while (j.hasNext()) {
			sasME = (SASMediaExtent) j.next();
			try {
				new DummySASMediaExtent(this, sasME);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds BAS wrappers from EI type 22 objects, skipping those whose old wrapper is marked
	 * deleting; the three BAS tables are emptied first, and the new DummyBAS is not stored by this
	 * method.
	 */
	public void initDummyBAS()
	{
		HashMap tmpBASs = new HashMap(this.BASs);
		BAS bas;
		BASs.clear();
		tabmodBasBelongSas.getDataVector().clear();
		tabmodBasBelongSas.fireTableDataChanged();
		tabmodBAS.getDataVector().clear();
		tabmodBAS.fireTableDataChanged();
		tabmodBASForLocalUse.getDataVector().clear();
		tabmodBASForLocalUse.fireTableDataChanged();
		List BASlist = realDevice.dataManager.getEIObjects(22);
		Iterator j = BASlist.iterator();
		while (j.hasNext()) {
			bas = (BAS) j.next();

			DummyBAS odbas = null;
			try {
				if (((odbas = (DummyBAS) tmpBASs.get(Long.toHexString(bas
						.getBASUid()))) != null)
						&& odbas.deleting) {
					continue;
				}
				new DummyBAS(this, bas);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds SMS wrappers from EI type 31 objects, skipping pending deletions; initModels runs
	 * only after the loop, once every kept SMS has been created.
	 */
	public void initDummySMS()
	{
		HashMap tmpSMSs = new HashMap(this.SMSs);
		SMSs.clear();

		lstmodSMSAll.removeAllElements();
		tabmodSMS.getDataVector().clear();
		tabmodSMS.fireTableDataChanged();
		tabmodCopySMS.getDataVector().clear();
		tabmodCopySMS.fireTableDataChanged();
        List SMSlist = realDevice.dataManager.getEIObjects(31);
        SMS sms;
        DummySMS dsms;
		Iterator j = SMSlist.iterator();
	    while (j.hasNext())
	    {
	    	sms = (SMS) j.next();
	    	DummySMS odsms = null;
	    	try
	    	{
	    		if (((odsms = (DummySMS) tmpSMSs.get(Long.toHexString(sms.getSMSUid()))) != null)
	    				&& odsms.deleting)
	    		{
	    			continue;
	    		}
				// The false argument is passed to each new DummySMS; its result is not stored
				// here.
				new DummySMS(this, sms, false);
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}


		}
	    // SMSs is read back after the loop, so it holds whatever the DummySMS constructors left in
	    // it.
	    Iterator j1 = SMSs.values().iterator();
	    while (j1.hasNext()) {
	    	dsms = (DummySMS) j1.next();
	    	dsms.initModels();
	    	
	    }
	}

	/**
	 * Rebuilds SMP wrappers from EI type 32 objects, skipping those whose old wrapper is marked
	 * deleting; both SMP tables are emptied first.
	 */
	public void initDummySMP() {
		HashMap tmpSMPs = new HashMap(SMPs);
		SMPs.clear();
		tabmodSMP.getDataVector().clear();
		tabmodSMP.fireTableDataChanged();
		tabmodVolMirror.getDataVector().clear();
		tabmodVolMirror.fireTableDataChanged();
		List SMPlist = realDevice.dataManager.getEIObjects(32);
		SMP smp;
		Iterator j = SMPlist.iterator();
		while (j.hasNext()) {
			smp = (SMP) j.next();

			DummySMP odsmp = null;
			try {
				if (((odsmp = (DummySMP) tmpSMPs.get(Long.toHexString(smp
						.getSMPUid()))) != null)
						&& odsmp.deleting) {
					continue;
				}
				new DummySMP(this, smp);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}

	}
	/**
	 * Reloads remote media extents on the device, then wraps each RemoteMediaExtent (EI type 41);
	 * a failed reload is printed and the wrappers are built from whatever the data manager holds.
	 */
	public void initDummyRemoteDisk()
	{
		HashMap biRemoteDisks = new HashMap(this.REMOTEDISKs);
		REMOTEDISKs.clear();
		RemoteMediaExtent me;
		tabmodRemoteDisk.getDataVector().clear();
		tabmodRemoteDisk.fireTableDataChanged();
		try {
			realDevice.initRemoteMediaExtents();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
        List Melist = realDevice.dataManager.getEIObjects(41);
		Iterator j = Melist.iterator();
	    while (j.hasNext())
	    {
	    	me = (RemoteMediaExtent) j.next();
	    	try
	    	{
				new DummyRemoteDisk(this, me);
				
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}
	    }
	}
	/**
	 * Reloads media extent ids on the device, then wraps each MediaExtentId (EI type 42); a failed
	 * reload is printed and wrapping goes on.
	 */
	public void initDummyRemoteExtentID()
	{
		HashMap biRemoteME = new HashMap(this.REMOTEEXTENTIDs);
		REMOTEEXTENTIDs.clear();
		MediaExtentId me;
		tabmodRemoteExtentID.getDataVector().clear();
		tabmodRemoteExtentID.fireTableDataChanged();
		try {
			realDevice.initAllMediaExtentId();
		}catch (Exception e){
			e.printStackTrace();
		}
        List meIdlist = realDevice.dataManager.getEIObjects(42);
		Iterator j = meIdlist.iterator();
	    while (j.hasNext())
	    {
	    	me = (MediaExtentId) j.next();
	    	try
	    	{
				new DummyRemoteMEID(this, me);
				
			}
	    	catch (Exception ex)
			{
				Tool.printDebugMsg(ex);
	    		ex.printStackTrace();
			}
	    }
		
	}

	/**
	 * Rebuilds BAT wrappers from EI type 23 objects; unlike the other snapshot builders it stores
	 * each wrapper in BATs itself, keyed by the hex BAT uid, and does not skip pending deletions.
	 */
	public void initDummyBAT() {
		BATs.clear();
		// After the data vector is cleared the row count is 0, so the removeRow loop that follows
		// finds nothing to remove.
		tabmodBAT.getDataVector().clear();
		for (int i = tabmodBAT.getRowCount() - 1; i >= 0; i--) {
			tabmodBAT.removeRow(i);
		}
		BAT bat;
		
		DummyBAT dbat;
		List BATList = realDevice.dataManager.getEIObjects(23);
		Iterator j = BATList.iterator();
		while (j.hasNext()) {
			bat = (BAT) j.next();

			try {
				dbat = new DummyBAT(this, bat);
				BATs.put(Long.toHexString(dbat.getRealBAT().getBATUid()), dbat);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the logical drive and volume maps from EI types 12 and 13, emptying the list and
	 * table models first; the deleted drives are rebuilt in between, and with 349 firmware each LD
	 * then builds its models.
	 */
	public void initLDLV()
	{
		LDs.clear();
		LVs.clear();

		lstmodLdAll.removeAllElements();
		lstmodLdFreeForLv.removeAllElements();
		for (int i = tabmodLds.getRowCount()-1; i >= 0; i--)
			tabmodLds.removeRow(i);

		lstmodLdLvAll.removeAllElements();
		for (int i = tabmodLvs.getRowCount()-1; i >= 0; i--)
			tabmodLvs.removeRow(i);

        // The synchronized wrapper guards individual list calls; the iteration below is not
        // synchronized on it.
        List lds = Collections.synchronizedList(realDevice.dataManager.getEIObjects(12));
        Collections.synchronizedList(realDevice.dataManager.getEIObjects(15));

        LogicalDrive ld;
        DummyLD LD;
        LogicalVolume lv;

        Iterator i = lds.iterator();
		while (i.hasNext()) {
			ld = (LogicalDrive)i.next();
			LD = new DummyLD(ld, this);
			// Keys are upper-case hex ids, so id 255 is stored under "FF"; getLd and getLv
			// upper-case their argument to match.
			LDs.put(Integer.toHexString(ld.getId()).toUpperCase(), LD);
		}

		// Deleted drives are rebuilt after the live ones and before the volumes.
		initDeletedLD();	
		
        List lvs = Collections.synchronizedList(realDevice.dataManager.getEIObjects(13));
		DummyLV dld;
		Iterator i1 = lvs.iterator();
        while (i1.hasNext()) {
        	lv = (LogicalVolume)i1.next();
			dld = new DummyLV(lv, this);
			LVs.put(Integer.toHexString(lv.getId()).toUpperCase(), dld);
		}

		// LD models are built only after every LD and LV wrapper exists.
		if(mainFrame.support349FW==true){
			Iterator i2 = LDs.values().iterator(); 
			while (i2.hasNext()) {
				LD = (DummyLD)i2.next();
				LD.initModels(true);
			}
		}
	}

	/**
	 * Runs only when the controller supports LG host onlining; otherwise DeletedLDs and its table
	 * keep their contents. Deleted drives come from EI type 15 and are keyed like LDs.
	 */
	public void initDeletedLD() {
		if (realDevice.supportLGHostOnlining() == true) {
			tabmodDeletedLds.getDataVector().clear();
			tabmodDeletedLds.fireTableDataChanged();
			DeletedLDs.clear();
			List deletedlds = Collections.synchronizedList(realDevice.dataManager
					.getEIObjects(15));
			Iterator j = deletedlds.iterator();
			while (j.hasNext()) {
				LogicalDrive deletedld = (LogicalDrive)j.next();
				DummyLD deletedLD = new DummyLD(deletedld, this);
				DeletedLDs.put(Integer.toHexString(deletedld.getId()).toUpperCase(),
						deletedLD);
			}
		}
	}
	/**
	 * Loads past events into evtList for the event pane in two phases: a batch from just before
	 * the current index, then batches read forward from a start index until the agent returns
	 * none. Status 355 from the agent is retried after a pause; other errors end the load, are
	 * logged, and the pane is still refreshed. getIndex is set back to 0 at the end.
	 */
	public void getPastEvents_2(boolean descending) {
		LinkedList evtGet;
		LinkedList evtLList;
		int getEventNum;

		try {
			mainFrame.labEventFresh.setText(mainFrame
					.getProperty("mainFrameInitEvent") + "...");

			// Nothing is fetched when the earliest and current event indexes are equal.
			if (realDevice.getAgent().earliestEvtIndex != realDevice.getAgent().curEvtIndex) {
				evtList.clear();
				evtGet = new LinkedList();
				evtLList = new LinkedList();

				while (true) {
					try{
						// The first batch starts 6 before the current index, or at the earliest
						// index when that would be 0 or less: with current index 50 it starts at
						// 44, with 4 at the earliest index.
						realDevice.getAgent().getEvent(
								(realDevice.getAgent().curEvtIndex - 6 <= 0) ? realDevice.getAgent().earliestEvtIndex
										: realDevice.getAgent().curEvtIndex - 6, 1024, evtLList,
								realDevice.deviceID);					
					}catch (AgentException aEx){
						Tool.printDebugMsg(aEx);
						aEx.printStackTrace();
						// Status 355 waits 3 seconds and retries; any other AgentException leaves
						// the method through the outer catch.
						if (aEx.status == 355) {
							try {
								Thread.sleep(3 * 1000);
								continue;
							} catch (Exception Ex) {
								throw Ex;
							}
						} else {
							throw aEx;
						}
					}

					Iterator i = evtLList.iterator();
					Event evt;
					for(; i.hasNext(); ){
						evt = (Event) i.next();
						// An event already in the list is removed and a new one added; since
						// evtList was just cleared, only an event repeated in the batch is
						// dropped.
						if (evtList.contains(evt)) {
							evtList.remove(evt);
						} else {
							evtList.add(evt);
						}
					}

					break;
				}
				if (descending) {
					// Descending order by event index: for indexes 5 and 9 the comparator returns
					// 4, so index 9 comes first.
					Collections.sort(evtList, new Comparator() {
						public int compare(Object o1, Object o2) {
							return (int) ((Event) o2).index - (int) ((Event) o1).index;
						}
					});

				}

				mainFrame.evtPane.refresh(false);
				// The first batch is cleared after being shown; the forward read below refills
				// evtList.
				evtList.clear();

				// More than 1024 events start the forward read at current index - 1024, otherwise
				// just before the earliest: earliest 100 and current 3000 give getIndex 1976, so
				// the first request starts at 1977; earliest 10 and current 500 give 9.
				if (realDevice.getAgent().curEvtIndex - realDevice.getAgent().earliestEvtIndex > 1024) {
					getIndex = (getIndex == 0) ? (int) (realDevice.getAgent().curEvtIndex - 1024) : getIndex;
				} else {
					getIndex = (getIndex == 0) ? (int) (realDevice.getAgent().earliestEvtIndex - 1) : getIndex;
				}
				getEventNum = 0;
				l1:
				while (true) {
					evtGet.clear();

					while (true) {
						try{
							// Requests up to 2000 events after getIndex; the loop then moves
							// getIndex to the highest index received.
							realDevice.getAgent().getEvent(getIndex + 1, 2000, evtGet,
								realDevice.deviceID);	
						}catch (AgentException aEx){
							Tool.printDebugMsg(aEx);
							aEx.printStackTrace();
							if (aEx.status == 355) {
								try {
									Thread.sleep(5 * 1000);
									continue;
								} catch (Exception Ex) {
									throw Ex;
								}
							} else {
								throw aEx;
							}
						}
						
						int evtSize = evtGet.size();
						for (int i = 0; i < evtSize; i++) {
							Event evt = (Event) evtGet.get(i);
							if (getIndex < evt.index) {
								getIndex = (int) evt.index;
							}
							// Only events reporting isValid are kept and counted.
							if (evt.isValid()) {
								evtList.add(evt);
								getEventNum++;
							}
						}

						// An interrupt during the pause ends the whole forward read.
						try {
							Thread.sleep(500);
						} catch (InterruptedException ex) {
							break l1;
						}

						// The pane is refreshed each time more than 600 valid events have been
						// gathered since the last refresh.
						if (getEventNum > 600) {
							mainFrame.evtPane.refresh(false);
							getEventNum = 0;
						}

						// An empty batch ends the read; otherwise the inner break returns to the
						// outer loop, which clears evtGet and fetches the next batch.
						if (evtGet.size() <= 0) {					
							break l1;
						} else
							break;
					}
				}
			}

			mainFrame.labEventFresh.setText("");
			mainFrame.evtPane.refresh(false);
		} catch (Exception agE) {
			Tool.printDebugMsg(agE);
			agE.printStackTrace();
		}

		// The final sort covers everything gathered in the forward read.
		if (descending) {
			Collections.sort(evtList, new Comparator() {
				public int compare(Object o1, Object o2) {
					return (int) ((Event) o2).index - (int) ((Event) o1).index;
				}
			});

		}

		mainFrame.evtPane.refresh(false);
		this.getIndex = 0;
	}

	public void clearAllScheEvent() {
		ScheduleEventList.clear();
	}	
	
	public void clearAllEvent()
	{
		evtList.clear();
	}


	/**
	 * Returns the live buffer that update and getPastEvents_2 modify, not a copy.
	 */
	public List getAllEvents()
	{
		return evtList;
	}
	/**
	 * Rebuilds drives from the Disk objects (EI type 11), placing each disk by its slot number or,
	 * when that is 0, by channel and id through idMap. Slots without a disk get empty drive
	 * wrappers. Requires setUpViewByModelName to have set driveCount and idMap; with driveCount 0
	 * the method returns with drives left empty.
	 */
	public void initDrivesAndView()
	{
		this.drives.clear();
		List disks = Collections.synchronizedList(realDevice.dataManager.getEIObjects(11));
		Disk disk;
		DummyDrive rc[];
		if (driveCount == 0) {
			System.out
					.println("DummyDevice initDrivesAndView Drivecount = 0 !!!!!!!!");
			return;
		} else {
			rc = new DummyDrive[driveCount];
		}
		
		Iterator ii = disks.iterator();
		while (ii.hasNext()) {
			disk = (Disk) ii.next();
			int slot = disk.getSlotNumber();
			// Disks with drive status 141 are not placed.
			if (disk.getDriveStatus() == 141)
				continue;
			// A slot number of 0 from the disk means the slot is derived from the physical channel
			// and SCSI id through idMap.
			if (slot == 0) {
				slot = getSlotByScsiID(disk.getPhysicalChannelNumber(), disk
						.getScsiID());
			}
			if (slot == 0) {
				// try to get slot id by alternate path, if disk has
				// alternate path
				int[][] diskAltLogiChlNo = disk.getAltPathLogicalChlNo();
				// Only alternate paths whose element 0 is 0 are tried; element 1 is a logical
				// channel converted to a physical channel before the lookup.
				if (diskAltLogiChlNo != null) {
					for (int k = 0; k < diskAltLogiChlNo.length; k++)
						if (slot == 0 && diskAltLogiChlNo[k][0] == 0)
							slot = getSlotByScsiID(realDevice
									.getDrivePhyChByLogiCh(diskAltLogiChlNo[k][1]),
									disk.getScsiID());
				}
			}
			if (slot == 0) {
				// last attempt: look up by SCSI ID with channel -1
				slot = getSlotByScsiID(-1, disk.getScsiID());
			}
			// A disk whose slot is still 0 after every lookup is left out of drives.
			if (slot <= 0)
				continue;

			// An exception here, including a slot number beyond driveCount, stops the placing of
			// all remaining disks.
			try {
				rc[slot - 1] = new DummyDrive(disk, slot, this);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
				break;
			}
		}

		// Counts idMap cells with a negative id, the cells that hold no drive slot.
		int notUsed = 0;
		for (int i = 0; i < idMap.length; i++)
			for (int j = 0; j < idMap[i].length; j++)
				for (int k = 0; k < idMap[i][j].length; k++)
					if (idMap[i][j][k].id < 0) {
						notUsed++;
					}

		// Slots 1 to driveCount - notUsed are the real slots: with driveCount 16 and 4 unused
		// cells, slots 1 to 12 get either the placed disk or an empty wrapper.
		for (int i = 0; i < driveCount - notUsed; i++)
			if (rc[i] == null) {
				rc[i] = new DummyDrive(i + 1, this);
				drives.put(new Integer(i + 1), rc[i]);
			} else {
				drives.put(new Integer(i + 1), rc[i]);
			}

		// remaining slots without a drive are created with -1
		for (int i = driveCount - notUsed; i < driveCount; i++)
			if (rc[i] == null) {
				// The trailing driveCount - notUsed .. driveCount slots are filled with the -1
				// form when empty, so drives holds a wrapper for every slot up to driveCount.
				rc[i] = new DummyDrive(i + 1, this, -1);
				drives.put(new Integer(i + 1), rc[i]);
			}
	}

	/**
	 * The agent's long timeout is narrowed to int.
	 */
	public int getIOTimeout() {
        long utilityL = realDevice.getAgent().getIOTimeout();
        int utility = (int)utilityL;
		return utility;
	}
	public int getIOTimeoutType() {
        return realDevice.getAgent().getIOTimeoutType();
	}
	public void setIOTimeout(int utility) {
        realDevice.getAgent().setIOTimeout(utility);
	}

	/**
	 * Rebuilds the per-tab layout: tab 0 from the controller model definition and tabs 1..n from
	 * each JBOD's definition and slot list, filling idMap and adding rows times columns of each
	 * tab to driveCount. On the first call it also checks the model support list and may close the
	 * device.
	 */
	private void setUpViewByModelName()
	{//see if it is JBOD or controller, and then get slot and arrangement info from the settings.
		// driveCount is recomputed from scratch, so a 4 by 4 controller and one 3 by 4 JBOD give
		// 28.
		driveCount=0;
		numOfTab=JBODs.size()+1;
		numOfRow=new int[numOfTab];
		numOfCol=new int[numOfTab];
		idMap=new SlotInfor[numOfTab][][];
		modelDef=new ParseDef[numOfTab];
		for(int i=0; i<=JBODs.size(); i++)	//0 -> controller; others -> jbods
		{
			modelDef[i] = new ParseDef(mainFrame.getLedImageMap(), mainFrame.desk.codebase);
			if(i!=0)
			{
				// JBOD definitions are looked up under "JBOD-" plus the model name with spaces
				// replaced by underscores, falling back to "defaultJbod".
				String modelName=((Vector)JBODs.get(i-1)).get(2).toString().trim();
				String def=mainFrame.getSets(
					"JBOD-"+modelName.replaceAll(" ","_"));
				if(def.equals("not-defined"))
					def=mainFrame.getSets("defaultJbod");
				Tool.printDebugMsg("jbod("+i+" C"+((Vector)JBODs.get(i-1)).get(0).toString()+
					" I"+((Vector)JBODs.get(i-1)).get(1).toString()+
					" E"+((Vector)JBODs.get(i-1)).get(4).toString()+
					"): "+modelName+" ("+def+")");
				modelDef[i].parseJBODDef(def);
				numOfRow[i]=modelDef[i].getNumOfRow();
				numOfCol[i]=modelDef[i].getNumOfCol();
				int[][] map=modelDef[i].getMap();
				idMap[i]=new SlotInfor[numOfRow[i]][numOfCol[i]];
				// Each map value is an index into the JBOD's slot list; an index outside the list
				// throws and the cell becomes (-1, -1), a cell with no slot.
				ArrayList slots=(ArrayList)((Vector)JBODs.get(i-1)).get(3);
				for(int j=0; j<map.length; j++)
				{
					for(int jj=0; jj<map[j].length; jj++)
					{
						try
						{
							Slot slot=(Slot)slots.get(map[j][jj]);
							Tool.printDebugMsg("slot.channelNum:"+ slot.channelNum + " slot deviceID:" + slot.deviceID);
							idMap[i][j][jj]=new SlotInfor(slot.channelNum, slot.deviceID);
						}catch(Exception ex)
						{
							tool.Tool.printDebugMsg(ex);
							idMap[i][j][jj]=new SlotInfor(-1, -1);
							ex.printStackTrace();
						}
						Tool.printDebugMsg("idMap "+i+", "+j+ ", " + jj+": "+idMap[i][j][jj].chl + ", " + idMap[i][j][jj].id);
					}
				}
			}
			else
			{
				String modelName=getModelName().trim();
				// getModelSupport returns 0 to 4; 0 and 3 close the device after a warning, 2 and
				// 4 ask the user and close on anything but Yes, and 4 is ignored when the
				// "enableSANWatch" setting is "false".
				int support=getModelSupport(modelName.replaceAll(" ","_"));
				int ret=-1;
				// The support dialogs run only once per device object; isInit is cleared after the
				// switch.
				if(isInit)
				{
					switch(support)
					{
						case 0:
							mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                               modelName +": "+ mainFrame.getProperty("NotSupportModel"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
							break;
						case 2:
							ret= JOptionPane.showConfirmDialog(mainFrame.userLoginDlg,
                           		modelName +": "+ mainFrame.getProperty("NotInSupportList_Msg"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION);
							if(ret!= JOptionPane.YES_OPTION)
							{
								try
								{
									realDevice.close();
								}catch(AgentException e){};
								mainFrame.this_internalFrameClosed(null);
							}
							else
							{
								mainFrame.desk.initscreenpanel.setVisible(true);
							}
							break;
						case 3:
							mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                            	mainFrame. getProperty("CannotFindSupportList_Msg"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
							break;
						case 4:
							if(mainFrame.desk.setsSANWatchDef.getProperty(
								"enableSANWatch").equals("false"))
								break;
							ret= JOptionPane.showConfirmDialog(mainFrame.userLoginDlg,
                           			mainFrame.getProperty("FWNotInSupportList_Msg"),
									mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION);
							if(ret!= JOptionPane.YES_OPTION)
							{
								try
								{
									realDevice.close();
								}catch(AgentException e){};
								mainFrame.this_internalFrameClosed(null);
							}
							else
							{
								mainFrame.desk.initscreenpanel.setVisible(true);
							}
							break;
						default:
							break;
					}
					isInit=false;
				}
				// The controller definition is looked up by model name, then by board id, and as a
				// last step the default model is used with a warning and the device is closed.
				String def=mainFrame.getSets(
					modelName.replaceAll(" ","_"));
				//if not find, then find by boardID
				if(def.equals("not-defined"))
				{
					def=Device.getModelDefByBoardID(realDevice.getBoardID().trim());
				}
				//final step, if not defined, take the default model and close the unsupported device
				if(def.equals("not-defined"))
				{
					def=mainFrame.getSets("defaultModel");
					mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                               modelName +": "+ mainFrame.getProperty("NotSupportModel"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
				}
				Tool.printDebugMsg("model: "+modelName+" ("+def+")");
				modelDef[i].parseCtlrDef(def);
				numOfRow[i]=modelDef[i].getNumOfRow();
				numOfCol[i]=modelDef[i].getNumOfCol();
				idMap[i]=new SlotInfor[numOfRow[i]][numOfCol[i]];
				int[][] map=modelDef[i].getMap();
				// enclosure has a slot list at index 3 only when setJBODAndEnclosure found slots
				// on drive channels; without it, cells keep channel -1 and the id from the
				// definition map.
				if(enclosure.size()<=3)
				{
					if(map!=null)
					{
						for(int j=0; j<map.length; j++)
						{
							for(int jj=0; jj<map[j].length; jj++)
							{
								idMap[i][j][jj]=new SlotInfor(-1, map[j][jj]);
							}
						}
					}
				}
				else
				{
					// With a slot list, each map value indexes that list and the cell takes the
					// slot's channel and device id.
					ArrayList slots=(ArrayList)enclosure.get(3);
					if(map!=null)
					{
						for(int j=0; j<map.length; j++)
						{
							for(int jj=0; jj<map[j].length; jj++)
							{
								try
								{
									Slot slot=(Slot)slots.get(map[j][jj]);
									idMap[i][j][jj]=new SlotInfor(slot.channelNum, slot.deviceID);
								}catch(Exception e)
								{
									tool.Tool.printDebugMsg(e);
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			// Every cell of the tab counts toward driveCount, used or not.
			driveCount+=numOfRow[i]*numOfCol[i];
		}
	}

	//======================function for JBOD to get alt path
	public int getJBODAltPath(SAFTEUnit unit)
	{
		// Finds disks at the unit's channel and device id and returns element 1 of the second
		// alternate path row when that row's element 0 is 0; returns -1 when no disk matches or it
		// has fewer than two path rows. The last matching disk decides.
		int JBODAltPath=-1;
		List realDisks = Collections.synchronizedList(realDevice.dataManager.getEIObjects(11));
		int[][] altChlNo=(int[][])null;
		for(int k=0; k<realDisks.size(); k++)
		{
			Disk drv=(Disk)realDisks.get(k);
			if(drv.getPhysicalChannelNumber() == unit.channelNum &&
				drv.getScsiID() == unit.deviceID)
			{
				altChlNo=drv.getAltPathLogicalChlNo();
				if(altChlNo!=null && altChlNo.length!=1)
				{
					if(altChlNo[1][0] == 0)
					{
						JBODAltPath=altChlNo[1][1];
					}
				}
			}
		}
		return JBODAltPath;
	}

	/**
	 * Builds the controller enclosure entry and the JBOD list from the SAFTE units. A first pass
	 * counts typeCode 3 units and typeCode 4 units with an id string; the second picks the
	 * controller enclosure and treats the other qualifying units as JBODs. DCs and DRCs must
	 * already be filled, since controller slots are kept only on those channels.
	 */
	public void setJBODAndEnclosure()
	{
		Set units=realDevice.SAFTEDevices.keySet();
		Iterator i=units.iterator();
		while(i.hasNext())
		{
			SAFTEUnit unit=(SAFTEUnit) i.next();
			//take for granted that if we have I2C, will not create SES for it!!!
			if(unit.typeCode==3)
			{
				// Counters are only incremented, never reset here; refreshSes does not reset them
				// either.
				i2cTotal++;
			}
			else if(unit.typeCode==4)
			{
				if(unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0)
					sesTotal++;
			}
		}
	//if we have more than 1 enclosure and we have another 5-tab top enclosure case, can not work.
		i=units.iterator();
		while(i.hasNext())
		{
			SAFTEUnit unit=(SAFTEUnit) i.next();
			// The controller enclosure is the typeCode 3 unit with I2C index 0, or, when no
			// typeCode 3 unit was counted, the typeCode 4 unit with an id string and SES index 0.
			if((unit.typeCode==3 &&
				unit.I2CIndex==0) ||
				(i2cTotal==0 &&
				unit.typeCode==4 &&
				unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0 &&
					unit.SESIndex==0) )
			{
				// Controller entry layout: "0", "0", the trimmed unit id string, and the slot list
				// when it is not empty.
				enclosure.add("0");
				enclosure.add("0");
				enclosure.add(unit.logicalUnitIDString.trim());
				CopyOnWriteArrayList devices=new CopyOnWriteArrayList();
				// The unit's devices are copied before iterating, and only Slot entries are
				// considered.
				devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
				ArrayList slots=new ArrayList();
				for(Iterator j=devices.iterator(); j.hasNext(); )
				{
					SAFTEDevice dev=(SAFTEDevice)j.next();
					if(dev instanceof Slot)
					{
						Slot s=(Slot)dev;
						// Controller slots are kept only when their channel is a drive channel or
						// a DR channel.
						if(DCs.get(new Integer(s.channelNum))!=null ||
							DRCs.get(new Integer(s.channelNum))!=null )
						{
							slots.add(s);
						}
					}
				}
				// With no matching slots, enclosure keeps only three elements, which
				// setUpViewByModelName reads as no slot list.
				if(slots.size()>0)
					enclosure.add(slots);
			}
			else if((unit.typeCode==4 &&
				unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0)
				|| (unit.typeCode==3 &&
					unit.I2CIndex >0))
			{
				// JBOD entry layout: channel, device id, id string, every slot of the unit, and
				// enclosure id; isJBODIdConflict reads element 4.
				Vector v=new Vector();
				v.add(new Integer(unit.channelNum));
				v.add(new Integer(unit.deviceID));
				v.add(unit.logicalUnitIDString.trim());
				CopyOnWriteArrayList devices=new CopyOnWriteArrayList();
				devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
				ArrayList slots=new ArrayList();
				for(Iterator j=devices.iterator(); j.hasNext(); )
				{
					SAFTEDevice dev=(SAFTEDevice)j.next();
					if(dev instanceof Slot)
					{
						Slot s=(Slot)dev;
						slots.add(s);
						Tool.printDebugMsg("JBod Slot: " + s.channelNum + ", " + s.deviceID);
					}
				}
				tool.Tool.printDebugMsg("set slots "+unit.channelNum+", "+unit.deviceID+", "+unit.enclosureID+", "
					+unit.logicalUnitIDString.trim()+", "+slots.size());
				v.add(slots);
				v.add(new Integer(unit.enclosureID));
				JBODs.add(v);
			}
		}//while
	}


/**
 * Creates the header vectors and gives each table model empty data with those headers through
 * setDataVector(null, headers). It also seeds two JBOD entries for the demo layout and creates the
 * password dialog; both constructors call it, and refreshSes later clears the seeded JBODs in
 * connected mode.
 */
private void jbInit() {

		tabmodLdsColumn = new Vector();
		tabmodLdsColumn.add(" ");
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
		tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_StripeSize"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Name"));
		// Both logical drive tables share one header vector.
		tabmodLds.setDataVector(null, tabmodLdsColumn);	    
		tabmodDeletedLds.setDataVector(null, tabmodLdsColumn);
		
		tabmodLvsColumn = new Vector();
		tabmodLvsColumn.add(" ");
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
		tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LvListTableHeader_Name"));
		tabmodLvs.setDataVector(null, tabmodLvsColumn);

		tmodStatisticsColumn = new Vector();
		tmodStatisticsColumn.add(" ");
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Description"));
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Value"));
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Graph"));
		tmodStatistics.setDataVector(null, tmodStatisticsColumn);	

		//taskList column
		colTaskList = new Vector();
		colTaskList.add(mainFrame.getProperty("colTaskList_id"));
		colTaskList.add(mainFrame.getProperty("colTaskList_idx"));
		colTaskList.add(mainFrame.getProperty("colTaskList_typeString"));
		colTaskList.add(mainFrame.getProperty("colTaskList_startTime"));
		colTaskList.add(mainFrame.getProperty("colTaskList_period"));
		colTaskList.add(mainFrame.getProperty("colTaskList_description"));
		tmodTaskList.setDataVector(null, colTaskList);
		
		colSAS = new Vector();
		colSAS.add(" ");
		colSAS.add(" ");
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASStatus"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_DataAreaSecSize"));
		tabmodSAS.setDataVector(null, colSAS);

		colMediaExtent = new Vector();
		colMediaExtent.add(" ");
		colMediaExtent.add(" ");
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Index"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_MEUID"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Status"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_LogicalOffset"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Size"));
		tabmodMediaExtent.setDataVector(null, colMediaExtent);

		colBAS = new Vector();
		colBAS.add(" ");
		colBAS.add(" ");
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID"));
		colBAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID"));		
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_Active"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment"));
		colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_MountStatus"));
		tabmodBasBelongSas.setDataVector(null, colBAS);

		// tabmodBAS only gets its headers here, without setDataVector.
		tabmodBAS.setColumnIdentifiers(colBAS);

		tabmodBASForLocalUse.setDataVector(null, colBAS);

		colBAT = new Vector();
		colBAT.add(" ");
		colBAT.add(" ");
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASIndex"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BATID"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID"));		
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo"));
		colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment"));
		tabmodBAT.setDataVector(null, colBAT);

		colSMS = new Vector();
		colSMS.add(" ");
		colSMS.add(" ");
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SAS_Id"));
		tabmodSMS.setDataVector(null, colSMS);
		
		colSMP = new Vector();
		colSMP.add(" ");
		colSMP.add(" ");
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPGroup"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime"));
		colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime"));
		tabmodSMP.setDataVector(null, colSMP);
		
		tabmodVolMirror.setDataVector(null, colSMP);

		colDestSMS = new Vector();
		colDestSMS.add(" ");
		colDestSMS.add(" ");
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime"));
		colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status"));
		tabmodDestSMS.setDataVector(null, colDestSMS);

		// colCopySMS is cleared in place; its field initializer guarantees it is not null.
		colCopySMS.clear();
		colCopySMS.add(" ");
		colCopySMS.add(" ");
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_MediaId"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_StartTime"));		
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CompleteTime"));
		colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status"));		
		tabmodCopySMS.setDataVector(null, colCopySMS);
		
		// Header texts for the snapshot agent table: physical disk, RAID controller and status.
		tableCol_raids[0] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_PhyDisk");
		tableCol_raids[1] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_RAIDController");
		tableCol_raids[2] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_Status");

		
		
		colIscsiInit = new Vector();
		colIscsiInit.add(" ");
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSAliasName"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIQN"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserName"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserPwd"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetName"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetPwd"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIPAddr"));
		colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSINetMask"));
		tabmodIscsiInit.setDataVector(null, colIscsiInit);
		
		
		colRemoteDisk = new Vector();
		colRemoteDisk.add("");
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeCapacity"));			
		tabmodRemoteDisk.setDataVector(null, colRemoteDisk);
		
		colRemoteExtentID = new Vector();
		colRemoteExtentID.add("");
		colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		tabmodRemoteExtentID.setDataVector(null, colRemoteExtentID);
		

		// Seeded entries have only channel 0, id 16 or 32 (16 + i * 16) and modelName; they lack
		// the slot list and enclosure id that setJBODAndEnclosure adds.
		for (int i = 0; i < 2; i++) {
			Vector v = new Vector();
			v.add(new Integer(0));
			v.add(new Integer(16 + i * 16));
			v.add(modelName);
			JBODs.add(v);
		}
		panPw = new JPasswordPanel();
	}

	/**
	 * Sets the given format's time zone to GMT+0; the caller's object is changed in place.
	 */
	public void setDateFmt(SimpleDateFormat DATE_FMT) {
		TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
	}


	/**
	 * Builds the demo channel set: host channels 0 and 1, drive channels 2 and 3, and channels 4
	 * to 8 in RCs with mode 513. The same pid and sid arrays are refilled before each
	 * construction.
	 */
	public void createDummyChannel() {
		int pid[] = new int[1];
		int sid[] = new int[1];

		// Channel 0 gets primary id 42 and secondary id 47, and a fibre id base of 32.
		pid[0] = 26 + 16;
		sid[0] = 31 + 16;
		DummyChannel ch1 = new DummyChannel(0,
				0, 1, pid, sid, 2,
				-1, 32,
				1, "1000002064A12345", "2000002064A12345", this);
		ch1.setFibreIdBase(32);
		HCs.put(new Integer(0), ch1);

		// Channel 1 gets ids 112 and 113 and a fibre id base of 112.
		pid[0] = 64 * 1 + 48;
		sid[0] = 64 * 1 + 49;
		DummyChannel ch2 = new DummyChannel(1,
				1, 1, pid, sid, 2,
				-1, 32,
				1, this);
		ch2.setFibreIdBase(64 * 1 + 48);
		HCs.put(new Integer(1), ch2);
		
		// Drive channels use ids 2i and 2i + 1, so channel 2 gets 4 and 5; the second argument i -
		// 2 gives them numbers 0 and 1.
		for (int i = 2; i < 4; i++) {
			pid[0] = 2 * i + 0;
			sid[0] = 2 * i + 1;
			DummyChannel ch3 = new DummyChannel(i,
					i - 2, 0, pid, sid, 5,
					-1, 32,
					1, this);
			DCs.put(new Integer(i), ch3);
		}

		for (int i = 4; i < 9; i++) {
			pid[0] = 2 * i + 0;
			sid[0] = 2 * i + 1;
			DummyChannel ch3 = new DummyChannel(i,
					i - 2, 513, pid, sid, 5,
					-1, 32,
					1, this);
			RCs.put(new Integer(i), ch3);
		}
	}

	/**
	 * Picks the LD operation settings: the default LdOpSetting, or, for 347 firmware, the
	 * "ldOPSettingFW347.def" file with the migration flag.
	 */
	public void initLDOpProperty(boolean support347Firmware,
			boolean isSupportLDMigration) {
		if (!support347Firmware)
			mainFrame.desk.chkLdOp = new LdOpSetting();
		else
			mainFrame.desk.chkLdOp = new LdOpSetting("ldOPSettingFW347.def",
					isSupportLDMigration);
	}


	/**
	 * Builds demo drives and two demo logical drives. driveCount comes from the default tab
	 * layout, 3 tabs of 4 by 4 giving 48; each drive gets status 1 and size 200 under slot keys
	 * 1..driveCount. Requires at least 17 drives, since the second logical drive uses indexes 14
	 * to 16.
	 */
	public void createDrives() {
		for (int i = 0; i < numOfTab; i++) {
			driveCount += numOfRow[i] * numOfCol[i];
		}

		DummyDrive[] rc = new DummyDrive[driveCount];
		for (int i = 0; i < driveCount; i++) {
			rc[i] = new DummyDrive(i + 1, this);
			rc[i].status = 1;
			rc[i].size = 200L;
			drives.put(new Integer(i + 1), rc[i]);
		}
		// The first demo logical drive uses the drives in slots 1 to 3.
		int ld_id = 0x3F744216;
		rc[0].logicalDriveID = ld_id;
		rc[1].logicalDriveID = ld_id;
		rc[2].logicalDriveID = ld_id;
		rc[0].status = 1;
		rc[1].status = 1;
		rc[2].status = 1;

		ArrayList ds = new ArrayList();
		ds.add(rc[0]);
		ds.add(rc[1]);
		ds.add(rc[2]);

		// Any exception while building the demo logical drives or the WWN entry is silently
		// ignored.
		try {
			DummyLD ld = new DummyLD(ld_id, 0, 0, 1, 200, 200L, "Ld 1", 0, ds, this,0);
			LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);

			// The second demo logical drive uses the drives in slots 15 to 17.
			ld_id = 0x3EDBB9A5;
			rc[14].logicalDriveID = ld_id;
			rc[15].logicalDriveID = ld_id;
			rc[16].logicalDriveID = ld_id;
			rc[14].status = 1;
			rc[15].status = 1;
			rc[16].status = 1;
			
			ds = new ArrayList();
			ds.add(rc[14]);
			ds.add(rc[15]);
			ds.add(rc[16]);
			
			ld = new DummyLD(ld_id, 0, 0, 4, 200, 100L, "Ld 2", 0, ds, this,0);
			LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);
			
			DummyWWName dummywwname = new DummyWWName("vendor's raid","9989890232890344");
			WNs.add(dummywwname);
		} catch (Exception e) {
		}

	}

	public String getModelName() {
		return modelName;
	}
	
     /**
      * Looks in HCs, DCs, RCs and DRCs in that order and returns the first channel under that
      * physical number, or null.
      */
     public DummyChannel getChannel( int phyChl  )
                        {
                        DummyChannel chl = null;
                        chl = (DummyChannel)HCs.get( new Integer(phyChl) );

                        if ( chl == null )
                              chl = (DummyChannel)DCs.get( new Integer(phyChl) );
                        if ( chl == null )
                              chl = (DummyChannel)RCs.get( new Integer(phyChl) );
					    if ( chl == null )
                              chl = (DummyChannel)DRCs.get( new Integer(phyChl) );    

                        return chl;
                        }

	/**
	 * Returns null for a slot number not present in drives.
	 */
	public DummyDrive getDrive(int slot) {
		DummyDrive disk = null;
		disk = (DummyDrive) drives.get(new Integer(slot));
		return disk;
	}
	
	/**
	 * Linear search over the drive wrappers; returns the first with matching logical channel, SCSI
	 * id and LUN, or null.
	 */
	public DummyDrive getDrive(int logicalChlNum, int scsiID, int lun)
	{
		DummyDrive disk = null;

		Iterator i = drives.values().iterator();

		while ( i.hasNext() )
		{
			DummyDrive sel = (DummyDrive) i.next();
			if ( sel.logicalChlNum == logicalChlNum && sel.scsiID == scsiID && sel.lun == lun )
			{
				disk = sel;
				break;
			}
		}

		return disk;
	}
    
    /**
     * Finds the deleted logical drive holding a drive whose real slot number equals slot; each
     * member drive must have a real drive object.
     */
    public DummyLD getDeletedLdBySlot(int slot)
    {
        Iterator i = DeletedLDs.values().iterator();
        while(i.hasNext())
        {
            DummyLD dLD = (DummyLD)i.next();
            Iterator j = dLD.drives.iterator();
            while(j.hasNext())
            {
                DummyDrive drv = (DummyDrive)j.next();
                if(drv.getRealDrive().getSlotNumber() == slot)
                	return dLD;
            }
        }
        return null;
    }
    
    /**
     * The int overloads pass lower-case hex, which the String overloads upper-case before the
     * lookup, so 255 becomes "ff" and then "FF".
     */
    public DummyLD getDeletedLd(int ldId)
    {
        return getDeletedLd(Integer.toHexString(ldId));
    }
    
    public DummyLD getLd(int ldId)
    {
        return getLd(Integer.toHexString(ldId));
    }
    
    public DummyLV getLv(int lvId)
    {
        return getLv(Integer.toHexString(lvId));
    }
    
    /**
     * SAS keys are lower-case hex strings of the uid and are not upper-cased, unlike the LD and LV
     * keys.
     */
    public DummySAS getSAS(long sasId)
    {
        return (DummySAS)SASs.get(Long.toHexString(sasId));
    }
    
    /**
     * Returns the first SAS, in map iteration order, that contains the partition and is not marked
     * deleting, or null.
     */
    public DummySAS getSAS(int ld, int part) 
    {
    	DummySAS ret = null;
        
        Iterator i = SASs.values().iterator();
        while(i.hasNext()) 
        {
            DummySAS dSAS = (DummySAS)i.next();
            if(dSAS.getRealSAS().containsPartition(ld, part) && !dSAS.deleting) {
            	ret = dSAS;
            	break;
            }
        }
        
        return ret;
    }
    
    public DummySASMediaExtent getSASMediaExtent(long sasMeId)
    {
        return (DummySASMediaExtent)SASMEs.get(Long.toHexString(sasMeId));
    }
    
    /**
     * Linear search for the media extent whose SAS uid matches; null when none does.
     */
    public DummySASMediaExtent getSASMediaExtentBySAS(long sasId)
    {
        Iterator i = SASMEs.values().iterator();
        while(i.hasNext())
        {
            DummySASMediaExtent sasMe = (DummySASMediaExtent)i.next();
            if(sasMe.getRealSASMediaExtent().getSASUid() == sasId)
                return sasMe;
        }
        return null;
    }
    
    public DummyBAS getBAS(long basId)
    {
        return (DummyBAS)BASs.get(Long.toHexString(basId));
    }
    
    public DummyBAT getBAT(long batId)
    {
        return (DummyBAT)BATs.get(Long.toHexString(batId));
    }
    
    /**
     * Matches the SMS whose affiliated logical media id equals the given BAT uid; null when none
     * does.
     */
    public DummySMS getSMSByBATUid(long BATUid) 
    {
    	DummySMS ret = null;
        
        Iterator i = SMSs.values().iterator();
        while(i.hasNext()) 
        {
            DummySMS dSMS= (DummySMS)i.next();
            if(dSMS.getRealSMS().getAffLogicalMediaId() == BATUid) {
            	ret = dSMS;
            	break;
            }
        }
        
        return ret;
    }
    
    /**
     * Returns {ld or lv id, partition index} of the first media extent of the SAS that holds an
     * SMS on the given partition, reloading that SAS's extents first; {0, 0} when no SMS matches.
     */
    public int[] getSASInfoBySMSPartition(int ldlvId, int part)
    {
    	int sasld = 0;
    	int sasldpart = 0;
    	int[] ret = new int[2];
        Iterator j = SASs.values().iterator();
        while(j.hasNext())
        {
        	DummySAS dSAS= (DummySAS)j.next();
        	ArrayList belongSMSs = dSAS.getBelongSMS();
        	Iterator i = belongSMSs.iterator();
        	while (i.hasNext()) 
        	{
                DummySMS dSMS = (DummySMS)i.next();
                if(dSMS.getRealSMS().getLdLvId() == ldlvId && dSMS.getRealSMS().getPartitionIndex() == part) {
            		try {
                        dSAS.initBelongMediaExtent();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
        			DummySASMediaExtent dMe = (DummySASMediaExtent)dSAS.getBelongMediaExtent().get(0);
        			sasld = dMe.getRealSASMediaExtent().getLdLvId();
        			sasldpart = dMe.getRealSASMediaExtent().getPartitionIndex();
        			// The break ends only the scan of this SAS's SMS list; a later SAS with a
        			// matching SMS overwrites the result.
        			break;
        		}
        	}
        }
        ret[0] = sasld;
        ret[1] = sasldpart;
        return ret;
    }
    
    /**
     * Returns the first SMS on that partition that is not marked deleting, or null.
     */
    public DummySMS getSMS(int ldlvId, int part) 
    {
        DummySMS ret = null;
        
        Iterator i = SMSs.values().iterator();
        while(i.hasNext())
        {
            DummySMS dSMS= (DummySMS)i.next();
            if(dSMS.getRealSMS().getLdLvId() == ldlvId && dSMS.getRealSMS().getPartitionIndex() == part && !dSMS.deleting)
            {
                    ret = dSMS;
                    break;
            }
        }
        
        return ret;
    }
    
    public DummySMS getSMS(long smsId) 
    {
        return (DummySMS)SMSs.get(Long.toHexString(smsId));
    }
    
    public DummySMP getSMP(long smpId) 
    {
        return (DummySMP)SMPs.get(Long.toHexString(smpId));
    }
    
    /**
     * First SMP whose source SMS uid matches, or null.
     */
    public DummySMP getSmpBySrcSms(long srcSMSUid) 
    {
        DummySMP ret = null;
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getSrcSMSUid() == srcSMSUid) {
                ret = dSMP;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * First SMP whose destination SMS uid matches, or null.
     */
    public DummySMP getSmpByDestSms(long destSmsId) {
        DummySMP ret = null;
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getDstSMSUid() == destSmsId) {
                ret = dSMP;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Collects the source SMSs of every SMP ending at the given destination; SMPs whose source SMS
     * is not in SMSs are skipped.
     */
    public ArrayList getSrcSMSList(long dstSMSUid)
    {
        ArrayList ret = new ArrayList();
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getDstSMSUid() == dstSMSUid)
            {
                DummySMS srcSMS = null;
                if((srcSMS = getSMS(dSMP.getRealSMP().getSrcSMSUid())) != null)
                	ret.add(srcSMS);
            }
        }
        
        return ret;
    }
    
    /**
     * Collects the destination SMSs of every SMP starting at the given source; SMPs whose
     * destination SMS is not in SMSs are skipped.
     */
    public ArrayList getDestSMSList(long srcSMSUid)
    {
        ArrayList ret = new ArrayList();
        
        Iterator i = SMPs.values().iterator();
        while(i.hasNext())
        {
            DummySMP dSMP = (DummySMP)i.next();
            if(dSMP.getRealSMP().getSrcSMSUid() == srcSMSUid)
            {
                DummySMS dstSMS = null;
                if((dstSMS = getSMS(dSMP.getRealSMP().getDstSMSUid())) != null)
                    ret.add(dstSMS);
            }
        }
        
        return ret;
    }
    
    /**
     * name must not be null, since equals is called on it; returns the first IQN with that host
     * IQN, or null.
     */
    public DummyIscsiIQN getIQNByName(String name){
    	DummyIscsiIQN ret = null;
    	for(int i =0;i<this.IQNs.size();i++){
    		if(name.equals(((DummyIscsiIQN)this.IQNs.get(i)).getHostIQN())){
    			ret = (DummyIscsiIQN)this.IQNs.get(i);
    			break;
    		}
    	}
    	
    	
    	return ret;
    }
    
    /**
     * First IQN wrapper with that id, or null.
     */
    public DummyIscsiIQN getIQN(int Id){
    	DummyIscsiIQN ret = null;
    	for(int i =0;i<this.IQNs.size();i++){
    		if(Id == ((DummyIscsiIQN)this.IQNs.get(i)).getId()){
    			ret = (DummyIscsiIQN)this.IQNs.get(i);
    			break;
    		}
    	}

    	
    	return ret;
    }
    
    public DummyLD getDeletedLd(String ldId)
    {
    	DummyLD ld = null; 
    	ld = (DummyLD)DeletedLDs.get(ldId.toUpperCase());
        return ld;
    }
    
    /**
     * The id is upper-cased to match the keys written by initLDLV and createDrives.
     */
    public DummyLD getLd(String ldId)
    {
    	DummyLD ld = null; 
    	ld = (DummyLD)LDs.get(ldId.toUpperCase());
        return ld;
    }
    
    public DummyLV getLv(String lvId)
    {
    	DummyLV lv = null; 
    	lv = (DummyLV)LVs.get(lvId.toUpperCase());
        return lv;
    }
    
    
    public DummyScheduleDescriptor getScheduledTask(int identifier)
    {
    	DummyScheduleDescriptor task = null; 
    	task = (DummyScheduleDescriptor)tasks.get(new Integer(identifier));
        return task;
    }
 
    /**
     * True when page 52 (EI object 7) reports redundant configuration 1 or 2; false in demo mode
     * without touching the device.
     */
    public boolean isRedundantEnabled()
    {
        boolean ret = false;
        if(!mainFrame.dummyMode)
        {
            PAGE52 p52 = (PAGE52)realDevice.dataManager.getEIObject(7);
            if(p52.getCurrentRedundantConCfg()==1 || p52.getCurrentRedundantConCfg()==2)
            {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Keeps the low 3 bits of the device value, so a raw 0x0A gives 2; demo mode returns 1.
     */
    public int getRedundantCfg()
    {
        if(mainFrame.dummyMode)
            return 1;
        
        return realDevice.getRedundantCfg() & 0x07;
    }
    
    /**
     * Keeps the low 6 bits, so a raw 0x41 gives 1; demo mode returns 1.
     */
    public int getRedundantStatus()
    {
        if(mainFrame.dummyMode)
            return 1;
        
        return realDevice.getRedundantStatus() & 0x3F;
    }
    
    
    /**
     * With a controller the WWN is added on the device first, and a failure shows an error dialog
     * and returns without adding it locally; in demo mode it is only added to WNs.
     */
    public void addWwn(MainFrame parent,DummyWWName wwn)
    {
        if(realDevice!=null)
        {
            try
            {
                realDevice.addWwn(wwn.hostid,wwn.wwname);
            }
            catch(Exception ex)
            {
                Tool.printDebugMsg(ex);

				ex.printStackTrace();
                
                mainFrame.msg.showMessageDialog (
				parent.getProperty( "hostLunMapMenu_MapWWN" ) +
				" " + parent.getProperty( "Fail" ) + "!",
				parent.getProperty( "hostLunMapMenu_MapWWN" ),
                0 );
                
                return;
            }
        }
        WNs.add(wwn);
    }
    
    /**
     * Removes by position, so entryIndex must refer to the same entry on the device and in WNs; a
     * device failure shows a dialog and keeps the local entry.
     */
    public void deleteWwn(MainFrame parent,int entryIndex)
    {
        if(realDevice!=null)
        {
            try
            {
                realDevice.deleteWwn(entryIndex);
            }
            catch(Exception ex)
            {
                mainFrame.msg.showMessageDialog (
				parent.getProperty( "hostLunMapMenu_UnmapWWN" ) +
				" " + parent.getProperty( "Fail" ) + "!",
				parent.getProperty( "hostLunMapMenu_UnmapWWN" ),
                0 );
                
                
                return;
            }
        }
        WNs.remove(entryIndex);
    }
    
    public void askForReset(MainFrame parent)
    {
        mainFrame.msg.showConfirmDialog (
			parent.getProperty( "questResetCtlr" ),
			parent.getProperty( "" ),
			0 );
    }
    
    public void setIp(String ip){
        this.ip=ip;
    }
    
    /**
     * Gives "<model> Array (Demo)" without a controller and the model followed by the connection
     * address otherwise.
     */
    public String toString(){
        String name=modelName+" Array ";
        if(realDevice==null)name+="(Demo)";
        else name+="("+ip+")";
    	return name;
    }
    
    /**
     * Handles notifications carrying a List of events: appends them to evtList and passes the same
     * list to each registered pane by type. The sound listener is called only when the
     * "supportSound" setting is "true", and the snapshot pane only when the current device
     * supports snapshot; other arguments are ignored.
     */
    public void update(Observable o,Object arg)
    {
    	// Listeners are copied into a new list first, so registrations made during notification do
    	// not disturb the loop.
    	ArrayList listeners = new ArrayList(evtListener.values());
    	if( arg instanceof List)
    	{
    		List content = (List)arg;
    		evtList.addAll(content);
    		for(int i = 0 ; i< listeners.size(); i++){
    			Object evt = listeners.get(i);
    			if(evt instanceof EvtPane)
    			{
    				((EvtPane)evt).notify(content);
    			}
    			else if(evt instanceof LdInfoPane)
    			{
    				((LdInfoPane)evt).notify(content);
    			}
    			else if(evt instanceof LvInfoPane)
    			{
    				((LvInfoPane)evt).notify(content);
    			}
    			else if(evt instanceof AlertSound && mainFrame.getSets("supportSound").equals("true"))
    			{
    				((AlertSound)evt).notify(content);
    			}
    			else if( evt instanceof FrontViewPane )
    			{
    				((FrontViewPane)evt).notify( content );
    			}
    			else if(evt instanceof SnapshotPane && mainFrame.getCurrentDevice().supportSnapshot)
    			{
    				((SnapshotPane)evt).notify(content);
    			}
    		}
    		
    	}
    }
    
    // With this method, we will make sure Disk object information as same
    // as DriveSlot information.
    public void updateDriveSet(Set issue) 
    {
    	// An empty set returns at once without refreshing anything.
    	if(issue.size() == 0)
    		return;

    	Iterator i = issue.iterator();    	
    	while(i.hasNext()){
    		DriveIssue iss = (DriveIssue)i.next();
    		// Get Drive object with ch-id-lun
    		System.out.println("Issue:"
    				+ iss.logicalChlNum + "," + iss.scsiID);
    		// Drives are found by logical channel, SCSI id and LUN; a drive not yet known is
    		// fetched from the device only for SCSI ids below 112.
    		DummyDrive drive = getDrive(iss.logicalChlNum,iss.scsiID,iss.lun);
    		if(drive == null){
    			try {
        			if (iss.scsiID<112) {
        				System.out.println("iss new drive"
        						+", chl:"+iss.logicalChlNum
        						+",id:"+iss.scsiID);
        				Disk newDisk = realDevice.getAndSetNewDisk(iss.logicalChlNum,iss.scsiID,iss.lun);
        				// setNewDisk binds the fetched disk to the wrapper in its slot; a failure
        				// is logged and the next issue is handled.
        				drive = setNewDisk(newDisk);
        			}
        		}catch(Exception e){
        			Tool.printDebugMsg(e);
        			e.printStackTrace();
        		}
    		}
    	}
    	
    	// The device's disk list and deleted-LD members are reloaded, then initDrivesAndView
    	// clears and rebuilds drives from that list.
    	try {
			realDevice.initAllDisks();
			realDevice.initDeletedLdMember();
			this.initDrivesAndView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
    	// Views are refreshed even when the reload above failed.
    	updateFrontViewComponent();
    }
    
    // Refreshes the LD, deleted LD and LV panes for the LDs named in the issues.
    public void updateLDEvent(Set issue) 
    {
    	// An empty set returns without touching the panes or drives.
    	if(issue.size() == 0)
    		return;
    	
    	Iterator i = issue.iterator();    	
    	while(i.hasNext()){
    		LDIssue iss = (LDIssue)i.next();
    		// Get LD object
    		DummyLD dLD = getLd(iss.logicalID);
    		// The same logical id is looked up as a live LD, a deleted LD and an LV.
    		DummyLD delLD = getDeletedLd(iss.logicalID);
    		DummyLV dLV = getLv(iss.logicalID);
    		if(dLV != null)
    			mainFrame.lvPane.refresh();
    		// Issues that name no live or deleted LD skip the LD pane refreshes; the LV pane was
    		// already refreshed when an LV matched.
    		if(dLD == null && delLD ==null)
    			continue;
                
    		//update LD status on Delete Pane
    		mainFrame.delLdPane.refresh();
    		mainFrame.ldPane.refresh();
    	}
    	// Drives are rebuilt once after all issues, since LD changes alter drive membership.
    	initDrivesAndView();
    	updateFrontViewComponent();
    }
    
    /**
     * Refreshes the front view of each pane that exists on mainFrame; panes still null are
     * skipped.
     */
    public void updateFrontViewComponent()
    {
		if(mainFrame.ldPane1!=null){
			mainFrame.ldPane1.frontView.refresh();
		}
		if(mainFrame.env!=null){
			mainFrame.env.frontView.refresh();
		}
		if(mainFrame.drivePane!=null){
			mainFrame.drivePane.frontView.refresh();
		}
		if(mainFrame.panLdInfo!=null){
			mainFrame.panLdInfo.frontView.refresh();
		}
		if(mainFrame.lvPane1!=null){
			mainFrame.lvPane1.frontView.refresh();
		}
		if(mainFrame.ldPane!=null){
			mainFrame.ldPane.refresh();
		}
		if(mainFrame.delLdPane!=null){
			mainFrame.delLdPane.refresh();
		}
		if(mainFrame.ldCfgPane1!=null){
			mainFrame.ldCfgPane1.ldView.frontView.refresh();
			mainFrame.ldCfgPane1.ldView.initValue();
		}
		
	}
    
    /**
     * Like updateFrontViewComponent, but each front view is reinitialized before it is refreshed.
     */
    public void reInitFrontViewComponent()
    {
		if(mainFrame.ldPane1!=null){
			mainFrame.ldPane1.frontView.reInit();
			mainFrame.ldPane1.frontView.refresh();
		}
		if(mainFrame.env!=null){
			mainFrame.env.frontView.reInit();
			mainFrame.env.frontView.refresh();
		}
		if(mainFrame.drivePane!=null){
			mainFrame.drivePane.frontView.reInit();
			mainFrame.drivePane.frontView.refresh();
		}
		if(mainFrame.panLdInfo!=null){
			mainFrame.panLdInfo.frontView.reInit();
			mainFrame.panLdInfo.frontView.refresh();
		}
		if(mainFrame.lvPane1!=null){
			mainFrame.lvPane1.frontView.reInit();
			mainFrame.lvPane1.frontView.refresh();
		}
		if(mainFrame.ldPane!=null){
			mainFrame.ldPane.refresh();
		}
		if(mainFrame.delLdPane!=null){
			mainFrame.delLdPane.refresh();
		}
		if(mainFrame.ldCfgPane1!=null){
			mainFrame.ldCfgPane1.ldView.frontView.reInit();
			mainFrame.ldCfgPane1.ldView.frontView.refresh();
			mainFrame.ldCfgPane1.ldView.initValue();
		}
	}
    
    /**
     * Updates the drives the device lists for id with channel argument 255 and 0; each row holds
     * logical channel, SCSI id and LUN. Any exception, including a row with no drive wrapper, ends
     * the updates silently.
     */
    private void updateMemberDrive(int id)
    {
    	try {
			int[][] list = realDevice.getSCSIDriveDeviceList(255,0,id);
			for(int i=0;i<list.length;i++)
			{
				this.getDrive(list[i][0], list[i][1], list[i][2]).update();
			}
		} catch (Exception e) {
		}
    }
    
    /**
     * Updates every drive wrapper; a failure on one is printed and the rest still update.
     */
    public void updateAllDrive()
    {
    	Iterator i = drives.values().iterator();
    	while (i.hasNext()) {
			DummyDrive drive = (DummyDrive) i.next();
			try {
				drive.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Binds a newly found disk to the drive wrapper in its slot, computing the slot from channel
     * and id when the disk reports 0, then calls mapping; a wrapper must already exist for that
     * slot.
     */
    private DummyDrive setNewDisk(Disk disk) 
    {
    	int slot = disk.getSlotNumber();
		if(slot == 0)
        	slot = getSlotByScsiID(disk.getPhysicalChannelNumber(), disk.getScsiID());

        DummyDrive d = getDrive(slot);
        d.setRealDrive(disk);
        d.mapping();
        return d;
    }

    /**
     * Converts a channel and SCSI id into a 1-based slot number by counting used idMap cells (id
     * of 0 or more) in tab, row and column order. Returns 0 when no cell matches; a chl of -1, or
     * a cell with channel -1, matches by id alone.
     */
    private int getSlotByScsiID(int chl, int scsiid)
    {
		int slot = 0;
		// total[i] is the number of used cells in tab i.
		int[] total = new int[idMap.length];
		for(int i=0;i<idMap.length;i++){
			int count =0;
			for(int j=0;j<idMap[i].length;j++){
				for(int k=0;k<idMap[i][j].length;k++){
					if(idMap[i][j][k].id>=0){
						count++;
					}
				}
			}
			total[i] = count;
		}
		// Tabs are searched from the last to the first, but the slot number counts from tab 0.
		for(int i=idMap.length-1;i>=0;i--){
			int count =0;
			for(int j=0;j<idMap[i].length;j++){
				for(int k=0;k<idMap[i][j].length;k++){
					boolean found = false;
					if(chl != -1 && (idMap[i][j][k].chl!=-1)){
						if(idMap[i][j][k].chl==chl &&
								idMap[i][j][k].id==scsiid){
							found = true;
						}
					}else{
						if(idMap[i][j][k].id==scsiid){
							found = true;
						}
					}

					if(idMap[i][j][k].id>=0){
						count++;
					}
					// The slot is the used cells of all earlier tabs plus the position of this
					// cell among the used cells of its tab: with 12 used cells in tab 0 and a
					// match at the third used cell of tab 1, the slot is 15.
					if(found){
						for(int c=0;c<i;c++){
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

	public void jobFinish(JobKeyObject jobKey) {
		
	}

	public void jobAbort(JobKeyObject jobKey) {
		
	}    
	
	private void chkDriveIssue(Event evt,Set container)
	{
		container.add(new DriveIssue(
				evt.Drive_getLogicalChlNum(),
				evt.Drive_getScsiID(),
				evt.Drive_getScsiLun()));
	}
	
	/**
	 * Registering an object again replaces its own entry; another object with the same hashCode
	 * replaces it too.
	 */
	public synchronized void registerListenEvent(Object obj)
	{
		evtListener.put(new Integer(obj.hashCode()), obj);
	}
	
	/**
	 * Empties the listener map; update then forwards events to nobody.
	 */
	public void removeAllRegisterListenEvent()
	{
		evtListener.clear();
	}
	
	/**
	 * Returns the channel type of the first channel found when probing drive channel ids from 0
	 * upward; 0 when the drive channel count is 0, and 2 for the demo device.
	 */
	public int getDriveChannelType()
	{
		int driveChlType = 0;
		if(realDevice!=null){
            int count = realDevice.getPage00().getDriveChannelCount();
            int id=0;
            while(count > 0){
            	Channel ch = realDevice.getChannelObject(id,0);
                if(ch!=null){
                	driveChlType = ch.getChannelType();
                	break;
                }
                count++;
                count--;
                id++;
            }
		} else {
			driveChlType = 2;
		}
		return driveChlType;
	}
	
	/**
	 * Returns null for the demo device.
	 */
	public byte[] getSupportRCC()
	{
		if(realDevice!=null){
			return realDevice.getPage52().getSupportRCC();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns 0 for the demo device.
	 */
	public long getPage31Mode()
	{
		if(realDevice!=null){
			PAGE31 page31 = realDevice.getPage31();
			return page31.getMode();
		} else {
			return 0;
		}
	}	
	
	/**
	 * Returns 123 for the demo device.
	 */
	public long getSerialNumber()
	{
		if(realDevice!=null){
			PAGE00 page00 = realDevice.getPage00();
			return page00.getSerialNum();
		}else {
			return 123;
		}
	}

  /**
   * Modal password dialog owned by the desk frame; password holds the text after OK and null after
   * Cancel, which the login loop uses to tell a retry from a cancel.
   */
  public class JPasswordPanel
      extends JDialog {

	private static final long serialVersionUID = 2534783043879425545L;
	JLabel labPassword = new JLabel();
    JLabel labMsg = new JLabel();
    JPasswordField txtPassword = new JPasswordField();
    JPanel panPassword = new JPanel();
    VerticalFlowLayout vlayMain = new VerticalFlowLayout();
    JButton butOk = new JButton();
    JButton butCancel = new JButton();
    /**
     * Reset to null by showPanel, so a value left over from an earlier round is not reused.
     */
    String password = null;

    public JPasswordPanel() {
      // The true argument makes the dialog modal, so setVisible(true) in showPanel blocks until OK
      // or Cancel disposes it.
      super(mainFrame.desk, true);
      try {
        jbInit();
        pack();
      }
      catch (Exception e) {
        Tool.printDebugMsg(e);
        e.printStackTrace();
      }
    }

    private void jbInit() throws Exception {
      this.labMsg.setText("Connect failed! Maybe the password is wrong, " +
                          "please input the password again.");
      this.labPassword.setText(mainFrame.getProperty("userLoginDialogPassword") +
                               ":");
      this.txtPassword.enableInputMethods(true);
      this.txtPassword.setText("");
      this.txtPassword.setPreferredSize(new Dimension(100, 25));
      getContentPane().setLayout(vlayMain);
      this.butOk.setText(mainFrame.getProperty("ButOk"));
      this.butOk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butOk_actionPerformed(e);
        }
      });
      this.butCancel.setText(mainFrame.getProperty("ButCancel"));
      this.butCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          butCancel_actionPerformed(e);
        }
      });
      this.panPassword.add(labPassword, null);
      this.panPassword.add(txtPassword, null);
      this.panPassword.add(this.butOk, null);
      this.panPassword.add(butCancel, null);
      getContentPane().add(labMsg, null);
      getContentPane().add(panPassword, null);
      getRootPane().setDefaultButton(butOk);
    }

    /**
     * Clears the stored password, selects any leftover text, centres the dialog over mainFrame
     * within the desk size, and shows it; returns after the dialog is closed.
     */
    public void showPanel() {
      password = null;
      if (this.txtPassword.getText().length() != 0) {
        this.txtPassword.selectAll();
      }
      this.txtPassword.requestFocus(true);

      Dimension screenSize = mainFrame.desk.getSize();
      Dimension frameSize = this.getSize();
      // The dialog size is capped at the desk size before centring, so the offsets computed below
      // are not negative.
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      // Centring example: desk 1000 by 800, dialog 300 by 100 and mainFrame at (0, 0) place the
      // dialog at (350, 350).
      this.setLocation(mainFrame.getX() + (screenSize.width - frameSize.width) / 2,
                       mainFrame.getY() + (screenSize.height - frameSize.height) / 2);
      this.toFront();
      super.setVisible(true);
    }

    /**
     * OK stores the typed text; the null guard keeps OK from being read as Cancel.
     */
    void butOk_actionPerformed(ActionEvent e) {
      this.password = this.txtPassword.getText();
      if (this.password == null) {
        this.password = "";
      }
      this.dispose();
    }

    /**
     * Cancel stores null, which makes the login loop close the device and throw ConnectException.
     */
    void butCancel_actionPerformed(ActionEvent e) {
      this.password = null;
      this.dispose();
    }
  }

  public float getTickPeriod() { //get Tick Period: low 25 bits are the mantissa, the bits above 26 the power of two.
    // 0.125 is returned for the demo device.
    float tick = (float) 0.125;
    if (this.realDevice != null) {
      int period = this.realDevice.getPage00().getIntValue(
          "EventStatisticsClockTickPeriod");
      // The low 25 bits plus an implied 0x2000000 over 0x2000000 give a factor from 1 up to below
      // 2, scaled by 2 to the power of the value shifted right by 26: 0x1000000 gives 1.5, and
      // 0x4000000 gives 2.0. The shift keeps the sign, so a set top bit gives a negative power.
      tick = ( ( ( period & 0x01FFFFFF) + 0x2000000) /
                      (float) 0x02000000) *
          (float) Math.pow(2.0, period >> 26);
    }

    return tick;
  }

  /**
   * Defaults to 8 for the demo device, otherwise read from page 00.
   */
  public int getMaxPartition() {
    int maxParCount = 8;
    if (this.realDevice != null) {
      maxParCount = this.realDevice.getPage00().getIntValue(
          "MaxSupportedPartitionCountPerLogicalVolume");
    }

    return maxParCount;
  }

  /**
   * Defaults to 16 for the demo device, otherwise read from page 00.
   */
  public int getMaxSupportLD() {
    int maxLDs = 16;
    if (this.realDevice != null) {
      maxLDs = this.realDevice.getPage00().getIntValue(
          "MaxSupportedLogicalDriveCount");
    }
    return maxLDs;
  }

  /**
   * Reads the slot from the PeripheralDevice (EI object 14); 0 for the demo device.
   */
  public int getControllerSlot() {
    int ctlrSlot = 0;
    if (this.realDevice != null) {
      PeripheralDevice periph = (PeripheralDevice) this.realDevice.dataManager.
          getEIObject(14);
      ctlrSlot = periph.getControllerSlot();
    }
    return ctlrSlot;
  }

  public String getRedundantSerialNumber() {
    String sn = "";
    // An empty string stands for no serial number: demo mode or a stored value of -1. Otherwise
    // 255 would give "255 (0xFF)".
    if (this.realDevice != null && this.realDevice.redundantSerialNumber != -1) {
      long snNum = this.realDevice.redundantSerialNumber;
      sn = snNum + " (0x" + Long.toHexString(snNum).toUpperCase() + ")";
    }
    return sn;
  }

  /**
   * Defaults to 16 for the demo device, otherwise read from page 00.
   */
  public int getMaxSupportLV() {
    int maxLVs = 16;
    if (this.realDevice != null) {
      maxLVs = this.realDevice.getPage00().getIntValue(
          "MaxSupportedLogicalVolumeCount");
    }
    return maxLVs;
  }

  /**
   * Defaults to 128 for the demo device, otherwise read from page 00.
   */
  public int getMaxDisksPerLD() {
    int maxDisks = 128;
    if (this.realDevice != null) {
      maxDisks = this.realDevice.getPage00().getIntValue(
          "MaxSupportedSCSIDriveCountperLogicalDrive");
    }
    return maxDisks;
  }

  /**
   * Counts BATs that are not active and whose actual activation time is 0.
   */
  public int getAvailableActivatedBATCnt() {
    int cnt = 0;
    if (this.BATs.size() == 0) {
      return 0;
    }
    Iterator i = this.BATs.values().iterator();
    while (i.hasNext()) {
      DummyBAT dBAT = (DummyBAT) i.next();
      if (!dBAT.getRealBAT().isActive() &&
          dBAT.getRealBAT().getActActualTime() == 0) {
        cnt++;
      }
    }
    return cnt;
  }

  /**
   * Reads the "version.sets" resource next to this class and decides whether the last element of
   * appVer is supported. Lines starting with "//" or "#" are skipped, a "default" line sets the
   * fallback from its second token, and a line whose first token equals the element means
   * supported. With no match and a false default it throws IOException.
   */
  public boolean checkVersion(String[] appVer) throws IOException {
    BufferedReader in = null;
    boolean defSupport = false;
    boolean support = false;
    String[] srs = null;
    // Only the last element counts: for "1.2.AB" split on dots this is "AB".
    String append = appVer[appVer.length - 1];
    try {
      in = new BufferedReader(new InputStreamReader(this.getClass().
          getResourceAsStream("version.sets")));
      String line = null;
      while ( (line = in.readLine()) != null) {
        line = line.trim();
        if (line.startsWith("//") || line.startsWith("#")) {
          continue;
        }
        // Tokens are split on single whitespace characters, so a line "AB" matches the element
        // "AB".
        srs = line.split("\\s");
        if (srs[0].equalsIgnoreCase("default")) {
          defSupport = new Boolean(srs[1]).booleanValue();
          continue;
        }
        // With an empty element, only the "default" line can decide.
        if (append.equals("")) {
          continue;
        }
        if (srs[0].equals(append)) {
          support = true;
          break;
        }
      }
      if (!support && !defSupport) {
        throw new IOException("Can't find suitable version for model:" +
                              this.modelName + " append:" + append);

      }
      // Without an exact match the default decides; the check above already threw when the default
      // is false.
      if (!support) {
        support = defSupport;
      }
      Tool.printDebugMsg("model:" + this.modelName + " append:" + append);
      return support;
    }
    finally {
      try {
        in.close();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Maps a model's support setting to a code: "yes" gives 1, or 4 when the "supportCompatible"
   * setting is "true" and the firmware append id is not in version.sets; "no" gives 0; "check"
   * gives 2; "not-defined" before the model list was loaded gives 3; anything else gives 0.
   */
  public int getModelSupport(String propName) {
    int ret = 0;
    boolean chk = false;
    String strSupport = "not-defined";
    // The page 18 append file id is split on dots and handed to checkVersion, which tests its last
    // part.
    String append = realDevice.getPage18().getAppendFileId().trim();
    String tmp[] = append.split("\\.");
    try {
      // A version check that throws counts as not supported.
      chk = checkVersion(tmp);
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
    }
    strSupport = mainFrame.desk.setsModels.getProperty(propName, "not-defined");
    if (strSupport.trim().equalsIgnoreCase("yes")) {
      if (this.mainFrame.getSets("supportCompatible").equals("true") && !chk) {
        ret = 4;
      }
      else {
        ret = 1;
      }
    }
    else if (strSupport.trim().equalsIgnoreCase("no")) {
      ret = 0;
    }
    else if (strSupport.trim().equalsIgnoreCase("check")) {
      ret = 2;
    }
    else {
      if (strSupport.trim().equalsIgnoreCase("not-defined") &&
          !mainFrame.desk.gotModelList) {
        ret = 3;
      }
    }
    return ret;
  }

  /**
   * Compares the EI spec version as a float with 2.32: "02.40" gives 2.4 and returns true, "02.31"
   * returns false; demo mode returns false.
   */
  public boolean is232EIIdentifyDrive() {
    String fw348 = "02.32";
    if (!mainFrame.dummyMode) {
      float EIver = Float.parseFloat(this.realDevice.getEISpecVersion());
      if (EIver >= Float.parseFloat(fw348)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when a JBOD other than the one at idx already uses enclosureID; entries must have the
   * enclosure id at element 4, which the entries built by setJBODAndEnclosure do.
   */
  public boolean isJBODIdConflict(int idx, int enclosureID) {
    boolean rc = false;

    // The loop runs over a shallow copy of the JBOD list.
    ArrayList tJbods = (ArrayList) this.JBODs.clone();
    for (int i = 0; i < tJbods.size(); i++) {
      if (idx != i) {
        Vector vec = (Vector) tJbods.get(i);
        if (enclosureID == Integer.parseInt(vec.get(4).toString())) {
          rc = true;
          break;
        }
      }
    }
    return rc;
  }

  /**
   * True in demo mode, otherwise from page 52.
   */
  public boolean isAssignByCtlrRole() {
    if (this.realDevice != null) {
      return this.realDevice.getPage52().isAssignByCtlrRole();
    }
    return true;
  }

  /**
   * True in demo mode, otherwise from page 52.
   */
  public boolean isAutoAssignLd() {
    if (this.realDevice != null) {
      return this.realDevice.getPage52().isAutoAssignLd();
    }
    return true;
  }

  /**
   * True when a host channel of type 2, or 66 (2 plus bit 64), reports a minimum transfer clock of
   * 8 or less; false in demo mode.
   */
  public boolean isHostFC4GorHigher() {
    boolean rc = false;
    ArrayList hostCh = new ArrayList(this.HCs.values());
    if (!mainFrame.dummyMode) {
      for (int i = 0; i < hostCh.size(); i++) {
        DummyChannel hCh = (DummyChannel) hostCh.get(i);
        if (hCh.channelType == 2 || hCh.channelType - 64 == 2) {
          if (hCh.getRealChannel().getMinXferClock() <= 8) {
            rc = true;
            break;
          }
        }
      }
    }
    return rc;
  }

  /**
   * Same test as isHostFC4GorHigher, but the minimum transfer clock must equal 8.
   */
  public boolean isHostFC4G() {
    boolean rc = false;
    ArrayList hostCh = new ArrayList(this.HCs.values());
    if (!mainFrame.dummyMode) {
      for (int i = 0; i < hostCh.size(); i++) {
        DummyChannel hCh = (DummyChannel) hostCh.get(i);
        if (hCh.channelType == 2 || hCh.channelType - 64 == 2) {
          if (hCh.getRealChannel().getMinXferClock() == 8) {
            rc = true;
            break;
          }
        }
      }
    }
    return rc;
  }

  /**
   * Returns 0 when a filter may be mapped, 1 when snapshot is unsupported, and 2 when the
   * partition has no BAS. With the "supportLunFilter" customization active, every partition is
   * allowed.
   */
  public int isBAS_LUN_Can_Map_Filter(int LdLvId, int partIndex) {
    int TYPE_ALLOW = 0;
    int TYPE_SYSTEM_NOT_SUPPORT = 1;
    int TYPE_NOT_BAS_PARTITION = 2;
    int code = -1;

    if (supportSnapshot) {
      if (!this.mainFrame.isCustomizedActive("supportLunFilter")) {
        boolean basLun = false;
        DummyBAS bas;
        Iterator j = this.BASs.values().iterator();
        while (j.hasNext()) {
          bas = (DummyBAS) j.next();
          if (bas.getRealBAS().getLdLvId() == LdLvId &&
              bas.getRealBAS().getPartitionIndex() == partIndex) {
            basLun = true;
            break;
          }
        }
        if (basLun) { //matched
          code = TYPE_ALLOW;
        }
        else { //unmatched
          code = TYPE_NOT_BAS_PARTITION;
        }
      }
      else {
        code = TYPE_ALLOW;
      }
    }
    else {
      code = TYPE_SYSTEM_NOT_SUPPORT;
    }
    return code;
  }

  /**
   * Returns false when id has a SAS media extent and a BAS in the same SAS sits on another LD or
   * LV that is not shut down; true otherwise, including when id has no media extent or no wrapper.
   */
  boolean isDsLDLVBeShutdown(int id) {
    //mirrorred ld of splitMirror dest,check if source ld is been shutdown
    int ldLvId = 0;
    boolean rc = true;
    DummySASMediaExtent dME = null;
    DummyBAS dBAS = null;
    DummyLD dLD = null;
    DummyLV dLV = null;

    //get all ld or lv which in split mirror reletion
    Iterator i = SASMEs.values().iterator();
    while (i.hasNext()) {
      dME = (DummySASMediaExtent) i.next();
      ldLvId = dME.getRealSASMediaExtent().getLdLvId();
      if (id == ldLvId) {
        dLD = getLd(ldLvId);
        dLV = getLv(ldLvId);
        if (dLD == null && dLV == null) {
          Tool.printDebugMsg("isDsLDLVBeShutdown(): " + id);
        }
        else {
          dBAS = null;
          Iterator j = this.BASs.values().iterator();
          while (j.hasNext()) {
            dBAS = (DummyBAS) j.next();
            // A BAS in the same SAS as the extent is checked; its LD is tried first and its LV
            // only when no LD has that id.
            if (dBAS.getRealBAS().getSASUid() ==
                dME.getRealSASMediaExtent().getSASUid()) { //ld in split mirror pair,check if source ld is been shutdown
              int basLdLvId = 0;
              basLdLvId = dBAS.getRealBAS().getLdLvId();
              //get ld of basLdLvId
              dLD = getLd(basLdLvId);
              //get lv of basLdLvId
              dLV = getLv(basLdLvId);
              if (dLD != null) {
                if (basLdLvId != id && !dLD.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
              else if (dLV != null) {
                if (basLdLvId != id && !dLV.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
            }
          } //if it is in snapshot relation,check if source ld is been shutdown
        }
      }
    } //the ld or lv which return to the function,does not in snapshot relation with any other ld or lv or has been shutdown;otherwise,it should get rc is false.

    return rc;
  }

  /**
   * Same test as isDsLDLVBeShutdown, but with the SMSs in the extent's SAS instead of BASs.
   */
  boolean isVcLDLVBeShutdown(int id) {
    //mirrorred ld of splitMirror dest,check if source ld is been shutdown
    int ldLvId = 0;
    boolean rc = true;
    DummySASMediaExtent dME = null;
    DummySMS dSMS = null;
    DummyLD dLD = null;
    DummyLV dLV = null;

    //get all ld or lv which in split mirror reletion
    Iterator i = SASMEs.values().iterator();
    while (i.hasNext()) {
      dME = (DummySASMediaExtent) i.next();
      ldLvId = dME.getRealSASMediaExtent().getLdLvId();
      if (id == ldLvId) {
        dLD = getLd(ldLvId);
        dLV = getLv(ldLvId);
        if (dLD == null && dLV == null) {
          Tool.printDebugMsg("isVcLDLVBeShutdown(): " + id);
        }
        else {
          dSMS = null;
          Iterator j = this.SMSs.values().iterator();
          while (j.hasNext()) {
            dSMS = (DummySMS) j.next();
            if (dSMS.getRealSMS().getSASUid() ==
                dME.getRealSASMediaExtent().getSASUid()) { //ld in split mirror pair,check if source ld is been shutdown
              int smsLdLvId = 0;
              smsLdLvId = dSMS.getRealSMS().getLdLvId();
              //get ld of smsLdLvId
              dLD = getLd(smsLdLvId);
              //get lv of smsLdLvId
              dLV = getLv(smsLdLvId);
              if (dLD != null) {
                if (smsLdLvId != id && !dLD.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
              else if (dLV != null) {
                if (smsLdLvId != id && !dLV.isShutdown()) {
                  rc = false;
                  return rc;
                }
              }
            }
          } //if it is in snapshot relation,check if source ld is been shutdown
        }
      }
    } //the ld or lv which return to the function,does not in snapshot relation with any other ld or lv or has been shutdown;otherwise,it should get rc is false.

    return rc;
  }

  /**
   * False when the current device has no page 24; otherwise, with customization active, page 110's
   * network protocol flag decides, and without it the result is false.
   */
  public boolean showNetProtocal() { //page110 re-Lun notworkProtocolEnable property
    boolean rc = false;

    if (this.mainFrame.getCurrentDevice().realDevice.getPage24() == null) { //does not support notwork protocol temp
      return false;
    }
    if (mainFrame.customizeActive) {
      PAGE110 page = this.mainFrame.getCurrentDevice().realDevice.
          getPage110();
      rc = page.isNotworkProtocolEnable();
    }
    return rc;
  }

  /**
   * True when page 110 supports extended LUNs and the host channels are Fibre Channel, or SAS with
   * EI spec version "03.04" or later; false in demo mode.
   */
  public boolean showPortNameList() {
    if (mainFrame.dummyMode) {
      return false;
    }
    PAGE110 page = realDevice.getPage110();
    if (page == null || !page.isSupportExtendLun()) {
      return false;
    }
    else //support LUNFilter of PAGE110
    {
      if (this.realDevice.isHCFibre()) { //HC is FC,support Port_Name filter according to WWPN
        return true;
      }
      else { //HC is SAS,support Port_Name filter according to SAS_Address
        if (this.realDevice.isHCSAS()) {
          String fwSupportHCSAS_Filter = "03.04"; //firmware support Port_Name fiter according to SAS_Address
          // Versions compare as strings, so "03.10" counts as later than "03.04" because '1' sorts
          // after '0'.
          if (realDevice.getEISpecVersion().compareToIgnoreCase(
              fwSupportHCSAS_Filter) >= 0) {
            return true;
          }
          else {
            return false;
          }
        }
        else {
          return false;
        }
      }
    }
  }

  /**
   * True only with page 110 extended LUN support, 348 firmware and an iSCSI device; false in demo
   * mode.
   */
  public boolean showAliasName() {
    if (mainFrame.dummyMode) {
      return false;
    }
    PAGE110 page = realDevice.getPage110();
    //only support for iSCSI(includes hardISCSI and softISCSI)
    if (page == null || !page.isSupportExtendLun() ||
        !this.realDevice.support348FW || !this.realDevice.isISCSI()) {
      return false;
    }
    else //support for iSCSI
    {
      return true;
    }
  }

  public boolean showFilterPanel() {
    if (mainFrame.dummyMode) {
      return false;
    }
    // The filter panel is shown when either the port name list or the alias name applies.
    if (!showPortNameList() && !showAliasName()) {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * The same test the connecting constructor uses before opening the NDMP connection.
   */
  public boolean supportAgentSchedule() {
    if (this.mainFrame.getSets("supportAgentSchedule").equals("true")) {
      if ( (this.getProductLevel() == 2 && this.mainFrame.UserLevel == 0) ||
          this.isSplitMirrorSupported()) {
        return true;
      }
    }
    return false;
  }

  /**
   * With "SATA_support_SMART" firmware support, drive channel types 2, 0, 4 or 5 and DR channel
   * types 2, 0 or 4 qualify; without it only drive channel types 2 or 0 do.
   */
  public boolean isSupportSMART() { //fw support S.M.A.R.T.
    boolean smart = false;
    ArrayList drvCh = new ArrayList(this.DCs.values());
    ArrayList drccCh = new ArrayList(this.DRCs.values());
    if (this.mainFrame.isFwSupport("SATA_support_SMART")) { //controller support SMART
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2 || dch.getChannelType() == 0 ||
            dch.getChannelType() == 4 || dch.getChannelType() == 5) {
          smart = true;
          break;
        }
      }
      for (int i = 0; i < drccCh.size(); i++) {
        DummyChannel rch = (DummyChannel) drccCh.get(i);
        if (rch.getChannelType() == 2 || rch.getChannelType() == 0 ||
            rch.getChannelType() == 4) {
          smart = true;
          break;
        }
      }
    } // end of have SATA_support_SMART
    else {
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2
            || dch.getChannelType() == 0) {
          smart = true;
          break;
        }
      }
    }
    return smart;
  }

  public boolean isDrvSpinUp() {
    boolean spinup = false;
    ArrayList drvCh = new ArrayList(this.DCs.values());
    ArrayList drccCh = new ArrayList(this.DRCs.values());
    // Only with "SAS_support_DrvMotorSpinUp" firmware support; drive channel types 2, 0 or 5, or
    // DR channel types 2, 0 or 4, qualify.
    if (this.mainFrame.isFwSupport("SAS_support_DrvMotorSpinUp")) {
      for (int i = 0; i < drvCh.size(); i++) {
        DummyChannel dch = (DummyChannel) drvCh.get(i);
        if (dch.getChannelType() == 2 || dch.getChannelType() == 0 ||
            dch.getChannelType() == 5) {
          spinup = true;
          break;
        }
      }
      for (int i = 0; i < drccCh.size(); i++) {
        DummyChannel rch = (DummyChannel) drccCh.get(i);
        if (rch.getChannelType() == 2 || rch.getChannelType() == 0 ||
            rch.getChannelType() == 4) {
          spinup = true;
          break;
        }
      }
    }
    return spinup;
  }

  /**
   * 0 for the demo device.
   */
  public int getCtlrSlot() {
    if (this.realDevice != null) {
      return this.realDevice.getControllerSlot();
    }
    return 0;
  }

  /**
   * True when any host channel has type 32.
   */
  public boolean hasIscsiChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 32) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any drive channel has type 2.
   */
  public boolean hasFibreDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any host channel has type 2.
   */
  public boolean hasFibreHostChl() {
    for (Iterator i = HCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 2) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any drive channel has type 4 or 5.
   */
  public boolean hasSATAorSASDriveChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4 || chl.getChannelType() == 5) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any drive channel has type 4.
   */
  public boolean hasSATADrvChl() {
    for (Iterator i = DCs.values().iterator(); i.hasNext(); ) {
      DummyChannel chl = (DummyChannel) i.next();
      if (chl.getChannelType() == 4) {
        return true;
      }
    }
    return false;
  }

  public int getMaxNumberOfSC() {
    return 16;
  }

  /**
   * Reads "DataServicesSupportLevel" from the global attributes; a null map, a missing key or a
   * wrong type all yield 0.
   */
  public int getProductLevel() {
    try {
      return ( (Integer) this.globalAttributeMap.get("DataServicesSupportLevel")).
          intValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  //unlike 'getProductLevel()', the attribute key is given by the caller
  public int getDataServiceSupportLevel(String key) {
    // Same fallback to 0 as getProductLevel for a missing map or key.
    try {
      return ( (Integer) this.globalAttributeMap.get(key)).intValue();
    }
    catch (Exception ex) {
      return 0;
    }
  }

  //expiry days of the four data service licences
  public void setDataServiceExpiredDay(int expired) {
    this.licence_expired = expired;
  }

  public int getDataServiceExpiredDay() {
    return this.licence_expired;
  }

  /**
   * 65534 and 65535 count as expired; every other stored value, including the initial 0, does not.
   */
  public boolean isDataServiceExpired() {
    if (this.licence_expired == 65534 || this.licence_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setMPIOExpiredDay(int expired) {
    this.licenceMPIO_expired = expired;
  }

  public int getMPIOExpiredDay() {
    return this.licenceMPIO_expired;
  }

  /**
   * Same expiry rule as isDataServiceExpired, for the MPIO licence.
   */
  public boolean isMPIOExpired() {
    if (this.licenceMPIO_expired == 65534 || this.licenceMPIO_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setVolCopyExpiredDay(int expired) {
    this.licenceVolCopy_expired = expired;
  }

  public int getVolCopyExpiredDay() {
    return this.licenceVolCopy_expired;
  }

  /**
   * Same expiry rule, for the volume copy licence.
   */
  public boolean isVolCopyExpired() {
    if (this.licenceVolCopy_expired == 65534 ||
        this.licenceVolCopy_expired == 65535) {
      return true;
    }
    else {
      return false;
    }
  }

  public void setRemoteExpiredDay(int expired) {
    this.licenceRemote_expired = expired;
  }

    public int getRemoteExpiredDay() {
        return licenceRemote_expired;
    }

    /**
     * Same expiry rule written in hex, for the remote licence.
     */
    public boolean isRemoteExpired() {
        if (licenceRemote_expired == 0xFFFE || licenceRemote_expired == 0xFFFF) {
            return true;
        }
        return false;
    }

    public void setVVExpiredDay(int expired) {
        licenceVV_expired = expired;
    }

    public int getVVExpiredDay() {
        return licenceVV_expired;
    }

    /**
     * Same expiry rule, for the VV licence.
     */
    public boolean isVVExpired() {
        if (licenceVV_expired == 0xFFFE || licenceVV_expired == 0xFFFF) {
            return true;
        }
        return false;
    }

    /**
     * Levels 0, 1 and 2 map to localized texts; any other level returns null.
     */
    public String getProductLevelString() {
        String rc = null;
        int lev = getProductLevel();
        switch (lev) {
        case 0:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevNotSupport");
            break;
        case 1:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevExpress");
            break;
        case 2:
            rc = mainFrame.getProperty("snapshotInfor_DataServiceLevPro");
            break;
        }

        return rc;
    }

    /**
     * Counts BAS wrappers whose real BAS is active.
     */
    public int getActivedBATCount() {
        int cnt = 0;
        Iterator j = BASs.values().iterator();
        while (j.hasNext()) {
            DummyBAS bas = (DummyBAS) j.next();
            if (bas.getRealBAS().isActive()) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Needs globalAttributeMap from initSnapshot; a null map or a missing key throws here rather
     * than returning a default.
     */
    public int getMaxBATPerBAS() {
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTablesPerBlkAssocSet")).intValue();
    }

    public int getMaxBATPerSys() {
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTablesPerSystem")).intValue();
    }

    public int getMaxBATcanMap() {
        return ((Integer) globalAttributeMap.get("MaxBlkAssocTableMapsPerSystem")).intValue();
    }

    public int getMaxBASPerSys() {
        return ((Integer) globalAttributeMap.get("MaxSourceVolumes")).intValue();
    }

    /**
     * The attribute key comes from dataServiceCode.GlobalAttribute[5]; a value of 1 means
     * supported, and a missing key makes the parse throw.
     */
    public boolean isSnapshotSchedulingSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[5])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    /**
     * Same pattern with GlobalAttribute[6].
     */
    public boolean isSnapshotPruningSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[6])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    /**
     * Same pattern with GlobalAttribute[7].
     */
    public boolean isSnapshotPurgingSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[7])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    /**
     * Level 1 gives "Basic", level 2 "Enhance", any other level an empty string.
     */
    public String getSnapshotRoutingMode() {
        if (getProductLevel() == 1) {
            return "Basic";
        } else if (getProductLevel() == 2) {
            return "Enhance";
        }
        return "";
    }

    /**
     * Same pattern with GlobalAttribute[9].
     */
    public boolean isSnapshotSASExtendSupported() {
        boolean rc = false;
        int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[9])));
        if (val == 1) {
            rc = true;
        }
        return rc;
    }

    public boolean isSplitMirrorSupported() {
        return realDevice.isVolCopySupported_GlobalAttribute();
    }

    /**
     * False in demo mode; otherwise the device decides.
     */
    public boolean isAssignByLocation() {
        boolean rc = false;
        if (mainFrame.dummyMode) {
            // dummy mode can't touch deviceinfo
        } else {
            rc = realDevice.isAssignByLocation();
        }
        return rc;
    }

    /**
     * get max drive speed
     */
    public int getMaxDriveSpeed() {
        // Returns the highest speed among drives with a real drive and status 1 or 3, parsing the
        // speed text after removing "MB", so "300MB" gives 300. Texts that do not parse are
        // skipped, and the result is truncated to int.
        float speed = 0;
        Iterator i = drives.values().iterator();
        while (i.hasNext()) {
            DummyDrive disk = (DummyDrive) i.next();
            if (disk.getRealDrive() != null) {
                if (disk.status == 1 || disk.status == 3) {
                    try {
                        float mySpeed = Float.parseFloat(disk.getRealDrive().getSpeedString()
                                .replaceAll("MB", ""));
                        if (mySpeed > speed) {
                            speed = mySpeed;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
        return (int) speed;
    }

    /**
     * Adds this device as event listener again; nothing happens without a controller.
     */
    public void addEvtListener() {
        if (realDevice != null) {
            realDevice.addEvtListener(this);
        }
    }

    public void removeEvtListener() {
        if (realDevice != null) {
            realDevice.removeEvtListener(this);
        }
    }

    /**
     * Position of selTag in partTag, or -1 when partTag is null or lacks the tag.
     */
    public int getPartIndexByTag(int[] partTag, int selTag) {
        for (int i = 0; partTag != null && i < partTag.length; i++) {
            if (partTag[i] == selTag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First BAS on the given LD/LV id and partition index, or null.
     */
    public DummyBAS getBASByLdLvIdPartIndex(int LdLvId, int partIdx) {
        DummyBAS dBAS = null;
        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS tmpBAS = (DummyBAS) i.next();
            if (tmpBAS.getRealBAS().getLdLvId() == LdLvId && tmpBAS.getRealBAS().getPartitionIndex() == partIdx) {
                dBAS = tmpBAS;
                break;
            }
        }

        return dBAS;
    }

    /**
     * Returns one entry per BAS, filled from the front with partition indexes of BASs on LdLvId
     * and padded with -1. With three BASs, two of them on this drive at indexes 0 and 2, the
     * result is {0, 2, -1} in map iteration order.
     */
    public int[] getSnapshotPartByLdLvId(int LdLvId, int partCnt) {
        int[] dsAlloc = new int[BASs.size()];
        for (int k = 0; k < dsAlloc.length; k++) {
            dsAlloc[k] = -1;
        }

        int idx = 0;
        int[] partTag = null;
        // If the partition tags cannot be read, partTag stays null and every entry remains -1.
        try {
            partTag = realDevice.getPartitionTags(LdLvId, partCnt);
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }

        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS bas = (DummyBAS) i.next();
            if (bas.getRealBAS().getLdLvId() == LdLvId) {
                int partIdx = getPartIndexByTag(partTag, bas.getRealBAS().getPartitionTag());
                if (partIdx != -1) {
                    dsAlloc[idx++] = partIdx;
                }
            }
        }

        return dsAlloc;
    }

    /**
     * True when a mapped LUN on any host channel points at the given id and partition; the LUN's
     * logical drive id is compared when it is not 0, otherwise its logical volume id when that is
     * above 0.
     */
    public boolean isBASMapped(long basldlvId, int partIdx) {
        boolean rc = false;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            // j runs over the primary ids and then the secondary ids: with 2 primary and 1
            // secondary, j = 0 and 1 read pids and j = 2 reads sids[0].
            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.mapped) {

                        if (lun.logicalDriveID != 0) {
                            getLd(lun.logicalDriveID);
                            if (lun.logicalDriveID == basldlvId && lun.partitionno == partIdx) {

                                rc = true;
                                return rc;
                            }
                        } else {
                            if (lun.logicalVolumeID > 0) {
                                if (lun.logicalVolumeID == basldlvId && lun.partitionno == partIdx) {
                                    rc = true;
                                    return rc;
                                }
                            }
                        }

                    }
                }
            }
        }
        return rc;
    }

    /**
     * Returns true whatever the id.
     */
    public boolean getCanBATMap(long basid) {
        return true;
    }

    /**
     * False when a LUN wrapper with that channel, SCSI id and LUN is in read-only mode; true
     * otherwise, including when no wrapper matches.
     */
    public boolean isLUNMappable(int chlId, int scsiId, int lunId) {
        boolean rc = true;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.channelId == chlId && lun.scsiId == scsiId && lun.lunno == lunId) {
                        if (lun.isReadOnlyMode()) {
                            rc = false;
                            return rc;
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * True when a LUN wrapper with that channel, SCSI id and LUN is both mapped and extended.
     */
    public boolean checkMapInputFilter(int chlId, int scsiId, int lunId) {

        boolean rc = false;
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.channelId == chlId && lun.scsiId == scsiId && lun.lunno == lunId) {
                        if (lun.mapped && lun.extended) {
                            rc = true;
                            return rc;
                        }
                    }
                }
            }
        }

        return rc;
    }

    /**
     * True when the BAT is known locally and some mapped, extended LUN has a filter whose snapshot
     * volume id equals it; an unknown BAT returns false at once.
     */
    public boolean isBATMapped(long batid) {
        boolean rc = false;
        boolean chkId = false;
        DummyBAT dBAT = null;
        for (Iterator i = BATs.values().iterator(); i.hasNext();) {
            dBAT = (DummyBAT) i.next();
            if (dBAT.getRealBAT().getBATUid() == batid) {
                chkId = true;
                break;
            }
        }
        if (!chkId) {
            return rc;
        }
        for (Iterator chls = HCs.entrySet().iterator(); chls.hasNext();) {
            Map.Entry e = (Map.Entry) chls.next();

            DummyChannel chl = (DummyChannel) e.getValue();
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty()) {
                continue;
            }
            DummySCSIID[] pids = new DummySCSIID[chl.pscsiid.size()];
            DummySCSIID[] sids = new DummySCSIID[chl.sscsiid.size()];

            chl.pscsiid.values().toArray(pids);
            chl.sscsiid.values().toArray(sids);

            for (int j = 0; j < (chl.pscsiid.size() + chl.sscsiid.size()); j++) {
                DummySCSIID scsi = null;
                if (j < chl.pscsiid.size()) {
                    scsi = pids[j];
                } else {
                    scsi = sids[j - chl.pscsiid.size()];
                }
                for (int i = DummySCSIID.lowlun; i <= DummySCSIID.maxlun; i++) {
                    DummyLun lun = scsi.dummylun[i];
                    if (lun.mapped) {
                        if (lun.extended) {
                            for (Iterator filters = lun.Filters.iterator(); filters.hasNext();) {
                                DummyFilter filter = (DummyFilter) filters.next();
                                if (filter.snapshotLVolId == batid) {
                                    rc = true;
                                    return rc;
                                }
                            }
                        }
                    }
                }
            }
        }
        return rc;
    }

    /***************************************************************************
     * BAS operate
     **************************************************************************/
    public boolean isSASPartition(int ldlvid, int partIndex) {
        // True when a SAS that is not marked deleting contains the partition.
        boolean rc = false;
        for (Iterator i = SASs.values().iterator(); i.hasNext();) {
            DummySAS sas = (DummySAS) i.next();
            if (sas.getRealSAS().containsPartition(ldlvid, partIndex)) {
                if (!sas.deleting) {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    /**
     * True when a non-deleting SAS containing the partition is the same object as the SAS of the
     * source or destination SMS of some SMP; the comparison is by identity of the real SAS
     * objects.
     */
    public boolean isSASAlreadyForSMP(int ldlvid, int partIndex) {
        boolean rc = false;
        for (Iterator i = SASs.values().iterator(); i.hasNext();) {
            DummySAS sas = (DummySAS) i.next();
            if (sas.getRealSAS().containsPartition(ldlvid, partIndex)) {
                if (!sas.deleting) {
                    for (Iterator j = SMPs.values().iterator(); j.hasNext();) {
                        DummySMP smp = (DummySMP) j.next();
                        if (smp.getSrcSMS().getSAS().getRealSAS() == sas.getRealSAS()
                                || smp.getDestSMS().getSAS().getRealSAS() == sas.getRealSAS()) {
                            rc = true;
                            return rc;
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * True when a non-deleting BAS has the partition as its source.
     */
    public boolean isBASSourcePartition(int ldlvid, int partIndex) {
        boolean rc = false;
        for (Iterator i = BASs.values().iterator(); i.hasNext();) {
            DummyBAS bas = (DummyBAS) i.next();
            if (bas.getRealBAS().isSourcePartition(ldlvid, partIndex)) {
                if (!bas.deleting) {
                    rc = true;
                    break;
                }
            }
        }
        return rc;
    }

    /***************************************************************************
     * SMP operate
     **************************************************************************/
    public boolean isSMSPart(int ldlvid, int partIndex) {
        // True when a non-deleting SMS sits on the partition.
        boolean rc = false;
        DummySMS sms = null;
        if ((sms = getSMS(ldlvid, partIndex)) != null) {
            rc = true;
        }
        return rc;
    }

    /**
     * True when some SMP has this SMS as its destination.
     */
    public boolean isDestSMSOfSMP(long SMSUid) {
        boolean rc = false;
        for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
            DummySMP smp = (DummySMP) i.next();
            if (smp.getRealSMP().getDstSMSUid() == SMSUid) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    /**
     * True when some SMP has this SMS as its source.
     */
    public boolean isSrcSMSOfSMP(long SMSUid) {
        boolean rc = false;
        for (Iterator i = SMPs.values().iterator(); i.hasNext();) {
            DummySMP smp = (DummySMP) i.next();
            if (smp.getRealSMP().getSrcSMSUid() == SMSUid) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    /**
     * Counts only destination SMSs that exist in SMSs.
     */
    public int getDestSMSCnt(long srcSMSId) {
        return getDestSMSList(srcSMSId).size();
    }

    /**
     * Rebuilds raid_devices, dbsettings and disk2ld: opens a separate Device for each device the
     * agent lists, loads its configuration, closes it and keeps it, then logs in to the snapshot
     * agent, reads its volumes and partitions, and matches the volumes to the loaded objects. Any
     * exception stops the remaining steps and leaves partly filled lists.
     */
    public void updateRAIDInfo() {
        raid_devices.clear();
        dbsettings.clear();
        disk2ld.clear();
        try {
            realDevice.getAgent().getAllComm();
            Iterator i = realDevice.getAgent().devices.iterator();
            while (i.hasNext()) {
                Device d = (Device) i.next();
                // Each device is opened on the same address at port 58632 with its own uid and
                // device id.
                Device dev = new Device(ip, 58632, d.uid, d.deviceID, (byte) 0x4, false);
                // A device with uid 0x45 is closed and skipped.
                if (dev.uid == 0x45) {
                    dev.close();
                    continue;
                }
                dev.initControllerPagesData(cfg_pages);
                dev.initAllChannels();
                dev.initAllDisks();
                dev.initAllLogicalDrives();
                dev.initAllLogicalVolumes();
                dev.initObjInterfaceIdentifierCode();
                dev.initAllSASAndBASAndBAT();
                dev.initAllSMSAndSMP();
                // The Device is closed but kept; mapDisk2Ld later reads the objects from its data
                // manager.
                dev.close();
                raid_devices.add(dev);
            }
            SnapshotCmd snap_cmd = new SnapshotCmd(realDevice.getAgent());
            // The snapshot agent credentials come from the "snapshotAgentUser" and
            // "snapshotAgentPassword" settings.
            snap_cmd.login(mainFrame.getSets("snapshotAgentUser"), mainFrame.getSets("snapshotAgentPassword"));
            System.out.println(snap_cmd.server_os);
            ArrayList vols = snap_cmd.getVols();
            Iterator vv = vols.iterator();
            while (vv.hasNext()) {
                SnapVol vol = (SnapVol) vv.next();
                // Volume type 0 is printed with its LD/LV id and partition tag; other types with
                // their uid.
                if (vol.getVolType() == 0) {
                    System.out.println("SnapVol sn:" + vol.getControllerSn() + " nodename:0x"
                            + Long.toHexString(vol.getHostNode()) + " disk:" + vol.getPhysicalDiskNum() + " ld:0x"
                            + Integer.toHexString(vol.getLdLvId()) + " partTag:" + vol.getPartTag());

                } else {
                    System.out.println("SnapVol sn:" + vol.getControllerSn() + " disk:" + vol.getPhysicalDiskNum() + " BAT:0x"
                            + Long.toHexString(vol.getUId()));
                }
                // Each volume receives its partitions from the snapshot agent.
                vol.parts.addAll(snap_cmd.getParts(vol));
                Iterator pp = vol.parts.iterator();
                while (pp.hasNext()) {
                    SnapPart part = (SnapPart) pp.next();

                }

            }
            dbsettings.addAll(snap_cmd.getAllDBSet());

            // Matching needs both the snapshot volumes and the configurations loaded above.
            mapDisk2Ld(vols, raid_devices);

        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    // A logical drive or volume match only moves on to the next object type;
    // a BAS or BAT match ends the search over all devices.
    private void mapDisk2Ld(ArrayList snapVols, ArrayList devices) {
        // Object types are searched in this order: 12 logical drives, 13 logical volumes, 22 BAS,
        // 23 BAT; a BAS or BAT match for the same volume replaces an LD or LV entry already put in
        // disk2ld.
        int[] type = { 12, 13, 22, 23 };
        boolean findit = false;

        Iterator i = snapVols.iterator();
        Iterator objs = null;

        while (i.hasNext()) {
            SnapVol disk = (SnapVol) i.next();
            int tt = disk.getVolType();
            Iterator d = devices.iterator();
            findit = false;
            while (d.hasNext()) {
                Device dev = (Device) d.next();
                for (int off = 0; off < type.length; off++) {
                    objs = dev.dataManager.getEIObjects(type[off]).iterator();
                    boolean nextType = false;
                    while (objs.hasNext()) {
                        switch (type[off]) {
                        case 12:
                            LogicalDrive ld = (LogicalDrive) objs.next();
                            if (ld.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, ld);
                                nextType = true;
                            }
                            break;
                        case 13:
                            LogicalVolume lv = (LogicalVolume) objs.next();
                            if (lv.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, lv);
                                nextType = true;
                            }
                            break;
                        case 22:
                            BAS bas = (BAS) objs.next();
                            // A type 0 volume matches a BAS on LD/LV id and partition tag; other
                            // volumes match on BAS uid. Both set snap_value 1.
                            if (tt == 0 && disk.getLdLvId() == bas.getLdLvId()) {
                                if (disk.getPartTag() == bas.getPartitionTag()) {
                                    disk.snap_value = 1;
                                    disk2ld.put(disk, bas);
                                    findit = true;
                                }
                            } else {
                                if (bas.getBASUid() == disk.getUId()) {
                                    disk2ld.put(disk, bas);
                                    disk.snap_value = 1;
                                    findit = true;
                                }
                            }
                            break;
                        case 23:
                            BAT bat = (BAT) objs.next();
                            // A BAT match sets snap_value 2.
                            if (bat.getBATUid() == disk.getUId()) {
                                disk2ld.put(disk, bat);
                                disk.snap_value = 2;
                                findit = true;
                            }
                            break;
                        }
                        if (findit || nextType) {
                            break;
                        }
                    }
                    if (findit) {
                        break;
                    }
                }
                if (findit) {
                    break;
                }
            }
            // A volume still at -1 after the search is set to 0.
            if (disk.snap_value == -1) {
                disk.snap_value = 0;
            }

        }
    }

    /**
     * Linear search over the matched volumes for the given uid; null when none matches.
     */
    public SnapVol getSnapVolByUID(long uid) {

        Iterator i = disk2ld.keySet().iterator();
        while (i.hasNext()) {
            SnapVol disk = (SnapVol) i.next();
            if (disk.getUId() == uid) {
                return disk;
            }
        }
        return null;
    }

    /**
     * Returns the VOLUMECOPY schedule owned by this device whose '+'-separated pwd has the SMP uid
     * at element 1, or null; despite the name it returns the schedule, not a boolean.
     */
    public Schedule isSMPVolumeCopySchedule(long SMPuid) {
        Schedule sch = null;
        Iterator i = schedules.iterator();
        while (i.hasNext()) {
            sch = (Schedule) i.next();
            if (sch.bu_type.equals("VOLUMECOPY")) {
                if (Integer.valueOf(sch.targetAuth.id).intValue() == realDevice.uid) {
                    long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
                    if (smpId == SMPuid) {
                        return sch;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search for the STARTSYNC, STARTSPLIT, THENSYNC and THENSPLIT schedule types.
     */
    public Schedule isSMPVolumeMirrorSchedule(long SMPuid) {
        Schedule sch = null;
        Iterator i = schedules.iterator();
        while (i.hasNext()) {
            sch = (Schedule) i.next();
            if (sch.bu_type.equals("STARTSYNC") || sch.bu_type.equals("STARTSPLIT")
                    || sch.bu_type.equals("THENSYNC") || sch.bu_type.equals("THENSPLIT")) {
                if (Integer.valueOf(sch.targetAuth.id).intValue() == realDevice.uid) {
                    long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]);
                    if (smpId == SMPuid) {
                        return sch;
                    }
                }
            }
        }
        return null;
    }
}
