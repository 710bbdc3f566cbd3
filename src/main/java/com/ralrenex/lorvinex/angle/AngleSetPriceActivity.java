/*
 * Lets the user choose which chat modes to offer (voice, video) and a per-minute price, then saves
 * them with AngelHttpManage.setPrice. The result is returned to the caller as a SelectPrice under
 * PRICE_NAME with RESULT_CODE. Starting state comes from the intent: an optional serialized
 * SelectPrice, a "type" extra (2 = voice, 3 = video) and a "price" extra. The working state is
 * held in two places. selectPrice holds the flags and price, and each mode layout's View tag holds
 * 0 or 1 as its check state. setChecked keeps both in step.
 */
package com.ralrenex.lorvinex.angle;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.entity.AngelPrice;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.WheelPopwindow;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 设置价格
 */
public class AngleSetPriceActivity extends LorvinexBaseActivity {
    /**
     * The extra key for the SelectPrice, used both to read it from the incoming intent and to
     * write it into the result intent.
     */
    public static final String PRICE_NAME = "priceName";
    public static final int RESULT_CODE = 1141;
    
    SelectPrice selectPrice;
    TextView priceText;
    View angleVedioLayout, angleCallLayout;
    ImageView angleCallImage,angleVedioImage;
    
    WheelPopwindow priceMenu;
    /**
     * Labels of the wheel that was built last; onSelect indexes into this array to update
     * priceText.
     */
    String[] priceArray;
    int priceIndex = -1;
    /**
     * The fixed list of 50 price options that the wheel is built from.
     */
    List<AngelPrice.PriceInfo> tempList;  /*用于价格缓存*/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_angle_setprice;
    }

    @Override
    protected void initialize() {
        selectPrice = (SelectPrice) getIntent().getSerializableExtra(PRICE_NAME);
        // With no SelectPrice passed in, an empty one is used, so later code never has to check
        // for null.
        if (selectPrice == null) {
            selectPrice = new SelectPrice();
        }
    }

    View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirmBtn:
                    // A price of 0 means no price has been chosen, and the request is not sent.
                    if(selectPrice.getPirce() == 0){
                        showMsg("请选择聊天价格");
                        return;
                    }
                    setPrice();
                    break;
                case R.id.angleCallLayout:
                    setChecked(v, 1);
                    break;
                case R.id.angleVedioLayout:
                    setChecked(v, 2);
                    break;
                case R.id.priceLayout:
                    showPicMenu();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        angleVedioLayout = id(R.id.angleVedioLayout);
        angleCallLayout = id(R.id.angleCallLayout);
        angleVedioLayout.setOnClickListener(mOnClick);
        angleCallLayout.setOnClickListener(mOnClick);
        id(R.id.priceLayout).setOnClickListener(mOnClick);
        id(R.id.confirmBtn).setOnClickListener(mOnClick);
        angleCallImage = (ImageView) id(R.id.angleCallImage);
        angleVedioImage = (ImageView) id(R.id.angleVedioImage);
        priceText = (TextView) id(R.id.priceText);

        // Builds prices 10, 20, …, 500. Index 9 (price 100) is the single entry flagged as
        // advised.
        tempList = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            AngelPrice.PriceInfo priceInfo = new AngelPrice.PriceInfo();
            priceInfo.setPrice((i + 1) * 10);
            if (i == 9) {
                priceInfo.setAdvice(1);
            }
            tempList.add(priceInfo);
        }
        int type = getIntent().getIntExtra("type", 0);
        // setChecked here runs before the price is read from the intent because setChecked resets
        // the price to the advised entry; the intent value on the next lines then overrides it.
        if (type == 2) {
            selectPrice.setIsCall(1);
            setChecked(angleCallLayout, 1);
        } else if (type == 3) {
            selectPrice.setIsCall(1);
            selectPrice.setIsVedio(1);
            // Checking video inside setChecked also checks voice and sets its tag to 1, so both
            // modes show as on.
            setChecked(angleVedioLayout, 2);
        }
        int price = getIntent().getIntExtra("price", 0);
        // If the caller sent no "price" extra, the price becomes 0 and confirm will ask the user
        // to choose one.
        selectPrice.setPirce(price);
        priceText.setText(PriceUtil.getCutMoney(selectPrice.getPirce(), 100) + "元/分钟");
    }
    /***
     * 显示价格菜单
     */
    int tempType = 0;
    public void showPicMenu() {
        int type = getType();
        // The popup is reused only while the chat type is unchanged; otherwise it is rebuilt with
        // a new starting item.
        if (tempType == type && priceMenu != null) {
            priceMenu.show();
        } else {
            tempType = type;
            WheelPopwindow.Builder builder = new WheelPopwindow.Builder(this);
            priceArray = new String[tempList.size()];
            for (int i = 0; i < tempList.size(); i++) {
                priceArray[i] = tempList.get(i).getTitleText();
                // Both the advised entry and the entry equal to the current price call setCurItem,
                // in list order.
                if (tempList.get(i).getAdvice() == 1) {
                    builder.setCurItem(i);
                }
                if (selectPrice.getPirce()==tempList.get(i).getPrice()) {
                    builder.setCurItem(i);
                }
            }

            builder.setLists(priceArray).setVisibleNum(5).setOnSelectListener(new WheelPopwindow.OnSelectListener() {
                @Override
                public void onSelect(int index) {
                    priceIndex = index;
                    // tempList and priceArray share indices, so the same index gives both the
                    // stored price and the displayed label.
                    selectPrice.setPirce(tempList.get(index).getPrice());
                    priceText.setText(priceArray[index]);
                }
            });
            priceMenu = builder.create();
            priceMenu.show();
        }
    }
    /***
     * 设置价格
     */
    public void setPrice(){
        progressDialog.DialogCreate().show();
        AngelHttpManage.getInstance().setPrice(getType(),selectPrice.getPirce(),new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                progressDialog.dismiss();
                BaseEntity baseEntity= (BaseEntity) response;
                // On failure the screen stays open with the error shown; only success sets the
                // result and finishes.
                if(baseEntity.getS()!=1){
                    showMsg(baseEntity.getErr_str());
                }else{
                    Intent intent=new Intent();
                    intent.putExtra(PRICE_NAME, selectPrice);
                    setResult(RESULT_CODE,intent);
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
    /***
     * 设置选中之后的状态
     * @param v       需要设置的布局
     * @param type    设置什么类型
     */
    public void setChecked(View v, int type) {
        // A view with no tag is treated as unchecked (0).
        int tag = v.getTag() == null ? 0 : (int) v.getTag();
        // The drawable is picked from the state before the toggle, and tag is flipped on the next
        // line.
        int resourceId=tag == 1 ? R.drawable.angle_chat_check_box : R.drawable.pay_select_btn;
        tag=tag == 1 ? 0 : 1;
        ImageView view;
        if (type == 1) {//视频已选中时语音不能切换
            int veidoTag=angleVedioLayout.getTag()==null?0:(int)angleVedioLayout.getTag();
            // Voice cannot be toggled while video is checked; returning here also skips the price
            // reset at the end.
            if (veidoTag == 1) {
                return;
            }
            view=angleCallImage;
            selectPrice.setIsCall(tag);
        } else {//选中视频时同时选中语音
            view=angleVedioImage;
            selectPrice.setIsVedio(tag);
            // Turning video on forces voice on as well; turning video off leaves voice as it is.
            if (tag == 1) {
                angleCallLayout.setTag(1);
                selectPrice.setIsCall(1);
                angleCallImage.setImageResource(resourceId);
            }
        }
        view.setImageResource(resourceId);
        v.setTag(tag);
        // Any toggle resets the price to the advised entry (100), discarding the earlier choice.
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).getAdvice() == 1) {
                priceText.setText(tempList.get(i).getTitleText());
                selectPrice.setPirce(tempList.get(i).getPrice());
            }
        }
    }

    /**
     * getType 获取聊天的类型，1（文字），2（可以语音），3（可以视频）
     */
    public int getType() {
        int type = 1;
        // Comparing through string concatenation gives the same result whether the flags are
        // stored as ints or as strings; video takes priority over voice.
        if ("1".equals(selectPrice.getIsVedio()+"")) {
            type = 3;
        } else if ("1".equals(selectPrice.getIsCall()+"")) {
            type = 2;
        }
        return type;
    }
}
