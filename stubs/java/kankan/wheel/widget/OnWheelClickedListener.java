// Stand-in for the android-wheel picker's listener of a tap on an item.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
