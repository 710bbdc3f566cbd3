/*
 * Shows the screen before a search runs: a grid of hot search words read from the dynamic config
 * and a list of past searches read from SearchHisModel. Tapping a hot word or a history row hands
 * its text to the hosting activity through OnSelectWordListener, which the activity must
 * implement. setModel switches the hot words between the user and server sets, and initHisList
 * rebuilds the history rows; both rely on the views and model created in initView and initialize.
 */
package com.ralrenex.lorvinex.lookfor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.SearchHis;
import com.ralrenex.sql.SearchHisModel;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索之前的页面
 */
public class BeforeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView cHotList;                  //热门列表
    HotListAdapter hotListAdapter;              //列表适配器
    /**
     * Backing list shared with HotListAdapter; setModel refills it in place, so the adapter reads
     * the current words.
     */
    List<String> hotStringList = new ArrayList<>();//热门词列表
    private OnSelectWordListener cOnSelWorLis;  //选中回调

    private LinearLayout cHisList;//搜索历史列表
    SearchHisModel searchHisModel;
    private View cHisListEmpty;
    private View cHisListClear;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that lacks the callback throws ClassCastException at once, so
        // later clicks can call cOnSelWorLis without a null check.
        if (activity instanceof OnSelectWordListener) {
            cOnSelWorLis = ((OnSelectWordListener) activity);
        } else {
            throw new ClassCastException("activity 没有实现接口：OnSelectWordListener");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_look_search_before;
    }

    @Override
    protected void initialize() {
        searchHisModel = new SearchHisModel(baseActivity);
    }

    @Override
    protected void initView() {
        cHotList = ((GridView) findViewById(R.id.search_before_hot_list));
        cHisList = ((LinearLayout) findViewById(R.id.search_before_history_list));
        hotListAdapter = new HotListAdapter(baseActivity);
        cHotList.setAdapter(hotListAdapter);
        cHotList.setOnItemClickListener(this);

        // Must run after the adapter is set, since setModel notifies hotListAdapter; the grid
        // starts on the server word set.
        setModel(2);

        cHisListEmpty = findViewById(R.id.search_before_history_empty);
        cHisListEmpty.setVisibility(View.GONE);
        cHisListClear = findViewById(R.id.search_before_clear_btn);
        cHisListClear.setVisibility(View.VISIBLE);
        cHisListClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the stored history and the shown rows are removed so they stay in step; the
                // empty view stays hidden.
                searchHisModel.clearTable();
                cHisList.removeAllViews();
                cHisListClear.setVisibility(View.GONE);
            }
        });

        initHisList();
    }

    public void initHisList() {
        // Old rows are removed first, so calling this again after new searches does not duplicate
        // entries.
        cHisList.removeAllViews();
        List<SearchHis> searchHisList = searchHisModel.getSearchList();
        // The list from getSearchList is reversed in place before display, so its last entry
        // appears at the top.
        Collections.reverse(searchHisList);
        // The clear button is shown only when there is at least one entry.
        if (searchHisList.size() == 0) {
            cHisListClear.setVisibility(View.GONE);
        } else {
            cHisListClear.setVisibility(View.VISIBLE);
        }
        for (final SearchHis searchHis : searchHisList) {
            View hisView = createHisItem(searchHis);
            cHisList.addView(hisView);
        }
    }

    private View createHisItem(final SearchHis searchHis) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int textColor = resources.getColor(R.color.textcontent);
        // 45dp converted to pixels for the row height; at density 2.0 this is 90 px, and the cast
        // drops any fraction.
        int heig = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, dm);
        RelativeLayout reLayout = new RelativeLayout(baseActivity);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heig);
        reLayout.setLayoutParams(p1);

        TextView title = new TextView(baseActivity);
        title.setTextSize(14);
        title.setTextColor(textColor);
        title.setText(searchHis.getText());
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.CENTER_VERTICAL);
        reLayout.addView(title, p2);

        // A 1 px grey divider pinned to the row's bottom separates entries.
        View line = new View(baseActivity);
        line.setBackgroundColor(0xffd9d9d9);
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reLayout.addView(line, p3);

        reLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cOnSelWorLis.onSelected(searchHis.getText());
            }
        });
        return reLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hotStringList directly, matching the order in which the adapter draws
        // cells.
        cOnSelWorLis.onSelected(hotStringList.get(position));
    }

    /**
     * 设置搜索的状态
     *
     * @param state 1 用户,2 服务
     */
    public void setModel(int state) {
        hotStringList.clear();
        // Only 2 selects the server words; every other value, including the documented 1, loads
        // the user words.
        if (state == 2) {
            hotStringList.addAll(LorvinexConfig.getDynamicConfig().getSearch_server());
        } else {
            hotStringList.addAll(LorvinexConfig.getDynamicConfig().getSearch_user());
        }
        hotListAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter that draws hotStringList as fixed-size centred text cells with the hot-item
     * background.
     */
    private class HotListAdapter extends BaseAdapter {
        private Context cCtx;
        private final int item_width;           //item 宽度
        private final int item_height;          //item 高度
        private final int text_color;           //字体颜色

        private HotListAdapter(Context context) {
            cCtx = context;
            DisplayMetrics disMU = context.getResources().getDisplayMetrics();
            // Cell size is fixed at 102 x 42 dp; at density 1.5 that gives 153 x 63 px.
            item_width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 102, disMU));
            item_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, disMU));
            text_color = context.getResources().getColor(R.color.textcontent);
        }

        @Override
        public int getCount() {
            return hotStringList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built only when no recycled view is offered; recycled cells just
            // get new text.
            if (convertView == null) {
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(item_width, item_height);

                TextView txt = new TextView(cCtx);
                txt.setLayoutParams(p);
                txt.setBackgroundResource(R.drawable.search_hot_item_bg);
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(14);
                txt.setTextColor(text_color);

                convertView = txt;
            }
            TextView text = (TextView) convertView;
            text.setText(hotStringList.get(position));
            return convertView;
        }
    }

    /**
     * 选中词录回调接口
     */
    public interface OnSelectWordListener {
        void onSelected(String value);
    }
}
