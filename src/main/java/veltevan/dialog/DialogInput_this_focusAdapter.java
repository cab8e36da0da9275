package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gained events to DialogInput's package-private handler.
 */
class DialogInput_this_focusAdapter extends FocusAdapter {
	DialogInput adaptee;

	DialogInput_this_focusAdapter(DialogInput adaptee) {
		this.adaptee = adaptee;
	}

	public void focusGained(FocusEvent e) {
		// Only focus gains reach the dialog; focus loss keeps FocusAdapter's empty default.
		adaptee.this_focusGained(e);
	}
}
