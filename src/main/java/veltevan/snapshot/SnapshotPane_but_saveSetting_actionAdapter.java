/*
 * Relays each action event, unchanged, to but_saveSetting_actionPerformed on the SnapshotAgentPane
 * that was passed to the constructor and kept.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;

class SnapshotPane_but_saveSetting_actionAdapter implements java.awt.event.ActionListener {

    private SnapshotAgentPane adaptee;
    SnapshotPane_but_saveSetting_actionAdapter(SnapshotAgentPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.but_saveSetting_actionPerformed(e);
    }
}
