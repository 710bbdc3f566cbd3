/*
 * Builds and drives one overlay (an animated sticker or a text caption) on top of a video editor
 * preview, keeping it in step with a timeline bar. setData must run before almost any other
 * method: it inflates the overlay view, scales sizes from the config to the timeline width,
 * registers the view through OverlayController, and creates the matching edit bar on TimelineBar,
 * either fresh or from saved values. The edit bar's start and end times feed initAnimationTime,
 * which fixes the overlay's play window and the window in which its caption text is shown.
 * Playback, visibility and the text-show poller then follow the preview's progress, while a
 * gesture listener handles dragging, taps and double taps that open the text editor.
 */
package com.duanqu.qupai.editor;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.duanqu.qupai.android.graphics.TypefaceCache;
import com.duanqu.qupai.bean.DynamicImage;
import com.duanqu.qupai.bean.FrameTime;
import com.duanqu.qupai.face.faceplusplus.FaceDetectClient;
import com.duanqu.qupai.player.play.AnimPlayerView;
import com.duanqu.qupai.player.play.AnimationBlock;
import com.duanqu.qupai.player.play.AnimationPlayer;
import com.duanqu.qupai.project.DIYOverlayDescriptor;
import com.duanqu.qupai.recorder.R;
import com.duanqu.qupai.tracking.Tracker;
import com.duanqu.qupai.utils.FontUtil;
import com.duanqu.qupai.utils.ViewUtil;
import com.duanqu.qupai.widget.AbstractEditOverlay;
import com.duanqu.qupai.widget.EditImageWithPlay;
import com.duanqu.qupai.widget.TextOnlyEditOverlay;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageController implements AbstractEditOverlay.GestureTracker {

    /**
     * Callbacks into a first-use guide; the reference is cleared once the guide's timeline step
     * completes, so code checks it for null before each call.
     */
    public interface DIYOverlayGuide {
        void hideGuideMask();

        void dismissTip();

        boolean isGuideCompleted();

        void onEditBarCompleted();

        void startGuideTimeLine();
    }
    /**
     * Host-side hooks: getTime supplies the playback position to the animation player, and the
     * rest hand view creation, removal, taps, seeking and the text dialog back to the host.
     */
    public interface OverlayController{

        public long getTime();

        public void removeDynamicImage(View view);

        public void   createDIYOverlayView(View view);

        public void  resetEditCompleted();

        public void  onSingleTapUp(MotionEvent e, DynamicImageController controller,boolean shouldDrag);

        public void  onSeekToNextPosition(float timeline);

        public void  showTextEditDialog(Bundle bundle);

    }

    private final OverlayController controller;
    private final TrackLineView trackLine;
    private final  MyOnGestureListener gestureListener = new MyOnGestureListener();
    private long id;
    private AnimPlayerView animation;
    private TimelineBar mTimelineBar;
    private FaceDetectClient _FDClient;
    private TextDynamicLayout text;
    private DynamicEditBar bar;
    /**
     * Config for this overlay; sizes and positions in it are relative to the 640 wide canvas, and
     * its times are in seconds.
     */
    private DynamicImage data;
    private View trans;
    private View textEdit;
    private View cancel;
    private String uri;
    private long  addTime;
    /**
     * Nulled in guideCompleted, which makes later edit-bar completions call resetEditCompleted
     * directly.
     */
    DIYOverlayGuide guide ;
    /**
     * Play window in milliseconds, copied from the edit bar by initAnimationTime; onVisiable
     * compares the preview progress against it.
     */
    private long  startTime;
    private long  endTime;
    /**
     * Window, relative to the start of the animation's playback, in which the caption is visible;
     * the text poller compares getCurrentPosition against it.
     */
    private long  textBegin;
    private long  textEnd;
    /**
     * Vertical tip position: just below the content's bottom edge plus a padding dimension.
     */
    private int tipTop;
    private int tipleft;
    private AbstractEditOverlay view;

    private final Tracker _Tracker;

    private final View.OnClickListener _CancelOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            _Tracker.onClick(v);
            removeDynamicImage();
        }
    };

    /**
     * The timeline bar calls this when the edit bar's range changes, so the player's play range
     * and the text window are updated together.
     */
    private final TimelineBar.InitAnimationDuration AnimationDurationListener = new TimelineBar.InitAnimationDuration() {

        @Override
        public void initAnimationDuration(long startAnimation, long end) {
            Log.d("DURATION","startAnimation : "+startAnimation+" end : "+end);
            if(animation != null)
                animation.setPlayTime(startAnimation,end);
            initAnimationTime(startAnimation, end);
        }
    };
    private boolean isTextOnly = false;
    /**
     * Leaves view, bar and data unset; setData has to be called before any method that uses them.
     */
    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar,OverlayController controller, FaceDetectClient _FDClient, DIYOverlayGuide guide , Tracker tracker){
        this.controller = controller;
        this.guide = guide;
        this.mTimelineBar = timelineBar;
        this._FDClient = _FDClient;
        this.trackLine = trackLine;
        _Tracker = tracker;
    }
    /**
     * New overlay from a config and content path: no saved matrix, text or colours, and the resore
     * flag off, so a fresh edit bar is created and editing starts.
     */
    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar,OverlayController controller, FaceDetectClient _FDClient,DIYOverlayGuide guide , DynamicImage sticker,String uri,Tracker tracker){
        this.controller = controller;
        this.guide = guide;
        this.mTimelineBar = timelineBar;
        this._FDClient = _FDClient;
        this.trackLine = trackLine;
        setData(sticker,uri,null,null,0,0,0,0,0,0,false);
        _Tracker = tracker;
    }
    /**
     * Rebuilds a saved overlay: the content path gets "/content.mkv" appended, and the saved
     * transform, text, colours, times and text size are passed with the resore flag on.
     */
    public DynamicImageController(TrackLineView trackLine, TimelineBar timelineBar, OverlayController controller, FaceDetectClient _FDClient, DIYOverlayGuide guide , DynamicImage sticker, DIYOverlayDescriptor diyOverlayDescriptor,Tracker tracker) {
        this.controller = controller;
        this.guide = guide;
        this.mTimelineBar = timelineBar;
        this._FDClient = _FDClient;
        this.trackLine = trackLine;
        setData(sticker,diyOverlayDescriptor.uri+"/content.mkv",diyOverlayDescriptor.transform
                ,diyOverlayDescriptor.text,diyOverlayDescriptor.textColor,diyOverlayDescriptor.textStrokeColor,
        diyOverlayDescriptor.start,diyOverlayDescriptor.end,diyOverlayDescriptor.textWidth,diyOverlayDescriptor.textHeight,true);
             _Tracker = tracker;
    }

    /**
     * With resore false a new edit bar is created and put into edit mode; with resore true the
     * saved start, end, colours, matrix and text size are reapplied and the bar is placed at the
     * saved time. The order matters: the view must be inflated and added before timeline and
     * gesture wiring, and the bar must exist before the animation player reads its start and end
     * times.
     */
    public void setData(DynamicImage data,String uri,Matrix matrix,String lastText,int color,int strokecolor,long start,long end,int textWidth,int textHeight,boolean resore){
        // Text-only means a type 0 config whose n field is "text_sample"; this picks the inflated
        // layout and switches off the animation player and text poller.
        isTextOnly = data.type==0&&TextUtils.equals(data.n,"text_sample");
        if(isTextOnly){
            view = (TextOnlyEditOverlay) FontUtil.applyFontByInflate(mTimelineBar.getView().getContext(), R.layout.qupai_text_edit_overlay, null, false);
        }else{
            view = (EditImageWithPlay) FontUtil.applyFontByInflate(mTimelineBar.getView().getContext(), R.layout.qupai_edit_overlay, null, false);
        }
        view.setTracker(this);
        cancel = view.findViewById(R.id.btn_edit_overlay_cancel);
        trans = view.findViewById(R.id.btn_edit_overlay_transform);
        textEdit = view.findViewById(R.id.btn_edit_overlay_text);
        view.new RotationScaleBinding(trans);
        cancel.setOnClickListener(_CancelOnClickListener);
        // The text button is shown only for type 0 configs, the only type given a
        // TextDynamicLayout here.
        textEdit.setVisibility((data.type==0)?View.VISIBLE:View.GONE);
        this.data =  data;
        this.uri = uri;
        view.setTag(this);

        // Every config size below is scaled by usW/640; for example data.w = 320 with a 1080 wide
        // timeline gives conentW = 540.
        int usW = mTimelineBar.getWidth();

        // config sizes are given relative to a 640 wide canvas
        int conentW = (int) (((float)data.w)/640*usW);
        int conentH = (int) (((float)data.h)/640*usW);
        float  textTop,textLeft,textWidth_,textHeight_;

        view.getContentView().setRotation(data.a);

        if(data.type==0){
            // One font name from the config is mapped to its regular-weight file name before the
            // typeface is loaded.
            String font = TextUtils.equals("SentyTEA",data.tFont)?"SentyTEA-Regular":data.tFont;
            Typeface typeface = TypefaceCache.load(mTimelineBar.getView().getContext(), font);
            float textStrokeWidth = ((float)data.strokeWidth)/640*usW;
            TextView textView;

            if(isTextOnly) {
                textView = (TextView) view.getContentView();
            }else{
                textView = (TextView) view.findViewById(R.id.content_text);
            }

            // Default colours always come from the config, and current colours come from the saved
            // arguments when resore is set. A zero stroke width forces both stroke colours to 0.
            text = new TextDynamicLayout(textView,typeface,data.getTextColor(),resore?color:data.getTextColor(),
                    textStrokeWidth == 0?0:data.getTextStrokeColor(),resore?strokecolor:(textStrokeWidth == 0?0:data.getTextStrokeColor()),
                    textStrokeWidth,data.tAngle,data.tSize,isTextOnly);
            text.setVisibility(View.VISIBLE);
            // An empty saved text falls back to the config's placeholder text, except for
            // text-only overlays, which start blank.
            if(TextUtils.isEmpty(lastText)){
                if(!isTextOnly)
                text.setText(data.pText);
            }else{
                text.setText(lastText);
            }
            // tLeft and tTop give the text box centre, so the margins are the distances from each
            // content edge. For example, conentW = 400, textWidth_ = 200 and textLeft = 200 give
            // mLeft = 100 and mRight = 400 - (100 + 200) = 100.
            if(!isTextOnly){
                textWidth_ = (((float)data.tWidth)/640*usW);
                textHeight_ = (((float)data.tHeight)/640*usW);
                textTop = (((float)data.tTop)/640*usW);
                textLeft = (((float)data.tLeft)/640*usW);
                int mLeft = (int) (textLeft - (textWidth_ / 2));
                int mTop = (int) (textTop - (textHeight_ / 2));
                int mRight = (int) (conentW - (textWidth_ / 2 + textLeft));
                int mBottom = (int) (conentH - (textHeight_ / 2 + textTop));

                text.setmWidth((int) textWidth_);
                text.setmHeight((int) textHeight_);
                text.setmTop(mTop);
                text.setmLeft(mLeft);
                text.setmRight(mRight);
                text.setmBottom(mBottom);
            }
        }else if(data.type==2){
        }

        final AbstractEditOverlay.LayoutParams lp = (AbstractEditOverlay.LayoutParams) view.getContentView().getLayoutParams();
        // data.x and data.y give the content centre, so half the scaled size is taken away to get
        // the top-left margin.
        int mLeftMargin = (int) (((float)data.x)/640*usW-conentW/2);
        int mTopMargin = (int)(((float)data.y)/640*usW-conentH/2);

        tipTop = mTopMargin+conentH+view.getResources().getDimensionPixelSize(R.dimen.qupai_tip_padding_top);
        tipleft = (usW-view.getResources().getDimensionPixelSize(R.dimen.qupai_tip_padding_left))/2;
        if(!isTextOnly) {
            ((EditImageWithPlay) view).setContent_width((conentW));
            ((EditImageWithPlay) view).setContent_height((int) (conentH));
            if(resore&&data.type==0)
                text.resore(conentW,conentH);
        }else{
            // A restored text-only overlay is marked edit-completed, and a saved text size of 0
            // falls back to the scaled content size.
            if(resore){
                setTextEditCompleted(true);
                textWidth = textWidth==0?conentW:textWidth;
                textHeight = textHeight==0?conentH:textHeight;
                ((TextOnlyEditOverlay) view).setContent_width((textWidth));
                ((TextOnlyEditOverlay) view).setContent_height((textHeight));
                text.resore(textWidth,textHeight);
            }
        }
        lp.leftMargin =  mLeftMargin;
        lp.topMargin = mTopMargin;

        view.reset();

        // A saved matrix is applied after reset so the reset does not wipe it.
        if(matrix!=null) view.setTransform(matrix);

        controller.createDIYOverlayView(view);

        final GestureDetector gesture = new GestureDetector(mTimelineBar.getView().getContext(), gestureListener);
        // Every touch is fed to the gesture detector and consumed, so the overlay itself never
        // passes touches on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gesture.onTouchEvent(event);
                return true;
            }
        });
        view.setCompletedListener(new TimelineBar.CompletedEditBarDelay() {
            @Override
            public void completedEditBar() {
                controller.resetEditCompleted();
            }
        });
        // The button disables itself so repeated taps can't open several dialogs;
        // setTextEditCompleted enables it again.
        textEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("SHOWTEXT","show text dialog : "+v.isEnabled());
                        v.setEnabled(false);
                        _Tracker.onClick(v);
                        if(guide!=null)
                        guide.hideGuideMask();
                        showInputText();
                    }
                }
        );

        textBegin = (long) (data.tBegin*1000f);
        textEnd = (long)  (data.tEnd*1000f);
        // Both branches call initAnimationTime, which sets startTime, endTime and the text window
        // from the edit bar's range.
        if(resore){
            initAnimationTime(start, end);
            resoreTimeline();
            onVisiable(mTimelineBar.getProgress());
        }else{
            addEditbar2Timeline();
        }

        if(isTextOnly){
            // A new text-only overlay opens the text dialog at once, because it has no default
            // text.
            if(!resore)showInputText();
        }else{
            animation = (AnimPlayerView)view.getContentView().findViewById(R.id.content_animation);
            List<AnimationBlock> list = new ArrayList<>();
            // Each FrameTime's seconds are turned into a millisecond AnimationBlock; for example
            // beginTime 0.5 becomes 500.
            for (FrameTime ft : data.timeArry){
                AnimationBlock block = new AnimationBlock((long)(ft.beginTime*1000f),(long)(ft.endTime*1000f),(long)(ft.minTime*1000f),(long)(ft.maxTime*1000f),ft.shrink);
                list.add(block);
            }
            Log.d("DURATION","init duration : "+(long)(data.du*1000f)+" startAnimation : "+bar.getStartTime()+" end : "+bar.getEndTime());
            animation.setAnimationBlocks(list);
            animation.setDefaltDuration((long)(data.du*1000f));
            animation.setPlayTime(bar.getStartTime(),bar.getEndTime());
            animation.setAnimationPath(uri);
            animation.setPreview(false);
            // The player gets its clock from the host through controller.getTime.
            animation.setOnVideoPlayListener(new AnimationPlayer.VideoPlay() {
                @Override
                public long getTime() {
                    Log.d("PLAYER","progress : "+controller.getTime());
                    return controller.getTime();
                }
            });
        }
        startTextAnimation();
        // With a guide, only non-text-only overlays start the guide's timeline step; without one,
        // the host's edit-completed state is reset at once.
        if(this.guide!=null) {
            if(!isTextOnly)
            guide.startGuideTimeLine();
        }else{
            controller.resetEditCompleted();
        }
    }
    public void setIdAndTime(long id,long addTime){
        this.id = id;
        this.addTime = addTime;
    }

    public long getId(){
        return id;
    }

    public long getAddTime() {
        return addTime;
    }

    public boolean  isTextOnly(){
        return isTextOnly;
    }

    public void setText(String text){
        if(this.text != null){
            this.text.setText(text);
        }
    }
    public void setTextColor(int color){
        if(this.text != null){
            this.text.setTextColor(color);
        }
    }
    public void setTextStrokeColor(int color){
        if(this.text != null){
            this.text.setTextStrokeColor(color);
        }
    }

    /**
     * Undoes the self-disable done by the text button's click handler.
     */
    public void setTextEditEnable(){
        textEdit.setEnabled(true);
    }
    public void resore(){
        view.resore();
        trans.setVisibility(View.VISIBLE);
        textEdit.setVisibility(View.VISIBLE);
    }
    public String getContentUri(){
        return uri;
    }

    public boolean contentContains(float x, float y) {
        return view.contentContains(x, y);
    }

    public boolean isEditCompleted(){
        return bar.isEditCompleted();
    }
    public void  setActivated(boolean show){
        view.setActivated(show);
    }

    public CharSequence getText(){
        // Null text gives "". A text-only overlay returns its current text or "", while other
        // overlays fall back to the config's placeholder text when theirs is empty.
        return text==null?"":(isTextOnly?(TextUtils.isEmpty(text.getText())?"":text.getText()):(TextUtils.isEmpty(text.getText())?this.data.pText:text.getText()));
    }

    public int getTextColor(){
        return text==null?0:text.getTextColor();
    }
    public int getTextStrokeColor(){
        return text==null?0:text.getTextStrokeColor();
    }
    public float getTextStrokeWidth(){
        return text==null?0:text.getTextStrokeWidth();
    }
    public int getContentWidth(){
        return view.getContentWidth();
    }
    public int getContentHeight(){
        return view.getContentHeight();
    }

    public float getTextSize(){
        return text==null?0:text.getTextSize();
    }
    /**
     * Returns a new Matrix each time, filled from the view's current transform.
     */
    public Matrix getTransform(){
        Matrix matrix = new Matrix();
        view.getTransform(matrix);
        return matrix;
    }
    public void moveContent2Bottom() {
        view.moveToBottom();
    }
    public void moveContent2Top() {
        view.moveToTop();
    }

    /**
     * Does nothing when there is no text layout, which is the case for non-type-0 stickers. The
     * current text, colours, defaults, config and animation path go into the Bundle (the path is
     * null for text-only overlays), then the overlay is hidden and marked not completed before the
     * host shows the dialog.
     */
    private void showInputText() {
        if(this.text!=null){
            if(this.guide!=null)
            this.guide.dismissTip();
            Bundle bundle = new Bundle();
            bundle.putString("hint",getText().toString());
            bundle.putInt("color",text.getTextColor());
            bundle.putInt("strokecolor",text.getTextStrokeColor());
            bundle.putInt("d_color",text.getDefaultColor());
            bundle.putInt("d_strokecolor",text.getDefaulStrokeColor());
            bundle.putSerializable("config",this.data);
            bundle.putString("uri",animation==null?null:animation.getAnimationPath());
            setTextEditCompleted(false);
            setVisibility(View.GONE);
            controller.showTextEditDialog(bundle);
        }
    }

    /**
     * The text button is always re-enabled, but the completed flag is only passed on to text-only
     * overlays and their text layout.
     */
    public void setTextEditCompleted(boolean editCompleted) {

        Log.d("SHOWTEXT","setTextEditCompleted");
        setTextEditEnable();
        if(isTextOnly){
            ((TextOnlyEditOverlay)view).setEditCompleted(editCompleted);
            text.setEditCompleted(editCompleted);
        }
    }
    /**
     * Has a side effect: an empty text-only overlay is removed from the host and the timeline
     * before true is returned.
     */
    public boolean isTextOnlyEmpty(){
        boolean flag = false;
        if(isTextOnly&&TextUtils.isEmpty(getText())){
            flag = true;
            removeDynamicImage();
        }
        return flag;
    }

    /**
     * Pausing first stops the text poller from re-posting itself on a view that is being removed.
     */
    public void  removeDynamicImage(){
        pause();
        if(guide!=null) guide.hideGuideMask();
        controller.removeDynamicImage(view);
        mTimelineBar.removeEditbar(bar);
    }

    public View getView(){
        return view;
    }

    public int getTipTop(){
        return tipTop;
    }

    /**
     * Sums maxTime over the frames, but a single zero entry makes the result 0 whatever the others
     * hold; for example 1.5 and 0 give 0.
     */
    private float getMaxTime(){
        float max = 0;
        for(FrameTime ft: this.data.timeArry){
            if(ft.maxTime==0){
                max = 0;
                break;
            }else
                max += ft.maxTime;
        }
        return max;
    }
    /**
     * Sums minTime over every frame; an empty list gives 0.
     */
    private float getMinTime(){
        float max = 0;
        for(FrameTime ft: this.data.timeArry){
             max += ft.minTime;
        }
        return max;
    }

    /**
     * A new bar gets -1 as its seek value and the config duration. After setting up its listeners,
     * its range goes to initAnimationTime and the overlay enters timeline editing mode.
     */
    private void addEditbar2Timeline(){
        bar = mTimelineBar.newEditbar(-1, getMaxTime(),getMinTime(),data.du,data.pExtend,false,AnimationDurationListener);
        bar.setSeekListener(new TimelineBar.SeekToNextPosition() {
            @Override
            public void seekToNextPosition(float timeline) {
                controller.onSeekToNextPosition(timeline);
            }
        });
        bar.setCompletedListener(new TimelineBar.CompletedEditBarDelay() {
            @Override
            public void completedEditBar() {
                if(guide == null)
                    controller.resetEditCompleted();
            }
        });
        // Once the guide's timeline step completes, the guide is told and then dropped, so later
        // completions skip the guide check.
        bar.setGuideListwener(new TimelineBar.GuideTimeline() {
            @Override
            public void guideStart() {
                mTimelineBar.setEditbarGuide(true);
            }

            @Override
            public void guideCompleted() {
                mTimelineBar.setEditbarGuide(false);
                if(guide!=null){
                    guide.onEditBarCompleted();
                    guide = null;
                }
            }
        });
        long startAnimation = bar.getStartTime();
        long end = bar.getEndTime();
        initAnimationTime(startAnimation, end);
        editTimeStart();
    }

    /**
     * Turns the saved start time into a bar offset by scaling it to the timeline width; for
     * example startTime 2000, width 1080 and duration 10000 give 216. The saved span (endTime -
     * startTime) is passed in seconds.
     */
    public void resoreTimeline(){
        float width = mTimelineBar.getWidth();
        float duration = mTimelineBar.getDuration();
        float begin = startTime;
        float resoreSeekValue = begin*width/duration;
        bar = mTimelineBar.newEditbar(resoreSeekValue,getMaxTime(),getMinTime(),(float)(endTime-startTime)/1000,data.pExtend,true,AnimationDurationListener);
        bar.setSeekListener(new TimelineBar.SeekToNextPosition() {
            @Override
            public void seekToNextPosition(float timeline) {
                controller.onSeekToNextPosition(timeline);
            }
        });
        bar.setCompletedListener(new TimelineBar.CompletedEditBarDelay() {
            @Override
            public void completedEditBar() {
                // Unlike a new bar, a restored one also resets edit-completed when the guide
                // exists but reports itself completed.
                if(guide == null||guide.isGuideCompleted())
                    controller.resetEditCompleted();
            }
        });
        // A restored overlay leaves the timeline usable, shows as activated and starts with
        // dragging off.
        mTimelineBar.setEnabled(true,4);
        setActivated(true);
        gestureListener.allowDrag(false);
    }

    /**
     * Enters editing: overlay buttons on, the timeline bar off, dragging allowed and the view
     * raised above its siblings. editTimeCompleted reverses each of these steps.
     */
    public void editTimeStart(){
        bar.editStart();
        setActivated(false);
        cancel.setEnabled(true);
        trans.setEnabled(true);
        textEdit.setEnabled(true);
        ViewUtil.bringToFront(view);
        mTimelineBar.setEnabled(false,5);
        gestureListener.allowDrag(true);
    }

    public void  editTimeCompleted(){
        mTimelineBar.setEnabled(true,6);
        // The final bar range is read back so the play and text windows match what the user
        // settled on.
        long startAnimation = bar.getStartTime();
        long end = bar.getEndTime();
        initAnimationTime(startAnimation, end);
        setActivated(true);
         cancel.setEnabled(false);
         trans.setEnabled(false);
         textEdit.setEnabled(false);
         gestureListener.allowDrag(false);
          bar.editCompleted();
    }
    /**
     * Times are in milliseconds. Text-only overlays show text for the whole window. Others keep
     * the configured lead-in and tail only when the window is within 100 ms of the full duration;
     * otherwise text spans the whole window.
     */
    public void initAnimationTime(long startAnimation, long end){
        Log.d("VISIABLE","startAnimation : "+startAnimation+" end : "+end);
        startTime = startAnimation;
        endTime = end;
        long animationtime = endTime-startTime;
        long du = ( long) (data.du*1000f);
        if (isTextOnly){
            textBegin = 0;
            textEnd = animationtime;
        }else{
            // close to the full duration: keep the configured text lead-in and tail
            if (animationtime>=du-100){
                long temBegin1 = (long) (data.tBegin*1000f);
                long temBegin2 = (long) (du-data.tEnd*1000f);
                textBegin = (long) (data.tBegin*1000f);
                textEnd = textBegin+(animationtime-temBegin1-temBegin2);
            }else{
                textBegin = 0;
                textEnd = animationtime;
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getTextBegin() {
        return textBegin;
    }

    public long getTextEnd() {
        return textEnd;
    }
    public void setAnimationPreview(boolean preview){
        if(animation != null)
            animation.setPreview(preview);
    }
    public void stop(){
        if(animation != null)
            animation.stop();
        stopTextAnimation();
    }
    public void pause(){
        if(animation != null)
            animation.pause();
        stopTextAnimation();
    }
    public void start(){
        if(animation != null)
            animation.start();
        startTextAnimation();
    }

    /**
     * True resumes playback and, while the bar is still being edited, shows it and disables the
     * main timeline and its progress. False pauses and hides an unfinished bar.
     */
    public void onCheckedChange(boolean checkedId){
        if(checkedId){
            start();
            if(!bar.isEditCompleted()){
                bar.setVisibility(View.VISIBLE);
                mTimelineBar.setEnabled(false,7);
                mTimelineBar.setProgressVisible(false);
            }
        }else{
            pause();
            if(!bar.isEditCompleted()){
                bar.setVisibility(View.GONE);
            }
        }
    }
    public boolean isVisible(){
        return view.getVisibility()==View.VISIBLE;
    }
    public void setVisibility(int visibility){
        view.setVisibility(visibility);
        Log.d("SHOWTEXT","view visiable : "+visibility);
    }
    public void setEnabled(boolean enabled){
        view.setEnabled(enabled);
    }

    /**
     * Both window ends count as inside; for example startTime 1000 and endTime 3000 keep the
     * overlay shown at progress 3000 and hide it at 3001.
     */
    public void onVisiable(long proProgress){
         Log.d("SHOWTEXT","time : "+proProgress+" startAnimation : "+startTime+" end : "+endTime);
        if(proProgress>=startTime&&proProgress<=endTime){
            setVisibility(View.VISIBLE);
            start();
        }else{
            setVisibility(View.GONE);
            pause();
        }
    }

    /**
     * Keeps the poller from being posted twice: startTextAnimation only posts when this is set,
     * then clears it.
     */
    private boolean isTextStop = true;
    /**
     * Only non-text-only overlays with a text layout are polled; any pending run is removed before
     * posting so one loop is kept.
     */
    public void startTextAnimation(){
        if(text!=null) {
            if (!isTextOnly) {
                if (isTextStop) {
                    isTextStop = false;
                    view.removeCallbacks(textAnimation);
                    view.post(textAnimation);
                }
            }

        }
    }
    public void stopTextAnimation(){
        if(!isTextOnly) {
            isTextStop = true;
            view.removeCallbacks(textAnimation);
        }
    }
    /**
     * Runs on the view's message queue every 100 ms until stopped. The break skips the re-post,
     * which ends the loop, and a position of -1 (no player) leaves visibility alone.
     */
    private Runnable textAnimation = new Runnable(){
        @Override
        public void run() {
            do {
                if(isTextStop)break;
                long progress = getCurrentPosition();
                if(progress!=-1){
                    if(progress>=textBegin&&progress<=textEnd){
                        text.setVisibility(View.VISIBLE);
                    }else{
                        text.setVisibility(View.GONE);
                    }
                }
                view.postDelayed(this,100);
            }while (false);
        }
    };
    public long getCurrentPosition(){
        return animation!=null ? animation.getCurrentPosition():-1;
    }

    @Override
    public void onMove(AbstractEditOverlay view) {
        _Tracker.track(R.id.qupai_event_gif_move);
    }

    @Override
    public void onRotate(AbstractEditOverlay view) {
        _Tracker.track(R.id.qupai_event_gif_rotate);
    }

    /**
     * onDown decides for each gesture whether a scroll moves the content, so allowDrag only holds
     * until the next touch down.
     */
    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

            boolean shouldDrag = true;

            boolean shouldDrag(){
                return shouldDrag;
            }

            public void allowDrag(boolean isDrag){
                 shouldDrag = isDrag;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.d("MOVE","onDoubleTap");
                _Tracker.onDoubleTap(view);
                // A double tap opens the text dialog; this does nothing for overlays without a
                // text layout.
                showInputText();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.d("MOVE","onDoubleTapEvent");
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.d("MOVE","onSingleTapConfirmed");
                Log.d("MOVE","onSingleTapUp");
                // Passes the current drag state so the host can tell a tap on content being edited
                // from other taps.
                controller.onSingleTapUp(e,DynamicImageController.this,shouldDrag());
                controller.resetEditCompleted();
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                Log.d("MOVE","onShowPress");
            }

            /**
             * Last finger position for the current drag; zero means not set yet.
             */
            float mPosX,mPosY;
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                if(shouldDrag()) {
                    // The first scroll of a gesture takes its anchor from the down event; a
                    // position of exactly 0 on either axis also counts as unset. Moves are then
                    // applied as deltas between successive events: for example 100 then 130 moves
                    // the content by 30.
                    if (mPosX == 0 || mPosY == 0) {
                        mPosX = e1.getX();
                        mPosY = e1.getY();
                    }
                    float x1 = e2.getX();
                    float y1 = e2.getY();
                    float x = x1-mPosX;
                    float y = y1-mPosY;
                    view.moveContent(x,y);
                    mPosX = x1;
                    mPosY = y1;
                }
                Log.d("MOVE","onScroll shouldDrag : "+shouldDrag+" x : "+mPosX+" y : "+mPosY+" dx : "+distanceX+" dy : "+distanceY);
                controller.resetEditCompleted();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.d("MOVE","onLongPress");
                controller.resetEditCompleted();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("MOVE","onFling");
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                Log.d("MOVE","onDown ("+e.getX()+" : "+e.getY()+")");
                // Dragging is allowed only while the edit bar is still being edited and the touch
                // lands inside the content; the anchor is cleared for the new gesture.
                shouldDrag = !isEditCompleted()&&view.contentContains(e.getX(),e.getY());
                mPosX = 0;
                mPosY = 0;
                return false;
            }
    }

}
