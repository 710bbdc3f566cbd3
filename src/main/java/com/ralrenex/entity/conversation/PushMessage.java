/*
 * Models one row of the app's push-notification list and maps push event keys to list categories.
 * The static getPushType and getTitleMessage turn a key such as "friend_require" into a numeric
 * category and a display title. An instance holds the title, summary, unread count, time, category
 * and PushBody, and it exposes the summary through ICustomExtraMessage as the conversation line.
 * IGNORE_EN holds event keys that getIgNorePush returns, here only PUSH_VOIP_CALL.
 */
package com.ralrenex.entity.conversation;

import com.ralrenex.entity.push.PushBody;

import java.util.HashSet;
import java.util.Set;

public class PushMessage implements ICustomExtraMessage {
    /**
     * getPushType and getTitleMessage match these exact, case-sensitive strings, and any key
     * without a case falls back to the system category and title.
     */
    public static final String PUSH_DISMISS_GROUP = "dismiss_tribe";
    public static final String PUSH_ORDER_AWARD = "order_award";
    public static final String PUSH_SERVER_CHAT = "service_chat";
    public static final String PUSH_REQUEST_ADD_FRIEND = "friend_require";
    public static final String PUSH_SYSTEM_MESSAGE = "announcement";
    public static final String PUSH_HAS_NEW_CHAT_ORDER = "has_new_chat_order";
    public static final String PUSH_HAS_NEW_RENT_ORDER = "has_new_rent_order";
    public static final String PUSH_RESPONSE_RENT = "response_rent_order_require";
    public static final String PUSH_QQ_COMMENT = "qq_comment";
    public static final String PUSH_QQ_PRAISE = "qq_praise";
    public static final String PUSH_QQ_REWARD = "qq_reward";
    public static final String PUSH_JOIN_GROUP = "tribe_join_require";
    public static final String PUSH_VISITOR = "visitor";
    public static final String PUSH_VOIP_CALL = "has_one_video_call";//VOIP电话呼入提醒
    public static final String PUSH_ORDER_STATUS = "order_status";
    public static final String PUSH_REMOVED_GROUP = "expel_tribe";
    public static final String PUSH_DRAW_PRIZE = "draw_award";
    /**
     * Display titles that getTitleMessage returns; several event keys can share one title.
     */
    public static final String TITLE_GROUP = "群组动态";
    public static final String TITLE_FRIEND_VERIFY = "新的好友";
    public static final String TITLE_SYSTEM = "系统公告";
    public static final String TITLE_ORDER = "订单消息";
    public static final String TITLE_RENT = "租友消息";
    public static final String TITLE_QQ_COMMENT = "圈圈评论";
    public static final String TITLE_CUSTOMER_SERVER = "相约团队";
    public static final String TITLE_DRAW_PRIZE = "抽奖结果";
    public static final String TITLE_VISITOR = "最近访客";
    /**
     * Categories from getPushType. They are numbered separately from ICustomConversation's type
     * codes: group is 1 here but TYPE_GROUP is 3.
     */
    public static final int PUSH_TYPE_GROUP = 1;
    public static final int PUSH_TYPE_VERIFY = 2;
    public static final int PUSH_TYPE_SYSTEM = 3;
    public static final int PUSH_TYPE_QQ_COMMENT = 4;
    public static final int PUSH_TYPE_RENT = 5;
    public static final int PUSH_TYPE_ORDER = 6;
    public static final int PUSH_TYPE_CUSTOMER_SERVER = 7;
    public static final int PUSH_TYPE_DRAW_PRIZE = 8;
    public static final int PUSH_TYPE_VISITOR   = 9;
    /**
     * getIgNorePush returns this set itself, not a copy, so additions by any caller are seen by
     * all.
     */
    private static final Set<String> IGNORE_EN = new HashSet<>();
    
    static {
    	IGNORE_EN.add(PUSH_VOIP_CALL);
    }
    
	private String mSummary;
	private int mUnreadCount;
	private String mTitle;
	private PushBody mPushBody;
	private int mTime;
	private int mPushType;
	
	public static Set<String> getIgNorePush() {
		return IGNORE_EN;
	}

	public int getPushType() {
		return mPushType;
	}
	
	public void setPushType(int mType) {
		this.mPushType = mType;
	}
	
	/**
	 * The conversation line is the summary, not the title, so setSummary changes both getSummary
	 * and this.
	 */
	@Override
	public String getConversationMsg() {
		return mSummary;
	}
	
	public String getSummary() {
		return mSummary;
	}
	
	public void setSummary(String summary) {
		this.mSummary = summary;
	}
	
	public int getTime() {
		return mTime;
	}
	
	public void setTime(int mTime) {
		this.mTime = mTime;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public int getUnreadCount() {
		return mUnreadCount;
	}
	
	public void setUnreadCount(int mUnreadCount) {
		this.mUnreadCount = mUnreadCount;
	}
	
	public PushBody getPushBody() {
		return mPushBody;
	}
	
	public void setPushBody(PushBody pushBody) {
		this.mPushBody = pushBody;
	}

	/**
	 * Stores every argument unchanged; nothing checks that type is a PUSH_TYPE_ code or that the
	 * count is non-negative.
	 */
	public PushMessage(String title, String summary, int unReadCount, int time, int type, PushBody pushBody) {
		this.mTitle = title;
		this.mSummary = summary;
		this.mUnreadCount = unReadCount;
		this.mTime = time;
		this.mPushType = type;
		this.mPushBody = pushBody;
	}

	public PushMessage() {
		super();
	}
	
    /**
     * A switch on a String throws NullPointerException for null, so en must be non-null, and
     * unmatched keys keep PUSH_TYPE_SYSTEM. For example, "qq_praise" shares the comment case and
     * returns 4, while "announcement" and "order_award" have no case and return 3.
     */
    public static int getPushType(String en) {
    	int type = PushMessage.PUSH_TYPE_SYSTEM;
    	switch(en) {
    	case PushMessage.PUSH_QQ_COMMENT:
    	case PushMessage.PUSH_QQ_PRAISE:
    	case PushMessage.PUSH_QQ_REWARD:
    		type = PushMessage.PUSH_TYPE_QQ_COMMENT;
    		break;
    	case PushMessage.PUSH_REQUEST_ADD_FRIEND:
    		type = PushMessage.PUSH_TYPE_VERIFY;
    		break;
    	case PushMessage.PUSH_JOIN_GROUP:
    	case PushMessage.PUSH_REMOVED_GROUP:
    	case PushMessage.PUSH_DISMISS_GROUP:
    		type = PushMessage.PUSH_TYPE_GROUP;
    		break;
    	case PushMessage.PUSH_ORDER_STATUS:
    	case PushMessage.PUSH_HAS_NEW_CHAT_ORDER:
    		type = PushMessage.PUSH_TYPE_ORDER;
    		break;
    	case PushMessage.PUSH_HAS_NEW_RENT_ORDER:
    	case PushMessage.PUSH_RESPONSE_RENT:
    		type = PushMessage.PUSH_TYPE_RENT;
    		break;
    	case PushMessage.PUSH_SERVER_CHAT:
    		type = PushMessage.PUSH_TYPE_CUSTOMER_SERVER;
    		break;
    	case PushMessage.PUSH_DRAW_PRIZE:
    		type = PushMessage.PUSH_TYPE_DRAW_PRIZE;
    		break;
		case PushMessage.PUSH_VISITOR:
    		type = PushMessage.PUSH_TYPE_VISITOR;
    		break;
    	}
    	return type;
    }
    
    /**
     * Groups keys differently from getPushType. Only "qq_comment" gets the comment title, so
     * "qq_praise" is category 4 but TITLE_SYSTEM here. Likewise "expel_tribe" and "dismiss_tribe"
     * are in the group category but get TITLE_SYSTEM, and only "tribe_join_require" gets
     * TITLE_GROUP. A null en also throws here.
     */
    public static String getTitleMessage(String en){
		String content = TITLE_SYSTEM;
		switch (en) {
		case PUSH_REQUEST_ADD_FRIEND:
			content = TITLE_FRIEND_VERIFY;
			break;
		case PUSH_ORDER_STATUS:
		case PUSH_HAS_NEW_CHAT_ORDER:
			content = TITLE_ORDER;
			break;
		case PUSH_HAS_NEW_RENT_ORDER:
		case PUSH_RESPONSE_RENT:
			content = TITLE_RENT;
			break;
		case PUSH_QQ_COMMENT:
			content = TITLE_QQ_COMMENT ;
			break;
		case PUSH_JOIN_GROUP:
			content = TITLE_GROUP;
			break;
		case PUSH_DRAW_PRIZE:
			content = TITLE_DRAW_PRIZE;
			break;
		case PUSH_SERVER_CHAT:   //相约团队
			content = TITLE_CUSTOMER_SERVER;
			break;
		case PUSH_SYSTEM_MESSAGE: ///系统通知
		case PUSH_ORDER_AWARD:
			content = TITLE_SYSTEM;
			break;
		case PUSH_VISITOR: //最近访客
			content = TITLE_VISITOR;
			break;
		default:
			content = TITLE_SYSTEM;
			break;
		}
		return content;
	}
}
