package veltevan.statistics;

import javax.swing.table.DefaultTableModel;

/**
 * The statistics table: column 0 is the on/off check box of a row's monitor, 1 the description,
 * 2 the value label, 3 the chart. No cell has an editor: StatisticsPanel's click handler reads the
 * check box before the click toggles it (StatisticsPanel_tabStatistics_mouseAdapter).
 */
public class StatisticsTableModel extends DefaultTableModel
{
	public StatisticsTableModel()
	{
		super();
	}

	/**
	 * Boolean for column 0 makes the table draw a check box there.
	 */
	public Class getColumnClass(int column)
	{
		if (column == 0)
			return Boolean.class;
		return Object.class;
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
