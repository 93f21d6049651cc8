package com.solbelix.quhao.view.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.solbelix.quhao.R;

import java.util.Calendar;

/**
 * Year/month/day chooser on the pickers of a view inflated from R.layout.layout_timepicker.
 * getTime() gives the choice as "yyyy-MM-dd". The year passed in must lie in the year range.
 */
public class WheelMain {
	/**
	 * Year range of the year picker, read by initDateTimePicker.
	 */
	protected int startYear = 1990, endYear = 2100;

	/**
	 * Set by callers to the screen height; the pickers size themselves, so it is only kept.
	 */
	public int screenheight;

	private NumberPicker yearPicker, monthPicker, dayPicker;

	public WheelMain(View view) {
		yearPicker = (NumberPicker) view.findViewById(R.id.year);
		monthPicker = (NumberPicker) view.findViewById(R.id.month);
		dayPicker = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * month is zero-based, as Calendar.MONTH.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		yearPicker.setMinValue(startYear);
		yearPicker.setMaxValue(endYear);
		yearPicker.setValue(year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month + 1);
		dayPicker.setMinValue(1);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
				dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		yearPicker.setOnValueChangedListener(dayRange);
		monthPicker.setOnValueChangedListener(dayRange);
		// Sets the day range of the initial month.
		dayRange.onValueChange(null, 0, 0);
		dayPicker.setValue(day);
	}

	public String getTime() {
		return String.format("%d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
	}
}
