// Stand-in for the Alibaba OpenIM contact service: the user's black list, kept in memory. Messages
// from a black-listed user are not delivered.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IYWContactService {
	private final YWIMCore mCore;
	private final Set<String> mBlack = new LinkedHashSet<String>();

	public IYWContactService(YWIMCore core) {
		mCore = core;
	}

	public static void enableBlackList() {
	}

	public synchronized void addBlackContact(String userId, String appKey, IWxCallback callback) {
		mBlack.add(userId);
		done(callback);
	}

	public synchronized void removeBlackContact(String userId, String appKey, IWxCallback callback) {
		mBlack.remove(userId);
		done(callback);
	}

	public synchronized boolean isBlackContact(String userId, String appKey) {
		return mBlack.contains(userId);
	}

	public void syncBlackContacts(IWxCallback callback) {
		List<IYWContact> list = new ArrayList<IYWContact>();
		synchronized (this) {
			for (String id : mBlack) {
				list.add(YWContactFactory.createAPPContact(id, mCore.getAppKey()));
			}
		}
		done(callback, list);
	}

	private static void done(final IWxCallback callback, final Object... result) {
		if (callback == null) return;
		YWIMCore.post(new Runnable() {
			public void run() {
				callback.onSuccess(result);
			}
		});
	}
}
