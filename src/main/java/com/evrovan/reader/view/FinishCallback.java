/*
 * Interface with a single no-argument callback that reports that some work has finished.
 */
package com.evrovan.reader.view;

/**
 * 完成结果回调
 */
public interface FinishCallback {
    void onFinish();
}
