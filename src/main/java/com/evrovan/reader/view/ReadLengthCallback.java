/*
 * Interface with a single no-argument callback, onComplete.
 */
package com.evrovan.reader.view;

public interface ReadLengthCallback {
    void onComplete();
}
