package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Command handler that sets or clears space-usage thresholds on a pool. Expected arguments: pool
 * id in hex at index 2, then either "-d" or a usage percent and a policy.
 */
public class SET implements ICommand{

	private int setPoolThreshold(RaidCmd cmd, String[] arrayParms) 
	{
		// Four or five arguments are accepted; more than five reports the first extra one as
		// invalid.
		if(arrayParms.length < 4)
		{
			return RaidToolLib.noRequiredParamter(cmd);
		}
		
		if(arrayParms.length > 5)
		{
			return RaidToolLib.invalidParamter(cmd, arrayParms[5]);
		}
		
		long poolID = 0;
		try {
			// pool id is given in hex
			poolID = Long.parseLong(arrayParms[2],16);
		} catch (NumberFormatException e) {
			return RaidToolLib.invalidParamter(cmd," '"+ arrayParms[2] +"'");
		}
		
		boolean isClear = false;
		String rule_1 = "";
		String rule_2 = "";
		// Four arguments clear only when the fourth is "-d"; any other single rule is rejected as
		// missing.
		if(arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("-d"))
		{
			isClear = true;
		}
		else if(arrayParms.length == 5)
		{
			rule_1 = arrayParms[3];
			rule_2 = arrayParms[4];
			isClear = false;
		}
		else
		{
			return RaidToolLib.noRequiredParamter(cmd);
		}
		
		int usage = 0;
		int policy = 0;
		if(!isClear)
		{
        	if(!rule_1.endsWith("%"))
        		return RaidToolLib.invalidParamter(cmd,rule_1);
				
        	try {
        	    // Strips the trailing '%', so "80%" gives 80; the range is 1 to 100 inclusive.
        	    usage = Integer.valueOf(rule_1.substring(0, rule_1.length()-1));
        	    if(usage <= 0 || usage > 100)
        	    	throw new NumberFormatException();
        	} catch (NumberFormatException e) {
        		return RaidToolLib.invalidParamter(cmd," '"+ rule_1 +"'");
        	}
			
			try {
				policy = Integer.valueOf(rule_2);
				// Policy must be 1 to 5; range failures reuse the parse-error path.
				if(policy < 1 || policy > 5)
					throw new NumberFormatException();
			} catch (NumberFormatException e) {
				return RaidToolLib.invalidParamter(cmd,rule_2);
			}
		}
		
		try {
			
			Device dev = cmd.m_device;
			// Failure here is ignored so the pool lookup below can still run.
			try {
				dev.initAllSASs();
			} catch (Exception e) {
				
			}
			dev.dataManager.getEIObjects(33);
			SAS pool=dev.getPoolObject(poolID);
			if (pool==null)
				return RaidToolLib.invalidParamter(cmd,"No such LV:'"+ arrayParms[2] +"'");
			if(isClear)
			{
				// Clearing a pool with no thresholds does nothing and still reports success.
				if(pool.getThresholdCount() != 0)
				{
					pool.spaceThres = pool.getThreshold();
					pool.spaceThres.clear();
					pool.device.setSpaceThreadHold(pool);
				}
			}
			else
			{
				// At 16 or more stored entries no more are added.
				if(pool.getThresholdCount()>=16)
					return RaidToolLib.Fail(cmd);
				SpaceThresholdDes obj=pool.getThreshold();
				if (obj==null)
					pool.spaceThres=new SpaceThresholdDes(9);
				else
					pool.spaceThres=obj;
				// Each call adds two entries with the same usage and policy, differing only in the
				// last argument, 0 and 1.
				pool.spaceThres.createNew(usage, 1, policy,0);
				pool.spaceThres.createNew(usage, 1, policy,1);
				pool.device.setSpaceThreadHold(pool);
			}
			
		} catch (Exception e) {
			return RaidToolLib.Fail(cmd);
		}
		
		return RaidToolLib.Successful(cmd);
	}

}
