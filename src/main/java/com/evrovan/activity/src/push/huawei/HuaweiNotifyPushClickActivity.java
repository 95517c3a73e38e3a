/*
 * Handles a tap on a Huawei push notification that opens this activity with a data URI. If the
 * URI's "action" parameter is present, the action goes to PushManager2 and the click is reported
 * with channel code 5 and an empty message id. If the action is empty or anything throws, the user
 * is sent home instead; the activity always finishes either way.
 */
package com.evrovan.activity.src.push.huawei;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;

public class HuaweiNotifyPushClickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.print("Push", ".");
            }
            Uri uri = getIntent().getData();
            // Without a data URI this throws, and the catch below sends the user home.
            String action = uri.getQueryParameter("action");
            if (TextUtils.isEmpty(action)) {
                goHomeAndFinish();
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.print("Push", "action : " + action);
                }
                PushManager2.handleNotificationAction(this, action);
                // No message id is available from the URI, so an empty string is passed.
                PushManager2.reportPushClick("", 5, action);
                finish();
            }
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
