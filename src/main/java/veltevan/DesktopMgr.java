package veltevan;

import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Arranges the internal frames of the desktop for the Window menu: next, tile, cascade, hide
 * and close.
 */
public class DesktopMgr extends DefaultDesktopManager
{
	DesktopFrame desk;
	static final int CASCADE_STEP = 30;

	public DesktopMgr(DesktopFrame desk)
	{
		this.desk = desk;
	}

	JInternalFrame[] frames()
	{
		return desk.deskPane.getAllFrames();
	}

	/** Selects the frame after the selected one (the first if none is), showing it if hidden. */
	public void showNextFrame()
	{
		JInternalFrame[] all = frames();
		if (all.length == 0)
			return;
		JDesktopPane pane = desk.deskPane;
		JInternalFrame sel = pane.getSelectedFrame();
		// Stays 0 when nothing is selected or the selected frame is not in the list.
		int next = 0;
		for (int i = 0; i < all.length; i++) {
			if (all[i] == sel) {
				// Wraps from the last frame back to the first.
				next = (i + 1) % all.length;
				break;
			}
		}
		JInternalFrame f = all[next];
		try {
			f.setVisible(true);
			if (f.isIcon())
				f.setIcon(false);
			f.setSelected(true);
			f.toFront();
		} catch (Exception e) {
			tool.Tool.printDebugMsg(e);
		}
	}

	/** Lays the visible frames side by side in a grid that fills the desktop. */
	public void tileFrame()
	{
		JInternalFrame[] all = visibleFrames();
		if (all.length == 0)
			return;
		Dimension size = desk.deskPane.getSize();
		// Five frames give 3 columns and 2 rows, so on 900x600 each cell is 300x300 and one cell
		// stays empty.
		int cols = (int) Math.ceil(Math.sqrt(all.length));
		int rows = (int) Math.ceil((double) all.length / cols);
		int w = size.width / cols;
		int h = size.height / rows;
		for (int i = 0; i < all.length; i++) {
			// Un-maximised before the bounds are set; un-maximising afterwards would restore the
			// frame's old normal bounds.
			restore(all[i]);
			setBoundsForFrame(all[i], (i % cols) * w, (i / cols) * h, w, h);
		}
	}

	/** Stacks the visible frames from the top left, each a step lower and to the right. */
	public void cascadeFrame()
	{
		JInternalFrame[] all = visibleFrames();
		if (all.length == 0)
			return;
		Dimension size = desk.deskPane.getSize();
		// Four frames on 800x600 are each 710x510, and no frame is ever smaller than half the
		// desktop.
		int w = size.width - CASCADE_STEP * (all.length - 1);
		int h = size.height - CASCADE_STEP * (all.length - 1);
		w = Math.max(w, size.width / 2);
		h = Math.max(h, size.height / 2);
		for (int i = 0; i < all.length; i++) {
			restore(all[i]);
			setBoundsForFrame(all[i], i * CASCADE_STEP, i * CASCADE_STEP, w, h);
			// Raised in order, so the lowest frame ends on top and the title bars above it stay
			// visible.
			all[i].toFront();
		}
	}

	/** Hides the selected frame as an icon; its Window menu entry or Next brings it back. */
	public void hideFrame()
	{
		JInternalFrame f = desk.deskPane.getSelectedFrame();
		if (f == null)
			return;
		try {
			f.setIcon(true);
			// Vetoes are ignored; the menu bar and title are reset either way.
			f.setSelected(false);
		} catch (Exception e) {
		}
		desk.resetMenubarAndTilte();
	}

	/** Closes every frame of the desktop (each window logs out). */
	public void closeAllFrame()
	{
		JInternalFrame[] all = frames();
		// Each frame follows its own default close operation.
		for (int i = 0; i < all.length; i++)
			all[i].doDefaultCloseAction();
	}

	JInternalFrame[] visibleFrames()
	{
		java.util.ArrayList list = new java.util.ArrayList();
		JInternalFrame[] all = frames();
		for (int i = 0; i < all.length; i++) {
			// Hidden and iconified frames keep their place during tile and cascade.
			if (all[i].isVisible() && !all[i].isIcon())
				list.add(all[i]);
		}
		return (JInternalFrame[]) list.toArray(new JInternalFrame[list.size()]);
	}

	void restore(JInternalFrame f)
	{
		try {
			if (f.isMaximum())
				f.setMaximum(false);
		} catch (Exception e) {
		}
	}
}
