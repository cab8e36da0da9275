/*
 * Forwards the button's action events to closeSASDetails_actionPerformed on the SnapshotPane given
 * to the constructor.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SnapshotPane_ButtonSASClose_actionAdapter implements ActionListener {
	SnapshotPane adaptee;
	
	SnapshotPane_ButtonSASClose_actionAdapter( SnapshotPane adaptee){
		this.adaptee = adaptee;
	}
	
	public void actionPerformed( ActionEvent e ){
		adaptee.closeSASDetails_actionPerformed( e );
	}
}
