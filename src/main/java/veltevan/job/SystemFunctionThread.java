/*
 * Runs one controller system-function job on the job thread: doJob picks an operation by type,
 * calls the matching misc methods of the current device's realDevice, and leaves the controller's
 * answer in status. Transfers read the whole file into memory and send it in RECORD_SIZE pieces,
 * stopping at the first non-zero status. An EIException copies its status pair into status and is
 * thrown again, so JobThread.run sees a non-zero status[0] and aborts the job in the pool instead
 * of finishing it.
 */
package veltevan.job;

import jalterix.Device;
import jalterix.EIException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import veltevan.MainFrame;

/**
 * A system-function job on the controller (firmware and NVRAM transfer, NVRAM save and restore,
 * reset, engage firmware). status holds the controller's status and additional status.
 */
public class SystemFunctionThread extends JobThread
{
	public static final int THREAD_TYPE_DOWNLOAD_FW = 1;
	public static final int THREAD_TYPE_DOWNLOAD_FWBR = 2;
	public static final int THREAD_TYPE_DOWNLOAD_NVRAM = 3;
	public static final int THREAD_TYPE_UPLOAD_NVRAM = 4;
	public static final int THREAD_TYPE_SAVE_NVRAM = 5;
	public static final int THREAD_TYPE_RESTORE_NVRAM = 6;
	public static final int THREAD_TYPE_RESET_CONTROLLER = 7;
	public static final int THREAD_TYPE_ENGAGE_FIRMWARE = 8;
	public static final int THREAD_TYPE_FAIL_CONTROLLER = 9;
	public static final int THREAD_TYPE_DEASSERT_RESET_CONTROLLER = 10;

	/** miscSaveRestoreCfgData operations */
	static final int CFG_SAVE = 17;
	static final int CFG_RESTORE = 18;
	/** miscResetShutdownController operation that resets the controller */
	static final int OP_RESET = 1;
	/** miscResetShutdownController operations: fail the primary, fail the secondary, de-assert */
	static final int OP_FAIL_PRIMARY = 5, OP_FAIL_SECONDARY = 6, OP_DEASSERT = 7;
	/** bytes sent in one firmware or NVRAM record */
	static final int RECORD_SIZE = 4096;

	int type;
	File fw, br, nvram;
	Object bios;
	boolean withPassword;
	/**
	 * Stays -1 unless the ten-argument constructor sets it; it is passed unchanged to
	 * miscSaveRestoreCfgData.
	 */
	int opModifier = -1;

	public SystemFunctionThread(MainFrame parent, int type)
	{
		// Built with no job key, so JobThread.run reports nothing to the job pool and only calls
		// jobFinish.
		this(parent, null, null, type, null, null, null, null);
	}

	/**
	 * target becomes obj; THREAD_TYPE_FAIL_CONTROLLER expects it to be an Object[] whose first
	 * element is a Boolean.
	 */
	public SystemFunctionThread(MainFrame parent, int type, Object target)
	{
		this(parent, null, target, type, null, null, null, null);
	}

	public SystemFunctionThread(MainFrame parent, JobKeyObject jobKey, Object obj, int type,
			File fw, File br, Object bios, File nvram)
	{
		super(parent, jobKey, obj);
		this.type = type;
		this.fw = fw;
		this.br = br;
		this.bios = bios;
		this.nvram = nvram;
		setName("SystemFunctionThread");
	}

	public SystemFunctionThread(MainFrame parent, JobKeyObject jobKey, Object obj, int type,
			File fw, File br, Object bios, File nvram, boolean withPassword, int opModifier)
	{
		this(parent, jobKey, obj, type, fw, br, bios, nvram);
		this.withPassword = withPassword;
		this.opModifier = opModifier;
	}

	protected void doJob() throws Exception
	{
		Device dev = parent.getCurrentDevice().realDevice;
		try {
			switch (type) {
			case THREAD_TYPE_DOWNLOAD_FW:
				// A plain firmware download sends an empty boot part, so the first record
				// announces a boot length of 0.
				downloadFirmware(dev, new byte[0], readFile(fw));
				break;
			case THREAD_TYPE_DOWNLOAD_FWBR:
				downloadFirmware(dev, readFile(br), readFile(fw));
				break;
			case THREAD_TYPE_DOWNLOAD_NVRAM:
				downloadNvram(dev, readFile(nvram));
				break;
			case THREAD_TYPE_UPLOAD_NVRAM:
				uploadNvram(dev, nvram);
				break;
			case THREAD_TYPE_SAVE_NVRAM:
				status = dev.miscSaveRestoreCfgData(CFG_SAVE, withPassword, opModifier);
				break;
			case THREAD_TYPE_RESTORE_NVRAM:
				status = dev.miscSaveRestoreCfgData(CFG_RESTORE, withPassword, opModifier);
				break;
			case THREAD_TYPE_RESET_CONTROLLER:
			case THREAD_TYPE_ENGAGE_FIRMWARE:
				// new firmware is engaged by resetting the controller
				status[0] = 0;
				// status[0] is forced to 0 and the reset call's return value goes into status[1],
				// so the job counts as finished whatever that value is.
				status[1] = dev.miscResetShutdownController(OP_RESET);
				break;
			case THREAD_TYPE_FAIL_CONTROLLER:
				// obj holds the flag: true fails the primary controller
				status[0] = dev.miscResetShutdownController(((Boolean) ((Object[]) obj)[0]).booleanValue()
						? OP_FAIL_PRIMARY : OP_FAIL_SECONDARY);
				break;
			case THREAD_TYPE_DEASSERT_RESET_CONTROLLER:
				status[0] = dev.miscResetShutdownController(OP_DEASSERT);
				break;
			}
		} catch (EIException e) {
			status[0] = e.status;
			status[1] = e.addStatus;
			// Rethrown after status is filled, so run() keeps these codes rather than overwriting
			// status[0] with -1.
			throw e;
		}
	}

	static byte[] readFile(File f) throws IOException
	{
		// The buffer is sized once from the file's length; if the stream ends early, the loop
		// stops and the rest of the array stays zero.
		byte[] b = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			while (off < b.length) {
				int n = in.read(b, off, b.length - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		return b;
	}

	/** Boot record first, then the firmware, in records after the first (length) record. */
	void downloadFirmware(Device dev, byte[] boot, byte[] firmware) throws Exception
	{
		// The first record carries only the two lengths; any non-zero status here ends the
		// download before any data is sent.
		status = dev.miscDownloadFirmwareFirstRecord(boot.length, firmware.length, 0);
		if (status[0] != 0)
			return;
		byte[] all = new byte[boot.length + firmware.length];
		System.arraycopy(boot, 0, all, 0, boot.length);
		System.arraycopy(firmware, 0, all, boot.length, firmware.length);
		// Boot and firmware go as one stream; for example, a 1000-byte boot and 9000-byte firmware
		// make 10000 bytes sent at offsets 0, 4096 and 8192, the last record being 1808 bytes.
		for (int off = 0; off < all.length && status[0] == 0; off += RECORD_SIZE) {
			int len = Math.min(RECORD_SIZE, all.length - off);
			byte[] rec = new byte[len];
			System.arraycopy(all, off, rec, 0, len);
			status = dev.miscDownloadFirmwareSubsequentRecord(rec, off, len);
		}
	}

	void downloadNvram(Device dev, byte[] data) throws Exception
	{
		// The return value of the init call is not checked; the record loop relies on status,
		// which is still {0, 0} here.
		dev.miscInitDownloadCfgData(data.length);
		for (int off = 0; off < data.length && status[0] == 0; off += RECORD_SIZE) {
			int len = Math.min(RECORD_SIZE, data.length - off);
			byte[] rec = new byte[len];
			System.arraycopy(data, off, rec, 0, len);
			status = dev.miscDownloadCfgDataRecord(rec, off, len);
		}
	}

	void uploadNvram(Device dev, File target) throws Exception
	{
		int total = dev.miscInitUploadCfgData();
		FileOutputStream out = new FileOutputStream(target);
		try {
			int off = 0;
			while (off < total) {
				// Asks for at most RECORD_SIZE bytes at the current offset; an empty answer ends
				// the upload even if fewer than total bytes have arrived.
				byte[] rec = dev.miscGetUploadCfgDataRecord(Math.min(RECORD_SIZE, total - off), off);
				if (rec.length == 0)
					break;
				out.write(rec);
				off += rec.length;
			}
		} finally {
			out.close();
		}
		// No upload call returns a status pair, so status is set to success explicitly once the
		// file is written.
		status[0] = 0;
		status[1] = 0;
	}
}
