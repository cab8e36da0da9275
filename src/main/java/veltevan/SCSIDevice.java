/*
 * Swing button that shows one SCSI device on a device map, built from its inquiry data. The
 * constructor parses the bytes, then chooses an icon and type label, then jbInit sets the tooltip,
 * border, icon, mouse handling and the 100x100 rect. paintSelf places rect horizontally centred on
 * a point. When the mouse is released outside the button's own rect, the button asks its
 * DeviceMapPanel to move it, so setDisplayPane must be called before the user drags the button.
 */
package veltevan;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.TitledBorder;

import tool.Tool;

public class SCSIDevice extends JButton {
    /**
     * Standard SCSI peripheral device type codes. Only four of them get their own icon in
     * setImage.
     */
    public static final int DIRECT_ACCESS_DEVICE      =0x00;
    public static final int SEQUENTIAL_ACCESS_DEVICE  =0x01;
    public static final int PRINTER_DEVICE            =0x02;
    public static final int PROCESSOR_DEVICE          =0x03;
    public static final int WRITE_ONECE_DEVICE        =0x04;
    public static final int CD_DVD_DEVICE             =0x05;
    public static final int SCANNER_DEVICE            =0x06;
    public static final int OPTI_MEMORY_DEVICE        =0x07;
    public static final int MEDIUM_CHANGER_DEVICE     =0x08;
    public static final int COMMUNICATION_DEVICE      =0x09;
    public static final int STORAGE_CONTROLLER_DEVICE =0x0C;
    public static final int ENCLOSURE_SERVICE_DEVICE  =0x0D;
    public static final int SIM_DIRECT_ACCESS_DEVICE  =0x0E;
    public static final int OPTI_CARD_DEVICE          =0x0F;
    public static final int OBJECT_STORAGE_DEVICE     =0x11;
    public static final int AUTOMATION_DEVICE         =0x12;
    public static final int LOGICAL_UNIT_DEVICE       =0x1E;
    public static final int UNKNOWN_DEVICE            =0x1F;
    // 6A 1E A0 18
    public static final byte[] IFT_RECOGNIZE={0x6a,0x1e,(byte)0xa0,0x18};
    int path=-1;
    int id=-1;
    int lun=-1;
    int type;
    boolean IFTDevice=false;
    String vendorID;
    String productID;
    String deviceTypeString;
    /**
     * The caller's array is kept as passed and returned as-is by getQueryData.
     */
    final byte[] querydata;
    /**
     * width and height come from the 100x100 preferred size; x and y are set by each paintSelf
     * call.
     */
    public Rectangle rect;
    ImageIcon imageIcon;
    TitledBorder titledBorder1;
    DeviceMapPanel pane;
    /**
     * Press position inside the button, recorded in this_mousePressed.
     */
    int xoff=0;
    int yoff=0;
    MainFrame parent;

    public SCSIDevice(
        MainFrame parent,
        int path,
        int id,
        int lun,
        byte[] querydata) {
        this.path=path;
        this.id=id;
        this.lun=lun;
        this.querydata=querydata;
        this.parent=parent;
        parseData(querydata);
        setImage();
        try {
            jbInit();
        }
        catch (Exception ex) {
        }
    }

    public void parseData(byte[] querydata){
        // Takes the low five bits of byte 0. For example, 0x0C is STORAGE_CONTROLLER_DEVICE, and
        // 0x25 masks to 5, CD_DVD_DEVICE.
        type=querydata[0]&0x1F;
        // The value Tool.getInt reads at offset 4, plus four. For example, 239 gives 243, the
        // smallest length isIFTDevice accepts.
        int len=Tool.getInt(querydata,4,1)+4;
        IFTDevice=isIFTDevice(querydata,len);
        // Vendor is the 8 bytes from offset 8 and product the 16 bytes from offset 16, both
        // trimmed of padding.
        vendorID=new String(Tool.getByte(querydata,8,8)).trim();
        productID=new String(Tool.getByte(querydata,16,16)).trim();
    }
    public void setDisplayPane(DeviceMapPanel pane){
        this.pane=pane;
    }
    public boolean isIFTDevice(byte[] data, int len){
        boolean rc=true;
        // The check needs len of at least 243; then the four signature bytes are compared, and the
        // first mismatch returns false.
        if(len<243){return false;}
        for(int i=0; ((len>=243)&&(i<4)); i++)
        {
            if(IFT_RECOGNIZE[i]!=data[240+i]){rc=false;break;}
        }
        return rc;
    }
    public byte[] getQueryData(){
        return querydata;
    }

    private void setImage(){
        // Types other than these four all fall to the UNKNOWN_DEVICE icon and label.
        if(type==STORAGE_CONTROLLER_DEVICE){
            imageIcon=parent.getImageIcon("STORAGE_CONTROLLER_DEVICE");
            deviceTypeString="STORAGE_CONTROLLER_DEVICE";
        }else if(type==CD_DVD_DEVICE){
            imageIcon=parent.getImageIcon("CD_DVD_DEVICE");
            deviceTypeString="CD/DVD_DEVICE";
        }else if(type==DIRECT_ACCESS_DEVICE){
            imageIcon=parent.getImageIcon("PHYSICAL_DISK");
            deviceTypeString="PHYSICAL_DISK";
        }else if(type==PROCESSOR_DEVICE){
            imageIcon=parent.getImageIcon("PROCESSOR_DEVICE");
            deviceTypeString="PROCESSOR_DEVICE";
        }else{
            imageIcon=parent.getImageIcon("UNKNOWN_DEVICE");
            deviceTypeString="UNKNOWN_DEVICE";
        }
    }

    /**
     * The bounds are inclusive. For rect (50,10,100,100), x may run from 50 to 150 and y from 10
     * to 110.
     */
    public boolean isPointInRange(int x,int y){
        boolean rc=false;
        if(
           ((x-rect.x)>=0)&&
           ((x-rect.x)<=rect.width)&&
           ((y-rect.y)>=0)&&
           ((y-rect.y)<=rect.height)){
            rc=true;
        }
        return rc;
    }

    public void paintSelf(Graphics g,int x,int y){
        // Centres horizontally on x with the top at y. For example, x=200 with width 100 puts
        // rect.x at 150.
        rect.x=x-rect.width/2;
        rect.y=y;
        g.drawImage(imageIcon.getImage(),rect.x,rect.y,rect.width,rect.height,null);
    }
    public String toString(){
        return new String(
               "chl:"+path+
               ",SCSI ID:"+id+
                      ",LUN:"+lun+
                      ",type:"+type+"("+vendorID+")"+"["+IFTDevice+"]");
    }

    private void jbInit() throws Exception {

        this.setToolTipText("<Html>Type: "+deviceTypeString+"<br>"+
             "Vendor: "+vendorID+"<br>"+
             "Product: "+productID+"</Html>");
        titledBorder1 = new TitledBorder(
            BorderFactory.createEmptyBorder(),
            "ID: " + id + ", LUN: " + lun);
        this.setBorder(titledBorder1);
        this.setIcon(imageIcon);
        this.addMouseListener(
            new SCSIDevice_this_mouseAdapter(this));
        this.setPreferredSize(new Dimension(100, 100));
        this.setBackground(MainFrame.selectedBackground);
        // Sized from the preferred size just set, so 100x100.
        rect=new Rectangle(0,0,
                           this.getPreferredSize().width,
                           this.getPreferredSize().height);
    }

    void this_mouseClicked(MouseEvent e) {
        // A double click prints the channel, ID, LUN, type, vendor and flag to standard output.
        if (e.getClickCount() == 2) {
            System.out.println(this.toString());
            return;
        }
    }

    void this_mousePressed(MouseEvent e) {
        xoff=e.getX();
        yoff=e.getY();
    }

    void this_mouseReleased(MouseEvent e) {
        int x=e.getX();
        int y=e.getY();
        // The event point is relative to the button, so adding rect.x and rect.y makes the test
        // check 0..width by 0..height. A release at (130,40) on a 100-wide button falls outside,
        // so the pane is asked to move the device.
        if(isPointInRange(x+rect.x,y+rect.y)){return ;}
        pane.moveDeivce(this,x,y);
    }
}
