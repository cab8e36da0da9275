/*
 * Stand-in for JBuilder's JBCL layout library (com.borland.jbcl.layout), which no package
 * registry serves. Written from the project's calls only.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/** Places each component at the absolute position and size of its XYConstraints. */
public class XYLayout implements LayoutManager2, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final Map constraints = new HashMap();

	public void addLayoutComponent(Component comp, Object cons) {
		if (cons instanceof XYConstraints) {
			constraints.put(comp, cons);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/** The component's bounds inside the insets. */
	private java.awt.Rectangle place(Component c) {
		XYConstraints xy = (XYConstraints) constraints.get(c);
		if (xy == null) {
			xy = new XYConstraints(0, 0, -1, -1);
		}
		Dimension d = c.getPreferredSize();
		return new java.awt.Rectangle(xy.x, xy.y, xy.width > 0 ? xy.width : d.width,
				xy.height > 0 ? xy.height : d.height);
	}

	/**
	 * Unlike JBuilder's XYLayout, this stub has no fixed width or height that can stand in as the
	 * preferred size, so the size always comes from the placed bounds of the components.
	 */
	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			int w = 0, h = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					java.awt.Rectangle r = place(c);
					w = Math.max(w, r.x + r.width);
					h = Math.max(h, r.y + r.height);
				}
			}
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				java.awt.Rectangle r = place(c);
				c.setBounds(in.left + r.x, in.top + r.y, r.width, r.height);
			}
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
