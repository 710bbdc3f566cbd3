/*
 * Supplies the pages of a banner ViewPager of recommended emoticon packs. Each page is a new
 * ImageView that loads the pack's picture and, when tapped, opens EmoticonPageActivity with the
 * pack's face id. instantiateItem returns the page view itself as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same view from the pager.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.XyRecommFace;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class EmomallHeadAdapter extends PagerAdapter {

	private LorvinexBaseActivity zBaseActivity;
	private List<XyRecommFace> zListData;
	
	private ImageLoader zImgLoader;
	private DisplayImageOptions zImgOption;
	
	public EmomallHeadAdapter(LorvinexBaseActivity baseActivity,List<XyRecommFace> listData){
		this.zBaseActivity = baseActivity;
		this.zListData = listData;
		
		this.zImgLoader = ImageLoader.getInstance();
		
		// Uses the application's shared image options when the application is present. Otherwise
		// it builds local options with the same placeholder drawable for the empty, failed and
		// loading states.
		if(baseActivity.application != null){
			this.zImgOption = baseActivity.application.imageOption();
		}else{
			DisplayImageOptions.Builder optBuilder = new DisplayImageOptions.Builder();
			optBuilder.showImageForEmptyUri(R.drawable.image_loading_bg);
			optBuilder.showImageOnFail(R.drawable.image_loading_bg);
			optBuilder.showImageOnLoading(R.drawable.image_loading_bg);
			optBuilder.cacheOnDisk(true);
			optBuilder.cacheInMemory(true);
			optBuilder.considerExifParams(true);  
			optBuilder.imageScaleType(ImageScaleType.EXACTLY);
			
			this.zImgOption = optBuilder.build();
		}
		
	}
	
	@Override
	public int getCount() {
		return this.zListData.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself as its key.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		ViewPager viewPager = (ViewPager) container;
		
		// Only keys that are views are removed; instantiateItem only returns views.
		if(object instanceof View){
			View view = (View) object;
			viewPager.removeView(view);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		// A fresh view is made for every page, with no recycling between pages.
		final ImageView imageView = new ImageView(zBaseActivity);
		
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final XyRecommFace itemData = this.zListData.get(position);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(zBaseActivity,EmoticonPageActivity.class);
				// The face id is read from the list when the tap happens, using the page position,
				// so it reflects whatever item is at that position at that moment.
				intent.putExtra("face_id", zListData.get(position).getFaceid());
				zBaseActivity.startActivity(intent);
			}
		});
		
		this.zImgLoader.displayImage(itemData.getPic(), imageView, this.zImgOption);
		ViewPager viewPager = (ViewPager) container;
		// The page must be added to the container before it is returned, or the pager has nothing
		// to show for it.
		viewPager.addView(imageView);
		
		return imageView;
	}

}
