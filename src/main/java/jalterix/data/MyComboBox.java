package jalterix.data;

import javax.swing.JComboBox;

/**
 * Combo box of a parameter's choices. makeItemStrings fills the texts (itemStrings) and the
 * values they stand for (valueList). With a device list (setData) item 0 is the "disabled" or
 * "default" entry and item i + 1 stands for valueList[i]; a list made without one pairs item i
 * with valueList[i].
 */
public abstract class MyComboBox extends JComboBox {

	public String[] itemStrings = new String[0];

	public int[] valueList = new int[0];

	/** From the device list: its first index, default index and default value. */
	public int baseIndex = 0;
	public int defIndex = 0;
	public int defValue = -1;

	/** The index the controller takes as "disabled". */
	public int disableIndex = 0;

	public abstract void makeItemStrings();

	/** Takes the choices from the device's list and rebuilds the items. */
	public void setData(ValidValueList list) {
		valueList = list.getValueList();
		baseIndex = list.getBaseIndex();
		defIndex = list.getDefaultIndex();
		defValue = list.getDefaultValue();
		// The old items are removed before makeItemStrings adds the new ones.
		removeAllItems();
		makeItemStrings();
	}

	/** Whether item i stands for valueList[i] (no leading disabled/default item). */
	private boolean paired() {
		// A leading disabled/default item makes itemStrings one longer than valueList.
		return itemStrings.length == valueList.length;
	}

	/** Value of the selected item (0 for the disabled/default item). */
	public int getSelectedValue() {
		int i = getSelectedIndex();
		if (paired())
			return i >= 0 && i < valueList.length ? valueList[i] : 0;
		// Example: item 3 with a leading item gives valueList[2].
		return i >= 1 && i - 1 < valueList.length ? valueList[i - 1] : 0;
	}

	/** The index the controller stores for the selected item. */
	public int getSelectedValueListIndex() {
		int i = getSelectedIndex();
		if (paired())
			return baseIndex + Math.max(i, 0);
		// Example: baseIndex 1 and item 2 store 2; the leading item stores disableIndex.
		return i >= 1 ? baseIndex + i - 1 : disableIndex;
	}

	/** Selects the item standing for value (the disabled/default item for 0 when there is one). */
	public void setSelectedByValue(int value) {
		for (int i = 0; i < valueList.length; i++)
			if (valueList[i] == value && (paired() ? i : i + 1) < getItemCount()) {
				setSelectedIndex(paired() ? i : i + 1);
				return;
			}
		// With no match, item 0 is selected: the disabled/default item when there is one.
		if (getItemCount() > 0)
			setSelectedIndex(0);
	}
}
