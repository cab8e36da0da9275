package helpUtil;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

// This is the data structure for Jhelp
public class IftHelp extends CSH
{
	static public String MAIN_WINDOW = "javax.help.MainWindow" ;
	static public String SECONDARY_WINDOW = "javax.help.SecondaryWindow" ;
	static public String POPUP_WINDOW = "javax.help.Popup";	
	boolean loadSucceeded=false;
	String m_lang = "";
  URLClassLoader m_cl = null;
  HashMap m_hsMap= new HashMap();
  HashMap m_hbMap = new HashMap();
  HelpSet m_hs = null;
  HelpBroker m_hb = null;

	public IftHelp()
	{
	
	}

/*------------------------------------------------------------------------------------
|	FUNCTION NAME: int setWorkingHS(String path, String name, String lang, String country)
|
|	DESCRIPTION: set current working help set; falls back to the "en" help set
|	             when none is found for the given locale
|
|	RETURN:	0 on success, negative value on failure
+------------------------------------------------------------------------------------*/
  public int setWorkingHS(String path,String name, String lang, String country){
      // Cleared first so that any early return leaves the flag showing failure.
      loadSucceeded = false;
      URL url[] = new URL[1];
      
      try{
      	// The loader URL always ends in a separator, so the class loader treats it as a directory
      	// and not as a jar.
      	if(path.endsWith(File.separator)){
        		url[0] = new URL(new StringBuilder("file:").append(path).toString());
		 		   } else {
        		url[0] = new URL(new StringBuilder("file:").append(path).append(File.separatorChar).toString());
        	}  
        m_cl = new URLClassLoader(url);
      } catch(MalformedURLException e) {
        e.printStackTrace();
      }
      URL helpsetURL=null;
			// If the URL was malformed, m_cl keeps its previous value, which may still be null
			// from construction.
			helpsetURL = HelpSet.findHelpSet(m_cl,name.trim(),new Locale(lang,country));
      
      if(helpsetURL==null){
      	try{
        	// Fallback path: the first occurrence of lang in path is replaced by "en", assuming
        	// lang is two characters. For example "/help/de/main" with lang "de" becomes
        	// "/help/en/main". If lang is not in path, the method returns -1.
        	if(path.indexOf(lang) < 0){
        		return(-1);
        	}
        	path = new StringBuilder(String.valueOf(path.substring(0, path.indexOf(lang)))).append("en").append(path.substring(path.indexOf(lang)+2)).toString();
		      if(path.endsWith(File.separator)){
		        		url[0] = new URL(new StringBuilder("file:").append(path).toString());
				 		   } else {
		        		url[0] = new URL(new StringBuilder("file:").append(path).append(File.separatorChar).toString());
		        	}  
		        m_cl = new URLClassLoader(url);

      	} catch(MalformedURLException e) {
        	e.printStackTrace();
      	}
      	
      	// The second lookup uses the "en" locale with no country; if it also fails the method
      	// returns -1 and loadSucceeded stays false.
      	if((helpsetURL=HelpSet.findHelpSet(m_cl,name.trim(),new Locale("en",""))) == null){
      		return(-1);	
      	}
      }
      
      // m_lang records the requested language even when the "en" fallback was the one loaded.
      m_lang = lang;

      /*---------------------------
      |	Load the Help Set from its URL
      +---------------------------*/
      int result=0;
      if((result=loadHelpSet(helpsetURL))<0) {
        return(result);
      }
      else{
        loadSucceeded=true;
        result=0;
      }
      return(result);
		}

/*------------------------------------------------------------------------------------
|	FUNCTION NAME: boolean isLoadSucceeded()
|
|	DESCRIPTION: whether the last setWorkingHS call loaded a help set
+------------------------------------------------------------------------------------*/
	public boolean isLoadSucceeded(){
		return(loadSucceeded);
	}

/*------------------------------------------------------------------------------------
|	FUNCTION NAME: int loadHelpSet(URL helpsetURL)
|
|	DESCRIPTION: load the help set from the given URL and create its help broker
|
|	RETURN:	0 on success, -1 on failure
+------------------------------------------------------------------------------------*/
  public int loadHelpSet(URL helpsetURL)
  {
    try {
      // The help set is built with the class loader from the last setWorkingHS call, so that call
      // must come first.
      m_hs = new HelpSet(m_cl, helpsetURL);
    }
    catch (Exception ee) {
        // Say what the exception really is
      ee.printStackTrace();
      System.out.println("HelpSet "+ee.getMessage());
      System.out.println("HelpSet URL "+helpsetURL+" not found");
      return(-1);
    }

    //Create a HelpBroker object
    m_hb = m_hs.createHelpBroker();
    return(0);
  }
  
  public HelpSet getHelpSet(){
  	return m_hs;
  }
  
  public HelpBroker getHelpBroker(){
  	return m_hb;
  }


	/**
   * Listen for a help source.  If the source is enabled and selected (and for
   * certain classes of source, pressed) display the Help in the presentation.
   * Unknown presentation types fall back to the main window.
   * @param presentation destination presentation, e.g. "javax.help.MainWindow"
   * @param loadFirst name of the presentation
   */
  public ActionListener DisplayHelpFromSource(String presentation,String loadFirst) throws Exception
  {
  	// Only the three known presentation names pass through unchanged; any other value is replaced
  	// by MAIN_WINDOW. A null presentation throws.
  	if(presentation.compareTo(MAIN_WINDOW) == 0 || presentation.compareTo(SECONDARY_WINDOW) == 0 || presentation.compareTo(POPUP_WINDOW) == 0){
    	return(new DisplayHelpFromSource(m_hs,presentation,loadFirst));
  	} else {
    	return(new DisplayHelpFromSource(m_hs,MAIN_WINDOW,loadFirst));
  	}
  }
  
  /**
   * Listen for help events and gives help based on the focus.  If the 
   * trigger is enabled and triggered, display the Help immediately in the 
   * presentation.
   * The map for this tracker is inherited from the HelpSet
   */
  public ActionListener DisplayHelpFromFocus(String presentation,String loadFirst) throws Exception
  {
  	if(presentation.compareTo(MAIN_WINDOW) == 0 || presentation.compareTo(SECONDARY_WINDOW) == 0 || presentation.compareTo(POPUP_WINDOW) == 0){
    	return(new DisplayHelpFromFocus(m_hs,presentation,loadFirst));
  	} else {
    	return(new DisplayHelpFromFocus(m_hs,MAIN_WINDOW,loadFirst));
    }
  }
  
  /**
   * Listen for help tracking like MouseOvers or hovers or something like that.  If the trigger
   *  is enabled and triggered,  display the Help in the presentation.
   * The map for this tracker is inherited from the HelpSet
   */
  public ActionListener DisplayHelpAfterTracking(String presentation, String loadFirst) throws Exception
  {
	if(presentation.compareTo(MAIN_WINDOW) == 0 || presentation.compareTo(SECONDARY_WINDOW) == 0 || presentation.compareTo(POPUP_WINDOW) == 0){
		return(new DisplayHelpAfterTracking(m_hs,presentation,loadFirst));
	} else {
		return(new DisplayHelpAfterTracking(m_hs,MAIN_WINDOW,loadFirst));
	}  	
  }
  

  /**
   * Listen for help tracking like MouseOvers or hovers or something like that.  If the trigger
   *  is enabled and triggered,  display the Help in the presentation.
   * Uses the given help broker.
   */
  public ActionListener DisplayHelpAfterTracking(HelpBroker broker) throws Exception
  {
    // Uses the caller's broker and ignores m_hs and m_hb.
    return(new DisplayHelpAfterTracking(broker));
  }
}
