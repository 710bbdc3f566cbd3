/*
 * Settings screen with a switch for the induce sound and two entries that open the hello messages
 * screen and the history list. The switch reads and writes the same LorvinexConfig key, with
 * default true, that the inducing screen checks before playing sound.
 */
package com.ralrenex.lorvinex.induce;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.EncountersMsgActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.config.LorvinexConfig;

/**
 * 应设置界面
 */
public class InduceSettingsActivity extends BaseActivity2 implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private CheckBox soundSwitch;
    private View helloView;
    private View historyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_induce_settings;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        soundSwitch = (CheckBox) findViewById(R.id.induce_sound_switch);
        // Defaults to on when the key has never been stored.
        soundSwitch.setChecked(LorvinexConfig.getBooleanByKey(LorvinexConfig.InduceConfig.keyIsPlaySound(), true));
        soundSwitch.setOnCheckedChangeListener(this);
        helloView = findViewById(R.id.rel_induce_hello);
        helloView.setOnClickListener(this);
        historyView = findViewById(R.id.rel_induce_history);
        historyView.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved at once on every toggle, so no separate save step is needed.
        LorvinexConfig.setBooleanByKey(LorvinexConfig.InduceConfig.keyIsPlaySound(), isChecked);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.rel_induce_hello:
            intent.setClass(this, EncountersMsgActivity.class);
            // Opens the messages screen with target type 5.
            intent.putExtra("extra_target_tpye", 5);
            break;
        case R.id.rel_induce_history:
            intent.setClass(this, InduceHistoryActivity.class);
            break;
        }
        // Only the two rows registered in initView use this listener, so the intent always has a
        // target class here.
        startActivity(intent);
    }

}
