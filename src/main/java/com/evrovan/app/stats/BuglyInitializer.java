/*
 * Sets up crash reporting once at startup. It builds a user strategy with the channel and a report
 * delay, then chooses the version label and app id by whether the build is grey. After
 * initializing the reporter, it attaches a user id, identifier fields and a ROM/CPU description as
 * user data. Any Throwable is printed and swallowed, so a failure keeps only the steps already
 * done and never stops startup.
 */
package com.evrovan.app.stats;

import android.content.Context;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.a.IdentifierCache;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.RomUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyInitializer {

    public static void initBugly(Context context) {
        long st = System.currentTimeMillis();
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(MidUtils.getChannel(context));
            strategy.setAppReportDelay(20000);
            //灰度包crash上报的是另一个key
            if (SogouConstants.isGrey) {
                // Grey builds report the version code plus a suffix instead of the version name,
                // so their crashes are kept apart from release ones.
                strategy.setAppVersion(SogouApplication.VERSION_CODE + "_grey_20200315.1");
                CrashReport.initCrashReport(context, "YOUR_BUGLY_GREY_APP_ID", false, strategy);
            } else {
                strategy.setAppVersion(SogouApplication.VERSION_NAME);
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
            }
            CrashReport.setUserId(MidUtils.getXid());
            CrashReport.putUserData(context, "mid", MidUtils.getMid());
            CrashReport.putUserData(context, "xid", MidUtils.getXid());
            CrashReport.putUserData(context, "oaid", IdentifierCache.getOaid());
            CrashReport.putUserData(context, "verInfo", "update_" + DataSend.version);
            // Three ROM and CPU values are joined with underscores into one "other" field, in the
            // form rom_abiProperty_abi.
            String osModel = RomUtils.getRomInfo() + "_" + RomUtils.getCpuAbiProperty() + "_" + RomUtils.getCpuAbi();
            CrashReport.putUserData(context, "other", osModel);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // Timing comes after the catch, so the logged milliseconds cover failed runs too.
        if(SogouConstants.debugMode) {
            long d = System.currentTimeMillis() - st;
            AppStartTimer.logStat("initBugly : " + d);
        }
    }
}
