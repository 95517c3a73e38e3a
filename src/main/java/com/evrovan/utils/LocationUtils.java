package com.evrovan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevel.common.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's location for search and cookies. The last fix is saved (preferences "location") and
 * counts as expired after {@link #EXPIRE_MILLIS}; a request asks the system's network or GPS
 * provider for one new fix and saves it. Also the phone's vibrator and two system screens.
 */
public class LocationUtils {

    private static final String PREFS = "location";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LNG = "longitude";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_TIME = "time";

    /** A saved location older than this is requested again. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    private static LocationInfo sCached;
    private static final List<LocationListener> sListeners = new ArrayList<>();

    public interface LocationCallback {
        void onLocationReceived(LocationInfo location);

        void onLocationFailed();
    }

    /** A location fix; latitude and longitude as decimal text, the place names when known. */
    public static class LocationInfo {
        private final String latitude;
        private final String longitude;
        private String province = "";
        private String city = "";
        private String district = "";
        private final long time;

        public LocationInfo(String latitude, String longitude, long time) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.time = time;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /** "latitude,longitude" */
        public String getLatLonString() {
            return latitude + "," + longitude;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public long getTime() {
            return time;
        }

        public void setPlace(String province, String city, String district) {
            this.province = province == null ? "" : province;
            this.city = city == null ? "" : city;
            this.district = district == null ? "" : district;
        }
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The last saved location, or null if none was saved. */
    public static synchronized LocationInfo readSavedLocation() {
        if (sCached != null) {
            return sCached;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences sp = prefs();
        String lat = sp.getString(KEY_LAT, null);
        String lng = sp.getString(KEY_LNG, null);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        LocationInfo info = new LocationInfo(lat, lng, sp.getLong(KEY_TIME, 0));
        info.setPlace(sp.getString(KEY_PROVINCE, ""), sp.getString(KEY_CITY, ""), sp.getString(KEY_DISTRICT, ""));
        sCached = info;
        return info;
    }

    /** The location known in this process (saved or just received), or null. */
    public static LocationInfo getCachedLocation() {
        return readSavedLocation();
    }

    /** "province,city,district" of the saved location, "" when none. */
    public static String getLocationString() {
        LocationInfo info = readSavedLocation();
        if (info == null) {
            return "";
        }
        return info.getProvince() + "," + info.getCity() + "," + info.getDistrict();
    }

    static synchronized void saveLocation(LocationInfo info) {
        sCached = info;
        prefs().edit()
                .putString(KEY_LAT, info.getLatitude())
                .putString(KEY_LNG, info.getLongitude())
                .putString(KEY_PROVINCE, info.getProvince())
                .putString(KEY_CITY, info.getCity())
                .putString(KEY_DISTRICT, info.getDistrict())
                .putLong(KEY_TIME, info.getTime())
                .apply();
    }

    /** True when there is no saved location or it is older than {@link #EXPIRE_MILLIS}. */
    public static boolean isLocationExpired() {
        LocationInfo info = readSavedLocation();
        return info == null || System.currentTimeMillis() - info.getTime() > EXPIRE_MILLIS;
    }

    /** The saved location if still fresh, else a new fix. */
    public static void getLocation(LocationCallback callback) {
        requestLocation(callback, false);
    }

    /**
     * Asks for a fix and saves it. Unless forced, a fresh saved location answers at once. Without a
     * provider or the permission the callback gets onLocationFailed.
     */
    public static void requestLocation(final LocationCallback callback, boolean force) {
        if (!force && !isLocationExpired()) {
            if (callback != null) {
                callback.onLocationReceived(readSavedLocation());
            }
            return;
        }
        Context context = AppContext.getContext();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                if (callback != null) {
                    callback.onLocationFailed();
                }
                return;
            }
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    removeListener(this);
                    LocationInfo info = new LocationInfo(String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()), System.currentTimeMillis());
                    saveLocation(info);
                    if (callback != null) {
                        callback.onLocationReceived(info);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    removeListener(this);
                    if (callback != null) {
                        callback.onLocationFailed();
                    }
                }
            };
            synchronized (sListeners) {
                sListeners.add(listener);
            }
            lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            if (callback != null) {
                callback.onLocationFailed();
            }
        }
    }

    private static void removeListener(LocationListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
        try {
            LocationManager lm = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Drops the requests still waiting for a fix. */
    public static void stopLocationClient() {
        List<LocationListener> pending;
        synchronized (sListeners) {
            pending = new ArrayList<>(sListeners);
        }
        for (LocationListener listener : pending) {
            removeListener(listener);
        }
    }

    /** True when the network or GPS provider is switched on. */
    public static boolean isLocationOpened(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Throwable e) {
            return false;
        }
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Opens the url in the system's browser. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Vibrates with the on/off pattern in milliseconds; repeat is the pattern index to repeat from, -1 for once. */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(pattern, repeat);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void cancelVibrate(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
