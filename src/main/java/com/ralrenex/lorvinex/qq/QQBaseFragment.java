/*
 * Tab fragment base: subclasses give a title string resource; double-tap handling is optional.
 */
package com.ralrenex.lorvinex.qq;

import com.ralrenex.lorvinex.BaseFragment;

/**
 * qq Fragment 的基础类
 */

public abstract class QQBaseFragment extends BaseFragment {
	public abstract int getTitle();
	
	public void onDoubleClick() {
	}
}
