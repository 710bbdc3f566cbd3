/*
 * Carries one int, ishas, inside the nested D object, with toString output at both levels.
 */
package com.ralrenex.entity;

public class CheckHasInvite extends BaseEntity {
	
	D d;

	public D getD() {
		return d;
	}

	public void setD(D d) {
		this.d = d;
	}
	
	static public class D {
		
		int ishas;

		public int getIshas() {
			return ishas;
		}

		public void setIshas(int ishas) {
			this.ishas = ishas;
		}

		@Override
		public String toString() {
			return "D{" +
					"ishas=" + ishas +
					'}';
		}
	}

	@Override
	public String toString() {
		// Appends the BaseEntity toString after this class's own field.
		return "CheckHasInvite{" +
				"d=" + d +
				"} " + super.toString();
	}
}
