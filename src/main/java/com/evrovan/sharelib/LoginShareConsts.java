package com.evrovan.sharelib;

/**
 * The app's passport client credentials (placeholders, like the other app ids in
 * UserEntitySingleton).
 */
public class LoginShareConsts {
    public static final String APP_CLIENT_ID = "YOUR_PASSPORT_CLIENT_ID";
    public static final String APP_CLIENT_SECRET = "YOUR_PASSPORT_CLIENT_SECRET";

    private LoginShareConsts() {
    }
}
