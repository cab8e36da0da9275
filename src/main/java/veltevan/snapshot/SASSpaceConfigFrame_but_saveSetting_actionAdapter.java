/*
 * Routes each action event to SASSpaceConfigFrame.but_saveSetting_actionPerformed on the frame
 * passed to the constructor, with the event unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_but_saveSetting_actionAdapter implements ActionListener
{
  private SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_saveSetting_actionAdapter(SASSpaceConfigFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.but_saveSetting_actionPerformed(e);
  }
}
