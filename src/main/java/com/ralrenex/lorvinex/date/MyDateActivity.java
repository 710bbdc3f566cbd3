/*
 * Screen with two tabs, each showing a MyDateListFragment of the user's dates: the first tab lists
 * dates that are on sale, the second lists dates that are off sale. The activity acts as
 * DateOnLineListener for both fragments. When a fragment's server call moves a date out of its own
 * list, the activity sets the date's is_sale flag and adds the date to the top of the other
 * fragment's list. The nested MyDateAdapter draws the rows for both fragments and reports row
 * button clicks through MyDateActionListener. A published date arrives as an event and goes into
 * the online fragment.
 */
package com.ralrenex.lorvinex.date;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.Date;
import com.ralrenex.entity.event.PublishDateEventMessage;
import com.ralrenex.myview.tabviewpager.SimplePagerAdapter;
import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyDateActivity extends LorvinexBaseActivity implements MyDateListFragment.DateOnLineListener {
    /**
     * Request code the list fragment passes to startActivityForResult when it opens the edit
     * screen; its onActivityResult acts only on this code.
     */
    public static final int REQ_EDIT_DATE = 1;

    @Bind(R.id.tab_view_pager)
    TableViewPager mTableViewPager;

    @Bind(R.id.btn_publish_date)
    Button mPublishDate;
    /**
     * The tab order must match the fragment order built in initView, because tab 0 shows the
     * online fragment and tab 1 the offline one. The number of tabs comes from this array's
     * length.
     */
    private String[] mTabTitles = new String[]{"已上架","已下架"};
    /**
     * Holds each tab's label in tab order, so the page-change listener can recolor a label by
     * matching its index to the page position.
     */
    private ArrayList<TextView> mTabTextLists = new ArrayList<>();

    /**
     * Kept so that onOnline and onOffline can push a moved date straight into the right list.
     */
    private MyDateListFragment mOnlineFragment;
    private MyDateListFragment mOfflineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_date;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        // The @Bind fields are null until this call, so it must run before the pager and the
        // button are used below.
        ButterKnife.bind(this);

        mTableViewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));
        mTableViewPager.setTabLineHeight(getResources().getDimensionPixelSize(R.dimen.order_tab_line_height));
        for (int position = 0; position < mTabTitles.length; position++) {
            View tabItemView = getLayoutView(R.layout.tab_has_number);

            TextView tabText = (TextView) tabItemView.findViewById(R.id.tab_text);
            tabText.setText(mTabTitles[position]);
            // Only the first label starts in the selected color, so the first tab looks selected
            // before any page-change callback has fired.
            if (position == 0) {
                tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            }
            mTabTextLists.add(tabText);
            // Tags run from "tab1" upward, one number higher than the loop position.
            mTableViewPager.addTab(tabItemView, "tab" + (position + 1));
        }

        mTableViewPager.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {
            @Override
            public void onPagerChangeSelected(int position) {
                // Every label is recolored on each change. For example, when position 1 is
                // selected, label 1 gets the selected color and label 0 goes back to the
                // deep-content color.
                for (int index = 0; index < mTabTextLists.size(); index++) {
                    TextView textView = mTabTextLists.get(index);
                    textView.setTextColor(getResources().getColor(index == position ? R.color.home_tab_selected : R.color.text_deep_content));
                }
            }
        });

        mPublishDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyDateActivity.this,SelectPublishDateActivity.class));
            }
        });

        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // Passing this activity here sets the listener directly. The fragment's onAttach falls
        // back to the activity only if this field is still null, for example after the fragment is
        // recreated.
        mOnlineFragment = MyDateListFragment.getInstance(MyDateListFragment.ONLINE_DATA_TYPE, this);
        fragmentList.add(mOnlineFragment);
        mOfflineFragment = MyDateListFragment.getInstance(MyDateListFragment.OFFLINE_DATA_TYPE, this);
        fragmentList.add(mOfflineFragment);

        mTableViewPager.setPagerAdapter(new SimplePagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    /**
     * A published date is handled like a date moved online: is_sale is set to 1 and the date is
     * added to the top of the online list. An event with a null date is ignored.
     */
    @Subscribe
    public void publishDateEvent(PublishDateEventMessage publishDateEventMessage) {
        if (publishDateEventMessage.mDate != null) {
            onOnline(publishDateEventMessage.mDate);
        }
    }

    @Override
    public void onOffline(Date date) {
        // is_sale is set before the insert because the adapter reads it to choose the row's button
        // label and which action a click triggers. A value of 0 gives the "上架" label and the
        // online action.
        date.setIs_sale(0);
        mOfflineFragment.addOffLineDate(date);
    }

    @Override
    public void onOnline(Date date) {
        date.setIs_sale(1);
        // Adding to the online fragment needs that fragment's view to exist already, because its
        // adapter is created in onCreateView.
        mOnlineFragment.addOnLineDate(date);
    }

    /**
     * List adapter over a list owned by the caller. It reads that list on every call and never
     * copies it, so the owner must change the list in place and then call notifyDataSetChanged.
     * The three button listeners are shared by all rows and find the clicked date from the view's
     * tag.
     */
    static class MyDateAdapter extends BaseAdapter {
        private List<Date> mDateList;
        private MyDateActionListener mDateActionListener;

        public MyDateAdapter(List<Date> dateList) {
            mDateList = dateList;
        }

        public void setDateActionListener(MyDateActionListener dateActionListener) {
            mDateActionListener = dateActionListener;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the list show its empty view.
            return mDateList == null ? 0 : mDateList.size();
        }

        @Override
        public Date getItem(int position) {
            return mDateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position is used as its id, so ids are not stable when rows are inserted
            // or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row gets its holder and button listeners only once. A recycled row reuses
            // both, and works correctly because the listeners read the date from the view tags,
            // which are reset on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_date, parent, false);
                viewHolder = new ViewHolder(convertView);
                viewHolder.mEditBtn.setOnClickListener(mEditClickListener);
                viewHolder.mLineBtn.setOnClickListener(mLineClickListener);
                viewHolder.mDeleteBtn.setOnClickListener(mDeleteClickListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Date date = getItem(position);
            initDateItemView(viewHolder, date);

            return convertView;
        }

        private void initDateItemView(ViewHolder viewHolder, Date date) {
            // The icon and title come from the date's local data, while the content and price come
            // from the date itself.
            viewHolder.mIcon.setImageResource(date.getLocalData().largeResId);
            viewHolder.mTitle.setText(date.getLocalData().text);
            viewHolder.mContent.setText(date.getContent());
            // The stored price is divided by 100 before the per-hour unit text is appended.
            viewHolder.mPrice.setText(date.getPrice() / 100 + "元/小时");
            // An is_sale value of 1 shows "下架" (take the date off sale). Any other value shows
            // "上架" (put it on sale).
            viewHolder.mLineBtn.setText(date.getIs_sale() == 1 ? "下架" : "上架");

            // The tags are reset on every bind so that a recycled row's buttons act on the date it
            // shows now, not the one it showed before.
            viewHolder.mEditBtn.setTag(date);
            viewHolder.mLineBtn.setTag(date);
            viewHolder.mDeleteBtn.setTag(date);
        }

        private View.OnClickListener mEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set; the list fragment sets one in
                // onCreateView.
                if (mDateActionListener != null) {
                    mDateActionListener.onEdit((Date) v.getTag());
                }
            }
        };

        private View.OnClickListener mLineClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateActionListener != null) {
                    Date date = (Date) v.getTag();
                    // Whether the click moves the date off sale or on sale depends on its current
                    // is_sale value, so the button flips the state shown on the row.
                    if (date.getIs_sale() == 1) {
                        mDateActionListener.onOffline(date);
                    } else {
                        mDateActionListener.onOnline(date);
                    }
                }
            }
        };

        private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateActionListener != null) {
                    mDateActionListener.onDelete((Date) v.getTag());
                }
            }
        };

        /**
         * Holds the row views that MyDateAdapter looks up once per row. The holder is stored in
         * the row's tag so recycled rows skip the lookups.
         */
        static class ViewHolder {
            @Bind(R.id.iv_icon)
            ImageView mIcon;
            @Bind(R.id.tv_title)
            TextView mTitle;
            @Bind(R.id.tv_content)
            TextView mContent;
            @Bind(R.id.tv_price)
            TextView mPrice;

            @Bind(R.id.tv_delete)
            TextView mDeleteBtn;
            @Bind(R.id.tv_line)
            TextView mLineBtn;
            @Bind(R.id.tv_edit)
            TextView mEditBtn;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }
        }
    }


    /**
     * Row actions that MyDateAdapter reports for the date on the clicked row. The list fragment
     * implements them with a delete confirmation dialog, the online and offline server calls, and
     * the edit screen.
     */
    public interface MyDateActionListener {
        void onDelete(Date date);

        void onOnline(Date date);

        void onOffline(Date date);

        void onEdit(Date date);
    }
}
