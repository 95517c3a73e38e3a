package com.evrovan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.search.rubbishcleaner.remind.CleanerReminder;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The rubbish-clean alarm turns the cleaner reminder off, so no further reminder is set. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    /** The log upload alarm sends the statistics, which carry the device's ids, only through an encrypted (https) connection. */
    @Test
    public void uploadLogsAlarmSendsTheStatisticsOverHttps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every connection the app opens goes to this local proxy, which notes the request's first line.
        ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (Socket s = proxy.accept()) {
                lines.add(new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine());
            } catch (IOException closed) {
                // the test is over
            }
        });
        reader.start();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        try {
            new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_UPLOAD_LOGS));
            String line = null;
            for (int i = 0; i < 250 && line == null; i++) {
                ShadowLooper.idleMainLooper();
                line = lines.poll(20, TimeUnit.MILLISECONDS);
            }
            assertEquals("CONNECT pb.stats.example:443 HTTP/1.1", line);
        } finally {
            for (String scheme : new String[] {"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
            proxy.close();
        }
    }

    @Test
    public void rubbishCleanAlarmTurnsTheReminderOff() {
        Application app = RuntimeEnvironment.getApplication();
        CleanerReminder.saveReminder("sig-1", "20:30", "{}");
        CleanerReminder.setRemindFlag(true);
        new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.ACTION_RUBBISH_CLEAN));
        CleanerReminder.checkRemind();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
