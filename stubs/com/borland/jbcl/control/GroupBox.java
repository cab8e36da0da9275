/*
 * Stand-in for JBuilder's JBCL controls (com.borland.jbcl.control), which no package registry
 * serves. Written from the project's calls only.
 */
package com.borland.jbcl.control;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** A panel framed by an etched border that shows its label as the title, in the panel's font and foreground. */
public class GroupBox extends JPanel {
	private static final long serialVersionUID = 1L;

	private TitledBorder border;

	public GroupBox() {
		border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
		setBorder(border);
		border.setTitleFont(getFont());
		border.setTitleColor(getForeground());
	}

	public void setLabel(String label) {
		border.setTitle(label);
		revalidate();
		repaint();
	}

	public String getLabel() {
		return border.getTitle();
	}

	public void setFont(Font font) {
		super.setFont(font);
		if (border != null) {
			border.setTitleFont(font);
			revalidate();
			repaint();
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (border != null) {
			border.setTitleColor(fg);
			repaint();
		}
	}
}
