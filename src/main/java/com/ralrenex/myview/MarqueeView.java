/*
 * Draws a prize wheel of eight cells around a start button and lights the cells one after another
 * until the light stops on a chosen cell. Pressing start moves the state from PREPARED to RUNNING
 * and lights cell 0. Each step is a delayed post that moves the light one cell on, counts a circle
 * when it wraps, and picks its delay from the circle count. On the fifth circle the light stops at
 * the cell set by setResultPosition, which must be set before start; the listener then gets the
 * 1-based cell, and the other side's cell is flashed if it is known. A separate task swaps the
 * frame background every 500 ms, and all posted tasks are removed on detach.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.lorvinex.R;

import java.util.List;

public class MarqueeView extends RelativeLayout {

    private static final String TAG = "MarqueeView";

	/**
	 * The step delay first grows on this circle. Circle COUNT_CRICLE is the last one, and the
	 * light stops at the result cell during it.
	 */
	private static final int DECELERATE_CRICLE_NUM = 4;
	private static final int COUNT_CRICLE = 5;
	/** 跑马灯背景切换速度(毫秒) */
	private static final long SWITCH_BG_SPEED = 500;
	/** 跑马灯最大速度(毫秒) */
	private static final long MAX_SPEED = 100;
	/** 跑马灯最小速度(毫秒) **/
	private static final long MIN_SPEED = 500;
	/** 跑马灯宽和高的比例 */
	private static final float SIZE_SCALE = 0.8f;

	/**
	 * setMarqueeState uses each state to set the start button's image and whether it can be
	 * clicked; only PREPARED lets a click start the ride.
	 */
	public enum MarqueeState {
		PREPARED/** 准备好了,可以抽奖 */
		, RUNNING/** 跑马灯启动中 */
		, WAITING_OHTER_SIDE/** 等待对方结果 */
		, WAITING_PEIZE/* 等待领取奖励 */
	}

	public interface OnMarqueeListener {
		/**
		 * 抽奖结束接口
		 * 
		 * @param prizeIndex
		 *            礼物的位置
		 */
		void onMarqueeStop(int prizeIndex);

		/**
		 * 点击开始
		 */
		void onClickStart();

		/***
		 * 动作按钮点击事件
		 */
		void onActionOnClick();
	}

	private MarqueeState mMarqueeState;
	private OnMarqueeListener mOnMarqueeListener;
	/**
	 * Delay in milliseconds before the next step, recomputed by computeSpeed before each post.
	 */
	private long mMarqueSpeed;

	/**
	 * The cells form the loop in this order. Each image's parent is the cell whose background
	 * shows the highlight.
	 */
	@Bind({R.id.prize_1, R.id.prize_2, R.id.prize_3, R.id.prize_4, R.id.prize_5, R.id.prize_6, R.id.prize_7,
			R.id.prize_8})
	ImageView[] mPrizeViews;
	@Bind(R.id.start_btn)
	ImageView mStartBtn;
	@Bind(R.id.prizes)
	LinearLayout mGroupPrizes;
	@Bind(R.id.background)
	FrameLayout mBackground;
	@Bind(R.id.contaner_prizes)
	FrameLayout mPrizesContaner;
	@Bind(R.id.marquee_title)
	ImageView mTitleView;
	@Bind(R.id.marquee_message)
	ViewGroup mMessageGroup;
	@Bind(R.id.tv_message)
	TextView mMessage;
    @Bind(R.id.tv_action_text)
    TextView mActionText;

    /** 转播背景的圈数 */
    private int mCircleNum = 1;
    /** 点亮的位置 */
    private int mPosition;
    /** 背景的变换的样式图片 */
    private int mBackgroundNum = 1;
    /** 对方抽中礼物的位置 */
    private int mOthersPosition = -1;
    /** 最终结果位置 */
    private int mResultPosition = -1;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_marquee, this,
				true);

		/** 绑定ButterKnife */
		ButterKnife.bind(this);

        // The action text stays hidden until setActionContent gets a non-empty string.
        mActionText.setVisibility(View.GONE);

		mBackground.setBackgroundResource(R.drawable.marquee_bg_1);

		// Highlights are drawn on each image's parent, so every prize image needs its own
		// container.
		for (int i = 0; i < mPrizeViews.length; i++) {
			((ViewGroup) mPrizeViews[i].getParent())
					.setBackgroundResource(R.drawable.marquee_item_bg);
		}
		mStartBtn.setBackgroundResource(R.drawable.marquee_start_bg);
		mStartBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClickStart is still reported when startMarquee does nothing because the state
				// is not PREPARED.
				startMarquee();
				if (mOnMarqueeListener != null) {
					mOnMarqueeListener.onClickStart();
				}
			}
		});

        mActionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMarqueeListener != null) {
                    mOnMarqueeListener.onActionOnClick();
                }
            }
        });

		mMarqueeState = MarqueeState.PREPARED;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Height follows width. After horizontal padding is removed, the cells get width times
		// 0.8, then the title height, message height and vertical padding are added. For example,
		// 500 px wide, no padding, a 100 px title and a 60 px message give 400 + 100 + 60 = 560
		// px, forced with EXACTLY.
		int width = resolveSize(MeasureSpec.getSize(widthMeasureSpec),
				widthMeasureSpec);
		width -= getPaddingLeft() + getPaddingRight();

		int height = (int) (width * SIZE_SCALE + 0.5f);

		// Title and message heights are read from their layout params, so the layout must give
		// them fixed sizes rather than match_parent or wrap_content.
		height += mTitleView.getLayoutParams().height;
		height += mMessageGroup.getLayoutParams().height;

		height += getPaddingTop() + getPaddingBottom();

		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * RUNNING and both waiting states also block the start button, so no second ride can begin
	 * until PREPARED is set again.
	 */
	public void setMarqueeState(MarqueeState marqueeState) {
		this.mMarqueeState = marqueeState;
		switch (marqueeState) {
		case PREPARED:
			mStartBtn.setBackgroundResource(R.drawable.marquee_start_bg);
			mStartBtn.setClickable(true);
			break;
		case RUNNING:
		case WAITING_PEIZE:
			mStartBtn.setBackgroundResource(R.drawable.marquee_waiting_prize);
			mStartBtn.setClickable(false);
			break;
		case WAITING_OHTER_SIDE:
			mStartBtn.setBackgroundResource(R.drawable.marquee_waiting_otherside);
			mStartBtn.setClickable(false);
			break;
		default:
			break;
		}
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

    /***
     * 动作按钮的文字
     * @param action
     */
    public void setActionContent(String action){
        if(TextUtils.isEmpty(action)){
            mActionText.setVisibility(GONE);
        } else {
            mActionText.setVisibility(VISIBLE);
            mActionText.setText(action);
        }
    }

    /***
     * 标题的图片
     * @param resId 图片id
     */
    public void setTitleRes(int resId){
        mTitleView.setImageResource(resId);
    }

	public MarqueeState getMarqueeState() {
		return mMarqueeState;
	}

	public void setMarqueeListener(OnMarqueeListener listener) {
		mOnMarqueeListener = listener;
	}

	/**
	 * Each overload needs exactly one entry per cell, eight here, and throws otherwise; entry i
	 * goes to cell i.
	 */
	public void setPrizes(String[] prizesUrl) {
		if (prizesUrl == null || prizesUrl.length == 0
				|| prizesUrl.length != mPrizeViews.length) {
			throw new IllegalArgumentException("设置跑马灯的礼物参数有误");
		}
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		DisplayImageOptions mDisplayImageOptions = b.build();
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; i < prizesUrl.length; i++) {
			loader.displayImage(prizesUrl[i], mPrizeViews[i],
					mDisplayImageOptions);
		}
	}

	public void setPrizes(List<String> prizesUrl) {
		if (prizesUrl == null || prizesUrl.size() == 0
				|| prizesUrl.size() != mPrizeViews.length) {
			throw new IllegalArgumentException("设置跑马灯的礼物参数有误");
		}
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.cacheOnDisk(true);
		b.cacheInMemory(true);

		DisplayImageOptions mDisplayImageOptions = b.build();
		ImageLoader loader = ImageLoader.getInstance();
		for (int i = 0; i < prizesUrl.size(); i++) {
			loader.displayImage(prizesUrl.get(i), mPrizeViews[i],
					mDisplayImageOptions);
		}
	}

	public void setPrizes(int[] prizesRes) {
		if (prizesRes == null || prizesRes.length == 0
				|| prizesRes.length != mPrizeViews.length) {
			throw new IllegalArgumentException("设置跑马灯的礼物参数有误");
		}
		for (int i = 0; i < prizesRes.length; i++) {
			mPrizeViews[i].setImageResource(prizesRes[i]);
		}
	}

    /***
     * 设置点亮对方的item(闪一下)
     * @param position 位置
     */
	public void setOthersItem(int position) {
        // Out-of-range positions are clamped: with eight cells, -3 becomes 0 and 9 becomes 7.
        if (position <= 0) {
			position = 0;
        }
        if (position >= mPrizeViews.length) {
			position = mPrizeViews.length - 1;
        }
		mOthersPosition = position;
    }

	/**
	 * Sets the cell the ride will stop on, with the same clamping; startMarquee refuses to run
	 * while this is still -1.
	 */
	public void setResultPosition(int position) {
        if (position <= 0) {
			position = 0;
        }
        if (position >= mPrizeViews.length) {
			position = mPrizeViews.length - 1;
        }
		this.mResultPosition = position;
    }

	/**
     * 恢复上次记录的跑马灯结果
	 */
	public void showResult() {
		// The saved result cell and the other side's cell are lit again only once a ride has left
		// PREPARED.
		if (mMarqueeState != MarqueeState.PREPARED) {

			if (mOthersPosition >= 0) {
				((ViewGroup) mPrizeViews[mOthersPosition].getParent())
						.setBackgroundResource(R.drawable.marquee_others_item_bg);
			}
			((ViewGroup) mPrizeViews[mResultPosition].getParent())
					.setBackgroundResource(R.drawable.marquee_self_item_bg);
		}
	}

    /**
     * 启动跑马灯
     */
	private void startMarquee() {
		// Clicks in any other state are ignored. The circle count restarts at 1, and lighting cell
		// 0 posts the first step.
		if (mMarqueeState == MarqueeState.PREPARED) {
			if (mResultPosition < 0) {
				throw new IllegalArgumentException("还未设置跑马灯结束的位置");
			}
			setMarqueeState(MarqueeState.RUNNING);
			mCircleNum = 1;
			setCurrentPosition(0);
			changeBackgroud();
		}
	}

	/**
	 * 跑马灯背景恒定时间切换
	 */
	private void changeBackgroud() {
		// The task posts itself again each time it runs, so the background keeps swapping every
		// 500 ms until the view is detached.
		postDelayed(mChangeBackgeoundTask, SWITCH_BG_SPEED);
	}

	private Runnable mChangeBackgeoundTask = new Runnable() {
		@Override
		public void run() {
			if (mBackgroundNum == 1) {
				mBackground.setBackgroundResource(R.drawable.marquee_bg_2);
				mBackgroundNum = 2;
			} else if (mBackgroundNum == 2) {
				mBackground.setBackgroundResource(R.drawable.marquee_bg_1);
				mBackgroundNum = 1;
			}
			changeBackgroud();
		}
	};

	/** 计算速度 */
	private void computeSpeed() {
		// Circles 1 to 3 step every 100 ms. Circle 4 adds 20 percent, 100 * 20 / 100 = 20, for 120
		// ms, capped at 500. Circle 5 steps every 500 ms.
		if (mCircleNum < DECELERATE_CRICLE_NUM) {
			mMarqueSpeed = MAX_SPEED;
		} else if (mCircleNum == DECELERATE_CRICLE_NUM) {
			long offset = MAX_SPEED * 20 / 100;
			mMarqueSpeed = MAX_SPEED + offset;
			if (mMarqueSpeed > MIN_SPEED) {
				mMarqueSpeed = MIN_SPEED;
			}
		} else if (mCircleNum == COUNT_CRICLE) {
			mMarqueSpeed = MIN_SPEED;
		}
	}

	private Runnable mChangePositionTask = new Runnable() {
		@Override
		public void run() {
			toNextPosition();
		}
	};

	/**
	 * 跳转到下一个位置
	 */
	private void toNextPosition() {

		// Moving past the last cell wraps to 0 and counts a new circle, so each circle covers
		// cells 0 to 7.
		int nextPosition = mPosition;
		if (nextPosition < mPrizeViews.length - 1) {
			nextPosition++;
		} else {
			nextPosition = 0;
			mCircleNum++;
		}

		setCurrentPosition(nextPosition);
	}

	private void setCurrentPosition(int currentPosition) {
		// The previous cell goes back to the plain background before the new one is lit, which
		// keeps a single lit cell.
		if (currentPosition != mPosition) {
			((ViewGroup) mPrizeViews[mPosition].getParent())
					.setBackgroundResource(R.drawable.marquee_item_bg);
		}
		((ViewGroup) mPrizeViews[currentPosition].getParent())
				.setBackgroundResource(R.drawable.marquee_self_item_bg);
		mPosition = currentPosition;

		// The ride stops only when the fifth circle reaches the result cell, and the listener gets
		// the position plus one, so cell 0 is reported as 1. Otherwise the next step is posted
		// with the delay for the current circle.
		if (mCircleNum >= COUNT_CRICLE && mPosition == mResultPosition) {
			if (mOnMarqueeListener != null) {
				mOnMarqueeListener.onMarqueeStop(mPosition + 1);
			}

			showOthersPosition();
		} else {
			computeSpeed();
			postDelayed(mChangePositionTask, mMarqueSpeed);
		}
	}

    /**
     * 闪动对方点亮的位置
     */
	public void showOthersPosition() {
		// When the other side's cell is known, its highlight is shown and taken off 2000 ms later.
		// When it is not known, the state shows the view is waiting for the other side.
		if (mOthersPosition >= 0) {
			setMarqueeState(MarqueeState.WAITING_PEIZE);

			((ViewGroup) mPrizeViews[mOthersPosition].getParent())
					.setBackgroundResource(R.drawable.marquee_others_item_bg);

			postDelayed(mShowOthersPositionTask, 2000);
		} else {
			setMarqueeState(MarqueeState.WAITING_OHTER_SIDE);
		}
	}

	private Runnable mShowOthersPositionTask = new Runnable() {
		@Override
		public void run() {
			// If both sides landed on the same cell, it returns to the self highlight instead of
			// the plain background.
			if (mOthersPosition == mResultPosition) {
				((ViewGroup) mPrizeViews[mOthersPosition].getParent())
						.setBackgroundResource(R.drawable.marquee_self_item_bg);
			} else {
				((ViewGroup) mPrizeViews[mOthersPosition].getParent())
						.setBackgroundResource(R.drawable.marquee_item_bg);
			}

		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mChangePositionTask);
		removeCallbacks(mChangeBackgeoundTask);
		removeCallbacks(mShowOthersPositionTask);
	}
}
