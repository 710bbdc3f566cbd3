/*
 * Shows the user's treasures in three tabbed pages (all, in progress and revealed) inside a
 * TableViewPager added to mContentContainer. initialize creates the three fragments. initView
 * builds one tab per title and recolors the labels when the pager reports a new page. A
 * FragmentPagerAdapter maps pager positions to the fragments.
 */
package com.ralrenex.lorvinex.treasure;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class MyTreasureListActivity extends LorvinexBaseActivity {

    @Bind(R.id.content_container) FrameLayout mContentContainer;

    private TableViewPager mTableViewPager;
    private MyAllTreasureFragment mAllTreasureFragment;
    private MyOpenTreasureFragment mOpenTreasureFragment;
    private MyDoingTreasureFragment mDoingTreasureFragment;

    /**
     * The title order fixes both the tab order and the page count; getItem must return fragments
     * in the same order.
     */
    private String[] mTablesTitle = new String[] {"全部", "进行中", "已揭晓"};

    /**
     * Holds each tab's tab_text label, indexed by position, for recoloring.
     */
    private List<View> mTabs = new ArrayList<>();
    /**
     * Starts as the first tab's root view and later holds a label from mTabs. Both resolve to the
     * label, because findViewById returns the view itself when its own id matches.
     */
    private View mSelectedTab;

    @Override protected int getLayoutId() {
        return R.layout.activity_my_treasure_list;
    }

    @Override protected void initialize() {
        mAllTreasureFragment = MyAllTreasureFragment.getInstance();
        mOpenTreasureFragment = MyOpenTreasureFragment.getInstance();
        mDoingTreasureFragment = MyDoingTreasureFragment.getInstance();
    }

    @Override protected void initView() {
        ButterKnife.bind(this);

        //table view pager
        mTableViewPager = new TableViewPager(this);
        mTableViewPager.setTabLineColor(getResources().getColor(R.color.home_tab_selected));

        //添加_tableViewPager的tab
        for (int i = 0; i < mTablesTitle.length; i++) {
            View tabView = getLayoutView(R.layout.tab_has_number);
            TextView tabText = (TextView) tabView.findViewById(R.id.tab_text);

            tabText.setText(mTablesTitle[i]);
            if (i == 0) {
                mSelectedTab = tabView;
                tabText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            }

            // The label is stored, not tabView; the listener relies on findViewById on that label
            // returning the label itself.
            mTabs.add(tabText);
            mTableViewPager.addTab(tabView, "tab" + (i + 1));
        }

        mContentContainer.addView(mTableViewPager, MATCH_PARENT, MATCH_PARENT);

        mTableViewPager.setOnPagerChangeSelectedListener(new TableViewPager.OnPagerChangeSelectedListener() {
            // Resets the previous label to the normal color before marking the one at position, so
            // only one tab stays highlighted.
            @Override public void onPagerChangeSelected(int position) {
                //原来选定的
                if (mSelectedTab != null) {
                    TextView preSelectText = (TextView) mSelectedTab.findViewById(R.id.tab_text);
                    preSelectText.setTextColor(getResources().getColor(R.color.text_deep_content));
                }
                //当前选定的
                mSelectedTab = mTabs.get(position);
                TextView selectText = (TextView) mSelectedTab.findViewById(R.id.tab_text);
                selectText.setTextColor(getResources().getColor(R.color.home_tab_selected));
            }
        });

        mTableViewPager.setPagerAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 1 is the in-progress page and 2 the revealed page, matching
                // mTablesTitle; any other position falls back to the all page.
                switch (position) {
                    case 0:
                        return mAllTreasureFragment;
                    case 1:
                        return mDoingTreasureFragment;
                    case 2:
                        return mOpenTreasureFragment;
                    default:
                        return mAllTreasureFragment;
                }
            }

            @Override
            public int getCount() {
                return mTablesTitle.length;
            }
        });
    }
}
