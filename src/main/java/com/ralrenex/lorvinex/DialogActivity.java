/*
 * Shows the "dialogtext" extra in a text view sized from the screen width, and hands clicks on it
 * to DialogTextClickListener with that text.
 */
package com.ralrenex.lorvinex;

import android.util.DisplayMetrics;
import android.widget.TextView;

public class DialogActivity extends BaseActivity2 {
	private DisplayMetrics displayMetrics;
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_builderview;
	}
	@Override
	protected void initialize() {
		String dialogtext = getIntent().getStringExtra("dialogtext");
		
		displayMetrics = new DisplayMetrics() ;
		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		TextView dialogview = (TextView) findViewById(R.id.dialogtextview);
		// This uses integer math, so a screen 1080 pixels wide gives a view 810 wide and 135 high.
		dialogview.getLayoutParams().width = (displayMetrics.widthPixels/4)*3;
		dialogview.getLayoutParams().height = displayMetrics.widthPixels/8;
		dialogview.setOnClickListener(new DialogTextClickListener(this, dialogtext));
		
	}

	@Override
	protected void initView() {
	}

}
