/*
 * Shows a grid of date types, then either returns the picked type to the caller or opens
 * PublishDateActivity with it. The IS_START_DATE intent flag picks the mode. initialize fills
 * mItemList from DATE_TYPE_ARRAY in that mode, or from Date.getDateItems otherwise. initView binds
 * the views, styles the screen for the mode and attaches an adapter that reads the same list. The
 * column count and the adapter both read mItemList, so the list must be filled before initView
 * runs.
 */
package com.ralrenex.lorvinex.date;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.Date;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择约会类型的布局.
 */
public class SelectPublishDateActivity extends LorvinexBaseActivity {

    /**
     * Items in grid order; a grid position is used directly as an index into this list, both by
     * the adapter and by the click handler.
     */
    private List<Date.LocalData> mItemList = new ArrayList<>();
    /**
     * Set once in initialize. When true, a click returns a result; when false, a click launches
     * the publish screen.
     */
    private boolean isStartDate;

    @Bind(R.id.grid_view)
    GridView mGridView;
    @Bind(R.id.actionBarLayout)
    RelativeLayout mActionBar;
    @Bind(R.id.btn_close)
    ImageButton mClose;
    @Bind(R.id.root_view)
    View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_publish_date;
    }

    @Override
    protected void initialize() {
        // A missing extra gives false, so callers that send nothing get the full list and the
        // publish flow.
        isStartDate = getIntent().getBooleanExtra("IS_START_DATE",false);
        if(isStartDate) {
            int[] types = getIntent().getIntArrayExtra("DATE_TYPE_ARRAY");
            // A null or empty array leaves mItemList empty, shows a message and finishes, since
            // there is nothing to choose from.
            if(types != null && types.length != 0) {
                for (int i = 0; i < types.length; i++) {
                    // Types are added in the order given, so the caller controls the grid order.
                    mItemList.add(Date.getDateItemByType(types[i]));
                }
            }else{
                showMsg("请提供约会类型");
                finish();
            }
        }else{
            mItemList.addAll(Date.getDateItems());
        }
    }

    @Override
    protected void initView() {
        // Runs the generated ViewBinder; every view field below is null until this call.
        ButterKnife.bind(this);
        if(isStartDate){
            // The string is ARGB, so EE is the alpha and the background is nearly opaque white.
            mRootView.setBackgroundColor(Color.parseColor("#EEFFFFFF"));
            mActionBar.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }else{
            mActionBar.setVisibility(View.VISIBLE);
            mClose.setVisibility(View.GONE);
        }
        // Caps the grid at three columns. For example, 2 items give 2 columns that fill the width,
        // and 5 items give 3 columns over two rows.
        if (mItemList.size() >= 3) {
            mGridView.setNumColumns(3);
        } else {
            mGridView.setNumColumns(mItemList.size());
        }
        mGridView.setAdapter(new SimpleAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picker mode hands the chosen type back through setResult and closes.
                if(isStartDate) {
                    Intent intent = new Intent();
                    intent.putExtra("DATE_TYPE",mItemList.get(position).type);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Otherwise the publish screen starts with the type, and this screen finishes
                    // so Back does not return to it.
                    Intent intent = new Intent(SelectPublishDateActivity.this, PublishDateActivity.class);
                    intent.putExtra("DATE_TYPE", mItemList.get(position).type);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private class SimpleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Date.LocalData getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching how clicks index mItemList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and only its icon and text are reset.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_select_publish_date, null);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView text = (TextView) convertView.findViewById(R.id.tv_text);
            icon.setImageResource(getItem(position).selectResId);
            text.setText(getItem(position).text);
            // The row is tagged with its position; nothing in this file reads the tag.
            convertView.setTag(position);
            return convertView;
        }
    }
}
