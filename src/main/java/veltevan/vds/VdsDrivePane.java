/*
 * Draws one drive as a titled strip whose row of buttons shares 970 pixels among its extents in
 * proportion to their sizes. Repeated square roots keep small extents visible. A drive with no
 * extents or zero size gets a single full-width button with no extent. The drive must be set
 * before jbInit because the title reads it, and jbInit must run before initBlock, which fills the
 * panel jbInit creates. initBlock, also run by setText, replaces all Blocks, so listeners must be
 * added again afterwards.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;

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

public class VdsDrivePane extends JPanel implements SetTextCall{
  
  int MAX_LENGTH = 970;	//最大長度
  int MAX_HEIGHT = 50; 	//高度
  public ArrayList blocks = new ArrayList(); //存儲分區表塊的ArrayList
  
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  
  public VdsDrive drive;
  public VdsDrivegroupPane groupPane;
  
  PanelTitle driveTitle = new PanelTitle("");
  SizePanel partPane; //磁碟的分割表顯示面板
  JPanel content = new JPanel();
  boolean selected = false;
  
  public VdsDrivePane(VdsDrivegroupPane groupPane,VdsDrive drive) {
    try {
      this.drive = drive;
      this.groupPane = groupPane;
      jbInit();
      initBlock();
      }
      catch(Exception ex) {
	ex.printStackTrace();
      }
    }
    
/**
 * Compares by reference and only sets selection, so unSelectedAllExtent is the way to clear
 * earlier selections. The placeholder block has a null ext, which no non-null ext matches.
 */
public void showSelectedExtent(VdsExtent ext)
{
	for(int i=0;i<blocks.size();i++){
		Block b = (Block)blocks.get(i);
		VdsExtent  item = b.ext;
		if(ext == item){
			b.setSelected(true);
		}
	}
}

public void setText(){
	initBlock();
}

public boolean isDriveSelected(){return selected;}
public void showDriveSelected(boolean sel){
	selected = sel;
	driveTitle.showSelected(sel);
}
public void unSelectedAllExtent()
{
	for(int i=0;i<blocks.size();i++){
		Block cc = (Block)blocks.get(i);
		cc.setSelected(false);
	}
}
/**
 * Removing first means a repeated call still leaves each block with a single registration of this
 * listener.
 */
public void addBlockAction(ActionListener action)
{
	for(int i=0;i<blocks.size();i++){
		Block cc = (Block)blocks.get(i);
		cc.removeActionListener(action);
		cc.addActionListener(action);
	}
}

//為各個磁碟分區建立GUI組件
public void initBlock(){
  blocks.clear();
  	ColorXPButtonUI myColorXPButtonUI = new ColorXPButtonUI();
  
  // Placeholder case: one block 968 wide plus the 2-pixel gap, with no extent attached.
  if(drive.extents.size()==0||drive.getSize()==0){
	  Block b = new Block(MAX_LENGTH-2);
  	b.setUI(myColorXPButtonUI);
	  blocks.add(b);
  }else{
  	int len;
		int leftLen = MAX_LENGTH;		//剩餘的分割組件長度
		// Starts at the drive size in bytes. Each extent is subtracted, so it ends as the bytes no
		// extent covers.
		long leftsize = drive.getSize();
	  double[] fac = new double[drive.extents.size()];
	  double tolfac = 0.0;
	
		long minsize = ((VdsExtent)drive.extents.get(0)).getSize();
		// The minimum is tracked in bytes here and converted to MB only after the loop.
		leftsize -= minsize;
		
		//找出最小的塊,並計算未被各塊涵蓋的剩餘大小
		for(int i = 1; i < drive.extents.size(); i ++ ){
	  	VdsExtent ext = (VdsExtent)drive.extents.get(i);
	  	long exSize = ext.getSize();
	  	leftsize -= exSize;
	  	if(exSize<minsize) minsize = exSize;
		}
		
		// The extent sizes should add up to the drive size exactly; a mismatch is reported and the
		// extents are still drawn.
		if(leftsize!=0){
			System.out.println("VdsDrivePane->initBlock leftsize != 0 :"+leftsize);
		}

		
	
		// Converted to MB after the byte check. An extent under 1 MB would make this 0, so it is
		// held at 1.
		minsize>>=20;
		if(minsize==0) minsize = 1;
		for(int i = 0; i< drive.extents.size(); i++ ){
			VdsExtent ext = (VdsExtent)drive.extents.get(i);
			// An extent under 1 MB gives 0 here, whatever minsize is. For example, 512 KB and 200
			// MB give minsize 1 and factors 0 and 200.
			fac[i] = (double)(ext.getSize()>>20)/minsize;
			tolfac += fac[i];
		}
	
		//單位長度小於50時,對各塊比例開平方,以縮小各塊之間的大小差距
		int unitlen = (int)(MAX_LENGTH/tolfac);
		// Each square root flattens the ratios. For example 1 and 10000 become 1 and 100, then 1
		// and 10. With more than 19 extents unitlen stays under 50, so the loop stops once the
		// ratios no longer change.
		while(unitlen<50){
		  double prevfac = tolfac;
		  tolfac = 0.0;
		  for(int i = 0; i< fac.length; i++ ){
		  	fac[i] = Math.sqrt(fac[i]);
		  	tolfac += fac[i];
		  }
		  unitlen = (int)(MAX_LENGTH/tolfac);
		  // Once the total stops changing, further square roots change nothing, so the loop would
		  // otherwise never end.
		  if(tolfac==prevfac) break;
		}

		for(int i=0;i<drive.extents.size();i++){
		  // Extents with a factor of 0, those under 1 MB, get no block. The blocks list can
		  // therefore be shorter than the extents, and their positions differ.
		  if(fac[i]==0) continue;
		  VdsExtent ext = (VdsExtent)drive.extents.get(i);
		  // Factors 0 and 200 give tolfac 200, so the only block gets len 970 and width 968;
		  // leftLen ends at 0.
		  len = (int)(MAX_LENGTH/tolfac*fac[i]); //分割表的長度
		  //建立一個分割表塊，並設定長度為len
		  Block b = new Block(len-2,ext);
  	b.setUI(myColorXPButtonUI);
		  blocks.add(b);
		  leftLen -= len; //剩餘長度 = 剩餘長度-分割表塊長度
		}
		
		//若還有剩餘長度,加在最後一個分割表塊上
		if(leftLen !=0){	
		  Block b = (Block)blocks.get(blocks.size()-1);
		  b.len += leftLen;
		}
	}
  		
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
  partPane = new SizePanel();
  
  driveTitle.setTitle(drive.toString()+", Total Size(MB):"+(drive.getSize()>>20));
  driveTitle.setFontSize(12);
  // Width 972 is read from the SizePanel created above, so that line must come first.
  Dimension d2 = new Dimension(partPane.getSize().width,25);
  driveTitle.setSize(d2);
  driveTitle.setPreferredSize(d2);
  content.setLayout(verticalFlowLayout1);
    content.setBackground(MainFrame.mainBackground);
  // Replaces the background set on the line above.
  content.setBackground(Color.WHITE);
  verticalFlowLayout1.setHgap(0);
  verticalFlowLayout1.setVgap(0); 
  // Horizontal fill is switched off here but left at its default in VdsDiskPane.
  verticalFlowLayout1.setHorizontalFill(false);
    content.setBorder(BorderFactory.createLineBorder(Color.black));
  content.add(driveTitle,null);
  content.add(partPane,null);
  this.setLayout(verticalFlowLayout1);
  this.add(content);
  }



//分割表塊的Block類
class Block extends JButton {
  public int len;	//分割表塊的長度
  public VdsExtent ext;
  
  /**
   * Used only for the placeholder, so ext stays null.
   */
  public Block(int len) {
    this.len = len;
  }
  public Block(int len,VdsExtent ext) {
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
   * Acts only while mouseMoved has left enterResize set.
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
    // Within 10 pixels of the right edge the cursor turns to east-resize and drag mode is armed;
    // otherwise the saved cursor returns.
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
    // 972 by 54 leaves room for the layout gaps. Unlike in the disk pane, the background is not
    // set by type.
    Dimension d = new Dimension(width+2,height+4);
    this.setSize(d);
    this.setPreferredSize(d);
    this.setLayout(layout);
  }
}

}
