/*
 * Shows one of the user's treasure orders. initialize reads the TREASURE_ID extra, onCreate
 * fetches the order through TreasureManage when that id is positive, and the response is stored in
 * mTreasureOrder and drawn by refreshUI. refreshUI fills the lucky number, first photo, title,
 * issue and join count, picks a status image and buttons from my_snatch_status, and adds one
 * record block per order entry through addJoinRecord. The join and receive-prize buttons read
 * mTreasureOrder's id to open other screens. A confirmed prize claim returned from
 * ReceivePrizeActivity switches the state image without fetching again.
 */
package com.ralrenex.lorvinex.treasure;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.TreasureOrder;
import com.ralrenex.http.TreasureManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MyTreasureDetailActivity extends LorvinexBaseActivity {
    /**
     * Request code that ties the receive-prize launch in initView to the result check in
     * onActivityResult.
     */
    private static final int REQ_CODE_RECEIVE = 1;

    @Bind(R.id.tv_luck_num) TextView mLuckNum;//幸运号
    @Bind(R.id.iv_image) ImageView mImage;//图片
    @Bind(R.id.tv_title) TextView mTitle;//标题
    @Bind(R.id.tv_issue) TextView mIssue;//期号
    @Bind(R.id.tv_join_count) TextView mJoinCount;//加入次数
    @Bind(R.id.iv_state_view) ImageView mStateView;//偏向于状态的view
    @Bind(R.id.btn_add) Button mAddBtn;//加入
    @Bind(R.id.parent_record_container) LinearLayout mRecordContainer;
    @Bind(R.id.btn_receive_prize) Button mReceivePrizeBtn;//领取奖品

    private long mTreasureId;
    /**
     * Null until a response with s of 1 or more arrives; refreshUI and both button handlers read
     * it.
     */
    private TreasureOrder.TreasureOrderD mTreasureOrder;//此处是订单页面的数据

    @Override protected int getLayoutId() {
        return R.layout.activity_my_treasure_detail;
    }

    @Override protected void initialize() {
        // A missing extra yields 0, which onCreate treats as no order to load.
        mTreasureId = getIntent().getLongExtra("TREASURE_ID", 0);
    }

    @Override protected void initView() {
        ButterKnife.bind(this);

        // Hidden here and shown only by refreshUI for status 3, so the button appears only for a
        // winning order.
        mReceivePrizeBtn.setVisibility(View.GONE);//初始化隐藏“领取奖品”按钮

        //加入
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTreasureDetailActivity.this, TreasureDetailActivity.class);
                // The order's id is passed on, not the incoming mTreasureId, cast to long so the
                // extra has the same type this activity reads with getLongExtra.
                intent.putExtra("TREASURE_ID", (long) mTreasureOrder.getId());
                intent.putExtra("IS_ADD_TREASURE", true);
                startActivity(intent);
            }
        });

        //领取奖品
        mReceivePrizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTreasureDetailActivity.this, ReceivePrizeActivity.class);
                intent.putExtra("TREASURE_ID", (long) mTreasureOrder.getId());
                // Started for a result so onActivityResult can learn whether the prize was
                // claimed.
                startActivityForResult(intent, REQ_CODE_RECEIVE);
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes after super.onCreate; a missing or zero TREASURE_ID leaves the views
        // unfilled and sends no request.
        if (mTreasureId > 0) {
            requestMyTreasureDetail();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold and HAS_RECEIVE_PRIZE must be true. The view changes
        // match case 4 of refreshUI, so the screen shows the received state without another
        // request.
        if (requestCode == REQ_CODE_RECEIVE && resultCode == RESULT_OK && data != null) {
            boolean isReceived = data.getBooleanExtra("HAS_RECEIVE_PRIZE", false);
            if (isReceived) {
                mReceivePrizeBtn.setVisibility(View.GONE);
                mStateView.setVisibility(View.VISIBLE);
                mAddBtn.setVisibility(View.GONE);
                mStateView.setImageResource(R.drawable.ic_treasure_has_receive);
            }
        }
    }

    private void requestMyTreasureDetail() {
        // The second argument is null. The isCache flag in the callback is not checked, so a
        // cached result and a fresh one are handled the same way.
        TreasureManage.getInstance().getTreasureOrderInfo(mTreasureId, null, new OnHttpResponseListenerAdapter() {
            @Override public void onSucces(Object o, boolean isCache) {
                TreasureOrder treasureOrder = (TreasureOrder) o;
                // An s below 1 marks a failed reply: its err_str is shown and mTreasureOrder keeps
                // its previous value, so nothing is redrawn.
                if (treasureOrder.getS() < 1) {
                    showMsg(treasureOrder.getErr_str());
                    return;
                }

                mTreasureOrder = treasureOrder.getD();
                refreshUI();
            }
        });
    }
    private void refreshUI() {
        // Does nothing until a successful response has set mTreasureOrder.
        if (mTreasureOrder != null) {
            if (mTreasureOrder.getMy_snatch_sn() > 0) {
                mLuckNum.setVisibility(View.VISIBLE);
                //设置幸运数字
                String num = String.valueOf(mTreasureOrder.getMy_snatch_sn());
                String content = "幸运号：" + num;
                SpannableString spanString = new SpannableString(content);
                // start falls one character before the digits, so the color also covers the
                // full-width colon. For number 123 the text has length 7, start is 3 and end is 7.
                int start = content.length() - 1 - num.length();
                int end = content.length();

                spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_color)),
                        start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mLuckNum.setText(spanString);
            }
            else {
                mLuckNum.setVisibility(View.GONE);
            }

            //设置图片
            String[] photos = null;
            // Photos arrive as one comma-separated string. Only the first entry is loaded into
            // mImage, and a null string leaves the image untouched.
            if (mTreasureOrder.getPhotos() != null) {
                photos = mTreasureOrder.getPhotos().split(",");
            }
            if (photos != null && photos.length > 0) {
                ImageLoader.getInstance().displayImage(photos[0], mImage);
            }

            //标题
            mTitle.setText(mTreasureOrder.getTitle());

            //参与期号
            mIssue.setText("参与期号：" + mTreasureOrder.getId());

            //参与次数
            String joinNum = String.valueOf(mTreasureOrder.getMy_sn_total());
            String content = "我已参加：" + joinNum + "人次";
            // indexOf finds the first match, which is the count because the prefix holds no
            // digits. For 12 the text is 我已参加：12人次, start is 5 and end is 7.
            int start = content.indexOf(joinNum);
            int end = start + joinNum.length();
            SpannableString spanString = new SpannableString(content);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.treasure_color)),
                    start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mJoinCount.setText(spanString);

            switch (mTreasureOrder.getMy_snatch_status()) {
                case 0://未开奖
                    //判断时间
                    long currTime = System.currentTimeMillis() + ComputingTime.getC_S_TIME_DIFF();

                    // The order of checks matters. Stock still left after end_time has passed
                    // means the draw failed. An inventory of 0 means the draw is in progress,
                    // whatever the time. Otherwise the round is still open and the join button
                    // shows. Example: inventory 5 with currTime past end_time*1000 shows
                    // ic_treasure_failed, while inventory 5 before that time shows mAddBtn.
                    if (mTreasureOrder.getInventory() > 0 && currTime >= mTreasureOrder.getEnd_time() * 1000L) {//未成功开奖
                        mStateView.setVisibility(View.VISIBLE);
                        mAddBtn.setVisibility(View.GONE);
                        mStateView.setImageResource(R.drawable.ic_treasure_failed);
                    }
                    else if (mTreasureOrder.getInventory() == 0) {//正在开奖
                        mStateView.setVisibility(View.VISIBLE);
                        mAddBtn.setVisibility(View.GONE);
                        mStateView.setImageResource(R.drawable.ic_treasure_opening);
                    }
                    else {
                        mStateView.setVisibility(View.GONE);
                        mAddBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1://未成功开奖
                    mStateView.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mStateView.setImageResource(R.drawable.ic_treasure_failed);
                    break;
                case 2://未中奖
                    mStateView.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mStateView.setImageResource(R.drawable.ic_treasure_no_prize);
                    break;
                case 3://中了奖
                    mStateView.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mStateView.setImageResource(R.drawable.ic_treasure_win);
                    // Status 3 is the only case that reveals the receive-prize button; the other
                    // cases leave its visibility as it was.
                    mReceivePrizeBtn.setVisibility(View.VISIBLE);//显示领取奖品
                    break;
                case 4://已领奖
                    mStateView.setVisibility(View.VISIBLE);
                    mAddBtn.setVisibility(View.GONE);
                    mStateView.setImageResource(R.drawable.ic_treasure_has_receive);
                    break;
                // Unknown statuses leave the state image and buttons as they were.
                default:
                    break;
            }

            //参与记录
            List<TreasureOrder.OrderNunber> numList = mTreasureOrder.getOrder_list();
            // Each order entry becomes one block in mRecordContainer, in list order.
            if (numList != null && numList.size() > 0) {
                for (TreasureOrder.OrderNunber number : numList) {
                    addJoinRecord(number);
                }
            }
        }
    }

    //购买号码列表
    private void addJoinRecord(TreasureOrder.OrderNunber number) {
        // An entry with a null or empty sn produces no block.
        String[] buyNumArray = getNumberArray(number);
        if (buyNumArray == null || buyNumArray.length == 0) {
            return;
        }

        Resources resources = getResources();

        //包含
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        wrapperParams.topMargin = resources.getDimensionPixelOffset(R.dimen.signin_headimg_margin);
        wrapper.setLayoutParams(wrapperParams);
        mRecordContainer.addView(wrapper);

        //标题栏
        RelativeLayout title = new RelativeLayout(this);
        title.setPadding(resources.getDimensionPixelOffset(R.dimen.signin_headimg_margin),
                0, resources.getDimensionPixelOffset(R.dimen.signin_headimg_margin), 0);
        wrapper.addView(title, MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.my_treasure_join_record_title));
        title.setBackgroundColor(resources.getColor(R.color.white));

        //参加次数
        TextView joinNum = new TextView(this);
        joinNum.setTextColor(resources.getColor(R.color.text_deep_content));
        joinNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16));
        // The count shown is the number of comma-separated numbers bought, not a field of the
        // entry.
        joinNum.setText(buyNumArray.length + "人次");
        RelativeLayout.LayoutParams joinNumParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        joinNumParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        joinNumParams.addRule(RelativeLayout.CENTER_VERTICAL);
        joinNum.setLayoutParams(joinNumParams);

        //参加时间
        TextView time = new TextView(this);
        time.setTextColor(resources.getColor(R.color.text_shallow_content));
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // create_time is taken as seconds and formatted in the device's default time zone.
        time.setText(fmt.format(new Date(number.getCreate_time() * 1000L)));
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        time.setLayoutParams(timeParams);

        title.addView(joinNum);
        title.addView(time);

        //分割线
        View divider = new View(this);
        divider.setBackgroundColor(resources.getColor(R.color.divider));
        wrapper.addView(divider, MATCH_PARENT, 1);

        //购买的号码，用表格的形式显示出来
        LinearLayout table = new LinearLayout(this);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setBackgroundColor(resources.getColor(R.color.fa_bg));
        wrapper.addView(table, MATCH_PARENT, WRAP_CONTENT);

        int column = 3;//列数
        int lineCount;

        // Rows are the count divided by 3, rounded up: 7 numbers give 7/3+1 = 3 rows. The literal
        // 3 here must stay equal to column.
        if (buyNumArray.length % 3 == 0) {
            lineCount = buyNumArray.length / 3;
        }
        else {
            lineCount = buyNumArray.length / 3 + 1;
        }

        for (int i = 0; i < lineCount; i++) {
            LinearLayout numTable = new LinearLayout(this);
            numTable.setOrientation(LinearLayout.HORIZONTAL);
            // With weightSum 3 and each cell weighted 1 at zero width, every cell takes a third of
            // the row. A short last row keeps its cells on the left at the same width.
            numTable.setWeightSum(column);
            numTable.setPadding(0, resources.getDimensionPixelOffset(R.dimen.signin_headimg_margin),
                    0, resources.getDimensionPixelOffset(R.dimen.signin_headimg_margin));
            table.addView(numTable, MATCH_PARENT, WRAP_CONTENT);

            //当前行的号码范围
            int start = i * column;
            // end is clamped to the array length: for 7 numbers, row 2 covers only index 6.
            int end = (i + 1) * column >= buyNumArray.length ? buyNumArray.length : (i + 1) * column;
            for (int j = start; j < end; j++) {
                String num = buyNumArray[j];
                TextView text = new TextView(this);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_14));

                // The number that equals the entry's snatch_sn is drawn in treasure_color.
                // Integer.valueOf throws NumberFormatException if an entry is not a plain integer,
                // such as one with spaces around it.
                text.setTextColor((number.getSnatch_sn() == Integer.valueOf(num)) ?
                        resources.getColor(R.color.treasure_color) : resources.getColor(R.color.textcontent));

                text.setText(num);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
                textParams.weight = 1;
                text.setLayoutParams(textParams);
                numTable.addView(text);
            }
        }
    }

    private String[] getNumberArray(TreasureOrder.OrderNunber number) {
        // TextUtils.isEmpty covers both null and the empty string, so callers get either null or
        // the split result.
        return TextUtils.isEmpty(number.getSn()) ? null : number.getSn().split(",");
    }
}
