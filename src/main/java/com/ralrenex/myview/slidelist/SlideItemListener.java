package com.ralrenex.myview.slidelist;

/**
 * Callbacks for a slide item reaching its open or closed state; the flag says whether the change
 * came from a smooth scroll.
 */
public interface SlideItemListener {

	/**
	 * 操作可视
	 * @param fromSmoothScroll
	 */
	public  void onOpend(int position, boolean fromSmoothScroll);

	/**
	 * 操作不可视
	 * @param fromSmoothScroll
	 */
	public  void onClosed(int position, boolean fromSmoothScroll);
}
