/*
 * Carries out favorite actions requested by H5 pages in a WebView and reports back by loading a
 * javascript: URL that calls the page's callback with 1 for success or 0 for failure.
 * collectFromJs does its storage work through AsyncTasks and handles the outcome in onResult.
 * translateFromJs works on the calling thread and posts only the toast and the callback to the
 * main thread. actionType selects the operation in both: 0 removes, 1 adds, 2 checks. The
 * remaining methods open the bookmark and translation collection screens.
 */
package com.evrovan.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evrovan.search.bookmark.BookmarkFavoriteActivity;
import com.evrovan.search.bookmark.BookmarkPictureActivity;
import com.evrovan.translate.CollectTranslateActivity;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.collect.FavorDao;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

//给H5的JS Bridge
public class JsBridge {

    public static void collectFromJs(final Context context, final WebView webView, final String data, final int actionType, final String callback) {
        AsyncTasks.submit(new AsyncTasks.ResultTask() {

            @Override
            public Object doInBackground() {
                // Starts true, so an actionType outside 0 to 2 reports success without touching
                // storage.
                boolean success = true;
                try {
                    JSONObject json = new JSONObject(data);
                    String url = json.optString("linkurl");

                    switch (actionType) {
                        case 0: {
                            //取消收藏
                            success = FavorDao.removeFavor(context, url);
                            break;
                        }

                        case 1: {
                            //添加收藏
                            success = FavorDao.addEntityJsonFavor(context, data, -104);
                            break;
                        }

                        case 2: {
                            //检查收藏状态
                            success = FavorDao.containsFavorLink(context, url);
                            break;
                        }

                    }

                } catch (JSONException e) {
                    success = false;
                    e.printStackTrace();
                }

                // The result object carries both the outcome and the action to onResult, which
                // picks the toast from it.
                return new CollectResult(success, actionType);
            }

            @Override
            public void onResult(Object v) {
                CollectResult result = (CollectResult) v;
                boolean success = result.success;
                int type = result.resultType;

                // Only remove and add show a toast; a status check (2) stays silent and reports
                // through the callback alone.
                if (type == 0) {
                    ToastUtils.showToast(context, "已取消收藏");
                } else if (type == 1) {
                    ToastUtils.showToast(context, "收藏成功");
                }

                //callback
                String cbData = success ? "1" : "0";
                // For example, callback "onCollect" with a successful action produces
                // javascript:onCollect(1,'').
                String callbackStr = "javascript:" + callback + "(" + cbData + ",'')";
                if (DebugLog.debugEnabled) {
                    DebugLog.log("JSInvoker", "callbackStr : " + callbackStr);
                }
                webView.loadUrl(callbackStr);
            }
        });

    }

    public static void translateFromJs(final Context context, final WebView webView, final String data, final int actionType, final String callback) {
        boolean success = true;

        try {
            JSONObject json = new JSONObject(data);
            String equralString = json.optString("content");
            String from = json.optString("source");
            String to = json.optString("to");
            String original = json.optString("info");
            String url = json.optString("sourceText");

            // The favorite key is content, source and target concatenated; for example "hello",
            // "en" and "zh" give "helloenzh". Remove and check must both build it this way.
            String collectUrl = equralString + from + to;

            switch (actionType) {
                case 0: {
                    //取消收藏
                    success = FavorDao.removeFavor(context, collectUrl);
                    // The translation record store is updated alongside the favorite, but its
                    // outcome does not affect success.
                    CollectDao.remove(new TranslateRecord(equralString, original, to, from, url));
                    break;
                }

                case 1: {
                    //添加收藏
                    success = FavorDao.addEntityJsonFavor(context, data, -103);
                    CollectDao.save(new TranslateRecord(equralString, original, to, from, url));
                    break;
                }

                case 2: {
                    //检查收藏状态
                    success = FavorDao.containsFavorLink(context, collectUrl);
                    break;
                }

            }

        } catch (Exception e) {
            // Any exception, not only malformed JSON, is reported as a failure.
            success = false;
        }

        //callback
        String cbData = success ? "1" : "0";
        final String callbackStr = "javascript:" + callback + "(" + cbData + ",'')";
        if (DebugLog.debugEnabled) {
            DebugLog.log("JSInvoker", "callbackStr : " + callbackStr);
        }

        // Toast and loadUrl are posted to the main looper so they run on the UI thread whichever
        // thread called this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (actionType == 0) {
                    ToastUtils.showToast(context, "已取消收藏");
                } else if (actionType == 1) {
                    ToastUtils.showToast(context, "收藏成功");
                }
                webView.loadUrl(callbackStr);
            }
        });
    }

    public static void openPictureBookmarks(Activity activity) {
        activity.startActivity(new Intent(activity, BookmarkPictureActivity.class));
        // overridePendingTransition must follow startActivity directly so the new screen slides in
        // from the right while the current one stays still.
        activity.overridePendingTransition(com.evrovan.webview.R.anim.activity_in_from_right, com.evrovan.webview.R.anim.no_move);
    }

    public static void openFavoriteBookmarks(Activity activity) {
        activity.startActivity(new Intent(activity, BookmarkFavoriteActivity.class));
        activity.overridePendingTransition(com.evrovan.webview.R.anim.activity_in_from_right, com.evrovan.webview.R.anim.no_move);
    }

    public static void openTranslateCollection(Activity away) {
        CollectTranslateActivity.startAct(away);
    }

    /**
     * Carries the outcome from doInBackground to onResult; its package-private fields are read
     * directly there.
     */
    public static class CollectResult {

        boolean success;
        int resultType;

        public CollectResult(boolean success, int resultType) {
            this.success = success;
            this.resultType = resultType;
        }

    }
}
