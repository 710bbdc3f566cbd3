/*
 * Hosts the address pages in one fragment container. The ChoseOneAddress list is added first
 * without a back-stack entry. The add and edit callbacks replace it with InputNewAddress and push
 * one back-stack entry. Both back buttons pop that entry if it exists and otherwise close the
 * activity, and onEditComplete pops it after a save. Fragments change the action-bar title through
 * setActionTitle.
 */
package com.ralrenex.lorvinex.order.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.entity.order.UserAddress;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

/**
 * 地址选择/编辑。<br>
 * 该页有三个页面，地址列表，地址编辑，地址添加。<br>
 * 默认显示的是地址列表。<br>
 */
public class ChoseAddressActivity extends LorvinexBaseActivity
        implements OnSelectAddListener, OnToAmendListener, InputNewAddress.OnEditCompleteListener, CallParentMethod {
    private FragmentManager cFraMan;

    private TextView cActionTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initialize() {
        cActionTitle = (TextView) findViewById(R.id.action_bar_title);
        cActionTitle.setText("选择地址");

        // initView uses this manager, so it relies on initialize running first.
        cFraMan = this.getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        // 创建 ChoseOneAddress Fragment, 并显示。
        FragmentTransaction trans = cFraMan.beginTransaction();
        // Added without addToBackStack, so the back-stack count is 0 while only the list is shown;
        // goBack and onBackPressed test for this.
        trans.add(R.id.fragment_container, new ChoseOneAddress());
        trans.commit();
    }

    @Override
    public void onToAddNew() {
        Bundle data = new Bundle();
        // Only the action is passed, so the edit form starts empty.
        data.putInt(InputNewAddress.BUNDLE_ACTION, InputNewAddress.ACTION_ADD);

        InputNewAddress inputNewAddress = new InputNewAddress();
        inputNewAddress.setArguments(data);

        FragmentTransaction trans = cFraMan.beginTransaction();
        trans.replace(R.id.fragment_container, inputNewAddress);
        // Each edit page adds exactly one back-stack entry, so a single popBackStack returns to
        // the list.
        trans.addToBackStack(InputNewAddress.class.getName());
        trans.commit();
    }

    // 点击 ActionBar 的后退按钮后,
    @Override
    public void goBack(View view) {
        // 如果返回栈的长度是 0, 说明只有ChoseOneAddress, 这时点击后退按钮应该退出此Activity,
        if (cFraMan.getBackStackEntryCount() == 0) {
            super.goBack(view);
        } else {
            // 如果返回栈的长度大于 0, 就应该退回到 ChoseOneAddress 界面,
            cFraMan.popBackStack();
        }
    }

    // 点击物理后退按钮后,
    @Override
    public void onBackPressed() {
        // 如果返回栈的长度是 0, 说明只有ChoseOneAddress, 这时点击后退按钮应该退出此Activity,
        if (cFraMan.getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            // 如果返回栈的长度大于 0, 就应该退回到 ChoseOneAddress 界面,
            cFraMan.popBackStack();
        }
    }

    @Override
    public void onToAmend(int position, UserAddress.IItem itemData) {
        Bundle data = new Bundle();
        data.putInt(InputNewAddress.BUNDLE_ACTION, InputNewAddress.ACTION_UPDATE);

        // 地址数据直接写入 data, 作为编辑页的参数
        Address address = new Address(data);
        // These setters write the ID, NAME, PHONE and ADDRESS keys into data. InputNewAddress
        // reads them back by wrapping getArguments() in an Address.
        address.setId(itemData.getId());
        address.setName(itemData.getName());
        address.setAddress(itemData.getAddress());
        address.setPhoneNumber(itemData.getPhone());

        Fragment fragment = new InputNewAddress();
        fragment.setArguments(data);

        FragmentTransaction transaction = cFraMan.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(InputNewAddress.class.getName());
        transaction.commit();
    }

    @Override
    public void onEditComplete() {
        // 因为 InputNewAddress 压栈的时候，进行了以名字为Key的压栈。<br>
        // 所以这里出栈的时候无需清空 popToBackStack(); <br>
        cFraMan.popBackStack();
    }

    @Override
    public void setActionTitle(String title) {
        // cActionTitle is assigned in initialize, so this works only after initialize has run.
        cActionTitle.setText(title);
    }
}
