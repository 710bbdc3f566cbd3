/*
 * Shows the user's saved addresses in a ListView. It requests them through OrderHttpManage when
 * its view is set up and copies a successful reply into the list held by AddressListAdapter. The
 * host activity must implement OnToAmendListener and OnSelectAddListener: the adapter's edit label
 * calls onToAmend and the add menu calls onToAddNew. Tapping a row returns that address to the
 * activity's caller as RESULT_OK extras and finishes the activity.
 */
package com.ralrenex.lorvinex.order.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrenex.entity.order.UserAddress;
import com.ralrenex.http.OrderHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.BaseFragment;
import com.ralrenex.lorvinex.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseOneAddress extends BaseFragment
        implements OnHttpResponseListener, AdapterView.OnItemClickListener {

    private OrderHttpManage cHttp;

    private ListView cAddLis;

    private AddressListAdapter cAdapter;

    private List<UserAddress.IItem> cListData;

    private OnToAmendListener cOnToAmeLis;
    private OnSelectAddListener cOnSelAddLis;

    public ChoseOneAddress() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that lacks either interface fails at attach time with a ClassCastException.
        if (activity instanceof OnToAmendListener) {
            cOnToAmeLis = (OnToAmendListener) activity; // 获取父类 Activity
        } else {
            throw new ClassCastException("Activity 必须实现接口 OnToAmendListener");
        }

        if (activity instanceof OnSelectAddListener) {
            cOnSelAddLis = (OnSelectAddListener) activity; // 获取父类 Activity
        } else {
            throw new ClassCastException("Activity 必须实现接口 View.OnClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the list title comes back after the edit page is popped and this
        // fragment restarts.
        if (getActivity() instanceof CallParentMethod) {
            ((CallParentMethod) getActivity()).setActionTitle("选择地址");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chose_one_address;
    }

    @Override
    protected void initialize() {
        // The null checks keep one list and one adapter for the life of this fragment instance, so
        // a rebuilt view binds to the same list. The amend listener is handed over only when the
        // adapter is first created.
        if (cHttp == null) cHttp = OrderHttpManage.getInstance();
        if (cListData == null) cListData = new ArrayList<>(10);

        if (cAdapter == null) {
            cAdapter = new AddressListAdapter(baseActivity, cListData);
            cAdapter.setOnToAmendListener(cOnToAmeLis);
        }
    }

    @Override
    protected void initView() {
        cAddLis = (ListView) findViewById(R.id.chose_one_address_list);
        cAddLis.setAdapter(cAdapter);
        cAddLis.setOnItemClickListener(this);

        findViewById(R.id.menu_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cOnSelAddLis.onToAddNew();
            }
        });

        // The addresses are requested again each time initView runs.
        sendRequest();
    }

    private void sendRequest() {
        cHttp.reqAllAddress(this);
    }

    @Override
    public void onSucces(Object response, boolean isCache) {
        UserAddress data = (UserAddress) response;
        // The list is replaced only when s is 1, d is present and the list is non-empty; any other
        // reply leaves the rows already shown.
        if (data.getS() == 1 && data.getD() != null) {
            List<UserAddress.IItem> listData = data.getD().getData();
            if (listData != null && listData.size() > 0) {
                // Cleared and refilled in place because the adapter holds this same list object;
                // assigning a new list would leave the adapter showing the old one.
                this.cListData.clear();
                this.cListData.addAll(listData);
                cAdapter.notifyDataSetChanged();
            }
        }
        //TODO 如果响应有错误，则应该给出提示?
    }

    @Override
    public void onError(String error) {
        //TODO 网络异常，或后台程序异常
    }

    @Override
    public void onNetDisconnect() {
        //TODO 当前网络不可用
    }

    /**
     * 列表项被点击。<br>
     * 这时应该结束这个 Activity, 并将用户选择的地址返回。<br>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserAddress.IItem itemData = (UserAddress.IItem) parent.getAdapter().getItem(position);
        Address address = new Address();
        address.setId(itemData.getId());
        address.setAddress(itemData.getAddress());
        address.setName(itemData.getName());
        address.setPhoneNumber(itemData.getPhone());

        // The extras carry Address's ID, NAME, PHONE and ADDRESS keys.
        Intent data = new Intent();
        data.putExtras(address.getData());

        // The result is set on the host activity, so it reaches whoever started that activity for
        // a result.
        baseActivity.setResult(Activity.RESULT_OK, data);
        baseActivity.finish();
    }
}
