/*
 * Relays focus-gained events to the this_focusGained handler of the DialogTrunkGroupExpand it was
 * built with; focus-lost events are ignored.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gained events to DialogTrunkGroupExpand's package-private handler.
 */
class DialogTrunkGroupAdd_this_focusAdapter extends FocusAdapter {
	DialogTrunkGroupExpand adaptee;

	DialogTrunkGroupAdd_this_focusAdapter(DialogTrunkGroupExpand adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
