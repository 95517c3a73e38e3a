package com.evrovan.api;

import okhttp3.MediaType;

/** Media type of the JSON bodies the app posts. */
public class JsonMediaType {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
}
