package jalterix;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.Iterator;
import tool.Tool;

/**
 * Methods that talk to the controller are synchronized, so one device's requests and list updates
 * do not interleave.
 */
public class Device implements Cloneable
{
	public DataManager dataManager = new DataManager();

//Snapshot
	public boolean supportSnapshot = false;				//Whether the device support Snapshot feture
	public int objInterfaceIdCode = -1;
	/**
	 * Operation codes shared by every Device instance, used for create, delete and extend
	 * requests.
	 */
	public static int createCode;
	public static int deleteCode;
	public static int extendCode;

	//max section count and its data area section size
	public static final long[][] maxSectionCount;
	CreateDataServiceCmd dcmd;

	//////////////////////////////////////
	public synchronized void initAllMediaExtents(long SASUid) throws AgentException, EIException
	{
		ArrayList SAS_MEs = dataManager.getEIObjects(21);
		byte[] out  = new byte[32 + (2 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		SASMediaExtent extent = null;
		byte[] output = null;
		int addiStatus = 0;
		long MEUid = 0;

		// Status 1 marks the end of the enumeration, and no record is parsed for it. Any other
		// non-zero status parses the record but ends the loop.
		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 2, SASUid, MEUid, -1L, -1L);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			// The additional status is read from bytes 6-7 of the response, after the 16-byte
			// control header, before chkStatus runs.
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				extent = new SASMediaExtent(rawData, this);
				if (extent.getMediaExtentUid() != 0)
				{
					// An equal entry is replaced, not duplicated, so a re-scan refreshes the list.
					if (SAS_MEs.contains(extent))
					{
						SAS_MEs.remove(extent);
					}
					SAS_MEs.add(extent);
					// This UID is the cursor for the next query. A record with UID 0 does not
					// advance it.
					MEUid = extent.getMediaExtentUid();
				}
			}
		}
	}

	private synchronized void initAllBAS(long SASUid) throws AgentException, EIException
	{
		// BAS and BAT enumeration needs snapshot support. Without it, this throws before any
		// request is sent.
		if (supportSnapshot == false)
		{
			throw new EIException(-1, "Snapshot not supported");
		}

		ArrayList BASs = dataManager.getEIObjects(22);
		byte[] out  = new byte[32 + (2 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAS bas = null;
		byte[] output = null;
		int addiStatus = 0;
		long BASUid = 0;

		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 17, SASUid, -1L, BASUid, -1L);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				bas = new BAS(rawData, SASUid, this);
				BASs.add(bas);
				BASUid = bas.getBASUid();
				// Each BAS's BATs are loaded right after it, keyed by that BAS's UID.
				initAllBAT(SASUid, BASUid);
			}
		}
	}

	private synchronized void initAllBAT(long SASUid, long BASUid) throws AgentException, EIException
	{
		if (supportSnapshot == false)
		{
			throw new EIException(-1, "Snapshot not supported");
		}

		ArrayList BATs = dataManager.getEIObjects(23);
		byte[] out  = new byte[120];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		BAT bat = null;
		byte[] output = null;
		int addiStatus = 0;
		long BATUid = 0;

		while (addiStatus == 0)
		{
			//Operation interface
			byte[] input = dcmd.get_or_delObj(head, 1, 18, SASUid, -1L, BASUid, BATUid);
			getControllerConfiguration(1, 2, input, out);

			///////////////////////////////////////

			output = Tool.shiftByte(out, 16);
			addiStatus = Tool.getInt(output, 6, 2);
			chkStatus(output);
			if (addiStatus != 1)
			{
				byte[] rawData = Tool.shiftByte(output, 8);
				bat = new BAT(rawData, this);
				BATs.add(bat);
				BATUid = bat.getBATUid();
			}
		}
	}

	public synchronized void deleteSAS(SAS sas) throws AgentException, EIException
	{
		byte[] out = new byte[16 + 16];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 34, 1, sas.getSASUid(), -1L, -1L, -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		// The local lists change only after the status check returns.
		chkStatus(output);
		// The SAS's media extents are dropped from the local list along with the SAS.
		dataManager.getEIObjects(20).remove(sas);
		ArrayList SASMElist = dataManager.getEIObjects(21);
		for (int i = 0; i < SASMElist.size(); i++)
		{
			SASMediaExtent ext = (SASMediaExtent)SASMElist.get(i);
			if (ext.getSASUid() == sas.getSASUid())
			{
				SASMElist.remove(ext);
				i--;	//the next element has moved to this index
			}
		}
	}

	public synchronized void deleteSASMediaExtent(SASMediaExtent sasMe) throws AgentException, EIException
	{
		byte[] out = new byte[8 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 162, 2, sasMe.getSASUid(), sasMe.getMediaExtentUid(), -1L, -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		dataManager.getEIObjects(21).remove(sasMe);
	}

	public synchronized void deleteBAS(BAS bas) throws AgentException, EIException
	{
		byte[] out = new byte[8 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, 34, 17, bas.getSASUid(), -1L, bas.getBASUid(), -1L) , out);
		byte[] output = Tool.shiftByte(out, 16);
		Tool.printHexBytes(output, "delete BAS o ");
		chkStatus(output);
		dataManager.getEIObjects(22).remove(bas);
	}

	public synchronized void deleteBAT(BAT bat) throws AgentException, EIException
	{
		byte[] out = new byte[16 + 32];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.get_or_delObj(head, deleteCode, 18, bat.getSASUid(), -1L, bat.getBASUid(), bat.getBATUid()) , out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		Tool.printDebugMsg("Del bat " + bat.getBATIdString() + ", code " + bat.hashCode());	//debug log
		dataManager.getEIObjects(23).remove(bat);
	}

	public synchronized SASMediaExtent setSASExtend(long SASUid, long ldID, int partIdx, long MEOffset, long MESize) throws AgentException, EIException
	{
		return setSASExtend(SASUid, 0, (int)ldID, getPartitionTag(ldID, partIdx), -1, -1, MEOffset, MESize);
	}

	public synchronized SASMediaExtent setSASExtendRemote(long SASUid, long ldID, int partIdx, long MEOffset, long MESize) throws AgentException, EIException
	{
		// The remote form always sends partition tag 0 and ignores partIdx.
		return setSASExtend(SASUid, 0, (int)ldID, 0, -1, -1, MEOffset, MESize);
	}

	/**
	 * The partition tag is sent as given, without getPartitionTag.
	 */
	public synchronized SASMediaExtent setSASExtendFromRemoteMe(long SASUid, long ldID, int partTag, long MEOffset, long MESize) throws AgentException, EIException
	{
		return setSASExtend(SASUid, 0, (int)ldID, partTag, -1, -1, MEOffset, MESize);
	}

	public synchronized long getSASMaxSize(int mode, long SASUid, long SASMeUid, long ldID, int partTag) throws AgentException, EIException
	{
		return getSASMaxSize(mode, SASUid, SASMeUid, (int)ldID, partTag, -1, -1, 0, 0);
	}

	private synchronized long getSASMaxSize(int mode, long SASUid, long SASMeUid, int ldID, int partTag, long SASUidForFileId, long BASUidOrSASFileId, int MEOffset, int MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[32 + (0 * 56)];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		getControllerConfiguration(1, 2,
		dcmd.getSASMEMaxSize(head, 35, mode, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset), out);
		byte[] output = Tool.shiftByte(out, 16);
		chkStatus(output);
		Tool.printDebugMsg("Return size " + Tool.getLong(output, 8, 8));
		// Converts 512-byte sectors to whole MB, dropping any remainder. For example, 4096 sectors
		// * 512 = 2,097,152 bytes, and >> 20 gives 2 MB.
		return (Tool.getLong(output, 8, 8) * 512) >> 20;	//get the max size(in MB)
	}

	public synchronized SASMediaExtent setSASExtend(long SASUid, long SASMeUid, int ldID, int partTag, int SASUidForFileId, int BASUidOrSASFileId, long MEOffset, long MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;

		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASMEByMode(head, extendCode, 0, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, 0, 0, 0, 0, ""), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[130];			//get the media extend information by id(16 bytes)
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 2, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SASMediaExtent sasMe = null;
		ArrayList list = dataManager.getEIObjects(21);
		byte[] medata = Tool.shiftByte(data, 8 + 16);	//16 bytes control header and 8 byte record header
		long uid = Tool.getLong(medata, 8, 8);
		long sasUid = Tool.getLong(medata, 0, 8);
		// Accepts the extent only if its UID is non-zero and it belongs to the requested SAS. A
		// SAS mismatch also throws this exception.
		if ((uid != 0) && (sasUid == SASUid))
		{
			sasMe = new SASMediaExtent(medata, this);
			if (list == null)
			{
				list = new ArrayList();
			}
			list.add(sasMe);
		}
		else
		{
			throw new EIException(1, "Media Extend's ID is 0");
		}
		return sasMe;
	}

	public synchronized SAS createAndGetSAS(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize) throws AgentException, EIException
	{
		return createAndGetSAS(0, SASUid, SASMeUid, (int)ldID, getPartitionTag(ldID, partIdx), -1, -1, MEOffset, MESize, 0, 0, "");
	}




	public synchronized SAS createAndGetSAS_364(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize) throws AgentException, EIException
	{
		byte[] out  = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;
		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASME_364(head, createCode, SASUid, SASMeUid, ldID, getPartitionTag(ldID, partIdx), MEOffset, MESize, 9, 0), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[104];			//get the SAS information by id
		// A zero id means nothing was created. The error code comes from bytes 2-3 of the
		// response.
		if (Tool.getLong(output, 8, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create SAS return id is zero");
		}
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 1, Tool.getByte(output, 8, 8)), data);	//8 bytes as SAS id
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SAS sas = new SAS(Tool.shiftByte(data, 24), this); //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(20);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(sas);
		return sas;
	}




	public synchronized SAS createAndGetSASFromRemoteMe(long SASUid, long ldID, int partIdx, long SASMeUid, long MEOffset, long MESize, long MaxSectionCount) throws AgentException, EIException
	{
		// partIdx is passed in the partition-tag slot without conversion.
		return createAndGetSAS(0, SASUid, SASMeUid, (int)ldID, partIdx, -1, -1, MEOffset, MESize, 0, MaxSectionCount, "");
	}

	/**
	 * Mode 0 addresses the extent by ldID and partTag, and the file-id fields are -1.
	 */
	public synchronized SAS createAndGetSAS(long SASUid, long SASMeUid, int ldID, int partTag, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
		return createAndGetSAS(0, SASUid, SASMeUid, ldID, partTag, -1, -1, MEOffset, MESize, inodeCount, MaxSectionCount, sasName);
	}

	/**
	 * Mode 1 addresses it by SAS file ids, and ldID and partTag are -1.
	 */
	public synchronized SAS createAndGetSAS(long SASUid, long SASMeUid, long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
			return createAndGetSAS(1, SASUid, SASMeUid, -1, -1, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, inodeCount, MaxSectionCount, sasName);
	}

	private synchronized SAS createAndGetSAS(int mode, long SASUid, long SASMeUid, int ldID, int partTag, long SASUidForFileId, long BASUidOrSASFileId, long MEOffset, long MESize, int inodeCount, long MaxSectionCount, String sasName) throws AgentException, EIException
	{
		byte[] out  = new byte[104];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
		//MB to 512-byte sectors
		MEOffset = MEOffset << 11;
		MESize = MESize << 11;

		int DataAreaSectionSize = 0;
		//DataAreaSectionSize
		SAS pool = getSASObject(SASUidForFileId);     //If create from pool
		// Creating from a pool takes that pool's section size and forces MaxSectionCount to 0,
		// ignoring the caller's value.
		if (pool != null)
		{
			MaxSectionCount = 0;
			DataAreaSectionSize = pool.getDataAreaSectionSize();
		}
		else if (MaxSectionCount != 0)
		{
			// The loop has no break, so the last matching row sets the section size.
			for (int i = 0; i < maxSectionCount.length; i++)
			{
				if (MaxSectionCount == maxSectionCount[i][0])
				{
					DataAreaSectionSize = (int)maxSectionCount[i][1];
				}
			}

			// The shift converts the count by 20 - 9 - DataAreaSectionSize bits. With size 3 it
			// shifts left by 8, so 4 becomes 1024; with size 13 it shifts right by 2, so 4 becomes
			// 1. If no table row matched, the size stays 0 and the shift is 11.
			if (((20 - DataAreaSectionSize - 9) >= 0))    //scale the count by the section size
			{
				MaxSectionCount = MaxSectionCount << (20 - DataAreaSectionSize - 9);
			}
			else
			{
				MaxSectionCount = MaxSectionCount >> Math.abs(20 - DataAreaSectionSize - 9);
			}
		}
		Tool.printDebugMsg("DataAreaSectionSize " + DataAreaSectionSize + ", MEOffset " + MEOffset + ", MESize " + MESize + ", MaxSectionCount " + MaxSectionCount);
		///////////////////

		getControllerConfiguration(1, 2,
		dcmd.create_extend_SASMEByMode(head, createCode, mode, SASUid, SASMeUid, ldID, partTag, SASUidForFileId, BASUidOrSASFileId, MEOffset, MESize, DataAreaSectionSize, 0, 0, MaxSectionCount, sasName), out);
		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		byte[] data = new byte[104];			//get the SAS information by id
		if (Tool.getLong(output, 8, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create SAS return id is zero");
		}
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 1, Tool.getByte(output, 8, 8)), data);	//8 bytes as SAS id
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		SAS sas = new SAS(Tool.shiftByte(data, 24), this); //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(20);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(sas);
		return sas;
	}

	public synchronized BAS createAndGetBAS(long SASUid, int ldID, int partIdx, int dataBlkIndex, int maxBATBlocksForCreate) throws AgentException, EIException
	{
		byte[] out = new byte[76];
		byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);

		int partTag = -1;
		// The caller's dataBlkIndex is always replaced by 0.
		dataBlkIndex = 0;
		try
		{
			partTag = getPartitionTag(ldID, partIdx);
		}
		catch (Exception e)
		{
		}

		// If the tag lookup fails or throws, partTag stays -1 and the raw partIdx is sent in its
		// place.
		if (partTag != -1)
		{
			getControllerConfiguration(1, 2,
			dcmd.createBAS(head, SASUid, 0L, ldID, partTag, dataBlkIndex, maxBATBlocksForCreate), out);
		}
		else
		{
			getControllerConfiguration(1, 2,
			dcmd.createBAS(head, SASUid, 0L, ldID, partIdx, dataBlkIndex, maxBATBlocksForCreate), out);
		}

		byte[] output = Tool.shiftByte(out, 16);		//16 bytes control header
		chkStatus(output);

		// The id is checked at bytes 16-23, but the lookup sends the 16 bytes starting at byte 8.
		if (Tool.getLong(output, 16, 8) == 0)
		{
			throw new EIException(Tool.getInt(output, 2, 2), "Create BAS return id is zero");
		}

		byte[] data = new byte[32 + (2 * 56)];			//get the BAS's information by id
		getControllerConfiguration(1, 2,
		dcmd.get_or_deleteObjById(head, 17, 17, Tool.getByte(output, 8, 16)), data);
		chkStatus(Tool.shiftByte(data, 16));			//16 bytes control header

		BAS bas = new BAS(Tool.shiftByte(data, 24), SASUid, this, false);   //16 bytes control header and 8 byte record header
		ArrayList list = dataManager.getEIObjects(22);
		if (list == null)
		{
			list = new ArrayList();
		}
		list.add(bas);
		return bas;
	}


	/**
	 * Returns {BAS uid, BAT uid}, with -1 for any object not created. A BAT is tried only after a
	 * BAS exists, and exceptions are logged, not thrown.
	 */
	public long[] createBasBatForAsync(long mediaId, boolean bBasForAsync, boolean bBatForAsnyc)
	{
	    long[] ret  = new long[2];

	    for(int i = 0; i< ret.length; i++)
	    {
	        ret[i] = -1;
	    }

	    BAS BAS_Async=null;
	    BAT BAT_Async=null;

		if(bBasForAsync)
		{
    	    try {
        	    BAS_Async = createAndGetBASForAsync(mediaId, 9,
                        	    					 getMaxBATPerBAS(), false, false);
        	    Tool.printDebugMsg("srcBAS_Async complete "+BAS_Async.getBASIdString());

           } catch (Exception e) {
                Tool.printDebugMsg("createAndGetBASForAsync exception ",e);
           }
		}
		if(BAS_Async!=null)
		{
		    ret[0] = BAS_Async.getBASUid();
		}
		if(bBatForAsnyc&&(BAS_Async!=null))
		{
    	    try
    	    {
                BAT_Async = createAndGetBATForAsync(mediaId, BAS_Async, false);

                Tool.printDebugMsg("srcBAT_Async complete "+BAT_Async.getBATIdString());
    	    }catch (Exception e){
    	        Tool.printDebugMsg("createAndGetBATForAsync exception ",e);
    	    }
        }

		if(BAT_Async!=null)
		{
		    ret[1] = BAT_Async.getBATUid();
		}
        return ret;
	}

	public synchronized BAS createAndGetBASForAsync(long logicalMediaID, int dataBlkIndex, int maxBATBlocksForCreate, boolean createBAT, boolean setActBAT) throws AgentException, EIException
	{
		BAT vv = null;

		vv = getBATObject(logicalMediaID);

		if (vv != null)
		{
			long SASUid = vv.getSASUid();
			Tool.printDebugMsg("createAndGetBASForAsync SAS "+SASUid);
		}
		Tool.printDebugMsg("createAndGetBASForAsync logicalMediaID "+logicalMediaID);

		// The logical media id packs ldID in its low 32 bits and partIdx in its high 32 bits. For
		// example, 0x0000000200000005 gives ldID 5 and partIdx 2.
		BAS bas = createAndGetBAS(vv.getSASUid(), (int)(logicalMediaID & 0xffffffff), (int)(logicalMediaID >> 32),
                                  dataBlkIndex, maxBATBlocksForCreate);
		// Polls every 250 ms with no timeout until the create/delete state is non-zero. An
		// interrupt is printed and polling goes on.
		while (bas.getCreateDeletState() == 0)
		{
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			updateBAS(bas, false);
		}

		// Records the logical media id as hex text on the BAS.
		bas.setAttribute(dataServiceCode.virtualObjAttribute[10], Long.toHexString(logicalMediaID));

		Tool.printDebugMsg("createSMS and bas For Async "+bas.getBASIdString());

		if(createBAT)
		{
			createAndGetBATForAsync(logicalMediaID, bas, setActBAT);
		}

    	return bas;
	}

	public synchronized BAS createAndGetBASForAsync(SMS sms, int dataBlkIndex, int maxBATBlocksForCreate, boolean createBAT, boolean setActBAT) throws AgentException, EIException
	{
    	return createAndGetBASForAsync(sms.getAffLogicalMediaId(), dataBlkIndex, maxBATBlocksForCreate, createBAT, setActBAT);
	}

	public synchronized void delAllBasBatForAsyncByMediaId(long MediaId) throws AgentException, EIException
	{
	    boolean reTry = false;
	    boolean delOk = true;
		Iterator i = null;
		// Iterating over copies keeps both loops valid if delMe removes objects from the managed
		// lists.
		ArrayList tmpBasList = new ArrayList(dataManager.getEIObjects(40));
		ArrayList tmpBatList = new ArrayList(dataManager.getEIObjects(37));
		i = tmpBasList.iterator();
		while (i.hasNext())
		{
			Iterator j = null;
			BAS bas = (BAS)i.next();

			// BASes for virtual snapshots are never deleted here.
			if(bas.isBASForVirtualSnapshot())
        	{
            	continue;
            }
			if(bas.getAffLogicalMediaId()!=MediaId)
			{
			    continue;
			}

			Tool.printDebugMsg("Delet src bas For Async " + bas.getBASIdString());

			j = tmpBatList.iterator();
			while (j.hasNext())
			{
				BAT bat = (BAT)j.next();
				if (bat.getBASUid() == bas.getBASUid())
				{
					{
        			   Tool.printDebugMsg("Delet src bat For Async " + bat.getBATIdString());

                        // Status 1 is retried every 250 ms with no limit. Any other status gives
                        // up on this BAT and skips the wait below.
                        do
                        {
                        	reTry = false;

                        	try
                        	{
                           		bat.delMe();
                        		delOk = true;
                        	}
                        	catch (EIException ei)
                        	{
								ei.printStackTrace();
                        		if (ei.status == 1)
	                        	{
	                        		reTry = true;
	                        		try
	                        		{
	                        			Thread.sleep(250);
	                        		}
	                        		catch (InterruptedException e)
	                        		{
	                        			e.printStackTrace();
	                        		}
	                        	}
	                        	else
	                        	{
									Tool.printDebugMsg(ei);
	                        		reTry = false;
	                        		delOk = false;
	                        	}
                         	}
                        }
                        while (reTry);

                        if (delOk)
                        {
                        	//wait until the bat is gone
                        	do
                        	{
                        		try
                        		{
                        			bat.device.updateBAT(bat, false);
                            		Thread.sleep(250);
                        		}
                        		catch (Exception ex)
                        		{
                        			break;
                        		}
                        	}
                        	while (bat.isCreatingOrDeleting());
                    	}
					}
				}
			}
			Tool.printDebugMsg("Del bas (belong batList)" + bas.getBelongBAT());
			// The BAS is deleted only after its BATs. A failure is logged and the loop moves on to
			// the next BAS.
			try
			{
				bas.delMe();
			}
			catch (Exception ex)
			{
				Tool.printDebugMsg("Del bas ",ex);
			}
   		}
	}

	public synchronized void delAllBasBatForAsyncBySMS(SMS sms) throws AgentException, EIException
	{
		if (sms != null)
		{
			delAllBasBatForAsyncByMediaId(sms.getAffLogicalMediaId());
		}
	}


}
