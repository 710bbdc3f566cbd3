/*
 * Keeps per-conversation message records in memory. All trackers share one static map keyed
 * "type_id", so a tracker built for the same role id and type sees the same list, and ChatCenter
 * writes to it through addRecord. Every access to the map holds the ChatProgressTracker class
 * lock.
 */
package com.ralrenex.service;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个会话（roleId + roleType）的本机聊天记录：每条记录是 ContentValues（id、message、user_id、
 * time、state），可分页读取、更新、删除；ChatCenter 存消息时也记在这里。
 */
public class ChatProgressTracker {

	private static final Map<String, List<ContentValues>> records = new HashMap<String, List<ContentValues>>();

	private final int roleId;
	private final int roleType;
	private int pageSize = 20;

	public ChatProgressTracker(Context context, int roleId, int roleType) {
		this.roleId = roleId;
		this.roleType = roleType;
	}

	/**
	 * Creates and stores an empty list on first lookup, so even a read leaves an entry. Callers
	 * must hold the class lock.
	 */
	private static List<ContentValues> list(int roleId, int roleType) {
		String key = roleType + "_" + roleId;
		List<ContentValues> list = records.get(key);
		if (list == null) {
			list = new ArrayList<ContentValues>();
			records.put(key, list);
		}
		return list;
	}

	/** 记下一条记录；已有同 id 的记录时覆盖 */
	static synchronized void addRecord(int roleId, int roleType, ContentValues values) {
		List<ContentValues> list = list(roleId, roleType);
		// Records without an id are always appended.
		Integer id = values.getAsInteger("id");
		for (int i = 0; i < list.size(); i++) {
			if (id != null && id.equals(list.get(i).getAsInteger("id"))) {
				list.set(i, values);
				return;
			}
		}
		list.add(values);
	}

	public int getRoleId() {
		return roleId;
	}

	public int getRoleType() {
		return roleType;
	}

	public int getType() {
		return roleId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 第 page 页（从 1 起），最新的在前 */
	public List<ContentValues> queryPage(int page) {
		List<ContentValues> all;
		synchronized (ChatProgressTracker.class) {
			all = new ArrayList<ContentValues>(list(roleId, roleType));
		}
		List<ContentValues> result = new ArrayList<ContentValues>();
		// Counts back from the newest record. With 50 records and page size 20, page 2 gives start
		// 20 and indexes 29 down to 10, and page 3 gives the last 10. Page 0 or below acts as page
		// 1, and a start past the end gives an empty list.
		int start = (Math.max(page, 1) - 1) * pageSize;
		for (int i = all.size() - 1 - start; i >= 0 && result.size() < pageSize; i--) {
			result.add(all.get(i));
		}
		return result;
	}

	/** 改一条记录的发送状态 */
	public void update(int cid, int state) {
		synchronized (ChatProgressTracker.class) {
			for (ContentValues cv : list(roleId, roleType)) {
				if (Integer.valueOf(cid).equals(cv.getAsInteger("id"))) {
					cv.put("state", state);
				}
			}
		}
	}

	/** 按 values 里的 id 更新其余字段 */
	public void updateRecord(ContentValues values) {
		synchronized (ChatProgressTracker.class) {
			for (ContentValues cv : list(roleId, roleType)) {
				if (values.getAsInteger("id") != null && values.getAsInteger("id").equals(cv.getAsInteger("id"))) {
					// putAll overwrites only the keys present in values; values without an id
					// change nothing.
					cv.putAll(values);
				}
			}
		}
	}

	public void deleteRecord(int id) {
		synchronized (ChatProgressTracker.class) {
			List<ContentValues> list = list(roleId, roleType);
			// Walks backwards so that removing an entry does not skip the next one; every record
			// with that id is removed.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (Integer.valueOf(id).equals(list.get(i).getAsInteger("id"))) {
					list.remove(i);
				}
			}
		}
	}

	public void deleteById(int id) {
		deleteRecord(id);
	}

	public void clearAll() {
		synchronized (ChatProgressTracker.class) {
			list(roleId, roleType).clear();
		}
	}
}
