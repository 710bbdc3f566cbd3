/*
 * Reports which grid items to load images for, but only once scrolling has stopped. Each scroll
 * callback records the first visible index and the visible count. When the scroll state turns
 * idle, the loader set by setiLoadingImage is given that range, so a loader must be set before the
 * first scroll ends.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 当滑动GridView时不加载图片,静止时候再加载
 */
public class PhotoGridView extends GridView {

    int firstVisible;
    int visibleItem;
    ILoadingImage iLoadingImage;
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //当滑动停止时调用加载图片的位置
            if (scrollState == SCROLL_STATE_IDLE) {
                iLoadingImage.loadingimag(firstVisible,visibleItem);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // These values come from the latest onScroll call, so the loader gets the range on
            // screen when motion stops; for example, first 12 and count 9 mean items 12 to 20.
            firstVisible=firstVisibleItem;
            visibleItem=visibleItemCount;
        }
    };
    public PhotoGridView(Context context) {
        super(context);
        into();
    }
    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        into();
    }
    public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        into();
    }
    /**
     * Every constructor calls this, so the scroll listener is in place however the grid is
     * created; a later setOnScrollListener call would replace it.
     */
    public void into(){
        this.setOnScrollListener(onScrollListener);
    }

    /**
     * 设置加载图片的数据接口
     * @param iLoadingImage
     */
    public void setiLoadingImage(ILoadingImage iLoadingImage){
        this.iLoadingImage=iLoadingImage;
    }

    /**
     * 加载图片的接口
     */
    public interface ILoadingImage {

        /**
         * @param indexFrom 开始的位置
         * @param number 个数
         */
        void loadingimag(int indexFrom, int number);
    }
}
