package com.evrovan.weixintopic.read;

import com.evrovan.api.CommonApi;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The API server played on this machine: a path ending with one of the given keys gets
 * {"code":"ok","result":value}, any other path an empty result. The app's API address points here
 * while it runs; the paths asked for are kept in order, and the bodies posted to each path.
 */
public final class LocalAnswers implements AutoCloseable {
    public final List<String> asked = new CopyOnWriteArrayList<>();
    public final Map<String, List<String>> posted = new java.util.concurrent.ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalAnswers(final Map<String, String> results) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            if ("POST".equals(exchange.getRequestMethod())) {
                java.util.Scanner body = new java.util.Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                posted.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body.hasNext() ? body.next() : "");
            }
            String result = "{}";
            for (Map.Entry<String, String> answer : results.entrySet()) {
                if (path.endsWith(answer.getKey())) {
                    result = answer.getValue();
                }
            }
            byte[] body = ("{\"code\":\"ok\",\"result\":" + result + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
