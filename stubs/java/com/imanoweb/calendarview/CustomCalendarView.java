// Stand-in for the imanoweb CustomCalendarView library: a small month view built in code: a title row
// ("<" button, month name and year, ">" button), a row of weekday names, then the month's days as DayView cells,
// a week a row. Every decorator is applied to each day cell; the listener hears of day clicks and month changes.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the first day of the shown month, at 00:00, in shown. Both refreshCalendar and the arrow
 * buttons rebuild the title, the weekday header and the day grid from it. Weeks start on the
 * locale's first day, with blank cells before and after the month, so decorators set later apply
 * only at the next rebuild. For example, a 31-day month that starts on a Wednesday, with Sunday as
 * the first day, gives lead (4 - 1 + 7) % 7 = 3 and ((34 + 6) / 7) * 7 = 35 cells.
 */
public class CustomCalendarView extends LinearLayout {

	private Calendar shown;
	private List<DayDecorator> decorators = new ArrayList<DayDecorator>();
	private CalendarListener listener;

	private TextView title;
	private LinearLayout weekdays;
	private LinearLayout grid;

	public CustomCalendarView(Context context) {
		super(context);
		init();
	}

	public CustomCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setDecorators(List<DayDecorator> decorators) {
		this.decorators = decorators == null ? new ArrayList<DayDecorator>() : decorators;
	}

	public void setCalendarListener(CalendarListener listener) {
		this.listener = listener;
	}

	// Shows the month of the given day, decorating its days again.
	public void refreshCalendar(Calendar calendar) {
		shown = (Calendar) calendar.clone();
		shown.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(shown);
		build();
	}

	private void init() {
		setOrientation(VERTICAL);

		LinearLayout titleRow = new LinearLayout(getContext());
		titleRow.setOrientation(HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		Button previous = new Button(getContext());
		previous.setText("<");
		previous.setContentDescription("Previous month");
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		title = new TextView(getContext());
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD);
		title.setTextColor(Color.BLACK);
		Button next = new Button(getContext());
		next.setText(">");
		next.setContentDescription("Next month");
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		titleRow.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleRow.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		titleRow.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		weekdays = new LinearLayout(getContext());
		weekdays.setOrientation(HORIZONTAL);
		addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		grid = new LinearLayout(getContext());
		grid.setOrientation(VERTICAL);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		refreshCalendar(Calendar.getInstance());
	}

	private void moveMonth(int months) {
		shown.add(Calendar.MONTH, months);
		build();
		if (listener != null) {
			listener.onMonthChanged(shown.getTime());
		}
	}

	private void build() {
		title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shown.getTime()));

		int firstDayOfWeek = shown.getFirstDayOfWeek();
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		weekdays.removeAllViews();
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			name.setTextColor(Color.DKGRAY);
			name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
			weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}

		grid.removeAllViews();
		Calendar today = Calendar.getInstance(shown.getTimeZone());
		Calendar day = (Calendar) shown.clone();
		int daysInMonth = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		int lead = (shown.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		int cellHeight = dp(40);
		LinearLayout row = null;
		int cells = lead + daysInMonth;
		int total = ((cells + 6) / 7) * 7;
		for (int cell = 0; cell < total; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			int dayOfMonth = cell - lead + 1;
			if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
				row.addView(new View(getContext()), new LayoutParams(0, cellHeight, 1));
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			final Date date = day.getTime();
			boolean isToday = today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
			DayView dayView = new DayView(getContext());
			dayView.bind(date, dayOfMonth, isToday);
			dayView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDateSelected(date);
					}
				}
			});
			for (DayDecorator decorator : decorators) {
				decorator.decorate(dayView);
			}
			row.addView(dayView, new LayoutParams(0, cellHeight, 1));
		}
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
