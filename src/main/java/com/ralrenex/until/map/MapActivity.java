/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller as an activity result.
 * A location client centres the map on the first fix and keeps the current city up to date. When a
 * camera move finishes, the map centre is reverse-geocoded, and the nearby-address list is
 * refilled with a "[位置]" row followed by the returned POIs. Tapping a row moves the map without
 * refilling the list, and the confirm button returns the selected row. Typing in the query box
 * opens SuggestFragment, and a picked suggestion recentres the map.
 */
package com.ralrenex.until.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图Activity
 */
public class MapActivity extends LorvinexBaseActivity implements OnGetPoiSearchResultListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener, OnGetGeoCoderResultListener, SuggestFragment.OnClickSuggestionListener {
    /**
     * Intent extra key read in initView; when true, the confirm button shows the send label
     * instead of its layout text.
     */
    public static final String EXTRA_BUTTON_SEND = "isreturn";

    private final String TAG = "Carter";
    /**
     * Search keywords loaded from a string-array resource; cPOIIndex steps through them one nearby
     * search at a time, so it must stay below cPOIs.length whenever it is used as an index.
     */
    private String[] cPOIs;
    private int cPOIIndex;
    private MapView cMapView;
    private BaiduMap cBaiduMap;
    private LocationClient cLocClient;
    /**
     * When true, the next finished camera move refreshes the address list. It starts true so the
     * first camera move fills the list.
     */
    private boolean cSearchNearPOI = true;
    /**
     * Map state whose centre the chained POI searches reuse; null means no further keyword search
     * is started.
     */
    private MapStatus cLastStatus;
    private List<PoiInfo> cNeaAddList;
    private NearAddrListAdapter cNeaAddLisAda;
    private String cCurrentCity;
    private ListView cNeaAddLv;
    private LinearLayout cSeaSugLin;
    private PoiSearch cPoiSearch;
    private EditText cQueryEdit;
    private FragmentManager cFraMan;
    private UiSettings cUiSettings;
    /**
     * Camera update for the first location fix at zoom 18. It stays null until that fix arrives,
     * and the my-location button does nothing before then.
     */
    private MapStatusUpdate cCurrStatus;
    /**
     * Suggestion picked in SuggestFragment, held until the first POI result page puts it at the
     * top of the list, then cleared.
     */
    private SuggestionResult.SuggestionInfo cSugInfo;
    private GeoCoder cGeoCoder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initialize() {
        cPOIs = getResources().getStringArray(R.array.map_point_of_interest);
        // 设置百度地图基础信息
        cMapView = (MapView) findViewById(R.id.map_baidu_view);
        cMapView.showScaleControl(false); // 不显示比例尺
        cMapView.showZoomControls(true); // 显示缩放控制
        // 获取地图控制对象
        cBaiduMap = cMapView.getMap();
        // 开启我的定位
        cBaiduMap.setMyLocationEnabled(true);
        cBaiduMap.setOnMapStatusChangeListener(this); // 注册地图状态变更事件侦听
        cBaiduMap.setOnMapTouchListener(this); // 注册地图触控侦听
        cSeaSugLin = (LinearLayout) findViewById(R.id.linear_search_suggestion); // 获取搜索列表
        cQueryEdit = (EditText) findViewById(com.ralrenex.lorvinex.R.id.edit_query); // 获取查询输入框
        cFraMan = getSupportFragmentManager();
        cUiSettings = cBaiduMap.getUiSettings(); // 获取UI设置对象
        cUiSettings.setRotateGesturesEnabled(false); // 不开启旋转手势功能
        cUiSettings.setOverlookingGesturesEnabled(false); // 不允许俯视及倾斜手势
        cUiSettings.setCompassEnabled(true); // 开启指南针
        LocationClientOption option = new LocationClientOption(); // 配置定位参数
        option.setOpenGps(true); // 打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a 10000 ms span the client keeps delivering fixes about every ten seconds, not just
        // once.
        option.setScanSpan(10000); // 设置扫描间隔（毫秒）
        option.setTimeOut(5000); // 设置超时时间（毫秒）
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        cLocClient = new LocationClient(MapActivity.this); // 创建定位客户端
        // Each fix goes to MyLocationListenner, which updates the location layer and the current
        // city, and moves the camera on the first fix only.
        cLocClient.registerLocationListener(new MyLocationListenner()); // 注册异步定位结果侦听
        cLocClient.setLocOption(option); // 配置定位参数
        cLocClient.start(); // 启动定位服务
        cPoiSearch = PoiSearch.newInstance(); // 创建 Poi 搜索实例
        cPoiSearch.setOnGetPoiSearchResultListener(this); // 注册 Poi 搜索结果侦听
        cGeoCoder = GeoCoder.newInstance(); // 该类用于地理编码和反地理编码
        cGeoCoder.setOnGetGeoCodeResultListener(this); // 注册编码查询结果侦听
        cNeaAddList = new ArrayList<PoiInfo>(); // 创建附近地址列表
        // The adapter holds this same list object, so the result callbacks edit cNeaAddList in
        // place and then notify the adapter.
        cNeaAddLisAda = new NearAddrListAdapter(MapActivity.this, cNeaAddList); // 创建附近地址列表适配器
        cNeaAddLv = (ListView) findViewById(R.id.list_location_suggestion); // 获取附近地址列表
        cNeaAddLv.setAdapter(cNeaAddLisAda); // 设置附近地址列表适配器
        cNeaAddLv.setOnItemClickListener(new OnNearAddrItemClickListener()); // 注册附近地址列表项点击事件侦听
    }

    /**
     * Starts an asynchronous reverse geocode; the result arrives in onGetReverseGeoCodeResult,
     * which rebuilds the address list.
     */
    private void reverseGeoCode(LatLng point) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(point);
        cGeoCoder.reverseGeoCode(option);
    }

    @Override
    protected void initView() {
        TextView tv = (TextView) findViewById(R.id.action_btn_confirm);
        // Defaults to false when the caller did not set the extra, which keeps the layout's button
        // text.
        boolean showSend = getIntent().getBooleanExtra(EXTRA_BUTTON_SEND, false);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelectedAddress();
            }
        });

        if(showSend){
            tv.setText(R.string.send);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cMapView.onPause();
    }

    /**
     * Dispatches clicks by view id: the query box opens the suggestion list, the close button
     * backs out, and the location button animates back to the first fix.
     */
    public void onAction(android.view.View view){
        switch (view.getId()) {
            case com.ralrenex.lorvinex.R.id.edit_query: {
                android.support.v4.app.Fragment fr = cFraMan.findFragmentById(R.id.linear_search_suggestion);
                // Needs a known city, because the suggestion search is scoped to it. It also needs
                // an empty container, so repeated taps do not stack fragments.
                if (cCurrentCity != null && fr == null) {// 弹入Fragment
                    pullInSuggestFragment();
                }
                break;
            }
            case R.id.btClose:{
                back();
            }break;
            case R.id.btn_my_location:{
                if (cCurrStatus != null) { // 移动到当前位置
                    cBaiduMap.animateMapStatus(cCurrStatus);
                }
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Passes the query box id and the city as arguments, which SuggestFragment reads in onCreate.
     * Adding it to the back stack lets back press or back() remove it before the activity itself
     * closes.
     */
    private void pullInSuggestFragment() {
        Bundle data = new Bundle();
        data.putInt(SuggestFragment.EXTRA_EDIT_TEXT_ID, com.ralrenex.lorvinex.R.id.edit_query);
        data.putString(SuggestFragment.EXTRA_CITY_TEXT, cCurrentCity);
        Fragment fr = new SuggestFragment();
        fr.setArguments(data);
        FragmentTransaction tran = cFraMan.beginTransaction();
        tran.add(R.id.linear_search_suggestion, fr);
        tran.addToBackStack(SuggestFragment.class.getName());
        tran.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cMapView.onResume();
    }

    /**
     * Does nothing when no row is selected, for example when the list is empty, so the activity
     * stays open.
     */
    private void confirmSelectedAddress() {
        // 获取被选地址
        PoiInfo sa = cNeaAddLisAda.getSelectedItem();

        if (sa != null) {
            Intent       intent = new Intent();
            Bundle     bundle = new Bundle();
            // Divides the microdegree value by 1E6, so 116397428 becomes about 116.3974 degrees.
            // The arithmetic is in float, so only about seven significant digits survive.
            bundle.putFloat("Lon", (float) sa.location.longitudeE6 / 1E6f); // 设置经度
            bundle.putFloat("Lat", (float) sa.location.latitudeE6 / 1E6f);  // 设置纬度
            // The caller reads the result under the keys Lon, Lat, addr, city and place.
            bundle.putString("addr", sa.address); // 地址
            bundle.putString("city", sa.city);    // 城市
            bundle.putString("place", sa.name);   // 地名
            intent.putExtras(bundle); // 设置返回 Bundle
            setResult(RESULT_OK, intent); // 返回结果至启动此 Activity 的页面
            finish(); // 关闭此 Activity
        }
    }

    @Override
    public void onBackPressed() {
        // While the suggestion fragment is on the back stack, back pops it first; only with an
        // empty stack does back leave the activity.
        if (cFraMan.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            cFraMan.popBackStack();
        }
    }

    /**
     * Follows the same rule as onBackPressed, but calls finish directly when nothing is stacked.
     */
    private void back() {
        if (cFraMan.getBackStackEntryCount() == 0) {
            finish();
        } else {
            cFraMan.popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        //退出时销毁定位
        cLocClient.stop();
        // 关闭定位图层
        cBaiduMap.setMyLocationEnabled(false);
        // Location updates and the location layer are turned off before the map view is destroyed.
        // The POI search and the suggestion search shared by every SuggestFragment are released
        // after it.
        cMapView.onDestroy();
        cPoiSearch.destroy();
        SuggestFragment.releaseSuggestionSearch();
        super.onDestroy();
    }

    /**
     * Handles one result page per keyword. For the first keyword (index 0), the list is cleared
     * and any pending suggestion is placed first; later keywords append. After each page the index
     * advances, and while keywords remain and cLastStatus is set, the next keyword is searched at
     * the same centre, so the searches run one after another.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (cPOIIndex == 0) {
            cNeaAddList.clear();
            /**
             * 如果是由建议列表点击转入，此时会有位置信息，
             * 则需要加入请求结果列表作为首位
             */
            if (cSugInfo != null) {
                PoiInfo pi = new PoiInfo();
                pi.city = cSugInfo.city;
                pi.address = cSugInfo.city + cSugInfo.district;
                pi.name = cSugInfo.key;
                cNeaAddList.add(0, pi);
                cNeaAddLisAda.selectItem(0);// 设置默认选择项为第一项
                // Cleared so that later result pages do not prepend the suggestion again.
                cSugInfo = null;
            }
        }
        List<PoiInfo> addrList = poiResult.getAllPoi(); // 获取搜索结果
        if (addrList != null && addrList.size() > 0) {
            cNeaAddList.addAll(addrList);
            if (cPOIIndex == 0) {
                // Selects the first row, which is the prepended suggestion when there is one,
                // otherwise the nearest POI.
                cNeaAddLisAda.setSelectedItem(0);// 设置默认选择项为第一项
            }
        }
        cNeaAddLisAda.notifyDataSetChanged();
        if (cPOIIndex == 0 && addrList != null && addrList.size() > 0) {
            cNeaAddLv.setSelection(0);
        }
        // Advances even when the page was empty, so one keyword with no results does not stop the
        // chain.
        cPOIIndex++;
        if (cPOIIndex < cPOIs.length) {
            if (cLastStatus != null) {
                searchNearPOI(cLastStatus, cPOIIndex);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Cleared so that a POI chain still running for the previous centre stops at its next
        // result.
        cLastStatus = null;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // 地图状态改变侦听过程
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // False after a row tap, so the camera move to the chosen row leaves the list and
        // selection intact; a touch or a suggestion pick sets it back to true.
        if (cSearchNearPOI) {
            // Resets the keyword index so the next POI chain starts from the first keyword and
            // clears the list.
            cPOIIndex = 0;            // 重置poi索引
            cLastStatus = mapStatus;  // 更新地图状态
            reverseGeoCode(mapStatus.target);
        }
    }

    /**
     * Searches one keyword within 1000 m of the map centre, nearest first; keyIndex must be a
     * valid index into cPOIs.
     */
    private void searchNearPOI(MapStatus mapStatus, int keyIndex) {
        PoiNearbySearchOption pnso = new PoiNearbySearchOption();
        pnso.location(mapStatus.target);
        pnso.keyword(cPOIs[keyIndex]);
        pnso.sortType(PoiSortType.distance_from_near_to_far);
        pnso.radius(1000);
        cPoiSearch.searchNearby(pnso);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Any finger-down on the map re-enables list refresh, so the pan or zoom that follows
            // updates the nearby addresses.
            case MotionEvent.ACTION_DOWN: {
                cSearchNearPOI = true;
                break;
            }
        }
    }

    @Override
    public void onClickSuggestion(SuggestionResult.SuggestionInfo suggestionInfo) {
        cSugInfo = suggestionInfo;
        cFraMan.popBackStack();// 关闭Fragment
        cSearchNearPOI = true;
        MapStatus.Builder bd = new MapStatus.Builder();
        bd.target(suggestionInfo.pt);
        MapStatusUpdate tm = MapStatusUpdateFactory.newMapStatus(bd.build());
        cBaiduMap.animateMapStatus(tm);
        cQueryEdit.setText(suggestionInfo.key); // 设置选择项为编辑文本框
        hideInputMethod();                      // 隐藏键盘
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        /**
         * 地理编码
         */
    }

    /**
     * On success, the list becomes one "[位置]" row for the centre point followed by the geocoder's
     * surrounding POIs, with row 0 selected and marked as the position row. A null or failed
     * result leaves the list unchanged and shows a message.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoResult) {
        /**
         * 反地理编码
         */
        if (geoResult != null && geoResult.error == SearchResult.ERRORNO.NO_ERROR) {
            PoiInfo pi = new PoiInfo();
            pi.location = geoResult.getLocation();
            pi.address = geoResult.getAddress();
            pi.name = "[位置]";
            com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent ac = geoResult.getAddressDetail();
            if (ac != null) {
                pi.city = ac.city;
            }
            cNeaAddList.clear();
            cNeaAddList.add(pi);// 未在poi列表中的位置
            cNeaAddLisAda.setSelectedItem(0);// 设置默认选择项为第一项
            // Nothing shown ever sets this back to false, so from now on getItem(0) returns a copy
            // of the first row.
            cNeaAddLisAda.setHasLocFirst(true);
            List<PoiInfo> piList = geoResult.getPoiList();
            if (piList != null && piList.size() > 0) {
                cNeaAddList.addAll(piList);
            }
            cNeaAddLisAda.notifyDataSetChanged();
            cNeaAddLv.setSelection(0);
        } else {
            showMsg("抱歉，未能找到结果");
        }
    }

    /**
     * 附近地址列表点击事件
     */
    private class OnNearAddrItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Selects the tapped row and disables refresh before moving the map, so the resulting
         * camera move does not rebuild the list and lose the selection.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            cNeaAddLisAda.selectItem(position); // 设置选择项
            cSearchNearPOI = false;
            PoiInfo info = cNeaAddLisAda.getSelectedItem();
            // For row 0 after the position flag is set, this is the adapter's copy, which still
            // carries the original location.
            LatLng ll = new LatLng(info.location.latitude, info.location.longitude);
            com.baidu.mapapi.map.MapStatus.Builder bd = new com.baidu.mapapi.map.MapStatus.Builder();
            bd.target(ll);
            MapStatusUpdate tm = MapStatusUpdateFactory.newMapStatus(bd.build());
            cBaiduMap.animateMapStatus(tm); // 移动到地图指定目标
        }
    }

    /**
     * 附近地址列表适配器
     */
    private class NearAddrListAdapter extends BaseAdapter {
        private Context context;
        /**
         * Index of the selected row. It starts at 0 and is only checked against the list size in
         * getSelectedItem.
         */
        private int cSelectedPos;
        private boolean cLocFirst;
        private List<PoiInfo> cListData;

        private NearAddrListAdapter(Context context, List<PoiInfo> addrList) {
            this.context = context;
            this.cListData = addrList;
        }

        public void setHasLocFirst(boolean hs) {
            cLocFirst = hs;
        }

        public void setSelectedItem(int position) {
            cSelectedPos = position;
        }

        public void selectItem(int position) {
            setSelectedItem(position);
            notifyDataSetChanged();
        }

        /**
         * Returns null for an out-of-range index, which includes any index on an empty list.
         */
        public PoiInfo getSelectedItem() {
            return cSelectedPos >= 0 && cSelectedPos < cListData.size() ? (PoiInfo) getItem(cSelectedPos) : null;
        }

        @Override
        public int getCount() {
            return cListData.size();
        }

        @Override
        public Object getItem(int position) {
            // Row 0 of a list that starts with the position row comes back as a new PoiInfo
            // holding only city, address and location. The returned object therefore has no name,
            // and changes to it do not reach the list.
            if (cLocFirst && position == 0) {
                PoiInfo pInList = cListData.get(position);
                PoiInfo pi = new PoiInfo();
                pi.city = pInList.city;
                pi.address = pInList.address;
                pi.location = pInList.location;
                return pi;
            }
            return cListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.lvnearpoiitemlayout, null);
            }
            TextView tipName = (TextView) convertView.findViewById(R.id.lvnearpoiItemTigName);
            TextView tipFrom = (TextView) convertView.findViewById(R.id.lvnearpoiItemTigFrom);
            ImageView ivisChoice = (ImageView) convertView.findViewById(R.id.ivisChoice);
            // The tick shows only on the selected row. Both branches set visibility because a
            // recycled view keeps its previous state.
            if (cSelectedPos == position) {
                ivisChoice.setVisibility(View.VISIBLE);
            } else {
                ivisChoice.setVisibility(View.INVISIBLE);
            }
            // Reads the list directly instead of calling getItem, so row 0 still shows its "[位置]"
            // name.
            PoiInfo itemD = cListData.get(position);
            tipName.setText(itemD.name);
            tipFrom.setText(itemD.address);
            return convertView;
        }
    }

    /**
     * 百度地图定位结果侦听器
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Only the first fix moves the camera. Later fixes update the location dot and the city
         * without disturbing a map the user has panned.
         */
        private boolean isFirstLoc = true;
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && cMapView != null) {
                MyLocationData.Builder locDataBuilder = new MyLocationData.Builder();
                locDataBuilder.accuracy(bdLocation.getRadius());
                locDataBuilder.latitude(bdLocation.getLatitude());
                locDataBuilder.longitude(bdLocation.getLongitude());
                cBaiduMap.setMyLocationData(locDataBuilder.build());
                // Updated on every fix; the query box opens suggestions only once this is
                // non-null.
                cCurrentCity = bdLocation.getCity();
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(bdLocation.getLatitude(),   bdLocation.getLongitude());
                    com.baidu.mapapi.map.MapStatus.Builder builder3 = new com.baidu.mapapi.map.MapStatus.Builder();
                    builder3.target(ll).zoom(18.0f);
                    // Kept so the my-location button can return to this first fix.
                    cCurrStatus = MapStatusUpdateFactory.newMapStatus(builder3.build());
                    cBaiduMap.animateMapStatus(cCurrStatus);
                }
            }
        }
    }
}
