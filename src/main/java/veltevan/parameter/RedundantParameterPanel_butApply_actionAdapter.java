/*
 * Each action event it receives goes straight to butApply_actionPerformed on the
 * RedundantParameterPanel passed to the constructor, so that panel handles the apply click.
 */
package veltevan.parameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedundantParameterPanel_butApply_actionAdapter implements
    ActionListener {
  RedundantParameterPanel adaptee;

  RedundantParameterPanel_butApply_actionAdapter(RedundantParameterPanel
                                                 adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.butApply_actionPerformed(e);
  }
}
