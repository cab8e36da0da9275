/*
 * Passes every item state change, including both selection and deselection events, on to
 * LunMapFrame.jComboBox8_itemStateChanged.
 */
package veltevan.hostlunmap;

import java.awt.event.ItemEvent;

class LunMapFrame_jComboBox8_itemAdapter
    implements java.awt.event.ItemListener {
  LunMapFrame adaptee;

  LunMapFrame_jComboBox8_itemAdapter(LunMapFrame adaptee) {
    this.adaptee = adaptee;
  }
    @Override
  public void itemStateChanged(ItemEvent e) {
    adaptee.jComboBox8_itemStateChanged(e);
  }
}
