/*
 * Lists the downloaded emoticon packages as rows added by hand to a LinearLayout. Each row has a
 * thumbnail, a name and a toggle button that switches the package on or off through
 * EmoticonFiles.setAble. The screen also opens the buy record, the sort screen and the collected
 * emoji editor. refreshList rebuilds all rows; it runs once in initView and again when the sort
 * screen returns RESULT_OK. The sort button is enabled only when more than one package exists.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.file.emo.EmoticonPackage;
import com.ralrenex.lorvinex.IM.EditCollectEmojiActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class MyEmoticonsActivity extends LorvinexBaseActivity {
	
	private View zBuyRecLayout;			// 购买记录处
	private LinearLayout zLayout;
	private ImageLoader zImageLoader;		// 图片加载
	private DisplayImageOptions zImageOption;
	
	private EmoticonFiles zEmoFiles;
	
	private final int REQUEST_SORT = 1;		// 请求排序
	
	private View zSortBtn;					// 排序按钮
	private View zLateText;					// 最后一个表情对应的文字提示

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_emoticons;
	}

	@Override
	protected void initialize() {
		zImageLoader = ImageLoader.getInstance();
		// Uses the application's shared image options when available, otherwise builds local
		// options with the same placeholder, caching and scaling settings.
		if(application != null) {
			zImageOption = application.imageOption();
		} else {
			DisplayImageOptions.Builder optBuilder = new DisplayImageOptions.Builder();
			optBuilder.showImageForEmptyUri(R.drawable.image_loading_bg);
			optBuilder.showImageOnFail(R.drawable.image_loading_bg);
			optBuilder.showImageOnLoading(R.drawable.image_loading_bg);
			optBuilder.cacheOnDisk(true);
			optBuilder.cacheInMemory(true);
			optBuilder.considerExifParams(true);
			optBuilder.imageScaleType(ImageScaleType.EXACTLY);
			zImageOption = optBuilder.build();
		}
		
		zEmoFiles = new EmoticonFiles(this);
		
	}

	@Override
	protected void initView() {
		
		zLayout = (LinearLayout) findViewById(R.id.lv_dowload_emos);
		
		zBuyRecLayout = findViewById(R.id.emo_buy_record_layout);
		zBuyRecLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				goTargetActivity(EmoticonBuyRecordActivity.class);
				
			}
		});
		
		zSortBtn = findViewById(R.id.tv_my_emo_sort);
		zSortBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(MyEmoticonsActivity.this, MyEmoSortActivity.class);
				startActivityForResult(intent, REQUEST_SORT);
				
			}
		});
		
		View favoritesEmoticonLayout=findViewById(R.id.favorites_emoticon_layout);
		favoritesEmoticonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyEmoticonsActivity.this,EditCollectEmojiActivity.class);
				startActivity(intent);
			}
		});
		
		zLateText = findViewById(R.id.tv_of_late);
		int total = refreshList();
		// Sorting needs at least two packages: a total of 1 or 0 disables the button.
		zSortBtn.setEnabled(total > 1);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The sort screen's cancel button finishes without setting RESULT_OK, so the list is
		// rebuilt only after Complete.
		if (requestCode == REQUEST_SORT && resultCode == RESULT_OK) {
			refreshList();
		}
	}
	
	/**
	 * 增加一个表情View
	 */
	private void addDownEmoView(EmoticonPackage pack) {
		
		String imageurl = "file://" + pack.getThumb();
		final String name = pack.getName();
		final String id = pack.getDirName();
		// The button shows the opposite action: an enabled package gets the remove button, and a
		// disabled one gets the add button.
		final boolean isAble = zEmoFiles.getAble(id);
		
		View view = getLayoutView(R.layout.item_my_emo);
		final ImageView image = (ImageView) view.findViewById(R.id.emo_image);
		final TextView text = (TextView) view.findViewById(R.id.emo_name);
		final Button but = (Button) view.findViewById(R.id.emo_rem_or_add);
		
		zImageLoader.displayImage(imageurl, image, zImageOption);
		text.setText(name);
		refreshButton(but, !isAble, id);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		zLayout.addView(view, params);
		
	}
	
	/**
	 * 获取表情列表
	 */
	private int refreshList() {
		
		// Old rows are removed first so that a rebuild after sorting does not duplicate them.
		zLayout.removeAllViews();
		
		// Packages returned for true come first, followed by those returned for false, and the
		// rows are added in that order.
		List<EmoticonPackage> list = zEmoFiles.getEmoticonPkgs(true);
		list.addAll(zEmoFiles.getEmoticonPkgs(false));
		if (list == null || list.size() == 0) {
			// With no packages, the trailing text hint is hidden.
			zLateText.setVisibility(View.GONE);
		} else {
			for (EmoticonPackage pack : list) {
				addDownEmoView(pack);
			}
		}
		
		return list.size();
	}
	
	
	/**
	 * 刷新添加/移除按钮
	 * @param isAdd true显示添加，false显示移除
	 * @param dirName 表情目录名
	 */
	private void refreshButton(final Button emoAdd, final boolean isAdd, 
			final String dirName) {
		
		// The selected state follows isAdd, so the button's look matches the current action.
		emoAdd.setSelected(isAdd);

		if (isAdd) {
			emoAdd.setText(getResources().getString(R.string.add_emo));
			emoAdd.setTextColor(getResources().getColor(R.color.home_tab_selected));
			emoAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saves the new state, then redraws with the flag flipped, which replaces this
					// listener so the next click undoes it.
					zEmoFiles.setAble(dirName, true);
					refreshButton(emoAdd, !isAdd, dirName);
				}
			});
			
		} else {
			emoAdd.setText(getResources().getString(R.string.remove_emo));
			emoAdd.setTextColor(getResources().getColor(R.color.gray));
			emoAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zEmoFiles.setAble(dirName, false);
					refreshButton(emoAdd, !isAdd, dirName);
				}
			});
		}

	}
	
}
