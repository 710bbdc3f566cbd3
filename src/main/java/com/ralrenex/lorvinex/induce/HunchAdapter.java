package com.ralrenex.lorvinex.induce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.Hunch.HunchUserInfo;
import com.ralrenex.lorvinex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the induce history: the matched user's avatar, name, text and time, and a delete
 * button revealed by sliding (R.id.slideText, tagged with the row's HunchUserInfo).
 */
public class HunchAdapter extends BaseAdapter {

    private Context context;
    private List<HunchUserInfo> hunchUsers;
    private View.OnClickListener onSlideClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public HunchAdapter(Context context, List<HunchUserInfo> hunchUsers) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_induce_history, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.userImageHead);
            holder.nickname = (TextView) convertView.findViewById(R.id.user_nickname);
            holder.text = (TextView) convertView.findViewById(R.id.user_edit_text);
            holder.time = (TextView) convertView.findViewById(R.id.tv_induce_time);
            holder.slideText = convertView.findViewById(R.id.slideText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HunchUserInfo info = hunchUsers.get(position);
        imageLoader.displayImage(info.getAvatar(), holder.avatar, options);
        holder.nickname.setText(info.getNickname());
        holder.text.setText(info.getText());
        holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date(info.getTime() * 1000L)));
        holder.slideText.setTag(info);
        holder.slideText.setOnClickListener(onSlideClickListener);
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView text;
        TextView time;
        View slideText;
    }
}
