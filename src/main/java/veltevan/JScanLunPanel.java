/*
 * Modal, non-closable notice that a LUN is being scanned, driven by a flag instead of direct show
 * and hide calls. showIt only sets visible. Two named background threads poll every two seconds,
 * one showing the dialog while the flag is true and the other hiding it while it is false, so the
 * caller never blocks inside the modal setVisible(true). exit clears the flag, sets stop and
 * disposes the dialog, and each thread then leaves its loop within one poll and hides it.
 */
package veltevan;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import tool.Tool;

/**
 * Pops up a "JScanLunPanel" to notify the current user
 * that a lun is being scanned.
 */
class JScanLunPanel
    extends JDialog
{
    private static final long serialVersionUID = 2222137295945655810L;
    	JLabel labPassword=new JLabel();
    	JLabel labMsg=new JLabel();
    	VerticalFlowLayout vlayMain = new VerticalFlowLayout();

    	String password=null;

    	Frame parent=null;
    	boolean visible=false;
    	boolean stop=false;
    	
    	public JScanLunPanel(Frame parent)
    	{
    		// Modal, so setVisible(true) blocks the showing thread until the second thread hides
    		// the dialog; the first thread then loops and shows it again if the flag is still set.
    		super(parent, "Warning ", true);

    		this.parent=parent;

    		try
    		{
    			jbInit();

    			pack();
    		}
    		catch(Exception e)
    		{
    			Tool.printDebugMsg(e);
    			e.printStackTrace();
        	}

    		// The window close button does nothing, so only showIt(false) or exit removes the
    		// dialog.
    		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

                    //GUI Thread for the JDialog, enable query from outer object
    		new Thread()
    		{
    			public void run()
    			{
    				this.setName("JScanLunPanel1");
    				while(stop==false)
    				{
    					if(visible)
                            setVisible(true);
                        try
    					{
    						Thread.sleep(2000);
    					}
                        catch(Exception e) {};
                    }
    				setVisible(false);
                }
            }.start();

                    //GUI Thread for the JDialog, enable query from outer object
    		new Thread()
    		{
    			public void run()
    			{
    				this.setName("JScanLunPanel2");
    				while(stop==false)
    				{
    					if(visible==false)
                            setVisible(false);
                        try
    					{
    						Thread.sleep(2000);
    					}
                        catch(Exception e) {};
                    }
    				setVisible(false);
                }
            }.start();
        }

    	private void jbInit() throws Exception
    	{
    		// parent must be a DesktopFrame for these text lookups; otherwise the cast fails and
    		// the constructor only logs the exception.
    		labMsg.setText(((DesktopFrame)parent).getProperty("Snapshot_LunIsScanningMsg"));
    		labPassword.setText(((DesktopFrame)parent).getProperty("Snapshot_CtlrPwd"));

    		this.getContentPane().setLayout(vlayMain);

    		this.getContentPane().add(labMsg,null);
    	}

    	public void exit()
    	{
    		try
    		{
    			visible=false;
    			stop=true;

    			this.dispose();
            }
    		catch(Exception e)
    		{
    			e.printStackTrace();
            };
        }

    	public void showIt(boolean show)
    	{
    		visible=show;
        }

        //over-ride the setVisible method of the JDialog
    	public void setVisible(boolean isVisible)
    	{
    		Dimension screenSize=parent.getSize();
    		password=null;

                    //Validate frames that have preset sizes
    		Dimension frameSize=getSize();
    		if(frameSize.height>screenSize.height)
            {
                frameSize.height=screenSize.height;
            }
            if(frameSize.width>screenSize.width)
            {
                frameSize.width=screenSize.width;
            }
            // Centres the dialog on the parent after clamping its size to the parent's: for an
            // 800x600 parent at (100,50) and a 300x100 dialog, the location is (350,300).
            setLocation((screenSize.width-frameSize.width)/2+parent.getX(),(screenSize.height-frameSize.height)/2+parent.getY());

            super.setVisible(isVisible);
        }

    	void butOk_actionPerformed(ActionEvent e)
    	{
    		// An empty string marks OK, while null marks cancel.
    		if(password==null)
    			password="";

    		dispose();
        }

    	void butCancel_actionPerformed(ActionEvent e)
    	{
    		password=null;
    		dispose();
        }
    }
