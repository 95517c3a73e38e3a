package com.evrovan.share;

import com.evrovan.api.CommonApi;

/**
 * Encrypts a phone number before it goes to the account server, with the app's request cipher.
 */
class PhoneEncryptor {
    private PhoneEncryptor() {
    }

    /** The text as given (separators included), encrypted; "" when encryption fails. */
    static String encrypt(String phone) {
        return CommonApi.encrypt(phone);
    }
}
