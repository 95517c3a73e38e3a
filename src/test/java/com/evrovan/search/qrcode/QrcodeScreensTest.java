package com.evrovan.search.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.search.qrcode.translator.TranslatorShowPicActivity;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The scan screen, its result screens and the photo-translation screen. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeScreensTest {

    private Application app;
    private Activity host;

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void grantStorage() {
        app = ScreenTestSupport.grantStorageAndInit();
        host = Robolectric.setupActivity(Activity.class);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent result(Class<?> cls, String scanned) {
        return new Intent(app, cls).putExtra("key.qrcode.capture.result", scanned);
    }

    @Test
    public void captureScreenShowsViewfinder() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        QRcodeCaptureActivity.startQRCodeCaptureActivity(host, 0, QRcodeCaptureActivity.MODE_COMMON);
        Activity activity = start(QRcodeCaptureActivity.class, shadowOf(host).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_qrcode_capture).getVisibility());
    }

    @Test
    public void textResultShowsScannedText() {
        Activity activity = start(QRcodeTextResultActivity.class, result(QRcodeTextResultActivity.class, " plain words "));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_text), text(activity, R.id.title_tv));
        assertEquals("plain words", text(activity, R.id.result));
    }

    @Test
    public void urlResultShowsScannedUrl() {
        Activity activity = start(QRcodeUrlResultActivity.class, result(QRcodeUrlResultActivity.class, "https://page.example/q"));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_url), text(activity, R.id.title_tv));
        assertEquals("https://page.example/q", text(activity, R.id.result));
    }

    @Test
    public void cardResultShowsNameAndJob() {
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:Li Lei\nTITLE:Engineer\nTEL:01012345678\nEND:VCARD";
        Activity activity = start(QRcodeCardResultActivity.class, result(QRcodeCardResultActivity.class, card));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_vcard), text(activity, R.id.title_tv));
        assertEquals("Li Lei", text(activity, R.id.tv_name));
        assertEquals("Engineer", text(activity, R.id.tv_job));
    }

    @Test
    public void afantiResultWaitsWithLoadingView() {
        Activity activity = start(AfantiResultActivity.class, new Intent(app, AfantiResultActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void translatorShowPicReportsUnreadablePicture() throws Exception {
        TranslatorShowPicActivity.gotoShowPicActivity(host, "/sdcard/none.jpg", TranslatorShowPicActivity.fromCamera);
        Activity activity = start(TranslatorShowPicActivity.class, shadowOf(host).getNextStartedActivity());
        View scan = activity.findViewById(R.id.viewfinder_scan);
        // The picture is decoded on a background thread; wait (up to 5 s) for its result.
        for (int i = 0; i < 250 && scan.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, scan.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
