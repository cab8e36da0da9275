/*
 * Stand-in for JBuilder's JBCL layout library (com.borland.jbcl.layout), which no package
 * registry serves. Written from the project's calls only.
 */
package com.borland.jbcl.layout;

/** A component's place for XYLayout; a width or height below 1 means the preferred one. */
public class XYConstraints implements Cloneable, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	int x, y, width, height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
