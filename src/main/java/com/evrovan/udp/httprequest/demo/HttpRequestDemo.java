/*
 * Activity that shows a blank text view and, when created, builds one HttpRequest for a fixed list
 * URL and calls execute on it. The request carries a callback that logs the response code and
 * entity.
 */
package com.evrovan.udp.httprequest.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.httprequest.core.HttpRequest;
import com.evrovan.udp.push.util.Logger;

public class HttpRequestDemo extends Activity {

    private static final String downloadUrl = "http://img.cdn.example/app/a/12140005/s0140405";
    private static final String getUrl1 = "http://api.test.example/list/essential?from=1&end=30";
    private static final String getUrl2 = "http://www.portal.example/";
    private static final String getUrlWithParams = "http://www.baidu.com/s";
    private static final String postUrl = "http://www.douban.com/";
    private ImageView iv;
    private TextView tv;
    private HttpRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iv = new ImageView(this);
        iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv = new TextView(this);

        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the text view becomes the content view. The request below is started after the
        // layout is set, and its callback writes only to the log.
        setContentView(tv);

        // The request is kept in a field. Its callback receives the numeric code and the response
        // entity as a string.
        mRequest = new HttpRequest(0, 10,
                getUrl1, new HttpCallback() {
            @Override
            public void onResponse(int code, String entity) {

                Logger.log("TAG", "code-" + code + "-entity-" + entity);
            }
        });
        mRequest.execute();
    }
}
