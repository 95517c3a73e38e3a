/*
 * Builder scale modes, each mapped to the Fresco scale type of the same name.
 */
package com.taltevel.common.imagecache;

public enum ImageScaleType2 {
    ST_FIT_XY,
    ST_FIT_START,
    ST_FIT_CENTER,
    ST_FIT_END,
    ST_CENTER,

    ST_CENTER_INSIDE,

    ST_CENTER_CROP,
    ST_FOCUS_CROP,
}
