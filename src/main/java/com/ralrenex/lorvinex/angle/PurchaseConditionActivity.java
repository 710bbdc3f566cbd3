/*
 * Shows the purchase conditions read from the bundled asset purchase_condition.txt in a single
 * TextView. If the asset can't be opened or read, the error is printed and the TextView keeps its
 * layout text.
 */
package com.ralrenex.lorvinex.angle;

import android.widget.TextView;

import com.ralrenex.until.ReadTextFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class PurchaseConditionActivity extends LorvinexBaseActivity {
    TextView conditionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_condition;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        conditionText = (TextView) id(R.id.conditionText);
        String content = null;
        try {
            InputStream is = getAssets().open("purchase_condition.txt");
            content = ReadTextFile.readTextFile(is);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning early leaves the layout's text instead of setting null content.
            return;
        }
        conditionText.setText(content);
    }
}
