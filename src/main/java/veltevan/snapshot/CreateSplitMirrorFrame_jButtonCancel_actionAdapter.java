/*
 * Routes action events to jButtonCancel_actionPerformed on the CreateSplitMirrorFrame given at
 * construction, and keeps no state besides that reference.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSplitMirrorFrame_jButtonCancel_actionAdapter implements ActionListener {
    CreateSplitMirrorFrame adaptee;

    CreateSplitMirrorFrame_jButtonCancel_actionAdapter(CreateSplitMirrorFrame adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jButtonCancel_actionPerformed(e);
    }
}
