/*
 * Runs a login flow and closes at once: startAct puts the caller's source code into the intent and
 * needs the new-task flag because any Context may call it, and onCreate passes that code to
 * LoginManager (-1 when the extra is absent) and then finishes.
 */
package com.evrovan.credit.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.base.BaseActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.webview.R;

public class LoginProxyActivity extends BaseActivity {
    public static void startAct(Context ctx, int from_type) {
        Intent intent = new Intent(ctx, LoginProxyActivity.class);
        intent.putExtra("from_type", from_type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_proxy);
        LoginManager.getInstance().loginFromActivity(this, getIntent().getIntExtra("from_type", -1));
        finish();
    }

}
