package veltevan;

import jalterix.concurrent.ConcurrentHashMap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.TimeZone;
import java.util.Vector;
import javax.swing.table.DefaultTableModel;
import veltevan.job.JobCreater;
import veltevan.statistics.StatisticsTableModel;

public class DummyDevice implements Observer, JobCreater, SetTextCall {
	String modelName = "ES_F16F-R2A2A";
	MainFrame mainFrame;

	public ArrayList JBODs = new ArrayList();
	public ConcurrentHashMap drives = new ConcurrentHashMap();
	public ConcurrentHashMap LDs = new ConcurrentHashMap();
	public HashMap HCs = new HashMap();
	public HashMap DCs = new HashMap();
	public HashMap RCs = new HashMap();
	public HashMap DRCs = new HashMap();

	public ArrayList WNs = new ArrayList();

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

	//SplitMirror
	public DefaultTableModel tabmodSMS = new DefaultTableModel();
	public DefaultTableModel tabmodSMP = new DefaultTableModel();
	public DefaultTableModel tabmodVolMirror = new DefaultTableModel();
	public DefaultTableModel tabmodDestSMS = new DefaultTableModel();
	public DefaultTableModel tabmodCopySMS = new DefaultTableModel();
	
	public DefaultTableModel tmodTaskList = new DefaultTableModel ();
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
	
	public int numOfTab = 3;
	public int[] numOfRow = { 4, 4, 4 };
	public int[] numOfCol = { 4, 4, 4 };
	public String[] tableCol_raids = new String[3];

	int driveCount;

	public Vector tmodStatisticsColumn;
	public StatisticsTableModel tmodStatistics;
	public JPasswordPanel panPw;


/**
 * mainFrame and tmodStatistics must be set before this runs, because both are used without a null
 * check. Passing null as the data vector leaves each table with headers and no rows.
 */
private void jbInit() {

		tabmodLdsColumn = new Vector();
		tabmodLdsColumn.add(" ");
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
		tabmodLdsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_StripeSize"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		tabmodLdsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Name"));
		tabmodLds.setDataVector(null, tabmodLdsColumn);	    
		// The deleted-LD table shares the same column Vector object as tabmodLds, so a change to
		// that Vector affects both tables.
		tabmodDeletedLds.setDataVector(null, tabmodLdsColumn);
		
		tabmodLvsColumn = new Vector();
		tabmodLvsColumn.add(" ");
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Index"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_ID"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_RaidLevel"));
		tabmodLvsColumn.add(mainFrame.getProperty("SizeWithUnitLabel_MB"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		tabmodLvsColumn.add(mainFrame.getProperty("arrayLdInfoPanel_LvListTableHeader_Name"));
		tabmodLvs.setDataVector(null, tabmodLvsColumn);

		tmodStatisticsColumn = new Vector();
		tmodStatisticsColumn.add(" ");
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Description"));
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Value"));
		tmodStatisticsColumn.add(mainFrame.getProperty("arrayStatisticPanel_ListTableHeader_Graph"));
		tmodStatistics.setDataVector(null, tmodStatisticsColumn);	

		//taskList column
		colTaskList = new Vector();
		colTaskList.add(mainFrame.getProperty("colTaskList_id"));
		colTaskList.add(mainFrame.getProperty("colTaskList_idx"));
		colTaskList.add(mainFrame.getProperty("colTaskList_typeString"));
		colTaskList.add(mainFrame.getProperty("colTaskList_startTime"));
		colTaskList.add(mainFrame.getProperty("colTaskList_period"));
		colTaskList.add(mainFrame.getProperty("colTaskList_description"));
		tmodTaskList.setDataVector(null, colTaskList);
		
		colSAS = new Vector();
		colSAS.add(" ");
		colSAS.add(" ");
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASID"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_SASStatus"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_MaxMediaExtentNo"));
		colSAS.add(mainFrame.getProperty("configDSSAS_TableHeader_DataAreaSecSize"));
		tabmodSAS.setDataVector(null, colSAS);

		colMediaExtent = new Vector();
		colMediaExtent.add(" ");
		colMediaExtent.add(" ");
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Index"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_MEUID"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Status"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_LogicalOffset"));
		colMediaExtent.add(mainFrame.getProperty("configDSMediaExtent_TableHeader_Size"));
		tabmodMediaExtent.setDataVector(null, colMediaExtent);

		colBAS = new Vector();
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
		tabmodBasBelongSas.setDataVector(null, colBAS);

		// Only the headers are replaced here. Rows already in tabmodBAS are kept, unlike the
		// tables reset with setDataVector.
		tabmodBAS.setColumnIdentifiers(colBAS);

		// colBAS is shared by three table models.
		tabmodBASForLocalUse.setDataVector(null, colBAS);

		colBAT = new Vector();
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
		tabmodBAT.setDataVector(null, colBAT);

		colSMS = new Vector();
		colSMS.add(" ");
		colSMS.add(" ");
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SMS_Id"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_LDLV_Id"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_PartitionIdx"));
		colSMS.add(mainFrame.getProperty("SplitMirror_SMSTable_SAS_Id"));
		tabmodSMS.setDataVector(null, colSMS);
		
		colSMP = new Vector();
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
		tabmodSMP.setDataVector(null, colSMP);
		
		// The volume-mirror table reuses the SMP column Vector.
		tabmodVolMirror.setDataVector(null, colSMP);

		colDestSMS = new Vector();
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
		tabmodDestSMS.setDataVector(null, colDestSMS);

		// The existing colCopySMS Vector is cleared rather than replaced, so anyone already
		// holding that object sees the new headers.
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
		tabmodCopySMS.setDataVector(null, colCopySMS);
		
		// tableCol_raids has exactly three slots, and indexes 0 to 2 are filled here.
		tableCol_raids[0] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_PhyDisk");
		tableCol_raids[1] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_RAIDController");
		tableCol_raids[2] = mainFrame
				.getProperty("configSnapShotAgent_tableHead_Status");

		
		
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
		tabmodIscsiInit.setDataVector(null, colIscsiInit);
		
		
		colRemoteDisk = new Vector();
		colRemoteDisk.add("");
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeDeviceUID"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		colRemoteDisk.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeCapacity"));			
		tabmodRemoteDisk.setDataVector(null, colRemoteDisk);
		
		colRemoteExtentID = new Vector();
		colRemoteExtentID.add("");
		colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMeLogicalVolumeID"));
		colRemoteExtentID.add(mainFrame.getProperty("RemoteReplication_Label_RemoteMePartIdx"));
		tabmodRemoteExtentID.setDataVector(null, colRemoteExtentID);
		

		// Appends two JBOD rows of 0, an ID and the model name. The IDs are 16 and 32. A repeated
		// call appends more rows rather than replacing them.
		for (int i = 0; i < 2; i++) {
			Vector v = new Vector();
			v.add(new Integer(0));
			v.add(new Integer(16 + i * 16));
			v.add(modelName);
			JBODs.add(v);
		}
		panPw = new JPasswordPanel();
	}

	/**
	 * Changes the time zone of the format object passed in to GMT+0. The caller's object is
	 * altered and nothing is returned.
	 */
	public void setDateFmt(SimpleDateFormat DATE_FMT) {
		TimeZone Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT+0");
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
	}


	/**
	 * Builds the channel maps. HCs gets physical channels 0 and 1, DCs gets 2 and 3, and RCs gets
	 * 4 to 8. The same pid and sid arrays are refilled before each constructor call.
	 */
	public void createDummyChannel() {
		int pid[] = new int[1];
		int sid[] = new int[1];

		// The first host channel gets pid 42 and sid 47, and its fibre ID base is 32.
		pid[0] = 26 + 16;
		sid[0] = 31 + 16;
		DummyChannel ch1 = new DummyChannel(0,
				0, 1, pid, sid, 2,
				-1, 32,
				1, "1000002064A12345", "2000002064A12345", this);
		ch1.setFibreIdBase(32);
		HCs.put(new Integer(0), ch1);

		// The second host channel gets pid 112 and sid 113, and its fibre ID base is also 112.
		pid[0] = 64 * 1 + 48;
		sid[0] = 64 * 1 + 49;
		DummyChannel ch2 = new DummyChannel(1,
				1, 1, pid, sid, 2,
				-1, 32,
				1, this);
		ch2.setFibreIdBase(64 * 1 + 48);
		HCs.put(new Integer(1), ch2);
		
		for (int i = 2; i < 4; i++) {
			// For channel i the ids are 2i and 2i + 1. Channel 2 gets 4 and 5, channel 3 gets 6
			// and 7, and channel 8 gets 16 and 17.
			pid[0] = 2 * i + 0;
			sid[0] = 2 * i + 1;
			DummyChannel ch3 = new DummyChannel(i,
					i - 2, 0, pid, sid, 5,
					-1, 32,
					1, this);
			DCs.put(new Integer(i), ch3);
		}

		for (int i = 4; i < 9; i++) {
			pid[0] = 2 * i + 0;
			sid[0] = 2 * i + 1;
			DummyChannel ch3 = new DummyChannel(i,
					i - 2, 513, pid, sid, 5,
					-1, 32,
					1, this);
			RCs.put(new Integer(i), ch3);
		}
	}

	/**
	 * Chooses the LD operation settings. Without FW347 support the default constructor is used.
	 * Otherwise the settings come from the FW347 definition, along with the migration flag.
	 * mainFrame.desk must already exist.
	 */
	public void initLDOpProperty(boolean support347Firmware,
			boolean isSupportLDMigration) {
		if (!support347Firmware)
			mainFrame.desk.chkLdOp = new LdOpSetting();
		else
			mainFrame.desk.chkLdOp = new LdOpSetting("ldOPSettingFW347.def",
					isSupportLDMigration);
	}


	/**
	 * Adds every drive to the drives map under slot numbers starting at 1. The accumulated
	 * driveCount is never reset, so a second call grows the count and puts a second set of drives
	 * over the same slots.
	 */
	public void createDrives() {
		for (int i = 0; i < numOfTab; i++) {
			// With numOfTab = 3 and each tab 4 rows by 4 columns, the total is 3 * 16 = 48 drives,
			// in slots 1 to 48. numOfRow and numOfCol need at least numOfTab entries each.
			driveCount += numOfRow[i] * numOfCol[i];
		}

		DummyDrive[] rc = new DummyDrive[driveCount];
		// Array index i holds slot i + 1, so rc[14] is slot 15.
		for (int i = 0; i < driveCount; i++) {
			rc[i] = new DummyDrive(i + 1, this);
			rc[i].status = 1;
			// Every drive starts with status 1 and size 200.
			rc[i].size = 200L;
			drives.put(new Integer(i + 1), rc[i]);
		}
		// Drives in rc[0..2] (slots 1 to 3) are tied to this logical drive ID through
		// logicalDriveID.
		int ld_id = 0x3F744216;
		rc[0].logicalDriveID = ld_id;
		rc[1].logicalDriveID = ld_id;
		rc[2].logicalDriveID = ld_id;
		rc[0].status = 1;
		rc[1].status = 1;
		rc[2].status = 1;

		ArrayList ds = new ArrayList();
		ds.add(rc[0]);
		ds.add(rc[1]);
		ds.add(rc[2]);

		try {
			// Any exception thrown while the logical drives are built is caught and dropped.
			// Entries already put in LDs stay, and the rest are skipped without notice.
			DummyLD ld = new DummyLD(ld_id, 0, 0, 1, 200, 200L, "Ld 1", 0, ds, this,0);
			// LDs is keyed by the uppercase hex form of the ID with no leading zeros. Lookups must
			// build the key the same way.
			LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);

			ld_id = 0x3EDBB9A5;
			// rc[14..16] are slots 15 to 17, so this needs driveCount of at least 17. A smaller
			// row or column setup makes these lines throw, and the catch below hides it.
			rc[14].logicalDriveID = ld_id;
			rc[15].logicalDriveID = ld_id;
			rc[16].logicalDriveID = ld_id;
			rc[14].status = 1;
			rc[15].status = 1;
			rc[16].status = 1;
			
			ds = new ArrayList();
			ds.add(rc[14]);
			ds.add(rc[15]);
			ds.add(rc[16]);
			
			ld = new DummyLD(ld_id, 0, 0, 4, 200, 100L, "Ld 2", 0, ds, this,0);
			LDs.put(Integer.toHexString(ld_id).toUpperCase(), ld);
			
			DummyWWName dummywwname = new DummyWWName("vendor's raid","9989890232890344");
			WNs.add(dummywwname);
		} catch (Exception e) {
		}

	}

	public String getModelName() {
		return modelName;
	}
	
     /**
      * Searches HCs, DCs, RCs and then DRCs, and the first map holding the number wins. A number
      * present in two maps always resolves to the earlier one. Returns null when none has it.
      */
     public DummyChannel getChannel( int phyChl  )
                        {
                        DummyChannel chl = null;
                        chl = (DummyChannel)HCs.get( new Integer(phyChl) );

                        if ( chl == null )
                              chl = (DummyChannel)DCs.get( new Integer(phyChl) );
                        if ( chl == null )
                              chl = (DummyChannel)RCs.get( new Integer(phyChl) );
					    if ( chl == null )
                              chl = (DummyChannel)DRCs.get( new Integer(phyChl) );    

                        return chl;
                        }

	public DummyDrive getDrive(int slot) {
		DummyDrive disk = null;
		disk = (DummyDrive) drives.get(new Integer(slot));
		return disk;
	}
	
	/**
	 * Does a linear scan for the first drive whose channel, SCSI ID and LUN all match. Returns
	 * null when no drive matches.
	 */
	public DummyDrive getDrive(int logicalChlNum, int scsiID, int lun)
	{
		DummyDrive disk = null;

		Iterator i = drives.values().iterator();

		while ( i.hasNext() )
		{
			DummyDrive sel = (DummyDrive) i.next();
			if ( sel.logicalChlNum == logicalChlNum && sel.scsiID == scsiID && sel.lun == lun )
			{
				disk = sel;
				break;
			}
		}

		return disk;
	}

}
