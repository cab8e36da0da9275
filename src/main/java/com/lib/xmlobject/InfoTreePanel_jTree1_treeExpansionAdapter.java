/*
 * Forwards tree collapse events to InfoTreePanel.jTree1_treeCollapsed and ignores expansion
 * events.
 */
package com.lib.xmlobject;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class InfoTreePanel_jTree1_treeExpansionAdapter implements TreeExpansionListener {
  InfoTreePanel adaptee;

  InfoTreePanel_jTree1_treeExpansionAdapter(InfoTreePanel adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Expansion needs no handling; only collapse is passed on.
   */
  public void treeExpanded(TreeExpansionEvent e) {
  }

  public void treeCollapsed(TreeExpansionEvent e) {
    adaptee.jTree1_treeCollapsed(e);
  }
}
