/*
 * A modal input dialog has a labelled text field and, in the two-label form, a second row with a
 * three-level priority combo box. Both constructors build the layout in jbInit, centre it and
 * leave it hidden. Show then packs and displays it, blocking until OK, Cancel, Escape or the close
 * box ends it. Show returns the field values whatever way it closed, so callers must check
 * flagCancel, which only the OK handler sets to false. Labels and combo items come from the parent
 * frame's properties, so parent is assigned before jbInit in both constructors.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

public class SMPDialogInput extends JDialog {
	/**
	 * Supplies localised button and combo texts; must be set before jbInit runs.
	 */
	MainFrame parent;

	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();

	JPanel textAreaPane = new JPanel();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	public JTextField InputField;

	public PriorityComboBox priorityComboBox;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	FlowLayout fLayout1 = new FlowLayout();

	/**
	 * True until OK is pressed; Cancel, Escape and the window close all set it back to true.
	 */
	public boolean flagCancel = true;

	public SMPDialogInput(MainFrame frame, String title, String label) {
		parent = frame;
		setTitle(title);
		InputField = new JTextField();
		jLabel1.setText(label);
		try {
			jbInit();
			pack();
			// display the dialog box in the center of the screen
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
			// make this "OK" each time (enter)
			getRootPane().setDefaultButton(jButtonOK);
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// The one-label form hides the combo and its pane, leaving a single text row, though
		// Show() still reports the combo's index.
		priorityComboBox.setVisible(false);
		textAreaPane.setVisible(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				SMPDialogInput.this.dispose();
			}
		});
	}

	public SMPDialogInput(MainFrame frame, String title, String label1,
			String label2) {
		parent = frame;
		setTitle(title);
		jLabel1.setText(label1);
		jLabel2.setText(label2);
		try {
			jbInit();
			pack();
			// display the dialog box in the center of the screen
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
			// make this "OK" each time (enter)
			getRootPane().setDefaultButton(jButtonOK);
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// close the dialog with the escape key
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0, false);
		// Only the two-label constructor binds Escape.
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Escape marks the input as cancelled and disposes the dialog.
				flagCancel = true;
				SMPDialogInput.this.dispose();
			}
		};
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has the focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				SMPDialogInput.this.dispose();
			}
		});
	}

	private void jbInit() throws Exception {
		priorityComboBox = new PriorityComboBox();
		// Index 1 selects the middle of the three items.
		priorityComboBox.setSelectedIndex(1);
		// This is the field actually placed in the layout and read by Show.
		InputField = new JTextField();
		textAreaPane.add(priorityComboBox);
		JPanel tmpPane = new JPanel();
		tmpPane.add(InputField);
		flagCancel = true;
		panel1.setLayout(borderLayout1);
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new SMPDialogInput_jButtonOK_actionAdapter(
				this));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
				.addActionListener(new SMPDialogInput_jButtonCancel_actionAdapter(
						this));

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		addFocusListener(new SMPDialogInput_this_focusAdapter(this));

		InputField.setText("");
		InputField.setPreferredSize(new Dimension(150, 24));
		priorityComboBox.setPreferredSize(new Dimension(150, 24));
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
		// Each label has width 1 and the component after it has width 0 (REMAINDER), which ends
		// the row, so the two label/value pairs stack as two rows.
		jPanel2.add(jLabel1, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 10, 20), 0, 0));
		jPanel2.add(tmpPane, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 8), 0, 0));
		jPanel2.add(jLabel2, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 10, 20), 0, 0));
		jPanel2.add(textAreaPane, new GridBagConstraints(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE, 0, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 8), 0, 0));
	}

	/**
	 * Blocks while the modal dialog is open, then returns e.g. {"abc", "1"}: the field text and
	 * the combo index as a string.
	 */
	public String[] Show() {
		pack();
		setVisible(true);
		String[] s = new String[2];
		s[0] = InputField.getText();
		s[1] = String.valueOf(priorityComboBox.getSelectedIndex());
		return s;
	}

	/**
	 * Overwrites the first label and returns only the text field's value.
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
		this.setVisible(false);
		dispose();
	}

	/**
	 * The flag is cleared before dispose, so it is already false when the caller's blocking call
	 * returns.
	 */
	void jButtonOK_actionPerformed(ActionEvent e) {
		this.setVisible(false);
		flagCancel = false;
		dispose();
	}

	void this_focusGained(FocusEvent e) {
	}

	/**
	 * Inner class, because its items come from the enclosing dialog's parent.
	 */
	public class PriorityComboBox extends JComboBox implements SetTextCall {
		public PriorityComboBox() {
			setText();
		}

		public void makeItemStrings() {
			addItem(parent.getProperty("SplitMirror_CboxLow"));
			addItem(parent.getProperty("SplitMirror_CboxMedium"));
			addItem(parent.getProperty("SplitMirror_CboxHigh"));
		}

		/**
		 * removeAllItems prevents duplicate entries on repeated calls; rebuilding also resets the
		 * selection to the first item, replacing the index 1 set in jbInit.
		 */
		public void setText() {
			removeAllItems();
			makeItemStrings();
		}
	}
}
