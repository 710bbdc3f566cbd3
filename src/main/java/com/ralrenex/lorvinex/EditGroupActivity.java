/*
 * Creates a new group or edits an existing one passed as the groupInfo extra. The form covers a
 * photo wall, a theme image, a name, a description, a topic and a location. The photos list feeds
 * the grid adapter: index 0 is the head photo, and a placeholder with id -1 is appended when the
 * list is set up. Picked images go through cropping and then upload, with onActivityResult
 * handling codes 2, RESULT_OK and 1; location and topic arrive as codes 257 and 289. Edits flow
 * through collectChanges and submitGroupUpdate into the changes map, and createGroup fills the
 * same map for a new group.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.adapter.OptionListAdapter;
import com.ralrenex.cache.AppCacheDir;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.util.ActionSheet;
import com.ralrenex.util.AlertDialogBuilder;
import com.ralrenex.util.ImageUploadTask;
import com.ralrenex.util.PhotoPicker;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ApiUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupActivity extends BaseActivity {
	public static final int REQUEST_ADDR = 0xa;
	public static final int REQUEST_TALK = 0x14;
	public static final int MAX_PHOTOS = 8;
	public static final int CODE_CONFLICT = 409;
	/**
	 * themeMode decides where a cropped image goes: to the theme upload when true, and to the
	 * photo wall otherwise.
	 */
	boolean pendingSubmit,themeMode;
	int pickMode=-1;
	ActionSheet actionSheet;
	ImageView themeImage;
	Button setThemeButton;
	GridView imageGrid;
	EditText nameEdit,descEdit;
	RelativeLayout talkLayout,localLayout;
	TextView confirmButton,talkText,localText;

	// 位置参数
	float lon, lat;
	String locationAddr="";

	String talk = "",theme="",tempPath="";
	GroupPhotoAdapter photoAdapter;
	ImageLoader imageLoader;
	HashMap<String, String> changes;
	ArrayList<GroupInfo.Photos> photos;
	GroupInfo.Photos addPhotoPlaceholder;
	GroupInfo groupInfo;
	String chatGroup;
	String cameraFileName = "";    //拍照时生成的文件名
	PhotoPicker photoSelector;
	
	/**
	 * The collections and the placeholder are created here, so they exist before initialize sets
	 * the placeholder id and initView fills the list.
	 */
	public EditGroupActivity() {
		changes = new HashMap<String, String>();
		photos = new ArrayList<GroupInfo.Photos>();
		addPhotoPlaceholder = new GroupInfo.Photos();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_group;
	}

	@Override
	protected void initialize() {
		imageLoader = ImageLoader.getInstance();
		photoSelector=new PhotoPicker(this);
		photoSelector.prepare();
		// Id -1 marks the add-photo tile. createGroup skips negative ids, and submitGroupUpdate
		// only sends ids above zero.
		addPhotoPlaceholder.setId(-1);
		groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
	}

	@Override
	protected void initView() {
		themeImage = (ImageView) findViewById(R.id.groupThemeImage);
		setThemeButton = (Button) findViewById(R.id.setGroupThemeBtn);
		imageGrid = (GridView) findViewById(R.id.gridImages);
		nameEdit = (EditText) findViewById(R.id.groupNameEditText);
		talkLayout = (RelativeLayout) findViewById(R.id.groupTalkLayout);
		localLayout = (RelativeLayout) findViewById(R.id.groupLocalLayout);
		descEdit = (EditText) findViewById(R.id.groupExplaneExitText);
		confirmButton = (TextView) findViewById(R.id.confimBtn);
		localText = (TextView) findViewById(R.id.groupLocalText);
		talkText = (TextView) findViewById(R.id.groupTalkText);
		
	

		// With no groupInfo extra the screen is in create mode. Otherwise the form is filled for
		// editing, and the button submits an update.
		if (groupInfo == null) {
			initNewGroupMode();
		} else {
			showGroupInfo();
		}
		
		// 设置各个控件的监听
		setThemeButton.setOnClickListener(new ThemeButtonClickListener(this));
		localLayout.setOnClickListener(new LocalLayoutClickListener(this));
		talkLayout.setOnClickListener(new TalkLayoutClickListener(this));
		imageGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		OptionListAdapter adapter = new OptionListAdapter(this, new String[] { "设置为头像",
				"拍照", "从相册选择" ,"删除"}, true);
		actionSheet = new ActionSheet(this);
		actionSheet.setAdapter(adapter).setOnItemClickListener(
				new PhotoSourcePickedListener(this));
		actionSheet.setOnCancelListener(new PhotoSourceCancelListener(this));
		imageGrid.setOnItemLongClickListener(new PhotoItemLongClickListener(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// pickMode is reset after the default back handling has run.
		pickMode=-1;
	}
	
	//修改群资料
	public void showGroupInfo() {
		confirmButton.setText("修改");
		// Existing photos are copied in order, so the group's first photo becomes the head at
		// index 0. The add tile is appended only below MAX_PHOTOS; for example, 8 photos leave no
		// add tile.
		photos.addAll(groupInfo.getPhotos());
		if (groupInfo.getPhotos().size() < MAX_PHOTOS) {
			photos.add(addPhotoPlaceholder);
		}
		photoAdapter = new GroupPhotoAdapter(EditGroupActivity.this, photos,true);
		imageGrid.setAdapter(photoAdapter);
		nameEdit.setText(groupInfo.getName());
		talkText.setText(groupInfo.getTags());
		localText.setText(groupInfo.getLocation_addr());
		descEdit.setText(groupInfo.getDescription());
		imageLoader.displayImage(groupInfo.getTheme(), themeImage);
		((LinearLayout)findViewById(R.id.editDesLayout)).setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(new UpdateClickListener(this));
	}
	
	/**
	 * Each field is put into changes only when it differs from groupInfo and is removed otherwise,
	 * so a value edited back to the original is not resent. The location counts as changed
	 * whenever an address was picked. theme is only ever added, once a non-empty value is set.
	 */
	public void collectChanges(){
		if (!TextUtils.isEmpty(locationAddr)) {
			System.out.println("修改群地址");
			changes.put("location_addr", locationAddr);
			changes.put("lon", lon + "");
			changes.put("lat", lat + "");
		}else{
			changes.remove("location_addr");
			changes.remove("lon");
			changes.remove("lat");
		}
		String name = nameEdit.getText().toString().trim();
		if (!name.equals(groupInfo.getName())) {
			System.out.println("修改群名称");
			changes.put("name", name);
		}else{
			changes.remove("name");
		}
		
		// The topic is compared only when one was picked through result code 289. An empty talk
		// leaves the stored tags out of the request.
		if(!TextUtils.isEmpty(talk)&&!(groupInfo.getTags().equals(talk))){
			System.out.println("修改群话题");
			changes.put("tags", talk);
		}else{
			changes.remove("tags");
		}
		
		String desc = descEdit.getText().toString().trim();
		if(!desc.equals(groupInfo.getDescription())){
			System.out.println("修改群说明");
			changes.put("description", desc);
		}else{
			changes.remove("description");
		}
		if(!TextUtils.isEmpty(theme))	changes.put("theme", theme);
		
		submitGroupUpdate();
	}

	public void submitGroupUpdate(){
		// The head photo at index 0 must have an id above zero. If the add tile or a photo without
		// a positive id is at index 0, the update is blocked and a message is shown.
		if(photos.get(0).getId() > 0){
			
		if(!photos.get(0).getPic().equals(groupInfo.getPic())){
			changes.put("pic", photos.get(0).getPic());
		}else{
			changes.remove("pic");
		}
		JSONArray array = new JSONArray();
		
		System.out.println("imageLists = "+photos.toString());
		// Index 0 is skipped because it is sent as pic. Every later photo with a positive id
		// becomes an {id, isNew} object, so the placeholder and photos without ids are left out.
		for (int i = 0 ; i < photos.size() ; i++) {
			if(i==0) continue;
			if(photos.get(i).getId() > 0){
				JSONObject object = new JSONObject();
				try {
					object.put("id",photos.get(i).getId());
					object.put("isNew", photos.get(i).getIsNew());
					array.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		changes.put("photos", array.toString());
		System.out.println(changes.toString());
		if(changes.size() == 0) {
			finish();
			return;
		}
		// The progress dialog is shown before the request goes out, and UpdateResultListener
		// receives the outcome.
		progressDialog.showProgress().setTip("请稍后");
		ApiClient.getInstance().updateGroup(groupInfo.getId(), changes,
				new UpdateResultListener(this));
		
		}else{
			showMsg("请至少选择一张照片作为头像");
		}
	}
	
	/*
	 * 初始化创建群的话的状态
	 */
	public void initNewGroupMode() {
		// A new group starts with only the add tile, so index 0 is the placeholder until photos
		// are added.
		photos.add(addPhotoPlaceholder);
		photoAdapter = new GroupPhotoAdapter(EditGroupActivity.this, photos,false);
		imageGrid.setAdapter(photoAdapter);
		bindSubmitButton();
	}
	
	

	public void bindSubmitButton() {
		confirmButton.setOnClickListener(new SubmitClickListener(this));
	}

	/*
	 * 处理返回结果的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 is a gallery pick and RESULT_OK is a camera shot. Both go to CropImageActivity
		// with request 4, and code 1 later brings back the cropped path.
		if (resultCode == 2) {
			if(data != null){
				debugInfo(data.getStringExtra("path"));
				Intent intent=new Intent(EditGroupActivity.this,CropImageActivity.class);
				intent.putExtra("path", data.getStringExtra("path"));
				intent.putExtra("maintainAspectRatio", true);
				startActivityForResult(intent, 4);
			}
		}else if(resultCode == Activity.RESULT_OK){
			Intent intent=new Intent(EditGroupActivity.this,CropImageActivity.class);
			// A non-empty cameraFileName means the shot is in the app cache directory. It is
			// cleared after use, so the next shot falls back to photoSelector's camera path.
			String pic_path=TextUtils.isEmpty(cameraFileName) ? photoSelector.getCameraPath() : 
				AppCacheDir.getDirectory().getPath()+"/"+cameraFileName;
			intent.putExtra("path", pic_path);
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
			cameraFileName = "";
		}else if (resultCode == 1 && data != null) {
			String path = data.getStringExtra("path");
			if(!TextUtils.isEmpty(path)){
				// When themeMode is set, the theme image is previewed from the local file at once
				// and then uploaded. Otherwise the image is uploaded as a wall photo with no
				// preview here.
				if(themeMode){
				imageLoader.displayImage("file://" + path, themeImage);
				uploadThemeImage(path);
				}else{
				uploadPhoto(path);
				}
			}
		} else if (resultCode == 257 && data != null) {
			Bundle bundle = data.getExtras();
			locationAddr = bundle.getString("addr");
			lon = bundle.getFloat("Lon", 0);
			lat = bundle.getFloat("Lat", 0);
			if(!TextUtils.isEmpty(locationAddr)){		
			localText.setText(locationAddr);
			}
		} else if (resultCode == 289 && data != null) {
			talk = data.getStringExtra("talk");
			talkText.setText(talk);
			
		}
	}

	public void uploadThemeImage(String path) {
		// Unlike uploadPhoto, the theme upload first checks the network state and whether the path
		// is empty.
		if(!checkNetState()){
			showMsg("当前网络没有链接，请稍后重试");
			return;
		}
		if(TextUtils.isEmpty(path))	return;
		try {
			ImageUploadTask uploadTask = new ImageUploadTask(ApiUrls.buildUrl(9, "index", "groupTheme"), path, null, ".jpg");
			uploadTask.setUploadType(ImageUploadTask.UploadType.Head);
			uploadTask.setUploadListener(new ThemeUploadListener(this));
			uploadTask.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void uploadPhoto(String path) {
		try {
			ImageUploadTask uploadTask = new ImageUploadTask(ApiUrls.buildUrl(9, "index", "groupPhoto"), path, null, ".jpg");
			uploadTask.setUploadType(ImageUploadTask.UploadType.Head);
			uploadTask.setUploadListener(new PhotoUploadListener(this));
			uploadTask.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void createGroup(){
		changes.put("lon", lon + "");
		changes.put("lat", lat + "");
		changes.put("location_addr", locationAddr);
		changes.put("name", nameEdit.getText().toString().trim());
		changes.put("description", descEdit.getText().toString().trim());
		changes.put("tags", talk);
		changes.put("theme", theme);
		// The head photo is sent as pic by its URL, and the loop below skips index 0, so it is not
		// repeated in photos.
		changes.put("pic", photos.get(0).getUrl());
		int length = photos.size();
		// length excludes the add tile whenever it is present in the list.
		if(photos.indexOf(addPhotoPlaceholder) != -1){
			length--;
		}
		String photoids = "";
		// The loop skips index 0 and negative ids. An id of 0 means a photo has not finished
		// uploading, and the method returns before any request. Example: ids [5, 7, 9, -1] give
		// length 3 and photoids "7,9".
		for (int i = 0; i < length; i++) {
			if(photos.get(i).getId() < 0||i == 0) continue;
			if(photos.get(i).getId() == 0){
				showMsg("照片墙有未上传完成的照片，请稍后再试");
				return;
			}
			photoids += photos.get(i).getId() + (i == length-1 ? "" : ",");
		}
		changes.put("photos", photoids);
		progressDialog.showProgress().setTip("正在创建");
		ApiClient.getInstance().createGroup(changes, new CreateGroupListener(this));
	}
	
	public void confirmDiscard(){
		new AlertDialogBuilder.DialogBuilder(this)
		.setTitle("提示").setMessage("你要放弃编辑吗？")
		.setPositiveButton("放弃",new DiscardListener(this))
		.setNegativeButton("继续编辑",new KeepEditingListener(this))
		.create().show();
	}

	@Override
	public void goBack(View v) {
		// Back navigation through goBack asks for confirmation before the edits are discarded.
		confirmDiscard();
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden before the window closes, on every path that calls finish.
		hideInputMethod();
		super.finish();
	}
	
}
