package com.evrovan.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The download dialog, the download manager screens and the engine that fetches the files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void dialogShowsTheFileAndQueuesItOnConfirm() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:9/files/get?id=7";
        DownloadLauncher.startDownloadSimple(page, "report.pdf", "application/pdf", 2048, url, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();

        DownloadDialogActivity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, intent).setup().get();
        assertEquals("report.pdf", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        dialog.findViewById(R.id.btn_commit).performClick();
        assertTrue(PicDownloadManager.getInstance(app).findDownloadingIdByUrl(url) > 0);
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void downloadListShowsItsEmptyStateThenAQueuedDownload() {
        ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
        ListView listView = (ListView) controller.get().findViewById(R.id.download_list);
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.download_empty).getVisibility());

        PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
        request.url = "http://127.0.0.1:9/files/manual.txt";
        request.saveDir = app.getCacheDir().getAbsolutePath() + "/";
        request.fileName = "manual.txt";
        PicDownloadManager.getInstance(app).insertDownload(request);
        controller.pause().resume();
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("manual.txt", ((TextView) row.findViewById(R.id.download_title)).getText().toString());

        // 编辑: 删除 draws greyed out until 全选 picks the row.
        com.evrovan.search.ScreenTestSupport.shownText(controller.get().getWindow().getDecorView(), "编辑").performClick();
        TextView delete = (TextView) controller.get().findViewById(R.id.btn_delete);
        int idle = delete.getCurrentTextColor();
        controller.get().findViewById(R.id.btn_select_all).performClick();
        assertTrue(delete.isEnabled() && delete.getCurrentTextColor() != idle);
    }

    @Test
    public void imageListShowsADownloadedPicture() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        runDownload(200, "picture bytes", dir, "photo.png");

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadedImageListActivity.startAct(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        DownloadedImageListActivity images = Robolectric.buildActivity(DownloadedImageListActivity.class, intent)
                .setup().get();
        GridView grid = (GridView) images.findViewById(R.id.gridList);
        assertEquals(1, grid.getAdapter().getCount());
        assertNotNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview));

        // 编辑: 删除 is off and grey until 全选 picks the picture.
        com.evrovan.search.ScreenTestSupport.shownText(images.getWindow().getDecorView(), "编辑").performClick();
        TextView delete = (TextView) images.findViewById(R.id.btn_delete);
        int idle = delete.getCurrentTextColor();
        images.findViewById(R.id.btn_select_all).performClick();
        assertTrue(delete.isEnabled() && delete.getCurrentTextColor() != idle);
    }

    @Test
    public void imageListEmptiesWhenItsLastPictureIsRemovedElsewhere() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        long id = runDownload(200, "picture bytes", dir, "photo.png");
        ActivityController<DownloadedImageListActivity> images = Robolectric.buildActivity(DownloadedImageListActivity.class).setup();
        GridView grid = (GridView) images.get().findViewById(R.id.gridList);
        assertEquals(1, grid.getAdapter().getCount());

        // Removed from the download list while the screen is in the background, it is gone on return.
        PicDownloadManager.getInstance(app).removeDownloadById(id);
        images.pause().resume();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void imageBrowserOpensWithNoImages() {
        Intent intent = new Intent(app, DownloadedImageBrowserActivity.class).putExtra("key.position", 0);
        DownloadedImageBrowserActivity browser = Robolectric.buildActivity(DownloadedImageBrowserActivity.class, intent)
                .setup().get();
        assertNotNull(browser.findViewById(R.id.image_pager));
    }

    @Test
    public void wifiCheckSendsItsAnswerBackOnBack() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] answer = {-1};
        WifiCheckLauncher.launchFromActivity(page, new ResultCallback2() {
            @Override
            public void onResult(int type) {
                answer[0] = type;
            }
        });
        Intent intent = shadowOf(page).getNextStartedActivity();
        CheckWifiActivity check = Robolectric.buildActivity(CheckWifiActivity.class, intent).setup().get();
        check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(check.isFinishing());
        assertEquals(RegisterEvent.TYPE_NEGATIVE, answer[0]);
    }

    @Test
    public void serviceFetchesAQueuedFileFromTheServer() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        long id = runDownload(200, "offline file body", dir, "notes.txt");
        assertEquals(id, PicDownloadManager.getInstance(app).findDownloadedIdByUrl(url));
        assertEquals("offline file body",
                new String(Files.readAllBytes(new File(dir, "notes.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void serverErrorEndsTheDownloadAsFailed() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        long id = runDownload(404, "gone", dir, "notes.txt");
        assertEquals(16, PicDownloadManager.getInstance(app).getStatusById(id));
        assertFalse(new File(dir, "notes.txt").exists());
    }

    private String url;

    /** Queues the file name from a one-shot 127.0.0.1 server answering with code and body, and runs the service until the row ends. */
    private long runDownload(final int code, String text, File dir, String name) throws Exception {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 " + code + " X\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(body);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        }.start();

        PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
        url = request.url = "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
        request.saveDir = dir.getAbsolutePath() + "/";
        request.fileName = name;
        long id = PicDownloadManager.getInstance(app).insertDownload(request);
        assertTrue(id > 0);

        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        int status = 0;
        for (long end = System.currentTimeMillis() + 15000;
                status != 8 && status != 16 && System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            status = PicDownloadManager.getInstance(app).getStatusById(id);
        }
        server.close();
        return id;
    }
}
