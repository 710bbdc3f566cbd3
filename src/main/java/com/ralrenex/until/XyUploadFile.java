/*
 * Uploads local images, plus the background image of each video entry, to the media service.
 * Progress is tracked on the XyImagePath objects themselves. excute() starts one upload per
 * pending entry. Each completion writes its URL back into the entry and calls checkSuccess, which
 * fires onUploadComplete only once no entry is still pending. Set the listener before excute(),
 * because when nothing is pending, completion is reported inside that call.
 */
package com.ralrenex.until;

import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.file.RootFile;
import com.ralrenex.http.LorviNexUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XyUploadFile {

	public static final String TAG="XyUploadFile";
	/**
	 * Product codes for excute() and getImageSpaceName that pick the upload directory; an unknown
	 * code falls back to a directory under NAME_SPACE.
	 */
	public static final int QQ_PATH=0;
	public static final int USER_PATH=1;
	public static final int TRIBE_PATH=2;
	public static final int FACE_PATH=3;
	public static final int CAR_PATH=4;
	public static final int AUTH_ID_PATH=5;
	public static final int AUTH_PHOTO_PATH=6;
	public static final int AUTH_CAR_PATH=7;
	public static final int RENT_PATH=8;
	public static final int REPORT_PATH=9;
	public static final int THEME_PATH=10;
	public static final int SERVICE_CHAT=11;
	public static final String NAME_SPACE	="lorvinex";
	
	/**
	 * With the list constructor this is the caller's own list, so URLs written by the upload
	 * callbacks are visible through it.
	 */
	List<XyImagePath> pathList=new ArrayList<XyImagePath>();
	public XyUploadFile(String file) {
		XyImagePath xyImagePath = new XyImagePath();
		xyImagePath.setPath(file);
		pathList.add(xyImagePath);
	}
	
	public XyUploadFile(List<XyImagePath> pathList) {
		this.pathList=pathList;
	}
	
	public void excute(int product){
		MediaService mediaService = AlibabaSDK.getService(MediaService.class);
		boolean isOneUpdate=true;
		int len=pathList.size();
		for (int i = 0; i < len; i++) {
			// An id of -1 or above 0 means nothing to upload, so only entries with id 0 or another
			// negative value are sent.
			if(pathList.get(i).getId()==-1 || pathList.get(i).getId()>0){
				continue;
			}
			// Stays true only if every entry was skipped; excute() then reports completion at once
			// with an empty URL.
			isOneUpdate=false;
			Log.e(TAG,"文件路径--->"+pathList.get(i).getPath());
			UploadOptions options = new UploadOptions.Builder()
										.dir(getImageSpaceName(product))
										.aliases(getFileName())
										.build();
			//自定义filepath时，需要自己计算文件名称，并且确保文件名称独一无二的
			mediaService.upload(new File(pathList.get(i).getPath()), NAME_SPACE, options, getUploadListener(pathList.get(i),false));
			
			if(pathList.get(i).getType()==XyImagePath.VEDIO){
				UploadOptions bgOptions = new UploadOptions.Builder()
												.dir(getImageSpaceName(product))
												.aliases(getFileName())
												.build();
				mediaService.upload(new File(pathList.get(i).getBgImage().replace("file://", "")), NAME_SPACE, bgOptions, getUploadListener(pathList.get(i),true));
			}
		}
		if(isOneUpdate){
			checkSuccess("");
		}
	}
	
	public UploadListener getUploadListener( final XyImagePath xyImagePath,final boolean isBg){
		 UploadListener up = new UploadListener() {
				@Override
				public void onUploading(UploadTask t) {
					if(LorvinexConfig.isDebug()){
						Log.e(TAG,"---上传中---"+"已上传大小："+t.getCurrent()+" 总文件大小："+t.getTotal());
					}
				}
				@Override
				public void onUploadFailed(UploadTask t, FailReason r) {
					if(LorvinexConfig.isDebug()){
						Log.e(TAG,"---上传失败---");
					}
					if(mOnUploadFileListener!=null){
						mOnUploadFileListener.onUploadFailed();
					}
				}
				@Override
				public void onUploadComplete(UploadTask t) {
					if(LorvinexConfig.isDebug()){
						Log.e(TAG,"---上传成功---URL:"+t.getResult().url);
					}
					// A main upload marks its entry done by setting id to 1 and putting the URL in
					// path; a background upload only replaces bgImage, which checkSuccess then
					// sees as an http URL.
					if(isBg){
						xyImagePath.setBgImage(t.getResult().url);
					}else{
						xyImagePath.setId(1);
						xyImagePath.setIsHttp(1);
						xyImagePath.setPath(t.getResult().url);
					}
					checkSuccess(t.getResult().url);
				}

				@Override
				public void onUploadCancelled(UploadTask task) {
					if(LorvinexConfig.isDebug()){
						Log.e(TAG,"---上传取消---");
					}
				}
			};
		return up;
	}
	
	/**
	 * Returns early while any entry whose id is not -1 still has id 0, or is a video whose bgImage
	 * is not yet an http URL. Otherwise it passes on only the URL of the upload that finished
	 * last.
	 */
	private void checkSuccess(String url){
		for (XyImagePath xyImagePath : pathList) {
			if(xyImagePath.getId()!=-1){
				if(xyImagePath.getId()==0){
					return ;
				}
				if(xyImagePath.getType()==XyImagePath.VEDIO){
					if(!LorviNexUrl.isHttp(xyImagePath.getBgImage())){
						return ;
					}
				}
			}
		}
		if(mOnUploadFileListener!=null){
			mOnUploadFileListener.onUploadComplete(url);
		}
	}
	
	private OnUploadFileListener mOnUploadFileListener;
	public void setOnUploadFileListener(OnUploadFileListener mOnUploadFileListener) {
		this.mOnUploadFileListener = mOnUploadFileListener;
	}

	public interface OnUploadFileListener{
		void onUploadFailed();
		void onUploadComplete(String url);
	}
	
	/**
	 * Name is current millis plus a random UUID, hashed with md5 to give the upload
	 * alias.
	 */
	public static String getFileName(){
		String name=System.currentTimeMillis()+"";
		name+=UUID.randomUUID().toString();
		return RootFile.md5(name);
	}
	
	/**
	 * Joins the product directory with a time string from ComputingTime in the yyyyMM/dd pattern
	 * for the current time in seconds; for example, USER_PATH gives /user/pic/<time>/, and
	 * SERVICE_CHAT goes under /report/.
	 */
	public static String getImageSpaceName(int type){
		String file="";
		String time= ComputingTime.getInitTime("yyyyMM/dd",(int)(System.currentTimeMillis()/1000));
		switch (type) {
		case QQ_PATH:
			file="/qq/pic/"+time+"/";
			break;
		case CAR_PATH:
			file="/car/pic/"+time+"/";
			break;
		case USER_PATH:
			file="/user/pic/"+time+"/";
			break;
		case TRIBE_PATH:
			file="/tribe/pic/"+time+"/";
			break;
		case FACE_PATH:
			file="/customface/"+time+"/";
			break;
		case AUTH_ID_PATH:
			file="/auth/id/"+time+"/";
			break;
		case AUTH_PHOTO_PATH:
			file="/auth/photo/"+time+"/";
			break;
		case AUTH_CAR_PATH:
			file="/auth/car/"+time+"/";
			break;
		case RENT_PATH:
			file="/rent/pic/"+time+"/";
			break;
		case REPORT_PATH:
			file="/report/pic/"+time+"/";
			break;
		case SERVICE_CHAT:
			file="/report/service_chat/"+time+"/";
			break;
		case THEME_PATH:
			file="/theme/pic/"+time+"/";
			break;
		default:
			file="/"+NAME_SPACE+"/pic/"+time+"/";
			break;
		}
		return file;
	}
	
}
