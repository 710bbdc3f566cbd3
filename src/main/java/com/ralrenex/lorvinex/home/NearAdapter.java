/*
 * Binds nearby users to list rows. Each row shows an avatar, a name with VIP styling, a signature,
 * age, sex styling, two badges driven by flags, and the distance joined with the location time,
 * plus a greeting button. A greeted-user map keyed by the user id as a string comes from the owner
 * through setHiMap, and the owner is told through OnCheckCanAll after a greeting is sent. Rows are
 * recycled through a ViewHolder kept as the view's tag. The adapter reads the caller's list
 * directly, so the owner's changes show after notifyDataSetChanged.
 */
package com.ralrenex.lorvinex.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.vip.VipConfig;

import java.util.List;
import java.util.Map;

/**
 * 附近适配器
 */
public class NearAdapter extends LorviNexAdapter {

    /**
     * Owning activity; it supplies the image loader, layout inflation and the application-level
     * image options.
     */
    LorvinexBaseActivity activity;
    /**
     * The caller's list instance is kept as is, and getCount, getItem and row binding all index
     * into it.
     */
    List<UserInfo> lists;
    /**
     * Optional callback fired after a single greeting is sent; when null, nobody is told.
     */
    OnCheckCanAll onCheckCanAll;

    /**
     * Built once in the constructor and reused for every avatar load.
     */
    DisplayImageOptions option;
    /**
     * Greeted ids as strings. It stays null until setHiMap is called, and while null every row
     * shows an enabled greeting button and greetings are not recorded.
     */
    Map<String, Boolean> hiMap;

    public void setOnCheckCanAll(OnCheckCanAll onCheckCanAll) {
        this.onCheckCanAll = onCheckCanAll;
    }

    public void setHiMap(Map<String, Boolean> hiMap) {
        this.hiMap = hiMap;
    }

    /**
     * Lets the owner recompute its greet-all state and save the map after one row's greeting.
     */
    public interface OnCheckCanAll {
        public void onCheck();
    }

    public NearAdapter(LorvinexBaseActivity activity, List<UserInfo> lists) {
        this.activity = activity;
        this.lists = lists;
        option = activity.application.getNumRadiusOptions(5);
    }

    public int getCount() {
        return lists.size();
    }

    public UserInfo getItem(int position) {
        return lists.get(position);
    }

    /**
     * The row index serves as the id, so an id follows the position, not the user.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the user at position into a new or recycled row. Each view's state, visibility
     * included, is set on every call because a recycled row still carries the previous user's
     * values.
     */
    @Override
    public View getLorvinexView(int position, View view, ViewGroup
            parent) {
        final UserInfo userInfo = lists.get(position);
        final ViewHolder holder;
        // On first use of a row, each child is found once and cached in a ViewHolder tag; later
        // calls with that view reuse the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = activity.getLayoutView(R.layout.item_friend_layout);
            holder.tvHead = (ImageView) view.findViewById(R.id.userHead);
            holder.tvTitle = (TextView) view.findViewById(R.id.userName);
            holder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            holder.vipText = (TextView) view.findViewById(R.id.qqVipText);
            holder.selectBox = (ImageView) view.findViewById(R.id
                    .selectBox);
            holder.userInfoDistance = (TextView) view.findViewById(R.id
                    .friendDistance);
            holder.nearItemSigned = (TextView) view.findViewById(R.id.nearItemSigned);
            holder.sex = (ImageView) view.findViewById(R.id.nearItemSex);
            holder.carAut = (ImageView) view.findViewById(R.id.neatItemCarAut);
            holder.idAut = (ImageView) view.findViewById(R.id.nearImageIdAut);
            holder.age = (TextView) view.findViewById(R.id.nearItemAge);
            holder.nearAgeLayout = (LinearLayout) view.findViewById(R.id
                    .nearAgeLayout);
            holder.hiText = (TextView) view.findViewById(R.id.hiText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A fixed suffix is appended to the avatar URL before it is loaded into the head image.
        activity.imageLoader.displayImage(userInfo
                .getAvatar() + "@100w_100h_1", holder.tvHead, option);

        /** 签名**/
        holder.nearItemSigned.setText(userInfo.getSign());
        holder.tvTitle.setText(UserHelper.getFriendGemo(userInfo
                .getId(), userInfo.getNickname()));
        VipConfig.initVip(activity, holder.vipText, holder.tvTitle, userInfo.getIsSvip());
        /** 年龄**/
        holder.age.setText("" + ComputingTime.getAge(userInfo
                .getBorn_year()));
        /** 性别选择图片**/
        holder.sex.setImageResource(userInfo
                .getSex() == 1 ? R.drawable.boy : R.drawable.girl);
        // As with the sex icon above, only a sex value of 1 picks the boy background; every other
        // value, 0 included, picks the girl one.
        holder.nearAgeLayout.setBackgroundResource(userInfo.getSex() == 1 ?
                R.drawable.boy_age_bg : R.drawable.girl_age_bg);

        // Only bit 4 decides idAut, so auth_flag 4, 5, 6 or 7 shows it.
        if ((userInfo.getAuth_flag() & 4) == 4) {
            holder.idAut.setVisibility(View.VISIBLE);
        } else {
            holder.idAut.setVisibility(View.GONE);
        }

        // carAut needs both low bits set, so 3 or 7 shows it while 1, 2 or 5 hides it.
        if ((userInfo.getAuth_flag() & 3) == 3) {
            holder.carAut.setVisibility(View.VISIBLE);
        } else {
            holder.carAut.setVisibility(View.GONE);
        }
        // Without a positive location time the text stays "-". Otherwise the value is scaled by
        // 1000L, which keeps the product in long arithmetic so a ten-digit count cannot overflow
        // an int.
        String time = "-";
        if (userInfo.getLocation_time() > 0) {
            time = ComputingTime.calculateInvalidTime(userInfo
                    .getLocation_time
                            () * 1000L);
        }
        // Measured from the device position held by LocationUtil to the user's coordinates. With
        // no location time the row reads as the formatted distance followed by " | -".
        int distance = LocationUtil.GetDistance(LocationUtil
                .getLocationUtil().getGcjlat(), LocationUtil
                .getLocationUtil()
                .getGcjlon(), userInfo.getLat(), userInfo.getLon());
        holder.userInfoDistance.setText(LocationUtil.formatDistance
                (distance) + " | " + time);
        // Both branches make the button visible. Only when a map is present does an id already in
        // it disable the button and show the sent label.
        if (hiMap != null) {
            holder.hiText.setVisibility(View.VISIBLE);
            if (hiMap.get("" + userInfo.getId()) != null) {
                holder.hiText.setEnabled(false);
                holder.hiText.setText("已发送");
            } else {
                holder.hiText.setEnabled(true);
                holder.hiText.setText("打招呼");
            }
        } else {
            holder.hiText.setVisibility(View.VISIBLE);
            holder.hiText.setEnabled(true);
            holder.hiText.setText("打招呼");
        }
        // A new listener is set on every bind so a recycled row greets the user it now shows, not
        // the one it was first built for.
        holder.hiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SayHiView sayHiView = new SayHiView.Builder(activity).setTitle
                        ("向" + userInfo.getNickname() + "打招呼").setOnSayListener
                        (new SayHiView.OnSayListener() {
                    @Override
                    public void onSay(String say) {
                        // The text goes to the id as a string. The user is then marked in the map
                        // when one exists, and the list is redrawn so this row switches to the
                        // sent label. Finally the owner is told so it can update its greet-all
                        // button.
                        YWIMCoreHelper.sendP2pMessage("" + userInfo.getId(),
                                YWMessageChannel
                                        .createTextMessage(say));
                        if (hiMap != null) {
                            hiMap.put("" + userInfo.getId(), true);
                        }
                        notifyDataSetChanged();
                        if (onCheckCanAll != null) {
                            onCheckCanAll.onCheck();
                        }
                    }
                }).create();
                sayHiView.show();
            }
        });

        // This adapter never uses the select box or the catalog letter of the item layout, so both
        // are hidden on every bind.
        holder.selectBox.setVisibility(View.GONE);
        holder.tvLetter.setVisibility(View.GONE);
        return view;

    }

    /**
     * Child views of one row, looked up once per inflated view and stored as its tag.
     */
    static final class ViewHolder {
        ImageView tvHead;
        TextView tvTitle;
        TextView vipText;
        TextView tvLetter;
        ImageView selectBox;
        TextView userInfoDistance;
        TextView nearItemSigned;
        ImageView sex;
        ImageView carAut;
        ImageView idAut;
        TextView age;
        LinearLayout nearAgeLayout;
        TextView hiText;
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return activity;
    }
}
