package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ArgString;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {
	StdOutput stdOP;


	/**
     * Change the network settings (dhcp or static ip/mask/gw) of one controller channel.
     */
	private int setControllerNetworkChannel(RaidCmd raidcmd, String[] arrayParms){
        int ret = 0;
		Device device = raidcmd.m_device;
		String ip = "", mask = "", gw = "", assign = ArgString.slotA();
		boolean isDHCP = false, bReset = false, bPrompt = false;
		int chlID = 0;

        if (arrayParms.length < 3){
			stdOP.setValues("", 1, 3, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		try {
			chlID = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException e){
			// 'channel ID' must be a numberic value.
			stdOP.setValues("", 1, 5, raidcmd.getProperty("command_set_net_param_must_be_numberic") + " '" + arrayParms[1] + "'" , null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;
		}

        // In DHCP mode only the -r and -y flags may follow, and the ip, mask and gw values stay
        // empty.
        if (arrayParms[2].equalsIgnoreCase("dhcp")){
        	isDHCP = true;
            for (int i = 3; i < arrayParms.length; i++){
                if(arrayParms[i].equalsIgnoreCase("-r")){
                	bReset = true;
                    continue;
                }
                if(arrayParms[i].equalsIgnoreCase("-y")){
                	bPrompt = true;
                    continue;
                }
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
            }
        }else{
            // Static mode needs the command word, channel ID and at least three settings, so fewer
            // than five arguments is rejected before any parsing.
            if (arrayParms.length < 5) {
                return RaidToolLib.noRequiredParamter(raidcmd);
            }
            // Options may come in any order, and a repeated key overwrites the earlier value; any
            // unrecognized token aborts the whole command.
            for (int i = 2; i < arrayParms.length; i++){
                if(arrayParms[i].startsWith("ip=")){
                	ip = arrayParms[i].substring(3);
                }else if(arrayParms[i].startsWith("mask=")){
                	mask = arrayParms[i].substring(5);
                }else if(arrayParms[i].startsWith("gw=")){
                	gw = arrayParms[i].substring(3);
                }else if(arrayParms[i].startsWith("assign=")){
                	assign = arrayParms[i].substring(7);
                	// Slot B is accepted only when the device reports redundancy enabled; anything
                	// other than slot A or B is rejected.
                	if (!assign.equalsIgnoreCase(ArgString.slotA())) {
                		if (!assign.equalsIgnoreCase(ArgString.slotB())) {
                    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    	} else {
                    		if (!device.isRedundantEnabled()) {
                    			return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                    		}
                    	}
                	}
                }else if(arrayParms[i].equalsIgnoreCase("-r")){
                    bReset = true;
                }else if(arrayParms[i].equalsIgnoreCase("-y")){
                    bPrompt = true;
                }else{
                	return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
                }
            }//end for

        }//end if
        // For static mode the mode string is empty, and any of ip, mask or gw not supplied stay
        // empty.
        ret = this.setNetwork(raidcmd, assign, chlID, isDHCP ? "dhcp" : "", ip, mask, gw, bPrompt, bReset);
        return ret;
	}

	/**
     * Use specified characters as delimiters to split string.
     * Return a string array which have elements falling between the delimiters.
     */
    private String[] splitString(String input, String delim) {
    	String tmp[]; 
    	ArrayList<String> ret = new ArrayList<String>();
    	// The delimiter characters form a regex character class, so each one splits on its own;
    	// for example "a,,b;" with ",;" yields "a" and "b".
    	tmp = input.split("["+delim+"]");
    	for(int i = 0; i < tmp.length; i++){
    		// Adjacent or leading delimiters produce empty pieces, which are dropped here.
    		if(!tmp[i].equalsIgnoreCase("")){
    			ret.add(tmp[i]);    			
    		}
    	}
   		return ret.toArray(new String[ret.size()]);
    }//end splitString

}
