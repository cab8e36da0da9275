/*
 * Lets the user add iSCSI channels of the current device to an existing trunk group, whose logical
 * channel numbers the caller passes in. The constructor builds one checkbox per channel, disabling
 * non-trunkable ones, then shows the modal dialog and blocks until it closes. OK parses the
 * checked labels into logical numbers and converts both them and the existing group's numbers to
 * physical ones. It then calls expandTrunkGroup and records the result in status for getStatus.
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

public class DialogTrunkGroupExpand extends JDialog {
	MainFrame parent;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	JPanel jp1;

	JPanel jp2;

	JCheckBox[] jcb1;

	/**
	 * Holds the existing group's logical numbers until OK replaces them with the physical numbers.
	 */
	int[] oriChls = null;

	/**
	 * Stays 0 on cancel, on an empty selection or on an empty oriChls. It becomes -1 when a device
	 * call throws and otherwise holds expandTrunkGroup's result.
	 */
	int status = 0;

	public DialogTrunkGroupExpand(MainFrame frame, String title, int[] oriChls) {
		super(frame.desk, true);
		this.parent = frame;
		this.setTitle(title);
		this.oriChls = oriChls;

		ArrayList<Channel> chls = parent.getCurrentDevice().realDevice
				.getISCSI_Channel();

		jp1 = new JPanel();
		jcb1 = new JCheckBox[chls.size()];
		jp1.setLayout(new VerticalFlowLayout(FlowLayout.CENTER));
		for (int i = 0; i < jcb1.length; i++) {
			Channel c = chls.get(i);
			jcb1[i] = new JCheckBox();
			// The "CH n" label text is parsed back into a channel number on OK.
			jcb1[i].setText("CH " + c.getLogicalChannelNumber());
			jcb1[i].setBackground(MainFrame.mainBackground);
			if (!c.isTrunkable())
				jcb1[i].setEnabled(false);

			jp1.add(jcb1[i]);
		}

		int w = 80;
		int h = 25;

		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK
				.addActionListener(new DialogTrunkGroupAdd_jButtonOK_actionAdapter(
						this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h));

		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new DialogTrunkGroupAdd_jButtonCancel_actionAdapter(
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
		this.addFocusListener(new DialogTrunkGroupAdd_this_focusAdapter(this));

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
		// Blocks until the dialog is hidden or disposed.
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
		this.setVisible(false);

		ArrayList<Integer> ret = new ArrayList<Integer>();
		for (int i = 0; i < jcb1.length; i++) {
			if (jcb1[i].isSelected()) {
				// For example, "CH 5" gives {"CH", "5"} and so 5.
				int logChNum = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
				ret.add(logChNum);
			}
		}
		// Nothing checked means no device call, status stays 0 and the NVRAM flag is left alone.
		if (ret.size() == 0)
			return;
		// Without an existing group there is nothing to expand, with the same effect as an empty
		// selection.
		if (oriChls == null || oriChls.length == 0) {
			return;
		}

		int[] candi = new int[ret.size()];
		for (int i = 0; i < candi.length; i++) {
			candi[i] = ret.get(i);
		}
		try {
			// Both arrays must be physical before expandTrunkGroup; the field itself is
			// overwritten with the converted array.
			oriChls=parent.getCurrentDevice().realDevice.logChNumsToPhy(oriChls);
			candi=parent.getCurrentDevice().realDevice.logChNumsToPhy(candi);
			status=parent.getCurrentDevice().realDevice.expandTrunkGroup(oriChls, candi);
		} catch (Exception e1) {
			status=-1;
			e1.printStackTrace();
		}
		// Set whether the expansion succeeded or failed with -1.
		parent.toStoreNVRAM = true;
	}

	void this_focusGained(FocusEvent e) {
	}

	public int getStatus() {
		return status;
	}
}
