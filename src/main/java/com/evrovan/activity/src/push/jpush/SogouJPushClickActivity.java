/*
 * Handles a tap on a JPush notification that opens this activity through a URI. It reads the
 * "action" query parameter, hands it to PushManager2 and reports the click. If the action is empty
 * or any step throws, it sends the user to the home screen instead.
 */
package com.evrovan.activity.src.push.jpush;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;

public class SogouJPushClickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (DebugLog.isDebugEnabled) {
                DebugLog.info("Push", ".");
            }
            // getData() returns null when the activity is started without a URI; the resulting
            // exception falls into the catch below and the user is sent home.
            Uri uri = getIntent().getData();
            String action = uri.getQueryParameter("action");

            if (TextUtils.isEmpty(action)) {
                goHomeAndFinish();
                return;
            }
            if (DebugLog.isDebugEnabled) {
                DebugLog.info("Push","action : " + action);
            }
            // 处理打开动作
            PushManager2.handleNotificationAction(this, action);
            // 上报统计
            PushManager2.reportPushClick("", 8, action);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            goHomeAndFinish();
        }
    }

    private void goHomeAndFinish() {
        EntryActivity.goHome(this);
        finish();
    }

}
