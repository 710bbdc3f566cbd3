/*
 * Binds a list of UserAddress.IItem records to item_address_list rows that show name, phone and
 * address. A tap on a row's edit label goes to an OnToAmendListener. The list is held by
 * reference, so the owner changes it in place and then calls notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.ralrenex.lorvinex.order.address;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.entity.order.UserAddress;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class AddressListAdapter extends LorviNexAdapter {
    private LorvinexBaseActivity cBaseActivity;

    private List<UserAddress.IItem> cListData;

    /**
     * May be null or set after rows are bound, because it is read only when an edit label is
     * clicked.
     */
    private OnToAmendListener cToAmeLis;

    public AddressListAdapter(LorvinexBaseActivity baseActivity, List<UserAddress.IItem> listData) {
        cBaseActivity = baseActivity;
        cListData = listData;
    }

    public void setOnToAmendListener(OnToAmendListener onToAmendListener) {
        cToAmeLis = onToAmendListener;
    }

    @Override
    public View getLorvinexView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates the row and looks up its child views only for a fresh row; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = cBaseActivity.getLayoutView(R.layout.item_address_list);
            holder.cAdd = (TextView) convertView.findViewById(R.id.item_address_label3);
            holder.cNam = (TextView) convertView.findViewById(R.id.item_address_label1);
            holder.cPho = (TextView) convertView.findViewById(R.id.item_address_label2);
            holder.cBtn = (TextView) convertView.findViewById(R.id.item_address_label4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserAddress.IItem itemData = cListData.get(position);

        holder.cNam.setText(itemData.getName());
        // Since getPhone feeds Address.setPhoneNumber(String) elsewhere, String.valueOf here takes
        // the Object overload, so a null phone is shown as the text "null", unlike name and
        // address.
        holder.cPho.setText(String.valueOf(itemData.getPhone()));
        holder.cAdd.setText(itemData.getAddress());

        // A new listener is attached on every bind, so a recycled row's button reports the
        // position and item it currently shows.
        holder.cBtn.setOnClickListener(new OnClickAmendListener(position, itemData));

        return convertView;
    }

    @Override
    public LorvinexBaseActivity getContext() {
        return cBaseActivity;
    }

    @Override
    public int getCount() {
        return cListData.size();
    }

    @Override
    public Object getItem(int position) {
        return cListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so callers such as ChoseOneAddress find the item by its position
        // instead.
        return 0;
    }

    /**
     * 用来保存 item 的每一个数据。<br>
     */
    private class ViewHolder {

        private TextView cNam; // TextView of name.

        private TextView cPho; // Textview of phone.

        private TextView cAdd; // Textview of address.

        private TextView cBtn; // Textview of amend button.

    }

    private class OnClickAmendListener implements View.OnClickListener {

        private int cPos;

        private UserAddress.IItem cIteDat;

        private OnClickAmendListener(int position, UserAddress.IItem itemData) {
            this.cPos = position;
            this.cIteDat = itemData;
        }

        @Override
        public void onClick(View v) {
            if (cToAmeLis != null) cToAmeLis.onToAmend(cPos, cIteDat);
        }
    }
}
