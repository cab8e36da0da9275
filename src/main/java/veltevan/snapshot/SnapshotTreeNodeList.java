/*
 * Builds a Swing tree under a caller-supplied root from the current device's configuration, with
 * the layout set by the constructor's type: 1 gives SAS nodes with BAS children and BAT
 * grandchildren, 2 gives SAS nodes with media extent children, and 3 gives SMS nodes with their
 * destination and source SMS children. Each node holds a CfgInfoObject whose text joins a
 * MainFrame property label, a colon and an id string. setRootData clears the root and rebuilds it.
 * Each child helper appends to whichever parent node field was assigned just before it is called.
 * refresh and setText both rerun initTreeData, which resets the date format before rebuilding.
 */
package veltevan.snapshot;

import jalterix.Device;

import com.lib.xmlobject.CfgInfoObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

public class SnapshotTreeNodeList
implements SetTextCall{
	MainFrame mainFrame;
	JOptionPanel msg;
	CfgInfoObject cfgObj;
	DefaultMutableTreeNode RootNode;
	DefaultMutableTreeNode SMSChildrenNode;
	DefaultMutableTreeNode DestSMSChildrenNode;
	DefaultMutableTreeNode SASMeChildrenNode;
	DefaultMutableTreeNode BASChildrenNode;
	DefaultMutableTreeNode BATChildrenNode;
	/**
	 * Formats BAT activation times; until initDateFmt runs it keeps its default time zone, so a
	 * tree built only by the constructor formats times differently from one rebuilt by refresh.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat();
    TimeZone Ctlr_TIME_ZONE;
    int typeToUse;
	/**
	 * Builds the tree at once but does not call initDateFmt.
	 */
	public SnapshotTreeNodeList(MainFrame mainFrame,DefaultMutableTreeNode RootNode, ArrayList arrayData, int type) {
		super();
		this.mainFrame = mainFrame;
		msg = this.mainFrame.msg;
		typeToUse = type;
		this.RootNode = RootNode;
		setRootData();
	}
	
	public void initTreeData()
	{
		initDateFmt();
		setRootData();
	}
	/**
	 * Builds Ctlr_TIME_ZONE from "GMT" plus the controller's zone string, while the formatter
	 * itself is pinned to GMT+0.
	 */
	public void initDateFmt() {
			String tzStr = "GMT"
                + mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString(
                    mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone());
        	Ctlr_TIME_ZONE = TimeZone.getTimeZone(tzStr);
			DATE_FMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
	
	private void setRootData()
	{
		// Clearing first keeps repeated refreshes from stacking duplicate nodes under the root.
		RootNode.removeAllChildren();
		DummySAS sas;
		DummySMS sms;
		// Draw SAS and its related node into Tree
		// type 1: SAS with BAS/BAT children, type 2: SAS with media extent children
		if(typeToUse == 1 || typeToUse == 2)
		{
			Iterator i = mainFrame.getCurrentDevice().SASs.values().iterator();
			while(i.hasNext())
			{
				sas = (DummySAS)i.next();
				// cfgObj is a shared scratch field, overwritten for every node built in this
				// class.
				cfgObj= new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterSASListUid")+":"+sas.getRealSAS().getSASIdString()),"");
				if(typeToUse == 1)
				{
					// The field must be set before setBASChildrenData, which adds into
					// BASChildrenNode rather than taking it as a parameter.
					BASChildrenNode = new DefaultMutableTreeNode(cfgObj);
					RootNode.add(BASChildrenNode);
					setBASChildrenData(sas);
				}
				else if(typeToUse == 2)
				{
					SASMeChildrenNode = new DefaultMutableTreeNode(cfgObj);
					RootNode.add(SASMeChildrenNode);
					setSASMeChildrenData(sas);
				}
			}
		}
		// Draw SMS and its related node into Tree
		if(typeToUse == 3)
		{
			Iterator i = mainFrame.getCurrentDevice().SMSs.values().iterator();
			while(i.hasNext())
			{
				sms = (DummySMS)i.next();
				cfgObj= new CfgInfoObject(null, (mainFrame.getProperty("SplitMirror_SMSTable_SplitMirrorSet_Id")+":"+sms.getRealSMS().getSMSIdString()),"");
				SMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
				RootNode.add(SMSChildrenNode);
				// destination SMSes are listed before source SMSes
				ArrayList srcList = sms.getSrcSMSs();
				ArrayList destList = sms.getDestSMSs();
				// Destination SMSes are added before source SMSes, so they appear first under each
				// SMS node.
				if(destList.size()>0){
					setSMSChildrenData(destList,false);
				}
				if(srcList.size()>0){
					setSMSChildrenData(srcList,true);
				}
			}
		}
	}
	private void setSASMeChildrenData(DummySAS sas)
	{
		SASMeChildrenNode.removeAllChildren();
		ArrayList belongSASMes = sas.getBelongMediaExtent();
		DummySASMediaExtent dSASMe;
		DefaultMutableTreeNode node; 
		int i = 0;
		while(i< belongSASMes.size())
		{
			dSASMe = (DummySASMediaExtent)belongSASMes.get(i);
			cfgObj= new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterSasMediaExtentUid")+":"+dSASMe.getRealSASMediaExtent().getMediaExtendIdString()),"");
			node = new DefaultMutableTreeNode(cfgObj);
			SASMeChildrenNode.add(node);
			i++;
		}
	}
	private void setBASChildrenData(DummySAS sas)
	{
		BASChildrenNode.removeAllChildren();
		ArrayList belongBASs = sas.getBelongBAS();
		DummyBAS dBAS;
		int i = 0;
		while(i< belongBASs.size())
		{
			dBAS = (DummyBAS)belongBASs.get(i);
			cfgObj= new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterBasListUid")+":"+dBAS.getRealBAS().getBASIdString()),"");
			BATChildrenNode = new DefaultMutableTreeNode(cfgObj);
			BASChildrenNode.add(BATChildrenNode);
			setBATChildrenData(dBAS);
			i++;
		}
	}
	
	/**
	 * Adds one node per SMS under the current SMSChildrenNode. The "(type) " prefix appears only
	 * when the SMS has a pair object with both ends set: copy when update tracking is disabled,
	 * mirror otherwise. src picks the source or destination id label, e.g. "(copy label) dest
	 * label:id".
	 */
	private void setSMSChildrenData(ArrayList SMSs, boolean src)
	{
		Iterator i = SMSs.iterator();
		DummySMS dSMS;
		String type;
		DummySMP smp = null;
		while(i.hasNext()){
			type = "";
			dSMS = (DummySMS)i.next();
			if(((smp = dSMS.getSMP())!=null) && 
					(smp.getSrcSMS()!= null) &&
					(smp.getDestSMS()!=null) )
			{
				if(smp.getRealSMP().disableUpdateTracking())type = mainFrame.getProperty("SplitMirror_TreeVolCopy");
				else type = mainFrame.getProperty("SplitMirror_TreeVolMirror");
			}
			cfgObj= new CfgInfoObject(null, (type.equals("")?"":"("+type+") ")+
					(!src?mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId"):mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId"))+":"+dSMS.getRealSMS().getSMSIdString(),"");
			  
			DestSMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
			SMSChildrenNode.add(DestSMSChildrenNode);
		}
	}
	
	/**
	 * Collects every device BAT whose BAS uid matches this BAS, sorts them with the batIndex
	 * comparator, and lists only the active ones or those with a recorded activation time.
	 */
	private void setBATChildrenData(DummyBAS bas)
	{
		BATChildrenNode.removeAllChildren();
		ArrayList belongBATs = new ArrayList();
		//Draw the BATs uid sorted by batIndex;
		//Only draw BATs that are active or have an activation time.
		Iterator i = mainFrame.getCurrentDevice().BATs.values().iterator();
		while(i.hasNext())
		{
			DummyBAT bat = (DummyBAT)i.next();
			if(bat.getRealBAT().getBASUid() == bas.getRealBAS().getBASUid())
				belongBATs.add(bat);
		}
		
		DummyBAT dBAT;
		SnapshotComparator c = new SnapshotComparator("batIndex");
		// Sorting runs on a copy, which then replaces the contents of belongBATs, so later code
		// sees the sorted order.
		ArrayList batsForSort = new ArrayList();
		for(int idx=0; idx<belongBATs.size(); idx++)
		{
			batsForSort.add(belongBATs.get(idx));
		}
		Collections.sort(batsForSort, c);
		belongBATs.clear();
		belongBATs.addAll(batsForSort);
		
		DefaultMutableTreeNode node;
		long time;
		String actTime;
		for(int idx=0; idx<belongBATs.size(); idx++) 
		{
			dBAT = (DummyBAT)belongBATs.get(idx);
			if(dBAT.getRealBAT().isActive() || (dBAT.getRealBAT().getActActualTime()>0))
			{
				time = dBAT.getRealBAT().getActActualTime();
				actTime = "";
				if(time>0)
				{
					// The stored time is a second count offset by Device.BASETIME; adding the base
					// and multiplying by 1000 gives the milliseconds that Date expects, so a
					// stored 60 becomes (60 + BASETIME) * 1000.
					time = (time + Device.BASETIME)*1000L;
					Date d = new Date(time);
					actTime = (DATE_FMT.format(d));
				}
				else
				{
					// Reached only for active BATs with no activation time.
					actTime = "No Modified";
				}
				
				cfgObj= new CfgInfoObject(null, 
						(mainFrame.getProperty("configSnapshot_LunFilterBatListUid")+":"+dBAT.getRealBAT().getBATIdString()
						+"; "+mainFrame.getProperty("configTreeNode_BATActiveTime")+": "+actTime),"");
				node = new DefaultMutableTreeNode(cfgObj);
				BATChildrenNode.add(node);
			}
		}
	}
	
	public void refresh() {
        initTreeData();
    }
	
	public void setText() {
        refresh();
	}

}
