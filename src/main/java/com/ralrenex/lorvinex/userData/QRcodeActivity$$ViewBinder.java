/*
 * Wires the QR-code screen's views into fields of a QRcodeActivity instance. bind looks up each of
 * thirteen views by resource id through the ButterKnife Finder, casts it to the field's declared
 * type and stores it, and unbind sets the same thirteen fields back to null. Each lookup is a
 * required one, so the layout searched through source must contain every id listed here. The
 * quoted field name travels with each lookup so that a failure can name the field it was meant
 * for.
 */
package com.ralrenex.lorvinex.userData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrenex.lorvinex.R;

public class QRcodeActivity$$ViewBinder<T extends com.ralrenex.lorvinex.userData.QRcodeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Fields are filled in a fixed order from whatever source the Finder searches, so bind has to
   * run after the target's layout exists or the first required lookup fails.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The group view is kept as a plain View, so unlike every other field it is assigned without a
    // castView call.
    view = finder.findRequiredView(source, R.id.group_recode, "field 'mQRcodeCodeGroupView'");
    target.mQRcodeCodeGroupView = view;
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.iv_head, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.iv_car_auth, "field 'mCarAuth'");
    target.mCarAuth = finder.castView(view, R.id.iv_car_auth, "field 'mCarAuth'");
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'mQRcodeView'");
    target.mQRcodeView = finder.castView(view, R.id.iv_qrcode, "field 'mQRcodeView'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'mAge'");
    target.mAge = finder.castView(view, R.id.tv_age, "field 'mAge'");
    view = finder.findRequiredView(source, R.id.tv_vip, "field 'mVip'");
    target.mVip = finder.castView(view, R.id.tv_vip, "field 'mVip'");
    view = finder.findRequiredView(source, R.id.tv_lorvinex_id, "field 'mXYid'");
    target.mXYid = finder.castView(view, R.id.tv_lorvinex_id, "field 'mXYid'");
    view = finder.findRequiredView(source, R.id.iv_group_grade, "field 'mGroupGrade'");
    target.mGroupGrade = finder.castView(view, R.id.iv_group_grade, "field 'mGroupGrade'");
    view = finder.findRequiredView(source, R.id.tv_group_member, "field 'mGroupMember'");
    target.mGroupMember = finder.castView(view, R.id.tv_group_member, "field 'mGroupMember'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'mSex'");
    target.mSex = finder.castView(view, R.id.iv_sex, "field 'mSex'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_recode_explain, "field 'mExplain'");
    target.mExplain = finder.castView(view, R.id.tv_recode_explain, "field 'mExplain'");
  }

  /**
   * Drops every view reference that bind set, so the target holds no views afterwards.
   */
  @Override public void unbind(T target) {
    target.mQRcodeCodeGroupView = null;
    target.mHead = null;
    target.mCarAuth = null;
    target.mQRcodeView = null;
    target.mName = null;
    target.mAge = null;
    target.mVip = null;
    target.mXYid = null;
    target.mGroupGrade = null;
    target.mGroupMember = null;
    target.mSex = null;
    target.mTitle = null;
    target.mExplain = null;
  }
}
