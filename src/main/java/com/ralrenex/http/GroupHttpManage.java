/*
 * Covers the server's "tribe" (group chat) actions: creating, reading and editing a group,
 * changing members, invite codes, join and create limits, group lists and per-group settings. Each
 * method fills a HashMap of parameters, builds a URL with LorviNexUrl and hands it to an inherited
 * sender together with the entity class the reply should parse into. requestPostHttp carries
 * create, edit, invite and invite-code calls. requestGetCacheHttp carries info, members, the join
 * limit and both group lists, and requestGetHttp carries most other single-shot calls.
 * isCanCreateGroup and groupSetStatus instead wire a listener from getResponseListener into
 * getStringRequest, and groupSeting goes through requestNoticeRespone.
 */
package com.ralrenex.http;

import com.android.volley.Request;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.CanCreateGroup;
import com.ralrenex.entity.CreateGroup;
import com.ralrenex.entity.GetInviteCode;
import com.ralrenex.entity.GroupMembers;
import com.ralrenex.entity.GroupSetStatus;
import com.ralrenex.entity.JoinGroupNum;
import com.ralrenex.entity.NearGroup;
import com.ralrenex.entity.NoticeRespone;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.lorvinex.LorviNexApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupHttpManage extends XyHttpManage {
	
    /**
     * Private, so code outside this class can only obtain an instance through getInstance.
     */
    private GroupHttpManage(LorviNexApplication application) {
		super(application);
	}

	private static GroupHttpManage mGroupHttpManage;
	
    /**
     * Builds the single instance on the first call from the inherited mApplication and returns
     * that same object afterwards.
     */
    public static GroupHttpManage getInstance() {
        if (mGroupHttpManage == null) {
            mGroupHttpManage = new GroupHttpManage(mApplication);
        }
        return mGroupHttpManage;
    }
    
    /**
     * 新建群聊
     * @param uids
     * @param listener
     */
    public Request createGroup(int[] uids,OnHttpResponseListener listener){
        // A plain HashMap is used here rather than LorviNexUrl.getParamsMap(), so only the keys
        // put below are sent.
        Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("uids", makeFields(intArrayPack(uids)));
        // The only method in this class that returns the Request produced by requestPostHttp; the
        // others return nothing.
        return requestPostHttp(paramsMap, CreateGroup.class, LorviNexUrl.getActionUrl(27, "tribe", "create"), listener);
    }
    
    /**
     * 群聊资料
     * @param tribe_id
     * @param fields
     * @param listener
     */
    public void requestGroupInfo(long tribe_id,String[] fields,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
        // The fields array is folded into one value by makeFields, and both tribe_id and fields
        // become part of the URL handed to requestGetCacheHttp.
        paramsMap.put("fields", makeFields(fields));
        requestGetCacheHttp(OtherGroupInfo.class, LorviNexUrl.getParamActionUrl(27, "tribe", "info", paramsMap), listener);
    }
    
    
    /**
     * 编辑群聊资料
     * @param tribe_id
     * @param mapData
     * @param listener
     */
    public void updateGroupData(long tribe_id,Map<String, String> mapData, OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
    	// tribe_id is sent as a string in the POST calls (edit, invite, invite code) but as a long
    	// in the GET calls.
    	paramsMap.put("tribe_id", ""+tribe_id);
    	// All edits travel in one fields value: a map such as name=Chat, notice=Hi becomes the
    	// JSON text {"name":"Chat","notice":"Hi"}, with key order possibly differing.
    	paramsMap.put("fields", new JSONObject(mapData).toString());
    	
    	requestPostHttp(paramsMap, NoticeRespone.class, LorviNexUrl.getActionUrl(27, "tribe", "edit"), listener);
    }
    
    /**
     * 更换头像
     * @param tribe_id
     * @param icon
     * @param listener
     */
    public void updateIcon(long tribe_id,String icon,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
        // The icon string is sent in the query under the key url.
        paramsMap.put("url", icon);
    	requestGetHttp(BaseEntity.class, LorviNexUrl.getParamActionUrl(27, "tribe", "updateIcon", paramsMap), listener);
    }
    
    
    /**
     * 修改群聊内名片
     * @param tribe_id
     * @param nickname
     * @param listener
     */
    public void updateNicknameInGroup(long tribe_id,String nickname,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
        paramsMap.put("nickname", nickname);
    	requestGetHttp(BaseEntity.class, LorviNexUrl.getParamActionUrl(27, "tribe", "editNickname", paramsMap), listener);
    }
    
    /**
     * 邀请成员
     * @param tribe_id
     * @param uids
     * @param listener
     */
    public void inviteNewMembers(long tribe_id,int[] uids,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();
    	paramsMap.put("tribe_id", tribe_id+"");
    	paramsMap.put("uids", makeFields(intArrayPack(uids)));
    	// Adding members uses the "join" action by POST; accepting an invitation further down uses
    	// "agreeInvite" by GET.
    	requestPostHttp(paramsMap, BaseEntity.class,LorviNexUrl.getActionUrl(27, "tribe", "join"), listener);
    }
    
    
    /**
     * 邀请码邀请
     * @param uids
     * @param tribe_id
     * @param listener
     */
    public void getInviteCode(int[] uids,long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();
    	paramsMap.put("uids", makeFields(intArrayPack(uids)));
    	paramsMap.put("tribe_id", tribe_id+"");
    	// Same uids packing as inviteNewMembers, but sent to "addInviteRecord", and the reply is
    	// read as GetInviteCode.
    	requestPostHttp(paramsMap, GetInviteCode.class,LorviNexUrl.getActionUrl(27, "tribe", "addInviteRecord"), listener);
    }
    
    
    /**
     * 获取群成员
     * @param tribe_id
     * @param listener
     */
    public void getGroupMember(long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
    	requestGetCacheHttp(GroupMembers.class, LorviNexUrl.getParamActionUrl(27, "tribe", "getMembers", paramsMap), listener);
    }

    
	/**
	 * 踢出群
	 * @param uid
	 * @param tribe_id
	 * @param listener
	 */
	public void removeGroupMember(int uid,long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
        paramsMap.put("uid", uid);
    	requestGetHttp(NoticeRespone.class, LorviNexUrl.getParamActionUrl(27, "tribe", "expel", paramsMap), listener);
	}
    
    
    /**
     * 解散群聊
     * @param tribe_id
     * @param listener
     */
    public void dissolveGroup(long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
    	requestGetHttp(NoticeRespone.class, LorviNexUrl.getParamActionUrl(27, "tribe", "dismiss", paramsMap), listener);
    }
    
    /**
     * 退出群
     * @param tribe_id
     * @param listener
     */
    public void quitGroup(long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
    	requestGetHttp(NoticeRespone.class, LorviNexUrl.getParamActionUrl(27, "tribe", "quit", paramsMap), listener);
    }
    
    
    /**
     * 获取加入群上限
     * @param listener
     */
    public void getJoinGroupNum(OnHttpResponseListener listener){
    	// Takes no parameters, so the plain action URL from getActionUrl is used, and the reply is
    	// read as JoinGroupNum through the cached GET path.
    	requestGetCacheHttp(JoinGroupNum.class, LorviNexUrl.getActionUrl(27, "tribe", "getJoinTribeNum"), listener);
    }
    
    
    /**
     * 获取创建群上限
     * @param listener
     */
    public void getCreateTribeNum(OnHttpResponseListener listener){
    	// Same action as isCanCreateGroup, but the reply is parsed as NoticeRespone and sent
    	// without a cache key.
    	requestGetHttp(NoticeRespone.class, LorviNexUrl.getActionUrl(27, "tribe", "getCreateTribeNum"), listener);
    }
    
    
    
    /** 
     * 其他人群聊列表
     * 
     */
    public void otherGroupList(int uid , OnHttpResponseListener listener) {
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("uid", uid);
        paramsMap.put("fields","");
        // fields is sent empty here, while userGroupList passes makeFields of its argument; both
        // parse into NearGroup.
        requestGetCacheHttp(NearGroup.class, LorviNexUrl.getParamActionUrl(27,"tribe", "otherJoinList",paramsMap), listener);
    }

    /**
     * 用户群聊列表
     * @param fields
     * @param listener
     */
    public void userGroupList(String[] fields,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
    	paramsMap.put("fields", makeFields(fields));
        requestGetCacheHttp(NearGroup.class, LorviNexUrl.getParamActionUrl(27,
                "tribe", "joinList", paramsMap), listener);
    }
    
    
    /**
     * 加入群聊
     * @param invited
     * @param listener
     */
    public void joinGroup(long invited,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
    	// Accepts an invitation by id through "agreeInvite"; the overload below calls the same
    	// action.
    	paramsMap.put("id", invited);
        requestGetHttp(BaseEntity.class,LorviNexUrl.getParamActionUrl(27,"tribe", "agreeInvite",paramsMap), listener);
    }

    /**
     * 申请加入群聊，带上申请信息
     * @param invited
     * @param msg
     * @param listener
     */
    public void joinGroup(long invited,String msg,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String, Object>();
    	paramsMap.put("id", invited);
    	// The only difference from the one-argument joinGroup is the extra msg parameter.
    	paramsMap.put("msg", msg);
        requestGetHttp(BaseEntity.class,LorviNexUrl.getParamActionUrl(27,"tribe", "agreeInvite",paramsMap), listener);
    }
    
    
    /**
	 * 是否还可以创建群聊
	 * @param listener
	 */
	public void isCanCreateGroup(OnHttpResponseListener listener) {
		// Same action as getCreateTribeNum, but the reply is parsed into CanCreateGroup by the
		// listener from getResponseListener.
		String url = LorviNexUrl.getActionUrl(27, "tribe", "getCreateTribeNum");
        OnHttpResponseListener getResponseListener = getResponseListener(CanCreateGroup.class, url, listener);
        LorviNexStringRequest canCreateRequest = getStringRequest(Request.Method.GET, url, getResponseListener);
        // requestHttp receives the request and the caller's listener, with no URL for caching.
        requestHttp(canCreateRequest, listener);
	}
	
	/**
	 * 返回群聊设置
	 * @param tribe_id
	 * @param listener
	 */
	public void groupSetStatus(long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();	
        paramsMap.put("tribe_id", tribe_id);
        String url = LorviNexUrl.getParamActionUrl(27, "tribe", "getsettings", paramsMap);
        OnHttpResponseListener getResponseListener = getResponseListener(GroupSetStatus.class, url, listener);
        LorviNexStringRequest canCreateRequest = getStringRequest(Request.Method.GET, url, getResponseListener);
        // Unlike isCanCreateGroup, this passes the parsing listener and the URL to
        // requestCacheHttp.
        requestCacheHttp(canCreateRequest, getResponseListener, url);
    	
	}
	
	
	/**
	 * 群聊设置
	 * @param type
	 * @param value
	 * @param tribe_id
	 * @param listener
	 */
	public void groupSeting(int type,int value,long tribe_id,OnHttpResponseListener listener){
    	Map<String, Object> paramsMap = new HashMap<String,Object>();
    	paramsMap.put("type", type);
    	paramsMap.put("value", value);	
        paramsMap.put("tribe_id", tribe_id);
        // type, value and tribe_id all travel in the query string of one GET URL.
        String url = LorviNexUrl.getParamActionUrl(27, "tribe", "tribeSet", paramsMap);
    	requestNoticeRespone(url, listener);
	}
}
