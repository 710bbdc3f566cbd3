/*
 * Shows a grid of picked media entries (images, videos and voice recordings) backed by pathList,
 * where an entry with id -1 serves as an add tile that opens a picker menu. initialize sets up the
 * add tile and the picker and delete menus, and initView binds pathList to the grid with tap and
 * long-press handlers. Picker results arrive in onActivityResult, which wraps each path in an
 * XyImagePath and inserts it through addImagePath ahead of the add tile. Deletes go through the
 * long-press menu. Both paths edit the shared pathList in place, refresh the adapter and notify
 * the change listener.
 */
package com.ralrenex.myview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.RecordResult;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.IM.PhoneConfirmActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.voice.RecordVoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectImageView extends BaseFragment {
	public static final String TAG = "SelectImageView";
	/**
	 * Cap on pathList size. The add tile counts as one entry while present, and addImagePath drops
	 * the tile once real entries would push the size past this cap.
	 */
	int maxNum = 8;
	int numColumns = 4;
	GridView gridImages;
	/**
	 * Callback fired after addImagePath inserts an entry and after the delete menu removes one.
	 */
	public interface OnImageChangeListener {
		void onChange();
	}
	OnImageChangeListener mOnImageChangeListener;
	List<XyImagePath> pathList;
	SelectPicMenu picMenu;
	ScreenMenu selectMediaMenu;
	ImageAdapter adapter;
	/**
	 * When true, initialize skips appending the add tile.
	 */
	boolean isEdit = false;
	/**
	 * The single add tile. It is found with indexOf and recognized in the grid by its id of -1.
	 */
	XyImagePath addImagePath = new XyImagePath();
	/**
	 * When true, adding a video or recording removes the add tile, and deleting does not restore
	 * it while such an entry remains. Tapping a tile not at position 0 then opens only the picture
	 * menu.
	 */
	boolean isSelectMedio = false;
	/**
	 * initialize installs the four default labels only when this has not been called. Taps are
	 * matched against those four label strings, so other labels do nothing.
	 */
	public void setSelectMediaMenu(String[] menuArray){
		this.menuArray = menuArray;
	}
	/**
	 * Both values are read by initialize and initView, so they should be set before those run.
	 * maxNum is also read on every add and every picker open.
	 */
	public void setParam(int maxNum,int numColumns){
		this.maxNum = maxNum;
		this.numColumns = numColumns;
	}
	public void setOnImageChangeListener(OnImageChangeListener mOnImageChangeListener) {
		this.mOnImageChangeListener = mOnImageChangeListener;
	}
	/**
	 * The given list is kept by reference, so the add tile and every later add or delete change
	 * the caller's list too.
	 */
	public void setPathList(List<XyImagePath> pathList) {
		this.pathList = pathList;
	}

	public void setIsSelectMedio(boolean isSelectMedio) {
		this.isSelectMedio = isSelectMedio;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_select_image;
	}
	/**
	 * Returns false only when the first entry has type IMAGE and the list holds at most one entry.
	 * It reads index 0, so the list must not be empty.
	 */
	public boolean isSelectPic() {
		return !(pathList.get(0).getType() == XyImagePath.IMAGE && pathList.size() <= 1);
	}
	@Override
	protected void initialize() {
		// A missing list is replaced with an empty one so the add tile can be appended.
		if(pathList == null)
			pathList = new ArrayList<XyImagePath>();
		addImagePath.setId(-1);
		// The add tile goes last and only while there is room. For example, with maxNum 8 a list
		// of 8 entries gets no tile.
		if(isEdit == false && pathList.size() < maxNum)
			pathList.add(addImagePath);
		picMenu = new SelectPicMenu(baseActivity);
		picMenu.setIsOperate(true);
		picMenu.create();
		picMenu.setOnSelectMenuClickListener(new SelectPicMenu.OnSelectMenuClickListener() {
			
			@Override
			public int onClick() {
				// The add tile is counted in size, so the +1 cancels it. With maxNum 8 and 3
				// entries plus the tile, size is 4 and 8 - 4 + 1 = 5 more pictures may be chosen.
				int selectImageNum = maxNum - pathList.size()+1;
				// A zero result shows the limit message and is still returned to the menu.
				if(selectImageNum == 0){
					baseActivity.showMsg("亲，最多只能选择"+maxNum+"张图片哦，删除几张再来点我吧");
				}
				return selectImageNum;
			}
		});
		if(menuArray == null){
			menuArray = new String[]{"视频","录音","拍照","相册"};
		}
		selectMediaMenu = new ScreenMenu(baseActivity);
		final SelectAdapter mediaAdapter = new SelectAdapter(baseActivity,menuArray,true);
		selectMediaMenu.setAdapter(mediaAdapter);
		selectMediaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Items are matched by their label text, so the action follows the label and not
				// the position.
				if(mediaAdapter.getItem(arg2).equals("视频")){
					LorvinexConfig.showRecordPage(baseActivity);
				}else if(mediaAdapter.getItem(arg2).equals("录音")){
					// Uses request code 1. The recording comes back in onActivityResult matched by
					// RecordVoiceActivity.RESULT_CODE rather than by this code.
					baseActivity.startActivityForResult(RecordVoiceActivity.class, 1);
				}else if(mediaAdapter.getItem(arg2).equals("拍照")){
					picMenu.takePhoto();
				}else if(mediaAdapter.getItem(arg2).equals("相册")){
					picMenu.selectPhoto();
				}
			}
		}).create();
		deleteMenu = new ScreenMenu(baseActivity);
		deleteMenu.setAdapter(new SelectAdapter(baseActivity, new String[]{"删除"}, true));
		deleteMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if(position == 0){
					// deletePosition was set by the long-press handler just before this menu was
					// shown.
					pathList.remove(deletePosition);
					boolean isHave = false;
					// isHave ends true only when isSelectMedio is set and a video or recording is
					// still in the list. This mirrors addImagePath, which removes the add tile in
					// that case.
					for(XyImagePath xyImagePath:pathList){
						if(xyImagePath.getType() == XyImagePath.VEDIO || xyImagePath.getType() == XyImagePath.RECODR){
							if(isSelectMedio){
								isHave = true;
								break;
							}
							
						}
					}
					// The add tile comes back at the end of the list if it was gone and no media
					// entry blocks it.
					if(pathList.indexOf(addImagePath) == -1 && !isHave){
						pathList.add(addImagePath);
					}
					adapter.notifyDataSetChanged();
					if(mOnImageChangeListener != null)
						mOnImageChangeListener.onChange();
				}
			}
		}).create();
	}
	/**
	 * The returned list may contain the add tile. Callers can skip it by its id of -1.
	 */
	public List<XyImagePath> getPathList() {
		return pathList;
	}
	public GridView getGridView(){
		return gridImages;
	}
	public ImageAdapter getAdapter(){
		return adapter;
	}
	/**
	 * Row chosen by the last long press, read by the delete menu.
	 */
	private int deletePosition = 0;
	ScreenMenu deleteMenu;
	@Override
	protected void initView() {
		gridImages = (GridView) id(R.id.gridImages);
		gridImages.setNumColumns(numColumns);
		adapter = new ImageAdapter(baseActivity,pathList);
		gridImages.setAdapter(adapter);
		gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				if(adapter.getItem(position).getId() == -1){
					
					// Position 0 means no entry precedes the tile, so the full media menu opens.
					// Later positions open only the picture menu when isSelectMedio is set.
					if(position != 0 && isSelectMedio)
						picMenu.show();
					else
						selectMediaMenu.show();
					
				}else{
					if(adapter.getItem(position).getType() == XyImagePath.RECODR){
						// One shared player instance plays recordings. Reset loads the tapped file
						// before startPlay, and setPlayIndex with the refresh lets the adapter
						// mark the playing row.
						SpeexPlayer speexPlayer = SpeexPlayer.GetSpeexPlayer();
						speexPlayer.Reset(adapter.getItem(position).getPath());
						speexPlayer.setPlayoutListener(new SpeexDecoder.PlayStopListener() {
							@Override
							public void stop() {
							}
						});	
						speexPlayer.startPlay();
						adapter.setPlayIndex(position);
						adapter.notifyDataSetChanged();
					}else if(adapter.getItem(position).getType() == XyImagePath.VEDIO){
						Intent toPlay = new Intent(baseActivity, VideoViewActivity.class);
						debugError("path = "+adapter.getItem(position).getPath());
						toPlay.putExtra("path", adapter.getItem(position).getPath());
						startActivity(toPlay);
					}else{
						// Gathers the paths of every entry except the add tile for the preview
						// screen, and passes the tapped entry's path as the one to show first.
						ArrayList<String> urlLists = new ArrayList<String>();
						for(int i=0;i<pathList.size();i++){
							if(pathList.get(i).getId() != -1)
								urlLists.add(pathList.get(i).getPath());
						}
						Intent intent = new Intent(baseActivity, GlanceImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("files", urlLists);
						// position indexes pathList directly because the adapter is built on the
						// same list.
						bundle.putString("defaulefile", pathList.get(position).getPath());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		gridImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The add tile cannot be deleted, so only real entries open the delete menu.
				if(adapter.getItem(position).getId() != -1){
					deletePosition = position;
					deleteMenu.show();
				}
				// Returning true consumes the long press, so no item click follows it, even on the
				// add tile.
				return true;
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is shared, so playback is stopped here or it would keep going after the
		// fragment is gone.
		SpeexPlayer.GetSpeexPlayer().stopPlay();
	}
	String[] menuArray;
	
	@Override
	public void onActivityResult(int requestCode, int arg1, Intent arg2) {
		super.onActivityResult(requestCode, arg1, arg2);
		// Branches are tried in order and mix result-code and request-code checks, and the first
		// match wins. Gallery picks arrive as a list of paths, and each is added in turn.
		if(arg1 ==ChooseImageActivity.RESCODE_BITMAPPATHS && arg2!=null){
			for(String path:arg2.getStringArrayListExtra("paths")){
				XyImagePath xyImagePath = new XyImagePath();
				xyImagePath.setPath(path);
				addImagePath(xyImagePath);
			}
			adapter.notifyDataSetChanged();
		}else if(requestCode == LorvinexConfig.REQUEST_RECORD && arg2!=null) {
    		// 显示视频
    			RecordResult result = new RecordResult(arg2);
    			XyImagePath xyImagePath = new XyImagePath();
    			xyImagePath.setPath(result.getPath());
    			xyImagePath.setType(XyImagePath.VEDIO);
    			// Uses the first thumbnail of the recording, as a file URI, for the tile
    			// background.
    			xyImagePath.setBgImage("file://"+result.getThumbnail()[0]);
    			addImagePath(xyImagePath);
    			adapter.notifyDataSetChanged();
    	} else if (SelectPicMenu.REQUEST_TAKE_PHOTO == requestCode && arg1 == Activity.RESULT_OK) {
    		// A fresh photo is first sent to a confirm screen under request code 10. The confirmed
    		// path is handled by the PhoneConfirmActivity.RESCODE_PATH branch below.
    		Intent intent = new Intent(baseActivity, PhoneConfirmActivity.class);
    		intent.putExtra("path", picMenu.getFileImageName());
    		baseActivity.startActivityForResult(intent, 10);
	    } else if (arg1 ==PhoneConfirmActivity.RESCODE_PATH && arg2!=null) {
	    	String imgPath = arg2.getStringExtra("path");
	    	// An empty or missing path adds nothing.
	    	if(!TextUtils.isEmpty(imgPath)){
	    		XyImagePath xyImagePath = new XyImagePath();
				xyImagePath.setPath(imgPath);
				addImagePath(xyImagePath);
				adapter.notifyDataSetChanged();
	    	}
	    }else if (arg1 ==RecordVoiceActivity.RESULT_CODE && arg2!=null) {
	    	String voicePath = arg2.getStringExtra("result_file_path");
	    	long duration = arg2.getLongExtra("result_audio_duration", 0);
	    	if(!TextUtils.isEmpty(voicePath)){
	    		XyImagePath xyImagePath = new XyImagePath();
				xyImagePath.setPath(voicePath);
				xyImagePath.setType(XyImagePath.RECODR);
				// Recording tiles show the user's avatar as their background.
				xyImagePath.setBgImage(LorvinexConfig.getUserInfo().getAvatar());
				// Duration arrives in milliseconds and is stored as whole seconds, so 2500 becomes
				// 2. A missing extra gives 0.
				xyImagePath.setDuration((int) (duration/1000));
				addImagePath(xyImagePath);
				adapter.notifyDataSetChanged();
	    	}
	    }
	}
	/**
	 * Inserts the entry just before the add tile, or at the front when the tile is absent. For
	 * example, [a, b, tile] plus c gives [a, b, c, tile].
	 */
	public void addImagePath(XyImagePath xyImagePath){
		if(pathList.indexOf(addImagePath) != -1){
			pathList.add(pathList.indexOf(addImagePath), xyImagePath);
		}else{
			pathList.add(0,xyImagePath);
		}
		// With maxNum 8, adding to 7 entries plus the tile makes 9, so the tile is dropped and 8
		// real entries remain.
		if(pathList.size() > maxNum){
			pathList.remove(addImagePath);
		}
		// With isSelectMedio set, a video or recording also removes the tile, whatever the count.
		if(isSelectMedio&&(xyImagePath.getType() == XyImagePath.RECODR || xyImagePath.getType()== XyImagePath.VEDIO)){
			pathList.remove(addImagePath);
		}
		if(mOnImageChangeListener != null)
			mOnImageChangeListener.onChange();
	}

}
