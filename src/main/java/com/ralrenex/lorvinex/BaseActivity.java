/*
 * Adds nothing but the BUNDLE_KEY_TITLE constant to BaseActivity2.
 */
package com.ralrenex.lorvinex;

/**
 * 旧版页面的基类，与 BaseActivity2 相同
 */
public abstract class BaseActivity extends BaseActivity2 {

	public static final String BUNDLE_KEY_TITLE = "title";
}
