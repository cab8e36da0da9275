/*
 * ChangeListener that forwards every change event it receives to jTabbedPane1_stateChanged on the
 * MainFrame given at construction.
 */
package veltevan;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MainFrame_jTabbedPane1_changeAdapter  implements ChangeListener
{
	MainFrame adaptee;

    MainFrame_jTabbedPane1_changeAdapter(MainFrame adaptee)
    {
        this.adaptee = adaptee;
    }
    public void stateChanged(ChangeEvent e)
    {
        adaptee.jTabbedPane1_stateChanged(e);
    }
}
