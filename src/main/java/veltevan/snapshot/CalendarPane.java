/*
 * Draws one month as a seven-column grid of day cells, each listing the schedules of the current
 * device that run or last ran on that day. The month field always holds the first day of the shown
 * month. The arrow buttons move it and redraw, and calendarUpdate rebuilds the whole grid from a
 * fresh copy of the device's schedules. A click on a cell stores the day in selectedDay, tells
 * every registered listener, then redraws so the highlight follows.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import veltevan.MainFrame;

/**
 * The calendar view of the schedule pane: one month, each day listing the schedules whose next
 * or last run falls on it. Clicking a day picks it and tells the registered listeners.
 */
public class CalendarPane extends JPanel {
	ScheduleAgentPane scheAgentPane;
	MainFrame parent;
	/**
	 * Pinned to day 1 by the constructor; calendarUpdate reads its weekday to place the first
	 * cell.
	 */
	Calendar month = Calendar.getInstance();
	/**
	 * Stays null until a cell is clicked and is kept when the month changes, so returning to that
	 * month shows it highlighted again.
	 */
	Date selectedDay = null;
	/**
	 * Holds CalendarPaneListener objects, called in the order they were added.
	 */
	ArrayList listeners = new ArrayList();

	JLabel title = new JLabel("", SwingConstants.CENTER);
	JButton butPrev = new JButton("<");
	JButton butNext = new JButton(">");
	JPanel grid = new JPanel(new GridLayout(0, 7, 2, 2));
	static final SimpleDateFormat MONTH_FMT = new SimpleDateFormat("yyyy / MM");

	public CalendarPane(ScheduleAgentPane scheAgentPane, MainFrame parent) {
		super(new BorderLayout());
		this.scheAgentPane = scheAgentPane;
		this.parent = parent;
		// Needed so the count of leading blanks in calendarUpdate comes from the weekday of the
		// 1st, not of today.
		month.set(Calendar.DAY_OF_MONTH, 1);
		setBackground(MainFrame.mainBackground);
		grid.setBackground(MainFrame.mainBackground);
		JPanel head = new JPanel(new BorderLayout());
		head.setOpaque(false);
		head.add(butPrev, BorderLayout.WEST);
		head.add(title, BorderLayout.CENTER);
		head.add(butNext, BorderLayout.EAST);
		butPrev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, -1);
				calendarUpdate();
			}
		});
		butNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, 1);
				calendarUpdate();
			}
		});
		add(head, BorderLayout.NORTH);
		add(grid, BorderLayout.CENTER);
		calendarUpdate();
	}

	public void addCalendarPaneListener(CalendarPaneListener l) {
		listeners.add(l);
	}

	/** Redraws after the device's schedule list changed. */
	public void update() {
		calendarUpdate();
	}

	/** Redraws the shown month from the device's current schedules. */
	public void calendarUpdate() {
		grid.removeAll();
		title.setText(MONTH_FMT.format(month.getTime()));
		// Works on a clone so the header loop can move the date without changing the shown month.
		Calendar c = (Calendar) month.clone();
		// Each header label is the short weekday name in the default locale, obtained by moving
		// the clone to that weekday and formatting it.
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			c.set(Calendar.DAY_OF_WEEK, d);
			grid.add(new JLabel(new SimpleDateFormat("EEE").format(c.getTime()), SwingConstants.CENTER));
		}
		// A fresh clone, because the header loop left c on a Saturday.
		c = (Calendar) month.clone();
		// One blank per weekday before the 1st; if the 1st is a Wednesday (DAY_OF_WEEK 4), three
		// blanks are added.
		for (int i = Calendar.SUNDAY; i < c.get(Calendar.DAY_OF_WEEK); i++) {
			grid.add(new JLabel(""));
		}
		ArrayList schedules = schedules();
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= days; day++) {
			c.set(Calendar.DAY_OF_MONTH, day);
			// Each cell gets its own clone because its click handler keeps the calendar while c
			// moves on to the next day.
			grid.add(dayCell((Calendar) c.clone(), schedules));
		}
		// Components were removed and added, so layout and painting must be redone by hand.
		revalidate();
		repaint();
	}

	private ArrayList schedules() {
		try {
			// A copy, so the cells iterate a fixed list; any exception gives an empty list and the
			// month still draws, without entries.
			return new ArrayList(parent.getCurrentDevice().schedules);
		} catch (Exception e) {
			return new ArrayList();
		}
	}

	private JPanel dayCell(final Calendar day, ArrayList schedules) {
		JPanel cell = new JPanel(new BorderLayout());
		cell.setBackground(Color.white);
		// A blue border marks the selected day and a light grey border marks every other day.
		cell.setBorder(BorderFactory.createLineBorder(sameDay(day, selectedDay) ? Color.blue : Color.lightGray));
		cell.add(new JLabel(String.valueOf(day.get(Calendar.DAY_OF_MONTH))), BorderLayout.NORTH);
		StringBuffer text = new StringBuffer("<html>");
		for (Iterator i = schedules.iterator(); i.hasNext();) {
			Schedule s = (Schedule) i.next();
			// A time of 0 or less means no run, so it never matches; a schedule appears once even
			// if both times fall on the day.
			if (sameDay(day, s.next_time > 0 ? new Date(s.next_time) : null)
					|| sameDay(day, s.last_time > 0 ? new Date(s.last_time) : null)) {
				// The label is the backup type plus the first rule's name, if there is one; the
				// lines are joined with HTML breaks.
				String name = s.rules.isEmpty() ? "" : ((Rule) s.rules.get(0)).name;
				text.append(s.bu_type).append(name.length() > 0 ? " " + name : "").append("<br>");
			}
		}
		cell.add(new JLabel(text.toString()), BorderLayout.CENTER);
		cell.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Listeners are told before the redraw; the redraw then moves the blue border.
				selectedDay = day.getTime();
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					((CalendarPaneListener) i.next()).notifyDate(selectedDay);
				}
				calendarUpdate();
			}
		});
		return cell;
	}

	private static boolean sameDay(Calendar day, Date d) {
		if (d == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Compares year and day of year in the default time zone, so times on the same calendar
		// day match whatever their hour.
		return c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
