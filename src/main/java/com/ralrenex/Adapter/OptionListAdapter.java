/*
 * Adds nothing to SelectAdapter; both constructors pass their arguments straight through, the
 * second one also passing the cancel flag.
 */
package com.ralrenex.Adapter;

import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 选项列表（菜单、ActionSheet 的行）：即 SelectAdapter，旧版页面用这个名字
 */
public class OptionListAdapter extends SelectAdapter {

	public OptionListAdapter(LorvinexBaseActivity activity, String title[]) {
		super(activity, title);
	}

	public OptionListAdapter(LorvinexBaseActivity activity, String title[], boolean hasCancle) {
		super(activity, title, hasCancle);
	}
}
