/*
 * Stacks one VdsDiskPane per disk of the first VDS host in a scrolling column and colours their
 * extent blocks by volume or by plex. init builds panes for every host disk, while init(VdsDisk)
 * builds one for a single disk. Both end with setColorByVol and a preferred height taken from the
 * column. The selection methods find panes by their position in content, so that position must
 * match the disk index the extents carry. Every loop over content casts each child to VdsDiskPane,
 * so content holds nothing else.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;

public class VdsDiskgroupPane extends JScrollPane implements SetTextCall{
  JPanel content = new JPanel();
  VdsMainFrame parent;
VdsHostSystem host;

	/**
	 * Maps a volume or plex index to a slot in parent.colorIndex. Each colouring pass clears it at
	 * the start.
	 */
	HashMap index2color = new HashMap();

  public VdsDiskgroupPane(VdsMainFrame parent) {
    this.parent = parent;
    // init fetches the first host again, so later changes to the host list are picked up there.
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    try {
    	content.setLayout(new VerticalFlowLayout());
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
}

public void init()
{
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);

	content.removeAll();
	for(int i=0;i<host.disks.size();i++){
		VdsDisk disk = (VdsDisk)host.disks.get(i);
  		VdsDiskPane pane = new VdsDiskPane(this,disk);
  		content.add(pane);
	}
	setColorByVol();

	// Width is fixed at 300; height is the column's height plus 5 so that all panes fit.
	setPreferredSize(new Dimension(300,content.getPreferredSize().height+5));
}

public void init(VdsDisk disk)
{
    content.removeAll();
  		VdsDiskPane pane = new VdsDiskPane(this,disk);
  		content.add(pane);

 	setColorByVol();

 	setPreferredSize(new Dimension(300,content.getPreferredSize().height+5));
}


/**
 * Re-enables every block, then keeps only non-free extents whose plex belongs to vol; the rest are
 * disabled and shown dark grey.
 */
public void setColorByVolumePlex(VdsVolume vol)
{
	index2color.clear();
	for(int i=0;i<content.getComponentCount();i++){
		VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
		for(int j=0;j<pane.blocks.size();j++){
			VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
			b.setEnabled(true);
			if(b.ext.getType()!=1&&b.ext.plex!=null&&vol.plexs.contains(b.ext.plex)){
				b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize()>>20));
				b.setToolTipText(b.getText()+", Volume Plex: "+b.ext.plex.toString());
			
				Integer cc = (Integer)index2color.get(new Integer(b.ext.plex.index));
				int cIndex;
				if(cc==null){
					// Slots are given in first-seen order and wrap. With four colours, plex
					// indexes 7, 3, 7 get slots 0, 1, 0, and a fifth distinct plex gets slot 0
					// again.
					cIndex = index2color.size()%parent.colorIndex.length;
					index2color.put(new Integer(b.ext.plex.index),new Integer(cIndex));
				}else cIndex = cc.intValue();
				
				b.setBackground(parent.colorIndex[cIndex]);
			}else{
				b.setEnabled(false);
				b.setBackground(Color.DARK_GRAY);
			}
		}
	}
}

public void setColorByVol()
{
	index2color.clear();
	for(int i=0;i<content.getComponentCount();i++){
		VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
		for(int j=0;j<pane.blocks.size();j++){
			VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
			b.setEnabled(true);
			// Extents of type 1 get the free-size label in green, extents with no plex get red,
			// and the rest show their volume's index and type name.
			if(b.ext.getType()==1){
				b.setText(parent.getProperty("BlockSizeFreeTxt")+(b.ext.getSize()>>20));
				b.setToolTipText(b.getText());
				b.setBackground(Color.GREEN);
			}else if(b.ext.plex==null){
				b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize()>>20));
				b.setToolTipText(b.getText());
				b.setBackground(Color.RED);
			}else{
				b.setText(parent.getProperty("BlockSizeTxt")+(b.ext.getSize()>>20)+
				"(Volume:"+b.ext.plex.vol.index+", Type:"+parent.getProperty(b.ext.plex.vol.getTypeString())+")");
				b.setToolTipText(b.getText());
				// Keyed on the volume index, so every extent of one volume shares a colour across
				// all disks.
				Integer cc = (Integer)index2color.get(new Integer(b.ext.plex.vol.index));
				int cIndex;
				if(cc==null){
					cIndex = index2color.size()%parent.colorIndex.length;
					index2color.put(new Integer(b.ext.plex.vol.index),new Integer(cIndex));
				}else cIndex = cc.intValue();
				
				b.setBackground(parent.colorIndex[cIndex]);
			}
		}
	}
}

public void setText()
{
}

public void showPartitionByVol(VdsVolume selVol)
{
	for(int i=0;i<selVol.plexs.size();i++){
		VdsVolumePlex plex = (VdsVolumePlex)selVol.plexs.get(i);
		for(int j=0;j<plex.extents.size();j++){
			VdsDiskExtent ext = (VdsDiskExtent)plex.extents.get(j);
			// ext.disk.index is used as a position in content; getDiskPane returns null past the
			// last pane.
			VdsDiskPane pane = getDiskPane(ext.disk.index);
			
			pane.showSelectedExtent(ext);
		}
	}
}

public void showPartitionByVolPlex(VdsVolumePlex selPlex)
{
	for(int j=0;j<selPlex.extents.size();j++){
		VdsDiskExtent ext = (VdsDiskExtent)selPlex.extents.get(j);
		VdsDiskPane pane = getDiskPane(ext.disk.index);

		pane.showSelectedExtent(ext);
	}
}

void jbInit() throws Exception {
		this.getViewport().add(content);
    this.getViewport().setBackground(MainFrame.mainBackground);
		content.setBackground(MainFrame.mainBackground);
}

public void unSelectedAllPartition()
{
  for(int i=0;i<content.getComponentCount();i++){
   VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
   pane.unSelectedAllExtent();
  }
}
public void unSelectedAllDisk()
{
  for(int i=0;i<content.getComponentCount();i++){
   VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
   pane.showDiskSelected(false);
  }
}

/**
 * Counts the host's disks, which can differ from the number of panes after init(VdsDisk).
 */
public int getDiskCount()
{
  	return host.disks.size();
}

public VdsDiskPane getDiskPane(int index)
{
	// Only an index past the end returns null; a negative one is passed on to getComponent.
	if(index>=content.getComponentCount())return null;
	return (VdsDiskPane)content.getComponent(index);
}

public void addBlockAction(ActionListener action)
{
  for(int i=0;i<content.getComponentCount();i++){
   VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
   pane.addBlockAction(action);
  }
}

}
