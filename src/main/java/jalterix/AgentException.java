package jalterix;

/**
 * Error reported by the management agent (or raised on the client side of the agent link).
 * status carries the agent's status code, e.g. 345 bad password, 354 aborted, 355 busy,
 * 357 (0x15C) not supported, 358 end of data; opcode the agent request that failed.
 */
public class AgentException extends Exception {

	/**
	 * Set by every constructor; 0 is never given for a failure by AgentIO.
	 */
	public int status;

	/**
	 * Stays 0 unless the three-argument constructor or the thrower assigns it.
	 */
	public int opcode;

	public AgentException(int status) {
		this(status, "Agent error, status " + status);
	}

	public AgentException(int status, String msg) {
		super(msg);
		this.status = status;
	}

	public AgentException(int status, int opcode, String msg) {
		super(msg);
		this.status = status;
		this.opcode = opcode;
	}

	public String toString() {
		return "AgentException(status=" + status + ", opcode=" + opcode + "): " + getMessage();
	}
}
