/*
 * Shows the temperature and voltage sensors of the current device's controller units in a
 * read-only table, with each sensor's current value, low and high thresholds and status, and lets
 * the user open a threshold dialog for one row. The constructor builds the table, fills it from
 * the device's SAFTE map through setTableData, then starts a polling thread. While the panel is in
 * a displayed hierarchy, that thread refreshes each listed device every five seconds and fires a
 * table change, so the renderer redraws from the live device objects. In dummy mode the table
 * shows fixed sample rows instead.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.CopyOnWriteArrayList;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Panel behind the threshold view; rows hold device objects, not just text, so the renderer and
 * menus can reach the live sensor.
 */
public class ThresholdPanel extends JPanel implements SetTextCall{
  MainFrame parent;
  TitledBorder titledBorder1;

  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane systemInfoPane = new JScrollPane();
  /**
   * Rows are replaced wholesale by setDataVector, never edited in place.
   */
  JTable jTable1;
  DefaultTableModel tableModel;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JTableHeader tabHead;
  /**
   * Header labels, shared by every setDataVector call outside dummy mode.
   */
  Vector tableColumn;
  /**
   * Rows in the form unit, device, value text, two empty threshold cells and status text; null in
   * dummy mode.
   */
  Vector tableData;
  MyTableRenderer tableRenderer;
  /**
   * Polls the devices in tableData; paused and resumed by the ancestor listener.
   */
  ThresholdThread thresholdThread;
  BorderLayout borderLayout1 = new BorderLayout();

  ThresholdOptionDlg thresholdDlg;
  ThresholdPanel_tabThreshold_mouseAdapter tableMouseAdapter;


  /**
   * Order matters: jbInit creates the table, model and vectors that refresh and setText fill, and
   * the thread reads tableData, so it starts last.
   */
  public ThresholdPanel(MainFrame parent) {
    this.parent=parent;
    try {
      jbInit();
      refresh();
      setText();
      thresholdThread = new ThresholdThread();
      // Registered with the main frame under the given name so the frame knows about this poller.
      parent.registerThread(thresholdThread,"Threashold");
      thresholdThread.start();
    }
    catch(Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    tableMouseAdapter = new ThresholdPanel_tabThreshold_mouseAdapter(this);
    // Cells are never editable; thresholds change only through the dialog.
    jTable1 = new JTable() {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    titledBorder1 = new TitledBorder("");
    this.setLayout(borderLayout1);
    systemInfoPane.getViewport().setBackground(MainFrame.mainBackground);
    systemInfoPane.setBorder(null);
    systemInfoPane.setMinimumSize(new Dimension(67, 320));
    systemInfoPane.setPreferredSize(new Dimension(541, 320));
    jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
    jTable1.setRowSelectionAllowed(true);
    jTable1.addMouseListener(tableMouseAdapter);
    // A right-button press on the header runs the same handler as a table click, which selects by
    // the event's coordinates.
    jTable1.getTableHeader().addMouseListener( new MouseAdapter(){
    	public void mousePressed(MouseEvent e){
			if(e.isPopupTrigger()||(e.getButton()==MouseEvent.BUTTON3) )
				jTable1_mouseClicked(e);
    	}
    });
    // Zero is ListSelectionModel.SINGLE_SELECTION, so one row at a time.
    jTable1.setSelectionMode(0);
    jTable1.getTableHeader().setReorderingAllowed(false);
    this.setBackground(MainFrame.mainBackground);
    this.setMinimumSize(new Dimension(226, 400));
    this.setPreferredSize(new Dimension(226, 400));
    // Ties polling to visibility: adding the panel to a shown hierarchy resumes the thread,
    // removing it pauses it.
    this.addAncestorListener(new javax.swing.event.AncestorListener() {
      public void ancestorAdded(AncestorEvent e) {
        this_ancestorAdded(e);
      }
      public void ancestorMoved(AncestorEvent e) {
      }
      public void ancestorRemoved(AncestorEvent e) {
        this_ancestorRemoved(e);
      }
    });
    this.add(systemInfoPane,  BorderLayout.CENTER);
    systemInfoPane.getViewport().add(jTable1, null);

    // Six columns: a blank header over the unit icon, then name, current value, low threshold,
    // high threshold and status.
    String[] column = {" ",parent.getProperty("SysInfoColumnDevName"),parent.getProperty("SysInfoColumnCurrentValue"),parent.getProperty("SysInfoColumnMinValue"),parent.getProperty("SysInfoColumnMaxValue"),parent.getProperty("SysInfoColumnStatus")};
    String[][] data = {
      {"Controller" ,"CPU Temperature Sensor","41.5 C", "5 C","90 C", "Temperature within safe range"},
      { "Controller" ,"Board1 Temperature Sensor" ,"50.0 C","5 C","80 C","Temperature within safe range"},
      { "Controller" ,"+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V", "Voltage within acceptable range"},
      { "Controller" ,"+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V", "Voltage within acceptable range"},
      { "Controller" ,"+12V Voltage Sensor",  "12.381 V", "10.8 V", "13.2 V", "Voltage within acceptable range"}
    };
    tableModel = (DefaultTableModel)jTable1.getModel();
	// Dummy mode loads the fixed sample rows; only columns 0, 1, 2 and 5 get the custom renderer,
	// since the sample cells are already text.
	if(parent.dummyMode){
		tableModel.setDataVector(data,column);
		tableRenderer = new MyTableRenderer();
		jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
		jTable1.getColumnModel().getColumn(0).setMinWidth(32);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
	}else{
        // Outside dummy mode only the header labels are set here; rows come from setTableData.
        tableColumn = new Vector();
        tableData = new Vector();
        tableColumn.clear();
        tableData.clear();
		for(int i=0;i<column.length;i++)	tableColumn.addElement(column[i]);
	}
    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();

    tabHead.setBackground(MainFrame.tableHeaderBackground);
    tabHead.setForeground(MainFrame.tableHeaderForeground);
    jTable1.setBackground(MainFrame.tableRowBackground);
    jTable1.setForeground(MainFrame.tableRowForeground);
    jTable1.setSelectionBackground(MainFrame.selectedBackground);
    jTable1.setSelectionForeground(MainFrame.selectedForeground);
    thresholdDlg = new ThresholdOptionDlg(parent);
  }

  /**
   * Rebuilds rows from the device, then relays out and repaints the panel.
   */
  public void refresh(){
    setTableData();
    this.revalidate();
    this.repaint();
  }

  /**
   * Rebuilds the rows from the current device's SAFTE map; does nothing in dummy mode.
   */
  private void setTableData(){
	if(parent.dummyMode) return;
    // Once setDataVector has installed tableData as the model's row vector, removing model rows
    // empties tableData too, so repeated refreshes do not duplicate rows.
    for(int i=tableModel.getRowCount()-1;i >=0;i--) tableModel.removeRow(i);
    // Keys of the map are units; each maps to a list of its devices.
    for(Iterator units=parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();units.hasNext();){
    	SAFTEUnit unit=(SAFTEUnit)units.next();
    	// only controller units whose state bit 1 is not set
    	if(unit.typeCode!=2)	continue;
		// Skips units whose controllerState has bit 1 set: a state of 2 gives (2>>1)&1 = 1 and is
		// skipped, while 1 gives 0 and is kept.
		if(((unit.controllerState>>1)&0x01)==1) continue;
		SAFTEDevice[] tmpDevices;
		int tmpDevCount=0;
		// First pass only counts, incrementing in the loop's update clause, to size the array.
		for(Iterator countIter=((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();countIter.hasNext();tmpDevCount++){
			SAFTEDevice tmp=(SAFTEDevice)countIter.next();
		}
		tmpDevices=new SAFTEDevice[tmpDevCount];
		Iterator fillIter=((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
		// Second pass copies into the array and stops at its length even if the list has grown
		// meanwhile.
		for(int devindex=0;fillIter.hasNext()&&devindex<tmpDevices.length;devindex++){
			SAFTEDevice tmp=(SAFTEDevice)fillIter.next();
			tmpDevices[devindex]=tmp;
		}
		// Reads all of the unit's device statuses in one call; a failure is ignored and rows use
		// whatever values the devices already hold.
		try{
			parent.getCurrentDevice().realDevice.getAllDeviceStatus(tmpDevices);
	    }catch(java.lang.Exception e){}

	    for(int i=0;i<tmpDevices.length;i++){
			SAFTEDevice tmp=tmpDevices[i];
			// keep only named temperature (3) and voltage (5) sensors
			if(!((tmp.typeCode==3 && !(tmp.deviceString.startsWith("Temperature Sensor")))||(tmp.typeCode==5 && !(tmp.deviceString.startsWith("Voltage Sensor")))))	continue;
			// A sensor with no reading gets no row.
			if(tmp.getDeviceValueString().equals("")) continue;
			if(tmp.toString().equals("Board2 Temp Sensor")) continue;
			// Among names starting "Controller Temperature" only those containing a "1" stay:
			// "Controller Temperature 1" is kept, "Controller Temperature 2" is dropped.
			if(tmp.toString().startsWith("Controller Temperature")&&!(tmp.toString().indexOf("1")>=0))	continue;
        	// The threshold cells stay empty because the renderer reads thresholds from the device
        	// object.
        	Vector v =new Vector();
        	v.addElement(unit);
        	v.addElement(tmp);
        	v.addElement(tmp.getDeviceValueString());
        	v.addElement("");
        	v.addElement("");
        	v.addElement(tmp.getStatusString());
        	tableData.addElement(v);
    	}
    }
	// Installing a new data vector recreates the table's columns, so widths and renderers are
	// applied again below.
	tableModel.setDataVector(tableData,tableColumn);
	// All six columns use the custom renderer here, unlike dummy mode.
	tableRenderer = new MyTableRenderer();
	jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
	jTable1.getColumnModel().getColumn(0).setMinWidth(32);
	jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
	jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
    jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
	jTable1.getColumnModel().getColumn(2).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(2).setResizable(true);
    jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
	jTable1.getColumnModel().getColumn(3).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(3).setResizable(true);
    jTable1.getColumnModel().getColumn(4).setCellRenderer(tableRenderer);
	jTable1.getColumnModel().getColumn(4).setPreferredWidth(100);
    jTable1.getColumnModel().getColumn(4).setResizable(true);
    jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
  }

  /**
   * Draws cells from the row's objects: icons and tooltips by type code, and the value, threshold
   * and status text read from the device on each paint.
   */
  class MyTableRenderer extends DefaultTableCellRenderer{
    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column)
    {
      super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      if(parent.dummyMode){
        	// The renderer is one reused component, so the icon from the previous cell must be
        	// cleared first.
        	this.setIcon(null);
        	this.setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
        	if(column==0) this.setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
        	if(column==1){
				if(value.toString().toLowerCase().indexOf("fan")>=0)				this.setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
		   		else if(value.toString().toLowerCase().indexOf("temperature")>=0) 	this.setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
			   	else if(value.toString().toLowerCase().indexOf("voltage")>=0)		this.setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
			   	else if(value.toString().toLowerCase().indexOf("battery")>=0)		this.setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
			}
		}else{
	    	// Columns 0 and 1 hold the unit and device objects placed by setTableData.
	    	SAFTEUnit unit = (SAFTEUnit)jTable1.getValueAt(row,0);
    		SAFTEDevice dev = (SAFTEDevice)jTable1.getValueAt(row,1);
			this.setIcon(null);
			// Every cell in the row gets a tooltip describing the unit's type; the SES type adds
			// its channel number and device id.
			if(unit.typeCode ==2)	this.setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
			else if(unit.typeCode==4)	this.setToolTipText(parent.getProperty("SAFTEUnit_SES")+" - "+parent.getProperty("SAFTEUnit_SES_ChannelNo")+":"+unit.channelNum+", "+ parent.getProperty("SAFTEUnit_SES_DeviceId")+":"+unit.deviceID);
    		else if(unit.typeCode==3)	this.setToolTipText(parent.getProperty("SAFTEUnit_I2C"));
    		else if(unit.typeCode==1)	this.setToolTipText(parent.getProperty("SAFTEUnit_SAFTE"));

	        if(column==0){
				if(unit.typeCode ==2)	this.setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
				else if(unit.typeCode==4)	this.setIcon(parent.getImageIcon("SAFTEUnit_SES"));
	    		else if(unit.typeCode==3)	this.setIcon(parent.getImageIcon("SAFTEUnit_I2C"));
	    		else if(unit.typeCode==1)	this.setIcon(parent.getImageIcon("SAFTEUnit_SAFTE"));
	        }else if(column==1) {
				// Relabels some device names for display; any name starting "Controller
				// Temperature" is shown without its suffix.
				if(dev.deviceString.equals("Board1 Temp Sensor")) this.setText(parent.getProperty("SAFTEUnit_BoardTemp"));
				else this.setText(dev.deviceString);
				if(dev.deviceString.startsWith("Controller Temperature"))	this.setText("Controller Temperature");
	        	if(dev.typeCode==1 )			this.setIcon(parent.getImageIcon("SAFTEDevice_PowerSupply"));
		   		else if(dev.typeCode==2)				this.setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
	        	else if(dev.typeCode==3 )		this.setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
	    	 	else if(dev.typeCode==4 )	this.setIcon(parent.getImageIcon("SAFTEDevice_UPS"));
        		else if(dev.typeCode==5 )			this.setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
			   	else if(dev.typeCode==6)	this.setIcon(parent.getImageIcon("SAFTEDevice_CurrentSensor"));
			   	else if(dev.typeCode==7 )	this.setIcon(parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
              	else if(dev.typeCode==8)			this.setIcon(parent.getImageIcon("SAFTEDevice_Door"));
			   	else if(dev.typeCode==10 )		this.setIcon(parent.getImageIcon("SAFTEDevice_Speaker"));
	    		else if(dev.typeCode==11 )							this.setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
			   	else if(dev.typeCode==17 )	this.setIcon(parent.getImageIcon("SAFTEDevice_Slot"));
		    }else if(column==2){
	        	this.setToolTipText(dev.getDeviceValueString());
	        	this.setText(dev.getDeviceValueString());
	        }else if(column==3||column==4){
	        	// Threshold cells ignore their stored empty text and ask the sensor directly.
	        	SAFTEDevice tmp = (SAFTEDevice)table.getValueAt(row,1);
				float Value=0;
				float Default = 0;
				boolean isDefault = false;
				// Type 5 is a voltage sensor; anything else reaching here is a temperature sensor,
				// given the filter in setTableData.
				if(tmp.typeCode==5){
					if(column==3){
						Value= ((VoltageSensor)tmp).getCurLowVoltageThreshold();
					}else if(column==4){
    					Value= ((VoltageSensor)tmp).getCurHighVoltageThreshold();
	        		}
					// A threshold of -1 is shown as the Disabled label.
					if(Value==-1){
						this.setToolTipText(parent.getProperty("Disabled"));
						this.setText(parent.getProperty("Disabled"));
					}else{
						// Voltages are floored to one decimal: 3.65 gives floor(36.5)/10 = 3.6,
						// shown as "3.6 V".
						this.setToolTipText((isDefault?parent.getProperty("Default")+"( ":"")+(Math.floor(Value*10)/10)+" V"+(isDefault?" )":""));
						this.setText((isDefault?parent.getProperty("Default")+"( ":"")+(Math.floor(Value*10)/10)+" V"+(isDefault?" )":""));
					}
				}else{
					if(column==3){
						Value= ((TemperatureSensor)tmp).getCurLowTemperatureThreshold();
					}else if(column==4){
    					Value= ((TemperatureSensor)tmp).getCurHighTemperatureThreshold();
	        		}
					if(Value==-1){
						this.setToolTipText(parent.getProperty("Disabled"));
						this.setText(parent.getProperty("Disabled"));
					}else{
						// Temperatures are cut to a whole number: 89.7 is shown as "89 C".
						this.setToolTipText((isDefault?parent.getProperty("Default")+"( ":"")+(int)Value+" C"+(isDefault?" )":""));
						this.setText((isDefault?parent.getProperty("Default")+"( ":"")+(int)Value+" C"+(isDefault?" )":""));
					}
				}
	        }else if(column==5){
				this.setText(dev.getStatusString());
	        }
	    }
	    return this;
    }
  }

  /**
   * Resumes polling from a SwingWorker's background thread rather than the event thread.
   */
  void this_ancestorAdded(AncestorEvent e) {
    SwingWorker worker = new SwingWorker() {
      public Object construct() {
        thresholdThread.setContinue();
        return this;
      }
    }; worker.start();
  }

  /**
   * Pauses polling while the panel is out of the hierarchy.
   */
  void this_ancestorRemoved(AncestorEvent e) { thresholdThread.setPause(); }
  /**
   * Selects the cell under the pointer, then offers a threshold edit for the selected row through
   * the main frame's command menu and, on a right click or a click in column 0, a popup menu.
   */
  void jTable1_mouseClicked(MouseEvent e) {
    int index = jTable1.rowAtPoint(new Point(e.getX(), e.getY()));
    int col = jTable1.columnAtPoint(new Point(e.getX(), e.getY()));
    jTable1.changeSelection(index,col,false,false);
    if(jTable1.getSelectedRow()>=0){
      // The shared command menu is cleared and given a single item for this row.
      parent.mnuCmd.setVisible(false);
      parent.mnuCmd.removeAll();
      DefaultTableModel tableModel = (DefaultTableModel)jTable1.getModel();
	  Object selObj = tableModel.getValueAt(jTable1.getSelectedRow(),1);
	  JMenuItem mnuItem;
	  if(!parent.dummyMode){
		// The menu text is a property template whose #TriggerType# placeholder is replaced with
		// the device name.
		mnuItem =  new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",((SAFTEDevice)selObj).deviceString));
	  }else{
		mnuItem =  new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",selObj.toString()));
	  }
	  mnuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        editThreadhold_ActionPerformed(selObj);
                    }
        });
      parent.mnuCmd.add(mnuItem);
      parent.mnuCmd.setVisible(true);
	  // A left click elsewhere only updates the command menu; the popup needs a popup trigger, the
	  // right button or the icon column.
	  if(e.isPopupTrigger()||(e.getButton()==MouseEvent.BUTTON3)||(col==0)){
	    JPopupMenu mnu = new JPopupMenu();
	    if(!parent.dummyMode){
  	    // The popup uses the same display names as the table, so "Board1 Temp Sensor" and
  	    // "Controller Temperature..." are relabeled.
  	    String deviceString = ((SAFTEDevice)selObj).deviceString.equalsIgnoreCase("Board1 Temp Sensor")?
  	    parent.getProperty("thresholdBoardTempSensor") : ((SAFTEDevice)selObj).deviceString;
	    if(deviceString.startsWith("Controller Temperature")) deviceString = "Controller Temperature";
	    mnuItem =  new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",deviceString));
	    }else{
		mnuItem =  new JMenuItem(parent.getProperty("configurationParameterTriggerThresholdMenu").replaceAll("#TriggerType#",selObj.toString()));
	    }
	    mnuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        editThreadhold_ActionPerformed(selObj);
                    }
            });
	    mnu.add(mnuItem);
        mnu.show(e.getComponent(), e.getX(), e.getY());
	  }
    }
  }

  /**
   * Opens the threshold dialog for the chosen row's device object, or its sample text in dummy
   * mode.
   */
  private void editThreadhold_ActionPerformed(Object device){ thresholdDlg.show(device); }

  /**
   * Reloads the header labels and rows from properties and rebuilds the threshold dialog.
   */
  public void setText(){
    String[] column = {" ",parent.getProperty("SysInfoColumnDevName"),parent.getProperty("SysInfoColumnCurrentValue"),parent.getProperty("SysInfoColumnMinValue"),parent.getProperty("SysInfoColumnMaxValue"),parent.getProperty("SysInfoColumnStatus")};
    String[][] data = {
      {"Controller" ,"CPU Temperature Sensor","41.5 C", "5 C","90 C", "Temperature within safe range"},
      { "Controller" ,"Board1 Temperature Sensor" ,"50.0 C","5 C","80 C","Temperature within safe range"},
      { "Controller" ,"+3.3V Voltage Sensor", "3.368 V", "2.9 V", "3.6 V", "Voltage within acceptable range"},
      { "Controller" ,"+5V Voltage Sensor", "5.126 V", "4.5 V", "5.5 V", "Voltage within acceptable range"},
      { "Controller" ,"+12V Voltage Sensor",  "12.381 V", "10.8 V", "13.2 V", "Voltage within acceptable range"}
    };
    tableModel = (DefaultTableModel)jTable1.getModel();
	if(parent.dummyMode){
		tableModel.setDataVector(data,column);
		tableRenderer = new MyTableRenderer();
		jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
		jTable1.getColumnModel().getColumn(0).setMinWidth(32);
		jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
		jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(5).setCellRenderer(tableRenderer);
	}else{
        tableColumn = new Vector();
        tableData = new Vector();
        tableColumn.clear();
        tableData.clear();
		for(int i=0;i<column.length;i++)	tableColumn.addElement(column[i]);
		// New, empty vectors are filled here; the old rows leave with the old model vector.
		setTableData();
	}
    jTable1.setRowHeight(20);
    tabHead = jTable1.getTableHeader();

    // A fresh dialog replaces the one made in jbInit.
    thresholdDlg = new ThresholdOptionDlg(parent);
  }

  /**
   * Background poller whose run loop follows the status field from IftThread.
   */
  class ThresholdThread extends IftThread{
    /**
     * Synchronized because wait() needs the thread's own monitor.
     */
    public synchronized void run(){
      try
      {
        do
        {
          // Each pass starts with a five-second sleep, so the first refresh comes five seconds
          // after start or resume.
          sleep(5000);

          switch(status){
            case IftThread.STATUS_RUN:
            		// Refreshes each listed device one at a time; a failing device is skipped and
            		// keeps its last values.
            		for(int i=0;i<tableData.size();i++){
						try{
		            		SAFTEDevice dev=(SAFTEDevice)((Vector)tableData.elementAt(i)).elementAt(1);
		            		parent.getCurrentDevice().realDevice.getDeviceStatus(dev);
						}catch(java.lang.Exception ex){

						}
					}
					// Cells 2 to 5 are drawn from the device objects, so firing a data change
					// shows new readings without rebuilding rows.
					tableModel.fireTableDataChanged();
              break;
            case IftThread.STATUS_PAUSE:
              // Paused: blocks on this thread's monitor until notified, then the loop checks
              // status again.
              wait();
              break;
          }
        }while(status != IftThread.STATUS_STOP);
      }
      catch(InterruptedException e)
      {
      }
    }
  }
}
