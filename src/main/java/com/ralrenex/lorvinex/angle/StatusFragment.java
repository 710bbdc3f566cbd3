/*
 * Shows the review result held in angleResultD as an image, a status line and, on failure, the
 * note and a resubmit button. A status of -1 means failed, 1 means passed and any other value
 * means pending. The host can push a result through setStatus at any time, and initView draws it
 * again once the views exist. isAngle decides which host activity the resubmit button returns to.
 */
package com.ralrenex.lorvinex.angle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.AngleResult;
import com.ralrenex.lorvinex.R;

/**审核状态**/
public class StatusFragment extends BaseAngleFragment {

	TextView faildText,faildStatusText;
	Button reComfinBtn;
	ImageView angleStatusImage;
	
	AngleResult.AngleResultD angleResultD;
	//判断是否是实名认证
	int isAngle = 1;
	
	/**
	 * 1 实名认证
	 * 其他表示是天使认证
	 * **/
	public void setIsAngle(int isAngle) {
		this.isAngle = isAngle;
	}
	
	/**
	 * Redraws at once. The try block absorbs exceptions from initData, for example when this runs
	 * before initView has looked up the views; initView then draws the stored result itself.
	 */
	public void setStatus(AngleResult.AngleResultD angleResultD){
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
		super.initialize();
	}
	
	@Override
	protected void initView() {
		reComfinBtn = (Button)findViewById(R.id.reComfinBtn);
		faildText = (TextView)findViewById(R.id.faildText);
		faildStatusText = (TextView)findViewById(R.id.faildStatusText);
		angleStatusImage = (ImageView)findViewById(R.id.angleStatusImage);
		
		reComfinBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Either way fragment 2 is shown again. With isAngle == 1 it goes through
				// angleActivity; otherwise the host is cast to AngelAuthActivity, which fails if
				// it is any other activity.
				if(isAngle == 1){
					angleActivity.addFragment(2);
				}
				else{
					AngelAuthActivity auth = (AngelAuthActivity)baseActivity;
					auth.addFragment(2);
				}
			}
		});
		
		initData();
	}
	
	public void initData(){
		
		// Only -1 reveals the resubmit button and shows the server note.
		if(angleResultD.getStatus() == -1){
			angleStatusImage.setImageResource(R.drawable.angle_status_faild);
			faildStatusText.setText("审核失败");
			faildText.setText(angleResultD.getNote());	
			reComfinBtn.setVisibility(View.VISIBLE);
		
		} else if(angleResultD.getStatus() == 1){
			angleStatusImage.setImageResource(R.drawable.angle_status_comple);
			faildStatusText.setText("初审通过");
			reComfinBtn.setVisibility(View.GONE);
			faildText.setVisibility(View.GONE);
		}
		else{
			angleStatusImage.setImageResource(R.drawable.angle_status_ing);
			faildStatusText.setText("您的实名认证资料已提交，请等待工作人员审核");
			reComfinBtn.setVisibility(View.GONE);
			faildText.setVisibility(View.GONE);
		}
	}

}
