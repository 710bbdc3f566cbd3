/*
 * A map screen for picking a place. It starts the location client and centres the map on the first
 * fix. Each time the map stops moving, it reverse-geocodes the centre and fills a nearby list by
 * running one nearby search per keyword in a chain. A slide-out search panel lets the user pick a
 * suggested place, which is shown as an overlay. The chosen centre, address and city go back to
 * the caller as the result. initViews must run before setupMap, because setupMap uses the views
 * and adapters that initViews creates. The search callbacks then share the address, list and
 * paging fields across calls.
 */
package com.ralrenex.lorvinex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the map and a sliding search drawer, and routes view clicks through onAction. Result data
 * is delivered with RESULT_CODE only when isReturn is true or the confirm button is pressed.
 */
public class MapActivity extends BaseActivity2 implements AdapterView.OnItemClickListener{
	// 返回码
	public static final int RESULT_CODE = 0x101;
	/**
	 * 管理所有定位数据
	 */
	BMapManager bMapManager = null;
	MapView mapView = null;

	LocationClient locationClient;
	MyLocationOverlay locationOverlay;
	MapController mapController;
	MKSearch geoSearch;
	MKSearch suggestSearch;
	LinearLayout rootLayout;
	TextView confirmButton;
	ImageView clearButton;
	EditText queryEdit;
	ListView suggestionList, poiList;
	FrameLayout nearbyProgress, poiProgress;
	AlphaAnimation showAnimation;
	Animation hideAnimation;
	SlidingDrawer drawer;

	/**
	 * isReturn decides whether closing or the back key delivers a result. needLocate makes only
	 * the next fix recentre the map. isAutoSearch lets an address result start the nearby POI
	 * chain.
	 */
	boolean isReturn, isDrawerOpened, needLocate, isAutoSearch, isQueryMode;
	float zoomLevel;
	double latitude, longitude;
	/**
	 * Row of the nearby list that shows the check mark. A map move resets it to 0, the row for the
	 * current address.
	 */
	int selectedIndex;

	List<MKSuggestionInfo> suggestions;
	List<MKPoiInfo> poiResults;
	SuggestionAdapter suggestionAdapter;
	NearbyPoiAdapter nearbyAdapter;
	String selectedAddress, currentAddress, city;
	MapViewListener mapViewListener;
	GeoPoint centerPoint;
	LocationData locationData;
	BDLocation lastLocation;
	BDLocationListener locationListener;
	InputMethodManager inputMethodManager;
	ConnectivityReceiver connectivityReceiver;
	public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Taps on the nearby POI list go to this listener. Taps on the suggestion list go to this
	 * activity's onItemClick.
	 */
	AdapterView.OnItemClickListener poiItemClickListener = new SuggestionItemClickListener(
			this);
	TextWatcher queryWatcher = new QueryTextWatcher(this);
	SlidingDrawer.OnDrawerOpenListener drawerOpenListener = new DrawerOpenListener(
			this);
	SlidingDrawer.OnDrawerCloseListener drawerCloseListener = new DrawerCloseListener(
			this);
	Animation.AnimationListener hideAnimationListener = new HideAnimationListener(
			this);
	Animation.AnimationListener showAnimationListener = new ShowAnimationListener(
			this);
	View.OnKeyListener queryKeyListener = new QueryKeyListener(this);

	@Override
	protected void initialize() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化BMapManager
		if (application.a == null) {
			// The manager is built and initialised once and kept outside the activity, so later
			// instances reuse it instead of creating another.
			application.a = new BMapManager(getApplicationContext());
			application.a.init(null);
		}
		bMapManager = application.a;
		
		// Two searches with separate listeners. geoSearch (type 0) carries the reverse geocoding
		// and the chained nearby searches. suggestSearch (type 1) carries the city POI search
		// started from a suggestion tap.
		geoSearch = new MKSearch();
		suggestSearch = new MKSearch();
		// Created before the connectivity check because onDestroy stops it and unregisters its
		// listener unconditionally.
		locationClient = new LocationClient(getApplication());
		
		geoSearch.init(bMapManager, new SearchListener(0));
		suggestSearch.init(bMapManager, new SearchListener(1));
		locationListener = new LocationListener();
		
		setContentView(R.layout.activity_map);
		
		// With no connection the views are never wired, so the lifecycle methods skip mapView,
		// rootLayout and the receiver when they are null.
		if (checkSocketIsOnLine()) { // 没网 就不干事
			readIntent();
			initViews();
			setupMap();
			registerNetworkReceiver();
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	public void readIntent() {
		// The "isreturn" extra defaults to true, so a caller that passes nothing still gets a
		// result back.
		Intent intent = getIntent();
		if (intent != null) {
			// 获取传递进来的数据
			isReturn = intent.getBooleanExtra("isreturn", true);
		} else {// 默认返回数据
			isReturn = true;
		}
	}

	@Override
	protected void initView() {

	}

	public void initViews() {
		zoomLevel = 16.0f;
		mapViewListener = new MapViewListener();
		// Registering here, before setupMap starts the client, means the first fix already reaches
		// LocationListener.
		locationClient.registerLocationListener(locationListener);

		mapView = (MapView) findViewById(R.id.bmapsView);
		drawer = (SlidingDrawer) findViewById(R.id.sdSeek);
		queryEdit = (EditText) findViewById(R.id.etQueryPOI);
		suggestionList = (ListView) findViewById(R.id.lvSuggestion);
		poiList = (ListView) findViewById(R.id.lvPioNearby);
		rootLayout = (LinearLayout) findViewById(R.id.llAllView);
		confirmButton = (TextView) findViewById(R.id.map_btnOK);
		clearButton = (ImageView) findViewById(R.id.ibtn_EmptyET);
		nearbyProgress = (FrameLayout) findViewById(R.id.flNearbyProgress);
		poiProgress = (FrameLayout) findViewById(R.id.flPOIProgress);
		showAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.map_button_display);
		hideAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
				R.anim.map_button_hide);

		mapController = mapView.getController();
		locationData = new LocationData();
		suggestions = new ArrayList<MKSuggestionInfo>();
		suggestionAdapter = new SuggestionAdapter();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nearbyAdapter = new NearbyPoiAdapter();
		// The location overlay is added before any fix arrives; LocationListener later feeds it
		// coordinates.
		locationOverlay = new MyLocationOverlay(mapView);

		mapView.getOverlays().add(locationOverlay);
		// Hidden until the first successful reverse geocode or POI result makes it visible, so
		// nothing can be confirmed before an address exists.
		confirmButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new ConfirmClickListener2(this));
	}

	/**
	 * Also called again by ConnectivityReceiver when the network returns, which reapplies the
	 * options and listeners and restarts the location client.
	 */
	public void setupMap() {
		// 设置启用内置的缩放控件
		mapView.setBuiltInZoomControls(true);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setProdName("LocationDemo"); // 设置产品线名称
		// With a 5000 ms scan span, fixes keep arriving every five seconds; only the first after
		// needLocate is set moves the map.
		option.setScanSpan(5000); // 设置定时定位的时间间隔。单位：ms
		option.setAddrType("all");

		drawer.setOnDrawerOpenListener(drawerOpenListener);
		drawer.setOnDrawerCloseListener(drawerCloseListener);

		locationClient.setLocOption(option);
		needLocate = true;
		isDrawerOpened = false;
		isAutoSearch = true;

		locationClient.start();
		queryEdit.setFocusable(false);
		queryEdit.setFocusableInTouchMode(false);

		selectedIndex = 0;
		// Applies the 16.0 zoom chosen in initViews.
		mapController.setZoom(zoomLevel);
		mapView.setBuiltInZoomControls(false);
		mapView.regMapViewListener(bMapManager, mapViewListener);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(this);
		poiList.setAdapter(nearbyAdapter);
		poiList.setOnItemClickListener(poiItemClickListener);
		queryEdit.addTextChangedListener(queryWatcher);
		clearButton.setVisibility(View.INVISIBLE);
		showAnimation.setAnimationListener(showAnimationListener);
		hideAnimation.setAnimationListener(hideAnimationListener);
		queryEdit.setOnKeyListener(queryKeyListener);

		// When no result is returned, the confirm button is relabelled as a send action instead.
		if (!isReturn) {
			confirmButton.setText("发送");
		}
	}

	public void setCurrentAddress(String address) {
		currentAddress = address;
	}

	public void registerNetworkReceiver() {
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION_CONNECTIVITY_CHANGE);
		registerReceiver(connectivityReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// The searches and location client exist even without a connection, but the map, layout
		// and receiver may not, so only those are null-checked.
		geoSearch.destory();
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		if (mapView != null) {
			mapView.destroy();
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		if (bMapManager != null) {
			bMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		if (bMapManager != null) {
			bMapManager.start();
		}
		super.onResume();
	}

	public void onAction(View view) {
		switch (view.getId()) {
		case R.id.btClose:
			// 关闭按钮
			if (isDrawerOpened) {
				// 关闭搜索栏
				drawer.animateClose();
				confirmButton.startAnimation(showAnimation);
			} else {
				if (isReturn) {
					setResultData();
				}
				finish();
			}
			break;
		case R.id.etQueryPOI:
			// 搜索框
			if (checkSocketIsOnLine() && !isDrawerOpened) {
				// 打开搜索栏
				drawer.animateOpen();
				isQueryMode = true;
				confirmButton.startAnimation(hideAnimation);
			}
			break;
		case R.id.ibtn_EmptyET:
			// 清除edittext的内容
			queryEdit.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			break;
		case R.id.map_btnOK:
			// 确定按钮
			setResultData();
			finish();
			break;
		case R.id.btLocation:
			// 定位用户位置
			if (longitude != 0 && latitude != 0) {
				// Degrees become integer micro-degrees, truncated by the cast. For example,
				// 31.2345678 becomes 31234567.
				GeoPoint locationPoint = new GeoPoint(
						(int) (latitude * 1E6),
						(int) (longitude * 1E6)
						);
				mapController.animateTo(locationPoint);
			}
			mapView.refresh();
			break;
		case R.id.btAbateZoom:
			// 缩小地图
			if (!mapController.zoomOut()) {
				Toast.makeText(this, "已经缩小至最小视角", Toast.LENGTH_SHORT).show();
			}
			// Read back from the map after zooming, so the field matches the real level even when
			// the zoom limit was hit.
			zoomLevel = mapView.getZoomLevel();
			break;
		case R.id.btIncreaseZoom:
			// 放大地图
			if (!mapController.zoomIn()) {
				Toast.makeText(this, "已经扩大至最大视角", Toast.LENGTH_SHORT).show();
			}
			zoomLevel = mapView.getZoomLevel();
			break;

		}
	}

	/**
	 * Returns the map centre, not the device location. Micro-degrees are divided by 1e6, so
	 * 31234567 becomes about 31.234567. addr and city hold whatever the last address and POI
	 * results stored, and may be null.
	 */
	public void setResultData() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		GeoPoint centerPonit = mapView.getMapCenter();
		bundle.putFloat("Lon", (float) centerPonit.getLongitudeE6() / (float) 1e6);
		bundle.putFloat("Lat", (float) centerPonit.getLatitudeE6() / (float) 1e6);
		bundle.putString("addr", selectedAddress);
		bundle.putString("city", city);
		intent.putExtras(bundle);
		setResult(RESULT_CODE, intent);
	}
	public void reverseGeocodeDefault() {
		geoSearch.reverseGeocode(new GeoPoint(40057031, 116307852));
	}

	class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			lastLocation = location;
			latitude = lastLocation.getLatitude();
			longitude = lastLocation.getLongitude();
			locationData.latitude = latitude;
			locationData.longitude = longitude;
			locationOverlay.setData(locationData);
			if (needLocate && mapController != null) {
				mapView.refresh();
				needLocate = false;
				GeoPoint locationPoint = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
				mapController.animateTo(locationPoint);
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

	}

	class NearbyPoiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row 0 is the current-address row, so the count is one more than the POI list. With 5
			// POIs there are 6 rows, and row 3 shows poiResults.get(2).
			return poiResults != null ? poiResults.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return poiResults.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(MapActivity.this).inflate(
						R.layout.lvnearpoiitemlayout, null);
			}
			TextView tigName = (TextView) view
					.findViewById(R.id.lvnearpoiItemTigName);
			TextView tigFrom = (TextView) view
					.findViewById(R.id.lvnearpoiItemTigFrom);
			ImageView isSelected = (ImageView) view
					.findViewById(R.id.ivisChoice);
			if (selectedIndex == position) {
				isSelected.setVisibility(View.VISIBLE);
			} else {
				isSelected.setVisibility(View.INVISIBLE);
			}
			if (position == 0) {
				// 第一项
				tigName.setText("[位置]");
				// The address is shown only while auto search is on and an address is known;
				// otherwise the recycled row keeps its previous text.
				if (isAutoSearch && currentAddress != null) {
					tigFrom.setText(currentAddress);
				}
			} else {
				MKPoiInfo poiInfo = poiResults.get(position - 1);
				if (poiInfo.name != null) {
					tigName.setText(poiInfo.name);
				}
				if (poiInfo.address != null) {
					tigFrom.setText(poiInfo.address);
				}
			}
			return view;
		}
	}

	class SuggestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return suggestions != null ? suggestions.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(MapActivity.this).inflate(
						R.layout.lvquerypoiitmelayout, null);
			}
			MKSuggestionInfo suggestionInfo = suggestions.get(position);
			TextView tigName = (TextView) view
					.findViewById(R.id.lvPittvItemTigName);
			TextView tigFrom = (TextView) view
					.findViewById(R.id.lvPittvItemTigFrom);
			// The second line joins city and district with no separator.
			tigFrom.setText(suggestionInfo.city + suggestionInfo.district);
			tigName.setText(suggestionInfo.key);
			return view;
		}

	}

	public class SearchListener implements MKSearchListener {

		int pageIndex, searchType;
		/**
		 * The nearby list is built by searching these nine keywords one after another; pageIndex
		 * is the position in this array.
		 */
		String[] keywords = new String[] { "小区", "餐厅", "超市", "KTV", "快餐",
				"电影院", "公司", "公园", "广场" };

		public SearchListener(int searchType) {
			this.searchType = searchType;
		}

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int errorCode) {
			// Acts only on a successful result of type 1 with an address. It stores the city and
			// address, then, if auto search is on, starts the keyword chain at index 0 within 1000
			// around the geocoded point.
			if (errorCode == 0) {
				int type = addrInfo.type;
				if (addrInfo.type == 1 && addrInfo != null
						&& addrInfo.strAddr != null) {

					city = addrInfo.addressComponents.city;
					setCurrentAddress(addrInfo.strAddr);
					confirmButton.setVisibility(View.VISIBLE);
					if (isAutoSearch) {
						pageIndex = 0;
						geoSearch.poiSearchNearBy(keywords[pageIndex],
								addrInfo.geoPt, 1000);
						// The progress overlay is shown only when the list is empty, so existing
						// rows stay visible while a new chain runs.
						if (poiResults == null || poiResults.size() <= 0) {
							nearbyProgress.setVisibility(View.VISIBLE);
						}
						centerPoint = addrInfo.geoPt;
					}
				}
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult poiResult, int poiType,
				int errorCode) {
			// A type 0 result is one step of the keyword chain. Step 0 empties the old list, and
			// each step advances pageIndex and starts the next keyword around the current map
			// centre, whatever the error code. After the ninth result pageIndex is 9 and 9 > 9
			// fails, so the chain stops.
			if (searchType == 0) {

				// The address from the latest reverse geocode becomes the one returned by
				// setResultData.
				selectedAddress = currentAddress;
				confirmButton.setVisibility(View.VISIBLE);
				nearbyProgress.setVisibility(View.GONE);
				if (pageIndex == 0 && poiResults != null) {
					poiResults.removeAll(poiResults);
					nearbyAdapter.notifyDataSetChanged();
				}
				if (poiResults == null) {
					poiResults = new ArrayList<MKPoiInfo>();
				}
				pageIndex++;
				if (errorCode == 100) {
					if (keywords.length > pageIndex) {
						geoSearch.poiSearchNearBy(keywords[pageIndex],
								mapView.getMapCenter(), 1000);
					}
				} else if (errorCode == 0
						&& poiResult != null) {
					if (poiResult.getAllPoi() != null) {
						poiResults.addAll(poiResult.getAllPoi());
						nearbyAdapter.notifyDataSetChanged();
					}
					if (keywords.length > pageIndex) {
						geoSearch.poiSearchNearBy(keywords[pageIndex],
								mapView.getMapCenter(), 1000);
					}
				} else {
					if (keywords.length > pageIndex) {
						geoSearch.poiSearchNearBy(keywords[pageIndex],
								mapView.getMapCenter(), 1000);
					}
				}
			} else {
				// For the city search, error code 100 gets the not-found toast and any other
				// failure a generic error toast. On success the map's overlays are replaced with
				// the results.
				if (errorCode == 100) {
					Toast.makeText(MapActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_LONG).show();
				} else if (errorCode == 0
						&& poiResult != null) {
					PoiOverlay poiOverlay = new PoiOverlay(MapActivity.this,
							mapView);
					poiOverlay.setData(poiResult.getAllPoi());
					mapView.getOverlays().clear();
					mapView.getOverlays().add(poiOverlay);
					mapView.refresh();
					// The map animates to every result that has a point in turn, so it ends on the
					// last such result.
					for (MKPoiInfo result : poiResult.getAllPoi()) {
						if (result.pt != null) {
							mapController.animateTo(result.pt);
						}
					}
					// After a successful search the drawer is closed, the confirm button fades
					// back in and the keyboard is hidden.
					drawer.animateClose();
					confirmButton.startAnimation(showAnimation);
					inputMethodManager.hideSoftInputFromWindow(
							queryEdit.getWindowToken(), 0);
				} else {
					Toast.makeText(MapActivity.this, "搜索出错啦..", Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestionResult,
				int error) {
			// The suggestion list is replaced, not appended to, on each successful result, then
			// the adapter is refreshed.
			if (error == 0 && suggestionResult != null) {
				poiProgress.setVisibility(View.GONE);
				suggestions.removeAll(suggestions);
				for (int i = 0; i < suggestionResult.getSuggestionNum(); ++i) {
					suggestions.add(suggestionResult.getSuggestion(i));
				}
				suggestionAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

	}

	class MapViewListener implements MKMapViewListener {

		@Override
		public void onClickMapPoi(MapPoi arg0) {

		}

		@Override
		public void onGetCurrentMap(Bitmap arg0) {

		}

		@Override
		public void onMapAnimationFinish() {
			// After an animation, such as centring on a fix or a search result, the new centre is
			// reverse-geocoded. isAutoSearch and selectedIndex are not reset, unlike after a drag.
			GeoPoint centerPoi = mapView.getMapCenter();

			if (centerPoi != null) {
				geoSearch.reverseGeocode(centerPoi);
				setCurrentAddress("");
			}
		}

		@Override
		public void onMapLoadFinish() {

		}

		@Override
		public void onMapMoveFinish() {
			// A finished drag turns auto search back on and blanks the address until the reverse
			// geocode answers. It resets the selection to row 0, so the refreshed list marks the
			// current address.
			GeoPoint point = mapView.getMapCenter();
			centerPoint = point;
			if (point != null) {
				isAutoSearch = true;
				geoSearch.reverseGeocode(point);
				setCurrentAddress("");
				selectedIndex = 0;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with the drawer open only closes the drawer and returns early. Otherwise it
			// delivers the result when wanted and finishes before passing the key on.
			if (drawer != null && drawer.isOpened()) {
				// 关闭搜索栏
				drawer.animateClose();
				confirmButton.startAnimation(showAnimation);
				return false;
			}
			if (isReturn) {
				setResultData();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// On a connectivity change where checkNetState reports true, the map setup is rerun.
			// needLocate is set so the next fix recentres the map.
			if (ACTION_CONNECTIVITY_CHANGE.equals(intent.getAction())
					&& checkNetState()) {
				needLocate = true;
				setupMap();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long idVal) {
		// Picking a suggestion leaves query mode and fills the box with its key. It then searches
		// the suggestion's city for the key followed by city and district, and the result arrives
		// in the type 1 branch of onGetPoiResult.
		MKSuggestionInfo suggestionInfo = suggestions.get(position);
		isQueryMode = false;
		queryEdit.setText(suggestionInfo.key);
		suggestSearch.poiSearchInCity(suggestionInfo.city, suggestionInfo.key
				+ " " + suggestionInfo.city + suggestionInfo.district);
	}

}
