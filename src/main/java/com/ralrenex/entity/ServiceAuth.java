/*
 * Wraps a response whose payload d is a ServiceAuthD, which holds a list of AuthInfo entries.
 * Callers go through getD() and then getData(), and must check each step for null.
 */
package com.ralrenex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的ServiceAuth：s 为状态（1 成功），err_str 为出错信息，d 为数据
 */
public class ServiceAuth extends BaseEntity implements Serializable {
	ServiceAuthD d;

	public ServiceAuthD getD() {
		return d;
	}

	public void setD(ServiceAuthD d) {
		this.d = d;
	}

	/**
	 * Each AuthInfo keeps service_name and pic as strings and time and service_id as ints. No
	 * method here links service_id to any other record.
	 */
	public static class AuthInfo implements Serializable {
		String service_name;
		String pic;
		int time;
		int service_id;

		public String getService_name() {
			return service_name;
		}

		public void setService_name(String service_name) {
			this.service_name = service_name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public int getService_id() {
			return service_id;
		}

		public void setService_id(int service_id) {
			this.service_id = service_id;
		}

	}

	public static class ServiceAuthD implements Serializable {
		List<AuthInfo> data;

		public List<AuthInfo> getData() {
			return data;
		}

		public void setData(List<AuthInfo> data) {
			this.data = data;
		}

	}

}
