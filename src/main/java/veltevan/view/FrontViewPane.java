/*
 * Shows a storage device's drive trays as icon grids in a tabbed pane, one tab per enclosure,
 * colored and selected according to a view mode. The constructor prepares tray images, then init()
 * sorts the device's drives into the shared disks grid and builds each tab's table, LCD pane and
 * rear or tail views. Next setDriveGroup() assigns colors and jbInit() lays out the panel and
 * registers for device events. That order matters, as coloring needs disks filled and layout needs
 * the tabs. Later, rotation clicks, device events (notify runs reInit and refresh on a new thread)
 * and table clicks all change the disks grid, which the cell renderer reads, and recolors, at
 * paint time.
 */
package veltevan.view;

import jalterix.event.Event;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.RemoveServiceDialog;

import tool.Tool;

/**
 * Panel whose disks array, indexed by tab, row and column, is shared by the coloring, selection,
 * rendering and mouse code; tab 0 is the RAID enclosure and later tabs follow the device's JBOD
 * list in order.
 */
public class FrontViewPane extends JPanel {
  /**
   * Filled in jbInit from the os.name property, upper-cased; a rotation click is ignored when it
   * starts with "MAC OS X".
   */
  String localOsName="";
  /**
   * init replaces this for every tab, and initTableModel applies whichever renderer the field
   * holds when it runs, so a later rotation rebuild uses the one made for the last tab.
   */
  MyTableCellRender tableRender;
  myMouseInputAdapter mAdapter;
  /**
   * After transferToDisksArray every cell holds a drive, and unused cells get placeholder drives,
   * so the triple loops in this class can dereference any cell.
   */
  DummyDrive[][][] disks;
  public JTabbedPane jTabbedPane = new JTabbedPane();
  JPanel[] frontPanes,drivePanes,rearviewPanes,lcdPanes;
  JTable[] driveTables;
  MyTableModel[] tableModels;
  String[] tabTitle;
  PaneLayout paneLayout1 = new PaneLayout();
  FlowLayout flayViewPane = new FlowLayout();
  /**
   * One of the view constants below; setViewMode stores it, and the renderer, mouse handler and
   * coloring read it.
   */
  int mode=0;
  /**
   * Maps a logical drive or volume id to its color index, and setDriveGroup clears and rebuilds
   * it.
   */
  HashMap groupMap= new HashMap();
  MainFrame parent;
  /**
   * Drives whose slots get color 1 in ONLY_SELECTED_LD_COLORED mode; the caller supplies them
   * through setAvailableMigrate.
   */
  ArrayList migrateDest=new ArrayList();
  boolean rearVisible=false;
  public int preWidth=360;
  /**
   * When false, the coloring modes leave the selected flags alone and the renderer draws no
   * selection frame.
   */
  public boolean showSelected = true;
  /**
   * When false, a table click clears every selection before toggling, so at most the clicked drive
   * or its group stays selected.
   */
  public boolean multiSelected = true;
  TitledBorder titledBorder1;
  /**
   * The last adapter given to addMouseListenerOnDrives, kept so refresh and rotation rebuilds can
   * attach it again to each tab's table.
   */
  MouseInputAdapter mouseInputAdapter;
  /**
   * Quarter turns of the tab being filled, from its rotate_angel; each drive placed there takes it
   * until initTableModel sets the direction again.
   */
  int diskDirection;

  //for drive tray
  int[] angel;
  /**
   * Highest color index in the tray image set; group colors cycle through 1 to maxColor, and 0
   * stays the uncolored tray.
   */
  int maxColor=0;  
  JLabel[] labDir;
  /**
   * The rotate icon turned by 0, 90, 180 and 270 degrees, indexed by quarter turns, shown in each
   * tab's labDir.
   */
  BufferedImage[] biDir = new BufferedImage[4];
  RearViewPane[] rearView=null;
  RearViewPane[] tailView=null;
  LcdViewPane[] lcdView=null;

  /**
   * Builds the panel with the rear views hidden.
   */
  public FrontViewPane(MainFrame parent) {
    this(parent, false);
  }

  /**
   * Any exception during setup is printed and swallowed, so a failed call leaves a partly built
   * panel rather than no panel.
   */
  public FrontViewPane(MainFrame parent,boolean rearVisible)
  {
    try {
      this.parent=parent;
      this.rearVisible=rearVisible;
      // The tray image set is chosen from the device's dummyKeyType; both branches load a normal
      // and a small set, which MyTableCellRender and initTableModel pick from by disk type.
      if (parent.getCurrentDevice().realDevice.getModelName() != null && parent.getCurrentDevice().realDevice.dummyKeyType == 1)
      {
    	  // esva
    	  parent.desk.initTrayImagesAdv(32, 0, "cachedDiskImgESVA_", "disktray_Original_ESVA", "disktray_Mask_ESVA");
    	  parent.desk.initTrayImagesAdv(32, 1, "cachedSmallDiskImgESVA_", "small_disktray_Original_ESVA", "small_disktray_Mask_ESVA");
      }
      else
      {
          parent.desk.initTrayImagesAdv(32, 0, "cachedDiskImg_", "disktray_Original", "disktray_Mask");
          parent.desk.initTrayImagesAdv(32, 1, "cachedSmallDiskImg_", "small_disktray_Original", "small_disktray_Mask");
      }
      // The first index of imgTray is the color, so its length minus one is the count of group
      // colors.
      maxColor = parent.desk.imgTray.length -1;
      mAdapter= new myMouseInputAdapter();
      // init must come before setDriveGroup, which walks disks, and before jbInit, which adds the
      // tabbed pane it fills.
      init();
      setDriveGroup(mode);
      jbInit();
    } catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Attaches the adapter to every tab's table.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada) {
	for(int i = 0 ; i< driveTables.length ; i++) addMouseListenerOnDrives(ada, i);
  }
  
  /**
   * Removing before adding keeps repeated calls, from refresh and rotation, from registering the
   * adapter twice; tabs without a table are skipped.
   */
  public void addMouseListenerOnDrives(MouseInputAdapter ada, int i) {
    mouseInputAdapter = ada;

    if (driveTables[i] != null) {
        driveTables[i].removeMouseListener(ada);
        driveTables[i].addMouseListener(ada);
    }
  }

  /**
   * Counts tabs, the RAID enclosure plus one per JBOD.
   */
  public int getNumOfViews(){
   return disks.length;
  }

  /**
   * Models of tabs without drive rows are never created by initTableModel, so the null pointer
   * those tabs raise is swallowed and the loop goes on to the rest.
   */
  public void refresh(){
	for(int i=0;i<tableModels.length;i++){
		try {
	    	tableModels[i].fireTableDataChanged();
		} catch (NullPointerException e) { }
		addMouseListenerOnDrives(mouseInputAdapter ,i );
	}
	revalidate();
	repaint();
  }

  /**
   * Besides storing the mode, recolors right away; the renderer also calls this for each cell it
   * draws.
   */
  public void setViewMode(int mode){
    this.mode=mode;
    setDriveGroup(mode);
  }

  public void setViewTab(int index ){
    jTabbedPane.setSelectedIndex( index );
  }

  public void unSelectedAllDrives(){
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          disks[i][j][k].selected=false;
        }
      }
    }
  }

  /**
   * The list holds Integer slot numbers and matches them by equals on a boxed copy of each drive's
   * slot; unSelectedLogicalDrives and unSelectedLogicalVolumes do the same with logical drive and
   * logical volume ids.
   */
  public void unSelectedDrives(ArrayList slots){
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          Integer slot=new Integer(disks[i][j][k].slot);
          if (slots.contains(slot)) {
              disks[i][j][k].selected = false;
          }
        }
      }
    }
  }

  public void unSelectedLogicalDrives(ArrayList lds){
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          Integer ldId=new Integer(disks[i][j][k].logicalDriveID);
          if (lds.contains(ldId))
            disks[i][j][k].selected=false;
        }
      }
    }
  }

  public void unSelectedLogicalVolumes(ArrayList lvs){
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          Integer lvId=new Integer(disks[i][j][k].logicalVolumeID);
          if (lvs.contains(lvId))
            disks[i][j][k].selected=false;
        }
      }
    }
  }

  /**
   * Sorts the drives by slot ascending, then deals them into grid cells tab by tab, row by row and
   * column by column, skipping cells whose idMap id is negative, and finally pads every empty
   * cell.
   */
  private void transferToDisksArray(Collection drives)
  {
    ArrayList list = new ArrayList(drives);
    Collections.sort(list, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return ((DummyDrive) o1).slot - ((DummyDrive) o2).slot;
      }
    });

    Iterator rs = list.iterator();
    // The array is reallocated only when the tab count changes, so existing angles survive and
    // frontPane_ancestorAdded can still tell which tabs were rotated.
    if (angel == null || angel.length != parent.getCurrentDevice().numOfTab)
    {
      angel = null;
      angel = new int[parent.getCurrentDevice().numOfTab];//init all angel=0
    }
    // The outer array and each tab's grid are reused when their sizes still match the device
    // definition.
    if (disks == null || disks.length != parent.getCurrentDevice().numOfTab)
    {
		disks = null;
		disks = new DummyDrive[parent.getCurrentDevice().numOfTab][][]; 
    }
    // A drive still pending at the end of a tab goes to the first accepting cell of the next tab,
    // as slots count the accepting cells of all tabs in turn.
    boolean next = true;
    DummyDrive disk = null;
    for (int i = 0; i < disks.length; i++)
    {
    	// Example: a rotate_angel of 180 gives 2 quarter turns.
    	diskDirection = (int) Math.floor(parent.getCurrentDevice().rotate_angel[i] / 90.0);
      if (disks[i] == null 
    		  || (disks[i].length != parent.getCurrentDevice().numOfRow[i])
              || (disks[i].length > 0 && disks[i][0].length != parent.getCurrentDevice().numOfCol[i]))
      {
        disks[i] = null;
    	disks[i] = new DummyDrive[parent.getCurrentDevice().numOfRow[i]][parent.getCurrentDevice().numOfCol[i]];
      }

      for (int j = 0; j < disks[i].length; j++)
      {
        // The loop stops once the drive list runs dry and no drive is pending. Cells left
        // unfilled are padded with placeholder drives in the pass below.
        for (int k = 0; k < disks[i][j].length && (rs.hasNext() || !next); k++)
        {
          
          // A drive is taken from the list only after the previous one was placed. Example: idMap
          // ids 0, -1, 1 in a row with drives of slots 1 and 2 put slot 1 in the first cell, hold
          // slot 2 past the second cell, and place it in the third.
          if (next)
          {
            disk = (DummyDrive) rs.next();
            next = false;
          }
          // Set on each drive the loop reaches, including one held over several skipped cells.
          disk.diskDirection=diskDirection;
          if( parent.getCurrentDevice().idMap[i][j][k].id >= 0 )
          {
            disks[i][j][k] = disk;
            next = true;
          }
        }
      }
    }
	
    // Cells left empty, either rejected by idMap or reached after the drives ran out, get a
    // placeholder drive built with -1 arguments; the renderer shows status -1 as Not Used.
    for (int i = 0; i < disks.length; i++)
    {
        for (int j = 0; j < disks[i].length; j++)
        {
            for (int k = 0; k < disks[i][j].length; k++)
            {
                if (disks[i][j][k] == null)
                {
                    disks[i][j][k] = new DummyDrive(-1, parent.getCurrentDevice(), -1);
                }
            }
        }
    }
  }

  /**
   * Order matters: in SELECTED_LDS_VIEW a drive's color is its logical drive's position in this
   * list plus one.
   */
  ArrayList selectedLDs = new ArrayList();
  public static final int STATUS_VIEW = 0;
  public static final int LOGICAL_DRIVE_VIEW = 1;
  public static final int LOGICAL_VOLUME_VIEW = 2;
  public static final int ALL_LOGICAL_DRIVE_WITH_ONE_COLOR = 3;
  public static final int ALL_LOGICAL_VOLUME_WITH_ONE_COLOR = 4;
  public static final int ALL_GLOBALSPARE_WITH_ONE_COLOR = 5;
  public static final int ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR = 6;
  public static final int MIGRATION_VIEW = 7;
  public static final int ONLY_SELECTED_LD_COLORED = 8;
  public static final int DELETED_LD_VIEW = 9;
  public static final int SELECTED_LDS_VIEW = 10;
  public static final int ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD = 11;
  public static final int ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR=12;

  public void setSelectedLD(ArrayList Lds) {
      selectedLDs = Lds;
  }

  /**
   * Sets every drive's color, and in some modes its selected flag, for the given mode, and returns
   * the number of distinct ids in groupMap, which only the logical drive and logical volume views
   * fill, so other modes return 0.
   */
  private int setDriveGroup(int mode){
    // Migration and deleted views are colored like the logical drive view; only the local
    // parameter changes, and the mode field stays as set.
    if(mode==MIGRATION_VIEW || mode== DELETED_LD_VIEW )
      mode=LOGICAL_DRIVE_VIEW;
    groupMap.clear();
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          // Example: a drive of the third logical drive in selectedLDs gets color 3; drives of
          // unlisted logical drives get 0.
          if(mode==SELECTED_LDS_VIEW){
            DummyLD dLD = null;
            if( (dLD= parent.getCurrentDevice().getLd(disks[i][j][k].logicalDriveID))!=null && selectedLDs.contains(dLD)){
              for(int l=0;l<selectedLDs.size();l++){
                DummyLD selLD = (DummyLD)selectedLDs.get(l);
                if(dLD.getId()==selLD.getId()){
                  disks[i][j][k].color = l+1;
                  if (showSelected) disks[i][j][k].selected = true;
                }
              }
            }else{
              disks[i][j][k].color=0;
            }
          }else if(mode==STATUS_VIEW){
             disks[i][j][k].color=0;
          }else if(mode==ALL_LOGICAL_DRIVE_WITH_ONE_COLOR){
            // Logical drive id 0 marks a drive in no logical drive. With the enclosure spare
            // feature, a drive of diskStatus 9 with logical drive id 1 is left uncolored in this
            // and the following modes.
            if(disks[i][j][k].logicalDriveID!=0 ){
              if(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1 ){
                disks[i][j][k].color=0;
              }else{
                  disks[i][j][k].color=1;
                if (showSelected) disks[i][j][k].selected = true;
              }
            }else{
              disks[i][j][k].color=0;
            }
          }else if(mode==ALL_LOGICAL_DRIVE_WITHOUT_SHUTDOWN_LD){
            // drives of a shutdown logical drive are left uncolored and unselected
            if(disks[i][j][k].logicalDriveID!=0 ){
              if(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1 ){
                disks[i][j][k].color=0;
              }else{
                disks[i][j][k].color=1;
                if (showSelected) {
                  disks[i][j][k].selected = true;
                  // The shutdown check runs only when showSelected is set, so with it off, drives
                  // of a shutdown logical drive keep color 1.
                  Iterator ite = parent.getCurrentDevice().LDs.values().iterator();
                  while( ite.hasNext() ){
                    DummyLD dLD = (DummyLD) ite.next();
                    if(disks[i][j][k].logicalDriveID == dLD.getId()){
                      if(dLD.isShutdown()){
                          disks[i][j][k].color=0;
                          disks[i][j][k].selected = false;
                          break;
                      }
                    }
                  }
                }
              }
            }else{
              disks[i][j][k].color=0;
            }
          }else if(mode==ALL_LOGICAL_VOLUME_WITH_ONE_COLOR){
            if(disks[i][j][k].logicalVolumeID!=0 ){
              disks[i][j][k].color=1;
              if (showSelected) disks[i][j][k].selected = true;
            }else{
              disks[i][j][k].color=0;
            }
          }else if(mode==ALL_GLOBALSPARE_WITH_ONE_COLOR){
            // Colors drives of status 3 outside any logical drive, plus the enclosure spare case,
            // using the device's own isEISupport check.
            if(disks[i][j][k].status == 3 
            		&& disks[i][j][k].logicalDriveID == 0){
            	disks[i][j][k].color=1;
            	if (showSelected) disks[i][j][k].selected = true;
            } else if(parent.getCurrentDevice().realDevice.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1 ) {
            	disks[i][j][k].color=1;
            	if (showSelected) disks[i][j][k].selected = true;
            }else{
              disks[i][j][k].color=0;
            }
          }else if(mode==ALL_ELIGIBLE_DRIVE_WITH_ONE_COLOR){
            if(disks[i][j][k].status == 1 || 
            		disks[i][j][k].status == 3 ){	
              disks[i][j][k].color=1;
              if (showSelected) disks[i][j][k].selected = true;
            }else{
              disks[i][j][k].color=0;
            }
          } else if (mode == ALL_ASSIGNED_DRIVE_WITH_ONE_COLOR) {
              // && binds tighter than ||, so this colors drives of status 1 that belong to a
              // logical drive, and every drive of status 3.
              if ((disks[i][j][k].status == 1) && (disks[i][j][k].logicalDriveID != 0) || (disks[i][j][k].status == 3)) {	
                  disks[i][j][k].color = 1;
                  if (showSelected) disks[i][j][k].selected = true;
              } else {
                  disks[i][j][k].color = 0;
              }
          } else if (mode == ONLY_SELECTED_LD_COLORED) {
              // Only drives whose slot matches a destination and whose status is not 3 get color
              // 1; this branch leaves every other drive's color as it was.
              for (int m = 0; m < migrateDest.size(); m++) {
                  DummyDrive destDrv = (DummyDrive) migrateDest.get(m);
                  if (disks[i][j][k].slot == destDrv.slot) {
                      if (disks[i][j][k].status != 3) {
                          disks[i][j][k].color = 1;
                      }
                  }
              }
          }else{
            // Ids come from the logical drive or volume for those two views; a mode none of the
            // branches name keeps id 0, which leaves every drive uncolored.
            int id=0;
            if(mode==LOGICAL_DRIVE_VIEW )
              id=disks[i][j][k].logicalDriveID;
            else if(mode==LOGICAL_VOLUME_VIEW)
              id=disks[i][j][k].logicalVolumeID;
			if(id!=0 && 
				disks[i][j][k].status != 0 &&
				!(parent.isEISupport("support_Enclosure_Spare","") && disks[i][j][k].diskStatus == 9 && disks[i][j][k].logicalDriveID == 1))	        
            {
              // Each new id takes the next color in turn, wrapping by maxColor. With maxColor 4,
              // the first four ids get 1, 2, 3 and 4, and a fifth gets 1 again.
              Integer color = (Integer)groupMap.get(new Integer(id));
              if(groupMap.size()==0 || color==null ){
                color = new Integer(groupMap.size()% maxColor + 1);
                groupMap.put(new Integer(id),color);
              }
              disks[i][j][k].color= color.intValue();
            }else{
              disks[i][j][k].color=0;
            }
          }
        }
      }
    }
    return groupMap.size();
  }

  /**
   * Toggles the clicked drive, then copies its new state to every drive with the same logical
   * drive id, or logical volume id in any other mode, leaving drives of status 0 or below alone.
   */
  private void selectGroup(DummyDrive one,int mode){
    one.selected=!one.selected;
    int id1;
    if(mode==LOGICAL_DRIVE_VIEW )
      id1=one.logicalDriveID;
    else
      id1=one.logicalVolumeID;
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          int id2;
          if(mode==LOGICAL_DRIVE_VIEW )
            id2=disks[i][j][k].logicalDriveID;
          else
            id2=disks[i][j][k].logicalVolumeID;
          if(id1==id2 && disks[i][j][k].status > 0 )
            disks[i][j][k].selected=one.selected;
        }
      }
    }
  }

  public int getSelectedCount(){
    int count=0;
    for(int i=0;i<disks.length;i++){
      for(int j=0;j<disks[i].length;j++){
        for(int k=0;k<disks[i][j].length;k++){
          if(disks[i][j][k].selected)
            count++;
        }
      }
    }
    return count;
  }

  /**
   * Exclusive selection: the drive in the given slot is selected with color 1, and all others are
   * cleared to color 0.
   */
  public void setSelectedBySlot(int $slotId){
	for(int i=0;i<disks.length;i++){
		for(int j=0;j<disks[i].length;j++){
			for(int k=0;k<disks[i][j].length;k++){
				if(disks[i][j][k].slot == $slotId){
					disks[i][j][k].selected=true;
					disks[i][j][k].color = 1;
				}else{
					disks[i][j][k].selected=false;
					disks[i][j][k].color = 0;
				}
			}
		}
	}
  }
	
  /**
   * Unlike setSelectedBySlot, leaves the other drives' selection and color as they are.
   */
  public void setMuitiSelectedSlot(int $slotId){
  	for(int i=0;i<disks.length;i++){
  		for(int j=0;j<disks[i].length;j++){
  			for(int k=0;k<disks[i][j].length;k++){
  				if(disks[i][j][k].slot == $slotId){
  					disks[i][j][k].selected = true;
  					disks[i][j][k].color = 1;
  				}
  			}
  		}
  	}
  }  
  
  public void setAvailableMigrate(ArrayList migrateDest){
    this.migrateDest = migrateDest;
  }	
  
  /**
   * Selects and colors drives of the given logical drive or volume id. It also selects, uncolored,
   * drives whose entry in that logical drive's drvList is 254, and clears the rest. Any exception
   * in the lookup leaves status at -1, so such drives are judged on their ids alone.
   */
  public void setSelectedByLDLVID(int ldlvID){
    DummyLD dLD = parent.getCurrentDevice().getLd(ldlvID);
    // The loops run backwards, so the final setViewTab call comes from the lowest tab holding a
    // match and the view ends on that tab.
    for(int i=disks.length-1;i>=0;i--){
      for(int j=disks[i].length-1;j>=0;j--){
        for(int k=disks[i][j].length-1;k>=0;k--){
          int status = -1;
          try{
            int slot = disks[i][j][k].getRealDrive().getSlotNumber();
            status = ((Integer)(dLD.getRealLD().drvList.get(slot))).intValue();
          }
          catch (Exception e){
          }
          boolean drvMiss = (status == 254);
          if(disks[i][j][k].logicalDriveID == ldlvID || disks[i][j][k].logicalVolumeID == ldlvID){
            disks[i][j][k].selected = true;
            disks[i][j][k].color = 1;
            setViewTab(i);
          }else if ( status != -1 && drvMiss){
            disks[i][j][k].selected = true;
            disks[i][j][k].color = 0;
            setViewTab(i);
          }else{
            disks[i][j][k].selected = false;
            disks[i][j][k].color = 0;
          }
        }
      }
    }
  }

    /**
     * Looks the drive up in the deleted logical drive's drvList by the grid slot and selects it
     * when an entry exists. When the lookup throws, that drive keeps its previous selection and
     * color.
     */
    public void setSelectedByDelLDLVID(int delldlvID) {
        DummyLD dLD = parent.getCurrentDevice().getDeletedLd(delldlvID);
        for (int i = disks.length - 1; i >= 0; i--) {
            for (int j = disks[i].length - 1; j >= 0; j--) {
                for (int k = disks[i][j].length - 1; k >= 0; k--) {

                    int status = -1;
                    try {
                        status = ((Integer) (dLD.getRealLD().drvList.
                                             get(disks[i][j][k].slot))).intValue();
                        if (status != -1) {
                            disks[i][j][k].selected = true;
                            disks[i][j][k].color = 1;
                            setViewTab(i);
                        } else {
                            disks[i][j][k].selected = false;
                            disks[i][j][k].color = 0;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    ArrayList allPanes=new ArrayList();
    ArrayList allTitle=new ArrayList();
    /**
     * Serializes init, because notify runs reInit on a new thread while the constructor or other
     * callers may run it too.
     */
    private Object Init_Lock_Object=new Object();
  /**
   * Rebuilds all tab contents from the device: the rotated direction icons, the disks grid, the
   * tab titles, and per tab the tables, LCD pane and rear or tail views. It reuses arrays whose
   * length still matches the tab count, and finally replaces the tabs of jTabbedPane.
   */
  private void init(){
	  
	  synchronized(Init_Lock_Object) {
	  
		  allPanes.clear();
		  allTitle.clear();
	    //init 
	  for( int i=0;i<4;i++ ) {
		ImageIcon icon = parent.getImageIcon("enclosureRotate");
	    BufferedImage bi = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
	    Graphics2D g2d = bi.createGraphics();
	    g2d.drawImage(icon.getImage(),0,0,null);
	    g2d.setBackground(MainFrame.secondBackground);

	    ParameterBlock pb = new ParameterBlock();
	    pb.addSource(bi);
	    pb.add(0.0F); // xorigin
	    pb.add(0.0F); // yorigin
	    pb.add((float)((i * 90) * Math.PI / 180)); // angle
	    pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
	    
	    biDir[i] = null;
	    biDir[i]=JAI.create("Rotate",pb,null).getAsBufferedImage();
	  }
	  
	  transferToDisksArray(parent.getCurrentDevice().drives.values());

	  //init for JBOD tabs
      if (tableModels == null || tableModels.length != disks.length) {
        tableModels = null;
        tableModels = new MyTableModel[disks.length];
      }
      if( lcdPanes == null || lcdPanes.length != disks.length)
      {
    	  lcdPanes = null;
    	  lcdPanes = new JPanel[disks.length];
      }
      if( labDir == null || labDir.length != disks.length)
      {
    	  labDir = null;
    	  labDir = new JLabel[disks.length];
      }
      // Titles are "RAID" for tab 0 and built from entries 0, 1 and 4 of each JBOD vector for the
      // rest. Example: channel 2 and id 3 give "JBOD(Chl:2,ID:3)" without support347FW; with it,
      // tab 2 of enclosure 5 gives "JBOD2(5)". A non-numeric entry throws, and the constructor's
      // catch swallows it.
      Vector vv = new Vector(disks.length);
      vv.addElement("RAID");
      for(int i=1;i<disks.length;i++){
        int chl =Integer.parseInt(( (Vector)( parent.getCurrentDevice().JBODs.get(i-1) ) ).get(  0 ).toString() );
        int id =Integer.parseInt(( (Vector)( parent.getCurrentDevice().JBODs.get(i-1) ) ).get(  1 ).toString() );
        int enclosureID = Integer.parseInt(((Vector)(parent.getCurrentDevice().JBODs.get(i-1))).get(4).toString() );

        if(chl == 0 && id == 0){
          vv.addElement("JBOD");
        }else if( !parent.support347FW ) {
          vv.addElement("JBOD(Chl:" + chl + ",ID:" + id + ")");
        }else {
          vv.addElement( "JBOD" + (i) + "(" + enclosureID + ")");
        }
      }
      if(tabTitle==null || tabTitle.length!=vv.size()){
        tabTitle=null;
        tabTitle = new String[vv.size()];
      }
      vv.toArray(tabTitle);
      if( driveTables == null || driveTables.length != disks.length)
      {
        driveTables = null;
        driveTables = new JTable[disks.length];
      }
      if( frontPanes == null || frontPanes.length != disks.length)
      {
    	frontPanes = null;
        frontPanes = new JPanel[disks.length];
      }
      if( drivePanes == null || drivePanes.length != disks.length)
      {
    	drivePanes = null;
        drivePanes = new JPanel[disks.length];
      }
      // Threads of the previous rear, tail and LCD views are unregistered from the main frame
      // before their references are dropped, and the same is done for the tail and LCD arrays
      // below.
      if( rearView != null)
      {
    	for(int i = 0 ; i < rearView.length ; i++)
    	{
    		if(rearView[i] != null)
    		{
    			parent.unregisterThread(rearView[i].rearviewThread);
    			rearView[i] = null;
    		}
    	}
      }
      if( rearView == null || rearView.length != disks.length)
      {
    	rearView = null;
    	rearView = new RearViewPane[disks.length];
      }
      if( tailView != null )
      {
    	  for(int i = 0 ; i < tailView.length ; i++)
    	  {
    		if(tailView[i] != null)
    		{
    			parent.unregisterThread(tailView[i].rearviewThread);
    			tailView[i] = null;
    		}
    	  }
      }
      if( tailView == null || tailView.length != disks.length)
      {
    	tailView = null;
    	tailView = new RearViewPane[disks.length];
      }
      if( rearviewPanes != null)
      {
    	  for(int i = 0 ; i < rearviewPanes.length ; i++)
    	  {
      	if(rearviewPanes[i] != null)
            rearviewPanes[i].removeAll();
    	  }
      }
      if( rearviewPanes == null || rearviewPanes.length != disks.length)
      {
    	rearviewPanes = null;
        rearviewPanes = new JPanel[disks.length];
      }
      
      if( lcdView != null )
      {
    	  for(int i = 0 ; i < lcdView.length ; i++)
    	  {
    		  if(lcdView[i] != null)
    		  {
    			  parent.unregisterThread(lcdView[i].threadLcdView);
    			  lcdView[i] = null;
    		  }
    	  }
      }
      if( lcdView == null || lcdView.length != disks.length)
      {
    	  lcdView = null;
    	  lcdView = new LcdViewPane[disks.length];
      }

      // Each tab pane puts the front view at WEST and the rear view at CENTER; setRearViewVisible
      // later places the direction label.
      for(int i=0;i<disks.length;i++){
        JPanel pane = new JPanel();
        pane.setBackground(MainFrame.secondBackground);
        pane.setLayout(new BorderLayout(5, 5));

        // init lcdPanes
        if( parent.getCurrentDevice().modelDef[i].getLcdPicture() != null )
        {
        	if( lcdPanes[i] == null )
        		lcdPanes[i] = new JPanel();
        	else
        		lcdPanes[i].removeAll();
        	lcdPanes[i].setBackground(MainFrame.frontViewBackground);
        	lcdPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
        	lcdView[i] = new LcdViewPane(parent, lcdPanes[i], i);
        	lcdPanes[i].add(lcdView[i], BorderLayout.CENTER);
        }
        
        // Front panes are created once and kept, and initTableModel refills their contents.
        if( frontPanes[i] == null )
        {
        	frontPanes[i] = new JPanel();
        	frontPanes[i].setLayout(new BorderLayout(0, 0));
        	frontPanes[i].setBackground(MainFrame.frontViewBackground);
        }

        // The old drive pane's ancestor listeners are removed before it is replaced, so it stops
        // triggering rotation rebuilds.
        if( drivePanes[i] != null )
        {
        	AncestorListener[] ls = drivePanes[i].getAncestorListeners();
        	for(int l = 0 ; l < ls.length ; l++)
        		drivePanes[i].removeAncestorListener(ls[l]);
        }
        drivePanes[i] = new JPanel();
        drivePanes[i].setLayout(new VerticalFlowLayout(1, false, false));
        drivePanes[i].setBackground(MainFrame.frontViewBackground);

        // Picks normal or small tray images for this tab; initTableModel applies this renderer to
        // the tab's columns.
        tableRender = new MyTableCellRender( parent.getCurrentDevice().modelDef[i].isSmallDiskType() );
        initTableModel(i);

        pane.add(frontPanes[i], BorderLayout.WEST);
        // When the drive pane is shown, frontPane_ancestorAdded applies any rotation not yet
        // applied.
        drivePanes[i].addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this));
        
        rearviewPanes[i] = new JPanel();
        rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
        rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
        pane.add(rearviewPanes[i], BorderLayout.CENTER);
        
        // init rearView
        if( rearVisible || parent.getCurrentDevice().getModelName().startsWith("ER2510FS"))
        {
        	if( rearView[i] != null )
        		parent.unregisterThread(rearView[i].rearviewThread);
        	rearView[i] = new RearViewPane(parent, rearviewPanes[i], i);
        	if( parent.getCurrentDevice().getModelName().startsWith("ER2510FS") )
        		rearviewPanes[i].add(rearView[i], BorderLayout.CENTER);
        	if( i == 0 && parent.getCurrentDevice().getModelName().startsWith("ER2510FS"))
        	{
        		// rearView is front
        		pane.remove(frontPanes[i]);
        		pane.remove(rearviewPanes[i]);
        		frontPanes[i] = rearviewPanes[i];
        		pane.add(frontPanes[i], BorderLayout.WEST);

        		// tailView is back
        		if( tailView[i] != null )
        			parent.unregisterThread(tailView[i].rearviewThread);
        		tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0, "ER2510_rear.def");
        		
        		rearviewPanes[i] = new JPanel();
        		rearviewPanes[i].setVisible(rearVisible);
        		rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
        		rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
            	rearviewPanes[i].add(tailView[i], BorderLayout.CENTER);
            	pane.add(rearviewPanes[i], BorderLayout.CENTER);
        	}
        }
        
        // For these board ids and model names, tab 0 gets the same swap, with a tail definition
        // file picked by model. When rearVisible is set, this block also runs for every tab and
        // replaces any rear view made above.
        if( rearVisible || parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F") ||
        					parent.getCurrentDevice().realDevice.getBoardID().equals("0x73") ||
        					parent.getCurrentDevice().getModelName().endsWith("2021") ||
        					parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") ||
        					parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4") ||
        					parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6") ||
        					parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6")
        					)
        {
        	if( rearView[i] != null )
        		parent.unregisterThread(rearView[i].rearviewThread);
        	rearView[i] = new RearViewPane(parent, rearviewPanes[i], i);
        	rearviewPanes[i].add(rearView[i], BorderLayout.CENTER);
        	if( i == 0 && (parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F") || 
					parent.getCurrentDevice().realDevice.getBoardID().equals("0x73") ||
					parent.getCurrentDevice().getModelName().endsWith("2021") ||
					parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") ||
					parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4") ||
					parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6") ||
					parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6")
					) )
        	{
        		pane.remove(frontPanes[i]);
        		pane.remove(rearviewPanes[i]);
        		frontPanes[i] = rearviewPanes[i];
        		pane.add(frontPanes[i], BorderLayout.WEST);
        		if( parent.getCurrentDevice().realDevice.getBoardID().equals("0x4F") || 
        			parent.getCurrentDevice().getModelName().endsWith("2021") )
        		{
        			if( tailView[i] != null )
        				parent.unregisterThread(tailView[i].rearviewThread);
        			tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0, "FF-R2021_rear.def"); 
        		}
        		else if( parent.getCurrentDevice().getModelName().endsWith("FF-R2021-4") || 
            			 parent.getCurrentDevice().getModelName().endsWith("FF-S2021-4") )
        		{
        			if( tailView[i] != null )
        				parent.unregisterThread(tailView[i].rearviewThread);
        			tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0, "FF-R2021_4_rear.def"); 
        		}
        		else if( parent.getCurrentDevice().realDevice.getBoardID().equals("0x73") ||
        				 parent.getCurrentDevice().getModelName().startsWith("FF-R4030-6") ||
        				 parent.getCurrentDevice().getModelName().startsWith("FF-S4030-6")
        			   )
        		{
        			if( tailView[i] != null )
        				parent.unregisterThread(tailView[i].rearviewThread);
        			tailView[i] = new RearViewPane(parent, rearviewPanes[i], 0, "FF-R4030-6_rear.def"); 
        		}
        		// The pane that held the rear view now serves as the front, so a new pane is made
        		// to carry the tail view in the rear slot.
        		rearviewPanes[i] = new JPanel();
        		rearviewPanes[i].setVisible(rearVisible);
        		rearviewPanes[i].setBackground(MainFrame.frontViewBackground);
        		rearviewPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
            	rearviewPanes[i].add(tailView[i], BorderLayout.CENTER);
            	pane.add(rearviewPanes[i], BorderLayout.CENTER);
        	}
        }

        // The label starts with the unrotated icon, and frontPane_ancestorAdded sets the icon for
        // the tab's actual rotation.
        labDir[i]= new JLabel();
        labDir[i].setBackground(MainFrame.secondBackground);
        labDir[i].setIcon(new ImageIcon(biDir[0]));
        labDir[i].addMouseListener(new MouseAdapter(){
          public void mouseClicked(MouseEvent e){
        	// Rotation clicks are ignored on Mac OS X or while setRotateAble(false) is in force.
        	if( localOsName.startsWith("MAC OS X") || ( !rotateAble ) )
        		return;
            labRotate_mouseClicked(e);
          }
        });
        
        allPanes.add(pane);
        allTitle.add(tabTitle[i]);
        
      }
		// Tabs are added only when the pane and title lists have the same length.
		jTabbedPane.removeAll();
		for(int i=0;i< allPanes.size() && allPanes.size() == allTitle.size() ;i++){
			jTabbedPane.add((JPanel)allPanes.get(i), (String)allTitle.get(i));
		}
		setRearViewVisible(rearVisible);
    }
  }

    boolean rotateAble = true;
    public void setRotateAble( boolean bl ) {
    	rotateAble = bl;
    }
    
    /**
     * Rebuilds the grid and tabs from the device's current drives; colors are reapplied on the
     * next paint, as the renderer calls setViewMode.
     */
    public void reInit() {
    	init();
    }
    
  /**
   * Relies on the tab component at each index being the pane init built for it. Shown, the
   * direction label goes at EAST; hidden, the rear pane is removed and the label takes CENTER.
   */
  public void setRearViewVisible(boolean isVisible){
    for(int i=0;i<disks.length;i++){
      rearviewPanes[i].setVisible(isVisible);
	  JPanel pane = (JPanel)jTabbedPane.getComponentAt(i);
      if( isVisible )
      { 
    	  pane.add(labDir[i],BorderLayout.EAST);
      }
      else
      {
    	  pane.remove(rearviewPanes[i]);
    	  pane.add(labDir[i],BorderLayout.CENTER);
      }
    }
    revalidate();
    repaint();
  }
  
  /**
   * PaneLayout fills the panel with the tabbed pane under the name "Root". Registering with the
   * device makes it call notify with new events.
   */
  void jbInit() throws Exception {
	  localOsName = System.getProperty("os.name").toUpperCase();
	  this.setLayout(paneLayout1);
	  titledBorder1 = new TitledBorder("");
	  jTabbedPane.setBackground(MainFrame.secondBackground);
	  jTabbedPane.setFont(new Font("SansSerif", 1, 15));
	  jTabbedPane.setForeground(SystemColor.textHighlight);
	  jTabbedPane.setAlignmentY( (float) 0.5);
	  setBackground(MainFrame.mainBackground);
	  this.add(jTabbedPane, new PaneConstraints("jTabbedPane", "jTabbedPane", "Root",0.5F));

	  // register FrontViewPane as Listener
	  parent.getCurrentDevice().registerListenEvent(this);
  }

  /**
   * Any event of type 17 or 33 in the batch starts a single update: a new thread refreshes the
   * device's drives, rebuilds the tabs under init's lock, then fires model changes. Other batches
   * do nothing.
   */
  public void notify(List newEvts)
  {
	boolean update = false;
	// check what evt we got
	Iterator i = newEvts.iterator();
 	while(i.hasNext())
	{
		Event evt = (Event)i.next();
		if(evt.evtType == 17 || evt.evtType == 33)
		{
			update = true;
			break;
		}
	}

	if( update )
	{
		// do updating info
		new Thread()
		{
			public void run()
			{
				parent.getCurrentDevice().updateAllDrive();
				reInit();
				refresh();
			}
		}.start();
	}
  }

  /**
   * Static, so it counts across all instances. Ctrl-clicks on a tab rotated 180 degrees by user
   * level 0 raise it, and the sixth and each later such click opens a RemoveServiceDialog.
   */
  static int secretTime = 0;
  void labRotate_mouseClicked(MouseEvent e)
  {
    int i=jTabbedPane.getSelectedIndex();
    if( e.isControlDown() && parent.getCurrentDevice().rotate_angel[i] == 180 && parent.UserLevel == 0 )
    {
    	secretTime++;
    	if( secretTime > 5)
    		new RemoveServiceDialog(parent);
    }
    else
    {
	    // Advances by a quarter turn and wraps, so 270 becomes 0, then applies it at once through
	    // the same path the ancestor listener uses.
	    parent.getCurrentDevice().rotate_angel[i]=(parent.getCurrentDevice().rotate_angel[i] + 90) % 360;
	    frontPane_ancestorAdded(null);
    }
  }

  /**
   * Rebuilds the table model only for tabs whose device rotation differs from the one last
   * applied, attaches the external mouse adapter again, and updates each tab's direction icon from
   * the rotation's quarter turns.
   */
  void frontPane_ancestorAdded(AncestorEvent e) {
	for(int i=0;i<disks.length;i++){
	  if( parent.getCurrentDevice().rotate_angel[i] != angel[i] )
      {
		angel[i] = parent.getCurrentDevice().rotate_angel[i];
		initTableModel(i);
	    addMouseListenerOnDrives(mouseInputAdapter, i);
  	  }
	  int idx = (int) Math.floor(parent.getCurrentDevice().rotate_angel[i] / 90);
	  if( labDir[i] != null )
		  labDir[i].setIcon( new ImageIcon(biDir[idx]) );
      if( rearviewPanes[i] != null )
      {
    	  rearviewPanes[i].revalidate();
    	  rearviewPanes[i].repaint();
      }
	}
	revalidate();
	repaint();
  }

  /**
   * Lays out tab i's drive table for its current rotation: sets cell size from the empty tray
   * icon, builds a rotated copy of the grid, loads it into the tab's model, and places the table
   * and the LCD pane in the front pane.
   */
  void initTableModel(int i)
  {
	int colWidth = -1;
	int rowHeight = -1;
	if( !parent.getCurrentDevice().modelDef[i].isSmallDiskType() )
	{
		colWidth = parent.desk.imgTrayEmpty[0].getIconWidth();
		rowHeight = parent.desk.imgTrayEmpty[0].getIconHeight();
	}
	else
	{
		colWidth = parent.desk.smallImgTrayEmpty[0].getIconWidth();
		rowHeight = parent.desk.smallImgTrayEmpty[0].getIconHeight();
	}
    // The tray image direction is the model's base direction plus the user rotation in quarter
    // turns, wrapped to the four-entry image arrays. For example, base 1 plus a rotation of 90
    // gives 2, and base 1 plus a rotation of 270 gives 0.
    int dir = (parent.getCurrentDevice().modelDef[i].getDiskDirection() + ((parent.getCurrentDevice().rotate_angel[i]/90)%4))%4;
    // Odd directions show trays turned sideways, so the cell's width and height trade places.
    if(dir != 0 && dir != 2){
      int tmp = colWidth;
      colWidth = rowHeight;
      rowHeight = tmp;
    }
    if ( disks[i] != null && disks[i].length > 0 ){
      DummyDrive rotateDisks[][] = (DummyDrive[][])null;
      // Each quarter turn maps cell (j,k) of the R by C grid to a new position. One turn sends it
      // to (k, R-1-j), two to (R-1-j, C-1-k), three to (C-1-k, j). Example: in a 2 by 3 grid, cell
      // (0,0) lands at (0,1) after one turn and at (2,0) after three.
      switch ( (int)Math.floor(parent.getCurrentDevice().rotate_angel[i] / 90) ){
      	case 0:
      	  rotateDisks = disks[i];
          for(int j=0;j<disks[i].length;j++){
            for(int k=0;k<disks[i][j].length;k++){
              // Every drive takes the combined direction, replacing the value transferToDisksArray
              // gave it.
              disks[i][j][k].diskDirection = dir;
            }
          }
          break;
      	case 1:
          rotateDisks = new DummyDrive[disks[i][0].length][disks[i].length];
          for(int j=0;j<disks[i].length;j++){
            for(int k=0;k<disks[i][j].length;k++){
              rotateDisks[k][disks[i].length-1-j]=disks[i][j][k];
              disks[i][j][k].diskDirection = dir;
            }
          }
          break;
      	case 2:
          rotateDisks = new DummyDrive[disks[i].length][disks[i][0].length];
          for(int j=0;j<disks[i].length;j++){
            for(int k=0;k<disks[i][j].length;k++){
              rotateDisks[disks[i].length-1-j][disks[i][0].length-1-k]=disks[i][j][k];
              disks[i][j][k].diskDirection = dir;
            }
          }
          break;
      	case 3:
          rotateDisks = new DummyDrive[disks[i][0].length][disks[i].length];
          for(int j=0;j<disks[i].length;j++){
            for(int k=0;k<disks[i][j].length;k++){
              rotateDisks[disks[i][0].length-1-k][j]=disks[i][j][k];
              disks[i][j][k].diskDirection = dir;
            }
          }
          break;
      	default:
      	  break;
      }
      // Reusing an existing model through setDataVector keeps the same JTable and its listeners.
      // The first row serves as column identifiers only for its length, and no header shows
      // because the table is not in a scroll pane.
      if(tableModels[i] != null){
        tableModels[i].setDataVector(rotateDisks, rotateDisks[0]);
      	tableModels[i].fireTableDataChanged();
      }else{
        tableModels[i] = new MyTableModel(rotateDisks, rotateDisks[0]);
        driveTables[i] = new JTable(tableModels[i]);
      }
      driveTables[i].setCellSelectionEnabled(true);
      // Min, max and preferred widths are pinned to the icon width, so every cell matches one tray
      // image.
      driveTables[i].setRowHeight(rowHeight);
      // Remove then add keeps repeated rebuilds from registering the internal click handler twice.
      driveTables[i].removeMouseListener(mAdapter);
      driveTables[i].addMouseListener(mAdapter);
      DefaultTableColumnModel tcm=(DefaultTableColumnModel) driveTables[i].getColumnModel();
      for(int j=0;j<tcm.getColumnCount();j++){
	      TableColumn tm=tcm.getColumn(j);
	      tm.setCellRenderer(tableRender);
	      tm.setPreferredWidth(colWidth);
	      tm.setMaxWidth(colWidth);
	      tm.setMinWidth(colWidth);
      }
    }
    if( driveTables[i] != null )
    {
        drivePanes[i].removeAll();
        drivePanes[i].add(driveTables[i]);

        frontPanes[i].removeAll();
        frontPanes[i].add(drivePanes[i], BorderLayout.CENTER);
    	// The LCD pane sits on the side that follows the rotation: WEST at 0, NORTH at 90, EAST at
    	// 180 and SOUTH at 270.
    	if( lcdPanes[i] != null && rearVisible )
    	{
    		switch ( (int)Math.floor(parent.getCurrentDevice().rotate_angel[i] / 90) ){
    		case 0:
    			frontPanes[i].add(lcdPanes[i], BorderLayout.WEST);
    			break;
    		case 1:
    			frontPanes[i].add(lcdPanes[i], BorderLayout.NORTH);
    			break;
    		case 2:
    			frontPanes[i].add(lcdPanes[i], BorderLayout.EAST);
    			break;
    		case 3:
    			frontPanes[i].add(lcdPanes[i], BorderLayout.SOUTH);
    			break;
    		default:
    			break;
    		}
    	}
    }
  }

  /**
   * When false, the internal click handler ignores clicks.
   */
  boolean canClick = true;
  public void setClickable(boolean bl) {
	  canClick = bl;
  }
  
  /**
   * Left clicks select by group in the logical drive view, except for diskStatus 9 drives when the
   * enclosure spare feature is on, and in the logical volume view; otherwise they toggle the one
   * drive. The prior state is taken before any clearing. So with multiSelected off, clicking a
   * selected drive ends with nothing selected, while a group click always selects the group.
   */
  class myMouseInputAdapter extends MouseInputAdapter {
    public void mouseClicked(MouseEvent e){
      if( !canClick)
    	  return;
      JTable table = (JTable)e.getSource();
      if (e.getButton()==MouseEvent.BUTTON1){
        int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
        int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
        DummyDrive value = (DummyDrive) table.getValueAt(row,col);
        boolean tmp = value.selected;
        if( !multiSelected ){
          unSelectedAllDrives();
        }
        if(
            ( !parent.getCurrentDevice().realDevice.isEISupport("support_Enclosure_Spare","") &&
            ( mode==LOGICAL_DRIVE_VIEW && value.logicalDriveID > 0 ) ) ||
            ( 
              (
                parent.getCurrentDevice().realDevice.isEISupport("support_Enclosure_Spare","") && mode==LOGICAL_DRIVE_VIEW
                && value.logicalDriveID > 0 && value.diskStatus != 9
                
              )
              ||
               ( mode==LOGICAL_VOLUME_VIEW && value.logicalVolumeID > 0 )
            )
          )
            selectGroup(value,mode);
        else
          value.selected = !tmp;
        table.repaint();
      }
    }
  }

  /**
   * Chooses each cell's tray icon from the drive's status, diskStatus, selection, color and
   * direction. imgTray is indexed by color, then direction, then a status index.
   */
  class MyTableCellRender extends DefaultTableCellRenderer {
    public ImageIcon[] imgTrayEmpty = new ImageIcon[4];
    public ImageIcon[][][] imgTray;

    MyTableCellRender( boolean smallDisktype )
    {
    	if( !smallDisktype )
    	{
	        imgTrayEmpty= parent.desk.imgTrayEmpty;
	        imgTray= parent.desk.imgTray;
    	}
    	else
    	{
    		imgTrayEmpty= parent.desk.smallImgTrayEmpty;
	        imgTray= parent.desk.smallImgTray;
    	}
    }

    public Component getTableCellRendererComponent(JTable table,
						   Object value,
						   boolean isSelected,
						   boolean hasFocus,
						   int row, int column) {
      DummyDrive d = ((DummyDrive) (value));
      // Recolors all drives from the current mode before each cell is drawn, so the icon follows
      // mode, selectedLDs and migrateDest as they stand at paint time.
      setViewMode(mode);
      // Checks go in order: unused (status -1), empty slot (status 0), diskStatus 15 shown as an
      // empty tray with info, selected with frame, status 3 outside any logical drive or volume in
      // color 0, the enclosure spare case, exiled drives at status index 1, and otherwise status
      // minus one.
      if (d.status == -1) {
        setIcon(imgTrayEmpty[d.diskDirection]);
        setToolTipText("Not Used");
      }
      else if (d.status == 0) {
        if (d.selected && showSelected){
          setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
        }
        else {
          setIcon(imgTrayEmpty[d.diskDirection]);
        }
        setToolTipText("Slot:" + d.slot + ", Empty");
      }
      else if(d.diskStatus == 15){
        if (d.selected && showSelected){
          setIcon(drawSelected(imgTrayEmpty[d.diskDirection]));
        }
        else {
          setIcon(imgTrayEmpty[d.diskDirection]);
        }
        setToolTipText(d.getInfoString());
      }
      else if( d.selected && showSelected) {
      	if( parent.isEISupport("support_Enclosure_Spare","") && d.diskStatus == 9 && d.logicalDriveID == 1 )
      	{
      		// The enclosure spare case indexes by status itself rather than status minus one, in
      		// both its selected and unselected forms.
      		setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status]));
      	}else if (d.isExiled){
  	      setIcon(drawSelected(imgTray[d.color][d.diskDirection][1]));
  	    }else
  	      setIcon(drawSelected(imgTray[d.color][d.diskDirection][d.status-1]));
        setToolTipText(d.getInfoString());
      }
      else if(d.status==3 && d.logicalVolumeID == 0 && d.logicalDriveID == 0){
        setIcon(imgTray[0][d.diskDirection][d.status-1]);
        setToolTipText(d.getInfoString());
      }
      else if( parent.isEISupport("support_Enclosure_Spare","") && d.diskStatus == 9 && d.logicalDriveID == 1)
      {
 	    setIcon(imgTray[0][d.diskDirection][d.status]);
 	    setToolTipText(d.getInfoString());
      }
      else if (d.isExiled){
        setIcon(imgTray[d.color][d.diskDirection][1]);
        setToolTipText(d.getInfoString());
      }
      else{
        setIcon(imgTray[d.color][d.diskDirection][d.status-1]);
        setToolTipText(d.getInfoString());
      }

      // The superclass applies the table's colors and sets the text from the value; the icon set
      // above stays.
      return super.getTableCellRendererComponent(table, value,
						 isSelected, hasFocus, row, column);
    }

    /**
     * Copies the icon into an RGB buffer and draws two nested frames. For a 40-pixel width, the
     * outer frame spans x 2 to 37 and the inner one 3 to 36. The buffer has no alpha, so any
     * transparent parts of the source come out in the buffer's initial black.
     */
    ImageIcon drawSelected(ImageIcon image){
      int w=image.getIconWidth();
      int h=image.getIconHeight();
      BufferedImage buf=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
      Graphics g=buf.getGraphics();
      g.drawImage(image.getImage(),0,0,null);
      g.setColor(MainFrame.frontViewSelectedDrive);
      g.drawRect(2,2,w-5,h-5);
      g.drawRect(3,3,w-7,h-7);
      return new ImageIcon(buf);
    }

  }

  class MyTableModel extends DefaultTableModel {
    public MyTableModel(Object[][] data,Object[] col){
      super(data, col);
    }

    /**
     * No cell is editable, so clicks never start an editor and selection stays with the mouse
     * handler.
     */
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  }

  /**
   * Only ancestorAdded does anything, forwarding to frontPane_ancestorAdded when a drive pane
   * becomes part of a shown hierarchy.
   */
  class FrontViewPane_frontPane_ancestorAdapter implements javax.swing.event.AncestorListener {
    FrontViewPane adaptee;
	FrontViewPane_frontPane_ancestorAdapter(FrontViewPane adaptee) {
	  this.adaptee = adaptee;
	}
	  public void ancestorAdded(AncestorEvent e) {
	    adaptee.frontPane_ancestorAdded(e);
	  }

	  public void ancestorMoved(AncestorEvent e) {
	  }

	  public void ancestorRemoved(AncestorEvent e) {
	  }
    }
}
