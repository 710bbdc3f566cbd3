/*
 * Grid adapter for XyImagePath entries, where id -1 marks an add cell. Each cell loads its picture
 * either from a local file on a LocalImageThread or through the activity's imageLoader. Entries of
 * type XyImagePath.VEDIO or XyImagePath.RECODR get a badge icon. The cell at playIndex instead
 * shows a round progress bar driven by QQConfig.setProgress. Screen width is read once in the
 * constructor and sets the decode size for local images.
 */
package com.ralrenex.myview;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.ralrenex.config.QQConfig;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.until.LocalImageThread;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

class ImageAdapter extends BaseAdapter{
    LorvinexBaseActivity activity;
    List<XyImagePath> pathList;
    public ImageAdapter(LorvinexBaseActivity activity,List<XyImagePath> pathList){
        this.activity = activity;
        this.pathList = pathList;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Read once; a later change in screen size does not update these values.
        width = metric.widthPixels;
        height = metric.heightPixels;
    }
    int width;
    int height;

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    /**
     * -1 means no cell is playing. setPlayIndex does not notify the adapter, so the caller must
     * refresh the grid for the change to show.
     */
    int playIndex = -1;
    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public XyImagePath getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 
        // A fresh view is inflated on every call and convertView is never reused, so each async
        // load writes into its own ImageView.
        final View view = LayoutInflater.from(activity).inflate(R.layout.qq_image_item, null);
        final ImageView img = (ImageView)view.findViewById(R.id.QQItemImage);
        ImageView imageTypeIcon = (ImageView)view.findViewById(R.id.imageTypeIcon);
        RoundProgressBar roundProgressBar = (RoundProgressBar)view.findViewById(R.id.roundProgressBar);
        XyImagePath xyImagePath = pathList.get(position);
        img.setBackgroundColor(activity.getResources().getColor(R.color.disable_color));
        // Id -1 marks the add cell, which is drawn with a fixed icon centered inside.
        if(pathList.get(position).getId() == -1){
            img.setImageResource(R.drawable.qq_add_image_icon);
            img.setScaleType(ScaleType.CENTER_INSIDE);
        }
        else{
            // Local files (getIsHttp() == 0) of other types are decoded off the UI thread into a
            // square a quarter of the screen width less 20. For example, a 1080 px wide screen
            // gives (1080 - 20) / 4 = 265 px.
            if (xyImagePath.getIsHttp() == 0 && xyImagePath.getType() != XyImagePath.VEDIO && 
            		xyImagePath.getType() != XyImagePath.RECODR) {
                LocalImageThread loadImage = new LocalImageThread(xyImagePath.getPath(), (width-20)/4,(width-20)/4);
        		loadImage.setIlocalImageAsyncTask(new LocalImageThread.ILocalImageAsyncTask() {
        			@Override
        			public void UIUpdate(String filePath, Bitmap bimap,ImageView backImg) {
        				img.setImageBitmap(bimap);
        			}
        		});
        		loadImage.start();
			}
            else {
                if(xyImagePath.getType() == XyImagePath.VEDIO && xyImagePath.getType() == XyImagePath.RECODR) {
                	
                    activity.imageLoader.displayImage(xyImagePath.getPath(), img, activity.options);
                }
                else{
                    // Loads the item's background image URL through the activity's shared
                    // imageLoader and display options.
                    activity.imageLoader.displayImage(xyImagePath.getBgImage(), img, activity.options);
                }
            }
        }
        // Videos and recordings get their own badge; every other type hides it.
        if(xyImagePath.getType() == XyImagePath.VEDIO) {
            imageTypeIcon.setVisibility(View.VISIBLE);
            imageTypeIcon.setImageResource(R.drawable.medio_icon);
        }
        else if(xyImagePath.getType() == XyImagePath.RECODR) {
            imageTypeIcon.setVisibility(View.VISIBLE);
            imageTypeIcon.setImageResource(R.drawable.recording_icon);
        }
        else {
            imageTypeIcon.setVisibility(View.GONE);
        }
        // The playing cell swaps the badge for the progress bar, with a max of duration * 100; a
        // duration of 5 gives 500. onFinish clears playIndex so later binds stop showing the bar.
        if(playIndex == position){
            imageTypeIcon.setVisibility(View.GONE);
            roundProgressBar.setVisibility(View.VISIBLE);
            roundProgressBar.setMax(xyImagePath.getDuration()*100);
            QQConfig.setProgress(roundProgressBar, imageTypeIcon, xyImagePath.getDuration()*100, "",new QQConfig.OnPlayFinish() {

                @Override
                public void onFinish() {
                    playIndex = -1;
                }

				@Override
				public boolean onStop() {
					return false;
				}
            });
        }
        return view;
    }
    
}
