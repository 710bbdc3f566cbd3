/*
 * Binds the fragment's shared comment list to list rows of two kinds. An item with commid -1 is
 * drawn as a one-line summary from a freshly inflated layout. Any other item becomes a swipeable
 * SlideView around a comment layout, with its child views cached in a ViewHolder tag. Comment rows
 * show avatar, name, time and message, and choose between a text line and a thumbnail by the
 * item's type. Tapping a row's delete target passes its position and SlideView to the listener the
 * fragment registers, which performs the deletion.
 */
package com.ralrenex.lorvinex.qq;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserQQComment.UserQQCommentInfo;
import com.ralrenex.myview.SlideView;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class CommentQQFragmentAdapter extends LorviNexAdapter {
    LorvinexBaseActivity baseActivity;
    private ImageLoader loader;
    private DisplayImageOptions option;
    private DisplayImageOptions mPosterOption;
    /**
     * This is the fragment's list itself, not a copy, so getCount reflects its changes once
     * notifyDataSetChanged is called.
     */
    List<UserQQCommentInfo> lists;
    
    // 删除功能
    OnCommentDeleteListener mOnCommentDeleteListener;
    
    public void setOnCommentDeleteListener(OnCommentDeleteListener listener){
    	this.mOnCommentDeleteListener = listener;
    }


    public CommentQQFragmentAdapter(LorvinexBaseActivity baseActivity, List<UserQQCommentInfo> list) {
        super();
        this.baseActivity = baseActivity;
        this.lists = list;
        // The loader and the rounded avatar options are assigned only when application exists.
        if (baseActivity.application != null) {
            loader = ImageLoader.getInstance();
            option = baseActivity.application.getNumRadiusOptions(5);
        }

        // Thumbnail options: one placeholder for empty URI, failure and loading; images are cached
        // in memory and on disk, scaled EXACTLY and rotated per their EXIF data.
        DisplayImageOptions.Builder mBuiler = new DisplayImageOptions.Builder();
        mBuiler.showImageForEmptyUri(R.drawable.image_loading_bg);
        mBuiler.showImageOnFail(R.drawable.image_loading_bg);
        mBuiler.showImageOnLoading(R.drawable.image_loading_bg);
        mBuiler.cacheOnDisk(true);
        mBuiler.cacheInMemory(true);
        mBuiler.imageScaleType(ImageScaleType.EXACTLY);
        mBuiler.considerExifParams(true);
        mPosterOption = mBuiler.build();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public UserQQCommentInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift after a deletion.
        return position;
    }

    @Override
    public View getLorvinexView(final int position, View view, ViewGroup paramViewGroup) {
        View mLayoutVie;
        ViewHolder holder = null;
        final UserQQCommentInfo mUserQQCommentInfo = lists.get(position);

        // The summary row is inflated every time and given no ViewHolder tag, so the comment
        // branch below never reuses it.
        if (mUserQQCommentInfo.getCommid() == -1) {
            mLayoutVie = baseActivity.getLayoutView(R.layout.user_comment_num_item);
            TextView userCommentBtn = (TextView) mLayoutVie.findViewById(R.id.userCommentBtn);
            userCommentBtn.setText(mUserQQCommentInfo.getDescription());
        }
        else
        {
            SlideView slideView;
            // A recycled view is reused only if its tag is a ViewHolder, meaning it is a SlideView
            // built below; summary rows fail this check, and a new SlideView is built instead.
            if (view != null && (view == null || view.getTag() instanceof ViewHolder)) {
                slideView = (SlideView) view;
                holder = (ViewHolder) view.getTag();
            }
            else {
                holder = new ViewHolder();
                mLayoutVie = baseActivity.getLayoutView(R.layout.list_comm_qq_item);
                slideView = new SlideView(baseActivity, mLayoutVie);
                holder.head = (ImageView) mLayoutVie.findViewById(R.id.commentQQItemImage);
                holder.QQImage = (ImageView) mLayoutVie.findViewById(R.id.QQImage);
                holder.commentImageIdAut = (ImageView) mLayoutVie.findViewById(R.id.commentImageIdAut);
                holder.userQQName = (TextView) mLayoutVie.findViewById(R.id.userQQName);
                holder.commentItemtime = (TextView) mLayoutVie.findViewById(R.id.commentItemtime);
                holder.qqContentText = (TextView) mLayoutVie.findViewById(R.id.qqContentText);
                holder.userQQContent = (TextView) mLayoutVie.findViewById(R.id.userQQContent);
                holder.qqVipText = (TextView) mLayoutVie.findViewById(R.id.qqVipText);
                holder.holder = slideView.findViewById(R.id.holder);
                slideView.setTag(holder);
            }
                loader.displayImage(mUserQQCommentInfo.getAvatar() + "@200w_200h_1", holder.head, option);
                holder.userQQName.setText(UserHelper.getFriendGemo(mUserQQCommentInfo.getUid(), mUserQQCommentInfo.getNickname()));
                holder.qqVipText.setVisibility(View.GONE);
                holder.userQQName.setTextColor(baseActivity.getResources().getColor(R.color.name_color));
                holder.commentItemtime.setText(ComputingTime.calculateTime(mUserQQCommentInfo.getTime()));
                holder.qqContentText.setText(mUserQQCommentInfo.getMsg());
                // Types 1, 5 and 6 show text, while 2 and 4 load the content as an image URL. Type
                // 3 shows the current user's avatar, not anything from the item. Other types keep
                // whatever visibility the recycled row had.
                switch (mUserQQCommentInfo.getType()) {
                case 1:
                case 5:
                case 6:
                    holder.QQImage.setVisibility(View.GONE);
                    holder.userQQContent.setVisibility(View.VISIBLE);
                    holder.userQQContent.setText(mUserQQCommentInfo.getContent());
                    break;
                case 2:
                    holder.QQImage.setVisibility(View.VISIBLE);
                    holder.userQQContent.setVisibility(View.GONE);
                    loader.displayImage(mUserQQCommentInfo.getContent() + "@200w_200h_1", holder.QQImage, mPosterOption);
                    break;
                case 3:
                    holder.QQImage.setVisibility(View.VISIBLE);
                    holder.userQQContent.setVisibility(View.GONE);
                    loader.displayImage(LorvinexConfig.getUserInfo().getAvatar() + "@200w_200h_1", holder.QQImage, mPosterOption);
                    break;
                case 4:
                    holder.QQImage.setVisibility(View.VISIBLE);
                    holder.userQQContent.setVisibility(View.GONE);
                    loader.displayImage(mUserQQCommentInfo.getContent() + "@200w_200h_1", holder.QQImage, mPosterOption);
                    break;
                default:
                    break;
                }
                holder.userQQContent.setText(mUserQQCommentInfo.getDescription());
                // Bit 4 of auth_flag controls the badge: 6 (binary 110) shows it, while 3 (binary
                // 011) hides it.
                if ((mUserQQCommentInfo.getAuth_flag() & 4) == 4) {
                    holder.commentImageIdAut.setVisibility(View.VISIBLE);
                }else {
                    holder.commentImageIdAut.setVisibility(View.GONE);
                }
                mLayoutVie = slideView;
            
                //删除
                holder.holder.setOnClickListener(new DeleteBtnOnClick(position, slideView));
        }

        return mLayoutVie;
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return baseActivity;
    }

    /**
     * Captures the position and row at bind time, because a recycled SlideView is rebound with a
     * new listener for its new position; clicks do nothing while no listener is registered.
     */
    class DeleteBtnOnClick implements OnClickListener {
    	
    	private int position;
    	private View slideView;
    	public DeleteBtnOnClick(int position,View slideView){
    		this.position = position;
    		this.slideView = slideView;
    	}

        @Override
        public void onClick(View v) {
            if (mOnCommentDeleteListener!=null){
            	mOnCommentDeleteListener.onDelete(position, this.slideView);
            }
        }
    }

    /**
     * Cached child views of a comment row, stored as the SlideView's tag so that recycled rows
     * skip findViewById.
     */
    private class ViewHolder {
        ImageView head;
        ImageView QQImage;

        TextView userQQName;
        TextView qqVipText;
        TextView commentItemtime;
        TextView qqContentText;
        TextView userQQContent;
        ImageView commentImageIdAut;
		View holder;
    }
    
    //删除回调
    public interface OnCommentDeleteListener{
    	public void onDelete(int position,View slideView);
    }
}
