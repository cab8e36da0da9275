/*
 * Fills a two-column table model that describes a storage controller. In live mode the rows come
 * from the current device and its logical drive, logical volume and host channel maps; in dummy
 * mode they are a fixed list of sample rows. The constructor copies what it needs from the
 * MainFrame and fills the model once. ConfigTableModel takes its column count and headers from the
 * supplied name array, and can serialize its rows as quoted, tab-separated text.
 */
package veltevan.message;

import jalterix.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;

public class InfomationList {
	boolean dummyMode = true;

	Device device;

	String[] column;

	MainFrame mainFrame;

	public ConfigTableModel tableModel = new ConfigTableModel();

	public InfomationList(MainFrame mainFrame, String[] column) {
		this.mainFrame = mainFrame;
		// getCurrentDevice() is dereferenced even in dummy mode, so a current device must exist.
		// dummyMode is copied once here, and setDataVector reads it to choose between real and
		// sample rows.
		this.device = mainFrame.getCurrentDevice().realDevice;
		this.column = column;
		this.dummyMode = mainFrame.dummyMode;

		setDataVector();

	}

	private void setDataVector() {
		// Clearing the data vector directly fires no table event. Here that does no harm, because
		// this runs in the constructor before InfoPanel hands the model to a JTable. It also means
		// a rebuild replaces rows instead of appending to them.
		tableModel.getDataVector().clear();
		if (!dummyMode) {

			// An empty controller name is shown as the localized N/A text; any other name is shown
			// as it is.
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrName"),
					device.getControllerName().equals("") ? mainFrame
							.getProperty("N/A") : device.getControllerName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrLogo"),
					device.getLogoName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrVendor"),
					device.getVendorName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrModel"),
					device.getModelName());

			// LD
			int i = 0;
			// i counts drives in the map's iteration order, so labels are positions, not IDs:
			// three drives give "... 0", "... 1" and "... 2". Each value joins assignment, ID,
			// RAID level, size with the MB label, and status, separated by commas.
			for (Iterator iter = mainFrame.getCurrentDevice().LDs.values()
					.iterator(); iter.hasNext();) {
				DummyLD ld = (DummyLD) iter.next();
				tableModel.AddRow(mainFrame.getProperty("LogicalDrive") + " "
						+ (i++), mainFrame
						.getCtlrAssignItem(ld.getAssign(), true)
						+ ", "
						+ mainFrame.getProperty("IdLabel")
						+ ": "
						+ ld.getIdString()
						+ ", "
						+ ld.getRaidLvString()
						+ ", "
						+ ld.getSize()
						+ mainFrame.getProperty("SizeUnitLabel_MB")
						+ ", "
						+ ld.getStatusString());
			}
			// lv
			i = 0;
			// The counter restarts so volume labels also begin at 0, independent of how many
			// drives were listed.
			for (Iterator iter = mainFrame.getCurrentDevice().LVs.values()
					.iterator(); iter.hasNext();) {
				DummyLV lv = (DummyLV) iter.next();

				tableModel.AddRow(mainFrame.getProperty("LogicalVolume") + " "
						+ (i++), mainFrame
						.getCtlrAssignItem(lv.getAssign(), true)
						+ ", "
						+ mainFrame.getProperty("IdLabel")
						+ ": "
						+ lv.getIdString()
						+ ", "
						+ lv.getSize()
						+ mainFrame.getProperty("SizeUnitLabel_MB"));
			}
			// chl
			for (Iterator hcIter = mainFrame.getCurrentDevice().HCs.values()
					.iterator(); hcIter.hasNext();) {
				// Channels are labelled by their physical channel number rather than by a counter.
				DummyChannel chl = (DummyChannel) hcIter.next();
				tableModel.AddRow(mainFrame
						.getProperty("hostChannelListChannelLabel")
						+ " " + chl.getChannelPhysicalNum(), chl
						.getChannelTypeString()
						+ ", "
						+ chl.getChannelModeString()
						+ ", "
						+ chl.getSyncTransferClockString()
						+ ", "
						+ chl.getTransferWidthString());
			}

		} else {
			setDummyDataVector();
		}

	}

	/**
	 * Sample rows are fixed English text, with no localization and no use of the device.
	 */
	private void setDummyDataVector() {
		tableModel.AddRow("Controller Name", "AcmeCtrl");
		tableModel.AddRow("Logo Name", "ES-U16U G2A2");
		tableModel.AddRow("Vendor", "Acme");
		tableModel.AddRow("Model", "ES-U16U G2A2");
		tableModel.AddRow("Max Queue I/O Count", "256");
		tableModel.AddRow("LUNs per Host SCSI ID", "8");
		tableModel.AddRow("Max of Concurrent Host-LUN Connection", "4");
		tableModel.AddRow(
				"Number of Tags Reserved for each Host-LUN Connection", "32");
		tableModel.AddRow("Disk Access Delay Time", "25 sec");
		tableModel.AddRow("Periodic Drive Check Time", "1 sec");
		tableModel.AddRow("Periodic SAF-TE and SES Device Check Time",
				"30 sec");
		tableModel.AddRow(
				"Periodic Auto-Detect Failure Drive Swap Check Time", "5 sec");
		tableModel.AddRow("Auto-Assign Global Spare Drive", "Enabled");
		tableModel.AddRow("Rebuild Priority", "Low");
		tableModel.AddRow("Verification on LD Initialization Writes",
				"Disabled");
		tableModel.AddRow("Verification on LD Rebuild Writes", "Disabled");
		tableModel.AddRow("Verification on Normal Drive Writes", "Disabled");
		tableModel.AddRow("Write-Back cache", "Enabled");
		tableModel.AddRow("Optimization for I/O", "Sequantial");
		tableModel.AddRow("RS-232 COM1 Baud-rate", "115200");
		tableModel.AddRow("Terminal Emulation", "Enabled");
		tableModel.AddRow("IP Address", "192.168.1.1");
		tableModel.AddRow("Mask", "255.255.0.0");
		tableModel.AddRow("Gateway", "192.168.5.235");
		// channel 0
		tableModel.AddRow("Channel Physical ID", "0");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Host");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Disabled");
		// channel 1
		tableModel.AddRow("Channel Physical ID", "1");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Drive");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Enabled");
		// lds
		tableModel.AddRow("Logical Drive ID", "3ADD9DE1");
		tableModel.AddRow("RAID Level", "RAID 5");
		tableModel.AddRow("Size", "8000 MB");
		tableModel.AddRow("Status", "Good");
		tableModel.AddRow("Partition 0", "5000 MB");
		tableModel.AddRow("Partition 1", "3000 MB");

	}

	class ConfigTableModel extends DefaultTableModel {
		public int getColumnCount() {
			// The count comes from the constructor's name array. InfoPanel passes two names, which
			// matches the two-element rows that AddRow builds.
			return column.length;
		}

		public String getColumnName(int column) {
			return InfomationList.this.column[column];
		}

		public void AddRow(String key, String value) {
			Vector v = new Vector();
			v.add(key);
			v.add(value);
			this.addRow(v);
		}

		public byte[] outputAsByteArray() {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();

			PrintWriter out = new PrintWriter(buf);
			// Each row becomes "key", a tab, "value", then CRLF. For example, the row (Vendor,
			// Acme) is written as "Vendor"\t"Acme"\r\n. Quotes inside values are written as they
			// are, and an empty model yields an empty array.
			for (int i = 0; i < dataVector.size(); i++) {
				Vector row = (Vector) dataVector.get(i);
				out.write("\"" + row.get(0).toString() + "\"\t");
				out.write("\"" + row.get(1).toString() + "\"\r\n");
			}
			// The PrintWriter encodes with the platform default charset and buffers, so flushing
			// is needed before the bytes reach buf.
			out.flush();
			return buf.toByteArray();
		}

	}
}
