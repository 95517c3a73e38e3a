/*
 * Runs one-shot channel actions for an activity. A clipboard scheme or a channel novel add is
 * tried first, and a hit runs a background APK cleanup before dispatch. Dispatch then picks a
 * single path from static SogouConstants flags: skin pages first, otherwise the
 * launchChannelAction chain. Each action is guarded by a PrefManager preference flag that is
 * cleared when it fires, so it does not repeat on later calls. fetchHongbaoUrl asks the server for
 * a page URL and opens it in SogouSearchActivity.
 */
package com.evrovan.reader.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditShopLauncher;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.coochannel.CooChannelUtil;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.search.skin.SkinDetailActivity;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONObject;

public class ChannelSolutionUtils {

    /**
     * A null activity does nothing. No null check is repeated inside the async callback, because
     * the same final activity is passed on.
     */
    public static void checkChannelSolution(final Activity activity) {
        if(activity != null) {
            final long t1 = System.currentTimeMillis();
            boolean deleteApk = false;
            // The || short-circuits, so addNovelFromChannel runs only when no clipboard scheme was
            // opened. Either success logs the 2000/56 pair and sends dispatch through the APK
            // deletion task.
            if(CooChannelUtil.openSchemeFromClipboard(activity)
                    || NovelAddHelper.getInstance().addNovelFromChannel(activity)) {
                deleteApk = true;
                DataSend.sendLogPair("2000", "56");
            }

            // After a channel hit, dispatch waits for onDone, so the chosen page opens only after
            // deleteApkFiles has finished. Otherwise dispatch runs at once on the calling thread.
            if(deleteApk) {
                AsyncTasks.submit(new AsyncTasks.ActionTask() {
                    @Override
                    public void doWork() {
                        BookDownloadUtil.deleteApkFiles();
                    }

                    @Override
                    public void onDone() {
                        dispatchSolution(activity);
                    }
                });
            } else {
                dispatchSolution(activity);
            }
            // The logged cost covers only the synchronous part. When deleteApk is set, the
            // deletion and dispatch finish after t2 is taken.
            if(SogouConstants.debugMode) {
                long t2 = System.currentTimeMillis();
                AppStartTimer.logStat("checkChannelSolution cost : " + (t2 - t1));
            }
        }
    }

    // 在这儿处理方案的选择
    private static void dispatchSolution(Activity activity) {
        if(activity != null) {
            // The branches are exclusive: a skin channel never reaches launchChannelAction.
            // Because isSolutionEnabled returns false, every non-skin case ends in
            // launchChannelAction.
            if(SogouConstants.skinChannelEnabled) {
                // 根据渠道号打开对应皮肤
                handleSkinChannel(activity);
            } else if(isSolutionEnabled()) {
            	handleSolutionNoop(activity);
            } else {
                launchChannelAction(activity);
            }
        }
    }

    private static void handleSkinChannel(Activity activity) {
        // The one-shot flag is cleared before any page opens, so a channel that opens nothing does
        // not retry on the next call.
        if(PrefManager.getSkinPref().needOpenSkinPage()) {
            PrefManager.getSkinPref().setNeedOpenSkinPage(false);
            if("update".equals("dzb_64")) {
                String url = "https://portal.example/sgsfe/aw/sgs_skin/";
                SkinCenterActivity.openUrl(activity, url);
            } else {
                // Channel 8252 and channels 8262 to 8264 open the skin center root. Channels 8253
                // to 8261 each open one detail page, with skid 1001 to 1009 in that order. Any
                // other channel opens nothing, although the flag is already cleared.
                switch (MidUtils.getChannel(activity)) {
                    case "8252":
                        String url1 = "https://portal.example/sgsfe/aw/sgs_skin/";
                        SkinCenterActivity.openUrl(activity, url1);
                        break;
                    case "8253":
                        String url2 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1001";
                        SkinDetailActivity.openUrlFromScheme(activity, url2);
                        break;
                    case "8254":
                        String url3 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1002";
                        SkinDetailActivity.openUrlFromScheme(activity, url3);
                        break;
                    case "8255":
                        String url4 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1003";
                        SkinDetailActivity.openUrlFromScheme(activity, url4);
                        break;
                    case "8256":
                        String url5 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1004";
                        SkinDetailActivity.openUrlFromScheme(activity, url5);
                        break;
                    case "8257":
                        String url6 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1005";
                        SkinDetailActivity.openUrlFromScheme(activity, url6);
                        break;
                    case "8258":
                        String url7 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1006";
                        SkinDetailActivity.openUrlFromScheme(activity, url7);
                        break;
                    case "8259":
                        String url8 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1007";
                        SkinDetailActivity.openUrlFromScheme(activity, url8);
                        break;
                    case "8260":
                        String url9 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1008";
                        SkinDetailActivity.openUrlFromScheme(activity, url9);
                        break;
                    case "8261":
                        String url10 = "https://portal.example/sgsfe/aw/sgs_skin/skin-info?skid=1009";
                        SkinDetailActivity.openUrlFromScheme(activity, url10);
                        break;
                    case "8262":
                    case "8263":
                    case "8264":
                        String url12 = "https://portal.example/sgsfe/aw/sgs_skin/";
                        SkinCenterActivity.openUrl(activity, url12);
                        break;
                }
            }
        }
    }

    private static void handleSolutionNoop(Activity activity) {
    }

    /**
     * Walks an else-if chain in which the first enabled SogouConstants flag wins. That branch
     * checks its own ChannelSolutionPref flag, performs the action and clears the flag, so later
     * calls skip it. A null activity does nothing.
     */
    public static void launchChannelAction(Activity activity) {
        if(activity != null) {
            if("update".equals("dzb_2")) {
                if (!TextUtils.isEmpty(SogouConstants.signInLabelPrefix) && PrefManager.getChannelSolutionPref().needOpenActivityPage()) {
                    SogouSearchActivity.openUrl(activity, SogouConstants.signInLabelPrefix, -1);
                    PrefManager.getChannelSolutionPref().setNeedOpenActivityPage(false);
                } else {
                    CreditShopLauncher.getInstance().openShopByType((BaseActivity) activity, new CreditActivity(1), "profile_center");
                }
            } else if(SogouConstants.signInChannelEnabled) {
                // The activity page opens only when a label prefix is configured. With an empty
                // prefix, the flag stays set and is checked again next time.
                if (!TextUtils.isEmpty(SogouConstants.signInLabelPrefix) && PrefManager.getChannelSolutionPref().needOpenActivityPage()) {
                    SogouSearchActivity.openUrl(activity, SogouConstants.signInLabelPrefix, -1);
                    PrefManager.getChannelSolutionPref().setNeedOpenActivityPage(false);
                }
            } else if(SogouConstants.qrCodeHomeChannelEnabled) {
                if(PrefManager.getChannelSolutionPref().needOpenQrCodeFromHome()) {
                    // All three QR branches use request code 1005. Only the last argument differs:
                    // 1, 2 or 3 for the home, browser and Weixin flags.
                    QRcodeCaptureActivity.startQRCodeCaptureActivity(activity, 1005, 1);
                    PrefManager.getChannelSolutionPref().setNeedOpenQrCodeFromHome(false);
                }
            } else if(SogouConstants.qrCodeBrowserChannelEnabled) {
                if(PrefManager.getChannelSolutionPref().needOpenQrCodeFromBrowser()) {
                    QRcodeCaptureActivity.startQRCodeCaptureActivity(activity, 1005, 2);
                    PrefManager.getChannelSolutionPref().setNeedOpenQrCodeFromBrowser(false);
                }
            } else if(SogouConstants.qrCodeWeixinChannelEnabled) {
                if(PrefManager.getChannelSolutionPref().needOpenQrCodeFromWeixin()) {
                    QRcodeCaptureActivity.startQRCodeCaptureActivity(activity, 1005, 3);
                    PrefManager.getChannelSolutionPref().setNeedOpenQrCodeFromWeixin(false);
                }
            } else if(SogouConstants.speechChannelEnabled) {
                if(PrefManager.getChannelSolutionPref().needOpenSpeech()) {
                    SpeechActivity.startActivity(activity);
                    PrefManager.getChannelSolutionPref().setNeedOpenSpeech(false);
                }
            } else if(SogouConstants.settingTabChannelEnabled) {
                if(PrefManager.getChannelSolutionPref().needOpenSettingTab()) {
                    // Switches to tab 4 through the static EntryActivity.sEntryInstance, not
                    // through the activity passed in.
                    EntryActivity.sEntryInstance.tabSwitch(4, false);
                    PrefManager.getChannelSolutionPref().setNeedOpenSettingTab(false);
                }
            } else if (SogouConstants.bookrackChannelEnabled) {
                if (PrefManager.getChannelSolutionPref().needOpenBookrack()) {
                    BookRackActivity.gotoBookrackActivity(activity);
                    PrefManager.getChannelSolutionPref().setNeedOpenBookrack(false);
                }
            } else if (SogouConstants.cartoonChannelEnabled) {
                if (PrefManager.getChannelSolutionPref().needOpenCartoon()) {
                    // Default cartoons load and the novel channel check runs before the cartoon
                    // home opens with argument 1. The flag is cleared last.
                    if(SogouConstants.defaultCartoonEnabled) {
                        CartoonManager.getInstance().loadDefaultCartoons(activity);
                    }
                    if (CooChannelUtil.isNovelEnabled()) {
                        CooChannelUtil.checkNovelChannel(activity);
                    }
                    CartoonHomeActivity.startAct(activity, 1);
                    PrefManager.getChannelSolutionPref().setNeedOpenCartoon(false);
                }
            } else {
                if(SogouConstants.tracelessChannelEnabled) {
                    if(PrefManager.getChannelSolutionPref().needShowTracelessNotice()) {
                        // Private mode is turned on and the flag cleared before the notice page
                        // opens, so the notice is shown at most once.
                        SogouPrefs.getInstance().setPrivateMode(true);
                        PrefManager.getChannelSolutionPref().setNeedShowTracelessNotice(false);
                        SogouSearchActivity.openUrl(activity, "file:///android_asset/TracelessNotice.html", 1);
                    }
                } else if("update".equals("dzb_40")) {
                    if(PrefManager.getChannelSolutionPref().needOpenActivityPage()) {
                        ChannelSolutionUtils.fetchHongbaoUrl(activity, false);
                        PrefManager.getChannelSolutionPref().setNeedOpenActivityPage(false);
                    }
                } else if(SogouConstants.weixinArticleChannelEnabled) {
                    if (PrefManager.getChannelSolutionPref().needOpenWeixinArticle()) {
                    	// The flag is cleared first. The channel, read from the application rather
                    	// than the activity, chooses the weixindetail scheme URL for 3805 or 3806.
                    	// That URL is opened through an Intent with only its data set.
                    	PrefManager.getChannelSolutionPref().setNeedOpenWeixinArticle(false);
                    	// 直接跳至文章 
	            	Intent intent = new Intent();
	        		String microUrl = "";
	            	String channel = MidUtils.getChannel(SogouApplication.getInstance());
	        		switch (channel) {
		        		case "3805":
		        			microUrl = "searchapp://weixindetail?docid=open_doc_prod2955717&back_channelID=35";
		        			break;
		        			
		        		case "3806":
		        			microUrl = "searchapp://weixindetail?docid=19b17h0t0VsajM&back_channelID=113";
		        			break;
	        		}
	        		intent.setData(Uri.parse(microUrl));
	            	activity.startActivity(intent);
                    }
                    // Returning here skips the novel and delivery checks below. Every other path
                    // through this else block reaches them, including the traceless branch.
                    return;
                }
                if (CooChannelUtil.isNovelEnabled()) { // 小说渠道
                    CooChannelUtil.checkNovelChannel(activity);
                } else if(CooChannelUtil.isDeliveryEnabled()) { // 通常的导购渠道
                    CooChannelUtil.checkDeliveryChannel(activity);
                }
            }
        }
    }

    // 暂停该功能
    public static boolean isSolutionEnabled() {
        return false;
    }

    /**
     * The error flag turns on user feedback. When it is set, an unavailable network shows
     * network_error without sending, and a failed response shows operate_error. When it is clear,
     * the request is always sent and failures stay silent.
     */
    public static void fetchHongbaoUrl(final Activity activity, final boolean error) {
        if(error && !NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.network_error);
        } else {
            // The xid from MidUtils is appended as the id query parameter.
            String url = "http://portal.example/app/activity/duiba/autologin?os=android&activity_id=hongbao&id=" + MidUtils.getXid();
            HttpRequest.get(url).asJson().enqueue(new ResponseCallback<JSONObject>() {
                @Override
                public void onResponse(HttpResponse2<JSONObject> response) {
                    if(DebugLog.debugEnabled) DebugLog.log("ChannelSolutionUtils", "response : " + response);
                    try {
                        if(response.isSuccess()) {
                            // The page URL is read from result.url. If the result object is
                            // missing, the call throws inside the try, the error is only printed,
                            // and nothing opens.
                            String s = response.getBody().optJSONObject("result").optString("url");
                            if(DebugLog.debugEnabled) DebugLog.log("ChannelSolutionUtils", "url : " + s);
                            SogouSearchActivity.openUrl(activity, s, -1);
                        } else {
                            if(error) ToastUtils.showToast(activity, R.string.operate_error);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
