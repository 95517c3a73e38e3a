/*
 * Reports whether a server fetch produced parsed interest data.
 */
package com.evrovan.credit.interest;

/**
 * 兴趣中请求服务端返回
 */
public interface FetchCallback {
    void onResult(boolean success);
}
