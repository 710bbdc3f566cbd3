/*
 * Binds gift card items to list rows. Each row is inflated once, and its subviews are kept in a
 * ViewHolder stored as the view's tag, so a recycled row skips the lookups. Every row shows a
 * formatted time and the name, then exactly one of two panels: an image panel with a label when
 * the item's content has a picture URL, otherwise a text-only panel. Images load through the
 * shared ImageLoader, using one set of options built in the constructor. The list is held by
 * reference, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.ralrenex.lorvinex.wallet.gcard;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GiftCardAdapter extends LorviNexAdapter {
	private LorvinexBaseActivity cBaseActivity;
	/**
	 * The caller's own list: getCount, getItem and getLorvinexView read it directly, with no copy
	 * taken.
	 */
	private List<GiftCard.IItem> cListData;
	private SimpleDateFormat cDateFormat;
	private ImageLoader cImageLoader;
	private DisplayImageOptions cImageOption;
	public GiftCardAdapter(LorvinexBaseActivity baseActivity,
			List<GiftCard.IItem> listData) {
		cBaseActivity = baseActivity;
		cListData = listData;
		// Minute precision with no seconds; it is used only to render each row's time.
		cDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		cImageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The same drawable stands in for an empty URI, a failed load and a load still in
		// progress, so a row never shows a blank image area.
		builder.showImageForEmptyUri(R.drawable.gift_card_loading_image);
		builder.showImageOnFail(R.drawable.gift_card_loading_image);
		builder.showImageOnLoading(R.drawable.gift_card_loading_image);
		// Caching in memory and on disk lets rows scrolled back into view show their image without
		// fetching it again.
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		// ARGB_8888 keeps full color and alpha per pixel.
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		// EXACTLY decodes the image scaled down to the target view's size, which bounds bitmap
		// memory.
		builder.imageScaleType(ImageScaleType.EXACTLY);
		// Honours the EXIF orientation, so photos display upright.
		builder.considerExifParams(true);
		cImageOption = builder.build();
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return cBaseActivity;
	}

	@Override
	public View getLorvinexView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a fresh row. Otherwise the holder from the tag is reused and
		// every field below is rebound, so nothing from the previous item stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = cBaseActivity.getLayoutView(R.layout.item_gift_card);
			viewHolder.cTitle = (TextView) convertView.findViewById(R.id.gift_card_title);
			viewHolder.cDatetime = (TextView) convertView.findViewById(R.id.gift_card_datetime);
			viewHolder.cFaLabel = (TextView) convertView.findViewById(R.id.gift_card_fa_label);
			viewHolder.cFaPic = (ImageView) convertView.findViewById(R.id.gift_card_fa_pic);
			viewHolder.cFbText = (TextView) convertView.findViewById(R.id.gift_card_fb_text);
			viewHolder.cFa = (ViewGroup) convertView.findViewById(R.id.gift_card_fa);
			viewHolder.cFb = (ViewGroup) convertView.findViewById(R.id.gift_card_fb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GiftCard.IItem itemData = cListData.get(position);
		// getTime is in seconds. The long literal forces long arithmetic before converting to
		// milliseconds, e.g. 1500 becomes 1,500,000.
		String dateTime = cDateFormat.format(new Date(itemData.getTime() * 1000l)); 
		viewHolder.cDatetime.setText(dateTime);	
		viewHolder.cTitle.setText(itemData.getName());
		// Null content and content without a picture both use the text panel. Only a non-empty
		// picture URL selects the image panel.
		if(itemData.getContent() == null)
		{
			viewHolder.cFa.setVisibility(View.GONE);
			viewHolder.cFb.setVisibility(View.VISIBLE);
			// Cleared because a recycled row may still show another item's text.
			viewHolder.cFbText.setText("");
		}
		else if(TextUtils.isEmpty(itemData.getContent().getPic()))
		{
			viewHolder.cFa.setVisibility(View.GONE);
			viewHolder.cFb.setVisibility(View.VISIBLE);
			viewHolder.cFbText.setText(itemData.getContent().getText());
		}
		else
		{
			viewHolder.cFa.setVisibility(View.VISIBLE);
			viewHolder.cFb.setVisibility(View.GONE);
			viewHolder.cFaLabel.setText(itemData.getContent().getText());
			cImageLoader.displayImage(itemData.getContent().getPic(), viewHolder.cFaPic, cImageOption);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return cListData.size();
	}

	@Override
	public Object getItem(int position) {
		return cListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; clicks look items up by position instead.
		return 0;
	}
	/**
	 * Caches a row's subviews. Fa is the picture panel with its label and image, Fb is the
	 * text-only panel.
	 */
	private class ViewHolder
	{
		private TextView cTitle;
		private TextView cDatetime;
		private TextView cFaLabel;
		private ImageView cFaPic;
		private TextView cFbText;
		private ViewGroup cFa;
		private ViewGroup cFb;		
	}
}
