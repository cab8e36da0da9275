package veltevan.job;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import veltevan.MainFrame;

import tool.SwingWorker;

/**
 * The "please wait" dialog of a device window: a message (and an icon) while a job runs, with a
 * Close button and, after firmware or NVRAM jobs, a Reset button that resets the controller.
 */
public class FreezedDialog extends JDialog
{
	MainFrame parent;
	JLabel labMsg = new JLabel();
	JButton butClose = new JButton();
	JButton butReset = new JButton();
	JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	/** counts the jobs (setModal before each); a hide belongs to the job it was asked in */
	int generation = 0;

	public FreezedDialog(MainFrame parent, String msg)
	{
		// Modal from the start, so setVisible(true) blocks the showing thread until the dialog is
		// hidden again.
		super(parent.desk, parent.desk.getTitle(), true);
		this.parent = parent;
		// The window's close box does nothing; the wait ends only through the buttons or a hide
		// from the job.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		labMsg.setText(msg);
		labMsg.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
		labMsg.setMinimumSize(new Dimension(250, 60));
		butClose.setText(parent.getProperty("ButClose"));
		butClose.setBackground(MainFrame.buttonColor);
		butClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		butReset.setText(parent.getProperty("SysFunResetCtlr"));
		butReset.setBackground(MainFrame.buttonColor);
		butReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butReset_actionPerformed();
			}
		});
		panButtons.setBackground(MainFrame.mainBackground);
		panButtons.add(butClose);
		panButtons.add(butReset);
		getContentPane().setBackground(MainFrame.mainBackground);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(labMsg, BorderLayout.CENTER);
		getContentPane().add(panButtons, BorderLayout.SOUTH);
		// Both buttons start hidden, which also hides their panel until a caller turns one on.
		setCloseButtonState(false);
		setResetButtonState(false);
	}

	public void setMsg(String msg)
	{
		labMsg.setText(msg);
		if (isVisible())
			pack();
	}

	public void setMyIcon(ImageIcon icon)
	{
		labMsg.setIcon(icon);
	}

	public void setCloseButtonState(boolean on)
	{
		butClose.setVisible(on);
		// The panel is shown only while at least one of its buttons is, so an empty strip takes no
		// space.
		panButtons.setVisible(butClose.isVisible() || butReset.isVisible());
	}

	public void setResetButtonState(boolean on)
	{
		butReset.setVisible(on);
		panButtons.setVisible(butClose.isVisible() || butReset.isVisible());
	}

	/** Callers make the dialog modal again before each job; a hide still on its way is dropped then. */
	public void setModal(boolean modal)
	{
		synchronized (this) {
			// Hides queued from worker threads read generation, hence the lock.
			generation++;
		}
		super.setModal(modal);
	}

	/**
	 * The callers start a worker and then show the modal dialog; the worker hides it when done.
	 * A hide from another thread goes through the event queue, so it lands inside the modal show
	 * even when the worker ends before the show begins.
	 */
	public void setVisible(boolean b)
	{
		if (b) {
			pack();
			setLocationRelativeTo(parent.desk);
			super.setVisible(true);
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			super.setVisible(false);
			return;
		}
		final int gen;
		synchronized (this) {
			// A hide asked before the next setModal carries the old generation and is dropped when
			// it runs.
			gen = generation;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				synchronized (FreezedDialog.this) {
					if (gen != generation)
						return;
				}
				FreezedDialog.super.setVisible(false);
			}
		});
	}

	void butReset_actionPerformed()
	{
		// The dialog is gone before the device's threads are closed, and the reset then starts on
		// its own thread.
		setVisible(false);
		dispose();
		parent.closeAllThreads();
		new SwingWorker() {
			public Object construct() {
				new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
					public void jobFinish() {
						// Once the reset job ends, the device connection is force-closed; any
						// failure of that close is ignored.
						parent.userClose = true;
						try {
							parent.getCurrentDevice().realDevice.forceClose();
						} catch (Exception e) {
						}
					}
				}.start();
				return this;
			}
		}.start();
	}
}
