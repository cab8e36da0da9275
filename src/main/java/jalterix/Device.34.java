package jalterix;
import jalterix.data.Channel;
import jalterix.dataService.BAT;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.VirtualVolume_GetStatistics_InputParameters;
import jalterix.dataService.VirtualVolume_GetStatistics_OutputData;
import jalterix.dataService.VirtualVolume_SetStatistics_InputParameters;
import jalterix.message.CreateDataServiceCmd;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import tool.Tool;

public class Device implements Cloneable {

    //management info
    CreateDataServiceCmd dcmd;

    //parameters for getting information
    public int type;
    
    //383Q3FW firmware support
    public boolean support383Q3FW = false;

    //object interface identifier code
    public int objInterfaceIdCode = -1;

    /**
     * Returns one String[23] row per LAN port: column 0 IPv4 type, 1 MAC, 2 physical channel, 3
     * management label, 5 IPv6 type, 11-13 IPv4 address, mask and gateway, 14-16 IPv6, 17-22 the
     * redundant pair.
     */
    public Vector getNetworkParameter()
    {
        int lanPortCnt = 2; //use default for old controller
        Channel[] lans = getNetworkChannel();
        //sync to the number of lan port detected
        lanPortCnt = lans.length;
        //one row of 23 string columns per lan port, all empty by default
         String lanPortParam[][] = new String[lanPortCnt][ 23];
         // Prefilling with "" keeps columns that are never set, or whose parse fails, empty
         // instead of null.
         for(int i=0; i<lanPortParam.length; i++)
             for(int j=0; j<lanPortParam[i].length; j++)
                 lanPortParam[i][j]="";

        for (int i = 0; i < lanPortCnt; i++) {
            ArrayList mechList = new ArrayList();
            byte[] IPEntry = null; //old controller use only
            byte[] dynamicIPEntry = null; //use to check dynamic type
            byte[] staticIPEntry = null; //use to check static ip
            int iptype = 0;
            int v6iptype = 0;

            if(supportNewIPStruc())
            {
                iptype = lans[i].getV6ChannelType()[0];
                v6iptype = lans[i].getV6ChannelType()[1];
                dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
                staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
            }
            else
            {
                IPEntry = lans[i].getIPEntry(mechList);
                // Several mechanisms give type 0; a single mechanism of 1, 2 or 3 is copied; any
                // other value or none leaves 0.
                if (mechList.size() > 1) {
                    iptype = 0;
                }
                else if (mechList.size() == 1)
                {
                    int type = ((Integer) mechList.get(0));
                    if (type == 1)
                        iptype = 1;
                    else if (type == 2)
                        iptype = 2;
                    else if (type == 3)
                        iptype = 3;
                }
            }

            lanPortParam[i][0] = Integer.toString(iptype);
            lanPortParam[i][5] = Integer.toString(v6iptype);

            if(supportNewIPStruc())
            {
                try
                {
                    //redundant ip support uses 4 entries
                	String[]   IPs, Masks,Gates,V6IPs, V6Masks, V6Gates; 
                	IPs =new String[supportRedundantIP()?4:2];
                	Masks =new String[supportRedundantIP()?4:2];
                	Gates =new String[supportRedundantIP()?4:2];
                	V6IPs =new String[supportRedundantIP()?4:2];
                	V6Masks =new String[supportRedundantIP()?4:2];
                	V6Gates =new String[supportRedundantIP()?4:2];

                	// A positive address type with a dynamic entry present selects the dynamic
                	// entry; otherwise the static entry is read.
                	IPs = lans[i].getIPStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	Masks = lans[i].getIPMaskStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	Gates = lans[i].getIPGateStringArray((iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6IPs = lans[i].getIPStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6Masks = lans[i].getIPMaskStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);
                	V6Gates = lans[i].getIPGateStringArray((v6iptype > 0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry);

                    lanPortParam[i][11] = IPs[0];
                    lanPortParam[i][12] = Masks[0];
                    lanPortParam[i][13] = Gates[0];

                    lanPortParam[i][14] = V6IPs[1];
                    lanPortParam[i][15] = V6Masks[1];
                    lanPortParam[i][16] = V6Gates[1];
                    
                    // Columns 17-22 are filled only with redundant IP support, where each array
                    // holds 4 entries.
                    if(supportRedundantIP())
                    {
                    	  lanPortParam[i][17] = IPs[2];
                    	  lanPortParam[i][18] = Masks[2];
                    	  lanPortParam[i][19] = Gates[2];
                    	  lanPortParam[i][20] = V6IPs[3];
                    	  lanPortParam[i][21] = V6Masks[3];
                    	  lanPortParam[i][22] = V6Gates[3];
                    }
                }//end of try
                catch(Exception e)
                {
                    //unparsable addresses leave the fields empty
                }
            }
            else
            {
                // A failure here leaves columns 11-13 empty.
                try
                {
                    lanPortParam[i][11] = lans[i].getIPString(IPEntry);
                    lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
                    lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            lanPortParam[i][1] = lans[i].getMacHexString();

                lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());

            // Logical channel 0xFF marks the management port.
            if (lans[i].getLogicalChannelNumber() == 0xFF)
                lanPortParam[i][3] = "Management port";
            else
                lanPortParam[i][3] = "";
        }
        Vector v = new Vector();
        for (int i = 0; i < lanPortCnt; i++) {
            v.addElement(lanPortParam[i]);
        }
        return v;
    }

    public boolean isSupportDataServStatistics()
    {
    	if(support383Q3FW)
    		return true;
    	else return false;
    }
    
    public synchronized void setDataServObjectStatistics(Object objDataServ, int pageCode, boolean isActOnRunningTotal, boolean isActOnAllTotals, boolean isActOnSpecialTarget,boolean resetStatisticsData,boolean enableGatheringStatistics,boolean actOperationSectorCounts, long medExtId, long altMedExtId)
    throws	AgentException, EIException {
        // Devices without 383Q3FW support fail here before any command is built.
        if(!isSupportDataServStatistics())
        	throw new EIException(1, "this device is not support data-service statistics");
    	
        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        // The set reply carries only status, so 24 bytes suffice; the get reply below needs 1024
        // for the statistics data.
        byte[] outLen = new byte[24];
        int headerLen = 20;
        int objType = 0;
        long sas_id =0, bas_id = 0, bat_id = 0;

        // Only a BAT that is a virtual volume or a SASMediaExtent is accepted; any other object,
        // including other BATs, throws before a command is sent.
        if(objDataServ instanceof BAT && ((BAT)objDataServ).isVirtualVolume()){
        	BAT vv = (BAT)objDataServ;
        	objType = 0x12;
        	// Header length is 20 plus the object identification: 44 for a virtual volume, 36 for
        	// a media extent, which leaves bat_id at 0.
        	headerLen+=24;
        	sas_id  = vv.getSASUid();
        	bas_id  = vv.getBASUid();
        	bat_id  = vv.getBATUid();
        }else if(objDataServ instanceof SASMediaExtent){
        	SASMediaExtent me = (SASMediaExtent)objDataServ;
          	objType = 0x02;
          	headerLen+=16;
          	sas_id  = me.getSASUid();
        	bas_id  = me.getMediaExtentUid();
        }else
        	throw new EIException(1, "Data Services statistics is NOT SUPPORT this object type");


        VirtualVolume_SetStatistics_InputParameters inputPara = new VirtualVolume_SetStatistics_InputParameters(headerLen, pageCode);
        // The special-target flag is passed inverted, so true from the caller clears that mode
        // bit.
        inputPara.set_ModeFlags(isActOnRunningTotal, isActOnAllTotals, !isActOnSpecialTarget, resetStatisticsData, enableGatheringStatistics);
        inputPara.set_StatisticsPageQualifier(actOperationSectorCounts);
        inputPara.set_MEIdentification(sas_id, medExtId, altMedExtId);

    	getControllerConfiguration(1, 2, dcmd.setObjectStatistics(head, objType, sas_id, bas_id, bat_id, pageCode ,inputPara.getSource()), outLen);

        // The status check and the offsets read later (12, 14 and GSODO) all apply to the buffer
        // returned by this 16-byte shift, not to the raw reply.
        outLen = Tool.shiftByte(outLen, 16);
        chkStatus(outLen);
    }


    public synchronized VirtualVolume_GetStatistics_OutputData getDataServObjectStatistics(Object objDataServ,   int pageCode,  boolean getAccumulatedTotals,  boolean getTotalsForAllTargets,  boolean returnOperationSectorCounts,  byte[] dataQualifiers, long medExtId, long altMedExtId )
    throws	AgentException, EIException {
        if(!isSupportDataServStatistics())
        	throw new EIException(1, "this device is not support data-service statistics");

        byte[] head = dcmd.getObjIdentifierKnow(objInterfaceIdCode);
        byte[] outLen = new byte[1024];
        int headerLen = 20;
        int objType = 0;
        long sas_id =0, bas_id = 0, bat_id = 0;

        // Reading statistics accepts only virtual volumes, unlike setting them.
        if(objDataServ instanceof BAT && ((BAT)objDataServ).isVirtualVolume())
        {
        	BAT vv = (BAT)objDataServ;
        	objType = 0x12;
        	headerLen+=24;
        	sas_id  = vv.getSASUid();
        	bas_id  = vv.getBASUid();
        	bat_id  = vv.getBATUid();
        }
        else
        	throw new EIException(1, "Data Services statistics is NOT SUPPORT this object type");



        VirtualVolume_GetStatistics_InputParameters inputPara = new VirtualVolume_GetStatistics_InputParameters(headerLen, pageCode);
        inputPara.set_ModeFlags(getAccumulatedTotals, getTotalsForAllTargets );
        inputPara.set_StatisticsPageQualifier(returnOperationSectorCounts);
        inputPara.set_DataQualifiers(dataQualifiers);
        inputPara.set_MEIdentification(sas_id, medExtId, altMedExtId);

        getControllerConfiguration(1, 2, dcmd.getObjectStatistics(head, objType, sas_id, bas_id, bat_id, pageCode ,inputPara.getSource()), outLen);

        outLen = Tool.shiftByte(outLen, 16);
        chkStatus(outLen);

        //output data length and offset
        int GSODL = Tool.getInt(outLen, 12, 2);
		int GSODO = Tool.getInt(outLen, 14, 2);
		byte[] source = Tool.getByte(outLen, GSODO, GSODL);

		VirtualVolume_GetStatistics_OutputData outputPara = new VirtualVolume_GetStatistics_OutputData(source, this, pageCode, GSODO);

        return outputPara;
    }

    /**
     * Returns four Booleans in fixed order: fibre, SAS, iSCSI (net host), SCSI. Each is true if
     * any channel is of that kind; an empty list gives four false. Every element must be a
     * Channel.
     */
    public ArrayList getChlPrority( ArrayList channels)
    {

        ArrayList chlPri = new ArrayList();

        boolean fibre = false, SAS = false, iScsi = false, Scsi = false;

        Iterator i = channels.iterator();
        while(i.hasNext()){
        	Channel ch = (Channel)i.next();
        	if(!fibre && ch.isFibreHost())
        		fibre = true;
        	if(!SAS && ch.isSASHost())
        		SAS = true;
        	if(!iScsi && ch.isNetHost())
        		iScsi = true;
        	if(!Scsi && ch.isSCSIHost())
        		Scsi = true;

        }

        chlPri.add(Boolean.valueOf(fibre));
        chlPri.add(Boolean.valueOf(SAS));
        chlPri.add(Boolean.valueOf(iScsi));
        chlPri.add(Boolean.valueOf(Scsi));

        return chlPri;
    }
}
