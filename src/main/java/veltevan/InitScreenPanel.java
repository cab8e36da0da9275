package veltevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * The splash window: the product picture with a running bar, shown at start-up while the
 * desktop is built (showIt3) and while a window re-reads its device (showIt2).
 */
public class InitScreenPanel extends JWindow
{
	DesktopFrame desk;
	JLabel labImage = new JLabel();
	JLabel labMsg = new JLabel(" ", JLabel.CENTER);
	JProgressBar bar = new JProgressBar();

	public InitScreenPanel(DesktopFrame desk)
	{
		this.desk = desk;
		ImageIcon icon = desk.getImageIcon("initScreenImage");
		if (icon != null)
			labImage.setIcon(icon);
		labImage.setHorizontalAlignment(JLabel.CENTER);
		labMsg.setText(desk.getConfSets("productName_StrMgr"));
		bar.setIndeterminate(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(Color.white);
		getContentPane().add(labImage, BorderLayout.CENTER);
		getContentPane().add(labMsg, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.SOUTH);
		((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createLineBorder(Color.gray));
		// pack comes before the centring, because the size is known only after it.
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// Centres the window on the screen: a 400x300 window on a 1920x1080 screen lands at (760,
		// 390).
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/** Shown at start-up, above the other windows. */
	public void showIt3()
	{
		// The window stays always on top from here on, also when it is shown later with showIt2.
		setAlwaysOnTop(true);
		bar.setIndeterminate(true);
		setVisible(true);
	}

	/** Shown while a window re-reads its device. */
	public void showIt2()
	{
		bar.setIndeterminate(true);
		setVisible(true);
		// This call does not set always-on-top itself, so the window is brought to the front.
		toFront();
	}

	/** Hides the splash; it may be shown again. */
	public void stop()
	{
		bar.setIndeterminate(false);
		setVisible(false);
	}

	public void exit()
	{
		setVisible(false);
		// Frees the window's native resources; stop only hides it.
		dispose();
	}
}
