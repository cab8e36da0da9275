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
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tiles the container with panes: the root pane fills it, and each later pane splits off its
 * proportion of a named earlier pane on one side (see PaneConstraints). Panes are split in the
 * order their components were added.
 */
public class PaneLayout implements LayoutManager2, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final List order = new ArrayList();
	private final Map constraints = new HashMap();

	public void addLayoutComponent(Component comp, Object cons) {
		if (cons instanceof PaneConstraints) {
			order.remove(comp);
			order.add(comp);
			constraints.put(comp, cons);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		order.remove(comp);
		constraints.remove(comp);
	}

	/** Each pane's bounds in a container of the given area, keyed by component. */
	private Map tile(Rectangle area) {
		Map byName = new HashMap();
		Map bounds = new HashMap();
		for (int i = 0; i < order.size(); i++) {
			Component c = (Component) order.get(i);
			PaneConstraints pc = (PaneConstraints) constraints.get(c);
			Component split = (Component) byName.get(pc.splitComponentName);
			Rectangle r;
			if (split == null || "Root".equalsIgnoreCase(pc.position)) {
				r = new Rectangle(area);
			} else {
				Rectangle s = (Rectangle) bounds.get(split);
				r = new Rectangle(s);
				if ("Top".equalsIgnoreCase(pc.position) || "Bottom".equalsIgnoreCase(pc.position)) {
					r.height = Math.round(s.height * pc.proportion);
					s.height -= r.height;
					if ("Top".equalsIgnoreCase(pc.position)) {
						s.y += r.height;
					} else {
						r.y = s.y + s.height;
					}
				} else {
					r.width = Math.round(s.width * pc.proportion);
					s.width -= r.width;
					if ("Left".equalsIgnoreCase(pc.position)) {
						s.x += r.width;
					} else {
						r.x = s.x + s.width;
					}
				}
			}
			byName.put(pc.name, c);
			bounds.put(c, r);
		}
		return bounds;
	}

	public Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			// The root's preferred size, grown so that no pane is smaller than its component wants.
			int w = 0, h = 0;
			for (int i = 0; i < order.size(); i++) {
				Component c = (Component) order.get(i);
				if (c.getParent() == target) {
					Dimension d = c.getPreferredSize();
					w = Math.max(w, d.width);
					h = Math.max(h, d.height);
				}
			}
			Map b = tile(new Rectangle(0, 0, 1000, 1000));
			for (int i = 0; i < order.size(); i++) {
				Component c = (Component) order.get(i);
				Rectangle r = (Rectangle) b.get(c);
				Dimension d = c.getPreferredSize();
				if (r.width > 0) {
					w = Math.max(w, d.width * 1000 / r.width);
				}
				if (r.height > 0) {
					h = Math.max(h, d.height * 1000 / r.height);
				}
			}
			Insets in = target.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		Insets in = target.getInsets();
		return new Dimension(in.left + in.right, in.top + in.bottom);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets in = target.getInsets();
			Map b = tile(new Rectangle(in.left, in.top, target.getWidth() - in.left - in.right,
					target.getHeight() - in.top - in.bottom));
			for (int i = 0; i < order.size(); i++) {
				Component c = (Component) order.get(i);
				if (c.getParent() == target) {
					c.setBounds((Rectangle) b.get(c));
				}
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
