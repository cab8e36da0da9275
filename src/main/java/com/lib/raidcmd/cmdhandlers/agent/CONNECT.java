/*
 * Connects a command session to a RAID agent. The space-separated parameters are first stripped of
 * the -sesOff, -notiOff and -dsInitOff flags, and the first remaining token gives the target host
 * and an optional port. An Agent is then opened, logged in and asked for its devices. The agent is
 * stored on raidcmd.m_agent, and a "select" command built from the other arguments and the flags
 * is run through raidcmd. If a step fails, the agent is closed and the error is reported through
 * RaidToolLib, which gives the return code.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CONNECT implements ICommand
{
	StdOutput stdOP;
	
	/**
	 * Builds one numbered line per entry of agent.devices, counting from 1, e.g. "1: <device>\n2:
	 * <device>\n".
	 */
	public static String testGetAllComm(Agent agent)
	{
		String returnstr= "";
		for(int i=0; i<agent.devices.size(); i++)
		{
			Device device = (Device)agent.devices.get(i);
			
			returnstr += (i+1) + ": " + device.toString()+ "\n";
		}
				
		return returnstr;
	}
	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		int retCode=0;
		Agent agent = null;
		String myIp = "";
		String selCmd = "";
		String myPort = "";
		stdOP = raidcmd.stdOP;
		InetAddress IP_Address;
		// These three flags go to the Agent constructor and are appended again to the select
		// command.
		boolean isSESEnable = true;
		boolean isNotifyEnable = false;
		boolean isDSInitEnable = true;
		
		// Recognised flags are matched case-insensitively and dropped; every other token keeps its
		// order in args.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		ArrayList<String> args = new ArrayList<String>();
        int i = 0;

		while (st.hasMoreTokens())
		{
			String str = st.nextToken();	        	
			if(str.equalsIgnoreCase("-sesOff") )
			{ 
				isSESEnable = false;
			}
			else if(str.equalsIgnoreCase("-notiOff"))
				isNotifyEnable = false;
			else if(str.equalsIgnoreCase("-dsInitOff"))
				isDSInitEnable = false;
			else
			{
				args.add(str);
			}
			i++;
		}
		
        String[] arrayParms = args.toArray(new String[0]); 

		try
		{
			try   
			{   
				// When no address is given, the target defaults to this host's address, or to
				// loopback if that cannot be resolved.
				IP_Address = InetAddress.getLocalHost();   
				myIp = IP_Address.getHostAddress();      
			}   
			catch (UnknownHostException e)   
			{   
				myIp = "127.0.0.1";   
			}
			
			try
			{
				if(arrayParms.length>0) {
					// Bracketed form, e.g. "[fe80::1]:5000" gives host fe80::1 and port "5000"; a
					// port is read only when ':' directly follows ']'.
					int idxLeftBr = arrayParms[0].indexOf("[");
					int idxRightBr = arrayParms[0].indexOf("]");
					if(idxLeftBr!=-1 && idxRightBr!=-1) {
						IP_Address = InetAddress.getByName(arrayParms[0].substring(idxLeftBr+1, idxRightBr));
						myIp =IP_Address.getHostAddress();
						if((idxRightBr+1)<arrayParms[0].length() )
						{
							if(arrayParms[0].charAt(idxRightBr+1) == ':')
								myPort = arrayParms[0].substring(idxRightBr+2, arrayParms[0].length());
						}
					} else {
						String[] IP = null;
						
						if(arrayParms[0].indexOf(":") != -1)
							IP = arrayParms[0].split(":");
				
						if(IP != null && IP.length >= 3 && IP.length <=9)//ipv6
						{			 	 
					    	if(IP.length == 9)//ipv6 port 
					    	{
					    		IP_Address = InetAddress.getByName(arrayParms[0].substring(0, arrayParms[0].lastIndexOf( ":" )));
					    		myIp = IP_Address.getHostAddress();
					    		myPort = arrayParms[0].substring(arrayParms[0].lastIndexOf( ":" )+1, arrayParms[0].length());					   
					    	}
					    	else//ipv6
					    	{
								IP_Address = InetAddress.getByName(arrayParms[0]);
								myIp = IP_Address.getHostAddress();					    		
					    	}
						}
						else
						{
							if(IP == null) //ipv4 ip
							{
								IP_Address = InetAddress.getByName(arrayParms[0]);
								myIp = IP_Address.getHostAddress();
							}
							else if(IP.length == 2)//ipv4 port 
							{
								IP_Address = InetAddress.getByName(IP[0]);
								myIp = IP_Address.getHostAddress();
								myPort = IP[1];
							}
							else
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
						}
					}
				}
			}
			catch (UnknownHostException e)   
			{
				// A host that cannot be resolved falls back to loopback here instead of failing.
				myIp = "127.0.0.1"; 
			}
			
			if (arrayParms.length>0)
			{
				int i1 = 0;
				if(myIp.length() > 0)
					i1 = 1;
				for (; i1<arrayParms.length; i1++)
				{
					selCmd += " " + arrayParms[i1];
				}
			}
			
			// With no port given, 58630 is tried first; an IOException leads to a retry on 58632
			// with the fourth argument false, and a second failure goes to the outer catch.
			if(myPort.equalsIgnoreCase(""))
			{	
				try
				{
					myPort = "58630"; 
					agent = new Agent(myIp, 58630, (byte) 4, true, isSESEnable, isNotifyEnable);	//default port= 58630
				}
				catch(IOException ie)
				{
					try
					{
						// fall back to the alternate port
						myPort = "58632"; 
						agent = new Agent(myIp, 58632, (byte) 4, false, isSESEnable, isNotifyEnable);
					}
					catch(IOException ie2)
					{
						if (agent != null) 
							{
								agent.close();
								
							}
							agent = null;
						throw ie2;
					}
				}
			}
			else
			{
				try
				{
					// For an explicit port, a non-numeric value is reported as an invalid
					// parameter, quoting the port text.
					agent = new Agent(myIp, Integer.parseInt(myPort), (byte) 4, false, isSESEnable, isNotifyEnable);
				}
				catch(IOException ie)
				{
					if (agent != null) 
						{
							agent.close();
							
						}
						agent = null;
					throw ie;
				}
		        catch (NumberFormatException e)
		        {
		            return RaidToolLib.invalidParamter(raidcmd, myPort);
				}	
			}			

			if(agent!=null)
			{
			// Login comes first; getAllComm then fills agent.devices, which is checked next.
			agent.login();
			agent.getAllComm();

			// If no devices are found and arguments were given, the error names the first
			// argument, or 'localhost' when that argument is "-p".
			if (agent.devices.size() == 0)
			{
				String desc = "";
				if(arrayParms.length != 0)	//--verify device exists or not
				{
					for(int i1 = 0; i1 < arrayParms.length; i1++)
					{
						if(i1 == 0 && arrayParms[i1].equals("-p") )
						{
							desc = desc + "'localhost'";
							return RaidToolLib.noDeviceForSelection(raidcmd, desc);
						}
					}
					desc = desc + "'" +arrayParms[0] +"'";
					return RaidToolLib.noDeviceForSelection(raidcmd, desc);
				}
			}
			}
		}
		catch(Exception e)
		{
			if ( agent != null )
			{
				agent.close();
				
			}
			
			
			agent = null;
			// The message quotes the resolved IP, not the raw argument.
			return RaidToolLib.Fail(raidcmd, raidcmd.getProperty("command_connect_unable_to_connect") + " '" + myIp + "'");   
		}
		
		raidcmd.m_agent = agent;
		if( agent != null )
		{
			try {
				// E.g. selCmd " -p x" with SES off gives "select  -p x -sesOff".
				String cmd = "select " + selCmd + (isSESEnable?"":" -sesOff") + (isNotifyEnable?"":" -notiOff") + (isDSInitEnable?"":" -dsInitOff");
				
				raidcmd.executeCommand(cmd);
			}
	        catch (Exception e) 
			{
	        	if ( agent != null )
	        	{
					agent.close();
					
				}
	        	agent = null;
				return RaidToolLib.Fail(raidcmd);   
			}
		}
		
		return retCode;
	}

}
