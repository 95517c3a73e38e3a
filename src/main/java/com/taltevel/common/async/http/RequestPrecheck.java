package com.taltevel.common.async.http;

/**
 * 每个请求发出前的检查（如网络是否可用），不通过时抛出 RequestException，请求不会发出。
 */
public interface RequestPrecheck {
    void check() throws RequestException;
}
