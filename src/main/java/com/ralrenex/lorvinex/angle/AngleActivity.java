/*
 * Runs the angel certification flow for a logged-in user. initialize builds five fragments keyed 1
 * to 5 behind a pager adapter and creates a picture selection menu. initView queries the
 * certification result with type 1 and then either finishes, shows the status fragment (3) or
 * shows the upload fragment (2). addFragment swaps the shown fragment and records currentIndex,
 * which onBackPressed uses to close the screen directly from the upload step. Picked or captured
 * image paths come back through onActivityResult and go to uploadPicFragment.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleResult;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.SelectPicMenu;
import com.ralrenex.until.UserHelper;
import com.ralrenex.lorvinex.IM.ChooseImageActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

public class AngleActivity extends LorvinexBaseActivity {

    
    /** picture selection menu */
    public SelectPicMenu selectPicMenu;
    
    RelativeLayout mFragmentContent;
    /**
     * Keyed by adapter position; initialize fills keys 1 to 5, so addFragment must pass one of
     * them or getItem returns null.
     */
    private HashMap<Integer ,BaseAngleFragment> mFragmentMap;
    FragmentManager fragmentManager;
    FragmentPagerAdapter mFpAdapter;
   
    public AngleInfoFragment angleInfoFragment;
    public UploadPicFragment uploadPicFragment;
    public StatusFragment statusFragment;
    public AngleFragment angleFragment;
    public ConditionFragment conditionFragment;
    
    
    /**
     * Key of the fragment last shown by addFragment; it stays 0 until the first call.
     */
    int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angle;
    }

    @Override
    protected void initView() {
        // A user who is not logged in is sent away before any request is made or any fragment is
        // shown.
        if (!UserHelper.isLogin(this)) {
            finish();
            return;
        }
        mFragmentContent = (RelativeLayout)findViewById(R.id.fragmentContent);
        progressDialog.DialogCreate().setMessage("请稍后");
        // 判断是否认证过
        AngelHttpManage.getInstance().getAngleResult(1, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                // Cached replies are not filtered out here, unlike the callback on the service
                // auth screen.
                progressDialog.dismiss();
                AngleResult angleResult = (AngleResult) object;
                // An s of 1 with status 1 marks the stored user info as authenticated, shows a
                // message and closes; an s of 1 with any other status fills and shows the status
                // fragment; -4 shows the upload fragment; any other s shows err_str and closes.
                int statusCode = angleResult.getS();
                if(statusCode==1) {
                    if(angleResult.getD().getStatus()==1){//认证成功
                        LorvinexConfig.getUserInfo().setIs_auth(1);
                        showMsg("您已审核通过");
                        finish();
                    } else {
                        statusFragment.setStatus(angleResult.getD());
                        addFragment(3);
                    }
                } else if (statusCode == -4) {
                    addFragment(2);// 没有认证过
                } else {
                    showMsg(angleResult.getErr_str());
                    finish();
                }
            }
            
            @Override
            public void onNetDisconnect() {
                // Network loss or an error only dismisses the dialog; the upload fragment added at
                // the end of initView stays on screen.
                progressDialog.dismiss();
            }
            
            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
            }
        });
      
        // Shows the upload fragment without waiting for the reply, which may later switch to 3 or
        // finish. It needs mFpAdapter and the fragments from initialize to exist already.
        addFragment(2);
    }

    @Override
    protected void initialize() {
        fragmentManager = getSupportFragmentManager();
        mFragmentMap =new HashMap<Integer,BaseAngleFragment>();
        // getItem maps the position straight to the map key, so the position passed to
        // instantiateItem picks the fragment.
        mFpAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return mFragmentMap.size();
            }
            
            @Override
            public Fragment getItem(int position) {
                return mFragmentMap.get(position);
            }
        };
        angleInfoFragment = new AngleInfoFragment();
        uploadPicFragment = new UploadPicFragment();
        statusFragment = new StatusFragment();
        angleFragment = new AngleFragment();
        conditionFragment = new ConditionFragment();
        
        mFragmentMap.put(1, angleInfoFragment);
        mFragmentMap.put(2, uploadPicFragment);
        mFragmentMap.put(3, statusFragment);
        mFragmentMap.put(4, angleFragment);
        mFragmentMap.put(5, conditionFragment);
        
        // Kept in a field so that onActivityResult can read the camera image file name through
        // getFileImageName.
        selectPicMenu=new SelectPicMenu(this);
        selectPicMenu.create();
    }

    @Override
    public void onBackPressed() {
        // Pressing back on the upload step hides the keyboard and closes the activity; other steps
        // use the default back handling.
        if (currentIndex==2) {
            hideInputMethod();
            finish();
        } else {
            super.onBackPressed();
        }
       
    }
    
    /**
     * The index is recorded before the swap so that onBackPressed knows the current step.
     * instantiateItem then builds or reuses the fragment for that position, setPrimaryItem marks
     * it as current, and finishUpdate commits the transaction.
     */
    public void addFragment(int index) {
        currentIndex=index;
        Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, index); 
        mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment); 
        mFpAdapter.finishUpdate(mFragmentContent); 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册回来
        if (resultCode==ChooseImageActivity.RESCODE_BITMAPPATHS&&data!=null) {   
            // A gallery pick is recognised by ChooseImageActivity.RESCODE_BITMAPPATHS with
            // non-null data that carries a path extra, and this is checked before RESULT_OK.
            debugInfo("相册选择"+data.getStringExtra("path"));
            uploadPicFragment.setImagePath(data.getStringExtra("path"));
        } 
        // 拍照回来
        else if (resultCode==RESULT_OK) { 
            // Any other RESULT_OK is treated as a camera capture, with the image path taken from
            // the file name that selectPicMenu recorded.
            debugInfo("拍照之后"+selectPicMenu.getFileImageName());
            uploadPicFragment.setImagePath(selectPicMenu.getFileImageName());
        }
    }
}
