/*
 * Completes a parked notification once a nickname sync ends: it takes the message waiting for that
 * user out of ChatNotifier, reloads its nickname from the contact store and shows it.
 */
package com.yuntongxun.ecsdk.core.notify;

import com.yuntongxun.ecsdk.core.service.ContactSyncer;

final class NickNameSyncListener implements ContactSyncer.ContactSyncListener {

    final ChatNotifier owner;

    NickNameSyncListener(ChatNotifier owner) {
        this.owner = owner;
    }

    @Override
    public final void onSyncComplete(String userId) {
        if (userId == null) {
            return;
        }
        ChatNotifier.PushMessage m = owner.pendingContacts.remove(userId);

        if (m == null) {
            return;
        }
        ChatNotifier.fillNickName(m);
        owner.showNotification(owner.ctx, m);
    }
}
