/*
 * Creates and shows itself in its constructor, as a modal dialog, so creating one blocks until the
 * user closes it. The OK button reaches button1_actionPerformed through an adapter class and
 * disposes the dialog.
 */
package veltevan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > About: the product picture, name and version of this program.
 */
public class AboutFrameOrigin extends JDialog
{
	DesktopFrame desk;
	JLabel labImage = new JLabel();
	JLabel labProduct = new JLabel();
	JLabel labVersion = new JLabel();
	JLabel labJava = new JLabel();
	JButton button1 = new JButton();

	public AboutFrameOrigin(DesktopFrame desk)
	{
		// Modal: the setVisible(true) at the end of this constructor returns only after the dialog
		// is closed.
		super(desk, desk.getProperty("menuAbout"), true);
		this.desk = desk;
		jbInit();
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = getSize();
		// Centres the packed dialog on the screen; for example, a 1920x1080 screen and a 400x300
		// dialog give (760, 390).
		setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		setVisible(true);
	}

	void jbInit()
	{
		labImage.setIcon(desk.getImageIcon("logoGif"));
		labProduct.setText(desk.getConfSets("productName_StrMgr"));
		labVersion.setText(desk.getProperty("aboutVersion") + " " + desk.getConfSets(desk.mainVerKey)
				+ "." + desk.getConfSets(desk.subVerKey));
		// Version of the Java runtime that runs the program, read from the standard system
		// property.
		labJava.setText("Java " + System.getProperty("java.version"));
		JPanel texts = new JPanel(new GridLayout(0, 1));
		texts.setBackground(MainFrame.mainBackground);
		texts.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		texts.add(labProduct);
		texts.add(labVersion);
		texts.add(labJava);
		button1.setText(desk.getProperty("ButOk"));
		button1.setBackground(MainFrame.buttonColor);
		button1.addActionListener(new AboutFrameOrigin_button1_actionAdapter(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.setBackground(MainFrame.mainBackground);
		buttons.add(button1);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(MainFrame.mainBackground);
		getContentPane().add(labImage, BorderLayout.NORTH);
		getContentPane().add(texts, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK anywhere in the dialog.
		getRootPane().setDefaultButton(button1);
	}

	void button1_actionPerformed(ActionEvent e)
	{
		// Disposed rather than hidden, since each use creates a new dialog.
		dispose();
	}
}
