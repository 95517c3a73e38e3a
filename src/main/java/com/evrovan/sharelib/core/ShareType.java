package com.evrovan.sharelib.core;

/**
 * What a share sends: Default is a web page (title, text, link, thumbnail), Image a picture only,
 * Emoji an animated picture.
 */
public enum ShareType {
    Default, Image, Emoji
}
