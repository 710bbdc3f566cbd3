/*
 * Lets the user pick who may contact them: either all users, or any mix of photo, identity and car
 * verification requirements. Each option is a layout whose selected state holds the choice. After
 * every change, selectOption keeps "allow all" exclusive of the other three and saves the result
 * as one flag through the API. loadOptions fetches the saved flag on start, and applySelection
 * maps a flag back to selected states.
 */
package com.ralrenex.lorvinex;

import android.view.View;
import android.widget.RelativeLayout;

import com.lorvinex.api.ApiClient;
import com.ralrenex.config.LorvinexConfig;

public class HarassmentPreventionActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout allowAllLayout;
    private RelativeLayout photoAuthLayout;
    private RelativeLayout identAuthLayout;
    private RelativeLayout carAuthLayout;
    
    /**
     * The values act as bits, with car as 1, identity as 2 and photo as 4, summed; photo plus car
     * is 4 + 1 = 5.
     */
    private final int FLAG_NONE = 0;
    private final int FLAG_CAR_AUTH = 1;
    private final int FLAG_IDENT_AUTH = 2;
    private final int FLAG_IDENT_CAR = 3;

    private final int FLAG_PHOTO_AUTH = 4;
    private final int FLAG_PHOTO_CAR = 5;
    private final int FLAG_PHOTO_IDENT = 6;
    private final int FLAG_PHOTO_IDENT_CAR = 7;
    
    
    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        allowAllLayout = (RelativeLayout)findViewById(R.id.rel_allow_all_user);
        photoAuthLayout = (RelativeLayout)findViewById(R.id.rel_photo_auth);
        identAuthLayout = (RelativeLayout)findViewById(R.id.rel_iden_auth);
        carAuthLayout = (RelativeLayout)findViewById(R.id.rel_car_auth);
        
        allowAllLayout.setOnClickListener(this);
        photoAuthLayout.setOnClickListener(this);
        identAuthLayout.setOnClickListener(this);
        carAuthLayout.setOnClickListener(this);
        
        loadOptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_harassment_prevention;
    }

    @Override
    public void onClick(View v) {
        selectOption(v.getId());
    }

    final void selectOption(int id) {
        // Tapping "allow all" while it is already selected changes and saves nothing.
        if(allowAllLayout.isSelected() && id == allowAllLayout.getId()){
            return;
        }
        if(id == R.id.rel_allow_all_user){
            allowAllLayout.setSelected(true);
            photoAuthLayout.setSelected(false);
            identAuthLayout.setSelected(false);
            carAuthLayout.setSelected(false);
        }else{
            if(id == R.id.rel_car_auth){
                // Toggling the car option either way needs getIsSvip above 0; otherwise a VIP
                // dialog appears and nothing is saved.
                boolean isSVip = LorvinexConfig.getUserInfo().getIsSvip() > 0 ? true : false;
                if(!isSVip){
                    vipDialog(getString(R.string.need_open_vip));
                    return;
                }
                toggleOption(id);
            }else{
                toggleOption(id);
            }
            // "Allow all" turns back on when no specific option is left, so clearing the last one
            // saves flag 0.
            allowAllLayout.setSelected(photoAuthLayout.isSelected() || identAuthLayout.isSelected() || carAuthLayout.isSelected() ? false : true);
        }
        saveOption(computeOptionFlag());
    }
    
    private void toggleOption(int id){
        View v = findViewById(id);
        v.setSelected(!v.isSelected());
    }
    
    /**
     * Only ever sets options to selected and never clears them, so it expects all options to start
     * cleared; values outside 0 to 7 select nothing.
     */
    final void applySelection(int value){
        switch(value){
            case FLAG_NONE:
                allowAllLayout.setSelected(true);
                break;
                
            case FLAG_CAR_AUTH:
                carAuthLayout.setSelected(true);
                break;
                
            case FLAG_IDENT_AUTH:
                identAuthLayout.setSelected(true);
                break;
                
            case FLAG_IDENT_CAR:
                identAuthLayout.setSelected(true);
                carAuthLayout.setSelected(true);
                break;
            case FLAG_PHOTO_AUTH: 
                photoAuthLayout.setSelected(true);
                break;
                
            case FLAG_PHOTO_CAR: 
                photoAuthLayout.setSelected(true);
                carAuthLayout.setSelected(true);
                break;
            case FLAG_PHOTO_IDENT: 
                photoAuthLayout.setSelected(true);
                identAuthLayout.setSelected(true);
                break;
            case FLAG_PHOTO_IDENT_CAR: 
                photoAuthLayout.setSelected(true);
                identAuthLayout.setSelected(true);
                carAuthLayout.setSelected(true);
                break;
        }
    }
    
    /**
     * Tests the larger combinations first so the first match is exact; with photo and identity
     * selected and car not, the first test fails and the second gives 6, the same as summing the
     * bits.
     */
    private int computeOptionFlag(){
        int optFlag = FLAG_NONE;
        if(allowAllLayout.isSelected()){
            return optFlag;
        }
        
        if(photoAuthLayout.isSelected() && identAuthLayout.isSelected() && carAuthLayout.isSelected()){
            optFlag = FLAG_PHOTO_IDENT_CAR;
        }else if(photoAuthLayout.isSelected() && identAuthLayout.isSelected()){
            optFlag = FLAG_PHOTO_IDENT;
        }else if(photoAuthLayout.isSelected() && carAuthLayout.isSelected()){
            optFlag = FLAG_PHOTO_CAR;
        }else if(carAuthLayout.isSelected() && identAuthLayout.isSelected()){
            optFlag = FLAG_IDENT_CAR;
        }else if(photoAuthLayout.isSelected()){
            optFlag = FLAG_PHOTO_AUTH;
        }else if(carAuthLayout.isSelected()){
            optFlag = FLAG_CAR_AUTH;
        }else if(identAuthLayout.isSelected()){
            optFlag = FLAG_IDENT_AUTH;
        }
        
        return optFlag;
    }

    private void loadOptions(){
        progressDialog.show();
        ApiClient.getInstance().getUserOption("opt_flag", new OptionLoadCallback(this));
    }
    
    private void saveOption(int optFlag){
        ApiClient.getInstance().setOptFlag(optFlag, new OptionSaveCallback(this));
    }
}
