/*
 * Lets a provider create a new service listing or edit an existing one, covering name,
 * description, tip, price unit, price, discount, coupon opt-in, service type, tags and photos. A
 * positive id extra selects edit mode: requestInfo loads the service and initEdit fills the form.
 * An id of 0 runs initCreate, which sets up only the photo picker and discount menu. The confirm
 * button runs check, then upload pushes the photos, and only when that finishes does it call
 * sendEdit or send. initMoney recomputes the coupon deduction, platform fee and final amount in
 * cents whenever price, coupon flag or category change, and outcomes return to the caller through
 * setResult with one of three result codes.
 */
package com.ralrenex.lorvinex.angle;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AngleCate;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.BaseId;
import com.ralrenex.entity.ConponsActivityPrice;
import com.ralrenex.entity.InfoService;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.entity.event.AngleStatusMessage;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.AutoChangeLayout;
import com.ralrenex.myview.SelectImageView;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.WheelPopwindow;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebConditionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditServiceActivity extends LorvinexBaseActivity implements View.OnClickListener {
    /**
     * Intent key used for several values: the incoming service id, the id returned after a delete,
     * and the current category passed to the tag picker in edit mode.
     */
    public static final String EXTRA_ID = "eatraId";

    /**
     * Result codes passed to setResult. Delete carries the id under EXTRA_ID, while update and
     * create carry a ServiceInfo under "eatraTag".
     */
    public static final int RESULT_DELETE = 1920;
    public static final int RESULT_UPDATE = 1921;
    public static final int RESULT_CREATE = 1922;

    EditText nameEdittext;
    EditText desEditText;
    EditText weigthText;
    EditText tripEditText;
    EditText signPriceEditText;
    SelectImageView selectImageView;
    AutoChangeLayout tagLayout;
    TextView noCutPrice;
    TextView priceText;
    View djqLayout;
    ImageView djqImageView;
    TextView djqTextView;
    TextView jsfwMoneyText;
    TextView finalMoneyText;
    View jsfwLayout;
    /**
     * Comma-joined photo paths built by upload just before sendEdit or send runs. Both requests
     * read it, so neither may be called before an upload completes.
     */
    String picUrls;
    ImageView smImageView;
    ImageView xsImageView;
    ImageView kdImageView;

    /**
     * 0 means no type chosen and makes check fail. The three type icons set it to 1, 2 or 3.
     */
    int serviceType;

    TextView mAgreement;
    CheckBox conditionBox;

    TextView angleTitle;
    View confimBtn;
    View deleteBtn;

    /**
     * Parallel to cutPriceIndex: the label at index i belongs to the percentage at the same index,
     * so "8折" pairs with 80 and "不打折" pairs with 100. Both arrays must keep the same length and
     * order.
     */
    String[] cutPriceArr = {"不打折", "9折", "8折", "7折", "6折", "5折", "4折", "3折", "2折", "1折"};
    int[] cutPriceIndex = {100, 90, 80, 70, 60, 50, 40, 30, 20, 10};

    /**
     * Index into both discount arrays, not a percentage. It stays 0 (no discount) until the wheel
     * menu or initEdit changes it.
     */
    int currentCut = 0;

    WheelPopwindow cutPriceMenu;
    TextView cutPriceText;
    /**
     * Shared by the three type icons. It stores the tapped type and repaints all icons so that
     * only one shows as selected.
     */
    View.OnClickListener typeOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.smImageView:
                    serviceType = 1;
                    break;
                case R.id.xsImageView:
                    serviceType = 2;
                    break;
                case R.id.kdImageView:
                    serviceType = 3;
                    break;
            }
            initType(serviceType);
        }
    };

    /**
     * 选中标签集合
     */
    List<AngleCate.ChildCate> selectList;


    /**
     * Service id from the intent. Values above 0 select edit mode everywhere: loading, the tag
     * picker extra, the upload branch and delete.
     */
    int sid;
    /**
     * Id of the parent category of the selected tags. 0 means none, and initMoney then skips the
     * platform fee. It comes from the tag picker or from the loaded service, and it resets to 0
     * when the last tag is removed.
     */
    int category;
    /**
     * Stays null in create mode. In edit mode it holds the server copy, and sendEdit diffs the
     * form against it.
     */
    ServiceInfo serviceInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_service;
    }

    @Override
    protected void initialize() {
        // A missing extra yields 0, which means create mode.
        sid = getIntent().getIntExtra(EXTRA_ID, 0);

    }

    @Override
    protected void initView() {
        tagLayout = (AutoChangeLayout) id(R.id.tagLayout);
        nameEdittext = (EditText) id(R.id.nameEdittext);
        desEditText = (EditText) id(R.id.desEditText);
        signPriceEditText = (EditText) id(R.id.signPriceEditText);
        cutPriceText = (TextView) id(R.id.cutPriceText);
        noCutPrice = (TextView) id(R.id.noCutPrice);
        priceText = (TextView) id(R.id.priceText);
        weigthText = (EditText) id(R.id.weigthText);
        mAgreement = (TextView) id(R.id.tv_agreement);
        conditionBox = (CheckBox) id(R.id.cb_agreement);
        angleTitle = (TextView) id(R.id.angleTitle);
        confimBtn = id(R.id.confimBtn);
        deleteBtn = id(R.id.deleteBtn);
        tripEditText = (EditText) id(R.id.tripEditText);
        djqImageView = (ImageView) id(R.id.djqImageView);
        djqLayout = id(R.id.djqLayout);
        djqTextView = (TextView) id(R.id.djqTextView);
        jsfwMoneyText = (TextView) id(R.id.jsfwMoneyText);
        finalMoneyText = (TextView) id(R.id.finalMoneyText);
        jsfwLayout = id(R.id.jsfwLayout);
        smImageView = (ImageView) id(R.id.smImageView);
        xsImageView = (ImageView) id(R.id.xsImageView);
        kdImageView = (ImageView) id(R.id.kdImageView);

        smImageView.setOnClickListener(typeOnClick);
        xsImageView.setOnClickListener(typeOnClick);
        kdImageView.setOnClickListener(typeOnClick);

        id(R.id.cutPriceLayout).setOnClickListener(this);
        id(R.id.selectTagBtn).setOnClickListener(this);
        djqLayout.setOnClickListener(this);
        weigthText.setOnClickListener(this);
        // Tag 1 on djqLayout means the coupon is on and 0 means off. initMoney, sendEdit, send and
        // onClick all treat a null tag as 0. New services start with the coupon on.
        djqLayout.setTag(1);
        djqImageView.setImageResource(R.drawable.service_ems_true);

        // 相约服务协议
        String agreemenText = mAgreement.getText().toString();
        Spannable pann = getSpannableString(agreemenText, agreemenText.length() - 4, agreemenText.length());
        if (pann != null) {
            mAgreement.setText(pann);
            // Without LinkMovementMethod the ClickableSpan would draw but not receive taps.
            mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }


        signPriceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the price field re-runs the full money breakdown.
                initMoney();
            }
        });

        confimBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploading starts only after every validation passes. The actual send happens
                // later, in upload's callback.
                if (check()) {
                    upload();
                }
            }
        });

        jsfwLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMsg("很抱歉，技术服务费无法取消如有疑问请咨询相约小助手");
            }
        });

        // The form is filled either from the server or as an empty create form. The photo picker
        // and discount menu are only built on those paths.
        if (sid > 0) {
            requestInfo(sid);
        } else {
            initCreate();
        }
    }

    /**
     * Resets the three money labels, then fills them only for a non-zero price. Unparseable input
     * counts as 0. finalMoney starts in whole units, and the coupon amount is subtracted in the
     * same units. Example: price 200 with a matching coupon of 20 gives 180, which becomes 18000
     * cents after scaling by 100. The platform fee, computed in cents from the category's charge,
     * is then subtracted from that.
     */
    public void initMoney() {
        List<ConponsActivityPrice> priceList = LorvinexConfig.getDynamicConfig().getConpons_activity_price();
        int price = 0;
        try {
            price = Integer.parseInt(signPriceEditText.getText().toString());
        } catch (Exception e) {
        }

        // 默认
        djqTextView.setText("-0");
        jsfwMoneyText.setText("-0");
        djqTextView.setTextColor(getResources().getColor(R.color.text_deep_content));
        jsfwMoneyText.setTextColor(getResources().getColor(R.color.text_deep_content));
        finalMoneyText.setText("0");


        if (price != 0) {
            int finalMoney = price;
            int isSelectDjq = 0;

            if (djqLayout.getTag() == null) {
                isSelectDjq = 0;
            } else {
                isSelectDjq = (Integer) djqLayout.getTag();
            }

            // 是否使用代金卷
            if (isSelectDjq == 1) {
                // Each coupon tier whose min..max range contains the price overwrites the label
                // and finalMoney. If tiers overlap, the last matching one in the list wins.
                for (ConponsActivityPrice conponsActivityPrice : priceList) {

                    if (price >= conponsActivityPrice.getMin() && price <= conponsActivityPrice.getMax()) {
                        djqTextView.setText("-" + conponsActivityPrice.getMoney() + ".00");
                        djqTextView.setTextColor(getResources().getColor(R.color.orange));
                        finalMoney = price - conponsActivityPrice.getMoney();
                    }
                }
            }
            // From here on all amounts are in cents, so the fee and final label work with
            // integers.
            finalMoney = finalMoney * 100;
            // 扣除技术服务费
            if (category != 0) {
                // Finds the config category with the current id. The last match wins, and with no
                // match the fee is read from a freshly constructed AngleCate.
                AngleCate selectCate = new AngleCate();
                for (AngleCate angleCate : LorvinexConfig.getDynamicConfig().getCate()) {
                    if (angleCate.getId() == category) {
                        selectCate = angleCate;
                    }
                }

                float allprice = price * 100.0F;
                float cutPrice = selectCate.getPlatform_service_charge() / 100;
                int serviceCharge = (int) (allprice * cutPrice);
                finalMoney = finalMoney - serviceCharge;
                String jifwMoney = PriceUtil.getCutMoney(price * 100, selectCate.getPlatform_service_charge());
                jsfwMoneyText.setTextColor(getResources().getColor(R.color.orange));

                jsfwMoneyText.setText("-" + jifwMoney);
            }

            finalMoneyText.setText("" + PriceUtil.getCutMoney(finalMoney, 100));

        }
    }

    /**
     * Resets all three icons to the unselected image before highlighting the chosen one, so a type
     * outside 1–3 leaves none highlighted.
     */
    public void initType(int type) {
        smImageView.setImageResource(R.drawable.service_type_sm_false);
        xsImageView.setImageResource(R.drawable.service_type_xs_false);
        kdImageView.setImageResource(R.drawable.service_type_kd_false);
        if (type == 1) {
            smImageView.setImageResource(R.drawable.service_type_sm_true);
        } else if (type == 2) {
            xsImageView.setImageResource(R.drawable.service_type_xs_true);
        } else if (type == 3) {
            kdImageView.setImageResource(R.drawable.service_type_kd_true);
        }
    }

    /**
     * Shows the progress dialog and fetches the service. Cached responses are ignored, so the form
     * is filled once, from fresh data. Any error or disconnect closes the screen, because edit
     * mode cannot work without the loaded record.
     */
    public void requestInfo(int aid) {
        progressDialog.DialogCreate().show();
        AngelHttpManage.getInstance().getServiceInfo(aid, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                if (!isCache) {
                    progressDialog.dismiss();
                    InfoService data = (InfoService) response;
                    // A failed status shows the error and finishes, like the null-payload branch.
                    if (data.getS() != 1) {
                        showMsg(data.getErr_str());
                        finish();
                    } else {
                        serviceInfo = data.getD();
                        if (serviceInfo == null) {
                            showMsg("服务器繁忙，请稍后重试");
                            finish();
                        } else {
                            // The id is set from the request argument, since later code such as
                            // sendEdit's result relies on serviceInfo carrying it.
                            serviceInfo.setId(aid);
                            initEdit();
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Fills the edit form from serviceInfo. Order matters: category and the coupon tag are set
     * before initMoney, and currentCut is resolved before initPriceMenu so the wheel opens on the
     * stored discount. It also shows the delete button and wires its confirmation dialog.
     */
    public void initEdit() {
        deleteBtn.setVisibility(View.VISIBLE);
        selectList = new ArrayList<AngleCate.ChildCate>();
        nameEdittext.setText(serviceInfo.getTitle());
        nameEdittext.setSelection(nameEdittext.getText().toString().length());
        desEditText.setText(serviceInfo.getContent());
        desEditText.setSelection(desEditText.getText().toString().length());
        tripEditText.setText(serviceInfo.getTip());
        tripEditText.setSelection(tripEditText.getText().toString().length());
        // The price is stored in cents and shown in whole units by integer division. For example,
        // 15000 is shown as "150", and 15050 would also show as "150".
        signPriceEditText.setText(serviceInfo.getPrice() / 100 + "");
        weigthText.setText(serviceInfo.getUnit());
        category = serviceInfo.getCategory();
        serviceType = serviceInfo.getType();

        angleTitle.setText("编辑服务项目");
        if (serviceInfo.getConpons_activity() == 0) {
            djqImageView.setImageResource(R.drawable.service_ems_false);
            djqLayout.setTag(0);
        } else if (serviceInfo.getConpons_activity() == 1) {
            djqImageView.setImageResource(R.drawable.service_ems_true);
            djqLayout.setTag(1);
        }
        initMoney();

        initType(serviceType);

        // Keeps only the service tags that exist in the config tree, enriching each with its
        // parent category id and special flag. A tag matched under several config entries is added
        // once per match, and tags absent from the config are dropped from selectList.
        List<AngleCate> aCList = LorvinexConfig.getDynamicConfig().getCate();
        for (AngleCate angleCate : aCList) {
            for (AngleCate.ChildCate childCate : angleCate.getChilds()) {
                for (AngleCate.ChildCate SCaate : serviceInfo.getTags()) {
                    if (childCate.getTagid() == SCaate.getTagid()) {
                        SCaate.setParentId(angleCate.getId());
                        SCaate.setIs_special(childCate.getIs_special());
                        selectList.add(SCaate);
                        addTag(SCaate);
                    }
                }


            }
        }
        selectImageView = new SelectImageView();
        selectImageView.setPathList(serviceInfo.getPhotoList());
        // The picker takes at most 9 images. The meaning of 3 lies inside SelectImageView.
        selectImageView.setParam(9, 3);
        selectImageView.setIsSelectMedio(false);
        selectImageView.setSelectMediaMenu(new String[]{"拍照", "相册"});
        getSupportFragmentManager().beginTransaction().add(R.id.imageLayout, selectImageView).commit();
        currentCut = 0;
        // pirceMap is filled only here, mapping each percentage to its label. For example, 70 maps
        // to "7折" for the label below.
        for (int i = 0; i < cutPriceArr.length; i++) {
            pirceMap.put(cutPriceIndex[i], cutPriceArr[i]);
        }
        if (serviceInfo.getDiscount() == 100) {
            cutPriceText.setText(cutPriceArr[0]);
            cutPriceText.setTextColor(getResources().getColor(R.color.text_shallow_content));
        } else {
            cutPriceText.setText(pirceMap.get(serviceInfo.getDiscount()) + "优惠");
            noCutPrice.setVisibility(View.GONE);
            cutPriceText.setTextColor(getResources().getColor(R.color.vip_name_color));
            // 循环找索引
            for (int i = 0; i < cutPriceIndex.length; i++) {
                if (cutPriceIndex[i] == serviceInfo.getDiscount()) {
                    currentCut = i;
                }
            }
        }
        initPriceMenu();

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LorvinexTextDialog dialog = new LorvinexTextDialog.Builder(that)
                        .setTitle("提示").setMessage("确定删除该服务吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete uses sid from the intent. On success it tells
                                // EventBus listeners through an AngleStatusMessage and returns the
                                // id so the caller can drop the item.
                                AngelHttpManage.getInstance().deleteService(sid, new AbstractHttpRepsonse() {

                                    @Override
                                    public void onSucces(Object response, boolean isCache) {
                                        BaseEntity data = (BaseEntity) response;
                                        if (data.getS() != 1) {

                                            showMsg(data.getErr_str());
                                        } else {
                                            showMsg("删除成功");
                                            Intent intent = new Intent();
                                            intent.putExtra(EXTRA_ID, sid);
                                            setResult(RESULT_DELETE, intent);
                                            EventBus.getDefault().post(new AngleStatusMessage());
                                            finish();
                                        }
                                    }
                                });
                            }
                        }).create();
                dialog.show();
            }
        });

    }

    /**
     * In create mode, no tags, type or category are set, and the wheel starts at index 0 (no
     * discount).
     */
    public void initCreate() {
        selectImageView = new SelectImageView();
        selectImageView.setParam(9, 3);
        selectImageView.setIsSelectMedio(false);
        selectImageView.setSelectMediaMenu(new String[]{"拍照", "相册"});
        getSupportFragmentManager().beginTransaction().add(R.id.imageLayout, selectImageView).commit();
        initPriceMenu();
    }

    /**
     * Builds the discount wheel once, starting at currentCut. Choosing an item only updates
     * currentCut and the label. The price math in initMoney does not use the discount.
     */
    public void initPriceMenu() {
        cutPriceMenu = new WheelPopwindow.Builder(this).setCurItem(currentCut).setVisibleNum(5).setLists(cutPriceArr)
                .setOnSelectListener(new WheelPopwindow.OnSelectListener() {

                    @Override
                    public void onSelect(int index) {
                        currentCut = index;
                        if (index == 0) {
                            noCutPrice.setVisibility(View.VISIBLE);
                            cutPriceText.setText(cutPriceArr[index]);
                            cutPriceText.setTextColor(getResources().getColor(R.color.text_deep_content));
                        } else {
                            noCutPrice.setVisibility(View.GONE);
                            cutPriceText.setText(cutPriceArr[index] + "优惠");
                            cutPriceText.setTextColor(getResources().getColor(R.color.vip_name_color));
                        }
                    }
                }).create();
    }

    /**
     * Validates in a fixed order and stops at the first failure with its message: tags, name of at
     * least 2 trimmed characters, description of at least 5, at least one photo, price as an
     * integer from 1 to 999999, unit, service type, then the agreement checkbox. selectImageView
     * must already exist, which initEdit or initCreate ensure.
     */
    public boolean check() {
        if (selectList == null || selectList.size() == 0) {
            showMsg("请先选择标签");
            return false;
        } else {
            String name = nameEdittext.getText().toString().trim();
            if (name.length() < 2) {
                showMsg("服务名称至少2个字符");
                return false;
            } else {
                String desc = desEditText.getText().toString().trim();
                if (desc.length() < 5) {
                    showMsg("描述至少5个字符");
                    return false;
                } else {

                    if (!selectImageView.isSelectPic()) {
                        showMsg("至少需要上传1张图片");
                        return false;
                    } else {
                        try {
                            // A non-numeric or overflowing entry throws and is reported as a
                            // missing price. A negative value passes both checks.
                            int price = Integer.parseInt(signPriceEditText.getText().toString());
                            if (price == 0) {
                                showMsg("价格不能位0");
                                return false;
                            }
                            if (price > 999999) {
                                showMsg("价格不能大于999999");
                                return false;
                            }
                        } catch (Exception e) {
                            showMsg("请输入您的服务单价");
                            return false;
                        }
                    }
                    if (TextUtils.isEmpty(weigthText.getText().toString())) {
                        showMsg("请输入您的服务价格单位");
                        return false;
                    }
                    if (serviceType == 0) {
                        showMsg("请选择服务方式");
                        return false;
                    }
                    if (!conditionBox.isChecked()) {
                        showMsg("请您仔细阅读服务协议并同意");
                        return false;
                    }
                }


            }
        }
        return true;
    }

    /**
     * Sends only the fields that differ from the loaded serviceInfo, while tagids and photos are
     * always sent. The price is compared as text against the stored cents divided by 100. For
     * example, with a stored 15000, typing "150" omits price and typing "160" sends "16000". On
     * success it updates serviceInfo from the form and returns it with RESULT_UPDATE.
     */
    public void sendEdit() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (!serviceInfo.getTitle().equals(nameEdittext.getText().toString())) {
            paramsMap.put("title", nameEdittext.getText().toString());
        } else {
            paramsMap.remove("title");
        }
        if (!serviceInfo.getContent().equals(desEditText.getText().toString())) {
            paramsMap.put("content", desEditText.getText().toString());
        } else {
            paramsMap.remove("content");
        }
        if (!serviceInfo.getTip().equals(tripEditText.getText().toString())) {
            paramsMap.put("tip", tripEditText.getText().toString());
        } else {
            paramsMap.remove("tip");
        }
        int pc = serviceInfo.getPrice() / 100;
        if (!signPriceEditText.getText().toString().equals(pc + "")) {
            paramsMap.put("price", (Integer.parseInt(signPriceEditText.getText().toString()) * 100) + "");
        } else {
            paramsMap.remove("price");
        }

        if (!serviceInfo.getUnit().equals(weigthText.getText().toString())) {
            paramsMap.put("unit", weigthText.getText().toString());
        } else {
            paramsMap.remove("unit");
        }
        // currentCut is mapped back to a percentage before the comparison. For example, index 1
        // sends "90".
        if (cutPriceIndex[currentCut] != serviceInfo.getDiscount()) {
            paramsMap.put("discount", cutPriceIndex[currentCut] + "");
        } else {
            paramsMap.remove("discount");
        }
        int isSelectDjq = 0;
        if (djqLayout.getTag() == null) {
            isSelectDjq = 0;
        } else {
            isSelectDjq = (Integer) djqLayout.getTag();
        }
        if (serviceInfo.getConpons_activity() != isSelectDjq) {
            paramsMap.put("conpons_activity", isSelectDjq + "");
        } else {
            paramsMap.remove("conpons_activity");
        }

        if (serviceType != serviceInfo.getType()) {
            paramsMap.put("type", serviceType + "");
        } else {
            paramsMap.remove("type");
        }

        // Joins tag ids with commas. For example, ids 3 and 7 build "3 7 ", which is trimmed to "3
        // 7" and then becomes "3,7".
        String cateIds = "";
        for (int i = 0; i < selectList.size(); i++) {
            cateIds += selectList.get(i).getTagid() + " ";
        }
        cateIds = cateIds.trim().replaceAll(" ", ",");
        paramsMap.put("tagids", cateIds);
        paramsMap.put("photos", picUrls);
        debugError("paramsMap = " + paramsMap);
        AngelHttpManage.getInstance().editService(sid, paramsMap, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity data = (BaseEntity) response;
                if (data.getS() != 1) {

                    showMsg(data.getErr_str());
                } else {
                    showMsg("修改成功");
                    serviceInfo.setId(sid);
                    serviceInfo.setTitle(nameEdittext.getText().toString());
                    serviceInfo.setDiscount(cutPriceIndex[currentCut]);
                    serviceInfo.setCategory(category);
                    serviceInfo.setContent(desEditText.getText().toString());
                    serviceInfo.setPrice(Integer.parseInt(signPriceEditText.getText().toString()) * 100);
                    serviceInfo.setUnit(weigthText.getText().toString());
                    serviceInfo.setTip(tripEditText.getText().toString().trim());
                    Intent intent = new Intent();
                    intent.putExtra("eatraTag", serviceInfo);
                    setResult(RESULT_UPDATE, intent);
                    finish();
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
     * Creates a new service with every field. The price is parsed again and sent in cents, so 120
     * becomes 12000. The server-assigned id from the response goes into the ServiceInfo returned
     * with RESULT_CREATE.
     */
    public void send() {
        String cateIds = "";
        for (int i = 0; i < selectList.size(); i++) {
            cateIds += selectList.get(i).getTagid() + " ";
        }
        int price = 0;
        try {
            price = Integer.parseInt(signPriceEditText.getText().toString());
        } catch (Exception e) {

            showMsg("请输入您的服务单价");
            return;
        }
        final int tPrice = price * 100;
        int djqTag = 0;
        if (djqLayout.getTag() == null) {
            djqTag = 0;
        } else {
            djqTag = (Integer) djqLayout.getTag();
        }
        cateIds = cateIds.trim().replaceAll(" ", ",");
        final int isSelectDjq = djqTag;
        AngelHttpManage.getInstance().addAngleService(category, cateIds, nameEdittext.getText().toString(),
                desEditText.getText().toString(), serviceType, tPrice, weigthText.getText().toString(),
                cutPriceIndex[currentCut], picUrls, tripEditText.getText().toString().trim(), djqTag, new OnHttpResponseListener() {

                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        progressDialog.dismiss();
                        BaseId data = (BaseId) response;
                        if (data.getS() != 1) {

                            showMsg(data.getErr_str());
                        } else {
                            showMsg("发布成功");
                            ServiceInfo serviceInfo = new ServiceInfo();
                            serviceInfo.setId(data.getD().getSid());
                            serviceInfo.setTitle(nameEdittext.getText().toString());
                            serviceInfo.setDiscount(cutPriceIndex[currentCut]);
                            serviceInfo.setIs_sale(1);
                            serviceInfo.setCategory(category);
                            serviceInfo.setContent(desEditText.getText().toString());
                            serviceInfo.setPrice(tPrice);
                            serviceInfo.setUnit(weigthText.getText().toString());
                            serviceInfo.setType(serviceType);
                            serviceInfo.setConpons_activity(isSelectDjq);
                            Intent intent = new Intent();
                            intent.putExtra("eatraTag", serviceInfo);
                            setResult(RESULT_CREATE, intent);
                            finish();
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
     * Adds one removable chip per tag, with the tag object kept as the view's tag. Tapping a chip
     * removes it from the layout and from selectList. Removing the last one clears category, so
     * initMoney stops charging a platform fee.
     */
    public void addTag(AngleCate.ChildCate childCate) {
        View view = getLayoutView(R.layout.item_tag_cate_layout);
        TextView tagName = (TextView) view.findViewById(R.id.tagName);
        tagName.setText(childCate.getName());

        view.setTag(childCate);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tagLayout.removeView(v);
                selectList.remove(childCate);
                // 如果标签全删除了，需要重新选标签
                if (selectList.size() == 0) {
                    category = 0;
                    initMoney();

                }
            }
        });
        tagLayout.addView(view);
    }

    /**
     * Percentage-to-label lookup used only for the stored discount in edit mode.
     */
    Map<Integer, String> pirceMap = new HashMap<Integer, String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first forwarded to the photo picker so it can handle its own camera and
        // gallery requests. The tag result is matched by result code, not request code.
        if (selectImageView != null) {
            selectImageView.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == SelectServiceTagActivity.RESULT_CODE && data != null) {
            SelectServiceTagActivity.ExtraTagUitl extraTagUitl = (SelectServiceTagActivity.ExtraTagUitl) data.getSerializableExtra("extraTag");
            // Replaces the whole selection and rebuilds every chip, then takes the category from
            // the picker and recomputes the money.
            selectList = extraTagUitl.getSelectList();
            tagLayout.removeAllViews();
            for (AngleCate.ChildCate childCate : selectList) {
                addTag(childCate);
            }
            category = extraTagUitl.getCateId();
            initMoney();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectTagBtn:
                Intent intent = new Intent(that, SelectServiceTagActivity.class);
                SelectServiceTagActivity.ExtraTagUitl extraTagUitl = new SelectServiceTagActivity.ExtraTagUitl();
                extraTagUitl.setSelectList(selectList);
                intent.putExtra("extraTag", extraTagUitl);
                // In edit mode the picker also gets the current category, under the EXTRA_ID key.
                if (sid > 0) {
                    intent.putExtra(EXTRA_ID, category);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.cutPriceLayout:
                cutPriceMenu.show();
                break;

            case R.id.djqLayout:
                int isSelectDjq = 0;
                if (djqLayout.getTag() == null) {
                    isSelectDjq = 0;
                } else {
                    isSelectDjq = (Integer) djqLayout.getTag();
                }
                // 是否可以使用劵
                if (LorvinexConfig.getDynamicConfig().getConpons_activity() == 1) {
                    if (serviceInfo == null && isSelectDjq == 1) {
                        showMsg("当前全平台参加代金券活动，无法取消，如有疑问请咨询相约小助手");
                        return;
                    }
                    if (isSelectDjq != 0) {
                        if (isSelectDjq == 1) {
                            showMsg("当前全平台参加代金券活动，无法取消，如有疑问请咨询相约小助手");
                            return;
                        }
                    }
                }
                if (isSelectDjq == 0) {
                    djqLayout.setTag(1);
                    djqImageView.setImageResource(R.drawable.service_ems_true);
                } else {
                    djqLayout.setTag(0);
                    djqImageView.setImageResource(R.drawable.service_ems_false);
                }
                initMoney();
                break;
        }
    }


    /**
     * Uploads the selected images, then builds picUrls from the paths of entries whose id is not
     * -1. For example, two such entries "a" and "b" give "a,b". It then branches on sid to edit or
     * create. On failure it only reports the error, so nothing is sent.
     */
    public void upload() {
        progressDialog.DialogCreate().show();
        final XyUploadFile xyUploadFile = new XyUploadFile(selectImageView.getPathList());
        xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

            @Override
            public void onUploadComplete(String url) {
                progressDialog.dismiss();
                List<String> pics = new ArrayList<String>();
                for (XyImagePath xyImagePath : selectImageView.getPathList()) {
                    if (xyImagePath.getId() != -1) {
                        pics.add(xyImagePath.getPath());
                    }
                }
                picUrls = "";
                for (int i = 0; i < pics.size(); i++) {
                    picUrls = picUrls + pics.get(i) + (i == pics.size() - 1 ? "" : ",");
                }
                debugError("cImageUrl = " + picUrls.toString());

                if (sid > 0) {
                    sendEdit();
                } else {
                    send();
                }

            }

            @Override
            public void onUploadFailed() {
                progressDialog.dismiss();
                showMsg("图片上传失败");
            }
        });
        // The 9 passed here matches the picker's 9-image limit set in initEdit and initCreate.
        xyUploadFile.excute(9);
    }

    /**
     * Returns null for null text, so the caller leaves the label unchanged. Otherwise it wraps the
     * range first..last in one CustomSpan.
     */
    private Spannable getSpannableString(String strings, int first, int last) {
        Spannable spannableString = null;
        if (strings == null) {
            return spannableString;
        }
        spannableString = new SpannableString(strings);
        spannableString.setSpan(new CustomSpan(), first, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Click target for the agreement text. It opens WebConditionActivity with a title, result code
     * 289 and the agreement page address, and draws the text underlined in the shallow content
     * color.
     */
    private class CustomSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(that, WebConditionActivity.class);
            WebConditionActivity.ConditionUilt conditionUilt = new WebConditionActivity.ConditionUilt();
            conditionUilt.setTitle("相约服务协议");
            conditionUilt.setResultCode(289);
            conditionUilt.setUrl("http://html.vendor.example/activity/service.html");
            intent.putExtra("extraData", conditionUilt);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.text_shallow_content));
        }

    }

}
