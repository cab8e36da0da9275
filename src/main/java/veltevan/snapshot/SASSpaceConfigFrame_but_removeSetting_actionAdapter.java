/*
 * Routes each action event to SASSpaceConfigFrame.but_removeSetting_actionPerformed on the frame
 * passed to the constructor, with the event unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_but_removeSetting_actionAdapter implements ActionListener
{
  private SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_but_removeSetting_actionAdapter(SASSpaceConfigFrame adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.but_removeSetting_actionPerformed(e);
  }
}
