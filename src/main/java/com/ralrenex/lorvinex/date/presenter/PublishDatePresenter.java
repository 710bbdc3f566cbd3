/*
 * Drives the date publish and edit screen. It holds the Date being worked on, fills the view from
 * it, and sends the user's price and description to PublishDateModel. start must run first,
 * because setSelectedType, getDateType, confirm and editComplete all read mDate, which is set only
 * in start or in the detail reply it requests. In publish mode mDate is built locally from the
 * type; in edit mode it arrives asynchronously. The view works in whole price units, which are
 * multiplied by 100 before they are compared, stored or sent, and divided by 100 for display.
 */
package com.ralrenex.lorvinex.date.presenter;

import android.app.Activity;
import android.content.Intent;

import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.PublishDate;
import com.ralrenex.entity.event.PublishDateEventMessage;
import com.ralrenex.until.LorviNexUtil;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.date.interfaces.PublishDateContract;
import com.ralrenex.lorvinex.date.model.PublishDateModel;
import com.ralrenex.lorvinex.login_register.model.ModelResponseListener;

import org.greenrobot.eventbus.EventBus;

public class PublishDatePresenter implements PublishDateContract.Presenter{

	private PublishDateContract.View mView;
	private PublishDateContract.Model mModel;
	private Date mDate;
	private LorvinexBaseActivity mActivity;
	/**
	 * Set when the user picks a different type; editComplete then sends a request even if price
	 * and text are unchanged. Nothing resets it.
	 */
	private boolean isChanegeType;

	public PublishDatePresenter(LorvinexBaseActivity activity,PublishDateContract.View view){
		// The view must not be null; the activity is stored without a check.
		mView = LorviNexUtil.checkNotNull(view,"view 为空");
		mActivity = activity;
		mModel = new PublishDateModel();
	}

	@Override
	public void start(int dateType, int actionType, int did) {
		// actionType 1 = publish, otherwise edit
		if(actionType == 1){
			mView.setTitle("发布约会");
			// A type of 0 or below, or one with no matching item, sets only the title; no buttons,
			// listeners or content are set up.
			if(dateType > 0){
				mDate = new Date();
				mDate.setLocalData(Date.getDateItemByType(dateType));
				if(mDate.getLocalData() != null){
					mView.showConfirmBtn(true);
					mView.showEditCompleteBtn(false);
					mView.setViewListener();
					mView.setHintContent(getHintContent());
					mView.setDateType(getContentIcon(),getContentText());
					// In publish mode the type was already chosen, so the type row is not
					// clickable.
					mView.setContentClickable(false);
				}
			}
		}else{
			mView.setTitle("编辑约会");
			if(did > 0){
				mView.showConfirmBtn(false);
				mView.showEditCompleteBtn(true);
				mModel.getDateDetail(did, new ModelResponseListener() {
					@Override
					public void onResponse(boolean isSucceed, Object... obj) {
						if(isSucceed){
							// On failure the reply is ignored, so the screen keeps only its title
							// and the edit button.
							final Date date = (Date) obj[0];
							mDate = date;
							mView.setViewListener();
							mView.setHintContent(getHintContent());
							mView.setDateType(getContentIcon(), getContentText());
							// Integer division drops any fraction. For example, a stored price of
							// 2550 shows as 25.
							mView.setPrice(date.getPrice()/100);
							mView.setExtra(date.getContent());
							mView.setContentClickable(true);
						}
					}
				});
			}
		}
	}

	@Override
	public void setSelectedType(int type) {
		// Picking the type already in use changes nothing and leaves the change flag as it was.
		if(mDate.getLocalData().type != type){
			isChanegeType = true;
			mDate.setLocalData(Date.getDateItemByType(type));
			mView.setDateType(getContentIcon(), getContentText());
		}
	}

	@Override
	public void editComplete(final int price, final String desc) {
		if(checkInput(price, desc)){
			// With nothing changed, the screen closes without a request. For example, with a
			// stored price of 5000, an entered 50 and the same text, the request is skipped.
			if(!isChanegeType && mDate.getPrice() == price*100 && desc.equals(mDate.getContent())){
				mActivity.finish();
			}else {
				mView.showProgress();
				// The converted price is kept for the callback, which stores it in mDate only once
				// the server confirms.
				final int finalPrice = price*100;
				mModel.editDate(mDate.getId(), mDate.getLocalData().type,finalPrice, desc, new ModelResponseListener() {
					@Override
					public void onResponse(boolean isSucceed, Object... obj) {
						mView.hideProgress();
						if(isSucceed){
							mView.showMessage("修改成功");
							mDate.setPrice(finalPrice);
							mDate.setContent(desc);
							// tagid is recomputed from the current type, so the result reflects a
							// changed type.
							mDate.setTagid(Date.getTargetId(mDate.getLocalData().type));
							Intent intent = new Intent();
							// The updated Date is returned to the opener under DATE_INFO with
							// RESULT_OK.
							intent.putExtra("DATE_INFO",mDate);
							mActivity.setResult(Activity.RESULT_OK,intent);
							mActivity.finish();
						}else{
							mView.showMessage(((BaseEntity)obj[0]).getErr_str());
						}
					}
				});
			}
		}
	}

	@Override
	public int getDateType() {
		return mDate.getLocalData().type;
	}

	@Override
	public void confirm(final int price, final String desc) {
		if(checkInput(price,desc)){
			mView.showProgress();
			final int finalPrice = price*100;
			mModel.publishDate(mDate.getLocalData().type, finalPrice, desc, new ModelResponseListener() {
				@Override
				public void onResponse(boolean isSucceed, Object... obj) {
					mView.hideProgress();
					if(isSucceed){
						mView.publishOk();
						mView.showConfirmBtn(false);
						PublishDate publishDate = (PublishDate) obj[0];
						// Builds a Date from the server's sid and the local values and posts it on
						// EventBus, so subscribers learn of the new date without reloading it.
						if(publishDate != null){
							Date date = new Date();
							date.setId(publishDate.getD().getSid());
							date.setTagid(Date.getTargetId(mDate.getLocalData().type));
							date.setPrice(finalPrice);
							date.setTitle(Date.getTitle(mDate.getLocalData().type));
							date.setContent(desc);
							EventBus.getDefault().post(new PublishDateEventMessage(date));
						}
					}else{
						BaseEntity baseEntity = (BaseEntity) obj[0];
						mView.showMessage(baseEntity.getErr_str());
					}
				}
			});
		}
	}

	private String getHintContent(){
		int date_price = LorvinexConfig.getDynamicConfig().getDate_price();
		// Inserts the configured percentage into the hint text. For example, date_price 20 becomes
		// "20%".
		return mActivity.getString(R.string.publish_date_hint,date_price+"%");
	}

	private int getContentIcon(){
		return mDate.getLocalData().smallResId;
	}

	private String getContentText(){
		return mDate.getLocalData().text;
	}

	/**
	 * Only the price is checked, so any description passes. For example, a price of 0 shows a
	 * prompt and returns false.
	 */
	private boolean checkInput(int price,String desc){
		boolean canConfirm = true;
		if(price <= 0){
			mView.showMessage("请输入时薪");
			canConfirm = false;
		}
		return canConfirm;
	}

}
