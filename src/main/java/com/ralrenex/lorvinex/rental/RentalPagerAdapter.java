/*
 * Adds no behaviour of its own: the constructor passes the view list straight to HomePagerAdapter.
 */
package com.ralrenex.lorvinex.rental;

import android.view.View;

import com.ralrenex.lorvinex.home.HomePagerAdapter;

import java.util.List;

/**
 * 出租详情等页面的图片轮播：与首页的 HomePagerAdapter 相同，按传入的视图列表分页。
 */
public class RentalPagerAdapter extends HomePagerAdapter {

	public RentalPagerAdapter(List<View> views) {
		super(views);
	}
}
