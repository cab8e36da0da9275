/*
 * A splash panel shows a logo and an animated progress bar while a connection to a device agent is
 * set up, and a click on the logo lets the user abort. setDefault builds the content and starts a
 * background worker that advances the bar every 200 ms. progessOP is the shared state: 0 runs the
 * bar, 1 pauses it and 2 restarts it from zero. Between steps, the connect methods wait while
 * paused and return null once abortProgress is set. A click on the logo pauses the bar and asks
 * for confirmation, and answering yes sets abortProgress.
 */
package veltevan.view.layout;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.LoginDialog;
import veltevan.MainFrame;
import veltevan.view.AgentListDialog;

import tool.SwingWorker;
import tool.Tool;

public class ProgressPanel extends JPanel {

	public boolean abort = false;
	JPanel TopPane = new JPanel();
	JPanel BottomPane = new JPanel();
	DesktopFrame parent;
	ImageIcon imageicon;
	private Color defaultColor = new Color(255, 255, 255);

	/**
	 * init sizes the panel to the logo, so getSize returns the logo size; a 400x300 logo on a
	 * 1024x768 screen is placed at (312, 234).
	 */
	public ProgressPanel(final DesktopFrame parent, ImageIcon image) {
		super();
		try {
			imageicon = parent.getImageIcon("logoGif");
			this.parent = parent;

			init();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = this.getSize();

			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			this.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
            ex.printStackTrace();
		}
		// Stays hidden until showProgress is called.
		this.setVisible(false);
	}

	public void setDefault() {
		try {
			initDefaultSetting();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
	}

	public void showProgress() {
		this.setVisible(true);
	}

	public void hideProgress() {
		this.setVisible(false);
	}

	final JProgressBar defaultProgressBar = new JProgressBar();
	/**
	 * Written by the UI thread and by connect code, and polled by the worker loop in
	 * getDefaultProgressPanel.
	 */
	int progessOP = 0;// 0:progress 1:pause 2:continue

	JPanel getDefaultProgressPanel() {
		JPanel statusBar = new JPanel();
		statusBar.setLayout(new BorderLayout());

		statusBar.add(defaultProgressBar, null);

		TopPane.setBackground(defaultColor);

		defaultProgressBar.setValue(0);

		// The loop runs until an exception ends it, such as an interrupt during sleep; while op is
		// 1 it skips the increment, so the bar freezes.
		SwingWorker worker = new SwingWorker() {

			public Object construct() {
				try {
					while (true) {
						Thread.sleep(200);
						if (getProgressBarOP() == 1)
							continue;
						if (getProgressBarOP() == 2) {
							defaultProgressBar.setValue(0);
							setProgressBarOP(0);
						}
						// Advances one step per 200 ms and wraps from 99 to 0, so a full sweep
						// takes 20 seconds.
						defaultProgressBar.setValue((defaultProgressBar
								.getValue() + 1) % 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return this;
			}
		};
		worker.start();

		return statusBar;
	}

	public String getProgressMsg() {
		return defaultProgressBar.getString();
	}

	/**
	 * Besides changing the text, this resets op to 0, which resumes a paused bar and restarts it
	 * from zero.
	 */
	public void setProgressMsg(String msg) {
		setProgressBarOP(0);
		defaultProgressBar.setString(msg);
		defaultProgressBar.revalidate();
		defaultProgressBar.repaint();
		defaultProgressBar.setValue(0);
	}

	public void setProgressBarOP(int op) {
		progessOP = op;
	}

	public int getProgressBarOP() {
		return progessOP;
	}

	void init() throws Exception {
		this.setLayout(new BorderLayout());
		TopPane.setLayout(new BorderLayout());
		BottomPane.setLayout(new BorderLayout());
		TopPane.addMouseListener(new TopPane_mouseAdapter(this));
		this.setBackground(defaultColor);
		TopPane.setBackground(defaultColor);
		BottomPane.setBackground(defaultColor);

		// Preferred, maximum and current size all equal the logo size; the constructor's centring
		// relies on setSize having run here.
		this.setPreferredSize(new Dimension(imageicon.getIconWidth(), imageicon.getIconHeight()));
		this.setMaximumSize(new Dimension(imageicon.getIconWidth(), imageicon.getIconHeight()));
		this.setSize(new Dimension(imageicon.getIconWidth(), imageicon.getIconHeight()));
	}

	void initDefaultSetting() throws Exception {
		// Clears the old children first, so that calling setDefault again does not stack duplicate
		// panes.
		this.removeAll();
		defaultProgressBar
				.setBorder(BorderFactory.createEtchedBorder());
		defaultProgressBar.setStringPainted(true);
		defaultProgressBar.setString("");
		BottomPane.removeAll();
		TopPane.removeAll();
		BottomPane.add(getDefaultProgressPanel(),
				BorderLayout.SOUTH);
		TopPane.add(new JLabel(imageicon), null);
		this.add(TopPane, BorderLayout.CENTER);
		this.add(BottomPane, BorderLayout.SOUTH);

		// These texts feed the confirmation dialog that a click on the logo opens.
		setPromptMsg(parent
				.getProperty("mainFrameUserLoginDialogAbortConnect") + " ?");
		setPromptTitleMsg(parent
				.getProperty("mainFrameUserLoginDialogAbortConnectTitle"));
		setProgressBarOP(0);

	}

	public void exitProgress() {
		hideProgress();
	}


	public void exitSystem() {
		System.exit(0);
	}

	String PromptTitle = "";
	String Prompt = "";

	public void setPromptMsg(String str) {
		Prompt = str;
	}

	public void setPromptTitleMsg(String str) {
		PromptTitle = str;
	}

	public String getPromptMsg() {
		return Prompt;
	}

	public String getPromptTitleMsg() {
		return PromptTitle;
	}

	boolean abortProgress = false;

	public boolean isAbort() {
		return abortProgress;
	}

	boolean isPause() {
		return getProgressBarOP() == 1;
	}

	boolean clickable = true;

	void setClickable(boolean bl) {
		clickable = bl;
	}

	public boolean isClickable() {
		return clickable;
	}

	/**
	 * Marks the run as aborted, shows the disconnect text and turns off clicks for good. The
	 * progress panel is hidden only if the desktop has a selected internal frame, which is
	 * disposed.
	 */
	public void setDiconnect() {
		abortProgress = true;
		this.setProgressMsg(parent.getProperty("OpenDeviceDisconnect"));
		clickable &= false;
		if (parent.deskPane != null) {
			JInternalFrame f = parent.deskPane.getSelectedFrame();
			if (f != null) {
				f.dispose();
				hideProgress();
			}
		}
	}

	/**
	 * Sets op to 1 before the dialog opens, so the connect methods block in their isPause loops
	 * while the user decides. Answering no resumes the bar and clears the abort flag.
	 */
	void TopPane_mouseClicked(MouseEvent e) {

		if (!clickable)
			return;

		setProgressBarOP(1);
		if (JOptionPane.showConfirmDialog(parent, getPromptMsg(),
				getPromptTitleMsg(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			setDiconnect();
		} else {
			this.setProgressBarOP(0);
			this.abortProgress = false;
		}

	}

	/**
	 * Steps run in order: login, getAllComm, choosing a device, then addMainFrame. After each step
	 * the method polls once per second while paused, then returns null if aborted, logging the
	 * agent out first while it is still open.
	 */
	public MainFrame getConnectUsingMainframe(LoginDialog dialog,
			LoginDialog.AgentModelBox ipTxt, boolean ssl) {

		MainFrame frame = null;

		try {
			setProgressMsg(parent.getProperty("OpenDeviceSearch"));
			Agent agent = new Agent(ipTxt.getIp(), Integer.parseInt(dialog
					.portTxt.getText()), (byte) 4, ssl);

			agent.login();

			while (isPause())
				Thread.sleep(1000);
			if (isAbort()) {
				setProgressBarOP(1);
				agent.logout();
				agent.close();
				return null;
			}

			setProgressMsg(parent.getProperty("OpenDeviceConnect"));

			agent.getAllComm();
			while (isPause())
				Thread.sleep(1000);
			if (isAbort()) {
				setProgressBarOP(1);
				agent.logout();
				agent.close();
				return null;
			}

			System.err.println("got " + agent.devices.size() + " devices");

			// With no devices, the thrown exception is caught below, so the method returns null
			// and leaves the bar paused.
			if (agent.devices.size() < 1) {
				agent.logout();
				agent.close();
				throw new Exception("cannot find device!!");
			} else if (agent.devices.size() == 1) {
				/** only one device , logout immediately **/
				Device only = (Device) agent.devices.get(0);
				agent.logout();
				agent.close();
				// the window connects to this device
				Set target = new HashSet();
				target.add(new DeviceEntry(ipTxt.getIp(), Integer.parseInt(dialog.portTxt.getText()),
						only.deviceID, only.uid, ssl, "", "", "", true, false));
				ipTxt.setData(target, 0);
				ipTxt.actionPerformed(null);
			} else {

				// The user picks from a device list unless portal mode is on and the dialog names
				// a nonzero device ID.
				if (!parent.isSANWatchPortal || dialog.deviceId == 0) {
					ArrayList allDevices = new ArrayList();

					for (int i = 0; i < agent.devices.size(); i++) {
						allDevices.add(new DeviceEntry(ipTxt.getIp(), Integer
								.parseInt(dialog.portTxt.getText()),
								((Device) agent.devices.get(i)).deviceID,
								((Device) agent.devices.get(i)).uid, ssl, "",
								"", "", true, false));
					}
					agent.logout();
					agent.close();

					AgentListDialog dlgAgentList = new AgentListDialog(dialog,
							parent, new IPEntry(ipTxt.getIp()), allDevices);

					// The progress panel is hidden while the device list dialog shows and is made
					// visible again afterwards.
					setVisible(false);
					dlgAgentList.show();

					// If the user picked nothing, ipTxt is left as it was and the method still
					// goes on to create the main frame.
					if (dlgAgentList.getDevices().size() > 0) {
						ipTxt.setData(dlgAgentList.getDevices(), 0);
						ipTxt.actionPerformed(null);

						DeviceEntry entry = (DeviceEntry) dlgAgentList
								.getDevices().iterator().next();
					}
					dlgAgentList = null;
					setVisible(true);
				} else {
					/**
					 * get the device id in SANWatch from input, connect
					 * specified Device
					 */
					Set target = new HashSet();
					Device tmpdev;
					for (int i = 0; i < agent.devices.size(); i++) {
						tmpdev = (Device) agent.devices.get(i);
						if (tmpdev.deviceID == dialog.deviceId) {
							target.add(new DeviceEntry(ipTxt.getIp(), Integer
									.parseInt(dialog.portTxt.getText()),
									tmpdev.deviceID, tmpdev.uid, ssl, "", "",
									"", true, false));
							break;
						}
					}

					// If no device has the requested ID, ipTxt is left unchanged and
					// initialisation still proceeds.
					if (target.size() == 1) {
						// put entry
						ipTxt.setData(target, 0);
						ipTxt.actionPerformed(null);
					}
				}
			}

			/**
			 * initial main frame
			 */
			setProgressMsg(parent.getProperty("OpenDeviceInitialize"));
			frame = parent.addMainFrame(dialog);
			// Loads past events; events are loaded in descending order only when the
			// supportEventDescend setting equals "true".
			frame.getCurrentDevice().getPastEvents_2(frame.getSets("supportEventDescend").equals("true"));
			while (isPause())
				Thread.sleep(1000);
			if (isAbort()) {
				setProgressBarOP(1);
				return null;
			}

		} catch (Exception ee) {
			ee.printStackTrace();
			Tool.printDebugMsg(ee);
			setProgressBarOP(1);
			frame = null;
		}
		return frame;
	}

	/**
	 * Applies the same pause and abort checks before and after addEonPathMainFrame. The panel is
	 * hidden on success and on exception, but the early abort returns leave it visible.
	 */
	public EonPathMainFrame getConnectUsingEonpathFrame(LoginDialog dialog) {

		EonPathMainFrame frame = null;
		try {
			while (isPause())
				Thread.sleep(1000);
			if (isAbort()) {
				setProgressBarOP(1);
				return null;
			}

			setProgressMsg(parent.getProperty("OpenDeviceInitialize"));
			frame = parent.addEonPathMainFrame(dialog);
			while (isPause())
				Thread.sleep(1000);
			if (isAbort()) {
				setProgressBarOP(1);
				return null;
			}
		} catch (Exception ee) {
			Tool.printDebugMsg(ee);
			setProgressBarOP(1);
			frame = null;
		}
		this.hideProgress();
		return frame;
	}

}
