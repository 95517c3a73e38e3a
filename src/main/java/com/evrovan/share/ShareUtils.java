/*
 * Builds share dialogs, turns a tapped item into a platform share, and prepares the share data off
 * the main thread. Each dialog's click listener first rejects fast repeat taps and may report
 * statistics. It then handles copy-link items directly, checks network and client through
 * isShareClientAvailable, and passes ShareParams to shareWithProcessing. shareWithProcessing and
 * shareSpecial run an AsyncTask that shortens URLs, rewrites text and downloads or renders images
 * in doInBackground, then call the platform's share method from onPostExecute. A single static
 * wait dialog and a single static defaultListener are shared by every flow, so their state carries
 * over from one share to the next.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.search.profile.FontScale;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.bean.ShareSpecificParams;
import com.evrovan.sharelib.core.HuyouPlatform;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.PlatformActionListener;
import com.evrovan.sharelib.core.QQPlatformPassport;
import com.evrovan.sharelib.core.QzonePlatformPassport;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.sharelib.core.ShareType;
import com.evrovan.sharelib.core.SinaPlatformPassport;
import com.evrovan.sharelib.core.SystemPlatform;
import com.evrovan.sharelib.core.WeixinFriendPlatformPassport;
import com.evrovan.sharelib.core.WeixinPlatformPassport;
import com.evrovan.utils.ClipboardUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.RenderUtils;
import com.evrovan.utils.ShareImageUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicUtils;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so waitDialog and defaultListener are shared by all callers in the
 * process rather than owned by one activity.
 */
public class ShareUtils {
    /**
     * Only one loading dialog exists at a time. When two tasks overlap they share it, and the
     * first onPostExecute dismisses it and clears the field, so the later dismissWaitDialog finds
     * null.
     */
    private static LoadingDialog2 waitDialog;

    /**
     * Lazily builds the dialog for the given activity, which must be a BaseActivity. A failing
     * cast or constructor is caught and leaves waitDialog null, so no dialog is shown and the task
     * still runs. A dialog left from an earlier call is reused as is, even when it was built for a
     * different activity.
     */
    private static void showWaitDialog(Activity activity) {
        if (waitDialog == null) {
            try {
                // The handler is bound to the main looper, so the dialog posts its work to the UI
                // thread whichever thread built it.
                waitDialog = new LoadingDialog2(((BaseActivity) activity), new Handler(Looper.getMainLooper()),
                        activity.getString(R.string.opting_plz_wait));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // show() can fail, for example when the activity window is already gone. Any Throwable is
        // swallowed so the share task still proceeds.
        try {
            if (waitDialog != null) {
                waitDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from each onPostExecute. Clearing the field forces the next showWaitDialog to build a
     * fresh dialog for the activity it is given.
     */
    private static void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }

    /**
     * Toasts success or failure for shares that use it. Its translateStat and reportStat flags are
     * static shared state: the last entry point that sets them decides which statistics the next
     * completed share sends.
     */
    private static ShareResultListener defaultListener = new ShareResultListener();

    /**
     * Returns silently when activity or params is null. platform must be non-null because the name
     * checks call getName on it. params is mutated in place: image URL, local image path, bitmap,
     * URL and text may all be rewritten, so the caller's object no longer holds its original
     * values afterwards. The listener is attached only when preparation returns true.
     */
    public static void shareWithProcessing(final Activity activity, final Platform platform, final ShareParams params,
            final PlatformActionListener listener) {
        if (activity == null || params == null) {
            return;
        }
        // AsyncTask runs onPreExecute on the main thread to show the wait dialog, doInBackground
        // on a worker thread for network and disk work, and onPostExecute on the main thread to
        // dismiss the dialog and share.
        AsyncTask<Void, Void, Boolean> shareTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params2) {
                // Custom content that has a webView but no image URL and goes to 新浪微博 gets its
                // picture rendered locally instead of downloaded. It is either a footer image
                // spliced from the pre-captured searchResultWebViewBmp or a capture of the webView
                // itself.
                if (params.isCustom && params.webView != null && TextUtils.isEmpty(params.getImageUrl())
                        && isSinaWeibo(platform)) {
                    Bitmap bitmap = null;
                    if (params.isNeedSpliceBitmapWeiboShare) {
                        bitmap = ShareImageUtils.createSearchResultFooter(params.searchResultWebViewBmp);
                    } else {
                        bitmap = ShareImageUtils.createViewBitmap(params.webView);
                    }

                    if (DebugLog.debugEnabled)
                        DebugLog.log("Lynx", "weibo share.1");
                    if (bitmap != null) {
                        params.setImageLocalBitmap(bitmap);
                        // The temp name is made unique by the current time in milliseconds. The
                        // JPEG written there becomes imageLocalUrl so the platform can read the
                        // picture from disk.
                        String image = PathManager.getTempDir() + "share_img_" + System.currentTimeMillis();
                        BitmapUtils.saveJpegToPath(image, bitmap);
                        params.setImageLocalUrl(image);
                    }
                } else {
                    // hasImageUrl records whether the caller supplied an image. The next statement
                    // fills imageUrl, so the original emptiness must be captured first.
                    boolean hasImageUrl = true;
                    if (TextUtils.isEmpty(params.getImageUrl())) {
                        // A fixed fallback image URL is set whenever none was supplied, so later
                        // steps such as the cache download in shouldUseSpecialShare always have a
                        // URL to work with.
                        params.setImageUrl("http://cdn.example/pic/007.png");
                        hasImageUrl = false;
                    }

                    // For 新浪微博 a local bitmap is built. Feed shares compose one from the article
                    // title and image URL (possibly the fallback just set), and page shares with
                    // splicing use the footer image. Otherwise bitmap stays null and nothing is
                    // saved.
                    if (isSinaWeibo(platform)) {
                        if (DebugLog.debugEnabled)
                            DebugLog.log("Lynx", "weibo share.2");
                        Bitmap bitmap = null;
                        if (params.isShareFeed) {
                            bitmap = ShareImageUtils.createShareImage(params.getArticleTitle(), params.getImageUrl(),
                                    activity);
                        } else if (params.webView != null && params.isNeedSpliceBitmapWeiboShare) {
                            bitmap = ShareImageUtils.createSearchResultFooter(params.searchResultWebViewBmp);
                        }
                        if (bitmap != null) {
                            params.setImageLocalBitmap(bitmap);
                            String image = PathManager.getTempDir() + "share_img_" + System.currentTimeMillis();
                            BitmapUtils.saveJpegToPath(image, bitmap);
                            params.setImageLocalUrl(image);
                        }
                    } else if (!hasImageUrl) {
                        params.setImageUrl("http://cdn.example/pic/007.png");
                    }
                }

                // tinyUrl starts as the original URL and stays unchanged when shortening is
                // skipped or returns an empty result.
                String tinyUrl = params.getUrl();

                // Shortening runs only when the params ask for it and isUnsupportedShare returns
                // true. For example, an Image share to QQ makes isUnsupportedShare false, so the
                // URL is left as given and no text is rewritten in this branch.
                if (params.isNeedTinyUrl() && isUnsupportedShare(params, platform)) {
                    UrlUtils2.ShareUrlParams shareUrlParams = new UrlUtils2.ShareUrlParams();
                    // App info is appended before shortening, so the short link resolves to the
                    // URL that carries it.
                    shareUrlParams.url = params.isNeedAppinfo() ? UrlUtils2.appendAppInfo(tinyUrl) : tinyUrl;
                    shareUrlParams.isDevVideo = params.isVideo();
                    shareUrlParams.isDevVideoExcluded = params.isSohuVideo();
                    shareUrlParams.docId = params.getDocID();
                    shareUrlParams.isSmallVideo = params.isSmallVideo();
                    shareUrlParams.isFunny = params.isFunny();
                    // 为打点统计提供分享渠道信息。
                    if (platform instanceof SinaPlatformPassport)
                        shareUrlParams.shareType = "weibo";
                    else if (platform instanceof WeixinPlatformPassport)
                        shareUrlParams.shareType = "weixin";
                    else if (platform instanceof WeixinFriendPlatformPassport)
                        shareUrlParams.shareType = "wechat";
                    else if (platform instanceof QQPlatformPassport)
                        shareUrlParams.shareType = "qq";
                    else if (platform instanceof QzonePlatformPassport)
                        shareUrlParams.shareType = "qzone";
                    else if (platform instanceof HuyouPlatform)
                        shareUrlParams.shareType = "sohu";
                    else if (platform instanceof SystemPlatform)
                        shareUrlParams.shareType = "system";

                    // getTinyUrl is a blocking call made on the worker thread. An empty or null
                    // result keeps the URL built so far as the share link.
                    String resultUrl = UrlUtils2.getTinyUrl(shareUrlParams);
                    if (!TextUtils.isEmpty(resultUrl)) {
                        tinyUrl = resultUrl;
                    }
                    // The URL is written back even when shortening failed. Only 新浪微博 and 更多分享 also
                    // get the link embedded in their text below; other platforms receive it only
                    // through setUrl.
                    params.setUrl(tinyUrl);

                    if (isSinaWeibo(platform) || isMoreShare(platform)) {
                        if (params.isCustom) {
                            // Novel shares to 新浪微博 put the link after the body text; other custom
                            // shares put it right after the title. Example with title T, text B
                            // and link u: the second format yields "T（分享自@示例应用 ）u" followed by a
                            // newline and B.
                            if (params.isNovel() && isSinaWeibo(platform)) {
                                params.setText(params.getTitle() + "（分享自免费看小说的@示例应用 ）" + params.getText()
                                        + "\n" + tinyUrl);
                            } else {
                                params.setText(params.getTitle() + "（分享自@示例应用 ）" + tinyUrl + "\n"
                                        + params.getText());
                            }
                        } else {
                            // Non-custom shares append the link straight after the existing text
                            // with no separator, so the text must already end in a space or
                            // punctuation if one is wanted.
                            params.setText(params.getText() + tinyUrl);
                        }
                    }
                } else if (isSinaWeibo(platform)) {
                    if (params.isCustom) {
                        params.setText(params.getTitle() + "（分享自@示例应用 ）" + tinyUrl + "\n" + params.getText());
                    } else {
                        params.setText(params.getText() + tinyUrl);
                    }
                }
                // 本地存储图片，然后从本地地址分享。
                if (shouldUseSpecialShare(params, platform)) {
                    if (!TextUtils.isEmpty(params.getImageUrl())) {
                        // 判断本地文件是否存在
                        String localImageUrl = buildLocalImagePath(params.getImageUrl());
                        // The cache path depends only on the image URL, so an image downloaded by
                        // an earlier share is reused without network. A failed download leaves
                        // imageLocalUrl as it was, possibly the path set earlier in the 新浪微博
                        // branch.
                        if (fileExists(localImageUrl)) {
                            params.setImageLocalUrl(localImageUrl);
                        } else {
                            boolean reslut = downloadImage(params.getImageUrl(), localImageUrl);
                            if (reslut) {
                                params.setImageLocalUrl(localImageUrl);
                            }
                        }
                    }
                }

                // Image shares need both a bitmap and a file. A path without a bitmap is decoded
                // into a bitmap; a bitmap without a decoded path gets a new temp file. In both
                // cases the bitmap is then recompressed into that file under a size limit.
                if (params.getShareType() == ShareType.Image) {
                    File imageFile = null;
                    // When both a path and a bitmap are present, the else-if branch runs: the
                    // bitmap wins and imageLocalUrl is replaced by a new temp file, so a
                    // downloaded fallback image is overridden by a bitmap the caller supplied.
                    if (!TextUtils.isEmpty(params.getImageLocalUrl()) && params.getImageLocalBitmap() == null) {
                        try {
                            // A missing file raises FileNotFoundException, which is caught here.
                            // imageFile then stays null, compression is skipped and preparation
                            // still returns true.
                            params.setImageLocalBitmap(decodeLocalImage(params.getImageLocalUrl()));
                            imageFile = new File(params.getImageLocalUrl());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (params.getImageLocalBitmap() != null) {
                        // The .jpg name uses the current time, so consecutive shares do not
                        // overwrite each other's file.
                        imageFile = new File(PathManager.getTempDir(), System.currentTimeMillis() + ".jpg");
                        params.setImageLocalUrl(imageFile.getPath());
                    }

                    if (imageFile != null) {
                        try {
                            // The renderer's tile memory limit is passed as the bound for the
                            // compressed output.
                            int limit = RenderUtils.getTileMemoryLimit();
                            BitmapUtils.saveCompressedJpeg(params.getImageLocalBitmap(), imageFile, limit);
                        } catch (Throwable e) {
                            return false;
                        }
                    }
                }
                // Non-image shares always return true here; failed downloads or shortening never
                // stop the share.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean prepared) {
                // The dialog is dismissed before branching so it closes on both success and
                // failure.
                dismissWaitDialog();

                if (!prepared) {
                    showShareError(activity);
                } else {
                    // The listener is attached only on success. A failed preparation is reported
                    // by toast, and the caller's listener receives nothing for it.
                    platform.setPlatformActionListener(listener);
                    platform.triggerOnSelected(1);
                    // Preparation errors reported later through onPrepareCompleted with a non-null
                    // throwable show a network-aware toast. onPrepareStart is empty.
                    platform.share(activity, params, new Platform.OnPrepareCompletedListener() {
                        @Override
                        public void onPrepareStart() {

                        }

                        @Override
                        public void onPrepareCompleted(Throwable throwable) {
                            if (throwable != null) {
                                throwable.printStackTrace();
                                showShareErrorMessage(activity);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onPreExecute() {
                showWaitDialog(activity);
            }
        };

        shareTask.execute();
    }

    /**
     * Any Throwable, including the NullPointerException that File raises for a null path, is
     * reported as false, so a missing or unusable path counts as not cached.
     */
    private static boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The path is derived only from the URL's MD5, so the same image URL always maps to the same
     * temp file and repeated shares hit the cache.
     */
    private static String buildLocalImagePath(String url) {
        return PathManager.getTempDir() + "simg_" + Md5Utils.md5String(url);
    }

    /**
     * The stream is closed in finally whether decoding succeeds or throws. FileNotFoundException
     * propagates to callers, which catch it.
     */
    private static Bitmap decodeLocalImage(String path) throws FileNotFoundException {
        InputStream inputStream = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }
    }

    /**
     * Streams the response body into localFilePath on the calling thread. Returns true only for a
     * non-null, successful response; callers run it from doInBackground.
     */
    private static boolean downloadImage(String url, String localFilePath) {
        HttpResponse2<File> response = HttpRequest.get(url).asFile(localFilePath).execute();

        return response != null && response.isSuccess();
    }

    /**
     * The system-share flag is set on the platform before the null checks, so it is set even when
     * the method returns early. Shares images, content and URL through platform.shareSpecial after
     * shortening the URL and turning image URLs into content URIs.
     */
    public static void shareSpecial(final Activity activity, final Platform platform, final ShareSpecificParams params) {
        platform.setSysShare(true);
        if (activity == null || params == null) {
            return;
        }

        // With no network or no installed client, isShareClientAvailable has already toasted and
        // nothing else happens.
        if (isShareClientAvailable(activity, platform.getName())) {
            // Rejects params that have no images, no content and no URL.
            // WeixinFriendPlatformPassport additionally requires at least one image even when text
            // or a URL is present.
            if (isSpecialParamsEmpty(params)) {
                ToastUtils.showToast(activity, activity.getString(R.string.share_fail));
                return;
            }

            if (platform instanceof WeixinFriendPlatformPassport) {
                if (params.getImages() == null || params.getImages().length == 0) {
                    ToastUtils.showToast(activity, activity.getString(R.string.share_fail));
                    return;
                }
            }

            AsyncTask<Void, Void, Boolean> shareTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params2) {

                    // Unlike shareWithProcessing, shortening is always attempted here and sends no
                    // shareType or video flags.
                    String tinyUrl = params.getUrl();
                    UrlUtils2.ShareUrlParams shareUrlParams = new UrlUtils2.ShareUrlParams();
                    shareUrlParams.url = params.isNeedAppinfo() ? UrlUtils2.appendAppInfo(tinyUrl) : tinyUrl;
                    String resultUrl = UrlUtils2.getTinyUrl(shareUrlParams);
                    if (!TextUtils.isEmpty(resultUrl)) {
                        tinyUrl = resultUrl;
                    }
                    params.setUrl(tinyUrl);

                    // Image URLs are cached to disk and inserted into the media store, and the
                    // resulting URIs are what the platform receives.
                    if (params.getImages() != null && params.getImages().length > 0) {
                        params.setImgUris(collectImageUris(activity, params.getImages()));
                    }

                    // Returns true whether or not shortening or image collection produced
                    // anything, so an empty URI list still goes on to shareSpecial.
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean prepared) {
                    dismissWaitDialog();

                    if (!prepared) {
                        showShareError(activity);
                    } else {
                        platform.triggerOnSelected(1);
                        platform.shareSpecial(activity, params);
                    }
                }

                @Override
                protected void onPreExecute() {
                    showWaitDialog(activity);
                }
            };

            shareTask.execute();
        }
    }

    /**
     * True only when all three are absent; any single image, content string or URL is enough to
     * proceed.
     */
    private static boolean isSpecialParamsEmpty(ShareSpecificParams params) {
        return (params.getImages() == null || params.getImages().length == 0)
                && TextUtils.isEmpty(params.getContent()) && TextUtils.isEmpty(params.getUrl());
    }

    /**
     * 是否需要先将网络图片保存到本地再分享
     */
    private static boolean shouldUseSpecialShare(ShareParams params, Platform platform) {
        // Local download is required for Image shares to QQ, Emoji shares to 微信 or QQ, and every
        // share to 朋友圈, 狐友 or 更多分享 whatever its type. Example: Emoji to QQ gives true, while a
        // text share to QQ gives false.
        return (params.getShareType() == ShareType.Image && (isQQ(platform))) || isWeixinMoments(platform)
                || isFoxFriend(platform) || (params.getShareType() == ShareType.Emoji && (isWeixin(platform) || isQQ(platform)))
                || isMoreShare(platform) || isFoxFriend(platform);
    }

    /**
     * 收集图片的Uri，最多取前9张图片
     */
    private static ArrayList<Uri> collectImageUris(Context context, String[] images) {
        ArrayList<Uri> urisList = new ArrayList<Uri>();
        // Null or empty input returns an empty list, never null.
        if (images == null || images.length == 0) {
            return urisList;
        }

        // At most 9 images are used: with 12 URLs only indices 0 to 8 are processed, and with 3
        // all of them are. The resulting list keeps input order but can be shorter, because each
        // failing image is skipped.
        int count = Math.min(images.length, 9);
        for (int i = 0; i < count; i++) {
            try {
                String localImageUrl = buildLocalImagePath(images[i]);
                if (!fileExists(localImageUrl)) {
                    // The download result is ignored. If the file is still missing,
                    // decodeLocalImage throws below and the catch skips this image.
                    downloadImage(images[i], localImageUrl);
                }

                Bitmap image = decodeLocalImage(localImageUrl);

                // insertImage writes a new media-store entry and returns its URI as a string. Any
                // exception from decoding, inserting or parsing is caught below, and only that
                // image is skipped.
                Uri imageUri = Uri.parse(
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), image, null, null));
                if (imageUri != null) {
                    urisList.add(imageUri);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return urisList;
    }

    /**
     * Receives dialog actions by position, not by matching names: onNightMode calls onStart,
     * onRefresh calls onShown, onWebCapture calls onCancelled, onReport calls onRetry, and
     * onNoInterest calls onFinish.
     */
    public interface ShareActionCallback {
        void onStart();

        void onShown();

        void onCancelled();

        void onRetry();

        void onFinish();
    }

    /**
     * onDisplayed runs after the dialog is shown successfully, and onDismissed runs from the
     * dialog's dismiss notification.
     */
    public interface DialogLifecycleCallback {
        void onDisplayed();

        void onDismissed();
    }

    /**
     * In the ShareDialog2 flows it is called before the fast-click check, so it also sees taps
     * that are then rejected.
     */
    public interface ItemClickCallback {
        void onItemClick(String itemName);
    }

    /**
     * Called when the dialog reports onUnlike.
     */
    public interface DismissCallback {
        void onClosed();
    }

    /**
     * Resets the shared defaultListener: translation statistics off, and the completion report
     * only for novels. The flags stay set until the next entry point changes them.
     */
    public static void shareWithDefaults(final BaseActivity activity, final ShareData data,
            final ItemClickCallback callback) {
        defaultListener.setTranslateStat(false);
        if (data.isNovel()) {
            defaultListener.setReportStat(true);
        } else {
            defaultListener.setReportStat(false);
        }
        shareWithListener(activity, data, callback, defaultListener);
    }

    /**
     * Uses style 0 and no lifecycle, dismiss or action callbacks.
     */
    public static void shareWithListener(final BaseActivity activity, final ShareData data,
            final ItemClickCallback callback, final PlatformActionListener listener) {
        showShareDialog(activity, 0, data, callback, listener, null, null, null);
    }

    public static void shareWithCallbacks(final BaseActivity activity, final ShareData data,
            final ItemClickCallback callback, final PlatformActionListener listener,
            final DialogLifecycleCallback lifecycleCallback) {
        showShareDialog(activity, 0, data, callback, listener, lifecycleCallback, null, null);
    }

    public static void showShareDialog(final BaseActivity activity, int style, final ShareData data,
            final ItemClickCallback callback, final PlatformActionListener listener,
            final DialogLifecycleCallback lifecycleCallback, final DismissCallback dismissCallback,
            final ShareActionCallback actionCallback) {
        // Foreground is checked here and again before show, and nothing is built when the activity
        // is in the background.
        if (!activity.isActiveInFront()) {
            // activity不在前台时不显示
            return;
        }

        final ShareDialog2 dialog = new ShareDialog2(activity, true, style, new ShareDialog2.ItemClickListener() {
            @Override
            public void onItemClick(ShareDialog2 dialog, String itemName) {
                if (callback != null) {
                    callback.onItemClick(itemName);
                }
                // ClickGuard rejects rapid repeat taps with a toast; the item callback above has
                // already fired by then.
                if (ClickGuard.isFastDoubleClick()) {
                    ToastUtils.showToast(activity, R.string.click_too_frequently);
                } else {
                    // Statistics are sent only for contentType 10, as reportShareClick ignores
                    // every other category.
                    reportShareClick(data.contentType, itemName);
                    // Copy link skips the network and client checks. The dialog closes at once
                    // while any video link shortening in shareLink continues in the background.
                    if ("copy_link".equals(itemName)) {
                        // 只有视频需要压缩链接
                        if (data.isVideo()) {
                            shareLink(activity, data);
                        } else {
                            ClipboardUtils.copyTextWithToast(activity, data.getUrl());
                        }
                        dialog.dialogDismiss();
                    } else if (isShareClientAvailable(activity, itemName)) {
                        // Reached only when network and client are available. Otherwise the toast
                        // from isShareClientAvailable is shown and the dialog stays open.
                        ShareParams params = ShareInfoLoader.getShareParams(data, itemName);

                        if (params != null) {
                            // contentType 10 forces isCustom, which makes shareWithProcessing
                            // render 新浪微博 images from the page and use the title-first text
                            // format.
                            if (data.contentType == 10) {
                                params.isCustom = true;
                            }
                            shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
                        } else {
                            // A null ShareParams shows a failure toast with the application
                            // context; the dialog is still dismissed below.
                            ToastUtils.showToast(SogouApplication.getInstance(),
                                    SogouApplication.getInstance().getString(R.string.share_fail));
                        }

                        dialog.dialogDismiss();
                    }
                }
            }

            @Override
            public void onDismiss() {
                if (lifecycleCallback != null) {
                    lifecycleCallback.onDismissed();
                }
            }

            @Override
            public void onUnlike(ShareDialog2 dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onClosed();
                }
            }

            @Override
            public void onNightMode(ShareDialog2 dialog) {
                if (actionCallback != null) {
                    actionCallback.onStart();
                }
            }

            @Override
            public void onRefresh(ShareDialog2 dialog) {
                if (actionCallback != null) {
                    actionCallback.onShown();
                }
            }

            @Override
            public void onWebCapture(ShareDialog2 dialog) {
                if (actionCallback != null) {
                    actionCallback.onCancelled();
                }
            }

            @Override
            public void onReport(ShareDialog2 dialog) {
                if (actionCallback != null) {
                    actionCallback.onRetry();
                }
            }

            @Override
            public void onNoInterest(ShareDialog2 dialog) {
                if (actionCallback != null) {
                    actionCallback.onFinish();
                }
            }
        });

        // Show errors are swallowed, so a failed show means no dialog and no onDisplayed call.
        try {
            if (activity.isActiveInFront()) {
                dialog.show();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onDisplayed();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Same flow as showShareDialog, but the dialog receives groupItems and also handles a
     * font-scale action.
     */
    public static void showShareDialogWithItems(final BaseActivity activity, int style, final ShareData data,
            String[] groupItems, final ItemClickCallback callback, final PlatformActionListener listener,
            final DialogLifecycleCallback lifecycleCallback, final DismissCallback dismissCallback,
            final ShareActionCallback actionCallback) {
        if (!activity.isActiveInFront()) {
            // activity不在前台时不显示
            return;
        }

        final ShareDialog2 dialog = new ShareDialog2(activity, true, style, null, groupItems,
                new ShareDialog2.ItemClickListener() {
                    @Override
                    public void onItemClick(ShareDialog2 dialog, String itemName) {
                        if (callback != null) {
                            callback.onItemClick(itemName);
                        }
                        if (ClickGuard.isFastDoubleClick()) {
                            ToastUtils.showToast(activity, R.string.click_too_frequently);
                        } else {
                            reportShareClick(data.contentType, itemName);
                            if ("copy_link".equals(itemName)) {
                                // 只有视频需要压缩链接
                                if (data.isVideo()) {
                                    shareLink(activity, data);
                                } else {
                                    ClipboardUtils.copyTextWithToast(activity, data.getUrl());
                                }
                                dialog.dialogDismiss();
                            } else if (isShareClientAvailable(activity, itemName)) {
                                ShareParams params = ShareInfoLoader.getShareParams(data, itemName);

                                if (params != null) {
                                    if (data.contentType == 10) {
                                        params.isCustom = true;
                                    }
                                    shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
                                } else {
                                    ToastUtils.showToast(SogouApplication.getInstance(),
                                            SogouApplication.getInstance().getString(R.string.share_fail));
                                }

                                dialog.dialogDismiss();
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (lifecycleCallback != null) {
                            lifecycleCallback.onDismissed();
                        }
                    }

                    @Override
                    public void onUnlike(ShareDialog2 dialog) {
                        if (dismissCallback != null) {
                            dismissCallback.onClosed();
                        }
                    }

                    @Override
                    public void onNightMode(ShareDialog2 dialog) {
                        if (actionCallback != null) {
                            actionCallback.onStart();
                        }
                    }

                    @Override
                    public void onRefresh(ShareDialog2 dialog) {
                        if (actionCallback != null) {
                            actionCallback.onShown();
                        }
                    }

                    @Override
                    public void onWebCapture(ShareDialog2 dialog) {
                        if (actionCallback != null) {
                            actionCallback.onCancelled();
                        }
                    }

                    @Override
                    public void onReport(ShareDialog2 dialog) {
                        if (actionCallback != null) {
                            actionCallback.onRetry();
                        }
                    }

                    @Override
                    public void onNoInterest(ShareDialog2 dialog) {
                        if (actionCallback != null) {
                            actionCallback.onFinish();
                        }
                    }

                    @Override
                    void onFontScale(ShareDialog2 dialog) {
                        // Only contentType 2 opens the font scale dialog; for other content the
                        // action is ignored.
                        if (2 == data.contentType) {
                            FontScale.showFontScaleDialog(activity);
                        }
                    }
                });

        try {
            if (activity.isActiveInFront()) {
                dialog.show();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onDisplayed();
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Sends a fixed log pair per platform item name, and only for category 10. Names not listed
     * send nothing. itemName must be non-null because equals is called on it. Both 复制链接 and
     * copy_link map to the same pair.
     */
    private static void reportShareClick(int category, String itemName) {
        if (category == 10) {
            if (itemName.equals("微信")) {
                DataSend.sendLogPair("49", "77");
            } else if (itemName.equals("朋友圈")) {
                DataSend.sendLogPair("49", "78");
            } else if (itemName.equals("QQ")) {
                DataSend.sendLogPair("49", "79");
            } else if (itemName.equals("QQ空间")) {
                DataSend.sendLogPair("49", "80");
            } else if (itemName.equals("新浪微博")) {
                DataSend.sendLogPair("49", "81");
            } else if (itemName.equals("复制链接")
                    || "copy_link".equals(itemName)) {
                DataSend.sendLogPair("49", "83");
            } else if (itemName.equals("更多分享")) {
                DataSend.sendLogPair("49", "84");
            } else if (itemName.equals("狐友")) {
                DataSend.sendLogPair("49", "82");
            }
        }
    }

    /**
     * Passes no lifecycle callback.
     */
    public static void shareWithDismiss(final BaseActivity activity, final ShareData data,
            final ItemClickCallback callback, final PlatformActionListener listener,
            final DismissCallback disMissCallback) {
        showSimpleShareDialog(activity, data, callback, listener, disMissCallback, null);
    }

    /**
     * Uses style 1. Unlike showShareDialog it sends no click statistics, does not force isCustom
     * for contentType 10, and does not wrap show in a try block.
     */
    public static void showSimpleShareDialog(final BaseActivity activity, final ShareData data,
            final ItemClickCallback callback, final PlatformActionListener listener,
            final DismissCallback disMissCallback, final DialogLifecycleCallback lifecycleCallback) {
        if (!activity.isActiveInFront()) {
            // activity不在前台时不显示
            return;
        }

        final ShareDialog2 dialog = new ShareDialog2(activity, true, 1,
                new ShareDialog2.ItemClickListener() {
                    @Override
                    public void onItemClick(ShareDialog2 dialog, String itemName) {
                        if (callback != null) {
                            callback.onItemClick(itemName);
                        }
                        if (ClickGuard.isFastDoubleClick()) {
                            ToastUtils.showToast(activity, R.string.click_too_frequently);
                        } else {
                            if ("copy_link".equals(itemName)) {
                                // 只有视频需要压缩链接
                                if (data.isVideo()) {
                                    shareLink(activity, data);
                                } else {
                                    ClipboardUtils.copyTextWithToast(activity, data.getUrl());
                                }
                                dialog.dialogDismiss();
                            } else if (isShareClientAvailable(activity, itemName)) {
                                ShareParams params = ShareInfoLoader.getShareParams(data, itemName);

                                if (params != null) {
                                    shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
                                } else {
                                    ToastUtils.showToast(SogouApplication.getInstance(),
                                            SogouApplication.getInstance().getString(R.string.share_fail));
                                }

                                dialog.dialogDismiss();
                            }
                        }
                    }

                    @Override
                    public void onUnlike(ShareDialog2 dialog) {
                        if (disMissCallback != null) {
                            disMissCallback.onClosed();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (lifecycleCallback != null) {
                            lifecycleCallback.onDismissed();
                        }
                    }
                });

        if (activity.isActiveInFront()) {
            dialog.show();
            if (lifecycleCallback != null) {
                lifecycleCallback.onDisplayed();
            }
        }
    }

    /**
     * Network and client are checked first. The bitmap may be null, and then no local image is set
     * from it.
     */
    public static void shareImageToPlatform(final BaseActivity activity, @Nullable Bitmap bitmap,
            final PlatformActionListener listener, final String itemName) {
        if (isShareClientAvailable(activity, itemName)) {
            ShareParams params = buildImageParams(bitmap);
            shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
        }
    }

    @NonNull
    private static ShareParams buildImageParams(@Nullable Bitmap bitmap) {
        // needTinyUrl is false, so shortening is skipped. The empty image URL is replaced by the
        // fallback in shareWithProcessing, and a non-null bitmap is written in its image step to a
        // new temp file that becomes imageLocalUrl.
        ShareParams params = new ShareParams();
        params.setImageLocalBitmap(bitmap);
        params.setShareType(ShareType.Image);
        params.setNeedTinyUrl(false);
        params.setTitle("");
        params.setText("");
        params.setImageUrl("");
        params.setUrl("");
        return params;
    }

    public static void shareImageWithItems(final BaseActivity activity, @Nullable Bitmap bitmap,
            final ItemClickCallback callback, final PlatformActionListener listener) {
        // Offers only the QQ空间 and 新浪微博 items.
        final String[] items = new String[] { "QQ空间", "新浪微博" };
        showImageShareDialog(activity, bitmap, callback, listener, items);
    }

    public static void showImageShareDialog(final BaseActivity activity, @Nullable Bitmap bitmap,
            final ItemClickCallback callback, final PlatformActionListener listener, String[] items) {
        // Unlike the other dialogs, this one has no fast-click guard and sends no statistics.
        if (!activity.isActiveInFront()) {
            // activity不在前台时不显示
            return;
        }

        final ShareDialog2 dialog = new ShareDialog2(activity, false, 0, items, new ShareDialog2.ItemClickListener() {
            @Override
            public void onItemClick(ShareDialog2 dialog, String itemName) {
                if (callback != null) {
                    callback.onItemClick(itemName);
                }
                // The dialog is dismissed only after a share starts; when the client is
                // unavailable it stays open.
                if (isShareClientAvailable(activity, itemName)) {
                    ShareParams params = buildImageParams(bitmap);
                    shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
                    dialog.dismiss();
                }
            }
        });

        if (activity.isActiveInFront()) {
            dialog.show();
        }
    }

    public static void shareImageWithText(Activity activity, String itemName, String text, Bitmap qrIcon,
            PlatformActionListener listener) {
        if (isShareClientAvailable(activity, itemName)) {
            // 新浪微博 gets a text share with the image as a local file plus the fallback URL, and
            // shortening is requested. Every other platform receives a plain image share built
            // from qrIcon.
            if (itemName.equals("新浪微博")) {
                ShareParams params = new ShareParams();
                params.setUrl("");
                params.setTitle("");
                params.setText(text);
                params.setNeedTinyUrl(true);
                params.setImageUrl("http://cdn.example/pic/007.png");
                // The JPEG is written on the calling thread before the task starts, and only its
                // path goes into the params, not the bitmap.
                String image = PathManager.getTempDir() + "share_img_" + System.currentTimeMillis();
                BitmapUtils.saveJpegToPath(image, qrIcon);
                params.setImageLocalUrl(image);
                shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
            } else {
                ShareParams params = buildImageParams(qrIcon);
                shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
            }
        }
    }

    /**
     * Copies a shortened link to the clipboard. onPreExecute runs on the main thread and can
     * replace resultUrl with the app-info URL, and AsyncTask makes that write visible to
     * doInBackground.
     */
    private static void shareLink(final BaseActivity activity, final ShareData data) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            public String originalUrl = data.getUrl();
            public String resultUrl = originalUrl;

            @Override
            protected String doInBackground(Void... params) {
                UrlUtils2.ShareUrlParams shareUrlParams = new UrlUtils2.ShareUrlParams();
                shareUrlParams.url = resultUrl;
                shareUrlParams.isDevVideo = data.isVideo();
                shareUrlParams.isDevVideoExcluded = data.isSohuVideo();
                shareUrlParams.docId = data.getDocId();
                shareUrlParams.isSmallVideo = data.isSmallVideo();
                shareUrlParams.isFunny = data.isFunny();
                shareUrlParams.shareType = "url";
                return UrlUtils2.getTinyUrl(shareUrlParams);
            }

            @Override
            protected void onPreExecute() {
                showWaitDialog(activity);
                if (data.isNeedAppinfo()) {
                    resultUrl = UrlUtils2.appendAppInfo(originalUrl);
                }
            }

            @Override
            protected void onPostExecute(String shortUrl) {
                dismissWaitDialog();
                // An empty or null short URL falls back to originalUrl, not to resultUrl. Example:
                // if shortening fails for an app-info share, the clipboard gets the URL without
                // app info.
                String text = StringUtils.defaultIfEmpty(shortUrl, originalUrl);
                ClipboardUtils.copyTextWithToast(activity, text);
            }
        };
        task.execute();
    }

    /**
     * Shares without a dialog. The callback runs first, and there is no fast-click guard or
     * statistics.
     */
    public static void shareToPlatform(BaseActivity activity, ShareData data, String itemName,
            ItemClickCallback callback, PlatformActionListener listener) {
        if (callback != null) {
            callback.onItemClick(itemName);
        }
        if (isShareClientAvailable(activity, itemName)) {
            ShareParams params = ShareInfoLoader.getShareParams(data, itemName);

            if (params != null) {
                shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
            } else {
                ToastUtils.showToast(SogouApplication.getInstance(),
                        SogouApplication.getInstance().getString(R.string.share_fail));
            }
        }
    }

    /**
     * Shows toasts for share outcomes and, on completion, sends optional statistics chosen by its
     * two flags.
     */
    public static class ShareResultListener implements PlatformActionListener {
        private boolean translateStat = false;
        private boolean reportStat;

        public void setTranslateStat(boolean statND) {
            translateStat = statND;
        }

        public void setReportStat(boolean statND) {
            reportStat = statND;
        }

        @Override
        public void onSelected(Platform platform, int action) {
        }

        @Override
        public void onException(Platform platform, int action, Throwable t) {
            // Unlike onError, this toast is not wrapped in a try block.
            ToastUtils.showToast(SogouApplication.getInstance(),
                    SogouApplication.getInstance().getString(R.string.share_fail));
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, String errorMsg) {
            try {
                ToastUtils.showToast(SogouApplication.getInstance(),
                        SogouApplication.getInstance().getString(R.string.share_fail));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            ToastUtils.showToast(SogouApplication.getInstance(),
                    SogouApplication.getInstance().getString(R.string.share_success));
            // translateStat is set by the params dialogs when the share URL is a full-translation
            // URL. The event label is the platform name.
            if (translateStat) {
                UmengStat.onEventWithLabel("webview_share_fanyi", platform.getName());
            }
            // reportStat is set for novel content by shareWithDefaults and showItemDialogForLink.
            if (reportStat) {
                DataSend.sendLogPair("49", "76");
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    }

    public static void shareParams(final BaseActivity activity, final ShareParams shareParams) {
        // Uses the shared defaultListener, so only the default toasts and statistics apply.
        showShareDialogWithParams(activity, shareParams, defaultListener);
    }

    public static void showShareDialogWithParams(final BaseActivity activity, final ShareParams shareParams,
            final PlatformActionListener listener) {
        if (!activity.isActiveInFront()) {
            // activity不在前台时不显示
            return;
        }

        final ShareDialog2 dialog = new ShareDialog2(activity, true, 0, new ShareDialog2.ItemClickListener() {
            @Override
            public void onItemClick(ShareDialog2 dialog, String itemName) {
                if (ClickGuard.isFastDoubleClick()) {
                    ToastUtils.showToast(activity, R.string.click_too_frequently);
                } else {
                    // The translation flag is decided per click from the URL, just before this
                    // share starts, so it applies to this share's completion.
                    if (WebTranslateHelper.isFullTransUrl(shareParams.getUrl())) {
                        defaultListener.setTranslateStat(true);
                    } else {
                        defaultListener.setTranslateStat(false);
                    }

                    // Logged for every accepted tap, including copy_link and taps where the client
                    // check then fails.
                    UmengStat.onEventWithLabel("webview_share", itemName);

                    if ("copy_link".equals(itemName)) {
                        ClipboardUtils.copyTextWithToast(activity, shareParams.getUrl());
                        dialog.dismiss();
                    } else if (isShareClientAvailable(activity, itemName)) {
                        // A null listener, or the default one, uses defaultListener alone. A
                        // caller's own listener is wrapped so defaultListener runs first, with its
                        // toasts and statistics, and then the caller's method runs for each event.
                        PlatformActionListener platformActionListener = null;
                        if (listener == defaultListener || listener == null) {
                            platformActionListener = defaultListener;
                        } else {
                            platformActionListener = new PlatformActionListener() {
                                @Override
                                public void onSelected(Platform platform, int action) {
                                    defaultListener.onSelected(platform, action);
                                    listener.onSelected(platform, action);
                                }

                                @Override
                                public void onException(Platform platform, int action, Throwable t) {
                                    defaultListener.onException(platform, action, t);
                                    listener.onException(platform, action, t);
                                }

                                @Override
                                public void onError(Platform platform, int action, int errorCode, String errorMsg) {
                                    defaultListener.onError(platform, action, errorCode, errorMsg);
                                    listener.onError(platform, action, errorCode, errorMsg);

                                }

                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                    defaultListener.onComplete(platform, action, res);
                                    listener.onComplete(platform, action, res);
                                }

                                @Override
                                public void onCancel(Platform platform, int action) {
                                    defaultListener.onCancel(platform, action);
                                    listener.onCancel(platform, action);

                                }
                            };
                        }

                        // The same ShareParams object is mutated by shareWithProcessing. Reusing
                        // it for another share starts from the already rewritten URL and text.
                        shareWithProcessing(activity, ShareSDK.getPlatform(itemName), shareParams, platformActionListener);
                        dialog.dismiss();
                    }
                }
            }
        });

        if (activity.isActiveInFront()) {
            dialog.show();
        }
    }

    /**
     * Platforms are identified by their name string. These literals match the item names used in
     * the dialog switch statements.
     */
    private static boolean isSinaWeibo(Platform platform) {
        return platform.getName().equals("新浪微博");
    }

    private static boolean isQQ(Platform platform) {
        return platform.getName().equals("QQ");
    }

    private static boolean isWeixin(Platform platform) {
        return platform.getName().equals("微信");
    }

    private static boolean isWeixinMoments(Platform platform) {
        return platform.getName().equals("朋友圈");
    }

    private static boolean isMoreShare(Platform platform) {
        return platform.getName().equals("更多分享");
    }

    private static boolean isFoxFriend(Platform platform) {
        return platform.getName().equals("狐友");
    }

    /**
     * Shows the no-network message when offline, otherwise the generic share failure toast.
     */
    public static void showShareError(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context,
                    context.getString(com.evrovan.base.R.string.no_network_alert));
        } else {
            ToastUtils.showToast(context, context.getString(R.string.share_fail));
        }
    }

    /**
     * Used from the platform's prepare callback and picks its message by the same network check.
     */
    private static void showShareErrorMessage(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context,
                    context.getString(com.evrovan.base.R.string.no_network_alert));
        } else {
            ToastUtils.showToast(context, context.getString(R.string.share_fail));
        }
    }

    /**
     * Shows its own toast on every false result, so callers need no message of their own. Without
     * network, the client is not checked at all. With network but no client, ShareSDK.sIsPrepare
     * is cleared and a not-installed message is shown. Example: a missing QQ client appends QQ客户端,
     * while 朋友圈 appends 微信客户端.
     */
    public static boolean isShareClientAvailable(Activity activity, String item) {
        boolean isAvailable = false;
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity,
                    activity.getString(com.evrovan.base.R.string.no_network_alert));
        } else {
            boolean able = ShareSDK.getPlatform(item).isClientValid(activity);
            if (!able) {
                ShareSDK.sIsPrepare = false;
                if (item.equals("朋友圈")) {
                    ToastUtils.showToast(activity, activity.getString(R.string.no_install_share_app) + "微信客户端");
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.no_install_share_app) + item + "客户端");
                }
            } else {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Returns true when shortening and link insertion should proceed. 新浪微博 with a URL that
     * TopicUtils.isWeixinUrl accepts always gives false. Otherwise non-image shares give true, and
     * Image shares give true except to 微信, 朋友圈 or QQ. Example: Image to 朋友圈 gives false, text to
     * QQ gives true.
     */
    private static boolean isUnsupportedShare(ShareParams shareParams, Platform platform) {
        if (!isSinaWeibo(platform) || !TopicUtils.isWeixinUrl(shareParams.getUrl())) {
            if (shareParams.getShareType().equals(ShareType.Image)
                    && !(isWeixin(platform) || isWeixinMoments(platform) || isQQ(platform))) {
                return true;
            } else if (!shareParams.getShareType().equals(ShareType.Image)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses defaultListener as the platform listener.
     */
    public static ShareDialog5 showItemShareDialog(@ItemGroupType String itemGroup,
            final BaseActivity activity, final ShareParams shareParams, ShareDialog5.OnItemClickListener listener) {
        return showItemDialogWithListener(itemGroup, activity, shareParams, defaultListener, listener);
    }

    public static ShareDialog5 showItemDialogWithListener(@ItemGroupType String itemGroup,
            final BaseActivity activity, final ShareParams shareParams, final PlatformActionListener listener,
            final ShareDialog5.OnItemClickListener callback) {
        // Returns null when the activity is not in front or the dialog is not shown; callers must
        // handle null.
        if (!activity.isActiveInFront()) {
            return null;
        }
        final ShareDialog5 dialog = new ShareDialog5(activity, itemGroup, new ShareDialog5.OnItemClickListener() {

            @Override
            public boolean onItemClick(final ShareDialog5 dialog, String itemName) {
                // A rejected fast tap returns true, so it counts as handled.
                if (ClickGuard.isFastDoubleClick()) {
                    ToastUtils.showToast(activity, R.string.click_too_frequently);
                    return true;
                }
                if (callback != null) {
                    // Unlike the ShareDialog2 flows, the external callback runs after the
                    // fast-click guard. Returning true from it skips all built-in handling.
                    boolean consumed = callback.onItemClick(dialog, itemName);
                    if (consumed) {
                        return true;
                    }
                }
                // Here the copy item is named 复制链接, not copy_link. Unknown names return false.
                switch (itemName) {
                    case "新浪微博":
                    case "微信":
                    case "朋友圈":
                    case "QQ":
                    case "QQ空间":
                    case "狐友":
                    case "更多分享":
                    case "复制链接":
                        if (WebTranslateHelper.isFullTransUrl(shareParams.getUrl())) {
                            defaultListener.setTranslateStat(true);
                        } else {
                            defaultListener.setTranslateStat(false);
                        }
                        UmengStat.onEventWithLabel("webview_share", itemName);
                        if ("复制链接".equals(itemName)) {
                            ClipboardUtils.copyTextWithToast(activity, shareParams.getUrl());
                            dialog.dismiss();
                        } else if (isShareClientAvailable(activity, itemName)) {
                            PlatformActionListener platformActionListener = null;
                            if (listener == defaultListener || listener == null) {
                                platformActionListener = defaultListener;
                            } else {
                                platformActionListener = new PlatformActionListener() {
                                    @Override
                                    public void onSelected(Platform platform, int action) {
                                        defaultListener.onSelected(platform, action);
                                        listener.onSelected(platform, action);
                                    }

                                    @Override
                                    public void onException(Platform platform, int action, Throwable t) {
                                        defaultListener.onException(platform, action, t);
                                        listener.onException(platform, action, t);
                                    }

                                    @Override
                                    public void onError(Platform platform, int action, int errorCode, String errorMsg) {
                                        defaultListener.onError(platform, action, errorCode, errorMsg);
                                        listener.onError(platform, action, errorCode, errorMsg);

                                    }

                                    @Override
                                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                        defaultListener.onComplete(platform, action, res);
                                        listener.onComplete(platform, action, res);
                                    }

                                    @Override
                                    public void onCancel(Platform platform, int action) {
                                        defaultListener.onCancel(platform, action);
                                        listener.onCancel(platform, action);

                                    }
                                };
                            }

                            shareWithProcessing(activity, ShareSDK.getPlatform(itemName), shareParams,
                                    platformActionListener);
                            dialog.dismiss();
                            return true;
                        }
                        // Reached when network or client is unavailable; returns false after the
                        // toast, and the dialog is not dismissed here.
                        return false;
                    default:
                        return false;
                }
            }
        });
        if (activity.isActiveInFront()) {
            dialog.show();
            return dialog;
        }

        return null;
    }

    public static ShareDialog5 showItemDialogForLink(@ItemGroupType String itemGroup,
            BaseActivity activity, ShareData data, ShareDialog5.OnItemClickListener listener) {
        // Resets the shared listener flags the same way shareWithDefaults does before opening the
        // link dialog.
        defaultListener.setTranslateStat(false);
        if (data.isNovel()) {
            defaultListener.setReportStat(true);
        } else {
            defaultListener.setReportStat(false);
        }
        return showItemDialogWithLink(itemGroup, activity, data, defaultListener, listener);
    }

    public static ShareDialog5 showItemDialogWithLink(@ItemGroupType String itemGroup,
            BaseActivity activity, ShareData data, PlatformActionListener listener,
            ShareDialog5.OnItemClickListener callback) {
        // Passes no lifecycle callback.
        return showItemDialog(itemGroup, activity, data, listener, null, callback);
    }

    public static ShareDialog5 showItemDialog(@ItemGroupType String itemGroup, final BaseActivity activity,
            final ShareData data, final PlatformActionListener listener,
            final DialogLifecycleCallback lifecycleCallback, final ShareDialog5.OnItemClickListener callback) {
        if (!activity.isActiveInFront()) {
            return null;
        }
        final ShareDialog5 dialog = new ShareDialog5(activity, itemGroup, new ShareDialog5.OnItemClickListener() {
            @Override
            public boolean onItemClick(final ShareDialog5 dialog, String itemName) {
                if (ClickGuard.isFastDoubleClick()) {
                    ToastUtils.showToast(activity, R.string.click_too_frequently);
                    return true;
                }
                if (callback != null) {
                    boolean consumed = callback.onItemClick(dialog, itemName);
                    if (consumed) {
                        return true;
                    }
                }
                switch (itemName) {
                    case "新浪微博":
                    case "微信":
                    case "朋友圈":
                    case "QQ":
                    case "QQ空间":
                    case "狐友":
                    case "更多分享":
                        // Statistics are sent before the client check, so a tap still counts when
                        // the client is missing.
                        reportShareClick(data.contentType, itemName);
                        if (isShareClientAvailable(activity, itemName)) {
                            ShareParams params = ShareInfoLoader.getShareParams(data, itemName);
                            if (params != null) {
                                if (data.contentType == 10) {
                                    params.isCustom = true;
                                }
                                shareWithProcessing(activity, ShareSDK.getPlatform(itemName), params, listener);
                            } else {
                                ToastUtils.showToast(SogouApplication.getInstance(),
                                        SogouApplication.getInstance().getString(R.string.share_fail));
                            }
                            // Returns true only after a share is attempted or a failure toast
                            // shown; the dialog is closed in both cases.
                            dialog.dismiss();
                            return true;
                        }
                        // 客户端不可用时继续执行复制链接
                    case "复制链接":
                        // When a platform item falls through, this reports again with the same
                        // platform name, not 复制链接. Example: 微信 missing with contentType 10 sends
                        // its log pair twice, shows the not-installed toast, copies the link and
                        // returns true. The fall-through also happens when the network is down.
                        reportShareClick(data.contentType, itemName);
                        // 只有视频需要压缩链接
                        if (data.isVideo()) {
                            shareLink(activity, data);
                        } else {
                            ClipboardUtils.copyTextWithToast(activity, data.getUrl());
                        }
                        dialog.dismiss();
                        return true;
                    // Any other item name is left to the dialog by returning false.
                    default:
                        return false;

                }
            }
        });
        try {
            if (activity.isActiveInFront()) {
                dialog.show();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onDisplayed();
                    // Set only when a lifecycle callback is given, and after show, so onDismissed
                    // is called when this dialog closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            lifecycleCallback.onDismissed();
                        }
                    });
                }
                return dialog;
            }

        } catch (Throwable e) {
        }
        // Returns null when show throws or the activity has left the foreground.
        return null;
    }
}
