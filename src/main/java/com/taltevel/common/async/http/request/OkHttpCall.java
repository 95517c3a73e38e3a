/*
 * Runs one HttpRequest through OkHttp and converts the body with its ResponseConverter. execute
 * blocks and returns the result, while enqueue posts it to the main thread, both as a
 * DefaultResponse. Both paths run the optional precheck and create the OkHttp call first, and
 * precheck or URL errors become error responses rather than exceptions. The canceled flag and the
 * call field let cancel work both before and after the call exists.
 */
package com.taltevel.common.async.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.internal.Util;

import com.taltevel.common.async.http.IllegalUrlException;
import com.taltevel.common.async.http.RequestException;

public class OkHttpCall<T> implements HttpCall<T> {
    private HttpRequest request;
    private ResponseConverter<T> converter;
    private Call call;
    /**
     * Set by cancel; enqueue reads it after creating the call so a cancel made earlier still takes
     * effect.
     */
    private boolean canceled;

    @Override
    public HttpResponse2<T> execute() {
        return executeSync();
    }

    public OkHttpCall(HttpRequest request, ResponseConverter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    @Override
    public HttpCall<T> enqueue(final ResponseCallback<T> callback) {
        // Main-looper handler, so every callback from this enqueue runs on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try{
            if(HttpRequest.listener!=null){
                HttpRequest.listener.check();
            }
            call = request.createCall();
            // Covers cancel arriving before enqueue, when no call existed yet to cancel.
            if(canceled){
                call.cancel();
            }
        }catch(RequestException|IllegalUrlException e){
            if(callback!=null) {
                final Exception error = e;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(new DefaultResponse<T>(null, null, error));
                    }
                });
            }
            // No OkHttp call is enqueued on this path; the callback gets a response with null
            // body, null raw response and the error.
            return this;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp reports a cancelled call as an IOException with message "Canceled"; these
                // are dropped, so a cancelled call gets no callback.
                if ("Canceled".equals(e.getMessage())) return;
                if(callback!=null){
                    deliverError(null, e, handler, callback);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (callback != null) {
                    T resp = null;
                    try {
                        // Conversion runs on OkHttp's worker thread and only for 2xx; other codes
                        // deliver a null body with the raw response, so isSuccess is false and
                        // getCode gives the status.
                        if (response.isSuccessful()) resp = converter.convert(response.body());
                        final T finalResp = resp;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread because cancel can happen
                                // between conversion and delivery.
                                if(!OkHttpCall.this.call.isCanceled()){
                                    callback.onResponse(new DefaultResponse<>(finalResp, response, null));
                                }
                            }
                        });
                    } catch (Exception e) {
                        deliverError(response, e, handler, callback);
                    } catch (AssertionError e){
                        // getsockname failures on Android surface as AssertionError
                        if (Util.isAndroidGetsocknameError(e)) {
                            deliverError(response, new IOException(e), handler, callback);
                        } else {
                            throw e;
                        }
                    }
                } else {
                    // With no callback the body is closed so the connection is released.
                    closeBody(response);
                }
            }
        });
        return this;
    }

    /**
     * Posts an error response to the main thread unless the call was cancelled by then; response
     * is null for transport failures.
     */
    private void deliverError(final Response response, final Exception e, Handler handler, final ResponseCallback<T> callback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!OkHttpCall.this.call.isCanceled()){
                    callback.onResponse(new DefaultResponse<T>(null, response,e));
                }
            }
        });
    }

    private void closeBody(Response response) {
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void cancel(boolean shouldHappened) {
        // call is still null if cancel comes before enqueue; the flag covers that case.
        canceled = true;
        if(call!=null){
            call.cancel();
        }
    }

	@Override
	public boolean isCanceled() {
		return canceled;
	}

    /**
     * Blocks the calling thread and returns directly, with no main-thread hop. Precheck, URL and
     * I/O failures return a response with no raw response, while non-2xx returns the raw response
     * with null body and error.
     */
    public DefaultResponse<T> executeSync() {
        T result = null;
        try {
            if(HttpRequest.listener!=null){
                HttpRequest.listener.check();
            }
            call = request.createCall();
            Response ok = call.execute();
            if (ok.isSuccessful()) {
                try {
                    // Conversion failure keeps the raw response, so getCode still shows the 2xx
                    // status while isSuccess is false.
                    result = converter.convert(ok.body());
                    return new DefaultResponse<>(result, ok, null);
                } catch (Exception e) {
                    return new DefaultResponse<>(null, ok, e);
                } catch (AssertionError e){
                    // getsockname failures on Android surface as AssertionError
                    if (Util.isAndroidGetsocknameError(e)) {
                        return new DefaultResponse<>(null, ok, new IOException(e));
                    } else {
                        throw e;
                    }
                }
            } else {
                return new DefaultResponse<>(null, ok, null);
            }
        } catch (RequestException e) {
            return new DefaultResponse<>(null, null, e);
        } catch (IOException e){
            return new  DefaultResponse<>(null,null,e);
        } catch (IllegalUrlException e) {
            return new DefaultResponse<>(null, null, e);
        }
    }
}
