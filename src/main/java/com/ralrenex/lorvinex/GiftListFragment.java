/*
 * Base list of a user's gifts. Subclasses supply the type. The view is a plain ListView of "name
 * ×count" rows, and page 1 loads as soon as the view is created. Each successful load replaces
 * both gifts and the adapter rows, then calls onGiftsLoaded so subclasses can react.
 */
package com.ralrenex.lorvinex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrenex.entity.OtherGift;
import com.lorvinex.api.ApiClient;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物（UserGiftActivity）两页共用的礼物列表：type 1 是收到的，2 是送出的。
 */
abstract class GiftListFragment extends Fragment {
	/**
	 * Package-visible so the activity and subclasses can read the loaded gifts; it is replaced,
	 * never appended, on each load.
	 */
	final List<OtherGift.OtherGiftInfo> gifts = new ArrayList<OtherGift.OtherGiftInfo>();
	private ArrayAdapter<String> adapter;

	/**
	 * The value passed as the gift type to getUserGifts.
	 */
	abstract int getGiftType();

	/** 一页礼物加载完成 */
	void onGiftsLoaded() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		// Loading starts only after the adapter exists, because the callback writes into it.
		loadGifts();
		return listView;
	}

	final void loadGifts() {
		// This always requests page 1, so calling loadGifts again reloads the list rather than
		// paging.
		ApiClient.getInstance().getUserGifts(getGiftType(), 1, new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				OtherGift result = (OtherGift) obj;
				// A null getActivity() means the fragment is no longer attached, so the reply is
				// dropped along with any failed status.
				if (result.getS() != 1 || getActivity() == null) {
					return;
				}
				gifts.clear();
				if (result.getD() != null && result.getD().getData() != null) {
					gifts.addAll(result.getD().getData());
				}
				adapter.clear();
				for (OtherGift.OtherGiftInfo gift : gifts) {
					// Each row is the gift name, a space, "×" and the count; e.g. num 3 ends the
					// row with "×3".
					adapter.add(gift.getName() + " ×" + gift.getNum());
				}
				adapter.notifyDataSetChanged();
				onGiftsLoaded();
			}

			// Errors and lost connections leave the current rows as they were.
			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}
}
