/*
 * Base reply type holding the status code s and the error text err_str, which the response classes
 * extend.
 */
package com.ralrenex.entity;

import com.ralrenex.http.UserHttpManage;

public class BaseEntity {
	public String err_str;
	public int s;

	public String getErr_str() {
		return err_str;
	}

	public void setErr_str(String err_str) {
		this.err_str = err_str;
	}

	public int getS() {
		//这里判断一下，session_key是否过期了
		if (s == -2){
			UserHttpManage.getInstance().freshSesskey();

		}else if (s == -1){//需要修改密码

		}


		return s;
	}

	public void setS(int s) {
		this.s = s;
	}

}
