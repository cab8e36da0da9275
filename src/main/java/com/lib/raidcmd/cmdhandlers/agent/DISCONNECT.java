/*
 * Ends device sessions. With no argument, every pooled device is disconnected; one comma-separated
 * index list picks devices; a second argument is rejected. Each chosen device is taken out of the
 * pool, and its agent and the device are closed. Its password is dropped once no pooled device
 * shares its UID. If the current device was closed, the first remaining device becomes current,
 * and the result message gives a session count or an IP.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.DeviceSession;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DISCONNECT implements ICommand
{
	StdOutput stdOP;
	
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		// A current device is required before anything is parsed.
		if (raidcmd.m_device == null)
			return RaidToolLib.DeviceNotConnected(raidcmd);
		
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()]; 
		int i = 0;
		
		while (st.hasMoreTokens()) 
		{
			arrayParms[i] = st.nextToken();
			i++;
		}
		
		ArrayList<Device> deviceToRemove = new ArrayList<Device>();
		if(arrayParms.length==1)//disconnect some devices
		{
			// E.g. "0,2,2" adds devices 0 and 2 once each; a missing index, or a session with a
			// JBOD index of 0 or more, aborts before anything is closed.
			String[] idxs = arrayParms[0].split("[,]");
			for(int i1=0;i1<idxs.length;i1++){
		         try {
		        		int index =  Integer.parseInt(idxs[i1]);
		        	    DeviceSession s = null;

		    	        if ((s = RaidToolLib.getDeviceByIdxIncludeJBOD(index)) == null || s.getDevice()==null || s.getJBODIndex()>=0){
		    	    		return RaidToolLib.notExist(raidcmd, "No such session for device '"+idxs[i1]+"'");
		    	        }
		    	        else{
		    	        	if(!deviceToRemove.contains(s.getDevice()))
		    	        		deviceToRemove.add(s.getDevice());
		    	        }
		         } catch (NumberFormatException e) {
		             return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
		         }
			}
		}
		else if (arrayParms.length > 1)
		    return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		// An empty selection means all devices; the pool is cloned, so removing from the pool does
		// not change the list being iterated.
		if(deviceToRemove.size()==0)//disconnect all devices
			deviceToRemove = (ArrayList<Device>)RaidToolLib.getDevicePool().clone();
		
		int sessionCount = 0;
		String ip = "";
		
		// One device reports its agent's IP; several report their count.
		if(deviceToRemove.size()==1)
			ip = deviceToRemove.get(0).getAgent().getIP();
		if(deviceToRemove.size()>1)
			sessionCount = deviceToRemove.size();
		
		for(Device d : deviceToRemove)
		{
			// Closing the current device also clears the command's agent and password.
			if(d ==raidcmd.m_device){
				raidcmd.m_device = null;
				raidcmd.m_agent.close();
				raidcmd.m_agent = null;
				raidcmd.m_strPasswd = "";
			}

			// Errors are ignored so the remaining devices are still processed.
			try{
				RaidToolLib.removeDeviceInPool(d);
				d.getAgent().close();
				d.close();
				if(RaidToolLib.getDeviceByUID(d.getUID())==null)
					RaidToolLib.rmPwd(d.getUID());
			}
			catch(Exception e){
			}
		}
		
		try{
	        // Selection falls back to device index 0; if that fails, device, agent and password
	        // are all cleared.
	        if (RaidToolLib.getDeviceCount() > 0 && raidcmd.m_device == null)
	        {
	            raidcmd.m_device = RaidToolLib.getDeviceByIdx(0);
	            raidcmd.m_agent = raidcmd.m_device.getAgent();
	            raidcmd.m_strPasswd = RaidToolLib.getPwd(raidcmd.m_device.getUID());
	        }
        }
        catch (Exception e) 
        {
        	raidcmd.m_device = null;
        	raidcmd.m_agent = null;
        	raidcmd.m_strPasswd = "";
		}

		deviceToRemove.clear();
		try{
			System.gc();
		}catch(Exception e){}
		
		// E.g. three devices give "Disconnect 3 session(s)".
		if(sessionCount>0)
			return RaidToolLib.Successful(raidcmd, "Disconnect "+sessionCount+" session(s)");
		else if(ip.length()>0)
			return RaidToolLib.Successful(raidcmd, "Disconnect from " + ip);
		else
			return RaidToolLib.Successful(raidcmd);
	}
}
