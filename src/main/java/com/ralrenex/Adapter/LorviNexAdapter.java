/*
 * Routes getView through the subclass's getLorvinexView, then applies FontManger.changeFonts to
 * each returned view, using the subclass's activity as context.
 */
package com.ralrenex.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrenex.until.FontManger;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public abstract class LorviNexAdapter extends BaseAdapter{
 
	
	public abstract View getLorvinexView(int position,View view, ViewGroup parent);
	public abstract LorvinexBaseActivity getContext() ;
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = getLorvinexView(position, view, parent);
		if (view != null) {
			// The cast needs the returned root view to be a ViewGroup, or it throws
			// ClassCastException.
			FontManger.changeFonts((ViewGroup)view, this.getContext());
		}
		return view;
	} 
}
