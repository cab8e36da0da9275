/*
 * Shows page 5.1's event triggers as one checkbox row each and writes them back as a single masked
 * bit block. setText labels the rows and calls refresh. refresh reads the page, hides the rows
 * that do not apply to this controller and rebuilds the delay choices. Apply sends only the bits
 * of visible rows, so triggers whose rows are hidden keep the controller's value. The temperature
 * row also carries the shutdown delay, which is enabled and written only while its checkbox is
 * set.
 */
package veltevan.parameter;

import com.borland.jbcl.layout.VerticalFlowLayout;

import jalterix.data.PAGE51;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import tool.Tool;

/**
 * Event triggers (page 5.1): which failures switch the controller's caches to write-through —
 * controller, battery, UPS, power supply, fan — and the over-temperature shutdown with its delay.
 * Trigger i is bit 1 << i of the page's trigger block.
 */
public class TriggerPanel extends JPanel
{
	MainFrame parent;
	JOptionPanel msg;

	/**
	 * Checkbox i, row i and KEYS[i] all stand for bit i of the trigger block, so the three must
	 * keep the same order and length.
	 */
	static final int TRIGGERS = 6;
	/**
	 * Index of the temperature trigger, whose row also holds the delay label and combo.
	 */
	static final int TEMP = 5;
	JCheckBox[] chkTrigger = new JCheckBox[TRIGGERS];
	JPanel[] rowTrigger = new JPanel[TRIGGERS];
	JLabel labDelay = new JLabel();
	JComboBox cbDelay = new JComboBox();
	JPanel panMain = new JPanel();
	JPanel panButton = new JPanel();
	JButton butApply = new JButton();
	/**
	 * Allowed delays from field 12 of page 5.1; refresh fills it, and it is null before then.
	 */
	ValidValueList delayList;

	static final String[] KEYS = { "TriggerCtlrFail", "TriggerBBU", "TriggerUPS", "TriggerPower", "TriggerFan", "TriggerTemp" };

	public TriggerPanel(MainFrame parent)
	{
		this.parent = parent;
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		this.setLayout(new BorderLayout());
		this.setBackground(MainFrame.mainBackground);
		panMain.setLayout(new VerticalFlowLayout());
		panMain.setBackground(MainFrame.mainBackground);
		for (int i = 0; i < TRIGGERS; i++) {
			chkTrigger[i] = new JCheckBox();
			chkTrigger[i].setBackground(MainFrame.secondBackground);
			rowTrigger[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			rowTrigger[i].setBackground(MainFrame.secondBackground);
			rowTrigger[i].setPreferredSize(new Dimension(460, 30));
			rowTrigger[i].add(chkTrigger[i]);
			panMain.add(rowTrigger[i]);
		}
		cbDelay.setPreferredSize(new Dimension(120, 24));
		rowTrigger[TEMP].add(labDelay);
		rowTrigger[TEMP].add(cbDelay);
		// Keeps the delay combo usable only while the temperature trigger is on; refresh applies
		// the same rule after each read.
		chkTrigger[TEMP].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				cbDelay.setEnabled(chkTrigger[TEMP].isSelected());
			}
		});

		butApply.setBackground(MainFrame.buttonColor);
		butApply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				butApply_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butApply);
		this.add(panMain, BorderLayout.CENTER);
		this.add(panButton, BorderLayout.SOUTH);
		// User level 2 sees the triggers but cannot apply them.
		butApply.setEnabled(parent.getUserLevel() != 2);
	}

	public void setText()
	{
		for (int i = 0; i < TRIGGERS; i++)
			chkTrigger[i].setText(parent.getProperty(KEYS[i]));
		labDelay.setText(parent.getProperty("TriggerTempDelay") + ":");
		butApply.setText(parent.getProperty("ButApply"));
		refresh();
	}

	/** Reads page 5.1 and shows the triggers; the controller trigger only with redundancy, UPS only with two serial ports. */
	public void refresh()
	{
		if (parent.dummyMode)
			return;
		try {
			PAGE51 page = parent.getCurrentDevice().realDevice.getPage51();
			// Row 0 is shown only when redundancy is enabled; row 2 is hidden only when page 2.1
			// reports exactly one RS-232 port.
			rowTrigger[0].setVisible(parent.getCurrentDevice().isRedundantEnabled());
			rowTrigger[2].setVisible(parent.getCurrentDevice().realDevice.getPage21().getRs232Count() != 1);
			// Hidden rows are set too, so every checkbox mirrors its bit.
			for (int i = 0; i < TRIGGERS; i++)
				chkTrigger[i].setSelected(page.getEventTrigger(i));

			// delay 0 is immediate, n is entry n-1 of the valid list (seconds)
			int delay = page.getIntValue("ForceControllerShutdownConditions") & 0x0F;
			// Combo position and page value are the same number, so no mapping array is kept and
			// apply writes the position back.
			cbDelay.removeAllItems();
			cbDelay.addItem(parent.getProperty("TriggerTempImmediate"));
			delayList = parent.getCurrentDevice().realDevice.getPageDataValueList(5, 1, 12);
			int[] v = delayList.getValueList();
			for (int i = 0; i < delayList.getNumberOfValue(); i++)
				cbDelay.addItem(secondsString(v[i]));
			// A delay beyond the listed choices leaves the selection as the combo box had it.
			if (delay < cbDelay.getItemCount())
				cbDelay.setSelectedIndex(delay);
			cbDelay.setEnabled(chkTrigger[TEMP].isSelected());
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Uses the largest whole unit: 7200 gives 2 Hours, 120 gives 2 Mins and 90 gives 90 Secs; 0
	 * divides by 3600 and gives 0 Hours.
	 */
	static String secondsString(int sec)
	{
		if (sec % 3600 == 0)
			return (sec / 3600) + (sec == 3600 ? " Hour" : " Hours");
		if (sec % 60 == 0)
			return (sec / 60) + (sec == 60 ? " Min" : " Mins");
		return sec + " Secs";
	}

	/** Writes the shown triggers (and the delay) in one page write and reads them back. */
	void butApply_actionPerformed(ActionEvent e)
	{
		if (parent.dummyMode)
			return;
		// mask marks the bits to change and value holds their new state. With row 0 hidden and
		// triggers 1 and 5 checked, mask is 0x3E and value is 0x22.
		long mask = 0;
		long value = 0;
		for (int i = 0; i < TRIGGERS; i++) {
			// Leaving a hidden row out of the mask keeps the controller's setting for it.
			if (!rowTrigger[i].isVisible())
				continue;
			mask |= 1 << i;
			if (chkTrigger[i].isSelected())
				value |= 1 << i;
		}
		try {
			SetPageData pageData = parent.getCurrentDevice().ctlrParameter.setPageData;
			// The shared SetPageData is cleared so no block from an earlier write goes along.
			pageData.clearPageData();
			pageData.setPageNumber(5, 1);
			// The trigger block is written on every apply, even when nothing changed.
			pageData.addDataBlock(0x08, mask, value);
			// The delay is written only with the temperature trigger on, masked to the low four
			// bits, with the combo position as the value.
			if (chkTrigger[TEMP].isSelected() && cbDelay.getSelectedIndex() >= 0)
				pageData.addDataBlock(0x0C, 0x0F, cbDelay.getSelectedIndex());
			parent.getCurrentDevice().realDevice.setPageData(pageData);
			// Re-read so refresh shows the controller's stored values.
			parent.getCurrentDevice().realDevice.getPage51().refreshData();
			parent.toStoreNVRAM = true;
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
			msg.showMessageDialog(parent.getProperty("cfgParaPaneTrigger") + " " + parent.getProperty("Fail") + "!",
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
		}
		// Runs after success and failure alike, so the checkboxes go back to what the controller
		// reports.
		refresh();
	}
}
