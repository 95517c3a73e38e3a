package com.evrovan.search.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
    public void captureScreenShowsViewfinderAndItsButtonsWork() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        QRcodeCaptureActivity.startQRCodeCaptureActivity(host, 0, QRcodeCaptureActivity.MODE_COMMON);
        Activity activity = start(QRcodeCaptureActivity.class, shadowOf(host).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewfinder_qrcode_capture).getVisibility());
        // The title's close, guide, history and camera buttons and the bottom's gallery, shutter and
        // light show their art, and the mode tabs their words.
        int[] buttons = {R.id.iv_qrcode_capture_title_close, R.id.iv_qrcode_capture_title_guide,
                R.id.iv_qrcode_capture_title_history, R.id.iv_qrcode_capture_title_switch,
                R.id.iv_qrcode_capture_gallery, R.id.iv_qrcode_capture_takephoto, R.id.iv_qrcode_capture_light};
        for (int id : buttons) {
            ImageView button = activity.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            assertTrue(name, button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            assertNotNull(name, button.getDrawable());
        }
        assertTrue(ScreenTestSupport.showsText(activity, activity.getString(R.string.qrcode_capture_mode_common)));

        activity.findViewById(R.id.iv_qrcode_capture_gallery).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.iv_qrcode_capture_title_history).performClick();
        assertEquals(com.evrovan.search.suggestion.SearchHistoryManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_qrcode_capture_title_guide).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.iv_qrcode_capture_title_close).performClick();
        assertTrue(activity.isFinishing());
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
    public void translatorShowPicReportsUnreadablePictureAndItsTitleWorks() throws Exception {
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
        ShadowDialog.getLatestDialog().dismiss();

        // The title shows the language pair; the swap button turns it round, the pair opens the picker.
        for (int id : new int[]{R.id.tab_back, R.id.title_bar, R.id.im_tab_change, R.id.tab_show_more}) {
            View v = activity.findViewById(id);
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.im_tab_change)).getDrawable());
        assertTrue(ScreenTestSupport.showsText(activity.findViewById(R.id.title_bar), "中文"));
        activity.findViewById(R.id.im_tab_change).performClick();
        assertEquals("英文", text(activity, R.id.title_key));
        assertEquals("中文", text(activity, R.id.title_value));
        for (int i = 0; i < 250 && scan.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowDialog.getLatestDialog().dismiss();
        android.view.ViewGroup root = activity.findViewById(R.id.activity_show_pic);
        int before = root.getChildCount();
        activity.findViewById(R.id.title_bar).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(root.getChildCount() > before);
        activity.findViewById(R.id.tab_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
