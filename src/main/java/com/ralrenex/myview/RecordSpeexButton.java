/*
 * Press-to-talk button that reports each touch stage to a listener: press, release or cancel, and
 * whether the finger has slid up out of a set range or is back within it. The range is VALID_RANGE
 * dp converted to pixels at construction, and the reports follow one gesture from down to up.
 * After isEnable(false), touches go to the normal TextView handling and no stage is reported.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ralrenex.until.BitmapCondense;
import com.ralrenex.lorvinex.R;

/**
 * Speex录制按钮
 */
public class RecordSpeexButton extends TextView {

    public interface TouchStateListener {
        void onDown();

        void onUp();

        void onInSide();

        void onOutSide();
    }

    private static final String TAG = "RecordSpeexButton";

    /** 有效范围(单位:dp) */
    public static final int VALID_RANGE = 90;

    private TouchStateListener mTouchStateListener;

    private boolean isEnable = true;

    /** 有效范围(px) */
    private int mVaildRange;

    public RecordSpeexButton(Context context) {
        this(context, null);
    }

    public RecordSpeexButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mVaildRange = (int) BitmapCondense.DIPtoPX(context, VALID_RANGE);
        setGravity(Gravity.CENTER);
    }

    public void setTouchStateListener(TouchStateListener listener) {
        this.mTouchStateListener = listener;
    }

    /**
     * Also swaps the background, showing the pressed image while disabled.
     */
    public void isEnable(boolean controlSpeex) {
        this.isEnable = controlSpeex;
        setEnabled(isEnable);

        if (isEnable) {
            setBackgroundResource(R.drawable.fast_help_imbutton_up);
        } else {
            setBackgroundResource(R.drawable.fast_help_imbutton_down);
        }
    }

    private int mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }

        final int action = event.getActionMasked();

        // Distances are measured vertically from where the finger went down.
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                setBackgroundResource(R.drawable.fast_help_imbutton_down);
                if (mTouchStateListener != null) {
                    mTouchStateListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = y - mDownY;
                // Only an upward slide past the range counts as outside. Staying within the range
                // in either direction counts as inside, and a slide exactly on the range or down
                // past it reports nothing. With a range of 180 px, going down at y 300 and moving
                // to 100 gives -200, so onOutSide fires.
                if (offset < 0 && Math.abs(offset) > mVaildRange) {
                    if (mTouchStateListener != null) {
                        mTouchStateListener.onOutSide();
                    }
                } else if (Math.abs(offset) < mVaildRange) {
                    if (mTouchStateListener != null) {
                        mTouchStateListener.onInSide();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundResource(R.drawable.fast_help_imbutton_up);
                if (mTouchStateListener != null) {

                    mTouchStateListener.onUp();
                }
                break;
        }
        // Every event is consumed while enabled, so the move and up events of the gesture keep
        // arriving.
        return true;
    }
}
