/*
 * Adapts a list of treasure orders into list rows and recycles row views through a ViewHolder
 * stored as each row's tag. Each row shows the first photo, the title, the order id, a join count
 * with the number coloured, and either a status badge or an add button. That choice depends on the
 * order's status, inventory and end time. The list is kept by reference, so the owner changes it
 * and then calls notifyDataSetChanged. Taps on the add button are forwarded to an optional
 * listener along with the order held in the button's tag.
 */
package com.ralrenex.lorvinex.treasure;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.TreasureOrder;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.List;

public class MyTreasureAdapter extends BaseAdapter {

    /**
     * Same instance as the caller's list. getCount treats null as empty, but getItem does not
     * check for null.
     */
    private List<TreasureOrder.TreasureOrderD> mTreasureDetailList;
    private LayoutInflater mLayoutInflater;
    /**
     * Image display options, read once from the application at construction.
     */
    private DisplayImageOptions mOptions;
    /**
     * Optional listener; while it is null, add button taps do nothing.
     */
    private AddTreasureClickListener mAddTreasureClickListener;

    public MyTreasureAdapter(List<TreasureOrder.TreasureOrderD> treasureDetails) {
        mTreasureDetailList = treasureDetails;
        mOptions = LorviNexApplication.getInstanse().imageOption();
    }

    public void setAddTreasureClickListener(AddTreasureClickListener listener) {
        mAddTreasureClickListener = listener;
    }


    @Override
    public int getCount() {
        return mTreasureDetailList == null ? 0 : mTreasureDetailList.size();
    }

    @Override
    public TreasureOrder.TreasureOrderD getItem(int position) {
        return mTreasureDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order rather than the order's
        // identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created lazily from the first parent's context and then reused.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_my_treasure, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // One listener is attached per inflated row; which order it acts on comes from the tag
            // set at the end of each getView.
            viewHolder.mAddBtn.setOnClickListener(mSimpleOnClickListener);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TreasureOrder.TreasureOrderD detail = getItem(position);

        // Photos are a comma-separated string; only the first is shown. With no photos the image
        // is cleared, so a recycled row does not keep its previous picture.
        String[] photos = detail.getPhotos() == null ? null : detail.getPhotos().split(",");
        if (photos != null && photos.length > 0) {
            ImageLoader.getInstance().displayImage(photos[0], viewHolder.mImage, mOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, viewHolder.mImage, mOptions);
        }

        viewHolder.mTitle.setText(detail.getTitle());
        viewHolder.mIssue.setText("参与期号：" + detail.getId());
        String joinCount = String.valueOf(detail.getMy_sn_total());
        String content = "我已参加：" + joinCount + "人次";
        // The count's first occurrence in the text is coloured. For example, count 12 gives the
        // text 我已参加：12人次 with the span covering indices 5 to 7.
        int start = content.indexOf(joinCount);
        int end = start + joinCount.length();
        SpannableString spanString = new SpannableString(content);
        spanString.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.treasure_color)),
                start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.mJoinNum.setText(spanString);

        // Any status outside 0 to 4 leaves the badge and button as this row view last had them.
        switch (detail.getMy_snatch_status()) {
            case 0:
                // 等待揭晓
                long currTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();
                // The branches are checked in order: stock left after the end time shows the
                // failed badge, zero stock shows the opening badge, and otherwise the add button
                // is offered.
                if (detail.getInventory() > 0 && currTime >= detail.getEnd_time() * 1000L) {
                    // 库存大于0，并且时间已经达到
                    viewHolder.mStateView.setVisibility(View.VISIBLE);
                    viewHolder.mAddBtn.setVisibility(View.GONE);
                    viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_failed);
                } else if (detail.getInventory() == 0) {
                    // 等待开奖中
                    viewHolder.mStateView.setVisibility(View.VISIBLE);
                    viewHolder.mAddBtn.setVisibility(View.GONE);
                    viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_opening);
                } else {
                    viewHolder.mStateView.setVisibility(View.GONE);
                    viewHolder.mAddBtn.setVisibility(View.VISIBLE);
                }
                break;
            // Statuses 1 to 4 each show a fixed badge and hide the add button.
            case 1:
                viewHolder.mStateView.setVisibility(View.VISIBLE);
                viewHolder.mAddBtn.setVisibility(View.GONE);
                viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_failed);
                break;
            case 2:
                viewHolder.mStateView.setVisibility(View.VISIBLE);
                viewHolder.mAddBtn.setVisibility(View.GONE);
                viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_no_prize);
                break;

            case 3:
                viewHolder.mStateView.setVisibility(View.VISIBLE);
                viewHolder.mAddBtn.setVisibility(View.GONE);
                viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_win);
                break;
            case 4:
                viewHolder.mStateView.setVisibility(View.VISIBLE);
                viewHolder.mAddBtn.setVisibility(View.GONE);
                viewHolder.mStateView.setImageResource(R.drawable.ic_treasure_has_receive);
                break;
        }

        // The tag is set on every bind, so the shared click listener reads this row's current
        // order even after recycling.
        viewHolder.mAddBtn.setTag(detail);
        return convertView;
    }

    /**
     * Holds one row's views; the constructor fills the fields through ButterKnife.bind, and
     * getView stores the holder as the row's tag.
     */
    static class ViewHolder {
        @Bind(R.id.iv_image)
        ImageView mImage;
        @Bind(R.id.tv_title)
        TextView mTitle;
        @Bind(R.id.tv_issue)
        TextView mIssue;
        @Bind(R.id.tv_join_count)
        TextView mJoinNum;
        @Bind(R.id.iv_state_view)
        ImageView mStateView;
        @Bind(R.id.btn_add)
        TextView mAddBtn;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * 添加按钮单击事件
     */
    private View.OnClickListener mSimpleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is cast back to the order that getView set on this button.
            if (mAddTreasureClickListener != null) {
                mAddTreasureClickListener.onAddTreasure((TreasureOrder.TreasureOrderD) v.getTag());
            }
        }
    };


    /**
     * 添加按钮的接口
     */
    public interface AddTreasureClickListener {

        /**
         * Receives the order whose row's add button was tapped.
         */
        void onAddTreasure(TreasureOrder.TreasureOrderD treasureDetail);

    }
}
