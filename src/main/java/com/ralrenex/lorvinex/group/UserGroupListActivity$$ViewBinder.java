/*
 * Wires the views of UserGroupListActivity's layout into its fields. bind looks up each required
 * view by id in the source and casts it to the field's type, and unbind sets the same four fields
 * back to null so the activity stops holding them.
 */
package com.ralrenex.lorvinex.group;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.RefreshListView;
import com.ralrenex.lorvinex.R;

public class UserGroupListActivity$$ViewBinder<T extends UserGroupListActivity> implements ButterKnife.ViewBinder<T>
{
	@Override public void bind(final ButterKnife.Finder finder, T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.groupTitleText, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.groupTitleText, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.addGroupText, "field 'mCreateGroupBtn'");
		target.mCreateGroupBtn = finder.castView(view, R.id.addGroupText, "field 'mCreateGroupBtn'");
		view = finder.findRequiredView(source, R.id.groupListView, "field 'mListView'");
		target.mListView = finder.castView(view, R.id.groupListView, "field 'mListView'");
		// The empty view is stored as a plain View, so it is assigned without a cast.
		view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
		target.mEmptyView = view;
	}

	@Override public void unbind(T target)
	{
		target.mTitle = null;
		target.mCreateGroupBtn = null;
		target.mListView = null;
		target.mEmptyView = null;
	}
}
