/*
 * Handles an open from a push whose intent carries an "action" string extra. It runs the action
 * through PushManager2, reports a click and then closes. If the action is missing or any step
 * throws, it sends the user home instead.
 */
package com.evrovan.activity.src.push.oppo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;

/**
 * oppo push 跳转 Activity
 */
public class OPushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String action = intent.getStringExtra("action");
            if (TextUtils.isEmpty(action)) {
                goHomeAndFinish();
                return;
            }
            // 处理打开动作
            PushManager2.handleNotificationAction(this, action);
            // 上报统计
            PushManager2.reportPushClick("", 4, action);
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
