/*
 * Hands push-related usage records to ArticleFavorHelper.uploadSingleHistory. Each report builds a
 * ReadRecord with the given fields, stamps it with the current time in seconds and passes a
 * numeric type: 32 for reportMessage, 26 for the event helpers and 25 for reportSource. The five
 * event helpers differ only in the fromPage label they pass to reportEvent. sendActiveReport goes
 * through the topic service with data type 4 instead and ignores the response.
 */
package com.evrovan.activity.src.push;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.entity.ReadRecord;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

public class PushReporter {
    public static void reportMessage(final String source, final String appendix, final String detail) {
        try {
            ReadRecord record = new ReadRecord();
            record.source = source;
            record.detail = detail;
            record.fromPage = "message";
            record.appendix = appendix;
            // The timestamp is in seconds, not milliseconds; for example, 1234567 ms becomes 1234.
            record.timestamp = System.currentTimeMillis() / 1000L;
            ArticleFavorHelper.uploadSingleHistory(32, record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void reportMessageEvent(final String source, final String appendix, final String detail) {
        // Uses the same fromPage label as reportMessage but is sent under type 26 rather than 32.
        reportEvent(source, appendix, detail, "message");
    }
    public static void reportUnlockEvent(final String source, final String appendix, final String detail) {
        reportEvent(source, appendix, detail, "message_unlock");
    }
    public static void reportRichUnlockEvent(final String source, final String appendix, final String detail) {
        reportEvent(source, appendix, detail, "message_rich_unlock");
    }
    public static void reportDialogEvent(final String source, final String appendix, final String detail) {
        reportEvent(source, appendix, detail, "message_dialog");
    }
    public static void reportNotificationEvent(final String source, final String appendix, final String detail) {
        reportEvent(source, appendix, detail, "notification");
    }
    private static void reportEvent(String source, String appendix, String detail, String frompage) {
        try {
            ReadRecord record = new ReadRecord();
            record.source = source;
            record.appendix = appendix;
            record.detail = detail;
            record.fromPage = frompage;
            record.timestamp = System.currentTimeMillis() / 1000L;
            ArticleFavorHelper.uploadSingleHistory(26, record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void reportSource(final String source, final String appendix) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Push", "source : " + source);
            DebugLog.log("Push", "appendix : " + appendix);
        }
        try {
            ReadRecord record = new ReadRecord();
            record.source = source;
            record.appendix = appendix;
            // No detail or fromPage is set here, so those fields keep ReadRecord's defaults.
            record.timestamp = System.currentTimeMillis() / 1000L;
            ArticleFavorHelper.uploadSingleHistory(25, record);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void sendActiveReport() {
        // The empty callback discards the result, including failures. No try surrounds this call,
        // so an exception from the service lookup propagates to the caller.
        ServiceLocator.getWeixinTopicService().reportDataType(SogouApplication.getInstance(), new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(HttpResponse2<Boolean> response) {
            }
        }, 4);
    }
}
