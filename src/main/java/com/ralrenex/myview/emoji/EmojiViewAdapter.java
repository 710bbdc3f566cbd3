/*
 * Supplies the emoji pager's pages: each PagerData becomes a GridView backed by an
 * EmojiPagerAdapter, with 7 columns for normal emojis and 4 for big and custom ones. Each grid is
 * tagged with its PagerData, and its item clicks come back to onItemClick, which reads the tapped
 * item's holder and reports type, emoji, package, file name or path to the EmojiOnClickListener.
 * The last grid removed by destroyItem is reused when it is no longer attached. setDatas has to be
 * called before the pager asks for pages, since getCount returns 0 until then.
 */
package com.ralrenex.myview.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralrenex.emojicon.emoji.Emojicon;
import com.ralrenex.file.emo.EmoFileName;
import com.ralrenex.lorvinex.R;

import java.io.File;
import java.util.ArrayList;

public class EmojiViewAdapter extends PagerAdapter implements
        AdapterView.OnItemClickListener {

    private static final String TAG = EmojiViewAdapter.class.getSimpleName();

    private ArrayList<PagerData> mPagerDatas;
    private EmojiOnClickListener mEmojiOnClickListener;

    private Context mContext;

    /**
     * 缓存池，复用最后一个视图以此提高效率
     */
    private GridView mRecyclePager;

    public EmojiViewAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(ArrayList<PagerData> pagerDatas) {
        mPagerDatas = pagerDatas;
    }

    public void setEmojiOnClickListener(EmojiOnClickListener listener) {
        mEmojiOnClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The grid's tag is the PagerData set in instantiateItem, so the type and package of the
        // tapped page come from it.
        PagerData data = (PagerData) parent.getTag();
        Object o;

        Emojicon emojicon = null;
        String pgeName = null;
        String bigEmojiName = null;
        String cusUrl = null;

        int emojiType = data.getEmojiType();

        switch (emojiType) {
        case EmojiView.TYPE_NOMAL:
            o = view.getTag();
            // Each item view's tag is a holder from EmojiPagerAdapter: NomalHolder for normal
            // emojis, BigHolder for both big and custom ones.
            emojicon = ((EmojiPagerAdapter.NomalHolder) o).mEmojicon;
            pgeName = EmojiView.NOMAL_EMOJI_PACKAGE_NAME;
            break;
        case EmojiView.TYPE_BIG:
            pgeName = data.getPackageName();
            o = view.getTag();
            // For big emojis only the file name of the holder's path is kept, then passed through
            // EmoFileName.fileName; custom taps send the full path and no package name.
            bigEmojiName = EmoFileName.fileName(getBigEmojiName(((EmojiPagerAdapter.BigHolder) o).mPath));
            break;
        case EmojiView.TYPE_CUSTOM:
            o = view.getTag();
            cusUrl = ((EmojiPagerAdapter.BigHolder) o).mPath;
            break;

        default:
            break;
        }

        if (mEmojiOnClickListener != null) {
            mEmojiOnClickListener.onClickEmoji(data.getEmojiType(), emojicon,
                    pgeName, bigEmojiName, cusUrl);
        }
    }

    private String getBigEmojiName(String path) {
        File file = new File(path);
        return file.getName();
    }

    @Override
    public int getCount() {
        return mPagerDatas == null ? 0 : mPagerDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object for each page is the GridView itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView pagerView = (GridView) object;
        ((ViewPager) container).removeView(pagerView);
        // Replaces any grid kept earlier.
        mRecyclePager = pagerView;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PagerData data = mPagerDatas.get(position);

        GridView pager;
        // 这里的判断是确保了每次生成的新页面都是干净的GridView
        // 也就是说mRecyclePager不在View层级中才使用是安全的
        if (mRecyclePager == null
                || mRecyclePager.getParent() != null) {

            pager = new GridView(mContext);
            pager.setGravity(Gravity.CENTER);
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            pager.setSelector(R.drawable.emoji_item_selector);

            // A new grid gets its own EmojiPagerAdapter, which stays with that grid when it is
            // reused.
            EmojiPagerAdapter adapter = new EmojiPagerAdapter(mContext, pager);

            switch (data.getEmojiType()) {
            case EmojiView.TYPE_NOMAL:
                pager.setNumColumns(7);
                adapter.setNomalEmoji(data.getNomals());
                break;
            case EmojiView.TYPE_BIG:
                pager.setNumColumns(4);
                adapter.setBigEmoji(data.getBigs());
                break;
            case EmojiView.TYPE_CUSTOM:
                pager.setNumColumns(4);
                adapter.setCustomEmoji(data.getCustom());
                break;

            default:
                break;
            }

            pager.setAdapter(adapter);

            pager.setOnItemClickListener(this);
            pager.setTag(data);
            ((ViewPager) container).addView(pager);

        }
        //这个时候GridView是干净的，可以正常复用
        else {
            // Reuse keeps the grid's EmojiPagerAdapter and only swaps its data. The column count
            // is set again because the previous page may have been another type, such as a
            // 7-column normal page reused for a 4-column big page.
            pager = mRecyclePager;
            EmojiPagerAdapter adapter = (EmojiPagerAdapter) pager.getAdapter();

            switch (data.getEmojiType()) {
            case EmojiView.TYPE_NOMAL:
                pager.setNumColumns(7);
                adapter.setNomalEmoji(data.getNomals());
                break;
            case EmojiView.TYPE_BIG:
                pager.setNumColumns(4);
                adapter.setBigEmoji(data.getBigs());
                break;
            case EmojiView.TYPE_CUSTOM:
                pager.setNumColumns(4);
                adapter.setCustomEmoji(data.getCustom());
                break;

            default:
                break;
            }

            // Setting the same adapter again makes the grid rebuild its items from the new data.
            pager.setAdapter(adapter);
            pager.setTag(data);
            pager.setOnItemClickListener(this);
            ((ViewPager) container).addView(pager);
        }
        return pager;
    }

    public interface EmojiOnClickListener {

        /**
         * 点击表情回调(非商店Panel).
         * 
         * @param emojiType 类型
         * @param emojicon
         * @param pgeName
         * @param bigEmojiName
         * @param cusUrl
         */
        void onClickEmoji(int emojiType, Emojicon emojicon, String pgeName,
                String bigEmojiName, String cusUrl);

    }

}
