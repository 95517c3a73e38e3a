/*
 * Bundles a skin item with a map of drawables keyed by string, plus an enabled flag. The
 * two-argument constructor sets enabled to true; all three fields stay public and mutable.
 */
package com.evrovan.data;

import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;

import com.evrovan.search.skin.bean.SkinItem1;

public class SkinDrawables {

    public SkinItem1 skin;

    public ArrayMap<String, Drawable> drawables;

    public boolean enabled;

    public SkinDrawables(SkinItem1 skin, ArrayMap<String, Drawable> drawables) {
        this.skin = skin;
        this.drawables = drawables;
        this.enabled = true;
    }

    public SkinDrawables(SkinItem1 skin, ArrayMap<String, Drawable> drawables, boolean enabled) {
        this.skin = skin;
        this.drawables = drawables;
        this.enabled = enabled;
    }

}
