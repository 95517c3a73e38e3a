/*
 * Resolves the host part of a URL to all of its addresses as text, running the lookup on a one-off
 * single-thread executor and waiting for its result.
 */
package com.evrovan.http.util;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DnsResolver {

    /**
     * 解析域名的ip
     * @param url
     * @return
     */
    public static String[] resolveHostAddresses(String url) {
        String[] result;
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<String[]> future = executor.submit(new Callable<String[]>() {
                @Override
                public String[] call() throws Exception {
                    // A malformed URL or an unknown host throws here and reaches the caller
                    // wrapped in ExecutionException, which yields an empty array.
                    URL u = new URL(url);
                    InetAddress[] addresses = InetAddress.getAllByName(u.getHost());
                    String[] ips = new String[addresses.length];
                    for (int i = 0; i < addresses.length; i++) {
                        // getHostAddress gives dotted IPv4 or colon-separated IPv6 text, kept in
                        // the order the resolver returned the addresses.
                        ips[i] = addresses[i].getHostAddress();
                    }
                    return ips;
                }
            });
            executor.shutdownNow();
            result = future.get();
        } catch (InterruptedException e) {
            result = new String[0];
        } catch (ExecutionException e) {
            result = new String[0];
        }
        return result;
    }
}
