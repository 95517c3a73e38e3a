/*
 * Holds four integer rectangle edges in package-private fields, filled by the constructor in the
 * order left, top, right, bottom.
 */
package com.evrovan.search.result.camera;

/**
 * 矩形参数表
 */
public class CameraRect {

    int left;

    int top;

    int right;

    int bottom;

    CameraRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
