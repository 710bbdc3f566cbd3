/*
 * Lets a fragment set the title shown in its hosting activity's action bar.
 */
package com.ralrenex.lorvinex.order.address;

@SuppressWarnings("UnusedDeclaration")
public interface CallParentMethod {
    void setActionTitle(String title);
}
