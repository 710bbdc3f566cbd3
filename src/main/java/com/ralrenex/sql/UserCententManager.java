/*
 * Caches user and group records in two static in-memory maps keyed by id, backed by a local
 * database read through UserInfoModel and GroupInfoModel and by HTTP requests. A lookup first
 * queues the caller's callback under its id. It then serves the entry from memory if its "time"
 * stamp is within an hour; otherwise it reads the database on an AsyncTask and goes to the network
 * when the row is missing or stale. A flag map marks an id as in flight so that later lookups only
 * queue, and a flush hands one result to every queued callback and clears the queue and the flag.
 * checkUser and checkGroup compare supplied lists against a database snapshot that is reread once
 * it is older than five minutes.
 */
package com.ralrenex.sql;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.OtherGroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.http.GroupHttpManage;
import com.ralrenex.http.UserHttpManage;
import com.ralrenex.http.httpinterface.AbstractHttpRepsonse;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only one instance is ever built, through getMessageManager; the cached records live in static
 * maps, while the request queues and in-flight flags belong to that instance.
 */
@SuppressLint("HandlerLeak")
/**
 * 设计原因用户模块+群模块 需要单一开辟一块内存，专门做数据缓存用的
 * @hide
 * 
 */
public class UserCententManager {

	/**
	 * Seconds, because cacheTimeOut compares it with a "time" stamp counted in seconds: 3600.
	 */
	public static final int CACHE_TIME = 60 * 60;// 过期时间 最长一个小时
	/**
	 * Milliseconds, because it is compared with differences of System.currentTimeMillis(): 300000.
	 */
	public static final int UPDATE_TIME = 5 * 60 * 1000;// 缓存更新最晚5分钟
	private static UserCententManager mMessageManager;
	/**
	 * Replaced on every getMessageManager call; the models opened in deletes, network results and
	 * async tasks use the latest one.
	 */
	private static Context mContext;
	/**
	 * Each entry must carry an integer "time" in seconds, because readers unbox it with
	 * getAsInteger.
	 */
	private static HashMap<Integer, ContentValues> userInfoMap = new HashMap<Integer, ContentValues>();// 用户内存中心
	private static HashMap<Long, ContentValues> groupInfoMap = new HashMap<Long, ContentValues>();// 群内存中心
	/**
	 * Snapshot of all user rows used by UpdateUserAsync; lastDataTime is when it was read, in
	 * milliseconds.
	 */
	private static ArrayList<ContentValues> dataList;
	private static ArrayList<ContentValues> groupDataList;
	private static long lastDataTime;
	private static long lastGroupDataTime;

	/**
	 * A value of 1 means a database or network lookup for that id is under way; it is cleared by a
	 * flush or by a network failure.
	 */
	private HashMap<Integer, Integer> tempIsUserRequestMap = new HashMap<Integer, Integer>();// 正在请求中的用户标记
	/**
	 * Callbacks waiting for each user id; each one is answered once, then the list is removed.
	 */
	private HashMap<Integer, ArrayList<OnUserRequest>> userRequestMap = new HashMap<Integer, ArrayList<OnUserRequest>>();

	private HashMap<Long, Integer> tempIsGroupRequestMap = new HashMap<Long, Integer>();
	private HashMap<Long, ArrayList<OnGroupRequest>> groupRequestMap = new HashMap<Long, ArrayList<OnGroupRequest>>();

	private UserCententManager() {
	}

	/**
	 * Stores the context on every call, even when the instance already exists.
	 */
	public static UserCententManager getMessageManager(Context context) {
		mContext = context;
		if (mMessageManager == null) {
			mMessageManager = new UserCententManager();
		}
		return mMessageManager;
	}
	/**
	 * 接口回调用户信息
	 * 
	 */
	public interface OnUserRequest {
		/**
		 * userInfo is null when neither the database nor the network produced a user.
		 */
		void onUser(UserInfo userInfo);
	}
	/**
	 * 接口回调用户信息
	 * 
	 */
	public interface OnUserListener extends OnUserRequest {
		/**
		 * Raised on a network error or disconnect, and also by getUserListener when onUser
		 * receives null.
		 */
		void onError();
	}
	/**
	 * 接口回调群信息
	 * 
	 */
	public interface OnGroupRequest {
		void onGroup(GroupInfo group);
	}
	/**
	 * 接口回调群信息
	 * 
	 */
	public interface OnGroupListener extends OnGroupRequest {
		void onError();
	}

	/**
	 * 添加一个联系人
	 * 
	 * @param userId
	 *            联系人ID
	 * @param contentValues
	 */
	public static void setUserInfoItem(int userId, ContentValues contentValues) {
		userInfoMap.put(userId, contentValues);
	}
   /**
    * 通过联系人ID获取一个联系人内存缓存 ps ：超过1小时，视为缓存过期
    * @param uid
    * @return
    */
	public static UserInfo getUserInfo(int uid) {
		// Reads memory only, with no database or network step; it returns null when the entry is
		// absent or stale, e.g. a stored time of 1000 with a current time of 4700 gives 3700 >
		// 3600, so null.
		UserInfo mUserInfo = null;
		ContentValues contentValues = userInfoMap.get(uid);
		if (contentValues != null) {
			int time = contentValues.getAsInteger("time");// 时间
           if(!cacheTimeOut(time)){
        	   mUserInfo =UserInfoModel.decodeUserInfo(contentValues);// 重新解码
           }
		}
		return mUserInfo;
	}

	/**
	 * 根据联系人ID查询详细联系人信息，无序担心性能问题， 因为使用了异步线程；若本地有缓存，就使用本地缓存，否则从网络查询
	 * @param userId
	 * @param requestinterface
	 */
	public void getUserInfoItem(int userId,
			final OnUserRequest requestinterface) {
		// A null callback returns before anything is queued, so no lookup starts.
		if (requestinterface == null) {
			return;
		}
		ContentValues values = userInfoMap.get(userId);
		// A new queue is made when none exists or it is empty; the callback is then appended and
		// is answered by the next flush for this id.
		if (userRequestMap.get(userId) == null
				|| userRequestMap.get(userId).size() == 0) {
			// 请求队列
			ArrayList<OnUserRequest> listRequests = new ArrayList<OnUserRequest>();
			userRequestMap.put(userId, listRequests);
		}
		userRequestMap.get(userId).add(requestinterface);

		// Not in memory: a database read starts only if no lookup is in flight; otherwise the
		// callback just waits in the queue.
		if (values == null) {
			// 内存数据库没有数据
			if (tempIsUserRequestMap.get(userId) == null
					|| tempIsUserRequestMap.get(userId) != 1) { 
		/**
		 * 无用户信息，查询数据库
		 */
				tempIsUserRequestMap.put(userId, 1);
				// The flag is set before the task is scheduled, so a second request for this id
				// only joins the queue.
				new SelectUserAsync(userId, requestinterface).execute();// 查询数据库
			}
		} else {
			// 有本地内存
			int time = values.getAsInteger("time");// 时间
			// A stale memory entry skips the database and goes straight to the network, keeping
			// the stale values as a fallback if that fails.
			if (cacheTimeOut(time)) {
				if (tempIsUserRequestMap.get(userId) == null
						|| tempIsUserRequestMap.get(userId) != 1) {
					tempIsUserRequestMap.put(userId, 1);
					requestUserInfo(userId, getUserListener(values, requestinterface));
				}
			} else {
				// 缓存未过期
				UserInfo userInfo = UserInfoModel.decodeUserInfo(values);
				// The flush answers this caller together with any earlier queued callers and
				// clears the in-flight flag.
				flushUserRequest(userId, userInfo);
			}
		}
	}

	/**
	 * Calls every queued callback in order, then removes the queue and the flag so the next lookup
	 * starts afresh; an exception thrown by a callback is caught and printed.
	 */
	public void flushUserRequest(int userId, UserInfo userInfo) {
/**
 * 回调结果给前端用户使用（因为可能有多个页面就行刷新联系人信息展示的需求）
 */
		try {
			if (userRequestMap.get(userId) != null) {
				for (OnUserRequest request : userRequestMap.get(userId)) {
					request.onUser(userInfo);
				}
				userRequestMap.remove(userId);
				tempIsUserRequestMap.remove(userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the id from memory and deletes its database row; callbacks still queued for it are
	 * left as they are.
	 */
	public void deleteUserItem(int userId) {
		userInfoMap.remove(userId);
		UserInfoModel userInfoModel = new UserInfoModel(mContext);
		userInfoModel.delete(userId);
	}

	/**
	 * 更新缓存
	 * 
	 * @param lists
	 */
	public void checkUser(List<? extends UserInfo> lists) {
		// A null or empty list returns without starting a task.
		if (lists == null || lists.size() == 0) {
			return;
		}
		new UpdateUserAsync(lists).execute();
	}

	/**
	 * A non-null user flushes the queue under that user's own id; a null user or an error falls
	 * back to the earlier values.
	 */
	private OnUserListener getUserListener(final ContentValues values,
			final OnUserRequest requestinterface) {
		OnUserListener mOnUserListener = new OnUserListener() {

			@Override
			public void onUser(UserInfo userInfo) {
				// A null result is routed to onError so the earlier values can still be served.
				if (userInfo == null) {
					onError();
					return;
				}
				flushUserRequest(userInfo.getId(), userInfo);// 回调此用户的所有请求
			}

			@Override
			public void onError() {
				// When no earlier values exist, null goes to requestinterface; the database
				// lookup passes one that answers every listener queued for the id.
				if (values != null) {
					// The earlier values are decoded and sent to every queued listener; memory and
					// the database keep them unchanged.
					UserInfo userInfo = UserInfoModel.decodeUserInfo(values);
					flushUserRequest(userInfo.getId(), userInfo);
				} else {
					requestinterface.onUser(null);
				}
			}
		};
		return mOnUserListener;
	}

	/**
	 * 查询网络联系人
	 * 
	 * @param userId
	 *            联系人id
	 * @param userListener
	 *            回调
	 */
	public void requestUserInfo(final int userId,
			final OnUserListener userListener) {
		String ids = "" + userId;
		String fields = "id,nickname,avatar,sex,born_year,sign,is_server,lon,lat,location_time";
		UserHttpManage.getInstance().requestUserInfos(ids, fields,
				new AbstractHttpRepsonse() {
					@Override
					@SuppressWarnings("unchecked")
					public void onSucces(Object response, boolean isCache) {
						// Only a fresh network answer delivers anything; a response marked as
						// cached is ignored.
						if (!isCache) {
							List<UserInfo> lists = (List<UserInfo>) response;
							if (lists != null && lists.size() > 0) {
								// Only the first user of the reply is used.
								UserInfo userInfo = lists.get(0);
								// Listeners get the user first; the database row and the memory
								// entry are replaced afterwards.
								userListener.onUser(userInfo);
								UserInfoModel userInfoModel = new UserInfoModel(mContext);
										// Delete followed by insert replaces any existing row for
										// this id.
										userInfoModel.delete(userId);
										userInfoModel.insert(userInfo);
								UserCententManager.setUserInfoItem(userId,
										UserInfoModel.
												decodeContentValues(userInfo));

							} else {
								// An empty or null list passes null on, which the listener from
								// getUserListener turns into onError.
								userListener.onUser(null);
							}

						}

					}

					@Override
					public void onError(String msg) {
						// The listener runs before the flag is cleared, and its fallback flush may
						// already have cleared it.
						userListener.onError();
						tempIsUserRequestMap.remove(userId);
					}

					@Override
					public void onNetDisconnect() {
						userListener.onError();
						tempIsUserRequestMap.remove(userId);
					}
				});
	}

	/**
	 * 缓存群信息
	 * 
	 * @param groupId
	 * @param contentValues
	 *            群本地化信息对象
	 */
	public static void setGroupInfoItem(long groupId,
			ContentValues contentValues) {
		groupInfoMap.put(groupId, contentValues);
	}

	public void getGroupInfoItem(final long groupId,
			final OnGroupRequest requestinterface) {
		// Follows the same queue, memory, database and network order as getUserInfoItem.
		ContentValues values = groupInfoMap.get(groupId);
		if (groupRequestMap.get(groupId) == null
				|| groupRequestMap.get(groupId).size() == 0) {
			// 请求队列
			ArrayList<OnGroupRequest> listRequsts = new ArrayList<OnGroupRequest>();
			groupRequestMap.put(groupId, listRequsts);
		}
		groupRequestMap.get(groupId).add(requestinterface);
		if (values == null) {
			// 内存数据库没有数据
			System.out.println("内存缓存没有数据");
			if (tempIsGroupRequestMap.get(groupId) == null
					|| tempIsGroupRequestMap.get(groupId) != 1) {
				// 未在请求中，查询数据库
				new SelectGroupAsync(groupId, requestinterface).execute();// 查询数据库
				tempIsGroupRequestMap.put(groupId, 1);
			}
		} else {
			// 有本地内存
			int time = values.getAsInteger("time");// 时间
			// A stale memory entry goes straight to the network, with the stale values as the
			// fallback.
			if (cacheTimeOut(time)) {
				System.out.println("内存缓存过期");
				if (tempIsGroupRequestMap.get(groupId) == null
						|| tempIsGroupRequestMap.get(groupId) != 1) {
					tempIsGroupRequestMap.put(groupId, 1);
					requestGroupInfo(groupId, getGroupListener(values, requestinterface));
				}
			} else {
				// 缓存未过期
				System.out.println("内存缓存未过期,读取内存缓存");
				GroupInfo groupInfo = GroupInfoModel.decodeGroupInfo(values);
				flushGroupRequest(groupId, groupInfo);
			}

		}
	}

	/**
	 * Same delivery as flushUserRequest, but an exception from a callback is not caught here.
	 */
	public void flushGroupRequest(long groupId, GroupInfo userInfo) {
		if (groupRequestMap.get(groupId) != null) {
			for (OnGroupRequest request : groupRequestMap.get(groupId)) {
				request.onGroup(userInfo);
			}
			groupRequestMap.remove(groupId);
			tempIsGroupRequestMap.remove(groupId);
		}
	}

	/**
	 * 根据ID删除群数据
	 * 
	 * @param groupId
	 */
	public void deleteGroupItem(int groupId) {
		// The int id is widened to long because the map keys are Long, and a boxed Integer would
		// never match them.
		groupInfoMap.remove((long) groupId);
		GroupInfoModel userInfoModel = new GroupInfoModel(mContext);
		userInfoModel.delete(groupId);
	}

	/**
	 * 核实群信息
	 * 
	 * @param dataLists
	 */
	public void checkGroup(List<GroupInfo> dataLists) {
		// A null or empty list returns without starting a task.
		if (dataLists == null || dataLists.size() == 0) {
			return;
		}
		new UpdateGroupAsync(dataLists).execute();
	}

	private OnGroupListener getGroupListener(final ContentValues values,
			final OnGroupRequest request) {
		OnGroupListener mOnGroupListener = new OnGroupListener() {

			@Override
			public void onGroup(GroupInfo group) {
				// The group's id is the requested id, because requestGroupInfo sets it before
				// calling back.
				flushGroupRequest(group.getId(), group);// 回调此群的所有请求
			}

			@Override
			public void onError() {
				// The stale values are decoded twice: once for the id and once for the payload.
				if (values != null) {
					flushGroupRequest(
							GroupInfoModel.decodeGroupInfo(values).getId(),
							GroupInfoModel.decodeGroupInfo(values));
				} else {
					request.onGroup(null);
				}
			}
		};
		return mOnGroupListener;
	}

	public void requestGroupInfo(final long groupId,
			final OnGroupListener groupListener) {
		// Only the name and icon fields are requested.
		String[] fields = new String[] { "name", "icon" };
		GroupHttpManage.getInstance().requestGroupInfo(groupId, fields,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						if (!isCache) {
							OtherGroupInfo group = (OtherGroupInfo) response;
							// A status other than 1 delivers a GroupInfo that holds only the id
							// and stores nothing, so the database and memory keep their earlier
							// content.
							if (group.getS() != 1) {
								GroupInfo mGroupInfo = new GroupInfo();
								mGroupInfo.setId(groupId);
								// 没有群信息
								groupListener.onGroup(mGroupInfo);
							} else {
								GroupInfo mGroupInfo = group.getD();
								// The id is set before the group is delivered and stored, so the
								// flush and the row both use the requested id.
								mGroupInfo.setId(groupId);// 设置群id
								groupListener.onGroup(mGroupInfo);

								GroupInfoModel userInfoModel = new GroupInfoModel(mContext);
								// Delete followed by insert replaces the row, and the memory entry
								// is then rebuilt from the same group.
								userInfoModel.delete(groupId);
								userInfoModel.insert(mGroupInfo);
								UserCententManager.setGroupInfoItem(
										groupId, GroupInfoModel
												.decodeContentValues(mGroupInfo));
							}

						}

					}

					@Override
					public void onNetDisconnect() {
						// Uses the stale fallback or a null result, then clears the in-flight
						// flag.
						groupListener.onError();
						tempIsGroupRequestMap.remove(groupId);
					}

					@Override
					public void onError(String msg) {
						groupListener.onError();
						tempIsGroupRequestMap.remove(groupId);
					}
				});
	}

	/**
	 * 是否过期
	 * 
	 * @param time
	 * @return
	 */
	public static boolean cacheTimeOut(int time) {
		// The current time is taken in whole seconds, e.g. a stamp of 10000 at now 13601 gives
		// 3601 > 3600, so stale; exactly 3600 still counts as fresh.
		int curTime = (int) (System.currentTimeMillis() / 1000);
		return curTime - time > CACHE_TIME;
	}

	/**
	 * Reads the row on a background thread and decides the next step in onPostExecute on the main
	 * thread.
	 */
	private class SelectUserAsync extends AsyncTask<Void, Void, Void> {
		int userId;
		OnUserRequest userRequest;
		/**
		 * Filled by doInBackground and read in onPostExecute; null means the model found no row.
		 */
		ContentValues sqlValues;

		public SelectUserAsync(int userId, OnUserRequest requestinterface) {
			userRequest = requestinterface;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No row: the network is asked with no fallback values.
			if (sqlValues == null) {
				System.out.println("用户 数据库没有缓存，请求网络数据");
				// sqlValues is null here, so a network failure returns null to every listener
				// queued for this id.
				requestUserInfo(userId, getUserListener(sqlValues, new OnUserRequest() {
					@Override
					public void onUser(UserInfo userInfo) {
						flushUserRequest(userId, userInfo);
					}
				}));
			} else {
				int time = sqlValues.getAsInteger("time");// 时间
				// A stale row goes to the network, and that row is served to all queued listeners
				// if the request fails.
				if (cacheTimeOut(time)) {
					System.out.println("用户 数据库缓存过期，请求网络数据");
					requestUserInfo(userId, getUserListener(sqlValues, userRequest));
				} else {
					System.out.println("用户 数据库缓存可用");
					// Queued listeners are answered first; the row is then put into memory so
					// later lookups skip the database.
					flushUserRequest(userId,UserInfoModel.decodeUserInfo(sqlValues));
					setUserInfoItem(userId, sqlValues);
				}
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			System.out.println("查询数据库");
			UserInfoModel userInfoModel = new UserInfoModel(mContext);
			sqlValues = userInfoModel.select(userId);
			return null;
		}
	}

	/**
	 * Group counterpart of SelectUserAsync, with the same decisions on the row.
	 */
	private class SelectGroupAsync extends AsyncTask<Void, Void, Void> {
		long groupId;
		OnGroupRequest groupRequest;
		ContentValues sqlValues;

		public SelectGroupAsync(long groupId, OnGroupRequest requestinterface) {
			groupRequest = requestinterface;
			this.groupId = groupId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (sqlValues == null) {
				System.out.println("数据库没有缓存，请求网络数据");
				// With no fallback values, a failure gives null to this anonymous callback, which
				// flushes every queued listener with null.
				requestGroupInfo(groupId, getGroupListener(sqlValues, new OnGroupRequest() {
					@Override
					public void onGroup(GroupInfo group) {
						flushGroupRequest(groupId, group);
					}
				}));
			} else {
				int time = sqlValues.getAsInteger("time");// 时间
				// A stale row goes to the network and is kept as the fallback; a fresh row is
				// delivered and then cached in memory.
				if (cacheTimeOut(time)) {
					System.out.println("数据库缓存过期，请求网络数据");
					requestGroupInfo(groupId, getGroupListener(sqlValues, groupRequest));
				} else {
					System.out.println("数据库缓存可用");
					flushGroupRequest(groupId, GroupInfoModel.decodeGroupInfo(sqlValues));
					setGroupInfoItem(groupId, sqlValues);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			GroupInfoModel groupInfoModel = new GroupInfoModel(mContext);
			sqlValues = groupInfoModel.select(groupId);
			return null;
		}
	}

	/**
	 * Compares the given users against a snapshot of all stored user rows, off the main thread.
	 */
	private class UpdateUserAsync extends AsyncTask<Void, Void, Void> {

		List<UserInfo> lists;

		@SuppressWarnings("unchecked")
		public UpdateUserAsync(List<? extends UserInfo> lists) {
			// The wildcard list is cast so it can be iterated as UserInfo; it is only read, never
			// added to.
			this.lists = (List<UserInfo>) lists;
		}

		@Override
		protected Void doInBackground(Void... params) {
			UserInfoModel userInfoModel = new UserInfoModel(mContext);
			// A snapshot older than UPDATE_TIME is dropped, e.g. one read at T is reread by a call
			// at T + 300001 ms.
			if (System.currentTimeMillis() - lastDataTime > UPDATE_TIME) {
				// 超过更新时间则重新读取数据库
				dataList = null;
			}
			if (dataList == null) {
				// The read time is recorded before the select; if that select returns nothing, the
				// task ends at this point.
				lastDataTime = System.currentTimeMillis();
				dataList = userInfoModel.select(0, "");
				if (dataList == null || dataList.size() == 0) {
					return null;
				}
			}
			HashMap<Integer, ContentValues> mapValue = new HashMap<Integer, ContentValues>();
			for (ContentValues values : dataList) {
				// Rows are indexed by their "user_id" column so the given users can be matched by
				// id.
				mapValue.put(values.getAsInteger("user_id"), values);
			}
			for (UserInfo userInfo : lists) {
				// Only users that already have a row are passed, with that row, to equalsValues.
				if (mapValue.get(userInfo.getId()) != null) {
					try {
						userInfoModel.equalsValues(userInfo, mapValue.get(userInfo.getId()));
						// The memory entry is replaced only when one already exists, so this never
						// adds new users to memory.
						if (userInfoMap.get(userInfo.getId()) != null) {
							userInfoMap.put(userInfo.getId(),UserInfoModel.decodeContentValues(userInfo));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}

	/**
	 * Group counterpart of UpdateUserAsync, keyed on the "group_id" column.
	 */
	private class UpdateGroupAsync extends AsyncTask<Void, Void, Void> {

		List<GroupInfo> lists;

		public UpdateGroupAsync(List<GroupInfo> lists) {
			this.lists = lists;
		}

		@Override
		protected Void doInBackground(Void... params) {
			GroupInfoModel groupInfoModel = new GroupInfoModel(mContext);
			if (System.currentTimeMillis() - lastGroupDataTime > UPDATE_TIME) {
				// 超过更新时间则重新读取数据库
				groupDataList = null;
			}
			if (groupDataList == null) {
				// Here the read time is recorded after the select, and the empty check below runs
				// on every call, not only after a reread.
				groupDataList = groupInfoModel.select(0L, "");
				lastGroupDataTime = System.currentTimeMillis();
			}

			if (groupDataList == null || groupDataList.size() == 0) {
				return null;
			}
			HashMap<Long, ContentValues> mapValue = new HashMap<Long, ContentValues>();
			for (ContentValues values : groupDataList) {
				mapValue.put(values.getAsLong("group_id"), values);
			}
			for (GroupInfo groupInfo : lists) {
				if (mapValue.get(groupInfo.getId()) != null) {
					try {
						groupInfoModel.equalsValues(groupInfo, mapValue.get(groupInfo.getId()));
						// The memory entry is replaced only for groups already cached in memory.
						if (groupInfoMap.get(groupInfo.getId()) != null) {
							groupInfoMap.put(groupInfo.getId(),
									GroupInfoModel.decodeContentValues(groupInfo));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}

}
