/*
 * Shows a login dialog that collects a controller address, port, SSL choice and user credentials,
 * then starts one of three connections on a SwingWorker: a vds frame, an EonPath MPIO frame, or
 * the storage main frame behind a progress panel. The constructor used sets the mode: a code-base
 * URL locks the address to the applet host, a type number sets usevds or eonpathMIPO, and the two
 * credential constructors fill the fields and log in at once. The inner AgentModelBox combo
 * resolves its text into the shared sel, uid, deviceId, port and SSL fields that the connection
 * code reads. Saved addresses are read from the record file when the dialog opens and rewritten
 * when the window closes, with the last address used first. Cancel, Escape and closing the window
 * end the whole program.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.DeviceEntry;
import jalterix.EonPath.EonPathMain;
import jalterix.vds.VdsMain;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import veltevan.view.AgentListDialog;
import veltevan.view.layout.ProgressPanel;

import tool.SwingWorker;
import tool.Tool;

public class LoginDialog extends JDialog {
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel2_1 = new JPanel();
	JPanel jPanel2_2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton cancelBut = new JButton();
	JButton okBut = new JButton();
	/**
	 * Created in jbInit rather than here because the icon comes from frame, which is only assigned
	 * inside the constructor.
	 */
	JLabel picLab;
	public JTextField portTxt = new JTextField();
	JLabel jLabel3 = new JLabel();
	/**
	 * Editable address combo whose text is turned into an address by getIp; its listeners call
	 * back into this dialog's okBut_actionPerformed and portTxt.
	 */
	AgentModelBox ipTxt = new AgentModelBox();
	JLabel jLabel2 = new JLabel();
	DesktopFrame frame;
	JLabel SSLLab = new JLabel();
	JCheckBox SSLCheckBox = new JCheckBox();
	LoginUserDlg userLoginPanel;
	Dimension frameSize;
	String title;
	BorderLayout borderLayout2 = new BorderLayout();
	JButton demoBut = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	VerticalFlowLayout flowLayout2 = new VerticalFlowLayout();
	FlowLayout flowLayout2_1 = new FlowLayout();
	FlowLayout flowLayout2_2 = new FlowLayout();
	JPanel jPanel4 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JButton refreshBut = new JButton();
	/**
	 * Created by the plain, type and first credential constructors; refreshBut_actionPerformed and
	 * seeProxyBut_actionPerformed read it.
	 */
	public GetPrimaryAgentList agentList;
	JButton seeProxyBut = new JButton();
	/**
	 * Set true by AgentModelBox.actionPerformed whenever the combo text is treated as a hand-typed
	 * address.
	 */
	boolean newIP = false;
	/**
	 * Starts true and is cleared when a main-frame login or an agent-list lookup begins.
	 */
	boolean dummyMode = true;
	/**
	 * Cleared by cancelBut_actionPerformed so that this_windowClosed does not save the address.
	 */
	boolean processContinue = true;
	/**
	 * uid and deviceId come from the selected DeviceEntry or from the credential constructor's
	 * arguments.
	 */
	int uid = 0;
	public int deviceId = 0;
	/**
	 * Non-empty only in the code-base constructor; a non-empty value hides the demo button and
	 * stops this_windowClosed from saving addresses.
	 */
	String appletIp = "";
	/**
	 * Relative name, so the file is resolved against the process working directory; each line
	 * holds one ip:port pair.
	 */
	final String recordFile = ".record"; // ip record file
	/**
	 * DeviceEntry objects read from the record file, one per distinct address, with uid and device
	 * id set to -1.
	 */
	ArrayList records = new ArrayList();
	/**
	 * Reset to true before each vds attempt so the worker shows at most one error message for that
	 * attempt.
	 */
	public boolean initShow = true;
	public boolean usevds = false;
	public boolean eonpathMIPO = false;
	public VdsMain vds;
	public EonPathMain mpio;

	String myIp;
	String myPort;
	boolean mySsl;
	int myUid;
	int myDid;

	final static int MPIO_PORT = 58670;

	/**
	 * Re-packs and re-centres on every call, clamping the size to the screen; for example, a
	 * 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
	 */
	public void setVisible(boolean b) {
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frameSize = getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		super.setVisible(b);
	}

	/**
	 * login dialog constructor.
	 * 
	 * @param frame:
	 *            DesktopFrame
	 * @param title :
	 *            String
	 * @param modal:
	 *            boolean
	 * @param codeBase:
	 *            String
	 */
	public LoginDialog(DesktopFrame frame, String title, boolean modal,
			String codeBase) {
		// Applet-style constructor: derives the host from the code-base URL and fixes the address
		// to it.
		super(frame, title, modal);
		this.frame = frame;
		this.title = title;
		userLoginPanel = new LoginUserDlg(frame);

		try {
			String ip = "";

			ip = codeBase.toLowerCase().replaceAll("http:", "").replaceAll("^/+",
					"");
			if (ip.indexOf("/") != -1) {
				ip = ip.substring(0, ip.indexOf("/"));
			}

			// Only checks that the host resolves; the result is discarded and any failure falls
			// back to the loopback address.
			try {
				InetAddress
						.getByName(ip);
			} catch (Exception ex) {
				//it not a valid hostname, reset it to localhost,  
				ip = "127.0.0.1";
			}
			// Needed because InetAddress.getByName accepts an empty name and returns the loopback
			// address without throwing, so the fallback above never sees it.
			if( ip.equals("") ) {
				ip = "127.0.0.1"; //prevent empty ip string        
			}

			appletIp = ip;

			// The combo's deviceList stays null here, so getIp copies this plain text directly
			// into sel.
			ipTxt.addItem(ip);
			portTxt.setText("58632");

			// The address box and the root-agent buttons are locked because this mode only ever
			// connects to the applet host.
			ipTxt.setEnabled(false);
			seeProxyBut.setEnabled(false);
			refreshBut.setEnabled(false);

			jbInit();
			this.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
			// Calls the JDialog version directly; the dialog has just been packed and centred
			// above.
			super.setVisible(true);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * normal comstructor.
	 * 
	 * @param frame
	 *            DesktopFrame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 */
	public LoginDialog(DesktopFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		this.frame = frame;
		this.title = title;
		userLoginPanel = new LoginUserDlg(frame);
		agentList = new GetPrimaryAgentList(frame, this);
		appletIp = "";

		try {
			jbInit();
			pack();
			portTxt.setText("58632");
			// Loads the saved addresses into the combo before the auto-discovered ones are
			// appended.
			initRecord();
			// controllers found by auto discovery are listed after the saved addresses
			if (frame.autoDevices.size() > 0) {
				ArrayList found = new ArrayList(records);
				found.addAll(frame.autoDevices);
				// Saved records come first and discovered devices after them, all labelled with
				// toString2 (type 1).
				ipTxt.setData(found, 1);
			}
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
			// For a modal dialog this call returns only once the dialog is hidden or disposed.
			this.setVisible(true);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/* constructor for the vds (type 1) or EonPath MPIO (type 2) product */
	public LoginDialog(DesktopFrame frame, String title, boolean modal,
			int type) {
		super(frame, title, modal);
		this.frame = frame;
		this.title = title;
		// Type 1 selects the vds path and type 2 the EonPath path; any other value leaves both
		// flags false and the main-frame path is used.
		if (type == 1)
			usevds = true;
		else if (type == 2)
			eonpathMIPO = true;
		userLoginPanel = new LoginUserDlg(frame, type);
		agentList = new GetPrimaryAgentList(frame, this);
		try {
			// eonpathMIPO is already set when jbInit runs, so for type 2 the SSL row is left out
			// of the layout.
			jbInit();
			pack();
			portTxt.setText("58632");
			initRecord();
			// These are hidden after jbInit because jbInit makes the demo button visible.
			refreshBut.setVisible(false);
			seeProxyBut.setVisible(false);
			demoBut.setVisible(false);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
			this.setVisible(true);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Logs in straight away with the supplied address, device, user level and password, without
	 * showing the dialog first.
	 */
	public LoginDialog(DesktopFrame frame, String title, boolean modal,
			int uid, String ip, int devId, String port, boolean isSsl,
			int userLev, String password) {
		super(frame, title, modal);
		this.setVisible(false);
		myIp = ip;
		myPort = port;
		mySsl = isSsl;
		this.uid = uid;
		deviceId = devId;
		this.frame = frame;
		this.title = title;
		userLoginPanel = new LoginUserDlg(frame);
		agentList = new GetPrimaryAgentList(frame, this);
		appletIp = "";

		try {
			jbInit();
			pack();
			DeviceEntry entry = null;
			// Building the DeviceEntry can raise AgentException; answering Yes to the warning
			// exits the program, otherwise login continues with entry left null.
			try {
				entry = new DeviceEntry(ip, Integer.parseInt(port), devId, uid,
						isSsl, eonpathMIPO);
			} catch (AgentException ae) {
				if (JOptionPane.showConfirmDialog(frame, frame
						.getProperty("MessageCtlrDown"), frame
						.getProperty("notificationDialogTitle_Warning"),
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
			ArrayList entrys = new ArrayList();
			entrys.add(entry);
			// Type 0 labels the single entry with DeviceEntry.toString.
			ipTxt.setData(entrys, 0);
			portTxt.setText(port);
			SSLCheckBox.setSelected(isSsl);
			userLoginPanel.setUsetLevel(userLev);
			userLoginPanel.setPassword(password);
			// Starts the login before the editor text is replaced below, so the validity check and
			// the branch choice work on the entry's label; afterwards the editor shows the bare
			// address.
			this.okBut_actionPerformed(null);
			ipTxt.setIpStirng(ip);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			initRecord();
			ipTxt.setData(records, 1);
		}
	}

	/**
	 * Constructor that logs in directly through EonPath MPIO.
	 * 
	 * @param frame
	 *            DesktopFrame
	 * @param title
	 *            String
	 * @param modal
	 *            boolean
	 * @param ip
	 *            String
	 * @param password
	 *            String
	 */
	public LoginDialog(DesktopFrame frame, String title, boolean modal, String ip, String password) {
		// EonPath login with a fixed port, SSL off and only a password; user id is forced to 0.
		super(frame, title, modal);
		this.setVisible(false);
		myIp = ip;
		myPort = String.valueOf(MPIO_PORT);
		mySsl = false;
		uid = 0;
		this.frame = frame;
		this.title = title;
		userLoginPanel = new LoginUserDlg(frame);
		appletIp = "";

		try {
			jbInit();
			pack();

			SSLCheckBox.setSelected(false);
			userLoginPanel.setPassword(password);
			// A plain dotted address contains no "IP", so getIp copies this text directly into
			// sel.
			ipTxt.setIpStirng(ip);
			// Setting the flag just before okBut_actionPerformed sends the call into the EonPath
			// branch; because jbInit has already run, the SSL row stays in the layout.
			eonpathMIPO = true;
			this.okBut_actionPerformed(null);

		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			initRecord();
			ipTxt.setData(records, 1);
		}
	}

	/**
	 * myIp is filled by the two credential constructors; selecting a different combo entry does
	 * not change it.
	 */
	public String getIP() {
		return myIp;
	}

	public String getPort() {
		return myPort;
	}

	/**
	 * Unlike getIP, this value follows the combo: AgentModelBox.actionPerformed overwrites it
	 * whenever a list entry is resolved.
	 */
	public int getDeviceId() {
		return deviceId;
	}

	public boolean getSsl() {
		return mySsl;
	}

	public int getUid() {
		return uid;
	}

	/*
	 * read format: ip:port
	 */
	private void initRecord() {
		// read from file
		if (new File(recordFile).exists()) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(recordFile));
				String line = null;
				Hashtable rec = new Hashtable();
				while ((line = in.readLine()) != null) {
					if (line.length() == 0)
						continue;
					// The address is the text before the first colon; a line without a colon or
					// with a non-numeric port throws and stops reading, and the catch below shows
					// the entries read so far.
					int delima = line.indexOf(":");
					String ip = line.substring(0, delima);
					int port = Integer.parseInt(line.substring(delima + 1, line
							.length()));
					if (!rec.containsKey(ip)) {
						records.add(new DeviceEntry(ip, port, -1, -1, false,
								eonpathMIPO));
						rec.put(ip, ip);
					}
				}
				in.close();

				// show records
				ipTxt.setData(records, 1);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
				e.printStackTrace();
				// Shows whatever entries were read before the failure.
				ipTxt.setData(records, 1);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Closing from the title bar goes through the cancel path, which ends the program.
	 */
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.cancelBut_actionPerformed(null);
		}
	}

	private void jbInit() throws Exception {
		// Without this mask processWindowEvent would not receive the closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		picLab = new JLabel(frame.getImageIcon("userLoginDialogHostIcon"));
		userLoginPanel.setBackground(MainFrame.mainBackground);
		panel1.setBackground(MainFrame.mainBackground);
		panel1.setDebugGraphicsOptions(0);
		panel1.setLayout(borderLayout1);
		this.getContentPane().setLayout(borderLayout2);
		demoBut.setText("Demo Mode");
		demoBut.setVisible(true);
		demoBut.addActionListener(new LoginDialog_demoBut_actionAdapter(this));
		demoBut.setBackground(MainFrame.buttonColor);
		borderLayout2.setHgap(5);
		borderLayout2.setVgap(5);
		borderLayout1.setHgap(5);
		borderLayout1.setVgap(5);
		cancelBut.setText(frame.getProperty("userLoginDialogCancelButton"));
		cancelBut.addActionListener(new AddHostDialog_cancelBut_actionAdapter(
				this));
		cancelBut.setBackground(MainFrame.buttonColor);
		// The surrounding spaces widen the OK button.
		okBut.setText("  " + frame.getProperty("ButtonOk") + "  ");
		okBut.addActionListener(new AddHostDialog_okBut_actionAdapter(this));
		okBut.setBackground(MainFrame.buttonColor);
		jPanel2.setLayout(flowLayout2);
		jLabel3.setText(frame.getProperty("userLoginDialogIpAddress") + ":");
		jLabel3.setVerticalAlignment(SwingConstants.CENTER);
		ipTxt.addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
		ipTxt.setPreferredSize(new Dimension(120, 26));
		ipTxt.setMaximumSize(new Dimension(120, 26));
		ipTxt.setMinimumSize(new Dimension(120, 26));
		portTxt.addKeyListener(new AddHostDialog_ipTxt_keyAdapter(this));
		jLabel2.setText(frame.getProperty("userLoginDialogPortNumber") + ":");
		SSLLab.setRequestFocusEnabled(true);
		SSLLab.setText(frame.getProperty("userLoginDialogEnableSSL") + ":");
		SSLCheckBox.setBackground(MainFrame.mainBackground);
		SSLCheckBox.setText("");
		SSLCheckBox.setPreferredSize(new Dimension(120, 26));
		SSLCheckBox.setMaximumSize(new Dimension(120, 26));
		SSLCheckBox.setMinimumSize(new Dimension(120, 26));
		jPanel2.addComponentListener(new LoginDialog_jPanel2_componentAdapter(
				this));
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		jPanel4.setLayout(flowLayout1);
		jLabel1.setMaximumSize(new Dimension(8, 15));
		jLabel1.setMinimumSize(new Dimension(8, 15));
		jLabel1.setPreferredSize(new Dimension(8, 15));
		jLabel1.setText("  ");
		refreshBut.setText(frame.getProperty("userLoginDialogRetrieveIP"));
		refreshBut
				.addActionListener(new LoginDialog_refreshBut_actionAdapter(
						this));
		refreshBut.setBackground(MainFrame.buttonColor);
		seeProxyBut.setBackground(MainFrame.buttonColor);
		seeProxyBut.setText(frame
				.getProperty("userLoginDialogShowRootAgent"));
		seeProxyBut
				.addActionListener(new LoginDialog_seeProxyBut_actionAdapter(
						this));
		this.getContentPane().setBackground(MainFrame.mainBackground);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.addWindowListener(new LoginDialog_this_windowAdapter(this));
		jPanel4.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		jPanel2_1.setBackground(MainFrame.mainBackground);
		jPanel2_2.setBackground(MainFrame.mainBackground);
		jPanel3.setBackground(MainFrame.mainBackground);
		jPanel3.setForeground(Color.black);

		panel1.add(jPanel1, BorderLayout.WEST);
		jPanel1.add(picLab, null);
		// The host picture panel is added but kept hidden.
		jPanel1.setVisible(false);
		jPanel2_1.add(jLabel3, null);
		jPanel2_1.add(ipTxt, null);
		jPanel2_2.add(SSLLab, null);
		jPanel2_2.add(SSLCheckBox, null);
		jPanel2.add(jPanel2_1, null);
		// The SSL row is included only if eonpathMIPO is already false when jbInit runs.
		if (!eonpathMIPO) {
			jPanel2.add(jPanel2_2, null);
		}
		panel1.add(jPanel2, BorderLayout.NORTH);

		panel1.add(userLoginPanel, BorderLayout.CENTER);
		panel1.add(jPanel3, BorderLayout.SOUTH);
		// OK and Cancel appear only when the supportReal setting is "true"; the Demo button needs
		// supportDemo "true" and no applet host.
		if (frame.getSets("supportReal").equals("true")) {
			jPanel3.add(okBut, null);
			jPanel3.add(cancelBut, null);
		}
		if (frame.getSets("supportDemo").equals("true") && appletIp.equals("")) {
			jPanel3.add(demoBut, null);
		}

		this.getContentPane().add(jPanel4, BorderLayout.NORTH);
		jPanel4.add(jLabel1, null);

		// Wires the user panel's password field and its OK and Cancel buttons to this dialog's
		// handlers.
		userLoginPanel.txt_password.addKeyListener(new LoginUserDlg_txt_password_keyAdapter(
				this));
		userLoginPanel.btn_cancel
				.addActionListener(new LoginUserDlg_btn_cancel_actionAdapter(
						this));
		userLoginPanel.btn_ok
				.addActionListener(new LoginUserDlg_btn_ok_actionAdapter(this));
		userLoginPanel.addKeyListener(new LoginUserDlg_this_keyAdapter(this));
		this.getContentPane().add(panel1, BorderLayout.CENTER);
		// Pressing Enter anywhere the root pane handles it fires okBut.
		this.getRootPane().setDefaultButton(okBut);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelBut_actionPerformed(null);
			}
		};

	}

	/**
	 * Changes only the address, port and SSL controls and the three main buttons; super.setEnabled
	 * is not called, so the window itself, the user panel and the agent buttons keep their state.
	 */
	public void setEnabled(boolean enable) {
		jLabel3.setEnabled(enable);
		jLabel2.setEnabled(enable);
		SSLLab.setEnabled(enable);
		SSLCheckBox.setEnabled(enable);
		portTxt.setEnabled(enable);
		ipTxt.setEnabled(enable);
		okBut.setEnabled(enable);
		cancelBut.setEnabled(enable);
		demoBut.setEnabled(enable);
	}

	void okBut_actionPerformed(ActionEvent e) {
		// getIp also re-resolves the combo, updating port, SSL, uid and deviceId before any branch
		// runs; ip stays final so the worker's messages can use it.
		final String ip = ipTxt.getIp();

		//checkpoint for ip string
		if (!MainFrame.isValidIp(ipTxt.getIp())) {
			JOptionPane
					.showMessageDialog(
							this,
							frame.getProperty("addIPAddrInvalid") + " !",
							frame.getProperty("hostLunMapMenu_AddIQN"),
							JOptionPane.ERROR_MESSAGE);
			return;
		}

		//usevds launches vds, eonpathMIPO launches EonPath,
		//otherwise the storage main frame
		if (usevds) {
			// The editor text, typed or chosen, must not be empty.
			if (ipTxt.getSelectedValue() == null
					|| ipTxt.getSelectedValue().length() == 0) {
				JOptionPane.showMessageDialog(this, frame
						.getProperty("mainFrameUserLoginDialog_inputIP"),
						frame.getProperty("MessageTitleInfo"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Copies the entered user name and password into userLoginPanel's fields before the
			// connection starts.
			btn_ok_actionPerformed(e);
			initShow = true;
			frame.initscreenpanel = new ProgressPanel(frame, null);
			frame.initscreenpanel.setDefault();

			final SwingWorker worker = new SwingWorker() {
				public Object construct() {
					try {
						// The port comes from portTxt; a non-numeric value fails here and lands in
						// the generic catch below.
						vds = new VdsMain(ipTxt.getIp(), Integer
								.parseInt(portTxt.getText()),
								SSLCheckBox.isSelected());

						VdsMainFrame f = frame.addVdsMainFrame(LoginDialog.this);
						// An aborted progress panel means the new vds frame is thrown away and
						// this dialog stays open.
						if (frame.initscreenpanel.abort) {
							f.setVisible(false);
							f.dispose();
						} else {
							LoginDialog.this.setVisible(false);
							LoginDialog.this.dispose();
							// Clears the frame's reference so the closed dialog is no longer used.
							frame.dlgLogin = null;
						}

					} catch (AgentException ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						// these statuses mean the agent does not support vds
						if ( (ex.status == 371) || 
								(ex.status == 348)) {
							if (initShow) {
								initShow = false;
								JOptionPane
										.showMessageDialog(
												LoginDialog.this,
												frame
														.getProperty("VdsNotSupportError")
														+ " (" + ip + ")",
												frame
														.getProperty("notificationDialogTitle_Info"),
												JOptionPane.INFORMATION_MESSAGE);
							}
						} else {
							if (initShow) {
								initShow = false;
								JOptionPane.showMessageDialog(LoginDialog.this,
										frame.getProperty("SysConnectFail") +" ("+ ip + ")",
										frame
												.getProperty("notificationDialogTitle_Info"),
										JOptionPane.INFORMATION_MESSAGE);
							}
						}
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
						if (initShow) {
							initShow = false;

							JOptionPane.showMessageDialog(LoginDialog.this,
									frame.getProperty("SysConnectFail")+" ("+ ip + ")",
									frame.getProperty("notificationDialogTitle_Info"),
									JOptionPane.INFORMATION_MESSAGE);
						}
					}
					return this;
				}
			};
			worker.start();
		} else if (eonpathMIPO) {
			if (ipTxt.getSelectedValue() == null
					|| ipTxt.getSelectedValue().length() == 0) {
				JOptionPane.showMessageDialog(this, frame
						.getProperty("mainFrameUserLoginDialog_inputIP"),
						frame.getProperty("MessageTitleInfo"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			btn_ok_actionPerformed(e);

			// show progress dialog
			frame.initscreenpanel = new ProgressPanel(frame, null);
			frame.initscreenpanel.setDefault();
			frame.add(frame.initscreenpanel);

			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					// The dialog is hidden while the EonPath search runs and shown again if it
					// fails.
					LoginDialog.this.setVisible(false);
					try {
						frame.initscreenpanel.showProgress();
						frame.initscreenpanel.setProgressMsg("Searching ...");
						// Always uses MPIO_PORT and ignores portTxt; the front-view and Windows
						// flags come from the settings.
						mpio = new EonPathMain(ipTxt.getIp(), MPIO_PORT,
								SSLCheckBox.isSelected(), frame
										.getSets("supportMPIOFrontView")
										.equals("true"), frame.getSets(
										"supportEonPathInWindows").equals(
										"true"));
						EonPathMainFrame eonframe = frame.initscreenpanel.getConnectUsingEonpathFrame(LoginDialog.this);
						// A null frame means the connection failed: the progress panel is closed,
						// removed and cleared, and the login dialog comes back.
						if (eonframe == null) {

							JOptionPane
									.showMessageDialog(
											frame,
											frame.getProperty("SysConnectFail")
													+ " (" + ipTxt.getIp() + ")",
											frame
													.getProperty("notificationDialogTitle_Info"),
											JOptionPane.INFORMATION_MESSAGE);
							frame.initscreenpanel.exitSystem();
							frame.remove(frame.initscreenpanel);
							frame.initscreenpanel = null;
							LoginDialog.this
									.setVisible(true);
						} else {
							eonframe.setVisible(true);
							// On success only the dialog is disposed; the progress panel is left
							// to getConnectUsingEonpathFrame.
							LoginDialog.this.dispose();
						}
					}
					catch (Exception e) {
                      JOptionPane
                      .showMessageDialog(frame,
                                         frame.getProperty("SysConnectFail")
                                         + " (" + ipTxt.getIp() + ")", frame
                                         .getProperty("notificationDialogTitle_Info"),
                           JOptionPane.INFORMATION_MESSAGE);
                frame.initscreenpanel.exitSystem();
                frame.remove(frame.initscreenpanel);
                frame.initscreenpanel = null;
                LoginDialog.this.setVisible(true);

					}
					return this;
				}
			};
			worker.start();
		} else {
			// While the frame reports connection saturation, no new main-frame login is started.
			if (frame.ConnectSaturation) {
				JOptionPane.showMessageDialog(this, frame
						.getProperty("userLoginDialogShowOutOfMemory"), frame
						.getProperty("SystemConnectInformation"),
						JOptionPane.WARNING_MESSAGE);
				return;
			}
			dummyMode = false;
			btn_ok_actionPerformed(e);
			frame.initscreenpanel = new ProgressPanel(frame, null);
			frame.initscreenpanel.setDefault();
			frame.add(frame.initscreenpanel);
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					try {
						frame.initscreenpanel.showProgress();
						LoginDialog.this.setVisible(false);

						// Passes the combo itself and the SSL choice; the progress panel does the
						// connection and returns null on failure.
						final MainFrame mainframe = frame.initscreenpanel
								.getConnectUsingMainframe(LoginDialog.this,
										ipTxt, SSLCheckBox.isSelected());
						if (mainframe == null) {
							JOptionPane
									.showMessageDialog(
											frame,
											frame.getProperty("SysConnectFail")
													+ " (" + ipTxt.getIp() + ")",
											frame
													.getProperty("notificationDialogTitle_Info"),
											JOptionPane.INFORMATION_MESSAGE);
							frame.initscreenpanel.exitSystem();
							frame.remove(frame.initscreenpanel);
							frame.initscreenpanel = null;
							LoginDialog.this
									.setVisible(true);
						} else {
							// Success uses exitProgress and failure exitSystem; in both cases the
							// panel is removed and the reference cleared so the next attempt
							// builds a new one.
							frame.initscreenpanel.exitProgress();
							frame.remove(frame.initscreenpanel);
							frame.initscreenpanel = null;
							mainframe.setVisible(true);
							LoginDialog.this.dispose();

						}
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog(frame,
										frame.getProperty("SysConnectFail")
										+ " (" + ipTxt.getIp() + ")", frame
										.getProperty("notificationDialogTitle_Info"),
										JOptionPane.INFORMATION_MESSAGE);
						frame.initscreenpanel.exitSystem();
						frame.remove(frame.initscreenpanel);
						frame.initscreenpanel = null;
						LoginDialog.this.setVisible(true);
					}
					return this;
				}
			};
			worker.start();
		}

	}

	/**
	 * Runs the main-frame connection like okBut_actionPerformed but without the address check,
	 * saturation check or credential copy; refreshBut_actionPerformed calls it after loading the
	 * chosen devices into the combo, which is what getConnectUsingMainframe reads.
	 */
	public void connect(final String ip) {
		frame.initscreenpanel = new ProgressPanel(frame, null);
		frame.initscreenpanel.setDefault();
		frame.add(frame.initscreenpanel);

		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try {
					frame.initscreenpanel.showProgress();
					LoginDialog.this.setVisible(false);
					final MainFrame mainframe = frame.initscreenpanel
							.getConnectUsingMainframe(LoginDialog.this, ipTxt,
									SSLCheckBox.isSelected());
					if (mainframe == null) {
						JOptionPane.showMessageDialog(frame,
								frame.getProperty("SysConnectFail")
								+ " (" + ipTxt.getIp() + ")", frame
								.getProperty("notificationDialogTitle_Info"),
								JOptionPane.INFORMATION_MESSAGE);
						frame.initscreenpanel.exitSystem();
						frame.remove(frame.initscreenpanel);
						frame.initscreenpanel = null;
						LoginDialog.this.setVisible(true);

					} else {
						frame.initscreenpanel.exitProgress();
						frame.remove(frame.initscreenpanel);
						frame.initscreenpanel = null;
						mainframe.setVisible(true);
						LoginDialog.this.dispose();

					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(frame,
							frame.getProperty("SysConnectFail")
							+ " (" + ipTxt.getIp() + ")",
							frame
									.getProperty("notificationDialogTitle_Info"),
							JOptionPane.INFORMATION_MESSAGE);
					frame.initscreenpanel.exitSystem();
					frame.remove(frame.initscreenpanel);
					frame.initscreenpanel = null;
					LoginDialog.this.setVisible(true);

				}
				return this;
			}
		};
		worker.start();
	}

	void cancelBut_actionPerformed(ActionEvent e) {
		// Clearing this first makes this_windowClosed skip saving the address.
		processContinue = false;
		// bypass the overridden setVisible, which re-packs and re-centers
		super.setVisible(false);
		this.dispose();
		frame.dlgLogin = null;

		// Disposes the parent frame as well and then ends the program with status 0.
		frame.dispose();
		System.exit(0);
	}

	void demoBut_actionPerformed(ActionEvent e) {
		// The credentials are copied before the demo main frame is built.
		btn_ok_actionPerformed(e);
		// This progress panel is neither set to defaults nor added to the frame, unlike in the
		// login paths.
		frame.initscreenpanel = new ProgressPanel(frame, null);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				MainFrame f = null;
				frame.initscreenpanel.setVisible(true);
				try {
					// If building the demo frame fails, the error is only logged and this dialog
					// stays open.
					f = frame.addMainFrame(LoginDialog.this);
					f.setVisible(true);
					frame.dlgLogin = null;
					LoginDialog.this.setVisible(false);
					LoginDialog.this.dispose();
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				return this;
			}
		};
		worker.start();
	}

	/**
	 * Escape ends the whole program; Enter starts a login.
	 */
	void ipTxt_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.setVisible(false);
			this.dispose();
			frame.dlgLogin = null;
			System.exit(0);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Consumed so that Swing's key bindings, including the root pane's default button, do
			// not run OK a second time.
			e.consume();
			okBut_actionPerformed(new ActionEvent(ipTxt, 0, ""));
		}
	}

	void btn_ok_actionPerformed(ActionEvent e) {
		// Requires a selected user name, since toString is called on the selection.
		userLoginPanel.username = userLoginPanel.cbxUserName.getSelectedItem()
				.toString();
		userLoginPanel.password = new String(userLoginPanel.txt_password
				.getPassword());
	}

	void btn_cancel_actionPerformed(ActionEvent e) {
		this.setVisible(false);
		this.dispose();
		frame.dlgLogin = null;
		System.exit(0);
	}

	/**
	 * Enter on the user panel only stores the credentials; it does not start a login.
	 */
	void this_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			btn_ok_actionPerformed(null);
			return;
		}

	}

	void txt_username_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			userLoginPanel.txt_password.requestFocus();
		}
	}

	void txt_password_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			btn_ok_actionPerformed(null);
		}
	}

	void panel1_keyPressed(KeyEvent e) {
		ipTxt.requestFocus();
	}

	/**
	 * Moves focus to the address combo whenever the address panel is shown.
	 */
	void jPanel2_componentShown(ComponentEvent e) {
		ipTxt.requestFocus();
	}

	void refreshBut_actionPerformed(ActionEvent e) {
		// With no root agents known, the user is asked to enter one; only Cancel returns, so
		// closing the prompt still opens the input dialog.
		if (agentList.allProxys.size() == 0) {
			int rsp = JOptionPane.showConfirmDialog(this, frame
					.getProperty("mainFrameUserLoginDialog_enterOoneRootAgent"),
					frame.getProperty("mainFrameUserLoginDialog_noRootAgent"),
					JOptionPane.OK_CANCEL_OPTION);
			if (rsp == JOptionPane.CANCEL_OPTION) {
				return;
			}
			agentList.showInputDialog();
		} else {

			// The agent list is fetched and shown on a worker; the buttons are disabled while
			// AgentListDialog is built.
			final SwingWorker worker1 = new SwingWorker() {
				public Object construct() {
					dummyMode = false;
					refreshBut.setEnabled(false);
					seeProxyBut.setEnabled(false);
					AgentListDialog dlgAgentList = new AgentListDialog(
							LoginDialog.this, frame, agentList.getProxys());
					LoginDialog.this.setVisible(false);
					refreshBut.setEnabled(true);
					seeProxyBut.setEnabled(true);
					dlgAgentList.show();
					// If devices were chosen, they replace the combo items (type 0),
					// actionPerformed resolves the first one, and connect starts a main-frame
					// login with it.
					if (dlgAgentList.getDevices().size() > 0) {
						frame.initscreenpanel = new ProgressPanel(frame, null);
						ipTxt.setData(dlgAgentList.getDevices(), 0);
						ipTxt.actionPerformed(null);
						DeviceEntry device = (DeviceEntry) dlgAgentList
								.getDevices().iterator().next();
						connect(device.ip);
					}
					dlgAgentList = null;
					// The login dialog is shown again whether or not a device was chosen.
					LoginDialog.this.setVisible(true);

					return this;
				}

				public void afterInterrupt() {
					System.out.println("abort!!!");
				}

			};
			worker1.start();

		}
	}

	/**
	 * Editable combo whose item at index i is the label of deviceList[i]; actionPerformed relies
	 * on this parallel order to map a selection back to its entry.
	 */
	public class AgentModelBox extends JComboBox implements ActionListener {
		public String[] itemStrings;
		public DeviceEntry[] deviceList;
		/**
		 * Length of the typed prefix, kept so an autocompleted label can highlight only the added
		 * part.
		 */
		public int caretPos = 0;
		public JTextField tf = null;
		/**
		 * The resolved address returned by getIp.
		 */
		String sel;
		String targetString;

		public AgentModelBox() {
			setEditable(true);
			addActionListener(this);
			// Installing the editor here, after the field initializers have run, makes tf point at
			// this editor's text field, which setSelectedIndex and the key listeners use.
			setEditor(new BasicComboBoxEditor());
		}

		public void setSelectedIndex(int ind) {
			super.setSelectedIndex(ind);
			tf.setText(getItemAt(ind).toString());
			tf.setSelectionEnd(caretPos + tf.getText().length());
			tf.moveCaretPosition(caretPos);
		}

		public void setEditor(ComboBoxEditor anEditor) {
			super.setEditor(anEditor);
			// The focus and key hooks are added only for text-field editors.
			if (anEditor.getEditorComponent() instanceof JTextField) {
				tf = (JTextField) anEditor.getEditorComponent();
				tf.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						if (tf.isFocusOwner()) {
							// Selecting everything on focus lets new typing replace the whole
							// address.
							tf.selectAll();
						}
					}
				});
				tf.addKeyListener(new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							e.consume();
							okBut_actionPerformed(new ActionEvent(ipTxt, 0, ""));
							return;
						}

					}

					public void keyReleased(KeyEvent ev) {
						// Only letters, digits and spaces trigger autocomplete, so typing a dot or
						// using the arrow keys does not.
						char key = ev.getKeyChar();
						if (!Character.isLetterOrDigit(key)
								&& !Character.isSpaceChar(key))
							return;
						String str = tf.getText(); // unused.
						caretPos = tf.getCaretPosition();

						String text = "";
						try {
							// Matching uses only the text before the caret; if reading it fails,
							// text stays empty and the first item matches.
							text = tf.getText(0, caretPos);
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
						int n = getItemCount();
						for (int i = 0; i < n; i++) {
							// The first item whose label starts with the typed text is selected;
							// items are the String labels added by setData or addItem.
							int ind = ((String) getItemAt(i)).indexOf(text);
							if (ind == 0) {
								setSelectedIndex(i);
								return;
							}
						}
					}
				});
			}
		}

		/**
		 * Rebuilds the items from the collection: type 0 labels with toString, type 1 with
		 * toString2.
		 */
		public void setData(Collection list, int type) {
			deviceList = new DeviceEntry[list.size()];
			itemStrings = new String[list.size()];
			list.toArray(deviceList);
			removeAllItems();
			for (int i = 0; i < deviceList.length; i++) {
				if (type == 0)
					itemStrings[i] = deviceList[i].toString();
				else if (type == 1)
					itemStrings[i] = deviceList[i].toString2();
				addItem(itemStrings[i]);
			}
		}

		/**
		 * Returns the editor text, which may be typed by hand and match no item.
		 */
		public String getSelectedValue() {
			return getEditor().getItem().toString();
		}

		/**
		 * Typing alone fires no action, so this forces actionPerformed to resolve the current
		 * text; on empty text sel keeps its previous value, null at first.
		 */
		public String getIp() {
			this.actionPerformed(null);
			return sel;
		}

		public void actionPerformed(ActionEvent e) {
			if (getEditor().getItem().toString().length() == 0)
				return;
			// -1 when the editor text matches no item.
			int selIdx = getSelectedIndex();
			// Text containing "IP" marks an entry built from a list (labels from
			// DeviceEntry.toString or toString2); any other text, or such text matching no list
			// item, is treated as a hand-typed address and copied as is.
			if (getEditor().getItem().toString().indexOf("IP") == -1
					|| (deviceList != null && selIdx < 0)) {
				// manual enter a new IP
				sel = getEditor().getItem().toString();
				// Reached when a list item's label has no "IP" in it, as with records labelled by
				// toString2; that entry's port is still copied.
				if (deviceList != null && deviceList.length > 0 && selIdx >= 0)
					portTxt.setText(String.valueOf(deviceList[selIdx].port));
				newIP = true;
			} else {
				if (deviceList != null) {
					sel = deviceList[selIdx].ip;
					uid = deviceList[selIdx].uid;
					deviceId = deviceList[selIdx].deviceID;
					portTxt.setText(String.valueOf(deviceList[selIdx].port));
					SSLCheckBox.setSelected(deviceList[selIdx].useSSL);
				} else {
					// With no list loaded, the credential constructor's values are used.
					sel = myIp;
					uid = myUid;
					deviceId = myDid;
					portTxt.setText(myPort);
					SSLCheckBox.setSelected(mySsl);
				}
			}

			// Text containing "IP" locks port and SSL, which then come from the entry; other text
			// unlocks them for editing.
			if (getEditor().getItem().toString().indexOf("IP") != -1) {
				portTxt.setEnabled(false);
				SSLCheckBox.setEnabled(false);
			} else {
				portTxt.setEnabled(true);
				SSLCheckBox.setEnabled(true);
			}
		}

		/**
		 * Replaces the editor text without adding an item or firing an action; the next getIp
		 * resolves it.
		 */
		public void setIpStirng(String strIp) {
			getEditor().setItem(strIp);
		}
	}

	void seeProxyBut_actionPerformed(ActionEvent e) {
		// The proxy file is read before the agent frame is built on a worker, and the dialog is
		// hidden at once rather than after the frame appears.
		agentList.readProxyFile();
		SwingWorker worker = new SwingWorker() {

			public Object construct() {
				new AgentListFrame(LoginDialog.this, frame, agentList.getProxys());
				return this;
			}
		};
		worker.start();

		this.setVisible(false);
	}

	void this_windowClosed(WindowEvent e) {
		// Nothing is saved after a cancel or in applet mode.
		if (!processContinue || !appletIp.equals(""))
			return;
		String ip = ipTxt.getIp();
		if (ip == null || ip.length() == 0)
			return;
		// Labels containing "IP" come from device lists and are not written to the record file.
		if (ipTxt.getEditor().getItem().toString().indexOf("IP") != -1) {
			return;
		}

		// save record into file
		PrintWriter out = null;
		// A non-numeric port throws here, before the file is opened, so the old file is kept.
		int port = Integer.parseInt(portTxt.getText());
		try {
			// Opening the stream truncates the file, so the whole list is written again.
			out = new PrintWriter(new FileOutputStream(recordFile));
			// write the new input ip to first line
			DeviceEntry entry = null;
			out.println(ip + ":" + port);
			records.add(new DeviceEntry(ip, port, -1, -1, false,
					eonpathMIPO));

			// write other ips
			for (Iterator i = records.iterator(); i.hasNext();) {
				entry = (DeviceEntry) i.next();
				if (!entry.ip.equals(ip))
					out.println(entry.ip + ":" + entry.port);
			}
		} catch (Exception ee) {
			Tool.printDebugMsg(ee);
			ee.printStackTrace();
		} finally {
			if (out != null)
				out.close();
		}
	}

}
