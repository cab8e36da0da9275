package veltevan.snapshot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse events of a table to the ScheduleAgentPane it was given.
 */
class ScheduleAgentPane_table_schedules_mouseAdapter extends MouseAdapter {
	ScheduleAgentPane adaptee;

	ScheduleAgentPane_table_schedules_mouseAdapter(ScheduleAgentPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Only clicks are forwarded; presses and releases keep MouseAdapter's empty handlers.
	 */
	public void mouseClicked(MouseEvent e) {
		adaptee.table_schedules_mouseClicked(e);
	}
}
