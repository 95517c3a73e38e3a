package com.evrovan.utils;

import android.content.Context;
import android.net.Uri;

/** The file behind a picked picture's uri. */
public class UriUtils {
    public static String getRealPath(Context context, Uri uri) {
        return UriPathUtils.getPath(context, uri);
    }
}
