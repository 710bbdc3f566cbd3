/*
 * Adapts a list of strings to rows of item_user_list_layout and shows the icon only on the row
 * whose position equals index. index starts at 0, so the first row is marked until setIndex
 * changes it. Rows that are already drawn only show the new mark after the adapter is refreshed.
 */
package com.ralrenex.lorvinex.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenAdapter extends LorviNexAdapter{
	
	
	int index;
	
	
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	LorvinexBaseActivity activity;
	List<String> lists;
	
	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it appear on the next
	 * redraw.
	 */
	public HomeScreenAdapter(LorvinexBaseActivity activity, List<String> lists) {
		super();
		this.activity = activity;
		this.lists = lists;
	}
	
	/**
	 * Copies the array into a new ArrayList.
	 */
	public HomeScreenAdapter(LorvinexBaseActivity activity, String[] listArr) {
		super();
		this.activity = activity;
		lists = new ArrayList<String>();
		for(int i = 0; i < listArr.length; i++)
		{
			lists.add(listArr[i]);
		}
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return super.getView(position, convertView, parent);
	}
	
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		View itemView = LayoutInflater.from(activity).inflate(R.layout.item_user_list_layout, null);
		
		ImageView imageIcon = (ImageView)itemView.findViewById(R.id.listIcon);
		TextView listTitle = (TextView)itemView.findViewById(R.id.listTitle);
		
		
		listTitle.setText(lists.get(position));
		if (index == position)
		{
			imageIcon.setVisibility(View.VISIBLE);
		} else
		{
			imageIcon.setVisibility(View.GONE);
		}
		
		return itemView;
	}


	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public String getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its position.
		return position;
	}
	 
	
}
