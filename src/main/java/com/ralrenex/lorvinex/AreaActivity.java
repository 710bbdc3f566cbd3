/*
 * Loads a province-and-city list from the JSON asset area.txt, shows provinces in one list and
 * cities in another, and hands the chosen city back to the caller. All setup happens in onCreate;
 * initialize and initView do nothing. Row clicks go to listener objects built with this activity,
 * and returnResult reads the city field.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrenex.service.core.AccountService;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**所在城市
 */

@SuppressLint("HandlerLeak")
public class AreaActivity extends BaseActivity2 {

	/* U3定义控件，变量 */
	ListView headList;
	ListView bodyList;

	ProvinceAdapter provinceAdapter;
	CityAdapter cityAdapter;

	ArrayList<Province> provinces = new ArrayList<Province>();
	/**
	 * Index of the selected province, starting at the first one.
	 */
	int selectedProvince = 0;

	/**
	 * Returned as the result code in returnResult instead of RESULT_OK.
	 */
	public static final int REQUEST_CODE_AREA = 0xF104;

	String city;

	AccountService service;

	/**
	 * 用户信息
	 */
	UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InputStream is = null;
		try {
			is = getAssets().open("area.txt");
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		String string;
		try {
			string = StreamUtil.readToString(is);
			// Only "\r\n" pairs are removed before parsing.
			string = string.replace("\r\n", "");
			// If reading or parsing throws, provinces keeps its empty initial list, and the error
			// message below is shown.
			provinces = parseAreas(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(provinces.size() == 0){
			showMsg("解析地址错误");
		}else{
			provinceAdapter = new ProvinceAdapter(provinces, this);
			cityAdapter = new CityAdapter(this);

			headList = (ListView) findViewById(R.id.areaHead);
			bodyList = (ListView) findViewById(R.id.areaBody);

			headList.setAdapter(provinceAdapter);
			bodyList.setAdapter(cityAdapter);

			headList.setOnItemClickListener(new HeadItemClickListener(this));
			bodyList.setOnItemClickListener(new BodyItemClickListener(this));
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_area;
	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initView() {

	}

	/**
	 * Sends whatever city holds at the time of the call, so it must be set before this runs.
	 */
	public void returnResult() {
		debugInfo(city);
		Intent intent = new Intent();
		intent.putExtra("city", city);
		// The caller must compare against REQUEST_CODE_AREA as the result code to read the "city"
		// extra.
		setResult(REQUEST_CODE_AREA, intent);
		finish();
	}

	public ArrayList<Province> parseAreas(String content) throws Exception {
		// Expects {"province":[{"name":...,"city":[{"name":...}]}]}. A missing key makes getString
		// or getJSONArray throw, which drops the whole parse rather than skipping one entry.
		JSONObject json = new JSONObject(content);
		JSONArray data = json.getJSONArray("province");
		ArrayList<Province> provinces = new ArrayList<Province>();
		for(int i=0; i<data.length(); i++){
			JSONObject o = (JSONObject) data.opt(i);
			Province pv = new Province();
			pv.setName(o.getString("name"));

			ArrayList<String> cities = new ArrayList<String>();

			JSONArray cu = o.getJSONArray("city");
			for(int x = 0; x < cu.length(); x++){
				cities.add(((JSONObject)cu.opt(x)).getString("name"));
			}

			pv.setCities(cities);
			provinces.add(pv);
		}
		return provinces;
	}

	@Override
	public void goBack(View v) {
		this.finish();
	}
	
}
