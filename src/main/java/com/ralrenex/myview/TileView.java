/*
 * Lays out children in a fixed three-column grid of equal square cells. onMeasure takes the width
 * from the parent, derives zColumnWidth from it and the gap, sizes its height from the row count,
 * and measures each child as a square of that width. onLayout then places child i by i / 3 and i %
 * 3 using the same zColumnWidth, so layout depends on a prior measure. setChildViews grows or
 * shrinks the child set to match a data list and hands each child with its item to a display
 * callback.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ralrenex.entity.Themes;
import com.ralrenex.lorvinex.R;

import java.util.List;

/**
 * 动态分配子View的Layout，每个子View大小相同，
 * 排列时，先第一行从左到右，排满后再排下一行，如此反复。
 */
public class TileView extends ViewGroup {

	/**
	 * Fixed at 3 with no setter, so every width and position computation uses 3 columns.
	 */
	private int zColumnCount = 3;
	private int zColumnWidth;
	private int zGapWidth;
	
	public TileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TileView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 得到列之间的间隔宽度
	 */
	public int getGapWidth() {
		return zGapWidth;
	}

	/**
	 * 设置列之间的间隔宽度
	 */
	public void setGapWidth(int gapWidth) {
		this.zGapWidth = gapWidth;
		requestLayout(); // 此处 若要 即时刷新, 需调用此方法
	}
	
	private void init() {
		// The default gap comes from a dimension resource, converted to pixels.
		zGapWidth = getContext().getResources().getDimensionPixelSize(R.dimen.cover_item_gap);
	}
	
	/**
	 * 整个TileView具体高度是根据子View个数及它们的宽度来确定，不用根据LayoutParam来定，
	 * 所以在measure的时候，先取得父容器给的宽度，然后根据宽度来确定高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//测量自己的大小 ，告诉父容器
		int parentWidth = measureWidth(widthMeasureSpec);
	    int parentHeight = measureHeight(parentWidth, heightMeasureSpec);
	    setMeasuredDimension(parentWidth, parentHeight);
	    
	    //测量孩子需要的大小，告诉孩子
		int childrenCount = getChildCount();
	    // Width and height both use zColumnWidth, so each cell is square.
	    int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(zColumnWidth
				, MeasureSpec.EXACTLY); // 表示子View的宽度为TileView占剩余空间除以列数
	    int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(zColumnWidth
				, MeasureSpec.EXACTLY);
		for (int i = 0; i < childrenCount; i++) {
			View child = getChildAt(i);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}
	
	private int measureWidth(int widthMeasureSpec) {
		 int result = 0;
		 int specMode = MeasureSpec.getMode(widthMeasureSpec);
	     int specSize = MeasureSpec.getSize(widthMeasureSpec);
		 switch (specMode) 
	     {
			// Both bounded modes take the offered size. An unspecified width falls back to the
			// screen width.
			case MeasureSpec.EXACTLY:
			case MeasureSpec.AT_MOST:
				 result = specSize;
				 break;
				 
			default:
				DisplayMetrics outMetrics = getResources().getDisplayMetrics();
				result = outMetrics.widthPixels;
				break;
	     }
	     return result;
	}
	
	private int measureHeight(int parentWidth, int heightMeasureSpec)
	{
		 // Gaps are removed before dividing, and any remainder is dropped: width 1080 and gap 12
		 // give (1080 - 24) / 3 = 352.
		 zColumnWidth = (parentWidth - zGapWidth * (zColumnCount -1)) / zColumnCount;
		 int result = 0;
	     int specSize = MeasureSpec.getSize(heightMeasureSpec);
	     int childrenCount = getChildCount();
	     int rowCount ;
	     // Rows are the ceiling of children over columns, so 7 children make 3 rows.
	     if (childrenCount%zColumnCount==0)
	     {
	    	 rowCount = childrenCount/zColumnCount;
	     }
	     else
	     {
	    	 rowCount = childrenCount/zColumnCount + 1;
	     }
	     if (rowCount > 0) {
	    	 // Three rows of 352 with gap 12 give 352 * 3 + 12 * 2 = 1080. No children gives
	    	 // height 0.
	    	 result = zColumnWidth * rowCount + zGapWidth * (rowCount-1);
		}
	     
	     return result;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int childrenCount = getChildCount();
		
		for (int i = 0; i < childrenCount; i++) {
			int row, column;
			// Positions are relative to this view, and the incoming bounds are overwritten. For
			// child 4, column is 1 and row is 1, so left and top are 364 and right and bottom are
			// 716.
			column = i / zColumnCount; // 得出child view处在第几行
			top = column * zColumnWidth;
			if (column > 0) {
				top += zGapWidth * column;
			}
			
			row = i % zColumnCount; // 得出child view处在第几列
			left = row * zColumnWidth;
			if (row > 0) {
				left += zGapWidth * row;
			}
			
			right = (row+1) * zColumnWidth;
			if (row > 0) {
				right += zGapWidth * row;
			}
			
			bottom = (column+1) * zColumnWidth;
			if (column > 0) {
				bottom += zGapWidth * column;
			}
			
			View child = getChildAt(i);
			child.layout(left, top, right, bottom);
		}
	}

	public void setChildViews(List<Themes.ThemeItem> list, OnDiplayImageListener diplayImageListener) {
		int willAddChildCount = list.size();
		int childCount = getChildCount();
		// Existing children are reused, and only the difference is added or removed.
		if (willAddChildCount > childCount) {
			int addCount  = (willAddChildCount - childCount);
			for (int i = 0; i < addCount; i++) {
				addView(generateItemView()); // 增加子View
			}
		} else if (willAddChildCount < childCount) { 
			int removeCount  = (childCount - willAddChildCount);
			for (int i = 0; i < removeCount; i++) {
				// Removes from the end so the leading views stay: 5 children and 2 items remove
				// indexes 4, 3 and 2.
				removeViewAt(childCount-1-i);
			}
		}
		
		childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// The cast requires every child to be a TileImageView, as generateItemView makes them.
			// After the count is matched, child i pairs with list item i.
			TileImageView itemView = (TileImageView) getChildAt(i);
			diplayImageListener.onDisplay(itemView, list.get(i)); // 进行数据填充
		}
	}

	private TileImageView generateItemView() {
		TileImageView imageItemView = new TileImageView(getContext());
		return imageItemView;
	}
	
	/**
	 * 当TileView往列表中动态增加ImageView时，在列表中找到相应的TileView，对其进行数据填充(显示图片)。
	 *
	 */
	public interface OnDiplayImageListener {

		/**
		 *   对子View进行数据填充，需要自行实现
		 *   eg: : tileImageView.getImageView().setImageBitmap(xxx)
		 * @param tileImageView 子View
		 * @param data 传出参数，即真实数据，如从其中得到图片信息
		 */
		void onDisplay(TileImageView tileImageView, Themes.ThemeItem data);
	}

}
