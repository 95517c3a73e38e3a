// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.entity;

/**
 * The partner app registration a share manager is made for.
 */
public class AppidObject {
    public String appid;
    public String redirectUrl;
    public String scope;
}
