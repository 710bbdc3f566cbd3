/*
 * Lets the user pick one date type from the list returned by Date.getDateItems and returns it to
 * the caller. The selection lives in mCurrentType, which starts from the DATE_TYPE extra and
 * changes on row taps. It also decides which row the adapter marks, and it is sent back as the
 * DATE_TYPE result when confirm is pressed. Leaving with back sets no result, and
 * PublishDateActivity then keeps its type.
 */
package com.ralrenex.lorvinex.date;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.Date;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectDateTypeActivity extends LorvinexBaseActivity {


    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.btn_confirm)
    TextView mConfirm;

    private List<Date.LocalData> mDateItems = new ArrayList<>();

    /**
     * Holds a type value, not a list position; rows are matched to it by comparing item.type.
     */
    private int mCurrentType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_date_type;
    }

    @Override
    protected void initialize() {

        mDateItems.addAll(Date.getDateItems());

        Intent data = getIntent();
        // The default argument is evaluated even when the extra is present, so getDateItems must
        // return at least one item; without the extra, the first item's type is preselected.
        int currentType = data.getIntExtra("DATE_TYPE", mDateItems.get(0).type);
        mCurrentType = currentType;
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);

        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mDateItems.size();
            }

            @Override
            public Date.LocalData getItem(int position) {
                return mDateItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_select_date_type, parent, false);
                }
                Date.LocalData item = getItem(position);
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                TextView text = (TextView) view.findViewById(R.id.text);
                ImageView hook = (ImageView) view.findViewById(R.id.iv_hook);

                icon.setImageResource(item.smallResId);
                text.setText(item.text);
                // Rows are recycled through convertView, so the hook visibility and the selected
                // state are set on every call; otherwise a reused row would keep the mark of the
                // row it showed before.
                if (item.type == mCurrentType) {
                    hook.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                } else {
                    hook.setVisibility(View.GONE);
                    view.setSelected(false);
                }
                return view;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Date.LocalData item = mDateItems.get(position);
                // Tapping the already selected row does nothing; otherwise the whole list redraws,
                // so the old row loses its hook and the new one gains it.
                if (mCurrentType != item.type) {
                    mCurrentType = item.type;
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                result.putExtra("DATE_TYPE", mCurrentType);

                // PublishDateActivity reads DATE_TYPE only when the result code is RESULT_OK.
                setResult(RESULT_OK, result);

                finish();
            }
        });
    }


}
