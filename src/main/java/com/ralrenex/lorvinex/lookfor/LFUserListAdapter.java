/*
 * Binds a list of UserInfo search results to rows of item_home_layout, one row per user in list
 * order. Each row shows name, avatar, age, sex badge, signature, category, recommend tag, order
 * and fan counts, and a line with distance and last location time. Row views are reused through a
 * ViewHolder kept in the view's tag, so every field is set again on each bind.
 */
package com.ralrenex.lorvinex.lookfor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

/**
 * 搜索用户
 */
public class LFUserListAdapter extends LorviNexAdapter {
    private LorvinexBaseActivity activity;
    /**
     * The constructor keeps the caller's list itself, so later changes to it show once the adapter
     * is notified.
     */
    List<UserInfo> lists;
    DisplayImageOptions options;

    public LFUserListAdapter(LorvinexBaseActivity activity,
                             List<UserInfo> lists) {
        this.activity = activity;
        this.lists = lists;
        this.options = activity.application.getNumRadiusOptions(5);
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getLorvinexView(int position, View view, ViewGroup viewGroup) {
        UserInfo info = lists.get(position);
        ViewHolder holder;
        // Views are inflated and their children looked up only once; recycled views bring their
        // holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutView(R.layout.item_home_layout);
            holder.userName = ((TextView) view.findViewById(R.id.userName));
            holder.userHead = ((ImageView) view.findViewById(R.id.userHead));
            holder.age = ((TextView) view.findViewById(R.id.nearItemAge));
            holder.nearAgeLayout = ((LinearLayout) view.findViewById(R.id.nearAgeLayout));
            holder.sex = ((ImageView) view.findViewById(R.id.nearItemSex));
            holder.signText = ((TextView) view.findViewById(R.id.nearItemSigned));
            holder.isRecommend = ((TextView) view.findViewById(R.id.isRecommend));
            holder.isDiscount = ((TextView) view.findViewById(R.id.isDiscount));
            holder.orderNum = ((TextView) view.findViewById(R.id.orderNum));
            holder.fansNum = ((TextView) view.findViewById(R.id.fansNum));
            holder.friendDistance = ((TextView) view
                    .findViewById(R.id.friendDistance));
            holder.cateNameText = ((TextView)view.findViewById(R.id.cateNameText));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.userName.setText(UserHelper.getFriendGemo(info.getId(), info.getNickname()));
        activity.imageLoader.displayImage(info.getAvatar(), holder.userHead, options);
        // Appending an empty string turns the int age into text; setText with a bare int would be
        // read as a resource ID.
        holder.age.setText(ComputingTime.getAge(info.getBorn_year()) + "");
        // Sex 1 picks the boy icon and background; any other value picks the girl ones.
        holder.sex.setImageResource(info.getSex() == 1 ? R.drawable.boy
                : R.drawable.girl);
        holder.nearAgeLayout
                .setBackgroundResource(info.getSex() == 1 ? R.drawable.boy_age_bg
                        : R.drawable.girl_age_bg);
        holder.signText.setText(info.getSign());

        // Category text is hidden when empty and shown otherwise, so a recycled row never keeps a
        // previous user's category.
        if(TextUtils.isEmpty(info.getCategory_name())){
            holder.cateNameText.setVisibility(View.GONE);
        }else{
            holder.cateNameText.setText(info.getCategory_name());
            holder.cateNameText.setVisibility(View.VISIBLE);
        }


        // Visibility is set in both branches so a recycled row does not keep the previous user's
        // tag.
        if (info.getIs_recommend() == 1) {
            holder.isRecommend.setVisibility(View.VISIBLE);
        } else {
            holder.isRecommend.setVisibility(View.GONE);
        }


        if (info.getIs_discount() == 1) {
            holder.isDiscount.setVisibility(View.GONE);
        } else {
            holder.isDiscount.setVisibility(View.GONE);
        }


        holder.orderNum.setText("已接单" + info.getOrder_num() + "笔");
        holder.fansNum.setText("粉丝:" + info.getFans_num());
        // A location time of 0 or less keeps the placeholder "-".
        String time = "-";
        if (info.getLocation_time() > 0)
            time = ComputingTime.calculateInvalidTime(info.getLocation_time() * 1000L);
        // Distance runs from the current position held by LocationUtil to the user's stored lat
        // and lon.
        int distance = LocationUtil.GetDistance(LocationUtil.getLocationUtil().getGcjlat(), LocationUtil.getLocationUtil().getGcjlon(), info.getLat(), info.getLon());
        // The line is hidden only when both the formatted distance and the time contain a dash; if
        // only one does, it is still shown with the dash.
        if (LocationUtil.formatDistance(distance).indexOf("-") != -1 && time.indexOf("-") != -1) {
            holder.friendDistance.setVisibility(View.GONE);
        } else {
            holder.friendDistance.setVisibility(View.VISIBLE);
            holder.friendDistance.setText(LocationUtil.formatDistance(distance) + " | " + time);
        }
        return view;
    }

    /**
     * Caches the row's child views so getLorvinexView avoids repeated findViewById calls.
     */
    class ViewHolder {
        TextView userName;
        ImageView userHead;
        TextView age;
        TextView isRecommend;//推荐
        TextView isDiscount;//折扣
        TextView orderNum;//接单
        LinearLayout nearAgeLayout;
        ImageView sex;
        TextView fansNum;
        TextView signText; //签名
        TextView friendDistance;//距离
        TextView cateNameText;
    }
}
