/*
 * Presents the 24 hours of the day as a toggle grid for either chat or rental availability, chosen
 * by the TYPE extra. initData turns the hour numbers passed in the "times" extra into selected
 * AngleTime items. Hours in the list given to initData are marked so that they cannot be toggled.
 * On confirm, the selected hours are collected as display text and as hour strings. A rental
 * selection is returned straight away; a chat selection is first saved with setFreetime and
 * returned only if the save succeeds.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrenex.entity.AngleTime;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyAngelTime;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 设置时间
 */
public class AngleSetTimeActivity extends LorvinexBaseActivity {
    public static final String TIME = "time";
    /**
     * The intent key for the mode; TYPE_CHAT and TYPE_RENTAL are its values and are also sent to
     * the server in requestEmit.
     */
    public static final String TYPE = "type";
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_RENTAL = 2;
    public static final int RESULT_CODE=1144;

    GridView timeGrid;
    AngleTimeAdapter adapter;
    List<AngleTime> list;
    int type;
    TextView timeTitleText,typeText,aboutTimeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angle_settime;
    }

    @Override
    protected void initialize() {
        // Defaults to chat when no type is passed.
        type = getIntent().getIntExtra(TYPE, TYPE_CHAT);
        list = new ArrayList<>();
        // The adapter wraps this same list instance, so changing list and calling
        // notifyDataSetChanged updates the grid.
        adapter = new AngleTimeAdapter(this, list);
        // Runs before initView, so the grid already has its items when the adapter is attached. An
        // empty list means no hour is blocked.
        initData(new ArrayList<String>());
    }

    public void initData(List<String> angelSetTimeList) {
        // The hours previously chosen, as number strings such as "9" and "14".
        List<String> timeList = getIntent().getStringArrayListExtra("times");
        if (timeList == null) {
            timeList = new ArrayList<>();
        }
        Map<Integer, Integer> setMap = new HashMap<>();
        if (angelSetTimeList != null) {
            for (int i = 0; i < angelSetTimeList.size(); i++) {
                try {
                    // Entries that are not numbers are logged and skipped rather than failing the
                    // whole list.
                    setMap.put(Integer.parseInt(angelSetTimeList.get(i)), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Map<Integer, Integer> map = new HashMap<>();
        if (timeList != null) {
            for (int i = 0; i < timeList.size(); i++) {
                try {
                    map.put(Integer.parseInt(timeList.get(i)), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Hour i gets the title "i:00". For example, times ["9"] marks item 9 ("9:00") as
        // selected.
        for (int i = 0; i < 24; i++) {
            AngleTime angleTime = new AngleTime();
            angleTime.setTitle(i + ":00");
            if (map.get(i) != null) {
                angleTime.setIsSelect(1);
            } else {
                angleTime.setIsSelect(0);
            }

            if (setMap.get(i) != null) {
                // An isCanSelect value of 1 marks an hour that the click handler refuses to
                // toggle.
                angleTime.setIsCanSelect(1);
            } else {
                angleTime.setIsCanSelect(0);
            }
            list.add(angleTime);
        }
        adapter.notifyDataSetChanged();
    }

    public void requestEmit() {
        progressDialog.DialogCreate().show();
        // Asks for the other mode's hours (chat asks for rental and rental for chat); initData
        // then marks the returned hours as not toggleable.
        AngelHttpManage.getInstance().getAngelTimes(type == TYPE_CHAT ? TYPE_RENTAL : TYPE_CHAT, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                XyAngelTime xyAngelTime = (XyAngelTime) response;
                if (xyAngelTime.getS() != 1) {
                    showMsg(xyAngelTime.getErr_str());
                } else {
                    initData(xyAngelTime.getD());
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        timeTitleText = (TextView) id(R.id.timeTitleText);
        typeText = (TextView) id(R.id.typeText);
        aboutTimeText = (TextView) id(R.id.aboutTimeText);

        timeGrid = (GridView) id(R.id.timeGrid);
        timeGrid.setAdapter(adapter);
        timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blocked hours (isCanSelect == 1) ignore taps; all others flip between 0 and 1.
                if (list.get(position).getIsCanSelect() != 1) {/*已被占用的时间点不能切换*/
                    list.get(position).setIsSelect(list.get(position).getIsSelect() == 1 ? 0 : 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        if(type==TYPE_CHAT){
            timeTitleText.setText("聊天时间设置");
            typeText.setText("聊天时间选择");
            aboutTimeText.setText(R.string.about_angel_chat_text);
        }else{
            timeTitleText.setText("租友时间设置");
            typeText.setText("租友时间选择");
            aboutTimeText.setText(R.string.about_angel_rent_text);
        }

        id(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeText = "";
                final ArrayList<String> timeList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIsSelect() == 1) {
                        // Builds space-separated text such as "9:00 14:00 " next to the hour
                        // strings "9" and "14", because position i was filled with hour i.
                        timeText += list.get(i).getTitle() + " ";
                        timeList.add(i + "");
                    }
                }

                // The trim check is true only when no hour is selected.
                if (TextUtils.isEmpty(timeText.trim())) {
                    showMsg("至少选择一个时间点");
                } else {
                    // Rental hours are only returned to the caller; chat hours are saved to the
                    // server first.
                    if (type == TYPE_RENTAL) {/*租友刷新*/
                        Intent intent=new Intent();
                        intent.putExtra(TIME,timeText);
                        intent.putExtra("times",timeList);
                        setResult(RESULT_CODE,intent);
                        AngleSetTimeActivity.this.finish();
                    }else{/*聊天传递*/
                        // timeText is reassigned inside the loop, so it is copied to a final local
                        // that the anonymous callback can capture.
                        final String tempTimeText = timeText;
                        progressDialog.DialogCreate().show();
                        AngelHttpManage.getInstance().setFreetime(timeList, new OnHttpResponseListener() {
                            @Override
                            public void onSucces(Object response, boolean isCache) {
                                progressDialog.dismiss();
                                BaseEntity baseEntity=(BaseEntity)response;
                                // On failure the screen stays open and no result is set.
                                if(baseEntity.getS()!=1){
                                    showMsg(baseEntity.getErr_str());
                                }else{
                                    Intent intent=new Intent();
                                    intent.putExtra(TIME,tempTimeText);
                                    intent.putExtra("times",timeList);
                                    setResult(RESULT_CODE,intent);
                                    AngleSetTimeActivity.this.finish();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onNetDisconnect() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }
}
