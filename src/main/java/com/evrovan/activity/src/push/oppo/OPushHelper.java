/*
 * Turns push from the com.coloros.mcssdk SDK on or off and stores the registration id it returns.
 * setPushEnabled and unregisterPush act only when a_2.a(context) returns true. Enabling passes the
 * app key, the secret and an OPushCallback to a_2.c().a, and disabling calls a_2.c().e(). The
 * callback's a(int, String) saves the id when the response code is 0. saveRegistrationId keeps the
 * id and the day in PushPreferences and sends an active report only when either changes, while the
 * other callback methods only log.
 */
package com.evrovan.activity.src.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.a_2;
import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e;
import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.activity.src.push.PushReporter;
import com.evrovan.app.SogouApplication;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

import java.util.List;

public class OPushHelper {

    public static void setPushEnabled(Context context, boolean isPushEnabled) {
        try {
            // When this returns false neither branch runs and the call does nothing.
            if (a_2.a(context)) {
                if (!isPushEnabled) {
                    // The inner catch covers only the disable call. The outer catch also covers
                    // a_2.a and the enable call, so errors are printed rather than thrown to the
                    // caller.
                    try {
                        a_2.c().e();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else {
                    a_2.c().a(context,
                            "YOUR_OPPO_APP_KEY",
                            "YOUR_OPPO_APP_SECRET",
                            new OPushCallback());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Makes the same call as setPushEnabled(context, false), without the nested catch.
     */
    public static void unregisterPush(Context context) {
        try {
            if (a_2.a(context)) {
                a_2.c().e();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 保存registration Id
     */
    private static void saveRegistrationId(final Context context, final String registrationId) {
        // Works like JPushHelper.saveRegistrationId but with its own preference keys, so the two
        // channels track ids and report days separately. Both old values are read before they are
        // overwritten. For example, if "x" is stored today and "x" arrives again, no report is
        // sent; if "y" arrives or the day has changed, PushReporter.sendActiveReport runs.
        if (context == null || TextUtils.isEmpty(registrationId)) {
            return;
        }
        String current = PushPreferences.getString("push_oppo_reg_Id", "");
        long oldDayNumber = PushPreferences.getLong("push_id_pb_day_oppo", 0L);
        long todayDayNumber = DateUtils.getTodayDateNumber();

        PushPreferences.putString("push_oppo_reg_Id", registrationId);
        PushPreferences.putLong("push_id_pb_day_oppo", todayDayNumber);

        // (每天或RegId改变)与老RegId不同，活跃上报
        if (oldDayNumber != todayDayNumber || !TextUtils.equals(current, registrationId)) {
            PushReporter.sendActiveReport();
        }
    }

    /**
     * Receives results from the SDK. Only a(int, String) acts on them; every other method just
     * logs its codes when debug logging is on.
     */
    private static class OPushCallback implements b_2 {

        @Override
        public void a(int i, String registerId) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("Push","responseCode : " + i + ", registerID : " + registerId);
            }
            // push注册回调
            if (i == 0) {
                // The callback is a static class that holds no context, so it takes the
                // application instance.
                Context context = SogouApplication.getInstance();
                saveRegistrationId(context, registerId);
            }
        }

        @Override
        public void a(int i) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void b(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                // The list is logged through its toString.
                DebugLog.debug("oppo", "responseCode " + i + " alias " + list);
            }
        }

        @Override
        public void c(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void a(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void d(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void e(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void f(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void g(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void h(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void i(int i, List<e> list) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + i);
            }
        }

        @Override
        public void b(int responseCode, String registerId) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + responseCode);
            }
        }

        @Override
        public void a(int responseCode, int status) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + responseCode + " status " + status);
            }
        }

        @Override
        public void b(int responseCode, int status) {
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("oppo", "responseCode " + responseCode + " status " + status);
            }
        }
    }

}
