/*
 * Asks the user for an IPv4 address in a modal dialog that is built and shown from inside the
 * constructor, so the constructor does not return until the dialog is disposed. The OK handler
 * checks the text with MainFrame.isValidIPV4. A valid address sets isSetIP and closes the dialog,
 * while an invalid one shows an error and leaves the dialog open for another try. After
 * construction the caller checks isSetIP and then reads getIPAddress.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;

public class AddIPDialog extends JDialog {

	private static final long serialVersionUID = -7930602517382400093L;

	MainFrame parent;

	JPanel ipInputPanel = new JPanel();
	JLabel labelIPAddress = new JLabel();
	JTextField txtIpAddress = new JTextField();

	JPanel buttonPanel = new JPanel();
	JButton btnOk = new JButton();
	
	/**
	 * Becomes true only when OK is pressed with a valid address; closing the window by other means
	 * leaves it false, so callers must test it before trusting getIPAddress.
	 */
	public boolean isSetIP=false;

	public AddIPDialog(MainFrame parent) {
		// The modal flag makes the setVisible(true) at the end of jbinit block until dispose is
		// called.
		super(parent.desk, "", true);
		this.parent = parent;
		jbinit();
	}

	public void jbinit() {
		this.setTitle(parent.getProperty("InputIPDialogTitle"));
		btnOk.setText(parent.getProperty("InputIPDialogButtonOk"));
		labelIPAddress.setText(parent.getProperty("InputIPDialogIPAddress"));

		txtIpAddress.setMinimumSize(new Dimension(250, 24));
		txtIpAddress.setPreferredSize(new Dimension(250, 24));

		ipInputPanel.setLayout(new FlowLayout());
		ipInputPanel.add(labelIPAddress);
		ipInputPanel.add(txtIpAddress);

		buttonPanel.add(btnOk);

		btnOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Validation happens here, so a closed dialog with isSetIP true always held a
				// valid address at the time of the click.
				if (MainFrame.isValidIPV4(getIPAddress())) {
					isSetIP=true;
					dispose();
				} else {
					parent.msg.showMessageDialog(parent
							.getProperty("Msg_Error_InvalidIP") + "!", parent
							.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);

				}
			}
		});

		this.setLayout(new VerticalFlowLayout());
		this.getContentPane().add(
				ipInputPanel);
		this.getContentPane().add(
				buttonPanel);

		this.validate();
		this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit()
				.getScreenSize();
		Dimension frameSize = this.getSize();

		// Clamping keeps the centring offsets from going negative; for example, a 400-wide dialog
		// on a 1920-wide screen lands at x = (1920 - 400) / 2 = 760.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}

		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}

		this
				.setLocation((screenSize.width - frameSize.width) / 2,
						(screenSize.height - frameSize.height) / 2);

		// Blocks here because the dialog is modal.
		this.setVisible(true);
	}

	public String getIPAddress() {
		return txtIpAddress.getText();
	}

	/**
	 * Re-runs the check on the current text, which matches the OK handler's test.
	 */
	public boolean isValidIP() {
		return MainFrame.isValidIPV4(getIPAddress());
	}
}
