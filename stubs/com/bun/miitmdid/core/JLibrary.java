// Stand-in for the MSA mdid SDK, which no registry serves: only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

/** Loads the SDK's code; the stand-in has nothing to load and only remembers the context. */
public final class JLibrary {

    static Context sContext;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
