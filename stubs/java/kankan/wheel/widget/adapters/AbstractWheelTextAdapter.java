// Stand-in for the android-wheel picker's text adapter: each item is a view inflated from
// itemResource (a plain TextView for TEXT_VIEW_ITEM_RESOURCE) whose text view, itemTextResource
// (the item view itself for NO_RESOURCE), shows getItemText(index).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // The TextView gets no styling here, while the library's configureTextView sets its
            // colour, size, centring and typeface.
            view = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        View text = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
        if (text instanceof TextView) {
            CharSequence s = getItemText(index);
            ((TextView) text).setText(s == null ? "" : s);
        }
        return view;
    }
}
