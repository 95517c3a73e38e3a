package com.evrovan.utils;

import android.content.Context;

import com.taltevel.common.util.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug help: copies the app's databases to its external files folder ("db_backup"), where they can
 * be pulled off the device.
 */
public class DatabaseBackup {

    /** The number of database files copied. */
    public static int backupDatabases() {
        Context context = AppContext.getContext();
        File target = new File(context.getExternalFilesDir(null), "db_backup");
        if (!target.isDirectory() && !target.mkdirs()) {
            return 0;
        }
        String[] names = context.databaseList();
        int copied = 0;
        for (String name : names) {
            File source = context.getDatabasePath(name);
            if (!source.isFile()) {
                continue;
            }
            try {
                copy(source, new File(target, name));
                copied++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return copied;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
