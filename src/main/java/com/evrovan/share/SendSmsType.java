package com.evrovan.share;

/**
 * What an sms code is sent for; ErrorMessages picks its texts by it.
 */
public @interface SendSmsType {
    String LOGIN = "send_sms_type_login";
    String RESET_PSW = "send_sms_type_reset_psw";
}
