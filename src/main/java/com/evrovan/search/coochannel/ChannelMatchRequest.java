/*
 * Asks a matching service whether a page URL has a linked target and returns the HTTP result; its
 * body is the ExtInfo to open, or null.
 */
package com.evrovan.search.coochannel;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.evrovan.search.coochannel.data.ExtInfo;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseConverter;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class ChannelMatchRequest {

    @NonNull
    public HttpResponse2<ExtInfo> requestMatch(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://sa.search.example/sgsearch/sgs_vr_match.php");
        // The page URL is percent-encoded into the id parameter, so "a b" becomes "a%20b".
        builder.append("?os=android").append("&id=").append(Uri.encode(url));
        HttpResponse2<ExtInfo> response = HttpRequest.get(builder.toString()).setConverter(new ResponseConverter<ExtInfo>() {
            @Override
            public ExtInfo convert(ResponseBody responseBody) throws Exception {
                ExtInfo extInfo = parseBody(responseBody);
                return extInfo;
            }

            public ExtInfo parseBody(ResponseBody body) throws Exception {

                ExtInfo extInfo = null;

                String str = body.string();
                JSONObject jsonObject = new JSONObject(str);

                String status = jsonObject.getString("status");
                // Only status "0" carries a result; any other status leaves the body null.
                if (status.equals("0")) {
                    JSONObject res = jsonObject.getJSONObject("res");
                    extInfo = ExtInfo.fromJson(res);
                    // Only the app's own address or a web page is opened (the schemes SchemeActivity takes).
                    String scheme = extInfo == null ? null : Uri.parse(extInfo.getExt()).getScheme();
                    // matches() must cover the whole scheme and is case-sensitive, so "https"
                    // passes while "ftp" or "HTTPS" gives a null body, as does a missing scheme.
                    return scheme != null && scheme.matches("sogousearch|https?") ? extInfo : null;
                }
                return extInfo;
            }
        }).execute();

        return response;
    }

}
