/*
 * Lists records held by ChatProgressTracker one page at a time, querying them on an AsyncTask and
 * merging the result on the main thread. loadMode tells showResult what to do: 1 is the first load
 * and 2 is a refresh, and both replace the list; 3 is load-more and appends. Only one LoadTask
 * runs at a time. A request made while one is running just completes the list's indicator. Within
 * each page, only the first record per user is kept and later ones are deleted from the store. The
 * clear option in the action sheet empties both the store and the list.
 */
package com.ralrenex.lorvinex.induce;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.ralrenex.Adapter.EncounterAdapter;
import com.ralrenex.Adapter.OptionListAdapter;
import com.ralrenex.service.ChatProgressTracker;
import com.ralrenex.until.ActionSheet;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.slidelist.SlideListAdapter;
import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class HelloPersonActivity extends BaseActivity2 implements OnClickListener, RefreshListView.RefreshListener {
	private List<ContentValues> userValues;

	private ActionSheet bottomBar;
	private int page;
	private SlideListView listView;
	private SlideListAdapter adapter;
	/**
	 * Set in loadPage before the task starts and read in showResult to choose between replacing
	 * and appending the list.
	 */
	private int loadMode;
	/**
	 * Non-null while a load is in flight; showResult sets it back to null on both the empty path
	 * and the normal path, which re-enables loadPage.
	 */
	private LoadTask loadTask;
	private ChatProgressTracker dataHelper;
	/**
	 * Written on the background thread in doInBackground and read on the main thread in
	 * onPostExecute.
	 */
	private List<ContentValues> fetchedValues;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hello_person;
	}

	@Override
	protected void initialize() {
		userValues = new ArrayList<ContentValues>();
		adapter = new EncounterAdapter(this, userValues);

		dataHelper = new ChatProgressTracker(this, 5, 1);
		dataHelper.setPageSize(20);

		OptionListAdapter optionAdapter = new OptionListAdapter(this, new String[] { "清空" }, true);
		bottomBar = new ActionSheet(this);
		bottomBar.setAdapter(optionAdapter);
		bottomBar.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					clearAll();
					break;
				default:
					break;
				}
				bottomBar.dismiss();
			}
		});
		// Called right after setup so the action sheet stays hidden until the clear button calls
		// show.
		bottomBar.dismiss();
	}

	@Override
	protected void initView() {
		findViewById(R.id.tv_hello_clear).setOnClickListener(this);

		FrameLayout layout = (FrameLayout) findViewById(R.id.body_layout);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		listView = new SlideListView(this);
		listView.setSlideMode(SlideListView.SlideMode.RIGHT);
		listView.setSlideLeftAction(SlideListView.SlideAction.REVEAL);
		listView.setSlideRightAction(SlideListView.SlideAction.REVEAL);
		layout.addView(listView, params);

		listView.setonRefreshListener(this);
		listView.setAdapter(adapter);

		page = 1;
		loadPage(page, 1);
	}

	final void clearAll() {
		dataHelper.clearAll();
		userValues.clear();
		adapter.notifyDataSetChanged();
	}

	private void loadPage(int page, int mode) {
		// Starts a task only when none is running; otherwise the matching refresh or load-more
		// indicator is completed and no query is made.
		if (loadTask == null) {
			loadMode = mode;
			loadTask = new LoadTask();
			loadTask.execute(page);
		} else {
			if (mode == 1 || mode == 3) {
				listView.onLoadMoreComplete();
			} else if (mode == 2) {
				listView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadPage(page, 2);
	}

	@Override
	public void onLoadMore() {
		// Pre-increment, so the first load-more after page 1 asks for page 2.
		loadPage(++page, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hello_clear:
			bottomBar.show();
			break;
		default:
			break;
		}
	}

	private class LoadTask extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			fetchedValues = dataHelper.queryPage(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		protected void showResult(Void result) {
			// 显示获取到的结果
			if (loadMode == 1) {
				listView.onLoadMoreComplete();
				userValues.clear();

			} else if (loadMode == 2) {
				listView.onRefreshComplete();
				userValues.clear();
			} else if (loadMode == 3) {
				listView.onLoadMoreComplete();
			}
			if (fetchedValues == null || fetchedValues.size() == 0) {
				listView.setFooterText("已经没有数据啦");
				adapter.notifyDataSetChanged();
				loadTask = null;
				return;
			}

			List<ContentValues> nFetchedValues = new ArrayList<ContentValues>();

			// 同一用户只保留第一条，重复的记录删除
			HashMap<Integer, ContentValues> map = new HashMap<Integer, ContentValues>();

			for (int i = 0; i < fetchedValues.size(); i++) {
				if (map.get(fetchedValues.get(i).getAsInteger("user_id")) == null) {
					map.put(fetchedValues.get(i).getAsInteger("user_id"), fetchedValues.get(i));
					nFetchedValues.add(fetchedValues.get(i));
				} else {
					dataHelper.deleteById(fetchedValues.get(i).getAsInteger("id"));
				}
			}

			userValues.addAll(nFetchedValues);
			adapter.notifyDataSetChanged();

			loadTask = null;
		}

	}
}
