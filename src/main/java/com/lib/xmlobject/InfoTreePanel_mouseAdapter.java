/*
 * Passes each press on the tree panel to InfoTreePanel.evtTable_mousePressed and each release to
 * jTable1_mouseReleased, so the panel's handlers see both halves of every click.
 */
package com.lib.xmlobject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the save/restore pop-up menu of the configuration tree.
 */
class InfoTreePanel_mouseAdapter extends MouseAdapter {
  InfoTreePanel adaptee;

  InfoTreePanel_mouseAdapter(InfoTreePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.evtTable_mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.jTable1_mouseReleased(e);
  }
}
