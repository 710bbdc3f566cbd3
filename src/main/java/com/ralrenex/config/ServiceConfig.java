/*
 * Starts the angel-service screens with explicit intents. goServiceInfo opens a service's detail
 * page by id. toPlaceOrder copies the fields the order page needs from a ServiceInfo into extras
 * and starts that page from the given context.
 */
package com.ralrenex.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.lorvinex.angle.ServiceInfoActivity;
import com.ralrenex.lorvinex.order.PlaceOrderActivity;

/**
 * 天使服务的跳转：服务详情、下单
 */
public class ServiceConfig {

	/**
	 * Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, which is not
	 * set here.
	 */
	public static void goServiceInfo(Context context, long serviceId) {
		Intent intent = new Intent(context, ServiceInfoActivity.class);
		// The detail page reads its id as an int, so the long is narrowed; ids must fit in int
		// range.
		intent.putExtra(ServiceInfoActivity.EXTRA_ID, (int) serviceId);
		context.startActivity(intent);
	}

	/** 带上服务的编号、标题、类型、首图、说明、单价、单位、折扣和服务者去下单页 */
	public static void toPlaceOrder(Context context, ServiceInfo info) {
		Intent intent = new Intent(context, PlaceOrderActivity.class);
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVICE_ID, info.getId());
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVICE_TITLE, info.getTitle());
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVICE_TYPE, info.getType());
		String photos = info.getPhotos();
		// Only the first comma-separated photo is sent, so "a.jpg,b.jpg" gives "a.jpg"; no photos
		// give an empty logo.
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVICE_LOGO, TextUtils.isEmpty(photos) ? "" : photos.split(",")[0]);
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVICE_DESC, info.getContent());
		intent.putExtra(PlaceOrderActivity.EXTRA_UNIT_PRICE, info.getPrice());
		intent.putExtra(PlaceOrderActivity.EXTRA_UNIT_LABEL, info.getUnit());
		// A discount of 0 is sent as 100, so a service with no discount set reaches the order page
		// as 100.
		intent.putExtra(PlaceOrderActivity.EXTRA_DISCOUNT, info.getDiscount() == 0 ? 100 : info.getDiscount());
		intent.putExtra(PlaceOrderActivity.EXTRA_SERVER_ID, info.getUid());
		context.startActivity(intent);
	}
}
