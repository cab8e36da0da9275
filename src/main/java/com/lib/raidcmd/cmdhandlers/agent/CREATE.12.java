package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CREATE implements ICommand
{
	StdOutput stdOP = null;
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP=raidcmd.stdOP;
		Device device = raidcmd.m_device;
		int retCode = 0;
		String password = raidcmd.m_strPasswd;
		StringTokenizer strToken = new StringTokenizer(strParams, " ");

		// Splits the parameters into tokens: an unquoted run ending in a space, a key=value whose
		// value is in double or single quotes, or a bare quoted string. Quoted text may hold
		// spaces and stays one token.
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// A space is appended so the last unquoted word still ends in the space the first
		// alternative needs.
		Matcher mat = pat.matcher(strParams + " ");
		int nLength = 0;
		int nCount = 0;
		// First pass only counts matches, so the array below is sized exactly. nCount is never
		// read.
		while (mat.find()) {

			nLength++;
			nCount++;
		}

		String[] arrayParms = new String[nLength];
		int nIndex = 0;
		mat.reset();
		// A fresh matcher repeats the same scan. The second pass must find the same number of
		// tokens as the first, or the array index would go out of range.
		mat = pat.matcher(strParams + " ");
		// Tokens are trimmed, so "ld " becomes "ld" but quotes around a value are kept.
		while (mat.find()) {
			arrayParms[nIndex] = mat.group().trim();
			nIndex++;
		}
		// An empty or all-space parameter string produces no tokens.
		if (arrayParms.length <= 0)
			return RaidToolLib.IncompleteCmd(raidcmd);
		if (device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		try{
			// The device lock is taken before any subcommand runs. Every branch below releases it,
			// and the method releases it once more before returning.
			device.forceLock(password, 0);
		}catch(AgentException ae){
			// A failed lock reports code 13 and returns 13 without running any subcommand.
			stdOP.setValues("", 1, 13, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		try
		{
			if (arrayParms[0].equalsIgnoreCase("ld")||arrayParms[0].equalsIgnoreCase("logical-drive")) {

				retCode = CreateLogicalDrive(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex1){}
			} 
			else if (arrayParms[0].equalsIgnoreCase("map")){
				if(!device.isSupportNewFilter){//old Lun filter
					retCode = CreateHostLunMap(raidcmd, arrayParms);
				}else{
					retCode = CreateHostLunMapNewFilter(raidcmd, arrayParms);
				}
				try{device.unLock();}catch(Exception ex1){}
			} 
			else if (arrayParms[0].equalsIgnoreCase("wwn") && RaidToolLib.isFilterEnabled(raidcmd)){

				if(raidcmd.m_device.isCustomizedActive("supportLunFilter"))
				{      
					retCode = AddHbaWWnAlias(raidcmd, arrayParms);
					try{device.unLock();}catch(Exception ex1){}
				}
				else{
					try{device.unLock();}catch(Exception ex1){}
					return RaidToolLib.invalidStatus(raidcmd,raidcmd.getProperty("command_show_wwn_filter_disable"));
				}
			}
			else if (arrayParms[0].equalsIgnoreCase("schedule")) {

				retCode = CreateScheduleTask(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex1){}
			}
			else if (arrayParms[0].equalsIgnoreCase("iqn")) {

				retCode = iqnCreation(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("isns")) {

				retCode = createISNS(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("trunk")) {

				retCode = createTrunkGroup(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("si")||
					arrayParms[0].equalsIgnoreCase("snapshot-image")) {

				retCode = createSnapshot(raidcmd, arrayParms);
				// Unlike the other branches, a failure here escapes to the outer catch and the
				// command reports Fail.
				device.unLock();
			}
			else if (arrayParms[0].equalsIgnoreCase("lv")) {

				retCode = createPoolFromLD(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("part")
					||arrayParms[0].equalsIgnoreCase("partition")) 
			{
				retCode = createVirtualVolume(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else if (arrayParms[0].equalsIgnoreCase("replica")) 
			{
				retCode = createReplica(raidcmd, arrayParms);
				try{device.unLock();}catch(Exception ex){}
			}
			else {
				device.unLock();
				return RaidToolLib.unknownParamter(raidcmd);
			}

		}
		catch (Exception ee)
		{
			return RaidToolLib.Fail(raidcmd);
		}
		// A second unlock after the branch has already unlocked; any error from it is ignored.
		try{device.unLock();}catch(Exception ex){}
		return retCode;
	}
	/*
	 * Add iSNS server addresses by command.
	 */
	private int createISNS(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		String output = "";
		boolean bNeedReset = false;
		boolean bByForce = false;
		boolean bNeedActiveEffect = true;
		StdOutput stdOP = raidcmd.stdOP;
		int retCode = 0;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		// fw check
		if (!device.supportISNS()) {
			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		for(int i=1;i<arrayParms.length;i++){
			String[] ipset=arrayParms[i].replace(" ", "").split("[,]");
			if(ipset[0].equalsIgnoreCase("-r")){
				bNeedReset=true;
				continue;
			}
			if(ipset[0].equalsIgnoreCase("-y")){
				bByForce=true;
				continue;
			}
			for(int ipc=0;ipc<ipset.length;ipc++){
				String ip=ipset[ipc].trim();
				if (!RaidCmd.isValidIp(ip)) {
					return RaidToolLib.invalidParamter(raidcmd, ip);
				}
				try {
					// The flag is read and cleared before the write so that the read after it
					// reflects only this address. bNeedActiveEffect therefore keeps the result for
					// the last address written.
					device.getAndClearShouldResetFlag();
					device.setPageData(device.getPage69().getAddIPPageData(false, ip));
					bNeedActiveEffect = device.getAndClearShouldResetFlag();	
				} catch (Exception e) {
					// Addresses written before this one stay in place; there is no rollback.
					return RaidToolLib.Fail(raidcmd,"Set ip "+ip+"failed.");
				}
			}			
		}
		if (bNeedActiveEffect) {
			output = raidcmd
					.getProperty("command_downlaod_take_effect_after_reset");
		}

		if (bNeedReset) {
			if (bByForce) {
				output = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					// Blocks, polling every 500 ms, until the reset thread marks it may return. An
					// interrupt ends the wait early and is ignored.
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500L);
					}
				} catch (Exception ex) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					output = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500L);
						}
					} catch (Exception ex) {
					}
				}
			}
		}
		return RaidToolLib.Successful(raidcmd, output);
	}
	/*
	 * Create trunk group by command.
	 */
	private int createTrunkGroup(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		boolean bNeedReset = false;
		boolean bByForce = false;
		int ret = 1;
		if (arrayParms.length < 2) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		// get data
		try{
			// Channel data is loaded before the firmware check and the channel lookup below, both
			// of which read device state.
			device.initAllChannels();		
		}catch(Exception ex){
			return RaidToolLib.Fail(raidcmd,"Get trunk group data failed!");
		}
		// fw check
		if (!device.isSupportTrunkGroup()) {
			return RaidToolLib.notSupportFW(raidcmd, "");
		}
		ArrayList<Integer> argChs=new ArrayList<Integer>();
		for(int i=1;i<arrayParms.length;i++){
			// Channel numbers may be comma-separated, for example "2,3". A number that does not
			// parse fails the whole command.
			String[] phyChNums=arrayParms[i].replace(" ", "").split("[,]");
			if(phyChNums[0].equalsIgnoreCase("-r")){
				bNeedReset=true;
				continue;
			}
			if(phyChNums[0].equalsIgnoreCase("-y")){
				bByForce=true;
				continue;
			}
			for(int iNumLC=0;iNumLC<phyChNums.length;iNumLC++){
				try{
					Integer iNum=Integer.parseInt(phyChNums[iNumLC].trim());
					argChs.add(iNum);
				}catch(Exception e){
					return RaidToolLib.invalidParamter(raidcmd, phyChNums[iNumLC]);
				}
			}
		}
		// Duplicate numbers count toward this minimum; "2,2" passes this check.
		if(argChs.size()<2){
			return RaidToolLib.Fail(raidcmd, "A trunk group contains at least 2 member iSCSI channels.");
		}
		ArrayList<Channel> iChs=device.getISCSI_Channel();
		Iterator<Integer> itEach=argChs.iterator();
		while(itEach.hasNext()){
			int iPhy=itEach.next();
			boolean bExist=false;
			// Each requested physical channel must match an existing iSCSI channel that is
			// trunkable.
			for(Iterator<Channel> itrEach=iChs.iterator();itrEach.hasNext();){
				Channel c=itrEach.next();
				int iPhyChannelNumber=c.getPhysicalChannelNumber();
				if(iPhyChannelNumber!=iPhy)continue;
				bExist=true;
				if(!c.isTrunkable()){
					return RaidToolLib.Fail(raidcmd, "Channel "+iPhy);
				}
				break;
			}
			if(!bExist){
				return RaidToolLib.Fail(raidcmd, "iSCSI channel "+iPhy+" doesn't exist!");
			}
		}
		// execute
		try {
			int[] candi=new int[argChs.size()];
			for(int iCount=0;iCount<candi.length;iCount++){
				candi[iCount]=argChs.get(iCount);
			}
			// A negative result is a failure and zero means nothing changed, so no reset is
			// offered. A positive result means the change takes effect only after a reset.
			ret=device.createTrunkGroup(candi);
			if(ret<0){
				return RaidToolLib.Fail(raidcmd);
			}else if(ret==0){
				bNeedReset=false;//no change
			}			
		} catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		String output="";
		if(ret>0){
			output = raidcmd.getProperty("command_downlaod_take_effect_after_reset");	
		}else{
			output=raidcmd.getProperty("general_output_successful");
		}
		if (bNeedReset) {
			if (bByForce) {
				output = raidcmd
						.getProperty("command_reset_re_connect_after_ready");
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try {
					while (!m_resetThread.canBeReturn) {
						Thread.currentThread().sleep(500L);
					}
				} catch (Exception ex) {
				}
			} else {
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n")) {
					output = raidcmd
							.getProperty("command_reset_re_connect_after_ready");
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try {
						while (!m_resetThread.canBeReturn) {
							Thread.currentThread().sleep(500L);
						}
					} catch (Exception ex) {
					}
				}
			}
		}
		return RaidToolLib.Successful(raidcmd, output);
	}
}
