package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的PartiesResult：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class PartiesResult extends BaseEntity implements Serializable {
	public List<Party> d;

	public List<Party> getD() {
		return d;
	}

	public void setD(List<Party> d) {
		this.d = d;
	}

}
