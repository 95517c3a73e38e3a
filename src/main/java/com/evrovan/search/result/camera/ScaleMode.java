package com.evrovan.search.result.camera;

/**
 * The limit set which indicate how to scale(zoom) the preview
 */
@interface ScaleMode {

    /**
     * These are plain int constants rather than an enum, numbered from zero.
     */
    int CROP = 0;

    int FIT_WIDTH = 1;

    int FIT_HEIGHT = 2;

}
