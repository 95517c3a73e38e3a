package com.evrovan.netdiag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.soloader.SoLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The network diagnosis reports its record on the main thread. Each url it is given would also
 * look up the public address at fixed outside hosts, so the run here has no urls.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosticsTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void diagnosisReportsTheRecordWithTheCallersInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device's network always has a type name; Robolectric's default one has none.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        final String[] report = {null};
        NetworkDiagnostics.collectNetworkInfo(app, new NetworkDiagnostics.ResultCallback2() {
            @Override
            public void onResult(String text) {
                report[0] = text;
            }

            @Override
            public void fillInfo(JSONObject object) {
                try {
                    object.put("device", "robolectric");
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }, new ArrayList<String>());
        for (long end = System.currentTimeMillis() + 5000; report[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(report[0]);
        JSONObject record = new JSONObject(report[0]);
        assertEquals("searchapp", record.getString("app_id"));
        assertEquals(0, record.getJSONArray("urls").length());
        assertEquals("robolectric", record.getString("device"));
    }
}
