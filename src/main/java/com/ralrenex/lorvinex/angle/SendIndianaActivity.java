/*
 * Shows conditions read from the asset file "indiana_condition.txt" and, on confirm, sends a
 * request for the ServiceInfo passed in the "serviceInfo" extra. When the server reports success,
 * the same ServiceInfo is returned to the caller with RESULT_CODE and the screen closes.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.ReadTextFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class SendIndianaActivity extends LorvinexBaseActivity{

	TextView conditionText;
	View confimBtn;
	ServiceInfo serviceInfo;
	public static final int RESULT_CODE = 386;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_indiana;
	}
	
	@Override
	protected void initialize() {
		serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("serviceInfo");		
	}

	@Override
	protected void initView() {
		conditionText = (TextView) id(R.id.conditionText);
		
		InputStream is = null;
		// If the asset cannot be opened, initView returns before the confirm button gets its
		// listener, so confirm then does nothing.
		try {
			is = getAssets().open("indiana_condition.txt");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		conditionText.setText(ReadTextFile.readTextFile(is));
		
		confimBtn = id(R.id.confimBtn);
		
		confimBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AngelHttpManage.getInstance().sendIndiana(serviceInfo.getId(), new OnHttpResponseListener(){
					@Override
					public void onNetDisconnect() {
						
					}

					@Override
					public void onSucces(Object response, boolean isCache) {
						BaseEntity baseEntity = (BaseEntity) response;
						// A status of 1 means success; any other status shows the server's error
						// text and leaves the screen open.
						if(baseEntity.getS() != 1){
							showMsg(baseEntity.getErr_str());
						}else{
							showMsg("申请成功");
							Intent intent = new Intent();
							intent.putExtra("serviceInfo", serviceInfo);
							setResult(RESULT_CODE, intent);
							finish();
						}
					}

					@Override
					public void onError(String error) {
						
					}
					
				});
			}
		});
	}
	
}
