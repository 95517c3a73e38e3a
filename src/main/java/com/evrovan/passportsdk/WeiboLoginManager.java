// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.entity.UserEntity;

public class WeiboLoginManager extends ThirdPartLoginManager {
    public WeiboLoginManager(Context context, UserEntity userEntity) {
        super(context, userEntity, "weibo", "com.sina.weibo");
    }
}
