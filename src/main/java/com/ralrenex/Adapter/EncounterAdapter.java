/*
 * Backs a swipeable list of encounter and greeting records held as ContentValues. Each bind parses
 * the message column with Gson into ChatEncounterMsg. On success the row shows the avatar,
 * nickname and text; if parsing fails it shows the raw message string with an empty name. The
 * front layout is the message row and the right back layout is a delete panel. A tap on delete is
 * reported to OnActionListener with the button id, the position and the record.
 */
package com.ralrenex.Adapter;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrenex.entity.ChatEncounterMsg;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.myview.slidelist.SlideListAdapter;

import java.util.List;

/**
 * 邂逅、打招呼的消息记录：每行是一条记录（ContentValues 的 message 为 ChatEncounterMsg 的 json），
 * 显示头像、昵称和内容；向左滑出删除，点删除交给 OnActionListener
 */
public class EncounterAdapter extends SlideListAdapter {

	public interface OnActionListener {
		/**
		 * id is the tapped view's id, so one listener can tell actions apart; value is the record
		 * at position.
		 */
		public void onAction(int id, int position, Object value);
	}

	private final LorvinexBaseActivity activity;
	private final List<ContentValues> items;
	private OnActionListener onActionListener;

	public EncounterAdapter(LorvinexBaseActivity activity, List<ContentValues> items) {
		super(activity);
		this.activity = activity;
		this.items = items;
	}

	public void setOnActionListener(OnActionListener listener) {
		onActionListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getFrontViewId(int position) {
		return R.layout.item_encounter_msg;
	}

	@Override
	public int getLeftBackViewId(int position) {
		return 0;
	}

	@Override
	public int getRightBackViewId(int position) {
		return R.layout.item_slide_delete;
	}

	@Override
	public View getLorvinexView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = createConvertView(position);
		}
		ContentValues item = items.get(position);
		// Stays null when the json is malformed, and Gson also returns null for a null string, so
		// both cases take the fallback branch.
		ChatEncounterMsg msg = null;
		try {
			msg = new Gson().fromJson(item.getAsString("message"), ChatEncounterMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView avatar = (ImageView) view.findViewById(R.id.encounterAvatar);
		TextView name = (TextView) view.findViewById(R.id.encounterName);
		TextView content = (TextView) view.findViewById(R.id.encounterContent);
		if (msg != null) {
			activity.imageLoader.displayImage(msg.getAv(), avatar, activity.options);
			name.setText(msg.getNk());
			content.setText(String.valueOf(msg.getText()));
		} else {
			name.setText("");
			content.setText(item.getAsString("message"));
		}
		// Rebound on every bind so that the click reports the row's current position.
		view.findViewById(R.id.encounterDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onActionListener != null) {
					// The record is read at click time, so it is whatever then sits at that index
					// in items.
					onActionListener.onAction(v.getId(), position, items.get(position));
				}
			}
		});
		return view;
	}

}
