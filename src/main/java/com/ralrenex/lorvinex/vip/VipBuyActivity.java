/*
 * Lists the configured VIP pay options, hands the chosen one to VipPayActivity and then records
 * the purchase. initialize reads the options from the dynamic config and builds the adapter.
 * initView attaches a non-selectable footer with an agreement link, plus the item click handler.
 * Options of 12 months or more are launched with the SVIP request code and shorter ones with the
 * VIP code. A successful result sets the shared user's level to 2 or 1 to match, then returns
 * RESULT_OK to the caller.
 */
package com.ralrenex.lorvinex.vip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.entity.VipPayOptions;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.condition.ServerConditionActivity;

import java.util.List;

public class VipBuyActivity extends LorvinexBaseActivity {

	private ListView zListView;
	private LorviNexAdapter zAdapter;
	private List<VipPayOptions> zVipPayOptions; 
	
	private final int REQUEST_PAY_FOR_VIP = 1;
	private final int REQUEST_PAY_FOR_SVIP = 2;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_buy;
	}

	@Override
	protected void initialize() {
		
		zVipPayOptions = LorvinexConfig.getDynamicConfig().getVip_pay_options();
		
		// With no options there is nothing to buy, so the screen closes and no adapter is created.
		if (zVipPayOptions == null || zVipPayOptions.size() == 0) {
			finish();
		} else {
			zAdapter = new PayOptoinsAdapter(this, zVipPayOptions);
		}
		
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView() {
		
		View footerView = getLayoutInflater().inflate(R.layout.footer_vip_pay_options, null);
		
		View vip_agreement_text = footerView.findViewById(R.id.vip_agreement_text);
		vip_agreement_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTargetActivity(ServerConditionActivity.class);
			}
		});
		
		zListView = (ListView) findViewById(R.id.lv_vip_pay_options);
		// Passing false makes the footer unselectable, so item clicks come only from option rows.
		zListView.addFooterView(footerView,null,false);
		zListView.setAdapter(zAdapter);
		zListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position indexes the option list directly, since the footer sits after all the
				// options.
				VipPayOptions item = zVipPayOptions.get(position);
				
				Intent intent = new Intent(getApplicationContext(), VipPayActivity.class);
				intent.putExtra("TIME", item.getTime());
				intent.putExtra("PRICE", item.getMoney());
				intent.putExtra("OPTION_INDEX", position);
				
				TimeCalc calc = new TimeCalc(item.getTime());
				
				// Duration, not price, decides the request code and so the level that is granted.
				if (calc.getMonth() >= 12) {
					
					startActivityForResult(intent, REQUEST_PAY_FOR_SVIP);
					
				} else {
				
					startActivityForResult(intent, REQUEST_PAY_FOR_VIP);
					
				}
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY_FOR_VIP && resultCode == RESULT_OK) {
			
			UserInfo configUser = LorvinexConfig.getUserInfo();
			configUser.setIsvip(1);
			
			setResult(RESULT_OK);
			
			finish();
			
		} else if (requestCode == REQUEST_PAY_FOR_SVIP && resultCode == RESULT_OK) {
			
			UserInfo configUser = LorvinexConfig.getUserInfo();
			configUser.setIsvip(2);
			
			setResult(RESULT_OK);
			
			finish();
		}
	}

}
