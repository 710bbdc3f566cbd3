/*
 * Response wrapper whose nested d carries a single XyFace.XyFaceInfo under data.
 */
package com.ralrenex.entity;

public class DetailsFace extends BaseEntity {

	DetailsFaceD d;
	
	public static class DetailsFaceD {
		/**
		 * Held by reference and returned as is; null until it is set.
		 */
		XyFace.XyFaceInfo data;

		public XyFace.XyFaceInfo getData() {
			return data;
		}

		public void setData(XyFace.XyFaceInfo data) {
			this.data = data;
		}

		@Override
		public String toString() {
			return "DetailsFaceD [data=" + data + "]";
		}
		
	}

	public DetailsFaceD getD() {
		return d;
	}

	public void setD(DetailsFaceD d) {
		this.d = d;
	}

	@Override
	public String toString() {
		return "DetailsFace [d=" + d + ", s=" + s + "]";
	}
	
}
