package com.evrovan.novel.paysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evrovan.novel.paysdk.PaySdkManager;
import com.evrovan.novel.paysdk.RequestManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Pay module statistics: pingbacks to the upload url, and the private event log (one file named
 * after the device id) that is uploaded and cleared once it grows.
 */
public class DataSendUtil {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends one pingback: type names the event, content its value, level its kind.
     */
    public static void sendData(Context context, String type, String content, String level) {
        HttpUrl url = HttpUrl.parse(RequestManager.get().getUploadUrl());
        if (url == null) {
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("content", content)
                .addQueryParameter("level", level)
                .addQueryParameter("net", getNetType(context))
                .addQueryParameter("imei", MobileUtil.getImei())
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * Uploads the event log and deletes it once the server took it.
     */
    public static void uploadLog() {
        final File file = privateFile(MobileUtil.getImei());
        if (file == null || !file.exists()) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file);
        client.newCall(new Request.Builder().url(RequestManager.get().getUploadUrl()).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.isSuccessful()) {
                            file.delete();
                        }
                        response.close();
                    }
                });
    }

    public static long getPrivateFileLength(String fileName) {
        File file = privateFile(fileName);
        return file != null && file.exists() ? file.length() : 0;
    }

    public static boolean checkPrivateExist(String fileName) {
        File file = privateFile(fileName);
        return file != null && file.exists();
    }

    /**
     * "wifi", "mobile", the type name of another network, or null without a connection.
     */
    public static String getNetType(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    private static File privateFile(String fileName) {
        if (PaySdkManager.application == null || fileName == null) {
            return null;
        }
        return PaySdkManager.application.getFileStreamPath(fileName);
    }
}
