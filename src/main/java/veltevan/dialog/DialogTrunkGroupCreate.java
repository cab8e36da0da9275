/*
 * Lets the user pick iSCSI channels of the current device to form a new trunk group. The
 * constructor lists one checkbox per channel, disabling those that are not trunkable, then shows
 * the modal dialog and blocks until it closes. OK parses the logical channel numbers back out of
 * the checked labels and needs at least two. It then maps them to physical numbers and passes them
 * to createTrunkGroup, recording the outcome in status. Callers read getStatus once the
 * constructor returns.
 */
package veltevan.dialog;

import jalterix.data.Channel;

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
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import veltevan.MainFrame;

public class DialogTrunkGroupCreate extends JDialog {

	private static final long serialVersionUID = -4945631131595704103L;
	MainFrame parent;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JPanel jp1;

	JPanel jp2;

	JCheckBox[] jcb1;

	/**
	 * Stays 0 on cancel. It becomes -2 when fewer than two channels are checked, -1 when the
	 * device calls throw, and otherwise holds createTrunkGroup's result.
	 */
	int status = 0;

	public DialogTrunkGroupCreate(MainFrame frame, String title, String label) {
		super(frame.desk, true);
		this.parent = frame;
		this.setTitle(title);

		ArrayList<Channel> chls = parent.getCurrentDevice().realDevice
				.getISCSI_Channel();

		jp1 = new JPanel();
		// Checkbox order follows the channel list order.
		jcb1 = new JCheckBox[chls.size()];
		jp1.setLayout(new VerticalFlowLayout(FlowLayout.CENTER));
		for (int i = 0; i < jcb1.length; i++) {
			Channel c = chls.get(i);
			jcb1[i] = new JCheckBox();
			// The "CH n" label format is what the OK handler parses, so changing it breaks number
			// extraction.
			jcb1[i].setText("CH " + c.getLogicalChannelNumber());
			
			jcb1[i].setBackground(MainFrame.mainBackground);
			// Disabled boxes cannot be checked by the user, so they never reach the selection.
			if (!c.isTrunkable())
				jcb1[i].setEnabled(false);

			jp1.add(jcb1[i]);
		}

		int w = 80;
		int h = 25;

		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK
				.addActionListener(new DialogTrunkGroup_jButtonOK_actionAdapter(
						this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h));

		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new DialogTrunkGroup_jButtonCancel_actionAdapter(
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

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.getContentPane().add(jp1);

		this.setModal(true);
		this.setResizable(false);
		this.addFocusListener(new DialogTrunkGroup_this_focusAdapter(this));

		this.validate();
		this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		Dimension dlgSize = this.getSize();
		if (dlgSize.height > screenSize.height) {
			dlgSize.height = screenSize.height;
		}
		if (dlgSize.width > screenSize.width) {
			dlgSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - dlgSize.width) / 2,
				(screenSize.height - dlgSize.height) / 2);
		this.getRootPane().setDefaultButton(jButtonOK);
		// Blocks here until the modal dialog is hidden or disposed.
		this.setVisible(true);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		// Hiding the dialog ends the blocking show once this handler returns, even on the early -2
		// exit.
		this.setVisible(false);

		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < jcb1.length; i++) {
			if (jcb1[i].isSelected()) {
				// For example, "CH 3" splits on the space into {"CH", "3"}, which gives 3.
				int logChNum = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
				ret.add(logChNum);
			}
		}
		// Returns before touching the device or the NVRAM flag.
		if (ret.size() < 2) {
			status = -2;
			return;
		}

		int[] candi = new int[ret.size()];
		for (int i = 0; i < candi.length; i++) {
			candi[i] = ret.get(i);
		}
		try {
			// createTrunkGroup is given physical numbers, so the logical ones are converted first.
			candi=parent.getCurrentDevice().realDevice.logChNumsToPhy(candi);
			status=parent.getCurrentDevice().realDevice.createTrunkGroup(candi);
		} catch (Exception e1) {
			status=-1;
			e1.printStackTrace();
		}
		// Set after any attempt, including one that failed with status -1.
		parent.toStoreNVRAM = true;
	}

	void this_focusGained(FocusEvent e) {
	}

	public int getStatus() {
		return status;
	}
}
