// Stand-in for the Alibaba OpenIM login states.
package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, success, fail
}
