/*
 * Stores group records in xy_group_info, keyed by a unique group_id, with name and image held
 * URL-encoded. decodeContentValues turns a GroupInfo into encoded row values, and decodeGroupInfo
 * decodes a row back into a GroupInfo. select reads through execSql, whose parseCursor decodes
 * every value, and then re-encodes name and image so its rows have the shape that decodeGroupInfo
 * and equalsValues expect. equalsValues compares a GroupInfo with a stored row and passes only the
 * changed fields to update.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ralrenex.entity.GroupInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GroupInfoModel extends BaseModel {
	public static final String TABLE_NAME = "xy_group_info";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_IMAGE = "group_image";
	public static final String GROUP_NAME = "group_name";
	public static final String GROUP_SIGNED = "group_signed";
	public static final String TIME = "time";
	public static final String GRADE = "grade";
	public static final String LON = "lon";
	public static final String LAT = "lat";
	public static final String USER_ID = "userId";
	public static final String TALK = "group_talk";
	
	public static final String RESERVE_1 = "reserver_1";
	public static final String RESERVE_2 = "reserver_2";
	public static final String RESERVE_3 = "reserver_3";
	public static final String RESERVE_4 = "reserver_4";
	public static final String RESERVE_5 = "reserver_5";
	public static final String RESERVE_6 = "reserver_6";
	public static final String RESERVE_7 = "reserver_7";
	
	private String[] clumns = {GROUP_ID, GROUP_NAME, GROUP_IMAGE, TIME, GRADE};

	public GroupInfoModel(Context context) {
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
				+ GROUP_ID + " long unique," + GROUP_NAME + " varchar(50) default ''," + GROUP_IMAGE
				+ " varchar(200) default ''," + GROUP_SIGNED + " varchar(200) default '',"
				+ TIME + " int default 0," + GRADE + " int default 0,"
				+ LON + " float default 0," + LAT + " float default 0,"
				+ USER_ID + " int default 0," + TALK + " varchar(200) default '',"
				+ RESERVE_1 + " int default 0," + RESERVE_2 + " int default 0,"
				+ RESERVE_3 + " int default 0," + RESERVE_4 + " int default 0,"
				+ RESERVE_5 + " int default 0,"+ RESERVE_6 + " textdefault '',"
				+ RESERVE_7 + " text default '')";
		return sql;
	}
	
	/**
	 * A group_id that is already stored breaks the unique constraint, so the insert is rejected
	 * rather than replacing the row.
	 */
	public void insert(GroupInfo data) {
		insert(decodeContentValues(data));
	}
	
	public void insert(ContentValues content) {
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.insert(TABLE_NAME, null, content);
		mSqlDb.close();
	}
	
	public int update(ContentValues cv) {
		// cv must carry group_id. When the id is not positive, nothing is written and 0 is
		// returned.
		int groupId = cv.getAsInteger(GROUP_ID);
		int count = 0;
		if (groupId > 0 && cv.get(GROUP_ID) != null) {
			// The id is removed so that the SET clause does not rewrite the key, and this changes
			// the caller's ContentValues. For example, {group_id 7, group_name} updates group_name
			// where group_id = 7.
			cv.remove(GROUP_ID);
			mSqlDb = sqlHelper.getWritableDatabase();
			count = mSqlDb.update(TABLE_NAME, cv, GROUP_ID + " = " + groupId, null);
			mSqlDb.close();
		}
		return count;
	}
	
	public int delete(long groupId) {
		String[] whereArgs = { String.valueOf(groupId)};
		mSqlDb = sqlHelper.getWritableDatabase();
		int count = mSqlDb.delete(TABLE_NAME, GROUP_ID + " = ?", whereArgs);
		mSqlDb.close();
		return count;
	}
	
	public ArrayList<ContentValues> select(long groupId, String condition) {
		// An empty condition selects every clumns column, giving
		// "group_id,group_name,group_image,time,grade". A groupId of 0 or less leaves the where
		// clause always true, so all rows are returned.
		if (TextUtils.isEmpty(condition))
			for (int i = 0; i < clumns.length; i++) {
				condition += clumns[i] + (i == clumns.length - 1 ? "" : ",");
			}
		String sql = "select " + condition + " from " + TABLE_NAME + " where 1 = 1";
		if (groupId > 0)
			sql += " and " + GROUP_ID + " = " + groupId;
		ArrayList<ContentValues> contentValues = execSql(sql);
		// parseCursor has decoded every value; name and image go back to the stored (encoded) form,
		// the one decodeContentValues gives the memory cache and decodeGroupInfo decodes.
		encodeAgain(contentValues, GROUP_NAME, GROUP_IMAGE);
		// When there are no rows the method returns null, not an empty list.
		if (contentValues.size() == 0) contentValues = null;
		return contentValues;
	}
	
	public ContentValues select(long groupId) {
		ArrayList<ContentValues> content = select(groupId, "");
		return content == null ? null : (content.size() == 0 ? null : content.get(0));
	}
	
	public static GroupInfo decodeGroupInfo(ContentValues data) {
		GroupInfo group = new GroupInfo();
		// parseCursor hands the id back as a string, and getAsInteger parses it. Icon and name
		// share one try block, so if the icon fails to decode, the name stays unset too.
		group.setId(data.getAsInteger(GROUP_ID));
		
		try {
			group.setIcon(URLDecoder.decode(data.getAsString(GROUP_IMAGE), "UTF-8"));
			group.setName(URLDecoder.decode(data.getAsString(GROUP_NAME), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return group;
	}
	
	/**
	 * Encodes the icon and name into their stored form and stamps the time in seconds.
	 */
	public static ContentValues decodeContentValues(GroupInfo group) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(GROUP_ID, group.getId());
		
		try {
			contentValues.put(GROUP_IMAGE, URLEncoder.encode(group.getIcon(), "UTF-8"));
			contentValues.put(GROUP_NAME, URLEncoder.encode(group.getName(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		contentValues.put(TIME, (int) (System.currentTimeMillis() / 1000));
		return contentValues;
	}
	
	public void equalsValues(GroupInfo group, ContentValues oldValues) throws Exception {
		// oldValues must be in the encoded form that select returns. For example, a stored name
		// "a+b" decodes to "a b", so a group named "a b" counts as unchanged. When neither field
		// differs, nothing is written.
		GroupInfo oldGroup = decodeGroupInfo(oldValues);
		ContentValues data = new ContentValues();
		if (!oldGroup.getName().equals(group.getName())) {
			data.put(GROUP_NAME, URLEncoder.encode(group.getName(), "UTF-8"));
		}
		
		if (!oldGroup.getIcon().equals(group.getIcon())) {
			data.put(GROUP_IMAGE, URLEncoder.encode(group.getIcon(), "UTF-8"));
		}
		
		if (data.size() > 0) {
			// update finds the row by group_id, so the id is added after the comparison. Encoding
			// errors propagate to the caller.
			data.put(GROUP_ID, group.getId());
			data.put(TIME, (int) (System.currentTimeMillis() / 1000));
			update(data);
		}
	}
}
