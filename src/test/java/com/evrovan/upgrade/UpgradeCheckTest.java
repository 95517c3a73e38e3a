package com.evrovan.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.download.DownloadInfo;
import com.evrovan.utils.PathManager;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The upgrade check of the settings screens, and the rules it reads the server's answer by. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    /** An earlier test's home screen may have registered the receivers of this singleton on a screen that is gone. */
    @Before
    public void forgetReceiversOfEarlierTests() throws Exception {
        for (String name : new String[] {"downloadReceiver", "networkReceiver"}) {
            java.lang.reflect.Field field = UpgradeManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(UpgradeManager.getInstance(), null);
        }
    }

    @Test
    public void checkWithoutNetworkTellsTheUserAndAsksNoServer() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        final int[] result = {0};
        UpgradeManager.getInstance().checkUpgradeWithCallback(screen, new UpgradeManager.UpgradeCallback() {
            @Override
            public void onCheckResult(int r) {
                result[0] = r;
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, result[0]);
    }

    @Test
    public void onlyAHigherVersionCodeCountsAsNewer() {
        UpgradeManager manager = UpgradeManager.getInstance();
        manager.setVersionInfo(parse(99999, "9.9.9"));
        assertTrue(manager.hasNewerCachedVersion());
        assertEquals("ExampleApp_9.9.9.apk", SogouPrefs.getInstance().readString("upgrade_apk_name", ""));

        manager.setVersionInfo(parse(1, "0.1"));
        assertFalse(manager.hasNewerCachedVersion());
        assertEquals(null, manager.getVersionInfo());
    }

    @Test
    public void finishedBackgroundDownloadBecomesTheInstallableApk() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        NewVersionBean version = parse(99999, "9.9.9");
        UpgradeManager.getInstance().setVersionInfo(version);
        UpgradeManager.checkUpgrade(screen);

        File temp = new File(PathManager.getDownloadDir() + version.getApkFileName() + ".temp");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        DownloadInfo done = new DownloadInfo();
        done.url = version.getUpdateUrl();
        done.status = 200;
        done.filePath = temp.getAbsolutePath();
        screen.sendBroadcast(done.toIntent(DownloadInfo.ACTION_DOWNLOADED));
        ShadowLooper.idleMainLooper();
        UpgradeManager.stopUpgrade(screen);

        assertTrue(new File(PathManager.getDownloadDir() + version.getApkFileName() + ".apk").exists());
        assertFalse(temp.exists());
        assertTrue(UpgradeManager.getInstance().isApkDownloaded());
    }

    private static NewVersionBean parse(int versionCode, String versionName) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><version>"
                + "<versioncode>" + versionCode + "</versioncode><appversion>" + versionName + "</appversion>"
                + "<updateurl>http://127.0.0.1:9/app.apk</updateurl><isforceupgrade>false</isforceupgrade>"
                + "</version>";
        List<NewVersionBean> list = UpgradeManager.parseVersionXml(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, list.size());
        return list.get(0);
    }
}
