/*
 * Shows the state of an identity check: the description and picture taken from the AngleResultD
 * given to setStatus. Its edit button asks the host to call addFragment(1), so the host must be an
 * IdAuthActivity or the cast fails.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.AngleResult;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

public class IdAuthStatusFragment extends BaseFragment{
    Button idAuthEditBtn;
    TextView idAuthTitle;
    ImageView idAuthImage;
    AngleResult.AngleResultD angleResultD;

    /**
     * Must be called before the view is built, because initView reads angleResultD without a null
     * check.
     */
    public void setStatus(AngleResult.AngleResultD angleResultD){
        this.angleResultD = angleResultD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_id_status;
    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        idAuthTitle = (TextView)id(R.id.idAuthTitle);
        idAuthImage = (ImageView)id(R.id.idAuthImage);
        idAuthEditBtn = (Button) id(R.id.idAuthEditBtn);
        idAuthTitle.setText(angleResultD.getDesc());
        baseActivity.imageLoader.displayImage(angleResultD.getPic(),idAuthImage,baseActivity.application.getNumRadiusOptions(10));
        idAuthEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IdAuthActivity)baseActivity).addFragment(1);
            }
        });
    }
}
