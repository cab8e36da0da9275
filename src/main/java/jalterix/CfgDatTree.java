/*
 * Reads a storage controller's configuration through a Device and turns it into a Swing tree of
 * labelled rows, which can then be written out as indented text or as simple XML. The constructor
 * loads the device data and creates one category node per section under a root. Each
 * set...NodeData method then clears its own category and refills it from the device, using
 * MainFrame for localized labels, XML tag names and feature checks. CfgInfoObject carries each
 * node's label, value and tag key, and the Dummy* inner classes wrap channels, logical drives and
 * volumes to format their status and partition data. For the reverse direction, a group of DOM
 * parser methods runs in a fixed order and returns a localized message for the first section whose
 * parser reports a nonzero result.
 */
package jalterix;

import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.UnicodeProperties;

public class CfgDatTree {
  /**
   * Scratch holder reused by every builder method. It is overwritten before each node is made, so
   * it carries no meaning between calls; only the node that wraps it keeps the value.
   */
  CfgInfoObject cfgObj;
  /**
   * Root of the whole tree. Its user object's value is MainFrame.toString(), so it reads as the
   * model name, " Array " and the API ip in parentheses. Both output methods and checkNodeMember
   * start from this node.
   */
  DefaultMutableTreeNode rootNode;
  /**
   * This and the following category nodes are created once by setNodeData and then cleared and
   * refilled by the matching set...NodeData method. Those methods therefore must not run before
   * setNodeData.
   */
  DefaultMutableTreeNode SysInfoNode;
  DefaultMutableTreeNode phyDrvInforNode;
  DefaultMutableTreeNode ctlrSettingNode;
  DefaultMutableTreeNode ldSettingNode;
  DefaultMutableTreeNode lvSettingNode;
  DefaultMutableTreeNode chSettingNode;
  DefaultMutableTreeNode communicationSettingNode;
  DefaultMutableTreeNode hostSideParamNode;
  DefaultMutableTreeNode drvSideParamNode;
  DefaultMutableTreeNode diskArrayParamNode;
  DefaultMutableTreeNode cacheParamNode;
  DefaultMutableTreeNode lunSettingNode;
  DefaultMutableTreeNode redundantSettingNode;
  DefaultMutableTreeNode wwnAliasSettingNode;
  /**
   * Set to false by setDriveSideTreeNodeData when 347 firmware reports an empty first value list
   * there. Nothing sets it back to true, so once false it stays false for every later rebuild in
   * this instance.
   */
  boolean supportSAFTEckPeriod = true;
  /**
   * Set to false in the same way from the second value list. It gates only the 348-firmware
   * spin-down row.
   */
  boolean supportSpinDown = true;
  /**
   * Source of the Device and of the ip shown in the root label.
   */
  ApiPackage api;
  /**
   * Device the tree reads from. MainFrame.realDevice holds the same object, so both names reach
   * the same data.
   */
  jalterix.Device device;
  /**
   * Built in the constructor and used for labels, XML tag names and firmware or channel checks.
   * Every builder depends on it.
   */
  MainFrame mainFrame;
  
  /**
   * The order of steps is required. mainFrame must exist first because both later steps read
   * labels through it. Device data must be loaded before any node is built. setNodeData must
   * create the category nodes before setRealTreeData fills them.
   */
  public CfgDatTree(ApiPackage api){
    this.api=api;
    this.device=api.device;
    mainFrame = new MainFrame(this.device);
    initAllData();
    setNodeData();
    setRealTreeData();
  }
  
  /**
   * Loads each kind of device data in its own try block, so a failure in one step does not stop
   * the later steps. Errors are printed only when the API is in debug mode and are dropped
   * silently otherwise.
   */
  private void initAllData(){
    try{
      device.initControllerPagesData();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initAllChannels();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initPeripheralDevice();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initAllSAFTEDevices();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initAllDisks();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initAllLogicalDrives();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
    try{
      device.initAllLogicalVolumes();
    }catch(Exception ex){
      if (api.debugMode) ex.printStackTrace();
    }
  }
  
  /**
   * Fills every category in the same order in which setNodeData added them. The WWN section is
   * filled under the same showFilterPanel check that decided whether its node was created, which
   * keeps setWWNnameTreeNodeData from touching a null node.
   */
  private void setRealTreeData(){
    setSysInfoTreeNodeData();
    setControllerTreeNodeData();
    setPhysicalDriveTreeNodeData();
    setLogicalDriveTreeNodeData();
    setLogicalVolumeTreeNodeData();
    setChannelTreeNodeDataWithHostLunMap();
    if (mainFrame.showFilterPanel())
      setWWNnameTreeNodeData();
    setHostSideTreeNodeData();
    setDriveSideTreeNodeData();
    setDiskArrayTreeNodeData();
    setCacheParameterNodeData();
    setCommunicationNodeData();
  }
  
  /**
   * Builds the fixed first level of the tree. Category nodes use the three-argument CfgInfoObject
   * constructor, so their value is empty; in XML output their element then gets no attrib
   * attribute and only wraps its children. The order of the add calls here is the order of
   * sections in every output.
   */
  private void setNodeData(){
    // The root has an empty description and the frame label as its value, so text output prints it
    // with a leading space, as in " Model Array (ip)".
    rootNode = new DefaultMutableTreeNode(new CfgInfoObject(null,"",mainFrame.toString(),"XML_TAG_Controller_Device"));
    rootNode.removeAllChildren();
    
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("SystemInformation"),
        "XML_TAG_System_Information" );
    SysInfoNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(SysInfoNode);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting"),
        "XML_TAG_Controller_Setting" );
    ctlrSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(ctlrSettingNode);
    
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("PhyDrvInformation"),
        "XML_TAG_PhysicalDrive_Setting");
    phyDrvInforNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(phyDrvInforNode);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("LogicalDriveSetting"),
        "XML_TAG_LogicalDrive_Setting");
    ldSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(ldSettingNode);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("LogicalVolumeSetting"),
        "XML_TAG_LogicalVolume_Setting");
    lvSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(lvSettingNode);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ChannelSetting"),
        "XML_TAG_Channel_Setting");
    chSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(chSettingNode);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("hostLunMapLunList"),
        "XML_TAG_Host_Lun_Setting");
    lunSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(lunSettingNode);
    
    // The WWN category is created only when showFilterPanel is true. Otherwise wwnAliasSettingNode
    // stays null and the WWN section is absent from every output.
    if (mainFrame.showFilterPanel()) {
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("hostLunMapWWN"),
          "XML_TAG_WWN_Setting");
      wwnAliasSettingNode = new DefaultMutableTreeNode(cfgObj);
      rootNode.add(wwnAliasSettingNode);
    }
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("HostSidePara"),
        "XML_TAG_HostSide_Setting");
    hostSideParamNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(hostSideParamNode);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSidePara"),
        "XML_TAG_DriveSide_Setting");
    drvSideParamNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(drvSideParamNode);
    
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DiskArrayPaneParmeter"),
        "XML_TAG_DiskArray_Setting");
    diskArrayParamNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(diskArrayParamNode);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCache"),
        "XML_TAG_CacheParam_Setting");
    cacheParamNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(cacheParamNode);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("cfgParaPaneCommunicate"),
        "XML_TAG_Communication_Setting");
    communicationSettingNode = new DefaultMutableTreeNode(cfgObj);
    rootNode.add(communicationSettingNode);
  }

  
  /**
   * Adds five leaf rows, each written as a "label:" plus a value: CPU type, cache size, firmware
   * version, BR version and serial number.
   */
  public void setSysInfoTreeNodeData(){
    // Clearing first lets the method run again to refresh the section without duplicating rows.
    // The other builders follow the same pattern.
    SysInfoNode.removeAllChildren();
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting_CpuType")+":",
        device.getCPUType(),
        "XML_TAG_Controller_CpuType");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    SysInfoNode.add(node);

    device.getMemoryType();
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting_CacheSize")+":",
        mainFrame.getCachesize(),
        "XML_TAG_Controller_CacheSize");
    node = new DefaultMutableTreeNode(cfgObj);
    SysInfoNode.add(node);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting_FwVersion")+":",
        device.getFWVersion(),
        "XML_TAG_Controller_FwVersion");
    node = new DefaultMutableTreeNode(cfgObj);
    SysInfoNode.add(node);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting_BrVersion")+":",
        device.getBRVersion(),
        "XML_TAG_Controller_BrVersion");
    node = new DefaultMutableTreeNode(cfgObj);
    SysInfoNode.add(node);

    // The serial number is written in lower-case hex with no padding, so 0xA1B2 becomes "a1b2".
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("ControllerSetting_SerialNo")+":",
        Integer.toHexString(device.getSerialNum()),
        "XML_TAG_Controller_SerialNo");
    node = new DefaultMutableTreeNode(cfgObj);
    SysInfoNode.add(node);
    
  }
  
  /**
   * Adds rows for name, logo, vendor and model. Only the name has a fallback: the localized N/A
   * text is shown when the device returns an empty string.
   */
  public void setControllerTreeNodeData(){
    ctlrSettingNode.removeAllChildren();
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCtlrName")+":",
        device.getControllerName().equals("")?
            mainFrame.getProperty("N/A"):
            device.getControllerName(),
        "XML_TAG_Controller_Name");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    ctlrSettingNode.add(node);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCtlrLogo")+":",
        device.getLogoName(),
        "XML_TAG_Logo_Name");
    node = new DefaultMutableTreeNode(cfgObj);
    ctlrSettingNode.add(node);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCtlrVendor")+":",
        device.getVendorName(),
        "XML_TAG_Vendor_Name");
    node = new DefaultMutableTreeNode(cfgObj);
    ctlrSettingNode.add(node);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCtlrModel")+":",
        device.getModelName(),
        "XML_TAG_Model_Name");
    node = new DefaultMutableTreeNode(cfgObj);
    ctlrSettingNode.add(node);
  }
  
  
  /**
   * Lists each disk that has a non-negative physical channel and SCSI ID. Each disk becomes a node
   * labelled by slot, with rows beneath it for channel, ID, size, status, speed, logical drive
   * when present, and vendor.
   */
  public void setPhysicalDriveTreeNodeData(){
    phyDrvInforNode.removeAllChildren();
    // The objects in this list are cast to Disk below. The list is sorted in place by ascending
    // slot number, so slots 3, 1, 2 come out as 1, 2, 3.
    ArrayList drvs = device.dataManager.getEIObjects(11);
    Collections.sort(drvs,new Comparator(){
        public int compare(Object o1,Object o2){
          return ((Disk) o1).getSlotNumber()-((Disk)o2).getSlotNumber();
        }});
    Iterator iter = drvs.iterator();
    while(iter.hasNext()){
      Disk drv = (Disk)iter.next();
      // A disk reporting a negative channel or SCSI ID is left out entirely, together with all of
      // its child rows.
      if (drv.getPhysicalChannelNumber()>=0&&drv.getScsiID()>=0) {
        // The Disk itself is kept as the user object. The "Slot n" text is the value, so text
        // output shows it after a leading space.
        cfgObj = new CfgInfoObject(drv,"",
            mainFrame.getProperty("DriveInfor_Slot")+" "+
            Integer.toString(drv.getSlotNumber()),
            "XML_TAG_PhysicalDrive");
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        phyDrvInforNode.add(node);
        
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveInfor_Chl")+" ",
            drv.getAltPhysicalChlString(),
            "XML_TAG_DrivePhysicalChannelNum");
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveInfor_ID")+" ",
            Integer.toString(drv.getScsiID()),
            "XML_TAG_DrivePhysicalSCSIID");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveInfor_Size")+" ",
            Long.toString(drv.getDiskSize()),
            "XML_TAG_DrivePhysicalSize");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveInfor_Status")+" ",
            mainFrame.getDiskStatusString(drv),
            "XML_TAG_DrivePhysicalStatus");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        // Status 0x3F is the code that getDiskStatusString shows as drive absent. Such a disk gets
        // "0 MB" instead of a speed string.
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveInfor_Speed")+" ",
            drv.getDriveStatus()==0x3F?"0 MB":drv.getSpeedString(),
            "XML_TAG_DrivePhysicalSpeed");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
  
        // The logical drive row appears only for a non-zero logical drive ID, and the ID is
        // upper-cased.
        if (drv.getLogicalDriveID()!=0) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("DriveInfor_LD")+" ",
              drv.getLogicalDriveIdString().toUpperCase(),
              "XML_TAG_DrivePhysicalLD");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }
        cfgObj = new CfgInfoObject(null,
             mainFrame.getProperty("DriveVendorProductId")+":",
             drv.getVendor().trim(),
             "XML_TAG_DrivePhysicalVendorProductID");
        child = new DefaultMutableTreeNode(cfgObj);        
        node.add(child);
      }
    }
  }
  
  /**
   * Walks every logical drive and wraps each in a DummyLD, which decodes its status, member slots
   * and partition sizes. Each drive gets rows for RAID level, size, stripe size, an optional
   * controller assignment, status and members, plus a partition subtree.
   */
  public void setLogicalDriveTreeNodeData(){
    ldSettingNode.removeAllChildren();
    DummyLD dld;
    LogicalDrive ld;
    Iterator iter = device.dataManager.getEIObjects(12).iterator();
    while (iter.hasNext()) {
      ld = (LogicalDrive)iter.next();
      dld = new DummyLD(mainFrame,device,ld);
      cfgObj = new CfgInfoObject(ld,
          mainFrame.getProperty("LogicalDrive"),
          ld.getIdString(),
          "XML_TAG_LogicalDrive");
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
      ldSettingNode.add(node);

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")+":",
          mainFrame.getRaidLvString(ld.getRaidLevel(),ld.getRAIDLvVariation(0),ld.getRAIDNLevel(0)),
          "XML_TAG_LogicalDrive_RaidLevel");
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("SizeWithUnitLabel_MB")+":",
          Long.toString(ld.getSize()),
          "XML_TAG_LogicalDrive_Size");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("SizeWithStripeLabel_KB")+":",
          Long.toString(ld.getStripeSize()),
          "XML_TAG_LogicalDrive_StripeSize");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);

      // The assignment row exists only on redundant setups. getCtlrAssignItem is always called
      // with index 1 here, so it names the secondary controller for type 0 and slot B for type 1.
      if (mainFrame.isRedundantEnabled()) {
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("ControllerAssignment_Label")+":",
            mainFrame.getCtlrAssignItem(ld.getAssignController(),1),
            "XML_TAG_LogicalVolume_Assignment");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
      }

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")+":",
          dld.getStatusString(),
          "XML_TAG_LogicalDrive_Status");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("Label_Member")+":",
          dld.getLDMemberString(),
          "XML_TAG_LogicalDrive_Member");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      // offset accumulates the sizes of the earlier partitions, so it is each partition's start,
      // in the same unit as its size.
      long offset = 0,size = 0;
      
      // getPartition returns only the sizes it managed to read. If the device call fails, the list
      // is empty and only the empty partition header is added.
      ArrayList partList = dld.getPartition();
      
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("partitionPanelLabel") ,
          "",
          "XML_TAG_Partition_Setting");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      
      // Each partition gets index, offset and size rows. For example, sizes 1000, 500 and 250 give
      // offsets 0, 1000 and 1500.
      for (int j = 0; j < partList.size(); j++) {
        // The entries are Long values, so toString followed by parseLong returns the same number.
        size = Long.parseLong(partList.get(j).toString());
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartIndex")+":",
            Integer.toString(j),
            "XML_TAG_Partition_Index");
        DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartOffsetMB")+":",
            Long.toString(offset),
            "XML_TAG_Partition_Offset");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartSizeMB")+":",
            Long.toString(size),
            "XML_TAG_Partition_Size");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        offset = offset + size;
      }
      
      dld = null;
    }
  }
  
  /**
   * Uses the same layout as the logical drive section but goes through DummyLV. It has no RAID
   * level, stripe size or status rows, and the member string comes straight from the volume.
   */
  public void setLogicalVolumeTreeNodeData(){
    lvSettingNode.removeAllChildren();
    DummyLV dlv;
    LogicalVolume lv;
    int i = 0;
    Iterator iter = device.dataManager.getEIObjects(13).iterator();
    while (iter.hasNext()) {
      lv = (LogicalVolume)iter.next();
      dlv = new DummyLV(mainFrame,device,lv);
      cfgObj = new CfgInfoObject(lv,
          mainFrame.getProperty("LogicalVolume"),
          lv.getIdString(),
          "XML_TAG_LogicalVolume");
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
      lvSettingNode.add(node);
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("SizeWithUnitLabel_MB")+":",
          Long.toString(lv.getSize()),
          "XML_TAG_LogicalVolume_Size");
      DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("Label_Member")+":",
          lv.getLDMemberString(),
          "XML_TAG_LogicalVolume_Member");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);

      // The assignment node is always built but is attached only when redundancy is enabled.
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("ControllerAssignment_Label")+":",
          mainFrame.getCtlrAssignItem(lv.getAssignController(),1),
          "XML_TAG_LogicalVolume_Assignment");
      child = new DefaultMutableTreeNode(cfgObj);
      if (mainFrame.isRedundantEnabled() ) {
      node.add(child);
      }

      // Same cumulative rule as for logical drives: each offset is the sum of the sizes of the
      // partitions before it.
      long offset = 0,size = 0;
      
      ArrayList partList = dlv.getPartition();
      
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("partitionPanelLabel") ,
          "",
          "XML_TAG_Partition_Setting");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      
      for (int j = 0; j < partList.size(); j++) {
        size = Long.parseLong(partList.get(j).toString());
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartIndex")+":",
            Integer.toString(j),
            "XML_TAG_Partition_Index");
        DefaultMutableTreeNode child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartOffsetMB")+":",
            Long.toString(offset),
            "XML_TAG_Partition_Offset");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("partitionPanelPartSizeMB")+":",
            Long.toString(size),
            "XML_TAG_Partition_Size");
        child_child = new DefaultMutableTreeNode(cfgObj);
        child.add(child_child);
        
        offset = offset + size;
      }
    }
  }

  /**
   * Rebuilds the channel section and the host LUN section together, in one pass over the channels
   * sorted by physical number. For each qualifying channel it adds ID, type, mode, clock and width
   * rows, SCSI-only termination and parity rows, and chip rows. Host-mode channels that have IDs
   * also get a LUN map subtree under lunSettingNode.
   */
  public void setChannelTreeNodeDataWithHostLunMap() {
    chSettingNode.removeAllChildren();
    lunSettingNode.removeAllChildren();
    ArrayList chls = device.dataManager.getEIObjects(10);
    // Any non-empty argument selects the physical-number ordering, and both branches of the
    // comparator sort ascending by physical channel number.
    ChannelComparator c = new ChannelComparator("Physical");
    Collections.sort(chls, c);
    for (int i = 0; i < chls.size(); i++) {
      // Network channels are listed only in host mode; every other channel type is always listed.
      Channel chl = (Channel) chls.get(i);
      // 0x201 masks the host/drive bits of the channel mode
      if (chl.getChannelType()!=Channel.Network||
          (chl.getChannelMode()&0x201) == Channel.HOST) {

        String pid, sid;
        DummyChannel dchl = new DummyChannel(mainFrame,device,chl);
        
        // The value is the physical channel number, followed by the redundant channel in
        // parentheses when one is set, for example "2(3)".
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("hostChannelListChannelLabel"),
            String.valueOf(chl.getPhysicalChannelNumber())+
            ((chl.getRedundantPhyChl()==null)?"":"("+chl.getRedundantPhyChl()+")"),
            "XML_TAG_Channel_PhyNumber");
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
        chSettingNode.add(node);

        // The ID block appears only for channels that canChangeId accepts.
        if (dchl.canChangeId()) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostLunMapTableHeader_ChannelID"),
              "",
              "XML_TAG_Channel_ID");
          DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);

          DefaultMutableTreeNode child_child;

          // In host mode the primary IDs are joined with ", ", so IDs 0 and 1 give "0, 1".
          // Otherwise the single drive ID is used, and 255 shows as "N/A". An empty host list
          // leaves pid empty, and that also shows as "N/A" below.
          pid = "";
          if ((chl.getChannelMode() & 0x201) ==
              Channel.HOST) {
            int pids[] = chl.getHostIdList(true);
            for (int ii = 0; ii < pids.length; ii++) {
              pid += pids[ii];
              pid += ii < pids.length - 1 ? ", " : "";
            }
          }
          else {
            int id = chl.getDriveId(true);
            if (id == 255) {
              pid = "N/A";
            }
            else {
              pid += id;
            }
          }
          
          // The label depends on how the device assigns IDs. It reads slot A when assigning by
          // location, PID on redundant setups, and a plain ID otherwise. The XML tag is the same
          // in all three cases.
          if (!device.isAssignByLocation()) {
            if (mainFrame.isRedundantEnabled()) {
              cfgObj = new CfgInfoObject(null,
                  mainFrame.getProperty("hostChannelListPanelPidLabel") + ":",
                  (pid.equals("")) ? "N/A" : pid,
                  "XML_TAG_Channel_PID");
            }
            else {
              cfgObj = new CfgInfoObject(null,
                  mainFrame.getProperty("hostChannelListIdLabel") + ":",
                  (pid.equals("")) ? "N/A" : pid,
                  "XML_TAG_Channel_PID");
            }
          }
          else {
            cfgObj = new CfgInfoObject(null,
                mainFrame.getProperty("hostChannelListPanelSlotALabel") + ":",
                (pid.equals("")) ? "N/A" : pid,
                "XML_TAG_Channel_PID");
          }
          child_child = new DefaultMutableTreeNode(cfgObj);
          child.add(child_child);
          
          // Secondary IDs are built the same way, only on redundant setups, and are labelled SID
          // or slot B.
          if (mainFrame.isRedundantEnabled()){
            sid = "";
            if ( (chl.getChannelMode() & 0x201) ==
                Channel.HOST) {
              int sids[] = chl.getHostIdList(false);
              for (int ii = 0; ii < sids.length; ii++) {
                sid += sids[ii];
                sid += ii < sids.length - 1 ? ", " : "";
              }
            }
            else {
              int id = chl.getDriveId(false);
              if (id == 255) {
                sid = "N/A";
              }
              else {
                sid += id;
              }
            }
            if (!device.isAssignByLocation()) {
              cfgObj = new CfgInfoObject(null,
                  mainFrame.getProperty("hostChannelListPanelSidLabel") + ":",
                  (sid.equals("")) ? "N/A" : sid,
                  "XML_TAG_Channel_SID");}
            else {
              cfgObj = new CfgInfoObject(null,
                  mainFrame.getProperty("hostChannelListPanelSlotBLabel") + ":",
                  (sid.equals("")) ? "N/A" : sid,
                  "XML_TAG_Channel_SID");
            }
            child_child = new DefaultMutableTreeNode(cfgObj);
            child.add(child_child);
          }
        }

        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("hostChannelListChannelTypeLabel")+":",
            dchl.getChannelTypeString(),
            "XML_TAG_Channel_Type");
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("hostChannelListChannelModeLabel") + ":",
            chl.getChannelModeString(),
            "XML_TAG_Channel_Mode");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);

  
        // Type 0 is TYPE_SCSI in DummyChannel. Termination and parity rows are added only for such
        // channels, from bits 1 and 2 of the channel mode.
        if (chl.getChannelType() == 0) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostChannelListPanelTerminationLabel") + ":",
              (dchl.getTermination() == 0) ? mainFrame.getProperty("Disabled") :
                                             mainFrame.getProperty("Enabled"),
              "XML_TAG_Channel_Termination");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }

        
        if (chl.getChannelType() == 0) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostChannelListChannelParityCheckLabel") + ":",
              (dchl.getParity() == 0) ? mainFrame.getProperty("Disabled") :
                                        mainFrame.getProperty("Enabled"),
              "XML_TAG_Channel_Parity");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }
        cfgObj = new CfgInfoObject(null,
            (chl.getChannelType() == 0) ?
            mainFrame.getProperty("hostChannelListPanelCurTxClockLabel_scsi"):
            mainFrame.getProperty("hostChannelListPanelCurTxClockLabel_fibre") + ":", 
            dchl.getSyncTransferClockString(),
            "XML_TAG_Channel_TxClock");
        child = new DefaultMutableTreeNode(cfgObj);
        node.add(child);
        
        
        // hasIscsiChl checks all channels, so a single iSCSI host channel anywhere drops the width
        // rows from every channel.
        if (mainFrame.hasIscsiChl()==false){
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostChannelListPanelCurTxWidthLabel") + ":",
              dchl.getTransferWidthString(),
              "XML_TAG_Channel_TxWidth");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }

        if (mainFrame.hasIscsiChl()==false){
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostChannelListPanelDefTxWidthLabel") + ":",
              dchl.getSyncTransferClockString(),
              "XML_TAG_Channel_DefTxWidth");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }


      // Chip information comes as two parallel arrays: identifiers from index 0 and contents from
      // index 1. The loop counts by the identifier array, so the content array must be at least as
      // long.
      if ( mainFrame.realDevice.support348FW ) {
        String[] strIdentifier = chl.getChipInformation( 0 );
        String[] strContent = chl.getChipInformation( 1 );
        int cnt = strIdentifier.length;
        for( int k = 0; k < cnt; k++ ) {
          cfgObj = new CfgInfoObject(null, strIdentifier[k] + ": ", strContent[k],"XML_TAG_Channel_ChipInfor");
          child = new DefaultMutableTreeNode(cfgObj);
          node.add(child);
        }
      }
      
      // The LUN map is built only for host-mode channels that have at least one primary or
      // secondary host ID.
      if ( (chl.getChannelMode() & 0x201) ==
          Channel.HOST) {
        int []  pids = chl.getHostIdList(true);
        int []  sids = chl.getHostIdList(false);
        if (pids.length > 0 || sids.length > 0) {
          // The LUN channel node shows the physical number, while the LUN lookups below use the
          // logical channel number.
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("hostChannelListChannelLabel"),
              Integer.toString(chl.getPhysicalChannelNumber()),
           "XML_TAG_Host_Lun_Channel");
          node = new DefaultMutableTreeNode(cfgObj);
          lunSettingNode.add(node);

          // j runs over the primary IDs first and then the secondary ones. With primaries [0] and
          // secondaries [1, 2], j = 0, 1, 2 yields IDs 0, 1 and 2.
          for (int j = 0; j < pids.length + sids.length; j++) {
            int id = (j < pids.length)? pids[j] : sids[j - pids.length];
            cfgObj = new CfgInfoObject(null, mainFrame.getProperty("hostChannelListScsiID"),
                Integer.toString(id),
                "XML_TAG_Host_Lun_SCSI_ID");
            child = new DefaultMutableTreeNode(cfgObj);
            node.add(child);

            DefaultMutableTreeNode child_child;
            // LUN indexes run from 0 up to the configured LUN count minus 1. With 8 LUNs per ID,
            // indexes 0 to 7 are queried. An empty result vector adds no node.
            for (int maxlun = device.getPage61().getCurrentLuns(), index = 0; index < maxlun; index++) {
              // Any exception for one LUN index is caught by the empty catch and ignored. This
              // covers a failed lookup, no matching drive or volume, or a partition index out of
              // range. Rows already added for that LUN stay, and the loop moves on to the next
              // index.
              try {
                // Each element of the vector is a LunPackage. The first element's package type
                // decides whether the LUN is shown as filter entries or as a direct mapping.
                Vector v = device.getHostLun(chl.getLogicalChannelNumber(), id, index);
                if (v.size() > 0) {
                  cfgObj = new CfgInfoObject(null, mainFrame.getProperty("hostLunMapLunNo") + ":",
                                             Integer.toString(index),
                                             "XML_TAG_Host_Lun_Number");
                  child_child = new DefaultMutableTreeNode(cfgObj);
                  child.add(child_child);

                  LunPackage lunPack = (LunPackage)v.get(0);
                  // A non-zero package type means filter entries. Each element of the vector
                  // becomes a numbered filter node under one shared filter-entry node.
                  if (lunPack.getPackageType() != 0) {
                    cfgObj = new CfgInfoObject(null, mainFrame.getProperty("hostLunMapFilterEntry"),
                        "",
                        "XML_TAG_Host_Lun_Filter_Entry");
                    DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                    child_child.add(child3);

                    DefaultMutableTreeNode child4;
                    DefaultMutableTreeNode child5;

                    // One scan over all filters decides the layout for the whole LUN. If any
                    // filter's ID mask is null or equals the string compared here, the host ID,
                    // mask, type, access mode and name rows are left out for every filter.
                    boolean isReadOnlyMode = false;
                    for (int ii = 0; ii < v.size(); ii++) {
                      LunPackage filter = (LunPackage)v.get(ii);
                      if (filter.getIdMask() == null ||
                        filter.getIdMask().equals("0000000000000000")) {
                        isReadOnlyMode = true;
                        break;
                      }
                    }

                    for (int fIndex = 0; fIndex < v.size(); fIndex++) {
                      LunPackage filter = (LunPackage)v.get(fIndex);
                      cfgObj = new CfgInfoObject(null, mainFrame.getProperty("hostLunMapFilter"),
                          Integer.toString(fIndex),
                          "XML_TAG_Host_Lun_Filter");
                      child4 = new DefaultMutableTreeNode(cfgObj);
                      child3.add(child4);

                      // IDs are shown in upper-case hex, so 26 becomes "1A".
                      cfgObj = new CfgInfoObject(null,
                          mainFrame.getProperty("hostLunMapLdLvID")+":",
                          Integer.toHexString(filter.getLogicalVolumeId()).toUpperCase(),
                          "XML_TAG_Host_Lun_LdLvID");
                      child5 = new DefaultMutableTreeNode(cfgObj);
                      child4.add(child5);

                      cfgObj = new CfgInfoObject(null,
                          mainFrame.getProperty("hostLunMapPartitionIndex")+":",
                          Integer.toString(filter.getPartitionNo()),
                          "XML_TAG_Host_Lun_Partition_Index");
                      child5 = new DefaultMutableTreeNode(cfgObj);
                      child4.add(child5);

                        // The mapped ID is looked up first as a logical drive and, if none
                        // matches, as a logical volume. The partition size comes from whichever
                        // one matched, indexed by the filter's partition number.
                        DummyLD ld = mainFrame.getLd(filter.getLogicalVolumeId());
                        DummyLV lv = null;
                        long size = 0;
                        ArrayList partList;
                        if (ld != null) {
                          partList = ld.getPartition();
                        }
                        else {
                          lv = mainFrame.getLv(filter.getLogicalVolumeId());
                          partList = lv.getPartition();
                        }
                        size = Long.parseLong(partList.get(filter.getPartitionNo()).toString());
                        cfgObj = new CfgInfoObject(null,
                                                   mainFrame.getProperty("hostLunMapPartitionSize")+":",
                                                   Long.toString(size),
                                                   "XML_TAG_Host_Lun_Partition_Size");
                        child5 = new DefaultMutableTreeNode(cfgObj);
                        child4.add(child5);

                      // Include mode 0 shows as include and any other value as exclude. Protect
                      // mode 0 shows as read/write and any other value as read-only.
                      if (!isReadOnlyMode) {
                            cfgObj = new CfgInfoObject(null,
                                                       mainFrame.getProperty("hostLunMapFilterHostID")+":",
                                                       filter.getHostId(),
                                                       "XML_TAG_Host_Lun_Filter_Host_ID");
                            child5 = new DefaultMutableTreeNode(cfgObj);
                            child4.add(child5);

                            cfgObj = new CfgInfoObject(null,
                                                       mainFrame.getProperty("hostLunMapFilterIdMask")+":",
                                                       filter.getIdMask(),
                                                       "XML_TAG_Host_Lun_Filter_ID_Mask");
                            child5 = new DefaultMutableTreeNode(cfgObj);
                            child4.add(child5);

                            cfgObj = new CfgInfoObject(null,
                                                       mainFrame.getProperty("hostLunMapFilterType")+":",
                                                       (filter.getIncludeMode() == 0) ?
                                                       mainFrame.getProperty("hostLunMapFrameFilterType_Include")
                                                       :mainFrame.getProperty("hostLunMapFrameFilterType_Exclude"),
                                                       "XML_TAG_Host_Lun_Filter_Type");
                            child5 = new DefaultMutableTreeNode(cfgObj);
                            child4.add(child5);

                            cfgObj = new CfgInfoObject(null,
                                                       mainFrame.getProperty("hostLunMapFilterAccessMode")+":",
                                                       (filter.getProtectMode() == 0) ?
                                                       mainFrame.getProperty("hostLunMapFrameAccessMode_ReadWrite")
                                                       :mainFrame.getProperty("hostLunMapFrameAccessMode_ReadOnly"),
                                                       "XML_TAG_Host_Lun_Filter_Access_Mode");
                            child5 = new DefaultMutableTreeNode(cfgObj);
                            child4.add(child5);

                            cfgObj = new CfgInfoObject(null,
                                                       mainFrame.getProperty("hostLunMapFilterGroupName")+":",
                                                       filter.getName(),
                                                       "XML_TAG_Host_Lun_Filter_Name");
                            child5 = new DefaultMutableTreeNode(cfgObj);
                            child4.add(child5);
                      }
                    }
                  }
                  else {
                    // Direct mapping: the first package alone supplies the drive or volume ID, the
                    // partition index and that partition's size. These rows go directly under the
                    // LUN number node.
                    cfgObj = new CfgInfoObject(null,
                            mainFrame.getProperty("hostLunMapLdLvID")+":",
                            Integer.toHexString(lunPack.getLogicalVolumeId()).toUpperCase(),
                            "XML_TAG_Host_Lun_LdLvID");
                    DefaultMutableTreeNode child3 = new DefaultMutableTreeNode(cfgObj);
                    child_child.add(child3);

                    cfgObj = new CfgInfoObject(null,
                            mainFrame.getProperty("hostLunMapPartitionIndex")+":",
                            Integer.toString(lunPack.getPartitionNo()),
                            "XML_TAG_Host_Lun_Partition_Index");
                    child3 = new DefaultMutableTreeNode(cfgObj);
                    child_child.add(child3);

                    DummyLD ld = mainFrame.getLd(lunPack.getLogicalVolumeId());
                    DummyLV lv = null;
                    long size = 0;
                    ArrayList partList;
                    if (ld != null) {
                      partList = ld.getPartition();
                    }
                    else {
                      lv = mainFrame.getLv(lunPack.getLogicalVolumeId());
                      partList = lv.getPartition();
                    }
                    size = Long.parseLong(partList.get(lunPack.getPartitionNo()).toString());
                    cfgObj = new CfgInfoObject(null,
                                               mainFrame.getProperty("hostLunMapPartitionSize")+":",
                                               Long.toString(size),
                                               "XML_TAG_Host_Lun_Partition_Size");
                    child3 = new DefaultMutableTreeNode(cfgObj);
                    child_child.add(child3);
                  }
                }
              }
              catch (Exception e) {}
            }
          }
        }
      }
      }
    }
  }
  
  /**
   * Adds host-side rows from page 61. Queue depth and LUNs per ID are always added. Login and
   * jumbo-frame rows are added when an iSCSI host channel exists. Several rows need 347 firmware,
   * and the fibre connection option is added when a type 2 channel exists.
   */
  public void setHostSideTreeNodeData() {
    hostSideParamNode.removeAllChildren();
    // A stored count of 0 means automatic. Otherwise the depth shown is 2 to the power of the
    // count minus one, so 5 gives 1 << 4 = 16.
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("HostSideMaxQueueIo") + ":",
        device.getPage61().getCurrentHostQueCount() == 0 ?
          mainFrame.getProperty("HostSideMaxQueueIoAuto") :
          Integer.toString(1 << (device.getPage61().getCurrentHostQueCount()-1)),
        "XML_TAG_HostSide_MaxIoCount");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    hostSideParamNode.add(node);
    // A count of 1 is shown as "1 LUN" and every other count uses the plural, so 8 gives "8 LUNs".
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("HostSideLunOfScsi") + ":",
        device.getPage61().getCurrentLuns()==1?
            Integer.toString(device.getPage61().getCurrentLuns())+" "+"LUN":
            Integer.toString(device.getPage61().getCurrentLuns())+" "+"LUNs",
        "XML_TAG_HostSide_LunsPerID");
    node = new DefaultMutableTreeNode(cfgObj);
    hostSideParamNode.add(node);

    if(mainFrame.hasIscsiChl()){
      // Elements 3 and 4 of getHostSideParameter are bits 0 and 1 of the page 69 mode, or 0 and 0
      // when page 69 is null. A value outside the tested cases leaves the row value empty.
      Vector v = mainFrame.getHostSideParameter();
      
      int index2 = Integer.parseInt((String)v.elementAt(3));
      String au = "";
      if (index2 == -1)
        au = mainFrame.getProperty("AuthwithChapDefault");
      if (index2 == 0)
        au = mainFrame.getProperty("AuthwithChapDisable");
      if (index2 == 1)
        au = mainFrame.getProperty("AuthwithChapEnable");
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSideLoginAuthWithChap")+":",
          au,
          "XML_TAG_HostSide_LoginAuth");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);
      
      int index3 = Integer.parseInt((String)v.elementAt(4));
      String jumbo = "";
      if (index3 == 0)
        jumbo = mainFrame.getProperty("Disable");
      if (index3 == 1)
        jumbo = mainFrame.getProperty("Enable");
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSideJumboFrame")+":",
          jumbo,
          "XML_TAG_HostSide_JumboFrames");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);
    }
    
    PAGE61 page = device.getPage61();
    // Two rows mark their default with a fixed comparison: 4 concurrent connections and 32
    // reserved tags get the default label in parentheses in front of the number.
    if(mainFrame.support347Firmware) {
      int maxLun = page.getMaximumConcurrentHostLUNConnections();
      cfgObj = new CfgInfoObject(null,
                                 mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnection") + ":",
                                 maxLun == 4 ?
                                 "(" + mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnectDefaultValue") + ")" + String.valueOf(maxLun):
                                 String.valueOf(maxLun),
                                 "XML_TAG_HostSide_MaxConcurrentHostLUNConnection");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);

      int noResIoTag = page.getNumberOfReservedIOResourcesperHostLUNConnection();
      cfgObj = new CfgInfoObject(null,
                                 mainFrame.getProperty("HostSideNumberOfTagsReservedPerHostLUNConnect") + ":",
                                 noResIoTag == 32 ?
                                 "(" + mainFrame.getProperty("HostSideMaxConcurrentHostLUNConnectDefaultValue") + ")" + String.valueOf(noResIoTag):
                                 String.valueOf(noResIoTag),
                                 "XML_TAG_HostSide_TagsReservedPerHostLUNConnection");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);

      // The switch maps an index, not the raw device type, to a type code and a localized name. An
      // index outside 0 to 9 leaves the string empty.
      int periDevType = page.getPeripheralDeviceType();
      String periDevTypeString = "";
      switch(periDevType){
        case 0 : periDevTypeString = "(" + "TYPE = 0X7F" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeNoDevice"); break;
        case 1 : periDevTypeString = "(" + "TYPE = 0X0" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeDirectAccess"); break;
        case 2 : periDevTypeString = "(" + "TYPE = 0X1" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeSeqAccess"); break;
        case 3 : periDevTypeString = "(" + "TYPE = 0X3" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeProcessor"); break;
        case 4 : periDevTypeString = "(" + "TYPE = 0X5" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeCD"); break;
        case 5 : periDevTypeString = "(" + "TYPE = 0X6" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeScanner"); break;
        case 6 : periDevTypeString = "(" + "TYPE = 0X7" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeMo"); break;
        case 7 : periDevTypeString = "(" + "TYPE = 0XC" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeStroageArray"); break;
        case 8 : periDevTypeString = "(" + "TYPE = 0XD" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeEncloService"); break;
        case 9 : periDevTypeString = "(" + "TYPE = 0X1F" + ") " + mainFrame.getProperty("HostSidePeripheralDeviceTypeUnknown"); break;
        default : break;
      }
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSidePeripheralDeviceType") + ":",
          periDevTypeString,
          "XML_TAG_HostSide_PeripheralDevType");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);

      // Bit 0 picks the qualifier, bit 1 removable-media support and bit 4 LUN applicability. For
      // example, modeFlag 0x12 gives connected, media enabled and the LUN 0 option.
      int modeFlag = page.getPeripheralDeviceModesFlags();
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSidePeripheralQualifier") + ":",
          ((modeFlag & 0x01)==0) ?
            mainFrame.getProperty("HostSidePeripheralQualifierConnect") :
            mainFrame.getProperty("HostSidePeripheralQualifierNoConnect"),
          "XML_TAG_HostSide_PeripheralDevQualifier");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSidePeripheralDevSupportMedia") + ":",
          (((modeFlag & 0x02)>>1)==0)?
              mainFrame.getProperty("HostSidePeripheralDevSupportMediaDis"):
              mainFrame.getProperty("HostSidePeripheralDevSupportMediaEn"),
          "XML_TAG_HostSide_DevSupportRemovableMedia");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);

      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSideLUNApplicability") + ":",
          (((modeFlag & 0x10)>>4)==0)?
              mainFrame.getProperty("HostSideLUNApplicabilityAllNew"):
              mainFrame.getProperty("HostSideLUNApplicabilityLUN0"),
          "XML_TAG_HostSide_LunApplicability");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);
      
      // The mapping index is matched against the keys of the valid-value map, whose values are
      // string arrays holding cylinder, head and sector in elements 0 to 2. If nothing matches, or
      // the map could not be read, valueCount stays an array of nulls and the default label is
      // shown.
      int cylinder = page.getCylinderHeadSectorMappingIndex();
      HashMap cylinderMap = new HashMap();
      try {
        cylinderMap = device.getHostSideValidValueList(6, 1, 8).getvalueCountMap();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // Every slot starts as null, and only elements 0 to 2 are read below.
      String[] valueCount = new String[37];
      Iterator j = cylinderMap.keySet().iterator();
      while (j.hasNext()) {
        Integer key = (Integer)j.next();
        if (key.intValue() == cylinder) {
          valueCount = (String[])cylinderMap.get(key);
          break;
        }
      }
      // Each placeholder in the localized template is replaced by its value, or by the variable
      // label when the value is "0". A cylinder of "0" selects the Zero template. Example: values
      // "0", "255", "63" fill #Cylinder# with the variable label, #Head# with 255 and #Sector#
      // with 63.
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSideCylinderHeadSector") + ":",
          valueCount[0] == null ? mainFrame.getProperty("HostSideCylinderHeadSectorDefault") :
          (valueCount[0].compareTo("0")==0) ?
              mainFrame.getProperty("HostSideCylinderHeadSectorValues") + "- " +
              mainFrame.getProperty("HostSideCylinderHeadSectorValuesDescZero").
              replaceAll("#Cylinder#",valueCount[0].compareTo("0")==0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[0]).
              replaceAll("#Head#",valueCount[1].compareTo("0")==0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[1]).
              replaceAll("#Sector#",valueCount[2].compareTo("0")==0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[2])
          : mainFrame.getProperty("HostSideCylinderHeadSectorValues") + "- " +
              mainFrame.getProperty("HostSideCylinderHeadSectorValuesDesc").
              replaceAll("#Cylinder#",valueCount[0].compareTo("0") == 0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[0]).
              replaceAll("#Head#",valueCount[1].compareTo("0")==0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[1]).
              replaceAll("#Sector#",valueCount[2].compareTo("0")==0 ? mainFrame.getProperty("HostSideCylinderComboBoxVariable"):valueCount[2]),
          "XML_TAG_HostSide_CylinderHeadSector"
      );
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);
    }
    // Bits 4 and 5 of the page mode select the loop (0), point (1) or auto (2) option; 0x20 gives
    // 2, auto. The value 3 leaves the row empty.
    if (mainFrame.hasFibreHostChl()) {
      long flag = page.getMode();
      String  fibreOpt = "";
      switch ((int) ( (flag & 0x30) >> 4)) {
        case 0:
          fibreOpt = mainFrame.getProperty("HostSideFibreOptLoop");
          break;
        case 1:
          fibreOpt = mainFrame.getProperty("HostSideFibreOptPoint");
          break;
        case 2:
          fibreOpt = mainFrame.getProperty("HostSideFibreOptAuto");
          break;
      }
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("HostSideFibreOpt") + ":",
          fibreOpt,
          "XML_TAG_HostSide_FibreConnectOption");
      node = new DefaultMutableTreeNode(cfgObj);
      hostSideParamNode.add(node);
    }
  }
  
  /**
   * Adds drive-side rows from page 62. Several stored values are in hundredths of a second and are
   * divided by 100. The access delay is in 5-second steps and the spin-down delay in quarter
   * seconds. Which rows appear depends on firmware flags, SMART support and the presence of SATA
   * drive channels.
   */
  public void setDriveSideTreeNodeData() {
    drvSideParamNode.removeAllChildren();
    long flag;
    float floatValue;
    // This local hides the field but refers to the same device through mainFrame.realDevice.
    Device device = mainFrame.realDevice;
    // The delay is stored in 5-second units, so 3 shows as "15". A stored 0 shows the no-delay
    // label.
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideAccDelayTime") + "(" +
        mainFrame.getProperty("Sec") + "):",
        device.getPage62().getCurrentTimeDelayToAccess() == 0 ?
            mainFrame.getProperty("DriveSideDiskAccNoDelay"):
              device.getPage62().getCurrentTimeDelayToAccess() * 5 + "",
              "XML_TAG_DriveSide_DelayTime");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);
    
    // The drive check period row is skipped on 361 firmware. A stored 250 shows as "2.5", and 0
    // shows as disabled.
    if (! device.support361FW ) {
    floatValue = device.getPage62().getCurrentSCSICheckPeriod() / 100.0f;
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideCheckPeriod") + "(" +
        mainFrame.getProperty("Sec") + "):",
        device.getPage62().getCurrentSCSICheckPeriod() == 0 ?
            mainFrame.getProperty("Disabled"):
            Float.toString(floatValue) + "",
            "XML_TAG_DriveSide_DriveCheckPeriod");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);
    }
    
    // Both value lists are queried on every call, and with 347 firmware an empty list hides the
    // matching row. An exception is ignored and leaves both flags as they were.
    try {
      ValidValueList valueList = device.getPageDataValueList(0x06, 0x02, 0x06);
      if ( mainFrame.support347FW && valueList.getNumberOfValue() == 0 ) {
        supportSAFTEckPeriod = false;
      }
      ValidValueList valueList1 = device.getPageDataValueList(0x06, 0x02, 0x08);
      if ( mainFrame.support347FW && valueList1.getNumberOfValue() == 0 ) {
        supportSpinDown = false;
      }
    } catch( Exception e ) {}
    
    // SAF-TE polling is also in hundredths of a second, so 50 shows as "0.5".
    if ( supportSAFTEckPeriod ) {
    floatValue = device.getPage62().getCurrentSAFTEPollingPeriod() / 100.0f;
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideSFDeviceCheckPeriod") + "(" +
        mainFrame.getProperty("Sec") + "):",
        device.getPage62().getCurrentSAFTEPollingPeriod() == 0 ?
            mainFrame.getProperty("Disabled") :
              Float.toString(floatValue),
              "XML_TAG_DriveSide_DeviceCheckPeriod");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);
    }
    
    // Same hundredths scaling for the failed-drive swap check. On 361 firmware the label switches
    // to its 361 wording.
    floatValue = device.getPage62().getCurrentAutoDetectFailedDrivePeriod() / 100f;
    cfgObj = new CfgInfoObject(null,
        (mainFrame.realDevice.support361FW ?
         mainFrame.getProperty("DriveSideFailSwapCheckPeriod_361") :
         mainFrame.getProperty("DriveSideFailSwapCheckPeriod")) + "(" +
        mainFrame.getProperty("Sec") + "):",
        device.getPage62().getCurrentAutoDetectFailedDrivePeriod() == 0 ?
            mainFrame.getProperty("Disabled") :
              Float.toString(floatValue),
              "XML_TAG_DriveSide_SwapCheckPeriod");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);

    // The I/O timeout has no disabled case: 700 shows as "7.0", and 0 shows as "0.0".
    floatValue = device.getPage62().getCurrentSCSIIOTimeout() / 100f;
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideDiskIoTimeout") + "(" +
        mainFrame.getProperty("Sec") + "):",
        Float.toString(floatValue),
        "XML_TAG_DriveSide_DriveIoTimeout");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);

    // flag holds the page 62 mode bits used by the remaining rows: 0x40000 for auto global spare,
    // bit 0 for spin-up, bits 16 and 17 for SMART mode, and bit 2 for cache delayed write.
    flag = device.getPage62().getMode();
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideAutoAssignGlobalSpare") + ":",
        (flag & 0x40000) == 0 ?
            mainFrame.getProperty("Disabled") :
            mainFrame.getProperty("Enabled"),
        "XML_TAG_DriveSide_AutoAssignGlobal");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);

    // The spin-up row reads bit 0 and appears only when isDrvSpinUp finds a suitable channel.
    if ( mainFrame.isDrvSpinUp() ) {
      cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DriveSideDriveSpinUp") + ":",
        (flag & 1) == 0 ?
        mainFrame.getProperty("Disabled"):
        mainFrame.getProperty("Enabled"),
        "XML_TAG_DriveSide_DriveSpinUp");
    node = new DefaultMutableTreeNode(cfgObj);
    drvSideParamNode.add(node);
    }
      // Every row from here to the end of the method, including spin-down, bad block and cache
      // delay, is added only when isSupportSMART is true.
      if ( mainFrame.isSupportSMART() ) {
        // A tag count of 0 shows as disabled. Otherwise the value is 2 to the power of the count
        // minus one, so 6 gives 32.
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveSideMaxTag") + ":",
            device.getPage62().getCurrentGlobalSCSITags() == 0 ?
            mainFrame.getProperty("Disabled") :
         Integer.toString(1 << (device.getPage62().getCurrentGlobalSCSITags()-1)),
            "XML_TAG_DriveSide_MaxTagCount");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);

        String smartMode = "";
        // SMART mode occupies bits 16 and 17, so 0x20000 gives 2, the clone-only option. All four
        // possible values have a label.
        long smart = (flag & 0x30000) >> 16;
        if ( smart == 0 ) {
          smartMode = mainFrame.getProperty("Disabled");
        }else if( smart == 1 ) {
          smartMode = mainFrame.getProperty("DriveSideDetectOnly");
        }else if( smart == 2 ) {
          smartMode = mainFrame.getProperty("DriveSideCloneOnly");
        }else if( smart == 3 ) {
          smartMode = mainFrame.getProperty("DriveSideCopyAndReplace");
        }
        // A localized label that equals the copy-and-replace text, ignoring case, is written as
        // the fixed token CopyAndReplace. Any other label passes through unchanged.
        cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("DriveSideSmart") + ":",
            smartMode.equalsIgnoreCase("copy & replace") ? "CopyAndReplace" : smartMode,
            "XML_TAG_DriveSide_SmartMode");
        node = new DefaultMutableTreeNode(cfgObj);
        drvSideParamNode.add(node);

        // Spin-down idle time is stored in quarter seconds, so 40 shows as "10.0". On 348 firmware
        // the row needs supportSpinDown; the SATA-with-347-firmware branch does not check that
        // flag.
        floatValue = device.getPage62().getCurrentDriveSpindownIdlePeriod() * 0.25f;
        if (device.support348FW && supportSpinDown) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("DriveSideSpindownIdleDelay") + "(" +
              mainFrame.getProperty("Sec") + "):",
              device.getPage62().getCurrentDriveSpindownIdlePeriod() == 0 ?
              mainFrame.getProperty("Disabled") :
              Float.toString(floatValue),
              "XML_TAG_DriveSide_SpinDownIdleDelay");
          node = new DefaultMutableTreeNode(cfgObj);
          drvSideParamNode.add(node);
        } else if ( mainFrame.hasSATADrvChl() && mainFrame.support347FW ) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("DriveSideSpindownIdleDelay") + "(" +
              mainFrame.getProperty("Sec") + "):",
              device.getPage62().getCurrentDriveSpindownIdlePeriod() == 0 ?
              mainFrame.getProperty("Disabled") :
              Float.toString(floatValue),
              "XML_TAG_DriveSide_SpinDownIdleDelay");
          node = new DefaultMutableTreeNode(cfgObj);
          drvSideParamNode.add(node);
        }
        // The threshold index is shown as a float without scaling, so 5 appears as "5.0", and 0
        // shows the any-media-error label. The row needs firmware support and a sets entry equal
        // to the literal compared here.
        floatValue = device.getPage62().getBadBlockReassignWarningThresholdIndex();
        if (mainFrame.isFwSupport("Drv_Side_BadBlockReassignThreshold") && mainFrame.getSets("supportBadBlockReassign").equals("ture")) {
          cfgObj = new CfgInfoObject(null,
                                     mainFrame.getProperty("DriveSideBadBlockReassignmentThreshold") + "(" +
                                     mainFrame.getProperty("%") + "):",
                                     device.getPage62().getBadBlockReassignWarningThresholdIndex() == 0 ?
                                     mainFrame.getProperty("DriveSideBadBlockAnyMediaError") :
                                     Float.toString(floatValue),
                                     "XML_TAG_DriveSide_BadBlockReassignmentThreshold");
          node = new DefaultMutableTreeNode(cfgObj);
          drvSideParamNode.add(node);
        }

        // Bit 2 clear means delayed write is enabled; bit 2 set means it is disabled.
        if (device.support348FW) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("DriveSideCacheDelayWrite") + ":",
              ( flag & 0x04) == 0 ? mainFrame.getProperty("Enabled") :
                                   mainFrame.getProperty("Disabled"),
              "XML_TAG_DriveSide_CacheDelayWriteDisable");
          node = new DefaultMutableTreeNode(cfgObj);
          drvSideParamNode.add(node);
        } else if ( mainFrame.support347FW && mainFrame.hasSATADrvChl()) {
          cfgObj = new CfgInfoObject(null,
              mainFrame.getProperty("DriveSideCacheDelayWrite") + ":",
              ( flag & 0x04) == 0 ? mainFrame.getProperty("Enabled") :
                                   mainFrame.getProperty("Disabled"),
              "XML_TAG_DriveSide_CacheDelayWriteDisable");
          node = new DefaultMutableTreeNode(cfgObj);
          drvSideParamNode.add(node);
        }


      }
    }

    /**
     * Adds disk-array rows from page 41: rebuild priority and three write-verify flags. Maximum
     * response timeout and AV optimization rows are added only where the firmware supports them.
     */
    public void setDiskArrayTreeNodeData() {
    diskArrayParamNode.removeAllChildren();
    Device device = mainFrame.realDevice;
    int index  = device.getPage41().getCurrentRebuildPriIndex();
    int mode = device.getPage41().getWriteVeriMode();
    int index1 = device.getPage41().getMaximumDriveResponseTimeout();
    int avIndex = device.getPage41().getAVOptimizationValidOptionDescList();
    // The AV optimization text is found by matching the page's index against the keys of the
    // descriptor map. A failed query or no match leaves it empty.
    String avValue = "";
    AvOptimizationDescriptor lst = null;
    try {
      lst = mainFrame.realDevice.getAvOptDescriptor(4,1,5);
      HashMap avOptMap = lst.getAvOpMap();

      for (Iterator i = avOptMap.keySet().iterator(); i.hasNext();) {
      Integer key = (Integer)i.next();
      if (key.intValue() == avIndex) {
        avValue = (String)avOptMap.get(key);
        break;
      }
    }
    }
    catch (Exception e) {}
      String priority = "";
      String timeout = "";
      ValidValueList maxResTime = null;
      // Starts as four zeros so that index 3 still has a value if the list cannot be read; the
      // timeout then shows "0". Indexes -1 to 2 use fixed labels, 3 uses the fourth entry of the
      // list, and any other index leaves the text empty.
      int [] timeoutList = new int [4];
      try{
        maxResTime = mainFrame.realDevice.getPageDataValueList(4, 1, 4);
        timeoutList = maxResTime.getValueList();
      }
      catch (Exception e) {}

      if (index1 == -1) {
        timeout = mainFrame.getProperty("ResponseTimeoutDefault");
      }
      if (index1 == 0) {
        timeout = mainFrame.getProperty("ResponseTimeoutDisable");
      }
      if (index1 == 1) {
        timeout = mainFrame.getProperty("ResponseTimeout160");
      }
      if (index1 == 2) {
        timeout = mainFrame.getProperty("ResponseTimeout320");
      }
      if (index1 == 3) {
        timeout = String.valueOf(timeoutList[index1]);
      }

      // Priority indexes -1 to 3 map to default, low, normal, improved and high. Any other value
      // leaves an empty string.
      if (index == -1) {
        priority = mainFrame.getProperty("PriorityDefault");
      }
      if (index == 0) {
        priority = mainFrame.getProperty("PriorityLow");
      }
      if (index == 1) {
        priority = mainFrame.getProperty("PriorityNormal");
      }
      if (index == 2) {
        priority = mainFrame.getProperty("PriorityImproved");
      }
      if (index == 3) {
        priority = mainFrame.getProperty("PriorityHigh");
    }
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DiskArrayPaneRebuildPri") + ":",
        priority,
        "XML_TAG_DiskArray_Priority");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    diskArrayParamNode.add(node);

    // Write-verify mode bits are 2 for initialization, 4 for rebuild and 1 for normal writes. For
    // example, mode 5 gives rebuild and normal enabled and initialization disabled.
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DiskArrayPaneWriteVerifyInit") + ":",
        ( mode & 2) == 0 ?
        mainFrame.getProperty("Disabled"):
        mainFrame.getProperty("Enabled"),
        "XML_TAG_DiskArray_InitialWrite");
    node = new DefaultMutableTreeNode(cfgObj);
    diskArrayParamNode.add(node);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DiskArrayPaneWriteVerifyRebuild") + ":",
        ( mode & 4) == 0 ?
        mainFrame.getProperty("Disabled"):
        mainFrame.getProperty("Enabled"),
        "XML_TAG_DiskArray_RebuildWrite");
    node = new DefaultMutableTreeNode(cfgObj);
    diskArrayParamNode.add(node);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("DiskArrayPaneWriteVerifyNormal") + ":",
        ( mode & 1) == 0 ?
        mainFrame.getProperty("Disabled"):
        mainFrame.getProperty("Enabled"),
        "XML_TAG_DiskArray_NormalWrite");
    node = new DefaultMutableTreeNode(cfgObj);
    diskArrayParamNode.add(node);


    if (mainFrame.isFwSupport("Maximum_Drive_Response_Timeout")) {
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("DiskArrayPaneMaxResponseTimeout") + ":",
          timeout,
          "XML_TAG_DiskArray_ResponseTimeout");
      node = new DefaultMutableTreeNode(cfgObj);
      diskArrayParamNode.add(node);
    }

    if (mainFrame.isFwSupport("AV_Optimization_Setting")) {
      cfgObj = new CfgInfoObject(null,
          mainFrame.getProperty("DiskArrayPaneAvOptimization") + ":",
          avValue,
          "XML_TAG_DiskArray_AVOptimization");
      node = new DefaultMutableTreeNode(cfgObj);
      diskArrayParamNode.add(node);
    }
  }

  
 /**
  * Adds cache rows from page 31: bit 0 for write-back, bit 8 for sequential versus random
  * optimization, and bits 16 to 18 for the periodic flush time.
  */
 public void setCacheParameterNodeData(){
    cacheParamNode.removeAllChildren();
   Device device = mainFrame.realDevice;
   long mode = device.getPage31().getMode();
    String value = "";
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneCacheWb") + ":",
        (mode & 1) == 0 ?
            mainFrame.getProperty("Disabled") :
            mainFrame.getProperty("Enabled"),
        "XML_TAG_CacheParam_WritePolicy");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    cacheParamNode.add(node);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPaneOptimize") + ":",
        (mode & 256) == 0 ?
            mainFrame.getProperty("CtlrParaPaneRandomIo") :
            mainFrame.getProperty("CtlrParaPaneSeqIo"),
        "XML_TAG_CacheParam_OptimizeOption");
    node = new DefaultMutableTreeNode(cfgObj);
    cacheParamNode.add(node);

    // From here on, mode holds only the period code. Example: 0x40101 enables write-back, selects
    // sequential I/O and gives code 4, shown as "120". Codes 2 to 6 show 30, 60, 120, 300 and 600,
    // and code 7 leaves the value empty.
    mode = (mode & 0x70000) >> 16;
    if (mode == 0)
      value = mainFrame.getProperty("Disabled");
    else if (mode == 1)
      value = mainFrame.getProperty("CtlrParaPaneContinuous");
    else if (mode == 2)
      value = Integer.toString(30);
    else if (mode == 3)
      value = Integer.toString(60);
    else if (mode == 4)
      value = Integer.toString(120);
    else if (mode == 5)
      value = Integer.toString(300);
    else if (mode == 6)
      value = Integer.toString(600);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("CtlrParaPanePeriodCacheFlushTime") + ":",
        value,
        "XML_TAG_CacheParam_CacheSyncPeriod");
    node = new DefaultMutableTreeNode(cfgObj);
   cacheParamNode.add(node);
  }
 
 /**
  * Adds one node per serial port and one per usable LAN port. Serial ports are numbered from 1.
  * LAN ports keep their 0-based index even when an earlier port was skipped.
  */
 public void setCommunicationNodeData(){
  communicationSettingNode.removeAllChildren();
  Vector v = mainFrame.getRs232Parameter();
  for (int i = 0; i < v.size(); i ++) {
    // Each element is {emulation bit, baud index} as built by getRs232Parameter; a baud index of 5
    // shows as 9600.
    int[] rs232 = (int[])v.elementAt(i);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("COM"),
        Integer.toString(i+1),
        "XML_TAG_Communication_Rs232");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    communicationSettingNode.add(node);

    // baud rate index n stands for 300 * 2^n
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("cfgParaPaneBaudRate") + ":",
        Integer.toString((int) (Math.pow(2.0, rs232[1]) * 300.0)),
        "XML_TAG_Communication_Rs232_Baudrate");
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
    node.add(child);

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("cfgParaPaneTermEmu") + ":",
        (rs232[0] == 0) ?
            mainFrame.getProperty("Disabled"):
            mainFrame.getProperty("Enabled"),
        "XML_TAG_Communication_Rs232_Emulation");
    child = new DefaultMutableTreeNode(cfgObj);
    node.add(child);
  }
  // v is reused for the LAN parameters once the serial ports are done.
  v = mainFrame.getNetworkParameter();
  for(int i=0; i < v.size(); i++){
    String[] value = (String[])v.elementAt(i);
    // A port whose IP or MAC string is null is skipped; those slots stay null when
    // getNetworkParameter hits an exception.
    if (value[1] == null || value[4] == null) continue;
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("LAN") + ":",
        Integer.toString(i),
        "XML_TAG_Communication_Lan");
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
    communicationSettingNode.add(node);
    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("cfgParaPaneMacAddr") + ":",
        value[4],
        "XML_TAG_Communication_Lan_MacAddr");
    DefaultMutableTreeNode child = new DefaultMutableTreeNode(cfgObj);
    node.add(child);

    
    // value[0] is the IP type number computed in getNetworkParameter.
    int mode = Integer.parseInt(value[0]);
    String modeString = "";
    if(value[1].equals("0.0.0.0")){
      mode = -1;
      modeString = mainFrame.getProperty("None");
    }
    else if (mode == 0) {
      modeString = mainFrame.getProperty("Static");
    }
    else if (mode == 1) {
      modeString = mainFrame.getProperty("DHCP");
    }
    else if (mode == 2) {
      modeString = mainFrame.getProperty("BOOTP");
    }
    else if (mode == 3) {
      modeString = mainFrame.getProperty("RARP");
    }

    cfgObj = new CfgInfoObject(null,
        mainFrame.getProperty("cfgParaPaneIpMode") + ":",
        modeString,
        "XML_TAG_Communication_Lan_Mode");
    child = new DefaultMutableTreeNode(cfgObj);
    node.add(child);

    if (mode!=-1) {
     cfgObj = new CfgInfoObject(null,
             mainFrame.getProperty("cfgParaPaneIpAddr") + ":",
             value[1],
             "XML_TAG_Communication_Lan_IpAddr");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      cfgObj = new CfgInfoObject(null,
             mainFrame.getProperty("cfgParaPaneIpSubMask") + ":",
             value[2],
             "XML_TAG_Communication_Lan_SubMask");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
      cfgObj = new CfgInfoObject(null,
             mainFrame.getProperty("cfgParaPaneIpGeteway") + ":",
             value[3],
             "XML_TAG_Communication_Lan_Gateway");
      child = new DefaultMutableTreeNode(cfgObj);
      node.add(child);
    }
  }
 }
  
  /**
   * Refreshes the WWN list through initWWNLabel, then adds one alias node per entry with name and
   * host ID rows. It needs wwnAliasSettingNode, which exists only if setNodeData found
   * showFilterPanel true.
   */
  public void setWWNnameTreeNodeData() {
    wwnAliasSettingNode.removeAllChildren();

    mainFrame.initWWNLabel();
    ArrayList wwns = mainFrame.WNs;
    for (int j = 0; j < wwns.size(); j++) {
      cfgObj = new CfgInfoObject(null,
            mainFrame.getProperty("hostLunMapWWNalias"),
                                 "",
            "XML_TAG_WWN_Alias");
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
      wwnAliasSettingNode.add(node);

      // Each entry in WNs is a DummyWWName built by initWWNLabel.
      DummyWWName wwn=(DummyWWName)wwns.get(j);
      cfgObj = new CfgInfoObject(null,
                                  mainFrame.getProperty("hostLunMapWWNname")+":",
                                  wwn.wwname,
                                  "XML_TAG_WWN_Name");
      DefaultMutableTreeNode child=new DefaultMutableTreeNode(cfgObj);
      node.add(child);

      cfgObj = new CfgInfoObject(null,
                                  mainFrame.getProperty("hostLunMapWWNhostID")+":",
                                  wwn.hostid,
                                  "XML_TAG_WWN_Host_ID");
      child=new DefaultMutableTreeNode(cfgObj);
      node.add(child);
    }
  }

  /**
   * Writes the whole tree as indented text. PrintWriter wraps the stream without a charset, so the
   * bytes use the platform default encoding. The flush is needed before reading the buffer;
   * without it, buffered text would be missing.
   */
  public byte[] outputAsByteArray_Text(){
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(buf);
    outputAsByteArray(rootNode, 0, 0, out);
    out.flush();
    return buf.toByteArray();
  }
  
  /**
   * The type "rootNode" writes the whole tree as XML. "HostLunSetting" writes a root element that
   * holds only the LUN section. Any other value yields an empty array.
   */
  public byte[] outputAsByteArray_XML(String type){
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintWriter out = new PrintWriter(buf);
    if (type == "rootNode") {
      outputAsByteArray(rootNode,1,0,out);
    }
    else if (type == "HostLunSetting") {
      // checkNodeMember changes rootNode in place, so after this call the shared tree holds only
      // the LUN branch.
      DefaultMutableTreeNode outputLunSettingNode = checkNodeMember(rootNode);
      outputAsByteArray(outputLunSettingNode,1,0,out);
    }
    out.flush();
    return buf.toByteArray();
  }

  /**
   * Removes every category from the given root and reattaches only lunSettingNode. The parameter
   * is the root itself, not a copy. removeAllChildren has already detached lunSettingNode, so add
   * simply attaches it again.
   */
  private DefaultMutableTreeNode checkNodeMember(DefaultMutableTreeNode rootNode){
    DefaultMutableTreeNode outputLunSettingNode = rootNode;
    outputLunSettingNode.removeAllChildren();

    if(lunSettingNode!=null){
      outputLunSettingNode.add(lunSettingNode);
    }

    return outputLunSettingNode;
  }

  /**
   * Recursive writer. In text mode (type 0) each node is one line holding its label and value,
   * indented by one tab per depth level. In XML mode, tag names come from the sets file through
   * XmlTagKey. A branch node puts a non-empty value in an attrib attribute and nests its children.
   * A leaf is written as tag, value, closing tag. Labels are not written in XML.
   */
  private void outputAsByteArray(DefaultMutableTreeNode node
      ,int type, int depth, PrintWriter out){
    if(node!=null){
    // The cast assumes every node carries a CfgInfoObject, which holds for all nodes this class
    // builds.
    CfgInfoObject info = (CfgInfoObject)node.getUserObject();
    String property = "";
    if(node.getChildCount()>0){
      if(type == 0){
        for(int i=0;i<depth;i++){
          out.write("\t");
        }
        // os.name is read for every line: CRLF endings when it starts with WIN, LF otherwise.
        if ( System.getProperty( "os.name" ).toUpperCase().startsWith( "WIN" ) ) {
          out.write(info.toString()+"\r\n");
        }
        else {
          out.write(info.toString()+"\n");
        }
        for(int i=0;i<node.getChildCount();i++){
          outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i)
              ,type, depth+1, out);
        }
      }
      else{
        // An empty value produces no attribute at all rather than an empty one.
        if (!info.getValueString().equals("")) {
          property = " attrib=\"" + info.getValueString() + "\"";
        }
        // A missing sets key gives the tag name not-defined.
        out.write("<" +
                  mainFrame.getSets(info.XmlTagKey) + property + ">\n");
        for(int i=0;i<node.getChildCount();i++){
          outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i)
              ,type, depth+1, out);
        }
        // Closing a branch adds a blank line, which separates the sections in the output.
        out.write("</" +
            mainFrame.getSets(info.XmlTagKey) + ">\n\n");
      }
    }else{
      if(type == 0){
        for(int i=0;i<depth;i++){
          out.write("\t");
        }
        if ( System.getProperty( "os.name" ).toUpperCase().startsWith( "WIN" ) ) {
          out.write(info.toString()+"\r\n");
        }
        else {
          out.write(info.toString()+"\n");
        }
      }
      else{
        // A leaf writes its value as element text; the four-argument constructor has already
        // replaced < and >.
        out.write("<" + mainFrame.getSets(info.XmlTagKey) + ">" +
                  info.getValueString() + "</" +
                  mainFrame.getSets(info.XmlTagKey) + ">\n");
      }
    }
    }
  }
  
  /**
   * Runs the section parsers in a fixed order and stops at the first nonzero result, returning the
   * localized message for that section. An empty string means every parser returned 0. Each parser
   * receives every element with its section's tag found anywhere under root.
   */
  private String XMLparserTree(Element root) {
    String strRet = "";
    int result = 0;

    result = hostSideParamParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_HostSide_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg2");
      return strRet;
    }

    result = drvSideParamParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_DriveSide_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg3");
      return strRet;
    }

    result = dskArrayParamParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_DiskArray_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg4");
      return strRet;
    }

    result = cacheParamParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_CacheParam_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg5");
      return strRet;
    }

    result = netSettingParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_Communication_Lan")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg6");
      return strRet;
    }

    result = channelSettingParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_Channel_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg7");
      return strRet;
    }

    result = ctrlSettingParser(
           root.getElementsByTagName(mainFrame.
                                     getSets("XML_TAG_Controller_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg8");
      return strRet;
    }

    result = lunSettingParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_Host_Lun_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg9");
      return strRet;
    }

    result = WWNSettingParser(
        root.getElementsByTagName(mainFrame.
                                  getSets("XML_TAG_WWN_Setting")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg11");
      return strRet;
    }

    result = comportSettingParser(
           root.getElementsByTagName(mainFrame.
                                     getSets("XML_TAG_Communication_Rs232")));
    if (result != 0) {
      strRet = mainFrame.getProperty("InfoPaneRestoreFromXml_msg10");
      return strRet;
    }
    return strRet;
  }

    /**
     * For each LUN section element, finds the channel children and reads the channel number from
     * their first attribute, which is where outputAsByteArray puts a non-empty value. For each
     * SCSI ID child that has an attribute, parses the ID and passes the element to lunParser.
     * parseInt throws on non-numeric text, and a null attribute value keeps the previous channel
     * number.
     */
    private int lunSettingParser(NodeList nodes) {
      int retCode = 0;
      int logChNo = -1;
      int scsiid = -1;
      boolean isChanged = false;
        Node root = null;
        Node child = null;
        Node fChild = null;
        NodeList nChild;
        Node iChild = null;
      for (int i = 0; i < nodes.getLength(); i++) {
        root = nodes.item(i);
          for (child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
          if (child.getNodeType() == Node.ELEMENT_NODE &&
              child.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_Host_Lun_Channel"))) {
            if (child.getAttributes().getLength() > 0) {
              fChild = child.getAttributes().item(0);
              if (fChild.getNodeValue() != null) {
              logChNo = Integer.parseInt(fChild.getNodeValue());
            }
              nChild = child.getChildNodes();
              fChild = null;
              for (int j = 0; j < nChild.getLength(); j++) {
              iChild = nChild.item(j);
                if (iChild.getNodeType() == Node.ELEMENT_NODE &&
                    iChild.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_Host_Lun_SCSI_ID"))) {
                  if (iChild.getAttributes().getLength() > 0) {
                    fChild = iChild.getAttributes().item(0);
                    scsiid = Integer.parseInt(fChild.getNodeValue());
                lunParser(iChild, logChNo, scsiid);
              }
            }
          }
              fChild = null;
        }
        }
        }
      }
      return retCode;
    }

    /**
     * Reads only the first WWN section. For each alias element it takes the text of the name and
     * host ID children, and the last text node wins. After each child it checks whether both are
     * set; if so, it calls addWwn and clears both, so the next alias starts empty. An exception
     * from addWwn is printed and the walk continues.
     */
    private int WWNSettingParser(NodeList nodes) {
      int retCode = 0;
      Node root = null;
        Node child = null;
        Node iChild = null;
        Node lChild = null;
        Node sChild = null;
        NodeList nChild;
        NodeList sNod;
        NodeList lNod;
        String name = "";
        String id = "";
        int nameId = 0;
        int idId = 0;
        Device device = mainFrame.realDevice;
        // nodes.item(0) is null when the document has no WWN section; the method then does nothing
        // and returns 0.
        if (nodes.item(0) != null) {
          root = nodes.item(0);
          for (child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                child.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Alias"))) {
              nChild = child.getChildNodes();
              for (int j = 0; j < nChild.getLength(); j++) {
                iChild = nChild.item(j);
                if (iChild.getNodeType() == Node.ELEMENT_NODE && iChild.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Name"))) {
                  sChild = null;
                  sNod = iChild.getChildNodes();
            for (int k = 0; k < sNod.getLength(); k++) {
              lChild = sNod.item(k);
                    if(lChild.getNodeType() == Node.TEXT_NODE){
                      name = lChild.getNodeValue();
                      nameId++;
                    }
            }
          }
                else if (iChild.getNodeType() == Node.ELEMENT_NODE && iChild.getNodeName().equalsIgnoreCase(mainFrame.getSets("XML_TAG_WWN_Host_ID"))) {
                  lChild = null;
                  lNod = iChild.getChildNodes();
                  for (int k = 0; k < lNod.getLength(); k++) {
                    sChild = lNod.item(k);
                    if (sChild.getNodeType() == Node.TEXT_NODE) {
                      id = sChild.getNodeValue();
                      idId++;
                    }
                  }
                }
                try {
                  if (id.compareToIgnoreCase("") != 0 && name.compareToIgnoreCase("") != 0) {
                    device.addWwn(id, name);
                    id = "";
                    name = "";
        }
        }
                catch (Exception ex) {
                  ex.printStackTrace();
      }
        }
          }
    }
        }
      return retCode;
    }

    private int lunParser(Node lunRoot, int logChNo, int scsiid) {
      return 0;
    }

    private int ctrlSettingParser(NodeList nodes) {
      return 0;
    }

    private int hostSideParamParser(NodeList nodes) {
        return 0;
    }

    private int dskArrayParamParser(NodeList nodes) {
        return 0;
    }

    private int drvSideParamParser(NodeList nodes) {
        return 0;
    }

    private int cacheParamParser(NodeList nodes) {
        return 0;
    }

    private int netSettingParser(NodeList nodes) {
        return 0;
    }

    private boolean canRestoreChMode(int chMode, int chType) {
        return true;
    }

  private int comportSettingParser(NodeList nodes) {
    return 0;
  }
  
    /**
     * Maps "enabled" in any case to 1 and every other string to 0, the same 0/1 form used for the
     * serial emulation bit.
     */
    int myEmuIdx(String emu) {
    int emuIdx = -1;
    if(emu.equalsIgnoreCase("enabled"))
      emuIdx = 1;
    else
      emuIdx = 0;
    return emuIdx;
  }
  /**
   * Computes ln(num) / ln(base) and truncates it toward zero with the cast, so myLog(2, 40) gives
   * 5.
   */
  public int myLog(double base, double num){
    double down = Math.log(base);
    double up = Math.log(num);
    return (int)(up/down);
  }

    private int channelSettingParser(NodeList nodes) {
            return 0;
    }


  /**
   * Payload of every tree node: an optional source object, a label, a value, and the sets key used
   * as the XML tag name. The four-argument constructor replaces < and > in label and value with
   * entity references. The three-argument constructor keeps the label as given and leaves the
   * value empty.
   */
  public class CfgInfoObject{
    /**
     * Holds the Disk, LogicalDrive or LogicalVolume for item nodes, and null for plain rows and
     * categories.
     */
    Object userObj = null;
    String description;
    String value = "";
    public String XmlTagKey;
    
    public CfgInfoObject(Object obj,
        String description, String value, String XmlTagKey){
      this.userObj = obj;
      this.description = description.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
      this.value = value.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
      this.XmlTagKey = XmlTagKey;
    }
    
    public CfgInfoObject(Object obj,
        String description, String XmlTagKey){
      this.userObj = obj;
      this.description = description;
      this.XmlTagKey = XmlTagKey;
    }

    /**
     * Returns the label alone when the value is empty, otherwise label, a space and the value;
     * "Size:" and "500" give "Size: 500".
     */
    public String toString(){
      String rc = this.description;
      if(!this.value.equals("")){
        rc += " " + this.value;
      }
      return rc;
    }
    
    public String getValueString(){
      return this.value;
    }
  }
  
  /**
   * Helper that the builders query for localized labels, sets entries and device capability
   * checks. Most checks scan the device's channel list on each call. It reads through both
   * realDevice and the outer class's device, which are the same object.
   */
  public class MainFrame {
    jalterix.Device realDevice;
    public UnicodeProperties lang = new UnicodeProperties();
    public Properties sets = new Properties();
    boolean support347Firmware = false;
    public boolean support347FW;
  public ArrayList WNs = new ArrayList();
    
    /**
     * Loads the labels from the resource jalterix.en.lang as UTF-16 and the tag names from
     * ApiPackage.sets, both next to this class. Both loads share one try, so if the first fails
     * the second is skipped. Any failure is ignored, and every lookup then returns not-defined.
     */
    public MainFrame(jalterix.Device device){
      this.realDevice = device;
      lang.clear();
      try {
        lang.load(CfgDatTree.class.
                  getResourceAsStream("jalterix.en.lang"),"UTF-16");
        sets.load(CfgDatTree.class.
                  getResourceAsStream("ApiPackage.sets"));
      }
      catch (java.lang.Exception e) {}
      this.support347Firmware  = device.support347FW;
      this.support347FW = support347Firmware;
    }
    
    /**
     * A missing key yields not-defined rather than null, so callers can append to the result
     * without a null check.
     */
    public String getProperty(String propName){
      return this.lang.getProperty(propName,"not-defined");
    }
    
    /**
     * Uses the same fallback as getProperty. #P# becomes two newlines and #BR# one, so "a#BR#b"
     * becomes "a", a newline, then "b".
     */
    public String getSets(String propName){
      return this.sets.getProperty(propName, "not-defined").replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
    }
    
    /**
     * Always false here, which keeps the WWN section out of the tree and skips
     * setWWNnameTreeNodeData.
     */
    public boolean showFilterPanel() {
    return false;
  }

    /**
     * True when any channel has type 17 in host mode; DummyChannel labels that combination iSCSI.
     */
    public boolean hasIscsiChl() {
      boolean ret = false;
      ArrayList chls = device.dataManager.getEIObjects(10);
      for (int i = 0; i < chls.size(); i++) {
        Channel chl = (Channel) chls.get(i);
        if (chl.getChannelType() == 17 && (chl.getChannelMode() & 0x201) == Channel.HOST) {
          ret = true;
          break;
        }
      }
      return ret;
   }

  /**
   * True when any channel has type 2, whatever its mode.
   */
  public boolean hasFibreHostChl() {
       boolean ret = false;
       ArrayList chls = device.dataManager.getEIObjects(10);
       for (int i = 0; i < chls.size(); i++) {
         Channel chl=(Channel)chls.get(i);
         if (chl.getChannelType() == 2 ) {
           ret = true;
           break;
         }
       }
       return ret;
  }


    /**
     * Returns "" for a size of zero or less. Otherwise memory type bits 0x1, 0x4 and 0x2 add ECC,
     * DDR and SDRAM in that order, and the trailing space is cut before they are wrapped in
     * parentheses. A size of 512 with type 5 gives "512MB (ECC DDR)".
     */
    public String getCachesize() {
      String CacheSize = "";
      int cacheSize = realDevice.getCachesize();
      int memType = realDevice.getMemoryType();
      if (cacheSize <= 0) {
        CacheSize = "";
      }
      else {
        String mType = "";
        mType += (memType & 0x1) > 0 ? "ECC " : "";
        mType += (memType & 0x4) > 0 ? "DDR " : "";
        mType += (memType & 0x2) > 0 ? "SDRAM " : "";
        mType = mType.length() > 0 ?
            " (" + mType.substring(0, mType.length() - 1) + ")" : "";
        CacheSize = cacheSize + "MB" + mType;
      }
      return CacheSize;
    }

  /**
   * Maps a drive status code to a localized label. Codes 0, 1, 2 and 4 all show as good, 17 and 18
   * as cloning, and 252 to 255 and any unlisted code as bad.
   */
  public String getDiskStatusString(Disk disk) {
    String txt = "";
    switch (disk.getDriveStatus()) {
    case 0:
      if (disk.getReservedSpaceSize() > 0) {
        txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Good");
      }
      else {
        txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Good");
      }
      break;
    case 1:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Good");
      break;
    case 2:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Good");
      break;
    case 3:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_LSapre");
      break;
    case 4:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Good");
      break;
    case 5:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Rebuilding");
      break;
    case 6:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Adding");
      break;
    case 7:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Ceding");
      break;
    case 9:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_GSpare");
      break;
    case 15:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_NotReady");
      break;
    case 17:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Cloning");
      break;
    case 18:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Cloning");
      break;
    case 19:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Copying");
      break;
    case 25:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_FormatRwTest");
      break;
    case 63:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_DriveAbsent");
      break;
    case 252:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Bad");
      break;
    case 253:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Bad");
      break;
    case 254:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Bad");
      break;
    case 255:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Bad");
      break;
    default:
      txt = CfgDatTree.this.mainFrame.getProperty("DriveStatus_Bad");
    }
    return txt;
  }

    /**
     * Raid codes 0 to 6 map to fixed names. Code 7 shows RAID 6 only when the variation is 1 and
     * the N level is 2. Otherwise it falls through to the default, as does any unlisted code, and
     * gives UNKNOW.
     */
    public String getRaidLvString(int raid,int raidv,int raidn){
      String lv = "";
      switch(raid){
        case 0: lv = "Single Drive"; break;
        case 1: lv = "NRAID"; break;
        case 2: lv = "RAID 0"; break;
        case 3: lv = "RAID 1"; break;
        case 4: lv = "RAID 3"; break;
        case 5: lv = "RAID 4"; break;
        case 6: lv = "RAID 5"; break;
        case 7:	if(raidv == 1 && raidn ==2) {lv = "RAID 6"; break;}
        default:lv = "UNKNOW";
      }
      return lv;
    }
    
    /**
     * type selects the naming scheme: 0 for primary/secondary and 1 for slot A/slot B. idx 0 picks
     * the first name and any other value the second.
     */
    public String getCtlrAssignItem(int type,int idx){
      String propName=null;
      switch(type){
        case 0:
          if(idx==0) propName="PrimaryController";
          else propName="SecondaryController";
          break;
        case 1:
          if(idx==0) propName="SlotAController";
          else propName="SlotBController";
          break;
      }
      return getProperty(propName);
    }
    
    /**
     * Reads the object at index 7 of the data manager as a PAGE52. A current redundant
     * configuration of 1 or 2 counts as enabled.
     */
    public boolean isRedundantEnabled() {
      boolean ret = false;
      DataManager dataManager = device.dataManager;
      PAGE52 p52 = (PAGE52)dataManager.getEIObject(7);
      if (p52.getCurrentRedundantConCfg() == 1 ||
          p52.getCurrentRedundantConCfg() == 2) {
        ret = true;
      }
      return ret;
    }
    
    /**
     * Builds a vector of strings in a fixed order that callers index by position: 0 queue count, 1
     * LUNs, 2 fibre option, 3 and 4 page 69 mode bits 0 and 1 (both 0 without page 69), 5 device
     * type index, 6 to 8 mode flag bits 0, 1 and 4, 9 mapping index, 10 and 11 the two LUN
     * connection indexes. Changing the order breaks setHostSideTreeNodeData.
     */
    public Vector getHostSideParameter() {
      Vector v = new Vector();
      v.addElement(Integer.toString(realDevice.getPage61().getCurrentHostQueCount()));
      v.addElement(Integer.toString(realDevice.getPage61().getCurrentLuns()));
      v.addElement(Integer.toString(realDevice.getPage61().getFibreConnOpt()));

      if (realDevice.getPage69() != null) {
        v.addElement(Integer.toString(realDevice.getPage69().getMode() & 0x1));
        v.addElement(Integer.toString( (realDevice.getPage69().getMode() & 0x2) >> 1));
      }
      else {
        v.addElement(Integer.toString(0));
        v.addElement(Integer.toString(0));
      }
      v.addElement(Integer.toString(realDevice.getPage61().getPeripheralDeviceType()));
      int modeFlag = realDevice.getPage61().getPeripheralDeviceModesFlags();
      v.addElement(Integer.toString(modeFlag & 0x01));
      v.addElement(Integer.toString((modeFlag & 0x02) >> 1));
      v.addElement(Integer.toString( ( (modeFlag & 0x10) >> 4)));
      v.addElement(Integer.toString(realDevice.getPage61().getCylinderHeadSectorMappingIndex()));
      v.addElement( Integer.toString( realDevice.getPage61().getMaxConcurrentHostLUNConnectIndex() ) );
      v.addElement( Integer.toString( realDevice.getPage61().getReservedIOResourcesperHostLUNConnectIndex() ) );
      return v;
    }

    /**
     * Checks a named feature against the device's current firmware version.
     */
    public boolean isFwSupport( String propName ) {
      String curFW = CfgDatTree.this.device.getFWVersion();
      return CfgDatTree.this.device.isFwSupport( propName, curFW );
    }

    /**
     * True only when the spin-up feature is supported and either a drive channel is FIBER, SCSI or
     * SAS, or a DrvRCC channel is FIBER, SCSI or SATA.
     */
    public boolean isDrvSpinUp() {
      boolean spinup = false;
      if ( CfgDatTree.this.mainFrame.isFwSupport( "SAS_support_DrvMotorSpinUp" ) ) {
        ArrayList chls = CfgDatTree.this.device.dataManager.getEIObjects(10);
        for (int i = 0; i < chls.size(); i++) {
          Channel chl=(Channel)chls.get(i);
          if ((chl.getChannelMode() & 0x201) == Channel.DRIVE) {
            if ( chl.getChannelType() == Channel.FIBER ||
                 chl.getChannelType() == Channel.SCSI ||
                 chl.getChannelType() == Channel.SAS ) {
              spinup = true;
              break;
            }
          }
          else if ( (chl.getChannelMode() & 0x201) == Channel.DrvRCC ) {
            if ( chl.getChannelType() == Channel.FIBER ||
                 chl.getChannelType() == Channel.SCSI ||
                 chl.getChannelType() == Channel.SATA ) {
              spinup = true;
              break;
            }
          }
        }
      }
      return spinup;
    }

    /**
     * With the SMART feature supported, a drive channel of type FIBER, SCSI, SATA or SAS counts,
     * and so does a DrvRCC channel of type FIBER, SCSI or SATA. Without the feature, only drive
     * channels of type FIBER or SCSI count.
     */
    public boolean isSupportSMART() {
      boolean smart = false;
      if ( CfgDatTree.this.mainFrame.isFwSupport( "SATA_support_SMART" ) ) {
      ArrayList chls = CfgDatTree.this.device.dataManager.getEIObjects(10);
      for (int i = 0; i < chls.size(); i++) {
        Channel chl=(Channel)chls.get(i);
        if ( (chl.getChannelMode() & 0x201) == Channel.DRIVE) {
          if ( chl.getChannelType() == Channel.FIBER ||
               chl.getChannelType() == Channel.SCSI ||
               chl.getChannelType() == Channel.SATA ||
               chl.getChannelType() == Channel.SAS ) {
            smart = true;
            break;
          }
        }
        else if ( (chl.getChannelMode() & 0x201) == Channel.DrvRCC ) {
          if ( chl.getChannelType() == Channel.FIBER ||
               chl.getChannelType() == Channel.SCSI ||
               chl.getChannelType() == Channel.SATA ) {
            smart = true;
            break;
          }
        }
      }
      }else{
        ArrayList chls = CfgDatTree.this.device.dataManager.getEIObjects(10);
        for (int i = 0; i < chls.size(); i++) {
          Channel chl=(Channel)chls.get(i);
          if ( (chl.getChannelMode() & 0x201) == Channel.DRIVE &&
               (chl.getChannelType() == Channel.FIBER || chl.getChannelType() == Channel.SCSI)) {
            smart = true;
            break;
          }
        }
      }
      return smart;
    }

    /**
     * Returns true as soon as a drive-mode SATA channel is found.
     */
    public boolean hasSATADrvChl() {
      ArrayList chls = CfgDatTree.this.device.dataManager.getEIObjects(10);
      for (int i = 0; i < chls.size(); i++) {
        Channel chl=(Channel)chls.get(i);
        if ( (chl.getChannelMode() & 0x201) == Channel.DRIVE && chl.getChannelType() == Channel.SATA) {
          return true;
        }
      }
      return false;
    }

    
    /**
     * Returns one int[2] per serial port, holding the emulation bit (mode bit 0) and the baud
     * index. The port count comes from page 21, and a count of 0 gives an empty vector.
     */
    public Vector getRs232Parameter(){
      Vector v=new Vector();
      int rs232PortCnt = CfgDatTree.this.device.getPage21().getRs232Count();
      int[] rs232BuadIndex = new int[rs232PortCnt];
      int[] rs232Emulation = new int[rs232PortCnt];
      int[][] temp = new int[rs232PortCnt][2];
      for(int i=0; i<rs232PortCnt; i++){
        rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex(i);
        // Only bit 0 of each port's mode is kept.
        rs232Emulation[i] = (int)realDevice.getPage21().getMode(i) & 1;
        temp[i][0] = rs232Emulation[i];
        temp[i][1] = rs232BuadIndex[i];
        v.addElement(temp[i]);
      }
      return v;
    }
    
    /**
     * Returns one String[7] per network channel: IP type, address, mask, gateway, MAC, physical
     * channel and a port label. getIPEntry fills mechList. More than one mechanism counts as type
     * 0, a single mechanism of 1 to 3 keeps its number, and anything else is 0. If a getter
     * throws, the slots after it stay null.
     */
    public Vector getNetworkParameter(){
      Channel[] lans = realDevice.getNetworkChannel();
      int lanPortCnt = lans.length;
      String[][] lanPortParam = new String[lanPortCnt][7];
      Vector v=new Vector();
      for(int i=0; i<lanPortCnt; i++){
        ArrayList mechList = new ArrayList();
        byte[] IPEntry = lans[i].getIPEntry(mechList);
        int iptype = 0;
        if (mechList.size()>1){
          iptype = 0;
        }
        else if (mechList.size()==1){
          int type = ((Integer)mechList.get(0)).intValue();
          if (type==1) iptype = 1;
          else if (type==2) iptype = 2;
          else if (type==3) iptype = 3;
        }
        try{

          lanPortParam[i][0] = Integer.toString(iptype);
          lanPortParam[i][1] = lans[i].getIPString(IPEntry);
          lanPortParam[i][2] = lans[i].getIPMaskString(IPEntry);
          lanPortParam[i][3] = lans[i].getIPGateString(IPEntry);
          lanPortParam[i][4] = lans[i].getMacHexString();
          lanPortParam[i][5] = Integer.toString(lans[i].getPhysicalChannelNumber());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        // Logical channel 255 is labelled as the management port.
        if (lans[i].getLogicalChannelNumber() == 255) {
          lanPortParam[i][6] = "Management port";
        }
        else {
          lanPortParam[i][6] = "";
        }
        v.addElement(lanPortParam[i]);
      }
      return v;
    }
    
  /**
   * Rebuilds WNs from scratch using getHostLun with 255 for channel and LUN and 0 for the ID. Each
   * returned LunPackage becomes a name and host ID pair. Any exception is dropped and keeps
   * whatever entries were added before it.
   */
  private void initWWNLabel() {
  WNs.clear();
  try {
    Vector v = realDevice.getHostLun(255, 0, 255);
    Iterator i = v.iterator();
    while (i.hasNext()) {
      LunPackage entry = (LunPackage) i.next();
      DummyWWName wwn=new DummyWWName(entry.getName(),entry.getHostId());
      WNs.add(wwn);
    }
  }
  catch (Exception e) {
  }
  }



    /**
     * Linear search by ID. Each hit builds a new DummyLD wrapper. No match returns null, and
     * callers then try getLv instead.
     */
    public DummyLD getLd(int id) {
    DummyLD ld = null;
    ArrayList lds = realDevice.dataManager.getEIObjects(12);
    for (int i = 0; i < lds.size(); i++) {
      LogicalDrive obj = (LogicalDrive) lds.get(i);
      if (obj.getId() == id) {
        ld = new DummyLD(this,realDevice,obj);
        break;
      }
    }
    return ld;
  }

  /**
   * Same search over logical volumes; returns null when no volume has the ID.
   */
  public DummyLV getLv(int id){
    DummyLV lv = null;
    ArrayList lvs = realDevice.dataManager.getEIObjects(13);
    for (int i = 0; i < lvs.size(); i++) {
      LogicalVolume obj = (LogicalVolume) lvs.get(i);
      if (obj.getId() == id) {
        lv = new DummyLV(this,realDevice,obj);
        break;
      }
    }
    return lv;
  }

    
    /**
     * Label of the root node: model name, " Array ", then the API ip in parentheses.
     */
    public String toString(){
      String name = "";
      name += realDevice.getModelName() + " Array ";
      name += "(" + api.ip + ")";
      return name;
    }
  }

  

  
  /**
   * Wraps a Channel to turn its type and mode bits into display strings and to decide whether its
   * IDs can be changed. The type is read once in the constructor, while the mode is read from the
   * channel on every call.
   */
  public class DummyChannel{
    MainFrame mainFrame;
    jalterix.Device device;
    Channel realChannel;
    int channelType;
  
    /**
     * Type codes compared against the value cached from getChannelType; TYPE_LAN_PORT is the 17
     * that hasIscsiChl tests.
     */
    public final static int TYPE_SCSI      = 0;
    public final static int TYPE_FIBRE     = 2;
    public final static int TYPE_PATA      = 3;
    public final static int TYPE_SATA      = 4;
    public final static int TYPE_SAS       = 5;
    public final static int TYPE_LAN_PORT  = 17;
    public final static int TYPE_iSCSI     = 32;
  
    /**
     * TERMINATION_DISABLE, TERMINATION_ENABLE and the parity constants name the 0 and 1 values
     * that getTermination and getParity return; TERMINATION_NONE is -1.
     */
    public final static int TERMINATION_NONE         = -1;
    public final static int TERMINATION_DISABLE      = 0;
    public final static int TERMINATION_ENABLE       = 1;
  
    public final static int PARITY_CHECK_DISABLE     = 0;
    public final static int PARITY_CHECK_ENABLE      = 1;
  
    public DummyChannel(MainFrame mainFrame,jalterix.Device device,Channel realChannel){
      this.mainFrame = mainFrame;
      this.device = device;
      this.realChannel = realChannel;
      this.channelType = realChannel.getChannelType();
    }
  
    /**
     * Type 17 shows as iSCSI in host mode and as LAN otherwise. Unlisted types, TYPE_iSCSI
     * included, give an empty string.
     */
    public String getChannelTypeString(){
      String ret = "";
      if( this.channelType == TYPE_SCSI ) {
        ret = "SCSI";
      }
      else if( this.channelType == TYPE_FIBRE ) {
        ret = "Fibre";
      }
      else if( this.channelType == TYPE_LAN_PORT ) {
        if( (realChannel.getChannelMode() & 0x201) == Channel.HOST){
          ret = "iSCSI";
        } else {
          ret = "LAN";
        }
      }
      else if( this.channelType == TYPE_PATA ) {
        ret = "PATA";
      }
      else if( this.channelType == TYPE_SATA ) {
        ret = "SATA";
      }
      else if( this.channelType == TYPE_SAS ) {
        ret = "SAS";
      }
      return ret;
    }
  
    /**
     * Bit 1 of the channel mode, returned as 0 or 1.
     */
    public int getTermination(){
      return (realChannel.getChannelMode() & 2) >> 1;
    }
  
    /**
     * Bit 2 of the channel mode, returned as 0 or 1.
     */
    public int getParity(){
      return (realChannel.getChannelMode() & 4) >> 2;
    }
  
    /**
     * Decodes the channel's current clock, so a 0 code gives an empty string on the fibre, SATA,
     * SAS and PATA types.
     */
    public String getSyncTransferClockString(){
      return getSyncTransferClockString(realChannel.getCurrentXferClock(), true);
    }
  
    /**
     * Decodes a clock or link code by channel type. Fibre, SATA and SAS use a table, or 32000
     * divided by the code. PATA uses a table or 3200 divided by it. Host-mode LAN ports use a
     * link-state table, and every other type uses a table or 250 divided by the code. Example:
     * code 64 gives 500 MHz on fibre, 50 MHz on PATA and 3 MHz on SCSI.
     */
    public String getSyncTransferClockString(int syncTxPeriod,boolean isCurrent){
      String ret = "";
      if( ( channelType == TYPE_FIBRE ) || ( channelType == TYPE_SATA ) || ( channelType == TYPE_SAS ) ) {
        if( syncTxPeriod == 0 ) {
          if(isCurrent){
            ret = "";
          }
          else {
            ret = "Auto";
          }
        }
        else if( syncTxPeriod == 0x60 ) {
          ret = "330 MHz";
        }
        else if( syncTxPeriod == 0x48 ) {
          ret = "440 MHz";
        }
        else if( syncTxPeriod == 0x30 ) {
          ret = "660 MHz";
        }
        else if( syncTxPeriod == 0x20 ) {
          ret = "1 GHz";
        }
        else if( syncTxPeriod == 0x18 ) {
          ret = "1.33 GHz";
        }
        else if( syncTxPeriod == 0x15 ) {
          ret = "1.5 GHz";
        }
        else if( syncTxPeriod == 0x10 ) {
          ret = "2 GHz";
        }
        else if( syncTxPeriod == 0x0a ) {
          ret = "3.0 GHz";
        }
        else if( syncTxPeriod == 0x08 ) {
          ret = "4 GHz";
        }
        else {
          ret = 32000 / syncTxPeriod + " MHz";
        }
      }
      else if( channelType == TYPE_PATA ) {
        if( syncTxPeriod == 0 ) {
          if(isCurrent){
            ret = "";
          }
          else {
            ret = "Auto";
          }
        }
        else if( syncTxPeriod == 0x60 ) {
          ret = "33 MHz";
        }
        else if( syncTxPeriod == 0x48 ) {
          ret = "44 MHz";
        }
        else if( syncTxPeriod == 0x30 ) {
          ret = "66 MHz";
        }
        else if( syncTxPeriod == 0x20 ) {
          ret = "100 MHz";
        }
        else if( syncTxPeriod == 0x18 ) {
          ret = "133 MHz";
        }
        else if( syncTxPeriod == 0x15 ) {
          ret = "150 MHz";
        }
        else {
          ret = 3200 / syncTxPeriod + " MHz";
        }
      }
      else if( channelType == TYPE_LAN_PORT ) {
        // Host-mode LAN ports report link state instead of a clock. Codes not listed leave the
        // string empty.
        if( (realChannel.getChannelMode() & 0x201) == Channel.HOST){
          if(syncTxPeriod == 0){
            ret = "Link not detected";
          }
          else if(syncTxPeriod == 1){
            ret = "Link detected - currently negotiating";
          }
          else if(syncTxPeriod == 2){
            ret = "Negotiated to 10Mb/sec, Half Duplex";
          }
          else if(syncTxPeriod == 3){
            ret = "Negotiated to 100Mb/sec, Half Duplex";
          }
          else if(syncTxPeriod == 4){
            ret = "Negotiated to 1Gb/sec, Half Duplex";
          }
          else if(syncTxPeriod == 8){
            ret = "Negotiated to 10Mb/sec, Full Duplex";
          }
          else if(syncTxPeriod == 9){
            ret = "Negotiated to 100Mb/sec, Full Duplex";
          }
          else if(syncTxPeriod == 10){
            ret = "Negotiated to 1Gb/sec, Full Duplex";
          }
          else if(syncTxPeriod == 255){
            ret = "Link detected but negotiation failed";
          }
        } else {
          if( syncTxPeriod == 0 ) {
            ret = "Async";
          }
          else if( syncTxPeriod == 0x64 ) {
            ret = "2.5 MHz";
          }
          else if( syncTxPeriod == 0x57 ) {
            ret = "2.8 MHz";
          }
          else if( syncTxPeriod == 0x4b ) {
            ret = "3.3 MHz";
          }
          else if( syncTxPeriod == 0x3e ) {
            ret = "4.0 MHz";
          }
          else if( syncTxPeriod == 0x32 ) {
            ret = "5.0 MHz";
          }
          else if( syncTxPeriod == 0x2b ) {
            ret = "5.8 MHz";
          }
          else if( syncTxPeriod == 0x25 ) {
            ret = "6.7 MHz";
          }
          else if( syncTxPeriod == 0x1f ) {
            ret = "8.0 MHz";
          }
          else if( syncTxPeriod == 0x19 ) {
            ret = "10.0 MHz";
          }
          else if( syncTxPeriod == 0x12 ) {
            ret = "13.8 MHz";
          }
          else if( syncTxPeriod == 0x0f ) {
            ret = "16.6 MHz";
          }
          else if( syncTxPeriod == 0x0c ) {
            ret = "20 MHz";
          }
          else if( syncTxPeriod == 0x0b ) {
            ret = "33 MHz";
          }
          else if( syncTxPeriod == 0x0a ) {
            ret = "40 MHz";
          }
          else if( syncTxPeriod == 0x09 ) {
            ret = "80 MHz";
          }
          else if( syncTxPeriod == 0x08 ) {
            ret = "160 MHz";
          }
          else if( syncTxPeriod == 0x07 ) {
            ret = "320 MHz";
          }
          else {
            ret = 250 / syncTxPeriod + " MHz";
          }
        }
      }
      else {
        if( syncTxPeriod == 0 ) {
          ret = "Async";
        }
        else if( syncTxPeriod == 0x64 ) {
          ret = "2.5 MHz";
        }
        else if( syncTxPeriod == 0x57 ) {
          ret = "2.8 MHz";
        }
        else if( syncTxPeriod == 0x4b ) {
          ret = "3.3 MHz";
        }
        else if( syncTxPeriod == 0x3e ) {
          ret = "4.0 MHz";
        }
        else if( syncTxPeriod == 0x32 ) {
          ret = "5.0 MHz";
        }
        else if( syncTxPeriod == 0x2b ) {
          ret = "5.8 MHz";
        }
        else if( syncTxPeriod == 0x25 ) {
          ret = "6.7 MHz";
        }
        else if( syncTxPeriod == 0x1f ) {
          ret = "8.0 MHz";
        }
        else if( syncTxPeriod == 0x19 ) {
          ret = "10.0 MHz";
        }
        else if( syncTxPeriod == 0x12 ) {
          ret = "13.8 MHz";
        }
        else if( syncTxPeriod == 0x0f ) {
          ret = "16.6 MHz";
        }
        else if( syncTxPeriod == 0x0c ) {
          ret = "20 MHz";
        }
        else if( syncTxPeriod == 0x0b ) {
          ret = "33 MHz";
        }
        else if( syncTxPeriod == 0x0a ) {
          ret = "40 MHz";
        }
        else if( syncTxPeriod == 0x09 ) {
          ret = "80 MHz";
        }
        else if( syncTxPeriod == 0x08 ) {
          ret = "160 MHz";
        }
        else if( syncTxPeriod == 0x07 ) {
          ret = "320 MHz";
        }
        else {
          ret = 250 / syncTxPeriod + " MHz";
        }
      }
      return ret;
    }
  
    public String getTransferWidthString(){
      return getTransferWidthString(realChannel.getCurrentXferWidth());
    }
  
    /**
     * For SCSI the argument picks narrow (0) or wide. For the other listed types the argument is
     * not used: the result is empty when the current clock string is empty, and otherwise a fixed
     * name such as Serial for fibre.
     */
    public String getTransferWidthString(int width){
      String ret = "";
      if( channelType == TYPE_SCSI ) {
        if( width == 0 ) {
          ret = "Narrow";
        }
        else {
          ret = "Wide";
        }
      }
      else if( channelType == TYPE_FIBRE ) {
        if(getSyncTransferClockString().equals("")){
          ret = "";
        }
        else {
          ret = "Serial";
        }
      }
      else if( channelType == TYPE_LAN_PORT ){
        ret = "Network I/O";
      }
      else if( channelType == TYPE_PATA ) {
        if(getSyncTransferClockString().equals("")){
          ret = "";
        }
        else {
          ret = "PATA";
        }
      }
      else if( channelType == TYPE_SATA ) {
        if(getSyncTransferClockString().equals("")){
          ret = "";
        }
        else {
          ret = "SATA";
        }
      }
      else if( channelType == TYPE_SAS ) {
        if(getSyncTransferClockString().equals("")){
          ret = "";
        }
        else {
          ret = "SAS";
        }
      }
      else if( channelType == TYPE_iSCSI){
        if(getSyncTransferClockString().equals("")){
          ret = "";
        }
        else {
          ret = "iSCSI";
        }
      }
      return ret;
    }

    /**
     * Bit 0x40 of the type marks a fixed-RCC channel, and the low six bits give the real type. A
     * fixed-RCC channel qualifies when mode bit 0 is clear. Otherwise a FIBER or SCSI channel, or
     * a Network channel in host mode, qualifies unless the mode is 513 (0x201, both mode bits
     * set). A SAS host channel always qualifies. Because && binds tighter than ||, the host-mode
     * test applies only to Network.
     */
    public boolean canChangeId(){
      int fixRcc=(this.realChannel.getChannelType()
          &0x40)>0?1:0;
      int chlType=this.realChannel.getChannelType()&0x3f;
      int chlMode=this.realChannel.getChannelMode()&0x201;
      boolean ret=false;
      if(fixRcc>0 && (chlMode&1)==0) ret=true;
      if(fixRcc==0 && (chlType==Channel.FIBER||chlType==Channel.SCSI||chlType==Channel.Network&&chlMode==Channel.HOST)
              && chlMode != 513) ret=true;
      if(chlType==Channel.SAS && chlMode==Channel.HOST) ret=true;
      return ret;
    }
  
  }
  
  /**
   * Snapshot of a logical drive's status, state and sizes taken at construction. Its tests decode
   * the bits themselves when support347Firmware is false, and delegate to LogicalDrive when it is
   * true. status and status347 are read from the same getter, and so are state and state347.
   */
  public class DummyLD{
    MainFrame mainFrame;
    jalterix.Device device;
    LogicalDrive ld;
    boolean support347Firmware;
    long status;
    long fullStatus;
    long state;
    long status347=0;
    long state347=0;
    long ldSize;
    long ldSizeToBe;
    long stateCondition347;
    int raidLv;
    
    public DummyLD(MainFrame mainFrame,
        jalterix.Device device, LogicalDrive realLD){
      this.mainFrame = mainFrame;
      this.device = device;
      this.ld = realLD;
      this.support347Firmware = mainFrame.support347Firmware;
      this.fullStatus = realLD.getFullStatus();
      this.status = realLD.getStatus();
      this.state = realLD.getState();
      this.status347 = realLD.getStatus();
      this.state347 = realLD.getState();
      this.ldSize = realLD.getLogicalDriveSize();
      this.ldSizeToBe = realLD.getSizeToBeSize();
      this.stateCondition347 = realLD.getStateConditions();
      this.raidLv = realLD.getRaidLevel();
    }
    /**
     * Without 347 support: degraded when the low three bits of the full status are 3 and state bit
     * 0 is clear.
     */
    public boolean isDrvDegraded(){
      if(!support347Firmware && (fullStatus&0x7) == 3 &&
          (state&0x1) == 0)
        return true;
      else if(support347Firmware){
        return ld.isDrvDegraded();
      }
      else
        return false;
    }
    
    /**
     * Without 347 support: expanding when isExpandOffline holds, or when both status and state are
     * 0xff.
     */
    public boolean isExpand(){
      if(isExpandOffline())
        return true;
      else if(!support347Firmware && status==0xff && state==0xff)
        return true;
      else if(support347Firmware){
        return ld.isExpand();
      }
      else
        return false;
    }
    
    /**
     * Without 347 support: offline expansion needs a status other than 2, state bit 1 set, and a
     * current size below the target size, such as 1000 against 2000.
     */
    public boolean isExpandOffline(){
      if(!support347Firmware && status!=2 && (state&0x2)>0 &&
          getSize()<getSizeToBe())
        return true;
      else if(support347Firmware){
        return ld.isExpandOffline();
      }
      else
        return false;
    }
    
    /**
     * Without 347 support: status code 2 rules out online initialization; otherwise state bit 1
     * means online initialization.
     */
    public boolean isInitOnline(){
      boolean rc=false;
      if(!support347Firmware && (status&0x7) == 2){
        rc=false;
      }
      else if(!support347Firmware && (state&0x2) > 0){
        rc=true;
      }
      if(support347Firmware)
        rc=ld.isInitOnline();
      return rc;
    }
    /**
     * Without 347 support: good when status bits 0x87 and state bits 0x47 are all clear, or when
     * status bit 0x80 is set.
     */
    public boolean isGood(){
      boolean rc=false;
      if(!support347Firmware && 
          ((status&0x87)==0 && (state&0x47)==0 ||
              (status&0x80)==0x80)){
        rc=true;
      }
      if(support347Firmware)
        rc=ld.isGood();
      return rc;
    }
    
    /**
     * Without 347 support: status code 2 means offline initialization.
     */
    public boolean isInitOffline(){
      boolean rc=false;
      if(!support347Firmware && (status&7) == 2){
        rc=true;
      }
      
      if(support347Firmware)
        rc=ld.isInitOffline();
      return rc;
    }
    
    /**
     * Without 347 support: rebuilding when the status code is 1, or when it is 3 with state bit 0
     * set.
     */
    public boolean isRebuild(){
      if(!support347Firmware && (status&0x7) == 1)
        return true;
      else if(!support347Firmware && (status&0x7) == 3 && (state&0x1) == 1)
        return true;
      else if(support347Firmware){
        return ld.isRebuild();
      }
      else
        return false;
    }
    
    /**
     * Without 347 support, add drive and migrate use the same test, state bit 2 or bit 6, and bit
     * 6 alone marks either one as paused.
     */
    public boolean isAddDrive(){
      if(!support347Firmware && ((state&0x4)>0 || (state&0x40)>0))
        return true;
      else if(support347Firmware){
        return ld.isAddDrive();
      }
      else
        return false;
    }
    
    public boolean isMigrateDrive(){
      if(!support347Firmware && ((state&0x4)>0 || (state&0x40)>0))
        return true;
      else if(support347Firmware){
        return ld.isMigrateDrive();
      }
      else
        return false;
    }
    
    public boolean isAddDrivePause(){
      if(!support347Firmware && ((state&0x40)>0))
        return true;
      else if(support347Firmware){
        return ld.isAddDrivePause();
      }
      else
        return false;
    }
    
    public boolean isMigrateDrivePause(){
      if(!support347Firmware && ((state&0x40)>0))
        return true;
      else if(support347Firmware){
        return ld.isMigrateDrivePause();
      }
      else
        return false;
    }
    
    public long getSize(){
      return this.ldSize;
    }
    
    public long getSizeToBe(){
      return this.ldSizeToBe;
    }
    
    /**
     * Joins the member slot numbers after "Slot " with commas, then drops the last character.
     * Disks in slots 1, 2 and 3 give "Slot 1,2,3"; an empty member list drops the trailing space
     * and gives "Slot".
     */
    public String getLDMemberString(){
      java.lang.StringBuffer diskSlots = new java.lang.StringBuffer("Slot ");
      java.util.Iterator i = ld.getDiskList().iterator();
      while (i.hasNext()) {
        Disk dk = (Disk) i.next();
        diskSlots.append(String.valueOf(dk.getSlotNumber()));
        diskSlots.append(",");
      }
      return diskSlots.deleteCharAt(diskSlots.length()-1).toString();
    }
    
    /**
     * Builds a comma-terminated list of localized states, such as "Good,". The checks run in a
     * fixed order, and the offline test replaces everything before it. After an offline label,
     * only degraded-rebuild, parity, and the later add or migrate states can follow.
     */
    public String getStatusString(){
      String ret="";

      // Degraded is checked first only with 347 support; without it, the drive failure check
      // further down covers this case instead.
      if(support347Firmware && isDrvDegraded())
      ret += mainFrame.getProperty("LogicalDriveStatus_Degrad")+",";

       // At most one of expand, online expand, offline expand and online initialization is added.
       // With 347 support, state bits 0x0c both set mean online expansion, and 0x04 alone means
       // offline expansion.
       if(!support347Firmware && isExpand())
         ret += mainFrame.getProperty("LogicalDriveStatus_Expand")+",";

       else if(support347Firmware && (state347&0xc)==0xc)
         ret += mainFrame.getProperty("LogicalDriveStatus_OnLineExpand")+",";
       else if(support347Firmware && (state347&0xc)==0x4)
         ret += mainFrame.getProperty("LogicalDriveStatus_OffLineExpand")+",";

       else if(isInitOnline())
        ret += mainFrame.getProperty("LogicalDriveStatus_OnLineInit")+",";

       if(isInitOffline())
         ret+=mainFrame.getProperty("LogicalDriveStatus_OffLineInit")+",";

       if(isGood())
         ret += mainFrame.getProperty("LogicalDriveStatus_Good")+",";

      // Without 347 support, the low three bits of fullStatus decide rebuild (1), drive failure
      // (3), dead (4), invalid (5), incomplete (6) and absent (7). With 347 support, the whole low
      // byte of status347 is compared instead.
      if(!support347Firmware && (fullStatus&0x7) == 1)
        ret += mainFrame.getProperty("LogicalDriveStatus_Rebuild")+",";
      else if(support347Firmware && isRebuild())
        ret += mainFrame.getProperty("LogicalDriveStatus_Rebuild")+",";

      if(!support347Firmware && (fullStatus&0x7) == 3 && (state&0x1) == 0)
    ret += mainFrame.getProperty("LogicalDriveStatus_DriveFail")+",";
      else if(support347Firmware && (status347&0xff)==3
          && (state347&1)==0)
        ret += mainFrame.getProperty("LogicalDriveStatus_DriveFail")+",";

      if(!support347Firmware && (fullStatus&0x7) == 4)
      ret += mainFrame.getProperty("LogicalDriveStatus_Dead")+",";
      else if(support347Firmware && (status347&0xff)==4)
        ret += mainFrame.getProperty("LogicalDriveStatus_Dead")+",";

      if(!support347Firmware && (fullStatus&0x7) == 5)
        ret += mainFrame.getProperty("LogicalDriveStatus_Invalid")+",";
      else if(support347Firmware && (status347&0xff)==5)
        ret += mainFrame.getProperty("LogicalDriveStatus_Invalid")+",";

      if(!support347Firmware && (fullStatus&0x7) == 6)
    ret += mainFrame.getProperty("LogicalDriveStatus_Incomplete")+",";
      else if(support347Firmware && (status347&0xff)==6)
        ret += mainFrame.getProperty("LogicalDriveStatus_Incomplete")+",";

      if(!support347Firmware && (fullStatus&0x7) == 7)
    ret += mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+",";
      else if(support347Firmware && (status347&0xff)==7)
        ret += mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+",";

      // an offline drive replaces all states collected so far
      if(!support347Firmware && (fullStatus&0x80)==0x80 )
    ret = mainFrame.getProperty("LogicalDriveStatus_OffLine")+",";
      else if(support347Firmware && (stateCondition347&2)==2)
        ret = mainFrame.getProperty("LogicalDriveStatus_OffLine")+",";

      // Status 3 with state bit 0 set adds degraded-rebuild after the offline check, so this label
      // survives the replacement.
      if(!support347Firmware && (fullStatus&0x7) == 3 && (state&0x1) == 1)
    ret += mainFrame.getProperty("LogicalDriveStatus_DegradRebuild")+",";

      if(!support347Firmware && (fullStatus&0x7) == 0 && (state&0x1) == 1 )
    ret += mainFrame.getProperty("LogicalDriveStatus_Parity")+",";
      else if(support347Firmware && (status347&0xff)==0
          && (state347&1)==1)
        ret += mainFrame.getProperty("LogicalDriveStatus_Parity")+",";
      // With 347 support, add drive is shown only when it is not paused, and the paused state gets
      // its own label below. Without it, state bits 2 and 6 are tested directly.
      if(!support347Firmware && (state&0x4)==0x4)
        ret += mainFrame.getProperty("LogicalDriveStatus_AddDrive")+",";
      else if(support347Firmware && isAddDrive())
          if(!isAddDrivePause()){
              ret += mainFrame.getProperty("LogicalDriveStatus_AddDrive")+",";
          }

      if(!support347Firmware && (state&0x40)==0x40)
        ret += mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+",";
      else if(support347Firmware && isAddDrivePause())
          ret += mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+",";

      // Migration labels exist only with 347 support and follow the same paused and unpaused split
      // as add drive.
      if(support347Firmware && isMigrateDrive()){
              if(!isMigrateDrivePause()){
                  ret += mainFrame.getProperty("LogicalDriveStatus_MigrateLD")+",";
              }
      }

      if(support347Firmware && isMigrateDrivePause())
          ret += mainFrame.getProperty("LogicalDriveStatus_MigrateLDPause")+",";

      return ret;
    }
    
    /**
     * Reads the partition list for this drive's ID and parses element 1 of each entry, the size,
     * as a long. On an exception the stack trace is printed and the sizes read so far are
     * returned, which may be none.
     */
    public java.util.ArrayList getPartition(){
      java.util.ArrayList partition = new java.util.ArrayList();
      try{
        java.util.Iterator j = device.getPartitionAllList(ld.getId()).iterator();
        while (j.hasNext()) {
          java.util.Vector vec = (java.util.Vector) j.next();
          long size = Long.parseLong(vec.get(1).toString());
          partition.add(new Long(size));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return partition;
    }
  }
  
  
  /**
   * Small wrapper that gives logical volumes the same getPartition behaviour as DummyLD.
   */
  public class DummyLV{
    MainFrame mainFrame;
    jalterix.Device device;
    LogicalVolume realLV;
  
    public DummyLV(MainFrame mainFrame,jalterix.Device device,LogicalVolume realLV){
      this.mainFrame = mainFrame;
      this.device = device;
      this.realLV = realLV;
    }
  
    /**
     * Same rule as DummyLD.getPartition, keyed by the volume's ID.
     */
    public java.util.ArrayList getPartition(){
      java.util.ArrayList partition = new java.util.ArrayList();
      try{
        java.util.Iterator j = device.getPartitionAllList(realLV.getId()).iterator();
        while (j.hasNext()) {
          java.util.Vector vec = (java.util.Vector) j.next();
          long size = Long.parseLong(vec.get(1).toString());
          partition.add(new Long(size));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return partition;
    }
  }
  
  /**
   * Name and host ID pair shown in the WWN section; toString gives the host ID, a comma and space,
   * then the name.
   */
  public class DummyWWName {
  public String wwname;
  public String hostid;

  public DummyWWName(String wwname,String hostid) {
    this.wwname=wwname;
    this.hostid=hostid;
  }

  public String toString() {
    return hostid+", "+wwname;
  }
  }
  
  /**
   * Orders channels by ascending physical channel number; both branches compute the same
   * difference.
   */
  public class ChannelComparator implements java.util.Comparator{
    String physical;
    
    public ChannelComparator(){}
    
    public ChannelComparator(String p){
      physical = p;
    }
  
    public int compare(Object o1,Object o2) {
      if(!physical.equals("")){
        return ((Channel) o1).getPhysicalChannelNumber() -
            ((Channel) o2).getPhysicalChannelNumber();
      }
      else{
        return ((Channel) o1).getPhysicalChannelNumber() -
            ((Channel) o2).getPhysicalChannelNumber();
      }
    }
  
    /**
     * Equality is not supported: any call throws UnsupportedOperationException.
     */
    public boolean equals(Object obj) {
      throw new UnsupportedOperationException(
          "Method equals() not yet implemented.");
    }
  }
}
