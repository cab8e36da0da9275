/*
 * Holds a list of space-threshold entries as four parallel arrays (level value, level type, type
 * modifier, policy code) that must stay the same length, plus a block size index. The entries come
 * from attribute bytes or caller arrays, are then edited in memory, and are packed back by
 * toAttributeData with the same bit layout used when decoding. createNew appends a single entry
 * through the current* staging fields. modifyCurrent and del address entries in pairs: logical
 * index n covers slots 2n and 2n+1, with type modifier 0 and 1.
 */
package jalterix.dataService;

import tool.Tool;

public class SpaceThresholdDes {
    public int levType[];
    public int typeModifier[];
    public int policyCode[];
    public int levValue[];
    /**
     * Copied to and from byte 5 of the attribute data.
     */
    public int blkSizeIndex;
    
    /**
     * Staging values that createNew fills and insert appends; they hold the last appended entry.
     */
    private int currentLevType=0;
    private int currentLevValue=0;
    private int currentPolicyCode=0;
    private int currentTypeModifier=0;
        
    public SpaceThresholdDes(byte[] source){
    	Tool.printHexBytes(source," desc ");
    	blkSizeIndex = Tool.getInt(source, 5, 1);
/*
 *     Space Threshold Description
      Byte   0 - 2      : Not Used
      Byte   3          : Attribute
      Byte   4          : Attribute Length
      Byte   5          : Block Size in sectors
      Byte   6 - 7      : Not Used
      Byte   8 - 9      : Number of Entries
      Byte  10 - 11     : Entry start offset
      Byte  12 - 15     : First Entry
           ....
      Byte <end-3>-<end>: Last Entry
 */
    	int count = Tool.getInt(source, 8, 2);
    	// Entries are read from this offset rather than a fixed 12, so whatever offset the data
    	// gives is honoured.
    	int baseOff = Tool.getInt(source, 10, 2);
    	levValue = new int[count];     
        levType= new int[count];
        typeModifier = new int[count];
        policyCode = new int[count];
    	
    	for( int i = 0; i<count; i++){
    		// Each 4-byte entry packs the value in bits 0 to 23, the type in bit 24, the modifier
    		// in bit 25 and the policy in bits 28 to 31; bits 26 and 27 are not read.
    		int allV = Tool.getInt(source, baseOff, 4);
    		levValue[i] = Tool.getBitValue(allV, 0, 23);
    		levType[i] = Tool.getBitValue(allV, 24, 24);
    		typeModifier[i] = Tool.getBitValue(allV, 25, 25);
    		policyCode[i] = Tool.getBitValue(allV, 28, 31);
    		Tool.printDebugMsg("index "+i+", value "+levValue[i]+", policyCode"+policyCode[i]+", typeModifier "+typeModifier[i]);
    		baseOff+=4;
    	}
    }
    
    public SpaceThresholdDes(int blkSizeIndex, int levValue[], int levType[], int policyCode[]) {
        // Gives every entry a type modifier of 0.
        this(blkSizeIndex,levValue,levType,policyCode,new int[levValue.length]);
    }
    
    /**
     * Copies element by element, so later edits on this object do not reach the caller's arrays;
     * each array must be at least as long as levValue or the loop throws.
     */
    public SpaceThresholdDes(int blkSizeIndex, int levValue[], int levType[], int policyCode[], int typeModifier[]) {
        this.blkSizeIndex = blkSizeIndex;
        int count = levValue.length;
        this.levValue = new int[count];
        this.levType= new int[count];
        this.policyCode = new int[count];
        this.typeModifier = new int[count];
        for (int i=0; i<count; i++) {
            this.levValue[i] = levValue[i];
            this.levType[i]= levType[i];
            this.policyCode[i] = policyCode[i];
            this.typeModifier[i] = typeModifier[i];
        }
    }
    
    public SpaceThresholdDes(int blkSizeIndex) {
        this.blkSizeIndex = blkSizeIndex;
        this.levValue = new int[0];
        this.levType= new int[0];
        this.policyCode = new int[0];
        this.typeModifier = new int[0];
    }
    
    public void createNew(int levValue, int levType, int policyCode) {
        this.createNew(levValue,levType,policyCode,0);
    }
    
    public void createNew(int levValue, int levType, int policyCode,int modifier) {
        currentLevValue = levValue;
        currentLevType = levType;
        currentPolicyCode = policyCode;
        currentTypeModifier = modifier;
        insert();
    }
    
    public void modifyCurrent(int index, int levValue, int levType, int policyCode) {
        modifyCurrent(index,levValue,levType,policyCode, 0);
    }
    
    /**
     * Overwrites both slots of logical pair index, e.g. index 1 writes slots 2 and 3; the first
     * slot gets modifier 0 and the second modifier 1. An index past the last pair throws
     * ArrayIndexOutOfBoundsException.
     */
    public void modifyCurrent(int index, int levValue, int levType, int policyCode, int typeModifier) {
        if (index==0)
            System.err.println("Internal error");
        this.levType[index*2] = levType;
        this.levValue[index*2] = levValue;
        this.policyCode[index*2] = policyCode; 
        this.typeModifier[index*2] = 0;
        this.levType[index*2+1] = levType;
        this.levValue[index*2+1] = levValue;
        this.policyCode[index*2+1] = policyCode;
        this.typeModifier[index*2+1] = 1;
    }
    
    /**
     * Deep copy through the array-copying constructor.
     */
    public SpaceThresholdDes copy() {
        SpaceThresholdDes rc = new SpaceThresholdDes(blkSizeIndex,this.levValue,this.levType,this.policyCode,this.typeModifier);
        return rc;
    }
    
    /**
     * Grows every array by one and appends the staged current* values, e.g. 2 entries become 3
     * with the new one last.
     */
    public void insert() {
        int len = levType.length;
        int newlevType[] = new int[len+1];
        int newpolicyCode[] = new int[len+1];
        int newlevValue[] = new int[len+1];
        int newtypeModifier[] = new int[len+1];
        for ( int i=0; i<len;i++) {
            newlevValue[i] = levValue[i];
            newlevType[i] = levType[i];
            newpolicyCode[i] = policyCode[i];
            newtypeModifier[i] = typeModifier[i];
        }
        newlevValue[len] = currentLevValue;
        newlevType[len] = currentLevType;
        newpolicyCode[len] = currentPolicyCode;
        newtypeModifier[len] = currentTypeModifier;
        levType = newlevType;
        levValue = newlevValue;
        policyCode = newpolicyCode;
        typeModifier = newtypeModifier;
    }
    
    public void clear() {
        int newlevType[] = new int[0];
        int newpolicyCode[] = new int[0];
        int newlevValue[] = new int[0];
        int newtypeModifier[] = new int[0];
        levType = newlevType;
        levValue = newlevValue;
        policyCode = newpolicyCode;
        typeModifier = newtypeModifier;        
    }
    
    /**
     * Removes logical pair index, i.e. slots 2*index and 2*index+1; with 6 entries and index 1 it
     * keeps slots 0, 1, 4 and 5. When exactly 2 entries remain the result is empty whatever index
     * is given.
     */
    public void del(int index) {
        int newlevType[];
        int newpolicyCode[];
        int newlevValue[];
        int newtypeModifier[];
        if (levType.length != 2) {
            int newc = levType.length-2;
            newlevType = new int[newc];
            newpolicyCode = new int[newc];
            newlevValue = new int[newc];
            newtypeModifier = new int[newc];
            int j=0;
            for ( int i=0; i<newc+2; i++ ) {
                if (i!=index*2 && i!= index*2+1) {
                    newlevValue[j] = levValue[i];
                    newlevType[j] = levType[i];
                    newpolicyCode[j] = policyCode[i];
                    newtypeModifier[j] = typeModifier[i];
                    j++;
                }
            }
        } else {
            newlevType = new int[0];
            newpolicyCode = new int[0];
            newlevValue = new int[0];
            newtypeModifier = new int[0];
        }
        levType = newlevType;
        levValue = newlevValue;
        policyCode = newpolicyCode;
        typeModifier = newtypeModifier;
    }
        
    /**
     * Produces a 12-byte header plus 4 bytes per entry, e.g. 20 bytes for 2 entries, or an empty
     * array when there are no entries. Byte 4 is set to 4 and the entry offset to 12; bytes 0 to 3
     * stay zero.
     */
    public byte[] toAttributeData() {
    	int count = levValue.length;
        if ( count == 0 )
            return new byte[0];
        else {
        	byte[] rc = new byte[ 12+4*count];
        	int off = 12;
        	rc[4] = 4;
        	rc[5] = (byte)blkSizeIndex;
        	Tool.printDebugMsg("count "+count);
        	Tool.setValue(rc, count, 8, 2);
        	Tool.setValue(rc, off, 10, 2);
        	for (int i = 0; i< count; i++){
        		// Mirrors the decode layout; a value wider than 24 bits would spill into the type
        		// and modifier bits.
        		int v = (levValue[i]) | (levType[i]<<24) | (typeModifier[i]<<25 ) | (policyCode[i] << 28);
        		Tool.setValue(rc, v, off, 4);
        		off+=4;
        	}
        	return rc;
        }
    }
        
    public String getLevTypeString(int index) {
        String ret="";
        if (levType[index]==0) {
            ret="Max. MB";
        } else if (levType[index]==1) {
            ret = "Percent of Total Space";
        }
        return ret;
    }
    
    public int getThresholdCount() {
        return levType.length;
    }
    
    public int getUsedSpacePercentage (int i){
        // Type 0 values are divided by 2048 and truncated (4096 gives 2); other types are returned
        // as stored.
        return (levType[i]==0)?(levValue[i]/2048):levValue[i];
    }
    
    public int getPolicyCode(int index) {
        return policyCode[index];
    }
    
    public int getTypeMofifier(int index) {
        return typeModifier[index];
    }
    
    public String getPolicyString(int index) {
        String ret="";
        switch(policyCode[index]) {
        case 1:
            ret = "Notification Event Only";
            break;
        case 2:
            ret = "Warning Event Only";
            break;
        case 3:
            ret = "Critical Event Only";
            break;
        case 4:
            ret = "Critical Event and Execute priority-based purge operation";
            break;
        case 5:
            ret = "Critical Event and Fail block allocation attempt, making association SI as invalid";
            break;
        case 6:
            ret = "Critical Event and Fail IO";
            break;
        }
        return ret;
    }
    
    /**
     * Considers only type 1 entries and starts from 100, so it returns 100 when there are none,
     * and never a value above 100.
     */
    public int getMinUsedSpacePercentage() {
    	int min=100;
        for (int i=0; i<levType.length; i++) {
            if (levType[i]==1) {
                if (levValue[i]<min)
                    min=levValue[i];
            }
        }
    	return min;
    }
    
    /**
     * get a short string description.
     */
    public String getAttributeString() {
        // Each entry adds "value%: policy, ", so a non-empty result ends with ", " and no entries
        // give "".
        String ret = "";
        for (int i=0; i< this.getThresholdCount(); i++) {
            ret+=(levValue[i]+"%: "+getPolicyString(i)+", ");
        }
        return ret;
    }
}
