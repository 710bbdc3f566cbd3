/*
 * Draws camera preview frames onto a GLSurfaceView, either straight to the screen or through a
 * four-pass skin-smoothing chain. onSurfaceCreated builds the external camera texture and its
 * SurfaceTexture, three offscreen texture/framebuffer pairs and the shader programs, then hands
 * the SurfaceTexture to the sink. onFrameAvailable queues updateTexImage onto the GL thread, and
 * onDrawFrame calls update, which draws the latest frame. The setters store crop, size, level and
 * on/off state that update reads on the GL thread at draw time.
 */
package com.duanqu.qupai.recorder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.duanqu.qupai.android.camera.SurfaceTextureCameraSink;
import com.duanqu.qupai.beautyskin.gl.BeautySkinning;
import com.duanqu.qupai.beautyskin.gl.GlFilter;
import com.duanqu.qupai.beautyskin.gl.GlFrameBuffer;
import com.duanqu.qupai.beautyskin.gl.GlProgram;
import com.duanqu.qupai.beautyskin.gl.GlTexture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraSurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String tag = "CameraSurfaceRenderer";

    private Resources mResources;
    private BeautySkinning mBeautySkinning;
    private SurfaceTexture mSurfaceTexture;
    private GLSurfaceView mSurfaceView;

    private GlTexture mOriginalTexture;
    private GlFrameBuffer mFirstCameraFrameBuffer;
    private GlFrameBuffer mSecondGaussFrameBuffer1;
    private GlFrameBuffer mSecondGaussFrameBuffer2;

    private GlTexture mFristCameraTexture;
    private GlTexture mSecondGaussTexture1;
    private GlTexture mSecondGaussTexture2;
    private GlTexture mThirdSmoothLevelTexture;
    /**
     * Seven bitmaps, one per smoothing level, filled by setBeautySkin7Level; the entry at mLevel
     * is uploaded as the texture for the final pass.
     */
    private Bitmap[] mBeautySkinLevel;
    private int mLevel = 4;

    /**
     * Maps a level index 0..6 to the blur radius built into the blur shader; the default level 4
     * gives radius 3.
     */
    private final int[] mBlurRadius2Level = {1,1,2,3,3,3,4};//for 7 default level.
    private int mBlurRadius = mBlurRadius2Level[mLevel];
    private float mSigma = 2.0f;

    private GlProgram mFirstCameraProgram;
    private GlProgram mSecondGaussProgram;
    private GlProgram mThirdSmoothLevelProgram;
    private SurfaceTextureCameraSink mSink;
    private final float[] mSTMatrix = new float[16];
    /**
     * Read on every frame to choose between the smoothing chain and the direct draw.
     */
    private Boolean isBeautySkin  = false;
    private int mIncomingAspectRatio;

    private int mPreviewWidth = 480;
    private int mPreviewHeight = 640;
    /**
     * Crop in preview pixels, turned into a scale and translation for the first pass; it defaults
     * to a 480x480 square.
     */
    private Rect mPreviewDisplayCrop = new Rect(0, 0, 480, 480);

    public CameraSurfaceRenderer(GLSurfaceView surfaceview, SurfaceTextureCameraSink sink) {
        mResources = surfaceview.getResources();
        mSurfaceView = surfaceview;
        mSink = sink;
    }

    public void setAspectRatio(int aspectRatio) {
        mIncomingAspectRatio = aspectRatio;
    }

    public void setIsBeautySkin(Boolean isBS) {
        isBeautySkin = isBS;
    }

    public void setConfiguration(int width, int height, int previewDegress, Rect previewCrop) {
        // A crop with zero width or height is ignored, so the previous crop stays in force.
        if (previewCrop.left == previewCrop.right || previewCrop.bottom == previewCrop.top) {
        } else {
            mPreviewDisplayCrop = previewCrop;
        }

        // At 90 or 270 degrees the camera size is swapped, so 640x480 becomes a 480-wide, 640-tall
        // preview; a zero dimension keeps the previous value.
        if (previewDegress == 90 || previewDegress == 270) {
            mPreviewWidth = (height == 0) ? mPreviewWidth : height;
            mPreviewHeight = (width == 0) ? mPreviewHeight : width;
        } else {
            // Unrotated, a zero width falls back to the current height, and a zero height to the
            // width just set.
            mPreviewWidth = (width == 0) ? mPreviewHeight : width;
            mPreviewHeight = (height == 0) ? mPreviewWidth : height;
        }
    }
    public void changeSkinLevel() {
        // The level is the stored value divided by 20 with integer division, so 65 gives level 3
        // and radius 3; values 0..139 give levels 0..6.
        int level = mIncomingAspectRatio / 20;
        if(mLevel != level) {
            mLevel = level;
            mBlurRadius = mBlurRadius2Level[level];
            // The level texture and blur program are rebuilt only when the level changes; this
            // runs from update, so the GL calls happen on the GL thread.
            mThirdSmoothLevelTexture = new GlTexture(mBeautySkinLevel[mLevel]);
            mSecondGaussProgram = new GlProgram(GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma),
                    GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma));
        }
    }
    public void destroySufaceTexture() {
        if (mSurfaceTexture != null) {
            // The sink is told before release so it stops using the texture; the null check makes
            // repeated calls harmless.
            mSink.onSurfaceTextureDestroyed(mSurfaceTexture);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // onSurfaceCreated runs again whenever a new GL context is created, so the old
        // SurfaceTexture, tied to the old texture name, is dropped first.
        destroySufaceTexture();
        Log.d(tag, "onSurfaceCreated done");
        // The bitmaps must be loaded before mThirdSmoothLevelTexture is built from
        // mBeautySkinLevel below.
        setBeautySkin7Level();

        // The camera writes into this external OES texture through the SurfaceTexture wrapped
        // around its id.
        mOriginalTexture = new GlTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mOriginalTexture.getID());
        mSurfaceTexture.setOnFrameAvailableListener(this);

        mThirdSmoothLevelTexture = new GlTexture(mBeautySkinLevel[mLevel]);

        // Each offscreen 2D texture is attached to its own framebuffer, so a pass can render into
        // it and a later pass can sample it.
        mFristCameraTexture = new GlTexture(GLES20.GL_TEXTURE_2D);
        mFirstCameraFrameBuffer = new GlFrameBuffer(mFristCameraTexture.getID());
        mSecondGaussTexture1 = new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer1 = new GlFrameBuffer(mSecondGaussTexture1.getID());
        mSecondGaussTexture2 = new GlTexture(GLES20.GL_TEXTURE_2D);
        mSecondGaussFrameBuffer2 = new GlFrameBuffer(mSecondGaussTexture2.getID());

        mFirstCameraProgram = new GlProgram(GlFilter.getStandardVertShader(),GlFilter.getStandardFragShader());
        mSecondGaussProgram = new GlProgram(GlFilter.getVertexShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma),
                GlFilter.getFragmentShaderForOptimizedBlurOfRadius(mBlurRadius, mSigma));
        mThirdSmoothLevelProgram = new GlProgram(GlFilter.getBeautySkinningVertShader(),GlFilter.getBeautySkinningFragShader());
        mBeautySkinning = new BeautySkinning();
        // The sink gets the SurfaceTexture only after every texture, framebuffer and program
        // exists.
        mSink.onSurfaceTextureAvailable(mSurfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(tag, "onSurfaceChanged" + width + "X" + height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        update();
    }

    public void setBeautySkin7Level(){
        mBeautySkinLevel = new Bitmap[7];
        mBeautySkinLevel[0] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_1);
        mBeautySkinLevel[1] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_2);
        mBeautySkinLevel[2] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_3);
        mBeautySkinLevel[3] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_4);
        mBeautySkinLevel[4] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_5);
        mBeautySkinLevel[5] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_6);
        mBeautySkinLevel[6] = BitmapFactory.decodeResource(mResources, R.drawable.beauty_qupai_7);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This callback can arrive off the GL thread, and updateTexImage needs the GL context, so
        // the update is queued onto the GL thread.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the field, not the argument; a failure is logged and that frame is
                    // skipped.
                    mSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    Log.e(tag, "updateTexImage crash");
                }
            }
        });
    }

    private void update() {
        // Fetches the texture transform for the latest frame into the reused 16-float array; the
        // first pass applies it.
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        if(isBeautySkin){
            // The level is checked on every frame, so a new value takes effect on the next draw.
            changeSkinLevel();
            // Pass 1 draws the camera texture, cropped and transformed, into the offscreen first
            // framebuffer, so later passes can sample it as a plain 2D texture.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,mFirstCameraFrameBuffer.getID(),mOriginalTexture.getID(),
                    GlProgram.getVertexArray(mPreviewWidth, mPreviewHeight),
                    GlProgram.mTextureCoord, mSTMatrix, GlProgram.getScaleTranslation(mPreviewDisplayCrop));
            // The blur passes chain between textures: the first reads the pass-1 result into
            // texture 1, and the second reads texture 1 into texture 2 with the x offset negated.
            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,mSecondGaussFrameBuffer1.getID(),mFristCameraTexture.getID(),
                    GlProgram.mVertexLocation, GlProgram.mTextureCoord, 0.0029166667f, 0.0029166667f);
            mBeautySkinning.drawSecondGaussTexture(mSecondGaussProgram,mSecondGaussFrameBuffer2.getID(),mSecondGaussTexture1.getID(),
                    GlProgram.mVertexLocation, GlProgram.mTextureCoord, -0.0029166667f, 0.0029166667f);
            // Framebuffer 0 is the screen; the final pass combines the sharp pass-1 image, the
            // blurred image and the level texture.
            mBeautySkinning.drawThirdSmoothLevelTexture(mThirdSmoothLevelProgram,0,
                    mFristCameraTexture.getID(),mSecondGaussTexture2.getID(),mThirdSmoothLevelTexture.getID(),
                    GlProgram.mVertexLocation,GlProgram.mTextureCoord);
        }else{
            // With smoothing off, the camera frame is drawn straight to the screen in a single
            // pass.
            mBeautySkinning.drawFirstCameraTexture(mFirstCameraProgram,0,mOriginalTexture.getID(),GlProgram.getVertexArray(mPreviewWidth, mPreviewHeight),
                    GlProgram.mTextureCoord, mSTMatrix, GlProgram.getScaleTranslation(mPreviewDisplayCrop));
        }
    }
}
