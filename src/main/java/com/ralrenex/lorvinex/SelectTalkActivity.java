package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.entity.TalkConfig;
import com.ralrenex.util.AlertDialogBuilder;
import com.ralrenex.myview.TagView;
import com.lorvinex.config.LorvinexConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组话题选择界面activity , 用于群组话题查询
 */
public class SelectTalkActivity extends BaseActivity2 implements TagView.OnTagSelectListener {
	
	/**
	 * Bit-composed request code: 256 | 32 | 1 = 289, kept distinct so the result can be told apart
	 * in onActivityResult.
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
	
	List<TalkConfig.TAlkTags> talkTags;
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_select_talk;
	}
	
	@Override
	protected void initialize()
	{
		// Created here so initView can fill it; it gathers every tag from every group category
		// into one flat list.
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
		
		// The no-result layout is shown automatically whenever the result list's adapter is empty.
		searchResultList.setEmptyView(noSearchLayout);
		
		searchEditText.addTextChangedListener(new TalkSearchTextWatcher(this));
		
		// 创建新话题事件注册
		createTalkText.setOnClickListener(new CreateTalkClickListener(this));
		
		// 查询列表item点击事件注册
		searchResultList.setOnItemClickListener(new TalkResultItemClickListener(this));
		
		// 搜索Button点击事件注册
		searchButton.setOnClickListener(new TalkSearchClickListener(this));
		
		// 获取话题Config对象
		TalkConfig talkConfig = LorvinexConfig.getTalkConfig();
		
		// One TagView instance builds a row for each category; this activity receives every tag
		// tap through onTagSelected.
		TagView tagView = new TagView(SelectTalkActivity.this);
		for (TalkConfig.TalkConfigTag talkConfigTag: talkConfig.getGroup_tags()) 
		{
			View rowTagList = tagView.createView(talkConfigTag.getCate(), talkConfigTag.getTags(), this);
			talkLayout.addView(rowTagList);
			// Tags are copied into talkTags as well as shown, so a search can cover all categories
			// at once.
			talkTags.addAll(talkConfigTag.getTags());
		}
		
	}

	/**
	 * Selection is not applied at once; it waits until the user confirms in the dialog, and
	 * cancelling leaves nothing chosen.
	 */
	@Override
	public void onTagSelected(TalkConfig.TAlkTags selectTag)
	{
		AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
		AlertDialogBuilder dialog = builder.setTitle("提示")
		.setMessage("确认选择 " + selectTag.getName() + " 作为群组话题？选择合适的话题能够吸引到更多志同道合的人加入群组。")
		.setNegativeButton("取消", new TalkSelectCancelListener(this))
		.setPositiveButton("确定", new TalkSelectConfirmListener(this, selectTag)).create();
		dialog.show();
	}
	
}
