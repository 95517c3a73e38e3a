// Stand-in for the passport (sign-in) SDK, which no registry serves: only the members this app calls.
package com.evrovan.passportsdk.share.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.passportsdk.share.entity.QQShareObject;
import com.evrovan.passportsdk.share.entity.WeiboShareObject;

import java.io.File;

import org.json.JSONObject;

/**
 * Shares by handing the content to the partner app's send screen (the partner SDK is not
 * available): text and link as EXTRA_TEXT, an image as EXTRA_STREAM.
 */
public class IntentShareManager implements IShareManager {
    private final String mPackageName;
    private boolean mDestroyed;

    public IntentShareManager(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public void share(BaseShareObject shareObject, IResponseUIListener listener) {
        if (mDestroyed || shareObject == null || shareObject.activity == null) {
            if (listener != null) {
                listener.onFail(-1, "share object invalid");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(mPackageName);
        String text = null;
        Uri image = null;
        if (shareObject instanceof QQShareObject) {
            QQShareObject qq = (QQShareObject) shareObject;
            if (shareObject.shareType == ShareType.SHARE_TO_QQ_TYPE_IMAGE) {
                image = toUri(qq.imageUrl);
            } else {
                text = join(qq.title, qq.summary, qq.targetUrl);
            }
        } else if (shareObject instanceof WeiboShareObject) {
            WeiboShareObject weibo = (WeiboShareObject) shareObject;
            text = weibo.text;
            if (shareObject.shareType == ShareType.SHARE_TO_WEIBO_TYPE_IMAGE) {
                image = !TextUtils.isEmpty(weibo.imagePath) ? toUri(weibo.imagePath) : insert(shareObject, weibo.imageBmp);
            }
        }
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image);
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            shareObject.activity.startActivity(intent);
            if (listener != null) {
                listener.onSuccess(new JSONObject());
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onFail(-1, "app not installed");
            }
        } catch (RuntimeException e) {
            // newer platform versions refuse a file Uri in the send intent
            if (listener != null) {
                listener.onFail(-1, "share failed");
            }
        }
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.startsWith("http") || path.startsWith("content:") || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    private static Uri insert(BaseShareObject shareObject, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String url = MediaStore.Images.Media.insertImage(shareObject.activity.getContentResolver(), bitmap, null, null);
        return url == null ? null : Uri.parse(url);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
