/*
 * Hold-to-record binding: pressing the view starts recording on the dubbing session, and lifting
 * or cancelling the touch stops it.
 */
package com.duanqu.qupai.editor.dubbing;

import android.view.MotionEvent;
import android.view.View;

class CaptureButtonBinding implements View.OnTouchListener {
    public CaptureButtonBinding(View view, DubbingSession session) {
        _Session = session;

        view.setOnTouchListener(this);
    }

    private final DubbingSession _Session;



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _Session.startRecord();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _Session.stopRecord();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
