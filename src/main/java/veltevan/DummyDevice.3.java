package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.IscsiIQN;
import jalterix.data.LunPackage;
import jalterix.data.ScheduleDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.Vector;
import javax.swing.table.DefaultTableModel;
import veltevan.job.JobCreater;
import veltevan.statistics.StatisticsTableModel;

import tool.Tool;

public class DummyDevice implements  Observer,
                                     JobCreater,
                                     SetTextCall
{
    public Device realDevice;
    MainFrame mainFrame;
    public ArrayList WNs = new ArrayList();
    public ArrayList IQNs = new ArrayList();
    public DummyParameter ctlrParameter; 
    public DummyJobPool JobPool = null;
    public HashMap tasks = new HashMap();
    public int taskMaxCount = 0;
    public int taskSeqNum = 0;

    // common table model
    public Vector tabmodLdsColumn;
    public Vector tabmodLvsColumn;
    public DefaultTableModel tabmodLds = new DefaultTableModel();
    public DefaultTableModel tabmodDeletedLds = new DefaultTableModel();
    public DefaultTableModel tabmodLvs = new DefaultTableModel();
    public DefaultTableModel tabmodSAS = new DefaultTableModel();
    public DefaultTableModel tabmodMediaExtent = new DefaultTableModel();
    public DefaultTableModel tabmodBAS = new DefaultTableModel();
    public DefaultTableModel tabmodBasBelongSas = new DefaultTableModel();
    public DefaultTableModel tabmodBASForLocalUse = new DefaultTableModel();
    public DefaultTableModel tabmodBAT = new DefaultTableModel();
    public DefaultTableModel tabmodSMS = new DefaultTableModel();
    public DefaultTableModel tabmodSMP = new DefaultTableModel();
    public DefaultTableModel tabmodVolMirror = new DefaultTableModel();
    public DefaultTableModel tabmodDestSMS = new DefaultTableModel();
    public DefaultTableModel tabmodCopySMS = new DefaultTableModel();
    public DefaultTableModel tmodTaskList = new DefaultTableModel();
    public DefaultTableModel tabmodIscsiInit = new DefaultTableModel();
    public DefaultTableModel tabmodRemoteDisk = new DefaultTableModel();
    public DefaultTableModel tabmodRemoteExtentID = new DefaultTableModel();
    public Vector colTaskList = new Vector();
    public Vector colSAS = new Vector();
    public Vector colBAS = new Vector();
    public Vector colBAT = new Vector();
    public Vector colMediaExtent = new Vector();
    public Vector colSMS = new Vector();
    public Vector colDestSMS = new Vector();
    public Vector colCopySMS = new Vector();
    public Vector colSMP = new Vector();
    public Vector colIscsiInit = new Vector();
    public Vector colRemoteDisk = new Vector();
    public Vector colRemoteExtentID = new Vector();
    public Vector tmodStatisticsColumn;
    public StatisticsTableModel tmodStatistics;
    public boolean supportTaskSchedule;
    public Vector iscsiDiscoveryList;

    /**
     * Fills in the localized column headers of every shared table model. tabmodLdsColumn,
     * tabmodLvsColumn, tmodStatisticsColumn, tmodStatistics and JobPool must already be set, since
     * they are not created here and a null would throw.
     */
    public void setText()
    {
        tabmodLdsColumn.clear();
        tabmodLdsColumn.add(" ");
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")); 
        tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_StripeSize")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")); 
        tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Name")); 
        tabmodLds.setColumnIdentifiers(tabmodLdsColumn);
        // Deleted logical drives share the same Vector of headers as the live list, so both tables
        // always show the same columns.
        tabmodDeletedLds.setColumnIdentifiers(tabmodLdsColumn);
        
        tabmodLvsColumn.clear();
        tabmodLvsColumn.add(" ");
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel")); 
        tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status")); 
        tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LvListTableHeader_Name")); 
        tabmodLvs.setColumnIdentifiers(tabmodLvsColumn);

        tmodStatisticsColumn.clear();
        tmodStatisticsColumn.add(" ");
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Description")); 
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Value")); 
        tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Graph")); 
        tmodStatistics.setColumnIdentifiers(tmodStatisticsColumn);

        colTaskList.clear();
        colTaskList.add(mainFrame.getProperty("colTaskList_id")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_idx")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_typeString")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_startTime")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_period")); 
        colTaskList.add(mainFrame.getProperty("colTaskList_description")); 
        tmodTaskList.setColumnIdentifiers(colTaskList);

        colSAS.clear();
        colSAS.add(" ");
        colSAS.add(" ");
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASStatus")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo")); 
        colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_DataAreaSecSize")); 
        tabmodSAS.setColumnIdentifiers(colSAS);

        colBAS.clear();
        colBAS.add(" ");
        colBAS.add(" ");
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID")); 
        colBAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_LdLvID")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_PartTag")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_BATCount")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_Active")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAS_MapTo")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment")); 
        colBAS.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_MountStatus")); 
        tabmodBasBelongSas.setColumnIdentifiers(colBAS);
        // Three BAS table models share colBAS; changing its entries changes the headers of all
        // three.
        tabmodBAS.setColumnIdentifiers(colBAS);
        tabmodBASForLocalUse.setColumnIdentifiers(colBAS);

        colMediaExtent.clear();
        colMediaExtent.add(" ");
        colMediaExtent.add(" ");
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Index")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_MEUID")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Status")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_LogicalOffset")); 
        colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Size")); 
        tabmodMediaExtent.setColumnIdentifiers(colMediaExtent);

        // colBAT is swapped for a new Vector on each call, so a reference to the old Vector held
        // elsewhere keeps the old headers; the clear() after it has nothing left to remove.
        colBAT = new Vector();
        colBAT.clear();
        colBAT.add(" ");
        colBAT.add(" ");
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASIndex")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BATID")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BASID")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Name")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_Active")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_Time_LastModify")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_BAT_MapTo")); 
        colBAT.add(mainFrame.getProperty("configDS_SnapShot_TableHeader_Comment")); 
        tabmodBAT.setColumnIdentifiers(colBAT);

        colSMS.clear();
        colSMS.add(" ");
        colSMS.add(" ");
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SAS_Id")); 
        tabmodSMS.setColumnIdentifiers(colSMS);

        colSMP.clear();
        colSMP.add(" ");
        colSMP.add(" ");
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPGroup")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime")); 
        colSMP.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime")); 
        tabmodSMP.setColumnIdentifiers(colSMP);
        // The volume mirror table uses the split mirror pair headers.
        tabmodVolMirror.setColumnIdentifiers(colSMP);

        colDestSMS.clear();
        colDestSMS.add(" ");
        colDestSMS.add(" ");
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPId")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CreationTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SplitTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCommenceTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SyncCompleteTime")); 
        colDestSMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status")); 
        tabmodDestSMS.setColumnIdentifiers(colDestSMS);

        colCopySMS.clear();
        colCopySMS.add(" ");
        colCopySMS.add(" ");
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SMPName")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_MediaId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_StartTime")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_CompleteTime")); 
        colCopySMS.add(mainFrame.getProperty("SplitMirror_SMPTable_Status")); 
        tabmodCopySMS.setColumnIdentifiers(colCopySMS);

        // colIscsiInit is also replaced rather than cleared, so repeated calls do not add the
        // headers twice.
        colIscsiInit = new Vector();
        colIscsiInit.add(" ");
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSAliasName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIQN"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIUserPwd"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetName"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSITargetPwd"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSIIPAddr"));
        colIscsiInit.add(mainFrame.getProperty("hostLunMapTableHeader_ISCSINetMask"));
        tabmodIscsiInit.setColumnIdentifiers(colIscsiInit);

        // The job pool fills in its own headers in the middle of this sequence, so a failure there
        // leaves the remote replication headers below unset.
        JobPool.setText();

        colRemoteDisk.clear();
        // The first header here is an empty string, while the other tables use a single space.
        colRemoteDisk.add("");
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeDeviceUID")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx")); 
        colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeCapacity")); 
        tabmodRemoteDisk.setColumnIdentifiers(colRemoteDisk);

        colRemoteExtentID.clear();
        colRemoteExtentID.add("");
        colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID")); 
        colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx")); 
        tabmodRemoteExtentID.setColumnIdentifiers(colRemoteExtentID);
    }

    public boolean supportIscsiIQN()
    {
        return realDevice.supportIscsiIQN();
    }

    public void initTasks()
    {
        // Without a real device nothing is reset, so tasks added locally through the other branch
        // of addMediaScanSchedule are kept.
        if(realDevice!=null)
        {
            // The map and the table are both emptied before reloading so entries from an earlier
            // load never stay next to fresh ones.
            tasks.clear();
            for(int i=0;i<tmodTaskList.getRowCount();i++)
                tmodTaskList.removeRow(i--);            
            
            try
            {
                // Only the first element of the value list for code 0 is used, as the largest
                // number of tasks allowed.
                this.taskMaxCount = realDevice.getScheduleValueList(0)[0];
                Vector rv = realDevice.getScheduledTaskList();
                // The list mixes types: index 0 holds the sequence number as an Integer and every
                // later entry is a ScheduleDescriptor, so the loop below starts at 1.
                taskSeqNum = ((Integer)rv.get(0)).intValue(); // first entry is the task sequence number
                for(int i=1;i<rv.size();i++)
                {
                    ScheduleDescriptor sd = (ScheduleDescriptor) rv.get(i);
                    // The result is not kept here; the constructor is given this device, which is
                    // how each descriptor is expected to register itself in tasks and the task
                    // table.
                    new DummyScheduleDescriptor(mainFrame, this, sd);                    
                }
            } catch (AgentException e) {
                Tool.printDebugMsg(e);                
                e.printStackTrace();
            } catch (EIException ee)
            {
                // An EIException here leaves task scheduling switched off for this device, while
                // an AgentException only logs and leaves supportTaskSchedule as it was.
                supportTaskSchedule = false;
            }
        }
    }

    synchronized public void initPowerSavingTaskParameter()
    {
        if(realDevice!=null)
        {
            try 
            {
                realDevice.initPowerSavingTaskParameter();
            } catch (AgentException e) {
                e.printStackTrace();
            } catch (EIException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a media scan schedule on the device when one is attached, or keeps it only locally
     * otherwise. When must not be null, and with a device ctlrParameter must be set too.
     */
    public void addMediaScanSchedule(MainFrame parent, int ScheduleID, boolean AtCtlrInit, 
        Date When, int Repeat, boolean concurrent, 
        int priority, int idType, int[] argv)
                throws AgentException, EIException
    {
        if(realDevice!=null)
        {
            // taskSeqNum is the value read by the last initTasks call, so initTasks must have run
            // before this for the device to get the current number.
            realDevice.setMediaScanSchedule(taskSeqNum, ScheduleID, AtCtlrInit, 
                When.getTime()-ctlrParameter.controllerParam.getCtlrTimeOffset(), 
                Repeat, concurrent, priority, idType, argv);
        } else
        {
            // The concurrent flag is turned into a mode number: 0 when concurrent, 1 when not.
            DummyScheduleMediaScan ms = new DummyScheduleMediaScan(parent, (concurrent?0:1), priority, idType, argv);
            // Locally the start time is kept in seconds, for example 1,000,000 ms becomes 1000,
            // while the device branch sends milliseconds.
            new DummyScheduleDescriptor(parent, this, ScheduleID, idType, When.getTime()/1000L, Repeat,
                "MediaScan", ms);
        }

        // Reloading after either branch rebuilds tasks and the task table from the device; without
        // a device it does nothing.
        initTasks();
    }

    public int getScheduledTaskSeqNumber() throws AgentException, EIException
    {
        if(realDevice!=null)
            return realDevice.getScheduledTaskSeqNumber();
        else
            return -1;
    }

    /**
     * Does nothing when no real device is attached, so changes made with no device are dropped
     * without any error.
     */
    public void setPowerSaving(MainFrame mainFrame, int ScheduleID,
        int PowerSaveModeIndex, int InactiveTime, int TargetType, int[] TargetIdList) 
                throws AgentException, EIException
    {
        if(realDevice!=null)
        {
            realDevice.setPowerSaving(ScheduleID,
                PowerSaveModeIndex, InactiveTime, TargetType, TargetIdList);
        }
    }

    /**
     * realDevice must not be null here, unlike the methods that check for it first.
     */
    private void initIscsiIQN() throws AgentException, EIException
    {
        IQNs.clear();
        // Rows are removed from the last one down so the indexes that remain never shift during
        // the loop.
        for(int i=tabmodIscsiInit.getRowCount()-1;i>=0;i--)
            tabmodIscsiInit.removeRow(i);

        // This call is made first so the device's dataManager holds fresh iSCSI host objects
        // before they are read below.
        realDevice.getAllISCSIHostAttribute();
        
        initIscsiDiscoveryList();

        // Every object returned for type code 30 is cast to IscsiIQN, so any other type in that
        // list would raise a ClassCastException.
        ArrayList IQNList = realDevice.dataManager.getEIObjects(30);
        for(int i=0;i<IQNList.size();i++)
        {
            IscsiIQN iObj = (IscsiIQN) IQNList.get(i);
            DummyIscsiIQN tObj = new DummyIscsiIQN(this, iObj);
            IQNs.add(tObj);
        }
    }

    public void initIscsiDiscoveryList()  throws AgentException, EIException
    {
        iscsiDiscoveryList = realDevice.getCurrentDiscoveryList();
    }

    public void initWWNLabel() throws AgentException, EIException
    {
        WNs.clear();
        // Every LunPackage returned becomes a DummyWWName holding its name and host id; WNs is
        // cleared first so repeated calls leave no duplicates.
        Vector v = realDevice.getHostLun(255, 0, 255);  
        Iterator herlbox = v.iterator();
        while(herlbox.hasNext()) 
        {
            LunPackage entry = (LunPackage)herlbox.next();
            DummyWWName wn = new DummyWWName(entry.getName(), entry.getHostId());
            WNs.add(wn);
        }
    }
}
