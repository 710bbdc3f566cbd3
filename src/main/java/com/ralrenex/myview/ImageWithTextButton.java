/*
 * Vertical, horizontally centered pair of an image above a text, inflated from a layout and
 * configured from XML attributes. The constructor visits only the attributes actually set and maps
 * each styleable index to a setter or a direct call on the text view. The public setters give the
 * same control from code.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

public class ImageWithTextButton extends LinearLayout {
	/**
	 * Indexed by the integer scale type from XML, in the same order as android:scaleType values;
	 * for example, 6 selects CENTER_CROP, so the order must not change.
	 */
	private static final ScaleType[] sScaleTypeArray = {
			ScaleType.MATRIX,
			ScaleType.FIT_XY,
			ScaleType.FIT_START,
			ScaleType.FIT_CENTER,
			ScaleType.FIT_END,
			ScaleType.CENTER,
			ScaleType.CENTER_CROP,
			ScaleType.CENTER_INSIDE
	};

	private ImageView mImage;
	private TextView mText;

	public ImageWithTextButton(Context context) {
		this(context, null);
	}

	public ImageWithTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_image_text_btn, this, true);
		// The image id comes from the emojicon module's R class, while the text id comes from the
		// app's own R.
		mImage = (ImageView) findViewById(com.ralrenex.emojicon.R.id.image);
		mText = (TextView) findViewById(R.id.text);

		setOrientation(VERTICAL);
		int padding = (int) (context.getResources().getDisplayMetrics().density * 10f + 0.5f);
		
		setGravity(Gravity.CENTER_HORIZONTAL);

		// getIndexCount and getIndex visit only attributes present in XML, so unset ones keep the
		// layout's defaults.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.imageWithTextButton);
		if (typedArray != null) {
			int count = typedArray.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = typedArray.getIndex(i);
				switch (attr) {
					case 1:
						setImageDrawable(typedArray.getDrawable(attr));
						break;
					case 3:
						setImageHeight(typedArray.getDimensionPixelOffset(attr, 0));
						break;
					case 2:
						setImageWidth(typedArray.getDimensionPixelOffset(attr, 0));
						break;
					case 0:
						// A negative value skips the scale type; other values must lie between 0
						// and 7 to fall inside the table.
						int index = typedArray.getInt(0, -1);
						if (index >= 0) {
							setImageScaleType(sScaleTypeArray[index]);
						}
						break;
					case 4:
						setTextContent(typedArray.getString(attr));
						break;
					case 5:
						mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(attr, 0));
						break;
					case 6:
						// A color state list is preferred so state-dependent colors work; if none
						// is returned, the plain color is used, with black as the default.
						ColorStateList colorList = typedArray.getColorStateList(attr);
						if (colorList == null) {
							setTextColor(typedArray.getColor(attr, Color.BLACK));
						} else {
							setTextColor(colorList);
						}
						break;
				}
			}
		}
		typedArray.recycle();
	}

	/**
	 * Changes only the layout params, so the new size takes effect at the next layout pass. This
	 * is why the call works in the constructor before the first layout.
	 */
	public void setImageWidth(int w) {
		this.mImage.getLayoutParams().width = w;
	}

	public void setImageHeight(int w) {
		this.mImage.getLayoutParams().height = w;
	}

	public void setImageResource(int recId) {
		mImage.setImageResource(recId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mImage.setImageBitmap(bitmap);
	}

	public void setImageDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

	public void setImageScaleType(ScaleType type) {
		mImage.setScaleType(type);
	}

	/**
	 * TextView.setTextSize takes sp; a size from XML is applied in pixels by the constructor
	 * instead of through this method.
	 */
	public void setTextSize(float size) {
		mText.setTextSize(size);
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public void setTextColor(ColorStateList color) {
		mText.setTextColor(color);
	}

	public void setTextContent(String content) {
		mText.setText(content);
	}

	public CharSequence getTextContent() {
		return mText.getText();
	}
}
