/*
 * Binds each HunchUserInfo to a slidable row and loads the avatar through the shared ImageLoader,
 * using a placeholder head for loading, empty and failed images and caching in memory and on disk.
 * Rows are reused without a holder, so each bind looks up its views again. The delete button gets
 * the shared click listener and the row's info as its tag, which lets one listener tell the rows
 * apart.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Hunch.HunchUserInfo;
import com.ralrenex.lorvinex.R;
import com.ralrenex.myview.slidelist.SlideListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the induce history: the matched user's avatar, name, text and time, and a delete
 * button revealed by sliding (R.id.slideText, tagged with the row's HunchUserInfo).
 */
public class HunchAdapter extends SlideListAdapter {

    private List<HunchUserInfo> hunchUsers;
    private View.OnClickListener onSlideClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public HunchAdapter(Context context, List<HunchUserInfo> hunchUsers) {
        super(context);
        this.hunchUsers = hunchUsers;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head)
                .showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setOnSlideClickListener(View.OnClickListener listener) {
        this.onSlideClickListener = listener;
    }

    @Override
    public int getCount() {
        return hunchUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return hunchUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.item_induce_history;
    }

    @Override
    public int getLeftBackViewId(int position) {
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.item_induce_delete;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a missing row is built here; a recycled row is rebound field by field below.
            convertView = createConvertView(position);
        }
        HunchUserInfo info = hunchUsers.get(position);
        // Every field below is set on each bind. The time is in seconds and is multiplied by 1000L
        // in long arithmetic, so 1500000000 becomes 1500000000000 ms and is formatted as month-day
        // hour:minute in the device's time zone.
        imageLoader.displayImage(info.getAvatar(), (ImageView) convertView.findViewById(R.id.userImageHead), options);
        ((TextView) convertView.findViewById(R.id.user_nickname)).setText(info.getNickname());
        ((TextView) convertView.findViewById(R.id.user_edit_text)).setText(info.getText());
        ((TextView) convertView.findViewById(R.id.tv_induce_time)).setText(new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA).format(new Date(info.getTime() * 1000L)));
        View slideText = convertView.findViewById(R.id.slideText);
        // Set on each bind so the tag follows the row when it is recycled for another entry.
        slideText.setTag(info);
        // A null listener leaves the delete button with no action.
        slideText.setOnClickListener(onSlideClickListener);
        return convertView;
    }
}
