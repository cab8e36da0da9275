/*
 * Forwards each action event to ScheduleAgentPane.rb_CalendarView_actionPerformed on the pane
 * given at construction, with the event unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScheduleAgentPane_rb_CalendarView_actionAdapter implements ActionListener
{
  private ScheduleAgentPane adaptee;
  ScheduleAgentPane_rb_CalendarView_actionAdapter(ScheduleAgentPane adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.rb_CalendarView_actionPerformed(e);
  }
}
