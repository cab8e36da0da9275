/*
 * Builds a white two-column grid of caption and value labels inside a titled panel, then fills the
 * values from the main frame that the parent finds by MPIOMainFrameCode. Captions come from the
 * parent's properties through the keys array. Each value label sits at the same index as its key,
 * so rePaintOnly writes the values by position. setText reloads the captions, for example after a
 * language change, and then refreshes the values.
 */
package veltevan.eonpath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

/**
 * Summary of the multipath host: address, service version, number of host paths, multipath
 * devices and LUNs still free for a multipath device.
 */
public class EonPathInfoPane extends JPanel implements SetTextCall {

	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	Color defaultColor = new Color(255, 255, 255);

	PanelWithTitle panTitle;
	JPanel content = new JPanel(new GridBagLayout());
	/**
	 * Order matters: rePaintOnly writes values[0] to values[5] in this order, so adding or moving
	 * a key needs the matching change there. The names and values arrays take their length from
	 * this array.
	 */
	String[] keys = { "MultiPathInfoHost", "MultiPathInfoVersion", "MultiPathInfoPaths",
			"MultiPathInfoMDs", "MultiPathInfoAvailable", "MultiPathInfoOSSupport" };
	JLabel[] names = new JLabel[keys.length];
	JLabel[] values = new JLabel[keys.length];

	public EonPathInfoPane(DesktopFrame parent, int MPIOMainFrameCode) {
		this.parent = parent;
		this.MPIOMainFrameCode = MPIOMainFrameCode;
		initView();
	}

	void initView() {
		content.setBackground(defaultColor);
		for (int i = 0; i < keys.length; i++) {
			names[i] = new JLabel(parent.getProperty(keys[i]));
			values[i] = new JLabel();
			// Column 0 holds the captions at their natural size, while column 1 has weightx 1.0
			// and fills horizontally, so all extra width goes to the values.
			content.add(names[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 5, 20), 0, 0));
			content.add(values[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
		}
		panTitle = new PanelWithTitle(parent.getProperty("MultiPathInformation"), 0,
				parent.getImageIcon("", "eonpath/MPIO-information.gif"));
		panTitle.setContentLayout(new BorderLayout());
		panTitle.addContent(content, BorderLayout.NORTH);
		this.setLayout(new BorderLayout());
		this.add(panTitle);
		// Values are filled once while the pane is built, so a main frame must already be
		// registered under MPIOMainFrameCode before this constructor runs, or the cast and field
		// reads in rePaintOnly fail.
		rePaintOnly();
	}

	/** Fills the values from the main frame's current lists. */
	public void rePaintOnly() {
		EonPathMainFrame mpioMainFrame = (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
		values[0].setText(mpioMainFrame.eonpath.toString());
		// A missing version shows as empty text instead of the word null.
		values[1].setText(parent.verEonPath == null ? "" : parent.verEonPath);
		values[2].setText(String.valueOf(mpioMainFrame.eonpath.luns.size()));
		values[3].setText(String.valueOf(mpioMainFrame.eonpath.MDs.size()));
		values[4].setText(String.valueOf(mpioMainFrame.eonpath.AvailableLuns.size()));
		values[5].setText(parent.getProperty(mpioMainFrame.isOSSupport() ? "MultiPathYes" : "MultiPathNo"));
		// revalidate lets the grid lay itself out again when a value's text changes its width.
		this.revalidate();
		this.repaint();
	}

	public void setText() {
		for (int i = 0; i < keys.length; i++)
			names[i].setText(parent.getProperty(keys[i]));
		rePaintOnly();
	}
}
