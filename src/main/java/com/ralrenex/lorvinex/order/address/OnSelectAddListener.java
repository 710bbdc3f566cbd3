package com.ralrenex.lorvinex.order.address;

/**
 * 添加地址监听。<br>
 * 在地址列表中点击添加地址时触发。
 */
@SuppressWarnings("UnusedDeclaration")
public interface OnSelectAddListener {
    /**
     * 点击添加地址的响应方法。
     */
    void onToAddNew();
}
