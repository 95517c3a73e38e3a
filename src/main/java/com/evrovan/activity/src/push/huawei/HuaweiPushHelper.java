/*
 * Manages one shared HuaweiApiClient for HMS push. The client is only created on a Huawei ROM
 * while auto-notify is on. connect builds the client and starts connecting it. onConnected
 * requests a token, which is only logged here. onConnectionSuspended reconnects while the activity
 * is still alive. onActivityResult reconnects after a result with request code 1000. saveToken
 * keeps the latest token and triggers an active report, using the same rule as the Umeng path.
 */
package com.evrovan.activity.src.push.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.activity.src.push.PushReporter;
import com.evrovan.base.BaseActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.RomUtils;
import com.taltevel.common.util.DateUtils;

public class HuaweiPushHelper {
    /**
     * Null until createClient runs on a Huawei ROM with auto-notify on. Each such call replaces
     * it, and every other method reads this one field.
     */
    private static HuaweiApiClient client;

    /**
     * A null activity is ignored. Any failure while building or connecting is only printed.
     */
    public static void connect(final BaseActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            createClient(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void disconnect() {
        try {
            doDisconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void createClient(final BaseActivity activity) {
        if (RomUtils.isHuawei() && PushManager2.isAutoNotifyEnabled()) {
            client = new HuaweiApiClient.Builder(activity)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected() {
                            if (DebugLog.debugEnabled) {
                                DebugLog.print("Push", "HuaweiApiClient \u8fde\u63a5\u6210\u529f");
                            }
                            // The client is checked again here because a callback can arrive while
                            // it is not connected. In that case connect is retried instead of
                            // requesting a token.
                            if (client != null) {
                                if (!client.isConnected()) {
                                    client.connect(activity);
                                } else {
                                    // The result is only logged. Tokens are stored through
                                    // saveToken, which the receiver's onToken calls.
                                    PendingResult<TokenResult> result = HuaweiPush.HuaweiPushApi.getToken(client);
                                    result.setResultCallback(new ResultCallback<TokenResult>() {
                                        @Override
                                        public void onResult(TokenResult tokenResult) {
                                            printToken(tokenResult);
                                        }

                                        public void printToken(TokenResult tokenResult) {
                                            if (DebugLog.debugEnabled) {
                                                DebugLog.print("Push", "Token : " + tokenResult.getTokenRes().getToken());
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int errorCode) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.print("Push", "HuaweiApiClient \u8fde\u63a5\u65ad\u5f00");
                            }
                            try {
                                // Reconnects only while the activity is neither destroyed nor
                                // finishing, so a closed screen is never passed to connect.
                                if (client != null && activity != null && !activity.isDestroyed2() &&
                                        !activity.isFinishing()) {
                                    client.connect(activity);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // Failure is only logged here. Any later reconnect happens through
                            // onActivityResult.
                            if (DebugLog.debugEnabled) {
                                DebugLog.print("Push", "HuaweiApiClient\u8fde\u63a5\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + connectionResult.getErrorCode());
                            }
                        }
                    })
                    .build();
            if (client != null) {
                client.connect(activity);
            }
        }
    }

    /**
     * Does nothing without a client or off a Huawei ROM. The client reference is kept after
     * disconnecting.
     */
    public static void doDisconnect() {
        if (client != null && RomUtils.isHuawei()) {
            client.disconnect();
        }
    }


    public static void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        if (client != null) {
            try {
                // Reconnects only for request code 1000 with RESULT_OK. A null data intent throws
                // and is caught below.
                if (RomUtils.isHuawei() && requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                    int rst = data.getIntExtra("intent.extra.RESULT", 0);
                    // A missing "intent.extra.RESULT" extra defaults to 0 and so also triggers a
                    // reconnect. A client that is already connecting or connected is left alone.
                    if (rst == 0 && !client.isConnecting() && !client.isConnected()) {
                        client.connect(activity);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works like the Umeng saveDeviceToken but uses its own preference keys, so each service's
     * token and report day are tracked separately. Example: a new token reports at once; the same
     * token arriving the next day also reports, because the stored day no longer matches.
     */
    public static void saveToken(Context context, String token) {
        if (context != null && !TextUtils.isEmpty(token)) {
            String old = PushPreferences.getString("push_id_huawei", "");
            long lastReportDay = PushPreferences.getLong("push_id_pb_day_huawei", 0);
            long curDay = DateUtils.getTodayDateNumber();
            PushPreferences.putString("push_id_huawei", token);
            PushPreferences.putLong("push_id_pb_day_huawei", curDay);
            // Report again when the token differs or was last reported on another day
            boolean tokenChanged = !(lastReportDay == curDay && TextUtils.equals(old, token));
            if (tokenChanged) {
                PushReporter.sendActiveReport();
            }
        }
    }
}
