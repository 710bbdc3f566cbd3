/*
 * Shows a friend's shared location on a Baidu map, with a marker and a popup bubble holding the
 * address, and also tracks the device's own position. onCreate reuses or creates the app-wide
 * BMapManager, sets the layout itself, builds the map controller, a marker overlay and a location
 * client that reports every 5000 ms, then reads latitude, longitude and address from the intent
 * extras. Degrees become GeoPoint microdegrees by multiplying by 1E6. The first fix centers the
 * map on the user and adds a circle marker; later fixes only update nowLocation, which the locate
 * button uses. The map view and the location client are torn down in onDestroy.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Ground;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

public class SeeMapActivity extends BaseActivity2 {
	// 接收好友地址跳转的地图页面	
	// 定位相关
	LocationClient locationClient;
	/**
	 * Created with the activity, registered in initMap, and unregistered in onDestroy before the
	 * client stops.
	 */
	BDLocationListener mLocationClientListener = new MyLocationListener();
	/**
	 * Latest fix from the location client; it stays null until the first fix, which the locate
	 * button checks.
	 */
	BDLocation nowLocation;	
	
	// 地图相关
	BMapManager mBMapMan;
	MapView mMapView;
	MapController mMapController;

	Projection projection;

	/**
	 * Starts at 20 and is re-read from the map's actual level after each zoom button press.
	 */
	float zoom;
	
	ItemizedOverlay<OverlayItem> mMarker;
	PopupOverlay mPopupOverlay;
	PopupClickListener popClick = new PaopaoClickListener();
	
	RelativeLayout rlMapAction;
	View popupView;
	
	GeoPoint myGeoPoint;
	GroundOverlay mGroundOverlay;
	Ground mGround;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The map manager is stored on the application object, so it is created and initialised
		// once and then shared by later instances of this screen.
		if (application.mapManager == null) {
			application.mapManager = new BMapManager(this.getApplicationContext());
			application.mapManager.init(null);
		}
		
		mBMapMan = application.mapManager;
		locationClient = new LocationClient(getApplication());
		// The layout is set here directly; getLayoutId returns 0 and initialize and initView are
		// empty.
		setContentView(R.layout.activity_seemap);
		
		// The result is ignored, so the map setup still runs after the offline message.
		checkNetwork();
		
		initMap();
		// Must follow initMap, because it uses mMapController and mMarker created there.
		showTargetFromIntent();
	}
	
	public void initMap()
	{
		zoom = 20;
		
		rlMapAction = (RelativeLayout) findViewById(R.id.SeeMapAction);
		
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapController = mMapView.getController();
		mMapController.setZoom(zoom);

		// 不允许旋转
		mMapController.setRotationGesturesEnabled(false);
		// 不允许俯仰
		mMapController.setOverlookingGesturesEnabled(false);

		// 定位-> 参考api方法
		locationClient.registerLocationListener(mLocationClientListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests coordinates in Baidu's own latitude/longitude system.
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("LocationDemo");
		// 设置定位的相隔时间
		option.setScanSpan(5000);
		// 设置获取地址类型的 用于显示定位信息
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
		
		projection = mMapView.getProjection();
		Drawable mark = getResources().getDrawable(R.drawable.map_nowlocation1);
		// One ItemizedOverlay holds both the friend marker and the user's own marker; it is added
		// to the map's overlays below.
		mMarker = new ItemizedOverlay<OverlayItem>(mark, mMapView);
		
		mPopupOverlay = new PopupOverlay(mMapView,popClick);
		 
		// 当前位置layer	
		mMapView.getOverlays().add(mMarker);
		// Map events such as load completion and POI taps go to mapListener.
		mMapView.regMapViewListener(mBMapMan, mapListener);
	}
	
	// 获取Intent中的好友经纬度信息 显示到地图上
	public void showTargetFromIntent()
	{
			Intent data = getIntent();
			
			// A missing intent or missing extras show an error toast and leave the map without a
			// target.
			if(data == null)
			{
				Toast.makeText(this, "系统错误!", 2000).show();
				return;
			}
			
			Bundle b = data.getExtras();
			
			if(b == null)
			{
				Toast.makeText(this, "系统错误!", 2000).show();
				return;
			}
			
			// A missing coordinate key reads as 0.0.
			double latitude = b.getDouble("LATITUDE");
			double longitude = b.getDouble("LONGITUDE");
			String friendAddr = b.getString("LOCATION_ADDR");
			
			// Degrees become integer microdegrees, e.g. latitude 39.5 becomes 39500000; the int
			// cast drops any fraction.
			myGeoPoint = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			
			mMapController.animateTo(myGeoPoint);
			
			showAddressPopup(friendAddr);
	}
	
	public boolean checkNetwork()
	{
		if (!checkNetState()) {
			showMsg("网络未连接，请连接网络！");
			return false;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.destroy();

		locationClient.unRegisterLocationListener(mLocationClientListener);
		locationClient.stop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	public void onAction(View v) {
		switch (v.getId()) {
		
		case R.id.main_back:
			finish();
			break;
   
		case R.id.btLocation:
			// Until the first fix arrives, the button only shows a locating toast.
			if (nowLocation != null) {
				GeoPoint geo = new GeoPoint(
						(int) (nowLocation.getLatitude() * 1E6),
						(int) (nowLocation.getLongitude() * 1E6));
				mMapController.animateTo(geo);
			} else {
				Toast.makeText(this, "正在定位...", 2000).show();
			}
			mMapView.refresh();
			break;
			
		case R.id.btAbateZoom:
			// zoomOut returns false at the minimum level; either way zoom is then re-read from the
			// map.
			if (!mMapController.zoomOut()) {
				Toast.makeText(this, "已经缩小至最小视角", Toast.LENGTH_SHORT).show();
			}
			zoom = mMapView.getZoomLevel();
			break;
			
		case R.id.btIncreaseZoom:
			if (!mMapController.zoomIn()) {
				Toast.makeText(this, "已经扩大至最大视角", Toast.LENGTH_SHORT)
						.show();
			}
			zoom = mMapView.getZoomLevel();
			break;
 
		default:
			break;
		}
	}

	// 接收百度定位回调
	public class MyLocationListener implements BDLocationListener {
		/**
		 * Only the first non-null fix recenters the map and adds the circle marker; after that,
		 * each fix just replaces nowLocation.
		 */
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			if (location != null && nowLocation == null) {
				mMapController.animateTo(new GeoPoint((int) (location
						.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)));
				mMapView.refresh();
				
				GeoPoint ge = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				
				OverlayItem item = new OverlayItem(ge, null, null);
				Drawable mark = getResources().getDrawable(R.drawable.map_circle2);
				
				mMarker.setMarker(mark);
				mMarker.addItem(item);
				mMapView.refresh();
				
			}
			nowLocation = location;		
		}

		public void onReceivePoi(BDLocation location) {
		}
	}
	
	// 地图事件监听
	MKMapViewListener mapListener = new MKMapViewListener() {

		// 地图加载完成回调
		public void onMapLoadFinish() {
			// Shows a toast once the map has finished loading.
			showToast("地图加载完成");
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
		}

		@Override
		public void onMapAnimationFinish() {
		}
		// 地图完成带动画的操作（如: animationTo())后，此回调被触发

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
			// A tapped point of interest only recenters the map on that point.
			if (mapPoiInfo != null) {

				int latitude = mapPoiInfo.geoPt.getLatitudeE6();

				int longitude = mapPoiInfo.geoPt.getLongitudeE6();
				// The Point holds latitude and longitude in microdegrees, not pixel coordinates.
				Point point = new Point(latitude, longitude);
				// projection is set in initMap, so this check blocks only taps that come before it
				// is assigned.
				if (projection != null) {
					GeoPoint geo = new GeoPoint(point.x, point.y);
					mMapController.animateTo(geo);
				}

			}
		}

	};
	
	// 气泡重用
	public void showAddressPopup(String addr) {
		// The friend item carries the address as both title and snippet and uses the same location
		// drawable as the overlay.
		OverlayItem item = new OverlayItem(myGeoPoint, addr, addr);
		Drawable marker = getResources().getDrawable(
				R.drawable.map_nowlocation1);
		item.setMarker(marker);
		mMarker.addItem(item);
		mMapView.refresh();

		// 弹出气泡 可重用
		popupView = LayoutInflater.from(this).inflate(
				R.layout.popup_seemap_friendaddr, null);
		((TextView) popupView.findViewById(R.id.tvFriendaddr)).setText(addr);
		// The marker bitmap is decoded only to read its height, which becomes the popup's vertical
		// offset above the point.
		Bitmap[] bitMaps = {
				BitmapFactory.decodeResource(getResources(),
						R.drawable.map_nowlocation1)
						};
		mPopupOverlay.showPopup(popupView,
					myGeoPoint,
					bitMaps[0].getHeight());	
	}

	public class PaopaoClickListener implements PopupClickListener {

			public void onClickedPopup(int index) {
								
			}
	}
	
	@Override
	protected int getLayoutId() { 
		// No layout id is supplied here; onCreate calls setContentView itself.
		return 0;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		
	}
	
}
