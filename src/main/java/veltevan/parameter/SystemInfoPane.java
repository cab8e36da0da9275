/*
 * Shows controller settings and enclosure device readings in a four-column read-only table, plus a
 * tree root node and selection listener that the parent frame uses to put this pane into its
 * action view. refresh() gathers rows on a background worker and installs them on the event thread
 * through finished(). A polling thread then updates device status every five seconds while the
 * pane is on screen, and ancestor events resume or pause it. Each row holds a SAFTEUnit, or null
 * for a controller setting, in column 0 and a SAFTEDevice or a label in column 1; one shared
 * renderer turns these into icons, text and tooltips. In dummy mode fixed sample rows are shown
 * instead and the polling thread exits at once.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class SystemInfoPane extends JPanel implements SetTextCall{
    /**
     * Its user object is the arraySystemInfoString property, which NaviTreeSelectionListener
     * compares against, so setText keeps the two in step.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;
    MainFrame parent;
    TitledBorder titledBorder1;
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane systemInfoPane = new JScrollPane();
    JTable jTable1 = new JTable();
    DefaultTableModel tableModel;
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    PanelTitle panTitle;
    JTableHeader tabHead;
    /**
     * Header names passed to setDataVector in finished(); built only outside dummy mode.
     */
    Vector tableColumn;
    /**
     * Rows walked by the polling thread. It starts empty, so polling does nothing until a refresh
     * finishes and replaces it; it stays null in dummy mode, where the thread never reads it.
     */
    Vector tableData;
    MyTableRenderer tableRenderer;
    SystemInfoThread sysInfoThread;
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Cache for the renderer's JBOD lookup: enclosureID holds the last enclosure looked up, with
	 * -1 meaning none yet, and jbodIdx holds its tab index. They are shared across all cells and
	 * renders.
	 */
	int jbodIdx = 0;
	int enclosureID = -1;
	
	/**
	 * Key passed to setPollSafteDevicesStatus; 0 means no key has been chosen yet, so removal
	 * skips deregistering.
	 */
	private long myMagicNo = 0;
	private boolean getStatusByMyself = true;
	/**
	 * Row index of each slot's serial number row, set by refresh's worker and -1 while there is no
	 * such row. For example, with the local controller in slot 0 and a partner present, A is 3 and
	 * B is 4.
	 */
	int serialAIndex = -1, serialBIndex = -1;
    /**
     * Rewrites every visible label from the parent's properties: tree root, title, headers, the
     * label cell of rows 0 to 2 and of the serial rows. It needs at least three rows in the model.
     */
    public void setText(){
        rootNode.setUserObject(parent.getProperty("arraySystemInfoString"));
        panTitle.setTitle(parent.getProperty("systemInfoPanelTitle"));
        String[] column ={" ",
                          parent.getProperty("SysInfoColumnDevName"),
                          parent.getProperty("SysInfoColumnValue"),
                          parent.getProperty("SysInfoColumnStatus")};
        // setColumnIdentifiers fires a structure change, which makes JTable recreate its columns,
        // so widths and renderers are set again below.
        tableModel.setColumnIdentifiers(column);
        tableModel.setValueAt(parent.getProperty("ControllerSetting_CacheSize"),0,1);
        tableModel.setValueAt(parent.getProperty("ControllerSetting_FwVersion"),1,1);
        tableModel.setValueAt(parent.getProperty("ControllerSetting_BrVersion"),2,1);
        if (serialAIndex != -1)
        	tableModel.setValueAt(parent.getProperty("ControllerSetting_SerialNo") + " - "+parent.getProperty("SlotAController"),serialAIndex,1);
	     if (serialBIndex != -1)
	        	tableModel.setValueAt(parent.getProperty("ControllerSetting_SerialNo") + " - "+parent.getProperty("SlotBController"),serialBIndex,1);
        jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
        jTable1.getColumnModel().getColumn(0).setMinWidth(32);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
        jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
        jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
    }
    
    /**
     * Builds the UI, then loads live data only outside dummy mode. Any failure is logged and
     * leaves the pane as far as it got.
     */
    public SystemInfoPane(MainFrame parent) {
        this.parent = parent;
        try {
            jbInit();
            if (!parent.dummyMode)
            	refresh();
        } catch(Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }
    void jbInit() throws Exception {
        rootNode = new DefaultMutableTreeNode(parent.getProperty("arraySystemInfoString"));
        treeListener = new NaviTreeSelectionListener();
        titledBorder1 = new TitledBorder("");
        setLayout(borderLayout1);
        panTitle = new PanelTitle(parent,parent.getProperty("systemInfoPanelTitle"));
        systemInfoPane.getViewport().setBackground(MainFrame.mainBackground);
        systemInfoPane.setBorder(null);
        systemInfoPane.setMinimumSize(new Dimension(67, 320));
        systemInfoPane.setPreferredSize(new Dimension(541, 320));
        // Disabled with row selection off, the table serves only as a display.
        jTable1.setEnabled(false);
        jTable1.setBorder(BorderFactory.createRaisedBevelBorder());
        jTable1.setRowSelectionAllowed(false);
        setBackground(MainFrame.mainBackground);
        setMinimumSize(new Dimension(226, 400));
        setPreferredSize(new Dimension(226, 400));
        // Showing the pane resumes polling and removing it pauses polling; moves are ignored.
        this.addAncestorListener(
        		new AncestorListener() {
					public void ancestorAdded(AncestorEvent e) {
						SystemInfoPane.this.this_ancestorAdded(e);
					}

					public void ancestorMoved(AncestorEvent e) {
					}

					public void ancestorRemoved(AncestorEvent e) {
						SystemInfoPane.this.this_ancestorRemoved(e);
					}
        		});
        this.add(panTitle, BorderLayout.NORTH);
        this.add(systemInfoPane, BorderLayout.CENTER);
        systemInfoPane.getViewport().add(jTable1, null);

        String[] column ={" ",
                          parent.getProperty("SysInfoColumnDevName"),
                          parent.getProperty("SysInfoColumnValue"),
                          parent.getProperty("SysInfoColumnStatus")};
        tableModel = (DefaultTableModel)jTable1.getModel();
        // Only headers are prepared here; rows arrive when refresh() finishes.
        if(!parent.dummyMode){
            tableColumn = new Vector();
            tableData = new Vector();
            tableColumn.clear(); tableData.clear();
            for(int i = 0;i <column.length;i++){
                tableColumn.addElement(column[i]);
            }
        }
        else{
            // Sample rows hold plain strings in every column, which the renderer's dummy branch
            // handles by matching keywords.
            String[][] data = {{"Controller",parent.getProperty("ControllerSetting_CpuType"),"PPC750"   ,""},
                               {"Controller",parent.getProperty("ControllerSetting_CacheSize"),"512MB SDRAM(ECC)", ""},
                               {"Controller",parent.getProperty("ControllerSetting_FwVersion"),"3.42H",""},
                               {"Controller",parent.getProperty("ControllerSetting_BrVersion"),"1.31H",""},
                               {"Controller",parent.getProperty("ControllerSetting_SerialNo"),"123456",""},
                               {"Controller","Controller Fan 0","","Fan Failure"},
                               {"Controller","Controller Fan 1","17743.0 RPM", "Operation Normally"},
                               {"Controller","CPU Temperature Sensor","41.5 C", "Temperature within safe range"},
                               {"Controller","Board1 Temperature Sensor","50.0 C","Temperature within safe range"},
                               {"Controller","+3.3V Voltage Sensor","3.368 V","Voltage within acceptable range"},
                               {"Controller","+5V Voltage Sensor","5.126 V","Voltage within acceptable range"},
                               {"Controller","+12V Voltage Sensor","12.381 V", "Voltage within acceptable range"},
                               {"Controller","Battery-Backup Battery","" , "Battery-Backup is disabled"}
            };
            // setDataVector rebuilds the columns, so the renderer and column 0 width must be
            // applied after it.
            tableModel.setDataVector(data,column);
        	tableRenderer = new MyTableRenderer();
            jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
            jTable1.getColumnModel().getColumn(0).setMinWidth(32);
            jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
            jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
            jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
            jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
            jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
        }
        jTable1.setRowHeight(20);
        tabHead = jTable1.getTableHeader();
        tabHead.setBackground(MainFrame.tableHeaderBackground);
        tabHead.setForeground(MainFrame.tableHeaderForeground);
        jTable1.setBackground(MainFrame.tableRowBackground);
        jTable1.setForeground(MainFrame.tableRowForeground);
        jTable1.getTableHeader().setReorderingAllowed(false);
        // The thread is registered with the parent under "SystemInfo" and started at once, but it
        // sleeps five seconds before its first pass.
        sysInfoThread = new SystemInfoThread();
        parent.registerThread(sysInfoThread, "SystemInfo");
        sysInfoThread.start();
   }
    /**
     * Collects the rows off the event thread. The order is the three setting rows, then the local
     * serial row, then the partner serial row if present, then one row per device of each unit.
     * finished() then installs and relabels the rows on the event thread.
     */
    public void refresh(){
        SwingWorker worker = new SwingWorker(){
            // Rows are collected here and handed to the model in finished(); this shadows the
            // pane's tableData until then.
            Vector tableData = new Vector();
            // Runs off the event thread and builds four-cell rows: unit or null, label or device,
            // value, status.
            public Object construct(){
            	SAFTEUnit unit = null;
                Vector v = new Vector();
                
                v = new Vector();
                v.addElement(null);
                v.addElement(parent.getProperty("ControllerSetting_CacheSize"));
                v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getCacheSize());
                // The cache row's status cell carries the forced write-through note when
                // write-back status is 1 while global write-back status is 0; otherwise it is
                // empty.
                if(parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus() == 1 &&
                		parent.getCurrentDevice().ctlrParameter.controllerParam.getGlobalWriteBackStatus() == 0)
                	v.addElement(parent.getProperty("AppendForcedWT"));
                else
                	v.addElement("");
                tableData.addElement(v);
                
                v = new Vector();
                v.addElement(null);
                v.addElement(parent.getProperty("ControllerSetting_FwVersion"));
                v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getFwVersion());
                v.addElement("");
                tableData.addElement(v);

                v = new Vector();
                v.addElement(null);
                v.addElement(parent.getProperty("ControllerSetting_BrVersion"));
                v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getBrVersion());
                v.addElement("");
                tableData.addElement(v);
                
                // Serial row of the local controller, labelled by its slot. Its index is the row
                // count before it is added, so 3 here. It has only three cells, and
                // DefaultTableModel pads short rows to the column count with null when they are
                // installed.
                v = new Vector();
                v.addElement(null);
                if (parent.getCurrentDevice().realDevice.getControllerSlot() == 0){
                	serialAIndex = tableData.size();
                    v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+parent.getProperty("SlotAController"));
                }
                else{
                	serialBIndex = tableData.size();
                    v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+parent.getProperty("SlotBController"));
                }
                v.addElement(parent.getCurrentDevice().ctlrParameter.controllerParam.getSerialNumber());
                tableData.addElement(v);
                
                // Partner serial row only when redundancy is enabled and the partner serial is
                // non-empty; it takes the other slot's label and index.
                if (parent.getCurrentDevice().isRedundantEnabled() && !parent.getCurrentDevice().getRedundantSerialNumber().equals("")){
                    v = new Vector();
                    v.addElement(null);
                    if (parent.getCurrentDevice().realDevice.getControllerSlot() == 0){
                    	serialBIndex = tableData.size();
                        v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+parent.getProperty("SlotBController"));
                    }
                    else{
                    	serialAIndex = tableData.size();
                        v.addElement(parent.getProperty("ControllerSetting_SerialNo")+" - "+parent.getProperty("SlotAController"));
                    }
                    v.addElement(parent.getCurrentDevice().getRedundantSerialNumber());
                    v.addElement("");
                    tableData.addElement(v);
                }
                
            	try {
                    // One row per device, grouped by unit in the key order of the SAFTEDevices
                    // map.
                    for(Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();units.hasNext();){
                        unit = (SAFTEUnit)units.next();
                        for(Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();devs.hasNext();){
                            SAFTEDevice tmp = (SAFTEDevice)devs.next();
                            // A device of type 17 or 12 ends that unit's list: it and every device
                            // after it in the same unit are left out, and the next unit continues.
                            if(tmp.typeCode==17 ||
                               tmp.typeCode==12)
                            	break;
                            // A failed status read is ignored, and the row is still added with
                            // whatever strings the device already holds.
                            try{
                                parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
                            }
                            catch(Exception e){ }
                            v = new Vector();
                            v.addElement(unit);
                            v.addElement(tmp);
                            v.addElement(tmp.getDeviceValueString());
                            v.addElement(tmp.getStatusString());
                            tableData.addElement(v);
                        }
                    }
                }
                catch(Exception ex){
                    Tool.printDebugMsg(ex);
                    ex.printStackTrace();
                }
                return this;
            }

            // Runs on the event thread after construct returns.
            public void finished(){
                for(int i = tableModel.getRowCount()-1;i >= 0;i--)
                	tableModel.removeRow(i);
                // Publishing the worker's rows to the pane field is what makes the polling thread
                // walk the new rows on its next pass.
                SystemInfoPane.this.tableData = tableData;
                // setDataVector recreates the table columns, so the selection mode, column 0 width
                // and renderers below must be set after it.
                tableModel.setDataVector(tableData,tableColumn);

            	
            	tableRenderer = new MyTableRenderer();
                jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                jTable1.getColumnModel().getColumn(0).setMaxWidth(32);
                jTable1.getColumnModel().getColumn(0).setMinWidth(32);
                jTable1.getColumnModel().getColumn(0).setPreferredWidth(32);
                jTable1.getColumnModel().getColumn(0).setCellRenderer(tableRenderer);
                jTable1.getColumnModel().getColumn(1).setCellRenderer(tableRenderer);
                jTable1.getColumnModel().getColumn(2).setCellRenderer(tableRenderer);
                jTable1.getColumnModel().getColumn(3).setCellRenderer(tableRenderer);
                // Relabels the rows through the serial indices just recorded by construct.
                setText();
            }
        };
        worker.start();
	}
    public DefaultMutableTreeNode getRootNode(){
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener(){
        return treeListener;
    }
    /**
     * When the selected node's user object equals the root label, puts this pane into the parent's
     * action view behind a modal loading dialog.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener{
        public void valueChanged(TreeSelectionEvent e){
            JTree naviTree = (JTree)e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();
            // The node is null when the selection is cleared.
            if(node != null &&
               node.getUserObject().equals(parent.getProperty("arraySystemInfoString"))){
                parent.setCursorStartWait();
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
                // The worker starts before the modal dialog is shown because setVisible(true) on a
                // modal dialog blocks until the dialog is hidden, which this worker's finally
                // block does.
                new SwingWorker(){
                    public Object construct(){
                        try{
                            parent.actionViewPane.getViewport().removeAll();
                            parent.actionViewPane.getViewport().add(SystemInfoPane.this);
                            SystemInfoPane.this.repaint();
                        }
                        catch(Exception e){
                            Tool.printDebugMsg(e);
                        }
                        finally{
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }
                        return this;
                    }
                }.start();
                parent.m_loadingDlg.setVisible(true);
            }
        }
    }
    /**
     * A single instance serves every cell, so each branch sets its own text, icon and tooltip for
     * the cell being drawn.
     */
    class MyTableRenderer extends DefaultTableCellRenderer{
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column){
            super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            // Dummy rows are strings. Column 0 always gets the controller icon, and column 1 gets
            // an icon from the first keyword found in the lowercased label; for example,
            // "Controller Fan 1" gets the fan icon.
            if(parent.dummyMode){
                setIcon(null);
                setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
                if(column == 0)
                     setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
                if(column == 1)
                    if(value.toString().toLowerCase().indexOf("fan") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
                    else if(value.toString().toLowerCase().indexOf("temperature") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
                    else if(value.toString().toLowerCase().indexOf("voltage") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
                    else if(value.toString().toLowerCase().indexOf("battery") >= 0) setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
            }
            else{
                // Column 0 tells the two row kinds apart: null for a controller setting row, a
                // SAFTEUnit for a device row.
                SAFTEUnit unit = (SAFTEUnit)jTable1.getValueAt(row,0);
                // Controller setting rows built by refresh hold strings in columns 1 to 3, shown
                // as they are.
                if(unit == null){
                    setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
                    if(column == 0) setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
                    else if(column == 1) {
                        String dev = (String)jTable1.getValueAt(row,1);
                        setText(dev);
                        setIcon(null);
                    }
                    else if(column == 2) {
                        String devValue = (String)jTable1.getValueAt(row,2);
                        setText(devValue);
                    }
                    else if(column == 3) {
                        String devStatus = (String)jTable1.getValueAt(row,3);
                        setText(devStatus);
                    }
                }
                else{
                    // Device rows: column 1 holds the SAFTEDevice, and the tooltip depends on the
                    // unit's typeCode 2, 4, 3 or 1.
                    SAFTEDevice dev = (SAFTEDevice)jTable1.getValueAt(row,1);
                    setIcon(null);
                    if(unit.typeCode == 2)
                        setToolTipText(parent.getProperty("SAFTEUnit_Controller"));
                    else if(unit.typeCode == 4){
                        setToolTipText(parent.getProperty("SAFTEUnit_SES")+" - "+
                                       parent.getProperty("SAFTEUnit_SES_ChannelNo")+":"+
                                       unit.channelNum+", "+
                                       parent.getProperty("SAFTEUnit_SES_DeviceId")+":"+
                                       unit.deviceID);
                    }
                    else if(unit.typeCode == 3)
                        setToolTipText(parent.getProperty("SAFTEUnit_I2C"));
                    else if(unit.typeCode == 1)
                        setToolTipText(parent.getProperty("SAFTEUnit_SAFTE"));

                    if(column == 0){
                        if(unit.typeCode == 2)
                            setIcon(parent.getImageIcon("SAFTEUnit_Controller"));
                        else if(unit.typeCode == 4)
                            setIcon(parent.getImageIcon("SAFTEUnit_SES"));
                        else if(unit.typeCode == 3)
                            setIcon(parent.getImageIcon("SAFTEUnit_I2C"));
                        else if(unit.typeCode == 1)
                            setIcon(parent.getImageIcon("SAFTEUnit_SAFTE"));
                    }
                    else if(column == 1){
                        setText(dev.deviceString);
                        String str = "";
                        str += dev.deviceString;
                        // Bit 1 of controllerState marks the redundant flag. For example, a state
                        // of 6 gives 6>>1 = 3, and 3&1 = 1, so "(Redundant)" is appended.
                        if(unit.typeCode == 2 && (unit.controllerState>>1 &0x01) ==0x01)
                        	str += "(Redundant)";
                        // SES units with a logical unit ID and I2C units with a positive I2CIndex
                        // get an enclosure suffix.
                        if( (unit.typeCode == 4 && unit.logicalUnitIDString!=null  && unit.logicalUnitIDString.length() >0)
                         || (unit.typeCode == 3 && unit.I2CIndex > 0)){
                            // The JBOD list is searched only when the enclosure differs from the
                            // cached one. Tab i corresponds to JBODs entry i-1, for i from 1 to
                            // numOfTab-1.
                            if (unit.enclosureID != enclosureID){
                                enclosureID = unit.enclosureID;
                                for(int i=1 ; i<parent.getCurrentDevice().numOfTab; i++){
                                	// Element 4 of each JBOD entry is parsed as the enclosure ID;
                                	// a non-numeric value throws NumberFormatException out of the
                                	// renderer.
                                	int enID = Integer.parseInt(((Vector)parent.getCurrentDevice().JBODs.get(i-1)).get(4).toString()); 
                                	if (enID == enclosureID){
                                		jbodIdx =i;
                                	}
                                }
                            }
                        	// For example, with numOfTab 3 and JBODs entry 1 holding "5",
                        	// enclosure 5 gives jbodIdx 2 and appends ", " then " JBOD2 (5)".
                        	// Enclosure -1 appends only ", ".
                        	str+= ", " + (enclosureID==-1 ? "" : " JBOD"+jbodIdx+" ("+enclosureID+")");
                        }
                        setText(str);
                        // Icon by device typeCode; codes with no mapping here show no icon,
                        // because the icon was cleared above.
                        if (dev.typeCode == 1) setIcon(parent.getImageIcon("SAFTEDevice_PowerSupply"));
                        else if(dev.typeCode == 2) setIcon(parent.getImageIcon("SAFTEDevice_Fan"));
                        else if(dev.typeCode == 3) setIcon(parent.getImageIcon("SAFTEDevice_Temperature"));
                        else if(dev.typeCode == 4) setIcon(parent.getImageIcon("SAFTEDevice_UPS"));
                        else if(dev.typeCode == 5) setIcon(parent.getImageIcon("SAFTEDevice_VoltageSensor"));
                        else if(dev.typeCode == 6) setIcon(parent.getImageIcon("SAFTEDevice_CurrentSensor"));
                        else if(dev.typeCode == 7) setIcon(parent.getImageIcon("SAFTEDevice_TempOutOfRange"));
                        else if(dev.typeCode == 8) setIcon(parent.getImageIcon("SAFTEDevice_Door"));
                        else if(dev.typeCode == 10)setIcon(parent.getImageIcon("SAFTEDevice_Speaker"));
                        else if(dev.typeCode == 11)setIcon(parent.getImageIcon("SAFTEDevice_Battery"));
                        else if(dev.typeCode == 17)setIcon(parent.getImageIcon("SAFTEDevice_Slot"));
                    }
                    else if(column == 2){
                        // Value and status are read from the device each time the cell is painted,
                        // so device updates made by the polling thread show after it fires a data
                        // change.
                        setText(dev.getDeviceValueString());
                    }
                    else if(column == 3) {
                        setText(dev.getStatusString());
                    }
                }
            }
            return this;
        }
    }
    
    /**
     * The key is drawn once, on the first show, and reused on later shows. The polling thread is
     * then resumed.
     */
    synchronized void this_ancestorAdded(AncestorEvent e) {
		if (myMagicNo == 0) {
			Random r = new Random();
			myMagicNo = r.nextLong();
		}

		parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,true);
        // The resume call runs on a SwingWorker thread, so the event thread does not block in it.
        new SwingWorker(){
            public Object construct(){
                sysInfoThread.setContinue();
                return this;
            }
        }.start();
	}
	
    /**
     * Deregisters with the same key that was used to register, then pauses the polling thread.
     */
    void this_ancestorRemoved(AncestorEvent e) {
		if(myMagicNo != 0)
			parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,false);
		sysInfoThread.setPause();
	}
	
    /**
     * Polls device rows every five seconds while running, waits while paused and ends when
     * stopped.
     */
    class SystemInfoThread extends IftThread{
        /**
         * run holds the thread's own monitor throughout; wait() releases it while paused.
         */
        public synchronized void run(){
            if(parent.dummyMode) return;
            try{
                do{
                    // The thread sleeps first, so each pass starts five seconds after the previous
                    // one or after a resume.
                    this.sleep(5000);
                    if(status == IftThread.STATUS_RUN){
                    	// Reads the pane's current tableData on every pass, so rows replaced by a
                    	// refresh are picked up on the next pass.
                    	for(int i = 0; i < tableData.size(); i++){
                    		try{
                            	Object dev = ((Vector)tableData.elementAt(i)).elementAt(1);
                            	if (dev instanceof SAFTEDevice){
                            		if (getStatusByMyself)
                            			parent.getCurrentDevice().realDevice.getDeviceStatus((SAFTEDevice)dev);
                            	}
                        		else{
                        			// The cache row is found by its label. Controller parameters
                        			// are re-read and row 0's status cell is rewritten, which
                        			// depends on refresh building the cache row first.
                        			if (((Vector)tableData.elementAt(i)).elementAt(1).toString().equalsIgnoreCase(parent.getProperty("ControllerSetting_CacheSize"))){
                                        parent.getCurrentDevice().ctlrParameter.update();
                        			    if(parent.getCurrentDevice().ctlrParameter.controllerParam.getWriteBackStatus() == 1 &&
                                				parent.getCurrentDevice().ctlrParameter.controllerParam.getGlobalWriteBackStatus() == 0)
                                        	((Vector)tableData.elementAt(0)).setElementAt(parent.getProperty("AppendForcedWT"),3);
                                        else
                                        	((Vector)tableData.elementAt(0)).setElementAt("",3);
                        			}
                        		}
                            }
                            catch(Exception e){ continue; }
                    	}
                    	// Makes the table repaint, and the renderer then reads fresh value and
                    	// status strings from each device.
                    	tableModel.fireTableDataChanged();
                    }
                    else if(status == IftThread.STATUS_PAUSE){
                        // While paused, the thread waits on its own monitor until notified.
                        this.wait();
                    }
                }while(status != IftThread.STATUS_STOP);
            }
            catch(InterruptedException e){ }
        }
    }
}
