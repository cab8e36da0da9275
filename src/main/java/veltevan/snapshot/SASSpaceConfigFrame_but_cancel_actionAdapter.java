/*
 * Forwards each action event from the cancel control to
 * SASSpaceConfigFrame.but_cancel_actionPerformed on the frame given at construction.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_but_cancel_actionAdapter implements ActionListener
{
  SASSpaceConfigFrame adaptee;

  SASSpaceConfigFrame_but_cancel_actionAdapter( SASSpaceConfigFrame adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.but_cancel_actionPerformed( e );
  }
}
