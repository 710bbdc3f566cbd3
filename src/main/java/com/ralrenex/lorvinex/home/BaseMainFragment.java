/*
 * Base for main tab fragments: subclasses implement onDoubleClick and may override referData,
 * which does nothing here.
 */
package com.ralrenex.lorvinex.home;

import com.ralrenex.lorvinex.BaseFragment;

public abstract class BaseMainFragment extends BaseFragment{

	
	
	/**
	 * 点击了切换按钮
	 */
	public abstract void onDoubleClick();




	
	public void referData(){
		
	}
	
}
