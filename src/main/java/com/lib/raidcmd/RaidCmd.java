/*
 * Command-line front end for managing RAID controllers. It reads commands at an interactive
 * prompt, from piped standard input, from a script, or from program arguments, and runs each one.
 * executeCommand splits a line on "|" and passes each part to handleCommand, which maps the first
 * word through Config to an ICommand class created by reflection; words with no mapping go to
 * runCommand as operating-system commands. Command classes receive this object and share its
 * state: the connected agent and device, the log writer, the two command histories and the help
 * tables. Settings and message texts come from static tables that main loads before any
 * constructor runs, and setJBODAndEnclosure followed by setUpViewByModelName builds the slot grid
 * that slot lookups and per-drive operations use.
 */
package com.lib.raidcmd;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.view.model.ParseDef;

import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.agent.CONNECT;
import com.lib.raidcmd.cmdhandlers.misc.AbortListenerThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.Config;
import com.lib.raidcmd.utils.FileHelper;
import com.lib.raidcmd.utils.Helper;
import com.lib.raidcmd.utils.History;
import com.lib.raidcmd.utils.IHistory;
import com.lib.raidcmd.utils.ReaderThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import tool.UnicodeProperties;

/**
 * Menu driven command line interface.
 */
public class RaidCmd
{
    RaidCmd Handle = this;

    public static final String APPLICATION_NAME = new String( "RaidCmd" );
    public static final String VERSION = APPLICATION_NAME +
        " Version 1.0 - June 2003";

    /**
     * Property-key prefix handed to Config.initialize in main; it evaluates to
     * "RaidCmd.Handlers.".
     */
    protected static final String PROP_PREFIX = new String( APPLICATION_NAME +"." + "Handlers." );
    protected static final String HANDLER_PREFIX = new String("Handlers.");
    /**
     * A relative path, so the history file is read and written in the working directory.
     */
    public static final String HISTORY_FILE_NAME = new String("Commands.History");
    /**
     * Log file name used by the -f script mode; the word after -o replaces it when that option is
     * given.
     */
    public static String OUTPUT_RESULT_NAME =new String("outputResult.log");
    
    /**
     * Non-null only while runCommand has an external process running; runCommand refuses to start
     * another until it resets this to null.
     */
    protected Process m_process = null; // For executing external commands.
    /**
     * Set to the JVM's user.dir at the start of each runCommand call and used both as the search
     * base and as the process's working directory.
     */
    protected File m_curFile = null;   // For tracking the current working dir.
    public Agent m_agent =null;
    public Device m_device =null;
    /**
     * Both histories load the same file at start-up, but in this class only m_AllCommands is saved
     * back, by Close and by the argument modes.
     */
    public IHistory m_Commands = new History(this);
    public IHistory m_AllCommands = new History(this);
    /**
     * Holds the password from the first interactive connect line that carries -p; it stays empty
     * until then.
     */
    public String  m_strPasswd="";
    /**
     * m_isLog turns on copying of output to m_pwLogFile; m_isLogOutputOnly leaves out the command
     * echo written by CmdPrintln; m_isLogDateTime prefixes that echo with the current date and
     * time.
     */
    public boolean m_isLog=false;
    public boolean m_isLogOutputOnly = false;
    public boolean m_isLogDateTime = false;
    /**
     * Must be open whenever m_isLog is true, because println, print and CmdPrintln write to it
     * without a null check.
     */
    public FileWriter  m_pwLogFile= null;
    public BufferedReader buf=null;
    public HashMap autoDevices = new HashMap();
    /**
     * cliSets holds product.sets from the working directory, or Device.setsDef when that file
     * cannot be read; cliSetsDef holds default.sets from the classpath and answers keys that
     * cliSets lacks (see getSets).
     */
    public static Properties cliSets = new Properties();
    public static Properties cliSetsDef = new Properties();
    /**
     * UTF-16 message tables read by getProperty: cliProp comes from parameter.properties in the
     * working directory, and cliPropDef is the classpath copy used for missing keys.
     */
    public static UnicodeProperties cliProp = null;
    public static UnicodeProperties cliPropDef = null;
    /**
     * Both flags start false, and supportSnapshot() only consults the device when its flag is
     * true.
     */
    public boolean supportIscsiIQN  = false;
    public boolean supportSnapshot  = false;
    
    //for C/R mode
    
    public ArrayList JBODs = new ArrayList();
    /**
     * Drive and drive-redundant channels keyed by Integer physical channel number;
     * setJBODAndEnclosure keeps only the main-enclosure slots whose channel appears in one of
     * these maps.
     */
    public HashMap DCs = new HashMap();
    public HashMap DRCs = new HashMap();	
    /**
     * Counts of units with type codes 3 and 4, found by setJBODAndEnclosure; they are not reset
     * there, so a second call adds to the earlier totals.
     */
    public int i2cTotal = 0;
    public int sesTotal = 0;
    /**
     * Total number of grid cells over all tabs, recomputed by setUpViewByModelName; a value of
     * zero makes initDrivesAndView return at once.
     */
    int driveCount;
    
    //View Related
    public int numOfTab = 3;
    /**
     * Per-tab row and column counts; these defaults of three 4 by 4 tabs hold until
     * setUpViewByModelName sizes them from the model definitions.
     */
    public int[] numOfRow ={4,4,4};
    public int[] numOfCol ={4,4,4};
    /**
     * Slot grid indexed as [tab][row][col]: tab 0 is the controller's own enclosure and tab i is
     * JBODs entry i-1. A cell whose chl is -1 is matched by SCSI ID alone.
     */
    public SlotInfor[][][] idMap;
    public ParseDef[] modelDef;
    /**
     * Main enclosure description built by setJBODAndEnclosure: "0", "0", the unit ID string, and
     * then the slot list when there is one. A size of 3 or less therefore means there is no slot
     * list.
     */
    public Vector enclosure= new Vector(); 
    
    //call cmd by function
    public StdOutput stdOP = new StdOutput(this);

    /**
     * Loads the configuration and then picks a run mode: input already waiting on standard input
     * selects batch mode, otherwise any arguments select the argument mode, and otherwise the
     * interactive prompt starts. available() counts only bytes readable without blocking, so the
     * choice is made once, at start-up. When no properties file can be read, main returns before
     * any constructor runs.
     */
    public static void main(String[] args)
    {		
        // disables the license check when the marker file exists
        try{
            File f = new File("deFactoStandard.properties");
            if(f.exists())
            {
                IftLicense.setLicenseDisabled(true);
                System.out.println("[License check disabled]");
            }
        }
        catch(Exception e)
        {
            // Any failure while checking for the file leaves license checking on.
            IftLicense.setLicenseDisabled(false);
        }

        // The user-specific file RaidCmd.properties.<user name> is tried first and the shared
        // RaidCmd.properties is the fallback; failing both ends the program.
        String strUserName = System.getProperty("user.name");

        if ( strUserName == null || !Config.initialize( APPLICATION_NAME + ".properties." + strUserName, PROP_PREFIX)) {
            if ( !Config.initialize( APPLICATION_NAME + ".properties", PROP_PREFIX)) {
                System.err.println( "Could not read property file: " + APPLICATION_NAME + ".properties" );
                return;
            }
        }
        // Each of the following loads is optional: a failure is swallowed, and the matching table
        // stays empty or at its fallback.
        try{
            Device.initProperties();
        }
        catch(Exception e)
        {
        }
        try{
            cliSetsDef.load(RaidCmd.class.getResourceAsStream("default.sets"));
        }
        catch(Exception e){
        }
        try{
            cliSets.load( new FileInputStream(  new File("product.sets")));
        }
        catch(Exception ex){
            // Without product.sets, the device's built-in default sets serve as the primary table.
            cliSets = Device.setsDef;
        }
        try{
            // The table objects are created before loading, so getProperty can call them even when
            // a file is missing.
            cliPropDef = new UnicodeProperties();
            cliPropDef.load( RaidCmd.class.getResourceAsStream("RaidCmd.parameter.properties"),"UTF-16");
        }
        catch(Exception e){
        }
        try{
            cliProp = new UnicodeProperties();
            cliProp.load( new FileInputStream(  new File("parameter.properties")) ,"UTF-16");
        }
        catch(Exception e){
        }
        try{
            if (System.in.available()>0){
                new RaidCmd(System.in);
            }
            else if (args.length > 0) {
                new RaidCmd( args );
            }
            else {
                new RaidCmd( );
            }
        }
        catch(IOException e){
        }
    }
    
    /**
     * Set Control-C flag.
     */
    public void setCommandCanceled( boolean b) {
        // Writes the flag to both the directly held agent and the connected device's agent,
        // skipping whichever is missing; handleCommand clears it before every command.
        if (m_agent != null) {
            m_agent.IO_CANCEL = b;
        }
        if (m_device != null && m_device.getAgent() != null) {
            m_device.getAgent().IO_CANCEL = b;
        }
    }
    
    // Menu driven version
    protected RaidCmd( )   {
        // Reads lines until end of input and runs each one. Standard error is closed first, so
        // later writes to System.err are dropped by PrintStream and never reach the console.
        // Exceptions from a command are swallowed and the prompt returns.
        m_AllCommands.load( HISTORY_FILE_NAME );
        m_Commands.load( HISTORY_FILE_NAME );
        loadHelpFileV1();
        loadHelpFileV2();

        buf = new BufferedReader(new InputStreamReader(System.in));
        System.err.close();

        for(;;)    {
            try{
                System.out.print(getProperty("general_command_prompt_cli")+":> ");
                String input = buf.readLine();
                // At end of input Close saves the history and exits, so the lines below never see
                // a null line.
                if (input == null) // end of input
                    Close();
                executeCommand(input+" ");

                // remember the password given with the first connect command
                String[] tmp = input.split(" ");
                // Only the token after -p is taken, so a connect line without -p leaves
                // m_strPasswd empty and a later connect line can still fill it.
                for (int i=0 ; i<tmp.length ; i++){
                    if(tmp[i].equals("connect")&& m_strPasswd.equalsIgnoreCase("")){
                        m_strPasswd = getPassword(tmp);
                    }
                }
            }
            catch(Exception e){
            }
        }
    }
    
    // Main version with input stream. used to run a batch of commands.
    protected RaidCmd( InputStream is ) {
        // Batch mode: the whole of standard input is read into one string before any command runs.
        // Each line is then echoed after the prompt and executed, and the program exits with
        // status 0 when the lines run out.
        m_AllCommands.load( HISTORY_FILE_NAME );
        m_Commands.load( HISTORY_FILE_NAME );
        loadHelpFileV1();
        loadHelpFileV2();
        
        char[] chars = new char[4096];
        int readLen=0;
        String str="";
        buf = new BufferedReader(new InputStreamReader(System.in));  
        try {
            while((readLen=buf.read(chars)) >0){
                str = str+String.valueOf(chars,0,readLen);
            }

            str = str.replaceAll("\n\r","\n");
            // StringTokenizer skips empty tokens, so blank lines produce no command; for example
            // "a\n\nb" yields only "a" and "b".
            StringTokenizer st = new StringTokenizer(str,"\n");
            String cmd="";
            int i=0;
            while (st.hasMoreTokens()){
                cmd = st.nextToken();

                try{
                    // Closed again before each command, so in batch mode no command's error text
                    // is shown.
                    System.err.close();
                    System.out.println(getProperty("general_command_prompt_cli")+":> "+cmd);
                    // A failing command is swallowed and the next line still runs.
                    executeCommand(cmd+" ");
                }catch(Exception e){ };
                i++;
            }
            System.exit(0);
        }catch(IOException e){ }
    }

    /**
     * Argument mode. args[0] is the target, optionally followed by ":" and more text, unless
     * -local is given. With -f a script runs; with "cmd" as the first word the remaining words run
     * as one command; otherwise the remaining words are prefixed with a connect to the target,
     * run, and the program exits.
     */
    public RaidCmd( String[] args) {
        CONNECT conn = null;
        m_AllCommands.load( HISTORY_FILE_NAME );
        m_Commands.load( HISTORY_FILE_NAME );
        loadHelpFileV1();
        loadHelpFileV2();
        
        buf = new BufferedReader(new InputStreamReader(System.in));

        // Only the part before the first ":" is later checked by isValidIp.
        String[] IP = getIP(args);
        String connectStr = "";
        // For example, args {ip, "-p", "pw", ...} give connectStr "ip password=pw"; with -local
        // the string is empty, so connect gets no target.
        if (!getPassword(args).equals("")){
            connectStr = (checkLocal(args))?"":args[0]+" password="+getPassword(args);
        }
        else {
            connectStr = (checkLocal(args))?"":args[0];
        }

        if ( checkRunScript(args) ){
            // The script mode connects by calling CONNECT directly instead of through
            // executeCommand, so the connection is neither echoed nor added to the history.
            conn = new CONNECT();//init LOCAL HBA device and Channel
            try{
                // A failed connect is swallowed and the script still runs.
                conn.execute(this,connectStr);
            }
            catch(Exception e){}

            String scfile = getScriptFileName(args);
            boolean logFlag = getOutputFileName(args) !=null;
            if (logFlag){
                OUTPUT_RESULT_NAME = getOutputFileName(args);
            }
            // Without a script name, this falls into an endless prompt loop that reads and runs
            // lines the same way as the interactive mode.
            if ( scfile==null ){
                for(;;)    {
                    try{
                        // A new reader is built on standard input for each line.
                        buf = new BufferedReader(new InputStreamReader(System.in));
                        System.err.close();
                        System.out.print(getProperty("general_command_prompt_cli")+":> ");
                        String input = buf.readLine();
                        executeCommand(input+" ");
                    }
                    catch(Exception e){
                    }
                }		
            }
            try{
                System.err.close();
                // With -o, logging is turned on through the "set log enable" command, so the
                // script's output goes to the named file.
                if (logFlag){
                    executeCommand("set log enable "+OUTPUT_RESULT_NAME);
                }
                System.out.print(getProperty("general_command_prompt_cli")+":> "+"RunScript "+scfile+" \n");
                // RunScript is run as an ordinary command; the history is saved and the program
                // exits right after it.
                executeCommand("RunScript "+scfile+" ");
                m_AllCommands.save(HISTORY_FILE_NAME);
                System.exit(0);
            }catch(Exception e){ };
            // Reached only if the lines above throw before System.exit.
            executeCommand("set log enable "+OUTPUT_RESULT_NAME);
            m_AllCommands.save(HISTORY_FILE_NAME);

        }
        else {
            // For example, "cmd show disk" runs "show disk " without connecting first.
            if (args.length>1 && args[0].equalsIgnoreCase("cmd")){
                System.out.print("Running cmd...\n");
                String tmp="";
                for (int i=1;i<args.length;i++){
                    tmp = tmp+args[i]+" ";
                }
                executeCommand(tmp);
                return;
            }
            // The target must be a dotted IPv4 address; anything else, host names included, is
            // refused with an error and exit status 0.
            if (! isValidIp(IP[0])) {
                System.out.print("Error running command, please check the input parameters !\n");
                System.exit(0);   
            }
            
            // Execute a single or multiline command from the command line:
            boolean writeLog=false;
            String logfName="";
            // "-log file" must be the last two arguments. The log is opened for appending in
            // output-only mode, and both arguments are blanked so they are not passed on as
            // command words.
            if (args.length>2 && args[args.length-2].equalsIgnoreCase("-log")){
                logfName=args[args.length-1];
                writeLog=true;
            }
            try{
                System.err.close();
                if (writeLog){
                    m_isLog=true;
                    m_isLogOutputOnly=true;
                    m_pwLogFile = new FileWriter(logfName,true);
                    args[args.length-2]="";
                    args[args.length-1]="";
                }
                // Builds "connect <connectStr>|" from args[0] and appends each remaining word with
                // a leading space, skipping blanked words and the -p pair. For example, {ip, "-p",
                // "pw", "show", "disk"} gives "connect ip password=pw| show disk".
                String tmp="";
                for (int i=0;i<args.length;i++){
                    if (i==0){
                        tmp = tmp+"connect "+connectStr+"|";
                    }
                    else if (args[i].equalsIgnoreCase("") ) continue;
                    else if (args[i].equals("-p")) { i++; continue; } // the password went to connect
                    else {
                        tmp = tmp+" "+args[i];
                    }
                }
                executeCommand(tmp);
                m_AllCommands.save(HISTORY_FILE_NAME);
                // System.exit does not return, so the finally block below runs only when the code
                // above throws.
                System.exit(0);
            }
            catch( Exception e )  {
            } finally {
                if (writeLog){
                    m_isLog = false;
                    m_isLogOutputOnly = false;
                    try {
                        m_pwLogFile.flush();
                        m_pwLogFile.close();
                    } 
                    catch (IOException e) {}
                }
            }
        }

    }
    
    //***********************************************
    //* *
    //* Start of interrupt handling definitions   *
    //* *
    //***********************************************
    public AbortListenerThread abortListenerThread = null;

    /**
     * Replaces any earlier listener reference without stopping that listener; an IOException from
     * creating the listener is passed to the caller.
     */
    public void startInterruptHandler(int port, String abortCmd) throws IOException {
        abortListenerThread = new AbortListenerThread(this,port, abortCmd);
        abortListenerThread.start();
    }
    
    //***********************************************
    //* *
    //* Start of help function definitions *
    //* *
    //***********************************************
    public static ArrayList<ArrayList<String>> HelpArrayV2 = new ArrayList<ArrayList<String>>();
    /**
     * The customised file is looked up in the working directory first, and the plain one is read
     * from the classpath. Each HelpArrayV2 entry is a five-string list: command, description,
     * syntax, detail and example. The list is static and is appended to on each load.
     */
    String HelpFileV2 ="HelpV2.dat";
    String HelpFileV2Cus ="HelpV2C.dat";
    
    /**
     * Returns false at the first line outside a start/end block, at a block closed by anything
     * other than "end", or on any read error; entries parsed before that stay in HelpArrayV2.
     * Field prefixes are cut without trimming, so "Command: x" stores " x". Repeated Syntax,
     * Detail and Example lines are joined, each as " text\n"; for example, Syntax lines a and b
     * give " a\n b\n".
     */
    boolean loadHelpFileV2(){
        try{
            BufferedReader br = null;
            try{
                FileInputStream fis = new FileInputStream(HelpFileV2Cus);
                 br = new BufferedReader(new InputStreamReader(fis));
            }
            catch (Exception e){br = null;}
            if (br==null)
                br = new BufferedReader(new InputStreamReader(RaidCmd.class.getResourceAsStream(HelpFileV2)));
            
            //HelpFileV2 will have the below structure
            //start
            // Command: <Command name>
            // Description: <Description>
            // Syntax:  -- multiline
            // Detail: -- multiline
            // Example: -- multiline
            //end
            String cmdStr = new String();
            String desStr =new String();
            StringBuffer syntaxBuffer = new StringBuffer();
            StringBuffer detailBuffer = new StringBuffer();
            StringBuffer exampleBuffer = new StringBuffer();
            String str="";
            ArrayList<String> HelpStringArray =null;
            while ((str = br.readLine()) != null){
                // The buffers are reset for each block, so a record never carries text from the
                // previous one.
                if (str.equalsIgnoreCase("start")){
                    HelpStringArray = new ArrayList<String>();
                    cmdStr = "";
                    desStr = "";
                    syntaxBuffer.setLength(0);
                    detailBuffer.setLength(0);
                    exampleBuffer.setLength(0);
                    while(true){
                        // End of file inside a block makes readLine return null; the startsWith
                        // call then throws, and the catch returns false.
                        str = br.readLine();
                        if (str.startsWith("Command:")){
                            cmdStr = str.substring(8);
                        }
                        else if (str.startsWith("Description:")){
                            desStr = str.substring(12);
                        }
                        else if (str.startsWith("Syntax:")){
                            syntaxBuffer.append(" "+str.substring(7)+"\n");
                        }
                        else if (str.startsWith("Detail:")){
                            detailBuffer.append(" "+str.substring(7)+"\n");
                        }
                        else if (str.startsWith("Example:")){
                            exampleBuffer.append(" "+str.substring(8)+"\n");
                        }
                        else break;
                    }
                    // The loop above stops at the first line without a known prefix, and that line
                    // must be "end" for the record to be kept.
                    if (str.equalsIgnoreCase("end")){
                        HelpStringArray.add(cmdStr);
                        HelpStringArray.add(desStr);
                        HelpStringArray.add(syntaxBuffer.toString());
                        HelpStringArray.add(detailBuffer.toString());
                        HelpStringArray.add(exampleBuffer.toString());
                        HelpArrayV2.add(HelpStringArray);
                    }
                    else return false;
                }
                else return false;
            }
        }catch(Exception e){ return false;}

        return true;	
    }
    
    /**
     * Raw help lines in file order, one entry per line.
     */
    public static ArrayList<String> HelpArrayV1 = new ArrayList<String>();
    String HelpFileV1="HelpV1.dat";
    String HelpFileV1Cus="HelpV1C.dat";
    
    /**
     * Chooses the file the same way as loadHelpFileV2 but does no parsing; on a read error it
     * returns false and keeps the lines read so far.
     */
    boolean loadHelpFileV1(){
        try{
            BufferedReader br = null;
	    //customized File
	    try{
                FileInputStream fis = new FileInputStream(HelpFileV1Cus);
		br = new BufferedReader(new InputStreamReader(fis));
	    }
	    catch (Exception e){br = null;}
	    if (br==null)
		br = new BufferedReader(new InputStreamReader(RaidCmd.class.getResourceAsStream(HelpFileV1)));
		
            String str="";
            while ((str = br.readLine()) != null){
                HelpArrayV1.add(str);
            }
        }catch(Exception e){ return false;}
        return true;	
    }
    
    //***********************************************
    //* *
    //* Start of support checking *
    //* *
    //***********************************************
    public boolean supportSnapshot()
    {
    	// Needs both the instance flag and the "supportSnapshot" set to equal "true". It then
    	// loads snapshot values from m_device before asking for the product level, and a level of
    	// 0 counts as unsupported. m_device must be connected whenever both conditions hold.
    	if(supportSnapshot && getSets("supportSnapshot").equals("true"))
            RaidToolLib.initSnapshotValues(m_device);
        if(supportSnapshot &&getSets("supportSnapshot").equals("true") && RaidToolLib.getSnapshotProductLevel()!=0)
            return supportSnapshot;
        return false;	
    }
    public boolean supportVolumeCM()
    {
    	// True only when the "supportVolumeCM" set is "true" and RaidToolLib reports support on
    	// the connected controller; the set is checked first, so the device is not queried when
    	// that set is off.
    	if(getSets("supportVolumeCM").equals("true")&&RaidToolLib.isControllerSupportVolumeCM(m_device))
    		return true;
    	return false;	
    }
    //***********************************************
    //* *
    //* Start of IP checking *
    //* *
    //***********************************************
    public static boolean isValidIpGeneral(String ip) {
        // Accepts anything InetAddress.getByName resolves, which includes IPv6 literals and host
        // names found through name lookup; on failure the stack trace is printed and false is
        // returned.
        InetAddress address = null;
        try {
            address = InetAddress.getByName(ip.trim());
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    
    /**
     * Accepts decimal prefix lengths from 0 to 128 inclusive; for example, "64" passes while "129"
     * and "x" fail.
     */
    public static boolean isValidV6Prefix(String prefix) {
        try{
            int pre = Integer.parseInt(prefix);
            if (pre >=0 && pre <=128)
                return true;
            else
                return false;
            }
        catch(Exception e){
            return false;
        }
    }
    
    public static boolean isValidIp(String ip) {
        boolean correctFormat = ip.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");
        if (correctFormat == true) {
            boolean validIp = true;
            String[] values = ip.split("\\.");
            for (int k = 0; k < values.length; k++) {
                short v = Short.valueOf(values[k]).shortValue();
                if (v < 0 || v > 255) {
                    validIp = false;
                    break;
                }
            }
            return validIp;
        } 
        else return false;
    }

    //***********************************************
    //* *
    //* Start of argument parsing *
    //* *
    //***********************************************
    private String getPassword(String[] args){
        // Returns the word after the last -p, or an empty string when there is no -p or the word
        // is a quoted empty pair such as "" or ''. A -p must be followed by another word.
        String ret= "";
        for (int i=0;i<args.length;i++){
            if (args[i].equals("-p")&&
                !(args[i+1].equalsIgnoreCase("\"\"")||args[i+1].equalsIgnoreCase("''")))
                ret = args[i+1];
        }
        return ret;
    }
    
    /**
     * True when any argument is exactly -f.
     */
    private boolean checkRunScript(String[] args){
        for (int i=0;i<args.length;i++){
            if (args[i].equals("-f")){
                return true;
                
            }
        }
        return false;
    }
    
    /**
     * Splits args[0] on ":", so at least one argument is required.
     */
    private String[] getIP(String[] args){
        String[] ret = args[0].split(":");
        return ret;
    }
    
    /**
     * Searches for -local, ignoring case.
     */
    private boolean checkLocal(String[] args){
        boolean ret= false;
        for (int i=0;i<args.length;i++){
            if (args[i].equalsIgnoreCase("-local")){
                ret =  true;
                break;
                
            }
        }
        return ret;
    }
    
    /**
     * Matches any word ending in -f and returns the word after it, or null when there is none.
     */
    private String getScriptFileName(String[] args){
        String ret = null;
        for (int i=0;i<args.length;i++){
            if (args[i].endsWith("-f")){
                ret =  args[i+1];
                break;
                
            }
        }
        return ret;
    }
    
    /**
     * Same rule as getScriptFileName, applied to words ending in -o.
     */
    private String getOutputFileName(String[] args){
        String ret = null;
        for (int i=0;i<args.length;i++){
            if (args[i].endsWith("-o")){
                ret =  args[i+1];
                break;
            }
        }
        return ret;
    }
    
    //***********************************************
    //* *
    //* Start of JBOD setting *
    //* *
    //***********************************************
    
    public class SlotInfor{
        /**
         * chl is a physical channel number, or -1 when the slot is matched by ID only; id is the
         * SCSI ID, and -1 in both marks a cell with no slot.
         */
        public int chl=0;
        public int id=0;
        public SlotInfor(int chl,int id){
            this.chl =chl;
            this.id = id;
        }
    }

    /**
     * Sorts the device's SAFTE units into the main enclosure and the JBOD list. A first pass
     * counts units with type code 3, and units with type code 4 that have a non-empty ID string.
     * The second pass makes the type 3 unit with I2CIndex 0 the main enclosure, or, when there are
     * no type 3 units, the type 4 unit with SESIndex 0; every other qualifying unit is appended to
     * JBODs. m_device must be connected, and nothing is cleared, so results add to earlier
     * contents.
     */
    public void setJBODAndEnclosure(){

        Set units = m_device.SAFTEDevices.keySet();
        Iterator unitIter = units.iterator();

        SAFTEUnit unit;

        while(unitIter.hasNext()){
            unit = (SAFTEUnit)unitIter.next();
            if (unit.typeCode == 3) // I2C
                i2cTotal++;
            else if (unit.typeCode == 4 // SES
			&& unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() > 0){
                sesTotal++;
	    }
        }

	Iterator unitIter2 = units.iterator();

        while(unitIter2.hasNext()){
            unit = (SAFTEUnit)unitIter2.next();
            if (((unit.typeCode == 3 && unit.I2CIndex==0 )) ||
                 (i2cTotal ==0 && unit.typeCode == 4 &&
                  unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() >0 && unit.SESIndex == 0) ){
		
                enclosure.add("0");
                enclosure.add("0");
                enclosure.add(unit.logicalUnitIDString.trim());
                // The unit's device list is copied before it is iterated.
                CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
                devices.addAll((CopyOnWriteArrayList)m_device.SAFTEDevices.get(unit));

                ArrayList slots = new ArrayList();

                Iterator devIter = devices.iterator();

                SAFTEDevice dev;

                while(devIter.hasNext()){
                    dev = (SAFTEDevice)devIter.next();

                    if (dev instanceof Slot){
                        Slot s = (Slot)dev;
                        // A slot is kept only if its channel is in DCs or DRCs; with both maps
                        // empty no slot is kept, and enclosure stays at three entries.
                        if (!((DCs.get(new Integer(s.channelNum)) == null) &&
                                (DRCs.get(new Integer(s.channelNum)) == null))){
                            slots.add(s);
                        }
                    }
                }
                if (slots.size() >0){
                    enclosure.add(slots);
                }
            }
	    
            else if ((unit.typeCode == 4 &&
		      unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() > 0) ||
                     (unit.typeCode == 3 && unit.I2CIndex>0)) {
                // Layout of a JBOD entry: [0] channel, [1] device ID, [2] trimmed ID string, [3]
                // slot list in device order, [4] enclosure ID. setUpViewByModelName reads [2] and
                // [3].
                Vector jbod = new Vector();
                jbod.add(new Integer(unit.channelNum));
                jbod.add(new Integer(unit.deviceID));
                jbod.add(unit.logicalUnitIDString.trim());		
                CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
                devices.addAll((CopyOnWriteArrayList)m_device.SAFTEDevices.get(unit));

                ArrayList slots = new ArrayList();

                Iterator devIter = devices.iterator();

                SAFTEDevice dev;

                while(devIter.hasNext()){
                    dev = (SAFTEDevice)devIter.next();

                    if (dev instanceof Slot){
                        Slot s = (Slot)dev;
                        // Unlike the main enclosure, every slot is kept here, with no channel
                        // filter.
                        slots.add(s);
                    }
                }
                jbod.add(slots);
		jbod.add(new Integer(unit.enclosureID));

                JBODs.add(jbod);
            }
        }
    }
            
    /**
     * Sizes the tabs and fills idMap from model definitions: tab 0 from the controller and tab i
     * from JBODs entry i-1. It must run after setJBODAndEnclosure, since it reads JBODs and
     * enclosure, and with m_device connected. driveCount is reset here and ends as the total cell
     * count.
     */
    public void setUpViewByModelName(){
        driveCount = 0;
        numOfTab = JBODs.size() + 1; //main control + JBOD
        numOfRow = new int[numOfTab];
        numOfCol = new int[numOfTab];
        idMap = new SlotInfor[numOfTab][][];
        modelDef = new ParseDef[numOfTab];

        for (int i=0 ; i <=JBODs.size();i++){
            //init
            modelDef[i] = new ParseDef(new HashMap(), "");
            //get Def from Sets
            if (i!=0){
                String modelName ="";
                modelName = ((Vector)JBODs.get(i-1)).get(2).toString().trim();
                String def = "";

                // Spaces in the model name become underscores in the key; for example, "Model X"
                // looks up "JBOD-Model_X", and an undefined key falls back to defaultJbod.
                def = getSets("JBOD-"+modelName.replaceAll(" ", "_"));
                if (def.equals("not-defined")){
                    def= getSets("defaultJbod");
                }
                modelDef[i].parseJBODDef(def);
                numOfRow[i] = modelDef[i].getNumOfRow();
                numOfCol[i] = modelDef[i].getNumOfCol();
                int[][] map = modelDef[i].getMap();
                               
                idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];

                ArrayList slots = (ArrayList)((Vector)JBODs.get(i-1)).get(3);
                // Each map value is an index into the JBOD's slot list; an index out of range, or
                // an entry that is not a Slot, produces a (-1,-1) cell and a printed stack trace.
                for (int j=0 ; j<map.length;j++){
                    for (int jj=0;jj<map[j].length;jj++){
                        try{
                            Slot slot = (Slot)slots.get(map[j][jj]);
                            idMap[i][j][jj] = new SlotInfor(slot.channelNum,slot.deviceID);
                        }
                        catch(Exception ex){
                            idMap[i][j][jj] = new SlotInfor(-1,-1);
                            ex.printStackTrace();
                        }
                    }
                }
            }//end for JBOD
            
            else{
                //get Ctlr Def from Sets
                String modelName = m_device.getModelName().trim();
                //parse by board ID, then by model name
                String def =Device.getModelDefByBoardID(m_device.getBoardID().trim());
                // The definition is looked up by board ID first, then by model name with
                // underscores, then as defaultModel.
                if (def.equals("not-defined")){
                    def = getSets(modelName.replaceAll(" ", "_"));
                }
                if (def.equals("not-defined")){
                    def = getSets("defaultModel");
                }
                modelDef[i].parseCtlrDef(def);
                //parse by model def
                numOfRow[i]=modelDef[i].getNumOfRow();
                numOfCol[i]=modelDef[i].getNumOfCol();
                idMap[i] = new SlotInfor[numOfRow[i]][numOfCol[i]];
                int[][] map = modelDef[i].getMap();
		// With no slot list in enclosure, map values are used directly as SCSI IDs with chl -1, so
		// getSlotByScsiID matches these cells by ID alone.
		if(enclosure.size() <=3){//for internal only
		    if (map!=null)
			for (int j=0 ; j<map.length;j++){
			    for (int jj=0;jj<map[j].length;jj++){
				idMap[i][j][jj] = new SlotInfor(-1,map[j][jj]);
			    }
			}
		    }
                else {
		    ArrayList slots = new ArrayList();
		    // Index 3 holds the slot list that setJBODAndEnclosure adds when there is one.
		    Object enclosureSlots = enclosure.get(3);
		    if (enclosureSlots instanceof ArrayList)
		        slots.addAll((ArrayList)enclosureSlots);
                if (map!=null)
		    for (int j=0 ; j<map.length;j++){
                for (int jj=0;jj<map[j].length;jj++){
                    // A map index with no matching slot leaves the cell null.
                    try{
                        Slot slot = (Slot)slots.get(map[j][jj]);
                        idMap[i][j][jj] = new SlotInfor(slot.channelNum,slot.deviceID);
                    }
                    catch(Exception e){
                        continue;
                    }
                }
            }
                }
            }
            // Every cell of the tab is counted, including cells without a slot.
            driveCount += numOfRow[i]*numOfCol[i];
        }
    }

    /**
     * Returns the disk's own slot number when it is non-zero. Otherwise it looks the disk up in
     * idMap by physical channel and SCSI ID, then through the alternate paths, where each pair
     * whose first value is 0 supplies a channel number in its second value. A result of 0 means no
     * slot was found.
     */
    public int getDriveSlotNum(Disk disk){
	int slot = disk.getSlotNumber();
        if (slot==0) {
            slot = getSlotByScsiID(disk.getPhysicalChannelNumber(),disk.getScsiID());
        }
        if (slot==0){
            int[][] altLogiChlNo = disk.getAltPathLogicalChlNo();
            if (altLogiChlNo!=null)
                for (int k=0;k<altLogiChlNo.length;k++){ //some disk do not support alt path chl
                    if (slot==0 &&altLogiChlNo[k][0]==0){
                        slot = getSlotByScsiID(altLogiChlNo[k][1],disk.getScsiID());
                    }
                }
        }
        return slot;
    }
    /* looks up the slot of every disk; the result is not kept */
    public void initDrivesAndView(){
        // Objects of type code 11 are cast to Disk below.
        ArrayList disks = m_device.dataManager.getEIObjects(11);
 
        // There is nothing to match against until setUpViewByModelName has filled idMap.
        if (driveCount ==0 ) return;
		    
        Iterator diskIter = disks.iterator();
        Disk disk;
        while(diskIter.hasNext()){
            disk = (Disk)diskIter.next();
            int slot = disk.getSlotNumber();
            if (slot==0) {
                slot = getSlotByScsiID(disk.getPhysicalChannelNumber(),disk.getScsiID());
            }
            if (slot==0){
                int[][] altLogiChlNo = disk.getAltPathLogicalChlNo();
                if (altLogiChlNo!=null)
                    for (int k=0;k<altLogiChlNo.length;k++){ //some disk do not support alt path chl
                        if (slot==0 &&altLogiChlNo[k][0]==0){
                            slot = getSlotByScsiID(altLogiChlNo[k][1],disk.getScsiID());
                        }
                    }
            }
        }
    }
    

    /**
     * Returns a 1-based slot number counted across tabs, or 0 when no cell matches, and counts
     * only cells with id >= 0. Tabs are searched from last to first, so a match in a later tab
     * wins. The result is the number of counted cells in all earlier tabs plus the match's
     * position in its own tab; for example, with 4 counted cells in tab 0 and a match at the third
     * counted cell of tab 1, the slot is 4 + 3 = 7.
     */
    private int getSlotByScsiID(int chl,int scsiid){
        int slot=0;
        // The first pass counts each tab's cells, which gives the offset of each later tab.
        int total[] = new int[idMap.length];
        for (int i=0 ; i <idMap.length; i++){	
            int count = 0;
            for (int j=0 ; j <idMap[i].length; j++){
                for (int k=0; k<idMap[i][j].length;k++){
                    if  (idMap[i][j][k].id>=0){
                        count++;
                    }
                }
            }
            total[i] = count;
        }
        for (int i=idMap.length-1 ; i >=0; i--){ //top level comes first
            int count = 0;
            for (int j=0 ; j <idMap[i].length; j++){
                for (int k=0; k<idMap[i][j].length;k++){
                    boolean found = false;
                    // When both the caller and the cell know the channel, channel and ID must both
                    // match; if either channel is -1, the ID alone decides.
                    if ((chl!=-1)&&(idMap[i][j][k].chl != -1)){
                        if ((idMap[i][j][k].chl == chl)&&
                            (idMap[i][j][k].id == scsiid))found = true;
                    }
                    else if (idMap[i][j][k].id == scsiid){
                        found = true;
                    }
                    if  (idMap[i][j][k].id>=0){
                        count++;
                    }
                    if (found){
                        for (int c=0;c<i;c++){
                            slot=slot+total[c];
                        }
                        slot = slot +count;
                        return slot;
                    }
                }
            }
        }
        return slot;
    }
    
    //**************************************************************************
    //* *
    //* Start of Command handling *
    //* *
    //**************************************************************************
    protected int handleCommand( String strFullCommand ) {
        // The first word is prefixed with CMD_, upper-cased and looked up in Config to get a class
        // name. A word starting with "!" uses the key CMD_!, and the text after the "!" becomes
        // its parameters, so "!dir /w" passes "dir /w". Empty parameters are replaced by the
        // configured defaults. Returns the command's own code, or -1 for an unknown word, a class
        // that cannot be loaded or built, or any exception; executeCommand treats -1 as "run as an
        // external program". The string must contain a non-space character, or nextToken throws.
        int retCode = -1;

        String full = strFullCommand;
        StringTokenizer st = new StringTokenizer(full, " ");
        String strCommand = st.nextToken();
        if (strCommand.startsWith("!"))  // !<shell-command>
            strCommand = "!";

        String strParams = full.substring(strCommand.length()).trim();
        strCommand = "CMD_" + strCommand;
        String strCommandClass =Config.getProperty( strCommand.toUpperCase() );

        if ( strParams==null || strParams.length() == 0  )
            strParams = Config.getPropertyParams( strCommand.toUpperCase() );

        if (  strCommandClass != null ) {
            Class cmdClass;
            String strMissing;
            if ( ( cmdClass = getClassForName( strCommandClass ) )  != null ) {
                try {
                    // Use the ICommand Interface to call the desired command.
                    // This is simply because the signature of the execute function
                    // never changes, thus easy to call if you can determine the class.
                    Constructor aConstructor = cmdClass.getConstructor(null);
                    // The class needs a public no-argument constructor and must implement
                    // ICommand; a failed cast is reported as the class not deriving from the
                    // interface.
                    ICommand command = (ICommand)aConstructor.newInstance(null);

                    // Clears any cancel flag left by an earlier interrupted command.
                    setCommandCanceled(false);
                    retCode = command.execute( this, strParams );
                    System.gc();

                }
                catch ( NoSuchMethodException e ) {
                    try {
                        System.err.println("Constructor not found in the '" + strCommand + "' command.");
                    }  catch (Exception e1) { }
                    retCode = -1;
                }
                catch ( ClassCastException e ) {  // Thrown if it cannot be cast to the command interface.
                    try {
                        System.err.println("Command '" + strCommand + "' does not derive from the command interface.");
                    }  catch (Exception e1) { }
                    retCode = -1;
                }
                catch ( Exception allE ) {
                    retCode = -1;
                }

            } else if ( (strMissing =  Helper.getMissingDependantClass( strCommandClass ) ) != null ){
                // Reached when the class itself cannot be loaded; Helper names a missing
                // dependency if it can, and otherwise the result stays -1 with no message.
                try {
                    // Some jars are missing, print out a nice message
                    System.err.println("Missing class (" + strMissing + ") required to load command." );
                }  catch (Exception e) { }
                retCode = -1;
            }
        } else
            retCode = -1;	       // Not a known command.

        return retCode;
    }

    /**
     * Runs an operating-system command and waits for it, returning true only when it runs to
     * completion. The first word is resolved with FileHelper.which from the working directory and
     * replaced by the path found, keeping the rest of the line. Returns false at once while
     * another process is active, and prints an error naming the command through stdOP when the
     * command cannot be started.
     */
    protected boolean runCommand( String strFullCommand ) {
        if(m_process!=null)
            return false;
        m_curFile = new File(System.getProperty("user.dir"));

        // Find the filename part of strFullCommand.
        // Needed to see if we can use the 'which' command against it.

        StringTokenizer st = new StringTokenizer(strFullCommand," ");
        String strCmd = null;
        if (st.hasMoreTokens() )
            strCmd = st.nextToken();

        String strRun = (FileHelper.which(m_curFile, strCmd));

        if ( strRun == null )
            strRun = strFullCommand;
        else	// something found, so append rest of command
            strRun = strRun + strFullCommand.substring(strCmd.length());

        ReaderThread stdinPump = null;
        ReaderThread stdoutPump = null;
        ReaderThread stderrPump = null;
        Runtime runtime = null;
        try {
            String jversion = System.getProperty("java.version");
            // The Runtime.exec overload that takes a working directory does not exist on Java 1.0
            // to 1.2, so the directory is passed only on later versions.
            if (jversion.startsWith("1.2") || jversion.startsWith("1.1") || jversion.startsWith("1.0"))
                m_process = Runtime.getRuntime().exec( strRun,Helper.getEnvironment() );
            else
                m_process = Runtime.getRuntime().exec( strRun,Helper.getEnvironment(),m_curFile );

            // Pipe input into the process.
            stdinPump = new ReaderThread( System.in, m_process.getOutputStream(), 2 );
            stdinPump.start();

            // Three pumps copy the console into the process's input and the process's output and
            // error streams back to the console, so the command can be used interactively.
            stdoutPump = new ReaderThread( m_process.getInputStream(), System.out, 1 );
            stdoutPump.start();

            stderrPump = new ReaderThread( m_process.getErrorStream(), System.err, 1 );
            stderrPump.start();

            try {
                m_process.waitFor();
                // Returns only after the process ends, and the finally block below still runs
                // first.
                return true;
            } catch (Exception ie) {  }
        }
        catch( Exception e ) {
            stdOP.setValues("", 1, 6, "'"+strFullCommand+"'", null, null);
            this.println(stdOP.getOutput());
            return false;
        }
        finally {
            // Stop the i/o pumps and release the process.
            try {
                // Cleanup must reset m_process to null, or every later runCommand call would
                // return false; any exception here is swallowed.
                stdinPump.destroy();
                stdoutPump.destroy();
                stderrPump.destroy();

                m_process.getInputStream().close();
                m_process.getErrorStream().close();
                m_process.getOutputStream().close();

                m_process.destroy();
                m_process = null;

                runtime.exit(0);
                System.in.reset();
            }
            catch ( Exception e ) { }

        }
        return false;
    }

    /**
     * Saves the full history, flushes and closes the log when logging is on, and ends the JVM with
     * status 0.
     */
    public void Close() {
        m_AllCommands.save(HISTORY_FILE_NAME);
        if(m_isLog){
            try{
                m_pwLogFile.flush();
                m_pwLogFile.close();
            }
            catch(IOException e){
            }
        }

        System.exit(0);
    }

    //********************************************************************
    //* *
    //* System Out handling *
    //* *
    //********************************************************************
    public void println() {
        // Goes through println(String), so the empty line is logged too.
        println("");
    }

    public static File outputFile = null;
    /**
     * Makes sure out ends with a newline, then logs it with one more newline. Console output
     * therefore always ends with a blank line: "abc" becomes "abc\n" and println adds a line
     * separator, while text already ending in "\n\n" is printed unchanged.
     */
    public void println(String out) {
        if(!out.endsWith("\n")){
            out = out+"\n";
        }
        if(m_isLog)
        {    try{
                 m_pwLogFile.write(out+"\n");
                 m_pwLogFile.flush();
             } catch(IOException e){
             }
        }
        if(out.endsWith("\n\n"))
            System.out.print(out);
        else
            System.out.println( out );
    }

    /**
     * Writes the text unchanged to the log, when logging is on, and to the console.
     */
    public void print( String out ) {
        if(m_isLog){
            try{
                m_pwLogFile.write(out);
                m_pwLogFile.flush();
            } catch(IOException e){
                               }
        }
        System.out.print( out );
    }
    /**
     * Writes to the log only: it records the command echo, skipped when m_isLogOutputOnly is set,
     * and nothing reaches the console.
     */
    public void CmdPrintln( String out ) {
        if(m_isLog){
            try{
                if(!m_isLogOutputOnly){
                    m_pwLogFile.write(out+"\n");
                    m_pwLogFile.flush();
                }
            } catch(IOException e){
            }
        }
    }

    // return sets
    public static String getSets(String propName){
        // Returns the product value, else the default value, else the text "not-defined", which
        // callers test for. #P# becomes a blank line and #BR# a line break; for example, "a#BR#b"
        // gives "a\nb".
        return cliSets.getProperty(propName,cliSetsDef.getProperty(propName,"not-defined"))
                      .replaceAll("#P#","\n\n")
                      .replaceAll("#BR#","\n");
    }  

    // .parameter.properties
    public String getProperty(String propName){
        // Same lookup order and markers as getSets, but on the UTF-16 message tables.
        return cliProp.getProperty(propName,cliPropDef.getProperty(propName,"not-defined"))
                      .replaceAll("#P#","\n\n")
                      .replaceAll("#BR#","\n");
    }
    
    /**
     * Returns null instead of throwing when the class cannot be loaded, including on linkage
     * errors, because every Throwable is caught; only a null name throws.
     */
    public static Class getClassForName(String strClass) {
        Class retVal = null;
        if (strClass == null)
            throw new IllegalArgumentException( "Cannot pass in null class name." );

        try
        {
            retVal = Class.forName( strClass );
        }
        catch( Throwable e ) { /* cmd class not found, normal case */  }
        return retVal;
    }
    
    //********************************************************************
    //* *
    //* execute Command and handling *
    //* *
    //********************************************************************
    public int executeCommand(String strCommand){
        // Runs a line of "|"-separated commands in order and returns the code of the last
        // non-empty part, or 0 for a null line. Each part is trimmed and empty parts are skipped;
        // a part that handleCommand does not know is run as an operating-system command. The line
        // is echoed to the log first, unless it starts with "!", and is recorded in both histories
        // last.
        int retCode = 0;
        Vector m_vecCmds = new Vector(); // Vector<String> for delayed action
        if( strCommand == null ) // return (not found may occur when prompting for password, etc.)
            return retCode;
        // Split on | character
        StringTokenizer st = new StringTokenizer(strCommand, "|");
        while (st.hasMoreTokens())
            m_vecCmds.add( st.nextToken() );
        String strCmd;

        // The echo goes through CmdPrintln, so it is logged only when logging is on and not in
        // output-only mode.
        if(!strCommand.startsWith("!"))
            CmdPrintln((m_isLogDateTime ? new java.util.Date() + " " : "") + getProperty("general_command_prompt_cli")+":> "+strCommand);
        // A "show history" line is added to the history before it runs, so the listing includes
        // it, and it returns before the password stripping and the second add at the end. With a
        // history size of 0, a disabled message is printed before the commands run.
        if ( strCommand.startsWith("show history") ){
            if (m_AllCommands.getMaxHistoryCmd() == 0){
                stdOP.setValues("", 1, 1, getProperty("command_show_history_disable_history"), null, null);
                this.println(stdOP.getOutput());
                retCode = 1;
            }
            m_Commands.add(strCommand);
            m_AllCommands.add(strCommand);
        }

        for( int i = 0; m_vecCmds.size() > 0;    ){
            strCmd = (String)m_vecCmds.remove(0);
            if( strCmd != null ){
                strCmd = strCmd.trim();
                if(strCmd.length() > 0) {
                    if( ( retCode = handleCommand( strCmd ) ) == -1 ) {
                        runCommand( strCmd );
                    }
                }
            }
            i++;
        }
        if ( strCommand.startsWith("show history") ) return retCode;

        // the password of a connect or select is kept out of the history: re-running the entry asks for it
        strCommand = strCommand.replaceAll("(?i)((?:^|\\|)\\s*(?:connect|select)\\b[^|]*?)\\s+password=(\"[^\"]*\"|'[^']*'|[^\\s|]*)", "$1");
        // The pattern above drops " password=value" from each connect or select part, ignoring
        // case and accepting quoted or bare values; for example, "connect host password=abc|show
        // disk" is stored as "connect host|show disk".
        m_Commands.add(strCommand);
        m_AllCommands.add(strCommand);
        return retCode;
    }
    
    //********************************************************************
    //* *
    //* parse  for ctlr setting, channel def *
    //* *
    //********************************************************************
    public int getPeriodFromClockString( String strClock,Channel chl){
                
        // Turns a clock text into the channel's period code, and getSyncTransferClockString turns
        // the same codes back into text. The channel type is masked with 0x3F, which drops the
        // 0x40 bit that setScsiDeviceOperation reads as the redundant-channel flag. Text that a
        // SATA, SAS or fibre channel does not recognise returns -1. Unlisted text in the PATA and
        // other branches is parsed as a number, and a non-number throws NumberFormatException to
        // the caller.
        int ret=-1;
        int channelType =chl.getChannelType()&0x3F;
        if(channelType ==Channel.SATA || channelType ==Channel.SAS){
            // these are the only ones offered.
            if( strClock.equalsIgnoreCase("auto") ) ret = 0;
            else if( strClock.equalsIgnoreCase("330M") ) ret = 96;
            else if( strClock.equalsIgnoreCase("440M") ) ret = 72;
            else if( strClock.equalsIgnoreCase("660M") ) ret = 48;
            else if( strClock.equalsIgnoreCase("1G") ) ret = 32;
            else if( strClock.equalsIgnoreCase("1.33G") ) ret = 24;
            else if( strClock.equalsIgnoreCase("1.5G") ) ret = 21;
            else if( strClock.equalsIgnoreCase("3G") || strClock.equalsIgnoreCase("3.0G")) ret = 10;
            else if( strClock.equalsIgnoreCase("6G") || strClock.equalsIgnoreCase("6.0G")) ret = 5;
            else if( strClock.toLowerCase().indexOf("m") >= 0 ){
                // A free-form rate such as "200M" gives 32000/200 = 160, and "0M" throws
                // ArithmeticException.
                int clk = Integer.parseInt( strClock.toLowerCase().replaceAll( "m", "" ) );
                ret =32000/clk;
            }
        }
        else if (channelType==Channel.FIBER){
            if( strClock.equalsIgnoreCase("auto") ) ret = 0;
            else if( strClock.equalsIgnoreCase("1G") ) ret = 32;
            else if( strClock.equalsIgnoreCase("2G") || strClock.equalsIgnoreCase("2.0G")) ret = 16;
            else if( strClock.equalsIgnoreCase("4G") || strClock.equalsIgnoreCase("4.0G")) ret = 8;
            else if( strClock.equalsIgnoreCase("8G") || strClock.equalsIgnoreCase("8.0G")) ret = 4;
            else if( strClock.toLowerCase().indexOf("m") >= 0 ) {
                int clk = Integer.parseInt( strClock.toLowerCase().replaceAll( "m", "" ) );
                ret = 32000/clk;
            }
        }
        else if( channelType==Channel.PATA){
            if( strClock.equalsIgnoreCase("auto") ) ret = 0;
            else if( strClock.equalsIgnoreCase("33M") ) ret = 96;
            else if( strClock.equalsIgnoreCase("44M") ) ret = 72;//1st
            else if( strClock.equalsIgnoreCase("66M") ) ret = 48;//2nd
            else if( strClock.equalsIgnoreCase("100M") ) ret = 32;//4th
            else if( strClock.equalsIgnoreCase("133M") ) ret = 24;//5th
            else if( strClock.equalsIgnoreCase("150M") ) ret = 21;//5th
            else{
                // The PATA fallback uses 3200; for example, "50M" gives 3200/50 = 64.
                int clk =  Integer.parseInt(strClock.toLowerCase().replaceAll("m","").trim());
                ret =  3200/clk;
            }
        }
        else {
            if( strClock.equalsIgnoreCase("async") ) ret = 0;
            else if( strClock.equalsIgnoreCase("2.5M") ) ret = 100;
            else if( strClock.equalsIgnoreCase("2.8M") ) ret = 87;
            else if( strClock.equalsIgnoreCase("3.3M") ) ret = 75;
            else if( strClock.equalsIgnoreCase("4M") || strClock.equalsIgnoreCase("4.0M")) ret = 61;
            else if( strClock.equalsIgnoreCase("5M") || strClock.equalsIgnoreCase("5.0M")) ret = 50;
            else if( strClock.equalsIgnoreCase("5.8M") ) ret = 43;
            else if( strClock.equalsIgnoreCase("6.7M") ) ret = 37;
            else if( strClock.equalsIgnoreCase("8M") || strClock.equalsIgnoreCase("8.0M")) ret = 31;
            else if( strClock.equalsIgnoreCase("10M") || strClock.equalsIgnoreCase("10.0M")) ret = 25;
            else if( strClock.equalsIgnoreCase("13.8M") ) ret = 18;
            else if( strClock.equalsIgnoreCase("16.6M") )	ret = 15;
            else if( strClock.equalsIgnoreCase("20M") ) ret = 12;
            else if( strClock.equalsIgnoreCase("33M") ) ret = 11;
            else if( strClock.equalsIgnoreCase("40M") ) ret = 10;
            else if( strClock.equalsIgnoreCase("80M") ) ret = 9;
            else if( strClock.equalsIgnoreCase("160M") ) ret = 8;
            else if( strClock.equalsIgnoreCase("320M") ) ret = 7;
            else{
                // Other channel types use 250; for example, "50M" gives 5, and 0 maps to 0 so
                // there is no division by zero.
                int clk =  Integer.parseInt(strClock.toLowerCase().replaceAll("m",""));
                ret =  (clk==0 ? 0 : 250/clk);
            }
        }
        return ret;
    }

    //for convert xferClock to clockString
    public String getSyncTransferClockString( boolean isCurrent,Channel chl ) {
        // Reverses getPeriodFromClockString for either the current or the default clock, chosen by
        // isCurrent, and fibre, SATA and SAS share one table here. A period of 0 reads as Auto for
        // the default setting, and as empty text or Async for the current one, depending on the
        // type.
        String ret="";
        int channelType =chl.getChannelType()&0x3F;
        int syncTxPeriod = isCurrent ? chl.getCurrentXferClock() : chl.getDefaultXferClock();
	
        
        if(channelType ==Channel.FIBER || channelType ==Channel.SATA || channelType ==Channel.SAS){
            if ( syncTxPeriod== 0)  ret = isCurrent ? "" : "Auto";
            else if ( syncTxPeriod== 96)  ret = "330 Mbps";
            else if ( syncTxPeriod== 72)  ret = "440 Mbps";
            else if ( syncTxPeriod== 48)  ret = "660 Mbps";
            else if ( syncTxPeriod== 32)  ret = "1 Gbps";
            else if ( syncTxPeriod== 24)  ret = "1.33 Gbps";
            else if ( syncTxPeriod== 21)  ret = "1.5 Gbps";
            else if ( syncTxPeriod== 16)  ret = "2.0 Gbps";
            else if ( syncTxPeriod== 10)  ret = "3.0 Gbps";
            else if ( syncTxPeriod== 8)  ret = "4.0 Gbps";
            else if ( syncTxPeriod== 5)  ret = "6.0 Gbps";
            else if ( syncTxPeriod== 4)  ret = "8.0 Gbps";
            else 
                ret = ""+(32000/syncTxPeriod)+" Mbps";
                
        }
        else if (channelType ==Channel.PCIE){
            // PCIe knows only periods 0 and 10; any other period leaves the text empty.
            if ( syncTxPeriod== 0)  ret = isCurrent ? "Async" : "Auto ";
            else if ( syncTxPeriod== 10)  ret = "10 Gbps";
        }
        else if( channelType ==Channel.PATA )
        {	if( syncTxPeriod ==  0 ) ret = isCurrent ? "" : "Auto   ";
        else if( syncTxPeriod == 96)  ret = "33 MHz ";
        else if( syncTxPeriod == 72)  ret = "44 MHz ";//1st
        else if( syncTxPeriod == 48)  ret = "66 MHz ";//2nd
        else if( syncTxPeriod == 32)  ret = "100 MHz";//4th
        else if( syncTxPeriod == 24)  ret = "133 MHz";//5th
        else if( syncTxPeriod == 21)  ret = "150 MHz";//6th
        else {
            // For example, a period of 64 gives 3200/64 = 50 MHz.
            ret = ""+(3200/syncTxPeriod)+" MHz";
        }
        }
        else if (chl.getChannelType()==Channel.Network && chl.getDriveHostMode() == Channel.HOST)
        {
            // A host-mode network channel reports a link-state code instead of a period, and its
            // default setting always reads as Auto; unlisted codes give empty text.
            if(isCurrent)
                syncTxPeriod = chl.getCurrentNetXferSpeed();
            else
                syncTxPeriod = 0;

            if(syncTxPeriod == 0)
        	ret = isCurrent ? "Link not detected" :"Auto";
            else if(syncTxPeriod ==1)
        	ret = "Link detected - currently negotiating";
            else if(syncTxPeriod ==2)
		ret = "Negotiated to 10Mb/sec, Half Duplex";
	    else if(syncTxPeriod ==3)
		ret = "Negotiated to 100Mb/sec, Half Duplex";
	    else if(syncTxPeriod ==4)
		ret = "Negotiated to 1Gb/sec, Half Duplex";
	    else if(syncTxPeriod ==8)
		ret = "Negotiated to 10Mb/sec, Full Duplex";
	    else if(syncTxPeriod ==9)
		ret = "Negotiated to 100Mb/sec, Full Duplex";
	    else if(syncTxPeriod ==10)
		ret = "Negotiated to 1Gb/sec, Full Duplex";
	    else if(syncTxPeriod ==11)
		ret = "Negotiated to 10Gb/sec, Full Duplex";
	    else if(syncTxPeriod ==255)
		ret = "Link detected but negotiation failed";
        }
        else
        {
        	if(syncTxPeriod == 0)
        		ret = isCurrent ? "Async" :"Auto";
        	else if(syncTxPeriod == 100)
        		ret = "2.5 MHz";
			else if(syncTxPeriod == 87)
            	ret = "2.8 MHz";
			else if(syncTxPeriod == 75)
        		ret = "3.3 MHz";
			else if(syncTxPeriod == 62)
        		ret = "4.0 MHz";
			else if(syncTxPeriod == 50 )
        		ret = "5.0 MHz";
			else if(syncTxPeriod  == 43)
        		ret = "5.8 MHz";
			else if(syncTxPeriod  == 37)
        		ret  = "6.7 MHz";
			else if(syncTxPeriod  == 31)
        		ret = "8.0 MHz";
			else if(syncTxPeriod  == 25)
        		ret  = "10.0 MHz";
			else if(syncTxPeriod  == 18)
        		ret = "13.8 MHz";
			else if(syncTxPeriod  == 15)
        		ret = "16.6 MHz";
			else if(syncTxPeriod  == 12)
        		ret = "20 MHz ";
			else if(syncTxPeriod  == 11 )
        		ret  = "33 MHz ";
			else if(syncTxPeriod  == 10 )
        		ret  = "40 MHz ";
			else if(syncTxPeriod  == 9 )
                ret = "80 MHz ";
			else if(syncTxPeriod  == 8 )
                ret = "160 MHz";
			else if(syncTxPeriod  == 7 )
        		ret  = "320 MHz";
			else{
                // For example, a period of 5 gives 250/5 = 50 MHz.
                ret = ""+(250/syncTxPeriod)+" MHz";
            }
        }
        return ret;
    }

    /**
     * Runs a scan, add/clear, format or read/write-test operation on one drive and returns the
     * format and read/write status array, which only type 9 with operate 0 fills; other calls
     * return null. type selects the group (0, 1 and 17 scan; 5 add/clear; 9 format and test),
     * operate selects the variant, and value goes only to the read/write test. Device exceptions
     * propagate. null is also returned when no channel is found for the disk, or when type is 0 or
     * 5 and the channel is not SCSI, SAS or fibre.
     */
    public int[] setScsiDeviceOperation(Disk disk,int type,int operate,int value) throws AgentException, EIException{
        Channel chl=null;
        int sts = disk.getDriveStatus();
        int logicalDriveID = disk.getLogicalDriveID();
        int[] formatRWStatus =null;
	boolean supportSparePool = m_device.isEISupport("support_Enclosure_Spare","");
        
        // Derives a status class from drive status sts, the logical drive ID and spare-pool
        // support. Statuses above 19 except 25 give 2, 18 gives 3, a few combinations of 3 or 9
        // with the drive ID give 3, and everything else gives 1. For example, sts 9 with drive ID
        // 0 gives 3 with or without spare-pool support.
        int status = (sts >19 && sts !=25) ? 2 : (sts == 18 ? 3: !supportSparePool && sts ==3 && logicalDriveID!=0 ? 3:
            (!supportSparePool &&sts == 9 &&  logicalDriveID ==0 ? 3: (supportSparePool && sts ==9 && logicalDriveID ==1 ? 3:
            (supportSparePool && sts == 3 && logicalDriveID!= 0 ? 3: (supportSparePool && sts ==9 &&  logicalDriveID ==0 ? 3:1)))));
        
        DataManager dataManager = m_device.dataManager;
        DataManager communityVar = m_device.dataManager;
        ArrayList chls= communityVar.getEIObjects(10);
        // Local maps keyed by physical channel number; these DCs and DRCs hide the fields of the
        // same name, so the field maps are not changed here.
        HashMap HCs = new HashMap();
        HashMap DCs = new HashMap();
        HashMap RCs = new HashMap();
        HashMap DRCs = new HashMap();
        Iterator chlIter = chls.iterator();
        while (chlIter.hasNext()){
            Channel ch = (Channel)chlIter.next();
            // Network channels that are not in host mode are left out of every map.
            if (ch.getChannelType()==Channel.Network && (ch.getChannelMode()&1)==0 ) continue;
            // The 0x40 type bit marks a redundant channel, which is then split by the host bit of
            // its mode; other channels are sorted by the host bit 0x1 and the drive bit 0x200.
            int mode = ch.getChannelMode();
            //ChannelMode
            //0x1 --> host
            //0x200 -> drv
            if ((ch.getChannelType()&0x40)>0){
		if((mode&1)==0)
		    DRCs.put(new Integer(ch.getPhysicalChannelNumber()),ch); //Drive Redundant Channel
		else
		    RCs.put(new Integer(ch.getPhysicalChannelNumber()),ch); //Host Redundant Channel
            }
            else if ((mode&1)==1 && (mode&0x200)==0 )
                HCs.put(new Integer(ch.getPhysicalChannelNumber()),ch); //Host  Channel
            else if ((mode&1)==0 && (mode&0x200)==0 && (ch.getChannelType()!=Channel.PATA || ch.getChannelType()!=Channel.SATA || ch.getChannelType()!=Channel.SAS) )
                DCs.put(new Integer(ch.getPhysicalChannelNumber()),ch); //Drive Channel
	    else if ((mode&1)==0 && (mode&0x200)==0x200){
		DRCs.put(new Integer(ch.getPhysicalChannelNumber()),ch); //Drive Redundant Channel
	    }
        }
        
        // Status 0 takes the first drive channel found, or the first drive-redundant one; any
        // other status looks up the disk's own physical channel in DCs, then in DRCs.
        if (status==0) {
            chl = new ArrayList(DCs.values()).get(0)!=null?(Channel)new ArrayList(DCs.values()).get(0):(Channel)new ArrayList(DRCs.values()).get(0);
	    }
        else{ 
            chl = (Channel) DCs.get(new Integer(disk.getPhysicalChannelNumber()));
            chl = chl!=null?chl:(Channel)DRCs.get(new Integer(disk.getPhysicalChannelNumber()));
        }
        
        if (chl!=null&&((chl.getChannelType()&0x3F)==Channel.SCSI||(chl.getChannelType()&0x3F)==Channel.SAS||(chl.getChannelType()&0x3F)==Channel.FIBER||(type!=0&&type!=5)))
        {
            int slot=-1;
            // The slot number comes from idMap, so setUpViewByModelName must have run.
            slot = getDriveSlotNum(disk);
            if (status==0){ //JBOD
                int total=0;
                int enc =0;
                // For status 0 the slot number is turned back into a grid cell. With 4 by 4 tabs,
                // slot 21 gives row 20/4 = 5, reduced by 4 to 1, column 20%4 = 0 and tab 20/16 =
                // 1, so the cell is [1][1][0]. The drive is then addressed through that cell's
                // channel and SCSI ID, with LUN 0.
                while (enc < idMap.length && slot<= (total+(idMap.length * idMap[enc].length * idMap[enc][0].length))){
                    total+=(idMap[enc].length * idMap[enc][0].length);
                    enc++;
                }
                enc--;
                int row = ((slot-1)/(idMap[enc][0].length));
                while (row >=idMap[enc].length) row = row - (idMap[enc].length); // row
                int col = (slot-1)%(idMap[enc][0].length); // col
                enc = (slot-1) /(idMap[enc].length * idMap[enc][0].length); //enc#
                SlotInfor slotInfo = idMap[enc][row][col];
                // The cell's channel is looked up in the local drive maps; with no match nothing
                // is done and null is returned.
                chl =(Channel) DCs.get(new Integer(slotInfo.chl));
                if (chl ==null) chl = (Channel)DRCs.get(new Integer(slotInfo.chl));
                if (chl!=null){
                    switch (type){
                    case 0:
                    case 1:
                    case 17: // scan
                        // Operates -1 and 0 use the call without operate, 1 to 3 pass it on, and
                        // any other value does nothing.
                        switch (operate){
                        case -1:
                        case 0:
                            m_device.scanScsiDevice(chl.getLogicalChannelNumber(), slotInfo.id, 0,type);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            m_device.scanScsiDevice(chl.getLogicalChannelNumber(), slotInfo.id, 0,type,operate);
                            break;
                        }
                        break;
                    case 5: // add / clear
                        m_device.addClearScsiDevice(chl.getLogicalChannelNumber(), slotInfo.id, 0, type,operate);
                        break;
                    case 9: // format status, low level format, read/write test
                        switch (operate){
                        case 0:
                            formatRWStatus = m_device.getFormatReadWriteStatus(chl.getLogicalChannelNumber(), slotInfo.id, 0, type,operate);
                            break;
                        case 1:
                        case 16:
                        case 17:
                            m_device.lowLevelFormatDrive(chl.getLogicalChannelNumber(), slotInfo.id, 0, type,operate);
                            break;
                        case 20:
                        case 23:
                            m_device.readWriteTestDrive(chl.getLogicalChannelNumber(), slotInfo.id, 0, type,operate,value);
                            break;
                        }
                        break;
                    }
                }
                return formatRWStatus;
            }
            // EI case
            switch (type){
            // Outside status 0, the drive is addressed by the disk's own logical channel, SCSI ID
            // and LUN.
            case 0:
            case 1:
            case 17: // scan
                switch (operate){
                case -1:
                case 0:
                    m_device.scanScsiDevice(disk.getLogicalChannelNumber(), disk.getScsiID(),disk.getScsiLun(),type );
                    break;
                case 1:
                case 2:
                case 3:
                    m_device.scanScsiDevice(disk.getLogicalChannelNumber(), disk.getScsiID(),disk.getScsiLun(),type,operate );
                    break;
                }
                break;
            case 5: // add / clear
                m_device.addClearScsiDevice(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), type,operate);
                break;
            case 9: // format status, low level format, read/write test
                switch (operate){
                case 0:
                    formatRWStatus = m_device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),type,operate);
                    break;
                case 1:
                case 16:
                case 17:
                    m_device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),type,operate);
                    break;
                case 20:
                case 23:
                    m_device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(),type,operate,value);
                    break;
                }
                break;
            }
            return formatRWStatus;
        }
        return null;
    }

    /**
     * Returns false when the name contains any of \ / : * ? " < > |; for example, "log:1" is
     * refused while "log_1" is accepted, and an empty name passes.
     */
    public boolean chkFileName(String fileName){
	boolean correct =true;
	if((fileName.indexOf("\\")>=0)||
           (fileName.indexOf("/")>=0)||
	   (fileName.indexOf(":")>=0)||
	   (fileName.indexOf("*")>=0)||
	   (fileName.indexOf("?")>=0)||
	   (fileName.indexOf("\"")>=0)||
	   (fileName.indexOf("<")>=0)||
	   (fileName.indexOf(">")>=0)||
	   (fileName.indexOf("|")>=0))
	    correct = false;
	return correct;	
    }
}
