/*
 * Gives app fragments one creation sequence: onCreateView inflates the subclass's layout, binds
 * the host LorvinexBaseActivity and its application, then calls initialize() and initView(), and
 * finally applies fonts to the inflated tree. Subclasses look up views through findViewById or id,
 * which search only that inflated root. One inner receiver passes local broadcasts for every
 * action registered with registerXyBroadcast to onXyFragmentReceive, and onDestroy unregisters it.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.FontManger;

/**
 * Base for fragments hosted by LorvinexBaseActivity; onCreateView inflates the layout, then runs
 * initialize() before initView(), then applies fonts.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Returning 0 skips inflation, so fragmentView keeps its earlier value (null on first
	 * creation) and findViewById returns null.
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化数据
	 */
	protected abstract void initialize();

	/**
	 * 初始化页面
	 */
	protected abstract void initView();

	protected View fragmentView;
	/** 旧版子类用的名字，与 fragmentView 同一个视图 */
	protected View rootView;
	protected LorvinexBaseActivity baseActivity;
	protected LorviNexApplication application;
	protected XyFragmentBroadcast xyFragmentBroadcast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// fragmentView is assigned before initialize() and initView() run, so both can already
		// call findViewById on the new layout.
		if (getLayoutId() != 0)
			fragmentView = inflater.inflate(getLayoutId(), container, false);
		rootView = fragmentView;
		// The cast throws ClassCastException if the host activity is not a LorvinexBaseActivity.
		baseActivity = ((LorvinexBaseActivity) getActivity());
		// application is taken from the host activity before the subclass hooks run, so
		// initialize() and initView() can use it.
		application = baseActivity.application;
		initialize();
		initView();
		// Fonts are applied after initView(), so views that initView() adds or changes are covered
		// too; the root must be a ViewGroup for this cast.
		if(fragmentView!=null)
			FontManger.changeFonts((ViewGroup) fragmentView,baseActivity);
		return fragmentView;
	}

	protected void onXyFragmentReceive(Context context, Intent intent) {

	}

	/**
	 * 注册本地广播，接收指定action的消息，交给onXyFragmentReceive处理
	 * 
	 * @param action
	 */
	protected void registerXyBroadcast(String action) {
		// One receiver instance is shared: each call adds another action filter to the same
		// receiver, and every matching action ends up in onXyFragmentReceive.
		if (xyFragmentBroadcast == null)
			xyFragmentBroadcast = new XyFragmentBroadcast();
		final IntentFilter intentFilter = new IntentFilter(action);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				xyFragmentBroadcast, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// LocalBroadcastManager.unregisterReceiver drops every filter registered for the receiver,
		// so this one call undoes all registerXyBroadcast calls.
		if (xyFragmentBroadcast != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
					xyFragmentBroadcast);
	}

	protected class XyFragmentBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onXyFragmentReceive(context, intent);
		}
	}

	public View id(int id) {
		return findViewById(id);
	}

	/**
	 * 查找fragment中的View
	 * 
	 * @param id
	 * @return
	 */
	public View findViewById(int id) {
		// Searches only the inflated layout and returns null when no layout was inflated or the id
		// is not in it.
		return fragmentView == null ? null : fragmentView.findViewById(id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 启动前添加FLAG_ACTIVITY_NO_USER_ACTION
	 */
	public void startActivity(Intent intent) {
		// FLAG_ACTIVITY_NO_USER_ACTION stops the current activity's onUserLeaveHint from being
		// called for this launch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
	}

	/**
	 * 启动前添加FLAG_ACTIVITY_NO_USER_ACTION
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The root view follows menu visibility, VISIBLE when shown and GONE otherwise; before the
		// view exists nothing happens.
		if (getView() != null)
			if (menuVisible)
				getView().setVisibility(View.VISIBLE);
			else
				getView().setVisibility(View.GONE);
	}
	
	/**
	 * 如果XiangyueConfig.isDebug模式为true时,在log上输出
	 * 
	 * @param msg
	 */
	public void debugInfo(Object msg) {
		// The tag is the simple name of the runtime subclass, and String.valueOf turns a null msg
		// into "null".
		if (LorvinexConfig.isDebug())
			Log.i(this.getClass().getSimpleName(), String.valueOf(msg));
	}

	/**
	 * 如果XiangyueConfig.isDebug模式为true时,在log上输出
	 * 
	 * @param msg
	 */
	public void debugError(Object msg) {
		if (LorvinexConfig.isDebug())
			Log.e(this.getClass().getSimpleName(), String.valueOf(msg));
	}

	/**
	 * 如果XiangyueConfig.isDebug模式为true时,在log上输出
	 * 
	 * @param msg
	 */
	public void debugVerbose(Object msg) {
		if (LorvinexConfig.isDebug())
			Log.v(this.getClass().getSimpleName(), String.valueOf(msg));
	}
}
