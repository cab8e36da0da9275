package veltevan.message;

import java.util.Date;
import java.util.Vector;

/**
 * A view of events that the event option dialog can filter: severity, type, visible columns and
 * time range are bit masks or bounds kept by the pane; the sort order is shared by every pane.
 */
public interface EventFilter
{
	/** Column indexes to sort by, first key first (Integer). */
	public static final Vector sortingFilter = new Vector();

	/** For each entry of sortingFilter, whether it sorts descending (Boolean). */
	public static final Vector sortingDescendFilter = new Vector();

	/**
	 * Interface fields are implicitly static and final, so these two vectors are one pair shared
	 * by every pane. Only the references are final; their contents can still change.
	 */
	public int getSeverityFilter();

	public int getTypeFilter();

	public int getColumnFilter();

	/** Two bounds, from and to; a null bound is open. */
	public Date[] getTimeFilter();

	public void setSeverityFilter(int severity);

	public void setTypeFilter(int type);

	public void setColumnFilter(int column);

	public void setTimeFilter(Date[] time);

	/** Rebuilds the shown rows and columns from the filters. */
	public void applyView();

	public void defaultFilter();

	public void defaultColumn();
}
