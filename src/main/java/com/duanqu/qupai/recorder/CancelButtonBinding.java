/*
 * Wires a cancel view to the session: clicking cancels through the session client, and each
 * recorder-binding notification recomputes whether the view is enabled.
 */
package com.duanqu.qupai.recorder;

import android.view.View;

import com.duanqu.qupai.utils.Observable;
import com.duanqu.qupai.utils.Observer;

public class CancelButtonBinding implements Observer, View.OnClickListener {
    private final View _View;
    private final RecorderSession _Session;

    public CancelButtonBinding(View view, RecorderBinding recorderBinding) {
        _View = view;
        _Session = recorderBinding.getSession();

        view.setOnClickListener(this);
        recorderBinding.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Cancel stays enabled only while the session is unlocked and its publishing has
        // completed.
        _View.setEnabled(!_Session.isLocked() && _Session.isPublishCompleted());
    }

    @Override
    public void onClick(View v) {
        _Session.getClient().cancelSession();
    }
}
