/*
 * Entry point for both standalone and applet launch. It shows a splash screen, applies the system
 * look and feel and a global 12-point dialog font, checks the Java version, then builds the main
 * DesktopFrame from the launch arguments. The arguments select one of four constructions: none, an
 * address plus a portal flag, a single slash-separated string, or the same fields as separate
 * arguments. Once the desktop is built and validated, the splash is stopped and closed, and then
 * the desktop is shown.
 */
package veltevan;

import java.applet.Applet;
import java.awt.Font;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * MainApp.java
 * This is the Main Program.
 * 1. Initialize the systems
 * 2. This class will verify the values which are passed in at launch
 * 3. This class will "Setup GUI" for the display
 */

public class MainApp extends Applet
{
    boolean packFrame = false;
    MainFrame frame;
    DesktopFrame desk,initD;
    public static URL classPath;
    boolean isSANWatchPortal=false;
    public static InitScreenPanel initscreenpanel;

    //Construct the application
    public MainApp()
    {
    }

    //Construct the application
    public MainApp(boolean isApplet, String codeBase, String[] args)
    {
    	// The splash has its own DesktopFrame, built before jbInit sets the look and feel.
    	initscreenpanel=new InitScreenPanel(initD=new DesktopFrame(true,isApplet,codeBase));
    	initscreenpanel.showIt3();
    	initscreenpanel.toFront();

    	jbInit(isApplet, codeBase, args);
    }
    //Component initialization
    private void jbInit(boolean isApplet, String codeBase, String[] args)
    {
    	try  
    	{
			// Fonts go into the UI defaults before the main DesktopFrame is created, so its
			// components pick them up.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			
			int fontSize = 12;

			//setting global font through UIManager
			UIManager.getDefaults().put("Button.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JButton.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("Label.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("TextField.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JTextField.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("TextArea.font",new Font("dialog",Font.PLAIN,fontSize));	
			UIManager.getDefaults().put("RadioButton.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("CheckBox.font",new Font("dialog",Font.PLAIN,fontSize));			
			UIManager.getDefaults().put("TabbedPane.font",new Font("dialog",Font.BOLD,fontSize));
			UIManager.getDefaults().put("TitledBorder.font",new Font("dialog",Font.BOLD,fontSize));	
			UIManager.getDefaults().put("Spinner.font",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("FormattedTextField",new Font("dialog",Font.PLAIN,fontSize));	
			UIManager.getDefaults().put("JFormattedTextField",new Font("dialog",Font.PLAIN,fontSize));	
			UIManager.getDefaults().put("AbstractButton",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JComboBox",new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JList",new Font("dialog",Font.PLAIN,fontSize));		
			  
		} catch (Exception e)
		{
		  e.printStackTrace();
		}
		
    	String javaVersion = System.getProperty("java.version");
    	// Only the first three characters are parsed, so a version string starting with 1.5 yields
    	// 1.5 and passes the check.
    	double javaVer = Double.parseDouble(javaVersion.substring(0, Math.min(3, javaVersion.length())));
    	if (javaVer < 1.5)
    	{
    		JOptionPane.showInternalMessageDialog(null, "Java version : " + javaVer + "." + "\nThis Application work with JRE v1.5 or above.", "Error", JOptionPane.ERROR_MESSAGE);
    		System.exit(0);
    	}

		if(args==null||args.length==0)
		{
		    desk=new DesktopFrame(isApplet,codeBase);
		}
		else if(args.length==2)
		{
		    String ip=args[0];
		    // Any value other than a case-insensitive "true" gives false.
		    isSANWatchPortal=Boolean.valueOf(args[1]);
		    desk=new DesktopFrame(isApplet,codeBase,ip,"",isSANWatchPortal);
		}
		else if(args.length==1)
		{
		    // Fields by position are uid, host text, deviceId, a fourth text field, the SSL flag,
		    // the user level, the portal flag and the password, with an optional jar version at
		    // index 8.
		    String[] arg1=args[0].split("[/]");
		    int uid=0;
		    int deviceId=0;
		    boolean isSsl=false;
		    int userLev=2;
		    String password="";

		    // Parsing stops at the first failure, and later fields keep their defaults. For
		    // 5/h/3/x/true/1, uid is 5, deviceId 3, isSsl true and userLev 1, while the missing
		    // index 6 leaves the portal flag false and the password empty.
		    try
		    {
			uid=Integer.parseInt(arg1[0]);
			deviceId=Integer.parseInt(arg1[2]);
			isSsl=Boolean.parseBoolean(arg1[4]);
			userLev=Integer.parseInt(arg1[5]);
			isSANWatchPortal=Boolean.valueOf(arg1[6]);
			password=arg1[7];
		    }catch(Exception e){}

		    // arg1[1] and arg1[3] are read outside the try, so the argument needs at least four
		    // fields.
		    desk=new DesktopFrame(isApplet,codeBase,uid,arg1[1],deviceId,arg1[3],isSsl,userLev,password,isSANWatchPortal);

		    if(arg1.length>=9)
		    {
			desk.setJarVer(Integer.parseInt(arg1[8]));
		    }
		}
		else
		{
		    // Three or more separate arguments use the same positions as the slash-separated form,
		    // need at least four entries and carry no jar version.
		    int uid=0;
		    int deviceId=0;
		    boolean isSsl=false;
		    int userLev=2;
		    String password="";

		    try
		    {
			uid=Integer.parseInt(args[0]);
			deviceId=Integer.parseInt(args[2]);
			isSsl=Boolean.parseBoolean(args[4]);
			userLev=Integer.parseInt(args[5]);
			isSANWatchPortal=Boolean.valueOf(args[6]);
			password=args[7];
		    }catch(Exception e){}

		    desk=new DesktopFrame(isApplet,codeBase,uid,args[1],deviceId,args[3],isSsl,userLev,password,isSANWatchPortal);
		}

        //Validate frames that have preset sizes
        if(packFrame)
        {
            // Skipped while packFrame keeps its initial false, in which case the frame keeps its
            // preset size and is only validated.
            desk.pack();
        }
        else
        {
            desk.validate();
        }

		initscreenpanel.stop();
		initscreenpanel.exit();

		desk.setVisible(true);
    }

  /**main function*/
    public static void main(String[] args)
    {
	new MainApp(false, "", args);
    }

    public void init()
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("applet "+this.getCodeBase());
        // Repeats the startup in applet mode with the applet's code base and no arguments, so the
        // no-argument branch builds the desktop.
        new MainApp(true,getCodeBase().toString(),null);
    }

    //Start the applet
    public void start() {}

    //Stop the applet
    public void stop() {}

    //Destroy the applet
    public void destroy()
    {
	try
	{
	    // Any exception from logout is ignored so that applet teardown continues.
	    frame.actionPerformed_MnuSysLogout(null);
	}
	catch(Exception e){}
    }
}
