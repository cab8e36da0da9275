package veltevan.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;

/**
 * JTable that fills the area below the last row with emptyRowColor instead of leaving it blank.
 */
public class ColorfulJTable extends JTable
{
	private static final long serialVersionUID = 1377337794293553320L;

	private Color emptyRowColor = Color.WHITE;

	/**
	 * Override std JTable paint method to allow painting empty rows
	 * after super.paint() has been called.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		paintEmptyRows(g);
	}

	protected void paintEmptyRows(Graphics g)
	{
		final int rowCount = getRowCount();
		final Rectangle clip = g.getClipBounds();
		// Uses only the clip height, so with a clip not starting at y 0 the filled rows may not
		// match what is visible.
		if (rowCount * rowHeight < clip.height)
		{
			// Goes one row past the clip so the partly visible last row is also filled.
			for (int i = rowCount; i <= clip.height / rowHeight; ++i)
			{
				g.setColor(emptyRowColor);
				g.fillRect(clip.x, i * rowHeight, clip.width, rowHeight);
			}
		}
	}

	public boolean getScrollableTracksViewportHeight()
	{
		if (getParent() instanceof JViewport)
		{
			JViewport parent = (JViewport) getParent();
			// Do not respect Viewport Size if it is too small
			if (parent.getHeight() > getPreferredSize().height)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public void setEmptyRowColor(Color myColor)
	{
		emptyRowColor = myColor;
	}
}
