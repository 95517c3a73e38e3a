// Stand-in for the MSA mdid SDK, which no registry serves: only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Asks the device for its advertising ids. No device maker's id service is reachable through this
 * stand-in, so every device answers "not supported" with empty ids, as the SDK does on devices
 * without such a service.
 */
public final class MdidSdkHelper {

    /** The SDK's result code for a device without an id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }

                @Override
                public String getVAID() {
                    return "";
                }

                @Override
                public String getAAID() {
                    return "";
                }

                @Override
                public void shutDown() {
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
