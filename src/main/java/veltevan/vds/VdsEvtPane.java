/*
 * Shows events from the parent frame in a four-column, read-only table (index, type icon, time,
 * description) inside a scroll pane. evtList keeps the full event history, while the table model
 * may hold a filtered subset. The constructor loads existing events and registers this pane for
 * new ones. notify appends incoming events, scrolls to the newest row and asks the parent to
 * refresh. applyView applies the column, type and time filters held in this pane's fields, then
 * re-sorts through the model's index array, while header clicks and a right-click popup drive
 * sorting, file export and filter options.
 */
package veltevan.vds;

import jalterix.vds.event.VdsEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.EventFilter;
import veltevan.message.OutputFileFilter;

public class VdsEvtPane extends JScrollPane implements EventFilter, SetTextCall
{
	JTable		evtTable;
	EvtTableModel	evtTableModel;

	/**
	 * Supplies localized strings, icons, the stored events and the screen refresh that notify
	 * triggers.
	 */
	VdsMainFrame	parent;
		
	/**
	 * Only stored and returned; filtering in this pane never reads it.
	 */
	private int		severityFilter;
	/**
	 * Bit mask tested by isShowEvent, where each known event type owns one bit; 8191 sets all
	 * thirteen of them.
	 */
	private int		typeFilter;
	/**
	 * Bit mask read by applyView: 1 shows the index column, 4 the type column and 8 the time
	 * column, while the description column is never hidden.
	 */
	private int		columnFilter;
	/**
	 * Two-element range [from, to] compared against row times in milliseconds; a null end leaves
	 * that side open.
	 */
	private Date[]	timeFilter;
	
	/**
	 * Pixel widths set again by init, setText and applyView, because rebuilding or hiding columns
	 * changes them.
	 */
	final int COLUMN_WIDTH_INDEX = 50;
	final int COLUMN_WIDTH_TYPE = 70;
	final int COLUMN_WIDTH_TIME = 140;
	final int COLUMN_WIDTH_DESCRIPTION = 600;

	/**
	 * Header names in model column order, read from the parent's properties.
	 */
	Vector		column = new Vector();
	/**
	 * Full history as row vectors of index, type code, time in milliseconds and description; the
	 * model may show only a filtered copy of it.
	 */
	Vector		evtList = new Vector();
	
	public VdsEvtPane(	VdsMainFrame parent)
	{
		this.parent = parent;
		try
		{
			// init must run first because jbInit attaches listeners to the table that init
			// creates; an exception here is only printed and leaves the pane partly built.
			init();
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	public void setText()
	{
		// setColumnIdentifiers makes the table rebuild its TableColumn objects, so the widths and
		// renderers set in init are gone and must be applied again below.
		column.clear();
		column.add(parent.getProperty("EvtPaneColumnIndex"));
		column.add(parent.getProperty("EvtPaneColumnType"));
		column.add(parent.getProperty("EvtPaneColumnTime"));
		column.add(parent.getProperty("EvtPaneColumnDescript"));
		
		evtTableModel.setColumnIdentifiers(column);
		
		
		//index
		TableColumn tc = evtTable.getColumnModel().getColumn(0);
		tc.setPreferredWidth(COLUMN_WIDTH_INDEX);
		tc.setMaxWidth(COLUMN_WIDTH_INDEX);
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
		
		//type
		tc = evtTable.getColumnModel().getColumn(1);
		tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
		tc.setMinWidth(COLUMN_WIDTH_TYPE);
		tc.setCellRenderer(new EvtTableCellRender());
		
		//time
		tc = evtTable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(COLUMN_WIDTH_TIME);
		tc.setMinWidth(COLUMN_WIDTH_TIME);
		tc.setCellRenderer(new EvtTableCellRender());
		
		//description
		tc = evtTable.getColumnModel().getColumn(3);
		tc.setCellRenderer(new EvtTableCellRender());
		tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
		
		evtTable.setRowHeight(24);
	}
	
	private void init()
	{
		parent.registerListenEvent(this);
		try
		{	
			// Each stored event becomes one row vector; a failure stops the copy and keeps the
			// rows read so far.
			Iterator i = parent.getAllEvents().iterator();
			while (i.hasNext()) {
				VdsEvent evt = (VdsEvent) i.next();
				evtList.add(evt.toTableVector());
			}
		}
        catch (Exception e)
		{
			e.printStackTrace();
        }
        

		column.add(parent.getProperty("EvtPaneColumnIndex"));
		column.add(parent.getProperty("EvtPaneColumnType"));
		column.add(parent.getProperty("EvtPaneColumnTime"));
		column.add(parent.getProperty("EvtPaneColumnDescript"));
		
		evtTableModel = new EvtTableModel();		
		evtTableModel.setDataVector(evtList, column);
		
		evtTable = new JTable( evtTableModel )
		{
			/**
			 * JTable은 기본적으로 column 수가 실제 viewport의 크기보다 작으면 
			 * ScrollPane의 viewport 전체에 채우지 않는다.
			 * viewport에 채울 수 있도록 하기 위해 method를 오버라이딩 한다.
			 */
			public boolean getScrollableTracksViewportHeight()
		    {
				Component parent = getParent();
		        
		        // Stretching the table to the viewport also lets right-clicks below the last row
		        // reach the table's own mouse listener.
		        if (parent instanceof JViewport)
		        {
		            /* JTable의 높이 보다 viewport의 높이가 크면 */
		            if (parent.getHeight() > getPreferredSize().height)
		            	return true;
		            else
		            	return false;
		        }
		        else
		        {
		        	return false;
		        }
		    }
		};
		
		evtTable.setSelectionBackground(MainFrame.selectedBackground);
		evtTable.setSelectionForeground(MainFrame.selectedForeground);
		evtTable.setBackground(MainFrame.tableRowBackground);
		evtTable.setForeground(MainFrame.tableRowForeground);
		evtTable.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		evtTable.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		evtTable.setRowHeight(24);
		
		//index
		TableColumn tc = evtTable.getColumnModel().getColumn(0);
		// The index column is pinned to one width, type and time are fixed too, and description
		// only gets a minimum so it takes the remaining space.
		tc.setMinWidth(COLUMN_WIDTH_INDEX);
		tc.setMaxWidth(COLUMN_WIDTH_INDEX);
		tc.setPreferredWidth(COLUMN_WIDTH_INDEX);

		//type
		tc = evtTable.getColumnModel().getColumn(1);
		tc.setPreferredWidth(COLUMN_WIDTH_TYPE);
		tc.setMinWidth(COLUMN_WIDTH_TYPE);
		tc.setMaxWidth(COLUMN_WIDTH_TYPE);
		tc.setCellRenderer(new EvtTableCellRender());
		
		//time
		tc = evtTable.getColumnModel().getColumn(2);
		tc.setPreferredWidth(COLUMN_WIDTH_TIME);
		tc.setMinWidth(COLUMN_WIDTH_TIME);
		tc.setMaxWidth(COLUMN_WIDTH_TIME);
		tc.setCellRenderer(new EvtTableCellRender());	
		
		//description
		tc = evtTable.getColumnModel().getColumn(3);
		tc.setCellRenderer(new EvtTableCellRender());	
		tc.setMinWidth(COLUMN_WIDTH_DESCRIPTION);
	}
	/**
	 * Used for the type, time and description columns; the index column keeps the table's default
	 * renderer, so the default branch below serves only the description column.
	 */
	class EvtTableCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column)
		{
			// The superclass sets colors, selection state and plain text first; the switch then
			// overrides text, icon or tooltip for the column.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
					row, column);
			//set page component
			try
			{
				// Any exception below, such as a non-numeric type or a non-Long time, is
				// swallowed, and the cell keeps what was set before the failure.
				switch(column)
				{
					case 1:
						setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
						// The type cell shows only an icon chosen by the numeric code, with the
						// description of the same view row as its tooltip; a code with no case
						// sets no icon here.
						switch(Integer.parseInt(value.toString()))
						{
							case 0:
								setIcon(parent.getImageIcon("arrayInfoIcon"));
								break;
							case 10:
								setIcon(parent.getImageIcon("arrayLdInfoIcon"));
								break;
							case 11:
								setIcon(parent.getImageIcon("arrayLvInfoIcon"));
								break;
							case 13:
								setIcon(parent.getImageIcon("maintainPhyDriveIcon"));
								break;
							case 30:
								setIcon(parent.getImageIcon("arraySystemInfoIcon"));
								break;
							case 31:
								setIcon(parent.getImageIcon("arrayInfoOverIcon"));
								break;
							case 32:
								setIcon(parent.getImageIcon("maintainLogicalVolumeIcon"));
								break;
							case 33:
								setIcon(parent.getImageIcon("maintainLogicalDriveIcon"));
								break;
							case 60:
								setIcon(parent.getImageIcon("configHostLunMapIcon"));
								break;
							case 61:
								setIcon(parent.getImageIcon("arrayJobStatusIcon"));
								break;
							case 62:
								setIcon(parent.getImageIcon("arrayEnvironmentIcon"));
								break;
							case 63:
								setIcon(parent.getImageIcon("configHostChannelIcon"));
								break;
							case 200:
								setIcon(parent.getImageIcon("configIcon"));
								break;
						}
						setText("");
						setToolTipText(evtTable.getValueAt(row, 3).toString());
						break;
					case 2:
						// Column 2 holds milliseconds as a Long, formatted in the default time
						// zone.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						setText(sdf.format(new Date(((Long)value).longValue())));
						break;
					default:
						setToolTipText(value.toString());
						setText(value.toString());
				}
			}
			catch(Exception e){}
			return this;
		}
	}
	public int getSeverityFilter() {
		return this.severityFilter;
	}
	public int getTypeFilter() {
		return this.typeFilter;
	}
	public int getColumnFilter() {
		return this.columnFilter;
	}
	public Date[] getTimeFilter() {
		return this.timeFilter;
	}
	
	public void setSeverityFilter(int severity) {
		severityFilter = severity;
	}
	public void setTypeFilter(int type) {
		typeFilter = type;
	}
	public void setColumnFilter(int columns) {
		columnFilter = columns;
	}
	public void setTimeFilter(Date[] time) {
		timeFilter = time;
	}
	/**
	 * Receives a batch of new events: each one is appended to evtList, and its code decides
	 * whether the parent refreshes host data, VDS data or both. Codes with no case refresh nothing
	 * but are still added. Example: a batch with codes 105 and 201 ends with refreshVds and
	 * refreshHost both true.
	 */
	public void notify(List newEvt)
	{
		boolean	refreshVds = false;
		boolean refreshHost = false;
		Iterator i = newEvt.iterator();
		while(i.hasNext())
		{  
			VdsEvent	evt = (VdsEvent)i.next();
			switch(evt.event)
			{
				case 1:
				case 2:
				case 3:
					refreshHost = true;
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					refreshHost = true;
					break;
				case 8:
				case 9:
				case 10:
					refreshHost = true;
					break;
				case 11:
				case 12:
				case 13:
					refreshHost = true;
					break;
				case 101:
				case 102:
					refreshHost = true;
					refreshVds = true;
					break;
				case 103:
				case 104:
					refreshHost = true;
					refreshVds = true;
					break;
				case 105:
				case 106:
				case 107:
					refreshVds = true;
					break;
				case 108:
				case 109:
					refreshHost = true;
					refreshVds = true;
					break;
				case 110:
					refreshVds = true;
					break;
				case 201:
				case 202:
					refreshHost = true;
					break;
				case 203:
					refreshHost = true;
					break;
				case 204:
					refreshHost = true;
					break;
				case 205:
					refreshHost = true;
					break;
				case 301:
					refreshHost = true;
					refreshVds = true;
					break;
				default:
					break;
			}	
			evtList.add(evt.toTableVector());
		}
		// The override assigns evtList directly as the model's rows, so the table shows the full
		// unfiltered list again, with the index map reset to storage order.
		evtTableModel.setDataVector(evtList);
		evtTableModel.fireTableDataChanged();
		// Scrolls to the last row so the newest event is visible.
		Rectangle rect = evtTable.getCellRect(evtTable.getRowCount() - 1, 0, true);
		evtTable.scrollRectToVisible(rect);
		revalidate();
		repaint();
		
		// The refresh is skipped while the parent's progress dialog reports work in progress; the
		// new rows are shown either way.
		if(!parent.dlgProgress.IN_PROGRESS)
		{
			parent.updateAllAndScreen(refreshVds, refreshHost);
		}
	}
	void jbInit() throws Exception
	{
		evtTable.addMouseListener(new VdsEvtPane_evtTable_mouseAdapter(this));
		
		/**
		 * add header mouse listener
		 */
		evtTable.getTableHeader().addMouseListener(new MouseAdapter()
		{
			// The right button shows the same popup as the table, and a single left click on a
			// header sorts by that column, flipping direction on each click.
			public void mousePressed(MouseEvent e)
		    {
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
				{
					maybeShowPopup(e);
				}
				else if (e.getButton() == MouseEvent.BUTTON1)
				{
					//
					// Find out which column was clicked
					//
					TableColumnModel columnModel = evtTable.getColumnModel();
					int viewColumn = columnModel.getColumnIndexAtX(e.getX());
					// Converted to the model index, though reordering is disabled below, so view
					// and model indexes match.
					int column = evtTable.convertColumnIndexToModel(viewColumn);

					//
					// Return if not clicked on any column header
					//
					if (e.getClickCount() == 1 && column != -1)
					{
						((EvtTableModel)evtTable.getModel()).sort1(column);
					}
				}
			}
		});
		
		evtTable.getTableHeader().setReorderingAllowed(false);
		getViewport().setBackground(MainFrame.mainBackground);
		getViewport().add(evtTable);

		// These only reset the filter fields; the table keeps the widths from init until applyView
		// runs.
		defaultFilter();
		defaultColumn();
		Rectangle rect = evtTable.getCellRect(evtTable.getRowCount() - 1, 0, true);
		evtTable.scrollRectToVisible(rect);
		revalidate();
		repaint();
	}


	/**
	 * Rebuilds what the table shows from evtList. It hides or shows the index, type and time
	 * columns by columnFilter bits, copies rows that pass isShowEvent into a new vector for the
	 * model, and re-sorts if a sort key is set. With the default columnFilter of 13 (1|4|8), all
	 * three columns get their fixed widths.
	 */
	public void applyView() {
		TableColumn tc;

		//index 
		int width = 0;
		tc = evtTable.getColumnModel().getColumn(0);
		if ((columnFilter & 1) > 0) {
			width = COLUMN_WIDTH_INDEX;
		}
		// Setting both min and max to 0 collapses a hidden column so it cannot be dragged open.
		tc.setMinWidth(width);				
		tc.setMaxWidth(width);
		tc.setWidth(width);
		
		
		//type
		width= 0;
		tc = evtTable.getColumnModel().getColumn(1);
		if ((columnFilter & 4) > 0) {
			width = COLUMN_WIDTH_TYPE;
		}
		tc.setMinWidth(width);				
		tc.setMaxWidth(width);
		tc.setWidth(width);
		
		
		//time
		width = 0;
		tc = evtTable.getColumnModel().getColumn(2);
		if ((columnFilter & 8) > 0) {
			width = COLUMN_WIDTH_TIME;
		}
		tc.setMinWidth(width);				
		tc.setMaxWidth(width);
		tc.setWidth(width);
		
		/** event type filter */
		Vector newData = new Vector();
		// evtList stays untouched and only the model receives the subset, so filters can be
		// changed and applied again; setDataVector resets the index map to identity, which is why
		// the sort is redone after it.
		for (int i=0; i<evtList.size(); i++) {
			if (isShowEvent((Vector)evtList.elementAt(i))) {
				newData.add(evtList.elementAt(i));
			}
		}
		
		((EvtTableModel)evtTable.getModel()).setDataVector(newData);
		
		/** sort */
		if (sortingFilter.size() > 0) {
			((EvtTableModel)evtTable.getModel()).sort();
		}
		
		((EvtTableModel)evtTable.getModel()).fireTableDataChanged();
		evtTable.repaint();
	}
	/**
	 * Turns on all thirteen type bits, drops any sort keys and sets a time range of two nulls,
	 * which means no time limit.
	 */
	public void defaultFilter() {
		typeFilter = 8191;
		sortingFilter.clear();
		sortingDescendFilter.clear();
		timeFilter = new Date[2];
	}
	
	public void defaultColumn() {
		// index, type and time columns
		columnFilter = 13;
	}
	
	/**
	 * Maps the row's type code to its bit and hides the row if that bit is off in typeFilter; an
	 * unknown code maps to 0 and is always hidden. Example: type 31 gives 512, and 512 & 8191 is
	 * nonzero, so the time test decides. Both time bounds are inclusive, and a failed cast in the
	 * time test leaves the row shown.
	 */
	private boolean isShowEvent(Vector evt) {
		boolean rc = true;
		
		int chk = 0;
		// Unboxing expects element 1 to be an Integer; a null throws here, outside the try below.
		switch((Integer)evt.get(1)) {
		case 0:
			chk = 1;
			break;
		case 10:
			chk = 2;
			break;
		case 11:
			chk = 4;
			break;
		case 13:
			chk = 8;
			break;
		case 30:
			chk = 256;
			break;
		case 31:
			chk = 512;
			break;
		case 32:
			chk = 1024;
			break;
		case 33:
			chk = 2048;
			break;
		case 60:
			chk = 16;
			break;
		case 61:
			chk = 32;
			break;
		case 62:
			chk = 64;
			break;
		case 63:
			chk = 128;
			break;
		case 200:
			chk = 4096;
			break;
		}
				
		if ((chk & typeFilter) == 0) {
			return false;
		}
		
		try {
			if (timeFilter[0] != null &&  ((Long)evt.get(2)).longValue() < timeFilter[0].getTime()) {
				return false;
			}
			if (timeFilter[1] != null && ((Long)evt.get(2)).longValue() > timeFilter[1].getTime()) {
				return false;
			}
		}catch(Exception e){}
		return rc;
	}
	
	
	/**
	 * Keeps rows in storage order and sorts a separate indexes array instead: getValueAt reads row
	 * indexes[r], while comparisons and file output use storage order.
	 */
	class EvtTableModel extends DefaultTableModel
	{
		/**
		 * Maps each view row to a storage row; both setDataVector overloads rebuild it whenever
		 * the rows are replaced.
		 */
		int[]			indexes;
		boolean			descending = false;
		
		public void setDataVector(Vector evtList, Vector column)
		{
			super.setDataVector(evtList, column);
			
			reallocateIndexes();
		}
		/**
		 * Assigns the given vector itself and fires no event, so callers fire fireTableDataChanged
		 * afterwards.
		 */
		public void setDataVector(Vector evtList)
		{
			dataVector = evtList;
			
			reallocateIndexes();
		}
		public Vector getDataVector()
		{
			return dataVector;
		}
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
		/**
		 * Rows out of range, or vectors too short, yield null instead of an exception.
		 */
		public Object getValueAt(int row, int column)
		{
			Object obj = null;
			try
			{
				Vector rowVector = (Vector)dataVector.elementAt(indexes[row]);
				obj = rowVector.elementAt(column);
			}
			catch (Exception e)
			{
			}
			return obj;
		}
		
		/**
		 * Reads storage order, bypassing indexes; the sort compares storage rows through this
		 * method.
		 */
		public Object getViewValueAt(int row, int column)
		{
			Vector rowVector = (Vector)dataVector.elementAt(row);
			
			return rowVector.elementAt(column);
		}
		
		/**
		 * Sorts this table by the given column.
		 * Each call alternates between ascending and descending order.
		 */
		public void sort1(int byColumn)
		{
			// Single-key sort that replaces both key lists with this column. descending starts
			// false, so the first click sorts ascending and the next one descending, with one flag
			// shared by all columns.
			sortingFilter.clear();
			sortingDescendFilter.clear();
			sortingFilter.add(new Integer(byColumn));
			sortingDescendFilter.add(new Boolean(descending));
			
			descending = !descending;
			
			// Sorts from a copy of the current order into indexes; because the merge is stable,
			// rows equal on the key keep their previous relative order.
			shuttlesort(indexes.clone(), indexes, 0, indexes.length);
			
			fireTableDataChanged();
		}
		/**
		 * Re-sorts with the existing keys, without flipping direction and without firing an event.
		 */
		public void sort()
		{
			shuttlesort(indexes.clone(), indexes, 0, indexes.length);
		}
		
		/**
		 * Merge sort of row numbers between two arrays that start with equal contents: each level
		 * sorts both halves into from, using to as scratch, then merges them into to over [low,
		 * high). Example: low 0 and high 5 split into [0,2) and [2,5).
		 */
		public void shuttlesort(int[] from, int[] to, int low, int high)
		{
			if (high - low < 2)
			{
				return;
			}
			int middle = (low + high) / 2;
			shuttlesort(to, from, low, middle);
			shuttlesort(to, from, middle, high);

			int p = low;
			int q = middle;

			/*
			 * This is an optional short-cut; at each recursive call, check to see if the
			 * elements in this subset are already ordered. If so, no further comparisons
			 * are needed; the sub-array can just be copied. The array must be copied rather
			 * than assigned otherwise sister calls in the recursion might get out of sinc.
			 * When the number of elements is three they are partitioned so that the first
			 * set, [low, mid), has one element and and the second, [mid, high), has two.
			 * We skip the optimisation when the number of elements is three or less as the
			 * first compare in the normal merge will produce the same sequence of steps. This
			 * optimisation seems to be worthwhile for partially ordered lists but some analysis
			 * is needed to find out how the performance drops to Nlog(N) as the initial order
			 * diminishes - it may drop very quickly.
			 */
			if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0)
			{
				for (int i = low; i < high; i++)
				{
					to[i] = from[i];
				}
				return;
			}

			// A normal merge.
			for (int i = low; i < high; i++)
			{
				// Taking from the left half on ties keeps the sort stable.
				if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
				{
					to[i] = from[p++];
				}
				else
				{
					to[i] = from[q++];
				}
			}
		}

		/**
		 * Applies each sort key in order; the first key that finds a difference decides, negated
		 * when that key is descending, and all keys equal gives 0.
		 */
		public int compare(int row1, int row2)
		{
			for (int level = 0; level < sortingFilter.size(); level++)
			{
				int result = compareRowsByColumn(row1, row2, ((Integer)sortingFilter.get(level)).intValue());

				boolean descend = ((Boolean)sortingDescendFilter.get(level)).booleanValue();
				
				if (result != 0)
				{
					return descend ? -result : result;
				}
			}

			return 0;
		}

		/**
		 * Compares rows row1 and row2 in this table by column.
		 * 
		 * Numbers are compared by their long value; any other values are
		 * compared as strings. Null sorts before non-null.
		 */
		public int compareRowsByColumn(int row1, int row2, int column)
		{
			getColumnClass(column);
			
			Object o1 = getViewValueAt(row1, column);
			Object o2 = getViewValueAt(row2, column);
						
			/* if both values are null return 0 */
			if (o1 == null && o2 == null)
			{
				return 0;
			}
			else if (o1 == null)
			{
				return -1;
			}
			else if (o2 == null)
			{
				return 1;
			}
			
			// Numbers compare by subtracting their long values and other values by string
			// compareTo; only the sign is kept, so the result is always -1, 0 or 1.
			long	result = 0;
			if (o1 instanceof Number)
			{
				long n1 = ((Number)o1).longValue();
				long n2 = ((Number)o2).longValue();
				
				result = n1 - n2;
			} 
			else
			{
				// treat as string
				String s1 = o1.toString();
				String s2 = o2.toString();
				
				result = s1.compareTo(s2);
			}
			
			if (result < 0)
			{
				return -1;
			}
			else if (result > 0)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}

		/**
		 * Runs after each data replacement, so any earlier sort order is lost until sort or sort1
		 * runs again.
		 */
		public void reallocateIndexes()
		{
			int rowCount = getRowCount();

			// Set up a new array of indexes with the right number of elements
			// for the new data model.
			indexes = new int[rowCount];

			// Initialise with the identity mapping.
			for (int row = 0; row < rowCount; row++)
			{
				indexes[row] = row;
			}
		}
		
		/**
		 * Writes a time line, a tab-separated header and one line per row the model currently
		 * holds, in storage order rather than sorted order, with the type code turned into a
		 * label. Lines end in CRLF, and PrintWriter encodes them with the platform default
		 * charset.
		 */
		public byte[] outputAsByteArray() {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			PrintWriter out = new PrintWriter(buf);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			out.write(parent.getProperty("Time")+":"+sdf.format(new Date())+"\r\n");
			//header
			out.write(columnIdentifiers.get(0).toString()+"\t");
			out.write(columnIdentifiers.get(1).toString()+"\t\t");
			out.write(columnIdentifiers.get(2).toString()+"\t\t");
			out.write(columnIdentifiers.get(3).toString()+"\r\n");

			for (int i = 0; i < dataVector.size(); i++) {
				Vector row = (Vector)dataVector.get(i);
				out.write(row.get(0).toString()+"\t");
				// Codes with no branch, including 0, are written as Unknown Event.
				if (Integer.parseInt(row.get(1).toString()) == 10) {
					out.write("Pack Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 11) {
					out.write("Volume Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 13) {
					out.write("Disk Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 60) {
					out.write("Partition Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 61) {
					out.write("Drive Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 62) {
					out.write("FileSystem Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 63) {
					out.write("MountPoint Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 30) {
					out.write("Subsystem Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 31) {
					out.write("Controller Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 32) {
					out.write("Drive Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 33) {
					out.write("Lun Event\t");
				} else if (Integer.parseInt(row.get(1).toString()) == 200) {
					out.write("Lun Event\t");
				} else {
					out.write("Unknown Event\t");
				}
				// Times use the same pattern as the table's time cells.
				out.write(sdf.format(new Date(((Long)row.get(2)).longValue()))+"\t");
				out.write(row.get(3).toString()+"\r\n");
			}
			out.flush();
			
			return buf.toByteArray();
		}
	}

	/**
	 * Removes leading rows of evtList whose column-0 index is below the given index, stopping at
	 * the first row at or above it, so it relies on rows being ordered by index. An index of 0
	 * clears everything. Example: with index 5 and rows 3, 4, 5, 6, rows 3 and 4 are removed.
	 */
	private void clearViewLog(long index) {
		if (index == 0) {
			evtList.clear();
		}
		
		synchronized (evtList) {
			Iterator i = evtList.iterator();
			while (i.hasNext()) {
				Vector evt = (Vector) i.next();
				
				if (Long.parseLong(evt.get(0).toString()) >= index) {
					break;
				}
				i.remove();
			}
		}
		
		// applyView then filters and sorts the trimmed list into the model again.
		evtTableModel.setDataVector(evtList);
		
		applyView();
		
		evtTableModel.fireTableDataChanged();
	}
	
	/**
	 * Builds a new popup on each right-click with two items: save the model's current rows as
	 * text, and hand this pane to the filter options through setEventFilter.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
		{
			JPopupMenu popup = new JPopupMenu();
			JMenuItem output = new JMenuItem(parent.getProperty("EvtPaneMnuEvtToFile"));
			output.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
					fc.setFileFilter(filter);
					
					int rc = fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION) {
						String name = fc.getSelectedFile().toString();
						
						// Adds .txt unless the chosen name already ends with it, in any letter
						// case.
						if (!name.toLowerCase().endsWith(".txt")) {
							name += ".txt";
						}
						
						File f = new File(name);
						try {
							// FileOutputStream replaces an existing file of that name without
							// asking.
							BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
							out.write(evtTableModel.outputAsByteArray());
							out.close();
						} catch (IOException ee) {
							ee.printStackTrace();
						}
					}
				}
			});
			popup.add(output);
			output = new JMenuItem(parent.getProperty("EvtPaneMnuFilterOpt"));
			output.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					parent.desk.vdsEvtOp.setEventFilter(VdsEvtPane.this);
				}
			});
			popup.add(output);
			
			
			
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	void evtTable_mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Selects the row under the pointer first, so the popup opens with that row selected.
	 */
	void evtTable_mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
		{
			int index = evtTable.rowAtPoint(new Point(e.getX(), e.getY()));
			evtTable.changeSelection(index, 0, false, false);
			maybeShowPopup(e);
		}
	}
}
