/*
 * Lets a web page pick a file, take a photo or record audio through a system chooser.
 * handleOpenFileChooserEvent stores the page's callback and launches the chooser with request code
 * 65535. Building the chooser creates a camera intent, which records in photoPath the file the
 * camera should write to. onActivityResult later delivers either the picked URI or that photo file
 * to the callback. It then clears the callback so that a new request can start.
 */
package com.evrovan.base.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import com.evrovan.app.PermissionHelper;
import com.evrovan.base.BaseActivity;
import com.evrovan.download.DataType;
import com.evrovan.utils.DebugLog;

import java.io.File;

/**
 * 网页启动相册、相机功能
 */
public class FileChooserHandler extends ActivityResultHandler {

    /**
     * Set each time the chooser intent is built. onActivityResult reads it for a camera capture
     * that returned no data URI.
     */
    private String photoPath;
    /**
     * Holds at most one pending page callback. While it is non-null, further chooser requests are
     * not stored.
     */
    private ValueCallback<Uri> filePathCallback;

    public FileChooserHandler(BaseActivity base) {
        super(base);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 65535: {
                if (filePathCallback != null) {
                    // Null when the user cancelled or no intent came back. The callback still
                    // receives that null below.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // A RESULT_OK with no data URI is taken as a camera capture written through
                    // EXTRA_OUTPUT. The file at photoPath is used, and the media scanner is told
                    // so it shows in the gallery.
                    if (result == null && resultCode == Activity.RESULT_OK) {
                        File file = new File(photoPath);
                        if (file.exists()) {
                            result = Uri.fromFile(file);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        }
                    }
                    filePathCallback.onReceiveValue(result);
                    // Cleared after delivery; otherwise handleOpenFileChooserEvent would refuse
                    // every later request.
                    filePathCallback = null;
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean handleOpenFileChooserEvent(ValueCallback<Uri> target, String type) {
        // A second request made while one is pending launches nothing and keeps its own target,
        // yet still returns true.
        if (filePathCallback == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("mimeType : " + type);
            }
            // The camera permission request is not awaited. The chooser is launched straight away.
            if (DataType.isImageType(type) && !PermissionHelper.isCameraGranted()) {
                PermissionHelper.requestCamera(act);
            }
            this.filePathCallback = target;
            startActivityForResult(createFileChooserIntent(), 65535);
        }
        return true;
    }

    private Intent createFileChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // The camera and audio intents appear as extra choices beside the generic content picker
        // set as EXTRA_INTENT.
        Intent chooserIntent = wrapInChooser(createCameraIntent(), createAudioIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        return chooserIntent;
    }

    private Intent wrapInChooser(Intent... intents) {
        Intent i = new Intent(Intent.ACTION_CHOOSER);
        i.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        i.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        return i;
    }

    private Intent createCameraIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File imagesDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        // Creates the DCIM/browser-photos folder if needed. The timestamp in the file name gives
        // each capture its own file.
        imagesDir.mkdirs();
        photoPath = imagesDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoPath);
        Uri uri = Uri.fromFile(photoFile);
        uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(act, "com.evrovan.sgsa.novel.FileProvider", photoFile) : uri;
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return i;
    }

    private Intent createAudioIntent() {
        Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return i;
    }
}
