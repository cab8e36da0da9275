package jalterix.message;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

/**
 * The controller's system functions (beeper, reset and shutdown, factory defaults, firmware and
 * boot record download) as the panels and the CLI call them, run through the device's
 * miscellaneous EI commands.
 */
public class SystemFunction {

	/**
	 * Every call here passes straight to this device, so failures surface as its AgentException or
	 * EIException.
	 */
	private Device device;

	public SystemFunction(Device device) {
		this.device = device;
	}

	public void MuteBeeper() throws AgentException, EIException {
		device.miscMuteBeeper();
	}

	/**
	 * mode is handed to the device unchanged.
	 */
	public void RestoreFactoryDefault(int mode) throws AgentException, EIException {
		device.miscRestoreFactoryDefault(mode);
	}

	/** operation 2 reset, 3 shutdown; returns the controller's state (3: done). */
	public int ResetShutDownEngageController(int operation) throws AgentException, EIException {
		return device.miscResetShutdownController(operation);
	}

	/** Announces the sizes; returns {status, additional status}. */
	public int[] DownloadFirmwareBootRecordFirstRecord(int bootRecordLength, int firmwareLength,
			int biosLength) throws AgentException, EIException {
		// The first record of a download; DownloadFirmwareBootRecordSubsequentRecord sends the
		// data after it.
		return device.miscDownloadFirmwareFirstRecord(bootRecordLength, firmwareLength, biosLength);
	}

	/**
	 * Sends length bytes of data for offset; returns {status, additional status} (after the last
	 * record additional status 1 means the pair can take a rolling upgrade).
	 */
	public int[] DownloadFirmwareBootRecordSubsequentRecord(byte[] data, int offset, int length)
			throws AgentException, EIException {
		// data, offset and length go to the device unchanged.
		return device.miscDownloadFirmwareSubsequentRecord(data, offset, length);
	}
}
