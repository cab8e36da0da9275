/*
 * Stand-in for JBuilder's JBCL layout library (com.borland.jbcl.layout), which no package
 * registry serves. Written from the project's calls only.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Places the visible components top to bottom, each at its preferred height and, with horizontal
 * fill, stretched to the container's width. The alignment (0 top, 1 middle, 2 bottom; the
 * FlowLayout constants LEFT, CENTER, RIGHT have those values) places the column; with vertical
 * fill the last component takes the height left over.
 */
public class VerticalFlowLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	private boolean horizontalFill;
	private boolean verticalFill;

	public VerticalFlowLayout() {
		this(0, true, false);
	}

	public VerticalFlowLayout(int align) {
		this(align, true, false);
	}

	public VerticalFlowLayout(int align, boolean horizontalFill, boolean verticalFill) {
		super(align, 5, 5);
		this.horizontalFill = horizontalFill;
		this.verticalFill = verticalFill;
	}

	public void setHorizontalFill(boolean fill) {
		horizontalFill = fill;
	}

	public void setVerticalFill(boolean fill) {
		verticalFill = fill;
	}

	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
	}

	private Dimension size(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0, n = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
			if (n > 1) {
				h += (n - 1) * getVgap();
			}
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right + 2 * getHgap(),
					h + in.top + in.bottom + 2 * getVgap());
		}
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			int hgap = getHgap(), vgap = getVgap();
			int x0 = in.left + hgap;
			int width = target.getWidth() - in.left - in.right - 2 * hgap;
			int height = target.getHeight() - in.top - in.bottom - 2 * vgap;
			int used = 0, n = 0, last = -1;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					used += c.getPreferredSize().height;
					n++;
					last = i;
				}
			}
			if (n > 1) {
				used += (n - 1) * vgap;
			}
			int y = in.top + vgap;
			int spare = Math.max(0, height - used);
			if (!verticalFill) {
				if (getAlignment() == 1) {
					y += spare / 2;
				} else if (getAlignment() == 2) {
					y += spare;
				}
			}
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (!c.isVisible()) {
					continue;
				}
				Dimension d = c.getPreferredSize();
				int w = horizontalFill ? width : Math.min(d.width, width);
				int h = d.height;
				if (verticalFill && i == last) {
					h += spare;
				}
				c.setBounds(x0, y, Math.max(w, 0), h);
				y += h + vgap;
			}
		}
	}
}
