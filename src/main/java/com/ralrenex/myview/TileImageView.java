/*
 * Wraps one ImageView that fills a FrameLayout, center-cropped on white, and switches the layout's
 * foreground drawable to overlay a selection fill, a corner badge or nothing.
 */
package com.ralrenex.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralrenex.lorvinex.R;

public class TileImageView extends FrameLayout{

	private ImageView zImageView;

	public TileImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TileImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TileImageView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		zImageView = new ImageView(getContext());
		// The fixed id lets findViewById reach the inner image.
		zImageView.setId(R.id.cover_list_item);
		zImageView.setBackgroundColor(Color.WHITE);
		zImageView.setScaleType(ScaleType.CENTER_CROP);
		
		TileImageView.this.addView(zImageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT );
	}

	
	public ImageView getImageView() {
		return zImageView;
	} 

	@SuppressLint("RtlHardcoded")
	public void setStateForeground(Foreground foreground) {
		Drawable drawable = null;
		switch (foreground) {
		case selected:
			drawable = getResources().getDrawable(R.drawable.cover_foreground_selected);
			// The selection drawable is stretched over the whole tile.
			setForegroundGravity(Gravity.FILL);
			setForeground(drawable);
			break;
			
		case vipflag:
			drawable = getResources().getDrawable(R.drawable.cover_foreground_vip);
			// The badge sits in the top-right corner rather than filling the tile.
			setForegroundGravity(Gravity.RIGHT | Gravity.TOP);
			setForeground(drawable);
			break;
			
		case nothing:
			// drawable is still null here, so the foreground is cleared.
			setForeground(drawable);
			break;
		}
	}
	public enum Foreground {
		selected, vipflag, nothing
	};
}
