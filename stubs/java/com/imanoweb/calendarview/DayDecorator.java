// Stand-in for the imanoweb CustomCalendarView library: a decorator applied to every day cell of the month shown.
package com.imanoweb.calendarview;

public interface DayDecorator {

	void decorate(DayView dayView);
}
