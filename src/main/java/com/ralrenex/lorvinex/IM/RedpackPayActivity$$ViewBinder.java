/*
 * Binds the six view fields of a RedpackPayActivity to views looked up by resource id, casting
 * each to its field's type, and clears them again. bind has to run before the activity touches any
 * of these fields, and unbind drops every reference bind set.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.myview.IntervalButton;
import com.ralrenex.until.pay.PaySelectView;
import com.ralrenex.lorvinex.R;

public class RedpackPayActivity$$ViewBinder<T extends RedpackPayActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view until it is cast to the type of the field it fills.
    View view;
    // Each id is looked up as required; the quoted field name is the description that
    // findRequiredView and castView are given for their error reports.
    view = finder.findRequiredView(source, R.id.pay_affirm_money, "field 'mWalletMoney'");
    target.mWalletMoney = finder.castView(view, R.id.pay_affirm_money, "field 'mWalletMoney'");
    view = finder.findRequiredView(source, R.id.pay_affirm_way_select, "field 'mSelectPayWayView'");
    target.mSelectPayWayView = finder.castView(view, R.id.pay_affirm_way_select, "field 'mSelectPayWayView'");
    view = finder.findRequiredView(source, R.id.pay_affirm_money2, "field 'mAffirmMoney'");
    target.mAffirmMoney = finder.castView(view, R.id.pay_affirm_money2, "field 'mAffirmMoney'");
    view = finder.findRequiredView(source, R.id.pay_affirm_button, "field 'mPayConfirmBtn'");
    target.mPayConfirmBtn = finder.castView(view, R.id.pay_affirm_button, "field 'mPayConfirmBtn'");
    view = finder.findRequiredView(source, R.id.btn_goback, "field 'mCancleBtn'");
    target.mCancleBtn = finder.castView(view, R.id.btn_goback, "field 'mCancleBtn'");
    view = finder.findRequiredView(source, R.id.pay_totle_money, "field 'mPayTotleMoney'");
    target.mPayTotleMoney = finder.castView(view, R.id.pay_totle_money, "field 'mPayTotleMoney'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field bind set, in the same order, so the target stops holding its views; bind
    // must run again before the fields are used.
    target.mWalletMoney = null;
    target.mSelectPayWayView = null;
    target.mAffirmMoney = null;
    target.mPayConfirmBtn = null;
    target.mCancleBtn = null;
    target.mPayTotleMoney = null;
  }
}
