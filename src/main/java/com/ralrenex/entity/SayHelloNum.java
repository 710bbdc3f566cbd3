/*
 * Response wrapper whose nested d carries two say-hello counters, add_remain_num and
 * say_hello_limit.
 */
package com.ralrenex.entity;

public class SayHelloNum extends BaseEntity {

	SayHelloNumD d;
	
	public static class SayHelloNumD {
		/**
		 * Both counters default to 0 when never set.
		 */
		int add_remain_num;
		int say_hello_limit;
		
		public int getAdd_remain_num() {
			return add_remain_num;
		}
		public void setAdd_remain_num(int add_remain_num) {
			this.add_remain_num = add_remain_num;
		}
		public int getSay_hello_limit() {
			return say_hello_limit;
		}
		public void setSay_hello_limit(int say_hello_limit) {
			this.say_hello_limit = say_hello_limit;
		}
		@Override
		public String toString() {
			// The label printed for the first counter is spelled add_remain_numm, not the field
			// name add_remain_num.
			return "SayHelloNumD [add_remain_numm=" + add_remain_num + ", say_hello_limit=" + say_hello_limit + "]";
		}
		
	}

	public SayHelloNumD getD() {
		return d;
	}

	public void setD(SayHelloNumD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "SayHelloNum [d=" + d + ", s=" + s + "]";
	}

}
