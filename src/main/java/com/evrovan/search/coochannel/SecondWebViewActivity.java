/*
 * Web page activity that also runs one-shot actions requested through intent extras. On the first
 * window focus of an instance that was not restored, it may start a download of KEY_DOWNLOAD_URL
 * and open a share dialog two seconds later. Each extra is removed once used. Going back can
 * return to the entry screen's home tab, and a pending share is cancelled in onDestroy.
 */
package com.evrovan.search.coochannel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar.CommonTitleBarBean;
import com.evrovan.base.view.titlebar.CommonTitleBarView;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.CommonTitleBarWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 与父类的差别是加了分享/刷新菜单
 */
public class SecondWebViewActivity extends CommonTitleBarWebViewActivity {

    /**
     * activity重建时不需要重复autoDownload/autoShareDialog
     */
    private boolean isRestore;
    private boolean isBackToLBS;

    private Handler handler;
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRestore = savedInstanceState != null;

        // The extras default to showing the web title, isBackToLBS true and from 0.
        setShowTitleFromWebView(getIntent().getBooleanExtra("isShowWebTitle", true));
        isBackToLBS = getIntent().getBooleanExtra("isBackToLBS", true);
        from = getIntent().getIntExtra("from", 0);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can be gained many times; removing the extras is what keeps each action to one
        // run.
        if (hasFocus && !isRestore) {
            autoDownloadUrl();
            autoShowShareDlg();
        }
    }

    private void autoDownloadUrl() {
        String url = getIntent().getStringExtra("KEY_DOWNLOAD_URL");
        if (!TextUtils.isEmpty(url)) {
            // 只触发一次，移除该字段
            getIntent().removeExtra("KEY_DOWNLOAD_URL");
            // The download always starts with the MIME type image/jpg, whatever the URL points to.
            DownloadLauncher.startDownloadFromUrl(url, "image/jpg", 0, this);
        }
    }

    private void autoShowShareDlg() {
        boolean isAutoShowShareDlg = getIntent().getBooleanExtra("KEY_AUTO_SHOW_SHARE_DLG", false);
        if (isAutoShowShareDlg) {
            // 只触发一次，移除该字段
            getIntent().removeExtra("KEY_AUTO_SHOW_SHARE_DLG");
            handler = new Handler(Looper.getMainLooper());
            // The share runs 2000 ms later and uses the web view's title and URL at that moment.
            // The handler is kept so onDestroy can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareData shareData = new ShareData();
                    shareData.setPageName(mWebView.getTitle());
                    shareData.setUrl(mWebView.getUrl());
                    int type = 1;
                    final String urlCurr = mWebView.getUrl();
                    // The content type starts at 1. A URL that matches isRisMeanUrl gives 4;
                    // otherwise one that matches isZhongyiPrescriptionUrl gives 5, so the first
                    // check wins if both match.
                    if (UrlUtils2.isRisMeanUrl(urlCurr)) {
                        type = 4;
                    } else if (UrlUtils2.isZhongyiPrescriptionUrl(urlCurr)) {
                        type = 5;
                    }
                    shareData.contentType = type;
                    shareData.webView = mWebView;
                    ShareUtils.shareWithDefaults(SecondWebViewActivity.this, shareData, null);
                }
            }, 2000);
        }
    }


    @Override
    public void onOpenMenu() {
        super.onOpenMenu();
    }

    @Override
    public void onMenuItemClick(CommonTitleBarBean.MenuType type) {
        switch (type) {
            case refresh:
                refreshWebView();
                break;
            case share:
                // The menu share differs from the auto share: it uses the custom title and
                // getUrlCurr, sets content type 3 and runs no URL checks.
                ShareData shareData = new ShareData();
                shareData.setTitle(mWebView.getCustomTitle());
                shareData.setUrl(mWebView.getUrlCurr());
                shareData.webView = mWebView;
                shareData.contentType = 3;
                ShareUtils.shareWithDefaults(this, shareData, null);
                break;
        }
    }

    @Override
    protected CommonTitleBarView initTitleBar(FrameLayout titleContainer) {
        mTitleBar = new CommonTitleBarView(this, CommonTitleBarView.TitleBarStyle.defaulted, this, titleContainer);
        return mTitleBar;
    }

    @Override
    protected CommonTitleBarBean initTitleBarData() {
        // The menu order is refresh, then share; these are the only two types onMenuItemClick acts
        // on.
        List<CommonTitleBarBean.CommonTitleBarMenuBean> newMenuList = new ArrayList();
        CommonTitleBarBean.CommonTitleBarMenuBean menuRefresh = new CommonTitleBarBean.CommonTitleBarMenuBean("刷新", R.drawable.icon_titlebar_menu_refresh, CommonTitleBarBean.MenuType.refresh);
        newMenuList.add(menuRefresh);
        CommonTitleBarBean.CommonTitleBarMenuBean menuShare = new CommonTitleBarBean.CommonTitleBarMenuBean("分享", R.drawable.icon_titlebar_menu_share, CommonTitleBarBean.MenuType.share);
        newMenuList.add(menuShare);

        CommonTitleBarBean commonTitleBarBean = new CommonTitleBarBean(true, true, false, false, false, "", newMenuList);
        return commonTitleBarBean;
    }

    @Override
    protected void onWebViewGoBack(boolean needGoBack) {
        super.onWebViewGoBack(needGoBack);
        // When needGoBack is false and isBackToLBS is set, it returns to the entry home tab; when
        // needGoBack is true, it shows the title bar's close button.
        if (!needGoBack) {
            if (isBackToLBS) {
                EntryActivity.backToEntry(this, EntryActivity.TAB_HOME, -1);
            }
        } else {
            mTitleBar.setCloseVisible(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending share so it cannot run after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
