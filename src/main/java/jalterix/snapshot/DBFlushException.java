package jalterix.snapshot;

/**
 * A snapshot agent reply whose additional (database flush) status is nonzero.
 */
public class DBFlushException extends Exception {
	/**
	 * opCode is the op of the request and status the nonzero flush status; both also appear in the
	 * message.
	 */
	public int opCode;
	public int status;

	public DBFlushException(int op, int status) {
		// Both values print in hex, e.g. op 33 shows as "op 0x21".
		super("Database flush for op 0x" + Integer.toHexString(op) + " failed, status 0x"
				+ Integer.toHexString(status));
		this.opCode = op;
		this.status = status;
	}

	/** The message shown for the failed flush. */
	public String getErrorStr() {
		return getMessage();
	}
}
