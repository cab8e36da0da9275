/*
 * Draws one disk as a bordered strip: a title with the disk's name, type and size in MB over a row
 * of buttons, one per extent, whose widths share 970 pixels in proportion to extent size. When
 * sizes differ widely, the proportions are flattened by square roots. The constructor stores the
 * disk before jbInit, because the inner SizePanel reads disk.dynType, and runs jbInit before
 * initBlock, which fills the panel jbInit creates. initBlock, also reached through setText,
 * replaces every Block, so listeners and selection set on the old ones are lost. The owning group
 * pane reads the public blocks list to label, colour and select the blocks.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

public class VdsDiskPane extends JPanel implements SetTextCall{
  
	int MAX_LENGTH = 970;	//最大長度
	int MAX_HEIGHT = 50; 	//高度
	/**
	 * Holds Block objects in extent order; initBlock rebuilds it.
	 */
	public ArrayList blocks = new ArrayList(); //存儲分區表塊的ArrayList
	
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  
  public VdsDisk disk;
  public VdsDiskgroupPane groupPane;
  
  PanelTitle diskTitle = new PanelTitle("");
  SizePanel partPane; //磁碟的分割表顯示面板
  JPanel content = new JPanel();
  /**
   * Records only what showDiskSelected was last given, which isDiskSelected reports back.
   */
  boolean selected = false;
  
  public VdsDiskPane(VdsDiskgroupPane groupPane,VdsDisk disk) {
	  try {
	      this.disk = disk;
	      this.groupPane = groupPane;
	      	jbInit();
	      	initBlock();
	  }
	  catch(Exception ex) {
	      ex.printStackTrace();
	  }
}

/**
 * Matches by reference, not equals, and only ever sets selection, so blocks already selected stay
 * selected; callers clear them first with unSelectedAllExtent.
 */
public void showSelectedExtent(VdsDiskExtent ext)
{
	for(int i=0;i<blocks.size();i++){
		Block b = (Block)blocks.get(i);
		VdsDiskExtent  item = b.ext;
		if(ext == item){
			b.setSelected(true);
		}
	}
}

public void setText(){
	initBlock();
}

public boolean isDiskSelected(){return selected;}
public void showDiskSelected(boolean sel){
	selected = sel;
	diskTitle.showSelected(sel);
}

public void unSelectedAllExtent()
{
	for(int i=0;i<blocks.size();i++){
		Block cc = (Block)blocks.get(i);
		cc.setSelected(false);
	}
}
/**
 * Each call adds the listener again to the current blocks, and blocks built by a later initBlock
 * carry none.
 */
public void addBlockAction(ActionListener action)
{
	for(int i=0;i<blocks.size();i++){
		Block cc = (Block)blocks.get(i);
		cc.addActionListener(action);
	}
}

//為各個磁碟分區建立GUI組件
public void initBlock(){
	// Clearing first keeps repeated calls from stacking old blocks in the list. At least one
	// extent is expected, since the first one is read below as the starting minimum.
	blocks.clear();
	double[] fac = new double[disk.extents.size()];
	double tolfac = 0.0;

// Sizes are in MB (>> 20). An extent under 1 MB gives minsize 0, which is raised to 1 below so
// the ratios stay finite.
long minsize = ((VdsDiskExtent)disk.extents.get(0)).getSize() >> 20;
  
  for(int i = 1; i < disk.extents.size(); i ++ ){
	  VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
	  if((ext.getSize() >> 20)<minsize)
	  	minsize = (ext.getSize() >> 20);
  }
  if(minsize < 1)
	  minsize = 1;
  
  for(int i = 0; i< disk.extents.size(); i++ ){
	  VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
	  // Each factor is the extent's size as a multiple of the smallest: 100 MB and 300 MB give 1
	  // and 3, so tolfac is 4 and unitlen 242, which skips the square-root loop.
	  fac[i] = (double)(ext.getSize() >> 20)/minsize;
	  tolfac += fac[i];
  }
  
  //單位長度小於50時,對各塊比例開平方,以縮小各塊之間的大小差距
  int unitlen = (int)(MAX_LENGTH/tolfac);
  // For 1, 100 and 10000, tolfac is 10101 and unitlen 0. One sqrt gives 1, 10 and 100 (unitlen 8),
  // and a second gives 1, 3.16 and 10 (unitlen 68), where the loop stops. With many extents tolfac
  // stays at least the count, so the loop also stops once tolfac has shrunk to the count.
  while(unitlen<50 && tolfac > disk.extents.size()){
	  tolfac = 0.0;
	  for(int i = 0; i< disk.extents.size(); i++ ){
		  fac[i] = Math.sqrt(fac[i]);
		  tolfac += fac[i];
	  }
  	unitlen = (int)(MAX_LENGTH/tolfac);
  }
  
  ColorXPButtonUI myColorXPButtonUI = new ColorXPButtonUI();
    int leftLen = MAX_LENGTH;	//剩餘的分割表長度
    for(int i = 0; i< disk.extents.size(); i++ ){
  	  VdsDiskExtent ext = (VdsDiskExtent)disk.extents.get(i);
  	  // Continuing 1 and 3 with tolfac 4: lengths 242 and 727, truncated from 242.5 and 727.5,
  	  // leaving leftLen 1.
  	  int len = (int)(MAX_LENGTH/tolfac*fac[i]); //分割表的長度
  	  //建立一個分割表塊，並設定長度為len
  	  Block b = new Block(len-2,ext);
  	  b.setUI(myColorXPButtonUI);
  	  blocks.add(b);
  	  leftLen -= len; //剩餘長度 = 剩餘長度-分割表塊長度
    }
    //若還有剩餘長度,加在最後一個分割表塊上
    if(leftLen !=0){	
  	  // In the example the last block grows from 725 to 726. Only len changes here; the loop below
  	  // applies it as the button size.
  	  Block b = (Block)blocks.get(blocks.size()-1);
  	  b.len += leftLen;
    }
    
    // Old buttons are removed before the new ones go in, so repeated calls don't stack them in the
    // row.
    partPane.removeAll();
    for(int i=0;i<blocks.size();i++){
  	  Block b = (Block)blocks.get(i);
  	  Dimension d = new Dimension(b.len, MAX_HEIGHT);
  	  b.setSize(d);
  	  b.setPreferredSize(d);
  	  partPane.add(b); //將表塊的GUI加入到磁碟的塊面板中
    }
  }

  
//初始化GUI組件
void jbInit() throws Exception {
    // Must come first: the title width below is read from this panel's size, which is 972 after
    // its constructor.
    partPane = new SizePanel();
    String disktype = "Not Initialized";
    // dynType 1 and 0 pick the label, and any other value shows as not initialized, matching the
    // three colours SizePanel uses.
    if(disk.dynType==1)
    	disktype = "Dynamic";
    else if(disk.dynType==0)
    	disktype = "Basic";
    diskTitle.setTitle(disk.toString()+", ("+disktype+")"+", Total Size(MB):"+(disk.getSize()>>20));
    diskTitle.setFontSize(12);
    Dimension d2 = new Dimension(partPane.getSize().width,25);
    diskTitle.setSize(d2);
    diskTitle.setPreferredSize(d2);
		content.setLayout(verticalFlowLayout1);
    content.setBackground(MainFrame.mainBackground);
    // Overrides the line above, so content ends up white.
    content.setBackground(Color.WHITE);
		verticalFlowLayout1.setHgap(0);
		verticalFlowLayout1.setVgap(0); 
    content.setBorder(BorderFactory.createLineBorder(Color.black));
		content.add(diskTitle,null);
		content.add(partPane,null);
		// The same layout object, with zero gaps, arranges both content and this pane.
		this.setLayout(verticalFlowLayout1);
		this.add(content);
		}

//分割表塊的Block類
class Block extends JButton {
    public int len;	//分割表塊的長度
    public VdsDiskExtent ext;
    public long freesize;
    public Block(int len, VdsDiskExtent ext) {
	  this.len = len;
	  this.ext = ext;
    }
}
//為分割表塊Block類添加事件處理類
class Block_MouseAdapter extends MouseAdapter{
    JButton part; //目前的分割表塊
    public Block_MouseAdapter(JButton part){
	    this.part = part;
    }
    public void mouseReleased(MouseEvent e){
    }
}
class Block_MouseMotionAdapter extends MouseMotionAdapter{
    JButton part;
    Cursor defaultCursor;
    
    boolean enterResize = false;
    public Block_MouseMotionAdapter(JButton part){
	    this.part = part;
	    defaultCursor = part.getCursor();
    }
    /**
     * Does nothing unless mouseMoved last left enterResize set.
     */
    public void mouseDragged(MouseEvent e){
	    if(!enterResize)
	      return;
	    JButton block = (JButton)e.getSource();
	    int index = 0;
	    int newLen = e.getX();
	    int diff = 0;
	    for(int i=0;i<blocks.size();i++){
	      Integer len = (Integer)blocks.get(i);
	      if(i==index){
		      blocks.remove(i);
		      diff = newLen - len.intValue();
		      blocks.add(i,new Integer(newLen));
	      }else if(i==index+1){
		      blocks.remove(i);
		      blocks.add(i,new Integer(len.intValue()-diff));
	      }
	    }
	    System.out.println(blocks.get(index).toString());
    }
    public void mouseMoved(MouseEvent e){
	    Dimension d = part.getSize();
	    // Resize mode starts when the pointer is within 10 pixels of the button's right edge.
	    // Moving away restores the cursor saved in the constructor.
	    if(d.width - e.getX()<10){
	      part.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
	      enterResize = true;
	    }else{
	      part.setCursor(defaultCursor);
	      enterResize = false;
	    }
    }
}


class SizePanel extends JPanel{
	int width;
	int height;
	
	//靠左水平布置,元件之間水平和垂直的間隙為2。
	FlowLayout layout = new FlowLayout(
		FlowLayout.LEFT,
		2,2);
	public SizePanel() {
	    super();
	    height = MAX_HEIGHT;	//設為50
	    width = MAX_LENGTH;	//設為970
	    // Two extra pixels of width and four of height give 972 by 54, room for the gaps around
	    // 50-pixel-high blocks.
	    Dimension d = new Dimension(width+2,height+4);
	    this.setSize(d);
	    this.setPreferredSize(d);
	    
	    // As an inner class it reads the enclosing pane's disk: blue for dynType 1, white for 0,
	    // grey otherwise.
	    if(disk.dynType==1)
	    	this.setBackground(Color.BLUE);
	    else if(disk.dynType==0)
	    	this.setBackground(Color.WHITE);
	    else this.setBackground(Color.GRAY);
	    
	    this.setLayout(layout);
	}
}

}
