/*
 * Sets the view's layout height to the display width in pixels plus offsetDp converted by
 * DensityUtils.dip2px, and leaves the width as the layout gave it.
 */
package com.ralrenex.until;

import android.view.View;
import android.view.ViewGroup;

/**
 * 资料页头图：高度为屏幕宽度加上 offsetDp（可为负）
 */
public class ViewUtils {

    public static void adjustHeight(View view, int offsetDp) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = width + DensityUtils.dip2px(view.getContext(), offsetDp);
        view.setLayoutParams(lp);
    }
}
