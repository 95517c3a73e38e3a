/*
 * Estimates the local hour and minute of sunrise or sunset for a latitude, longitude and day. It
 * counts whole days from a fixed reference day, derives the sun's position from that day count in
 * Julian centuries, and takes an hour angle from the declination and latitude. getSunTime copies
 * the result onto a clone of the caller's Calendar.
 */
package com.evrovan.night;

import java.util.Calendar;

public class SunTimeCalculator {

    public static Calendar getSunTime(double lat, double lon, boolean isRise, Calendar cal) {
        int[] times = computeSunTimeParts(lat, lon, isRise, cal);
        // Cloning leaves the caller's calendar unchanged; seconds and milliseconds carry over from
        // it.
        Calendar result = (Calendar) cal.clone();
        result.set(Calendar.HOUR_OF_DAY, times[0]);
        result.set(Calendar.MINUTE, times[1]);
        return result;
    }

    /**
     * Changes the given calendar in place; milliseconds are left as they are.
     */
    public static void resetToMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    public static int[] computeSunTimeParts(double lat, double lon, boolean isRise, Calendar cal) {

        double latRad = Math.toRadians(lat);

        Calendar biasCal = Calendar.getInstance();
        biasCal.clear();
        biasCal.set(2000, 0, 1);
        // Whole days from the reference midnight in the default time zone, truncated by integer
        // division, so 2.5 days gives 2.
        int daysSince2000 = (int) ((cal.getTimeInMillis() - biasCal.getTimeInMillis()) / (24 * 60 * 60 * 1000L));

        // Times here are in degrees, with 360 for a whole day: time / 360 is a fraction of a day,
        // and dividing by 15 later gives hours.
        double time = 180.0;
        double newTime = 0.0;
        double sinRefraction = Math.sin(Math.toRadians(-0.833));
        double h;
        double j;

        // doing the job until Time diff is enough small
        for (; Math.abs(newTime - time) >= 0.1; newTime = h + j, time = newTime) {
            double t = (daysSince2000 + time / 360) / 36525;
            // mean anomaly
            double m = Math.toRadians(357.528 + 35999.050 * t);
            double lt = Math.toRadians(280.46 + 36000.777 * t + 1.915 * Math.sin(m)
                    + 0.020 * Math.sin(2 * m));
            double delta = Math.asin(Math.sin(Math.toRadians(23.4393 - t * 0.013)) * Math.sin(lt));

            // equation of time
            double e = time - 180
                    - 1.915 * Math.sin(m) - Math.sin(m * 2) * 0.020
                    + 2.466 * Math.sin(2 * lt)
                    - Math.sin(lt * 4) * 0.053;

            // Hour angle
            h = Math.toDegrees(Math.acos(sinRefraction - Math.tan(delta) * Math.tan(latRad)));
            j = time - e - lon;
            // Sunrise uses the negative hour angle, placing it before the j term; sunset adds it.
            if (isRise) {
                h = -h;
            }
        }

        // get the local time
        int hourDiff = (int) ((lon >= 0 ? 1 : -1) + lon / 15);
        double localTime = newTime / 15 + hourDiff;
        // The fractional hour becomes truncated minutes, so 6.75 gives {6, 45}.
        return new int[]{(int) localTime, (int) ((localTime - (int) localTime) * 60)};
    }

}
