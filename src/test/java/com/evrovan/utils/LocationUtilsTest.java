package com.evrovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.taltevel.common.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
    }

    @Test
    public void aNewFixIsSavedAndThenFresh() {
        assertNull(LocationUtils.readSavedLocation());
        assertTrue(LocationUtils.isLocationExpired());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        final LocationUtils.LocationInfo[] received = {null};
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onLocationReceived(LocationUtils.LocationInfo location) {
                received[0] = location;
            }

            @Override
            public void onLocationFailed() {
            }
        }, false);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("39.9", received[0].getLatitude());
        assertEquals("116.3", LocationUtils.readSavedLocation().getLongitude());
        assertFalse(LocationUtils.isLocationExpired());
    }

    @Test
    public void withoutProviderTheRequestFails() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final boolean[] failed = {false};
        LocationUtils.requestLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onLocationReceived(LocationUtils.LocationInfo location) {
            }

            @Override
            public void onLocationFailed() {
                failed[0] = true;
            }
        }, true);
        assertTrue(failed[0]);
    }
}
