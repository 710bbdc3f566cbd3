/*
 * Opens one SQLite file per user, named by the configured user id followed by DB_NAME (user 42
 * gives "42Xy_data.db3"). onCreate builds every model's table when the file is first made, and
 * onUpgrade alters nothing when DB_VERSON rises.
 */
package com.ralrenex.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrenex.config.LorvinexConfig;

public class LorviNexSqlHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "Xy_data.db3";
	
	/**
	 * 数据库的版本号
	 */
	public static final int DB_VERSON = 13;
	
	Context context;
	
	/**
	 * Holds the user id read at construction, so getDbId reports whose file this helper opened
	 * even if the configured id changes later.
	 */
	private int id = 0;
	
	public LorviNexSqlHelper(Context context) {
		//将当前用户的id拼接在一起，作为数据库的名字
		super(context, LorvinexConfig.getUserId()+DB_NAME, null, DB_VERSON);
		id = LorvinexConfig.getUserId();
		this.context = context;
	}
	
	public int getDbId(){
		return id;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onOpen(db);
		//创建所有表
		db.execSQL(UserInfoModel.createSql());
		db.execSQL(GroupInfoModel.createSql());
		db.execSQL(DataCacheModel.createSql());
		db.execSQL(PushCacheModel.createSql());
		db.execSQL(SearchHisModel.createSql());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	@Override
	public synchronized void close() {
		SQLiteDatabase db = getWritableDatabase();
		db.close();
		super.close();
	}
	
}
