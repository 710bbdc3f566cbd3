/*
 * Shows the review result of an auth submission. setStatus stores the status data, and initData
 * picks the icon, message and resubmit button from its status. The title decides the host: an
 * empty title means special auth in AngelAuthActivity, and any other title means identity auth in
 * IdAuthActivity.
 */
package com.ralrenex.lorvinex.angle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.AngleResult;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

/**
 * 认证审核状态
 *
 */
public class ServiceStatusFragment extends BaseFragment {

    TextView angleTitle, faildText, faildStatusText;
    Button reComfinBtn;
    ImageView angleStatusImage;
    String title;
    AngleResult.AngleResultD angleResultD;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May be called before or after the views exist. Before initView has set them, initData throws
     * and the exception is caught here, and initView later calls initData itself.
     */
    public void setStatus(AngleResult.AngleResultD angleResultD) {
        this.angleResultD = angleResultD;
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_status;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        angleTitle = (TextView) findViewById(R.id.angleTitle);
        reComfinBtn = (Button) findViewById(R.id.reComfinBtn);
        faildText = (TextView) findViewById(R.id.faildText);
        faildStatusText = (TextView) findViewById(R.id.faildStatusText);
        angleStatusImage = (ImageView) findViewById(R.id.angleStatusImage);
        if (TextUtils.isEmpty(title)) {
            angleTitle.setText("特殊认证");
        } else {
            angleTitle.setText(title);
        }

        reComfinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The host activity is cast according to the title rule, so the fragment must be
                // placed in the matching activity; both branches call addFragment(1).
                if (TextUtils.isEmpty(title)) {
                    AngelAuthActivity activity = (AngelAuthActivity) baseActivity;
                    activity.addFragment(1);
                } else {
                    IdAuthActivity activity = (IdAuthActivity) baseActivity;
                    activity.addFragment(1);
                }
            }
        });
        // angleResultD must already be set by setStatus at this point, since this call is not
        // guarded.
        initData();
    }

    /**
     * Status -1 shows the failure note and the resubmit button, 1 shows the passed state, and any
     * other value shows the pending message with the button and note hidden.
     */
    public void initData() {
        if (angleResultD.getStatus() == -1) {
            angleStatusImage.setImageResource(R.drawable.angle_status_faild);
            faildStatusText.setText("审核失败");
            faildText.setText(angleResultD.getNote());
            reComfinBtn.setVisibility(View.VISIBLE);
        } else if (angleResultD.getStatus() == 1) {
            angleStatusImage.setImageResource(R.drawable.angle_status_comple);
            faildStatusText.setText("初审通过");
            reComfinBtn.setVisibility(View.GONE);
            faildText.setVisibility(View.GONE);
        } else {
            angleStatusImage.setImageResource(R.drawable.angle_status_ing);
            faildStatusText.setText("审核已提交，请耐心等待相约工作人员审核。");
            reComfinBtn.setVisibility(View.GONE);
            faildText.setVisibility(View.GONE);
        }
    }
}
