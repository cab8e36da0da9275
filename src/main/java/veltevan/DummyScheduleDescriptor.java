/*
 * Wraps one scheduled task as a table-friendly record and keeps it in step with its device in two
 * places: the `device.tasks` map keyed by identifier, and the row model `device.tmodTaskList`. In
 * that model, column 0 holds the identifier and columns 1–5 hold index, identifier string, start
 * time, period and description. A task is built either by copying a `ScheduleDescriptor` through
 * `mapping()` or from explicit values. Either way it registers itself in the map and then calls
 * `initModel()` to update or add its row. `delMe` removes it either through the real device or, in
 * dummy mode, from the row model alone.
 */
package veltevan;

import jalterix.data.ScheduleDescriptor;

import java.util.ArrayList;

    public class DummyScheduleDescriptor
    {
        /**
         * Supplies the `MainFrame` handed on to `DummyScheduleMediaScan`, which uses it for its
         * description text.
         */
        MainFrame parent;
        DummyDevice device;
        /**
         * Used as the key in `device.tasks` and matched against column 0 of `tmodTaskList`.
         */
        private int     id = 0;
        /**
         * `idx` is the 1-based rank of `id` among the table's identifiers, set by `setIndex()`.
         * `mode` bit 0 is read by `getIsExeOnCtlrInit()`.
         */
        private int     idx = 0,
                        mode = 0;
        private long    startTime = 0;
        private int     period = 0;
        private String  identifierString = "MediaScan";
        private String  description;
        private Object  parameter;
        /**
         * Set only by the copying constructor. `mapping()` reads from it and must not run while it
         * is null.
         */
        private ScheduleDescriptor    realScheduleDescriptor;

    public DummyScheduleDescriptor( )
    {
    }

    public DummyScheduleDescriptor( MainFrame parent, DummyDevice device, ScheduleDescriptor realScheduleDescriptor  )
    {
      this.parent = parent;
      this.device = device;
      this.realScheduleDescriptor = realScheduleDescriptor;
      // `mapping()` must run before the `put` and `initModel()`, because both rely on the copied
      // `id` and the other copied fields.
      mapping();
      device.tasks.put( new Integer(id), this );
      initModel();
    }

    /**
     * Creates a task from the given values; an id of 0 takes the next id after the device's existing tasks.
     * @param identifierString
     * @param startTime
     * @param period
     */
    public DummyScheduleDescriptor( MainFrame parent, DummyDevice device, int id, int mode, long startTime, int period, String identifierString, Object parameter )
    {
      this.parent = parent;
      this.device = device;
      if ( id == 0 )      // new entry
      {
        // Finds the largest existing identifier plus one. For example, tasks 3 and 7 give `id` 4
        // after task 3 and 8 after task 7; in the reverse order 7 gives 8 and 3 leaves it there.
        // With no tasks, `id` stays 0.
        ArrayList tasks = new ArrayList( device.tasks.values() );
        for ( int i = 0; i < tasks.size(); i++ )
        {
          DummyScheduleDescriptor task = (DummyScheduleDescriptor)tasks.get( i );
          if ( task.getIdentifier() >= id )
            id = task.getIdentifier() + 1;
        }
      }
      this.id = id;
      this.mode = mode;
      this.startTime = startTime;
      this.period = period;
      this.identifierString = identifierString;
      // `parameter` must be a `DummyScheduleMediaScan`. Any other object throws
      // `ClassCastException`, and null throws `NullPointerException`.
      this.description = ((DummyScheduleMediaScan)parameter).getDescription();
      this.parameter = parameter;
      
      // Another task with the same identifier is replaced in the map.
      device.tasks.put( new Integer(this.id), this );
      initModel();
    }

    private void mapping()
    {
      id = realScheduleDescriptor.getIdentifier();
      mode = realScheduleDescriptor.getMode();
      // Adds the controller's time offset divided by 1000 using integer division, so any remainder
      // below 1000 is dropped.
      startTime = realScheduleDescriptor.getStartingTime() + device.ctlrParameter.controllerParam.getCtlrTimeOffset()/1000;
      period = realScheduleDescriptor.getPeriod();
      identifierString = realScheduleDescriptor.getIdentifierString();
      Object realParameter = realScheduleDescriptor.getParameterObj();
      // For any other parameter type, `description` and `parameter` stay null.
      if ( realParameter instanceof jalterix.data.MediaScanScheduleDescriptor )
      {
        DummyScheduleMediaScan dummyMs = new DummyScheduleMediaScan( parent, (jalterix.data.MediaScanScheduleDescriptor)realParameter );
        description = dummyMs.getDescription();
        parameter = dummyMs;
      }
    }
    
    /**
     * Updates the row whose column 0 equals this id. If no row matches, the loop ends with `i`
     * equal to the row count, which marks the insert case below.
     */
    private void initModel()
    {
      int i;
      for(i=0;i<device.tmodTaskList.getRowCount();i++)
      {
        int rowTaskId = ((Integer)device.tmodTaskList.getValueAt(i,0)).intValue();
        if ( rowTaskId == getIdentifier() )
        {
          // Recomputes the rank before writing it, since other rows may have changed since the
          // last time.
          setIndex();
          device.tmodTaskList.setValueAt( getIndex(),i,1);
          device.tmodTaskList.setValueAt( getIdentifierString(),i,2);
          device.tmodTaskList.setValueAt( new Long(getStartingTime()),i,3);
          device.tmodTaskList.setValueAt( new Integer(getPeriod()),i,4);
          device.tmodTaskList.setValueAt( getDescription(),i,5);
          break;
        }
      }
      if ( i==device.tmodTaskList.getRowCount() )     // not in table    new
      {
          java.util.Vector rowData = new java.util.Vector();
          rowData.addElement( new Integer(getIdentifier()) );
          rowData.addElement( new Integer(getIndex()) );
          rowData.addElement( getIdentifierString() );
          rowData.addElement( new Long(getStartingTime()) );
          rowData.addElement( new Integer(getPeriod()) );
          rowData.addElement( getDescription() );
          device.tmodTaskList.insertRow(i, rowData);
          setIndex();
          device.tmodTaskList.setValueAt( getIndex(),i,1);
      }
      device.tmodTaskList.fireTableDataChanged();
    }

      /**
     * <b>generate Index ;</b><br>
     */
    public void setIndex()
    {
      // For example, table ids 5, 2, 9 sort to 2, 5, 9, so id 9 gets index 3. If the id is not in
      // the table, `idx` keeps its previous value.
      int[] ids = new int[ device.tmodTaskList.getRowCount() ];                  
      // the index is the 1-based position of this identifier among the sorted identifiers
      for(int i=0;i<device.tmodTaskList.getRowCount();i++)
      {
        ids[i] = ((Integer)device.tmodTaskList.getValueAt(i,0)).intValue();
      }
      java.util.Arrays.sort(ids);
      for(int i=0;i<device.tmodTaskList.getRowCount();i++)
      {
        if ( ids[i] == getIdentifier() )
        {
          idx = i+1;
          break;
        }
      }
    }
    
    /**
     *<b>ClearScheduledTask;</b><br>
     * @param delNow do clear now or do clear when submit
     * @return the error text, or an empty string
     */
    public String delMe( boolean delNow )
    {                        
      if (delNow==true)
      {
        // Clears the task on the real device and then reloads the task list with `initTasks()`. On
        // failure it still tries to reload and returns the exception text instead of "".
        if ( !device.mainFrame.dummyMode )
        {
          try
          {
            device.realDevice.clearScheduledTask(id);
            device.initTasks();                                  
          }
          catch(Exception ex)
          {
            tool.Tool.printDebugMsg(ex);
            ex.printStackTrace();
            try{ device.initTasks(); }catch(Exception ignore){;}
              return ex.toString();
          }
        }
        else
        {
          // In dummy mode only the first row with this id is removed from the table.
          for(int i=0;i<device.tmodTaskList.getRowCount();i++)
          {
            if ( id == ((Integer)device.tmodTaskList.getValueAt(i,0)).intValue() )
            {
              device.tmodTaskList.removeRow(i);
              break;
            }
          }

        }
      }
      return "";
    }


    public int     getIdentifier(){ return id; }
    public int     getIndex(){ return idx; }
    public int     getMode(){ return mode; }
    public long    getStartingTime(){ return startTime; }
    public int     getPeriod(){ return period; }
    public String  getIdentifierString(){ return identifierString; }
    public String  getDescription(){ return description; }

    /**
     * True when bit 0 of `mode` is set, so mode 3 gives true and mode 2 gives false. The byte cast
     * does not change bit 0.
     */
    public boolean getIsExeOnCtlrInit()
    {
      if (((byte)(getMode()) & 0x01)==0) return false;
        else return true;
    }

    public Object getParameter(){ return parameter; }


  }
