// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.manager;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;

public interface IShareManager {
    enum ShareType {
        SHARE_TO_QQ_TYPE_IMAGE_TEXT, SHARE_TO_QQ_TYPE_IMAGE, SHARE_TO_QZONE_TYPE_IMAGE_TEXT,
        SHARE_TO_WEIBO_TYPE_TEXT, SHARE_TO_WEIBO_TYPE_IMAGE
    }

    void share(BaseShareObject shareObject, IResponseUIListener listener);

    void destroy();
}
