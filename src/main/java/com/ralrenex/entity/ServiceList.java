/*
 * Wraps a response whose payload d is a ServiceListD holding a list of ServiceInfo records.
 * Callers reach the list through getD() and then getData(), and both may return null.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的ServiceList：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class ServiceList extends BaseEntity implements Serializable {
	ServiceListD d;

	public ServiceListD getD() {
		return d;
	}

	public void setD(ServiceListD d) {
		this.d = d;
	}

	public static class ServiceListD implements Serializable {
		List<ServiceInfo> data;

		public List<ServiceInfo> getData() {
			return data;
		}

		public void setData(List<ServiceInfo> data) {
			this.data = data;
		}

	}

}
