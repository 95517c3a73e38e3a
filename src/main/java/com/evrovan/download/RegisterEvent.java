/*
 * Carries a request id and a result type, TYPE_NEGATIVE or TYPE_POSITIVE, which
 * ResultReceiver.onEvent matches against its own id.
 */
package com.evrovan.download;

import java.io.Serializable;

public class RegisterEvent implements Serializable {

    public static int TYPE_NEGATIVE = 0;
    public static int TYPE_POSITIVE = 1;
    String requestId;
    int type = TYPE_NEGATIVE;

    public RegisterEvent(String requestId, int type) {
        this.requestId = requestId;
        this.type = type;
    }
}
