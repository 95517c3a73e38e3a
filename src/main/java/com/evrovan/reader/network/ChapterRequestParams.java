package com.evrovan.reader.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters of a chapter list request, kept in the order they are added.
 */
public class ChapterRequestParams {

    private final List<String[]> params = new ArrayList<String[]>();

    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }

    /**
     * key=value pairs joined by &amp;, values url-encoded (a null value as empty).
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        for (String[] param : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(param[0]).append('=');
            if (param[1] != null) {
                try {
                    builder.append(URLEncoder.encode(param[1], "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    builder.append(param[1]);
                }
            }
        }
        return builder.toString();
    }
}
