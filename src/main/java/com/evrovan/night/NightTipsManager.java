/*
 * Decides whether to offer a switch between day and night mode, and shows the tip through
 * NightModeHelper. getCurrentTips picks the day-switch tips while night mode is on and the
 * night-switch tips otherwise, each one a TipsConfig built lazily once. TipsConfig.show needs a
 * stored location and asks its schedule whether the current time falls in its window. It then
 * checks preference flags, a one-hour cooldown and a once-per-day rule before showing the tip.
 */
package com.evrovan.night;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.night.dialog.TipsDialog;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LazyValue;
import com.evrovan.utils.LocationUtils;

import java.util.Calendar;

public class NightTipsManager {

    static TipsShower getCurrentTips() {
        return NightModeNotifier.isNightModeOn() ? dayTipsHolder.getValue() : nightTipsHolder.getValue();
    }

    public interface TipsShower {
        void show(Activity host, TipsCallback callback);
    }

    interface TipsCallback {
        TipsDialog getDialog();

        void onSkip();

        void onCreated(TipsDialog d);
    }

    private static class TipsConfig implements TipsShower {
        private Handler mainHandler;

        int tipsType;
        NightSchedule modeChecker;
        private String dateKey, canShowKey, lastToKey;

        TipsConfig(NightSchedule nightSchedule, int nightModeType, String dateKey, String canShowKey, String lastToKey) {
            this.tipsType = nightModeType;
            this.modeChecker = nightSchedule;

            this.dateKey = dateKey;
            this.canShowKey = canShowKey;
            this.lastToKey = lastToKey;
        }

        @Override
        public void show(final Activity host, final TipsCallback callback) {
            LocationUtils.LocationInfo locInfo = NightModeHelper.getConfig();
            // Without a stored location nothing happens, not even onSkip, because the schedule
            // check needs the latitude and longitude.
            if (locInfo != null) {
                Double latitude = Double.valueOf(locInfo.getLatitude());
                Double longitude = Double.valueOf(locInfo.getLongitude());
                boolean canShowTips = canShowTips();
                boolean isNightNow = modeChecker.isNightNow(latitude, longitude);
                if (canShowTips && isNightNow) {
                    showTipsDialog(tipsType, host, callback);
                } else {
                    // onSkip is posted only when the time is outside the window and a dialog
                    // exists; inside the window with failed preference checks, the callback is
                    // left untouched.
                    if(!isNightNow && callback.getDialog() != null) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSkip();
                            }
                        });
                    }
                }
            }
        }

        /**
         * The handler is created on first use and bound to the main looper, so onSkip runs on the
         * UI thread whichever thread called show.
         */
        Handler getHandler() {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }

        private void showTipsDialog(int nightModeType, Activity host, TipsCallback callback) {
            NightModeHelper.showTips(host, nightModeType, callback);
        }

        private boolean canShowTips() {
            // A missing key reads as true. Both holders share this key, so one stored false blocks
            // tips in both directions.
            boolean canShowTips = SogouPrefs.getInstance().readBoolean(canShowKey, true);
            if (!canShowTips) {
                if (NightConfig.isWidgetEnabled()) {
                    DebugLog.log("night", "canShowTips false");
                }
                return false;
            }
            // Tips toward night mode must also pass CAN_SHOW_OPEN_NIGHT_TIPS, which likewise
            // defaults to true.
            if (NightConfig.isNightMode(tipsType)) {
                canShowTips = SogouPrefs.getInstance().readBoolean("CAN_SHOW_OPEN_NIGHT_TIPS", true);
                if (!canShowTips) {
                    return false;
                }
            }
            long lastTime = SogouPrefs.getInstance().readLong(lastToKey, 0L);
            if (lastTime > 0) {
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTimeInMillis(lastTime);
                lastCalendar.add(Calendar.HOUR_OF_DAY, 1);
                Calendar now = Calendar.getInstance();

                // A stored time of 0 skips this cooldown. A last switch at 21:30 gives a limit of
                // 22:30, so a check at 22:10 fails and one at 22:40 goes on to the daily check.
                if (now.before(lastCalendar)) {
                    if (NightConfig.isWidgetEnabled()) {
                        DebugLog.log("night", "now.before(lastCalendar) now " + NightSchedule.AbstractNightSchedule.formatTime(now) + " last " + NightSchedule.AbstractNightSchedule.formatTime(lastCalendar));
                    }
                    // 一个小时内，不重复显示
                    return false;
                }
            }
            // The default of -1 never matches a real day, so a day never recorded passes. Only the
            // day number is compared, not the year.
            int lastDay = SogouPrefs.getInstance().readInt(dateKey, -1);
            Calendar calendar = Calendar.getInstance();
            return lastDay != calendar.get(Calendar.DAY_OF_YEAR);
        }
    }

    // 晚上切（到)白天
    private static LazyValue<TipsShower> dayTipsHolder = new LazyValue<TipsShower>() {
        @Override
        protected TipsShower createValue() {
            return createTips();
        }

        protected TipsShower createTips() {
            // Type 1 uses the day schedule and has its own date and last-switch keys.
            return new TipsConfig(NightSchedule.dayChecker, 1, "DAY_MODE_TIPS_DATE", "CAN_SHOW_NIGHT_TIPS", "NIGHT_LAST_TO_NIGHT");
        }

    };

    // 白天切（到)晚上
    private static LazyValue<TipsShower> nightTipsHolder = new LazyValue<TipsShower>() {
        @Override
        protected TipsShower createValue() {
            return createTips();
        }

        protected TipsShower createTips() {
            return new TipsConfig(NightSchedule.nightChecker, 2, "NIGHT_MODE_TIPS_DATE", "CAN_SHOW_NIGHT_TIPS", "NIGHT_LAST_TO_DAY");
        }
    };

}
