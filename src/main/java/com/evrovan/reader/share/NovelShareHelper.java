package com.evrovan.reader.share;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a novel as an "openreader" link of the app: the link carries the share bean as json, and
 * the scheme screen opens the book from it (NovelEntryUtils.openShareBook).
 */
public class NovelShareHelper {

    public interface ShareCallback {
        void onFailed();
    }

    private static final String OPEN_READER_LINK = "sogousearch://openreader?url=";

    private static final NovelShareHelper sInstance = new NovelShareHelper();

    public static NovelShareHelper getInstance() {
        return sInstance;
    }

    private NovelShareHelper() {
    }

    /**
     * Opens the share panel for the book; tells the callback when it can't (no share screen, or a
     * bean that doesn't encode).
     */
    public void share(Activity activity, NovelShareSchemeBean bean, ShareCallback callback) {
        if (!(activity instanceof BaseActivity) || bean == null) {
            callback.onFailed();
            return;
        }
        String link;
        try {
            link = OPEN_READER_LINK + URLEncoder.encode(GsonProvider.getGson().toJson(bean), "utf-8");
        } catch (UnsupportedEncodingException e) {
            callback.onFailed();
            return;
        }
        ShareData data = new ShareData();
        data.setNovel(true);
        data.setUrl(link);
        if (!TextUtils.isEmpty(bean.getName())) {
            data.setTitle(bean.getName());
            data.setPageName(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getAuthor())) {
            data.setAuthor(bean.getAuthor());
        }
        if (!TextUtils.isEmpty(bean.getIcon())) {
            data.setPicUrl(bean.getIcon());
        }
        ShareUtils.shareWithDefaults((BaseActivity) activity, data, null);
    }
}
