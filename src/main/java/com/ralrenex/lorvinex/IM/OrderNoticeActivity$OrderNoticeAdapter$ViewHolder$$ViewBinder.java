/*
 * Binds OrderNoticeAdapter.ViewHolder's six row fields from the ids in the row layout: the
 * external and internal time texts, title, order icon, order id and content. castView converts
 * each found view to its field's declared type. A missing id makes findRequiredView fail, and a
 * view of the wrong kind makes the cast fail, so the row layout must match all six fields.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class OrderNoticeActivity$OrderNoticeAdapter$ViewHolder$$ViewBinder<T extends OrderNoticeActivity.OrderNoticeAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_external_time, "field 'mExternalTime'");
    target.mExternalTime = finder.castView(view, R.id.tv_external_time, "field 'mExternalTime'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_internal_time, "field 'mInternalTime'");
    target.mInternalTime = finder.castView(view, R.id.tv_internal_time, "field 'mInternalTime'");
    view = finder.findRequiredView(source, R.id.iv_order_icon, "field 'mOrderIcon'");
    target.mOrderIcon = finder.castView(view, R.id.iv_order_icon, "field 'mOrderIcon'");
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mOrderId'");
    target.mOrderId = finder.castView(view, R.id.tv_order_id, "field 'mOrderId'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_content, "field 'mContent'");
  }

  /**
   * Nulls each field so a holder that is kept around stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.mExternalTime = null;
    target.mTitle = null;
    target.mInternalTime = null;
    target.mOrderIcon = null;
    target.mOrderId = null;
    target.mContent = null;
  }
}
