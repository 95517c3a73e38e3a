/*
 * Builds OkHttp calls from a fluent RequestBuilder over static shared state: one lazily created
 * client, a converter registry and a weak call-to-tag map. get or post returns a builder, and each
 * as* method freezes its settings into a new HttpRequest wrapped in an OkHttpCall. OkHttpCall
 * later calls createCall, which initialises the client, builds the Request, applies per-request
 * timeouts and a priority, and records the tag. cancelTag uses the tag map to cancel matching
 * calls.
 */
package com.taltevel.common.async.http.request;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkPriority;
import okhttp3.OkPriorityThreadPoolExecutor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import com.taltevel.common.async.http.RequestPrecheck;
import com.taltevel.common.async.http.IllegalUrlException;

public class HttpRequest {

    /**
     * Makes registerConverters a one-time step.
     */
    private static boolean initialized;

    private static OkHttpClient client;
	/**
	 * Stays false if building the client threw, so the next initClient call tries again.
	 */
	private static  boolean clientReady = false;
    /**
     * Optional precheck that OkHttpCall runs before creating each call; null means no check.
     */
    static RequestPrecheck listener ;

	/**
	 * Concurrent map because asType(Class) reads it from any thread.
	 */
	private static Map<Class<?>, ResponseConverter<?>> converters = new ConcurrentHashMap<>();
    /**
     * Calls are weak keys, so entries for calls that are no longer referenced drop out;
     * WeakHashMap is not thread-safe, hence every access holds lock.
     */
    private static Map<Call, String> tagsByCall = new WeakHashMap<>();//弱引用
    private static final Object lock = new Object();

    /**
     * -1 means the shared client's default timeouts apply.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private String url;
    /**
     * Method code: 0 GET, 1 POST, 2 PUT, 3 DELETE, 7 PATCH; createCall rejects other values.
     */
    private int method;
    private RequestBody body;
    private Map<String, String> headers;
    private boolean highPriority;
    private String tag;

    /**
     * Read by the network interceptor on network threads each time a request passes through.
     */
    private static MetricsProvider metricsProvider;

	/**
	 * Synchronized so that concurrent first requests build only one client and register the
	 * converters once.
	 */
	private static synchronized void initClient() {
		if (!clientReady) {
			try {
				OkHttpClient client = new OkHttpClient();
				
				// Every call from this client and from clients derived in createCall uses this
				// dispatcher, and so the pool from createExecutor.
				Dispatcher d = new Dispatcher(createExecutor());
                // The executor has five core and five maximum threads, so the number of threads
                // stays five even though 128 requests may be dispatched.
                d.setMaxRequests(128);
                d.setMaxRequestsPerHost(128);

				HttpRequest.client = client.newBuilder()
						.dispatcher(d)
						.addNetworkInterceptor(new MetricsInterceptor())
                        .build();
				
				registerConverters();
				
				// Set only after the client was built and the converters registered.
				clientReady = true;
			} catch (Throwable e) {
				e.printStackTrace();
				clientReady = false;
			}
		}
	}


    /**
     * Fixed pool of five with a PriorityBlockingQueue; thread names are numbered from 1 by the
     * atomic counter.
     */
    private static ExecutorService createExecutor() {
        return new OkPriorityThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            private AtomicInteger threadCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("EasyHttp Net Thread #" + threadCount.getAndIncrement());
                return t;
            }
        });
    }

	/**
	 * Only called from initClient, which holds the class lock.
	 */
	private static void registerConverters(){
		if (!initialized) {
			converters.put(String.class, new StringConverter());
			converters.put(JSONObject.class, new JsonConverter());
			initialized = true;
		}
	}

    public static void setListener(RequestPrecheck listener){
        HttpRequest.listener = listener;
    }
    public static void setMetricsProvider(MetricsProvider provider) {
        metricsProvider = provider;
    }

    /**
     * Gives every created call a distinct increasing number for its priority.
     */
    private static AtomicInteger requestSequence = new AtomicInteger();

    /**
     * Uses ctx.toString(), the same string setTagFromContext stores, so it matches calls tagged
     * with that Context.
     */
    public static void cancelByContext(Context ctx) {
        cancelTag(ctx.toString());
    }

    /**
     * Cancels every recorded call whose tag equals this one and drops those entries; a null tag
     * does nothing.
     */
    public static void cancelTag(String tag) {
        if (tag == null) return;
        synchronized (lock) {
            for (Iterator<Map.Entry<Call, String>> it = tagsByCall.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Call, String> entry = it.next();
                if (tag.equals(entry.getValue())) {
                    Call call = entry.getKey();
                    if (call != null) {
                        call.cancel();
                    }
                    // Removing through the iterator is the only way to delete entries during this
                    // loop.
                    it.remove();
                }
            }
        }
    }

    private HttpRequest(String url,int method,String labels,Map<String, String> headers,RequestBody body,boolean highPriority
    ,int connectTimeout,int readTimeout,String tag){
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.highPriority = highPriority;
        this.tag = tag;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
    /**
     * Builder preset to GET (method 0).
     */
    public static RequestBuilder get(String url) {
    	RequestBuilder builder = new RequestBuilder();
    	builder.setMethod(0).setUrl(url);
    	return builder;
    }

    /**
     * Builder preset to POST (method 1); a body must be set, since OkHttp rejects POST without
     * one.
     */
    public static RequestBuilder post(String url) {
        RequestBuilder builder = new RequestBuilder();
        builder.setMethod(1).setUrl(url);
        return builder;
    }
    
    /**
     * Calls initClient first so the shared client exists; any URL parse failure becomes
     * IllegalUrlException carrying the URL.
     */
    Call createCall() throws IllegalUrlException {
    	initClient();
        Request.Builder builder = new Request.Builder();
        try{
            builder.url(url);
        }catch(IllegalArgumentException e){
            throw new IllegalUrlException("IllegalUrl is "+url,e);
        }catch(Exception e){
            throw new IllegalUrlException("url is "+url,e);
        }
        // An unknown method code throws IllegalArgumentException, which is unchecked and not
        // wrapped.
        switch (method) {
            case 0: // GET
                builder.get();
                break;
            case 1: // POST
                builder.post(body);
                break;
            case 2: // PUT
                builder.put(body);
                break;
            case 3: // DELETE
                // DELETE is the only method here whose body may be null.
                if (body == null) {
                    builder.delete();
                } else {
                    builder.delete(body);
                }
                break;
            case 7: // PATCH
                builder.patch(body);
                break;
            default:
                throw new IllegalArgumentException("method = " + method + " is not support");
        }
        if (headers != null) {
        	for (Map.Entry<String, String> header : headers.entrySet()) {
        		builder.addHeader(header.getKey(), header.getValue());
        	}
        }

        OkHttpClient client = HttpRequest.client;

        // A derived client is used only when both timeouts are positive; setTimeouts(10, 0) keeps
        // read at -1, so neither applies. The write timeout takes the read value.
        if (this.connectTimeout != -1 && this.readTimeout != -1) {
            // newBuilder keeps the shared dispatcher and connection pool, so the derived client
            // still uses the five-thread executor.
            client = client.newBuilder()
                    .connectTimeout(this.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
        }

        Request request = builder.build();

        // High-priority calls carry the positive sequence number and normal calls the negated one;
        // the third request, if normal, carries -3.
        if (highPriority) {
            OkPriority.setPriority(request, new OkPriority(OkPriority.PriorityValue.HIGH, requestSequence.incrementAndGet()));
        } else {
            OkPriority.setPriority(request, new OkPriority(OkPriority.PriorityValue.NORMAL, -requestSequence.incrementAndGet()));
        }
        Call call = client.newCall(request);
        // Only tagged calls are recorded; this uses the same lock as cancelTag.
        if (tag != null) {
            synchronized (lock) {
                tagsByCall.put(call, tag);
            }
        }
        return call;
    }

    /**
     * Creates a fresh RequestMetrics per pass when a provider is set: 2xx reports success, other
     * codes report failure with the code, and a thrown error reports code 0 and is rethrown so
     * OkHttp still fails the call.
     */
    private static class MetricsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            RequestMetrics metrics = null;
            if (metricsProvider != null) {
                metrics = metricsProvider.createMetrics();
                metrics.start(chain.request().url().uri());
            }
            try {
                Response response = chain.proceed(request);
                if (metrics != null) {
                    if (response.isSuccessful()) {
                        metrics.reportSuccess();
                    } else {
                        metrics.reportFailure(response.code(), null);
                    }
                }
                return response;
            } catch (Throwable e) {
                if (metrics != null) {
                    metrics.reportFailure(0, e);
                }
                throw e;
            }
        }
    }

    /**
     * Mutable builder. Each as* call takes a snapshot into a new HttpRequest, so one builder can
     * produce several calls; the headers map and body are passed by reference.
     */
    public static class RequestBuilder {
        String url;
        int method;
        String label;
        Map<String, String> headers;
        RequestBody body;

        /**
         * -1 sentinels match what createCall checks.
         */
        int connectTimeout = -1;
        int readTimeout = -1;
        boolean highPriority;
        String tag;

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setMethod(int method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * set connectTimeout & readTimeout for this Request,if <=0,will use default
         * @param connectTimeout 单位秒
         * @param readTimeout 单位秒
         */
        public RequestBuilder setTimeouts(int connectTimeout, int readTimeout) {
            // Values of zero or below become -1, so createCall keeps the client defaults; both
            // must be positive to take effect.
            this.connectTimeout = connectTimeout > 0 ? connectTimeout : -1;
            this.readTimeout = readTimeout > 0 ? readTimeout : -1;
            return this;
        }
        
        public RequestBuilder setBody(byte[] body) {
            // A null media type means the body adds no Content-Type; set one through headers if
            // the server needs it.
            this.body =  RequestBody.create(null, body);
            return this;
        }
        
        /**
         * Sends the JSON text with no media type, the same way as setStringBody.
         */
        public RequestBuilder setJsonBody(JSONObject json) {
            return setStringBody(json.toString());
        }

        public RequestBuilder setStringBody(String body) {
            this.body = RequestBody.create(null, body);
            return this;
        }
        
        public RequestBuilder setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilder prioritize() {
            return setHighPriority(true);
        }

        public RequestBuilder setHighPriority(boolean value){
            this.highPriority = value;
            return this;
        }

        public RequestBuilder setTag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder setTagFromContext(@Nullable Context ctx) {
            // A null context leaves any earlier tag in place instead of clearing it.
            return ctx == null ? this : setTag(ctx.toString());
        }

        /**
         * Only tags the request; HttpRequest.cancelByContext does the cancelling.
         */
        public RequestBuilder cancelByContext(@Nullable Context ctx) {
            return setTagFromContext(ctx);
        }

        public RequestBuilder context(@Nullable Context ctx) {
            return setTagFromContext(ctx);
        }

        /** Whether the caller asks for the response's xlrm part to be parsed; nothing in the app reads it yet. */
        private boolean parseXlrm;

        public RequestBuilder parseXlrm(boolean parseXlrm) {
            this.parseXlrm = parseXlrm;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            return setHeaders(headers);
        }

        public RequestBuilder timeout(int connectTimeout, int readTimeout) {
            return setTimeouts(connectTimeout, readTimeout);
        }

        public RequestBuilder body(RequestBody body) {
            return setBody(body);
        }

        public RequestBuilder requestBody(RequestBody body) {
            return setBody(body);
        }

        public RequestBuilder rawBody(String body) {
            return setStringBody(body);
        }

        /**
         * build and prepare both give a String call, like asString.
         */
        public HttpCall<String> build() {
            return asString();
        }

        public HttpCall<String> prepare() {
            return asString();
        }

        public HttpCall<File> saveTo(String target) {
            return asFile(target);
        }

        public <T> HttpCall<T> setConverter(ResponseConverter<T> converter) {
            return asType(converter);
        }

        /**
         * A null converter, including an unregistered class from asType(Class), ends here as
         * IllegalStateException.
         */
        public <T> HttpCall<T> asType(ResponseConverter<T> converter) {
            if(converter==null){
                throw new IllegalStateException("converter cannot be null, or cannot find this converter for class");
            }
			return new OkHttpCall<T>(buildRequest(), converter);
        }
        
        @SuppressWarnings("unchecked")
		public <T> HttpCall<T> asType(Class<? extends T> clz) {
        	// Converters are registered only inside initClient, so it must run before the lookup.
        	initClient();
        	// Exact class lookup: String.class gives StringConverter and JSONObject.class gives
        	// JsonConverter, while other classes, subclasses included, give null.
        	ResponseConverter<T> converter = (ResponseConverter<T>) converters.get(clz);
			return asType(converter);
        }
        
        public HttpCall<String> asString() {
        	return asType(String.class);
        }
        
        public HttpCall<File> asFile(String target) {
            return asFile(target, false, null);
        }

        public HttpCall<File> asFile(String target, boolean append, FileConverter.ProgressListener progressListener) {
            // A new FileConverter for each call, so its progress handler and listener are not
            // shared.
            return asType(new FileConverter(target, append, progressListener));
        }
        
        public HttpCall<JSONObject> asJson() {
        	return asType(JSONObject.class);
        }

        private HttpRequest buildRequest() {
			return new HttpRequest(url, method, label, headers, body, highPriority,connectTimeout, readTimeout, tag);
		}
    }
}
