/*
 * Backs a customer-service chat list. It maps each message to one of four row layouts by message
 * type (text or image) and by whether the current user sent it. getLorvinexView reuses or inflates
 * a row and fills the shared header (time label, avatar) before the type-specific content. Text
 * rows record each touch point, and a long press opens one shared copy popup at that point,
 * storing the pressed message in mActionInfo for the copy button to read. Image rows open
 * GlanceImageActivity over every image message in the list. The popup and its bound buttons are
 * built in the constructor, before any row can be long-pressed.
 */
package com.ralrenex.lorvinex.IM.customerchat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.CustomerServerMessagesResult;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.myview.ImTextView;
import com.ralrenex.sql.UserCententManager;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class CustomerServerChatAdapter extends LorviNexAdapter {
    private LorvinexBaseActivity mActivity;
    /**
     * Held by reference, so the adapter shows whatever the caller puts in this list. getCount
     * treats null as empty.
     */
    private List<CustomerServerMessagesResult.CustomerServerMessageInfo> mMessageList;
    private LayoutInflater mInflater;
    private ImageLoader mLoader;
    private DisplayImageOptions mPictureOption;

    /**
     * Padding around the time label, read once from dimens and applied to every shown time.
     */
    private int mTimeLeftPad;
    private int mTimeTopPad;

    /**
     * The message whose popup was opened last. The long-click listener sets it and the copy button
     * reads it.
     */
    private CustomerServerMessagesResult.CustomerServerMessageInfo mActionInfo;

    private DisplayImageOptions mDisplayHeadOptions;

    public CustomerServerChatAdapter(LorvinexBaseActivity activity, List<CustomerServerMessagesResult.CustomerServerMessageInfo> data) {
        mMessageList = data;
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);

        mLoader = ImageLoader.getInstance();
        // Avatar display options taken from the application with an argument of 10.
        mDisplayHeadOptions = mActivity.application.getNumRadiusOptions(10);

        mTimeLeftPad = activity.getResources().getDimensionPixelSize(R.dimen.chat_time_left_pad);
        mTimeTopPad = activity.getResources().getDimensionPixelSize(R.dimen.chat_time_top_pad);

        // The shared image options show the default image for empty URIs, failures and while
        // loading. They cache in memory and on disk, and downsample by an integer factor.
        DisplayImageOptions.Builder thumBuilder = new DisplayImageOptions.Builder();
        thumBuilder.showImageForEmptyUri(R.drawable.defaultimage);
        thumBuilder.showImageOnFail(R.drawable.defaultimage);
        thumBuilder.showImageOnLoading(R.drawable.defaultimage);
        thumBuilder.cacheOnDisk(true);
        thumBuilder.cacheInMemory(true);
        thumBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        mPictureOption = thumBuilder.build();

        // This must come after mInflater is set, because initPopupView inflates the popup layout
        // with it.
        initPopupView();
    }

    //	Returns the number of types of Views that will be created by getView(int, View, ViewGroup).
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The mapping is 0 for own image, 1 for others' image, 2 for own text and 3 for others'
        // text. For example, a type-1 message from another user gives 3. This numbering must match
        // the switches in getLorvinexView and initContentView.
        int type = 2;

        CustomerServerMessagesResult.CustomerServerMessageInfo chatInfo = getItem(position);
        if(chatInfo.getMsg().getType() == 1){//文本消息
            if(chatInfo.getFromuid() == LorvinexConfig.getUserId()){
                type = 2;
            } else {
                type = 3;
            }
        }else if(chatInfo.getMsg().getType() == 2){//图片消息
            if(chatInfo.getFromuid() == LorvinexConfig.getUserId()){
                type = 0;
            }else{
                type = 1;
            }
        }else{
            // Message types other than text or image fall back to the parent's type, which
            // getLorvinexView does not map, leaving layoutId at 0.
            return super.getItemViewType(position);
        }


        return type;
    }

    @Override
    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public CustomerServerMessagesResult.CustomerServerMessageInfo getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        int layoutId = 0;
        switch (getItemViewType(position)) {
            case 0:
                layoutId = R.layout.item_im_image_msg_self;
                break;
            case 1:
                layoutId = R.layout.item_im_image_msg_others;
                break;
            case 2:
                layoutId = R.layout.item_im_text_msg_self;
                break;
            case 3:
                layoutId = R.layout.item_im_text_msg_others;
                break;

            default:
                break;
        }
        ViewHolder viewHolder = null;
        // A recycled row keeps the holder stored in its tag. The four-type count lets the list
        // hand back only rows of the same layout.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CustomerServerMessagesResult.CustomerServerMessageInfo info = getItem(position);
        // The header comes first, then the content inside the holder's mContent container.
        initBaseView(viewHolder, info, position);
        initContentView(viewHolder.mContent, info, position);
        return convertView;
    }

    private void initBaseView(final ViewHolder holder, CustomerServerMessagesResult.CustomerServerMessageInfo info, int position) {
        if (isShowTime(position)) {
            // Message times are in seconds. Multiplying by the long 1000L keeps the result from
            // overflowing, since 1,500,000,000 × 1000 would exceed the int range.
            String chatTime = ComputingTime.TimeCompute(info.getTime() * 1000L, System.currentTimeMillis());
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mTime.setText(chatTime);
            holder.mTime.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.mTime.setPadding(mTimeLeftPad, mTimeTopPad, mTimeLeftPad, mTimeTopPad);
            holder.mTime.setBackgroundResource(R.drawable.group_hint_nomal_bg);
        } else {
            holder.mTime.setVisibility(View.GONE);
        }
        // Only own messages load an avatar, and they get it through an asynchronous callback that
        // writes into the captured holder. Other senders always get the launcher icon.
        if (info.getFromuid() == LorvinexConfig.getUserId()) {
            UserCententManager.getMessageManager(mActivity).getUserInfoItem(info.getFromuid(), new UserCententManager.OnUserRequest() {

                @Override
                public void onUser(UserInfo info) {
                    if (info != null) {
                        // The suffix is appended to the avatar URL unchanged.
                        mLoader.displayImage(info.getAvatar() + "@100w_100h_1", holder.mHead, mDisplayHeadOptions);
                    }
                }
            });
        }else {
            holder.mHead.setImageResource(R.drawable.ic_launcher);
        }
    }

    // Shows the time for the first message or after a gap of more than two minutes
    private boolean isShowTime(int position) {
        boolean isTime = false;
        // The comparison is with the directly preceding message only. For times 1000, 1100 and
        // 1300, the 1100 row hides its time (100 ≤ 120) and the 1300 row shows it (200 > 120).
        int currChatTime = getItem(position).getTime();
        int lastChatTime = 0;
        if (position > 0) {
            lastChatTime = getItem(position - 1).getTime();
        }
        int diffTime = currChatTime - lastChatTime;
        if (position == 0 || diffTime > 2 * 60) {
            isTime = true;
        }
        return isTime;
    }

    private void initContentView(View contentView, CustomerServerMessagesResult.CustomerServerMessageInfo info, int position) {
        // The row type is computed again here, so it picks the same branch as the layout chosen in
        // getLorvinexView.
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                GifImageView header = (GifImageView) contentView.findViewById(R.id.iv_pic);
                // This sets a minimum width, taken from im_picture_max_size, on the picture view.
                header.setMinimumWidth(mActivity.getResources().getDimensionPixelOffset(R.dimen.im_picture_max_size));
                initImageView(header, info);
                break;
            case 2:
                ImTextView tv = (ImTextView) contentView.findViewById(R.id.tv_content);
                // Own text uses white for links. Others' text uses url_color.
                initTextView(tv, info, mActivity.getResources().getColor(R.color.white));
                break;
            case 3:
                ImTextView tv1 = (ImTextView) contentView.findViewById(R.id.tv_content);
                initTextView(tv1, info, mActivity.getResources().getColor(R.color.url_color));
                break;
            default:
                break;
        }
    }

    /**
     * The message is stored as the tag so the long-click listener can recover it. The touch
     * listener returns false, so the long press still fires after the touch point is stored.
     */
    private void initTextView(ImTextView content, CustomerServerMessagesResult.CustomerServerMessageInfo info, int color) {
        content.setUrlColor(color);
        content.setText(info.getMsg().getContent());
        content.setTag(info);
        content.setOnTouchListener(mOnTouchListener);
        content.setOnLongClickListener(mOnLongClickListener);
    }

    private PopupWindow mPopupWindow;
    private int mUnitFloatBtnHeight;
    private int mUnitFloatBtn60;

    /**
     * This always returns true, which consumes the long press even when the view has no message
     * tag.
     */
    protected View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            CustomerServerMessagesResult.CustomerServerMessageInfo info = (CustomerServerMessagesResult.CustomerServerMessageInfo) v.getTag();
            if (info != null) {
                mActionInfo = info;
                // The popup anchors on the text view's parent, not on the text view itself.
                showPopupWindow((ViewGroup)v.getParent());
            }
            return true;
        }
    };

    /**
     * ButterKnife binds the popup's views into this adapter's fields. Delete, forward and collect
     * are hidden, which leaves copy as the only visible action. The popup size comes from the
     * im_function_floatbtn_60 width and im_function_floatbtn_height height dimens.
     */
    private void initPopupView() {

        mUnitFloatBtnHeight = mActivity.getResources().getDimensionPixelOffset(R.dimen.im_function_floatbtn_height);
        mUnitFloatBtn60 = mActivity.getResources().getDimensionPixelSize(R.dimen.im_function_floatbtn_60);

        View view = mInflater.inflate(R.layout.popup_im_msg, null);
        ButterKnife.bind(this, view);
        mDeleteBtn.setVisibility(View.GONE);
        mTanspondBtn.setVisibility(View.GONE);
        mCollectBtn.setVisibility(View.GONE);
        mPopupWindow = new PopupWindow(view, mUnitFloatBtn60,
                mUnitFloatBtnHeight);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // A fully transparent background, so only the popup layout itself is drawn.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        mCopyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The copy only happens if a long press has set a message first.
                if (mActionInfo != null) {
                    copyText(mActionInfo);
                    mActivity.showMsg("已复制到粘贴板");
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    private void showPopupWindow(View anchor) {
        // This centres the popup on the touch x. A touch at 200 with width 120 gives 140.
        // showAsDropDown places the popup below the anchor, so the negative y pulls it up until
        // its bottom meets the touch y. With an anchor height of 300, touch y 100 and popup height
        // 80, y is -280, so the popup spans anchor top +20 to +100.
        int shiftingx = (int) mTouchX - mPopupWindow.getWidth() / 2;
        int shifingy = - (int)(anchor.getHeight() - mTouchY + mPopupWindow.getHeight());
        // The right limit is the screen width minus 50 pixels.
        final int right = BitmapCondense.getScreenWidth(mActivity) - 50;
        // The popup is reused, so the tail padding is reset before each show.
        mDeltail.setPadding(0, 0, 0, 0);
        int[] location = { 0, 0 };
        anchor.getLocationOnScreen(location);
        // Keep the popup on screen and move its tail so it still points at the touch
        if ((location[0] + mTouchX + mPopupWindow.getWidth() / 2) >= right) {
            // Anchor x 400, touch 300 and half-width 60 give 760. Against a right limit of 750,
            // that is a shift of 10, so the popup moves 10 left and the tail gets 10 of left
            // padding.
            int shiftChatTail = (int) (location[0] + mTouchX + mPopupWindow.getWidth()
                    / 2 - right);
            shiftingx -= shiftChatTail;
            mDeltail.setPadding(shiftChatTail, 0, 0, 0);
        }
        mPopupWindow.showAsDropDown(anchor, shiftingx, shifingy);
    }

    /**
     * Stores the touch point relative to the touched view. It returns false so normal click and
     * long-click handling continue.
     */
    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mTouchX = event.getX();
            mTouchY = event.getY();
            return false;
        }
    };


    private void initImageView(ImageView content,
                               CustomerServerMessagesResult.CustomerServerMessageInfo info) {
        String fileUrl = info.getMsg().getContent();
        if (!TextUtils.isEmpty(fileUrl)) {
            if (fileUrl.startsWith("http")) {
                mLoader.displayImage(fileUrl, content,
                        mPictureOption);
            } else {
                mLoader.displayImage("file://" + fileUrl, content,
                        mPictureOption);
            }
            content.setTag(info);
            content.setOnClickListener(mPictureClickListener);
        }
    }

    private View.OnClickListener mPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CustomerServerMessagesResult.CustomerServerMessageInfo info = (CustomerServerMessagesResult.CustomerServerMessageInfo) view.getTag();
            viewPictures(info);
        }
    };

    /**
     * Gathers every type-2 message's content in list order and finds the tapped one by reference
     * identity. For the list text, image A, text, image B, tapping B sends files [A, B] with
     * select_index 1. If no match is found, select_index is left out.
     */
    public void viewPictures(CustomerServerMessagesResult.CustomerServerMessageInfo currInfo) {
        ArrayList<String> files = new ArrayList<String>();
        int index = 0;
        int selectIndex = -1;
        for (int i = 0; i < mMessageList.size(); i++) {
            CustomerServerMessagesResult.CustomerServerMessageInfo messageInfo = mMessageList.get(i);
            if (messageInfo.getMsg().getType() == 2) {
                files.add(messageInfo.getMsg().getContent());
                if (currInfo == messageInfo) {
                    selectIndex = index;
                }
                index++;
            }
        }
        // With no image messages, no activity is started.
        if (files.size() > 0) {
            String fileUrl = currInfo.getMsg().getContent();
            Intent intent = new Intent(mActivity,
                    GlanceImageActivity.class);
            intent.putStringArrayListExtra("files", files);
            intent.putExtra("defaulefile", fileUrl);
            if (selectIndex != -1) {
                intent.putExtra("select_index", selectIndex);
            }
            mActivity.startActivity(intent);
        }
    }

    private void copyText(CustomerServerMessagesResult.CustomerServerMessageInfo currInfo) {
        ClipboardManager mClipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The message content serves as both the clip label and the clip text.
        ClipData mClipData = ClipData.newPlainText(currInfo.getMsg().getContent(), currInfo.getMsg().getContent());
        mClipboardManager.setPrimaryClip(mClipData);
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return mActivity;
    }

    /**
     * The holder for a row's common views, filled by ButterKnife from each inflated row.
     */
    static class ViewHolder {
        @Bind(R.id.im_iv_head)
        ImageView mHead;
        @Bind(R.id.im_tv_time)
        TextView mTime;
        @Bind(R.id.im_content)
        ViewGroup mContent;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * These popup fields are bound in initPopupView, not from the rows.
     */
    @Bind(R.id.btncopy_im)
    Button mCopyBtn;
    @Bind(R.id.btnDelete_im)
    Button mDeleteBtn;
    @Bind(R.id.btnRetransmission_im)
    Button mTanspondBtn;
    @Bind(R.id.btnCollectEmoji_im)
    Button mCollectBtn;
    @Bind(R.id.del_popup_tail)
    ImageView mDeltail;

    /**
     * The touch listener writes these and showPopupWindow reads them. They are relative to the
     * touched text view.
     */
    float mTouchX;
    float mTouchY;
}
