/*
 * Gathers network diagnostics for a list of urls through AsyncTasks and hands back one JSON report
 * as a string. collectNetworkInfo() submits a task that, for each url, runs an HTTP or HTTPS GET
 * and resolves the host. It passes both to buildNetworkInfo(), which adds local, public and DHCP
 * DNS addresses, carrier info, location and request and response details. The caller's
 * ResultCallback2 is used twice: fillInfo() adds fields to the root object before it is
 * serialized, and onResult() receives the string, or null when building failed.
 */
package com.evrovan.netdiag;

import android.content.Context;

import com.evrovan.http.model.HttpResult;
import com.evrovan.http.util.DnsResolver;
import com.evrovan.http.util.HttpClientUtils;
import com.evrovan.http.util.NetworkUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LocationUtils;
import com.taltevel.common.async.AsyncTasks;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnostics {

    protected static JSONObject buildNetworkInfo(Context context, HttpResult httpInfo, String netType, String[] climbDns)
            throws JSONException, ExecutionException, InterruptedException{
        // Every field below reads httpInfo, so a null one is rejected before any lookup is made.
        if (httpInfo == null) {
            throw new NullPointerException("httpInfo is null");
        }
        JSONObject object = new JSONObject();
        // If a lookup throws IOException, the object keeps the fields already put and gets the
        // url, network type and exception text as error_msg.
        try {
            String localIp = NetworkUtils.getLocalIp(true);
            String sogouRemoteIp = NetworkUtils.getPublicIp(context);
            String ip138RemoteIp = NetworkUtils.getIp138PublicIp(context);
            String[] gatewayDnsIp = NetworkUtils.getDhcpAddresses(context);
            String sp = HttpClientUtils.getImsi(context);
            object.put("local_ip", localIp);
            JSONObject object1 = new JSONObject();
            object1.put("ip", sogouRemoteIp);
            object1.put("source", "sogou");
            JSONObject object2 = new JSONObject();
            object2.put("ip", ip138RemoteIp);
            object2.put("source", "ip138");
            JSONArray remoteIps = new JSONArray();
            // The two public-address lookups go at fixed indexes 0 and 1, each tagged with its
            // source label.
            remoteIps.put(0, object1);
            remoteIps.put(1, object2);
            object.put("remote_ip", remoteIps);

            // The location is written as "latitude,longitude", e.g. 39.9 and 116.4 become
            // "39.9,116.4". It is left out when no location is cached.
            if(LocationUtils.getCachedLocation() != null){
                object.put("location", LocationUtils.getCachedLocation().getLatitude()+","+LocationUtils.getCachedLocation().getLongitude());
            }

            JSONArray dnsIps = new JSONArray();
            // Only entries 1 and 2 of the DHCP result are reported, so that array must have at
            // least three elements.
            dnsIps.put(gatewayDnsIp[1]);
            dnsIps.put(gatewayDnsIp[2]);
            object.put("gateway_dns", dnsIps);
            object.put("sp", sp);

            object.put("url", httpInfo.getUrl());
            object.put("network_type", netType);
            object.put("http_code", httpInfo.getHttpCode());
            object.put("req_time_stamp", httpInfo.getStartTime());
            object.put("duration", httpInfo.getDuration());
            object.put("content_length", httpInfo.getContentLength());

            JSONArray climbIps = new JSONArray();
            // Resolved addresses are copied by index, so climbDns must be non-null.
            for(int i=0; i<climbDns.length; i++) {
                climbIps.put(i, climbDns[i]);
            }
            object.put("dns_route_list", climbIps);

            Header[] requestHeaders = httpInfo.getHeaders();
            StringBuilder builder = new StringBuilder();
            if(requestHeaders != null && requestHeaders.length > 0) {
                for (Header header : requestHeaders) {
                    builder.append("[");
                    builder.append(header.getName()).append(":").append(header.getValue());
                    builder.append("]\n");
                }
            }
            object.put("request_header", builder.toString());
            object.put("response_header", httpInfo.getResponseHeaders());

            // error_msg is added only when the request recorded one.
            if (httpInfo.getErrorMessage() != null) {
                object.put("error_msg", httpInfo.getErrorMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            object.put("url", httpInfo.getUrl());
            object.put("network_type", netType);
            object.put("error_msg", String.valueOf(e));
        }
        return object;
    }

    protected static void collectNetworkInfo(final Context context, final ResultCallback2 callback,
                                             final List<String> urls) {
        // Checked before submitting so that a null context fails in the caller and not inside the
        // task.
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        AsyncTasks.submit(new AsyncTasks.ValueTask() {
            @Override
            public void onSuccess(Object result) {
                deliver((String)result);
            }

            @Override
            public Object compute() {
                return buildResult();
            }

            public String buildResult() {
                try {
                    long time = System.currentTimeMillis();
                    String netType = HttpClientUtils.getNetworkType(context);
                    JSONObject root;

                    JSONArray urlArray = new JSONArray();
                    for (int i = 0; i < urls.size(); i++) {
                        String url = urls.get(i);
                        // The scheme is chosen by prefix: urls starting with "https" use
                        // doHttpsGet, and all others use doGet.
                        HttpResult httpInfo = url.startsWith("https")
                                ? HttpClientUtils.doHttpsGet(context, url)
                                : HttpClientUtils.doGet(context, url);
                        String[] result = DnsResolver.resolveHostAddresses(url);
                        JSONObject info = buildNetworkInfo(context, httpInfo, netType, result);
                        // Reports are stored at the same index as their url, so urlArray[i]
                        // describes urls[i].
                        urlArray.put(i, info);
                    }

                    root = new JSONObject();
                    root.put("urls", urlArray);
                    root.put("time", time);
                    root.put("app_id", "searchapp");

                    // fillInfo() runs before toString(), so any fields it adds appear in the
                    // delivered string.
                    if (callback != null) {
                        callback.fillInfo(root);
                    }
                    return root.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public void deliver(String result) {
                DebugLog.log("netdiag", "network info is : "+result);
                // Exceptions thrown by onResult() are caught and printed, so they do not propagate
                // out of onSuccess().
                if (callback != null) {
                    try {
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * fillInfo() may add fields to the root object before serialization; onResult() receives the
     * report string or null.
     */
    public interface ResultCallback2 {
        public void onResult(String text) throws Exception;
        public void fillInfo(JSONObject object);
    }
}
