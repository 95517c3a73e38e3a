package com.evrovan.sharelib.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrovan.sharelib.core.UserEntitySingleton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Common part of the WeChat targets: sends through the WeChat SDK to the scene the subclass
 * names (0 chat, 1 moments). The WeChat app reports the outcome to WXEntryActivity.
 */
public abstract class AbsWeixinPlatform extends Platform {
    private static final int THUMB_SIZE = 150;

    public AbsWeixinPlatform(Context context) {
        super(context);
    }

    protected abstract int getScene();

    private IWXAPI createApi(Context context) {
        String appId = UserEntitySingleton.getUserEntity().getWeChatMobileAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    @Override
    public boolean isClientValid(Activity activity) {
        return createApi(activity).isWXAppInstalled();
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        IWXAPI api = createApi(activity);
        if (!api.isWXAppInstalled()) {
            triggerOnError(1, -1, "weixin not installed");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        Bitmap bitmap = params.getImageLocalBitmap();
        if (bitmap == null && !TextUtils.isEmpty(params.getImageLocalUrl())) {
            bitmap = BitmapFactory.decodeFile(params.getImageLocalUrl());
        }
        if (params.getShareType() == ShareType.Emoji && !TextUtils.isEmpty(params.getImageLocalUrl())) {
            msg.mediaObject = new WXEmojiObject(params.getImageLocalUrl());
        } else if (params.getShareType() == ShareType.Image && bitmap != null) {
            msg.mediaObject = new WXImageObject(bitmap);
        } else {
            msg.mediaObject = new WXWebpageObject(params.getUrl());
            msg.title = params.getTitle();
            msg.description = params.getText();
        }
        if (bitmap != null) {
            msg.thumbData = toThumb(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = getScene();
        if (api.sendReq(req)) {
            triggerOnComplete(1, null);
        } else {
            triggerOnError(1, -1, "send failed");
        }
    }

    private static byte[] toThumb(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
