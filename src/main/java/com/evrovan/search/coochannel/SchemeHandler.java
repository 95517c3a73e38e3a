/*
 * Contract for acting on scheme data; ChannelSchemeHandler adds no methods.
 */
package com.evrovan.search.coochannel;

import android.content.Context;

public interface SchemeHandler {
    boolean handleScheme(Context context, String data, long startTime);

    public static interface ChannelSchemeHandler extends SchemeHandler {

    }
}
