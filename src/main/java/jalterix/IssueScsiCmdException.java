package jalterix;

/**
 * Failure of a SCSI pass-through command (issue / get response / free resource): the general
 * status and additional status of the reply, and for a response the I/O operation status and
 * the target's SCSI status.
 */
public class IssueScsiCmdException extends Exception {

	public int status;

	public int addStatus;

	public int ioOpStatus;

	public int targetStatus;

	/**
	 * All four codes stay 0 until the thrower assigns them.
	 */
	public IssueScsiCmdException(String msg) {
		super(msg);
	}
}
