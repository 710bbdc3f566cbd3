/*
 * Abstract base for the group-page tabs; each subclass must supply its tab's title text.
 */
package com.ralrenex.c;

import com.ralrenex.lorvinex.BaseFragment;

/**
 * 群组页各个 tab 的基类：getTitle() 是 tab 显示在标题栏的名字
 */
public abstract class QQFragment extends BaseFragment {

	public abstract String getTitle();
}
