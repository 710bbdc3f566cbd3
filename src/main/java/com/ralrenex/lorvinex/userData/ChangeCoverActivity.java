/*
 * Shows cover themes fetched from the server as a list and lets the user pick one or supply their
 * own image. initView adds a ListView and requests the themes with this activity as listener;
 * onSucces binds them to CoversAdapter when the status is 1, otherwise it shows the error text.
 * Tapping a tile either opens a VIP prompt or marks the tile selected, broadcasts its URL on
 * "carChangeAction" with type 4, and closes after 500 ms. The custom button opens the picture
 * menu; the chosen image goes through CropImageActivity, and an uploaded path is returned to the
 * caller with result code 1.
 */
package com.ralrenex.lorvinex.userData;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.Themes;
import com.ralrenex.entity.Themes.ThemeItem;
import com.ralrenex.entity.Themes.XyTheme;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.TileImageView;
import com.ralrenex.myview.TileImageView.Foreground;
import com.ralrenex.myview.TileView;
import com.ralrenex.myview.TileView.OnDiplayImageListener;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.CropImageActivity;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class ChangeCoverActivity extends LorvinexBaseActivity implements OnHttpResponseListener{
	private ListView zCoverListView;
	private ImageLoader zImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions zImageOptions;
	private UserHttpManage zHttp = UserHttpManage.getInstance();
	private SelectPicMenu zPicMenu;
	/**
	 * URL of the cover already applied, passed in EXTRA_APPLYED_URL; the adapter starts with this
	 * as the selected URL, so the matching tile shows the selected mark.
	 */
	private String zExtraUrl;
	private UserInfo zUserInfo;
	
	public static final String EXTRA_APPLYED_URL = "extra_applyed_url";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fragment_container;
	}

	@Override
	protected void initialize() {
		zExtraUrl = getIntent().getStringExtra(EXTRA_APPLYED_URL);
		zImageOptions = application.imageOption();
		zPicMenu = new SelectPicMenu(this);
		// The menu is built once here and only shown later from the custom button.
		zPicMenu.create();
		zUserInfo = LorvinexConfig.getUserInfo();
		// "custom" text button on the right of the action bar
		Resources res = getResources();
		TextView titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText(R.string.change_my_cover);
		TextView custom = new TextView(this);
		int textPadding = res.getDimensionPixelSize(R.dimen.action_right_text_padding);
		custom.setPadding(textPadding, 0, textPadding, 0);
		custom.setGravity(Gravity.CENTER);
		custom.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.text_size_16));
		custom.setTextColor(res.getColorStateList(R.color.action_text_color));
		custom.setOnClickListener(zCustomClickListener);
		custom.setText(R.string.custom);
		LinearLayout components = (LinearLayout) findViewById(R.id.actionBarComponents);
		components.addView(custom, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void initView() {
		FrameLayout container = (FrameLayout) findViewById(R.id.fragment_container);
		zCoverListView = new ListView(this);
		zCoverListView.setDividerHeight(0);
		container.addView(zCoverListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The result arrives through onSucces, onError or onNetDisconnect on this activity.
		zHttp.getThemes(this);
	}
	
	private void fillCovers(List<XyTheme> listData){
		CoversAdapter adapter = new CoversAdapter(listData, this, zExtraUrl);
		zCoverListView.setAdapter(adapter);
	}
	
	private OnClickListener zCustomClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			zPicMenu.show();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked in order and the request code is ignored: a path from the image chooser, then
		// RESULT_OK using the file name held by the picture menu, then an uploaded crop. The first
		// two start the crop screen with request code 4.
		if(resultCode == ChooseImageActivity.RESCODE_BITMAPPATHS && data != null){
			debugInfo(data.getStringExtra("path"));
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", data.getStringExtra("path"));
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
			return;
		}
		if(resultCode == RESULT_OK){
			debugInfo("picMenu.getFileImageName() = " + zPicMenu.getFileImageName());
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", zPicMenu.getFileImageName());
			intent.putExtra("maintainAspectRatio", true);
			startActivityForResult(intent, 4);
			return;
		}
		
		if(resultCode == CropImageActivity.RESULT_UPLOADED && data != null){
			String imgPath = data.getStringExtra("path");
			if(!TextUtils.isEmpty(imgPath)){
				uploadImage(imgPath);
			}
			return;
		}
	}
	
	/**
	 * Despite the name, this only hands the path back to the calling activity with result code 1
	 * and finishes.
	 */
	private void uploadImage(String imgPath){
		Intent intent = new Intent();
		intent.putExtra("path", imgPath);
		setResult(1, intent);
		finish();
	}
	
	@Override
	public void onSucces(Object obj, boolean isCache) {
		Themes data = (Themes) obj;
		// A status of 1 means success; any other value shows the server's error string.
		if(data.s == 1){
			fillCovers(data.getD().getData());
		}else{
			showMsg(data.getErr_str());
		}
	}
	@Override
	public void onError(String error) {
		showMsg(error);
	}
	@Override
	public void onNetDisconnect() {
		showMsg("网络连接失败");
	}

	/**
	 * Each row is one theme category with a TileView of thumbnails. Only one tile across all rows
	 * carries the selected mark, and the adapter tracks which one by URL.
	 */
	private class CoversAdapter extends LorviNexAdapter{
		private CoversAdapter(List<XyTheme> listData, LorvinexBaseActivity baseActivity, String selectedurl){
			zListData = listData;
			zBaseActivity = baseActivity;
			zSelectedUrl = selectedurl;
			// Selection starts enabled and is switched off after the first pick, so taps during
			// the closing delay are ignored.
			zSelectEnabled = true;
		}
		
		public void setSelectEnabled(boolean selectedEnabled){
			zSelectEnabled = selectedEnabled;
		}
		
		private boolean zSelectEnabled;
		/**
		 * Every inflated row is added once, when first created, so the previous selection can be
		 * found among rows on screen.
		 */
		private List<View> zConvertViews = new ArrayList<View>();
		private String zSelectedUrl;
		private List<XyTheme> zListData;
		private LorvinexBaseActivity zBaseActivity;
		private class OnImageSelectListener implements OnClickListener{
			private OnImageSelectListener(TileImageView tileImageView, ThemeItem themeItem){
				zTileImageView = tileImageView;
				zThemeItem = themeItem;
			}
			
			private TileImageView zTileImageView;
			private ThemeItem zThemeItem;
			
			private Dialog createDialog(){
				LorvinexTextDialog.Builder builder = new LorvinexTextDialog.Builder(zBaseActivity);
				builder.setTitle("提示");
				builder.setMessage("开通会员即可使用会员专享封面。");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				builder.setPositiveButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goTargetActivity(VipCenterActivity.class);
					}
				});

				return builder.create();
			}
			
			@Override
			public void onClick(View v) {
				if(zSelectEnabled){
					// A cover flagged v == 1 needs an svip user; others get the prompt instead of
					// a selection.
					if(zThemeItem.getV() == 1 && zUserInfo.getIsSvip() == 0){
						Dialog dialog = createDialog();
						dialog.show();
					}else{
						onSelect(zThemeItem);
					}
				}
			}

			private void onSelect(ThemeItem themeItem) {
				// The marks are updated first, while zSelectedUrl still holds the old URL, so the
				// old tile can be found and cleared.
				onSetSuccess();
				setSelectEnabled(false);
				Intent intent = new Intent("carChangeAction");
				intent.putExtra("type", 4);
				intent.putExtra("themeUrl", themeItem.getUrl());
				LocalBroadcastManager.getInstance(ChangeCoverActivity.this).sendBroadcast(intent);
				Handler handler = new Handler();
				// The 500 ms delay keeps the screen up briefly after the choice before finishing.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
			
			private void onSetSuccess(){
				setImageFore(zTileImageView, 65536);
				// clear the mark on the previously selected cover
				for(View convertView : zConvertViews){
					// The tag is the XyTheme last bound to this row; a row without a tag is
					// skipped. The child of the TileView at the item's index is treated as that
					// item's tile, and the search stops at the first URL match. The old tile is
					// reset to state 0, not to the VIP flag.
					XyTheme xyTheme = (XyTheme) convertView.getTag();
					if(xyTheme == null){
						continue;
					}
					boolean isFind = false;
					List<ThemeItem> themeItems = xyTheme.getIts();
					for(int i = 0; i < themeItems.size(); i++){
						ThemeItem themeItem = themeItems.get(i);
						if(themeItem.getUrl().equals(zSelectedUrl)){
							TileView tileView = (TileView) convertView.findViewById(R.id.cover_tile_view);
							TileImageView tileImageView = (TileImageView) tileView.getChildAt(i);
							if(tileImageView != null){
								setImageFore(tileImageView, 0);
							}
							isFind = true;
							break;
						}
					}
					if(isFind){
						break;
					}
				}
				// Recording the new URL lets later selections clear this tile and lets rebound
				// rows show it as selected.
				zSelectedUrl = zThemeItem.getUrl();	
			}
		}
		
		@Override
		public int getCount() {
			return zListData.size();
		}

		@Override
		public Object getItem(int position) {
			return zListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; every position returns 0.
			return 0;
		}

		@Override
		public View getLorvinexView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Only newly inflated rows are registered; a recycled row keeps its registration
				// and gets the new position's data through setTag below.
				convertView = zBaseActivity.getLayoutView(R.layout.item_cover_list_item);
				zConvertViews.add(convertView);
			}
			XyTheme itemData = zListData.get(position);
			convertView.setTag(itemData);
			
			TextView theme = (TextView) convertView.findViewById(R.id.cover_theme);
			theme.setText(itemData.getCate());
			TileView covers = (TileView) convertView.findViewById(R.id.cover_tile_view);
			covers.setChildViews(itemData.getIts(), new OnDiplayImageListener() {
				@Override
				public void onDisplay(TileImageView tileImageView, ThemeItem themeItem) {
					setImageFore(tileImageView, themeItem);
					tileImageView.setOnClickListener(new OnImageSelectListener(tileImageView, themeItem));
					// The thumbnail URL is the cover URL with "_th.jpg" appended, e.g. "…/a"
					// becomes "…/a_th.jpg".
					zImageLoader.displayImage(themeItem.getUrl() + "_th.jpg", tileImageView.getImageView(), zImageOptions);
				}
			});
			return convertView;
		}
		
		@Override
		public LorvinexBaseActivity getContext() {
			return zBaseActivity;
		}

		
		/**
		 * The item's v flag is used unless its URL is the selected one, which forces 65536.
		 * Example: v = 1 with a matching URL shows selected; v = 1 otherwise shows the VIP flag.
		 */
		private void setImageFore(TileImageView tileImageView, ThemeItem themeItem){
			int v = themeItem.getV();
			if(themeItem.getUrl().equals(zSelectedUrl)){
				v = 65536;
			}
			setImageFore(tileImageView, v);
		}
			
		/**
		 * 65536 means selected, 0 plain, 1 VIP flag; any other value leaves the foreground as it
		 * was.
		 */
		private void setImageFore(TileImageView tileImageView, int foreState){
			switch (foreState) {
			case 65536:
				tileImageView.setStateForeground(Foreground.selected);
				break;
			case 0:
				tileImageView.setStateForeground(Foreground.nothing);
				break;
			case 1:
				tileImageView.setStateForeground(Foreground.vipflag);
				break;
			}
		}
	}
}
