/*
 * Drives a two-step coin purchase screen: it first shows a CoinFragment and asks the server for
 * the user's balance. When the fragment reports a chosen pay option, it asks the server to create
 * an order and swaps in a PayFragment that carries that order. PayRequester issues both ApiClient
 * calls, and its inner callbacks route each reply back into the activity's show methods. Replies
 * use a status field where 1 means success, 0 a system error and negative values specific errors.
 * The chosen option and its index wait in fields between the choice and the order reply, because
 * the pay screen reads them only when the order arrives.
 */
package com.ralrenex.lorvinex;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralrenex.entity.Order;
import com.ralrenex.entity.XYbResponse;
import com.ralrenex.fragment.CoinFragment;
import com.ralrenex.fragment.PayFragment;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;
import com.lorvinex.config.PayOptions;
import com.lorvinex.config.LorvinexConfig;

public class PayActivity extends BaseActivity2 implements CoinFragment.OnPayOptionSelectedListener{

	public static final String EXTRA_COIN_NUM = "COIN_NUM";
	public static final String EXTRA_PAY_OPTION = "PAY_OPTION"; 
	public static final String EXTRA_OPTION_INDEX = "OPTION_INDEX";
	public static final String EXTRA_ORDER_ID = "ORDER_ID";
	
	private CoinFragment coinFragment;
	private PayFragment payFragment;
	private PayRequester requester;
	private FragmentManager fragmentManager;
	
	// 当前支付选项
	private PayOptions payOption;
	
	// 支付选项在列表中的位置
	private int optionIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(coinFragment == null){
			coinFragment = new CoinFragment();
		}
		// fragmentManager and requester are assigned in initialize(); both must be set before this
		// point or the transaction and the balance request fail on a null reference.
		fragmentManager.beginTransaction().add(R.id.pay_content_view,coinFragment).commit();
		loadBalance();
	}
	
	
	private void loadBalance(){
		requester.requestBalance();
	}
	
	private void requestOrder(int pay_index){
		requester.requestOrder(pay_index);
	}
	
	/**
	 * 显示用户的余额
	 * @param coin
	 */
	private void showCoinBalance(int coin){
		coinFragment.setBalance(coin);
	}
	
	
	
	
	private void showPayFragment(int orderId){
		// -1 is the value OrderCallback passes when a successful reply carried no order data; it
		// only logs a debug error and leaves the coin screen in place.
		if(orderId == -1){
			debugError("生成订单号错误");
			return ;
		}
		if(payFragment == null){
			payFragment = new PayFragment();
		}
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_ORDER_ID, orderId);
		bundle.putSerializable(EXTRA_PAY_OPTION, payOption);
		bundle.putInt(EXTRA_OPTION_INDEX, optionIndex);
		payFragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.pay_content_view,payFragment);
		// Putting the pay screen on the back stack lets Back return to the coin screen instead of
		// closing the activity.
		transaction.addToBackStack(payFragment.getClass().getSimpleName());
		transaction.commit();	
	}
	

	//========================== pay request ===========================
	
	private class PayRequester{
		
		private ApiClient apiClient;
		public PayRequester(){
			apiClient = ApiClient.getInstance();
		}
	
		
		/**
		 * 请求余额
		 */
		public void requestBalance(){
			apiClient.getBalance(new BalanceCallback());
		};
		
		
		/**
		 * 请求生成订单
		 * @param pay_index
		 */
		private void requestOrder(int pay_index){
			apiClient.createOrder(0, pay_index, new OrderCallback());
		}
		
		
		
		//===========================request call==============================
		
		private class BalanceCallback implements ResponseCallback2{
			/**
			 * Status 1 shows the balance, using 0 when the payload has no data object; 0 shows a
			 * system error; negative codes go to showBalanceError; values above 1 are ignored.
			 */
			@Override
			public void onSucces(Object obj) {
					XYbResponse response = (XYbResponse) obj;
					int status = response.s;
					if( status == 1){
						if(response.d.data != null){
							showCoinBalance(response.d.data.getXyb());
						}else{
							showCoinBalance(0);
						}
					}else if(status == 0){
						showSystemError();
					}else if(status < 0){
						showBalanceError(status);
					}
			}

			/**
			 * Transport errors and lost connections show no message and leave the balance
			 * unchanged.
			 */
			@Override
			public void onError(String error) {
				
			}

			@Override
			public void onNetDisconnect() {
				
			}
	}
		
		
	private class OrderCallback implements ResponseCallback2{
			/**
			 * Same status scheme as BalanceCallback; a success without order data is turned into
			 * -1, which showPayFragment rejects.
			 */
			@Override
			public void onSucces(Object obj) {
					Order order = (Order) obj;
					int status = order.s;
					if( status == 1){
						if(order.d != null){
							showPayFragment(order.d.getOrder_id());
						}else{
							showPayFragment(-1);
						}
					}else if(status == 0){
						showSystemError();
					}else if(status < 0){
						showOrderError(status);
					}
			}

			@Override
			public void onError(String error) {
				
			}

			@Override
			public void onNetDisconnect() {
				
			}
	}
		
}
	
	
	
	

	//================================ fragment listener =======================
	
	@Override
	public void onPayOptionSelected(int position) {
		// position indexes the dynamic config's pay option list, so CoinFragment must report
		// positions in that list; the same number is sent to the server as pay_index.
		payOption = LorvinexConfig.getDynamicConfig().getPay_options().get(position);
		optionIndex = position;
		requestOrder(position);
	}
	
	
	//============================== init ===================================
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay;
	}

	@Override
	protected void initialize() {
		requester = new PayRequester();
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void initView() {
	
		
	}
	
	
	//============================== show own error ==============================
	
	
		private void showSystemError(){
			showMsg("系统错误");
		}
		
		private void showBalanceError(int errocode){
			// Only -1 and -2 show a message; any other negative code is dropped silently.
			switch(errocode){
				case -1:
					showMsg("没有登录");
					break;
				case -2:
					showMsg("sesskey过期");
					break;
				default:
					break;	
			}	
		}
		
		private void showOrderError(int errocode){
			// Extends the balance codes with -3 for a rejected pay_index; other codes show
			// nothing.
			switch(errocode){
				case -1:
					showMsg("没有登录");
					break;
				case -2:
					showMsg("sesskey过期");
					break;
				case -3:
					showMsg("pay_index非法");
					break;
				default:
					break;	
			}	
			
		}
		
	

	
	
}
