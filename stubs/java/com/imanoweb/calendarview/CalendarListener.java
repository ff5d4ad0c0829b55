// Stand-in for the imanoweb CustomCalendarView library: told of a click on a day and of a move to another month.
package com.imanoweb.calendarview;

import java.util.Date;

public interface CalendarListener {

	// date: the day clicked, at 00:00
	void onDateSelected(Date date);

	// date: the first day (00:00) of the month now shown, after the previous/next button
	void onMonthChanged(Date date);
}
