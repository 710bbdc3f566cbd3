/*
 * Shows one gift image with a fixed entrance, shake and exit animation and reports its progress to
 * a PlayGiftListener. showGiftImage sets the count text and loads the picture through Universal
 * Image Loader, from the app assets when a matching file exists and from the server otherwise; a
 * load still running after two seconds is cancelled and handed to a retry task. A loaded bitmap
 * goes into GiftImageView, whose next draw builds and starts an AnimatorSet carrying the listener
 * made in the constructor. Failed loads and skipAnimation end the gift early, and the animators
 * are built lazily and cached across gifts.
 */
package com.ralrenex.myview.giftplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.ralrenex.entity.ChatGiftMsg;
import com.ralrenex.lorvinex.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 用于播放礼物的动画
 */
public class PlayGiftView extends RelativeLayout{

  private static final String TAG = PlayGiftView.class.getSimpleName();

  private ProgressBar loadingIndicator;
  private GiftImageView giftImage;
  private TextView countText;
  private RelativeLayout giftContainer;
  //礼物动画类型
  private AnimationDirection giftAnimationType;

  /**
   * Kept in step with the view size by onMeasure and onSizeChanged; used for the image size cap,
   * the load size and the slide positions.
   */
  private int viewHeight;
  private int viewWidth;
  private Context context;
  private Animator.AnimatorListener animatorListener;
  PlayGiftListener playListener;
  private ObjectAnimator slideInFromTop;
  private ObjectAnimator slideInFromBottom;
  private ObjectAnimator slideOutToBottom;
  private ObjectAnimator slideOutToTop;
  private ObjectAnimator shakeAnimator;
  private ObjectAnimator scaleXIn;
  private ObjectAnimator scaleYIn;
  private ObjectAnimator scaleXOut;
  private ObjectAnimator scaleYOut;

  //动画集合
  private AnimatorSet animatorSet;

  ImageLoader imageLoader;
  DisplayImageOptions displayOptions;

  private ThreadPoolExecutor executor;
  /**
   * While true, showGiftImage ignores every call.
   */
  boolean locked;

  /**礼物显示方向*/
  public static enum AnimationDirection { TOP_TO_BOTTOM, BOTTOM_TO_TOP }
  public PlayGiftView(Context context) {
    this(context, null);
  }

  public PlayGiftView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    
    // Made once and attached to every AnimatorSet that startAnimation builds.
    animatorListener = new GiftAnimatorListener(this);

    LayoutInflater.from(context).inflate(R.layout.view_play_gift, this, true);

    //初始化礼物加载视图
    loadingIndicator = (ProgressBar) findViewById(R.id.loading);
    ((LayoutParams)loadingIndicator.getLayoutParams()).addRule(CENTER_IN_PARENT);
    loadingIndicator.setVisibility(View.GONE);

    //礼物图片
    giftImage = new GiftImageView(context);
    // Ids 1 and 2 exist so the count text's RIGHT_OF and BELOW rules can refer to the image.
    giftImage.setId(1);
    giftImage.setAdjustViewBounds(true);
    //礼物个数
    countText = new TextView(context);
    countText.setId(2);
    countText.setTextColor(Color.RED);
    // getDimension returns pixels, so the size is given to setTextSize in pixel units.
    countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_20));
    
    //容器中添加礼物图片、数字
    giftContainer = new RelativeLayout(context);
    LayoutParams giftImageParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    giftImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    giftImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    giftContainer.addView(giftImage, giftImageParams);
    RelativeLayout.LayoutParams textCountParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    textCountParam.addRule(RelativeLayout.RIGHT_OF, giftImage.getId());   //让礼物数量显示在礼物图片的右边
    textCountParam.addRule(RelativeLayout.BELOW, giftImage.getId());
    // Placed right of and below the image, the text is pulled back 40 px on each axis so it
    // overlaps the image's bottom-right corner.
    textCountParam.leftMargin = -40;
    textCountParam.topMargin = -40;
    giftContainer.addView(countText, textCountParam);
    //将装有礼物图片、数字的容器添加到视图中
    RelativeLayout.LayoutParams bodyParams = new LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    bodyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    addView(giftContainer, bodyParams);
    
    imageLoader = ImageLoader.getInstance();
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    displayOptions = builder.build();

    // Runs only the retry tasks queued by ImageTimeoutTask; at most four of them run at the same
    // time.
    executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);
  }

  public interface PlayGiftListener{
    public void onGiftStart();
    public void onGiftEnd();
    public void onGiftError();
  }

  public void setPlayListener(PlayGiftListener playListener){
    this.playListener = playListener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();
    //设置显示礼物ImageView的最大宽高为视图尺寸的80%
    int maxLength = (int) (Math.min(viewWidth, viewHeight) * 0.80d + 0.5);
    giftImage.setMaxWidth(maxLength);
    giftImage.setMaxHeight(maxLength);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    // Same cap as in onMeasure, recomputed here so it follows size changes.
    int maxLength = (int) (Math.min(viewWidth, viewHeight) * 0.80d + 0.5);
    giftImage.setMaxWidth(maxLength);
    giftImage.setMaxHeight(maxLength);
  }

  public void showGiftImage(ChatGiftMsg giftItem, AnimationDirection direction){
    if( giftItem == null || locked) return;
    // Only the slide animators depend on direction, so only they are dropped when it changes; the
    // scale and shake animators are kept.
    if (giftAnimationType != direction) {
      resetAnimators();
    }
    giftAnimationType = direction;

    countText.setText("x" + giftItem.getNum());
    setPictureForGift(giftItem.getGift_pic());
  }

  private void setPictureForGift(String url){
    String fileName = buildFileName(url);
    // The requested size is square, viewWidth on each side, passed to the library's sizing helper
    // together with the image view.
    ImageSize imageSize = ImageSizeUtils.defineTargetSizeForView(new ImageViewAware(giftImage), new ImageSize(viewWidth, viewWidth));
    // A bundled asset named after the last path segment of the URL is used in preference to the
    // server copy.
    if(assetExists(fileName)) {
      Log.d(TAG, "从Assets目录中获取礼物图片");
      
      //传入礼物图片路径，尺寸，显示选项，加载监听器
      imageLoader.loadImage(buildAssetUrl(fileName), imageSize, displayOptions, new ImageLoadListener(new ImageTimeoutTask(buildAssetUrl(fileName))));
    } else {
      Log.d(TAG, "从服务器获取礼物图片");
      // The timeout task gets the raw URL here, but the full assets URL in the branch above.
      imageLoader.loadImage(buildRemoteUrl(url), imageSize, displayOptions, new ImageLoadListener(new ImageTimeoutTask(url)));
    }
  }

  class ImageTimeoutTask implements Runnable {
    String url;
    public ImageTimeoutTask(String imageUrl) {
      this.url = imageUrl;
    }
    @Override
    public void run() {
      // Cancels the pending display, ends the current gift through skipAnimation, then hands a
      // retry to the executor.
      imageLoader.cancelDisplayTask(giftImage);
      skipAnimation();
      executor.execute(new ImageRetryTask(this));
    }
  }

  private String buildRemoteUrl(String url){
    return new StringBuilder(url).append("_src.png").toString();
  }

  private String buildFileName(String url){
    // lastIndexOf gives -1 when there is no slash, so the +1 keeps the whole string; "a/b/rose"
    // becomes "rose_src.png".
    String name = url.substring(url.lastIndexOf("/") + 1);
    return new StringBuilder(name).append("_src.png").toString();
  }

  private String buildAssetUrl(String targetUrl) {
    return "assets" + "://" + targetUrl;
  }

  private boolean assetExists(String targetFilename){
    InputStream is = null;
    AssetManager assetManager = context.getAssets();
    boolean isExists = false;
    try {
      is = assetManager.open(targetFilename);
      if(is != null) {
        is.close();
        isExists = true;
      }
    } catch (IOException e) {
    }

    return isExists;
  }

  private class ImageLoadListener implements ImageLoadingListener {

    private ImageTimeoutTask timeoutTask;
    /**
     * Set once the timeout has fired, so a late success or failure for the same load is ignored.
     */
    private boolean timedOut;
    private final Runnable timeoutRunner = new Runnable() {
      @Override
      public void run() {
        timedOut = true;
        timeoutTask.run();
      }
    };

    public ImageLoadListener(ImageTimeoutTask task) {
      this.timeoutTask = task;
    }
    //开始加载：显示loading，超时后放弃
    @Override
    public void onLoadingStarted(String url, View view) {
      loadingIndicator.setVisibility(View.VISIBLE);
      // Timeout posted on this view's handler; removed on completion or failure.
      postDelayed(timeoutRunner, 2*1000);
    }
    //加载失败
    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
      removeCallbacks(timeoutRunner);
      if(timedOut) return;
      loadingIndicator.setVisibility(View.GONE);
      // The error is reported before the gift is ended, so the player sees onGiftFailed ahead of
      // the end of the gift.
      if(playListener != null)
        playListener.onGiftError();
      // The gift ends at once, as the player only moves on at the end.
      skipAnimation();

    }
    //加载完成
    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
      removeCallbacks(timeoutRunner);
      if(timedOut) return;
      
      //隐藏loading状态
      loadingIndicator.setVisibility(View.GONE);
      // ImageView.setImageBitmap goes through the overridden setImageDrawable, which arms the
      // animation start for the next draw.
      setImage(loadedImage);
    }
    @Override
    public void onLoadingCancelled(String url, View view) {
    }
  }

  private void startAnimation(){
    // A new set is built for each gift, but the animators inside it are the cached ones from the
    // getters.
    animatorSet = buildAnimatorSet(giftAnimationType);
    animatorSet.addListener(animatorListener);
    animatorSet.start();
  }

  public void skipAnimation(){
    // Ending a running set jumps every animator to its end and fires the set's end callbacks; with
    // nothing running, the player is told directly that the gift ended.
    if(animatorSet != null && animatorSet.isRunning()) {
      animatorSet.end();
    } else if( playListener != null) {
      playListener.onGiftEnd();
    }
  }

  private void resetAnimators(){
    // Only the direction-dependent animators are cleared; the getters rebuild them from the
    // current sizes on next use.
    slideInFromTop = null;
    slideOutToTop = null;
    slideInFromBottom = null;
    slideOutToBottom = null;
  }

  private void setImage(Bitmap image){
    giftImage.setImageBitmap(image);
  }

  private AnimatorSet buildAnimatorSet(AnimationDirection direction){
    //动画集合
    AnimatorSet animatorSet = new AnimatorSet();

    //自上而下的动画
    if(direction == AnimationDirection.TOP_TO_BOTTOM) {
        //从上滑入
      Animator slideInFromTop = getSlideInFromTop();
        //出现放大
      Animator scaleXIn = getScaleXIn();
      Animator scaleYIn = getScaleYIn();
        //摇摆
      Animator shakeAnimator = getShakeAnimator();
      //缩小
      Animator scaleXOut = getScaleXOut();
      Animator scaleYOut = getScaleYOut();
      //向下滑出
      Animator slideOutToBottom = getSlideOutToBottom();

      // Timeline of 1500 ms: slide in and grow from half size over 0-500 ms, shake over 500-1000
      // ms, then shrink back to half size and slide out over 1000-1500 ms.
      slideInFromTop.setDuration(500L);
      scaleXIn.setDuration(500L);
      scaleYIn.setDuration(500L);
      
      shakeAnimator.setDuration(500L);
      shakeAnimator.setStartDelay(500L);

      scaleXOut.setDuration(500L);
      scaleXOut.setStartDelay(1000L);
      scaleYOut.setDuration(500L);
      scaleYOut.setStartDelay(1000L);

      slideOutToBottom.setDuration(500L);
      slideOutToBottom.setStartDelay(1000L);
      
      animatorSet.playTogether(slideInFromTop, scaleXIn, scaleYIn, shakeAnimator, scaleXOut, scaleYOut, slideOutToBottom);
    } else if(direction == AnimationDirection.BOTTOM_TO_TOP) {
      //从下滑入
      Animator slideInFromBottom = getSlideInFromBottom();
      //出现放大
      Animator scaleXIn = getScaleXIn();
      Animator scaleYIn = getScaleYIn();
      //摇摆
      Animator shakeAnimator = getShakeAnimator();
      //缩小
      Animator scaleXOut = getScaleXOut();
      Animator scaleYOut = getScaleYOut();
      //向上滑出
      Animator slideOutToTop = getSlideOutToTop();

      // Same timing as the top-to-bottom case, with the slides mirrored.
      slideInFromBottom.setDuration(500L);
      scaleXIn.setDuration(500L);
      scaleYIn.setDuration(500L);
      shakeAnimator.setDuration(500L);
      shakeAnimator.setStartDelay(500L);
      scaleXOut.setDuration(500L);
      scaleXOut.setStartDelay(1000L);
      scaleYOut.setDuration(500L);
      scaleYOut.setStartDelay(1000L);
      slideOutToTop.setDuration(500L);
      slideOutToTop.setStartDelay(1000L);
      animatorSet.playTogether(slideInFromBottom, scaleXIn, scaleYIn, shakeAnimator, scaleXOut, scaleYOut, slideOutToTop);
    }
    // Any other value, such as null, leaves the set empty.
    return animatorSet;
  }
  /**
   * 从上滑入
   */
  private ObjectAnimator getSlideInFromTop(){
    if(slideInFromTop == null){
      int size = giftContainer.getMeasuredHeight();
      // Centres the container: with viewHeight 800 and a container 200 high, target is 400 - 100 =
      // 300, and the slide starts at -200, just above the top edge.
      int target = viewHeight / 2 - size / 2;
      
      slideInFromTop = ObjectAnimator.ofFloat(giftContainer, "translationY", new float[]{ -size, target });
      slideInFromTop.setInterpolator(new DecelerateInterpolator(2.0f));
    }
    return slideInFromTop;
  }
  /**
   * 从下滑入
   */
  private ObjectAnimator getSlideInFromBottom(){
    if(slideInFromBottom == null){
      int size = giftContainer.getMeasuredHeight();
      // Starts at viewHeight, just below the bottom edge, and ends at the same centred position as
      // the top entrance.
      int start = viewHeight;
      int target = viewHeight / 2 - size / 2;
      slideInFromBottom = ObjectAnimator.ofFloat(giftContainer, "translationY", new float[]{ start, target });
      slideInFromBottom.setInterpolator(new DecelerateInterpolator(2.0f));
    }
    return slideInFromBottom;
  }
  /**
   *向下滑出
   */
  private ObjectAnimator getSlideOutToBottom(){
    if(slideOutToBottom == null){
      int size = giftContainer.getMeasuredHeight();
      // Runs from the centred position down to viewHeight, accelerating so the exit speeds up.
      int start = viewHeight / 2 - size / 2;
      int target = viewHeight;
      slideOutToBottom = ObjectAnimator.ofFloat(giftContainer, "translationY", new float[]{ start, target });
      slideOutToBottom.setInterpolator(new AccelerateInterpolator(2.0f));
    }
    return slideOutToBottom;
  }
  /**
   *向上滑出
   */
  private ObjectAnimator getSlideOutToTop(){
    if(slideOutToTop == null){
      int size = giftContainer.getMeasuredHeight();
      int start = viewHeight / 2 - size / 2;
      // Ends at minus the container height, fully above the top edge.
      int target = -size;
      slideOutToTop = ObjectAnimator.ofFloat(giftContainer, "translationY", new float[]{ start, target });
      slideOutToTop.setInterpolator(new AccelerateInterpolator(2.0f));
    }

    return slideOutToTop;
  }
  /**
   * 摇摆
   */
  private ObjectAnimator getShakeAnimator(){
    if(shakeAnimator == null){
      // The single value animates toward 10 degrees from the current rotation; with a
      // CycleInterpolator of 3 cycles, a start at 0 swings between -10 and 10 degrees three times
      // and ends back at 0.
      shakeAnimator = ObjectAnimator.ofFloat(giftContainer, "rotation", new float[]{10.0f});
      shakeAnimator.setInterpolator(new CycleInterpolator(3.0f));
    }
    return shakeAnimator;
  }
  /**
   * 出现放大
   */
  private ObjectAnimator getScaleXIn(){
    if(scaleXIn == null){
      // Grows from half to full size; paired with scaleYIn so the container keeps its proportions.
      scaleXIn = ObjectAnimator.ofFloat(giftContainer, "scaleX", new float[]{0.5f, 1.0f });
    }
    return scaleXIn;
  }
  private ObjectAnimator getScaleYIn(){
    if(scaleYIn == null){
      scaleYIn = ObjectAnimator.ofFloat(giftContainer, "scaleY", new float[]{0.5f, 1.0f });
    }
    return scaleYIn;
  }
  /**
   * 缩小
   */
  private ObjectAnimator getScaleXOut(){
    if(scaleXOut == null){
      // Shrinks back to half size at the end of the gift, together with scaleYOut.
      scaleXOut = ObjectAnimator.ofFloat(giftContainer, "scaleX", new float[]{1.0f, 0.5f });
    }
    return scaleXOut;
  }
  private ObjectAnimator getScaleYOut(){
    if(scaleYOut == null){
      scaleYOut = ObjectAnimator.ofFloat(giftContainer, "scaleY", new float[]{1.0f, 0.5f });
    }
    return scaleYOut;
  }

  private class GiftImageView extends ImageView{

    /**
     * Set by each new drawable and cleared by the draw that starts the animation, so each new
     * image leads to one start.
     */
    private boolean pendingStart;

    public GiftImageView(Context context) {
      this(context, null);
    }
    public GiftImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      
      if(pendingStart){
        // Starting from onDraw means the animation begins only after a draw pass with the new
        // image in place.
        PlayGiftView.this.startAnimation();
        pendingStart = false;
      }
      
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
      pendingStart = true;
      super.setImageDrawable(drawable);
    }
  }
}
