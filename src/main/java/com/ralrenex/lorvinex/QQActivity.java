package com.ralrenex.lorvinex;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrenex.fragment.CommentFragment;
import com.ralrenex.fragment.FriendFragment;
import com.ralrenex.fragment.MeFragment;
import com.ralrenex.fragment.NearFragment;
import com.ralrenex.fragment.QQFragment;
import com.ralrenex.manager.ServiceLocator;
import com.ralrenex.manager.impl.ChatCenter;
import com.lorvinex.config.LorvinexConfig;

import java.util.HashMap;

public class QQActivity extends BaseActivity2
{

    android.support.v4.app.z tabSwitcher;
    HashMap<Integer, QQFragment> fragmentsById;
    RelativeLayout contentLayout;
    
    private FragmentManager fragmentManager;
    
    private NearFragment nearFragment;
    private FriendFragment friendFragment;
    private MeFragment meFragment;
    private CommentFragment commentFragment;
    
    private RadioButton nearRadio;
    private RadioButton friendRadio;
    private RadioButton meRadio;
    private RadioButton commentRadio;
    
    private RadioButton selectedRadio;
    TextView friendCountText;
    TextView commentCountText;
    TextView clearCommentText;
    
    TextView titleText;
    ImageButton editButton;
    public static final String SHOW_ID = "showId";
    ChatCenter qqManager;
    
    View nearLine;
    View friendLine;
    View meLine;
    View commentLine;
    private HashMap<Integer, View> menuLines;
    View currentLine;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_qq;
    }
    
    @Override
    protected void initialize()
    {
        fragmentsById = new HashMap<Integer, QQFragment>();
        menuLines = new HashMap<Integer, View>();
        
        qqManager = (ChatCenter) ServiceLocator.from(application).get(ChatCenter.SERVICE_KEY);
        qqManager.addListener(countListener);
        qqManager.addListener(messageListener);
        qqManager.addListener(updateListener);
        EditQQActivity.sEditActive = false;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if(EditQQActivity.sEditActive && meFragment != null && nearFragment != null)
        {
            meFragment.refresh();
            nearFragment.refresh();
            EditQQActivity.sEditActive = false;
        }
        if(QQContentActivity.qqDeleted && meFragment != null && nearFragment != null)
        {
            meFragment.removeQQ(QQContentActivity.deletedQqid);
            nearFragment.removeQQ(QQContentActivity.deletedQqid);
            
            QQContentActivity.qqDeleted = false;
            QQContentActivity.deletedQqid = 0;
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        qqManager.removeListener(countListener);
        qqManager.removeListener(messageListener);
        qqManager.removeListener(updateListener);
    }
    
    public void updateFriendCount()
    {
        bindCount(friendCountText, "friendQQCount" + LorvinexConfig.getUserId());
    }
    
    public void updateCommentCount()
    {
        bindCount(commentCountText, "commentQQCount" + LorvinexConfig.getUserId());
    }
    
    public void bindCount(TextView countText, String key)
    {
        int count = LorvinexConfig.getIntByKey(key);
        // The comment badge also counts received praises
        if (key.equals("commentQQCount" + LorvinexConfig.getUserId()))
        {
            count += LorvinexConfig.getIntByKey("qqPriaseNum" + LorvinexConfig.getUserId());
        }
        if (count == 0)
        {
            countText.setVisibility(View.GONE);
        }
        else if (count > 0)
        {
            countText.setVisibility(View.VISIBLE);
            if (count > 99)
            {
                count = 99;
            }
        }
        countText.setText(count + "");
    }
    
    @Override
    protected void initView()
    {
        nearRadio = (RadioButton) findViewById(R.id.nearRadio);
        friendRadio = (RadioButton) findViewById(R.id.friendRadio);
        meRadio = (RadioButton) findViewById(R.id.meRadio);
        commentRadio = (RadioButton) findViewById(R.id.commentRadio);
        
        friendCountText = (TextView) findViewById(R.id.friendQQCount);
        commentCountText = (TextView) findViewById(R.id.commentQQCount);
        clearCommentText = (TextView) findViewById(R.id.clearComment);
        bindCount(friendCountText, "friendQQCount" + LorvinexConfig.getUserId());
        bindCount(commentCountText, "commentQQCount" + LorvinexConfig.getUserId());
        
        nearLine = findViewById(R.id.QQMenuNearLine);
        friendLine = findViewById(R.id.QQMenuFriendLine);
        meLine = findViewById(R.id.QQMenuUserLine);
        commentLine = findViewById(R.id.QQMenuCommentLine);
        
        currentLine = nearLine;
        
        contentLayout = (RelativeLayout) findViewById(R.id.qqContent);
        fragmentManager = getSupportFragmentManager();
        
        nearFragment = new NearFragment();
        friendFragment = new FriendFragment();
        meFragment = new MeFragment();
        commentFragment = new CommentFragment();
        
        fragmentsById.put(nearRadio.getId(), nearFragment);
        fragmentsById.put(friendRadio.getId(), friendFragment);
        fragmentsById.put(meRadio.getId(), meFragment);
        fragmentsById.put(commentRadio.getId(), commentFragment);
        
        this.menuLines.put(nearRadio.getId(), nearLine);
        this.menuLines.put(friendRadio.getId(), friendLine);
        this.menuLines.put(meRadio.getId(), meLine);
        this.menuLines.put(commentRadio.getId(), commentLine);
        
        tabSwitcher = new FragmentTabs(this, fragmentManager);
        
        titleText = (TextView) findViewById(R.id.qqTitleText);
        editButton = (ImageButton) findViewById(R.id.qqEditBtn);
        
        setupListeners();
    }
    
    public void selectTab(int id, boolean animation)
    {
        RadioButton radio = (RadioButton) findViewById(id);
        if (radio == selectedRadio || fragmentsById.get(radio.getId()) == null)
        {
            return;
        }
        else
        {
            if (selectedRadio != null)
            {
                selectedRadio.setTextColor(getResources().getColor(R.color.home_tab_noselected));
                selectedRadio.setChecked(false);
                
                currentLine.setVisibility(View.GONE);
            }
            radio.setTextColor(getResources().getColor(R.color.home_tab_selected));
            radio.setChecked(true);
            selectedRadio = radio;
            
            titleText.setText(fragmentsById.get(id).getTitle());
            
            menuLines.get(id).setVisibility(View.VISIBLE);
            currentLine = menuLines.get(id);
            
            showFragment(id);
            
            if (radio == friendRadio)
            {
                LorvinexConfig.setIntByKey("friendQQCount" + LorvinexConfig.getUserId(), 0);
                updateFriendCount();
            }
            else if (radio == commentRadio)
            {
                LorvinexConfig.setIntByKey("commentQQCount" + LorvinexConfig.getUserId(), 0);
                updateCommentCount();
            }
            if(radio == commentRadio){
            	clearCommentText.setVisibility(View.VISIBLE);
            	editButton.setVisibility(View.GONE);
            	findViewById(R.id.qqEditBtn_imageview).setVisibility(View.GONE);
            }else{
            	clearCommentText.setVisibility(View.GONE);
            	findViewById(R.id.qqEditBtn_imageview).setVisibility(View.VISIBLE);
            	editButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    class TabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            selectTab(view.getId(), true);
        }
    }
    
    public void setupListeners()
    {
        TabClickListener tabClickListener = new TabClickListener();
        friendRadio.setOnClickListener(tabClickListener);
        meRadio.setOnClickListener(tabClickListener);
        commentRadio.setOnClickListener(tabClickListener);
        nearRadio.setOnClickListener(tabClickListener);
        
        selectTab(getIntent().getIntExtra(SHOW_ID, nearRadio.getId()), false);
        editButton.setOnClickListener(new QQEditClickListener(this));
        editButton.setOnTouchListener(new QQEditTouchListener(this));
        editButton.setOnLongClickListener(new QQEditLongClickListener(this));
    }
    
    public void openEditQQ()
    {
        Intent openEditQQIntent = new Intent(QQActivity.this, EditQQActivity.class);
        openEditQQIntent.putExtra("editFlag", 1);
        QQActivity.this.startActivity(openEditQQIntent);
    }
    
    public void onAction(View view)
    {
        int id = R.id.meRadio;
        switch (view.getId())
        {
        case R.id.nearLayout:
            id = R.id.nearRadio;
            break;
        case R.id.friendLayout:
            id = R.id.friendRadio;
            break;
        case R.id.commentlayout:
            id = R.id.commentRadio;
            break;
        }
        selectTab(id, false);
    }
    
    // Puts the fragment registered for the given tab id into the content container
    public void showFragment(int id)
    {
        Fragment fragment = (Fragment) tabSwitcher.a(contentLayout, id);
        tabSwitcher.b(contentLayout, 0, fragment);
        tabSwitcher.b(contentLayout);
    }
    
    ChatCenter.UpdateListener updateListener = new QQUpdateListener(this);
    ChatCenter.CountListener countListener = new QQCountListener(this);
    ChatCenter.MessageListener messageListener = new QQMessageListener(this);
}
