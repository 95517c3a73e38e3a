/*
 * Static entry points that plugins call to reach host-app features: stats logging, status-bar
 * styling, opening host screens (credit, reader, news, channel, search, translation), image
 * loading, the wifi plugin, text-to-speech and the web core's URL lists. Almost every method is a
 * thin forward to one host component, and many first record a trace through AppStartTimer.logStat.
 * The class holds no state of its own. Methods that open screens depend on the Context or Activity
 * the plugin passes in.
 */
package com.evrovan.app.replugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.qihoo360.replugin.RePlugin;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.image.BitmapListener;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.rubbishcleaner.RubbishCleaner;
import com.evrovan.search.wifimaster.WifiNotificationHelper;
import com.evrovan.translate.TtsPlayer;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础能力接口供插件调用
 */

public class PluginBridge {
    /**
     * 统计
     */
    public static void sendData(String category, String action, String value) {
        // Records the call in the start-up timer log, then passes the category, action and value
        // unchanged to the stats sender.
        AppStartTimer.logStat("PluginBridge -> sendData.");
        DataSend.sendLogWithValue(category, action, value);
    }

    public static void updateRubbishCleanPref() {
        AppStartTimer.logStat("PluginBridge -> updateRubbishCleanPref.");
        RubbishCleaner.updatePref();
    }

    /**
     * 修改状态栏颜色
     */
    public static void initImmersionBar(Activity activity) {
        AppStartTimer.logStat("PluginBridge -> initImmersionBar.");
        // Uses a transparent status bar at alpha 0.3, with navigation-bar handling off and without
        // fitting content to system windows; clearImmersionBarSetting undoes this for the same
        // activity.
        ImmersionBar.with(activity)
                .statusBarAlpha(0.3f)
                .navigationBarEnable(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init();
    }

    /**
     * 恢复状态栏颜色设置
     */
    public static void clearImmersionBarSetting(Activity activity) {
        AppStartTimer.logStat("PluginBridge -> clearImmersionBarSetting.");
        // Must be given the same Activity that initImmersionBar styled, since the bar state is
        // looked up per activity.
        ImmersionBar.with(activity).destroy();
    }

    /**
     * 打开积分中心
     */
    public static void openCreditCenter(Context context) {
        // The source tag is fixed, so every plugin caller is reported as coming from rubbish
        // cleaning.
        CreditCenterActivity.gotoCreditCenter(context, "from_rubbish_clean");
    }

    public static void openReaderShelf(Context context)
    {
        // The shelf and home-page openers differ only in the third argument, 1 here and 2 in
        // openReaderHomePage.
        BookRackActivity.gotoBookrackActivity(context,12,1,false);
    }

    public static void openReaderHomePage(Context context)
    {
        BookRackActivity.gotoBookrackActivity(context,12,2,false);
    }

    public static void openEntryWechatNews(Context context)
    {
        EntryActivity.backToEntry(context, -1, 1);
    }

    public static void openNewsPage(Context context, String json)
    {
        // The plugin sends the news item as a JSON string, and it is converted to a NewsEntity
        // before the read screen opens.
        NewsEntity entity = NewsEntity.fromJsonString(json);
        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, entity, 0);
    }

    public static void openChannelUrl(Context context, String json)
    {
        // A missing url field yields an empty string from optString, so nothing opens. Malformed
        // JSON is only printed and is never thrown back to the plugin.
        try {
            JSONObject object = new JSONObject(json);
            String url = object.optString("url");
            if(!TextUtils.isEmpty(url)) {
                // Any url containing the substring fanyi opens the translate home screen instead
                // of a web view, and the url itself is dropped.
                if (url.contains("fanyi")) {
                    TranslateHomeActivity.startAct(context);
                } else {
                    Intent intent = new Intent(context, ChannelWebViewActivity.class);
                    // Source code 309 tags channel pages opened through this bridge, while openUrl
                    // and searchHotWords use 310.
                    intent.putExtra("key.from", 309);
                    intent.putExtra("key.jump.url", url);
                    context.startActivity(intent);
                }
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static void openUrl(Context context, String url)
    {
        SogouSearchActivity.openUrl(context, url, 310);
    }

    public static void openReaderPage(Context context, String url, Boolean isNight)
    {
        // Mode is 11 for night and 10 otherwise. isNight is a boxed Boolean, so the caller must
        // not pass null, because unboxing it would throw.
        NovelWebViewActivity.startNovelWebViewActivity(context,url,isNight?11:10);
    }

    public static void searchHotWords(Context context, String key)
    {
        SogouSearchActivity.gotoSearch(context,key,310);
    }

    public static void setImage(String url, final ImageView imageView)
    {
        // Loads asynchronously through the image cache with a light-grey placeholder colour. On
        // success the bitmap goes on the given view; a failure is ignored.
        ImageCache.create(url)
                .placeholder(R.color.background_f2f2f2)
                .load(new BitmapListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }

    /**
     * 是否已安装wifi_master插件
     */
    public static boolean isWifiPluginInstalled() {
        // Uses the same fixed plugin name, wifi_master, that openWifiSupportActivity opens.
        return RePlugin.isPluginInstalled("wifi_master");
    }
    
    public static void openWifiSupportActivity() {
        // Uses the app's current activity instead of a caller-supplied context, and does nothing
        // when none is available.
        Activity activity = SogouApplication.getCurrentActivityFromList();
        if (activity != null) {
            PluginManager.getInstance().openPlugin(activity, "wifi_master");
        }
    }

    /**
     * 显示免费wifi通知
     */
    public static void showFreeWifiNotification() {
        AppStartTimer.logStat("PluginBridge -> showFreeWifiNotification.");
        WifiNotificationHelper.showNotificationAndRecord();
    }

    /**
     * 显示免费wifi弹框
     */
    public static void showFreeWifiTip() {
        AppStartTimer.logStat("PluginBridge -> showFreeWifiTip.");
        // Posts an event rather than showing the tip directly, so the dialog comes from whoever
        // handles that event.
        WifiNotificationHelper.postWifiEvent();
    }

    /**
     * 获取包名
     * @return 包名
     */
    public static String getPkgName() {
        AppStartTimer.logStat("PluginBridge -> getPkgName.");
        return SogouApplication.getInstance().getPackageName();
    }

    /**
     * 选中文字跳转翻译中间页
     */
    public static void openTranslateMiddleActivity(Context context, String selectedText, String toLang, String fromLang) {
        Intent intent = new Intent(context, TranslateMiddleActivity.class);
        // These extras ask the middle screen to show the result for the selected text, with target
        // and source languages passed separately.
        intent.putExtra("is_show_translate_result", true);
        intent.putExtra("clip_content", selectedText);
        intent.putExtra("to_language", toLang);
        intent.putExtra("source_language", fromLang);
        context.startActivity(intent);

        // The slide-in animation can only be set from an Activity; from any other context the
        // default transition is used.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    public static void startReadTransWord(Context context, String word, String language) {
        // Play and release act on the single TtsPlayer instance, so stopReadTransWord releases the
        // same player that started reading.
        TtsPlayer.getInstance().play(context, word, language);
    }

    public static void stopReadTransWord() {
        TtsPlayer.getInstance().release();
    }

    public static void shareTransBitmap(Activity activity, String shareName, String filePath) {
        // The target activity decodes the file, deletes it and shares the image to the named
        // platform.
        TranslateIntentHandleActivity.startActivityForShare(activity, shareName, filePath);
    }

    public static boolean isDebug() {
        return DebugLog.debugEnabled;
    }

    /**
     * 供SogouPlayer获取白名单或黑名单，无结果时返回空串
     */
    public static String getUrlListForSogouPlayer(String type) {
        // Looks up the list for the web core's current config version and turns a null result into
        // an empty string; for example, type "grey" gives "".
        String urlList = getUrlListForSogouPlayer(type, WebCoreManager.getInstance().getCoreConfig().getVersion());
        return (urlList == null) ? "" : urlList;
    }

    @Nullable
    public static String getUrlListForSogouPlayer(String type, int coreConfigVersion) {
        AppStartTimer.logStat("getUrlListForSogouPlayer called!");
        // Only "white" and "black" are recognised, compared case-sensitively; any other type,
        // including null, returns null.
        if ("white".equals(type)) {
            return WebCoreManager.getInstance().getWhitelistJson(coreConfigVersion);
        } else if ("black".equals(type)) {
            return WebCoreManager.getInstance().getBlacklistJson(coreConfigVersion);
        } else {
            return null;
        }
    }
}
