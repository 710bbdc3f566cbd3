/*
 * Shows a full-screen popup that holds a list whose rows come from a caller-supplied adapter.
 * Callers set the adapter and item listener, call create() to inflate the view and build the
 * PopupWindow, and then call show(anchor) and dismiss(). Calling show or dismiss before create
 * fails, because the popup and its views do not exist yet. Picking an item forwards the click to
 * the listener and then closes the menu. Tapping anywhere on the root view also closes it. Closing
 * plays an exit animation, and the popup is removed only once that animation ends.
 */
package com.ralrenex.lorvinex.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ralrenex.lorvinex.R;

public class HomeScreenMenu {
	
	
	private ListView mListView;
	private View rootView;
	private View menuLayout;
	private BaseAdapter adapter;
	private OnItemClickListener listener;
	
	Context context;
	
	public HomeScreenMenu(Context context){
		this.context = context;
	}
	
	public HomeScreenMenu setAdapter(BaseAdapter adapter){
		this.adapter = adapter;
		return this;
	}
	
	public View getView() {
		// Inflated with no parent, so the root's layout params come only from the popup's
		// FILL_PARENT size given in create(). Each call builds fresh views and overwrites the
		// fields.
		rootView = LayoutInflater.from(context).inflate(R.layout.home_screen_menu_layout, null);
		menuLayout = rootView.findViewById(R.id.menuLayout);
		mListView = (ListView)rootView.findViewById(R.id.screenList);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The listener is optional. Without it, a tap only closes the menu.
				if(listener != null){
					listener.onItemClick(parent, view, position, id);
				}
				dismiss();
			}
		});
		// The root covers the whole popup outside the list area, so a tap on it acts as tapping
		// the dimmed backdrop.
		rootView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return rootView;
	}

	public void create() {
		// getView() runs here, so create() is what fills rootView, menuLayout and mListView. Later
		// show/dismiss calls rely on them.
		mPopupWindow = new PopupWindow(getView(), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setAnimationStyle(R.style.popupwindowStyle);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
			}
		});
	}
	
	/**
	 * Runs on the thread that created this object once the exit animation ends. It hides the
	 * backdrop and then removes the popup.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			rootView.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		};
	};
	
	PopupWindow mPopupWindow;

	public HomeScreenMenu setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		return this;
	}
	
	public void show(View view){
		// The popup is anchored below the given view, then the backdrop and list are made visible
		// and the list slides in with top_in.
		mPopupWindow.showAsDropDown(view);
		//初始化蒙层
		rootView.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_in);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.setAnimation(animation);
	}
	
	/**
	 * The list is hidden right away and given the home_top_out animation. Its end callback posts
	 * message 1, and the handler above then does the real dismissal.
	 */
	public void dismiss(){
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_top_out);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessage(1);
			}
		});
		menuLayout.setVisibility(View.GONE);
		menuLayout.setAnimation(animation);
		
	}
}
