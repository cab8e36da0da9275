/*
 * Forwards ancestor-added events to InfoTreePanel.this_ancestorAdded, which rebuilds the tree, and
 * ignores removal and move events.
 */
package com.lib.xmlobject;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class InfoTreePanel_this_ancestorAdapter implements AncestorListener {
  InfoTreePanel adaptee;

  InfoTreePanel_this_ancestorAdapter(InfoTreePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void ancestorAdded(AncestorEvent e) {
    adaptee.this_ancestorAdded(e);
  }

  /**
   * Removal and movement need no handling, so the tree is rebuilt only when the panel is added or
   * shown.
   */
  public void ancestorRemoved(AncestorEvent e) {
  }

  public void ancestorMoved(AncestorEvent e) {
  }
}
