/*
 * Forwards every action event it receives, unchanged, to the but_removeSetting_actionPerformed
 * handler of the SnapshotAgentPane given at construction.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_but_removeSetting_actionAdapter implements java.awt.event.ActionListener {

    private SnapshotAgentPane adaptee;
    SnapshotPane_but_removeSetting_actionAdapter(SnapshotAgentPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.but_removeSetting_actionPerformed(e);
    }
}
