/*
 * Base for single-table SQLite access: a subclass names its table and the columns to read, and
 * each helper opens a writable database, runs one statement and closes it. Reads go through
 * parseCursor, which URL-decodes every listed column, so stored text is expected in URL-encoded
 * form. mSqlDb is reassigned by every call, and only execSql and execVoidSql are synchronized.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseModel {
	protected LorviNexSqlHelper sqlHelper;
	protected SQLiteDatabase mSqlDb;
	
	public BaseModel(Context context) {
		sqlHelper = new LorviNexSqlHelper(context);
	}

	public LorviNexSqlHelper getSqlHelper() {
		return sqlHelper;
	}

	/**
	 * Keeps only those getClumns columns that the cursor has, each read as a string and
	 * URL-decoded, so a stored 5 comes back as "5". A value that fails to decode, such as a null,
	 * is left out of its row. The method closes the cursor, and a null cursor gives an empty list.
	 */
	protected ArrayList<ContentValues> parseCursor(Cursor cursor) {
		ArrayList<ContentValues> lists = new ArrayList<ContentValues>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				for (int i = 0; i < getClumns().length; i++) {
					if (cursor.getColumnIndex(getClumns()[i]) != -1) {
						try {
							cv.put(
									getClumns()[i],
									URLDecoder.decode(cursor.getString(cursor
											.getColumnIndex(getClumns()[i])),
											"utf-8"));

						} catch (Exception e) {
						}
					}
				}
				lists.add(cv);
			}
			cursor.close();
		}
		return lists;
	}

	/**
	 * Puts the given columns of each row back in their stored, URL-encoded form, which
	 * parseCursor decoded. A row stops at its first column that fails (such as a missing one).
	 */
	protected static void encodeAgain(ArrayList<ContentValues> rows, String... columns) {
		for (ContentValues cv : rows) {
			try {
				for (String column : columns) {
					cv.put(column, URLEncoder.encode(cv.getAsString(column), "UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any failure is printed and swallowed, so an error and a query with no rows both give an
	 * empty list.
	 */
	protected synchronized ArrayList<ContentValues> execSql(String sql) {
		ArrayList<ContentValues> lists = new ArrayList<ContentValues>();
		try {
			mSqlDb = sqlHelper.getWritableDatabase();
			Cursor cursor = mSqlDb.rawQuery(sql, null);
			List<ContentValues> tmp = parseCursor(cursor);
			lists.addAll(tmp);
			mSqlDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Unlike execSql, failures reach the caller.
	 */
	protected synchronized void execVoidSql(String sql) {
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.execSQL(sql);
		mSqlDb.close();
	}

	/**
	 * 返回表中最大的 id，表为空时返回 0
	 * @return
	 */
	public int getLastId() {
		int lastId = 0;
		String sql = "select max(id) from " + getTableName();
		mSqlDb = sqlHelper.getWritableDatabase();
		Cursor cursor = mSqlDb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			lastId = cursor.getInt(0);
		}
		cursor.close();
		mSqlDb.close();
		return lastId;
	}
	
	public void clearTable() {
		String sql = "delete from " + getTableName();
		execVoidSql(sql);
	}
	
	public abstract String getTableName();
	public abstract String[] getClumns();
}
