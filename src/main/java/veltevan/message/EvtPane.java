/*
 * Shows a RAID controller's event log in a scrollable Swing table, keeping it current and letting
 * the user filter, sort, clear, print to text and zip it up. refresh rebuilds the row list evtList
 * from the current device, and notify appends rows as new events arrive. applyView copies the rows
 * that pass the severity, type and time filters into the table model, and EvtTableModel sorts them
 * through an index array without reordering the data. Mouse handlers build the context menus:
 * printing to text goes through outputAsByteArray, and clearing the log calls the agent first and
 * then clearViewLog. exportToZip writes the log and configuration files to the working directory
 * on a background worker, zips them into the chosen file and deletes the loose copies.
 */
package veltevan.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.event.Event;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.SwingWorker;
import tool.Tool;

/**
 *	Description:
 * 	<p>The class <B> EvtPane </B> is a scrollpane implement. 
 *	<br> Display event information of all events which have been
 * 	happened on the currently represented RAID controller.
 */	 	 

public class EvtPane extends JScrollPane implements EventFilter, SetTextCall{
	
    /**
     * The JTable be used while displaying event information.
     */
	JTable evtTable;
    
    /**
     * The TabelModel of this event table.
     */
	EvtTableModel evtTableModel;
	
	/**
	 * Model filled only by exportToZip from the agent's full event list, so the support bundle can
	 * print every event, not just the rows held in the visible log.
	 */
	EvtTableModel evtAllTableModel;
	
	/**
     * The root frame be used while displaying event information.
     */
	MainFrame parent;
	
	/**
     * Keep the domain information about event severity.
     */
    private int severityFilter;
    
    /**
     * Keep the domain information about event type.
     */
    private int typeFilter;
    
    /**
     * Keep the domain information about visible column.
     */
    private int columnFilter;
    
    /**
     * Keep the domain information about visible time line.
     */
    private Date [] timeFilter;
	
	/**
	 * Widths in pixels, used as both preferred and minimum width; applyView sets a column to 0 to
	 * hide it or back to these values to show it.
	 */
	final int	COLUMN_WIDTH_INDEX = 50;
	final int	COLUMN_WIDTH_SEVERITY = 70;
	final int	COLUMN_WIDTH_TYPE = 70;
    final int	COLUMN_WIDTH_TIME = 180;
	final int	COLUMN_WIDTH_DESCRIPTION = 600;

	/**
	 * Set when notify passes new events to the beeper, and cleared by the first press on the
	 * table, so the beeper's deleteEvent is only called while an alert is pending.
	 */
	boolean AlertSound = false;
	/**
	 * Chunk size in bytes for copying each file into the zip stream, and the read buffer size of
	 * its BufferedInputStream.
	 */
	static final int BUFFER = 2048;
	
	/**
     * The table column vector of event table.
     */
	Vector	column = new Vector();
    /**
     * Keep all event currently remain in the log.  
     */
	Vector	evtList = new java.util.Vector();
    
    /**
     * Rows of the full agent event list gathered for the support bundle; exportToZip replaces this
     * vector on each run.
     */
    Vector	evtAllList = new java.util.Vector();

	/**
	 * Forwards presses on the table body to evtTable_mousePressed; it is kept in a field so jbInit
	 * can remove it before adding it.
	 */
	EvtPane_evtTable_mouseAdapter ada;
    
    /**
     * Construct the event pane.
     *
     * @param frame the root frame be used while displaying event information.
     */
	public EvtPane(MainFrame frame){
		super();
		parent = frame;

		// Without this try, an exception in jbInit would escape the constructor and the pane would
		// not be built at all.
		try{
			jbInit();	
            refresh(false);
            setText();
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}
    
    /**
     * Rebuilds the column titles from the frame's localized properties so that a change of
     * language shows up in the header.
     */
    public void setText(){
        column.clear();
        column.add(parent.getProperty("EvtPaneColumnIndex"));
        column.add(parent.getProperty("EvtPaneColumnSeverity"));
        column.add(parent.getProperty("EvtPaneColumnType"));
        column.add(parent.getProperty("EvtPaneColumnTime"));
        column.add(parent.getProperty("EvtPaneColumnDescript"));
        // setColumnIdentifiers fires a structure change, and a JTable that builds its columns from
        // the model creates new TableColumn objects, so the widths and renderers below must be set
        // again each time.
        evtTableModel.setColumnIdentifiers(column);
	    TableColumn tc = evtTable.getColumnModel().getColumn(0);
		tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
	    tc = evtTable.getColumnModel().getColumn(1);
		tc.setPreferredWidth(COLUMN_WIDTH_SEVERITY);
		tc.setMinWidth(COLUMN_WIDTH_SEVERITY);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
		tc.setMinWidth(COLUMN_WIDTH_TYPE);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(3);
		tc.setPreferredWidth(COLUMN_WIDTH_TIME);
		tc.setMinWidth(COLUMN_WIDTH_TIME);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(4);
		tc.setCellRenderer(new EvtTableCellRender());
		tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
	    revalidate();
	    repaint();
    }
	
	/**
	 * Reloads all rows from the current device, or four sample rows in dummy mode, then resets
	 * filters, sorting and visible columns and marks every row as read. getEvent=true asks the
	 * device to fetch past events first, in the order the supportEventDescend setting gives.
	 */
	public void refresh(boolean getEvent){
		//pre-procession Event Table
		evtList.removeAllElements();
		
		// for test
		if(parent.dummyMode){
			// Sample rows follow the row layout used everywhere else: position 0 index, 1 severity
			// code, 2 type code, 3 Long time in milliseconds, 4 description.
			Date now = new Date();
			Vector rowData = new Vector();
			rowData.add(new Integer(1)); rowData.add(new Integer(1));rowData.add(new Integer(0x21));rowData.add(new Long(now.getTime()));rowData.add("Logical Drive init.");
			evtList.add(rowData);
			rowData = new Vector();
			rowData.add(new Integer(2)); rowData.add(new Integer(1));rowData.add(new Integer(0x21));rowData.add(new Long(now.getTime()));rowData.add("Logical Drive init.");
			evtList.add(rowData);
			rowData = new Vector();
			rowData.add(new Integer(3)); rowData.add(new Integer(3));rowData.add(new Integer(0x3f));rowData.add(new Long(now.getTime()));rowData.add("Fan 0 failed.");
			evtList.add(rowData);
			rowData = new Vector();
			rowData.add(new Integer(4)); rowData.add(new Integer(2));rowData.add(new Integer(0x3f));rowData.add(new Long(now.getTime()));rowData.add("Temperature over limit.");
			evtList.add(rowData);
		}else{
			// Registers this pane for new-event callbacks, which arrive through notify.
			parent.getCurrentDevice().registerListenEvent(this);
			if (getEvent) {
				// This may add to the device's event store, so the list is cleared again before
				// the store is copied in below.
				parent.getCurrentDevice().getPastEvents_2(parent.getSets("supportEventDescend").equals("true"));
				//remove event list
				evtList.removeAllElements();
			}
            // Events whose isValid is false are left out; if reading the store fails, the rows
            // gathered so far are kept and the error is only logged.
            try{
                for(Iterator i=parent.getCurrentDevice().getAllEvents().iterator();i.hasNext();){
                    Event evt=(Event)i.next();
                    if(evt.isValid())
                    	 evtList.add(evt.toTableVector2());
                }	
            }catch(Exception e){
				Tool.printDebugMsg(e);
				e.printStackTrace();
            }
        }
			
		// The two-argument setDataVector removes rows from the front of evtList itself once it
		// holds more than 1024 rows, and it also fires a structure change, so the column setup
		// below is repeated.
		evtTableModel.setDataVector(evtList, column);
		evtTable.setModel(evtTableModel);
		evtTableModel.fireTableDataChanged();
		// Colours come from MainFrame statics and are set again on every refresh, after the model
		// has been replaced.
		evtTable.setSelectionBackground(MainFrame.selectedBackground);
		evtTable.setSelectionForeground(MainFrame.selectedForeground);
		evtTable.setBackground(MainFrame.tableRowBackground);
		evtTable.setForeground(MainFrame.tableRowForeground);
		
		evtTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		evtTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		
		evtTable.setRowHeight(24);
		// Same widths and renderers as in setText, needed here because setDataVector rebuilt the
		// columns.
		TableColumn tc = evtTable.getColumnModel().getColumn(0);
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
		tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
		tc = evtTable.getColumnModel().getColumn(1);
		tc.setPreferredWidth(COLUMN_WIDTH_SEVERITY);
		tc.setMinWidth(COLUMN_WIDTH_SEVERITY);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
		tc.setMinWidth(COLUMN_WIDTH_TYPE);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(3);
		tc.setPreferredWidth(COLUMN_WIDTH_TIME);
		tc.setMinWidth(COLUMN_WIDTH_TIME);
		tc.setCellRenderer(new EvtTableCellRender());
		tc = evtTable.getColumnModel().getColumn(4);
		tc.setCellRenderer(new EvtTableCellRender());
		tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
		// These calls only reset the filter fields (and clear the sort levels); rows are not
		// filtered until applyView runs.
		defaultFilter();
		defaultColumn();
		//to show the last event
		Rectangle rect=null;
		// getCellRect on an empty table would have no row to point at, so scrolling only happens
		// when there is at least one row.
		if(evtTable.getRowCount()!=0){
			rect= evtTable.getCellRect(evtTable.getRowCount()-1, 0, true);
			this.getViewport().scrollRectToVisible(rect);
		}
		// Every row counts as read after a refresh, so all severities become negative and their
		// icons stop blinking.
		readedEvent();
		revalidate();
		repaint();
		// Moving the scrollbar to maximum minus visible amount pins the view to the bottom, after
		// revalidate has updated the scroll range.
		verticalScrollBar.setValue(verticalScrollBar.getMaximum() - verticalScrollBar.getVisibleAmount());
	}
    
    public int getSeverityFilter(){
        return this.severityFilter;
    }
    
    public int getTypeFilter(){
        return this.typeFilter;
    }
    
    public int getColumnFilter(){
        return this.columnFilter;
    }
    
    public Date[] getTimeFilter(){
        return this.timeFilter;
    }
    
    public void setSeverityFilter(int severity){
        this.severityFilter=severity;
    }
    
    public void setTypeFilter(int type){
        this.typeFilter=type;
    }
    
    public void setColumnFilter(int column){
        this.columnFilter=column;
    }
    
    public void setTimeFilter(Date[] time){
        this.timeFilter=time;
    }
	
	/**
	 * Callback for new events from the device. Each event is converted to a row and put at the
	 * front (descending setting) or the back of evtList, while the highest value in the severity
	 * column is tracked for the beeper.
	 */
	public void notify(List newEvt){
		int max = 0;
		Vector tmp_evt =new Vector();
		// In descending mode each event is inserted at position 0, so in a batch [a, b, c] c ends
		// up on top, above b and a.
		if(parent.getSets("supportEventDescend").equals("true")){
			for(Iterator i = newEvt.iterator();i.hasNext();){
				Event evt = (Event)i.next();
				tmp_evt=evt.toTableVector2();
				if(((Integer)tmp_evt.elementAt(1)).intValue()>max)
					max = ((Integer)tmp_evt.elementAt(1)).intValue();
				evtList.insertElementAt(tmp_evt,0);
			}
		}else{
			for(Iterator i = newEvt.iterator();i.hasNext();){
				Event evt = (Event)i.next();
				tmp_evt=evt.toTableVector2();
				if(((Integer)tmp_evt.elementAt(1)).intValue()>max)
					max = ((Integer)tmp_evt.elementAt(1)).intValue();
				evtList.add(tmp_evt);
			}
		}
		// max stays 0 for an empty list; rows that are already read carry negative severities and
		// never raise it.
		if(parent.desk.supportBeeper) {
			parent.desk.beeperHandler.addEvent(parent,max);
			AlertSound = true;
		}
		// The one-argument setDataVector makes the model use evtList directly and resets the index
		// array, so any sort order and filter are dropped and no 1024-row trim is done here.
		evtTableModel.setDataVector(evtList);
		evtTableModel.fireTableDataChanged();
		Rectangle rect;
		// Scrolls to the row where the newest events were placed: the top in descending mode, the
		// bottom otherwise.
		if(parent.getSets("supportEventDescend").equals("true")) {
			rect= evtTable.getCellRect(0, 0, true);
		}
		else{
				rect= evtTable.getCellRect(evtTableModel.getRowCount()-1, 0, true);
		}
		this.getViewport().scrollRectToVisible(rect);
		revalidate();
		repaint();
	}
	
	/**
     * Initialize the event panel.
     */
	void jbInit() throws Exception {
		// Fills column before the table is created so the first headers exist; setText later
		// replaces them with the same keys.
		column.add(parent.getProperty("EvtPaneColumnIndex"));
		column.add(parent.getProperty("EvtPaneColumnSeverity"));
		column.add(parent.getProperty("EvtPaneColumnType"));
		column.add(parent.getProperty("EvtPaneColumnTime"));
		column.add(parent.getProperty("EvtPaneColumnDescript"));
		
		ada = new EvtPane_evtTable_mouseAdapter(this);
		evtTableModel = new EvtTableModel();
		evtTable = new JTable(evtTableModel);
		evtTable.removeMouseListener(ada);
		evtTable.addMouseListener(ada);
		
		// Header clicks: a right-click or popup trigger opens the context menu, and a single left
		// click sorts by the column under the pointer.
		evtTable.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){
					maybeShowPopup(e);
					return;
				}
				if(e.getButton()!=MouseEvent.BUTTON1)
					return;
				TableColumnModel columnModel = evtTable.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = evtTable.convertColumnIndexToModel(viewColumn);
				// getColumnIndexAtX returns -1 when the click is past the last column, and that
				// case does not sort.
				if(e.getClickCount()==1 && column!=-1){
					((EvtTableModel)evtTable.getModel()).sort1(column);
				}
			}
		});
		// With reordering off, the view column index always equals the model column index, which
		// the renderer's switch and applyView's fixed positions 0 to 3 rely on.
		evtTable.getTableHeader().setReorderingAllowed(false);
		evtTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.getViewport().setBackground(MainFrame.mainBackground);        
		this.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				this_mousePressed(e);
			}
			public void mouseReleased(MouseEvent e) {
				this_mouseReleased(e);
			}
			public void mouseClicked(MouseEvent e) {
			}
		});
		this.getViewport().add(evtTable);
		
		revalidate();
		repaint();
	}

	/**
     * Set the event visible column and apply it to table.
     */
    public void applyView(){
         // Hides or shows columns 0 to 3 by columnFilter bits 0x1, 0x2, 0x4 and 0x8; the
         // description column is never touched. For example, columnFilter 9 (0b1001) shows index
         // and time and gives severity and type a width of 0.
         int width=0;
	     //Set Table Column visible
	     //Index column
	     TableColumn tc = evtTable.getColumnModel().getColumn(0);
	     // Min, max, preferred and current width all get the same value, so a hidden column stays
	     // at 0 and cannot be dragged open.
	     if((columnFilter&0x1)>0){
	         width=COLUMN_WIDTH_INDEX;
	     }
	     tc.setMinWidth(width);
	     tc.setMaxWidth(width);
	     tc.setPreferredWidth(width);
	     tc.setWidth(width);
	     //Severity column
	     width=0;
	     tc = evtTable.getColumnModel().getColumn(1);
	     if((columnFilter&0x2)>0){
	         width=COLUMN_WIDTH_SEVERITY;
	     }
	     tc.setMinWidth(width);
	     tc.setMaxWidth(width);
	     tc.setPreferredWidth(width);
	     tc.setWidth(width);
	     //Type column
	     width=0;
	     tc = evtTable.getColumnModel().getColumn(2);
	     if((columnFilter&0x4)>0){
	         width=COLUMN_WIDTH_TYPE;
	     }
	     tc.setMinWidth(width);
	     tc.setMaxWidth(width);
	     tc.setPreferredWidth(width);
	     tc.setWidth(width);
	     //Time column
	     width=0;
	     tc = evtTable.getColumnModel().getColumn(3);
	     if((columnFilter&0x8)>0){
	         width=COLUMN_WIDTH_TIME;
	     }
	     tc.setMinWidth(width);
	     tc.setMaxWidth(width);
	     tc.setPreferredWidth(width);
	     tc.setWidth(width);
    	//Set Table Row visible
        Vector newData= new Vector();
        // Copies only the rows that pass isShowEvent into a new vector, so evtList itself keeps
        // every row and a later, looser filter can bring rows back.
        for(int i=0;i<evtList.size();i++){
            if(isShowEvent((Vector)evtList.elementAt(i))){
                newData.add(evtList.elementAt(i));
            }
        }
        ((EvtTableModel)evtTable.getModel()).setDataVector(newData);
	    // If a sort level is recorded from an earlier header click, the filtered rows are sorted
	    // again with the same levels and direction.
	    if(sortingFilter.size()>0){
	    	((EvtTableModel)evtTable.getModel()).sort();
	    }
        ((EvtTableModel)evtTable.getModel()).fireTableDataChanged();
        revalidate();
        repaint();
    }

	/**
     * Set the domain information and apply it to table.
     */
    public void defaultFilter(){
         //Severity = information/warning/error,Type=all
		this.severityFilter=7;
        // 31 is 0b11111, all five type bits from isShowEvent. A Date[2] with null entries means no
        // lower or upper time bound.
        this.typeFilter=31;
        //init sorting state
		sortingFilter.clear();
		// sortingFilter and sortingDescendFilter are parallel lists, a column index and a
		// descending flag per sort level, and must always stay the same length because compare
		// reads both by level.
		sortingDescendFilter.clear();
        //no time limit
        this.timeFilter=new Date[2];
    }
	/**
     * Set the visible column and apply it to table.
     */
	public void defaultColumn(){
         //Set Table Column visible
        this.columnFilter=15;//Time/Type/Severity/Index
    }
	
	/**
     * Judge the event can display or not.
     *
     * @param evt the event vector be judged.
     * @return true if can display else false.
     */
    private boolean isShowEvent(Vector evt){
        // Returns false as soon as a row fails the severity, type or time check; otherwise true.
        boolean rc=true;
        // Negative severities are read events and map to the same bit as their positive value.
        // Example: severity -2 gives chk 0x2, and with severityFilter 5 (0b101) 0x2&5 is 0, so the
        // row is hidden.
        int chk=0;
        //Filter by severity, bits = error/warning/information
        switch (((Integer)evt.get(1)).intValue()) {
            // A severity outside ±1..±3 leaves chk at 0, which fails any severityFilter.
            case 1:
                chk=0x1;//0001 Info
                break;
            case -1:
                chk=0x1;//0001 Info and Read
                break;
            case 2:
                chk=0x2;//0010 warning
                break;
            case -2:
                chk=0x2;//0010 Warning and Read
                break;
            case 3:
                chk=0x4;//0100 Error
                break;
            case -3:
                chk=0x4;//0100 Error and Read
                break;
        }
        if((chk&severityFilter)==0){
            return false;
        }
        //Filter by type, bits = system/logical drive/channel/drive/controller
        switch (((Integer)evt.get(2)).intValue()) {
            // A type code not listed here leaves chk at its severity bit, and that value is then
            // tested against typeFilter.
            case 1:
                chk=1;//0001 controller
                break;
            case 17:
                chk=2;//0010 drive
                break;
            case 18:
                chk=4;//0100 channel
                break;
            case 33:
                chk=8;//1000 logical drive
                break;
            case 63:
                chk=0x10;//10000 system
                break;
        }
        if((chk&typeFilter)==0){
            return false;
        }
        // Both bounds are inclusive; a null bound is open. If a cast or lookup throws, the error
        // is swallowed and the row is shown.
        try {
	        //Filter By Time State
	        if(timeFilter[0]!=null && ((Long)evt.get(3)).longValue()<timeFilter[0].getTime())
	            return false;
	        if(timeFilter[1]!=null &&((Long)evt.get(3)).longValue()>timeFilter[1].getTime())
	            return false;
        } catch(Exception e) {
        }
        return rc;
    }
	
	CellImageObserver cellImg = null; //for Severity object
	/**
     * Cell render of event table.
     */
	class EvtTableCellRender extends DefaultTableCellRenderer {
		CellImageObserver cellImg;
		EvtTableCellRender(){
			cellImg = new CellImageObserver(null,0,0);
		}
		/**
		 * Dispatches on the view column index, which matches the model index because header
		 * reordering is off.
		 */
		public Component getTableCellRendererComponent(JTable table,
										Object value,
										boolean isSelected,
										boolean hasFocus,
										int row,
										int column)
		{
			// The super call sets colours, selection and the default text, and anything set below
			// overrides it.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(cellImg == null) {
				cellImg = new CellImageObserver(null,0,0);
			}
            ImageIcon iconSeverity=null;
			// The observer is updated on every call, so its repaints go to the cell this renderer
			// drew most recently.
			cellImg.table = table;
			cellImg.col = column;
			cellImg.row = row;
			
			try{
				// Any exception, such as a null value or a non-numeric severity, is swallowed, and
				// the cell keeps whatever the super call and earlier calls set.
				switch (column) {
					case 1://Severity
						setHorizontalAlignment(SwingConstants.CENTER);
						// Positive severity means unread: it gets the blinking icon with the
						// observer attached. Negative means read: it gets the still icon. Example:
						// readedEvent turns 3 into -3, and the cell changes from
						// eventErrorBlinkIcon to eventErrorIcon.
						switch(Integer.parseInt(value.toString())) {
							case 1:
								iconSeverity = parent.getImageIcon("eventInfoBlinkIcon");
								iconSeverity.setImageObserver(cellImg);
								setIcon(iconSeverity);
								setToolTipText(parent.getProperty("EvtOptSeverityNotification"));
								break;
							case 2:
								iconSeverity = parent.getImageIcon("eventWarningBlinkIcon");
								iconSeverity.setImageObserver(cellImg);
								setIcon(iconSeverity);
								setToolTipText(parent.getProperty("EvtOptSeverityWarning"));
								break;
							case 3:
								iconSeverity = parent.getImageIcon("eventErrorBlinkIcon");
								iconSeverity.setImageObserver(cellImg);
								setIcon(iconSeverity);
								setToolTipText(parent.getProperty("EvtOptSeverityCritical"));
								break;
							case -1:
								setIcon(parent.getImageIcon("eventInfoIcon"));
								setToolTipText(parent.getProperty("EvtOptSeverityNotification"));
								break;
							case -2:
								setIcon(parent.getImageIcon("eventWarningIcon"));
								setToolTipText(parent.getProperty("EvtOptSeverityWarning"));
								break;
							case -3:
								setIcon(parent.getImageIcon("eventErrorIcon"));
								setToolTipText(parent.getProperty("EvtOptSeverityCritical"));
								break;
						}
						// The code is shown only as an icon and a tooltip; clearing the text hides
						// the number.
						setText("");
					break;
					case 2://Type
						setHorizontalAlignment(SwingConstants.CENTER);
						switch(Integer.parseInt(value.toString())) {
							case 1:
								setIcon(parent.getImageIcon("arrayInfoIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeCtlr"));
								break;
							case 17:
								setIcon(parent.getImageIcon("maintainPhyDriveIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeDrive"));
								break;
							case 18:
								setIcon(parent.getImageIcon("configHostChannelIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeChannel"));
								break;
							case 33:
								setIcon(parent.getImageIcon("maintainLogicalDriveIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeLD"));
								break;
							case 63:
								setIcon(parent.getImageIcon("arraySystemInfoIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeSys"));
								break;
							default:
								setIcon(parent.getImageIcon("arraySystemInfoIcon"));
								setToolTipText(parent.getProperty("EvtOptTypeGeneral"));
								break;
						}
						setText("");
					break;
					case 3://Time Stamp
						// value must be a Long holding milliseconds since the epoch; any other
						// type throws and is swallowed by the catch below.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
						setText(sdf.format(new Date(((Long)value).longValue())));
					break;
					default :
						setToolTipText(value.toString());
						setText(value.toString());
					break;
				}
			} catch(Exception e) {
			}
			return this;
		}
	}
	
	/**
     * Event table model method.
     */
	class EvtTableModel extends DefaultTableModel {
		
		/**
		 * Maps each view row to a position in dataVector; sorting permutes only this array. Any
		 * data change must call reallocateIndexes, or the array's length no longer matches the row
		 * count.
		 */
		int	 [] indexes;
	    boolean descending=false;

		/**
		 * Keeps at most the newest 1024 rows by removing entries at position 0 of the caller's
		 * vector; for example, 1030 rows lose the first 6. The order of the list decides which end
		 * is cut.
		 */
		public void setDataVector(Vector evtList, Vector column) {
			int NumOfEvts=1024;
			int size=evtList.size();
			if(size>NumOfEvts){
				for(int i=0;i<size-NumOfEvts;i++)
					evtList.removeElementAt(0);
			}
			super.setDataVector(evtList, column);
			reallocateIndexes();
		}
		/**
		 * Uses the given vector directly, with no copy and no trim and no model event, so the
		 * caller has to fire a change. Later changes to evtList show through this model.
		 */
		public void setDataVector(Vector evtList) {
			dataVector		= evtList;	    //Important!
			reallocateIndexes();
		}
	    public Vector getDataVector(){
			return dataVector;
		}
	    

	    public boolean isCellEditable(int row, int column) {
		return false;
	    }

	    /**
	     * Reads through indexes, so row is a view position; any lookup failure returns null rather
	     * than throwing.
	     */
	    public Object getValueAt(int row, int column) {
		Object obj=null;
	    try{
	    Vector rowVector = (Vector)dataVector.elementAt(indexes[row]);
		obj = rowVector.elementAt(column);
        }catch(Exception e){
		}
	    return obj;
	    }

	    /**
	     * Unlike getValueAt, row here is a raw dataVector position; the sort comparisons pass
	     * values taken from indexes, which are such positions.
	     */
	    public Object getViewValueAt(int row, int column) {
		Vector rowVector = (Vector)dataVector.elementAt(row);

		return rowVector.elementAt(column);
	    }

		/**
		 * Sorts on one column only. The direction flips on every call, whichever column is
		 * clicked: the first click sorts ascending, the next descending, and so on.
		 */
		public void sort1(int byColumn){
			//Before sort, remove it sorting information
			sortingFilter.clear();
			sortingDescendFilter.clear();
			sortingFilter.add(new Integer(byColumn));
			sortingDescendFilter.add(new Boolean(descending));
			// The flag stored above is the value before the flip, so this sort uses the old value
			// and the next one uses the flipped value.
			descending=!descending;

			// A clone of indexes is the source and indexes itself the destination; shuttlesort
			// needs two arrays that start with the same contents.
			shuttlesort(indexes.clone(), indexes, 0, indexes.length);
			//repaint the data in JTable
			fireTableDataChanged();
		}
		/**
		 * Sorts again with whatever levels are recorded and fires no event, so the caller must
		 * fire one.
		 */
		public void sort(){
			shuttlesort(indexes.clone(), indexes, 0, indexes.length);
		}
		/**
		 * Merge sort over index arrays: each half is sorted into from (the roles of the two arrays
		 * swap at each level) and then merged into to. Equal keys keep their order, because a tie
		 * takes the left element first.
		 */
		public void shuttlesort(int [] from, int [] to, int low, int high) {
			if (high - low < 2) {
				return;
			}
			// For a range of 3 the left half gets 1 element and the right half 2, as the comment
			// below explains.
			int middle = (low + high)/2;
			shuttlesort(to, from, low, middle);
			shuttlesort(to, from, middle, high);

			int p = low;
			int q = middle;
			/* This is a optional short-cut; at each recursive call,
			check to see if the elements in this subset are already
			ordered.  If so, no further comparisons are needed; the
			sub-array can just be copied.  The array must be copied rather
			than assigned otherwise sister calls in the recursion might
			get out of sinc.  When the number of elements is three they
			are partitioned so that the first set, [low, mid), has one
			element and and the second, [mid, high), has two. */
			if (high - low >= 4 && compare(from[middle-1], from[middle]) <= 0) {
				// When the last element of the left half is no greater than the first of the
				// right, the range is already in order and is copied as it is.
				for (int i = low; i < high; i++) {
					to[i] = from[i];
				}
				return;
			}

		   // A normal merge. 

			for(int i = low; i < high; i++) {
				// Take from the left when the right half is used up, or when the left element is
				// less than or equal to the right one.
				if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
					to[i] = from[p++];
				} else {
					to[i] = from[q++];
				}
			}
		}
	    /**
	     * Compares level by level until a column differs; descending levels negate the result. Two
	     * rows that are equal on every level, or no levels at all, give 0.
	     */
	    public int compare(int row1, int row2){
			boolean descend=false;
			int result = 0;
	    	// With an empty sortingFilter the loop does not run and every pair compares equal, so
	    	// sort leaves the order as it is.
	    	for(int level=0;level<sortingFilter.size();level++){
				result = compareRowsByColumn(row1, row2, ((Integer)sortingFilter.get(level)).intValue());
				descend = ((Boolean)sortingDescendFilter.get(level)).booleanValue();
	    		if(result!=0){
					return (descend?-result:result);
	    		}
	    	}
	    	return 0;
	    }
	    /**
	     * Returns -1, 0 or 1. Nulls sort before everything else, numbers compare by their long
	     * values, and anything else compares by toString text.
	     */
	    public int compareRowsByColumn(int row1, int row2, int column) {
		getColumnClass(column);
		long result;

		// Check for nulls.

		Object o1 = getViewValueAt(row1, column);
		// Both reads use raw dataVector positions, as shuttlesort passes entries of the index
		// arrays.
		Object o2 = getViewValueAt(row2, column);

		// If both values are null, return 0.
		if (o1 == null && o2 == null) {
		    return 0;
		} else if (o1 == null) { // Define null less than everything. 
		    return -1;
		} else if (o2 == null) {
		    return 1;
		}

		// Only o1 is checked; if o1 is a Number, o2 is cast to Number too, so a column must hold
		// one kind of value in every row. Time values: 1000 - 2500 gives -1500, which becomes -1.
		if (o1 instanceof Number){
			result = ((Number)o1).longValue()- ((Number)o2).longValue();
		}else {
			String s1 = o1.toString();
			String s2 = o2.toString();
			result = s1.compareTo(s2);
		}
		if (result < 0){
			return -1;
		}else if (result > 0){
		    return 1;
		}else {
		    return 0;
		}
	    }
	    /**
	     * Resets the view to data order, row i to dataVector position i, and so undoes any sort.
	     */
	    public void reallocateIndexes() {
			int rowCount = getRowCount();
			indexes = new int [rowCount];
			
			for (int row = 0; row < rowCount; row++) {
				indexes	 [row]	= row;    
			}
	    }
		/**
		 * Prints a text report: the time of printing, model name, serial number in hex and
		 * controller name, then one line per row in dataVector order, not in sorted order. The
		 * type column is left out.
		 */
		public byte[] outputAsByteArray(){
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			PrintWriter out = new PrintWriter(buf);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// PrintWriter uses the platform default charset, so the bytes depend on the machine
			// that writes them.
			out.write(parent.getProperty("Time")+":"+sdf.format(new Date())+"\r\n");
			out.write(parent.getProperty("EvtPaneLogFileModelName")+":"+parent.getCurrentDevice().getModelName()+"\r\n");
			out.write(parent.getProperty("EvtPaneLogFileSN")+":"+Long.toHexString(parent.getCurrentDevice().getSerialNumber())+"\r\n");
			// An empty controller name is printed as the N/A property text.
			out.write(parent.getProperty("EvtPaneLogFileCtlrName")+":"+
				(parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName().compareTo("")==0?parent.getProperty("N/A"):parent.getCurrentDevice().ctlrParameter.controllerParam.getControllerName())+"\r\n\r\n");
			Formatter fmt = new Formatter();
			// Fixed widths of 10, 15 and 25 characters line the header up with the rows below; a
			// longer value pushes the following columns to the right.
			fmt.format("%-10s %-15s %-25s %s\r\n",
								columnIdentifiers.get(0).toString(),
								columnIdentifiers.get(1).toString(),
								columnIdentifiers.get(3).toString(),
								columnIdentifiers.get(4).toString()
								);
			out.write(fmt.toString());
			// Reads dataVector directly, so what gets printed depends on what the model holds now,
			// for example only the filtered rows after applyView.
			for(int i=0;i<dataVector.size();i++){
				String serverity ="";
				Vector row = (Vector)dataVector.get(i);
				// An index of "0" is printed as an empty field.
				String index = "";
				if(!row.get(0).toString().equals("0"))
					index=row.get(0).toString();
				fmt = new Formatter();
				// Read and unread codes of the same level print the same text, and a code outside
				// ±1..±3 prints an empty severity.
				if(row.get(1).toString().equals("1")){
					serverity=parent.getProperty("EvtOptSeverityNotification");
				}else if(row.get(1).toString().equals("-1")) {
					serverity=parent.getProperty("EvtOptSeverityNotification");
				}else if(row.get(1).toString().equals("2")) {
					serverity=parent.getProperty("EvtOptSeverityWarning");
				}else if(row.get(1).toString().equals("-2")) {
					serverity=parent.getProperty("EvtOptSeverityWarning");
				}else if(row.get(1).toString().equals("3")) {
					serverity=parent.getProperty("EvtOptSeverityCritical");
				}else if(row.get(1).toString().equals("-3")) {
					serverity=parent.getProperty("EvtOptSeverityCritical");
				}
				// Position 3 must be a Long in milliseconds; any other type throws
				// ClassCastException out of this method.
				fmt.format("%-10s %-15s %-25s %s\r\n",
							index,
							serverity,
							sdf.format(new Date(((Long)row.get(3)).longValue())),
							row.get(4).toString()
							);
				out.write(fmt.toString());
			}
			out.flush();
			return buf.toByteArray();	    
		}
	}
	/**
     * Clear the event on the log and table from agent.
     *
     * @param index clear all events if 0
     */
	public void clearViewLog(long index){
		// With index 0 both the local list and the device's event store are emptied; the loop
		// below then finds nothing to remove.
		if (index==0){
			evtList.clear();
			parent.getCurrentDevice().clearAllEvent();
		}
		// Holds evtList's lock so the iterator's removals cannot run at the same time as other
		// code that synchronizes on the same vector.
		synchronized (evtList) {
			for(Iterator i=evtList.iterator();i.hasNext();){
				Vector evt=(Vector)i.next();
	            // Any setting value other than one ending in "false" takes the first branch, which
	            // removes every row with index below the given one wherever it sits.
	            if(!parent.getSets("supportEventDescend").endsWith("false")){
					if (Long.parseLong(evt.get(0).toString())<index) i.remove();
				}else{
					// In the other branch rows are taken to be in ascending order: removal stops
					// at the first index at or above the given one. Example: 5, 6, 7, 8 with index
					// 7 removes 5 and 6 and keeps 7 and 8.
					if (Long.parseLong(evt.get(0).toString())>=index) break;
					else i.remove();
				}
			}
		}
        //repaint event table
		evtTableModel.setDataVector(evtList);
		evtTableModel.fireTableDataChanged();
    }
	
	/**
	 * Builds a new popup on each right-click or popup trigger, with print-to-file, filter options
	 * and, when the user level is not 2, clear-log entries that depend on the sort setting and the
	 * selected row.
	 */
	private void maybeShowPopup(MouseEvent e){
		if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){ 
            JPopupMenu popup=new JPopupMenu();
            JMenuItem output=new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
            output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The dialog opens in the working directory and shows .txt files; a name
					// without that suffix gets it added.
					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
					fc.setFileFilter(filter);
					int rc = fc.showSaveDialog(parent);
					if(rc==JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".txt"))
							name = name+".txt";
						File f = new File(name);
						try {
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
							out.write(evtTableModel.outputAsByteArray());
							out.close();
						} catch(IOException ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
					}
				}});
            popup.add(output);

            output=new JMenuItem(parent.getProperty("EvtPaneMnuFilterOpt"));
            output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
                    parent.desk.evtOp.setEventFilter(EvtPane.this);
				}});
            popup.add(output);
			
			// In ascending mode, selecting the first row offers clearing the whole log, and any
			// later row offers a submenu to clear all or up to the selected row's index.
			if (parent.getSets("supportEventDescend").equals("false")) {
				if (evtTableModel!=null && evtTableModel.getRowCount()>0 &&  evtTable.getSelectedRow()==0
					&& parent.UserLevel != 2) {
					output=new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
					output.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
								clearViewLog(0);
							} catch(Exception ee) {
								javax.swing.JOptionPane.showMessageDialog(parent,parent.getProperty("EvtPaneLog_AgentBusy"),parent.getProperty("notificationDialogTitle_Warning"),javax.swing.JOptionPane.WARNING_MESSAGE);
							}
						}
					});
					popup.add(output);
				}
				if(evtTableModel!=null && evtTableModel.getRowCount()>0 && evtTable.getSelectedRow()>0 
					&& parent.UserLevel != 2) {
					// The index is read through getValueAt, so it belongs to the row shown at the
					// selected position even after sorting.
					final long index = Long.parseLong(evtTableModel.getValueAt(evtTable.getSelectedRow(),0).toString());
					JMenu logMenu = new JMenu(parent.getProperty("EvtPaneMnuClearLogOpt"));
					JMenuItem clearAllItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
					clearAllItem.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
								clearViewLog(0);
							} catch(Exception ee) {
								javax.swing.JOptionPane.showMessageDialog(parent,parent.getProperty("EvtPaneLog_AgentBusy"),parent.getProperty("notificationDialogTitle_Warning"),javax.swing.JOptionPane.WARNING_MESSAGE);
							}
						}
					});
					logMenu.add(clearAllItem);
					JMenuItem clearIndexItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearIndexLogOpt")+index);
					clearIndexItem.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(index);
								clearViewLog(index);
							} catch(Exception ee) {
								javax.swing.JOptionPane.showMessageDialog(parent,parent.getProperty("EvtPaneLog_AgentBusy"),parent.getProperty("notificationDialogTitle_Warning"),javax.swing.JOptionPane.WARNING_MESSAGE);
							}
						}
					});
					logMenu.add(clearIndexItem);
					popup.add(logMenu);
				}
			}
			else {
				// In descending mode the roles are mirrored: the last row offers clearing
				// everything, and any other row offers the submenu.
				if (evtTableModel!=null && evtTableModel.getRowCount()>0 &&  evtTable.getSelectedRow()==evtTable.getRowCount()-1
					&& parent.UserLevel != 2) {
					output=new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
					output.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
								clearViewLog(0);
							} catch(Exception ee) {
								Tool.printDebugMsg(ee);
								ee.printStackTrace();
							}
						}
					});
					popup.add(output);
				}
				if(evtTableModel!=null && evtTableModel.getRowCount()>0 && evtTable.getSelectedRow()<evtTable.getRowCount()-1 
					&& parent.UserLevel != 2) {
					final long index = Long.parseLong(evtTableModel.getValueAt(evtTable.getSelectedRow(),0).toString());
					JMenu logMenu = new JMenu(parent.getProperty("EvtPaneMnuClearLogOpt"));
					JMenuItem clearAllItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
					clearAllItem.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
								clearViewLog(0);
							} catch(Exception ee) {
								Tool.printDebugMsg(ee);
								ee.printStackTrace();
							}
						}
					});
					logMenu.add(clearAllItem);
					JMenuItem clearIndexItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearIndexLogOpt")+index);
					clearIndexItem.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							try {
								parent.getCurrentDevice().realDevice.clearAgentEventLog(index);
								clearViewLog(index);
							} catch(Exception ee) {
								Tool.printDebugMsg(ee);
								ee.printStackTrace();
							}
						}
					});
					logMenu.add(clearIndexItem);
					popup.add(logMenu);
				}
			}
            popup.show(e.getComponent(),e.getX(),e.getY());
        }
    }
	
	/**
     * Event table mousePressed method.
     *
     * @param e mouse mousepressed event
     */
	void evtTable_mousePressed(MouseEvent e) {
		// Any failure in the beeper or LED steps is logged and does not stop the menu from being
		// rebuilt below.
		try {
			// The first press after an alert stops the beeper and clears AlertSound, so later
			// presses skip this call.
			if(parent.desk.supportBeeper && AlertSound) {
				parent.desk.beeperHandler.deleteEvent(parent);
				AlertSound = false;
			}
			SAFTEUnit unit=null;
			SAFTEDevice tmp=null;
			int ledDesc=0;
			boolean isAttLEDPresent=false;
			// Looks for a SAF-TE device with typeCode 12 whose text is "attention led", across
			// every unit.
			for(Iterator i = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator(); i.hasNext();){
				unit = (SAFTEUnit)i.next();
				for(java.util.Iterator j = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator(); j.hasNext();){
					tmp =(SAFTEDevice)j.next();
					 // The break leaves only the inner loop, so the last matching device over all
					 // units sets ledDesc.
					 if(tmp.typeCode==12&& tmp.toString().equalsIgnoreCase("attention led")){
						// isAttLEDPresent turns true only when bit 0x80 of the status is clear;
						// ledDesc is taken from the device either way.
						if ((tmp.status&0x80)!=0x80)
							isAttLEDPresent=true;
						ledDesc = tmp.descriptor;
						break;
					}
				}
			}
			// The arguments are passed through to the device as they stand.
			if(isAttLEDPresent)
				parent.getCurrentDevice().realDevice.setDeviceConfigurationModeValue(1,ledDesc,1,64,64L);
		} catch(Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		// The shared command menu is hidden while it is rebuilt and shown again at the end of this
		// block.
		parent.mnuCmd.setVisible(false);
		// Any press marks all rows as read.
		readedEvent();
		{	//for focus to cursor
			// Selects the row under the pointer before the menu is built, because the clear
			// options below depend on the selected row. A press below the last row gives -1.
			int idx = evtTable.rowAtPoint(new Point(e.getX(),e.getY()));
			evtTable.changeSelection(idx,0,false,false);
			// The frame's menu is cleared first, or items from earlier presses would pile up.
			parent.mnuCmd.removeAll();
			JMenuItem mnuItem = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
			mnuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
					fc.setFileFilter(filter);
					int rc = fc.showSaveDialog(parent);
					if(rc==JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".txt"))
							name = name+".txt";
						File f = new File(name);
						try {
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
							out.write(evtTableModel.outputAsByteArray());
							out.close();
						} catch(IOException ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
					}
					parent.mnuCmd.setVisible(false);
				}});

			parent.mnuCmd.add(mnuItem);

			mnuItem = new JMenuItem(parent.getProperty("EvtPaneMnuFilterOpt"));
			mnuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					parent.desk.evtOp.setEventFilter(EvtPane.this);
					parent.mnuCmd.setVisible(false);
				}});

			parent.mnuCmd.add(mnuItem);
			// Same rules as the ascending branch of maybeShowPopup, applied whatever the sort
			// setting is.
			if (evtTableModel!=null && evtTableModel.getRowCount()>0 &&  evtTable.getSelectedRow()==0
				&& parent.UserLevel != 2) {
				mnuItem=new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
				mnuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						try {
							parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
							clearViewLog(0);
						} catch(Exception ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
					}
				});
				parent.mnuCmd.add(mnuItem);
			}
			if(evtTableModel!=null && evtTableModel.getRowCount()>0 && evtTable.getSelectedRow()>0 
				&& parent.UserLevel != 2) {
				final long index = Long.parseLong(evtTableModel.getValueAt(evtTable.getSelectedRow(),0).toString());
				JMenu logMenu = new JMenu(parent.getProperty("EvtPaneMnuClearLogOpt"));
				JMenuItem clearAllItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearAllLogOpt"));
				clearAllItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						try {
							parent.getCurrentDevice().realDevice.clearAgentEventLog(0);
							clearViewLog(0);
						} catch(Exception ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
						parent.mnuCmd.setVisible(false);
					}
				});
				logMenu.add(clearAllItem);
				JMenuItem clearIndexItem = new JMenuItem(parent.getProperty("EvtPaneMnuClearIndexLogOpt")+index);
				clearIndexItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						try {
							parent.getCurrentDevice().realDevice.clearAgentEventLog(index);
							clearViewLog(index);
						} catch(Exception ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
						parent.mnuCmd.setVisible(false);
					}
				});
				logMenu.add(clearIndexItem);
				parent.mnuCmd.add(logMenu);
			}
			parent.mnuCmd.setVisible(true);
		}
		// A right-click also opens the popup, so both the frame's command menu and the popup are
		// filled on the same press.
		if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3) 
			maybeShowPopup(e);
	}
	
	/**
	 * Asks for a zip target and starts a background worker to write and zip the files. A title
	 * equal to the support menu text adds the agent's log files and the full event list, and every
	 * written byte is XORed.
	 */
	public void exportToZip(String title){
		JFileChooser fc = new JFileChooser(".");
		OutputFileFilter filter = new OutputFileFilter("zip", "Zip Files");
		fc.setFileFilter(filter);
		if(!title.equalsIgnoreCase("")){
			fc.setDialogTitle(title);
		}
		int rc = fc.showSaveDialog(parent);
		if(rc==JFileChooser.APPROVE_OPTION){
			// An empty title uses the export-configuration message instead; any other title leaves
			// the dialog's message as it was.
			final boolean isGetSupport = title.equalsIgnoreCase(parent.getProperty("menuGetSupportInfo"));
			parent.setCursorStartWait();
			// The dialog is modal, and setVisible(true) at the end blocks input until the worker
			// hides it.
			parent.m_freezeDlg.setModal(true);
			if(isGetSupport){
				parent.m_freezeDlg.setMsg(parent.getProperty("Message_GetSupportInformationinProgress"));
			}else if(title.equalsIgnoreCase("")){
				parent.m_freezeDlg.setMsg(parent.getProperty("Message_ExportConfigDataToFileinProgress"));
			}
			// fc is read inside this anonymous class, so it must stay effectively final.
			new SwingWorker(){

				// Files are written with bare names into the working directory, added to the zip
				// in array order and deleted once added.
				public Object construct() {
					String name="";
					name = fc.getSelectedFile().toString();
					// main log put first( 0 ~ 2 )
					// get Support : 0. main log(text), 1. config(text), 2. config(xml), 3. hosetLun(xml), 4.internal event(text)
					// get config  : 0~2.same
					File[] files = new java.io.File[5];
					// Support mode enlarges the array so that agent file i goes to slot 5+i; slots
					// 0 to 4 keep their fixed roles.
					if(isGetSupport){
						Device tempDevice = parent.getCurrentDevice().realDevice;
						try{
				    		// Entries with type "F" are files and are copied; "D" entries leave
				    		// their slot null, and null slots are skipped when zipping.
				    		String[][] logFile = tempDevice.getAgent().getFileList(tempDevice.deviceID, "/log");
				    		files = new java.io.File[5 + logFile.length];
				    		for(int i = 0; i < logFile.length; i++){
				    			// If the read fails, an empty file is still written so the name
				    			// shows up in the zip; opcode 301 or status 358 is only reported
				    			// as a missing file.
				    			if(logFile[i][0].equalsIgnoreCase("F")){
				    				try{
				    					byte[] tempData = tempDevice.getAgent().readFileExt3("/log/" + logFile[i][1], tempDevice.deviceID);
				    					files[5 + i] = localLogFile(logFile[i][1]);
				    					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[5 + i]));
				    					// XOR with 0xffffffff, cast to byte, inverts all eight
				    					// bits of each byte, and applying it again gives back the
				    					// original bytes.
				    					for(int k = 0; k < tempData.length; k++)
											tempData[k] = (byte)(tempData[k]^0xffffffff);
				    					out.write(tempData);
				    					out.close();
				    				}catch(AgentException e){
				    					files[5 + i] = localLogFile(logFile[i][1]);
				    					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[5 + i]));
					    				byte[] tempData = new byte[0];
				    					out.write(tempData);
				    					out.close();
				    					if(e.opcode==301||e.status==358){
				    						System.err.println("File Not Exist! ("+logFile[i][1]+")");
				    					}else{
				    						e.printStackTrace();
				    					}
				    				}catch(IOException e){
				    					e.printStackTrace();
				    				}
				    			}else if(logFile[i][0].equalsIgnoreCase("D")){
				    			
				    			}
				    		}
			    		}catch(AgentException e){
			    			e.printStackTrace();
			    		}catch(IOException e){
			    			e.printStackTrace();
			    		}
					}
					// Slots 0 to 2 are always written and named after the device UID; slot 3 is
					// written only when isKeyShowSupport is true.
					files[0] = new java.io.File(parent.getCurrentDevice().realDevice.getUID()+"_Log.txt");
					files[1] = new java.io.File(parent.getCurrentDevice().realDevice.getUID()+"_Conf.txt");
					files[2] = new java.io.File(parent.getCurrentDevice().realDevice.getUID()+"_Conf.xml");
					if(parent.isKeyShowSupport()) {
						files[3] = new java.io.File(parent.getCurrentDevice().realDevice.getUID()+"_HostLun.xml");
					}
					if(isGetSupport){
						files[4] = new java.io.File(parent.getCurrentDevice().realDevice.getUID()+"_InternalEvent.txt");
					}
					// Each file has its own try block, so one failed write does not stop the
					// others; a file that fails is later missing or partly written in the zip.
					try {
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[0]));
						// This prints evtTableModel, whose rows may be filtered and limited to
						// 1024.
						byte[] tmp = evtTableModel.outputAsByteArray();
						////>>>> do XOR
						if(isGetSupport){
							for(int k = 0; k < tmp.length; k++)
								tmp[k] = (byte)(tmp[k]^0xffffffff);
						}
						////<<<<
						out.write(tmp);
						out.close();
					} catch(IOException ee) {
						Tool.printDebugMsg(ee);
						ee.printStackTrace();
					}
					try {
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[1]));
						byte[] tmp = parent.inforPane.cfgInfoList.outputAsByteArray_Text();
						////>>>> do XOR
						if(isGetSupport){
							for(int k = 0; k < tmp.length; k++)
								tmp[k] = (byte)(tmp[k]^0xffffffff);
						}
						////<<<<
						out.write(tmp);
						out.close();
					} catch(IOException ee) {
						Tool.printDebugMsg(ee);
						ee.printStackTrace();
					}
					try {
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[2]));
						byte[] tmp = parent.inforPane.cfgInfoList.outputAsByteArray_XML("rootNode");
						////>>>> do XOR
						if(isGetSupport){
							for(int k = 0; k < tmp.length; k++)
								tmp[k] = (byte)(tmp[k]^0xffffffff);
						}
						////<<<<
						out.write(tmp);
						out.close();
					} catch(IOException ee) {
						Tool.printDebugMsg(ee);
						ee.printStackTrace();
					}
					if(parent.isKeyShowSupport()) {
						try {
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[3]));
							byte[] tmp = parent.inforPane.cfgInfoList.outputAsByteArray_XML("HostLunSetting");
							////>>>> do XOR
							if(isGetSupport){
								for(int k = 0; k < tmp.length; k++)
									tmp[k] = (byte)(tmp[k]^0xffffffff);
							}
							////<<<<
							out.write(tmp);
							out.close();
						} catch(IOException ee) {
							Tool.printDebugMsg(ee);
							ee.printStackTrace();
						}
					}
					if(isGetSupport){
						try {
							Device tempDevice = parent.getCurrentDevice().realDevice;
							LinkedList tmpEvtList = new LinkedList();
							// The full event list comes from the agent straight into a fresh list
							// and does not touch the displayed log.
							tempDevice.getAgent().getAllEvent(parent.getCurrentDevice().realDevice.deviceID,tmpEvtList,true);
					        //update event table
							try{
								evtAllList = new java.util.Vector();
								for(Iterator j=tmpEvtList.iterator();j.hasNext();){
									Event evt=(Event)j.next();
									if(evt.isValid())
										evtAllList.add(evt.toTableVector2());
								}	
							}catch(Exception e){
								Tool.printDebugMsg(e);
								e.printStackTrace();
							}
							// A separate model is used so the visible table is not changed; its
							// setDataVector still keeps only the newest 1024 rows.
							evtAllTableModel = new EvtTableModel();
							evtAllTableModel.setColumnIdentifiers(column);
							evtAllTableModel.setDataVector(evtAllList,column);
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(files[4]));
							byte[] allEvent = evtAllTableModel.outputAsByteArray();
							////>>>> do XOR
							for(int k = 0; k < allEvent.length; k++)
								allEvent[k] = (byte)(allEvent[k]^0xffffffff);
							////<<<<
							out.write(allEvent);
							out.close();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					try{
						BufferedInputStream origin = null;
						FileOutputStream dest = new FileOutputStream(name);
						// The Adler32 sum covers every byte written to the zip file, and it is
						// only printed to the console.
						CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
						ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
						byte data[] = new byte[BUFFER];
						// A file that cannot be opened or copied is skipped silently; an entry may
						// already have been started for it.
						for(int i=0;i<files.length;i++){
							if(files[i]!=null){
								try{
									System.out.println("Adding: "+files[i]);
									FileInputStream fi = new FileInputStream(files[i].getPath());
									origin = new BufferedInputStream(fi, BUFFER);
									// The entry uses only the file name, so the zip has no folder
									// paths.
									ZipEntry entry = new ZipEntry(files[i].getName());
									out.putNextEntry(entry);
									int count;
									while((count = origin.read(data, 0, 
																	BUFFER)) != -1) {
										out.write(data, 0, count);
									}
									origin.close();
									// The file is deleted only after a successful copy, so files
									// that fail stay in the working directory.
									files[i].delete();
								}catch(Exception e){
								}
							}
						}
						// Closing the zip stream also closes the checksum and file streams under
						// it.
						out.close();
						System.out.println("checksum: "+checksum.getChecksum().getValue());
					}catch(Exception ex){
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
					}
					// The worker hides the modal dialog itself, which releases the caller blocked
					// in setVisible(true) below.
					parent.m_freezeDlg.setVisible(false);
					parent.setCursorStopWait();
					return this;
				}
			}.start();
			parent.m_freezeDlg.setVisible(true);
		}
	}
	
	void this_mouseReleased(MouseEvent e) {
	}

	/**
     * Map a log file name reported by the agent to a file in the working directory.
     */
	private File localLogFile(String name) throws IOException {
		// Both paths are made canonical so that "..", symbolic links and absolute names are
		// resolved before the check. Only a name whose resolved parent chain reaches the working
		// directory is accepted, and the checked path is the one returned.
		File base = new File(".").getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		for(File p = target.getParentFile(); p != null; p = p.getParentFile()){
			if(p.equals(base))
				return target;
		}
		throw new IOException("Invalid log file name: " + name);
	}
	/**
     * Pane mousePressed method.
     *
     * @param e mouse mousepressed event
     */
	void this_mousePressed(MouseEvent e) {
		readedEvent();
		if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){ 
	        maybeShowPopup(e);
		}
	}
	
	/**
     * Set event table readed.
     */
	public void readedEvent(){
		// Walks the rows in view order and turns each positive severity into its negative value,
		// marking it read; values already 0 or below are left as they are.
		int val = 0;
		for(int i=0;i<evtTableModel.getRowCount();i++){
			val = ((Integer)evtTableModel.getValueAt(i,1)).intValue();
			if(val>0){
				// write back to the same underlying row that was read (view may be sorted)
				evtTableModel.setValueAt(new Integer(0-val),evtTableModel.indexes[i],1);
			}
		}
		evtTableModel.fireTableDataChanged();
		evtTable.repaint();
	}
	
	/**
	 * Lets an animated icon repaint one table cell as new frames arrive; the renderer sets table,
	 * row and col before each paint.
	 */
	class CellImageObserver implements ImageObserver {
		public JTable table;
		public int row;
		public int col;
		CellImageObserver(JTable table, int row, int col) {
			this.table = table;
			this.row = row;
			this.col = col;
		}
		public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
			// Repaints only the cell's rectangle when a frame or the full image is ready.
			if( (flags & (FRAMEBITS | ALLBITS)) != 0) {
				Rectangle rect = table.getCellRect(row, col, false);
				table.repaint(rect);
			}
			// Returning false after ALLBITS or ABORT tells the image to stop sending updates;
			// animated images keep sending FRAMEBITS, so they keep returning true.
			return (flags & (ALLBITS | ABORT)) == 0;
		}
	}
	
}


/**
 * for EvtTable mouse listener
 */
class EvtPane_evtTable_mouseAdapter extends java.awt.event.MouseAdapter 
{
	EvtPane adaptee;

	EvtPane_evtTable_mouseAdapter(EvtPane adaptee) {
		this.adaptee = adaptee;
	}
	/**
	 * Presses on the table body go to evtTable_mousePressed, which handles both left and right
	 * buttons.
	 */
	public void mousePressed(MouseEvent e) {
		adaptee.evtTable_mousePressed(e);
	}
}
