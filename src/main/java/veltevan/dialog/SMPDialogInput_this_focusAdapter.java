package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gained events to SMPDialogInput's package-private handler.
 */
class SMPDialogInput_this_focusAdapter extends FocusAdapter {
	SMPDialogInput adaptee;

	SMPDialogInput_this_focusAdapter(SMPDialogInput adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Only focus gains reach SMPDialogInput; focus loss keeps FocusAdapter's empty default.
	 */
	public void focusGained(FocusEvent e) {
		adaptee.this_focusGained(e);
	}
}
