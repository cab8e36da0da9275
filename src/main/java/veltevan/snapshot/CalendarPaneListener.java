package veltevan.snapshot;

import java.util.Date;

/**
 * Told the day picked on a CalendarPane.
 */
public interface CalendarPaneListener {
	/**
	 * d carries the time of day at which the pane was built, not midnight.
	 */
	public void notifyDate(Date d);
}
