/*
 * Holds one Level record per tier, under the keys normal_user, vip, svip and angel. Any tier
 * absent from the JSON stays null, so each tier read needs a null check.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Group（服务器数据，字段名即 json 键）
 */
public class Group extends BaseEntity implements Serializable {
	Level normal_user;
	Level vip;
	Level svip;
	Level angel;

	public Level getNormal_user() {
		return normal_user;
	}

	public void setNormal_user(Level normal_user) {
		this.normal_user = normal_user;
	}

	public Level getVip() {
		return vip;
	}

	public void setVip(Level vip) {
		this.vip = vip;
	}

	public Level getSvip() {
		return svip;
	}

	public void setSvip(Level svip) {
		this.svip = svip;
	}

	public Level getAngel() {
		return angel;
	}

	public void setAngel(Level angel) {
		this.angel = angel;
	}

	/**
	 * Level carries three ints, num, capacity and max_join_num, all 0 when missing. Nothing here
	 * ties capacity to max_join_num or checks either one against num.
	 */
	public static class Level implements Serializable {
		int num;
		int capacity;
		int max_join_num;

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public int getCapacity() {
			return capacity;
		}

		public void setCapacity(int capacity) {
			this.capacity = capacity;
		}

		public int getMax_join_num() {
			return max_join_num;
		}

		public void setMax_join_num(int max_join_num) {
			this.max_join_num = max_join_num;
		}

	}

}
