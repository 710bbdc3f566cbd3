/*
 * Carries an angel's free-time reply: the BaseEntity status fields plus a d object holding a flat
 * list of integers and a nested list of integers, with accessors and toString only.
 */
package com.ralrenex.entity;

import java.util.List;

//天使的空闲时间
public class AngelFreeTime extends BaseEntity{
	AngelFreeTimeD d;//详情信息


	public AngelFreeTimeD getD() {
		return d;
	}

	public void setD(AngelFreeTimeD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "AngelFreeTime{" +
				"d=" + d +
				'}';
	}

	public static class AngelFreeTimeD{
		List<Integer> freetime;
		/**
		 * The outer list holds one inner list per entry; neither level is sized or checked here.
		 */
		List<List<Integer>> seven_busytime;

		public List<Integer> getFreetime() {
			return freetime;
		}

		public void setFreetime(List<Integer> freetime) {
			this.freetime = freetime;
		}

		public List<List<Integer>> getSeven_busytime() {
			return seven_busytime;
		}

		public void setSeven_busytime(List<List<Integer>> seven_busytime) {
			this.seven_busytime = seven_busytime;
		}

		@Override
		public String toString() {
			return "AngelFreeTimeD{" +
					"freetime=" + freetime +
					", seven_busytime=" + seven_busytime +
					'}';
		}
	}
}
