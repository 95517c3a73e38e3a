/*
 * Turns failures in authorized chapter and chapter-info downloads into diagnostic text, but only
 * when BookDownloadUtil.isReportEnabled() is true. Most methods build one string from a tag, the
 * request URL, the raw response headers and body, and a stack trace, then send it to
 * BookDownloadUtil's fail log, and often to a Umeng event keyed by a short map. The methods share
 * no state and can be called in any order. Most of the string building sits inside catch-all
 * handlers, so a reporting failure is printed instead of thrown to the caller.
 */
package com.evrovan.reader.utils;

import android.text.TextUtils;

import com.evrovan.app.stats.UmengStat;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.util.DateUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Headers;

public class AuthChapterDownloadLogger {

    /**
     * The same stack trace text goes to both the fail log and the event's "error" entry.
     */
    public static void logDownloadError(Throwable e) {
        if (BookDownloadUtil.isReportEnabled()) {
            String stackTraceString = ErrorReporter.getStackTraceString(e);
            BookDownloadUtil.reportFailLog(stackTraceString);
            HashMap<String, String> map = new HashMap<>();
            map.put("error", stackTraceString);
            UmengStat.onEventWithMap("auth_novel_download_chapter_error", map);
        }

    }

    public static void logChapterResponseFailed(String reqUrl, HttpResponse2<File> rsp) {
        if (BookDownloadUtil.isReportEnabled()) {
            // This marker is sent before the try, so it is reported even if building the details
            // fails.
            BookDownloadUtil.reportOpenFail("downloadAuthChapters_response_failed.");
            try {
                StringBuilder sb = new StringBuilder();
                // Headers and body are appended back to back after "body:", giving
                // "downloadAuthChapters3,url:<url>,body:<headers><body>,e:<trace>". The digit tags
                // 1, 2 and 3 tell the three chapter methods apart.
                sb.append("downloadAuthChapters3").append(",url:").append(reqUrl).append(",body:");
                if (rsp.getRawResponse().headers() != null) {
                    sb.append(rsp.getRawResponse().headers().toString());
                } else {
                    sb.append("headers is null.");
                }

                if (rsp.getRawResponse().body() != null) {
                    sb.append(rsp.getRawResponse().body().string());
                } else {
                    sb.append("body is null.");
                }
                sb.append(",e:").append(ErrorReporter.getStackTraceString(rsp.getThrowable()));
                String content = sb.toString();
                // Only this method also appends the text to the local fail log.
                BookDownloadUtil.appendFailLog(content);
                BookDownloadUtil.reportFailLog(content);
                HashMap<String, String> map = new HashMap<>();
                // The value is prefixed with the current time and "#".
                map.put("downloadAuthChaptersResponseFail", DateUtils.formatNow() + "#" + content);
                UmengStat.onEventWithMap("auth_novel_download_response_fail", map);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    public static void logChapterStatus(final int status, final String reqUrl, HttpResponse2<File> rsp, final String detailsStatus) {
        boolean isReport = BookDownloadUtil.isReportEnabled();
        try {
            // Statuses 601, 602 and -1 are never reported; any other status, such as 500, is
            // reported while reporting is enabled.
            if (isReport && (status != 601 &&
                    status != 602 && status != -1)) {
                StringBuilder sb = new StringBuilder();
                sb.append("downloadAuthChapters2").append(",url:").append(reqUrl).append(",body:");
                if (rsp.getRawResponse().headers() != null) {
                    sb.append(rsp.getRawResponse().headers().toString());
                } else {
                    sb.append("headers is null.");
                }

                if (rsp.getRawResponse().body() != null) {
                    sb.append(rsp.getRawResponse().body().string());
                } else {
                    sb.append("body is null.");
                }
                sb.append(",e:").append(ErrorReporter.getStackTraceString(rsp.getThrowable()));
                BookDownloadUtil.reportFailLog(sb.toString());
                HashMap<String, String> map = new HashMap<>();
                map.put("detailStatus", detailsStatus);
                String now = DateUtils.formatNow();
                // The url value reads "<xid> # <time> # <url>".
                map.put("url", MidUtils.getXid() + " # " + now + " # " + reqUrl);
                UmengStat.onEventWithMap("auth_novel_download_chapter_ret_status", map);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Sends one fail log and two Umeng events. The headers argument is serialized separately from
     * the response's own headers.
     */
    public static void logEmptyHeaderResponse(String reqUrl, HttpResponse2<File> rsp, Headers headers) {

        try {
            boolean isReport = BookDownloadUtil.isReportEnabled();
            if (isReport) {
                StringBuilder sb = new StringBuilder();
                sb.append("downloadAuthChapters1").append(",url:").append(reqUrl).append(",body:");
                if (rsp.getRawResponse().headers() != null) {
                    sb.append(rsp.getRawResponse().headers().toString());
                } else {
                    sb.append("headers is null.");
                }

                // Stays empty when there is no body, which skips the file upload below.
                String bodyString = "";
                if (rsp.getRawResponse().body() != null) {
                    bodyString = rsp.getRawResponse().body().string();
                    sb.append(bodyString);
                } else {
                    sb.append("body is null.");
                }

                // A body mentioning "_download-tmp" is treated as a file path, and that file's
                // content is uploaded in the background.
                if (!TextUtils.isEmpty(bodyString) && bodyString.contains("_download-tmp")) {
                    uploadNoDetailContent(bodyString);
                }

                sb.append(",e:").append(ErrorReporter.getStackTraceString(rsp.getThrowable()));
                String content = sb.toString();
                BookDownloadUtil.reportFailLog(content);
                HashMap<String, String> map = new HashMap<>();

                String now = DateUtils.formatNow();
                String xid = MidUtils.getXid();
                String headersString = AuthBookDownloadUtils.headersToString(headers);
                map.put("url", xid + " # " + now + " # " + reqUrl);
                map.put("url_no_xid", reqUrl);
                // Each value is stored both with and without the "<xid> # <time> # " prefix.
                map.put("headers", xid + " # " + now + " # " + headersString);
                map.put("headers_no_xid", headersString);
                UmengStat.onEventWithMap("auth_novel_download_chapter_empty_header_url", map);

                HashMap<String, String> map2 = new HashMap<>();
                map2.put("downloadAuthChapters_noDetailStatus", content);
                UmengStat.onEventWithMap("auth_novel_download_response_fail", map2);


            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Runs on AsyncTasks. The path is canonicalized, and the file is read only if it is a regular
     * file whose name still contains "_download-tmp"; otherwise it returns without reporting.
     * Errors are printed and not thrown.
     */
    public static void uploadNoDetailContent(final String filePath) {
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                String content = "";
                try {
                    File file = new File(filePath).getCanonicalFile();
                    if (!file.isFile() || !file.getName().contains("_download-tmp")) {
                        return;
                    }
                    content = TextFileUtils.readFileToString(file.getPath());
                    BookDownloadUtil.reportFailLog("uploadNoDetailStatusContent:" + content);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("bodyString", content);
                    UmengStat.onEventWithMap("auth_novel_download_response_nodetailstatus_content", map);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Includes the wrapper's code, reports through reportChapterInfoFail with a null first
     * argument plus the fail log, and sends no Umeng event.
     */
    public static void logInfoResponseFailed(String reqUrl, HttpResponse2<String> wrapper) {
        boolean isReport = BookDownloadUtil.isReportEnabled();
        try {
            if (isReport) {
                StringBuilder sb = new StringBuilder();
                sb.append("downloadAuthChapterInfo-response-failed:").append("url:").append(reqUrl).append(",code:").append(wrapper.getCode());
                sb.append(",body:");
                if (wrapper.getRawResponse().headers() != null) {
                    sb.append(wrapper.getRawResponse().headers().toString());
                } else {
                    sb.append("headers is null.");
                }
                if (wrapper.getRawResponse().body() != null) {
                    sb.append(wrapper.getRawResponse().body().string());
                } else {
                    sb.append("body is null.");
                }
                sb.append(",e:").append(ErrorReporter.getStackTraceString(wrapper.getThrowable()));

                String content = sb.toString();

                BookDownloadUtil.reportChapterInfoFail(null, content);
                BookDownloadUtil.reportFailLog(content);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Uses the passed exception instead of the wrapper's throwable, adds the current time, and
     * tags the chapter-info report with "downloadAuthChapterInfo".
     */
    public static void logInfoFromJsonError(String reqUrl, HttpResponse2<String> wrapper, Exception e) {
        boolean isReport = BookDownloadUtil.isReportEnabled();
        if (isReport) {
            BookDownloadUtil.reportOpenFail("downloadAuthChapterInfo-fromJson-error.");

            try {
                String now = DateUtils.formatNow();
                StringBuilder sb = new StringBuilder();
                sb.append("downloadAuthChapterInfo").append(":");
                sb.append("reqUrl").append(":").append(reqUrl).append(",");
                sb.append("time").append(":").append(now).append(",");
                sb.append("body").append(":");
                if (wrapper.getRawResponse().headers() != null) {
                    sb.append(wrapper.getRawResponse().headers().toString());
                } else {
                    sb.append("headers is null.");
                }
                if (wrapper.getRawResponse().body() != null) {
                    sb.append(wrapper.getRawResponse().body().string());
                } else {
                    sb.append("body is null.");
                }
                sb.append(",");
                sb.append("e").append(":").append(ErrorReporter.getStackTraceString(e));

                String logString = sb.toString();
                BookDownloadUtil.reportChapterInfoFail("downloadAuthChapterInfo", logString);
                BookDownloadUtil.reportFailLog(logString);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
