/*
 * Routes action events to jButtonPre_actionPerformed on the CreateSplitMirrorFrame given at
 * construction, and keeps no state besides that reference.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSplitMirrorFrame_jButtonPre_actionAdapter implements ActionListener {
    CreateSplitMirrorFrame adaptee;

    CreateSplitMirrorFrame_jButtonPre_actionAdapter(CreateSplitMirrorFrame adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.jButtonPre_actionPerformed(e);
    }
}
