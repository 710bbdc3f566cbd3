/*
 * Keeps search history in search_his, with the text URL-encoded and the time in seconds. inster
 * removes an earlier row with the same text and inserts the new one. It then reloads the list,
 * ordered oldest first, and deletes the oldest row if more than ten remain. getSearchList reads
 * through execSql, so the texts come back decoded.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;

import com.ralrenex.entity.SearchHis;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchHisModel extends BaseModel {
	public static String TABLE_NAME = "search_his";
	public static String ID = "id";
	public static String TEXT = "text";
	public static String TIME = "time";
	private String[] clumns = { ID, TEXT, TIME };

	public SearchHisModel(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getClumns() {
		return clumns;
	}

	public static String createSql() {
		String sql = "create table IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " integer primary key autoincrement," + TEXT + " text," + TIME
				+ " int)";
		return sql;
	}

	public void inster(String text) {
		List<SearchHis> searchHisList = new ArrayList<SearchHis>();
		searchHisList.addAll(getSearchList());
		for (SearchHis searchHis : searchHisList) {
			if (text.equals(searchHis.getText())) {
				delete(searchHis.getId());
				// Only the first match is removed. The break also ends the for-each loop before
				// the modified list could throw ConcurrentModificationException.
				searchHisList.remove(searchHis);
				break;
			}
		}
		
		ContentValues cv = new ContentValues();
		try {
			cv.put(TEXT, URLEncoder.encode(text, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		cv.put(TIME, (int) (System.currentTimeMillis() / 1000));
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.insert(TABLE_NAME, null, cv);
		mSqlDb.close();
		// 控制查询历史记录小于或等于10
		searchHisList.clear();
		searchHisList.addAll(getSearchList());
		// For example, ten rows plus a new text make eleven, so row 0, the oldest by time, is
		// deleted. Only one row goes per call, so a table that already holds more than eleven rows
		// stays above ten.
		if (searchHisList.size() > 10) {
			delete(searchHisList.get(0).getId());
			searchHisList.remove(searchHisList.get(0));
		}
	}

	public int delete(int id) {
		String[] whereArgs = { String.valueOf(id) };
		mSqlDb = sqlHelper.getWritableDatabase();
		int count = mSqlDb.delete(TABLE_NAME, ID + " = ?", whereArgs);
		mSqlDb.close();
		return count;
	}

	private ArrayList<ContentValues> select() {
		// Ascending time order makes index 0 the oldest entry.
		String sql = "select * from " + TABLE_NAME + " order by " + TIME;
		ArrayList<ContentValues> contentValues = execSql(sql);
		return contentValues;
	}

	public List<SearchHis> getSearchList() {
		ArrayList<ContentValues> contentValuesList = select();
		List<SearchHis> searchHisList = new ArrayList<SearchHis>();
		if (contentValuesList != null) {
			for (ContentValues cv : contentValuesList) {
				SearchHis searchHis = new SearchHis();
				// id and time arrive as strings from parseCursor, and getAsInteger parses them.
				searchHis.setId(cv.getAsInteger(ID));
				searchHis.setText(cv.getAsString(TEXT));
				searchHis.setTime(cv.getAsInteger(TIME));
				searchHisList.add(searchHis);
			}
		}
		return searchHisList;
	}
}
