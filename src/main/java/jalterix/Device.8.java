package jalterix;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalDrive342;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.ValidValueList;
import jalterix.message.CreateEICmd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import tool.Tool;

/**
 * Issues controller commands for one device through agent.ndPassThrough, tagged with deviceID.
 * Each call fills a fixed-size output buffer, and chkStatus checks that buffer before any payload
 * is read.
 */
public class Device implements Cloneable {
	Agent agent;
	public DataManager dataManager = new DataManager();
	CreateEICmd cmd;
	public int deviceID;
	public boolean support347FW = false;


    /**
     * Sends the parity regeneration command with true for a logical drive. The volume variant
     * below sends false to the same builder.
     */
    public  synchronized void setLogicalDriveRegenerateParity(LogicalDrive ld, int flag)throws AgentException, EIException {
        boolean isLd = false;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(true , ld.getLogicalDriveID(), flag), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalVolumeRegenerateParity(LogicalVolume lv, int flag)throws AgentException, EIException {
        boolean isLd = false;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParity(false, lv.getId(), flag), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalDriveRegenerateParityAbort(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(ld.getLogicalDriveID()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalVolumeRegenerateParityAbort(LogicalVolume lv)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(lv.getId()), outputData, deviceID);
        chkStatus(outputData);
    }


    /**
     * Anything that is not a LogicalDrive is cast to LogicalVolume, so any other type throws
     * ClassCastException. A null argument fails with NullPointerException on getId().
     */
    public  synchronized void setLogicalDriveRebuild(Object ld_lv) throws AgentException, EIException{
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd =true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuild(isLd ? ((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setLogicalDriveRebuildAbort(Object ld_lv)throws AgentException, EIException{
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd =true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRegenerateParityAbort(isLd ? ((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setRebuildAddConti(Object ld_lv)throws AgentException, EIException {
    	boolean isLd = false;
    	if(ld_lv instanceof LogicalDrive)
    		isLd = true;
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(isLd ?((LogicalDrive)ld_lv).getLogicalDriveID():((LogicalVolume)ld_lv).getId()), outputData, deviceID);
        chkStatus(outputData);
    }
    public  synchronized void setRebuildMigrationConti(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[8];
        agent.ndPassThrough(cmd.LogicalDriveRebuildAddConti(ld.getLogicalDriveID()), outputData, deviceID);
        chkStatus(outputData);
    }
    
    public  synchronized int getLogicalDriveRegenerateParityCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        // When the 2-byte field at offset 4 equals 1, the method returns -1 before chkStatus runs,
        // so that value never raises an exception here. Callers must treat -1 as "no percentage".
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        // A zero total is replaced by 1 so the division cannot fail. For example, completed 50 and
        // total 200 gives 25, while completed 0 and total 0 gives 0.
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        // The division is done in float before scaling, and floor rounds down. For example, 2 of 3
        // gives 66, not 67.
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalVolumeRegenerateParityCompletedStatus(LogicalVolume lv)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(lv.getId()), outputData, deviceID);
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalDriveRebuildingCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        if( Tool.getInt(outputData, 4, 2) == 1 )
        	return -1;
        chkStatus (outputData);
        int total = Tool.getInt(outputData, 8, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, 12, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;
    }
    public  synchronized int getLogicalDriveAddSpareCompletedStatus(LogicalDrive ld)throws AgentException, EIException {
        byte[] outputData = new byte[32];
        agent.ndPassThrough(cmd.completedLogicalDrive(ld.getLogicalDriveID()), outputData, deviceID);
        // Unlike the other status readers, this one has no -1 early return, so every status value
        // goes through chkStatus.
        chkStatus (outputData);
        int offset = 8;
        // Bits 0 and 1 of byte 7 each skip one 8-byte block. For example, byte 7 = 3 gives offset
        // 24, so total is read from bytes 24..27 and completed from 28..31, the last bytes of the
        // 32-byte buffer.
        if( (Tool.getInt(outputData, 7, 1) & 1) > 0) offset += 8;
        if( (Tool.getInt(outputData, 7, 1) & 2) > 0)  offset += 8;
        int total = Tool.getInt(outputData, offset, 4);
        total = total==0 ? 1 : total;
        int completed = Tool.getInt(outputData, offset+4, 4);
        int percentage = (int) Math.floor(100.0f * ((float)completed/total));
        return percentage;

    }
     public  synchronized void addSpareDisk(int modeFlag, int logicalDriveId, Disk disk)throws AgentException, EIException {
         byte[] outputData = new byte[8];
         agent.ndPassThrough(cmd.AddSpareDisk(support347FW, logicalDriveId, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") , modeFlag), outputData, deviceID);
         chkStatus(outputData);
     }
     public  synchronized void setDiskMediaScan(Disk disk, int mode, int priority)throws AgentException, EIException {
         byte[] outputData = new byte[8];

         agent.ndPassThrough(cmd.DiskMediaScan(mode, priority, disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") ), outputData, deviceID);
         chkStatus(outputData);
     }
     public  synchronized void setDiskMediaScanAbort(Disk disk)throws AgentException, EIException {
         byte[] outputData = new byte[8];
         agent.ndPassThrough(cmd.DiskMediaScanAbort(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getIntValue("SCSILUN") ), outputData, deviceID);
         chkStatus(outputData);
     }

     public synchronized int[] getLogicalMediaScanCompletedStatus(int logicalChannelId, int scsiId, int scsiLun)throws AgentException, EIException {
         byte[] outputData = new byte[32];
         agent.ndPassThrough(cmd.completedDiskMediaScan(logicalChannelId, scsiId, scsiLun ), outputData, deviceID);
         // Both entries are -1 when the field at offset 4 is 1, so callers must check ret[1]
         // before using it as a percentage.
         if( Tool.getInt(outputData, 4, 2) == 1 )
         {
	         int[] ret = new int[2];
	         ret[0] = -1;
	         ret[1] = -1;
	         return ret;
         }
         chkStatus (outputData);
         int offset = 8;
         // A value of 17 in byte 6 moves the counters 8 bytes later. ret[0] is then the 4-byte
         // field right after completed, at bytes 24..27 when offset is 16.
         if (Tool.getInt(outputData, 6, 1) == 17) offset += 8;
         int[] ret = new int[2];
         int total = Tool.getInt(outputData, offset, 4);
         total = total==0 ? 1 : total;
         int completed = Tool.getInt(outputData, offset+4, 4 );
         ret[0] = Tool.getInt(outputData, offset+8, 4);
         // This uses integer arithmetic, so the result is already truncated. For example,
         // completed 1 and total 3 gives 33.
         ret[1] = (int)Math.floor(100 * completed/total);
         return ret;
      }


  public synchronized int getLogicalDriveCloneCompletedStatus(int logicalChannelId, int scsiId, int scsiLun)throws AgentException, EIException {
      byte[] outputData = new byte[32];
      int ret = -1;

      // Progress is read with the same command as the media-scan status, using total at bytes
      // 8..11 and completed at 12..15.
      agent.ndPassThrough(cmd.completedDiskMediaScan(logicalChannelId, scsiId, scsiLun ), outputData, deviceID);
      if( Tool.getInt(outputData, 4, 2) == 1 ) return ret;
      chkStatus (outputData);
      int total = Tool.getInt(outputData, 8, 4);
      total = total==0 ? 1 : total;
      int completed = Tool.getInt(outputData, 12, 4);
      ret = (int) Math.floor(100 * completed/total);
         return ret;
  }
  public synchronized ArrayList getFreeDiskList(){
        ArrayList retDisks = new ArrayList();
        ArrayList disks = dataManager.getEIObjects(11);

        for(int i = 0; i < disks.size(); i++)
        {
            Disk disk = (Disk)disks.get(i);
            // Only disks with logical drive ID 0 and drive status 0 or 2 are returned.
            if( disk.getLogicalDriveID() == 0 && ( disk.getDriveStatus() ==0 ||  disk.getDriveStatus() ==2) )
                retDisks.add(disk);
        
        }
        return  retDisks;
    }

    public synchronized ArrayList getFreeLogicalDriveList() throws AgentException, EIException  {
        ArrayList retLds = new ArrayList();
        ArrayList lds = dataManager.getEIObjects(12);     
        int j = 0;
        for(int i = 0; i < lds.size(); i++)
        {
            LogicalDrive ld = (LogicalDrive)lds.get(i);            
            // Assumes each partition list has at least two entries and that entry 1 holds a String
            // at element 1. A drive is listed only when that string is empty.
            ArrayList partList = this.getPartitionAllList(ld.getLogicalDriveID()) ;
            Vector part = (Vector) partList.get(1) ;
            String size = (String) part.elementAt(1); 
            if(size.equals("")) retLds.add(j++,ld);
        }
        return  retLds;
    }
    
	public ValidValueList[] getLogicalDriveStripeValueList() throws AgentException, EIException
	{
		// The six lists come from command codes 2..7, so rc[i] holds code i+2.
		ValidValueList[] rc = new ValidValueList[6];
		if(isSupportBatchEICmd())
		{
			byte[][] EICmds = new byte[rc.length][];
			for (int i = 0; i < EICmds.length; i++) {
				EICmds[i] = cmd.getLogicalDriveStripValueList(i+2);
			}
			byte[][] ResultEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < 6; i++)
			{
				// In both paths the payload starts after an 8-byte header. A failing status throws
				// and discards the whole array.
				chkStatus(ResultEICmds[i]);
				ValidValueList value = new ValidValueList(Tool.shiftByte(ResultEICmds[i],8), this); 
				rc[i] = value;
			}
		}
		else
		{
			for(int i=0;i < 6;i++)
			{
				byte[] outputData = new byte[52];
				agent.ndPassThrough(cmd.getLogicalDriveStripValueList(i+2), outputData, deviceID);
				chkStatus(outputData);
				ValidValueList value = new ValidValueList(Tool.shiftByte(outputData,8), this); 
				rc[i] = value;
			}
		}
		return  rc;
	}
	
	public static final int[][] HostSideValidValueListIndex;
	HashMap HostSideValidValueListCache = new HashMap();
	public void preLoadHostSideValueList() throws AgentException, EIException
	{
		if(isSupportBatchEICmd()){}
		for (int i = 0; i < HostSideValidValueListIndex.length; i++) {
			int page = HostSideValidValueListIndex[i][0];
			int subpage = HostSideValidValueListIndex[i][1];;
			int dataindex = HostSideValidValueListIndex[i][2];
			// The cache key joins page, subpage and index with underscores. For example, page 3,
			// subpage 0, index 5 gives "3_0_5".
			String hashkey = page+"_"+subpage+"_"+dataindex;
			// A failed entry is printed and skipped, so the remaining entries still load. A
			// skipped key is fetched from the device again on each later request.
			try{
				HostSideValidValueList value = getHostSideValidValueList(page,subpage,dataindex);
				HostSideValidValueListCache.put(hashkey, value);
			}catch(Exception e){e.printStackTrace();}
		}
	}

	public HostSideValidValueList getHostSideValidValueList(int page, int subpage, int index) throws AgentException, EIException 
	{
		String hashkey = page+"_"+subpage+"_"+index;
		// Only preLoadHostSideValueList fills this cache. A miss here is read from the device but
		// not stored, and a hit returns the same cached instance every time.
		if(HostSideValidValueListCache.get(hashkey) != null)
		{
			HostSideValidValueList rc = (HostSideValidValueList) HostSideValidValueListCache.get(hashkey);
			return rc;
		}
		byte[] outputData = new byte[216];
		agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
		chkStatus(outputData);
		
		// The payload starts after a 16-byte header in a 216-byte response.
		HostSideValidValueList rc = new HostSideValidValueList(Tool.shiftByte(outputData, 16), this);
		return  rc;
	}
	
	public static final int[][] PageDataValidValueListIndex;
	HashMap PageDataValidValueListCache = new HashMap();
	public void preLoadPageDataValueList() throws AgentException, EIException
	{
		if(isSupportBatchEICmd())
		{
			byte[][] EICmds = new byte[PageDataValidValueListIndex.length][];
			for (int i = 0; i < EICmds.length; i++) {
				int page = PageDataValidValueListIndex[i][0];
				int subpage = PageDataValidValueListIndex[i][1];;
				int dataindex = PageDataValidValueListIndex[i][2];
				EICmds[i] = cmd.getPageValidValueList(page,subpage, dataindex);
			}
			// One batch carries every index entry, and results are matched back by position i. A
			// failed status drops only that entry from the cache.
			byte[][] ReturnEICmds = executeBatchEICmd(EICmds);
			for (int i = 0; i < ReturnEICmds.length; i++) {
				int page = PageDataValidValueListIndex[i][0];
				int subpage = PageDataValidValueListIndex[i][1];;
				int dataindex = PageDataValidValueListIndex[i][2];
				String hashkey = page+"_"+subpage+"_"+dataindex;
				try
				{
					chkStatus(ReturnEICmds[i]);
					ValidValueList value = new ValidValueList(Tool.shiftByte(ReturnEICmds[i], 16), this);
					PageDataValidValueListCache.put(hashkey, value);
				}
				catch(Exception ee)
				{
					ee.printStackTrace();
				}
			}
			// The batch path returns here, so the per-command loop below runs only without batch
			// support.
			return ;
		}
		for (int i = 0; i < PageDataValidValueListIndex.length; i++) {
			int page = PageDataValidValueListIndex[i][0];
			int subpage = PageDataValidValueListIndex[i][1];;
			int dataindex = PageDataValidValueListIndex[i][2];
			String hashkey = page+"_"+subpage+"_"+dataindex;
			try{
				ValidValueList value = getPageDataValueList(page,subpage, dataindex);
				PageDataValidValueListCache.put(hashkey, value);
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
     public ValidValueList getPageDataValueList(int page, int subpage, int index) throws AgentException, EIException
     {
    	String hashkey = page+"_"+subpage+"_"+index;
		if(PageDataValidValueListCache.get(hashkey) != null)
		{
			ValidValueList rc = (ValidValueList) PageDataValidValueListCache.get(hashkey);
			return rc;
		}   	 
         // Only the preload fills this cache. Misses are read into a 104-byte buffer and are not
         // stored.
         byte[] outputData = new byte[104];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
         chkStatus(outputData);
         ValidValueList rc = new ValidValueList(Tool.shiftByte(outputData, 16), this);
         return  rc;
     }
     public AvOptimizationDescriptor getAvOptDescriptor(int page, int subpage, int index) throws AgentException, EIException {
         byte[] outputData = new byte[136];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage,index), outputData, deviceID);
         chkStatus(outputData);
         AvOptimizationDescriptor rc = new AvOptimizationDescriptor(Tool.shiftByte(outputData, 16), this);
         return  rc;
     }
     public ValidValueList getPageDataValueList(int page, int subpage,byte[] spec, int index, int bit) throws AgentException, EIException
     {
         int specLength = 0;
         // A null spec counts as length 0. The buffer grows by the spec length, and the payload
         // starts 16 + specLength bytes in. For example, a 4-byte spec gives a 108-byte buffer and
         // a payload at byte 20. These results are never cached.
         if(spec != null) specLength = spec.length;
         byte[] outputData = new byte[104+specLength];
         agent.ndPassThrough(cmd.getPageValidValueList(page,subpage, spec, index,bit), outputData, deviceID);

         chkStatus(outputData);
         ValidValueList rc = new ValidValueList(Tool.shiftByte(outputData, 16+specLength), this);
         return  rc;
     }



 public synchronized LogicalDrive342 createAndGetLogicalDrive342(
                                                            int raidLev , int stripeIdx , boolean mapLun
                                                            , boolean  mapSpare , boolean mapVolume
                                                            , boolean initOnLine, int writePolicy
                                                            , int assignCtlr
                                                            , long drvSize , ArrayList disks, int spareCount, int reserve)throws AgentException, EIException{
	            // Request block: 16-byte header followed by a 4-byte address for each disk
	            byte[] outputData = new byte[12];
				byte[] dataBlock = new byte[16+4*disks.size()];
				Tool.setValue(dataBlock, 0, 0, 4);
				Tool.setValue(dataBlock, raidLev, 4, 1);
				Tool.setValue(dataBlock, (byte)stripeIdx, 5, 1);
				int flg = 0;
				if( mapLun) flg |= 0x01;
				int onlineDrvCount = disks.size();
				if( mapSpare) flg |= 0x02;
				if( mapVolume) flg |= 0x04;
				if( initOnLine)  flg |= 0x10;
				// writePolicy occupies bits 5..6 and assignCtlr bit 7. For example, mapLun with
				// writePolicy 1 and assignCtlr 1 gives 0xA1. A writePolicy above 3 would reach the
				// assignCtlr bit.
				flg |= (writePolicy << 5);
				flg |= (assignCtlr << 7);
				Tool.setValue(dataBlock, flg, 6, 2);
				// The size is shifted left by 11, which multiplies it by 2048. For example,
				// drvSize 10 is sent as 20480.
				Tool.setValue(dataBlock, drvSize<<11, 8, 4);
				Tool.setValue(dataBlock, onlineDrvCount, 12, 1);
				Tool.setValue(dataBlock, spareCount, 13, 1);
				Tool.setValue(dataBlock, 0, 14, 1);
				Tool.setValue(dataBlock, reserve, 15, 1);
				int offset = 16;
		
				for (int i = 0; i < disks.size(); i++)
		        {
		           Disk disk = (Disk) disks.get(i);
		           // Each disk takes 4 bytes: channel, SCSI ID, LUN, then 0. The order of the
		           // disks list is the order sent.
		           Tool.setValue(dataBlock, disk.getLogicalChannelNumber(), offset+i*4, 1);
		           Tool.setValue(dataBlock, disk.getScsiID(), offset+1+i*4, 1);
		           Tool.setValue(dataBlock, disk.getByteValue("SCSILUN"), offset+2+i*4, 1);
		           Tool.setValue(dataBlock, 0, offset+3+i*4, 1);
		        }
               agent.ndPassThrough(cmd.setNewLogicalDrive(dataBlock), outputData, deviceID);
               chkStatus(outputData);
               // The new drive's ID comes from bytes 8..11 of the reply. It is then read back to
               // build the object that is appended to the getEIObjects(12) list.
               long ldID = Tool.getLong(outputData,8,4);

	           outputData = new byte[132];

               getLogicalDrive342(ldID, outputData);
               chkStatus(outputData);
                LogicalDrive342 logicaldrive = new LogicalDrive342(Tool.shiftByte(outputData, 8), this);
                ArrayList logicalDrives = dataManager.getEIObjects(12);
               logicalDrives.add(logicaldrive);
               return logicaldrive;
}


 public synchronized LogicalDrive347 createAndGetLogicalDrive347(
                                                            int raidLev ,int raidVariation, int raidNLev, int stripeIdx , boolean mapLun
                                                            , boolean  mapSpare , boolean mapVolume
                                                            , boolean initOnLine, int writePolicy
                                                            , int assignCtlr
                                                            , long drvSize , ArrayList disks, int spareCount, int reserve, int index)throws AgentException, EIException{
	            // Request block: 60-byte header followed by a 4-byte address for each disk
	            byte[] outputData = new byte[12];
				byte[] dataBlock = new byte[60+4*disks.size()];
				// Each offset+=n advances past the previous field before writing. Byte positions
				// are: stripe 8, data-drive count 10, RAID level 12, size 16, init flag 24, map
				// flags 26, init flags 28, index 32, spares 36, reserve 39, member count 56, and
				// disk entries from 60. Adding a field means moving every later position and the
				// 60-byte header size.
				int offset = 0;
				Tool.setValue(dataBlock, 0, offset, 1);
				Tool.setValue(dataBlock, 1, offset+=1, 1);
				Tool.setValue(dataBlock, 0, offset+=1, 2);
				Tool.setValue(dataBlock, 0, offset+=2, 4);
				Tool.setValue(dataBlock, (byte)stripeIdx, offset+=4, 1); //8
				Tool.setValue(dataBlock, 0, offset+=1, 1);
				int tolMemberDrvCount = disks.size();
				// Spares are subtracted from the member count here. For example, 4 disks with 1
				// spare writes 3 here, 4 at byte 56, and allocates a 76-byte block.
				Tool.setValue(dataBlock, tolMemberDrvCount-spareCount, offset+=1, 2);
				Tool.setValue(dataBlock, raidLev, offset+=2, 1); //12
				Tool.setValue(dataBlock, raidVariation, offset+=1, 1);
				Tool.setValue(dataBlock, raidNLev, offset+=1, 2);   //Raid N Level
				Tool.setValue(dataBlock, drvSize<<11, offset+=2, 8);
				
				int flg = 0;
				int addflg = 0;
				int initLdflg = 0;
//Initialize
				if( initOnLine)  flg |= 0x01;
				Tool.setValue(dataBlock, flg, offset+=8, 2);  //24
				
				if( mapLun) addflg |= 0x01;
				// Only mapLun carries over from addflg. The init bit written above is not part of
				// this field.
				flg = addflg;
				if( mapSpare) flg |= 0x02;
				if( mapVolume) flg |= 0x04;
				Tool.setValue(dataBlock, flg, offset+=2, 2); //26
				initLdflg |= writePolicy;
				// writePolicy is ORed with 0x08, plus 0x04 when assignCtlr is nonzero. For
				// example, writePolicy 1 with assignCtlr 1 gives 0x0D.
				initLdflg |= (assignCtlr==0) ? 0x08 : 0x0C;
				Tool.setValue(dataBlock, initLdflg, offset+=2, 4); // Initialize Flag-rw  28 
				Tool.setValue(dataBlock, index, offset+=4, 2); // Logical Drive index  32
				Tool.setValue(dataBlock, 0, offset+=2, 2); // Blocking Factor
				Tool.setValue(dataBlock, spareCount, offset+=2, 2);   // Number of global spare disks
				Tool.setValue(dataBlock, 0, offset+=2, 1); // Make Sparing Drive Type all as Global Flag-w
				Tool.setValue(dataBlock, reserve, offset+=1, 1); //reserve
				Tool.setValue(dataBlock, 0, offset+=1, 16); // Aligned LBA of Physical Volume

	            Tool.setValue(dataBlock, tolMemberDrvCount, offset+=16, 2); //total member number  -- one Disk LUN
	            Tool.setValue(dataBlock, 60, offset+=2, 2); //Size of one LUN
				offset=offset+2;
			
				
				for (int i = 0; i < disks.size(); i++)
		        {
		           Disk disk = (Disk) disks.get(i);
		           Tool.setValue(dataBlock, disk.getLogicalChannelNumber(), offset+i*4, 1);
		           Tool.setValue(dataBlock, disk.getScsiID(), offset+1+i*4, 1);
		           Tool.setValue(dataBlock, disk.getByteValue("SCSILUN"), offset+2+i*4, 1);
		           Tool.setValue(dataBlock, 0, offset+3+i*4, 1);
		        }
               agent.ndPassThrough(cmd.setNewLogicalDrive347(dataBlock), outputData, deviceID);
               chkStatus(outputData);
               long ldID = Tool.getLong(outputData,8,4);
               System.err.println("ldID: " + ldID);
	           // The drive is read back into a 256-byte buffer, with the payload starting at byte
	           // 8.
	           outputData = new byte[256];

               getLogicalDrive347(ldID, outputData);
               chkStatus(outputData);
                LogicalDrive347 logicaldrive = new LogicalDrive347(Tool.shiftByte(outputData, 8), this);
                ArrayList logicalDrives = dataManager.getEIObjects(12);
               logicalDrives.add(logicaldrive);
               return logicaldrive;
}

}
