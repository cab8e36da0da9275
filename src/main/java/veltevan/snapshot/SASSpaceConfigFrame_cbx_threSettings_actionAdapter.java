/*
 * Passes each action event from the cbx_threSettings control to
 * SASSpaceConfigFrame.cbx_threSettings_actionPerformed on the frame given at construction,
 * unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SASSpaceConfigFrame_cbx_threSettings_actionAdapter implements ActionListener
{
  private SASSpaceConfigFrame adaptee;
  SASSpaceConfigFrame_cbx_threSettings_actionAdapter( SASSpaceConfigFrame adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.cbx_threSettings_actionPerformed( e );
  }
}
