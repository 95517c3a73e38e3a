// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.entity;

public class QQShareObject extends BaseShareObject {
    public String title;
    public String summary;
    public String targetUrl;
    /** A remote url for image-text shares, a local path for image shares. */
    public String imageUrl;
}
