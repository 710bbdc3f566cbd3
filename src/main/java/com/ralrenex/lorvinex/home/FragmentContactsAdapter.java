/*
 * Adapts a list of Friend entries, sorted by letter, to contact rows with avatar, name, signature,
 * age, sex and a distance-and-time line. Rows whose id is in the unselectable member set are
 * disabled. In selection mode those rows show a disabled box, and other rows show a checked or
 * empty box from the friend's own flag. Letter headers come from the SectionIndexer pair: a row
 * shows its header only when it is the first row whose sort letter matches its section code.
 * updateListView swaps in a new list and redraws.
 */
package com.ralrenex.lorvinex.home;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.Friend;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class FragmentContactsAdapter extends LorviNexAdapter implements SectionIndexer{

	/**
	 * Keyed by user id; a non-null entry means that friend cannot be picked. It stays null until
	 * setUnSelectedMembers gets a non-empty list.
	 */
	private SparseArray<UserInfo> mGroupMembers;
	List<Friend> lists;
	DisplayImageOptions options;
	boolean isShowSelect = false;
	LorvinexBaseActivity activity;
	
	public FragmentContactsAdapter(LorvinexBaseActivity activity,List<Friend> lists) {
		this.activity=activity;
		this.lists=lists;
		// Options come from the application with the argument 10 and are used for every avatar in
		// this list.
		this.options=activity.application.getNumRadiusOptions(10);
	}
	
	public void setIsShowSelect(boolean isShow){
		this.isShowSelect = isShow;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Friend getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		Friend friend = getItem(position);
		// Rows for existing members report disabled, so the list does not treat them as clickable.
		return !this.isUserInclude(friend);
	}

	private boolean isUserInclude(Friend friend) {
		return mGroupMembers != null && mGroupMembers.size() != 0 && mGroupMembers.get(friend.getId()) != null;
	}
	
	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
	
	public void setUnSelectedMembers(List<UserInfo> unSelectedMembers) {
		// A null or empty list leaves any earlier set in place; a non-empty one replaces it, and a
		// repeated id keeps the later entry.
		if(unSelectedMembers != null && unSelectedMembers.size() != 0){
			mGroupMembers = new SparseArray<UserInfo>();
			for (UserInfo info : unSelectedMembers) {
				mGroupMembers.put(info.getId(), info);
			}
		}
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		Friend friend = lists.get(position);
		ViewHolder viewHolder;
         // A recycled view is reused only if its tag is this adapter's ViewHolder; anything else
         // is inflated fresh.
         if(convertView == null || (convertView != null && !(convertView.getTag() instanceof ViewHolder))){
             viewHolder = new ViewHolder();
             convertView = LayoutInflater.from(activity).inflate(R.layout.item_contacts_layout, null);
             viewHolder.tvHead = (ImageView)convertView.findViewById(R.id.userHead);
             viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.userName);
             viewHolder.tvLetter = (TextView)convertView.findViewById(R.id.catalog);
             viewHolder.selectBox=(ImageView)convertView.findViewById(R.id.selectBox);
             viewHolder.friendDistance=(TextView)convertView.findViewById(R.id.friendDistance);
             viewHolder.nearItemSigned = (TextView)convertView.findViewById(R.id.nearItemSigned);
             viewHolder.sex = (ImageView)convertView.findViewById(R.id.nearItemSex);
             viewHolder.age = (TextView)convertView.findViewById(R.id.nearItemAge);
             viewHolder.nearAgeLayout = (LinearLayout)convertView.findViewById(R.id.nearAgeLayout);
             convertView.setTag(viewHolder);
         } else {
             viewHolder = (ViewHolder)convertView.getTag();
         }
		 // For a sort letter "B" the section is 66; the header shows only if the first row
		 // starting with 'B' is this position.
		 int section = getSectionForPosition(position);
		 if(position == getPositionForSection(section)){
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(friend.getSortLetters());
		 }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
		 }
         viewHolder.nearItemSigned.setText(friend.getSign());
         viewHolder.age.setText(""+ComputingTime.getAge(friend.getBorn_year()));
         viewHolder.sex.setImageResource(friend.getSex() == 1 ? R.drawable.boy : R.drawable.girl);
         viewHolder.nearAgeLayout.setBackgroundResource(friend.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
         
		 String time = "-";
		 // Location time is in seconds and is converted to milliseconds; zero or a negative value
		 // keeps the placeholder "-".
		 if(friend.getLocation_time() > 0)
			 time = ComputingTime.calculateInvalidTime(friend.getLocation_time() * 1000L);
		 
	     int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil().getGcjlat(), 
	    		 LocationUtil.getLocationUtil().getGcjlon(), 
	    		 friend.getLat(), 
	    		 friend.getLon());
	     // The line is hidden only when both the formatted distance and the time contain "-"; if
	     // either one is known, both are shown joined by " | ".
	     if(LocationUtil.formatDistance(distance).indexOf("-") != -1 && time.indexOf("-") != -1)
	    	 viewHolder.friendDistance.setVisibility(View.GONE);
	     else {
	    	 viewHolder.friendDistance.setVisibility(View.VISIBLE);
	    	 viewHolder.friendDistance.setText(LocationUtil.formatDistance(distance) + " | " + time);
		 }
			// Selection mode always hides the distance line, whatever was set above.
			if(isShowSelect){
				viewHolder.selectBox.setVisibility(View.VISIBLE);
				viewHolder.friendDistance.setVisibility(View.GONE);
				if(isUserInclude(friend)){
				    viewHolder.selectBox.setImageResource(R.drawable.ic_select_member_disenable);
				}else{
					if(friend.isChected()){
						 viewHolder.selectBox.setImageResource(R.drawable.ic_member_selected);
					} else {
						 viewHolder.selectBox.setImageResource(R.drawable.ic_member_unselect);
					}
				}
			}else{
				viewHolder.selectBox.setVisibility(View.GONE);
				// Repeats the rule above so a recycled row that was in selection mode gets its
				// distance visibility back.
				viewHolder.friendDistance.setVisibility(LocationUtil.formatDistance(distance).indexOf("-") != -1 && time.indexOf("-") != -1 ? View.GONE : View.VISIBLE);
			}

	     // The "@200w_200h_1" suffix is appended to every avatar URL before loading.
	     activity.imageLoader.displayImage(friend.getAvatar() + "@200w_200h_1", 
	    		 viewHolder.tvHead, options);
	     viewHolder.tvTitle.setText(friend.getFriendGamo());
	     return convertView;
	}
	
	public void updateListView(List<Friend> list){
		this.lists = list;
		notifyDataSetChanged();
	}

	@Override
	public Object[] getSections() {
		// Returns null; only the position and section lookups below are used for headers.
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		int mSelectIndex = position;
		try {
			// The section is the character code of the first sort letter; if reading it throws,
			// the position itself is returned.
			mSelectIndex = (int) lists.get(position).getSortLetters().charAt(0);
		} catch (Exception e) {
		}
		return mSelectIndex;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		try {
			// Linear scan for the first row whose upper-cased first letter equals the section
			// code; returns -1 when none matches or a row throws.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = lists.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	 final static class ViewHolder {
		TextView tvLetter;
		ImageView tvHead;
		TextView tvTitle;
		ImageView selectBox;
		TextView friendDistance;
		TextView nearItemSigned;
        TextView age;
        ImageView sex;
        LinearLayout nearAgeLayout;
	}
}
