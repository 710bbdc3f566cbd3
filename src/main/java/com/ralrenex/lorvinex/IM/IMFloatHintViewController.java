/*
 * Drives one ViewFlipper at the top of the chat that shows either an unread-count hint or a hint
 * that someone mentioned the user. Each hint keeps its data in mUnreadInfo or mSomeoneCallInfo.
 * The show methods need that data set first through the setters and do nothing without it, and the
 * hide methods clear it. Hiding the hint on screen falls back to the other hint if that one still
 * has data; otherwise the whole flipper is hidden. Taps report the stored list position to the
 * registered listener.
 */
package com.ralrenex.lorvinex.IM;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * 聊天界面顶部的浮动提示：未读消息条数提示和“有人@我”提示，点击后跳到对应的消息位置。
 */
public class IMFloatHintViewController {

    /** 未读消息提示：第一条未读消息在列表中的位置和未读条数 */
    public static class UnreadBean {
        /**
         * Index in the chat ListView that is passed back when the unread hint is tapped.
         */
        public int listPosition;
        public int unreadNum;
    }

    /** 有人@我提示：那条消息在列表中的位置和@我的人 */
    public static class SomeoneCallBean {
        /**
         * Index of the mentioning message, passed back when the mention hint is tapped.
         */
        public int listPosition;
        public String callUserId;
    }

    public interface HintViewClickListener {
        void onClickSomeoneCallView(int position);

        void onClickNumHintView(int position);
    }

    private ViewFlipper mFlipper;
    private TextView mNumHintView;
    private TextView mCallHintView;
    private UnreadBean mUnreadInfo;
    private SomeoneCallBean mSomeoneCallInfo;
    private HintViewClickListener mListener;

    public IMFloatHintViewController(Context context, ListView listView, ViewFlipper flipper) {
        mFlipper = flipper;
        mNumHintView = createHintView(context);
        mCallHintView = createHintView(context);
        mFlipper.addView(mNumHintView);
        mFlipper.addView(mCallHintView);
        // Both hint views are added once and the flipper starts hidden; showing a hint later only
        // switches the displayed child.
        mFlipper.setVisibility(View.GONE);
        mNumHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after the data has been cleared does nothing.
                if (mListener != null && mUnreadInfo != null) {
                    mListener.onClickNumHintView(mUnreadInfo.listPosition);
                }
            }
        });
        mCallHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mSomeoneCallInfo != null) {
                    mListener.onClickSomeoneCallView(mSomeoneCallInfo.listPosition);
                }
            }
        });
    }

    private TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Converts 8 dp of padding to pixels; at density 2.0 this gives 16 px, and the cast drops
        // any fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setHintViewClickListener(HintViewClickListener listener) {
        mListener = listener;
    }

    public UnreadBean getUnreadInfo() {
        return mUnreadInfo;
    }

    public void setUnreadInfo(UnreadBean unreadInfo) {
        mUnreadInfo = unreadInfo;
    }

    public SomeoneCallBean getSomeoneCallInfo() {
        return mSomeoneCallInfo;
    }

    public void setSomeoneCallInfo(SomeoneCallBean someoneCallInfo) {
        mSomeoneCallInfo = someoneCallInfo;
    }

    public boolean isFloatViewShow() {
        return mFlipper.getVisibility() == View.VISIBLE;
    }

    public void showChatNumHint() {
        if (mUnreadInfo == null) {
            return;
        }
        // The count is placed before a fixed suffix, so 12 unread messages read "12条新消息".
        mNumHintView.setText(mUnreadInfo.unreadNum + "条新消息");
        // Selecting the child by indexOfChild works no matter in which order the views were added.
        mFlipper.setDisplayedChild(mFlipper.indexOfChild(mNumHintView));
        mFlipper.setVisibility(View.VISIBLE);
    }

    public void hideChatNumHint() {
        // The data is cleared before hiding so that hideIfShowing does not fall back to this hint
        // and a later tap on it does nothing.
        mUnreadInfo = null;
        hideIfShowing(mNumHintView);
    }

    public void showSomeoneCallHint() {
        if (mSomeoneCallInfo == null) {
            return;
        }
        mCallHintView.setText("有人@了你");
        mFlipper.setDisplayedChild(mFlipper.indexOfChild(mCallHintView));
        mFlipper.setVisibility(View.VISIBLE);
    }

    public void hideSomeoneCallHint() {
        mSomeoneCallInfo = null;
        hideIfShowing(mCallHintView);
    }

    /** 隐藏一个提示；另一个提示还有内容时换成显示它 */
    private void hideIfShowing(TextView view) {
        // If the hint being hidden is not the one displayed, only its data is dropped and the
        // visible hint stays.
        if (mFlipper.getCurrentView() != view) {
            return;
        }
        // Example: the unread hint is showing and a mention is still pending, so hiding the unread
        // hint switches to the mention hint instead of closing the flipper.
        if (view == mNumHintView && mSomeoneCallInfo != null) {
            showSomeoneCallHint();
        } else if (view == mCallHintView && mUnreadInfo != null) {
            showChatNumHint();
        } else {
            mFlipper.setVisibility(View.GONE);
        }
    }

    /** 列表中这个位置的行当前是否在屏幕上 */
    public static boolean isPositionVisible(int position, ListView listView) {
        // Both bounds are inclusive, so the first and last partly shown rows count as visible.
        return position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition();
    }
}
