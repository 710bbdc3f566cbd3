/*
 * Collects everything a group reply can carry in one flat object: identity and text, the owner's
 * user fields, a member breakdown by sex, two photo lists, a party and several counters. Some
 * values appear under two spellings, such as name and groupname or pic and picture. Each spelling
 * is a separate field, so JSON mapping fills only the one whose key matches. The nested types
 * Member, Photos and GroupInfoParty each map a sub-object of the same reply.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * GroupInfo（服务器数据，字段名即 json 键）
 */
public class GroupInfo extends BaseEntity implements Serializable {
	/**
	 * id is a long while uid and role are ints, so group ids above 2147483647 still fit.
	 */
	long id;
	String icon;
	String name;
	String description;
	String pic;
	/**
	 * members is a single Member object despite the plural name; it holds separate man and woman
	 * lists plus their counts.
	 */
	Member members;
	/**
	 * level and grade are separate int fields, and this class does not relate them.
	 */
	int level;
	/**
	 * initJoinNum and join_num are separate fields with different key spellings, and neither is
	 * derived from the other here.
	 */
	int initJoinNum;
	int uid;
	/**
	 * role is a raw int with no meaning assigned in this class.
	 */
	int role;
	int join_num;
	String notice;
	String tribe_nickname;
	String avatar;
	String nickname;
	int time;
	String fail_desc;
	String groupname;
	String picture;
	/**
	 * photos and infoPhotos share the Photos element type but are separate lists, and each stays
	 * null when its key is missing.
	 */
	List<Photos> photos;
	String tags;
	String location_addr;
	String theme;
	List<Photos> infoPhotos;
	/**
	 * charm and asset are Strings, not numbers, so any arithmetic on them needs parsing first.
	 */
	String charm;
	String asset;
	int grade;
	/**
	 * party is null when the JSON has no party object.
	 */
	GroupInfoParty party;
	/**
	 * status is a raw int, and fail_desc is a separate string; nothing in this class links the
	 * two.
	 */
	int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Member getMembers() {
		return members;
	}

	public void setMembers(Member members) {
		this.members = members;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getInitJoinNum() {
		return initJoinNum;
	}

	public void setInitJoinNum(int initJoinNum) {
		this.initJoinNum = initJoinNum;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getJoin_num() {
		return join_num;
	}

	public void setJoin_num(int join_num) {
		this.join_num = join_num;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getTribe_nickname() {
		return tribe_nickname;
	}

	public void setTribe_nickname(String tribe_nickname) {
		this.tribe_nickname = tribe_nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getFail_desc() {
		return fail_desc;
	}

	public void setFail_desc(String fail_desc) {
		this.fail_desc = fail_desc;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public List<Photos> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photos> photos) {
		this.photos = photos;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getLocation_addr() {
		return location_addr;
	}

	public void setLocation_addr(String location_addr) {
		this.location_addr = location_addr;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public List<Photos> getInfoPhotos() {
		return infoPhotos;
	}

	public void setInfoPhotos(List<Photos> infoPhotos) {
		this.infoPhotos = infoPhotos;
	}

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public GroupInfoParty getParty() {
		return party;
	}

	public void setParty(GroupInfoParty party) {
		this.party = party;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public static class Member implements Serializable {
		List<UserInfo> man;
		List<UserInfo> woman;
		/**
		 * num holds counts apart from the man and woman lists, so num.man_num need not equal
		 * man.size(); nothing here keeps them in step.
		 */
		MemberNum num;

		public List<UserInfo> getMan() {
			return man;
		}

		public void setMan(List<UserInfo> man) {
			this.man = man;
		}

		public List<UserInfo> getWoman() {
			return woman;
		}

		public void setWoman(List<UserInfo> woman) {
			this.woman = woman;
		}

		public MemberNum getNum() {
			return num;
		}

		public void setNum(MemberNum num) {
			this.num = num;
		}

		public static class MemberNum implements Serializable {
			int man_num;
			int woman_num;

			public int getMan_num() {
				return man_num;
			}

			public void setMan_num(int man_num) {
				this.man_num = man_num;
			}

			public int getWoman_num() {
				return woman_num;
			}

			public void setWoman_num(int woman_num) {
				this.woman_num = woman_num;
			}

		}

	}

	/**
	 * Photos keeps both a pic and a url string and a long id. isNew is an int flag that reads 0
	 * when absent.
	 */
	public static class Photos implements Serializable {
		long id;
		String pic;
		int isNew;
		String url;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getIsNew() {
			return isNew;
		}

		public void setIsNew(int isNew) {
			this.isNew = isNew;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	public static class GroupInfoParty implements Serializable {
		/**
		 * is_join is an int flag that reads 0 when absent. start_time is an int: as seconds it
		 * holds times up to 2038, as milliseconds it would overflow.
		 */
		int is_join;
		int uid;
		String pic;
		String theme;
		String description;
		int start_time;

		public int getIs_join() {
			return is_join;
		}

		public void setIs_join(int is_join) {
			this.is_join = is_join;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getStart_time() {
			return start_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

	}

}
