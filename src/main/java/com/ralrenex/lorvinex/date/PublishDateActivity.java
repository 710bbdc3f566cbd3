/*
 * Hosts the publish-or-edit screen for a date entry as the view half of a presenter pair. It reads
 * the date type, action and ID from the launching intent, hands them to
 * PublishDatePresenter.start, and from then on reacts to presenter calls such as setDateType,
 * setPrice, showConfirmBtn or publishOk. User input flows back the other way: the salary is parsed
 * to an int and the extra text is passed as is to confirm or editComplete. Choosing a type opens
 * SelectDateTypeActivity for a result, and the chosen type goes to the presenter in
 * onActivityResult.
 */
package com.ralrenex.lorvinex.date;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.until.SimpleTextWatcher;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.date.interfaces.PublishDateContract;
import com.ralrenex.lorvinex.date.presenter.PublishDatePresenter;

public class PublishDateActivity extends LorvinexBaseActivity implements PublishDateContract.View {

    @Bind(R.id.parent_publish_content)
    ViewGroup mContentView;
    @Bind(R.id.iv_content_icon)
    ImageView mContentIcon;
    @Bind(R.id.iv_content_text)
    TextView mContentText;
    @Bind(R.id.et_salary)
    EditText mInputSalary;
    @Bind(R.id.et_extra)
    EditText mInputExtra;
    @Bind(R.id.tv_input_count)
    TextView mInputCount;
    @Bind(R.id.tv_publish_hint)
    TextView mPublishHint;
    @Bind(R.id.parent_publish_ok)
    ViewGroup mPublishOkView;
    @Bind(R.id.btn_confirm)
    TextView mConfirmBtn;
    @Bind(R.id.iv_content_arrow)
    ImageView mContentArrow;
    @Bind(R.id.btn_edit_complete)
    Button mEditConpleteBtn;
    @Bind(R.id.tv_title)
    TextView mtitle;
    /**
     * Assigned in onCreate after super.onCreate returns; the click listeners, gotoSelectType and
     * onActivityResult all dereference it.
     */
    private PublishDateContract.Presenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_date;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // Starts on the input form; publishOk later swaps these two visibilities to show the
        // success panel.
        mContentView.setVisibility(View.VISIBLE);
        mPublishOkView.setVisibility(View.GONE);

        // Seeds the counter in the same length/50 format that the watcher in setViewListener
        // writes.
        mInputCount.setText("0/50");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PublishDatePresenter(this, this);
        Intent data = getIntent();
        // A missing DATE_TYPE or DATE_ID arrives as -1, and a missing DATE_ACTION becomes
        // ACTION_PUBLISH, so a launch with no extras is passed to the presenter as a publish.
        int dateType = data.getIntExtra("DATE_TYPE", -1);
        int dateAction = data.getIntExtra("DATE_ACTION", ACTION_PUBLISH);
        int dateId = data.getIntExtra("DATE_ID", -1);
        mPresenter.start(dateType,dateAction,dateId);
    }

    @Override
    public void setTitle(String title) {
        mtitle.setText(title);
    }


    @Override
    public void setViewListener() {
        mInputExtra.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters only, so "  ab " shows 2/50; the count is displayed
                // and nothing else here reads it.
                int length = s.toString().trim().length();
                mInputCount.setText(length + "/50");
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf does not trim and rejects values past 2147483647, so " 12" or
                // "3000000000" also end up as 0.
                int price = 0;
                try {
                     price = Integer.valueOf(mInputSalary.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric salary is sent as 0
                }
                String extra = mInputExtra.getText().toString();
                mPresenter.confirm(price, extra);
            }
        });
        mEditConpleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsed the same way as for the confirm button; only the presenter method
                // differs.
                int price = 0;
                try {
                    price = Integer.valueOf(mInputSalary.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric salary is sent as 0
                }
                String extra = mInputExtra.getText().toString();

                mPresenter.editComplete(price, extra);
            }
        });
    }

    @Override
    public void setContentClickable(boolean clickable) {
        // Requires the text view's parent to be a RelativeLayout; the whole row becomes the click
        // target, not just the text.
        RelativeLayout parent = (RelativeLayout) mContentText.getParent();
        if (clickable) {
            parent.setBackgroundResource(R.drawable.list_selector);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSelectType();
                }
            });
        } else {
            // When not clickable, the selector background is replaced with plain white, and the
            // arrow is collapsed by zeroing its width and right margin rather than by changing its
            // visibility.
            parent.setBackgroundColor(getResources().getColor(R.color.white));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentArrow.getLayoutParams();
            params.width = 0;
            params.rightMargin = 0;
            mContentArrow.setLayoutParams(params);
        }

    }


    private void gotoSelectType() {
        int currentType = mPresenter.getDateType();
        Intent intent = new Intent(this, SelectDateTypeActivity.class);
        // Passes the presenter's current type so the list can mark that row as selected.
        intent.putExtra("DATE_TYPE", currentType);

        startActivityForResult(intent, REQ_CODE_SELECT_TYPE);
    }

    @Override
    public void showConfirmBtn(boolean isShow) {
        mConfirmBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEditCompleteBtn(boolean isShow) {
        mEditConpleteBtn.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    @Override
    public void setDateType(int resId, String text) {
        mContentIcon.setImageResource(resId);
        mContentText.setText(text);
    }

    @Override
    public void setPrice(int price) {
        // Concatenation turns the int into its decimal text, so 0 becomes "0".
        mInputSalary.setText("" + price);
    }

    @Override
    public void setExtra(String extra) {
        mInputExtra.setText(extra);
    }

    @Override
    public void setHintContent(String text) {
        mPublishHint.setText(text);
    }

    @Override
    public void showProgress() {
        progressDialog.DialogCreate();
    }

    @Override
    public void hideProgress() {
        progressDialog.cancel();
    }

    @Override
    public void publishOk() {
        mContentView.setVisibility(View.GONE);
        mPublishOkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        showMsg(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SELECT_TYPE:
                if (resultCode == RESULT_OK && data != null) {
                    // A canceled pick or a null intent leaves the type untouched. A result without
                    // DATE_TYPE falls back to the presenter's current type, so setSelectedType
                    // then receives the same value.
                    int type = data.getIntExtra("DATE_TYPE", mPresenter.getDateType());
                    mPresenter.setSelectedType(type);
                }
                break;
        }
    }

    /**
     * Links the launch in gotoSelectType to its result in onActivityResult.
     */
    private static final int REQ_CODE_SELECT_TYPE = 1;
    /**
     * Values read from the DATE_ACTION extra in onCreate.
     */
    public static final int ACTION_PUBLISH = 1;
    public static final int ACTION_EDIT = 2;
}
