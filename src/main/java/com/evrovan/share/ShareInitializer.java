/*
 * Sets passport SDK options (encryption on, status check off, app id, channel "update"), then
 * initializes ShareSDK with the application, a settings factory and an image checker.
 */
package com.evrovan.share;

import com.evrovan.app.SogouApplication;
import com.evrovan.passportsdk.Configs;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.SogouPassportController;

public class ShareInitializer {
    public static void init() {

        Configs.setEncrypt(true);
        ConfigUtils.setCheckStatus(false);
        SogouPassportController.initAppId();
        SogouPassportController.initChannel("update");

        ShareSettingsFactoryImpl shareSettingsFactory = new ShareSettingsFactoryImpl();
        DefaultShareImageChecker imageChecker = new DefaultShareImageChecker();
        ShareSDK.init(SogouApplication.getInstance(), shareSettingsFactory, imageChecker);
    }
}
