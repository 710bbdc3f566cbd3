/*
 * Lists the user's emoticon groups as rows, each with an image, a name and an add-or-remove
 * button, and links to a purchase-record screen and a sort screen. initialize prepares the image
 * loader, the display options and the BigEmojiLoader before initView wires the two links and fills
 * the list. loadEmoticons rebuilds every row from the loader and is called again when the sort
 * screen returns RESULT_OK. Each row's button gets its label, colour and click listener from
 * setupActionButton, based on whether the loader reports the group as selected.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.a.b.DisplayImageOptions;
import com.g.a.b.ImageLoader;
import com.g.a.b.a.ImageScaleType;
import com.ralrenex.b.a.BigEmojiGroup;
import com.ralrenex.b.a.BigEmojiLoader;

import java.util.List;

public class MyEmoticonsActivity extends BaseActivity2 {


	private LinearLayout downloadedEmoLayout;

	private View buyRecordView;
	
	private View sortView;
	
	private ImageLoader imageLoader;
	
	private DisplayImageOptions displayOptions;
	
	private View lateView;
	
	BigEmojiLoader emoManager;

	private final int mode = 1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_emoticons;
	}

	@Override
	protected void initialize() {

		imageLoader = ImageLoader.a();

		// Display options come from the application when it exists; otherwise a local builder sets
		// loading placeholders and exact scaling, so displayOptions is set on both paths before
		// any row is drawn.
		if (application != null) {
			this.displayOptions = application.a();
		}else {
			final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			
			builder.c(R.drawable.image_loading_bg).d(
					R.drawable.image_loading_bg).b(R.drawable.image_loading_bg)
					.d(true).b(true).e(true)
					.a(ImageScaleType.EXACTLY);
			
			this.displayOptions = builder.d();
		}
		
		emoManager =  new BigEmojiLoader(this);
			
	}
		
	@Override
	protected void initView() {
		
		downloadedEmoLayout = (LinearLayout)findViewById(R.id.lv_dowload_emos);
		
		buyRecordView = findViewById(R.id.emo_buy_record_layout);
		buyRecordView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MyEmoticonsActivity.this,MyEmoticonsBuyRecordActivity.class);
				startActivity(intent);
				
			}
		});
		
		sortView = findViewById(R.id.tv_my_emo_sort);
		sortView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent sortIntent = new Intent(MyEmoticonsActivity.this,EmoSortActivity.class);
				startActivityForResult(sortIntent, 1);
				
			}
		});
		
		lateView = findViewById(R.id.tv_of_late);

		// The returned count sets whether sorting is possible, so one group or none leaves the
		// sort entry disabled.
		final int count = loadEmoticons();
		this.sortView.setEnabled(count > 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the startActivityForResult call in the sort listener; other
		// requests and cancelled results leave the list as it is.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadEmoticons();
		}
	}

	private void addEmoticonView(BigEmojiGroup emoticon) {
		
		final String imageUrl = "file://" + emoticon.c();
		final String name = emoticon.b();
		
		// The selection state decides the button: a group the loader reports as selected gets the
		// remove button, an unselected one gets the add button (addOrRem is the negation).
		final boolean userSelected = emoManager.a(emoticon.d());
		
		final View view = getLayoutView(R.layout.item_my_emo);
		final ImageView emoImageView = (ImageView) view.findViewById(R.id.emo_image);
		final TextView emoNameView = (TextView) view.findViewById(R.id.emo_name);
		final Button actionButton = (Button) view.findViewById(R.id.emo_rem_or_add);
		
		imageLoader.a(imageUrl, emoImageView, displayOptions);
		emoNameView.setText(name);

		setupActionButton(actionButton, !userSelected, emoticon.d());
		
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		downloadedEmoLayout.addView(view, layoutParams);
	}
	
	private int loadEmoticons() {
		
		// All rows are removed first, so calling this again after sorting rebuilds the list
		// instead of adding duplicate rows.
		downloadedEmoLayout.removeAllViews();
		
		final List<BigEmojiGroup> myEmoticons = emoManager.a(true);

		// The list from a(true) comes first and the list from a(false) is appended after it, so
		// that is the display order.
		myEmoticons.addAll(emoManager.a(false));
		
		if (myEmoticons == null || myEmoticons.size() ==0) {
			
			// With no groups, the view found under tv_of_late is hidden and no rows are added.
			lateView.setVisibility(View.GONE);
			
		}else {
						
			for (BigEmojiGroup emoticon : myEmoticons) {
				
				addEmoticonView(emoticon);
			}
		}
		
		return myEmoticons.size();
	}
	

	
	/**
	 * When addOrRem is true the button is in the add state (selected, green, add listener); when
	 * false it is in the remove state (not selected, gray, remove listener). Both listeners
	 * receive the same group id, button and flag.
	 */
	final void setupActionButton(Button button, boolean addOrRem, final String groupId) {
		
		button.setSelected(addOrRem);
		
		if(addOrRem) {
			
			button.setText(getResources().getString(R.string.add_emo));
			button.setTextColor(getResources().getColor(R.color.green));
			
			button.setOnClickListener(new EmoAddClickListener(this, groupId, button, addOrRem));
			
		}else {
			
			button.setText(getResources().getString(R.string.remove_emo));
			button.setTextColor(getResources().getColor(R.color.gray));
			
			button.setOnClickListener(new EmoRemoveClickListener(this, groupId, button, addOrRem));
			
		}

	}

}
