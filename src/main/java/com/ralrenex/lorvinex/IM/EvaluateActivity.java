/*
 * Lets the user rate an order with stars and text, then sends the rating to the server. The order
 * id arrives in the launching intent. A text watcher keeps a character counter current, a rating
 * listener sets a tier label, and both re-run the submit-button check. Submit scales the rating
 * and posts it, with the trimmed text, through the order request manager. The response listener
 * closes the progress dialog and, on success, finishes with RESULT_OK and the original intent.
 */
package com.ralrenex.lorvinex.IM;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 订单评价
 */
public class EvaluateActivity extends LorvinexBaseActivity implements View.OnClickListener {

    /**
     * Intent key for the order id; it is read with getIntExtra, so callers must put an int extra.
     */
    public static final String EXTRA_ORDER_ID = "order_id";

    @Bind(R.id.rating_bar)
    RatingBar mRatingBar;
    @Bind(R.id.btn_cancle)
    TextView mCancle;
    @Bind(R.id.tv_edit_textnum)
    TextView mEditTextNum;
    @Bind(R.id.et_input)
    EditText mInputView;
    @Bind(R.id.btn_evaluate_sub)
    Button mSubmit;

    @Bind(R.id.tv_star_text)
    TextView mStarState;

    /**
     * Stays 0 unless the intent carries a positive id, and commit sends no request while it is 0.
     */
    private int mOrderId;
    //输入字符的最小值
    private static final int MIN_INPUT_NUM = 0;
    //输入字符的最大值
    private static final int MAX_INPUT_NUM = 255;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        mCancle.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        // Before any typing the counter shows the allowed range, "0-255".
        mEditTextNum.setText(MIN_INPUT_NUM + "-" + MAX_INPUT_NUM);
        mInputView.addTextChangedListener(new TextWatcher() {
            /**
             * 文本改变之前
             */
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            /**
             * 输入文本中
             */
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,int arg3) {

            }

            /**
             * 输入文本完毕
             * @param editable
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // After 12 characters the counter reads "12/255"; clearing the field to 0
                // characters switches it back to the range text.
                int inputNum = editable.length();
                mEditTextNum.setText(inputNum+"/"+MAX_INPUT_NUM);
                if (inputNum == MIN_INPUT_NUM) {
                    mEditTextNum.setText(MIN_INPUT_NUM + "-" + MAX_INPUT_NUM);
                }
                changeSubBtnState();
            }


        });

        //星条改变监听
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean flag) {
                // Tiers by rating: 0 clears the label, up to 1 is the lowest tier, above 1 through
                // 4 the middle tier, and anything above 4, such as 4.5, the top tier.
                if (v == 0){
                    mStarState.setText("");
                }else if (v > 0 && v <= 1){
                    mStarState.setText("差评");
                }else if (v > 1 && v <= 4){
                    mStarState.setText("中评");
                }else {
                    mStarState.setText("好评");
                }
                changeSubBtnState();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the fallback when the extra is missing, and the check below treats it, like 0, as
        // no order.
        int orderId = getIntent().getIntExtra(EXTRA_ORDER_ID,-1);
        if (orderId > 0){
            mOrderId = orderId;
            //默认不选星
            mRatingBar.setRating(0);
            mStarState.setText("");
        }
    }

    /**
     * 更改提交按钮的状态
     */
    private void changeSubBtnState(){

        int starNum = mRatingBar.getNumStars();
        String inputContent = mInputView.getText().toString().trim();

        if (starNum > 0 && inputContent.length() >= MIN_INPUT_NUM){
            mSubmit.setEnabled(true);
        }else {
            mSubmit.setEnabled(false);
        }

    }

    /**
     * 提交评价
     */
    private void commit(){
        // The rating is sent in tenths of a star: 3.5 stars becomes 35, so anything under one full
        // star (below 10) is rejected with a message.
        int startNum = (int) (mRatingBar.getRating()  * 10);
        if (startNum < 10) {
            showMsg("至少选择1颗星");
            return;
        }

        String inputContent = mInputView.getText().toString().trim();
        // The dialog is shown only when a request is actually sent, and every callback of the
        // listener cancels it.
        if (mOrderId > 0){
            progressDialog.DialogCreate().show();
            OrderHttpManage.getInstance().reqEvaluateServiceOrder(mOrderId,startNum,inputContent,cOnEvaluateFinishListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancle:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_evaluate_sub:
                commit();
                break;
        }
    }

    private OnHttpResponseListener cOnEvaluateFinishListener = new OnHttpResponseListener() {
        @Override
        public void onSucces(Object data, boolean isCacheData) {
            progressDialog.cancel();
            BaseEntity el = (BaseEntity) data;
            // A status of 1 means success; any other value shows the response's error text and
            // leaves the screen open for another try.
            if (el.getS() == 1){
                showMsg("评价成功");
                setResult(RESULT_OK,getIntent());
                finish();
            }else {
                showMsg(el.getErr_str());
            }
        }

        @Override
        public void onError(String err) {
            // Errors and a lost connection only dismiss the dialog and show the user no message.
            progressDialog.cancel();
        }

        @Override
        public void onNetDisconnect() {
            progressDialog.cancel();
        }
    };

}
