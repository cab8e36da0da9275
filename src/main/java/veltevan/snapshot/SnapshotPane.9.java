package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.view.layout.PanelTitle;

/**
 * Panel for snapshot configuration and maintenance. It holds the SAS, media extent, BAS, BAT and
 * SMS tables and their menus. Most menu actions exist twice: a plain item and a "_mnu" twin, and
 * setText labels both the same way.
 */
public class SnapshotPane extends JPanel implements JobCreater , SetTextCall {
  DefaultMutableTreeNode rootNode;
  MainFrame parent;

  JTable BATTable;
  JTable BASTable;
  JTable SMSTable;
  JTable SASTable;
  JTable MediaExtentTable;

  public CreateSASFrame sasFrame;
  public CreateBASFrame basFrame;

  JMenuItem jMenuItem31 = new JMenuItem();
  JMenuItem jMenuItem32 = new JMenuItem();
  JMenuItem jMenuItem33 = new JMenuItem();
  JMenuItem jMenuItem34 = new JMenuItem();
  JMenuItem jMenuItem35 = new JMenuItem();
  JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
  JMenuItem jMenuItemRecoverSAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();
  JMenuItem jMenuItem31_mnu = new JMenuItem();
  JMenuItem jMenuItem32_mnu = new JMenuItem();
  JMenuItem jMenuItem33_mnu = new JMenuItem();
  JMenuItem jMenuItem34_mnu = new JMenuItem();
  JMenuItem jMenuItem35_mnu = new JMenuItem();
  JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();

  JMenuItem jMenuItem21 = new JMenuItem();
  JMenuItem jMenuItem22 = new JMenuItem();
  JMenuItem jMenuItem23 = new JMenuItem();
  JMenuItem jMenuItem24 = new JMenuItem();
  JMenuItem jMenuItem26 = new JMenuItem();
  JMenuItem jMenuItem27 = new JMenuItem();
  JMenuItem jMenuItem28 = new JMenuItem();
  JMenuItem jMenuItem29 = new JMenuItem();
  JMenuItem jMenuItem210 = new JMenuItem();
  JMenuItem jMenuItem211 = new JMenuItem();
  JMenu jmenuLunMap = new JMenu();
  JMenuItem jMenuItem21_mnu = new JMenuItem();
  JMenuItem jMenuItem22_mnu = new JMenuItem();
  JMenuItem jMenuItem23_mnu = new JMenuItem();
  JMenuItem jMenuItem24_mnu = new JMenuItem();
  JMenuItem jMenuItem26_mnu = new JMenuItem();
  JMenuItem jMenuItem27_mnu = new JMenuItem();
  JMenuItem jMenuItem28_mnu = new JMenuItem();
  JMenuItem jMenuItem29_mnu = new JMenuItem();
  JMenuItem jMenuItem210_mnu = new JMenuItem();
  JMenuItem jMenuItem211_mnu = new JMenuItem();
  JMenu jmenuLunMap_mnu = new JMenu();


  JMenuItem jMenuItemBASBringOnline = new JMenuItem();
  JMenuItem jMenuItemRecoverBAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBAS = new JMenuItem();
  JMenuItem jMenuItemRecoverBASOwnedSAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBASOwnedSAS = new JMenuItem();
  JMenuItem jMenuItemBASBringOnline_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverBAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBAS_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverBASOwnedSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu = new JMenuItem();

  JMenuItem jMenuItem1 = new JMenuItem();
  JMenuItem jMenuItem11 = new JMenuItem();
  JMenuItem jMenuItem12 = new JMenuItem();
  JMenuItem jMenuItem13 = new JMenuItem();
  JMenuItem jMenuItem14 = new JMenuItem();
  JMenuItem jMenuItem15 = new JMenuItem();
  JMenu jMenuBatUnmap = new JMenu();
  JMenuItem jMenuItem1_mnu = new JMenuItem();
  JMenuItem jMenuItem11_mnu = new JMenuItem();
  JMenuItem jMenuItem12_mnu = new JMenuItem();
  JMenuItem jMenuItem13_mnu = new JMenuItem();
  JMenuItem jMenuItem14_mnu = new JMenuItem();
  JMenuItem jMenuItem15_mnu = new JMenuItem();
  JMenu jMenuBatUnmap_mnu = new JMenu();

  GroupBox groupBoxBAT = new GroupBox();
  PanelTitle panTitleSAS;
  PanelTitle panTitleMaintainBAS;
  PanelTitle panTitleCfgBAS;
  GroupBox groupBoxSAS = new GroupBox();



  /**
   * Re-applies every localized label, tooltip and table style from the parent's properties, then
   * reloads through reinit(). It must be safe to call more than once, for example after a language
   * change. It reads parent.getCurrentDevice() several times, so a device must be selected before
   * calling.
   */
  @Override
  public void setText(){
    jMenuItemRecoverBASOwnedSAS.setText(parent.getProperty("configSnapshot_recoverBAS"));
    jMenuItemClearSuspectDataBASOwnedSAS.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
    jMenuItemRecoverBAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataBAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBASBringOnline.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem1.setText( parent.getProperty("configSnapshot_deleteBAT"));
    // The menu layout depends on the device. On a non-redundant device only jMenuItem11 gets a
    // label, and jMenuItem13 keeps whatever text it had. On a redundant device the items map to
    // the two controllers, either by ID or by slot position.
    if (!parent.getCurrentDevice().isRedundantEnabled()){
      jMenuItem11.setText( parent.getProperty("configSnapshot_hostLunMap"));
      // Item 11 always sends "hostLunMap". Item 13 sends "hostLunMapB" for the second controller,
      // so action handlers can tell the two apart by command rather than by label.
      jMenuItem11.setActionCommand( "hostLunMap");
    }
    else if (!parent.getCurrentDevice().isAssignByLocation()){
      jMenuItem11.setText( parent.getProperty("hostLunMapMenu_MapPidLun"));
      jMenuItem11.setActionCommand( "hostLunMap");
      jMenuItem13.setText( parent.getProperty("hostLunMapMenu_MapSidLun"));
      jMenuItem13.setActionCommand( "hostLunMapB");
    }
    else{
      jMenuItem11.setText( parent.getProperty("hostLunMapMenu_MapSlotALun"));
      jMenuItem11.setActionCommand( "hostLunMap");
      jMenuItem13.setText( parent.getProperty("hostLunMapMenu_MapSlotBLun"));
      jMenuItem13.setActionCommand( "hostLunMapB");
    }
    jMenuItem12.setText( parent.getProperty("configSnapshot_setName"));
    jMenuItem14.setText( parent.getProperty("configSnapshot_rollback"));
    jMenuItem15.setText( parent.getProperty("configSnapshot_volcpy"));
    jMenuItem14_mnu.setText( parent.getProperty("configSnapshot_rollback"));
    jMenuItem15_mnu.setText( parent.getProperty("configSnapshot_volcpy"));

    jMenuItemRecoverSAS.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataSAS.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBringOnlineSAS.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem31.setText( parent.getProperty("configSnapshot_createSAS"));
    jMenuItem32.setText( parent.getProperty("configSnapshot_extendSAS"));
    jMenuItem33.setText( parent.getProperty("configSnapshot_spaceSAS"));
    jMenuItem34.setText( parent.getProperty("configSnapshot_deleteSAS"));
    jMenuItem35.setText( parent.getProperty("configSnapshot_createBAS"));

    jMenuItem21.setText( parent.getProperty("configSnapshot_deleteBAS"));
    jMenuItem22.setText( parent.getProperty("configSnapshot_spaceBAS"));
    jMenuItem23.setText( parent.getProperty("configSnapshot_backupBAS"));
    jMenuItem24.setText( parent.getProperty("configSnapshot_pruneBAS"));
    jMenuItem26.setText( parent.getProperty("configSnapshot_resetBAS"));
    jMenuItem27.setText( parent.getProperty("configSnapshot_takeSnapshot"));
    jMenuItem211.setText( parent.getProperty("configSnapshot_setGroupLun"));

    // Same three-way device split as above, applied to the BAS map items 28 and 29. Item 29 is
    // labelled only on redundant devices.
    if ( !parent.getCurrentDevice().isRedundantEnabled() )
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapLun"));
    else if ( !parent.getCurrentDevice().isAssignByLocation() ){
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapPidLun"));
      jMenuItem29.setText( parent.getProperty("configSnapshot_MapSidLun"));
    }
    else{
      jMenuItem28.setText( parent.getProperty("configSnapshot_MapSlotALun"));
      jMenuItem29.setText( parent.getProperty("configSnapshot_MapSlotBLun"));
    }
    // Both unmap submenus share one property key, so they always show the same label.
    jMenuBatUnmap.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jmenuLunMap.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jMenuItem210.setText( parent.getProperty("configSnapshot_setName"));


    // The "_mnu" twins mirror the items above key for key. A label change above must be repeated
    // here, or the two menus will disagree.
    jMenuItemRecoverBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_recoverBAS"));
    jMenuItemClearSuspectDataBASOwnedSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectDataBASinSAS"));
    jMenuItemRecoverBAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataBAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBASBringOnline_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));

    jMenuItem1_mnu.setText( parent.getProperty("configSnapshot_deleteBAT"));
    if (!parent.getCurrentDevice().isRedundantEnabled()){
      jMenuItem11_mnu.setText( parent.getProperty("configSnapshot_hostLunMap"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
    }
    else if (!parent.getCurrentDevice().isAssignByLocation()){
      jMenuItem11_mnu.setText( parent.getProperty("hostLunMapMenu_MapPidLun"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
      jMenuItem13_mnu.setText( parent.getProperty("hostLunMapMenu_MapSidLun"));
      jMenuItem13_mnu.setActionCommand( "hostLunMapB");
    }
    else{
      jMenuItem11_mnu.setText( parent.getProperty("hostLunMapMenu_MapSlotALun"));
      jMenuItem11_mnu.setActionCommand( "hostLunMap");
      jMenuItem13_mnu.setText( parent.getProperty("hostLunMapMenu_MapSlotBLun"));
      jMenuItem13_mnu.setActionCommand( "hostLunMapB");
    }
    jMenuItem12_mnu.setText( parent.getProperty("configSnapshot_setName"));

    jMenuItemRecoverSAS_mnu.setText(parent.getProperty("configSnapshot_recoverSAS"));
    jMenuItemClearSuspectDataSAS_mnu.setText(parent.getProperty("configSnapshot_clearSuspectData"));
    jMenuItemBringOnlineSAS_mnu.setText(parent.getProperty("configSnapshot_bringOnlineSAS"));
    jMenuItem31_mnu.setText( parent.getProperty("configSnapshot_createSAS"));
    jMenuItem32_mnu.setText( parent.getProperty("configSnapshot_extendSAS"));
    jMenuItem33_mnu.setText( parent.getProperty("configSnapshot_spaceSAS"));
    jMenuItem34_mnu.setText( parent.getProperty("configSnapshot_deleteSAS"));
    jMenuItem35_mnu.setText( parent.getProperty("configSnapshot_createBAS"));

    jMenuItem21_mnu.setText( parent.getProperty("configSnapshot_deleteBAS"));
    jMenuItem22_mnu.setText( parent.getProperty("configSnapshot_spaceBAS"));
    jMenuItem23_mnu.setText( parent.getProperty("configSnapshot_backupBAS"));
    jMenuItem24_mnu.setText( parent.getProperty("configSnapshot_pruneBAS"));
    jMenuItem26_mnu.setText( parent.getProperty("configSnapshot_resetBAS"));
    jMenuItem27_mnu.setText( parent.getProperty("configSnapshot_takeSnapshot"));
    jMenuItem211_mnu.setText( parent.getProperty("configSnapshot_setGroupLun"));

    if ( !parent.getCurrentDevice().isRedundantEnabled() )
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapLun"));
    else if ( !parent.getCurrentDevice().isAssignByLocation() ){
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapPidLun"));
      jMenuItem29_mnu.setText( parent.getProperty("configSnapshot_MapSidLun"));
    }
    else{
      jMenuItem28_mnu.setText( parent.getProperty("configSnapshot_MapSlotALun"));
      jMenuItem29_mnu.setText( parent.getProperty("configSnapshot_MapSlotBLun"));
    }
    jMenuBatUnmap_mnu.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jmenuLunMap_mnu.setText( parent.getProperty("configSnapshot_hostLunUnmap"));
    jMenuItem210_mnu.setText( parent.getProperty("configSnapshot_setName"));

    butSASClose.setText(  parent.getProperty( "ButReturn") );
    // typeToUse selects the panel's role: 0 is maintenance and 1 is configuration. Any other value
    // leaves the root node's text unchanged.
    if (typeToUse == 0)
      this.rootNode.setUserObject(parent.getProperty("maintainSnapshotString"));
    else if (typeToUse == 1)
      this.rootNode.setUserObject(parent.getProperty("configSnapshotString"));

    this.panTitleSAS.setTitle(parent.getProperty("configSnapShotPanel_TitleSAS"));
    this.panTitleCfgBAS.setTitle(parent.getProperty("configSnapShotPanel_TitleMaintenance"));
    this.panTitleMaintainBAS.setTitle(parent.getProperty("configSnapShotPanel_TitleBAS"));

    groupBoxSasMe.setLabel( parent.getProperty("configDataServiceMediaExtent_GroupTitle") );
    groupBoxSAS.setLabel( parent.getProperty("configDataServiceSAS_GroupTitle") );
    groupBoxBAS.setLabel( parent.getProperty("configDataServiceBAS_GroupTitle") );
    groupBoxSMS.setLabel( parent.getProperty("configDataServiceSMS_GroupTitle") );
    groupBoxBAT.setLabel( parent.getProperty("configDataServiceBAT_GroupTitle") );

    // Header tooltips start at column 2 because columns 0 and 1 get icon renderers below. The SAS
    // table needs at least 6 columns, or getColumn throws.
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(2),
        parent.getProperty("configDSSAS_TableHeader_SASID")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(3),
        parent.getProperty("configDSSAS_TableHeader_SASStatus")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(4),
        parent.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo")
      );
    sasHeaderTips.setToolTip(
        SASTable.getColumnModel().getColumn(5),
        parent.getProperty("configDSSAS_TableHeader_DataAreaSecSize")
      );
    // The tooltip helper only takes effect once it listens to mouse motion over the header.
    JTableHeader sasHeader = SASTable.getTableHeader();
    sasHeader.addMouseMotionListener(sasHeaderTips);

    // The media extent table needs at least 7 columns for these indices.
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(2),
           parent.getProperty("configDSMediaExtent_TableHeader_Index")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(3),
           parent.getProperty("configDSMediaExtent_TableHeader_MEUID")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(4),
           parent.getProperty("configDSMediaExtent_TableHeader_Status")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(5),
           parent.getProperty("configDSMediaExtent_TableHeader_LogicalOffset")
         );
    sasMeHeaderTips.setToolTip(
           MediaExtentTable.getColumnModel().getColumn(6),
           parent.getProperty("configDSMediaExtent_TableHeader_Size")
         );
    JTableHeader sasMeHeader = MediaExtentTable.getTableHeader();
    sasMeHeader.addMouseMotionListener(sasMeHeaderTips);


    // The BAS table needs at least 12 columns (0 to 11). Column 3 reuses the SAS ID header key
    // because it shows the owning SAS.
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(2),
        parent.getProperty("configDS_SnapShot_TableHeader_BASID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(3),
        parent.getProperty("configDSSAS_TableHeader_SASID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(4),
        parent.getProperty("configDS_SnapShot_TableHeader_Name")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(5),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(6),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(7),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(8),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_Active")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(9),
        parent.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo")
      );
    basHeaderTips.setToolTip(
        BASTable.getColumnModel().getColumn(10),
        parent.getProperty("configDS_SnapShot_TableHeader_Comment")
      );
    basHeaderTips.setToolTip(
           BASTable.getColumnModel().getColumn(11),
           parent.getProperty("configDS_SnapShot_TableHeader_MountStatus")
         );
    JTableHeader basHeader = BASTable.getTableHeader();
    basHeader.addMouseMotionListener(basHeaderTips);



    // The BAT table needs at least 10 columns (0 to 9).
    batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(2),
       parent.getProperty("configDS_SnapShot_TableHeader_BASIndex")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(3),
       parent.getProperty("configDS_SnapShot_TableHeader_BATID")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(4),
       parent.getProperty("configDS_SnapShot_TableHeader_BASID")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(5),
       parent.getProperty("configDS_SnapShot_TableHeader_Name")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(6),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(7),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify")
     );
   batHeaderTips.setToolTip(
       BATTable.getColumnModel().getColumn(8),
       parent.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo")
     );
   batHeaderTips.setToolTip(
        BATTable.getColumnModel().getColumn(9),
        parent.getProperty("configDS_SnapShot_TableHeader_Comment")
      );
   JTableHeader batHeader = BATTable.getTableHeader();
   batHeader.addMouseMotionListener(batHeaderTips);


    // Column 5 of the SAS table also uses the icon renderer, in addition to the two leading icon
    // columns.
    SASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    SASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);
    SASTable.getColumnModel().getColumn(5).setCellRenderer(this.toolIconRender);


    SASTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    SASTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    // Reordering is disabled on every table. Renderers and tooltips are bound by column position,
    // so moving a column would attach them to the wrong data.
    SASTable.getTableHeader().setReorderingAllowed( false );

    SASTable.setSelectionBackground( MainFrame.selectedBackground);
    SASTable.setSelectionForeground( MainFrame.selectedForeground);
    // SAS rows are selected one at a time.
    SASTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );

    // Media extent table
    MyRendererSASME toolIconRender2 = new MyRendererSASME();


    MediaExtentTable.getColumnModel().getColumn(0).setCellRenderer(toolIconRender2);
    MediaExtentTable.getColumnModel().getColumn(1).setCellRenderer(toolIconRender2);


    MediaExtentTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    MediaExtentTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    MediaExtentTable.getTableHeader().setReorderingAllowed( false );

    MediaExtentTable.setSelectionBackground( MainFrame.selectedBackground);
    MediaExtentTable.setSelectionForeground( MainFrame.selectedForeground);
    MediaExtentTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );

    // BAT Table
    BATTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    BATTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);

    // Column 3 (BAT ID) is color-rendered, and columns 6 and 7 (active and last-modify times) use
    // the time renderer.
    BATTable.getColumnModel().getColumn(3).setCellRenderer(this.colorRender);

    BATTable.getColumnModel().getColumn(6).setCellRenderer(this.timeRender);
    BATTable.getColumnModel().getColumn(7).setCellRenderer(this.timeRender);

    // BAT rows allow multi-selection, so BAT actions can apply to several rows at once.
    BATTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


    BATTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    BATTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    BATTable.getTableHeader().setReorderingAllowed( false );

    BATTable.setSelectionBackground( MainFrame.selectedBackground);
    BATTable.setSelectionForeground( MainFrame.selectedForeground);


    // BAS Table
    BASTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
    BASTable.getColumnModel().getColumn(1).setCellRenderer(this.toolIconRender);
    BASTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
    BASTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
    BASTable.getTableHeader().setReorderingAllowed( false );

    BASTable.setSelectionBackground( MainFrame.selectedBackground);
    BASTable.setSelectionForeground( MainFrame.selectedForeground);
    // BAS defaults to single selection. Only in maintenance mode (typeToUse 0) on a device
    // reporting volume-copy support does it switch to multi-selection.
    BASTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
    if (typeToUse == 0  && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
      BASTable.setSelectionMode( DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    }

    // SMS Table
    if (typeToUse == 1 && parent.getCurrentDevice().realDevice.isVolCopySupported_EI()){
      SMSTable.getTableHeader().setBackground( MainFrame.tableHeaderBackground);
      SMSTable.getTableHeader().setForeground( MainFrame.tableHeaderForeground);
      SMSTable.getTableHeader().setReorderingAllowed( false );

      SMSTable.setSelectionBackground( MainFrame.selectedBackground);
      SMSTable.setSelectionForeground( MainFrame.selectedForeground);
      SMSTable.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
      SMSTable.getColumnModel().getColumn(0).setCellRenderer(this.toolIconRender);
      SMSTable.revalidate();
      SMSTable.repaint();
    }

    this.rb_AllBAT.setText( parent.getProperty("configSnapshot_createImages"));
    this.rb_Manual.setText( parent.getProperty("configSnapshot_createByManual"));
    this.rb_Scheduling.setText( parent.getProperty("configSnapshot_createBySchedule"));

    // The SAS and BAS creation frames keep their own labels, so they must be refreshed along with
    // this panel.
    sasFrame.setText();
    basFrame.setText();

    // reinit() runs after all renderers and labels are set, so the reloaded rows are drawn with
    // the new settings. The revalidate and repaint calls then make the tables redraw.
    reinit();
    SASTable.revalidate();
    SASTable.repaint();
    BASTable.revalidate();
    BASTable.repaint();
    BATTable.revalidate();
    BATTable.repaint();
    MediaExtentTable.revalidate();
    MediaExtentTable.repaint();
  }

}
