/*
 * Bottom menu grid of icon-and-label cells. mMenuItems is the ordered list the GridView adapter
 * draws. mEnableItems maps positions to substitute items that replace that cell's icon and text
 * and also make the cell not clickable. Every mutator calls notifyDataSetChanged so the grid
 * redraws. A tap reports only the grid position to the listener set through
 * setMenuOnClickListener.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

import java.util.ArrayList;

public class IMBottomMenu extends FrameLayout {

    public static interface MenuItemOnClickListener {
        public void onItemClick(int position);
    }

    public static interface OnClickPhoto {
        public void onClick(String path);
    }

    /**
     * Holds resource ids for a cell's image and text; the no-argument constructor leaves both as
     * 0.
     */
    public static class MenuItem {
        public int res_text;
        public int res_image;

        public MenuItem(){}

        public MenuItem(int res_image, int res_text) {
            this.res_text = res_text;
            this.res_image = res_image;
        }
    }

    private ArrayList<MenuItem> mMenuItems = new ArrayList<>();
    /**
     * Keyed by position, not by item. Entries stay where they are when items are added or removed,
     * so a removal shifts items underneath the existing substitutes.
     */
    private SparseArray<MenuItem> mEnableItems = new SparseArray<>();

    private MenuAdapter mAdapter;
    private GridView mGridView;

    private MenuItemOnClickListener mMenuItemOnClickListener;

    public void setMenuOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.mMenuItemOnClickListener = menuItemOnClickListener;
    }

    public IMBottomMenu(Context context) {
        this(context, null);
    }

    /**
     * Inflates the menu layout into this frame, then wires the adapter and the click listener. The
     * one-argument constructor reaches here with null attributes.
     */
    public IMBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_im_bottom_menu, this, true);
        mGridView = (GridView) findViewById(R.id.gvMenu);
        mAdapter = new MenuAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Forwards only the position; a tap does nothing until a listener is set.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMenuItemOnClickListener != null) {
                mMenuItemOnClickListener.onItemClick(position);
            }
        }
    };

    /**
     * Stores a substitute item for the position, which the cell then shows while being reported as
     * disabled. A second call for the same position overwrites the first.
     */
    public void setItemEnable(int position, MenuItem item) {
            mEnableItems.put(position,item);
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Removing a position with no entry leaves the map unchanged; the cell returns to its regular
     * item and becomes clickable.
     */
    public void removeItemEnable(int position) {
        mEnableItems.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    /**
     * Later items shift down one index; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int index) {
        mMenuItems.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first equal item. MenuItem does not override equals, so the match is by
     * reference.
     */
    public void removeItem(MenuItem menuItem) {
        mMenuItems.remove(menuItem);
        mAdapter.notifyDataSetChanged();
    }

    public void addMenuItem(MenuItem menuItem) {
        mMenuItems.add(menuItem);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the entries into the existing list rather than keeping the caller's list, so later
     * changes to the argument do not affect the menu. A null argument throws.
     */
    public void setMenuItems(ArrayList<MenuItem> menuItems) {
        this.mMenuItems.clear();
        for (MenuItem menuItem : menuItems) {
            this.mMenuItems.add(menuItem);
        }
        mAdapter.notifyDataSetChanged();
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMenuItems == null ? 0 : mMenuItems.size();
        }

        @Override
        public boolean isEnabled(int i) {
            return mEnableItems.get(i) == null;
        }

        @Override
        public Object getItem(int i) {
            return mMenuItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // Recycled rows are reused; the Holder caches the two child views so later binds skip
            // findViewById.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_im_bottom_menu, null);
                Holder holder = new Holder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.ivMenuImg);
                holder.textView = (TextView) convertView.findViewById(R.id.tvMenuText);
                convertView.setTag(holder);
            }
            MenuItem item;
            // A substitute wins over the regular item: after setItemEnable(2, x), cell 2 shows x's
            // image and text.
            if (mEnableItems.get(i) != null) {
                item = mEnableItems.get(i);
            } else {
                item = mMenuItems.get(i);
            }
            Holder holder = (Holder) convertView.getTag();
            holder.imageView.setImageResource(item.res_image);
            holder.textView.setText(item.res_text);
            return convertView;
        }

        class Holder {
            public ImageView imageView;
            public TextView textView;
        }
    }
}
