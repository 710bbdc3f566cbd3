// Stand-in for the Alibaba OpenIM group member.
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribeMember {
	String getUserId();
}
