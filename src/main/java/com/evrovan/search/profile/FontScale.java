/*
 * Maps the font-size levels of a settings control to percent scales and saves the chosen scale.
 * Two lookup tables are filled once from parallel arrays, one keyed by scale and one by level. The
 * saved value is always a scale; reads turn it back into a level, and a save posts a sticky event
 * carrying both values.
 */
package com.evrovan.search.profile;

import android.util.SparseIntArray;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

public class FontScale {
    /**
     * Filled once in the static block; SparseIntArray keeps its keys sorted, and getLevels relies
     * on that ordering.
     */
    private static SparseIntArray scaleToLevel = new SparseIntArray();
    private static SparseIntArray levelToScale = new SparseIntArray();

    private static int DEFAULT_SCALE = 100;

    private static int DEFAULT_LEVEL = 200;

    /**
     * LEVELS must stay in ascending order for the binary search in getLevelIndex; LEVELS, SCALES
     * and LABELS are matched by index.
     */
    private static int[] LEVELS = {0, DEFAULT_LEVEL, 400, 600, 800};

    private static int[] SCALES = {90, DEFAULT_SCALE, 107, 125, 150};

    private static String[] LABELS = {"小", "默认", "中", "大", "特大"};

    static {
        scaleToLevel.put(SCALES[0], LEVELS[0]);
        scaleToLevel.put(SCALES[1], LEVELS[1]);
        scaleToLevel.put(SCALES[2], LEVELS[2]);
        scaleToLevel.put(SCALES[3], LEVELS[3]);
        scaleToLevel.put(SCALES[4], LEVELS[4]);

        levelToScale.put(LEVELS[0], SCALES[0]);
        levelToScale.put(LEVELS[1], SCALES[1]);
        levelToScale.put(LEVELS[2], SCALES[2]);
        levelToScale.put(LEVELS[3], SCALES[3]);
        levelToScale.put(LEVELS[4], SCALES[4]);
    }

    /**
     * Reads values in the sorted key order of scaleToLevel, and scales and levels rise together,
     * so this yields 0, 200, 400, 600, 800.
     */
    public static int[] getLevels() {
        int[] result = new int[scaleToLevel.size()];
        for (int i = 0; i < scaleToLevel.size(); i++) {
            result[i] = scaleToLevel.valueAt(i);
        }
        return result;
    }

    public static int getSavedScale() {
        return SogouPrefs.getInt("webview_font_scale_per", DEFAULT_SCALE);
    }

    /**
     * A saved scale that is not in SCALES falls back to level 200; a stored 107 gives 400.
     */
    public static int getSavedLevel() {
        return scaleToLevel.get(SogouPrefs.getInt("webview_font_scale_per", DEFAULT_SCALE), DEFAULT_LEVEL);
    }

    /**
     * Returns a negative value when level is not in LEVELS, so getLabel needs one of the five
     * levels.
     */
    public static int getLevelIndex(int level) {
        int index = Arrays.binarySearch(LEVELS, level);
        return index;
    }

    private static int lookupScale(int level, int replace) {
        return levelToScale.get(level, replace);
    }

    public static String getLabel(int level) {
        return LABELS[getLevelIndex(level)];
    }

    /**
     * An unknown level maps to -1 and is ignored. Level 600 stores 125 and posts a sticky
     * IntPair(600, 125), which EventBus also delivers to subscribers that register later.
     */
    public static void saveScale(int level) {
        int scale = lookupScale(level, -1);
        if (scale != -1) {
            SogouPrefs.getInstance().commitInt("webview_font_scale_per", scale);
            EventBus.getDefault().postSticky(new IntPair(level, scale));
        }
    }

    public static void showFontScaleDialog(BaseActivity activity) {
        FontScaleDialog dialog = new FontScaleDialog(activity);
        dialog.show();
    }
}
