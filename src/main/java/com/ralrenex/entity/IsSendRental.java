/*
 * Wraps one IsSendRentalD holding a single int id, which is 0 until set; toString prints d and
 * leaves out the inherited s.
 */
package com.ralrenex.entity;

public class IsSendRental extends BaseEntity {
	IsSendRentalD d;

	public IsSendRentalD getD() {
		return d;
	}

	public void setD(IsSendRentalD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "IsSendRental [d=" + d + "]";
	}

	public static class IsSendRentalD {
		int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "IsSendRentalD [id=" + id + "]";
		}

	}

}
