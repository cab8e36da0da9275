/*
 * Relays focus-gained events to the this_focusGained handler of the DialogTrunkGroupCreate it was
 * built with; focus-lost events are ignored.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gained events to DialogTrunkGroupCreate's package-private handler.
 */
class DialogTrunkGroup_this_focusAdapter extends FocusAdapter {
	DialogTrunkGroupCreate adaptee;

	DialogTrunkGroup_this_focusAdapter(DialogTrunkGroupCreate adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
