/*
 * A Swing ActionListener that passes each action event unchanged to its DrivePane's
 * butLowLevelFormat_actionPerformed, a name that differs from this class's.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

/**
 * Adapter for the low-level format drive button
 */
class DrivePane_lowLevelFormatBut_actionAdapter implements java.awt.event.ActionListener {
	DrivePane adaptee;

	DrivePane_lowLevelFormatBut_actionAdapter(DrivePane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butLowLevelFormat_actionPerformed(e);
	}
}
