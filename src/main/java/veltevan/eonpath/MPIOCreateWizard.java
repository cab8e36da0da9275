/*
 * A modal two-card wizard that turns one selected LUN into a multipath device through the agent.
 * Step 0 lists the main frame's listAvailableLuns model. Next checks that a LUN is chosen, writes
 * a text summary of every host path sharing its serial number, and shows step 1. Finish sends the
 * LUN's index to EonPathMakeMD, refreshes the main frame and closes; a caught failure leaves the
 * wizard open with an error message. showStep keeps the buttons in line with the card shown.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;

/**
 * Two-step wizard that makes a multipath device: choose a LUN that no multipath device holds
 * yet (EonPathMain.listAvailableLuns), check the paths that will join it, then finish.
 */
public class MPIOCreateWizard extends JDialog {

	DesktopFrame parent;
	int MPIOMainFrameCode = 0;

	CardLayout cards = new CardLayout();
	/**
	 * Cards are named by step number as a string, so showStep can pick one with String.valueOf.
	 */
	JPanel steps = new JPanel(cards);
	JList lunList;
	JTextArea summary = new JTextArea(8, 40);
	JButton backBut = new JButton();
	JButton nextBut = new JButton();
	JButton finishBut = new JButton();
	JButton cancelBut = new JButton();
	int step = 0;

	public MPIOCreateWizard(DesktopFrame parent, int MPIOMainFrameCode) {
		super(parent, parent.getProperty("MultiPathCreateMDTitle"), true);
		this.parent = parent;
		this.MPIOMainFrameCode = MPIOMainFrameCode;
		jbInit();
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on the screen; this must come after pack so that the width and height
		// are known.
		setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
	}

	EonPathMainFrame getMainFrame() {
		return (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
	}

	void jbInit() {
		// The list is bound to the main frame's model, so it shows whatever that model holds when
		// the wizard opens.
		lunList = new JList(getMainFrame().eonpath.listAvailableLuns);
		lunList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel step1 = new JPanel(new BorderLayout());
		step1.add(new JLabel(parent.getProperty("MultiPathWizardSelectLun")), BorderLayout.NORTH);
		step1.add(new JScrollPane(lunList), BorderLayout.CENTER);
		JPanel step2 = new JPanel(new BorderLayout());
		step2.add(new JLabel(parent.getProperty("MultiPathWizardConfirm")), BorderLayout.NORTH);
		summary.setEditable(false);
		step2.add(new JScrollPane(summary), BorderLayout.CENTER);
		steps.add(step1, "0");
		steps.add(step2, "1");

		backBut.setText(parent.getProperty("ButBack"));
		nextBut.setText(parent.getProperty("ButNext"));
		finishBut.setText(parent.getProperty("ButFinish"));
		cancelBut.setText(parent.getProperty("ButCancel"));
		backBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Back always returns to the first card, the only earlier step.
				showStep(0);
			}
		});
		nextBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, Next shows a hint and stays on step 0.
				if (lunList.getSelectedValue() == null) {
					JOptionPane.showMessageDialog(MPIOCreateWizard.this, parent.getProperty("MultiPathWizardSelectLun"),
							parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				summary.setText(describe((EonPathLun) lunList.getSelectedValue()));
				showStep(1);
			}
		});
		finishBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}
		});
		cancelBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backBut);
		buttons.add(nextBut);
		buttons.add(finishBut);
		buttons.add(cancelBut);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(steps, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showStep(0);
	}

	void showStep(int step) {
		this.step = step;
		cards.show(steps, String.valueOf(step));
		backBut.setEnabled(step > 0);
		// Next and Finish are never enabled together: step 0 enables only Next, and step 1 enables
		// Back and Finish.
		nextBut.setEnabled(step == 0);
		finishBut.setEnabled(step == 1);
	}

	/** The chosen LUN and every host path with its serial number. */
	String describe(EonPathLun lun) {
		StringBuffer sb = new StringBuffer();
		sb.append(parent.getProperty("MultiPathCreateTabLunSize")).append(": ").append(lun.getDevSize()).append("(MB)\n");
		ArrayList luns = getMainFrame().eonpath.luns;
		for (int i = 0; i < luns.size(); i++) {
			EonPathLun l = (EonPathLun) luns.get(i);
			// Paths are grouped by serial number, ignoring case, so the summary includes the
			// chosen LUN itself and each other path to the same disk.
			if (l.getLunSN().equalsIgnoreCase(lun.getLunSN()))
				sb.append(l.index).append("  ").append(l.getDevPathName()).append("  ")
						.append(stateString(parent, l.getState())).append('\n');
		}
		return sb.toString();
	}

	/** Asks the service for the device, then refreshes the whole frame so the view lists it. */
	void finish() {
		EonPathLun lun = (EonPathLun) lunList.getSelectedValue();
		try {
			// Only the chosen LUN's index is sent. dispose runs only after reInitAll returns, so
			// if either call throws one of the caught exceptions the wizard stays open for another
			// try.
			getMainFrame().eonpath.agent.EonPathMakeMD(lun.index);
			getMainFrame().reInitAll();
			dispose();
		} catch (EonPathException ex) {
			ex.printStackTrace();
			// The service's status code is appended in brackets to the localized failure text.
			JOptionPane.showMessageDialog(this, parent.getProperty("MultiPathCreateMDFail") + " (" + ex.status + ")",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		} catch (AgentException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getMessage(), parent.getProperty("notificationDialogTitle_Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Same reading of the state bits as EonPathCreatePane. */
	static String stateString(DesktopFrame parent, int state) {
		// If bit 0x01 is clear the LUN counts as unused and the other bits are ignored. Otherwise
		// bit 0x02 picks OK or failure and bit 0x04 adds passive. For example, state 0x07 gives
		// used, OK, passive, and state 0x05 gives used, failure, passive.
		if ((state & 0x01) == 0)
			return parent.getProperty("MultiPathStateDeviceNotUsed");
		String ret = parent.getProperty("MultiPathStateDeviceUsed") + ", "
				+ parent.getProperty((state & 0x02) != 0 ? "MultiPathStateOK" : "MultiPathStateFailure");
		if ((state & 0x04) != 0)
			ret += ", " + parent.getProperty("MultiPathStatePassive");
		return ret;
	}
}
