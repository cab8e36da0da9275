package jalterix;

/**
 * Error status returned by the controller in an EI reply header (status at bytes 4-5,
 * additional status at 6-7, opcode at 2-3), or raised by the client for a reply it cannot use.
 */
public class EIException extends Exception {

	public int status;

	public int addStatus;

	public int opcode;

	public EIException(int status) {
		this(status, 0, 0);
	}

	/**
	 * For client-raised errors; addStatus and opcode stay 0.
	 */
	public EIException(int status, String msg) {
		super(msg);
		this.status = status;
	}

	public EIException(int status, int addStatus, int opcode) {
		// Codes show in upper-case hex: status 418 reads "EI status 0x1A2".
		super("EI status 0x" + Integer.toHexString(status).toUpperCase() + ", additional status 0x"
				+ Integer.toHexString(addStatus).toUpperCase() + ", opcode 0x" + Integer.toHexString(opcode).toUpperCase());
		this.status = status;
		this.addStatus = addStatus;
		this.opcode = opcode;
	}
}
