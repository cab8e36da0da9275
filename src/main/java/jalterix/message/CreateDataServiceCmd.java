/*
 * Builds request messages as raw byte arrays for a storage object service: create, extend, query,
 * delete and attribute or parameter get/set requests for objects named by 64-bit uids. Most public
 * builders follow one pattern: a private helper or id-struct method builds a payload, the builder
 * wraps it in a header that starts with major and minor bytes, and the caller's head is copied in
 * front. In most envelopes bytes 2-3 are 1, byte 4 is the operation code, byte 5 is a type code
 * and bytes 6-7 are zero. The id-struct methods map type codes to identifier layouts, and the
 * attribute, parameter, get/delete and statistics builders share that mapping. No state is kept
 * between calls, so any order of calls gives the same bytes.
 */
package jalterix.message;

import jalterix.Device;

import java.util.ArrayList;

import tool.Tool;

public class CreateDataServiceCmd {
	
	/**
	 * Builds a 12-byte header followed by the identifier struct. Bytes 0-3 and 6-7 are zero, bytes
	 * 4-5 hold major and minor (both 0), bytes 8-9 hold the struct length and bytes 10-11 hold 12,
	 * the struct's offset. Unlike the other builders, no caller head is prepended. For "abcd" the
	 * struct is 8 bytes, so the result is 20 bytes, with 8 at byte 8 and 12 at byte 10.
	 */
	public byte[] getInitObjInterfaceIdentifier(String identifierString){
		byte maj = 0;
		byte min = 0;
		byte[] dataBlock = initObjInterfaceIdentifierStruc(identifierString);
		byte[] rc = new byte[12 + dataBlock.length];
		Tool.setValue(rc, 0, 0, 4);
		Tool.setValue(rc, maj, 4, 1);
		Tool.setValue(rc, min, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		// The length and offset fields let the receiver find the struct without a fixed layout;
		// the offset is 12 because the header is exactly 12 bytes long.
		Tool.setValue(rc, dataBlock.length, 8, 2);
		Tool.setValue(rc, 12, 10, 2);
		Tool.setValue(rc, dataBlock, 12, dataBlock.length);
		return rc;
	}
	
	/**
	 * Returns a 4-byte struct with the interface code in the first two bytes and zero in the next
	 * two; the code is truncated to the two bytes the field holds.
	 */
	public byte[] getObjIdentifierKnow(int objInterfaceIdCode){
		byte[] rc = new byte[4];
		Tool.setValue(rc, objInterfaceIdCode, 0, 2);
		Tool.setValue(rc, 0, 2, 2);
		return rc;
	}
	
	/**
	 * The length field and the array size use the string's char count while the body copies
	 * getBytes(), so the identifier is expected to use one byte per char. The ObjInterfaceId field
	 * is always written as 0 here.
	 */
	public byte[] initObjInterfaceIdentifierStruc(String identifierString){
		int OIIL = identifierString.length();
		int ObjInterfaceId = 0;
		byte[] rc = new byte[4 + OIIL];
		Tool.setValue(rc, ObjInterfaceId, 0, 2); // ObjInterfaceId
		Tool.setValue(rc, OIIL, 2, 2); // ObjInterfaceIdLength
		Tool.setValue(rc, identifierString.getBytes(), 4, OIIL); // ObjInterfaceIdentifier
		return rc;
	}
	
	/**
	 * Wraps getExtendBATstruct in the common envelope with type byte 18, the same code the
	 * attribute builders map to the BAT identifier. The result is the 4 head bytes, then 8
	 * envelope bytes, then the 36-byte struct: 48 bytes in total.
	 */
	public byte[] extendBAT(byte[] head, int op, long BASUid, long BATUid, long capacity){
		byte[] dataBlock = getExtendBATstruct(BASUid, BATUid, capacity);
		byte[] rc = new byte[8 + dataBlock.length];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, 18, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		// ret is 4 bytes longer than rc to make room for the head; only the first 4 bytes of head
		// are copied, so head must hold at least 4.
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Same envelope as extendBAT but with type byte 1 (the SAS type code elsewhere), carrying the
	 * fixed 52-byte struct from getSASMEstruct, so the result is always 64 bytes.
	 */
	public byte[] create_extend_SASME_364(byte[] head, int op, long SASUid, long MEUid, 
											long ldID, int partIdx, long MEOffset, long MESize, 
											int dataAreaSectionSize, int inodeTableEntrySize){
		byte[] dataBlock = getSASMEstruct(SASUid, MEUid, ldID, partIdx, MEOffset, MESize, dataAreaSectionSize, inodeTableEntrySize);
		byte[] rc = new byte[8 + dataBlock.length];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, 1, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;		
	}
	
/**
 * Wraps getSASMaxSize with type byte 1. The result is 60 bytes for mode 0 and 68 for mode 1, since
 * the struct is 48 or 56 bytes. The finished bytes are also passed to Tool.printHexBytes with a
 * label before they are returned.
 */
public byte[] getSASMEMaxSize(byte[] head, int op, int mode, long SASUid, long SASMeUid, int ldID, int partTag, long SASUidForFileId, long BASUidOrSASFileId, long MEOffset){
		byte[] dataBlock = getSASMaxSize(mode, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset);
		byte[] rc = new byte[8 + dataBlock.length];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, 1, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "getSASMEMaxSize ds i");
		return ret;		
	}


	/**
	 * Wraps getSASMEstructByMode with type byte 1. Note that op is passed both into the struct
	 * call and into envelope byte 4, but the struct builder does not write it. For a 5-char
	 * sasName the struct is 105 bytes and the result is 117.
	 */
	public byte[] create_extend_SASMEByMode(byte[] head, int op, int mode, long SASUid, long SASMeUid, int ldID, int partTag, 
											long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize, 
											int dataAreaSectionSize, int inodeTableEntrySize, int inodeCount, long MaxSectionCount, String sasName){
		byte[] dataBlock = getSASMEstructByMode(mode, op, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, 
												MEOffset, MESize, dataAreaSectionSize, inodeTableEntrySize, inodeCount, MaxSectionCount, sasName);
		byte[] rc = new byte[8 + dataBlock.length];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, 1, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;		
	}		
	
	
	/**
	 * Lays out a fixed 52-byte struct: version at 0-1, zero at 2-3, two 8-byte uids at 4 and 12, a
	 * 4-byte ldID at 20 (the long is cut to 4 bytes), a 4-byte partIdx at 24, 8-byte offset and
	 * size at 28 and 36, one byte each for the two size codes at 44 and 45, and zero padding
	 * through byte 51.
	 */
	public byte[] getSASMEstruct(long SASUid, long MEUid, long ldID, int partIdx, long MEOffset, long MESize,
										int dataAreaSectionSize, int inodeTableEntrySize){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[52];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, SASUid, 4, 8);
		Tool.setValue(rc, MEUid, 12, 8);
		Tool.setValue(rc, ldID, 20, 4);
		Tool.setValue(rc, partIdx, 24, 4);
		Tool.setValue(rc, MEOffset, 28, 8);
		Tool.setValue(rc, MESize, 36, 8);
		// Only one byte is reserved for each size value, so values above 255 lose their high bits
		// here.
		Tool.setValue(rc, dataAreaSectionSize, 44, 1);
		Tool.setValue(rc, inodeTableEntrySize, 45, 1);
		Tool.setValue(rc, 0, 46, 2);
		Tool.setValue(rc, 0, 48, 4);
		return rc;		
	}	

/**
 * Builds the mode-dependent struct for the max-size query. Mode 0 gives 48 bytes and carries ldID,
 * partTag and MEOffset; mode 1 gives 56 bytes and carries the file-id uid pair and MEOffset. Any
 * other mode leaves size at 0, so writing rc[0] throws ArrayIndexOutOfBoundsException; callers
 * must pass 0 or 1.
 */
public byte[] getSASMaxSize(int mode, long SASUid, long SASMeUid, int ldID, int partTag, 
							long SASUidForFileId, long BASUidOrSASFileId, long MEOffset){
		byte maj = 0;
		byte min = 0;
		int size = 0;
		if (mode == 0){
			size = 48;
		}else if (mode == 1){
			size = 56;
		}
		byte[] rc = new byte[size];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		// Only the low two bits of mode go into byte 4, followed by three zero bytes, so the
		// fields shared by both layouts start at byte 8.
		Tool.setValue(rc, (mode & 3), 4, 1);
		Tool.setValue(rc, 0, 5, 3);
		Tool.setValue(rc, SASUid, 8, 8);
		Tool.setValue(rc, SASMeUid, 16, 8);
		// The two modes place different fields after the shared uids at 8 and 16. In mode 0 the
		// 4-byte ldID and partTag take 24-31, so MEOffset sits at 32. In mode 1 two 8-byte uids
		// take 24-39, pushing MEOffset to 40. Each layout ends with 8 zero bytes.
		if(mode == 0){
			Tool.setValue(rc, ldID, 24, 4);
			Tool.setValue(rc, partTag, 28, 4);
			Tool.setValue(rc, MEOffset, 32, 8);
			Tool.setValue(rc, 0, 40, 8);
		}else if (mode == 1){
			Tool.setValue(rc, SASUidForFileId, 24, 8);
			Tool.setValue(rc, BASUidOrSASFileId, 32, 8);
			Tool.setValue(rc, MEOffset, 40, 8);
			Tool.setValue(rc, 0, 48, 8);
		}

		return rc;		
	}		
	
	/**
	 * Builds the create/extend struct: a fixed 100-byte area followed by the name bytes, with the
	 * name length at 96-97 and the constant offset 100 at 98-99. The size is 100 plus the name's
	 * char count whatever the mode. A mode other than 0 or 1 still returns a buffer, but with only
	 * the common header and uids filled in; the name and all other fields stay zero.
	 */
	public byte[] getSASMEstructByMode(int mode, int op, long SASUid, long SASMeUid, int ldID, int partTag, 
										long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize,
										int dataAreaSectionSize, int inodeTableEntrySize, int inodeCount, long MaxSectionCount, String sasName){
		byte maj = 0;
		byte min = 0;
		int size = 100 + sasName.length();
		byte[] rc = new byte[size];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, (mode & 3), 4, 1);
		Tool.setValue(rc, 0, 5, 3);
		Tool.setValue(rc, SASUid, 8, 8);
		Tool.setValue(rc, SASMeUid, 16, 8);
		// Mode 0 uses 4-byte ldID and partTag, so its later fields sit 8 bytes earlier than in
		// mode 1. Those fields are MEOffset at 32, MESize at 40, the size codes at 48-49,
		// inodeCount at 52 and MaxSectionCount at 56. Bytes 64-71 are left at their default zero
		// in this mode.
		if(mode == 0){
			Tool.setValue(rc, ldID, 24, 4);
			Tool.setValue(rc, partTag, 28, 4);
			Tool.setValue(rc, MEOffset, 32, 8);
			Tool.setValue(rc, MESize, 40, 8);
			Tool.setValue(rc, dataAreaSectionSize, 48, 1);
			Tool.setValue(rc, inodeTableEntrySize, 49, 1);
			Tool.setValue(rc, 0, 50, 2);
			Tool.setValue(rc, inodeCount, 52, 4);
			Tool.setValue(rc, MaxSectionCount, 56, 8);
			// The 24 zero bytes at 72-95 are written by both modes, so the name length, the name
			// offset and the name always sit at 96, 98 and 100.
			Tool.setValue(rc, 0, 72, 24);
			Tool.setValue(rc, sasName.length(), 96, 2);
			Tool.setValue(rc, 100, 98, 2);
			Tool.setValue(rc, sasName.getBytes(), 100, sasName.length());
		}else if (mode == 1){
			Tool.setValue(rc, SASUidForFileId, 24, 8);
			Tool.setValue(rc, BASUidOrSASFileId, 32, 8);
			Tool.setValue(rc, MEOffset, 40, 8);
			Tool.setValue(rc, MESize, 48, 8);
			Tool.setValue(rc, dataAreaSectionSize, 56, 1);
			Tool.setValue(rc, inodeTableEntrySize, 57, 1);
			Tool.setValue(rc, 0, 58, 2);
			Tool.setValue(rc, inodeCount, 60, 4);
			Tool.setValue(rc, MaxSectionCount, 64, 8);
			Tool.setValue(rc, 0, 72, 24);
			Tool.setValue(rc, sasName.length(), 96, 2);
			Tool.setValue(rc, 100, 98, 2);
			Tool.setValue(rc, sasName.getBytes(), 100, sasName.length());
		}

		return rc;		
	}
	
	/**
	 * Builds a 44-byte struct that copies the first 36 bytes of getSASMEstruct's layout (uids,
	 * ldID, partIdx, MEOffset) and ends with 8 zero bytes. MESize and the two size codes are
	 * accepted but not written.
	 */
	public byte[] getSASMEMaxSizestruct(long SASUid, long MEUid, long ldID, int partIdx, long MEOffset, long MESize,
			int dataAreaSectionSize, int inodeTableEntrySize){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[44];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, SASUid, 4, 8);
		Tool.setValue(rc, MEUid, 12, 8);
		Tool.setValue(rc, ldID, 20, 4);
		Tool.setValue(rc, partIdx, 24, 4);
		Tool.setValue(rc, MEOffset, 28, 8);
		Tool.setValue(rc, 0, 36, 8);
		return rc;		
	}	
	
	/**
	 * Lays out a 36-byte struct: version at 0-1, zero at 2-3, bytes 4-11 left zero, the two uids
	 * at 12 and 20, and capacity at 28.
	 */
	public byte[] getExtendBATstruct(long BASUid, long BATUid, long capacity){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[36];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, BASUid, 12, 8);
		Tool.setValue(rc, BATUid, 20, 8);
		Tool.setValue(rc, capacity, 28, 8);
		return rc;		
	}

	/**
	 * The maxBATBlocksForCreate argument is always replaced: it becomes 1 when ldID and partIdx
	 * are both 0, and 1024 otherwise. The request uses Device.createCode as the operation and type
	 * byte 17. The 44-byte struct from the ldID/partIdx overload of getBASstruct gives a 56-byte
	 * result.
	 */
	public byte[] createBAS(byte[] head, long SASUid, long BASUid, int ldID, int partIdx,
										int dataBlkIndex, int maxBATBlocksForCreate){
		if(ldID == 0 && partIdx ==0){
			maxBATBlocksForCreate = 1;
		}else{
			maxBATBlocksForCreate = 1024;
		}
		byte[] dataBlock = getBASstruct(SASUid, BASUid, ldID, partIdx, dataBlkIndex, maxBATBlocksForCreate);
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, Device.createCode, 4, 1);
		Tool.setValue(rc, 17, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}

	/**
	 * Create request with Device.createCode and type byte 33, carrying the 48-byte struct from
	 * getCreateSMSstruct, so the result is 60 bytes.
	 */
	public byte[] createSMS(byte[] head, long SASUid, long SMSUid, int ldID, int partIdx,
			int dataBlkIndex, int numOfVBUT, int maxOfVLT) {
		
		byte[] dataBlock = getCreateSMSstruct(SASUid, SMSUid, ldID, partIdx, dataBlkIndex, numOfVBUT, maxOfVLT);
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, Device.createCode, 4, 1);
		Tool.setValue(rc, 33, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}

	/**
	 * Uses the fixed operation byte 161, not Device.createCode, with type byte 34. The struct is
	 * 68 bytes plus the name's char count, so a 4-char name gives an 84-byte result.
	 */
	public byte[] createSMP(byte[] head, long sourceSMSUid, long destinationSMSUid, String smpName) {
		byte[] dataBlock = getCreateSMPstruct(sourceSMSUid, destinationSMSUid, smpName);
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 161, 4, 1);
		Tool.setValue(rc, 34, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}

	/**
	 * Envelope with operation 37 and type 18 around the 32-byte struct from getActStruct. The
	 * result is hex-printed before it is returned.
	 */
	public byte[] setBATActive(byte[] head, long BASUid, long BATUid, int purge_prune_Id){
		byte[] dataBlock = getActStruct(BASUid, BATUid, purge_prune_Id);
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		// These two writes go to the payload, not to rc, so rc's own bytes 0-1 keep the zero they
		// got when the array was created. The payload is copied into rc only after these writes,
		// so the zeros are what gets sent.
		dataBlock[0] = maj;
		dataBlock[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 37, 4, 1);
		Tool.setValue(rc, 18, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "setBATActive ds");
		return ret;
	}

	/**
	 * Envelope with operation 37 and type 34 around the 16-byte struct from getExecuteStruct. As
	 * in setBATActive, the version bytes are set on the payload before it is copied in.
	 */
	public byte[] setExecuteSMP(byte[] head, long SMPUid, int operationMask, int operationBitmap){
		byte[] dataBlock = getExecuteStruct(SMPUid, operationMask, operationBitmap);
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		dataBlock[0] = maj;
		dataBlock[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 37, 4, 1);
		Tool.setValue(rc, 34, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}	
	
	/**
	 * A 16-byte struct: version at 0-1, zero at 2-3, the uid at 4, then 2-byte operationMask and
	 * operationBitmap at 12 and 14, so only their low 16 bits are kept.
	 */
	public byte[] getExecuteStruct(long SMPUid, int operationMask, int operationBitmap){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[16];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, SMPUid, 4, 8);
		Tool.setValue(rc, operationMask, 12, 2);
		Tool.setValue(rc, operationBitmap, 14, 2);
		return rc;		
	}	
	
	/**
	 * A 32-byte struct with the same front layout as getExtendBATstruct (bytes 4-11 zero, uids at
	 * 12 and 20), ending with a 4-byte purge_prune_Id at 28.
	 */
	public byte[] getActStruct(long BASUid, long BATUid, int purge_prune_Id){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[32];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, BASUid, 12, 8);
		Tool.setValue(rc, BATUid, 20, 8);
		Tool.setValue(rc, purge_prune_Id, 28, 4);
		return rc;		
	}

	/**
	 * Builds the 44-byte struct that createBAS uses: two uids at 4 and 12, eight zero bytes at 20,
	 * a 4-byte ldID and partIdx at 28 and 32, a single-byte dataBlkIndex at 36 followed by three
	 * padding bytes, and the 4-byte block limit at 40.
	 */
	public byte[] getBASstruct(long SASUid, long BASUid, int ldID, int partIdx,
			int dataBlkIndex, int maxBATBlocksForCreate) {
		byte[] rc = new byte[44];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, SASUid, 4, 8);
		Tool.setValue(rc, BASUid, 12, 8);
		Tool.setValue(rc, 0, 20, 8);
		Tool.setValue(rc, ldID, 28, 4);
		Tool.setValue(rc, partIdx, 32, 4);
		Tool.setValue(rc, dataBlkIndex, 36, 1);
		Tool.setValue(rc, 0, 37, 3);
		Tool.setValue(rc, maxBATBlocksForCreate, 40, 4);
		return rc;
	}
	
	/**
	 * Overload that uses an 8-byte VVUid at 28 where the other uses ldID and partIdx. Bytes 36-43
	 * match the other overload, and eight trailing zero bytes make the struct 52 bytes long. Java
	 * picks the overload by argument count: five here against six.
	 */
	public byte[] getBASstruct(long SASUid, long BASUid, long VVUid, int dataBlkIndex, int maxBATBlocksForCreate){
		byte[] rc = new byte[52];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, SASUid, 4, 8);
		Tool.setValue(rc, BASUid, 12, 8);
		Tool.setValue(rc, 0, 20, 8);
		Tool.setValue(rc, VVUid, 28, 8);
		Tool.setValue(rc, dataBlkIndex, 36, 1);
		Tool.setValue(rc, 0, 37, 3);
		Tool.setValue(rc, maxBATBlocksForCreate, 40, 4);
		Tool.setValue(rc, 0, 44, 8);
		return rc;		
	}

	/**
	 * The field names in the trailing comments come from the code itself. The threshold is 4 bytes
	 * but maxOfVLT gets only 2, so heights above 65535 are truncated.
	 */
	public byte[] getCreateSMSstruct(long SASUid, long SMSUid, int ldID, int partIdx,
			int dataBlkIndex, int numOfVBUT, int maxOfVLT) {
		byte[] rc = new byte[48];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2); // ByteArrayForGettingToKnowVer
		Tool.setValue(rc, SASUid, 4, 8); // SASUI
		Tool.setValue(rc, SMSUid, 12, 8); // SMSUI
		Tool.setValue(rc, 0, 20, 8); // RequestGeneration
		Tool.setValue(rc, ldID, 28, 4); // OptionalLogicalDisk
		Tool.setValue(rc, partIdx, 32, 4); // OptionalPartitionIndex
		Tool.setValue(rc, dataBlkIndex, 36, 1); // DataBlockIndex
		Tool.setValue(rc, 0, 37, 3); // PadBytes
		Tool.setValue(rc, numOfVBUT, 40, 4); // VersionBlockUpdateThreshold
		Tool.setValue(rc, maxOfVLT, 44, 2); // MaxVersionLineageTreeHeight
		Tool.setValue(rc, 0, 46, 2); // FormatBehaviors
		return rc;
	}
	
	/**
	 * Same shape as getBATstruct: uids at 12 and 20, zero at 28-63, then the name length, the
	 * fixed name offset 68 and the name bytes. A 4-char name gives 72 bytes.
	 */
	public byte[] getCreateSMPstruct(long sourceSMPUid, long destinationSMPUid, String smpName){
		byte[] rc = new byte[68 + smpName.length()];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);  
		Tool.setValue(rc, sourceSMPUid, 12, 8);
		Tool.setValue(rc, destinationSMPUid, 20, 8);
		Tool.setValue(rc, 0, 28, 8);
		Tool.setValue(rc, 0, 36, 28);
		Tool.setValue(rc, smpName.length(), 64, 2);
		Tool.setValue(rc, 68, 66, 2);
		Tool.setValue(rc, smpName.getBytes(), 68, smpName.length());
		return rc;
				
	}
	
	/**
	 * Create request with Device.createCode and type byte 18. The result is 12 bytes plus the BAT
	 * struct, so a 6-char name gives 12 + 74 = 86 bytes.
	 */
	public byte[] createBAT(byte[] head, long BASUid, long BATUid, long capacity, String batName){
		byte[] dataBlock = getBATstruct(BASUid, BATUid, capacity, batName);
		byte[] rc = new byte[8 + dataBlock.length];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, Device.createCode, 4, 1);
		Tool.setValue(rc, 18, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Length-prefixed name layout: the char count goes at 64-65, the constant 68 at 66-67 gives
	 * the name's offset, and the name bytes start at 68. A name whose getBytes() is longer than
	 * its char count would not fit, because the array is sized by length().
	 */
	public byte[] getBATstruct(long BASUid, long BATUid, long capacity, String batName){
		byte[] rc = new byte[68 + batName.length()];
		byte maj = 0;
		byte min = 0;
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);
		Tool.setValue(rc, BASUid, 12, 8);
		Tool.setValue(rc, BATUid, 20, 8);
		Tool.setValue(rc, capacity, 28, 8);
		Tool.setValue(rc, 0, 36, 28);
		Tool.setValue(rc, batName.length(), 64, 2);
		Tool.setValue(rc, 68, 66, 2);
		Tool.setValue(rc, batName.getBytes(), 68, batName.length());
		return rc;		
	}
	
	/**
	 * Builds an attribute-get request (operation 19) for one key. The type picks the identifier
	 * layout: 0 uses a fixed global-attribute name, 1 is 8 bytes, 2/17/33 are 16 bytes and 18/34
	 * are 24 bytes. A type not in the switch leaves idBlock null, and the length read below throws
	 * NullPointerException.
	 */
	public byte[] getObjAttribute(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid, String key){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 0:
				idBlock = getGlobalAttributeIdStruct("ActivatableFeatures");
				break;
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}
		// The 12 extra bytes make the parameter header 20 bytes: 8 envelope bytes plus four 2-byte
		// length/offset pairs and 4 more bytes. For type 1 and key "abc" the identifier starts at
		// 20 and the key at 28, rc is 31 bytes and the result is 35.
		byte[] rc = new byte[8 + idBlock.length + key.length() + 12];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 19, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock.length, 8, 2);
		// Each length/offset pair tells the receiver where its section starts: the identifier
		// always starts at 20, and the key follows right after the identifier.
		Tool.setValue(rc, 20, 10, 2);
		Tool.setValue(rc, key.length(), 12, 2);
		Tool.setValue(rc, 20+idBlock.length, 14, 2);
		// In the set builder this slot holds the value length. Here it holds the constant 1024,
		// and the next slot is 0 because a get request carries no value section.
		Tool.setValue(rc, 1024, 16, 2);
		Tool.setValue(rc, 0, 18, 2);
		Tool.setValue(rc, idBlock, 20, idBlock.length);
		Tool.setValue(rc, key.getBytes(), 20+idBlock.length, key.length());
		byte[] ret = new byte[4+rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Single-key attribute set (operation 0x14, that is 20). Unlike the get builder it has no type
	 * 0 case, so type 0 also leaves idBlock null and throws. The value bytes follow the key
	 * directly.
	 */
	public byte[] setObjAttribute(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
	long BATUidOrSMPUid, String key, byte[] attriData){
	byte[] idBlock = null;
	byte maj = 0;
	byte min = 0;
	switch(type){
		case 1:
			idBlock = getSASIdStruct(SASUid);
			break;
		case 2:
			idBlock = getMEIdStruct(SASUid, MEUid);
			break;
		case 17:
			idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
			break;
		case 18:
			idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
			break;
		case 33:
			idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
			break;
		case 34:
			idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
			break;
	}
	// Three sections follow the 20-byte header. For type 2, key "ab" and a 5-byte value, the
	// identifier is at 20-35, the key at 36-37 and the value at 38-42, so rc is 43 bytes.
	byte[] rc = new byte[8 + idBlock.length + key.length() + attriData.length + 12];
	rc[0] = maj;
	rc[1] = min;
	Tool.setValue(rc, 0x01, 2, 2);
	Tool.setValue(rc, 0x14, 4, 1);
	Tool.setValue(rc, type, 5, 1);
	Tool.setValue(rc, 0x00, 6, 2);
	Tool.setValue(rc, idBlock.length, 8, 2);
	Tool.setValue(rc, 20, 10, 2);
	Tool.setValue(rc, key.length(), 12, 2);
	Tool.setValue(rc, 20+idBlock.length, 14, 2);
	Tool.setValue(rc, attriData.length, 16, 2);
	// The value's offset is the key's offset plus the key's char count, which keeps the three
	// sections contiguous in the order they are copied below.
	Tool.setValue(rc, 20+idBlock.length+key.length(), 18, 2);
	Tool.setValue(rc, idBlock, 20, idBlock.length);
	Tool.setValue(rc, key.getBytes(), 20+idBlock.length, key.length());
	Tool.setValue(rc, attriData, 20+idBlock.length+key.length(), attriData.length);
	byte[] ret = new byte[4+rc.length];
	Tool.setValue(ret, head, 0, 4);
	Tool.setValue(ret, rc, 4, rc.length);
	return ret;	
	}
	
	/**
	 * Multi-key variant of the get request (minor version 1). Each key is written as a 2-byte
	 * length followed by its bytes, so the key section is the sum of the key lengths plus 2 per
	 * key. For keys "ab" and "cde" that is 5 + 4 = 9 bytes.
	 */
	public byte[] getMultipleObjAttribute(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid, String[] keys){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 1;
		switch(type){
			case 0:
				idBlock = getGlobalAttributeIdStruct("ActivatableFeatures");
				break;			
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		int keyLength = 0;
		for(int i = 0; i < keys.length; i ++){
			keyLength += keys[i].length();
		}
		byte[] rc = new byte[8 + idBlock.length + (keyLength + keys.length * 2) + 12];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 19, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock.length, 8, 2);
		Tool.setValue(rc, 20, 10, 2);
		// The key-section length counts the 2-byte prefixes, so it matches the bytes the loop
		// below writes.
		Tool.setValue(rc, keyLength + keys.length * 2, 12, 2);
		Tool.setValue(rc, 20 + idBlock.length, 14, 2);
		Tool.setValue(rc, 1024, 16, 2);
		Tool.setValue(rc, 0, 18, 2);
		Tool.setValue(rc, idBlock, 20, idBlock.length);
		// offset moves by 2 plus the key length for each key, packing the prefixed keys back to
		// back right after the identifier.
		int offset = 20 + idBlock.length;
		for(int i = 0; i < keys.length; i ++){
			Tool.setValue(rc, keys[i].length(), offset, 2);
			offset += 2;
			Tool.setValue(rc, keys[i].getBytes(), offset, keys[i].length());
			offset += keys[i].length();
		}		
		byte[] ret = new byte[4+ rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Multi-key set (minor version 1): a block of prefixed keys, then a block of prefixed values.
	 * The size allows 4 prefix bytes per key, so attriDatas must have the same number of entries
	 * as keys. The value totals use getBytes() lengths while the key totals use char counts.
	 */
	public byte[] setMultipleObjAttribute(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
										  long BATUidOrSMPUid, String[] keys, String[] attriDatas){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 1;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		int keyLength = 0;
		int attriDataLength = 0;
		for(int i = 0; i < keys.length; i ++){
			keyLength += keys[i].length();
			attriDataLength += attriDatas[i].getBytes().length;
		}
		// For keys "a","bc" and values "x","yz" the key section is 3 + 4 = 7 bytes and the value
		// section is 3 + 4 = 7 bytes. The total size is then 20 + idBlock + 14.
		byte[] rc = new byte[8 + idBlock.length + (keyLength + attriDataLength + keys.length * 4) + 12];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0x01, 2, 2);
		Tool.setValue(rc, 0x14, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0x00, 6, 2);
		Tool.setValue(rc, idBlock.length, 8, 2);
		Tool.setValue(rc, 20, 10, 2);
		Tool.setValue(rc, keyLength + keys.length * 2, 12, 2);
		Tool.setValue(rc, 20 + idBlock.length, 14, 2);
		// The value section's length counts its 2-byte prefixes, and its offset, written next, is
		// the end of the key section.
		Tool.setValue(rc, attriDataLength + attriDatas.length * 2, 16, 2);
		Tool.setValue(rc, 20 + idBlock.length + (keyLength + keys.length * 2), 18, 2);
		Tool.setValue(rc, idBlock, 20, idBlock.length);
		int offset = 20 + idBlock.length;
		for(int i = 0; i < keys.length; i ++){
			Tool.setValue(rc, keys[i].length(), offset, 2);
			offset += 2;
			Tool.setValue(rc, keys[i].getBytes(), offset, keys[i].length());
			offset += keys[i].length();
		}
		// This loop starts where the key loop left offset, so the value block always follows the
		// last key directly.
		for(int i = 0; i < attriDatas.length; i ++){
			Tool.setValue(rc, attriDatas[i].getBytes().length, offset, 2);
			offset += 2;
			Tool.setValue(rc, attriDatas[i].getBytes(), offset, attriDatas[i].getBytes().length);
			offset += attriDatas[i].getBytes().length;
		}
		byte[] ret = new byte[4+ rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}	
	
	
	/**
	 * Minor-version-2 multi-key get: the header grows to 32 bytes, adding a generation number and
	 * location handle. This overload is chosen by its two extra int parameters ahead of keys.
	 */
	public byte[] getMultipleObjAttribute(byte[] head, int type, long SASUid, long MEUid, 
			long BASUidOrSMSUid, long BATUidOrSMPUid, int generationNum, int locationHandle, String[] keys){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 2;
		switch(type){
			case 0:
				idBlock = getGlobalAttributeIdStruct("ActivatableFeatures");
				break;					
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		int keyLength = 0;
		for(int i = 0; i < keys.length; i ++){
			keyLength += keys[i].length();
		}
		// The 24 extra bytes over the 8 envelope bytes give the 32-byte header. This moves the
		// identifier offset from 20 in the minor-1 form to 32 here, and the key offset to 32 plus
		// the identifier length.
		byte[] rc = new byte[8 + idBlock.length + (keyLength + keys.length * 2) + 24];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 19, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock.length, 8, 2);
		// The identifier offset is 32 here because the header grows by the generation and location
		// fields at 20-29; bytes 26-29 stay zero.
		Tool.setValue(rc, 32, 10, 2);
		Tool.setValue(rc, keyLength + keys.length * 2, 12, 2);
		Tool.setValue(rc, 32 + idBlock.length, 14, 2);
		// The constant 1028 sits in the slot that the set form uses for the value length.
		Tool.setValue(rc, 1028, 16, 2);
		Tool.setValue(rc, 0, 18, 2);
		Tool.setValue(rc, generationNum, 20, 4);
		Tool.setValue(rc, locationHandle, 24, 2);
		Tool.setValue(rc, 0, 30, 2);
		Tool.setValue(rc, idBlock, 32, idBlock.length);
		int offset = 32 + idBlock.length;
		for(int i = 0; i < keys.length; i ++){
			Tool.setValue(rc, keys[i].length(), offset, 2);
			offset += 2;
			Tool.setValue(rc, keys[i].getBytes(), offset, keys[i].length());
			offset += keys[i].length();
		}		
		byte[] ret = new byte[4+ rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}	
	
	/**
	 * Minor-version-2 multi-key set: keys and values are prefixed as in the minor-1 form, then one
	 * 2-byte entry per idList element follows. The size allows 6 bytes of prefix and id per key,
	 * so idList and attriDatas are expected to have keys.length entries each.
	 */
	public byte[] setMultipleObjAttribute(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
										  long BATUidOrSMPUid, int generationNum, String[] keys, String[] attriDatas, int[] idList){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 2;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		int keyLength = 0;
		int attriDataLength = 0;
		for(int i = 0; i < keys.length; i ++){
			keyLength += keys[i].length();
			attriDataLength += attriDatas[i].getBytes().length;
		}
		byte[] rc = new byte[8 + idBlock.length + (keyLength + attriDataLength + keys.length * 6) + 24];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0x01, 2, 2);
		Tool.setValue(rc, 0x14, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0x00, 6, 2);
		Tool.setValue(rc, idBlock.length, 8, 2);
		Tool.setValue(rc, 32, 10, 2);
		Tool.setValue(rc, keyLength + keys.length * 2, 12, 2);
		Tool.setValue(rc, 32 + idBlock.length, 14, 2);
		Tool.setValue(rc, attriDataLength + attriDatas.length * 2, 16, 2);
		// The header carries three length/offset pairs: keys at 12/14, values at 16/18 and the id
		// list at 28/30. Each offset is the previous offset plus that section's length, so the
		// sections are contiguous.
		Tool.setValue(rc, 32 + idBlock.length + (keyLength + keys.length * 2), 18, 2);
		Tool.setValue(rc, generationNum, 20, 4);
		Tool.setValue(rc, 0, 24, 4);
		// The id-list length is computed as two bytes per value entry, not from idList itself,
		// which is why the two arrays are expected to be the same length.
		Tool.setValue(rc, attriDatas.length*2, 28, 2);
		Tool.setValue(rc, 32 + idBlock.length + (keyLength + keys.length * 2) + (attriDataLength + attriDatas.length * 2), 30, 2);
		Tool.setValue(rc, idBlock, 32, idBlock.length);
		int offset = 32 + idBlock.length;
		for(int i = 0; i < keys.length; i ++){
			Tool.setValue(rc, keys[i].length(), offset, 2);
			offset += 2;
			Tool.setValue(rc, keys[i].getBytes(), offset, keys[i].length());
			offset += keys[i].length();
		}
		for(int i = 0; i < attriDatas.length; i ++){
			Tool.setValue(rc, attriDatas[i].getBytes().length, offset, 2);
			offset += 2;
			Tool.setValue(rc, attriDatas[i].getBytes(), offset, attriDatas[i].getBytes().length);
			offset += attriDatas[i].getBytes().length;
		}	
		// Each id is written as 2 bytes after the last value, continuing the running offset.
		for(int i = 0; i < idList.length; i ++){
			Tool.setValue(rc, idList[i], offset, 2);
			offset += 2;
		}
		byte[] ret = new byte[4+ rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "setMultipleObjAttribute ds");
		return ret;
	}	
	/**
	 * Parameter set (operation 18) with index, mask and value. Here the identifier starts right at
	 * byte 8, with no length/offset header in front. It is followed by a 2-byte count of 12 and
	 * three 4-byte fields.
	 */
	public byte[] setObjParameter(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
			long BATUidOrSMPUid, int index, int mask, int value){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		// 4 + 12 covers the 2-byte length field, 2 bytes of padding and the three 4-byte fields.
		// For type 1 rc is 8 + 8 + 16 = 32 bytes, with index at 20, mask at 24 and value at 28.
		byte[] rc = new byte[8 + idBlock.length + 4 + 12];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 18, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock, 8, idBlock.length);
		// The 12 counts only the index, mask and value bytes. The 2 bytes after this field stay
		// zero, so index starts 4 bytes after the identifier ends.
		Tool.setValue(rc, 12, 8 + idBlock.length, 2);
		Tool.setValue(rc, index, 12 + idBlock.length, 4);
		Tool.setValue(rc, mask, 16 + idBlock.length, 4);
		Tool.setValue(rc, value, 20 + idBlock.length, 4);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
			
	}
	
	/**
	 * Same layout as setObjParameter, but the caller supplies the parameter body. Its length goes
	 * in the 2-byte field after the identifier, and the body starts 4 bytes after the identifier
	 * ends. The result is hex-printed before it is returned.
	 */
	public byte[] setObjParams(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
												long BATUidOrSMPUid, byte[] dataBlock){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		byte[] rc = new byte[8 + idBlock.length + 4 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 18, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock, 8, idBlock.length);
		Tool.setValue(rc, dataBlock.length, 8 + idBlock.length, 2);
		Tool.setValue(rc, dataBlock, 12 + idBlock.length, dataBlock.length);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "setObjPara ds");
		return ret;
	}	

	/**
	 * Overload without a mask: the mask slot is written as 0, and index and value are placed as in
	 * the masked form.
	 */
	public byte[] setObjParameter(byte[] head, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
			long BATUidOrSMPUid, int index, int value) {
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				idBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				idBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}	
		byte[] rc = new byte[8 + idBlock.length + 4 + 12];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 18, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock, 8, idBlock.length);
		Tool.setValue(rc, 12, 8 + idBlock.length, 2);
		Tool.setValue(rc, index, 12 + idBlock.length, 4);
		Tool.setValue(rc, 0, 16 + idBlock.length, 4);
		Tool.setValue(rc, value, 20 + idBlock.length, 4);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Masked overload with optional trailing data, handling only types 1, 2, 17 and 18; any other
	 * type leaves idBlock null and throws. The BAS/BAT id structs are built from BASUid and BATUid
	 * here.
	 */
	public byte[] setObjParameter(byte[] head, int type, long SASUid, long MEUid, long BASUid, long BATUid, int index,int mask, int value,byte[] Stringdata){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUid, BATUid);
				break;
		}	
		// With data, the array grows by the data length and the length field becomes 12 plus that
		// length. A 5-byte Stringdata on type 1 gives rc = 8 + 8 + 16 + 5 = 37 bytes.
		byte[] rc ;
		if(Stringdata == null){
			 rc= new byte[8 + idBlock.length + 4 + 12];
		}else{
			rc= new byte[8 + idBlock.length + 4 + 12+Stringdata.length];
		}
		
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 18, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock, 8, idBlock.length);
		Tool.setValue(rc, 12+(Stringdata == null?0:Stringdata.length), 8 + idBlock.length, 2);
		Tool.setValue(rc, index, 12 + idBlock.length, 4);
		Tool.setValue(rc, mask, 16 + idBlock.length, 4);
 		// The value argument is only written when data is present. With no data the value slot is
 		// set to zero whatever value was passed, and the data bytes go right after it.
 		if(Stringdata == null){
			Tool.setValue(rc, 0, 20 + idBlock.length, 4);
		}else{
			Tool.setValue(rc, value, 20 + idBlock.length, 4);
			Tool.setValue(rc, Stringdata, 24 + idBlock.length, Stringdata.length); 
		}
		
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
		
	}
	
	/**
	 * Data-carrying overload without mask or value: the mask slot is zero, the value slot holds
	 * the data length, and the data follows. Stringdata must not be null here, since its length is
	 * read unguarded.
	 */
	public byte[] setObjParameter(byte[] head, int type, long SASUid, long MEUid, long BASUid, long BATUid, int index,byte[] Stringdata){
		byte[] idBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				idBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				idBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				idBlock = getBASIdStruct(SASUid, BASUid);
				break;
			case 18:
				idBlock = getBATIdStruct(SASUid, BASUid, BATUid);
				break;
		}	
		byte[] rc ;

		    rc= new byte[8 + idBlock.length + 4 + 12+Stringdata.length];
	
		
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 18, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, idBlock, 8, idBlock.length);
		// The length field counts the 12 bytes of index, mask and length slots plus the data. For
		// 10 data bytes that is 22.
		Tool.setValue(rc, 12+Stringdata.length, 8 + idBlock.length, 2);
		Tool.setValue(rc, index, 12 + idBlock.length, 4);
		Tool.setValue(rc, 0, 16 + idBlock.length, 4);
 		
		Tool.setValue(rc, Stringdata.length, 20 + idBlock.length, 4);
		Tool.setValue(rc, Stringdata, 24 + idBlock.length, Stringdata.length); 
		
     
		
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
		
	}
	
	/**
	 * Get or delete by identifier: the caller supplies the operation code and the type picks the
	 * identifier struct. The result is the head, the 8-byte envelope and the identifier, for
	 * example 4 + 8 + 24 = 36 bytes for type 18. A type outside the switch throws
	 * NullPointerException.
	 */
	public byte[] get_or_delObj(byte[] head, int op, int type, long SASUid, long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid){
		byte[] dataBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				dataBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				dataBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				dataBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				dataBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				dataBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
				
			case 34:
				dataBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}
		
		byte[] rc = new byte[8 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;		
	}
	/**
	 * Like get_or_delObj, but minor version 1, and a 16-byte qualification block from
	 * getParamSetQaulification is appended after the identifier. For type 1 the result is 4 + 8 +
	 * 8 + 16 = 36 bytes.
	 */
	public byte[] getObjectParamQualification(byte[] head, int op, int type, long SASUid, long MEUid, long BASUidOrSMSUid, 
			long BATUidOrSMPUid, int paramSetId, int maxLength, int genNum, int locationHandle) {
		byte[] dataBlock = null;
		// The qualification's own major and minor versions are passed as 0, independent of this
		// message's minor version of 1.
		byte[] capacityDistriQaulification = getParamSetQaulification(0,0,paramSetId,maxLength,genNum,locationHandle);
		byte maj = 0;
		byte min = 1;
		
		switch(type){
			case 1:
				dataBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				dataBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				dataBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				dataBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				dataBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				dataBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}
		
		byte[] rc = new byte[8 + dataBlock.length+capacityDistriQaulification.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		Tool.setValue(rc, capacityDistriQaulification, 8+dataBlock.length, capacityDistriQaulification.length);
		byte[] ret = new byte[12 + dataBlock.length+capacityDistriQaulification.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return(ret);
		
	}
	
	/**
	 * The arguments are logged through Tool.printDebugMsg before the request is built.
	 */
	public byte[] delMultipleObj(byte[] head, int opHandle, int objListIndex, int type, long SASUid, long MEUid, long BASUidOrSMSUid, long BATUidOrSMPUid){
		Tool.printDebugMsg("opHandle: " + opHandle + ", objListIndex " + objListIndex + ", type " + type
		 					+ ", SASUid " + SASUid + ", MEUid " + MEUid + ", BASUidOrSMSUid " + BASUidOrSMSUid
		 					+ ", BATUidOrSMPUid " + BATUidOrSMPUid); 
		byte[] dataBlock = null;
		byte maj = 0;
		byte min = 0;
		switch(type){
			case 1:
				dataBlock = getSASIdStruct(SASUid);
				break;
			case 2:
				dataBlock = getMEIdStruct(SASUid, MEUid);
				break;
			case 17:
				dataBlock = getBASIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 18:
				dataBlock = getBATIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
			case 33:
				dataBlock = getSMSIdStruct(SASUid, BASUidOrSMSUid);
				break;
			case 34:
				dataBlock = getSMPIdStruct(SASUid, BASUidOrSMSUid, BATUidOrSMPUid);
				break;
		}
		// The envelope grows to 12 bytes here so that opHandle and objListIndex fit at 8 and 10,
		// with operation code 170 fixed. This puts the identifier at 12 and makes the result 16
		// bytes plus the identifier.
		byte[] rc = new byte[12 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 170, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, opHandle, 8, 2);
		Tool.setValue(rc, objListIndex, 10, 2);
		Tool.setValue(rc, dataBlock, 12, dataBlock.length);
		byte[] ret = new byte[16 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;	
	}
	
	/**
	 * Wraps a caller-built identifier block without checking it against the type byte. The result
	 * is 12 bytes plus the block.
	 */
	public byte[] get_or_deleteObjById(byte[] head, int op, int type, byte[] dataBlock){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[8 + dataBlock.length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, type, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;	
	}
	
	/**
	 * Returns the string's default-charset bytes. It is used for type 0 in the get builders with a
	 * fixed attribute name.
	 */
	public byte[] getGlobalAttributeIdStruct(String globalAttriId){
		byte[] rc = new byte[globalAttriId.getBytes().length];
		Tool.setValue(rc, globalAttriId.getBytes(), 0, globalAttriId.getBytes().length);
		return rc;
	}
	
	/**
	 * 8-byte identifier holding only the uid; the type-1 case uses it.
	 */
	public byte[] getSASIdStruct(long SASUid){
		byte[] rc = new byte[8];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid
		return rc;
	}
	
	/**
	 * 16-byte identifier of two uids. getObjectStatistics also uses it for types 17 and 33, since
	 * getBASIdStruct and getSMSIdStruct produce the same layout.
	 */
	public byte[] getMEIdStruct(long SASUid, long MEUid){
		byte[] rc = new byte[16];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid
		Tool.setValue(rc, MEUid, 8, 8); // SASMEUid
		return rc;
	}		

	/**
	 * Byte-for-byte the same layout as getMEIdStruct and getSMSIdStruct; only the parameter names
	 * differ.
	 */
	public byte[] getBASIdStruct(long SASUid, long BASUid){
		byte[] rc = new byte[16];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid
		Tool.setValue(rc, BASUid, 8, 8); // BASUid
		return rc;
	}
	
	/**
	 * 16-byte qualification block, whose field names appear in the comments below. Only two bytes
	 * carry generation-independent data.
	 */
	public byte[] getParamSetQaulification(int maj, int min, int paramSetId, int maxLength, int genNum, int locationHandle){
		byte[] rc = new byte[16];
		Tool.setValue(rc, maj, 0, 1); // Major
		Tool.setValue(rc, min, 1, 1); // Minor
		// Only the low 4 bits of paramSetId are kept, so 0x13 is written as 3. The upper bits of
		// the 2-byte field stay zero.
		Tool.setValue(rc, (paramSetId&0xf), 2, 2); // PReserved|PSParamSetId
		Tool.setValue(rc, maxLength, 4, 2); // MaxLength
		Tool.setValue(rc, 0, 6, 2); // Reserved
		Tool.setValue(rc, genNum, 8, 4); // Generation
		Tool.setValue(rc, locationHandle, 12, 2); // LocationHandle
		Tool.setValue(rc, 0, 14, 2); // Reserved
		return rc;
	}
	
	/**
	 * 16-byte identifier of two uids, the layout used for type 33.
	 */
	public byte[] getSMSIdStruct(long SASUid, long SMSUid){
		byte[] rc = new byte[16];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid
		Tool.setValue(rc, SMSUid, 8, 8); // SMSUid
		return rc;
	}
	
	/**
	 * 24-byte identifier of three uids, the same layout as getBATIdStruct; it is used for type 34.
	 */
	public byte[] getSMPIdStruct(long SASUid, long srcSMPUid, long SMPUid){
		byte[] rc = new byte[24];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid 
		Tool.setValue(rc, srcSMPUid, 8, 8); // SourceSMPUI
		Tool.setValue(rc, SMPUid, 16, 8); // SMPUID
		return rc;
	}
	
	/**
	 * 24-byte identifier of three uids, used for type 18 and, in the statistics builders, for type
	 * 34 as well.
	 */
	public byte[] getBATIdStruct(long SASUid, long BASUid, long BATUid){
		byte[] rc = new byte[24];
		Tool.setValue(rc, SASUid, 0, 8); // SASUid 
		Tool.setValue(rc, BASUid, 8, 8); // BASUid
		Tool.setValue(rc, BATUid, 16, 8); // BATUid
		return rc;
	}
	/*Media extent advanced function*/
	public byte[] getMediaExtentIdList(byte[] head, int listUpdateSN, int indexOfEntryToGet, int maxEntries){
		// A fixed 16-byte body: version at 0-1, the value 1 at 2-3, then three 4-byte fields for
		// the sequence number, the start index and the entry limit. There is no type or operation
		// byte here, unlike the object envelopes.
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[16];	
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, listUpdateSN, 4, 4);
		Tool.setValue(rc, indexOfEntryToGet, 8, 4);
		Tool.setValue(rc, maxEntries, 12, 4);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Bytes 2-3 hold 2 and bytes 4-5 hold 12, the offset where MeId begins after the 12-byte
	 * header. A 16-byte MeId gives rc of 28 bytes and a result of 32.
	 */
	public byte[] getMediaExtentParameters(byte[] head, int formatMajVer, int formatMinVer, byte[] MeId){
		byte maj = 0;
		byte min = 0;
		byte[] rc = new byte[12 + MeId.length];	
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 2, 2, 2);
		Tool.setValue(rc, 12, 4, 2);
		Tool.setValue(rc, formatMajVer, 6, 1);
		Tool.setValue(rc, formatMinVer, 7, 1);
		Tool.setValue(rc, 0, 8, 2);
		Tool.setValue(rc, 0, 10, 2);
		Tool.setValue(rc, MeId, 12, MeId.length);
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Bytes 2-3 hold 3 and byte 4 holds op, with a 24-byte header ahead of MeId whose offset 24 is
	 * written at 8-9. The array always reserves room for extendedHostInfo when it is non-null, but
	 * the info is only written when op is 2.
	 */
	public byte[] mediaExtentAccessibilityManipulation(byte[] head, int op, int MEformatMajVer, int MEformatMinVer,
														int sequenceNo, int index, byte[] MeId, int maxEntry, byte[] extendedHostInfo){
		byte maj = 0;
		byte min = 0;
		// When extendedHostInfo is given but op is not 2, the reserved tail bytes stay zero.
		byte[] rc = new byte[24 + MeId.length + (extendedHostInfo==null?0:extendedHostInfo.length)];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 3, 2, 2);
		Tool.setValue(rc, op, 4, 1);
		Tool.setValue(rc, 24, 8, 2);
		Tool.setValue(rc, MEformatMajVer, 10, 1);
		Tool.setValue(rc, MEformatMinVer, 11, 1);
		Tool.setValue(rc, sequenceNo, 12, 4);
		Tool.setValue(rc, index, 16, 4);
		Tool.setValue(rc, MeId, 24, MeId.length);
		// When op is 2 with info, bytes 20-23 hold a 2-byte offset and a 2-byte length for the
		// info, which follows MeId. For example, a 16-byte MeId puts the info at 40.
		if (op == 2 && extendedHostInfo != null){
			Tool.setValue(rc, 24 + MeId.length, 20, 2);
			Tool.setValue(rc, extendedHostInfo.length, 22, 2);
			Tool.setValue(rc, extendedHostInfo, 24 + MeId.length, extendedHostInfo.length);
		}else{
			// Otherwise the same 4 bytes carry maxEntry, so the two uses of bytes 20-23 never
			// apply to the same request.
			Tool.setValue(rc, maxEntry, 20, 4);
		}
		byte[] ret = new byte[4 + rc.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		return ret;
	}
	
	/**
	 * Builds a 16-byte header with three offset/length pairs at 4/6, 8/10 and 12/14, followed by
	 * optional sections in a fixed order. That order is a 12-byte device entry when
	 * masterDeviceUid is not -1, then address entries, then name entries. Each address or name
	 * entry has a 4-byte prefix. A null list or a -1 uid yields a zero offset and length for that
	 * section.
	 */
	public byte[] setExtendedHostInfo(int formatMajVer, int formatMinVer, boolean readOnly, int masterDeviceUid, 
										byte[][] masterIpAddress, String[] masterHostIQN){
		int iplen = 0, iqnlen = 0;
		if (masterIpAddress != null){
			for (int i = 0; i < masterIpAddress.length; i ++){
				iplen += masterIpAddress[i].length;
			}
		}
		
		if (masterHostIQN != null){
			for (int i = 0; i < masterHostIQN.length; i ++){
				iqnlen += masterHostIQN[i].length();
			}
		}
		// With a device uid, one 4-byte address and one 16-byte address, and no names, the size is
		// 16 + 12 + (8 + 20) = 56 bytes.
		byte[] rc = new byte[ 16 + (masterDeviceUid == -1?0:12) + 
					 		  (masterIpAddress == null?0:(4*masterIpAddress.length + iplen)) +
					 		  (masterHostIQN == null?0:(4*masterHostIQN.length + iqnlen))
				  ];
		rc[0] = (byte)formatMajVer;
		rc[1] = (byte)formatMinVer;
		// The -1 sentinel suppresses the device section. Both of its header fields are then zero,
		// and the address section begins at 16 instead of 28.
		if (masterDeviceUid == -1){
			Tool.setValue(rc, 0, 4, 2);
			Tool.setValue(rc, 0, 6, 2);
		}else{
			Tool.setValue(rc, 16, 4, 2);
			Tool.setValue(rc, 12, 6, 2);
			byte[] tmp = new byte[12];
			tmp[0] = 0;
			tmp[1] = 0;
			tmp[2] = 0;
			tmp[3] = 0;
			tmp[4] = 0x50;
			tmp[5] = 0x0d;
			tmp[6] = 0x02;
			tmp[7] = 0x31;
			// readOnly sets the top bit of this 4-byte word and masterDeviceUid fills the rest.
			// Unlike the other fields, the word is written with Tool.setValueInBig. A uid that
			// already has bit 31 set keeps it set even when readOnly is false.
			int by4Big = (readOnly?1:0)<<31 | masterDeviceUid;
			Tool.setValueInBig(tmp, by4Big, 8, 4);
			Tool.setValue(rc, tmp, 16, tmp.length);
		}
		
		if (masterIpAddress != null){
			// The address section starts at 16, or at 28 when the device entry is present. Its
			// length is 4 prefix bytes per address plus the address bytes.
			Tool.setValue(rc, 16+(masterDeviceUid == -1?0:12), 8, 2);
			Tool.setValue(rc, 4*masterIpAddress.length + iplen, 10, 2);
			int soff = 16+(masterDeviceUid == -1?0:12);
			for (int i = 0; i < masterIpAddress.length; i ++){
				byte[] tmp = new byte[4 + masterIpAddress[i].length];
				tmp[0] = 0;
				tmp[1] = 0;
				// Prefix byte 2 is 1 for a 4-byte address and 17 for any other length. The address
				// bytes follow the 4-byte prefix.
				tmp[2] = (byte) (1 | (masterIpAddress[i].length == 4?0:16) );
				Tool.setValue(tmp, masterIpAddress[i], 4, masterIpAddress[i].length);
				Tool.setValue(rc, tmp, soff, tmp.length);
				soff += tmp.length;
			}
		}else{
			Tool.setValue(rc, 0, 8, 2);
			Tool.setValue(rc, 0, 10, 2);
		}
		
		if (masterHostIQN != null){
			// The name section starts right after the address section, with the same offset sum
			// used to seed soff below, so header and body agree.
			Tool.setValue(rc, 16+(masterDeviceUid == -1?0:12) + (masterIpAddress==null?0:(4*masterIpAddress.length + iplen)), 12, 2);
			Tool.setValue(rc, 4*masterHostIQN.length + iqnlen, 14, 2);
			int soff = 16+(masterDeviceUid == -1?0:12) + (masterIpAddress==null?0:(4*masterIpAddress.length + iplen));
			for (int i = 0; i < masterHostIQN.length; i ++){
				byte[] tmp = new byte[4 + masterHostIQN[i].length()];
				tmp[0] = 0;
				tmp[1] = 0;
				// The 2-byte field packs 1 in the low bits with the name's char count shifted left
				// by 4. A 20-char name gives 1 | 320 = 321. Names longer than 4095 chars overflow
				// the short.
				short by2 = (short)(1 | (masterHostIQN[i].length() << 4));
				Tool.setValue(tmp, by2, 2, 2);
				Tool.setValue(tmp, masterHostIQN[i].getBytes(), 4, masterHostIQN[i].length());
				Tool.setValue(rc, tmp, soff, tmp.length);
				soff += tmp.length;
			}
		}else{
			Tool.setValue(rc, 0, 12, 2);
			Tool.setValue(rc, 0, 14, 2);
		}
		return rc;		
	}
	
	/**
	 * Fixed 16-byte form in which all three sections have length 0 and offset 16, the end of the
	 * header, so no device, address or name data follows.
	 */
	public byte[] unSetExtendedHostInfo(int formatMajVer, int formatMinVer){
		byte[] rc = new byte[ 16 ];
		rc[0] = (byte)formatMajVer;
		rc[1] = (byte)formatMinVer;
		Tool.setValue(rc, 16, 4, 2);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, 16, 8, 2);
		Tool.setValue(rc, 0, 10, 2);
		Tool.setValue(rc, 16, 12, 2);
		Tool.setValue(rc, 0, 14, 2);		
		return rc;		
	}
	
	/**
	 * Envelope with operation 37 and type 18 around the 56-byte query struct. Bytes 0-1 are never
	 * assigned and so keep the array's zero. The result is hex-printed before it is returned.
	 */
	public byte[] queryBATAssignedBlks(byte[] head, long BASUid, long BATUid, int generationNo, int maxListEntryCnt, int sectorExponent, 
										long logicalBlkIdx, long queryBlkNumber){
		byte[] dataBlock = getQueryBATAssignedBlksStruct(BASUid, BATUid, generationNo, maxListEntryCnt, sectorExponent, logicalBlkIdx, queryBlkNumber);
		byte[] rc = new byte[8 + dataBlock.length];
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 37, 4, 1);
		Tool.setValue(rc, 18, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "queryBATAssignedBlks ds");
		return ret;	
	}
	
	/**
	 * Minor version 1 struct of 56 bytes: uids at 12 and 20, a fixed selector byte 5 at 28, the
	 * generation number at 32, then a packed 4-byte word at 36 and the block index and count at 40
	 * and 48.
	 */
	private byte[] getQueryBATAssignedBlksStruct(long BASUid, long BATUid, int generationNo, int maxListEntryCnt,
														int sectorExponent, long logicalBlkIdx, long queryBlkNumber){
		byte maj = 0;
		byte min = 1;
		byte[] rc = new byte[56];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);  
		Tool.setValue(rc, BASUid, 12, 8);  
		Tool.setValue(rc, BATUid, 20, 8);  
		Tool.setValue(rc, 5, 28, 1);
		Tool.setValue(rc, generationNo, 32, 4);
		// The entry limit gets only 3 bytes and byte 39 gets the exponent, so limits above
		// 16777215 lose their high byte.
		Tool.setValue(rc, maxListEntryCnt, 36, 3);
		Tool.setValue(rc, sectorExponent, 39, 1);
		Tool.setValue(rc, logicalBlkIdx, 40, 8);
		Tool.setValue(rc, queryBlkNumber, 48, 8);
		return rc;
	}
	
	/**
	 * Same envelope as queryBATAssignedBlks (operation 37, type 18). The free struct grows with
	 * the caller's entries, so the result is 52 bytes plus the entry bytes.
	 */
	public byte[] freeBATAssignedBlks(byte[] head, long BASUid, long BATUid, int generationNo, int sectorExponent, 
														boolean extend, ArrayList entry){
		byte[] dataBlock = getFreeBATAssignedBlksStruct(BASUid, BATUid, generationNo, sectorExponent, extend, entry);
		byte[] rc = new byte[8 + dataBlock.length];
		Tool.setValue(rc, 1, 2, 2);
		Tool.setValue(rc, 37, 4, 1);
		Tool.setValue(rc, 18, 5, 1);
		Tool.setValue(rc, 0, 6, 2);
		Tool.setValue(rc, dataBlock, 8, dataBlock.length);
		byte[] ret = new byte[12 + dataBlock.length];
		Tool.setValue(ret, head, 0, 4);
		Tool.setValue(ret, rc, 4, rc.length);
		Tool.printHexBytes(ret, "freeBATAssignedBlks ds");
		return ret;	
	}
	
	/**
	 * The struct is 40 bytes followed by the raw entry arrays in list order. The selector byte at
	 * 28 is 6 here, against 5 in the query struct. Every list element must be a byte[], or the
	 * casts throw ClassCastException.
	 */
	private byte[] getFreeBATAssignedBlksStruct(long BASUid, long BATUid, int generationNo, 
											int sectorExponent, boolean extend, ArrayList entry){
		byte maj = 0;
		byte min = 1;
		int length = 0, offset = 40;
		// This first pass only sums the entry sizes, so the array can be allocated before the copy
		// pass. Two entries of 16 bytes give 40 + 32 = 72 bytes.
		for (int i = 0; i < entry.size(); i ++){
			length += ((byte[])(entry.get(i))).length;
		}
		byte[] rc = new byte[40 + length];
		rc[0] = maj;
		rc[1] = min;
		Tool.setValue(rc, 0, 2, 2);  
		Tool.setValue(rc, BASUid, 12, 8);  
		Tool.setValue(rc, BATUid, 20, 8);  
		Tool.setValue(rc, 6, 28, 1);
		Tool.setValue(rc, generationNo, 32, 4);
		Tool.setValue(rc, entry.size(), 36, 3);
		// Packs both values into one byte: the low nibble of sectorExponent and bit 7 for extend.
		// Exponent 9 with extend true gives 0x89; bits 4-6 are always zero.
		rc[39] = (byte)((sectorExponent&0xf) | (extend?0x80:0x00)); // b0-b3: sectorExponent, b7:Extend
		for (int i = 0; i < entry.size(); i ++){
			byte[] b = (byte[])(entry.get(i));
			Tool.setValue(rc, b, offset, b.length);
			offset += b.length;
		}
		return rc;
	}
	
	/**
	 * Unlike the other builders, the head is copied in full at its own length rather than as 4
	 * bytes. Types 2/17/33 share the 16-byte identifier and 18/34 share the 24-byte one. Operation
	 * code 22 is used.
	 */
	public byte[] setObjectStatistics(byte[] head, int type, long SASUid, long ME_BAS_SMSUid, long BAT_SMPUid, int pageCode, byte[] inpPara){
		byte[] idBlock = null;
		int OIPSL = 0, OIPSO = 20;
		switch(type){
			case 1:
				idBlock = this.getSASIdStruct(SASUid);
				OIPSL = 8;
				break;
			case 2:
			case 17:
			case 33:
				idBlock = this.getMEIdStruct(SASUid, ME_BAS_SMSUid);
				OIPSL = 16;
				break;
			case 18:
			case 34:
				idBlock = this.getBATIdStruct(SASUid, ME_BAS_SMSUid, BAT_SMPUid);
				OIPSL = 24;
				break;
		}
		// The input parameters start right after the identifier: offset 20 plus the identifier
		// length. With a 4-byte head, type 18 and 10 input bytes, SSIPO is 44 and ret is 4 + 44 +
		// 10 = 58 bytes.
		int SSIPL = inpPara.length;
		int SSIPO = OIPSO + OIPSL;
		int headLen = head.length;
		byte[] ret = new byte[headLen + SSIPO + SSIPL];
		Tool.setValue(ret, head, 0, headLen);
		ret[headLen + 0] = 0; //maj;
		ret[headLen + 1] = 0;    //min;
		Tool.setValue(ret, 1,  headLen + 2, 2); //Opnum;
		Tool.setValue(ret, 22,  headLen + 4, 1); //OpCode;
		Tool.setValue(ret, type,  headLen + 5, 1); //ID Code;
		Tool.setValue(ret, 0,  headLen + 6, 2); //RPCOpFlags;
		Tool.setValue(ret, OIPSL,  headLen + 8, 2); //ObjIdentifierParLength;			
		Tool.setValue(ret, OIPSO,  headLen + 10, 2); //ObjIdentifierParOffset
		Tool.setValue(ret, SSIPL,  headLen + 12, 2); //ServiceSpecificInputParLength;
		Tool.setValue(ret, SSIPO,  headLen + 14, 2); //ServiceSpecificInputOffset	
		
		// pageCode takes byte 16 of the 20-byte header; bytes 17-19 stay zero.
		ret[headLen + 16] = (byte) pageCode;
		
		Tool.setValue(ret, idBlock, headLen + OIPSO, OIPSL); // ObjIdentifier
		
		Tool.setValue(ret, inpPara, headLen + SSIPO, SSIPL);
		
		Tool.printHexBytes(ret, "setObjectStatistics");
		return ret;	
	}
	
	/**
	 * Mirror of setObjectStatistics that differs only in operation code 21 and in not hex-printing
	 * the result, so the two layouts must be kept in step when either changes.
	 */
	public byte[] getObjectStatistics(byte[] head, int type, long SASUid, long ME_BAS_SMSUid, long BAT_SMPUid, int pageCode, byte[] inpPara){
		byte[] idBlock = null;
		int OIPSL = 0, OIPSO = 20;
		switch(type){
			case 1:
				idBlock = this.getSASIdStruct(SASUid);
				OIPSL = 8;
				break;
			case 2:
			case 17:
			case 33:
				idBlock = this.getMEIdStruct(SASUid, ME_BAS_SMSUid);
				OIPSL = 16;
				break;
			case 18:
			case 34:
				idBlock = this.getBATIdStruct(SASUid, ME_BAS_SMSUid, BAT_SMPUid);
				OIPSL = 24;
				break;
		}
		int GSIPL = inpPara.length;
		int GSIPO = OIPSO + OIPSL;
		int headLen = head.length;
		byte[] ret = new byte[headLen + GSIPO + GSIPL];
		Tool.setValue(ret, head, 0, headLen);
		ret[headLen + 0] = 0; //maj;
		ret[headLen + 1] = 0;    //min;
		Tool.setValue(ret, 1,  headLen + 2, 2); //Opnum;
		Tool.setValue(ret, 21,  headLen + 4, 1); //OpCode;
		Tool.setValue(ret, type,  headLen + 5, 1); //ID Code;
		Tool.setValue(ret, 0,  headLen + 6, 2); //RPCOpFlags;
		Tool.setValue(ret, OIPSL,  headLen + 8, 2); //ObjIdentifierParLength;			
		Tool.setValue(ret, OIPSO,  headLen + 10, 2); //ObjIdentifierParOffset
		Tool.setValue(ret, GSIPL,  headLen + 12, 2); //ServiceSpecificInputParLength;
		Tool.setValue(ret, GSIPO,  headLen + 14, 2); //ServiceSpecificInputOffset	
		
		ret[headLen + 16] = (byte) pageCode;
		
		Tool.setValue(ret, idBlock, headLen + OIPSO, OIPSL); // ObjIdentifier
		
		Tool.setValue(ret, inpPara, headLen + GSIPO, GSIPL);
		
		return ret;	
	}	
}
