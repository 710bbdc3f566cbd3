// Stand-in for the Umeng share SDK's ShareAction. There is no platform client to hand the item to:
// share() adds it to SHARED, where a test can read it, and tells the callback it went out.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    public static final List<ShareAction> SHARED = new ArrayList<ShareAction>();

    public SHARE_MEDIA platform;
    public UMImage media;
    public String title;
    public String text;
    public String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        SHARED.add(this);
        if (callback != null) {
            // The result arrives at once, on the calling thread; the Umeng SDK reports it after
            // the platform app returns and may call onError or onCancel instead.
            callback.onResult(platform);
        }
    }
}
