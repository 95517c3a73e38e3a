package com.evrovan.download;

import android.os.Environment;

/** State of the external storage that downloads are saved to. */
public class StorageUtils {

    /** Whether the external storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
