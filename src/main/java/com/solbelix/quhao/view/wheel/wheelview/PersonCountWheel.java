/*
 * Builds a vertical panel: a NumberPicker above a full-width confirm button. The picker's values
 * are indices into counts, and the counts are shown as its labels. Scrolling reports the old and
 * new index, and the button reports the current one. Both read listener when they fire, so it may
 * be set after construction.
 */
package com.solbelix.quhao.view.wheel.wheelview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.solbelix.quhao.R;
import com.solbelix.quhao.view.OnPersonCountWheelListener;

import java.util.List;

/**
 * Picker over the given person counts with a confirm button. Both report the index of the chosen
 * count through OnPersonCountWheelListener.
 */
public class PersonCountWheel extends LinearLayout {
	private OnPersonCountWheelListener listener;

	/**
	 * selected is the index in counts shown first.
	 */
	public PersonCountWheel(Activity activity, List<String> counts, int selected) {
		super(activity);
		setOrientation(VERTICAL);
		setBackgroundColor(activity.getResources().getColor(R.color.white));
		final NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(0);
		// counts must not be empty, since size 0 gives a maximum of -1, which NumberPicker
		// rejects; for example, three counts give values 0 to 2.
		picker.setMaxValue(counts.size() - 1);
		picker.setDisplayedValues(counts.toArray(new String[counts.size()]));
		picker.setValue(selected);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				if (listener != null) {
					listener.onPersonCountChanged(oldVal, newVal);
				}
			}
		});
		// Height 0 with weight 1 gives the picker all the height the button leaves.
		addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		Button submit = new Button(activity);
		submit.setText("确定");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPersonCountSubmitClick(v, picker.getValue());
				}
			}
		});
		addView(submit, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOnPersonCountWheelListener(OnPersonCountWheelListener listener) {
		this.listener = listener;
	}
}
