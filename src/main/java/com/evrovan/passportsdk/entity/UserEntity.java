// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.entity;

/**
 * The app's passport settings: client credentials, third-party app ids and find-password page
 * options; extraEntity carries the one-tap phone login settings.
 */
public class UserEntity {
    private String clientId;
    private String clientSecret;
    private String findPasswordReturnUrl;
    private boolean findPasswordPauseTimers;
    private boolean findPasswordDestroyFlag;
    private String qqMobileAppId;
    private String weChatMobileAppId;
    private String weiboMobileAppId;
    private String weiboRedirectUrl;
    private Object extraEntity;

    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getClientSecret() { return clientSecret; }
    public void setClientSecret(String clientSecret) { this.clientSecret = clientSecret; }
    public String getFindPasswordReturnUrl() { return findPasswordReturnUrl; }
    public void setFindPasswordReturnUrl(String url) { this.findPasswordReturnUrl = url; }
    public boolean isFindPasswordPauseTimers() { return findPasswordPauseTimers; }
    public void setFindPasswordPauseTimers(boolean pause) { this.findPasswordPauseTimers = pause; }
    public boolean isFindPasswordDestroyFlag() { return findPasswordDestroyFlag; }
    public void setFindPasswordDestroyFlag(boolean destroy) { this.findPasswordDestroyFlag = destroy; }
    public String getQqMobileAppId() { return qqMobileAppId; }
    public void setQqMobileAppId(String id) { this.qqMobileAppId = id; }
    public String getWeChatMobileAppId() { return weChatMobileAppId; }
    public void setWeChatMobileAppId(String id) { this.weChatMobileAppId = id; }
    public String getWeiboMobileAppId() { return weiboMobileAppId; }
    public void setWeiboMobileAppId(String id) { this.weiboMobileAppId = id; }
    public String getWeiboRedirectUrl() { return weiboRedirectUrl; }
    public void setWeiboRedirectUrl(String url) { this.weiboRedirectUrl = url; }
    public Object getExtraEntity() { return extraEntity; }
    public void setExtraEntity(Object extraEntity) { this.extraEntity = extraEntity; }
}
