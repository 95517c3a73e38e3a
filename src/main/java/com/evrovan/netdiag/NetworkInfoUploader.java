/*
 * Sends network diagnostic reports. upload() runs the collection in NetworkDiagnostics for the
 * given urls and adds device, OS, app version, channel, user id and screen size to the report. It
 * then sends the report, encrypted with AesCipher, through DataSend under the code "-1000".
 * uploadIfSampled() uploads only for a share of calls set by NetworkConfig's percent, using its
 * urls and with saving off.
 */
package com.evrovan.netdiag;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInfoUploader {


    public static void upload(final Context context, List urls, final boolean save) {
        NetworkDiagnostics.collectNetworkInfo(context, new NetworkDiagnostics.ResultCallback2() {
            @Override
            public void fillInfo(JSONObject object) {
                try {
                    // Values are written as plain strings, for example "brand;model", "Android :
                    // 28" and a resolution such as "1080 * 1920".
                    String device = Build.BRAND + ";"+ Build.MODEL;
                    String os = "Android : " + Build.VERSION.SDK_INT;
                    String appVersion = SogouApplication.VERSION_NAME;
                    String channelId = MidUtils.getSourceChannel(context);
                    String userUuid = MidUtils.getXid();
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    String resolution = dm.widthPixels+" * "+dm.heightPixels;
                    object.put("device", device);
                    object.put("os", os);
                    object.put("appVersion", appVersion);
                    object.put("channelId", channelId);
                    object.put("userUUID", userUuid);
                    object.put("resolution", resolution);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(String result) throws Exception {
                // A null result from a failed collection sends nothing, but onUploadResult() still
                // receives null when save is set.
                if(result != null) {
                    DataSend.sendData("-1000", AesCipher.getInstance().encrypt(result));
                }
                if(save) {
                    if(context != null) {
                        onUploadResult(context, result);
                    }
                }
            }
        }, urls);
    }

    public static void uploadIfSampled(Context context) {
        // rand falls in 0 to 99, so with percent 30 only draws 0 to 29 upload, about 30 calls in
        // 100.
        int rand = new Random().nextInt(100);
        NetworkConfig conf = NetworkConfig.getInstance();
        if(conf == null || conf.getPercent() == 0) {
            return;
        }
        // An upload also needs a non-empty url list; a config whose urls failed to load never
        // sends.
        if(rand < conf.getPercent() && !ListUtils2.isEmpty(conf.getUrls())) {
            upload(context, conf.getUrls(), false);
        }
    }

    public static void onUploadResult(Context context, String result) {
    }
}
