package com.evrovan.share;

/**
 * Login types: the strings the login code switches on.
 */
public @interface LoginType {
    String QQ = "qq";
    String WECHAT = "wechat";
    String WEIBO = "weibo";
    /** Passport account with an sms code. */
    String SOGOU = "sogou";
    /** Passport account with a password. */
    String PASSWORD = "password";
    /** One-tap login with the SIM's number. */
    String PHONE_UNION = "phone_union";
}
