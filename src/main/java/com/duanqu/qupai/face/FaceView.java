/*
 * View that draws three face key points as red circles over playback. A progress callback from the
 * player control stores the current play time and invalidates the view. onDraw then asks the face
 * client's getBigFace for a face at that time and scales its key points from face coordinates to
 * view size. A Handler loop that redraws every 30 ms is also defined, but it runs only after a
 * WHAT_VIEW_UPDATE message reaches the handler.
 */
package com.duanqu.qupai.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.duanqu.qupai.face.faceplusplus.FaceDetectClient;
import com.duanqu.qupai.media.android.ProjectPlayer;
import com.duanqu.qupai.media.android.ProjectPlayerControl;

public class FaceView extends View {

    public static final String TAG = "FaceView";

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFaceClient(FaceDetectClient client) {
        this._FaceClient = client;
    }

    /**
     * Until this is called, _CurrentNano stays 0, so every draw asks for the face at time zero.
     */
    public void setProjectPlayControl(ProjectPlayerControl control) {
        control.setOnProgressCallback(_ProgressListener);
    }

    private ProjectPlayer.OnProgressCallback _ProgressListener = new ProjectPlayer.OnProgressCallback() {

        @Override
        public void onProgress(ProjectPlayer stage, long time_nano) {

            // This callback stores the time and invalidates the view; onDraw does the lookup
            // later, using the stored time.
            _CurrentNano = time_nano;
            invalidate();
        }
    };

    private FaceDetectClient _FaceClient;
    private long _CurrentNano;
    /**
     * Delay in milliseconds between redraws of the Handler loop.
     */
    private static final int INTERVAL = 30;

    private static final int WHAT_VIEW_UPDATE = 1;

    private Handler.Callback CALLBACK = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_VIEW_UPDATE:
                    FaceView view = (FaceView) msg.obj;
                    view.invalidate();

                    Message m = Message.obtain();
                    m.what = WHAT_VIEW_UPDATE;
                    // The follow-up message is sent with this view rather than msg.obj, so once
                    // started the loop redraws this view every 30 ms with no exit.
                    m.obj = FaceView.this;
                    _Handler.sendMessageDelayed(m, INTERVAL);

                    break;

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    };

    private Handler _Handler = new Handler(CALLBACK);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without a face client nothing is drawn.
        if (_FaceClient != null) {
            Face face = _FaceClient.getBigFace(this._CurrentNano);

            if (face != null) {
                Log.e("Face", face.toString());
                Paint p = new Paint();
                p.setColor(Color.RED);
                p.setTextSize(80);
                int radius = 20;

                // Key points are x,y pairs scaled from face size to view size; for example,
                // keyPoint[0] = 320 with face.width 640 on a 1080-px-wide view gives x = 540.
                canvas.drawCircle(face.keyPoint[0] * getWidth() / face.width, face.keyPoint[1] * getHeight() / face.height, radius, p);
                canvas.drawCircle(face.keyPoint[2] * getWidth() / face.width, face.keyPoint[3] * getHeight() / face.height, radius, p);
                canvas.drawCircle(face.keyPoint[4] * getWidth() / face.width, face.keyPoint[5] * getHeight() / face.height, radius, p);
            }
        }


    }


}
