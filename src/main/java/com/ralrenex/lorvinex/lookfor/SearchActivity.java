/*
 * Runs user search: an EditText with live keyword suggestions, plus a history fragment
 * (BeforeFragment, key 1) and a results fragment (ResultFragment, key 2) swapped in one container.
 * Typing fetches suggestions and switches back to history. Submitting by button, suggestion row or
 * history word goes through doSearch. doSearch records the key in history, shows the results
 * fragment and asks it to load. isSetText lets onSelected put a word in the box without starting
 * another suggestion lookup.
 */
package com.ralrenex.lorvinex.lookfor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.lookfor.AutoTextList;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.sql.SearchHisModel;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends LorvinexBaseActivity implements BeforeFragment.OnSelectWordListener,AdapterView.OnItemSelectedListener,TextWatcher{
	SearchHisModel searchHisModel; //存放历史直接的列表

	/**
	 * Keys 1 and 2 serve both as ids for addFragment and as positions for the pager adapter's
	 * getItem.
	 */
	private HashMap<Integer, BaseFragment> mFragmentMap; //装填Fragment的集合


	FragmentPagerAdapter mFpAdapter;

	RelativeLayout mFragmentContent;

	FragmentManager fragmentManager;

	BeforeFragment befFra;

	ResultFragment resultFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_look_search;
	}

	//加载搜索联想列表所需的view和初始化
	LinearLayout searchLayout;
	ListView listView;
	@Override
	protected void initialize() {
		searchHisModel = new SearchHisModel(this);
		cHttp=new ServiceHttp(getXyApplication());
		cSavLis=new ArrayList<String>();
		mFragmentContent = (RelativeLayout) id(R.id.fragment_container);
		fragmentManager = getSupportFragmentManager();
		mFragmentMap = new HashMap<Integer, BaseFragment>();
		befFra = new BeforeFragment();
		resultFragment= new ResultFragment();


		mFragmentMap.put(1, befFra);
		mFragmentMap.put(2, resultFragment);


		// The pager adapter adds and removes fragments in mFragmentContent directly, without a
		// ViewPager. getItem looks positions up in mFragmentMap, so only 1 and 2 yield a fragment.
		mFpAdapter = new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragmentMap.get(arg0);
			}

		};
		addFragment(1);

	}

	/**
	 * Detaches each added fragment whose key differs from id, then instantiates the fragment for
	 * id and commits with finishUpdate. Example: addFragment(2) while history is showing destroys
	 * key 1 and attaches key 2.
	 */
	public void addFragment(int id)
	{
		for (Integer key : mFragmentMap.keySet()) {
			Fragment other = mFragmentMap.get(key);
			if (key != id && other.isAdded()) {
				mFpAdapter.destroyItem(mFragmentContent, key, other);
			}
		}
		Fragment f = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, f);
		mFpAdapter.finishUpdate(mFragmentContent);

	}

	//初始化View
	@Override
	protected void initView() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.search_user_way, R.layout.item_search_way_selected);
		adapter.setDropDownViewResource(R.layout.item_search_way_list);
		cSpi = (Spinner) findViewById(R.id.search_choose_way);
		cSpi.setAdapter(adapter);
		findViewById(R.id.search_button).setOnClickListener(cOnCliLis);
		searchLayout=(LinearLayout)id(R.id.searchLayout);
		cAutEdiTex = (EditText) findViewById(R.id.search_key_edit);
		cAutEdiTex.addTextChangedListener(this);
		// The hint is the first configured search server entry. The try keeps a missing config or
		// an empty list from stopping setup.
		try {
			cAutEdiTex.setHint(LorvinexConfig.getDynamicConfig().getSearch_server().get(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView=(ListView) findViewById(R.id.listView);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				onSelected(allLists.get(position));
			}
		});
		cSpi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 sets the history fragment's model to 2, matching SEARCH_BY_SERVICE;
				// any other position sets 1, matching SEARCH_BY_PERSON.
				if(arg2==0){
					befFra.setModel(2);
				}else{
					befFra.setModel(1);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The spinner stays hidden, so its selection is never changed by the user and the mode
		// resolves from its current position.
		cSpi.setVisibility(View.GONE);
	}

	private int getSearchMode() {
		return  getSearchModeFromSpinner();
	}

	/**
	 * Maps spinner position 0 to SEARCH_BY_SERVICE and 1 to SEARCH_BY_PERSON, and any other
	 * position falls back to service.
	 */
	private int getSearchModeFromSpinner() {
		int position = cSpi.getSelectedItemPosition();
		int state;
		switch(position){
			case 0:
				state=ServiceHttp.SEARCH_BY_SERVICE;
				break;
			case 1:
				state=ServiceHttp.SEARCH_BY_PERSON;
				break;
			default:
				state=ServiceHttp.SEARCH_BY_SERVICE;
				break;
		}
		return state;
	}

	/**
	 * Called for a history word or a suggestion row. It sets isSetText before setText so the text
	 * change does not start another suggestion request, moves the cursor to the end, then
	 * searches.
	 */
	@Override
	public void onSelected(String title) {
		hideInputMethod();
		isSetText=true;//不改变输入状态
		cAutEdiTex.setText(title);
		cAutEdiTex.setSelection(cAutEdiTex.getText().toString().length());
		doSearch();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	private View.OnClickListener cOnCliLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideInputMethod();
			doSearch();
		}
	};
	/**
	 * Hides suggestions, then stops with a message if the trimmed text is empty; otherwise it
	 * searches with the spinner's mode.
	 */
	private void doSearch() {
		searchLayout.setVisibility(View.GONE);
		String cAutTexSer = cAutEdiTex.getText().toString().trim();
		if (cAutTexSer.isEmpty()) {
			showMsg("没有输入关键字");
			return;
		}
		String cKey = cAutTexSer.toString();
		//搜索的类型
		int cSrhTas = getSearchModeFromSpinner();

		// 添加历史记录
		selectKey(cKey,cSrhTas);
	}

	private EditText cAutEdiTex;
	private Spinner cSpi;
	private ServiceHttp cHttp;
	private List<String> cSavLis;
	private volatile String cCurKey;
	boolean isSetText=false;

	List<String> allLists;



	/**
	 * Always hides the suggestion panel first. It is shown again only for a non-empty list, which
	 * also becomes allLists for row clicks, so an empty or null reply leaves it hidden.
	 */
	public void showSearchWindow(List<String> lists) {
		searchLayout.setVisibility(View.GONE);
		if(lists==null || lists.size()==0){
			return;
		}
		allLists=lists;
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.item_search_character_list, lists);
		listView.setAdapter(adapter);
		searchLayout.setVisibility(View.VISIBLE);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		//当搜索联想选择下拉列项的时候，给editText设置文本时，调用afterTextChanged()
		if(isSetText){
			isSetText=false;
			return;
		}
		String newText = s.toString().trim();
		cCurKey = newText;
		//当切换到历史搜索记录的时候，改变状态为1
		addFragment(1);
		if (newText.isEmpty()) {
			searchLayout.setVisibility(View.GONE);
			return;
		}
		//搜索的类型
		int cSrhTas = getSearchMode();
		// Suggestions arrive asynchronously. Only status 1 updates the panel, and errors leave
		// whatever is already showing.
		cHttp.requestServiceAssociation(cSrhTas, newText, new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response,boolean isCache) {
				AutoTextList textListData=(AutoTextList) response;
				if(textListData.getS()==1){
					showSearchWindow(textListData.getD().getData());
				}
			}
			@Override
			public void onError(String error) {

			}
			@Override
			public void onNetDisconnect() {

			}
		});

	}

	/**
	 * 历史搜索列表中的选项选中时调用，搜索内容
	 * @param key
	 * @param mode  搜索的类型
	 */
	private void selectKey(String key,int mode){
		// 设置搜索历史
		searchHisModel.inster(key);

		//改变fragment展示成搜索结果
		addFragment(2);

		//传值开始搜索
		resultFragment.sendRequest(mode,key);

		//更新历史搜索列表
		befFra.initHisList();


	}

}
