/*
 * Loads a province and city list as JSON from the asset area.txt and shows provinces in one list
 * and the chosen province's cities in a second. It returns the picked place as one string with
 * AREA_RESULT_CODE. curPosition carries the province index from a head-list click to a later
 * body-list click, where the two names are joined. If the asset can't be opened or parses to
 * nothing, onCreate returns before any list is set up.
 */
package com.ralrenex.lorvinex.userData;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.until.ReadTextFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置地区的Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class AreaActivity extends LorvinexBaseActivity {

	ListView mAreaHead;
	ListView mAreaBody;
	/**
	 * Starts empty so that the size check in onCreate also catches a parse that threw before
	 * assigning.
	 */
	ArrayList<Area> cityLists = new ArrayList<Area>();
	BodyAdapter mBodyAdapter;
	HeadAdapter mHeadAdapter;
	String areaForm;
	int curPosition = 0;

	public static final int AREA_RESULT_CODE = 0xf104;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InputStream is = null;
		try {
			is = getAssets().open("area.txt");
		} catch (IOException e) {
			e.printStackTrace();
			// Returning here leaves both lists without adapters or listeners.
			return;
		}
		try {
			cityLists = parseJson(ReadTextFile.readTextFile(is).replace("\r\n",
					""));
		} catch (Exception e) {
			// A parse failure is only logged, and cityLists keeps its empty list, which the size
			// check below turns into an error message.
			e.printStackTrace();
		}

		if (cityLists.size() == 0) {
			showMsg("解析地址错误");
			return;
		}

		mHeadAdapter = new HeadAdapter(cityLists, this);
		mBodyAdapter = new BodyAdapter(this);

		mAreaHead = (ListView) findViewById(R.id.areaHead);
		mAreaBody = (ListView) findViewById(R.id.areaBody);

		mAreaHead.setAdapter(mHeadAdapter);
		mAreaBody.setAdapter(mBodyAdapter);
		mAreaHead.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 curPosition = arg2;
				areaForm = mHeadAdapter.getArea(arg2);
				// A province without cities is itself the answer, so it is returned at once;
				// otherwise its cities fill the body list.
				if (cityLists.get(arg2).getaList().size() == 0) {
					confim();
				} else {
					mBodyAdapter.setList(cityLists.get(arg2).getaList());
					mAreaBody.invalidate();
				}
			}
		});
		mAreaBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Province and city are joined with no separator, so "A" and "B" give "AB".
				areaForm = mHeadAdapter.getArea(curPosition)
						+ mBodyAdapter.getArea(arg2);
				confim();
			}
		});
	}

	/**
	 * Sends areaForm back under the "city" key and closes; it is reached from either list.
	 */
	public void confim() {
		debugInfo(areaForm);
		Intent intent = new Intent();
		intent.putExtra("city", areaForm);
		setResult(AREA_RESULT_CODE, intent);
		finish();
	}

	// json解析
	public ArrayList<Area> parseJson(String JSONString) throws Exception {
		// Expects an object whose "province" array holds items with "name" and a "city" array of
		// objects with "name". Each province becomes an Area holding its city names in order. A
		// missing key throws, and onCreate catches and logs the exception.
		JSONObject areaObject = new JSONObject(JSONString);
		JSONArray provinceCity = areaObject.getJSONArray("province");
		ArrayList<Area> cityData = new ArrayList<Area>();

		int i = 0;

		while (i < provinceCity.length()) {
			JSONObject node = (JSONObject) provinceCity.opt(i);
			Area area = new Area();
			area.setAreaName(node.getString("name"));
			ArrayList<String> citys = new ArrayList<String>();
			JSONArray arr = node.getJSONArray("city");
			int k = 0;
			while (k < arr.length()) {
				JSONObject city = (JSONObject) arr.opt(k);
				citys.add(city.getString("name"));
				k++;
			}
			area.setaList(citys);
			cityData.add(area);
			i++;
		}
		return cityData;
	}

	@Override
	public void goBack(View v) {
		// Closes without setting a result.
		finish();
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
}
