/*
 * Fetches suggestions for the keyword from the cartoon suggestion endpoint using a signed query
 * string. fetchSuggestions appends the URL-encoded keyword to the signed base URL and runs a
 * blocking GET through HttpRequest, with SuggestionResponseParser turning the body into items. On
 * a failed response it calls the error callback and returns null. buildQueryParams, buildSign and
 * sha1 are public and static, so other code can build the signed xid/ver/timestamp/sign string
 * without a task instance.
 */
package com.evrovan.search.suggestion.fetch;

import android.content.Context;
import android.os.Handler;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.UrlUtils2;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;

public class CartoonSuggestionTask extends BaseSuggestionTask {

    public CartoonSuggestionTask(ErrorCallback listener, int channelId, Context context, String keyword, Handler handler) {
        super(listener, channelId, context, keyword, handler);
    }

    @Override
    public List<SuggestionItem2> fetchSuggestions() {
        StringBuilder url = buildBaseUrl();
        url.append("&keyword=").append(encodeKeyword(keyword));

        // execute() returns the response directly, so this call blocks until the body has been
        // parsed. The parser carries the keyword so that each item gets it as its hint.
        HttpResponse2 response = HttpRequest.get(url.toString()).asType(new SuggestionResponseParser(keyword)).execute();

        // This stays null on a failed response, so callers see null rather than an empty list. A
        // successful response whose code is not "ok" gives an empty list from the parser.
        List<SuggestionItem2> items = null;
        if (response.isSuccess()) {
            items = (List<SuggestionItem2>) response.getBody();
        } else {
            if (listener != null) {
                listener.onError();
            }
        }
        return items;
    }

    /**
     * If encoding throws, the raw keyword is returned unchanged and the request is still sent.
     * Example: "a b" becomes "a+b".
     */
    private String encodeKeyword(String keyword) {
        try {
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyword;
    }


    /**
     * No slash is added before "cartoon/getSuggestion", so the string from UrlUtils2.getSaUrl()
     * must already end with one. The result ends with the signed query, and more "&name=value"
     * pairs can be appended to it.
     */
    private StringBuilder buildBaseUrl() {
        StringBuilder base = new StringBuilder(UrlUtils2.getSaUrl());
        base.append("cartoon/getSuggestion");

        base.append("?").append(buildQueryParams());
        return base;
    }

    /**
     * Builds "xid=..&ver=..&timestamp=..&sign=..". The timestamp and id are read once and used for
     * both the query and the sign. Reading the clock again would give a sign that no longer
     * matches the timestamp sent.
     */
    public static String buildQueryParams() {
        final long timestamp = System.currentTimeMillis();
        final String mid = MidUtils.getXid();

        StringBuilder sb = new StringBuilder();
        sb.append("xid").append("=").append(mid);

        sb.append("&").append("ver").append("=").append(SogouApplication.VERSION_NAME);

        sb.append("&").append("timestamp").append("=").append(timestamp);

        sb.append("&").append("sign").append("=").append(buildSign(timestamp, mid));

        return sb.toString();
    }

    /**
     * The hash input is a fixed prefix, then the xid, then the timestamp in decimal. Example: mid
     * "abc" and timestamp 1000 hash the prefix followed by "abc1000". The sign therefore depends
     * only on the two values sent next to it.
     */
    public static String buildSign(long timestamp, String mid) {
        StringBuilder sb = new StringBuilder("SIGN_SALT_PLACEHOLDER");
        sb.append(mid).append(timestamp);
        return sha1(sb.toString());
    }

    /**
     * Returns the lowercase 40-character hex SHA-1 of the UTF-8 bytes, or the input itself
     * unhashed if any step throws. Each byte becomes exactly two digits by adding 0x100 and
     * dropping the leading 1. Example: 0x0a becomes 0x10a, which prints as "10a" and then "0a".
     */
    public static String sha1(String k) {
        try {
            String assignMethod = "SHA1";
            MessageDigest digest = MessageDigest.getInstance(assignMethod);
            byte[] inputDigest = digest.digest(k.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < inputDigest.length; i++) {
                hexString.append(Integer.toString((inputDigest[i] & 0xff) + 0x100, 16).substring(1));
            }
            k = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }

}
