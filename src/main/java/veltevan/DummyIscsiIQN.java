package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.IscsiIQN;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An iSCSI initiator (host IQN entry) of the controller, as the LUN map pane lists it.
 */
public class DummyIscsiIQN
{
	/** attribute code of the initiator's IQN name */
	static final Integer ATTR_HOST_IQN = new Integer(2);

	DummyDevice device;
	IscsiIQN realIQN;

	public DummyIscsiIQN(DummyDevice device, IscsiIQN realIQN)
	{
		this.device = device;
		this.realIQN = realIQN;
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
			if (realIQN == null || (name != null && name.equals(iqn.getHostIQN())))
				realIQN = iqn;
		}
		if (realIQN == null)
			throw new EIException(65535, 65535, 0);
	}

	/** Changes the entry's attributes on the controller. */
	public void setAttriData(LinkedHashMap attriData, Device dev) throws AgentException, EIException
	{
		dev.createOrEditISCSIHostAttribute(getId(), attriData);
	}

	/** Re-reads the entry from the controller. */
	public void update() throws AgentException, EIException
	{
		device.realDevice.refreshEIObjectData(realIQN);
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
