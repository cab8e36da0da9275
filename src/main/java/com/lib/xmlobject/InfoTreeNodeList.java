/*
 * Builds a tree of CfgInfoObject nodes from the controller's current data, writes it as
 * tab-indented text or as XML, and reads such XML back to push the settings that differ to the
 * controller. The window constructor only takes the device, so its caller must call initTreeData;
 * the command-line constructor builds at once. initTreeData reloads the device, then adds eight
 * headings in a fixed order and remembers the last one, the host LUN mappings, in lunSettingNode
 * for the host-LUN-only export. Writing and reading both turn tag keys into element names through
 * tag(), so a file reads back correctly only under the tag set it was written with.
 */
package com.lib.xmlobject;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.message.SetPageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import veltevan.MainFrame;

import com.lib.raidcmd.RaidCmd;

import tool.UnicodeProperties;

/**
 * The configuration of a controller as a tree of CfgInfoObject nodes (system information,
 * controller, disks, logical drives and volumes, channels, host LUN mappings), written as text
 * or XML ("write"), and read back from XML to restore the settings it holds ("read").
 * XML tag names come from XMLTag.sets.
 */
public class InfoTreeNodeList
{
    /** The product family whose layout the tree follows. */
    public enum SWType { Unknown, EonstorDS }

    MainFrame parent;
    Device device;
    /**
     * Supplied by the caller; each build removes all its children. Every node under it, the root
     * included, must hold a CfgInfoObject, since output casts each user object.
     */
    DefaultMutableTreeNode rootNode;
    /**
     * The host LUN heading of the last build. It is null before a build or when there is no
     * device, and then a "HostLunSetting" export holds only the root element.
     */
    DefaultMutableTreeNode lunSettingNode;
    Properties sets;
    /**
     * Maps tag keys such as "XML_TAG_Controller_Name" to XML element names, for writing and
     * reading alike.
     */
    Properties tags;
    SWType swType;

    /** For the device window: the device of the window's current device. */
    public InfoTreeNodeList( MainFrame parent, DefaultMutableTreeNode rootNode, SWType swtype )
    {
        this.parent = parent;
        this.rootNode = rootNode;
        this.swType = swtype;
        // The tree stays empty here until initTreeData is called.
        this.tags = loadTags();
        // Any exception while looking up the current device leaves device null, and initTreeData
        // then leaves the tree empty.
        try {
            this.device = parent.getCurrentDevice().realDevice;
        } catch ( Exception e ) {
            this.device = null;
        }
    }

    /** For the command line: builds the tree at once. property holds the XML tags. */
    public InfoTreeNodeList( Device device, DefaultMutableTreeNode rootNode, Properties sets,
                             UnicodeProperties property, UnicodeProperties fwDef, SWType swtype )
    {
        this.device = device;
        this.rootNode = rootNode;
        this.sets = sets;
        this.swType = swtype;
        // A null or empty property set falls back to the bundled resource.
        this.tags = property != null && property.size() > 0 ? property : loadTags();
        initTreeData();
    }

    static Properties loadTags()
    {
        // A missing resource or a failed load is swallowed and yields an empty set, so every name
        // then comes from tag()'s fallback.
        UnicodeProperties p = new UnicodeProperties();
        try {
            p.load( RaidCmd.class.getResourceAsStream( "XMLTag.sets" ) );
        } catch ( Exception e ) {
        }
        return p;
    }

    String tag( String key )
    {
        // With no entry, the key minus its prefix is used: "XML_TAG_Controller_Name" gives
        // "Controller_Name", and a key without the prefix is used as it stands.
        return tags.getProperty( key, key.startsWith( "XML_TAG_" ) ? key.substring( 8 ) : key );
    }

    static DefaultMutableTreeNode node( String desc, Object value, String key )
    {
        // A null value becomes "", so output writes an empty element rather than the text "null".
        return new DefaultMutableTreeNode( new CfgInfoObject( null, desc, value == null ? "" : String.valueOf( value ), key ) );
    }

    static DefaultMutableTreeNode heading( String desc, String key )
    {
        return new DefaultMutableTreeNode( new CfgInfoObject( null, desc, key ) );
    }

    // device data reloaded before the tree is built; a part that fails is left as it was
    void reload()
    {
        // Each part has its own try, so one failure does not stop the parts after it.
        try { device.initAllChannels(); } catch ( Exception e ) { }
        try { device.initAllDisks(); } catch ( Exception e ) { }
        try { device.initAllLogicalDrives(); } catch ( Exception e ) { }
        try { device.initAllLogicalVolumes(); } catch ( Exception e ) { }
        try { device.initAllHostLuns(); } catch ( Exception e ) { }
    }

    /** Rebuilds the tree under the root node from the device. */
    public void initTreeData()
    {
        // The tree is cleared and lunSettingNode reset before the device check, so a failed
        // rebuild never leaves stale nodes.
        rootNode.removeAllChildren();
        lunSettingNode = null;
        if ( device == null )
            return;
        // The builders below read the data cached on the device, so it is refreshed first.
        reload();
        rootNode.add( systemInfo() );
        rootNode.add( controllerSetting() );
        rootNode.add( cacheParameters() );
        rootNode.add( physicalDrives() );
        rootNode.add( logicalDrives() );
        rootNode.add( logicalVolumes() );
        rootNode.add( channels() );
        // Kept both as the last child and in lunSettingNode, which outputAsByteArray_XML copies
        // for the host-LUN-only export.
        lunSettingNode = hostLuns();
        rootNode.add( lunSettingNode );
    }

    DefaultMutableTreeNode systemInfo()
    {
        DefaultMutableTreeNode n = heading( "System Information", "XML_TAG_System_Information" );
        // Each item has its own try, so a getter that throws just drops that line.
        try { n.add( node( "CPU Type:", device.getCPUType(), "XML_TAG_Controller_CpuType" ) ); } catch ( Exception e ) { }
        try { n.add( node( "Firmware Version:", device.getFWVersion(), "XML_TAG_Controller_FwVersion" ) ); } catch ( Exception e ) { }
        try { n.add( node( "Boot Record Version:", device.getBRVersion(), "XML_TAG_Controller_BrVersion" ) ); } catch ( Exception e ) { }
        // Hex without leading zeros and in lower case, e.g. 6699 gives "1a2b".
        try { n.add( node( "Serial Number:", Integer.toHexString( device.getSerialNum() ), "XML_TAG_Controller_SerialNo" ) ); } catch ( Exception e ) { }
        return n;
    }

    DefaultMutableTreeNode controllerSetting()
    {
        DefaultMutableTreeNode n = heading( "Controller", "XML_TAG_Controller_Setting" );
        try { n.add( node( "Controller Name:", device.getControllerName(), "XML_TAG_Controller_Name" ) ); } catch ( Exception e ) { }
        try { n.add( node( "Vendor:", device.getVendorName(), "XML_TAG_Vendor_Name" ) ); } catch ( Exception e ) { }
        try { n.add( node( "Model:", device.getModelName(), "XML_TAG_Model_Name" ) ); } catch ( Exception e ) { }
        return n;
    }

    // the caching parameters as the first commit's CfgDatTree lists them: page 3-1 mode bit 0
    // write-back, bit 8 sequential optimization, bits 16-18 the cache flush period
    DefaultMutableTreeNode cacheParameters()
    {
        DefaultMutableTreeNode n = heading( "Caching Parameters", "XML_TAG_CacheParam_Setting" );
        try {
            // One try covers all three items, so a failure reading page 3-1 leaves the heading
            // empty. Example: mode 0x30101 gives Enabled (bit 0), Sequential (bit 8) and index
            // (0x30000 >> 16) = 3.
            long mode = device.getPage31().getMode();
            n.add( node( "Write-Back Cache:", ( mode & 1 ) == 0 ? "Disabled" : "Enabled", "XML_TAG_CacheParam_WritePolicy" ) );
            n.add( node( "Optimization:", ( mode & 0x100 ) == 0 ? "Random" : "Sequential", "XML_TAG_CacheParam_OptimizeOption" ) );
            n.add( node( "Cache Flush Period Index:", Long.valueOf( ( mode & 0x70000 ) >> 16 ), "XML_TAG_CacheParam_CacheSyncPeriod" ) );
        } catch ( Exception e ) {
        }
        return n;
    }

    DefaultMutableTreeNode physicalDrives()
    {
        DefaultMutableTreeNode n = heading( "Physical Drives", "XML_TAG_PhysicalDrive_Setting" );
        // Type 11 objects are cast to Disk. The label counts list positions, so a disk that throws
        // is skipped but still uses up its number.
        ArrayList disks = device.dataManager.getEIObjects( 11 );
        for ( int i = 0; disks != null && i < disks.size(); i++ ) {
            try {
                Disk d = (Disk)disks.get( i );
                DefaultMutableTreeNode dn = new DefaultMutableTreeNode(
                    new CfgInfoObject( d, "Drive " + i + ":", "", "XML_TAG_PhysicalDrive" ) );
                dn.add( node( "Channel:", Integer.valueOf( d.getPhysicalChannelNumber() ), "XML_TAG_DrivePhysicalChannelNum" ) );
                dn.add( node( "ID:", Integer.valueOf( d.getScsiID() ), "XML_TAG_DrivePhysicalSCSIID" ) );
                dn.add( node( "Size (MB):", Long.valueOf( d.getDiskSize() ), "XML_TAG_DrivePhysicalSize" ) );
                dn.add( node( "Speed:", d.getSpeedString(), "XML_TAG_DrivePhysicalSpeed" ) );
                dn.add( node( "Logical Drive:", d.getLogicalDriveIdString(), "XML_TAG_DrivePhysicalLD" ) );
                dn.add( node( "Status:", d.getDriveStatusString(), "XML_TAG_DrivePhysicalStatus" ) );
                dn.add( node( "Vendor and Product ID:", d.getVendor(), "XML_TAG_DrivePhysicalVendorProductID" ) );
                n.add( dn );
            } catch ( Exception e ) {
            }
        }
        return n;
    }

    DefaultMutableTreeNode logicalDrives()
    {
        DefaultMutableTreeNode n = heading( "Logical Drives", "XML_TAG_LogicalDrive_Setting" );
        // Type 12 objects are cast to LogicalDrive. The ID string becomes the node's value,
        // written as the attrib attribute.
        ArrayList lds = device.dataManager.getEIObjects( 12 );
        for ( int i = 0; lds != null && i < lds.size(); i++ ) {
            try {
                LogicalDrive ld = (LogicalDrive)lds.get( i );
                DefaultMutableTreeNode ln = new DefaultMutableTreeNode(
                    new CfgInfoObject( ld, "Logical Drive:", ld.getIdString(), "XML_TAG_LogicalDrive" ) );
                ln.add( node( "RAID Level:", com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib.getRaidLevelString( ld.getRaidLevel() ), "XML_TAG_LogicalDrive_RaidLevel" ) );
                ln.add( node( "Size (MB):", Long.valueOf( ld.getSize() ), "XML_TAG_LogicalDrive_Size" ) );
                ln.add( node( "Status:", com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib.getLDStatusString( ld ), "XML_TAG_LogicalDrive_Status" ) );
                ArrayList members = ld.getDiskList();
                // A null member list counts as 0 members.
                ln.add( node( "Members:", Integer.valueOf( members == null ? 0 : members.size() ), "XML_TAG_LogicalDrive_Member" ) );
                n.add( ln );
            } catch ( Exception e ) {
            }
        }
        return n;
    }

    DefaultMutableTreeNode logicalVolumes()
    {
        DefaultMutableTreeNode n = heading( "Logical Volumes", "XML_TAG_LogicalVolume_Setting" );
        // Type 13 objects are cast to LogicalVolume.
        ArrayList lvs = device.dataManager.getEIObjects( 13 );
        for ( int i = 0; lvs != null && i < lvs.size(); i++ ) {
            try {
                LogicalVolume lv = (LogicalVolume)lvs.get( i );
                DefaultMutableTreeNode vn = new DefaultMutableTreeNode(
                    new CfgInfoObject( lv, "Logical Volume:", lv.getIdString(), "XML_TAG_LogicalVolume" ) );
                vn.add( node( "Size (MB):", Long.valueOf( lv.getSize() ), "XML_TAG_LogicalVolume_Size" ) );
                n.add( vn );
            } catch ( Exception e ) {
            }
        }
        return n;
    }

    DefaultMutableTreeNode channels()
    {
        DefaultMutableTreeNode n = heading( "Channels", "XML_TAG_Channel_Setting" );
        ArrayList chls = device.dataManager.getEIObjects( 10 );
        for ( int i = 0; chls != null && i < chls.size(); i++ ) {
            try {
                Channel ch = (Channel)chls.get( i );
                // as the Channel pane: a network port's drive-mode record is no channel, its host-mode one is iSCSI
                if ( ch.getChannelType() == Channel.Network && !ch.isHost() )
                    continue;
                DefaultMutableTreeNode cn = new DefaultMutableTreeNode(
                    new CfgInfoObject( ch, "Channel:", String.valueOf( ch.getPhysicalChannelNumber() ), "XML_TAG_Channel_PhyNumber" ) );
                cn.add( node( "Mode:", ch.getChannelModeString(), "XML_TAG_Channel_Mode" ) );
                // A network-type channel that passes the check above is a host port and is shown
                // as iSCSI.
                cn.add( node( "Type:", ch.getChannelType() == Channel.Network ? "iSCSI" : ch.getChannelTypeString(), "XML_TAG_Channel_Type" ) );
                n.add( cn );
            } catch ( Exception e ) {
            }
        }
        return n;
    }

    DefaultMutableTreeNode hostLuns()
    {
        DefaultMutableTreeNode n = heading( "Host LUN Mapping", "XML_TAG_Host_Lun_Setting" );
        // If the lookup fails, chs stays null and the heading gets no children.
        Channel[] chs = null;
        try {
            chs = device.getHostChannel();
        } catch ( Exception e ) {
        }
        for ( int c = 0; chs != null && c < chs.length; c++ ) {
            Channel ch = chs[c];
            DefaultMutableTreeNode cn = node( "Channel:", String.valueOf( ch.getPhysicalChannelNumber() ), "XML_TAG_Host_Lun_Channel" );
            // Both ID lists are probed, the true list first; concat treats a null list as empty.
            int[] ids = concat( ch.getHostIdList( true ), ch.getHostIdList( false ) );
            for ( int j = 0; j < ids.length; j++ ) {
                DefaultMutableTreeNode idn = node( "SCSI ID:", String.valueOf( ids[j] ), "XML_TAG_Host_Lun_SCSI_ID" );
                // LUNs 0 to 31 are probed for each ID. Each probe has its own try, so one failing
                // LUN does not hide the rest.
                for ( int lun = 0; lun < 32; lun++ ) {
                    try {
                        Vector v = device.getHostLun( ch.getLogicalChannelNumber(), ids[j], lun );
                        if ( v == null || v.size() == 0 )
                            continue;
                        // Only the first package of a mapping is recorded.
                        LunPackage p = (LunPackage)v.get( 0 );
                        DefaultMutableTreeNode ln = node( "LUN:", String.valueOf( lun ), "XML_TAG_Host_Lun_Number" );
                        // Written in upper-case hex; readXmlAndSetting parses it back in base 16.
                        ln.add( node( "LD/LV ID:", Long.toHexString( p.getLogicalVolumeId() ).toUpperCase(), "XML_TAG_Host_Lun_LdLvID" ) );
                        ln.add( node( "Partition:", String.valueOf( p.getPartitionNo() ), "XML_TAG_Host_Lun_Partition_Index" ) );
                        idn.add( ln );
                    } catch ( Exception e ) {
                    }
                }
                // ID and channel nodes without mapped LUNs are dropped, so the XML lists mapped
                // LUNs only. The nesting is channel (physical number as attrib), then ID, then
                // LUN, which is what readXmlAndSetting walks back up.
                if ( idn.getChildCount() > 0 )
                    cn.add( idn );
            }
            if ( cn.getChildCount() > 0 )
                n.add( cn );
        }
        return n;
    }

    static int[] concat( int[] a, int[] b )
    {
        // A null array is treated as empty, so the result has length 0 when both are null.
        if ( a == null ) a = new int[0];
        if ( b == null ) b = new int[0];
        int[] r = new int[a.length + b.length];
        System.arraycopy( a, 0, r, 0, a.length );
        System.arraycopy( b, 0, r, a.length, b.length );
        return r;
    }

    /** The tree as indented text, one node a line. */
    public byte[] outputAsByteArray_Text()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // PrintWriter over a stream encodes with the platform's default charset.
        PrintWriter out = new PrintWriter( buf );
        // Type 0 selects text; depth 0 leaves the root line unindented.
        output( rootNode, 0, 0, out );
        out.flush();
        return buf.toByteArray();
    }

    /** The whole tree ("rootNode") or the host LUN mappings ("HostLunSetting") as XML. */
    public byte[] outputAsByteArray_XML( String type )
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintWriter out = new PrintWriter( buf );
        out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
        if ( "HostLunSetting".equals( type ) ) {
            // A new root with the same user object, so the element name stays the root's own. The
            // LUN heading is copied because add() would detach it from rootNode.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode( rootNode.getUserObject() );
            if ( lunSettingNode != null )
                root.add( copy( lunSettingNode ) );
            output( root, 1, 0, out );
        }
        else
            output( rootNode, 1, 0, out );
        out.flush();
        return buf.toByteArray();
    }

    static DefaultMutableTreeNode copy( DefaultMutableTreeNode n )
    {
        // Copies the node structure only; the CfgInfoObject instances are shared with the source
        // tree.
        DefaultMutableTreeNode c = new DefaultMutableTreeNode( n.getUserObject() );
        for ( int i = 0; i < n.getChildCount(); i++ )
            c.add( copy( (DefaultMutableTreeNode)n.getChildAt( i ) ) );
        return c;
    }

    // type 0: text with a tab a level; else XML
    void output( DefaultMutableTreeNode node, int type, int depth, PrintWriter out )
    {
        CfgInfoObject info = (CfgInfoObject)node.getUserObject();
        // The Windows line break applies to the text form only; the XML lines always end in "\n".
        String nl = System.getProperty( "os.name" ).toUpperCase().startsWith( "WIN" ) ? "\r\n" : "\n";
        if ( type == 0 ) {
            for ( int i = 0; i < depth; i++ )
                out.write( "\t" );
            out.write( info.toString() + nl );
            for ( int i = 0; i < node.getChildCount(); i++ )
                output( (DefaultMutableTreeNode)node.getChildAt( i ), type, depth + 1, out );
            return;
        }
        String t = tag( info.XmlTagKey );
        if ( node.getChildCount() > 0 ) {
            // A parent's non-empty value becomes an attribute, e.g. channel value "2" with no
            // tag-set entry gives <Host_Lun_Channel attrib="2">. A leaf, or a heading with no
            // children, carries its value as element text instead.
            String attr = info.getValueString().equals( "" ) ? "" : " attrib=\"" + info.getValueString() + "\"";
            out.write( "<" + t + attr + ">\n" );
            for ( int i = 0; i < node.getChildCount(); i++ )
                output( (DefaultMutableTreeNode)node.getChildAt( i ), type, depth + 1, out );
            out.write( "</" + t + ">\n" );
        }
        else
            out.write( "<" + t + ">" + info.getValueString() + "</" + t + ">\n" );
    }

    /**
     * Reads a configuration written by outputAsByteArray_XML and restores the settings it holds
     * that differ from the controller's: the controller name (page 1-8) and the caching
     * parameters (page 3-1), set as the controller parameter pane sets them, and the host LUN
     * maps, mapped as the host LUN pane maps them.
     * @throws Exception when the file cannot be read or is not such a configuration
     */
    public void readXmlAndSetting( String fileName ) throws Exception
    {
        // Parse or I/O errors propagate before any setting is changed.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new File( fileName ) );
        Element root = doc.getDocumentElement();
        // A file whose root element does not match is rejected before anything is sent to the
        // controller.
        if ( !root.getTagName().equals( tag( "XML_TAG_Controller_Device" ) ) )
            throw new Exception( "not a controller configuration: " + fileName );
        // text() takes the first match anywhere below the root.
        String name = text( root, "XML_TAG_Controller_Name" );
        // The name page is sent only when the name differs from the controller's current one.
        if ( name != null && !name.equals( device.getControllerName() ) ) {
            SetPageData pageData = new SetPageData();
            pageData.clearPageData();
            pageData.setPageNumber( 1, 8 ); // PAGE18: controller name
            pageData.addDataBlock( 1L, 0L, name );
            device.setPageData( pageData );
        }
        // mask collects the cache bits the file gives and value their wanted states. Example:
        // Enabled, Random and period 3 give mask 0x70101 and value 0x30001.
        long mask = 0, value = 0;
        String wb = text( root, "XML_TAG_CacheParam_WritePolicy" );
        if ( wb != null ) {
            mask |= 0x1;
            value |= wb.equals( "Enabled" ) ? 0x1 : 0;
        }
        String opt = text( root, "XML_TAG_CacheParam_OptimizeOption" );
        if ( opt != null ) {
            mask |= 0x100;
            value |= opt.equals( "Sequential" ) ? 0x100 : 0;
        }
        String period = text( root, "XML_TAG_CacheParam_CacheSyncPeriod" );
        if ( period != null ) {
            mask |= 0x70000;
            // The period is read as decimal, so a non-numeric value throws here, after the name
            // may already have been set.
            value |= Long.parseLong( period ) << 16;
        }
        // Page 3-1 is sent only when the current mode differs from value on the masked bits.
        if ( mask != 0 && ( device.getPage31().getMode() & mask ) != value ) {
            SetPageData pageData = new SetPageData();
            pageData.clearPageData();
            pageData.setPageNumber( 3, 1 );
            pageData.addDataBlock( 1L, mask, value );
            device.setPageData( pageData );
        }
        // a host LUN the file maps and the controller leaves free is mapped again
        NodeList luns = root.getElementsByTagName( tag( "XML_TAG_Host_Lun_Number" ) );
        for ( int i = 0; i < luns.getLength(); i++ ) {
            Element lun = (Element)luns.item( i );
            Element id = (Element)lun.getParentNode();
            // The file holds the physical channel number. hostChannel turns it into the logical
            // one, and -1 (no such host channel) skips the LUN.
            int ch = hostChannel( Integer.parseInt( ( (Element)id.getParentNode() ).getAttribute( "attrib" ) ) );
            int scsiId = Integer.parseInt( id.getAttribute( "attrib" ) );
            int lunNo = Integer.parseInt( lun.getAttribute( "attrib" ) );
            // A LUN is mapped only where the controller has nothing at that channel, ID and LUN,
            // so existing mappings are never replaced or removed.
            if ( ch >= 0 && device.getHostLun( ch, scsiId, lunNo ).size() == 0 )
                device.setHostLun( ch, scsiId, lunNo, -1, -1,
                        (int)Long.parseLong( text( lun, "XML_TAG_Host_Lun_LdLvID" ), 16 ),
                        Integer.parseInt( text( lun, "XML_TAG_Host_Lun_Partition_Index" ) ) );
        }
        // Rebuilds the tree so it shows the controller after the changes.
        initTreeData();
    }

    // the logical number of the host channel with the physical number written by hostLuns, or -1
    int hostChannel( int physical ) throws Exception
    {
        // A failing lookup propagates out of readXmlAndSetting.
        Channel[] chs = device.getHostChannel();
        for ( int c = 0; chs != null && c < chs.length; c++ )
            if ( chs[c].getPhysicalChannelNumber() == physical )
                return chs[c].getLogicalChannelNumber();
        return -1;
    }

    // the trimmed text of the first element with the tag of key, or null
    String text( Element root, String key )
    {
        NodeList l = root.getElementsByTagName( tag( key ) );
        // getTextContent includes the text of descendants, so the tag should name a leaf element.
        return l.getLength() > 0 ? l.item( 0 ).getTextContent().trim() : null;
    }
}
