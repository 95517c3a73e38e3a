package com.taltevel.common.async.http;

/**
 * 请求的 url 无法解析时，创建请求抛出的异常。
 */
public class IllegalUrlException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalUrlException(String message, Throwable cause) {
        super(message, cause);
    }
}
