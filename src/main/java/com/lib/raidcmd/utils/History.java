/*
 * Keeps a bounded list of entered command strings with a shared cursor. The cursor drives
 * step-by-step browsing and prefix-filtered search that wraps around. It also formats the list
 * through raidcmd.stdOP and saves or loads it as a properties file. m_vecItems, m_iCurrent and
 * m_iMaxHistoryCmd are shared by every method. add, load and SetMaxHistoryCmd reposition the
 * cursor that getNext, getPrev and the filter searches then move from.
 */
package com.lib.raidcmd.utils;

import com.lib.raidcmd.RaidCmd;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class History implements IHistory 
{
	/**
	 * Used only by the getHistory methods, which take the header text from its properties and
	 * render rows through its stdOP.
	 */
	RaidCmd raidcmd;
    // Fields.................................................
    protected Vector m_vecItems;
    
    // The current position of the cursor in the history.
    protected int m_iCurrent;
    
    // The Max number of commands
    protected int m_iMaxHistoryCmd;

    // Construction...........................................
    public History(RaidCmd raidcmd) 
    {
    	this.raidcmd=raidcmd;
        // The cursor starts at 0, and the cap stays at 1000 until load reads a saved value or
        // SetMaxHistoryCmd replaces it.
        m_vecItems   = new Vector();
        m_iCurrent   = 0;
        m_iMaxHistoryCmd = 1000;
    }
    
    // Functionality..........................................
    // Removes all items from the history.
    public void removeAll() {
    	// The cursor is not reset, so the next getNext or getPrev clamps it against whatever size
    	// the list has by then.
    	m_vecItems.removeAllElements();
    }
    
    // Get Max number of commands in history
    public int getMaxHistoryCmd(){
        return m_iMaxHistoryCmd;
    }

    // Print Max number of commands in history
    public void printlnMax(){
        System.out.println("max "+m_iMaxHistoryCmd);
    }

    // Retrieve the next command in the history list. Cursors to
    // the last element when next of cursor.
    public String getNext() {
      // An empty history returns null and leaves the cursor where it is.
      if (m_vecItems.size() <= 0) {
        return null;
      }

      // After add the cursor sits one past the end, for example 3 with 3 items; here 3 < 2 fails,
      // so it is clamped to 2 and the newest item returns, and repeated calls keep returning it.
      if (m_iCurrent < (m_vecItems.size()-1)) {
        ++m_iCurrent;
      } else {
        m_iCurrent = m_vecItems.size()-1;
      }
      return (String) (m_vecItems.elementAt(m_iCurrent));
    }

  // Retrieve the previous command in the history list, similar to the 
  // next method, this will cursor to the first element when prev of
  // cursored < firstElement.
  public String getPrev(){
    if (m_vecItems.size() <= 0) {
        return null;
    }

    // With the cursor at 3 after add on 3 items, the first call steps to 2 and returns the newest
    // item; at index 0 it stays put and keeps returning the oldest.
    if (m_iCurrent > 0){
        --m_iCurrent;
    }else{
        m_iCurrent = 0;
    }
    return (String) (m_vecItems.elementAt(m_iCurrent));
  }                                  


  //Return a String object representing the history.
  public String getHistory(String strSep) {
    if (strSep == null) {
        throw new IllegalArgumentException ("Cannot pass in null separator.");
    }

    StringBuffer sbCommands = new StringBuffer(200);
    
    String Describe1 = "Index";
    String Describe2 = "Command";

    ArrayList[] valueList=(ArrayList[])null;
    ArrayList   itemList =null;
    // On an empty history both lists stay null and the loop below never runs, so stdOP receives
    // null lists with a count of 0.
    if(m_vecItems.size()!=0)
	{
		valueList=new ArrayList[m_vecItems.size()];
		itemList=new ArrayList();
    	itemList.add(new String(Describe1));
    	itemList.add(new String(Describe2));
	}

    // Each row holds the zero-based position as text and the command itself, matching the two
    // header columns.
    for (int i = 0; i < m_vecItems.size(); i++) { 	
    	valueList[i]=new ArrayList();
    	valueList[i].add(new String(String.valueOf(i)));
    	valueList[i].add(new String((String)(m_vecItems.elementAt(i))));

		sbCommands.append(i + ": "); 
        sbCommands.append((String)(m_vecItems.elementAt(i)));
        sbCommands.append(strSep);
    }  
    
    // The title is the item count followed by the "command_show_history_fond" property text;
    // setValues must come before getOutput, which returns the rendered result.
    raidcmd.stdOP.setValues("",
							2,
							0,
							m_vecItems.size() + " " + raidcmd.getProperty("command_show_history_fond"),
							itemList,
							valueList);
    
    return raidcmd.stdOP.getOutput();
  }
  

//Return a String object representing the history.
  public String getHistory(String strSep, String strFilter) {
    if (strSep == null || strFilter ==null) {
        throw new IllegalArgumentException ("Cannot pass in null param.");
    }

    StringBuffer sbCommands = new StringBuffer(200);
    
    String Describe1 = "Index";
    String Describe2 = "Command";
    String strCur = null;
    int match=0;

    // First pass only counts prefix matches, so valueList can be sized exactly before it is
    // filled.
    for (int i = 0; i < m_vecItems.size(); i++) {
      strCur = (String) (m_vecItems.elementAt(i));
      if (strCur.startsWith(strFilter)){
          match++;
          }
      }

    ArrayList[] valueList=(ArrayList[])null;
    ArrayList   itemList =null;
    if(match!=0)
	{
		valueList=new ArrayList[match];
		itemList=new ArrayList();
    	itemList.add(new String(Describe1));
    	itemList.add(new String(Describe2));
	}
    
    // index packs matches into consecutive slots while column 0 keeps the original position; for
    // ["ls","cd","ls -l"] and filter "ls" the rows are [0,"ls"] and [2,"ls -l"].
    int index=0;
    for (int i = 0; i < m_vecItems.size(); i++) {
      strCur = (String) (m_vecItems.elementAt(i));
      if (strCur.startsWith(strFilter)){
          valueList[index]=new ArrayList();
          valueList[index].add(new String(String.valueOf(i)));
          valueList[index++].add(new String(strCur));
          
          sbCommands.append(i + ": "); 
          sbCommands.append(strCur);
          sbCommands.append(strSep);
      }
    }
    
    // A non-empty history with no match uses a separate setValues call whose text is the quoted
    // filter; an empty history falls to the else branch with a count of 0 and null lists.
    if(match==0&&m_vecItems.size()>0)
    	raidcmd.stdOP.setValues("",
				2,
				11,
				"'" + strFilter + "'",
				itemList,
				valueList);
    else
	    raidcmd.stdOP.setValues("",
							2,
							0,
							match + " " + raidcmd.getProperty("command_show_history_fond"),
							itemList,
							valueList);
    
    return raidcmd.stdOP.getOutput();
  }
    

    public int size() {
        return m_vecItems.size();
    }
    
    public void add(String strItem) {
        if (strItem == null) {
            throw new IllegalArgumentException ("Cannot pass in null item.");
        }
        
        // Commands beginning with "!" are never recorded.
        if(strItem.startsWith("!")) return;

        // Removes at most one oldest entry per call, so the list stays at the cap only while it
        // started at or below it.
        if (m_vecItems.size() >= m_iMaxHistoryCmd){
            m_vecItems.remove(0);
        }
        
        // Only an exact repeat of the newest entry is skipped; earlier duplicates are still
        // appended.
        if(m_vecItems.size()>0){
            String strLastCommand = (String) m_vecItems.elementAt(m_vecItems.size()-1); 
            if (!strLastCommand.equals(strItem)) m_vecItems.add(strItem); 
        }else
            m_vecItems.add(strItem); 
        
        // Moving the cursor one past the last item makes getPrev return the newest command, and
        // getNextFilter then scans from index 0.
        m_iCurrent   = m_vecItems.size();
    }
    
    // Get next command matching the string filter.
    public String getNextFilter(String strFilter) {
        if (strFilter == null) {
            throw new IllegalArgumentException ("Cannot pass in null filter.");
        }
        // Scans forward from cursor+1 to the end, then wraps to scan 0 through the cursor
        // inclusive; with 5 items and the cursor at 3 the order is 4, 0, 1, 2, 3. A hit moves the
        // cursor there, so repeated calls step through all matches.
        if (m_vecItems.size() > 0) {
            String strCur = null;
            //*************************************************************
            //search from[Cursored+1,firstElement] to MaxElement in History;
            //*************************************************************
            for (int i = m_iCurrent+1; i < m_vecItems.size(); i++) {
              strCur = (String) (m_vecItems.elementAt(i));
              if (strCur.startsWith(strFilter)) {
                m_iCurrent = i;
                return strCur;
              }
            }
            //*************************************************************
            //search from firstElement to Cursored, go round, like ring;
            //*************************************************************
            for (int i = 0; i <= m_iCurrent && i < m_vecItems.size(); i++) {
              strCur = (String) (m_vecItems.elementAt(i));
              if (strCur.startsWith(strFilter)) {
                m_iCurrent = i;
                return strCur;
              }
            }
        }
        return null;
    }

    // Get previous command matching the string filter.
    public String getPrevFilter(String strFilter) {
        if (strFilter == null) {
            throw new IllegalArgumentException ("Cannot pass in null filter.");
        }
        // Scans backward from cursor-1 to 0, then wraps from the end down to the cursor inclusive.
        // With the cursor one past the end after add, the first loop covers everything and the
        // second finds nothing.
        if (m_vecItems.size() > 0) {
            String strCur = null;
            //*************************************************************
            //search from [Cursored-1, firstElement] to FirstElement in History;
            //*************************************************************
            for (int i = m_iCurrent - 1; i>=0; i--) {
                strCur = (String) (m_vecItems.elementAt(i));
                if (strCur.startsWith(strFilter)) {
                    m_iCurrent = i;
                    return strCur;
                }
            }
            //*************************************************************
            //search from MaxElement to Cursored, go round, like ring;
            //*************************************************************
            for (int i=m_vecItems.size()-1; i>=m_iCurrent; i--) {
                strCur = (String) (m_vecItems.elementAt(i));
                if (strCur.startsWith(strFilter)) {
                    m_iCurrent = i;
                    return strCur;
                }
            }
        }
        return null;
    }


    public boolean load(String strFilename) {
        if (strFilename == null) {
            throw new IllegalArgumentException ("Cannot pass in null filename.");
        }
            
        // Loaded entries are appended to whatever is already in the list, and the cap read below
        // is not applied to them.
        Properties propHistory = Config.loadHistoryProp(strFilename);
        String strProperty     = null;
        String strCur          = null;
        int    itemIndex       = 0;
        boolean bAdded         = false;
        
        String sMaxHistoryCmd = propHistory.getProperty("MaxHistoryCommandCnt");
        if(sMaxHistoryCmd!=null){
        	// A non-numeric value makes Integer.parseInt throw a NumberFormatException out of
        	// load.
        	m_iMaxHistoryCmd = Integer.parseInt(sMaxHistoryCmd);
        }
 
        // Keys are read in index order until the first missing one, so a gap in the numbering ends
        // loading there.
        while (true) {
          strProperty = "History" + Helper.padString(itemIndex+"", '0', 3, false);
          strCur = propHistory.getProperty(strProperty);
          if (strCur == null) {
            break;
          }
          m_vecItems.add(strCur);
          bAdded = true;
          itemIndex++;
        }
        
        m_iCurrent = m_vecItems.size();

        // True only when at least one command was read; a file holding just the cap still returns
        // false.
        return bAdded;
    }
    
    
    // Save the state of the command history. After the save, 
    // returns true if successful, false otherwise. 
    public boolean save(String strFilename) {
        if (strFilename == null) {
            throw new IllegalArgumentException ("Cannot pass in null filename.");
        }
            
        boolean bRetVal       = true;
        Properties propHistory = new Properties();
        String      strCur     = null;
        FileOutputStream fos    = null;
        int iStart = 0,i;
  
        // Only the newest m_iMaxHistoryCmd entries are written, renumbered from 0; with 1005 items
        // and a cap of 1000, iStart is 5 and item 5 is stored under index 0.
        if(m_vecItems.size()>m_iMaxHistoryCmd)iStart=m_vecItems.size()-m_iMaxHistoryCmd;
        //save History Max Number.
        propHistory.setProperty("MaxHistoryCommandCnt",m_iMaxHistoryCmd+"");
        //save History Commands.
        for(i=iStart;i<m_vecItems.size();i++)
          {
          // Each double backslash is first parked as the marker "@#$%". replace then turns every
          // remaining single backslash into the marker and every marker into a double backslash.
          // So "a\b" is written as "a\\b" while "a\\b" stays "a\\b".
          propHistory.setProperty("History" + 
                     Helper.padString((i-iStart)+"", '0', 3, false),
                     replace("\\",replaceAll("\\\\",(String)m_vecItems.elementAt(i),"@#$%"),"\\\\"));
          }
          
        try {
          fos = new FileOutputStream(strFilename);
          // Any exception while opening or storing makes the method report false instead of
          // throwing.
          Config.store(propHistory, fos, "Command History", true, null);
        } catch (Exception e) {
            bRetVal = false;
        } finally {
          try {
            // fos is still null when the stream could not be opened; the exception from close is
            // swallowed here, as is any real close failure.
            fos.close();
          } catch (Exception e1) {}
        }

        return bRetVal;
    }
    
    public String getCommand(int iCmdIndex){
        try{
            // -1 selects the newest command; an out-of-range index, or -1 on an empty history,
            // throws inside the try and ends with null.
            if(iCmdIndex==-1)return (String)m_vecItems.lastElement();
            else return (String)m_vecItems.elementAt(iCmdIndex);
        }catch(Exception e){}
        
        return null;
    }

    public String replace(String oldText,String text,String newText){
        // Going through the marker lets newText contain oldText: replacing "\" with "\\" directly
        // through replaceAll would find "\" again after each replacement and never stop.
        return replaceAll("@#$%",replaceAll(oldText,text,"@#$%"),newText);
    }
    
    public String replaceAll(String search,String text,String replacement){
       int Pos;
       // Rescans from the start after every splice, so it ends only when the replacement cannot
       // recreate the search text.
       while(text.indexOf(search)!=-1){
            Pos=text.indexOf(search);
            if(Pos>=1) text=text.substring(0,Pos)+replacement+text.substring(Pos+search.length(),text.length());
            else if(Pos==0) text=replacement+text.substring(Pos+search.length(),text.length());
       }
       return text;
    }
    
    public void SetMaxHistoryCmd(int iMaxCmd){
        m_iMaxHistoryCmd = iMaxCmd;
        // Drops oldest entries until the size fits, then pulls the cursor back to at most one past
        // the last remaining item.
        if(m_vecItems.size()>iMaxCmd){
            do{
                m_vecItems.remove(0);
            }while(m_vecItems.size()>iMaxCmd);
            if(m_iCurrent>m_vecItems.size()) m_iCurrent = m_vecItems.size();
        }
    }
}
