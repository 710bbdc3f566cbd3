/*
 * ImageButton that, when given a bitmap, draws it onto the model_1 background at one of three
 * fixed dp sizes chosen by aspect ratio. It then stores the resulting pixel size, which
 * getBitmapWidth and getBitmapHeight return.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.ralrenex.until.DensityUtils;
import com.ralrenex.until.ImageScaler;
import com.ralrenex.lorvinex.R;

/**
 * 
 * 自定义的显示图片的View，在接收到Bitmap之后会按比例缩放图片
 * 
 */
public class ImImageView extends ImageButton {
	/**
	 * Target sizes are in dp and are turned into pixels through DensityUtils.dpToPx.
	 */
	public static final int WIDE_HEIGHT = 60;
	public static final int WIDE_WIDTH = 120;
	public static final int TALL_HEIGHT = 120;
	public static final int TALL_WIDTH = 50;
	public static final int SQUARE_HEIGHT = 80;
	Context context;

	public ImImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * These hold the source size only briefly inside setImageBitmap and are then replaced by the
	 * scaled pixel size.
	 */
	int bitmapWidth, bitmapHeight;

	/**
	 * 缩放后的图片宽度，调用setImageBitmap之前为0
	 */
	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		Bitmap backgroundImage =
				BitmapFactory.decodeResource(getResources(),
						R.drawable.model_1);
		Bitmap outputBitmap = null;
		// Images more than twice as wide as tall, such as 300x100, go into the 120x60 dp box using
		// Scale_height.
		if (bitmapWidth > 2 * bitmapHeight) {
			bitmapWidth = (int) DensityUtils.dpToPx(context, WIDE_WIDTH);
			bitmapHeight = (int) DensityUtils.dpToPx(context, WIDE_HEIGHT);
			outputBitmap =
					ImageScaler.scale(bitmap, backgroundImage, bitmapWidth,
							bitmapHeight, ImageScaler.ScaleMode.Scale_height);
		} else if (bitmapHeight > 2 * bitmapWidth) {
			// Images more than twice as tall as wide use the 50x120 dp box and Scale_width.
			bitmapWidth = (int) DensityUtils.dpToPx(context, TALL_WIDTH);
			bitmapHeight = (int) DensityUtils.dpToPx(context, TALL_HEIGHT);
			outputBitmap =
					ImageScaler.scale(bitmap, backgroundImage, bitmapWidth,
							bitmapHeight, ImageScaler.ScaleMode.Scale_width);
		} else {
			// All other images get an 80 dp height and a width that keeps the ratio; for example,
			// a 100x150 source at dens 2 gives 160px by (160/150)*100 = 106px.
			bitmapHeight = (int) DensityUtils.dpToPx(context, SQUARE_HEIGHT);
			bitmapWidth =
					(int) (((double) bitmapHeight / bitmap.getHeight()) * bitmap
							.getWidth());
			outputBitmap =
					ImageScaler.scale(bitmap, backgroundImage, bitmapWidth,
							bitmapHeight, ImageScaler.ScaleMode.Scale_all);
		}
		// The background is decoded again on every call and recycled here once scaling has
		// returned.
		backgroundImage.recycle();
		super.setImageBitmap(outputBitmap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
