package jalterix;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One controller reachable through an agent: where to connect and how to label it in the login
 * and agent list dialogs.
 */
public class DeviceEntry
{
	public String ip;
	public int port;
	public int deviceID;
	public int uid;
	public boolean useSSL;
	public String modelName = "";
	public String ctlrName = "";
	public String serialNumber = "";
	public boolean fromAgent = false;
	public boolean eonpathMIPO = false;

	/**
	 * A known controller (uid and device ID not -1) takes its names from the agent; an agent that
	 * cannot be reached gives an AgentException (354).
	 */
	public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL, boolean eonpathMIPO)
			throws AgentException
	{
		this(ip, port, deviceID, uid, useSSL);
		this.eonpathMIPO = eonpathMIPO;
		// A -1 uid or device ID skips the agent; the names stay empty and fromAgent false.
		if (uid == -1 || deviceID == -1)
			return;
		Agent agent = null;
		try
		{
			agent = new Agent(ip, port, (byte) 4, useSSL, false, false);
			agent.login();
			ArrayList list = agent.getAllDevices(0);
			for (int i = 0; i < list.size(); i++)
			{
				DeviceEntry e = (DeviceEntry) list.get(i);
				// If several entries share the uid, the last one's names win; with no match
				// fromAgent stays false.
				if (e.uid == uid)
				{
					ctlrName = e.ctlrName;
					modelName = e.modelName;
					fromAgent = true;
				}
			}
			agent.logout();
		}
		catch (IOException e)
		{
			// Only IOException becomes 354; an AgentException from login or the device list passes
			// through unchanged.
			throw new AgentException(AgentIO.STATUS_CONNECTION_DOWN, "agent " + ip + ":" + port + " not reachable: " + e.getMessage());
		}
		finally
		{
			// Closed on every path, including a failed login.
			if (agent != null)
				agent.close();
		}
	}

	private DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL)
	{
		this.ip = ip;
		this.port = port;
		this.deviceID = deviceID;
		this.uid = uid;
		this.useSSL = useSSL;
	}

	public DeviceEntry(String ip, int port, int deviceID, int uid, boolean useSSL,
			String modelName, String ctlrName, String serialNumber, boolean fromAgent,
			boolean eonpathMIPO)
	{
		this(ip, port, deviceID, uid, useSSL);
		this.eonpathMIPO = eonpathMIPO;
		// Null names become "" because toString2 calls length on them.
		this.modelName = modelName == null ? "" : modelName;
		this.ctlrName = ctlrName == null ? "" : ctlrName;
		this.serialNumber = serialNumber == null ? "" : serialNumber;
		this.fromAgent = fromAgent;
	}

	/** "IP:a.b.c.d, ID:1A2B" (the login box recognises list entries by the "IP" in them). */
	public String toString()
	{
		String s = "IP:" + ip;
		if (uid != -1)
			s += ", ID:" + Integer.toHexString(uid).toUpperCase();
		return s;
	}

	/** Like toString, with the controller and model names. */
	public String toString2()
	{
		String s = toString();
		if (ctlrName.length() > 0)
			s += ", " + ctlrName;
		if (modelName.length() > 0)
			s += ", Model Name:" + modelName;
		return s;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DeviceEntry))
			return false;
		DeviceEntry e = (DeviceEntry) o;
		// Names, SSL and flags are ignored; hashCode uses the same four fields, keeping the two
		// consistent.
		return ip.equals(e.ip) && port == e.port && uid == e.uid && deviceID == e.deviceID;
	}

	public int hashCode()
	{
		return ip.hashCode() ^ (port << 16) ^ uid ^ deviceID;
	}
}
