// Stand-in for the Alibaba OpenIM group change listener.
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

public interface IYWTribeChangeListener {
	void onTribeRoleChanged(YWTribe tribe, YWTribeMember member);

	void onTribeManagerChanged(YWTribe tribe, YWTribeMember member);

	void onTribeInfoUpdated(YWTribe tribe);

	void onTribeDestroyed(YWTribe tribe);

	void onInvite(YWTribe tribe, YWTribeMember member);

	void onUserJoin(YWTribe tribe, YWTribeMember member);

	void onUserQuit(YWTribe tribe, YWTribeMember member);

	void onUserRemoved(YWTribe tribe, YWTribeMember member);
}
