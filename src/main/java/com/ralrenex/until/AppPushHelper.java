/*
 * Receives push payloads as JSON strings, keeps per-user counters and an unread cache, and
 * broadcasts the results on the default EventBus. appPush reads en, data and summary, drops events
 * listed in mInvaildPush, and routes by the type number from PushMessage.getPushType. Most
 * handlers bump an unread count in PushCacheModel, parse data with Gson and post a PushMessage;
 * others adjust LorvinexConfig counters keyed by a name plus the current user id. init must run
 * first, because PushCacheModel is built from the stored application.
 */
package com.ralrenex.until;

import android.app.Application;
import android.util.Log;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.google.gson.Gson;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.CustomerServerMessagesResult;
import com.ralrenex.entity.NewFriendVerify;
import com.ralrenex.entity.OrderPush;
import com.ralrenex.entity.PrizeInfo;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.event.GroupStateEventMessage;
import com.ralrenex.entity.push.ConponsPushBody;
import com.ralrenex.entity.push.PushBody;
import com.ralrenex.sql.PushCacheModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPushHelper {
	private static final String TAG = "AppPushHelper";
	
	/**
	 * Created eagerly; its application stays null until init runs.
	 */
	private static AppPushHelper mInstanse = new AppPushHelper();
	
	public static AppPushHelper getInstanse(){
		return mInstanse;
	}
	
	private Application application;
	
	/**
	 * Static and appended to on every init call, so a second init lists the event twice;
	 * isHandlePush only checks membership, so that changes nothing.
	 */
	private static List<String> mInvaildPush = new ArrayList<String>();
	
	public static void init(Application app){
		getInstanse().application = app;
		
		//以下推送事件不做处理
		mInvaildPush.add("has_one_video_call");
	}
	
	public static void appPush(String title,String content){
		Log.d(TAG, "推送内容："+content);
		try{
			// A missing field or malformed JSON throws here, and the whole push is logged and
			// dropped. summary is required even for types whose handler ignores it.
			JSONObject json = new JSONObject(content);
			String en = json.getString("en");
			JSONObject data = json.getJSONObject("data");
			String summary = data.getString("summary");
			if(isHandlePush(en)){
				// A type number the switch does not list falls to default and is ignored.
				int type = PushMessage.getPushType(en);
				distributeMessages(type,en,summary,data);
			}
		}catch(Exception e){
			Log.e(TAG,"AppPushHelper",e);
		}
	}

	/**
	 * Returns false on an exact, case-sensitive match with an ignored event.
	 */
	private static boolean isHandlePush(String en){
		for (String push:mInvaildPush){
			if (push.equals(en)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 分发消息。判断推送类型，做后台处理。然后将数据发出去
	 */
	private static void distributeMessages(int type,String en,String summary,JSONObject data){
		//需要在这里处理消息的部分统一在该方法
		switch(type){
			case 1://群消息
				handleGroup(type,en,summary,data);
				break;
			case 2://好友验证
				handleFriendVerufy(type,en,summary,data);
				break;
			case 3://系统提示
				handleSystem(type,en,summary,data);
				break;
			case 4://圈子消息
				handleQQ(type,en,data);
				break;
			case 5://租车提醒
				handleRent(type,en,summary,data);
				break;
			case 6://服务订单
				handleOrder(type,en,summary,data);
				break;
			case 7://官方消息推送
				handleCustomServer(type,en,summary,data);
				break;
			case 8://奖品状态推送
				handleDrawPrize(type,en,summary,data);
				break;
			case 9://最近来访
				handleVisitor(type,en,data);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 处理群事件
	 * @param data
	 */
	private static void handleGroup(int type,String en,String summary,JSONObject data){
		switch(en){
		case "dismiss_tribe":
		case "expel_tribe":
			//解散和删除处理成一个Event
			long tid = 0;
			int uid = 0;
			try {
				tid = data.getLong("tribe_id");
				uid = data.getInt("uid");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The GroupStateEventMessage (DISMISS or REMOVED) is posted before the IM conversation
			// is touched, so subscribers hear of the change even when no IM core exists.
			EventBus.getDefault().post(makeGroupEventMessage(en, tid, uid));
			YWIMCore mIMCore = YWIMCoreHelper.getInstance().getIMCore();
			if (mIMCore != null){
				// Creates the tribe conversation when none exists so it can be marked read and
				// then deleted.
				YWConversation conversation = mIMCore.getConversationService().getTribeConversation(tid);
				if (conversation == null) {
					conversation = mIMCore.getConversationService().getConversationCreater().createTribeConversation(tid);
				}
				if (conversation != null) {
					mIMCore.getConversationService().markReaded(conversation);
					mIMCore.getConversationService().deleteConversation(conversation);
				}
			}
			break;
		default:
			// Any other group event is treated as an ordinary notice with an unread count and no
			// body.
			int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
			//通知主线程，统计和界面显示
			postMessage(PushMessage.getTitleMessage(en), summary, unread, type, null);
			break;
		}
	}
	
	/**
	 * Returns null for any en other than the two cases; handleGroup calls it only for those two.
	 */
	private static GroupStateEventMessage makeGroupEventMessage(String en,long tribeId,int uid){
		GroupStateEventMessage message = null;
		switch (en){
		case "dismiss_tribe":
			message = new GroupStateEventMessage("DISMISS",tribeId,uid);
			break;
		case "expel_tribe":
			message = new GroupStateEventMessage("REMOVED",tribeId,uid);
			break;
		}
		return message;
	}
	
	/**
	 * 处理好友验证
	 * @param data
	 */
	private static void handleFriendVerufy(int type,String en,String summary,JSONObject data){
		int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
		NewFriendVerify friend = new Gson().fromJson(data.toString(), NewFriendVerify.class);
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, unread, type, friend);
	}
	
	/**
	 * 处理系统事件
	 * @param data
	 */
	private static void handleSystem(int type,String en,String summary,JSONObject data){
		int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
		ConponsPushBody conponsPushBody = new Gson().fromJson(data.toString(), ConponsPushBody.class);
		// A body of type 4 increments the current user's DJQ_COUNT before the message is posted.
		if (conponsPushBody.getType() == 4){
			LorvinexConfig.setIntByKey("DJQ_COUNT" + LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("DJQ_COUNT" + LorvinexConfig.getUserId()) + 1);
		}
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, unread, type, conponsPushBody);
	}
	
	/**
	 * 处理圈子事件
	 * @param data
	 */
	private static void handleQQ(int type,String en,JSONObject data){
		// Comment and reward pushes both raise commentQQCount. Reward and praise also store the
		// qqid from data as the latest id, or 0 if it is missing.
		switch(en){
		case "qq_comment":
			//更新好友圈评论个数
			LorvinexConfig.setIntByKey("commentQQCount"+LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("commentQQCount"+LorvinexConfig.getUserId())+1);
			break;
		case "qq_reward":
			//打赏也计入好友圈评论个数
			LorvinexConfig.setIntByKey("commentQQCount"+LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("commentQQCount"+LorvinexConfig.getUserId())+1);
			int qqid = 0;
			try{qqid = data.getInt("qqid");}catch(Exception e){e.printStackTrace();}
			LorvinexConfig.setIntByKey("lastQQRewardID"+LorvinexConfig.getUserId(), qqid);
			break;
		case "qq_praise":
			//更新好友圈点赞个数
			LorvinexConfig.setIntByKey("qqPriaseNum"+LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("qqPriaseNum"+LorvinexConfig.getUserId())+1);
			int qqid2 = 0;
			try{qqid2 = data.getInt("qqid");}catch(Exception e){e.printStackTrace();}
			LorvinexConfig.setIntByKey("lastQQPraiseID"+LorvinexConfig.getUserId(), qqid2);
			break;
		}
		// Posts the bare event string rather than a PushMessage, and nothing is written to
		// PushCacheModel for this type.
		EventBus.getDefault().post(en);
	}
	
	/**
	 * 处理租车事件
	 * @param data
	 */
	private static void handleRent(int type,String en,String summary,JSONObject data){
		int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, unread, type, null);
	}
	
	/**
	 * 处理订单事件
	 * @param data
	 */
	private static void handleOrder(int type,String en,String summary,JSONObject data){
		int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
		OrderPush order = new Gson().fromJson(data.toString(), OrderPush.class);
		// Only status 2 raises SERVICE_ORDER_COUNT; the unread count and the post happen for every
		// status.
		if(order.getStatus() == 2){//状态为2时累加服务订单个数
			LorvinexConfig.setIntByKey("SERVICE_ORDER_COUNT"+LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("SERVICE_ORDER_COUNT"+LorvinexConfig.getUserId())+1);
		}
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, unread, type, order);
	}
	
	/**
	 * 处理官方消息推送
	 * @param data
	 */
	private static void handleCustomServer(int type,String en,String summary,JSONObject data){
		int unread = updatePushUnreadNum(PushMessage.getTitleMessage(en),summary,type);
		CustomerServerMessagesResult.CustomerServerMessageInfo info = new Gson().fromJson(data.toString(), CustomerServerMessagesResult.CustomerServerMessageInfo.class);
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, unread, type, info);
	}
	
	/**
	 * 处理抽奖事件推送
	 * @param data
	 */
	private static void handleDrawPrize(int type,String en,String summary,JSONObject data){
		PrizeInfo prize = new Gson().fromJson(data.toString(), PrizeInfo.class);
		// An award_index of -1 or less skips the counter, as does a user id of 0. Prize pushes
		// never touch the unread cache and always post 0 unread.
		if(prize.getAward_index()>-1&&LorvinexConfig.getUserId()!=0){//中奖且用户id不为0时累加
			LorvinexConfig.setIntByKey("DRAW_PRIZE_COUNT"+LorvinexConfig.getUserId(),
					LorvinexConfig.getIntByKey("DRAW_PRIZE_COUNT"+LorvinexConfig.getUserId())+1);
		}
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), summary, 0, type, prize);
	}
	
	/**
	 * 处理来访记录
	 * @param data
	 */
	private static void handleVisitor(int type,String en,JSONObject data){
		// Counts a visit and posts with no summary and 0 unread, writing nothing to
		// PushCacheModel.
		LorvinexConfig.setIntByKey("VISITOR_NUM"+LorvinexConfig.getUserId(),
				LorvinexConfig.getIntByKey("VISITOR_NUM"+LorvinexConfig.getUserId())+1);
		//通知主线程，统计和界面显示
		postMessage(PushMessage.getTitleMessage(en), null, 0, type, null);
	}
	
	/**
	 * 更新推送数据库
	 * @param en
	 */
	private static int updatePushUnreadNum(String en,String summary,int type){
		// Reads the stored count and writes it back incremented (3 becomes 4, and 4 is returned).
		// The key is the title from getTitleMessage, so events sharing a title share one count.
		PushCacheModel pushModel = new PushCacheModel(getInstanse().application);
		int unread = pushModel.selectUnreadCount(en);
		unread++;
		pushModel.insert(en,summary,unread,type);
		return unread;
	}
	
	/**
	 * 发送消息
	 * @param title
	 * @param summary
	 * @param unread
	 */
	private static void postMessage(String title,String summary,int unread,int type,PushBody pushBody){
		// Stamps the message with the current time in seconds and posts it to EventBus subscribers
		// of PushMessage.
		PushMessage message = new PushMessage(title, summary, unread, (int)(System.currentTimeMillis()/1000), type,pushBody);
		EventBus.getDefault().post(message);
	}
}
