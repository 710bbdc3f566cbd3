/*
 * Lets the user publish a new rental listing or edit an existing one, depending on whether a
 * RentalInfo extra arrives in the intent. initialize loads the price options from the dynamic
 * config and builds the price wheel. initView binds the form and then takes either the create or
 * the edit path. Tag, skill and time pickers return through onActivityResult. Their choices, the
 * price and the description collect in paramsMap, and checkCondition enables the send button only
 * when every field is valid. Sending first uploads the media through uploadFile, then adds a pics
 * JSON array to paramsMap and calls sendCreate or sendEdit.
 */
package com.ralrenex.lorvinex.rental;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.AddRental;
import com.ralrenex.entity.AngelPrice;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.RentalInfo;
import com.ralrenex.entity.RentalList;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.http.RentalHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.SelectImageView;
import com.ralrenex.until.WheelPopwindow;
import com.ralrenex.until.XyUploadFile;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.angle.AngleSetTimeActivity;
import com.ralrenex.lorvinex.condition.ServerConditionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布租我的界面
 */
public class EditRentalActivity extends LorvinexBaseActivity {

    /**
     * Passed to setResult after a successful edit; CREATE_RESULT_CODE (322) is passed after a
     * successful create, so the caller can tell the two apart.
     */
    public static final int EDIT_RESULT_CODE = 321;
    public static final int CREATE_RESULT_CODE = EDIT_RESULT_CODE + 1;
    /**
     * Intent extra key; a RentalInfo under this key switches the screen to edit mode, and its
     * absence means create mode.
     */
    public static final String RENTAL_INFO = "rentalInfo";

    CheckBox conditionBox;
    TextView rentalTagText, rentalSkillText, mAgreement, priceText, rentalTimeText;
    View priceLayout;
    View rentalTagLayout, rentalTimeLayout;
    EditText rentalDesText;
    Button sendRentalBtn;
    SelectImageView selectImageView;
    /**
     * Current tag and skill choices. They are sent to SelectRentalTagActivity as its starting
     * selection, replaced by its results, and must both be non-empty for checkCondition to enable
     * sending.
     */
    ArrayList<String> selecTagtList = new ArrayList<String>(), selecSkilltList = new ArrayList<String>();
    RentalInfo rentalInfo;
    /**
     * Chooses both the setup path (create or edit) and the request sent once the upload completes
     * (sendCreate or sendEdit).
     */
    boolean isCreate = true;

    WheelPopwindow priceMenu;
    List<AngelPrice.PriceInfo> priceList;
    String[] priceArray;
    /**
     * -1 means no price has been chosen, which keeps the send button disabled; the wheel selection
     * or edit mode sets it.
     */
    int priceIndex = -1;
    /**
     * Chosen hours; stays null until edit mode loads them or the time picker returns a result.
     */
    ArrayList<String> timeList;


    List<AngelPrice.PriceInfo> priceInfoList;
    /**
     * Request parameters built up while the form is filled in: price, tag, skill, times,
     * description and pics. Keys for an empty tag or skill choice are removed again.
     */
    HashMap<String, String> paramsMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_rental;
    }

    @Override
    protected void initialize() {
        rentalInfo = (RentalInfo) getIntent().getSerializableExtra(RENTAL_INFO);
        // Any failure while reading the config is swallowed and leaves priceInfoList null, which
        // initView treats as a fatal config error.
        try {
            priceInfoList = LorvinexConfig.getDynamicConfig().getAngel_price().getRentme_prices();
        } catch (Exception e) {
        }
        // Created before the early return so paramsMap is never null, even when the config is
        // missing.
        paramsMap = new HashMap<>();
        if (priceInfoList == null) {
            return;
        }
        priceList = priceInfoList;
        WheelPopwindow.Builder builder = new WheelPopwindow.Builder(this);
        priceArray = new String[priceList.size()];
        for (int i = 0; i < priceList.size(); i++) {
            priceArray[i] = priceList.get(i).getTitleText();
            // The entry flagged as advised becomes the wheel's starting item; if several are
            // flagged, the last one wins.
            if (priceList.get(i).getAdvice() == 1) {
                builder.setCurItem(i);
            }
        }
        builder.setLists(priceArray).setVisibleNum(5).setOnSelectListener(new WheelPopwindow.OnSelectListener() {

            @Override
            public void onSelect(int index) {
                // The label is shown, but the numeric price is what gets sent; priceIndex only
                // marks that a choice was made.
                priceIndex = index;
                priceText.setText(priceArray[index]);
                paramsMap.put("price", priceList.get(index).getPrice() + "");
            }
        });
        priceMenu = builder.create();
        if (rentalInfo == null) {
            isCreate = true;
        } else {
            isCreate = false;
        }
    }

    @Override
    protected void initView() {
        // A null priceInfoList, left by initialize, means no price options exist, so the screen
        // shows an error and closes without binding anything.
        if (priceInfoList == null) {
            showMsg("获取配置文件失败");
            finish();
        } else {
            priceLayout = id(R.id.priceLayout);
            rentalTagLayout = id(R.id.rentalTagLayout);
            rentalTimeLayout = id(R.id.rentalTimeLayout);
            rentalTagLayout.setOnClickListener(mOnClickListener);
            rentalTimeLayout.setOnClickListener(mOnClickListener);
            rentalTagText = (TextView) id(R.id.rentalTagText);
            rentalSkillText = (TextView) id(R.id.rentalSkillText);
            mAgreement = (TextView) id(R.id.tv_agreement);
            priceText = (TextView) id(R.id.priceText);
            sendRentalBtn = (Button) id(R.id.sendRentalBtn);
            rentalDesText = (EditText) id(R.id.rentalDesText);
            conditionBox = (CheckBox) id(R.id.cb_agreement);
            rentalTimeText = (TextView) id(R.id.rentalTimeText);

            id(R.id.likeLayout).setOnClickListener(mOnClickListener);
            priceLayout.setOnClickListener(mOnClickListener);
            String banner_call = getResources().getString(R.string.rental_xy_condition);
            // Only the last four characters of the agreement text become a link. For a
            // 20-character string, the span covers characters 16 to 20.
            Spannable banner_call_sp = getSpannableString(banner_call, banner_call.length() - 4, banner_call.length());
            if (banner_call_sp != null) {
                mAgreement.setText(banner_call_sp);
                // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                mAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Every change to the description re-runs the validity check, since the description
            // must reach five characters after trimming.
            rentalDesText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    checkCondition();
                }
            });
            conditionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkCondition();
                }
            });
            // Both branches assign selectImageView before anything else, because checkCondition
            // dereferences it and the listeners above can fire as soon as the fields change.
            if (isCreate) {
                create();
            } else {
                edit();
            }
        }

    }

    public void create() {
        selectImageView = new SelectImageView();
        selectImageView.setParam(3, 3);
        selectImageView.setIsSelectMedio(false);
        selectImageView.setSelectMediaMenu(new String[]{"视频", "拍照", "相册"});
        selectImageView.setOnImageChangeListener(new SelectImageView.OnImageChangeListener() {

            @Override
            public void onChange() {
                checkCondition();
            }
        });
        // The media picker fragment is placed in fragmentContent; its onChange callback keeps the
        // send button in step with the picture count.
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, selectImageView).commit();
        sendRentalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The description is read at click time rather than as it is typed, so the text
                // sent is whatever is in the box on click.
                paramsMap.put("description", rentalDesText.getText().toString().trim());

                debugError("paramsMap = " + paramsMap.toString());
                uploadFile();
            }
        });

    }

    /**
     * 最后将数据发送到服务器
     */
    public void sendCreate() {
        RentalHttpManage.getInstance().sendRental(paramsMap, new OnHttpResponseListener() {
            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String err) {
                progressDialog.dismiss();
            }

            @Override
            public void onSucces(Object object, boolean isCache) {
                progressDialog.dismiss();
                AddRental sendRental = (AddRental) object;
                // The server reports success only with s == 1; any other value shows its error
                // string and leaves the screen open for another try.
                if (sendRental.getS() != 1) {
                    showMsg(sendRental.getErr_str());
                } else {
                    // The result code is set before finish so the caller receives
                    // CREATE_RESULT_CODE.
                    setResult(CREATE_RESULT_CODE);
                    finish();
                    showMsg("发布成功");
                }
            }
        });
    }

    public void edit() {
        selectImageView = new SelectImageView();
        List<XyImagePath> tempList = new ArrayList<>();
        // Server pictures are converted into picker entries. The type is shifted down by one here
        // and shifted back up by one in uploadFile. Id 1 and isHttp 1 mark them as existing remote
        // items, and uploadFile keeps them because their id is not -1.
        for (RentalList.RentalPic rentalPic : rentalInfo.getPics()) {
            XyImagePath xyImagePath = new XyImagePath();
            xyImagePath.setType(rentalPic.getType() - 1);
            xyImagePath.setBgImage(rentalPic.getUrl_back());
            xyImagePath.setPath(rentalPic.getUrl());
            xyImagePath.setId(1);
            xyImagePath.setIsHttp(1);
            tempList.add(xyImagePath);
        }
        selectImageView.setPathList(tempList);
        selectImageView.setParam(3, 3);
        selectImageView.setIsSelectMedio(false);
        selectImageView.setSelectMediaMenu(new String[]{"视频", "拍照", "相册"});
        selectImageView.setOnImageChangeListener(new SelectImageView.OnImageChangeListener() {

            @Override
            public void onChange() {
                checkCondition();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, selectImageView).commit();
        String selectTag = "";
        // Skills are shown joined with ", ", so ["a","b"] displays as "a, b". Only the display is
        // filled here: paramsMap gets skill, tag, times and price only when the user changes them.
        selecSkilltList = rentalInfo.getSkills();
        if (selecSkilltList != null && selecSkilltList.size() > 0) {
            for (int i = 0; i < selecSkilltList.size(); i++) {
                selectTag += i == 0 ? selecSkilltList.get(i) : (", " + selecSkilltList.get(i));
            }
            rentalSkillText.setText(selectTag);
            rentalSkillText.setTextColor(getResources().getColor(R.color.text_deep_content));
        }

        selectTag = "";
        selecTagtList = rentalInfo.getTags();
        if (selecTagtList != null && selecTagtList.size() > 0) {
            for (int i = 0; i < selecTagtList.size(); i++) {
                selectTag += i == 0 ? selecTagtList.get(i) : (", " + selecTagtList.get(i));
            }
            rentalTagText.setText(selectTag);
            rentalTagText.setTextColor(getResources().getColor(R.color.text_deep_content));
        }

        timeList = rentalInfo.getTimeList();
        String timeText = "";
        // Each hour is shown with ":00 " appended, so ["9","10"] displays as "9:00 10:00 ".
        for (int i = 0; i < timeList.size(); i++) {
            timeText += timeList.get(i) + ":00 ";
        }
        rentalTimeText.setText(timeText);
        rentalTimeText.setTextColor(getResources().getColor(R.color.text_deep_content));
        // The stored price is shown divided by 100, followed by the per-hour suffix.
        priceText.setText((rentalInfo.getPrice() / 100 + "/小时"));
        rentalDesText.setText((rentalInfo.getDescription()));
        // Marks the price as chosen so checkCondition accepts the existing price without the wheel
        // being touched.
        priceIndex = 1;
        sendRentalBtn.setText("确定修改");
        sendRentalBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A path list of size 1 counts as having no picture, in line with checkCondition
                // requiring at least two entries.
                if (selectImageView.getPathList().size() == 1) {
                    showMsg("最少上传一张图片");
                } else {
                    progressDialog.DialogCreate().setMessage("请稍后");
                    paramsMap.put("description", rentalDesText.getText().toString().trim());
                    uploadFile();
                }
            }
        });
        // Runs once so the button reflects the prefilled values, which can already pass every
        // check.
        checkCondition();
    }

    public void sendEdit() {
        // The listing is addressed by its own id; paramsMap carries description, pics and only the
        // fields changed on this screen.
        RentalHttpManage.getInstance().edit(rentalInfo.getId(), paramsMap, new OnHttpResponseListener() {

            @Override
            public void onSucces(Object object, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity baseEntity = (BaseEntity) object;
                // As with create, only s == 1 counts as success. On success, EDIT_RESULT_CODE is
                // set before finishing.
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                } else {
                    showMsg("修改成功");
                    setResult(EDIT_RESULT_CODE);
                    finish();
                }
            }

            @Override
            public void onNetDisconnect() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String err) {
                progressDialog.dismiss();
            }
        });
    }

    public void uploadFile() {
        // This dialog stays up through the upload and the follow-up request; the failure callback
        // or one of the send callbacks dismisses it.
        progressDialog.DialogCreate().show();
        XyUploadFile xyUploadFile = new XyUploadFile(selectImageView.getPathList());
        xyUploadFile.setOnUploadFileListener(new XyUploadFile.OnUploadFileListener() {

            @Override
            public void onUploadFailed() {
                progressDialog.dismiss();
                showMsg("上传失败");
            }

            @Override
            public void onUploadComplete(String taskResult) {
                // Every entry whose id is not -1 becomes a {url, url_back, type} object. Type gets
                // +1, which undoes edit's -1, so a local type 0 is sent as 1. An entry that fails
                // to serialize is skipped instead of aborting the send.
                JSONArray jsonArray = new JSONArray();
                for (XyImagePath xyImagePath : selectImageView.getPathList()) {
                    if (xyImagePath.getId() != -1) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("url", xyImagePath.getPath());
                            jsonObject.put("url_back", xyImagePath.getBgImage());
                            jsonObject.put("type", xyImagePath.getType() + 1);
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Stored as a JSON string, so the request sends pics as one text parameter.
                paramsMap.put("pics", jsonArray.toString());
                if (isCreate) {
                    sendCreate();
                } else {
                    sendEdit();
                }
            }
        });
        xyUploadFile.excute(8);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Routes each row tap: price opens the wheel, time opens the time picker, and the tag
            // and skill rows open the same tag picker in different modes.
            switch (v.getId()) {
                case R.id.priceLayout:
                    priceMenu.show();
                    break;
                case R.id.rentalTimeLayout:
                    intentSelectTime();
                    break;
                case R.id.rentalTagLayout:
                    intentSelectTag(SelectRentalTagActivity.TAG);
                    break;
                case R.id.likeLayout:
                    intentSelectTag(SelectRentalTagActivity.SKILL);
                    break;
            }
        }
    };

    public void intentSelectTime() {
        Intent intent = new Intent(this, AngleSetTimeActivity.class);
        intent.putExtra("type", AngleSetTimeActivity.TYPE_RENTAL);
        // The current hours are passed as the picker's starting state; this may be null before any
        // are chosen.
        intent.putExtra("times", timeList);
        // Request code 1 is shared with the tag picker; onActivityResult tells the results apart
        // by result code instead.
        startActivityForResult(intent, 1);
    }

    public void intentSelectTag(int type) {
        Intent intent = new Intent(this, SelectRentalTagActivity.class);
        intent.putExtra("type", type);
        // The list matching the mode is passed so the picker opens with the current selection.
        intent.putExtra("selectList", type == SelectRentalTagActivity.TAG ? selecTagtList : selecSkilltList);
        startActivityForResult(intent, 1);
    }

    private Spannable getSpannableString(String str, int start, int end) {
        // A null string yields null, and the caller then leaves the agreement text unset.
        if (str == null) {
            return null;
        }

        Spannable spannable = new SpannableString(str);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        spannable.setSpan(new CustomSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    private class CustomSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Tapping the link opens the terms screen.
            goTargetActivity(ServerConditionActivity.class);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Underlined and recoloured so the link stands out from the surrounding text.
            ds.setUnderlineText(true);
            ds.setColor(getResources().getColor(R.color.text_shallow_content));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker fragment gets every result first, so its camera and gallery picks reach it.
        // The branches below are chosen by result code, not request code.
        if (selectImageView != null) {
            selectImageView.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == SelectRentalTagActivity.TAG && data != null) {
            selecTagtList = data.getStringArrayListExtra("selectList");
            String selectTag = "";
            if (selecTagtList != null && selecTagtList.size() > 0) {
                for (int i = 0; i < selecTagtList.size(); i++) {
                    selectTag += i == 0 ? selecTagtList.get(i) : (", " + selecTagtList.get(i));
                }
            }
            if (TextUtils.isEmpty(selectTag)) {
                rentalTagText.setText("请选择");
                rentalTagText.setTextColor(getResources().getColor(R.color.textcontent));
                paramsMap.remove("tag");
            } else {
                rentalTagText.setText(selectTag);
                rentalTagText.setTextColor(getResources().getColor(R.color.text_deep_content));
                // The display uses ", " between items, but the parameter drops the commas, so "a,
                // b" is sent as "a  b". An empty choice shows the placeholder and removes the key.
                paramsMap.put("tag", selectTag.replaceAll(",", ""));
            }
            checkCondition();
        } else if (resultCode == SelectRentalTagActivity.SKILL && data != null) {
            selecSkilltList = data.getStringArrayListExtra("selectList");
            String selectTag = "";
            if (selecSkilltList != null && selecSkilltList.size() > 0) {
                for (int i = 0; i < selecSkilltList.size(); i++) {
                    selectTag += i == 0 ? selecSkilltList.get(i) : (", " + selecSkilltList.get(i));
                }
            }
            if (TextUtils.isEmpty(selectTag)) {
                rentalSkillText.setText("请选择");
                rentalSkillText.setTextColor(getResources().getColor(R.color.textcontent));
                paramsMap.remove("skill");
            } else {
                rentalSkillText.setText(selectTag);
                rentalSkillText.setTextColor(getResources().getColor(R.color.text_deep_content));
                // Same handling as tags: commas are stripped for the parameter, and an empty
                // choice removes "skill".
                paramsMap.put("skill", selectTag.replaceAll(",", ""));
            }
            checkCondition();
        } else if (resultCode == AngleSetTimeActivity.RESULT_CODE && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("times");
            // An empty result resets timeList to an empty list rather than null. The display text
            // comes ready-made from the "time" extra.
            if (list == null || list.size() == 0) {
                timeList = new ArrayList<>();
                rentalTimeText.setText("请选择");
                rentalTimeText.setTextColor(getResources().getColor(R.color.textcontent));
            } else {
                timeList = list;
                String timeStr = data.getStringExtra("time");
                rentalTimeText.setText(timeStr);
                rentalTimeText.setTextColor(getResources().getColor(R.color.text_deep_content));
            }
            String timeText = "";
            for (int i = 0; i < timeList.size(); i++) {
                // Hours are joined with "," and no spaces, so ["9","10"] gives "9,10". An empty
                // list still stores "times" as an empty string.
                timeText += i == timeList.size() - 1 ? timeList.get(i) : (timeList.get(i) + ",");
            }
            paramsMap.put("times", timeText);
            checkCondition();
        }
    }

    /**
     * Checks run in a fixed order: at least two picker entries, hours, price, tags, skills, a
     * trimmed description of five or more characters, and the agreement box. The first failure
     * disables the button and logs which check failed.
     */
    public void checkCondition() {
        if (selectImageView.getPathList().size() >= 2) {
            if (timeList == null || timeList.size() == 0) {
                debugError("timeList == null || timeList.size() == 0");
                sendRentalBtn.setEnabled(false);
            } else if (priceIndex == -1) {
                debugError("priceIndex == -1");
                sendRentalBtn.setEnabled(false);
            } else if (selecTagtList == null || selecTagtList.size() == 0) {
                debugError("paramsMap.get(tag) == null");
                sendRentalBtn.setEnabled(false);
            } else if (selecSkilltList == null || selecSkilltList.size() == 0) {
                debugError("paramsMap.get(skill) == null || TextUtils.isEmpty(paramsMap.get(skill).trim())");
                sendRentalBtn.setEnabled(false);
            } else {
                String descText = rentalDesText.getText().toString().trim();
                if (descText.length() < 5) {
                    debugError("descText.length() < 5");
                    sendRentalBtn.setEnabled(false);
                } else if (!conditionBox.isChecked()) {
                    debugError("conditionBox.isChecked() = " + conditionBox.isChecked());
                    sendRentalBtn.setEnabled(false);
                } else {
                    sendRentalBtn.setEnabled(true);
                }
            }

        } else {
            debugError("selectImageView.getPathList().size() >= 2");
            sendRentalBtn.setEnabled(false);
        }
    }

}
