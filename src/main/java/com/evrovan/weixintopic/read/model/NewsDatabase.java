/*
 * Room database holding the one news table, reached through a lazily built process-wide instance
 * tied to the application context.
 */
package com.evrovan.weixintopic.read.model;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.evrovan.app.SogouApplication;

@Database(entities = {NewsInfo.class}, version = 1)
public abstract class NewsDatabase extends RoomDatabase {

    public abstract NewsInfoDao newsDao();

    // volatile so the unlocked null check in getDatabase sees a fully built instance published by
    // another thread.
    private static volatile NewsDatabase sInstance;

    private static final Object lock = new Object();

    // The context matters only on the first call; later calls return the existing instance
    // whatever context is passed.
    public static NewsDatabase getInstance() {
        return getDatabase(SogouApplication.getInstance());
    }

    public static NewsDatabase getDatabase(Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    // Queries are allowed on the main thread, and when the stored version has no
                    // migration path Room drops and recreates the tables, discarding cached rows.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), NewsDatabase.class, "feed_news.db")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }

        return sInstance;
    }
}
