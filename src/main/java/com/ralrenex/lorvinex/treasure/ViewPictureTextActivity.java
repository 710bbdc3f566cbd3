/*
 * Shows a treasure's photos as a list of full-width images followed by one text row. initialize
 * reads the TreasureDetail serialized in the launching Intent under "TREASURE_DETAIL", and
 * initView relies on it already being set. initView binds the ListView, splits the comma-separated
 * photo string and installs SimpleAdapter only when photos exist.
 */
package com.ralrenex.lorvinex.treasure;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.TreasureDetail;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 详情图文介绍
 */
public class ViewPictureTextActivity extends LorvinexBaseActivity {

	@Bind(R.id.list_view)
	ListView mListView;

	private TreasureDetail mTreasureDetail;
	private String[] mImages;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_view_picture_text;
	}

	@Override
	protected void initialize() {
		mTreasureDetail = (TreasureDetail) getIntent().getSerializableExtra("TREASURE_DETAIL");
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);
		// TextUtils.isEmpty treats null and an empty string alike. When the string is empty, no
		// adapter is set and the list stays blank.
		String[] images = TextUtils.isEmpty(mTreasureDetail.getPhotos()) ? null : mTreasureDetail.getPhotos().split(",");
		if (images != null && images.length > 0) {
			mImages = images;
			mListView.setAdapter(new SimpleAdapter());
		}

	}

	/**
	 * 图片列表，末尾附加一行说明文字
	 */
	private class SimpleAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions below mImages.length are image rows (type 0), and the extra last position
			// is the text row (type 1). With 3 images the count is 4, and position 3 is text.
			return position >= mImages.length ? 1 : 0;
		}

		@Override
		public int getCount() {
			return mImages.length + 1;
		}

		@Override
		public String getItem(int position) {
			return position >= mImages.length ? getString(R.string.view_treasure_picture_text_coutnt) : mImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The ListView recycles views separately for each view type, so a reused convertView
			// already matches its position's type and the casts below hold.
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					convertView = makeImage();
				} else {
					convertView = makeText();
				}
			}

			if (getItemViewType(position) == 0) {
				ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView, LorviNexApplication.getInstanse().imageOption());
			} else {
				((TextView) convertView).setText(getItem(position));
			}

			return convertView;
		}

		/**
		 * 创建一张图片
		 */
		private ImageView makeImage() {
			ImageView image = new ImageView(ViewPictureTextActivity.this);
			// Adjusting view bounds with a wrap_content height lets each image's height follow its
			// aspect ratio at full width.
			image.setAdjustViewBounds(true);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			image.setLayoutParams(params);
			return image;
		}

		private TextView makeText() {
			TextView view = new TextView(ViewPictureTextActivity.this);

			int padding = getResources().getDimensionPixelOffset(R.dimen.signin_headimg_margin);
			view.setPadding(padding, padding, padding, padding);
			view.setTextColor(getResources().getColor(R.color.textcontent));
			// The unit is pixels because getDimensionPixelSize has already converted the
			// dimension.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);

			return view;
		}

	}
}
