package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.filterObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;

public class SHOW implements ICommand {
	
	static StdOutput stdOP;
	
	/**
	 * This builds a one-row table of an extent's details. The values are added in the same order
	 * as the item names, so a column added to one list must be added to the other at the same
	 * position.
	 */
	private StdOutput getSASMEDetialOutput(SASMediaExtent sasMe) {
		ArrayList meItemList = new ArrayList();
		ArrayList meValueList[] = new ArrayList[1];
		meValueList[0] = new ArrayList();
		
		meItemList.add(new String("Extent-ID"));
		meItemList.add(new String("Index"));
		meItemList.add(new String("Status"));
		meItemList.add(new String("LD/LV"));
		meItemList.add(new String("ID"));
		meItemList.add(new String("Part"));
		
		meItemList.add(new String("Logical-offset"));
		meItemList.add(new String("Base-offset"));
		meItemList.add(new String("Size"));
		meItemList.add(new String("Logical-media-ID"));
		meItemList.add(new String("Mount-status"));
		
		meItemList.add(new String("Inode-table-entry")); 
		meItemList.add(new String("All-extent-inode"));
		meItemList.add(new String("Allocated-inode"));
		
		meItemList.add(new String("Data-area-section"));
		meItemList.add(new String("Data-data-area-section"));
		meItemList.add(new String("Allocated-data-area-section"));
		meItemList.add(new String("SC-ID"));
	
				
		meValueList[0].add (new String(sasMe.getMediaExtendIdString().toUpperCase()));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
		meValueList[0].add (new String(sasMe.getStatusString()));
		meValueList[0].add (new String(sasMe.getPartitionType()==0? "LD" :"LV"));
		meValueList[0].add (String.valueOf(sasMe.getLdLvIdString()));
		meValueList[0].add (String.valueOf(sasMe.getPartitionTag()));
		
		meValueList[0].add (new String(String.valueOf(sasMe.getLogicalOffsetOfBaseOfMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtendBaseOffset())));
		meValueList[0].add (new String(String.valueOf(sasMe.getMediaExtentSize())));
		meValueList[0].add (new String(String.valueOf(sasMe.getLogicalMediaID())));
		meValueList[0].add (new String(sasMe.getMountStateString()));
		
		meValueList[0].add (new String(String.valueOf(sasMe.getInodeTableSize())+"bytes"));
		meValueList[0].add (new String(String.valueOf(sasMe.getTotalNumberofInodesinMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getNumberOfInodesAlreadyAllocated())));
		meValueList[0].add (new String(String.valueOf(sasMe.getDASsize())+"K"));
		meValueList[0].add (new String(String.valueOf(sasMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
		meValueList[0].add (new String(String.valueOf(sasMe.getDataAreaSectionsAlreadyAllocatedCount())));
		meValueList[0].add (new String(sasMe.getSASIdString()));
		// The tables are written into the shared static stdOP. The returned object is overwritten
		// by the next setValues call, so it has to be printed before another table is built.
		stdOP.setValues("",1,-1,"",meItemList,meValueList);
		return stdOP;
	}
	/**
	 * This builds one row per extent in belongBMEs; an empty list gives a table with headers and
	 * no rows. The second argument 2 appears to select the multi-row layout, as opposed to 1 for
	 * the single-record detail views.
	 */
	public static StdOutput getSASMEOutput(RaidCmd raidcmd, ArrayList belongMEs) {
		int SASMECnt = belongMEs.size();
		ArrayList meItemList = new ArrayList();
		ArrayList meValueList[] = new ArrayList[SASMECnt];
		meItemList.add(new String("Index"));
		meItemList.add(new String("Extent-ID"));
		meItemList.add(new String("SC-ID"));
		meItemList.add(new String("LD/LV"));
		meItemList.add(new String("ID"));
		meItemList.add(new String("Part"));
		
		for (int j = 0; j < SASMECnt; j++) {
			SASMediaExtent sasMe  = (SASMediaExtent)belongMEs.get(j);
			meValueList[j] = new ArrayList();
			meValueList[j].add (new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
			meValueList[j].add (new String(sasMe.getMediaExtendIdString().toUpperCase()));
			meValueList[j].add (new String(sasMe.getSASIdString()));
			meValueList[j].add (new String(sasMe.getPartitionType()==0? "LD" :"LV"));
			meValueList[j].add (String.valueOf(sasMe.getLdLvIdString()));
			meValueList[j].add (String.valueOf(sasMe.getPartitionTag()));	
		}
		
		raidcmd.stdOP.setValues("",2,-1,"",meItemList,meValueList);
		
		return raidcmd.stdOP;
	}
	
	/**
	 * This is the single-record detail view of a snapshot set. Its values follow the item order
	 * exactly, including the two purge columns, which are always filled with either real values or
	 * "--".
	 */
	private StdOutput getBASDetailOutput(BAS bas) {
		ArrayList basItemList = new ArrayList();
		ArrayList basValueList[] = new ArrayList[1];
		basValueList[0] = new ArrayList();
		
		basItemList.add(new String("SS-ID"));
		basItemList.add(new String("Status"));
		basItemList.add(new String("LD/LV"));  // start of LDLV info
		basItemList.add(new String("ID"));
		basItemList.add(new String("Part"));
		
		basItemList.add(new String("Current/Max-image"));
		basItemList.add(new String("Mount-status"));
		basItemList.add(new String("Activated"));
		/**
		 * start of BAS consistency information.
		 */
		basItemList.add(new String("Unrecovered-inconsistencies"));
		basItemList.add(new String("SC-unrecovered-inconsistencies"));
		
		/**
		 * basic information of BAS
		 */
		basItemList.add(new String("Block-size"));
		basItemList.add(new String("Data-block"));
		basItemList.add(new String("SI-allocated-data-block"));
		basItemList.add(new String("Activated-Si-ID"));
		basItemList.add(new String("SC-ID"));
		basItemList.add(new String("Name"));
		basItemList.add(new String("Comment"));
		basItemList.add(new String("Purge-type"));
		basItemList.add(new String("Purge-value"));
		basItemList.add(new String("SI"));
		
		basValueList[0].add (new String(bas.getBASIdString()));
		basValueList[0].add (new String(bas.getStatusString()));
		basValueList[0].add (new String(bas.getPartitionType()==0? "LD" :"LV"));
		basValueList[0].add (new String(bas.getLdLvIdString()));
		basValueList[0].add (new String(String.valueOf(bas.getPartitionTag())));
		// This is shown as "active-valid count/maximum", for example "3/32".
		basValueList[0].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())+"/"+String.valueOf(bas.getMaximumNumOfBAT())));// get the count of current activated BAT on the BAS.
		basValueList[0].add (new String(bas.getMountStateString()));
		basValueList[0].add (new String(bas.isActive()?"Yes":"No"));
		/**
		 * values of inconsistences found information. 
		 */
		basValueList[0].add (new String(bas.isInconsistencies()?"Found":"Not-Found"));
		basValueList[0].add (new String(bas.isInconsistenciesOwnedSAS()?"Found":"Not-Found"));
	
		/**
		 * values of basic information of BAS
		 */
		basValueList[0].add (new String(String.valueOf(bas.getBlockSizeString())));
		basValueList[0].add (new String(String.valueOf(bas.getDataBlockSize())));
		basValueList[0].add (new String(String.valueOf(bas.getTotalNumOfDataBlocksAllocated())));
		StringBuffer siBuf = new StringBuffer();
		int j=0,i=0;
		// Only valid, active images are listed, each followed by ", ". After the fifth one, a line
		// break and an indent are inserted so a long list wraps once; later entries stay on the
		// second line.
		for (i=0; i< bas.getBelongBAT().size();i++) {
			
			BAT bat = (BAT) bas.getBelongBAT().get(i);
			
			if (bat.isValidActive()) {
				siBuf.append(bat.getBATIdString() + ", ");
				j++;
				if (j==5) {
					siBuf.append("\n ");
				}
			}
		}
		// No valid, active image gives "--", matching the placeholder used for missing purge
		// values.
		if (siBuf.length()==0) {
			siBuf.append("--");
		}else {
			// a line break may follow the last separator
			if (siBuf.toString().endsWith("\n ")) {
				siBuf.delete(siBuf.length()-2, siBuf.length());
			}
			// This drops the trailing ", " of the last entry. The list is not empty here, so at
			// least one entry, and with it that separator, exists.
			siBuf.delete(siBuf.length()-2, siBuf.length());
		}
		basValueList[0].add (new String(siBuf));
		basValueList[0].add (new String(bas.getSASIdString()));
		basValueList[0].add (new String(bas.getName()));
		basValueList[0].add (new String(bas.getComment()));
		/**
		 * get the backup schedule for the BAS
		 */
		BackupSchedule purgeOnly = null;
		// The schedule is read only when the controller supports snapshot scheduling. Otherwise
		// both purge columns show "--", which keeps the value list aligned with the two purge
		// headers.
		if(RaidToolLib.isSnapshotSchedulingSupported())
			purgeOnly = bas.getBackupSchedule(0);
		
		if (purgeOnly!=null) {
			int timeCount = purgeOnly.purgeThres[0];
			String timeUnit = null;
			
			// purge type 0 is time based, the threshold is in seconds
			if (purgeOnly.purgeType[0] == 0) {
				// The value is shown in the largest whole unit that divides it exactly. For
				// example, 1209600 seconds is 336 hours, 14 days and finally 2 Week(s); 90000
				// seconds is 25 hours and stays 25 Hour(s). Any remainder below one hour is
				// dropped by integer division.
				timeCount = timeCount / 3600;
				if ((timeCount%24)==0) {
					timeCount = timeCount/24;
					if ((timeCount%7)==0) {
						timeCount = timeCount/7;
						timeUnit = "Week(s)";
					} else {
						timeUnit = "Day(s)";
					}
				} else {
					timeUnit = "Hour(s)";
				}
			}
			basValueList[0].add (new String(purgeOnly.purgeType[0]==0?"Time":"Count"));
			// The unit text is appended only for time-based purging, because timeUnit is null
			// otherwise and would print as "null".
			basValueList[0].add (new StringBuilder(String.valueOf(new String(String.valueOf(timeCount)))).append(purgeOnly.purgeType[0]==0?timeUnit:"").toString());
		} else {
			basValueList[0].add (new String("--"));
			basValueList[0].add (new String("--"));
		}
	
		
		// This fills the "SI" column with the count of active, valid images, not with the ID list
		// built above.
		basValueList[0].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));// get the count of current activated BAT on the BAS.

		stdOP.setValues("",1,-1,"",basItemList,basValueList);
		return stdOP;
		
	}
	
	/**
	 * In this list view the LD/LV ID is printed as upper-case hexadecimal from the raw integer,
	 * unlike the detail view, which uses getLdLvIdString.
	 */
	public static StdOutput getBASOutput(RaidCmd raidcmd, ArrayList<BAS> belongBASs) {
		int BelongBASCnt = belongBASs.size();
		ArrayList basItemList = new ArrayList();
		
		
		basItemList.add(new String("SS-ID"));
		basItemList.add(new String("Name"));
		basItemList.add(new String("SC-ID"));
		basItemList.add(new String("LD/LV"));
		basItemList.add(new String("ID"));
		basItemList.add(new String("Part"));
		basItemList.add(new String("SI"));
		
		ArrayList basValueList[] = new ArrayList[BelongBASCnt];

		for(int j=0;j<BelongBASCnt;j++) {
			BAS bas = (BAS)belongBASs.get(j);
			
			int ldlvid = bas.getLdLvId();
			int partTag = bas.getPartitionTag();
			
			basValueList[j] = new ArrayList();
			basValueList[j].add (new String(bas.getBASIdString().toUpperCase()));
			basValueList[j].add (new String(bas.getName()));
			basValueList[j].add (new String(bas.getSASIdString()));
			basValueList[j].add (new String(bas.getPartitionType()==0 ?"LD":"LV"));
			
			basValueList[j].add (new String(Integer.toHexString(ldlvid).toUpperCase()));
			basValueList[j].add (new String(String.valueOf(partTag)));
			basValueList[j].add (new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));// get the count of current activated BAT on the BAS.
			
		}
		
		raidcmd.stdOP.setValues("",2,-1,"",basItemList,basValueList);
		return raidcmd.stdOP;
	}
	
	/**
	 * This is the detail view of one snapshot image, so the value array holds exactly one row.
	 */
	private StdOutput getBATDetialOutput(BAT bat) {
		ArrayList basValueList[] = new ArrayList[1]; // there is only one SI to show in this case.
		ArrayList batItemList = new ArrayList();
		
		batItemList.add(new String("SI-ID"));
		batItemList.add(new String("Index"));
		batItemList.add(new String("Activated-sequence"));
		batItemList.add(new String("Created-time"));
		batItemList.add(new String("Activated-time"));
		batItemList.add(new String("Last-modification-time"));
		batItemList.add(new String("Activation-schedule-time"));
		batItemList.add(new String("Data-blcok"));
		batItemList.add(new String("Filled-block"));
		batItemList.add(new String("Valid-filled-block"));
		batItemList.add(new String("SC-ID"));
		batItemList.add(new String("SS-ID"));
		batItemList.add(new String("Name"));
		batItemList.add(new String("Comment"));
		
		basValueList[0] = new ArrayList();
		basValueList[0].add(new String(bat.getBATIdString()));
		basValueList[0].add(new String(String.valueOf(bat.getIndexOfBAT())));
		basValueList[0].add(new String(String.valueOf(bat.getActSeqNum())));
		basValueList[0].add(new String(bat.getCreateTimeString()));
		basValueList[0].add(new String(bat.getActActualTimeString()));
		basValueList[0].add(new String(bat.getLastModifyTimeString()));
		basValueList[0].add(new String(bat.getActScheduleTimeString()));
		basValueList[0].add(new String(String.valueOf(bat.getTotalDataBlockEntrySize())));
		basValueList[0].add(new String(String.valueOf(bat.getNumOfDataBlockFilled())));	
		basValueList[0].add(new String(String.valueOf(bat.getNumOfBATFilled())));
		
		basValueList[0].add (new String(bat.getSASIdString()));
		basValueList[0].add (new String(bat.getBASIdString()));
		basValueList[0].add (new String(bat.getName()));
		basValueList[0].add (new String(bat.getComment()));
		
		stdOP.setValues("",1,-1,"",batItemList,basValueList);
		return stdOP;
	}
	
	/**
	 * showList selects the wide table layout (14 columns, mode 1) or the short one (6 columns,
	 * mode 2). With no images, the item list is passed as null so no header is printed.
	 */
	public static StdOutput getSIOutput(RaidCmd raidcmd, ArrayList<Device> devices, ArrayList<BAT> belongBATs,boolean showList) {
		int belongBATCnt = belongBATs.size();
		belongBATCnt = belongBATs.size();

		ArrayList[] batValueList = new ArrayList[belongBATCnt];

		ArrayList batItemList = new ArrayList();
		// Host LUN data is loaded for the mapping column. If loading fails, the failure is ignored
		// and the table is still printed with whatever mapping information the images already
		// hold.
		try{
			for(Device device: devices){
				device.initAllHostLuns();
			}
		}catch(Exception e){
			//do nothing
		}
		
		if(showList){
			batItemList.add("ID");
			batItemList.add("Index");
			batItemList.add("Name");
			batItemList.add("Partition-ID");
			batItemList.add("LV-ID");
			batItemList.add("Created-time");
			batItemList.add("Last-modification-time");
			batItemList.add("Activation-schedule-time");
			batItemList.add("Used");
			batItemList.add("Valid-filled-block");
			batItemList.add("Total-filled-block");
			batItemList.add("Description");
			batItemList.add("Mapped");
			batItemList.add("Mapping");
			
			for (int k = 0; k< belongBATCnt;k++) {

				BAT bat = belongBATs.get(k);
				batValueList[k] = new ArrayList();
				batValueList[k].add (new String(bat.getBATIdString().toUpperCase()));
				batValueList[k].add (new String(String.valueOf(bat.getIndexOfBAT())));
				batValueList[k].add (new String(bat.getName()));
				batValueList[k].add (new String(bat.getOwnVirtualVolumeUID()));
				batValueList[k].add (new String(bat.getOwnSAS().getSASIdString()));
				batValueList[k].add(new String(bat.getCreateTimeString()));
				batValueList[k].add(new String(bat.getLastModifyTimeString()));
				batValueList[k].add(new String(bat.getActScheduleTimeString()));
				batValueList[k].add(String.valueOf(bat.getVVUsedSize()));
				batValueList[k].add(String.valueOf(bat.getNumOfDataBlockFilled()));
				batValueList[k].add(String.valueOf(bat.getNumOfBATFilled()));
				batValueList[k].add (new String(bat.getComment()));
				batValueList[k].add (new String(bat.isMapped()?"Yes":"No"));
				ArrayList filters = bat.getMapInfo();
				StringBuffer sb = new StringBuffer();
				// Mappings are joined as "CH:n/ID:n/LUN:n" entries separated by ", ", with no
				// separator after the last one; an unmapped image gives an empty string.
				for (int fi = 0; fi < filters.size(); fi++) {
					filterObject filter = (filterObject) filters.get(fi);
					sb.append("CH:"+filter.getChannelNum()+"/ID:"+filter.getScsiID()+"/LUN:"+filter.getLunNum());
					if (fi != filters.size() - 1) {
						sb.append(", ");
					}
				}
				String lunmapStr = (sb.length()==0) ? "" : sb.toString();
				batValueList[k].add(lunmapStr);
			}
		}else{
			batItemList.add("Index");
			batItemList.add("SI-ID");
			batItemList.add("Name");
			batItemList.add("Partition-ID");
			batItemList.add("Map");
			batItemList.add("Activated-time");

			for (int k = 0; k< belongBATCnt;k++) {

				BAT bat = belongBATs.get(k);
				batValueList[k] = new ArrayList();
				batValueList[k].add (new String(String.valueOf(bat.getIndexOfBAT())));
				batValueList[k].add (new String(bat.getBATIdString().toUpperCase()));
				batValueList[k].add (new String(bat.getName()));
				batValueList[k].add (bat.getOwnVirtualVolumeUID());
				batValueList[k].add(new String(bat.isMapped()? "Yes":"No"));
				batValueList[k].add (new String(bat.getActActualTimeString()));											
			}
		}			

		if(showList){
			raidcmd.stdOP.setValues("",1,-1,"",belongBATCnt==0?null:batItemList,batValueList);
		}else{
			raidcmd.stdOP.setValues("",2,-1,"",belongBATCnt==0?null:batItemList,batValueList);
		}
		
		return raidcmd.stdOP;
	}
	
	/**
	 * If the snapshot values cannot be initialized, stdOP is returned unchanged, so the caller
	 * prints whatever table it last held.
	 */
	public static StdOutput getGlobalAttribute(Device device) {
		boolean res = RaidToolLib.initSnapshotValues(device);
		
		if (res) {
			ArrayList globalAttriItemList= new ArrayList();
			ArrayList globalAttriValueList[]= new ArrayList[1];
			
			
			globalAttriValueList[0] = new ArrayList();
			
			globalAttriItemList.add(new String("Data-service-level"));
			globalAttriItemList.add(new String("Container-expansion-support"));
			globalAttriItemList.add(new String("Max-container"));
			globalAttriItemList.add(new String("Max-active-image-per-set"));
			globalAttriItemList.add(new String("Max-active-image-per-system"));
			globalAttriItemList.add(new String("Max-mapped-image"));
			globalAttriItemList.add(new String("Max-source-volume-per-system"));
			globalAttriItemList.add(new String("Snapshot-policy-support"));
			
			// Product level 0 means snapshots are not supported, and all eight attributes read
			// "Not Support".
			if (RaidToolLib.getSnapshotProductLevel()==0) {
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
				globalAttriValueList[0].add (new String("Not Support"));	
			} else {
				globalAttriValueList[0].add (RaidToolLib.getSnapshotProductLevelString());
				globalAttriValueList[0].add (RaidToolLib.isSnapshotSASExtendSupported()? "Yes":"No");	
				globalAttriValueList[0].add ("128");	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATPerBAS()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATPerSys()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBATcanMap()));	
				globalAttriValueList[0].add (Integer.toString(RaidToolLib.getSnapshotMaxBASPerSys()));	
				globalAttriValueList[0].add (RaidToolLib.isSnapshotSchedulingSupported()? "Yes":"No");	
			}
			
			stdOP.setValues("",1,-1,"",globalAttriItemList,globalAttriValueList);		
		}
			
		return stdOP;		
	}

	
	
	/**
	 * The command takes at most two tokens; more than that returns code 5 after printing the
	 * error.
	 */
	private int GetControllerSnapshot(RaidCmd raidcmd, String[] arrayParms) {
		long tmpUid = -1L;
		boolean showObject=false,showAllObjects=false;
		Device device = raidcmd.m_device;
		int SASCnt = -1;
		int SASMeCnt = -1;
		int spaceListLength = -1;
		int BelongBASCnt = -1;
		int BelongBATCnt = -1;
		
		if (arrayParms.length > 2) {
			stdOP.setValues("",1, 5,"",null,null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}
		
		/**
		 * get all SAS under SC and then get all SASMedia extents
		 * under the SAS, along with all BAS and BAT under that as well
		 */
		try {
			// A failure while loading is ignored. The following reads then report whatever objects
			// the data manager already holds, possibly none.
			device.initAllSASAndBASAndBAT();
		}catch (Exception ex) {
		    //do nothing
		}
		
		// Object types 20 to 23 are read in the same order as the sections printed below:
		// containers, extents, sets and images.
		ArrayList SASs =  device.dataManager.getEIObjects(20);
		
		ArrayList MEs = device.dataManager.getEIObjects(21);
		
		ArrayList BASs =device.dataManager.getEIObjects(22);
		
		ArrayList tmpBATs = device.dataManager.getEIObjects(23);
		ArrayList BATs = new ArrayList();
		
		for (int k = 0; k < tmpBATs.size(); k++) {
			BAT bat = (BAT)tmpBATs.get(k);
			
			// Only images that have been created (create time above 0) and that are either active
			// or were activated at some point are listed and counted in the summary.
			if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime()>0) {
				BATs.add(bat);
			}
		}	
		// Each section is printed right after it is built, because all of them share one output
		// object.
		raidcmd.println(getGlobalAttribute(device).getOutput("Glbal-attributes:"));
		raidcmd.println(getSASOutput(raidcmd, SASs).getOutput("Snapshot-container:"));
		raidcmd.println(getSASMEOutput(raidcmd, MEs).getOutput("Extent:"));
		raidcmd.println(getBASOutput(raidcmd, BASs).getOutput("Snapshot-set:"));	
		ArrayList<Device> devices=new ArrayList();
	    devices.add(device);
		raidcmd.println(getSIOutput(raidcmd, devices, BATs,false).getOutput("Snapshot-image:"));

		ArrayList summaryItem = new ArrayList();
		ArrayList summaryValue[] = new ArrayList[1];
		
		summaryValue[0] = new ArrayList();
		
		summaryItem.add (new String("SC"));
		summaryItem.add (new String("Extent"));
		summaryItem.add (new String("SS"));
		summaryItem.add (new String("SI"));
				
		summaryValue[0].add (new String(String.valueOf(SASs.size())));
		summaryValue[0].add (new String(String.valueOf(MEs.size())));
		summaryValue[0].add (new String(String.valueOf(BASs.size())));	
		summaryValue[0].add (new String(String.valueOf(BATs.size())));
				
		// The summary counts match the sections printed above; the SI count is the count after the
		// filter, not the raw number of objects.
		stdOP.setValues("Snapshot-summary:",1,0,"",summaryItem,summaryValue);		
		raidcmd.println(stdOP.getOutput());	
		
		return stdOP.getRetCode();
		
	}



}
