package com.taltevel.common.async.http.request;

/**
 * A converter of the raw response; the app's converters implement it so that the http calls
 * accept them as a {@link ResponseConverter}.
 */
public interface OriginResponseConverter<T> extends ResponseConverter<T> {
}
