/*
 * Loads a group's status by the "gid" extra and shows its image, name, failure description and
 * creation time, with a button that opens the edit page. initView binds the views and sends the
 * status request through GroupStatusCallback unless the id is 0. showGroupInfo and openEditPage
 * both do nothing while groupInfo is null.
 */
package com.ralrenex.lorvinex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.lorvinex.group.EditGroupActivity;
import com.lorvinex.api.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 群组化身份申请结果状态
 */

@SuppressLint("SimpleDateFormat")
public class GroupStatusActivity extends BaseActivity2 {

    ImageView headImage;
    TextView nameText;
    TextView timeText;
    TextView desText;
    TextView reasonText;
    Button editButton;
    ImageLoader imageLoader;
    GroupInfo groupInfo;
    
    int groupId;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_verify_status;
    }
    

    @Override
    protected void initialize() {
        Intent intent = getIntent();
        groupId = intent.getIntExtra("gid", 0);
        imageLoader = ImageLoader.getInstance();
    }
    
    
    @Override
    protected void initView() {
        headImage = (ImageView) findViewById(R.id.groupHeadImage);
        nameText = (TextView) findViewById(R.id.groupNameText);
        timeText = (TextView) findViewById(R.id.groupTimeText);
        desText = (TextView) findViewById(R.id.groupDesText);
        reasonText = (TextView) findViewById(R.id.groupReslutDes);
        editButton = (Button) findViewById(R.id.groupEditBtn);
        
        // With no id the views stay empty and no request is made.
        if(groupId == 0) {
            return ;
        }
        
        ApiClient.getInstance().getGroupStatus(groupId, new GroupStatusCallback(this));
    }
    
    public void showGroupInfo() {
        if(groupInfo == null) {
            return ;
        }
        
        imageLoader.displayImage(groupInfo.getPic(),headImage, 
                application.getDisPlayOption());
       nameText.setText(groupInfo.getName());
       reasonText.setText(groupInfo.getFail_desc());
       SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
       // getTime is read as seconds; multiplying by 1000L converts it to milliseconds in long
       // arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without int overflow. The text is
       // formatted in the device's default time zone.
       String timeString = format.format(new Date(groupInfo.getTime() * 1000L));
       timeText.setText("创建时间：" + timeString);
       // The edit listener is attached only once data is shown, so the button does nothing before
       // that.
       editButton.setOnClickListener(new EditGroupClickListener(this));
    }
    
    public void openEditPage() {
        if(groupInfo == null) {
            return ;
        }
        
        Intent intent = new Intent(this, EditGroupActivity.class);
        intent.putExtra(EditGroupActivity.EXTRA_GROUP_INFO, groupInfo);
        startActivity(intent);
    }
}
