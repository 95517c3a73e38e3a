/*
 * Runs single HTTP or HTTPS requests on the calling thread and records each one in a fresh
 * HttpResult: URL, current network type, timing, status code, filtered response headers, body text
 * and its byte size. doGet and doPost follow the same steps with the HttpClient library and the
 * two static timeouts, while doHttpsGet does the same work through HttpsURLConnection and reads
 * response headers by index. getNetworkType classifies the active connection and is called before
 * every request, and headersToString formats response headers with Cookie and P3P entries dropped.
 */
package com.evrovan.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import com.evrovan.http.model.HttpResult;

/**
 * 基于HttpClient的http访问工具
 */
public class HttpClientUtils {

    /**
     * Connect timeout of 20000 ms and read timeout of 5000 ms, shared by every doGet and doPost
     * call; doHttpsGet does not apply them.
     */
    private static int connectTimeout = 20 * 1000;
    protected static int socketTimeout = 5 * 1000;

    /**
     * 发送POST请求,并返回内容
     *
     * @param context 上下文
     * @param url 地址
     * @return
     */
    public static HttpResult doPost(Context context, String url) {
        HttpResult result = new HttpResult();
        result.setUrl(url);
        String networkType = getNetworkType(context);
        result.setNetworkType(networkType);

        long start = System.currentTimeMillis();
        result.setStartTime(start);

        HttpPost post = new HttpPost(url);

        // A freshly built request has had no headers added, so this records an empty array and
        // HttpResult.toString omits its headers block.
        result.setHeaders(post.getAllHeaders());

        // A new client is made for each call and released in finally, so no connections or cookies
        // carry over between requests.
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

        try {
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            // Timing stops once the response headers arrive and before the body is read, so
            // duration excludes the body download.
            long end = System.currentTimeMillis();
            result.setDuration(end - start);

            int httpCode = response.getStatusLine().getStatusCode();
            result.setHttpCode(httpCode);

            result.setResponseHeaders(headersToString(response.getAllHeaders()));

            // Decodes the body with the entity's declared charset, or ISO-8859-1 when none is
            // declared.
            String data = EntityUtils.toString(entity);
            result.setContent(data);
            // Size is that of the decoded string re-encoded in the platform charset, so it can
            // differ from the number of bytes on the wire.
            result.setContentLength(data.getBytes().length);

        } catch (Exception e) {
            // Any failure, including a connect or read timeout, still records the elapsed time;
            // httpCode stays 0 if no response arrived, and the exception message is stored as the
            // content.
            long end = System.currentTimeMillis();
            result.setDuration(end - start);
            result.setContent(e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * 发送GET请求,并返回内容
     *
     * @param context 上下文
     * @param url     地址
     * @return
     */
    public static HttpResult doGet(Context context, String url) {
        HttpResult result = new HttpResult();
        result.setUrl(url);
        String networkType = getNetworkType(context);
        result.setNetworkType(networkType);

        long start = System.currentTimeMillis();
        result.setStartTime(start);

        HttpGet get = new HttpGet(url);

        result.setHeaders(get.getAllHeaders());

        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);

        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long end = System.currentTimeMillis();
            result.setDuration(end - start);

            int httpCode = response.getStatusLine().getStatusCode();
            result.setHttpCode(httpCode);
            result.setResponseHeaders(headersToString(response.getAllHeaders()));

            String data = EntityUtils.toString(entity);
            result.setContent(data);
            result.setContentLength(data.getBytes().length);

        } catch (Exception e) {
            // Here the exception message goes into errorMessage, and content stays null when the
            // failure came before the body was read.
            long end = System.currentTimeMillis();
            result.setDuration(end - start);
            result.setErrorMessage(e.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * 将headers转换成字符串，忽略Cookie和P3P
     *
     * @param headers
     * @return
     */
    public static String headersToString(Header[] headers) {
        // Each kept header becomes "[Name:Value]" plus a newline, e.g.
        // "[Content-Type:text/html]\n"; null or empty input gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (headers != null && headers.length > 0) {
            for (Header header : headers) {
                // Case-sensitive substring test, so "Set-Cookie" and "Set-Cookie2" are dropped but
                // a lower-case "set-cookie" is kept.
                if (!header.getName().contains("Cookie") && !header.getName().contains("P3P")) {
                    builder.append("[");
                    builder.append(header.getName()).append(":").append(header.getValue());
                    builder.append("]\n");
                }
            }
        }
        return builder.toString();
    }


    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context ctx) {
        String netType;
        ConnectivityManager connectivityManager;
        NetworkInfo info;

        connectivityManager = (ConnectivityManager) ctx
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        info = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not yet connected, yields "invalid" without consulting
        // the telephony service.
        if (info == null || !info.isConnected()) {
            netType = "invalid";
            return netType;
        }

        String typeName = info.getTypeName();

        if (typeName.equalsIgnoreCase("WIFI")) {
            netType = "wifi";
        } else if (typeName.equalsIgnoreCase("MOBILE")) {

            TelephonyManager mTelephony = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Consulted only for mobile connections; the subtype is then mapped to a generation
            // label below.
            int state = mTelephony.getNetworkType();// 获取网络状态
            switch (state) {

                // 2G network

                case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_IDEN: // ~ 25 kbps
                    netType = "2G";
                    break;

                // 3G network

                case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                    netType = "3G";
                    break;

                // 4G network

                case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps

                    netType = "4G";

                    break;

                // Unknown

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:

                // NETWORK_TYPE_UNKNOWN and any subtype not listed above fall through to "invalid".
                default:

                    netType = "invalid";

            }
        } else {
            // Connection types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, are
            // reported as "invalid".
            netType = "invalid";
        }

        return netType;
    }
    /**
     * 获取当前SIM卡的IMSI码
     * IMSI：international mobile subscriber identity（国际移动用户识别码）就是区别移动用户的标志
     * 储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC、MSIN组成，
     * 其中MCC为移动国家号码，由3位数字组成，唯一地识别移动用户所属的国家，我国为460；MNC为网络id，
     * 由2位数字组成，用于识别移动用户所归属的移动网络。
     *
     * @return IMSI码，无法获取时返回UNKNOWN
     */
    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Stays null when the caller lacks phone-state permission, because the SecurityException
        // is only printed; a null value then becomes "UNKNOWN".
        String imsi = null;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (imsi==null) {
            return "UNKNOWN";
        } else if (imsi.startsWith("46000")) {
        } else if (imsi.startsWith("46002")) {
        } else if (imsi.startsWith("46007")) {
        } else if (imsi.startsWith("46001")) {
        } else if (imsi.startsWith("46003")) {
        }
        // Any non-null value is returned unchanged, whatever its prefix.
        return imsi;
    }

    /**
     * 通过HttpsURLConnection访问地址，并返回内容
     */
    public static HttpResult doHttpsGet(Context context, String url) {
        HttpResult result = new HttpResult();
        result.setUrl(url);
        String networkType = getNetworkType(context);
        result.setNetworkType(networkType);

        long start = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        HttpsURLConnection conn = null;
        BufferedReader reader = null;
        try {
            // A TLS context with default key and trust managers; installing its factory as the
            // default affects every HttpsURLConnection opened afterwards in the process, not only
            // this one.
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

            // The cast throws ClassCastException for a plain http URL, which the catch below
            // records like any other failure.
            conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();

            // Timing stops right after connect and before the response is requested, so duration
            // covers connection setup only; startTime is stored only on this successful path and
            // stays 0 on failure.
            long end = System.currentTimeMillis();
            result.setDuration(end - start);
            result.setStartTime(start);
            result.setHttpCode(conn.getResponseCode());
            int index = 0;
            StringBuilder headers = new StringBuilder();
            while (true) {
                // Index 0 holds the status line, whose key is null but whose value is not; the
                // loop ends at the first index where both key and value are null.
                String key = conn.getHeaderFieldKey(index);
                String value = conn.getHeaderField(index);
                if (key ==null && value == null) {
                    break;
                }
                // 状态行的key为null，跳过
                if (key != null && !key.contains("Cookie") && !key.contains("P3P")) {
                    headers.append("[");
                    headers.append(key).append(":").append(value);
                    headers.append("]\n");
                }
                index++;
            }
            result.setResponseHeaders(headers.toString());
            // getInputStream throws for error statuses such as 404, so httpCode is already set but
            // content ends up holding the exception message.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = reader.readLine())!=null) {
                // readLine drops line terminators, so a body "a\nb" is stored as "ab" and
                // contentLength excludes the newlines.
                builder.append(line);
            }
            String data = builder.toString();
            result.setContent(data);
            result.setContentLength(data.getBytes().length);
        } catch (Exception e) {
            long end = System.currentTimeMillis();
            result.setDuration(end - start);
            result.setContent(e.getMessage());
            // On this path the same message is stored in both content and errorMessage.
            result.setErrorMessage(e.getMessage());
        } finally {
            // Close failures are ignored so that disconnect still runs afterwards.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
