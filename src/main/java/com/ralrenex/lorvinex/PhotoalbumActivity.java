/*
 * Receives image paths in the "paths" extra, groups them into albums by parent folder, and lists
 * the albums with a cover thumbnail and a count. The first album is a catch-all that holds the
 * whole incoming list. Picking an album returns its path list in a "paths" extra with
 * RESULT_PHOTO_SELECTED. The back key and the on-screen back button return RESULT_BACK. Covers
 * come from the application's bitmapCache when it yields one, otherwise from an ImageDownloadTask.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.util.ImageDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoalbumActivity extends BaseActivity2 implements  OnItemClickListener{

	/**
	 * 返回刚选择的照片
	 */
	public static final int RESULT_PHOTO_SELECTED=5;

	public static final int RESULT_BACK=6;
	/**
	 * 将照片按相册分组
	 */
	Map<String, List<String>> albumPaths;
	/**
	 * Keys are album names. albumNames holds the same keys in first-seen order, which the HashMap
	 * does not keep, and the adapter reads positions from that list.
	 */
	List<String> imagePaths;
	List<String> albumNames;
	
	
	ListView albumListView;
	
	 android.support.v4.l.h<String, Bitmap> bitmapCache;
	
	/**
	 * 默认列表适配器
	 */
	 AlbumAdapter albumAdapter,defaultAdapter = new AlbumAdapter();
	 
	 ImageDownloadTask.OnLoadListener thumbnailListener = new ImageDownloadTask.OnLoadListener(){

		@Override
		public void onDownloadDone(String path, int width, int height,
				ImageView container, Bitmap thumbnail) {
			container.setImageBitmap(thumbnail);
		}

		@Override
		public void onDownloadFailed() {
			
		}
		 
	};
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, since the platform rejects
		// feature requests once content is set.
		this.requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		// 读取传入进来的路径
		readIntentPaths();
		// 生成相册
		groupPathsByAlbum();
		// 视图初始化
		initViews();
	}
	
	
	
	public void readIntentPaths(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				imagePaths = bundle.getStringArrayList("paths");
			}
		}
	}
	
	public void initViews(){
		albumListView = (ListView) findViewById(R.id.lvPhotoalbum);
		albumAdapter = new AlbumAdapter();
		bitmapCache = ((LorviNexApplication)getApplication()).bitmapCache;
		albumListView.setAdapter(albumAdapter);
		albumListView.setOnItemClickListener(this);
	}
	
	/**
	 * 按相册对照片进行分组，相册名字以第一个出现的图片所在的文件夹名为准
	 */
	public void groupPathsByAlbum(){
		// When no paths arrived, albumPaths and albumNames stay null and the adapter reports zero
		// rows.
		if(imagePaths != null){
			albumPaths = new HashMap<String,List<String>>();
			albumNames = new ArrayList<String>();
			// 添加一个默认的相册
			albumNames.add("所有图片");
			// The catch-all entry maps to the incoming list itself, so choosing it hands back
			// every path.
			albumPaths.put("所有图片", imagePaths);
			
			for(String path : imagePaths){
				// 路径的倒数第二个/和/之间的内容即为相册名字
				int lastIndex = path.lastIndexOf("/");
				// The name runs from the second-to-last '/' inclusive up to the last one, so
				// /sdcard/DCIM/Camera/a.jpg gives /Camera. Each path needs at least two '/' or
				// lastIndexOf yields -1 and substring throws. Because names keep the leading '/',
				// none equals the catch-all key.
				String albumName = path.substring(path.lastIndexOf("/",lastIndex-1), lastIndex);
				// 是否不存在该相册
				boolean exist = true;
				// 遍历相册,寻找已有相册
				Iterator<String> iterator = albumPaths.keySet().iterator();
				// Linear search over the keys; exist stays true only when no album matched, and a
				// new album is then created.
				while(iterator.hasNext()){
					String key = iterator.next();
					// 已有key，向list内添加路径
					if(key.equals(albumName)){
						albumPaths.get(key).add(path);
						exist = false;
						break;
					}
				}
				// 相册不存存在时，先创建
				if(exist){
					albumNames.add(albumName);
					List<String> temp = new ArrayList<String>();
					temp.add(path);
					albumPaths.put(albumName,temp);
				}
			}
		}
	}
	
	
	public void finishWithBack(){
		Intent result = new Intent();
		setResult(RESULT_BACK,result);
		finish();
	}
	
	
	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate with setContentView instead.
		return 0;
	}

	@Override
	protected void initialize() {
	
		
	}

	@Override
	protected void initView() {
		
		
	}

	public void onAction(View v) {
		switch(v.getId()){
		case R.id.main_back:
			finishWithBack();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishWithBack();
		}
		// Back is still passed to the superclass after finishWithBack has set the result.
		return super.onKeyDown(keyCode, event);
	}

	class AlbumAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return albumNames == null ? 0 : albumNames.size();
		}

		@Override
		public Object getItem(int position) {
			return albumNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null){
				convertView = LayoutInflater.from(PhotoalbumActivity.this).inflate(R.layout.item_photoalbumlist,null);
			}
			String albumName = albumNames.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvPathName);
			ImageView ivTypical = (ImageView) convertView.findViewById(R.id.ivTypical);
			int size = albumPaths.get(albumName).size();
			tvName.setText(albumName+"("+size+")");
			// Only the catch-all album can have size 0, when the incoming list is empty.
			if(size == 0){
				ivTypical.setImageBitmap(null);
			}else if(bitmapCache.a(albumPaths.get(albumName).get(0)) != null){
				ivTypical.setImageBitmap(bitmapCache.a(albumPaths.get(albumName).get(0)));
			}else{
				// The cover is requested at 100 by 100 and set on ivTypical by thumbnailListener
				// when the task finishes.
				ImageDownloadTask task = new ImageDownloadTask(albumPaths.get(albumName).get(0),100,100,ivTypical);
				task.setListener(thumbnailListener);
				task.start();
			}
			return convertView;
		}
		
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String albumName = albumNames.get(position);
		Intent result = new Intent();
		Bundle bundle = new Bundle();
		// The cast to ArrayList requires every album list to be one; the catch-all list is the one
		// read from the incoming bundle.
		bundle.putStringArrayList("paths",(ArrayList) albumPaths.get(albumName));
		result.putExtras(bundle);
		setResult(RESULT_PHOTO_SELECTED,result);
		finish();
	}

	
	
	
	
	
	
}
