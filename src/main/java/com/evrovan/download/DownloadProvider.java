package com.evrovan.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The download table behind PicDownloadManager (DownloadStatusHelper.BASE_URI): one row per
 * download, with the columns PicDownloadManager writes and reads. Each insert or update that may
 * leave a download to run wakes DownloadService.
 */
public class DownloadProvider extends ContentProvider {
    static final String DB_NAME = "downloads.db";
    static final int DB_VERSION = 1;
    static final String TABLE = "downloads";

    static final String[] COLUMNS = {
            "uri", "title", "description", "mimetype", "total_bytes", "current_bytes", "status",
            "control", "lastmod", "destination", "hint", "_data", "is_show_in_list",
            "is_visible_in_downloads_ui", "is_auto_open", "is_show_notification", "is_send_broadcast",
            "tasktype", "is_public_api", "notificationpackage", "visibility", "allowed_network_types",
            "allow_roaming", "no_integrity", "deleted"};
    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(COLUMNS));

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, title TEXT, description TEXT, "
                        + "mimetype TEXT, total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, "
                        + "status INTEGER DEFAULT " + DownloadStatusHelper.STATUS_PENDING + ", "
                        + "control INTEGER DEFAULT 0, lastmod INTEGER, destination INTEGER DEFAULT 0, hint TEXT, "
                        + "_data TEXT, is_show_in_list INTEGER DEFAULT 1, is_visible_in_downloads_ui INTEGER DEFAULT 1, "
                        + "is_auto_open INTEGER DEFAULT 0, is_show_notification INTEGER DEFAULT 0, "
                        + "is_send_broadcast INTEGER DEFAULT 0, tasktype INTEGER DEFAULT 0, is_public_api INTEGER, "
                        + "notificationpackage TEXT, visibility INTEGER, allowed_network_types INTEGER, "
                        + "allow_roaming INTEGER, no_integrity INTEGER, deleted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        row.put("lastmod", System.currentTimeMillis());
        if (!row.containsKey("status")) {
            row.put("status", DownloadStatusHelper.STATUS_PENDING);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        wakeService(getContext());
        return ContentUris.withAppendedId(DownloadStatusHelper.BASE_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = known(values);
        if (row.size() == 0) {
            return 0;
        }
        row.put("lastmod", System.currentTimeMillis());
        int count = helper.getWritableDatabase().update(TABLE, row, where(uri, selection), selectionArgs);
        Integer status = row.getAsInteger("status");
        if (count > 0 && status != null && status == DownloadStatusHelper.STATUS_PENDING) {
            wakeService(getContext());
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Adds the row id of a BASE_URI/id uri to the selection. */
    static String where(Uri uri, String selection) {
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        if (id == null || !TextUtils.isDigitsOnly(id)) {
            return selection;
        }
        String byId = "_id = " + id;
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    /** Only the table's columns; other keys (e.g. request headers) are dropped. */
    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        if (values != null) {
            for (String key : values.keySet()) {
                if (KNOWN.contains(key)) {
                    Object v = values.get(key);
                    if (v == null) {
                        row.putNull(key);
                    } else if (v instanceof Boolean) {
                        row.put(key, (Boolean) v ? 1 : 0);
                    } else {
                        row.put(key, v.toString());
                    }
                }
            }
        }
        return row;
    }

    private static void wakeService(Context context) {
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (Exception e) {
            // the service runs the pending downloads the next time it is started
        }
    }
}
