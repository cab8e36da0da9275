package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.IscsiIQN;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * An iSCSI initiator (host IQN entry) of the controller, as the LUN map pane lists it.
 */
public class DummyIscsiIQN
{
	/** attribute code of the initiator's IQN name */
	static final Integer ATTR_HOST_IQN = new Integer(2);

	DummyDevice device;
	IscsiIQN realIQN;

	/**
	 * Wraps an entry already read from the controller. Its row in the device's initiator table is
	 * added, or refreshed if a row with the same id exists.
	 */
	public DummyIscsiIQN(DummyDevice device, IscsiIQN realIQN)
	{
		this.device = device;
		this.realIQN = realIQN;
		initModels();
	}

	/**
	 * Creates the entry on the controller (id 0 asks for a new one) from attribute code to value,
	 * then reads the controller's list back to get it.
	 */
	public DummyIscsiIQN(int id, LinkedHashMap attriData, DummyDevice device)
			throws AgentException, EIException
	{
		this.device = device;
		Device dev = device.realDevice;
		dev.createOrEditISCSIHostAttribute(id, attriData);
		dev.getAllISCSIHostAttribute();
		String name = (String) attriData.get(ATTR_HOST_IQN);
		ArrayList list = dev.dataManager.getEIObjects(30);
		for (int i = 0; i < list.size(); i++) {
			IscsiIQN iqn = (IscsiIQN) list.get(i);
			// The first entry is kept as a fallback. Any entry whose IQN equals the name asked for
			// replaces it, so the last match wins. Without a name the first entry stays.
			if (realIQN == null || (name != null && name.equals(iqn.getHostIQN())))
				realIQN = iqn;
		}
		// Only an empty list gets here.
		if (realIQN == null)
			throw new EIException(65535, 65535, 0);
		initModels();
	}

	/** Changes the entry's attributes on the controller. */
	public void setAttriData(LinkedHashMap attriData, Device dev) throws AgentException, EIException
	{
		dev.createOrEditISCSIHostAttribute(getId(), attriData);
	}

	/** Re-reads the entry from the controller's list (the list is read whole, as at creation). */
	public void update() throws AgentException, EIException
	{
		Device dev = device.realDevice;
		dev.getAllISCSIHostAttribute();
		ArrayList list = dev.dataManager.getEIObjects(30);
		// If the id is no longer in the list, the old realIQN is kept.
		for (int i = 0; i < list.size(); i++)
			if (((IscsiIQN) list.get(i)).getId() == getId())
				realIQN = (IscsiIQN) list.get(i);
		initModels();
	}

	/**
	 * Adds or updates this entry's row of the initiator table: 0 this object, 1 alias, 2 IQN,
	 * 3 user name, 4 user password, 5 target name, 6 target password, 7 IP address, 8 net mask.
	 */
	void initModels()
	{
		Vector row = new Vector();
		row.add(this);
		row.add(getAliasName());
		row.add(getHostIQN());
		row.add(realIQN.getUserName());
		row.add(realIQN.getUserPassword());
		row.add(realIQN.getTargetName());
		row.add(realIQN.getTargetPassword());
		row.add(realIQN.getIp());
		row.add(realIQN.getNetMask());
		for (int i = 0; i < device.tabmodIscsiInit.getRowCount(); i++) {
			// Rows are matched by id. A matching row keeps the object it already holds in column
			// 0; only columns 1 to 8 are overwritten.
			if (((DummyIscsiIQN) device.tabmodIscsiInit.getValueAt(i, 0)).getId() == getId()) {
				for (int c = 1; c < row.size(); c++)
					device.tabmodIscsiInit.setValueAt(row.get(c), i, c);
				return;
			}
		}
		device.tabmodIscsiInit.addRow(row);
	}

	public IscsiIQN getRealIQN()
	{
		return realIQN;
	}

	public int getId()
	{
		return realIQN.getId();
	}

	public String getHexIdString()
	{
		// For example, id 26 gives "1A".
		return Integer.toHexString(getId()).toUpperCase();
	}

	public String getHostIQN()
	{
		return realIQN.getHostIQN();
	}

	public String getAliasName()
	{
		return realIQN.getAliasName();
	}

	public String getGroup()
	{
		return realIQN.getGroup();
	}

	public String toString()
	{
		return getAliasName();
	}
}
