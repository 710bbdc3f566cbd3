/*
 * Shows a text file from the app's assets in a TextView. The file is named by the "path" intent
 * extra, and "condition.txt" is used when that extra is null or empty.
 */
package com.ralrenex.lorvinex.condition;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralrenex.until.ReadTextFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class ServerConditionActivity extends LorvinexBaseActivity {
	TextView conditionText ; 
	String path = "";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_contition;
	}

	@Override
	protected void initialize() {
		path = getIntent().getStringExtra("path");
		if(TextUtils.isEmpty(path)){
			path = "condition.txt";
		}
	}

	@Override
	protected void initView() {
		conditionText = (TextView)findViewById(R.id.conditionText);
		InputStream is = null;
		try {
			is = getAssets().open(path);
		} catch (IOException e) {
			e.printStackTrace();
			// If the asset cannot be opened, the stack trace is printed and the TextView keeps its
			// layout text.
			return;
		}
		
		conditionText.setText(ReadTextFile.readTextFile(is));
	}

}
