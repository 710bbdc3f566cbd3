/*
 * Routes getView to the abstract getItemView, so subclasses build rows under that name. Count,
 * item and id methods are still theirs to supply from BaseAdapter.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 列表适配器基类：子类给出行视图（getItemView），需要时给出所在的页面（getHostActivity）
 */
public abstract class BaseListAdapter extends BaseAdapter {

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	/** 所在的页面；子类按需覆盖 */
	public LorvinexBaseActivity getHostActivity() {
		return null;
	}

	/**
	 * Alias that always returns getHostActivity, so it is null unless a subclass overrides that
	 * method.
	 */
	public LorvinexBaseActivity getActivity() {
		return getHostActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
}
