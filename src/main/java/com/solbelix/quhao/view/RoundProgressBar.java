/*
 * Draws a gray ring with a red arc for progress / max, starting at the top, and a word in the
 * centre. The setters store state and call postInvalidate, so they can run off the main thread.
 * The getters, the max and progress setters, and onDraw synchronize on the view.
 */
package com.solbelix.quhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress bar with a word in its centre. Progress may be set from a worker thread.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private String showWord = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * Clamped to [0, max], so a loop that steps until getProgress() reaches getMax() ends.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public void setShowWord(String showWord) {
		this.showWord = showWord;
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 8 * density;
		// The radius leaves one stroke width of room inside the smaller side, so the 8 dp stroke
		// is not clipped.
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.rgb(0xF6, 0x6C, 0x6C));
		// A max of 0 or less draws no arc, which avoids dividing by zero.
		if (max > 0) {
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(showWord, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
