/*
 * Builds the identity-authentication screen by calling getAngleResult with 3 and placing one of
 * three fragments in the content container. Status -4 shows the submission form, a returned status
 * of 1 shows IdAuthStatusFragment, and any other status shows ServiceStatusFragment. Fragments sit
 * in a map keyed 1 to 3 and are attached by driving a FragmentPagerAdapter by hand, with no
 * ViewPager. Activity results are forwarded to the form fragment.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.ralrenex.entity.AngleResult;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.HashMap;

public class IdAuthActivity extends LorvinexBaseActivity {

	FragmentManager fragmentManager;
	RelativeLayout mFragmentContent;
	FragmentPagerAdapter mFpAdapter;
	/**
	 * Keys are 1, 2 and 3, and addFragment passes these keys as adapter positions, which getItem
	 * looks up in this map.
	 */
	private HashMap<Integer, BaseFragment> mFragmentMap;
	public IdAuthFragment serviceAuthFragment;
	public ServiceStatusFragment statusFragment;
	public IdAuthStatusFragment idAuthStatusFragment;
	public static final int RESULT_CODE = 339;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_angle_auth;
	}

	@Override
	protected void initialize() {

	}

	/**
	 * instantiateItem adds or reattaches the fragment for the key inside a pending transaction,
	 * and finishUpdate commits it. Without finishUpdate nothing appears on screen.
	 */
	public void addFragment(int key) {
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, key);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		mFpAdapter.finishUpdate(mFragmentContent);
	}

	@Override
	protected void initView() {
		fragmentManager = getSupportFragmentManager();
		mFragmentMap = new HashMap<Integer, BaseFragment>();
		mFragmentContent = (RelativeLayout) findViewById(R.id.fragmentContent);

		mFpAdapter = new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int position) {
				return (Fragment) mFragmentMap.get(position);
			}

		};
		serviceAuthFragment = new IdAuthFragment();
		statusFragment = new ServiceStatusFragment();
		idAuthStatusFragment = new IdAuthStatusFragment();
		statusFragment.setTitle("身份认证");
		mFragmentMap.put(1, serviceAuthFragment);
		mFragmentMap.put(2, statusFragment);
		mFragmentMap.put(3, idAuthStatusFragment);

		AngelHttpManage.getInstance().getAngleResult(3, new OnHttpResponseListener() {

			@Override
			public void onSucces(Object object, boolean isCache) {
				// Cached responses are ignored, so only the network response dismisses the
				// progress dialog and chooses a fragment.
				if (!isCache) {
					progressDialog.dismiss();
					AngleResult angleResult = (AngleResult) object;
					// A status of -4 shows the submission form without reading getD().
					if (angleResult.getS() == -4) {
						addFragment(1);
					} else {
						int status = angleResult.getD().getStatus();
						if (status == 1) {
							// The result is handed to the fragment before it is attached, so the
							// data is in place when its view is built.
							idAuthStatusFragment.setStatus(angleResult.getD());
							addFragment(3);
						} else {
							statusFragment.setStatus(angleResult.getD());
							addFragment(2);
						}
					}
				}
			}

			@Override
			public void onNetDisconnect() {

				progressDialog.dismiss();
			}

			@Override
			public void onError(String error) {

				progressDialog.dismiss();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// serviceAuthFragment is created in initView, so results that arrive after setup reach the
		// form fragment.
		if (serviceAuthFragment != null) {
			serviceAuthFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
