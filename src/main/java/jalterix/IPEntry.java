package jalterix;

/**
 * An agent host address as listed in the agent list dialog.
 */
public class IPEntry
{
	public String ip;

	public IPEntry(String ip)
	{
		this.ip = ip;
	}

	/**
	 * Equality and hash use ip alone, so one address appears once in sets.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof IPEntry) && ip.equals(((IPEntry) o).ip);
	}

	public int hashCode()
	{
		return ip.hashCode();
	}

	public String toString()
	{
		return ip;
	}
}
