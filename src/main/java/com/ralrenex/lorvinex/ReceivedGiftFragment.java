/*
 * Received-gift list on top of GiftListFragment. Through ExchangeHandler it keeps a host button
 * enabled only while some gift still has exchange_time 0, and runs the exchange-all request. After
 * the exchange it reloads the list and, inside UserGiftActivity, the page's totals.
 */
package com.ralrenex.lorvinex;

import android.widget.Toast;

import com.ralrenex.entity.AllGift;
import com.ralrenex.entity.OtherGift;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

/**
 * 我收到的礼物。未兑换（exchange_time 为 0）的礼物可以全部兑换成积分。
 */
public class ReceivedGiftFragment extends GiftListFragment {

	/** "全部兑换"按钮的开关 */
	public interface ExchangeStateListener {
		void setExchangeEnabled(boolean enabled);
	}

	/**
	 * Set by the ExchangeHandler constructor, so the most recently built handler is the one
	 * refreshed.
	 */
	private ExchangeHandler exchangeHandler;

	@Override
	int getGiftType() {
		// The type value this fragment reports. SentGiftFragment reports 2.
		return 1;
	}

	@Override
	void onGiftsLoaded() {
		// Does nothing until a handler has been created, so a list that loads earlier does not
		// touch the button.
		if (exchangeHandler != null) {
			exchangeHandler.updateState();
		}
	}

	/**
	 * 全部兑换：兑换成功后提示得到的积分，并重新加载礼物列表和礼物数。
	 */
	public class ExchangeHandler {
		private final ExchangeStateListener stateListener;

		public ExchangeHandler(ExchangeStateListener stateListener) {
			this.stateListener = stateListener;
			exchangeHandler = this;
		}

		void updateState() {
			boolean hasUnexchanged = false;
			// An empty list leaves hasUnexchanged false, so the button is disabled.
			for (OtherGift.OtherGiftInfo gift : gifts) {
				if (gift.getExchange_time() == 0) {
					hasUnexchanged = true;
					break;
				}
			}
			stateListener.setExchangeEnabled(hasUnexchanged);
		}

		public void exchangeAll() {
			// Disabled before the request so repeated taps cannot send it twice. On failure,
			// updateState re-enables it from the current list.
			stateListener.setExchangeEnabled(false);
			ApiClient.getInstance().exchangeAllGifts(new ResponseCallback2() {
				@Override
				public void onSucces(Object obj) {
					AllGift result = (AllGift) obj;
					// A fragment detached while the request was running has no activity, so the
					// reply is dropped without a toast or reload.
					if (getActivity() == null) {
						return;
					}
					if (result.getS() == 1 && result.getD() != null) {
						Toast.makeText(getActivity(), "兑换成功，获得" + result.getD().getJifen() + "积分", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), result.getErr_str(), Toast.LENGTH_SHORT).show();
					}
					// Reloads even after a failed status, so the list reflects the server.
					loadGifts();
					if (getActivity() instanceof UserGiftActivity) {
						((UserGiftActivity) getActivity()).loadData();
					}
				}

				@Override
				public void onError(String error) {
					updateState();
				}

				@Override
				public void onNetDisconnect() {
					updateState();
				}
			});
		}
	}
}
