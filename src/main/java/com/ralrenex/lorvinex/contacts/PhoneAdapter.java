/*
 * Binds each contact in a list sorted into letter groups to a row, and shows the group letter only
 * on the group's first row. SectionIndexer is implemented by hand: a section is the char code of a
 * first letter, and the position of a section is found by a linear scan, so every row bind walks
 * the list. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.ralrenex.lorvinex.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.XyPhone;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 通讯录好友列表的适配器：每个首字母第一次出现时显示字母标题，
 * 按状态s显示 0 邀请、1 查看、2 加好友。
 */
public class PhoneAdapter extends LorviNexAdapter implements SectionIndexer {

	LorvinexBaseActivity context;
	List<XyPhone.PhoneInfo> lists;

	public PhoneAdapter(LorvinexBaseActivity context, List<XyPhone.PhoneInfo> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public XyPhone.PhoneInfo getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return context;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		XyPhone.PhoneInfo info = lists.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutView(R.layout.item_phone_friend);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.phoneName);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.phoneState);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 该分类首字母第一次出现的位置才显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(info.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(info.getGemo());
		// Falls back to getP when getName is null; an empty name is still shown as it is.
		viewHolder.tvName.setText(info.getName() == null ? info.getP() : info.getName());
		switch (info.getS()) {
		case 0:
			viewHolder.tvState.setText("邀请");
			break;
		case 1:
			viewHolder.tvState.setText("查看");
			break;
		case 2:
			viewHolder.tvState.setText("加好友");
			break;
		// Any state other than 0, 1 or 2 clears the text, so a recycled row never keeps an old
		// label.
		default:
			viewHolder.tvState.setText("");
			break;
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView tvLetter;// 字母
		TextView tvTitle;// 名称
		TextView tvName;// 通讯录中的名字
		TextView tvState;// 状态
	}

	// 首字母的Char ascii值
	@Override
	public int getSectionForPosition(int position) {
		// If the lookup throws, for example on a null or empty sort letter, the position itself is
		// returned as the section.
		int sectionIndex = position;
		try {
			sectionIndex = lists.get(position).getSortLetters().charAt(0);
		} catch (Exception e) {
		}
		return sectionIndex;
	}

	// 首字母第一次出现的位置，没有返回-1
	@Override
	public int getPositionForSection(int section) {
		// Any exception during the scan ends it and gives -1, the same result as no match.
		try {
			for (int i = 0; i < getCount(); i++) {
				char firstChar = lists.get(i).getSortLetters().toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
