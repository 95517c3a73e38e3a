// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.entity;

import android.app.Activity;

import com.evrovan.passportsdk.share.manager.IShareManager;

/**
 * One share handed to an IShareManager.
 */
public class BaseShareObject {
    public Activity activity;
    public IShareManager.ShareType shareType;
}
