/*
 * Keeps one row per push event in push_cache, with the event string as the primary key, holding
 * content, an unread count, a type and a seconds timestamp. Rows are addressed either by event or
 * by type, and each method opens the writable database, runs one statement with bound arguments
 * and closes it. insert acts as an upsert: it checks isExist, then either updates that row or
 * inserts a new one. Reads go through parseCursor, so every returned value is a string that has
 * passed through URLDecoder.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

public class PushCacheModel extends BaseModel {
	public static final String TABLE_NAME = "push_cache";
	public static final String PUSH_CONTENT = "content";
	public static final String PUSH_EVENT = "event";
	public static final String UNREAD_COUNT = "unread_count";
	public static final String TYPE = "type";
	public static final String TIME = "time";
	private String[] clumns = { PUSH_EVENT, PUSH_CONTENT, UNREAD_COUNT, TYPE,
			TIME };

	public PushCacheModel(Context context) {
		super(context);
	}

	@Override
	public String[] getClumns() {
		return clumns;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static String createSql() {
		String sql = "create table IF NOT EXISTS " + TABLE_NAME + " ("
				+ PUSH_EVENT + " TEXT PRIMARY KEY NOT NULL," + PUSH_CONTENT
				+ " TEXT," + UNREAD_COUNT + " INT," + TYPE + " INT," + TIME
				+ " INT" + ")";
		return sql;
	}

	/**
	 * Changes nothing when no row has that event. A negative count is stored as given.
	 */
	public void updateUnreadCount(String event, int count) {
		ContentValues values = new ContentValues();
		values.put(UNREAD_COUNT, count);
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.update(TABLE_NAME, values, PUSH_EVENT + "=?",
				new String[] { event });
		mSqlDb.close();
	}

	public void updateUnreadCountByType(int type, int count) {
		// Negative counts are clamped to zero, so -3 stores 0.
		count = (count < 0 ? 0 : count);
		ContentValues values = new ContentValues();
		values.put(UNREAD_COUNT, count);
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.update(TABLE_NAME, values, TYPE + "=?",
				new String[] { type + "" });
		mSqlDb.close();
	}

	/**
	 * Sets the caller's time on every row of that type.
	 */
	public void updateTime(int type, int time) {
		ContentValues values = new ContentValues();
		values.put(TIME, time);
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.update(TABLE_NAME, values, TYPE + "=?",
				new String[] { type + "" });
		mSqlDb.close();
	}

	/**
	 * getAsInteger parses the decoded string, so "4" gives 4. When no row matches, the method
	 * returns 0.
	 */
	public int selectUnreadCount(String event) {
		mSqlDb = sqlHelper.getWritableDatabase();
		Cursor cursor = mSqlDb.query(TABLE_NAME, new String[] { UNREAD_COUNT },
				PUSH_EVENT + "=?", new String[] { event }, null, null, null);
		List<ContentValues> cv = parseCursor(cursor);
		cursor.close();
		mSqlDb.close();
		return cv != null && cv.size() > 0 ? cv.get(0).getAsInteger(
				UNREAD_COUNT) : 0;
	}

	/**
	 * Several rows may share a type. This returns the count from whichever row the query yields
	 * first, not a sum of the counts.
	 */
	public int selectUnreadCount(int type) {
		mSqlDb = sqlHelper.getWritableDatabase();
		Cursor cursor = mSqlDb.query(TABLE_NAME, new String[] { UNREAD_COUNT },
				TYPE + "=?", new String[] { type + "" }, null, null, null);
		List<ContentValues> cv = parseCursor(cursor);
		cursor.close();
		mSqlDb.close();
		return cv != null && cv.size() > 0 ? cv.get(0).getAsInteger(
				UNREAD_COUNT) : 0;
	}

	public boolean isExist(String event) {
		// A null or empty event returns false without touching the database.
		if (TextUtils.isEmpty(event)) {
			return false;
		}
		mSqlDb = sqlHelper.getWritableDatabase();
		Cursor cursor = mSqlDb.query(TABLE_NAME, new String[] { PUSH_EVENT },
				PUSH_EVENT + "=?", new String[] { event }, null, null, null);
		List<ContentValues> cv = parseCursor(cursor);
		cursor.close();
		mSqlDb.close();
		return cv == null || cv.size() == 0 ? false : true;
	}

	public void delete(String event) {
		// The existence check and the delete each open and close the database.
		if (isExist(event)) {
			mSqlDb = sqlHelper.getWritableDatabase();
			mSqlDb.delete(TABLE_NAME, PUSH_EVENT + "=?", new String[] { event });
			mSqlDb.close();
		}
	}

	public void deleteByType(int type) {
		try {
			mSqlDb = sqlHelper.getWritableDatabase();
			mSqlDb.delete(TABLE_NAME, TYPE + "=?", new String[] { type + "" });
			mSqlDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites content, count and type and refreshes the time. An event that has no row stays
	 * absent.
	 */
	public void update(String event, String content, int unreadCount, int type) {
		ContentValues cv = new ContentValues();
		cv.put(PUSH_CONTENT, content);
		cv.put(UNREAD_COUNT, unreadCount);
		cv.put(TYPE, type);
		cv.put(TIME, (int) (System.currentTimeMillis() / 1000));
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.update(TABLE_NAME, cv, PUSH_EVENT + "=?",
				new String[] { event });
		mSqlDb.close();
	}

	public List<ContentValues> select(String event) {
		mSqlDb = sqlHelper.getWritableDatabase();
		// The query fetches all columns, but parseCursor keeps only clumns. Since event is the
		// key, the list holds at most one row.
		Cursor cursor = mSqlDb.query(TABLE_NAME, null, PUSH_EVENT + "=?",
				new String[] { event }, null, null, null);
		List<ContentValues> cv = parseCursor(cursor);
		mSqlDb.close();
		cursor.close();
		return cv;
	}

	public List<ContentValues> selectAll() {
		mSqlDb = sqlHelper.getWritableDatabase();
		// Rows are ordered by time ascending, so the oldest comes first.
		Cursor cursor = mSqlDb.query(TABLE_NAME, clumns, null, null, null,
				null, TIME);
		List<ContentValues> cv = parseCursor(cursor);
		mSqlDb.close();
		cursor.close();
		return cv;
	}

	public void insert(String event, String content, int unreadCount, int type) {
		// For example, an event that is already stored gets its fields replaced and its time
		// refreshed, while a new event gets a fresh row.
		if (isExist(event))
			update(event, content, unreadCount, type);
		else {
			ContentValues cv = new ContentValues();
			cv.put(PUSH_EVENT, event);
			cv.put(PUSH_CONTENT, content);
			cv.put(UNREAD_COUNT, unreadCount);
			cv.put(TYPE, type);
			cv.put(TIME, (int) (System.currentTimeMillis() / 1000));
			mSqlDb = sqlHelper.getWritableDatabase();
			mSqlDb.insert(TABLE_NAME, PUSH_CONTENT, cv);
			mSqlDb.close();
		}
	}
}
