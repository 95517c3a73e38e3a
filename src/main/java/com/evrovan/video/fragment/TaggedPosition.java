/*
 * Immutable pair of a string key and an int index.
 */
package com.evrovan.video.fragment;

public class TaggedPosition {
    public final String key;
    public final int index;

    public TaggedPosition(String key, int index) {
        this.key = key;
        this.index = index;
    }
}
