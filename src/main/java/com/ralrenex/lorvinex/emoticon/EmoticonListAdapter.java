/*
 * Binds the rows of the emoticon mall list and moves each face through the claim, download and
 * downloaded states held by zEmoFiles. getLorvinexView reads the face's status from zEmoFiles on
 * every bind and picks one of three ViewAnimator children to show. A free-claim reply or a
 * LoadListener callback only updates zEmoFiles or calls notifyDataSetChanged, so the next bind
 * reads and shows the new state. downloadFace handles taps and broadcasts: it checks network and
 * storage, then flags a download, flags a free claim, or opens EmoticonPayActivity.
 */
package com.ralrenex.lorvinex.emoticon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyFace.XyFaceInfo;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.Util;
import com.ralrenex.file.emo.DownloadManage;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.http.EmoticonHttpManange;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class EmoticonListAdapter extends LorviNexAdapter{

	private List<XyFaceInfo> zListData;
	private LorvinexBaseActivity zBaseActivity;
	private ImageLoader zImageLoader;
	/**
	 * Child positions inside each row's ViewAnimator; setDisplayedChild picks by index, so these
	 * must match the child order in item_emoticon_mall.
	 */
	private final int zProgressViewIndex = 0;
	private final int zDownloedViewIndex = 1;
	private final int zDownlbtnViewIndex = 2;
	private DisplayImageOptions zImageOption;
	private EmoticonFiles zEmoFiles;
  
	public EmoticonListAdapter(LorvinexBaseActivity baseActivity,List<XyFaceInfo> listData){
		zBaseActivity = baseActivity;
		zListData = listData;
		zImageLoader = ImageLoader.getInstance();
		
		// One placeholder drawable covers an empty URI, a failed load and loading in progress;
		// thumbnails are cached both in memory and on disk.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		builder.considerExifParams(true);
		zImageOption = builder.build();
		zEmoFiles = new EmoticonFiles(zBaseActivity);
	}
	public EmoticonFiles getEmoticonFiles(){
		return zEmoFiles;
	}
	public int getCount() {
		return zListData.size();
	}

	public Object getItem(int position) {
		return zListData.get(position);
	}

	public long getItemId(int position) {
		// The face id doubles as the row id.
		return zListData.get(position).getId();
	}

	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		final XyFaceInfo itemData = zListData.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = zBaseActivity.getLayoutView(R.layout.item_emoticon_mall);
			viewHolder = new ViewHolder();
			viewHolder.vIsNew = (ImageView) convertView.findViewById(R.id.emo_is_new);
			viewHolder.vImage = (ImageView) convertView.findViewById(R.id.emo_image);
			viewHolder.vName = (TextView) convertView.findViewById(R.id.emo_name);
			viewHolder.vIsD = (TextView) convertView.findViewById(R.id.emo_is_d);
			viewHolder.vPrice = (TextView) convertView.findViewById(R.id.emo_price);
			viewHolder.vDowned = (TextView) convertView.findViewById(R.id.tv_downloaded);
			viewHolder.vHaveBuy = (TextView) convertView.findViewById(R.id.tv_have_to_buy);
			viewHolder.vRightViews = (ViewAnimator) convertView.findViewById(R.id.right_views);
			viewHolder.vLoadProcess = (ProgressBar)convertView.findViewById(R.id.pb_download);
			viewHolder.vDownload = (Button)convertView.findViewById(R.id.btn_download);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
			// The recycled row is about to show a different face, so whatever zEmoFiles keeps for
			// the face it showed before is released first.
			zEmoFiles.removeKeepWatch(viewHolder.zFaceId);
		}
		
		zImageLoader.displayImage(itemData.getThumb_url(), viewHolder.vImage,zImageOption);
		// Recorded so the row can release this face in zEmoFiles when the row is recycled.
		viewHolder.zFaceId = itemData.getId();
		viewHolder.vIsNew.setVisibility(itemData.getIsnew()== 1 ? View.VISIBLE : View.GONE);
		viewHolder.vName.setText(itemData.getName());
		viewHolder.vIsD.setVisibility(itemData.getIsgif()== 1 ? View.VISIBLE : View.GONE);
		// Only an exact price of 0 shows the free label; a price of 6 is formatted as "￥ 6.00".
		viewHolder.vPrice.setText(itemData.getPrice() == 0 ? "免费" : String.format("￥ %.2f",itemData.getPrice()));
		viewHolder.vHaveBuy.setText("已购买");
		
		// The bought label shows only for paid faces with is_buy 1; a free face hides it whatever
		// is_buy holds.
		viewHolder.vHaveBuy.setVisibility(itemData.getPrice() == 0 ? View.GONE : (itemData.getIs_buy() == 0 ? View.GONE : View.VISIBLE));
		// Falls back to the progress child unless a case below picks another.
		int displayIndex = zProgressViewIndex;
		int status = zEmoFiles.getStatus(itemData.getId());
		switch(status){
			// -2: 免费表情，需要先领取
			case -2:
				displayIndex = zProgressViewIndex;
				// An already bought free face skips the claim request: it is flagged with 1 and
				// the list rebound, so the next bind reads the new status.
				if(itemData.getIs_buy() == 1){
					zEmoFiles.addDownloadFlag(itemData, 1);
					notifyDataSetChanged();
					//下载
					break;
				}
				EmoticonHttpManange http = EmoticonHttpManange.getInstance();
				// Claims the free face on the server. Success flags it with 1. An error reply, a
				// failure or a lost connection flags it with 0, the status that shows the download
				// button again.
				http.reqBuyFree(itemData.getId(), new OnHttpResponseListener() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity data = (BaseEntity) response;
						if(data.getS()!= 1){
							zBaseActivity.showMsg(data.getErr_str());
							zEmoFiles.addDownloadFlag(itemData, 0);
							return;
						}
						zEmoFiles.addDownloadFlag(itemData, 1);
						notifyDataSetChanged();
					}

					@Override
					public void onNetDisconnect() {
						zEmoFiles.addDownloadFlag(itemData, 0);
						notifyDataSetChanged();
					}
					@Override
					public void onError(String error) {
						zEmoFiles.addDownloadFlag(itemData, 0);
						notifyDataSetChanged();
					}
				});
				break;
			// -1: 已下载
			case -1:
				displayIndex = zDownloedViewIndex;
				// The downloaded child replaces the bought label here.
				viewHolder.vHaveBuy.setVisibility(View.GONE);
				break;
			// 0: 显示下载按钮
			case 0:
				displayIndex = zDownlbtnViewIndex;
				// The listener is set on every bind because a recycled row may now show another
				// face; itemData is captured for this bind only.
				viewHolder.vDownload.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						downloadFace(itemData);
					}
				});
				break;
			// 1: 检查本地文件是否完整，不完整则开始下载
			case 1: {
				displayIndex = zProgressViewIndex;
				// A download counts as complete only when the folder is non-empty and its size
				// equals the stored length: stored 20480 with folder 20480 shows downloaded, while
				// an empty folder restarts the download even if the stored length is also 0.
				long lenPref = zEmoFiles.getFilesLengthInPreferences(itemData.getId());
				long lenReal = Util.readFolderSize(zEmoFiles.getEmoFolder(itemData.getName()));
				if (lenReal > 0 && lenReal == lenPref) {
					displayIndex = zDownloedViewIndex;
				} else {
					// Starts the download again and attaches this row's progress bar; LoadListener
					// rebinds the list when the download ends or fails.
					zEmoFiles.addDownloadListener(itemData, new LoadListener());
					zEmoFiles.addDownload(itemData);
					zEmoFiles.addProgressBar(itemData, viewHolder.vLoadProcess);
				}
			}
				break;
			// 其它: 下载中
			default:
				displayIndex = zProgressViewIndex;
				// Any other status is a running download, so the row only reattaches its progress
				// bar and a listener without starting another download.
				zEmoFiles.addProgressBar(itemData, viewHolder.vLoadProcess);
				zEmoFiles.addDownloadListener(itemData, new LoadListener());
				break;
		}
		viewHolder.vRightViews.setDisplayedChild(displayIndex);
		return convertView;
	}
	/**
	 * Any finished or failed download only triggers a rebind; the new state is read again from
	 * EmoticonFiles in getLorvinexView.
	 */
	private class LoadListener implements DownloadManage.DownloadListener{
		public void onComplete() {
			notifyDataSetChanged();
		}
		public void onFail() {
			notifyDataSetChanged();
		}
		
	}
	/**  在 列表页面  点击下载
	 * @param faceInfo
	 */
	public void downloadFace(XyFaceInfo faceInfo){

		// Network is checked before storage, and either failure shows a message and changes
		// nothing.
		if(!zBaseActivity.checkNetState()){
			zBaseActivity.showMsg(zBaseActivity.getString(R.string.net_disconnect));
			return;
		}
		if(!RootFile.checkSdCardState()){
			zBaseActivity.showMsg(zBaseActivity.getString(R.string.No_sd_msg));
			return;
		}

		// A bought face is flagged for download straight away, whatever its price.
		if(faceInfo.getIs_buy() == 1){// 是否已购买
			zEmoFiles.addDownloadFlag(faceInfo,1);
			notifyDataSetChanged();
			return;
		}
		// A free face is flagged with -2, so the rebind sends the claim request from the -2 case
		// of getLorvinexView.
		if(faceInfo.getPrice() == 0){// 当前表情的价格 0元
			zEmoFiles.addDownloadFlag(faceInfo,-2);
			notifyDataSetChanged();
			
		}else{
			// A paid face that is not yet bought opens EmoticonPayActivity instead of downloading.
			Intent intent = new Intent(zBaseActivity, EmoticonPayActivity.class);
			intent.putExtra("extra_emo_id",faceInfo.getId());
			intent.putExtra("extra_emo_name",faceInfo.getName());
			intent.putExtra("extra_emo_price",faceInfo.getPrice());
			intent.putExtra("extra_image_url",faceInfo.getThumb_url());
			zBaseActivity.startActivity(intent);
		}
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return zBaseActivity;
	}

	/**
	 * Views of one row, looked up once when the row is inflated and kept in its tag; zFaceId is
	 * the id of the face the row last showed.
	 */
	private class ViewHolder{
		int zFaceId;
		ImageView vIsNew;
		ImageView vImage;
		TextView vName;
		TextView vIsD;
		TextView vPrice;
		TextView vDowned;
		TextView vHaveBuy;
		ViewAnimator vRightViews;
		ProgressBar vLoadProcess;
		Button vDownload;
	}
}
