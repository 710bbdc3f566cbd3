/*
 * Supplies the grid of images inside an emoticon pack, one cell per detail URL entry. Each cell is
 * a centred image of a fixed pixel size inside a layout with a selection background, and the image
 * is loaded from the entry's thumbnail URL. The URL list passed in is read directly rather than
 * copied.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.XyFace;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 *	表情图片列表适配器
 */
public class EmoticonImageAdapter extends LorviNexAdapter{

	private Context zContext;
	private ImageLoader zImageLoader;
	private DisplayImageOptions zImageOption;
	/**
	 * Cell image sizes are read from dimension resources once and converted to pixels, then used
	 * for every cell.
	 */
	private final int zImageWidth;
	private final int zImageHeight;
	private List<XyFace.FaceDetailUrls> zFaceUrls;
	
	/**
	 * The context must be a LorvinexBaseActivity, because getContext casts it to that type.
	 */
	public EmoticonImageAdapter(Context context,List<XyFace.FaceDetailUrls> detailUrls){
		this.zContext = context;
		this.zImageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		this.zImageOption = builder.build();
		zImageWidth = zContext.getResources().getDimensionPixelSize(R.dimen.emo_imge_width);
		zImageHeight = zContext.getResources().getDimensionPixelSize(R.dimen.emo_imge_height);
		zFaceUrls = detailUrls;
	}
	
	@Override
	public int getCount() {
		return this.zFaceUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return this.zFaceUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		
		// convertView is never reused, so every call builds a new layout and image view.
		LinearLayout linearLayout = new LinearLayout(zContext);
		linearLayout.setBackgroundResource(R.drawable.emo_item_selector);
		ImageView img = new ImageView(zContext);
		linearLayout.setGravity(Gravity.CENTER);
		// Adding the image with an explicit width and height fixes every cell to the same size,
		// whatever the source image size; the layout's gravity then centres it.
		linearLayout.addView(img, zImageWidth, zImageHeight);
		XyFace.FaceDetailUrls itemData = this.zFaceUrls.get(position);
		// Each cell loads the entry's thumbnail URL, with the shared placeholder shown while it
		// loads or if it fails.
		this.zImageLoader.displayImage(itemData.getTh(),img, this.zImageOption);
		
		return linearLayout;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return (LorvinexBaseActivity) zContext;
	}

}
