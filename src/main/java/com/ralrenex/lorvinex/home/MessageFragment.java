/*
 * Builds a message list that merges locally cached push notices with the IM SDK's conversations,
 * and opens the matching chat or notice screen when an entry is tapped. All entries live in
 * mConversations, which the adapter displays, and each change to it ends with
 * notifyDataSetChanged. firstGetConversation rebuilds that list completely; it runs from the SDK
 * conversation listener, the login event and the publish event, while a PushMessage event only
 * updates or adds one entry. Deleting an entry clears its data through ChatHttpManage and the push
 * cache, or through the SDK, then posts an unread-total event. The menu button shows a popup with
 * shortcut actions.
 */
package com.ralrenex.lorvinex.home;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.login.YWLoginState;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.conversation.CustomerServerConversation;
import com.ralrenex.entity.conversation.ICustomConversation;
import com.ralrenex.entity.conversation.OrderConversation;
import com.ralrenex.entity.conversation.PushMessage;
import com.ralrenex.entity.conversation.SystemConversation;
import com.ralrenex.entity.event.IMLoginEventMessage;
import com.ralrenex.entity.event.PublishConversationEventMessage;
import com.ralrenex.entity.event.TotleUnreadEventMessage;
import com.ralrenex.http.ChatHttpManage;
import com.ralrenex.myview.slidelist.SlideListView;
import com.ralrenex.sql.PushCacheModel;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.lorvinex.IM.GroupDynamicActivity;
import com.ralrenex.lorvinex.IM.NoticeFriendActivity;
import com.ralrenex.lorvinex.IM.OrderNoticeActivity;
import com.ralrenex.lorvinex.IM.SystemMessageActivity;
import com.ralrenex.lorvinex.IM.customerchat.CustomerServerChatActivity;
import com.ralrenex.lorvinex.IM.groupchat.GroupChatActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.QRCode.MipcaCaptureActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.angle.AngleActivity;
import com.ralrenex.lorvinex.friend.AddFriendActivity;
import com.ralrenex.lorvinex.group.CreateOrInviteGroupActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "MessageFragment";
	/**
	 * Assigned by ButterKnife.bind in initView, so it is null until that runs.
	 */
	@Bind(R.id.list_view)
	SlideListView mListView;
	/**
	 * A new popup is created on every showPopMenu call; the menu item handlers dismiss whichever
	 * popup this field holds when they run.
	 */
	PopupWindow mPopupWindow;
	private MessageAdapter mAdapter;
	/**
	 * Handed to the adapter at construction and mutated in place by every handler below, mixing
	 * SDK conversations with custom conversations built from cached push rows or push events.
	 */
	private List<YWConversation> mConversations = new ArrayList<YWConversation>();
	/**
	 * Tribe conversations waiting for their delayed SDK deletion, keyed by conversation id so
	 * repeated rebuilds within the delay store each one only once.
	 */
	private Map<String, YWConversation> mRemovedConversation = new HashMap<String, YWConversation>();
	
	@Override
	protected void initialize() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initView() {
		// Views must be bound before mListView is touched on the following lines.
		ButterKnife.bind(this, fragmentView);
		mListView.removeFooterView();
		mListView.removeHeaderView();
		
		mAdapter = new MessageAdapter(baseActivity, mConversations);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setConversationDeleteListener(new MessageAdapter.OnConversationDeleteListener() {
			
			@Override
			public void onDelete(int position) {
				// Custom entries have their data cleared on the server and in the local push cache
				// and are then taken out of the list here; other conversations are only deleted
				// through the IM conversation service, and this method does not edit the list for
				// them.
				YWConversation conversation = (YWConversation) mAdapter.getItem(position);
				if(conversation.getConversationType() == YWConversationType.Custom) {
					ICustomConversation customConversation = (ICustomConversation) conversation;
					// Each custom type clears a different cache row type: 1 clears rows of type 3,
					// 3 clears rows of type 1, and 4 clears rows of type 6 plus the stored
					// per-user service order count.
					switch(customConversation.getType()) {
					case 1:
						ChatHttpManage.getInstance().clearSystemMessage(null);
						PushCacheModel model = new PushCacheModel(baseActivity);
						model.deleteByType(3);
						
						break;
					case 3:
						ChatHttpManage.getInstance().clearGroupDynamic(null);
						model = new PushCacheModel(baseActivity);
						model.deleteByType(1);
						break;
					case 4:
						ChatHttpManage.getInstance().clearOrderMessage(null);
						model = new PushCacheModel(baseActivity);
						model.deleteByType(6);
						LorvinexConfig.setIntByKey("SERVICE_ORDER_COUNT" + LorvinexConfig.getUserId(), 0);
						//发送服务管理未读消息事件
						PushMessage pushMessage = new PushMessage();
						pushMessage.setPushType(6);
						// This fragment is itself subscribed to PushMessage, and a plain
						// @Subscribe is delivered synchronously on the posting thread, so
						// onEvent(PushMessage) runs now with push type 6, still finds the order
						// entry and re-sorts; the removal below is by object, so the new order
						// does not matter.
						EventBus.getDefault().post(pushMessage);
						break;
					}
					
					mConversations.remove(conversation);
					mAdapter.notifyDataSetChanged();
				} else {
					YWIMCoreHelper.getInstance().getIMCore().getConversationService().deleteConversation(conversation);
				}
				EventBus.getDefault().post(new TotleUnreadEventMessage());
			}
		});
		
		mAdapter.setFixationItemClickListener(new MessageAdapter.OnFixationClickListener() {
			
			@Override
			public void onItemCilck(int position) {
				// Taps on fixed items come through this listener rather than onItemClick; only a
				// custom conversation of type 5 reacts, opening the customer service chat.
				YWConversation conversation = (YWConversation) mAdapter.getItem(position);
				if(conversation.getConversationType() == YWConversationType.Custom) {
					ICustomConversation customConversation = (ICustomConversation) conversation;
					switch(customConversation.getType()) {
					//相约官方消息
					case 5:
						gotoCustomerServer();
						break;
					}
				}
			}
		});
		
		id(R.id.homeMenuBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMenu(v);
			}
		});
		
	}
	
	/**
	 * Registered with the IM conversation service; each onItemUpdated callback rebuilds the whole
	 * list from scratch instead of patching single entries.
	 */
	private IYWConversationListener mIYWConnectionListener = new IYWConversationListener() {
		@Override
		public void onItemUpdated() {
			firstGetConversation();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Registered before the login check, so an IMLoginEventMessage arriving later still
		// triggers the first load when the SDK was not yet logged in.
		EventBus.getDefault().register(this);
		if (YWIMCoreHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success) {
			// Removing before adding keeps the listener from being registered twice, since the
			// login event handler performs the same pair of calls.
			YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeConversationListener(mIYWConnectionListener);
			YWIMCoreHelper.getInstance().getIMCore().getConversationService().addConversationListener(mIYWConnectionListener);
			firstGetConversation();
		}
		return fragmentView;
	}
	
	@Override
	public void onDestroyView() {
		// Undoes both registrations made in onCreateView, so neither bus events nor SDK callbacks
		// reach the fragment after its views are gone.
		EventBus.getDefault().unregister(this);
		YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeConversationListener(mIYWConnectionListener);
		super.onDestroyView();
	}
	
	@Override
	public void onDoubleClick() {
		
	}
	
	private void addCustomServerMessage() {
		PushCacheModel model = new PushCacheModel(getActivity());
		String title = "相约团队";
		if(!model.isExist(title)) {
			model.insert(title, "欢迎来到相约！", 0, 7);
		}
	}

	/**
	 * 相约登录成功
	 * @param message
	 */
	@Subscribe
	public void onEvent(IMLoginEventMessage message) {
		// Runs on every login event, so the list is loaded for the first time or reloaded if
		// onCreateView already loaded it.
		YWIMCoreHelper.getInstance().getIMCore().getConversationService().removeConversationListener(mIYWConnectionListener);
		YWIMCoreHelper.getInstance().getIMCore().getConversationService().addConversationListener(mIYWConnectionListener);
		firstGetConversation();
	}

	/**
	 * 发布动态
	 * @param event
	 */
	@Subscribe
	public void onEvent(PublishConversationEventMessage event) {
		firstGetConversation();
	}
	
	@Subscribe
	public void onEvent(PushMessage pushMessage) {
		// Only push types 3 and 6 have list entries: 3 maps to custom type 1 and 6 to custom type
		// 4, and any other type returns before the list is touched.
		int messageType = 0;
		switch(pushMessage.getPushType()) {
		case 3:
			messageType = 1;
			break;
		case 6:
			messageType = 4;
			break;
		default:
			return;
		}
		YWConversation conversation = null;
		// Takes the first custom entry of the mapped type; for a type 3 push that is the entry
		// whose custom type is 1.
		for(YWConversation temp : mConversations) {
			if(temp.getConversationType() == YWConversationType.Custom) {
				ICustomConversation customConversation = (ICustomConversation) temp;
				if(customConversation.getType() == messageType) {
					//找到对应会话
					conversation = temp;
					break;
				}
			}
		}
		// With no matching entry, a new conversation is put at the front and given the message,
		// and the sort below then moves it by time; for example, a type 6 push with no order entry
		// creates an OrderConversation holding this push.
		if(conversation == null) {
			switch(messageType) {
			case 1:
				conversation = new SystemConversation();
				mConversations.add(0, conversation);
				break;
			case 4:
				conversation = new OrderConversation();
				mConversations.add(0, conversation);
				break;
			}
			((ICustomConversation)conversation).setLastExtraMessage(pushMessage);
		} else {
			((ICustomConversation)conversation).setLastExtraMessage(pushMessage);
		}
		
		sortListByTime(mConversations);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds mConversations from scratch: cached push rows first, then the SDK conversations,
	 * then one time sort, then the default customer service entry at the top if it is missing.
	 * initFixationConversation must run after sortListByTime, because its index 0 insert would
	 * otherwise be reordered by the sort.
	 */
	private void firstGetConversation() {
		// 1.获取聊天界面的会话列表
		mConversations.clear();
		
		PushCacheModel model = new PushCacheModel(baseActivity);
		List<ContentValues> data = model.selectAll();
		// Each cached row carries type, event, content, unread_count and time columns; only types
		// 3 and 6 become list entries, and the continue skips every other row before a PushMessage
		// is built.
		for(ContentValues values : data) {
			YWConversation conversation = null;
			switch(values.getAsInteger("type")) {
			case 3:
				//系统消息
				conversation = new SystemConversation();
				mConversations.add(conversation);
				break;
			case 6:
				//订单管理
				conversation = new OrderConversation();
				mConversations.add(conversation);
				break;
			default:
				continue;
			}
			// The row's integer time is what sortListByTime compares against SDK times divided by
			// 1000, so both must be in the same unit for the order to hold.
			PushMessage pushMessage = new PushMessage();
			pushMessage.setTitle(values.getAsString("event"));
			pushMessage.setSummary(values.getAsString("content"));
			pushMessage.setUnreadCount(values.getAsInteger("unread_count"));
			pushMessage.setTime(values.getAsInteger("time"));
			pushMessage.setPushType(values.getAsInteger("type"));
			((ICustomConversation)conversation).setLastExtraMessage(pushMessage);
		}
		
		IYWConversationService mConversationService = null;
		// Without an IM core only the cached entries and the default entry end up in the list.
		if(YWIMCoreHelper.getInstance().getIMCore()==null){
			mConversationService = null;	
		}else{
			mConversationService = YWIMCoreHelper.getInstance().getIMCore().getConversationService();
		}
		List<YWConversation> conversationList = (mConversationService != null) ? mConversationService.getConversationList():null;
		if(conversationList != null) {
			// Tribe conversations are taken out of the returned list before it is merged, so group
			// chats never appear in this list.
			fliterTribeConversation(mConversationService, conversationList);
			mConversations.addAll(conversationList);
		}
		sortListByTime(mConversations);
		initFixationConversation();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Takes each Tribe conversation out of the given list and queues it in mRemovedConversation;
	 * when the queue is not empty, a task posted on the list view deletes every queued
	 * conversation through the service one second later and empties the queue. The map outlives a
	 * single call, so calls within that second add to the same queue and each posted task deletes
	 * whatever is queued when it runs.
	 */
	private void fliterTribeConversation(final IYWConversationService conversationService, List<YWConversation> list) {
		Iterator<YWConversation> iterator = list.iterator();
		while(iterator.hasNext()) {
			YWConversation conversation = iterator.next();
			if (conversation.getConversationType() == YWConversationType.Tribe) {
				iterator.remove();
				mRemovedConversation.put(conversation.getConversationId(), conversation);
			}
		}
		if (mRemovedConversation.size() > 0)
		{
			mListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					for(String conversationid : mRemovedConversation.keySet()) {
						YWConversation conversation = mRemovedConversation.get(conversationid);
						conversationService.deleteConversation(conversation);
					}
					
					mRemovedConversation.clear();
				}
			}, 1000);
		}
	}
	
	/**
	 * Scans for a custom conversation of type 5 and, if none is found, inserts the default
	 * customer service entry at index 0; because this runs after sorting, that insert alone fixes
	 * the entry's place for this rebuild.
	 */
	private void initFixationConversation() {
		//把相约官方会话置顶
		YWConversation customServerConversation = null;
		for(YWConversation conversation : mConversations) {
			if(conversation.getConversationType() == YWConversationType.Custom) {
				ICustomConversation customConversation = (ICustomConversation) conversation;
				if(customConversation.getType() == 5) {
					customServerConversation = (conversation);
				}
			}
		}
		if(customServerConversation == null) {
			mConversations.add(0, getDefaultLorviNexConversation());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// P2P entries open the chat with the contact's user id and unread count, and custom types
		// 1 and 4 open the system and order screens; other custom types, including the type 5
		// entry handled by the fixation listener, and other conversation types do nothing here.
		YWConversation conversation = (YWConversation) mAdapter.getItem(position);
		if(conversation != null) {
			switch(conversation.getConversationType()) {
			case P2P:
				YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
				IYWContact contact = conversationBody.getContact();
				int unreadNum = conversation.getUnreadCount();
				gotoP2pChat(contact.getUserId(), unreadNum);
				break;
				
			case Custom:
				ICustomConversation customConversation = (ICustomConversation)conversation;
				((PushMessage)customConversation.getLastExtraMessage()).setUnreadCount(0);
				mAdapter.notifyDataSetChanged();
				switch(customConversation.getType()) {
				case 1:
					//系统消息
					gotoSystem();
					break;
				case 4:
					//订单管理
					gotoOrder();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The user id string goes through Integer.valueOf, so a non-numeric id throws
	 * NumberFormatException before the activity starts.
	 */
	private void gotoP2pChat(String userId, int unreadNum) {
		Intent intent = new Intent(baseActivity, P2pChatActivity.class);
		intent.putExtra("USER_ID", Integer.valueOf(userId));
		intent.putExtra("UNREAD_MESSAGE_NUM", unreadNum);
		startActivity(intent);
	}
	
	private void gotoGroupChat(long groupId, int unreadNum) {
		Intent intent = new Intent(baseActivity, GroupChatActivity.class);
		intent.putExtra("GROUP_ID", groupId);
		intent.putExtra("UNREAD_MESSAGE_NUM", unreadNum);
		startActivity(intent);
	}
	
	private void gotoSystem() {
		Intent intent = new Intent(baseActivity, SystemMessageActivity.class);
		startActivity(intent);
	}
	
	private void gotoGroupDynamic() {
		Intent intent = new Intent(baseActivity, GroupDynamicActivity.class);
		startActivity(intent);
	}
	
	private void gotoFriendVerify() {
		Intent intent = new Intent(baseActivity, NoticeFriendActivity.class);
		startActivity(intent);
	}
	
	private void gotoOrder() {
		// Resets the per-user order count, keyed by SERVICE_ORDER_COUNT plus the user id, before
		// opening the order screen, as the delete handler does for the order entry.
		LorvinexConfig.setIntByKey("SERVICE_ORDER_COUNT" + LorvinexConfig.getUserId(), 0);
		Intent intent = new Intent(baseActivity,OrderNoticeActivity.class);
		startActivity(intent);
	}
	
	private void gotoCustomerServer() {
		Intent intent = new Intent(baseActivity,CustomerServerChatActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void referData() {
	}

	/**
	 * 按时间排序
	 * @param conversationList
	 */
	private void sortListByTime(List<YWConversation> conversationList) {
		// Orders newest first in seconds: SDK conversations use getLatestTimeInMillisecond divided
		// by 1000, and custom ones use their PushMessage time. For example, lhs at 100 s and rhs
		// at 200 s gives 100, which places rhs first. Pinning then overrides the time order, so a
		// pinned entry sorts ahead of an unpinned one whatever their times. Pairs involving any
		// other conversation type compare as equal before pinning.
		Collections.sort(conversationList, new Comparator<YWConversation>() {
			@Override
			public int compare(YWConversation lhs, YWConversation rhs) {
				int ret = 0;
				if((lhs.getConversationType() == YWConversationType.P2P || lhs.getConversationType() == YWConversationType.Tribe) && (rhs.getConversationType() == YWConversationType.P2P || rhs.getConversationType() == YWConversationType.Tribe)) {
					ret = (int)(rhs.getLatestTimeInMillisecond() / 1000) - (int)(lhs.getLatestTimeInMillisecond() / 1000);
				} else if((lhs.getConversationType() == YWConversationType.P2P || lhs.getConversationType() == YWConversationType.Tribe) && rhs.getConversationType() == YWConversationType.Custom) {
					ret = ((PushMessage)(((ICustomConversation)rhs).getLastExtraMessage())).getTime() - (int)(lhs.getLatestTimeInMillisecond() / 1000);
				} else if(lhs.getConversationType() == YWConversationType.Custom && (rhs.getConversationType() == YWConversationType.P2P || rhs.getConversationType() == YWConversationType.Tribe)) {
					ret = (int)(rhs.getLatestTimeInMillisecond() / 1000) - ((PushMessage)(((ICustomConversation)lhs).getLastExtraMessage())).getTime();
				} else if(lhs.getConversationType() == YWConversationType.Custom && rhs.getConversationType() == YWConversationType.Custom) {
					PushMessage leftMessage = ((PushMessage)(((ICustomConversation)lhs).getLastExtraMessage()));
					ret = ((PushMessage)(((ICustomConversation)rhs).getLastExtraMessage())).getTime() - leftMessage.getTime();
				}
				
				if(ret >= 0 && lhs.isTop()) {
					ret = -1;
				} else  if(ret <= 0 && rhs.isTop()) {
					ret = 1;
				} 
				return ret;
			}
		});
	}
	
	private YWConversation getDefaultOrderConversation() {
		OrderConversation orderConversation = new OrderConversation();
		PushMessage pushMessage = new PushMessage();
		pushMessage.setTitle("订单消息");
		pushMessage.setSummary("没有新的订单通知");
		pushMessage.setUnreadCount(0);
		pushMessage.setTime(Integer.MAX_VALUE);
		pushMessage.setPushType(6);
		orderConversation.setLastExtraMessage(pushMessage);
		
		return orderConversation;
	}
	
	/**
	 * Creates a fresh entry on each call, so every rebuild without a type 5 conversation inserts a
	 * new object rather than reusing an earlier one.
	 */
	private YWConversation getDefaultLorviNexConversation() {
		CustomerServerConversation orderConversation = new CustomerServerConversation();
		PushMessage pushMessage = new PushMessage();
		pushMessage.setTitle("相约团队");
		pushMessage.setSummary("欢迎来到相约！");
		pushMessage.setUnreadCount(0);
		pushMessage.setTime(Integer.MAX_VALUE);
		pushMessage.setPushType(7);
		orderConversation.setLastExtraMessage(pushMessage);
		
		return orderConversation;
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
	}
	
	/**
	 * 设置下拉菜单
	 * @param v
	 */
	public void showPopMenu(View v){
		  // Inflates the menu layout and picks the label of the service item: logged-in users
		  // whose user info has is_server equal to 1 get one title, and everyone else gets the
		  // other.
		  View view=baseActivity.getLayoutView(R.layout.popmenu_layout);	
		  View addFriendLayout =view.findViewById(R.id.addFriendLayout);
		  View checkLayout=view.findViewById(R.id.checkLayout);
		  View angleLayout=view.findViewById(R.id.angleLayout);
		  View groupLayout=view.findViewById(R.id.groupLayout);
		  TextView angleTitleText=(TextView) view.findViewById(R.id.angleTitleText);
		  if(UserHelper.isLogin()){
			  if(LorvinexConfig.getUserInfo().getIs_server() == 1) {
				  angleTitleText.setText("服务管理");
			  } else {
				  angleTitleText.setText("入驻相约");
			  }
		  }else{
			  angleTitleText.setText("入驻相约"); 
		  }
		 
		  checkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scanning is offered only when UserHelper.isLogin(baseActivity) passes; otherwise
				// the popup stays open.
				if(UserHelper.isLogin(baseActivity)){
					Intent intent = new Intent();
					intent.setClass(getActivity(), MipcaCaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					baseActivity.startActivity(intent);
					mPopupWindow.dismiss();
				}
			}
		});
		  
		  addFriendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(AddFriendActivity.class);
				mPopupWindow.dismiss();
			}
		});
		  
		  groupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(CreateOrInviteGroupActivity.class);
				mPopupWindow.dismiss();
			}
		});
		 
		  angleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(AngleActivity.class);
				mPopupWindow.dismiss();
			}
		  });
		  
		  // The popup is 130 dp wide, converted to pixels, and focusable, so it takes touch and
		  // key focus while it is shown.
		  mPopupWindow = new PopupWindow(view, (int)BitmapCondense.DIPtoPX(baseActivity, 130), 
				 ViewGroup.LayoutParams.WRAP_CONTENT,true);
		  // A background drawable is needed for touches outside the popup to dismiss it on older
		  // Android releases.
		  mPopupWindow.setBackgroundDrawable(new BitmapDrawable( ));
		  mPopupWindow.setOutsideTouchable(true);
		  mPopupWindow.update();
		  mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
		      @Override
		      public void onDismiss() {
		      }      
		  });
		  mPopupWindow.update();
		  // Anchors the popup below the menu button that was passed in as v.
		  mPopupWindow.showAsDropDown(v);
	}

}
