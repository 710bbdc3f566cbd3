/*
 * Lets the user pick a group talk topic. initView builds one tag row per configured category and
 * also collects every tag into talkTags, which is the only list search ever filters. Typing in the
 * search box or pressing the search button calls search, which swaps the tag rows for a result
 * list. Tapping a tag, either in a row (TagView calls onTagSelected) or in the result list, opens
 * a confirm dialog, and confirming returns that tag through finishWithTalk. The create button
 * instead returns id 0 with the typed text; talkTags must already exist when initView fills it.
 */
package com.ralrenex.lorvinex;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.TalkConfig;
import com.ralrenex.until.AlertDialogBuilder;
import com.ralrenex.myview.TagView;
import com.ralrenex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组话题选择界面activity , 用于群组话题查询
 */
public class SelectTalkActivity extends BaseActivity2 implements TagView.OnTagSelectListener {
	
	/**
	 * The three bits are ORed together: 256 | 32 | 1 gives 289.
	 */
	public final static int SELECT_REQUEST_CODE = 1 << 8 | 1 << 5 | 1;

	LinearLayout talkLayout;
	
	EditText searchEditText; // 查询话题输入框
	
	ImageView searchButton; // 查询话题按钮
	
	RelativeLayout listLayout; // 查询结果列表界面
	
	LinearLayout noSearchLayout; // 无查询结果界面
	
	ListView searchResultList;

	TextView noSearchText; // 无话题提示文本
	
	TextView createTalkText; // 创建新话题按钮
	
	/**
	 * Tags appear here in category order. A tag listed under two categories is added twice, so it
	 * will show twice in the results.
	 */
	List<TalkConfig.TAlkTags> talkTags;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_select_talk;
	}
	
	@Override
	protected void initialize()
	{
		talkTags = new ArrayList<TalkConfig.TAlkTags>();
	}

	@Override
	protected void initView()
	{
		talkLayout = (LinearLayout) findViewById(R.id.selectTalkLayout);
		
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		
		searchButton = (ImageView) findViewById(R.id.searchButton);
		
		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		
		searchResultList = (ListView) findViewById(R.id.searchResultList);
		
		noSearchLayout = (LinearLayout) findViewById(R.id.noSearchLayout);
		
		noSearchText = (TextView) findViewById(R.id.noSearchText);
		
		createTalkText = (TextView) findViewById(R.id.createTalkText);
		
		// When the adapter holds no items, the ListView hides itself and shows noSearchLayout
		// instead, so an empty search needs no extra code.
		searchResultList.setEmptyView(noSearchLayout);
		
		// Every edit reruns search with the trimmed text. Clearing the box therefore brings the
		// tag rows back at once.
		searchEditText.addTextChangedListener(new TalkSearchTextWatcher(this));
		
		// 创建新话题事件注册
		createTalkText.setOnClickListener(new CreateTalkClickListener(this));
		
		// 查询列表item点击事件注册
		searchResultList.setOnItemClickListener(new TalkResultItemClickListener(this));
		
		// 搜索Button点击事件注册
		searchButton.setOnClickListener(new TalkSearchClickListener(this));
		
		// 获取话题Config对象
		TalkConfig talkConfig = LorvinexConfig.getTalkConfig();
		
		// A single TagView builds all the rows. Passing this as the listener routes every tag tap
		// to onTagSelected.
		TagView tagView = new TagView(SelectTalkActivity.this);
		for (TalkConfig.TalkConfigTag talkConfigTag: talkConfig.getGroup_tags()) 
		{
			View rowTagList = tagView.createView(talkConfigTag.getCate(), talkConfigTag.getTags(), this);
			talkLayout.addView(rowTagList);
			// The same tags that go into the row are also collected here, so anything shown in a
			// row can also be searched.
			talkTags.addAll(talkConfigTag.getTags());
		}
		
	}

	@Override
	public void onTagSelected(TalkConfig.TAlkTags selectTag)
	{
		AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
		// Cancel only dismisses the dialog. Confirm carries selectTag itself, so the returned id
		// and name come from that object.
		AlertDialogBuilder dialog = builder.setTitle("提示")
		.setMessage("确认选择 " + selectTag.getName() + " 作为群组话题？选择合适的话题能够吸引到更多志同道合的人加入群组。")
		.setNegativeButton("取消", new TalkSelectCancelListener(this))
		.setPositiveButton("确定", new TalkSelectConfirmListener(this, selectTag)).create();
		dialog.show();
	}
	

	/**
	 * Lists the tags whose name contains the search text; with no text the tag rows show
	 * instead of the list.
	 */
	void search(String text) {
		// Callers pass trimmed text, so input made only of spaces also lands here and restores the
		// category rows.
		if (TextUtils.isEmpty(text)) {
			listLayout.setVisibility(View.GONE);
			talkLayout.setVisibility(View.VISIBLE);
			return;
		}
		List<TalkConfig.TAlkTags> found = new ArrayList<TalkConfig.TAlkTags>();
		for (TalkConfig.TAlkTags tag : talkTags) {
			// Matching uses case-sensitive String.contains: "ball" matches "football" but not
			// "Football". Tags with a null name are skipped.
			if (tag.getName() != null && tag.getName().contains(text)) {
				found.add(tag);
			}
		}
		// The message is set before the adapter, so if found is empty the empty view already shows
		// the current query.
		noSearchText.setText("没有找到 " + text + " 相关的话题");
		searchResultList.setAdapter(new ArrayAdapter<TalkConfig.TAlkTags>(this,
				android.R.layout.simple_list_item_1, found) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				// simple_list_item_1 has a TextView as its root, so the cast holds. Its text is
				// replaced with getName() instead of the item's toString().
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getName());
				return view;
			}
		});
		talkLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the chosen talk (id 0 for a new one) to the caller.
	 */
	void finishWithTalk(int id, String name) {
		// Callers read the two extras "talk_id" and "talk_name" together with RESULT_OK.
		Intent data = new Intent();
		data.putExtra("talk_id", id);
		data.putExtra("talk_name", name);
		setResult(RESULT_OK, data);
		finish();
	}

	static class TalkSearchTextWatcher implements TextWatcher {
		SelectTalkActivity activity;

		TalkSearchTextWatcher(SelectTalkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.search(s.toString().trim());
		}
	}

	static class TalkSearchClickListener implements View.OnClickListener {
		SelectTalkActivity activity;

		TalkSearchClickListener(SelectTalkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.search(activity.searchEditText.getText().toString().trim());
		}
	}

	static class CreateTalkClickListener implements View.OnClickListener {
		SelectTalkActivity activity;

		CreateTalkClickListener(SelectTalkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String name = activity.searchEditText.getText().toString().trim();
			// A blank name keeps the screen open and shows a hint instead of returning a result.
			if (TextUtils.isEmpty(name)) {
				activity.showMsg("请输入话题名称");
				return;
			}
			activity.finishWithTalk(0, name);
		}
	}

	static class TalkResultItemClickListener implements AdapterView.OnItemClickListener {
		SelectTalkActivity activity;

		TalkResultItemClickListener(SelectTalkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is the TAlkTags that search put into the adapter, so list taps reach the
			// same confirm dialog as taps in the tag rows.
			activity.onTagSelected((TalkConfig.TAlkTags) parent.getItemAtPosition(position));
		}
	}

	static class TalkSelectCancelListener implements DialogInterface.OnClickListener {
		TalkSelectCancelListener(SelectTalkActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class TalkSelectConfirmListener implements DialogInterface.OnClickListener {
		SelectTalkActivity activity;
		TalkConfig.TAlkTags tag;

		TalkSelectConfirmListener(SelectTalkActivity activity, TalkConfig.TAlkTags tag) {
			this.activity = activity;
			this.tag = tag;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The dialog is dismissed before the activity finishes.
			activity.finishWithTalk(tag.getId(), tag.getName());
		}
	}
}
