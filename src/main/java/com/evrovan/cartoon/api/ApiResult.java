package com.evrovan.cartoon.api;

/**
 * Wraps the parsed response body and its signature.
 *
 * @param <T> the parsed response body type
 */
public class ApiResult<T> {

    /**
     * Parsed body returned by the parser's parseData; may be null.
     */
    public final T value;

    /**
     * Copied from the response's "sig" field; empty string when absent.
     */
    public final String sig;

    public ApiResult(T value, String sig) {
        this.value = value;
        this.sig = sig;
    }
}
