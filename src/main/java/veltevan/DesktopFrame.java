/*
 * Top-level application window: it loads settings, language tables and product configuration,
 * builds the system, window, language and help menus, and hosts device, agent and log windows as
 * internal frames on a JDesktopPane driven by DesktopMgr. The constructors that build a window
 * call initProperty before jbInit, because menu labels, icons, colours and the background are read
 * through getSets and getProperty, which depend on the tables initProperty fills. Frames enter
 * through the add methods, which record them in allFrames. setLanguage relabels those frames, and
 * a memory-monitor thread disposes them when the heap runs low. A UDP listener fills autoDevices,
 * and the tray-image builders either render disk-tray icons with JAI or cut them from cached JPEG
 * sheets.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.EIException;

import helpUtil.IftHelp;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import veltevan.dialog.DlgMessage;
import veltevan.message.EventOption;
import veltevan.message.RootAgentLogDialog;
import veltevan.sound.AlertSound;
import veltevan.sound.BeeperHandler;
import veltevan.sound.SoundAlertOption;
import veltevan.vds.VdsEventOption;
import veltevan.view.layout.ProgressPanel;

import tool.SwingWorker;
import tool.Tool;
import tool.UnicodeProperties;

/**
 * Implements SetTextCall so the desktop can be relabelled the same way as the internal frames in
 * allFrames, whose setText is called by setLanguage.
 */
public class DesktopFrame extends JFrame implements SetTextCall {
	private static final long serialVersionUID = 780897794707514727L;
	public int TEST_CASE_LEVEL = 0;
	IftHelp helpObj = null;
	/**
	 * Help-key tables: loadCustomHelp(key) looks in customHelp first and falls back to
	 * defaultHelp. initHelp fills both, from RaidHelp.ini in the working directory or on the
	 * codebase host, and from the bundled resource.
	 */
	UnicodeProperties customHelp = new UnicodeProperties();
	UnicodeProperties defaultHelp = new UnicodeProperties();
	/**
	 * Text tables for loadCustomTextMsg. customTxt holds userconfig.ini and wins over defaultTxt,
	 * which holds the bundled defaultconfig.ini, or the copy written to the working directory when
	 * no user file existed.
	 */
	UnicodeProperties customTxt = new UnicodeProperties();
	UnicodeProperties defaultTxt = new UnicodeProperties();
	/**
	 * Language index read as UTF-16 from the file named by the langIniFile setting. Its
	 * defaultLang value and its numbered storMgr-prefixed entries drive the start-up language file
	 * and the Language menu.
	 */
	UnicodeProperties langSetting = new UnicodeProperties();
	/**
	 * lang is the table getProperty consults first. setLanguage swaps in a freshly loaded table,
	 * while langDef keeps the one loaded by initProperty and serves as the fallback for keys the
	 * current language lacks.
	 */
	public UnicodeProperties lang = new UnicodeProperties();
	public UnicodeProperties langDef = new UnicodeProperties();
	public UnicodeProperties customIni = new UnicodeProperties();
	/**
	 * Firmware and extended-interface requirement tables read by isFwSupport and isEISupport; a
	 * key absent from them counts as supported.
	 */
	public UnicodeProperties fwDef = new UnicodeProperties();
	public UnicodeProperties EIDef = new UnicodeProperties();
	/**
	 * sets holds customize.sets from the working directory or the codebase host and overrides
	 * every other settings table in getSets; a missing file leaves it empty.
	 */
	public Properties sets = new Properties();
	/**
	 * Bundled default.sets. getSets consults it after sets, and after setsSANWatchDef when that
	 * table's enableSANWatch key is "true".
	 */
	public Properties setsDef = new Properties();
	public Properties setsSANWatchDef = new Properties();
	/**
	 * Product settings from config.ini, read through getConfSets, which returns an empty string
	 * for missing keys. A copy in the working directory is preferred over the bundled one.
	 */
	public UnicodeProperties confSetting = new UnicodeProperties();
	/**
	 * Model list from modellist.sets. gotModelList turns false only when neither the local or
	 * codebase copy nor the bundled copy could be loaded.
	 */
	public Properties setsModels = new Properties();
	public LdOpSetting chkLdOp;
	/**
	 * get the UI language file path ,"lang/"
	 */
	public static String langPath;
	/**
	 * get the "theme"
	 */
	public static String theme;
	/**
	 * RAID Desktop Manager, support the management to all the JInternalFrame in
	 * desktop
	 */
	public JDesktopPane deskPane;
	/**
	 * Menubar
	 */
	public JMenuBar sysMenuBar = new JMenuBar();

	JMenu sysMenu = new JMenu();
	JMenuItem openHostMenuItem = new JMenuItem();
	JCheckBoxMenuItem autoDiscoveryMenuItem = new JCheckBoxMenuItem();
	JMenuItem extMenuItem = new JMenuItem();
	JMenu winMenu = new JMenu();
	JMenu helpMenu = new JMenu();
	JMenuItem aboutMenuItem = new JMenuItem();
	JMenuItem whatMenuItem = new JMenuItem();
	JMenuItem topicMenuItem = new JMenuItem();
	JMenuItem nextWinMenuItem = new JMenuItem();
	JMenuItem tileWinMenuItem = new JMenuItem();
	JMenuItem casWinMenuItem = new JMenuItem();
	JMenuItem hideWinMenuItem = new JMenuItem();
	// menu items for language function, following the definition in lang.ini
	JMenu langMenu = new JMenu();
	JMenuItem langDeutschMenuItem = new JMenuItem();
	JMenuItem langEnglishMenuItem = new JMenuItem();
	JMenuItem langJapanMenuItem = new JMenuItem();
	JMenuItem langSpanishMenuItem = new JMenuItem();
	// sound option menu
	JMenu soundMenu = new JMenu();
	ButtonGroup bgroupSeverityLv = new ButtonGroup();
	// for VDS
	JMenuItem initVdsMenuItem = new JMenuItem();
	// Init EonPath
	JMenuItem initMPIOMenuItem = new JMenuItem();
	// NDMP backup service
	JMenuItem menuItem_backupService = new JMenuItem();

	DesktopMgr deskMgr;
	JMenuItem closeWinMenuItem = new JMenuItem();
	/**
	 * Every internal frame added through the add methods. setLanguage casts each element to
	 * SetTextCall and to Component, so anything stored here must be both. The memory monitor
	 * disposes the known frame types found here.
	 */
	public ArrayList allFrames = new ArrayList();
	// list the opened windows in 'window' menu
	HashMap frameMenu = new HashMap();
	/**
	 * In applet mode, settings, help and icons come from URLs built on codebase, and the user
	 * configuration file is not read.
	 */
	boolean isApplet = false;
	public String codebase = "";

	// for event option
	public EventOption evtOp;
	public VdsEventOption vdsEvtOp;
	SoundAlertOption soundOp;

	static final int ENGLISH_LANG = 0;
	static final int JAPAN_LANG = 1;
	static final int DEUTSCH_LANG = 2;
	static final int SPANISH_LANG = 3;

	int langType = ENGLISH_LANG;
	/**
	 * Jar version number, 131 by default. initProperty replaces it from the jar file name or the
	 * jarVer setting unless setJarVer ran first. initProperty uses 141 as the threshold that
	 * decides which language file path to load.
	 */
	int jarVer = 131;
	String language[] = { "en", "jp", "de", "sp" };
	/**
	 * Language code used in help paths and language-file templates; setLanguage overwrites it with
	 * the first field of the chosen language entry.
	 */
	String langCode = language[ENGLISH_LANG];

	String currentLanguage = "";

	AutoDiscoveryListenerThread threadAutoDiscovery = null;
	MemoryMonitorThread threadMemoryMonitor = null;
	/**
	 * Time in milliseconds of the last System.gc() forced by the memory monitor, which forces
	 * another only after 30 000 ms have passed.
	 */
	public long lastGcTime = 0;

	/**
	 * DeviceEntry objects gathered by the auto-discovery listener. The list is cleared each time a
	 * listener starts running.
	 */
	public ArrayList autoDevices = new ArrayList();
	AlertSound alertSound;
	public BeeperHandler beeperHandler;
	// event log stream
	PrintStream log;
	public LoginDialog dlgLogin;
	/**
	 * Language menu items keyed by their lang-ini entry key, e.g. "storMgrLang2"; initLanguageCode
	 * clicks the one matching defaultLang.
	 */
	HashMap m_langMap = new HashMap();
	/**
	 * synchronized hash map caching loaded icons, to speed up the icon fetch
	 */
	private Map imageMap = Collections.synchronizedMap(new HashMap());
	public boolean ConnectSaturation = false;

	/**
	 * Empty tray icons in four orientations, where index r means r quarter-turns. The small*
	 * arrays hold the same for the type-1 tray images.
	 */
	public ImageIcon[] imgTrayEmpty = new ImageIcon[4];
	/**
	 * imgTray[c][r][s]: c is 0 for the grey original and 1..n for each generated colour, r is the
	 * quarter-turn rotation, and s is the status marker 0 to 3. It stays null until a tray-image
	 * builder runs.
	 */
	public ImageIcon[][][] imgTray;
	public ImageIcon[] smallImgTrayEmpty = new ImageIcon[4];
	public ImageIcon[][][] smallImgTray;
	public boolean gotModelList = true;
	// JBOD/DAS does not support beeper
	public boolean supportBeeper = false;
	public AboutFrame aboutFrame;
	public ProgressPanel initscreenpanel;
	/**
	 * Portal mode: hides the Window menu, disables the open-host, auto-discovery and multipath
	 * menu items, and keeps the constructors from starting auto-discovery.
	 */
	public boolean isSANWatchPortal = false;
	/**
	 * Set only by the ip/password constructor. It switches the title key to productEonPath and
	 * keeps the background label that constructor prepared.
	 */
	boolean isEonPath = false;
	public String verEonPath = null;
	/**
	 * login type
	 */
	public static final int LOGIN_TYPE_VDS = 1;
	/**
	 * Login types passed to LoginDialog by the two menu actions that open specialised logins.
	 */
	public static final int LOGIN_TYPE_MPIO = 2;
	public DlgMessage m_dlgMsg = new DlgMessage("");
	/**
	 * Desktop background label, placed by jbInit at layer Integer.MIN_VALUE.
	 */
	JLabel back = null;
	HashMap menus = new HashMap();

	/**
	 * config.ini keys of the version printed at the end of initProperty. setJarVer rebuilds them
	 * from the jar version, e.g. 141 gives "mainVer_StrMgr141".
	 */
	public String mainVerKey = "mainVer_StrMgr157";
	public String subVerKey = "subVer_StrMgr157";

	/**
	 * Constructor
	 */
	public DesktopFrame(boolean init, boolean isApplet, String codeBase) {
		// With init true, only the settings are loaded and no window is built. Otherwise the full
		// desktop is built, without closing the splash panel and without starting auto-discovery.
		// Any exception is logged and leaves the frame partly built.
		this.isApplet = isApplet;
		this.codebase = codeBase;
		try {
			if (init) {
				initProperty();
			} else {
				initProperty();
				deskPane = new JDesktopPane();
				setContentPane(deskPane);
				deskMgr = new DesktopMgr(this);
				deskPane.setDesktopManager(deskMgr);
				jbInit();
				// getSets does not return null for an unknown key; it returns "not-defined". So
				// equals("true") is false when the key is absent, and help stays off in applet
				// mode.
				if (!isApplet
						|| getSets("supportAppletHelp").equals("true")) {
					helpObj = new IftHelp();
					initHelp();
				}
				initUserConfig();
				// The monitor starts before the window is shown and loops until an exception ends
				// it. It disposes the frames in allFrames when the heap runs low.
				threadMemoryMonitor = new MemoryMonitorThread();
				threadMemoryMonitor.start();
				threadMemoryMonitor.setName("MemoryMonitorThread");
				this.setVisible(true);
				// The option objects are created after setVisible. Until then evtOp and vdsEvtOp
				// are null, and setText skips relabelling them.
				evtOp = new EventOption(this);
				soundOp = new SoundAlertOption(this);
				vdsEvtOp = new VdsEventOption(this);
				aboutFrame = new AboutFrame(this);
				// Built last, with the localized title, once every other field this constructor
				// sets is in place.
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
						true);
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Standard start-up: builds the desktop, closes the MainApp splash panel once the menus exist,
	 * and may start auto-discovery. isSANWatchPortal keeps its default false in this constructor.
	 */
	public DesktopFrame(boolean isApplet, String codeBase) {
		try {
			this.isApplet = isApplet;
			this.codebase = codeBase;
			initProperty();
			deskPane = new JDesktopPane();
			setContentPane(deskPane);
			deskMgr = new DesktopMgr(this);
			deskPane.setDesktopManager(deskMgr);
			jbInit();
			// MainApp.initscreenpanel must already exist. It is stopped only after jbInit, so the
			// splash stays up while menus and icons load.
			MainApp.initscreenpanel.stop();
			MainApp.initscreenpanel.exit();
			if (!isApplet
					|| getSets("supportAppletHelp").equals("true")) {
				helpObj = new IftHelp();
				initHelp();
				// Auto-discovery is nested inside the help condition, so an applet without applet
				// help never starts it from here.
				if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
					initAutoDiscovery();
				}
			}
			initUserConfig();

			threadMemoryMonitor = new MemoryMonitorThread();
			threadMemoryMonitor.start();
			this.setVisible(true);
			evtOp = new EventOption(this);
			soundOp = new SoundAlertOption(this);
			vdsEvtOp = new VdsEventOption(this);
			aboutFrame = new AboutFrame(this);
			// Applet logins pass codeBase as an extra argument; desktop logins use the
			// three-argument form.
			if (isApplet) {
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
						true, codeBase);
			}
			else {
				dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
						true);
			}
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

	}

	/**
	 * Pre-filled login start-up: the connection details go straight to LoginDialog. The password
	 * is masked in the debug line, and user configuration and auto-discovery are skipped in applet
	 * mode.
	 */
	public DesktopFrame(boolean isApplet, String codeBase, int uid,
			String ip, int deviceId, String port, boolean isSsl, int userLev,
			String password, boolean isSANWatchPortal) {
		try {
			this.isApplet = isApplet;
			this.codebase = codeBase;
			initProperty();
			Tool.printDebugMsg("IP=" + ip + ",D=" + deviceId + ",U=" + uid + ",P="
					+ port + ",S=" + isSsl + ",L=" + userLev + ",PWD=***"
					+ ",PORTAL=" + isSANWatchPortal);
			deskPane = new JDesktopPane();
			setContentPane(deskPane);
			deskMgr = new DesktopMgr(this);
			deskPane.setDesktopManager(deskMgr);
			// Must be set before jbInit, which reads it to hide or disable menu items.
			this.isSANWatchPortal = isSANWatchPortal;
			jbInit();
			MainApp.initscreenpanel.stop();
			MainApp.initscreenpanel.exit();
			if (!isApplet
					|| getSets("supportAppletHelp").equals("true")) {
				helpObj = new IftHelp();
				initHelp();
			}
			// initUserConfig also applies the default language through initLanguageCode. In applet
			// mode, jbInit does that instead, but only when the portal flag is set.
			if (!isApplet) {
				initUserConfig();
				if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
					initAutoDiscovery();
				}
			}
			threadMemoryMonitor = new MemoryMonitorThread();
			threadMemoryMonitor.start();
			this.setVisible(true);
			evtOp = new EventOption(this);
			soundOp = new SoundAlertOption(this);
			vdsEvtOp = new VdsEventOption(this);
			aboutFrame = new AboutFrame(this);
			dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
					true, uid, ip, deviceId, port, isSsl, userLev, password);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * For EonPath Portal
	 * */
	public DesktopFrame(boolean isApplet, String codeBase, String ip,
			String password, boolean isSANWatchPortal) {
		// Multipath start-up: like the pre-filled constructor but with only an address and a
		// password, its own background and login title, and no splash panel to close.
		try {
			this.isApplet = isApplet;
			this.codebase = codeBase;
			initProperty();
			Tool.printDebugMsg("IP=" + ip + ",PWD=***" + ",PORTAL=" + isSANWatchPortal);
			this.isSANWatchPortal = isSANWatchPortal;
			deskPane = new JDesktopPane();
			setContentPane(deskPane);
			deskMgr = new DesktopMgr(this);
			deskPane.setDesktopManager(deskMgr);
			// The background and isEonPath are set before jbInit. jbInit creates the standard
			// desktop background only when isEonPath is false; otherwise it keeps this label.
			back = new JLabel(getImageIcon("eonPathBackground"));
			isEonPath = true;
			jbInit();
			if (!isApplet
					|| getSets("supportAppletHelp").equals("true")) {
				helpObj = new IftHelp();
				initHelp();
			}
			if (!isApplet) {
				initUserConfig();
				if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
					initAutoDiscovery();
				}
			}

			threadMemoryMonitor = new MemoryMonitorThread();
			threadMemoryMonitor.start();
			this.setVisible(true);
			evtOp = new EventOption(this);
			soundOp = new SoundAlertOption(this);
			vdsEvtOp = new VdsEventOption(this);
			aboutFrame = new AboutFrame(this);
			// Uses the multipath login title key instead of the standard one.
			dlgLogin = new LoginDialog(this, getProperty("MultiPathMainFrameUserLoginDialogTitle"),
					true, ip, password);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reports the portal flag; jbInit uses it to decide whether to apply the default language
	 * immediately.
	 */
	public boolean isPortal() {
		return isSANWatchPortal;
	}

	/**
	 * Loads a user file and its bundled defaults. On success, customObj holds the
	 * working-directory file and defaultObj the bundled resource: defaultconfig.ini for type
	 * "text", otherwise a resource named like the file. Any failure copies the bundled resource to
	 * the working directory (as userconfig.ini for text) and loads that copy into defaultObj. If
	 * even that fails, the program exits with -1.
	 */
	void loadCustomIni(UnicodeProperties customObj,
			UnicodeProperties defaultObj, String filename, String type,
			String charset) {
		try {
			String orgFile = filename;
			// choose to specify a charset or not while loading
			customObj.clear();
			// A null charset uses the single-argument load. The table was cleared just before, so
			// keys from an earlier load cannot survive.
			if (charset != null) {
				customObj.load(new FileInputStream(filename), charset);
			} else {
				customObj.load(new FileInputStream(filename));
			}
			// For text files the defaults come from defaultconfig.ini rather than from a resource
			// named after the user file.
			if (type.equals("text")) {
				try {
					orgFile = "defaultconfig.ini";
				} catch (NumberFormatException e) { // wrong lang code
					System.err
							.println("Default custom file language code error!  Please check "
									+ filename);
					System.exit(-2);
				}
			}
			// Defaults load after the custom file. An exception here also sends control to the
			// recovery path below, even though customObj was already read.
			defaultObj.clear();
			if (charset != null) {
				defaultObj.load(DesktopFrame.class.getResourceAsStream(orgFile),
						charset);
			} else {
				defaultObj.load(DesktopFrame.class.getResourceAsStream(orgFile));
			}
		} catch (Exception e) {
			// Recovery: for text configs the source becomes the bundled defaultconfig.ini; for
			// help, the bundled resource has the same name as the missing file.
			if (type.equals("text")) {
				System.out.println(filename + " not found, using default setting");
				filename = "defaultconfig.ini";
			} else {
				System.out.println(filename + " not found, using default online-help");
			}
			try {
				InputStream in = DesktopFrame.class.getResourceAsStream(filename);
				// The whole resource is read until the end of the stream.
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bout.write(buf, 0, n);
				}
				byte[] b = bout.toByteArray();
				in.close();
				if (type.equals("text")) {
					// The copy of defaultconfig.ini is saved as userconfig.ini, so the next start
					// finds a user file; help files keep their own name.
					filename = "userconfig.ini";
				}
				FileOutputStream file = new FileOutputStream(filename);
				file.write(b);
				file.flush();
				file.close();
				// The defaults are read back from the copy just written, rather than from the
				// resource stream, which was consumed above.
				FileInputStream newfile = new FileInputStream(filename);
				defaultObj.clear();
				if (charset != null) {
					defaultObj.load(newfile, charset);
				} else {
					defaultObj.load(newfile);
				}
				customObj.clear();
				customObj = defaultObj;
				newfile.close();
			} catch (Exception e1) {
				System.err.println("Default " + filename + " not found!");
				System.exit(-1);
			}
		}
	}

	/**
	 * Fills imgTrayEmpty and imgTray for type 0, or their small* versions for any other type, with
	 * one colour row per colour MyColorTool returns. When CommonProperties.useCachedTrayImage is
	 * set, it first tries to cut every cell from the diskImage_r.jpg or smallDiskImage_r.jpg
	 * sheets. If any read or crop fails, it renders all icons with JAI and, with caching on,
	 * writes the four sheets back out.
	 */
	private void initTrayImages(int count, int type) {
		HashMap listColors = MyColorTool.getColorList(count);
		// count becomes the number of colours actually returned; e.g. if 8 come back, the table is
		// [9][4][4], with row 0 as the grey original.
		count = listColors.size();
		Iterator colors = listColors.values().iterator();
		ParameterBlock pb = null;
		PlanarImage image = null;
		ImageIcon imgEmpty = null;

		if (type == 0)
			imgEmpty = getImageIcon("disktray_Empty");
		else
			imgEmpty = getImageIcon("small_disktray_Empty");

		// Four orientations of r quarter-turns, converted to radians below: r=1 gives 90·π/180 ≈
		// 1.5708. Rotation is about the point (0,0) with nearest-neighbour sampling.
		for (int r = 0; r < 4; r++) {
			// empty tray
			BufferedImage bi = new BufferedImage(imgEmpty.getIconWidth(),
					imgEmpty.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = bi.createGraphics();
			g2d.drawImage(imgEmpty.getImage(), 0, 0, null);
			pb = new ParameterBlock();
			pb.addSource(bi);
			image = JAI.create("multiplyconst", pb, null);

			// rotate
			pb = new ParameterBlock();
			pb.addSource(bi);
			pb.add(0.0F);
			pb.add(0.0F);
			pb.add((float) (r * 90 * Math.PI / 180)); // radian
			pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
			image = JAI.create("Rotate", pb, null);
			if (type == 0)
				imgTrayEmpty[r] = new ImageIcon(image.getAsBufferedImage());
			else
				smallImgTrayEmpty[r] = new ImageIcon(image.getAsBufferedImage());
		}

		// Cache path: the table is allocated first, then filled cell by cell from one sheet per
		// orientation.
		if (CommonProperties.useCachedTrayImage) {
			// index 0 holds the original image
			if (type == 0)
				imgTray = new ImageIcon[count + 1][4][4];
			else
				smallImgTray = new ImageIcon[count + 1][4][4];
			BufferedImage inputBuf;
			File input;
			// Any failed read or crop sets cacheFault and breaks out of every loop level, so the
			// partly filled table is then rebuilt from scratch.
			boolean cacheFault = false;
			for (int r = 0; r < 4; r++) {
				int singleWidth = 0;
				int singleHeight = 0;
				if (type == 0) {
					input = new File("diskImage_" + r + ".jpg");
					try {
						inputBuf = ImageIO.read(input);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("DEBUG!! Image Tray Cache Fault!!");
						cacheFault = true;
						break;
					}
					// Cell size is that of the rotated empty tray for the same orientation, so
					// cell (c, s) starts at x = c·width, y = s·height; with 40×20 cells, c=2, s=3
					// is cut at (80, 60). The sheets written below use the rendered original's
					// size, so both sizes must match for a cached sheet to line up.
					singleWidth = imgTrayEmpty[r].getIconWidth();
					singleHeight = imgTrayEmpty[r].getIconHeight();
				} else {
					input = new File("smallDiskImage_" + r + ".jpg");
					try {
						inputBuf = ImageIO.read(input);
					} catch (Exception e) {
						System.out.println("DEBUG!! Image Tray Cache Fault!!");
						e.printStackTrace();
						cacheFault = true;
						break;
					}
					singleWidth = smallImgTrayEmpty[r].getIconWidth();
					singleHeight = smallImgTrayEmpty[r].getIconHeight();
				}
				for (int c = 0; c < count + 1; c++) {
					int sx = c * singleWidth;
					for (int s = 0; s < 4; s++) {
						int sy = s * singleHeight;
						try {
							if (type == 0)
								imgTray[c][r][s] = new ImageIcon(inputBuf
										.getSubimage(sx, sy, singleWidth,
												singleHeight));
							else
								smallImgTray[c][r][s] = new ImageIcon(inputBuf
										.getSubimage(sx, sy, singleWidth,
												singleHeight));
						} catch (Exception e) {
							System.out.println("DEBUG!! Image Tray Cache Fault!!");
							cacheFault = true;
							break;
						}
					}
					if (cacheFault)
						break;
				}
				if (cacheFault)
					break;
			}
			// Returns only after a complete cache load; otherwise the table is reallocated and
			// rendered.
			if (!cacheFault)
				return;
		}
		// index 0 holds the original image
		if (type == 0)
			imgTray = new ImageIcon[count + 1][4][4];
		else
			smallImgTray = new ImageIcon[count + 1][4][4];

		// for original (in gray)
		int iconX = -1;
		// Marker position and size come from settings and must parse as integers. An absent key
		// yields "not-defined", and parseInt throws NumberFormatException.
		int iconY = -1;
		int iconWidth = -1;
		ImageIcon imgOriginal = null;
		if (type == 0) {
			imgOriginal = getImageIcon("disktray_Original");
			iconX = Integer.parseInt(getSets("disktray_ptX"));
			iconY = Integer.parseInt(getSets("disktray_ptY"));
			iconWidth = Integer.parseInt(getSets("disktray_ptWidth"));
		} else {
			imgOriginal = getImageIcon("small_disktray_Original");
			iconX = Integer.parseInt(getSets("small_disktray_ptX"));
			iconY = Integer.parseInt(getSets("small_disktray_ptY"));
			iconWidth = Integer.parseInt(getSets("small_disktray_ptWidth"));
		}

		// Row 0 holds the grey original in each orientation, with one status marker per s: 0 a
		// green square, 1 a red square, 2 an orange cross, 3 thin orange bars.
		for (int r = 0; r < 4; r++) {
			for (int s = 0; s < 4; s++) {
				BufferedImage bi = new BufferedImage(imgOriginal
						.getIconWidth(), imgOriginal.getIconHeight(),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = bi.createGraphics();
				g2d.drawImage(imgOriginal.getImage(), 0, 0, null);
				switch (s) {
				case 0: {
					g2d.setColor(Color.GREEN);
					g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
				}
					break;
				case 1: {
					g2d.setColor(Color.red);
					g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
				}
					break;
				case 2: {
					// Cross example with iconX = iconY = 10 and iconWidth = 9: the vertical bar
					// starts at (13, 7) and is 6×18, and the horizontal bar starts at (7, 13) and
					// is 18×6, so the two cross inside the marker square.
					g2d.setColor(Color.ORANGE);
					// Draw a cross
					g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
							iconWidth * 2 / 3, iconWidth * 2);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							iconWidth * 2, iconWidth * 2 / 3);
				}
					break;
				case 3: {
					g2d.setColor(Color.ORANGE);

					// draw left bar
					g2d
							.fillRect(iconX + iconWidth / 3, iconY - iconWidth
									/ 3, 1, iconWidth - 1);
					g2d.fillRect(iconY - iconWidth / 3 + 1, iconY - iconWidth
							/ 3, 1, iconWidth - 1);
					// draw right bar
					g2d.fillRect(iconX + iconWidth / 3, iconY + iconWidth - 1,
							1, iconWidth - 1);
					g2d.fillRect(iconY - iconWidth / 3 + 1, iconY + iconWidth
							- 1, 1, iconWidth - 1);
					// draw up bar
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							iconWidth - 1, 1);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth - 1,
							iconWidth - 1, 1);
					// draw down bar
					g2d.fillRect(iconY - 1, iconY + iconWidth / 3,
							iconWidth - 1, 1);
					g2d.fillRect(iconY - 1, iconY + iconWidth - 1,
							iconWidth - 1, 1);

					// draw bevel
					g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
							4, 1);
					g2d
							.fillRect(iconX + iconWidth / 3, iconY + 5
									* iconWidth / 3 - 1, 4, 1);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							1, 4);
					g2d.fillRect(iconY + iconWidth / 3 + 1, iconY + iconWidth
							/ 3, 1, 4);
				}
					break;
				}
				// The parameter block is emptied after the multiplyconst call, so the Rotate call
				// that follows receives only its own source and four parameters.
				pb = new ParameterBlock();
				pb.addSource(bi);
				image = JAI.create("multiplyconst", pb, null);
				pb.removeSources();
				pb.removeParameters();

				// rotate
				pb.addSource(bi);
				pb.add(0.0F);
				pb.add(0.0F);
				pb.add((float) (r * 90 * Math.PI / 180)); // radian
				pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
				image = JAI.create("Rotate", pb, null);
				if (type == 0)
					imgTray[0][r][s] = new ImageIcon(image.getAsBufferedImage());
				else
					smallImgTray[0][r][s] = new ImageIcon(image
							.getAsBufferedImage());
			}
		}

		// for color mask
		ImageIcon imgMask = null;
		if (type == 0)
			imgMask = getImageIcon("disktray_Mask");
		else
			imgMask = getImageIcon("small_disktray_Mask");
		// Each of the three colour bands is scaled by 0.5. The colour fill and the mask are both
		// halved and then summed by addcollection, giving a 50/50 blend: colour (200, 0, 0) over
		// mask pixel (100, 100, 100) gives (150, 50, 50).
		double constants[] = { 0.5, 0.5, 0.5 };
		ColorModel colorModel = null;
		WritableRaster raster = null;
		Vector targets = null;

		// Colour rows start at 1 because row 0 holds the grey original; c advances once per colour
		// taken from the iterator.
		int c = 1;
		while (colors.hasNext()) {
			Color color = (Color) colors.next();
			for (int r = 0; r < 4; r++) {
				for (int s = 0; s < 4; s++) {
					// color mask
					BufferedImage bi = new BufferedImage(imgMask
							.getIconWidth(), imgMask.getIconHeight(),
							BufferedImage.TYPE_INT_RGB);
					Graphics2D g2d = bi.createGraphics();
					g2d.setColor(color);
					g2d.fillRect(0, 0, imgMask.getIconWidth(), imgMask
							.getIconHeight());
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add(constants);
					image = JAI.create("multiplyconst", pb, null);
					targets = new Vector();
					targets.add(image);
					// mask
					bi = new BufferedImage(imgMask.getIconWidth(), imgMask
							.getIconHeight(), BufferedImage.TYPE_INT_RGB);
					g2d = bi.createGraphics();
					g2d.drawImage(imgMask.getImage(), 0, 0, null);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					// The mask passes through JAI and is rewrapped as a BufferedImage from the
					// result's colour model and raster, before it is halved and added to the
					// blend.
					image = JAI.create("multiplyconst", pb, null);
					colorModel = image.getColorModel();
					raster = image.getAsBufferedImage().getRaster();
					bi = new BufferedImage(colorModel, raster, colorModel
							.isAlphaPremultiplied(), null);
					// add to array
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add(constants);
					image = JAI.create("multiplyconst", pb, null);
					targets.add(image);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(targets);
					image = JAI.create("addcollection", pb, null);
					bi = image.getAsBufferedImage();
					// The status marker is drawn after blending, so its colours sit unblended on
					// top of the tinted tray.
					g2d = bi.createGraphics();
					switch (s) {
					case 0: {
						g2d.setColor(Color.GREEN);
						g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
					}
						break;
					case 1: {
						g2d.setColor(Color.red);
						g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
					}
						break;
					case 2: {
						g2d.setColor(Color.ORANGE);
						// Draw a cross
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth
								/ 3, iconWidth * 2 / 3, iconWidth * 2);
						g2d
								.fillRect(iconX - iconWidth / 3, iconY + iconWidth
										/ 3, iconWidth * 2, iconWidth * 2 / 3);
					}
						break;
					case 3: {
						g2d.setColor(Color.ORANGE);

						// draw left bar
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth
								/ 3, 1, iconWidth - 1);
						g2d.fillRect(iconY - iconWidth / 3 + 1, iconY
								- iconWidth / 3, 1, iconWidth - 1);
						// draw right bar
						g2d.fillRect(iconX + iconWidth / 3, iconY + iconWidth
								- 1, 1, iconWidth - 1);
						g2d.fillRect(iconY - iconWidth / 3 + 1, iconY
								+ iconWidth - 1, 1, iconWidth - 1);
						// draw up bar
						g2d.fillRect(iconX - iconWidth / 3,
								iconY + iconWidth / 3, iconWidth - 1, 1);
						g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth
								- 1, iconWidth - 1, 1);
						// draw down bar
						g2d.fillRect(iconY - 1, iconY + iconWidth / 3,
								iconWidth - 1, 1);
						g2d.fillRect(iconY - 1, iconY + iconWidth - 1,
								iconWidth - 1, 1);

						// draw bevel
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth
								/ 3, 4, 1);
						g2d.fillRect(iconX + iconWidth / 3, iconY + 5 * iconWidth
								/ 3 - 1, 4, 1);
						g2d.fillRect(iconX - iconWidth / 3,
								iconY + iconWidth / 3, 1, 4);
						g2d.fillRect(iconY + iconWidth / 3 + 1, iconY
								+ iconWidth / 3, 1, 4);
					}
						break;
					}
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					image = JAI.create("multiplyconst", pb, null);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add((float) 0.0);
					pb.add((float) 0.0);
					pb.add((float) (r * 90 * Math.PI / 180)); // radian
					pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
					image = JAI.create("Rotate", pb, null);
					if (type == 0)
						imgTray[c][r][s] = new ImageIcon(image
								.getAsBufferedImage());
					else
						smallImgTray[c][r][s] = new ImageIcon(image
								.getAsBufferedImage());
				}
			}
			c++;
		}
		// Writes one sheet per orientation: columns are colour rows c and rows are statuses s.
		// With 8 colours and 40×20 cells, each sheet is 360×80 pixels, stored as JPEG.
		if (CommonProperties.useCachedTrayImage) {
			for (int r = 0; r < 4; r++) {
				colors = listColors.values().iterator();
				File outputFile = null;
				int singleWidth = 0;
				int singleHeight = 0;
				int width = 0;
				int height = 0;
				int iconWNum = 0;
				int iconHNum = 0;
				if (type == 0) {
					outputFile = new File("diskImage_" + r + ".jpg");
					iconWNum = imgTray.length;
					iconHNum = imgTray[0][0].length;
					singleWidth = imgTray[0][r][0].getIconWidth();
					singleHeight = imgTray[0][r][0].getIconHeight();
					width = iconWNum * singleWidth;
					height = iconHNum * singleHeight;
				} else {
					outputFile = new File("smallDiskImage_" + r + ".jpg");
					iconWNum = smallImgTray.length;
					iconHNum = smallImgTray[0][0].length;
					singleWidth = smallImgTray[0][r][0].getIconWidth();
					singleHeight = smallImgTray[0][r][0].getIconHeight();
					width = iconWNum * singleWidth;
					height = iconHNum * singleHeight;
				}
				BufferedImage bb = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_RGB);
				Graphics gg = bb.createGraphics();
				for (int c1 = 0; c1 < iconWNum; c1++) {
					int sx = c1 * singleWidth;
					for (int s = 0; s < 4; s++) {
						int sy = s * singleHeight;
						System.out.println("draw " + outputFile.getName() + "," + r + "," + sx + "," + sy);
						if (type == 0)
							gg.drawImage(imgTray[c1][r][s].getImage(), sx, sy, null);
						else
							gg.drawImage(smallImgTray[c1][r][s].getImage(), sx, sy, null);
					}
				}
				// Write generated image to a file
				try {
					// A write failure is only logged; the in-memory table is already complete.
					ImageIO.write(bb, "JPEG", outputFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Same construction as initTrayImages, but the cache-file prefix and the settings keys of the
	 * original and mask images come from the caller. It returns at once when the requested table
	 * already has rows, so the first call fixes the images and later calls with other names change
	 * nothing.
	 */
	public void initTrayImagesAdv(int count, int type,
			String cachedImgName, String originalDiskImg, 
			String maskDiskImg) {
		// Only types 0 and 1 are checked for an existing table; every later branch treats any
		// non-zero type as the small table.
		if(type==0 && imgTray!=null && imgTray.length > 0)	return;
		if(type==1 && smallImgTray!=null && smallImgTray.length > 0)	return;
		HashMap listColors = MyColorTool.getColorList(count);
		count = listColors.size();
		Iterator colors = listColors.values().iterator();
		ParameterBlock pb = null;
		PlanarImage image = null;
		ImageIcon imgEmpty = null;

		if (type == 0)
			imgEmpty = getImageIcon("disktray_Empty");
		else
			imgEmpty = getImageIcon("small_disktray_Empty");

		for (int r = 0; r < 4; r++) {
			// empty tray
			BufferedImage bi = new BufferedImage(imgEmpty.getIconWidth(),
					imgEmpty.getIconHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = bi.createGraphics();
			g2d.drawImage(imgEmpty.getImage(), 0, 0, null);
			pb = new ParameterBlock();
			pb.addSource(bi);
			image = JAI.create("multiplyconst", pb, null);

			// rotate
			pb = new ParameterBlock();
			pb.addSource(bi);
			pb.add(0.0F);
			pb.add(0.0F);
			pb.add((float) (r * 90 * Math.PI / 180)); // radian
			pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
			image = JAI.create("Rotate", pb, null);
			if (type == 0)
				imgTrayEmpty[r] = new ImageIcon(image.getAsBufferedImage());
			else
				smallImgTrayEmpty[r] = new ImageIcon(image.getAsBufferedImage());
		}

		if (CommonProperties.useCachedTrayImage) {
			// index 0 holds the original image
			if (type == 0)
				imgTray = new ImageIcon[count + 1][4][4];
			else
				smallImgTray = new ImageIcon[count + 1][4][4];
			BufferedImage inputBuf;
			File input;
			boolean cacheFault = false;
			for (int r = 0; r < 4; r++) {
				int singleWidth = 0;
				int singleHeight = 0;
				if (type == 0) {
					// Sheet names are the prefix plus the orientation, e.g. prefix "tray" reads
					// tray0.jpg to tray3.jpg; both sizes use the same naming.
					input = new File(cachedImgName + r + ".jpg");
					try {
						inputBuf = ImageIO.read(input);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("DEBUG!! Image Tray Cache Fault!!");
						cacheFault = true;
						break;
					}
					singleWidth = imgTrayEmpty[r].getIconWidth();
					singleHeight = imgTrayEmpty[r].getIconHeight();
				} else {
					input = new File(cachedImgName + r + ".jpg");
					try {
						inputBuf = ImageIO.read(input);
					} catch (Exception e) {
						System.out.println("DEBUG!! Image Tray Cache Fault!!");
						e.printStackTrace();
						cacheFault = true;
						break;
					}
					singleWidth = smallImgTrayEmpty[r].getIconWidth();
					singleHeight = smallImgTrayEmpty[r].getIconHeight();
				}
				for (int c = 0; c < count + 1; c++) {
					int sx = c * singleWidth;
					for (int s = 0; s < 4; s++) {
						int sy = s * singleHeight;
						try {
							if (type == 0)
								imgTray[c][r][s] = new ImageIcon(inputBuf
										.getSubimage(sx, sy, singleWidth,
												singleHeight));
							else
								smallImgTray[c][r][s] = new ImageIcon(inputBuf
										.getSubimage(sx, sy, singleWidth,
												singleHeight));
						} catch (Exception e) {
							System.out.println("DEBUG!! Image Tray Cache Fault!!");
							cacheFault = true;
							break;
						}
					}
					if (cacheFault)
						break;
				}
				if (cacheFault)
					break;
			}
			if (!cacheFault)
				return;
		}
		// index 0 holds the original image
		if (type == 0)
			imgTray = new ImageIcon[count + 1][4][4];
		else
			smallImgTray = new ImageIcon[count + 1][4][4];

		// for original (in gray)
		int iconX = -1;
		int iconY = -1;
		int iconWidth = -1;
		ImageIcon imgOriginal = null;
		// originalDiskImg and maskDiskImg are settings keys resolved through getImageIcon, not
		// file paths. The marker geometry still comes from the fixed disktray or small_disktray
		// keys.
		imgOriginal = getImageIcon(originalDiskImg);
		if (type == 0) {
			iconX = Integer.parseInt(getSets("disktray_ptX"));
			iconY = Integer.parseInt(getSets("disktray_ptY"));
			iconWidth = Integer.parseInt(getSets("disktray_ptWidth"));
		} else {
			iconX = Integer.parseInt(getSets("small_disktray_ptX"));
			iconY = Integer.parseInt(getSets("small_disktray_ptY"));
			iconWidth = Integer.parseInt(getSets("small_disktray_ptWidth"));
		}

		for (int r = 0; r < 4; r++) {
			for (int s = 0; s < 4; s++) {
				BufferedImage bi = new BufferedImage(imgOriginal
						.getIconWidth(), imgOriginal.getIconHeight(),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = bi.createGraphics();
				g2d.drawImage(imgOriginal.getImage(), 0, 0, null);
				switch (s) {
				case 0: {
					g2d.setColor(Color.GREEN);
					g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
				}
					break;
				case 1: {
					g2d.setColor(Color.red);
					g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
				}
					break;
				case 2: {
					g2d.setColor(Color.ORANGE);
					// Draw a cross
					g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
							iconWidth * 2 / 3, iconWidth * 2);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							iconWidth * 2, iconWidth * 2 / 3);
				}
					break;
				case 3: {
					g2d.setColor(Color.ORANGE);

					// draw left bar
					g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
							1, iconWidth - 1);
					g2d.fillRect(iconY - iconWidth / 3 + 1, iconY - iconWidth / 3,
							1, iconWidth - 1);
					// draw right bar
					g2d.fillRect(iconX + iconWidth / 3, iconY + iconWidth - 1,
							1, iconWidth - 1);
					g2d.fillRect(iconY - iconWidth / 3 + 1, iconY + iconWidth - 1,
							1, iconWidth - 1);
					// draw up bar
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							iconWidth - 1, 1);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth - 1,
							iconWidth - 1, 1);
					// draw down bar
					g2d.fillRect(iconY - 1, iconY + iconWidth / 3,
							iconWidth - 1, 1);
					g2d.fillRect(iconY - 1, iconY + iconWidth - 1,
							iconWidth - 1, 1);

					// draw bevel
					g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
							4, 1);
					g2d.fillRect(iconX + iconWidth / 3, iconY + 5 * iconWidth / 3 - 1,
							4, 1);
					g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
							1, 4);
					g2d.fillRect(iconY + iconWidth / 3 + 1, iconY + iconWidth / 3,
							1, 4);
				}
					break;
				}
				pb = new ParameterBlock();
				pb.addSource(bi);
				image = JAI.create("multiplyconst", pb, null);
				pb.removeSources();
				pb.removeParameters();

				// rotate
				pb.addSource(bi);
				pb.add(0.0F);
				pb.add(0.0F);
				pb.add((float) (r * 90 * Math.PI / 180)); // radian
				pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
				image = JAI.create("Rotate", pb, null);
				if (type == 0)
					imgTray[0][r][s] = new ImageIcon(image.getAsBufferedImage());
				else
					smallImgTray[0][r][s] = new ImageIcon(image
							.getAsBufferedImage());
			}
		}

		// for color mask
		ImageIcon imgMask = null;
		imgMask = getImageIcon(maskDiskImg);
		double constants[] = { 0.5, 0.5, 0.5 };
		ColorModel colorModel = null;
		WritableRaster raster = null;
		Vector targets = null;

		// As in initTrayImages, row 0 is the original, and the colour rows follow in the iterator
		// order of the colour map's values.
		int c = 1;
		while (colors.hasNext()) {
			Color color = (Color) colors.next();
			for (int r = 0; r < 4; r++) {
				for (int s = 0; s < 4; s++) {
					// color mask
					BufferedImage bi = new BufferedImage(imgMask
							.getIconWidth(), imgMask.getIconHeight(),
							BufferedImage.TYPE_INT_RGB);
					Graphics2D g2d = bi.createGraphics();
					g2d.setColor(color);
					g2d.fillRect(0, 0, imgMask.getIconWidth(), imgMask
							.getIconHeight());
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add(constants);
					image = JAI.create("multiplyconst", pb, null);
					targets = new Vector();
					targets.add(image);
					// mask
					bi = new BufferedImage(imgMask.getIconWidth(), imgMask
							.getIconHeight(), BufferedImage.TYPE_INT_RGB);
					g2d = bi.createGraphics();
					g2d.drawImage(imgMask.getImage(), 0, 0, null);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					image = JAI.create("multiplyconst", pb, null);
					colorModel = image.getColorModel();
					raster = image.getAsBufferedImage().getRaster();
					bi = new BufferedImage(colorModel, raster, colorModel
							.isAlphaPremultiplied(), null);
					// add to array
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add(constants);
					image = JAI.create("multiplyconst", pb, null);
					targets.add(image);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(targets);
					image = JAI.create("addcollection", pb, null);
					bi = image.getAsBufferedImage();
					g2d = bi.createGraphics();
					switch (s) {
					case 0: {
						g2d.setColor(Color.GREEN);
						g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
					}
						break;
					case 1: {
						g2d.setColor(Color.red);
						g2d.fillRect(iconX, iconY, iconWidth, iconWidth);
					}
						break;
					case 2: {
						g2d.setColor(Color.ORANGE);
						// Draw a cross
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
								iconWidth * 2 / 3, iconWidth * 2);
						g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
								iconWidth * 2, iconWidth * 2 / 3);
					}
						break;
					case 3: {
						g2d.setColor(Color.ORANGE);

						// draw left bar
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
								1, iconWidth - 1);
						g2d.fillRect(iconY - iconWidth / 3 + 1, iconY - iconWidth / 3,
								1, iconWidth - 1);
						// draw right bar
						g2d.fillRect(iconX + iconWidth / 3, iconY + iconWidth - 1,
								1, iconWidth - 1);
						g2d.fillRect(iconY - iconWidth / 3 + 1, iconY + iconWidth - 1,
								1, iconWidth - 1);
						// draw up bar
						g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
								iconWidth - 1, 1);
						g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth - 1,
								iconWidth - 1, 1);
						// draw down bar
						g2d.fillRect(iconY - 1, iconY + iconWidth / 3,
								iconWidth - 1, 1);
						g2d.fillRect(iconY - 1, iconY + iconWidth - 1,
								iconWidth - 1, 1);

						// draw bevel
						g2d.fillRect(iconX + iconWidth / 3, iconY - iconWidth / 3,
								4, 1);
						g2d.fillRect(iconX + iconWidth / 3, iconY + 5 * iconWidth / 3 - 1,
								4, 1);
						g2d.fillRect(iconX - iconWidth / 3, iconY + iconWidth / 3,
								1, 4);
						g2d.fillRect(iconY + iconWidth / 3 + 1, iconY + iconWidth / 3,
								1, 4);
					}
						break;
					}
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					image = JAI.create("multiplyconst", pb, null);
					pb.removeSources();
					pb.removeParameters();
					pb.addSource(bi);
					pb.add((float) 0.0);
					pb.add((float) 0.0);
					pb.add((float) (r * 90 * Math.PI / 180)); // radian
					pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
					image = JAI.create("Rotate", pb, null);
					if (type == 0)
						imgTray[c][r][s] = new ImageIcon(image
								.getAsBufferedImage());
					else
						smallImgTray[c][r][s] = new ImageIcon(image
								.getAsBufferedImage());
				}
			}
			c++;
		}
		// With caching on, the rendered table is saved under the same prefix the cache load reads,
		// so the next fresh build can skip rendering.
		if (CommonProperties.useCachedTrayImage) {
			for (int r = 0; r < 4; r++) {
				colors = listColors.values().iterator();
				File outputFile = null;
				int singleWidth = 0;
				int singleHeight = 0;
				int width = 0;
				int height = 0;
				int iconWNum = 0;
				int iconHNum = 0;
				if (type == 0) {
					outputFile = new File(cachedImgName + r + ".jpg");
					iconWNum = imgTray.length;
					iconHNum = imgTray[0][0].length;
					singleWidth = imgTray[0][r][0].getIconWidth();
					singleHeight = imgTray[0][r][0].getIconHeight();
					width = iconWNum * singleWidth;
					height = iconHNum * singleHeight;
				} else {
					outputFile = new File(cachedImgName + r + ".jpg");
					iconWNum = smallImgTray.length;
					iconHNum = smallImgTray[0][0].length;
					singleWidth = smallImgTray[0][r][0].getIconWidth();
					singleHeight = smallImgTray[0][r][0].getIconHeight();
					width = iconWNum * singleWidth;
					height = iconHNum * singleHeight;
				}
				BufferedImage bb = new BufferedImage(width, height,
							BufferedImage.TYPE_INT_RGB);
				Graphics gg = bb.createGraphics();
				for (int c1 = 0; c1 < iconWNum; c1++) {
					int sx = c1 * singleWidth;
					for (int s = 0; s < 4; s++) {
						int sy = s * singleHeight;
						System.out.println("draw " + outputFile.getName() + ","+ r+","+ sx+","+ (sy));
						if (type == 0)
							gg.drawImage(imgTray[c1][r][s].getImage(), sx, sy, null);
						else
							gg.drawImage(smallImgTray[c1][r][s].getImage(), sx, sy, null);
					}
				}
				// Write generated image to a file
				try {
					ImageIO.write(bb, "JPEG", outputFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Reads filename into a fresh Properties, sets one key and stores the file again.
	 * Properties.store writes a header comment and a timestamp and escapes characters outside
	 * printable ASCII. customObj is not touched, so in-memory lookups keep their old value. If the
	 * file cannot be read, nothing is written and the failure is only logged.
	 */
	void setCustomIni(UnicodeProperties customObj, String filename, String keyword,
			String value) {
		try {
			Properties customProps = new Properties();
			customProps.load(new FileInputStream(filename));
			customProps.setProperty(keyword, value);
			customProps.store(new FileOutputStream(filename),
					"User Configuration in RAIDWatch");
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Setting userconfig.ini failed! ");
		}
	}

	/**
	 * for changing text from UnicodeProperties "customTxt" or
	 * "defaultTxt"(default user configuration file)
	 */
	public String loadCustomTextMsg(String strKey) {
		String str = null;
		// Returns null when neither table has the key.
		str = customTxt.getProperty(strKey, defaultTxt.getProperty(strKey));
		return str;
	}

	// loads the user config file
	void initUserConfig() {
		// In applet mode it returns before initLanguageCode, so the default language is not
		// applied here. If loading throws, customTxt falls back to the defaults table.
		try {
			if (isApplet) { // applet mode, user configure file is not supported
				return;
			}
			loadCustomIni(customTxt, defaultTxt,
					"userconfig.ini", "text", null);
		} catch (Exception ee) {
			customTxt = defaultTxt;
			ee.printStackTrace();
		}
		// Applies the configured default language by clicking its menu item, which requires jbInit
		// to have filled m_langMap.
		initLanguageCode();

	}

	private void initLanguageCode() {
		// Key example: defaultLang "lang2" becomes "Lang2", since every lowercase l is
		// upper-cased, giving "storMgrLang2", which jbInit registered for the second lang-ini
		// entry. If no item matches, nothing happens.
		JMenuItem jMenu = (JMenuItem) m_langMap.get(new String(
				"storMgr"
						+ langSetting.getProperty("defaultLang")
								.replaceAll("l", "L")));
		if (jMenu != null) {
			jMenu.doClick();
		}
	}

	/**
	 * Loads the help-key tables and picks the help-set location: a codebase URL template in applet
	 * mode, a per-language folder otherwise. When the help set loads, it attaches the what's-this
	 * listener and the help-key handlers. helpObj must be created before the call, and the result
	 * is true in every case.
	 */
	boolean initHelp() {
		try {
			// remove the listeners before adding them again, otherwise the
			// application would call multiple listeners.
			while (topicMenuItem.getActionListeners().length > 0) {
				topicMenuItem.removeActionListener(topicMenuItem
						.getActionListeners()[0]);
			}
			while (whatMenuItem.getActionListeners().length > 0) {
				whatMenuItem.removeActionListener(whatMenuItem
						.getActionListeners()[0]);
			}

			// In applet mode help files come from the codebase host. The host is taken from
			// codebase by stripping "http:", the leading "/" and any path after the host.
			if (isApplet) {
				defaultHelp
						.load(DesktopFrame.class.getResourceAsStream(
								"RaidHelp.ini"));
				customHelp.load(new URL("http", codebase.toLowerCase()
						.replaceAll("http:", "").replaceAll("^/+|/.*", ""),
						"/RaidHelp.ini")
						.openStream());

			} else {

				loadCustomIni(customHelp, defaultHelp,
						"RaidHelp.ini", "help", null);
			}
		} catch (Exception e) {
			// Any failure above leaves customHelp pointing at the defaults table, so
			// loadCustomHelp still resolves keys.
			customHelp = defaultHelp;
			System.err
					.println("customize-help file not found, using default setting");
		}
		String helpsetURL = null;
		// The desktop path includes langCode: helpFileURL "help" with langCode "en" gives
		// help/en/contents where the separator is '/'. So the help set reflects the language
		// active when initHelp runs.
		if (isApplet) {
			helpsetURL = getSets("helpAppletURL").replaceAll("#CODEBASE#", codebase);
		} else {
			// helpset per language
			helpsetURL = getSets("helpFileURL") + File.separatorChar
					+ this.langCode + File.separatorChar + "contents";
		}

		// ---- Initialize helpobj for java's online-help feature
		if (helpObj.setWorkingHS(helpsetURL, getSets("helpsetHeader"), langCode, "") < 0) {
			// A negative result from setWorkingHS means the help set did not load, and no help
			// handlers are attached.
			System.err.println("Initial Help failed: file " + getSets("helpFile"));
		} else {
			helpObj.getHelpSet().setTitle(getSets("helpTitle"));
			try {
				// On SunOS, the what's-this listener is left off when the Java version starts with
				// 1.4.0; on other platforms it is always attached.
				if (System.getProperty("os.name").toUpperCase().equals("SUNOS")) {
					if (!System.getProperty("java.version").startsWith("1.4.0")) {
						whatMenuItem
								.addActionListener(helpObj
										.DisplayHelpAfterTracking(
												IftHelp.SECONDARY_WINDOW, null));
					}
				} else {
					whatMenuItem
							.addActionListener(helpObj.DisplayHelpAfterTracking(
									IftHelp.SECONDARY_WINDOW, null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// F1 on the root pane and clicks on the topics item both open the page named by the
			// helpIndexHTMLpage key.
			helpObj.getHelpBroker().enableHelpKey(this.getRootPane(),
					loadCustomHelp("helpIndexHTMLpage"), null);

			helpObj.getHelpBroker().enableHelpOnButton(topicMenuItem,
					loadCustomHelp("helpIndexHTMLpage"), null);
		}
		return true;
	}

	private void initAutoDiscovery() {
		try {
			// The listener is created and started before any request goes out, so replies that
			// arrive at once find a bound socket. If binding its port fails, as when an earlier
			// listener still holds it, the exception is swallowed and no request is sent.
			threadAutoDiscovery = new AutoDiscoveryListenerThread();
			threadAutoDiscovery.start();
			AutoDiscoverySender();
		} catch (Exception e) {
		}
	}

	/*****************************************************************************************
	 * Help Utilities
	 ****************************************************************************************/
	/**
	 * Get IftHelp object
	 */
	public IftHelp getHelpObj() {
		return helpObj;
	}

	/**
	 * Set the help ID to the targeted component even don't show on window in
	 * the view helps
	 * 
	 * @param component
	 *            Targed component
	 * @param targetId
	 *            Target ID
	 */
	public void setHelpId(Component component, String targetId) {
		// Help IDs are attached only when help loaded. The ID is looked up through the help
		// tables, so targetId is a key, not a literal help ID.
		if (helpObj != null && helpObj.isLoadSucceeded() ) {
			IftHelp.setHelpIDString(component, loadCustomHelp(targetId));
		}
	}

	/**
	 * for changing text from UnicodeProperties "customHelp" or
	 * "defaultHelp"(default help)
	 */
	public String loadCustomHelp(String strKey) {
		// customHelp wins and defaultHelp answers otherwise; the result is null when neither has
		// the key.
		String str = null;
		str = customHelp.getProperty(strKey, defaultHelp.getProperty(strKey));
		return str;
	}

	/**
	 * for changing text from UnicodeProperties "customHelp", falling back to
	 * the given default
	 */
	public String loadCustomHelp(String strKey, String defaultStr) {
		// Unlike the one-argument form, defaultHelp is not consulted; the caller's default is
		// returned when customHelp lacks the key or is null.
		String str = null;
		if (customHelp != null)
			str = customHelp.getProperty(strKey);
		if (str == null)
			str = defaultStr;
		return str;
	}

	/**
	 * set the language by language code and language file path
	 */
	public void setLanguage(final String key, final String langCode, final String path) {
		// langCode changes at once, while the file load and relabelling run on a SwingWorker
		// thread.
		this.langCode = langCode;
		final Component desk = this;

		new SwingWorker() {
			public Object construct() {
				try {
					String fullPath = path;
					// A missing file throws before lang is replaced, so the current texts stay and
					// only the languageCode save below still runs.
					if (new File(fullPath).exists()) {
						if (!isApplet) {
							setHelpId(sysMenuBar, "deskTopMeun");
						}
						// A new table is created instead of loading into the old one, so langDef,
						// which lang pointed at after initProperty, keeps the start-up texts as
						// the fallback.
						lang = new UnicodeProperties();
						lang.load(new FileInputStream(fullPath), "UTF-16");
						System.out.println("set to: " + fullPath);
					} else {
						throw new Exception("Can not found specified language file !");
					}

					// Relabel order: this frame's menus, then its rebuilt menu bar, then every
					// frame in allFrames. MainFrame instances also rebuild their own menu bar and
					// title before their setText.
					setText();
					resetMenubarAndTilte();
					Iterator i = allFrames.iterator();
					while (i.hasNext()) {
						Object c = i.next();
						if (c instanceof MainFrame) {
							MainFrame f = (MainFrame) c;
							f.setMenubarAndTitle();
						}
						((SetTextCall) c).setText();
						((Component) c).repaint();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The chosen code is written to userconfig.ini through setCustomIni, which reads
				// the file first and therefore writes nothing if the file is absent.
				try {
					setCustomIni(customTxt, "userconfig.ini", "languageCode",
							langCode);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					desk.validate();
					sysMenuBar.validate();
					// Each frame's validate is queued on the event thread with invokeLater.
					for (int i = 0; i < allFrames.size(); i++) {
						JInternalFrame f = (JInternalFrame) allFrames.get(i);
						SwingUtilities.invokeLater(new FrameUpdate(f) {
							public void run() {
								frame.validate();
							}
						});
					}
					return this;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return this;
			}

		}.start();
	}

	/**
	 * Retrieve specified customized setting and default values for the
	 * application.
	 */
	public void initProperty() {
		// Loads all settings in a fixed order: bundled defaults and config.ini, then the jar
		// version, then customize.sets and the model list, then the language index and the
		// start-up language file, and finally the theme colours. Any getSets call made before
		// customize.sets loads sees only the bundled tables, which applies to the jarVer fallback
		// below.
		try {
			setsDef.load(DesktopFrame.class.getResourceAsStream(
					"default.sets"));
			setsSANWatchDef.load(DesktopFrame.class.getResourceAsStream(
					"default.SANWatch.sets"));
			// A config.ini in the working directory is preferred; an IOException, such as a
			// missing file, falls back to the bundled copy.
			try {
				confSetting.load(new FileInputStream("config.ini"));
			} catch (IOException e) {
				// without one in the working directory, the program's own product settings
				confSetting.load(DesktopFrame.class.getResourceAsStream("config.ini"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Skipped when setJarVer already supplied the version.
		if (!gotJarVerFromPortal) {
			try {
				File moduleFile = new File(DesktopFrame.class
						.getProtectionDomain().getCodeSource().getLocation().toURI());
				System.out.println("jar file:" + moduleFile.getName());
				String module = moduleFile.getName();

				// The version is the text between the first 'r' and the first '.' of the jar name;
				// e.g. "ver141.jar" gives 141. If that is not a number, the jarVer setting is
				// used, unless the whole file name itself parses as an integer, in which case the
				// current value stays.
				try {
					jarVer = Integer.valueOf(module.substring(
							moduleFile.getName().indexOf("r") + 1,
							moduleFile.getName().indexOf(".")))
							.intValue();
				} catch (Exception ex) {
					try {
						Integer.valueOf(module).intValue();
					} catch (Exception ee) {
						jarVer = Integer.valueOf(this.getSets("jarVer")).intValue();
					}
				}
				System.out.println("jarVer " + jarVer);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Device's tables are initialised before the customized sets load; getSets falls back to
		// Device.setsDef as its last table.
		Device.initProperties();
		try {
			System.out.println("isApplet " + isApplet);
			// A missing customize.sets is not an error; lookups then fall through to the defaults.
			if (!isApplet) {
				sets.load(new FileInputStream(new File("customize.sets")));
			} else {
				sets.load(new URL("http", codebase.toLowerCase().replaceAll(
						"http:", "").replaceAll("^/+|/.*", ""),
						"/customize.sets").openStream());
			}
			Tool.printDebugMsg("customized-set file found.");
		} catch (Exception ex) {
			Tool.printDebugMsg("customized-set file not found, use default sets.");
		}
		try {
			if (!isApplet) {
				setsModels.load(new FileInputStream(new File(
						"modellist.sets")));
			} else {
				setsModels.load(new URL("http", codebase.toLowerCase()
						.replaceAll("http:", "").replaceAll("^/+|/.*", ""),
						"/modellist.sets").openStream());
			}
			Tool.printDebugMsg("modellist-set file found.");
		} catch (Exception ex) {
			// without a list in the working directory, the one shipped with the program is used
			InputStream in = DesktopFrame.class.getResourceAsStream("modellist.sets");
			// Falls back to the bundled model list; gotModelList becomes false only if this also
			// fails.
			try {
				setsModels.load(in);
			} catch (Exception e) {
				Tool.printDebugMsg("modellist-set file not found");
				gotModelList = false;
			}
		}
		FileInputStream inputStream = null;
		// The language index is opened from the working directory. If it is absent, it is first
		// extracted from the jar under that name, and the program exits with -1 if neither works.
		String langIni = getSets("langIniFile");
		try {
			inputStream = new FileInputStream(langIni);
		} catch (Exception e) {
			// extract the default language ini from the jar
			try {
				InputStream in = DesktopFrame.class.getResourceAsStream(langIni);
				// The buffer is sized by available(), and read2Buffer fills at most that many
				// bytes.
				byte[] b = new byte[in.available()];

				read2Buffer(in, b);
				in.close();
				FileOutputStream file = new FileOutputStream(langIni);
				file.write(b);
				file.flush();
				file.close();
				inputStream = new FileInputStream(langIni);
			} catch (Exception e1) {
				e1.printStackTrace();
				Tool.printDebugMsg("Load the deafult lang.ini failed, exit program", e1);
				System.exit(-1);
			}
		}
		try {
			langSetting.load(inputStream, "UTF-16");
			inputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// use language in the config.ini
		try {
			// The start-up entry is always number 1 of the defaultLang prefix: defaultLang "lang3"
			// gives "storMgrLang3", trimmed to "storMgrLang" and then "storMgrLang1". Entries are
			// comma-separated fields: language code, colon-separated file paths, menu label.
			langDef.clear();
			String file = "";
			String defPath = "";
			String languageSetting = null;
			String tmpkey = "storMgr"
					+ langSetting.getProperty(
							"defaultLang").replaceAll("l", "L");
			tmpkey = tmpkey.substring(0, tmpkey.length() - 1);
			String key = tmpkey + 1;
			languageSetting = langSetting.getProperty(key);			
			String[] values = languageSetting.split("[,]");
			String[] path = values[1].split("[:]");
			// From version 141 on, the first path containing "141" is taken, else the first path.
			// E.g. "en,lang/en.ini:lang/en141.ini,English" yields lang/en141.ini for jarVer 141
			// and lang/en.ini for jarVer 131.
			if (jarVer >= 141) {
				for (int i = 0; i < path.length; i++) {
					if (path[i].indexOf(String.valueOf(141)) != -1) {
						defPath = path[i];
						break;
					}
				}
				if (defPath.equals(""))
					defPath = path[0];

				// Only when the chosen path is empty is a file name built from the newLangFile
				// template, with #LANG# replaced by langCode and #VER# by jarVer.
				if (defPath.equals("")) {
					file = getSets("newLangFile").replaceAll("#LANG#", langCode).replaceAll("#VER#",String.valueOf(jarVer));

				}
			} else {
				for (int i = 0; i < path.length; i++) {
					if (path[i].indexOf(String.valueOf(141)) == -1) {
						defPath = path[i];
						break;
					}
				}
				// Below 141, the first path without "141" is taken. If every path contains it, the
				// second path is used when there is one.
				if (defPath.equals("") && path.length > 1)
					defPath = path[1];

				if (defPath.equals(""))
					file = getSets("LangFile").replaceAll("#LANG#", langCode);
			}

			try {
				// A chosen path is used only if it exists on disk; otherwise file stays empty, the
				// load throws, and langDef stays empty. A template name gets the langPath prefix
				// when that file exists, and is used as is otherwise.
				if (!defPath.equals("")) {
					if (new File(defPath).exists()) {
						file = defPath;
					}
				} else {
					if (new File(langPath + file).exists()) {
						file = langPath + file;
					}
				}
				langDef.load(new FileInputStream(file));
				// lang and langDef start as the same table. getProperty then returns "not-defined"
				// for keys missing from it.
				lang = langDef;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Theme colours are shared by all MainFrame instances through static fields. Each
		// component must parse as an integer from 0 to 255, or parseInt or the Color constructor
		// throws.
		MainFrame.mainBackground = new Color(Integer.parseInt(getSets("mainBackgroundColor_R")),
				Integer.parseInt(getSets("mainBackgroundColor_G")), Integer
						.parseInt(getSets("mainBackgroundColor_B")));

		MainFrame.secondBackground = new Color(Integer.parseInt(getSets("secondBackgroundColor_R")),
				Integer.parseInt(getSets("secondBackgroundColor_G")), Integer
						.parseInt(getSets("secondBackgroundColor_B")));

		MainFrame.mainForeground = new Color(Integer.parseInt(getSets("mainForegroundColor_R")),
				Integer.parseInt(getSets("mainForegroundColor_G")), Integer
						.parseInt(getSets("mainForegroundColor_B")));

		MainFrame.buttonColor = new Color(Integer.parseInt(getSets("buttonColor_R")),
				Integer.parseInt(getSets("buttonColor_G")), Integer.parseInt(getSets("buttonColor_B")));

		MainFrame.selectedBackground = new Color(Integer
				.parseInt(getSets("SelectedBackgroundColor_R")), Integer.parseInt(getSets("SelectedBackgroundColor_G")),
				Integer.parseInt(getSets("SelectedBackgroundColor_B")));

		MainFrame.selectedForeground = new Color(Integer.parseInt(getSets("SelectedForegroundColor_R")),
				Integer.parseInt(getSets("SelectedForegroundColor_G")), Integer
						.parseInt(getSets("SelectedForegroundColor_B")));

		MainFrame.listSelectedForeground = new Color(Integer.parseInt(getSets("listSelectedForegroundColor_R")),
				Integer.parseInt(getSets("listSelectedForegroundColor_G")),
				Integer.parseInt(getSets("listSelectedForegroundColor_B")));

		MainFrame.tableHeaderBackground = new Color(Integer
				.parseInt(getSets("tableHeaderBackgroundColor_R")), Integer.parseInt(getSets("tableHeaderBackgroundColor_G")),
				Integer.parseInt(getSets("tableHeaderBackgroundColor_B")));

		MainFrame.tableHeaderForeground = new Color(Integer.parseInt(getSets("tableHeaderForegroundColor_R")),
				Integer.parseInt(getSets("tableHeaderForegroundColor_G")), Integer
						.parseInt(getSets("tableHeaderForegroundColor_B")));

		MainFrame.tableRowBackground = new Color(Integer.parseInt(getSets("tableRowBackgroundColor_G")),
				Integer.parseInt(getSets("tableRowBackgroundColor_G")), Integer
						.parseInt(getSets("tableRowBackgroundColor_B")));

		MainFrame.tableRowForeground = new Color(Integer.parseInt(getSets("tableRowForegroundColor_R")),
				Integer.parseInt(getSets("tableRowForegroundColor_G")), Integer
						.parseInt(getSets("tableRowForegroundColor_B")));

		MainFrame.titleBackground = new Color(Integer.parseInt(getSets("titleBackgroundColor_R")),
				Integer.parseInt(getSets("titleBackgroundColor_G")), Integer
						.parseInt(getSets("titleBackgroundColor_B")));

		MainFrame.titleForeground = new Color(Integer.parseInt(getSets("titleForegroundColor_R")),
				Integer.parseInt(getSets("titleForegroundColor_G")), Integer
						.parseInt(getSets("titleForegroundColor_B")));

		MainFrame.frontViewBackground = new Color(Integer.parseInt(getSets("frontViewBackgroundColor_R")),
				Integer.parseInt(getSets("frontViewBackgroundColor_G")), Integer
						.parseInt(getSets("frontViewBackgroundColor_B")));

		MainFrame.frontViewSelectedDrive = new Color(Integer.parseInt(getSets("frontViewSelectedDrive_R")),
				Integer.parseInt(getSets("frontViewSelectedDrive_G")), Integer
						.parseInt(getSets("frontViewSelectedDrive_B")));

		// Reads the product key string, then logs the Java version, the operating system and the
		// product version built from mainVerKey and subVerKey.
		MainFrame.keyString = getConfSets("strMgr141_Key");
		Tool.printDebugMsg( System.getProperty("java.version") );
		Tool.printDebugMsg(System.getProperty("os.name") + " " + System.getProperty("os.arch") + " " + System.getProperty("os.version"));
		Tool.printDebugMsg( getConfSets("productName_StrMgr") + " " + getConfSets(mainVerKey) + "." + getConfSets(subVerKey));

	}

	/**
	 * Read data from InputStream
	 * 
	 * @param in
	 * @param b
	 */
	public static void read2Buffer(InputStream in, byte[] b) {
		// Fills b from offset 0 with up to in.available() bytes, sleeping 100 ms after each chunk.
		// The loop ends when read returns -1, or returns 0 because the remaining length reached
		// zero. E.g. 5000 available, read as 4096 then 904, stops on the next call after about 200
		// ms of sleeping. b must hold at least available() bytes, and an IOException ends the
		// program with -1.
		int readBytes = 0;
		try {
			int offset = 0;
			int length = in.available();
			while ((readBytes = in.read(b, offset, length)) != 0
					&& readBytes != -1) {
				offset = offset + readBytes;
				length = length - readBytes;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					Tool.printDebugMsg("", e);
				}
			}
		} catch (IOException ee) {
			Tool.printDebugMsg("Reading InputStream error!");
			System.exit(-1);
		}
	}

	/**
	 * Serialises menu-bar rebuilding in resetMenubarAndTilte, which runs both from the event
	 * thread and from the setLanguage worker.
	 */
	private Object DesktopFrame_LockOBJ = new Object();

	/**
	 * Resume the menubar and title to original settings
	 */
	public void resetMenubarAndTilte() {
		// Restores the title stored by setTitle, dropping any suffix added by titleAppend. It then
		// rebuilds the bar from scratch: System items, Window, Language only when the
		// supprotMultiLanguage setting is "true", and Help. The sound menu is not part of this
		// bar.
		synchronized (DesktopFrame_LockOBJ) {
			super.setTitle(this.title);
			sysMenuBar.removeAll();
			sysMenu.removeAll();
			sysMenu.add(openHostMenuItem);
			sysMenu.add(autoDiscoveryMenuItem);
			sysMenu.add(initVdsMenuItem);
			sysMenu.add(initMPIOMenuItem);
			sysMenu.add(menuItem_backupService);
			sysMenu.addSeparator();
			sysMenu.add(extMenuItem);
			sysMenuBar.add(sysMenu);
			sysMenuBar.add(winMenu);

			// resets "language menu".
			if(this.getSets("supprotMultiLanguage").equals("true"))
			 sysMenuBar.add(langMenu);

			sysMenuBar.add(helpMenu);
			sysMenuBar.invalidate();
			sysMenuBar.repaint();
		}
	}

	public void exitSaving(final MainFrame f) {
		// A modal saving dialog is shown on the calling thread while a worker waits for it, asks
		// about saving changes and finally hides it. The setVisible(true) at the end blocks the
		// caller until that worker hides the dialog.
		f.m_freezeDlg.setModal(true);
		f.m_freezeDlg.setMsg(getProperty("message_ExitSaving"));
		new SwingWorker() {
			public Object construct() {
				// The worker polls every 500 ms until the dialog is visible. Hiding it before it
				// appears would leave the later setVisible(true) blocking with nothing left to
				// close it.
				while (!f.m_freezeDlg.isVisible())
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				Device dev = f.getCurrentDevice().realDevice;
				// The user is asked only when the frame has pending NVRAM changes. A yes triggers
				// the device save call, passing the firmware capability flag for restoring NVRAM
				// and password; any failure is only logged.
				if (f.toStoreNVRAM) {
					if (JOptionPane.showConfirmDialog(f, f
							.getProperty("message_saveChangesToNVRAM"), f
							.getProperty("notificationDialogTitle_Question"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
						try {
							System.out.println("Device " + dev.getUID()
									+ " has changed, storing nvram.");
							dev
									.miscSaveRestoreCfgData(
											17,
											dev
													.isFwSupport(
															"If_Restore_NVRAM_and_Password",
															dev.getFWVersion()),
											-1);
						} catch (AgentException ee) {
							ee.printStackTrace();
						} catch (EIException ee) {
							ee.printStackTrace();
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
				} else {
					System.out.println("Device " + dev.getUID()
							+ " has not changed.");
				}
				// Hiding the dialog releases the caller's blocked setVisible(true).
				f.m_freezeDlg.setVisible(false);
				return this;
			}
		}.start();
		f.m_freezeDlg.setVisible(true);
	}

	// current main frame
	MainFrame f = null;
	/**
	 * f is the latest main frame, used by Exit and by window closing to offer saving. Each call
	 * adds another closing listener, and every listener reads the field at closing time, so each
	 * acts on the most recent frame.
	 */
	public MainFrame addMainFrame(LoginDialog dialog) throws Exception {
			f = new MainFrame(this, dialog, isApplet);
			deskPane.add(f);
			// Maximised both before and after selection; a failure to select is only logged.
			f.setMaximum(true);
			addWinMenu(f);
			allFrames.add(f);
			this.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						if (f != null)
							exitSaving(f);
					}
				});
			try {
				f.setSelected(true);
				f.setMaximum(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return f;
	}

	/**
	 * Rebuilds the desktop's own menu bar first, then detaches the frame from the pane, allFrames
	 * and the Window menu, and activates the next frame.
	 */
	public void removeMainFrame(MainFrame frame) {
		// resume the menubar and title
		resetMenubarAndTilte();
		deskPane.remove(frame);
		allFrames.remove(frame);
		removeWinMenu(frame);
		deskMgr.showNextFrame();
		frame = null;
		System.out.println("removeMainFrame allframes:" + deskPane.getAllFrames());
		System.out.println("removeMainFrame allframes:" + deskPane.getComponentCount());
	}

	/**
	 * These frames get no Window-menu item when added, so removeWinMenu finds nothing and does
	 * nothing.
	 */
	public void removeEonPathMainFrame(EonPathMainFrame frame) {

		// resume the menubar and title
		resetMenubarAndTilte();
		deskPane.remove(frame);
		allFrames.remove(frame);
		removeWinMenu(frame);
		deskMgr.showNextFrame();
		frame = null;
		System.out.println("removeEonPathMainFrame allframes:" + deskPane.getAllFrames());
		System.out.println("removeEonPathMainFrame allframes:" + deskPane.getComponentCount());
	}

	public void removeVdsMainFrame(VdsMainFrame frame) {
		// resume the menubar and title
		resetMenubarAndTilte();
		deskPane.remove(frame);
		allFrames.remove(frame);
		removeWinMenu(frame);
		deskMgr.showNextFrame();
		frame = null;
		System.out.println("removeVdsMainFrame allframes:" + deskPane.getAllFrames());
		System.out.println("removeVdsMainFrame allframes:" + deskPane.getComponentCount());
	}

	/**
	 * Agent and log windows join allFrames and the Window menu like main frames, but are not
	 * selected or maximised.
	 */
	public void addAgentFrame(AgentListFrame dialog) {
		deskPane.add(dialog);
		addWinMenu(dialog);
		allFrames.add(dialog);
	}

	public void addLogFrame(RootAgentLogDialog dialog) {
		deskPane.add(dialog);
		addWinMenu(dialog);
		allFrames.add(dialog);

	}

	/**
	 * Sets the product title and asks the agent for its version into verEonPath; a failure is
	 * logged and leaves it unchanged. The frame is then added and shown but not listed in the
	 * Window menu, and the desktop bar is rebuilt before the frame installs its own.
	 */
	public EonPathMainFrame addEonPathMainFrame(LoginDialog dialog) {
		this.setTitle( getSets("productEonPath") );
		EonPathMainFrame f = new EonPathMainFrame(this, dialog);		
			try {
				verEonPath=f.eonpath.agent.EonPathGetVersion();
			} catch (AgentException e1) {
				e1.printStackTrace();
			} 
		deskPane.add(f);
		allFrames.add(f);

		f.setVisible(true);
		resetMenubarAndTilte();
		f.setMenubarAndTitle();
        try {
			f.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
			}
		return f;
	}

	/**
	 * Like addEonPathMainFrame, but the frame is listed in the Window menu and the title is left
	 * to the frame's setMenubarAndTitle.
	 */
	public VdsMainFrame addVdsMainFrame(LoginDialog dialog) {
		VdsMainFrame f = new VdsMainFrame(this, dialog);
		deskPane.add(f);
		addWinMenu(f);
		allFrames.add(f);
		f.setVisible(true);
		resetMenubarAndTilte();
		f.setMenubarAndTitle();
		try {
			f.setSelected(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}

	// list the opened windows in 'window' menu
	public void addWinMenu(final JInternalFrame f) {
		// The menu label depends on the frame type: the device description for MainFrame, the
		// window title for log, VDS and agent frames. frameMenu maps each frame to its item so
		// removeWinMenu can find it.
		JMenuItem item = null;
		if (f instanceof MainFrame) {
			item = new JMenuItem(((MainFrame) f).getCurrentDevice().toString());
		} else if (f instanceof RootAgentLogDialog) {
			item = new JMenuItem(((RootAgentLogDialog) f).getTitle());
		} else if (f instanceof VdsMainFrame) {
			item = new JMenuItem(((VdsMainFrame) f).getTitle());
		} else if (f instanceof AgentListFrame) {
			item = new JMenuItem(((AgentListFrame) f).getTitle());
		}
		frameMenu.put(f, item);
		winMenu.add(item);
		// bring the internal frame to front
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing the item restores a still-open, iconified frame and then selects it;
				// failures are only logged.
				if (!f.isClosed() && f.isIcon()) {
					try {
						f.setIcon(false);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
				try {
					f.setSelected(true);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		});
	}

	public void removeWinMenu(JInternalFrame f) {
		// Frames without an item are ignored.
		JMenuItem item = (JMenuItem) frameMenu.remove(f);
		if (item != null) {
			winMenu.remove(item);
		}
	}

	/**
	 * type 0 names the primary or secondary controller, type 1 slot A or B. idx 0 chooses the
	 * first and any other idx the second, and the result is the localized text of that key.
	 */
	public String getCtlrAssignItem(int type, int idx) {
		String propName = null;
		switch (type) {
		case 0:
			if (idx == 0)
				propName = "PrimaryController";
			else
				propName = "SecondaryController";
			break;
		case 1:
			if (idx == 0)
				propName = "SlotAController";
			else
				propName = "SlotBController";
			break;
		}
		return getProperty(propName);
	}

	/**
	 * Same choice as getCtlrAssignItem, but returns the one-letter label itself rather than a
	 * localized text; any type other than 0 or 1 returns null.
	 */
	public String getShortCtlrAssignItem(int type, int idx) {
		String propName = null;
		switch (type) {
		case 0:
			if (idx == 0)
				propName = "P";
			else
				propName = "S";
			break;
		case 1:
			if (idx == 0)
				propName = "A";
			else
				propName = "B";
			break;
		}
		return propName;
	}

	public String getProperty(String propName) {
		// Current language first, then the start-up language, then the literal "not-defined".
		return lang.getProperty(propName, langDef.getProperty(propName,"not-defined"));
	}

	/**
	 * Missing keys give an empty string, not null.
	 */
	public String getConfSets(String propName) {
		return confSetting.getProperty(propName, "");
	}

	/**
	 * Lookup chain: sets, then setsSANWatchDef when its enableSANWatch key is "true", then
	 * setsDef, then Device.setsDef, then "not-defined". In the value, #P# becomes a blank line and
	 * #BR# a line break, so "a#BR#b" comes back as "a" and "b" on two lines.
	 */
	public String getSets(String propName) {
		if(setsSANWatchDef.getProperty("enableSANWatch").equals("true"))
			return sets.getProperty(propName, setsSANWatchDef.getProperty(propName,setsDef.getProperty(propName,
			Device.setsDef.getProperty(propName,"not-defined")))).replaceAll("#P#","\n\n").replaceAll("#BR#", "\n");		
		return sets.getProperty(propName, setsDef.getProperty(propName,
				Device.setsDef.getProperty(propName,"not-defined"))).replaceAll("#P#","\n\n").replaceAll("#BR#", "\n");
	}

	// determines by prop whether the FW is supported or not.
	// return true : equalsOrGreat
	// return false : older.
	public boolean isFwSupport(String propName, String curFW) {
		// Compares version strings as text, not numbers. A missing key means supported, and a
		// six-character requirement whose first five characters equal the current version's,
		// ignoring case, is met. Otherwise a trailing '+' requires curFW to sort at or after it
		// and '-' at or before it; "3.48A+" accepts "3.48F" and rejects "3.47C". Without either
		// suffix the result is true. curFW needs at least five characters when the requirement has
		// six.
		boolean fwSupport = true;
		String supportFW = fwDef.getProperty(propName, "not-defined");
		if (supportFW == "not-defined")
			return (fwSupport = true);
		if (supportFW.length() == 6) {
			String supportFWtmp = supportFW.substring(0, 5);
			String curFWtmp = curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp))
				return (fwSupport = true);
		}
		if (supportFW.endsWith("+")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = false;
			else if (curFW.compareToIgnoreCase(supportFW) > 0) {
				fwSupport = true;
			}
		} else if (supportFW.endsWith("-")) {
			if (curFW.compareToIgnoreCase(supportFW) < 0)
				fwSupport = true;
			else if (curFW.compareToIgnoreCase(supportFW) > 0) {
				fwSupport = false;
			}
		}
		return fwSupport;
	}

	// Extend Interface:
	// determines by prop whether the FW is supported or not.
	// return true : equalsOrGreat
	// return false : older.
	public boolean isEISupport(String propName, String curFW) {
		// Same rules as isFwSupport, applied to the EIDef table.
		boolean EISupport = true;
		String strSupportEI = EIDef.getProperty(propName, "not-defined");
		if (strSupportEI == "not-defined")
			return (EISupport = true);
		if (strSupportEI.length() == 6) {
			String supportFWtmp = strSupportEI.substring(0, 5);
			String curFWtmp = curFW.substring(0, 5);
			if (supportFWtmp.equalsIgnoreCase(curFWtmp))
				return (EISupport = true);
		}
		if (strSupportEI.endsWith("+")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = false;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = true;
		} else if (strSupportEI.endsWith("-")) {
			if (curFW.compareToIgnoreCase(strSupportEI) < 0)
				EISupport = true;
			else if (curFW.compareToIgnoreCase(strSupportEI) > 0)
				EISupport = false;
		}
		return EISupport;
	}

	public ImageIcon getImageIcon(String propName) {
		// Uses the settings value of propName as the icon path.
		return getImageIcon(propName, null);
	}

	public URL getUrl(String propName) {
		// Outside applet mode the URL is a class resource under sound/ plus the theme and the
		// setting's value; in applet mode it is codebase plus that value. When neither yields a
		// URL, the relative path is tried as a URL string, and null is returned if that fails too,
		// so callers must check.
		URL url = null;
		try {
			if (!isApplet) {
				// for getting sound url from local file
				url = DesktopFrame.class.getResource(
						"sound/" + theme + "/" + getSets(propName));
			} else {
				url = new URL(codebase + getSets(propName));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (propName != null) {
				System.out.println("url (" + propName + ") not found: "
						+ getSets(propName));
			} else {
				System.out.println("url not found: " + getSets(propName));
			}
		}
		if (url == null) {
			String filePath = "sound/" + theme + "/" + getSets(propName);
			try {
				url = new URL(filePath);
			} catch (Exception ex) {
				if (propName != null) {
					System.out.println("url (" + propName
							+ ") not found in default sets: " + filePath);
				} else {
					System.out
							.println("url not found in default sets: " + filePath);
				}
			}
		}
		return url;
	}

	public ImageIcon getImageIcon(String propName, String iconPath) {
		ImageIcon icon = null;
		// icons are cached in a synchronized hash map to speed up the icon fetch
		if (iconPath == null) {
			// An explicit iconPath skips the settings lookup; the cache entry is stored under
			// propName.
			iconPath = getSets(propName);
		}
		if (iconPath != null) {
			if (imageMap.containsKey(iconPath)) {
				icon = (ImageIcon) (imageMap.get(propName));
			} else {
				try {
					// Resolution order: codebase URL in applet mode; otherwise an existing file;
					// otherwise ImageIcon on the path, then the classpath resource theme + "/" +
					// path if the width is not positive. ImageIcon reports a failed load as a
					// width of -1 rather than throwing.
					if (isApplet) {
						icon = new ImageIcon(new URL(codebase + iconPath));
					} else {
						if ((new java.io.File(iconPath)).isFile()) {
							icon = new ImageIcon(iconPath);
						} else {
							 icon = new ImageIcon(iconPath);
							 if(icon == null || icon.getIconWidth() <= 0)
								 icon = new ImageIcon(this.getClass().getResource(theme + "/" + iconPath));
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (propName != null) {
						System.err.println("icon (" + propName + ") not found: "
								+ iconPath);
					} else {
						System.err.println("icon not found: " + iconPath);
					}
				}
				// Last fallback is the themed classpath resource. With theme "/defaultTheme" the
				// path is absolute on the classpath, so "img/a.png" becomes
				// "/defaultTheme/img/a.png". A missing resource makes the ImageIcon constructor
				// throw, which is caught and logged.
				if (icon == null || icon.getIconWidth() <= 0) {
					if (propName != null) {
						iconPath = theme + "/" + getSets(propName);
					} else {
						iconPath = theme + "/" + iconPath;
					}
					try {
						icon = new ImageIcon(this.getClass().getResource(iconPath));
					} catch (Exception ex) {
						if (propName != null) {
							System.err.println("icon (" + propName
									+ ") not found in default sets: " + iconPath);
						} else {
							System.err.println("icon not found in default sets: "
									+ iconPath);
						}
					}
				}
				if (icon != null)
					imageMap.put(propName, icon);
			}
		}
		return icon;
	}

	/**
	 * Window close event
	 */
	protected void processWindowEvent(WindowEvent e) {
		// super dispatches to the window listeners first, so the closing listeners from
		// addMainFrame finish their save prompt before the process exits.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	/**
	 * Set text for all components specified in language setting
	 */
	public void setText() {
		// Relabels every desktop menu from the current language table. The option objects are
		// relabelled only once they exist, which in the constructors is after the window is shown.
		if(isEonPath)
			setTitle( getSets("productEonPath") );
		else
			setTitle( getConfSets("productName_StrMgr") );
		sysMenu.setText(getProperty("menuSystem"));
		extMenuItem.setText(getProperty("menuSysExit"));
		openHostMenuItem.setText(getProperty("menuSysOpenHost"));
		autoDiscoveryMenuItem.setText(getProperty("menuSysAutoDiscovery"));
		initVdsMenuItem.setText(getProperty("initVdsMenuItem"));
		menuItem_backupService.setText(getProperty("initBackupServiceMenuItem"));
		initMPIOMenuItem.setText(getProperty("initEonPathMenuItem"));
		langMenu.setText(getProperty("languageMenu"));
		winMenu.setText(getProperty("menuWindow"));
		nextWinMenuItem.setText(getProperty("menuWinNext"));
		tileWinMenuItem.setText(getProperty("menuWinTile"));
		casWinMenuItem.setText(getProperty("menuWinCascade"));
		hideWinMenuItem.setText(getProperty("menuWinHide"));
		closeWinMenuItem.setText(getProperty("menuWinClose"));
		langDeutschMenuItem.setText(getProperty("germanMenuItem"));
		langSpanishMenuItem.setText(getProperty("spanishMenuItem"));
		langEnglishMenuItem.setText(getProperty("englishMenuItem"));
		langJapanMenuItem.setText(getProperty("japanMenuItem"));
		helpMenu.setText(getProperty("menuHelp"));
		aboutMenuItem.setText(getProperty("menuAbout"));
		whatMenuItem.setText(getProperty("menuWhat"));
		topicMenuItem.setText(getProperty("memuHelpTopic"));
		soundMenu.setText(getProperty("menuSound"));

		if( evtOp != null && vdsEvtOp != null) {
			evtOp.setText();
			vdsEvtOp.setText();
			soundOp.setText();
		}
	}

	/**
	 * Main frame information initialization
	 */
	void jbInit() throws Exception {
		// Builds the window: screen-sized and maximised, with title, icon, window events, the
		// menus and their listeners, and the desktop background. It reads getSets and getProperty
		// throughout, so initProperty must have run, and the portal and isEonPath flags must
		// already be set.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setSize(screenSize);
		if(isEonPath)
			setTitle( getSets("productEonPath") );
		else
			setTitle( getConfSets("productName_StrMgr"));
		
		// Icon
		setIconImage(getImageIcon("mainFrameIcon").getImage());
		// Listener
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.setJMenuBar(sysMenuBar);

		// extend to maximum size
		this.setExtendedState(Frame.MAXIMIZED_BOTH);
		sysMenu.setText(getProperty("menuSystem"));
		// Portal mode hides the Window menu and disables the open-host, auto-discovery and
		// multipath items; the auto-discovery listener is not even attached.
		winMenu.setVisible(!isSANWatchPortal);
		extMenuItem.setText(getProperty("menuSysExit"));
		openHostMenuItem.setText(getProperty("menuSysOpenHost"));
		openHostMenuItem.setEnabled(!isSANWatchPortal);
		autoDiscoveryMenuItem.setText(getProperty("menuSysAutoDiscovery"));
		if (isSANWatchPortal) {
			autoDiscoveryMenuItem.setEnabled(false);
		}
		initVdsMenuItem.setText(getProperty("initVdsMenuItem"));
		initMPIOMenuItem.setText(getProperty("initEonPathMenuItem"));
		initMPIOMenuItem.setEnabled(!isSANWatchPortal);
		// NDMP backup service
		menuItem_backupService.setText(getProperty("initBackupServiceMenuItem"));

		openHostMenuItem
				.addActionListener(new DesktopFrame_openHostMenuItem_actionAdapter(
						this));
		if (!isSANWatchPortal) {
			autoDiscoveryMenuItem
					.addActionListener(new DesktopFrame_autoDiscoveryMenuItem_actionAdapter(
							this));
		}
		extMenuItem
				.addActionListener(new DesktopFrame_extMenuItem_actionAdapter(
						this));
		// VDS
		initVdsMenuItem
				.addActionListener(new DesktopFrame_initVdsMenuItem_actionAdapter(
						this));

		// EonPath
		initMPIOMenuItem
				.addActionListener(new DesktopFrame_initMPIOMenuItem_actionAdapter(
						this));

		// NDMP backup service
		menuItem_backupService
				.addActionListener(new DesktopFrame_backupServiceitem_actionAdapter(
						this));
		// Display
		winMenu.setText(getProperty("menuWindow"));
		nextWinMenuItem.setText(getProperty("menuWinNext"));
		nextWinMenuItem
				.addActionListener(new DesktopFrame_nextWinMenuItem_actionAdapter(
						this));
		tileWinMenuItem.setText(getProperty("menuWinTile"));
		tileWinMenuItem
				.addActionListener(new DesktopFrame_tileWinMenuItem_actionAdapter(
						this));
		casWinMenuItem.setText(getProperty("menuWinCascade"));
		casWinMenuItem
				.addActionListener(new DesktopFrame_casWinMenuItem_actionAdapter(
						this));
		hideWinMenuItem.setText(getProperty("menuWinHide"));
		hideWinMenuItem
				.addActionListener(new DesktopFrame_hideWinMenuItem_actionAdapter(
						this));
		closeWinMenuItem.setText(getProperty("menuWinClose"));
		closeWinMenuItem
				.addActionListener(new DesktopFrame_closeWinMenuItem_actionAdapter(
						this));

		// Fixed window commands come first; addWinMenu appends one item per frame after the
		// separator.
		winMenu.add(nextWinMenuItem);
		winMenu.add(tileWinMenuItem);
		winMenu.add(casWinMenuItem);
		winMenu.add(hideWinMenuItem);
		winMenu.add(closeWinMenuItem);
		winMenu.addSeparator();

		// menu items for language function.
		langMenu.setText(getProperty("languageMenu"));
		langSpanishMenuItem.setText(getProperty("spanishMenuItem"));
		langEnglishMenuItem.setText(getProperty("englishMenuItem"));
		langJapanMenuItem.setText(getProperty("japanMenuItem"));
		langDeutschMenuItem.setText(getProperty("germanMenuItem"));
		String languageSetting;
		// one menu item per language entry defined in the lang ini file
		String key;
		// Walks the lang-ini entries storMgr<prefix>1, 2, … until one is missing. The prefix is
		// defaultLang with lowercase l upper-cased and its last character dropped, so defaultLang
		// "lang1" gives storMgrLang1, storMgrLang2 and so on.
		int i = 1, idx = 0, j = 0;
		while (true) {
			String tmpkey = "storMgr"
					+ langSetting.getProperty("defaultLang")
							.replaceAll("l", "L");
			tmpkey = tmpkey.substring(0, tmpkey.length() - 1);
			key = tmpkey + i;
			if ((languageSetting = langSetting.getProperty(key)) == null)
				break;
			i++;
			String[] values = languageSetting.split("[,]");
			String[] path = values[1].split("[:]");

			// Only entries with exactly three comma fields get a menu item; others are skipped but
			// still count towards the numbering.
			if (values.length == 3) {
				JMenuItem jMenu = new JMenuItem();
				// idx defaults to 0, so the first path is used when no path matches.
				idx = 0;
				for (j = 0; j < path.length; j++) {
					if (path[j].indexOf(jarVer) != -1) {
						idx = j;
						break;
					}
				}

				String newPath = path[idx];
				jMenu.setActionCommand(newPath);
				jMenu.setText(values[2]);
				final String finalKey = key;
				final String[] finalValues = values;
				// Choosing the item calls setLanguage with the entry key, its language code and
				// the chosen path.
				jMenu.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setLanguage(finalKey, finalValues[0], newPath);
					}
				});
				// Registered by key so initLanguageCode can click the default entry.
				m_langMap.put(key, jMenu);
				langMenu.add(jMenu);
			}
		}

		// In portal mode the default language is applied as soon as the menu exists; otherwise
		// initUserConfig does it.
		if (isPortal()) {
			initLanguageCode();
		}
		aboutMenuItem
				.addActionListener(new DesktopFrame_aboutMenuItem_actionAdapter(
						this));
		topicMenuItem
				.addActionListener(new DesktopFrame_topicMenuItem_actionAdapter(
						this));
		helpMenu.setText(getProperty("menuHelp"));
		aboutMenuItem.setText(getProperty("menuAbout"));
		whatMenuItem.setText(getProperty("menuWhat"));
		topicMenuItem.setText(getProperty("memuHelpTopic"));
		// The topics and what's-this items appear only when help is supported here; About is added
		// in every case.
		if (getSets("supportAppletHelp").equals("true") || !isApplet) {
			helpMenu.add(topicMenuItem);
				helpMenu.add(whatMenuItem);
		}
		helpMenu.add(aboutMenuItem);
		soundMenu.setText(getProperty("menuSound"));
		// The standard background is created here unless the multipath constructor already set
		// one.
		if(!isEonPath)
			back = new JLabel(getImageIcon("desktopbackground"));
		// The label covers the whole frame and sits at the lowest layer, Integer.MIN_VALUE, so
		// every internal frame draws above it.
		back.setBounds(0, 0, this.getSize().width, this.getSize().height);
		deskPane.add(back, new Integer(Integer.MIN_VALUE));
		deskPane.setBackground(java.awt.Color.WHITE);
		this.setBackground(java.awt.Color.WHITE);
		// Fills the bar with the menus built above; until this call the bar is empty.
		resetMenubarAndTilte();
	}

	void extMenuItem_actionPerformed(ActionEvent e) {
		// Offers saving for the current main frame first. exitSaving blocks until its dialog
		// closes, so the exit happens after the save attempt. The log stream is closed only when
		// logging is on outside applet mode.
		if (f != null)
			exitSaving(f);
		if (getSets("log").equals("true") && !isApplet) {
			log.flush();
			log.close();
		}
		System.exit(0);
	}

	// desktop based login
	void openHostMenuItem_actionPerformed(ActionEvent e) {
		// Each choice opens a new login dialog; applet mode also passes the codebase.
		if (isApplet) {
			new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
					true, codebase);

		} else {
			new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"),
					true);
		}
	}

	void autoDiscoveryMenuItem_actionPerformed(ActionEvent e) {
		// Guarded like the constructors; the listener itself disables the item while it runs.
		if (getSets("supportInitAutoDiscovery").equals(
		"true") && !isSANWatchPortal) {
			initAutoDiscovery();
		}
	}

	void aboutMenuItem_actionPerformed(ActionEvent e) {
		// Opens a new AboutFrameOrigin each time rather than reusing aboutFrame.
		new AboutFrameOrigin(this);
	}

	// help topics are wired up through the help broker in initHelp()
	void topicMenuItem_actionPerformed(ActionEvent e) {
	}

	void nextWinMenuItem_actionPerformed(ActionEvent e) {
		// The Window commands delegate to DesktopMgr.
		deskMgr.showNextFrame();
	}

	void tileWinMenuItem_actionPerformed(ActionEvent e) {
		deskMgr.tileFrame();
	}

	void casWinMenuItem_actionPerformed(ActionEvent e) {
		deskMgr.cascadeFrame();
	}

	void closeWinMenuItem1_actionPerformed(ActionEvent e) {
		deskMgr.closeAllFrame();
	}

	void hideWinMenuItem_actionPerformed(ActionEvent e) {
		deskMgr.hideFrame();
	}

	// VDS login
	void initVdsMenuItem_actionPerformed(ActionEvent e) {
		new LoginDialog(this, getProperty("VdsMainFrameUserLoginDialogTitle"),
				true, LOGIN_TYPE_VDS);		
	}

	/*
	 * Init EonPath
	 */
	void initMPIOMenuItem_actionPerformed(ActionEvent e) {
		new LoginDialog(this, getProperty("MultiPathMainFrameUserLoginDialogTitle"),
				true, LOGIN_TYPE_MPIO);
	}

	/**
	 * 
	 * @param e
	 *            The ative event
	 */
	public void initbackupServiceMenuItem_actionPerformed(ActionEvent e) {
		// The backup-service frame is added to the content pane, which is the desktop pane, but
		// not to allFrames or the Window menu. So this class neither relabels nor disposes it.
		ndmpc.MainFrame f = new ndmpc.MainFrame(this);
		this.add(f);
		f.setVisible(true);
	}

	/**
	 * An 8-byte request is sent, with the local IPv4 address in bytes 4–7, to hosts .1 through
	 * .254 of the local /24 on UDP port 58640 (or -Dveltevan.discovery.port). Errors for
	 * individual hosts are ignored.
	 */
	private void AutoDiscoverySender() {
		InetAddress server = null;
		DatagramSocket ds = null;
		// Bytes 2 and 3 of the request stay zero. If getLocalHost or the socket fails, the sender
		// gives up before sending anything.
		byte[] msg = new byte[8];
		msg[0] = (byte) 0xfa;
		msg[1] = (byte) 0xae;
		try {
			server = InetAddress.getLocalHost();
			System.arraycopy(server.getAddress(), 0, msg, 4, 4);
			ds = new DatagramSocket();
		} catch (UnknownHostException ex1) {
			System.out.println("AutoDiscovery fatal error: UnknownHostException!!");
			return;
		} catch (SocketException ex) {
			System.out.println("AutoDiscovery fatal error: SocketException!!");
			return;
		}
		// broadcast the discovery request to every host of the local /24 subnet
		byte[] myIp = server.getAddress();
		// Only the last address byte changes, so a local address a.b.c.d sends to a.b.c.1 through
		// a.b.c.254, itself included. The port property is read again for every packet.
		for (int i = 1; i < 255; i++) {
			try {
				myIp[3] = (byte) i;
				server = InetAddress.getByAddress(myIp);
				ds.send(new DatagramPacket(msg, msg.length, server,
						Integer.getInteger("veltevan.discovery.port", 58640).intValue()));
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			}
		}
		// The sending socket is closed right away; the listener binds its own socket on port
		// 58641.
		ds.close();
	}

	/**
	 * Listens on UDP 58641 and turns each reply into a DeviceEntry in autoDevices. The 60-second
	 * timeout ends the loop after a minute with no packet. Any exception, the timeout included,
	 * closes the socket and re-enables the menu item, so one session lasts until the network goes
	 * quiet.
	 */
	class AutoDiscoveryListenerThread extends Thread {
		DatagramSocket ds = null;

		AutoDiscoveryListenerThread() throws SocketException, UnknownHostException {
			ds = new DatagramSocket(58641);
			ds.setSoTimeout(60000);
		}

		public void run() {
			byte[] ans = new byte[1024];
			// While listening, the menu item shows as selected and is disabled, so the menu cannot
			// start a second listener.
			autoDiscoveryMenuItem.setSelected(true);
			autoDiscoveryMenuItem.setEnabled(false);
			try {
				autoDevices.clear();
				this.setName( "AutoDiscoveryListenerThread" );
				for (;;) {
					DatagramPacket in = new DatagramPacket(ans, ans.length);
					ds.receive(in);
					byte[] inBytes = Tool.getByte(in.getData(), 0, in.getLength());
					// Replies shorter than 21 bytes are dropped before any field is read.
					if (inBytes == null || inBytes.length < 21) {
						continue;
					}
					String qip = Tool.getIPString(inBytes, 2);
					// The sender address is cut from the socket address string between the leading
					// '/' and the ':' before the port.
					String aip = in.getSocketAddress().toString().substring(1,
							in.getSocketAddress().toString().indexOf(":"));
					// Layout read here: bytes 10–11 a port, 16–19 the id used for both did and
					// uid, byte 20 the name length, then the name, one byte of model length and
					// the model. E.g. name length 4 and model length 6 need 22 + 4 = 26 bytes to
					// reach the model length and 22 + 4 + 6 = 32 in all; shorter packets are
					// skipped.
					int port = Tool.getInt(inBytes, 10, 2);
					int uid = Tool.getInt(inBytes, 16, 4);
					int did = uid;
					int nl = Tool.getInt(inBytes, 20, 1);
					if (nl < 0 || 22 + nl > inBytes.length) {
						continue;
					}
					String name = new String(Tool.getByte(inBytes, 21, nl));
					int ml = Tool.getInt(inBytes, 21 + nl, 1);
					if (ml < 0 || 22 + nl + ml > inBytes.length) {
						continue;
					}
					String model = new String(Tool.getByte(inBytes, 22 + nl, ml));
					boolean had = false;
					System.out.println("AutoDiscovery detect Device("+ autoDevices.size() + "): " + "Q=" + qip + ", A=" + aip + ", P=" + port + ", D=" + did + ", U=" + uid + ", N=" + name + ", M=" + model);
					if (!had) {
						// Each accepted reply appends an entry, whether or not the same device was
						// already listed.
						autoDevices.add(new DeviceEntry(aip, port, did, uid,
								false, model, name, "unknow", false, false));
					}
				}
			} catch (Exception ex) {
				System.out.println("AutoDiscovery Stop!");
				ds.close();
				autoDiscoveryMenuItem.setSelected(false);
				autoDiscoveryMenuItem.setEnabled(true);
			}
		}
	}

	// Thread for running the memory monitor

	class MemoryMonitorThread extends Thread {
		/**
		 * Samples the heap every second and forces a garbage collection when more than 30 s have
		 * passed since the last one. When the heap is nearly full, it disposes all known frame
		 * types. Any exception, such as an interrupt during sleep, ends the thread.
		 */
		MemoryMXBean membean = ManagementFactory.getMemoryMXBean();

		double maxMem = 0;
		double totalMem = 0;
		double freeMem = 0;

		public void run() {
			maxMem = Runtime.getRuntime().maxMemory();
			try {
				for (;;) {
					Thread.sleep(1000);
					freeMem = Runtime.getRuntime().freeMemory();
					totalMem = Runtime.getRuntime().totalMemory();

					long current = new Date().getTime();
					if (current - lastGcTime > 30000) {
						System.gc();
						lastGcTime = current;
					}

					// close all frames when less than 45 MB of heap is left
					if ((membean.getHeapMemoryUsage().getUsed() + 45 * 1024 * 1024) >= maxMem) {
						Iterator i = allFrames.iterator();
						while (i.hasNext()) {
							Object o = i.next();
							if (o instanceof MainFrame) {
								MainFrame f = (MainFrame) o;
								f.dispose();
							} else if (o instanceof EonPathMainFrame) {
								EonPathMainFrame f = (EonPathMainFrame) o;
								f.dispose();
							} else if (o instanceof VdsMainFrame) {
								VdsMainFrame f = (VdsMainFrame) o;
								f.dispose();
							} else if (o instanceof AgentListFrame) {
								AgentListFrame f = (AgentListFrame) o;
								f.dispose();
							} else if (o instanceof RootAgentLogDialog) {
								RootAgentLogDialog f = (RootAgentLogDialog) o;
								f.dispose();
							}
						}
						// The warning is raised from this background thread, with the desktop as
						// parent and localized texts.
						JOptionPane.showMessageDialog(DesktopFrame.this, 
								getProperty("MessageShutdown_outOfMem"), 
								getProperty("MessageTitleWarning"), 
								JOptionPane.WARNING_MESSAGE);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	// container objects registered by hash code
	HashMap containers = new HashMap();

	/**
	 * Stores a container under its hashCode and returns that code as a handle. Null or an already
	 * registered object returns 0, the same value a container with hash code 0 gets. A different
	 * object with the same hash code replaces the earlier one.
	 */
	public int registerContainerObject(Object container) {

		if ((container != null) && (!containers.containsValue(container))) {
			int hashCode = container.hashCode();
			containers.put(new Integer(hashCode), container);
			return hashCode;
		}
		return 0;
	}

	public boolean unregisterContainerObject(int hashcode) {

		// Returns true only when a non-null container was stored under the code and has now been
		// removed.
		Object container = containers.get(new Integer(hashcode));
		if (containers.containsValue(container))
			if (containers.remove(new Integer(hashcode)) != null)
				return true;
		return false;
	}

	// get the container according to its hashcode
	public Object getContainer(int hashcode) {
		// Returns null when nothing is registered under the code.
		return containers.get(new Integer(hashcode));
	}

	public void titleAppend(String str)
	{
		// Shows the stored title plus " - " and the suffix without changing the stored title;
		// "Manager" and "dev1" give "Manager - dev1".
		super.setTitle(this.title + " - " + str);
	}
	
	String title;
	/**
	 * Keeps the title so resetMenubarAndTilte and titleAppend can rebuild from it.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		this.title = title;
	}
	/**
	 * flag indicate whether jar version is get from portal, if yes, will
	 * override this file path finding approach.
	 */
	private boolean gotJarVerFromPortal = false;

	static {
		// Runs at class load. theme starts with '/', so class-resource lookups under it are
		// absolute on the classpath; langPath prefixes template language file names.
		System.setProperty("log4j.appName", "velteVan");
		langPath = "lang/";
		theme = "/defaultTheme";
	}
	
	public void setJarVer( int ver ) {
		jarVer = ver;
		// Marks the version as supplied, so initProperty skips reading it from the jar name, and
		// rebuilds the version keys from it.
		gotJarVerFromPortal = true;
		System.out.println("Got Jar Ver:" + String.valueOf(jarVer));
		mainVerKey = "mainVer_StrMgr" + String.valueOf(jarVer);
		subVerKey = "subVer_StrMgr" + String.valueOf(jarVer);
	}
}
