/*
 * Swing dialog owned by the desktop window of one of three internal-frame parents and kept tied to
 * that internal frame. The three constructors differ only in parent type: each passes f.desk as
 * the JDialog owner, keeps f itself in parentComponent and registers a window adapter through
 * jbInit. When the parent is a MainFrame, showing the dialog records it as that frame's
 * focusDialog, and hiding or deactivating the dialog reselects the internal frame.
 */
package veltevan;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import tool.Tool;

public class InternalDialog extends JDialog  
{
    /**
     * Internal frame the dialog belongs to; the MainFrame-specific handling below checks its
     * runtime type.
     */
    public JInternalFrame parentComponent;
    boolean modal=false;
    JPanel glass;

    public InternalDialog(MainFrame f,String title,boolean modal,boolean initShow)
    {
        super(f.desk,title,modal);

        this.parentComponent=f;
        this.modal=modal;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public InternalDialog(VdsMainFrame f,String title,boolean modal,boolean initShow)
    {
        super(f.desk,title,modal);
        
        this.parentComponent=f;
        this.modal=modal;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public InternalDialog(EonPathMainFrame f,String title,boolean modal,boolean initShow)
    {
        super(f.desk,title,modal);
        
        this.parentComponent=f;
        this.modal=modal;

        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    public void setVisible(boolean set)
    {
        // Recorded before super.setVisible because for a modal dialog that call does not return
        // until the dialog is hidden.
        if(set&&(parentComponent instanceof MainFrame))
            ((MainFrame)parentComponent).focusDialog=this;
        super.setVisible(set);

        if(!set&&(parentComponent instanceof MainFrame))
        {
            // setSelected can veto the change; the failure is ignored so hiding still completes.
            try
            {
                ((MainFrame)parentComponent).setSelected(true);
            }
            catch(Exception e){}
        }
    }

    private void jbInit() throws Exception
    {
        this.addWindowListener(new InternalDialog_this_windowAdapter(this));
    }


    void this_windowDeactivated(WindowEvent e)
    {
        if(parentComponent instanceof MainFrame)
        {
            try
            {
                ((MainFrame)parentComponent).setSelected(true);
            }
            catch(Exception e1){}
        }
    }
}
