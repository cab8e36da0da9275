/*
 * Builds a modal prompt with OK and Cancel that collects either one text field or a text field
 * plus a multi-line area. The three-argument constructor hides the area, and the four-argument one
 * shows both and binds Escape to close. Neither constructor shows the dialog; a Show method does
 * that and blocks until it is closed. After Show returns, callers read flagCancel to tell OK from
 * Cancel, Escape or the window close. Button clicks reach the package-private handlers through the
 * adapter classes.
 */
package veltevan.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import veltevan.MainFrame;

import tool.Tool;

public class DialogInput extends JDialog{
	MainFrame parent;

	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();
	JPanel textAreaPane = new JPanel();
	
	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	/**
	 * Both components are replaced by new instances in jbInit, so only the ones created there are
	 * laid out and read by Show.
	 */
	public JTextField InputField;

	public JTextArea InputArea;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	FlowLayout fLayout1 = new FlowLayout();

	/**
	 * Stays true unless OK is pressed, so any other way of closing counts as a cancel.
	 */
	public boolean flagCancel = true;

	public DialogInput(MainFrame frame, String title, String label) {
		this.parent = frame;
		this.setTitle(title);
		InputField = new JTextField();
		jLabel1.setText(label);
		try {
			jbInit();
			pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = getSize();
			if (dlgSize.height > screenSize.height) {
				dlgSize.height = screenSize.height;
			}
			if (dlgSize.width > screenSize.width) {
				dlgSize.width = screenSize.width;
			}
			setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
			// Makes Enter trigger OK.
			getRootPane().setDefaultButton(jButtonOK);
			// Construction leaves the dialog hidden; Show is what displays it.
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// The single-field form hides the area, so Show()[1] is the area's initial empty text.
		InputArea.setVisible(false);
		textAreaPane.setVisible(false);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}
		});
	}

	public DialogInput(MainFrame frame, String title, String label1,
			String label2) {
		this.parent = frame;
		this.setTitle(title);
		jLabel1.setText(label1);
		jLabel2.setText(label2);
		try {
			jbInit();
			pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = getSize();
			if (dlgSize.height > screenSize.height) {
				dlgSize.height = screenSize.height;
			}
			if (dlgSize.width > screenSize.width) {
				dlgSize.width = screenSize.width;
			}
			setLocation((screenSize.width - dlgSize.width) / 2,
					(screenSize.height - dlgSize.height) / 2);
			getRootPane().setDefaultButton(jButtonOK);
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// Escape is bound to the whole focused window and only disposes the dialog; flagCancel
		// keeps the true value set in jbInit, so callers see a cancel.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		@SuppressWarnings("serial")
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,
				"ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}
		});
	}
	
	/**
	 * Lays out a grid with the first label and the field (spanning three columns) in row 0, and
	 * the second label and the scrolling area in row 1. The buttons sit right-aligned in the south
	 * panel.
	 */
	private void jbInit() throws Exception {
		InputField = new JTextField();
		InputArea = new JTextArea("", 5, 14);
		InputArea.setLineWrap(true);
		textAreaPane.add(new JScrollPane(InputArea));
		
		JPanel tmpPane = new JPanel();
        tmpPane.add(InputField);
        
		// Resets the flag so each dialog starts out as cancelled.
		flagCancel = true;
		panel1.setLayout(borderLayout1);
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new DialogInput_jButtonOK_actionAdapter(
				this));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new DialogInput_jButtonCancel_actionAdapter(
						this));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Modality is what makes the Show methods block until OK, Cancel or close.
		this.setModal(true);
		this.setResizable(false);
		this.addFocusListener(new DialogInput_this_focusAdapter(this));
		
		InputField.setText("");
		InputField.setColumns(13);
		fLayout1.setAlignment(FlowLayout.RIGHT);
		fLayout1.setHgap(10);
		jPanel1.setLayout(fLayout1);
		jPanel2.setLayout(gridBagLayout1);
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.setBackground(MainFrame.secondBackground);

		jPanel1.add(jButtonOK, null);
		jPanel1.add(jButtonCancel, null);
		panel1.add(jPanel2, BorderLayout.CENTER);
		jPanel2.setBackground(MainFrame.mainBackground);
		tmpPane.setBackground(MainFrame.mainBackground);
		textAreaPane.setBackground(MainFrame.mainBackground);
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 20), 0, 0));
		jPanel2.add(tmpPane, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 8), 0, 0));
	
		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 20), 0, 0));
		jPanel2.add(textAreaPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 8), 0, 0));
	}

	/**
	 * Returns {field text, area text} after the dialog closes. The values are read even on cancel,
	 * so check flagCancel before using them.
	 */
	public String[] Show() {
		pack();
		setVisible(true);
		String[] s = new String[2];
		s[0] = InputField.getText();
		s[1] = InputArea.getText();
		return s;
	}

	/**
	 * Relabels the first label and retitles the dialog before showing it, and returns only the
	 * field text.
	 */
	public String Show(String strTitle, String message) {
		setTitle(strTitle);
		jLabel1.setText(message);
		pack();
		setVisible(true);
		return InputField.getText();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		flagCancel = true;
		setVisible(false);
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		setVisible(false);
		// Cleared only here, which marks the input as accepted.
		flagCancel = false;
		dispose();
	}

	void this_focusGained(FocusEvent e) {

	}
}
