// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.entity;

/**
 * Carrier credentials and options of the one-tap phone number login.
 */
public class UnionPhoneEntity {
    private String cmccAppId;
    private String cmccAppKey;
    private String telecomAppId;
    private String telecomAppSecret;
    private int loginStyle;
    private boolean noPhoneScripQuit;

    public String getCmccAppId() { return cmccAppId; }
    public void setCmccAppId(String v) { this.cmccAppId = v; }
    public String getCmccAppKey() { return cmccAppKey; }
    public void setCmccAppKey(String v) { this.cmccAppKey = v; }
    public String getTelecomAppId() { return telecomAppId; }
    public void setTelecomAppId(String v) { this.telecomAppId = v; }
    public String getTelecomAppSecret() { return telecomAppSecret; }
    public void setTelecomAppSecret(String v) { this.telecomAppSecret = v; }
    public int getLoginStyle() { return loginStyle; }
    public void setLoginStyle(int v) { this.loginStyle = v; }
    public boolean isNoPhoneScripQuit() { return noPhoneScripQuit; }
    public void setNoPhoneScripQuit(boolean v) { this.noPhoneScripQuit = v; }
}
