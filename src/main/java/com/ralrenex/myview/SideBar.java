/*
 * Splits its height into equal bands, one per entry of letters, and draws each letter centred in
 * its band, with the chosen one in blue. Every touch is mapped from its y position to a band
 * index. While the finger is down, moving into a new band tells the listener, shows the letter in
 * the dialog TextView and redraws; lifting or cancelling clears the choice, the tint and the
 * dialog.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index down the side of a contact list. Touching or sliding over a letter tells the
 * listener and shows the letter in the dialog TextView; the letters can be replaced by the
 * sections the list really has, followed by invalidate().
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * Public and read on every draw and every touch, so a replacement array takes effect at the
	 * next invalidate; null or empty turns off both drawing and touch handling.
	 */
	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the band under the finger, or -1 when the bar is not being touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView textDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.length == 0) {
			return;
		}
		int width = getWidth();
		int singleHeight = getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.reset();
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
					getResources().getDisplayMetrics()));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of band i; with 27 letters on a 540 px bar each band
			// is 20 px high, and letter 2 is drawn at y 60.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (letters == null || letters.length == 0) {
			return super.dispatchTouchEvent(event);
		}
		// Band index from the touch height: y 95 on a 540 px bar with 27 letters gives 95/540*27,
		// about 4.75, which truncates to 4, the letter E. A finger slid well past either end gives
		// an index outside the array, which is skipped below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Comparing with choose makes the listener fire once for each band entered, not on
			// every move event.
			if (choose != c && c >= 0 && c < letters.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[c]);
				}
				if (textDialog != null) {
					textDialog.setText(letters[c]);
					textDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps the whole gesture coming to this view.
		return true;
	}
}
