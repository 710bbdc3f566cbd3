/*
 * Wraps the three date requests of AngelHttpManage and turns each reply into a
 * ModelResponseListener call with a success flag. Each method has the same shape. A reply whose
 * getS() is below 1 is a failure and is passed back unchanged. A transport error becomes a new
 * BaseEntity that carries the error text. A lost connection is sent into onError with a fixed
 * message. On success, publishDate passes the PublishDate reply, editDate an empty string, and
 * getDateDetail the payload from getD().
 */
package com.ralrenex.lorvinex.date.model;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.Date;
import com.ralrenex.entity.DateDetail;
import com.ralrenex.entity.PublishDate;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.date.interfaces.PublishDateContract;
import com.ralrenex.lorvinex.login_register.model.ModelResponseListener;

public class PublishDateModel implements PublishDateContract.Model {

    @Override
    public void publishDate(int type, int cost, String extra, final ModelResponseListener listener) {
        // The title is derived from the type with Date.getTitle, so callers supply only the type,
        // cost and extra text.
        AngelHttpManage.getInstance().publishDate(type, Date.getTitle(type), extra, cost, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                // The reply is cast to PublishDate whether or not it came from cache, because
                // isCache is not consulted.
                PublishDate publishDate = (PublishDate) obj;
                // A status of 0 or below fails, for example s = 0, and 1 or above succeeds, for
                // example s = 1.
                if (publishDate.getS() < 1) {
                    if (listener != null) {
                        listener.onResponse(false,publishDate);
                    }
                } else {
                    if (listener != null) {
                        listener.onResponse(true,publishDate);
                    }
                }
            }

            @Override
            public void onError(String string) {
                if (listener != null) {
                    BaseEntity baseEntity = new BaseEntity();
                    baseEntity.setErr_str(string);
                    // The message is put in err_str so the caller can show it with getErr_str, the
                    // same way as a server-side failure.
                    listener.onResponse(false,baseEntity);
                }
            }

            // With no network, the listener receives a failure in the same form as onError.
            @Override
            public void onNetDisconnect() {
                onError("当前网络无连接");
            }
        });
    }

    @Override
    public void editDate(int id,int type, int cost, String extra, final ModelResponseListener listener) {
        AngelHttpManage.getInstance().editDate(id,type,Date.getTitle(type),extra,cost,new OnHttpResponseListener() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                BaseEntity baseEntity = (BaseEntity) obj;
                // The same status rule as publishDate applies, and a failing reply is handed back
                // whole.
                if (baseEntity.getS() < 1) {
                    if (listener != null) {
                        listener.onResponse(false,baseEntity);
                    }
                } else {
                    if (listener != null) {
                        // Success carries no data, only an empty string; the caller relies on its
                        // own copy of the edited values.
                        listener.onResponse(true,"");
                    }
                }
            }

            @Override
            public void onError(String string) {
                if (listener != null) {
                    BaseEntity baseEntity = new BaseEntity();
                    baseEntity.setErr_str(string);
                    listener.onResponse(false,baseEntity);
                }
            }

            @Override
            public void onNetDisconnect() {
                onError("当前网络无连接");
            }
        });

    }

    @Override
    public void getDateDetail(int did, final ModelResponseListener listener) {
		AngelHttpManage.getInstance().getDateDetail(did, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object obj, boolean isCache) {
                DateDetail dateDetail = (DateDetail) obj;
                // A failing reply passes the whole DateDetail wrapper, not its payload.
                if (dateDetail.getS() < 1) {
                    if (listener != null) {
                        listener.onResponse(false,dateDetail);
                    }
                } else {
                    if (listener != null) {
                        // Success unwraps the reply and passes only the inner object, which the
                        // presenter casts to Date.
                        listener.onResponse(true,dateDetail.getD());
                    }
                }
            }

            @Override
            public void onError(String string) {
                if (listener != null) {
                    BaseEntity baseEntity = new BaseEntity();
                    baseEntity.setErr_str(string);
                    listener.onResponse(false,baseEntity);
                }
            }

            @Override
            public void onNetDisconnect() {
                onError("当前网络无连接");
            }
        });
    }
}
