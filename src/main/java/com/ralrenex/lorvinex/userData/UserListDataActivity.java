/*
 * Shows a list of options chosen by the FLAG extra and returns the user's pick, using FLAG itself
 * as the activity result code. initialize chooses the title and option array for the flag, and
 * initView builds the list with UserListAdapter and handles clicks. In most modes a click returns
 * the clicked position under RESULT and closes the screen. The free-time mode instead allows
 * several choices held as a bitmask: SELECT_INDEX carries the starting mask, each click toggles
 * one option and records the new mask, and the screen stays open.
 */
package com.ralrenex.lorvinex.userData;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.report.XyReportActivity;

public class UserListDataActivity extends LorvinexBaseActivity {
    public static final int JOB_REQUEST_CODE = 61696;
    public static final int INCOMES_REQUEST_CODE = 61697;
    public static final int MARRIAGE_REQUEST_CODE = 61698;// 情感状态
    public static final int HEIGHT_REQUEST_CODE = 61699;
    public static final String RESULT = "result";
    public static final String FLAG = "flag";

    /** 重复时间 */
    public static final int REPEAT_TIME_REQUEST_CODE = 260;

    public static final int NORMAL_FREE_TIME_REQUEST_CODE = 261;

    public static final int GROUP_SET_NOTICE_REQUEST_CODE = 262;
    /** 结果code */
    public static final int REPORT_CHOISE_RESULT_CODE = 263;


    public static final int FEED_BACK_RESULT_CODE = 264;

    public static final String SELECT_INDEX = "selectIndex";
    /**
     * Starting selection from SELECT_INDEX: a row position, or -1 for none, except in free-time
     * mode, where it is a bitmask.
     */
    int index;

    /** 空闲时间模式下各选项是否选中 */
    boolean[] selected;
    private static final int REQUEST_AUTHENTICATION_ACTIVITY = 0x01;

    ListView userList;
    /** 数据 */
    String lists[];
    /**
     * Mode from the FLAG extra, JOB_REQUEST_CODE by default; it is also sent back as the result
     * code.
     */
    int flag;
    UserListAdapter adapter;
    /** 标题 */
    TextView userListTitleText;

    @Override
    protected void initialize() {
        userListTitleText = (TextView) findViewById(R.id.userListTitleText);
        flag = getIntent().getIntExtra(FLAG, JOB_REQUEST_CODE);
        index = getIntent().getIntExtra(SELECT_INDEX, -1);
        if (flag == JOB_REQUEST_CODE) {
            lists = LorvinexConfig.JOBS;
            userListTitleText.setText("职业");
        } else if (flag == INCOMES_REQUEST_CODE) {
            lists = LorvinexConfig.INCOMES;
            userListTitleText.setText("收入");
        } else if (flag == MARRIAGE_REQUEST_CODE) {
            userListTitleText.setText("情感状态");
            lists = LorvinexConfig.MARRIAGE;
        } else if (flag == HEIGHT_REQUEST_CODE) {
            userListTitleText.setText("身高");
            lists = LorvinexConfig.getUserHeight();
        } else if (flag == REPEAT_TIME_REQUEST_CODE) {
            userListTitleText.setText("重复");
            lists = LorvinexConfig.DATE_REPEAT_TIME;
        } else if (flag == NORMAL_FREE_TIME_REQUEST_CODE) {
            userListTitleText.setText("空闲时间");
            lists = new String[]{"周末有空", "晚上有空", "白天有空", "工作日有空", "每天都有空"};
            selected = new boolean[lists.length];
            // Bit i of the mask marks option i, so mask 5 (binary 101) selects options 0 and 2.
            for (int i = 0; i < selected.length; i++) {
                int p = (int) Math.pow(2, i);
                selected[i] = (index & p) == p;
            }
        } else if (flag == GROUP_SET_NOTICE_REQUEST_CODE) {
            userListTitleText.setText("群组消息提示");
            lists = getResources().getStringArray(R.array.notice_options);
        } else if (flag == REPORT_CHOISE_RESULT_CODE) {
            userListTitleText.setText("举报原因");
            lists = XyReportActivity.REPORT_LIST;
        } else if (flag == FEED_BACK_RESULT_CODE) {
            userListTitleText.setText("反馈原因");
            lists = XyReportActivity.FEED_BACK_LIST;
        }
    }

    @Override
    protected void initView() {
        userList = (ListView) findViewById(R.id.userList);
        adapter = new UserListAdapter(index, lists);
        userList.setAdapter(adapter);
        userList.setDividerHeight(1);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row in free-time mode, or moves the single check mark otherwise,
                // then redraws the list.
                adapter.setSelectIndex(position);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                if (flag == NORMAL_FREE_TIME_REQUEST_CODE) {
                    // Rebuilds the mask from all toggles; starting from mask 5 and also picking
                    // option 1 gives 7.
                    int result = 0;
                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            int p = (int) Math.pow(2, i);
                            result |= p;
                        }
                    }
                    // An empty mask shows a message and sets RESULT_CANCELED. Neither branch calls
                    // finish, so the screen stays open and the last result set is the one reported
                    // when it finishes.
                    if (result == 0) {
                        showMsg("至少选择一项");
                        setResult(RESULT_CANCELED);
                    } else {
                        intent.putExtra(RESULT, result);
                        setResult(flag, intent);
                    }
                } else {
                    // position indexes into lists, so the caller maps it back through the same
                    // option array.
                    intent.putExtra(RESULT, position);
                    setResult(flag, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    public class UserListAdapter extends LorviNexAdapter {
        int index = -1;
        String lists[];

        public UserListAdapter(int index, String str[]) {
            this.index = index;
            lists = str;
        }

        public void setSelectIndex(int index) {
            if (flag == NORMAL_FREE_TIME_REQUEST_CODE) {
                selected[index] = !selected[index];
            } else {
                this.index = index;
            }
        }

        @Override
        public int getCount() {
            return lists.length;
        }

        @Override
        public String getItem(int position) {
            return lists[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getLorvinexView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position each time it is drawn.
            View convertView1 = LayoutInflater.from(UserListDataActivity.this).inflate(R.layout.item_user_list_layout, null);
            ImageView imageIcon = (ImageView) convertView1.findViewById(R.id.listIcon);
            TextView listTitle = (TextView) convertView1.findViewById(R.id.listTitle);
            listTitle.setText(lists[position]);
            // A row shows the check icon only when it is selected: by its toggle in free-time
            // mode, or by matching index otherwise.
            if (flag == NORMAL_FREE_TIME_REQUEST_CODE) {
                if (selected[position])
                    imageIcon.setVisibility(View.VISIBLE);
                else {
                    imageIcon.setVisibility(View.GONE);
                }
            } else {
                if (index == position) {
                    imageIcon.setVisibility(View.VISIBLE);
                } else
                    imageIcon.setVisibility(View.GONE);
            }
            return convertView1;
        }

        @Override
        public LorvinexBaseActivity getContext() {
            return null;
        }

    }
}
