/*
 * Stand-in for JBuilder's JBCL layout library (com.borland.jbcl.layout), which no package
 * registry serves. Written from the project's calls only.
 */
package com.borland.jbcl.layout;

/**
 * A pane for PaneLayout: the component named name takes the given proportion of the area of the
 * pane named splitComponentName, on the side given by position ("Top", "Bottom", "Left",
 * "Right"); position "Root" makes it the pane that fills the container.
 */
public class PaneConstraints implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	String name;
	String splitComponentName;
	String position;
	float proportion;

	public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
		this.name = name;
		this.splitComponentName = splitComponentName;
		this.position = position;
		this.proportion = proportion;
	}
}
