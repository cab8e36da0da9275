/*
 * A Swing ActionListener that passes each action event, unchanged, to its DrivePane's
 * butRWTestDevice_actionPerformed.
 */
package veltevan.drive;

import java.awt.event.ActionEvent;

/*
* Test R/W drive
*/
class DrivePane_butRWTestDevice_actionAdapter implements java.awt.event.ActionListener {
	DrivePane adaptee;

	DrivePane_butRWTestDevice_actionAdapter(DrivePane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butRWTestDevice_actionPerformed(e);
	}
}
