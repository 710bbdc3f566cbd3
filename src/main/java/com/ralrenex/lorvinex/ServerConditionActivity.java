/*
 * Shows the bundled asset condition.txt in conditionText; if the asset cannot be opened, the stack
 * trace is printed and the text view keeps whatever the layout gave it.
 */
package com.ralrenex.lorvinex;

import android.widget.TextView;

import com.ralrenex.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

public class ServerConditionActivity extends BaseActivity2 {
	
	TextView conditionText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contition;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {

		conditionText = (TextView) findViewById(R.id.conditionText);
		InputStream inputStream;
		try {
			inputStream = getAssets().open("condition.txt");
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}
		conditionText.setText(StreamUtil.readText(inputStream));
		
	}

}
