/*
 * Plots a scrolling line chart of one counter into an off-screen image and echoes the latest
 * reading, cut to one decimal, into a label the caller supplies. Readings enter through
 * surf.setCounterCurrentValue, which raises the maximum when it is exceeded and marks the surface
 * paintable. Each paint while paintable then adds one history point, a percentage of the maximum,
 * and scrolls the vertical grid two pixels left.
 */
package veltevan.statistics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

/**
 * A monitor for viewing output of thread
 */
public class StatisticMonitor extends JPanel {
	public Surface surf;

	boolean doControls;
	JLabel value=new JLabel("");

	/**
	 * Constructor
	 */
	public StatisticMonitor(JLabel value, float max) {
		// Replaces the field's default label, so readings formatted by Surface appear in the label
		// the caller passed in.
		this.value=value;
		setLayout(new BorderLayout());
		add(surf = new Surface());
		surf.setCounterMaximumValue(max);
		try {
			jbInit();
		}
		catch (Exception e) {
			Tool.printDebugMsg(e);
		e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
	}

	/**
	 * Surface to maintain a chart on.
	 */
	public class Surface
		extends JPanel {

		public long sleepAmount = 1000;
		private int w, h;
		private BufferedImage bimg;
		private Graphics2D big;

		private Font font = new Font("Times New Roman",
									  Font.PLAIN,
									  11);

		private int columnInc;
		/**
		 * History of chart points as percentages from 0 to 100; ptNum indexes the newest entry,
		 * and -1 marks a slot not yet filled.
		 */
		private int[] pts;
		private int ptNum;

		/**
		 * Holds counterMax minus the last reading, not the reading itself, so a larger value plots
		 * lower.
		 */
		private float counterCurrent = 0;
		private float counterMax = 1000;

		private Rectangle graphOutlineRect = new Rectangle();
		private Rectangle2D mfRect = new Rectangle2D.Float();
		private Rectangle2D muRect = new Rectangle2D.Float();
		private Line2D graphLine = new Line2D.Float();
		private Color graphColor = new Color(46, 139, 87);

		private Color mfColor = new Color(0, 100, 0);

		private String usedStr;
		private boolean paintable = false;

		int width = 10;

		/**
		 * Constructor
		 */
		public Surface() {
			setBackground(Color.black);
			getSize();
		}

		/**
		 * Minimum size
		 */
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		/**
		 * Maximum size
		 */
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		/**
		 * Preferred size
		 */
		public Dimension getPreferredSize() {
			return new Dimension(300, 150);
		}

		public int getCounterCurrentValue() {
			return (int) counterCurrent;
		}

		public int getCounterMaximumValue() {
			return (int) counterMax;
		}

		public void setCounterCurrentValue(float current) {
			//set the current value and paint the counter.
			if (counterMax < current) {
				counterMax = current;
			}
			if(current<=0){
				current=0;
			}

			// Cuts the text to one digit after the point, so 12.345 shows as 12.3 and 7.0 stays
			// 7.0.
			String tmpValue=String.valueOf(current);
			if (tmpValue.indexOf(".") != -1) {
				value.setText( tmpValue.substring( 0, tmpValue.indexOf(".") + 1 + 1) );
			} else {
				value.setText(tmpValue);
			}
			// Example: a maximum of 200 and a reading of 50 store 150, which paint turns back into
			// 25 percent.
			counterCurrent = (counterMax - current);
			paintable = true;
		}

		public void setCounterMaximumValue(float max) {
			//set the maximum value of the counter.
			counterMax = max;
		}

		public void setPaintable(boolean paintable) {
			this.paintable = paintable;
		}

		public void paint(Graphics g) {
			Dimension d = getSize();
			if (d.width != w || d.height != h) {
				w = d.width;
				h = d.height;
				bimg = (BufferedImage) createImage(w, h);
				big = bimg.createGraphics();
				big.setFont(font);
			}
			if (big == null) {
				return;
			}
			big.setBackground(getBackground());
			big.clearRect(0, 0, w, h);
			if (counterCurrent <= 0) {
				counterCurrent = 0;
			}
			big.setColor(graphColor);
			int graphX = 5;
			int graphY = 5;
			int graphW = w - graphX - 5;
			int graphH = h - graphY - 5;
			graphOutlineRect.setRect(graphX, graphY, graphW, graphH);
			big.draw(graphOutlineRect);
			for (int j = graphH + graphY; j > graphY; j -= width) {
				graphLine.setLine(graphX, j, graphX + graphW, j);
				big.draw(graphLine);
			}
			if (columnInc <= 0) {
				columnInc = width;
			}
			// Shifting the vertical lines two pixels left on each paintable repaint, and wrapping
			// back at width, makes the grid scroll.
			if (paintable) {
				columnInc -= 2;
			}
			for (int j = graphX + columnInc; j < graphW + graphX; j += width) {
				graphLine.setLine(j, graphY, j, graphY + graphH);
				big.draw(graphLine);
			}
			// shift is graphW mod 2, and ptsLength allows one point per two pixels; a 300x150
			// panel gives graphW 290, shift 0 and 146 points.
			int shift = graphW - (graphW / 2) * 2;
			int ptsLength = 1 + graphW / 2;
			if (pts == null) {
				pts = new int[ptsLength];
				ptNum = 0;
				pts[ptNum] = -1;
			}
			else if (pts.length == ptsLength) {
				big.setColor(Color.yellow);
				if (paintable) {
					// When the history is full, entries move one place left and the newest slot is
					// overwritten, dropping the oldest point.
					if (ptNum + 1 == pts.length) {
						for (int j = 1; j <= ptNum; j++) {
							pts[j - 1] = pts[j];
						}
					}
					else {
						ptNum++;
						pts[ptNum] = -1;
					}
				}
				if (paintable || pts[ptNum] == -1) {
					if (counterCurrent == 0) {
						pts[ptNum] = 0;
					}
					else {
						pts[ptNum] = (int) (100 - (100 *
							counterCurrent) / counterMax);
					}
				}
				// Points are spaced two pixels apart, so the newest one lands at the right edge of
				// the graph.
				int j = graphX + graphW - ptNum * 2 - shift;
				int k = 0;
				for (; k <= ptNum; j += 2, k++) {
					if (k > 1) {
						// Maps a percentage to a y coordinate: 100 is the top edge and 0 is the
						// bottom edge.
						int p1 = graphY + graphH * (100 - pts[k]) / 100;
						int p2 = graphY + graphH * (100 - pts[k - 1]) / 100;
						if (!(pts[k] == pts[k - 1])) {
							big.drawLine(j - 2, p2, j, p1);
						}
						else {
							big.fillRect(j, p1, 2, 1);
						}
					}
				}
			} else {
				int[] tmp = (int[])null;
				// On a size change, keeps the leading ptNum entries, or the newest ptsLength
				// entries when there are too many, in a new array of the new length.
				if(ptNum < ptsLength){
					tmp=new int[ptNum];
					System.arraycopy(pts,0,tmp,0,tmp.length);
				}else{
					tmp=new int[ptsLength];
					System.arraycopy(pts,pts.length-tmp.length , tmp,0,tmp.length);
					ptNum=tmp.length-1;
				}
				pts=new int[ptsLength];
				System.arraycopy(tmp,0,pts,0,tmp.length);
			}
			g.drawImage(bimg, 0, 0, this);
		}
	}
}
