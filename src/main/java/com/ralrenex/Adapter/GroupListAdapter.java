package com.ralrenex.Adapter;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherGroupListAdapter;

import java.util.List;

/**
 * 群组列表：即 OtherGroupListAdapter（群头像与群名），旧版页面用这个名字
 */
public class GroupListAdapter extends OtherGroupListAdapter {

	public GroupListAdapter(LorvinexBaseActivity activity, List<GroupInfo> groups) {
		super(activity, groups);
	}

	/** mine：是否是自己的群列表（行的样子相同） */
	public GroupListAdapter(LorvinexBaseActivity activity, List<GroupInfo> groups, boolean mine) {
		super(activity, groups);
	}
}
