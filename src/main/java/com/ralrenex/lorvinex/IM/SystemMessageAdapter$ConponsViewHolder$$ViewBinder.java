/*
 * Wires the seven coupon-row views of a ConponsViewHolder to their layout ids when
 * ButterKnife.bind runs in the holder's constructor, and releases them in unbind. bind looks up
 * each id on the source view, casts it to the field's declared type and assigns it. unbind nulls
 * the same fields so the holder stops referencing the views.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SystemMessageAdapter$ConponsViewHolder$$ViewBinder<T extends SystemMessageAdapter.ConponsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout, using the quoted field
    // name in its message, so a layout missing any of these ids fails at bind time instead of
    // later.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_conpons_title, "field 'conponsTitle'");
    target.conponsTitle = finder.castView(view, R.id.tv_conpons_title, "field 'conponsTitle'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'money'");
    target.money = finder.castView(view, R.id.tv_money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_limit_time, "field 'limitTime'");
    target.limitTime = finder.castView(view, R.id.tv_limit_time, "field 'limitTime'");
    view = finder.findRequiredView(source, R.id.tv_limit_use, "field 'limitUse'");
    target.limitUse = finder.castView(view, R.id.tv_limit_use, "field 'limitUse'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'num'");
    target.num = finder.castView(view, R.id.tv_num, "field 'num'");
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.conponsTitle = null;
    target.money = null;
    target.name = null;
    target.limitTime = null;
    target.limitUse = null;
    target.num = null;
  }
}
