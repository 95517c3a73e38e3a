/*
 * Pairs parsed data with the server time and signature strings from the same response, in final
 * fields set at construction.
 */
package com.evrovan.reader.network;

public class SignedResponse<T> {
    public final T data;
    public final String serverTime;
    public final String signature;

    public SignedResponse(T data, String serverTime, String signature) {
        this.data = data;
        this.serverTime = serverTime;
        this.signature = signature;
    }
}
