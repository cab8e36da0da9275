/*
 * Builds a JFreeChart 3D pie chart inside a Swing panel and refreshes its slices from a map of
 * label to percentage. createPanel must run before update or setSectionPaint, because only
 * createChart assigns plot. Each update builds a new dataset. Labels that start with a priority
 * prefix come first, in prefix order, and the other labels follow in map order. If the values do
 * not total 100, a white slice holds the remainder. The nested drawing supplier hands out the
 * default palette colours in a repeating cycle.
 */
package veltevan.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartObj {

	ChartPanel chartPanel = null;
	DefaultPieDataset dataset = new DefaultPieDataset();
	PiePlot3D plot;
	PitDrawingSupplier drawSupplier = new PitDrawingSupplier();
	String empty;
	/**
	 * Holds a copy of the last map passed to update; every value must be a Double or update fails
	 * with a ClassCastException.
	 */
	Map data = Collections.synchronizedMap(new HashMap());

	/**
	 * Label prefixes, kept in constructor order; that order decides which slices are placed first.
	 */
	List piorityStr = Collections.synchronizedList(new ArrayList());

	public PieChartObj(String emptyDesc, String[] piorityStr) {
		empty = emptyDesc;
		for (int i = 0; i < piorityStr.length; i++)
			this.piorityStr.add(piorityStr[i]);
	}

	public synchronized void update(HashMap data) {
		boolean flag = false;
		BigDecimal percent = BigDecimal.valueOf(0.0);

		this.data.clear();
		this.data.putAll(data);

		/** 依rule 來加入 **/
		DefaultPieDataset newdataset = new DefaultPieDataset();
		String pioStr;
		int i;
		// A synchronizedMap does not guard iteration itself, so both passes hold the map's lock
		// while walking the key set.
		synchronized (this.data) {

			// First pass: for each prefix in turn, adds every label starting with it; a label
			// matching two prefixes is set twice, which only updates its value in the dataset.
			for (i = 0; i < piorityStr.size(); i++) {
				pioStr = (String) piorityStr.get(i);
				for (Iterator it = this.data.keySet().iterator(); it.hasNext();) {
					String label = (String) it.next();
					if (label.startsWith(pioStr)) {

						Double value = (Double) this.data.get(label);
						newdataset.setValue(label, value.doubleValue());
					}
				}
			}

			// Second pass: adds only labels that matched no prefix, but sums every value, so the
			// remainder check covers all slices.
			for (Iterator it = this.data.keySet().iterator(); it.hasNext();) {
				String label = (String) it.next();

				for (i = 0; i < piorityStr.size(); i++) {
					pioStr = (String) piorityStr.get(i);
					if (label.startsWith(pioStr)) {
						flag = true;
						break;
					}
				}

				Double value = (Double) this.data.get(label);
				percent = percent.add(BigDecimal.valueOf(value.doubleValue()));
				if (!flag)
					newdataset.setValue(label, value.doubleValue());
				// Reset per label, because the break above leaves it true for the next iteration.
				flag = false;
			}

		}
		/** 加入 剩餘空間 **/
		if (percent.setScale(10, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.valueOf(100.0)) != 0) {
			String dr = "";
			BigDecimal ratio = BigDecimal.valueOf(100.0).subtract(percent);

			String strRatio = ratio.toPlainString();
			try {
				dr = strRatio.substring(0, strRatio.indexOf(".") + 3);
			} catch (IndexOutOfBoundsException e) {
				dr = strRatio;
			}

			String emptyKey = empty + " " + dr + "%";
			newdataset.setValue(emptyKey, ratio.doubleValue());
			// Clears any plot-wide section paint so the per-key white paint for the remainder
			// slice can take effect.
			plot.setSectionPaint(null);
			plot.setSectionPaint(emptyKey, Color.WHITE);
		}

		// The new dataset replaces the old one as a whole, so slices from a previous update never
		// linger.
		this.dataset = newdataset;
		plot.setDataset(this.dataset);

	}

	/**
	 * Creates a chart.
	 * 
	 * @param dataset
	 *            a dataset.
	 * 
	 * @return A chart.
	 */
	private JFreeChart createChart(DefaultPieDataset dataset, String chartTtitle, boolean legend) {

		JFreeChart chart = ChartFactory.createPieChart3D(chartTtitle, // chart
				// title
				dataset,// data
				legend, // include legend
				true, false);

		// Stored here so that update and setSectionPaint can reach the plot; until this runs, plot
		// is null.
		plot = (PiePlot3D) chart.getPlot();

		plot.setSectionOutlinesVisible(false);
		plot.setLabelFont(new Font("SansSerif", Font.PLAIN, 8));
		plot.setNoDataMessage("No data available");
		plot.setCircular(false);
		plot.setLabelGap(0.02);
		plot.setForegroundAlpha(0.7f);
		plot.setIgnoreZeroValues(false);
		plot.setIgnoreNullValues(false);
		plot.setDrawingSupplier(drawSupplier);

		return chart;

	}

	public void setSectionPaint(String key, Color color) {
		plot.setSectionPaint(key, color);
	}

	/**
	 * Creates the chart panel.
	 * 
	 * @return A panel.
	 */
	public JPanel createPanel(String chartTtitle, int width, int height, int minimumDrawWidth, int minimumDrawHeight,
			int maximumDrawWidth, int maximumDrawHeight) {
		JFreeChart chart = createChart(dataset, chartTtitle, false);
		chartPanel = new ChartPanel(chart, width, height, minimumDrawWidth, minimumDrawHeight, maximumDrawWidth,
				maximumDrawHeight, true, // use buffer
				false, // properties
				false, // save
				false, // print
				false, // zoom
				true // tooltips
				);
		return chartPanel;
	}

	/**
	 * Ignores the parent's paint sequence and steps through ChartColor's default palette, wrapping
	 * index to 0 after the last colour so slices repeat the same colour order.
	 */
	class PitDrawingSupplier extends DefaultDrawingSupplier {

		private Paint[] colors = ChartColor.createDefaultPaintArray();
		int index = 0;
		int count = colors.length;

		public Paint getNextPaint() {
			if (index == count)
				index = 0;
			return colors[(index++) % count];
		}

		public PitDrawingSupplier() {
		}
	}

}
