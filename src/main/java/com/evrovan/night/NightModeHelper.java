/*
 * Static entry points for night mode. changeNightMode saves the choice, switches
 * WebNightModeHelper, stamps the switch time, tells NightModeNotifier and logs a stat; the current
 * state is read back through NightModeNotifier. showTips loads a Lottie tip animation from assets
 * and shows it as a bottom TipsDialog when the screen state allows. It records each shown tip's
 * date in prefs.
 */
package com.evrovan.night;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.DialogFlags;
import com.evrovan.night.dialog.TipsDialog;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.voicetips.VoiceTipsController;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.LocationUtils;

import java.util.Calendar;

public class NightModeHelper {

    public static void applyNightMode(boolean isNightMode, Activity activity, int from) {
        if (activity != null) {
            if (DebugLog.DEBUG) {
                DebugLog.log("night", "isNightMode : " + isNightMode);
            }
            // Always passes isAlive false to changeNightMode.
            changeNightMode(isNightMode, activity, false);
        }
    }

    /**
     * 改变模式
     */
    public static void changeNightMode(boolean nightmode, Context context, boolean isAlive) {
        if (DebugLog.DEBUG) {
            DebugLog.log("night", "changeNightMode");
        }
        // The preference is saved before the web mode and NightModeNotifier are switched.
        SogouPrefs.getInstance().setNightMode(nightmode);
        if (nightmode) {
            WebNightModeHelper.setNightMode();
        } else {
            WebNightModeHelper.setDayMode();
        }

        // Each direction keeps its own timestamp, so the last switch to night and the last switch
        // to day are both kept.
        SogouPrefs.getInstance().commitLong(nightmode ? "NIGHT_LAST_TO_NIGHT" : "NIGHT_LAST_TO_DAY", System.currentTimeMillis());

        NightModeNotifier.applyNightMode(nightmode, context, isAlive);

        DataSend.sendLogWithValue("2", "321", nightmode ? "1" : "2");
    }

    /** The same as {@link #isNightModeOn()}. */
    public static boolean isNightMode() {
        return isNightModeOn();
    }

    public static boolean isNightModeOn() {
        return NightModeNotifier.isNightModeOn();
    }

    public static void showTips(final Activity activity, final int type, final NightTipsManager.TipsCallback callback) {
        // Type 1 gives "tips/day/pop/data.json"; any other type gives "tips/night/pop/data.json".
        String path = formatTipsPath(type, "tips/%s/pop/data.json");
        NightModeHelper.loadTipsAnimation(activity, path, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                try {

                    // A dialog of the same type already showing ends this call. A dialog of
                    // another type gets onSkip, and then the new tip goes on through the checks
                    // below.
                    if (callback != null) {
                        TipsDialog tipsDialog = callback.getDialog();
                        if (tipsDialog != null) {
                            if (type == tipsDialog.getType()) {
                                return;
                            } else {
                                callback.onSkip();
                            }
                        }
                    }

                    // These guards return before recordTipsShown, so a tip skipped in landscape or
                    // behind another dialog is not recorded.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return;
                    }

                    if (activity instanceof EntryActivity) {
                        if (DialogFlags.shown
                                || VoiceTipsController.sShowing) {
                            return;
                        }
                    }

                    // Recorded even if the composition failed to load, so no dialog is shown and
                    // the tip still counts as shown.
                    recordTipsShown(type);

                    if (composition != null) {
                        TipsDialog tipsDialog = new TipsDialog(activity, composition, type);
                        tipsDialog.showInBottom();
                        if (callback != null) {
                            callback.onCreated(tipsDialog);
                        }
                    }

                } catch (RuntimeException e) {
                    ErrorReporter.report(e);
                }
            }
        });
    }

    private static void recordTipsShown(int type) {
        // Stores only the day of the year, e.g. 1 for January 1, with no year.
        int date = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        boolean isToDay = type == 1;
        SogouPrefs.getInstance().commitInt(isToDay ? "DAY_MODE_TIPS_DATE" : "NIGHT_MODE_TIPS_DATE", date);
        // Showing a night tip also clears CAN_SHOW_OPEN_NIGHT_TIPS.
        if (!isToDay) {
            SogouPrefs.getInstance().commitBoolean("CAN_SHOW_OPEN_NIGHT_TIPS", false);
        }
    }

    public static void loadTipsAnimation(final Activity activity, String path, final OnCompositionLoadedListener listener) {
        LottieComposition.Factory.fromAssetFileName(activity, path, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                // The result is dropped only for a destroyed BaseActivity; other activities always
                // get the listener call.
                if (activity instanceof BaseActivity) {
                    if (((BaseActivity) activity).isDestroyed2()) {
                        return;
                    }
                }
                listener.onCompositionLoaded(composition);
            }
        });
    }

    public static String formatTipsPath(int type, String path) {
        String assetDir = NightConfig.modeName(type);
        return String.format(path, assetDir);
    }

    public static LocationUtils.LocationInfo getConfig() {
        return LocationUtils.readSavedLocation();
    }
}
