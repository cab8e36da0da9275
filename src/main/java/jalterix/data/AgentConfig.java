package jalterix.data;

import java.util.ArrayList;

/**
 * Settings of the controller's management agent as the device last read them: the SNMP
 * community and the SNTP servers and poll time (-1 when SNTP is off).
 */
public class AgentConfig {

	private String snmpCommunity = "";
	private ArrayList sntpIPs = new ArrayList();
	/**
	 * Stays -1 until setSNTPPollTime is called.
	 */
	private int sntpPollTime = -1;

	public String getSNMPCommunity() {
		return snmpCommunity;
	}

	public void setSNMPCommunity(String community) {
		snmpCommunity = community;
	}

	public String[] getSNTPIP() {
		// Returns a fresh array, so changing it leaves the stored list as it is.
		return (String[]) sntpIPs.toArray(new String[sntpIPs.size()]);
	}

	/**
	 * Duplicates are kept, and insertion order is kept.
	 */
	public void addSNTPIP(String ip) {
		sntpIPs.add(ip);
	}

	public void clearSNTPIP() {
		sntpIPs.clear();
	}

	public int getSNTPPollTime() {
		return sntpPollTime;
	}

	public void setSNTPPollTime(int time) {
		sntpPollTime = time;
	}
}
