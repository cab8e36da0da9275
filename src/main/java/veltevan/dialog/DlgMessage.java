/*
 * A borderless dialog shows a short message in blue HTML, sized to the message text and centred on
 * the screen. The constructor lays it out through jbInit and centres it at the initial 600x80
 * size. setMessageAndShow replaces the text, resizes and recentres the dialog, then starts a
 * daemon thread that shows it, sleeps for the given time and hides it again. setMessageWithTime
 * parses a "milliseconds,message" string and switches the dialog to non-modal first. A modal
 * dialog would block the worker thread in setVisible(true) and never reach the hide step.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import tool.Tool;

public class DlgMessage extends JDialog {
	JPanel panel1 = new JPanel();

	/**
	 * Never null: the constructor and setMessageAndShow replace null with an empty string.
	 */
	String m_msg = "";

	BorderLayout borderLayout1 = new BorderLayout();

	JLabel msgText = new JLabel();

	Border border1;

	PaneLayout paneLayout1 = new PaneLayout();

	public DlgMessage(Frame frame, String title, String message, boolean model) {
		// frame may be null, as the shorter constructors pass.
		super(frame, title, model);
		if (message != null) {
			m_msg = message;
		}
		try {
			jbInit();
			// display the dialog box in the center of the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = this.getSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			this.setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	public void setModel(boolean enable) {
		this.setModal(enable);
	}

	void centerLocation() {
		// display the dialog box in the center of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = this.getSize();
		if (dlgSize.height > screenSize.height)
			dlgSize.height = screenSize.height;
		if (dlgSize.width > screenSize.width)
			dlgSize.width = screenSize.width;
		this.setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);
	}

	public DlgMessage(String message) {
		this(null, "", message, false);
	}

	public DlgMessage() {
		this(null, "", "", false);
	}

	/**
	 * Display the message.
	 * 
	 * @param msgWithTime
	 *            display time in ms and the message, separated by a comma.
	 */
	public Thread setMessageWithTime(String msgWithTime) {
		if (this.isModal()) {
			this.setModel(false);
		}
		// Only the first comma separates the time, e.g. "3000,Saved, done" gives 3000 ms and
		// "Saved, done". A string without a comma makes the substring below throw.
		String[] args = msgWithTime.split("[,]");
		int time = Integer.parseInt(args[0]);
		String msg = msgWithTime.substring(args[0].length() + 1);
		return this.setMessageAndShow(msg, time);
	}

	public Thread setMessageAndShow(String msg, int showTime) {
		if (msg == null) {
			m_msg = "";
		} else {
			m_msg = msg;
		}
		String tmp = "<html>" + "<font color=\"blue\">" + m_msg + "</font></htm>";
		msgText.setText(tmp);
		FontMetrics fontMetrics = msgText
				.getFontMetrics(msgText.getFont());
		// The width is measured on the raw message rather than the HTML string, so markup
		// does not count.
		int width = fontMetrics.stringWidth(m_msg);
		int height = fontMetrics.getHeight();
		if (width < 100) {
			width = 100;
		}
		// Panel, dialog and label get the same size so the label fills the borderless window.
		panel1.setSize(width + 20, height + 10);
		this.setSize(width + 20, height + 10);
		msgText.setSize(width + 20, height + 10);
		// Recentres because the size just changed.
		centerLocation();
		DlgThread msgThread = new DlgThread(showTime);
		Thread thrd = new Thread(msgThread);
		thrd.setName("DlgMessage");
		/*
		 * Put this thread to daemon, so this thread not effect to the
		 * application close.
		 */
		thrd.setDaemon(true);
		thrd.start();

		// The started thread is returned so the caller can wait on it or interrupt the sleep.
		return thrd;
	}

	private void jbInit() throws Exception {
		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(148, 145, 140));
		setSize(600, 80);
		msgText.setAlignmentX((float) 0.0);
		msgText.setBorder(border1);
		msgText.setDebugGraphicsOptions(0);
		msgText.setPreferredSize(new Dimension(200, 22));
		msgText.setHorizontalAlignment(SwingConstants.CENTER);
		msgText.setHorizontalTextPosition(SwingConstants.CENTER);
		msgText.setVerticalAlignment(SwingConstants.CENTER);
		msgText.setVerticalTextPosition(SwingConstants.CENTER);
		panel1.setBorder(BorderFactory.createLineBorder(Color.black));
		panel1.setDebugGraphicsOptions(0);
		panel1.setToolTipText("");
		panel1.setLayout(paneLayout1);
		getContentPane().add(panel1, BorderLayout.CENTER);
		panel1.add(msgText, new PaneConstraints("msgText", "msgText", "Root",
				1.0f));
		// Must run before the dialog becomes displayable, which is why it sits in jbInit before
		// any showing.
		this.setUndecorated(true);
	}

	class DlgThread implements Runnable {
		int m_showTime = 0;

		DlgThread(int time) {
			m_showTime = time;
		}

		public void run() {
			DlgMessage.this.setVisible(true);
			// A time of zero or less shows the dialog and never hides it from this thread.
			if (m_showTime > 0) {
				try {
					Thread.sleep(m_showTime);
				} catch (InterruptedException ex) {
					Tool.printDebugMsg("Thread.sleep error! "
							+ ex.toString());
					ex.printStackTrace();
					System.err.println("Thread.sleep error!");
				}
				// Also reached after an interrupt, so an interrupted sleep hides the message
				// early.
				DlgMessage.this.setVisible(false);
			}
		}
	}
}
