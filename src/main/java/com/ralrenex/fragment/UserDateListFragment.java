/*
 * A plain support Fragment, not BaseFragment, that builds its own list, asks the server for the
 * user's dates of the kind a subclass returns, and opens DateContentActivity on a tap. The load
 * starts in onCreateView, so it repeats whenever the view is recreated, and its callback refills
 * the dates list that the adapter and the click handler both read.
 */
package com.ralrenex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralrenex.Adapter.DateListAdapter;
import com.ralrenex.entity.Date;
import com.ralrenex.lorvinex.DateContentActivity;
import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;
import com.lorvinex.api.ErrorMessages;
import com.lorvinex.callback.ResponseCallback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的约会的一页：按 getKind 向服务器要列表（1 我发布的，2 我报名的，3 我发出的私密约会，4 我应约的私密约会），
 * 点一项打开约会详情；私密约会（3、4）走应约流程（DATE_TYPE 0），其余走报名流程（DATE_TYPE 1）
 */
public abstract class UserDateListFragment extends Fragment {

	public static final int KIND_POSTED = 1;
	public static final int KIND_JOINED = 2;
	public static final int KIND_PRIVATE_PUBLISHED = 3;
	public static final int KIND_PRIVATE_APPLIED = 4;

	/**
	 * Final and only cleared and refilled, so the list handed to the adapter stays the same
	 * object.
	 */
	private final List<Date.DateData> dates = new ArrayList<Date.DateData>();
	private DateListAdapter adapter;
	private View emptyView;

	protected abstract int getKind();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_user_date_list, container, false);
		ListView list = (ListView) root.findViewById(R.id.userDateList);
		emptyView = root.findViewById(R.id.userDateEmpty);
		adapter = new DateListAdapter(getActivity(), dates);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Kinds 3 and 4 are private and send DATE_TYPE 0; e.g. a tap in the joined list,
				// kind 2, sends 1.
				boolean privateDate = getKind() == KIND_PRIVATE_PUBLISHED || getKind() == KIND_PRIVATE_APPLIED;
				Intent intent = new Intent(getActivity(), DateContentActivity.class);
				intent.putExtra(DateContentActivity.EXTRA_DATE_ID, dates.get(position).getId());
				intent.putExtra(DateContentActivity.EXTRA_DATE_TYPE, privateDate ? 0 : 1);
				startActivity(intent);
			}
		});
		load();
		return root;
	}

	private void load() {
		ApiClient.getInstance().getUserDates(getKind(), 1, new ResponseCallback2() {
			@Override
			public void onSucces(Object obj) {
				// The reply can arrive after the fragment is detached; with no activity there is
				// no context for the views or the Toast, so it returns.
				if (getActivity() == null) {
					return;
				}
				Date result = (Date) obj;
				if (result.getStatus() == 1) {
					dates.clear();
					if (result.getData() != null) {
						dates.addAll(result.getData());
					}
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					// Any status other than 1 is looked up in ErrorMessages for the toast text,
					// and the list is left as it was.
					Toast.makeText(getActivity(), ErrorMessages.getMessages().get(result.getStatus()), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String error) {
			}

			@Override
			public void onNetDisconnect() {
			}
		});
	}
}
