/*
 * Reads the result of recording a short video, held in the Bundle stored under RESULT_KEY in the
 * returned Intent. When the Intent has no such Bundle, getBundleExtra returns null and both
 * getters throw NullPointerException.
 */
package com.ralrenex.config;

import android.content.Intent;
import android.os.Bundle;

// 录小视频返回实体
public class RecordResult {
    public static final String RESULT_KEY = "qupai.edit.result";
    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";
    private final Bundle _Bundle;

    public RecordResult(Intent intent) {
        _Bundle = intent.getBundleExtra(RESULT_KEY);
    }

    public String getPath() {
        return _Bundle.getString(XTRA_PATH);
    }

    public String[] getThumbnail() {
        return _Bundle.getStringArray(XTRA_THUMBNAIL);
    }

}
