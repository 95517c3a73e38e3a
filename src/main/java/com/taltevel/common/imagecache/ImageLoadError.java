/*
 * Deprecated failure kinds; the builder reports every failure as HttpIoError.
 */
package com.taltevel.common.imagecache;

@Deprecated
public enum ImageLoadError {
    EmptyUrl,
    DecodeFail,
    NetNotConn,
    HttpFileNotFound,
    HttpIoError,
    HttpMd5Error,
    HttpTimeout,
}
