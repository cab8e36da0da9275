/*
 * Builds a modal form that edits one schedule rule and an optional prune rule. setValue can fill
 * the form from an existing schedule pair before the dialog is shown. Save checks the fields,
 * derives the rule's every value from the chosen period and start time, stores one rule in
 * scheduleRules and the prune rule in pruneRule, then hides the dialog. Cancel empties
 * scheduleRules. pruneEnabled gates the prune inputs, the prune parsing on Save and getPruneRule.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import veltevan.InternalDialog;
import veltevan.MainFrame;

/**
 * Asks for one schedule rule (once, or hourly/daily/weekly/monthly from a start time) for the
 * listed targets, and optionally a prune rule (keep at most N images, or drop images older than N
 * days). After the modal dialog closes, getScheduleRules() holds the rule, or nothing when it was
 * cancelled.
 */
public class NewRuleDialog extends InternalDialog {
	MainFrame parent;
	/**
	 * Shown only as the Target row, joined with commas; a null source becomes an empty list.
	 */
	ArrayList source;
	/**
	 * Holds at most one rule: refilled on each valid Save and cleared on Cancel.
	 */
	ArrayList scheduleRules = new ArrayList();
	Rule pruneRule = null;
	boolean pruneEnabled = true;

	JTextField txt_name = new JTextField(16);
	JComboBox cbx_period = new JComboBox();
	/**
	 * Read only for the hourly period; for the other periods every comes from the start time.
	 */
	JTextField txt_every = new JTextField("1", 4);
	/**
	 * A SpinnerDateModel starts at the current time.
	 */
	JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());
	JComboBox cbx_prune = new JComboBox();
	JTextField txt_prune = new JTextField("", 6);
	JLabel lab_prune = new JLabel();
	JButton but_ok = new JButton();
	JButton but_cancel = new JButton();

	public NewRuleDialog(MainFrame parent, String title, ArrayList source) {
		super(parent, title, true, false);
		this.parent = parent;
		this.source = source == null ? new ArrayList() : source;
		build();
	}

	private void build() {
		spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd HH:mm"));
		// Item order is the period number: once 0, hourly 1, daily 2, weekly 3, monthly 4, which
		// Save stores and setValue selects by.
		cbx_period.addItem(parent.getProperty("snapshotSchedule_ruleOnce"));
		cbx_period.addItem(parent.getProperty("snapshotSchedule_ruleHourly"));
		cbx_period.addItem(parent.getProperty("snapshotSchedule_ruleDaily"));
		cbx_period.addItem(parent.getProperty("snapshotSchedule_ruleWeekly"));
		cbx_period.addItem(parent.getProperty("snapshotSchedule_ruleMonthly"));
		// Index 1 makes a type 3 count rule and index 2 a type 4 age rule; index 0 turns pruning
		// off.
		cbx_prune.addItem(parent.getProperty("snapshotSchedule_ruleDisabled"));
		cbx_prune.addItem(parent.getProperty("snapshotSchedule_ruleSICount"));
		cbx_prune.addItem(parent.getProperty("snapshotSchedule_ruleExpTime"));
		but_ok.setText(parent.getProperty("snapshotSchedule_ruleSave"));
		but_cancel.setText(parent.getProperty("snapshotSchedule_ruleCancel"));

		JPanel form = new JPanel(new GridBagLayout());
		int row = 0;
		StringBuffer targets = new StringBuffer();
		for (Iterator i = source.iterator(); i.hasNext();) {
			// Three targets a, b and c give "a, b, c".
			targets.append(i.next()).append(i.hasNext() ? ", " : "");
		}
		row = addRow(form, row, "Target", new JLabel(targets.toString()));
		row = addRow(form, row, parent.getProperty("snapshotSchedule_ruleName"), txt_name);
		row = addRow(form, row, parent.getProperty("snapshotSchedule_ruleStartOn"), spin_ontime);
		row = addRow(form, row, parent.getProperty("snapshotSchedule_ruleSelPeriod"), cbx_period);
		row = addRow(form, row, "Every (hours / day of month)", txt_every);
		row = addRow(form, row, parent.getProperty("snapshotSchedule_rulePrunePolicy"), cbx_prune);
		addRow(form, row, "", txt_prune);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(but_ok);
		buttons.add(but_cancel);
		but_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				but_ok_actionPerformed();
			}
		});
		but_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// pruneRule is left as it was; only the schedule rule list is emptied.
				scheduleRules.clear();
				setVisible(false);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Uses the last five digits of the current time in seconds, so default names can repeat.
		txt_name.setText("Rule" + (System.currentTimeMillis() / 1000 % 100000));
		pack();
	}

	/**
	 * Puts the label in column 0 and the component in column 1 of the given row, and returns the
	 * next row index.
	 */
	private static int addRow(JPanel p, int row, String label, JComponent c) {
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(3, 5, 3, 5);
		g.anchor = GridBagConstraints.WEST;
		g.gridy = row;
		g.gridx = 0;
		p.add(new JLabel(label), g);
		g.gridx = 1;
		p.add(c, g);
		return row + 1;
	}

	/**
	 * When off, Save skips the prune fields and getPruneRule returns null.
	 */
	public void setPruneFunctionEnabled(boolean b) {
		pruneEnabled = b;
		cbx_prune.setEnabled(b);
		txt_prune.setEnabled(b);
	}

	public boolean isPruneFunctionEnabled() {
		return pruneEnabled;
	}

	/** Fills the fields from an existing schedule (sches[0]) and its prune schedule (sches[1], may be null). */
	public void setValue(Schedule[] sches) {
		// Leaves the form untouched when there is no schedule or its rule list is empty.
		if (sches == null || sches.length == 0 || sches[0] == null || sches[0].rules.isEmpty()) {
			return;
		}
		Rule r = (Rule) sches[0].rules.get(0);
		txt_name.setText(r.name);
		if (r.on_time > 0) {
			spin_ontime.setValue(new Date(r.on_time));
		}
		// Type 0 selects Once; otherwise the period is clamped to 1 to 4, so 7 shows Monthly and 0
		// shows Hourly.
		cbx_period.setSelectedIndex(r.type == 0 ? 0 : Math.max(1, Math.min(4, r.period)));
		txt_every.setText(String.valueOf(r.every_time));
		if (sches.length > 1 && sches[1] != null && !sches[1].rules.isEmpty()) {
			Rule p = (Rule) sches[1].rules.get(0);
			// A prune rule of any other type leaves the prune fields as they are.
			if (p.type == 3) {
				cbx_prune.setSelectedIndex(1);
				txt_prune.setText(String.valueOf(p.every_time));
			} else if (p.type == 4) {
				cbx_prune.setSelectedIndex(2);
				// Seconds are turned back into whole days; 604800 gives 7, and 90000 gives 1.
				txt_prune.setText(String.valueOf(p.every_time / (24 * 60 * 60)));
			}
		}
	}

	/** The rule entered, one element; empty when the dialog was cancelled. */
	public ArrayList getScheduleRules() {
		return scheduleRules;
	}

	/**
	 * The prune rule: type 3 keeps at most every_time images, type 4 drops images older than
	 * every_time seconds; null when pruning is off.
	 */
	public Rule getPruneRule() {
		return pruneEnabled ? pruneRule : null;
	}

	void but_ok_actionPerformed() {
		String name = txt_name.getText().trim();
		// An empty name shows a warning and keeps the dialog open with nothing stored.
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(this, parent.getProperty("snapshotSchedule_ruleInputRuleName"),
					parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Date on = (Date) spin_ontime.getValue();
		int period = cbx_period.getSelectedIndex();
		int every = 0;
		Rule prune = null;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(on);
			// Once (index 0) matches no case, so every stays 0.
			switch (period) {
			case 1:
				// A non-number or a value of 0 or less lands in the error branch below.
				every = Integer.parseInt(txt_every.getText().trim());
				if (every <= 0) {
					throw new NumberFormatException();
				}
				break;
			case 2:
				// Minutes after midnight of the start time; 14:30 gives 870.
				every = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
				break;
			case 3:
				// Sunday is 1 and Saturday is 7.
				every = c.get(Calendar.DAY_OF_WEEK);
				break;
			case 4:
				every = c.get(Calendar.DAY_OF_MONTH);
				break;
			}
			if (pruneEnabled && cbx_prune.getSelectedIndex() > 0) {
				int v = Integer.parseInt(txt_prune.getText().trim());
				if (v <= 0) {
					throw new NumberFormatException();
				}
				// The count is kept as entered; days become seconds, so 7 days give 604800.
				prune = cbx_prune.getSelectedIndex() == 1 ? new Rule(name, 3, 0, v, 0, 0, 0)
						: new Rule(name, 4, 0, v * 24 * 60 * 60, 0, 0, 0);
			}
		} catch (NumberFormatException e) {
			// On any bad number nothing is stored and the dialog stays open.
			JOptionPane.showMessageDialog(this, parent.getProperty("snapshotSchedule_ruleInvalidValue"),
					parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Reached only after every check passed, so the list then holds exactly this one rule.
		scheduleRules.clear();
		// The type argument is 0 for once and 2 for any repeating period; the start time is stored
		// in milliseconds.
		scheduleRules.add(new Rule(name, period == 0 ? 0 : 2, period, every, 0, 0, on.getTime()));
		// Becomes null when pruning is off or set to disabled.
		pruneRule = prune;
		setVisible(false);
	}
}
