package com.evrovan.offline.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A small embedded HTTP/1.1 server for the offline pages: it listens on the loopback address
 * (port 0 picks a free one, see getPort), reads each request line and its headers (and a body
 * announced by Content-Length), hands a Request to serve(), and writes the Response back, one
 * request per connection. Each connection runs as a Task on the AsyncRunner.
 */
public abstract class HttpServer {
    static final int SOCKET_READ_TIMEOUT = 5000;
    static final int MAX_HEADER_SIZE = 8192;

    private final String hostname;
    private final int port;
    private volatile ServerSocket serverSocket;
    private Thread listenThread;
    private AsyncRunner asyncRunner;

    public HttpServer(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    public abstract Response serve(Request request);

    public void setAsyncRunner(AsyncRunner asyncRunner) {
        this.asyncRunner = asyncRunner;
    }

    /** Binds and starts accepting connections. */
    public synchronized void start() throws IOException {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        InetAddress address = hostname != null ? InetAddress.getByName(hostname) : InetAddress.getLoopbackAddress();
        ss.bind(new InetSocketAddress(address, port));
        serverSocket = ss;
        listenThread = new Thread("HttpServer:" + ss.getLocalPort()) {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        Socket socket = ss.accept();
                        socket.setSoTimeout(SOCKET_READ_TIMEOUT);
                        asyncRunner.execute(new Task(socket));
                    } catch (IOException e) {
                        // the socket was closed by stop(), or the accept failed
                    }
                }
            }
        };
        listenThread.setDaemon(true);
        listenThread.start();
    }

    /** Stops accepting and closes the open connections. */
    public synchronized void stop() {
        ServerSocket ss = serverSocket;
        serverSocket = null;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException ignored) {
            }
        }
        if (asyncRunner != null) {
            asyncRunner.stopAll();
        }
    }

    public boolean isRunning() {
        ServerSocket ss = serverSocket;
        return ss != null && ss.isBound() && !ss.isClosed();
    }

    /** The port listened on, -1 when not running. */
    public int getPort() {
        ServerSocket ss = serverSocket;
        return ss == null ? -1 : ss.getLocalPort();
    }

    public enum Method {
        GET, POST, PUT, DELETE, HEAD, OPTIONS;

        static Method lookup(String name) {
            for (Method m : values()) {
                if (m.name().equalsIgnoreCase(name)) {
                    return m;
                }
            }
            return null;
        }
    }

    /** Runs the connection tasks. */
    public interface AsyncRunner {
        void stopAll();

        void remove(Task task);

        void execute(Task task);
    }

    /** One request as parsed from the connection. */
    public static class Request {
        private final Method method;
        private final String uri;
        private final String queryParameterString;
        private final Map<String, String> headers;
        private final byte[] body;

        Request(Method method, String uri, String queryParameterString, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.queryParameterString = queryParameterString;
            this.headers = headers;
            this.body = body;
        }

        public Method getMethod() {
            return method;
        }

        /** The decoded path, without the query. */
        public String getUri() {
            return uri;
        }

        /** The raw query after "?", or null. */
        public String getQueryParameterString() {
            return queryParameterString;
        }

        /** The request headers, names as sent ("Content-Type"). */
        public Map<String, String> getHeaders() {
            return headers;
        }

        public byte[] getBody() {
            return body;
        }
    }

    /** A response: status, mime type, the body stream and its length in bytes. */
    public static class Response {
        public interface IStatus {
            int getRequestStatus();

            String getDescription();
        }

        public enum Status implements IStatus {
            OK(200, "OK"),
            TEMPREDIRECT(307, "Temporary Redirect"),
            BAD_REQUEST(400, "Bad Request"),
            NOT_FOUND(404, "Not Found"),
            INTERNAL_ERROR(500, "Internal Server Error");

            private final int code;
            private final String description;

            Status(int code, String description) {
                this.code = code;
                this.description = description;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }

            @Override
            public String getDescription() {
                return code + " " + description;
            }
        }

        private final IStatus status;
        private final String mimeType;
        private final InputStream data;
        private final long contentLength;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Response(IStatus status, String mimeType, InputStream data, long contentLength) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
            this.contentLength = data == null ? 0 : contentLength;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }

        public IStatus getStatus() {
            return status;
        }

        void send(OutputStream out, boolean withBody) throws IOException {
            SimpleDateFormat gmt = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            StringBuilder head = new StringBuilder();
            head.append("HTTP/1.1 ").append(status.getDescription()).append("\r\n");
            if (mimeType != null) {
                head.append("Content-Type: ").append(mimeType).append("\r\n");
            }
            head.append("Date: ").append(gmt.format(new Date())).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(contentLength).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            if (withBody && data != null) {
                byte[] buf = new byte[16 * 1024];
                long left = contentLength;
                int n;
                while (left > 0 && (n = data.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
            out.flush();
        }

        void close() {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Serves one connection: parse, serve, answer, close. */
    public class Task implements Runnable {
        private final Socket socket;

        Task(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            Response response = null;
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                Request request = parse(in);
                if (request == null) {
                    response = new Response(Response.Status.BAD_REQUEST, "text/plain", null, 0);
                    response.send(out, true);
                    return;
                }
                try {
                    response = serve(request);
                } catch (RuntimeException e) {
                    response = null;
                }
                if (response == null) {
                    response = new Response(Response.Status.INTERNAL_ERROR, "text/plain", null, 0);
                }
                response.send(out, request.getMethod() != Method.HEAD);
            } catch (SocketException ignored) {
                // the client went away
            } catch (IOException ignored) {
                // broken connection
            } finally {
                if (response != null) {
                    response.close();
                }
                close();
                if (asyncRunner != null) {
                    asyncRunner.remove(this);
                }
            }
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads the request line, the headers and a Content-Length body; null when malformed. */
    static Request parse(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.length() == 0) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Method method = Method.lookup(parts[0]);
        if (method == null) {
            return null;
        }
        String target = parts[1];
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        Map<String, String> headers = new HashMap<>();
        int size = line.length();
        while ((line = readLine(in)) != null && line.length() > 0) {
            size += line.length();
            if (size > MAX_HEADER_SIZE) {
                return null;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[0];
        String length = headerIgnoreCase(headers, "Content-Length");
        if (length != null) {
            try {
                int n = Integer.parseInt(length.trim());
                body = new byte[Math.max(0, n)];
                int read = 0;
                while (read < body.length) {
                    int r = in.read(body, read, body.length - read);
                    if (r < 0) {
                        break;
                    }
                    read += r;
                }
            } catch (NumberFormatException ignored) {
                // no body
            }
        }
        return new Request(method, decode(target), query, headers, body);
    }

    private static String headerIgnoreCase(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    private static String decode(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return path;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
            if (buf.size() > MAX_HEADER_SIZE) {
                return null;
            }
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return buf.toString("UTF-8");
    }
}
