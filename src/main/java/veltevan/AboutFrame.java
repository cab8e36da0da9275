/*
 * Builds a modal dialog once, with the logo on top, an info panel in the middle and Licence and OK
 * buttons below, then refills and shows it on each showWithDevice call. showWithDevice stores the
 * main frame and device that the Licence button later passes to AboutLicense, so that button needs
 * showWithDevice to have run first.
 */
package veltevan;

import jalterix.Device;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About a device: the program's version with the device's model, firmware and serial number,
 * and its licence information (AboutLicense). DummyDevice opens it after login when the
 * controller holds no licence key.
 */
public class AboutFrame extends JDialog
{
	/**
	 * Set by showWithDevice and null until it runs; showLicense passes mainFrame and device on to
	 * AboutLicense.
	 */
	DesktopFrame desk;
	MainFrame mainFrame;
	Device device;
	/**
	 * Grid with zero rows and one column: each label added gets its own row, however many are
	 * added.
	 */
	JPanel panInfo = new JPanel(new GridLayout(0, 1));
	JButton butLicense = new JButton();
	JButton butOk = new JButton();

	public AboutFrame(DesktopFrame desk)
	{
		// Modal, so the setVisible(true) at the end of showWithDevice does not return until the
		// dialog is hidden.
		super(desk, desk.getProperty("menuAbout"), true);
		this.desk = desk;
		panInfo.setBackground(MainFrame.mainBackground);
		panInfo.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		butLicense.setBackground(MainFrame.buttonColor);
		butLicense.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showLicense();
			}
		});
		butOk.setBackground(MainFrame.buttonColor);
		butOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides instead of disposing, so the same dialog can be refilled and shown again
				// by the next showWithDevice.
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.setBackground(MainFrame.mainBackground);
		buttons.add(butLicense);
		buttons.add(butOk);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(MainFrame.mainBackground);
		getContentPane().add(new JLabel(desk.getImageIcon("logoGif")), BorderLayout.NORTH);
		getContentPane().add(panInfo, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Shows the device's about view; productLevel is the device's data-service level, and
	 * showLicense opens its licence information at once.
	 */
	public void showWithDevice(MainFrame mainFrame, Device device, int productLevel, boolean showLicense)
	{
		this.mainFrame = mainFrame;
		this.device = device;
		setTitle(desk.getProperty("menuAbout"));
		// The panel is reused across calls, so the labels from the last call are cleared here or
		// they would pile up.
		panInfo.removeAll();
		panInfo.add(new JLabel(desk.getConfSets("productName_StrMgr") + " "
				+ desk.getConfSets(desk.mainVerKey) + "." + desk.getConfSets(desk.subVerKey)));
		panInfo.add(new JLabel(desk.getProperty("aboutDevice") + ": " + mainFrame.getCurrentDevice().toString()));
		// If getFWVersion throws, neither row is added; if only getUID throws, the firmware row
		// stays and the serial row is left out.
		try {
			panInfo.add(new JLabel(desk.getProperty("aboutFirmware") + ": " + device.getFWVersion()));
			panInfo.add(new JLabel(desk.getProperty("aboutSerialNumber") + ": " + device.getUID()));
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
		}
		panInfo.add(new JLabel(desk.getProperty("aboutProductLevel") + ": " + productLevel));
		butLicense.setText(desk.getProperty("aboutLicense_licneseInfo"));
		butOk.setText(desk.getProperty("ButOk"));
		// Packing after the labels are set sizes the dialog to fit their text.
		pack();
		setLocationRelativeTo(desk);
		if (showLicense) {
			// The modal setVisible(true) below blocks, so the licence view is queued on the event
			// thread and opens over this dialog once it is showing.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showLicense();
				}
			});
		}
		setVisible(true);
	}

	void showLicense()
	{
		new AboutLicense(this, mainFrame, device).setVisible(true);
	}
}
