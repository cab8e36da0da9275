/*
 * Wraps one raw SAS media extent record held in a byte buffer and decodes its named fields (ids,
 * status flags, sizes, allocation counts) through the EIObject accessors. Construction calls
 * mapping(), which builds mountExtraInfor only when the record carries a nonzero extra-info
 * offset. Every operation-state query checks that offset first before touching mountExtraInfor.
 * Other methods reach across the device: they look up the owning SAS, its virtual volumes and tier
 * groups, and the logical drive or volume named in the logical media id. Equality is by media
 * extent uid alone.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

public class SASMediaExtent extends EIObject {
    
    /**
     * Built by mapping() from the bytes at the extra-info offset; stays null when that offset is
     * zero, so callers guard on getSASMEMSEIO() before dereferencing it.
     */
    public MountStatusExtraInfor mountExtraInfor;
    
    /**
     * The MOUNT_STATUS_* values are compared with bits 0 to 3 of the mount completion status.
     */
    public static final int MOUNT_NO_ERROR = 0;
        
    public static final int MOUNT_STATUS_CREATING = 1;
   
    public static final int MOUNT_STATUS_DELETING = 2;
    
    /**
     * DELETING and MIGRAING_DATA_OUT are compared with getCurrentOp(); the OP_* values are
     * compared with getOpStatus().
     */
    public static final int DELETING = 1;
    
    public static final int MIGRAING_DATA_OUT = 2;
    
    public static final int OP_IN_PROGRESS = 0;
    
    public static final int OP_FAILED = 1;
          
    public SASMediaExtent(byte[] source, Device device) throws AgentException, EIException {
        super(source, 301, "dsSASMediaExtent.def", device);
        mapping();
    }
    
    /**
     * Safe to call again after the source changes: it rebuilds mountExtraInfor from the current
     * offset, but leaves an old instance in place when the offset is now zero.
     */
    public SASMediaExtent mapping() throws AgentException, EIException {
        if (getSASMEMSEIO()!=0)
            this.mountExtraInfor = new MountStatusExtraInfor(getSASMEMountStatusExtraInfor(),device);
        return this;
    }
    
    public byte[] getSource() {
        return source;
    }
    
    public long getSASUid() {
        return getLongValue("SectionAllocationSystemUniqueID");
    }
    
    /**
     * Renders the 8 id bytes from byte 7 down to byte 0, two uppercase hex digits each, so the
     * result is always 16 characters; a byte 0x0A gives "0A", keeping the leading zero.
     */
    public String getSASIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("SectionAllocationSystemUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }
    
    public long getMediaExtentUid() {
        return getLongValue("MediaExtentUniqueID");
    }
    
    public String getMediaExtendIdString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("MediaExtentUniqueID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }
    
    
    /**
     * The offset check comes before the mountExtraInfor dereference; && short-circuits, so a
     * record without extra info returns false instead of throwing.
     */
    public boolean isCreating() {
        if (getCreateDeleteState()==0 && 
            getSASMEMSEIO()!=0 &&
            Tool.getBitValue(mountExtraInfor.getMountCompletionStatus(), 0, 3) == MOUNT_STATUS_CREATING)
            return true;
        else
            return false;
    }
    
    /**
     * Unlike isCreating, this also requires the operation status to be OP_IN_PROGRESS.
     */
    public boolean isDeleting() {
        if (getCreateDeleteState()==0 && 
            getSASMEMSEIO()!=0 &&
            Tool.getBitValue(mountExtraInfor.getMountCompletionStatus(), 0, 3) == MOUNT_STATUS_DELETING && 
            getOpStatus()==OP_IN_PROGRESS)
            return true;
        else
            return false;        
    }
    
    /**
     * Both isCreating and isDeleting already require a create/delete state of 0, so this returns
     * true exactly when either of them does.
     */
    public boolean isMigrating() {
        if (getCreateDeleteState()==0 && 
            (isCreating()||isDeleting()))
            return true;
        else
            return false;
    }
    
    /**
     * Returns a label with a trailing ", " for concatenation, or "" when there is no extra info or
     * the status is neither creating nor deleting; a creating status with current op 2 is reported
     * as "Migrating, ".
     */
    public String getOpString() {
        String ret="";
        if (getSASMEMSEIO()!=0) {
            int status = Tool.getBitValue(mountExtraInfor.getMountCompletionStatus(), 0, 3);
            switch(status) {
            case MOUNT_STATUS_CREATING:
                ret="Creating, ";
                if (getCurrentOp()==MIGRAING_DATA_OUT)
                    ret="Migrating, ";
                break;
            case MOUNT_STATUS_DELETING:
                ret="Deleting, ";
                break;
            }
        }
        return ret;
    }
    
    /**
     * Reads the 2-byte word at offset 0 of the check extra info and takes bits 5 to 7; returns -1
     * when the record has no extra info.
     */
    public int getCurrentOp() {
        if (getSASMEMSEIO()!=0)
            return Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0,2), 5, 7);
        else
            return -1;
    }
    
    /**
     * The 2-byte word at offset 2 holds the operation status in bits 8 to 15 and the completion
     * percentage in its low byte (see getCompletePercentage); returns -1 without extra info.
     */
    public int getOpStatus() {
        if (getSASMEMSEIO()!=0)
            return Tool.getBitValue(Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),2,4), 8, 15);
        else
            return -1;
    }
    
    public boolean isInProgress() {
        if (getSASMEMSEIO() != 0) {
            Tool.printDebugMsg("getCurrentOp() "+getCurrentOp());
            Tool.printDebugMsg("getOpStatus() "+getOpStatus());
            Tool.printDebugMsg("mountExtraInfor.getMountCompletionStatus() "+mountExtraInfor.getMountCompletionStatus());
            // True only when the current op is 1 or 2, its status is OP_IN_PROGRESS and the mount
            // completion status is MOUNT_STATUS_DELETING; any other combination gives false.
            if ((getCurrentOp()!=1    &&
                 getCurrentOp()!=MIGRAING_DATA_OUT)
                ||getOpStatus()!=this.OP_IN_PROGRESS ||
                Tool.getBitValue(mountExtraInfor.getMountCompletionStatus(), 0, 3) != MOUNT_STATUS_DELETING
                )
                return false;
            else
                return true;
        } else {
            return false;
        }
    }
    
    public boolean isMETieredMigrationInProgress() {
        if (getSASMEMSEIO() != 0) {
            if (getCreateDeleteState()==0 && 
                    getCurrentOp()==MIGRAING_DATA_OUT
                    && getOpStatus()==this.OP_IN_PROGRESS &&
                    Tool.getBitValue(mountExtraInfor.getMountCompletionStatus(), 0, 3) == MOUNT_STATUS_DELETING
                    ) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Low byte of the same word getOpStatus reads, so a word of 0x0032 gives status 0 and 50
     * percent; 0 is also returned when there is no extra info.
     */
    public int getCompletePercentage() {
        if (getSASMEMSEIO()!=0)
            return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),2,4) & 0xFF;
        else
            return 0;
    }
    
        
    public int getStatus() {
        return getIntValue("MediaExtentStatusFlags");
    }
    
    /**
     * Bit 0 of the status flags set means off-line; e.g. flags 0x21 give false.
     */
    public boolean isOnline() {
        return ((getStatus() & 0x1)!=0x1);
    }    
    
    public boolean isUnMountedOrOpIsInProgress() {
        if (getMountState()==0)
            return true;
        else
            return false;
    }        
    
    public String getStatusString() {
        String ret = "";
        if (isOnline())
            ret+="On line";
        else
            ret+="Off-line";
        return ret;        
    }
    
    /**
     * Bits 4 and 5 of the status flags, so the result is always 0 to 3 and every case in
     * getMountStateString is reached; flags 0x21 give 2.
     */
    public int getMountState() {
        return (getStatus() & 0x30)>>4;
    }
    
    /**
     * Decodes the same bits as getMountState, so a create/delete state of 0 is the same condition
     * as "unmounted or operation in progress".
     */
    public int getCreateDeleteState() {
        return (getStatus() & 0x30)>>4;
    }
    
    public String getMountStateString() {
        String ret = "";
        switch(getMountState()) {
        /**
         * @define MEM_MOUNT_STATE_UNMOUNTED      0
         * @define MEM_MOUNT_STATE_MOUNT_SUCCESS  1
         * @define MEM_MOUNT_STATE_MOUNT_FAILED   2
         * @define MEM_MOUNT_STATE_MOUNT_TROUBLED 3 * Mounted but data may be suspect
         */
        case 0:
            ret+="Unmounted or Operation-in-progress.";
            break;
        case 1:
            ret +="Mount succeeded.";
            break;
        case 2:
            ret += "Mount failed.";
            break;
        case 3:
            ret +="Mount succeeded but data mby be suspect.";
                break;
        }
        return ret;
    }
    
    public int getMediaExtentIndexInSAS() {
        return getIntValue("MediaExtentIndexInSAS");
    }
    
    public int getSASMEMSEIO() {
        return getIntValue("MediaExtentMountStatusExtraInforOffset");
    }
    
    /**
     * Reads the 2-byte value stored at the extra-info offset inside the source buffer.
     */
    public int getSASMEMSEIL() {
        return Tool.getInt(source,getSASMEMSEIO(),2);
    }
    
    public long getLogicalOffsetOfBaseOfMediaExtent() {
        // Multiplies by 512 and shifts right 20, i.e. divides by 2048 and truncates; a stored 4096
        // gives 2 and anything below 2048 gives 0. The long field keeps the product in 64 bits.
        return ((getLongValue("LogicalOffsetOfBaseOfMediaExtent") * (1<<9)) >> 20);        
    }
    
    public long getLogicalMediaID() {
        return (getLongValue("LogicalMediaID"));
    }
    
    public String getLogicalMediaIDString() {
        StringBuffer rc = new StringBuffer();
        byte[] id = getByteValue("LogicalMediaID");
        for (int i = 7; i >= 0; i--) {
            rc.append(Integer.toHexString((id[i] & 0xF0) >> 4));
            rc.append(Integer.toHexString(id[i] & 0x0F));
        }
        return rc.toString().toUpperCase();
    }
    
    /**
     * Bytes 4 to 7 of the logical media id; getLdLvId reads bytes 0 to 3 of the same id.
     */
    public int getPartitionTag() {
        byte[] id = getByteValue("LogicalMediaID");
        return Tool.getInt(id,4,4);
    }
    
    /**
     * Looks up the drive or volume whose id equals bytes 0 to 3 of the logical media id, searching
     * logical drives before logical volumes, and lets the first match translate the partition tag
     * into an index; returns -1 when nothing matches.
     */
    public int getPartitionIndex() {        
        ArrayList realLDs = device.dataManager.getEIObjects(12);
        for (int i=0; i< realLDs.size(); i++) {
            if (this.getLdLvId()==((LogicalDrive)realLDs.get(i)).getId()) {
                LogicalDrive realLd = (LogicalDrive)realLDs.get(i);
                return realLd.partTag2partIdx(getPartitionTag());
            }
        }
        ArrayList realLVs = device.dataManager.getEIObjects(13);
        for (int i=0; i< realLVs.size(); i++) {
            if (this.getLdLvId() == ((LogicalVolume)realLVs.get(i)).getId()) {
                LogicalVolume realLv = (LogicalVolume)realLVs.get(i);
                return realLv.partTag2partIdx(getPartitionTag());
            }
        }
        return -1;
    }
    
    /**
     * Same search order as getPartitionIndex: 0 for a matching logical drive, 1 for a logical
     * volume, -1 for none.
     */
    public int getPartitionType() {        
        ArrayList realLDs = device.dataManager.getEIObjects(12);
        for (int i=0; i< realLDs.size(); i++) {
            if (this.getLdLvId()==((LogicalDrive)realLDs.get(i)).getId()) {
                return 0;
            }
        }
        ArrayList realLVs = device.dataManager.getEIObjects(13);
        for (int i=0; i< realLVs.size(); i++) {
            if (this.getLdLvId() == ((LogicalVolume)realLVs.get(i)).getId()) {
                return 1;
            }
        }
        return -1;
    }    
    
    public int getLdLvId() {
        byte[] id = getByteValue("LogicalMediaID");
        return Tool.getInt(id,0,4);
    }
    
    public String getLdLvIdString() {
        return Integer.toHexString(getLdLvId()).toUpperCase();
    }
    
    public long getMediaExtendBaseOffset() {
      return (getLongValue("MediaExtendBaseOffset") * (long)(1<<9))>>20;
    }
    
    public long getMediaExtentSize() {
      long ldSize = 0; 
      ldSize = (getLongValue("MediaExtentSize") * (long)(1<<9))>>20;
      return ldSize;
    }
        
    /**
     * Sums the capacity that each virtual volume of the owning SAS records against this extent's
     * uid; map values are parsed from their string form, so a non-numeric value throws
     * NumberFormatException. The sum is capped at getMediaExtentSize().
     */
    public long getAllocSizeForVV() {
        long alloc = 0;
        ArrayList vvList = this.getOwnSAS().getBelongVirtualVol();
        for (Iterator i = vvList.iterator();i.hasNext(); ) {
            BAT vv = (BAT)i.next();
            HashMap capacityMap = vv.getCapaDistriOverMes();
            Object value = capacityMap.get(this.getMediaExtentUid());
            if (value!=null) {
                alloc+=Long.parseLong(value.toString());
            }
        }
        long size = getMediaExtentSize();
        return (alloc>size)?size:alloc;
    }
    
    /**
     * Collects each virtual volume that has a capacity entry for this extent, skipping duplicates
     * already in the list.
     */
    public ArrayList getVVResidingIn() {
        ArrayList ret = new ArrayList();
        ArrayList vvList = this.getOwnSAS().getBelongVirtualVol();
        for (Iterator i = vvList.iterator();i.hasNext(); ) {
            BAT vv = (BAT)i.next();
            HashMap capacityMap = vv.getCapaDistriOverMes();
            Object value = capacityMap.get(this.getMediaExtentUid());
            if (value!=null) {
                if (!ret.contains(vv))
                    ret.add(vv);
            }
        }
        return ret;
    }
    
    public boolean isVVTieredMigrationInProgress() {
        ArrayList vvList = this.getOwnSAS().getBelongVirtualVol();
        for (Iterator i = vvList.iterator();i.hasNext(); ) {
            BAT vv = (BAT)i.next();
            if (vv.isDataTieredMigrationInProgress())
                return true;
            }
        // False when the owning SAS lists no virtual volumes.
        return false;
    }
    
    /**
     * 2 raised to (section size - 1), cut to int: a size of 12 gives 2048, a size of 0 gives 0.5
     * and so 0, and results beyond the int range become Integer.MAX_VALUE.
     */
    public long getDASsize() {
        return (int)Math.pow(2,getDataAreaSectionSize()-1);
    }
    
    public long getInodeTableSize() {
        // 2 raised to the stored entry size, with the same int cut as getDASsize.
        return (int)Math.pow(2,getInodeTableEntrySize());
    }
    
    public int getDataAreaSectionSize() {
        return getIntValue("DataAreaSectionSize");
    }
    
    public int getInodeTableEntrySize() {
        return getIntValue("InodeTableEntrySize");
    }
    
    public int getTotalNumberofInodesinMediaExtent() {
        return getIntValue("TotalNumberofInodesinMediaExtent");
    } 
    
    public int getNumberOfInodesAlreadyAllocated() {
        return getIntValue("NumberOfInodesAlreadyAllocated");
    }
    
    public long getTotalNumberOfDataAreaSectionsInMediaExtent() {
        return getLongValue("TotalNumberOfDataAreaSectionsInMediaExtent");
    }
    
    public long getDataAreaSectionsAlreadyAllocatedCount() {
        return getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
    }
    
    
    /**
     * Everything from the extra-info offset to the end of the source buffer; mapping() hands this
     * slice to MountStatusExtraInfor.
     */
    public byte[] getSASMEMountStatusExtraInfor() {
        return Tool.getByte(source,getSASMEMSEIO(),source.length - getSASMEMSEIO());
    }
    
    public void bringOnline() throws AgentException, EIException {
        device.setSAS_Online_Recover_ClearSuspectData(this, 6, 1, 0);
    }
     
    /**
     * Resolved on each call from the SAS uid; getTier treats a null result as "no tier".
     */
    public SAS getOwnSAS(){
    	return device.getSASObject(this.getSASUid());
    }
    
    public void delMe() throws AgentException, EIException {
        System.err.println("Del SASMediaExtent: "+this);
        device.deleteSASMediaExtent(this);
    }
    
    /**
     * Walks every tier group of the owning SAS and returns the tier of the first group whose uid
     * list contains this extent's uid; -1 when the SAS is not found or no group lists the extent.
     */
    public int getTier(){
    	SAS pool = this.getOwnSAS();
    	if(pool!=null){
    		ArrayList<dataServiceCode.TierMEListEntry> tierMediaExtentLists = pool.getTierMediaExtentGroup();
    		for(Iterator i = tierMediaExtentLists.iterator(); i.hasNext();){
    			dataServiceCode.TierMEListEntry entry = (dataServiceCode.TierMEListEntry)i.next();
    			ArrayList uids= entry.getUidList();
    			for(Iterator iUid = uids.iterator();iUid.hasNext();){
    				long meId = (Long)iUid.next();
    				if(meId ==this.getMediaExtentUid())
    					return entry.getTier();
    			}
    		}
    	}
    	return -1;
    }
         
    /**
     * Two extents are equal when their media extent uids match, whatever their other fields hold.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SASMediaExtent) {
            if (this.getMediaExtentUid()==((SASMediaExtent)obj).getMediaExtentUid()) {
                return true;
            } else
                return false;
        } else {
            return false;
        }
    }        
        
    /**
     * The status map part appears only when the extra-info offset is nonzero and both
     * mountExtraInfor and its check info exist; it prints the first 4 bytes of the check info as
     * an int.
     */
    public String toString() {
        return "SASMe: index "+getMediaExtentIndexInSAS()+" "+getMediaExtendIdString()+"(SAS: "+getSASIdString()+
            ", MediaID : "+getLogicalMediaIDString()+
            ", online: "+isOnline()+                
            ((getSASMEMSEIO()!=0 && mountExtraInfor!=null&&mountExtraInfor.checkExtraInfor!=null)?(", status map:"+Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0,4)):(""))+")";
    }
    
}
