/*
 * Implements a device-discovery command that either prints the devices already collected or scans
 * a subnet for them. For "array", it resolves an address and mask, starts a listener thread on UDP
 * port 58641 that fills the shared autoDevices map keyed "ip:port", and sends 8-byte request
 * datagrams on port 58640 to each host address the mask allows. The sweep runs inline or on a
 * background sender thread. In the foreground case execute waits until the listener stops on its
 * receive timeout, then prints a table sorted by IP. A separate static helper maps an IP to a
 * country name from a colon-separated file.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import tool.Tool;

public class AUTODISCOVERY implements ICommand
{
	/**
	 * Map from "ip:port" to a list of DeviceEntry, taken from RaidCmd so results outlive one
	 * command; the listener writes it and ShowDiscoveryDevice reads it, each holding the map's
	 * lock.
	 */
	HashMap autoDevices;
	/**
	 * Address bytes to scan; AutoDiscoverySender overwrites the host bytes of this same array in
	 * place while sweeping.
	 */
	byte[] IP;
	/**
	 * Netmask bytes; each byte XOR 0xFF gives the highest host value swept at that position.
	 */
	byte[] MASK;
	StdOutput stdOP;

	class IPComparator implements Comparator<ArrayList<String>>
	{
		public int compare(ArrayList<String> o1, ArrayList<String> o2)
		{
			try
			{
				String s1[] = o1.get(0).split("[.]");
				String s2[] = o2.get(0).split("[.]");

				for (int i = 0; i < s1.length; i++)
				{
					// A parse error or a second address with fewer octets lands in the catch and
					// the pair is treated as equal.
					if (Integer.parseInt(s1[i]) > Integer.parseInt(s2[i]))
						return 1;
					else if (Integer.parseInt(s1[i]) < Integer.parseInt(s2[i]))
						return -1;
				}
				return 0;
			}
			catch (Exception e)
			{
			}
			return 0;
		}

	}

	/**
	 * Returns the first non-loopback site-local address found on any interface, tagged with the
	 * local host name; throws UnknownHostException if none exists or enumeration fails.
	 */
	public InetAddress getLocalHostLANAddress() throws UnknownHostException
	{
		 try
		 {
			 Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			 while ( interfaces.hasMoreElements() )
			 {
				 NetworkInterface current = interfaces.nextElement();
				 Enumeration<InetAddress> it = current.getInetAddresses();
				 while(it.hasMoreElements())
				 {
					 	InetAddress inetAddr = it.nextElement();
		            	if(inetAddr.isLoopbackAddress())
		            		continue;
		            	if(inetAddr.isSiteLocalAddress())
	                    {
	                            return InetAddress.getByAddress(InetAddress.getLocalHost().getHostName() ,inetAddr.getAddress());
	                    }
		            }
		        }
		    }
		    catch(Exception e)
		    {
		        throw new UnknownHostException("Failed to determine LANaddress: " +e);
		    }
		    throw new UnknownHostException("Failed to locate LAN address.");
	}
	/**
	 * Accepts "show", or "array" with optional ip=, mask= and -b; returns 1 for unknown local
	 * host, 4 for a bad option, 5 for bad address, mask, busy port or unknown subcommand, 7 when
	 * nothing was found, else 0.
	 */
	public int execute(RaidCmd raidcmd, String strUID)
	{
		stdOP = raidcmd.stdOP;
		autoDevices = raidcmd.autoDevices;
		Agent m_agent = raidcmd.m_agent;
		Device m_device = raidcmd.m_device;
		String m_strPasswd = raidcmd.m_strPasswd;
		StringTokenizer st = new StringTokenizer(strUID, " ");
		String[] arrayParms = new String[st.countTokens()];
		boolean background = false;
		int retCode = 0;

		int tokenIdx = 0;
		while (st.hasMoreTokens())
		{
			arrayParms[tokenIdx] = st.nextToken();
			tokenIdx++;
		}

		if (arrayParms.length <= 0)
			return RaidToolLib.IncompleteCmd(raidcmd);

		if (!arrayParms[0].equalsIgnoreCase("show"))
		{
			if(arrayParms[0].equalsIgnoreCase("array"))
		{
			String ip;
			String mask;
			try
			{
				// Defaults scan the local host's own /24 until ip= or mask= override them; a later
				// option replaces an earlier one.
				ip = InetAddress.getLocalHost().getHostAddress();
				RaidToolLib.printDbg("AUTODISCOVERY.execute(): local host: " + ip);
				mask = "255.255.255.0";
			}
			catch (UnknownHostException ex1)
			{
				stdOP.setValues("", 1, 1,
						raidcmd.getProperty("general_output_unknown_local_host"), null, null);
				raidcmd.println(stdOP.getOutput());
				return 1;
			}
			for (int i = 1; i < arrayParms.length; i++)
			{
				if (arrayParms[i].startsWith("ip="))
				{
					ip = arrayParms[i].substring(3);
				}
				else if (arrayParms[i].startsWith("mask="))
				{
					mask = arrayParms[i].substring(5);
				}
				else if (arrayParms[i].equalsIgnoreCase("-b"))
				{
					background = true;
				}
				else
				{
					stdOP.setValues("", 1, 4, "'" + arrayParms[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return 4;
				}
			}

			try
			{
				IP = InetAddress.getByName(ip).getAddress();
				if(IP == null && !ip.equalsIgnoreCase(""))
					throw new UnknownHostException();
			}
			catch (UnknownHostException ex1)
			{
				stdOP.setValues("", 1, 5, raidcmd.getProperty("general_output_unknownIP")+": " + "'" + ip + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
			try
			{
				MASK = InetAddress.getByName(mask).getAddress();

			}
			catch (UnknownHostException ex1)
			{
				stdOP.setValues("", 1, 5, raidcmd.getProperty("general_output_unknownMASK")+": " + "'" + mask + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}

			RaidToolLib.printDbg("AUTODISCOVERY.execute(): ip="+ip+", mask="+mask);

			AutoDiscoveryListenerThread m_ADThread = null;
			try
			{
				// Cleared before the listener starts so the table holds only this scan's replies;
				// in background mode the map keeps filling after execute returns and is read by a
				// later "show".
				autoDevices.clear();
				// The constructor binds port 58641, so a port already in use throws
				// SocketException here, before any request is sent.
				m_ADThread = new AutoDiscoveryListenerThread();
				m_ADThread.start();
				int maskbyte;
				RaidToolLib.printDbg("AUTODISCOVERY.execute(): receive thread started");
				// scan starting at the first mask byte that is not 255
				for(int i=0;i<4;i++)
				{
					// Inverts the mask byte: 0xFF gives 0 (skipped), 0xF0 gives 15, 0x00 gives
					// 255.
					maskbyte = 0xFF & (int)MASK[i];
					maskbyte = 0xFF ^ maskbyte;
					// The first position with host bits starts the sweep; AutoDiscoverySender
					// recurses into the later positions itself.
					if(maskbyte > 0)
					{
						if(background)
						{
							// The sender runs concurrently and execute returns 0 at once, leaving
							// the listener collecting replies.
							AutoDiscoverySenderThread m_ADSender = new AutoDiscoverySenderThread(i, IP);
							m_ADSender.start();
							stdOP.setValues("", 1, 0, raidcmd.getProperty("general_output_backup_discovery"), null, null);
							raidcmd.println(stdOP.getOutput());
							return retCode;
						}
						else
						{
							AutoDiscoverySender(i, IP);
							// The listener only ends when receive times out, so this loop waits at
							// least one full timeout after the last reply.
							while(true)
							{
								if(m_ADThread.isAlive())
								{
									try{Thread.currentThread().sleep(2*1000);}catch (Exception e){}
								}
								else
								{
									break;
								}
							}
							RaidToolLib.printDbg("AUTODISCOVERY.execute(): show devices");
							retCode = ShowDiscoveryDevice(raidcmd);
							return retCode;
						}
					}
					else
					{
						// A mask of all 255s sends one request to the given address and waits as
						// above.
						if(i == 3)
						{
							AutoDiscoverySender(i, IP);
							while(true)
							{
								if(m_ADThread.isAlive())
								{
									try{Thread.currentThread().sleep(2*1000);}catch (Exception e){}
								}
								else
								{
									break;
								}
							}
							retCode = ShowDiscoveryDevice(raidcmd);
							return retCode;
						}
						continue;
					}
				}
			}
			catch(SocketException e)
			{
				stdOP.setValues("", 1, 15, "'"+raidcmd.getProperty("general_output_port_occupied")+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
			catch(UnknownHostException e)
			{
				stdOP.setValues("", 1, 5, raidcmd.getProperty("general_output_unknownIP")+": " + "'" + ip + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
			}
			return retCode;
		}
		else
		{

				stdOP.setValues("", 1, 5, "'" + arrayParms[0] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return 5;
		}
		}
		else
		{
			retCode = ShowDiscoveryDevice(raidcmd);
			return retCode;
		}
	}

	static Long ip2Int(String a)
	{
	    String[] addrArray = a.split("\\.");
	    long num = 0;
	    for (int i=0;i<addrArray.length;i++)
	    {
	        int power = 3-i;
	        num += ((Integer.parseInt(addrArray[i])%256 * Math.pow(256,power)));

	    }
	    return num;
	}

	/**
	 * Loads the table on first use, then scans rows linearly for a start..end range containing the
	 * value and returns that row's third column, or "" if none matches; rows that fail to parse,
	 * such as unfilled null rows, are skipped by the catch.
	 */
	static String ip2Country(String ip)
	{
		if(country == null)
		{
			readIPFile();

		}
		Long ipVal = ip2Int(ip);
		for (int row = 0; row < country.length; row++)
		{
			try
			{
				if( ipVal >= Long.parseLong(country[row][0]) && ipVal <= Long.parseLong(country[row][1]) )
				{
					return country[row][2];
				}
			}
			catch(Exception ex)
			{
			}
		}
		return "";
	}

	static String[][] country = null;
	/**
	 * Reads "ip-country-name.csv" from the working directory into a table of at most 93290 rows.
	 */
	static void readIPFile()
	{
		country = new String[93290][3];
		File file = new File("ip-country-name.csv");
		BufferedReader bufRdr  = null;
	    try {
	      bufRdr = new BufferedReader(new FileReader(file));
	    }
	    catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    }

	    String line = null;
	    int row = 0;
	    int col = 0;
	    try
	    {
	    	while((line = bufRdr.readLine()) != null && row<country.length)
		    {
	    		// Fields are separated by colons and fill the start, end and name columns in
	    		// order.
	    		StringTokenizer st = new StringTokenizer(line, ":");
	    		while (st.hasMoreTokens())
		        {
	    			country[row][col] = st.nextToken();
					col++;
				}
	    		row++;
				col = 0;
		    }
	    }
	    catch (IOException ex)
	    {
	    	ex.printStackTrace();
	    }
	}

	/**
	 * Builds one table row per discovered device with columns IP, Port, Index, ID, Model, Name,
	 * sorts the rows by IP and prints them; returns 7 when no devices were collected.
	 */
	private int ShowDiscoveryDevice(RaidCmd raidcmd)
	{
		String ret = "";
		int retCode = 0;
		String desc = "";

		ArrayList itemList = new ArrayList();
		itemList.add(new String("IP"));
		itemList.add(new String("Port"));
		itemList.add(new String("Index"));
		itemList.add(new String("ID"));
		itemList.add(new String("Model"));
		itemList.add(new String("Name"));

		ArrayList[] valueList = null;
		int total = 0;

		RaidToolLib.printDbg("AUTODISCOVERY.ShowDiscoveryDevice(): device count: "+autoDevices.size());

		synchronized (autoDevices)
		{
		if ( autoDevices.size() > 0 )
		{
			// A first pass counts devices across all keys so the row array can be sized before the
			// second pass fills it.
			Iterator firstKeys = autoDevices.keySet().iterator();
			while (firstKeys.hasNext())
			{
				String key = (String) firstKeys.next();
				ArrayList<DeviceEntry> devlist = (ArrayList) autoDevices.get(key);
				total += devlist.size();
			}

			int valueListCnt = 0;
			valueList = new ArrayList[total];
			Iterator secondKeys = autoDevices.keySet().iterator();
			while (secondKeys.hasNext())
			{
				String key = (String) secondKeys.next();
				ArrayList<DeviceEntry> devlist = (ArrayList) autoDevices.get(key);
				ret += " IP:" + key;

				String ip = key.substring(0,key.indexOf(":"));
				String port = key.substring(key.indexOf(":")+1);
				// A lone device on a key gets index "1", while devices sharing a key are numbered
				// from 0 by list position.
				if(devlist.size()==1)
				{
					int j=0;
					valueList[valueListCnt] = new ArrayList();
					valueList[valueListCnt].add(new String(ip));
					valueList[valueListCnt].add(new String(port));
					DeviceEntry dev = devlist.get(j);
					valueList[valueListCnt].add(new String("1"));
					valueList[valueListCnt].add(new String(Integer.toString(dev.uid)));
					valueList[valueListCnt].add(new String(dev.modelName));
					valueList[valueListCnt++].add(new String(dev.ctlrName));

					ret += " ID:" + dev.uid + (dev.ctlrName.length()>0?(" Name:" + dev.ctlrName):"");
					ret += " Model:" + dev.modelName + "\n" ;
				}
				else if(devlist.size()>1)
				{
					ret += "\n";
					for(int j=0;j<devlist.size();j++)
					{
						valueList[valueListCnt] = new ArrayList();
						valueList[valueListCnt].add(new String(ip));
						valueList[valueListCnt].add(new String(port));
						DeviceEntry dev = devlist.get(j);
						valueList[valueListCnt].add(new String(Integer.toString(j)));
						valueList[valueListCnt].add(new String(Integer.toString(dev.uid)));
						valueList[valueListCnt].add(new String(dev.modelName));
						valueList[valueListCnt++].add(new String(dev.ctlrName));

						ret += "\t" + (j+1) + " ID:" + dev.uid + (dev.ctlrName.length()>0?(" Name:" + dev.ctlrName):"");
						ret += " Model:" + dev.modelName + "\n";
					}
				}
			}
		}
		else
		{
			stdOP.setValues("", 1, 7, "", null, null);
			ret += stdOP.getOutput();
		}
		}

		if(total==0)
		{
			stdOP.setValues("", 2, 7, "", itemList, valueList);
			retCode = 7;
		}
		else
		{
			// The cast is needed because the raw ArrayList array must match IPComparator's generic
			// type.
			Arrays.sort((ArrayList<String>[]) valueList, new IPComparator());
			stdOP.setValues("", 2, 0, total+" "+raidcmd.getProperty("general_output_total_scan_count"), itemList, valueList);
		}
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	/**
	 * Runs the sweep on its own thread for the -b option, using the index and address bytes given
	 * at construction.
	 */
	class AutoDiscoverySenderThread extends Thread
	{
		int ipIdx = -1;
		byte[] Ip;

		AutoDiscoverySenderThread(int idx, byte[] ip)
		{
			ipIdx = idx;
			Ip = ip;
		}

		public void run()
		{
			AutoDiscoverySender(ipIdx, Ip);
		}
	}

	/**
	 * Opens a socket and, for byte position ipIdx, tries each value from 1 to the inverted mask
	 * byte except 255, recursing to the next position until position 3, where each address gets
	 * one datagram to port 58640. Every recursion level opens and closes its own socket.
	 */
	private void AutoDiscoverySender(int ipIdx, byte[] ip)
	{
		InetAddress server = null;
		DatagramSocket ds = null;
		// discovery request: 2-byte header, local address at offset 4
	    byte[] msg = new byte[8];
		msg[0] = (byte)0xFA;
		msg[1] = (byte)0xAE;
		try
		{
			server = InetAddress.getLocalHost();
			// Copies the local host's four address bytes to offsets 4..7; bytes 2 and 3 stay zero.
			System.arraycopy(server.getAddress(),0,msg,4,4);

			// On SunOS the socket is bound to the LAN address on the first free port from 58000 to
			// 58599; elsewhere the system picks the port.
			if(System.getProperty("os.name").toUpperCase().startsWith("SUNOS"))
			{
				int port = 58000;
				boolean trying = true;
				while(trying && port < 58600 )
				{
					try
					{
						InetAddress inetAddr = getLocalHostLANAddress();
		        		RaidToolLib.printDbg("AUTODISCOVERY.AutoDiscoverySender(): ip: "+inetAddr.getHostAddress() + ", port: " + port);
						ds = new DatagramSocket(port,inetAddr);
						trying = false;
					}
					catch(SocketException e)
					{
						port++;
					}

				}

			}
			else
				ds = new DatagramSocket();

		}
		catch(UnknownHostException ex1)
		{
			Tool.printDebugMsg( "AutoDiscovery fatal error: UnknownHostException!!");
			return;
		}
		catch(SocketException ex)
		{
			Tool.printDebugMsg( "AutoDiscovery fatal error: SocketException!!");
			return;
		}

		int maskbyte = 0xFF & (int)MASK[ipIdx];
		maskbyte = 0xFF ^ maskbyte;
		if(maskbyte!=0)
		{
			for(int i=1;i<=maskbyte;i++)
			{
				if(i == 255)
					continue;
				try
				{
					ip[ipIdx] = (byte)i;
					if(ipIdx == 3)
					{
						server = InetAddress.getByAddress(ip);
		        		RaidToolLib.printDbg("AUTODISCOVERY.AutoDiscoverySender(): send to: "+server);
						ds.send(new DatagramPacket(msg,msg.length,server,58640));
					}
					else if(ipIdx>=0 && ipIdx<3)
					{
						AutoDiscoverySender(ipIdx+1,ip);
					}
				}
				catch(UnknownHostException e){}
				catch(IOException e){}
			}
		}
		else
		{
			try
			{
				server = InetAddress.getByAddress(ip);
        		RaidToolLib.printDbg("AUTODISCOVERY.AutoDiscoverySender(): send to: "+server);
				ds.send(new DatagramPacket(msg,msg.length,server,58640));
			}
			catch(UnknownHostException e){}
			catch(IOException e){}
		}
		ds.close();
		return;
	}

	/**
	 * Collects discovery replies into autoDevices until no packet arrives within the socket
	 * timeout.
	 */
	class AutoDiscoveryListenerThread extends Thread
	{
		DatagramSocket ds;
		AutoDiscoveryListenerThread() throws SocketException, UnknownHostException
		{
			ds = null;
			if(System.getProperty("os.name").toUpperCase().startsWith("SUNOS"))
			{
				InetAddress inetAddr = getLocalHostLANAddress();
				RaidToolLib.printDbg("AutoDiscoveryListenerThread.AutoDiscoveryListenerThread(): inet addr: "+inetAddr.getHostAddress());
				ds = new DatagramSocket(58641,inetAddr);
				// The timeout is 20*10000 ms (200 seconds) on SunOS and 10 seconds elsewhere; when
				// it expires receive throws and run ends.
				ds.setSoTimeout(20*10000);
			}
			else
			{
				ds = new DatagramSocket(58641);
				ds.setSoTimeout(10*1000);
			}
		}
		public void run()
		{
			byte[] ans = new byte[1024];
			String aip;
			DatagramPacket in;
			byte[] inBytes;
			int did, uid , port, nl, ml;
			String name, model;

			try
			{
				for (;;)
				{
					in = new DatagramPacket(ans,ans.length);
					// Reply layout: port at offset 10 (2 bytes), device ID at 12 (4), uid at 16
					// (4), name length at 20, name from 21, then a model length byte and the model
					// name.
					ds.receive(in);

					inBytes = Tool.getByte(in.getData(),0,in.getLength());
					Tool.getIPString(inBytes,2);
					// The packet's address prints as "/a.b.c.d", so the leading slash is dropped.
					aip = in.getAddress().toString().substring(1);
					port = Tool.getInt(inBytes,10,2);
					
					did = Tool.getInt(inBytes,12,4);	// device ID
					
					uid = Tool.getInt(inBytes,16,4);
					
					nl = Tool.getInt(inBytes,20,1);
					name = new String(Tool.getByte(inBytes,21,nl));

					ml = Tool.getInt(inBytes,21+nl,1); // model name length
					model = new String(Tool.getByte(inBytes,22+nl,ml));

					RaidToolLib.printDbg("AutoDiscoveryListenerThread.run(): "+aip);
					synchronized (autoDevices)
					{
					// Keyed by address and port, so one endpoint can report several controllers in
					// its list.
					String key = aip+":"+port;
					ArrayList<DeviceEntry> devlist;
					if(autoDevices.containsKey(key))
					{
						devlist = (ArrayList)autoDevices.get(key);
						boolean bSkip = false;

						// ignore repeated replies from the same device
						for(int i=0;i<devlist.size();i++)
						{
							DeviceEntry dev = devlist.get(i);
							// A reply matching an entry's uid and device ID is treated as a
							// repeat; the continue returns to the next receive.
							if(dev.uid == uid && dev.deviceID == did)
							{
								bSkip = true;
								break;
							}
						}
						if(bSkip)
							continue;
					}
					else
					{
						devlist = new ArrayList();
						autoDevices.put(key, devlist);
					}
					try
					{

						DeviceEntry devEntry = new DeviceEntry( aip,port,did,uid,false,model,name, "unknow", false, false);
						devlist.add(devEntry);
					}
					catch(Exception e){}
					}

				}
			}
			catch(IOException ex)
			{
				// A receive timeout is an IOException and is the normal way the loop ends.
				RaidToolLib.printDbg("AutoDiscovery Stop: Listner: ",ex);
			}
			catch(Exception e)
			{
				RaidToolLib.printDbg("AutoDiscovery Stop: Listener: ",e);
			}
			// Closing releases port 58641 so a later scan can bind it again.
			ds.close();
		}
	}
}
