/*
 * Lets the user choose up to five tags or skills from a server-provided list, plus one typed
 * entry, and returns the choice to the caller. The TYPE extra picks which config list is shown,
 * and SELECT_LIST carries the earlier selection. initView builds one CheckBox per entry through
 * addView, then checkOtherTag moves any preselected value that is not in the list into the text
 * box. Checkbox listeners keep selectList in step with the boxes. Both ways back go through
 * setIntentResult, which puts the list and the typed entry into the result and finishes.
 */
package com.ralrenex.lorvinex.rental;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.myview.AutoChangeLayout;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class SelectRentalTagActivity extends LorvinexBaseActivity{
	public static final int SKILL = 18257;
	public static final int TAG = 5206;
	public static final String OTHER_TAG = "otherTag";
	public static final String TYPE = "type";
	public static final String SELECT_LIST = "selectList";
	public static final int RESULT_CODE = 1100 + 40;
	
	ArrayList<String> selectList;  //选中的文本
	AutoChangeLayout tagLayout;
	EditText otherEditText;
	
	/**
	 * This value also becomes the result code passed to setResult, so the caller receives TAG or
	 * SKILL back as the result code.
	 */
	int tag;  //取哪个标签
	List<String> tagList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_rental_tag;
	}

	@Override
	protected void initialize() {
		// When the TYPE extra is missing, TAG is used; any value other than TAG selects the skill
		// list.
		tag = getIntent().getIntExtra(TYPE, TAG);
		if(tag == TAG){
			tagList = LorvinexConfig.getDynamicConfig().getRentme_tag();
		}else{
			tagList = LorvinexConfig.getDynamicConfig().getRentme_skill();
		}
		
		// A null config list is replaced with an empty one, so the later loops over tagList always
		// have a list.
		if(tagList == null){
			tagList = new ArrayList<String>();
		}
	}

	@Override
	protected void initView() {
		//如果数据为空，提示数据错误
		if(tagList == null){
			showMsg("数据获取失败");
			finish();
		}else{
			tagLayout = (AutoChangeLayout) findViewById(R.id.tagLayout);
			otherEditText = (EditText) findViewById(R.id.otherEditText);
			otherEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String text = otherEditText.getText().toString();
					// Spaces are stripped and the cursor is moved to the end; setText fires this
					// watcher again, but that second pass finds no space and stops.
					if(text.indexOf(" ") != -1){
						//删除数据空格
						String curText = text.replace(" ", "");
						otherEditText.setText(curText);
						otherEditText.setSelection(curText.length());
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text switches the box to the highlighted background and text
					// color.
					if(s.toString().length() > 0){
						otherEditText.setBackgroundResource(R.drawable.rental_edittext_bg_focous);
						otherEditText.setTextColor(getResources().getColor(R.color.home_tab_selected));
					}else{
						otherEditText.setBackgroundResource(R.drawable.rental_edittext_bg);
						otherEditText.setTextColor(getResources().getColor(R.color.text_deep_content));
					}
					
				}
			});
			
			
			//获取选中的标签、技能
			selectList = getIntent().getStringArrayListExtra(SELECT_LIST);
			if(selectList == null){
				selectList = new ArrayList<String>();
			}
			
			addView();
			//判断内容中没有存在没有存在余下的标签
			checkOtherTag();
			
		}
	}
	
	//判断内容中是否存在其他值，如果存在放到文本框中
	public void checkOtherTag(){
		// Each selected value missing from tagList is written into the text box and removed from
		// selectList, so with several, the last one stays in the box. For example, selectList [a,
		// x, y] with tagList [a] leaves "y" in the box and [a] in the list.
		if(selectList != null && tagList != null && selectList.size() > 0){
			boolean isExit;
			Iterator<String> iterator = selectList.iterator();
			while (iterator.hasNext()) {
				String tag = iterator.next();
				isExit = false;
				for (String selectName : tagList) {
					if(tag.equals(selectName)){
						isExit = true;
						break;
					}
				}
				//将不在标签列表中的自定义标签放到文本框中
				if(!isExit){
					otherEditText.setText(tag);
					otherEditText.setSelection(tag.length());
					// Removing through the iterator lets the loop keep walking the list it is
					// changing.
					iterator.remove();
				}
			}
		}
	}

	//添加标签、技能选择布局
	public void addView(){
		for (String textName : tagList) {
			View view = getLayoutView(R.layout.rental_tag_view);
			final CheckBox tagBox = (CheckBox) view.findViewById(R.id.tagBox);
			tagBox.setText(textName);
			if(selectList != null){
				for (String select : selectList) {
					// Boxes are checked here before the change listener is attached, so
					// preselected values are not added to selectList a second time.
					if(textName.equals(select)){
						tagBox.setChecked(true);
					}
				}
			}
			
			//触摸事件，判断自己是否是选中状态
			tagBox.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					CheckBox box = (CheckBox) v;
					boolean result = false;
					
					//判断有没有选中
					if(event.getAction() == MotionEvent.ACTION_DOWN && !box.isChecked()){
						if(selectList.size() >= 5){
							showMsg("最多只能选择"+selectList.size() + "个标签");
							result = true;
						}
					}
					return result;
				}
			});
			
			
			tagBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean check) {
					// Unchecking removes the first equal entry, and the break ends the for-each
					// right after that removal.
					if(!check){
						String text = btn.getText().toString();
						
						for (String name : selectList) {
							if(text.equals(name)){
								selectList.remove(name);
								break;
							}
						}
					}else{
						selectList.add(btn.getText().toString());
					}
				}
			});
			tagLayout.addView(view);
		}
	}
	
	//返回事件
	@Override
	public void goBack(View view) {
		// The screen closes only when setIntentResult succeeds; a duplicate typed tag keeps it
		// open.
		if(setIntentResult()){
			super.goBack(view);
		}
	}
	
	//回退事件
	@Override
	public void onBackPressed() {
		if(setIntentResult()){
			super.onBackPressed();
		}
	}
	
	//保存返回数据
	public boolean setIntentResult(){
		boolean result = false;
		// If the trimmed text equals any listed entry, a message is shown and false is returned,
		// which keeps the screen open so the user can retype.
		String otherTag = otherEditText.getText().toString().trim();
		//判断标签是否已经存在
		for (String name : tagList) {
			if(otherTag.equals(name)){
				showMsg("您输入的标签已经存在，请重新输入");
				return result;
			}
		}
		
		Intent intent = new Intent();
		// A non-empty typed entry is appended after the checked values.
		if(!TextUtils.isEmpty(otherTag)){
			selectList.add(otherTag);
		}
		intent.putExtra(SELECT_LIST, selectList);
		setResult(tag, intent);
		result = true;
		finish();
		return result;
	}
}
