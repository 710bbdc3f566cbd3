/*
 * Caches string data by URL in data_cache, with url and data stored URL-encoded and time kept in
 * whole seconds. Every lookup encodes the given url the same way before matching, and results come
 * back decoded through execSql. Because url is unique, insert cannot replace an existing entry,
 * while update rewrites data and time for a url that is already stored.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DataCacheModel extends BaseModel {
	public static final String TABLE_NAME = "data_cache";
	public static final String URL = "url";
	public static final String DATA = "data";
	public static final String TIME = "time";
	private String[] clumns = { URL, DATA, TIME };

	public DataCacheModel(Context context) {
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
				+ "url varchar(300) unique," + "data text,time int)";
		return sql;
	}
	
	
	public void insert(String url, String data) {
		ContentValues cv = new ContentValues();
		try {
			// The encoding here matches the decoding that parseCursor applies when rows are read
			// back.
			cv.put("url", URLEncoder.encode(url, "utf-8"));
			cv.put("data", URLEncoder.encode(data, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Milliseconds are divided down to seconds and cast to int, so 12,345 ms gives 12.
		cv.put(TIME, (int) (System.currentTimeMillis() / 1000));
		mSqlDb = sqlHelper.getWritableDatabase();
		// A url that is already present breaks the unique constraint, and SQLiteDatabase.insert
		// then returns -1 instead of throwing.
		mSqlDb.insert(TABLE_NAME, null, cv);
		mSqlDb.close();
	}
	
	public int deleteByUrl(String url) {
		int count = 0;
		try {
			String[] whereArgs = { URLEncoder.encode(url, "utf-8") };
			mSqlDb = sqlHelper.getWritableDatabase();
			count = mSqlDb.delete(TABLE_NAME, URL + " = ?", whereArgs);
			mSqlDb.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public int update(String url, String data) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(DATA, URLEncoder.encode(data, "utf-8"));
			values.put(TIME, (int) (System.currentTimeMillis() / 1000));
			mSqlDb = sqlHelper.getWritableDatabase();
			// Encoding turns a single quote into %27, which keeps the quoted literal well-formed.
			// The method returns 0 when no row matches or on any exception.
			count = mSqlDb.update(TABLE_NAME, values, URL + " = '"
					+ URLEncoder.encode(url, "utf-8") + "'", null);
			mSqlDb.close();
		} catch (Exception e) {
		}
		return count;
	}

	public boolean isExitUrl(String url) {
		try {
			String sql = "select " + URL + " from " + TABLE_NAME + " where "
					+ URL + " = '" + URLEncoder.encode(url, "utf-8") + "'";
			ArrayList<ContentValues> contentValues = execSql(sql);
			if (contentValues.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public ArrayList<ContentValues> select() {
		String sql = "select * from " + TABLE_NAME;
		ArrayList<ContentValues> contentValues = execSql(sql);
		return contentValues;
	}

	/**
	 * Counts rows by reading one column from each, since parseCursor yields one entry per row.
	 */
	public int selectCount() {
		String sql = "select time from " + TABLE_NAME;
		ArrayList<ContentValues> contentValues = execSql(sql);
		return contentValues.size();
	}

	public ContentValues select(String url, String clumns) {
		try {
			// An empty column name selects only data. A column outside url, data and time is
			// dropped by parseCursor, which leaves an empty row.
			String sql = "select " + (TextUtils.isEmpty(clumns) ? DATA : clumns)
					+ " from " + TABLE_NAME + " where " + URL + " = '" + URLEncoder.encode(url, "utf-8") + "'";
			ArrayList<ContentValues> contentValues = execSql(sql);
			return contentValues.size() == 0 ? null : contentValues.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
