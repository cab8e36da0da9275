/*
 * Forwards each action event it receives to btn_apply_actionPerformed on the McsGrpPanel given to
 * its constructor.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class McsGrpPanel_btn_apply_actionAdapter implements ActionListener {
    McsGrpPanel adaptee;

    McsGrpPanel_btn_apply_actionAdapter(McsGrpPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btn_apply_actionPerformed(e);
    }
}
