/*
 * Connects the eight views of a WalletViewHolder to the wallet row layout when the holder is
 * bound, and unbind nulls every field that bind set. Each id is required, so the layout must
 * contain all of them or binding throws with the field's name in the message.
 */
package com.ralrenex.lorvinex.IM;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class SystemMessageAdapter$WalletViewHolder$$ViewBinder<T extends SystemMessageAdapter.WalletViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_time, "field 'time'");
    // The title comes from the walletTitle id, not the tv_title id the picture row uses.
    view = finder.findRequiredView(source, R.id.walletTitle, "field 'title'");
    target.title = finder.castView(view, R.id.walletTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.trantype, "field 'trantype'");
    target.trantype = finder.castView(view, R.id.trantype, "field 'trantype'");
    view = finder.findRequiredView(source, R.id.tranTime, "field 'tranTime'");
    target.tranTime = finder.castView(view, R.id.tranTime, "field 'tranTime'");
    view = finder.findRequiredView(source, R.id.tranInfo, "field 'tranInfo'");
    target.tranInfo = finder.castView(view, R.id.tranInfo, "field 'tranInfo'");
    view = finder.findRequiredView(source, R.id.extra, "field 'extra'");
    target.extra = finder.castView(view, R.id.extra, "field 'extra'");
    view = finder.findRequiredView(source, R.id.pointView, "field 'pointView'");
    // pointView is declared as a plain View, so it is assigned without a cast.
    target.pointView = view;
  }

  @Override public void unbind(T target) {
    target.time = null;
    target.title = null;
    target.money = null;
    target.trantype = null;
    target.tranTime = null;
    target.tranInfo = null;
    target.extra = null;
    target.pointView = null;
  }
}
