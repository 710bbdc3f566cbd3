/*
 * Backs a list in which each row shows up to two treasure entries side by side, taken in pairs
 * from one flat list. getCount halves the list size and rounds up, and getItem returns the pair
 * for a row. getView inflates or reuses the row layout, attaches the two shared click listeners
 * once per new row, and passes the pair to initItemView, which sets the dividers and fills each
 * cell through initItemCell. Each cell stores its TreasureDetail as the tag of the image's parent
 * and of its button, so the shared listeners read the entry from the clicked view and forward it
 * to the registered TreasureItemClickListener.
 */
package com.ralrenex.lorvinex.treasure;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.TreasureDetail;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝首页适配器，每行显示两个夺宝条目
 */
public class TreasureHomeAdapter extends BaseAdapter {
	/**
	 * Created lazily from the first parent's context in getView. initItemCell takes colours from
	 * its context, so cells are filled only after getView has set it.
	 */
	private LayoutInflater mInflater;
	/**
	 * Kept as passed in, so later changes to that list change which rows the adapter reports.
	 */
	private List<TreasureDetail> mTreasureList;
	private DisplayImageOptions mOptions;

	/**
	 * Null until set; both click listeners check for null and ignore the click in that case.
	 */
	private TreasureItemClickListener mTreasureItemClickListener;

	public void setTreasureItemClickListener(
			TreasureItemClickListener treasureItemClickListener) {
		this.mTreasureItemClickListener = treasureItemClickListener;
	}

	/**
	 * 夺宝事件回调接口
	 */
	public static interface TreasureItemClickListener {
		/**
		 * 夺宝点击事件
		 * 
		 * @param treasureDetail
		 */
		public abstract void onTreasureOnClick(TreasureDetail treasureDetail);

		/**
		 * 夺宝按钮的点击处理
		 * 
		 * @param treasureDetail
		 */
		public abstract void onGetTreasure(TreasureDetail treasureDetail);
	}

	public TreasureHomeAdapter(List<TreasureDetail> list) {
		this.mTreasureList = list;
		// Image display options are fetched once here and reused for every cell image.
		this.mOptions = LorviNexApplication.getInstanse().imageOption();
	}

	/**
	 * Rows are the entry count divided by two, rounded up. For example, 4 entries give 2 rows, 5
	 * entries give 5/2+1 = 3 rows, and a null list gives 0.
	 */
	public int getCount() {
		if (this.mTreasureList == null)
			return 0;
		if (this.mTreasureList.size() % 2 == 0) {
			return this.mTreasureList.size() / 2;
		}
		return this.mTreasureList.size() / 2 + 1;
	}

	/**
	 * Row p holds entries 2p and 2p+1, and the second is added only while 2p is below size-1. With
	 * 5 entries and p=2, index 4 is added, and 4 < 4 fails, so the list has one element.
	 */
	public List<TreasureDetail> getItem(int position) {
		List<TreasureDetail> list = new ArrayList<TreasureDetail>();
		list.add(this.mTreasureList.get(position * 2));
		if (position * 2 < this.mTreasureList.size() - 1)
			list.add(this.mTreasureList.get(position * 2 + 1));
		return list;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 每个条目的点击事件
	 */
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTreasureItemClickListener != null) {
				mTreasureItemClickListener
						.onTreasureOnClick((TreasureDetail) v.getTag());
			}
		}
	};

	/**
	 * 夺宝按钮的点击事件
	 */
	private View.OnClickListener mTreasureBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTreasureItemClickListener != null) {
				mTreasureItemClickListener
						.onGetTreasure((TreasureDetail) v.getTag());
			}
		}

	};

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (this.mInflater == null) {
			this.mInflater = LayoutInflater.from(parent.getContext());
		}
		// Listeners are attached only when a row is first inflated. Reused rows keep them, and
		// fresh data reaches them because the tags are rewritten on each bind.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_treasure_home,
					parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

			// 条目点击事件
			((ViewGroup) viewHolder.mImage1.getParent())
					.setOnClickListener(mItemClickListener);
			((ViewGroup) viewHolder.mImage2.getParent())
					.setOnClickListener(mItemClickListener);

			// 夺宝
			viewHolder.mGetTreasureBtn1
					.setOnClickListener(mTreasureBtnClickListener);
			viewHolder.mGetTreasureBtn2
					.setOnClickListener(mTreasureBtnClickListener);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Runs for new and reused rows alike, so every view state set below must be set in all
		// branches.
		initItemView(getItem(position), viewHolder, position);

		return convertView;
	}

	/**
	 * 初始化数据
	 */
	private void initItemView(List<TreasureDetail> treasureDetaillist,
			ViewHolder viewHolder, int position) {

		// Row 0 shows both dividers, the last row hides both, and other rows show only the bottom
		// one. With a single row, position 0 is checked first, so both dividers show.
		if (position == 0) {
			viewHolder.mTopDivider.setVisibility(View.VISIBLE);
			viewHolder.mBottomDivider.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			viewHolder.mTopDivider.setVisibility(View.GONE);
			viewHolder.mBottomDivider.setVisibility(View.GONE);
		} else {
			viewHolder.mTopDivider.setVisibility(View.GONE);
			viewHolder.mBottomDivider.setVisibility(View.VISIBLE);
		}

		if (treasureDetaillist == null || treasureDetaillist.size() == 0) {
			return;
		}

		TreasureDetail treasureDetail1, treasureDetail2;
		// 设置第一个条目的数据
		treasureDetail1 = treasureDetaillist.get(0);
		initItemCell(treasureDetail1, viewHolder, position, true);

		// 设置第二个条目的数据
		treasureDetail2 = treasureDetaillist.size() == 2 ? treasureDetaillist
				.get(1) : null;
		if (treasureDetail2 != null) {
			// 显示第二个条目
			((ViewGroup) viewHolder.mImage2.getParent()).setVisibility(View.VISIBLE);
			viewHolder.mMiddleDivider.setVisibility(View.VISIBLE);
			initItemCell(treasureDetail2, viewHolder, position, false);
		} else {
			// 不显示第二个条目
			((ViewGroup) viewHolder.mImage2.getParent()).setVisibility(View.GONE);
			viewHolder.mMiddleDivider.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 填充单格数据
	 */
	private void initItemCell(TreasureDetail treasureDetail,
			ViewHolder viewHolder, int position, boolean firstItem) {
		// firstItem picks which cell's views are filled; both branches perform the same steps on
		// their own views.
		if (firstItem) {
			((ViewGroup) viewHolder.mImage1.getParent()).setTag(treasureDetail);
			viewHolder.mGetTreasureBtn1.setTag(treasureDetail);
			// Photos are a comma-separated string, and only the first entry is shown. A null
			// string still calls displayImage with a null URI, so the loader applies its empty-URI
			// handling from mOptions to this reused view.
			String[] images = treasureDetail.getPhotos() == null ? null
					: treasureDetail.getPhotos().split(",");
			if (images != null && images.length > 0) {
				ImageLoader.getInstance().displayImage(images[0],
						viewHolder.mImage1, mOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, viewHolder.mImage1, mOptions);
			}
			viewHolder.mTitle1.setText(treasureDetail.getTitle());

			float maxSnath = treasureDetail.getStatic_inventory();
			float minSnath = treasureDetail.getInventory();
			// Progress is the sold share as a percent. A static inventory of 200 with 50 left
			// gives (1 - 0.25) * 100 = 75. The int cast truncates, so 99.9 becomes 99.
			int progress = (int) ((1 - minSnath / maxSnath) * 100);

			viewHolder.mProgressBar1.setProgress(progress);

			setProgressText(viewHolder.mProgressText1, progress);

			// Status 1 gets the action background, the text "夺宝" and white text colour. Any other
			// status gets the completed background, "详情" and a colour state list. The button's
			// click still goes to onGetTreasure in both cases.
			if (treasureDetail.getSnatch_status() == 1) {
				viewHolder.mGetTreasureBtn1
						.setBackgroundResource(R.drawable.get_treasure_btn_doing_selector);
				viewHolder.mGetTreasureBtn1.setText("夺宝");
				viewHolder.mGetTreasureBtn1.setTextColor(mInflater.getContext()
						.getResources().getColor(R.color.white));

			} else {
				viewHolder.mGetTreasureBtn1
						.setBackgroundResource(R.drawable.get_treasure_btn_succeed_selector);
				viewHolder.mGetTreasureBtn1.setText("详情");
				viewHolder.mGetTreasureBtn1.setTextColor(mInflater.getContext()
						.getResources().getColorStateList(R.color.treasure_action_text_color));
			}
		} else {
			((ViewGroup) viewHolder.mImage2.getParent()).setTag(treasureDetail);
			viewHolder.mGetTreasureBtn2.setTag(treasureDetail);
			String[] images = treasureDetail.getPhotos() == null ? null
					: treasureDetail.getPhotos().split(",");
			if (images != null && images.length > 0) {
				ImageLoader.getInstance().displayImage(images[0],
						viewHolder.mImage2, mOptions);
			} else {
				ImageLoader.getInstance().displayImage(null, viewHolder.mImage2, mOptions);
			}
			viewHolder.mTitle2.setText(treasureDetail.getTitle());

			float maxSnath = treasureDetail.getStatic_inventory();
			float minSnath = treasureDetail.getInventory();
			// Same percentage as the first cell, computed from the second entry's inventories.
			int progress = (int) ((1 - minSnath / maxSnath) * 100);
			viewHolder.mProgressBar2.setProgress(progress);
			setProgressText(viewHolder.mProgressText2, progress);
			if (treasureDetail.getSnatch_status() == 1) {
				viewHolder.mGetTreasureBtn2
						.setBackgroundResource(R.drawable.get_treasure_btn_doing_selector);
				viewHolder.mGetTreasureBtn2.setText("夺宝");
				viewHolder.mGetTreasureBtn2.setTextColor(mInflater.getContext()
						.getResources().getColor(R.color.white));

			} else {
				viewHolder.mGetTreasureBtn2
						.setBackgroundResource(R.drawable.get_treasure_btn_succeed_selector);
				viewHolder.mGetTreasureBtn2.setText("详情");
				viewHolder.mGetTreasureBtn2.setTextColor(mInflater.getContext()
						.getResources().getColorStateList(R.color.treasure_action_text_color));
			}
		}
	}

	/**
	 * 设置进度百分比颜色
	 * 
	 * @param textView
	 * @param value
	 */
	private void setProgressText(TextView textView, int value) {
		// For 75 this builds "夺宝进度75%". The prefix holds no digits, so indexOf finds the number at
		// index 4, and the span colours "75%" through the end of the string.
		String temp = "夺宝进度" + value + "%";

		SpannableString string = new SpannableString(temp);
		ForegroundColorSpan stringColorSpan = new ForegroundColorSpan(textView
				.getContext().getResources().getColor(R.color.treasure_color));
		string.setSpan(stringColorSpan, temp.indexOf(value + "%"),
				temp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(string);
	}

	/**
	 * Stored as the row view's tag so getView can reuse the looked-up views without searching
	 * again.
	 */
	static class ViewHolder {
		@Bind(R.id.iv_image1)
		ImageView mImage1; // 目标图片
		@Bind(R.id.tv_title1)
		TextView mTitle1; // 标题
		@Bind(R.id.pb_progress1)
		ProgressBar mProgressBar1; // 进度条
		@Bind(R.id.tv_progress1)
		TextView mProgressText1; // 进度文本汉字
		@Bind(R.id.btn_get_treasure1)
		Button mGetTreasureBtn1;// 夺宝按钮
		@Bind(R.id.iv_image2)
		ImageView mImage2; // 目标图片
		@Bind(R.id.tv_title2)
		TextView mTitle2; // 标题
		@Bind(R.id.pb_progress2)
		ProgressBar mProgressBar2; // 进度条
		@Bind(R.id.tv_progress2)
		TextView mProgressText2; // 进度文本汉字
		@Bind(R.id.btn_get_treasure2)
		Button mGetTreasureBtn2;// 夺宝按钮
		@Bind(R.id.top_divider)
		View mTopDivider;
		@Bind(R.id.bottom_divider)
		View mBottomDivider;
		@Bind(R.id.middle_divider)
		View mMiddleDivider;

		public ViewHolder(View paramView) {
			ButterKnife.bind(this, paramView);
		}
	}
}
