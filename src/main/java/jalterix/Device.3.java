package jalterix;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.EIObject;
import jalterix.data.PAGE110;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.filterObject;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.event.Event;
import jalterix.message.CreateDataServiceCmd;
import jalterix.message.CreateEICmd;
import jalterix.message.CreateGeneralTargetCmd;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import java.util.Properties;
import tool.Tool;

public class Device implements Cloneable{

    Agent agent;
    CreateEICmd cmd;
    CreateGeneralTargetCmd tcmd;
    CreateDataServiceCmd dcmd;

    public DataManager dataManager = new DataManager();

    String eiSpecVer = "";
    public boolean support361FW = false;
    public boolean supportIscsiIQN = true;
    Properties sntpCfg = new Properties();
    public int redundantSerialNumber = -1;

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

    public static final int CFG_PAGES[][];

    public int uid;
    public int deviceID;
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

} // Device
