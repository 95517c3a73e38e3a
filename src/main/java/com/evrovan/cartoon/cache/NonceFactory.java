package com.evrovan.cartoon.cache;

import java.util.UUID;

/**
 * Values of the cartoon channel's signed requests.
 */
public class NonceFactory {

    /**
     * A fresh random nonce (32 hex characters) for one signed payload.
     */
    public static String createNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
