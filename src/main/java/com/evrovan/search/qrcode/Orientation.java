package com.evrovan.search.qrcode;

/**
 * How the camera preview stands on screen.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE
}
