package com.evrovan.novel.paysdk;

/**
 * Result of a recharge or buy: onResult carries the server's status (0 is success) and its
 * message, onFail a failure text, onCancel a page the user closed.
 */
public interface PayCallback {
    void onResult(int status, String msg);

    void onFail(String msg);

    void onCancel();
}
