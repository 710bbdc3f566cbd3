/*
 * Test screen whose button looks up the Qupai service from the Alibaba SDK and logs when it is
 * unavailable; onActivityResult logs the recorded video path and each thumbnail path after a
 * successful request with code req_qupai.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.sdk.android.AlibabaSDK;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.ralrenex.config.RecordResult;

public class TestActivity extends Activity {
    private final int req_qupai = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // 去趣拍
                toQupai();
            default:
                break;
        }
    }

    /**
     * 去趣拍
     */

    private void toQupai() {
        // Only checks whether the service is available; a null service is logged under the Tester
        // tag.
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (qupaiService == null) {
            Log.i("Tester", "qupaiService is null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 1 is read; RecordResult takes the path and the
        // thumbnail list from the returned intent.
        if (requestCode == req_qupai && resultCode == RESULT_OK) {
            RecordResult recordResult = new RecordResult(data);
            Log.i("Tester", "趣拍视频路径：" + recordResult.getPath());

            Log.i("Tester", "趣拍视频缩略图：");
            String[] thumbnails = recordResult.getThumbnail();
            for (String thumbnail : thumbnails) {
                Log.i("Tester", thumbnail);
            }
        }
    }

}
