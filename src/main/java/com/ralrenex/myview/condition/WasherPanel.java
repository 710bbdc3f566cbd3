/*
 * Abstract base for the filter panels: a fragment that forwards its attach and detach events to an
 * optional listener and holds a title view handed in from outside. Subclasses override getLayoutId
 * and getPanelTitle. The defaults here are layout 0 and a placeholder title.
 */
package com.ralrenex.myview.condition;

import android.app.Activity;
import android.widget.TextView;

import com.ralrenex.lorvinex.BaseFragment;

/**
 *筛选栏目
 */
public abstract class WasherPanel extends BaseFragment {

	private AttachDetachListener cADL;
	
	public TextView titleTextView;

	public static interface AttachDetachListener {
		public void onAttach(Activity activity);
		public void onDetach();
	}

	public void setAttachDetachListener(AttachDetachListener cADL) {
		this.cADL = cADL;
	}

	/**
	 * 栏目标题
	 */
	protected String getPanelTitle() {
		return "未定义";
	}
	
	@Override
	public int getLayoutId() {
		return 0;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after the superclass's own attach work, and is skipped when no listener is set.
		if (cADL != null) {
			cADL.onAttach(activity);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (cADL != null) {
			cADL.onDetach();
		}
	}
	
	public void setTitleText(TextView titleTextView){
		this.titleTextView=titleTextView;
	}
	
	public TextView getTitleText(){
		return titleTextView;
	}
}
