/*
 * Finds the tab pager and the publish button in the activity's view by id, casts each one and
 * stores it in the matching activity field. unbind sets both fields back to null. findRequiredView
 * fails when an id is missing and uses the field name in its error message.
 */
package com.ralrenex.lorvinex.date;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralrenex.myview.tabviewpager.TableViewPager;
import com.ralrenex.lorvinex.R;

public class MyDateActivity$$ViewBinder<T extends MyDateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The message string names the target field, so a layout that lacks this id produces an error
    // that points at mTableViewPager.
    view = finder.findRequiredView(source, R.id.tab_view_pager, "field 'mTableViewPager'");
    target.mTableViewPager = finder.castView(view, R.id.tab_view_pager, "field 'mTableViewPager'");
    view = finder.findRequiredView(source, R.id.btn_publish_date, "field 'mPublishDate'");
    target.mPublishDate = finder.castView(view, R.id.btn_publish_date, "field 'mPublishDate'");
  }

  @Override public void unbind(T target) {
    target.mTableViewPager = null;
    target.mPublishDate = null;
  }
}
