/*
 * Callback receiving one int result, which callers compare with RegisterEvent's type constants.
 */
package com.evrovan.download;

public interface ResultCallback2 {
    void onResult(int type);
}
