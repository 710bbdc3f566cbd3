/*
 * Builds the service settings screen. It loads the user's services, the special-auth list and the
 * identity-auth status through AngelHttpManage, and addServiceItem renders each service as a row
 * in serviceLayout. The lists field holds the same ServiceInfo objects the rows are built from, so
 * a row's sale toggle also updates the entry that is later passed to ServiceListActivity. Child
 * screens are started for a result, and onActivityResult rebuilds, prepends or restyles rows from
 * what they return. Any attempted sale toggle sets isChangeStatus, which makes finish post an
 * AngleStatusMessage on the default EventBus.
 */
package com.ralrenex.lorvinex.angle;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleResult;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.ServiceAuth;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.ServiceList;
import com.ralrenex.entity.event.AngleStatusMessage;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务设置
 *
 */
public class ServiceSettingActivity extends LorvinexBaseActivity {

    /**
     * Extra key used to send the service list to ServiceListActivity; onActivityResult reads
     * returned services under the same literal value, while the auth list is sent under a
     * different key.
     */
    public static final String EXTRA_TAG = "eatraTag";
    /**
     * Request codes for the group-buy and snatch application screens. onActivityResult checks
     * these together with the result code, while every other screen here is started with request
     * code 1.
     */
    public static final int PURCHRSE_REQUEST_CODE = 273;
    public static final int Indiana_REQUEST_CODE = 274;

    LinearLayout serviceLayout, serviceAuthLayout, editServiceLayout;
    TextView idAuthStatusText, serviceDes;
    View idAuthLayout, addServiceLayout, authLayout;
    /**
     * Mirror of the rows in serviceLayout, in the same order: row i is built from lists.get(i),
     * and the two are cleared, rebuilt or prepended together.
     */
    ArrayList<ServiceInfo> lists;
    /**
     * Stays null until requestAuthList first accepts a response, which is why the auth-list click
     * checks for null as well as for an empty list.
     */
    ArrayList<ServiceAuth.AuthInfo> authLists;
    /**
     * Set as soon as a sale-status request is sent, whatever its outcome; finish uses it to decide
     * whether to post an AngleStatusMessage.
     */
    boolean isChangeStatus = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_setting;
    }

    @Override
    protected void initialize() {
        lists = new ArrayList<>();
    }

    @Override
    protected void initView() {
        serviceLayout = (LinearLayout) id(R.id.serviceLayout);
        serviceAuthLayout = (LinearLayout) id(R.id.serviceAuthLayout);

        editServiceLayout = (LinearLayout) id(R.id.editServiceLayout);

        idAuthStatusText = (TextView) id(R.id.idAuthStatusText);
        idAuthLayout = id(R.id.idAuthLayout);

        addServiceLayout = id(R.id.addServiceLayout);

        authLayout = id(R.id.authLayout);
        serviceDes = (TextView) id(R.id.serviceDes);

        /**
         * 添加服务
         */
        addServiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceSettingActivity.this,
                        EditServiceActivity.class);
                // Request code 1 is not examined; onActivityResult recognises a new service by
                // EditServiceActivity.RESULT_CREATE alone and inserts it at the top.
                startActivityForResult(intent, 1);
            }
        });
        /**
         * 特殊服务认证
         */
        serviceAuthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goTargetActivity(AngelAuthActivity.class);
            }
        });

        /**
         * 编辑服务
         */
        editServiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no services there is nothing to edit, so a toast is shown instead of
                // opening the editor.
                if (lists.size() == 0) {
                    showMsg("您还没有添加服务项目");
                } else {
                    Intent intent = new Intent(that, ServiceListActivity.class);
                    // The whole list is passed, and ServiceListActivity may return a replacement
                    // list under the same key, which then replaces lists and all rows.
                    intent.putExtra(EXTRA_TAG, lists);
                    startActivityForResult(intent, 1);
                }
            }
        });

        /**
         * 认证列表
         */
        authLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (authLists == null || authLists.size() == 0) {
                    showMsg("您还没有通过任何特殊认证");
                    return;
                }
                Intent intent = new Intent(that, AuthListActivity.class);
                intent.putExtra("extraTag", authLists);
                startActivityForResult(intent, 1);
            }
        });

        /**
         * 身份认证
         */
        idAuthLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A result carrying IdAuthActivity.RESULT_CODE switches the status label to the
                // under-review text without a new request.
                startActivityForResult(IdAuthActivity.class, 1);
            }
        });

        // Fetches the identity-auth status. It dismisses the progress dialog shown by
        // requestServiceList, which is called just below, and ignores cached responses, so only a
        // fresh result sets the label.
        AngelHttpManage.getInstance().getAngleResult(3, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object entity, boolean isCache) {
                if (!isCache) {
                    progressDialog.dismiss();
                    AngleResult angleResult = (AngleResult) entity;
                    // s == -4 is shown as uncertified; otherwise d.status maps 1 to certified, 0
                    // to under review and -1 to failed, and any other value leaves the label as it
                    // is.
                    if (angleResult.getS() == -4) {
                        idAuthStatusText.setText("未认证");
                    } else {
                        int status = angleResult.getD().getStatus();
                        if (status == 1) {
                            idAuthStatusText.setText("已认证");
                        } else if (status == 0) {
                            idAuthStatusText.setText("认证中");
                        } else if (status == -1) {
                            idAuthStatusText.setText("认证失败");
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();

            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }
        });

        requestServiceList();
        requestAuthList();
    }

    /**
     * Appends a row at the end; index -1 tells the two-argument form to add the row without a
     * position.
     */
    public void addServiceItem(final ServiceInfo serviceInfo) {
        addServiceItem(serviceInfo, -1);
    }

    /**
     * Inflates one row, styles it from is_sale, is_groupon and is_snatch, and wires three click
     * targets. Each handler reads serviceInfo at click time, so later changes to that object
     * decide what a click does. A non-negative index inserts the row at that position in
     * serviceLayout, and callers keep that position in step with lists.
     */
    public void addServiceItem(final ServiceInfo serviceInfo, int index) {
        View view = getLayoutView(R.layout.item_service_layout);
        final TextView serviceName = (TextView) view
                .findViewById(R.id.serviceName);
        final TextView timePrice = (TextView) view.findViewById(R.id.timePrice);
        final TextView serviceDes = (TextView) view
                .findViewById(R.id.serviceDes);
        final ImageView serviceCheckBox = (ImageView) view
                .findViewById(R.id.serviceCheckBox);
        final TextView purchaseText = (TextView) view
                .findViewById(R.id.purchaseText);
        final TextView indianaText = (TextView) view
                .findViewById(R.id.indianaText);
        View line = view.findViewById(R.id.line);
        View actionLayout = view.findViewById(R.id.actionLayout);
        line.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);

        serviceName.setText(serviceInfo.getTitle());
        // The price is divided by 100 before the 元 suffix, so the stored value is in hundredths of
        // the displayed unit.
        timePrice.setText(serviceInfo.getPrice() / 100 + "元/"
                + serviceInfo.getUnit());

        // On-sale rows label group-buy and snatch by state 0 (apply), 1 (under review) or 2
        // (approved); a state outside 0 to 2 leaves the layout's default text.
        if (serviceInfo.getIs_sale() == 1) {

            serviceCheckBox.setImageResource(R.drawable.open);
            timePrice.setTextColor(getResources().getColor(R.color.orange));
            serviceDes.setText("已上架");

            switch (serviceInfo.getIs_groupon()) {
                case 0:
                    purchaseText.setText("申请0元团");
                    purchaseText.setTextColor(getResources().getColor(
                            R.color.home_tab_selected));
                    break;
                case 1:
                    purchaseText.setText("0元团(审核中)");
                    purchaseText.setTextColor(getResources().getColor(
                            R.color.orange));
                    break;
                case 2:
                    purchaseText.setText("0元团(申请成功)");
                    purchaseText.setTextColor(getResources().getColor(
                            R.color.bonus_luck_color));
                    break;
            }
            switch (serviceInfo.getIs_snatch()) {
                case 0:
                    indianaText.setText("申请2元夺宝");
                    indianaText.setTextColor(getResources().getColor(
                            R.color.home_tab_selected));
                    break;
                case 1:
                    indianaText.setText("2元夺宝(审核中)");
                    indianaText.setTextColor(getResources().getColor(
                            R.color.orange));
                    break;
                case 2:
                    indianaText.setText("2元夺宝(申请成功)");
                    indianaText.setTextColor(getResources().getColor(
                            R.color.bonus_luck_color));
                    break;
            }

        } else {
            // Off-sale rows keep the layout's default labels and only grey them out, since both
            // actions are blocked while the service is off sale.
            serviceCheckBox.setImageResource(R.drawable.close);
            timePrice.setTextColor(getResources().getColor(
                    R.color.text_shallow_content));
            serviceDes.setText("已下架");

            indianaText.setTextColor(getResources().getColor(R.color.textcontent));
            purchaseText.setTextColor(getResources().getColor(R.color.textcontent));
        }

        purchaseText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group-buy can be applied for only while the service is on sale and not yet
                // approved; the result comes back to onActivityResult under PURCHRSE_REQUEST_CODE.
                if (serviceInfo.getIs_sale() == 0 || serviceInfo.getIs_groupon() == 2) {
                    return;
                }
                Intent intent = new Intent(that, ApplyPurchaseActivity.class);
                intent.putExtra("serviceInfo", serviceInfo);
                startActivityForResult(intent, PURCHRSE_REQUEST_CODE);
            }
        });

        indianaText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Snatch is blocked while the service is off sale and once it is under review or
                // approved, so of the three known states only 0 opens the screen.
                if (serviceInfo.getIs_sale() == 0 || serviceInfo.getIs_snatch() == 1 || serviceInfo.getIs_snatch() == 2) {
                    return;
                }
                Intent intent = new Intent(that, SendIndianaActivity.class);
                intent.putExtra("serviceInfo", serviceInfo);
                startActivityForResult(intent, Indiana_REQUEST_CODE);
            }
        });

        /**
         * 服务是否上下架点击
         */
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taking a service off sale asks for confirmation and is refused while any
                // group-buy or snatch is pending or approved; putting it back on sale is sent
                // straight away.
                if (serviceInfo.getIs_sale() == 1) {
                    if (serviceInfo.getIs_snatch() == 1 || serviceInfo.getIs_snatch() == 2
                            || serviceInfo.getIs_groupon() == 1 || serviceInfo.getIs_groupon() == 2) {
                        showMsg("该服务当前正在参加团购或夺宝活动，暂不支持下架");
                        return;
                    }
                    LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(that).setTitle("提示")
                            .setMessage("确定要下架该服务吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set before the request is sent, so finish posts the event
                                    // even when the server rejects the change.
                                    isChangeStatus = true;
                                    // The second argument is the target state: 0 when the service
                                    // is currently on sale, 1 otherwise.
                                    AngelHttpManage.getInstance().soldOutService(serviceInfo.getId(),
                                            serviceInfo.getIs_sale() != 0 ? 0 : 1, new OnHttpResponseListener() {

                                                @Override
                                                public void onSucces(Object entity, boolean isCache) {
                                                    BaseEntity baseEntity = (BaseEntity) entity;
                                                    // Any s other than 1 is a failure: -4 gets a modal
                                                    // dialog and other codes a toast, and neither
                                                    // touches serviceInfo or the row.
                                                    if (baseEntity.getS() != 1) {
                                                        if (baseEntity.getS() == -4) {
                                                            showDialog(baseEntity.getErr_str());
                                                        } else {
                                                            showMsg(baseEntity.getErr_str());
                                                        }
                                                    } else {
                                                        // On success the local object is flipped rather than
                                                        // refetched, and this row's captured views are
                                                        // restyled to match. Because serviceInfo is the same
                                                        // object held in lists, the list stays in step with
                                                        // the row.
                                                        if (serviceInfo.getIs_sale() == 1) {
                                                            serviceInfo.setIs_sale(0);
                                                            serviceCheckBox.setImageResource(R.drawable.close);
                                                            timePrice.setTextColor(getResources().getColor(
                                                                    R.color.text_shallow_content));
                                                            serviceDes.setText("已下架");

                                                            indianaText.setTextColor(getResources().getColor(R.color.textcontent));
                                                            purchaseText.setTextColor(getResources().getColor(R.color.textcontent));
                                                        } else {
                                                            serviceInfo.setIs_sale(1);
                                                            serviceCheckBox.setImageResource(R.drawable.open);
                                                            timePrice.setTextColor(getResources().getColor(
                                                                    R.color.orange));
                                                            serviceDes.setText("已上架");
                                                            indianaText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                                                            purchaseText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(String error) {

                                                }

                                                @Override
                                                public void onNetDisconnect() {
                                                }
                                            });
                                }
                            }).create();
                    dialog.show();
                } else {
                    // Off-sale services go back on sale without confirmation; the request and the
                    // response handling are the same as in the confirmed path above.
                    isChangeStatus = true;
                    AngelHttpManage.getInstance().soldOutService(serviceInfo.getId(),
                            serviceInfo.getIs_sale() != 0 ? 0 : 1, new OnHttpResponseListener() {

                                @Override
                                public void onSucces(Object entity, boolean isCache) {
                                    BaseEntity baseEntity = (BaseEntity) entity;
                                    if (baseEntity.getS() != 1) {
                                        if (baseEntity.getS() == -4) {
                                            showDialog(baseEntity.getErr_str());
                                        } else {
                                            showMsg(baseEntity.getErr_str());
                                        }
                                    } else {
                                        if (serviceInfo.getIs_sale() == 1) {
                                            serviceInfo.setIs_sale(0);
                                            serviceCheckBox.setImageResource(R.drawable.close);
                                            timePrice.setTextColor(getResources().getColor(
                                                    R.color.text_shallow_content));
                                            serviceDes.setText("已下架");

                                            indianaText.setTextColor(getResources().getColor(R.color.textcontent));
                                            purchaseText.setTextColor(getResources().getColor(R.color.textcontent));
                                        } else {
                                            serviceInfo.setIs_sale(1);
                                            serviceCheckBox.setImageResource(R.drawable.open);
                                            timePrice.setTextColor(getResources().getColor(
                                                    R.color.orange));
                                            serviceDes.setText("已上架");
                                            indianaText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                                            purchaseText.setTextColor(getResources().getColor(R.color.home_tab_selected));
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {

                                }

                                @Override
                                public void onNetDisconnect() {
                                }
                            });
                }
            }
        });

        // Fonts are applied to the row's views before the row is attached to serviceLayout.
        FontManger.changeFonts((ViewGroup) view, that);
        if (index == -1) {
            serviceLayout.addView(view);
        } else {
            serviceLayout.addView(view, index);
        }
    }

    /**
     * Modal message with a single confirm button that only closes it; the sale-status requests use
     * it for an s == -4 response.
     */
    public void showDialog(String message) {
        LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(ServiceSettingActivity.this).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    /**
     * Shows a progress dialog that each callback dismisses, including cached ones. The rows and
     * lists are rebuilt together only when s == 1, so a failed response leaves both as they were.
     */
    public void requestServiceList() {
        progressDialog.DialogCreate().show();
        AngelHttpManage.getInstance().getServiceList(LorvinexConfig.getUserId(),
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object entity, boolean isCache) {
                        progressDialog.dismiss();
                        ServiceList serviceList = (ServiceList) entity;
                        if (serviceList.getS() != 1) {
                            if (!isCache)
                                showMsg(serviceList.getErr_str());
                        } else {
                            serviceLayout.removeAllViews();
                            lists.clear();
                            if (serviceList.getD() != null
                                    && serviceList.getD().getData() != null) {
                                lists.addAll(serviceList.getD().getData());
                                for (ServiceInfo serviceInfo : serviceList.getD()
                                        .getData()) {

                                    addServiceItem(serviceInfo);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNetDisconnect() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Loads the special-auth list and fills serviceDes with the certified service names. No
     * progress dialog is used here, and the error and disconnect callbacks do nothing.
     */
    public void requestAuthList() {
        AngelHttpManage.getInstance().getSpecial(LorvinexConfig.getUserId(),
                new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object entity, boolean isCache) {
                        ServiceAuth serviceAuth = (ServiceAuth) entity;
                        // A fresh response with s other than 1 only shows the error text.
                        if (serviceAuth.getS() != 1 && !isCache) {
                            showMsg(serviceAuth.getErr_str());
                        } else {
                            // A new list replaces authLists on each accepted response instead of
                            // clearing the old one.
                            authLists = new ArrayList<>();
                            if (serviceAuth.getD() != null && serviceAuth.getD().getData() != null && serviceAuth.getD().getData().size() != 0) {
                                authLists.addAll(serviceAuth.getD().getData());
                                LorvinexConfig.setAuthInfoList(authLists);
                                String authText = "";

                                for (ServiceAuth.AuthInfo info : authLists) {
                                    authText += info.getService_name() + " ";
                                }

                                // Names are joined with spaces, the trailing space is trimmed, and
                                // every remaining space becomes 、. For example, names A and B give
                                // "A B ", then "A B", then "A、B". A name that itself contains a
                                // space is split the same way.
                                authText = authText.trim().replaceAll(" ", "、");

                                serviceDes.setText("已认证 " + authText);
                            } else {
                                serviceDes.setText("无认证");
                                // An empty list is stored as well, so no earlier auth list stays
                                // in LorvinexConfig.
                                LorvinexConfig.setAuthInfoList(authLists);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onNetDisconnect() {
                    }
                });
    }

    /**
     * Handles the result in two independent steps: the first chain picks a case by resultCode
     * alone, the second by requestCode and resultCode together, so one result can pass through
     * both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ServiceListActivity returns the full edited list, which replaces lists and is rebuilt
        // row by row, so rows and list stay in the same order.
        if (resultCode == ServiceListActivity.RESULT_CODE && data != null) {
            lists = (ArrayList<ServiceInfo>) data.getSerializableExtra("eatraTag");
            serviceLayout.removeAllViews();
            for (ServiceInfo serviceInfo : lists) {
                addServiceItem(serviceInfo);
            }
        } else if (resultCode == EditServiceActivity.RESULT_CREATE && data != null) {
            // A newly created service goes to position 0 in both serviceLayout and lists, which
            // keeps row i paired with lists.get(i).
            ServiceInfo serviceInfo = (ServiceInfo) data
                    .getSerializableExtra("eatraTag");
            addServiceItem(serviceInfo, 0);
            lists.add(0, serviceInfo);
        } else if (resultCode == EditServiceActivity.RESULT_UPDATE && data != null) {

        } else if (resultCode == IdAuthActivity.RESULT_CODE) {// 状态改为认证中
            idAuthStatusText.setText("认证中");
        }

        //申请团购回调
        if (requestCode == PURCHRSE_REQUEST_CODE && resultCode == ApplyPurchaseActivity.RESULT_CODE) {
            // The returned ServiceInfo only identifies the service; changeService marks the
            // matching entry in lists as under review and redraws the rows.
            ServiceInfo serviceInfo = (ServiceInfo) data.getSerializableExtra("serviceInfo");
            changeService(serviceInfo, 1);
        } else if (requestCode == Indiana_REQUEST_CODE && resultCode == SendIndianaActivity.RESULT_CODE) {//发起夺宝回调
            ServiceInfo info = (ServiceInfo) data.getSerializableExtra("serviceInfo");
            changeService(info, 2);
        }
    }


    /**
     * Rebuilds every row from lists. On each entry whose id matches changeInfo, it sets is_groupon
     * (isChangeWhat 1) or is_snatch (isChangeWhat 2) to 1, the under-review state. Entries are
     * matched by id because changeInfo is the copy that came back through the Intent, not the
     * object held in lists. Any other isChangeWhat redraws the rows without changing them.
     */
    public void changeService(ServiceInfo changeInfo, int isChangeWhat) {
        serviceLayout.removeAllViews();
        for (ServiceInfo sInfo : lists) {
            if (sInfo.getId() == changeInfo.getId()) {
                //团购回调
                if (isChangeWhat == 1) {
                    sInfo.setIs_groupon(1);
                } else if (isChangeWhat == 2) {
                    sInfo.setIs_snatch(1);
                }
            }
            addServiceItem(sInfo);
        }
    }

    @Override
    public void finish() {
        // Posted before super.finish so that subscribers elsewhere can refresh after any
        // sale-status change attempted on this screen.
        if (isChangeStatus) {
            EventBus.getDefault().post(new AngleStatusMessage());
        }
        super.finish();
    }
}
