/*
 * Listens for mouse motion on a JTableHeader, which the cast in mouseMoved requires. Tips are
 * keyed by TableColumn object, so a tip stays with its column when the user reorders the columns.
 * The tip text is reset only when the pointer enters a different column.
 */
package veltevan;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows a tool tip for the table column the mouse is over in a table header.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter
{
	TableColumn curCol;
	HashMap tips = new HashMap();

	public void setToolTip(TableColumn col, String tip)
	{
		// A null tip removes the column's entry.
		if (tip == null)
			tips.remove(col);
		else
			tips.put(col, tip);
	}

	public void mouseMoved(MouseEvent evt)
	{
		JTableHeader header = (JTableHeader) evt.getSource();
		JTable table = header.getTable();
		TableColumnModel colModel = table.getColumnModel();
		// Gives -1 past the last column; col then stays null, tips.get(null) is null, and the tip
		// is cleared.
		int vColIndex = colModel.getColumnIndexAtX(evt.getX());
		TableColumn col = null;
		if (vColIndex >= 0)
			col = colModel.getColumn(vColIndex);
		if (col != curCol) {
			header.setToolTipText((String) tips.get(col));
			curCol = col;
		}
	}
}
