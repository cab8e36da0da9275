package veltevan.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import veltevan.VdsMainFrame;

/**
 * The progress window of a long VDS operation. While one shows, IN_PROGRESS is set, and the VDS
 * window does not refresh on incoming events.
 */
public class ProgressDialog extends JDialog
{
	/**
	 * This is static, so there is one flag for all dialogs. Hiding any dialog clears it, even
	 * while another still shows.
	 */
	public static boolean IN_PROGRESS = false;

	JLabel labMsg = new JLabel();
	JProgressBar bar = new JProgressBar();

	public ProgressDialog(VdsMainFrame parent, String title, String msg, ImageIcon icon)
	{
		super(parent.desk, title, false);
		labMsg.setText(msg);
		if (icon != null)
			labMsg.setIcon(icon);
		labMsg.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		bar.setIndeterminate(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labMsg, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		// The user cannot close the dialog. Code must hide it, which also clears IN_PROGRESS.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	public void setMsg(String msg)
	{
		labMsg.setText(msg);
		// The dialog is repacked so it fits the new message.
		pack();
	}

	public void setVisible(boolean b)
	{
		// The flag is set before the window appears and cleared with it.
		IN_PROGRESS = b;
		if (b) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}
}
