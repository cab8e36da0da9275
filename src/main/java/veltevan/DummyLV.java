/*
 * Wraps one logical volume built from DummyLD members and keeps the local view of it: the usable
 * size on each member, an ordered list of partition sizes, LUN mapping tuples and a cached status
 * string. One constructor asks device.realDevice to create the volume from a member list, unless
 * mainFrame is in dummy mode. The other wraps an existing LogicalVolume and fills its fields
 * through mapping(). Each instance registers in device.LVs under its upper-case hex id, in
 * device.lstmodLdLvAll and in a device.tabmodLvs row. Partition edits change the local list first,
 * then push all sizes with setRealPartition.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;

import tool.Tool;

public class DummyLV
{
	/**
	 * Set to true only by the constructor that builds a new volume from a member list.
	 */
	boolean dummyMode=false;
	int id;
	long ldSize;
	/**
	 * Space used on each member. getSize multiplies it by the member count, so 3 members at 300
	 * give 900.
	 */
	long usedSizePerLd=0;
	/**
	 * writePolicy and raidLevel hold one less than the device value when that value is nonzero,
	 * and 0 stays 0.
	 */
	int writePolicy=0;
	int raidLevel=0; // 0-Default 1-RAID 0 2-RAID 1
	int assignCtlr=0;
	int index;
	DummyDevice device;
	/**
	 * Rebuilt by initModels from LDs each time it runs.
	 */
	private DefaultListModel lstmodLd =new DefaultListModel();
	public CopyOnWriteArrayList LDs =new CopyOnWriteArrayList();
	/**
	 * Partition sizes as Long, in disk order. partitionName is filled in parallel only when the
	 * device supports partition names.
	 */
	public ArrayList partition =new ArrayList();
	public ArrayList partitionName =new ArrayList();
	/**
	 * Each entry is int[4] {partition index, channel id, SCSI id, LUN}. addPartition and
	 * delPartition shift the partition index of entries in partitionMapped. Entries in
	 * partitionMappedFilter use the same layout but are never shifted.
	 */
	public ArrayList partitionMapped=new ArrayList();
	public ArrayList partitionMappedFilter=new ArrayList();
	private LogicalVolume realLV;
	/**
	 * Becomes true only in mapping().
	 */
	public boolean canUse=false;
	/**
	 * status347 and state347 are copied from the real volume in mapping() when support349FW is on,
	 * and set to -1 otherwise. stateCondition347 is tested for bit 0x02 by ComposeStatusString and
	 * isGood.
	 */
	int status347=0;
	int stateCondition347=0;
	long state347=0;

	public DummyLV(int id,int totalSize,List lds,int assign,int policy,int raidLev,DummyDevice device,int index) throws AgentException,EIException
	{
		dummyMode=true;
		this.id=id;
		this.LDs.addAll(lds);
		this.device=device;
		assignCtlr=assign;
		this.index=index;

		// Example: a policy of 3 is stored as 2. The raw policy and raid level are still passed to
		// the device below.
		writePolicy=(policy==0)?0:policy-1;
		raidLevel=(raidLev==0)?0:raidLev-1;

		// A real volume is created only outside dummy mode. Real drives are collected in member
		// order.
		if (!device.mainFrame.dummyMode)
		{
			ArrayList realLDs=new ArrayList();
			for (int i=0;i<LDs.size();i++)
			{
				DummyLD ld=(DummyLD)LDs.get(i);
				realLDs.add(ld.getRealLD());
			}

			if (device.mainFrame.support349FW)
			{
				// This branch passes fixed values for variation, stripe, spare and mapping flags,
				// and passes raidLev, policy and assign unchanged.
				int raidVariation=1;
				int raidNLev=2;
				int stripeIdx=4;
				int drvSize=0;
				int spareCount=0;
				int reserve=0;
				int idx=0;
				boolean mapLun=false;
				boolean mapSpare=false;
				boolean mapVolume=false;
				boolean initOnLine=true;

				setRealLV(device.realDevice.createAndGetLogicalVolume349(raidLev,raidVariation,raidNLev,stripeIdx,mapLun,mapSpare,mapVolume,initOnLine,policy,assign,drvSize,realLDs,spareCount,reserve,idx));
			}
			else
			{
				// Without the "Support_RAID1_LV" customization, the raid level sent is always 0.
				if (!device.mainFrame.isCustomizedActive("Support_RAID1_LV"))
				{
					setRealLV(device.realDevice.createAndGetLogicalVolume347(realLDs,policy,assign,0,index));
				}
				else
				{
					setRealLV(device.realDevice.createAndGetLogicalVolume347(realLDs,policy,assign,raidLev,index));
				}
			}

			// Takes the id the device assigned, so the device.LVs key below matches the real
			// volume.
			this.id=getRealLV().getId();
		}

		// usedSizePerLd becomes the smallest member size. Members of 500, 300 and 400 give 300,
		// and the first partition becomes 300*3 = 900.
		usedSizePerLd=0;
		for (int i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			if ((usedSizePerLd==0) || (ld.getSize()<usedSizePerLd))
			{
				usedSizePerLd=ld.getSize();
			}
		}

		// Registration must come first: addPartition calls initModels(true), which returns early
		// unless this key is already in device.LVs.
		device.LVs.put(Integer.toHexString(this.id).toUpperCase(),this);
		addPartition(usedSizePerLd*LDs.size());
		initModels(true);
	}

	/**
	 * Wraps an existing device volume. mapping() derives id, members, sizes, partitions and status
	 * from it.
	 */
	public DummyLV(LogicalVolume lv,DummyDevice device)
	{
		dummyMode=false;
		setRealLV(lv);
		this.device=device;
		mapping();

		usedSizePerLd=0;
		// Same division as in mapping(). With no members, the long division throws
		// ArithmeticException.
		usedSizePerLd=lv.getSize()/LDs.size();

		// Passing false adds the table row even though the volume is not yet in device.LVs.
		// Registration only happens outside dummy mode.
		initModels(false);
		if (!device.mainFrame.dummyMode)
		{	device.LVs.put(Integer.toHexString(this.id).toUpperCase(),this); }
	}

	/**
	 * Refreshes every derived field from getRealLV(). Members are the entries of device.LDs whose
	 * id the real volume reports as included, with each one added only once.
	 */
	public synchronized void mapping()
	{
		id=getRealLV().getId();
		canUse=true;
		writePolicy=(getRealLV().getWritePolicy()==0)?0:getRealLV().getWritePolicy()-1;
		assignCtlr=getRealLV().getAssignController();
		raidLevel=(getRealLV().getLvRaidLev()==0)?0:getRealLV().getLvRaidLev()-1;

		Iterator i;
		ArrayList tmpLDs=new ArrayList();
		tmpLDs.clear();
		i=device.LDs.values().iterator();
		while (i.hasNext())
		{
			DummyLD dld=(DummyLD)i.next();
			if (getRealLV().isLdIncluded(dld.getId()))
			{	if (!tmpLDs.contains(dld))
				{	tmpLDs.add(dld); }
				else
				{	System.out.println("break here"); }
			}
		}
		if (tmpLDs.size()==2)
		{	System.out.println("break here2"); }

		// Example: a real size of 1000 over 2 members gives 500 per member.
		usedSizePerLd=getRealLV().getSize()/tmpLDs.size();
		if (!device.mainFrame.support349FW)
		{
			status347=-1;
			state347=-1;
		}
		else
		{
			status347=getRealLV().getStatus();
			state347=getRealLV().getState();
		}

		// Clears and refills the existing list instead of replacing it, so references to LDs held
		// elsewhere stay valid.
		LDs.clear();
		LDs.addAll(tmpLDs);

		// Partitions and the status string are rebuilt last, so getStatusString reflects this
		// refresh.
		mapPartition();
		ComposeStatusString();
	}

	/**
	 * Holds partition tags by partition position. mapPartition fills it and getPartTagByIndex
	 * reads it.
	 */
	private long[] partTags=new long[256];

	/**
	 * Each element of the device's partition list is a Vector. Element 1 is the size and element 2
	 * is the tag.
	 */
	private void mapPartition()
	{
		partition.clear();
		partitionName.clear();
		ArrayList parts=new ArrayList();
		parts=getRealLV().getPartitionList();
		for (int i=0;i<parts.size();i++)
		{
			partition.add((Long) ((Vector) parts.get(i)).get(1));
			partTags[i]=(Long) ((Vector) parts.get(i)).get(2);
			if (device.realDevice.supportPartitionName())
			{	partitionName.add(getRealLV().getPartitionName(i)); }
		}
	}

	/**
	 * The order matters: refresh the device object, re-derive local fields, then refresh the list
	 * and table models.
	 */
	public void update() throws AgentException,EIException
	{
		getRealLV().device.refreshEIObjectData(getRealLV());
		mapping();
		initModels(true);
	}

	/**
	 * With the flag true, nothing happens unless this volume is in device.LVs. Otherwise it adds
	 * itself once to lstmodLdLvAll, rebuilds the member model, stamps each member with this id,
	 * then updates or adds the tabmodLvs row whose column 2 equals getIdString().
	 */
	public void initModels(boolean AssumeDummyLVExistInLVs)
	{
		if ((AssumeDummyLVExistInLVs) && (device.LVs.get(Integer.toHexString(id).toUpperCase())==null)) return;
		if (!device.lstmodLdLvAll.contains(this))
		{ device.lstmodLdLvAll.addElement(this); }

		int i;
		lstmodLd.removeAllElements();
		for (i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			ld.setLvId(id);
			lstmodLd.addElement(ld);
		}

		String rowLdId;
		// Without support349FW, only the size column (4) of an existing row is updated. A new row
		// gets blanks in columns 1 and 5.
		if (!device.mainFrame.support349FW)
		{
			for (i=0;i<device.tabmodLvs.getRowCount();i++)
			{
				rowLdId=(String)device.tabmodLvs.getValueAt(i,2);
				if (rowLdId.equals(this.getIdString()))
				{
					device.tabmodLvs.setValueAt(Long.toString(getSize()),i,4);
					break;
				}
			}

			// When the loop ends without a break, i equals the row count, so no row matched and a
			// new one is appended at the end.
			if (i==device.tabmodLvs.getRowCount())
			{
				Vector rowData=new Vector();
				rowData.add(this);
				rowData.add(" ");
				rowData.add(getIdString());
				rowData.add(getRaidLvString());
				rowData.add(Long.toString(getSize()));
				rowData.add(" ");
				device.tabmodLvs.insertRow(i,rowData);
				device.tabmodLvs.fireTableDataChanged();
			}
		}
		else
		{	for (i=0;i<device.tabmodLvs.getRowCount();i++)
			{
				rowLdId=(String)device.tabmodLvs.getValueAt(i,2);
				if (rowLdId.equals(this.getIdString()))
				{
					device.tabmodLvs.setValueAt(this,i,0);
					device.tabmodLvs.setValueAt(String.valueOf(getIndex()-1),i,1);
					device.tabmodLvs.setValueAt(getRaidLvString(),i,3);
					device.tabmodLvs.setValueAt(String.valueOf(getSize()),i,4);
					device.tabmodLvs.setValueAt(getStatusString(),i,5);
					break;
				}
			}

			if (i==device.tabmodLvs.getRowCount())
			{
				Vector rowData=new Vector();

				rowData.addElement(this);
				rowData.addElement(String.valueOf(getIndex()-1));
				rowData.addElement(getIdString());
				rowData.addElement(getRaidLvString());
				rowData.addElement(String.valueOf(getSize()));
				rowData.addElement(getStatusString());

				device.tabmodLvs.insertRow(i,rowData);
			}
		}
	}

	public int getId()
	{	return id;	}

	/**
	 * Example: id 26 gives "1A". The same key is used for device.LVs and for table column 2.
	 */
	public String getIdString()
	{	return Integer.toHexString(id).toUpperCase();	}

	public int getIndex()
	{	if (device.mainFrame.support349FW)
		{	return getRealLV().getIndex(); }
		else
		{  return -1; }
	}

	public long getUsedSize()
	{	return usedSizePerLd;	}

	public long getSize()
	{   long size=usedSizePerLd*LDs.size();
		return size;	}

	/**
	 * Reads members from the real volume, not from LDs. Ids 0 and 1 give "LD 0,1" once the
	 * trailing comma is deleted. With no members, the deleted character is the space, giving "LD".
	 */
	public String getLDMemberString()
	{   StringBuffer LDs=new StringBuffer("LD ");
		Iterator i=getRealLV().getLDskList().iterator();
		while (i.hasNext())
		{   LogicalDrive ld=(LogicalDrive)i.next();
			LDs.append(String.valueOf(ld.getIdString()));
			LDs.append(",");
		}
		return LDs.deleteCharAt(LDs.length()-1).toString();
	}

	/**
	 * Smallest member size minus the space already used per member, with 0 as the floor. Members
	 * of 500 and 400 with 300 used give 100.
	 */
	public long getExpandableSize()
	{   long size=0;
		long minSize=0;
		for (int i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			if ((minSize==0) || (minSize>ld.getSize()))
			{	minSize=ld.getSize(); }
		}
		size=minSize-usedSizePerLd;
		if (size<0) size=0;
		return size;
	}

	public int getPolicy()
	{   return writePolicy;	}

	public int getAssign()
	{   return assignCtlr;	}

	/**
	 * Needs all four fields of a tuple to match.
	 */
	public boolean getIsMap(int channelId,int scsiId,int lunNo,int partNo)
	{   for (int i=0;i<partitionMapped.size();i++)
		{   int[] oldMap=(int[])partitionMapped.get(i);
			if ((oldMap[0]==partNo) && (oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo)) return true;
		}
		return false;
	}

	public int getMapCount()
	{   return partitionMapped.size();	}

	/**
	 * Matches on the partition index alone, ignoring channel, SCSI id and LUN.
	 */
	public boolean isPartitionMappedFilter(int partNo)
	{
		if (partitionMappedFilter.size()==0)
		{	return false; }
		else
		{
			for (int i=0;i<partitionMappedFilter.size();i++)
			{   int[] oldMap=(int[])partitionMappedFilter.get(i);
				if (oldMap[0]==partNo)
				{	return true;	}
			}
		}
		return false;
	}

	public boolean isPartitionMapped(int partNo)
	{   boolean rc=false;
		for (int i=0;i<partitionMapped.size();i++)
		{   int[] oldMap=(int[])partitionMapped.get(i);
			if (oldMap[0]==partNo)
			{
				rc=true;
				break;
			}
		}
		return rc;
	}

	 /**
	  * Looks up the mapped channel in device.HCs and reports a match when the mapped SCSI id is
	  * among that channel's primary ids.
	  */
	 public boolean isMappedToPrimary(int partNo)
	 {
		 for (int i=0;i<partitionMapped.size();i++)
		 {
			  int[] oldMap=(int[])partitionMapped.get(i);
			  if (oldMap[0]==partNo)
			  {
				   DummyChannel chl=(DummyChannel)device.HCs.get(new Integer(oldMap[1]));
				   int[] pids=chl.getPID();
				   for (int j=0;(pids!=null) && (j<pids.length);j++)
				   {
						if (pids[j]==oldMap[2]) return true;
				   }
			  }
		 }
		 return false;
	 }

		/**
		 * Same as isMappedToPrimary, but checks the channel's secondary ids.
		 */
		public boolean isMappedToSecondary(int partNo)
	 {
		 for (int i=0;i<partitionMapped.size();i++)
		 {
			  int[] oldMap=(int[])partitionMapped.get(i);
			  if (oldMap[0]==partNo)
			  {
				   DummyChannel chl=(DummyChannel)device.HCs.get(new Integer(oldMap[1]));
				   int[] sids=chl.getSID();
				   for (int j=0;(sids!=null) && (j<sids.length);j++)
				   {
						if (sids[j]==oldMap[2]) return true;
				   }
			  }
		 }
		 return false;
	 }

	public boolean isPartSMS(int partNo)
	{   if (device.isSMSPart(getId(),partNo))
		{   return true;   }
		return false;
	}


	/**
	 * True when the device lists the partition as either a SAS partition or a BAS source.
	 */
	public boolean isPartitionSASorBAS(int partNo)
	{   if ((device.isSASPartition(getId(),partNo)) || (device.isBASSourcePartition(getId(),partNo)))
			return true;
		return false;
	}
	public boolean isPartitionSAS(int partNo)
	{   if (device.isSASPartition(getId(),partNo))
		{   return true;   }
		return false;
	}
	public boolean isPartitionBAS(int partNo)
	{   if (device.isBASSourcePartition(getId(),partNo))
		{   return true;   }
		return false;
	}

	/**
	 * Mutates the list when it is empty: [] becomes [getSize()], so one whole-volume partition
	 * always appears.
	 */
	public ArrayList getPartition()
	{   if (partition.size()==0)
		{	partition.add(new Long(getSize())); }
		return partition;
	}

	public DefaultListModel getLdListModel()
	{   return lstmodLd;	}

	public long getState347()
	{   return state347;    }

	public int getStatus347()
	{   return status347;	}


	/**
	 * Worst, that is highest, member status. Returns 0 when there are no members.
	 */
	public int getStatus()
	{
		int status=0;
		for (int i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			if (status<ld.getStatus())
			{	status=ld.getStatus(); }
		}
		return status;
	}

	public String getRaidLvString()
	{	return getRaidLvString(raidLevel);	}

	public int getRaidLev()
	{   return raidLevel;	}

	/**
	 * Takes the stored value, one less than the device level. Any value other than 0, 1 or 2 gives
	 * "".
	 */
	public static String getRaidLvString(int raid)
	{
		String lv="";
		switch (raid)
		{
			case 0:
				lv="Default (Currently RAID 0)";
				break;
			case 1:
				lv="RAID 0";
				break;
			case 2:
				lv="RAID 1";
				break;
		}
		return lv;
	}

	public String getStatusString()
	{	return CurrentStatusString;	}

	private String CurrentStatusString="";
	/**
	 * Caches the result in CurrentStatusString. mapping() calls this, but setState does not, so
	 * local state changes show only after the next call.
	 */
	public void ComposeStatusString()
	{
		String ret="";
		// Without support349FW, one label is picked from the worst member status 0..7. Any other
		// value leaves "".
		if (!device.mainFrame.support349FW)
		{
			switch (getStatus())
			{	case 0:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_Good");
					break;
				case 1:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_Rebuild");
					break;
				case 2:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_OffLineInit");
					break;
				case 3:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_DriveFail");
					break;
				case 4:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_Dead");
					break;
				case 5:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_Invalid");
					break;
				case 6:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_Incomplete");
					break;
				case 7:
					ret=device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent");
					break;
			}
		}
		else
		{	if (isFatalFail())
			{	ret=device.mainFrame.getProperty("LogicalDriveStatus_Dead"); }
			else if ((stateCondition347 & 0x02)==0x02)
			{	//ForceOffLine>ForceShutdown
				ret=device.mainFrame.getProperty("LogicalDriveStatus_OffLine");
			}
			else if (isShutdown())
			{   ret=device.mainFrame.getProperty("LogicalDriveStatus_Shutdown"); }
			else
			{
	 			if (isDrvDegraded())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Degrad")+",";  }

	 			// Online expand, offline expand and online init are exclusive through the else-if
	 			// chain. Offline init is tested separately, but isInitOnline and isInitOffline
	 			// never hold together.
	 			if (isExpandOnline())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_OnLineExpand")+",";  }

	 			else if (isExpandOffline())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_OffLineExpand")+",";  }

	 			else if (isInitOnline())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_OnLineInit")+",";  }

	 			if (isInitOffline())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_OffLineInit")+",";  }

	 			if (isGood())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Good")+",";  }

	 			if (isRebuild())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Rebuild")+",";  }

				// Low byte 3 without state bit 0x01 adds the drive-fail label next to the degraded
				// one. With the bit set, isRebuild adds rebuild instead.
				if (((status347  & 0xff)==3) && ((state347 & 0x01)==0))
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_DriveFail")+",";  }

				if ((status347  & 0xff)==5)
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Invalid")+",";  }

				if ((status347  & 0xff)==6)
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Incomplete")+",";  }

				if ((status347  & 0xff)==7)
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_DriveAbsent")+",";  }

				if ((((status347  & 0xff)==0) && ((state347 & 0x01)==1)))
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_Parity")+",";  }

				// Shows the add-drive label when isAddDrive holds and the operation is not paused.
				// A paused operation gets the pause label instead.
				if ((!isAddDrive()==false) && (!isAddDrivePause()))
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_AddDrive")+",";   }

				if (isAddDrivePause())
				{   ret+=device.mainFrame.getProperty("LogicalDriveStatus_AddDrivePause")+",";  }

				if (isMigrateDrive() && (!isMigrateDrivePause()))
				{   ret+=device.mainFrame.getProperty("LogicalVolumeStatus_MigrateLV")+",";   }

				if (isMigrateDrivePause())
				{   ret+=device.mainFrame.getProperty("LogicalVolumeStatus_MigrateLVPause")+",";  }
			}
		}
		CurrentStatusString=ret;
	}

	/**
	 * Inverse of the constructor's offset: a stored 2 is sent as 3, and 0 is sent as 0. The device
	 * is called only outside dummy mode and only when the value changes, but the local value is
	 * always updated.
	 */
	public void setPolicy(int policy) throws AgentException,EIException
	{
		if ((!device.mainFrame.dummyMode) && (writePolicy!=policy))
		{   getRealLV().setWritePolicy((policy==0)?0:policy+1);   }
		writePolicy=policy;
	}

	public void setAssign(int assign) throws AgentException,EIException
	{
		if ((!device.mainFrame.dummyMode) && (assignCtlr!=assign))
		{ getRealLV().setAssignController(assign);  }
		assignCtlr=assign;
	}

	/**
	 * Appends at the end, refreshes the models and re-initializes LUNs.
	 */
	private void addPartition(long size)
	{   int idx=partition.size();
		addPartition(true,idx,size,true);
	}

	/**
	 * Inserts at idx and moves each mapping whose partition index is idx or higher up by one, so a
	 * mapping on 2 becomes 3 when inserting at 1. When the "newLun" setting is "true", initLun_1
	 * runs instead of initLun.
	 */
	private void addPartition(boolean initLun,int idx,long size,boolean update)
	{   partition.add(idx,new Long(size));
		for (int i=0;i<partitionMapped.size();i++)
		{   int[] oldMap=(int[])partitionMapped.get(i);
			if (oldMap[0]>=idx)
			{	oldMap[0]++; }
		}
		if (update)
		{	initModels(true); }
		if (initLun)
		{   if (device.mainFrame.getSets("newLun").equals("true"))
			{	device.initLun_1(); }
			else
			{	device.initLun(); }
		}
	}

	/**
	 * An idx at or beyond the list size changes nothing. Mappings at idx or higher move down by
	 * one, so a mapping on 3 becomes 2 when deleting 1.
	 */
	private void delPartition(int idx,boolean update)
	{   int i;
		if (idx<partition.size())
		{   partition.remove(idx);
			for (i=0;i<partitionMapped.size();i++)
			{   int[] oldMap=(int[])partitionMapped.get(i);
				if (oldMap[0]>=idx)
				{	oldMap[0]--; }
			}
			if (update)
			{	initModels(true); }
		}
	}

	/**
	 * Inserts the new size at idx, drops the old entry that moved to idx+1, then inserts the
	 * remainder at idx+1. [900] split at 0 by 300 gives [300,600]. The shifts leave a mapping on
	 * idx on the first piece and move later mappings up by one.
	 */
	public synchronized void splitPartition(int idx,long size) throws EIException,Exception
	{   ArrayList oldPats=(ArrayList)partition.clone();
		if (idx<partition.size())
		{
			// The original size is read through longValue(), so sizes beyond the int range are
			// kept whole before the split.
			long oriSize=((Long)partition.get(idx)).longValue();
			// The remainder must be positive, so a size equal to or above the original throws.
			if ((oriSize-size)<=0)
			{	throw new Exception("SplitPartition Error"); }
			addPartition(false,idx,size,false);
			delPartition(idx+1,false);
			addPartition(false,idx+1,(oriSize-size),true);
			// On device failure, removes the remainder entry, restores the cloned list and reports
			// EIException(0).
			if (!device.mainFrame.dummyMode)
			{
				try
				{	setRealPartition(); }
				catch (Exception e)
				{	delPartition(idx+1,true);
					partition=oldPats;
					Tool.printDebugMsg(e);
					throw new EIException(0);
				}
			}
		}
	}

	public synchronized void mergePartition(int idx)
	{   ArrayList oldPats=(ArrayList)partition.clone();
		int[] oldMapIdx=new int[partitionMapped.size()];
		for (int i=0;i<oldMapIdx.length;i++)
		{	oldMapIdx[i]=((int[])partitionMapped.get(i))[0]; }
		// A single partition is left untouched. For [300,600,200] merged at 2, the steps give
		// [300,800], and a mapping on 2 ends on 1.
		if (partition.size()>1)
		{
			// Index 0 is treated as 1, so the first two partitions merge. Sizes are summed as
			// longs.
			if (idx==0) idx=1;
			long newSize=((Long)partition.get(idx)).longValue()+((Long)partition.get(idx-1)).longValue();
			delPartition(idx,false);
			addPartition(false,idx-1,newSize,false);
			delPartition(idx,true);
			if (!device.mainFrame.dummyMode)
			{
				// On failure, restores the cloned sizes and the saved mapping indices, then
				// rethrows wrapped in a RuntimeException.
				try
				{	setRealPartition(); }
				catch (Exception e)
				{	partition=oldPats;
					for (int i=0;i<oldMapIdx.length;i++)
					{	((int[])partitionMapped.get(i))[0]=oldMapIdx[i]; }
					Tool.printDebugMsg(e);
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Changes only the local state. The status string is not recomputed here.
	 */
	public void setState(long State)
	{   state347=State;   }

	/**
	 * The list sent to MigrateLDs holds the new drives first, then the current members. After the
	 * device call, the new drives join LDs, every member is stamped with the volume id, and bit
	 * 0x10, which isAddDrive tests, is set. For example, a computed 1500 against a current size of
	 * 900 adds 600.
	 */
	public void addLD(int variation,int raidNLevel,ArrayList logicalDriveList) throws AgentException,EIException
	{	if (!device.mainFrame.dummyMode)
		{
			ArrayList realLDs=new ArrayList();
			Iterator iter=logicalDriveList.iterator();
			while (iter.hasNext())
			{   realLDs.add(((DummyLD)iter.next()).getRealLD());   }
			for (int i=0;i<LDs.size();i++)
			{
				DummyLD dLD=(DummyLD)LDs.get(i);
				realLDs.add(dLD.getRealLD());
			}

			getRealLV().MigrateLDs(variation,raidNLevel,realLDs);

			LDs.addAll(logicalDriveList);
			for (int i=0;i<LDs.size();i++)
			{
				DummyLD ld=(DummyLD)LDs.get(i);
				ld.setLvId(getRealLV().getId());
			}

			update();
			setState(state347|0x10);

			long newLdSize=calcLdSizefromDriveUsedSize(getRealLV().getLvRaidLev(),getRealLV().getUsedSize());
			// The size gained becomes a new trailing partition.
			addPartition(newLdSize-getSize());
			ldSize=newLdSize;
		}
	}

	/**
	 * A member is dropped when its getLogicalDriveID equals getId of any drive in the list. The
	 * remaining real drives go to MigrateLDs. LDs is then walked backwards so that removals do not
	 * skip entries, and removed drives get lv id 0.
	 */
	public void removeLD(int variation,int raidNLevel,ArrayList logicalDriveList) throws AgentException,EIException
	{	if (!device.mainFrame.dummyMode)
		{
			ArrayList realLDs=new ArrayList();

			for (int i=0;i<LDs.size();i++)
			{
				DummyLD dLD=(DummyLD)LDs.get(i);
				boolean removed=false;
				Iterator iter=logicalDriveList.iterator();
				while (iter.hasNext())
				{
					// A member is kept only when it matches no drive in the list.
					if (dLD.getRealLD().getLogicalDriveID()==((DummyLD)iter.next()).getRealLD().getId())
					{	removed=true;  }
				}
				if (!removed)
				{	realLDs.add(dLD.getRealLD());  }
			}

			getRealLV().MigrateLDs(variation,raidNLevel,realLDs);

			for (int i=LDs.size()-1;i>=0;i--)
			{
				DummyLD ld=(DummyLD)LDs.get(i);
				Iterator iter=logicalDriveList.iterator();
				while (iter.hasNext())
				{
					if (ld.getRealLD().getLogicalDriveID()==((DummyLD)iter.next()).getRealLD().getId())
					{   LDs.remove(ld);
						ld.setLvId(0);
					}
				}
			}
			update();
			setState(state347|0x10);

			long newLdSize=calcLdSizefromDriveUsedSize(getRealLV().getLvRaidLev(),getRealLV().getUsedSize());
			addPartition(newLdSize-getSize());
			ldSize=newLdSize;
		}
	}

	/**
	 * RaidLv is the device value, not the stored one-less value. Level 2 with a used size of 400
	 * on 2 members gives 800. Levels 0 or 1 with members of 500 and 700 give 1200.
	 */
	private long calcLdSizefromDriveUsedSize(int RaidLv,long usedSize)
	{
		long size=0;
		switch (RaidLv)
		{
			case 0:
			case 1:
				for (int i=0;i<LDs.size();i++)
				{
					DummyLD ld=(DummyLD)LDs.get(i);
					size+=ld.getSize();
				}
				break;
			case 2:
				// RAID levels 0 and 1 sum the member sizes; level 2 multiplies the per-drive used
				// size by the member count; any other level gives 0.
				size=usedSize*LDs.size();
				break;
		}
		return size;
	}


	/**
	 * Sends each partition as a Vector {start offset, size} with offsets accumulated in order, so
	 * [300,600] becomes {0,300},{300,600}.
	 */
	public void setRealPartition() throws AgentException,EIException
	{   long base=0;
		int p=0;
		ArrayList partData=new ArrayList();
		Iterator i=partition.iterator();
		while (i.hasNext())
		{   Vector vec=new Vector();
			Long s=(Long)i.next();
			vec.add(new Long(base));
			vec.add(s);
			base+=s;
			partData.add(vec);
		}
		getRealLV().setPartition(partData);
	}

	/**
	 * Returns false and adds nothing when an identical tuple already exists.
	 */
	public boolean setMapFilter(int partNo,int channelId,int scsiId,int lunNo)
	{
		for (int i=0;i<partitionMappedFilter.size();i++)
		{   int[] oldMap=(int[])partitionMappedFilter.get(i);
			if ((oldMap[0]==partNo) && (oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
			{   return false; }
		}
		int[] newMapFilter=new int[4];
		newMapFilter[0]=partNo;
		newMapFilter[1]=channelId;
		newMapFilter[2]=scsiId;
		newMapFilter[3]=lunNo;
		partitionMappedFilter.add(newMapFilter);
		return true;
	}

	/**
	 * Returns false on a duplicate tuple. Otherwise the new tuple is appended.
	 */
	public boolean setMap(int partNo,int channelId,int scsiId,int lunNo)
	{
		for (int i=0;i<partitionMapped.size();i++)
		{   int[] oldMap=(int[])partitionMapped.get(i);
			if ((oldMap[0]==partNo) && (oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
			{   return false; }
		}
		int[] newMap=new int[4];
		newMap[0]=partNo;
		newMap[1]=channelId;
		newMap[2]=scsiId;
		newMap[3]=lunNo;
		partitionMapped.add(newMap);
		return true;
	}

	/**
	 * A negative partNo matches channel, SCSI id and LUN on any partition. Only the first match is
	 * removed.
	 */
	public void delMapFilter(int partNo,int channelId,int scsiId,int lunNo)
	{
		for (int i=0;i<partitionMappedFilter.size();i++)
		{   int[] oldMap=(int[])partitionMappedFilter.get(i);
			if (partNo>=0)
			{
				if ((oldMap[0]==partNo) && (oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
				{   partitionMappedFilter.remove(i);
					return;
				}
			}
			else
			{   if ((oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
				{   partitionMappedFilter.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Same matching as delMapFilter, applied to partitionMapped. Only the first match is removed.
	 */
	public void delMap(int partNo,int channelId,int scsiId,int lunNo)
	{
		for (int i=0;i<partitionMapped.size();i++)
		{   int[] oldMap=(int[])partitionMapped.get(i);
			if (partNo>=0)
			{
				if ((oldMap[0]==partNo) && (oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
				{   partitionMapped.remove(i);
					return;
				}
			}
			else
			{   if ((oldMap[1]==channelId) && (oldMap[2]==scsiId) && (oldMap[3]==lunNo))
				{   partitionMapped.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Low status byte 0 with state bit 0x01 set. The same test adds the parity label in
	 * ComposeStatusString.
	 */
	public boolean isParity()
	{
		if (((status347  & 0xff)==0) && ((state347 & 0x01)==1))
		{   return true;  }
		return false;
	}

	public boolean isDrvDegraded()
  {
		if ((status347  & 0xff)==3)
		{   return true;  }
		return false;
	}

	/**
	 * Reads device.realDevice.support349FW. Without it, any fatal member counts. With it, only low
	 * status byte 4 counts.
	 */
	public boolean isFatalFail()
	{
		if (!device.realDevice.support349FW)
		{   Iterator i=LDs.iterator();
			while (i.hasNext())
			{   DummyLD ld=(DummyLD)i.next();
				if (ld.isFatalFail()) return true;
			}
			return false;
		}
		else
		{	if ((status347  & 0xff)==4)
			{   return true;    }
			return false;
		}
	}

	public boolean isInit()
	{
		if ((isInitOnline()==true) || (isInitOffline()==true)) return true;
		return false;
	}

	/**
	 * True when state bits 0x0c equal 0x08 and the low status byte is not 2.
	 */
	public boolean isInitOnline() //347
	{
		boolean rc=false;
		if (((status347  & 0xff)==2))
		{   rc=false;   }
		else if ((state347 & 0x0c)==0x08)
		{   rc=true;    }
		return rc;
	}

	/**
	 * True when the low status byte is 2 and state bits 0x0c are not 0x08, so it never agrees with
	 * isInitOnline.
	 */
	public boolean isInitOffline() //347
	{
		boolean rc=false;
		if ((state347 & 0x0c)==0x08)
		{   rc=false;   }
		else if (((status347  & 0xff)==2))
		{   rc=true;    }

		return rc;
	}

	public boolean isRebuild()
	{
		if (((status347  & 0xff)==3) && ((state347 & 0x01)==1))
		{   return true;      }
		return false;
	}

	/**
	 * Low byte 0 with no bit of 0x10003d set, or stateCondition bit 0x02. For example, state 0x01
	 * for parity rules out good.
	 */
	public boolean isGood()
	{
		if ((((status347  & 0xff)==0) && ((state347 & 0x10003d)==0)) || ((stateCondition347 & 0x02)==0x02))
		{   return true;  }
		return false;
	}
   
	public boolean isMigrateDrive()
	{
		if ((state347 & (0x20))>0)
		{   return true; }
		return false;
	}
	
	public boolean isMigrateDrivePause()
	{
		if (((state347 & (0x100000))>0) && ((state347 & (0x20))>0))
		{   return true; }
		return false;
	}
	
	/**
	 * Either bit 0x10 or bit 0x100000 alone makes this true. The pause check below needs both
	 * bits.
	 */
	public boolean isAddDrive()
	{
		if (((state347 & (0x10))>0) || ((state347 & 0x100000)>0))
		{   return true; }
		return false;
	}
	public boolean isAddDrivePause()
	{
		if (((state347 & (0x100000))>0) && ((state347 & (0x10))>0))
		{   return true; }
		return false;
	}
	
	/**
	 * Both 0x0c bits mean online expand, and only 0x04 means offline expand. Both checks are false
	 * in dummy mode.
	 */
	public boolean isExpandOnline() //347
	{
		if (((state347 & 0x0c)==0x0c) && (!device.mainFrame.dummyMode))
		{   return true;  }
		return false;
	}

	public boolean isExpandOffline() //347
	{
		if (((state347 & 0x0c)==0x04) && (!device.mainFrame.dummyMode))
		{   return true;  }
		return false;
	}

	public boolean isShutdown()
	{   return getRealLV().isShutdown();    } //347

	/**
	 * Returns "" on success or when delNow is false. It returns a localized message with #ID#
	 * replaced when the volume is shut down or mapped, and " " when the device delete throws. The
	 * device is deleted first, so local state is unchanged on failure.
	 */
	public String delMe(boolean delNow)
	{
		if (isShutdown())
		{
			return device.mainFrame.getProperty("configExistLvPanel_Msg_DeleteLDErr_BeShutdown").replaceAll("#ID#",getIdString());
		}

		if (getMapCount()>0)
		{
			return device.mainFrame.getProperty("configExistLvPanel_Msg_DeleteLDErr_BeMapped").replaceAll("#ID#",getIdString());
		}

		if (delNow)
		{
			synchronized (device.LV_Lock_Object)
			{
				if (!device.mainFrame.dummyMode)
				{
					try
					{   device.realDevice.deleteLogicalVolume(getRealLV()); }
					catch (Exception e)
					{   return " "; }
				}

				// Unlinks each member and lets it re-derive its own state through mapping(false).
				for (int i=0;i<LDs.size();i++)
				{
					DummyLD ld=(DummyLD)LDs.get(i);
					ld.setLvId(0);
					ld.mapping(false);
				}

				String rowLvId;
				for (int i=0;i<device.tabmodLvs.getRowCount();i++)
				{
					rowLvId=(String)device.tabmodLvs.getValueAt(i,2);
					if (rowLvId.equals(this.getIdString()))
					{
						device.tabmodLvs.removeRow(i);
						device.tabmodLvs.fireTableDataChanged();
						break;
					}
				}

				device.lstmodLdLvAll.removeElement(this);
				device.LVs.remove(Integer.toHexString(id).toUpperCase());

				return "";
			}
		}
		else
		{   return "";  }
	}

	/**
	 * Removes the volume locally without any device call. It also drops the matching entry from
	 * the device data manager's object list, so later refreshes no longer find it.
	 */
	public void forceDelMe()
	{
		for (int i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			ld.setLvId(0);
		}

		String rowLvId;
		for (int i=0;i<device.tabmodLvs.getRowCount();i++)
		{
			rowLvId=(String)device.tabmodLvs.getValueAt(i,2);
			if (rowLvId.equals(this.getIdString()))
			{
				device.tabmodLvs.removeRow(i);
				device.tabmodLvs.fireTableDataChanged();
				break;
			}
		}

		device.lstmodLdLvAll.removeElement(this);
		device.LVs.remove(Integer.toHexString(id).toUpperCase());

		Iterator ite=getRealLV().device.dataManager.getEIObjects(13).iterator();
		while (ite.hasNext())
		{   LogicalVolume tmpRealLV=(LogicalVolume)ite.next();
			if (tmpRealLV.getId()==getRealLV().getId())
			{
				ite.remove();
				break;
			}
		}
	}

	/**
	 * expandSize is added to each member. With 3 members, expanding by 100 raises usedSizePerLd by
	 * 100 and appends a 300 partition.
	 */
	public void setExpand(long expandSize) throws AgentException,EIException
	{
		if (!device.mainFrame.dummyMode)
		{	getRealLV().setLogicalVolumeExpand(expandSize,device.mainFrame.support349FW); }

		usedSizePerLd+=expandSize;
		addPartition(expandSize*LDs.size());
	}

	public boolean getIsMyMember(int memId)
	{   for (int i=0;i<LDs.size();i++)
		{
			DummyLD ld=(DummyLD)LDs.get(i);
			if (ld.getId()==memId) return true;
		}
		return false;
	}

	/**
	 * Returns the device result, or 0 when no real volume is held.
	 */
	public int setShutdown() throws AgentException,EIException
	{
		if (getRealLV()!=null) return getRealLV().shutdownLogicalVolume();
		return 0;
	}

	public int restartMe() throws AgentException,EIException
	{
		if (getRealLV()!=null) return getRealLV().restartMe();
		return 0;
	}

	/**
	 * Looks up the channel in device.HCs and falls back to device.RCs. Slot A compares primary ids
	 * and the other slot compares secondary ids. True when any mapping matches.
	 */
	public boolean hasMapToSlot(boolean isSlotA)
	{   int i,j,chlNo,scsiId;
		boolean mapped=false;
		for (i=0;i<partitionMapped.size();i++)
		{   int[] map=(int[])partitionMapped.get(i);
			chlNo=map[1];
			scsiId=map[2];
			DummyChannel chl=(DummyChannel)device.HCs.get(new Integer(chlNo));
			if (chl==null) chl=(DummyChannel)device.RCs.get(new Integer(chlNo));
			if (chl!=null)
			{   if (isSlotA)
				{   int[] pids=chl.getPID();
					for (j=0;(pids!=null) && (j<pids.length);j++)
					{   if (pids[j]==scsiId) { mapped=true;   break; }  }
				}
				else
				{   int[] sids=chl.getSID();
					for (j=0;(sids!=null) && (j<sids.length);j++)
					{   if (sids[j]==scsiId) { mapped=true;   break; }  }
				}
			}
		}
		return mapped;
	}

	/**
	 * Does nothing in dummy mode. With support349FW, the local state is masked with 0xfe, which
	 * clears the bit isParity tests.
	 */
	public void setGenerateParityCheckAbort() throws AgentException,EIException
	{   if (device.mainFrame.dummyMode) return;
		getRealLV().abortRegenerateParity();
		if (device.mainFrame.support349FW)
		{	setState(state347 & 0xfe); }
	}

	public void setGenerateParityCheck(int checkMode,int evtMode) throws AgentException,EIException
	{   if (device.mainFrame.dummyMode) return;
		// checkMode fills the low bits and evtMode starts at bit 3, so 1 and 1 give 9. The local
		// state then gets the parity bit 0x01.
		int flag=checkMode | (evtMode << 3);
		getRealLV().setRegenerateParity(flag);
		setState(state347 | 0x01);
	}

	/**
	 * Only parity while parity is running and offline expand can be aborted. Adding drives and
	 * online expand cannot.
	 */
	public boolean canAbortOp(String op)
	{	if (op.equalsIgnoreCase("lv_add"))
		{	return false; }
		else if (isParity() && op.equalsIgnoreCase("lv_parity"))
		{	return true; }
		else if (isExpandOffline() && op.equalsIgnoreCase("lv_expand"))
		{	return true; }
		else if (isExpandOnline() && op.equalsIgnoreCase("lv_expand"))
		{	return false; }

		return false;
	}

	private int getOnlineLdCnt()
	{   int cnt=0;
		for (int i=0;i<LDs.size();i++)
		{   DummyLD dLD=(DummyLD)LDs.get(i);
			if (dLD.isGood()) cnt++;
		}
		return cnt;
	}

	/**
	 * Only "lv_shutdown" is checked. Other operations get CODE_ALLOW. Copy pairs with update
	 * tracking disabled must be synced and initialized. Other pairs touching this volume must
	 * first be split, then synced and initialized. The SMS check runs last, so it wins when both
	 * the BAS and SMS checks fail.
	 */
	public int getCodeOfCanDoOp(String op)
	{   int code=CODE_ALLOW;
		if (op.equalsIgnoreCase("lv_shutdown"))
		{
			if (device.mainFrame.getCurrentDevice().realDevice.isVolCopySupported_EI())
			{   Iterator i=device.SMPs.values().iterator();
				while (i.hasNext())
				{   DummySMP dSMP=(DummySMP)i.next();
					// Pairs missing a source or destination are skipped.
					if ((dSMP.getRealSMP().getSrcSMS()==null) || (dSMP.getRealSMP().getDestSMS()==null))
					{ }
					else if (dSMP.getRealSMP().disableUpdateTracking())
					{
						if ((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId()) || (dSMP.getRealSMP().getDestSMSLdLvUid()==getId()))
						{   if (!dSMP.getRealSMP().syncComplete()) return CODE_NOT_COPY_NOT_SYNC_COMPLETE;   }
						if ((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId()) || (dSMP.getRealSMP().getDestSMSLdLvUid()==getId()))
						{   if (dSMP.notInit()) return CODE_NOT_COPY_NOT_SYNC_COMPLETE;  }
					}
					else
					{
						if (((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId()) || (dSMP.getRealSMP().getDestSMSLdLvUid()==getId())) && (!dSMP.getRealSMP().isVolSplit())) return CODE_NOT_MIRROR_NOT_SPLIT;
						if ((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId()) || (dSMP.getRealSMP().getDestSMSLdLvUid()==getId()))
						{   if (!dSMP.getRealSMP().syncComplete()) return CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;  }
						if ((dSMP.getRealSMP().getSrcSMSLdLvUid()==getId()) || (dSMP.getRealSMP().getDestSMSLdLvUid()==getId()))
						{   if (dSMP.notInit()) return CODE_NOT_MIRROR_NOT_SYNC_COMPLETE;  }
					}
				}
			}

			code=CODE_ALLOW;
			if (!device.isDsLDLVBeShutdown(getId()))
			{   code=CODE_BELONG_BAS_NOT_SHUTDOWN;   }
			if (!device.isVcLDLVBeShutdown(getId()))
			{   code=CODE_BELONG_SMS_NOT_SHUTDOWN;   }
			return code;
		}
		return code;
	}

	public boolean canDoOp(String op)
	{
		// Removal needs at least 2 members, no expanding member, the volume not shut down and the
		// device rule check to permit it.
		if (op.equalsIgnoreCase("lv_remove"))
		{
			if (isShutdown()) return false;

			boolean canRemove=true;
			if (LDs.size()<2)
			{ return false; }

			if (LDs.size()==2)
			{	for (int i=0;i<LDs.size();i++)
				{
					DummyLD dLD=(DummyLD)LDs.get(i);
					if ((dLD.getStatus347()>=3) || (getOnlineLdCnt()>1))
					{   canRemove=true;
						break;
					}
				}
			}

			for (int i=0;i<LDs.size();i++)
			{   DummyLD ld=(DummyLD)LDs.get(i);
				if (ld.isExpand())
				{   canRemove=false; break; }
			}

			if (canRemove)
			{   canRemove=(!device.realDevice.chkLdOp.notPermit("lv_remove",getRealLV()));  }

			return canRemove;
		}
		else if (op.equalsIgnoreCase("lv_parity"))
		{
			if (isShutdown()) return false;
			if (isInitOffline()) return false;

			return (!device.realDevice.chkLdOp.notPermit("lv_parity",getRealLV()));
		}
		else if (op.equalsIgnoreCase("lv_add"))
		{
			if (isShutdown()) return false;

			boolean canAdd=true;
			if (isInitOffline()) return false;
			// Adding is refused from 3 members up, while any member is expanding or initializing,
			// or during offline init.
			if (LDs.size()>=3) return false;

			for (int i=0;i<LDs.size();i++)
			{   DummyLD ld=(DummyLD)LDs.get(i);
				if (ld.isExpand() || ld.isInit())
				{   canAdd=false; break; }
			}

			if (canAdd)
			{   canAdd=(!device.realDevice.chkLdOp.notPermit("lv_add",getRealLV()));    }

			return canAdd;
		}
		else if (op.equalsIgnoreCase("lv_expand"))
		{
			if (isShutdown()) return false;
			boolean canExpand=true;

			if (isInitOffline()) return false;
			for (int i=0;i<LDs.size();i++)
			{   DummyLD ld=(DummyLD)LDs.get(i);
				if (ld.isAddDrive() || ld.isMigrateDrive())
				{   canExpand=false; break; }
			}

			if (canExpand)
			{   canExpand=(!device.realDevice.chkLdOp.notPermit("lv_expand",getRealLV())); }

			// Also returns true when expansion is not permitted but an offline expand can be
			// aborted, so an abort can be offered.
			if ((!canExpand) && (!canAbortOp("lv_expand"))) return false;
			return true;
		}
		else if (op.equalsIgnoreCase("lv_shutdown"))
		{   boolean rc=false;
			int status=getRealLV().getStatus();	//LogicalDrive.ACTUAL_LD_STATUS_FATAL
			// Status 4 or 6 allows shutdown even when already shut down. Otherwise the volume must
			// be running with status 0.
			if (((isShutdown()==false) && (status==0)) || (status==4) || (status==6))
			{   return true;  }
			return rc;
		}
		else if (op.equalsIgnoreCase("lv_restart"))
		{   int status=getRealLV().getStatus();	//LogicalDrive.ACTUAL_LD_STATUS_FATAL
			// Restart needs a shut-down volume whose status is neither 4 nor 6.
			if ((status==4) || (status==6))
			{   return false; }
			if (isShutdown())
			{   return true;  }
			return false;
		}

		return false;
	}

	@Override
	public boolean equals(Object obj)
	{	if (obj instanceof DummyLV)
		{	DummyLV lv=(DummyLV)obj;
			// Two wrappers are equal when their hex id strings match, the same key used in
			// device.LVs.
			if (lv.getIdString().equals(this.getIdString())) return true;
			return false;
		}
		return false;
	}

	/**
	 * Returns the tag of the partition at the given index, or -1 if the index is out of range.
	 */

	public long getPartTagByIndex(int partIdx)
	{
		if ((partIdx>=0) && (partIdx<partition.size()))
		{   return partTags[partIdx]; }
		else
			return -1;
	}

	 public void setRealLV(LogicalVolume realLV) {
			this.realLV = realLV;
	}

	 /**
	  * Asks the held volume's device for its current object with the same id. The stored reference
	  * is returned when the lookup throws or returns null.
	  */
	 public LogicalVolume getRealLV() {
			LogicalVolume tmp = null;
			try {
				 tmp = realLV.device.getLVObject(realLV.getId());
			} catch (Exception ex) {
			}
			return tmp!=null?tmp:realLV;
	}

		/**
		 * Result codes returned by getCodeOfCanDoOp.
		 */
		public static final int CODE_ALLOW = 1;

	  public static final int CODE_BELONG_BAS_NOT_SHUTDOWN=2;

			public static final int CODE_BELONG_SMS_NOT_SHUTDOWN=3;

		public static final int CODE_NOT_COPY_NOT_SYNC_COMPLETE=4;

	 public static final int CODE_NOT_MIRROR_NOT_SPLIT=5;

	  public static final int CODE_NOT_MIRROR_NOT_SYNC_COMPLETE=6;

		public static final int CODE_STATE_SHUTDOWN=7;

	  public static final int CODE_DENY=0xff;
}
