/*
 * Turns a long press in a web view into a context menu for the pressed link or image, then carries
 * out the chosen entry. onLongClick reads the hit test result, and showLongClickDialog builds
 * entries from the hit type and the page context. The dialog calls back with the entry id and a
 * ClickTarget that carries the extra url and the web view. The ad block entry hides matching
 * images through injected JavaScript that reports back through a JSInvoker object.
 */
package com.evrovan.base.view.webview.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evrovan.adblock.AdBlockManager2;
import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherState;
import com.evrovan.base.activityresult.ActivityResultHandler;
import com.evrovan.base.view.dlg.list.DialogListClickItem;
import com.evrovan.base.view.dlg.list.LongClickDialog;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.result.adblock.AdblockWebView;
import com.evrovan.utils.Base64ImageUtil;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

public class WebViewNewOnLongClickListener extends ActivityResultHandler implements View.OnLongClickListener, LongClickDialog.OnLongClickItemListener {
    /**
     * Source of the web view. It decides which entries a link menu offers and is logged with the
     * events.
     */
    public static final int FROM_DEFAULT = 4;
    public static final int FROM_SEARCHRESULT = 0;
    public static final int FROM_SEARCH_TAB = 1;
    public static final int FROM_VERTIVCAL_SEARCH = 3;
    public static final int FROM_WEIXINPAGE = 2;
    /**
     * Menu ids. They also index the longclick_item_text string array, so the array order must
     * follow these numbers.
     */
    public static final int LONG_CLICK_MENU_ID_ADD_MARKET = 3;
    public static final int LONG_CLICK_MENU_ID_AD_BLOCK = 6;
    public static final int LONG_CLICK_MENU_ID_COPY_URL = 4;
    public static final int LONG_CLICK_MENU_ID_DOWNLOAD_URL = 2;
    public static final int LONG_CLICK_MENU_ID_OPEN = 0;
    public static final int LONG_CLICK_MENU_ID_OPEN_WINDOW = 1;
    public static final int LONG_CLICK_MENU_ID_SAVE_BATE64_IMG = 5;
    protected CustomWebView curWebView;
    private LongClickDialog.OnLongClickItemListener mOnLongClickItemListener;
    /**
     * Stays FROM_DEFAULT unless the four-argument constructor sets it.
     */
    private int mWebviewFromType = 4;
    private boolean showAdBlockItem = true;

    /**
     * Dialog payload that pairs the pressed url or image source with the view it came from, so the
     * callback acts on the right view.
     */
    public class ClickTarget {
        public String extra;
        public WebView view;

        public ClickTarget(String extra, WebView view) {
            this.extra = extra;
            this.view = view;
        }
    }

    /**
     * With this constructor, menu choices are handled by this instance itself.
     */
    public WebViewNewOnLongClickListener(BaseActivity act, CustomWebView webView) {
        super(act);
        this.curWebView = webView;
        this.mOnLongClickItemListener = this;
    }

    /**
     * Passes every id to the given listener except ad block, which is always handled here. An
     * ad-block choice whose payload is not a ClickTarget is dropped.
     */
    public WebViewNewOnLongClickListener(BaseActivity base, CustomWebView webView, int fromType, final LongClickDialog.OnLongClickItemListener listener) {
        super(base);
        this.curWebView = webView;
        this.mOnLongClickItemListener = new LongClickDialog.OnLongClickItemListener() {
            @Override
            public void onLongClickItem(int id, Object msg) {
                if (id == LONG_CLICK_MENU_ID_AD_BLOCK) {
                    if (msg != null && (msg instanceof ClickTarget)) {
                        ClickTarget clickTarget = (ClickTarget) msg;
                        WebViewNewOnLongClickListener.this.onAdBlockItemClicked(clickTarget.view, clickTarget.extra);
                        return;
                    }
                    return;
                }
                listener.onLongClickItem(id, msg);
            }
        };
        this.mWebviewFromType = fromType;
    }

    /**
     * Logs the page url, turns the ad_block switch on, then injects a script that hides each img
     * whose currentSrc equals extra. An image inside a link whose href JSInvoker reports as
     * white-listed stays visible. Other hits are reported to JSInvoker with the page, image and
     * link url. When the loop ends with suc false, which includes the case of no matching image,
     * one false report is sent.
     */
    private void onAdBlockItemClicked(WebView webView, String extra) {
        DataSend.sendLogWithValue("3", "200", webView.getUrl());
        SwitcherRegistry.get("ad_block").setSwitcherState(SwitcherState.ON);
        // escape so the url cannot end the JS string literal
        String quotedExtra = extra == null ? null : extra.replace("\\", "\\\\").replace("'", "\\'");
        String script = "var hideImg = function()\n{\n    var body=document.body;\n    var imgs=body.querySelectorAll('img');\n    var suc = false;\n    for (var ii=0; ii< imgs.length; ii++) {\n        var img = imgs[ii];\n        if (img.currentSrc == '" + quotedExtra + "') {\n            var ah = img.closest('a');\n" + "            if(ah) {\n                if(window.JSInvoker.isWhiteDomainHref(ah.href)) {\n                   suc = false;\n" + "                } else {" + "                   window.JSInvoker.adBlockPicByHandle(true, document.URL, img.currentSrc, ah.href);\n" + "                   img.style.display='none';\n" + "                   suc = true;\n" + "                }" + "            } else {" + "                window.JSInvoker.adBlockPicByHandle(true, document.URL, img.currentSrc, '');\n" + "                img.style.display='none';\n" + "                suc = true;\n" + "            }\n" + "        }\n" + "    }\n" + "    if (!suc) {\n" + "        window.JSInvoker.adBlockPicByHandle(false, '', '', '');\n" + "    }\n" + "};\n" + "hideImg();";
        // The null callback discards the script result. Like other WebView calls, this must run on
        // the UI thread.
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public LongClickDialog.OnLongClickItemListener getmOnLongClickItemListener() {
        return this.mOnLongClickItemListener;
    }

    /**
     * An AdblockWebView with a loaded page gets the menu at once for any image hit with an extra,
     * even on a bookrack page or for a data:image source. Otherwise the press is left to the
     * system when the hit result or page url is missing, the page is a bookrack or bookshelf page,
     * the hit type is unknown, or the hit is an image anchor whose extra starts with data:image.
     * Returning true consumes the press.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean isDataImage = true;
        WebView cWebView = (WebView) v;
        WebView.HitTestResult mHit = cWebView.getHitTestResult();
        if ((cWebView instanceof AdblockWebView) && mHit != null && cWebView.getUrl() != null) {
            int mType = mHit.getType();
            String mUrl = mHit.getExtra();
            if (mUrl != null && (mType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || mType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || mType == WebView.HitTestResult.IMAGE_TYPE)) {
                showLongClickDialog(cWebView, mUrl, mType, this.mWebviewFromType);
                return true;
            }
        }
        if (mHit == null || cWebView.getUrl() == null || isBookrack(cWebView.getUrl())) {
            return false;
        }
        int mType = mHit.getType();
        // isDataImage stays true only for SRC_IMAGE_ANCHOR_TYPE with a data:image extra, so an
        // IMAGE_TYPE data url still reaches the menu.
        if (mType != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || !mHit.getExtra().startsWith("data:image")) {
            isDataImage = false;
        }
        if (mType == WebView.HitTestResult.UNKNOWN_TYPE || isDataImage) {
            return false;
        }
        // Queries the hit test again instead of reusing mHit. A null extra leaves nothing to act
        // on, so the press is not consumed.
        String mUrl = cWebView.getHitTestResult().getExtra();
        if (mUrl == null) {
            return false;
        }
        showLongClickDialog(cWebView, mUrl, mType, this.mWebviewFromType);
        return true;
    }

    /**
     * Substring test, so any url that contains either constant counts.
     */
    private boolean isBookrack(String url) {
        return url.indexOf(SogouConstants.bookrackUrl) >= 0 || url.indexOf(SogouConstants.bookshelfUrl) >= 0;
    }

    /**
     * Takes the url and view from the ClickTarget; with any other payload the url stays empty and
     * the view null. Open needs the custom client and goes through its override-loading path.
     * Bookmark toggles, removing the link if it is already a favourite. Ids without a case, such
     * as open window, do nothing here.
     */
    @Override
    public void onLongClickItem(int sogouWebviewLongClickItemID, Object obj) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "onLongClickItem.");
        }
        String url = "";
        WebView webView = null;
        if (obj != null && (obj instanceof ClickTarget)) {
            ClickTarget clickTarget = (ClickTarget) obj;
            url = clickTarget.extra;
            webView = clickTarget.view;
        }
        switch (sogouWebviewLongClickItemID) {
            case LONG_CLICK_MENU_ID_OPEN:
                if (this.curWebView.getCustomWebViewClient() == null) {
                    break;
                }
                this.curWebView.getCustomWebViewClient().shouldOverrideUrlLoadingExUse(webView, url);
                break;
            case LONG_CLICK_MENU_ID_DOWNLOAD_URL:
                downloadOnLongClick(this.act, url);
                break;
            case LONG_CLICK_MENU_ID_ADD_MARKET:
                if (FavorDao.containsFavorLink(this.act, url)) {
                    cancelBookMarkLongclick(this.act, url);
                    break;
                } else {
                    addBookMarkLongclick(this.act, this.curWebView, url);
                    break;
                }
            case LONG_CLICK_MENU_ID_COPY_URL:
                copyLinkOnLongClick(this.act, url);
                break;
            case LONG_CLICK_MENU_ID_SAVE_BATE64_IMG:
                Base64ImageUtil.saveImage(this.act, url);
                break;
            case LONG_CLICK_MENU_ID_AD_BLOCK:
                onAdBlockItemClicked(webView, url);
                break;
        }
        // Runs for every id, whether a case handled it or not.
        statisticWebviewLongClick(sogouWebviewLongClickItemID);
    }

    private void statisticWebviewLongClick(int cmd) {
        String code = "";
        switch (cmd) {
            case LONG_CLICK_MENU_ID_OPEN:
                code = "";
                break;
            case LONG_CLICK_MENU_ID_OPEN_WINDOW:
                code = "";
                break;
            case LONG_CLICK_MENU_ID_ADD_MARKET:
                code = "";
                break;
            case LONG_CLICK_MENU_ID_COPY_URL:
                code = "";
                break;
        }
        DataSend.sendLogWithValue("3", code, "" + this.mWebviewFromType);
    }

    /**
     * Logs that the menu was shown, then builds the entries from the current favourite state and
     * from whether the url is a base64 image. The dialog gets the callback chosen at construction
     * and a new ClickTarget.
     */
    private void showLongClickDialog(WebView webView, String linkurl, int clickType, int webviewFromType) {
        DataSend.sendLogWithValue("3", "119", "" + webviewFromType);
        DataSend.sendLogPair("3", "229");
        ArrayList<DialogListClickItem> mList = getArrayList(linkurl, clickType, webviewFromType, FavorDao.containsFavorLink(this.act, linkurl), Base64ImageUtil.isBase64Image(linkurl), webView);
        LongClickDialog.showLongClickMenuDialog(this.act, mList, new ClickTarget(linkurl, webView), this.mOnLongClickItemListener);
    }

    /**
     * Image hits get save image for base64 sources or download otherwise, then bookmark and copy.
     * Ad block is added only on an enabled AdblockWebView when neither the page host nor the image
     * host is white-listed. Link hits on search results get open, open window, copy and bookmark,
     * and the other known sources drop open window. Any other source type gives an empty list.
     * Example: a plain image on an ad-block-enabled page gives ids 2, 3, 4 and 6.
     */
    private ArrayList<DialogListClickItem> getArrayList(String linkurl, int clickType, int webviewFromType, boolean containsFavorLink, boolean isBase64Image, WebView webView) {
        String[] mTitleStr = getResources().getStringArray(R.array.longclick_item_text);
        if (containsFavorLink) {
            // Entry 3 reads as cancel when the link is already a favourite, which matches the
            // toggle in onLongClickItem.
            mTitleStr[3] = getResources().getString(R.string.longclick_cancel_market);
        }
        int[] mTitleID = new int[]{0, 1, 2, 3, 4, 5, 6};
        ArrayList<DialogListClickItem> mList = new ArrayList();
        if (clickType == WebView.HitTestResult.IMAGE_TYPE || clickType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || clickType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (isBase64Image) {
                mList.add(new DialogListClickItem(mTitleID[5], mTitleStr[5]));
            } else {
                mList.add(new DialogListClickItem(mTitleID[2], mTitleStr[2]));
            }
            mList.add(new DialogListClickItem(mTitleID[3], mTitleStr[3]));
            mList.add(new DialogListClickItem(mTitleID[4], mTitleStr[4]));
            if (this.showAdBlockItem && (webView instanceof AdblockWebView) && ((AdblockWebView) webView).isAdblockHandleEnabled() && !AdBlockManager2.getInstance().isWhiteListed(AdBlockUtils.getHost(webView.getUrl())) && !AdBlockManager2.getInstance().isWhiteListed(AdBlockUtils.getHost(linkurl))) {
                DataSend.sendLogPair("3", "201");
                mList.add(new DialogListClickItem(mTitleID[6], mTitleStr[6]));
            }
        } else if (webviewFromType == FROM_SEARCHRESULT) {
            mList.add(new DialogListClickItem(mTitleID[0], mTitleStr[0]));
            mList.add(new DialogListClickItem(mTitleID[1], mTitleStr[1]));
            mList.add(new DialogListClickItem(mTitleID[4], mTitleStr[4]));
            mList.add(new DialogListClickItem(mTitleID[3], mTitleStr[3]));
        } else if (webviewFromType == FROM_VERTIVCAL_SEARCH || webviewFromType == FROM_WEIXINPAGE || webviewFromType == FROM_SEARCH_TAB || webviewFromType == FROM_DEFAULT) {
            mList.add(new DialogListClickItem(mTitleID[0], mTitleStr[0]));
            mList.add(new DialogListClickItem(mTitleID[4], mTitleStr[4]));
            mList.add(new DialogListClickItem(mTitleID[3], mTitleStr[3]));
        }
        return mList;
    }

    /**
     * Launches with an image/jpg mime type and a length of zero, whatever the url points to.
     */
    public static void downloadOnLongClick(BaseActivity act, String mUrl) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "mUrl : " + mUrl);
        }
        if (FileUtils2.isExternalStorageMounted()) {
            DataSend.sendLogPair("3", "39");
            DataSend.sendLogPair("3", "230");
            DownloadLauncher.startDownloadWithOptions(act, mUrl, "", "image/jpg", 0L, true, 2);
            return;
        }
        ToastUtils.showToast(act, R.string.sdcard_can_not_be_used);
    }

    public static void copyLinkOnLongClick(BaseActivity act, String mUrl) {
        DataSend.sendLogPair("3", "32");
        DataSend.sendLogPair("3", "232");
        ClipboardUtils.copyTextWithToast(act, mUrl);
    }

    /**
     * A null or empty page title falls back to the new-bookmark string. An empty url adds nothing
     * and shows no toast, though both log events are still sent.
     */
    public static void addBookMarkLongclick(BaseActivity mActivity, CustomWebView curWebView, String mUrl, String snapshotPath) {
        DataSend.sendLogPair("3", "34");
        DataSend.sendLogPair("3", "231");
        String title = curWebView.getTitle();
        if (title == null || "".equals(title)) {
            title = mActivity.getString(R.string.create_new_bookmark);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            FavorDao.addWebFavor(mActivity.getApplicationContext(), title, mUrl, snapshotPath);
            ToastUtils.showToast(mActivity, R.string.add_bookmark_successed);
        }
    }

    /**
     * Passes an empty snapshot path.
     */
    public static void addBookMarkLongclick(BaseActivity mActivity, CustomWebView curWebView, String mUrl) {
        addBookMarkLongclick(mActivity, curWebView, mUrl, "");
    }

    /**
     * An empty url does nothing and shows no toast.
     */
    public static void cancelBookMarkLongclick(BaseActivity mActivity, String mUrl) {
        if (!TextUtils.isEmpty(mUrl)) {
            FavorDao.removeFavor(mActivity.getApplicationContext(), mUrl);
            ToastUtils.showToast(mActivity, R.string.weixin_collect_cancel_suc);
        }
    }
}
