/*
 * Resolves a channel banner payload into a link and opens it. openBannerScheme sends the payload
 * through ChannelMatchRequest. On a successful response with a body, it posts an Intent for the
 * returned ext link to the main looper. On failure it can store the payload in ReaderPrefs
 * instead. The SchemeHandler entry point returns false without acting.
 */
package com.evrovan.search.coochannel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.reader.utils.BannerJsonUtils;
import com.evrovan.search.coochannel.data.ExtInfo;
import com.taltevel.common.async.http.request.HttpResponse2;

public class BannerSchemeHandler implements SchemeHandler.ChannelSchemeHandler {

    /**
     * The posted Intent is started from this context, the one saved at construction, not from the
     * context passed to openBannerScheme.
     */
    Context context;

    public BannerSchemeHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleScheme(Context context, String data, long startTime) {
        return false;
    }

    public boolean openBannerScheme(final Context context, final String data, long startTime, boolean skipSaveBannerData) {
        HttpResponse2<ExtInfo> response = new ChannelMatchRequest().requestMatch(data);
        boolean success = false;
        // Success needs only a successful response with a non-null body; the value stays true even
        // if starting the activity later fails inside the posted runnable.
        if (response.isSuccess() && response.getBody() != null) {
            final ExtInfo extInfo = response.getBody();
            if (extInfo != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(extInfo.getExt()));
                            BannerSchemeHandler.this.context.startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            success = true;
        }else{
            // A failed match keeps the payload as banner JSON under spe_banner_data unless the
            // caller asks to skip saving.
            if (!skipSaveBannerData) {
                ReaderPrefs.getInstance().putString("spe_banner_data",BannerJsonUtils.buildBannerJson(1,data));
            }
        }
        return success;
    }
}
