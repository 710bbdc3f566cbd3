/*
 * Binds UserInfo rows for the follow and fan lists, and each row's button sends
 * UserHttpManage.setAttention for that user. It renders the caller's own list object, so the
 * screen and the adapter edit one shared collection. After a successful call it updates is_atten,
 * drops the row from a follow list, refreshes the list and posts an AttentionEventMessage on the
 * default EventBus. Row views are reused through ViewHolder tags.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.event.AttentionEventMessage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.myview.RoundProgressBar;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.DownloadPlayVoice;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttentionAdapter extends LorviNexAdapter {

	private List<UserInfo> lists;
	private LorvinexBaseActivity activity;
	private DisplayImageOptions option;
	private int cPlayHashCode;
	int type;//1.我的关注列表  2.我的粉丝列表
	/**
	 * Any nonzero value hides the follow button on every row.
	 */
	int uid;
	
	

	public AttentionAdapter(LorvinexBaseActivity activity,
			List<UserInfo> lists,int type,int uid) {
		this.activity = activity;
		this.lists = lists;
		this.type = type;
		this.uid = uid;

		// Display options are fetched once from the application and reused for every avatar.
		option = activity.application.getNumRadiusOptions(5);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are removed.
		return position;
	}

	// 将优化的代码放到这个抽象方法中
	@Override
	public View getLorvinexView(int position, View convertView,
			ViewGroup parent) {
		final UserInfo userInfo = lists.get(position);
		DownloadPlayVoice.getInstance();
		ViewHolder viewHolder = null;
		// A row view is inflated only when none is handed in for reuse. The holder is stored as
		// its tag, so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutView(R.layout.item_contacts_layout);
			viewHolder.tvHead = (ImageView) convertView
					.findViewById(R.id.userHead);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.userInfoDistance = (TextView) convertView.findViewById(R.id.friendDistance);
			viewHolder.nearItemSigned = (TextView) convertView.findViewById(R.id.nearItemSigned);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.nearItemSex);
			viewHolder.age  = (TextView) convertView.findViewById(R.id.nearItemAge);
			viewHolder.nearAgeLayout = (LinearLayout) convertView.findViewById(R.id.nearAgeLayout);
			viewHolder.attentionText = (TextView) convertView.findViewById(R.id.attentionText);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		activity.imageLoader.displayImage(userInfo.getAvatar(),
				viewHolder.tvHead, option);
		viewHolder.nearItemSigned.setText(userInfo.getSign());
		viewHolder.tvTitle.setText(UserHelper.getFriendGemo(userInfo.getId(),userInfo.getNickname()));
		// The age shown is derived from the birth year by ComputingTime.
		viewHolder.age.setText(""+ComputingTime.getAge(userInfo.getBorn_year()));
		viewHolder.sex.setImageResource(userInfo.getSex() ==1? R.drawable.boy:R.drawable.girl);
		viewHolder.nearAgeLayout.setBackgroundResource(userInfo.getSex() == 1? R.drawable.boy_age_bg:R.drawable.girl_age_bg);
		// The background follows sex, but the age block is then hidden on every row.
		viewHolder.nearAgeLayout.setVisibility(View.GONE);
		// Any nonzero uid hides the button, including the viewer's own id when AttentionActivity
		// passes it.
		if(uid != 0){
			viewHolder.attentionText.setVisibility(View.GONE);
		}else{
			viewHolder.attentionText.setVisibility(View.VISIBLE);
		}
		
		// In a follow list every row shows the followed style; in a fan list the label depends on
		// is_atten.
		if(type == 1){
			viewHolder.attentionText.setText("已关注");
			viewHolder.attentionText.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
			viewHolder.attentionText.setBackgroundResource(R.drawable.attention_bg_false);
		}else{
			if(userInfo.getIs_atten() == 1){
				viewHolder.attentionText.setText("已关注");
				viewHolder.attentionText.setTextColor(activity.getResources().getColor(R.color.text_shallow_content));
				viewHolder.attentionText.setBackgroundResource(R.drawable.attention_bg_false);
				
			}else{
				viewHolder.attentionText.setText("+ 关注");
				viewHolder.attentionText.setTextColor(activity.getResources().getColor(R.color.text_deep_content));
				viewHolder.attentionText.setBackgroundResource(R.drawable.attention_bg_true);
			}
		}
		
		// A new listener is set on each bind, so it holds the userInfo of the row it is bound to
		// now.
		viewHolder.attentionText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserHttpManage.getInstance().setAttention(userInfo.getId(),new AbstractHttpRepsonse() {
					
					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) response;
						if(baseEntity.getS()!= 1){
							activity.showMsg(baseEntity.getErr_str());
						}else{
							
								
								
								// The event's type is 2 for an unfollow and 1 for a follow.
								// AttentionActivity.onEvent removes a matching row for any value
								// but 1 and refreshes for 1.
								int types = 0;
								
								if(AttentionAdapter.this.type == 1){
									types = 2;
									activity.showMsg("取消成功");
									userInfo.setIs_atten(0);
									// The row is removed by object, not by position, so the right
									// row goes even if positions shifted after binding.
									lists.remove(userInfo);
								}else{
									
									if(userInfo.getIs_atten() == 1){
										types = 2;
										activity.showMsg("取消成功");
										// In a fan list the row stays and only its label and style
										// flip.
										userInfo.setIs_atten(0);
									}else{
										activity.showMsg("关注成功");
										types = 1;
										userInfo.setIs_atten(1);
									}
								}
								
								notifyDataSetChanged();
								EventBus.getDefault().post(new AttentionEventMessage(types,userInfo.getId()));
								
								
							
							
						}
						
						
					}
				});
				
			}
		});
		
		
		return convertView;
		
	}
	
	



	/**
	 * Holds a row's child views so a reused row needs no new lookups.
	 */
	static final class ViewHolder {
		
		TextView deleteText;

		ImageView tvHead;
		TextView tvTitle;
		TextView userInfoDistance;
		TextView nearItemSigned;
		ImageView sex;
		TextView age;
		LinearLayout nearAgeLayout;
		TextView attentionText;
		
		LinearLayout imageLayout;

		List<View> imageLists = new ArrayList<View>();

	}

	/**
	 * Stores the callback that OnClick calls with its row's position and user.
	 */
	public void setOnDeleteListener(OnDeleteListener listener){
		this.listener = listener;
	}
	
	
	public interface OnDeleteListener{
		public void onDelete(int position,UserInfo userInfo);
	}
	
	
	/**
	 * Click handler with a fixed position and user; it calls listener only when one is set.
	 */
	class OnClick implements View.OnClickListener{
		int position;
		UserInfo userInfo;
		public OnClick(int position,UserInfo userInfo) {
			this.position = position;
			this.userInfo = userInfo;
		}
		
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onDelete(position,userInfo);
			}
		}
		
	}
	
	OnDeleteListener listener;

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}

	/**
	 * 播放iconClick
	 *
	 */
	private class OnPlayIconClickListener implements View.OnClickListener {

		private int cHashCode;
		private View cRecordView;
		private UserInfo.ImagePhotos cImagePhoto;
		
		private OnPlayIconClickListener(int hashCode,
				View recordView, UserInfo.ImagePhotos imagePhoto) {
			this.cHashCode = hashCode;
			this.cRecordView = recordView;
			this.cImagePhoto = imagePhoto;
		}

		@Override
		public void onClick(View v) {
			onClick(cHashCode,cRecordView,cImagePhoto);
		}

		public void onClick(int cHashCode, View cRecordView,
				UserInfo.ImagePhotos cImagePhoto) {

			
		}

	}
	
	/*
	 * 更新声音播放进度
	 */
	private class UpdateVoiceProcess implements DownloadPlayVoice.OnPlayingListener {

		private View cTypeIcon;
		private RoundProgressBar cRoundBar;
		private final int PROCESS_MAX;

		private UpdateVoiceProcess(View recordView) {
			cTypeIcon = recordView.findViewById(R.id.imageTypeIcon);
			cRoundBar = (RoundProgressBar) recordView
					.findViewById(R.id.roundProgressBar);
			// The bar's maximum is read once, when the listener is built.
			PROCESS_MAX = cRoundBar.getMax();
		}

		@Override
		public void onStart() {
			// Playback shows the progress ring in place of the type icon; onStop swaps them back.
			cRoundBar.setVisibility(View.VISIBLE);
			cTypeIcon.setVisibility(View.GONE);
		}

		@Override
		public void onProcess(float process) {
			if (process > 1.0f) {
				process = 1.0f;
			}
			// The ring counts down: with a maximum of 100, process 0.25 gives 75, and 1 or more
			// gives 0.
			int setProcess = (int) ((1 - process) * PROCESS_MAX);
			cRoundBar.setProgress(setProcess);
		}

		@Override
		public void onStop() {
			cRoundBar.setVisibility(View.GONE);
			cTypeIcon.setVisibility(View.VISIBLE);
		}

		
	}

	
}
