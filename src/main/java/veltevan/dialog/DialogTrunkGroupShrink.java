/*
 * A modal dialog lists a trunk group's logical channels as checkboxes, all ticked, and the user
 * unticks the channels to remove. The constructor builds, centres and shows the dialog. Because
 * the dialog is modal, that call blocks until OK or Cancel hides or disposes it, and the caller
 * then reads the result with getStatus. On OK, the channel numbers are read back from the checkbox
 * labels. Both the full list and the unticked list are mapped to physical numbers through the
 * current device, and the shrink is refused if the lowest physical number (the master) is among
 * the candidates.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import veltevan.MainFrame;

public class DialogTrunkGroupShrink extends JDialog {
	MainFrame parent;

	JLabel description = new JLabel();

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JPanel jp1;

	JPanel jp2;

	JCheckBox[] jcb1; // the candidates of removal

	/**
	 * Stays 0 when Cancel is pressed or when removal is disabled, because those paths never assign
	 * it.
	 */
	int status = 0;// 0-success -1=occur exception -2=master channel selected for removal

	/**
	 * False when two or fewer channels are given; the checkboxes are then disabled and OK changes
	 * nothing.
	 */
	boolean canRem = true;// more than two channels required

	public DialogTrunkGroupShrink(MainFrame frame, String title, String des,
			int[] oriChls) {
		super(frame.desk, true);
		this.parent = frame;
		this.setTitle(title);
		if (oriChls == null || oriChls.length <= 2)
			canRem = false;
		jp1 = new JPanel();
		jp1.setLayout(new VerticalFlowLayout(1));
		description.setText(des);
		jp1.add(description);
		jcb1 = new JCheckBox[oriChls.length];
		for (int i = 0; i < jcb1.length; i++) {
			jcb1[i] = new JCheckBox();
			// The OK handler recovers the number by splitting this label on a space, so the "CH n"
			// format must stay in step with that parsing.
			jcb1[i].setText("CH " + oriChls[i]);
			jcb1[i].setBackground(MainFrame.mainBackground);
			// Ticked means keep; each checkbox left unticked at OK becomes a removal candidate.
			jcb1[i].setSelected(true);
			if (!canRem)
				jcb1[i].setEnabled(false);
			jp1.add(jcb1[i]);
		}
		// Preferred, minimum and maximum are all set to 80x25 so both buttons keep the same fixed
		// size under any layout.
		int w = 80, h = 25;
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK
				.addActionListener(new DialogTrunkGroupShrink_jButtonOK_actionAdapter(
						this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new DialogTrunkGroupShrink_jButtonCancel_actionAdapter(
						this));
		jButtonCancel.setPreferredSize(new Dimension(w, h));
		jButtonCancel.setMinimumSize(new Dimension(w, h));
		jButtonCancel.setMaximumSize(new Dimension(w, h));

		jp2 = new JPanel();
		jp2.setBackground(MainFrame.mainBackground);
		jp2.setLayout(new FlowLayout());
		jp2.add(jButtonOK);
		jp2.add(jButtonCancel);
		jp1.setBackground(MainFrame.mainBackground);
		jp1.add(jp2);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().add(jp1);
		setModal(true);
		setResizable(false);

		addFocusListener(new DialogTrunkGroupShrink_this_focusAdapter(this));
		validate();
		pack();

		// display the dialog box in the center of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();
		// The size is clamped to the screen so the centring offsets never go negative; e.g. a
		// 300x200 dialog on a 1920x1080 screen lands at (810, 440).
		if (dlgSize.height > screenSize.height) {
			dlgSize.height = screenSize.height;
		}
		if (dlgSize.width > screenSize.width) {
			dlgSize.width = screenSize.width;
		}
		setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);
		// make this "OK" each time (enter)
		getRootPane().setDefaultButton(jButtonOK);
		// Modal, so this blocks until an OK or Cancel handler hides or disposes the dialog; the
		// window listener below is only registered after that.
		setVisible(true);
		// dispose the dialog when the window is closed
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DialogTrunkGroupShrink.this.dispose();
			}
		});
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		// Hiding first ends the blocking setVisible call in the constructor once this handler
		// returns.
		this.setVisible(false);
		ArrayList<Integer> oriArray = new ArrayList<Integer>();
		ArrayList<Integer> candiArray = new ArrayList<Integer>();
		for (int i = 0; i < jcb1.length; i++) {
			// "CH 12".split("[ ]") gives ["CH", "12"], so index 1 parses to 12.
			int logChNum = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
			oriArray.add(logChNum);
			if (!jcb1[i].isSelected()) {
				candiArray.add(logChNum);
			}
		}
		// Returns before touching status or toStoreNVRAM, so nothing is sent to the device.
		if (!canRem)
			return;

		int[] ori = new int[oriArray.size()];
		int[] candi = new int[candiArray.size()];
		for (int i = 0; i < ori.length; i++)
			ori[i] = oriArray.get(i);
		for (int i = 0; i < candi.length; i++)
			candi[i] = candiArray.get(i);
		// then we also need to check if the candidates contain master-ch
		try {
			// The master is chosen by physical number, so both lists are mapped before comparing.
			ori = this.parent.getCurrentDevice().realDevice
					.logChNumsToPhy(ori);
			candi = this.parent.getCurrentDevice().realDevice
					.logChNumsToPhy(candi);
			// E.g. physical channels [7, 3, 9] give master 3; if 3 is a candidate, status becomes
			// -2 and the method returns before the shrink call and before toStoreNVRAM is set.
			int masterChPhyNum = getMasterPhyNum(ori);
			for (int i = 0; i < candi.length; i++)
				if (candi[i] == masterChPhyNum) {
					status = -2;
					return;
				}
			// On this path the status is whatever the device returns.
			status = this.parent.getCurrentDevice().realDevice.shrinkTrunkGroup(
					ori, candi);
		} catch (Exception e1) {
			status = -1;
			e1.printStackTrace();
		}
		// Reached after a shrink attempt, whether it returned or threw; the -2 and disabled paths
		// skip it.
		this.parent.toStoreNVRAM = true;
	}

	void this_focusGained(FocusEvent e) {
	}

	// the master channel is the one with the lowest physical number
	private int getMasterPhyNum(int[] ori) {
		// Needs a non-empty array; here ori has at least three entries because canRem was true.
		int ret = ori[0];
		for (int i = 0; i < ori.length; i++)
			if (ori[i] < ret)
				ret = ori[i];
		return ret;
	}

	/**
	 * to get the status of the operation
	 * 
	 * @return 0-success, -1=exception occurred, -2=master channel selected,
	 *         otherwise the result of the shrink operation
	 */
	public int getStatus() {
		return status;
	}
}
