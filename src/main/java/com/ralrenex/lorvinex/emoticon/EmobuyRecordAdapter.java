/*
 * Feeds the purchase-record list with one row per bought emoticon pack, showing its thumbnail,
 * name, price and purchase day. Rows are recycled through a ViewHolder kept in the view tag. The
 * list passed in is shared with the owning activity, which fills it and then notifies this
 * adapter. The date formatter and image options are built once in the constructor and reused for
 * every row.
 */
package com.ralrenex.lorvinex.emoticon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.XyFace;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *	表情购买记录列表适配器
 */
public class EmobuyRecordAdapter extends LorviNexAdapter{
	
	private LorvinexBaseActivity zBaseActivity;
	private List<XyFace.XyFaceInfo> zListData;
	private ImageLoader zImageLoader;
	private SimpleDateFormat zDateFormat;
	private DisplayImageOptions zImageOption;
	
	public EmobuyRecordAdapter(LorvinexBaseActivity baseActivity,List<XyFace.XyFaceInfo> listData){	
		this.zBaseActivity = baseActivity;
		this.zListData = listData;
		this.zImageLoader = ImageLoader.getInstance();
		// The pattern keeps only year, month and day, so the time of purchase within the day is
		// dropped.
		zDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		this.zImageOption = builder.build();
	}
	
	@Override
	public int getCount() {
		return this.zListData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.zListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other list adapters, the row id comes from the record's own id.
		return this.zListData.get(position).getId();
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder ;
		if(convertView == null){
			convertView = zBaseActivity.getLayoutView(R.layout.item_emoticon_buy_record);
			viewHolder = new ViewHolder();
			viewHolder.vEmoImage = (ImageView)convertView.findViewById(R.id.emo_image);
			viewHolder.vEmoName = (TextView)convertView.findViewById(R.id.emo_name);
			viewHolder.vEmoPrice = (TextView)convertView.findViewById(R.id.emo_price);
			viewHolder.vBuyDate = (TextView)convertView.findViewById(R.id.emo_buy_date);
			viewHolder.vWoutTime = (TextView) convertView.findViewById(R.id.tv_without_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		XyFace.XyFaceInfo itemData = this.zListData.get(position);
		// buy_time holds seconds and Date expects milliseconds. The long literal makes the
		// multiplication long, so a value such as 1,000,000,000 seconds becomes 1,000,000,000,000
		// ms without int overflow.
		String formatedDate = this.zDateFormat.format(new Date(itemData.getBuy_time()*1000L));
		this.zImageLoader.displayImage(itemData.getThumb_url(), viewHolder.vEmoImage, this.zImageOption);
		viewHolder.vEmoName.setText(itemData.getName());
		// A price of exactly 0 shows the free label. Any other price is shown with two decimals,
		// so 6.5 becomes "￥ 6.50".
		viewHolder.vEmoPrice.setText(itemData.getPrice()==0?"免费":String.format("￥ %.2f", itemData.getPrice()));
		viewHolder.vBuyDate.setText(formatedDate);
		// This view is set visible on every bind, whatever the item holds, so a recycled row
		// always shows it.
		viewHolder.vWoutTime.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return this.zBaseActivity;
	}
	
	/**
	 * Caches the five child views of one row so each bind can skip findViewById.
	 */
	private class ViewHolder{
		ImageView vEmoImage;
		TextView vEmoName;
		TextView vEmoPrice;
		TextView vBuyDate;
		TextView vWoutTime;
	}

}
