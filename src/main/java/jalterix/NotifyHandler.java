package jalterix;

/**
 * Receives the agent's notifications: data updates (8-value form) and agent state, lock and
 * connection notifications (4-value form; 902 means the agent connection went down).
 */
public interface NotifyHandler
{
	/**
	 * Data-update form; dataUpdate3 is the only long value.
	 */
	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int dataUpdate1,
			int dataUpdate2, long dataUpdate3, int dataUpdate4, int cmdCode);

	public void notifyCall(int notifyCode, int notifyType, int deviceUID, int cmdCode);
}
