/*
 * Wraps a block of per-user counters: the outer object carries a D instance in its field d, and D
 * keeps each count as a plain int that stays 0 until its setter runs.
 */
package com.ralrenex.entity;

public class UserNum extends BaseEntity{
	/**
	 * Null until setD is called; toString then prints d=null rather than failing.
	 */
	D d;

	/**
	 * Static nested, so a D can be built and filled on its own, without an outer UserNum.
	 */
	public static class D {
		/**部落数**/
		int tribe_num;
		/**fans_num:粉丝数,atten_num:关注数,friend_num:好友数,new_v
		 isit_num:新来访人数, visit_num:来访人数 **/
		int fans_num, atten_num, friend_num, new_visit_num, visit_num;
		public int getTribe_num() {
			return tribe_num;
		}
		public void setTribe_num(int tribe_num) {
			this.tribe_num = tribe_num;
		}
		public int getFans_num() {
			return fans_num;
		}
		public void setFans_num(int fans_num) {
			this.fans_num = fans_num;
		}
		public int getAtten_num() {
			return atten_num;
		}
		public void setAtten_num(int atten_num) {
			this.atten_num = atten_num;
		}
		public int getFriend_num() {
			return friend_num;
		}
		public void setFriend_num(int friend_num) {
			this.friend_num = friend_num;
		}
		public int getNew_visit_num() {
			return new_visit_num;
		}
		public void setNew_visit_num(int new_visit_num) {
			this.new_visit_num = new_visit_num;
		}
		public int getVisit_num() {
			return visit_num;
		}
		public void setVisit_num(int visit_num) {
			this.visit_num = visit_num;
		}
		@Override
		public String toString() {
			// Prints only the follow, friend, visit and new-visit counts; tribe_num and fans_num
			// do not appear in the text.
			return "D{" +
					"atten_num=" + atten_num +
					", friend_num=" + friend_num +
					", visit_num=" + visit_num +
					", new_visit_num=" + new_visit_num +
					'}';
		}
	}

	public D getD() {
		return d;
	}
	public void setD(D d) {
		this.d = d;
	}

	@Override
	public String toString() {
		// Appends the superclass text after the closing brace, so inherited state shows up next to
		// d.
		return "UserNum{" +
				"d=" + d +
				"} " + super.toString();
	}
}
