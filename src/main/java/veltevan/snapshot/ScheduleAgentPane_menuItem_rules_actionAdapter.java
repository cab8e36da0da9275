/*
 * A menu listener that forwards its event, together with a stored schedule and day, to
 * ScheduleAgentPane.menuItem_sches_actionPerformed; the setters let one adapter be pointed at
 * other values.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import ndmp.data.Schedule;

class ScheduleAgentPane_menuItem_rules_actionAdapter implements ActionListener
{
    private ScheduleAgentPane adaptee;

    Schedule sch = null;
    /**
     * Stays null until setDay is called, and a null day is forwarded as it is.
     */
    Date d = null;

    ScheduleAgentPane_menuItem_rules_actionAdapter( ScheduleAgentPane adaptee,
        Schedule sch )
    {
        this.adaptee = adaptee;
        this.sch = sch;
    }

    void setSchedule( Schedule sch )
    {
        this.sch = sch;
    }

    void setDay( Date d )
    {
        this.d = d;
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        adaptee.menuItem_sches_actionPerformed( actionEvent,sch,d);
    }
}
