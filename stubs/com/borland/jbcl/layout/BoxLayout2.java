/*
 * Stand-in for JBuilder's JBCL layout library (com.borland.jbcl.layout), which no package
 * registry serves. Written from the project's calls only.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.BoxLayout;

/**
 * A BoxLayout that can be made before its container (a no-argument bean): it stacks the
 * components top to bottom through a javax.swing.BoxLayout bound to the first container it lays out.
 */
public class BoxLayout2 implements LayoutManager2, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private BoxLayout box;
	private Container target;

	private BoxLayout box(Container c) {
		if (box == null || target != c) {
			target = c;
			box = new BoxLayout(c, BoxLayout.Y_AXIS);
		}
		return box;
	}

	public void addLayoutComponent(Component comp, Object cons) {
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container c) {
		return box(c).preferredLayoutSize(c);
	}

	public Dimension minimumLayoutSize(Container c) {
		return box(c).minimumLayoutSize(c);
	}

	public Dimension maximumLayoutSize(Container c) {
		return box(c).maximumLayoutSize(c);
	}

	public void layoutContainer(Container c) {
		box(c).layoutContainer(c);
	}

	public float getLayoutAlignmentX(Container c) {
		return box(c).getLayoutAlignmentX(c);
	}

	public float getLayoutAlignmentY(Container c) {
		return box(c).getLayoutAlignmentY(c);
	}

	public void invalidateLayout(Container c) {
		box(c).invalidateLayout(c);
	}
}
