/*
 * Routes action events to createSAS_actionPerformed on the CreateSplitMirrorFrame given at
 * construction; it holds only that one reference and adds no logic.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateSplitMirrorFrame_createSAS_actionAdapter implements ActionListener {
    CreateSplitMirrorFrame adaptee;

    CreateSplitMirrorFrame_createSAS_actionAdapter(CreateSplitMirrorFrame adaptee) {
      this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
      adaptee.createSAS_actionPerformed(e);
    }
}
