/*
 * Unlike most replies here, d is a bare list of GiftInfo rather than an object holding a data
 * list. Items have getters only, so their values come from mapping.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物商店的礼物列表：s 为状态（1 成功），d 为礼物
 */
public class Gift extends BaseEntity {

	List<GiftInfo> d;

	public List<GiftInfo> getD() {
		return d;
	}

	public static class GiftInfo implements Serializable {
		int id;
		String name;
		String pic;
		int price;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public int getPrice() {
			return price;
		}
	}
}
