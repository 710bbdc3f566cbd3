/*
 * Runs a service authorization screen with two fragments keyed 1 and 2 behind a
 * FragmentPagerAdapter that is never attached to a ViewPager. initialize builds the fragments,
 * then asks AngelHttpManage for the angle result with type 2. The reply decides whether the auth
 * form (1) or the status view (2) is placed into fragmentContent. addFragment places it by calling
 * the adapter's instantiateItem, setPrimaryItem and finishUpdate in turn. Activity results are
 * passed on to the auth fragment.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.ralrenex.entity.AngleCate;
import com.ralrenex.entity.AngleResult;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

public class AngelAuthActivity extends LorvinexBaseActivity {

	/**
	 * Intent extra key for the AngleCate.ChildCate that initialize hands to serviceAuthFragment.
	 */
	public static final String EXTRA_CATE = "extraCate";
	
	public static final int RESULT_CODE = 329;
	
	
	RelativeLayout mFragmentContent;
	/**
	 * Fragments keyed by the position that addFragment passes in; only keys 1 and 2 are filled, so
	 * getItem returns null for any other position.
	 */
	private HashMap<Integer ,BaseFragment> mFragmentMap;
	FragmentManager fragmentManager;
	FragmentPagerAdapter mFpAdapter;
	
	
	public ServiceAuthFragment serviceAuthFragment;
	public ServiceStatusFragment statusFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angle_auth;
    }

    @Override
    protected void initView() {
        
    }

    @Override
    protected void initialize() {
        fragmentManager = getSupportFragmentManager();
		mFragmentMap =new HashMap<Integer,BaseFragment>();

		mFragmentContent = (RelativeLayout)findViewById(R.id.fragmentContent);
		
		// getItem looks up the map by position, so the position given to instantiateItem is also
		// the map key; for example, addFragment(2) yields statusFragment.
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
		
		serviceAuthFragment = new ServiceAuthFragment();
		// If the intent lacks the extra, getSerializableExtra returns null and the fragment gets a
		// null child category.
		serviceAuthFragment.setChildCate((AngleCate.ChildCate) getIntent().getSerializableExtra(EXTRA_CATE));
		
		statusFragment = new ServiceStatusFragment();
		
		mFragmentMap.put(1, serviceAuthFragment);
		mFragmentMap.put(2, statusFragment);
        
        // 获取服务信息
        AngelHttpManage.getInstance().getAngleResult(2, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                // Cached replies are ignored entirely, so the dialog stays up and no fragment is
                // shown until a non-cached reply arrives.
                if (!isCache) {
                    progressDialog.dismiss();
                    AngleResult angleResult = (AngleResult) object;
                    // An s of -4, or a status of 1, leads to the auth form; any other status is
                    // given to statusFragment before it is shown, so it has data on display.
                    if (angleResult.getS() == -4) {
                        addFragment(1);
                    } else {
                        int status = angleResult.getD().getStatus();
                        if (status==1) {
                            addFragment(1);
                        } else {
                            statusFragment.setStatus(angleResult.getD());
                            addFragment(2);
                        }
                    }
                }
            }
            
            @Override
            public void onNetDisconnect() {
                // On network loss or error only the dialog is dismissed and no fragment is added,
                // so the content area stays empty.
                progressDialog.dismiss();
            }
            
            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * instantiateItem builds the fragment through getItem, or reuses one already tagged for that
     * position, inside a pending transaction; setPrimaryItem marks it as the current item and
     * finishUpdate commits the transaction; index must be 1 or 2.
     */
    public void addFragment(int index) {
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, index); 
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment); 
		mFpAdapter.finishUpdate(mFragmentContent); 
	}

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Every result is forwarded to the auth fragment; the null check covers a result that
        // arrives before initialize has created it.
        if (serviceAuthFragment!=null) {
            serviceAuthFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    
}
