package com.solbelix.quhao.view.wheel.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.solbelix.quhao.R;
import com.solbelix.quhao.view.wheel.WheelMain;

/**
 * Date and time chooser on the pickers of a view inflated from R.layout.timepicker: the date
 * part of WheelMain plus hour and minute. getTime() gives "yyyy-MM-dd HH:mm", or "yyyy-MM-dd"
 * without the time pickers.
 */
public class DateTimePickerWheel extends WheelMain {
	private static int START_YEAR = 1990, END_YEAR = 2100;

	private boolean hasSelectTime;
	private NumberPicker hourPicker, minutePicker;

	/**
	 * Without hasSelectTime the hour and minute pickers are hidden.
	 */
	public DateTimePickerWheel(View view, boolean hasSelectTime) {
		super(view);
		this.hasSelectTime = hasSelectTime;
		hourPicker = (NumberPicker) view.findViewById(R.id.hour);
		minutePicker = (NumberPicker) view.findViewById(R.id.min);
		if (!hasSelectTime) {
			hourPicker.setVisibility(View.GONE);
			minutePicker.setVisibility(View.GONE);
		}
	}

	/**
	 * The year range applies to every wheel initialised afterwards.
	 */
	public static void setSTART_YEAR(int startYear) {
		START_YEAR = startYear;
	}

	public static void setEND_YEAR(int endYear) {
		END_YEAR = endYear;
	}

	/**
	 * month is zero-based, as Calendar.MONTH; hour is 0-23.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		startYear = START_YEAR;
		endYear = END_YEAR;
		initDateTimePicker(year, month, day);
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(23);
		hourPicker.setValue(hour);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(minute);
	}

	@Override
	public String getTime() {
		if (!hasSelectTime) {
			return super.getTime();
		}
		return super.getTime() + String.format(" %02d:%02d", hourPicker.getValue(), minutePicker.getValue());
	}
}
