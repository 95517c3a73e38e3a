package com.evrovan.activity.src.push;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own wallpaper shadow (4.18.1) names android.app.wallpaper classes that the SDK 35
 * android-all lacks, so WallpaperManager can't load: this one stands in for a device with no
 * wallpaper image.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
