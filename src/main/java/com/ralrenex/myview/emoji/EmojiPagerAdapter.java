/*
 * Feeds a GridView with one of three emoji sets at a time: character emojis shown as text, local
 * image paths, or image URLs with an add marker. Each setter replaces the array for its kind and
 * switches mEmojiType. getCount, getItem and getView all branch on that type, so only the most
 * recently set kind is shown. Images load through the shared ImageLoader with in-memory caching,
 * and recycled cells keep a holder in their tag.
 */
package com.ralrenex.myview.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.emojicon.EmojiconTextView;
import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.lorvinex.R;

/**
 * 根据传入Emojicon数据显示正常表情<br>
 * 根据传入路径显示大表情
 */
public class EmojiPagerAdapter extends BaseAdapter {
	private static final String TAG = "EmojiPagerAdapter";
	
	//正常表情
	private static final int TYPE_NOMAL = 0;
	//大表情
	private static final int TYPE_BIG   = 1;
	//自定义表情
	private static final int TYPE_CUSTOM= 2;
	
	/**
	 * 标记当前显示的数据类型
	 */
	private int mEmojiType;

	
	private Emojicon[] mNomals;
	
	private String[] mBigs;
	
	/**
	 * Entries are image URLs, or the add_emoji marker for the add tile.
	 */
	private String[] mCustoms;
	
	private LayoutInflater mInflater;

	private ImageLoader mLoader;
	
	private DisplayImageOptions mOptions;
	
	private GridView mRoot;
	
	/**
	 * root is used only as the inflate parent, so the layout's XML size attributes become layout
	 * params without the cell being attached to the grid.
	 */
	public EmojiPagerAdapter(Context context,GridView root){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader   = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		// ARGB_8888 keeps full colour and alpha at four bytes per pixel.
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		mOptions = builder.build();
		this.mRoot = root;
	}
	
	
	
	/**
	 * 设置正常表情数据
	 */
	public void setNomalEmoji(Emojicon[] emojicons){
		// A null array is ignored, so the previous type and data stay on screen.
		if(emojicons!=null ){
			mEmojiType = TYPE_NOMAL;
			mNomals = emojicons;
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 设置大表情数据
	 */
	public void setBigEmoji(String[]emojicons){
		if(emojicons!=null){
			mEmojiType = TYPE_BIG;
			mBigs = emojicons;
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 设置自定义表情
	 */
	public void setCustomEmoji(String[]emojicons){
		if(emojicons!=null){
			mEmojiType = TYPE_CUSTOM;
			mCustoms = emojicons;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Cells backed by a null entry are shown but cannot be clicked.
		return getItem(position) != null;
	}

	@Override
	public int getCount() {
		// Stays 0 when the current type's array was never set.
		int result = 0;
		switch (this.mEmojiType) {
			case TYPE_NOMAL:
				result = mNomals!=null ? mNomals.length:0;
				break;		
			case TYPE_BIG:
				result = mBigs != null ? mBigs.length : 0;
				break;
			case TYPE_CUSTOM:
				result = mCustoms != null ? mCustoms.length : 0;
				break;
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		switch (this.mEmojiType) {
			case TYPE_NOMAL:
				// There is no bounds or null check. Callers must pass a position below getCount,
				// and the current type's array must already be set.
				result = mNomals[position];
				break;
			case TYPE_BIG:
				result = mBigs[position];
				break;
			case TYPE_CUSTOM:
				result = mCustoms[position];
				break;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change meaning whenever the data is replaced.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		switch (this.mEmojiType) {
			case TYPE_NOMAL:
				{//正常表情
					NomalHolder holder;
					// A recycled view is reused only if its tag holds the matching holder type,
					// since the grid can hand back a cell built for another emoji kind.
					boolean isNeedInit = convertView == null || !(convertView.getTag() instanceof NomalHolder);
					if(isNeedInit){
						convertView = mInflater.inflate(R.layout.item_nomal_emoji,mRoot, false);
						// Copies the width and height into AbsListView.LayoutParams, the params
						// type a GridView expects for its children.
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(convertView.getLayoutParams());
						convertView.setLayoutParams(params);
						
						holder = new NomalHolder();
						holder.mNomalView = (EmojiconTextView)convertView;
						convertView.setTag(holder);
					}else{
						holder = (NomalHolder)convertView.getTag();
					}
					Emojicon emojicon = (Emojicon) getItem(position);
					// A null entry shows an empty cell.
					holder.mNomalView.setText(emojicon == null ? "" : emojicon.getEmoji());
					holder.mEmojicon = emojicon;
				}
				result = convertView;
				break;
				
			case TYPE_BIG:
			{//大表情
				BigHolder holder = null;
				// Big and custom cells share BigHolder and the same layout, so either kind can
				// reuse the other's views.
				boolean isNeedInit = convertView == null || !(convertView.getTag() instanceof BigHolder);
				if(isNeedInit){
					convertView = mInflater.inflate(R.layout.item_big_emoji,mRoot, false);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(convertView.getLayoutParams());
					convertView.setLayoutParams(params);
					holder = new BigHolder();
					holder.mBigView = (ImageView)convertView;
					convertView.setTag(holder);
				}else{
					holder = (BigHolder)convertView.getTag();
				}
				
				mLoader.displayImage("file://"+(String)getItem(position), holder.mBigView, mOptions);
				holder.mPath = (String)getItem(position);
			}
			result = convertView;
			break;
			
			case TYPE_CUSTOM:
				{//自定义表情
					BigHolder holder = null;
					boolean isNeedInit = convertView == null || !(convertView.getTag() instanceof BigHolder);
					if(isNeedInit){
						convertView = mInflater.inflate(R.layout.item_big_emoji,mRoot, false);
						AbsListView.LayoutParams params = new AbsListView.LayoutParams(convertView.getLayoutParams());
						convertView.setLayoutParams(params);
						holder = new BigHolder();
						holder.mBigView = (ImageView)convertView;
						convertView.setTag(holder);
					}else{
						holder = (BigHolder)convertView.getTag();
					}
					String url = (String)getItem(position);
					// The add_emoji marker shows the built-in add image instead of loading
					// anything.
					if("add_emoji".equals(url)){
						holder.mBigView.setImageResource(R.drawable.add_cus_emoji_panel);
					}else{
						// Every other entry goes to the loader unchanged, with no scheme added.
						mLoader.displayImage(url, holder.mBigView, mOptions);
					}
					// The holder records the raw entry, so whoever holds the cell can read it back
					// through the tag.
					holder.mPath = (String)getItem(position);
				}
				result = convertView;
				break;
			default:
				// Not reached with the three types used here. It returns the recycled view as is,
				// which may be null.
				result = convertView;
				break;
		}
		
		return result;
	}

	

	/**
	 * Tag object for text emoji cells, holding the view and the Emojicon it currently shows.
	 */
	public static class NomalHolder{
		public EmojiconTextView mNomalView;
		
		public Emojicon mEmojicon;
	}

	
	/**
	 * Tag object for big and custom cells, holding the image view and the path or URL it currently
	 * shows.
	 */
	public static class BigHolder{
		public ImageView mBigView;
		
		public String mPath;
	}
}
