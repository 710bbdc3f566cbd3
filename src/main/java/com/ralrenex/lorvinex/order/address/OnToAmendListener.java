package com.ralrenex.lorvinex.order.address;

import com.ralrenex.entity.order.UserAddress;

/**
 * 地址编辑监听。<br>
 * 在地址列表中点击编辑时触发。
 */
@SuppressWarnings("UnusedDeclaration")
public interface OnToAmendListener {
    /**
     * 点击编辑的响应方法。
     *
     * @param position 列表项的位置。
     * @param itemData 数据项的数据实体。
     */
    void onToAmend(int position, UserAddress.IItem itemData);
}
