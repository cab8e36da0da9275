/*
 * Forwards each action event to ScheduleAgentPane.rb_TableView_actionPerformed on the pane given
 * at construction, unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScheduleAgentPane_rb_tableView_actionAdapter implements ActionListener
{
  private ScheduleAgentPane adaptee;
  ScheduleAgentPane_rb_tableView_actionAdapter(ScheduleAgentPane adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.rb_TableView_actionPerformed(e);
  }
}
