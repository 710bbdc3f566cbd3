/*
 * Shows a paged list of point records in a refreshable list, reusing the points mall layout with a
 * changed title and the exchange text hidden. initialize finds the views and builds the adapter
 * over pointList. initView wires the adapter and the refresh listener, then requests the page held
 * in pageIndex through PointDetailCallback.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.Point;
import com.ralrenex.myview.RefreshListView;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailAcitivity extends BaseActivity2 {
	ImageView  titleImage;
	private TextView titleText;
	private TextView exchangeText;
	RefreshListView listView;
	
	com.ralrenex.Adapter.PointDetailAdapter pointAdapter;
	List<Point.PointInfo> pointList;
	int totalPages;
	/**
	 * Paging starts at 1; loadPoints requests whatever page this holds, so it must be changed
	 * before loadPoints is called to fetch another page.
	 */
	int pageIndex = 1;
	
	@Override
	protected void initialize() {
		pointList = new ArrayList<Point.PointInfo>();
		titleText = (TextView) findViewById(R.id.ActionbarTitle_text);
		titleImage = (ImageView) findViewById(R.id.image);
		exchangeText =(TextView) findViewById(R.id.tv_my_exchange);
		listView =(RefreshListView) findViewById(R.id.rlv_commodity);
		pointAdapter = new com.ralrenex.Adapter.PointDetailAdapter(this, pointList);
	
	}
	@Override
	protected int getLayoutId() {
		
		return R.layout.activity_pointsmall;
	}
	@Override
	protected void initView() {
		titleText.setText(getResources().getString(R.string.points_mall_detail));
		exchangeText.setVisibility(View.INVISIBLE);
		listView.setAdapter(pointAdapter);
		listView.setDividerHeight(1);
	
		listView.setonRefreshListener(new PointRefreshListener(this));
		
		loadPoints();
		
	}

	
	
	final void loadPoints(){
		ApiClient.getInstance().getPointDetails(pageIndex, new PointDetailCallback(this));
	}
}
