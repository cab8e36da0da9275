package jalterix.view.model;

import jalterix.SAFTE.SAFTEDevice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;

/**
 * One LED of an enclosure picture: where it sits (x, y in the unturned picture), what it shows
 * (status 0 off, 1 on, 2 blinking; color 1 a normal unit and 0 green, 2 a failed and 3 a faulty
 * unit red) and the device it reports on.
 */
public class Led {

	/**
	 * SIZE is the LED's diameter in pixels; draw also subtracts it so a turned LED stays inside
	 * the picture.
	 */
	public int SIZE = 6;
	public int type;
	public String name = "";
	public int x, y;
	/** Position worked out by recalPos for the current turn. */
	public int paintX, paintY;
	public int status = 0;
	public int color = 0;
	public SAFTEDevice device;

	private int width, height;

	public Led(HashMap ledImageMap, int type) {
		this.type = type;
	}

	public void setDevice(SAFTEDevice device) {
		this.device = device;
	}

	/** Remembers the size (w x h) of the picture the LED sits on; scaled pictures keep x, y. */
	public void recalPos(int w, int h, boolean keep) {
		// draw uses width and height to turn the position; the paint position is always x, y.
		width = w;
		height = h;
		paintX = x;
		paintY = y;
	}

	/** Draws the LED, turned by angle quarter turns, on a picture placed at (x0, y0). */
	public void draw(Graphics2D g, int angle, int x0, int y0) {
		int px = paintX, py = paintY;
		// Maps any angle to 0..3, e.g. -1 to 3.
		switch (((angle % 4) + 4) % 4) {
		case 1:
			// E.g. a 100 x 40 picture with the LED at (10, 5): one turn gives (29, 10) and two
			// turns give (84, 29).
			px = height - paintY - SIZE;
			py = paintX;
			break;
		case 2:
			px = width - paintX - SIZE;
			py = height - paintY - SIZE;
			break;
		case 3:
			px = paintY;
			py = width - paintX - SIZE;
			break;
		}
		// Colors 2 and 3 are red and lower values green; status 0 is dark gray whatever the color,
		// and blinking (2) draws like on.
		Color c = color >= 2 ? Color.RED : Color.GREEN;
		g.setColor(status == 0 ? Color.DARK_GRAY : c);
		g.fillOval(x0 + px, y0 + py, SIZE, SIZE);
	}
}
