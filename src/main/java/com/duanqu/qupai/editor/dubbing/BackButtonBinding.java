/*
 * Makes a click on the view act as the activity's back press; the constructor registers this
 * object as the view's click listener.
 */
package com.duanqu.qupai.editor.dubbing;

import android.view.View;

import com.duanqu.qupai.VideoActivity;

class BackButtonBinding implements View.OnClickListener {
    public BackButtonBinding(View view, VideoActivity activity) {
        _View = view;
        _Activity = activity;

        _View.setOnClickListener(this);
    }

    private final View _View;
    private final VideoActivity _Activity;

    @Override
    public void onClick(View v) {
        _Activity.onBackPressed();
    }
}
