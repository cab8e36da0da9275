/*
 * Relays focus-gained events to the this_focusGained handler of the DialogTrunkGroupShrink it was
 * built with; focus-lost events fall to FocusAdapter's empty default.
 */
package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gained events to DialogTrunkGroupShrink's package-private handler.
 */
class DialogTrunkGroupShrink_this_focusAdapter extends FocusAdapter {
	DialogTrunkGroupShrink adaptee;

	DialogTrunkGroupShrink_this_focusAdapter(DialogTrunkGroupShrink adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
