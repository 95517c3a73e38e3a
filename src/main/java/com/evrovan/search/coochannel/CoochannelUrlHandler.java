/*
 * Resolves a page URL through ChannelMatchRequest. When a target comes back, it opens that target
 * with an Intent whose only content is the target's ext URI as data.
 */
package com.evrovan.search.coochannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.search.coochannel.data.ExtInfo;
import com.taltevel.common.async.http.request.HttpResponse2;

public class CoochannelUrlHandler implements SchemeHandler {

    Activity activity;

    public CoochannelUrlHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleScheme(Context context, final String content, long flag) {
        ChannelMatchRequest request = new ChannelMatchRequest();
        HttpResponse2<ExtInfo> response = request.requestMatch(content);
        // Returns true only when the request succeeded and produced a target. A failed request, or
        // a match that was rejected or absent, returns false.
        if (response.isSuccess() && response.getBody() != null) {
            final ExtInfo ext = response.getBody();
            if (ext != null) {
                // The launch is posted to the main looper, so it runs on the main thread whatever
                // thread called handleScheme. A failure while starting it, such as no matching
                // activity, is caught and printed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(ext.getExt()));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return true;
        } else {
            return false;
        }
    }
}
