// Stand-in for the imanoweb CustomCalendarView library: one day cell of the month grid, a TextView showing the
// day's number; decorators may change its background and text colour.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

public class DayView extends TextView {

	private Date date;

	public DayView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	// A decorator's dark background gets light text, so that the day's number stays readable.
	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		boolean dark = Color.alpha(color) > 0 && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
		setTextColor(dark ? Color.WHITE : Color.BLACK);
	}

	public Date getDate() {
		return date;
	}

	// Shows the day (00:00 of it) in its plain look: number, transparent background, dark text; today in bold.
	void bind(Date day, int dayOfMonth, boolean today) {
		date = day;
		setText(String.valueOf(dayOfMonth));
		setBackgroundColor(Color.TRANSPARENT);
		setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
	}
}
