package jalterix.snapshot;

/**
 * A snapshot agent reply with a nonzero status; carries the op of the request and the status.
 */
public class SnapshotException extends Exception {
	/**
	 * opCode is the op of the failed request and status the agent's nonzero status; the message
	 * shows both in hex.
	 */
	public int opCode;
	public int status;

	public SnapshotException(int op, int status) {
		super("Snapshot agent op 0x" + Integer.toHexString(op) + " failed, status 0x"
				+ Integer.toHexString(status));
		this.opCode = op;
		this.status = status;
	}
}
