/*
 * Maps a response whose d object wraps one XyFace.XyFaceInfo record under data; the s status
 * printed by toString comes from BaseEntity.
 */
package com.ralrenex.lorvinex.emoticon.entity;

import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.XyFace;

public class DetailsFace extends BaseEntity {
	// {d:{data:{name:"name",...}},s:1}
	DetailsFaceD d;

	public DetailsFaceD getD() {
		return d;
	}

	public void setD(DetailsFaceD d) {
		this.d = d;
	}

	public static class DetailsFaceD {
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

	@Override
	public String toString() {
		return "DetailsFace [d=" + d + ", s=" + s + "]";
	}

}
