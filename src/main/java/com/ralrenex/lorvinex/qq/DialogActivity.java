/*
 * Shows the text from the "dialogtext" extra in a view sized from the screen width. Tapping it
 * copies the text to the clipboard as plain text, shows a confirmation and closes the activity.
 */
package com.ralrenex.lorvinex.qq;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

public class DialogActivity extends LorvinexBaseActivity {

    private DisplayMetrics dm;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_builderview;
    }

    @Override
    protected void initialize() {
        String dialogtext = getIntent().getStringExtra("dialogtext");
        dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        TextView dialogtv = (TextView) findViewById(R.id.dialogtextview);
        // The width is three quarters of the screen width and the height one eighth. On a
        // 1080-pixel screen, integer division gives 1080/4=270, times 3 is 810 wide, and
        // 1080/8=135 high.
        dialogtv.getLayoutParams().width = (dm.widthPixels/4*3);
        dialogtv.getLayoutParams().height = (dm.widthPixels/8);
        dialogtv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi") 
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
                // "text" is only the clip's label; the copied content is the extra's string.
                ClipData text = ClipData.newPlainText("text",dialogtext);
                cmb.setPrimaryClip(text);
                showMsg("复制成功");
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }
}
