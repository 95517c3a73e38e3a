package com.evrovan.search.result.camera;

/**
 * A limit set intended to indicate which camera we want to use.
 */
@interface CameraId {

    /**
     * These are plain int constants rather than an enum, with back as zero.
     */
    int BACK = 0;

    int FRONT = 1;
}
