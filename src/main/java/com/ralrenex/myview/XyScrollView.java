/*
 * Enlarges a header image as the user drags down from the top of this ScrollView, then springs it
 * back on release, while normal scrolling still happens. setImageBitMap must be called first: it
 * fits the bitmap to the screen width, takes the banner's height as the rest size and saves that
 * matrix as the reset target. onTouchEvent scales both the banner's layout size and the image
 * matrix from the drag distance. On release it posts messages to mHandler, which shrinks the
 * stored pull distance frame by frame and then restores the rest size. Optional listeners receive
 * scroll positions and pull and release events.
 */
package com.ralrenex.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * <pre>
 * <b>下拉放大头部图片的ScrollView.</b>
 * </p>包括下拉监听
 *
 */
@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class XyScrollView extends ScrollView {
	private View bannerView;
	/* 图片的宽和高 */
	private float imgWidth;
	private float imgHeight;
	private ImageView image;// 处理img的View
    OnScrollListener mOnScrollListener;// 监听ScrollView
	int downX, downY; // 按下时的坐标

	private final static int BACK_SCALE = 0;// 松手后回弹的消息
	private Bitmap bmp;
	private Context mContext;
	// Screen width in pixels, read once in initView; the image is fitted to this width, not to the
	// view's own width.
	private int displayWidth;
	// With the formula in onTouchEvent, 1.5 stops scaling once the drag exceeds the rest height,
	// e.g. past 400 px for a 400 px banner.
	private float maxScale = 1.5f; // 向下最多放大多少

	public XyScrollView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

    public XyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public XyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }
    
    public void setOnScrollListener(OnScrollListener onScrollListener)
  	{
  		mOnScrollListener = onScrollListener;
  	}
    
    /**
     * 滑动位置变化时通知监听器
     */   
  	@Override
  	protected void onScrollChanged(int x, int y, int oldx, int oldy)
  	{
  		super.onScrollChanged(x, y, oldx, oldy);
  		if (mOnScrollListener != null)
  		{
  			// Forwards every scroll change, including those from flings, not only drags.
  			mOnScrollListener.onScroll(x, y, oldx, oldy);
  		}
  	}
  	
  	public interface OnScrollListener
  	{
  		/**
  		 * use this method to monitoring the scroll view
  		 * 
  		 * @param x
  		 *            current horizontal scroll position
  		 * @param y
  		 *            current vertical scroll position
  		 * @param oldx
  		 *            previous horizontal scroll position
  		 * @param oldy
  		 *            previous vertical scroll position
  		 */
  		void onScroll(int x, int y, int oldx, int oldy);
  	}
  	
  	/**
  	 * 获取屏幕宽度
  	 */
  	private void initView(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// Uses mContext, which each constructor sets just before calling initView.
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
	}
  	
  	@Override
  	protected void onFinishInflate() {
  		super.onFinishInflate();
  	}
  	
  	//设置Bitmap resource and the img View and the banner View
  	public void setImageBitMap(Bitmap bitmap, ImageView imageview, View bannerView) {
		bmp = bitmap;
		this.image = imageview;
		this.bannerView = bannerView;
		initHead();
	}
  	
	// 设置并配置图片的宽高
	private void initHead() {
		// 缩放比例=屏幕的宽度/图片的宽度
		float scale = (float) displayWidth / bmp.getWidth();
		// defaultMatrix is captured after the fit-to-width scaling below. The rebound reset
		// restores this scaled matrix.
		this.imgWidth = displayWidth;
		// bannerView must already have layout params with an explicit height; that height is the
		// rest height for every later scaling step.
		this.imgHeight = bannerView.getLayoutParams().height;
		// 纵向以图片顶边为基准缩放
		matrix.postScale(scale, scale, 0, 0);
		// Kept so the rebound can return to exactly this fit-to-width state.
		defaultMatrix.set(matrix);
		image.setImageBitmap(bmp);
		image.setImageMatrix(matrix);
		
		// Every resize of the banner uses RelativeLayout params, so its parent is expected to
		// accept them.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) imgWidth, (int) imgHeight);
		bannerView.setLayoutParams(lp);
	}
    
  	private int mode; // 0：未被触摸 MODE_DRAG：拖动模式
	private final int MODE_DRAG = 1;
	private Matrix defaultMatrix = new Matrix();
	private Matrix currentMatrix = new Matrix();// 当前图片矩阵
	// Working matrix, rebuilt from currentMatrix on each move or rebound frame so scales don't
	// compound across frames.
	private Matrix matrix = new Matrix();
	private boolean isBacking = false; // 手指释放后是否正在回弹动画
	// 下拉的距离
	private float scaleY = 0;
	private PointF startPoint = new PointF();
	private OnScrollGesture onScrollGesture;// 滑动事件的回调

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded before normal dispatch, so the values are set even when a child consumes
			// the touch.
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	        try {
	            // Until setImageBitMap has run, the view acts as a plain ScrollView.
	            if (bannerView == null || image == null) {
	                return super.onTouchEvent(event);
	            }
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	                // Touches during a rebound fall through to default scrolling, so a new drag
	                // can't start from a half-shrunk frame.
	                if (isBacking)
	                    return super.onTouchEvent(event);
	                int[] location = new int[2];
	                // If the image top has scrolled above the window, mode is not set to drag and
	                // the gesture only scrolls.
	                image.getLocationInWindow(location);
	                // 得到View在窗口中的坐标
	                if (location[1] < 0)// 图片顶部已滑出窗口时不执行下拉动作
	                {
	                    break;
	                }
	                mode = MODE_DRAG;
	                // The image's matrix at touch-down is the fixed base for every move in this
	                // gesture.
	                currentMatrix.set(image.getImageMatrix());
	                startPoint.set(event.getX(), event.getY());
	                break;
	            case MotionEvent.ACTION_POINTER_UP:
	                mode = 0;
	                break;
	            case MotionEvent.ACTION_UP:
	                // Posted on every release, even without a pull; with scaleY at 0 the handler
	                // resets at once and reports OnScrollLetgo.
	                mHandler.sendEmptyMessage(BACK_SCALE);
	                mode = 0;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                if (mode == MODE_DRAG) {
	                    float dy = event.getY() - startPoint.y;// 得到Y轴移动
	                    // Adds half the drag to the height: rest height 400 and dy 200 give
	                    // (400+100)/400 = 1.25, so the banner grows to 1.25 times its rest width
	                    // and height.
	                    float scale = (imgHeight + dy / 2) / imgHeight;
	                    // Past the cap the previous frame is left as it is rather than clamped.
	                    if (imgHeight + dy / 2 > (maxScale * imgHeight)) {
	                    } else {
	                        matrix.set(currentMatrix);
	                        // Upward drags change nothing, so scaleY keeps the last positive
	                        // distance for the rebound.
	                        if (dy > 0) {
	                            this.scaleY = dy;
	                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                                    (int) (imgWidth * scale),
	                                    (int) (imgHeight * scale));
	                            bannerView.setLayoutParams(lp);
	                            // Pivot at top centre keeps the top edge fixed and widens the
	                            // image evenly on both sides.
	                            matrix.postScale(scale, scale, imgWidth / 2, 0);
	                            image.setImageMatrix(matrix);
	                            if (onScrollGesture != null) {
	                                onScrollGesture.onScrollPulldown();
	                            }
	                        }
	                    }
	                }
	                break;
	            }
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        // Always returns the parent's result, so the content scrolls alongside the zoom.
	        return super.onTouchEvent(event);
	}

	/**
	 * @description 回弹动画
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case BACK_SCALE:
					// Each frame recomputes the scale from the remaining scaleY with the same
					// formula as a drag.
					float scale = (imgHeight + scaleY / 2) / imgHeight;
					if (scaleY > 0) {// 仍处于放大状态时逐步缩小
						// 释放时缩放
						isBacking = true;
						matrix.set(currentMatrix);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) (imgWidth * scale),
								(int) (imgHeight * scale));
						bannerView.setLayoutParams(lp);

						matrix.postScale(scale, scale, imgWidth / 2, 0);
						image.setImageMatrix(matrix);
						// Halving minus one: 200 becomes 99, 48.5, 23.25, 10.625, 4.3125, 1.156,
						// then -0.42, so after seven 20 ms frames the next message takes the reset
						// branch.
						scaleY = scaleY / 2 - 1;
						mHandler.sendEmptyMessageDelayed(BACK_SCALE, 20);
					} else {// 回到原始大小

						scaleY = 0;
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								(int) imgWidth, (int) imgHeight);
						bannerView.setLayoutParams(lp);
						// Restores the fit-to-width matrix, not the one captured at touch-down.
						matrix.set(defaultMatrix);
						image.setImageMatrix(matrix);
						isBacking = false;
						if (onScrollGesture != null) {
							onScrollGesture.OnScrollLetgo();
						}
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// onScrollPulldown fires on each enlarging move, not once per gesture; OnScrollLetgo fires
	// after the reset frame is applied.
	public interface OnScrollGesture {
		/**
		 * @description 下滑放大时回调
		 */
		void onScrollPulldown();

		/**
		 * @description 当手指松开并回弹回原来的位置以后
		 */
		void OnScrollLetgo();
	}

	/**
	 * @description 设置下拉放大的事件回调
	 */
	public void setOnScrollGesture(OnScrollGesture onScrollGesture) {
		this.onScrollGesture = onScrollGesture;
	}
}
