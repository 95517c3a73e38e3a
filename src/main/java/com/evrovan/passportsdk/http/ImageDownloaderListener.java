// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.http;

public interface ImageDownloaderListener {
    void onSucc(Object result);

    void onFail(int code, String error);
}
