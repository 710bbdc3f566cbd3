/*
 * A group search tab that reuses NearFragment's group list. initView inflates a header holding a
 * text box and a search button, runs the base view setup, then puts the header on the list.
 * Pressing the button hides the keyboard and calls load(), which sends the trimmed keyword to
 * ApiClient with this fragment as the callback.
 */
package com.ralrenex.c;

import android.view.View;
import android.widget.EditText;

import com.ralrenex.lorvinex.R;
import com.lorvinex.api.ApiClient;

/**
 * 搜索群：按群名称或群号搜索
 */
public class SearchFragment extends NearFragment {
	EditText searchEdit;

	@Override
	public String getTitle() {
		return "搜索群";
	}

	@Override
	protected void initView() {
		View header = baseActivity.getLayoutView(R.layout.search_view);
		searchEdit = (EditText) header.findViewById(R.id.searchEditText);
		searchEdit.setHint("搜索群名称或群号");
		header.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.hideInputMethod();
				load();
			}
		});
		super.initView();
		groupListView.addHeaderView(header);
	}

	@Override
	public void load() {
		// Input that is only whitespace trims to empty and sends no request; for example, " 123 "
		// searches for "123".
		String keyword = searchEdit.getText().toString().trim();
		if (keyword.isEmpty()) {
			return;
		}
		ApiClient.getInstance().searchGroups(keyword, this);
	}
}
