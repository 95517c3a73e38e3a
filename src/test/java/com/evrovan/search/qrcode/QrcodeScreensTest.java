package com.evrovan.search.qrcode;

import static com.evrovan.search.ScreenTestSupport.assertVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    public void withoutCameraPermissionThePageSaysSoAndItsCloseLeaves() {
        QRcodeCaptureActivity.startQRCodeCaptureActivity(host, 0, QRcodeCaptureActivity.MODE_COMMON);
        Activity activity = start(QRcodeCaptureActivity.class, shadowOf(host).getNextStartedActivity());
        // The camera question comes first; 继续 asks the system, and the page behind tells what is missing.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ScreenTestSupport.shownText(ask.getWindow().getDecorView(), "继续").performClick();
        assertFalse(ask.isShowing());
        assertTrue(ScreenTestSupport.showsText(activity, activity.getString(R.string.qrcode_capture_camera_error)));
        View close = activity.findViewById(R.id.iv_qrcode_capture_title_close);
        assertVisible("close", close);
        assertNotNull(((ImageView) close).getDrawable());
        assertFalse(activity.isFinishing());
        ScreenTestSupport.tap(close);
        assertTrue(activity.isFinishing());
    }

    /** The system's media store: a saved picture gets row 1 at /sdcard/DCIM/1.jpg, and each file it is asked to scan is kept. */
    public static class MediaStoreStandIn extends ContentProvider {
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/1.jpg"});
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) { scanned.add(arg); return new Bundle(); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void takenPhotoIsSavedAndScannedIntoTheGallery() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse("content://media/external/images/media/1"), new ByteArrayOutputStream());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRcodeCaptureActivity.startQRCodeCaptureActivity(host, 0, QRcodeCaptureActivity.MODE_COMMON);
        QRcodeCaptureActivity capture = start(QRcodeCaptureActivity.class, shadowOf(host).getNextStartedActivity());
        assertNotNull(capture.saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 250 && MediaStoreStandIn.scanned.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Collections.singletonList("/sdcard/DCIM/1.jpg"), MediaStoreStandIn.scanned);
    }

    /** The button shows with its word. */
    private static View button(Activity activity, int id, String word) {
        View button = activity.findViewById(id);
        assertVisible(word, button);
        assertTrue(word, ScreenTestSupport.showsText(button, word));
        return button;
    }

    /** The capture screen, given a scanned code, starts the screen that shows it. */
    private Intent scanned(String code) {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        QRcodeCaptureActivity.startQRCodeCaptureActivity(host, 0, QRcodeCaptureActivity.MODE_COMMON);
        QRcodeCaptureActivity capture = start(QRcodeCaptureActivity.class, shadowOf(host).getNextStartedActivity());
        // A first start shows the camera guide, which the user closes before scanning.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        capture.handleBarcodeFromScan(new com.google.zxing.Result(code, null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        return shadowOf(capture).getNextStartedActivity();
    }

    private String clipboard() {
        android.content.ClipboardManager manager =
                (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        return String.valueOf(manager.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void textResultCopiesAndSearchesTheScannedText() {
        Activity activity = start(QRcodeTextResultActivity.class, scanned(" plain words "));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_text), text(activity, R.id.title_tv));
        assertEquals("plain words", text(activity, R.id.result));
        button(activity, R.id.bt_copy, "复制").performClick();
        assertEquals("plain words", clipboard());
        button(activity, R.id.bt_search, "搜索").performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("plain words", search.getStringExtra("key.search.words"));
        button(activity, R.id.back_btn, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlResultCopiesAndOpensTheScannedUrl() {
        Activity activity = start(QRcodeUrlResultActivity.class, result(QRcodeUrlResultActivity.class, "https://page.example/q"));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_url), text(activity, R.id.title_tv));
        assertEquals("https://page.example/q", text(activity, R.id.result));
        button(activity, R.id.bt_copy, "复制").performClick();
        assertEquals("https://page.example/q", clipboard());
        button(activity, R.id.bt_open, "打开").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.evrovan.search.result.SogouSearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://page.example/q", open.getStringExtra("key.jump.url"));
        button(activity, R.id.back_btn, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardResultShowsTheCardAndItsButtonsMessageDialAndAddTheContact() {
        String card = "BEGIN:VCARD\nVERSION:3.0\nFN:Li Lei\nORG:Acme\nTITLE:Engineer\nTEL:13800138000\nEND:VCARD";
        Activity activity = start(QRcodeCardResultActivity.class, scanned(card));
        assertEquals(activity.getString(R.string.activity_qrcode_result_title_vcard), text(activity, R.id.title_tv));
        assertEquals("Li Lei", text(activity, R.id.tv_name));
        assertEquals("Engineer", text(activity, R.id.tv_job));
        assertTrue(readsOnWhite(activity, R.id.tv_job));
        assertEquals("13800138000", text(activity, R.id.tv_phone_number));
        // The phone and company rows stand in from the edge as the name does.
        int nameLeft = left(activity.findViewById(R.id.tv_name));
        assertEquals(nameLeft, left(activity.findViewById(R.id.tv_phone_number)));
        assertEquals(nameLeft, left(activity.findViewById(R.id.tv_info_value)));
        for (int id : new int[]{R.id.send_message, R.id.dial}) {
            ImageView icon = activity.findViewById(id);
            assertVisible(activity.getResources().getResourceEntryName(id), icon);
            assertNotNull(icon.getDrawable());
        }
        activity.findViewById(R.id.send_message).performClick();
        assertEquals("smsto:13800138000", shadowOf(app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.dial).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        button(activity, R.id.bt_add_to_contact, "添加到通讯录").performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("13800138000", insert.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
        button(activity, R.id.back_btn, "返回").performClick();
        assertTrue(activity.isFinishing());
    }

    /** The label's words stand out (4.5:1) on the white page. */
    private static boolean readsOnWhite(Activity activity, int id) {
        return ScreenTestSupport.reads((TextView) activity.findViewById(id), android.graphics.Color.WHITE);
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    @Test
    public void afantiResultWaitsWithLoadingView() {
        Activity activity = start(AfantiResultActivity.class, new Intent(app, AfantiResultActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void afantiResultErrorPanelOffersANewPhoto() throws Exception {
        // The photo search's failure listener: a network error posts the result and opens the screen.
        java.io.File photo = java.io.File.createTempFile("question", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AfantiSearchEvent(
                new com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult(2000, photo.getPath())));
        try {
            Activity activity = start(AfantiResultActivity.class, new Intent(app, AfantiResultActivity.class));
            assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
            assertTrue(activity.findViewById(R.id.answer_error).isShown());
            assertEquals("网络连接失败", text(activity, R.id.error_text));
            assertTrue(readsOnWhite(activity, R.id.error_text));
            button(activity, R.id.afanti_titlebar_iv_back, "返回");
            button(activity, R.id.recapture, "重新拍照").performClick();
            assertEquals(QRcodeCaptureActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());

            Activity again = start(AfantiResultActivity.class, new Intent(app, AfantiResultActivity.class));
            again.findViewById(R.id.afanti_titlebar_iv_back).performClick();
            assertTrue(again.isFinishing());
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        }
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

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void afantiResultWithAnUnreadablePhotoShowsTheError() {
        // The search failed and its cropped photo can't be read.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AfantiSearchEvent(
                new com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult(2000, "/sdcard/none.png")));
        try {
            Activity activity = start(AfantiResultActivity.class, new Intent(app, AfantiResultActivity.class));
            assertTrue(activity.findViewById(R.id.answer_error).isShown());
            assertEquals("网络连接失败", text(activity, R.id.error_text));
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void translatorShowPicNamesAPictureWithoutText() throws Exception {
        TranslatorShowPicActivity.gotoShowPicActivity(host, "/sdcard/none.jpg", TranslatorShowPicActivity.fromCamera);
        Activity activity = start(TranslatorShowPicActivity.class, shadowOf(host).getNextStartedActivity());
        View scan = activity.findViewById(R.id.viewfinder_scan);
        for (int i = 0; i < 250 && scan.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Online, the dialog tells what went wrong with the picture, not a network fault.
        assertTrue(ScreenTestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.picture_no_text)));
    }

    /** A picture of a code shared from another app opens the 扫码 tab, which reads the code and shows it. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSharedPictureOfACodeShowsTheCodesText() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode("hello code", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                picture.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        java.io.File file = new java.io.File(app.getCacheDir(), "code.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(app, QRcodeCaptureActivity.class).setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
        Activity activity = start(QRcodeCaptureActivity.class, share);
        Intent shown = null;
        for (int i = 0; i < 250 && (shown = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(QRcodeTextResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("hello code", shown.getStringExtra("key.qrcode.capture.result"));
    }
}
