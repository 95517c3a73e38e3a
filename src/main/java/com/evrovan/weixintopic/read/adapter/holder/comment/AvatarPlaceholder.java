package com.evrovan.weixintopic.read.adapter.holder.comment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.evrovan.night.NightModeHelper;

/**
 * What a user's avatar shows until its picture has loaded: a plain grey, darker at night.
 */
public final class AvatarPlaceholder {

    private static final int DAY_COLOR = Color.parseColor("#e6e6e6");
    private static final int NIGHT_COLOR = Color.parseColor("#3b3f45");

    private AvatarPlaceholder() {
    }

    /**
     * A new drawable on every call, since a drawable must not be shared between views.
     */
    public static ColorDrawable create() {
        return new ColorDrawable(NightModeHelper.isNightModeOn() ? NIGHT_COLOR : DAY_COLOR);
    }
}
