/*
 * One service category as parsed by Gson: name, id, picture, a float platform service charge, and
 * a list of child categories. Each child has a tagid, name, parentId and is_special.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * AngleCate（服务器数据，字段名即 json 键）
 */
public class AngleCate extends BaseEntity implements Serializable {
	String name;
	int id;
	/**
	 * Null when the json has no childs key. The getter returns this same list, so changes made
	 * through it alter the entity.
	 */
	List<ChildCate> childs;
	/**
	 * Kept as a float, so a json integer such as 5 parses to 5.0.
	 */
	float platform_service_charge;
	String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ChildCate> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildCate> childs) {
		this.childs = childs;
	}

	public float getPlatform_service_charge() {
		return platform_service_charge;
	}

	public void setPlatform_service_charge(float platform_service_charge) {
		this.platform_service_charge = platform_service_charge;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public static class ChildCate implements Serializable {
		int tagid;
		String name;
		int parentId;
		/**
		 * An int from the json rather than a boolean, so 0 and 1 map directly.
		 */
		int is_special;

		public int getTagid() {
			return tagid;
		}

		public void setTagid(int tagid) {
			this.tagid = tagid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getParentId() {
			return parentId;
		}

		public void setParentId(int parentId) {
			this.parentId = parentId;
		}

		public int getIs_special() {
			return is_special;
		}

		public void setIs_special(int is_special) {
			this.is_special = is_special;
		}

	}

}
