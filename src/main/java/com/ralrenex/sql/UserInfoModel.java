/*
 * Maps UserInfo objects to rows of the xy_user_info SQLite table and back. createSql supplies the
 * table definition, and insert, update, delete and select each open the writable database through
 * the inherited sqlHelper, run one statement and close it again. Nickname and avatar are stored
 * URL-encoded as UTF-8 and decoded only when a row becomes a UserInfo. equalsValues compares a
 * stored row with a fresh UserInfo and writes back only the changed columns with a new timestamp.
 */
package com.ralrenex.sql;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.ralrenex.entity.UserInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UserInfoModel extends BaseModel{

	/**
	 * 创建数据库表语句
	 * @return
	 */
	public static String createSql(){
		// IF NOT EXISTS lets this run against a database that already has the table. The unique
		// user_id means a second row with the same id is refused by SQLite rather than duplicated.
		String sql = "create table IF NOT EXISTS "+TABLE_NAME+" (";
		sql += ""+USER_ID+" int unique,";//用户id
		sql += ""+USER_NAME+" varchar(50) default '',";//昵称
		sql += ""+USER_IMAGE+" varchar(200) default '',";//头像
		sql += ""+TIME+" int default 0,";//用户信息最后更新时间
		sql += ""+SEX+" int default 0,";//性别
		sql += ""+IS_SVIP+" int default 0,";//是否会员
		sql += ""+Auth_FLAG+" int default 0,";//认证信息
		sql += ""+BORN_YEAR+" int default 0,";//年
		sql += ""+BORN_MONTH+" int default 0,";//月
		sql += ""+BORN_DAY+" int default 0,";//日
		sql += ""+LOCALTION_TIME+" int default 0,";//定位时间
		sql += ""+LON+" float default 0,";//经度
		sql += ""+LAT+" float default 0,";//纬度
		sql += ""+SIGNED+" varchar(200) default '',";//个性签名
		sql += ""+IS_SERVER+" int default 0,";//合作伙伴
		sql += ""+RESERVE_1+" int default 0,";//预留字段1
		sql += ""+RESERVE_2+" int default 0,";//预留字段2
		sql += ""+RESERVE_3+" int default 0,";//预留字段3
		sql += ""+RESERVE_4+" int default 0,";//预留字段4
		sql += ""+RESERVE_5+" int default 0,";//预留字段5
		sql += ""+RESERVE_6+" text"+"default '',";//预留字段6
		sql += ""+RESERVE_7+" text"+" default '')";//预留字段7
		
		return sql;
	}
	
	public UserInfoModel(Context context) {
		super(context);
	}
	
	/**
	 * Shared by createSql, every statement below and getTableName.
	 */
	public static final String TABLE_NAME = "xy_user_info";
	
	/**
	 * 用户ID
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 用户昵称
	 */
	public static final String USER_NAME = "user_name";
	/**
	 * 用户头像
	 */
	public static final String USER_IMAGE = "user_image";
	/**
	 * 时间
	 */
	public static final String TIME = "time";
	/**
	 * 性别
	 */
	public static final String SEX = "sex";
	/**
	 * 是否是会员
	 */
	public static final String IS_SVIP = "is_svip";
	/**
	 * 是否已认证
	 */
	public static final String Auth_FLAG = "auth_flag";
	/**
	 * 生年
	 */
	public static final String BORN_YEAR = "born_year";
	/**
	 * 生月
	 */
	public static final String BORN_MONTH = "born_month";
	/**
	 * 生日
	 */
	public static final String BORN_DAY = "born_day";
	/**
	 * 定位时间
	 */
	public static final String LOCALTION_TIME = "localtion_time";
	/**
	 * 经度
	 */
	public static final String LON = "lon";
	/**
	 * 纬度
	 */
	public static final String LAT = "lat";
	/**
	 * 个性签名
	 */
	public static final String SIGNED = "signed";
	
	/**
	 * 合作商	
	 */
	public static final String IS_SERVER = "is_server";
	
	
	/*
	 * 预留几个字段
	 */
	public static final String RESERVE_1 = "reserver_1";
	public static final String RESERVE_2 = "reserver_2";
	public static final String RESERVE_3 = "reserver_3";
	public static final String RESERVE_4 = "reserver_4";
	public static final String RESERVE_5 = "reserver_5";
	public static final String RESERVE_6 = "reserver_6";
	public static final String RESERVE_7 = "reserver_7";
	
	/**
	 * Default column list for select when no columns are given. The reserve columns are not in it,
	 * so a default select never returns them.
	 */
	private String[] clumns = {USER_ID,USER_NAME,USER_IMAGE,IS_SVIP,Auth_FLAG,
			BORN_YEAR,SEX,TIME,SIGNED,LON,LAT,LOCALTION_TIME,BORN_DAY,BORN_MONTH,IS_SERVER};
	
	/**
	 * 添加UserInfo
	 * @param userinfo
	 */
	public void insert(UserInfo userinfo){
		// The values carry a TIME of the current second, so every insert through this path is
		// timestamped.
		insert(decodeContentValues(userinfo));
	}
	
	/**
	 * 添加数值
	 * @param values
	 */
	public void insert(ContentValues values){
		// The database is opened into the inherited mSqlDb field and closed right after the one
		// statement, so no connection is held between calls.
		mSqlDb = sqlHelper.getWritableDatabase();
		mSqlDb.insert(TABLE_NAME, null, values);
		mSqlDb.close();
	}
	
	/**
	 * 跟新用户信息
	 * @param values
	 */
	public int update(ContentValues values){
		int ret = 0;
		// The values must hold USER_ID. For {user_id=7, sex=1} the row with user_id 7 gets sex 1
		// and the number of changed rows is returned; an id of 0 or less writes nothing and
		// returns 0.
		int id = values.getAsInteger(USER_ID);
		if(id > 0&&values.get(USER_ID)!=null){
			System.out.println("values = "+values.toString());
			// Removing the key keeps it out of the SET list; this changes the caller's
			// ContentValues as well.
			values.remove(USER_ID);
			mSqlDb = sqlHelper.getWritableDatabase();
			ret = mSqlDb.update(TABLE_NAME, values, USER_ID+" = "+id,null);
			mSqlDb.close();
			System.out.println("ret = "+ret);
		}else{
			//如果id不大于0，什么也不做
		}
		return ret;
	}
	
	/**
	 * 删除用户
	 * @param userId
	 */
	public int delete(int userId){
		int ret = 0;
		// The id is bound as an argument; the return is the number of rows removed, 0 when none
		// matched.
		String args[] = {String.valueOf(userId)};
		mSqlDb = sqlHelper.getWritableDatabase();
		ret = mSqlDb.delete(TABLE_NAME, USER_ID+" = ?",args);
		mSqlDb.close();
		return ret;
	}
	
	/**
	 * 查找用户信息
	 * @param userId	用户id。为0的时候，查询全部用户
	 * @param clumn	查询的字段集合，以","分割
	 * @return
	 */
	public ArrayList<ContentValues> select(int userId ,String clumn){
		// An empty column string is replaced by clumns joined with commas, e.g.
		// "user_id,user_name,...,is_server"; the last entry adds "" so there is no trailing comma.
		if(TextUtils.isEmpty(clumn)){
			for(int i = 0 ; i<clumns.length;i++){
				clumn += clumns[i]+(i == clumns.length-1?"":",");
			}
		}
		// "where 1 = 1" lets the optional id filter be appended with a plain " and".
		String sql = "select "+clumn+" from " +
				TABLE_NAME +" where 1 = 1";
		// A userId of 0 or below leaves the filter off and selects all rows.
		if(userId>0){
			sql += " and "+USER_ID+" = "+userId;
		}
		ArrayList<ContentValues> lists = execSql(sql);
		// parseCursor has decoded every value; name and image go back to the stored (encoded) form,
		// the one decodeContentValues gives the memory cache and decodeUserInfo decodes.
		encodeAgain(lists, USER_NAME, USER_IMAGE);
		return lists;
	}
	
	/**
	 * 查找用户信息
	 * @param userId	用户id
	 * @return
	 */
	public ContentValues select(int userId){
		// Uses the default columns and returns the first row, or null when none matched; with a
		// unique user_id there is at most one for a positive id.
		ArrayList<ContentValues> lists = select(userId,"");
		return lists.size()==0?null:lists.get(0);
	}
	
	/**
	 * ContentValues转换为实体
	 * @param values
	 */
	public static UserInfo decodeUserInfo(ContentValues values){
		
		UserInfo userinfo = new UserInfo();
		userinfo.setId(values.getAsInteger(USER_ID));
		try{
			// Name and avatar are stored encoded, so they are decoded here; if decoding throws,
			// the trace is printed, those fields keep what new UserInfo() gave them and the rest
			// are still filled.
			userinfo.setNickname(URLDecoder.decode(values.getAsString(USER_NAME), "UTF-8"));
			userinfo.setAvatar(URLDecoder.decode(values.getAsString(USER_IMAGE), "UTF-8"));
		}catch(Exception e){
			e.printStackTrace();
		}
		userinfo.setIsvip(values.getAsInteger(IS_SVIP));
		userinfo.setSex(values.getAsInteger(SEX));
		userinfo.setBorn_year(values.getAsInteger(BORN_YEAR));
		userinfo.setAuth_flag(values.getAsInteger(Auth_FLAG));
		userinfo.setLat(values.getAsFloat(LAT));
		userinfo.setLon(values.getAsFloat(LON));
		userinfo.setLocation_time(values.getAsInteger(LOCALTION_TIME));
		// The signature is stored without encoding, so it is read back as is.
		userinfo.setSign(values.getAsString(SIGNED));
		userinfo.setBorn_day(values.getAsInteger(BORN_DAY));
		userinfo.setBorn_month(values.getAsInteger(BORN_MONTH));
		userinfo.setIs_server(values.getAsInteger(IS_SERVER));
		return userinfo;
	}
	
	/**
	 * 实体字段转换ContentValues
	 * @param userinfo
	 */
	public static ContentValues decodeContentValues(UserInfo userinfo){
		
		ContentValues values = new ContentValues();
		values.put(USER_ID, userinfo.getId());
		try{
			// UTF-8 URL encoding, e.g. "a b" becomes "a+b"; if it throws, the column is left out
			// of the values and the table default applies on insert.
			values.put(USER_NAME, URLEncoder.encode(userinfo.getNickname(),"UTF-8"));
			values.put(USER_IMAGE, URLEncoder.encode(userinfo.getAvatar(),"UTF-8"));
		}catch(Exception e){
			e.printStackTrace();
		}
		values.put(IS_SVIP, userinfo.getIsSvip());
		values.put(Auth_FLAG, userinfo.getAuth_flag());
		values.put(SEX, userinfo.getSex());
		values.put(BORN_YEAR, userinfo.getBorn_year());
		// Current Unix time in seconds, cast to int to match the int TIME column.
		values.put(TIME, (int)(System.currentTimeMillis()/1000));
		values.put(LAT, userinfo.getLat());
		values.put(LON, userinfo.getLon());
		values.put(SIGNED, userinfo.getSign());
		values.put(BORN_DAY, userinfo.getBorn_day());
		values.put(BORN_MONTH, userinfo.getBorn_month());
		values.put(LOCALTION_TIME, userinfo.getLocation_time());
		values.put(IS_SERVER, userinfo.getIs_server());
		return values;
	}
	
	/**
	 *比较user和values。不同的字段更新到数据库
	 * @param userInfo
	 * @param values
	 */
	public void equalsValues(UserInfo userInfo,ContentValues values) throws Exception{
		// The stored row is decoded first so both sides are compared as plain text; integer fields
		// use != and strings use equals.
		UserInfo user = decodeUserInfo(values);
		ContentValues newValues = new ContentValues();
		if(!user.getNickname().equals(userInfo.getNickname())){
			// Changed name and avatar are encoded again so the stored form stays the same as on
			// insert.
			newValues.put(USER_NAME, URLEncoder.encode(userInfo.getNickname(),"UTF-8"));
		}
		if(!user.getAvatar().equals(userInfo.getAvatar())){
			newValues.put(USER_IMAGE, URLEncoder.encode(userInfo.getAvatar(),"UTF-8"));
		}
		if(user.getIsSvip() != userInfo.getIsSvip()){
			newValues.put(IS_SVIP, userInfo.getIsSvip());
		}
		if(user.getAuth_flag() != userInfo.getAuth_flag()){
			newValues.put(Auth_FLAG, userInfo.getAuth_flag());
		}
		if(user.getSex()!=userInfo.getSex()){
			newValues.put(SEX, userInfo.getSex());
		}
		if(user.getBorn_year() != userInfo.getBorn_year()){
			newValues.put(BORN_YEAR, userInfo.getBorn_year());
		}
		if(user.getBorn_month() != userInfo.getBorn_month()){
			newValues.put(BORN_MONTH, userInfo.getBorn_month());
		}
		if(user.getBorn_day() != userInfo.getBorn_day()){
			newValues.put(BORN_DAY, userInfo.getBorn_day());
		}
		if(user.getLocation_time() != userInfo.getLocation_time()){
			newValues.put(LOCALTION_TIME, userInfo.getLocation_time());
		}
		if(!user.getSign().equals(userInfo.getSign())){
			newValues.put(SIGNED, userInfo.getSign());
		}
		if(user.getLat() != userInfo.getLat()){
			newValues.put(LAT, userInfo.getLat());
		}
		if(user.getLon() != userInfo.getLon()){
			newValues.put(LON, userInfo.getLon());
		}
		if(user.getIs_server() != userInfo.getIs_server()){
			newValues.put(IS_SERVER, userInfo.getIs_server());
		}
		// Nothing is written when no field differs, so TIME keeps its old value. Otherwise the id
		// is added so update can find the row (it strips it from the SET list), and TIME is
		// refreshed.
		if(newValues.size()>0){
			newValues.put(USER_ID, userInfo.getId());
			newValues.put(TIME, (int)(System.currentTimeMillis()/1000));
			update(newValues);
		}
	}

	@Override
	public String getTableName() {
		// Gives BaseModel the same table name that createSql uses.
		return TABLE_NAME;
	}

	@Override
	public String[] getClumns() {
		// Returns the same default column array that select uses, not a copy.
		return clumns;
	}

}
