package xdr;

/**
 * A failure talking to the schedule agent: a broken or malformed XDR stream, or an error code in
 * the agent's reply.
 */
public class XdrException extends Exception {
	/**
	 * Set only by the two-argument constructor; it stays 0 for stream and format failures.
	 */
	public int error;

	public XdrException(String msg) {
		super(msg);
	}

	public XdrException(int error, String msg) {
		super(msg + " (error " + error + ")");
		this.error = error;
	}
}
