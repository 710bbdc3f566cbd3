/*
 * Sends clicks on the view to the session client's nextStep; the client is taken from the session
 * once, in the constructor.
 */
package com.duanqu.qupai.editor.dubbing;

import android.view.View;

class NextStepButtonBinding implements View.OnClickListener {
    public NextStepButtonBinding(View view, DubbingSession session) {
        _View = view;
        _Client = session.getClient();

        _View.setOnClickListener(this);
    }

    private final View _View;
    private final DubbingSessionClient _Client;

    @Override
    public void onClick(View v) {
        _Client.nextStep();
    }
}
