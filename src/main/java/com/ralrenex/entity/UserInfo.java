/*
 * Holds one user's profile as flat package-private fields, plus nested holders for cars, orders,
 * groups, photos, visitor counts, comments and rent, and converts it to and from JSON with Gson.
 * Most accessors pass values straight through. A few derive what they return: getPoint scales the
 * stored score, getAngel_service_price applies angel_discount, getId and getUid fall back on each
 * other, and getOther_photos splits a space-separated string. The text getters look up
 * LorvinexConfig arrays by the stored code. Gson works on the fields themselves, so JSON carries
 * raw stored values and never the derived getter results.
 */
package com.ralrenex.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.until.TransposeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 * UserInfo
 * 
 */
public class UserInfo extends Role implements Serializable , Cloneable {
	

	/**
	 * Plain holder whose fields mirror JSON keys; is_show_loc has accessors but is the one field
	 * left out of toString.
	 */
	public static class UserQQ implements Serializable {

		@Override
		public String toString() {
			return "UserQQ{" +
					"content=" + content +
					", num=" + num +
					", time=" + time +
					", lon=" + lon +
					", lat=" + lat +
					", id=" + id +
					", type=" + type +
					", description='" + description + '\'' +
					'}';
		}

		QQContent content;
		int num;
		int time;
		float lon;
		float lat;
		int id;
		int type;

		public int getIs_show_loc() {
			return is_show_loc;
		}

		public void setIs_show_loc(int is_show_loc) {
			this.is_show_loc = is_show_loc;
		}

		int is_show_loc;
		String description;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public QQContent getContent() {
			return content;
		}

		public void setContent(QQContent content) {
			this.content = content;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public float getLat() {
			return lat;
		}

		public void setLat(float lat) {
			this.lat = lat;
		}

		public float getLon() {
			return lon;
		}

		public void setLon(float lon) {
			this.lon = lon;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}
	
	/**
	 * 用户拥有车辆
	 * UserCar
	 *
	 */
	public static class UserCar implements Serializable {
		
		@Override
		public String toString() {
			return "UserCar{" +
					"cars=" + cars +
					", num=" + num +
					'}';
		}

		/**
		 * cars may arrive as null from JSON, and getCars replaces that with an empty list; num is
		 * stored on its own and is not checked against the list size.
		 */
		List<CarInfo> cars;
		int num;

		/**
		 * Creates and keeps an empty list on the first call when cars is null, so callers can add
		 * to the returned list and the additions stay on this object.
		 */
		public List<CarInfo> getCars() {
			if (cars == null) {
				cars = new ArrayList<CarInfo>();
			}
			return cars;
		}

		public void setCars(List<CarInfo> cars) {
			this.cars = cars;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}


	/**
	 * 用户订单信息
	 */
	public static class Order implements Serializable {
		/**
		 * Counts and score are plain ints stored as received; no getter here rescales point the
		 * way UserInfo.getPoint does.
		 */
		int appraise_num ;
		int point ;
		int deal_num;
		String description;
		int uid;
		String avatar;
		String nickname;
		
		public int getAppraise_num() {
			return appraise_num;
		}

		public void setAppraise_num(int appraise_num) {
			this.appraise_num = appraise_num;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getDeal_num() {
			return deal_num;
		}

		public void setDeal_num(int deal_num) {
			this.deal_num = deal_num;
		}

		public String getDescription() {
			// TextUtils.isEmpty treats null and empty alike, and both return a fixed placeholder
			// text; setDescription still stores whatever it is given.
			return TextUtils.isEmpty(description) ? "暂无评论" : description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getPoint() {
			return point;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}


		@Override
		public String toString() {
			return "Order{" +
					"appraise_num=" + appraise_num +
					", point=" + point +
					", deal_num=" + deal_num +
					", description='" + description + '\'' +
					", uid=" + uid +
					", avatar='" + avatar + '\'' +
					", nickname='" + nickname + '\'' +
					'}';
		}
	}

	/**
	 * num and the tribes list are independent; num is not derived from tribes.size().
	 */
	public static class Tribe implements Serializable {
		int num;


		@Override
		public String toString() {
			return "Tribe{" +
					"num=" + num +
					", tribes=" + tribes +
					'}';
		}

		List<GroupInfo> tribes;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public List<GroupInfo> getTribes() {
			// Same lazy creation as UserCar.getCars: null becomes a stored empty list, so this
			// getter never returns null.
			if (tribes == null) tribes = new ArrayList<GroupInfo>();
			return tribes;
		}

		public void setTribes(List<GroupInfo> tribes) {
			this.tribes = tribes;
		}
	}
    
    /**
     * Field names double as JSON keys for the default Gson used in tojson and toUserinfo, so
     * renaming one changes which key it reads and writes; an absent key leaves the Java default of
     * 0, 0.0 or null.
     */
    int action;
	String phone;
	int sex;
	float lat;
	float lon;
	int born_year;
	int born_month ;
	int born_day;
	
	 String sign;
	 int location_time;
	 int opt_flag;
	 int height;
	 int weight;
	 int income;
	 int charm;	 
	 int asset;
	 
	 /**
	  * Entries carry a type code: getArrayPhotos keeps only the URLs of type 1 entries, and
	  * ImagePhotos.getExtra picks url, avatar or extra by the same code.
	  */
	 List<ImagePhotos> photos;
	 
	 List<QQ.QQInfo> qq;
	 
	 String gemo;
	 String title;
	 
	 String car_name;
	 
	 int profession;
	 String city;
	 int marriage;
	 
	 /**
	  * Kept as one string of items separated by single spaces; getOther_photos splits it on each
	  * call rather than storing an array.
	  */
	 String other_photos;
	 int time;

	int money;

	 public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}


	int regtime;
	 int uid;
	 
	 String theme;
	 int is_show_push_content;
	 int role;
	 int status ;
	 Tribe tribe;
	 /**
	  * Stored as received; getPoint returns four times this value, while setPoint and toString use
	  * the raw value.
	  */
	 int point ; //评分
	int is_hide ; //服务时是否隐身


	public int getIs_auth() {
		return is_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}

	int is_auth;
	int is_atten;

	public int getIs_atten() {
		return is_atten;
	}

	public void setIs_atten(int is_atten) {
		this.is_atten = is_atten;
	}

	/**
	 * Like qq, group and service, this list is not created lazily, so getDate returns null when
	 * the JSON had no date key.
	 */
	List<Date> date;

	public List<Date> getDate() {
		return date;
	}

	public void setDate(List<Date> date) {
		this.date = date;
	}

	String auth_photo;
	int is_invite_succ;
	 
	int checktime;
	int daytime;
	 String key;
	 
	 String code_u;
	 String code_p;
	 
	 int info_finished_flag ;
	 /**
	  * setIs_angel writes this field and toString prints it, but getIs_angel reads is_server
	  * instead.
	  */
	 int is_angel; 
	 // 天使服务状态
	 int angel_service_flag;
	 
	 // 天使价格
	 int angel_service_price;


	 // 打几折
	int angel_discount;

	// 是否免打扰
	 int is_angel_rest;

	public int getAngel_service_flag() {
		return angel_service_flag;
	}

	public void setAngel_service_flag(int angel_service_flag) {
		this.angel_service_flag = angel_service_flag;
	}

	/**
	 * When angel_discount is 100 the stored price comes back unchanged. Otherwise the price is
	 * multiplied by discount/100 in float and truncated, so 200 at 80 gives 160 and 99 at 85 gives
	 * 84. A discount of 0, the default when the key is absent, yields 0.
	 */
	public int getAngel_service_price() {
		if (angel_discount == 100) {
			return angel_service_price;
		}
		float discount = angel_discount / 100.0F;
		return (int) (angel_service_price * discount);
	}

	public void setAngel_service_price(int angel_service_price) {
		this.angel_service_price = angel_service_price;
	}

	public int getIs_angel() {
		return is_server;
	}

	public void setIs_angel(int is_angel) {
		this.is_angel = is_angel;
	}

	public int getIs_angel_rest() {
		return is_angel_rest;
	}

	public void setIs_angel_rest(int is_angel_rest) {
		this.is_angel_rest = is_angel_rest;
	}

	public int getInfo_finished_flag() {
		return info_finished_flag;
	}

	public void setInfo_finished_flag(int info_finished_flag) {
		this.info_finished_flag = info_finished_flag;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCode_u() {
		return code_u;
	}

	public void setCode_u(String code_u) {
		this.code_u = code_u;
	}

	public String getCode_p() {
		return code_p;
	}

	public void setCode_p(String code_p) {
		this.code_p = code_p;
	}

	/**
	 * Scales the stored score by four on every read, so a stored 5 returns 20; setPoint takes the
	 * unscaled value, and passing a getPoint result back in multiplies it again.
	 */
	public int getPoint() {
		return point * 4;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getDaytime() {
		return daytime;
	}

	public void setDaytime(int daytime) {
		this.daytime = daytime;
	}

	public int getChecktime() {
		return checktime;
	}

	public void setChecktime(int checktime) {
		this.checktime = checktime;
	}

	public int getIs_invite_succ() {
		return is_invite_succ;
	}

	public void setIs_invite_succ(int is_invite_succ) {
		this.is_invite_succ = is_invite_succ;
	}

	public String getAuth_photo() {
		return auth_photo;
	}

	public void setAuth_photo(String auth_photo) {
		this.auth_photo = auth_photo;
	}

	public int getIs_show_push_content() {
		return is_show_push_content;
	}

	public void setIs_show_push_content(int is_show_push_content) {
		this.is_show_push_content = is_show_push_content;
	}

	public int getIs_hide() {
		return is_hide;
	}

	public void setIs_hide(int is_hide) {
		this.is_hide = is_hide;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * These four have no setters here; Gson in toUserinfo fills them from JSON keys of the same
	 * names.
	 */
	int group_num;
	List<GroupInfo> group;
	int reveive_gift_num;
	LastQQ last_qq;

	public int getGroup_num() {
		return group_num;
	}

	public List<GroupInfo> getGroup() {
		return group;
	}

	public int getReveive_gift_num() {
		return reveive_gift_num;
	}

	public LastQQ getLast_qq() {
		return last_qq;
	}

	public int getOpt_flag() {
		return opt_flag;
	}

	public void setOpt_flag(int opt_flag) {
		this.opt_flag = opt_flag;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getAsset() {
		return asset;
	}

	public void setAsset(int asset) {
		this.asset = asset;
	}

	/**
	 * Returns uid when the inherited id is 0, else the inherited id, so a user parsed with only
	 * uid still reports a non-zero id.
	 */
	@Override
    public int getId() {
    	return super.getId() == 0 ? uid : id;
    }

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRegtime() {
		return regtime;
	}

	public void setRegtime(int regtime) {
		this.regtime = regtime;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Empty or null other_photos gives an empty array. Otherwise the string is split on single
	 * spaces, so 'a b' yields two items and 'a  b' yields an empty middle entry. The array then
	 * goes through TransposeUtil.swap, and callers receive it after that call has run.
	 */
	public String[] getOther_photos() {
		String[] photos = {};
		if (!TextUtils.isEmpty(other_photos))
			photos = other_photos.split(" ");
		
		TransposeUtil.swap(photos);
		return photos;
	}

	public void setOther_photos(String other_photos) {
		this.other_photos = other_photos;
	}

	public String getGemo() {
		return gemo;
	}

	public void setGemo(String gemo) {
		this.gemo = gemo;
	}



	public int getLocation_time() {
		return location_time;
	}

	public void setLocation_time(int location_time) {
		this.location_time = location_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public int getBorn_year() {
		return born_year;
	}

	public void setBorn_year(int born_year) {
		this.born_year = born_year;
	}

	public int getBorn_month() {
		return born_month;
	}

	public void setBorn_month(int born_month) {
		this.born_month = born_month;
	}

	public int getBorn_day() {
		return born_day;
	}

	public void setBorn_day(int born_day) {
		this.born_day = born_day;
	}

	int normal_free_time;
	public int getNormal_free_time() {
		return normal_free_time;
	}

	public void setNormal_free_time(int normal_free_time) {
		this.normal_free_time = normal_free_time;
	}

	public String getSign() {
		// Null becomes an empty string so callers can use the result without a null check.
		return sign == null ? "" : sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getIncome() {
		return income;
	}

	/**
	 * income is used directly as an index into LorvinexConfig.INCOMES. A value outside that
	 * array's bounds throws ArrayIndexOutOfBoundsException.
	 */
	public String getIncomeText() {
		return LorvinexConfig.INCOMES[income];
	}

	public void setIncome(int income) {
		this.income = income;
	}

	public int getCharm() {
		return charm;
	}

	public void setCharm(int charm) {
		this.charm = charm;
	}

	/**
	 * Lazily stores an empty list when photos is null; getArrayPhotos checks the field directly
	 * and so does not trigger this creation.
	 */
	public List<ImagePhotos> getPhotos() {
		if (photos == null) {
			photos = new ArrayList<ImagePhotos>();
		}
		return photos;
	}
	
	/**
	 * The result has one slot per photo, filled with getUrl() only where the type is 1, and the
	 * other slots stay null; types [1,2,1] give [url0, null, url2]. A null photo list gives an
	 * empty array.
	 */
	public String[] getArrayPhotos(){
		String[] photos;
		if (this.photos != null) {
			photos = new String[this.photos.size()];
			for (int i  = 0 ; i < this.photos.size() ; i++) {
				if (this.photos.get(i).getType() == 1) {
					photos[i] = this.photos.get(i).getUrl();
				}
			}
		} else {
			photos = new String[0];
		}
		return photos;
	}

	public void setPhotos(List<ImagePhotos> photos) {
		
		this.photos = photos;
	}

	/**
	 * Gson serializes fields, not getters, so the JSON holds the raw point, the undiscounted
	 * angel_service_price and null lists as stored; a new Gson is built on each call.
	 */
	public static String tojson(UserInfo user) {
		Gson gson = new Gson();
		String result = gson.toJson(user);
		return result;
	}

	/**
	 * Any exception from Gson is printed and swallowed, so a parse failure returns null instead of
	 * throwing; callers must null-check the result.
	 */
	public static UserInfo toUserinfo(String json) {
		Gson gson = new Gson();
		UserInfo user = null;
		try {
			user = gson.fromJson(json, UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}


	/**
	 * One entry of the photos list; type selects which stored string getExtra reports, and
	 * isPlaying starts at 0 unless set.
	 */
	public static class ImagePhotos implements Serializable {
		String avatar;
		
		public int getIsPlaying() {
			return isPlaying;
		}

		public void setIsPlaying(int isPlaying) {
			this.isPlaying = isPlaying;
		}

		int id;
		
		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		// extra 不是数字时返回 0
		public int getDuration(){
			// Reads the raw extra field, not getExtra(), so for type 1 or 2 it parses extra even
			// though getExtra reports url or avatar; a null extra also lands in the catch and
			// gives 0.
			try {
				return Integer.parseInt(extra);
			} catch (Exception e){

			}
			return 0;
		}

		public String getExtra() {
			// Chooses by type: 1 returns url, 2 returns avatar, and any other value returns the
			// stored extra, so setExtra has no visible effect on getExtra for types 1 and 2.
			return type == 1 ? url : type == 2 ? avatar : extra;
		}

		public void setExtra(String extra) {
			this.extra = extra;
		}

		String url;
		String extra;
		int type;
		int isPlaying = 0; // 是否在播放 是- 1  不是-0 默认不是


		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "ImagePhotos{" +
					"avatar='" + avatar + '\'' +
					", id=" + id +
					", url='" + url + '\'' +
					", extra='" + extra + '\'' +
					", type=" + type +
					'}';
		}
	}
	
	/**
	 * Returns the constant 1 whatever the stored fields hold, overriding the supertype's getType,
	 * so every UserInfo reports the same code.
	 */
	@Override
	public int getType() {
		return 1;
	}


	/**
	 * Nested JSON objects; each stays null when its key is absent, and getVisitor_num and
	 * getOrder_comment return them as they are.
	 */
	OrderComment order_comment;

	int order_num ;
	int attention_num;
	int friends_num;
	VisitorNum visitor_num;


	String special_pic;

	int service_price;

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	/**
	 * Returns atten_num, the field that setAtten_num sets, while setAttention_num writes
	 * attention_num, so a value set here is not read back by this getter.
	 */
	public int getAttention_num() {
		return atten_num;
	}

	public void setAttention_num(int attention_num) {
		this.attention_num = attention_num;
	}

	public int getFriends_num() {
		return friends_num;
	}

	public void setFriends_num(int friends_num) {
		this.friends_num = friends_num;
	}

	public VisitorNum getVisitor_num() {
		return visitor_num;
	}

	public void setVisitor_num(VisitorNum visitor_num) {
		this.visitor_num = visitor_num;
	}

	public int getService_price() {
		return service_price;
	}

	public void setService_price(int service_price) {
		this.service_price = service_price;
	}

	public int getAngel_discount() {
		return angel_discount;
	}

	public void setAngel_discount(int angel_discount) {
		this.angel_discount = angel_discount;
	}


	public List<QQ.QQInfo> getQq() {
		return qq;
	}

	public void setQq(List<QQ.QQInfo> qq) {
		this.qq = qq;
	}

	public Tribe getTribe() {
		return tribe;
	}

	public void setTribe(Tribe tribe) {
		this.tribe = tribe;
	}

	/**
	 * num and today_num are stored separately; nothing checks one against the other.
	 */
	public static class VisitorNum implements Serializable{
		int num;
		int today_num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getToday_num() {
			return today_num;
		}

		public void setToday_num(int today_num) {
			this.today_num = today_num;
		}

		@Override
		public String toString() {
			return "VisitorNum{" +
					"num=" + num +
					", today_num=" + today_num +
					'}';
		}
	}

	/**
	 * Returns uid when it is non-zero, else getId(). getId in turn returns uid when the inherited
	 * id is 0, so with both at 0 the result is 0, and the two methods do not recurse into each
	 * other.
	 */
	public int getUid() {
		return uid == 0 ? getId(): uid;
	}

	/**
	 * Plain counters and flags; is_server is also the value getIs_angel returns.
	 */
	int qq_num;
	int atten_num;
	int inviteid;
	int pay;
	int is_server;

	public int getQq_num() {
		return qq_num;
	}

	public void setQq_num(int qq_num) {
		this.qq_num = qq_num;
	}

	public int getAtten_num() {
		return atten_num;
	}

	public void setAtten_num(int atten_num) {
		this.atten_num = atten_num;
	}

	public int getInviteid() {
		return inviteid;
	}

	public void setInviteid(int inviteid) {
		this.inviteid = inviteid;
	}

	/**
	 * 订单评论
	 *
	 */
	public static class OrderComment implements Serializable {

		/**
		 * Plain comment holder; its getPoint returns point as stored, unlike UserInfo.getPoint,
		 * which multiplies by four.
		 */
		String avatar;
		int id;
		int order_id;
		int service_id;
		int cuid;
		int suid;
		int point;
		String msg;
		int time;
		String nickname;

		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public int getCuid() {
			return cuid;
		}
		public void setCuid(int cuid) {
			this.cuid = cuid;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getMsg() {
			return msg;
		}
		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getOrder_id() {
			return order_id;
		}
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public int getPoint() {
			return point;
		}
		public void setPoint(int point) {
			this.point = point;
		}
		public int getService_id() {
			return service_id;
		}
		public void setService_id(int service_id) {
			this.service_id = service_id;
		}
		public int getSuid() {
			return suid;
		}
		public void setSuid(int suid) {
			this.suid = suid;
		}
		public int getTime() {
			return time;
		}
		public void setTime(int time) {
			this.time = time;
		}

		@Override
		public String toString() {
			return "OrderComment{" +
					"avatar='" + avatar + '\'' +
					", id=" + id +
					", order_id=" + order_id +
					", service_id=" + service_id +
					", cuid=" + cuid +
					", suid=" + suid +
					", point=" + point +
					", msg='" + msg + '\'' +
					", time=" + time +
					", nickname='" + nickname + '\'' +
					'}';
		}
	}

	public OrderComment getOrder_comment() {
		return order_comment;
	}

	public void setOrder_comment(OrderComment order_comment) {
		this.order_comment = order_comment;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public int getIs_server() {
		return is_server;
	}

	public void setIs_server(int is_server) {
		this.is_server = is_server;
	}

	String category_name;

	int server_status;
	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getServer_status() {
		return server_status;
	}

	public void setServer_status(int server_status) {
		this.server_status = server_status;
	}

	/**
	 * post, addr and service are returned as stored; service has no lazy creation and may be null.
	 */
	String post;

	String addr;


	List<ServiceInfo> service;


	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<ServiceInfo> getService() {
		return service;
	}

	public void setService(List<ServiceInfo> service) {
		this.service = service;
	}

	public String getSpecial_pic() {
		return special_pic;
	}

	public void setSpecial_pic(String special_pic) {
		this.special_pic = special_pic;
	}

	public String getIntroduce() {
		// Null becomes an empty string, but an empty value passes through unchanged, unlike
		// getCity's isEmpty check.
		return introduce == null ? "" : introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	String introduce ;
	int fans_num;

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	public int getIs_discount() {
		return is_discount;
	}

	public void setIs_discount(int is_discount) {
		this.is_discount = is_discount;
	}

	public int getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}


	/**
	 * These flags are only stored; getAngel_service_price consults angel_discount and never reads
	 * is_discount.
	 */
	int is_discount ;
	int is_recommend;


	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
    
    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProfession() {
		return profession;
	}
	/**
	 * profession is used directly as an index into LorvinexConfig.JOBS. An out-of-range value
	 * throws.
	 */
	public String getProfessionText() {
		return LorvinexConfig.JOBS[profession];
	}
	public void setProfession(int profession) {
		this.profession = profession;
	}
	public String getCity() {
		// Null and empty both map to a fixed placeholder text, so this getter never returns null
		// or an empty string.
		return TextUtils.isEmpty(city) ? "未设置" : city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getMarriage() {
		return marriage;
	}
	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}

	/**
	 * marriage is used directly as an index into LorvinexConfig.MARRIAGE. An out-of-range value
	 * throws.
	 */
	public String getMarriageText() {
        return LorvinexConfig.MARRIAGE[marriage];
    }

	@Override
	public String toString() {
		// Prints stored fields, not getter results, so point appears unscaled, angel_service_price
		// undiscounted and city possibly null; several fields, such as money and is_auth, are not
		// printed.
		return "UserInfo{" +
				"action=" + action +
				", phone='" + phone + '\'' +
				", sex=" + sex +
				", lat=" + lat +
				", lon=" + lon +
				", born_year=" + born_year +
				", born_month=" + born_month +
				", born_day=" + born_day +
				", normal_free_time=" + normal_free_time +
				", sign='" + sign + '\'' +
				", location_time=" + location_time +
				", opt_flag=" + opt_flag +
				", height=" + height +
				", weight=" + weight +
				", income=" + income +
				", charm=" + charm +
				", asset=" + asset +
				", photos=" + photos +
				", qq=" + qq +
				", gemo='" + gemo + '\'' +
				", title='" + title + '\'' +
				", car_name='" + car_name + '\'' +
				", profession=" + profession +
				", city='" + city + '\'' +
				", marriage=" + marriage +
				", other_photos='" + other_photos + '\'' +
				", time=" + time +
				", regtime=" + regtime +
				", uid=" + uid +
				", theme='" + theme + '\'' +
				", is_show_push_content=" + is_show_push_content +
				", role=" + role +
				", status=" + status +
				", tribe=" + tribe +
				", point=" + point +
				", is_hide=" + is_hide +
				", auth_photo='" + auth_photo + '\'' +
				", is_invite_succ=" + is_invite_succ +
				", checktime=" + checktime +
				", daytime=" + daytime +
				", key='" + key + '\'' +
				", code_u='" + code_u + '\'' +
				", code_p='" + code_p + '\'' +
				", info_finished_flag=" + info_finished_flag +
				", is_angel=" + is_angel +
				", angel_service_flag=" + angel_service_flag +
				", angel_service_price=" + angel_service_price +
				", is_angel_rest=" + is_angel_rest +
				", order=" + order +
				", rent=" + rent +
				", angelPrice=" + angelPrice +
				'}';
	}

	@Override
	public UserInfo clone() throws CloneNotSupportedException {
		// Nothing here copies the lists or nested holders, so unless the superclass clone does,
		// the copy shares photos, tribe and the other references with the original.
		return (UserInfo) super.clone();
	}

	Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
	
	Rent rent;
	
	/**
	 * Holds an id, a skill name and an integer price as received; angel_discount does not affect
	 * this price.
	 */
	public static class Rent implements Serializable{
		
		@Override
		public String toString() {
			return "Rent{" +
					"id=" + id +
					", skill='" + skill + '\'' +
					", price=" + price +
					'}';
		}

		int id;
		String skill;
		int price;


		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public String getSkill() {
			return skill;
		}

		public void setSkill(String skill) {
			this.skill = skill;
		}
	}
	
	public Rent getRent() {
		return rent;
	}

	public void setRent(Rent rent) {
		this.rent = rent;
	}
	
	/**
	 * Stored separately from angel_service_price; getAngel_service_price never reads this field,
	 * and no getter here combines the two.
	 */
	int angelPrice ; // 天使服务费
	
	public int getAngelPrice() {
		return angelPrice;
	}
	
	public void setAngelPrice(int angelPrice) {
		this.angelPrice = angelPrice;
	}

}
