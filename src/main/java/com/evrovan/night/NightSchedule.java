/*
 * Checks, from a place's sunrise and sunset times, whether a time falls in a day or a night
 * window. dayChecker returns true between two hours after sunrise and three hours before sunset.
 * nightChecker returns true after three hours past sunset or before one hour ahead of sunrise.
 * Times between the two windows make both return false. isNightNow feeds either checker the
 * current time.
 */
package com.evrovan.night;

import com.evrovan.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public interface NightSchedule {
    boolean isNightNow(double latitude, double longitude);
    boolean isNightAt(double latitude, double longitude, Calendar cNow);

    NightSchedule dayChecker = new DayChecker();
    NightSchedule nightChecker = new NightChecker();

    abstract class AbstractNightSchedule implements NightSchedule {
        @Override
        public boolean isNightNow(double latitude, double longitude) {
            Calendar cNow = Calendar.getInstance();
            return isNightAt(latitude, longitude, cNow);
        }

        public static String formatTime(Calendar calendar) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
        }
    }

    class DayChecker extends AbstractNightSchedule {
        @Override
        public boolean isNightAt(double latitude, double longitude, Calendar cNow) {
            // A clone is used so that resetting to midnight leaves the caller's Calendar
            // untouched; sun times are computed for that date.
            Calendar cDate = (Calendar)cNow.clone();
            SunTimeCalculator.resetToMidnight(cDate);
            Calendar day = SunTimeCalculator.getSunTime(latitude, longitude, true, cDate);
            day.add(Calendar.HOUR_OF_DAY, 2);
            Calendar night = SunTimeCalculator.getSunTime(latitude, longitude, false, cDate);
            night.add(Calendar.HOUR_OF_DAY, -3);
            // Example: sunrise 06:00 and sunset 18:00 give a window from 08:00 to 15:00. At 16:00
            // the result is false, and both bounds are exclusive.
            boolean isDay = cNow.after(day) && cNow.before(night);
            if (NightConfig.isWidgetEnabled()) {
                DebugLog.log("night", "isDay " + isDay + " cNow " + formatTime(cNow) + " day " + formatTime(day) + " night " + formatTime(night));
            }
            return isDay;
        }
    }

    class NightChecker extends AbstractNightSchedule {
        @Override
        public boolean isNightAt(double latitude, double longitude, Calendar cNow) {
            Calendar cDate = (Calendar)cNow.clone();
            SunTimeCalculator.resetToMidnight(cDate);
            Calendar day = SunTimeCalculator.getSunTime(latitude, longitude, true, cDate);
            day.add(Calendar.HOUR_OF_DAY, -1);
            Calendar night = SunTimeCalculator.getSunTime(latitude, longitude, false, cDate);
            night.add(Calendar.HOUR_OF_DAY, +3);
            // With sunrise 06:00 and sunset 18:00, night means after 21:00 or before 05:00. So
            // 16:00 gives false here and in DayChecker too.
            boolean isNight = cNow.after(night) || cNow.before(day);
            if (NightConfig.isWidgetEnabled()) {
                DebugLog.log("night", "isNight " + isNight + " cNow " + formatTime(cNow) + " day " + formatTime(day) + " night " + formatTime(night));
            }
            return isNight;
        }
    }
}
