package veltevan.logicalDrive;

/**
 * Names a logical drive (or volume) that an event touched, so a batch of events refreshes each
 * one once. Two instances with the same id are equal.
 */
public class LDIssue {

	/**
	 * Logical drive or volume id
	 */
	public int logicalID;

	public LDIssue(int logicalID) {
		this.logicalID = logicalID;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LDIssue))
			return false;
		return ((LDIssue) obj).logicalID == this.logicalID;
	}

	@Override
	public int hashCode() {
		// The id itself serves as the hash, matching equals, so a set keeps one issue per drive.
		return logicalID;
	}
}
