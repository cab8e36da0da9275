package veltevan.statistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards clicks on the statistics table to StatisticsPanel's handler, which starts or pauses a
 * row's monitor by its check box as it was before the click; the click then toggles the box.
 */
class StatisticsPanel_tabStatistics_mouseAdapter extends MouseAdapter {
	StatisticsPanel adaptee;

	StatisticsPanel_tabStatistics_mouseAdapter(StatisticsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		// The handler must run before the toggle below, since it acts on the box's old value.
		adaptee.tabStatistics_mouseClicked(e);
		int row = adaptee.tabStatistics.rowAtPoint(e.getPoint());
		// Only left clicks on column 0 of an existing row toggle the box.
		if (row >= 0 && adaptee.tabStatistics.columnAtPoint(e.getPoint()) == 0 && e.getButton() == MouseEvent.BUTTON1) {
			Boolean on = (Boolean) adaptee.device.tmodStatistics.getValueAt(row, 0);
			adaptee.device.tmodStatistics.setValueAt(Boolean.valueOf(!on.booleanValue()), row, 0);
		}
	}
}
