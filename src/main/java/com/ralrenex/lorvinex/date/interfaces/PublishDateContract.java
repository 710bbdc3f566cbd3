/*
 * Declares the three roles of the date publish and edit screen. The presenter drives the View, the
 * screen passes user input to the Presenter, and the Model performs the network requests. Model
 * methods return nothing and report through a ModelResponseListener, with a success flag and
 * result objects.
 */
package com.ralrenex.lorvinex.date.interfaces;

import com.ralrenex.lorvinex.login_register.model.BaseModel;
import com.ralrenex.lorvinex.login_register.model.ModelResponseListener;
import com.ralrenex.lorvinex.login_register.presenter.BasePresenter;
import com.ralrenex.lorvinex.login_register.view.BaseView;

public interface PublishDateContract {

	interface View extends BaseView {

		void setTitle(String title);

		void setViewListener();

		void setHintContent(String content);

		void setDateType(int iconResId,String text);

		void showProgress();

		void hideProgress();

		void showConfirmBtn(boolean show);

		void showEditCompleteBtn(boolean show);

		void setContentClickable(boolean isClickable);

		void publishOk();

		void setPrice(int price);

		void setExtra(String extra);

	}

	interface Presenter extends BasePresenter{

		/**
		 * The implementation treats actionType 1 as publish and any other value as edit, where did
		 * is the id of the date to load.
		 */
		void start(int dateType, int actionType, int did);

		void setSelectedType(int type);

		void editComplete(int price, String desc);

		int getDateType();

		void confirm(int price, String desc);
	}

	interface Model extends BaseModel{
		/**
		 * cost is sent as given; the presenter in this document passes the entered price
		 * multiplied by 100.
		 */
		void publishDate(int type,int cost,String extra,ModelResponseListener listener);

		void editDate(int id,int type,int cost,String extra,ModelResponseListener listener);

		void getDateDetail(int did,ModelResponseListener listener);
	}
}
