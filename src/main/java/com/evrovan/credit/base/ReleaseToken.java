/*
 * Handle whose onRelease returns it to whoever issued it.
 */
package com.evrovan.credit.base;

public interface ReleaseToken {
    /**
     * release成功或者被弃用需要释放
     */
    void onRelease();
}
